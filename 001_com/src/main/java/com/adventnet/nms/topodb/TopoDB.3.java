package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *  Implementation of the TopoAPI.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {
    /**
     * These fields are transient, so they are null in a deserialized copy of this object.
     */
    private transient DBVector interfaces = null;
    /**
     * Keyed by "IF-" plus the interface's real key; each value is the interface status as a
     * string.
     */
    transient DBHashtable childrenStatus = null;

    transient CommonTopoAPI comapi;
    transient DBHashtable specialKeyTable = null;

    /**
     * Moves an interface's index entries from previous's address to next's: the interfaces list,
     * the "IF-" status entry and the special key. The status is stored as a decimal string; for
     * example, status 5 becomes "5".
     */
    void updateInterfaceIP(TopoObject previous, TopoObject next) throws UserTransactionException, NmsStorageException {

        try {
            interfaces.removeElement(getRealKey(previous.getIpAddress(), previous.getDomainName(), ((ManagedObject) previous).getOwnerName()));
            interfaces.addElement(getRealKey(next.getIpAddress(), next.getDomainName(), ((ManagedObject) next).getOwnerName()));

            childrenStatus.remove("IF-" + getRealKey(previous.getIpAddress(), previous.getDomainName()));
            childrenStatus.put("IF-" + getRealKey(next.getIpAddress(), next.getDomainName()), (new Integer(((ManagedObject) next).getStatus())).toString());

            // specialKeyTable keys carry the owner name between the real name and "Special",
            // except when both objects have no owner.
            if (((ManagedObject) previous).getOwnerName() == null && ((ManagedObject) next).getOwnerName() == null) {
                specialKeyTable.remove(getRealKey(previous.getIpAddress(), previous.getDomainName()) + "Special");
                specialKeyTable.put(getRealKey(next.getIpAddress(), next.getDomainName()) + "Special",
                        ((DBInterface) next).getKey());
            } else {
                specialKeyTable.remove(getRealKey(previous.getIpAddress(), previous.getDomainName()) + (((ManagedObject) previous).getOwnerName()) + "Special");
                specialKeyTable.put(getRealKey(next.getIpAddress(), next.getDomainName()) + (((ManagedObject) next).getOwnerName()) + "Special",
                        ((DBInterface) next).getKey());
            }
        } catch (UserTransactionException ute) {
            // Rethrown unchanged so the generic catch below does not wrap it into
            // NmsStorageException.
            throw (ute);
        } catch (NmsStorageException nse) {
            throw (nse);
        } catch (Exception e) {
            throw new NmsStorageException(e.toString(), e);
        }
    }

    /**
     * Diffs the member lists of two versions of a group. Entries found only in currMO are sent
     * with "delete" against currMO, and entries only in prevMO with "add" against prevMO. So
     * prevMO is the state being applied and currMO the one being left; swapping the arguments
     * inverts every change.
     */
    private void updateGroupChildren(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currChildren = currMO.getGroupMembers();
        String[] prevChildren = prevMO.getGroupMembers();
        Vector currVec = null;
        Vector prevVec = null;
        if (currChildren != null && currChildren.length > 0) {
            currVec = new Vector(Arrays.asList(currChildren));
        }
        if (prevChildren != null && prevChildren.length > 0) {
            prevVec = new Vector(Arrays.asList(prevChildren));
        }
        if (currVec == null && prevVec == null) {
            return;
        }

        // When one side has no members, every member of the other side is handled. For example,
        // prev {a, b} with curr empty adds a and b to prevMO.
        if (currVec == null) {
            if (prevVec.size() > 0) {
                updateGroupNames(prevVec, prevMO, "add");
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                updateGroupNames(currVec, currMO, "delete");
            }
            return;
        }

        // Members only in currMO
        Vector diffVector = new Vector();
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        updateGroupNames(diffVector, currMO, "delete");

        // Members only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        updateGroupNames(diffVector, prevMO, "add");
    }

    /**
     * Applies op to each child key, with mo as the group. A key that is null or names no object is
     * dropped from mo's members instead of failing the whole update.
     */
    private void updateGroupNames(Vector children, ManagedObject mo, String op) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ManagedObject child = null;
            String[] parentKeys = new String[1];
            parentKeys[0] = mo.getKey();
            String childKey = (String) children.elementAt(i);

            try {
                // The child stays locked while its group links change. Finally releases it on
                // every path, including continue and exceptions.
                child = checkOut(childKey, getLockTimeout());
                if (child == null || childKey == null) {
                    mo.removeGroupMembers(new String[]{childKey});
                    continue;
                }
                // When setGroupsForMO refuses the child, its key is also dropped from mo, so mo's
                // member list matches the child's group names.
                if (op.equalsIgnoreCase("add")) {
                    if (!comapi.setGroupsForMO(childKey, parentKeys, true)) {
                        mo.removeGroupMembers(new String[]{childKey});
                    }
                } else {
                    String[] child1 = new String[1];
                    child1[0] = childKey;
                    comapi.removeMOFromGroup(child1, mo.getKey());
                }
                unlock(child);
            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                // Other failures are wrapped with the child key appended to the message, to show
                // which child failed.
                throw new NmsStorageException(e.toString() + childKey, e);
            } finally {
                unlock(child);
            }
        }
    }

    private void updateGroupParent(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currp = currMO.getGroupNames();
        String[] prevp = prevMO.getGroupNames();
        Vector currVec = null;
        Vector prevVec = null;
        if (currp != null && currp.length > 0) {
            currVec = new Vector(Arrays.asList(currp));
        }
        if (prevp != null && prevp.length > 0) {
            prevVec = new Vector(Arrays.asList(prevp));
        }
        if (currVec == null && prevVec == null) {
            return;
        }

        if (currVec == null) {
            if (prevVec.size() > 0) {
                updateGroupMembers(prevVec, prevMO, "add");
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                updateGroupMembers(currVec, currMO, "delete");
            }
            return;
        }

        // Groups only in currMO
        Vector diffVector = new Vector();
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        updateGroupMembers(diffVector, currMO, "delete");

        // Groups only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        updateGroupMembers(diffVector, prevMO, "add");
    }

    /**
     * Mirror of updateGroupNames for the groups mo belongs to. Null keys are skipped. A parent
     * that is a group gets mo's key added or removed and is written back before the membership
     * call.
     */
    private void updateGroupMembers(Vector parents, ManagedObject mo, String op) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (parents == null) {
            return;
        }
        for (int i = 0; i < parents.size(); i++) {
            ManagedObject parent = null;
            String[] childkeys = new String[1];
            childkeys[0] = mo.getKey();
            String parentKey = (String) parents.elementAt(i);
            if (parentKey == null) {
                continue;
            }

            try {
                parent = checkOut(parentKey, getLockTimeout());

                if (parent != null && parent.getIsGroup()) {
                    if (op.equalsIgnoreCase("add")) {
                        parent.addGroupMembers(childkeys);
                    } else {
                        parent.removeGroupMembers(childkeys);
                    }
                    ((CommonDBStore) comapi).updateObject(parent);
                }
                if (op.equalsIgnoreCase("add")) {
                    // If the membership link cannot be set, parentKey is removed from mo's group
                    // names so both sides stay consistent.
                    if (!comapi.setGroupForMembers(childkeys, parentKey)) {
                        mo.removeGroupNames(new String[]{parentKey});
                    }
                } else {
                    comapi.removeMOFromGroup(childkeys, parentKey);
                }
            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                throw new NmsStorageException(e.toString() + parentKey, e);
            } finally {
                unlock(parent);
            }
        }
    }

    /**
     * Same diff as updateGroupChildren, over container children. Children only in currMO get a
     * null parent key, and children only in prevMO get prevMO's key.
     */
    private void updateContainerChildren(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currChildren = currMO.getChildrenKeys();
        String[] prevChildren = prevMO.getChildrenKeys();
        Vector currVec = null;
        Vector prevVec = null;
        if (currChildren != null && currChildren.length > 0) {
            currVec = new Vector(Arrays.asList(currChildren));
        }
        if (prevChildren != null && prevChildren.length > 0) {
            prevVec = new Vector(Arrays.asList(prevChildren));
        }
        if (currVec == null && prevVec == null) {
            return;
        }

        if (currVec == null) {
            if (prevVec.size() > 0) {
                updateParentKeys(prevVec, prevMO);
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                updateParentKeys(currVec, null);
            }
            return;
        }

        // Children only in currMO
        Vector diffVector = new Vector();
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        updateParentKeys(diffVector, null);
        // Children only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        updateParentKeys(diffVector, prevMO);
    }

    /**
     * Sets parentKey on each child and writes it back; with a null parent the children are
     * detached. Keys that cannot be checked out are collected and, when a parent is given, removed
     * from its children list after the loop.
     */
    private void updateParentKeys(Vector children, ManagedObject parent) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String parentKey = null;
        if (parent != null) {
            parentKey = parent.getKey();
        }
        if (children == null) {
            return;
        }
        Vector tempVec = new Vector();
        for (int i = 0; i < children.size(); i++) {
            ManagedObject child = null;
            String childKey = null;
            try {
                childKey = (String) children.elementAt(i);
                child = checkOut(childKey, getLockTimeout());
                if (child == null) {
                    tempVec.addElement(childKey);
                    continue;
                }

                child.setParentKey(parentKey);
                ((CommonDBStore) comapi).updateObject(child);

            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                throw new NmsStorageException(e.toString() + childKey, e);
            } finally {
                unlock(child);
            }
        }
        if (tempVec.size() > 0) {
            String[] tempChildren = new String[tempVec.size()];
            tempVec.copyInto(tempChildren);
            if (parent != null) {
                parent.removeChildrenKeys(tempChildren);
            }
        }
    }

    /**
     * Moves prevMo's key from the container named by currMo to the container named by prevMo.
     * Returns early when neither has a parent or both name the same one.
     */
    private void updateContainerParent(ManagedObject prevMo, ManagedObject currMo) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (currMo.getParentKey() == null && prevMo.getParentKey() == null) {
            return;
        }
        if (currMo.getParentKey() != null && currMo.getParentKey().equals(prevMo.getParentKey())) {
            return;
        }

        // prevParent holds the parent named by currMo, and currParent holds the one named by
        // prevMo. Both are unlocked again in finally.
        ManagedObject prevParent = null;
        ManagedObject currParent = null;
        try {
            String[] prevKeys = new String[1];
            prevKeys[0] = prevMo.getKey();
            // Only parents held in memory are edited, and only in memory. For any other parent,
            // checkForLock is called on its key instead.
            if (((CommonDBStore) comapi).isObjectInMemory(currMo.getParentKey())) {
                prevParent = checkOut(currMo.getParentKey(), getLockTimeout());
                if (prevParent != null) {
                    prevParent.removeChildrenKeys(prevKeys);
                    comapi.updateObjectInMemoryOnly(prevParent);
                }
                unlock(prevParent);
            } else {
                checkForLock(currMo.getParentKey());
            }
            if (prevMo.getParentKey() != null && ((CommonDBStore) comapi).isObjectInMemory(prevMo.getParentKey())) {
                currParent = checkOut(prevMo.getParentKey(), getLockTimeout());
                // A parent that is missing or is not a container cannot take the child, so prevMo
                // is left without a parent key.
                if (currParent != null && currParent.getIsContainer()) {
                    currParent.addChildrenKeys(prevKeys);
                    comapi.updateObjectInMemoryOnly(currParent);
                } else {
                    prevMo.setParentKey(null);
                }
                unlock(currParent);
            } else {
                // A parent key that names no managed object is cleared before any lock check is
                // made on it.
                if (prevMo.getParentKey() != null && !isManagedObjectPresent(prevMo.getParentKey())) {
                    prevMo.setParentKey(null);
                }
                if (prevMo.getParentKey() != null) {
                    checkForLock(prevMo.getParentKey());
                }
            }
        } catch (NmsStorageException nse) {
            throw (nse);
        } catch (UserTransactionException ute) {
            throw (ute);
        } catch (Exception e) {
            throw new NmsStorageException(e.toString(), e);
        } finally {
            unlock(prevParent);
            unlock(currParent);
        }
    }

    /**
     * Handles an interface or node whose address is new or has changed, and returns true when it
     * made changes. An address containing ':' (IPv6 notation) or an unchanged address returns
     * false at once.
     */
    private boolean doDHCPProcessing(TopoObject currObj, TopoObject prevObj) throws NmsStorageException, UserTransactionException {
        if (currObj.getIpAddress().indexOf(":") != -1) {
            return false;
        }

        boolean isSame = false;
        if (prevObj != null) {
            NmsLogMgr.TOPOUSER.log("DHCP : oldObj Key = " + ((ManagedObject) prevObj).getKey() + ", IP = " + prevObj.getIpAddress(), 4);
            if (currObj.getIpAddress().equals(prevObj.getIpAddress())) {
                isSame = true;
            }
        }

        NmsLogMgr.TOPOUSER.log("DHCP : newObj Key = " + ((ManagedObject) currObj).getKey() + ", IP = " + currObj.getIpAddress(), 4);
        if (isSame) {
            return false;
        }

        // Looks up other nodes or interfaces already using the new address. Any other object type
        // gets an empty list.
        Properties erecord = new Properties();
        erecord.put("ipAddress", currObj.getIpAddress());
        Vector vect = new Vector();
        if (currObj instanceof Node) {
            vect = getNodeNamesWithProps(erecord);
        } else if (currObj instanceof IpAddress) {
            vect = getInterfaceNamesWithProps(erecord);
        }

        // When no other object holds the address, a new object needs nothing, a moved interface
        // has its index keys moved, and a moved node only raises an event.
        if (vect.size() == 0) {
            if (prevObj == null) {
                return false; //no change
            } else if (prevObj instanceof IpAddress) {
                interfaces.removeElement(getRealKey(prevObj.getIpAddress(), prevObj.getDomainName(), ((ManagedObject) prevObj).getOwnerName()));
                interfaces.addElement(getRealKey(currObj.getIpAddress(), currObj.getDomainName(), ((ManagedObject) currObj).getOwnerName()));
                if (((ManagedObject) prevObj).getOwnerName() == null && ((ManagedObject) currObj).getOwnerName() == null) {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + "Special");
                    specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special",
                            ((DBInterface) currObj).getKey());
                } else {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + (((ManagedObject) prevObj).getOwnerName()) + "Special");
                    specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special",
                            ((DBInterface) currObj).getKey());
                }

                // Event failures are ignored so the method still reports the change it already
                // made.
                try {
                    genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
                } catch (Exception e) {
                }
                return true; // changes were made. all done.
            } else if (prevObj instanceof Node) {
                try {
                    genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);

                } catch (Exception e) {
                }
                return true; // changes were made. all done.
            }
        }

        // we have to change any managed objects with the same IP address to have a 0.0.0.0 IP address.
        for (java.util.Enumeration be = vect.elements(); be.hasMoreElements();) {
            String currBe = (String) be.nextElement();
            if (currObj instanceof Node) {
                try {
                    doDHCPNodeCleanup(currBe, getRealKey(currObj.getIpAddress(), ((ManagedObject) currObj).getOwnerName()), currObj.getDomainName());
                } catch (NmsStorageException nse) {
                    throw (nse);
                } catch (UserTransactionException ute) {
                    throw (ute);
                } catch (Exception e) {
                    com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from doDHCPNodeCleanup for ") + currBe, e);
                }

            } else if (currObj instanceof IpAddress) {
                try {
                    IpAddress obj = null;
                    if (((ManagedObject) currObj).getOwnerName() == null) {
                        obj = getInterface(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()));
                    } else {
                        obj = getInterface(currObj.getIpAddress() + ((ManagedObject) currObj).getOwnerName());
                    }
                    if (obj != null) {
                        genEvent("DHCP : Changed IpAddress from " + ((TopoObject) obj).getIpAddress() + "to 0.0.0.0", obj);
                        ((TopoObject) obj).setIpAddress("0.0.0.0");
                        ((ManagedObject) obj).setDisplayName("0.0.0.0");
                        setManaged(obj, false);
                    }
                } catch (NmsStorageException nse) {
                    throw (nse);
                } catch (UserTransactionException ute) {
                    throw (ute);
                } catch (Exception e) {
                    com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in doDHCPProcessing for ") + currObj, e);
                    e.printStackTrace();
                }
            }
        }

        // Reached with no previous object only when the new address is already in use. A new
        // interface is then taken out of the interfaces list and specialKeyTable.
        if (prevObj == null) {
            if (currObj instanceof IpAddress) {
                interfaces.removeElement(getRealKey(currObj.getIpAddress(), currObj.getDomainName(), ((ManagedObject) currObj).getOwnerName()));

                if (((ManagedObject) currObj).getOwnerName() == null) {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special");
                } else {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special");
                }
            }
        } else if (currObj instanceof IpAddress) {
            if (((ManagedObject) prevObj).getOwnerName() == null && ((ManagedObject) currObj).getOwnerName() == null) {
                specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + "Special");
                specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special",
                        ((DBInterface) currObj).getKey());
            } else {
                specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + (((ManagedObject) prevObj).getOwnerName()) + "Special");
                specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special",
                        ((DBInterface) currObj).getKey());
            }

            try {
                genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
            } catch (Exception e) {
            }
        } else if (prevObj instanceof Node) {
            try {
                genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
            } catch (Exception e) {
            }
        }
        return true;
    }

    private void doDHCPNodeCleanup(String currBeName, String currBeIpAddr, String domainName) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        Node currBeNode = getNode(currBeName);
        if (currBeNode == null) {
            return;
        }
        Vector currBeIPV4s = currBeNode.getIpaddrs();
        // remove the ip address from the ip address list of this node
        currBeIPV4s.removeElement(com.adventnet.nms.util.NetWatchUtil.getRealName(currBeIpAddr, domainName));
        currBeNode.setIpaddrs(currBeIPV4s);
        // A key holding a tab is reduced with getPartialKey before it is compared with the node's
        // plain address.
        if (currBeIpAddr.indexOf("\t") >= 0) {
            currBeIpAddr = getPartialKey(currBeIpAddr);
        }
        if (((TopoObject) currBeNode).getIpAddress().equals(currBeIpAddr))
        {
            try {
                genEvent("DHCP : Changed IpAddress from " + ((TopoObject) currBeNode).getIpAddress() + "to 0.0.0.0", (TopoObject) currBeNode);
            } catch (Exception e) {
            }
            ((TopoObject) currBeNode).setIpAddress("0.0.0.0");
            ((ManagedObject) currBeNode).setDisplayName("0.0.0.0");
            setManaged(currBeNode, false);
        }
    }

    /**
     * Releases the address held by an interface or node. Objects of other types are left
     * unchanged.
     */
    void doDHCPCleanup(TopoObject newObj) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (newObj instanceof IpAddress) {
            IpAddress iface = (IpAddress) newObj;
            // 1. clean up the interface
            doDHCPInterfaceCleanup(iface);
            // 2. the ip address in the parents record is set to 0.0.0.0, and status switched off.
            doDHCPNodeCleanup(iface.getParentNode(), getRealKey(iface.getIpAddress(), iface.getOwnerName()), iface.getDomainName());
        }//if this is IpAdress
        // is this is the node, clean up the interfaces
        else if (newObj instanceof Node) {
            // The interfaces are cleaned while the node's address list is still populated. The
            // list is replaced with an empty one only afterwards.
            Vector ipAddresses = ((Node) newObj).getIpaddrs();
            for (int i = 0; i < ipAddresses.size(); i++) {
                IpAddress currObj = getInterface((String) ipAddresses.elementAt(i));
                if (currObj != null) {
                    doDHCPInterfaceCleanup(currObj);
                }
            }
            try {
                genEvent("DHCP : Changed IpAddress from " + newObj.getIpAddress() + "to 0.0.0.0", newObj);
            } catch (Exception e) {
            }
            newObj.setIpAddress("0.0.0.0");
            ((ManagedObject) newObj).setDisplayName("0.0.0.0");
            ((Node) newObj).setIpaddrs(new Vector());
            setManaged((ManagedObject) newObj, false);

        }
    }

}
