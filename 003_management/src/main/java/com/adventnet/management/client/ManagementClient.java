package com.adventnet.management.client;

import com.adventnet.management.DeviceConnectionListener;
import com.adventnet.management.Event;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.Filter;
import com.adventnet.management.MSEventListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.ProviderProperty;
import com.adventnet.management.client.xml.MCXmlProcessor;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.util.MiniHashtable;
import com.adventnet.management.util.MiniInteger;
import com.adventnet.management.util.MiniVector;
import com.adventnet.management.util.ThreadSafeMethodInvoker;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ManagementClient implements ManagementServices {

  private MiniVector clientList = null;
  private Vector propertyList = null;
  private Vector eventPropertyList = null;
  private int numberOfThread = 1;
  private ProviderProperty providerProperty = null;
  private boolean providerLoaded = false;
  private String [] providerTypes = null;
  private Hashtable providerTypeList = null;
  private Hashtable eventList = null;
  private Hashtable protocolList = null;
  private MiniHashtable clientreqidTable = null;
  private MiniHashtable clientRegisterdReqidTable = null;
  private Hashtable defProperty = null;
  private Hashtable eventPropertyTable = null;
  private Properties propertyEventTable = null;
  private Hashtable propSessionList = null;
  private Hashtable propSessionIdTable = null;
  private Hashtable propReqIdTable = null;
  private Vector notifCompList = null;
  private static boolean msRunningStatus =false;
  private static Hashtable msStore = null;

  private boolean DEBUG = false;

  private Applet applet = null;
  private String [] transportArgs = new String[5];

  private static MCXmlProcessor mcXmlProc = null;
  MCServerConnectionListener mcServerConnectionListener = null;
  private Vector resultEventV = new Vector();


	private ManagementClient(String[] args) 
      throws TransportException
	{
    this.transportArgs = args;
    mcXmlProc  = new MCXmlProcessor(this, args);
    initMS(null);
    msRunningStatus = true;
	}

	private ManagementClient(Applet appln)
      throws TransportException 
	{
    mcXmlProc  = new MCXmlProcessor(this, appln);
    initMS(appln);
    msRunningStatus = true;
	}

	/**
	 * Method to create an instance of the ManagementClient.
	 * A context can be created with a String array argument, whose values are found 
	 * in <a href="#conf">the configuration file</a>.
	 * @param String array argument for ManagementClient context
	 * @see ManagementServices#establishSession(Property)
	 * @return An instance of the ManagementClient.
	 */

  public static synchronized ManagementClient getInstance(String[] args)
  {
    // The String[] form keeps one shared instance under the key "msAppln", and later calls return
    // it whatever args they pass. If construction fails, null is returned and nothing is stored,
    // so the next call tries again.
    if ( msStore == null )
    {
       msStore = new Hashtable();
    }
    if( msStore.get("msAppln") != null)
    {
      return (ManagementClient)msStore.get("msAppln");
    }

    ManagementClient msInstance = null;
    try
    {
      msInstance = new ManagementClient(args);
      msStore.put("msAppln", msInstance);
    }
    catch (TransportException e)
    {
      System.err.println("ManagementClient : Exception In getInstance :"+e);
    }
    return msInstance;
  }

	/**
	 * Method to create an instance of the ManagementClient with the
	 * Applet Object as an argument.
   * A context can be created with an Applet reference, whose values are found  in
	 * <a href="#conf">the configuration file</a>.
	 * @param Applet to be determined as a ManagementClient context 
	 * @see ManagementServices#establishSession(Property)
	 * @return An instance of the ManagementClient.
	 */

  public static synchronized ManagementClient getInstance(Applet appln)
  {
    if ( msStore == null )
    {
       msStore = new Hashtable();
    }
    // Applet instances are keyed by the applet itself, one per applet. The first one that succeeds
    // is also stored as "msApplet" for getAppletInstance.
    if( msStore.get(appln) != null)
    {
      return (ManagementClient)msStore.get(appln);
    }

    ManagementClient msInstance = null;
    try
    {
      msInstance = new ManagementClient(appln);
      msStore.put(appln, msInstance);
      if(msStore.get("msApplet") == null)
          msStore.put("msApplet", msInstance);
    }
    catch (TransportException e)
    {
      System.err.println("ManagementClient : Exception In getInstance :"+e);
    }
    return msInstance;
  }

  public static ManagementClient getAppletInstance()
  {
    if( msStore == null )  
      return null;
    if( msStore.get("msApplet") != null)
      return (ManagementClient) msStore.get("msApplet");
    return null;
  }
       

  private void initMS(Applet appln)
  {
    applet = appln;

    clientList = new MiniVector();
    propertyList = new Vector();
    eventPropertyList = new Vector();
    providerTypeList = new Hashtable();
    eventList = new Hashtable();
    protocolList = new Hashtable();
    clientreqidTable = new MiniHashtable();
    clientRegisterdReqidTable = new MiniHashtable();
    eventPropertyTable = new Hashtable();
    propertyEventTable = new Properties();
    propSessionList = new Hashtable();
    propSessionIdTable = new Hashtable();
    propReqIdTable = new Hashtable();
  }

  private boolean getAllProviderFromConfig()
  {
    String [] types = providerProperty.getProviderTypes();
    providerProperty.getProviderFilterClassNames();
    String[] eventNames = providerProperty.getProviderEventClassNames();
    String[] propNames = providerProperty.getProviderPropertyClassNames();

    for(int i=0;i < types.length; i++)
    {
      // Both name arrays are indexed by the provider type position, so they must be at least as
      // long as the types array.
      if(eventNames[i] != null)
          eventList.put(types[i],eventNames[i]);
      protocolList.put(propNames[i],types[i]);
    }
    return true;

  }

  /**
   * This method stops the MC Service.
   * @see #restart()
   */

  public void stop() 
  {
    mcXmlProc.adminRequest("stop");
    mcXmlProc.shutDown();
    msRunningStatus = false;
  }

  /**
   * This method stops the MC Service.
   * @see #restart()
   */

  public void stopMC() 
  {
    mcXmlProc.adminRequest("stop");
    mcXmlProc.shutDown();
    msRunningStatus = false;
  }

  /**
   * This method restarts the MC Service.
   * @see #stop()
   */

  public void restart() 
  {
    mcXmlProc.adminRequest("restart");
    msRunningStatus = true;
  }

  /**
   * This method takes an instance of the <b>Property</b> objects 
   * and registers them with the management Service.
   * @param Property which contains the configuration data.
   * @see ManagementClient#unregisterClient(Property)
   */

  public synchronized void registerClient(Property property) throws Exception
  {
    if(property == null)
    {
      System.err.println("ManagementClient : registerClient : Trying to register null Property instance ");
      return;
    }

    registerClient(property.getComponent(), property);
  }

  private void registerClient(Object component, Property property)
		throws Exception
  {
  	// Duplicates are detected with Vector.contains, which relies on Property.equals.
  	if(propertyList.contains(property))
	{
  		throw new Exception("Property already exists");
  	}
  	else
	{
  		// Request IDs come from mcXmlProc. The property is stored in both tables so that callback
  		// keeps delivering results to it until it is unregistered.
  		int rid = mcXmlProc.getRequestID();
  		property.setRequestID(rid);
		clientreqidTable.put(new MiniInteger(rid), property);
  		clientRegisterdReqidTable.put(new MiniInteger(rid), property);
  		propertyList.addElement(property);
  		mcXmlProc.registerClient(property);
  	}
  }

  /** 
   * This method allows the client to register multiple properties with the 
   * Management Service at once.
   * @param Array of Property which contains the configuration data.
   * @see #registerClient(Property)
   * @see #unregisterClient(Property[])
   */

  public synchronized void registerClient(Property propertys[]) throws Exception {
    if(propertys == null){
      throw new Exception(" Null Property array for registerClient");
    }
    int proplen = propertys.length;
    for(int i = 0; i < proplen; i++){
      if(propertys[i] != null && propertyList.contains(propertys[i])) {
        throw new Exception("Property already exists");
      }
    }
    for(int i = 0; i < proplen; i++){
      Property property = propertys[i];
      if(property != null) {
        // A property repeated within this array throws here, leaving the properties already
        // handled in this call in the tables, and the processor never receives the array.
        if(propertyList.contains(property)) {
          throw new Exception("Property already exists");
        }else{
          int rid = mcXmlProc.getRequestID();
          property.setRequestID(rid);
          clientreqidTable.put(new MiniInteger(rid), property);
          clientRegisterdReqidTable.put(new MiniInteger(rid), property);
          propertyList.addElement(property);
        }
      }else{
        System.out.println("ManagementClient : registerClient : Property instance is null in Property Array at "+i);
      }
    }
    // The whole array, nulls included, is handed to the processor in a single call.
    mcXmlProc.registerClient(propertys);
  }


	/**
	 * Method to unregister a Property from the Management Server.
	 * Instead of one property object multiple property objects can be passed as arguments.
	 * @param Property to be unregistered
	 * @see ManagementClient#registerClient(Property)
   * @see ManagementClient#unregisterClient(Property[])
	 */
  
  public synchronized void unregisterClient(Property prop) {

      if(prop == null) {
          System.err.println(" ManagementClient : unregisterClient : Tyring to unregister null instance of Property ");
          return;
      }
      if(propertyList.contains(prop)) {
          propertyList.remove(prop);
          MiniInteger reqid = new MiniInteger(prop.getRequestID());
          clientRegisterdReqidTable.remove(reqid);
          clientreqidTable.remove(reqid);
          mcXmlProc.unregisterClient(prop);
          return;
      }else{
          System.err.println("ManagementClient : unregisterClient : Property for unregisterClient is not Registered");
          return;
      }
  }

  /** 
   * This method unregisters multiple properties from the Management Service at oce.
   * @param Array of Property which contains the configuration data.
   * @see #registerClient(Property[])
   * @see #registerClient(Property)
   */

  public synchronized void unregisterClient(Property props[]) {

      if(props == null) {
          System.err.println(" ManagementClient : unregisterClient : Null Property array for unregisterClient");
          return;
      }
      int proplen = props.length;
      for(int i = 0;i < proplen;i++) {
          if(props[i] != null) {
            if(propertyList.contains(props[i])){
              propertyList.remove(props[i]);
              MiniInteger reqidObj = new MiniInteger(props[i].getRequestID());
              // MiniInteger is freshly constructed and so is never null; this branch never runs.
              if(reqidObj == null) {/* If the Property does not have a RequestID */
                  System.err.println(" ManagementClient : unregisterClient : Property for unregisterClient has no RequestID");
                  return;
              }
              clientRegisterdReqidTable.remove(reqidObj);
              clientreqidTable.remove(reqidObj);
            } else {
              // An unregistered entry stops the loop early: earlier entries are already removed
              // locally, but the processor is never told.
              System.err.println(" ManagementClient : unregisterClient : Property for unregisterClient is not Registered");
              return;
            }
          }
      }
      mcXmlProc.unregisterClient(props);
  }
		
	/**
	 * This method re- registers the property which are already registered by calling re-initialisation parameters
	 * @param Property to be reregistered
	 * @see ManagementClient#registerClient(Property)
	 */
  public synchronized void reRegisterClient(Property prop)
	throws Exception {

  	if(prop == null) {
      System.err.println(" ManagementClient : reRegisterClient : Property argument is Null ");
      return;
    }
    if(propertyList.contains(prop)) {
      mcXmlProc.reRegisterClient(prop);
      return;
    }else{
      System.err.println(" ManagementClient : reRegisterClient : Property for reregisterClient is not Registered");
      return;
    }
  }

	/**
	 * This method re- registers the properties which are already registered by calling re-initialisation parameters
	 * @param Property array to be reregistered
	 * @see ManagementClient#reRegisterClient(Property)
	 */

  public synchronized void reRegisterClient(Property props[])
	throws Exception {
    if(props == null) {
      System.err.println("ManagementClient : reRegisterClient :  Null Property array for reRegisterClient");
      return;
    }
    int proplen = props.length;
    for(int i = 0;i < proplen;i++) {
      Property property = props[i];
      if(property != null) {
        if(propertyList.contains(property)) {
        } else {
          // Any unregistered entry aborts the batch, so none of the properties is re-registered.
          System.err.println(" ManagementClient : reRegisterClient : Property for reRegisterClient is not Registered");
          return;
        }
      }
    }
    mcXmlProc.reRegisterClient(props);
  }

	/**
	 * Method to get Server results and call the corresponding registered client API
     * Will remain Unsynchronized
	 * @param ManagementServerResultEvent 
	 */

	public void callback(ManagementServerResultEvent msre) {
    int reqid = msre.getRequestID();
    MiniInteger reqidObj = new MiniInteger(reqid);

    // Only request IDs recorded by send or registerClient are handled; a result whose ID is in
    // neither table is silently ignored.
    if(clientreqidTable.containsKey(reqidObj)) {
      Property property = clientreqidTable.get(reqidObj);
      // A one-shot request from send sits only in clientreqidTable, so it is dropped after its
      // first result. A registered client sits in both tables and keeps receiving results.
      if(!clientRegisterdReqidTable.containsKey(reqidObj)) {
        clientreqidTable.remove(reqidObj);
      }
        Object component = property.getComponent();
        /* Get the result From ManagementServerResultEvent */
        Object result = msre.getResult();
          // Every result with a known request ID is buffered here, including error results, so
          // that receive and checkResponse can find it later by its ID.
          if(resultEventV == null)
            resultEventV = new Vector();
          if( resultEventV.size() > 100 )
          {
            // Once more than 100 results are buffered, ten entries are removed before the new one
            // is appended, so the buffer hovers just above 100. Because each removal shifts the
            // later entries left, this loop drops the entries at even positions 0, 2, 4 and so on
            // up to 18, not the first ten in a row.
            for(int i=0;i<10;i++)
             resultEventV.removeElementAt(i);
          }
          resultEventV.addElement(msre);
        /**
         * Call UpdateErrorStatus() If any error is returned by Management Server
         **/
        if ( msre.getErrString() != null )
        {
          UpdateErrorStatus(property,msre);
          return;
        }
        else if(component != null)  {
          invokeClientMethod(property, component, result);
        }
    }
  }

	/**
   * Method to register the property object with the management server for notifications.
   * @param Property for notifications to be registered
   * @return reqId for Property
   */

	public String registerForNotification(Property property) {
    if(eventPropertyList.contains(property)) {
      System.err.println(" ManagementClient : registerForNotification : Property already exists");
      return null;
    }
    Object component = property.getComponent();

    if ( component == null )
    {
      System.err.println(" ManagementClient : registerForNotification : NULL Component In registerForNotification");
      return null;
    }

    if ( !(component instanceof MSEventListener ))
    {
      System.err.println(" ManagementClient : registerForNotification : Component Not a MSEventListener");
      return null;
    }

    int rid = mcXmlProc.getRequestID();
    property.setRequestID(rid);
    // The request ID in decimal text is the event ID. msNotify looks it up using the event's
    // "mcReqID" user property.
    String eid = Integer.toString(rid);
    eventPropertyTable.put(eid, property);
    propertyEventTable.put(property, eid);
    eventPropertyList.addElement(property);
    mcXmlProc.registerForNotification(property);
    return Integer.toString(rid);
	}

  /**
    * Method to unregister the property object with the management server.
    * @param Property to be unregistered.
    * @see #registerForNotification(Property)
    * @see #unregisterForNotification(String)
    */

  public void unregisterForNotification(Property property)
  {
    if ( propertyEventTable.get(property) != null)
    {
      String mcReqID = (String)propertyEventTable.get(property);
      eventPropertyTable.remove(mcReqID);
      propertyEventTable.remove(property);

      if(eventPropertyList.contains(property)) {
         int i = eventPropertyList.indexOf(property);
         eventPropertyList.removeElementAt(i);
      }
      mcXmlProc.unregisterForNotification(property);
    }
  }

  /**
    * Method to unregister the property object with the management server.
    * @param mcReqID String - RequestID of corresponding Property 
    * @see #registerForNotification(Property)
    * @see #unregisterForNotification(Property)
    */

  public void unregisterForNotification(String mcReqID)
  {
    Property property = (Property)eventPropertyTable.get(mcReqID);
    if ( property == null )
        return;
    unregisterForNotification(property);
  }

  /**
   * This Method sends the notification to the MSEventListener component of the
   * Property registered for the event's request ID.
   */

  public void msNotify(Object eventObject)
  {
    String mcReqID = null;
    Event event = (Event) eventObject;
    if ( event.getUserProperty("mcReqID") != null )
    {
      // The "mcReqID" key is removed from the event before the event is delivered, so the listener
      // never sees it.
      mcReqID = event.removeUserProperty("mcReqID");
    }
    else
        return;
    if ( mcReqID == null )
        return;
    Property property = (Property) eventPropertyTable.get(mcReqID);
    if ( property != null )
    {
      // registerForNotification accepts only MSEventListener components, so this cast holds for
      // every stored property.
      MSEventListener listener = (MSEventListener) property.getComponent();
      ((Event)eventObject).setProperty(property);
      listener.setEventResult(property, eventObject);
    }
    else if (DEBUG)
         System.err.println(" ManagementClient : msNotify : No Property Registered For Event with eventId = "+mcReqID);
    
  }

  public String establishSession(Property prop)
  {
    int rid = mcXmlProc.getRequestID();
    prop.setRequestID(rid);
    String reqid = Integer.toString(rid);

    try
    {
      String sessionId = mcXmlProc.establishSession(prop);
      if ( sessionId != null )
      {
        propSessionList.put(sessionId,prop);
        propSessionIdTable.put(prop, sessionId);
        // The request ID maps to the session so that processConnectionDown can find the session
        // from the event's "mcReqID".
        propReqIdTable.put(reqid, sessionId);
      }
      return sessionId;
    } 
    catch( Exception e)
    {
      System.err.println("ManagementClient : establishSession : Exception while session Establishment : "+e);
    }
    return null;
  }

  public void terminateSession(Property property)
  {
    String sessionID;
    if ( propSessionIdTable.get(property) != null )
    {
      sessionID = (String)propSessionIdTable.get(property);
      propSessionList.remove(sessionID);
      propSessionIdTable.remove(property);
      String reqid = Integer.toString(property.getRequestID());
      propReqIdTable.remove(reqid);
    }

    // The processor is asked to terminate even when no session was recorded for this property.
    try
    {
      mcXmlProc.terminateSession(property);
    }
    catch (Exception e)
    {
      System.err.println("ManagementClient : terminateSession : Exception in terminateSession :"+e);
    }
  }

  public void terminateSession(String sessionId)
  {
     Property property = (Property) propSessionList.get(sessionId);
     if ( property == null )
         return; 
     terminateSession(property);
  }

  public void processConnectionDown(Properties eventHT)
  {
    Object component =null;
    String  reqid = null;
    if ( eventHT.get("mcReqID") != null )
    {
      reqid = (eventHT.remove("mcReqID")).toString();
    }
    // If "mcReqID" is missing, or the reqid has no recorded session, no property is found and
    // nothing is done.
    String sessionId = (reqid == null) ? null : (String) propReqIdTable.get(reqid);
    Property property = (sessionId == null) ? null : (Property) propSessionList.get(sessionId);
    if ( property != null )
    {
      component = property.getComponent();
      if ( component instanceof DeviceConnectionListener )
      {
        ((DeviceConnectionListener)component).processConnectionDown(property);
      }
      // The session's local mappings are dropped after the listener is told, whether or not the
      // component is a DeviceConnectionListener.
      propReqIdTable.remove(reqid);
      propSessionIdTable.remove(property);
      propSessionList.remove(sessionId);
    }
  }
  
  public void processConnectionUp(Properties sessionHT)
  {
  }


	
  public ManagementServerResultEvent syncSend(Property property) {

		/*
		 * Method to send details of the Property object for a fetch request from the 
		 * Management Services synchronously.
		 * @param Property which contains the fetch details for Management Services
		 * @see ManagementClient#send(Property)
		 */
    ManagementServerResultEvent msre = null;
    try {
      msre = mcXmlProc.mcXmlSyncSend(property);
    } catch (Exception e)
    {
      System.err.println("ManagementClient : Exception in syncSend:"+e);
	}
	
    if(msre == null)
       return null;
    return msre;
  }

	/**
	 * Method to send details of the Property object for a fetch request from the 
	 * Management Services asynchronously.
	 * @param Property which contains the fetch details for Management Services
	 * @see ManagementClient#syncSend(Property)
	 */
   public int send(Property property) {
 
     
     // Unlike registerClient, this entry goes only into clientreqidTable, so callback removes it
     // after the first result arrives. The returned ID can be used with receive or checkResponse.
     int rid;
      // Getting the requestID for the property
      rid = mcXmlProc.getRequestID();
      property.setRequestID(rid);

      /* Register the Component With Integer Object */
      clientreqidTable.put(new MiniInteger(rid), property);
      try{
        mcXmlProc.mcXmlSend(property);
      }catch(Exception exp){
        // Send failures are only logged; the request ID is still returned and stays in the table.
        System.err.println(" ManagementClient : Exception In send "+exp);
      }
      return rid;
  }


  public void sendAction(Property property) {
    mcXmlProc.mcXmlSendAction(property);
  }

  private Object getFilteredObject(Property property, Object result, String command) {

    try {

        Class classobj = Class.forName(property.getFilterClass().trim());
        if(classobj != null) {

          Object filter = null;

          // Filter classes need a public no-argument constructor when there is no applet. In
          // applet mode they need a public constructor that takes an Applet. The same rule applies
          // to event classes in getEventFromType.
          if(applet == null)
            filter = classobj.newInstance();
          else 
            filter = classobj.getConstructor( 
                  new Class [] { Applet.class }).newInstance
                  (new Object [] {applet } );

          if(filter != null) {
            if(filter instanceof Filter) {
              result = ((Filter) filter).getFilteredObject(property, result, command);
            } else {
              System.err.println("ManagementClient : getFilteredObject "+ filter+" not an instance of Filter");
            }
          } else {
            System.err.println("ManagementClient : getFilteredObject : Filter Object could not be created..");
          }
        } else {
          System.err.println("ManagementClient : getFilteredObject : Class not found..");
        }
    } catch (Exception exp) {
      System.err.println("ManagementClient : getFilteredObject : Exception while getting filtered object..."+exp);
      exp.printStackTrace();
    }

    // On any failure the unfiltered result is returned, so callers always get a value back.
    return result;
  }


	private synchronized void invokeClientMethod(Property property, Object component, Object result) {
		// ProtocolListener components always receive the raw result through setProtocolResult. Any
		// other component has its configured method called by reflection.
		if(property.getComponent() instanceof ProtocolListener) {
      ((ProtocolListener)property.getComponent()).setProtocolResult(property, result);
    } else {
      invokeMethod(property, component, result);
    }
  }

  private synchronized void invokeMethod(Property property, Object component, Object result) {
		try {

            String paramClassNames[] = property.getMethodParameterClassNames();
            Object paramObj[] = property.getMethodParameterValues();
            int index = property.getMethodResultParameterIndex();
            Class paramClasses[] = null;

            // This block is entered when any one of the three is set, but the loop below reads
            // both arrays. The parameter value array and the class name array are therefore
            // expected to be non-null and of equal length whenever this branch runs.
            if ( (paramObj != null) || (paramClassNames != null) || (index != 0) ) {

                paramClasses = new Class[paramObj.length];
                Class param = null;

                for(int i = 0; i < paramClasses.length; i++) {
                    // The slot at the result index gets its class from the result type further
                    // down. Every other slot takes its class from the configured name, and the
                    // literal names "Integer.TYPE" and "Long.TYPE" map to the primitive int and
                    // long.
                    if(i != index) {//if it's not the index of result place a filler..

                        if(paramClassNames[i].equals("Integer.TYPE"))
                            param = Integer.TYPE;
                        else if(paramClassNames[i].equals("Long.TYPE"))
                            param = Long.TYPE;
                        else param = Class.forName(paramClassNames[i]);
                    } else {
                        param = null;
                    }
                    paramClasses[i] = param;
                }

                String classname = result.getClass().getName();
                // Class names of the form "[L..." are object arrays such as String[]. In that case
                // only element 0 is used wherever a single value is expected.
                boolean isObjectArray = (classname.startsWith("[L")) ? true : false;

                if(((property.getResultType() == Property.RESULT_INT) || (property.getResultType() == Property.RESULT_LONG)) && ((result instanceof String) || isObjectArray)) {//Result may be an array like String[]

                    int iResult = -1;long lResult = -1L;

                    if(isObjectArray) {
                        result = ((Object[])result)[0];
                        if(result == null) {
                          System.err.println("ManagementClient : invokeMethod : The result object is null");
                          return;
                        }
                        result = result.toString();
                    }
                    String trimmed = ((String) result).trim();//trimming for parseInt
                    try {
                        iResult = Integer.parseInt(trimmed);
                    } catch (Exception e) {
                      System.err.println("ManagementClient : invokeMethod:Exception "+e);
                    }
                    // The value -1 doubles as the marker for a parse failure, so a genuine "-1"
                    // is recognised by its text and delivered as Integer -1. A value such as
                    // "5000000000" overflows int and becomes a Long.
                    if(iResult != (-1) || trimmed.equals("-1")) {
                        result = new Integer(iResult);
                    } else {
                        try {
                            lResult = Long.parseLong(trimmed);
                        } catch (Exception e) {
                          System.err.println("ManagementClient : Exception in invokeClietMethod "+e);
                        }
                        // When both parses fail, the result stays a String. The Number cast or
                        // Long cast further down then throws, and the catch at the end of this
                        // method reports it.
                        if(lResult != (-1L)) {
                            result = new Long(lResult);
                        }
                    }
                }

                if(property.getResultType() == Property.RESULT_INT) {

                    if( (paramClassNames != null) && (paramClassNames[index].endsWith("String"))) {
                        // The target method takes a String at this index, so the number is passed
                        // as decimal text; for example, result 42 becomes "42".
                        paramObj[index] = "" + new Integer(((Number)result).intValue());;
                        paramClasses[index] = String.class;
                    } else {
                        if(result instanceof Long) {
                            // A value too large for int was parsed as a Long above. Here it is
                            // narrowed with intValue, which keeps only the low 32 bits.
                            paramObj[index] = new Integer(((Long)result).intValue());
                        } else {
                            paramObj[index] = result;
                        }
                        paramClasses[index] = Integer.TYPE;
                    }

                } else if(property.getResultType() == Property.RESULT_LONG) {

                    if((paramClassNames != null) && (paramClassNames[index].endsWith("String"))) {
                        paramObj[index] = "" + new Long(((Number)result).longValue());
                        paramClasses[index] = String.class;
                    } else {

                         if( result instanceof Integer) {
                            result = new Long((((Integer)result).intValue()));
                        }
                        paramObj[index] = (Long) result;
                        paramClasses[index] = Long.TYPE;
                    }

                } else if( property.getResultType() == Property.RESULT_STRING ) {

                    paramClasses[index] = String.class;
                    if(isObjectArray) {
                        result = ((Object[])result)[0];
                        if(result == null) {
                          System.err.println("ManagementClient : invokeClientmethod:The result object is null");
                          return;
                        }
                    }
                    paramObj[index] = result.toString();//call toString() when not a String

                } else {
                    paramObj[index] = result;
                    if( (paramClassNames != null) && (paramClassNames[index] != null)) {
                        paramClasses[index] = Class.forName(paramClassNames[index]);
                        String name = paramClasses[index].getName();
                        //The isObjectArray checking added for arrays..
                        if(isObjectArray && (!name.startsWith("[L"))) {
                            paramObj[index] = ((Object[])result)[0];//the result came wrapped in an array the method does not expect
                            if(paramObj[index] == null) {
                              System.err.println("ManagementClient : invokeClientmethod:The result object is null");
                              return;
                            }
                        }
                    }
                }
            }
            // The method is looked up by exact parameter classes, with primitive int or long where
            // a numeric result is expected, so a client method declared with Integer or Long
            // objects would not be found.
            Method method = component.getClass().getMethod(property.getMethodName(), paramClasses);
      // The client method is handed to ThreadSafeMethodInvoker instead of being called here
      // directly. Lookup failures land in the catch below and are only logged.
      new ThreadSafeMethodInvoker(method, component, paramObj);
        } catch(Exception exp) {
          System.err.println("ManagementClient : Exception in invoking client method : "+exp);
        }
  }

  /**
   * Returns whether the ManagementClient service is currently running.
   **/

  public boolean isRunning()
  {
    return(msRunningStatus);
  }

  /* 
   * Method to update the exception to its collaborating Component 
   */
  private void UpdateErrorStatus( Property property, ManagementServerResultEvent msre )
  {
    if (property.getComponent() instanceof ProtocolListener )
    {
      ((ProtocolListener)property.getComponent()).processError(property, msre.getErrStat(), msre.getErrString());
    }
  }


  /**
   * Method to get an instance of the Event class registered for the specified type
   */

  public Object getEventFromType(String type) {

    Object obj = null;
    if(eventList.containsKey(type)) {

      try {
        String classname =(String) eventList.get(type);
        Class classobj = Class.forName(classname);
        if(classobj != null) {
          if(applet == null)
            obj = classobj.newInstance();
          else 
            obj = classobj.getConstructor(
                new Class [] { Applet.class }).newInstance
                (new Object [] { applet } );

          if(obj == null) {
            System.err.println("ManagementClient : getEventFromType: instance could not created for "+classobj);
          }
          // An object that is not an Event gives null. If the class could not be created, the
          // caught exception also leaves null.
          if(obj instanceof Event) {  
          } else {
            System.err.println("ManagementClient : getEventFromType "+obj+" is not an instance of Event");
            return null;
          }
        } else {
          System.err.println("ManagementClient :  getEventFromType : class not found For: "+type);
        }
      } catch(Exception exp) {
        System.err.println(" ManagementClient : getEventFromType : "+exp);
      }

    }
    return obj;
	}

  public void registerConnectionHandler(MCServerConnectionListener mcServerConnectionHandler) {
    
    if(mcServerConnectionHandler != null) {
      if(mcServerConnectionHandler instanceof MCServerConnectionListener) {
        this.mcServerConnectionListener = mcServerConnectionHandler;
      } else {
        System.err.println(" ManagementClient : registerConnectionHandler : Not Instance of MCServerConnectionListener");
      }
    } else {
        System.err.println(" ManagementClient : registerConnectionHandler : trying to register null instance MCServerConnectionListener ");
    }
  }

  public void mcServerConnectionClosed() { 
    if(mcServerConnectionListener != null) {
      mcServerConnectionListener.mcServerConnectionClosed();
    }
      // This message is printed whether or not a listener is registered.
      System.err.println(" ManagementClient : mcServerConnectionClosed : Connection To Management Server LOST ");
  }

  public void sendExceptionToAppln(Property property, MCServerException exp) {

    if(property.getComponent() != null) {
      if(property.getComponent() instanceof ExceptionListener) {
        ((ExceptionListener)property.getComponent()).processException(property, exp);
      }
    }
  }

  public void setDebug(boolean flag) {
    mcXmlProc.setDebug(flag);
  }

  public synchronized ManagementServerResultEvent receive(int requestId)
  {
    ManagementServerResultEvent msre = null;
    // Results are matched by request ID, so if two results share an ID, only the first one is
    // taken.
    for( int i=0;i<resultEventV.size();i++ )
    {
      msre = (ManagementServerResultEvent) resultEventV.elementAt(i);
      if( msre.getRequestID() == requestId )
      {
        resultEventV.removeElement(msre);
        return msre;
      }
    }
    return null;
  }
  public synchronized boolean checkResponse( int requestId )
  {
    ManagementServerResultEvent msre = null;
    for( int i=0;i<resultEventV.size();i++ )
    {
      msre = (ManagementServerResultEvent) resultEventV.elementAt(i);
      if( msre.getRequestID() == requestId )
        return true;
    }
    return false;
  } 
  public synchronized int[] checkResponses()
  {
    ManagementServerResultEvent msre = null;
    int[] requests = new int[resultEventV.size()];
    for( int i=0;i<resultEventV.size();i++ )
    {
      msre = (ManagementServerResultEvent) resultEventV.elementAt(i);
      requests[i]= msre.getRequestID();
    }
    return requests; 
  }
  public void reconnect(String[] args)
  {
    this.transportArgs = args;
    try{
     // Reconnecting happens only while running; otherwise just the stored args change. In applet
     // mode the args are ignored. A new processor is built only when an applet or non-null args
     // are present.
     if( msRunningStatus )
     {
      mcXmlProc.shutDown();
      if( applet != null)
      {
        mcXmlProc = new MCXmlProcessor(this, applet);
        
      }
      else if(args != null)
      {
        this.mcXmlProc = new MCXmlProcessor( this,this.transportArgs);
      }
     }
    }catch(Exception e)
    {
      System.err.println(" ManagementClient : reconnect : Exception In reinitialize:"+e);
      // The failure is rethrown unchecked so that the caller knows the reconnect did not complete.
      throw new RuntimeException("Exception In Reconnect to ManagementServer");
    }
  }
}
