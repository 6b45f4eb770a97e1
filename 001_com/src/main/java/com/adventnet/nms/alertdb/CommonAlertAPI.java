package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of the alerts, their history and annotations: in the database (AlertToRelational)
 * in database mode, else in memory. Alerts are found by their key (entity, tab, owner).
 */
public class CommonAlertAPI extends CommonDBStore
{
    public AlertToRelational comtorel = null;
    private boolean isDB;
    private boolean batchUpdate = false;
    /** The alert properties the correlator asked for (null or empty: all). */
    private Hashtable alertProperties = null;

    /** memory mode: key -> Alert; history and annotations in order */
    private final Hashtable memAlerts = new Hashtable();
    private final Vector memHistory = new Vector();
    private final Vector memAnnotations = new Vector();

    public CommonAlertAPI() throws NmsStorageException
    {
        this(500, true);
    }

    public CommonAlertAPI(int inMemory, boolean isDB) throws NmsStorageException
    {
        super(inMemory);
        this.isDB = isDB;
        if (isDB) {
            comtorel = new AlertToRelational();
        }
    }

    public boolean isDatabaseMode()
    {
        return isDB;
    }

    public void setBatchUpdate(boolean batchUpdate)
    {
        this.batchUpdate = batchUpdate;
    }

    public void setAlertProperties(Hashtable labels)
    {
        alertProperties = labels;
    }

    // ---- alerts

