package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.netwatch.SeedReader;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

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

    @Test
    void aNodeTakesTheTypeOfTheNearestOidConfigured() throws Exception
    {
        Path oids = Files.createTempFile("OIDType", ".data");
        Files.writeString(oids, "<?xml version=\"1.0\"?>\n<OID_TYPE_DATA>\n<DATA OID=\"1.3.6.1.4.1.80\" TYPE=\"other\"/>\n"
            + "<DATA OID=\"1.3.6.1.4.1\" TYPE=\"enterprise\"/>\n<DATA OID=\"1.3.6.1.4.1.8072\" TYPE=\"net-snmp\"/>\n</OID_TYPE_DATA>\n");
        FoundFilterList list = new FoundFilterList(PureUtils.rootDir + "conf/discovery.filters");
        list.getOIDData(oids.toString());
        Files.delete(oids);
        SnmpNode node = new SnmpNode();
        node.setIsSNMP(true);
        node.setSysOID("1.3.6.1.4.1.8072.3.2.10");
        assertEquals("net-snmp", list.getMOProperties(node).getType());
    }

    @Test
    void aNetworksDhcpAndPlainRangesAreWrittenBackEachWithItsCommunity() throws Exception
    {
        Path seed = Path.of(PureUtils.rootDir, "conf/seed.file");
        String kept = Files.readString(seed);
        String net = "<net NETWORK_ID=\"10.1.2.0\" NETMASK=\"255.255.255.0\" SNMP_VERSION=\"v1\" ";
        try {
            Files.writeString(seed, "<?xml version=\"1.0\"?>\n<SEED><TO_DISCOVER>\n"
                + net + "START_IP=\"10.1.2.10\" END_IP=\"10.1.2.19\" DHCP=\"true\" READ_COMMUNITY=\"dhcp\"/>\n"
                + net + "START_IP=\"10.1.2.20\" END_IP=\"10.1.2.29\" READ_COMMUNITY=\"plain\"/>\n</TO_DISCOVER></SEED>\n");
            new SeedReader(seed.toString());
            String written = Files.readString(seed);
            assertTrue(written.contains("START_IP=\"10.1.2.20\" END_IP=\"10.1.2.29\" SNMP_VERSION=\"v1\" READ_COMMUNITY=\"plain\""), written);
            assertTrue(written.contains("START_IP=\"10.1.2.10\" END_IP=\"10.1.2.19\" DHCP=\"true\" SNMP_VERSION=\"v1\" READ_COMMUNITY=\"dhcp\""), written);
        } finally {
            Files.writeString(seed, kept);
        }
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
