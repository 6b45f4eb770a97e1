/*
 * Exposes an SNMP agent as a JMX dynamic MBean and turns MBean-server activity into SNMP data and
 * traps. Each constructor finds or receives an MBean server, builds the agent and runs
 * initSnmpAdaptor, which attaches the PDU request handler, builds the filter list and the MBean
 * info, and subscribes to the server delegate. In preRegister every model MBean already in the
 * server is wrapped in a VarBindRequestListenerSupport. The wrapper is recorded in supportTable
 * and its dotted OID string in listenerTable, so getOidValue, getTableVector and getSubidList can
 * reach it by the MBean's name. Delegate notifications then keep both tables in step as MBeans
 * come and go. Monitor and other notifications become varbind vectors that are handed by
 * reflection to the object set with setTrapHandler.
 */
package com.adventnet.adaptors.snmp;

import com.adventnet.adaptors.AbstractAdaptor;
import com.adventnet.services.monitor.TableMonitorNotification;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentRuntimeException;
import com.adventnet.snmp.snmp2.agent.AgentSnmpGroup;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.PduRequestHandler;
import com.adventnet.snmp.snmp2.agent.PropertyRegistrationListener;
import com.adventnet.snmp.snmp2.agent.RegistrationEvent;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.SnmpTrapService;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;
import com.adventnet.utils.jmx.Utilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.monitor.MonitorNotification;

/**
 * Implements NotificationFilter as well as NotificationListener so that every subscription can
 * pass this object as both listener and filter; the types vector therefore decides which
 * notifications reach processNotification.
 */
