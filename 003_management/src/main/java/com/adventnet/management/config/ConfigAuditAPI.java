package com.adventnet.management.config;

import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the audit of the task runs: a row per run (addTaskAudit), per device of a run
 * (addDeviceAudit, updated through customCall) and per attribute set (addAttributeAudit).
 * customCall takes a Vector whose first element names the call:
 * GET_MAX_AUDIT_ID, GET_MAX_EXECUTION_ID (Integer results), CONFIGURATION_STARTED,
 * CONFIGURATION_FINISHED, CONFIGURATION_IGNORED, ROLLBACK_STATUS (with the device row's new
 * Properties), GET_TASK_AUDIT (user, task: a Vector of the run rows), GET_DEVICE_AUDIT
 * (executionID: a Vector of device rows) and GET_ATTRIBUTE_AUDIT (device row id).
 */
public abstract class ConfigAuditAPI
{
    private static ConfigAuditAPI current = null;

    /**
     * The audit API last initialized, or null.
     */
    public static ConfigAuditAPI getCurrent()
    {
        return current;
    }

    public void init() throws ConfigStoreException
    {
        current = this;
    }

    public void close()
    {
        if (current == this)
        {
            current = null;
        }
    }

    public abstract void addTaskAudit(Properties props) throws ConfigStoreException;

    public abstract void addDeviceAudit(Properties props) throws ConfigStoreException;

    public abstract void addAttributeAudit(Properties props) throws ConfigStoreException;

    public abstract Object customCall(Vector call) throws ConfigStoreException;
}
