package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The back end server socket: every front end (or stand alone tool) connection gets a
 * MainSocketSessionBE, and each module registered here opens its session on it when the front
 * end is ready.
 */
public class MainSocketServerBE extends Thread {
    private static int sequenceId = 0;

    private ServerSocket serverSocket;
    private Vector serverConnections = new Vector();
    private boolean running = true;

    /** Opens the socket; start() then accepts the connections. */
    public MainSocketServerBE(int port) throws IOException {
        super("MainSocketServerBE");
        setDaemon(true);
        serverSocket = new ServerSocket(port);
    }

    /** A new number for every session, so keys of different front ends never clash. */
    public static synchronized int getSequenceId() {
        return ++sequenceId;
    }

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    /** A module registered after the front end in this JVM (NmsMainFE.callMain) opens its session on it at once. */
    public void registerForResponses(SocketServerConnectionBE connection) {
        if (!serverConnections.contains(connection)) {
            serverConnections.addElement(connection);
            if (PureServerUtilsBE.specialSessionBE != null) {
                try {
                    connection.init(PureServerUtilsBE.specialSessionBE);
                } catch (Exception ex) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating session for ") + connection, ex);
                }
            }
        }
    }

    /** Gives the session of a front end that said READY to every registered module. */
    public void createSessions(MainSocketSessionBE session) {
        for (Enumeration e = serverConnections.elements(); e.hasMoreElements();) {
            SocketServerConnectionBE connection = (SocketServerConnectionBE) e.nextElement();
            try {
                connection.init(session);
            } catch (Exception ex) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating session for ") + connection, ex);
            }
        }
    }

    public void run() {
        while (running) {
            try {
                Socket sock = serverSocket.accept();
                MainSocketSessionBE session = new MainSocketSessionBE(sock);
                Thread t = new Thread(session, "MainSocketSessionBE-" + sock.getInetAddress().getHostAddress());
                t.start();
            } catch (IOException e) {
                if (running) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error accepting front end connection "), e);
                }
            }
        }
    }

    /** Stops accepting connections and tells every registered module. */
    public void shutDown() {
        running = false;
        for (Enumeration e = serverConnections.elements(); e.hasMoreElements();) {
            ((SocketServerConnectionBE) e.nextElement()).shutDown();
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error closing server socket "), e);
        }
    }
}
