package com.adventnet.management.config;

import java.io.Serializable;

/**
 * The result of setting one attribute on one device.
 */
public class AttributeEvent implements Serializable
{
    /** The sequence of the device within its task. */
    public int index;
    private String taskName;
    private String subTaskName;
    private String deviceName;
    private String identifier;
    private String label;
    private Object value;
    private int status;
    private String message;
    private boolean lastRetry;

    public AttributeEvent(String taskName, String subTaskName, String deviceName, String identifier, String label, Object value, int status, String message, boolean lastRetry)
    {
        this.taskName = taskName;
        this.subTaskName = subTaskName;
        this.deviceName = deviceName;
        this.identifier = identifier;
        this.label = label;
        this.value = value;
        this.status = status;
        this.message = message;
        this.lastRetry = lastRetry;
    }

    public String getTaskName() { return taskName; }
    public String getSubTaskName() { return subTaskName; }
    public String getDeviceName() { return deviceName; }
    public String getIdentifier() { return identifier; }
    /** The attribute's label, else its identifier. */
    public String getLabel() { return label; }
    public Object getValue() { return value; }
    /** 0 when the attribute was set. */
    public int getStatus() { return status; }
    public String getMessage() { return message; }
    public boolean isLastRetry() { return lastRetry; }

    public String toString()
    {
        return deviceName + " " + label + "=" + value + " status " + status + (message == null ? "" : " " + message);
    }
}
