package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.topodb.CommonTopoAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the topology's managed objects in the database. Each class of the topodb module has a
 * RelationalObject that writes its tables; the class of every stored object is recorded in
 * ObjectTypes. Group memberships are rows of GroupTable. Keys are "name" or "name\towner".
 */
public class CommonTopoToRelational implements PersistenceAPI {
    public RelationalAPI relapi;
    /** simple class name -> RelationalObject */
    private Hashtable relobjects = new Hashtable();
    /** simple class name -> full class name */
    private Hashtable fullClassNames = new Hashtable();
    private NameToClassName nameToClass;

    public CommonTopoToRelational() throws NmsStorageException {
        relapi = NmsUtil.relapi;
        nameToClass = new NameToClassName("TOPODB", relapi);
        Vector classes = RelationalUtil.getClassnamesBelongingToModule("topodb");
        if (classes == null) {
            throw new NmsStorageException(NmsUtil.GetString("No topodb module in DatabaseSchema.conf"), null);
        }
        for (int i = 0; i < classes.size(); i++) {
            String className = (String) classes.elementAt(i);
            String simple = simpleName(className);
            try {
                RelationalObject ro = (RelationalObject) Class.forName(RelationalUtil.getRelationalObjectNameForClass(className)).newInstance();
                ro.init(relapi);
                relobjects.put(simple, ro);
                fullClassNames.put(simple, className);
                nameToClass.fillObjectTypesFromDatabase(simple, relapi);
            } catch (Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception instantiating RelationalObject for ") + className, e);
            }
        }
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public NameToClassName getNameToClassName() {
        return nameToClass;
    }

    private RelationalObject relationalObjectFor(Object obj) throws NmsStorageException {
        RelationalObject ro = (RelationalObject) relobjects.get(simpleName(obj.getClass().getName()));
        if (ro == null) {
            throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found : ") + obj.getClass().getName(), null);
        }
        return ro;
    }

    /** [name, owner] of a key; an absent owner is the stored NULL. */
    static String[] splitKey(String key) {
        int tab = key.indexOf('\t');
        if (tab < 0) {
            return new String[] {key, "NULL"};
        }
        return new String[] {key.substring(0, tab), key.substring(tab + 1)};
    }

    private static String joinKey(String name, String owner) {
        return (owner == null || owner.equalsIgnoreCase("NULL")) ? name : name + "\t" + owner;
    }

    private int update(String sql, String[] values) throws NmsStorageException, UserTransactionException {
        PreparedStatement ps = relapi.getPreparedStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
    }

    /** The first column of every row of the query. */
    private Vector column(String sql, String[] values) throws NmsStorageException, UserTransactionException {
        PreparedStatement ps = relapi.getPreparedStatement(sql);
        Vector result = new Vector();
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String value = rs.getString(1);
                if (value != null && !result.contains(value)) {
                    result.addElement(value);
                }
            }
            rs.close();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
        return result;
    }

    private static void close(PreparedStatement ps) {
        try {
            ps.close();
        } catch (SQLException ignore) {
        }
    }

