/*
 * Serves as the server-side entry point for map data: it stores and returns the properties of maps
 * and of the symbols, containers, links and groups drawn on them. initialize builds a
 * MapCustomController, loads the map filter list, waits for the TopoAPI handle, and publishes a
 * MapAPIImpl through the API registry, RMI and, when enabled, CORBA. It then registers for
 * topology events. Most map methods forward to the controller, while name lookups go through the
 * shared static CommonMapAPI, where symbols and links are keyed as map name, a tab, then object
 * name. initialize must run first, because mapcc, comapi, api and the encode buffer are all set
 * there.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The MapManager provides routines to store and retrieve properties 
 * of objects drawn in default and non default maps. Most operations are
 * delegated to a MapCustomController; the MapAPI is published through
 * RMI and, when enabled, CORBA.
 * 
 * The objects handled by the manager are 
 *  1. MapSymbol
 *  2. MapContainer
 *  3. MapLink 
 *  4. MapGroup
 *  
**/
public class MapManager extends UnicastRemoteObject implements TopoActionListener, TopoListener, Serializable
{
	/**
	 * Shared by every instance and set in initialize. Direct object lookups, SQL queries and state
	 * saves read it.
	 */
	public transient static CommonMapAPI comapi;
	
	/**
	 * Not transient, so encodeObj serializes it along with this manager. It is created in
	 * initialize, and most add, update, delete and name-list methods call through it.
	 */
	MapCustomController mapcc;

	static int MMO_LOCK_TIMEOUT=10;
	
	/**
	 * Built in initialize with a back reference to this manager. Being transient, it is left out
	 * of encodeObj output.
	 */
	transient MapUpdate update;

	/**
	 * Stays null until connectToDB gets a handle from the API registry. registerWithTopoAPI,
	 * addAsTopoListener, unregisterFromTopo and deleteObject all call through it.
	 */
	transient TopoAPI api = null;

	/**
	 * After deserialization, transient fields come back null instead of taking these initial
	 * values, which is why initialize assigns both directory paths again.
	 */
	transient String mapDir = "mapdata"+File.separator;

	transient String defmapDir = "mapdata"+File.separator+"default"+File.separator;

	/**
	 * Set by publishMapAPI, bound in the RMI registry as "MapAPI", and unexported by
	 * unexportObject.
	 */
	public transient static MapAPIImpl mapapi;

	/**
	 * Loaded in initialize from conf/map.filters under PureUtils.rootDir. Every filter and
	 * icon-data method below delegates to it.
	 */
	public transient static MapFilterList filterList;

	/**
	 * Holds the most recently constructed manager, because each constructor call overwrites it.
	 */
	public static MapManager mapmgr;

	/**
	* default constructor
	*/
	public MapManager( )throws  RemoteException
	{
		// UnicastRemoteObject's no-argument constructor exports this object for remote calls
		// before this body runs.
		mapmgr = this;
	}
	/**
	* initialize the mapmanager  
	*/ 
	
	
	public void initialize( CommonMapAPI comapi )
	throws
	NmsStorageException,
	UserTransactionException
	{	
		// Order matters here. The controller and its transient fields must exist before
		// mapcc.init(this) runs. The TopoAPI handle must be present before register and
		// addTopoListener run, or those calls fail and only get logged.
		mapDir="mapdata"+File.separator;
		defmapDir= "mapdata"+File.separator+"default"+File.separator;
		mapcc = new MapCustomController();
		mapcc.initializeTransientFields();
		// This assigns the static field, so every instance shares the last CommonMapAPI passed in.
		this.comapi = comapi;
		filterList = new MapFilterList(PureUtils.rootDir+"/conf/map.filters");
		update=new MapUpdate( this );
		// Blocks, polling every two seconds, until the registry returns a TopoAPI.
		connectToDB();		// set topoapi API handle
		mapcc.init(this);
		publishMapAPI();
		NmsLogMgr.MAPUSER.log(NmsUtil.GetString(" MapManager connected to topoapi and default maps instantiated "),3);
		registerWithTopoAPI();	
		// Blocks until TopoAPI reports it is initialized, so topology events are only subscribed
		// once the topology is ready.
		addAsTopoListener();
		// baO is transient and absent after deserialization. It is created once here with a
		// 1000-byte initial capacity, and encodeObj relies on it being non-null.
		if( baO == null )
		{
			baO=new ByteArrayOutputStream(1000);
		}
		// On the first call this only constructs the SaveMapDB handler. Later calls schedule saves
		// through it.
		saveState();
	}
	

