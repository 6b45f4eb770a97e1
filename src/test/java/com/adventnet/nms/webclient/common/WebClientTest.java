package com.adventnet.nms.webclient.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testsupport.WebServer;
import testsupport.WebServer.Client;
import testsupport.WebServer.Page;

/** The web client over HTTP, as a browser uses it, on the server started behind the licence check. */
class WebClientTest
{
    private static WebServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_common", null);
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    @Test
    void wrongPasswordIsRefused() throws Exception
    {
        Client client = server.client();
        Page refused = client.login("root", "wrong");
        assertEquals(200, refused.status, refused.toString());
        assertTrue(refused.body.contains("Login failed"), refused.body);
        assertEquals("/preLogin.do", client.get("/mainLayout.do").location);
    }

    @Test
    void rootLogsInSeesTheTabsAndTheChartAndLogsOut() throws Exception
    {
        Client client = server.client();
        Page login = client.login("root", "public");
        assertEquals(302, login.status, login + server.output());
        assertTrue(login.location.endsWith("/mainLayout.do"), login.location);

        Page main = client.get("/mainLayout.do");
        assertEquals(200, main.status, main + server.output());
        for (String tab : new String[] {"Home", "Fault Management", "Network Database", "Performance", "Reports", "Admin"}) {
            assertTrue(main.body.contains(">" + tab + "<"), tab + " missing:\n" + main.body);
        }
        assertTrue(main.body.contains("IP Network"), main.body);

        Matcher chart = Pattern.compile("src=\"(/servlet/DisplayChart\\?filename=[^\"]+)\"").matcher(main.body);
        assertTrue(chart.find(), main.body);
        Page image = client.get(chart.group(1));
        assertEquals(200, image.status, image.toString());
        assertEquals("PNG", image.body.substring(1, 4), image.toString());
        assertTrue(server.client().get(chart.group(1)).status >= 400, "another session sees the chart");

        // a node named without its tab, as the list pages link to it
        assertTrue(client.get("/mainLayout.do?action=x&selectedNode=Summary").body.contains("Alarm summary"));

        assertEquals("/preLogin.do", client.get("/Logout.do").location);
        assertEquals("/preLogin.do", client.get("/mainLayout.do").location);
        assertTrue(client.get("/common/BrowserSupport.do?supportedBrowser=yes").body.contains("name=\"password\""));
    }
}
