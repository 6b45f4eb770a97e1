package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.netwatch.NetWatcherClient;
import com.adventnet.nms.netwatch.NetworkObject;
import com.adventnet.nms.netwatch.ServerDetails;
import com.adventnet.nms.netwatch.SetupDiscovery;
import com.adventnet.nms.netwatch.UserDiscoveryInterface;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpAsyncPing;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is instantiated to set up a discovered object in the
 * database. This class has methods to test for interface, to test for SNMP
 * capabilities and if it is a SNMP device, to find out the other interfaces
 * also. To set up the network object, the node methods call appropriate
 * database methods.
 */
public class SetupNode  implements NetWatcherClient,Runnable
{
    /**
     * Source of seed tables, communities, ports, filters, retries and the shared SnmpPing (sping);
     * it is null after the no-argument constructor and is replaced by the update overloads that
     * take a NetWatcher.
     */
    NetWatcher  watch;
    DiscoveryAPI discAPI = null;
    /**
     * Holds the user discovery instance most recently created or called; performUserDiscovery
     * reassigns it for each registered class before calling discover.
     */
    UserDiscoveryInterface discInt = null;
    /**
     * Shared with DiscoveryAPI; each key is a Properties naming DISCOVERY_CLASSNAME and
     * OBJECT_TYPE, and each value is the Vector of arguments for that class.
     */
    Hashtable userDiscInfoTable = null;
    /**
     * The next three tables share one key, the discovery class name, and an entry goes into all
     * three or none; a second entry with the same class name overwrites the first.
     */
    Hashtable userDiscObjectTable = new Hashtable(5);
    Hashtable userDiscTypeTable = new Hashtable(5);
    Hashtable userDiscArgsTable = new Hashtable(5);
    String discoveryClassName = "";
    boolean objAdded = false;
    /**
     * run() returns once the queue is empty and this is true; cleanUpResources sets it and
     * initializeResources clears it.
     */
    boolean exitFromRun = false;

    /**
     * Result codes of the discovery methods; callers still store a non-SUCCESS result when at
     * least one object was built, for example a node whose interface the filters rejected.
     */
    final static int SUCCESS = 0;
    final static int FILTER_REJECTED = 1;
    final static int SEED_FILE_REJECTED = 2;
    final static int PING_FAILED = 3;

    /**
     * Static, so only the first instance to find it false reads BaseMibDef.conf and
     * PropertyGroup.conf into the static tables that every instance then shares.
     */
    static boolean baseMibRead = false;

    /** <code> IPV6Discovery </code> is a boolean value holding 
     * discovery information.
     */
    boolean IPV6Discovery = false;
    
    /**
     * Creates an instance of this class with <code> watch </code> as the
     * NetWatcher object.  
     * @param watch 
     */
    public SetupNode( NetWatcher  watch )
    {
        // The NetWatcher is stored before the config files are read, because getModuleNames and
        // the filter checks reached later read settings through it.
        this.watch= watch;
        discAPI  = DiscoveryAPI.getInstance();
        // Both files are parsed into static tables: mibhash and mibhash_indhash drive the base MIB
        // probe in addObject, and uclses and userModules map a MIB list to a discovery module.
        if (!baseMibRead){
            readTheBaseMibFile();
            getModuleNames ( PureUtils.rootDir + "/conf/PropertyGroup.conf" );
        }
        baseMibRead = true;
        if ( discAPI.userDiscInfoTable != null )
        {
            userDiscInfoTable = discAPI.userDiscInfoTable;
        }
        // userDiscInfoTable stays null when DiscoveryAPI has no user discovery table, and the
        // user discovery classes are then skipped.
        if ( userDiscInfoTable != null && !( userDiscInfoTable.isEmpty( ) ) )
        {
            // Each registered user discovery class is created once here and reused for every
            // address this instance discovers.
            Enumeration   keys  = userDiscInfoTable.keys( );
            while( keys.hasMoreElements( ) )
            {
                Properties    userDiscKey = null;
                userDiscKey   = (Properties) keys.nextElement( );
                Vector        userDiscArg  = null;
                userDiscArg   = (Vector) userDiscInfoTable.get( userDiscKey );        
                String        discoveryClassName = null;
                String        objectType = null;
                // An entry missing either key is skipped without a log message, so it never takes
                // part in performUserDiscovery.
                if ( ( userDiscKey.get("DISCOVERY_CLASSNAME" ) != null ) &&
                     ( userDiscKey.get( "OBJECT_TYPE" ) != null ) ) 
                {
                    discoveryClassName = (String) userDiscKey.get( "DISCOVERY_CLASSNAME" );
                    objectType = (String) userDiscKey.get( "OBJECT_TYPE" );
                    try
                    {
                        // Needs a public no-argument constructor; if creation or the cast fails,
                        // the error is logged and the class is left out of all three tables.
                        discInt  = (UserDiscoveryInterface) ( Class.forName(  discoveryClassName ).newInstance( ) );
                        userDiscObjectTable.put( discoveryClassName,  discInt );
                        userDiscTypeTable.put( discoveryClassName , objectType );
                        userDiscArgsTable.put( discoveryClassName, userDiscArg );
                    }
                    catch( Exception   except )
                    {
                         DiscoveryAPI.println( NmsUtil.GetString( "Error in instantiating user defined" )+ NmsUtil.GetString( "discovery process- " ) + discoveryClassName + NmsUtil.GetString( " : " ) + except  );
                    }
                }
            }//while
        }
    }//SetupNode( )

    /**
     * Creates an instance of SetupNode
     */
    public SetupNode( )
    {
	// watch and discAPI both stay null here; baseMibVector then reads its retry count from
	// DiscoveryAPI.getInstance(), and the update overloads that take a NetWatcher fill in watch.
	this.watch = null;
    }

	public void finalize()
        {
	}


    /**
     * When true, checkObject accepts every non-null object without looking at any filter;
     * pingAddress and ping6Address overwrite it on each call, and it keeps that value for later
     * calls on this instance.
     */
    boolean configoverrideflag = false;
    /**
     * Instance-wide port string that several methods overwrite as a side effect (addSNMPInterface,
     * pingAddress, addIPV6SNMPInterface); each one reads it right after setting it.
     */
    String port = "161";
    
    /**
     * This variable of type <code> Integer </code> will be set to
     * zero.
     */
    static Integer syncObject = new Integer(0);
    /**
     * Static list of queried addresses whose devices currently hold a reservation; entries are
     * added by addRouterIps and removed by removeRouterIps once the device has been handled.
     */
    static Vector routerIps = new Vector();
    /**
     * Asynchronous SNMP pinger used only by doSnmpTest; cleanUpResources also cleans it up.
     */
    private SnmpAsyncPing sap = new SnmpAsyncPing(); 
    
    /**
     * This method gets the SnmpAsyncPing object.
     * @return SnmpAsyncPing 
     */
    public SnmpAsyncPing getSAP()
    {
        return sap;
    }

    /**
     * This method should be invoked when the SNMP is configured in the DBServer.
     */
    public void doSnmpTest( String ip, boolean wait, boolean flag )  
    {
        // Stays null unless the SNMP version is unknown or v3, the only cases in which
        // performV3Discovery fills it.
        DiscoveredObject dObj = null;
        try
        {   
            // In user-discovery-only mode, and below when SNMP is off, the address is only handed
            // to the async pinger's searcher as an ICMP node, and nothing is built here.
            if ( DBServer.user_discovery_only ) {
                sap.getAdvNetSearcher().putIcmpNodes(ip);
                return;
            }

            // rval starts as PING_FAILED and does not change before the check below, so a v3
            // result is stored through the branch that needs at least one built object.
            int rval = 3;
            
            // Boolean(String) is true only for "true" in any case, so a missing or misspelled
            // property turns the feature off.
            boolean enableSnmp = (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("ENABLE_SNMP_DISCOVERY"))).booleanValue();
            boolean enableSnmpV3 = (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("ENABLE_SNMPV3_DISCOVERY"))).booleanValue();

            Hashtable result = null;
            // If SNMP was disabled via the configuration files,
            if ( !enableSnmp ) {
                sap.getAdvNetSearcher().putIcmpNodes(ip);
                return;
            }

            // Check For v3 Discovery
            Vector authvect = null;
            // Version precedence: the seed value for this address, then the value configured for
            // its network.
            String version = (String) watch.snmp_version.get(ip);
            if( version == null )
                    version = watch.getNetSnmpVersion(ip);

            if( version == null || version.equals("") || version.equalsIgnoreCase("v3") )
                dObj = new DiscoveredObject(); 

