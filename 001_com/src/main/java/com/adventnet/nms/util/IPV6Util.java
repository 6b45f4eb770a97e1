package com.adventnet.nms.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * IPv6 helpers of discovery: addresses, and the network interfaces of this machine (which an
 * IPv6 link-local or multicast ping must name).
 */
public class IPV6Util
{
    public static InetAddressWrapper getByName(String address) throws UnknownHostException
    {
        return new InetAddressWrapper(InetAddress.getByName(address));
    }

    /** The names of the interfaces of this machine that are up. */
    public static Vector getNetworkInterfaceNames()
    {
        Vector names = new Vector();
        try
        {
            for(Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                if(ni.isUp()) names.addElement(ni.getName());
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unable to read the interfaces of this machine "), e);
        }
        return names;
    }
}
