package com.adventnet.nms.alertdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * An alert as the alert client shows it in its list: the alert's fields, and its other
 * properties as user properties. Times are shown shifted by dateDiff (the difference
 * between the server's and the client's clock).
 */
public class DAlert implements Cloneable
{
    /** Added to the server's times when they are shown. */
    public static long dateDiff = 0;

    public int id;
    public String entity;
    public String ownerName;
    public String source;
    public String category;
    public String message;
    public int severity;
    public int previousSeverity;
    public long createTime;
    public long modTime;
    public String group;
    public String who;
    public String mapname;
    public Properties userProps = new Properties();

    public DAlert()
    {
    }

    /**
     * From the properties of an alert (Alert.getProperties).
     */
    public DAlert(Properties props)
    {
        Properties p = (Properties) props.clone();
        id = toInt((String) p.remove("id"), 0);
        severity = toInt((String) p.remove("severity"), 0);
        previousSeverity = toInt((String) p.remove("previousSeverity"), 0);
        createTime = toLong((String) p.remove("createTime"));
        modTime = toLong((String) p.remove("modTime"));
        entity = (String) p.remove("entity");
        ownerName = (String) p.remove("ownerName");
        source = (String) p.remove("source");
        category = (String) p.remove("category");
        message = (String) p.remove("message");
        group = (String) p.remove("groupName");
        who = (String) p.remove("who");
        mapname = (String) p.remove("mapName");
        p.remove("stringseverity");
        p.remove("stringpreviousseverity");
        userProps = p;
    }

    private static int toInt(String s, int def)
    {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long toLong(String s)
    {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static SeverityInfo severities()
    {
        return (NmsClientUtil.severityInfo != null) ? NmsClientUtil.severityInfo : SeverityInfo.getInstance();
    }

    private static String severityName(int s)
    {
        String n = severities().getName(s);
        return (n == null) ? String.valueOf(s) : n;
    }

    /**
     * The colour of the alert's severity.
     */
    public Color getColor()
    {
        return severities().getColor(severity);
    }

    /**
     * The alert's properties: the fields, the severity names and the user properties.
     */
    public Properties getProperties()
    {
        Properties p = new Properties();
        p.putAll(userProps);
        p.put("id", String.valueOf(id));
        p.put("severity", String.valueOf(severity));
        p.put("previousSeverity", String.valueOf(previousSeverity));
        p.put("stringseverity", severityName(severity));
        p.put("stringpreviousseverity", severityName(previousSeverity));
        p.put("createTime", String.valueOf(createTime));
        p.put("modTime", String.valueOf(modTime));
        if (entity != null) p.put("entity", entity);
        if (ownerName != null) p.put("ownerName", ownerName);
        if (source != null) p.put("source", source);
        if (category != null) p.put("category", category);
        if (message != null) p.put("message", message);
        if (group != null) p.put("groupName", group);
        if (who != null) p.put("who", who);
        if (mapname != null) p.put("mapName", mapname);
        return p;
    }

    /**
     * The value shown in the named column: severities by name, times as dates in the client's
     * format, other fields and user properties as they are (null when unknown).
     */
    public String getProperty(String name)
    {
        if (name == null) {
            return null;
        }
        if (name.equals("severity") || name.equals("stringseverity")) {
            return severityName(severity);
        }
        if (name.equals("previousSeverity") || name.equals("stringpreviousseverity")) {
            return severityName(previousSeverity);
        }
        if (name.equals("modTime")) {
            return NmsClientUtil.formatDate(modTime + dateDiff);
        }
        if (name.equals("createTime")) {
            return NmsClientUtil.formatDate(createTime + dateDiff);
        }
        if (name.equals("group") || name.equals("groupName")) {
            return group;
        }
        return getProperties().getProperty(name);
    }

    /**
     * The kind of the named column, for sorting.
     */
    public static Integer getColumnType(String name)
    {
        if ("modTime".equals(name) || "createTime".equals(name)) {
            return ColumnSorter.DATE_TYPE;
        }
        if ("severity".equals(name) || "stringseverity".equals(name) || "previousSeverity".equals(name)
                || "stringpreviousseverity".equals(name)) {
            return ColumnSorter.SEVERITY_TYPE;
        }
        if ("id".equals(name)) {
            return ColumnSorter.NUMERIC_TYPE;
        }
        return ColumnSorter.STRING_TYPE;
    }

    /**
     * One line for printing: the values of the given columns, separated by tabs.
     */
    public String toPrintString(Vector fields)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; fields != null && i < fields.size(); i++) {
            if (i > 0) {
                sb.append('\t');
            }
            String v = getProperty(String.valueOf(fields.elementAt(i)));
            sb.append(v == null ? "" : v);
        }
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Takes the given user properties in place of the present ones.
     */
    public void updateUserProps(Hashtable props)
    {
        Properties p = new Properties();
        if (props != null) {
            for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                Object v = props.get(k);
                if (v != null) {
                    p.put(k, v);
                }
            }
        }
        userProps = p;
    }

    public Object clone()
    {
        try {
            DAlert d = (DAlert) super.clone();
            d.userProps = (Properties) userProps.clone();
            return d;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String toString()
    {
        return (message == null) ? String.valueOf(entity) : message;
    }
}
