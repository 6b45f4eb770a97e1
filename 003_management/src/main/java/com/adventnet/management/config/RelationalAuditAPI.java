package com.adventnet.management.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The audit in the relational database of the ConnectionPool (CONFIG_AUDIT_MODE RDBMS): a row
 * per run in ConfigTaskAudit, per device in ConfigDeviceAudit and per attribute in
 * ConfigAttributeAudit. The row Properties use the keys of the columns (see COLUMNS).
 */
public class RelationalAuditAPI extends ConfigAuditAPI
{
    static final String[] TABLES = {
        "ConfigTaskAudit", "create table ConfigTaskAudit (EXECUTIONID INTEGER NOT NULL, USERNAME VARCHAR(100), TASKNAME VARCHAR(100), EXECUTEDTIME VARCHAR(20), PRIMARY KEY (EXECUTIONID))",
        "ConfigDeviceAudit", "create table ConfigDeviceAudit (ID INTEGER NOT NULL, EXECUTIONID INTEGER, USERNAME VARCHAR(100), TASKNAME VARCHAR(100), SUBTASKNAME VARCHAR(100), DEVICENAME VARCHAR(100), DEVICELIST VARCHAR(1000), STATUS VARCHAR(25), TIMEOFSTART VARCHAR(20), TIMEOFFINISH VARCHAR(20), ROLLBACKSTATUS VARCHAR(25), PRIMARY KEY (ID))",
        "ConfigAttributeAudit", "create table ConfigAttributeAudit (ID INTEGER NOT NULL, IDENTIFIER VARCHAR(250), STATUS VARCHAR(25), OUTPUT VARCHAR(1000), RETRIES INTEGER, TIMEOFFINISH VARCHAR(20))"};

    /** Row property keys and their columns, per table. */
    private static final String[][] TASK = {{"executionID", "EXECUTIONID"}, {"userName", "USERNAME"}, {"taskName", "TASKNAME"}, {"executedTime", "EXECUTEDTIME"}};
    private static final String[][] DEVICE = {{"id", "ID"}, {"executionID", "EXECUTIONID"}, {"userName", "USERNAME"}, {"taskName", "TASKNAME"},
        {"subTaskName", "SUBTASKNAME"}, {"deviceName", "DEVICENAME"}, {"deviceList", "DEVICELIST"}, {"status", "STATUS"},
        {"timeOfStart", "TIMEOFSTART"}, {"timeOfFinish", "TIMEOFFINISH"}, {"rollbackStatus", "ROLLBACKSTATUS"}};
    private static final String[][] ATTRIBUTE = {{"id", "ID"}, {"identifier", "IDENTIFIER"}, {"status", "STATUS"}, {"output", "OUTPUT"},
        {"retries", "RETRIES"}, {"timeOfFinish", "TIMEOFFINISH"}};

    public void init() throws ConfigStoreException
    {
        ConfigRelationalAPI.createTables(TABLES);
        super.init();
    }

    private static void insert(String table, String[][] columns, Properties row) throws ConfigStoreException
    {
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        Vector values = new Vector();
        for (int i = 0; i < columns.length; i++)
        {
            String v = row.getProperty(columns[i][0]);
            if (v != null)
            {
                names.append(names.length() == 0 ? "" : ", ").append(columns[i][1]);
                marks.append(marks.length() == 0 ? "?" : ", ?");
                values.addElement(v);
            }
        }
        execute("insert into " + table + " (" + names + ") values (" + marks + ")", values);
    }

    private static int execute(String sql, Vector values) throws ConfigStoreException
    {
        try
        {
            PreparedStatement ps = ConfigRelationalAPI.connection().prepareStatement(sql);
            try
            {
                for (int i = 0; i < values.size(); i++)
                {
                    ps.setObject(i + 1, values.elementAt(i));
                }
                return ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    private static Vector select(String table, String[][] columns, String where, Object[] args) throws ConfigStoreException
    {
        Vector rows = new Vector();
        try
        {
            PreparedStatement ps = ConfigRelationalAPI.connection().prepareStatement("select * from " + table + " where " + where);
            try
            {
                for (int i = 0; i < args.length; i++)
                {
                    ps.setObject(i + 1, args[i]);
                }
                ResultSet rs = ps.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next())
                {
                    Properties row = new Properties();
                    for (int c = 1; c <= md.getColumnCount(); c++)
                    {
                        String value = rs.getString(c);
                        for (int k = 0; value != null && k < columns.length; k++)
                        {
                            if (columns[k][1].equalsIgnoreCase(md.getColumnName(c)))
                            {
                                row.put(columns[k][0], value);
                            }
                        }
                    }
                    rows.addElement(row);
                }
                rs.close();
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
        return rows;
    }

    private static Integer max(String table, String column) throws ConfigStoreException
    {
        try
        {
            PreparedStatement ps = ConfigRelationalAPI.connection().prepareStatement("select max(" + column + ") from " + table);
            try
            {
                ResultSet rs = ps.executeQuery();
                try { return Integer.valueOf(rs.next() ? rs.getInt(1) : 0); } finally { rs.close(); }
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public void addTaskAudit(Properties props) throws ConfigStoreException
    {
        insert("ConfigTaskAudit", TASK, props);
    }

    public void addDeviceAudit(Properties props) throws ConfigStoreException
    {
        insert("ConfigDeviceAudit", DEVICE, props);
    }

    public void addAttributeAudit(Properties props) throws ConfigStoreException
    {
        insert("ConfigAttributeAudit", ATTRIBUTE, props);
    }

    public Object customCall(Vector call) throws ConfigStoreException
    {
        String name = (String)call.elementAt(0);
        if (name.equals("GET_MAX_AUDIT_ID"))
        {
            return max("ConfigDeviceAudit", "ID");
        }
        if (name.equals("GET_MAX_EXECUTION_ID"))
        {
            return max("ConfigTaskAudit", "EXECUTIONID");
        }
        if (name.equals("GET_TASK_AUDIT"))
        {
            return select("ConfigTaskAudit", TASK, "USERNAME = ? and TASKNAME = ? order by EXECUTIONID", new Object[] {call.elementAt(1), call.elementAt(2)});
        }
        if (name.equals("GET_DEVICE_AUDIT"))
        {
            return select("ConfigDeviceAudit", DEVICE, "EXECUTIONID = ? order by ID", new Object[] {String.valueOf(call.elementAt(1))});
        }
        if (name.equals("GET_ATTRIBUTE_AUDIT"))
        {
            return select("ConfigAttributeAudit", ATTRIBUTE, "ID = ?", new Object[] {String.valueOf(call.elementAt(1))});
        }
        if (name.equals("CONFIGURATION_STARTED") || name.equals("CONFIGURATION_FINISHED") || name.equals("CONFIGURATION_IGNORED") || name.equals("ROLLBACK_STATUS"))
        {
            Properties row = (Properties)call.elementAt(1);
            StringBuffer set = new StringBuffer();
            Vector values = new Vector();
            for (int i = 1; i < DEVICE.length; i++)
            {
                String v = row.getProperty(DEVICE[i][0]);
                if (v != null)
                {
                    set.append(set.length() == 0 ? "" : ", ").append(DEVICE[i][1]).append(" = ?");
                    values.addElement(v);
                }
            }
            values.addElement(row.getProperty("id"));
            if (set.length() == 0 || execute("update ConfigDeviceAudit set " + set + " where ID = ?", values) == 0)
            {
                insert("ConfigDeviceAudit", DEVICE, row);
            }
            return null;
        }
        throw new ConfigStoreException("Unknown audit call " + name);
    }
}
