package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;

import java.util.Vector;

/**
 * The provider of a combined task: one provider per sub task.
 */
public class CombinedConfigProvider extends ConfigProvider
{
    public ConfigProvider[] configProvider = null;

    /**
     * The provider of the sub task of that name, or null.
     */
    public ConfigProvider getProvider(String subTaskName)
    {
        for (int i = 0; configProvider != null && i < configProvider.length; i++)
        {
            if (configProvider[i] != null && configProvider[i].configTask.getTaskName().equals(subTaskName))
            {
                return configProvider[i];
            }
        }
        return null;
    }

    /**
     * Configures the device with the provider of the sub task taskName.
     */
    public AttributeResult[] configureDevice(String taskName, Attribute[] attributes, BaseElement device)
    {
        ConfigProvider p = getProvider(taskName);
        if (p == null)
        {
            throw new IllegalArgumentException("No sub task " + taskName);
        }
        return p.configureDevice(taskName, attributes, device);
    }

    /**
     * The current configuration of the device for every sub task.
     */
    public Attribute[] getCurrentConfiguration(BaseElement device)
    {
        Vector v = new Vector();
        for (int i = 0; configProvider != null && i < configProvider.length; i++)
        {
            Attribute[] a = configProvider[i].getCurrentConfiguration(device);
            for (int j = 0; a != null && j < a.length; j++)
            {
                v.addElement(a[j]);
            }
        }
        Attribute[] all = new Attribute[v.size()];
        v.copyInto(all);
        return all;
    }
}
