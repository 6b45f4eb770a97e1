package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.prevalent.Wield;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds the number of clients the licence allows (NumberOfClients of the ServerFramework module;
 * "unlimited" for no limit) and counts the clients of each front end, so a front end is told
 * whether one more client may connect.
 */
public class ClientLicenseReader {
    private static ClientLicenseReader reader = null;

    /** -1 for no limit. */
    private int allowedClients = 0;
    /** front end session -> Integer number of its clients */
    private Hashtable clientCounts = new Hashtable();

    private ClientLicenseReader() {
    }

    public static synchronized ClientLicenseReader getSingletonInstance() {
        if (reader == null) {
            reader = new ClientLicenseReader();
        }
        return reader;
    }

    /** Reads the client limit from the licence; a licence that does not give it allows none. */
    public void readInfo() {
        Properties props = Wield.getInstance().getModuleProperties("ServerFramework");
        String value = (props == null) ? null : props.getProperty("NumberOfClients");
        if (value == null) {
            allowedClients = 0;
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("The licence does not allow any client."), 1);
        } else if (value.trim().equalsIgnoreCase("unlimited")) {
            allowedClients = -1;
        } else {
            try {
                allowedClients = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                allowedClients = 0;
            }
        }
    }

    private int totalClients() {
        int total = 0;
        for (Enumeration e = clientCounts.elements(); e.hasMoreElements();) {
            total += ((Integer) e.nextElement()).intValue();
        }
        return total;
    }

    /** Boolean.TRUE when one more client of the front end is within the licence. */
    public synchronized Object checkClientConnection(MainSocketSessionBE session) {
        return Boolean.valueOf(allowedClients < 0 || totalClients() < allowedClients);
    }

    /** The count the front end reports of its clients; a value that is no number is ignored. */
    public synchronized void updateFEClientCount(MainSocketSessionBE session, String count) {
        try {
            int n = Integer.parseInt(count.trim());
            if (n >= 0) {
                clientCounts.put(session, Integer.valueOf(n));
            }
        } catch (NumberFormatException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid client count from front end ") + count, null);
        }
    }

    public synchronized void decrementClientCount(MainSocketSessionBE session) {
        Integer n = (Integer) clientCounts.get(session);
        if (n != null && n.intValue() > 0) {
            clientCounts.put(session, Integer.valueOf(n.intValue() - 1));
        }
    }

    public synchronized void removeFESessionFromHash(MainSocketSessionBE session) {
        clientCounts.remove(session);
    }
}
