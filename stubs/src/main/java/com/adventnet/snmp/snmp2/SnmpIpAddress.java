// Stand-in for the SNMP library's IpAddress value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Variable;

/** An IpAddress value (four octets). */
public class SnmpIpAddress extends SnmpVar {

    private byte[] address = new byte[4];

    public SnmpIpAddress() {
    }

    /** From a dotted address or a host name (looked up); IllegalArgumentException when it is none. */
    public SnmpIpAddress(String host) {
        try {
            byte[] b = InetAddress.getByName(host.trim()).getAddress();
            if (b.length != 4) {
                throw new IllegalArgumentException("Invalid IP address: " + host);
            }
            address = b;
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Invalid IP address: " + host);
        }
    }

    public SnmpIpAddress(byte[] b) {
        if (b != null && b.length == 4) {
            address = b.clone();
        }
    }

    public SnmpIpAddress(InetAddress a) {
        this(a.getAddress());
    }

    public byte getType() {
        return SnmpAPI.IPADDRESS;
    }

    public Object getVarObject() {
        return toString();
    }

    public byte[] toBytes() {
        return address.clone();
    }

    public InetAddress toInetAddress() {
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public Variable toSnmp4j() {
        return new IpAddress(address);
    }

    public String toString() {
        return (address[0] & 0xff) + "." + (address[1] & 0xff) + "." + (address[2] & 0xff) + "." + (address[3] & 0xff);
    }
}
