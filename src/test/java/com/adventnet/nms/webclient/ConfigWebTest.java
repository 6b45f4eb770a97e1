package com.adventnet.nms.webclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import testsupport.WebServer;
import testsupport.WebServer.Client;
import testsupport.WebServer.Page;

/** The configuration screens over HTTP, logged in as root: discovery, trap and event parsers, event filters. */
class ConfigWebTest
{
    private static final String DB = "nmsweb_config";
    private static WebServer server;
    private static int trapPort;
    private static Client client;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start(DB, (root, db) -> {
            Matcher port = Pattern.compile("trapport=\"(\\d+)\"").matcher(Files.readString(root.resolve("conf/trapport.conf")));
            port.find();
            trapPort = Integer.parseInt(port.group(1));
            Files.writeString(root.resolve("conf/notifications.conf"), "<?xml version=\"1.0\"?>\n<NOTIFIERS>\n"
                + "<NOTIFIER className=\"com.adventnet.nms.eventdb.FilterAction\" name=\"dropAll\" suppressAll=\"true\" suppressInt=\"0\"/>\n</NOTIFIERS>\n");
        });
        client = server.client();
        assertEquals(302, client.login("root", "public").status, server.output());
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    @Test
    void discoverySettingsAreReadAndSavedToTheSeedFile() throws Exception
    {
        Page admin = client.get("/mainLayout.do?selectedTab=Admin&selectedNode=RuntimeAdmin");
        assertTrue(admin.body.contains("href=\"/admin/DiscParams.do\"") && admin.body.contains("href=\"/admin/EventFilters.do\""), admin.body);
        Page page = client.get("/admin/DiscParams.do");
        assertTrue(page.body.contains("name=\"readCommunity\" value=\"public\""), page + server.output());
        Page saved = client.post("/admin/SaveDiscParams.do", "method", "saveConf", "enablelog", "false", "autoDiscovery", "true",
            "snmpDiscovery", "true", "icmpDiscovery", "true", "snmpTimeout", "7", "readCommunity", "webcomm", "writeCommunity", "private",
            "snmpPort", "161", "pingTimeout", "1", "pingRetries", "0");
        assertEquals(200, saved.status, saved + server.output());
        String seed = Files.readString(server.root.resolve("conf/seed.file"));
        assertTrue(seed.contains("READ_COMMUNITY=\"webcomm\"") && seed.contains("SNMP_TIMEOUT=\"7\""), seed);
        assertTrue(client.get("/admin/DiscParams.do").body.contains("name=\"snmpTimeout\" value=\"7\""));
        // saved again, the rediscovery interval (hours) reads back as given
        client.post("/admin/SaveReDisc.do", "schedular", "regularInt", "reDiscInt", "12");
        assertTrue(client.get("/admin/ReDiscParams.do").body.contains("name=\"reDiscInt\" value=\"12\""), server.output());

        Page criteria = client.post("/admin/SaveCriteriaDisc.do", "method", "seedFileOperations", "action", "addCriteria",
            "allowCrit", "true", "propName", "type", "propValue", "Node,Printer");
        assertTrue(criteria.body.contains("name=\"acValue\" value=\"Node,Printer\"") && criteria.body.contains("criteria were saved"), criteria.body);
        assertTrue(Files.readString(server.root.resolve("conf/seed.file")).contains("type=\"Node Printer\""));
    }

    @Test
    void aUserWithoutRuntimeAdministrationCannotChangeTheDiscoveryCriteria() throws Exception
    {
        client.post("/admin/AddUser.do", "newUserName", "carl", "password", "secret", "retypepassword", "secret",
            "newGroup", "Operators", "passwordExpiryTime", "0", "accountExpiryTime", "0");
        Client carl = server.client();
        assertEquals(302, carl.login("carl", "secret").status, server.output());
        Page refused = carl.post("/admin/SaveCriteriaDisc.do", "method", "seedFileOperations", "action", "addCriteria",
            "allowCrit", "true", "propName", "type", "propValue", "Switch");
        assertTrue(refused.body.contains("You are not permitted"), refused.body);
        assertTrue(!Files.readString(server.root.resolve("conf/seed.file")).contains("Switch"));
    }

