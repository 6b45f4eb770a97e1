package com.adventnet.html.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.utils.jmx.ExtendedTabularData;

import java.util.Hashtable;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.OpenMBeanParameterInfo;
import javax.jmx.openmbean.TabularData;
import javax.jmx.openmbean.TabularParameterInfo;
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

    public interface RowsMBean
    {
        TabularData getRows();
    }

    public static class Rows implements RowsMBean
    {
        public TabularData getRows()
        {
            String[] names = {"Name"};
            CompositeData[] rows = {new CompositeData(null, names, new Object[] {"a"}),
                new CompositeData(null, names, new Object[] {"b"}), new CompositeData(null, names, new Object[] {"c"}),
                new CompositeData(null, names, new Object[] {"d"})};
            return new ExtendedTabularData(new TabularParameterInfo("Rows", null, "", null, null,
                new OpenMBeanParameterInfo[] {new OpenMBeanParameterInfo("Name", "java.lang.String", "")}, null), rows);
        }
    }

    static MBeanServer server;
    static Counter counter = new Counter();
    static final String NAME = "Test:type=Counter";

    @BeforeAll
    static void startAdaptor() throws Exception
    {
        server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(counter, new ObjectName(NAME));
        server.registerMBean(new Rows(), new ObjectName("Test:type=Rows"));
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

    @Test
    void nextAndPreviousButtonsPageTheTableRows() throws Exception
    {
        String next = servlet().processPostRequest(params("fname", "Test:type=Rows", "attrbName", "Test:type=Rows", "tableName", "Rows", "stIndex", "1", "endIndex", "2", "nextRowButton", "Next"));
        assertTrue(next.contains("Rows 3 to 4 of 4"), next);
        String prev = servlet().processPostRequest(params("fname", "Test:type=Rows", "attrbName", "Test:type=Rows", "tableName", "Rows", "stIndex", "3", "endIndex", "4", "prevRowButton", "Previous"));
        assertTrue(prev.contains("Rows 1 to 2 of 4"), prev);
    }
}
