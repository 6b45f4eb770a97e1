package com.adventnet.nms.webclient.fault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import testsupport.WebServer;

/**
 * The alarm and event screens of the web client over HTTP, logged in, on a server that received
 * link down traps (critical alarms and events) and a link up trap (its alarm cleared).
 */
class FaultWebTest
{
    private static final String AGENT = "127.0.7.7";

    private static WebServer server;
    private static WebServer.Client client;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_fault", null);
        Matcher port = Pattern.compile("trapport=\"(\\d+)\"").matcher(Files.readString(server.root.resolve("conf/trapport.conf")));
        assertTrue(port.find());
        int trapPort = Integer.parseInt(port.group(1));
        client = server.client();
        WebServer.Page login = client.login("root", "public");
        assertTrue(login.status < 400, login.body + server.output());
        for (int ifIndex = 1; ifIndex <= 3; ifIndex++) {
            trap(trapPort, 2, ifIndex);
        }
        waitFor("/fault/AlarmView.do?viewId=Alerts&FROM_INDEX=1", AGENT + "_if3");
        trap(trapPort, 3, 3);
        waitFor("/fault/NetworkEvent.do?viewId=Events&FROM_INDEX=1", "Link up at");
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    /** A v1 trap of the generic type (2 link down, 3 link up) for the interface. */
    private static void trap(int port, int genericType, int ifIndex) throws Exception
    {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID("1.3.6.1.4.1.8072.4"));
        pdu.setAgentAddress(new IpAddress(AGENT));
        pdu.setGenericTrap(genericType);
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.1." + ifIndex), new Integer32(ifIndex)));
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.send(pdu, target);
        }
    }

    private static String waitFor(String path, String text) throws Exception
    {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            WebServer.Page page = client.get(path);
            if (page.status == 200 && page.body.contains(text)) return page.body;
            if (System.currentTimeMillis() > end) fail("no \"" + text + "\" at " + path + ":\n" + page.body + server.output());
            Thread.sleep(500);
        }
    }

    /** The path of a redirect's location. */
    private static String path(WebServer.Page page)
    {
        assertNotNull(page.location, page.status + " " + page.body);
        return page.location.replaceFirst("^https?://[^/]+", "");
    }

    /** The table row of the entity's alarm on the page. */
    private static String row(String body, String entity)
    {
        Matcher m = Pattern.compile("(?s)<tr>\\s*<td><input type=\"checkbox\" name=\"entityBox\" value=\"" + Pattern.quote(entity)
            + "\">.*?</tr>").matcher(body);
        assertTrue(m.find(), "no row of " + entity + " in\n" + body);
        return m.group();
    }

    @Test
    void theAlarmListShowsTheAlarmsAndPickUpAndClearChangeOne() throws Exception
    {
        String entity = AGENT + "_if1";
        String list = client.get("/fault/AlarmView.do?viewId=Alerts&FROM_INDEX=1").body;
        assertTrue(row(list, entity).contains("Critical"), list);
        assertTrue(row(list, AGENT + "_if3").contains("Clear"), list);

        WebServer.Page done = client.post("/fault/AlarmViewDispatch.do", "methodCall", "pickUpAlarm", "selectedEntity", entity,
                                          "viewId", "Alerts", "FROM_INDEX", "1");
        list = client.get(path(done)).body;
        assertTrue(list.contains("The alarms are picked up."), list);
        assertTrue(row(list, entity).contains("<td>root</td>"), list);

        done = client.post("/fault/AlarmViewDispatch.do", "methodCall", "clearAlarm", "selectedEntity", entity, "viewId", "Alerts",
                           "FROM_INDEX", "1");
        list = client.get(path(done)).body;
        assertTrue(row(list, entity).contains("Clear"), list);
        assertTrue(row(list, AGENT + "_if2").contains("Critical"), list);

        String details = client.get("/fault/AlarmDetails.do?entity=" + URLEncoder.encode(entity, StandardCharsets.UTF_8)).body;
        assertTrue(details.contains("Clear") && details.contains("Critical") && details.contains("root"), details);
    }

    @Test
    void theEventListPagesAndAnEventsDetailsOpen() throws Exception
    {
        // the four trap events (category: the community) two a page, newest first: the first look
        // shows the last page, a page number the others
        String last = client.get("/fault/NetworkEvent.do?viewId=Events&category=public&viewLength=2").body;
        assertTrue(last.contains("Link down at " + AGENT) && !last.contains("Link up at"), last);
        String first = client.get("/fault/NetworkEvent.do?viewId=Events&category=public&viewLength=2&FROM_INDEX=0&PAGE_NUMBER=1").body;
        assertTrue(first.contains("Link up at " + AGENT), first);

        Matcher id = Pattern.compile("/fault/EventDetails\\.do\\?id=(\\d+)").matcher(first);
        assertTrue(id.find(), first);
        WebServer.Page details = client.get("/fault/EventDetails.do?id=" + id.group(1));
        assertEquals(200, details.status, details.body + server.output());
        assertTrue(details.body.contains(AGENT + "_if3") && details.body.matches("(?s).*(Clear|Critical).*"), details.body);
    }

    @Test
    void viewsMadeOnTheWebListOnlyWhatTheirCriteriaMatch() throws Exception
    {
        String alarms = client.post("/fault/AlarmCv.do", "viewId", "Alerts", "actionToPerform", "create", "cvName", "Fresh critical",
                                    "severity", "Critical", "alarmAgeCategory", "RMi", "operator", "<", "ageValue", "60",
                                    "refreshPeriod", "1").body;
        assertTrue(alarms.contains(AGENT + "_if2") && !alarms.contains(AGENT + "_if3"), alarms);
        String old = client.post("/fault/AlarmCv.do", "viewId", "Alerts", "actionToPerform", "create", "cvName", "Old",
                                 "alarmAgeCategory", "RHr", "operator", ">", "ageValue", "1", "refreshPeriod", "1").body;
        assertTrue(old.contains("The view has no alarms."), old);

        String events = client.post("/fault/EventCv.do", "viewId", "Events", "actionToPerform", "create", "cvName", "Clear events",
                                    "severity", "Clear").body;
        assertTrue(events.contains("Link up at " + AGENT) && !events.contains("Link down at"), events);
        events = client.get("/fault/NetworkEvent.do?viewId=" + URLEncoder.encode("Clear events", StandardCharsets.UTF_8)).body;
        assertTrue(events.contains("Link up at " + AGENT) && !events.contains("Link down at"), events);
    }

    @Test
    void newViewsAndMapsAreNodesOfTheTreeAndTheMainPageKeepsOpening() throws Exception
    {
        client.post("/fault/AlarmCv.do", "viewId", "Alerts", "actionToPerform", "create", "cvName", "Tree view", "severity", "Critical",
                    "alarmAgeCategory", "any");
        // opened from the tree (its path: under Alarms), with the columns of Alarms
        String main = client.get("/mainLayout.do?selectedTab=Fault&selectedNode=Tree+view").body;
        assertTrue(main.contains("Alarms &gt; Tree view") && main.contains("selectedNode=Tree+view\"><b>Tree view</b>"), main);
        assertTrue(main.contains(">Failure Object<") && !main.contains("Previous status") && main.contains(AGENT + "_if2"), main);

        WebServer.Page topo = client.post("/topo/topoCVAction.do", "method", "create", "ComplexSearchView", "Topology", "viewId",
            "Network Database", "displayName", "Network Database", "actionToPerform", "create", "cvName", "Lab nodes", "rows", "1",
            "logicalCondition", "2", "selectedKeys", "name", "selectedConditions", "equals", "criteriaValues", "10.*");
        // the page that follows is the new view's (with no objects, its message and the link to its criteria)
        assertTrue(topo.status == 200 && topo.body.contains("&amp;displayName=Lab+nodes&amp;"), topo.body + server.output());
        for (long end = System.currentTimeMillis() + 60000; client.get("/map/MapView.do").body.contains("There is no such map"); Thread.sleep(500)) {
            assertTrue(System.currentTimeMillis() < end, "the map module does not start");
        }
        WebServer.Page map = client.post("/map/MapCV.do", "method", "addMap", "actionToPerform", "addMap", "name", "Plain",
            "label", "Plain map", "parentMapKey", "ipnet.netmap", "reqlayout", "nolayout", "rows", "1");
        assertTrue(map.body.contains("The map is added.") && map.body.contains("/map/AddSymbolForm.do?viewId=Plain.netmap"), map.body);
        for (String tab : new String[] {"", "?selectedTab=Inventory", "?selectedTab=Home", "?selectedTab=Fault"}) {
            WebServer.Page page = client.get("/mainLayout.do" + tab);
            assertEquals(200, page.status, tab + page.body + server.output());
            assertTrue(page.body.contains(tab.endsWith("Home") ? ">Plain map<" : ""), page.body);
        }
    }

    @Test
    void anUnknownViewGivesTheCodesMessage() throws Exception
    {
        // the message page leads back to the module's default view
        String alarms = client.get("/fault/AlarmView.do?viewId=Gone&displayName=Gone").body;
        assertTrue(alarms.contains("The Gone view does not exist")
                   && alarms.contains("/mainLayout.do?action=/fault/AlarmView.do&amp;selectedNode=Alerts"), alarms);
        String events = client.get("/fault/NetworkEvent.do?viewId=Gone").body;
        assertTrue(events.contains("/mainLayout.do?action=/fault/NetworkEvent.do&amp;selectedNode=Events"), events);
        assertFalse(events.contains("Exception"), events);
    }

    @Test
    void aNewViewWithoutANameShowsTheErrorPage() throws Exception
    {
        WebServer.Page page = client.post("/fault/AlarmCv.do", "viewId", "Alerts", "actionToPerform", "create", "cvName", "",
                                          "alarmAgeCategory", "any", "refreshPeriod", "1");
        assertEquals(200, page.status, page.body);
        assertTrue(page.body.contains("<p class=\"error\">No name given for the view</p>"), page.body);
    }
}
