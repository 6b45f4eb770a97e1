package com.adventnet.nms.admin;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;

/**
 * Shutdown hook of a standby server: when the standby JVM ends before it took over, its row in
 * BEFailOver is removed so the primary no longer counts it as running. It is removed from the
 * runtime once the standby becomes primary.
 */
public class StandbyShutDownHook extends Thread {
    private static StandbyShutDownHook hook = null;
    private String hostAddress = null;

    private StandbyShutDownHook() {
        super("StandbyShutDownHook");
    }

    public static synchronized Thread getInstance() {
        if (hook == null) {
            hook = new StandbyShutDownHook();
        }
        return hook;
    }

    void setHostAddress(String address) {
        hostAddress = address;
    }

    public void run() {
        if (hostAddress == null || NmsUtil.relapi == null) {
            return;
        }
        try {
            PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(
                "delete from BEFailOver where HOSTADDRESS = ? AND SERVERROLE = 'STANDBY'");
            try {
                ps.setString(1, hostAddress);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while removing standby entry ") + e.getMessage());
        }
    }
}
