package com.adventnet.nms.eventui;

import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * An event as the client's event browser holds it: the standard fields of the event and its other
 * properties (userProperties). Times are the server's; dateDiff is how far the server's clock is
 * ahead of this client's, and the times shown are corrected by it.
 */
public class DEvent
{
    /** The server's clock less this client's, in milliseconds (set by the event browser). */
    public static long dateDiff = 0;

    private static final String DATE_PATTERN = "MMM dd,yyyy hh:mm:ss a";

    public int id = 0;
    public int severity = 0;
    public long date = 0;
    public String text = null;
    public String source = null;
    public String category = null;
    public String domain = null;
    public String network = null;
    public String node = null;
    public String entity = null;
    public String groupName = null;
    public String ownerName = null;
    public String helpURL = null;
    public Properties userProperties = new Properties();

    public DEvent()
    {
    }

    /**
     * An event from its properties as the server sends them (time is the date in milliseconds).
     */
    public DEvent(Properties props)
    {
	Properties p = (Properties) props.clone();
	id = toInt((String) p.remove("id"));
	severity = toInt((String) p.remove("severity"));
	String time = (String) p.remove("time");
	if (time != null)
	{
	    try
	    {
		date = Long.parseLong(time.trim());
	    }
	    catch (NumberFormatException e)
	    {
		date = 0;
	    }
	}
	text = (String) p.remove("text");
	source = (String) p.remove("source");
	category = (String) p.remove("category");
	domain = (String) p.remove("domain");
	network = (String) p.remove("network");
	node = (String) p.remove("node");
	entity = (String) p.remove("entity");
	groupName = (String) p.remove("groupName");
	ownerName = (String) p.remove("ownerName");
	helpURL = (String) p.remove("helpURL");
	userProperties = p;
    }

    private static int toInt(String s)
    {
	try
	{
	    return (s == null) ? 0 : Integer.parseInt(s.trim());
	}
	catch (NumberFormatException e)
	{
	    return 0;
	}
    }

    /**
     * All the properties of the event, standard fields and others, as the server names them.
     */
    public Properties getProperties()
    {
	Properties p = new Properties();
	if (userProperties != null)
	{
	    p.putAll(userProperties);
	}
	p.put("id", String.valueOf(id));
	p.put("severity", String.valueOf(severity));
	p.put("time", String.valueOf(date));
	put(p, "text", text);
	put(p, "source", source);
	put(p, "category", category);
	put(p, "domain", domain);
	put(p, "network", network);
	put(p, "node", node);
	put(p, "entity", entity);
	put(p, "groupName", groupName);
	put(p, "ownerName", ownerName);
	put(p, "helpURL", helpURL);
	return p;
    }

    private static void put(Properties p, String key, String value)
    {
	if (value != null)
	{
	    p.put(key, value);
	}
    }

    /** A property as the event browser shows it: the severity by name, the time as a date. */
    public String getProperty(String key)
    {
	if ("severity".equals(key) || "stringseverity".equals(key))
	{
	    return severityStr(severity);
	}
	if ("time".equals(key) || "date".equals(key))
	{
	    return (date == 0) ? "" : dateString();
	}
	return getProperties().getProperty(key);
    }

    /** The colour of the event's severity. */
    public Color getColor()
    {
	return (NmsClientUtil.severityInfo == null) ? Color.white : NmsClientUtil.severityInfo.getColor(severity);
    }

    public static String severityStr(int severity)
    {
	String name = (NmsClientUtil.severityInfo == null) ? null : NmsClientUtil.severityInfo.getName(severity);
	return (name == null) ? String.valueOf(severity) : name;
    }

    /** The event's date in this client's time. */
    public String dateString()
    {
	return new SimpleDateFormat(DATE_PATTERN).format(new Date(date - dateDiff));
    }

    /**
     * A server time (milliseconds, as text) in this client's time, in the given pattern.
     */
    public static String dateString(String serverTime, String pattern)
    {
	long t = Long.parseLong(serverTime.trim());
	return new SimpleDateFormat(pattern).format(new Date(t - dateDiff));
    }

    /**
     * A date the user gave, as the server's time in milliseconds; 0 for no date.
     */
    public static long getParsedTime(Date localDate)
    {
	return (localDate == null) ? 0L : localDate.getTime() + dateDiff;
    }

    /** How the event browser sorts a column. */
    public static Integer getColumnType(String key)
    {
	if (key == null)
	{
	    return ColumnSorter.STRING_TYPE;
	}
	if (key.equals("time") || key.equals("date"))
	{
	    return ColumnSorter.DATE_TYPE;
	}
	if (key.equals("id"))
	{
	    return ColumnSorter.NUMERIC_TYPE;
	}
	if (key.equals("severity"))
	{
	    return ColumnSorter.SEVERITY_TYPE;
	}
	return ColumnSorter.STRING_TYPE;
    }

    /**
     * A line of the event for a saved or printed list: the values of the given fields, tab
     * separated (severities by name, times as dates).
     */
    public String toPrintString(Vector fields)
    {
	StringBuffer sb = new StringBuffer();
	Properties p = getProperties();
	for (int i = 0; fields != null && i < fields.size(); i++)
	{
	    String key = (String) fields.elementAt(i);
	    String value;
	    if (key.equals("severity"))
	    {
		value = severityStr(severity);
	    }
	    else if (key.equals("time") || key.equals("date"))
	    {
		value = (date == 0) ? "" : dateString();
	    }
	    else
	    {
		value = p.getProperty(key, "");
	    }
	    if (i > 0)
	    {
		sb.append('\t');
	    }
	    sb.append(value);
	}
	sb.append('\n');
	return sb.toString();
    }

    public String toString()
    {
	return text;
    }
}
