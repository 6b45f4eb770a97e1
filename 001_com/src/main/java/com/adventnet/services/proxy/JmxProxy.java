/*
 * Forwards SNMP get, getnext and set requests for MBeans to remote agents, and shapes the answers
 * back into Java values, table rows and CompositeData entries. register stores a ProxyInfo (host,
 * port, community) per ObjectName in proxyInfoTable, and every request path looks its target up
 * there by the bean's ObjectName. Each attribute's model MBean descriptor carries a protocolMap
 * SNMP entry, which is parsed as an ObjectName whose "value" key is the OID and whose "type" key
 * is the syntax. Scalar requests append ".0" to that OID, while table requests walk or address the
 * columnAttributeN descriptors plus an instance suffix built from the index values. The
 * constructor starts one SnmpAPI and opens one SnmpSession shared by all requests, and deRegister
 * closes them and stops any trap listener.
 */
package com.adventnet.services.proxy;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.utilities.common.AgentException;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpOpaque;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.utils.SnmpDecoder;
import com.adventnet.utils.agent.utils;
import com.adventnet.utils.jmx.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;

/**
 * Forwards SNMP requests for registered MBeans to remote SNMP agents.
 */
public class JmxProxy {

    /**
     * Queried for MBean metadata and invoked for getIndexNames; when null at construction,
     * initialize replaces it with the first MBeanServer the factory finds, if any.
     */
    private MBeanServer server = null;
    /**
     * Keyed by the managed bean's ObjectName; every get, set and walk reads its agent host, port
     * and community from here, so a bean must be registered before its requests can be sent.
     */
    private Hashtable proxyInfoTable = null;
    /**
     * The one session every syncSend goes through; opened in initialize and closed only by
     * deRegister.
     */
    private SnmpSession session = null;
    /**
     * Started before the session is built on it, and closed after all of its sessions in
     * closeTheAPIAndSession.
     */
    private SnmpAPI api = null;

    private Hashtable trapListenFwdHash = null;

    /**
     * Created at most once, by the map-taking constructor or by startListenerAndForwarder, and
     * stopped in deRegister without being cleared.
     */
    private TrapListenerAndForwarder trapListenerAndForwarder = null;

    /**
     * Built lazily on the first table request and reused afterwards; it only decodes the sent and
     * received PDUs for debug logging and never affects the results.
     */
    private SnmpDecoder decoder = null;
    /**
     * Stays null if LogFactory.getInstance throws, since createLogger only prints the stack trace.
     */
    private Log log;

    /**
     * Passes a null server so that initialize looks up an existing MBeanServer.
     */
    public JmxProxy()
    {
        this((MBeanServer) null);
    }

    public JmxProxy(MBeanServer server) {
        this.server = server;
        // initialize runs first because it may fill in the server and must start the SNMP API and
        // session before any request can be forwarded.
        initialize();
        createLogger();
    }

    /**
     * Constructor 
     * @param connectInfo
     */
    public JmxProxy(MBeanServer server, Hashtable connectInfo)
    {
      // The SNMP stack and logger are ready before the trap settings are read.
      this(server);

      // Intialize other stuff
      if( connectInfo != null )
      {
        // Boolean(String) is true only for "true" in any letter case; a missing key gives null and
        // so false.
        Boolean trapReceiverEnable = 
                new Boolean((String)connectInfo.get("TrapReceiverEnabled"));
        // The port is parsed even when the receiver is disabled, so a non-null connectInfo must
        // hold a decimal TrapReceiverPort, or NumberFormatException leaves the constructor.
        int trapReceiverPort = 
                (new Integer((String)connectInfo.get("TrapReceiverPort"))).intValue();

        if( trapReceiverEnable.booleanValue() == true )
        {
          // The listener receives this proxy so received traps can be handled against the same
          // registrations.
          this.trapListenerAndForwarder  = new TrapListenerAndForwarder(this, server,trapReceiverPort);
        }
      }
    }

    /**
     * Closes the main session, then every session the API still lists, then the API itself. After
     * each close it polls isAlive every 20 ms, for at most 50 tries (about one second), so
     * shutdown waits for the SNMP threads without blocking forever.
     */
    private void closeTheAPIAndSession()
    {
      if( session != null )
      {
        session.close();
        // The field is set to null only once the session reports not alive; if it is still alive
        // after about one second, the loop ends and the field keeps the closed session.
        for(int i= 0 ; i < 50; i++)
        {
           try
           {
              if( session.isAlive() == false )
              {
                session = null;
                break;
              }
              Thread.sleep(20);
           }
           catch(InterruptedException ie){}
        }
      }
      // The API is closed only after its sessions, since those sessions run on it.
      if( api != null )
      {
        // The list is taken from the API itself, so sessions not held in the session field are
        // closed as well.
        Vector v = api.getSessionList();
        for(int j =0; j<v.size();j++)
        {
          SnmpSession fs = (SnmpSession)v.elementAt(j);
          fs.close();
          for(int i= 0 ; i < 50; i++)
          {
             try
             {
                if( fs.isAlive() == false )
                {
                  fs = null;
                  break;
                }
                Thread.sleep(20);
             }
             catch(InterruptedException ie){}
          }
        }
        api.close();
        for(int i= 0 ; i < 50; i++)
        {
           try
           {
              if( api.isAlive() == false )
              {
                api = null;
                break;
              }
              Thread.sleep(20);
           }
           catch(InterruptedException ie){}
        }
        // Unlike the session field, the api field is cleared even if the API has not stopped
        // within the wait.
        api = null;
      }
    }

    /**
     * Coverts an instance OID to an equivalent object array of 
     * the table columns that constitute the INDEX object type 
     * @param instance to be coverted back to Object[]
     * @param names names of the index columns
     * @param attrdesc descriptor holding the column attributes
     * @return Converted Object array
     * @exception Exception
     */

    private Object[] convertInstToObjectArray(int[] instance,
                                              String names[],
                                              Descriptor attrdesc)
        throws Exception {

            // Turns the sub-identifiers of a row instance back into one Java value per index
            // column. Each name in names is matched against the "name" of the
            // columnAttribute1..count descriptors to learn its SNMP syntax and whether it is
            // IMPLIED; AgentUtil.resolveIndex then splits the instance by that format, and
            // getVarObject turns each piece into a Java object in names order.
            int i=0;
            // The total number of descriptor fields is only an upper bound on the column numbers
            // tried; non-column fields push it higher, and the missing columnAttributeN lookups
            // are skipped by the null check below.
            int count = attrdesc.getFieldNames().length;               
            Descriptor mgdesc = null;                                 
            SnmpVar[] result;                                         
            // An index name that matches no column keeps type byte 0 and isImplied false, because
            // the arrays are never written for it.
            byte[] indexfmt = new byte[names.length];
            String type;
            String p = null, fieldName = null;
            StringBuffer sbuf = null;
            ObjectName onColDesc = null;
            boolean resolveImplied = false;
            boolean[] isImplied    = new boolean[names.length];

            for(i=0; i<names.length;i++)
            {
                boolean foundTheName = false;           
                for(int j=0;j<count;j++)
                {     
                    fieldName = "columnAttribute"+(j+1);

                    mgdesc =(Descriptor)attrdesc.getFieldValue(fieldName);

                    if(mgdesc == null)
                    {
                        continue;
                    }

                    // The SNMP entry is a key-property list holding "value" and "type" keys;
                    // prefixing ":" turns it into an ObjectName with an empty domain, so
                    // getKeyProperty can pull out the syntax.
                    p = (String)((Descriptor)(mgdesc.getFieldValue("protocolMap"))).getFieldValue("SNMP");      
                    sbuf = new StringBuffer(":");
                    sbuf.append(p);
                    onColDesc = new ObjectName(sbuf.toString());
                    p = (String)mgdesc.getFieldValue("name");

                    if(p.equals(names[i]) == true)
                    {
                        type = onColDesc.getKeyProperty("type");           
                        indexfmt[i] = convertToSnmpType(type);

                        // Check whether the index is of IMPLIED DataType
                        if(onColDesc.getKeyProperty("type").startsWith("IMPLIED"))
                        {
                            // One IMPLIED index is enough to switch to the resolveIndex overload
                            // that takes the per-index IMPLIED flags.
                            isImplied[i] = true;

                            if(!resolveImplied) resolveImplied = true;
                        }
                        else
                            isImplied[i] = false;

                        break;
                    }

                }
            }

            if (resolveImplied)
                result = AgentUtil.resolveIndex(instance, indexfmt,isImplied);
            else
                result = AgentUtil.resolveIndex(instance, indexfmt);

            if (result == null) AgentUtil.throwBadValue("Rowstatus");

            // The result holds one element per resolved SnmpVar, in index order.
            Object [] objarray = new Object[result.length];

            for(i = 0; i<objarray.length;i++)
            {
                objarray[i] = result[i].getVarObject();
            }

            return objarray;
        }


