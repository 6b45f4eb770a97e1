package com.adventnet.nms.extranet.remote.services.noc;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The record of the DMSs registered with the Central Server (table RegionalServerInfo, one row a
 * DMS, keyed by its NAME, the region ID). A DMS is registered by its first ID request; the
 * difference between the two clocks is measured at each ID request and kept for the DMS's data.
 */
public class RegionalServerHandler
{
    private static RegionalServerHandler handle = null;
    private final Hashtable timeDiffs = new Hashtable();

    private RegionalServerHandler()
    {
        try (Statement st = ConnectionPool.getInstance().getConnection().createStatement())
        {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RegionalServerInfo (NAME VARCHAR(100) NOT NULL PRIMARY KEY, "
                + "IPADDRESS VARCHAR(50), DNSNAME VARCHAR(100), OSNAME VARCHAR(50), TIMEZONE VARCHAR(50), "
                + "TIMEDIFF BIGINT, UNIQUEID VARCHAR(100), READINTERVAL INT, WRITEINTERVAL INT, LASTCONTACT BIGINT)");
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalServerHandler] : RegionalServerInfo table not available", e);
        }
    }

    public static synchronized RegionalServerHandler getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalServerHandler();
        }
        return handle;
    }

    /**
     * Registers the DMS described by the ID request's attributes (name or regionID, ipAddress,
     * dnsName, osName, timeZone, regionTime, readInterval, writeInterval), or updates its record.
     * Returns the record as sent back to the DMS, with timeDiff and uniqueID.
     */
    public synchronized Properties addRegionalServer(Properties request) throws Exception
    {
        String name = request.getProperty("regionID", request.getProperty("name"));
        if (name == null || name.trim().length() == 0)
        {
            throw new IllegalArgumentException("The DMS has no region ID");
        }
        long timeDiff = 0;
        String regionTime = request.getProperty("regionTime");
        if (regionTime != null)
        {
            timeDiff = System.currentTimeMillis() - Long.parseLong(regionTime);
        }
        int read = parseInt(request.getProperty("readInterval"), 5);
        int write = parseInt(request.getProperty("writeInterval"), 300);
        Connection con = ConnectionPool.getInstance().getConnection();
        String uniqueID = null;
        try (PreparedStatement ps = con.prepareStatement("select UNIQUEID from RegionalServerInfo where NAME=?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next())
                {
                    uniqueID = rs.getString(1);
                }
            }
        }
        String sql = (uniqueID == null)
            ? "insert into RegionalServerInfo (IPADDRESS,DNSNAME,OSNAME,TIMEZONE,TIMEDIFF,READINTERVAL,WRITEINTERVAL,LASTCONTACT,UNIQUEID,NAME) values (?,?,?,?,?,?,?,?,?,?)"
            : "update RegionalServerInfo set IPADDRESS=?,DNSNAME=?,OSNAME=?,TIMEZONE=?,TIMEDIFF=?,READINTERVAL=?,WRITEINTERVAL=?,LASTCONTACT=?,UNIQUEID=? where NAME=?";
        if (uniqueID == null)
        {
            uniqueID = name + "_" + System.currentTimeMillis();
        }
        try (PreparedStatement ps = con.prepareStatement(sql))
        {
            ps.setString(1, request.getProperty("ipAddress"));
            ps.setString(2, request.getProperty("dnsName"));
            ps.setString(3, request.getProperty("osName"));
            ps.setString(4, request.getProperty("timeZone"));
            ps.setLong(5, timeDiff);
            ps.setInt(6, read);
            ps.setInt(7, write);
            ps.setLong(8, System.currentTimeMillis());
            ps.setString(9, uniqueID);
            ps.setString(10, name);
            ps.executeUpdate();
        }
        timeDiffs.put(name, Long.valueOf(timeDiff));
        DistributedLogManager.DISTOUT.log("[RegionalServerHandler] : DMS " + name + " registered, time difference " + timeDiff + " ms", 1);
        Properties answer = new Properties();
        copy(request, answer, "timeZone");
        copy(request, answer, "ipAddress");
        copy(request, answer, "dnsName");
        copy(request, answer, "osName");
        answer.setProperty("timeDiff", String.valueOf(timeDiff));
        answer.setProperty("uniqueID", uniqueID);
        answer.setProperty("readInterval", String.valueOf(read));
        answer.setProperty("writeInterval", String.valueOf(write));
        answer.setProperty("name", name);
        return answer;
    }

    private static void copy(Properties from, Properties to, String key)
    {
        if (from.getProperty(key) != null)
        {
            to.setProperty(key, from.getProperty(key));
        }
    }

    private static int parseInt(String s, int def)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * The DMS's clock difference in ms, from its last ID request or its record; 0 when unknown.
     */
    public long getTimeDiff(String name)
    {
        Long cached = (Long) timeDiffs.get(name);
        if (cached != null)
        {
            return cached.longValue();
        }
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().prepareStatement("select TIMEDIFF from RegionalServerInfo where NAME=?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next())
                {
                    timeDiffs.put(name, Long.valueOf(rs.getLong(1)));
                    return rs.getLong(1);
                }
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalServerHandler] : time difference of " + name + " not read", e);
        }
        return 0;
    }

    /**
     * Writes the time of the DMS's last contact to its record.
     */
    public void updateLastContact(String name, long time)
    {
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().prepareStatement("update RegionalServerInfo set LASTCONTACT=? where NAME=?"))
        {
            ps.setLong(1, time);
            ps.setString(2, name);
            ps.executeUpdate();
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalServerHandler] : last contact of " + name + " not stored", e);
        }
    }

    /**
     * The names (region IDs) of the registered DMSs.
     */
    public java.util.Vector getRegionalServers()
    {
        java.util.Vector names = new java.util.Vector();
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().prepareStatement("select NAME from RegionalServerInfo order by NAME"))
        {
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    names.addElement(rs.getString(1));
                }
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalServerHandler] : DMS list not read", e);
        }
        return names;
    }

    /**
     * Removes the record of the DMS; false when there was none.
     */
    public synchronized boolean removeRegionalServer(String name)
    {
        timeDiffs.remove(name);
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().prepareStatement("delete from RegionalServerInfo where NAME=?"))
        {
            ps.setString(1, name);
            return ps.executeUpdate() > 0;
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalServerHandler] : DMS " + name + " not removed", e);
            return false;
        }
    }
}
