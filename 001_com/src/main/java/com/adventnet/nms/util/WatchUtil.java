package com.adventnet.nms.util;

import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Address helpers of discovery and the topology: IPv4 addresses as byte arrays and longs,
 * networks and masks, names and addresses, MAC and IPv6 addresses. Nothing here looks a
 * name up unless its name says so (getDNSName, getIP).
 */
public class WatchUtil
{
    /**
     * The bytes of a numeric address: 4 for IPv4 ("a.b.c.d"), 16 for IPv6; null when the
     * text is not a numeric address.
     */
    public static byte[] getAddrArray(String addr)
    {
        if(addr == null) return null;
        addr = addr.trim();
        if(addr.indexOf(':') != -1)
        {
            try
            {
                return InetAddress.getByName(addr).getAddress();
            }
            catch(Exception e)
            {
                return null;
            }
        }
        StringTokenizer st = new StringTokenizer(addr, ".");
        if(st.countTokens() != 4) return null;
        byte[] bytes = new byte[4];
        try
        {
            for(int i = 0; i < 4; i++)
            {
                int b = Integer.parseInt(st.nextToken());
                if(b < 0 || b > 255) return null;
                bytes[i] = (byte) b;
            }
        }
        catch(NumberFormatException e)
        {
            return null;
        }
        return bytes;
    }

    /** The IPv4 address as a number (a.b.c.d is a*2^24 + ...); -1 when it is not one. */
    public static long getAddrLong(String addr)
    {
        byte[] b = getAddrArray(addr);
        if(b == null || b.length != 4) return -1;
        long value = 0;
        for(int i = 0; i < 4; i++)
        {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    /** The dotted form of an IPv4 address given as a number. */
    public static String convertAddr(long addr)
    {
        return ((addr >> 24) & 0xff) + "." + ((addr >> 16) & 0xff) + "." + ((addr >> 8) & 0xff) + "." + (addr & 0xff);
    }

    /** The network address of the address under the mask; null when either is not an address. */
    public static String getNetAddr(String addr, String mask)
    {
        byte[] a = getAddrArray(addr);
        byte[] m = getAddrArray(mask);
        if(a == null || m == null || a.length != m.length) return null;
        byte[] net = new byte[a.length];
        for(int i = 0; i < a.length; i++)
        {
            net[i] = (byte) (a[i] & m[i]);
        }
        try
        {
            return InetAddress.getByAddress(net).getHostAddress();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /** Whether the address lies in the network of the given address and mask. */
    public static boolean inNet(String addr, String net, String mask)
    {
        String n1 = getNetAddr(addr, mask);
        String n2 = getNetAddr(net, mask);
        return n1 != null && n1.equals(n2);
    }

    /** The name the address resolves to, or the address itself when it has none. */
    public static String getDNSName(String addr)
    {
        if(addr == null) return null;
        try
        {
            return InetAddress.getByName(addr).getHostName();
        }
        catch(Exception e)
        {
            return addr;
        }
    }

    /** The address of the name, or null when it cannot be resolved. */
    public static String getIP(String name)
    {
        if(name == null) return null;
        try
        {
            return InetAddress.getByName(name.trim()).getHostAddress();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /** Whether two MAC addresses are the same, whatever their separators, case and leading zeros. */
    public static boolean compareMACAddrs(String mac1, String mac2)
    {
        if(mac1 == null || mac2 == null) return false;
        String n1 = normalizeMAC(mac1);
        String n2 = normalizeMAC(mac2);
        return n1 != null && n1.equals(n2);
    }

    private static String normalizeMAC(String mac)
    {
        StringTokenizer st = new StringTokenizer(mac.trim(), ":-. ");
        StringBuffer buf = new StringBuffer();
        try
        {
            while(st.hasMoreTokens())
            {
                int b = Integer.parseInt(st.nextToken(), 16);
                if(buf.length() > 0) buf.append(':');
                buf.append(Integer.toHexString(b));
            }
        }
        catch(NumberFormatException e)
        {
            return null;
        }
        return buf.toString();
    }

    /** Whether two IPv6 addresses are the same address, however each is written. */
    public static boolean compareIPV6Addrs(String addr1, String addr2)
    {
        byte[] a = getAddrArray(addr1);
        byte[] b = getAddrArray(addr2);
        return a != null && b != null && java.util.Arrays.equals(a, b);
    }

    /**
     * The MAC address an IPv6 address was formed from (modified EUI-64: ff:fe in the middle
     * of the interface identifier, universal/local bit flipped), or null when it was not.
     */
    public static String getMACAddrFromIPV6Addr(String addr)
    {
        byte[] a = getAddrArray(addr);
        if(a == null || a.length != 16) return null;
        if((a[11] & 0xff) != 0xff || (a[12] & 0xff) != 0xfe) return null;
        int[] mac = {(a[8] & 0xff) ^ 0x02, a[9] & 0xff, a[10] & 0xff, a[13] & 0xff, a[14] & 0xff, a[15] & 0xff};
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < mac.length; i++)
        {
            if(i > 0) buf.append(':');
            if(mac[i] < 16) buf.append('0');
            buf.append(Integer.toHexString(mac[i]));
        }
        return buf.toString();
    }

    /**
     * The network (prefix) address and the mask of an IPv6 address with the given prefix
     * length; null when the address is not an IPv6 address.
     */
    public static String[] getNetAndMaskFromIPV6Addr(String addr, int prefixLength)
    {
        byte[] a = getAddrArray(addr);
        if(a == null || a.length != 16 || prefixLength < 0 || prefixLength > 128) return null;
        byte[] mask = new byte[16];
        for(int i = 0; i < 16; i++)
        {
            int bits = Math.max(0, Math.min(8, prefixLength - i * 8));
            mask[i] = (byte) ((0xff << (8 - bits)) & 0xff);
            a[i] = (byte) (a[i] & mask[i]);
        }
        try
        {
            return new String[] {InetAddress.getByAddress(a).getHostAddress(), InetAddress.getByAddress(mask).getHostAddress()};
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