    /**
     * Maps a syntax name to an SNMP type byte by suffix, so prefixed names such as "IMPLIED OCTET
     * STRING" still map to STRING. Unsigned32 maps to GAUGE here. Any syntax not listed, such as
     * Counter32, maps to NULLOBJ, which makeInstanceOID turns into no sub-identifiers at all.
     */
    private byte convertToSnmpType(String type)
    {
        byte snmpType = (byte)0;
        if(type.endsWith("INTEGER")||type.endsWith("Integer32")||type.endsWith("RowStatus"))
        {
            snmpType = SnmpAPI.INTEGER; // INTEGER
        }
        else if(type.endsWith("DisplayString") || type.endsWith("OCTET STRING")||type.endsWith("DateAndTime"))
        {
            snmpType = SnmpAPI.STRING; // OCTET STRING
        }
        else if(type.endsWith("Unsigned32") || type.endsWith("Gauge32") || type.endsWith("Gauge"))
        {
            snmpType = SnmpAPI.GAUGE; // Gauge
        }
        else if(type.endsWith("OBJECT IDENTIFIER"))
        {
            snmpType = SnmpAPI.OBJID; // OBJECT IDENTIFIER
        }
        else if(type.endsWith("IpAddress"))
        {
            snmpType = SnmpAPI.IPADDRESS; // IpAddress
        }
        else if(type.endsWith("NetworkAddress"))
        {
            snmpType = SnmpAPI.IPADDRESS; // IpAddress
        }
        else if(type.endsWith("Counter64"))
        {
            snmpType = SnmpAPI.COUNTER64; // Counter64
        }
        else if(type.endsWith("TimeTicks"))
        {
            snmpType = SnmpAPI.TIMETICKS; // TimeTicks
        }
        // Mark it as NULL if it is not specified
        else
        {
            snmpType = SnmpAPI.NULLOBJ; // NULL
        }
        return snmpType; 
    }

    /**
     * Converts a Java object to a corresponding SnmpVar object
    */
    private SnmpVar convertToSnmpVar(String type,Object obj)
    {
      // Encodes a Java column value as an SnmpVar for a set request, choosing the branch by the
      // syntax suffix. Each branch casts obj to the types it expects, so an Integer, Long, String
      // or byte[] of the wrong kind makes a ClassCastException. The INTEGER branch takes Short or
      // Integer; anything other than Short is cast to Integer.
      if(type.endsWith("INTEGER")||type.endsWith("Integer32")||type.endsWith("RowStatus"))
      {
        if(obj instanceof Short)
        {
          short v = ((Short)obj).shortValue();
          return new SnmpInt(v);
        }
        else
        {
          return new SnmpInt(((Integer)obj).intValue());
        }
      }
      else if(type.endsWith("DisplayString") || type.endsWith("OCTET STRING"))
      {
        // Character, Double, Byte and Float are sent as their toString text, so for example a
        // Double 2.5 becomes the string "2.5".
        if(obj instanceof String)
        {
          return new SnmpString((String)obj);
        }
        else if(obj instanceof Character)
        {
          return new SnmpString(((Character)obj).toString());
        }
        else if(obj instanceof Double)
        {
          return new SnmpString(((Double)obj).toString());
        }
        else if(obj instanceof Byte)
        {
          return new SnmpString(((Byte)obj).toString());
        }
        else if(obj instanceof Float)
        {
          return new SnmpString(((Float)obj).toString());
        }
        // Any other type, including null, is sent as SnmpNull rather than failing.
        return new SnmpNull();
      }
      else if(type.endsWith("Unsigned32"))
      {
        // A BigInteger is narrowed with longValue, so only its low 64 bits are kept; any other
        // value must be a Long.
        if(obj instanceof BigInteger)
        {
          long l = ((BigInteger)obj).longValue();
          return new SnmpUnsignedInt(l);
        }
        else
        {
          return new SnmpUnsignedInt(((Long)obj).longValue());
        }
      }
      else if(type.endsWith("DateAndTime"))
      {
        // A boxed Byte[] is copied into a primitive byte[] because SnmpString takes raw bytes; a
        // null element would fail when unboxed.
        if (obj instanceof Byte[]) {
          Byte[] byteV = (Byte[]) obj;
          int len = byteV.length;
          byte[] byteV1 = new byte[len];
          for (int i=0; i<len; i++) {
            byteV1[i] = (byte) byteV[i];
          }
          return new SnmpString(byteV1);
        }
        else {
          return new SnmpString((byte[])obj);
        }
      }
      else if(type.endsWith("OBJECT IDENTIFIER"))
      {
          return new SnmpOID((String)obj);
      }
      else if(type.endsWith("IpAddress"))
      {
          return new SnmpIpAddress((String)obj);
      }
      else if(type.endsWith("TimeTicks"))
      {
        if(obj instanceof BigInteger)
        {
          long l = ((BigInteger)obj).longValue();
          return new SnmpTimeticks(l);
        }
        else
        {
          return new SnmpTimeticks(((Long)obj).longValue());
        }
      }
      else if(type.endsWith("Counter") || type.endsWith("Counter32"))
      {
        if(obj instanceof BigInteger)
        {
          long l = ((BigInteger)obj).longValue();
          return new SnmpCounter(l);
        }
        else
        {
          return new SnmpCounter(((Long)obj).longValue());
        }
      }
      else if(type.endsWith("Counter64"))
      {
        if (obj instanceof BigInteger)
        {
          return new SnmpCounter64((BigInteger) obj);
        }
        else
        {
          return new SnmpCounter64(utils.getLongArray(obj));
        }
      }
      else if(type.endsWith("Gauge") || type.endsWith("Gauge32"))
      {
        if(obj instanceof BigInteger)
        {
          long l = ((BigInteger)obj).longValue();
          return new SnmpGauge(l);
        }
        else
        {
          return new SnmpGauge(((Long)obj).longValue());
        }
      }
      else if(type.endsWith("PhysAddress"))
      {
        // A value not already wrapped in single quotes has its spaces turned into colons and gets
        // wrapped, so "00 1a 2b" is sent as "'00:1a:2b'". An empty string stays empty and
        // unquoted.
        String physAddress = (String)obj;
        if( (physAddress.startsWith("'") == false) ||
            (physAddress.endsWith("'")   == false)
          )
        {
          physAddress = physAddress.replace(' ', ':');
          if( physAddress.length() > 0 )
          {
            physAddress = "'" + physAddress + "'";
          }
        }
        return new SnmpString(physAddress);
      }
      else if(type.endsWith("TimeInterval"))
      {
        return new SnmpInt(((Integer)obj).intValue());
      }
      else if(type.endsWith("MacAddress"))
      {
        return new SnmpString((String)obj);
      }
      else if(type.endsWith("StorageType"))
      {
        return new SnmpInt(((Integer)obj).intValue());
      }
      else if(type.endsWith("TruthValue"))
      {
        // Follows the SNMPv2 TruthValue coding: true is 1 and false is 2; a non-Boolean or null
        // value is also sent as 2.
        if( obj instanceof Boolean )
        {
          if(((Boolean)obj).booleanValue() == true)
          {
            return new SnmpInt(1);
          }
          return new SnmpInt(2);
        }
        return new SnmpInt(2);
      }
      else if(type.endsWith("NetworkAddress"))
      {
        return new SnmpIpAddress((String)obj);
      }
      else if(type.endsWith("BITS")) {
        if (obj instanceof Byte[]) {
          Byte[] byteV = (Byte[]) obj;
          int len = byteV.length;
          byte[] byteV1 = new byte[len];
          for (int i=0; i<len; i++) {
            byteV1[i] = (byte) byteV[i];
          }
          return new SnmpString(byteV1);
        }
        else {
          return new SnmpString((byte[]) obj);
        }
      }
      else if (type.endsWith("Opaque"))
      {
        return new SnmpOpaque((String) obj);
      }
      else
      {
        // Syntaxes with no branch here, including ones that convertToSnmpType knows, are sent as
        // SnmpNull.
        return new SnmpNull();
      }
    }

