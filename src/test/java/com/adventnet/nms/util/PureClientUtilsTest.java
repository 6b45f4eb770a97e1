package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.client.GenericSocketClient;
import com.adventnet.nms.startclient.MainSocketClient;
import com.adventnet.nms.startclient.MyAppletContext;
import com.adventnet.nms.startclient.MyAppletStub;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.sun.net.httpserver.HttpServer;

/**
 * The Java client loses its front end (no failover listener registered) and switches to a backup
 * front end of its list: a web server that hands out the applet parameters, and the main and
 * generic client sockets.
 */
class PureClientUtilsTest
{
    private HttpServer web;
    private ServerSocket main;
    private ServerSocket generic;

    @BeforeEach
    void startBackup() throws Exception
    {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", x -> {
            byte[] body = "OK\n".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        web.start();
        main = new ServerSocket(0);
        generic = new ServerSocket(0);
        for (ServerSocket s : new ServerSocket[] {main, generic}) {
            new Thread(() -> {
                try {
                    while (true) s.accept();
                } catch (Exception e) {
                    // closed
                }
            }).start();
        }
    }

    @AfterEach
    void stopBackup() throws Exception
    {
        web.stop(0);
        main.close();
        generic.close();
    }

    private static Properties fe(String clientServer, int webPort, String type)
    {
        Properties fe = new Properties();
        fe.setProperty("HOSTNAME", "127.0.0.1");
        fe.setProperty("WEBSERVER_PORT", String.valueOf(webPort));
        fe.setProperty("CLIENT_SERVER", clientServer);
        if (type != null) fe.setProperty("FE_SERVER_TYPE", type);
        return fe;
    }

    /** The client on its front end (port 1 of the web server, its client port closed) fails over. */
    private boolean failOver(Properties... feList) throws Exception
    {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        Properties params = new Properties();
        params.setProperty("CLIENT_SERVER", "TCP");
        params.setProperty("NMS_FE_SECONDARY_PORT", String.valueOf(closed));
        params.setProperty("GENERIC_SOCKET_PORT", String.valueOf(generic.getLocalPort()));
        NmsMainApplet applet = new NmsMainApplet();
        applet.setStub(new MyAppletStub("127.0.0.1", 1, new MyAppletContext(params)));
        NmsClientUtil.applet = applet;
        PureClientUtils.commonSocket = new MainSocketClient(applet, null);
        PureClientUtils.genericSocket = new GenericSocketClient(applet);
        PureClientUtils.feList = new Vector();
        for (Properties fe : feList) PureClientUtils.feList.addElement(fe);
        return PureClientUtils.reEstablishConnection(PureClientUtils.MAIN_SOCKET);
    }

    private Properties backup(String clientServer)
    {
        Properties fe = fe(clientServer, web.getAddress().getPort(), "PRIMARY");
        fe.setProperty("NMS_FE_SECONDARY_PORT", String.valueOf(main.getLocalPort()));
        return fe;
    }

    /** No failover listener yet; a STANDBY entry last; two trailing entries of another client server. */
    @Test
    void switchesToBackupFrontEnd() throws Exception
    {
        assertTrue(failOver(fe("TCP", 1, null), backup("TCP")));
        assertTrue(PureClientUtils.commonSocket.isConnected() && PureClientUtils.genericSocket.isConnected());
        assertTrue(failOver(fe("TCP", 1, null), backup("RMI"), fe("TCP", 2, "STANDBY")));
        assertTrue(failOver(fe("TCP", 1, null), backup("RMI"), fe("RMI", 2, null)));
    }
}
