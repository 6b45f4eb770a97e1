package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;

import java.rmi.RemoteException;

/**
 * Sets the attributes of a task on a device with one protocol. The provider of each protocol
 * is named in configprovider.xml.
 */
public abstract class ConfigProvider
{
    public com.adventnet.management.config.xml.ConfigTask configTask = null;
    public String userName = null;

    /**
     * Sets the attributes on the device; result i is that of attributes[i].
     */
    public abstract AttributeResult[] configureDevice(String taskName, Attribute[] attributes, BaseElement device);

    /**
     * The device's current values of the task's attributes, to roll back to.
     */
    public abstract Attribute[] getCurrentConfiguration(BaseElement device);

    /**
     * The event told to the task listeners for one attribute.
     */
    public AttributeEvent generateEvent(String taskName, String subTaskName, BaseElement device, Attribute attribute, AttributeResult result, boolean isLastRetry) throws RemoteException
    {
        String label = attribute.getAttribute("label");
        if (label.trim().length() == 0)
        {
            label = attribute.getIdentifier();
        }
        Object value = (result.getValue() != null) ? result.getValue() : attribute.getAttribute("value");
        String deviceName = (device instanceof com.adventnet.management.config.xml.Device) ? ((com.adventnet.management.config.xml.Device)device).getDeviceName() : device.getAttribute("host");
        return new AttributeEvent(taskName, subTaskName, deviceName, attribute.getIdentifier(), label, value, result.getStatus(), result.getMessage(), isLastRetry);
    }
}
