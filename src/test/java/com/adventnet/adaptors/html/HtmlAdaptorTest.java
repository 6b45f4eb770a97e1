package com.adventnet.adaptors.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.TableAuthoriser;

class HtmlAdaptorTest
{
    public interface CounterMBean
    {
        int getCount();
        void setCount(int count);
    }

    public static class Counter implements CounterMBean
    {
        int count = 7;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }

    @TempDir
    Path dir;

    @Test
    void usersLogInOverHttpSeeTheMBeansAndChangeAnAttribute() throws Exception
    {
        for (String f : new String[] {"conf/HtmlAdaptor.prp", "etc/HtmlAuthInfo.xml", "etc/HtmlAuthTable.xml",
            "tomcat/conf/htmladaptor.xml", "tomcat/webapps/ROOT/WEB-INF/web.xml", "tomcat/webapps/ROOT/META-INF/context.xml"})
        {
            Files.createDirectories(dir.resolve(f).getParent());
            Files.copy(Paths.get(f), dir.resolve(f));
        }
        HtmlAdaptor.setParentDir(dir.toString());
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        Counter counter = new Counter();
        server.registerMBean(counter, new ObjectName("Test:type=Counter"));
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        HtmlAdaptor adaptor = new HtmlAdaptor(Integer.valueOf(port), server);
        adaptor.addHttpServerInterface(new HtmlAdaptorServerImpl());
        ObjectName name = new ObjectName("Adaptors:type=HTML");
        server.registerMBean(adaptor, name);
        adaptor.registerAuthentication();
        assertTrue(server.isRegistered(new ObjectName("Adaptors:name=HtmlAuthTable,type=HtmlAdaptor")));
        try
        {
            HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
            String url = "http://127.0.0.1:" + port + "/Jmx_dynamic";
            String refused = post(http, url, "fname=login.html&login=login.html&user=admin&passwd=guess");
            assertTrue(refused.contains("Invalid user name or password"), refused);

            String index = post(http, url, "fname=login.html&login=login.html&user=admin&passwd=admin");
            assertTrue(index.contains("fname=logout.html") && index.contains("fname=Test\""), index);
            String list = http.send(HttpRequest.newBuilder(URI.create(url + "?fname=Test")).build(), HttpResponse.BodyHandlers.ofString()).body();
            assertTrue(list.contains("fname=Test%3Atype%3DCounter"), list);
            String set = post(http, url, "fname=Test%3Atype%3DCounter&Count=12&setButton=Apply");
            assertEquals(12, counter.count);
            assertTrue(set.contains("name=\"Count\" value=\"12\""), set);
        }
        finally
        {
            server.unregisterMBean(name);
            HtmlAdaptor.setParentDir(".");
        }
    }

    @Test
    void aTableShowsOnlyTheAttributesTheUserMayRead() throws Exception
    {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName table = TableAuthoriser.registerTable(server);
        ServerOperations ops = new ServerOperations(server);
        ops.setAuthorisation(true);
        ops.setUserName("guest");
        MBeanAttributeInfo[] attrs = ops.getMBeanInfo(table).getAttributes();
        assertEquals(1, attrs.length);
        assertEquals("Rows", attrs[0].getName());
    }

    private static String post(HttpClient http, String url, String form) throws Exception
    {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }
}
