package com.adventnet.services.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.jmx.openmbean.CompositeData;

import org.junit.jupiter.api.Test;

class DatabaseHandlerTest
{
    static final String DB = "nmstest_tsec_dbhandler" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";

    @Test
    void rowsOfADatabaseTableAreAddedReadChangedAndDeleted() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
            st.executeUpdate("CREATE TABLE " + DB + ".Rooms (id INTEGER, name VARCHAR(50))");
        }
        DatabaseHandler handler = new DatabaseHandler();
        try
        {
            DatabaseAdaptor adaptor = new DatabaseAdaptor();
            adaptor.databaseURL = "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true";
            adaptor.driverName = "org.mariadb.jdbc.Driver";
            adaptor.userName = "root";
            adaptor.passwd = "";
            adaptor.tableName = "Rooms";
            adaptor.columnNames = new String[] {"id", "name"};
            adaptor.columnTypes = new String[] {DatabaseAdaptor.INTEGER, "java.lang.String"};
            adaptor.columnAccess = new int[] {1, 2};
            adaptor.indexNames = new String[] {"id"};
            handler.connect(adaptor);

            handler.addRow(new Object[] {1}, new CompositeData(null, new String[] {"Id", "Name"}, new Object[] {1, "lab"}));
            handler.addRow(new Object[] {2}, new CompositeData(null, new String[] {"Id", "Name"}, new Object[] {2, "hall"}));
            assertEquals("lab", handler.getFirstEntry().getDataItem("Name"));
            assertEquals("[[1], [2]]", java.util.Arrays.deepToString(handler.getEntries(1, 2).toArray()));
            assertEquals(2, handler.totalRows());
            assertEquals("lab", handler.getEntry(new Object[] {1}, true).getDataItem("Name"));
            assertEquals("hall", handler.getNextEntry(new Object[] {1}, true).getDataItem("Name"));

            CompositeData change = handler.getEntry(new Object[] {2}, true);
            change.setDataItem("Name", "foyer");
            handler.modifyRow(new Object[] {2}, change);
            assertEquals("foyer", handler.getEntry(new Object[] {2}, true).getDataItem("Name"));
            handler.deleteRow(new Object[] {1});
            assertNull(handler.getEntry(new Object[] {1}, true));
            assertEquals(1, handler.totalRows());
        }
        finally
        {
            java.lang.reflect.Field open = com.adventnet.agent.utilities.db.JDBCHandler.class.getDeclaredField("connection");
            open.setAccessible(true);
            ((Connection) open.get(handler.jdbc)).close();
            try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
            {
                st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            }
        }
    }
}
