/*
 * Stores topology managed objects through either a relational or a serialized backend, chosen when
 * the object is built, and keeps the inherited in-memory caches in step with it. Each constructor
 * sets isDB and then calls setPersistenceAPI, which creates one backend in comtorel or comtoser
 * and also assigns it to the inherited storage field. Most methods branch on comtorel != null or
 * on isDB. The partial update methods patch a clone of an already cached object through
 * updateObjectInMemoryOnly. Add and delete first ask DBServer.topodb to adjust group and container
 * links, turning RemoteException into NmsStorageException, and only then call the superclass.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonTopoToRelational;
import com.adventnet.nms.store.serialize.CommonTopoToSerialize;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CommonTopoAPI extends CommonDBStore {

    /**
     * Relational backend. setPersistenceAPI sets it only when isDB is true, so most methods treat
     * a non-null value as meaning database mode.
     */
    public CommonTopoToRelational comtorel;
    public CommonTopoToSerialize comtoser;
    /**
     * Picks the backend. Constructors without the flag copy PureServerUtils.useJDBC. Lookup
     * methods such as getNodesOfNetwork test this flag rather than comtorel.
     */
    boolean isDB = true;
    /**
     * Registered TopoListener instances, with an initial capacity of 5. getTopoListeners returns
     * this same Vector, so callers see later additions and removals.
     */
    private Vector topoListeners = new Vector(5);

	TransactionAPI transApi = null;


	/**
	 * setPersistenceAPI runs after super(), so storage is assigned once construction finishes.
	 */
	public CommonTopoAPI() throws NmsStorageException {
		super();
		isDB = PureServerUtils.useJDBC;
		setPersistenceAPI();
	}

	public CommonTopoAPI(boolean isDB) throws NmsStorageException {
		super();
		this.isDB = isDB;
		setPersistenceAPI();
	}

	/**
	 * Same as the no-argument form, except that nos is passed to the superclass constructor.
	 */
	public CommonTopoAPI(int nos) throws NmsStorageException {
		super(nos);
		isDB = PureServerUtils.useJDBC;
		setPersistenceAPI();
	}

	public CommonTopoAPI(int nos, boolean isDB) throws NmsStorageException {
		super(nos);
		this.isDB = isDB;
		setPersistenceAPI();
	}

	/**
	 * Keeps the backend both in a typed field and in the inherited storage field, so the
	 * superclass's generic operations and this class's backend-specific calls reach the same
	 * instance. numMemoryObjects is used here only for the log text.
	 */
	protected void setPersistenceAPI() throws NmsStorageException {
		if (isDB) {
			comtorel = new CommonTopoToRelational();
			storage = comtorel;
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Number of ManagedObjects in Memory is set to ")+ numMemoryObjects + NmsUtil.GetString(" and Using RelationalDB"), 3);
		} else {
            comtoser = new CommonTopoToSerialize();
            storage = comtoser;
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Number of ManagedObjects in Memory is set to ")+ numMemoryObjects + NmsUtil.GetString(" and Using SerializedDB"), 3);
		}
	}

	/**
	 * Updates the status of the given ManagedObject in the store and copies its status, failure count,
	 * status change time and status update time into the cached object.
	 */
	public void updateStatus(ManagedObject mo) throws NmsStorageException, UserTransactionException {
		// In relational mode the store is written first. The cache is patched afterwards, and only
		// when mo is non-null.
		if (comtorel != null) {
			comtorel.updateStatus(mo);
			if(mo == null){
			return;
			}
			String key = mo.getKey();

			Object obj = null;
			// getObject is reached only for keys already in alwaysInMemory or table, so an object
			// in neither cache is not patched or loaded here.
			if (alwaysInMemory.size() > 0 && alwaysInMemory.containsKey(key)){
				obj = getObject(key);
			} else if (table.size() > 0 && table.containsKey(key)){
				obj = getObject(key);
            }

			if (obj != null) {
                // The cached instance is cloned rather than changed in place. Only the four status
                // fields come from mo, so every other cached attribute keeps its in-memory value
                // in the copy handed to updateObjectInMemoryOnly.
                ManagedObject tempObj = (ManagedObject)((ManagedObject)obj).clone();
				tempObj.setStatus(mo.getStatus());
				tempObj.setFailureCount(mo.getFailureCount());
				tempObj.setStatusChangeTime(mo.getStatusChangeTime());
				tempObj.setStatusUpdateTime(mo.getStatusUpdateTime());
                super.updateObjectInMemoryOnly(tempObj);
			}

		} else {
			// Serialized mode has no partial write, so the whole object goes through updateObject.
			updateObject(mo);
		}
	}

	public void updateObjectInMemoryOnly(String key, Properties props) {
        super.updateObjectInMemoryOnly(key,props);
	}

	public void updateObjectInMemoryOnly(ManagedObject mo) {
        super.updateObjectInMemoryOnly(mo);
	}


	/**
	 * Same flow as updateStatus, but only failure count and status update time are copied, so the
	 * cached status and status change time stay as they were.
	 */
	public void updateFailureCount(ManagedObject mo) throws NmsStorageException, UserTransactionException {
		if (comtorel != null) {
			comtorel.updateFailureCount(mo);
			if(mo == null){
			return;
			}
			String key = mo.getKey();

			Object obj = null;
			if (alwaysInMemory.size() > 0 && alwaysInMemory.containsKey(key)){
				obj = getObject(key);
			} else if (table.size() > 0 && table.containsKey(key)){
				obj = getObject(key);
            }

			if (obj != null) {
                ManagedObject tempObj = (ManagedObject)((ManagedObject)obj).clone();
				tempObj.setFailureCount(mo.getFailureCount());
				tempObj.setStatusUpdateTime(mo.getStatusUpdateTime());
                super.updateObjectInMemoryOnly(tempObj);
			}

		} else {
			updateObject(mo);
		}
	}

	/**
	 * Changes memory only and calls no backend in either mode. mo is cast to Network, so a
	 * different type throws ClassCastException. A null interface list leaves the cache untouched.
	 */
	public void updateNetworkIfcList(ManagedObject mo) throws NmsStorageException, UserTransactionException {
		if(mo == null){
			return;
		}

		String objKey = mo.getKey();
		Vector ifclist = ((Network)mo).getIpaddrs();
		if(ifclist == null) {
			return;
		}
		Object obj = null;
		if (alwaysInMemory.size() > 0 && alwaysInMemory.containsKey(objKey)) {
			obj = getObject(objKey);
		} else if (table.size() > 0 && table.containsKey(objKey)) {
			obj = getObject(objKey);
		}
		if (obj != null) {
			Network tempObj = (Network)((Network)obj).clone();
			tempObj.setIpaddrs(ifclist);
			super.updateObjectInMemoryOnly(tempObj);
		}
	}

	/**
	 * Same memory-only patch as updateNetworkIfcList, applied to the node list.
	 */
	public void updateNetworkNodeList(ManagedObject mo) throws NmsStorageException, UserTransactionException {
		if(mo == null){
			return;
		}

		String objKey = mo.getKey();
		Vector nodelist = ((Network)mo).getNodes();
		if(nodelist == null) {
			return;
		}
		Object obj = null;
		if (alwaysInMemory.size() > 0 && alwaysInMemory.containsKey(objKey)) {
			obj = getObject(objKey);
		} else if (table.size() > 0 && table.containsKey(objKey)) {
			obj = getObject(objKey);
		}
		if (obj != null) {
			Network tempObj = (Network)((Network)obj).clone();
			tempObj.setNodes(nodelist);
			super.updateObjectInMemoryOnly(tempObj);
		}
	}

	/**
	 * The instanceof test cannot fail for a Node parameter, so it only rejects null. Both caches
	 * are tested without else, so a key held in both leads to two getObject calls and obj keeps
	 * the second result. The update is memory-only.
	 */
	public void updateNodeParentNetsList(Node mo) throws NmsStorageException, UserTransactionException {
		if((mo == null) || (!(mo instanceof Node))){
			return;
		}
		Vector netlist = mo.getParentNets();
		if(netlist == null) {
			return;
		}
		boolean inMem = false;
		Object obj = null;

		if (alwaysInMemory.size() > 0){
			inMem = alwaysInMemory.containsKey(((ManagedObject)mo).getKey());
			if (inMem)
				obj = getObject(((ManagedObject)mo).getKey());
		}
		if (table.size() > 0){
			inMem = table.containsKey(((ManagedObject)mo).getKey());
			if (inMem)
				obj = getObject(((ManagedObject)mo).getKey());
		}

		if (obj != null) {
			Node tempObj = (Node)((Node)obj).clone();
			tempObj.setParentNets(netlist);
			super.updateObjectInMemoryOnly(tempObj);
		}
	}

	/**
	 * Same pattern as updateNodeParentNetsList, replacing the cached interface list.
	 */
	public void updateNodeIfcList(Node mo) throws NmsStorageException, UserTransactionException {
		if((mo == null) || (!(mo instanceof Node))){
			return;
		}
		Vector ifclist = mo.getIpaddrs();
		if(ifclist == null) {
			return;
		}
		boolean inMem = false;
		Object obj = null;

		if (alwaysInMemory.size() > 0){
			inMem = alwaysInMemory.containsKey(((ManagedObject)mo).getKey());
			if (inMem)
				obj = getObject(((ManagedObject)mo).getKey());
		}
		if (table.size() > 0){
			inMem = table.containsKey(((ManagedObject)mo).getKey());
			if (inMem)
				obj = getObject(((ManagedObject)mo).getKey());
		}

		if (obj != null) {
			Node tempObj = (Node)((Node)obj).clone();
			tempObj.setIpaddrs(ifclist);
			super.updateObjectInMemoryOnly(tempObj);
		}
	}

	/**
	 * Raw SQL runs through the relational backend's relapi. In serialized mode a failure is logged
	 * and null is returned, so callers must check for null.
	 */
	public ResultSet query(String qry) throws NmsStorageException, UserTransactionException {
		if (comtorel != null) {
			return comtorel.relapi.query(qry);
		} else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot execute query in CommonTopoAPI : Not connected to Database "), null);
			return null;
		}
	}


    /**
     * Two-query form of query. It returns an array of result sets, or null when no database is in
     * use.
     */
    public ResultSet[] query(String qry, String qry1) throws NmsStorageException, UserTransactionException {

		if (comtorel != null) {
			return comtorel.relapi.query(qry, qry1);
		} else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot execute query in CommonTopoAPI : Not connected to Database "), null);
			return null;
		}
	}

	/**
	 * Without a database this logs a failure and returns without running anything and without
	 * throwing.
	 */
	public void execute(String qry) throws NmsStorageException, UserTransactionException {
		if (comtorel != null) {
			comtorel.relapi.execute(qry);
		} else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot execute query in CommonTopoAPI : Not connected to Database "), null);
			return;
		}
	}

    /**
     * Returns null in serialized mode without logging anything.
     */
    public Vector getObjects(String sql, Properties prop) throws NmsStorageException, UserTransactionException {
		if (comtorel == null) {
			return null;
		}
		return comtorel.getObjects(sql,prop);
	}

	/**
	 * Asks whichever backend was created, and returns false only when neither exists.
	 */
	public boolean isAnyManagedObjectPresent()
		throws NmsStorageException, UserTransactionException {
		if (comtorel != null) {
			return (comtorel.isAnyManagedObjectPresent());
		} else if (comtoser != null){
			return (comtoser.isAnyManagedObjectPresent());
		}
		return false;
	}

 	/**
 	 * Returns false when no relational backend exists, after logging a failure.
 	 */
 	public boolean setAutoCommit(boolean flag) throws SQLException {
		if (comtorel != null) {
			return comtorel.relapi.setAutoCommit(flag);
		} else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot set autocommit mode in CommonTopoAPI : Not connected to Database "), null);
			return false;
		}
	}

	/**
	 * The name is trimmed before lookup, so a null name throws NullPointerException. An object of
	 * another type under that key fails the cast to Node.
	 */
	public Properties getNodeProperties(String nodeName) throws NmsStorageException, UserTransactionException {
		nodeName = nodeName.trim();
		Node node = (Node)getObject(nodeName);
		if(node != null)
			return node.getProperties();
		else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Node not found : ")+nodeName, null);
			return null;
		}
	}

	/**
	 * Database mode passes the name untrimmed to the backend. Serialized mode trims it, reads the
	 * cached Network's node list, and returns null when no such object exists.
	 */
	public Vector getNodesOfNetwork(String network) throws NmsStorageException, UserTransactionException {
		if (isDB)
			return comtorel.getNodesOfNetwork(network);

		Network net = (Network)getObject(network.trim());
		if(net == null)
			return null;

		return net.getNodes();
	}

	/**
	 * Same split as getNodesOfNetwork, reading the Node's interface list.
	 */
	public Vector getInterfacesOfNode(String node) throws NmsStorageException, UserTransactionException {
		if (isDB)
			return comtorel.getInterfacesOfNode(node);

		Node nodeObj = (Node)getObject(node.trim());
		if(nodeObj == null)
			return null;

		return nodeObj.getIpaddrs();
	}

	/**
	 * Same split again, reading the Network's interface list.
	 */
	public Vector getInterfacesOfNetwork(String network) throws NmsStorageException, UserTransactionException {
		if (isDB)
			return comtorel.getInterfacesOfNetwork(network);

		Network net = (Network)getObject(network.trim());
		if(net == null)
			return null;

		return net.getIpaddrs();
	}

	/**
	* This API is to add the managedobject into groups.
	* the MOKey is the key of the managedobject
	* the groups is the array of groupnames
	*/
	boolean setGroupsForMO(String MOKey, String[] groups, boolean append) throws NmsStorageException, UserTransactionException {
		// In database mode every requested name must already be a group, or the method returns
		// false with no change. For example, with groups {"A","B"} and only A existing, the loop
		// returns false when i is 1. Serialized mode skips this check. The append flag is passed
		// through unchanged.
		if(groups == null)
			return false;

		if (isDB) {
			Vector groupNames = getGroupNames();
			for(int i=0;i< groups.length;i++) {
				if(  !(groupNames.contains(groups[i])) )
					return false;
			}
			return comtorel.setGroupsForMO(this,MOKey,groups,append);
		}

		return comtoser.setGroupsForMO(this,MOKey,groups,append);
	}

	/**
	* This API is to get the groups to which the MO is already added
	*/
	String[] getGroupNamesOfMO(String MOKey) throws NmsStorageException, UserTransactionException{
		if(isDB)
			return comtorel.getGroupNamesOfMO(MOKey);

		return comtoser.getGroupNamesOfMO(MOKey);
	}

	/**
	* This API is to get the group names from the server.
	*/
	Vector getGroupNames() throws NmsStorageException, UserTransactionException{

        // A group is any object whose isGroup property is "true", which is the flag addObject sets
        // for GroupInterface objects. This lookup works the same in both modes.
        Properties temp = new Properties();
		temp.put("isGroup","true");
		return getObjectNamesWithProps(temp);
	}

	/**
	* This API is to get the members of the group
	*/
	Vector getMembersOfGroup(String groupName) throws NmsStorageException, UserTransactionException{
        if (isDB)
			return comtorel.getMembersOfGroup(groupName);

        return comtoser.getMembersOfGroup(groupName);
	}

	/**
	* API to delete the members from the group.
	*/
	public boolean removeMOFromGroup(String[] members, String groupName) throws NmsStorageException, UserTransactionException {
		// Database mode returns false for null or empty members, a null groupName, or an unknown
		// group. Serialized mode hands every argument, including nulls, straight to comtoser.
		if(isDB) {
			if( (members == null) || (groupName == null)  || (members.length==0) || (!(getGroupNames().contains(groupName))) )
				return false;
			return comtorel.removeMOFromGroup(this,members, groupName);
		}
		return comtoser.removeMOFromGroup(this,members, groupName);
	}

	/**
	* API to set the members in a group.
	*/
	 public boolean setGroupForMembers(String[] members, String groupName) throws NmsStorageException, UserTransactionException {
		// Applies the same validation as removeMOFromGroup before asking the backend to assign the
		// members.
		if(isDB) {
			if( (members == null) || (groupName == null)  || (members.length==0)|| (!(getGroupNames().contains(groupName))) )
                return false;
			return comtorel.setGroupForMembers(this,members, groupName);
		}
		return comtoser.setGroupForMembers(this,members, groupName);
	 }

	/**
	 * Every object is assumed to be a ManagedObject, and checkForStatusPropagation casts without a
	 * check. The container flag is set before that check because the check also reads
	 * getIsContainer. All the flags are set before topodb links the object and before the
	 * superclass stores it, so the stored copy carries them.
	 */
	public void addObject(Object obj) throws NmsStorageException, UserTransactionException {
		if(obj instanceof ContainerInterface){
				((ManagedObject)obj).setIsContainer(true);
		}
		checkForStatusPropagation(obj);

		if(obj instanceof GroupInterface){
			((ManagedObject)obj).setIsGroup(true);
		}

		try
			{
				// If either link update throws RemoteException, the exception is wrapped and
				// super.addObject is never reached, so the object is not added.
				DBServer.topodb.updateGroupParent(obj,"Add");
				DBServer.topodb.updateContainerParent(obj,"Add");
			}
		catch(RemoteException remex)
			{
				throw new NmsStorageException(remex.toString(),remex);
			}

		super.addObject(obj);
	}


	  /**
	   * Same preparation as addObject(Object). Only the superclass call differs, passing
	   * isPresistable along.
	   */
	  public void addObject(boolean isPresistable,Object obj) throws NmsStorageException, UserTransactionException {
		if(obj instanceof ContainerInterface){
                ((ManagedObject)obj).setIsContainer(true);
		}
        checkForStatusPropagation(obj);

		if(obj instanceof GroupInterface){
            ((ManagedObject)obj).setIsGroup(true);
		}

        try
            {
                DBServer.topodb.updateGroupParent(obj,"Add");
                DBServer.topodb.updateContainerParent(obj,"Add");
            }
    catch(RemoteException remex)
            {
                throw new NmsStorageException(remex.toString(),remex);
            }


	      super.addObject(isPresistable,obj);

	}

	  /**
	   * Same preparation again, passing the caller's key and isPresistable on to the superclass.
	   */
	  public void addObject(String key, Object obj, boolean isPresistable) throws NmsStorageException, UserTransactionException {
		if(obj instanceof ContainerInterface){
            ((ManagedObject)obj).setIsContainer(true);
		}
        checkForStatusPropagation(obj);

		if(obj instanceof GroupInterface){
            ((ManagedObject)obj).setIsGroup(true);
		}

        try
            {
                DBServer.topodb.updateGroupParent(obj,"Add");
                DBServer.topodb.updateContainerParent(obj,"Add");
            }
        catch(RemoteException remex)
            {
                throw new NmsStorageException(remex.toString(),remex);
            }


	      super.addObject(key,obj,isPresistable);

	}


	/**
	 * Runs the parent-link removals and the container and group children updates through topodb
	 * before super.deleteObject. A RemoteException from any of the four calls stops the delete and
	 * leaves the object stored.
	 */
	public void deleteObject(Object obj)  throws NmsStorageException, UserTransactionException
	{
    try
		{
			DBServer.topodb.updateGroupParent(obj,"Delete");
			DBServer.topodb.updateContainerParent(obj,"Delete");
			DBServer.topodb.updateContainerChildren(obj);
			DBServer.topodb.updateGroupChildren(obj);
			}
    catch(RemoteException remex)
		{
			throw new NmsStorageException(remex.toString()+remex.getMessage(),remex);
		}

     super.deleteObject(obj);
	}
	/**
	 * Add the topodb listeners to vector topoListeners
	 */
	public void addTopoListener(TopoListener topoListener)
	{
		// The Vector is recreated if it is null. Duplicates are not filtered, so a listener added
		// twice is held twice, and removeTopoListener removes one occurrence per call.
		if(topoListeners==null)
			topoListeners = new Vector();
        topoListeners.addElement(topoListener);
	}

	/**
	 * removing the topodb Listeners from the vector topoListeners
	 */
	public void removeTopoListener(TopoListener topoListener)
	{
		if(topoListeners!=null && topoListeners.contains(topoListener))
			topoListeners.removeElement(topoListener);
	}

	/**
	 * Calls comtorel with no null check, so it depends on the relational backend being present.
	 */
	public String[] getMOClassHierarchy(String className)throws NmsStorageException, UserTransactionException{
                return comtorel.getMOClassHierarchy(className);
        }

	public String[] getMOHierarchyForClass(String className)throws RemoteException, ClassNotFoundException
	{
		return comtorel.getMOHierarchyForClass(className);
	}

	/*
	 * Disables status polling on containers whose tester is still "default" and sets their tester
	 * to the configured relation-based status propagation value.
	 */
	private void checkForStatusPropagation(Object obj){
		// Applies only to containers whose tester is exactly "default". For example, a setting of
		// "Relation" makes the tester "relation" and turns status polling off. Any other tester
		// value is left unchanged, and a null tester would throw NullPointerException.
		if((obj instanceof ContainerInterface || ((ManagedObject)obj).getIsContainer()) && ((ManagedObject)obj).getTester().equals("default")){
			((ManagedObject)obj).setTester(DBServer.enableSPForRelations.toLowerCase());
			((ManagedObject)obj).setStatusPollEnabled(false);
		}
	}

	public Vector getTopoListeners(){
		return topoListeners;
	}

    /**
     * Outside a transaction the key leaves both caches at once. Inside one, the removal is passed
     * to the transactional caches, and any exception there is only printed to stderr. The lock
     * entry and the name-to-class-name mapping are removed in either case.
     */
    public void deleteTheObjectFromCache(String objkey) throws NmsStorageException,UserTransactionException
	{
		boolean outsideTransaction = !NmsUtil.relapi.isInTransaction();


        if(outsideTransaction) {

			alwaysInMemory.remove(objkey);
			table.remove(objkey);
		}
		else {
			try {
                txnCache.handleTransactionalDelete(objkey,objkey);
				txnCacheForAlwaysInMemory.handleTransactionalDelete(objkey,objkey);
			} catch(Exception e) {
				System.err.println(NmsUtil.GetString("Exception while delete the object from cache: "+e.getMessage()));
			}

		}
		// comlock is cast to Hashtable so that its entry for this key can be removed.
		if(DBServer.topodb.comlock != null)
		{
			((Hashtable)DBServer.topodb.comlock).remove(objkey);
		}
    // comtorel is dereferenced without a null check. A null mapping object just skips the removal.
    NameToClassName obj = comtorel.getNameToClassName();
    if(obj!=null)
    obj.remove(objkey);
	}

	
	/**
	 * Returns the number of device MOs for a user
	 * 
	 * @param userObjKey
	 * @return count
	 * @throws NmsStorageException
	 * @throws UserTransactionException
	 */
	public int getDeviceMOCount(String userObjKey)throws NmsStorageException, UserTransactionException
	{
		// Returns -1 when there is no relational backend, which keeps that case apart from a real
		// count of 0.
		if (comtorel != null) {
			return comtorel.getDeviceMOCount(userObjKey);
		} else {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot execute query in CommonTopoAPI : Not connected to Database "), null);
			return -1;
		}
	}

	
}
