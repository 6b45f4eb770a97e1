package com.adventnet.adaptors.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;

import javax.management.Descriptor;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

class SnmpAdaptorTest
{
    public static class Room
    {
        public String getLocation() { return "lab 4"; }
        public int getSeats() { return 12; }
    }

    static MBeanServer server;
    static ObjectName adaptorName;
    static int port;
    static Snmp snmp;

    private static ModelMBeanAttributeInfo attribute(String name, String type, String oid, String syntax)
    {
        Descriptor map = new DescriptorSupport();
        map.setField("SNMP", "value=" + oid + ",type=" + syntax);
        Descriptor d = new DescriptorSupport(new String[] {"name=" + name, "descriptorType=attribute", "getMethod=get" + name, "currencyTimeLimit=-1"});
        d.setField("protocolMap", map);
        return new ModelMBeanAttributeInfo(name, type, name, true, false, false, d);
    }

    private static ModelMBeanOperationInfo getter(String name, String type)
    {
        Descriptor d = new DescriptorSupport(new String[] {"name=get" + name, "descriptorType=operation", "role=getter"});
        return new ModelMBeanOperationInfo("get" + name, name, new MBeanParameterInfo[0], type, MBeanOperationInfo.INFO, d);
    }

    @BeforeAll
    static void startAdaptor() throws Exception
    {
        server = MBeanServerFactory.newMBeanServer();
        RequiredModelMBean room = new RequiredModelMBean(new ModelMBeanInfoSupport(Room.class.getName(), "a room",
            new ModelMBeanAttributeInfo[] {
                attribute("Location", "java.lang.String", ".1.3.6.1.4.1.99999.1.1", "STRING"),
                attribute("Seats", "int", ".1.3.6.1.4.1.99999.1.2", "INTEGER")},
            new ModelMBeanConstructorInfo[0],
            new ModelMBeanOperationInfo[] {getter("Location", "java.lang.String"), getter("Seats", "int")},
            new ModelMBeanNotificationInfo[0]));
        room.setManagedResource(new Room(), "ObjectReference");
        server.registerMBean(room, new ObjectName("Test:type=Room"));

        try (DatagramSocket s = new DatagramSocket(0)) { port = s.getLocalPort(); }
        adaptorName = new ObjectName("Adaptors:type=SNMP,port=" + port);
        server.registerMBean(new SnmpAdaptor(Integer.valueOf(port), server), adaptorName);
        snmp = new Snmp(new DefaultUdpTransportMapping());
        snmp.listen();
    }

    @AfterAll
    static void stop() throws Exception
    {
        snmp.close();
        server.invoke(adaptorName, "stopService", new Object[0], new String[0]);
        server.unregisterMBean(adaptorName);
    }

    private static PDU get(String community, String... oids) throws Exception
    {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString(community));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(community.equals("public") ? 1500 : 400);
        target.setRetries(1);
        PDU pdu = new PDU();
        for (String oid : oids) pdu.add(new VariableBinding(new OID(oid)));
        ResponseEvent event = snmp.get(pdu, target);
        return event.getResponse();
    }

    @Test
    void modelMBeanAttributesAnswerAnSnmpGet() throws Exception
    {
        PDU response = get("public", "1.3.6.1.4.1.99999.1.1.0", "1.3.6.1.4.1.99999.1.2.0");
        assertNotNull(response, "the adaptor answers");
        assertEquals(PDU.noError, response.getErrorStatus(), response.toString());
        assertEquals("lab 4", response.get(0).getVariable().toString());
        assertEquals(12, response.get(1).getVariable().toInt());
    }

    @Test
    void wrongCommunityIsDroppedAndCountedAndUnknownObjectsAreNotServed() throws Exception
    {
        assertNull(get("private", "1.3.6.1.4.1.99999.1.1.0"), "no answer to a wrong community");
        PDU counted = get("public", "1.3.6.1.2.1.11.4.0");
        assertTrue(counted.get(0).getVariable().toInt() >= 1, "snmpInBadCommunityNames counts it: " + counted);
        PDU unknown = get("public", "1.3.6.1.4.1.99999.1.7.0");
        assertTrue(unknown.getErrorStatus() != PDU.noError || unknown.get(0).getVariable().isException(), unknown.toString());
    }
}
