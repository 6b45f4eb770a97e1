package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * This class processes the events into alerts. The events are put into an
 * incoming queue and from there the FaultMgr checks for existing alerts that
 * represent the events. If an alert exists then it is updated to reflect the
 * latest severity. If the corresponding alert does not exist then a new alert
 * is created.
 * <p>
 * The FaultMgr also maintains an outgoing queue, which is drained together
 * with the incoming queue before a graceful shut down.
 * </p>
 */
public class FaultMgr extends Observable implements Runnable, Observer {

    /**
     * Object containing all the listeners of Alert Server.
     */
    private Notifier alertNotifier;

    /**
     * is the processing currently scheduled
     */
    private boolean isFmgrScheduled = false;

    /**
     * is it necessary to process before gracefully shutting down.
     */
    private boolean gracefulShutDown = false;

    /**
     * set when cleaning up; an indicator to shut down.
     */
    private boolean shutDownFlag = false;

    /**
     * specifies what to do with the userProperties when updating an alert. User
     * may want to replace old user proeprties with the new ones or append to
     * them. Default is "none" which means neither replace nor append is done.
     * The possible values become "append" || "latest" || "none".
     */
    private String userProperties = "none";

    /**
     * Whether AlertHistory entries are added for the alert changes. Default is
     * "true".
     */
    private boolean wantAlertHistory = true;

    /**
     * Specifies whether properties corresponding to the Alert object should be
     * fetched from the storage.
     */
    private boolean fetchPropsFromDB = false;

    /**
     * Specifies what records should be deleted from Alert Annotation and Alert
     * History table when Alert is deleted from the database. Default is
     * "both". The possible values can be "none" || "both" || "annotation" ||
     * "history".
     */
    private String onDeletingAlert = "both";

    public static AlertAPIImpl alertapi;
    /**
     * object reference of CommonAlertAPI
     */
    CommonAlertAPI comapi;

    /**
     * the incoming queue
     */
    private Vector inQ = new Vector();

    /**
     * the outgoing queue
     */
    private Vector outQ = new Vector();

    /**
     * Vector containing the list of filters
     */
    public Vector filters = new Vector();

    /**
     * the alert log that records the changes
     */
    AlertLog logger = null;

    /**
     * flag indicating whether alert is updated in event correlator
     */
    private boolean updateFlag = false;

    /**
     * This holds a clone of the existing alert, taken in createAlert before the correlator updates
     * it.
     */
    private Alert oldAlert = null;

    public static AlertFilterAPI alertFilterAPI;
    /**
     * flag indicating whether locking is enabled. By default locking is
     * disabled.
     */
    private boolean alertLock = false;

