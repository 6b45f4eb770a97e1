package com.adventnet.management.config;

import java.io.Serializable;

/**
 * Sent once a task is over on all its devices: the devices and their statuses.
 */
public class ConfigTaskOverEvent implements Serializable
{
    /** The execution ID of the run. */
    public int id;
    private String taskName;
    private String[] hosts;
    private String[] statuses;
    private boolean rollback = false;
    private transient ConfigTaskListener source = null;

    public ConfigTaskOverEvent(String taskName, String[] hosts, String[] statuses)
    {
        this.taskName = taskName;
        this.hosts = hosts;
        this.statuses = statuses;
    }

    /**
     * The event of a task whose devices are no longer known; source names the listener it was
     * made for, when one.
     */
    public ConfigTaskOverEvent(String taskName, ConfigTaskListener source, Object statuses)
    {
        this(taskName, (String[])null, (statuses instanceof String[]) ? (String[])statuses : null);
        this.source = source;
    }

    public String getTaskName() { return taskName; }
    public ConfigTaskListener getSource() { return source; }
    public String[] getHosts() { return hosts; }
    public String[] getStatuses() { return statuses; }
    public boolean isRollback() { return rollback; }
    public void setRollback(boolean rollback) { this.rollback = rollback; }
}
