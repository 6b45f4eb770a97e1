/*
 * Sends SNMP traps and informs for an agent, either to a single configured manager or to each
 * forwarding table row that has a host and row status 1. Requests arrive as TrapRequestEvents
 * through addTrapRequest, which routes them by source code to sendTrapDefault, to
 * sendTrapToManagers and sendTrapToManagersInTable, or, for subagents, to sendTrapToMaster. The
 * host-based and forwarding-entry sendTrap overloads strip any sysUpTime and snmpTrapOID bindings
 * the caller passed, build a v1 or v2 header, run a VACM check for version 3, and pass the PDU to
 * the low-level sendTrap, which sends it through the session from getTrapSession. The version,
 * managerPort, rowIndex and trapSource fields are shared across these calls, and the dedicated
 * trap session is kept in the shared cache under TRAP-SESSION.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class SnmpTrapService extends SnmpStore implements TrapRequestListener{

	/**
	 * createLogger must run first because setUsesSeperateSession opens the trap session, which
	 * logs through snmpLog. getLocalAddress only does a host lookup when localAddress is null, and
	 * its field initializer is "localhost", so here it just returns that.
	 */
	public SnmpTrapService(){
		createLogger();
		setUsesSeperateSession(true);
		getLocalAddress();
	}

	/**
	 * The port and selectedPort are set before setUsesSeperateSession so that the dedicated
	 * session it opens binds sessionPort as its local port.
	 */
	public SnmpTrapService(int port){
		createLogger();
		setTrapSessionPort(port);
		selectedPort=true;
		setUsesSeperateSession(true);	
		getLocalAddress();
	}	

	/**
	 * The flag is stored after the session is set up and only takes effect when initTableVector or
	 * setPersistence next reads it.
	 */
	public SnmpTrapService(boolean flag){
		createLogger();
		setUsesSeperateSession(true);
		isPersistence=flag;
		getLocalAddress();
	}
	private boolean fToVPersistence = true; 
	private boolean isInformRequest = false;
	boolean selectedPort=false;
	SnmpPDU trapPDU=new SnmpPDU();

	/**
	 * setTrapPathName splits the joined path back into a directory and a file name, then both
	 * table names are set to tableName; each of these setters runs initTableVector again.
	 */
	public SnmpTrapService(String tablePath,String tableName,boolean persistence)
	{
		createLogger();
		setUsesSeperateSession(true);
		setTrapPathName(tablePath + File.separator + tableName);
		setTrapTableName(tableName);
		setV3TrapTableName(tableName);
		setFToVPersistence(persistence);
		getLocalAddress();
	}
	
	boolean isReliableTraps = true;
	boolean trapSourceDefault=true;
	/**
	 * Unlike setDefaultTrap, this rebuilds the forwarding table handler and the file writer
	 * through initTableVector: true clears them, false creates them.
	 */
	public void setTrapSourceDefault(boolean trapSourceDefault) {
		this.trapSourceDefault = trapSourceDefault;
		initTableVector();
	}

    public void setDefaultTrap(boolean trapSourceDefault) {
    	this.trapSourceDefault = trapSourceDefault;
    }
    
    public boolean isTrapSourceDefault(){
    	return trapSourceDefault;
    }
	
	TrapForwardingTableInterface tfTable=null;
	/**
	 * Debug level 3 also turns on the separator line in addTrapRequest and the stack traces in the
	 * registration methods.
	 */
	public void setDebug(boolean debug){
		super.setDebug(debug);
		if (debug){
			utils.setDebugLevel(3);
		}
	}
	ForwardingTable forTable= null;
	V3ForwardingTable v3ForTable = null;
	/**
	 * Records which concrete table was given and copies its file name into trapTableName or
	 * v3TrapTableName; any other implementation is kept in tfTable only.
	 */
	public void setTrapForwardingTable(TrapForwardingTableInterface tfTable){
		this.tfTable=tfTable;
		if (this.tfTable instanceof ForwardingTable){
			this.forTable=(ForwardingTable)this.tfTable;
			trapTableName=forTable.getFileName();
		}
		else if (this.tfTable instanceof V3ForwardingTable){
			this.v3ForTable=(V3ForwardingTable)this.tfTable;
			v3TrapTableName=v3ForTable.getFileName();			
		}
	}
	public TrapForwardingTableInterface getTrapForwardingTable(){
		return this.tfTable;
	}	
	
	/**
	 * Needs fileToVector, which initTableVector creates only when trapSourceDefault is false and
	 * persistence is on.
	 */
	public void setRefreshTrapTable(int interval) {
		fileToVector.refreshTrapTable(interval);
	}

	/**
	 * Subagent events are handed to the master and nothing else runs. Otherwise, source code 3 and
	 * source code 2 are logged and dropped, code 1 sends to every forwarding table row and
	 * requires tfTable, and any other value sends to the single manager at
	 * managerHost:managerPort.
	 */
	public void addTrapRequest(TrapRequestEvent ev){
		if(ev.getSubAgent()){
			sendTrapToMaster(ev);
			return;
		}
		if(utils.getDebugLevel() == 3){
			snmpLog.debug("-----------------------------------------------------------" );
		}
		snmpLog.debug("Trap reached SnmpTrapService");
		if(ev.getSourceForTrapInfo() == 3) {
			snmpLog.debug(" This Trap Listener doesnt provide  any MIB support use Snmp Trap" );
			snmpLog.debug(" if you need MIB support" );
			snmpLog.debug(" Unable to processTrap returning " );
			return;
		}
		if(ev.getSourceForTrapInfo() == 2) {
			snmpLog.warn(" No ACL support in this ACLTrapImpl for this " );
			snmpLog.debug(" Unable to processTrap returning " );
			return;
		}
		if(ev.getSourceForTrapInfo() == 1){
			if(tfTable == null) {
				snmpLog.warn("There is no TrapForwardingTable ");
				return;
			}
			// trapSource tells the version 3 branch of both sendTrap overloads whether security
			// parameters come from this service's own fields (true) or from the forwarding table
			// (false).
			trapSource=false;
			sendTrapToManagers(ev);
		}
		else {
			trapSource=true;
			sendTrapDefault(ev);
		}

		
	}
	boolean trapSource = true;


	public boolean isUsesSeperateSession(){
		// An absent cache entry becomes Boolean false, so the flag reads false until
		// setUsesSeperateSession stores it.
		Object o=(Cache.cache.get("SEPERATE_TRAP") == null ? false:Cache.cache.get("SEPERATE_TRAP"));
		if(o == null ){
			return false;
		}
		return ((Boolean)o).booleanValue();
	}
	/**
	 * Storing the flag and then calling getTrapSession opens or reuses the dedicated session right
	 * away when yes is true, and closes it when yes is false and protocol is not 2.
	 */
	public void setUsesSeperateSession(boolean yes){
		super.putInCache("SEPERATE_TRAP",new Boolean(yes));
		getTrapSession();
	}

	/**
	 * initSeperateTrapSession reuses this session as long as it is alive and bound to
	 * localAddress.
	 */
	public void setTrapSession(SnmpSession session){
		super.putInCache("TRAP-SESSION",session);
	}

	protected boolean oidEqualsSnmp(SnmpOID oid){
		return(oidEqualsSnmp((int[]) oid.toValue()));
	}    
        
        /**
         * Exact match only: .1.3.6.1.2.1.11 returns true, while a longer OID such as
         * .1.3.6.1.2.1.11.0 fails the length check.
         */
        protected boolean oidEqualsSnmp(int[] ints){
                int[] snmp={1,3,6,1,2,1,11};
		if (snmp.length != ints.length){
			return(false);
		}
		for(int i=0;i<ints.length;i++){
			if(ints[i]!=snmp[i]){
				return(false);
			}
		}
		return(true);
	}
	private AgentSnmpDecoder snmpDecoder = null;


	/**
	 * Builds and sends one trap to host:port. version uses this service's numbering, where 0 is
	 * v1, 1 or 2 is v2c and 3 is v3. It is stored in the version field because the header builders
	 * and the low-level sendTrap read it from there.
	 */
	public void sendTrap(String host, int port, SnmpOID o, String community, int trapIndex, long timeticks, Vector varbinds, int version) {
		SnmpSession sess = getTrapSession();
		SnmpPDU pdu = new SnmpPDU();
		this.version=version;
		// Any sysUpTime.0 or snmpTrapOID.0 bindings are removed, and their values replace
		// timeticks and o, because the header step adds both bindings itself. For example, a
		// caller list of sysUpTime, snmpTrapOID and X leaves only X.
		if ( varbinds != null ) {
			Vector v=new Vector();
			for ( int j = 0; j < varbinds.size(); j++ ) {
				SnmpVarBind svb = (SnmpVarBind) varbinds.elementAt( j );
				String parts = svb.getObjectID().toString();
				if (parts.equals(".1.3.6.1.2.1.1.3.0")){
					SnmpVar i = svb.getVariable();
					timeticks=(Long) i.toValue();
				} else if (parts.equals(".1.3.6.1.6.3.1.1.4.1.0")){
					SnmpVar i = svb.getVariable();
					int[] syb = (int[]) i.toValue();
					o=new SnmpOID(syb);
				} else v.addElement((SnmpVarBind) varbinds.elementAt(j));
			}
			varbinds=v;
			v=null;
		}
		if ( version == 0 ) {
			addSnmpV1TrapHeader(pdu, sess, o, trapIndex, timeticks);
			pdu.setVersion(0);
		}
		else if ( version >= 1 ) {
			addSnmpV2TrapHeader(pdu, sess, o, trapIndex, timeticks);
			pdu.setVersion(1);
		}
		if ( varbinds != null ) {
			for ( int j = 0; j < varbinds.size(); j++ ) {
				SnmpVarBind svb=null;
				try{
					svb= (SnmpVarBind) varbinds.elementAt( j );
				}catch (ClassCastException classcast){
					snmpLog.info("Invalid Varbind Vector");
					return;
				}
				pdu.addVariableBinding(svb);
			}
		}
		else {
			snmpLog.debug("Varbinds is null; No Varbindings added");
		}
		// The session uses this service's userName, contextName, securityModel and securityLevel
		// when trapSource is true. Otherwise it uses the forwarding table row at rowIndex.
		if(version==3){
			SnmpAPI api = getSnmpAPI();
			pdu.getMsg().setSecurityProvider(api.getSecurityProvider());
			SnmpVacm acm = (SnmpVacm)api.getACMProvider().getAccessControlModel(3);
				pdu.setVersion(3);
				if (trapSource){					
					pdu.setSecurityModel(securityModel);
					pdu.setUserName(userName.getBytes());
					pdu.setContextName(contextName.getBytes());
					pdu.getMsg().setMsgFlags(securityLevel);
				}
				else{
					V3TrapForwardingTableInterface v3tfTable = (V3TrapForwardingTableInterface)tfTable;
					pdu.setSecurityModel(v3tfTable.getV3ManagerUserSecModel(rowIndex));
					pdu.setUserName(v3tfTable.getV3ManagerUserName(rowIndex).getBytes());
					pdu.setContextName(v3tfTable.getV3ManagerUserContextName(rowIndex).getBytes());
					pdu.getMsg().setMsgFlags(v3tfTable.getV3SecurityLevel(rowIndex));
				}
			boolean isAllowed = true;
			Vector v = pdu.getVariableBindings();
			
			
			// Index 0 is the sysUpTime binding added by the header and is not checked. Index 1 is
			// snmpTrapOID, so its value, the trap OID, is checked rather than its name, and later
			// bindings are checked by name. The first denial ends the loop and the trap is not
			// sent.
			for ( int k = 1; k < v.size(); k++){
				SnmpVarBind var = null;
				SnmpOID oid = null;
				var = (SnmpVarBind) v.elementAt( k );
				if (k==1){
					 oid = (SnmpOID)var.getVariable();
				}
				else
					oid = var.getObjectID();
				int chk = acm.isAccessAllowed(pdu,oid);
				if ( chk != SnmpVacm.ACCESS_ALLOWED ) {
					isAllowed = false;
					break;
				}
			}
				
			if (isAllowed){
				sendTrap(pdu, host, port, community);
			}
			// Returns here so a version 3 trap goes out only through the call above, never also
			// through the common send below.
			return;
		}	
		sendTrap(pdu, host, port, community);
	}

	/**
	 * Sends a finished PDU through the trap session. With protocol 2 the session is switched to
	 * the TCP transport class named here and opened with sessionPort; otherwise the peer host and
	 * remote port are set on the session.
	 */
	protected void sendTrap(SnmpPDU p,String host,int port,String community) {
		this.trapPDU=p;
		SnmpSession sess = getTrapSession();
		if (super.protocol==2){
			if (version==0){
				sess.setVersion(0);
			} else if (version>=1){
				sess.setVersion(1);
			}else{
				sess.setVersion(version);
			}
			sess.setProtocol(super.protocol);
			ProtocolOptions protoOpts=createProtocolOptions(null,0,sessionPort);
			sess.setProtocolOptions(protoOpts);
			sess.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");
			try {
				sess.open();
			} catch (SnmpException e) {
				e.printStackTrace();
			}
		}
		else{
			sess.setPeername(host);
			sess.setRemotePort(port);
		}
		sess.setCommunity(community);
		SnmpAPI api=getSnmpAPI();
		// With notification filtering on, sendNotification returns the PDUs it sent and each is
		// decoded to the log. A null result returns at once, so reliable-trap logging is skipped
		// as well.
		if (api.isNotificationFiltering()){
			try {
				snmpLog.debug("Sending Trap to "+host+":"+port);
				boolean api_verbose=api.getDebug();
				// Library debug output is turned off for the send and restored after it, so that
				// only printDecodedPDU logs the PDU.
				api.setDebug(false);
				Vector vPDU=sess.sendNotification(p);
				api.setDebug(api_verbose);
				if (vPDU==null){
					return;
				}
				for (int i=0;i<vPDU.size();i++){
					try{
						printDecodedPDU((SnmpPDU)vPDU.elementAt(i));
					}catch(Exception e){
						snmpLog.error("Exception while decoding pdu: "+e.getMessage());
					}
				}

			} catch (com.adventnet.snmp.snmp2.SnmpException e) {
				snmpLog.error("Error::sending trap to manager : "+host);
				snmpLog.error("Sending PDU"+e.getMessage());
			}
		}
		else {
			try {
				snmpLog.debug("Sending Trap to "+host+":"+port);
				boolean api_verbose=api.getDebug();
				api.setDebug(false);
				// validateTrap returns true in this class, and a subclass can override it to skip
				// a send. Informs use syncSend, which waits for the manager's response so that the
				// response can also be logged; plain traps use send.
				if (validateTrap(p,host,port)){
					SnmpPDU resp = null;
					if(sess!=null) {
						if(isInformRequest) {
							resp = sess.syncSend(p);
						}
						else {
						 sess.send(p);
						}
					}
					else {
						snmpLog.warn("Unable to Open Seperate Trap Session");	
					}
					api.setDebug(api_verbose);
					printDecodedPDU(p);
					if (resp != null ) {
						printDecodedPDU(resp);			
					}
				}
			} catch (com.adventnet.snmp.snmp2.SnmpException e) {
				snmpLog.error("Error::sending trap to manager : "+host);
				snmpLog.debug("Sending PDU"+e.getMessage());
			}
		}
		// When reliable traps are set up, the sent PDU is also recorded in the notification log
		// and varbind tables, with numRowsforRelTraps passed to both handlers.
		if (p!=null && notifHdlr!=null) {
			notifHdlr.setTrapDetails(p, numRowsforRelTraps);
			notifVarHdlr.setTrapVarBindDetails(p, numRowsforRelTraps);
		}
	}
	/**
	 * The decoder output is split at its first "Version", so the text before it is logged apart
	 * from the encoded PDU dump. Any decoder error string is logged too.
	 */
	private void printDecodedPDU(SnmpPDU p){
		snmpDecoder = new AgentSnmpDecoder(getSnmpAPI());
		snmpDecoder.decode(p.getData());
		String resultString = snmpDecoder.getResultString();
		if (resultString != null) {		
			if ( resultString.indexOf("Version") == -1 ) {		
				snmpLog.debug("\nEncoded Trap PDU:\n\n"+resultString.trim());
			}
			else {		
				snmpLog.debug(resultString.substring(0,resultString.indexOf("Version")).trim());
				resultString= resultString.substring(resultString.indexOf("Version"));
				snmpLog.debug("\nEncoded Trap PDU:\n\n"+resultString.trim());
					}
		}
		if ( snmpDecoder.getErrorString() != null ) {
			snmpLog.debug(snmpDecoder.getErrorString() );
		}
		snmpLog.debug("-----------------------------------------------------------" );
	}

	/**
	 * Builds a v1 Trap-PDU (tag 0xA4). The agent address is agentAddr resolved by name, or the
	 * local host when that lookup fails.
	 */
	private void addSnmpV1TrapHeader(SnmpPDU p, SnmpSession sess, SnmpOID enterpriseoid, int trapindex, long timeticks) {
		snmpLog.debug("Snmp Version 1 Trap ");
		sess.setVersion(0);
		p.setCommand( (byte) 0xA4);
		try{
			p.setEnterprise(enterpriseoid );
			InetAddress ip=null;
			try{
				ip= InetAddress.getByName(agentAddr);
			}catch (Exception unknownhost) {
				snmpLog.error("Unknown host "+unknownhost);
			}
			if (ip==null){
				p.setAgentAddress(InetAddress.getLocalHost());
			}else{
				p.setAgentAddress(ip);
			}
			// A negative index returns before the trap type and uptime are set.
			if(trapindex < 0) {
				snmpLog.warn("Trap index cannot be negative " + trapindex);
				return;
			}
			// For the snmp group enterprise the index is the generic trap type, 0 to 5, with
			// specific type 0. Any other enterprise gets generic type 6 with the index as specific
			// type; for example, .1.3.6.1.4.1.100 with index 7 gives type 6 and specific type 7.
			if ( oidEqualsSnmp((int[]) enterpriseoid.toValue()) ) {
				if(trapindex > 5) {
					snmpLog.warn("Wrong trap index "+ trapindex);
					snmpLog.info("Generic traps need to have trapIndex  between 0 to 5");
					return;
				}			
				p.setTrapType( trapindex );
				p.setSpecificType( 0 );
			}
			else {
				p.setTrapType( 6 );
				p.setSpecificType( trapindex );
			}
			p.setUpTime( timeticks );
		}
		catch(Exception e) {
			snmpLog.error("error in while adding snmpv1 Trap Headers : "+e);
		}
	}

	/**
	 * Builds a v2c Trap (0xA7), or an InformRequest (0xA6) when isInformRequest is set, with
	 * sysUpTime.0 as the first binding and snmpTrapOID.0 as the second. This order matters because
	 * the version 3 access check skips index 0 and reads the value at index 1.
	 */
	private void addSnmpV2TrapHeader(SnmpPDU p, SnmpSession sess, SnmpOID enterpriseoid, int trapindex, long timeticks) {
		snmpLog.info("Snmp Version V2c Trap");
		SnmpOID sysuptime = null;
		SnmpTimeticks timestick = null;
		SnmpOID trapoid = null;
		if(version == 1){
			sess.setVersion(1);
		}
		else if(version == 3){
			 sess.setVersion(3);
		}
		else{
			sess.setVersion(version);
		}
		if(isInformRequest){
			p.setCommand( (byte) 0xA6);
		}
		else{
			p.setCommand( (byte) 0xA7);
		}		
		sysuptime = new SnmpOID(".1.3.6.1.2.1.1.3.0");
		timestick = new SnmpTimeticks(timeticks);
		p.addVariableBinding(new SnmpVarBind(sysuptime, timestick));
		String snmpTrapOID = ".1.3.6.1.6.3.1.1.4.1.0";
		String snmpTrapName ;
		trapoid = new SnmpOID(snmpTrapOID);
		// An invalid index returns after only the sysUpTime binding has been added.
		if(trapindex < 0) {
			snmpLog.warn("Trap index cannot be negative " + trapindex);
			return;
		}
		// A generic index n maps to .1.3.6.1.6.3.1.1.5.(n+1), so index 0 gives
		// .1.3.6.1.6.3.1.1.5.1. Other enterprises have the index appended, so .1.3.6.1.4.1.100
		// with index 7 gives .1.3.6.1.4.1.100.7.
		if ( oidEqualsSnmp((int[]) enterpriseoid.toValue()) ) {				
			if(trapindex > 5) {
				snmpLog.warn("Wrong trap index "+ trapindex);
				snmpLog.info("Generic traps need to have trapIndex  between 1 to 5");
				return;
			}
			snmpTrapName = ".1.3.6.1.6.3.1.1.5." + ( trapindex + 1 );
		}
		else {
			snmpTrapName = enterpriseoid.toString() + "." + trapindex;
		}
		p.addVariableBinding(new SnmpVarBind(trapoid, new SnmpOID(snmpTrapName)));
	}
	
	/**
	 * localAddress is the address the dedicated trap session should bind to. sessionAddress is the
	 * address it was last bound to, and initSeperateTrapSession compares the two to decide whether
	 * to rebuild the session.
	 */
	private String localAddress="localhost";
	private String sessionAddress="localhost";
	/**
	 * Looks up the host name only when localAddress is null, and falls back to localhost if that
	 * lookup fails.
	 */
	public String getLocalAddress() {
		if (localAddress == null) {
			try {
				localAddress = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				snmpLog.error("The Trap Host is not in a network"+e);
				localAddress = "localhost";
			}
		}
		return localAddress;
	}
	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}
	private String userName = "noAuthUser";
	private String contextName = "noAuth";
	private int securityModel = 3;
	
	public void setSecurityModel(int model){
		securityModel = model;
	}
	public void setContextName(String contextName){
		this.contextName = contextName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public int getSecurityModel(){
		return securityModel;
	}
	public String getContextName() {
		return contextName;
	}
	public String getUserName() {
		return userName;
	}
	public void setProtocol(int protocol){
		super.protocol = protocol;
	}
	public ProtocolOptions createProtocolOptions(String senderAddress,int trapPort,int listenPort){
		return super.createProtocolOptions(senderAddress,trapPort,listenPort);
	}

	/**
	 * Returns the dedicated trap session. It reuses the cached TRAP-SESSION when that session is
	 * alive and still bound to localAddress; otherwise it creates, caches and opens a new one.
	 */
	protected synchronized SnmpSession initSeperateTrapSession(){
		boolean toinit=true;
		String[] localhosts=null;
		SnmpSession sessionChanger = (SnmpSession)getFromCache("TRAP-SESSION");
		// With protocol 2 the cached session is always closed and replaced.
		if (super.protocol==2){
			closeTrapSession();
			sessionChanger=null;
		}
		if (sessionChanger!=null){
			sessionChanger.setLocalAddresses(new String[] {localAddress});
			localhosts=sessionChanger.getLocalAddresses();
		}
		if (sessionChanger!=null && sessionChanger.isAlive() && sessionAddress.equals(localAddress) &&
				((sessionChanger.getLocalAddresses() ==null ||sessionChanger.getLocalAddresses().length<=0) || sessionChanger.getLocalAddresses()[0].equals(localAddress))	
				){
			toinit=false;
		}
		if (toinit){
			SnmpAPI api = getSnmpAPI();
			snmpLog.info("opening new trap session");
			SnmpSession sess = new SnmpSession(api);
			// selectedPort is set only by the port constructor, so the other constructors leave
			// the local port to the library.
			if (selectedPort) {
				sess.setLocalPort(sessionPort);
			}
			putInCache("TRAP-SESSION",sess);
			// For protocol 2 the new session takes the SnmpClients of every cached session whose
			// key starts with SESSION, gets the TCP transport, and is returned unopened; the
			// low-level sendTrap opens it before each send.
			if (super.protocol==2){
				Enumeration cacheEnum=Cache.cache.keys();
				while(cacheEnum.hasMoreElements()){
					String keys=(String)cacheEnum.nextElement();
					if (keys.startsWith("SESSION")){
						SnmpSession tempSession=(SnmpSession)Cache.cache.get(keys);
						Vector vClients=tempSession.getSnmpClients();
						if (vClients!=null){
							for (int i=0;i<vClients.size();i++){
								sess.addSnmpClient((SnmpClient)vClients.elementAt(i));
							}
						}
					}
				}
				sess.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");
				sess.setProtocol(super.protocol);
				ProtocolOptions protoOpts=createProtocolOptions(null, 0, sessionPort);
				sess.setProtocolOptions(protoOpts);
				return sess;
			}
			// Binds to localAddress when it differs from the address last used, then records it in
			// sessionAddress.
			if ((!sessionAddress.equals(localAddress) ||(localhosts!=null && localhosts.length >0 && !localhosts[0].equals(localAddress)))
					&& (localAddress!=null)) {
				sess.setLocalAddresses(new String[] {localAddress});
				sessionAddress = localAddress;
			}
			// If the open fails, the unopened session is still returned and stays in the cache.
			try {
				sess.open();
			} catch (SnmpException e) {
				
			}
			return sess;
		}
		return sessionChanger;
	}
	/**
	 * Uses the dedicated session when the separate flag is set or protocol is 2. Otherwise it
	 * closes the dedicated session and uses the agent session bound to localAddress, or the
	 * default agent session when none is bound there.
	 */
	protected synchronized SnmpSession getTrapSession(){
		if (isUsesSeperateSession()){
			return initSeperateTrapSession();
		}
		if (super.protocol==2){
			return initSeperateTrapSession();
		}
		closeTrapSession();
		if (getSnmpSession(localAddress) != null)
			return getSnmpSession(localAddress);
		return getSnmpSession();
	}
	/**
	 * Closes the cached dedicated session if it is alive. The cache entry stays, so
	 * initSeperateTrapSession later finds a dead session and builds a new one.
	 */
	public synchronized void closeTrapSession(){
		SnmpSession session =null;
		session = (SnmpSession)getFromCache("TRAP-SESSION");
		if (session ==null)
			return;
		if (!session.isAlive()) 
			return;
		session.close();
		session = null;
	}
	/**
	 * The new event names only this service as its source; when trapSourceDefault is false it is
	 * marked for the forwarding table.
	 */
	public void sendTrap(){
		TrapRequestEvent ev=new TrapRequestEvent(this);
		if (!trapSourceDefault){
			ev.setSourceForTrapInfo(1);
		}
		addTrapRequest(ev);
	}
	public void sendTrap(Long timeticks){
		TrapRequestEvent ev=new TrapRequestEvent(this);
		ev.setTimeTicks(timeticks.longValue());
		if (!trapSourceDefault){
			ev.setSourceForTrapInfo(1);
		}
		addTrapRequest(ev);
	}
	public void sendTrap(TrapRequestEvent ev){
		addTrapRequest(ev);
	}

	public boolean isTrapSessionAlive(){
		Thread session = null;
		if (isUsesSeperateSession()){
			session = (Thread)getFromCache("TRAP-SESSION");
			if (session==null)
				return false;
			return  session.isAlive();
		}
		session = getSnmpSession();
		if (session == null)
			return false;
		return session.isAlive();
	}
	/**
	 * rowIndex is the forwarding table row being sent to; it is a field so that the v3 branch of
	 * the host-based sendTrap can read the current row.
	 */
	int rowIndex = 0;

	/**
	 * Sends to each row that has a host and row status 1, passing that row's forwarding entry. The
	 * table's monitor is held for the whole pass. Afterwards managerPort is restored to its value
	 * from before the loop and version is set to the parameter, because the entry-based sendTrap
	 * overwrites both fields with each row's values.
	 */
	protected void sendTrapToManagersInTable(SnmpOID enterpriseOID,String community,int index,long timeticks, Vector vb,int version){
		 boolean breakTrapLoop = false;
		 boolean catchOutOfMemory = false;
		synchronized(tfTable){
			int numRows = tfTable.getNumRows();
			int defaultPort = managerPort;
			rowIndex = 0;
			while (rowIndex < numRows){
				Object o = null;				
				if (tfTable instanceof V3TrapForwardingTableInterface){
					V3TrapForwardingTableInterface v3TfTable = ((V3TrapForwardingTableInterface)tfTable);
					String ip = v3TfTable.getManagerHost(rowIndex);
					if (ip!=null && v3TfTable.getRowStatus(rowIndex) == 1){
						int port = v3TfTable.getManagerPort(rowIndex);
						if ( port == -1 || port == 0)
							port = SnmpAPI.SNMP_TRAP_PORT;
						o = v3TfTable.getV3ForwardingEntry(rowIndex);
						sendTrap(o, enterpriseOID,community,index, timeticks, vb);		
					}
				}
				else if (tfTable instanceof TrapForwardingTableInterface ){
					String ip = tfTable.getV1v2ManagerHost(rowIndex);
					if (ip!=null && tfTable.getV1v2ManagerStatus(rowIndex) == 1){
						int port = tfTable.getV1v2ManagerPort(rowIndex);
						if ( port == -1 || port == 0)
							port = SnmpAPI.SNMP_TRAP_PORT;
						o = tfTable.getForwardingEntry(rowIndex);
						sendTrap(o, enterpriseOID,community,index, timeticks, vb);	
					}
				} else {
						sendTrap(o, enterpriseOID,community,index, timeticks, vb);	
				}		
				rowIndex++;
			 }
			managerPort = defaultPort;
			this.version = version;
		  }

		}
	

	/**
	 * Resolves the trap fields, preferring the event's values and falling back to this service's
	 * settings: null varbinds use varb, a null enterprise uses getEnterpriseOID, and a negative
	 * index uses getTrapIndex. If both indexes are negative nothing is sent. Each row's entry
	 * overrides the version taken here.
	 */
	private void sendTrapToManagers(TrapRequestEvent ev) {
		String enterpriseOID;
		int index;
		int version = getVersion();
		String community ;
		long timeticks;
		Vector vb = ev.getVarBinds();
		if(vb == null) {
			vb = this.varb;
		}

		enterpriseOID = ev.getEnterpriseOID();
		if(enterpriseOID == null){
			enterpriseOID = getEnterpriseOID();
		}

		index = ev.getTrapIndex();
		if(index < 0) {
			index = getTrapIndex();
		}

		if(index < 0) {
			snmpLog.warn("Trap index cannot be negative " + index);
			return;
		}
		SnmpOID enterpriseOIDSnmpOID = new SnmpOID(enterpriseOID);
		community = getCommunity();
		timeticks = ev.getTimeTicks();
		if(enterpriseOIDSnmpOID == null && index <6){
			enterpriseOIDSnmpOID = new SnmpOID(".1.3.6.1.2.1.11");
		}
		sendTrapToManagersInTable(enterpriseOIDSnmpOID,community,index,timeticks,vb,version);
	}
	/**
	 * Resolves the trap fields the same way as sendTrapToManagers, then sends one trap to
	 * managerHost:managerPort.
	 */
	private void sendTrapDefault(TrapRequestEvent ev) {
		String enterpriseOID;
		int index;
		int version = getVersion();
		String community ;
		long timeticks;
		Vector vb = ev.getVarBinds();
		if(ev.getVarBinds() == null) {
			vb = this.varb;
		}

		enterpriseOID = ev.getEnterpriseOID();
		if(enterpriseOID == null){
			enterpriseOID = getEnterpriseOID();
		}

		index = ev.getTrapIndex();
		if(index < 0) {
			index = getTrapIndex();
		}

		if(index < 0) {
			snmpLog.warn("Trap index cannot be negative " + index);
			return;
		}
	
		SnmpOID enterpriseOIDSnmpOID = new SnmpOID(enterpriseOID);
		community = getCommunity();
		managerHost = getManagerHost();
		managerPort = getManagerPort();
		timeticks = ev.getTimeTicks();
		sendTrap(managerHost,managerPort,enterpriseOIDSnmpOID,community,index,timeticks,vb,version);
	}



	int version = 0;

	public int getVersion() {
		return version;
	}
	/**
	 * Values outside 0 to 3 are ignored and the previous version is kept.
	 */
	public void setVersion(int version) {
		if ( version >= 0 && version <= 3) {
			this.version = version;
		}
	}

	/**
	 * Defaults to the snmp group OID, so a trap with no enterprise set is treated as a generic
	 * trap by the header builders.
	 */
	SnmpOID enterprise = new SnmpOID(".1.3.6.1.2.1.11");

	public String getEnterpriseOID(){
		return enterprise.toString();
	}
	public void setEnterpriseOID(String enterpriseoid){
			enterprise = new SnmpOID(enterpriseoid);
	}


	/**
	 * -1 means unset. Events with a negative index fall back to this value, and if it is also
	 * negative the send stops.
	 */
	int trapIndex=-1;
	public int getTrapIndex(){
		return trapIndex;
	}
	public void setTrapIndex(int index){
		trapIndex=index;
	}

	String community = "public";
	public String getCommunity(){
		return community;
	}
	
	public void setCommunity(String community){
		this.community=community;
	}
	
	String managerHost = "localhost";
	public String getManagerHost(){
		return managerHost;
	}

	public void setManagerHost(String host){
		managerHost = host;
	}
	
	String trapPathName = "conf";
	public String getTrapPathName(){
		String actualFname = trapPathName + File.separator + trapTableName;
		return new String(actualFname) ;
	}
	/**
	 * Normalizes the path, then splits it at the last separator; with / as the separator,
	 * conf/traps.xml gives trapPathName conf and trapTableName traps.xml. If initTableVector
	 * throws, trapPathName is set to a marker string.
	 */
	public void setTrapPathName(String trapPathName){
		String path			= utils.changeToSystemURL(trapPathName);		
		this.trapTableName 	= path.substring(path.lastIndexOf(File.separator)+1, path.length());
		this.trapPathName 	= path.substring(0, path.lastIndexOf(File.separator));
		try{
			initTableVector();
		}catch(Exception e){
			this.trapPathName = "Not Set Properly";
		}
	}

	String trapTableName = "V1V2TrapForwardingTable.xml";
	String v3TrapTableName = "V3TrapForwardingTable.xml";
	
	public String getTrapTableName(){
		return trapTableName;
	}
	public void setTrapTableName(String trapTableName){
		this.trapTableName = trapTableName;
		initTableVector();
	}
	public String getV3TrapTableName(){
		return v3TrapTableName;
	}
	public void setV3TrapTableName(String v3TrapTableName){
		this.v3TrapTableName = v3TrapTableName;
		initTableVector();
	}
	int managerPort = SnmpAPI.SNMP_TRAP_PORT; 
	public int getManagerPort(){
		return managerPort;
	}

	public void setManagerPort( int port){
		managerPort = port;
	}
	String agentAddr = "localhost";
	public String getAgentAddr() {
		return agentAddr;
	}
	public void setAgentAddr(String addr) {
		agentAddr = addr;
	}
	Vector varb = null;
	public Vector getVarbind(){
		return varb;
	}

	public void setVarbind(Vector varb){
		this.varb = varb;
	}
	RegistrationListener listener = null;
	/**
	 * Only the first listener is kept, but the forwarding table handler is registered on every
	 * call.
	 */
	public void addRegistrationListener(RegistrationListener listener){
		if (this.listener == null)
			this.listener = listener;
		doRegistration();
	}
	/**
	 * Only when listener1 equals the stored listener does this send a remove event for the
	 * forwarding table handler's OID and then clear the listener; it needs hdlr to be set.
	 */
	public void removeRegistrationListener(RegistrationListener listener1) {
		if(listener!=null && listener.equals(listener1)) {
			String group=utils.intArrayToString(hdlr.getOidRep());
			int[] index = hdlr.getSubidList();
			try{
				RegistrationEvent event = new RegistrationEvent(hdlr,group.trim(),index,"remove");
				listener.registrationPerformed(event);
			}
			catch(Exception rExp) {
				if(rExp instanceof RegistrationException){
					snmpLog.error(" Listener exists for " + group);
				}else{
					if(utils.debugLevel == 3)
					rExp.printStackTrace();
				}
			}
			listener = null;
		}
	}

	public boolean isReliableTraps(){
		return isReliableTraps;
	}
	
	/**
	 * hdlr is the forwarding table request handler built by initTableVector; it is a
	 * V3SimpleTrapForwardingTable when the version in use is 3.
	 */
	SimpleTrapForwardingTable hdlr = null;	
	boolean isPersistence = true;
	/**
	 * With a file-backed table, true writes the table out as XML and false turns its storage off.
	 * With no such table, true rebuilds the handler and writer, while false detaches the writer
	 * from the handler's updates.
	 */
	public void setPersistence(boolean persistence) {
		isPersistence = persistence;
		if(forTable!=null) {
			if(persistence) {
				forTable.storeData("xml");
			}
			else {
				forTable.setStorage(persistence);
			}
		}
		else if(v3ForTable!=null){
			if(persistence) {
				v3ForTable.storeData("xml");
			}
			else {
				v3ForTable.setStorage(persistence);
			}
		}
		else {
			if (persistence){
				initTableVector();
			}
			else{
				if (hdlr !=null) hdlr.removeUpdateListener();
			}
		}
	}
	public boolean isPersistence() {
		return isPersistence;
	}
	public void setForwardingEntryOID(String oid) {
		hdlr.setOidRep(utils.stringToIntArray(oid));
	}
	/**
	 * Makes sure the handler exists, then registers it with the listener under its OID and sub-id
	 * list with status modify. A RegistrationException is logged as an existing listener for that
	 * group.
	 */
	private void doRegistration() {
		if(fileToVector == null){
			initTableVector();
		}
		if(hdlr == null) {
			return;
		}
		String group=utils.intArrayToString(hdlr.getOidRep());
		int[] index = hdlr.getSubidList();
		try{
			RegistrationEvent event = new RegistrationEvent(hdlr,group.trim(),index);
			event.setStatus("modify");
			listener.registrationPerformed(event);
		}
		catch(Exception rExp) {
		
			if(rExp instanceof RegistrationException){
				snmpLog.error(" Listener exists for " + group);
			}else{
				if(utils.debugLevel == 3)
					rExp.printStackTrace();
			}
		}
	}

	/**
	 * Registers the notification log handler and the varbind handler in the same way as
	 * doRegistration. Each has its own try block, so a failure for one does not stop the other.
	 */
	private void doReliableTrapsRegistration() {
		if(notifHdlr != null) {
			String group=utils.intArrayToString(notifHdlr.getOidRep());
			int[] index = notifHdlr.getSubidList();
			try{
				RegistrationEvent event = new RegistrationEvent(notifHdlr ,group.trim(),index);
				event.setStatus("modify");
				listener.registrationPerformed(event);
			}
			catch(Exception rExp) {

				if(rExp instanceof RegistrationException){
					snmpLog.error(" Listener exists for " + group);
				}else{
					if(utils.debugLevel == 3)
						rExp.printStackTrace();
				}
			}
		}
		if(notifVarHdlr != null) {
			String group=utils.intArrayToString(notifVarHdlr.getOidRep());
			int[] index = notifVarHdlr.getSubidList();
			try{
				RegistrationEvent event = new RegistrationEvent(notifVarHdlr ,group.trim(),index);
				event.setStatus("modify");
						listener.registrationPerformed(event);
					}
			catch(Exception rExp) {
				if(rExp instanceof RegistrationException){
					snmpLog.error(" Listener exists for " + group);
				}else{
					if(utils.debugLevel == 3)
						rExp.printStackTrace();
				}
			}
		}
		
}	
	
	
	XMLToVector fileToVector = null;
	              
	/**
	 * Scans cached sessions whose key starts with SESSION and adopts the first version above 1 as
	 * this service's version. With trapSourceDefault true the handler and writer are cleared.
	 * Otherwise a handler of the matching kind is created when the current one is not that kind,
	 * and with persistence on a writer for the v3 or v1/v2 table file is created if none exists.
	 */
	private void initTableVector(){
		Object o=null;
		Enumeration cacheEnums=Cache.cache.keys();
		while(cacheEnums.hasMoreElements()){
			o=cacheEnums.nextElement();
			if (!((String)o).startsWith("SESSION"))
				continue;
			SnmpSession sess=(SnmpSession)Cache.cache.get((String)o);
			if (sess.getVersion()>1){
				version=sess.getVersion();
				break;
			}
		}
		if (version == 3){
			if (trapSourceDefault){
				hdlr = null;
				fileToVector = null;
			}
			else{
				if (!(hdlr instanceof V3SimpleTrapForwardingTable)){
					hdlr = new V3SimpleTrapForwardingTable();
				}
				if ( isPersistence){
					if (fileToVector == null) {
						fileToVector = new V3XMLToVector(trapPathName, v3TrapTableName);
					}
				}
			}
		}
		else{
			if (trapSourceDefault){
				hdlr = null;
				fileToVector = null;
			}
			else{
				if (hdlr == null || (hdlr != null && hdlr instanceof V3SimpleTrapForwardingTable)){
					hdlr = new SimpleTrapForwardingTable();
				}
				if ( isPersistence){
					if (fileToVector == null) {
						fileToVector = new XMLToVector(trapPathName, trapTableName);
					}
				}
			}
		}
		// The handler becomes the trap forwarding table. With persistence on, the handler and the
		// writer are linked both ways so that table changes reach the file.
		if (hdlr!=null)
			setTrapForwardingTable(hdlr);
		if (!trapSourceDefault){
			if ( isPersistence){
				hdlr.addUpdateListener(fileToVector);
				fileToVector.setForwardingTableRequestHandler(hdlr);
			}
		}
	}
	/**
	 * trapSet and snmpTrap form a one-slot handoff for subagent traps. sendTrapToMaster stores the
	 * trap object and raises the flag, and getTrapFlag reports true once, then clears the flag.
	 */
	static boolean trapSet = false;
	public static boolean getTrapFlag() {
		if(trapSet) {
			trapSet = false;
			return true;
		}
		return false;
	}
	public static synchronized void setTrapFlag (boolean tset) {
		trapSet = tset;
	}
	static NativeSnmpTrap snmpTrap = null;
	public static synchronized void setTrapObject (NativeSnmpTrap t) {
		snmpTrap = t;
	}
	public static NativeSnmpTrap getTrapObject() {
		return snmpTrap;
	}
	/**
	 * Turns each binding into a NativeSnmpVar holding the value text, the type and the OID text.
	 * It then wraps these with the enterprise, index and timeticks in a NativeSnmpTrap and
	 * publishes it through the static handoff. If the trap cannot be built, the error is logged
	 * and a null object is still published with the flag raised.
	 */
	private void sendTrapToMaster(TrapRequestEvent event)
	{
		String enterpriseOID;
		int index;
		long timeticks;
		Vector varboundVector = new Vector();
		Vector vb = null;
		NativeSnmpTrap trapObj = null;
		enterpriseOID = event.getEnterpriseOID();
		if(enterpriseOID == null){
			enterpriseOID = getEnterpriseOID();
		}
		index = event.getTrapIndex();
		if(index < 0) {
			index = getTrapIndex();
		}
		if(index < 0) {
			snmpLog.warn("Trap index cannot be negative " + index);
			return;
		}

		vb = event.getVarBinds();
		for ( int j = 0; vb != null && j < vb.size(); j++ )
		{
			SnmpVarBind svb = (SnmpVarBind) vb.elementAt( j );
			SnmpVar i = svb.getVariable();
			NativeSnmpVar nsv = new NativeSnmpVar(i.toValue().toString(), i.getType(),svb.getObjectID().toString());
			varboundVector.addElement(nsv);
		}

		timeticks = event.getTimeTicks();
		try
		{
			trapObj = new NativeSnmpTrap(enterpriseOID, index, timeticks, varboundVector);
		}
		catch(AgentSnmpException se)
		{
			snmpLog.error("Exception while initialising Trap " +se.toString());
		}
		setTrapObject(trapObj);
		setTrapFlag(true);
	}
	/**
	 * Initializes the store with this service, then opens the dedicated trap session.
	 */
	public void nativeInitTrapService() {
		super.initSnmpStore(this);
		setUsesSeperateSession(true);
	}


	/**
	 * For a file-backed table, true selects txt storage and false selects xml. Otherwise the
	 * writer gets the flag and rewrites its file at once.
	 */
	public void setFToVPersistence(boolean persistent) {
		this.fToVPersistence = persistent;
		if (forTable != null) {
			if (fToVPersistence) {
				forTable.setStorageString("txt");
			}
			else {
				forTable.setStorageString("xml");
			}
		}
		else if(v3ForTable !=null){
			if (fToVPersistence) {
				v3ForTable.setStorageString("txt");
			}
			else {
				v3ForTable.setStorageString("xml");
			}
		}
		else if (fileToVector!=null){
			fileToVector.setFToVPersistence(persistent);
			fileToVector.writeIntoFile();
		}
	}

	private byte securityLevel = (byte)1; 

	public byte getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
	}
	int numRowsforRelTraps=0;
	NotificationLogTableRequestHandler notifHdlr;
	NotificationVarbindTableRequestHandler notifVarHdlr;
	/**
	 * Enabling creates the notification log and varbind handlers once and registers them, and
	 * numOfRows is passed along with each sent PDU. Disabling only clears the flag; the low-level
	 * sendTrap still records into any handlers already created.
	 */
	public void setReliableTraps(boolean reliableTraps, int numOfRows) {
		isReliableTraps = reliableTraps;
		numRowsforRelTraps = numOfRows;
		if (isReliableTraps) {
			if(notifHdlr == null){
				notifHdlr = new NotificationLogTableRequestHandler() ;
			}
			if( notifVarHdlr == null){
				notifVarHdlr = new NotificationVarbindTableRequestHandler();
			}
			doReliableTrapsRegistration();
		}
	}
	public void setWriter(XMLToVector ftov){
		fileToVector= ftov;
	}
	/**
	 * Keeps the writer pointed at the new handler when a writer exists.
	 */
	public void setHandler(SimpleTrapForwardingTable hdl){
		this.hdlr= hdl;
		if (fileToVector !=null)
			fileToVector.setForwardingTableRequestHandler(this.hdlr );
	}
	private Log snmpLog = null;
	/**
	 * If LogFactory fails, snmpLog stays null.
	 */
	private void createLogger(){
		try{
			snmpLog = LogFactory.getInstance("SNMP");
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sends to one forwarding table entry. Host, port, version, retries, timeout and community are
	 * read from the entry, and port and version are written into the managerPort and version
	 * fields that the header builders and the low-level sendTrap read. If reading fails partway,
	 * the values read so far are kept.
	 */
	public void sendTrap(Object forwardingEntry,SnmpOID o, String community, int index, long timeticks, Vector varbinds) {
		SnmpSession sess = getTrapSession();
		String host = null;
		int retries = 0;
		long timeout = 1000;
		if (forwardingEntry instanceof ForwardingEntry){
			ForwardingEntry fEntry = (ForwardingEntry)forwardingEntry;
			try{
				host = fEntry.getV1v2ManagerHost();
				managerPort =fEntry.getV1v2ManagerPort();
				version = fEntry.getV1v2ManagerVersion();
				retries = fEntry.getV1v2ManagerRetries().intValue();
				timeout = fEntry.getV1v2ManagerTimeOut().intValue();
				community =  fEntry.getV1v2ManagerCommunity();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (forwardingEntry instanceof V3ForwardingEntry){
			V3ForwardingEntry fEntry = (V3ForwardingEntry)forwardingEntry;
			try{
				host = fEntry.getV3ManagerHost();
				managerPort =fEntry.getV3ManagerPort();
				version = fEntry.getV3ManagerVersion();
				retries = fEntry.getV3ManagerRetries().intValue();
				timeout = fEntry.getV3ManagerTimeOut().intValue();
				community =  fEntry.getV3ManagerCommunity();
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
		SnmpPDU p = new SnmpPDU();
		p.setRetries(retries);
		p.setTimeout((int)timeout);
		p.setCommunity(community);
		// Strips sysUpTime.0 and snmpTrapOID.0 the same way as the host-based overload, using
		// their values for timeticks and o.
		if ( varbinds != null ) {
			Vector v=new Vector();
			for ( int j = 0; j < varbinds.size(); j++ ) {
				SnmpVarBind svb = (SnmpVarBind) varbinds.elementAt( j );
				String parts = svb.getObjectID().toString();
				if (parts.equals(".1.3.6.1.2.1.1.3.0")){
					SnmpVar i = svb.getVariable();
					timeticks=(Long) i.toValue();
				} else if (parts.equals(".1.3.6.1.6.3.1.1.4.1.0")){
					SnmpVar i = svb.getVariable();
					int[] syb = (int[]) i.toValue();
					o=new SnmpOID(syb);
				} else v.addElement((SnmpVarBind) varbinds.elementAt(j));
			}
			varbinds=v;
			v=null;
		}
		// forwarding entries number the versions 1, 2 and 3
		if ( version == 1 ) {
			addSnmpV1TrapHeader(p,sess,o,index,timeticks);
			p.setVersion(0);
		}
		else {
			addSnmpV2TrapHeader(p,sess,o,index,timeticks);
			if (version==2) p.setVersion(1);
			else p.setVersion(3);

		}
		if ( varbinds != null ) {
			for ( int j = 0; j < varbinds.size(); j++ ) {
				SnmpVarBind svb=null;
				try{
					svb= (SnmpVarBind) varbinds.elementAt( j );
				}catch (ClassCastException classcast){
					snmpLog.info("Invalid Varbind Vector");
					return;
				}
				p.addVariableBinding(svb);
			}
		} else {
			snmpLog.debug("Varbinds is null;  No Varbindings added ");
		}
		// With trapSource false, the v3 entry also supplies the security model, user name, context
		// name and security level, in place of this service's own settings.
		if(version == 3){
			SnmpAPI api = getSnmpAPI();
			p.getMsg().setSecurityProvider(api.getSecurityProvider());
			SnmpVacm acm = (SnmpVacm)api.getACMProvider().getAccessControlModel(3);
			p.setVersion(3);
			if (trapSource){
				p.setSecurityModel(securityModel);
				p.setUserName(userName.getBytes());
				p.setContextName(contextName.getBytes());
				p.getMsg().setMsgFlags(securityLevel);
			}
			else{								
				V3ForwardingEntry fEntry = (V3ForwardingEntry)forwardingEntry;
				try{
					p.setRetries(fEntry.getV3ManagerRetries().intValue());
					p.setTimeout(fEntry.getV3ManagerTimeOut().intValue());
					p.setCommunity(fEntry.getV3ManagerCommunity());

					p.setSecurityModel((fEntry.getV3ManagerUserSecModel()).intValue());
					p.setUserName(fEntry.getV3ManagerUserName().getBytes());
					p.setContextName(fEntry.getV3ManagerUserContextName().getBytes());
					p.getMsg().setMsgFlags(fEntry.getV3SecurityLevel().byteValue());
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			boolean isAllowed = true;
			Vector vPDU = p.getVariableBindings();
			// The same access check as the host-based overload: index 1 is checked by its value,
			// later bindings by name, and the first denial stops the send.
			for (int k =1;k<vPDU.size(); k++){
				SnmpVarBind var = null;
				SnmpOID oid = null;
				var = (SnmpVarBind)vPDU.elementAt(k);					
				if (k==1){						
					oid =(SnmpOID)(var).getVariable();
				}
				else
					oid =var.getObjectID();
				int chk = acm.isAccessAllowed(p,oid);
				if ( chk != SnmpVacm.ACCESS_ALLOWED ) {
					snmpLog.error("Access Not allowed for Trap "+chk);
					isAllowed = false;
					break;
				}
			}
			if (isAllowed){
				sendTrap(p, host, managerPort, community);
			}
			return;
		}	
		sendTrap(p, host, managerPort, community);
	}

	/**
	 * The local port of the dedicated session when selectedPort is set, and the listen port used
	 * in the protocol 2 options.
	 */
	int sessionPort=8002;
	private void setTrapSessionPort(int port) {
		sessionPort=port;
	}
	private int getTrapSessionPort() {
		return sessionPort;
	}
	/**
	 * Always true here. A subclass can override it to filter traps by PDU and destination; it is
	 * consulted only when notification filtering is off.
	 */
	public boolean validateTrap(SnmpPDU p,String hostName,int portNumber) {
	   return true;
	}

	/**
	 * When set, v2 headers use the InformRequest type, and the low-level send waits for the
	 * response through syncSend.
	 */
	public void setInformFlag(boolean informFlag){
		this.isInformRequest = informFlag;
	}

	public boolean getInformFlag(){
		return this.isInformRequest;
	}


}