    /**
     * This adds an AlertHistory row for an alert change when history is enabled.
     */
    private void addAlertHistoryIfNeeded(Alert alert, String userName)
            throws UserTransactionException {
        // When history is off, this method does nothing.
        if (wantAlertHistory) {
            AlertHistory alertHistory = null;
            if (userName == null) {
                // The special-purpose previous severity marks a freshly created alert. It gets a
                // "Severity" note rather than a transition note.
                if (alert.getPreviousSeverity() == SeverityInfo.getInstance()
                        .getSpecialPurposeSeverity()) {
                    alertHistory = new AlertHistory();
                    alertHistory.setEntity(alert.getEntity());
                    alertHistory.setModTime(alert.getModTime());
                    alertHistory.setOwnerName(alert.getOwnerName());
                    alertHistory
                            .setNotes(MessageFormat
                                    .format(
                                            NmsUtil
                                                    .GetString("Severity : {0}. Source : {1}. Message : {2}"),
                                            new String[] {
                                                    alert.severityStr(),
                                                    alert.getSource(),
                                                    alert.getMessage() }));
                } else {
                    alertHistory = createAlertHistory(alert);
                    alertHistory
                            .setNotes(MessageFormat
                                    .format(
                                            NmsUtil
                                                    .GetString("Update : From {0} to {1}. Source : {2}. Message : {3}"),
                                            new String[] {
                                                    FaultUtil
                                                            .severityStr(alert
                                                                    .getPreviousSeverity()),
                                                    FaultUtil
                                                            .severityStr(alert
                                                                    .getSeverity()),
                                                    alert.getSource(),
                                                    alert.getMessage() }));

                }
            } else {
                // With a user name, no notes are set here.
                alertHistory = createAlertHistory(alert, userName);
            }
            try {
                ((CommonDBStore) comapi).addObject(true, alertHistory);
            } catch (UserTransactionException ute) {
                // A transaction failure is rethrown so the surrounding transaction can abort.
                // Other storage failures are only logged, and the alert change goes ahead without
                // history.
                throw ute;
            } catch (NmsStorageException se) {
                NmsLogMgr.ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Storage Exception while adding Alert History Object during alert updation operation - "),
                                se);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception while adding Alert History Object during alert updation operation - "),
                                e);
            }
        }
        return;
    }

    /**
     * Takes action based on the value <code>onDeletingAlert </code>
     * 
     * @param alert
     *            the alert that would be deleted.
     */
    private void actionOnDeletingAlert(Alert alert)
            throws NmsStorageException, UserTransactionException {
        // The value is compared ignoring case. Any value other than "none", "both" or "history"
        // deletes annotations only.
        if (onDeletingAlert.equalsIgnoreCase("none")) {
            return;
        } else if (onDeletingAlert.equalsIgnoreCase("both")) {
            deleteAlertHistoryAndAnnotation(alert.getKey());
        } else if (onDeletingAlert.equalsIgnoreCase("history")) {
            deleteAlertHistory(alert.getKey());
        } else {
            deleteAlertAnnotation(alert.getKey());
        }
    }

    public void cleanUp() {
        // To unexport the AlertAPIImpl server from RMI registry
        try {
            // The true argument forces unexport even while remote calls are in progress. A failure
            // is logged and shutdown continues.
            UnicastRemoteObject.unexportObject(alertapi, true);
        } catch (Exception e) {
            NmsLogMgr.ALERTERR
                    .fail(
                            new StringBuffer()
                                    .append(
                                            NmsUtil
                                                    .GetString("Exception in unexporting the remote object alertapi: "))
                                    .append(e).toString(), null);
        }
        // To unexport the AlertFilterAPI server from RMI registry
        try {
            UnicastRemoteObject.unexportObject(alertFilterAPI, true);
        } catch (Exception e) {
            NmsLogMgr.ALERTERR
                    .fail(
                            new StringBuffer()
                                    .append(
                                            NmsUtil
                                                    .GetString("Exception in unexporting the remote object alertFilterAPI: "))
                                    .append(e).toString(), null);
        }
        // The flag is raised only after both remote APIs are unexported, so no new remote requests
        // can arrive while the queues are being drained.
        shutDownFlag = true;
        // This waits with no upper bound until the scheduled run clears isFmgrScheduled. It polls
        // every 500 ms, and an interrupted sleep is ignored.
        while (isFmgrScheduled) {
            try {
                Thread.sleep(500);
            } catch (Exception ste) {
            }
        }
        // When a graceful shutdown is requested, run() is called on the calling thread until both
        // queues are empty. Otherwise anything still queued is left unprocessed.
        while (gracefulShutDown && (inQ.size() > 0 || outQ.size() > 0)) {
            run();
            try {
                Thread.sleep(500);
            } catch (Exception wte) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                        NmsUtil.GetString(" Exception while shut down the server ")).append(
                        wte).toString(), wte);
            }
        }
        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("FaultMgr shut down gracefully."), 2);
    }

    // passes the alert through various Alert Filters configured to stop the
    // modifications
    private Alert passThroughFilters(Alert alert) {
        if (alert == null) {
            return null;
        }
        if (filters.size() == 0) {
            return alert;
        }
        // Filters work on a clone, so the original stays available for the key check and for
        // restoring the event-driven fields afterwards.
        Alert modifiedAlert = (Alert) alert.clone();
        try {
            Enumeration allFilters = filters.elements();
            while (allFilters.hasMoreElements()) {
                AlertFilter filter = (AlertFilter) allFilters.nextElement();
                // Notice: Use the modifiedAlert object as parameter to doFilter
                // call! This will enable
                // chaining of the filters.
                modifiedAlert = filter.doFilter(modifiedAlert);
                // A filter returning null drops the alert, and the remaining filters are skipped.
                // If a filter throws, the alert from the last filter that returned normally is
                // kept.
                if (modifiedAlert == null) {
                    break;
                }
                // We don't allow user to change the key of the alert.
                if (!alert.getKey().equals(modifiedAlert.getKey())) {
                    NmsLogMgr.ALERTUSER.log(NmsUtil.GetString(
                            "User not allowed to change the alert's Key:"
                                    + "Ignoring the change"), 2);
                    // Put the old key back.
                    modifiedAlert.setEntity(alert.getEntity());
                    // The key is built from entity and owner name, as in createAlert, so both must
                    // be restored before the next filter in the chain sees the alert.
                    modifiedAlert.setOwnerName(alert.getOwnerName());
                }
            }
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                    NmsUtil.GetString(" Exception passing through alert filters ")).append(
                    e).toString(), e);
        }
        // These fields are copied back even when no filter touched them. A filter therefore cannot
        // release a lock or alter the severity transition recorded in history.
        if (modifiedAlert != null) {
            // This is to ensure that Event driven fields are not changed by the
            // user.
            modifiedAlert.setLockId(alert.getLockId());
            modifiedAlert.setPreviousSeverity(alert.getPreviousSeverity());
        }
        return modifiedAlert;
    }

    private Alert createNewAlert(Event event) {
        Alert alert = new Alert();
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setSource(event.getSource());
        alert.setSeverity(event.getSeverity());
        // initialize the previous severity to special marker so that getState
        // method can determine if the state has changed or not
        alert.setPreviousSeverity(SeverityInfo.getInstance()
                .getSpecialPurposeSeverity());
        alert.setCategory(event.getCategory());
        // representative attributes through which the object for this alert can
        // be retrieved.
        alert.setEntity(event.getEntity());
        alert.setOwnerName(event.getOwnerName());
        // A new alert starts with equal create and modification times, both taken from the event.
        alert.setCreateTime(event.getTime());
        alert.setModTime(event.getTime());
        // take care notes contains null string
        if (event.getText() == null || event.getText().trim().equals("")
                || event.getText().trim().equalsIgnoreCase("null")) {
            // Null text, blank text, or the literal text "null" in any case all get this
            // placeholder note.
            alert.setNotes("<New Alert Generated with null text>");
        } else {
            alert.setNotes(event.getText());
        }
        // If group name is available in the event copy this too
        if (event.getGroupName() != null && !event.getGroupName().equals("")
                && !event.getGroupName().equals("null")) {
            // The group name is copied only when it is non-null, non-empty and not exactly "null".
            // Otherwise the new alert keeps its default.
            alert.setGroupName(event.getGroupName());
        }
        return alert;
    }

    private Alert updateOldAlert(Alert oldAlert, Event event) {
        Alert alert = oldAlert;
        // If the lock cannot be taken, the method returns null and leaves updateFlag and the alert
        // untouched.
        if (alertLock) {
            try {
                alert = lock(alert, 3, 5);
            } catch (TimeoutException de) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "TimeoutException thrown while locking the Alert object in faultMgr.updateOldALert for the event ")).append(
                                oldAlert).toString(), de);
                return null;
            } catch (RemoteException de) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "RemoteException thrown while locking the Alert object in faultMgr.updateOldALert for the event ")).append(
                                oldAlert).toString(), de);
                return null;
            }
        }
        updateFlag = true;
        // The previous severity must be copied before the new severity overwrites it. Entity,
        // owner name, notes and create time keep the old alert's values.
        alert.setPreviousSeverity(alert.getSeverity());
        alert.setSeverity(event.getSeverity());
        alert.setSource(event.getSource());
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setCategory(event.getCategory());
        alert.setModTime(event.getTime());
        return alert;
    }

    /**
     * Create or update the Alert object for the given event as per the
     * following rules.
     * <br>
     * <ul>
     * <li />If locking is enabled, lock the alert corresponding to the event
     * with the alert lock time out. If timeout occurs while trying to lock, do
     * not create the Alert.
     * <li />Pass the event through the correlator to find the existing alert.
     * <li />If no alert exists and the event is not a clear event then the
     * correlator is asked to create a new alert.
     * <li />If an alert corresponding to the event already exists then the
     * correlator is asked to update it.
     * <li />If no alert results, the lock is released and null is returned.
     * </ul>
     */
    private Alert createAlert(Event event) {
        Alert oldAlert = null, alert = null;
        // The alert key is derived from the event's entity and owner name. The lock and the stored
        // lookup both use this key.
        String key = NmsUtil.getKey(event.getEntity(), event.getOwnerName());
        Object lockId = null;
        // Lock the alert corresponding to the event with default time out

      
        if (alertLock) {
            try {
                // A lock timeout means no alert is created or updated for this event.
                lockId = getLockObjectId(key, getAlertLockTimeout());
            } catch (TimeoutException e) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "Failed to lock Alert within default time out single update ")).append(
                                key).toString(), e);
                return null;
            }
        }

       
        // Pass whatever is available to the correlator
      
        Vector key1 = new Vector();
        key1.addElement(key);
        Properties params = null;
        // Stored properties are fetched through the batch call with a one-element key vector.
        Hashtable props = comapi.getBatchAlerts(key1);
        if (props != null) {
            params = (Properties) props.get(key);
        }

        // With fetchPropsFromDB set, the lookup pass runs only when stored properties exist.
        // Otherwise it always runs, even with null properties.
        if (fetchPropsFromDB) {
            if (params != null) {
                oldAlert = passThroughCorrelator(event, params, null, 2);
            }
        } else {
            oldAlert = passThroughCorrelator(event, params, null, 2);
        }

        // Stored properties exist but the lookup pass found no alert. This is treated as a
        // correlator error, and the event is discarded.
        if (oldAlert == null && params != null) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                            "Invalid return value from EventToAlertCorrelator. "
                                    + "oldAlert can't return null. Discarding Alert"),
                    null);
            if (alertLock) {
                unlock(lockId, key);
            }
            return null;
        }
        if (oldAlert == null) {
            // Get as much information as possible when call is made to
            // correlator
            if (!SeverityInfo.getInstance().isClear(event.getSeverity())) {
                alert = passThroughCorrelator(event, params, null, 1);
            }
        } else {
            // This snapshot is taken before the update pass, which may change oldAlert in place.
            // It keeps the pre-update state in the field, which this local variable shadows.
            this.oldAlert = (Alert) oldAlert.clone();
            alert = passThroughCorrelator(event, null, oldAlert, 3);
            if (alert != null) {
                updateFlag = true;
            }
        }
        if (alert == null) {
            if (alertLock) {
                unlock(lockId, key);
            }
            return null;
        } else {

            // On success the lock is not released here. Its id travels with the alert, and every
            // null return above unlocks first.
            if (alertLock) {
                alert.setLockId(lockId);
            }
            // User properties are merged only into an alert that survives the correlator.
            setUserProperties(alert, event);
            return alert;
        }
    }

    private void setUserProperties(Alert alert, Event event) {

        // The event is attached even for batch updates. Only the user-property merge is skipped.
        alert.setEvent(event);
        if (isBatchUpdate()) {
            return;
        }

        // With "append", event values overwrite keys with the same name and other alert keys stay.
        // With "latest", every alert key is removed first. Any other value, such as "none", leaves
        // the properties unchanged.
        if (userProperties.trim().equalsIgnoreCase("append")) {
            Hashtable props = event.getUserProperties();
            if (props != null) {
                Enumeration keys = props.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    alert.setUserProperty(key, event.getUserProperty(key));
                }
            }
        } else if (userProperties.trim().equalsIgnoreCase("latest")) {
            Hashtable props = event.getUserProperties();
            Hashtable alertProps = alert.getUserProperties();
            if (alertProps != null) {
                Enumeration keys = alertProps.keys();
                while (keys.hasMoreElements()) {
                    alert.removeUserProperty((String) keys.nextElement());
                }
            }
            if (props != null) {
                Enumeration keys = props.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    alert.setUserProperty(key, event.getUserProperty(key));
                }
            }
        }
    }

    // Returns true if the new alert should update the old one.
    private boolean doWeNeedToUpdate(Alert alert, Event event) {
        // An alert with no-criticality severity is never updated, whatever the event carries.
        if (SeverityInfo.getInstance().isNoCriticality(alert.getSeverity())) {
            return false;
        }

        if (alert.getSeverity() != event.getSeverity()) {
            return true;
        }

        // A null source on either side always counts as a change.
        if (alert.getSource() == null || event.getSource() == null) {
            return true;
        } else if (!alert.getSource().equals(event.getSource())) {
            return true;
        }
        // The sources are equal here, so compare the messages
        if ((alert.getMessage() == null) && (event.getText() == null)) {
            // Messages are compared null-safely. For example, equal severity, equal source and
            // both messages null give false.
            return false;
        } else if ((alert.getMessage() == null) && (event.getText() != null)) {
            return true;
        } else if ((alert.getMessage() != null) && (event.getText() == null)) {
            return true;
        } else if (alert.getMessage().equals(event.getText()) == false) {
            return true;
        }

        return false;
    }

    boolean updateAlert(Alert alert, String userName, boolean doLocking)
            throws AccessDeniedException, TimeoutException,
            UserTransactionException, RemoteException, NmsStorageException {
        boolean update = false;
        // Nothing is stored and false is returned for a null alert, entity or source. The same
        // holds for special-purpose or no-criticality severity, or when the alert is no longer
        // stored.
        if (alert == null || alert.getEntity() == null || alert.getSource() == null) {
            return update;
        }
        try {
            // The access check runs only when the caller asks for locking and locking is enabled.
            if (doLocking && alertLock) {
                checkForAccess(alert);
            }
            if (alert.getSeverity() == SeverityInfo.getInstance()
                    .getSpecialPurposeSeverity()) {
                return update;
            } else if (SeverityInfo.getInstance().isNoCriticality(
                    alert.getSeverity())) {
                return update;
            }
            Alert dbAlert = null;
            try {
                dbAlert = (Alert) ((CommonDBStore) comapi).getObject(alert
                        .getKey());
            } catch (UserTransactionException ute) {
                throw ute;
            } catch (NmsStorageException se) {
                throw se;
            } catch (Exception e) {
                // Any other lookup failure is only logged. dbAlert stays null, so the method
                // returns false.
                NmsLogMgr
                        .ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception thrown while accessing the Alert object from Database in updateAlert "),
                                e);
            }
            if (dbAlert == null) {
                // oldAlert is not existing. May be deleted/expired. So no
                // update required.
                return update;
            }
            // The previous severity comes from the stored copy, not from the caller's alert.
            alert.setPreviousSeverity(dbAlert.getSeverity());
            alert.setModTime(System.currentTimeMillis());
            // If present, this user property is removed from the alert before listeners are told.
            // Its value replaces userName for the notification.
            String ownerName = (String) alert
                    .getUserProperty("<ALERTAPIUSERNAME>");
            if (ownerName != null) {
                userName = (String) alert
                        .removeUserProperty("<ALERTAPIUSERNAME>");
            }
            // Record the change, write to audit log and notify the listeners
            Vector arguments = new Vector(3);
            // The change record is (new alert, Boolean.TRUE, old alert), the same shape passed to
            // the alert log and the notifier.
            arguments.addElement(alert);
            arguments.addElement(new Boolean(true));
            arguments.addElement(dbAlert);
            Vector changes = new Vector(1);
            changes.addElement(arguments);
            logger.update(this, changes, false);
            String aAudit = "Update: from "
                    + severityStr(alert.getPreviousSeverity()) + " to "
                    + severityStr(alert.getSeverity()) + " at "
                    + new Date(alert.getModTime()) + ". Alert: ";

            NmsLogMgr.ALERT_AUDITUSER.log(aAudit + alert, 1);

            // Passing a null user name produces the "Update : From ... to ..." note. That uses the
            // stored severity as the "from" value.
            addAlertHistoryIfNeeded(alert, (String) null);
            try {
                alertNotifier.notify(changes);
                notifyListeners(41, userName,
                        alert, null);
            } catch (Exception e) {
                NmsLogMgr
                        .ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception in FaultMgr while notifying Observers.")
                                        + e, e);
            }
            // Notification failures are logged but do not undo the update, so true is still
            // returned.
            return true;

        } catch (UserTransactionException ute) {
            throw ute;
        } catch (NmsStorageException se) {
            throw se;
        } catch (AccessDeniedException ade) {
            throw ade;
        }
    }

    /**
     * Pick up a vector of alerts; alerts already picked up are unpicked.
     * 
     * @param alerts
     *            the vector of alerts to be picked up
     * @param userName
     *            the user picking up the alert
     */
    public void pickupAlert(Vector alerts, String userName, boolean doLocking)
            throws UserTransactionException, RemoteException,
            NmsStorageException {
        // An empty or null vector, or an empty or null user name, returns without touching any
        // alert.
        if (alerts == null || alerts.size() == 0) {
            return;
        }
        if (userName == null || userName.equals("")) {
            return;
        }
        Vector arguments = null;
        Alert alert = null;
        Vector changes = new Vector();
        Vector pickedAlerts = new Vector();
        Vector unpickedAlerts = new Vector();

        Object obj = null;
        for (int j = 0; j < alerts.size(); j++) {
            obj = alerts.elementAt(j);
            if (obj instanceof Alert) {
                alert = (Alert) obj;
            } else if (obj instanceof String) {
                // String elements are keys. The alert is read with a lock only when the caller
                // asks for locking and locking is enabled. Elements of any other type are skipped.
                if (!doLocking || !alertLock) { // without locking the alert is
                                                // read directly
                    try {
                        alert = getAlert((String) obj);
                    } catch (Exception e) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "Exception thrown while getting the Alert object")).append(
                                        obj).append(
                                        NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects ")).toString(),
                                e);
                        // A failed lookup skips just this element.
                        continue;
                    }
                } else {
                    try {
                        alert = getAlertWithLock((String) obj, 5);
                    } catch (TimeoutException de) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "TimeoutException thrown while locking for the Alert object")).append(
                                        obj).append(
                                        NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects ")).toString(),
                                de);
                        continue;
                    }
                }
            } else {
                continue;
            }
            if (alert != null) {
                // Picking acts as a toggle: an alert that already has a non-empty owner is
                // unpicked instead.
                if (alert.getWho() != null && !alert.getWho().equals("")) {
                    try {
                        unPickAlert(alert, userName, doLocking, true);
                    } catch (AccessDeniedException adie) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "AccessDeniedException thrown while locking the Alert object in faultMgr.unpickAlert ")).append(
                                        alert).toString(), adie);
                        // This returns at once, so alerts picked earlier in this call are neither
                        // logged nor notified.
                        return;
                    } catch (UserTransactionException ute) {
                        throw ute;
                    } catch (NmsStorageException se) {
                        throw se;
                    }
                    unpickedAlerts.addElement(alert);
                } else {
                    // The clone keeps the unpicked state as the old value in the change record. It
                    // must be taken before who, notes and time are changed.
                    Alert oalert = (Alert) alert.clone();
                    alert.setWho(userName);
                    alert.setNotes("Picked");
                    alert.setModTime(System.currentTimeMillis());

                    AlertAnnotation aa = createAlertAnnotation(alert, userName, new StringBuffer().append(
                                    NmsUtil.GetString("Picked up")).append(" ").toString());
                    arguments = new Vector(4);
                    arguments.addElement(alert);
                    arguments.addElement(new Boolean(true));
                    arguments.addElement(oalert);
                    arguments.addElement(new Integer(alert.getSeverity()));
                    changes.addElement(arguments);
                    pickedAlerts.addElement(alert);
                    // If the annotation cannot be stored, the failure is logged and the alert
                    // still counts as picked.
                    try {
                        ((CommonDBStore) comapi).addObject(true, aa);
                    } catch (NmsStorageException se) {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                                                        "NmsStorageException while adding annotation " + 
                                                        "while picking up the Alert " + 
                                                        "- pickup(Vector, String)"),se);
                    } catch (Exception e) {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                                                        "Error while adding annotation " + 
                                                        "while picking up the Alert " +   
                                                        "- pickup(Vector, String)"), e);
                    }
                }

            }
        }
        // The log and notifier are called once for the whole batch, after the loop. Only picked
        // alerts add change records here.
        try {
            if (changes.size() > 0) {
                logger.update(this, changes, true);
                alertNotifier.notify(changes);
            }
            if (pickedAlerts.size() > 0) {
                notifyListeners(39, userName,
                        pickedAlerts, null);
            }
            if (unpickedAlerts.size() > 0) {
                notifyListeners(40, userName,
                        unpickedAlerts, null);
            }
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (NmsStorageException se) {
            throw se;
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                            NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(
                            e).toString(), e);
        }
    }

    Properties getAnnotationAfterPickup(Alert alert, String userName)
            throws TimeoutException, UserTransactionException, RemoteException,
            NmsStorageException {
        try {
            if (alert == null) {
                return null;
            }
            // A single alert is toggled the same way. The returned properties describe the action
            // just taken.
            if (alert.getWho() == null || alert.getWho().equals("")) {
                try {
                    pickupAlert(alert, userName, true, true);
                } catch (UserTransactionException ute) {
                    throw ute;
                } catch (NmsStorageException se) {
                    throw se;
                } catch (AccessDeniedException adie) {
                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                    NmsUtil.GetString(
                                                    "AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterPickup ")).append(
                                            alert).toString(), adie);
                    // Access denied yields null rather than an exception.
                    return null;
                }
                return createAlertAnnotation(alert, userName,
                        NmsUtil.GetString("Picked Up")).getProperties();
            }
            try {
                unPickAlert(alert, userName, true, true);
            } catch (UserTransactionException ute) {
                throw ute;
            } catch (NmsStorageException se) {
                throw se;
            } catch (AccessDeniedException adie) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterUnpickkAlert ")).append(
                                alert).toString(), adie);
                return null;
            }
            return createAlertAnnotation(alert, userName,
                    NmsUtil.GetString("Unpicked")).getProperties();
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (TimeoutException tde) {
            throw tde;
        }
    }

    /**
     * Pick up an alert or pick it down.
     * 
     * @param userName
     *            the user picking up the alert
     * @return String of annotation hashtable.
     */
    public String tempPickupAlert(Vector alerts, String userName)
    {
        Alert a = null;

        if (alerts == null || alerts.size() == 0) {
            return null;
        }
        if (userName == null || userName.equals("")) {
            return null;
        }
        // Only the first element is read, and it must be a String key.
        String key = (String) alerts.elementAt(0);
        if (key != null) {
            try {
                a = getAlert(key);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in FaultMgr.tempPickupAlert()"), e);
            }
        }
        if (a == null) {
            return null;
        }
        try {
            Hashtable htable = getAnnotationAfterPickup(a, userName);
            if (htable != null) {
                // The annotation properties are returned as Hashtable.toString() text. Any failure
                // yields null.
                return htable.toString();
            }
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                            NmsUtil.GetString("Exception in FaultMgr.tempPickupAlert().")).append(
                            e).toString(), e);
        }
        return null;
    }

}