    void storeAlert(Alert a) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.storeAlert(a);
        } else {
            memAlerts.put(a.getKey(), a.clone());
        }
    }

    void removeAlert(String key) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.deleteAlert(key);
        } else {
            memAlerts.remove(key);
        }
    }

    Alert fetchAlert(String key) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            return comtorel.getAlert(key);
        }
        Alert a = (Alert) memAlerts.get(key);
        return (a == null) ? null : (Alert) a.clone();
    }

    /**
     * All stored alerts, oldest change first.
     */
    Vector allAlerts() throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            return comtorel.selectAlerts(" ORDER BY modTime", null);
        }
        Vector v = new Vector();
        for (Enumeration e = memAlerts.elements(); e.hasMoreElements(); ) {
            v.addElement(((Alert) e.nextElement()).clone());
        }
        java.util.Collections.sort(v, new java.util.Comparator() {
            public int compare(Object a, Object b)
            {
                return Long.compare(((Alert) a).getModTime(), ((Alert) b).getModTime());
            }
        });
        return v;
    }

    /**
     * The alert with the key.
     */
    public Object getObject(String key) throws UserTransactionException, NmsStorageException
    {
        return fetchAlert(key);
    }

    /**
     * Stores an alert history or annotation entry (or an alert).
     */
    public void addObject(boolean inDBOnly, Object obj) throws UserTransactionException, NmsStorageException
    {
        if (obj instanceof AlertHistory) {
            if (isDB) {
                comtorel.addHistory((AlertHistory) obj);
            } else {
                (obj instanceof AlertAnnotation ? memAnnotations : memHistory).addElement(obj);
            }
        } else if (obj instanceof Alert) {
            storeAlert((Alert) obj);
        }
    }

    public void deleteObject(Object obj) throws UserTransactionException, NmsStorageException
    {
        if (obj instanceof Alert) {
            removeAlert(((Alert) obj).getKey());
        }
    }

    public boolean canYouDoThisFilteringFast(Properties props)
    {
        return true;
    }

    /**
     * The keys of the alerts whose properties match all the given ones (as the filters match).
     */
    public Vector getObjectNamesWithProps(Properties props) throws UserTransactionException, NmsStorageException
    {
        Vector keys = new Vector();
        Vector all = allAlerts();
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            if (EventFilter.matches(props, a.getProperties())) {
                keys.addElement(a.getKey());
            }
        }
        return keys;
    }

    /**
     * key -> the stored alert's properties (only the correlator's properties when it asked for
     * some), for the keys that have an alert.
     */
    public Hashtable getBatchAlerts(Vector keys)
    {
        Hashtable h = new Hashtable();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            try {
                Alert a = fetchAlert(key);
                if (a == null) {
                    continue;
                }
                Properties p = a.getProperties();
                if (alertProperties != null && alertProperties.size() > 0) {
                    Properties wanted = new Properties();
                    for (Enumeration e = alertProperties.keys(); e.hasMoreElements(); ) {
                        String label = String.valueOf(e.nextElement());
                        if (p.getProperty(label) != null) {
                            wanted.put(label, p.getProperty(label));
                        }
                    }
                    wanted.put("entity", a.getEntity());
                    p = wanted;
                }
                h.put(key, p);
            } catch (Exception ex) {
                com.adventnet.nms.util.NmsLogMgr.ALERTERR.fail("Exception reading the alert " + key, ex);
            }
        }
        return h;
    }

    // ---- history and annotations

    Vector getHistory(String key, boolean annotations) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            return comtorel.getHistory(key, annotations);
        }
        Vector v = new Vector();
        Vector src = annotations ? memAnnotations : memHistory;
        for (int i = 0; i < src.size(); i++) {
            AlertHistory h = (AlertHistory) src.elementAt(i);
            if (key.equals(h.getKey())) {
                v.addElement(h);
            }
        }
        return v;
    }

    public void deleteAlertHistory(String key) throws NmsStorageException
    {
        deleteEntries(key, false);
    }

    public void deleteAlertAnnotation(String key) throws NmsStorageException
    {
        deleteEntries(key, true);
    }

    public void deleteAlertHistoryAndAnnotation(String key) throws NmsStorageException
    {
        deleteEntries(key, false);
        deleteEntries(key, true);
    }

    private void deleteEntries(String key, boolean annotations) throws NmsStorageException
    {
        if (isDB) {
            try {
                comtorel.deleteByKey(annotations ? "Annotation" : "AlertHistory", key);
            } catch (UserTransactionException e) {
                throw new NmsStorageException(e.getMessage(), e);
            }
            return;
        }
        Vector src = annotations ? memAnnotations : memHistory;
        synchronized (src) {
            for (int i = src.size() - 1; i >= 0; i--) {
                if (key.equals(((AlertHistory) src.elementAt(i)).getKey())) {
                    src.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Keeps only the newest size annotations.
     */
    public void setAnnotationTableSize(int size) throws NmsStorageException
    {
        if (isDB) {
            try {
                comtorel.trimAnnotations(size);
            } catch (UserTransactionException e) {
                throw new NmsStorageException(e.getMessage(), e);
            }
            return;
        }
        synchronized (memAnnotations) {
            while (memAnnotations.size() > size) {
                memAnnotations.removeElementAt(0);
            }
        }
    }

    // ---- severities

    /**
     * The severity the source's alerts give it: the most severe of them, or with latest the
     * severity of the alert changed last. Clear and deleted alerts count only when no other
     * alert exists; the special purpose severity when the source has no alert.
     */
    public int getUpdateSeverity(String source, String ownerName, boolean latest) throws NmsStorageException
    {
        SeverityInfo si = SeverityInfo.getInstance();
        int spcl = si.getSpecialPurposeSeverity();
        Vector alerts;
        try {
            alerts = alertsOfSource(source, ownerName);
        } catch (UserTransactionException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        int result = spcl;
        int clear = spcl;
        long lastTime = Long.MIN_VALUE;
        for (int i = 0; i < alerts.size(); i++) {
            Alert a = (Alert) alerts.elementAt(i);
            int s = a.getSeverity();
            if (s == spcl || si.isClear(s)) {
                if (s != spcl) {
                    clear = s;
                }
                continue;
            }
            if (latest) {
                if (a.getModTime() >= lastTime) {
                    lastTime = a.getModTime();
                    result = s;
                }
            } else if (result == spcl || si.compare(result, s) < 0) {
                result = s;
            }
        }
        return (result == spcl) ? clear : result;
    }

    private Vector alertsOfSource(String source, String ownerName) throws NmsStorageException, UserTransactionException
    {
        Vector v = new Vector();
        Vector all;
        if (isDB) {
            all = comtorel.selectAlerts(" WHERE source = ?", new Object[] {source});
        } else {
            all = allAlerts();
        }
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            if (source != null && source.equals(a.getSource())
                    && (ownerName == null || ownerName.equals(a.getOwnerName()))) {
                v.addElement(a);
            }
        }
        return v;
    }

    /**
     * source key (source, tab, owner) -> its maximum severity, for the given keys.
     */
    public Properties getBatchUpdateSeverity(Vector keys) throws NmsStorageException
    {
        Properties p = new Properties();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            String[] k = AlertToRelational.splitKey(key);
            int s = getUpdateSeverity(k[0], k[1].equals("NULL") ? null : k[1], false);
            p.setProperty(key, String.valueOf(s));
        }
        return p;
    }

    /**
     * The number of alerts of the entity (all entities when null) with the severity.
     */
    public int getAlertCount(String entity, int severity) throws NmsStorageException, UserTransactionException
    {
        Vector all = allAlerts();
        int n = 0;
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            if (a.getSeverity() == severity && (entity == null || entity.equals(a.getEntity()))) {
                n++;
            }
        }
        return n;
    }

    // ---- group view

    /**
     * The alerts by modTime where the alerts of a group stand as one entry: the key of an alert
     * without group, or for a group a Vector of the group name and its alerts' keys. The
     * group's place is that of its alert changed last ("latest") or of its most severe alert
     * ("max").
     */
    public Vector getAlertsBasedOnGroupViewMode(String mode) throws NmsStorageException, UserTransactionException
    {
        Vector all = allAlerts();
        Vector result = new Vector();
        Hashtable groups = new Hashtable();
        Hashtable representative = new Hashtable();
        SeverityInfo si = SeverityInfo.getInstance();
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            String g = a.getGroupName();
            if (g == null || g.trim().equals("")) {
                continue;
            }
            Vector members = (Vector) groups.get(g);
            if (members == null) {
                members = new Vector();
                members.addElement(g);
                groups.put(g, members);
            }
            members.addElement(a.getKey());
            Alert rep = (Alert) representative.get(g);
            if (rep == null || "latest".equalsIgnoreCase(mode) || si.compare(rep.getSeverity(), a.getSeverity()) < 0) {
                representative.put(g, a);
            }
        }
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            String g = a.getGroupName();
            if (g == null || g.trim().equals("")) {
                result.addElement(a.getKey());
            } else if (representative.get(g) == a) {
                result.addElement(groups.get(g));
            }
        }
        return result;
    }

    /**
     * The keys of the alerts of the group altName, by modTime.
     */
    public Vector getNextAlertBasedOnGroupViewMode(String altName, String mode) throws NmsStorageException, UserTransactionException
    {
        Vector all = allAlerts();
        Vector v = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            if (altName != null && altName.equals(a.getGroupName())) {
                v.addElement(a.getKey());
            }
        }
        return v;
    }

    // ---- plain SQL

    public ResultSet bulkQuery(String sql) throws NmsStorageException, UserTransactionException
    {
        try {
            return comtorel.relapi.query(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (UserTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public int bulkDeleteQuery(String sql) throws NmsStorageException, UserTransactionException
    {
        Statement st = query(sql);
        try {
            return st.getUpdateCount();
        } catch (java.sql.SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            AlertToRelational.close(st);
        }
    }

    public Statement query(String sql) throws NmsStorageException, UserTransactionException
    {
        try {
            return comtorel.relapi.query(sql, true);
        } catch (NmsStorageException e) {
            throw e;
        } catch (UserTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * The results of the query (the second argument names the database; this store has one).
     */
    public ResultSet[] query(String sql, String dbId) throws NmsStorageException, UserTransactionException
    {
        return new ResultSet[] {bulkQuery(sql)};
    }

    public void execute(String sql) throws NmsStorageException, UserTransactionException
    {
        try {
            comtorel.relapi.execute(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (UserTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
}
