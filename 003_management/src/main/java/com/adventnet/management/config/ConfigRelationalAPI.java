package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.transaction.ConnectionPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Persistence in the relational database of the ConnectionPool (CONFIG_PERSISTENCE_MODE RDBMS):
 * the tasks in ConfigTasks, the protocol provider table in ConfigProviders and the pending state
 * in ConfigState.
 */
public class ConfigRelationalAPI implements ConfigPersistenceAPI
{
    private static final String[] TABLES = {
        "ConfigTasks", "create table ConfigTasks (USERNAME VARCHAR(100) NOT NULL, TASKNAME VARCHAR(100) NOT NULL, TASKXML MEDIUMTEXT, PRIMARY KEY (USERNAME, TASKNAME))",
        "ConfigProviders", "create table ConfigProviders (PROTOCOL VARCHAR(50) NOT NULL, CLASSNAME VARCHAR(250), PRIMARY KEY (PROTOCOL))",
        "ConfigState", "create table ConfigState (ID INTEGER NOT NULL, STATE MEDIUMBLOB, PRIMARY KEY (ID))"};

    static Connection connection() throws ConfigStoreException
    {
        Connection con = ConnectionPool.getInstance().getConnection();
        if (con == null)
        {
            throw new ConfigStoreException(I18NUtil.getString("No database connection"));
        }
        return con;
    }

    /**
     * Creates the tables of names[2i] with the statements names[2i+1] when they are missing.
     */
    static void createTables(String[] tables) throws ConfigStoreException
    {
        try
        {
            Connection con = connection();
            for (int i = 0; i < tables.length; i += 2)
            {
                ResultSet rs = con.getMetaData().getTables(null, null, tables[i], null);
                boolean exists;
                try { exists = rs.next(); } finally { rs.close(); }
                if (!exists)
                {
                    Statement st = con.createStatement();
                    try { st.executeUpdate(tables[i + 1]); } finally { st.close(); }
                }
            }
        }
        catch (SQLException e)
        {
            throw new ConfigStoreException(I18NUtil.getString("Cannot create the tables: ") + e.getMessage());
        }
    }

    public void init() throws ConfigStoreException
    {
        createTables(TABLES);
    }

    private static int update(String sql, Object[] args) throws ConfigStoreException
    {
        try
        {
            PreparedStatement ps = connection().prepareStatement(sql);
            try
            {
                for (int i = 0; i < args.length; i++)
                {
                    ps.setObject(i + 1, args[i]);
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

    private static String taskXML(String userName, String taskName) throws ConfigStoreException
    {
        try
        {
            PreparedStatement ps = connection().prepareStatement("select TASKXML from ConfigTasks where USERNAME = ? and TASKNAME = ?");
            try
            {
                ps.setString(1, userName);
                ps.setString(2, taskName);
                ResultSet rs = ps.executeQuery();
                try { return rs.next() ? rs.getString(1) : null; } finally { rs.close(); }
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

    public void createTask(String userName, ConfigTask task, boolean overwrite) throws ConfigStoreException, TaskExistsException
    {
        if (taskXML(userName, task.getTaskName()) != null)
        {
            if (!overwrite)
            {
                throw new TaskExistsException("User: " + userName + " Task: " + task.getTaskName() + " already exists");
            }
            update("update ConfigTasks set TASKXML = ? where USERNAME = ? and TASKNAME = ?", new Object[] {task.toString(), userName, task.getTaskName()});
            return;
        }
        update("insert into ConfigTasks (USERNAME, TASKNAME, TASKXML) values (?, ?, ?)", new Object[] {userName, task.getTaskName(), task.toString()});
    }

    public ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        String xml = taskXML(userName, taskName);
        if (xml == null)
        {
            throw new TaskNotFoundException("User: " + userName + " Task: " + taskName + " not found");
        }
        try
        {
            return new ConfigTask(xml);
        }
        catch (Exception e)
        {
            throw new ConfigStoreException("Invalid stored task " + taskName + ": " + e.getMessage());
        }
    }

    public void saveTask(String userName, String taskName, String taskXML) throws ConfigStoreException
    {
        try
        {
            new ConfigTask(taskXML);
        }
        catch (Exception e)
        {
            throw new ConfigStoreException("Invalid task " + taskName + ": " + e.getMessage());
        }
        if (update("update ConfigTasks set TASKXML = ? where USERNAME = ? and TASKNAME = ?", new Object[] {taskXML, userName, taskName}) == 0)
        {
            update("insert into ConfigTasks (USERNAME, TASKNAME, TASKXML) values (?, ?, ?)", new Object[] {userName, taskName, taskXML});
        }
    }

    public void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        if (update("delete from ConfigTasks where USERNAME = ? and TASKNAME = ?", new Object[] {userName, taskName}) == 0)
        {
            throw new TaskNotFoundException("User: " + userName + " Task: " + taskName + " not found");
        }
    }

    public void saveState(Hashtable pending) throws ConfigStoreException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(pending);
            out.close();
            update("delete from ConfigState where ID = ?", new Object[] {Integer.valueOf(1)});
            update("insert into ConfigState (ID, STATE) values (?, ?)", new Object[] {Integer.valueOf(1), bytes.toByteArray()});
        }
        catch (java.io.IOException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    /**
     * Reads the stored state once: the row is removed after it is read.
     */
    public Hashtable getPendingInfo() throws ConfigStoreException
    {
        byte[] state = null;
        try
        {
            PreparedStatement ps = connection().prepareStatement("select STATE from ConfigState where ID = ?");
            try
            {
                ps.setInt(1, 1);
                ResultSet rs = ps.executeQuery();
                try { state = rs.next() ? rs.getBytes(1) : null; } finally { rs.close(); }
            }
            finally
            {
                ps.close();
            }
            if (state == null)
            {
                return null;
            }
            update("delete from ConfigState where ID = ?", new Object[] {Integer.valueOf(1)});
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(state));
            try { return (Hashtable)in.readObject(); } finally { in.close(); }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    /**
     * Replaces the stored provider table with protocolInfo, a Hashtable of protocol to class name.
     */
    public void insInDB(Object protocolInfo) throws ConfigStoreException
    {
        Hashtable table = (Hashtable)protocolInfo;
        update("delete from ConfigProviders", new Object[0]);
        for (Enumeration e = table.keys(); e.hasMoreElements();)
        {
            Object protocol = e.nextElement();
            update("insert into ConfigProviders (PROTOCOL, CLASSNAME) values (?, ?)", new Object[] {protocol, table.get(protocol)});
        }
    }

    /**
     * The stored provider table, or null when none is stored.
     */
    public Hashtable getConfigProviderTable() throws ConfigStoreException
    {
        try
        {
            Statement st = connection().createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select PROTOCOL, CLASSNAME from ConfigProviders");
                Hashtable t = new Hashtable();
                while (rs.next())
                {
                    t.put(rs.getString(1), rs.getString(2));
                }
                rs.close();
                return (t.size() == 0) ? null : t;
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }
}