	/**
	* method to publish MapAPI
	*/

	private void publishMapAPI()
	{
                // An exception from the constructor or from setAPI is logged, not thrown, so the
                // RMI binding below runs regardless with whatever mapapi then holds.
                try{
                        mapapi = new MapAPIImpl(this);
                        NmsUtil.setAPI("MapAPI",mapapi);

                }
                catch (Exception e)
                {
                           NmsLogMgr.MAPERR.fail("Exception occured in publishMapAPI()",e);
                }
                RMIUtil.bindObjectInRegistry(mapapi, "MapAPI", true);
                // CORBA publication happens only when the EnableCORBA server setting is true. A
                // failure there is logged and does not stop initialize.
                if(ServerConfig.getInstance().getBool("EnableCORBA")){
                  try
                  {
                        MapAPI_CIImpl maci=new MapAPI_CIImpl(this);
                        // Publishes the tie reference under the name "MapAPI" beneath the
                        // configured RootContextName.
                        CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(),"MapAPI",ServerConfig.getInstance().getString("RootContextName"),maci.getTieRef());
                  } catch(Exception e){
                        NmsLogMgr.MAPERR.fail(NmsUtil.GetString("MapAPI_CIImpl instantiation error:"),e);
                  }
                }
	}

	/**
	* connect to the topo API and obtain handle 
	*/
	void connectToDB( )
	{	
		try
		{
			// Polls with no upper limit. The loop ends only when the registry returns a handle or
			// an exception such as an interrupt escapes. In the second case api can stay null, and
			// the error is logged at level 2.
			while( api == null ) 
			{
				api = ( TopoAPI ) NmsUtil.getAPI( "TopoAPI" );
				if( api == null ){
					Thread.sleep( 2000 );
				}
			}
		}catch(Exception e){
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error while getting TopoAPI handle in MapManager:")+e,2);
		}
	}

	/**
	* register with the Topology database
	*/
	void registerWithTopoAPI( )
	{
		// A registration failure is logged, not thrown, so initialize carries on to subscribe as a
		// listener.
		try
		{
			api.register( this );
		}catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("MapManager failed to register with TopoDB "),e);
		}
	}


	int numErr = 0;

	/**
	* add as topo listener
	*/
	void addAsTopoListener( )
	{
		try
		{
			// Sleeps one second between checks of isInitialized, with no timeout.
			while(!api.isInitialized()){
				Thread.sleep(1000);
			}
			api.addTopoListener( this );
		}catch(Exception e){
			NmsLogMgr.MAPERR.fail (NmsUtil.GetString("MapManager failed to register with TopoDB as TopoListener ")+e,e);
		}
	}

	/**
	* un register from the database
	*/
	void unregisterFromTopo( )
	{
		// Both calls share one try block, so if unregister throws, removeTopoListener is not
		// reached.
		try
		{
			api.unregister( this );	
			api.removeTopoListener( this );
		}catch(Exception e){
			NmsLogMgr.MAPERR.fail (NmsUtil.GetString("MapManager failed to unregister from Topo "),e);	
		}
	}
	
	/**
	* method to unexport MapAPI object 
	*/
	
	public void unexportObject()
	{
		try
		{	
			// Unexports the static MapAPI implementation, not this manager. Passing true unexports
			// it even if remote calls on it are still in progress.
			UnicastRemoteObject.unexportObject(this.mapapi, true);	
		}catch(Exception e){
			NmsLogMgr.MAPERR.fail("Exception while unexporting the MapAPI",e);	
		}	
	}

	
	/**
	* implements TopoListener	
	*/
	public void update(TopoNotificationEvent event)throws RemoteException{
		// Topology events go straight to the controller. Storage and transaction exceptions are
		// printed to standard error instead of propagating to the caller.
		try{
			mapcc.update(event);
		}catch(NmsStorageException nse){
			nse.printStackTrace();
		}catch(UserTransactionException ute){

			ute.printStackTrace();
		}
	}
	/**
	 * Used by deleteObject to pass the "Deleted" action and the parent managed object to the
	 * controller.
	 */
	private void update(String action,ManagedObject mo)throws NmsStorageException,
	UserTransactionException,RemoteException
	{

		mapcc.update(action,mo);
	}
	
	
	
	/**
	* method to add a map
	* @param objName name of map
	* @param props Properties of the map
	*
	*/

	boolean addMap(String objName,Properties props) throws NmsStorageException, UserTransactionException
	{
		// Like most add, update and delete methods here, this rethrows storage and transaction
		// exceptions unchanged, but logs any other exception and returns false.
		boolean ret=false;
		try{
			// The two-argument form adds a default map through the controller's addDefaultMap.
			ret = mapcc.addDefaultMap(objName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}

		catch(Exception e){
			NmsLogMgr.MAPERR.fail(
				NmsUtil.GetString("Exception adding map ") +objName,e);			
		}
		return ret;
		
	}

	/**
	 * method to add a new map
	 * @param objName Name of the map
	 * @param props  Properties of the map
	 * @param specialcount passed on to the controller
	**/

	boolean addMap(String objName,Properties props,int specialcount) throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// specialcount is passed through unchanged and also appears in the failure log
			// message.
			ret = mapcc.addDefaultMap(objName,props,specialcount);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding map ")
			+objName+" "+e+NmsUtil.GetString(" at ")+specialcount,e);
		}
		return ret;
		
	}
	
	/**
	 * method to add a new custom map
	 * @param objName Name of the map
	 * @param props  Properties of the map
	 * @param extraProps Custom properties of the map
	**/

	boolean addCustomMap(String objName,Properties props,Properties extraProps) throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// The controller takes the extra properties before the map properties, the reverse of
			// this method's parameter order.
			ret = mapcc.addCustomMap(objName,extraProps,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding custom map ")+objName,e);
		}
		return ret;
			
	}
	boolean addCustomMap(String objName,Properties props,Properties extraProps,int specialCount) throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Same argument swap as the three-argument form, with specialCount appended.
			ret = mapcc.addCustomMap(objName,extraProps,props,specialCount);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding custom map ")+objName+" "+e+NmsUtil.GetString(" at ")+specialCount,e);
		}
		return ret;
		
	}
	

	/**
	* method to add a map through the controller's addMapSpecial
	*/
	boolean addMapSpecial(String mapName,Properties mapProps)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Routes to the controller's addMapSpecial instead of addDefaultMap. The result is
			// false if a non-rethrown exception occurs.
			ret = mapcc.addMapSpecial(mapName,mapProps);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding map ")
			+mapName,e );			
		}
		return ret;
		
		
	}
	
	boolean addMapSpecial(String mapName,Properties mapProps,int specialCount)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// specialCount is forwarded and logged on failure, as in the other counted overloads.
			ret = mapcc.addMapSpecial(mapName,mapProps,specialCount);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding map through addMapSpecial :  ")
			+mapName+" "+e+NmsUtil.GetString(" at ")+specialCount,e );
		}
		return ret;
		
	}
	
	
	/**
	* addSymbol adds the MapSymbol alone to the map
	* @param props Properties of the Symbol
	*/

	boolean addSymbol(String mapName,Properties props) throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// The returned flag comes straight from the controller.
			ret = mapcc.addSymbol(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(
				NmsUtil.GetString("Exception adding symbol to map ")
				+mapName, e);
		}
		
		return ret;
		
	}

	

	/**
	* addContainer adds the MapContainer alone to the map
	*/

	boolean addContainer(String mapname, Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Returns false after logging if the controller throws anything other than the two
			// rethrown exception types.
			ret = mapcc.addContainer(mapname,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}

		catch(Exception e){
			NmsLogMgr.MAPERR.fail(
			NmsUtil.GetString("Exception adding symbol to map ")+mapname,e);
		}
		
		return ret;
	}

	/**
	* add link to the map
	*/

	
	boolean addLink(String mapName,Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Link properties are passed to the controller as given.
			ret = mapcc.addLink(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding link to map ")
			+mapName,e);
		}
		return ret;
		
	}

	/**
	  * add group to the map
	  */

	boolean addGroup(String mapName,Properties props) throws NmsStorageException, UserTransactionException
	{
		boolean ret = false;
		try{
			// Group properties are passed to the controller as given.
			ret = mapcc.addGroup(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception adding group to map ")
			+mapName,e);
		}
		return ret;
		
	}

	
	/**
	* method to update the container properties 
	*/

	boolean updateContainer(String mapName,Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Updates go through the controller. The result is false when an unexpected exception
			// was logged.
			ret = mapcc.updateContainer(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(
			NmsUtil.GetString("Exception updating symbol in map ")+mapName, e);
		}
		return ret;
		
	}
	
	/**
	* method to update  the properties of symbol properties
	*/

	boolean updateSymbol(String mapName,Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Same delegation and error handling as updateContainer.
			ret = mapcc.updateSymbol(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(
			NmsUtil.GetString("Exception updating symbol in map ")+mapName,e);
		}
		return ret;
	}	
	/**
	* method to update link information
	*/
	boolean updateLink(String mapName,Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Same delegation and error handling as updateContainer.
			ret = mapcc.updateLink(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating link in map ")
			+mapName,e);			
		}
		return ret;
	}
	
	/**
	  * method to update groups
	*/

	boolean updateGroup(String mapName,Properties props)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
				// Same delegation and error handling as updateContainer.
				ret = mapcc.updateGroup(mapName,props);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating Group in map ")+mapName,e);	
		}
		
		return ret;	
	}
	

	/**
	* methods to delete a container/symbol/link/group from the map
	*/	

	boolean deleteContainer(String mapName,String objectName)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// The object to delete is identified by map name plus object name. The result is
			// whatever the controller reports, or false after a logged unexpected exception.
			ret = mapcc.deleteContainer(mapName,objectName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting symbol from map ")+mapName,e);	
		}
		
		return ret;	
	}

	boolean deleteSymbol(String mapName,String symbolName)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Same delegation and error handling as deleteContainer.
			ret = mapcc.deleteSymbol(mapName,symbolName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting symbol from map ")+mapName,e);	
		}
		
		return ret;
	}

	boolean deleteLink(String mapName,String linkName)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// Same delegation and error handling as deleteContainer.
			ret = mapcc.deleteLink(mapName,linkName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting link from map ")+mapName,e);	
		}
		return ret;	
	}
	boolean deleteGroup(String mapName,String groupName)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{		
			// Same delegation and error handling as deleteContainer.
			ret = mapcc.deleteGroup(mapName,groupName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting symbol from map ")+mapName,e);	
		}
		
		return ret;	
	}

	/**
	 * Add or update container with required properties.
	 * 
	 */
	boolean addOrUpdateContainer(String mapName,Properties props,String source)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// The source string is forwarded unchanged. Deciding between add and update is left to
			// the controller.
			ret = mapcc.addOrUpdateContainer(mapName,props,source);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating symbol in map ")+mapName, e);	
		}
		return ret;	
		
	}
	/**
	 * Add or update symbol with required properties.
	 * 
	 */
	boolean addOrUpdateSymbol(String mapName,Properties props,String source)throws NmsStorageException, UserTransactionException
	{
		boolean ret=false;
		try{
			// The source string is forwarded unchanged, as in addOrUpdateContainer.
			ret = mapcc.addOrUpdateSymbol(mapName,props,source);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating symbol in map ")+mapName, e);	
		}
		return ret;	
		
	}
	/**
	 * Add or update link with required properties.
	 * 
	 */
	boolean addOrUpdateLink(String mapName,Properties props,String source)throws NmsStorageException, UserTransactionException 
	{
		boolean ret=false;
		try{
			// The source string is forwarded unchanged, as in addOrUpdateContainer.
			ret = mapcc.addOrUpdateLink(mapName,props,source);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating link in map ")+mapName, e);	
		}
		return ret;	
		
	}
	/**
	 * Add or update group with required properties.
	 * 
	 */
	boolean addOrUpdateGroup(String mapName,Properties props,String source) throws NmsStorageException, UserTransactionException	
	{
		boolean ret=false;
		try{
			 // The source string is forwarded unchanged, as in addOrUpdateContainer.
			 ret = mapcc.addOrUpdateGroup(mapName,props,source);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception updating Group in map ")+mapName, e);	
		}
		return ret;	
	}

	
	/**
	* method to return symbolnames of an object that is contained in that maps
	* @param objectName Name of the object
 	* @return Vector of symbol names
	*/
	
	Vector getSymbolNamesAssociatedWithObject(String objectName) throws NmsStorageException, UserTransactionException
	{
		try{			
			// Only ManagedMapObject instances carry symbol lists. A missing object or any other
			// type yields null.
			Object o = comapi.getObject(objectName);
			if (( o!= null ) && (o instanceof ManagedMapObject))
			{
				return ((ManagedMapObject)o).getMapSymbolsAlone();
			}
			else
				return null;
		}catch(NmsStorageException nse){
			throw nse;
		}
	}
	
	// Overload selecting by type: symbol, container, group, link, or all symbols plus links

	Vector getSymbolNamesAssociatedWithObject(String type,String objectName) throws NmsStorageException,UserTransactionException
	{
		try{			
			Object o = comapi.getObject(objectName);
			if (( o!= null ) && (o instanceof ManagedMapObject))
			{
				// type is trimmed and compared case-insensitively, so " Symbol " matches "symbol".
				// A null type throws NullPointerException. Any other string, such as "all", falls
				// through to the combined branch.
				if(type.trim().equalsIgnoreCase("symbol"))
					return ((ManagedMapObject)o).getMapSymbolsAlone();
				else if (type.trim().equalsIgnoreCase("container"))
					return ((ManagedMapObject)o).getMapContainersAlone();
				else if (type.trim().equalsIgnoreCase("group"))
					return ((ManagedMapObject)o).getMapGroupsAlone();
				else if (type.trim().equalsIgnoreCase("link")) 
					return mapcc.getLinkNamesAssociatedWithObject(objectName);
				else
				{
					Vector symbols = null,linkNames=null;
					// The combined branch uses getMapSymbols, not getMapSymbolsAlone, and takes
					// link names from the controller.
					symbols = ((ManagedMapObject)o).getMapSymbols();	
					linkNames = mapcc.getLinkNamesAssociatedWithObject(objectName);	
					if ((symbols != null ) && (symbols.size() > 0 ) )
					{
						if (linkNames != null )
						{
							// Link names are appended to the vector getMapSymbols returned, and
							// that same vector is returned. For example, symbols [a, b] and links
							// [l1] give [a, b, l1]. If symbols is null or empty, the result is
							// linkNames, which may be null.
							for(int i = 0; i < linkNames.size(); i++)
								symbols.addElement(linkNames.elementAt(i));
							
							return symbols;
						}
						else
							return symbols;
					}
					else 
						return linkNames;	
				}
				
			}
			else
				return null;
		}catch(NmsStorageException nse){
			// Unlike the single-argument overload, this one logs the storage failure before
			// rethrowing it.
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while getting symbol names associated with ")+objectName,nse);
			throw nse;
		}
		
	}			

	/**
	* method to return the properties of a symbol of a particular map
	*/
	
	Properties getSymbolProperties(String symName,String mapName) throws NmsStorageException, UserTransactionException
	{
		try{
			MapSymbol ms = null;
			// Symbols are stored under the key map name, a tab, then symbol name; for example,
			// "Floor1" and "r1" give "Floor1\tr1". A missing key returns null. An object of
			// another type under that key fails the cast below with ClassCastException.
			Object o = comapi.getObject(mapName+"\t"+symName);
			if( o == null )
			{
				return null;
			}
			ms = (MapSymbol)o;
			return ms.getProperties();
		
		}catch(NmsStorageException nse){			
			throw nse;
		}
	}

	/**
	 * Get properties of the object, mapObject or the map itself
	 * 
	 */
	Properties getPropertiesOfObject(String objectName) throws NmsStorageException,UserTransactionException
	{
		try{
			Properties p = null;
			Object o = comapi.getObject(objectName);
			if( o == null )
			{
				return p;
			}
			else{
				// Types are tested in this order, and the first match supplies the properties. An
				// object of none of these types leaves p null.
				if(o instanceof MapGroup)
					p=((MapGroup)o).getProperties();
				else if(o instanceof MapLink)
					p=((MapLink)o).getProperties();
				else if(o instanceof MapSymbol)
					p=((MapSymbol)o).getProperties();
				else if (o instanceof MapContainer)
					p=((MapContainer)o).getProperties();
				else if (o instanceof MapDB)
					p=((MapDB)o).getProperties();
				else if (o instanceof ManagedMapObject)
					p=((ManagedMapObject)o).getProperties();								
			}
			return p;
		
		}catch(NmsStorageException nse){			
			throw nse;
		}

	}
	/**
	* Method to return the properties of the link of a map 
	*/

	Properties getLinkProperties(String link,String mapName)throws NmsStorageException, UserTransactionException
	{

		try{
			MapLink ml = null;
			// Links use the same map name, tab, object name key as symbols.
			Object o = comapi.getObject(mapName+"\t"+link);
			if( o == null )
			{
				return null;
			}
			ml = (MapLink)o;
			return ml.getProperties();
		
		}catch(NmsStorageException nse){
			throw nse;
		}
	}

	// gets the names of all maps

	Vector getMapNames() throws NmsStorageException,UserTransactionException
	{
		Vector vect = null;
		
		try{
			// Any exception other than the two rethrown types is logged and null is returned.
			vect = mapcc.getAllMapNames();	
			return  vect;
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}

		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting names of maps in database ")+e, e);
			return null;
		}			
	}

	Vector getCustomMapNames() throws NmsStorageException,UserTransactionException
	{
		// Unlike getMapNames, this has no handler, so every exception from the controller
		// propagates.
		return	mapcc.getCustomMapNames();
	}

	Vector getDefaultMapNames() throws NmsStorageException,UserTransactionException
	{
		// Same as getCustomMapNames: no handler, so every exception from the controller
		// propagates.
		return mapcc.getDefaultMapNames();
	}

	
	
	/**
	* method to check if the map exists
	*/
	
	boolean doesTheMapExist(String mapName) throws NmsStorageException, UserTransactionException
	{	
		try{
			// false means either that the map is absent or that the check failed with an
			// unexpected exception, which was logged.
			return mapcc.doesTheMapExist(mapName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception checking if map ")+ mapName+ 
			NmsUtil.GetString(" exists ")+e, e);
			return false;
		}		
	}


	/**
	* method to delete the map
	*/
	

	boolean deleteMap(String mapName) throws NmsStorageException, UserTransactionException
	{
		try{
			// As with doesTheMapExist, false can also mean an unexpected exception was logged.
			return mapcc.deleteMap(mapName);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch(Exception e){			
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting map ")+mapName, e);
			
			return false;
		}

		
	}
	
/**
* method to return the symbol names belonging to a map
**/
 
	Vector getSymbolNamesOfMap(String mapName) throws NmsStorageException, UserTransactionException 
	{
		try{
			// Existence is checked through the controller, but the names are read from comapi. A
			// missing map is logged at level 2 and null is returned.
			if(mapcc.doesTheMapExist(mapName))
				return comapi.getSymbolNamesOfMap(mapName);
			else{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString(" Cannot return symbol names belonging to map . No such map :")+
				mapName,2);
				return null;
			}
		}catch(NmsStorageException nse){
			throw nse;
		}
	}


	MapDB getMap(String mapName)throws NmsStorageException, UserTransactionException {
		MapDB mapdb=null;
		try{
			// Only storage exceptions are caught and rethrown; other exceptions propagate as they
			// are.
			mapdb=comapi.getObject(mapName,true);
		}catch(NmsStorageException nse){
			
			throw nse;
		}
		 return mapdb;
		
	}
	
	/**
	* strips any path prefix and ensures the ".netmap" suffix
	*/
	String getKey(String mapName)
	{
		int n;
		String modName=mapName;
		// Strips everything up to the last '/', then everything up to the last '\'. For example,
		// "maps/sub\Floor1" becomes "sub\Floor1", then "Floor1", then "Floor1.netmap".
		while((n=modName.indexOf("/"))!=-1){
			modName=modName.substring(n+1);
		}
		while((n=modName.indexOf("\\"))!=-1){
			modName=modName.substring(n+1);
		}
		if(!modName.endsWith(".netmap"))
			modName=modName+".netmap";

		// Trimming happens after the suffix check, so " Floor1" becomes " Floor1.netmap" and then
		// "Floor1.netmap".
		modName=modName.trim();
		
		return modName;
	}
			
	
	boolean updateMap(String mapName,Properties pro)throws NmsStorageException, UserTransactionException
	{
		try{
			// An unexpected exception is logged and the method falls through to return false.
			return mapcc.updateMap(mapName,pro);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		
		catch (Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error updating map properties: ")+mapName,e);
		}
		return false;
	}
	
	
	boolean updateMap(String mapName,Properties pro,Properties cpro)throws NmsStorageException, UserTransactionException
	{
		try{
			// This overload also passes a second Properties set, cpro, to the controller.
			return mapcc.updateMap(mapName,pro,cpro);
		}catch(NmsStorageException nse){
			throw nse;
		}catch(UserTransactionException uxe){
			throw uxe;
		}
		catch (Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error updating map properties: ")+mapName,e);
		}
		return false;
	}
			
		
	
	/*
		Persistence: the first call creates the SaveMapDB handler, later calls
		schedule a save through it.
	*/
	
	transient SaveMapDB savedb=null;
	void saveState( )
	{
		// The first call, from initialize, only creates the handler and does not set scheduleSave.
		// Each later call sets the flag and asks the handler to schedule a save.
		if (savedb == null)
		{
			savedb = new SaveMapDB( this );
		}
		else
		{
			savedb.scheduleSave = true;
			savedb.schedule();
		}
	}


	/**
	 * Reused serialization buffer. It is created in initialize, so encodeObj needs initialize to
	 * have run first.
	 */
	transient private ByteArrayOutputStream baO;
	public synchronized byte[] encodeObj( )
	{
		// synchronized because concurrent callers share baO. reset discards the previous output so
		// each call returns only this serialization.
		baO.reset();	
		try
		{
			ObjectOutputStream oos=new ObjectOutputStream(baO);
			// Serializes this manager. Transient and static fields are skipped, so mapcc is the
			// main map state written. If writing fails, the error is logged and whatever bytes
			// were already written are returned.
			oos.writeObject(this);
		}
		catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error encoding Topology Database: ")+e,e);
		}
		return baO.toByteArray();
	}

	void saveMapManagerState()
	{

		// The stores are saved one after another with no handler, so an unchecked exception in one
		// call skips the saves after it.
		this.comapi.saveMapObjectsState();
		this.comapi.customMaps.saveState();
		this.comapi.defaultMaps.saveState();
		this.comapi.customProps.saveState();
		mapcc.objectsToLinksHash.saveState();
	}

	/**
	 * Method to query database directly
	 */
	public ResultSet query(String sql)throws SQLException,NmsStorageException,UserTransactionException{
		try{
			// The SQL string goes to comapi unchanged.
			return comapi.query(sql);
		}catch(NmsStorageException nse){
			throw nse;
		}	
	}

	/**
	 * Method to query database
	 */
	public ResultSet[] query(String sql,String viewSql)throws SQLException,NmsStorageException,UserTransactionException{
		try{
			// Two statements are passed to comapi together, and their results come back as an
			// array.
			return comapi.query(sql,viewSql);
		}catch(NmsStorageException nse){
			throw nse;
		}
	}
	/**
	 * Method to execute a statement on the database
	 */
	public void execute(String sql)throws SQLException,NmsStorageException,UserTransactionException {
		try{
			 comapi.execute(sql);
		}catch(NmsStorageException nse){
			throw nse;
		}
	}
	/**
	 * Method that returns the complete list of all map objects
	 */
	public Vector getCompleteList()throws NmsStorageException,UserTransactionException{
		// The result is whatever object names comapi matches against a single property, name set
		// to "*".
		Properties prop=new Properties();
		prop.put("name","*");
		try{
			return comapi.getObjectNamesWithProps(prop);
		}catch(NmsStorageException nse){
			throw nse;
		}
	}
	/**
	* Deletes the object described by the node, after notifying the update of its parent
	**/
	public boolean deleteObject(XMLNode node) throws RemoteException, NmsException
	{
		try
		{
			// The parent key comes from the parentObjectKey attribute of a DATA child node. If
			// TopoAPI finds that object, the controller is first told it was "Deleted", and then
			// the node itself is deleted.
			String parentObjKey  = getObjectName(node);
			ManagedObject parentMO=api.getByName(parentObjKey);
			if(parentMO!=null){
				update("Deleted",parentMO);
			}
			return mapcc.deleteObject(node);
		} catch (NmsStorageException nse){
			// Every failure reaches the caller as an NmsException with code 2. Unexpected
			// exceptions are also logged.
			throw new NmsException (nse.getMessage(),2);
		} catch (UserTransactionException ute){
			throw new NmsException (ute.getMessage(),2);
		} catch (Exception ex){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception excecuting deleteObject call for bulkdelete in map"),ex);
			throw new NmsException (ex.getMessage(),2);
		}
	}
	private String getObjectName(XMLNode node)
	{
		String parentObjectKey = null;
		try
		{
			// Scans all child nodes and matches the tag name case-insensitively. If several DATA
			// children exist, the last one's attribute wins. Any exception returns the value found
			// so far, which is null if none was found.
			Vector v= node.getChildNodes();
			for(Enumeration enumeration=v.elements();enumeration.hasMoreElements();)
			{
				XMLNode n=(XMLNode)enumeration.nextElement();
				if(n!=null && n.getNodeName().equalsIgnoreCase("DATA"))
				{
					parentObjectKey = n.getAttribute("parentObjectKey");
				}
			}
			return parentObjectKey;
		}
		catch (Exception e)
		{
			return parentObjectKey;
		}
	}

	void setMapFilters(XMLNode node)
	{
		// Filter and icon-data calls all delegate to the static filterList built in initialize.
		filterList.setMapFilters(node);
	}

	XMLNode getMapFilters()
	{
		// Returns the filter list's current filters as an XML node.
		return filterList.getMapFilters();
	}

	void addMapFilters(XMLNode node)
	{
		// Delegates to filterList, like the other filter methods.
		filterList.addMapFilters(node);
	}

	void removeMapFilters(XMLNode node)
	{
		filterList.removeMapFilters(node);
	}

	void reloadMapFilters(XMLNode node)
	{
		// Delegates to filterList, like the other filter methods.
		filterList.reloadMapFilters(node);
	}

	XMLNode getMapIconData()
	{
		// Icon data is held by the same filter list as the map filters.
		return filterList.getMapIconData();
	}

	void setMapIconData(XMLNode node)
	{
		filterList.setMapIconData(node);
	}

	void addMapIconData(XMLNode node)
	{
		filterList.addMapIconData(node);
	}

	void updateMapIconData(XMLNode node)
	{
		// Delegates to filterList, like the other icon-data methods.
		filterList.updateMapIconData(node);
	}

	void removeMapIconData(XMLNode node)
	{
		filterList.removeMapIconData(node);
	}
	/**
	 * Does nothing with the given objects
	 * @return True 
	 */

	public boolean addObjects(Vector addObjectsVector) throws RemoteException,NmsException
	{
		// The given vector is ignored and true is always returned.
		return true;
	}
	public void addObjects(String mapName,Vector objNames) throws RemoteException,NmsStorageException,UserTransactionException
	{
		// Unlike the vector-only overload, this one forwards to the controller, and every
		// exception propagates.
		mapcc.addObjects(mapName,objNames);
	}
}