            // Returns null without touching dObj when the version is v1 or v2 or v3 is not
            // enabled, so a non-null result implies dObj was created above.
            result = performV3Discovery(ip, enableSnmpV3,version, dObj);
            // If the v3 discovery failed, query the node asynchronously
            if (result == null)
            {
                String version_list [] ;
                // Only v3 is tried when v3 is configured; otherwise v2 is listed before v1, so an
                // agent that answers v2 is recorded as v2.
                if (version != null && version.equalsIgnoreCase("v3") ){
                    version_list = new String[1];
                    version_list[0] = version;
                }else{
                    version_list = new String [2];
                    version_list[0] = "v2";
                    version_list[1] = "v1";
                }
               
                // Community precedence: a non-empty seed community for this address, then the
                // network's community list, then the watcher's global read communities.
                String readcomm = (String)watch.seed_communs.get(ip);
                if (readcomm != null && !readcomm.equals("")) {
                        authvect = new Vector();
                        authvect.addElement(readcomm);
                } else if (authvect == null && watch.getNetSnmpCommunity(ip) != null && watch.getNetSnmpCommunity(ip).size() > 0){
                    authvect = watch.getNetSnmpCommunity(ip);
                }
                else if (authvect == null)
                    authvect = watch.readComm;

                String tmp_snmp_port = null;
                Vector snmp_ports_list = null;

                // Port precedence: per-address port, then the network's port list, then the
                // discovery-wide node port list, then 161 when all of these are null.
                if ( (tmp_snmp_port = (String) watch.snmp_port.get( ip )) != null ) {
                    snmp_ports_list = new Vector();
                    snmp_ports_list.addElement( tmp_snmp_port );
                }
                else if (( (snmp_ports_list = watch.getNetSnmpPort(ip)) == null ))
                    snmp_ports_list = watch.getDiscoveryAPI().snmpPortsOnNodes;
                if (snmp_ports_list == null )
                {
                    snmp_ports_list = new Vector();
                    snmp_ports_list.addElement("161");
                }
                // Sends the query asynchronously and returns; on this path no objects are built or
                // stored by this method.
                sap.getSystemDetails( ip, snmp_ports_list, authvect, watch.snmp_timeout, watch.snmp_retries, version_list);
            } //end of getting properties
            else
            {
                    // The v3 answer has already been turned into objects in dObj by
                    // performV3Discovery; they are stored here with the wait flag true.
                    boolean waitForNext = true;
                    try { 
                        if ( rval == SUCCESS )  {
                            rval = addObject(dObj, waitForNext); 
                        }
                        else  {
                            if ( dObj.interfaceObj != null || dObj.nodeObj != null 
                                || dObj.otherInterfaces.size() > 0 ) {
                                rval = addObject( dObj, waitForNext );
                            }
                        }
                    }
                    catch( Exception exc ) { 
                        DiscoveryAPI.println( NmsUtil.GetString( "Exception while adding SNMP node in pingAddress " ) + exc );
                    }

                    // if this is router remove the interfaces from sync. vector
                    if ( dObj.isRouter || dObj.isMultipleInterface )
                    {
                        removeRouterIps(ip);    
                    }
            }// end of performing network/node object construction
        }
        catch( Exception exc)
        {
            // Any failure, including a null discovery parameter or an unknown address, is logged
            // here and the method returns normally.
            DiscoveryAPI.println( NmsUtil.GetString( "Exception while doing SNMP Test " ) + exc );
            exc.printStackTrace();
        }

    }

    /**
     * This method should be called immediately after the
     * <code> discoveryStart( ) </code> method is called with <code> watch </code>
     * as a parameter to it. The system details are taken from the
     * <code> pdu </code> parameter; if they are not available, the node is pinged.
     *
     * @param pdu 
     * @param ip 
     */
    public int deepDiscovery (SnmpPDU pdu , String ip) throws RemoteException
    {
        // Stays PING_FAILED unless user discovery, SNMP or ping succeeds; the user discovery
        // result is returned as is only in user-discovery-only mode, and otherwise the SNMP or
        // ICMP result replaces it.
        int rval = PING_FAILED;
        String ip2discover = ip;
        // Doing the deep discovery through User defined implementation
        if ( ( userDiscObjectTable != null ) && !( userDiscObjectTable.isEmpty( ) ) )
        {
            rval = performUserDiscovery( ip2discover );
        }

        if ( DBServer.user_discovery_only )
            return rval;
        // Defaults used only when the PDU has no community or an unknown version number; other
        // version numbers are left as "v1".
        String community = "public";
        String version = "v1";
        Hashtable props = null;
        if (pdu != null) {
        try {
            community = pdu.getCommunity();
            int versionnum = pdu.getVersion();
            int snmp_port = pdu.getRemotePort();

            if( versionnum == SnmpAPI.SNMP_VERSION_1 )
                version = "v1";
            else if( versionnum == SnmpAPI.SNMP_VERSION_2C )
                version = "v2";
            else if( versionnum == SnmpAPI.SNMP_VERSION_3 )
                version = "v3";

            // The bindings are read by position as sysDescr, sysObjectID, sysContact, sysName and
            // sysLocation, so the PDU must hold at least five; fewer raise an exception that the
            // handler below logs.
            Vector vv = pdu.getVariableBindings();
            String[] result = new String[vv.size()];
            boolean nullenun = true;
            props = new Hashtable();
      
            for ( int m=0; m < vv.size(); m++)
            {
                String values = pdu.getVariable(m).toString() ;
                // One binding whose value prints as NULL in any case discards the whole reply and
                // sends the address to the ICMP fallback.
                if ( values.trim().equalsIgnoreCase("NULL") )
                {
                    nullenun = false;
                    break;
                }
                result[m] = values;
            }//end of for

            if ( nullenun != false )
            {
                props.put( "sysDescr",      result[0] );
                props.put( "sysObjectID",   result[1] );
                props.put( "sysContact",    result[2] );
                props.put( "sysName",       result[3] );
                props.put( "sysLocation",   result[4] );
                // The agent's port is passed in the table only when positive; addSNMPInterface
                // removes SNMP_PORT from the table and uses it when no per-address port is set.
                if( snmp_port > 0 ) {
                    props.put( "SNMP_PORT", Integer.toString( snmp_port ));
                }
            }//end of if
            else
            {
                props = null;
            }//end of else
        }
        catch ( Exception exc )
        {
            exc.printStackTrace();
            DiscoveryAPI.println( NmsUtil.GetString( "Exception  in snmpDiscovery " ) + exc );
        }
        } //end of enumerating the hashtables containing the var bindings.

        DiscoveredObject dObj = new DiscoveredObject();
        if( props != null )
        {
            dObj = new DiscoveredObject();
            // Builds the node, interfaces and networks into dObj; the version is stamped on the
            // node and interface afterwards because addSNMPInterface does not set it.
            rval = addSNMPInterface( ip2discover, props, community, dObj, version );
           
            // Record the SNMP version on the discovered objects
            if( dObj.nodeObj != null  )
                ((TopoObject)dObj.nodeObj).setVersion( version );
            if( dObj.interfaceObj != null  )
                ((TopoObject)dObj.interfaceObj).setVersion( version );
        }

        if( props == null  ) { // No SNMP details, so fall back to ICMP if enabled
            // ICMP fallback: a failed ping returns PING_FAILED at once, and a reply builds a plain
            // address and node through addInterface.
            if ( (new Boolean( discAPI.getDiscoveryParameters( ).getProperty("ENABLE_ICMP_DISCOVERY"))).booleanValue( ) ) {
                int ping_retries;
                // The native ping uses icmp_retries; the Java ping uses ping_retries, and its
                // timeout must be set before the call.
                if ( NmsUtil.nativePing )
                    ping_retries = watch.icmp_retries;
                else {
                    ping_retries = watch.ping_retries;
                    Ping.setPingTimeout( watch.ping_timeout );              
                }
                if( !Ping.ping( ip2discover, ping_retries))
                {
                    return PING_FAILED;
                }
                else
                {
                    dObj = new DiscoveredObject();
                    rval = addInterface( ip2discover, dObj );
                }
            }
            else
            {
                // With SNMP details missing and ICMP discovery off there is nothing to build, and
                // the check below returns PING_FAILED.
                dObj = null;
            }
        }
        
        if ( dObj == null )
            return PING_FAILED;
        // With wait false, addObject queues dObj for the run() thread once initializeResources has
        // started it, and returns SUCCESS without waiting for the store.
        boolean  waitForNext = false;
        try {
            if ( rval == SUCCESS )  
            {
                rval = addObject( dObj, waitForNext );  
            }
            else  {
                // A partial result is still stored, such as a node accepted while its interface
                // was rejected by the filters.
                if ( dObj.interfaceObj != null || dObj.nodeObj != null 
                    || dObj.otherInterfaces.size() > 0 )  {
                    rval = addObject( dObj, waitForNext ); 
                }
            }
        }catch( Exception exc ) { 
            DiscoveryAPI.println( NmsUtil.GetString( "Exception while adding SNMP node in pingAddress " ) + exc );
            exc.printStackTrace();
        }
        // if this is router remove the interfaces from sync. vector
        if ( dObj.isRouter || dObj.isMultipleInterface )
        {
            // Releases the address reservation taken in addSNMPInterface; Vector.remove does
            // nothing when the address is absent.
            removeRouterIps( ip2discover );
        }
        return rval;
    }

    /**
     * Calls every registered user discovery class for the address and turns each returned
     * Properties into a ManagedObject, which is filtered and then updated or added. The result is
     * SUCCESS when any class returned a non-empty vector, even if every object was rejected;
     * otherwise it is PING_FAILED.
     */
    private int performUserDiscovery(String ip) {

        int rval = PING_FAILED;

        DiscoveredObject dObj = new DiscoveredObject();
        Enumeration userDiscObj = userDiscObjectTable.keys();
        while (userDiscObj.hasMoreElements()) {
            String  objectKey = (String) userDiscObj.nextElement();
            try {
                discInt = (UserDiscoveryInterface) userDiscObjectTable.get(objectKey);
                Vector tempVector = (Vector) userDiscArgsTable.get(objectKey);
                // Each class receives the address and its own argument vector from
                // PropertyGroup-style registration; a null or empty vector means the class found
                // nothing.
                Vector pvect = discInt.discover(ip, tempVector);
                if (pvect != null && !pvect.isEmpty()) {
                    rval = SUCCESS;
                    Enumeration props = pvect.elements();
                    while (props.hasMoreElements()) {
                        Properties tmpProps = (Properties) props.nextElement();
                        // The object class is the registered OBJECT_TYPE unless the returned
                        // properties name their own classname; it must have a public no-argument
                        // constructor.
                        String tempobjstr = (String) userDiscTypeTable.get(objectKey);
                        // the discovered properties may name their own class
                        if ((tmpProps.getProperty("classname") != null))
                        {
                            tempobjstr = tmpProps.getProperty("classname");
                        }

                        ManagedObject temp_dbobject = null;
                        temp_dbobject = (ManagedObject) Class.forName(tempobjstr).newInstance();
                     
                        // An object without a name cannot be keyed, so it is logged and skipped
                        // while the rest of this class's results are still processed.
                        if (tmpProps.getProperty("name") != null) {
                            temp_dbobject.setName(tmpProps.getProperty("name"));
                        }
                        else
                        {
                            DiscoveryAPI.println(NmsUtil.GetString("Error:No name set by Discovery Process") 
                         + objectKey);
                            continue;
                        }
                        tmpProps.remove("name"); 

                        // The stored classname drops the package: "com.x.Printer" becomes
                        // "Printer", and a name without a dot is kept whole because lastIndexOf
                        // gives -1.
                        tempobjstr = tempobjstr.substring((tempobjstr.lastIndexOf(".")+1));
                        temp_dbobject.setClassname(tempobjstr);

                        temp_dbobject.setProperties(tmpProps);
                                    
                        // Check for objects violating the filters
                        int rv = checkObject(temp_dbobject,dObj);
                        if (rv == SUCCESS) {
                            ManagedObject temp_dbobjectNew = 
                             DBServer.filterList.applyFilters(temp_dbobject,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
                            if (temp_dbobjectNew != null) {
                                rv = checkObject(temp_dbobjectNew,dObj);
                                if (rv == SUCCESS ) {
                                    TopoDB temobjAPI =  (TopoDB)NmsUtil.getAPI("TopoAPI");
                                    // An object whose key is already in the database is updated in
                                    // place, except Networks, which are left as they are; a new
                                    // key is added.
                                    if ( temobjAPI.getDbObjects( ).contains( temp_dbobjectNew.getKey( ) ) )
                                    {
                                    	if (!(temp_dbobjectNew instanceof Network)) {
	                                        DiscoveryAPI.println(NmsUtil.GetString("UPDATING" )+ temp_dbobjectNew );
	                                        temobjAPI.updateObject(temp_dbobjectNew);
                                    	}
                                    }
                                    else
                                    {
                                      	DiscoveryAPI.println(NmsUtil.GetString("Adding Node with ip " )+ ip + NmsUtil.GetString(" via USER Discovery"  ));
                                     	((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(temp_dbobjectNew);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception exc) {
                // One failing class stops only its own remaining results; the next class in the
                // table is still called.
                DiscoveryAPI.println(NmsUtil.GetString("Exception while calling User Discovery Process") + exc );
                exc.printStackTrace();
            }
        }
        if (rval == SUCCESS) {
            return rval;
        }
        else {
            return PING_FAILED;
        }

    }



    /**
     * Tries SNMPv3 only when the version is null, empty or v3 and v3 is enabled globally or a user
     * name is seeded for this address. Each candidate user is tried in turn; the first reply is
     * built into dObj as a v3 node and interface carrying the user and context. The reply table is
     * returned, or null when v3 was not tried or no user got an answer.
     */
    private Hashtable performV3Discovery(String ip, boolean enableSnmpV3,String version, DiscoveredObject dObj)
    throws RemoteException {
      Hashtable result  = null;

            if( version == null)
            version = watch.getNetSnmpVersion(ip);
             if ( ((version == null) || version.equals("")) || version.equalsIgnoreCase("v3") ) {
                    if( enableSnmpV3 || (String) watch.snmp_user_name.get(ip) != null ) {

                        String strContext = null;
                        Vector portvect = null;
                        Vector uservect = new Vector();

                        String port = null ;

                        // Local port shadows the field; it stays null when a network or
                        // discovery-wide port list is found, and nodeping then tries that list
                        // instead of one port.
                        port = (String) watch.snmp_port.get( ip );

                        if( port == null || port.equals("") ) {
                            portvect =  watch.getNetSnmpPort( ip );
                            if( portvect == null || portvect.size() == 0 ) {
                                portvect = watch.getDiscoveryAPI().snmpPortsOnNodes;
                                if( portvect == null || portvect.size() == 0 )
                                    port = "161";
                            }
                        }
                        
                        //----------------- V3 related ----------------------
                        String tempuser = null;

                        // User precedence: the seed user for this address, then the network's
                        // users, then the global v3 user list.
                        tempuser = (String)watch.snmp_user_name.get(ip);
                        if( tempuser == null || tempuser.equals("") ) {
                            uservect =  watch.getNetUserName(ip);
                            if( uservect == null || uservect.size() == 0) {
                                uservect = watch.getDiscoveryAPI().snmpUserNamesVector;
                            }
                        }

                        // Context precedence: the per-address context, then the network's context,
                        // then the SNMPV3_CONTEXTNAME parameter.
                        strContext = (String) watch.snmp_context_name.get( ip );        

                        if( (String) watch.snmp_context_name.get(ip) == null ) {
                            strContext = watch.getNetContextName(ip);
                            if( strContext == null ) 
                                strContext = discAPI.getDiscoveryParameters( ).getProperty("SNMPV3_CONTEXTNAME");   // use the default context name
                        }

                        //----------------- /V3 related ----------------------
                        watch.sping.port = port;
                        // The chosen single port is remembered for this address, so
                        // addSNMPInterface later reads it from snmp_port and sets it on the
                        // interface.
                        if ( port != null ) {
                            watch.snmp_port.put( ip,port );          
                        }
                        
                        if ( tempuser == null ) {
                            // With no seeded user and no user list, v3 is not attempted and null
                            // sends the caller on to v2 and v1.
                            if ( uservect == null )
                                return null;
                            for( int i = 0; i < uservect.size(); i++ )
                            {
                                tempuser = (String) uservect.elementAt( i );
                                watch.sping.setUserName(tempuser , strContext);

                                if ( port != null )  {
                                    result = null;
                                    // The community argument is a placeholder here; the session
                                    // identity comes from the user and context set on sping just
                                    // before.
                                    result = watch.sping.nodeping( ip, "public", watch.snmp_retries, watch.snmp_timeout);
                                }
                                else {
                                    result = watch.sping.nodeping( ip,"public", watch.snmp_retries, portvect, watch.snmp_timeout);
                                }
                                if( result != null ) {
                                    // The return code of addSNMPInterface is not kept, so a filter
                                    // rejection still leaves a non-null result and the caller
                                    // treats v3 as answered.
                                    addSNMPInterface( ip,result, "public", dObj, "v3" );
                                    if( dObj.nodeObj != null  ) {
                                        ((TopoObject)dObj.nodeObj).setVersion( "v3" );
                                        ((TopoObject)dObj.nodeObj).setUserName( tempuser );
                                        ((TopoObject)dObj.nodeObj).setContextName( strContext );
                                    }
                                    if( dObj.interfaceObj != null  ) {
                                        ((TopoObject)dObj.interfaceObj).setVersion( "v3" );
                                        ((TopoObject)dObj.interfaceObj).setUserName( tempuser );
                                        ((TopoObject)dObj.interfaceObj).setContextName( strContext );
                                    }
                                    // The first user that gets a reply wins; later users in the
                                    // list are not tried.
                                    break;

                                }
                            }
                        }
                        else  {
                            watch.sping.setUserName( tempuser  , strContext );
                            if ( port != null )   
                                result = watch.sping.nodeping( ip,"public", watch.snmp_retries, watch.snmp_timeout);
                            else {
                                result = watch.sping.nodeping( ip,"public", watch.snmp_retries, portvect, watch.snmp_timeout);
                            }
                            if( result != null ) {
                                addSNMPInterface( ip,result, "public", dObj, "v3" );

                                if( dObj.nodeObj != null  ) {
                                    ((TopoObject)dObj.nodeObj).setVersion( "v3" );
                                    ((TopoObject)dObj.nodeObj).setUserName( tempuser );
                                    ((TopoObject)dObj.nodeObj).setContextName( strContext );
                                }
                                if( dObj.interfaceObj != null  ) {
                                    ((TopoObject)dObj.interfaceObj).setVersion( "v3" );
                                    ((TopoObject)dObj.interfaceObj).setUserName( tempuser );
                                    ((TopoObject)dObj.interfaceObj).setContextName( strContext );
                                }
                            }
                        }
                   }
            }
            return result;
    }

    // Returns false if any router IP under processing is among the given addresses
    private boolean checkForRouterIP(Vector vect){
        for (int i=0 ; i < routerIps.size(); i++){
            if (vect.contains((String)routerIps.elementAt(i)))
                return false;
        }
        return true;
    }
    // If it adds returns true else returns false ....  it is synchronized
    private synchronized boolean addRouterIps(String ip, Vector vect) {

        // The check and the add run while this instance's monitor is held; the queried address is
        // what gets reserved, and the other addresses are only compared.
        if ( checkForRouterIP(vect) ){
            routerIps.addElement(ip);
            return true;
        }
        return false;
    }

    private void removeRouterIps(String ip) {
        // Vector.remove(Object) drops the first equal entry and does nothing if the address is not
        // reserved.
        routerIps.remove(ip);
    }

    /**
     * Builds the SnmpInterface for the queried address from the system details in table and reads
     * the agent's interface table. A device with two or more interfaces is treated as
     * multi-interface and reserves its addresses; it reuses a stored parent node when that node
     * holds every reported address, and each other address becomes an interface through
     * addOtherSNMPInterface. The node comes from addSNMPNode, and results go into dObj. It returns
     * SUCCESS, SEED_FILE_REJECTED when the filters reject the interface, or PING_FAILED for a
     * second local server interface.
     */
    int addSNMPInterface( String ip,Hashtable table , String commun, DiscoveredObject dObj,String version )  throws RemoteException {
        int rval = SUCCESS;

        DiscoveryAPI.println( NmsUtil.GetString("Adding SNMP node : ") + ip);
        String ip_name = NetWatchUtil.getRealName(ip, watch.getDomainName() );

        // Server's own addresses: once a node holding one of them is stored, discovery goes on as
        // usual; before that only the first local address is allowed through, and it sets the
        // flag. A second local address found while no node exists yet returns PING_FAILED.
        if (watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(ip)) {
	    boolean interfaceExists = false;
            Vector localIntfVec = watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();
            for (int k=0; k<localIntfVec.size(); k++) {
                try {
                    Properties intfProps = new Properties();
                    intfProps.put("ipAddress", (String)localIntfVec.elementAt(k));
                    intfProps.put("isNode", "true");
                    Vector objVect = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(intfProps);
                    if (objVect != null) {
                        for (int l=0; l<objVect.size(); l++) {
                            Node localNode = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode((String)objVect.elementAt(l));
                            if (localNode != null) {
                                interfaceExists = true;
                                break;
                            }
                        }
                        if (interfaceExists == true) {
                            break;
                        }
                    }
                }catch(Exception e) {
                    DiscoveryAPI.println("Exception while getNode in addSNMPInterface : "+e);
                }
            }
	    if (interfaceExists == false) {
		if (watch.getDiscoveryAPI().getServerDetails().isLocalInterfacesDiscovered()) {
		      DiscoveryAPI.println(NmsUtil.GetString("Local interfaces already discovered. Not adding ")+ip);
		      return PING_FAILED;
		}
		watch.getDiscoveryAPI().getServerDetails().setLocalInterfacesDiscovered(true);
	    }
	}

        // The interface starts with the watcher's netmask and domain; the parent node name comes
        // from the DNS name, resolved in that domain.
        SnmpInterface snint = new SnmpInterface( ip, watch.getNetmask(), watch.getDomainName() );
        snint.setSysOID( (String)table.get( "sysObjectID" ) );

        ((TopoObject)snint).setIsSNMP( true );
        ((TopoObject)snint).setCommunity( commun );        
        // The write community is the watcher's trimmed write community when it is not blank;
        // otherwise the read community is reused.
        if ( watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals(""))
        	((TopoObject)snint).setWriteCommunity( watch.writeCommunity.trim() );        
        else
        	((TopoObject)snint).setWriteCommunity( commun );        
        ((IpAddress)snint).setParentNet( watch.getNet() );
        ((IpAddress)snint).setParentNode( NetWatchUtil.getRealName( WatchUtil.getDNSName( ((TopoObject)snint).getIpAddress()), ((TopoObject)snint).getDomainName() ) );
        // getMOProperties may return a replacement object that carries configured properties; null
        // keeps the object built here.
        ManagedObject tempobject = DBServer.filterList.getMOProperties( snint );
        if ( tempobject != null )
        {
            snint = (SnmpInterface)tempobject;
        }

        watch.sping.host = ip;
        watch.sping.community = commun;

        // Port precedence: the per-address port, then SNMP_PORT from the reply, which is removed
        // from the table, then 161; a non-numeric port throws out of this method.
        if ( (port = (String) watch.snmp_port.get(ip)) != null ) {
            watch.sping.port = port;
            ((TopoObject)snint).setSnmpport(Integer.parseInt(port));
        }
        else if ( (port = (String) table.remove("SNMP_PORT")) != null ) {
            watch.sping.port = port;
            ((TopoObject)snint).setSnmpport(Integer.parseInt(port));
        }    
        else {
            ((TopoObject)snint).setSnmpport(161);
            watch.sping.port = "161";
        }
        
        Hashtable interfaces = null;

        // A null version, such as from the update overload with no seeded version, is treated as
        // v1.
        if(version == null)
            version = "v1";

        // For v1 and v2 the interface table is fetched with the community and port; for v3 the
        // no-argument call is used, which works from the v3 session that nodeping has just set up.
        if( !version.equals("v3")) {
            if ( port == null )
                port = "161";
            interfaces = watch.sping.getInterfaces( ip, Integer.parseInt(port), commun, 20, watch.snmp_retries, version);
        }
        else    
            interfaces = watch.sping.getInterfaces();

        boolean isRouter = false;
        boolean multiInterface = false;
        // A missing table or fewer than two entries means a single-interface device; whether it is
        // a router is only asked of multi-interface devices.
        if ( (interfaces == null || (interfaces != null && interfaces.size() < 2) ) )
        {
            isRouter = false;
            multiInterface = false;
        }
        else
        {
            isRouter = watch.sping.getIsRouter(ip, Integer.parseInt(port),commun,watch.snmp_timeout,watch.snmp_retries,version);
            multiInterface = true;
        }

        boolean interfaceExists = false;

        if ( isRouter ||multiInterface )
        {
        // Make a vector containing all the interface Addresses of that router.
        Vector ipv = new Vector();
        Hashtable subIf = null;
        // Gathers every address the agent reports, to reserve them as a group.
        Enumeration allintr = interfaces.keys();
        while ( allintr.hasMoreElements() )
        {
            String key = (String) allintr.nextElement();
            subIf = (Hashtable) interfaces.get(key);
            ipv.addElement((String)subIf.get("IPAddr"));
        }
        // When another device holds an overlapping reservation, this thread waits on syncObject,
        // polling every 100 ms until no address in the group is reserved, then reserves and sets
        // the flags. dObj's flags are set only once the reservation is held, and every path that
        // releases it reads those flags.
        if ( !( addRouterIps(ip, ipv) ) )
        {
            
               synchronized( syncObject )
               {
                  // wait while another router sharing these addresses is being processed
                  while( !checkForRouterIP(ipv) )  {
                  try {
                     Thread.sleep(100);
                  }
                  catch( InterruptedException ex ){
                     DiscoveryAPI.println(NmsUtil.GetString("Error in sleep in addSNMPInterface !"));
                  }
               }
               // There is no common router IP so add this router
               addRouterIps(ip, ipv);
               dObj.isRouter = isRouter;
               dObj.isMultipleInterface = multiInterface;
            }
        }
        else
        {
            dObj.isRouter = isRouter;
            dObj.isMultipleInterface = multiInterface;
        }
        }
        //----------------------------------------------------------
        //Device Classification code
    
        try
        {


            if( interfaces != null ) {
                Vector others = new Vector();
                SnmpNode parent = null;

                if(interfaces.get("-1") != null)
                    ((Hashtable)interfaces.get("-1")).put("NetMask", watch.getNetmask()) ;

                Hashtable tmphash = new Hashtable();

                // For multi-interface devices: any reported address already stored points to a
                // stored node, and that node is reused as the parent only when it holds every
                // address the agent reported. The search stops at the first accepted parent, and
                // tmphash keeps stored interfaces by address for naming below.
                if( isRouter || (interfaces.size() >= 2) ){
                    IpAddress tmpIf = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(ip_name);
                    if( tmpIf != null ){
                        tmphash.put(ip,tmpIf );
                        // The queried interface takes the stored interface's name so the update
                        // matches the existing record.
                        snint.setName(tmpIf.getName() );
                    }
                    Enumeration tmpIfs = interfaces.keys();
                    while( tmpIfs.hasMoreElements() ){
                        String subidx = (String) tmpIfs.nextElement();
                        Hashtable perif = (Hashtable) interfaces.get(subidx);
                        String ipAddress = (String)perif.get("IPAddr");
                        IpAddress locIp = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(NetWatchUtil.getRealName(ipAddress, watch.getDomainName())); 

                        if (locIp != null) {
                            tmphash.put(ipAddress,locIp);
                            DiscoveryAPI.println( NmsUtil.GetString("For Interface : (")+snint.getName() + NmsUtil.GetString(" - ") + ip +NmsUtil.GetString("), Ifc Already Present : (") + locIp.getName() + NmsUtil.GetString(" - ") + locIp.getIpAddress()  + NmsUtil.GetString(") for Node : ")  + locIp.getParentNode() );
                                        
                            // So ifc is discovered before. Automatically its parent is also discovered. So set its parent to this ifc.
                            String parentNode = locIp.getParentNode();
                            SnmpNode tmpParent = null;
                            try
                            {
                                tmpParent = (SnmpNode)((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(parentNode);
                            }
                            catch( Exception evxc )
                            {
                                DiscoveryAPI.println( NmsUtil.GetString("Exception in addSNMPInterface ")+ evxc );
                            }
                            boolean isParentSame = isParentNodeSame(tmpParent,interfaces);
                            if ( isParentSame )
                            {
                                parent = tmpParent;
                                // But The ifc is considered as present if they have same parentNode
                                DiscoveryAPI.println( NmsUtil.GetString("For Ifc : " ) + snint.getName() + NmsUtil.GetString(", parent node already present : ") + parent.getName() );

                            }
                        } // End TopoAPI
                        if ( parent != null ) {
                                break;
                        }
                    } // End for
                    if ( parent != null )
                    {
                        snint.setParentNode(parent.getName());
                        dObj.nodeObj = parent;
                    }
                    else{
                        DiscoveryAPI.println(NmsUtil.GetString("No parent node present for Ifc : ") + snint.getName());
                    }
                } // End if router ...
                // Each reported address other than the queried one becomes an interface; its
                // domain comes from its own network when that can be found, else from the main
                // interface.
                Enumeration enumInt = interfaces.keys();
                while ( enumInt.hasMoreElements() ) {            
                    String idx = (String) enumInt.nextElement();
                    Hashtable interf = (Hashtable) interfaces.get(idx);

                    String ifcIP = (String) interf.get("IPAddr");
                    String dom = NetWatchUtil.getDomainNameFromNetwork(ifcIP, (String)interf.get("NetMask") );
                    if (dom == null)
                        dom = ((TopoObject)snint).getDomainName();
                    if ( !ip.equals(ifcIP) ) {
                        // Returns null only when a new parent network is rejected; an interface
                        // rejected by the filters is still returned and kept in others for parent
                        // resolution, though it is not added to otherInterfaces.
                        SnmpInterface tempif = addOtherSNMPInterface( ifcIP, dom, table, interf, commun , idx, snint, dObj );                    
                        if( tempif != null )      {
                            if ( tempif != null && snint.getName().equals(tempif.getName()) ) {

                                    IpAddress tmpIp = (IpAddress)tmphash.get(ifcIP);
                                    if ( tmpIp == null )
                                        tempif.setName("IF-" +((TopoObject)tempif).getIpAddress() );
                                    else
                                        tempif.setName(tmpIp.getName());
                            }
                            others.addElement(tempif);
                        }
                    }
                } // End while
                // Copies the row of the queried address onto the main interface; a non-numeric
                // speed or index leaves the value unset.
                Enumeration en = interfaces.keys();

                while ( en.hasMoreElements() )    {
                    String idx = (String) en.nextElement();

                    Hashtable perif = (Hashtable) interfaces.get(idx);
                    if( ip.equals( (String)perif.get("IPAddr")) )    {
                        snint.setHostNetmask( (String) perif.get("NetMask") );
                        snint.setPhysAddr( (String) perif.get("PhysAddr") );

                        snint.setIfDescr( (String) perif.get("Descr") );
                        snint.setPhysMedia( (String) perif.get("Type") ); 

                        String adminStatus = (String) perif.get("AdminStatus");
                        if (adminStatus != null)
                            if (adminStatus.equals("2"))
                                ((ManagedObject)snint).setManaged(false);
                        try{
                            snint.setIfSpeed( Integer.parseInt((String) perif.get("Speed")));
                        }catch( NumberFormatException nfex )
                        {
                        }
                       try{
                            snint.setIfIndex(Integer.parseInt(idx));
                       }catch( NumberFormatException nfex)
                       {
                       }

                        // interfaceExists is set, and the scan stops, only when the queried
                        // address is in the table and the interface's netmask still equals the
                        // watcher's.
                        if ( !((watch.getNetmask()).equals(((TopoObject)snint).getNetmask()))){
                        
                        }
                        else
                        {
                            interfaceExists = true;
                            break;
                        }
                    }
                } // End While
                ((ManagedObject)snint).setTester( "snmpping" );
                // Either the reused parent becomes the interface's parent node or a new SNMP node
                // is built; then the interface itself must pass the filters to be stored.
                if ( interfaceExists ) // this is myServer
                {
                    if ( parent != null ) // If NODE already comes
                        ((IpAddress) snint).setParentNode(((ManagedObject)parent).getName());
                    else
                    {
                        ManagedObject snmpNode = addSNMPNode( ip, snint, others,commun, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
                        if (snmpNode != null)
                            ((IpAddress) snint).setParentNode(  snmpNode.getName() );
                    }
                    int rv = checkObject(snint,dObj);
                    if ( rv == SUCCESS )
                    {
                        dObj.interfaceObj = snint;
                    }
                    else
                    {
                        dObj.interfaceObj = null;
                        DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
                        rval = SEED_FILE_REJECTED;
                    }
                } // end of my server existence check
                else
                {           
                    ((IpAddress) snint).setParentNet(  NetWatchUtil.getRealName(WatchUtil.getNetAddr(ip, ((TopoObject)snint).getNetmask()), ((TopoObject)snint).getDomainName()) );
                    if ( parent != null ) // If NODE already comes
                        ((IpAddress) snint).setParentNode(  ((ManagedObject)parent).getName() );
                    else
                    {
                        ManagedObject snmpNode = addSNMPNode( ip, snint, others,commun, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
                        if (snmpNode != null)
                            ((IpAddress) snint).setParentNode( snmpNode.getName() );
                    }
                }//end of else
                Hashtable nrNet = null;

                if( nrNet != null)
                {
                    Enumeration nrnets = nrNet.keys();
                    while( nrnets.hasMoreElements() )
                    {
                        String name = (String) nrnets.nextElement();
                        if ( name != null && NetWatchUtil.inNet(name, watch.getNet(), watch.getNetmask(),watch.getDomainName()) && !watch.seed_nodes.contains(name) && !watch.discovered_nodes.contains(name) )
                        {
                            watch.seed_nodes.addElement( name );
                        }
                    }
                }
                Vector nrNode = null;

                if( nrNode != null)
                {
                    Enumeration nrnodes = nrNode.elements();
                    while( nrnodes.hasMoreElements() )
                    {
                            String name = (String) nrnodes.nextElement();
                            if ( name != null && NetWatchUtil.inNet(name, watch.getNet(), watch.getNetmask(),watch.getDomainName()) && !watch.seed_nodes.contains(name) && !watch.discovered_nodes.contains(name) )
                            {
                                    watch.seed_nodes.addElement( name );
                            }
                    }
                }
            } // End if interfaces != null....
            else{
                //interfaces is null so assuming snmp query is not succeeded 
                interfaces = new Hashtable();
                NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("SNMP query failed: ")+ip , 2 );
            }

            // Every return path releases the reservation taken above for multi-interface devices,
            // so other devices waiting on those addresses can proceed.
            if ( interfaceExists )
            {
                if ( isRouter ||multiInterface )
                {
                    removeRouterIps(ip);
                }
                return rval;

            }
            // No interface rows, because the query failed or the agent reported none: the node is
            // built with no other interfaces and the main interface is filtered.
            if ( interfaces.size() == 0 ) {
                ManagedObject snmpNode = addSNMPNode( ((TopoObject)snint).getIpAddress(), snint, new Vector(),commun, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
                if (snmpNode != null) {
                    ((IpAddress) snint).setParentNode( snmpNode.getName() );
                    ((ManagedObject)snint).setTester( "snmpping" );
                }
                int rv = checkObject(snint,dObj);
                if ( rv == SUCCESS ) {
                    dObj.interfaceObj = snint;
                }    
                else  {
                    dObj.interfaceObj = null;
                    DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
                    rval = SEED_FILE_REJECTED;
                }
            }
            if ( isRouter ||multiInterface )
            {
                removeRouterIps(ip);
            }
            return rval;
        }// my interfaces null check
        catch ( Exception exc )
        {
            DiscoveryAPI.println(NmsUtil.GetString("Exception in addSNMPInterface ") +exc );
            exc.printStackTrace();
            if ( isRouter ||multiInterface )
            {
                removeRouterIps(ip);
            }
            return rval;
        }// ex

    }

    SnmpNode addSNMPNode( String ip, SnmpInterface master, Vector others, String commun )  throws RemoteException    {
        // Convenience form with no system name or description; the fresh DiscoveredObject has
        // false flags, so the node is not marked a router.
        return addSNMPNode(ip, master, others, commun, null,null, new DiscoveredObject() );
    }

    /**
     * Builds an SnmpNode named after ip from the master interface's netmask, domain, sysOID, host
     * netmask and port; the write community follows the same rule as for interfaces. Other
     * interfaces that already name a parent may switch the node to a stored one through
     * resolveNodes, and the rest take this node's name. The node is stored in dObj and returned
     * only if it passes checkObject; otherwise dObj.nodeObj is cleared, any reservation is
     * released and null is returned.
     */
    SnmpNode addSNMPNode( String ip, SnmpInterface master, Vector others, String commun, String sysName, String sysDescr, DiscoveredObject dObj )  throws RemoteException    {
        SnmpNode node = new SnmpNode(ip, ((TopoObject)master).getNetmask(),(((TopoObject)master).getDomainName()) );
        if (sysDescr != null)
            node.setSysDescr( sysDescr );
        if (sysName != null)
            node.setSysName( sysName );
        node.setSysOID( master.getSysOID() );
        ((TopoObject)node).setIsSNMP( true );
        ((TopoObject)node).setCommunity( commun );        
            if ( watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals(""))
        	((TopoObject)node).setWriteCommunity( watch.writeCommunity.trim() );        
            else
        	((TopoObject)node).setWriteCommunity( commun );        

        node.setHostNetmask( master.getHostNetmask() );
        ((TopoObject)node).setIsRouter( dObj.isRouter );
        ((TopoObject)node).setSnmpport( ((TopoObject)master).getSnmpport());

        ManagedObject tempobject = DBServer.filterList.getMOProperties( node );
        if ( tempobject != null )
        {
            node  = (SnmpNode)tempobject;
        }        
        // The node may change inside this loop, so later interfaces are compared with the node
        // resolved by earlier ones.
        for (int i = 0 ; i < others.size () ; i++)
        {
            IpAddress tempif = (SnmpInterface) others.elementAt(i);
            if ( tempif.getParentNode() != null )
            {
                node = (SnmpNode)resolveNodes(tempif,node);
            }
            else
            {
                tempif.setParentNode(node.getName());
            }
        }
        int rv = checkObject(node,dObj);
        if ( rv == SUCCESS )
        {
            dObj.nodeObj = node;
            return node;
        }    
        else
        {
            dObj.nodeObj = null;
            // Releases the reservation as soon as the node is rejected; the caller's later release
            // of the same address does nothing.
            if ( dObj.isRouter ||dObj.isMultipleInterface )
            {
                    removeRouterIps(ip);
            }    
            return null;
        }
    }    

    /**
     * Picks the node an interface should belong to when its recorded parent differs from the node
     * just built.
     */
    Node resolveNodes(IpAddress ipAddr, Node node)
    {
        Node mainNode=node;
        // When the names differ, an existing node under the interface's parent name takes
        // precedence. Only when that lookup finds nothing is the interface moved to the given node.
        if ( node.getName().equals(ipAddr.getParentNode() ) )
        {
            return node;
        }
        else
        {
            NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("Assuming Same Node: ")+ipAddr.getParentNode()+ NmsUtil.GetString(" and ") +node.getName() , 2 );
            Node existingNode;
            try
            {
                existingNode = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(ipAddr.getParentNode());
                if ( existingNode != null )
                {
                    mainNode = existingNode;
                }
                else
                {
                    ipAddr.setParentNode(node.getName() );
                }
            }catch( Exception exc)
            {
                NmsLogMgr.TOPOERR.fail(  "Exception while resolving "+ node.getName() + " as parentNode for : " + ipAddr.getName() , exc );
            }
        }

        // Returns the given node when the names match, when no stored node exists, or when the
        // lookup throws, which is only logged.
        return mainNode;
    }
    /**
     * Builds the SnmpInterface for another address of a device, with its own netmask and domain
     * and the main interface's parent node. The address is pinged, and an unreachable address is
     * left unmanaged with unknown status. For multi-interface devices its parent network is
     * created (filtered and added) or updated in the database. It returns null only when a new
     * network is rejected; otherwise it returns the interface and adds it to dObj.otherInterfaces
     * only if it passes the filters.
     */
    SnmpInterface addOtherSNMPInterface( String ip, String domain, Hashtable snmpTable,Hashtable ifcstable, String community, String idx, SnmpInterface threader, DiscoveredObject dObj  )  throws RemoteException {
        SnmpInterface snmpIfc = new SnmpInterface(  ip,(String) ifcstable.get( "NetMask" ),domain );
        String ip_name = NetWatchUtil.getRealName( ip, domain );
        int rtryCount = -1;

        boolean isPingSuccess = false;
        if ( NmsUtil.nativePing )
            rtryCount = watch.icmp_retries;
        else {
            rtryCount = watch.ping_retries;
            Ping.setPingTimeout( watch.ping_timeout );            
        }
        // One blocking ping per extra address, so devices with many interfaces take longer to
        // discover.
        isPingSuccess = Ping.ping(ip, rtryCount);
        if ( !isPingSuccess ) {
            ((ManagedObject)snmpIfc).setManaged(false);
            ((ManagedObject)snmpIfc).setStatus( SeverityInfo.getInstance().getUnknown());
        }
        

        snmpIfc.setSysOID( (String) snmpTable.get( "sysObjectID" ) );

        snmpIfc.setHostNetmask( (String) ifcstable.get( "NetMask" ) );
        snmpIfc.setPhysAddr( (String) ifcstable.get( "PhysAddr" ) );
        snmpIfc.setIfDescr( (String) ifcstable.get( "Descr" ) );
        snmpIfc.setPhysMedia( (String) ifcstable.get( "Type" ) ); 

        String adminStatus = (String) ifcstable.get("AdminStatus");
        if (adminStatus != null)
            if (adminStatus.equals("2"))
                ((ManagedObject)snmpIfc).setManaged(false);
        try{
            snmpIfc.setIfSpeed( Integer.parseInt((String) ifcstable.get("Speed")));
        }catch( NumberFormatException nfex )
        {
        }            

        ((TopoObject)snmpIfc).setCommunity( community );        
            if ( watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals(""))
        	((TopoObject)snmpIfc).setWriteCommunity( watch.writeCommunity.trim() );        
            else
        	((TopoObject)snmpIfc).setWriteCommunity( community );        

        ((TopoObject)snmpIfc).setIsSNMP( true );
        ((IpAddress)snmpIfc).setParentNode( ((IpAddress)threader).getParentNode() );
        
        try{
                snmpIfc.setIfIndex(Integer.parseInt(idx));
        }catch( NumberFormatException nfex)
        {
        }
        ManagedObject tempobject = DBServer.filterList.getMOProperties( snmpIfc);
        if ( tempobject != null )
        {
            snmpIfc  = (SnmpInterface)tempobject;
        }
        String netcls = NetWatchUtil.getNetAddr(ip, ((TopoObject)snmpIfc).getNetmask(), ((TopoObject)snmpIfc).getDomainName());
        Network tempnet = null;
        try
        {
            tempnet = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netcls);
        }catch( Exception langex )
        {
            DiscoveryAPI.println( NmsUtil.GetString("Exception during getNet in addOtherSNMPInterface : ") + langex );
        }
        ((IpAddress) snmpIfc).setParentNet( netcls );           
        // Networks are created or updated only for multi-interface devices; a single-interface
        // device just records the network name on the interface.
        if ( dObj.isRouter ||dObj.isMultipleInterface )
        {
            if ( tempnet == null )
            {
                Network newNet = null;
                newNet = new Network(netcls,((TopoObject)snmpIfc).getNetmask(), ((TopoObject)snmpIfc).getDomainName() );
                // Networks outside the server's local networks follow manage_other_networks, and
                // discover_other_networks applies only when they are managed; unmanaged ones get
                // discovery status 4.
                if (!ServerDetails.localNetworks.contains(netcls)){
                    if( DBServer.manage_other_networks ){
                        ((ManagedObject)newNet).setManaged(true);
                        if( DBServer.discover_other_networks ) {
                            newNet.setDiscover(true);
                        } else {
                            newNet.setDiscover(false);
                        }
                    }
                    else
                    {
                        ((ManagedObject)newNet).setManaged(false);
                        newNet.setDiscover(false);
                        newNet.setDiscoveryStatus( 4 );
                    }// end of the else
                }
                else {
                    // A local network is managed and discovered when DISCOVER_LOCALNET is true;
                    // otherwise its management follows manage_other_networks and it is not
                    // discovered.
                    if ( (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("DISCOVER_LOCALNET"))).booleanValue( ) ) {
                        ((ManagedObject)newNet).setManaged(true);
                        newNet.setDiscover(true);
                    } else {
                        ((ManagedObject)newNet).setManaged(DBServer.manage_other_networks);
                        newNet.setDiscover(false);
                        newNet.setDiscoveryStatus( 4 );
                    }
                }
                // The new network starts with this interface's resolved name and parent node, so
                // it is linked to the device as it is stored.
                if (!newNet.getIpaddrs().contains(ip_name))
                    newNet.getIpaddrs().addElement(ip_name );

                if (!newNet.getNodes().contains(((IpAddress)snmpIfc).getParentNode()))
                    newNet.getNodes().addElement(((IpAddress)snmpIfc).getParentNode());
                ManagedObject tempMobj =null;
                // Status polling of parent objects stays on only when enableParentSP is set.
                if ( !DBServer.enableParentSP )
                    ((ManagedObject)newNet).setStatusPollEnabled(false);
                int rv = -1;    
                // The network must pass checkObject, survive applyFilters and pass checkObject
                // again; if the first check fails or applyFilters returns null or throws, the
                // interface is dropped and null is returned.
                if ( ( rv=checkObject(newNet,dObj)) == SUCCESS )
                {
                    try{
                        tempMobj = DBServer.filterList.applyFilters(newNet,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
                    }catch ( Exception exc) {
                        NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception from applyFilters in addOtherSNMPInterface : ")+exc , exc );
                    }    
                }
                if ( tempMobj == null )
                {
                    return null;
                }
                else
                {
                    if ( checkObject(tempMobj,dObj) == SUCCESS)
                    {
                       try{
                          ((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(tempMobj);
                      }catch( Exception TopoException)
                      {
                                NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception in addOtherSNMPInterface during addObject of ")+tempMobj , TopoException);
                       }
                   }   
                } // end of the else
            } // end of the null check
            else
            {
                ((IpAddress)snmpIfc).setParentNet( netcls );           
                // For a stored network only the address and node lists change, and both are pushed
                // to the database; failures there are ignored.
                if (!tempnet.getIpaddrs().contains(ip_name)) {
                        tempnet.getIpaddrs().addElement( ip_name );
                }          
                if (!tempnet.getNodes().contains(((IpAddress)snmpIfc).getParentNode())) {
                        tempnet.getNodes().addElement(((IpAddress)snmpIfc).getParentNode());
                }
                try {
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkIfcList( tempnet );
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkNodeList (tempnet );
                }catch( Exception setConnectionException ) {}
            }//end of else for null check
        } // end of router checK

        ((ManagedObject)snmpIfc).setTester( "snmpping" );
        int rv = checkObject(snmpIfc,dObj);

        if ( rv != SUCCESS )
        {
            DiscoveryAPI.println( NmsUtil.GetString("Node rejected by seed file filters: ")+snmpIfc );        
        }
        else
        {
            dObj.otherInterfaces.addElement(snmpIfc);
        }
        return snmpIfc;
    }

    /**
     * Decides whether a stored node can be reused as the device's parent.
     */
    boolean isParentNodeSame(SnmpNode node , Hashtable interfaces )
    {
        // No stored node means no reuse; an empty interface table gives true because no address
        // can fail the test.
        if ( node == null )
            return false;
        Vector snmpIps = ((Node)node).getIpaddrs();
        Enumeration intrt = interfaces.keys();
        while ( intrt.hasMoreElements() )
        {
            String idx = (String) intrt.nextElement();
            Hashtable perif = (Hashtable) interfaces.get(idx);
            String ipAdd = (String)perif.get("IPAddr");
            String resName = NetWatchUtil.getRealName(ipAdd, ((TopoObject)node).getDomainName());
            // This compares the resolved names in resName. The parent counts as
            // the same only if it holds every address the agent reported.
            if ( !snmpIps.contains(resName) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles an address that answered only ICMP: an IpAddress in the watcher's network is built,
     * its node comes from addNode, and both must pass the filters. A rejected node returns
     * SEED_FILE_REJECTED with nothing stored in dObj, so callers skip addObject.
     */
    int addInterface( String ip , DiscoveredObject dObj ) throws RemoteException
    {
        DiscoveryAPI.println( NmsUtil.GetString("Adding Node (ICMP) : ") + ip);

        IpAddress address = new IpAddress(ip,  watch.getNetmask(), watch.getDomainName());
        address.setParentNet(watch.getNet());
        address.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(ip), watch.getDomainName()));
        ManagedObject filtered = DBServer.filterList.getMOProperties( address );
        if ( filtered != null )
        {
            address = (IpAddress)filtered;
        }
        // The node is built before the address is filtered because the address takes the node's
        // name as its parent.
        Node node = addNode( ip, address,dObj );

        if (node != null )
        {
             address.setParentNode(node.getName() );
        }
        else
        {
            DiscoveryAPI.println( NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
            return SEED_FILE_REJECTED;
        }

        int rv = checkObject(address,dObj);
        if ( rv == SUCCESS )
        {
            dObj.interfaceObj = address;
            return SUCCESS;
        }    
        else
        {
            dObj.interfaceObj = null;
            DiscoveryAPI.println(  NmsUtil.GetString("Node rejected by seed file filters: ")+ip );
            return SEED_FILE_REJECTED;
        }
    }

    /**
     * For one of the server's own addresses, a node already stored for any local address is reused
     * so the server appears once. A stored SnmpNode is replaced by a new plain Node for ip,
     * keeping only the fact that a node exists. Otherwise a new Node is made, adjusted by
     * getMOProperties and filtered; it returns null after clearing dObj.nodeObj when it is
     * rejected.
     */
    Node addNode( String ip, IpAddress interfaceObj,DiscoveredObject dObj) throws RemoteException
    {
        Node node  =null;
        boolean createNewNode = true;
        // If this device is myServer
        if (watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(ip)) {
            Vector localIntfVec = watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();
            for (int k=0; k<localIntfVec.size(); k++) {
                try {
                    Properties intfProps = new Properties();
                    intfProps.put("ipAddress", (String)localIntfVec.elementAt(k));
                    intfProps.put("isNode", "true");
                    Vector objVect = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(intfProps);
                    if (objVect != null) {
                        for (int l=0; l<objVect.size(); l++) {
                            node = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode((String)objVect.elementAt(l));
                            if (node != null) {
	                        createNewNode = false;
                                if( node instanceof  SnmpNode )
                                {
                                    node = new Node(ip, ((TopoObject)interfaceObj).getNetmask(),(((TopoObject)interfaceObj).getDomainName()) );
                                }
                                break;
                            }
                        }
                        if (createNewNode == false) {
                            break;
                        }
                    }
                }catch( Exception exc) {
                }
            }
        }
        if ( node == null) {
            node = new Node(ip, ((TopoObject)interfaceObj).getNetmask(),(((TopoObject)interfaceObj).getDomainName()) );
        }

        ManagedObject   filtered=null;
        filtered = DBServer.filterList.getMOProperties( node );
        if ( filtered != null ){
            node = (Node)filtered;
        }
        int rv = checkObject(node,dObj);

        if ( rv == SUCCESS )
        {    
            dObj.nodeObj = node;
            return node;
        }    
        else
        {
            dObj.nodeObj = null;
            return null;
        }
    }//construct Node

    int checkObject(ManagedObject iobj,DiscoveredObject dObj) {
        if ( iobj == null) 
           return FILTER_REJECTED;

        TopoObject topObj = null;
        if ( iobj instanceof TopoObject )
        {
            topObj = (TopoObject)iobj;
        }
        
        if ( configoverrideflag )
            return SUCCESS;
            
        Properties   obProps = iobj.getProperties();

        if ( iobj  instanceof TopoObject )
        {    
             // Networks return here, so property filters never apply to them.
             if( iobj instanceof Network){
            	 if (watch.isInOutNetsAndMasks(topObj.getIpAddress(),topObj.getNetmask() ))
            		 return FILTER_REJECTED;
            	 else
            		 return SUCCESS;
             }
             else if(watch.isInOutNodesAndMasks(topObj.getIpAddress(),topObj.getNetmask() ))	{
            	 return FILTER_REJECTED;
             }
       	}
        

        // Checking whether the objects applies to inclusive filter specifications
        if ( watch.inFilter.size() != 0 )
        {

            Enumeration keys = watch.inFilter.keys() ;
            InLoop:
            while ( keys.hasMoreElements() )    {
                String key = (String) keys.nextElement()  ;

                if ( iobj instanceof TopoObject )  {
                    // sysOID keys are skipped for non-SNMP objects, so an ICMP-only device is not
                    // rejected for lacking a sysOID.
                    if ( isKeyTypeSNMP(key) ) {
                        if ( !topObj.getIsSNMP() )    {                               
                            continue InLoop;
                        }       
                    }    
                }
                Vector vals = getAllValues((String) watch.inFilter.get(key));
                String keyVal = obProps.getProperty(key);
                // An include key whose property the object lacks rejects the object.
                if (keyVal == null ) {
                	return FILTER_REJECTED;
                }
                // Use proper values for SnmpInterface and IpAddress.
                try{
	                if(iobj instanceof SnmpInterface ) {
	                	if( key.equals("type"))
						   {
						   	       // For an interface, the include "type" key is matched against
						   	       // its node's type when a node has been built, so interfaces
						   	       // follow their device's type.
						   	       if( dObj.nodeObj != null )	 {
							       		 keyVal = ((ManagedObject)dObj.nodeObj).getType()	;
								   }	
													   
						   }
	        	    }	
                    if(iobj instanceof IpAddress ) {
	                	if( key.equals("name"))
						   {
						   	    if( keyVal.startsWith("IF-") ){
								   	 keyVal = keyVal.substring(3,keyVal.length());
								 }
						   }
	        	    }
                }catch(Exception e){
                }
                

                // alv stays 1 unless some value matches; with no values, for example a blank
                // filter string, the object is rejected.
                int alv = 1;
                for (int l=0; l<vals.size(); l++ ) {
                    String val = (String) vals.elementAt(l);
                    if (checkOneString(val, keyVal) == true) {
                        alv = 0;
                        break;
                    }    
                }
                if ( alv == 1 )
                	return FILTER_REJECTED;
            }//outer loop
        }
        // Checking whether the Objects apply to the exclusion filter
        // specifications

        if ( watch.outFilter.size() != 0 ) {

            Enumeration keys = watch.outFilter.keys() ;
            OutLoop:
            while ( keys.hasMoreElements() ) {

                String key = (String) keys.nextElement()  ;
                if ( iobj instanceof TopoObject )   {
                    if ( isKeyTypeSNMP(key) )    {
                        if ( !topObj.getIsSNMP() )   {
                            continue OutLoop;
                        }
                    }    
                }
                Vector vals = getAllValues((String) watch.outFilter.get(key));
                String keyVal = obProps.getProperty(key);
                // An exclude key whose property the object lacks does not exclude it.
                if (keyVal == null ) {
                    // Exclude filter: an object without the property is not excluded by this key,
                    // and the remaining exclude keys are still checked.
                    continue OutLoop;
                }
                // Use proper values for SnmpInterface and IpAddress.
                try{
	                if(iobj instanceof SnmpInterface ) {
                	    if( key.equals("type"))
			    	   {
					     // For an interface, the exclude "type" key uses the type that filterList
					     // maps to the interface's nearest OID; a null type matches nothing.
					     String typeOid = DBServer.filterList.getNearestOID((SnmpInterface)iobj);
					     keyVal = (String) DBServer.filterList.types.get( typeOid );
				           }	    
	            	    }
                    if(iobj instanceof IpAddress ) {
 	                	if( key.equals("name"))
				 	   {
				 	    if( keyVal.startsWith("IF-") ){
					   	 keyVal = keyVal.substring(3,keyVal.length());
					    }
				    	   }    
	    		    }

    	        }catch(Exception e){
    	             }
    	
    	        int alv = 1;
                for (int l=0; l<vals.size(); l++ ) {
                    String val = (String) vals.elementAt(l);
                    if (checkOneString(val, keyVal) == true) {
                        alv = 0;
                        break;
                    }    
                }
                // alv is 0 when any value of this exclude key matched, which rejects the object.
                if ( alv == 0 )
                	return FILTER_REJECTED;
            }
        }
        return( SUCCESS );
    }

    public boolean isKeyTypeSNMP(String key)
    {
        // Only the exact lowercase key "sysOID" counts as SNMP-only.
        if ( key.equals("sysOID" ) )
        {
            return true;
        }
        return false;
    }

    Vector getAllValues(String inp) {
        
        // StringTokenizer splits on spaces, tabs and line breaks, so "a  b" gives [a, b], values
        // cannot contain spaces, and an empty string gives an empty vector.
        StringTokenizer st = new StringTokenizer(inp);
        Vector val = new Vector();
        while(st.hasMoreTokens()) {
            val.addElement(st.nextToken());
        }

        return val;
    }


    /**
     * Queue of devices waiting to be stored; addObject(dObj, false) appends and run() removes from
     * the head.
     */
    private Vector objectVector = new Vector();
    /**
     * Drains the queue one device at a time with synchronous addObject calls, sleeping 50 ms after
     * each pass, so at most about twenty devices a second are stored. It returns when the queue is
     * empty and exitFromRun is set, and it stops at once when shutDown is true, even with devices
     * still queued.
     */
    public void run( )
    {
        while ( !shutDown )
        {
            if (objectVector.size()>0)   {
                DiscoveredObject dObjTemp =(DiscoveredObject)objectVector.elementAt(0);
                // This thread is the only one removing from the queue, so the element just read is
                // the one removed.
                objectVector.removeElement( dObjTemp );
                try{
                    // A RemoteException from storing is dropped and the next queued device is
                    // processed.
                    addObject( dObjTemp );
                }catch( RemoteException re )
                {
                }
            }
            else if ( exitFromRun )
            {
                return ;
            }
            try {
                // short pause between queue checks
                Thread.sleep( 50 );
            }catch(InterruptedException ie)   {
                System.err.println(NmsUtil.GetString("InterruptedException in SetupNode run ..") );
            }
        }//main key
    }
    /**
     * Stores at once when wait is true or no storing thread exists. Otherwise it blocks while more
     * than 300 devices are queued, polling every 100 ms and giving up the wait if the thread has
     * died, then queues dObj and returns SUCCESS before the device is stored.
     */
    int addObject (DiscoveredObject dObj, boolean wait) throws RemoteException
    {
        if ( wait || addObjectThread == null )    //first time thread is created at initialize
            return addObject(dObj);
        while ( objectVector.size( ) > 300 )
        {
            try {
                Thread.sleep(100);
            }catch( InterruptedException ie )
            {
                System.err.println(NmsUtil.GetString("InterruptedException in SetupNode addObject..") );
            }
            if ( addObjectThread == null || !addObjectThread.isAlive() )
                break;
        }
        objectVector.addElement(dObj);
        return SUCCESS;
    }
   
    /**
     * This method adds an object to the server. It checks in the database, if the node
     * that is to be added is in the Node table, the Interface table and the Network table
     * of the database and updates the interfaceList, the nodeList and the ipAddrs attribute
     * of each one of them (if they exist).
     * @param dObj 
     * @return int at the completion of the update.
     */
    int addObject(DiscoveredObject dObj) throws RemoteException
    {
        // Steps in order: base MIBs and user modules for the node or interface, base MIBs for
        // other interfaces, then filter and add or update the main interface, the other interfaces
        // and the node, and finally append the new names to the parent network. Any exception is
        // logged and SUCCESS is still returned.
        try
        {
            
            // Wraps node and interface so a user SetupDiscovery module can return changed or
            // replaced objects; they are read back into dObj after the MIB step.
            NetworkObject networkObject = new NetworkObject(dObj.nodeObj,dObj.interfaceObj);
            Hashtable indhash = null;
            if ( dObj.nodeObj != null)  {
                // The DHCP handler is created on first use with the current watcher, and it is not
                // used for IPv6 discovery.
                if (dhcpNodeHandler == null){
                    dhcpNodeHandler = new DHCPNodeHandler(watch);
                }
                if ( !IPV6Discovery )
                    dhcpNodeHandler.prepareForDHCP(dObj.nodeObj, dObj.otherInterfaces,dObj.interfaceObj );
               
                if(dObj == null )
                    return 0;

                
                //Apply User Modules
                if(((TopoObject)dObj.nodeObj).getIsSNMP()){
                    indhash = null;
                    // Picks the OID table to probe: the first BaseMibDef entry whose sysoid is a
                    // substring of the node's sysOID wins, and an entry named "snmpnode" is kept
                    // as the fallback. Example: sysoid ".1.3.6.1.4.1.99" matches
                    // ".1.3.6.1.4.1.99.3" and also ".1.3.6.1.4.1.999.5".
                    for ( int i=0 ; i < mibhash.size() ; i++ ) {
                        String vectorval = (String) mibhash.elementAt(i);
                        String idtemp = ((SnmpNode)dObj.nodeObj).getSysOID();
                        if ( idtemp == null) {
                            idtemp = "" ;
                        }   
                        if ( (idtemp.indexOf(vectorval)) != -1) {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(i));
                            break;
                        }
                        else if ( vectorval.equals("snmpnode") )  {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(i));
                        }
                    }//outer loop
         
                    String basemibs = "";
                    if ( (indhash != null) && (indhash.size() != 0) )
                    {
                        Vector indhashkeys = new Vector();            
                        Enumeration en = indhash.keys();
                        while ( en.hasMoreElements() ){
                            String key = (String) en.nextElement();
                            indhashkeys.addElement(key);
                        }
                        // Probes the device for each candidate OID and keeps those it answers; the
                        // MIB names of those OIDs are joined with commas.
                        Vector result = getTheBaseMibVector(indhashkeys,(TopoObject)dObj.nodeObj );
                        if ( (result != null ) && (result.size() != 0) ) {
                            Enumeration results = result.elements();
                            while ( results.hasMoreElements() ) {
                                String eachnode = (String) results.nextElement();
                                String str = (String) indhash.get(eachnode);
                                if ( str != null) {
                                    basemibs = basemibs + str + "," ;
                                }
                            }
                            // Drops the trailing comma: "MIB-A,MIB-B," becomes "MIB-A,MIB-B"; the
                            // order follows Hashtable key order, not the file.
                            basemibs = basemibs.substring(0,(basemibs.length()-1));
                        }
                    }
                    if ( basemibs.equals("") )  {
                        // A device that answers none of the candidate OIDs, or has no table, gets
                        // the default MIB name.
                        basemibs = "RFC1213-MIB";
                    }
                    ((TopoObject)dObj.nodeObj).setBaseMibs(basemibs);
                    if ( dObj.interfaceObj != null ) {
                        ((TopoObject)dObj.interfaceObj).setBaseMibs(basemibs);
                    }

                    // Module lookup is by the exact joined string, so a module mapped to
                    // "RFC1213-MIB" runs only for devices whose whole list is that single name.
                    String modName = (String) uclses.get(basemibs);
                    if (modName != null){
                        SetupDiscovery userCaller = (SetupDiscovery) userModules.get(modName);
                        if (userCaller != null)
                            networkObject = userCaller.discover(networkObject);
                    }                    
                } 
            } else {
                // Without a node, the sysOID used for matching is empty, so only an empty-string
                // or "snmpnode" entry can supply the table.
                if ( dObj.interfaceObj != null && ((TopoObject)dObj.interfaceObj).getIsSNMP() )
                {
                     indhash = null;
                     for ( int i=0 ; i < mibhash.size() ; i++ ) {
                        String vectorval = (String) mibhash.elementAt(i);
                        String idtemp = null;
                        if (dObj.nodeObj != null )
                            idtemp = ((SnmpNode)dObj.nodeObj).getSysOID();
                        if ( idtemp == null) {
                            idtemp = "" ;
                        }   
                        if ( (idtemp.indexOf(vectorval)) != -1) {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(i));
                            break;
                        }
                        else if ( vectorval.equals("snmpnode") )  {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(i));
                        }
                     }//outer loop
         
                     String basemibs = "";
                     if ( (indhash != null) && (indhash.size() != 0) )
                     {
                        Vector indhashkeys = new Vector();            
                        Enumeration en = indhash.keys();
                        while ( en.hasMoreElements() ){
                            String key = (String) en.nextElement();
                            indhashkeys.addElement(key);
                        }
                        Vector result = getTheBaseMibVector(indhashkeys,(TopoObject)dObj.interfaceObj );
                        if ( (result != null ) && (result.size() != 0) ) {
                            Enumeration results = result.elements();
                            while ( results.hasMoreElements() ) {
                                String eachnode = (String) results.nextElement();
                                String str = (String) indhash.get(eachnode);
                                if ( str != null) {
                                    basemibs = basemibs + str + "," ;
                                }
                            }
                            basemibs = basemibs.substring(0,(basemibs.length()-1));
                        }
                    }
                    if ( basemibs.equals("") )  {
                        basemibs = "RFC1213-MIB";
                    }
                    ((TopoObject)dObj.interfaceObj).setBaseMibs(basemibs);
                    if ( dObj.nodeObj != null ) {
                        ((TopoObject)dObj.nodeObj).setBaseMibs(basemibs);
                    }
                    
                    String modName = (String) uclses.get(basemibs);
                    if (modName != null){
                        SetupDiscovery userCaller = (SetupDiscovery) userModules.get(modName);
                        if (userCaller != null)
                            networkObject= userCaller.discover(networkObject);
                    }                                
                }
                
            }

            // Other interfaces get their MIB list from the main interface's sysOID, probed on each
            // interface's own address.
            for( int i = 0; i < dObj.otherInterfaces.size(); i++)
            {
                TopoObject tmpSnmpifc = (IpAddress)dObj.otherInterfaces.elementAt(i);
                if( tmpSnmpifc != null && tmpSnmpifc.getIsSNMP()){
                    indhash = null;
                    for ( int j=0 ; j < mibhash.size() ; j++ ) {
                        String vectorval = (String) mibhash.elementAt(j);
                        String idtemp = null;
                        if (dObj.interfaceObj != null )
                            idtemp = ((SnmpInterface)dObj.interfaceObj).getSysOID();
                        if ( idtemp == null) {
                            idtemp = "" ;
                        }   
                        if ( (idtemp.indexOf(vectorval)) != -1) {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(j));
                            break;
                        }
                        else if ( vectorval.equals("snmpnode") )  {
                            indhash = (Hashtable)(mibhash_indhash.elementAt(j));
                        }
                     }//outer loop
         
                    String basemibs = "";
                    if ( (indhash != null) && (indhash.size() != 0) )
                    {
                        Vector indhashkeys = new Vector();            
                        Enumeration en = indhash.keys();
                        while ( en.hasMoreElements() ){
                            String key = (String) en.nextElement();
                            indhashkeys.addElement(key);
                        }
                        Vector result = getTheBaseMibVector(indhashkeys,tmpSnmpifc);
                        if ( (result != null ) && (result.size() != 0) ) {
                            Enumeration results = result.elements();
                            while ( results.hasMoreElements() ) {
                                String eachnode = (String) results.nextElement();
                                String str = (String) indhash.get(eachnode);
                                if ( str != null) {
                                    basemibs = basemibs + str + "," ;
                                }
                            }
                            basemibs = basemibs.substring(0,(basemibs.length()-1));
                        }
                    }
                    
                    if ( basemibs.equals("") )  {
                        basemibs = "RFC-1213";
                    }
                    tmpSnmpifc.setBaseMibs(basemibs);
                }
            }            

            // The user module may have replaced node or interface, so the rest of the method works
            // on what it returned.
            dObj.nodeObj = networkObject.getNode();
            dObj.interfaceObj = networkObject.getInterface();
            TopoAPI api = (TopoAPI)NmsUtil.getAPI( "TopoAPI" );
            if (api == null){
                NmsLogMgr.TOPOERR.fail(
                    NmsUtil.GetString("Error in getting TopoAPI handle"), null);
                return SUCCESS;
            }

            Vector addedIpNames = new Vector();
            Vector addedNodeNames = new Vector();
             
            String parentNetName = null;
            IpAddress objToAdd = null;
            boolean objApplyFilters = true ;   // Can be made false to not applly Filters
            postfilter: {        
                if ( dObj.interfaceObj != null )  {                
                    // The parent network name is taken from the interface before filtering, and it
                    // decides which network gets the new names at the end.
                    parentNetName = NetWatchUtil.getNetAddr(((TopoObject)dObj.interfaceObj).getIpAddress(),
                                                     ((TopoObject)dObj.interfaceObj).getNetmask(),
                                                     ((TopoObject)dObj.interfaceObj).getDomainName() );
                    if ( dObj.nodeObj != null && ((TopoObject)dObj.nodeObj).getIsDHCP() ) {
                        String nodeName = ((ManagedObject)dObj.nodeObj).getName();
                        if ( api.getDbObjects().contains( nodeName ) ) {
                            objApplyFilters = true;
                        }
                    }
                    objToAdd = dObj.interfaceObj;            
                    if (objApplyFilters)
                        objToAdd = (IpAddress)DBServer.filterList.applyFilters(dObj.interfaceObj,api);
                }
            }
            if ( objToAdd != null ) {
                // Presence is checked by resolved address name for normal interfaces and by object
                // name for DHCP interfaces; a present one is updated under lock and the stored
                // result is used.
                if( !((TopoObject)objToAdd).getIsDHCP() ){
                    String objName = NetWatchUtil.getRealName(((TopoObject)objToAdd).getIpAddress(), ((TopoObject)objToAdd).getDomainName());
    		TopoDB topodb = (TopoDB) api ;
                    if ( topodb.isInterfacePresent(objName) ) {
                        objToAdd = (IpAddress)topodb.lockAndUpdateObjectProp(objToAdd,true);
                    } else {
                        if ( objToAdd instanceof IpAddress )
                            api.addObject(objToAdd);
                    }
                } else{
    		    TopoDB topodb = (TopoDB) api ;
                    // Is a DHCP...so check whether is already present by name.
                    if ( topodb.isManagedObjectPresent( ((ManagedObject)objToAdd).getName() ) ) {
                        objToAdd = (IpAddress)topodb.lockAndUpdateObjectProp(objToAdd,true);
                    } else {
                        if ( objToAdd instanceof IpAddress )
                            api.addObject(objToAdd);
                    }    
                }
                String objToAddIp = NetWatchUtil.getRealName(((TopoObject)objToAdd).getIpAddress(), ((TopoObject)objToAdd).getDomainName()) ;
                if ( dObj.nodeObj != null )  {
                    // The node's address and network lists get each stored interface, so the node
                    // is linked to them when it is stored below.
                    if ( !dObj.nodeObj.getIpaddrs().contains(objToAddIp))
                        dObj.nodeObj.getIpaddrs().addElement(objToAddIp);
                    if ( !dObj.nodeObj.getParentNets().contains(objToAdd.getParentNet()))
                        dObj.nodeObj.getParentNets().addElement(objToAdd.getParentNet());
                }
                // Only the main interface's name is recorded for the parent network; other
                // interfaces were linked to their networks by addOtherSNMPInterface.
                addedIpNames.addElement(objToAddIp);
            }
            for( int i = 0; i < dObj.otherInterfaces.size(); i++)   {
                objToAdd = null;
                IpAddress tmpSnmpifc = (IpAddress) dObj.otherInterfaces.elementAt(i);
                if( tmpSnmpifc != null ){
                    if (objApplyFilters)
                        objToAdd = (IpAddress)DBServer.filterList.applyFilters(tmpSnmpifc,api);
                    
                    if ( objToAdd != null ) {
                        if( !((TopoObject)objToAdd).getIsDHCP() ){
            		    TopoDB topodb = (TopoDB) api ;
                            String objName = NetWatchUtil.getRealName(((TopoObject)objToAdd).getIpAddress(), ((TopoObject)objToAdd).getDomainName());
                            if ( topodb.isInterfacePresent(objName) ) {
                                objToAdd = (IpAddress)topodb.lockAndUpdateObjectProp(objToAdd,true);
                            } else {
                                api.addObject(objToAdd);
                            }
                        } else{
            			TopoDB topodb = (TopoDB) api ;
                            // Is a DHCP...so check whether is already present by name.
                            if ( topodb.isManagedObjectPresent( ((ManagedObject)objToAdd).getName() )  ) {
                                objToAdd = (IpAddress)topodb.lockAndUpdateObjectProp(objToAdd,true);
                            } else
                                api.addObject(objToAdd);
                        }
                        if ( dObj.nodeObj != null )  {
                            String objToAddIp = NetWatchUtil.getRealName(((TopoObject)objToAdd).getIpAddress(), ((TopoObject)objToAdd).getDomainName()) ;
                            if ( !dObj.nodeObj.getIpaddrs().contains(objToAddIp))
                                dObj.nodeObj.getIpaddrs().addElement(objToAddIp);
                            if ( !dObj.nodeObj.getParentNets().contains(objToAdd.getParentNet()))
                                dObj.nodeObj.getParentNets().addElement(objToAdd.getParentNet());
                        }
                    }
                }
            }
             ManagedObject nodeToAdd = null;
             if ( dObj.nodeObj != null ) {
                nodeToAdd = dObj.nodeObj;
                // Status polling on the node stays on only when enableParentSP is set.
                if ( !DBServer.enableParentSP )
                    nodeToAdd.setStatusPollEnabled(false);    
                if (objApplyFilters)
                    nodeToAdd = (Node)DBServer.filterList.applyFilters(dObj.nodeObj,api);
            }
            if ( nodeToAdd != null )  {
                if( !((TopoObject)dObj.nodeObj).getIsDHCP() ){
                    // Nodes are looked up by key: a missing one is added and a present one is
                    // updated under lock.
                    if( !((TopoDB)api).isNodePresent(nodeToAdd.getKey()) )
                        api.addObject(nodeToAdd);
                    else
                        nodeToAdd = (Node)((TopoDB)api).lockAndUpdateObjectProp(nodeToAdd,true);
                } else{
                    if ( (!((TopoDB)api).isNodePresent(nodeToAdd.getKey()) ))
                        api.addObject(nodeToAdd);
                    else
                        nodeToAdd = (Node)((TopoDB)api).lockAndUpdateObjectProp(nodeToAdd,true);
                }
                addedNodeNames.addElement(nodeToAdd.getKey());
            }
            // Now update the parent network with the added interface and node names.
            if ( parentNetName != null ){
                // The parent network is checked out (locked) before its lists change, and unlocked
                // once both lists are written.
                Network parentNet = (Network)api.checkOut(parentNetName,((TopoDB)api).getLockTimeout());
                if ( parentNet != null )   {
                    Enumeration ipnameenum = addedIpNames.elements();
                    while ( ipnameenum.hasMoreElements() )    {
                        String ipAdd = (String) ipnameenum.nextElement();
                        if ( !parentNet.getIpaddrs().contains(ipAdd) )  {
                            parentNet.getIpaddrs().addElement(ipAdd);
                        }    
                    }
                    ipnameenum = addedNodeNames.elements();
                    while ( ipnameenum.hasMoreElements() ){
                        String ipAdd = (String) ipnameenum.nextElement();
                        if ( !parentNet.getNodes().contains(ipAdd) ){
                            parentNet.getNodes().addElement(ipAdd);
                        }    
                    }
                    ((TopoDB)api).comapi.updateNetworkIfcList(parentNet);
                    ((TopoDB)api).comapi.updateNetworkNodeList(parentNet);
                    api.unlock(parentNet);
                }        
            }
        }
        catch(Exception exception)
        {
            String objName = "";
            if ( dObj.nodeObj != null )
            {
                objName = ((ManagedObject)dObj.nodeObj).getName();
            }
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception in SetUpNode while adding object ")+objName+ NmsUtil.GetString(" to database ") , exception );

            return SUCCESS;
        }
        return SUCCESS;
    }

    /**
     * Read and possibly rewritten by readTheBaseMibFile; the path comes from the server's root
     * directory.
     */
    private static String basemibfile = PureUtils.rootDir+"/conf/BaseMibDef.conf";

    /**
     * Parallel vectors: entry i of mibhash is a sysoid pattern and entry i of mibhash_indhash is
     * its table mapping OID to MIB name.
     */
    private static Vector mibhash ;
    private static Vector mibhash_indhash ;
    /**
     * Scratch table filled while one sysoid block is parsed; after each block it is added to
     * mibhash_indhash and replaced with a new table.
     */
    private static Hashtable indhash;
    /**
     * Created on the first base MIB probe and reused, re-targeted on every call while targetLock
     * is held.
     */
    SnmpTarget target;
	
    /**
     * Loads BaseMibDef.conf into mibhash and mibhash_indhash. If the first non-blank line starts
     * with "<?", DATA elements with SYSOID and TEST children holding OID and MIB-NAME are read and
     * the method returns. Otherwise the older text format is parsed ("#" comments, "sysoid X"
     * block headers, "OID MIBNAME" lines) and the file is rewritten as XML after a backup, keeping
     * the old comments plus an example, so it is converted once.
     */
    static synchronized void readTheBaseMibFile() {

        String sysoid = null;
        BufferedReader din = null;

    	try {

		din= new BufferedReader(
                        new InputStreamReader( CommonUtil.openFile(new File( basemibfile )) ) );
		// reset needs the mark; if the lines read before the first non-blank one go beyond the
		// 100-character limit, reset may fail, and the IOException handler logs it.
		din.mark(100);
         
		sysoid = "";
		indhash = new Hashtable( );
		mibhash = new Vector( );
		mibhash_indhash = new Vector( );

		String  line = null ;
                // The first non-empty line tells whether the file is already in XML format
                while ( (line = din.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        break;
                    }
                }
                // XML files are parsed a second time from the path, so the reader opened here is
                // closed first.
                if ( line != null && line.startsWith("<?") ) {
                    din.close();
                    Vector rootChildNodes = null;
                    try {
                        rootChildNodes = new XMLDataReader( basemibfile, false, true ).getRootChildNodes();
                    } catch( Exception e ) {
                        NmsLogMgr.TOPOERR.fail( NmsUtil.GetString(" ") + e.getMessage() + NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "), null );
                        // An XML parse error leaves the tables empty, and the log asks for a
                        // corrected file and a restart.
                        return;
                    }
                    Enumeration en = rootChildNodes.elements();
                    while ( en.hasMoreElements() ) {
                        XMLNode data = (XMLNode) en.nextElement();
                        if ( data.getNodeType() == XMLNode.ELEMENT_NODE ) {
                            Hashtable attrs = data.getAttributeList();
                            if ( attrs != null && !attrs.isEmpty() ) {
                                // SYSOID is removed from the attributes before its value is added,
                                // so the attribute table has one fewer entry afterwards.
                                String dataOid = (String) attrs.remove("SYSOID");
                                mibhash.addElement( dataOid );
                                Enumeration tests = data.getChildNodes().elements();
                                while ( tests.hasMoreElements() ) {
                                    Hashtable testAttrs = ((XMLNode) tests.nextElement()).getAttributeList();
                                    if ( testAttrs != null && !testAttrs.isEmpty() ) {
                                        String oid = (String) testAttrs.get("OID");
                                        String mibname = (String) testAttrs.get("MIB-NAME");
                                        indhash.put( oid, mibname );
                                    }
                                }
                                mibhash_indhash.addElement( indhash );
                                indhash = new Hashtable( );
                            }
                        }
                    }
                    return;
                }
                din.reset();
                StringBuffer sb = new StringBuffer("\n");
                while ( (line = din.readLine()) != null) {
                    if ( line.trim().equals("") ) {
                        sb.append("\n");
                        continue;
                    }
                    // Only a "#" in the first column marks a comment; its text, without the "#",
                    // is kept for the XML comment block.
                    if ( line.startsWith("#") )     {
                        sb.append(line.substring(1));
                        sb.append("\n");
                        continue;
                    }
                    if( line.trim().startsWith("sysoid") ) {
                        // A block is saved only when it has a sysoid and at least one OID line, so
                        // a sysoid with no OIDs is dropped.
                        if ( !sysoid.equals("") && indhash.size() != 0 ) {
                            mibhash.addElement( sysoid );
                            mibhash_indhash.addElement( indhash );
                            indhash = new Hashtable( );
                        }
                        StringTokenizer string = new StringTokenizer( line.trim() );
                        if( string.nextToken().equalsIgnoreCase("sysoid") )
                            sysoid = string.nextToken();
                        continue;
                    }
                    // Each data line needs two whitespace-separated tokens, the OID and the MIB
                    // name; any further tokens are ignored.
                    StringTokenizer string = new StringTokenizer( line.trim() );
                    String oid = string.nextToken();
                    String mibname = string.nextToken();
                    indhash.put( oid, mibname );
                }	
	
		if ( !sysoid.equals("") && indhash.size() != 0 ){
			mibhash.addElement( sysoid );
			mibhash_indhash.addElement( indhash );
		}
		din.close();
		
		XMLNode mibs = new XMLNode();
		mibs.setNodeName( "BASE_MIB_DEF" );
		mibs.setNodeType( XMLNode.ELEMENT_NODE );
		XMLNode comments = new XMLNode();
		sb.append("\n");
		sb.append("\nExample Syntax:\n");
		sb.append("\n  <DATA\n     SYSOID=\".1.3.6.1.50.2.5\">\n    <TEST\n       OID=\".1.3.6.1.50.2.5.6.7.1\"\n       MIB-NAME=\"TEST-MIB1\" />\n    <TEST\n       OID=\".1.3.6.1.2.1.56.1.1.1\"\n       MIB-NAME=\"TEST-MIB2\" />\n  </DATA>\n\n\n");
		comments.setNodeValue(sb.toString());
		comments.setNodeType( XMLNode.COMMENT_NODE );
		mibs.addChildNode(comments);

		for (int k=0; k<mibhash.size(); k++) {
		    XMLNode data = new XMLNode();
		    data.setNodeName( "DATA" );
		    data.setNodeType( XMLNode.ELEMENT_NODE );
		    mibs.addChildNode(data);
		    data.setAttribute("SYSOID", (String)mibhash.elementAt(k));
		    Hashtable hashtable = (Hashtable)mibhash_indhash.elementAt(k);
		    if (hashtable != null && !hashtable.isEmpty()) {
                            Enumeration en = hashtable.keys();
		            while (en.hasMoreElements()) {
				XMLNode test = new XMLNode();
				test.setNodeName( "TEST" );
				test.setNodeType( XMLNode.ELEMENT_NODE );
				data.addChildNode(test);
				String oid = (String)en.nextElement();
				test.setAttribute("OID", oid);
				test.setAttribute("MIB-NAME", (String)hashtable.get(oid));
		            }//for
		    }//if
		}//for
		       	
		File mibfile = new File(basemibfile);
		PureServerUtils.backupFile(mibfile,new File(PureUtils.rootDir+"conf/backup"));
		// The XML form is written only when the file passes PureServerUtils.isEveryThingOk;
		// otherwise the text file stays and the failure is logged.
		if ( PureServerUtils.isEveryThingOk(mibfile)) {
			new XMLDataWriter( basemibfile, mibs );
		}else{
			NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("Error writing: ")  + basemibfile +NmsUtil.GetString(" in XML format "), 2);
		}
    	} catch(IOException e) {
    		NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("Error reading file: ") + basemibfile + NmsUtil.GetString(": ") + e, 2);
    	} 
    }

    private final Object targetLock = new Object();

    Vector getTheBaseMibVector(Vector mibs, TopoObject nif){
        // The shared target is used by one query at a time; the lock is not this instance's,
        // which update() holds while it waits for other routers.
        synchronized (targetLock) {
            return baseMibVector(mibs, nif);
        }
    }

    /**
     * Probes nif for each candidate OID with one GETNEXT request and returns the candidates it
     * supports, in the same order, or null for none, an invalid OID or no answer. A candidate
     * counts when its binding is non-null, not NULL, and lies within the requested subtree.
     */
    private Vector baseMibVector(Vector mibs, TopoObject nif){
        if ( (mibs != null) && (mibs.size() != 0) ){
            try{
                if ( target == null ){
                    target = new SnmpTarget( );
                    target.setTimeout( NmsUtil.SNMP_TIMEOUT );
                    target.setAttemptPartial(true);
                    // Retries come from the watcher, or from the SNMP_RETRIES parameter when this
                    // instance has no watcher.
                    if(watch != null)
                        target.setRetries(watch.snmp_retries);
                    else
                        target.setRetries(Integer.parseInt( DiscoveryAPI.getInstance( ).getDiscoveryParameters( ).getProperty("SNMP_RETRIES"))  );
                }

                target.setTargetHost(nif.getIpAddress() );
                target.setCommunity(nif.getCommunity());
                // Only "v2" selects SNMPv2c; every other version, v3 included, is probed as v1
                // with the object's community.
                if( nif.getVersion().equals("v2") )         
                    target.setSnmpVersion(SnmpTarget.VERSION2C);
                else
                    target.setSnmpVersion(SnmpTarget.VERSION1);    
                target.setTargetPort(nif.getSnmpport());

                Vector oids = new Vector();
                SnmpOID[] ptroids = null;
                ptroids = new SnmpOID[mibs.size()];
                int j=0;
                for (int i=0; i<mibs.size(); i++) {
                    String ithmib = (String)mibs.elementAt(i);
                    // A trailing ".0" is removed so GETNEXT starts at the object itself, e.g.
                    // "X.0" is probed as "X".
                    if ( ithmib.endsWith(".0") ){
                        ithmib = ithmib.substring( 0,(ithmib.length()-2) );
                    }
                    SnmpOID oid = new SnmpOID( ithmib );
                    // One unparseable OID in the file aborts the whole probe with null, so the
                    // device gets the default MIB name.
                    if ( oid.toValue() == null )   {
                        NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Invalid OID argument in BaseMibDef.conf ")  + mibs.elementAt(i), null );
                        return null;
                    }
                    ptroids[j++]=oid;
                    oids.addElement(oid.toLongArray());
                }
                target.setSnmpOIDList( ptroids );
                SnmpVarBind[] sb = target.snmpGetNextVariableBindings();
          
                if (sb!=null){          
                    Vector members = new Vector();
                    for (int i=0; i<sb.length; i++ ){
                        if ( sb[i] != null && !sb[i].getVariable().toString().equals("NULL")
                                && !sb[i].getVariable().toString().equals("null"))  {
                            // Example: asking for "A" and getting "A.1" back is within the subtree
                            // and keeps the candidate; getting an unrelated next OID means the
                            // agent has nothing under "A".
                            boolean isSubTree = SnmpTarget.isInSubTree(ptroids[i],sb[i].getObjectID());
                            if(isSubTree)    {
                                members.addElement(mibs.elementAt(i));
                            }    
                        }
                    }//for i
                    if ( members.size() != 0 )   {
                        return members;
                    }
                    else {
                        return null;
                    }    
                }
                else{
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error getting response while getting basemibs of ") + ((ManagedObject)nif).getName(), null );
                    NmsLogMgr.TOPOERR.fail(target.getErrorString(), null);
                    return null;
                }//IF sb exists
            }catch(Exception sne){
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error getting basemibs of ")+ ((ManagedObject)nif).getName() + NmsUtil.GetString(" ")+sne ,null);
                return null;
            }//catch
        }
        return null;
    }
	
    /**
     * Maps a joined base MIB list to a module class name; filled from PropertyGroup.conf and
     * shared by all instances.
     */
    private static Hashtable uclses = new Hashtable();
    /**
     * One SetupDiscovery instance per module class name, shared by every MIB list and instance
     * that names it.
     */
    private static Hashtable userModules = new Hashtable();

    /**
     * Loads PropertyGroup.conf the same way readTheBaseMibFile loads its file: XML DATA elements
     * give BASEMIBS and DISCOVERY_MODULE, and the text format is parsed line by line and then
     * rewritten as XML from uclses after a backup.
     */
    void getModuleNames(String cpfile) {
    	
        BufferedReader din = null;

    	try {

			din= new BufferedReader(
	                        new InputStreamReader( CommonUtil.openFile(new File( cpfile )) ) ); 
			din.mark(100);

			String  line = null ;
                	// The first non-empty line tells whether the file is already in XML format
                	while ( (line = din.readLine()) != null) {
                    		line = line.trim();
                    		if (!line.equals("")) {
        	                break;
                    		}
               		 }
                	if ( line != null && line.startsWith("<?") ) {
                		din.close();
                		Vector rootChildNodes = null;
                		try {
                			rootChildNodes = new XMLDataReader( cpfile, false, true ).getRootChildNodes();
                		} catch( Exception e ) {
                			NmsLogMgr.TOPOERR.fail( NmsUtil.GetString(" ") + e.getMessage() + NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "), null );
                			return;
                		}
                		Enumeration en = rootChildNodes.elements();
                		while ( en.hasMoreElements() ) {
                			XMLNode data = (XMLNode) en.nextElement();
                			if ( data.getNodeType() == XMLNode.ELEMENT_NODE ) {
                				Hashtable attrs = data.getAttributeList();
                				if ( attrs != null && !attrs.isEmpty() ) {
                					addModules(attrs);
                				}
                			}
                		}
                		return;
                	}
                	din.reset();
                	while ( (line = din.readLine()) != null) {
                    		// In the text format, blank lines and lines starting with "#" are
                    		// skipped and are not kept as comments in the rewritten file.
                    		if ( line.trim().equals("") || line.startsWith("#") ) {
                        		continue;
                    		}
                    		addModules(line);
                	}
			din.close();
			XMLNode mibs = new XMLNode();
			mibs.setNodeName( "PROPERTY_GROUP" );
			mibs.setNodeType( XMLNode.ELEMENT_NODE );
                	String exampleText = "\n" + 
                                "   Example Syntax:\n\n" +
                                "   <DATA\n      BASEMIBS=\"RFC1213-MIB\"\n" + 
                                "      DISCOVERY_MODULE=\"test.RouterModule\" />\n" +
                                "   <DATA\n      BASEMIBS=\"RMON-RFC1271\"\n" +
                                "      DISCOVERY_MODULE=\"test.RmonModule\" />\n\n";
                	XMLNode comments = new XMLNode();
                	comments.setNodeType( XMLNode.COMMENT_NODE );
                	comments.setNodeValue(exampleText);
                	mibs.addChildNode(comments);

			Enumeration en = uclses.keys();
            		while ( en.hasMoreElements() ) {
				XMLNode data = new XMLNode();
				data.setNodeName( "DATA" );
				data.setNodeType( XMLNode.ELEMENT_NODE );
				mibs.addChildNode(data);
				String ky = (String) en.nextElement();
                    		data.setAttribute("BASEMIBS", ky);
				data.setAttribute("DISCOVERY_MODULE", (String)uclses.get(ky));
			}

			File mibfile = new File(cpfile);
			PureServerUtils.backupFile(mibfile,new File(PureUtils.rootDir+"conf/backup"));
			if ( PureServerUtils.isEveryThingOk(mibfile)) {
				new XMLDataWriter( cpfile, mibs);
			}else{
				NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("Error writing: ")  + cpfile +NmsUtil.GetString(" in XML format "), 2);
			}

    	} catch(IOException e) {
    		NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("OID to Type File Error: ") + cpfile + NmsUtil.GetString(": ") + e, 2);
    	} 
    }

    void addModules(Hashtable attrs){
        loadDiscoveryModules((String) attrs.get("BASEMIBS"), (String) attrs.get("DISCOVERY_MODULE"));
    }

    /**
     * Parses one text line: a MIB group, then the keyword ModuleClass as the first or second token
     * after it, then the class name. Trace for "RFC1213-MIB ModuleClass test.RouterModule": the
     * group is "RFC1213-MIB", the first pass finds the keyword and takes "test.RouterModule", and
     * the second pass sees no rest and stops.
     */
    void addModules(String st){
    	String tokens[] = nextToken(st); 
        // A blank line or an unclosed quote in the group gives null tokens, and the line is
        // skipped.
        if ( tokens == null )  {
            return;
        }
    	String cls = tokens[0];
    	String moduleCls = null;

        for ( int i=0; i < 2 ; i++ ) {
            
    		if ( tokens[1] != null )  {
    			tokens = nextToken(tokens[1]) ;
       		if ( tokens != null && tokens[0].equals("ModuleClass") && ( tokens[1] != null ) )
       		{
                tokens = nextToken(tokens[1]);
                moduleCls  = tokens[0];
    		}    		
    		}
    	} 
    	// A line without a ModuleClass entry passes null, and loadDiscoveryModules ignores it.
    	loadDiscoveryModules(cls,moduleCls);
    }
    
    /**
     * Registers the MIB group even if the class later fails to load, but creates each module class
     * only once and reuses it for every group that names it.
     */
    private void loadDiscoveryModules(String mibgroup, String cls) {
        
        if ((cls != null) && !cls.trim().equals("")){
            uclses.put(mibgroup,cls);
            Class tt = null;
            SetupDiscovery ucaller = null;
            if (userModules.get(cls) == null) {
                try{
                    tt=Class.forName(cls);
                    if (tt == null)
                        NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("No Discovery Module found: ")+cls, 2);
                    else{
                        ucaller = (SetupDiscovery)tt.newInstance();
                        userModules.put(cls,ucaller);
                    }
                }catch(Exception e){
                	// A class that cannot be loaded or cast is logged and left out of userModules,
                	// so addObject finds no module for its group.
                	NmsLogMgr.TOPOERR.fail(  "Exception while loading User Discovery Module " +cls, e );
                }
            }
        }
    }

    /**
     * Splits off the first token of a trimmed string and returns [token, rest], with rest still
     * starting with its separator, or null when nothing is left. Quotes group words: "\"a b\" c"
     * gives ["a b", " c"], and "'x'" gives ["x", null].
     */
    String[] nextToken(String tempinp){
        if ( tempinp == null || tempinp.trim().equals("") )
        {
            return null;
        }
        tempinp = tempinp.trim();
        String tokens[] = new String[2];
        int index = -1;
        if ( tempinp.startsWith("'" ) ) {
            index = tempinp.substring(1).indexOf("'") ;
            index = 1 + index ;
            // indexOf of -1 in the substring makes index 0, meaning no closing quote, so the input
            // is rejected with null.
            if ( index == 0 )  {
                return null ;
            }
            tokens[0] = tempinp.substring(1,index);
            if ( index == (tempinp.length()-1))  {
                tokens[1] = null ;
            }
            else  {
                tokens[1] = tempinp.substring(index+1);
            }
        }
        else if ( tempinp.startsWith("\"" )) {
            index = tempinp.substring(1).indexOf("\"") ;
            index = 1 + index ;
            if ( index == 0 )  {
                return null ;
            }
            tokens[0] = tempinp.substring(1,index);
            if ( index == (tempinp.length()-1))  {
                tokens[1] = null ;
            }
            else  {
                tokens[1] = tempinp.substring(index+1);
            }
        }
        else  {
            index = tempinp.indexOf(" ");
            if ( index != -1 )  {
                tokens[1] = tempinp.substring(index) ;
            }    
            else   {
                index = tempinp.indexOf("\t");
                if ( index != -1 ) {
                    tokens[1] = tempinp.substring(index) ;
                }    
                else { 
                    tokens[1] = null ;
                    tokens[0] = tempinp;
                    return tokens;

                }
            } 
            tokens[0] = tempinp.substring(0,index);
        }
        return tokens;
    }

    /**
     * Holds what discovery built for one device until addObject stores it; a null node or
     * interface means that object was rejected or not built.
     */
    class DiscoveredObject
    {
        Node nodeObj =null;
        /**
         * Set only while this device holds its address reservation, so code that reads it knows to
         * call removeRouterIps.
         */
        boolean isRouter=false;
        IpAddress interfaceObj=null;
        /**
         * Only other interfaces that passed the filters; addObject filters them again before
         * storing.
         */
        Vector otherInterfaces = new Vector();
        boolean isMultipleInterface = false;
    }


    /**
     * Case-insensitive, whitespace-trimmed match of one filter value against an object value. A
     * blank value or "*" matches everything, and a trailing "*" is dropped, so "Web*" is a prefix
     * match. A leading "*" means contains, a leading "!" negates, and a plain value is a prefix
     * match. Example: "!*test" rejects "mytest1" and accepts "prod1".
     */
    private boolean checkOneString(String filterVal, String objVal)
    {
	    try {
            // A null on either side is no match, so an unknown type never matches an exclude
            // value.
            if (filterVal == null || objVal == null)
                return false;

            filterVal = filterVal.toLowerCase();
            objVal = objVal.toLowerCase();

            filterVal = filterVal.trim();
            objVal = objVal.trim();

            if ( filterVal == null || filterVal.equals(""))
                return true;


            if ( filterVal.endsWith("*")){
                filterVal = filterVal.substring(0,filterVal.length()-1);
                if ( filterVal == null || filterVal.equals(""))
                    return true; 
            }
            
            if ( filterVal.startsWith("*")) {
                filterVal = filterVal.substring(1);
                if ( filterVal.length() <= 0)
                    return true;

                if ( objVal.indexOf(filterVal) < 0)
                    return false;
            }
            else if ( filterVal.startsWith("!"))     {
                filterVal = filterVal.substring(1);

                if ( filterVal == null || filterVal.equals(""))
                    return false;

                // A negated value that still has a "*" after the "!" is evaluated as a pattern and
                // inverted.
                if ( filterVal.indexOf("*")>=0)     {
                    return !checkOneString(filterVal, objVal);
                }
                else {
                    if ( objVal.startsWith(filterVal)) {
                        return false;
                    }
                }
            }
            else {
                if ( !objVal.startsWith(filterVal))   {
                    return false;
                }
            }
        }
	    catch( Exception ex ) {
            NmsLogMgr.TOPOUSER.log(  NmsUtil.GetString("error while checking object properties against filter properties ")+ex, 2);
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("") , ex ) ;
        }
            // Reached when no rule rejected the value, and also after an exception, which is
            // logged and counts as a match.
            return true;
    }

    /**
     * This method should implement the procedure that should be done
     * to the network, at the start of the discovery. This is called
     * by the NetWatcher thread, just before starting the discovery and sets
     * the discovery status of the network in the database.
     *
     * @param watch 
     */
    public void discoveryStart(NetWatcher watch) throws RemoteException  {
        // Sets the network's status to 2 when it is managed and discovered and to 4 otherwise,
        // skipping the locked update when the status already has that value.
        Network net = null;
        TopoAPI api = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if (api == null){
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Error in getting TopoAPI handle"), null );
            return;
        }
        try {
            // The first read is unlocked and only decides whether a checkout is needed at all.
            net  = (Network)api.getByName(watch.getNet());
        }catch(Exception e) {
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception in discoveryStart while fetching ")+ watch.getNet() , e );
        }
        if( net == null )
            return;

        if ( (net.getManaged() && net.getDiscover()) ) {
            if ( net.getDiscoveryStatus() == 2 )   {
                return;
            }
        } else {
            // We don't discover/manage this, but the status is still updated.
            if ( net.getDiscoveryStatus() == 4 ){
                return;
            }
        }
        try {
            // The checkout locks the network; the status is then recomputed from the locked copy
            // before it is written.
            net  = (Network)api.checkOut(watch.getNet(),((TopoDB)api).getLockTimeout());
            if(net != null){
                if ( (net.getManaged() && net.getDiscover()) ){
                    net.setDiscoveryStatus(2);
                }else{
                    net.setDiscoveryStatus(4);
                }
               api.updateObject(net,false,true);
            }    
        }catch ( TimeoutException tex )    {
            // A timeout means the lock was not obtained, so only the other failures unlock.
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("TimeoutException while updating object in discoveryStart of SetupNode ") + watch.getNet() + NmsUtil.GetString(" ") + tex ,null );
        }catch ( AccessDeniedException  aex1 )  {
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("AccessDeniedException while updating object in discoveryStart of SetupNode ") + ((ManagedObject)net).getName() + NmsUtil.GetString(" ") + aex1 , null );
            api.unlock(net);
        }catch(Exception e){
           NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception while updating object in discoveryStart of SetupNode ")+ watch.getNet(), e );
           api.unlock(net);
        }
    }

    /**
     * This method should implement the procedure that should be done
     * to the network, at the end of the discovery. This is called
     * by the NetWatcher thread, just after the discovery and sets
     * the discovery status of the network to finished in the database.
     *
     * @param watch NetWatcher which is calling this method.
     */
    public void discoveryFinish(NetWatcher watch) throws RemoteException {

        // Marks the watcher's network with status 3 under a checkout lock; if it already has that
        // status, it is unlocked and left unchanged.
        Network net = null;
        TopoAPI api = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if (api == null){
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Error in getting TopoAPI handle"), null);
            return;
        }
        try
        {
            net  = (Network)api.checkOut(watch.getNet(),((TopoDB)api).getLockTimeout());
            if ( net != null )    
            {
                if ( net.getDiscoveryStatus() == 3 ) {
                    api.unlock(net);
                    return;
                }    
                net.setDiscoveryStatus(3);
                api.updateObject(net,false,true);
            }    
        }catch ( TimeoutException tex )    {
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("TimeoutException while updating object in discoveryFinish of SetupNode ") + watch.getNet() + NmsUtil.GetString(" ") + tex , null );
        }catch ( AccessDeniedException  aex1 )  {
            NmsLogMgr.TOPOERR.fail( NmsUtil.GetString( "AccessDeniedException while updating object in discoveryFinish of SetupNode ") + ((ManagedObject)net).getName() + NmsUtil.GetString(" " ) + aex1 , null );
            api.unlock(net);
        }catch(Exception e){
           NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception while updating object in discoveryFinish of SetupNode ")+ watch.getNet(), e );
           api.unlock(net);
        }
        
    }

    /**
     * This method should be invoked when a node is to be discovered.
     *
     * @param ip 
     * @param configledFlag 
     * @param devTypeOverride 
     */
    public int pingAddress(String ip, boolean configledFlag, boolean devTypeOverride) throws RemoteException    {

        // Stored for every later checkObject on this instance, so an override given here also
        // covers objects queued by other entry points until the next call.
        this.configoverrideflag = configledFlag;

        // Full discovery of one IPv4 address, run synchronously: user discovery first, then v3,
        // then the configured version or v2 and v1 with each community in turn, and finally an
        // ICMP fallback. The first community that gets an answer builds the objects, which are
        // stored with the wait flag true before the address reservation is released.
        int rval = PING_FAILED;
        Hashtable hashtable = null;
        DiscoveredObject dObj = new DiscoveredObject();
        if( ( userDiscObjectTable != null ) && !( userDiscObjectTable.isEmpty( ) ) ) {
            rval = performUserDiscovery( ip );
        }

         if ( DBServer.user_discovery_only )
         {
             return rval;
         }
        boolean enableSnmp = (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("ENABLE_SNMP_DISCOVERY"))).booleanValue();
        boolean enableSnmpV3 = (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("ENABLE_SNMPV3_DISCOVERY"))).booleanValue();

        if( enableSnmp )  {

            String version = (String) watch.snmp_version.get(ip);

            // A null version is allowed; performV3Discovery then takes the network's version.
            hashtable = performV3Discovery(ip, enableSnmpV3,version,dObj);
            if( hashtable == null ) {
                String version_list [] = {"v2", "v1"};

                boolean single_version = false;
                for( int i = 0; i < version_list.length; i++) {
                    String asked_version = null;
                    // A configured non-v3 version is the only one tried, once; with no version, or
                    // with v3 after v3 failed, v2 is tried and then v1.
                    if( version != null && !version.equalsIgnoreCase("v3") ) {
                        asked_version = version;
                        watch.sping.setVersion(version);
                        single_version = true;
                    }
                    else {
                        asked_version = version_list[i];
                        watch.sping.setVersion(version_list[i]);
                    }
                    Vector community_list = null;
                    
                    // A per-address community wins; an empty one is dropped and, since the network
                    // list is only consulted when no seed entry exists, falls straight to the
                    // global read communities.
                    String readcomm = (String)watch.seed_communs.get(ip);
                    if (readcomm != null) {
                        if (!readcomm.equals("")) {
                            community_list = new Vector();
                            community_list.addElement(readcomm);
                        }
                        else
                            readcomm =  null;
                    } else if (readcomm == null && watch.getNetSnmpCommunity(ip) != null && watch.getNetSnmpCommunity(ip).size() > 0){
                        community_list = watch.getNetSnmpCommunity(ip);
                    }
                    if ( (readcomm == null) && (community_list == null) )
                        community_list = watch.readComm;
                    readcomm = null;
                    Enumeration e =  community_list.elements();
                    readby:
                    while (e.hasMoreElements()) {
                        readcomm = (String)e.nextElement();                

                        Vector snmpport_list = watch.getNetSnmpPort(ip);

                        // Port precedence is checked for each community: per-address port (which a
                        // v3 attempt may have just set), the network port list, the discovery-wide
                        // list, then 161.
                        if ( (port = (String) watch.snmp_port.get(ip)) != null ) {
                            watch.sping.port = port;
                            hashtable = watch.sping.nodeping(ip, readcomm, watch.snmp_retries,watch.snmp_timeout);          
                        }
                        else if (  snmpport_list != null && snmpport_list.size() > 0)
                            hashtable = watch.sping.nodeping( ip, readcomm, watch.snmp_retries,snmpport_list, watch.snmp_timeout);
                        else if (  watch.getDiscoveryAPI().snmpPortsOnNodes != null)
                            hashtable = watch.sping.nodeping( ip, readcomm, watch.snmp_retries,watch.getDiscoveryAPI().snmpPortsOnNodes, watch.snmp_timeout);
                        else {
                            watch.sping.port = "161";
                            hashtable = watch.sping.nodeping( ip, readcomm, watch.snmp_retries, watch.snmp_timeout);
                        }
                         
                        if (hashtable != null)                        
                            break readby;
                    }//WHILE
                    // readcomm still holds the community that answered, so it is stored on the
                    // objects.
                    if ( hashtable != null )   {
                        dObj = new DiscoveredObject();
                        rval = addSNMPInterface(ip, hashtable, readcomm, dObj,asked_version);
                        // Record the SNMP version on the discovered objects
                        if( dObj.nodeObj != null  )
                            ((TopoObject)dObj.nodeObj).setVersion( asked_version );
                        if( dObj.interfaceObj != null  )
                            ((TopoObject)dObj.interfaceObj).setVersion( asked_version );

                        break;
                    }    
                    if( single_version ) {
                        break;
                    }
                }
            }
            else {
                // v3 answered and dObj was filled by performV3Discovery; the v3 filter result is
                // not carried, so the partial-object check below still guards storage.
                rval = SUCCESS;
            }
        }    
        if ( hashtable == null ) {
            // Runs when SNMP is disabled or no version or community got an answer.
            if ( (new Boolean(discAPI.getDiscoveryParameters( ).getProperty("ENABLE_ICMP_DISCOVERY") )).booleanValue( ) )   {
                int ping_retries;
                if ( NmsUtil.nativePing ){
                    ping_retries = watch.icmp_retries;
                }
                else {
                    ping_retries = watch.ping_retries;
                    Ping.setPingTimeout( watch.ping_timeout );              
                }
                boolean ping = Ping.ping( ip, ping_retries);                
                if ( !ping )    {
                    return PING_FAILED;
                }
                else  {
                    dObj = new DiscoveredObject();
                    rval = addInterface(ip, dObj);
                }
            }
            else {
                dObj = null;
            }
        }

        if ( dObj == null )
            return PING_FAILED;
            
        // true makes addObject store synchronously, so the objects are in the database before the
        // reservation is released below.
        boolean  waitForNext = true;
        try {
            if ( rval == SUCCESS ) {

                rval = addObject( dObj, waitForNext );

            } else {
                if ( dObj.interfaceObj != null || dObj.nodeObj != null || dObj.otherInterfaces.size() > 0 ) {
                    rval = addObject( dObj, waitForNext );
                }
            }
        }catch( Exception exc ){ 
            DiscoveryAPI.println( NmsUtil.GetString("Exception while adding SNMP node in pingAddress ") + exc );
        }

         // if this is router remove the interfaces from sync. vector
        if ( dObj.isRouter || dObj.isMultipleInterface )
        {
            removeRouterIps(ip);    
        }
            return rval;
   }

    /**
     * This method acts as the handler when a disocovery fails.
     *
     * @param watch. NetWatcher Object.
     */

    public void discoveryStoppedInBetween(NetWatcher watch)  throws RemoteException {

        // Sets the watcher's network to status 4 when discovery stops early; an unlocked read
        // first avoids a checkout when the status is already 4.
        Network net = null;
        TopoAPI api = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if (api == null){
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Error in getting TopoAPI handle"), null);
            return;
        }
        try
        {
            net  = (Network)api.getByName(watch.getNet());
            if(net == null )
                return;
            if ( net.getDiscoveryStatus() == 4) {
                return;  
            }   
            net  = (Network)api.checkOut(watch.getNet(),((TopoDB)api).getLockTimeout());
            if ( net != null )    {
                net.setDiscoveryStatus(4);
                api.updateObject(net,false,true);
            }    
        }catch ( TimeoutException tex )    {
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("TimeoutException while updating object in discovery StoppedInBetween of SetupNode ")+ watch.getNet() +" "+ tex, null );
        }catch ( AccessDeniedException  aex1 )  {
            NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("AccessDeniedException while updating object in discovery StoppedInBetween of SetupNode ") + ((ManagedObject)net).getName() + NmsUtil.GetString(" " ) + aex1, null );
            api.unlock(net);
        }catch(Exception e){
           NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception while updating object in discovery StoppedInBetween of SetupNode ") + watch.getNet(), e );
           api.unlock(net);
        }
    }    
    /**
     * The single storing thread per instance; it is null until initializeResources runs, and until
     * then queued-mode calls store synchronously.
     */
    private Thread addObjectThread;
    /**
     * Created on the first node stored and kept for this instance with the watcher current at that
     * time.
     */
    private DHCPNodeHandler dhcpNodeHandler = null;
    
    /**
     * This method needs to be called before using the SetupNode object. It
     * starts the thread that adds queued objects to the database.
     */

    public void initializeResources(  ) {
        // Starts the storing thread, or a new one if the old one has ended, and clears both stop
        // flags.
        if (addObjectThread == null) {
            addObjectThread = new Thread(this,"SetupNode");
            addObjectThread.start();
        } else {
            if (!addObjectThread.isAlive()) {
                addObjectThread=null;
                addObjectThread = new Thread(this,"SetupNode");
                addObjectThread.start();
            }
        }
        this.exitFromRun = false;
        shutDown=false;
    }

    /**
     * Public stop flag read by run() on every pass; setting it ends the thread without draining
     * the queue.
     */
    public boolean shutDown = false;

    /*
     * This method cleans up the resources created by SetupNode,
     * like the thread created for doing the network update
     * to the topology databse.
     */
    public void cleanUpResources() {
        // Lets run() finish the queued devices and then return, and stops the async pinger.
        exitFromRun = true;
        sap.cleanUpResources();
    }

    /**
     * This method must update the selected object.
     * The update must reflect the fact that
     * this this Host ip is alive and discovered correctly.
     * 
     * @param ip Ip Address
     * @param configOverride 
     * @param fullUpdate 
     * @return int
     * @see NetWatcher
     */
    public synchronized int update (String ip, boolean configOverride, boolean fullUpdate) throws RemoteException
    {
	// synchronized, so full discoveries on one instance run one at a time, and the instance
	// monitor is held through any wait for overlapping router addresses.
	return pingAddress(ip, configOverride, fullUpdate);
    }    
            
    /**
     * This method must update the selected object that is obtained 
     * as <code>Hashtable</code>.The update must reflect the fact that
     * this this Host ip is alive and discovered correctly.
     * 
     * @param watch NetWatcher Object
     * @param ip Ip Address
     * @param table // Hashtable Containg the results of the Polling
     * @param community 
     * @return int
     * @see NetWatcher
     */
    
    public int update (NetWatcher watch, String ip, Hashtable table, String community ) throws RemoteException
    {
        // Replaces this instance's watcher for all later calls, then builds the device from a
        // reply the caller already holds, using the address's seeded version (null is treated as
        // v1).
        this.watch = watch;
        int rval = 0;
        
        DiscoveredObject dObj = new DiscoveredObject();
        rval = addSNMPInterface(ip, table, community, dObj, (String) this.watch.snmp_version.get(ip));
        boolean  waitForNext = true;
        try {
        if ( rval == SUCCESS )  {
            rval = addObject( dObj, waitForNext );   
        }
        else  {
            if ( dObj.interfaceObj != null || dObj.nodeObj != null || dObj.otherInterfaces.size() > 0 ) {
                rval = addObject( dObj, waitForNext );
            }
        }
        }catch( Exception exc ){ 
            DiscoveryAPI.println( NmsUtil.GetString("Error in addObject for SNMP node ") + exc );
        }
        // Released here only when a node was built; addSNMPInterface has already released the
        // reservation on its own return paths, and a second removal does nothing.
        if ( dObj.nodeObj != null && (dObj.isRouter || dObj.isMultipleInterface) )
        {
            removeRouterIps(ip);
        }    
            return rval;
    }    
             
    /**
     * This method must update the selected object that is obtained 
     * as <code>String</code>.The update must reflect the fact that
     * this this Host ip is alive and discovered correctly.
     * 
     * @param watch = NetWatcher Object
     * @param ip Ip Address
     * @return int
     * @see NetWatcher
     */

    public int update (NetWatcher watch, String ip ) throws RemoteException
    {
        // Stores an ICMP-only device for the address without pinging it again; the watcher passed
        // here replaces this instance's watcher.
        this.watch = watch;
        int rval = 0;
		
        DiscoveredObject dObj = new DiscoveredObject();
        rval = addInterface(ip, dObj);
        
        boolean  waitForNext = true;
        if ( rval == SUCCESS )
        {
            rval = addObject( dObj, waitForNext );
        }
        else
        {
            if ( dObj.interfaceObj != null || dObj.nodeObj != null || dObj.otherInterfaces.size() > 0 )
            {
                rval = addObject( dObj, waitForNext );
            }
        }
            return rval;
    }
    
    /**
     * This method should be invoked to perform the discovery for an IPV6 node
     * @param ip 
     * @param configledFlag 
     * @param devTypeOverride 
     */
    public int discoverIPV6Node(String ip, boolean configledFlag, boolean devTypeOverride) throws RemoteException {  
        // Marks the instance as doing IPv6 discovery, which from now on makes addObject skip DHCP
        // preparation for it.
        IPV6Discovery=true;
        return ping6Address( ip, configledFlag );
    }
    
    /* This method gets the device details from the agent and creates the
     * corresponding Managed Objects accordingly. The Managed Objects are added to
     * the database. This method is specific to IPV6 node discovery.
     *
     * @param ip 
     * @param configoverrideflag 
     * @return int 
     */    
    private int ping6Address( String ip , boolean configoverrideflag) throws RemoteException
    {    
        // IPv6 counterpart of pingAddress. Version, port and community come from the IPv6 engine's
        // per-address parameters, and the enable flags from the seed. v3 is tried first, then the
        // configured version or v2 and v1 with the configured community or the seed read
        // communities, and then an ICMP ping. Objects are stored synchronously, and no address
        // reservation is taken on this path.
        DiscoveredObject dObj = null;
        this.configoverrideflag = configoverrideflag;
        Properties discProps = discAPI.getDiscoveryParameters( );
        int rval = PING_FAILED;
        if ( ( userDiscObjectTable != null ) && !( userDiscObjectTable.isEmpty( ) ) )
        {
            rval = performUserDiscovery( ip );
        }
        
        if ( DBServer.user_discovery_only ) {
            // In case the user has enabled user discovery only,
            // all further discovery is skipped.
            return rval;
        }
        // SNMP and ICMP switches come from the seed settings here, not from the discovery
        // parameters used by the IPv4 path.
        boolean enableSnmp = this.discAPI.seed.snmp_discovery;
        boolean enableIcmp = this.discAPI.seed.icmp_discovery;
        boolean enableSnmpV3 = (new Boolean(discProps.getProperty("ENABLE_SNMPV3_DISCOVERY"))).booleanValue();

        // Evaluate the version string
        Hashtable snmpParams = (Hashtable) IPV6DiscoveryEngine.getInstance().snmpParams.get(ip);
        String version = null;
        String port = null;
        String community = null;
        if (snmpParams != null) {
            version = (String) snmpParams.get("version");
            port = (String) snmpParams.get("port");
            community = (String) snmpParams.get("community");
        }
        
        Hashtable table =  null;
        if (enableSnmp) {
            SnmpPing sping = IPV6DiscoveryEngine.getInstance().getSnmpPing();
            // Assume that v3 will fail
            DiscoveredObject v3Obj = new DiscoveredObject();
            table = performIPV6V3Discovery(ip, enableSnmpV3,snmpParams, v3Obj);
            if (table == null ) { // If the SNMPv3 discovery failed, try some variant of v2
                String[] versList = {"v2", "v1"};
                // A configured version, v3 included, replaces the list, so only that version is
                // tried.
                if (version != null) {  // If there is only one version string
                    versList = new String[] {version};
                }
                for(int i=0;i<versList.length ; i++) {
                    String verString = null;
                    sping.setVersion(versList[i]);
                    Vector commList = new Vector();
                    
                    // if no community is known use the readcommunity strings
                    // supplied by the user.
                    if (community != null) {
                        commList.addElement(community);
                    }
                    else commList = discAPI.seed.readComm;
                    
                    Enumeration communities = commList.elements();
                    while ( communities.hasMoreElements()) {
                        // verString carries the community being tried, and after the loop it holds
                        // the one that answered.
                        verString = (String) communities.nextElement();

                        // If snmp port(s) is known, use that. Else try on 161
                        if (port != null ) {
                            sping.port = port;
                            table  = sping.nodeping(ip, verString,
                                 Integer.parseInt(discProps.getProperty("SNMP_RETRIES")),
                       	 	 Integer.parseInt( discProps.getProperty("SNMP_TIMEOUT")));          
                        }
                        else if ( discAPI.snmpPortsOnNodes != null)
                            table = sping.nodeping( ip, verString,
                                Integer.parseInt(discProps.getProperty("SNMP_RETRIES")),
                                discAPI.snmpPortsOnNodes, 
                                Integer.parseInt( discProps.getProperty("SNMP_TIMEOUT")));
                        else {
                            sping.port = "161";
                            table = sping.nodeping( ip, verString,
                                 Integer.parseInt(discProps.getProperty("SNMP_RETRIES")),
                                 Integer.parseInt( discProps.getProperty("SNMP_TIMEOUT")));
                        }
                        if (table != null)
                            break; // The device responded. So go for processing it
                    }

                    if ( table != null)   {
                        dObj = new DiscoveredObject();
                        rval = addIPV6SNMPInterface(ip, table, verString, dObj);    
                        // Set the version attribute for node, interfaces
                        if( dObj.nodeObj != null  )
                            ((TopoObject)dObj.nodeObj).setVersion( versList[i]);
                        if( dObj.interfaceObj != null  )
                            ((TopoObject)dObj.interfaceObj).setVersion( versList[i]);
                        // Now, for all the other IPs of this device
                        for(int k=0;k<dObj.otherInterfaces.size();k++)
                            ((SnmpInterface) dObj.otherInterfaces.elementAt(k)).setVersion(versList[i]);
                        // The version that answered is stamped on the node, the main interface and
                        // every other interface before the loop ends.
                        break; // One of the version works. So break out
                    }
                }//for
            }//if
            else {
                dObj = v3Obj;
                rval = SUCCESS;
            }
        }//if

        // Runs when SNMP is off or nothing answered; the retry count comes from PING_RETRIES for
        // both ping kinds.
        if ( table == null && enableIcmp) {
            int ping_retries = 0;
            if ( NmsUtil.nativePing )
                ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters( ).getProperty("PING_RETRIES"));
            else 
                ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters( ).getProperty("PING_RETRIES"));
            boolean ping = Ping.ping( ip, ping_retries);
            if ( !ping )
                return PING_FAILED;
            dObj = new DiscoveredObject();
            rval = addIPV6Interface(ip, dObj);
        }
        if(dObj == null)
            return PING_FAILED ;
        // Now add all these objects and the associated relations to the database

        try {
            // Stored without the queue, so ping6Address returns only after the database calls
            // finish.
            rval = addObject( dObj );
            
        }catch( Exception exc ){
            DiscoveryAPI.println( NmsUtil.GetString("Exception while adding SNMP node in ping6Address ") + exc );
        }
        return rval ;
    }
    /**
     * This method builds the SNMP interface objects of an IPV6 device and
     * records them in <code>dObj</code>.
     * @param ip
     * @param table system details obtained from the agent
     * @param community
     * @param dObj
     * @exception java.rmi.RemoteException
     * @return int
     **/
     private int addIPV6SNMPInterface( String ip,Hashtable table , String community, DiscoveredObject dObj )  throws RemoteException {
        // Builds the IPv6 SNMP interface and its node. Agents without IPv6 MIB support are matched
        // to an interface row through the MAC address that WatchUtil derives from the address,
        // with a /64 network. Other agents supply their IPv6 interface table, and the rest then
        // follows addSNMPInterface without reservations, after which ARP and route table addresses
        // go to the IPv6 engine. The parent network is added last when it is new.
        int rval = SUCCESS;
        SnmpPing sping = IPV6DiscoveryEngine.getInstance().getSnmpPing();

        DiscoveryAPI.println( NmsUtil.GetString("Adding SNMP node : ") + ip);

        String netmask = null;
        String netaddr = null;

        SnmpInterface si_obj = new SnmpInterface( ip, netmask, null );
        si_obj.setSysOID( (String)table.get( "sysObjectID" ) );

        si_obj.setIsSNMP( true );
        si_obj.setCommunity( community );        
        // Write community: the seed write communities joined by single spaces, e.g. [a, b] gives
        // "a b"; the read community only when the seed has none.
        String writeCom = community;
        Vector writeComV = discAPI.seed.writeComm;
        if (writeComV != null) {
        	writeCom = "";
        	Enumeration communities = writeComV.elements();
        	while (communities.hasMoreElements()) {
        		writeCom += (String)communities.nextElement();
        		if ( communities.hasMoreElements())
	        		writeCom += " ";
        	}
        }
        si_obj.setWriteCommunity(writeCom);
        si_obj.setParentNet( netaddr );
        si_obj.setParentNode( WatchUtil.getDNSName( si_obj.getIpAddress() ) );
        ManagedObject tempobject = DBServer.filterList.getMOProperties( si_obj );
        if ( tempobject != null )
        {
            si_obj = (SnmpInterface)tempobject;
        }

        // Port precedence: SNMP_PORT from the reply, removed from the table, then the pinger's
        // current port; the port field is also set as a side effect.
        if ( (port = (String) table.remove("SNMP_PORT")) != null ) {
            si_obj.setSnmpport(Integer.parseInt(port));
        }    
        else {
            port = sping.port;
            si_obj.setSnmpport(Integer.parseInt(sping.port));
        }   
        sping.host = ip;
        sping.community = community;
        sping.port = port;

        if(!sping.getIsIPV6MIBSupported()){
            Hashtable interfaces = sping.getInterfaces();
            
            // The Hashtable containing the interface details specific to IP address 'ip'
            Hashtable thisIPV6IntfProperties = null;
            // Get MAC address corresponding to this IPV6 address
            String macAddr = WatchUtil.getMACAddrFromIPV6Addr(ip);
            // Without a MAC address, or without a row that has the same physical address, the
            // method returns PING_FAILED before dObj or any network is touched.
            if(macAddr == null )
                return PING_FAILED;
            String idx = null;
            Enumeration en = interfaces.keys();
            while((en != null) && en.hasMoreElements()) {
                String key = (String)en.nextElement();
                Hashtable intfProps = (Hashtable) interfaces.get(key);
                if (WatchUtil.compareMACAddrs(macAddr,(String)(intfProps.get("PhysAddr")))) {
                    thisIPV6IntfProperties = intfProps;
                    idx = key;
                    break;
                }
            }
            if (thisIPV6IntfProperties == null)
                return PING_FAILED;
            // Get the net-address /prefix for this address.
            String[] subnetProperties = WatchUtil.getNetAndMaskFromIPV6Addr(ip,64);
                    netaddr = subnetProperties[0];
                    netmask = subnetProperties [1];
            si_obj.setParentNet(netaddr);
            ((TopoObject)si_obj).setNetmask(netmask);
            si_obj.setHostNetmask(netmask);
            si_obj.setPhysAddr( (String) thisIPV6IntfProperties.get("PhysAddr"));
            si_obj.setIfDescr( (String) thisIPV6IntfProperties.get("Descr") );
            si_obj.setPhysMedia( (String) thisIPV6IntfProperties.get("Type") );

            String adminStatus = (String) thisIPV6IntfProperties.get("AdminStatus");
            if (adminStatus != null)
                if (adminStatus.equals("2"))
                    ((ManagedObject)si_obj).setManaged(false);
             try{
                   si_obj.setIfIndex(Integer.parseInt(idx));
             }catch ( NumberFormatException nfex)
              {
              }
            try{
                si_obj.setIfSpeed( Integer.parseInt((String) thisIPV6IntfProperties.get("Speed")));
            }catch( NumberFormatException nfex )
            {
            }            
            ((ManagedObject)si_obj).setTester( "snmpping" );
            ManagedObject snmpNode = addIPV6SNMPNode( ip, si_obj, new Vector(),community, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
            if (snmpNode != null)
                ((IpAddress) si_obj).setParentNode( snmpNode.getName());
            
            int rr = checkObject(si_obj,dObj);
            if ( rr == SUCCESS )
            {
                dObj.interfaceObj = si_obj;
            }    
            else
            {
                dObj.interfaceObj = null;
                DiscoveryAPI.println(  NmsUtil.GetString("Node rejected by seed file filters: ")+ip );
                rval = SEED_FILE_REJECTED;
            }
        }
        else{
        Hashtable interfaces = sping.getIPV6Interfaces();
        // The router flag comes from the agent, but fewer than two interfaces clears both flags;
        // unlike IPv4, the flags are set with no reservation.
        boolean isRouter = sping.getIsIPV6Router();
        boolean multiInterface = false;
        if ( (interfaces == null || (interfaces != null && interfaces.size() < 2) ) )
        {
            isRouter = false;
            multiInterface = false;
        }
        else
        {
            multiInterface = true;
        }
        dObj.isRouter = isRouter;
        dObj.isMultipleInterface = multiInterface;
        
        try
        {


            if( interfaces != null ) {
                Vector others = new Vector();
                SnmpNode parent = null;

                Hashtable tmphash = new Hashtable();

                if( isRouter || (interfaces.size() >= 2) ){
                    // Stored interfaces are looked up by the raw address, without domain name
                    // resolution.
                    IpAddress tmpIf = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(ip);
                    if( tmpIf != null ){
                        tmphash.put(ip,tmpIf );
                        si_obj.setName(tmpIf.getName() );
                    }
                    Enumeration tmpIfs = interfaces.keys();
                    while( tmpIfs.hasMoreElements() ){
                        String subidx = (String) tmpIfs.nextElement();
                        Hashtable perif = (Hashtable) interfaces.get(subidx);
                        String ipAddress = (String)perif.get("IPAddr");
                        IpAddress locIp = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(ipAddress); 

                        if (locIp != null) {
                            tmphash.put(ipAddress,locIp);
                            DiscoveryAPI.println( NmsUtil.GetString("For Interface : (")+si_obj.getName() + NmsUtil.GetString(" - ") + ip +NmsUtil.GetString("), Ifc Already Present : (") + locIp.getName() + NmsUtil.GetString(" - ") + locIp.getIpAddress()  + NmsUtil.GetString(") for Node : ")  + locIp.getParentNode() );
                                        
                            // So ifc is discovered before. Automatically its parent is also discovered. So set its parent to this ifc.
                            String parentNode = locIp.getParentNode();
                            SnmpNode tmpParent = null;
                            try
                            {
                                tmpParent = (SnmpNode)((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(parentNode);
                            }
                            catch( Exception evxc )
                            {
                                DiscoveryAPI.println( NmsUtil.GetString("Exception in addV6SNMPInterface ")+ evxc );
                            }
                            boolean isParentSame = isParentNodeSame(tmpParent,interfaces);
                            if ( isParentSame )
                            {
                                // But The ifc is considered as present if they have same parentNode                                
                                parent = tmpParent;
                                DiscoveryAPI.println( NmsUtil.GetString("For Ifc : " ) + si_obj.getName() + NmsUtil.GetString(", parent node already present : ") + parent.getName() );
                            }
                        } // End TopoAPI
                        if ( parent != null ) {
                            break; 
                        }
                    } // End for
                    if ( parent != null ) {
                        si_obj.setParentNode(parent.getName());
                        dObj.nodeObj = parent;
                    }
                    else{
                        DiscoveryAPI.println(NmsUtil.GetString("No parent node present for Ifc : ") + si_obj.getName());
                    }
                } // End if router ...
                Enumeration enumInt = interfaces.keys();
                while ( enumInt.hasMoreElements() ) {            
                    String idx = (String) enumInt.nextElement();
                    
                    Hashtable interf = (Hashtable) interfaces.get(idx);
                    
                    String ipAd = (String) interf.get("IPAddr");
                    
                    if ( !ip.equals(ipAd) ) {
                        // When WatchUtil.compareIPV6Addrs treats another reported string as this
                        // address, that string replaces ip and the interface name for the rest of
                        // the method, so the row match below uses it.
                        if ( WatchUtil.compareIPV6Addrs(ip, ipAd) ){
                            ((TopoObject)si_obj).setAddress(ipAd);
                            si_obj.setName("IF-" + WatchUtil.getDNSName(ipAd) );
                            ip= ipAd;
                            continue;
                        }
                        // Each other address is built with its own prefix length; a returned
                        // interface whose name clashes with the main one is renamed as in the IPv4
                        // path.
                        SnmpInterface tempif = addOtherIPV6SNMPInterface( ipAd, interf, community , idx, si_obj, table, dObj );                    
                        if( tempif != null )      {
                            if ( tempif != null && si_obj.getName().equals(tempif.getName()) ) {

                                IpAddress tmpIp = (IpAddress)tmphash.get(ipAd);
                                if ( tmpIp == null )
                                    tempif.setName("IF-" +((TopoObject)tempif).getIpAddress() );
                                else
                                    tempif.setName(tmpIp.getName());
                            }
                            others.addElement(tempif);
                        }
                    }
                } // End while
                
                Enumeration en = interfaces.keys();

                while ( en.hasMoreElements() )    {
                    String idx = (String) en.nextElement();

                    Hashtable perif = (Hashtable) interfaces.get(idx);
                    if( ip.equals( (String)perif.get("IPAddr")) )    {
                        // The network and netmask come from this row's Prefix_Length; a
                        // non-numeric value throws and ends up in the general handler below.
                        String[] netProperties = WatchUtil.getNetAndMaskFromIPV6Addr(ip,Integer.parseInt((String)perif.get("Prefix_Length")));
                        netaddr = netProperties[0] ;
                        netmask = netProperties[1];
                        si_obj.setParentNet(netaddr);
                        ((TopoObject)si_obj).setNetmask(netmask);
                        si_obj.setHostNetmask(netmask);        
                        si_obj.setPhysAddr( (String) perif.get("PhysAddr") );
                        si_obj.setIfDescr( (String) perif.get("Descr") );

                        String adminStatus = (String) perif.get("AdminStatus");
                        if (adminStatus != null)
                            if (adminStatus.equals("2"))
                                ((ManagedObject)si_obj).setManaged(false);
                        try{
                            si_obj.setIfIndex(Integer.parseInt(idx));
                        }catch( NumberFormatException nfex)
                        {
                        }            
                    }
                } // End While
                ((ManagedObject)si_obj).setTester( "snmpping" );
                if ( parent != null ) // If NODE already comes
                    ((IpAddress) si_obj).setParentNode(((ManagedObject)parent).getName());
                else
                {
                    ManagedObject snmpNode = addIPV6SNMPNode( ip, si_obj, others,community, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
                    if (snmpNode != null)
                        ((IpAddress) si_obj).setParentNode(  snmpNode.getName() );
                }

                int rr = checkObject(si_obj,dObj);
                if ( rr == SUCCESS )
                {
                    dObj.interfaceObj = si_obj;
                }    
                else
                {
                    dObj.interfaceObj = null;
                    DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
                    rval = SEED_FILE_REJECTED;
                }

                // Collect the addresses found in the ARP and route tables
                // and hand them to the discovery engine.
                Hashtable ipv6Arps = sping.getIPV6ARPAddrs();
                // Neighbour addresses from the agent's ARP and route tables are queued with the
                // discovery engine, which is how IPv6 discovery spreads beyond seeded addresses.
                Vector discIpv6Addrs = new Vector();
                if (ipv6Arps != null) {
                Enumeration arps = ipv6Arps.keys();
                while(arps.hasMoreElements()){
                    String str = (String)arps.nextElement();
                    if (str != null)
                        discIpv6Addrs.addElement(str);
                }
                }
                // Now get route table mapping and add to the Vector
                Vector v = sping.getIPV6RTAddrs();
                if (v != null)
                    discIpv6Addrs.addAll(v);
                // Now add this Vector containing IPV6 addrs that we dicovered to the 
                // discovery Engine for further discoveries
                IPV6DiscoveryEngine.getInstance().addToIPsList(discIpv6Addrs);
            } // End if interfaces != null....
            else{
                //interfaces is null so assuming snmp query is not succeeded 
                String[] netProperties = WatchUtil.getNetAndMaskFromIPV6Addr(ip,64);
                netaddr = netProperties[0] ;
                netmask = netProperties[1];
                si_obj.setParentNet(netaddr);
                ((TopoObject)si_obj).setNetmask(netmask);
                si_obj.setHostNetmask(netmask);        

                ManagedObject snmpNode = addIPV6SNMPNode( ip, si_obj, new Vector(),community, (String)table.get("sysName"), (String)table.get("sysDescr"),dObj);
                if (snmpNode != null) {
                    ((IpAddress) si_obj).setParentNode( snmpNode.getName() );
                    ((ManagedObject)si_obj).setTester( "snmpping" );
                }
                
                int rr = checkObject(si_obj,dObj);
                if ( rr == SUCCESS ) {
                    dObj.interfaceObj = si_obj;
                }    
                else  {
                    dObj.interfaceObj = null;
                    DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
                    rval = SEED_FILE_REJECTED;
                }
            }
        }// my interfaces null check
        catch ( Exception exc )
        {
            DiscoveryAPI.println(NmsUtil.GetString("Exception in addIPV6SNMPInterface ") +exc );
            exc.printStackTrace();
        }// ex
        }        
        // Now add this network if it does not exist
        addIPV6Network(netaddr,netmask,dObj);
        return rval;
    }
    
    /**
     * This method creates the node for an IPV6 SNMP interface.
     * 
     * @param ip 
     * @param master 
     * @param others 
     * @param commun 
     * @param sysName 
     * @param sysDescr 
     * @param dObj 
     * @exception java.rmi.RemoteException 
     * @return SnmpNode
     */
    private SnmpNode addIPV6SNMPNode( String ip, SnmpInterface master, Vector others, String commun, String sysName, String sysDescr, DiscoveredObject dObj )  throws RemoteException    {
        // IPv6 counterpart of addSNMPNode: no domain, the write community copied from the master
        // interface, and no reservation release on rejection.
        SnmpNode node = new SnmpNode(ip, ((TopoObject)master).getNetmask(),null );
        if (sysDescr != null)
            node.setSysDescr( sysDescr );
        if (sysName != null)
            node.setSysName( sysName );
        node.setSysOID( master.getSysOID() );
        ((TopoObject)node).setIsSNMP( true );
        ((TopoObject)node).setCommunity( commun );        
        ((TopoObject)node).setWriteCommunity(((TopoObject)master).getWriteCommunity());
        node.setHostNetmask( master.getHostNetmask() );
        ((TopoObject)node).setIsRouter( dObj.isRouter );
        ((TopoObject)node).setSnmpport( ((TopoObject)master).getSnmpport());

        ManagedObject tempobject = DBServer.filterList.getMOProperties( node );
        if ( tempobject != null )
        {
            node  = (SnmpNode)tempobject;
        }
        for (int i = 0 ; i < others.size () ; i++)
        {
            IpAddress tempif = (SnmpInterface) others.elementAt(i);
            if ( tempif.getParentNode() != null )
            {
                node = (SnmpNode)resolveNodes(tempif,node);
            }
            else
            {
                tempif.setParentNode(node.getName());
            }
        }
        int rv = checkObject(node,dObj);
        if ( rv == SUCCESS )
        {
            dObj.nodeObj = node;
            return node;
        }    
        else
        {
            dObj.nodeObj = null;
            return null;
        }
    }    

    /**
     * This method builds the other SNMP interfaces of an IPV6 device.
     * 
     * @param ipAddr
     * @param interf
     * @param community
     * @param idx
     * @param threader
     * @param snmpTable system details obtained from the agent
     * @param dObj
     * @exception java.rmi.RemoteException
     * @return SnmpInterface
     */
    private SnmpInterface addOtherIPV6SNMPInterface( String ipAddr, Hashtable interf, String community, String idx, SnmpInterface threader, Hashtable snmpTable, DiscoveredObject dObj )  throws RemoteException
    {
        // Get the net-address /prefix for this address.
        String[] subnetProperties = WatchUtil.getNetAndMaskFromIPV6Addr(ipAddr,Integer.parseInt((String)interf.get("Prefix_Length")));
        // Each extra address gets its network and netmask from its own prefix length, e.g. a /64
        // row yields a /64 network.
        String netaddr = subnetProperties[0];
        String netmask = subnetProperties [1];
        SnmpInterface snmpIfc = new SnmpInterface(  ipAddr,netmask,null );
        ((TopoObject)snmpIfc).setSnmpport( ((TopoObject)threader).getSnmpport());
        int rtryCount = -1;

        boolean isPingSuccess = false;
        if ( NmsUtil.nativePing )
            rtryCount = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES")); 
        else {
            rtryCount = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES")); 
        }
        // One blocking ping per extra address with PING_RETRIES; an unreachable address is stored
        // unmanaged with unknown status.
        isPingSuccess = Ping.ping(ipAddr, rtryCount);
        if ( !isPingSuccess ) {
            ((ManagedObject)snmpIfc).setManaged(false);
            ((ManagedObject)snmpIfc).setStatus( SeverityInfo.getInstance().getUnknown());
        }

        snmpIfc.setSysOID( (String) snmpTable.get( "sysObjectID" ) ); 
        snmpIfc.setHostNetmask(netmask);
        snmpIfc.setPhysAddr( (String) interf.get("PhysAddr") );
        snmpIfc.setIfDescr( (String) interf.get("Descr") );

        String adminStatus = (String) interf.get("AdminStatus");
        if (adminStatus != null)
            if (adminStatus.equals("2"))
                ((ManagedObject)snmpIfc).setManaged(false);

        ((TopoObject)snmpIfc).setCommunity( community );        
        ((TopoObject)snmpIfc).setWriteCommunity(((TopoObject)threader).getWriteCommunity());        

        ((TopoObject)snmpIfc).setIsSNMP( true );
        ((IpAddress)snmpIfc).setParentNode( ((IpAddress)threader).getParentNode() );
        
        try{
                snmpIfc.setIfIndex(Integer.parseInt(idx));
        }catch( NumberFormatException nfex)
        {
        }
        
        ManagedObject tempobject = DBServer.filterList.getMOProperties( snmpIfc);
        if ( tempobject != null )
        {
            snmpIfc  = (SnmpInterface)tempobject;
        }
        ((IpAddress) snmpIfc).setParentNet( netaddr );
        Network tempnet = null;
        try
        {
            tempnet = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netaddr);
        }catch( Exception langex )
        {
            DiscoveryAPI.println( NmsUtil.GetString("Exception during getNet in addOtherV6SNMPInterface : ") + langex );
        }    
            
        // As in IPv4, networks are handled only for multi-interface devices; new ones are managed,
        // not discovered, with status 4, and hold raw addresses.
        if ( dObj.isRouter ||dObj.isMultipleInterface )
        {
            if ( tempnet == null )
            {
                Network newNet = null;
                newNet = new Network(netaddr,netmask, null );
                ((ManagedObject)newNet).setManaged(true);
                 newNet.setDiscover(false);
                 newNet.setDiscoveryStatus( 4 );
                if (!newNet.getIpaddrs().contains(ipAddr))
                    newNet.getIpaddrs().addElement(ipAddr );

                if (!newNet.getNodes().contains(((IpAddress)snmpIfc).getParentNode()))
                    newNet.getNodes().addElement(((IpAddress)snmpIfc).getParentNode());
                ManagedObject tempMobj =null;
                if ( !DBServer.enableParentSP )
                    ((ManagedObject)newNet).setStatusPollEnabled(false);
                int rv = -1;    
                if ( ( rv=checkObject(newNet,dObj)) == SUCCESS )
                {
                    try{
                        tempMobj = DBServer.filterList.applyFilters(newNet,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
                    }catch ( Exception exc) {
                        NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception from applyFilters in addOtherIPV6SNMPInterface : ") + exc , exc );
                    }    
                }
                // A network rejected by the filters drops this interface entirely, returning null.
                if ( tempMobj == null )
                {
                    return null;
                }
                else
                {
                    if ( checkObject(tempMobj,dObj) == SUCCESS)
                    {
                       try{
                              ((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(tempMobj);
                      }catch( Exception TopoException)
                      {
                                NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+tempMobj , TopoException);
                       }
                   }   
                } // end of the else
            } // end of the null check
            else
            {
                ((IpAddress)snmpIfc).setParentNet( netaddr );           
                if (!tempnet.getIpaddrs().contains(ipAddr)) {
                        tempnet.getIpaddrs().addElement( ipAddr );
                }          
                if (!tempnet.getNodes().contains(((IpAddress)snmpIfc).getParentNode())) {
                        tempnet.getNodes().addElement(((IpAddress)snmpIfc).getParentNode());
                }
                try {
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkIfcList( tempnet );
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkNodeList (tempnet );
                }catch( Exception setConnectionException ) {}
            }//end of else for null check 
        } // end of router checK
        ((ManagedObject)snmpIfc).setTester( "snmpping" );
        // A filtered-out interface is still returned for naming and parent resolution but is not
        // added to otherInterfaces.
        int rv = checkObject(snmpIfc,dObj);
        if ( rv != SUCCESS )
        {
            DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+snmpIfc );        
        }
        else
        {
            dObj.otherInterfaces.addElement(snmpIfc);
        }
        return snmpIfc;
    }

    /**
     * This method adds the Network to the database.
     * 
     * @param netaddr Network Address
     * @param netmask Network Mask
     * @param dObj
     * @exception java.rmi.RemoteException
     */
    /**
     * Builds the objects of an IPv6 device that answered only ICMP: its address, in the /64
     * network of the address, and its node; the network is added when it is new.
     */
    private int addIPV6Interface( String ip , DiscoveredObject dObj ) throws RemoteException
    {
        // The node is filtered before the address; if it is rejected, the address is not checked
        // and no network is created.
        DiscoveryAPI.println( NmsUtil.GetString("Adding Node (ICMP) : ") + ip);
        String[] subnetProperties = WatchUtil.getNetAndMaskFromIPV6Addr(ip,64);
        IpAddress address = new IpAddress(ip, subnetProperties[1], null);
        address.setParentNet(subnetProperties[0]);
        ManagedObject filtered = DBServer.filterList.getMOProperties( address );
        if ( filtered != null )
            address = (IpAddress)filtered;
        Node node = new Node(ip, subnetProperties[1], null);
        filtered = DBServer.filterList.getMOProperties( node );
        if ( filtered != null )
            node = (Node)filtered;
        if ( checkObject(node,dObj) != SUCCESS )
        {
            dObj.nodeObj = null;
            DiscoveryAPI.println( NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
            return SEED_FILE_REJECTED;
        }
        dObj.nodeObj = node;
        address.setParentNode(node.getName());
        if ( checkObject(address,dObj) != SUCCESS )
        {
            dObj.interfaceObj = null;
            DiscoveryAPI.println( NmsUtil.GetString("Node rejected by seed file filters: ")+ip);
            return SEED_FILE_REJECTED;
        }
        dObj.interfaceObj = address;
        addIPV6Network(subnetProperties[0], subnetProperties[1], dObj);
        return SUCCESS;
    }

    /**
     * Adds a new IPv6 network as managed, not discovered, with status 4; an existing network or a
     * failed lookup leaves everything unchanged.
     */
    private void addIPV6Network(String netaddr , String netmask, DiscoveredObject dObj) throws RemoteException {
        Network tempnet = null;
        try
        {
            tempnet = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netaddr);
        }catch( Exception langex )
        {
            DiscoveryAPI.println( NmsUtil.GetString("Exception during getNet in addIPV6NetWork : ") + langex );
            return ;
        }    

        if ( tempnet !=null ) // Network already existing . do nothing
            return;
        if ( tempnet == null )
            {
                Network newNet = null;
                newNet = new Network(netaddr,netmask, null );
                ((ManagedObject)newNet).setManaged(true);
                 newNet.setDiscover(false);
                 newNet.setDiscoveryStatus( 4 );
                ManagedObject tempMobj =null;
                if ( !DBServer.enableParentSP )
                    ((ManagedObject)newNet).setStatusPollEnabled(false);
                int rv = -1;    
                // The network must pass checkObject, survive applyFilters and pass checkObject
                // again before it is added; an add failure is only logged.
                if ( ( rv=checkObject(newNet,dObj)) == SUCCESS )
                {
                    try{
                        tempMobj = DBServer.filterList.applyFilters(newNet,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
                    }catch ( Exception exc) {
                        NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception from applyFilters in addIPV6Network : ") + exc , exc );
                    }    
                }
                if ( tempMobj == null )
                {
                    return ;
                }
                else
                {
                    if ( checkObject(tempMobj,dObj) == SUCCESS)
                    {
                       try{
                              ((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(tempMobj);
                      }catch( Exception TopoException)
                      {
                                NmsLogMgr.TOPOERR.fail(  NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+tempMobj , TopoException);
                       }
                   }   
                } // end of the else
            } // end of the null check
            
    
    }

    /**
     * This method performs the SNMPv3 discovery of an IPV6 device for the ip address ip
     * 
     * @param ip 
     * @param enableSnmpV3 
     * @param snmpParams 
     * @param dObj receives the objects built for the device
     * @return table Hashtable 
     * @exception java.rmi.RemoteException
     */
    private Hashtable performIPV6V3Discovery(String ip, boolean enableSnmpV3, Hashtable snmpParams, DiscoveredObject dObj) throws RemoteException {
        // Tries v3 for an IPv6 address only when v3 is enabled and its per-address version is
        // exactly v3 in any case. The first user that gets an answer builds the objects into dObj,
        // with the version, user and context set on them.
        SnmpPing sping = IPV6DiscoveryEngine.getInstance().getSnmpPing();
        Properties discParams = discAPI.getDiscoveryParameters( );
        Hashtable result = null;
        String strUserName = null;
        String strContext = null;
        String version = null; 
        String port = null;
        Vector portvect = new Vector();
        Vector uservect = new Vector();
        if (snmpParams != null) {
            strUserName = (String)snmpParams.get("userName");
            strContext = (String)snmpParams.get("contextName");
            version = (String)snmpParams.get("version");
            port = (String)snmpParams.get("port");
        }

        if ( !enableSnmpV3 ) {
            return result;
        }
            
        if( version == null || version.trim().length() == 0 || !version.equalsIgnoreCase("v3"))
            return result;

        // Port list precedence: the given port alone, then the discovery-wide port list, then 161;
        // with a non-empty discovery-wide list, sping.port is set to null and the list is used.
        if( port == null || port.equals("") ) {
            portvect =  discAPI.snmpPortsOnNodes;
            if( portvect == null || portvect.size() == 0 )
                port = "161";
        }    
        if( portvect == null ||portvect.size() == 0 ) {
            portvect=new Vector();
            portvect.addElement(port);
        }
   
           //----------------- V3 related ----------------------
        if( strUserName == null || strUserName.equals("") ) {
                uservect =  discAPI.snmpUserNamesVector;
        }
        else {
            uservect.addElement(strUserName);
        }

        if( strContext == null ) {
            strContext = discAPI.getDiscoveryParameters( ).getProperty("SNMPV3_CONTEXTNAME");   // use the default context name
        }

        //----------------- /V3 related ----------------------
        sping.port = port;
        Enumeration en = uservect.elements();
        while ( en.hasMoreElements()) {
            String tempuser = (String) en.nextElement(); 
            sping.setUserName(tempuser , strContext);
            result = sping.nodeping( ip,"public", 
                     Integer.parseInt(discParams.getProperty("SNMP_RETRIES")),
                     portvect,
                     Integer.parseInt( discParams.getProperty("SNMP_TIMEOUT")));
            if( result != null )  {
                // The build result is not kept, so a filter rejection still returns a non-null
                // table and the caller treats v3 as answered.
                addIPV6SNMPInterface( ip,result, "public", dObj);
                if( dObj.nodeObj != null  ) {
                    ((TopoObject)dObj.nodeObj).setVersion( "v3" );
                    ((TopoObject)dObj.nodeObj).setUserName( tempuser );
                    ((TopoObject)dObj.nodeObj).setContextName( strContext );
                }
                if( dObj.interfaceObj != null  ) {
                    ((TopoObject)dObj.interfaceObj).setVersion( "v3" );
                    ((TopoObject)dObj.interfaceObj).setUserName( tempuser );
                    ((TopoObject)dObj.interfaceObj).setContextName( strContext );
                }
                break;
            }
        }
        return result;
    }
}//Class ends here
