package com.adventnet.nms.eventdb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertActionInformer;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.alertdb.MiniAlert;
import com.adventnet.nms.alertdb.PropagationFilter;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jdbc.CreateSchema;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The event and alarm modules as the back end starts them (EventMgr.main, which starts the
 * FaultMgr), on a scratch database and a copy of conf/ whose trap port, parsers, filters and
 * mail server are the test's own.
 */
class EventMgrTest
{
    static final String DB = "nmstest_events" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";
    static Path root;
    static int trapPort;
    static ServerSocket smtp;
    static final BlockingQueue<String> mails = new LinkedBlockingQueue<>();
    static final BlockingQueue<MiniAlert> propagated = new LinkedBlockingQueue<>();

    /** A propagation filter named in the test's conf/propagation.filters. */
    public static class Recorder implements PropagationFilter
    {
        public void applyPropagation(MiniAlert miniAlert)
        {
            propagated.add(miniAlert);
        }
    }

    @BeforeAll
    static void start() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement()) {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(EventMgrTest::serveMail, "test SMTP");
        t.setDaemon(true);
        t.start();
        try (DatagramSocket d = new DatagramSocket(0)) {
            trapPort = d.getLocalPort();
        }
        root = Files.createTempDirectory("nmsevents");
        Path conf = Files.createDirectories(root.resolve("conf"));
        try (var files = Files.list(Path.of("conf"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(p)) {
                    Files.copy(p, conf.resolve(p.getFileName().toString()));
                }
            }
        }
        Path params = conf.resolve("database_params.conf");
        Files.writeString(params, Files.readString(params).replace("/WebNmsDB?", "/" + DB + "?"));
        Files.writeString(conf.resolve("trapport.conf"), "<?xml version=\"1.0\"?>\n<TRAP_PORT><PORT trapport=\"" + trapPort + "\"/></TRAP_PORT>\n");
        Files.writeString(conf.resolve("event.parsers"), "<?xml version=\"1.0\"?>\n<EVENT_PARSERS>\n"
            + "<PARSER name=\"portDown\" textMatch=\"Link down*\" textTok=\"Link down at *: *\" textDefn=\"Interface $2 of $1 is down\" severityDefn=\"Major\"/>\n"
            + "</EVENT_PARSERS>\n");
        Files.writeString(conf.resolve("event.filters"), "<?xml version=\"1.0\"?>\n<EVENT_FILTERS>\n"
            + "<FILTER name=\"noise\" source=\"noisy*\"><ACTION className=\"com.adventnet.nms.eventdb.FilterAction\" name=\"drop\" suppressAll=\"true\"/></FILTER>\n"
            + "</EVENT_FILTERS>\n");
        Files.writeString(conf.resolve("alert.filters"), "<?xml version=\"1.0\"?>\n<ALERT_FILTERS>\n"
            + "<FILTER name=\"mailCritical\" severity=\"Critical\"><ACTION className=\"com.adventnet.nms.eventdb.SendEmail\" name=\"mail\""
            + " server=\"127.0.0.1:" + smtp.getLocalPort() + "\" fromAddress=\"nms@localhost\" toAddress=\"ops@localhost\""
            + " subject=\"$Severity alarm on $Entity\" message=\"$Message\"/></FILTER>\n"
            + "</ALERT_FILTERS>\n");
        Files.writeString(conf.resolve("propagation.filters"), "<?xml version=\"1.0\"?>\n<PROPAGATION_FILTERS>\n"
            + "<FILTER className=\"" + Recorder.class.getName() + "\"/>\n</PROPAGATION_FILTERS>\n");
        // as the back end's start does: root directory, database parameters and schema, utilities, scheduler
        PureUtils.rootDir = root.toString() + File.separator;
        PureServerUtils.readDatabaseParams();
        CreateSchema schema = new CreateSchema();
        schema.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        schema.closeAllConnections();
        PureServerUtils.useJDBC = true;
        PureServerUtilsBE.rmiBind = false;
        NmsUtil.init();
        NmsUtil.initializeScheduler();
        EventMgr.main(new String[0]);
        assertTrue(EventMgr.emgr.isInitialized());
    }

    @AfterAll
    static void stop() throws Exception
    {
        EventMgr.emgr.shutDown();
        // this scheduler only: Scheduler.stopAll would stop the schedulers of the whole test JVM for good
        NmsUtil.scheduler.stopThis();
        NmsUtil.scheduler.cleanUp();
        ConnectionPool.getInstance().closeAllConnections();
        NmsUtil.relapi = null;
        PureServerUtils.useJDBC = false;
        PureUtils.rootDir = "." + File.separator;
        PureServerUtils.readDatabaseParams();
        smtp.close();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement()) {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
        try (var files = Files.walk(root)) {
            files.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** A mail server that takes every mail and queues its DATA. */
    static void serveMail()
    {
        while (!smtp.isClosed()) {
            try (Socket s = smtp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                out.print("220 test\r\n");
                out.flush();
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.equals("DATA")) {
                        out.print("354 go\r\n");
                        out.flush();
                        StringBuilder data = new StringBuilder();
                        while (!(line = in.readLine()).equals(".")) {
                            data.append(line).append('\n');
                        }
                        mails.add(data.toString());
                        out.print("250 ok\r\n");
                    } else if (line.equals("QUIT")) {
                        out.print("221 bye\r\n");
                        out.flush();
                        break;
                    } else {
                        out.print("250 ok\r\n");
                    }
                    out.flush();
                }
            } catch (Exception e) {
                // closed at the end of the test
            }
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Properties alarm(String entity)
    {
        try {
            return EventMgr.getFaultMgr().getPropertiesOfAlert(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String severity(String entity)
    {
        Properties p = alarm(entity);
        return (p == null) ? null : p.getProperty("stringseverity");
    }

    static void addEvent(String entity, String source, String text, int severity) throws Exception
    {
        Event e = new Event();
        e.setEntity(entity);
        e.setSource(source);
        e.setNode(source);
        e.setText(text);
        e.setCategory("test");
        e.setSeverity(severity);
        e.setTime(System.currentTimeMillis());
        EventMgr.eventapi.addEvent(e);
    }

    static int rows(String sql)
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme", "root", "");
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void trapOnTheTrapPortBecomesAnEventAndAnAlarm() throws Exception
    {
        assertArrayEquals(new int[] {trapPort}, EventMgr.eventapi.getTrapPort());
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID("1.3.6.1.4.1.8072"));
        pdu.setAgentAddress(new IpAddress("127.0.0.1"));
        pdu.setGenericTrap(PDUv1.LINKDOWN);
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.1.3"), new Integer32(3)));
        PDUv1 other = new PDUv1();
        other.setType(PDU.V1TRAP);
        other.setEnterprise(new OID("1.3.6.1.4.1.8072.4"));
        other.setAgentAddress(new IpAddress("127.0.0.2"));
        other.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        other.setSpecificTrap(9);
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort), new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.send(pdu, target);
            snmp.send(other, target);
        }
        // trap parser linkDown (conf/trap.parsers), then event parser portDown (conf/event.parsers)
        waitFor(() -> alarm("127.0.0.1_if3") != null);
        Properties a = alarm("127.0.0.1_if3");
        assertEquals("Interface 3 of 127.0.0.1 is down", a.getProperty("message"));
        assertEquals("Major", a.getProperty("stringseverity"));
        Event stored = EventMgr.emgr.getEvent(a.getProperty("id"));
        assertEquals("Interface 3 of 127.0.0.1 is down", stored.getText());
        assertEquals("public", stored.getCategory());
        // a trap that no trap parser takes becomes an Info event of its agent, which makes no alarm
        waitFor(() -> rows("SELECT COUNT(*) FROM Event WHERE source = '127.0.0.2' AND severity = 6"
            + " AND text LIKE 'Trap received from 127.0.0.2. Enterprise: %1.3.6.1.4.1.8072.4 Generic type: 6 Specific type: 9'") == 1);
        assertNull(alarm("127.0.0.2"));
    }

    @Test
    void eventsDroppedByAFilterOrClearingNothingMakeNoAlarm() throws Exception
    {
        addEvent("noisy1_if1", "noisy1", "flapping", 3);
        addEvent("idle1_if1", "idle1", "back to normal", 5);
        addEvent("quiet1_if1", "quiet1", "flapping", 3);
        waitFor(() -> alarm("quiet1_if1") != null);
        assertNull(alarm("noisy1_if1"));
        assertNull(alarm("idle1_if1"));
        assertEquals(0, rows("SELECT COUNT(*) FROM Event WHERE source = 'noisy1'"));
        assertEquals(1, rows("SELECT COUNT(*) FROM Event WHERE source = 'idle1'"));
    }

    @Test
    void eventsOfAnEntityAreCorrelatedIntoOneAlarmWithHistoryUntilCleared() throws Exception
    {
        addEvent("node2_cpu", "node2", "cpu high", 3);
        waitFor(() -> alarm("node2_cpu") != null);
        addEvent("node2_cpu", "node2", "cpu very high", 1);
        waitFor(() -> "Critical".equals(severity("node2_cpu")));
        Properties a = alarm("node2_cpu");
        assertEquals("3", a.getProperty("previousSeverity"));
        assertEquals("cpu very high", a.getProperty("message"));
        // the alert filter mailCritical (conf/alert.filters) mails the Critical alarm
        String mail = mails.poll(10, TimeUnit.SECONDS);
        assertNotNull(mail);
        assertTrue(mail.contains("Subject: Critical alarm on node2_cpu"), mail);
        assertTrue(mail.contains("To: ops@localhost"), mail);
        assertTrue(mail.endsWith("\ncpu very high\n"), mail);
        addEvent("node2_cpu", "node2", "cpu normal", 5);
        waitFor(() -> "Clear".equals(severity("node2_cpu")));
        assertEquals(1, EventMgr.getFaultMgr().getObjectNamesWithProps(props("source", "node2")).size());
        assertEquals(3, rows("SELECT COUNT(*) FROM AlertHistory WHERE entity = 'node2_cpu'"));
        // the propagation filter is given the status of the alarm's source
        waitFor(() -> propagated.stream().anyMatch(m -> "node2".equals(m.getSource())));
    }

    @Test
    void alarmsArePickedUpAnnotatedAndClearedThroughTheAlertAPIAndListenersAreTold() throws Exception
    {
        AlertAPI api = FaultMgr.alertapi;
        BlockingQueue<AlertActionInformer> told = new LinkedBlockingQueue<>();
        assertTrue(api.addAlertListener(told::add));
        addEvent("node3_disk", "node3", "disk full", 2);
        waitFor(() -> alarm("node3_disk") != null);
        Alert alert = api.checkOut("node3_disk", 5);
        api.unlock(alert);
        api.pickUpAlert(alert, "root", false);
        assertEquals("root", alarm("node3_disk").getProperty("who"));
        api.updateNotes(alert, "root", "replacing the disk", false);
        assertEquals(1, rows("SELECT COUNT(*) FROM Annotation WHERE entity = 'node3_disk' AND notes LIKE '%replacing the disk%'"));
        api.clearAlert(api.checkOut("node3_disk", 5), false);
        assertEquals("Clear", severity("node3_disk"));
        api.deleteAlert(api.checkOut("node3_disk", 5), false);
        assertNull(alarm("node3_disk"));
        java.util.Set<Integer> ops = new java.util.HashSet<>();
        waitFor(() -> {
            for (AlertActionInformer i; (i = told.poll()) != null; ) {
                // 39 pick up, 42 annotation, 43 a change with no user: here the clear
                if (i.getOperation() != 43 || (i.getAlert() != null && i.getAlert().getEntity().equals("node3_disk"))) {
                    ops.add(i.getOperation());
                }
            }
            return ops.containsAll(java.util.List.of(39, 42, 43));
        });
    }

    static Properties props(String... kv)
    {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }
}
