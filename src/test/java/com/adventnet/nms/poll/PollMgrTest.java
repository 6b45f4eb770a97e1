package com.adventnet.nms.poll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.store.relational.PollToRelationalAPI;
import com.adventnet.nms.topodb.TopoServer;
import com.adventnet.nms.util.NmsUtil;

import testsupport.Snmpd;

/**
 * The poller the Collector starts (PollMgr) collects a PolledData from the test agent, stores
 * the values, and a threshold the value crosses raises its event.
 */
class PollMgrTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TopoServer.start();
    }

    @Test
    void collectsStoresAndRaisesThenClearsTheThresholdEvent() throws Exception
    {
        PollMgr mgr = (PollMgr) NmsUtil.getAPI("PollAPI");
        ThresholdObject above = new ThresholdObject("uptimeRunning");
        Properties t = new Properties();
        t.setProperty("name", "uptimeRunning");
        t.setProperty("thresholdValue", "0");
        t.setProperty("thresholdType", "max");
        t.setProperty("severity", "Major");
        t.setProperty("message", "agent up");
        above.setProperties(t);
        assertTrue(mgr.addThresholdObject(above));

        long start = System.currentTimeMillis();
        PolledData pd = new PolledData();
        pd.setName("SysUpTime");
        pd.setAgent("127.0.0.1");
        pd.setOid(".1.3.6.1.2.1.1.3.0");
        pd.setPort(Snmpd.port());
        pd.setPeriod(1);
        pd.setUserProperty("thresholdList", "uptimeRunning");
        mgr.addPoll(pd);
        assertEquals(pd.getId(), mgr.getPolledData(pd.getKey()).getId());

        waitFor(() -> {
            CollectedData data = mgr.getCollectedValues(pd.getKey(), start, System.currentTimeMillis());
            return data != null && data.getValues().length > 0;
        });
        // the first stored row comes back as the first time and value
        CollectedData first = mgr.getCollectedValues(pd.getKey(), start, System.currentTimeMillis());
        assertEquals(firstRow(pd), first.getTimes()[0] + " " + first.getValues()[0]);

        waitFor(() -> eventText("127.0.0.1_SysUpTime_uptimeRunning") != null);
        assertTrue(eventText("127.0.0.1_SysUpTime_uptimeRunning").startsWith("agent up (SysUpTime: "));
        // still above the threshold in the rounds after: no second event
        int rounds = mgr.getCollectedValues(pd.getKey(), start, System.currentTimeMillis()).getValues().length;
        waitFor(() -> mgr.getCollectedValues(pd.getKey(), start, System.currentTimeMillis()).getValues().length >= rounds + 2);
        assertEquals(1, eventCount("127.0.0.1_SysUpTime_uptimeRunning"));

        // the threshold raised above the value: the next round clears it
        t.setProperty("thresholdValue", "4000000000");
        t.setProperty("clrMessage", "agent restarted");
        above.setProperties(t);
        assertTrue(mgr.modifyThresholdObject(above));
        waitFor(() -> eventCount("127.0.0.1_SysUpTime_uptimeRunning") == 2);
        assertTrue(lastEventText("127.0.0.1_SysUpTime_uptimeRunning").startsWith("agent restarted (SysUpTime: "));
        mgr.removePoll(mgr.getPolledData(pd.getKey()), true);
    }

    @Test
    void walksTheColumnAndEachExpressionOfOneAgent() throws Exception
    {
        MultiplePolledData column = multiple("ifIndex", ".1.3.6.1.2.1.2.2.1.1");
        MultiplePolledData plusOne = multiple("ifIndexPlusOne", ".1.3.6.1.2.1.2.2.1.1 + 1");
        MultiplePolledData twice = multiple("ifIndexTwice", ".1.3.6.1.2.1.2.2.1.1 * 2");
        CollectedInfo info = new CollectedInfo();
        CountDownLatch done = new CountDownLatch(1);
        new MultipleSnmpPoll(new Vector(List.of(column, plusOne, twice)), "127.0.0.1", info, System.currentTimeMillis())
            .run(new DataCollector(1, info, 0, null) { public void setResult() { done.countDown(); } });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // the first row (the loopback interface, index 1) of each
        assertEquals("1 2 2", value(info, column) + " " + value(info, plusOne) + " " + value(info, twice));
    }

    @Test
    void aNonTransactionalStatementRunsOutsideTheThreadsTransaction() throws Exception
    {
        TransactionAPI txn = TransactionAPI.getInstance();
        txn.begin();
        try (PreparedStatement ps = new PollToRelationalAPI().getPreparedStatement("select 1", false)) {
            assertNotSame(ConnectionPool.getInstance().getConnection(), ps.getConnection());
        } finally {
            txn.rollback("test");
        }
    }

    private static MultiplePolledData multiple(String name, String oid) throws Exception
    {
        MultiplePolledData pd = new MultiplePolledData();
        pd.setName(name);
        pd.setAgent("127.0.0.1");
        pd.setOid(oid);
        pd.setPort(Snmpd.port());
        return pd;
    }

    private static Object value(CollectedInfo info, PolledData pd)
    {
        Hashtable values = info.getValues(pd);
        return (values == null) ? null : values.get(".1");
    }

    private static String eventText(String entity) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + TopoServer.DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = c.prepareStatement("select text from Event where entity = ?")) {
            ps.setString(1, entity);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static String firstRow(PolledData pd) throws Exception
    {
        java.util.Calendar c = java.util.Calendar.getInstance();
        String table = "STATSDATA" + (c.get(java.util.Calendar.MONTH) + 1) + "_" + c.get(java.util.Calendar.DATE) + "_" + c.get(java.util.Calendar.YEAR);
        try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + TopoServer.DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = db.prepareStatement("select TTIME, VAL from " + table + " where POLLID = ? order by TTIME")) {
            ps.setLong(1, pd.getId());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1) + " " + rs.getLong(2);
            }
        }
    }

    private static String lastEventText(String entity) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + TopoServer.DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = c.prepareStatement("select text from Event where entity = ? order by id desc")) {
            ps.setString(1, entity);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static int eventCount(String entity) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + TopoServer.DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = c.prepareStatement("select count(*) from Event where entity = ?")) {
            ps.setString(1, entity);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(200);
        }
    }
}
