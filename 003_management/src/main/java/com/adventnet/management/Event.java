package com.adventnet.management;

import java.util.Properties;

/**
 * A notification from the management server: its properties, an optional object, and the
 * Property it was registered with.
 */
public class Event
{
    private Properties properties = new Properties();
    private Object object = null;
    private Property property = null;

    public void setProperties(Properties props)
    {
        properties = (props != null) ? props : new Properties();
    }

    public Properties getProperties()
    {
        return properties;
    }

    public Object getUserProperty(String key)
    {
        return properties.get(key);
    }

    public void setUserProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public String removeUserProperty(String key)
    {
        Object o = properties.remove(key);
        return (o == null) ? null : o.toString();
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return object;
    }

    public void setProperty(Property property)
    {
        this.property = property;
    }

    public Property getProperty()
    {
        return property;
    }
}
