package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote topology interface exported over RMI. The store handles and lock table are transient, so
 * a deserialized copy holds none of them.
 */
public class TopoDB extends UnicastRemoteObject
	implements TopoAPI, Serializable {

	private transient DBVector dbObjects = null;
	private transient DBVector interfaces = null;
	private transient DBVector nodes = null;
	private transient DBVector networks = null;
	transient DBHashtable childrenStatus= null;
	transient CommonTopoAPI comapi;
	transient DBHashtable specialKeyTable = null;
	transient CommonLockTable comlock;
	BulkOperationsHandler bulkhandler;


	public void updateNetworkChildrenList(String networkkey,
		IpAddress ifc, Node node) throws RemoteException,
		NmsStorageException,UserTransactionException {
		if (networkkey == null)
			return;
		Network networkobj = null;
		try {
			// A timeout here is logged and the update is skipped. Only storage and transaction
			// errors reach the caller.
			networkobj = (Network) checkOut(networkkey, getLockTimeout());
			if (networkobj == null)
				return;

			if (ifc != null){
				String realName = getRealKey(ifc.getIpAddress(),
						ifc.getDomainName(),ifc.getOwnerName());

				// Network membership is kept under the real key built from address, domain and
				// owner.
				if (networkobj.getIpaddrs().contains(realName)) {
					networkobj.getIpaddrs().removeElement(realName);
				}
				comapi.updateNetworkIfcList(networkobj);
			}

			if (node != null) {
				if (networkobj.getNodes().contains(node.getKey()))
					networkobj.getNodes().removeElement(node.getKey());
				comapi.updateNetworkNodeList(networkobj);
			}
			unlock(networkobj);
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the network object in updateNetwork children list ")+networkkey+" "+te, null);
			return;
		} catch (NmsStorageException nse) {
			throw nse;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updateNetwork children list "), e);
			return;
		} finally {
			unlock(networkobj);
		}
	}

	public ManagedObject lockAndUpdateObjectProp(String key,
			Properties p, boolean ismappertiesSet)
				throws RemoteException, NmsStorageException,
					UserTransactionException {
		ManagedObject tmp = null;
		try {
			// A null result means no object exists for the key. Timeouts, access denials and other
			// non-storage errors are logged and yield null.
			tmp = checkOut(key, getLockTimeout());

			if (tmp == null)
				return null;
			tmp.setProperties(p);
			updateObject(tmp, ismappertiesSet, true);
			return tmp;
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdate Object Properties ")+key+" "+te,null);
		} catch (AccessDeniedException ae) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdate Object Properties ")+key+" "+ae,null);
		} catch (NmsStorageException ne) {
			throw ne;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdate Object Properties "),e);
		} finally {
			// The finally block releases the lock on every path, including success.
			unlock(tmp);
		}
		return null;
	}

	// similar to above but takes a ManagedObject and works more like lock.
	public ManagedObject lockAndUpdateObjectProp(
			ManagedObject moreq, boolean ismappertiesSet) 
				throws RemoteException, NmsStorageException,
					UserTransactionException {
		if(moreq == null) {
			return null;
		}
		ManagedObject tmp = moreq;
		try {
			// tmp starts as moreq so the catch blocks can still log a key when lock throws.
			tmp = lock(moreq, 3, getLockTimeout());

			if (tmp == null) {
				return null;
			}

			updateObject(tmp, ismappertiesSet, true);
			return tmp;
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdateObjectProp ")+tmp.getKey()+" "+te,null);
		} catch (AccessDeniedException ae) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdateObjectProp ")+tmp.getKey()+" "+ae,null);
		} catch (NmsStorageException ne) {
			throw ne;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdateObjectProp "),e);
		} finally {
			unlock(tmp);
		}
		return null;
	}

