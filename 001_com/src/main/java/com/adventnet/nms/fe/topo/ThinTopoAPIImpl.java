/*
 * Exposes the topology database to thin clients over RMI by forwarding each call to a single
 * TopoAPI handle taken from TopoFE when the object is built. Most methods take a username first
 * but never pass it on, and they turn the storage and transaction exceptions they catch into a
 * logged error plus a default result (false, null or 0). The delete, manage, refresh, update and
 * user-property methods first look the object up by name and choose which TopoAPI call to make
 * from its type or from what the lookup returned. A few calls skip the catch, so their exceptions
 * reach the remote caller.
 */
package com.adventnet.nms.fe.topo;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ContainerInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote object whose methods all go through apihandle; the UnicastRemoteObject superclass exports
 * it for remote calls when it is constructed.
 */
public class ThinTopoAPIImpl extends UnicastRemoteObject implements ThinTopoAPI {

	/**
	 * The one TopoAPI instance every method uses; it is assigned only in the constructor, and no
	 * method checks it for null.
	 */
	private TopoAPI apihandle = null;

	/**
	 * super() exports the object first, and only then is the handle fetched from TopoFE; a null
	 * handle would surface later as NullPointerException in every call.
	 */
	public ThinTopoAPIImpl() throws RemoteException {
		super();
		apihandle = TopoFE.getTopoAPI();
	}

