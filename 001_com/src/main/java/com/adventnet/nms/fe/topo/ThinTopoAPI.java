package com.adventnet.nms.fe.topo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The topology operations the front end offers its clients over RMI (bound as ThinTopoAPI): each
 * takes the name of the user asking, and is carried out on the back end's TopoAPI.
 */
public interface ThinTopoAPI extends Remote
{
    boolean updateStatus(String username,String name, int status) throws RemoteException;

    boolean setDiscover(String username,String name, boolean discover) throws RemoteException;

    void setManaged(String username,String name, boolean managed) throws RemoteException;

    Vector getNetworks(String username) throws RemoteException;

    Vector getNodes(String username) throws RemoteException;

    Vector getInterfaces(String username) throws RemoteException;

    String getLocalNetworkAddrs(String username) throws RemoteException;

    Vector getObjects(String username,String name, Properties prop) throws RemoteException;

    int getNumObjects(String username) throws RemoteException;

    int getNumNetworks(String username) throws RemoteException;

    int getNumNodes(String username) throws RemoteException;

    int getNumInterfaces(String username) throws RemoteException;

    Properties getNodeProperties(String username,String name) throws RemoteException;

    Vector getNodesOfNetwork(String username,String name) throws RemoteException;

    Vector getInterfacesOfNode(String username,String name) throws RemoteException;

    Vector getInterfacesOfNetwork(String username,String name) throws RemoteException;

    boolean addNodeToTopoDB(String username,String name, String addr) throws RemoteException;

    boolean addNodeToTopoDB(String username,String name, String addr, String netmask, int port) throws RemoteException;

    boolean addNodesToTopoDB(String username,String name, String nwAddr, String seedaddr) throws RemoteException;

    boolean addNodesToTopoDB(String username,String[] names, String parent) throws RemoteException;

    boolean removeNodeFromTopoDB(String username,String name) throws RemoteException;

    boolean removeNodesFromTopoDB(String username,String[] names) throws RemoteException;

    Vector getGroupNames(String username) throws RemoteException;

    Vector getMembersOfGroup(String username,String grp) throws RemoteException;

    boolean setGroupsForMO(String username,String name, String[] grouparr, boolean setNew) throws RemoteException;

    String[] getGroupNamesOfMO(String username,String obj) throws RemoteException;

    boolean removeMOFromGroup(String username,String[] objs, String grpname) throws RemoteException;

    boolean setGroupForMembers(String username,String[] objs, String grpname) throws RemoteException;

    boolean setAddressRangeToDiscover(String username,String address, String startIP, String endIP, String netMask) throws RemoteException;

    boolean removeAddressRangeToDiscover(String username,String address, String startIP, String endIP, String netMask) throws RemoteException;

    boolean addNetwork(String username,String parentName, String newNetwork) throws RemoteException;

    boolean changeDiscInterval(String username,String address, int mins) throws RemoteException;

    boolean changePingRetries(String username,String address, int retries) throws RemoteException;

    boolean changeSnmpRetries(String username,String str, int i) throws RemoteException;

    boolean setDiscoveryParameters(String username,Properties seedprops) throws RemoteException;

    Properties getDiscoveryParameters(String username) throws RemoteException;

    boolean dontDiscoverNetwork(String username, String str1, String str2) throws RemoteException;

    boolean dontDiscoverNode(String username, String str1, String str2) throws RemoteException;

    Hashtable getSeedFileParameters(String username) throws RemoteException;

    boolean deleteObjectAndSubElements(String username, String str) throws RemoteException;

    Properties getPropertiesOfObject(String obj) throws RemoteException;

    Vector getObjectNamesWithProps(Properties prop) throws RemoteException;

    Vector getCompleteList() throws RemoteException;

    String addObjectProperties(String username,Properties props, boolean flag, boolean isRefresh, boolean setPollStatus) throws RemoteException;

    boolean updateObjectProperties(String username,Properties objProps) throws RemoteException;

    boolean deleteObject(String username,String objName, boolean flag) throws RemoteException;

    boolean setManaged(String username,String name, boolean flag, String clientname) throws RemoteException;

    boolean removeUserProperty(String username,String poname, String property) throws RemoteException;

    boolean addUserProperty(String username,String poname, String property, String value) throws RemoteException;

    boolean refreshObject(String username,String name, Properties newRefreshProps) throws RemoteException;

    String[] getMOClassHierarchy(String username,String className) throws RemoteException;

    String[] getMOHierarchyForClass(String username,String className) throws RemoteException, ClassNotFoundException;
}
