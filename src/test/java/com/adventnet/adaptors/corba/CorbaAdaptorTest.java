package com.adventnet.adaptors.corba;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.adaptors.clients.corba.CorbaClient;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import testsupport.TableAuthoriser;

class CorbaAdaptorTest
{
    public interface DoorMBean
    {
        String getState();
    }

    public static class Door implements DoorMBean
    {
        public String getState() { return "open"; }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void clientGetsAnAttributeThroughTheAdaptorsNamingService() throws Exception
    {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(new Door(), new ObjectName("Test:type=Door"));
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        CorbaAdaptor adaptor = new CorbaAdaptor(port, server);
        server.registerMBean(adaptor, new ObjectName("Adaptors:type=CORBA"));
        try
        {
            CorbaClient client = new CorbaClient();
            client.connect("127.0.0.1", port, null);
            assertEquals("open", client.getAttribute(new ObjectName("Test:type=Door"), "State"));
        }
        finally
        {
            adaptor.stopService();
        }
    }

    @Test
    void argumentsAClientSendsAreReadAndOtherClassesAreNot()
    {
        Object[] params = { new Attribute("State", "shut"), new String[] { "State" }, Integer.valueOf(2) };
        assertArrayEquals(params, (Object[]) RemoteMBeanServerImpl.deSerialize(RemoteMBeanServerImpl.serialize(params)));
        assertNull(RemoteMBeanServerImpl.deSerialize(RemoteMBeanServerImpl.serialize(new File("Door"))));
    }

    @Test
    void aNotificationIsDeliveredAndOneCarryingAnotherClassIsNot() throws Exception
    {
        List<Notification> got = new ArrayList<>();
        NotificationListenerImpl servant = new NotificationListenerImpl((n, handback) -> got.add(n));
        Notification door = new Notification("door.shut", "Test:type=Door", 1);
        servant.handleNotification(MyNotificationListener.serialize(door), MyNotificationListener.serialize(10));
        Notification file = new Notification("door.file", "Test:type=Door", 2);
        file.setUserData(new File("Door"));
        servant.handleNotification(MyNotificationListener.serialize(file), MyNotificationListener.serialize(10));
        assertEquals(1, got.size());
        assertEquals("door.shut", got.get(0).getType());
    }

    @Test
    void aTableShowsOnlyTheAttributesTheUserMayRead() throws Exception
    {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName table = TableAuthoriser.registerTable(server);
        RemoteMBeanServerImpl corba = new RemoteMBeanServerImpl(server);
        corba.enableAuthorisation(true);
        MBeanAttributeInfo[] attrs = ((MBeanInfo) RemoteMBeanServerImpl.deSerialize(corba.getMBeanInfo(RemoteMBeanServerImpl.serialize(table)))).getAttributes();
        assertEquals(1, attrs.length);
        assertEquals("Rows", attrs[0].getName());
    }
}
