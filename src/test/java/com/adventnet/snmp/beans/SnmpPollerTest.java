package com.adventnet.snmp.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class SnmpPollerTest {

    static class Collector implements ResultListener {
        final List<ResultEvent> events = new CopyOnWriteArrayList<>();
        final List<String> strings = new CopyOnWriteArrayList<>();
        final CountDownLatch latch;

        Collector(int count) {
            latch = new CountDownLatch(count);
        }

        public void setResult(ResultEvent event) {
            events.add(event);
        }

        public void setNumericResult(long result) {
        }

        public void setStringResult(String result) {
            strings.add(result);
            latch.countDown();
        }
    }

    static <T extends SnmpTarget> T target(T bean) throws Exception {
        bean.setTargetHost("127.0.0.1");
        bean.setTargetPort(Snmpd.port());
        bean.setTimeout(2);
        bean.loadMibs("mibs/RFC1213-MIB");
        bean.setObjectID("sysDescr.0");
        return bean;
    }

    /** The poller polls every second and gives each answer to its listener. */
    @Test
    void pollerDeliversPeriodicResults() throws Exception {
        SnmpPoller poller = target(new SnmpPoller());
        try {
            poller.setPollInterval(1);
            Collector collector = new Collector(2);
            poller.addResultListener(collector);
            assertTrue(collector.latch.await(6, TimeUnit.SECONDS), "fewer than two polls");
            poller.stopPolling();
            assertTrue(collector.strings.get(1).startsWith("Linux"));
            assertTrue(collector.events.get(0).isSuccess());
        } finally {
            poller.releaseResources();
        }
    }

    /** A poll on a wrong community gets no answer: the listener is told of the timeout. */
    @Test
    void pollerTellsOfTimeouts() throws Exception {
        SnmpPoller poller = target(new SnmpPoller());
        try {
            poller.setCommunity("wrong");
            poller.setSendTimeoutEvents(true);
            Collector collector = new Collector(1);
            poller.addResultListener(collector);
            for (int i = 0; i < 50 && collector.events.isEmpty(); i++)
                Thread.sleep(100);
            poller.stopPolling();
            assertFalse(collector.events.get(0).isSuccess());
            assertTrue(collector.events.get(0).getErrorString().startsWith("Request timed out"));
        } finally {
            poller.releaseResources();
        }
    }

    /** The request server sends without waiting; the answer comes to its listener with the request id. */
    @Test
    void requestServerDeliversAsynchronousResults() throws Exception {
        SnmpRequestServer server = new SnmpRequestServer();
        try {
            server.setTargetHost("127.0.0.1");
            server.setTargetPort(Snmpd.port());
            server.loadMibs("mibs/RFC1213-MIB");
            server.setObjectID("sysDescr.0");
            Collector collector = new Collector(1);
            server.addResultListener(collector);
            int id = server.sendGetRequest();
            assertTrue(id > 0);
            assertTrue(collector.latch.await(5, TimeUnit.SECONDS), "no answer");
            assertEquals(id, collector.events.get(0).getRequestID());
            assertTrue(collector.strings.get(0).startsWith("Linux"));
        } finally {
            server.releaseResources();
        }
    }
}
