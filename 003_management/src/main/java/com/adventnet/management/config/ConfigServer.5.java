package com.adventnet.management.config;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ConfigServer {

    static Hashtable taskListeners = null;

    static Hashtable deviceTaskMapTable = null;

    static Hashtable taskObjectTable = null;

    private static Scheduler configScheduler = null;

    private static ConfigAuditAPI configAuditAPI = null;

    private static AuthorizationInterface authorizationModel = null;

    private static int rmiRegPort = 1099;

    private static boolean bindInReg = false;

    static int auditLevel = 0;

    private static ConfigPersistenceAPI configPersistenceAPI = null;

    private static Hashtable taskEntryTable = new Hashtable(10);

    private static Integer avoidDeadLock = new Integer(1);

    private void cleanUpSession(DeviceTaskMap dMap) {
        String sessionID = ((BaseElement) dMap.getDevice()).getAttribute("sessionID");
        // The attribute is removed after terminating, so a later cleanup does not end the same
        // session again.
        if (sessionID.trim().length() != 0) {
            ManagementServer.getInstance().terminateSession(((BaseElement) dMap.getDevice()).getAttribute("sessionID"));
            ((BaseElement) dMap.getDevice()).getElement().removeAttribute("sessionID");
        }
    }

    private void cleanTaskSession(String taskKey) {
        ConfigProvider config = (ConfigProvider) taskObjectTable.get(taskKey);
        if (config == null) {
            return;
        }
        ConfigTask task = config.configTask;
        // "-1" stands for no session, so nothing is terminated when the task carries no sessionID
        // attribute.
        String sessionID = "-1";
        if (task.hasAttribute("sessionID")) {
            sessionID = task.getAttribute("sessionID");
        }
        if (!sessionID.equals("-1")) {
            if (ConfigLogger.DEBUG) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("TaskKey: ") + taskKey + I18NUtil.getString(" Session Terminated for this task(sessionID) " + sessionID), 1);
            }
            ManagementServer.getInstance().terminateSession(sessionID);
        }
    }

    private void cleanUpResources(ConfigProvider config, DeviceTaskMap dMap) {

        String userName = dMap.getUserName();
        String taskName = dMap.getTaskName();
        DeviceTaskMap dMapItem;

        Vector devices = (Vector) deviceTaskMapTable.get(userName + "@" + taskName);
        boolean isAllTheDevicesDone = true;
        // Removal from taskObjectTable and deviceTaskMapTable happens under avoidDeadLock, the
        // same lock isAllTheDevicesConfigured holds while reading them.
        synchronized (avoidDeadLock) {
            // With no device list left for user@task, the task session is terminated, both tables
            // are cleared and listeners are told the task is over.
            if (devices == null || devices.size() == 0) {
                ConfigLogger.CONFIGOUT.log("User: " + userName + " Resources cleaned up for " + taskName, 1);
                cleanTaskSession(userName + "@" + taskName);
                taskObjectTable.remove(userName + "@" + taskName);
                deviceTaskMapTable.remove(userName + "@" + taskName);

                generateTaskOverEvent(userName, taskName);
                return;
            }
            // A device still NotStarted or InProgress, other than dMap, keeps the task alive. The
            // tables are cleared and the task-over event fires only when every other device has
            // finished.
            for (int i = 0; i < devices.size(); i++) {
                dMapItem = (DeviceTaskMap) devices.elementAt(i);
                if (ConfigLogger.DEBUG) {
                    ConfigLogger.CONFIGOUT.log("User: " + userName + " Device: " + dMapItem.getDeviceName() + " Status: " + dMapItem.getStatus(), 1);
                }

                // Only the DeviceTaskMap passed in is forced to Failed. The loop stops early once
                // it has been reached and another device was already seen pending, since the task
                // cannot be over then.
                if (dMap == dMapItem) {
                    if (dMapItem.getStatus().equals("InProgress") || dMapItem.getStatus().equals("NotStarted")) {
                        ConfigLogger.CONFIGOUT.log("User: " + userName + " Device: " + dMapItem.getDeviceName()
                                + " Status changed to FAILED(CLEANUP)", 1);
                        dMapItem.setStatus("Failed");
                    }

                    if (isAllTheDevicesDone == false) {
                        break;
                    }
                }
                else if (dMapItem.getStatus().equals("InProgress") || dMapItem.getStatus().equals("NotStarted")) {
                    isAllTheDevicesDone = false;
                }
            }

            if (isAllTheDevicesDone == true) {
                ConfigLogger.CONFIGOUT.log("User: " + userName + " Resources cleaned up for " + taskName, 1);
                taskObjectTable.remove(userName + "@" + taskName);
                deviceTaskMapTable.remove(userName + "@" + taskName);

                generateTaskOverEvent(userName, taskName);
            }
        }
    }

    private void generateTaskOverEvent(String userName, String taskName) {
        Vector taskListenerVector = (Vector) taskListeners.get(userName + "@" + taskName);
        if ((taskListenerVector == null) || (taskListenerVector.size() == 0)) {
            ConfigLogger.CONFIGOUT.log("User: " + userName + " No Task Listeners registered for " + taskName, 1);
            return;
        }
        ConfigTaskListener listeners[] = new ConfigTaskListener[taskListenerVector.size()];
        ConfigTaskListener listener = null;
        // Listeners are copied into an array, so changes to the vector during callbacks do not
        // affect this round.
        taskListenerVector.copyInto(listeners);
        ConfigTaskOverEvent ctoe = new ConfigTaskOverEvent(taskName, listener, null);
        for (int j = 0; j < listeners.length; j++) {
            if (listeners != null) {
                try {
                    listeners[j].taskStatus(ctoe);
                }
                catch (Exception e) {
                    ConfigLogger.CONFIGOUT.log("User: " + userName + " Exception in calling the taskStatus of ConfigTaskListener " + taskName, 1);
                }
            }
        }
    }

    private boolean isAllTheDevicesConfigured(String taskKey) {
        DeviceTaskMap dMapItem = null;
        boolean isSequential = false;

        synchronized (avoidDeadLock) {
            // Without an entry in taskEntryTable the task counts as not configured, even if all
            // its devices are done.
            if (taskEntryTable.get(taskKey) == null) {
                return false;
            }
            Vector devices = (Vector) deviceTaskMapTable.get(taskKey);
            if (devices != null) {
                ConfigProvider taskId = (ConfigProvider) taskObjectTable.get(taskKey);
                ConfigTask task = taskId.configTask;
                if (task != null) {
                    String isS = task.getAttribute("isSequential");
                    if ("true".equalsIgnoreCase(isS)) {
                        isSequential = true;
                    }
                }
                else {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + taskKey.substring(0, taskKey.indexOf("@")) + I18NUtil.getString(" Task: ") + taskKey.substring(taskKey.indexOf("@")+1) + I18NUtil.getString(" is null"), 1);
                }

                long cTime = System.currentTimeMillis();

                for (int j = 0; j < devices.size(); j++) {
                    dMapItem = (DeviceTaskMap) devices.elementAt(j);
                    if (!dMapItem.isScheduled()) {
                        // Non-sequential tasks schedule all pending devices at once
                        if (dMapItem.getStatus().equals("NotStarted") && !isSequential) {
                            cTime = System.currentTimeMillis();

                            configScheduler.scheduleTask(dMapItem, cTime);
                        }
                    }

                    // Returns at the first device still NotStarted or InProgress, so devices after
                    // it are neither checked nor scheduled in this call.
                    if (dMapItem.getStatus().equals("NotStarted")) {
                        return false;
                    }
                    else if (dMapItem.getStatus().equals("InProgress")) {
                        return false;
                    }
                }
            }
            else {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No devices present for this key ") + taskKey, 1);
                return false;
            }
        }
        // The entry is dropped only once every device has a final status. A second call for the
        // same key then returns false at the first check.
        taskEntryTable.remove(taskKey);
        return true;
    }

    private void changeStatus(String taskKey) {
        DeviceTaskMap dMapItem = null;
        Vector devices = (Vector) deviceTaskMapTable.get(taskKey);
        if (devices == null) {
            return;
        }
        for (int j = 0; j < devices.size(); j++) {
            dMapItem = (DeviceTaskMap) devices.elementAt(j);
            // Devices never started are marked Ignored. Devices with any other status keep it.
            if (dMapItem.getStatus().equals("NotStarted")) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + dMapItem.getUserName() + I18NUtil.getString(" Task: ") + dMapItem.getTaskName() + I18NUtil.getString(" Device: ") + dMapItem.getDeviceName() + I18NUtil.getString(" Status: ") + dMapItem.getStatus() + I18NUtil.getString(", changing to ignored"), 1);
                dMapItem.setStatus("Ignored");
            }
            else if (ConfigLogger.DEBUG) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + dMapItem.getUserName() + I18NUtil.getString(" Task: ") + dMapItem.getTaskName() + I18NUtil.getString(" Device: ") + dMapItem.getDeviceName() + I18NUtil.getString(" Status: ") + dMapItem.getStatus() + I18NUtil.getString(", status not changed"), 1);
            }
        }
    }

    /**
     * Result i is matched to attributes[i], so attributes must be at least as long as result.
     * Returns Success unless any attribute or nested group result failed.
     */
    private String processResult(String taskKey, ConfigProvider config, Attribute[] attributes, DeviceTaskMap dMap, AttributeResult[] result, Vector successAttributes, Properties prop, boolean isGroupAttribute, String timeOfFinish) {

        String status = "Success";
        Attribute subAttributeList[] = null;
        ConfigTask configTask = config.configTask;

        for (int i = 0; i < result.length; i++) {
            int type = result[i].getAttributeType();
            Properties auditProps = null;

            switch (type) {
                case 1:
                case 2:
                    // Attributes inside a group get no event of their own. Only the enclosing
                    // group fires one, in case 3.
                    if (isGroupAttribute == false) {
                        genEventAndUpdate(taskKey, config, attributes[i], dMap, result[i], prop);
                    }
                    if (result[i].getStatus() == 0) {
                        successAttributes.addElement(new Integer(i));
                    }
                    else {
                        status = "Failure";
                    }

                    // Audit only successes or the final retry
                    if ((auditLevel > 1) && (configAuditAPI != null)) {
                        // Audits a failure only on the last attempt. For example, with retries 3
                        // and retriesCompleted 2, the attempt being processed is the third and
                        // final one.
                        if ((result[i].getStatus() == 0) || ((dMap.getRetriesCompleted() + 1) == dMap.getDevice().getRetries())) {
                            auditProps = new Properties();
                            auditProps.put("id", String.valueOf(dMap.getIndex()));

                            auditProps.put("timeOfFinish", timeOfFinish);
                            auditProps.put("retries", String.valueOf(dMap.getRetriesCompleted() + 1));

                            String label = ((BaseElement) attributes[i]).getAttribute("label");
                            if (((label == null) || (label.trim().length() == 0))) {
                                label = attributes[i].getIdentifier();
                            }

                            if (label != null) {
                                auditProps.put("identifier", label);
                            }
                            if (result[i].getStatus() == 0) {
                                auditProps.put("status", "Success");
                                String msg = result[i].getMessage();
                                if (msg == null) {
                                    msg = "";
                                }
                                auditProps.put("output", msg);
                            }
                            else {
                                auditProps.put("status", "Failure");
                                String msg = result[i].getMessage();
                                if (msg == null) {
                                    msg = "";
                                }
                                auditProps.put("output", msg);
                            }
                            try {
                                configAuditAPI.addAttributeAudit(auditProps);
                            } catch (ConfigStoreException cse) {
                                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling addAttribute method of configAuditAPI"), 1);
                                cse.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    Vector groupSuccessAttributes = new Vector();
                    AttributeResult groupResult[] = result[i].getGroupResult();
                    Attribute attrList = attributes[i];
                    subAttributeList = attrList.getAttributeList();
                    String grStatus = null;
                    if ((subAttributeList != null) && (subAttributeList.length != 0)) {
                        grStatus = processResult(taskKey, config, subAttributeList, dMap, groupResult, groupSuccessAttributes, prop, true, timeOfFinish);
                        // A Failure already recorded is never overwritten by a successful group.
                        if (status.equals("Success")) {
                            status = grStatus;
                        }
                    }

                    genEventAndUpdate(taskKey, config, attributes[i], dMap, result[i], prop);
                    // A group counts as successful when it has no sub-results or when every
                    // sub-result succeeded. In that case the success count equals the sub-result
                    // count.
                    if ((groupResult == null) || (groupResult.length == 0) || (groupSuccessAttributes.size() == result[i].getGroupResult().length)) {
                        successAttributes.addElement(new Integer(i));
                    }
                    break;
            }

        }

        return status;
    }

    private void genEventAndUpdate(String taskKey, ConfigProvider config, Attribute attribute, DeviceTaskMap dMap, AttributeResult result, Properties prop) {
        ConfigTask configTask = config.configTask;

        try {
            // Listeners are looked up under taskKey + "@" + task name, which differs from the
            // user@task key used for the task-over event.
            Vector listeners = (Vector) taskListeners.get(taskKey + "@" + configTask.getTaskName());

            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            // Same rule as in processResult: true when this attempt is the device's final retry.
            boolean isLastRetry = (dMap.getRetriesCompleted() + 1) == dMap.getDevice().getRetries();
            AttributeEvent event = null;
            if (configTask.isCombinedTask()) {
                event = config.generateEvent(dMap.getTaskName(), dMap.getSubTaskName(), dMap.getDevice(), attribute, result, isLastRetry);
            }
            else {
                event = config.generateEvent(dMap.getTaskName(), null, dMap.getDevice(), attribute, result, isLastRetry);
            }

            // The sequence number is copied so listeners can order events from the same device.
            event.index = dMap.sequence;

            Enumeration enum1 = listeners.elements();
            ConfigTaskListener ctli;
            while (enum1.hasMoreElements()) {
                ctli = (ConfigTaskListener) enum1.nextElement();
                if (ctli != null) {
                    ctli.attributeSetStatus(event);
                }
                else {
                    if (ConfigLogger.DEBUG) {
                        ConfigLogger.CONFIGOUT.log("The listener from listenerVector is  null , hence printing the listener vector " + listeners, 1);
                    }
                }
            }

            // Only successful, labelled results are collected into prop, as label to value.
            if (event.getStatus() == 0 && event.getLabel() != null) {
                prop.put(event.getLabel(), event.getValue());
            }
        } catch (RemoteException re) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling attributeSetStatus method of ConfigTaskListener"), 1);
        }
    }

    // Cuts each entry at the token (keeping the head or the tail) and drops resulting duplicates
    private void removeSymbol(Vector vec, String token, boolean getHead) {
        String symbol;
        String newSymbol;
        int i;
        if (vec == null || vec.size() == 0) {
            return;
        }
        for (i = 0; i < vec.size(); i++) {
            symbol = (String) vec.elementAt(i);
            vec.removeElementAt(i);
            int index = symbol.indexOf(token);
            if (index != -1) {
                if (getHead) {
                    newSymbol = symbol.substring(0, index);
                }
                else {
                    newSymbol = symbol.substring(index + 1);
                }
                symbol = newSymbol;
            }

            // The cut entry is already present, so it is not put back. Stepping i back makes the
            // next pass look at the element that moved into this slot.
            if (vec.contains(symbol)) {
                i--;
            }
            else {
                vec.insertElementAt(symbol, i);
            }
        }
    }

    private void changeStatus(Vector devices, String status) {
        if (devices == null) {
            return;
        }
        DeviceTaskMap dMap = null;
        for (int j = 0; j < devices.size(); j++) {
            dMap = (DeviceTaskMap) devices.elementAt(j);
            if (dMap == null) {
                continue;
            }
            // Only InProgress devices take the new status. Finished or not yet started devices,
            // and null entries, are left alone.
            if (dMap.getStatus().equals("InProgress")) {
                dMap.setStatus(status);
            }
        }
    }

    /**
     * Returns null on success or the exception text on failure. rebind replaces any object already
     * bound under the name.
     */
    public static String bindObjectInRegistry(Remote rmiBindObject, String bindName, boolean exit) {

        try {
            InetAddress id = InetAddress.getLocalHost();
            // The URL uses the local host name and the current rmiRegPort, so setRMIPort has to
            // come before binding.
            String url = "rmi://" + id.getHostName() + ":" + rmiRegPort + "/" + bindName;

            Naming.rebind(url, rmiBindObject);
        } catch (AccessException ce) {
            return ce.toString();
        } catch (UnknownHostException he) {
            return he.toString();
        } catch (MalformedURLException me) {
            return me.toString();
        } catch (RemoteException re) {
            return re.toString();
        }
        return null;
    }

    public static void unBindFromRegistry() throws Exception {
        // Does nothing unless bindInReg is set. The name is fixed, so only the ConfigurationAPI
        // binding is removed.
        if (bindInReg) {
            String url = "rmi://" + InetAddress.getLocalHost().getHostName() + ":" + rmiRegPort + "/" + "ConfigurationAPI";

            Naming.unbind(url);
        }
    }

    public static void setRMIPort(int port) {
        rmiRegPort = port;
    }

    public static void setDebug(boolean dbg) {
        ConfigLogger.DEBUG = dbg;
        setMSDebug();
    }

    public static void setDebugLevel(int level) {
        ConfigLogger.DEBUG_LEVEL = level;
        setMSDebug();
    }

    private static void setMSDebug() {
        // The management server logs debug output only when debugging is on and the level is 2 or
        // higher.
        if (ConfigLogger.DEBUG == true && ConfigLogger.DEBUG_LEVEL >= 2) {
            ManagementServer.getInstance().setDebug(true);
        }
        else {
            ManagementServer.getInstance().setDebug(false);
        }
    }

    public void saveTask(String request, String ownerToken, String taskXML) throws ConfigStoreException, UserTransactionException {

        // Saving is refused while the task runs, either on its own or as a sub task of the same
        // user's combined task.
        if (isTaskInProgress(request, ownerToken)) {
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ") + ownerToken + I18NUtil.getString(" already in progress,can not save new configuration"));
        }
        // With no persistence layer the call is logged and returns without error.
        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.saveTask(request, ownerToken, taskXML);
    }

    public void deleteTask(String request, String ownerToken) throws TaskNotFoundException, ConfigStoreException, UserTransactionException {

        if (isTaskInProgress(request, ownerToken)) {
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ") + ownerToken + I18NUtil.getString(" already in progress,unable to delete"));
        }
        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.deleteTask(request, ownerToken);
    }

    /**
     * This variant skips the in-progress check and deletes even a running task.
     */
    public void deleteTask(String request, String ownerToken, boolean bool) throws TaskNotFoundException, ConfigStoreException, UserTransactionException {

        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.deleteTask(request, ownerToken);
    }

    private boolean isTaskInProgress(String request, String ownerToken) {
        if (taskObjectTable.size() == 0) {
            return false;
        }


        // Keys have the form user@task, so request is the user part and ownerToken the task name.
        if (taskObjectTable.containsKey(request + "@" + ownerToken)) {
            return true;
        }
        else {
            String keys[] = null;
            // The keys are copied while holding the table's monitor. Hashtable methods lock the
            // same monitor, so no entry is added or removed during the copy.
            synchronized (taskObjectTable) {
                Enumeration enum1 = taskObjectTable.keys();
                keys = new String[taskObjectTable.size()];
                if (keys == null || keys.length == 0) {
                    return false;
                }
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = (String) enum1.nextElement();
                }
            }
            // A combined task of the same user may contain this task as a sub task
            for (int i = 0; i < keys.length; i++) {
                ConfigProvider config = (ConfigProvider) taskObjectTable.get(keys[i]);
                if (config instanceof CombinedConfigProvider) {
                    // The user is taken up to the first "@" of the key.
                    if (request.equals(keys[i].substring(0, keys[i].indexOf("@")))) {
                        String stasks[] = config.configTask.getSubTaskNames();
                        if (stasks != null) {
                            for (int j = 0; j < stasks.length; j++) {
                                if (ownerToken.equals(stasks[j])) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void doAuthorization(String username, ConfigTask task, Device[] devices, String token) throws ConfigAuthorizationException {
        // With no authorization model every request is allowed.
        if (authorizationModel == null) {
            return;
        }

        // The return value is not checked. A request is refused only through
        // ConfigAuthorizationException.
        authorizationModel.isAuthorized(username, task, devices, token);
    }
}
