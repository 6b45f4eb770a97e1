package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.util.NmsUtil;

import testsupport.Snmpd;

/**
 * Discovery of this machine: the seed file's node (127.0.0.1 and the test agent's port) over
 * SNMP, and a loopback address without an agent over ICMP. What discovery finds passes the
 * discovery filters of conf/discovery.filters (FoundObjects) before it is stored.
 */
class DiscoveryTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TopoServer.start();
    }

    @Test
    void theSeedNodeIsFoundOverSnmpWithItsInterfaces() throws Exception
    {
        ManagedObject node = found(mo -> mo instanceof SnmpNode && "127.0.0.1".equals(((TopoObject) mo).getIpAddress()));
        assertTrue(((TopoObject) node).getIsSNMP());
        assertEquals(Snmpd.port(), ((TopoObject) node).getSnmpport());
        assertTrue(((SnmpNode) node).getSysDescr().startsWith("Linux"), ((SnmpNode) node).getSysDescr());
        ManagedObject lo = found(mo -> mo instanceof SnmpInterface && "lo".equals(((SnmpInterface) mo).getIfDescr()));
        assertEquals("127.0.0.1", ((TopoObject) lo).getIpAddress());
    }

    @Test
    void anAddressWithoutAgentIsFoundOverIcmp() throws Exception
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        api.addNodeToTopoDB("127.0.0.2", "255.0.0.0");
        ManagedObject node = found(mo -> mo instanceof Node && "127.0.0.2".equals(((TopoObject) mo).getIpAddress()));
        assertFalse(node instanceof SnmpNode);
        assertFalse(((TopoObject) node).getIsSNMP());
    }

    private static ManagedObject found(Predicate<ManagedObject> wanted) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (ManagedObject seen : FoundObjects.FOUND) {
                if (wanted.test(seen)) return seen;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not found among " + FoundObjects.FOUND);
    }
}
