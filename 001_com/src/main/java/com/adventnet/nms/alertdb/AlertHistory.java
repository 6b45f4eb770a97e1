package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.NVProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * One line of an alert's history: the alert (entity and owner) it belongs to, the time of
 * the change and a note telling what changed. The FaultMgr adds one for each change of an
 * alert when alert history is wanted.
 */
public class AlertHistory implements Serializable
{
    private String entity;
    private String ownerName;
    private long modTime;
    private String notes;

    public AlertHistory()
    {
    }

    public String getEntity() { return entity; }

    public void setEntity(String entity) { this.entity = entity; }

    public String getOwnerName() { return ownerName; }

    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public long getModTime() { return modTime; }

    public void setModTime(long modTime) { this.modTime = modTime; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    /**
     * The key of the alert this entry belongs to.
     */
    public String getKey()
    {
        return NmsUtil.getKey(entity, ownerName);
    }

    public Properties getProperties()
    {
        Properties props = new NVProperties();
        if (entity != null) props.put("entity", entity);
        if (ownerName != null) props.put("ownerName", ownerName);
        props.put("modTime", String.valueOf(modTime));
        if (notes != null) props.put("notes", notes);
        return props;
    }

    public void setProperties(Properties props)
    {
        if (props == null) return;
        String val;
        if ((val = props.getProperty("entity")) != null) entity = val;
        if ((val = props.getProperty("ownerName")) != null && !val.trim().equalsIgnoreCase("null")) ownerName = val;
        if ((val = props.getProperty("modTime")) != null) {
            try { modTime = Long.parseLong(val.trim()); } catch (NumberFormatException e) { }
        }
        if ((val = props.getProperty("notes")) != null) notes = val;
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(64);
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            writeFields(dos);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException ioe) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding AlertHistory:") + ioe);
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        readFields(dis);
        dis.close();
    }

    void writeFields(DataOutputStream dos) throws IOException
    {
        Alert.writeStr(dos, entity);
        Alert.writeStr(dos, ownerName);
        dos.writeLong(modTime);
        Alert.writeStr(dos, notes);
    }

    void readFields(DataInputStream dis) throws IOException
    {
        entity = Alert.readStr(dis);
        ownerName = Alert.readStr(dis);
        modTime = dis.readLong();
        notes = Alert.readStr(dis);
    }

    public String toString()
    {
        return getKey() + " " + modTime + " " + notes;
    }
}