	/**
	 * A false result can mean either that TopoAPI returned false or that a storage or transaction
	 * exception was caught and logged; the caller cannot tell which.
	 */
	public boolean updateStatus(String username,String name, int status)
			throws RemoteException {
		try {
			return apihandle.updateStatus(name,status);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean setDiscover(String username,String name, boolean discover)
			throws RemoteException {
		try {
			return apihandle.setDiscover(name,discover);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * Returns nothing, so a caught storage or transaction failure is only logged, and the remote
	 * caller sees the call as successful.
	 */
	public void setManaged(String username,String name, boolean managed)
			throws RemoteException {
		try {
			apihandle.setManaged(name,managed);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
	}

	/**
	 * Returns null after a caught failure, so callers must tell null (failure) apart from an empty
	 * Vector (no networks).
	 */
	public Vector getNetworks(String username) throws RemoteException {
		try {
			return apihandle.getNetworks();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getNodes(String username) throws RemoteException {
		try {
			return apihandle.getNodes();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getInterfaces(String username) throws RemoteException {
		try {
			return apihandle.getInterfaces();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * Unlike its neighbours this call has no catch, so any exception the TopoAPI call raises goes
	 * straight back to the remote caller.
	 */
	public String getLocalNetworkAddrs(String username) throws RemoteException {
		return apihandle.getLocalNetworkAddrs();
	}

	/**
	 * The name and the filter properties are passed through unchanged; null comes back after a
	 * caught failure.
	 */
	public Vector getObjects(String username,String name, Properties prop)
			throws RemoteException {
		try {
			return apihandle.getObjects(name,prop);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * Zero is returned both for an empty store and after a caught failure, so a 0 count alone does
	 * not prove there are no objects.
	 */
	public int getNumObjects(String username) throws RemoteException {
		try {
			return apihandle.getNumObjects();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return 0;
	}

	public int getNumNetworks(String username) throws RemoteException {
		try {
			return apihandle.getNumNetworks();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return 0;
	}

	public int getNumNodes(String username) throws RemoteException {
		try {
			return apihandle.getNumNodes();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return 0;
	}

	public int getNumInterfaces(String username) throws RemoteException {
		try {
			return apihandle.getNumInterfaces();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return 0;
	}

	public Properties getNodeProperties(String username,String name)
			throws RemoteException {
		try {
			return apihandle.getNodeProperties(name);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getNodesOfNetwork(String username,String name)
			throws RemoteException {
		try {
			return apihandle.getNodesOfNetwork(name);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getInterfacesOfNode(String username,String name)
			throws RemoteException {
		try {
			return apihandle.getInterfacesOfNode(name);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getInterfacesOfNetwork(String username,String name) throws RemoteException {
		try {
			return apihandle.getInterfacesOfNetwork(name);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * Two-argument form; the overload below also forwards a netmask and port to the matching
	 * four-argument TopoAPI call.
	 */
	public boolean addNodeToTopoDB(String username,String name, String addr)
			throws RemoteException {
		try {
			return apihandle.addNodeToTopoDB(name,addr);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean addNodeToTopoDB(String username,String name, String addr,
			String netmask, int port) throws RemoteException {
		try {
			return apihandle.addNodeToTopoDB(name,addr,netmask,port);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * Forwards a network name, network address and seed address to the three-argument TopoAPI
	 * overload; the array overload below takes member names and a parent instead.
	 */
	public boolean addNodesToTopoDB(String username,String name, String nwAddr,
			String seedaddr) throws RemoteException {
		try {
			return apihandle.addNodesToTopoDB(name,nwAddr,seedaddr);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean addNodesToTopoDB(String username,String[] names, String parent)
			throws RemoteException {
		try {
			return apihandle.addNodesToTopoDB(names,parent);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean removeNodeFromTopoDB(String username,String name) throws RemoteException {
		try {
			return apihandle.removeNodeFromTopoDB(name);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean removeNodesFromTopoDB(String username,String[] names)
			throws RemoteException {
		try {
			return apihandle.removeNodesFromTopoDB(names);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * The group queries below (names, members, groups of an object) all return null after a caught
	 * storage or transaction failure.
	 */
	public Vector getGroupNames(String username) throws RemoteException {
		try {
			return apihandle.getGroupNames();
		}  catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public Vector getMembersOfGroup(String username,String grp) throws RemoteException {
		try {
			return apihandle.getMembersOfGroup(grp);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * The setNew flag is forwarded as is; what it changes is decided inside TopoAPI.
	 */
	public boolean setGroupsForMO(String username,String name, String[] grouparr,
			boolean setNew) throws RemoteException {
		try {
			return apihandle.setGroupsForMO(name,grouparr,setNew);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public String[] getGroupNamesOfMO(String username,String obj) throws RemoteException {
		try {
			return apihandle.getGroupNamesOfMO(obj);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public boolean removeMOFromGroup(String username,String[] objs, String grpname)
			throws RemoteException {
		try {
			return apihandle.removeMOFromGroup(objs,grpname);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean setGroupForMembers(String username,String[] objs, String grpname)
			throws RemoteException {
		try {
			return apihandle.setGroupForMembers(objs,grpname);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * Both range methods forward the four address strings in the same order; false means either
	 * refusal or a caught failure.
	 */
	public boolean setAddressRangeToDiscover(String username,String address,
			String startIP, String endIP, String netMask) throws RemoteException {

		try {
			return apihandle.setAddressRangeToDiscover(address,startIP,endIP,
					netMask);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;

	}

	public boolean removeAddressRangeToDiscover(String username,String address,
			String startIP, String endIP, String netMask)
			throws RemoteException {
		try {
			return apihandle.removeAddressRangeToDiscover(address,startIP,
					endIP,netMask);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	public boolean addNetwork(String username,String parentName, String newNetwork)
			throws RemoteException {
		try {
			return apihandle.addNetwork(parentName,newNetwork);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * This and the next two retry/interval setters have no catch, so any exception from TopoAPI
	 * reaches the client.
	 */
	public boolean changeDiscInterval(String username,String address, int mins)
			throws RemoteException {
		return apihandle.changeDiscInterval(address,mins);
	}

	public boolean changePingRetries(String username,String address, int retries)
			throws RemoteException {
		return apihandle.changePingRetries(address,retries);
	}

	public boolean changeSnmpRetries(String username,String str, int i) throws RemoteException {
		return apihandle.changeSnmpRetries(str,i);
	}

	public boolean setDiscoveryParameters(String username,Properties seedprops)
			throws RemoteException {
		try {
			return apihandle.setDiscoveryParameters(seedprops);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * The discovery-parameter, don't-discover and seed-file calls that follow are also forwarded
	 * without a catch.
	 */
	public Properties getDiscoveryParameters(String username) throws RemoteException {
		return apihandle.getDiscoveryParameters();
	}

	public boolean dontDiscoverNetwork(String username, String str1, String str2)
			throws RemoteException {
		return apihandle.dontDiscoverNetwork(str1,str2);
	}

	public boolean dontDiscoverNode(String username, String str1, String str2)
			throws RemoteException {
		return apihandle.dontDiscoverNode(str1,str2);
	}

	public Hashtable getSeedFileParameters(String username) throws RemoteException {
		return apihandle.getSeedFileParameters();
	}

	/**
	 * Looks up the object by name to choose the delete path. An unknown name returns false at
	 * once, and a Network always uses the one-argument delete. A container, meaning a
	 * ContainerInterface or an object whose getIsContainer() is true, uses the two-argument delete
	 * when NmsUtil reports sub-query support and the one-argument delete otherwise. Any other
	 * object also uses the one-argument delete.
	 */
	public boolean deleteObjectAndSubElements(String username, String str)
			throws RemoteException {
		try {
		    ManagedObject mo = apihandle.getByName(str);
            if(mo == null) {
                return false;
            } else  if(mo instanceof Network){
                return apihandle.deleteObjectAndSubElements(str);
            }else if (mo instanceof ContainerInterface || mo.getIsContainer()) {
                // containers are deleted through a sub-query when the database supports it
                if (NmsUtil.isSubQuerySupported()){
                    try {
                        // The result of this call is not read: true is returned whenever it
                        // completes without an exception, and its own failures are logged to
                        // TOPOERR here rather than to MAPERR by the outer catch.
                        apihandle.deleteObjectAndSubElements(str,-1);
                        return true;
                    } catch(NmsStorageException e){
                        NmsLogMgr.TOPOERR.fail("Storage exception while doing deleteObjectAndSubElements : ",e);
                        e.printStackTrace() ;
                        return false;
                    } catch (com.adventnet.management.transaction.UserTransactionException e){
                        NmsLogMgr.TOPOERR.fail("User Transaction Exception while doing deleteObjectAndSubElements :",e);
                        e.printStackTrace() ;
                        return false;
                    }
                } else {
                    // Without sub-query support a container takes the same one-argument path as a
                    // Network.
                    return apihandle.deleteObjectAndSubElements(str);
                }
            } else {
                return apihandle.deleteObjectAndSubElements(str);
            }
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * Casts the handle to CommonAPI, so a handle that does not implement CommonAPI fails with
	 * ClassCastException, which is not caught here; unlike most methods this one takes no
	 * username.
	 */
	public Properties getPropertiesOfObject(String obj) throws RemoteException {
		try {
			return ((CommonAPI)apihandle).getPropertiesOfObject(obj);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * Also takes no username; the filter properties go straight to TopoAPI, and null is returned
	 * after a caught failure.
	 */
	public Vector getObjectNamesWithProps(Properties prop)
			throws RemoteException {
		try {
			return apihandle.getObjectNamesWithProps(prop);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * Uses the same CommonAPI cast as getPropertiesOfObject and returns null after a caught
	 * failure.
	 */
	public Vector getCompleteList() throws RemoteException {
		try {
			return ((CommonAPI)apihandle).getCompleteList();
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	/**
	 * The clone is used only to read "type", while entries are removed from props itself. For
	 * example, {type=Node, name=n1, IPType=v4, x=y} builds a Node named n1 with user property
	 * IPType=v4 and properties {type=Node, x=y}. props must contain "type"; without it getProperty
	 * returns null and equals throws NullPointerException, which is not caught.
	 */
	public String addObjectProperties(String username,Properties props, boolean flag,
			boolean isRefresh, boolean setPollStatus) throws RemoteException {
		Properties objProperties = (Properties)props.clone();
		try {
			if(objProperties.getProperty("type").equals("Network")){
				Network netObj = new Network();
				netObj.setName((String)props.remove("name"));
				if(props.containsKey("writeToSeedFile")) {
					// The writeToSeedFile value is stored under a user-property key wrapped in
					// angle brackets, not as an ordinary property.
					netObj.setUserProperty("<writeToSeedFile>",(String)props.remove("writeToSeedFile"));
				}
				netObj.setProperties(props);
				return apihandle.addObject(netObj, flag);
			}else if(objProperties.getProperty("type").equals("Node")){

				Node nodeObj = new Node();
				nodeObj.setName((String)props.remove("name"));
				if(props.containsKey("writeToSeedFile")) {
					nodeObj.setUserProperty("<writeToSeedFile>",(String)props.remove("writeToSeedFile"));
				}
				if(props.containsKey("IPType")) {
					nodeObj.setUserProperty("IPType",(String)props.remove("IPType"));
				}
				nodeObj.setProperties(props);
				// The booleans are passed to addNode in the order flag, setPollStatus, isRefresh,
				// which differs from the order of this method's parameters.
				return apihandle.addNode(nodeObj, flag, setPollStatus, isRefresh);

			}else {
				// Any other type goes through the one-argument addObject, and this branch always
				// returns null, even when the add succeeds.
				ManagedObject obj = new ManagedObject();
				obj.setName((String)props.remove("name"));
				obj.setProperties(props);
				apihandle.addObject(obj);
				return null;
			}
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public boolean updateObjectProperties(String username,Properties objProps) throws RemoteException {
		// "name" is removed before the remaining entries are applied, so only the other properties
		// are written; if there is no name, nothing is looked up and false is returned.
		String objName = (String)objProps.remove("name");
		ManagedObject moobj = null;
		if(objName!=null) {
			try {
				moobj = apihandle.getByName(objName);
				// If getByName returns null, the NullPointerException here is caught by the
				// generic handler below and the method returns false.
				moobj.setProperties(objProps);
				return apihandle.updateObject(moobj);
			} catch (AccessDeniedException e) {
				// An AccessDeniedException is printed instead of logged, and the method still
				// falls through to return false.
				e.printStackTrace();
			} catch (Exception e) {
				NmsLogMgr.TOPOERR.fail("Exception in ThinTopoAPIImpl",e);
			}
		}
		return false;
	}

	/**
	 * The looked-up object is passed to deleteObject without a null check; any exception,
	 * including one from a missing name, is logged to TOPOERR and gives false.
	 */
	public boolean deleteObject(String username,String objName, boolean flag)
			throws RemoteException {
		try
		{
			ManagedObject obj = apihandle.getByName(objName);
			return apihandle.deleteObject(obj,flag);
		}catch (Exception e) {
			NmsLogMgr.TOPOERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;
	}

	/**
	 * Networks and Nodes are changed through setManagedAll, and any other type through setManaged
	 * by name. True is returned whenever no exception occurs, and clientname is not passed on.
	 */
	public boolean setManaged(String username,String name, boolean flag, String clientname)
			throws RemoteException {
		try {
			ManagedObject moobj = apihandle.getByName(name);
			if(moobj == null) {
				NmsLogMgr.TOPOERR.fail("No such object present for Managing.:"+name,null);
				return false;
			} else if(moobj instanceof Network){
				apihandle.setManagedAll((Network)moobj,flag);
			} else if(moobj instanceof Node){
				apihandle.setManagedAll((Node)moobj,flag);
			} else {
				apihandle.setManaged(name,flag);
			}
			return true;
		}catch (Exception e) {
			NmsLogMgr.TOPOERR.fail("Exception in ThinTopoAPIImpl",e);
		}

		return false;
	}

	/**
	 * Uses checkOut rather than getByName before the change; the two false flags go to
	 * updateObject as given, and any exception, including a null from checkOut, gives false.
	 */
	public boolean removeUserProperty(String username,String poname, String property)
			throws RemoteException {
		try {
			ManagedObject mo = apihandle.checkOut(poname);
			mo.removeUserProperty(property);
			return apihandle.updateObject(mo,false,false);
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail("Problem in removing userProperty to "+poname,e);
		}
		return false;
	}

	/**
	 * Same flow as removeUserProperty, but it sets the property instead; an existing value under
	 * the same key is overwritten by setUserProperty.
	 */
	public boolean addUserProperty(String username,String poname, String property, String value)
			throws RemoteException {
		try {
			ManagedObject mo = apihandle.checkOut(poname);
			mo.setUserProperty(property, value);
			return apihandle.updateObject(mo,false,false);
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail("Problem in adding userProperty to "+poname,e);
		}
		return false;
	}

	public boolean refreshObject(String username,String name, Properties newRefreshProps)
			throws RemoteException
	{
		try {
			// The cast requires the named object to be a Node; any other type raises
			// ClassCastException, which is caught below and gives false.
			Node moobj = (Node)apihandle.getByName(name);
			if(moobj == null) {
				NmsLogMgr.TOPOERR.fail("No such object present for refreshing.:"+name,null);
				return false;
			}	
			else {
				Properties prop = moobj.getProperties();
				// Only netmask and snmpport are copied. Properties rejects null values, so if
				// newRefreshProps lacks either key, put throws NullPointerException and the method
				// returns false.
				prop.put("netmask",newRefreshProps.getProperty("netmask"));
				prop.put("snmpport",newRefreshProps.getProperty("snmpport"));
				moobj.setProperties(prop);
				return apihandle.refreshObject(moobj);
			}
		}catch (Exception e) {
			NmsLogMgr.TOPOERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return false;

	}

	/**
	 * Returns null after a caught failure; the method below declares ClassNotFoundException, so
	 * that exception is passed on to the remote caller instead.
	 */
	public String[] getMOClassHierarchy(String username,String className)
			throws RemoteException {

		try {
			return apihandle.getMOClassHierarchy(className);
		} catch (NmsStorageException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		} catch (UserTransactionException e) {
			NmsLogMgr.MAPERR.fail("Exception in ThinTopoAPIImpl",e);
		}
		return null;
	}

	public String[] getMOHierarchyForClass(String username,String className) throws RemoteException, ClassNotFoundException {
		return apihandle.getMOHierarchyForClass(className);
	}
}
