package com.adventnet.management.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.adventnet.management.log.LogMgr;

import testsupport.Snmpd;

class ConfigServerTest
{
    /** Collects what the server tells a remote task listener. */
    static class Listener implements ConfigTaskListener
    {
        final LinkedBlockingQueue<ConfigTaskEvent> devices = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<ConfigTaskOverEvent> over = new LinkedBlockingQueue<>();

        public void attributeSetStatus(AttributeEvent event) {}
        public void deviceTaskStatus(ConfigTaskEvent event) { devices.add(event); }
        public void taskStatus(ConfigTaskOverEvent event) { over.add(event); }
    }

    private static int freeTcpPort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    private static String snmpget(int port, String oid) throws Exception
    {
        Process p = new ProcessBuilder("snmpget", "-v2c", "-c", "public", "-Oqv", "127.0.0.1:" + port, oid).redirectErrorStream(true).start();
        p.waitFor(10, TimeUnit.SECONDS);
        return new String(p.getInputStream().readAllBytes()).trim().replace("\"", "");
    }

    private static Properties lastRun(ConfigAPIFactory api, String task) throws Exception
    {
        Vector runs = api.getTaskAudit("admin", task);
        assertTrue(runs.size() > 0, "no audit of the run of " + task);
        return (Properties)runs.lastElement();
    }

    @Test
    void mainBindsTheApiAndTasksSetTheDeviceAndAreAudited() throws Exception
    {
        int snmpPort = Snmpd.port();
        Path root = Files.createTempDirectory("configroot");
        Files.createDirectories(root.resolve("configxml"));
        Files.createDirectories(root.resolve("conf"));
        Files.copy(Path.of("configxml/configprovider.xml"), root.resolve("configxml/configprovider.xml"));
        Files.copy(Path.of("conf/threads.conf"), root.resolve("conf/threads.conf"));
        Files.copy(Path.of("conf/tasklistener.conf"), root.resolve("conf/tasklistener.conf"));
        System.setProperty("CONFIG_ROOT_DIR", root.toString());
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        int regPort = freeTcpPort();
        Registry registry = LocateRegistry.createRegistry(regPort);
        Listener listener = new Listener();
        ConfigTaskListener stub = (ConfigTaskListener)UnicastRemoteObject.exportObject(listener, 0);
        try
        {
            int serverPort = freeTcpPort();
            ConfigServer.main(new String[] {"CONFIG_SERVER_PORT", Integer.toString(serverPort), "BIND_IN_REG", "true",
                "RMI_REG_PORT", Integer.toString(regPort), "CONFIG_AUDIT_MODE", "Serialize", "AUDIT_LEVEL", "1",
                "LOG_CONF_FILE", "conf/logging_parameters.conf"});
            // the log file is set up before the root directory is taken, so it is under the working directory
            assertTrue(Files.readString(Path.of("logs/configout.txt")).contains("listening on port " + serverPort), "nothing in CONFIGOUT's file");
            ConfigAPIFactory api = (ConfigAPIFactory)LocateRegistry.getRegistry("127.0.0.1", regPort).lookup("ConfigurationAPI");

            String location = "lab-" + System.nanoTime();
            api.createTask("admin", "<ConfigTask taskName=\"setLocation\" protocol=\"SNMP\">"
                + "<Attribute identifier=\"1.3.6.1.2.1.1.6.0\" type=\"STRING\" value=\"" + location + "\" label=\"sysLocation\"/>"
                + "</ConfigTask>", true);
            api.registerTaskListener("admin", "setLocation", stub);
            api.executeTask("admin", "setLocation", new String[] {"<Device host=\"127.0.0.1\" port=\"" + snmpPort + "\" community=\"public\" timeout=\"2000\"/>"}, false, new Properties());

            ConfigTaskEvent done = listener.devices.poll(15, TimeUnit.SECONDS);
            assertNotNull(done, "no device status");
            assertEquals("Finished", done.getStatus());
            ConfigTaskOverEvent over = listener.over.poll(5, TimeUnit.SECONDS);
            assertNotNull(over, "no task over event");
            assertEquals("Finished", over.getStatuses()[0]);
            assertEquals(location, snmpget(snmpPort, "1.3.6.1.2.1.1.6.0"));
            Vector devices = api.getDeviceAudit(lastRun(api, "setLocation").getProperty("executionID"));
            assertEquals(1, devices.size());
            assertEquals("Success", ((Properties)devices.get(0)).getProperty("status"));
            assertEquals("127.0.0.1", ((Properties)devices.get(0)).getProperty("deviceName"));

            // a device where no agent answers: the run fails and the audit says so
            int deadPort;
            try (DatagramSocket s = new DatagramSocket(0)) { deadPort = s.getLocalPort(); }
            api.executeTask("admin", "setLocation", new String[] {"<Device host=\"127.0.0.1\" port=\"" + deadPort + "\" community=\"public\" timeout=\"300\"/>"}, false, new Properties());
            ConfigTaskEvent failed = listener.devices.poll(15, TimeUnit.SECONDS);
            assertNotNull(failed, "no device status for the unknown device");
            assertEquals("Failed", failed.getStatus());
            Vector failedDevices = api.getDeviceAudit(lastRun(api, "setLocation").getProperty("executionID"));
            assertEquals("Failed", ((Properties)failedDevices.get(0)).getProperty("status"));
            assertEquals(location, snmpget(snmpPort, "1.3.6.1.2.1.1.6.0"));

            // a plain request on the TCP port is answered; one holding a class clients do not send ends the connection
            try (Socket s = new Socket("127.0.0.1", serverPort))
            {
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                ObjectInputStream in = new ObjectInputStream(s.getInputStream());
                out.writeObject(new Vector<Object>(List.of("admin", "GET_TASK", "setLocation")));
                out.flush();
                assertTrue(((String)in.readObject()).contains("sysLocation"));
                out.writeObject(new Vector<Object>(List.of("admin", "GET_TASK", "setLocation", new File("x"))));
                out.flush();
                assertThrows(IOException.class, in::readObject);
            }

            // with an authentication model the RMI calls, which carry no password, are refused
            ConfigServer.authModel = (user, password) -> true;
            assertThrows(ConfigAuthorizationException.class, () -> api.getStatus("admin", "setLocation"));
            assertThrows(RemoteException.class, () -> api.registerTaskListener("admin", "setLocation", stub));
        }
        finally
        {
            ConfigServer.authModel = null;
            ConfigServer.getInstance().close();
            LogMgr.stop();
            UnicastRemoteObject.unexportObject(listener, true);
            UnicastRemoteObject.unexportObject(registry, true);
            try (var walk = Files.walk(root)) { walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete); }
        }
    }
}
