package com.adventnet.services.proxy;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.utils.agent.utils;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;

/**
 * Handles the incoming TRAP PDUs (SNMPv1 and SNMPv2 traps)
 * And forwards them to the JMX user as JMX notifications.
 */
public class TrapListenerAndForwarder extends NotificationBroadcasterSupport
	implements SnmpClient{

	private MBeanServer server = null;	

	private JmxProxy proxy = null;

	private int port;

	private SnmpAPI api;

	private SnmpSession session;

	long seq = 0;

	/**
	 * These fields are scratch state written while searching MBeans in getAttributeDetails.
	 * getDefinedNotificationTypeForTraps later reads minfo, so it sees whichever MBean was
	 * inspected last.
	 */
	ObjectName mbeanObject = null;

	ModelMBeanInfo minfo = null;

	String indexNames[] = null;

	MBeanAttributeInfo mBeanAttrInfo[] = null;

	ModelMBeanAttributeInfo modelMBeanAttrInfo[] = null;

	boolean tabular = false;

	int count = 0;

	Object indexVal[]  = null;

	/** Default Constructor */
	public TrapListenerAndForwarder() {
	}

	/**
	 * Parameterized constructor
	 * @param proxy - JMX SNMP Proxy that uses the agent
	 * @param server - MBean Server	
	 * @param port - Readport for Trap-Listener
	 */	
	public TrapListenerAndForwarder(JmxProxy proxy, MBeanServer server, int port) {
		this.server = server;
		this.proxy = proxy;
		this.port = port;
		listenForTrapPDU();
	}

	/**
	 * This method callback method is called by java SNMP API.
	 * communityname is ignored, since we have a proxy 
	 * @param pdu - SnmpPDU as a parameter.
	 * @param pvt - Community string or Context string
	 * @return boolean - true if the incoming PDU is a trap (v1 or v2) <BR>
	 * False otherwise
	 */
	public boolean authenticate(SnmpPDU pdu, String pvt) {
		// The community or context string is not checked, so every v1 or v2 trap is accepted.
		byte command = pdu.getCommand();
		// -92 (0xA4) is the v1 trap PDU, -89 (0xA7) the v2 trap PDU
		if ( (command == -92) || (command == -89) )
			return true;
		return false;
	}

	/**
	 * This is the callback method that is called by Snmp Api
	 * The received pdu is converted into a JMX notification and
	 * sent through the MBeanServerDelegate.
	 * @param sess - the session that received the pdu
	 * @param pdu - the received pdu
	 * @param reqid - the request id
	 * @return boolean - always true
	 */
	public boolean callback(SnmpSession sess, SnmpPDU pdu, int reqid ) {
		Notification notif = convertTrapToNotif(pdu);
		Object[] notifAsParams = new Object[1];
		notifAsParams[0] = notif;

		String[] signature = new String[1];
		signature[0]="javax.management.Notification";
		try{
			// The notification is emitted through the MBeanServerDelegate, so it reaches listeners
			// registered on the delegate. A failure is only printed, and the callback still
			// returns true.
			server.invoke(new ObjectName( "JMImplementation:type=MBeanServerDelegate" ), "sendNotification", notifAsParams, signature);

		}catch(Exception e){e.printStackTrace();}
	
		return true;
	}

	private void closeTheAPIAndSession() {
		if ( session != null) {
			session.close();
			// Wait up to 50 × 20 ms = 1 s for the session to stop. An interrupt just moves on to
			// the next poll.
			for (int i=0; i < 50 ; i++) {
				try {
					if ( session.isAlive()) {
						Thread.sleep(20);
					}
					else {
						session = null;
						break;
					}
				}
				catch (InterruptedException ie) {}
			}
		}
		if ( api != null) {
			SnmpSession snmpSess = null;
			// This closes every session the API still lists, including any not created here.
			Vector vect = api.getSessionList();
			for ( int i=0; i < vect.size(); i++ ) {
				snmpSess = (SnmpSession) vect.elementAt(i);
				snmpSess.close();
				for (int i1=0; i1 < 50 ; i1++) {
					try {
						if ( snmpSess.isAlive()) {
							Thread.sleep(20);
						}
						else {
							snmpSess = null;
							break;
						}
					}
					catch (InterruptedException ie) {}
				}
			}
		}
		if (api == null)
			return;
		api.close();
		for (int i=0; i < 50 ; i++) {
			try {
				if ( api.isAlive()) {
					Thread.sleep(20);
				}
				else {
					api = null;
					break;
				}
			}
			catch (InterruptedException ie) {}
		}
		// The reference is cleared even if the API is still alive after the 1 s wait.
		api = null;
	}

	/**
	 * Utility method to convert int index to Object[] 
	 */
	public Object[] convertInstToObjectArray(int instValue[]) {
		// Each int index is boxed as an Integer without any type conversion.
		Object objArray[] = new Object[instValue.length];
		for (int i=0; i < instValue.length; i++) {
			objArray[i] = new Integer(instValue[i]);
		}
		return objArray;
	}

	/**
	 * Utility method to convert int index to Object[] 
	 * The actual Object type is deducted from the type of 
	 * the ModelMBean Attribute.
	 */
	private Object[] convertInstToObjectArray(int instValue[], 
	String indexNames[], Descriptor moduleDesc)
	throws Exception {
		Object objArray[] = null;
		// The number of descriptor fields is only an upper bound on the column number. Non-column
		// fields also count, so absent columnAttributeN entries are skipped by the null check.
		int attrCountUnderTabularMbean =  moduleDesc.getFieldNames().length;
		SnmpVar oidIndices[] = null;
		boolean statics[] = null;
		// An index name with no matching column keeps type 0 and is not marked IMPLIED.
		byte types[] = new byte[indexNames.length];
		boolean isImplied = false;
		statics = new boolean[indexNames.length];
		for ( int i=0; i< indexNames.length; i++) {
			for (int j=0; j < attrCountUnderTabularMbean; j++)
			{
				Descriptor attrAsDescriptor = null;
				String attrInd = "columnAttribute"+(j+1);
				attrAsDescriptor = (Descriptor) moduleDesc.getFieldValue(attrInd);
				if(attrAsDescriptor != null) {
					ObjectName oname =
						new ObjectName( ":"+(String)((Descriptor)(attrAsDescriptor).getFieldValue("protocolMap")).getFieldValue("SNMP"));
					if (((String)(attrAsDescriptor.getFieldValue("name"))).equals(indexNames[i])) {
						types[i] = convertToSnmpType(oname.getKeyProperty("type"));
						if (oname.getKeyProperty("type").startsWith("IMPLIED ")){
							statics[i] = true;
							isImplied = true;
							break;
						} else { 
							statics[i] = false;
							break;
						}
					}
				}
			}
		}
		// The statics array is passed only when at least one index column is declared IMPLIED.
		if (isImplied) {
			oidIndices = AgentUtil.resolveIndex(instValue, types, statics);
		} else {
			oidIndices = AgentUtil.resolveIndex(instValue, types);
		}
		if (oidIndices == null) {
			// No resolvable index is reported through AgentUtil.throwBadValue.
			AgentUtil.throwBadValue("Rowstatus");
		}
		objArray = new Object[oidIndices.length];
		for (int i=0; i < objArray.length ; i++) {
			objArray[i] = oidIndices[i].getVarObject();
		}
		return objArray;
	}

	/**
	 * Maps the SNMP syntax name of an attribute to its ASN.1 type tag.
	 */
	private byte convertToSnmpType(String attrType) {
		// The endsWith tests also accept prefixed syntaxes such as "IMPLIED INTEGER". The equals
		// tests below accept only exact names, so "IMPLIED Gauge32" falls through to 5.
		if ((attrType.endsWith("INTEGER")) || (attrType.endsWith("Integer32")) 
		|| (attrType.endsWith("RowStatus"))
		) {
			return 2;
		} else 
		if ((attrType.endsWith("DisplayString")) || (attrType.endsWith("OCTET STRING")) 
			|| (attrType.equals("DateAndTime"))) {
			return 4;
		} else 
		if ((attrType.equals("Unsigned32")) || (attrType.equals("Gauge32")) 
			|| (attrType.equals("Gauge"))) {
			return 66;
		}  else 
		if (attrType.endsWith("OBJECT IDENTIFIER")) {
			return 6;
		}
		else if (attrType.endsWith("IpAddress")) {
			return 64;
		}
		else if ( attrType.endsWith("NetworkAddress") ) {   
			return 64;
		}
		else if (attrType.endsWith("Counter64")) {
			return 70;
		} 
		// An unknown syntax maps to 5, the ASN.1 NULL tag.
		return 5;
	}

	/**
	 * This is the utility method used to convert the received Trap PDU
	 * into JMX Notification. The notification is send through the 
	 * Proxy mbeanserver that was passed as an argument to constructor.
	 * @param pdu - The Snmp Trap PDU
	 * @return Notification - JMX Notification to be sent.
	 */
	private Notification convertTrapToNotif(SnmpPDU pdu) {
		Vector varbinds = pdu.getVariableBindings();
		String tmpOID = null;
		String oidStr = null;
		String message = "Notification";

		Vector list = new Vector();
		Hashtable table = null;

		for (int i=0; i < varbinds.size() ; i++) {
			SnmpVarBind varbind = (SnmpVarBind) varbinds.elementAt(i);
			tmpOID = varbind.getObjectID().toString();

			SnmpVar snmpVarValue = varbind.getVariable();
			table = getAttributeDetails(tmpOID);
			Object obj = null;
			if (table != null) {
				if (snmpVarValue != null) {
					obj = snmpVarValue.toValue();
					if (obj != null) {
						// An int[] value is an OID, such as a trap identifier, so it is stored as
						// a dotted string and mapped to a generic trap type. A String value takes
						// the type from the MBean's notification descriptors. A later varbind
						// overrides the type chosen by an earlier one.
						if ((obj instanceof int[])) {
							oidStr = utils.intArrayToString( (int[]) obj );
							obj = oidStr;
							message =  getNotificationTypeForTraps(oidStr);
						} else
							if ((obj instanceof String)) {
								message = getDefinedNotificationTypeForTraps();
							}
					}
					table.put("value", obj);
				}
				// Varbinds that match no MBean attribute are left out of the user data.
				list.addElement( table);
			}				
		}
		// Sequence numbers start at 1 and increase with every converted PDU.
		long seqinc = ++seq;
		long time = new Date().getTime();
		Notification notif = new Notification(  
			message, 
			this.getClass().getName(), 
			seqinc, 
			time);
		// The user data is a Vector of Hashtables with the keys "source", "attribute", and
		// optionally "indexObjects" and "value".
		notif.setUserData(list);
		return notif;
	}

	/**
	 * utility debug method
	 */
	public void debugPrint(String string) {
	}

	/**
	 * This utility method gets the attributevalue details from the 
	 * OID passed as parameter. 
	 * This method is used internally when the TrapPDU is 
	 * converted into a JMX Notification.
	 */
	public Hashtable getAttributeDetails(String sOIDtosearch)  { //for traps
		// Every MBean in the server is scanned for each varbind, and the first one whose attribute
		// OID covers the varbind wins.
		Object[] mbeans = server.queryMBeans(null,null).toArray();
		Hashtable table = new Hashtable();	
		if(mbeans == null) return null;
		
		for (int i=0; i < mbeans.length; i++) {
			boolean mbeanT = false;
			ObjectInstance mbean = (ObjectInstance) mbeans[i];
			mbeanObject = mbean.getObjectName();		
			try {
			// Only ModelMBeans are considered, because the OID mapping lives in their descriptors.
			if( server.getMBeanInfo(mbeanObject) instanceof ModelMBeanInfo) {
			try {
				minfo = (ModelMBeanInfo) server.getMBeanInfo(mbeanObject);
			} catch (Exception e) {
				e.printStackTrace();
			}

			indexNames = null;
			try {
				// If getIndexNames fails or returns null, the MBean is treated as a scalar group
				// rather than a table.
				indexNames = (String[]) server.invoke(mbeanObject,"getIndexNames",new Object[0],new String[0]);
			}catch(Exception e) {}

			// A missing ModelMBeanInfo ends the whole search, not just this MBean.
			if(minfo == null)
				return null;

			if( indexNames != null )
				tabular = true;
			else
				tabular = false;

			mBeanAttrInfo = minfo.getAttributes();
			modelMBeanAttrInfo = new ModelMBeanAttributeInfo[mBeanAttrInfo.length];
			for(int a=0; a < mBeanAttrInfo.length; a++) {
				try {
					modelMBeanAttrInfo [a]  = minfo.getAttribute(mBeanAttrInfo[a].getName());
				} catch(MBeanException e) {
					e.printStackTrace();
				}
			}	

			if (tabular) {
				// For a tabular MBean, the table descriptor holding the columnAttributeN fields is
				// read from the first attribute.
				Descriptor moduleDesc = modelMBeanAttrInfo[0].getDescriptor();
				String tabName = (String)moduleDesc.getFieldValue("name");
				Descriptor attrAsDescriptor = null;
				// count the column attributes of the table
				while ((moduleDesc.getFieldValue( "columnAttribute"+ (++count) )) != null);
				count--;
				boolean match = false;
				for(int j=0; j < count; j++) {
					attrAsDescriptor = null;
					Object entry = null;
					ObjectName oname = null;
					attrAsDescriptor = (Descriptor) moduleDesc.getFieldValue("columnAttribute"+(j+1));
					try {
						oname =
							new ObjectName( ":"+(String)((Descriptor)(attrAsDescriptor).getFieldValue("protocolMap")).getFieldValue("SNMP"));
					} catch (Exception e){continue;}				

					entry = ((String)(attrAsDescriptor.getFieldValue("name"))).toUpperCase();
					oname.getKeyProperty("type");
					String attrName = (String)(attrAsDescriptor.getFieldValue("name"));
					String oid = new String();
					SnmpOID objID = new SnmpOID(sOIDtosearch);
					int oidarr[] = null;
					String columnOidValue =
						oname.getKeyProperty("value");
					SnmpOID columnOID = new SnmpOID(columnOidValue);
					String columnOidString = columnOID.toString();
					String objIDstr = objID.toString();
					if(objIDstr.length() < columnOidString.length())continue;
					// The instance suffix is the varbind OID text after the column OID text. For
					// example, column ".1.3.6.1.2.1.2.2.1.2" and varbind ".1.3.6.1.2.1.2.2.1.2.5"
					// leave ".5", which becomes the index {5}.
					oid = objIDstr.substring(columnOidString.length(),objIDstr.length());
					oidarr = utils.stringToIntArray(oid);
					int[] sOIDInt = objID.toIntArray();
					if ( AgentUtil.isInSubTree(columnOID.toIntArray(), sOIDInt) ) {
						try {
							indexVal = convertInstToObjectArray(oidarr, indexNames,moduleDesc);
						}
						catch(Exception e) {
							e.printStackTrace();
						}
						match = true;
						table.put("source",mbeanObject.toString());
						table.put("attribute",attrName);
						table.put("indexObjects", indexVal);
						break;
					}
				}
				if (match)
					return table;
			} else {
				Descriptor moduleDesc = null;

				for(int j = 0; j < mBeanAttrInfo.length; j++) {
					moduleDesc = modelMBeanAttrInfo[j].getDescriptor();
					String[] fieldNames = moduleDesc.getFieldNames();
					String nameStr = (String)moduleDesc.getFieldValue("name");		
					ObjectName oname = null;
					try {
						oname = new ObjectName( ":"+(String)((Descriptor)(moduleDesc).getFieldValue("protocolMap")).getFieldValue("SNMP"));
					} catch (Exception e){continue;}				

					oname.getKeyProperty("type");
					SnmpOID objID = new SnmpOID(oname.getKeyProperty("value"));
					SnmpOID searchOID = new SnmpOID(sOIDtosearch);
					int peerOID[] = searchOID.toIntArray();
					if ( AgentUtil.isInSubTree(objID.toIntArray(), peerOID) ) { 
						mbeanT = true;
						table.put("source",mbeanObject.toString());
						table.put("attribute",nameStr);
						break;
					}
				}
				if (mbeanT)
					return table;
			}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null; 
	}

	/**
	 * This utility method gets the attribute name from the 
	 * OID passed as parameter. 
	 * This method is used internally when the TrapPDU is 
	 * converted into a JMX Notification.
	 */
	public String getAttributeName(String sOIDtosearch)  { //for traps
		return null; 
	}

	private String getDefinedNotificationTypeForTraps() {
		String message = "Notification";
		// This depends on minfo being set by an earlier getAttributeDetails call. The result is
		// the messageText of the last notification that has one. The loop returns early at the
		// first notification whose descriptor lacks messageText.
		MBeanNotificationInfo mbni[] = minfo.getNotifications();
		if (mbni == null)
			return message;
		for (int i=0; i < mbni.length; i ++) {
			MBeanFeatureInfo mbItem = mbni[i]; 
			ModelMBeanNotificationInfo notifInfo = null;
			try {  
				notifInfo = minfo.getNotification(mbItem.getName());
			}
			catch (MBeanException me) {
			}        
			Descriptor d = notifInfo.getDescriptor();
			if ( (d != null) && (d.getFieldValue("messageText") != null)) {
				String messageText = d.getFieldValue("messageText").toString();
				if( messageText != null)
					message = messageText;
			}
			else {
				return message;
			}
		}
		return message;
	}

	/**
	 * Mapping of the trapVarbindOid's value to the notif type
	 * @param trapIdOID the trap OID value to be mapped
	 */
	private String getNotificationTypeForTraps(String trapIdOID) {	
		String name = "Notification";
		// The comparison is an exact string match, so the OID must be in dotted form with a
		// leading dot. Any other trap OID keeps the type "Notification".
		if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.1")) {
			name = "SNMP.generictrap.coldStart";
		} else if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.2")) {
			name = "SNMP.generictrap.warmStart";
		} else if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.3")) {
			name = "SNMP.generictrap.linkDown";
		} else if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.4")) {
			name = "SNMP.generictrap.linkUp"; 
		} else if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.5")) {
			name = "SNMP.generictrap.authenticationFailure";
		} else if (trapIdOID.equals(".1.3.6.1.6.3.1.1.5.6")) {
			name = "SNMP.generictrap.egpNeighborLoss";
		}	
		return name;
	}

	public MBeanServer getServer() {
		return server;
	}

	/**
	 * This listens for incoming TRAPV1, TRAPV2 and 
	 * TRAPV3 PDUs and convert them into JMX Notification
	 *
	 * This is a sort of agent that does nothing but 
	 * listen for traps and sends it in the form of a 
	 * JMX notification
	 *
	 * The callback method converts the trap into a JMX Notification 
	 * and emit it through the proxy's MBean server.
	 *
	 */
	private void listenForTrapPDU() {
		// The API and session are created only once. The local port must be set before open() so
		// the session binds to the trap port. If open() fails, the error is printed and the API
		// stays started.
		if (api == null) {
			api = new SnmpAPI();
			api.start();
			session = new SnmpSession(api);
			session.addSnmpClient(this);
			session.setLocalPort(port);
			try {
				session.open();
			}catch( Exception e) {e.printStackTrace();}
		}
	}

	private void registerListenerForNotif(MBeanServer server) {
		Object[] mbeans = server.queryMBeans(null,null).toArray();
		if(mbeans == null) {
			return;
		}
			
		for (int i=0; i < mbeans.length; i++) {
			ObjectInstance mbean = (ObjectInstance) mbeans[i];
			mbean.getObjectName();
		}
	}

	public void setMBeanServer() {
		server = server;
	}

	/**
	 * Sets references to the Category, Severity and Id attributes
	 * as the user data of the notification.
	 */
	public void setUserDataForNotification(Notification notif) {

		// This builds the same structure as convertTrapToNotif, with one Hashtable per field name
		// and no value entry.
		Vector notifListPerPDU = new Vector();
		String[] fieldsToSet = new String [] { "Category", "Severity", "Id"};

		for (int i=0; i < fieldsToSet.length; i++) {
			Hashtable atrName2Obj = new Hashtable();	
			atrName2Obj.put("source", "AdventNetJMXAgent:type=TrapVarbindInstrumentExt");
			atrName2Obj.put("attribute", fieldsToSet[i]);
			notifListPerPDU.add(atrName2Obj);
		}
		notif.setUserData(notifListPerPDU);
	}

	/**
	 * This closes the API and the Sessions 
	 */
	public void stop() {
		closeTheAPIAndSession();
	}

	public void storeUserData(Notification notif) {
	}
}
