package com.adventnet.nms.webclient.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.topodb.TopoServer;
import testsupport.Snmpd;
import testsupport.WebServer;

/**
 * The performance screens over HTTP, logged in, on a back end polling the test's agent: a
 * statistic added on its form is listed in the view "Stats Admin", its collected values are
 * drawn in a report, and a threshold added is listed.
 */
class PerfWebTest
{
    private static final String AGENT = "127.0.0.1";

    private static WebServer server;
    private static WebServer.Client client;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_perf", (root, db) -> {
            // the data collection starts at once
            Path params = root.resolve("conf/serverparameters.conf");
            Files.writeString(params, Files.readString(params) + "\nDATA_COLLECTION_STARTUP_DELAY 0\n");
            // the agent's node, stored as the topology tests do: the report looks it up
            TopoServer.storeNode(db, AGENT);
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
    void addedStatisticIsListedPolledAndReported() throws Exception
    {
        WebServer.Page list = client.post("/perf/StatisticDetails.do", "method", "addStatistics", "name", "SysUpTime",
            "agent", AGENT, "oid", ".1.3.6.1.2.1.1.3.0", "port", String.valueOf(Snmpd.port()), "period", "1");
        assertEquals(200, list.status, server.output());
        assertTrue(list.body.contains("<h2>Stats Admin</h2>"), list.body);
        assertTrue(list.body.contains("<td>SysUpTime</td>") && list.body.contains("<td>.1.3.6.1.2.1.1.3.0</td>"), list.body);
        assertTrue(list.body.contains("<p class=\"success\">"), list.body);
        // a statistic of another agent: each agent's list shows its own rows alone
        WebServer.Page other = client.post("/perf/StatisticDetails.do", "method", "addStatistics", "name", "IfNumber",
            "agent", "127.0.0.2", "oid", ".1.3.6.1.2.1.2.1.0");
        assertTrue(other.body.contains("<td>IfNumber</td>") && !other.body.contains("<td>SysUpTime</td>"), other.body);
        assertTrue(other.body.contains("<option value=\"" + AGENT + "\">"), other.body);

        // no period nor graph type given: the defaults of the web application's start
        Pattern image = Pattern.compile("<img src=\"(/users/root/perf_images/\\d+\\.jpg)\"");
        WebServer.Page report = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            report = client.get("/perf/ReportView.do?name=" + AGENT + "&reportType=SysUpTime");
            if (image.matcher(report.body).find() && report.body.contains("perfValues")) break;
            Thread.sleep(1000);
        }
        Matcher m = image.matcher(report.body);
        assertTrue(m.find(), report.body + server.output());
        assertEquals(200, client.get(m.group(1)).status);
        // the values' table dates them today (the store's times, not its values)
        assertTrue(report.body.contains("<td>" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()) + "</td>"), report.body);
    }

    @Test
    void addedThresholdIsListed() throws Exception
    {
        WebServer.Page added = client.post("/perf/ThresholdDetails.do", "method", "addThreshold", "name", "uptimeHigh",
            "kind", "long", "thresholdType", "max", "thresholdValue", "4000000000", "rearmValue", "100", "severity", "Major",
            "message", "agent up long");
        assertEquals(200, added.status, server.output());
        WebServer.Page shown = client.get("/perf/ThresholdDetails.do?method=showThreshold&threshName=uptimeHigh");
        assertTrue(shown.body.contains("threshName=uptimeHigh\">uptimeHigh</a>"), shown.body);
        assertTrue(shown.body.contains("value=\"4000000000\"") && shown.body.contains("value=\"agent up long\""), shown.body);
    }
}