public boolean isInterfacePresent(String ifc)
    throws NmsStorageException,UserTransactionException {

    // A null name is reported as absent. Interfaces are listed by their real name, not by object
    // key.
    if(ifc!=null && interfaces.contains(ifc)) {
	return true;
    }
    else {
	return false;
    }
}

	public boolean isNodePresent(String nodeName)
    throws NmsStorageException,UserTransactionException {

    if(nodeName!=null && nodes.contains(nodeName)) {
	return true;
    }
    else {
	return false;
    }
}

	 
	public boolean registerNotificationFilter(TopoNotificationFilter filter) 
			throws RemoteException {
		return DBServer.notreg.registerNotificationFilter(filter);
	}
	
	 
	public boolean unregisterNotificationFilter(TopoNotificationFilter filter) 
			throws RemoteException {
		return DBServer.notreg.unregisterNotificationFilter(filter);
	}

public boolean isManagedObjectPresent(String key)
    throws NmsStorageException,UserTransactionException {
    return  DBServer.comapi.comtorel.isManagedObjectPresent(key);
}
public String [] getMOClassHierarchy(String objName) throws RemoteException, 
	NmsStorageException, UserTransactionException {
	return comapi.getMOClassHierarchy(objName);
}

void updateGroupChildren (Object moo) throws NmsStorageException, UserTransactionException {
	if (!((ManagedObject)moo).getIsGroup())
		return;
	String children[] = ((ManagedObject)moo).getGroupMembers();
	try {
		// Members leave the group only when none of them is locked. Otherwise the timeout is
		// rethrown as NmsStorageException.
		if (checkForLock(children)) 
			comapi.removeMOFromGroup(children, ((ManagedObject)moo).getKey());
	}
	catch (NmsStorageException e) {
		throw e;
	}
	catch (UserTransactionException ue) {
		throw ue;
	}
	catch (Exception e) {
		throw new NmsStorageException(e.toString(), e);
	}
}
	
void updateContainerChildren(Object moo) throws NmsStorageException, UserTransactionException, RemoteException {
	if (!((ManagedObject)moo).getIsContainer())
		return;
	String children[] = ((ManagedObject)moo).getChildrenKeys();
	if (children != null) {
		// Each child is detached from this container in turn. A failure stops the loop, and
		// children already updated stay detached.
		for (int k = 0; k < children.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(children[k], getLockTimeout());
				if (tmp == null)
					continue;
				tmp.setParentKey(null);
				((CommonDBStore)comapi).updateObject(tmp);
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					children[k], e);
			}
			finally {
				unlock(tmp);
			}
		}
	}
}
	
void updateGroupParent(Object moo, String action) throws NmsStorageException, UserTransactionException, RemoteException {
	String parents[] = ((ManagedObject)moo).getGroupNames();
	if (parents == null)
		return;
	String key = ((ManagedObject)moo).getKey();
	String groups[] = new String[1];
	groups[0] = key;
	Vector vec = new Vector();
	if (action.equalsIgnoreCase("Add")) {
		for (int k = 0; k < parents.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(parents[k], getLockTimeout());
				if (tmp == null || !tmp.getIsGroup())
					continue;
				tmp.addGroupMembers(groups);
				((CommonDBStore)comapi).updateObject(tmp);
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					parents[k], e);
			}
			finally {
				unlock(tmp);
			}
			// Only parents that exist and are groups reach here, because the continue above skips
			// this line.
			vec.addElement(parents[k]);
		}
		// The object's group names are narrowed to the parents that accepted it. If none did, all
		// the listed parents are removed from it.
		if (vec.size() > 0) {
			String set[] = new String[vec.size()]; 
			vec.copyInto(set);
			((ManagedObject)moo).setGroupNames(set);
			comapi.setGroupsForMO(key, set, false);
		}
		else
			((ManagedObject)moo).removeGroupNames(parents);
	}
	else if (action.equalsIgnoreCase("Delete")) {
		for (int k = 0; k < parents.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(parents[k], getLockTimeout());
				if (tmp == null || !tmp.getIsGroup())
					continue;
				// The group object's member list is changed only if the store removal reports
				// success.
				if(comapi.removeMOFromGroup(groups, tmp.getKey())) {
					tmp.removeGroupMembers(groups);
					((CommonDBStore)comapi).updateObject(tmp);
				}
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					parents[k], e);
			}
			finally {
				unlock(tmp);
			}
		}
	}
}

