package com.adventnet.utils;

import com.adventnet.afp.log.LoggerProperties;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the log clients of the SNMP beans and screens. Each client gets an id (never 0, which
 * the beans read as "no log client"); messages go to every {@link LogInterface} client.
 */
public class LogManager {

    static Hashtable logClients = null;
    static int lastID = 0;

    public static synchronized int addLogClient(LoggerProperties props) {
        return register(props);
    }

    public static synchronized int addLogClient(LogInterface client) {
        return register(client);
    }

    static int register(Object client) {
        if (logClients == null)
            logClients = new Hashtable();
        int id = ++lastID;
        logClients.put(new Integer(id), client);
        return id;
    }

    /** The clients by id, or null while none is registered. */
    public static synchronized Hashtable getLogClients() {
        return logClients;
    }

    public static synchronized void removeLogClient(int id) {
        if (logClients == null)
            return;
        logClients.remove(new Integer(id));
        if (logClients.isEmpty())
            logClients = null;
    }

    public static void logErrorMessage(String message) {
        logMessage(message, 0);
    }

    public static void logInfoMessage(String message) {
        logMessage(message, 1);
    }

    /** Type 0 is an error, any other type an information or debug message. */
    public static synchronized void logMessage(String message, int type) {
        if (logClients == null)
            return;
        for (Enumeration e = logClients.elements(); e.hasMoreElements();) {
            Object client = e.nextElement();
            if (client instanceof LogInterface) {
                if (type == 0)
                    ((LogInterface) client).err(message);
                else
                    ((LogInterface) client).dbg(message);
            }
        }
    }
}
