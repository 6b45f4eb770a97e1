package com.adventnet.nms.webclient.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testsupport.WebServer;

/** The log pages over HTTP: the server's log files and their levels, a change kept, and the page refused to a user without the permission. */
class LoggingWebTest
{
    private static WebServer server;

    @BeforeAll
    static void start() throws Exception
    {
        // guest (password guest) is in a group with no permission
        server = WebServer.start("nmsweb_logging", (root, db) -> {
            Path security = root.resolve("conf/securitydbData.xml");
            Files.writeString(security, Files.readString(security)
                .replace("</USER-PASSWORD>", "<DATA username=\"guest\" password=\"6775657374\" ownername=\"NULL\"/>\n</USER-PASSWORD>")
                .replace("</USER-GROUP>", "<DATA username=\"guest\" groupname=\"Users\" ownername=\"NULL\"/>\n</USER-GROUP>"));
        });
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    private static String conf() throws Exception
    {
        return Files.readString(server.root.resolve("conf/logging_parameters.conf"));
    }

    @Test
    void theLogPageShowsTheServersLogFilesAndKeepsAChangedLevel() throws Exception
    {
        WebServer.Client root = server.client();
        root.login("root", "public");

        WebServer.Page page = root.get("/admin/LogView.do");
        assertEquals(200, page.status);
        for (String file : new String[] {"nmsout.txt", "nmserr.txt", "alertaudit.txt", "discovery.txt", "configout.txt"})
            assertTrue(page.body.contains("name=\"fileName\" value=\"" + file + "\""), file);
        assertTrue(page.body.contains("value=\"10000\""));
        assertTrue(root.get("/admin/NmsLogging.do").body.contains("name=\"nmsoutName\" value=\"TOPOUSER\""));

        page = root.post("/admin/Logging.do", "method", "logFormAction", "fileName", "discovery.txt", "maxLines", "2000",
                         "fileCount", "3", "cache", "0", "logLevel", "5");
        assertEquals(200, page.status);
        assertTrue(conf().matches("(?s).*<KEY[^>]*(LogLevel=\"5\"[^>]*Name=\"DISCOVERYUSER\"|Name=\"DISCOVERYUSER\"[^>]*LogLevel=\"5\").*"), conf());
        page = root.get("/admin/LogView.do");
        assertTrue(page.body.matches("(?s).*value=\"discovery.txt\".*value=\"2000\".*<option value=\"5\" selected>.*"));
    }

    @Test
    void aUserWithoutThePermissionIsRefusedTheLevels() throws Exception
    {
        WebServer.Client guest = server.client();
        guest.login("guest", "guest");
        String before = conf();

        WebServer.Page page = guest.get("/admin/LogView.do");
        assertFalse(page.body.contains("name=\"fileName\""));
        assertTrue(page.body.contains("permission"), page.body);
        assertEquals(before, conf());
    }
}
