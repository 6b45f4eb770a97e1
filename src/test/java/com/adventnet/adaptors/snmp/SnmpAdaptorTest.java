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
        String location = "lab 4";
        public String getLocation() { return location; }
        public void setLocation(String location) { this.location = location; }
        public int getSeats() { return 12; }
    }

    public static class Rooms
    {
        public javax.jmx.openmbean.TabularData getRoomTable()
        {
            javax.jmx.openmbean.OpenMBeanParameterInfo[] columns = {
                new javax.jmx.openmbean.OpenMBeanParameterInfo("Index", "java.lang.Integer", ""),
                new javax.jmx.openmbean.OpenMBeanParameterInfo("Name", "java.lang.String", "")};
            String[] names = {"Index", "Name"};
            return new com.adventnet.utils.jmx.ExtendedTabularData(
                new javax.jmx.openmbean.TabularParameterInfo("RoomTable", null, "", null, null, columns, new String[] {"Index"}),
                new javax.jmx.openmbean.CompositeData[] {
                    new javax.jmx.openmbean.CompositeData(null, names, new Object[] {7, "store"}),
                    new javax.jmx.openmbean.CompositeData(null, names, new Object[] {3, "office"})});
        }
    }

    private static Descriptor column(String name, String type, String oid, String syntax)
    {
        Descriptor map = new DescriptorSupport();
        map.setField("SNMP", "value=" + oid + ",type=" + syntax);
        Descriptor d = new DescriptorSupport(new String[] {"name=" + name, "type=" + type});
        d.setField("protocolMap", map);
        return d;
    }

    static Room resource = new Room();
    static MBeanServer server;
    static ObjectName adaptorName;
    static SnmpAdaptor adaptor;
    static int port;
    static Snmp snmp;

    private static ModelMBeanAttributeInfo attribute(String name, String type, String oid, String syntax)
    {
        return attribute(name, type, oid, syntax, false);
    }

    private static ModelMBeanAttributeInfo attribute(String name, String type, String oid, String syntax, boolean writable)
    {
        Descriptor map = new DescriptorSupport();
        map.setField("SNMP", "value=" + oid + ",type=" + syntax);
        Descriptor d = new DescriptorSupport(new String[] {"name=" + name, "descriptorType=attribute", "getMethod=get" + name, "currencyTimeLimit=-1"});
        d.setField("protocolMap", map);
        if (writable) d.setField("setMethod", "set" + name);
        return new ModelMBeanAttributeInfo(name, type, name, true, writable, false, d);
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
                attribute("Location", "java.lang.String", ".1.3.6.1.4.1.99999.1.1", "STRING", true),
                attribute("Seats", "int", ".1.3.6.1.4.1.99999.1.2", "INTEGER")},
            new ModelMBeanConstructorInfo[0],
            new ModelMBeanOperationInfo[] {getter("Location", "java.lang.String"), getter("Seats", "int"),
                new ModelMBeanOperationInfo("setLocation", "Location", new MBeanParameterInfo[] {new MBeanParameterInfo("location", "java.lang.String", "")},
                    "void", MBeanOperationInfo.ACTION, new DescriptorSupport(new String[] {"name=setLocation", "descriptorType=operation", "role=setter"}))},
            new ModelMBeanNotificationInfo[0]));
        room.setManagedResource(resource, "ObjectReference");
        server.registerMBean(room, new ObjectName("Test:type=Room"));

        Descriptor table = new DescriptorSupport(new String[] {"name=RoomTable", "descriptorType=attribute", "getMethod=getRoomTable", "currencyTimeLimit=-1"});
        table.setField("columnAttribute1", column("Index", "java.lang.Integer", ".1.3.6.1.4.1.99999.2.1.1", "INTEGER"));
        table.setField("columnAttribute2", column("Name", "java.lang.String", ".1.3.6.1.4.1.99999.2.1.2", "STRING"));
        RequiredModelMBean rooms = new RequiredModelMBean(new ModelMBeanInfoSupport(Rooms.class.getName(), "rooms",
            new ModelMBeanAttributeInfo[] {new ModelMBeanAttributeInfo("RoomTable", "javax.jmx.openmbean.TabularData", "", true, false, false, table)},
            new ModelMBeanConstructorInfo[0],
            new ModelMBeanOperationInfo[] {getter("RoomTable", "javax.jmx.openmbean.TabularData")},
            new ModelMBeanNotificationInfo[0]));
        rooms.setManagedResource(new Rooms(), "ObjectReference");
        server.registerMBean(rooms, new ObjectName("Test:type=Rooms"));

        try (DatagramSocket s = new DatagramSocket(0)) { port = s.getLocalPort(); }
        adaptorName = new ObjectName("Adaptors:type=SNMP,port=" + port);
        adaptor = new SnmpAdaptor(Integer.valueOf(port), server);
        server.registerMBean(adaptor, adaptorName);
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
        return send(PDU.GET, community, oids);
    }

    private static PDU send(int type, String community, Object... vbs) throws Exception
    {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString(community));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(community.equals("public") ? 1500 : 400);
        target.setRetries(1);
        PDU pdu = new PDU();
        pdu.setType(type);
        for (Object vb : vbs) pdu.add(vb instanceof VariableBinding ? (VariableBinding) vb : new VariableBinding(new OID((String) vb)));
        ResponseEvent event = snmp.send(pdu, target);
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

    @Test
    void setChangesTheAttributeAndGetNextWalksTheMappedObjects() throws Exception
    {
        VariableBinding hall = new VariableBinding(new OID("1.3.6.1.4.1.99999.1.1.0"), new OctetString("hall 2"));
        assertNull(send(PDU.SET, "public", hall), "no write community by default");
        assertEquals("lab 4", resource.location);
        adaptor.setWriteCommunities(new String[] {"public"});
        PDU set = send(PDU.SET, "public", hall);
        assertEquals(PDU.noError, set.getErrorStatus(), set.toString());
        assertEquals("hall 2", resource.location);
        resource.location = "lab 4";
        PDU first = send(PDU.GETNEXT, "public", "1.3.6.1.4.1.99999.1");
        assertEquals(new OID("1.3.6.1.4.1.99999.1.1.0"), first.get(0).getOid());
        PDU second = send(PDU.GETNEXT, "public", "1.3.6.1.4.1.99999.1.1.0");
        assertEquals(new OID("1.3.6.1.4.1.99999.1.2.0"), second.get(0).getOid());
        assertEquals(12, second.get(0).getVariable().toInt());
    }

    @Test
    void tableRowsAreServedInIndexOrder() throws Exception
    {
        PDU cell = get("public", "1.3.6.1.4.1.99999.2.1.2.7");
        assertEquals("store", cell.get(0).getVariable().toString(), cell.toString());
        PDU first = send(PDU.GETNEXT, "public", "1.3.6.1.4.1.99999.2.1.2");
        assertEquals(new OID("1.3.6.1.4.1.99999.2.1.2.3"), first.get(0).getOid());
        assertEquals("office", first.get(0).getVariable().toString());
    }
}
