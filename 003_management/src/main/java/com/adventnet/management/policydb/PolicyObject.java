package com.adventnet.management.policydb;

import java.io.Serializable;
import java.util.Properties;

/**
 * Base of the policies: a named object whose settings are kept as properties.
 */
public abstract class PolicyObject implements Serializable
{
    protected String name = null;

    /**
     * Takes the name from the "name" property, when present.
     */
    protected void setBaseProperties(Properties props)
    {
        String n = props.getProperty("name");
        if (n != null)
        {
            name = n;
        }
    }

    protected Properties getBaseProperties()
    {
        Properties props = new Properties();
        if (name != null)
        {
            props.put("name", name);
        }
        return props;
    }
}
