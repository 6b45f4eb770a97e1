package com.adventnet.utils;

import com.adventnet.afp.log.LogException;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.afp.log.LoggerProperties;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the log clients of the SNMP beans and screens. Each client gets an id (never 0, which
 * the beans read as "no log client"). A client given as logger properties gets a logger made
 * from them; messages go to every client: errors at level 0, the others at level 1.
 */
public class LogManager {

    static Hashtable logClients = null;
    /** The loggers made, by the properties they were made from. */
    static Hashtable loggers = new Hashtable();
    static int lastID = 0;

    public static synchronized int addLogClient(LoggerProperties props) throws LogException {
        LoggerImpl logger = LoggerImpl.createLogger(props);
        loggers.put(props, logger);
        return register(logger);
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

    /** The logger made from the properties for a client still registered, or null. */
    public static synchronized LoggerImpl getLogger(LoggerProperties props) {
        Object logger = loggers.get(props);
        return logger != null && logClients != null && logClients.contains(logger) ? (LoggerImpl) logger : null;
    }

    public static synchronized void removeLogClient(int id) {
        if (logClients == null)
            return;
        Object client = logClients.remove(new Integer(id));
        if (client instanceof LoggerImpl) {
            ((LoggerImpl) client).close();
            loggers.values().remove(client);
        }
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
            if (client instanceof LoggerImpl)
                ((LoggerImpl) client).out(message, type == 0 ? 0 : 1);
            else if (type == 0)
                ((LogInterface) client).err(message);
            else
                ((LogInterface) client).dbg(message);
        }
    }
}
