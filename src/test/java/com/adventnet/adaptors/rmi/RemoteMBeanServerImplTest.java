package com.adventnet.adaptors.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.agent.security.AuthenticationException;
import com.adventnet.agent.security.UserContext;
import com.adventnet.services.authentication.AuthInfoReaderWriter;
import com.adventnet.services.authentication.AuthenticationService;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testsupport.TableAuthoriser;

class RemoteMBeanServerImplTest
{
    public interface LevelMBean
    {
        int getLevel();
        void setLevel(int level);
        String describe(String prefix);
    }

    public static class Level extends NotificationBroadcasterSupport implements LevelMBean
    {
        int level = 3;
        long seq;
        public int getLevel() { return level; }
        public void setLevel(int level)
        {
            int old = this.level;
            this.level = level;
            sendNotification(new AttributeChangeNotification(this, ++seq, 0L, "level", "Level", "int", old, level));
        }
        public String describe(String prefix) { return prefix + level; }
    }

    static Registry registry;
    static RemoteMBeanServerImpl impl;
    static File authFile;
    static RemoteMBeanServer remote;
    static final ObjectName NAME = name("Test:type=Level");

    static ObjectName name(String s)
    {
        try { return new ObjectName(s); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    @BeforeAll
    static void serve() throws Exception
    {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(new Level(), NAME);
        authFile = File.createTempFile("AuthInfo", ".xml");
        HashMap rmiUsers = new HashMap();
        rmiUsers.put("ops", "secret");
        AuthInfoReaderWriter.writeAuthFile(authFile.getPath(), AuthInfoReaderWriter.getAuthList(rmiUsers, null));
        server.registerMBean(new AuthenticationService(authFile.getPath()), new ObjectName(AuthenticationService.objectName));

        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        registry = LocateRegistry.createRegistry(port);
        impl = new RemoteMBeanServerImpl(server);
        registry.rebind("RMIAdaptor", UnicastRemoteObject.exportObject(impl, 0));
        remote = (RemoteMBeanServer) Naming.lookup("//127.0.0.1:" + port + "/RMIAdaptor");
    }

    @AfterAll
    static void stop() throws Exception
    {
        UnicastRemoteObject.unexportObject(impl, true);
        UnicastRemoteObject.unexportObject(registry, true);
        authFile.delete();
    }

    static class Listener implements RemoteNotificationListener
    {
        final BlockingQueue<Notification> got = new ArrayBlockingQueue<>(10);
        public void handleNotification(Notification n, Object handback) { got.add(n); }
    }

    @Test
    void clientReadsSetsInvokesAndHearsNotificationsOverRmi() throws Exception
    {
        Listener listener = new Listener();
        RemoteNotificationListener stub = (RemoteNotificationListener) UnicastRemoteObject.exportObject(listener, 0);
        try
        {
            remote.addRemoteNotificationListener(NAME, stub, null, "hb");
            assertEquals(3, remote.getAttribute(NAME, "Level"));
            remote.setAttribute(NAME, new Attribute("Level", 9));
            assertEquals(9, remote.getAttribute(NAME, "Level"));
            assertEquals("level 9", remote.invoke(NAME, "describe", new Object[] {"level "}, new String[] {"java.lang.String"}));
            Notification n = listener.got.poll(5, TimeUnit.SECONDS);
            assertEquals(9, ((AttributeChangeNotification) n).getNewValue());
            remote.removeRemoteNotificationListener(NAME, stub);
        }
        finally
        {
            UnicastRemoteObject.unexportObject(listener, true);
        }
    }

    @Test
    void onlyUsersOfTheAuthFileWithTheirPasswordAreAuthenticated() throws Exception
    {
        remote.authenticate(new UserContext("ops", "secret"));
        assertThrows(AuthenticationException.class, () -> remote.authenticate(new UserContext("ops", "guess")));
        assertThrows(AuthenticationException.class, () -> remote.authenticate(new UserContext("nobody", "secret")));
    }

    @Test
    void aTableShowsOnlyTheAttributesTheUserMayRead() throws Exception
    {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName table = TableAuthoriser.registerTable(server);
        RemoteMBeanServerImpl rmi = new RemoteMBeanServerImpl(server);
        rmi.enableAuthorisation(true);
        MBeanAttributeInfo[] attrs = rmi.getMBeanInfo(table).getAttributes();
        assertEquals(1, attrs.length);
        assertEquals("Rows", attrs[0].getName());
    }
}
