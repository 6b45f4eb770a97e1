package com.adventnet.nms.util;

import java.net.InetAddress;

/**
 * An address (IPv4 or IPv6) with the questions discovery asks of it.
 */
public class InetAddressWrapper
{
    private InetAddress address;

    InetAddressWrapper(InetAddress address)
    {
        this.address = address;
    }

    public boolean isMulticastAddress()
    {
        return address.isMulticastAddress();
    }

    /** Whether it is a multicast address of link-local scope (ff02::/16, 224.0.0.0/24). */
    public boolean isMCLinkLocal()
    {
        return address.isMCLinkLocal();
    }

    public boolean isLinkLocalAddress()
    {
        return address.isLinkLocalAddress();
    }
}
