package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;

/** The topology joined to the event and fault modules by the classes of conf/nmsInterfaces.conf. */
class TopoFaultTest
{
    static final String NODE = TopoServer.STOPPED_NODE;

    @BeforeAll
    static void start() throws Exception
    {
        TopoServer.start();
    }

    @Test
    void aNodeWhoseAgentStoppedGetsAStatusAlarmItsStatusFollowsAndARefreshPollsItAgain() throws Exception
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        SeverityInfo sev = SeverityInfo.getInstance();
        String entity = NODE + "_status";
        waitFor(() -> api.getByName(NODE).getStatus() == sev.getValue("Critical"));
        assertEquals("Critical", alarm(entity).getProperty("stringseverity"));
        assertTrue(events("select count(*) from Event where entity = ? and severity = 1", entity) > 0, "no status event");

        FaultMgr.alertapi.clearAlert(FaultMgr.alertapi.checkOut(entity, 5), false);
        waitFor(() -> api.getByName(NODE).getStatus() == sev.getClear());

        assertTrue(api.refreshObject(api.getByName(NODE)));
        waitFor(() -> api.getByName(NODE).getStatus() == sev.getValue("Critical"));
        assertEquals("Critical", alarm(entity).getProperty("stringseverity"));
    }

    @Test
    void aTrapFromANodesAddressIsTiedToThatNode() throws Exception
    {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID("1.3.6.1.4.1.8072.4"));
        pdu.setAgentAddress(new IpAddress(TopoServer.STOPPED_NODE_ADDRESS));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(9);
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + TopoServer.trapPort), new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.send(pdu, target);
        }
        waitFor(() -> events("select count(*) from Event where source = ? and text like 'Trap received from stoppedagent.%'", NODE) == 1);
    }

    private static Properties alarm(String entity) throws Exception
    {
        return EventMgr.getFaultMgr().getPropertiesOfAlert(entity);
    }

    private static int events(String sql, String value) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + TopoServer.DB + "?permitMysqlScheme", "root", "");
             PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(200);
        }
    }
}