    /**
     * Uses the "JMX" logger; on failure it leaves log null.
     */
    private void createLogger()
    {
      try
      {
        log = LogFactory.getInstance("JMX");
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
     * This method is used to deRegister the JMX Proxy.
     * It closes the SNMP API and session and stops the trap listener.
     */
    public void deRegister()
    {
      // The SNMP API and sessions are closed before the trap listener is stopped. The listener
      // field is not cleared, so a later startListenerAndForwarder call will not start a new one.
      closeTheAPIAndSession();
      // Stop the trap listener
      if( trapListenerAndForwarder != null )
      {
        this.trapListenerAndForwarder.stop();
      }
    }
    /**
     * used by the shadow to which the snmp .Get() request has to be forwarded
     * @param beanName
     * @param mbeanAttrName
     */
    public Object doScalarSnmpGetOper(ObjectName beanName, String mbeanAttrName)
    {
      // Returns the agent's value for the attribute's ".0" instance, or null when the bean or
      // descriptor is missing, the send fails or the request times out.
      return scalarOperations(null, beanName, mbeanAttrName,
                              SnmpAPI.GET_REQ_MSG, null);
    }

    /**
     * used by the shadow to which the snmp request of the given type has to be forwarded
     * @param mgObj
     * @param attrName
     * @param type
     * @param value
     */
    public Object doScalarSnmpOper(Object mgObj, String attrName, byte type, String value)
    {
      ObjectName beanName = null;
      ObjectName objectName = null;
      // The bean is found from the runtime class of mgObj; with no matching MBean, beanName is
      // null and scalarOperations returns null. Only GET_REQ_MSG and SET_REQ_MSG are sent, and any
      // other type also gives null.
      beanName = getObjectName(mgObj);
      return scalarOperations(mgObj, beanName, attrName, type,
                       value);
    }

    /**
     * used by the shadow to which the snmp .Set() request has to be forwarded
     * @param beanName
     * @param mbeanAttrName
     * @param value
     */
    public Object doScalarSnmpSetOper(ObjectName beanName, String mbeanAttrName, String value)
    {
      return scalarOperations(null, beanName, mbeanAttrName,
                              SnmpAPI.SET_REQ_MSG, value);
    }

    /**
     * used by the table shadow to which the snmp .getNext() request has to be forwarded
     * @param mgObj
     * @param attName
     * @param instance
     * @param className
     */
    public Vector doTableSnmpGetOper(Object mgObj, String attName, String[][] instance, String className)
    {
      // Reads a whole table from the agent by walking each non-EXTERNAL column with GETNEXT, then
      // builds one className object per row and sets each field from its column. Rows follow the
      // order in which instance suffixes are first seen. For example, if column 1 returns suffixes
      // a and b and column 2 returns b and c, there are three rows a, b, c, and row c has a null
      // column 1 value. A failed send gives null, but a timeout gives an empty Vector.
      ObjectName colobjectName = null; // column object name from the model MBeanInfo
      ObjectName beanName = null;
      String p = null;
      String classType = "";
      Vector colVect = null;
      Object[][] objarray = null;
      Vector rowInst = new Vector();
      beanName = getObjectName(mgObj);
      // The descriptor must hold columnAttributeN fields; if attName names a single column
      // instead, the column count below is zero and no row is built.
      Descriptor descObj = getDescriptor(mgObj, beanName, attName);
      if( (beanName != null) && (descObj != null) )
      {
        // Find out how many colObjectNames are there
        int colCount = 0;
        while(descObj.getFieldValue("columnAttribute"+(++colCount)) != null);
        // The pre-increment makes the loop stop one past the last column present, so the decrement
        // gives the count. With columnAttribute1..3 present and 4 absent, the loop ends at 4 and
        // colCount is 3; a gap in the numbering cuts the count short.
        colCount--;
        for(int i = 0; i< colCount; i++)
        {
          SnmpOID colOID = null;
          try
          {
            colobjectName = new ObjectName(":"+(String)((Descriptor)((Descriptor)descObj.getFieldValue("columnAttribute"+(i+1))).getFieldValue("protocolMap")).getFieldValue("SNMP"));
          }
          catch (MalformedObjectNameException exp)
          {
            exp.printStackTrace();
          }
          p = colobjectName.getKeyProperty("value");
          classType = colobjectName.getKeyProperty("type");
          // EXTERNAL columns are not walked, so their cells stay null in every row.
          if(classType.indexOf("EXTERNAL ") == -1)
          {
            boolean walking = true;
            SnmpPDU pdu = null,spdu = null;
            colOID = new SnmpOID(p);
            // tempObj moves to each returned OID, so every GETNEXT continues right after the
            // previous answer.
            SnmpOID tempObj = colOID;
            Vector colData = new Vector();
            Vector colInst = new Vector();
            // Walk the column with getnext until the response leaves its subtree
            while(walking == true)
            {
              pdu = new SnmpPDU();
              pdu.setCommand(SnmpAPI.GETNEXT_REQ_MSG);
              ProxyInfo info = null;
              try
              {
                // Find proxy info against the bean name
                info = (ProxyInfo)proxyInfoTable.get(beanName);
                pdu.setRemoteHost(info.getAgentHost());
                pdu.setRemotePort(info.getAgentPort());
                pdu.setCommunity(info.getAgentCommunity());
              }
              catch (Exception exp)
              {
                exp.printStackTrace();
              }
              // A GETNEXT carries a null value for the OID it starts from.
              pdu.addNull(tempObj);
              try
              {
                spdu= session.syncSend(pdu);
              }
              catch(SnmpException snmpE)
              {
                snmpE.printStackTrace();
                return null;
              }
              // The decoder is only for the debug log: it decodes the request and the reply, and
              // any text before the first "Version" in the dump is cut off.
              if (decoder == null)
              {
                decoder = new SnmpDecoder();
              }
              if (decoder != null)
              {
                decoder.decode(pdu.getData());
                String res = decoder.getResultString();
                if (res != null)
                {
                  if(res.indexOf("Version")  ==  -1)
                  {
                    log.debug("\nSent To The SubAgent:\n\n"+res);
                  }
                  else
                  {
                    res  = res.substring(res.indexOf("Version"));
                    log.debug("\nSent To The SubAgent:\n\n"+res);
                  }
                }
                if (decoder.getErrorString() != null)
                {
                  log.debug(decoder.getErrorString());
                }
              }
              // A timeout drops everything gathered so far, columns already walked included, and
              // returns an empty Vector rather than null.
              if(spdu == null)
              {
                log.warn("Request timed out to: "+info.getAgentHost()+":"+info.getAgentPort()+"@"+info.getAgentCommunity());
                return new Vector();
              }
              if (decoder != null)
              {
                decoder.decode(spdu.getData());
                String res = decoder.getResultString();
                if (res != null)
                {
                  if(res.indexOf("Version")  ==  -1)
                  {
                    log.debug("\nReceived From The SubAgent:\n\n"+res);
                  }
                  else
                  {
                    res  = res.substring(res.indexOf("Version"));
                    log.debug("\nReceived From The SubAgent:\n\n"+res.trim());
                  }
                }
              }
              SnmpVarBind varBind = spdu.getVariableBinding(0);
              if (varBind == null)
                return null;
              tempObj = varBind.getObjectID();
              SnmpOID ret = varBind.getObjectID();
              int[] oidInt = colOID.toIntArray();
              int[] responseint = ret.toIntArray();
              // The walk of this column ends once the returned OID is no longer under the column
              // OID.
              boolean resp = AgentUtil.isInSubTree(oidInt, responseint);
              walking = resp;
              if(walking == true)
              {
                // An error status ends this column's walk but keeps the values already gathered.
                if(spdu.getErrstat()==SnmpAPI.SNMP_ERR_NOERROR)
                {
                  SnmpVar tempVar = spdu.getVariableBinding(0).getVariable();
                  if (tempVar == null)
                    return null;
                  Object obj = tempVar.getVarObject();
                  // PhysAddress values are stored as toByteString text, not as the raw varbind
                  // object.
                  if(classType.endsWith("PhysAddress"))
                  {
                    obj = ((SnmpString)tempVar).toByteString();
                  }
                  colData.addElement(obj);
                  // The suffix is the returned OID minus the column prefix. A column OID of n
                  // sub-identifiers answered with one of n+2 gives a two-element suffix, and its
                  // string form is the row key.
                  int[] suffix = new int[responseint.length - oidInt.length];
                  System.arraycopy(responseint, oidInt.length, suffix, 0, suffix.length);
                  colInst.addElement(utils.intArrayToString(suffix));
                }
                else
                {
                  walking = false;
                }
              }
            }
            // Values are placed by their instance suffix; a suffix not seen before adds a row
            if(objarray == null) objarray = new Object[0][colCount];
            // objarray starts with no rows, and each new row gets colCount slots; a value goes
            // into column i of the row whose suffix matches.
            for(int j=0;j<colData.size();j++)
            {
              int r = rowInst.indexOf(colInst.elementAt(j));
              if(r == -1)
              {
                r = rowInst.size();
                rowInst.addElement(colInst.elementAt(j));
                // A new suffix grows the array by one row, copying the existing row references.
                Object[][] grown = new Object[r+1][];
                System.arraycopy(objarray, 0, grown, 0, r);
                grown[r] = new Object[colCount];
                objarray = grown;
              }
              objarray[r][i] = colData.elementAt(j);
            }
          }
        }
        colVect = new Vector();
        try
        {
          for(int i =0; i<objarray.length;i++)
          {
            // className must name a class with a public no-argument constructor. If reflection
            // fails on any row, the rows built before it are still returned.
            Class cs = Class.forName(className);
            Object ob = cs.newInstance();
            for(int j= 0; j<colCount; j++)
            {
              p = (String)((Descriptor)descObj.getFieldValue("columnAttribute"+(j+1))).getFieldValue("name");
              // The field set on each object is the column's descriptor "name", so the class needs
              // a matching field for every column.
              Utilities.setField(ob, className, p, objarray[i][j]);
            }
            colVect.addElement(ob);
          }
          return colVect;
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        return colVect;
      }
      return null;
    }

    /**
     * used by the shadow to which the snmp .Set() request has to be forwarded
     * @param mgObj
     * @param attName
     * @param valuesModel
     * @param nameArray
     * @param keys
     * @throws AgentException
     */
    public void doTableSnmpSetOper(Object mgObj, String attName, CompositeData valuesModel, String[] nameArray, String keys)
            throws AgentException
    {
      // Sets a single column of one row with one SET request. The instance suffix is built from
      // the index columns named in nameArray, using their values in valuesModel. The target column
      // is the one whose name equals keys. An AgentException is thrown only when the agent replies
      // with a nonzero error status; an unknown index name, a failed send or a timeout returns
      // silently.
      ObjectName colobjectName = null; // column object name from the model MBeanInfo
      ObjectName beanName = null;
      Descriptor descObj;
      String p = null;
      String classType = "";
      beanName = getObjectName(mgObj);
      // As in doTableSnmpGetOper, the descriptor must be the table descriptor holding the
      // columnAttributeN fields.
      descObj = getDescriptor(mgObj, beanName, attName);
      if( (beanName != null) && (descObj != null) )
      {
        // Find out how many colObjectNames are there
        int colCount = 0;
        while(descObj.getFieldValue("columnAttribute"+(++colCount)) != null);
        colCount--;
        // Build the instance suffix from the index columns
        int []ip = new int[0];
        // The sub-identifiers are appended in nameArray order, each encoded by
        // ProxyUtils.addIntArrays according to its column syntax, so nameArray must list the index
        // columns in the table's index order.
        for(int j =0; j < nameArray.length; j++)
        {
          String used = nameArray[j];
          int k = 0;
          for(k=0;k< colCount;k++)
          {
            if(((Descriptor)descObj.getFieldValue("columnAttribute"+(k+1))).getFieldValue("name").toString().equals(used))
            {
              break;
            }
          }
          // An index name that matches no column aborts the set without sending anything or
          // throwing.
          if(k == colCount)
          {
            return;
          }
          else
          {
            try
            {
              colobjectName = new ObjectName(":"+(String)((Descriptor)((Descriptor)descObj.getFieldValue("columnAttribute"+(k+1))).getFieldValue("protocolMap")).getFieldValue("SNMP"));
            }
            catch (MalformedObjectNameException exp)
            {
              exp.printStackTrace();
            }
            ip = ProxyUtils.addIntArrays(ip, colobjectName.getKeyProperty("type"),
                         valuesModel.getDataItem((String)((Descriptor)descObj.getFieldValue("columnAttribute"+(k+1))).getFieldValue("name")).toString());
          }
        }
        // keys holds the name of the column to set, not index values.
        String instance = keys;
        // Column to be set; the first column is used when no name matches
        int k = 0;
        // If no column name equals keys, k stays 0 and the first column is set.
        for(int a =0; a < colCount; a++)
        {
          if(((Descriptor)descObj.getFieldValue("columnAttribute"+(a+1))).getFieldValue("name").toString().equals(instance))
          {
            k = a;
            break;
          }
        }
        SnmpOID colOID = null;
        try
        {
          colobjectName = new ObjectName(":"+(String)((Descriptor)((Descriptor)descObj.getFieldValue("columnAttribute"+(k+1))).getFieldValue("protocolMap")).getFieldValue("SNMP"));
        }
        catch (MalformedObjectNameException exp)
        {
          exp.printStackTrace();
        }
        p = colobjectName.getKeyProperty("value");
        classType = colobjectName.getKeyProperty("type");
        // The value is taken from valuesModel under the chosen column's name and sent as text;
        // ProxyUtils.addvarbind encodes it by the column syntax.
        String value = valuesModel.getDataItem(((String)((Descriptor)descObj.getFieldValue("columnAttribute"+(k+1))).getFieldValue("name"))).toString();
        int bx[]= utils.stringToIntArray(p);
        // The target OID is the column OID followed by the index sub-identifiers.
        bx = utils.addIntArrays(bx, ip);
        colOID = new SnmpOID(bx);
        SnmpPDU pdu = new SnmpPDU();
        pdu.setCommand(SnmpAPI.SET_REQ_MSG);
        ProxyInfo info = null;
        try
        {
          // Find proxy info against the bean name
          info = (ProxyInfo)proxyInfoTable.get(beanName);
          pdu.setRemoteHost(info.getAgentHost());
          pdu.setRemotePort(info.getAgentPort());
          pdu.setCommunity(info.getAgentCommunity());
        }
        catch (Exception exp)
        {
          exp.printStackTrace();
        }
        ProxyUtils.addvarbind(pdu, colOID, classType, value);
        SnmpPDU spdu= null;
        try{
          spdu= session.syncSend(pdu);
        }
        catch(SnmpException snmpE){
          snmpE.printStackTrace();
          return;
        }
        if (decoder == null)
        {
          decoder = new SnmpDecoder();
        }
        if (decoder != null)
        {
          decoder.decode(pdu.getData());
          String res = decoder.getResultString();
          if (res != null)
          {
            if(res.indexOf("Version")  ==  -1)
            {
              log.debug("\nSent To The SubAgent:\n\n"+res);
            }
            else
            {
              res  = res.substring(res.indexOf("Version"));
              log.debug("\nSent To The SubAgent:\n\n"+res);
            }
          }
          if (decoder.getErrorString() != null)
          {
            log.debug(decoder.getErrorString());
          }
        }
        // A timeout is only logged, so the caller cannot tell it apart from success.
        if(spdu == null)
        {
          log.warn("Request timed out to: "+info.getAgentHost()+":"+info.getAgentPort()+"@"+info.getAgentCommunity());
          return;
        }
        if (decoder != null)
        {
          decoder.decode(spdu.getData());
          String res = decoder.getResultString();
          if (res != null)
          {
            if(res.indexOf("Version")  ==  -1)
            {
              log.debug("\nReceived From The SubAgent:\n\n"+res);
            }
            else
            {
              res  = res.substring(res.indexOf("Version"));
              log.debug("\nReceived From The SubAgent:\n\n"+res.trim());
            }
          }
        }
        // The error status is passed to AgentException narrowed to a byte.
        if (spdu.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR)
        {
          throw new AgentException("Error has occured while setting attribute values", (byte) spdu.getErrstat());
        }
        return;
      }
    }

    /**
     * Finds the descriptor for attName, looking at the first attribute's descriptor first. If that
     * descriptor has columnAttributeN fields, it is the table descriptor: the column descriptor
     * whose name equals attName is returned, or the table descriptor itself if none matches.
     * Otherwise every attribute is scanned and the last one whose descriptor name equals attName
     * wins. Any failure, such as an unknown bean, prints the trace and returns what was found so
     * far, usually null.
     */
    private Descriptor getDescriptor(Object mgObj, ObjectName beanName, String attName)
    {
      Descriptor desc = null;
      try {
        ModelMBeanAttributeInfo[] attrInfoArray = null;
        // The cast assumes the MBean's attributes are ModelMBeanAttributeInfo, because the
        // protocolMap field is read from their descriptors.
        attrInfoArray = (ModelMBeanAttributeInfo[]) server.getMBeanInfo(beanName).getAttributes();
        Descriptor descObj = attrInfoArray[0].getDescriptor();
        // Same counting idiom as elsewhere: the loop overshoots by one, and the decrement gives
        // the number of consecutive columns from 1.
        int colCount = 0;
        while(descObj.getFieldValue("columnAttribute"+(++colCount)) != null);
        colCount--;
        // Zero columns means a scalar bean, so the attributes are matched by their descriptor
        // names.
        if(colCount ==0)
        {
          for(int i = 0; i < attrInfoArray.length; i++)
          {
            descObj = attrInfoArray[i].getDescriptor();
            if (descObj.getFieldValue("name").toString().equals(attName))
            {
              desc = attrInfoArray[i].getDescriptor();
            }
          }
        }
        else
        {
          desc = descObj;
        }
        // In the scalar case colCount is 0, so this loop does nothing and the scalar match stands.
        for(int i = 0; i < colCount; i++)
        {
          Descriptor colObj = (Descriptor) descObj.getFieldValue("columnAttribute"+(i+1));
          if (colObj.getFieldValue("name").toString().equals(attName))
          {
            desc = colObj;
            return desc;
          }
        }
      }
      catch (Exception exp)
      {
        exp.printStackTrace();
      }
      return desc;
    }

    private ObjectName getObjectName(Object mgObj)
    {
      Set set = null;
      try
      {
        // All registered MBeans are fetched, and the match is made on class names rather than on
        // an ObjectName.
        set = server.queryMBeans(new ObjectName("*:*"),
                                              null);
      }
      catch (Exception exp)
      {
      }
      Object[] array = set.toArray();
      String classType = mgObj.getClass().getName();
      ObjectName beanName = null;
      try
      {
        for(int i =0; i< array.length;i++)
        {
          ObjectName objName = ((ObjectInstance)array[i]).getObjectName();
          String managedClass = server.getMBeanInfo(objName).getClassName();
          // The search stops at the first MBean whose MBeanInfo class name equals the runtime
          // class of mgObj. If that MBean's ObjectInstance class name differs, null is returned
          // without looking further. The Set order decides which MBean is tried first.
          if(managedClass.equals(classType) == true)
          {
            if(((ObjectInstance)array[i]).getClassName().equals(classType))
            {
              beanName = objName;
            }
            return beanName;
          }
        }
      }
      catch (Exception exp)
      {
        exp.printStackTrace();
        beanName = null;
      }
      return beanName;
    }

    /**
     * This returns the hashtable that stores the managed object names vs proxy infos
     * @return Hashtable
     */
    public Hashtable getProxyTable()
    {
        // Returns the live table, so entries the caller adds or removes change where requests are
        // forwarded.
        return proxyInfoTable;
    }

    private int getVersionAsInt(String version)
    {
      if(version.equalsIgnoreCase("v1"))      return SnmpAPI.SNMP_VERSION_1;
      if(version.equalsIgnoreCase("v2c"))     return SnmpAPI.SNMP_VERSION_2C;
      return SnmpAPI.SNMP_VERSION_1;
    }

    // Initialization
    private void initialize()
    {
      // findMBeanServer(null) returns every server in the JVM; the first one is taken, and if
      // there are none the field stays null.
      if(server == null)  
      {
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        if( (servers != null) && (servers.size() > 0))
        {
          server = (MBeanServer) servers.toArray()[0];
        }
      }
      
      // Each part is created only if absent. The API thread must be running before a session is
      // built on it, and the registration table is always reset here.
      if(api == null)
      {
        api = new SnmpAPI();
        api.start();
      }
      if(session == null) 
      {
        session = new SnmpSession(api);
        try{
          // An open failure is only printed, which leaves the session field holding an unopened
          // session.
          session.open();
        }
        catch(SnmpException snmpE){
          snmpE.printStackTrace();
        }
      }
      // Initialize it
      proxyInfoTable = new Hashtable();
    }
   /**
    *  creates SNMP OID from SNMP format of index
    * @param intarray  Data type array of the elements
    * @param object    elements of the Instance
    * @param bool      Boolean array to indicate if the instance is IMPLIED
    */
    private static int[] makeInstanceOID(byte[] intarray, Object[] object, boolean[] bool) {
        // Encodes index values as OID sub-identifiers, one type byte per value. STRING and OBJID
        // values get a length prefix unless marked IMPLIED. For example, INTEGER 3 followed by a
        // non-implied STRING "ab" gives 3, then 2, then the sub-identifiers
        // utils.stringToIntegerArray makes for "ab". Type bytes with no case, such as NULLOBJ and
        // TIMETICKS, add nothing.
        int[] retarray = null;
        retarray = new int[0];

        // Every value needs a type byte; when the counts differ, null is returned.
        if (intarray.length != object.length) {
            return null;
        }

        for (int i=0; i<intarray.length; i++) {
            switch (intarray[i]) {
            // The value must be an Integer and becomes a single sub-identifier.
            case SnmpAPI.INTEGER: // INTEGER
                int [] intSubId= new int[1];
                intSubId[0] = ((Integer) object[i]).intValue();
                retarray = utils.addIntArrays(retarray, intSubId);
                break;

            case SnmpAPI.STRING: // OCTET STRING
                int [] lengthPrefix = new int[1];
                lengthPrefix[0] = object[i].toString().length();
                // IMPLIED drops the length prefix; the string's sub-identifiers are still
                // appended.
                if(!bool[i])
                    retarray = utils.addIntArrays(retarray, lengthPrefix);
                retarray = utils.addIntArrays(retarray, utils.stringToIntegerArray(object[i].toString()));
                break;

            case SnmpAPI.OBJID: // OBJECT IDENTIFIER
                int [] oidSubIds = null;
                try{
                    // Parse failures are swallowed so that the Integer fallback below can handle a
                    // value that is not a dotted string.
                    oidSubIds = utils.stringToIntArray((String) object[i]);
                }
                catch(Exception e){}
                // A value that cannot be parsed as a dotted string must be an Integer and becomes
                // a one-element OID, still length-prefixed unless IMPLIED.
                if (oidSubIds == null) {
                    oidSubIds = new int[1];
                    oidSubIds[0] = ((Integer) object[i]).intValue();
                }
                int [] oidLengthPrefix = new int[1];
                oidLengthPrefix[0] = oidSubIds.length;
                if(!bool[i])
                    retarray = utils.addIntArrays(retarray, oidLengthPrefix);
                retarray = utils.addIntArrays(retarray, oidSubIds);
                break;

            case SnmpAPI.IPADDRESS: // IpAddress
                 int [] ipSubIds = utils.stringToIntArray((String) object[i]);
                 // Only an address with exactly four parts is appended; anything else leaves no
                 // sub-identifiers for this index, and no error is raised.
                 if(ipSubIds.length == 4)
                retarray = utils.addIntArrays(retarray, ipSubIds);
                break;

            case SnmpAPI.GAUGE: // Gauge
                int [] gaugeSubId = new int[1];
                // Casting to int keeps the low 32 bits of the Long; COUNTER64 values are narrowed
                // the same way below.
                gaugeSubId[0] = (int) ((Long) object[i]).longValue();
                retarray = utils.addIntArrays(retarray, gaugeSubId);
                break;

            case SnmpAPI.COUNTER64: // Counter64
                int [] counter64SubId = new int[1];
                counter64SubId[0] = (int) ((Long)object[i]).longValue();
                retarray = utils.addIntArrays(retarray, counter64SubId);
                break;
            }
        }
        return retarray;
    }


    /**
    * makeInstanceOID
    *
    * @param keys    values of the index columns
    * @param descObj descriptor holding the column attributes
    * @param args    names of the index columns
    */
    private int[] makeInstanceOID(Object[] keys, Descriptor descObj, String[] args) {

        // Looks up the syntax and IMPLIED flag of each index name in the table descriptor, in the
        // same way as convertInstToObjectArray, then encodes keys in args order. A name with no
        // matching column keeps type byte 0 and so adds no sub-identifiers.
        int count = descObj.getFieldNames().length;
        byte indexfmt[] = new byte[args.length];
        Descriptor desc = null;
        boolean isImplied[] = new boolean[args.length];
        for(int i = 0; i < args.length; i++)
        {
           boolean foundTheName = false;
           ObjectName colobjectName=null;
           for(int j = 0; j < count; j++)
           {
             String p = "";
             String fieldName = "columnAttribute"+(j+1);
             desc =(Descriptor)descObj.getFieldValue(fieldName);

             if(desc == null)
             {
                continue;
             }
             try
             {
              StringBuffer sbuf = null;
              // A descriptor without a usable protocolMap SNMP entry makes the whole lookup return
              // null.
              p = (String)((Descriptor)(desc.getFieldValue("protocolMap"))).getFieldValue("SNMP");
              sbuf = new StringBuffer(":");
              sbuf.append(p);
              colobjectName = new ObjectName(sbuf.toString());
             }
             catch (Exception exp)
             {
               return null;
             }
             p = (String)desc.getFieldValue("name");
             if(p.equals(args[i]) == true)
             {
                indexfmt[i] = convertToSnmpType(colobjectName.getKeyProperty("type"));

                if(colobjectName.getKeyProperty("type").startsWith("IMPLIED"))
                {
                    isImplied[i] = true;
                }
                else
                    isImplied[i] = false;

               break;
             }
           }
        }
        // keys must have one value per index name, or the static overload returns null.
        return makeInstanceOID(indexfmt, keys,isImplied);
    }

    /**
     * This method is used to register a MBean with the JMX Proxy.
     * Only after the registration, the get/set SNMP requests on the specified
     * MBean will be forwarded to the remote agent
     * @param bean ObjectName, Object name of the MBean
     * @param agentHost String, the hostname or ip address of the remote agent
     * @param agentPort int, port number of the SNMP agent
     * @param agentCommunity String, the community string to be used while querying
     */
    public void register(ObjectName bean, String agentHost, int agentPort, String agentCommunity)
    {
      ProxyInfo pi = new ProxyInfo(agentHost, agentPort, agentCommunity);
      // A second registration for the same bean replaces the earlier agent settings.
      proxyInfoTable.put(bean, pi);
    }

    /**
     * This method is used to register a MBean with the JMX Proxy.
     * Only after the registration, the get/set SNMP requests on the specified
     * MBean will be forwarded to the remote agent
     * @param bean ObjectName, Object name of the MBean
     * @param agentHost String, the hostname or ip address of the remote agent
     * @param agentPort int, port number of the SNMP agent
     * @param agentCommunity String, the community string to be used while querying
     * @param cfConnection String, additional connection information
     */
    public void register(ObjectName bean, String agentHost, int agentPort, String agentCommunity,String cfConnection)
    {
      // Same as the four-argument form, with the extra connection string kept in the ProxyInfo.
      ProxyInfo pi = new ProxyInfo(agentHost, agentPort, agentCommunity,cfConnection);
      proxyInfoTable.put(bean, pi);
    }

    /**
    * Flavours of get/set on scalar attributes are all carried out using the single method
    */
    private Object scalarOperations(Object mgObj, ObjectName beanName, String mbeanAttrName,
                                    byte pduOper, String value)
    {
      // Handles both the scalar get and the scalar set: it finds the attribute's descriptor, sends
      // one request for the ".0" instance of its OID, and returns the value from the first varbind
      // of the reply. The result is null for an unknown bean or descriptor, any command other than
      // GET or SET, a send failure, a timeout or an empty varbind. Unlike the table paths, this
      // path does not log the decoded PDUs.
      Descriptor desc = getDescriptor(mgObj, beanName, mbeanAttrName);
      if( (beanName == null) || (desc == null) )
      {
        return null;
      }
      ObjectName colobjectName = null; // column object name from the model MBeanInfo

      try
      {
        // The descriptor must carry the protocolMap SNMP entry; the "value" key gives the OID and
        // the "type" key the syntax.
        colobjectName = new ObjectName(":"+(String)((Descriptor)desc.getFieldValue("protocolMap")).getFieldValue("SNMP"));
      }
      catch (MalformedObjectNameException exp)
      {

      }
      String p = colobjectName.getKeyProperty("value");
      // Scalar objects live at instance 0, so a column OID string s is sent as s + ".0".
      p = p+".0";
      String classType = colobjectName.getKeyProperty("type");
      SnmpPDU pdu = new SnmpPDU();
      ProxyInfo info = null;
      try
      {
        // Find proxy info against the beanName
        info = (ProxyInfo)proxyInfoTable.get(beanName);

        pdu.setRemoteHost(info.getAgentHost());
        pdu.setRemotePort(info.getAgentPort());
        pdu.setCommunity(info.getAgentCommunity());
        // The command is set inside the try, after the ProxyInfo lookup, so a failed lookup also
        // leaves it unset.
        pdu.setCommand(pduOper);
      }
      catch (Exception exp)
      {
        exp.printStackTrace();
      }
      SnmpOID colOID = new SnmpOID(p);
      // GET sends a null value, while SET encodes value by the attribute syntax through
      // ProxyUtils.addvarbind.
      if (pduOper == SnmpAPI.GET_REQ_MSG) {
          pdu.addNull(colOID);
      }
      else if (pduOper == SnmpAPI.SET_REQ_MSG) {
          ProxyUtils.addvarbind(pdu, colOID, classType, value);
      }
      else {
          return null;
      }
      SnmpPDU spdu = null;
      try{
        spdu= session.syncSend(pdu);
      }
      catch(SnmpException snmpE){
        snmpE.printStackTrace();
        return null;
      }
      // A timeout gives null, the same result as a missing attribute.
      if(spdu == null)
      {
        log.warn("Request timed out to: "+info.getAgentHost()+":"
               +info.getAgentPort()+"@"+info.getAgentCommunity());
        return null;
      }
      SnmpVarBind varBind = spdu.getVariableBinding(0);
      if (varBind == null)
          return null;
      SnmpVar tempVar;
      tempVar = varBind.getVariable();
      if (tempVar == null)
          return null;
      Object obj = tempVar.getVarObject();
      // PhysAddress is returned as toByteString text and DateAndTime as raw bytes; any other
      // syntax returns getVarObject.
      if(classType.endsWith("PhysAddress"))
      {
        obj = ((SnmpString)tempVar).toByteString();
      }
      else if( classType.endsWith("DateAndTime"))
      {
        byte [] byteArray = tempVar.toBytes();
        obj = byteArray;
      }
      return obj;
    }

    /**
     * Starts the SNMP TrapListener and TrapForwarder on the given port,
     * unless one is already running.
     * @param port Integer 
     */
    public void startListenerAndForwarder(Integer port)
    {
      // Does nothing if a listener already exists, including one stopped by deRegister; port must
      // not be null.
      if( this.trapListenerAndForwarder == null )
      {
        this.trapListenerAndForwarder  = new TrapListenerAndForwarder(this, server,port.intValue());
      }
    }

    /**
     * Adds a new row to the specified managed mbean.
     * @param beanName
     * @param value
     * @param ind_col
     */
    public void tableAddRow(ObjectName beanName, Object [] value,CompositeData ind_col) throws Exception
    {
      // Any failure, including an agent error or a timeout, is passed on to the caller.
      try
      {
        // value holds the row's index values and ind_col its column values. The "addRow" operation
        // rewrites a RowStatus value so the row gets created, and any failure, timeout included,
        // reaches the caller.
        tableOperations(beanName, SnmpAPI.SET_REQ_MSG, value,"addRow",ind_col);
      }
      catch (Exception t)
      {
        throw t;
      }
    }

    /**
     * Deletes a row from the managed bean that matches the value array passed
     * @param beanName
     * @param value
     */
    public void tableDeleteRow(ObjectName beanName, Object [] value) throws Exception
    {
      try
      {
        // "deleteRow" sends only the RowStatus column set to destroy; a table without a writable
        // RowStatus column makes tableOperations throw.
        tableOperations(beanName, SnmpAPI.SET_REQ_MSG, value,"deleteRow",null);
      }
      catch (Exception t)
      {
        throw t;
      }
    }

    /**
     * Fetches all the entries from the beean and sends back the wanted section
     * @param beanName
     * @param startIndex
     * @param endIndex
     * @return List
     */
    public List tableGetEntries(ObjectName beanName, int startIndex, int endIndex)
    {
      // Walks the whole table through the List-returning tableOperations and returns the Object[]
      // index tuples at positions startIndex..endIndex, counted from 1 and inclusive. For example,
      // 2..4 returns the list's elements 1, 2 and 3.
      List retlist = new ArrayList();

      List list = null;
      try
      {
        // Any failure of the walk is swallowed and leaves list null, so the caller gets an empty
        // list.
        list = tableOperations(beanName, "getEntries");
      }
      catch (Exception exp)
      {
      }
      if(list == null)
      {
        return retlist;
      }

      // Going past the end stops at the first missing position and returns what was gathered; a
      // startIndex below 1 fails on the first get and returns an empty list.
      for(int i = startIndex-1;i<endIndex;i++)
      {
        try
        {
          Object obj = list.get(i);
          retlist.add(obj);
        }
        catch (Exception exp)
        {
          return retlist;
        }
      }
      return retlist;
    }

    /**
     * Returns the object presen (which is equivalent to the passed object) else null
     * @param beanName
     * @param value
     * @return CompositeData
     */
    public CompositeData tableGetEntry(ObjectName beanName, Object [] value)
    {
      try
      {
        // Sends a GET for the row addressed by value; any Throwable, an AgentException included,
        // becomes null.
        return tableOperations(beanName, SnmpAPI.GET_REQ_MSG, value,"getEntry",null);
      }
      catch (Throwable t)
      {
        return null;
      }
    }

    /**
     * Return first entry from the bean else null
     * @param beanName
     * @return CompositeData
     */
    public CompositeData tableGetFirstEntry(ObjectName beanName)
    {
      try
      {
        // A null value leaves the instance empty, so the GETNEXT is sent on the bare column OIDs
        // and is answered with the first row.
        return tableOperations(beanName, SnmpAPI.GETNEXT_REQ_MSG, null,"getFirstEntry",null);
      }
      catch (Throwable t)
      {
        return null;
      }
    }

    /**
     * Returns an entry that is next to that passed as value param of the array
     * @param beanName
     * @param value
     * @return CompositeData
     */
    public CompositeData tableGetNextEntry(ObjectName beanName, Object [] value)
    {
      try
      {
        Object []val = null;
        // GETNEXT from the row addressed by value returns the following row, or null at the end of
        // the table or on any error.
        return tableOperations(beanName, SnmpAPI.GETNEXT_REQ_MSG, value,"getNextEntry",null);
      }
      catch (Throwable t)
      {
        return null;
      }
    }

    /**
     * Modifies the passed row that matches the value in the bean
     * @param beanName
     * @param value
     * @param ind_col
     */
    public void tableModifyRow(ObjectName beanName, Object [] value,CompositeData ind_col) throws Exception
    {
      try
      {
        // Sends every writable, readable column of ind_col to the row addressed by value;
        // RowStatus is passed unchanged, since only "addRow" rewrites it.
        tableOperations(beanName, SnmpAPI.SET_REQ_MSG, value,"modifyRow",ind_col);
      }
      catch (Exception t)
      {
        throw t;
      }
    }

    /**
     * Sends one PDU holding a varbind for each readable, non-EXTERNAL column at that column's OID
     * followed by the instance built from value. For SET it returns null on success and throws
     * AgentException when the agent reports an error. For GET and GETNEXT it fills lx with the
     * index values and the column values from the reply. A missing index list, bean info or table
     * descriptor makes it return null.
     */
    private CompositeData tableOperations(ObjectName mgbeanName, byte pduCmd, Object[] value, String opname,CompositeData vm)throws Exception
    {
        SnmpPDU pdu = new SnmpPDU();
        // Starts empty; the index values and column values are added with setDataItem as matching
        // varbinds come back.
        CompositeData lx = new CompositeData(null, new String[0], new Object[0]);
        ProxyInfo info = null;
        try {
            // Find proxy info against the bean name
            info = (ProxyInfo) proxyInfoTable.get(mgbeanName);
            pdu.setRemoteHost(info.getAgentHost());
            pdu.setRemotePort(info.getAgentPort());
            pdu.setCommunity(info.getAgentCommunity());
            pdu.setCommand(pduCmd);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        /** Hastable holding the column names to which oids - listed in the beaninfo */
        Hashtable Colhash = new Hashtable();
        String[] indexlist = null;
        try {
            // The MBean must expose a getIndexNames operation returning the index column names in
            // index order.
            indexlist = (String[]) server.invoke(mgbeanName, "getIndexNames", new Object[0], new String[0]);
        } catch (Exception exp) {
            return null;
        }
        ModelMBeanInfo mbinfo = null;
        try {
            mbinfo = (ModelMBeanInfo) server.getMBeanInfo(mgbeanName);
        } catch (Exception exp) {
            return null;
        }
        MBeanAttributeInfo[] attrInfoArray = mbinfo.getAttributes();
        Descriptor desc = null;
        // Only the first attribute's descriptor is used, and it must be the table descriptor
        // holding the columnAttributeN fields.
        if(attrInfoArray.length > 0)
            desc = ((ModelMBeanAttributeInfo) attrInfoArray[0]).getDescriptor();
        if(desc == null)
        {
          return null;
        }
        String instance = "";
        int[] returnInstance = null;
        // Without index values the instance stays empty, so requests go to the bare column OIDs.
        if (value != null) {
            /** Getting the oid to match the index from the value array */
            returnInstance = makeInstanceOID(value, desc, indexlist);
            // The instance string is appended directly to each column OID string below.
            instance = utils.intArrayToString(returnInstance);
        }
        
        /** get the Descriptor from the attribute descriptor */
        int count = desc.getFieldNames().length;
        // del records whether a deleteRow found a RowStatus column to set.
        boolean del = false;
        for (int i = 0; i < count; i++) {
            /** field name is columnAttribute followed by the column number */
            String fieldName = "columnAttribute" + (i + 1);
            Descriptor colDesc = (Descriptor) desc.getFieldValue(fieldName);
            if(colDesc == null)
            {
              continue;
            }
            // Columns marked unreadable are skipped for every command, SET included.
            if(colDesc.getFieldValue("isReadable").toString().equals("F"))
            {
              continue;
            }

            /** colDesc holds the field for columnAttribute
             *          p holds the protocolMap */   
            String p = "";
            StringBuffer sbuf = null;
            ObjectName colobjectName = null;
            try {
                p = (String) ((Descriptor) (colDesc.getFieldValue("protocolMap"))).getFieldValue("SNMP");
                sbuf = new StringBuffer(":");
                sbuf.append(p);
                colobjectName = new ObjectName(sbuf.toString());
            } catch (Exception exp) {
                return null;
            }
            String colName= (String) colDesc.getFieldValue("name");
            String nameComponent = (String) colDesc.getFieldValue("type");
            /** the type holds the name of the syntax */
            String type = colobjectName.getKeyProperty("type");
            // EXTERNAL columns are left out of the PDU entirely.
            if (type.indexOf("EXTERNAL ") != -1) { /** EXTERNAL columns are skipped */

            } else {
                String mgname = (String) colDesc.getFieldValue("name");
                String colOidString = colobjectName.getKeyProperty("value");

                String sname = "";
                // Colhash keeps each column's OID, syntax and Java type, so varbinds in the reply
                // can be matched back to column names.
                if (Colhash.get(colName) == null) {
                    sname = colobjectName.getKeyProperty("type");
                    Colhash.put(colName, new AttributeInformation(colName, colOidString, sname, nameComponent));
                }
                // Each varbind addresses one column of the same row.
                SnmpOID colOID = new SnmpOID(colOidString + instance);

                if ((pduCmd == SnmpAPI.GET_REQ_MSG)||(pduCmd == SnmpAPI.GETNEXT_REQ_MSG)) {
                    pdu.addNull(colOID);
                } else if (pduCmd == SnmpAPI.SET_REQ_MSG) {

                        /** Skip read-only fields */
                        if(colDesc.getFieldValue("isWritable").toString().equals("F"))
                        {
                          // Read-only columns are skipped on SET but still counted in the GET path
                          // above.
                          continue;
                        }
                        boolean getnode = false;
                        Object obj = null;

                        // For a delete only RowStatus columns are sent, each with 6, destroy in
                        // the SNMPv2 RowStatus coding; every other column is skipped.
                        if (opname.equals("deleteRow")) {
                            if(type.equals("RowStatus") == true)
                            {
                              obj = new Integer(6);
                              del = true;
                            }else
                            {
                              continue;
                            }
                        }
                        else
                        {
                          // For "addRow" and "modifyRow", vm must be non-null and hold an item for
                          // every writable column.
                          obj = vm.getDataItem(colName);

                          // handle the RowStatus specific creation
                          if(type.equals("RowStatus") == true && opname.equals("addRow"))
                          {
                            // On "addRow" the requested state becomes a create action: active (1)
                            // becomes createAndGo (4) and notReady (3) becomes createAndWait (5);
                            // other values pass unchanged.
                            int rowStatus = ((Integer)obj).intValue();
                            if( rowStatus == 1 )
                            {
                              rowStatus = 4;
                            }
                            else if( rowStatus == 3 )
                            {
                              rowStatus = 5;
                            }
                            obj = new Integer(rowStatus);
                            getnode = true;
                          }
                        }
                        // The value is encoded by the column syntax, so its Java type must match
                        // what convertToSnmpVar casts to for that syntax.
                        SnmpVar ss = convertToSnmpVar(type,obj);
                        SnmpVarBind var = new SnmpVarBind(colOID, ss);
                        if(getnode == false)
                        {
                          pdu.addVariableBinding(var);
                        }else
                        {
                          // The RowStatus varbind is put first in the PDU, ahead of the other
                          // column values, while other varbinds keep column order.
                          pdu.addVariableBinding(0,var);
                        }
               } else {
                   // Any command other than GET, GETNEXT or SET returns null without sending.
                   return null;
               }
            }
        }
        // A delete that found no RowStatus column is refused before anything is sent.
        if( (opname.equals("deleteRow") == true) && (del == false) )
        {
            throw new Exception("Not able to deleteRow: No RowStatus column found");
        }
        SnmpPDU spdu = null;
        try{
            spdu = session.syncSend(pdu);
        }catch(SnmpException snmpE){
            snmpE.printStackTrace();
            return null;
        }
        if (decoder == null)
        {
            decoder = new SnmpDecoder();
        }
        if (decoder != null)
        {
            decoder.decode(pdu.getData());
            String res = decoder.getResultString();
            if (res != null)
            {
              if(res.indexOf("Version")  ==  -1)
              {
                log.debug("\nSent To The SubAgent:\n\n"+res);
              }
              else
              {
                res  = res.substring(res.indexOf("Version"));
                log.debug("\nSent To The SubAgent:\n\n"+res);
              }
            }
            if (decoder.getErrorString() != null)
            {
              log.debug(decoder.getErrorString());
            }
        }
        // A timeout is logged and thrown, so the tableGet* callers see it as null while the row
        // add, delete and modify calls see the Exception.
        if (spdu == null) {
            log.warn("Request timed out to: "+info.getAgentHost()+":"
                   +info.getAgentPort()+"@"+info.getAgentCommunity());
            throw new Exception("Request timed out to: "+info.getAgentHost()+":" +info.getAgentPort());
        }

        if (decoder != null)
        {
            decoder.decode(spdu.getData());
            String res = decoder.getResultString();
            if (res != null)
            {
              if(res.indexOf("Version")  ==  -1)
              {
                log.debug("\nReceived From The SubAgent:\n\n"+res);
              }
              else
              {
                res  = res.substring(res.indexOf("Version"));
                log.debug("\nReceived From The SubAgent:\n\n"+res.trim());
              }
            }
        }
        // The exception is raised only when both the error index and the error status are
        // positive; a SET reply otherwise gives null.
        if( pduCmd == SnmpAPI.SET_REQ_MSG )
        {
          int errindex = spdu.getErrindex();
          int errstatus = spdu.getErrstat();
          if ((errindex > 0) && (errstatus > 0))
          {
            throw new AgentException("Error has occured while setting attribute values", (byte) errstatus);
          }
          return null;
        }

        // Each varbind with a non-null value is matched to the first column whose OID, followed by
        // ".", prefixes the returned OID. The rest of the OID is the row instance, which is
        // decoded into index values stored in lx. The varbinds that come later overwrite those
        // index items.
        Vector vb = spdu.getVariableBindings();
        int vbcount = vb.size();
        boolean ok = false;
        for (int k =0; k < vbcount; k++) {

            // Colhash is a Hashtable, so the order in which columns are tried is not defined.
            Object[] o = Colhash.keySet().toArray();
            int osize = o.length;
            SnmpVarBind var = (SnmpVarBind) vb.get(k);
            String resp = var.getObjectID().toString();


            SnmpVar tempVar = var.getVariable();
            if( tempVar.getVarObject() == null )
            {
               continue;
            }
            String oid = null;
            for (int l =0; l < osize; l++) {
                String coln = (String) o[l];
                AttributeInformation ainfo = (AttributeInformation) Colhash.get(coln);
                oid = ainfo.getOID();
                String nameComponent = ainfo.getJavaType();

                if (resp.startsWith(oid + ".") == true) {
                    // rd is the returned instance, for example the sub-identifiers after the
                    // column OID.
                    int rd[] = utils.stringToIntArray(resp.substring(oid.length()));

                    // For GETNEXT, a returned instance at or before the requested one means the
                    // agent has gone past the table's last row, so null is returned for the whole
                    // entry.
                    if( pduCmd == SnmpAPI.GETNEXT_REQ_MSG )
                    {
                      if( AgentUtil.compareTo(returnInstance, rd)>= 0 )
                      {
                        return null;
                      }
                    }
                    else if( pduCmd == SnmpAPI.GET_REQ_MSG )
                    {
                      // For GET, a returned instance before the requested one also gives null.
                      if( AgentUtil.compareTo(returnInstance, rd) > 0 )
                      {
                        return null;
                      }
                    }

                    Object[] ob = null;
                    try {
                        // Decode failures are ignored; the column value is still stored and the
                        // index items are left as they were.
                        ob = convertInstToObjectArray(rd, indexlist, desc);
                        if(ob!=null)
                        {
                          for(int x = 0;x < indexlist.length;x++)
                          {
                            lx.setDataItem(indexlist[x],ob[x]);
                          }
                        }
                    } catch (Exception exp) {
                    }
                    // Any matched varbind marks the entry as found.
                    ok = true;
                    if (ainfo.getType().endsWith("PhysAddress"))
                    {
                        lx.setDataItem(coln, ((SnmpString) tempVar).toByteString().toString());
                    } else {
                        // The value is rebuilt from its string form into the column's Java type,
                        // taken from the descriptor's "type" field.
                        lx.setDataItem(coln, Utilities.convertStringToObject(nameComponent, tempVar.getVarObject().toString()));
                    }


                    break;
                }
            }

        }
        // With no matched varbind the method returns null, not an empty CompositeData.
        if (ok == true) {
            return lx;
        }

        return null;

    }

    /**
     * Counts or lists rows by walking the first readable, non-EXTERNAL column with GETNEXT,
     * starting at the bare column OID. Each step's instance is decoded into an Object[] of index
     * values in getIndexNames order and added to the list. The walk stops when a reply leaves the
     * column or repeats the previous instance. A timeout throws, while a send failure or an index
     * decode failure returns the rows gathered so far.
     */
    private List tableOperations(ObjectName mgbeanName,String opname) throws Exception
    {
        List lx = new ArrayList();
        ProxyInfo info = null;
        try {
            // Find proxy info against the bean name
            info = (ProxyInfo) proxyInfoTable.get(mgbeanName);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        /** Hastable holding the column names to which oids - listed in the beaninfo */
        Hashtable Colhash = new Hashtable();
        String[] indexlist = null;
        try {
            // Index names come from the MBean's getIndexNames operation, as in the other
            // tableOperations.
            indexlist = (String[]) server.invoke(mgbeanName, "getIndexNames", new Object[0], new String[0]);
        } catch (Exception exp) {
            return null;
        }
        ModelMBeanInfo mbinfo = null;
        try {
            mbinfo = (ModelMBeanInfo) server.getMBeanInfo(mgbeanName);
        } catch (Exception exp) {
            return null;
        }
        MBeanAttributeInfo[] attrInfoArray = mbinfo.getAttributes();
        Descriptor desc = null;
        if(attrInfoArray.length > 0)
        desc = ((ModelMBeanAttributeInfo) attrInfoArray[0]).getDescriptor();
        // A bean without attributes gives an empty list here, where the other tableOperations
        // returns null.
        if(desc == null)
        {
          return lx;
        }

        
        /** get the Descriptor from the attribute descriptor */
        int count = desc.getFieldNames().length;
        String oid = null;
        Descriptor readableColDesc = null;
        ObjectName colobjectName = null;
        /** Need the oid of the first readable column to do a getnext */
        for (int i = 0; i < count; i++) {
            /** field name is columnAttribute followed by the column number */
            String fieldName = "columnAttribute" + (i + 1);
            Descriptor coldesc = (Descriptor) desc.getFieldValue(fieldName);
            if(coldesc == null)
            {
              continue;
            }
            // Only columns whose isReadable is "T" can be walked.
            if(coldesc.getFieldValue("isReadable").toString().equals("T") == false)
            {
              continue;
            }
            readableColDesc = coldesc;

            /** readableColDesc holds the field for columnAttribute
                        p holds the protocolMap */

            String p = "";
            StringBuffer sbuf = null;

            try {
                p = (String) ((Descriptor) (readableColDesc.getFieldValue("protocolMap"))).getFieldValue("SNMP");
                sbuf = new StringBuffer(":");
                sbuf.append(p);
                colobjectName = new ObjectName(sbuf.toString());
            } catch (Exception exp) {
                return null;
            }

            String type = colobjectName.getKeyProperty("type");
            // The search stops at the first readable non-EXTERNAL column. If every readable column
            // is EXTERNAL, the last one examined is walked.
            if (type.indexOf("EXTERNAL ") == -1) {
                // The loop stops at the first readable, non-EXTERNAL column. If every readable
                // column is EXTERNAL, readableColDesc remains the last readable column that was examined.
                break;
            }
        }
        // Without any readable column there is nothing to walk, so an Exception is thrown instead
        // of returning an empty list.
        if(readableColDesc == null)
        {
           throw new Exception("There is no readable column for retrieval");
        }
        // oid is the string form of the chosen column OID; the response prefix test and the
        // instance extraction below work on this string.
        oid = colobjectName.getKeyProperty("value");
        String instance = "";
        String resp = "";
        int instanceArray[] = null;
        while (true)
        {
          SnmpPDU pdu = new SnmpPDU();
          // The first pass asks for the bare column OID; each later pass asks from the previous
          // row's instance text, so every reply is the next row.
          SnmpOID colOID = new SnmpOID(oid + instance);
          try {
            pdu.setRemoteHost(info.getAgentHost());
            pdu.setRemotePort(info.getAgentPort());
            pdu.setCommunity(info.getAgentCommunity());
            pdu.setCommand(SnmpAPI.GETNEXT_REQ_MSG);
          }catch(Exception e){
            e.printStackTrace();
            return null;
          }
          pdu.addNull(colOID);
          SnmpPDU spdu = null;
          
          try
          {
            spdu = session.syncSend(pdu);
          }
          catch(SnmpException snmpE)
          {
            snmpE.printStackTrace();
            // A send failure ends the walk but keeps the rows collected so far.
            return lx;
          }
          if (decoder == null)
          {
            decoder = new SnmpDecoder();
          }
          if (decoder != null)
          {
            decoder.decode(pdu.getData());
            String res = decoder.getResultString();
            if (res != null)
            {
              if(res.indexOf("Version")  ==  -1)
              {
                log.debug("\nSent To The SubAgent:\n\n"+res);
              }
              else
              {
                res  = res.substring(res.indexOf("Version"));
                log.debug("\nSent To The SubAgent:\n\n"+res);
              }
            }
            if (decoder.getErrorString() != null)
            {
              log.debug(decoder.getErrorString());
            }
          }
          // A timeout is thrown even mid-walk, so the rows already collected are lost to the
          // caller.
          if (spdu == null)
          {
            log.warn("Request timed out to: "+info.getAgentHost()+":"
                 +info.getAgentPort()+"@"+info.getAgentCommunity());
            throw new Exception("Request timed out to: "+info.getAgentHost()+":"+info.getAgentPort()+"@"+info.getAgentCommunity());
          }
          if (decoder != null)
          {
            decoder.decode(spdu.getData());
            String res = decoder.getResultString();
            if (res != null)
            {
              if(res.indexOf("Version")  ==  -1)
              {
                log.debug("\nReceived From The SubAgent:\n\n"+res);
              }
              else
              {
                res  = res.substring(res.indexOf("Version"));
                log.debug("\nReceived From The SubAgent:\n\n"+res.trim());
              }
            }
          }
          // Only the first varbind is used, as one OID is sent per step.
          SnmpVarBind var = spdu.getVariableBinding(0);
          String resps = var.getObjectID().toString();
          // A reply whose OID text no longer starts with the column OID means the column is
          // exhausted.
          if(resps.startsWith(oid) == false)
          {
            break;
          }
          resp = resps.substring(oid.length());
          // An agent that returns the same instance again ends the walk instead of looping
          // forever.
          if(resp.equals(instance)) break;
          instance = resp;
          instanceArray = utils.stringToIntArray(instance);
          Object[] ob =null;
          try {
              // A decode failure ends the walk and returns the rows gathered up to that point.
              ob = convertInstToObjectArray(instanceArray, indexlist, desc);
          } catch (Exception exp) {
              exp.printStackTrace();
              return lx;
          }
          // Each element is the index values of one row, not a CompositeData.
          lx.add(ob);
        }
        return lx;
    }


    // This looks into the Agent and gets the number of rows in the table. 
    public int tableTotalRows(ObjectName bName)
    {
      // Counts the rows with a full walk; any exception or null result gives 0.
      List list = null;
      try
      {
        list = tableOperations(bName,"totalRows");
      }
      catch (Exception exp)
      {
      }
      if(list == null)
      {
        return 0;
      }
      return list.size();
    }

    /**
     * Used to Update the cached values
     */
    private void updateTheCachedValues(Object mgObj, String attributeName)
    {
      ObjectName beanName = getObjectName(mgObj);
      Descriptor descObj = getDescriptor(mgObj, beanName, attributeName);
    }
}
