package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The remote interface of the topology database (implemented by TopoDB, exported over RMI):
 * objects are checked out (locked), updated and unlocked; they are added, looked up, deleted,
 * grouped and managed by name; discovery of networks and address ranges is set up here; and
 * observers and listeners register for the changes.
 */
public interface TopoAPI extends Remote, CommonAPI
{
	boolean isInitialized() throws RemoteException;
	ManagedObject checkOut(String objectName) throws RemoteException, TimeoutException, NmsStorageException, UserTransactionException;
	ManagedObject checkOut(String objectName,int timeout) throws RemoteException, TimeoutException, NmsStorageException, UserTransactionException;
	boolean addObject(ManagedObject managedObject) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean updateObject(ManagedObject currentVersionObject) throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException;
	boolean updateObject(ManagedObject currentVersionObject,boolean updateOnly) throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException;
	boolean updateObject(ManagedObject currentVersionObject,boolean updateOnly,boolean isModified) throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException;
	boolean updateStatus(String objName, int status) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean deleteObject(ManagedObject mobj) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean deleteObject(ManagedObject mobj, boolean deladdrs) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean deleteObject(ManagedObject mobj, boolean deladdrs, boolean checkLock) throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException;
	Vector getObjectNamesWithProps(Properties mprops,boolean useNode) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getObjectNamesWithProps(Properties mprops) throws RemoteException, NmsStorageException, UserTransactionException;
	ManagedObject getByName(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Node getNode(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	IpAddress getInterface(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Network getNet(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getNetworks() throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getNodes() throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getInterfaces() throws RemoteException, NmsStorageException, UserTransactionException;
	boolean register(TopoObserver observer) throws RemoteException;
	boolean unregister(TopoObserver observer) throws RemoteException;
	boolean register(TopoActionListener observer) throws RemoteException;
	boolean unregister(TopoActionListener observer) throws RemoteException;
	boolean addNode(ManagedObject ob) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean refreshObject(ManagedObject robj) throws RemoteException, NmsStorageException, UserTransactionException;
	void setManaged(String key, boolean flag) throws RemoteException, NmsStorageException, UserTransactionException;
	void setManagedAll(Node node, boolean b) throws RemoteException, NmsStorageException, UserTransactionException;
	void setManagedAll(Network network, boolean b) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean setDiscover(String name,boolean discover) throws RemoteException, NmsStorageException, UserTransactionException;
	String addObject(ManagedObject mgo,boolean fromSeedFile) throws RemoteException, NmsStorageException, UserTransactionException;
	String addObject(ManagedObject mgo,boolean fromSeedFile,boolean setupNode) throws NmsStorageException, UserTransactionException, RemoteException;
	String addNode(ManagedObject mgo,boolean discoverService, boolean fromSeedFile) throws RemoteException, NmsStorageException, UserTransactionException;
	String addNode(ManagedObject addObject,boolean forceUpdate,boolean addToDB, boolean discoverParentNet_Status) throws RemoteException, NmsStorageException, UserTransactionException;
	DBVector getDbObjects() throws RemoteException;
	void unlock(ManagedObject arg) throws RemoteException;
	Vector getObjects(String key ,Properties props) throws RemoteException, NmsStorageException, UserTransactionException;
	int getNumObjects() throws RemoteException, NmsStorageException, UserTransactionException;
	int getNumNetworks() throws RemoteException, NmsStorageException, UserTransactionException;
	int getNumNodes() throws RemoteException, NmsStorageException, UserTransactionException;
	int getNumInterfaces() throws RemoteException, NmsStorageException, UserTransactionException;
	Properties getNodeProperties(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getNodesOfNetwork(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getInterfacesOfNode(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getInterfacesOfNetwork(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean addNodeToTopoDB(String name, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean addNodeToTopoDB(String name, String netmask, String community, int snmpPort) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean removeNodeFromTopoDB(String key) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean removeNodesFromTopoDB(String[] keys) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean setGroupsForMO(String name, String[] groups, boolean append) throws RemoteException, NmsStorageException, UserTransactionException;
	String[] getGroupNamesOfMO(String name) throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getGroupNames() throws RemoteException, NmsStorageException, UserTransactionException;
	Vector getMembersOfGroup(String groupname) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean removeMOFromGroup(String[] name, String groupName) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean setGroupForMembers(String[] name, String groupName) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean setAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean setAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask, String domainName) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean removeAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean removeAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask, String domainName) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean addNodesToTopoDB(String[] nodes, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean addNodesToTopoDB(String startaddr, String endaddr, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean addNetwork(String network, String netmask) throws RemoteException, NmsStorageException, UserTransactionException;
	boolean changeDiscInterval(String address, int interval) throws RemoteException;
	boolean changePingRetries(String address, int reps) throws RemoteException;
	boolean changeSnmpRetries(String address, int reps) throws RemoteException;
	boolean setDiscoveryParameters(XMLNode node) throws RemoteException;
	boolean setDiscoveryParameters(Properties parameters) throws RemoteException, NmsStorageException, UserTransactionException;
	String getLocalNetworkAddrs() throws RemoteException;
	Properties getDiscoveryParameters() throws RemoteException;
	boolean dontDiscoverNetwork(String networkName, String ownerName) throws RemoteException;
	boolean dontDiscoverNode(String nodeName, String networkName) throws RemoteException;
	Hashtable getSeedFileParameters() throws RemoteException;
	void addTopoListener(TopoListener listener) throws RemoteException;
	void removeTopoListener(TopoListener listener) throws RemoteException;
	boolean isManagedObjectPresent(String key) throws NmsStorageException, UserTransactionException, RemoteException;
	String [] getMOClassHierarchy(String objName) throws RemoteException, NmsStorageException, UserTransactionException;
	String [] getMOHierarchyForClass(String uniqueclass) throws RemoteException, ClassNotFoundException;
	boolean deleteObjectAndSubElements(String key) throws RemoteException, NmsStorageException, UserTransactionException;
	void deleteObjectAndSubElements(String fullpath, int subindex) throws RemoteException, NmsStorageException, UserTransactionException;
}
