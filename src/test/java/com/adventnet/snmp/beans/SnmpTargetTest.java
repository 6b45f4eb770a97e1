package com.adventnet.snmp.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class SnmpTargetTest {

    SnmpTarget target;

    @BeforeEach
    void setUp() throws Exception {
        target = new SnmpTarget();
        target.setTargetHost("127.0.0.1");
        target.setTargetPort(Snmpd.port());
        target.setTimeout(2);
        target.loadMibs("mibs/RFC1213-MIB");
    }

    @AfterEach
    void tearDown() {
        target.releaseResources();
    }

    /** get, getnext, set by name and by OID, and getbulk, over v1, v2c and v3 (USM user with auth). */
    @Test
    void getsWalksAndSetsScalarsOverEachVersion() throws Exception {
        for (int version : new int[] {SnmpTarget.VERSION1, SnmpTarget.VERSION2C, SnmpTarget.VERSION3}) {
            target.setSnmpVersion(version);
            if (version == SnmpTarget.VERSION3) {
                target.setPrincipal(Snmpd.V3_USER);
                target.setSecurityLevel((byte) 1);
                target.setAuthProtocol(21);
                target.setAuthPassword(Snmpd.V3_AUTH_PASSWORD);
                assertEquals(1, target.create_v3_tables());
            }
            target.setObjectID("sysDescr.0");
            assertTrue(target.snmpGet().startsWith("Linux"), "version " + version);
            target.setObjectID(".1.3.6.1.2.1.1.3.0");
            assertNotNull(target.snmpGet(), "sysUpTime by OID, version " + version);

            target.setObjectID("system");
            assertTrue(target.snmpGetNext().startsWith("Linux"));
            assertEquals(".1.3.6.1.2.1.1.1.0", target.getSnmpOID().toString());

            String location = "rack-" + version;
            target.setObjectID("sysLocation.0");
            assertEquals(location, target.snmpSet(location));
            assertEquals(location, target.snmpGet());

            if (version != SnmpTarget.VERSION1) {
                target.setObjectIDList(new String[] {"sysDescr", "ifDescr"});
                target.setNonRepeaters(1);
                target.setMaxRepetitions(2);
                String[][] bulk = target.snmpGetBulkList();
                assertTrue(bulk[0][0].startsWith("Linux"));
                assertEquals(2, bulk[1].length);
                assertEquals("lo", bulk[1][0]);
            }
        }
    }

    /** A walk leaves the OID list where it began, so walking again gives the table again. */
    @Test
    void walkingTwiceGivesTheTableBothTimes() {
        target.setObjectIDList(new String[] {"ifDescr"});
        String[][] first = target.snmpGetAllList();
        assertEquals("lo", first[0][0]);
        String[][] second = target.snmpGetAllList();
        assertNotNull(second, "second walk");
        assertEquals(first.length, second.length);
    }

    /**
     * Wrong credentials give the bean's errors: a wrong community gets no answer (the request
     * times out), a wrong v3 password gets the agent's wrong-digest report.
     */
    @Test
    void wrongCredentialsGiveTheBeansErrors() {
        target.setCommunity("wrong");
        target.setTimeout(1);
        target.setObjectID("sysDescr.0");
        assertNull(target.snmpGet());
        assertEquals(22, target.getErrorCode());
        assertTrue(target.getErrorString().startsWith("Request timed out"), target.getErrorString());

        target.setSnmpVersion(SnmpTarget.VERSION3);
        target.setPrincipal(Snmpd.V3_USER);
        target.setSecurityLevel((byte) 1);
        target.setAuthProtocol(21);
        target.setAuthPassword("not-the-password");
        assertEquals(1, target.create_v3_tables());
        assertNull(target.snmpGet());
        assertEquals(48, target.getErrorCode());
        assertEquals("Wrong digest", target.getErrorString());
    }
}
