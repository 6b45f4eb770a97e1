package com.adventnet.nms.topodb;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.startnms.InitializeServer;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.RunProcessInterface;

import jdbc.CreateSchema;
import testsupport.ServerRoot;
import testsupport.Snmpd;

/**
 * The topology, event and poll modules of the back end started once in this JVM as the server's
 * process list starts them (conf/NmsProcessesBE.conf), on a scratch database and a root of their
 * own: home/conf copied with the database, the registry port, the trap port and the seed file
 * (127.0.0.1 and the test agent's port), the rest of home/ linked.
 */
public final class TopoServer
{
    /** A database of this JVM's own: test classes of other runs may use the topology at the same time. */
    public static final String DB = "nmstest_topo" + ProcessHandle.current().pid();
    /** The node the store holds when the server starts. */
    public static final String NODE = "10.9.8.7";
    /** The node the map test puts on a map. */
    public static final String MAP_NODE = "10.9.8.8";
    /** The node the lock test checks out. */
    static final String LOCK_NODE = "10.9.8.9";
    /**
     * A node named apart from its address, whose agent is stopped (nothing answers at its SNMP
     * port): its status is polled. Its network is stored too.
     */
    public static final String STOPPED_NODE = "stoppedagent";
    public static final String STOPPED_NODE_ADDRESS = "127.0.5.5";
    /** The event module's trap port. */
    public static int trapPort;

    private static boolean started;
    private static Path root;
    private static Registry registry;

    private TopoServer() {
    }

    public static synchronized void start() throws Exception
    {
        if (started) return;
        started = true;
        int snmpPort = Snmpd.port();
        int rmiPort;
        try (ServerSocket s = new ServerSocket(0)) { rmiPort = s.getLocalPort(); }
        int stoppedPort;
        try (DatagramSocket s = new DatagramSocket(0); DatagramSocket t = new DatagramSocket(0)) {
            stoppedPort = s.getLocalPort();
            trapPort = t.getLocalPort();
        }
        dropDatabase();
        root = makeRoot(rmiPort, snmpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(TopoServer::cleanUp));
        registry = LocateRegistry.createRegistry(rmiPort);

        PureUtils.rootDir = root.toString() + "/";
        PureUtils.usersDir = PureUtils.rootDir;
        InternalUtil.setInternalProperty("SERVER_TYPE", "BE");
        PureServerUtils.smallNet = true;
        NmsUtil.readServerParams();
        PureServerUtils.useJDBC = true;
        FrameworkAPI.initializeResourceBundle();
        CreateSchema cs = new CreateSchema();
        cs.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        FrameworkAPI.init();
        InitializeServer.setServerParams();
        RelationalUtil.initMetaInfo();
        cs.closeAllConnections();
        storeNode(NODE);
        storeNode(MAP_NODE);
        storeNode(LOCK_NODE);
        storeNode(STOPPED_NODE);
        sql("update ManagedObject set tester = 'snmpping', statusPollEnabled = 'true' where name = ?", STOPPED_NODE);
        sql("update TopoObject set ipAddress = ?, isSNMP = 'true', snmpport = ? where name = ?", STOPPED_NODE_ADDRESS, stoppedPort, STOPPED_NODE);
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme", "root", "")) {
            storeNetwork(c, "127.0.5.0");
        }

