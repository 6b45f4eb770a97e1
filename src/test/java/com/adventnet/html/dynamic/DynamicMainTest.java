package com.adventnet.html.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.adaptors.html.HtmlAdaptor;

import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicMainTest
{
    public interface CounterMBean
    {
        int getCount();
        void setCount(int count);
        String getName();
        int add(int amount);
    }

    public static class Counter implements CounterMBean
    {
        int count = 7;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public String getName() { return "first<counter>"; }
        public int add(int amount) { count += amount; return count; }
    }

    static MBeanServer server;
    static Counter counter = new Counter();
    static final String NAME = "Test:type=Counter";

    @BeforeAll
    static void startAdaptor() throws Exception
    {
        server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(counter, new ObjectName(NAME));
        new HtmlAdaptor(Integer.valueOf(0), server);
    }

    private static Hashtable params(String... kv)
    {
        Hashtable h = new Hashtable();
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
    void mbeanPageShowsAttributesAndItsFormsSetAndInvoke() throws Exception
    {
        String page = servlet().processGetRequest(params("fname", NAME));
        assertTrue(page.contains("name=\"Count\" value=\"7\""), page);
        assertTrue(page.contains("first&lt;counter&gt;"), "read-only values are shown escaped");

        String set = servlet().processPostRequest(params("fname", NAME, "Count", "12", "setButton", "Apply"));
        assertEquals(12, counter.count);
        assertTrue(set.contains("name=\"Count\" value=\"12\""), set);

        String ops = servlet().processGetRequest(params("fname", NAME, "operations", "true"));
        assertTrue(ops.contains("name=\"methodName\" value=\"add\""), ops);
        String result = servlet().processPostRequest(params("fname", NAME, "methodName", "add", "param0", "5", "type0", "int", "invoke", "Invoke"));
        assertEquals(17, counter.count);
        assertTrue(result.contains("<pre>17</pre>"), result);
    }

    @Test
    void badPostsAndUnknownMBeansGiveErrorPages() throws Exception
    {
        String bad = servlet().processPostRequest(params("fname", NAME, "Count", "many", "setButton", "Apply"));
        assertTrue(bad.contains("403"), bad);
        String missing = servlet().processGetRequest(params("fname", "Test:type=Nothing"));
        assertTrue(missing.contains("403"), missing);
    }
}