public class SnmpAdaptor 
extends AbstractAdaptor                                         
implements DynamicMBean, NotificationListener, NotificationFilter, RegistrationListener 
{

	/**
	 * Agent built by every constructor before initSnmpAdaptor runs; all SNMP settings and
	 * lifecycle calls go through it cast to SnmpAgent.
	 */
	private transient JMXSnmpAgent              sim  =   null;                               
	/**
	 * Attached to the agent as its PDU request listener in initSnmpAdaptor; registrationPerformed
	 * and unregisterModelMBeanImpl keep its OID routing in step with the registered MBeans.
	 */
	private transient PduRequestHandler         hdlr = null;        
	/**
	 * Starts as the name built from table in initSnmpAdaptor and is replaced by the name passed to
	 * preRegister when one is given.
	 */
	private ObjectName                       objectName  = null;                                    
	/**
	 * Key properties for the default ObjectName; the port key is always the string 8001, whatever
	 * port the agent uses.
	 */
	private Hashtable                           table       =   null;                               
	private transient MBeanServer               server      = null;                                
	private MBeanInfo                          mbeanInfo   =   null;                               
	/**
	 * Each listener subscription uses the current value as its handback string and then increments
	 * it, so every subscription gets a distinct handback.
	 */
	private int                                 handback    =   1;                                  
	/**
	 * Case-insensitive prefixes of accepted notification types; initializeFiltering seeds it with
	 * the empty prefix, which matches every type.
	 */
	private Vector                              types       =   null;                               
	private Integer                             debugLevel  =   null;                               
	/**
	 * Maps an MBean's name to the dotted OID string of its subtree; getOidRep converts it back,
	 * and unregisterModelMBeanImpl uses it to detach the handler.
	 */
	private Hashtable                           listenerTable = null;                               
	/**
	 * Maps the same names to their VarBindRequestListenerSupport wrappers, which answer GET
	 * requests and supply ModelMBeanInfo for trap varbinds.
	 */
	private Hashtable                           supportTable =null;                                 
	/**
	 * Created in preRegister from the registering server; builds the attribute varbinds that go
	 * into traps.
	 */
	private SnmpTrapHelper                      trapHelper  =  null;                                
	/**
	 * Created in preRegister only after the service has started, and registered under snmpgroupON;
	 * snmpGroupEnabled records whether that registration is in place.
	 */
	private SnmpGroup                           snmpgroup   = null;                                 
	private ObjectName                          snmpgroupON = null;                                 
	private boolean                             snmpGroupEnabled = false;                           
	/**
	 * Set to false when no server was known at construction, so registerForNotification could not
	 * subscribe; preRegister then subscribes to the delegate itself.
	 */
	private boolean                             notifFlag   = true;                                 
	/**
	 * OID of the varbind that carries the notification's message text, which processNotification
	 * appends to every trap body.
	 */
	private String                              oidValue = ".1.3.6.1.4.1.2162.10.3.1.3.3";          
	ModelMBeanAttributeInfo[]                   adss = null;
	private ModelMBeanNotificationInfo[]        ndss            = null;                                                                                     
  AgentSnmpGroup    grp =  null;                                                                                     
	private	String                              version = "1.0";
	/**
	 * Trap handler whose methods processNotification calls by reflection; wrappers receive the
	 * value current when they are registered.
	 */
	private Object                              th = null;                                                                                                  
  SnmpTrapService trapListener = null;
  /**
   * Copied into each wrapper at registration time, so a later setViewBasedAccess does not change
   * wrappers that already exist.
   */
  boolean viewBasedFlag = false;

	

	                                                    
	/**
	 * Uses the first MBean server found in the JVM, if any, and configures the adaptor for port
	 * 8001.
	 */
	public SnmpAdaptor()
	{
		// With no server found, server stays null; registerForNotification then sets notifFlag to
		// false and preRegister subscribes later.
		ArrayList arr = MBeanServerFactory.findMBeanServer(null);
		if(arr != null && arr.toArray().length > 0)
    {
			server = (MBeanServer)arr.toArray()[0];
		}
		sim=new JMXSnmpAgent(this);
		initSnmpAdaptor(8001);
	}

	                                                     
	/**
	 * Stores the port, creates the agent on it, then runs the shared initialisation with the same
	 * port.
	 */
	public SnmpAdaptor( int port )
	{
		ArrayList arr = MBeanServerFactory.findMBeanServer(null);
		if(arr != null && arr.toArray().length > 0)
    {
			server = (MBeanServer)arr.toArray()[0];
		}
		this.port=port;
		sim=new JMXSnmpAgent(port,this);
		initSnmpAdaptor(port);
	}

	                                                     
	/**
	 * Same as the int constructor; the Integer is unboxed when passed to initSnmpAdaptor.
	 */
	public SnmpAdaptor(Integer port )
	{
		ArrayList arr = MBeanServerFactory.findMBeanServer(null);
		if(arr != null && arr.toArray().length > 0)
    {
			server = (MBeanServer)arr.toArray()[0];
		}
		this.port=port;
		sim=new JMXSnmpAgent(port.intValue(),this);
		initSnmpAdaptor(port);
	}

	                                            
	/**
	 * Takes the given server as is, without looking one up, so delegate subscription in
	 * initSnmpAdaptor targets that server.
	 */
	public SnmpAdaptor(Integer port,MBeanServer server)
	{
		this.server=server;
		sim=new JMXSnmpAgent(port.intValue(),this);
		initSnmpAdaptor(port);
	}

	                                            
	/**
	 * The agent is configured from the named serialized file, while the adaptor's own port is set
	 * to 8001.
	 */
	public SnmpAdaptor(String serialfile )
	{
		ArrayList arr = MBeanServerFactory.findMBeanServer(null);
		if(arr != null && arr.toArray().length > 0)
    {
			server = (MBeanServer)arr.toArray()[0];
		}
		sim=new JMXSnmpAgent(serialfile,this);
		initSnmpAdaptor(8001);
	}

	/**
	 * Keeps the listener and also registers it with the agent.
	 */
	public void addTrapRequestListener(SnmpTrapService trapListener)
  {
    this.trapListener=trapListener;
    ((SnmpAgent)sim).addTrapRequestListener(trapListener);
  }

  /**
   * Accepts every PDU without looking at the password.
   */
  public boolean authenticatePDU(SnmpPDU pdu,String userpassword)
  {
    return true;
  }

	protected void bind()
	{
         
	}

	                              
	/**
	 * Stops the agent and reports the port; any exception from stopping is ignored.
	 */
	protected void destroyAdaptor()
	{
		try
    {
      ((SnmpAgent)sim).stopSnmpAgent();
			System.out.println("SNMP Adaptor Server stopped at port:"+
        "["+this.getPort()+"]");
		}
    catch(Exception ex)
    {

		}

		// Sets the agent as snmpgroup's property registration listener again, as
		// instantiateAdaptor does after a restart.
		if(snmpgroup!=null)
			snmpgroup.setPropertyRegistrationListener(sim);
	}


	                                                                                                   
	/**
	 * Leaves the filter empty, so isNotificationEnabled rejects every notification, including the
	 * delegate notifications that keep the tables current.
	 */
	public void disableAllTypes()
	{
		types.removeAllElements();
	}

	                                                                    
	/**
	 * Removes every enabled prefix that starts with s, ignoring case; for example, with types
	 * [jmx.monitor, jmx.attribute.change], disableType("jmx") removes both.
	 */
	public void disableType(String s)
	{
		if(s==null)
		{
			return;
		}
		for(int i=0; i < types.size(); i++)
		{
			if( ((String)types.elementAt(i)).toLowerCase().startsWith(s.toLowerCase()) )
			{
				types.removeElementAt(i);
				// Steps back so that the element shifted into slot i by the removal is checked
				// too.
				i--;
			}
		}
	}

	                                                                  
	public void enableAuthentication(boolean flag) 
	{
	}

	                                                                  
	public void  enableAuthorisation(boolean flag) throws UnsupportedOperationException
	{
	}

	                                                                    
	/**
	 * Adds s unless an enabled prefix already covers it; prefixes narrower than s are removed.
	 * With [jmx.monitor], enableType("jmx") removes jmx.monitor and adds jmx; with [""],
	 * enableType("jmx.x") adds nothing because the empty prefix covers it.
	 */
	public void enableType(String s )
	{
		if(s==null)
		{
			return;
		}
		boolean f=false;
		for( int i=0; i< types.size(); i++ )
		{
			String str = (String)types.elementAt(i);
			if(s.toLowerCase().startsWith(str.toLowerCase()))
			{
				f=true;
			}
			else if(str.toLowerCase().startsWith(s.toLowerCase()))
				{
				types.removeElementAt(i);
			}
		}
		if(f==false)
    {
			types.add(s);
		}
	}

	public ObjectName getAdaptorObjectName()
	{
		return objectName;
	}

                                                                                                                                                
	public String getAdaptorVersion()
	{
		return version;
	}

	                                                                         
	public Boolean getAsynchronousMode()
	{
		return new Boolean(((SnmpAgent)sim).getAsyncMode());
	}

	                                                                          
	/**
	 * Attribute reads, and the writes in setAttribute and setAttributes, are delegated to
	 * Utilities with this adaptor as the target.
	 */
	public Object getAttribute(String attribute)
		throws AttributeNotFoundException, MBeanException, ReflectionException

	{
		return Utilities.getAttribute(this, attribute);
	}

                                
	/**
	 * Builds the eleven attribute descriptors; State, Active, ObjectName and UpTime are read-only,
	 * and the rest are readable and writable.
	 */
	private  MBeanAttributeInfo[] getAttributes()                                    
	{
		MBeanAttributeInfo a[]=new MBeanAttributeInfo[11];

		a[0] = new MBeanAttributeInfo("SnmpVersion",
																  "java.lang.String",
																  "version_1(v1), version_2(v2c), version_3(v3)", true, true, false);
		a[1] = new MBeanAttributeInfo("Port",
																  "java.lang.Integer",
																  "Specifies the port number of the SNMP Agent.", true, true, false);

		a[2] = new MBeanAttributeInfo("State", "java.lang.Integer", "STARTING(0),STARTED(1),STOPPING(2),STOPPED(3)", true, false, false);
		a[3] = new MBeanAttributeInfo("Active", "java.lang.Boolean", "active(true), inactive(false)", true, false, false);
		a[4] = new MBeanAttributeInfo("ObjectName", "java.lang.String", "The objectname with which the SNMP Adaptor is registered with the server.", true, false, false);

		a[5]=new MBeanAttributeInfo("SnmpDebugLevel",
																"java.lang.Integer",
																"OFF(0), FATAL(1), CRITICAL(2), NON_CRITICAL(3)", true, true, false);

		a[6]=new MBeanAttributeInfo("MaximumThreads",
																"java.lang.Integer",
																"The number of threads to be started for asynchronous processing of snmp pdu", true, true, false);
		a[7]=new MBeanAttributeInfo("AsynchronousMode",
																"java.lang.Boolean",
																"Specifies whether the snmp agent processes the pdu asynchronously", true, true, false);

		a[8]=new MBeanAttributeInfo("UpTime",
																"java.lang.Long",
																"Specifies the up time of the agent", true, false, false);

		a[9]=new MBeanAttributeInfo("SerializeFileName",
																"java.lang.String",
																"The name of the serialized file which the SnmpAdaptor uses to configure the V3 settings.", true, true, false);


		a[10]=new MBeanAttributeInfo("SnmpGroupEnabled",
																"java.lang.Boolean",
																"Specifies whether this SnmpAgent is instrumented for "+
                                "RFC1213-MIB i.e the SnmpGroup mbean is registered with the server.", true, true, false);
		return a;
	}

	public AttributeList getAttributes(String[] attributes) 
	{
		return Utilities.getAttributes(this,attributes);
	}

	/**
	 * Advertises one constructor, with a null parameter array.
	 */
	private MBeanConstructorInfo[] getConstructors()
	{
		MBeanConstructorInfo[] a     =   new MBeanConstructorInfo[1];
		MBeanParameterInfo[]    b   =   null;
		a[0]                        =   new MBeanConstructorInfo(getClass().getName(), "DefaultConstructor", b);
		return a;
	}

	/**
	 * Returns the live vector, so a caller's changes to it alter filtering directly.
	 */
	public Vector getEnabledTypes()
	{
		return types;
	}

	/**
	 * Built once by makeMBeanInfo during initSnmpAdaptor.
	 */
	public MBeanInfo getMBeanInfo()
	{
		return mbeanInfo;
	}

	                               
	public Integer getMaximumThreads()
	{
		return new Integer(((SnmpAgent)sim).getMaxThreads());
	}

	public String getNotificationMessageOID()
  {
		return this.oidValue;
	}

                           
	private MBeanNotificationInfo[] getNotifications()
	{
		return null;
	}

	public String getObjectName()
	{
		return objectName.toString();
	}

	                                                              
	/**
	 * Turns the dotted string stored in listenerTable into an int array; returns null for a name
	 * with no entry.
	 */
	public int[] getOidRep(ObjectName oname)
	{
		Object obj = listenerTable.get(oname);

		if (obj!= null)
    {
			return utils.stringToIntArray((String)obj);
		}
    else
    {
			return null;
		}
	}

	                                                          
	/**
	 * Answers a single GET for oid by running it through the MBean's wrapper, as an SNMP request
	 * would be. The node id is 1 for tabular wrappers; otherwise it is the second-to-last subid,
	 * so for the subids {1,3,6,5,0} it is 5.
	 */
	public SnmpVar getOidValue(ObjectName oname,SnmpOID oid)
	{
		Object obj = supportTable.get(oname);
		// An unknown name gives SnmpNull rather than null.
		if (obj== null)
			return new SnmpNull();
		else
		{
			VarBindRequestListenerSupport support =(VarBindRequestListenerSupport)obj;
			int[] oids = oid.toIntArray();
			AgentNode node=null;
			if (support.tabular==true)
	            node=new AgentNode(null,null,1);
			else
				node=new AgentNode(null,null,oids[oids.length-2]);

			SnmpVarBind sb=null;      
			sb= new SnmpVarBind(oid, new SnmpNull());                                          
			SnmpPDU pdu = new SnmpPDU();
			// The event wraps an empty PDU; its varbind list is set to the one varbind so the
			// wrapper fills in that varbind's value.
			VarBindRequestEvent event = new VarBindRequestEvent(this,pdu);                 
			                                                                                                     
			Vector v = new Vector();
			v.addElement(sb);
			event.setVarBindList(v);
			// If processing throws, the exception is ignored and the varbind's current value,
			// which starts as SnmpNull, is returned.
			try
			{
				support.processGetRequest(sb,node,event);                                        
			}catch(Exception ex){};
			return sb.getVariable();
		}
	}

	/**
	 * Advertises three parameterless ACTION operations: startService, stopService and getUpTime.
	 */
	private MBeanOperationInfo[] getOperations()
	{
		MBeanOperationInfo[] a       =   new MBeanOperationInfo[3];
		MBeanParameterInfo[]    b   =   null;
		b = new MBeanParameterInfo[0];
		a[0]            =       new MBeanOperationInfo ("startService", "Start the SNMP agent",b,"void",MBeanOperationInfo.ACTION);
		b = new MBeanParameterInfo[0];
		a[1]            =       new MBeanOperationInfo ("stopService","Stop the SNMP agent" ,   b,"void",MBeanOperationInfo.ACTION);
		b = new MBeanParameterInfo[0];
		a[2]            =       new MBeanOperationInfo ("getUpTime","The Adaptor UpTime", b, "java.lang.Long", MBeanOperationInfo.ACTION);
		return a;
	}

	                                                                    
	/**
	 * Returns the agent itself, seen as a PropertyRegistrationListener; it is the same object
	 * given to snmpgroup.
	 */
	public PropertyRegistrationListener getPropertyRegistrationListener()
	{
		return (PropertyRegistrationListener)sim;
	}

	public String getProtocol()
  {
		return new String("SNMP");
	}

	public String[]  getReadCommunities()
	{
		return ((SnmpAgent)sim).getReadCommunities();
	}

	                                                     
	public String getSerializeFileName() 
	{
		return ((SnmpAgent)sim).getSerializeFileName();
	}

  public SnmpAgent getSnmpAgent()
  {
    return sim;
  }

	                    
	public Integer getSnmpDebugLevel() 
	{
		return new Integer(((SnmpAgent)sim).getDebugLevel());
	}

                                                                              
	/**
	 * Reflects the result of snmpgroup's registration in preRegister, or the value last set with
	 * setSnmpGroupEnabled.
	 */
	public Boolean getSnmpGroupEnabled()                                    
	{
		return new Boolean(snmpGroupEnabled);
	}

	                            
	public String getSnmpVersion() 
	{
		return ((SnmpAgent)sim).getSnmpVersion();
	}

	                                                                        
	/**
	 * Returns null for names with no wrapper; otherwise asks the wrapper for its subid list.
	 */
	public int[] getSubidList(ObjectName oname)
	{
		Object obj = supportTable.get(oname);
		if (obj== null)
			return null;
		else
			return ((VarBindRequestListenerSupport)obj).getSubidList();
	}

	                                              
 	/**
 	 * Returns the row list of the wrapper's table model. When the model is missing or empty and
 	 * the wrapper is tabular, a GET is first issued so the wrapper can fill it; non-tabular
 	 * wrappers then yield null.
 	 */
 	public Vector getTableVector(ObjectName oname)
	{
		Object obj = supportTable.get(oname);

		if (obj== null)
			return null;
		else
		{
			VarBindRequestListenerSupport support =(VarBindRequestListenerSupport)obj;
			 AgentTableModel insTable= support.insTable;
			 if (insTable == null || insTable.getTableElements().size() == 0)
			 {
					if(support.tabular == false)
				return null;

				// Targets column 1, instance {1,1} under the MBean's subtree OID, which is enough
				// to make the wrapper load its table.
				SnmpOID root= AgentUtil.getColumnarOid(getOidRep(oname), 1, new int[]{1,1});
				SnmpVarBind sb=null;      
				sb= new SnmpVarBind(root, new SnmpNull());
				                             
				SnmpPDU pdu = new SnmpPDU();
				VarBindRequestEvent event = new VarBindRequestEvent(this,pdu);
				                                                                                                     
				Vector v = new Vector();
				v.addElement(sb);
				event.setVarBindList(v);
				try
				{
					support.processGetRequest(sb,new AgentNode(null,null, 1),event);                                        
				}catch(Exception ex){};
				// Re-read after the request because processing may have created or replaced the
				// wrapper's table model.
				insTable= support.insTable;				
				if (insTable== null)                 
				{
					return null;
				}
			}
			return insTable.getTableElements();
		}
	}

    public Object getTrapHandler()
    {
        return th;
    }

    public Long getUpTime()
    {
        return new Long(((SnmpAgent)sim).getUpTime());
    }
	    
    public boolean getViewBasedAccess()
    {
	    return viewBasedFlag;
    }

        
    public String[] getWriteCommunities()
    {
        return ((SnmpAgent)sim).getWriteCommunities();
    }

	/**
	 * Shared setup for every constructor; it needs sim to exist already. The tables and types must
	 * be created before makeMBeanInfo, initializeFiltering and registerForNotification, because
	 * enableType reads types and delegate notifications may arrive as soon as the subscription
	 * exists.
	 */
	private void                                    initSnmpAdaptor(int port)

	{
		// Records the port in the superclass; the agent picks it up from there in
		// instantiateAdaptor.
		super.setPort(port);
		hdlr=new PduRequestHandler();
		((SnmpAgent)sim).setDebugLevel(1);
		debugLevel = new Integer(1);
		try
    {
			((SnmpAgent)sim).addSnmpPduRequestListener(hdlr);
		}
    catch(TooManyListenersException tooex )
    {
			System.err.println("Exception::"+tooex.getMessage());
		}
      // The group forwards registration events to this adaptor, which hands them to hdlr. Its
      // authentication listener is also attached to the agent.
      grp =  new com.adventnet.snmp.snmp2.agent.AgentSnmpGroup(sim);
      grp.addRegistrationListener(this);

      ((SnmpAgent)sim).addAuthenticationListener(grp.getAuthenticationListener());
		// Key properties for the default name; preRegister replaces that name when the server
		// supplies one.
		table =new Hashtable();
		table.put("type","adaptor");
		table.put("protocol","snmp");
		table.put("port","8001");
		    
		try
    {
			objectName=new ObjectName(null,table);
		}
    catch(Exception ex)
    {
      
		}
		try
    {
			// Fixed name under which snmpgroup is registered and recognised in
			// registerModelMBeanImpl and processNotification.
			snmpgroupON = new ObjectName("Adaptors:type=SNMPAdaptor,Name=SnmpGroup");
		}
    catch(Exception ex)
    {

		}
		types=new Vector();
		listenerTable = new Hashtable();
		supportTable=new Hashtable();

		makeMBeanInfo();
		initializeFiltering();
		registerForNotification();
	}

	/**
	 * The empty prefix matches every notification type, so all notifications are accepted until
	 * types are disabled.
	 */
	private void initializeFiltering()
	{
		enableType("");
	}

	                                         
	/**
	 * Pushes the superclass port into the agent and restarts it. Any failure becomes an
	 * InstantiationException with the message Bind Exception, which preRegister turns into
	 * AgentRuntimeException.
	 */
	protected void instantiateAdaptor() throws InstantiationException
	{
    try
    {
      ((SnmpAgent)sim).setPort(this.getPort());
      ((SnmpAgent)sim).restartSnmpAgent();
    }
    catch(Exception exp)
    {
      throw new InstantiationException("Bind Exception");
    }

		// snmpgroup exists only after a successful preRegister, so on a first start this step is
		// skipped.
		if(snmpgroup!=null)
    {
      snmpgroup.setPropertyRegistrationListener(sim);
    }
	}

	/**
	 * Calls a public method of the target chosen by the exact runtime classes of params, so a
	 * Vector argument only matches a method declared to take a Vector. Any failure, including a
	 * null target or a missing method, yields null.
	 */
	private  Object invoke(Object messageListener,
												 String methodName, Object params[], String sig[])
	{
		Object obj = null;

		try
    {
			Class objClass = messageListener.getClass();

			if (params != null)
			{
				Class myParam[] = new Class[params.length];
				for (int i = 0; i < params.length; i++)
					myParam[i] = params[i].getClass();
				Method meth = objClass.getMethod(methodName, myParam);
				obj = meth.invoke(messageListener, params);
			}else
      {
				Class myParam[] = new Class[0];
				Method meth = objClass.getMethod(methodName, myParam);
				obj = meth.invoke(messageListener, params);
			}
		}catch(Exception excp){return null;}

		return obj;
	}

	                                                                                            
	/**
	 * Operation calls from the MBean server are delegated to Utilities with this adaptor as the
	 * target.
	 */
	public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException, ReflectionException
	{
		return Utilities.invoke(this,operationName,params,signature);
	}

	                                                             
	public boolean isNotificationEnabled(Notification notification)
  {
		return isNotificationEnabled(notification,null,null);
	}

	/**
	 * Accepts a notification when its type starts with any enabled prefix, ignoring case; with
	 * types [jmx.mbean], the type JMX.MBean.registered passes. A null notification is rejected,
	 * and listener and handback play no part.
	 */
	public boolean isNotificationEnabled(Notification notification, NotificationListener listener, Object handback)                                  
	{
		if(notification==null)
    {
			return false;
		}

		String s = notification.getType();
		for( int i=0; i< types.size(); i++ )
		{
			String str = (String)types.elementAt(i);
			if(s.toLowerCase().startsWith(str.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Combines the attribute, constructor, operation and notification descriptors into the info
	 * returned by getMBeanInfo.
	 */
	private void                                        makeMBeanInfo()
	{
		String name     =   getClass() .getName(); //This class
		mbeanInfo           =   new MBeanInfo           (name,
																										 "This mbean acts as a JMX adaptor for SNMP protocol",
																										 getAttributes(),
																										 getConstructors(),
																										 getOperations(),
																										 getNotifications());

	}
	/**
	 * Stops the agent once the adaptor has left the server.
	 */
	public void postDeregister() 
	{
		((SnmpAgent)sim).stopSnmpAgent();
	}

  public void postRegister(Boolean value)
  {
	}

	public void preDeregister() throws Exception 
	{
	}

	                                        
	/**
	 * Runs in this order: store the server, create the trap helper, subscribe to the delegate if
	 * the constructor could not, wrap existing model MBeans, adopt the given name and port, start
	 * the service, then register snmpgroup. When obj is null it returns the default name and does
	 * not reach the start or snmpgroup steps.
	 */
	public ObjectName preRegister(MBeanServer server,
																ObjectName obj) throws Exception
	{
		this.server = server;
		trapHelper  = new SnmpTrapHelper(server);

		// false means no server was known at construction, so the delegate subscription is made
		// here instead.
		if (notifFlag == false)
		{
			try
      {
				server.addNotificationListener(
					new ObjectName("JMImplementation:type=MBeanServerDelegate"),
					this, this, Integer.toString(handback++));                             
			}
			catch (Exception e) {}
		}

		try
    {

			// Queries every MBean and wraps those whose info is ModelMBeanInfo; an exception
			// anywhere ends the scan silently.
			Set registeredModelMBeanNames = server.queryMBeans(new ObjectName("*:*"),null);
      Object[] arr = registeredModelMBeanNames.toArray();
			for(int i=0; i< arr.length ;i++)
      {
				Object modelMBeanName = arr[i];
        if(server.getMBeanInfo(((ObjectInstance)modelMBeanName).getObjectName()) instanceof javax.management.modelmbean.ModelMBeanInfo)
        {
					registerModelMBeanImpl(((ObjectInstance)modelMBeanName));
				}
			}
		}
    catch(Exception ex)
    {
		}

		if(obj== null)
    {
			return objectName;
		}

		objectName=obj;                                 

		// A numeric port key overrides the port; for example, port=8161 in the name makes the
		// service start on 8161.
		String portStr = objectName.getKeyProperty("port");

		int portInt = -1;


		try
    {
			if(portStr != null)
      {
				portInt = Integer.parseInt(portStr);
        port = portInt;
			}
			                                                                      

			// Starts the service through the superclass; a failure here is sorted by type in the
			// catch below.
			super.startService();                                                         

			System.out.println("SNMP Adaptor started at port:"+
												 "["+port+"]");
		}
    catch(Exception ex)
    {
			// A non-numeric port is reported and registration gets null, unless a later check
			// throws instead.
			if(ex instanceof NumberFormatException)
      {
				System.out.println("Invalid SNMP port number "+portStr);
			}
			if(ex instanceof AgentRuntimeException)
      {
				throw new AgentRuntimeException();
			}
			if(ex instanceof InstantiationException)
      {
				// The bind failure raised by instantiateAdaptor is passed on as
				// AgentRuntimeException.
				if(((InstantiationException)ex).getMessage().equals("Bind Exception"))
        {
					throw new AgentRuntimeException();
        }
			}
			return null;
		}
                                                                                        

		// Created only after a successful start. If its registration fails, the adaptor still
		// registers with snmpGroupEnabled false.
		snmpgroup= new SnmpGroup(sim,this);
		try
    {
			server.registerMBean(snmpgroup,snmpgroupON);                                      
		}
    catch(Exception ex)
    {
      snmpGroupEnabled = false;
      return objectName;
		}
		snmpGroupEnabled =true;
		return objectName;
	}

	/**
	 * Blocks the calling thread on this object's monitor until notify or interrupt; an interrupt
	 * simply ends the wait.
	 */
	protected void processClientRequests()
	{
		try
    {
			synchronized (this)
      {
				wait();
			}
		}
    catch (java.lang.InterruptedException e)
    {
		}
	}

	                                             
	/**
	 * Routes by notification kind. Server notifications maintain the tables; monitor,
	 * table-monitor and other notifications become trap bodies, each ending with the message
	 * varbind built first. Any exception ends processing silently.
	 */
	public void processNotification(Notification notification, Object handBack)
	{
		try
    {
      // type 4 is the octet string type
      SnmpVar sv = SnmpVar.createVariable((notification.getMessage()),
                                    SnmpAPI.STRING);

      // Pairs the message text with the configurable OID from getNotificationMessageOID.
      SnmpVarBind varBind = new SnmpVarBind(new SnmpOID(
        getNotificationMessageOID()),sv);


      if(notification instanceof MBeanServerNotification)
      {
        ObjectName objName = ((MBeanServerNotification)notification).getMBeanName();
        // A newly registered MBean also gets this adaptor as a listener, so its own notifications
        // come back through this method.
        if (notification.getType().toLowerCase().equals("jmx.mbean.registered"))  
				{
          registerForNotification(objName);
        }
        // Unregistration drops the MBean's entries and detaches its OID from hdlr.
        if(notification.getType().equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION))
        {
          unregisterModelMBeanImpl(objName);
        }

        else if(notification.getType().equals(MBeanServerNotification.REGISTRATION_NOTIFICATION))
        {
          // The first matching instance is wrapped when it is a model MBean or snmpgroup itself;
          // for snmpgroup only its fixed OID is recorded.
          Set set = server.queryMBeans(objName,null);
          Object obj = set.toArray()[0]; 
          if(server.getMBeanInfo(objName) instanceof javax.management.modelmbean.ModelMBeanInfo || ((javax.management.ObjectInstance)obj).getObjectName().equals(snmpgroupON))
          {  
            registerModelMBeanImpl((javax.management.ObjectInstance)obj);
          }
        }
			}else if(notification instanceof MonitorNotification)
      {
				// For monitor notifications the MBean name comes from a source ObjectName in
				// Hashtable user data, or from the observed object otherwise.
				MonitorNotification mNot = (MonitorNotification)notification;
				String childRep = mNot.getObservedObject().toString();

				Object obj=null;
				ObjectName mbeanName = null;     
				Object uData = mNot.getUserData();
				if(uData != null)
        {
					if(uData instanceof Hashtable)
          {        
							Object obName = ((Hashtable)uData).get("source");
							if(obName != null && obName instanceof ObjectName)
							{ 
								mbeanName = (ObjectName)obName;
							}
              else
              {
								mbeanName = mNot.getObservedObject();
							}
					}
          else
          {
						mbeanName = mNot.getObservedObject();
					}
				}
        else
        {
					mbeanName = mNot.getObservedObject();        
				}
				// Without a Name key the notification is dropped; otherwise the name with its
				// first letter lowercased becomes the handler method, so a Name of CpuHigh calls
				// cpuHigh(Vector).
				String name = mbeanName.getKeyProperty("Name");
        if(name == null)
        {
          return;
        }
				String firstChar =  String.valueOf(name.charAt(0)).toLowerCase();
				String abstractAttributeName = firstChar + name.substring(1);
				String attrib  = mNot.getObservedAttribute();

				// Looked up by the observed object's string form; with no wrapper found, the
				// helper builds the varbind without ModelMBeanInfo.
				obj = supportTable.get(childRep);   


				ModelMBeanInfo info = null;
				if(obj != null)
        {
					VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)obj;
					info = sup.getModelMBeanInfo();
				}	
        SnmpVarBind vb=null;                                            

        if(info != null)
        {
					vb = trapHelper.getVarBind(childRep,null,attrib,info);                                          
				}else
        {
					vb = trapHelper.getVarBind(childRep,null,attrib);                                          
				}
				// The body holds the attribute varbind when one was built, followed by the message
				// varbind.
				Vector body = new Vector();
        if(vb != null)
				{
					body.addElement(vb);
				}
				body.addElement(varBind);

        String eventName = String.valueOf(abstractAttributeName.charAt(0)).toLowerCase();
        String eventMethodName = eventName + abstractAttributeName.substring(1);
        invoke(th,eventMethodName,new Object[] {body}, new String[] {body.getClass().getName()});
        return ;
			} else if ( notification instanceof TableMonitorNotification)
		    {
						// Table monitor notifications need Hashtable user data keyed by Object[]
						// row indexes; the loop keeps only the last entry enumerated, and any
						// other user data ends processing without a trap.
						TableMonitorNotification mNot =(TableMonitorNotification)notification;

						Object userData = mNot.getUserData();
						String childRep = mNot.getObservedObject().toString();
						Object[] instanceObject = null; 
						Object actualValue=null;

						if (userData instanceof Hashtable)
						{
							Hashtable hashtable = (Hashtable)userData;
                            if (hashtable != null )
                            {
																Enumeration keys=hashtable.keys();
																while(keys.hasMoreElements())
																{
																	 instanceObject=(Object[] )keys.nextElement();
																	 actualValue=hashtable.get(instanceObject);
																}
                            }
						} else
						{
							return;
						}
						String attribute = mNot.getObservedColumnName();

						Object obj = supportTable.get(childRep);  
						

						ModelMBeanInfo info = null;
						if(obj != null)
						{
							VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)obj;
							info = sup.getModelMBeanInfo();
						}	
                       SnmpVarBind vb=null;                  

								if(info != null)
								{
									vb = trapHelper.getVarBind(childRep,attribute, instanceObject,actualValue,info);                                                
								}else
								{
										 vb = trapHelper.getVarBind(childRep,attribute, instanceObject,actualValue);                                                
								}    
						Vector body = new Vector();
						if(vb != null)
						{
								body.addElement(vb);
						}
						body.addElement(varBind);

						// The notification source gives the MBean name, unless the user data names
						// a source ObjectName instead.
						ObjectName mbeanName = (ObjectName)mNot.getSource();
						if(userData != null)
						{        
							if(userData instanceof Hashtable)
							{
									Hashtable table = (Hashtable)userData;
									Object obName = table.get("source");
									if(obName != null && obName instanceof ObjectName)
									{ 
										mbeanName = (ObjectName)obName;
									}
							}
						}

                        // As in the monitor branch, the Name key with its first letter lowercased
                        // selects the handler method, so TableAlarm calls tableAlarm(Vector).
                        String name = mbeanName.getKeyProperty("Name");
                        String firstChar =  String.valueOf(name.charAt(0)).toLowerCase();
                        String abstractAttributeName = firstChar + name.substring(1);
						invoke(th,abstractAttributeName,new Object[] {body}, new String[] {body.getClass().getName()});
						return ;

		 }

    else
    {

      // Other notifications carry their data in the user data: a Hashtable describes one row, a
      // List describes single varbinds, and anything else yields a trap that holds only the
      // message.
      Object obj=notification.getUserData();
        
        if(obj instanceof Hashtable)
        {
            Hashtable table = (Hashtable)obj;
            String sourceRep = (String)table.get("source");
            // Without a source entry, the notification source's string form identifies the
            // wrapper.
            if(sourceRep == null)
						{
							sourceRep = notification.getSource().toString();
						}
            Object[] instances = (Object[])table.get("indexObjects");
            Vector columnVector = (Vector)table.get("columnNames");
            int                 columnCount = columnVector.size();       
            Vector                               body  = new Vector();

						try{
                    for(int i=0; i < columnCount; i++)
                       {

                            Object colobj = supportTable.get(sourceRep);
                            ModelMBeanInfo info = null;
                            if(colobj != null)
                            {
                                VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)colobj;
                                info = sup.getModelMBeanInfo();
                            }
                            SnmpVarBind vb=null;

                            if(info != null)
                            {
                              vb = trapHelper.getVarBind(sourceRep,null,(String)columnVector.elementAt(i),instances,info);
                            }
                            else
                            {
                              vb = trapHelper.getVarBind(sourceRep,null,(String)columnVector.elementAt(i),instances);
                            }
                            if(vb != null)
                            {
                                body.addElement(vb);
                            }
                                 // The message varbind is added inside the loop, after each
                                 // column's varbind, so columns A and B give [A, msg, B, msg].
                                 body.addElement(varBind);
							}
							// The handler method is the notification type with its first letter
							// lowercased, so a type of LinkDown calls linkDown(Vector); any
							// Throwable is swallowed.
							String name = notification.getType();
							String firstChar =  String.valueOf(name.charAt(0)).toLowerCase();
							String abstractAttributeName = firstChar + name.substring(1);
							invoke(th,abstractAttributeName,new Object[] {body}, new String[] {body.getClass().getName()});
						}catch(Throwable ex)
            {
              

            }
                return;
			    }else if(obj instanceof List)
          {
                // Each list element is a Hashtable with source, attribute, value and optional
                // indexObjects; elements without a source are skipped, and indexObjects selects
                // the columnar form of createVarBind.
                List list = (List)obj;
                Vector v = new Vector();
				int size = list.size();
				for(int i = 0; i < size; i++)
                    {
                      Hashtable table = (Hashtable)list.get(i);
                      String sourceRep = (String)table.get("source");

					  if(sourceRep != null)
					  {
							String attribute = (String)table.get("attribute");
							Object value = table.get("value");
                            Object[] instanceObject = (Object[])table.get("indexObjects");
                            
                            if(instanceObject != null)
                            {
                                Object colobj = supportTable.get(sourceRep);
                                ModelMBeanInfo info = null;
								if(colobj != null)
                                { 
                                    VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)colobj;
                                    info = sup.getModelMBeanInfo();
								}
                                SnmpVarBind vb=null;  
                                    
								if(info != null)
                                {
                                     vb = trapHelper.createVarBind(sourceRep,null,attribute,instanceObject, info, value);

								}else
								{
                                     vb = trapHelper.createVarBind(sourceRep,null,attribute,instanceObject,value);
								}
								if(vb != null)
                                {
                                    v.addElement(vb);
								}
							}else
							{
                              
                                Object colobj = supportTable.get(sourceRep);
                                ModelMBeanInfo info = null;
								if(colobj != null)
                                {
                                  VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)colobj;
                                   info = sup.getModelMBeanInfo();
								}
                                SnmpVarBind vb=null;  
                                if(info != null)
                                {
                                    vb = trapHelper.createVarBind(sourceRep,null,attribute,  info,value);
								}else
								{
                                    vb = trapHelper.createVarBind(sourceRep,null,attribute,value);                                          
								}
								if(vb != null)
                                {
                                    v.addElement(vb);
								}
                            }
                        }
                    }       
                                    
                  // The message varbind goes last, and the trap handler's sendSNMPTrap(Vector,
                  // String) receives the list and the notification type.
                  v.addElement(varBind);
                  Class myParam[] = new Class[2];
                  String methodName="sendSNMPTrap"; 	
	              myParam[0] = v.getClass();                                      
                  String repName = notification.getType();
	              myParam[1] = repName.getClass();
	              Class objClass = th.getClass();            
	              Method meth = objClass.getMethod(methodName,myParam);

	              Object objParam[] = new Object[2];
	              objParam[0] = v;
	              objParam[1] = repName;
	                                            
				  meth.invoke(th,objParam);
                  return;                                                                                                                                                       
                        
				}
                // Any other user data, null included, sends a trap whose body holds only the
                // message varbind.
                Vector body = new Vector();
                body.addElement(varBind);

                Class myParam[] = new Class[2];
                String methodName="sendSNMPTrap"; 	
	            myParam[0] = body.getClass();                                      
                String repName = notification.getType();
	            myParam[1] = repName.getClass();
	            Class objClass = th.getClass();            
	            Method meth = objClass.getMethod(methodName,myParam);

	            Object objParam[] = new Object[2];
	            objParam[0] = body;
	            objParam[1] = repName;                                                                         
 			    meth.invoke(th,objParam);                                                                      
    }
		}catch(Exception e){}                            
	}

    /**
     * Reports every request as handled without looking at it.
     */
    public boolean processSnmpRequest(SnmpSession ss, SnmpPDU req, int protocol)
    {
        return true;
    }

    /**
     * Subscribes to the server delegate with this object as listener and filter, so registration
     * tracking only works while the enabled types admit the delegate's notification types.
     */
    private void registerForNotification()
    {
        try
        {
            if( server  !=  null )
            {
                server.addNotificationListener( new ObjectName( "JMImplementation:type=MBeanServerDelegate" ), this, this, Integer.toString( handback++ ) );                             
            }
            else
            {
                notifFlag = false;
            }
        }
        catch (Exception  ex )
        {           
        }
    }

		/**
		 * Subscribes to the first MBean matching the name; failures are ignored, and each call
		 * consumes a new handback value.
		 */
		private void registerForNotification(ObjectName fname)
		{
			Object[] arr = server.queryMBeans(fname,null).toArray();
			if(arr != null && arr.length > 0)
			{
				try
				{
					ObjectName objName = ((ObjectInstance)arr[0]).getObjectName();
					server.addNotificationListener(objName,this,this,Integer.toString(handback++));
				}
				catch(Exception ex)
				{
				}
			}
		}

		/**
		 * Registers a wrapper built elsewhere under a string module name. Unlike the private
		 * overload, it also sends hdlr a modify registration event for the wrapper's OID straight
		 * away. Wrappers without an OID are ignored.
		 */
		public void  registerModelMBeanImpl(VarBindRequestListenerSupport modelMBeanName,String moduleName ) throws Exception
		{
			modelMBeanName.setTrapHandler(th);
            modelMBeanName.setViewBasedFlag(viewBasedFlag);
			int[] oidrep=modelMBeanName.getOidRep();

			if(oidrep != null)
			{
				listenerTable.put(moduleName,utils.intArrayToString(oidrep));       
				supportTable.put(moduleName,modelMBeanName);                                
				((SimpleRequestHandler)modelMBeanName).addRegistrationListener(this);	
                registrationPerformed(new RegistrationEvent(modelMBeanName,utils.intArrayToString(oidrep),modelMBeanName.getSubidList(),"modify"));
			}
		}

	                                                                
	/**
	 * Wraps a registered model MBean. snmpgroup gets only its fixed OID string in listenerTable
	 * and no wrapper, so getOidValue returns SnmpNull for it; wrappers without an OID are not
	 * recorded.
	 */
	private void  registerModelMBeanImpl(                                                          
		ObjectInstance                                       modelMBeanName) throws Exception
	{
		ObjectName                                  objname         =   null;                               

		objname = modelMBeanName.getObjectName();
		if(objname.equals(snmpgroupON))
		{
			listenerTable.put(snmpgroupON,  ".1.3.6.1.2.1.11");                 
			return;
		}
		VarBindRequestListenerSupport               sup             =   null;
		sup                         =   new VarBindRequestListenerSupport(server,modelMBeanName);     
		sup.setTrapHandler(th);
		sup.setViewBasedFlag(viewBasedFlag);
		int[] oidrep=sup.getOidRep();
		if(oidrep==null)
		{
			return;
		}
		listenerTable.put(modelMBeanName.getObjectName(), utils.intArrayToString(oidrep));       
		supportTable.put(modelMBeanName.getObjectName(), sup);                                
		((SimpleRequestHandler)sup).addRegistrationListener(this);
	}

	/**
	 * Forwards events from grp and from the wrappers to the PDU handler.
	 */
	public void     registrationPerformed   (RegistrationEvent event)
	{
        
		hdlr.registrationPerformed(event);
	}

	                                                                                                                                             
	public synchronized void sendResponse(SnmpPDU pdu) throws SnmpException 
	{
	}

	public void setAsynchronousMode(Boolean asynchronousMode) 
	{
		((SnmpAgent)sim).setAsyncMode(asynchronousMode);
	}

	                                                                          
	public void setAttribute(Attribute attribute) 
  throws AttributeNotFoundException,
             InvalidAttributeValueException, MBeanException,
             ReflectionException 
	{
		Utilities.setAttribute(this, attribute);
	}

	                                                                          
	public AttributeList setAttributes(AttributeList attributes) 
	{
		return Utilities.setAttributes(this, attributes);
	}

	                               
	/**
	 * A null value leaves the agent's thread count as it is.
	 */
	public void setMaximumThreads(Integer maxT)
	{
		if(maxT!=null)
    {
			((SnmpAgent)sim).setMaxThreads(maxT);
		}

	}  
	public void setNotificationMessageOID(String messageOID) 
  {
		this.oidValue = messageOID;

	}                      

	/**
	 * Only the superclass value changes here; the agent takes the new port when instantiateAdaptor
	 * runs.
	 */
	public void setPort(Integer port)throws Exception
	{
			super.setPort(port);
	}                                      

	public void setReadCommunities(String[]  rc)
	{
		((SnmpAgent)sim).setReadCommunities(rc);
	}

	                                                     
	/**
	 * Does nothing when the name equals the current one, or is the string null in any case; an
	 * SnmpException from the agent is rethrown as a plain Exception with the same message.
	 */
	public void setSerializeFileName(String fileName)  throws Exception
	{
		if(  (( getSerializeFileName() != null && getSerializeFileName().equals(fileName))) || fileName.toLowerCase().equals("null"))
    {                               
			return;
		}
		try
		{ 
			((SnmpAgent)sim).setSerializeFileName(fileName);
		}
    catch(SnmpException ex)
    {
			throw new Exception(ex.getMessage());
		}
	}

                    
	public void setSnmpDebugLevel(Integer snmpDebugLevel) 
	{
		((SnmpAgent)sim).setDebugLevel(snmpDebugLevel);
	}

                                                                              
	/**
	 * Registers or unregisters snmpgroup only when the state actually changes; server errors are
	 * ignored, and the flag still takes the requested value.
	 */
	public void setSnmpGroupEnabled(Boolean flag)                                          
  {
		boolean enabled = flag.booleanValue();

		try
    {

			if (enabled == true)
			{
				if (snmpGroupEnabled == false)  
                    server.registerMBean(snmpgroup,  snmpgroupON);
			}
			else
      {
				        
				if (snmpGroupEnabled == true)  
					server.unregisterMBean(snmpgroupON);

			}
		}
    catch(Exception ex)
    {

		}
		snmpGroupEnabled = enabled;                                                   
  }

	public void setSnmpVersion(String st) 
	{
		((SnmpAgent)sim).setSnmpVersion(st);
	}

    public void setSnmpVersion(String st,boolean saveToFlash)                                          
	{
       ((SnmpAgent)sim).setSnmpVersion(st,saveToFlash);
	}

    /**
     * Used by processNotification at once; wrappers receive the new handler only when they are
     * registered after this call.
     */
    public void setTrapHandler(Object obj)
    {
        this.th=obj;
    }

	public void setTrapSourceDefault(boolean value)
	{
		((SnmpAgent)sim).setTrapSourceDefault(value);
	}
    /**
     * Affects only wrappers registered after this call.
     */
    public void setViewBasedAccess(boolean value)
    {
	    this.viewBasedFlag = value;
    }

	                          
	public void setWriteCommunities(String[] wc)
	{
		((SnmpAgent)sim).setWriteCommunities(wc);
	}

	protected void unbind()
	{
	}

	/**
	 * Reads the OID string before removing the entries, because hdlr needs it to detach the
	 * listener; then both tables drop the name.
	 */
	private void  unregisterModelMBeanImpl(                                                       
		ObjectName snmpModelMBeanName) throws Exception
	{
		String abs = (String)listenerTable.get(snmpModelMBeanName);
		hdlr.removeVarBindRequestListener(abs);
		listenerTable.remove(snmpModelMBeanName);
		supportTable.remove(snmpModelMBeanName);
	}
}