    private static String col(String property) {
        return RelationalUtil.getAlias(property);
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException {
        relationalObjectFor(obj).addObject((DBInterface) obj);
        String key = ((DBInterface) obj).getKey();
        String simple = simpleName(obj.getClass().getName());
        Vector types = RelationalUtil.getColumnNamesOfTable("ObjectTypes");
        update("insert into ObjectTypes (" + types.elementAt(0) + ", " + types.elementAt(1) + ") values (?, ?)", new String[] {key, simple});
        nameToClass.put(key, simple);
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException {
        relationalObjectFor(obj).updateObject((DBInterface) obj);
    }

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException {
        relationalObjectFor(obj).deleteObject((DBInterface) obj);
        String key = ((DBInterface) obj).getKey();
        String[] parts = splitKey(key);
        update("delete from GroupTable where " + col("memberName") + " = ? AND " + col("memberOwnerName") + " = ?", parts);
        update("delete from GroupTable where " + col("name") + " = ? AND " + col("ownerName") + " = ?", parts);
        Vector types = RelationalUtil.getColumnNamesOfTable("ObjectTypes");
        update("delete from ObjectTypes where " + types.elementAt(0) + " = ?", new String[] {key});
        nameToClass.remove(key);
    }

    /** The object of the key, read by the relational object of its class; null when not stored. */
    public Object getObject(String key) throws NmsStorageException, UserTransactionException {
        if (key == null) {
            return null;
        }
        String simple = nameToClass.get(key);
        if (simple == null) {
            Vector types = RelationalUtil.getColumnNamesOfTable("ObjectTypes");
            Vector found = column("select " + types.elementAt(1) + " from ObjectTypes where " + types.elementAt(0) + " = ?", new String[] {key});
            if (found.isEmpty()) {
                return null;
            }
            simple = (String) found.elementAt(0);
            nameToClass.put(key, simple);
        }
        RelationalObject ro = (RelationalObject) relobjects.get(simple);
        String className = (String) fullClassNames.get(simple);
        if (ro == null || className == null) {
            return null;
        }
        try {
            DBInterface instance = (DBInterface) Class.forName(className).newInstance();
            return ro.getObject(instance, splitKey(key));
        } catch (NmsStorageException e) {
            throw e;
        } catch (UserTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException {
        return getObjectNamesWithProps(props, false);
    }

    /**
     * Keys of the objects having every property, each table of the module answering for its own
     * columns. With nodesOnly, only nodes. Null when a property is in no table.
     */
    public Vector getObjectNamesWithProps(Properties props, boolean nodesOnly) throws NmsStorageException, UserTransactionException {
        Properties wanted = (Properties) props.clone();
        if (nodesOnly) {
            wanted.put("isNode", "true");
        }
        Vector tables = RelationalUtil.getTablesBelongingToModule("topodb");
        Vector result = null;
        Properties left = (Properties) wanted.clone();
        for (int t = 0; t < tables.size() && !left.isEmpty(); t++) {
            TableProperties tp = new TableProperties(null, (String) tables.elementAt(t));
            Properties own = new Properties();
            for (Enumeration e = left.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                if (tp.doYouHaveThisColumn(name)) {
                    own.put(name, left.getProperty(name));
                }
            }
            if (own.isEmpty()) {
                continue;
            }
            for (Enumeration e = own.keys(); e.hasMoreElements();) {
                left.remove(e.nextElement());
            }
            Vector keys = normalize(tp.getObjectNamesWithProps(own, relapi));
            result = (result == null) ? keys : RelationalUtil.getIntersectionOfTwoVectors(result, keys);
        }
        if (!left.isEmpty()) {
            return null;
        }
        if (result == null) {
            result = normalize(new TableProperties(null, "ManagedObject").getObjectNamesWithProps(new Properties(), relapi));
        }
        return result;
    }

    /** Table keys "name\towner" as object keys. */
    private static Vector normalize(Vector tableKeys) throws NmsStorageException {
        if (tableKeys == null) {
            throw new NmsStorageException(NmsUtil.GetString("Could not select managed objects"), null);
        }
        Vector keys = new Vector(tableKeys.size());
        for (int i = 0; i < tableKeys.size(); i++) {
            String[] parts = splitKey((String) tableKeys.elementAt(i));
            keys.addElement(joinKey(parts[0], parts[1]));
        }
        return keys;
    }

    public boolean canYouDoThisFilteringFast(Properties props) {
        return true;
    }

    /** The objects of the class (simple or full name; null for any) having all the properties. */
    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException {
        Vector keys = getObjectNamesWithProps(props, false);
        Vector objects = new Vector();
        if (keys == null) {
            return objects;
        }
        String simple = (className == null) ? null : simpleName(className);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            if (simple == null || simple.equals(nameToClass.get(key))) {
                Object obj = getObject(key);
                if (obj != null) {
                    objects.addElement(obj);
                }
            }
        }
        return objects;
    }

    public boolean isAnyManagedObjectPresent() throws NmsStorageException, UserTransactionException {
        return !column("select " + col("name") + " from ManagedObject", new String[0]).isEmpty();
    }

    public boolean isManagedObjectPresent(String key) throws NmsStorageException, UserTransactionException {
        return !column("select " + col("name") + " from ManagedObject where " + col("name") + " = ? AND " + col("ownerName") + " = ?",
            splitKey(key)).isEmpty();
    }

    public void updateStatus(ManagedObject mo) throws NmsStorageException, UserTransactionException {
        if (mo == null) {
            return;
        }
        String[] key = splitKey(mo.getKey());
        update("update ManagedObject set " + col("status") + " = ?, " + col("failureCount") + " = ?, " + col("statusChangeTime") + " = ?, "
            + col("statusUpdateTime") + " = ? where " + col("name") + " = ? AND " + col("ownerName") + " = ?",
            new String[] {String.valueOf(mo.getStatus()), String.valueOf(mo.getFailureCount()), String.valueOf(mo.getStatusChangeTime()),
                String.valueOf(mo.getStatusUpdateTime()), key[0], key[1]});
    }

    public void updateFailureCount(ManagedObject mo) throws NmsStorageException, UserTransactionException {
        if (mo == null) {
            return;
        }
        String[] key = splitKey(mo.getKey());
        update("update ManagedObject set " + col("failureCount") + " = ?, " + col("statusUpdateTime") + " = ? where " + col("name")
            + " = ? AND " + col("ownerName") + " = ?",
            new String[] {String.valueOf(mo.getFailureCount()), String.valueOf(mo.getStatusUpdateTime()), key[0], key[1]});
    }

    public String getNodeNameByIP(String ipAddress) throws NmsStorageException, UserTransactionException {
        Vector names = column("select " + col("name") + " from TopoObject where " + col("ipAddress") + " = ? AND " + col("isNode") + " = ?",
            new String[] {ipAddress, "true"});
        return names.isEmpty() ? null : (String) names.elementAt(0);
    }

    public Vector getNodesOfNetwork(String network) throws NmsStorageException, UserTransactionException {
        return column("select " + col("parentNode") + " from IpAddress where " + col("parentNet") + " = ?", new String[] {network});
    }

    public Vector getInterfacesOfNode(String node) throws NmsStorageException, UserTransactionException {
        return column("select " + col("name") + " from IpAddress where " + col("parentNode") + " = ?", new String[] {node});
    }

    public Vector getInterfacesOfNetwork(String network) throws NmsStorageException, UserTransactionException {
        return column("select " + col("name") + " from IpAddress where " + col("parentNet") + " = ?", new String[] {network});
    }

    /** Number of devices (nodes) the user owns. */
    public int getDeviceMOCount(String userObjKey) throws NmsStorageException, UserTransactionException {
        Vector names = column("select " + col("name") + " from TopoObject where " + col("ownerName") + " = ? AND " + col("isNode") + " = ?",
            new String[] {userObjKey, "true"});
        return names.size();
    }

    /** The simple names of the class and its parent classes that the topodb module stores. */
    public String[] getMOClassHierarchy(String className) throws NmsStorageException, UserTransactionException {
        String full = (String) fullClassNames.get(simpleName(className));
        if (full == null) {
            full = className;
        }
        Vector names = new Vector();
        try {
            for (Class c = Class.forName(full); c != null; c = c.getSuperclass()) {
                if (relobjects.containsKey(simpleName(c.getName()))) {
                    names.addElement(simpleName(c.getName()));
                }
            }
        } catch (ClassNotFoundException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        String[] hierarchy = new String[names.size()];
        names.copyInto(hierarchy);
        return hierarchy;
    }

    /** The full names of the class and its parent classes up to ManagedObject. */
    public String[] getMOHierarchyForClass(String className) throws ClassNotFoundException {
        Vector names = new Vector();
        for (Class c = Class.forName(className); c != null && c != Object.class; c = c.getSuperclass()) {
            names.addElement(c.getName());
            if (c == ManagedObject.class) {
                break;
            }
        }
        String[] hierarchy = new String[names.size()];
        names.copyInto(hierarchy);
        return hierarchy;
    }

    public String[] getGroupNamesOfMO(String moKey) throws NmsStorageException, UserTransactionException {
        Vector groups = groupsOf(splitKey(moKey));
        String[] names = new String[groups.size()];
        groups.copyInto(names);
        return names;
    }

    private Vector groupsOf(String[] member) throws NmsStorageException, UserTransactionException {
        PreparedStatement ps = relapi.getPreparedStatement("select " + col("name") + ", " + col("ownerName") + " from GroupTable where "
            + col("memberName") + " = ? AND " + col("memberOwnerName") + " = ?");
        Vector groups = new Vector();
        try {
            ps.setString(1, member[0]);
            ps.setString(2, member[1]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                groups.addElement(joinKey(rs.getString(1), rs.getString(2)));
            }
            rs.close();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
        return groups;
    }

    public Vector getMembersOfGroup(String groupName) throws NmsStorageException, UserTransactionException {
        String[] group = splitKey(groupName);
        PreparedStatement ps = relapi.getPreparedStatement("select " + col("memberName") + ", " + col("memberOwnerName")
            + " from GroupTable where " + col("name") + " = ? AND " + col("ownerName") + " = ?");
        Vector members = new Vector();
        try {
            ps.setString(1, group[0]);
            ps.setString(2, group[1]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                members.addElement(joinKey(rs.getString(1), rs.getString(2)));
            }
            rs.close();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
        return members;
    }

    private void addMember(String group, String member) throws NmsStorageException, UserTransactionException {
        String[] g = splitKey(group);
        String[] m = splitKey(member);
        update("insert into GroupTable (" + col("name") + ", " + col("ownerName") + ", " + col("memberName") + ", " + col("memberOwnerName")
            + ") values (?, ?, ?, ?)", new String[] {g[0], g[1], m[0], m[1]});
    }

    private void removeMember(String group, String member) throws NmsStorageException, UserTransactionException {
        String[] g = splitKey(group);
        String[] m = splitKey(member);
        update("delete from GroupTable where " + col("name") + " = ? AND " + col("ownerName") + " = ? AND " + col("memberName") + " = ? AND "
            + col("memberOwnerName") + " = ?", new String[] {g[0], g[1], m[0], m[1]});
    }

    /** Brings the group fields of the objects held in memory in line with GroupTable. */
    private void refresh(CommonTopoAPI api, String key) throws NmsStorageException, UserTransactionException {
        if (!api.isObjectInMemory(key)) {
            return;
        }
        ManagedObject mo = (ManagedObject) ((ManagedObject) api.getObject(key)).clone();
        mo.setGroupNames(getGroupNamesOfMO(key));
        if (mo.getIsGroup()) {
            Vector members = getMembersOfGroup(key);
            String[] m = new String[members.size()];
            members.copyInto(m);
            mo.setGroupMembers(m);
        }
        api.updateObjectInMemoryOnly(mo);
    }

    /** Puts the object in the groups; without append it first leaves its other groups. */
    public boolean setGroupsForMO(CommonTopoAPI api, String moKey, String[] groups, boolean append) throws NmsStorageException, UserTransactionException {
        Vector current = groupsOf(splitKey(moKey));
        if (!append) {
            for (int i = 0; i < current.size(); i++) {
                removeMember((String) current.elementAt(i), moKey);
                refresh(api, (String) current.elementAt(i));
            }
            current.removeAllElements();
        }
        for (int i = 0; i < groups.length; i++) {
            if (!current.contains(groups[i])) {
                addMember(groups[i], moKey);
                refresh(api, groups[i]);
            }
        }
        refresh(api, moKey);
        return true;
    }

    public boolean setGroupForMembers(CommonTopoAPI api, String[] members, String groupName) throws NmsStorageException, UserTransactionException {
        Vector current = getMembersOfGroup(groupName);
        for (int i = 0; i < members.length; i++) {
            if (!current.contains(members[i])) {
                addMember(groupName, members[i]);
                refresh(api, members[i]);
            }
        }
        refresh(api, groupName);
        return true;
    }

    public boolean removeMOFromGroup(CommonTopoAPI api, String[] members, String groupName) throws NmsStorageException, UserTransactionException {
        for (int i = 0; i < members.length; i++) {
            removeMember(groupName, members[i]);
            refresh(api, members[i]);
        }
        refresh(api, groupName);
        return true;
    }
}