void updateContainerParent(Object moo, String action) throws NmsStorageException, UserTransactionException, RemoteException {
	ManagedObject tmp= null;
	boolean updateContainer = false;
	String parentkey = ((ManagedObject)moo).getParentKey();
	String childkey = ((ManagedObject)moo).getKey();
	boolean isLock = false;
	if (parentkey != null) {
		try {
			if (((CommonDBStore)comapi).isObjectInMemory(parentkey)) {
				tmp = checkOut(parentkey, getLockTimeout());
				if (tmp != null && tmp.getIsContainer())
					isLock = true;
				else {
					((ManagedObject) moo).setParentKey(null);
					unlock(tmp);
				}
			}
			else {
				// A parent not in memory is looked up in the store, and a parent key that no
				// longer exists is dropped.
				if (!isManagedObjectPresent(parentkey))
					((ManagedObject)moo).setParentKey(null);
				// Waits out any current lock on the parent by taking and releasing it.
				checkForLock(parentkey);
			}
		}
		catch (NmsStorageException e) {
			throw e;
		}
		catch (UserTransactionException ue) {
			throw ue;
		}
		catch (Exception e) {
			throw new NmsStorageException(e.toString()+
				parentkey, e);
		}
		finally {
			unlock(tmp);
		}
	}
	if (isLock) {
		String containeds[] = tmp.getChildrenKeys(); 
		String setstring[] = null;
		// The else branch runs only for "Add" when the container has no child list or an empty
		// one; then the list becomes just this child.
		if (!action.equalsIgnoreCase("Add") || containeds != null && containeds.length != 0) {
			int append = -1;
			for (int k = 0; k < containeds.length; k++) {
				if (containeds[k].equals(childkey)) {
					append = k;
					break;
				}
			}
			// Add appends the child only if it is absent, and Delete drops it only if present. For
			// [a,b], adding c gives [a,b,c] and deleting b gives [a]. Anything else leaves the
			// list unchanged and nothing is written.
			if (append == -1 && action.equalsIgnoreCase("Add")) {
				setstring = new String[containeds.length+1];
				for (int k = 0; k < containeds.length; k++) 
					setstring[k] = containeds[k];
				setstring[containeds.length] = childkey;
				updateContainer = true;
			}
			else if (append != -1 && action.equalsIgnoreCase("Delete")) {
				setstring = new String[containeds.length-1];
				append = 0;
				for (int k = 0; k < containeds.length; k++) {
					if (!containeds[k].equals(childkey)) 
						setstring[append++] = containeds[k];
				}
				updateContainer = true;
			}
		}
		else {
			setstring = new String[1];
			setstring[0] = childkey;
			updateContainer = true;
		}
		if (updateContainer) {
			tmp.setChildrenKeys(setstring);
			// Only the in-memory copy of the container is changed here.
			comapi.updateObjectInMemoryOnly(tmp);
		}
		unlock(tmp);
	}	
}


/**
 * Returns true or throws. It throws on the first key held in the lock table, so callers act only
 * when no key is locked.
 */
boolean checkForLock(String arr[]) throws TimeoutException {
	boolean ret = true;
	for (int k = 0; k < arr.length; k++) 
		if (comlock.get(arr[k]) != null) 
			throw new TimeoutException(NmsUtil.GetString("object locked ")+arr[k]);
	return ret;
}


/**
 * A null key is a no-op. A lock failure or timeout surfaces as NmsStorageException.
 */
void checkForLock(String key) throws NmsStorageException {
	Object tmp = null;
if (key == null)
	return;

	try {
		LockableObject lobj = comlock.getLockObject(key);
		if (lobj != null)
			unlock(lobj.lock(3, getLockTimeout()), key);
	}
	catch (Exception e) {
		throw new NmsStorageException(e.toString(), e);
	}
}

