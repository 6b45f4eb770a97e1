package com.adventnet.nms.pollui;

import java.util.Properties;

/**
 * The threshold being edited in the threshold configuration screen: its properties as the
 * server's threshold objects have them (name, kind long/string/percentage, severity as a number,
 * category, thresholdType max/min/equal, thresholdValue, rearmValue, message, clrMessage,
 * sendClear, and for a percentage threshold oid and oidType). The list shows it by name.
 */
public class ThresholdDetails
{
    private Properties props = new Properties();

    public ThresholdDetails()
    {
    }

    /** All the properties set; the caller gets a copy. */
    public Properties getProperties()
    {
	return (Properties) props.clone();
    }

    /** Takes over the given properties, the ones already set and not given kept. */
    public void setProperties(Properties p)
    {
	if (p != null)
	{
	    props.putAll(p);
	}
    }

    private void set(String key, String value)
    {
	if (value == null)
	{
	    props.remove(key);
	}
	else
	{
	    props.put(key, value);
	}
    }

    public void setName(String name)
    {
	set("name", name);
    }

    public void setKind(String kind)
    {
	set("kind", kind);
    }

    public String getSeverity()
    {
	return props.getProperty("severity");
    }

    public void setSeverity(String severity)
    {
	set("severity", severity);
    }

    public void setCategory(String category)
    {
	set("category", category);
    }

    public String getThresholdType()
    {
	return props.getProperty("thresholdType");
    }

    public void setThresholdType(String type)
    {
	set("thresholdType", type);
    }

    public void setThresholdValue(String value)
    {
	set("thresholdValue", value);
    }

    public void setRearmValue(String value)
    {
	set("rearmValue", value);
    }

    public void setMessage(String message)
    {
	set("message", message);
    }

    public void setClearMessage(String message)
    {
	set("clrMessage", message);
    }

    public void setSendClear(String sendClear)
    {
	set("sendClear", sendClear);
    }

    public void setOID(String oid)
    {
	set("oid", oid);
    }

    public String getOIDType()
    {
	return props.getProperty("oidType");
    }

    public void setOIDType(String oidType)
    {
	set("oidType", oidType);
    }

    public String toString()
    {
	return props.getProperty("name", "");
    }
}
