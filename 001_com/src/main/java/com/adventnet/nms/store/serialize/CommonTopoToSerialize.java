package com.adventnet.nms.store.serialize;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.topodb.CommonTopoAPI;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the topology's managed objects in a file of the state directory (state/TopoDB.ser) when
 * the server runs without a database. Group memberships live in the objects themselves.
 */
public class CommonTopoToSerialize implements PersistenceAPI {
    private SerializeHashtable objects;
    private Vector keys = new Vector();

    public CommonTopoToSerialize() {
        objects = new SerializeHashtable("TopoDB");
    }

    public synchronized void addObject(Object obj) throws NmsStorageException, UserTransactionException {
        allKeys();
        String key = ((DBInterface) obj).getKey();
        objects.put(key, obj);
        if (!keys.contains(key)) {
            keys.addElement(key);
        }
        objects.put("\tkeys", keys);
    }

    public synchronized void updateObject(Object obj) throws NmsStorageException, UserTransactionException {
        objects.put(((DBInterface) obj).getKey(), obj);
    }

    public synchronized void deleteObject(Object obj) throws NmsStorageException, UserTransactionException {
        allKeys();
        String key = ((DBInterface) obj).getKey();
        objects.remove(key);
        keys.removeElement(key);
        objects.put("\tkeys", keys);
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException {
        return (key == null || key.startsWith("\t")) ? null : objects.get(key);
    }

    private synchronized Vector allKeys() {
        Vector stored = (Vector) objects.get("\tkeys");
        if (stored != null) {
            keys = stored;
        }
        return (Vector) keys.clone();
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException {
        Vector names = new Vector();
        Vector all = allKeys();
        for (int i = 0; i < all.size(); i++) {
            DBInterface obj = (DBInterface) objects.get((String) all.elementAt(i));
            if (obj != null && matches(obj.getProperties(), props)) {
                names.addElement(all.elementAt(i));
            }
        }
        return names;
    }

    private static boolean matches(Properties own, Properties wanted) {
        for (Enumeration e = wanted.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (!wanted.get(name).equals(own.get(name))) {
                return false;
            }
        }
        return true;
    }

    /** The objects are searched one by one in memory: no fast filtering. */
    public boolean canYouDoThisFilteringFast(Properties props) {
        return false;
    }

    public boolean isAnyManagedObjectPresent() {
        return !allKeys().isEmpty();
    }

    public void saveState() {
        objects.saveState();
    }

    private ManagedObject object(CommonTopoAPI api, String key) throws NmsStorageException, UserTransactionException {
        return (ManagedObject) api.getObject(key);
    }

    public String[] getGroupNamesOfMO(String moKey) throws NmsStorageException, UserTransactionException {
        ManagedObject mo = (ManagedObject) getObject(moKey);
        return (mo == null || mo.getGroupNames() == null) ? new String[0] : mo.getGroupNames();
    }

    public Vector getMembersOfGroup(String groupName) throws NmsStorageException, UserTransactionException {
        ManagedObject group = (ManagedObject) getObject(groupName);
        Vector members = new Vector();
        if (group != null && group.getGroupMembers() != null) {
            String[] m = group.getGroupMembers();
            for (int i = 0; i < m.length; i++) {
                members.addElement(m[i]);
            }
        }
        return members;
    }

    public boolean setGroupsForMO(CommonTopoAPI api, String moKey, String[] groups, boolean append) throws NmsStorageException, UserTransactionException {
        ManagedObject mo = object(api, moKey);
        if (mo == null) {
            return false;
        }
        if (!append && mo.getGroupNames() != null) {
            String[] old = mo.getGroupNames();
            for (int i = 0; i < old.length; i++) {
                ManagedObject group = object(api, old[i]);
                if (group != null) {
                    group.removeGroupMembers(new String[] {moKey});
                    api.updateObject(group);
                }
            }
            mo.setGroupNames(new String[0]);
        }
        for (int i = 0; i < groups.length; i++) {
            ManagedObject group = object(api, groups[i]);
            if (group != null) {
                group.addGroupMembers(new String[] {moKey});
                api.updateObject(group);
            }
        }
        Vector names = new Vector();
        String[] current = mo.getGroupNames();
        for (int i = 0; current != null && i < current.length; i++) {
            names.addElement(current[i]);
        }
        for (int i = 0; i < groups.length; i++) {
            if (!names.contains(groups[i])) {
                names.addElement(groups[i]);
            }
        }
        String[] all = new String[names.size()];
        names.copyInto(all);
        mo.setGroupNames(all);
        api.updateObject(mo);
        return true;
    }

    public boolean setGroupForMembers(CommonTopoAPI api, String[] members, String groupName) throws NmsStorageException, UserTransactionException {
        for (int i = 0; i < members.length; i++) {
            setGroupsForMO(api, members[i], new String[] {groupName}, true);
        }
        return true;
    }

    public boolean removeMOFromGroup(CommonTopoAPI api, String[] members, String groupName) throws NmsStorageException, UserTransactionException {
        ManagedObject group = object(api, groupName);
        if (group == null) {
            return false;
        }
        group.removeGroupMembers(members);
        api.updateObject(group);
        for (int i = 0; i < members.length; i++) {
            ManagedObject mo = object(api, members[i]);
            if (mo != null) {
                mo.removeGroupNames(new String[] {groupName});
                api.updateObject(mo);
            }
        }
        return true;
    }
}
