package com.adventnet.html.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlAuthTable;
import com.adventnet.agent.utilities.encryption.MD5Encryption;
import com.adventnet.services.authentication.AuthInfoReaderWriter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicMainLoginTest
{
    public interface LampMBean
    {
        boolean getOn();
    }

    public static class Lamp implements LampMBean
    {
        public boolean getOn() { return true; }
    }

    static HtmlAdaptor adaptor;
    static File dir;

    @BeforeAll
    static void startAdaptor() throws Exception
    {
        dir = Files.createTempDirectory("htmladaptor").toFile();
        new File(dir, "etc").mkdirs();
        new File(dir, "conf").mkdirs();
        Files.copy(new File("conf/HtmlAdaptor.prp").toPath(), new File(dir, "conf/HtmlAdaptor.prp").toPath());
        String hash = MD5Encryption.encryptPassword("pw", AuthInfoReaderWriter.getSalt("admin"));
        Files.writeString(new File(dir, "etc/HtmlAuthInfo.xml").toPath(), "<Table><row><column name=\"user\" value=\"admin\"/>"
            + "<column name=\"password\" value=\"" + hash + "\"/></row></Table>");
        HtmlAdaptor.setParentDir(dir.getPath());
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(new Lamp(), new ObjectName("Test:type=Lamp"));
        adaptor = new HtmlAdaptor(Integer.valueOf(0), server);
        adaptor.setHtmlAuth(new HtmlAuthTable());
    }

    @AfterAll
    static void release() throws Exception
    {
        adaptor.setHtmlAuth(null);
        HtmlAdaptor.setParentDir(".");
        try (var files = Files.walk(dir.toPath()))
        {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private static HttpSession session(String id)
    {
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("getId") ? id : null);
    }

    private static Hashtable params(HttpSession session, String... kv)
    {
        Hashtable h = new Hashtable();
        h.put("Session", session);
        for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
        return h;
    }

    private static DynamicMain servlet()
    {
        DynamicMain main = new DynamicMain();
        main.registerHtmlInterface(new HtmlInterface());
        return main;
    }

    @Test
    void onlyALoggedInSessionSeesTheMBeanPages() throws Exception
    {
        HttpSession alice = session("s1");
        HttpSession eve = session("s2");
        String refused = servlet().processPostRequest(params(eve, "fname", "login.html", "login", "login.html", "user", "admin", "passwd", "guess"));
        assertTrue(refused.contains("Invalid user name or password"), refused);
        assertTrue(servlet().processGetRequest(params(eve, "fname", "Test:type=Lamp")).contains("Session expired"));

        String index = servlet().processPostRequest(params(alice, "fname", "login.html", "login", "login.html", "user", "admin", "passwd", "pw"));
        assertTrue(index.contains("fname=logout.html"), index);
        String page = servlet().processGetRequest(params(alice, "fname", "Test:type=Lamp"));
        assertTrue(page.contains("<td>On</td>"), page);
        assertEquals("admin", HtmlAdaptor.getUserName("s1"));
        assertTrue(servlet().processGetRequest(params(alice, "fname", "logout.html")).contains("name=\"passwd\""));
        assertTrue(new File(dir, "conf/HtmlAdaptor.admin").exists(), "the user's page settings are kept at logout");
        assertTrue(servlet().processGetRequest(params(alice, "fname", "Test:type=Lamp")).contains("Session expired"));
    }
}
