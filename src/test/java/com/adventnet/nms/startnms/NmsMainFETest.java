package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.ServerRoot;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.adventnet.nms.startclient.MainSocketClient;
import com.adventnet.nms.util.NmsUtil;

/**
 * Starts the back end (LaunchBE, behind the launcher's licence check) and then the front end
 * (NmsMainFE) in child JVMs, each on a root of its own naming the scratch database and the ports;
 * a client connects to the front end with its own socket class and gets the back end's answer.
 */
class NmsMainFETest
{
    private static final String DB = "nmstest_fe" + ProcessHandle.current().pid();

    private Registry registry;
    private Process be;
    private Process fe;
    private Path beRoot;
    private Path feRoot;
    private MainSocketClient client;
    private final StringBuffer beOut = new StringBuffer();
    private final StringBuffer feOut = new StringBuffer();

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    private static Connection mariadb() throws Exception
    {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme", "root", "");
    }

    /** A root of its own: home/conf copied with the scratch database and the ports, the rest linked. */
    private static Path makeRoot(int rmiPort, int bePort) throws Exception
    {
        Path dir = ServerRoot.make("nmsfe", DB);
        Path conf = dir.resolve("conf");
        Path server = conf.resolve("serverparameters.conf");
        Files.writeString(server, Files.readString(server).replaceAll("(?m)^NMS_BE_PORT .*$", "NMS_BE_PORT " + bePort)
            + "\nRMI_REG_PORT " + rmiPort + "\n");
        return dir;
    }

    private static Process launch(StringBuffer out, String main, String... args) throws Exception
    {
        String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
        List<String> cmd = new java.util.ArrayList<>(List.of(java, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
            "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(new File(".")).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (int c; (c = in.read()) != -1;) out.append((char) c);
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return p;
    }

    private static Matcher waitFor(Process p, StringBuffer out, Pattern text, long seconds) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000;
        for (;;) {
            Matcher m = text.matcher(out);
            if (m.find()) return m;
            if (!p.isAlive()) fail("exited (" + p.exitValue() + ") before \"" + text + "\":\n" + out);
            if (System.currentTimeMillis() > end) fail("no \"" + text + "\" in " + seconds + " s:\n" + out);
            Thread.sleep(100);
        }
    }

    @AfterEach
    void cleanUp() throws Exception
    {
        if (client != null) client.stop();
        for (Process p : new Process[] {fe, be}) {
            if (p != null && p.isAlive()) p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
        try (Connection c = mariadb(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
        ServerRoot.delete(beRoot);
        ServerRoot.delete(feRoot);
    }

    @Test
    @Timeout(150)
    void relaysAClientsRequestToTheBackEndAndItsAnswerBack() throws Exception
    {
        int rmiPort = freePort();
        int bePort = freePort();
        beRoot = makeRoot(rmiPort, bePort);
        feRoot = makeRoot(rmiPort, bePort);
        registry = LocateRegistry.createRegistry(rmiPort);
        be = launch(beOut, LaunchBE.class.getName(), "ROOT_DIR", beRoot.toString());
        waitFor(be, beOut, Pattern.compile("Server modules started successfully"), 120);

        fe = launch(feOut, NmsMainFE.class.getName(), "ROOT_DIR", feRoot.toString(), "BE_HOST", "127.0.0.1",
            "NMS_BE_PORT", String.valueOf(bePort));
        String port = waitFor(fe, feOut, Pattern.compile("clients connect on port (\\d+)"), 60).group(1);

        // The client's main socket, as the applet makes it: the front end's host and port from the applet.
        Applet applet = new Applet() {
            public URL getCodeBase() {
                try { return new URL("http://127.0.0.1/"); } catch (Exception e) { throw new IllegalStateException(e); }
            }
            public String getParameter(String name) {
                return name.equals("NMS_FE_SECONDARY_PORT") ? port : null;
            }
        };
        client = new MainSocketClient(applet);
        Thread reading = new Thread(client, "MainSocketClient");
        reading.setDaemon(true);
        reading.start();
        for (int i = 0; i < 100 && !client.isConnected(); i++) Thread.sleep(100);
        assertTrue(client.isConnected(), feOut.toString());

        // The generic session's open for root (GenericSession.open) goes through the front end to
        // the back end's GenericSessionBE, whose answer names the user.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream open = new DataOutputStream(bytes);
        open.writeInt(GenericConstants.OPEN_SESSION);
        open.writeUTF("root");
        byte[] answer = client.syncSend(GenericConstants.GENERIC_ID, bytes.toByteArray());
        assertNotNull(answer, "no answer:\n" + feOut + "\n" + beOut);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(answer));
        assertEquals(GenericConstants.OPEN_SESSION, in.readInt());
        assertEquals("root", in.readUTF());

        // The list client of guest, a user without the right, asks the front end to invoke a
        // user class (27): the front end refuses it (89) rather than invoking it.
        bytes.reset();
        open.writeInt(100);
        open.writeUTF("guest");
        assertNotNull(client.syncSend("LIST_CLIENT", bytes.toByteArray()), "no answer to the list open:\n" + feOut);
        bytes.reset();
        open.writeInt(27);
        open.writeUTF("NodeReport");
        byte[] noArgs = NmsUtil.serializeStringArray(new String[0]);
        open.writeInt(noArgs.length);
        open.write(noArgs);
        answer = client.syncSend("LIST_CLIENT", bytes.toByteArray());
        assertNotNull(answer, "no answer to the invoke:\n" + feOut);
        assertEquals(89, new DataInputStream(new ByteArrayInputStream(answer)).readInt());

        // StandAloneShutDown through the front end's client port, as user root with the seed
        // password: the back end shuts down, and the front end, its back end gone, looks for a
        // failover back end (the back end allows failover) until it is stopped.
        String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
        Path log = feRoot.resolve("shutdown.txt");
        Process tool = new ProcessBuilder(java, "-Dwebnms.rootdir=" + feRoot + "/", "-cp", System.getProperty("java.class.path"),
            "com.adventnet.nms.util.StandAloneShutDown", "-h", "127.0.0.1", "-tp", port, "-u", "root", "-p", "public")
            .directory(new File(".")).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        assertTrue(tool.waitFor(20, TimeUnit.SECONDS), "StandAloneShutDown did not end");
        assertTrue(Files.readString(log).contains("was successfully shutdown"), Files.readString(log) + beOut);
        assertTrue(be.waitFor(30, TimeUnit.SECONDS), "back end did not stop:\n" + beOut);
        assertEquals(0, be.exitValue(), beOut.toString());
        waitFor(fe, feOut, Pattern.compile("Trying to connect to FailOver Back End Server"), 30);
    }
}
