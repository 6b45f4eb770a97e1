package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.Device;

import java.io.Serializable;

/**
 * One device of a task run: its status (NotStarted, InProgress, Finished, Failed, Ignored),
 * retries and rollback attributes. Run by the scheduler, it configures its device.
 */
public class DeviceTaskMap implements Runnable, Serializable
{
    public int sequence;
    private int index;
    private String userName;
    private String taskName;
    private String subTaskName;
    private Device device;
    private int executionID = -1;
    private String status = "NotStarted";
    private int retriesCompleted = 0;
    private transient Attribute[] rollbackAttributes = null;
    private transient boolean scheduled = false;

    public DeviceTaskMap(int index, String userName, String taskName, Device device, String subTaskName)
    {
        this.index = index;
        this.userName = userName;
        this.taskName = taskName;
        this.device = device;
        this.subTaskName = subTaskName;
    }

    /**
     * Configures the device with the provider of its task, when the task is still known.
     */
    public void run()
    {
        scheduled = true;
        ConfigProvider provider = (ConfigProvider)ConfigServer.taskObjectTable.get(userName + "@" + taskName);
        ConfigServer.getInstance().runConfigTask(provider, this);
    }

    public int getIndex() { return index; }
    public String getUserName() { return userName; }
    public String getTaskName() { return taskName; }
    public String getSubTaskName() { return subTaskName; }
    public Device getDevice() { return device; }
    public String getDeviceName() { return device.getDeviceName(); }
    public String getDevicePort() { return device.getAttribute("port"); }
    public int getExecutionID() { return executionID; }
    public void setExecutionID(int id) { executionID = id; }
    public synchronized String getStatus() { return status; }
    public synchronized void setStatus(String status) { this.status = status; }
    public int getRetriesCompleted() { return retriesCompleted; }
    public void setRetriesCompleted(int n) { retriesCompleted = n; }
    public Attribute[] getRollbackAttributes() { return rollbackAttributes; }
    public void setRollbackAttributes(Attribute[] attributes) { rollbackAttributes = attributes; }
    /** True once the scheduler has started it. */
    public boolean isScheduled() { return scheduled; }
}
