package com.adventnet.management.config;

import com.adventnet.management.transaction.ConnectionPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The audit table of the relational store, created by init when it is missing.
 */
public class RelationalAudit
{
    private Connection connection = null;

    public void init() throws Exception
    {
        connection = ConnectionPool.getInstance().getConnection();
        if (connection == null)
        {
            throw new ConfigStoreException("No database connection for the audit");
        }
        DatabaseMetaData md = connection.getMetaData();
        ResultSet rs = md.getTables(null, null, "ConfigAudit", null);
        boolean exists;
        try { exists = rs.next(); } finally { rs.close(); }
        if (!exists)
        {
            Statement st = connection.createStatement();
            try
            {
                st.executeUpdate("create table ConfigAudit (ID INTEGER NOT NULL, EXECUTIONID INTEGER, USERNAME VARCHAR(100), TASKNAME VARCHAR(100), DEVICENAME VARCHAR(100), STATUS VARCHAR(25), PRIMARY KEY (ID))");
            }
            finally
            {
                st.close();
            }
        }
    }

    public void close()
    {
        connection = null;
    }
}
