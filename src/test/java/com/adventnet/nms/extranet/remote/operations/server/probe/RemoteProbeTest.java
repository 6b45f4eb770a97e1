package com.adventnet.nms.extranet.remote.operations.server.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertActionInformer;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocEventListener;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalAlertFilter;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocTopoListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.NocAlertListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.NocIDRequestListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.ProbeStatusHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPRegionalCommBE;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.SPPRegionalCommIfc;
import com.adventnet.nms.extranet.remote.communication.fw.probe.SPPRegionalSession;
import com.adventnet.nms.extranet.remote.services.noc.RegionalServerHandler;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * A Central Server and a DMS in one JVM, talking over RMI on loopback through the SPP
 * communication classes: the DMS registers, its alerts go to the Central Server as events and an
 * alert action taken at the Central Server comes back to the DMS. The event and alert modules of
 * both sides are recording module APIs.
 */
class RemoteProbeTest
{
    static final String DB = "nmstest_extranet" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";

    static Path root;
    static String savedRoot;
    static Registry registry;
    static int registryPort;
    static final List<Event> centralEvents = new CopyOnWriteArrayList<>();
    static final List<String> alertCalls = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.setConnectionParameters("org.mariadb.jdbc.Driver", "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true", "root", "");
        pool.createConnection(0, 1);

        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = s.getLocalPort();
        }
        root = Files.createTempDirectory("extranet");
        Files.createDirectories(root.resolve("conf"));
        Files.copy(Path.of("conf/SeverityInfo.conf"), root.resolve("conf/SeverityInfo.conf"));
        Files.writeString(root.resolve("conf/CommunicationInfo.xml"), "<CommunicationInfo><Communication>"
            + "<MainProps Mode=\"1\" ReadInterval=\"1\" WriteInterval=\"300\" MaxBufferSize=\"25\" RegionID=\"DMS1\""
            + " CentralServerHost=\"127.0.0.1\" CentralServerPort=\"" + port + "\"/>"
            + "<UserProps><Property Name=\"customer\" Value=\"c1\"/></UserProps></Communication></CommunicationInfo>");
        Files.writeString(root.resolve("conf/serverparameters.conf"), "RMI_REG_PORT " + port + "\n");
        savedRoot = PureUtils.rootDir;
        PureUtils.rootDir = root + File.separator;
        NmsUtil.readServerParams();
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        registryPort = port;
        registry = LocateRegistry.createRegistry(port, null, p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress()));
        NmsUtil.webNMSModulesInitialized = true;

        // the module APIs of the server (one JVM: both sides see the same ones)
        NmsUtil.setAPI("EventAPI", (CommonModuleAPI) Proxy.newProxyInstance(RemoteProbeTest.class.getClassLoader(),
            new Class[] {EventAPI.class, CommonModuleAPI.class}, (proxy, m, a) -> {
                if (m.getName().equals("addEvent"))
                {
                    centralEvents.add((Event) a[0]);
                }
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }));
        NmsUtil.setAPI("AlertAPI", (CommonModuleAPI) Proxy.newProxyInstance(RemoteProbeTest.class.getClassLoader(),
            new Class[] {AlertAPI.class, CommonModuleAPI.class}, (proxy, m, a) -> {
                if (m.getName().equals("checkOutIfAvailable"))
                {
                    Alert local = new Alert();
                    local.setEntity((String) a[0]);
                    return local;
                }
                if (m.getName().equals("updateNotes"))
                {
                    alertCalls.add(((Alert) a[0]).getEntity() + " " + a[1] + " " + a[2]);
                }
                return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));

        // the Central Server, as CentralServerBE.callMain hands over to the communication classes
        // once the licence is granted
        DistributedLogManager.init();
        NocTopoListener.getInstance();
        NocEventListener.getInstance();
        ProbeStatusHandler.getInstance();
        NocIDRequestListener.getInstance();
        NocAlertListener.getInstance();
        SPPRegionalCommBE api = (SPPRegionalCommBE) SPPRegionalCommBE.getInstance();
        NmsUtil.bindObjectInRegistry(api, "SPPCommAPI", true);
    }

    @AfterAll
    static void stop() throws Exception
    {
        if (root != null)
        {
            SPPRegionalCommBE api = (SPPRegionalCommBE) SPPRegionalCommBE.getInstance();
            api.shutDown();
            UnicastRemoteObject.unexportObject(api, true);
            NocEventListener.getInstance().shutDown();
            UnicastRemoteObject.unexportObject(registry, true);
            for (String name : new String[] {"WriteThread", "BufferCleaner", "Communication", "OnDemandScheduler", "DeRegisterScheduler", "EventProcessingListener"})
            {
                if (Scheduler.getScheduler(name) != null)
                {
                    Scheduler.getScheduler(name).stopThis();
                }
            }
            Field apis = NmsUtil.class.getDeclaredField("apitable");
            apis.setAccessible(true);
            ((Map) apis.get(null)).keySet().removeAll(List.of("EventAPI", "AlertAPI", "SPPCommAPI"));
            Field params = NmsUtil.class.getDeclaredField("serverParamsTable");
            params.setAccessible(true);
            ((Map) params.get(null)).remove("RMI_REG_PORT");
            System.clearProperty("java.rmi.server.hostname");
            NmsUtil.webNMSModulesInitialized = false;
            PureUtils.rootDir = savedRoot;
            try (var files = Files.walk(root))
            {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
    }

    @Test
    void probeRegistersSendsEventsAndTakesAlertActions() throws Exception
    {
        RemoteProbe probe = new RemoteProbe();
        probe.callMain(new String[] {"SEND_EVENTS_IMMEDIATE", "true", "ENABLE_SNMPHANDLER", "false"});
        try
        {
            assertTrue(SPPRegionalSession.ID_REQUEST_STATUS, "the Central Server registered the DMS");

            RegionalAlertFilter filter = new RegionalAlertFilter();
            for (int i = 1; i <= 4; i++)
            {
                Event event = new Event();
                event.setSource("node" + i);
                event.setEntity("node" + i + "_status");
                event.setSeverity(2);
                event.setText("event " + i);
                event.setTime(1000L * i);
                Alert alert = new Alert();
                alert.setEvent(event);
                filter.filter(alert);
            }
            long end = System.currentTimeMillis() + 15000;
            while (centralEvents.size() < 4 && System.currentTimeMillis() < end)
            {
                Thread.sleep(100);
            }
            assertEquals(4, centralEvents.size());
            assertEquals("node3_status", centralEvents.get(2).getEntity());

            // the managed object node1 came from DMS1 (as its topology tells the Central Server)
            DistributedNocUtil.getInstance().setRegionName("node1", "DMS1");
            Alert csAlert = new Alert();
            csAlert.setSource("node1");
            csAlert.setEntity("node1_status");
            AlertActionInformer informer = new AlertActionInformer();
            informer.setOperation(42);
            informer.setUserName("root");
            informer.setNotes("checked");
            informer.setAlert(csAlert);
            NocAlertListener.getInstance().listenAlert(informer);
            end = System.currentTimeMillis() + 10000;
            while (alertCalls.isEmpty() && System.currentTimeMillis() < end)
            {
                Thread.sleep(100);
            }
            assertEquals(List.of("node1_status root checked"), new Vector<>(alertCalls));
        }
        finally
        {
            probe.shutDown();
        }
    }

    static DataObject eventBatch(String entity, String dataID) throws Exception
    {
        Properties props = new Properties();
        props.setProperty("entity", entity);
        props.setProperty("source", "node9");
        props.setProperty("region", "DMS2");
        Element element = XmlParseUtil.createNodeFromProperties(props, "Event");
        element.setAttribute("implClassName", Event.class.getName());
        DataObject event = DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(element));
        event.setNotificationType(2);
        Vector batch = new Vector();
        batch.add(event);
        DataObject data = DataObjectUtil.getDataObject(batch);
        data.setRegionID("DMS2");
        data.setDataPriority(-1);
        data.setDataID(dataID);
        return data;
    }

    @Test
    void centralServerTakesEachBatchOnceAndOnlyFromKnownDms() throws Exception
    {
        Properties dms = new Properties();
        dms.setProperty("regionID", "DMS2");
        RegionalServerHandler.getInstance().addRegionalServer(dms);
        SPPRegionalCommIfc link = new SPPRegionalCommIfc("127.0.0.1", registryPort);

        link.write(eventBatch("node9_a", "H\t1"));
        link.write(eventBatch("node9_b", "H\t1"));
        link.write(eventBatch("node9_c", "H\t2"));
        long end = System.currentTimeMillis() + 10000;
        while (entities("node9_").size() < 2 && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertEquals(List.of("node9_a", "node9_c"), entities("node9_"), "a batch whose data ID was taken is not taken again");

        // a DMS the Central Server does not know is told to reinitialize
        DataObject answer = link.read("DMS9");
        assertTrue(XmlParseUtil.getFirstChild(answer.getElementData()).getAttribute("message").contains("reinitialize"));
    }

    static List<String> entities(String prefix)
    {
        List<String> names = new java.util.ArrayList<>();
        for (Event e : centralEvents)
        {
            if (e.getEntity() != null && e.getEntity().startsWith(prefix))
            {
                names.add(e.getEntity());
            }
        }
        return names;
    }
}
