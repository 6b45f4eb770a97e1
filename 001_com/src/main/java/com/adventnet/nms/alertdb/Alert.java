package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.NVProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Alert is the object form of an alarm kept by the FaultMgr. One alert stands for one
 * entity (and owner): the events for that entity update it. Its key is the entity,
 * followed by a tab and the owner name when there is one.
 * <P>Attributes: id (the id of the last event), entity, ownerName, source, category,
 * message, severity, previousSeverity, createTime, modTime, groupName, who (the user
 * that picked the alert up), mapName, notes, plus any user properties.
 */
public class Alert implements Serializable, Cloneable
{
    private int id;
    private String entity;
    private String ownerName;
    private String source;
    private String category;
    private String message;
    private int severity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
    private int previousSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
    private long createTime;
    private long modTime;
    private String groupName;
    private String who;
    private String mapName;
    private String notes;
    private NVProperties userProperties;

    /** The event that made or changed this alert; not stored. */
    private transient Event event;
    /** The lock held on this alert while it is changed; not stored. */
    private transient Object lockId;

    public Alert()
    {
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getEntity() { return entity; }

    public void setEntity(String entity) { this.entity = entity; }

    public String getOwnerName() { return ownerName; }

    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public int getSeverity() { return severity; }

    public void setSeverity(int severity) { this.severity = severity; }

    public int getPreviousSeverity() { return previousSeverity; }

    public void setPreviousSeverity(int previousSeverity) { this.previousSeverity = previousSeverity; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public long getModTime() { return modTime; }

    public void setModTime(long modTime) { this.modTime = modTime; }

    public String getGroupName() { return groupName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    /** The group of the alert is its group name. */
    public String getGroup() { return groupName; }

    public void setGroup(String group) { this.groupName = group; }

    public String getWho() { return who; }

    public void setWho(String who) { this.who = who; }

    public String getMapname() { return mapName; }

    public void setMapname(String mapName) { this.mapName = mapName; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    public Event getEvent() { return event; }

    public void setEvent(Event event) { this.event = event; }

    public Object getLockId() { return lockId; }

    public void setLockId(Object lockId) { this.lockId = lockId; }

    /**
     * The name of the severity of this alert, "" when the severity is unknown.
     */
    public String severityStr()
    {
        String str = SeverityInfo.getInstance().getName(severity);
        return (str == null) ? "" : str;
    }

    /**
     * Entity, then a tab and the owner name when the alert has an owner.
     */
    public String getKey()
    {
        return NmsUtil.getKey(entity, ownerName);
    }

    public String getKeyName()
    {
        if (ownerName != null) {
            return "entity" + "\t" + "ownerName";
        }
        return "entity";
    }

    /**
     * Null keys or values are ignored; the value "null" (any case) is kept as "".
     */
    public void setUserProperty(String key, String value)
    {
        if (key == null || value == null) {
            return;
        }
        if (userProperties == null) {
            userProperties = new NVProperties();
        }
        userProperties.put(key, value.equalsIgnoreCase("null") ? "" : value);
    }

    public String getUserProperty(String key)
    {
        if (userProperties == null) {
            return null;
        }
        return userProperties.getProperty(key);
    }

    public String removeUserProperty(String key)
    {
        if (userProperties == null) {
            return null;
        }
        return (String) userProperties.remove(key);
    }

    public Properties getUserProperties()
    {
        return userProperties;
    }

    /**
     * All values are strings; null fields are left out. stringseverity and
     * stringpreviousseverity carry the severity names. User properties come last.
     */
    public Properties getProperties()
    {
        NVProperties props = new NVProperties();
        props.put("id", String.valueOf(id));
        props.put("severity", String.valueOf(severity));
        props.put("previousSeverity", String.valueOf(previousSeverity));
        props.put("createTime", String.valueOf(createTime));
        props.put("modTime", String.valueOf(modTime));
        props.put("stringseverity", severityName(severity));
        props.put("stringpreviousseverity", severityName(previousSeverity));
        putIfSet(props, "entity", entity);
        putIfSet(props, "ownerName", ownerName);
        putIfSet(props, "source", source);
        putIfSet(props, "category", category);
        putIfSet(props, "message", message);
        putIfSet(props, "groupName", groupName);
        putIfSet(props, "who", who);
        putIfSet(props, "mapName", mapName);
        putIfSet(props, "notes", notes);
        if (userProperties != null) {
            for (Enumeration e = userProperties.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                String value = userProperties.getProperty(key);
                props.put(key, (value == null) ? "" : value);
            }
        }
        return props;
    }

    private static void putIfSet(Properties props, String key, String value)
    {
        if (value != null) {
            props.put(key, value);
        }
    }

    private static String severityName(int sev)
    {
        String str = SeverityInfo.getInstance().getName(sev);
        return (str == null) ? "" : str;
    }

    /**
     * Sets the fields named in the properties; other keys become user properties.
     * The given Properties is left as it is. A number that cannot be
     * parsed leaves that field as it was.
     */
    public void setProperties(Properties pr)
    {
        if (pr == null) {
            return;
        }
        Properties p = (Properties) pr.clone();
        String val;
        if ((val = (String) p.remove("id")) != null) {
            try { id = Integer.parseInt(val.trim()); } catch (NumberFormatException e) { }
        }
        if ((val = (String) p.remove("severity")) != null) {
            try { severity = Integer.parseInt(val.trim()); } catch (NumberFormatException e) { }
        }
        if ((val = (String) p.remove("previousSeverity")) != null) {
            try { previousSeverity = Integer.parseInt(val.trim()); } catch (NumberFormatException e) { }
        }
        if ((val = (String) p.remove("createTime")) != null) {
            try { createTime = Long.parseLong(val.trim()); } catch (NumberFormatException e) { }
        }
        if ((val = (String) p.remove("modTime")) != null) {
            try { modTime = Long.parseLong(val.trim()); } catch (NumberFormatException e) { }
        }
        p.remove("stringseverity");
        p.remove("stringpreviousseverity");
        if ((val = (String) p.remove("entity")) != null) entity = val;
        if ((val = (String) p.remove("ownerName")) != null && !val.trim().equalsIgnoreCase("null")) ownerName = val;
        if ((val = (String) p.remove("source")) != null) source = val;
        if ((val = (String) p.remove("category")) != null) category = val;
        if ((val = (String) p.remove("message")) != null) message = val;
        if ((val = (String) p.remove("groupName")) != null) groupName = val;
        if ((val = (String) p.remove("who")) != null) who = val;
        if ((val = (String) p.remove("mapName")) != null) mapName = val;
        if ((val = (String) p.remove("notes")) != null) notes = val;
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            setUserProperty(key, p.getProperty(key));
        }
    }

    /**
     * A copy whose user properties are its own; the event and lock are shared.
     */
    public Object clone()
    {
        try {
            Alert a = (Alert) super.clone();
            if (userProperties != null) {
                a.userProperties = (NVProperties) userProperties.clone();
            }
            return a;
        } catch (CloneNotSupportedException ex) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString(" Exception cloning alert ") + getKey() + " " + ex);
            return null;
        }
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(id);
            writeStr(dos, entity);
            writeStr(dos, ownerName);
            writeStr(dos, source);
            writeStr(dos, category);
            writeStr(dos, message);
            dos.writeInt(severity);
            dos.writeInt(previousSeverity);
            dos.writeLong(createTime);
            dos.writeLong(modTime);
            writeStr(dos, groupName);
            writeStr(dos, who);
            writeStr(dos, mapName);
            writeStr(dos, notes);
            if (userProperties != null) {
                dos.writeInt(userProperties.size());
                for (Enumeration e = userProperties.keys(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    dos.writeUTF(key);
                    writeStr(dos, userProperties.getProperty(key));
                }
            } else {
                dos.writeInt(0);
            }
            dos.flush();
            return bos.toByteArray();
        } catch (IOException ioe) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Alert:") + ioe);
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        id = dis.readInt();
        entity = readStr(dis);
        ownerName = readStr(dis);
        source = readStr(dis);
        category = readStr(dis);
        message = readStr(dis);
        severity = dis.readInt();
        previousSeverity = dis.readInt();
        createTime = dis.readLong();
        modTime = dis.readLong();
        groupName = readStr(dis);
        who = readStr(dis);
        mapName = readStr(dis);
        notes = readStr(dis);
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            String key = dis.readUTF();
            String value = readStr(dis);
            setUserProperty(key, (value == null) ? "" : value);
        }
        dis.close();
    }

    static void writeStr(DataOutputStream dos, String s) throws IOException
    {
        dos.writeUTF((s == null) ? "" : s);
    }

    static String readStr(DataInputStream dis) throws IOException
    {
        String s = dis.readUTF();
        return (s.length() == 0) ? null : s;
    }

    public String toString()
    {
        return (message == null) ? String.valueOf(getKey()) : message;
    }
}
