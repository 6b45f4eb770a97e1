package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * An action of an event or alert filter (a notifier of conf/notifications.conf). This base
 * class is the suppress action: with suppressAll "true" it drops every event or alert that
 * reaches it; otherwise it drops those that repeat for the same entity within suppressInt
 * seconds of the last one it let through (0: none is dropped). The subclasses (FilterCommand,
 * SendTrap, SendEmail, UserFilter) do their own work and pass the event or alert on.
 * <P>Action texts may hold variables that parseStr replaces by the values of the event or
 * alert: $Message (or $Text), $Source, $Entity, $Category, $Severity, $Node, $Domain,
 * $Network, $GroupName, $HelpURL, $Owner, $Id, $Time for events; $Message, $Source,
 * $Entity, $Category, $Severity, $PreviousSeverity, $Who, $GroupName, $Owner, $Id,
 * $CreateTime, $ModTime for alerts; and $name for a user property called name.
 */
public class FilterAction implements Serializable
{
    public String name = "";
    String suppressInt = "0";
    String suppressAll = "false";

    /** Last time (ms) an event or alert passed, by entity key. */
    private transient Hashtable lastPassed;

    public FilterAction()
    {
    }

    public Event runAction(Event event)
    {
        if (event == null) {
            return null;
        }
        return suppress(Event.class.getName() + "\t" + event.getEntity() + "\t" + event.getOwnerName(), event.getTime()) ? null : event;
    }

    public Alert runAction(Alert alert)
    {
        if (alert == null) {
            return null;
        }
        return suppress(Alert.class.getName() + "\t" + alert.getKey(), alert.getModTime()) ? null : alert;
    }

    /**
     * True when the item must be dropped.
     */
    private synchronized boolean suppress(String key, long time)
    {
        if ("true".equalsIgnoreCase(suppressAll == null ? null : suppressAll.trim())) {
            return true;
        }
        long interval;
        try {
            interval = Long.parseLong(suppressInt.trim()) * 1000L;
        } catch (Exception e) {
            interval = 0;
        }
        if (interval <= 0) {
            return false;
        }
        if (lastPassed == null) {
            lastPassed = new Hashtable();
        }
        long now = (time > 0) ? time : System.currentTimeMillis();
        Long last = (Long) lastPassed.get(key);
        if (last != null && now - last.longValue() < interval) {
            return true;
        }
        lastPassed.put(key, Long.valueOf(now));
        return false;
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("suppressInt", suppressInt);
        p.put("suppressAll", suppressAll);
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        if (p.getProperty("name") != null) name = p.getProperty("name");
        if (p.getProperty("suppressInt") != null) suppressInt = p.getProperty("suppressInt");
        if (p.getProperty("suppressAll") != null) suppressAll = p.getProperty("suppressAll");
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(name == null ? "" : name);
            dos.writeUTF(suppressInt == null ? "0" : suppressInt);
            dos.writeUTF(suppressAll == null ? "false" : suppressAll);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding filter action:") + e);
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        name = dis.readUTF();
        suppressInt = dis.readUTF();
        suppressAll = dis.readUTF();
        dis.close();
    }

    /**
     * Replaces the $ variables of str by the event's values; with userProps the event's user
     * properties are replaced too. Unknown variables stay as they are.
     */
    public String parseStr(String str, Event event, boolean userProps)
    {
        if (str == null || event == null || str.indexOf('$') < 0) {
            return str;
        }
        Hashtable values = new Hashtable();
        if (userProps && event.getUserProperties() != null) {
            values.putAll(event.getUserProperties());
        }
        putValue(values, "Message", event.getText());
        putValue(values, "Text", event.getText());
        putValue(values, "Source", event.getSource());
        putValue(values, "Entity", event.getEntity());
        putValue(values, "Category", event.getCategory());
        putValue(values, "Severity", severityName(event.getSeverity()));
        putValue(values, "Node", event.getNode());
        putValue(values, "Domain", event.getDomain());
        putValue(values, "Network", event.getNetwork());
        putValue(values, "GroupName", event.getGroupName());
        putValue(values, "HelpURL", event.getHelpURL());
        putValue(values, "Owner", event.getOwnerName());
        putValue(values, "Id", String.valueOf(event.getId()));
        putValue(values, "Time", new Date(event.getTime()).toString());
        return substitute(str, values);
    }

    /**
     * Replaces the $ variables of str by the alert's values, its user properties included.
     */
    public String parseStr(String str, Alert alert)
    {
        if (str == null || alert == null || str.indexOf('$') < 0) {
            return str;
        }
        Hashtable values = new Hashtable();
        if (alert.getUserProperties() != null) {
            values.putAll(alert.getUserProperties());
        }
        putValue(values, "Message", alert.getMessage());
        putValue(values, "Source", alert.getSource());
        putValue(values, "Entity", alert.getEntity());
        putValue(values, "Category", alert.getCategory());
        putValue(values, "Severity", severityName(alert.getSeverity()));
        putValue(values, "PreviousSeverity", severityName(alert.getPreviousSeverity()));
        putValue(values, "Who", alert.getWho());
        putValue(values, "GroupName", alert.getGroupName());
        putValue(values, "Owner", alert.getOwnerName());
        putValue(values, "Id", String.valueOf(alert.getId()));
        putValue(values, "CreateTime", new Date(alert.getCreateTime()).toString());
        putValue(values, "ModTime", new Date(alert.getModTime()).toString());
        return substitute(str, values);
    }

    private static void putValue(Hashtable values, String key, String value)
    {
        values.put(key, (value == null) ? "" : value);
    }

    private static String severityName(int severity)
    {
        String s = com.adventnet.nms.severity.SeverityInfo.getInstance().getName(severity);
        return (s == null) ? String.valueOf(severity) : s;
    }

    /**
     * Each "$" followed by the longest known name (or by '*') is replaced by its value.
     */
    static String substitute(String str, Hashtable values)
    {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c != '$') {
                out.append(c);
                i++;
                continue;
            }
            int end = i + 1;
            if (end < str.length() && str.charAt(end) == '*') {
                end++;
            } else {
                while (end < str.length() && (Character.isLetterOrDigit(str.charAt(end)) || str.charAt(end) == '_' || str.charAt(end) == '.')) {
                    end++;
                }
            }
            String found = null;
            int foundEnd = -1;
            for (int e = end; e > i + 1; e--) {
                String candidate = str.substring(i + 1, e);
                if (values.get(candidate) != null) {
                    found = (String) values.get(candidate);
                    foundEnd = e;
                    break;
                }
            }
            if (found != null) {
                out.append(found);
                i = foundEnd;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    public String toString()
    {
        return name;
    }
}
