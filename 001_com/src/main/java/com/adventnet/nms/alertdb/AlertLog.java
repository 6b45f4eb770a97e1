package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Records the alert changes the FaultMgr makes in the alert store and keeps the alert counts
 * by severity. A change is a Vector holding the alert (a new alert), or the alert,
 * Boolean.TRUE and the alert before the change (an update). An alert at the special purpose
 * severity is a deleted alert: it is removed from the store.
 */
public class AlertLog
{
    /** The alert counts by severity, for all alerts ("Totals"). */
    public static Counts countServer = new Counts();

    private FaultMgr fmgr;

    public AlertLog(FaultMgr fmgr)
    {
        this.fmgr = fmgr;
    }

    /**
     * Counts of the stored alerts by severity name.
     */
    public static class Counts
    {
        private final Hashtable counts = new Hashtable();

        /**
         * severity name -> number of alerts (as text); the name "Totals" asks for all alerts.
         */
        public synchronized Properties getAlertCounts(String name)
        {
            Properties p = new Properties();
            SeverityInfo si = SeverityInfo.getInstance();
            for (Enumeration e = counts.keys(); e.hasMoreElements(); ) {
                Integer sev = (Integer) e.nextElement();
                String sevName = si.getName(sev.intValue());
                p.setProperty(sevName == null ? String.valueOf(sev) : sevName, String.valueOf(counts.get(sev)));
            }
            return p;
        }

        synchronized void add(int severity, int n)
        {
            Integer key = Integer.valueOf(severity);
            Integer old = (Integer) counts.get(key);
            int v = ((old == null) ? 0 : old.intValue()) + n;
            if (v <= 0) {
                counts.remove(key);
            } else {
                counts.put(key, Integer.valueOf(v));
            }
        }

        synchronized void clear()
        {
            counts.clear();
        }
    }

    /**
     * Stores each change of the list; log writes each change to the alert log too.
     */
    public void update(FaultMgr fmgr, Vector changes, boolean log) throws NmsStorageException, UserTransactionException
    {
        for (int i = 0; changes != null && i < changes.size(); i++) {
            Object o = changes.elementAt(i);
            if (o instanceof Vector) {
                Vector change = (Vector) o;
                Alert alert = (Alert) change.elementAt(0);
                Alert old = (change.size() > 2) ? (Alert) change.elementAt(2) : null;
                apply(alert, old, log);
            } else if (o instanceof Alert) {
                apply((Alert) o, null, log);
            }
        }
    }

    /**
     * Removes a deleted alert (at the special purpose severity); previousSeverity is the
     * previous severity it had before the delete.
     */
    public void update(FaultMgr fmgr, Alert alert, Integer previousSeverity, boolean log) throws NmsStorageException, UserTransactionException
    {
        apply(alert, null, log);
    }

    /**
     * Removes the deleted alerts of the list; previousSeverities holds, at the same index, the
     * previous severity each had before the delete.
     */
    public void update(FaultMgr fmgr, Vector alerts, Vector previousSeverities, boolean log) throws NmsStorageException, UserTransactionException
    {
        for (int i = 0; alerts != null && i < alerts.size(); i++) {
            apply((Alert) alerts.elementAt(i), null, log);
        }
    }

    private void apply(Alert alert, Alert old, boolean log) throws NmsStorageException, UserTransactionException
    {
        if (alert == null) {
            return;
        }
        CommonAlertAPI store = fmgr.comapi;
        Alert stored = store.fetchAlert(alert.getKey());
        if (stored != null) {
            countServer.add(stored.getSeverity(), -1);
        }
        if (alert.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
            store.removeAlert(alert.getKey());
            if (log) {
                NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Alert deleted: ") + alert.getKey(), 2);
            }
            updateManagedObject(alert);
            return;
        }
        store.storeAlert(alert);
        countServer.add(alert.getSeverity(), 1);
        if (log) {
            NmsLogMgr.ALERTUSER.log((stored == null ? NmsUtil.GetString("Alert added: ") : NmsUtil.GetString("Alert updated: "))
                + alert.getKey() + " " + alert.severityStr() + " " + alert.getMessage(), 2);
        }
        updateManagedObject(alert);
    }

    /**
     * Hands the stored change to the FaultMgr, which carries the status on to the alert's
     * source object and the propagation filters (by source key in batch update mode).
     */
    private void updateManagedObject(Alert alert)
    {
        if (fmgr.isBatchUpdate()) {
            if (alert.getSource() == null) {
                return;
            }
            String source = NmsUtil.getKey(alert.getSource(), alert.getOwnerName());
            Vector sources = new Vector();
            sources.addElement(source);
            Hashtable table = new Hashtable();
            table.put(source, alert);
            fmgr.updateMOAsBatch(sources, table);
        } else {
            fmgr.updateManagedObject(alert);
        }
    }

    /**
     * Deletes the cleared alerts not changed for the given time (ms).
     */
    public void cleanAlerts(long interval) throws UserTransactionException, NmsStorageException
    {
        long limit = System.currentTimeMillis() - interval;
        Vector all = fmgr.comapi.allAlerts();
        SeverityInfo si = SeverityInfo.getInstance();
        for (int i = 0; i < all.size(); i++) {
            Alert a = (Alert) all.elementAt(i);
            if (si.isClear(a.getSeverity()) && a.getModTime() < limit) {
                fmgr.comapi.removeAlert(a.getKey());
                countServer.add(a.getSeverity(), -1);
            }
        }
    }

    /**
     * Counts the stored alerts at start up.
     */
    public void loadAlerts(String onDeletingAlert) throws UserTransactionException, NmsStorageException
    {
        recount();
    }

    private void recount() throws UserTransactionException, NmsStorageException
    {
        countServer.clear();
        Vector all = fmgr.comapi.allAlerts();
        for (int i = 0; i < all.size(); i++) {
            countServer.add(((Alert) all.elementAt(i)).getSeverity(), 1);
        }
    }

    /**
     * Deletes all alerts, and their history and annotations as onDeletingAlert says ("none",
     * "history", "annotation" or "both").
     */
    public void removeAllLogs(String onDeletingAlert)
    {
        try {
            Vector all = fmgr.comapi.allAlerts();
            for (int i = 0; i < all.size(); i++) {
                String key = ((Alert) all.elementAt(i)).getKey();
                fmgr.comapi.removeAlert(key);
                if ("both".equalsIgnoreCase(onDeletingAlert)) {
                    fmgr.comapi.deleteAlertHistoryAndAnnotation(key);
                } else if ("history".equalsIgnoreCase(onDeletingAlert)) {
                    fmgr.comapi.deleteAlertHistory(key);
                } else if ("annotation".equalsIgnoreCase(onDeletingAlert)) {
                    fmgr.comapi.deleteAlertAnnotation(key);
                }
            }
            countServer.clear();
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while removing all alerts "), e);
        }
    }

    /**
     * Before this server takes over: nothing is kept in memory, so nothing to save.
     */
    public void preFailOverNotification()
    {
    }

    /**
     * After this server took over, the counts are made from the store again.
     */
    public void postFailOverNotification()
    {
        try {
            recount();
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while counting the alerts after fail over "), e);
        }
    }
}