public String [] getMOHierarchyForClass(String uniqueclass) throws RemoteException, ClassNotFoundException {
	return comapi.getMOHierarchyForClass(uniqueclass);
}

public String [] getLockedObjectKeys() throws RemoteException {
	Object tmp = null;
	// Returns null rather than an empty array when nothing is locked.
	if (comlock.size() == 0)
		return null;
	String set[] = new String[comlock.size()];
	int k = 0;
	for (Enumeration enu = (Enumeration) comlock.keys(); enu.hasMoreElements();) 
	 set[k++] = (String)enu.nextElement();
	return set;
}
	void clearObjectsFromCache() throws NmsStorageException, UserTransactionException {
		dbObjects.clearCache();
		interfaces.clearCache();
		nodes.clearCache();
		networks.clearCache();
		childrenStatus.clearCache();
	
	}
	void notifyClients(String type) throws NmsStorageException, UserTransactionException {
		// The local-interface flag is refreshed before clients learn of the bulk delete.
		updateIsLocalInterfacesDiscovered();
		CvcMaintainer.update("list",
					"BulkDelete",type,new Properties());	
	}

	void updateDBCache(ManagedObject tmp)
		throws NmsStorageException,UserTransactionException {
		if (tmp == null)
			return;
		// Every key goes into dbObjects, plus the list for its type. Interfaces are listed by real
		// name, and realname+"Special" maps back to the object's own key.
		dbObjects.addElement(tmp.getKey());
		if (tmp instanceof Node)
			nodes.addElement(tmp.getKey());
		else if (tmp instanceof IpAddress) { 
			String realkey = NetWatchUtil.getRealName(((IpAddress)tmp).getIpAddress(),((IpAddress)tmp).getDomainName());
			interfaces.addElement(realkey);
			specialKeyTable.put(realkey+"Special",((DBInterface)tmp).getKey());
		}
		else if (tmp instanceof Network)
			networks.addElement(tmp.getKey());
	}
public boolean deleteObjectAndSubElements(String key)
throws RemoteException,NmsStorageException,UserTransactionException {

int slaveobjcount = 0 ;	
try {
	ManagedObject tmp = (ManagedObject) ((CommonDBStore)comapi).getObject(key);
	if (tmp == null)
		return false;
else if (!(tmp instanceof ContainerInterface) && !tmp.getIsContainer() && !(tmp instanceof Network) && !(tmp instanceof GroupInterface) && !tmp.getIsGroup()) 
	return deleteObject(lock(tmp, 3, getLockTimeout()), true, true);

	tmp = lock(tmp, 3, getLockTimeout());
	boolean deleted;
	try {
		// The object stays locked for the whole bulk delete and is released even if the delete
		// fails.
		deleted = bulkhandler.deleteObjectAndSubElements(tmp);
	}
	finally {
		unlock(tmp);
	}
	// After a bulk delete the cached key lists may name deleted objects, so they are cleared
	// before clients are told.
	clearObjectsFromCache();
	notifyClients(key);
	return deleted;
}
catch(NmsStorageException nse) {
	throw nse;
} 
catch (UserTransactionException ue) {
	throw ue;
} 
catch (RemoteException re) {
	throw re;
}
catch (Exception e) {
	// Other failures are only printed, and the method then reports false.
	e.printStackTrace();
}
return false;
}

/**
   deletes the objects that matches the given filters.
   @param classtobedeleted the fully qualified back end class name that should be deleted.
   @param filters the Properties containing the attributes of the objects that should be deleted.
*/   
public void deleteObjects(String classtobedeleted,Properties filters)
throws RemoteException,NmsStorageException,UserTransactionException {
   // When the store keeps data in encrypted form, the filters are first rewritten for that format.
   if(NmsUtil.isStoreEncryptedFormat()) {
       filters = changeMatchCriteriaForEncryptSupport(filters);
   }
   bulkhandler.deleteObjects(classtobedeleted,filters);
   clearObjectsFromCache(); 
   // No single key applies to a filtered delete, so the literal string "null" is sent.
   notifyClients("null");
}

}