    @Test
    void parsersAddedFromTheWebAreListedAndActOnATrap() throws Exception
    {
        String[] trapParser = {"method", "addTrapParser", "actionToPerform", "addTrapParser", "name", "webTrap", "type", "0",
            "enable", "true", "enterprise", "1.3.6.1.4.1.99999", "GT", "6", "ST", "42", "severity", "Major",
            "textDefn", "Web trap from $Source", "sourceDefn", "$Source", "entityDefn", "$Source_web", "categoryDefn", "web",
            "nodeDefn", "$Source", "rowCount", "0"};
        Page added = client.post("/fault/SaveTrapParser.do", trapParser);
        assertTrue(added.body.contains("webTrap"), added + server.output());
        assertTrue(client.get("/fault/TrapParser.do").body.contains(">webTrap<"));
        Page again = client.post("/fault/SaveTrapParser.do", trapParser);
        assertTrue(again.body.contains("exists already"), again.body);

        assertEquals(200, client.get("/fault/EventParserConfig.do?method=addEPForm").status);
        Page parser = client.post("/fault/EventParserConfig.do", "method", "saveEventParser", "name", "webParser", "enable", "true",
            "rowCount", "0", "textMatch", "Web trap from *", "textTok", "Web trap from *", "textDefn", "Parsed $1",
            "severityMatch", "All", "severityDefn", "Unchanged");
        assertTrue(parser.body.contains(">webParser<"), parser + server.output());
        assertTrue(client.get("/fault/EventParsers.do").body.contains(">webParser<"));

        trap("127.0.0.5", "1.3.6.1.4.1.99999", 42);
        waitFor("SELECT COUNT(*) FROM Event WHERE source = '127.0.0.5' AND text = 'Parsed 127.0.0.5' AND category = 'web'");
    }

    @Test
    void anEventFilterAddedFromTheWebDropsTheNextEventsAndItsNameIsNotReused() throws Exception
    {
        Page form = client.get("/admin/EventFilter.do?method=view");
        assertTrue(form.body.contains("dropAll"), form + server.output());
        String[] filter = {"method", "add", "name", "webDrop", "enable", "true", "source", "127.0.0.3", "selitems", "dropAll"};
        Page added = client.post("/admin/EventFilter.do", filter);
        assertTrue(added.body.contains("Done."), added + server.output());
        assertTrue(client.get("/admin/EventFilters.do").body.contains(">webDrop<"));
        assertTrue(Files.readString(server.root.resolve("conf/event.filters")).contains("webDrop"));

        trap("127.0.0.3", "1.3.6.1.4.1.8072.4", 9);
        trap("127.0.0.4", "1.3.6.1.4.1.8072.4", 9);
        waitFor("SELECT COUNT(*) FROM Event WHERE source = '127.0.0.4'");
        assertEquals(0, count("SELECT COUNT(*) FROM Event WHERE source = '127.0.0.3'"));

        // the filter's notifier changed from the web lets the events pass
        client.post("/admin/Suppress.do", "method", "modify", "NotificationName", "dropAll", "SuppressAll", "false", "openInNewWindow", "false");
        trap("127.0.0.3", "1.3.6.1.4.1.8072.4", 9);
        waitFor("SELECT COUNT(*) FROM Event WHERE source = '127.0.0.3'");

        Page again = client.post("/admin/EventFilter.do", filter);
        assertTrue(again.body.contains("<h3>Error</h3>"), again.body);
        assertEquals(1, client.get("/admin/EventFilters.do").body.split(">webDrop<").length - 1);

        // a modify of a filter that is not there changes none
        client.post("/admin/EventFilter.do", "method", "modify", "name", "noSuchFilter", "enable", "true", "source", "127.0.0.9", "selitems", "dropAll");
        String filters = Files.readString(server.root.resolve("conf/event.filters"));
        assertTrue(filters.contains("webDrop") && !filters.contains("noSuchFilter"), filters);
    }

    private static void trap(String agent, String enterprise, int specific) throws Exception
    {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(enterprise));
        pdu.setAgentAddress(new IpAddress(agent));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specific);
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort), new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.send(pdu, target);
        }
    }

    private static int count(String sql) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + server.db + "?permitMysqlScheme", "root", "");
             ResultSet r = c.createStatement().executeQuery(sql)) {
            r.next();
            return r.getInt(1);
        }
    }

    private static void waitFor(String sql) throws Exception
    {
        for (long end = System.currentTimeMillis() + 30_000; count(sql) < 1; Thread.sleep(300)) {
            assertTrue(System.currentTimeMillis() < end, sql + "\n" + server.output());
        }
    }
}
