// Stand-in for the SNMP library's UDP transport options: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** UDP options: remote host and port, local port and addresses. */
public class UDPProtocolOptions extends ProtocolOptions {

    private String remoteHost;
    private int remotePort = SnmpAPI.SNMP_PORT;
    private int localPort = 0;
    private String[] localAddresses;
    private InetAddress remoteAddress;

    public UDPProtocolOptions() {
    }

    public UDPProtocolOptions(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public UDPProtocolOptions(String remoteHost, int remotePort) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    public UDPProtocolOptions(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
        remoteAddress = null;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String[] getLocalAddresses() {
        return localAddresses;
    }

    public void setLocalAddresses(String[] localAddresses) {
        this.localAddresses = localAddresses;
    }

    public InetAddress getRemoteAddress() {
        if (remoteAddress == null && remoteHost != null) {
            try {
                remoteAddress = InetAddress.getByName(remoteHost);
            } catch (UnknownHostException e) {
                return null;
            }
        }
        return remoteAddress;
    }

    public void setRemoteAddress(InetAddress a) {
        remoteAddress = a;
        remoteHost = a == null ? null : a.getHostAddress();
    }

    public String getSessionId() {
        return remoteHost + ":" + remotePort;
    }
}
