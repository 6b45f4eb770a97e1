package com.adventnet.nms.startnms;

import com.adventnet.nms.util.CommonUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * Tells the front ends of changes to objects shown in custom views, so the views of their clients
 * follow the database. An update is the module ("list"), the operation ("Update",
 * "BulkDelete"...), the object's key or type and its properties before and after; it is sent
 * under the unique id CVC_UPDATE, which the front end gives to its SessionUpdateClient. A front
 * end in the back end's JVM gets it directly.
 */
public class CvcMaintainer {
    static final String CVC_UPDATE = "CVC_UPDATE";
    private static UpdateClient localClient = null;

    public static void registerLocalUpdateClient(UpdateClient client) {
        localClient = client;
    }

    public static void update(String module, String operation, Object key, Properties oldProps, Properties newProps) {
        Vector update = new Vector(4);
        update.addElement(operation);
        update.addElement(key);
        update.addElement(oldProps);
        update.addElement(newProps);
        send(module, CommonUtil.serializeObject(update));
    }

    public static void update(String module, String operation, String key, Properties props) {
        update(module, operation, key, null, props);
    }

    private static void send(String module, byte[] data) {
        if (localClient != null) {
            localClient.send(module, CVC_UPDATE, data);
            UpdateMaintainer.sendToOtherFEs(module, CVC_UPDATE, data);
        } else {
            UpdateMaintainer.send(module, CVC_UPDATE, data);
        }
    }
}
