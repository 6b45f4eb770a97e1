package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import testsupport.ServerRoot;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.topodb.TopoAPI;

/**
 * Starts the back end in a child JVM from home/ on a scratch database and a root of its own
 * (a copy of home/conf naming free ports and the scratch database, the rest of home/ linked), as
 * the launcher does (LaunchBE).
 */
class NmsMainBETest
{
    private static final String DB = "nmsbetest" + ProcessHandle.current().pid();
    private static final String STARTED = "Server modules started successfully";

    private Process child;
    private Registry registry;
    private Thread reader;
    private Path root;
    private final StringBuffer out = new StringBuffer();

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    private static Connection mariadb() throws Exception
    {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme", "root", "");
    }

    /** A root of its own: home/conf copied with the scratch database and the ports, the rest linked. */
    private Path makeRoot(int rmiPort, int bePort) throws Exception
    {
        Path dir = ServerRoot.make("nmsbe", DB);
        Path conf = dir.resolve("conf");
        Path server = conf.resolve("serverparameters.conf");
        Files.writeString(server, Files.readString(server).replaceAll("(?m)^NMS_BE_PORT .*$", "NMS_BE_PORT " + bePort)
            + "\nRMI_REG_PORT " + rmiPort + "\n");
        return dir;
    }

    /** The registry the server binds in, running before it as rmiregistry would. */
    private void start(int rmiPort, String... props) throws Exception
    {
        registry = LocateRegistry.createRegistry(rmiPort);
        String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
        List<String> cmd = new ArrayList<>(List.of(java, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
            "-Djava.rmi.server.hostname=127.0.0.1"));
        cmd.addAll(Arrays.asList(props));
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), LaunchBE.class.getName(), "ROOT_DIR", root.toString()));
        child = new ProcessBuilder(cmd).directory(new File(".")).redirectErrorStream(true).start();
        reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
                for (int c; (c = in.read()) != -1;) out.append((char) c);
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private void waitFor(String text, long seconds) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (out.indexOf(text) < 0) {
            if (!child.isAlive()) fail("server exited (" + child.exitValue() + ") before \"" + text + "\":\n" + out);
            if (System.currentTimeMillis() > end) fail("no \"" + text + "\" in " + seconds + " s:\n" + out);
            Thread.sleep(100);
        }
    }

    /** The name as bound in the registry, waiting for it as modules bind theirs while they start. */
    private static Object lookup(Registry registry, String name) throws Exception
    {
        for (int i = 0; ; i++) {
            try {
                return registry.lookup(name);
            } catch (java.rmi.NotBoundException e) {
                if (i == 200) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Runs StandAloneShutDown for the user root with the port option and password given; returns its output. */
    private String shutDownTool(String portOption, int port, String password) throws Exception
    {
        return tool("com.adventnet.nms.util.StandAloneShutDown", "-h", "127.0.0.1", portOption, String.valueOf(port), "-u", "root", "-p", password);
    }

    /** Runs a tool's main on the root (as a separate JVM); returns its output once it ends. */
    private String tool(String... mainAndArgs) throws Exception
    {
        String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
        List<String> cmd = new ArrayList<>(List.of(java, "-Dwebnms.rootdir=" + root + "/", "-DseparateJVM=true", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(mainAndArgs));
        Process tool = new ProcessBuilder(cmd).directory(new File(".")).redirectErrorStream(true).redirectOutput(root.resolve("logs/tool.txt").toFile()).start();
        boolean ended = tool.waitFor(60, TimeUnit.SECONDS);
        tool.destroyForcibly();
        String text = Files.readString(root.resolve("logs/tool.txt"));
        assertTrue(ended, mainAndArgs[0] + " did not end:\n" + text);
        return text;
    }

    @AfterEach
    void cleanUp() throws Exception
    {
        if (child != null && child.isAlive()) {
            child.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        if (registry != null) {
            UnicastRemoteObject.unexportObject(registry, true);
        }
        try (Connection c = mariadb(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
        ServerRoot.delete(root);
    }

    @Test
    void startsBehindTheLicenceCheckBindsItsApisAndShutsDown() throws Exception
    {
        int rmiPort = freePort();
        int bePort = freePort();
        root = makeRoot(rmiPort, bePort);
        start(rmiPort);
        waitFor(STARTED, 120);
        for (String process : new String[] {"DBServer", "EventMgr", "Collector"}) {
            assertTrue(out.toString().matches("(?s).*Process : " + process + " +\\[ Started \\].*"), process + " not started:\n" + out);
        }
        new Socket("127.0.0.1", bePort).close();

        TopoAPI topo = (TopoAPI) lookup(registry, "TopoAPI");
        assertTrue(topo.isInitialized());
        assertNotNull(topo.getObjectNamesWithProps(new Properties()));
        EventAPI events = (EventAPI) lookup(registry, "EventAPI");
        assertEquals(0, events.getEventQueueSize());
        AlertAPI alerts = (AlertAPI) lookup(registry, "AlertAPI");
        assertEquals(0, alerts.getCompleteList().size());
        PollAPI poll = (PollAPI) lookup(registry, "PollAPI");
        assertNotNull(poll.getObjects("PolledData", new Properties()));
        MapAPI maps = (MapAPI) lookup(registry, "MapAPI");
        assertTrue(maps.getAllMapNames().size() > 0, "no default map");
        GenericBEAPI generic = (GenericBEAPI) lookup(registry, "GenericBEAPI");
        assertEquals("true", generic.getBEServerContext().getProperty("NMS_BE_FAILOVER"));
        assertTrue(lookup(registry, "ShutDownAPI") instanceof ShutDownAPI);
        assertTrue(lookup(registry, "NmsAuthAdminAPI") instanceof com.adventnet.security.authorization.CustomViewScopeAPI);

        // The modules' error log holds no failure (Tomcat's notes start with "INFO: ").
        try (Stream<String> lines = Files.lines(root.resolve("logs/stderr.txt"))) {
            List<String> faults = lines.filter(l -> l.contains("Exception") && !l.startsWith("INFO: ")).toList();
            assertTrue(faults.isEmpty(), String.join("\n", faults));
        }

        // Stopped as a user does: StandAloneShutDown with a wrong password (through the back end
        // port) is refused; with the seed user's (through the registry) the server shuts down.
        String refused = shutDownTool("-tp", bePort, "wrong");
        assertTrue(refused.contains("Authentication failed for user root") && child.isAlive(), refused + out);
        // A backup is taken under the running server; its restore asks the back end and is refused.
        String backup = tool("jdbc.BackUpImpl", "-d", root.resolve("backup").toString());
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("Backup data file \"(.*)\" successfully created").matcher(backup);
        assertTrue(file.find(), backup);
        String restore = tool("jdbc.RestoreBackup", "FILE", file.group(1));
        assertTrue(restore.contains("Server is running") && child.isAlive(), restore + out);
        String done = shutDownTool("-rp", rmiPort, "public");
        assertTrue(done.contains("was successfully shutdown"), done + out);
        assertTrue(child.waitFor(30, TimeUnit.SECONDS), "server did not stop:\n" + out);
        assertEquals(0, child.exitValue(), out.toString());
        reader.join(5000);
        assertTrue(out.indexOf("Server Successfully Shut Down") >= 0, out.toString());
        assertEquals(0, registry.list().length, "still bound: " + Arrays.toString(registry.list()));
    }

    @Test
    void withoutTheLaunchersLicenceTheStartStopsAtTheCheck() throws Exception
    {
        int rmiPort = freePort();
        int bePort = freePort();
        root = makeRoot(rmiPort, bePort);
        start(rmiPort, "-Dlicence.check=nms");
        assertTrue(child.waitFor(30, TimeUnit.SECONDS), "server did not stop at the licence check:\n" + out);
        reader.join(5000);
        assertEquals(0, child.exitValue(), out.toString());
        assertTrue(out.indexOf("No valid licence") >= 0, out.toString());
        assertFalse(out.indexOf(STARTED) >= 0, out.toString());
        assertEquals(0, registry.list().length, "bound: " + Arrays.toString(registry.list()));
        try (Socket s = new Socket("127.0.0.1", bePort)) {
            fail("the back end port is open");
        } catch (java.net.ConnectException expected) {
        }
    }
}
