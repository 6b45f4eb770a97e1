package com.adventnet.management.config;

import java.io.Serializable;

/**
 * The status of a task on one device once it is done there.
 */
public class ConfigTaskEvent implements Serializable
{
    public int sequence;
    private String taskName;
    private String subTaskName;
    private String deviceName;
    private String status;
    private int retriesCompleted;
    private int retries;
    private String rollback = null;
    private String rollbackStatus = null;

    public ConfigTaskEvent(String taskName, String subTaskName, String deviceName, String status, int retriesCompleted, int retries)
    {
        this.taskName = taskName;
        this.subTaskName = subTaskName;
        this.deviceName = deviceName;
        this.status = status;
        this.retriesCompleted = retriesCompleted;
        this.retries = retries;
    }

    public String getTaskName() { return taskName; }
    public String getSubTaskName() { return subTaskName; }
    public String getDeviceName() { return deviceName; }
    /** Finished, Failed or Ignored. */
    public String getStatus() { return status; }
    public int getRetriesCompleted() { return retriesCompleted; }
    public int getRetries() { return retries; }
    public String getRollback() { return rollback; }
    public void setRollback(String rollback) { this.rollback = rollback; }
    public String getRollbackStatus() { return rollbackStatus; }
    public void setRollbackStatus(String status) { this.rollbackStatus = status; }

    public String toString()
    {
        return taskName + " on " + deviceName + ": " + status;
    }
}
