package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Decides whether this back end server runs as primary or standby, keeps the BEFailOver table
 * (one PRIMARY row, one row per STANDBY) and runs the heart beat on a primary and the monitor on a
 * standby. A server is primary unless another primary is found running on the database.
 */
public class BEFailOverManager {
    private static BEFailOverManager manager = null;

    private FailOverXMLReader reader = FailOverXMLReader.getInstance();
    private Boolean primaryRole = null;
    private String primaryHost = null;
    private int primaryBePort = -1;
    private int primaryRegPort = -1;
    private BEServerData primaryData = null;
    private BackUpConf backUp = null;
    private String standbyHost = null;

    private BEFailOverManager() {
    }

    public static synchronized BEFailOverManager getInstance() {
        if (manager == null) {
            manager = new BEFailOverManager();
        }
        return manager;
    }

    private static String col(String name) {
        return RelationalUtil.getAlias(name);
    }

    /**
     * Reads the PRIMARY row of BEFailOver; when its server answers on RMI this server is a
     * standby. A row whose server does not answer is left over from a stopped primary.
     */
    public synchronized boolean isPrimaryRole() {
        if (primaryRole != null) {
            return primaryRole.booleanValue();
        }
        boolean primary = true;
        try {
            Connection con = NmsUtil.relapi.getConnection();
            PreparedStatement ps = con.prepareStatement("select " + col("HOSTADDRESS") + "," + col("NMSBEPORT") + "," + col("RMIREGPORT")
                + " from BEFailOver where " + col("SERVERROLE") + " = ?");
            try {
                ps.setString(1, "PRIMARY");
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    primaryHost = rs.getString(1);
                    primaryBePort = rs.getInt(2);
                    primaryRegPort = rs.getInt(3);
                }
                rs.close();
            } finally {
                ps.close();
            }
            if (primaryHost != null) {
                try {
                    getGenericAPIFromPrimayHost().checkHeartBeat();
                    primary = false;
                } catch (Exception e) {
                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Primary server entry found in database is not running: ") + primaryHost, 1);
                }
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while reading the failover entries "), e);
        }
        primaryRole = Boolean.valueOf(primary);
        return primary;
    }

    /** The GenericBEAPI the running primary has bound in its registry. */
    public GenericBEAPI getGenericAPIFromPrimayHost() throws Exception {
        return (GenericBEAPI) Naming.lookup("//" + primaryHost + ":" + primaryRegPort + "/GenericBEAPI");
    }

    /** Processes named in FailOver.xml that a hot standby runs before it takes over. */
    public Vector getHotStandbyProcesses() {
        return reader.getHotStandbyProcesses();
    }

    /** Replaces any PRIMARY row by this server's address and ports. */
    public void makeDBEntryForPrimary(BEServerData data) {
        applySettings(data);
        try {
            Connection con = NmsUtil.relapi.getConnection();
            PreparedStatement del = con.prepareStatement("delete from BEFailOver where " + col("SERVERROLE") + " = ? OR ("
                + col("HOSTADDRESS") + " = ? AND " + col("NMSBEPORT") + " = ?)");
            try {
                del.setString(1, "PRIMARY");
                del.setString(2, data.getHostAddress());
                del.setInt(3, data.getBePort());
                del.executeUpdate();
            } finally {
                del.close();
            }
            insertEntry(con, data.getHostAddress(), data.getBePort(), data.getRmiRegPort(), "PRIMARY", data.getLastCount());
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while making the database entry for primary server "), e);
        }
        data.setIsPrimary(true);
    }

