package com.adventnet.snmp.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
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

    /** An augmenting table's row is the base table's index and columns, then its own columns. */
    @Test
    void augmentTableRowStartsWithTheBaseTable() throws Exception {
        File mib = File.createTempFile("AUG-MIB", ".txt");
        Files.writeString(mib.toPath(), "AUG-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM RFC1155-SMI OBJECT-TYPE FROM RFC-1212;\n"
                + "aug OBJECT IDENTIFIER ::= { enterprises 99999 }\n"
                + "BaseEntry ::= SEQUENCE { baseIndex INTEGER, baseName OCTET STRING }\n"
                + "ExtEntry ::= SEQUENCE { extAlias OCTET STRING }\n"
                + "baseTable OBJECT-TYPE SYNTAX SEQUENCE OF BaseEntry ACCESS not-accessible STATUS mandatory ::= { aug 1 }\n"
                + "baseEntry OBJECT-TYPE SYNTAX BaseEntry ACCESS not-accessible STATUS mandatory INDEX { baseIndex } ::= { baseTable 1 }\n"
                + "baseIndex OBJECT-TYPE SYNTAX INTEGER ACCESS not-accessible STATUS mandatory ::= { baseEntry 1 }\n"
                + "baseName OBJECT-TYPE SYNTAX OCTET STRING ACCESS read-only STATUS mandatory ::= { baseEntry 2 }\n"
                + "extTable OBJECT-TYPE SYNTAX SEQUENCE OF ExtEntry ACCESS not-accessible STATUS mandatory ::= { aug 2 }\n"
                + "extEntry OBJECT-TYPE SYNTAX ExtEntry ACCESS not-accessible STATUS mandatory AUGMENTS { baseEntry } ::= { extTable 1 }\n"
                + "extAlias OBJECT-TYPE SYNTAX OCTET STRING ACCESS read-only STATUS mandatory ::= { extEntry 1 }\n"
                + "END\n");
        SnmpAugmentTable table = new SnmpAugmentTable();
        try {
            table.loadMibs(mib.getPath());
            table.setTableObjectIDWoStart("extTable");
            assertEquals(Arrays.asList("baseIndex", "baseName", "extAlias"),
                    Arrays.asList(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
        } finally {
            table.releaseResources();
            mib.delete();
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
