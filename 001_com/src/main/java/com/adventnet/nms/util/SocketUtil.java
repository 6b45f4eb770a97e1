package com.adventnet.nms.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Opens the sockets of the server, and tells the address it is to be reached at.
 */
public class SocketUtil
{
    /**
     * The host the server is to be reached at when one is set (java.rmi.server.hostname), else
     * null.
     */
    public static String getServerHost()
    {
        String host = System.getProperty("java.rmi.server.hostname"); //No I18N
        return (host == null || host.trim().length() == 0) ? null : host.trim();
    }

    public static Socket createTCPSocket(String host, int port) throws IOException
    {
        return new Socket(host, port);
    }

    /** A datagram socket on any free port. */
    public static DatagramSocket createDatagramSocket() throws SocketException
    {
        return new DatagramSocket();
    }

    public static DatagramSocket createDatagramSocket(int port) throws SocketException
    {
        return new DatagramSocket(port);
    }
}
