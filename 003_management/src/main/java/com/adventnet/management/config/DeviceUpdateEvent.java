package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;

/**
 * The attributes a task set on a device, with their results.
 */
public class DeviceUpdateEvent
{
    private BaseElement device;
    private Attribute[] attributes;
    private AttributeResult[] results;
    private Object protocol;
    private boolean rollbackResult;
    private String taskName;
    private String subTaskName;

    public DeviceUpdateEvent(BaseElement device, Attribute[] attributes, AttributeResult[] results)
    {
        this.device = device;
        this.attributes = attributes;
        this.results = results;
    }

    public BaseElement getDevice() { return device; }
    public Attribute[] getAttributes() { return attributes; }
    public AttributeResult[] getResults() { return results; }
    public Object getProtocol() { return protocol; }
    public void setProtocol(Object protocol) { this.protocol = protocol; }
    /** True when the attributes were set by a rollback. */
    public boolean isRollbackResult() { return rollbackResult; }
    public void setRollbackResult(boolean b) { this.rollbackResult = b; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String name) { this.taskName = name; }
    public String getSubTaskName() { return subTaskName; }
    public void setSubTaskName(String name) { this.subTaskName = name; }
}
