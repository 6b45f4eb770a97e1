package com.adventnet.nms.alertdb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A note a user wrote on an alert (or a record of a pick up or assignment): an alert
 * history entry that also says who made it. A '/' in who ("a/b") marks that user a
 * assigned the alert to user b.
 */
public class AlertAnnotation extends AlertHistory
{
    private String who;

    public AlertAnnotation()
    {
    }

    public String getWho() { return who; }

    public void setWho(String who) { this.who = who; }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        if (who != null) props.put("who", who);
        return props;
    }

    public void setProperties(Properties props)
    {
        super.setProperties(props);
        if (props != null && props.getProperty("who") != null) who = props.getProperty("who");
    }

    void writeFields(DataOutputStream dos) throws IOException
    {
        super.writeFields(dos);
        Alert.writeStr(dos, who);
    }

    void readFields(DataInputStream dis) throws IOException
    {
        super.readFields(dis);
        who = Alert.readStr(dis);
    }
}
