package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The generic server socket of the back end (port GENERIC_SOCKET_PORT, a free port when not set):
 * tools and generic clients connect here and talk the framed NmsPDU protocol of the main socket,
 * their GENERIC_ID requests going to a GenericSessionBE. Front ends learn the port with
 * GENERIC_SOCKET_PORT.
 */
public class GenericServerBE implements Runnable {
    private ServerSocket serverSocket;

    public GenericServerBE() {
        int port = 0;
        String param = NmsUtil.getParameter("GENERIC_SOCKET_PORT");
        if (param != null) {
            try {
                port = Integer.parseInt(param.trim());
            } catch (NumberFormatException e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid GENERIC_SOCKET_PORT ") + param, null);
            }
        }
        try {
            serverSocket = new ServerSocket(port);
            PureServerUtilsBE.genericServerSocketBE = this;
            Thread t = new Thread(this, "GenericServerBE");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not open the generic server socket on port ") + port, e);
        }
    }

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket sock = serverSocket.accept();
                MainSocketSessionBE session = new MainSocketSessionBE(sock);
                new GenericSessionBE(session);
                new Thread(session, "GenericSessionBE-" + sock.getInetAddress().getHostAddress()).start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error accepting generic connection "), e);
                }
            }
        }
    }
}