    private void insertEntry(Connection con, String host, int bePort, int regPort, String role, long lastCount) throws Exception {
        PreparedStatement ps = con.prepareStatement("insert into BEFailOver (" + col("HOSTADDRESS") + "," + col("NMSBEPORT") + ","
            + col("RMIREGPORT") + "," + col("SERVERROLE") + "," + col("LASTCOUNT") + ") values (?,?,?,?,?)");
        try {
            ps.setString(1, host);
            ps.setInt(2, bePort);
            ps.setInt(3, regPort);
            ps.setString(4, role);
            ps.setLong(5, lastCount);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** Settings of FailOver.xml: INTERVAL and RETRY_COUNT of the server, INTERVAL of BACKUP. */
    private void applySettings(BEServerData data) {
        Hashtable main = reader.getMainValues();
        Hashtable backup = reader.getBackUpValues();
        try {
            if (main.get("INTERVAL") != null) {
                data.setFailOverInterval(Integer.parseInt(((String) main.get("INTERVAL")).trim()));
            }
            if (main.get("RETRY_COUNT") != null) {
                data.setRetryCount(Integer.parseInt(((String) main.get("RETRY_COUNT")).trim()));
            }
            if (backup.get("INTERVAL") != null) {
                data.setBackUpInterval(Integer.parseInt(((String) backup.get("INTERVAL")).trim()));
            }
        } catch (NumberFormatException e) {
            System.err.println(NmsUtil.GetString("Invalid value in FailOver.xml ") + e.getMessage());
        }
    }

    /** Starts the heart beat the standby servers watch. */
    public void doPrimaryTasks(BEServerData data) {
        primaryData = data;
        NmsUtil.schedulerForFailOver.scheduleTask(new HeartBeat(data), System.currentTimeMillis());
    }

    /** The heart beat count of this primary, answered to the standby's monitor. */
    public long getLastCount() {
        return (primaryData == null) ? -1L : primaryData.getLastCount();
    }

    /** Enters this standby server in BEFailOver and removes it again if the JVM ends. */
    public void registerToPrimaryServer(Properties props) {
        String host = props.getProperty("HOSTNAME");
        try {
            Connection con = NmsUtil.relapi.getConnection();
            insertEntry(con, host, Integer.parseInt(props.getProperty("NMSBEPORT")),
                Integer.parseInt(props.getProperty("RMI_REG_PORT")), "STANDBY", 0L);
            standbyHost = host;
            ((StandbyShutDownHook) StandbyShutDownHook.getInstance()).setHostAddress(host);
            Runtime.getRuntime().addShutdownHook(StandbyShutDownHook.getInstance());
            SystemUtil.cout.println(NmsUtil.GetString("Registered as Standby Server of the primary ") + primaryHost);
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while registering with the primary server "), e);
        }
    }

    /**
     * Runs on the standby: copies the primary's configuration files in the background and blocks
     * until the primary's heart beat stops. Returns false when the primary cannot be watched.
     */
    public boolean doFailOver(BEServerData data) {
        BEServerData watched = new BEServerData();
        watched.setHostAddress(primaryHost);
        watched.setBePort(primaryBePort);
        watched.setRmiRegPort(primaryRegPort);
        watched.setIsPrimary(false);
        applySettings(watched);
        try {
            backUp = new BackUpConf(watched);
            NmsUtil.scheduler.scheduleTask(backUp, System.currentTimeMillis());
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Back up of configuration files could not be started "), e);
        }
        try {
            boolean takeOver = new Monitor(watched).startMonitor();
            if (backUp != null) {
                backUp.stopBackUp();
            }
            return takeOver;
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while monitoring the primary server "), e);
            return false;
        }
    }

    /** The standby takes over: its own row becomes the PRIMARY one and the heart beat starts. */
    public void makePrimary(BEServerData data) {
        try {
            if (data.getHostAddress() == null) {
                data.setHostAddress(InetAddress.getLocalHost().getHostAddress());
            }
            Connection con = NmsUtil.relapi.getConnection();
            PreparedStatement del = con.prepareStatement("delete from BEFailOver where " + col("HOSTADDRESS") + " = ?");
            try {
                del.setString(1, (standbyHost != null) ? standbyHost : data.getHostAddress());
                del.executeUpdate();
            } finally {
                del.close();
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while removing the standby entry "), e);
        }
        primaryRole = Boolean.TRUE;
        primaryHost = data.getHostAddress();
        primaryBePort = data.getBePort();
        primaryRegPort = data.getRmiRegPort();
        makeDBEntryForPrimary(data);
        doPrimaryTasks(data);
    }
}
