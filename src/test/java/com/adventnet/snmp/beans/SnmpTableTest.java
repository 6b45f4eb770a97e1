package com.adventnet.snmp.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class SnmpTableTest {

    /** The table bean polls ifTable, tells its listener, and gives a column and a cell. */
    @Test
    void pollsIfTableAndNotifiesListeners() throws Exception {
        SnmpTable table = new SnmpTable();
        try {
            table.setTargetHost("127.0.0.1");
            table.setTargetPort(Snmpd.port());
            table.setTimeout(2);
            table.loadMibs("mibs/RFC1213-MIB");
            CountDownLatch polled = new CountDownLatch(1);
            table.addSnmpTableListener(event -> {
                if (event.lastEvent)
                    polled.countDown();
            });
            table.setTableOID("ifTable");
            assertTrue(polled.await(10, TimeUnit.SECONDS), "no end-of-poll event");
            table.stopPollingTable();

            assertEquals("ifDescr", table.getColumnName(1));
            assertTrue(table.getRowCount() >= 1);
            assertEquals("lo", String.valueOf(table.getValueAt(0, 1)));
            assertTrue(Arrays.asList(table.getColumn("ifDescr")).contains("lo"));

            // ifDescr is read-only: the agent refuses the set and the cell stays as it was
            table.setValueAt("renamed", 0, 1);
            assertEquals("lo", String.valueOf(table.getValueAt(0, 1)));
        } finally {
            table.releaseResources();
        }
    }

    /** The augment-table bean fetches a cell of a table by row and column. */
    @Test
    void augmentTableFetchesCells() throws Exception {
        SnmpAugmentTable table = new SnmpAugmentTable();
        try {
            table.setTargetHost("127.0.0.1");
            table.setTargetPort(Snmpd.port());
            table.setTimeout(2);
            table.loadMibs("mibs/RFC1213-MIB");
            assertEquals("lo", String.valueOf(table.getCellValue("ifTable", 0, 1)));
        } finally {
            table.releaseResources();
        }
    }

    /** Polling started again while it runs goes on in one thread; stopped and started, it polls again. */
    @Test
    void restartedPollingRunsInOneThread() throws Exception {
        SnmpTable table = new SnmpTable();
        try {
            table.setTargetHost("127.0.0.1");
            table.setTargetPort(Snmpd.port());
            table.setTimeout(2);
            table.loadMibs("mibs/RFC1213-MIB");
            table.setPollInterval(1);
            Set<Thread> polling = ConcurrentHashMap.newKeySet();
            table.addSnmpTableListener(event -> {
                if (event.lastEvent)
                    polling.add(Thread.currentThread());
            });
            table.setTableOID("ifTable");
            table.startPollingTable();
            Thread.sleep(1500);
            polling.clear();
            Thread.sleep(2500);
            assertEquals(1, polling.size(), "threads polling");

            table.stopPollingTable();
            Thread.sleep(1500);
            polling.clear();
            table.startPollingTable();
            for (int i = 0; i < 100 && polling.isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(1, polling.size(), "no poll after a restart");
        } finally {
            table.stopPollingTable();
            table.releaseResources();
        }
    }
}
