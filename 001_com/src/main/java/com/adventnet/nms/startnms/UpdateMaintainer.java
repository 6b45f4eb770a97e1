package com.adventnet.nms.startnms;

import com.adventnet.nms.util.CommonUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps, on the back end, every front end session (MainSocketSessionBE) with what each front end
 * told about itself (FE list) and about its clients, and sends updates to all of them.
 * Front ends are keyed by their session's toString().
 */
public class UpdateMaintainer {
    private static Vector allMssbe = new Vector();
    private static Vector fesWithClients = new Vector();
    /** session key -> Properties sent by the front end with READY */
    private static Hashtable feList = new Hashtable();
    /** session key -> (client id -> client details) */
    private static Hashtable clientList = new Hashtable();
    /** web clients, each Properties with CLIENT_ID and KEY */
    private static Vector webClients = new Vector();
    private static MainSocketSessionBE singleMssbe = null;

    public static void registerMssbe(MainSocketSessionBE session) {
        if (!allMssbe.contains(session)) {
            allMssbe.addElement(session);
        }
    }

    public static void deRegisterMssbe(MainSocketSessionBE session) {
        allMssbe.removeElement(session);
        fesWithClients.removeElement(session);
    }

    /**
     * In a single JVM there is one in-process front end session: an earlier one is dropped when a
     * new one comes.
     */
    public static synchronized void deRegisterSingleMssbe(MainSocketSessionBE session) {
        if (singleMssbe != null && singleMssbe != session) {
            deRegisterMssbe(singleMssbe);
            removeFromFEList(singleMssbe.toString());
            removeFromClientList(singleMssbe.toString());
        }
        singleMssbe = session;
    }

    /** A copy of the sessions, safe to walk while sessions come and go. */
    public static Vector getAllMssbe() {
        return (Vector) allMssbe.clone();
    }

    public static void addToListOfFEsWithClients(MainSocketSessionBE session) {
        if (!fesWithClients.contains(session)) {
            fesWithClients.addElement(session);
        }
    }

    public static void removeFromListOfFEsWithClients(MainSocketSessionBE session) {
        fesWithClients.removeElement(session);
    }

    public static void addToFEList(String feKey, Properties props) {
        feList.put(feKey, props);
    }

    public static void removeFromFEList(String feKey) {
        feList.remove(feKey);
    }

    /** The Properties of every front end. */
    public static Vector getFEList() {
        return new Vector(feList.values());
    }

    /** Details (a serialized Properties) of one client of a front end. */
    public static void addClientDetails(String feKey, String clientId, byte[] data) {
        Object details = CommonUtil.deSerializeObject(data);
        if (!(details instanceof Properties)) {
            return;
        }
        synchronized (clientList) {
            Hashtable clients = (Hashtable) clientList.get(feKey);
            if (clients == null) {
                clients = new Hashtable();
                clientList.put(feKey, clients);
            }
            clients.put(clientId, details);
        }
    }

    public static void removeClientDetails(String feKey, String clientId) {
        synchronized (clientList) {
            Hashtable clients = (Hashtable) clientList.get(feKey);
            if (clients != null) {
                clients.remove(clientId);
            }
        }
    }

    public static void removeFromClientList(String feKey) {
        clientList.remove(feKey);
    }

    public static void addWebClient(Properties props) {
        webClients.addElement(props);
    }

    public static void removeWebClient(String clientId, String key) {
        synchronized (webClients) {
            for (int i = webClients.size() - 1; i >= 0; i--) {
                Properties p = (Properties) webClients.elementAt(i);
                if (clientId.equals(p.getProperty("CLIENT_ID")) && key.equals(p.getProperty("KEY"))) {
                    webClients.removeElementAt(i);
                }
            }
        }
    }

    /** The details of every client of every front end, and the web clients. */
    public static Vector getAllClientList() {
        Vector all = new Vector();
        synchronized (clientList) {
            for (Enumeration e = clientList.elements(); e.hasMoreElements();) {
                all.addAll(((Hashtable) e.nextElement()).values());
            }
        }
        all.addAll(webClients);
        return all;
    }

    /**
     * The details of the clients of the front end named "host:webserverport" (host name or
     * address).
     */
    public static Vector getClientList(String hostAndPort) {
        Vector list = new Vector();
        synchronized (clientList) {
            for (Enumeration e = feList.keys(); e.hasMoreElements();) {
                String feKey = (String) e.nextElement();
                Properties fe = (Properties) feList.get(feKey);
                String port = fe.getProperty("WEBSERVER_PORT");
                if (hostAndPort.equals(fe.getProperty("HOSTNAME") + ":" + port)
                    || hostAndPort.equals(fe.getProperty("HOSTADDRESS") + ":" + port)) {
                    Hashtable clients = (Hashtable) clientList.get(feKey);
                    if (clients != null) {
                        list.addAll(clients.values());
                    }
                }
            }
        }
        return list;
    }

    /** Sends to every front end; a session without clients takes only client-addressed data. */
    public static void send(String id, String uniqueId, byte[] data) {
        Enumeration e = getAllMssbe().elements();
        while (e.hasMoreElements()) {
            ((MainSocketSessionBE) e.nextElement()).send(id, uniqueId, data);
        }
    }

    /** Sends to every front end but the one in this JVM, which is given its updates directly. */
    static void sendToOtherFEs(String id, String uniqueId, byte[] data) {
        Enumeration e = getAllMssbe().elements();
        while (e.hasMoreElements()) {
            MainSocketSessionBE session = (MainSocketSessionBE) e.nextElement();
            if (session != singleMssbe) {
                session.send(id, uniqueId, data);
            }
        }
    }
}
