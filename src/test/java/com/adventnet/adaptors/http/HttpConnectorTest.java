package com.adventnet.adaptors.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpConnectorTest
{
    public interface GaugeMBean
    {
        int getValue();
        void setValue(int value);
    }

    public static class Gauge implements GaugeMBean
    {
        int value = 4;
        public int getValue() { return value; }
        public void setValue(int value) { this.value = value; }
    }

    static MBeanServer server;
    static ObjectName connector;
    static int port;
    static final ObjectName GAUGE = name("Test:type=Gauge");

    static ObjectName name(String s)
    {
        try { return new ObjectName(s); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    @BeforeAll
    static void start() throws Exception
    {
        server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(new Gauge(), GAUGE);
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        connector = new ObjectName("Adaptors:type=HTTP,port=" + port);
        server.registerMBean(new HttpConnector(port, server), connector);
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.unregisterMBean(connector);
    }

    private static Object call(Object... request) throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body))
        {
            for (Object o : request) out.writeObject(o);
        }
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        con.setDoOutput(true);
        con.setConnectTimeout(3000);
        con.setReadTimeout(3000);
        con.getOutputStream().write(body.toByteArray());
        assertEquals(200, con.getResponseCode());
        try (ObjectInputStream in = new ObjectInputStream(con.getInputStream()))
        {
            return in.readObject();
        }
    }

    @Test
    void serializedCallsPostedToTheConnectorReachTheMBeanServer() throws Exception
    {
        assertEquals(4, call("getAttribute", GAUGE, "Value"));
        call("setAttribute", GAUGE, new Attribute("Value", 11));
        assertEquals(11, call("getAttribute", GAUGE, "Value"));
        assertTrue(call("getAttribute", name("Test:type=None"), "Value") instanceof InstanceNotFoundException);
    }

    @Test
    void aRequestCarryingAClassNoClientSendsIsNotRead() throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body))
        {
            out.writeObject("setAttribute");
            out.writeObject(GAUGE);
            out.writeObject(new Attribute("Value", new File("11")));
        }
        assertThrows(InvalidClassException.class, () -> new HttpRequestHandlerImpl(server).handle(body.toByteArray()));
    }
}
