package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

class SnmpTrapServiceTest {

    @Test
    void sendsV1AndV2cTrapToEachForwardingEntry() throws Exception {
        LinkedBlockingQueue<CommandResponderEvent<?>> traps = new LinkedBlockingQueue<>();
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        Snmp receiver = new Snmp(transport);
        receiver.addCommandResponder(new CommandResponder() {
            public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> e) {
                traps.add(e);
            }
        });
        receiver.listen();
        try {
            int port = transport.getListenAddress().getPort();
            File dir = Files.createTempDirectory("traps").toFile();
            Files.writeString(new File(dir, "V1V2TrapForwardingTable.xml").toPath(),
                    "<TrapForwardingTable>\n"
                    + "  <Entry V1v2ManagerHost=\"127.0.0.1\" V1v2ManagerPort=\"" + port + "\" V1v2ManagerVersion=\"1\" V1v2ManagerStatus=\"1\"/>\n"
                    + "  <Entry V1v2ManagerHost=\"127.0.0.1\" V1v2ManagerPort=\"" + port + "\" V1v2ManagerVersion=\"1\" V1v2ManagerStatus=\"2\"/>\n"
                    + "  <Entry V1v2ManagerHost=\"127.0.0.1\" V1v2ManagerPort=\"" + port + "\" V1v2ManagerVersion=\"2\" V1v2ManagerCommunity=\"traps\"/>\n"
                    + "</TrapForwardingTable>\n");

            SnmpTrapService service = new SnmpTrapService();
            service.setTrapPathName(new File(dir, "V1V2TrapForwardingTable.xml").getPath());
            service.setTrapSourceDefault(false);
            service.setEnterpriseOID(".1.3.6.1.4.1.99999.1");
            service.setTrapIndex(7);
            Vector varbinds = new Vector();
            varbinds.add(new SnmpVarBind(new SnmpOID(".1.3.6.1.2.1.1.5.0"), new SnmpString("node-1")));
            service.setVarbind(varbinds);
            service.sendTrap(Long.valueOf(4200));

            CommandResponderEvent<?> first = traps.poll(5, TimeUnit.SECONDS);
            CommandResponderEvent<?> second = traps.poll(5, TimeUnit.SECONDS);
            assertNotNull(first);
            assertNotNull(second);
            boolean v1First = first.getPDU() instanceof PDUv1;
            PDUv1 v1 = (PDUv1) (v1First ? first : second).getPDU();
            PDU v2 = (v1First ? second : first).getPDU();
            assertEquals("public", new String((v1First ? first : second).getSecurityName()));
            assertEquals("traps", new String((v1First ? second : first).getSecurityName()));
            assertEquals(new OID("1.3.6.1.4.1.99999.1"), v1.getEnterprise());
            assertEquals(PDUv1.ENTERPRISE_SPECIFIC, v1.getGenericTrap());
            assertEquals(7, v1.getSpecificTrap());
            assertEquals(4200, v1.getTimestamp());
            assertEquals(1, v1.size());
            assertEquals(new OctetString("node-1"), v1.getVariable(new OID("1.3.6.1.2.1.1.5.0")));
            assertEquals(PDU.TRAP, v2.getType());
            assertEquals(3, v2.size());
            assertEquals(4200, v2.getVariable(SnmpConstants.sysUpTime).toLong());
            assertEquals(new OID("1.3.6.1.4.1.99999.1.7"), v2.getVariable(SnmpConstants.snmpTrapOID));
            assertEquals(new OctetString("node-1"), v2.getVariable(new OID("1.3.6.1.2.1.1.5.0")));
            Thread.sleep(200);
            assertEquals(0, traps.size());
        } finally {
            receiver.close();
            ((com.adventnet.snmp.snmp2.SnmpSession) Cache.cache.get("TRAP-SESSION")).close();
        }
    }

    /**
     * A default trap sent after the table goes to the service's own port in its own version (v1),
     * not to the last row's port in the row's numbering (1, which the service reads as v2c).
     */
    @Test
    void defaultTrapAfterTheTableKeepsTheServicePortAndVersion() throws Exception {
        LinkedBlockingQueue<PDU> traps = new LinkedBlockingQueue<>();
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        Snmp receiver = new Snmp(transport);
        receiver.addCommandResponder(new CommandResponder() {
            public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> e) {
                traps.add(e.getPDU());
            }
        });
        receiver.listen();
        try {
            int rowPort;
            try (DatagramSocket s = new DatagramSocket(0)) {
                rowPort = s.getLocalPort();
            }
            File dir = Files.createTempDirectory("traps").toFile();
            Files.writeString(new File(dir, "V1V2TrapForwardingTable.xml").toPath(),
                    "<TrapForwardingTable>\n"
                    + "  <Entry V1v2ManagerHost=\"127.0.0.1\" V1v2ManagerPort=\"" + rowPort + "\" V1v2ManagerVersion=\"1\" V1v2ManagerStatus=\"1\"/>\n"
                    + "</TrapForwardingTable>\n");

            SnmpTrapService service = new SnmpTrapService();
            service.setTrapPathName(new File(dir, "V1V2TrapForwardingTable.xml").getPath());
            service.setTrapSourceDefault(false);
            service.setEnterpriseOID(".1.3.6.1.4.1.99999.1");
            service.setTrapIndex(7);
            service.setManagerHost("127.0.0.1");
            service.setManagerPort(transport.getListenAddress().getPort());
            service.sendTrap(Long.valueOf(4200));
            service.setDefaultTrap(true);
            service.sendTrap(Long.valueOf(4300));

            PDU trap = traps.poll(5, TimeUnit.SECONDS);
            assertNotNull(trap, "the default trap reaches the manager's port");
            assertTrue(trap instanceof PDUv1, trap.toString());
            assertEquals(4300, ((PDUv1) trap).getTimestamp());
        } finally {
            receiver.close();
            ((com.adventnet.snmp.snmp2.SnmpSession) Cache.cache.get("TRAP-SESSION")).close();
        }
    }

    /** The three-argument constructor takes the table's folder and its file name. */
    @Test
    void constructorJoinsTheFolderAndTheTableName() {
        SnmpTrapService service = new SnmpTrapService("conf", "T.xml", false);
        assertEquals("conf" + File.separator + "T.xml", service.getTrapPathName());
    }
}
