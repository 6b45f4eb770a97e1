package com.adventnet.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Tells whether a TCP port on a host has nothing listening on it. */
public class PortChecker {
    public boolean isPortFree(String host, int port) {
        Socket sock = new Socket();
        try {
            sock.connect(new InetSocketAddress(host, port), 2000);
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
            }
        }
    }
}