        // one after the other, as BeginSmallProcess starts them: the poller finds the TopoAPI bound
        RunProcessInterface[] modules = {new DBServer(), new EventMgr(), new Collector()};
        long end = System.currentTimeMillis() + 30000;
        for (RunProcessInterface m : modules) {
            NmsUtil.runProcessModules.put(m.getClass().getName(), m);
            Thread t = new Thread(() -> m.callMain(new String[0]), m.getClass().getSimpleName());
            t.setDaemon(true);
            t.start();
            while (!m.isInitialized()) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException(m + " not initialized");
                Thread.sleep(100);
            }
        }
        NmsUtil.webNMSModulesStarted = true;
        NmsUtil.webNMSModulesInitialized = true;
        // DBServer goes on after that: the notification registry, then the netwatch of the store
        // and the seed file.
        while (DBServer.topodb == null || !DBServer.topodb.initialized) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("topology database not initialized");
            Thread.sleep(100);
        }
    }

    /**
     * A node the store holds from an earlier run of the server: the licence stand-in refuses
     * every add, so the running server never stores a new one.
     */
    private static void storeNode(String name) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme", "root", "")) {
            storeNode(c, name);
        }
    }

    /** A node stored through the connection c, as storeNode(name) stores it. */
    public static void storeNode(Connection c, String name) throws Exception
    {
        String[] sql = {
            "insert into ManagedObject (name, displayName, type, managed, status, failureThreshold, failureCount, pollInterval,"
                + " tester, classname, ownerName, statusPollEnabled, isContainer, isGroup) values (?, ?, 'Node', 'true', 5, 1, 0, 300,"
                + " 'usertest', 'com.adventnet.nms.topodb.Node', 'NULL', 'false', 'false', 'false')",
            "insert into TopoObject (name, ownerName, ipAddress, netmask, isSNMP, isDHCP, snmpport, community, isInterface, isRouter,"
                + " isNode, isNetwork) values (?, 'NULL', ?, '255.255.255.0', 'false', 'false', 161, 'public', 'false', 'false', 'true', 'false')",
            "insert into Node (name, isRouter, ownerName) values (?, 'false', 'NULL')",
            "insert into ObjectTypes (objkey, classname) values (?, 'Node')"};
        store(c, name, sql);
    }

    /** A network, not discovered, stored through the connection c. */
    public static void storeNetwork(Connection c, String name) throws Exception
    {
        store(c, name, new String[] {
            "insert into ManagedObject (name, type, managed, status, classname, ownerName, statusPollEnabled, isContainer, isGroup)"
                + " values (?, 'Network', 'true', 5, 'com.adventnet.nms.topodb.Network', 'NULL', 'false', 'false', 'false')",
            "insert into TopoObject (name, ownerName, ipAddress, netmask, isSNMP, isDHCP, isInterface, isRouter, isNode, isNetwork)"
                + " values (?, 'NULL', ?, '255.255.255.0', 'false', 'false', 'false', 'false', 'false', 'true')",
            "insert into Network (name, discover, ownerName) values (?, 'false', 'NULL')",
            "insert into ObjectTypes (objkey, classname) values (?, 'Network')"});
    }

    /** The rows of the object name: each statement takes the name, and its address or display name second. */
    private static void store(Connection c, String name, String[] sql) throws Exception
    {
        for (String q : sql) {
            try (PreparedStatement ps = c.prepareStatement(q)) {
                ps.setString(1, name);
                if (q.indexOf("displayName") > 0 || q.indexOf("ipAddress") > 0) ps.setString(2, name);
                ps.executeUpdate();
            }
        }
    }

    private static void sql(String q, Object... values) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = c.prepareStatement(q)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    private static Connection mariadb() throws Exception
    {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme", "root", "");
    }

    private static void dropDatabase()
    {
        try (Connection c = mariadb(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        } catch (Exception e) {
        }
    }

    private static Path makeRoot(int rmiPort, int snmpPort) throws Exception
    {
        Path dir = ServerRoot.make("nmstopo", DB);
        Path conf = dir.resolve("conf");
        Path server = conf.resolve("serverparameters.conf");
        Files.writeString(server, Files.readString(server) + "\nRMI_REG_PORT " + rmiPort + "\nDATA_COLLECTION_STARTUP_DELAY 0\n");
        Files.writeString(conf.resolve("discovery.filters"),
            "<?xml version=\"1.0\"?>\n<DISCOVERY_FILTERS>\n<FILTER className=\"" + FoundObjects.class.getName() + "\"/>\n</DISCOVERY_FILTERS>\n");
        Files.writeString(conf.resolve("trapport.conf"), "<?xml version=\"1.0\"?>\n<TRAP_PORT><PORT trapport=\"" + trapPort + "\"/></TRAP_PORT>\n");
        Path seed = conf.resolve("seed.file");
        Files.writeString(seed, Files.readString(seed).replace("NETMASK=", "SNMPAGENTPORT=\"" + snmpPort + "\" NETMASK="));
        return dir;
    }

    private static void cleanUp()
    {
        try {
            if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
        } catch (Exception e) {
        }
        dropDatabase();
        try {
            ServerRoot.delete(root);
        } catch (Exception e) {
        }
    }
}
