package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The custom filter action: hands each event or alert to the user's FilterClient class named
 * by "userclass", which may change it or drop it (null). The class is loaded and its init
 * called on first use; a class that cannot be loaded lets everything pass.
 */
public class UserFilter extends FilterAction
{
    String userclass = "";
    private transient FilterClient client;
    private transient boolean loadFailed;

    public UserFilter()
    {
    }

    private synchronized FilterClient getClient()
    {
        if (client == null && !loadFailed && userclass != null && !userclass.trim().equals("")) {
            try {
                client = (FilterClient) Class.forName(userclass.trim()).newInstance();
                client.init();
            } catch (Exception e) {
                client = null;
                loadFailed = true;
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot load the custom filter class ") + userclass + ": " + e, null);
            }
        }
        return client;
    }

    public Event runAction(Event event)
    {
        FilterClient c = getClient();
        return (c == null || event == null) ? event : c.filter(event);
    }

    public Alert runAction(Alert alert)
    {
        FilterClient c = getClient();
        return (c == null || alert == null) ? alert : c.filter(alert);
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("userclass", userclass);
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        if (p.getProperty("name") != null) name = p.getProperty("name");
        if (p.getProperty("userclass") != null) {
            userclass = p.getProperty("userclass");
            client = null;
            loadFailed = false;
        }
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(name == null ? "" : name);
            dos.writeUTF(userclass == null ? "" : userclass);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        name = dis.readUTF();
        userclass = dis.readUTF();
        dis.close();
    }
}
