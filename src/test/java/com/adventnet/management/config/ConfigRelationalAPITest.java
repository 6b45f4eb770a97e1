package com.adventnet.management.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.transaction.ConnectionPool;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRelationalAPITest
{
    static final String DB = "mgmt_config_test" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";

    @BeforeAll
    static void createDatabase() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.setConnectionParameters("org.mariadb.jdbc.Driver", "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true&nullDatabaseMeansCurrent=true", "root", "");
        pool.createConnection(0, 1);
    }

    @AfterAll
    static void dropDatabase() throws Exception
    {
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
    }

    private static Properties row(String... kv)
    {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2)
        {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    private static Vector call(ConfigAuditAPI audit, Object... args) throws Exception
    {
        Vector v = new Vector();
        for (Object a : args)
        {
            v.add(a);
        }
        return (Vector)audit.customCall(v);
    }

    @Test
    void tasksStateAndAuditAreKeptInTheDatabase() throws Exception
    {
        ConfigRelationalAPI store = new ConfigRelationalAPI();
        store.init();
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"t1\" protocol=\"SNMP\"/>"), false);
        assertThrows(TaskExistsException.class, () -> store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"t1\" protocol=\"TL1\"/>"), false));
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"t1\" protocol=\"TL1\"/>"), true);
        assertEquals("TL1", store.getTask("admin", "t1").getProtocol());
        assertThrows(TaskNotFoundException.class, () -> store.getTask("other", "t1"));
        store.deleteTask("admin", "t1");
        assertThrows(TaskNotFoundException.class, () -> store.deleteTask("admin", "t1"));

        Hashtable state = new Hashtable();
        state.put("admin@t1", new Vector());
        store.saveState(state);
        assertEquals(state, store.getPendingInfo());
        assertEquals(null, store.getPendingInfo());

        RelationalAuditAPI audit = new RelationalAuditAPI();
        audit.init();
        audit.addTaskAudit(row("executionID", "7", "userName", "admin", "taskName", "t1", "executedTime", "1"));
        audit.addDeviceAudit(row("id", "41", "executionID", "7", "userName", "admin", "taskName", "t1", "deviceName", "d1", "status", "NotStarted"));
        call(audit, "CONFIGURATION_FINISHED", row("id", "41", "status", "Success", "timeOfFinish", "2"));
        assertEquals(Integer.valueOf(41), audit.customCall(new Vector(java.util.List.of("GET_MAX_AUDIT_ID"))));
        assertEquals(Integer.valueOf(7), audit.customCall(new Vector(java.util.List.of("GET_MAX_EXECUTION_ID"))));
        assertEquals("7", ((Properties)call(audit, "GET_TASK_AUDIT", "admin", "t1").get(0)).getProperty("executionID"));
        Properties device = (Properties)call(audit, "GET_DEVICE_AUDIT", "7").get(0);
        assertEquals("Success", device.getProperty("status"));
        assertEquals("d1", device.getProperty("deviceName"));
        audit.close();
    }

    /** The README's start with the RDBMS modes: the server keeps its tasks in the database of conf/database_params.conf. */
    @Test
    void serverWithRdbmsModesUsesTheDatabaseOfItsConf(@TempDir Path root) throws Exception
    {
        Files.createDirectories(root.resolve("configxml"));
        Files.copy(Path.of("configxml/configprovider.xml"), root.resolve("configxml/configprovider.xml"));
        Files.createDirectories(root.resolve("conf"));
        for (String f : new String[] {"threads.conf", "tasklistener.conf"}) Files.copy(Path.of("conf", f), root.resolve("conf").resolve(f));
        Files.writeString(root.resolve("conf/database_params.conf"), Files.readString(Path.of("conf/database_params.conf")).replace("/WebNmsDB?", "/" + DB + "?"));
        int regPort;
        try (ServerSocket s = new ServerSocket(0)) { regPort = s.getLocalPort(); }
        Registry registry = LocateRegistry.createRegistry(regPort);
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-DCONFIG_ROOT_DIR=" + root,
            "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("java.class.path"), ConfigServer.class.getName(),
            "BIND_IN_REG", "true", "RMI_REG_PORT", String.valueOf(regPort), "CONFIG_PERSISTENCE_MODE", "RDBMS", "CONFIG_AUDIT_MODE", "RDBMS")
            .redirectErrorStream(true).redirectOutput(root.resolve("out.txt").toFile()).start();
        try
        {
            ConfigAPIFactory api = null;
            for (int i = 0; api == null; i++)
            {
                try { api = (ConfigAPIFactory)registry.lookup("ConfigurationAPI"); }
                catch (NotBoundException e) { assertTrue(i < 300 && server.isAlive(), Files.readString(root.resolve("out.txt"))); Thread.sleep(100); }
            }
            assertTrue(Files.readString(root.resolve("out.txt")).contains("RelationalAuditAPI successfully initialized"), Files.readString(root.resolve("out.txt")));
            api.createTask("admin", "<ConfigTask taskName=\"kept\" protocol=\"SNMP\"/>", false);
            try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme", "root", "");
                 PreparedStatement ps = c.prepareStatement("select count(*) from ConfigTasks where USERNAME = ? and TASKNAME = ?"))
            {
                ps.setString(1, "admin");
                ps.setString(2, "kept");
                ResultSet rs = ps.executeQuery();
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        }
        finally
        {
            server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
