package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Properties;

/**
 * A threshold on collected values, by name. Its properties: kind ("long", "string" or
 * "percentage"); for numbers thresholdType ("max", "min" or "equal"), thresholdValue and
 * rearmValue; for text allowed and disAllowed; severity, category, message and clrMessage of
 * the events it raises; sendClear; and for percentages oid (the OID whose value is 100%).
 * A threshold is crossed by a value beyond thresholdValue and rearmed by one back beyond
 * rearmValue; a value between the two keeps the state it had.
 */
public class ThresholdObject implements Serializable
{
	private String name;
	private Properties properties = new Properties();

	public ThresholdObject()
	{
	}

	public ThresholdObject(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Properties getProperties()
	{
		Properties p = (Properties) properties.clone();
		if (name != null)
		{
			p.setProperty("name", name);
		}
		return p;
	}

	/** The name is taken from the properties only when the threshold has none. */
	public void setProperties(Properties p)
	{
		if (p == null)
		{
			return;
		}
		Properties copy = (Properties) p.clone();
		String n = (String) copy.remove("name");
		if (name == null)
		{
			name = n;
		}
		properties.putAll(copy);
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	/**
	 * Whether the value crosses the threshold (Boolean.TRUE), rearms it (Boolean.FALSE) or
	 * neither (null). For a percentage, base is the value that is 100%.
	 */
	public Boolean check(String value, String base)
	{
		String kind = properties.getProperty("kind", "long");
		if (value == null)
		{
			return null;
		}
		if (kind.equalsIgnoreCase("string"))
		{
			String allowed = properties.getProperty("allowed");
			String disAllowed = properties.getProperty("disAllowed");
			if (disAllowed != null && !disAllowed.equals("") && value.equals(disAllowed))
			{
				return Boolean.TRUE;
			}
			if (allowed != null && !allowed.equals("") && !value.equals(allowed))
			{
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		double v;
		try
		{
			v = Double.parseDouble(value.trim());
			if (kind.equalsIgnoreCase("percentage"))
			{
				double b = Double.parseDouble(base.trim());
				if (b == 0)
				{
					return null;
				}
				v = v * 100 / b;
			}
		}
		catch (RuntimeException e)
		{
			return null;
		}
		double threshold;
		double rearm;
		try
		{
			threshold = Double.parseDouble(properties.getProperty("thresholdValue", "").trim());
			String r = properties.getProperty("rearmValue");
			rearm = (r == null || r.trim().equals("")) ? threshold : Double.parseDouble(r.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		String type = properties.getProperty("thresholdType", "max");
		if (type.equalsIgnoreCase("min"))
		{
			if (v < threshold) return Boolean.TRUE;
			if (v > rearm) return Boolean.FALSE;
			return null;
		}
		if (type.equalsIgnoreCase("equal"))
		{
			if (v == threshold) return Boolean.TRUE;
			if (v != rearm) return Boolean.FALSE;
			return null;
		}
		if (v > threshold) return Boolean.TRUE;
		if (v < rearm) return Boolean.FALSE;
		return null;
	}

	public String toString()
	{
		return name;
	}
}
