package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Whether a host answers (an ICMP echo, through the system's ping command when the server is
 * set to NATIVE_PING), and the interfaces and route next hops of this machine.
 */
public class Ping
{
    /** Seconds to wait for each answer. */
    private static int pingTimeout = 1;

    public static void setPingTimeout(int seconds)
    {
        if(seconds > 0) pingTimeout = seconds;
    }

    /** Whether the host answers within the retries (tries = retries + 1). */
    public static boolean ping(String host, int retries)
    {
        return ping(host, retries, pingTimeout);
    }

    /** The host is hostName, with pingRetries and pingTimeout (seconds) when given. */
    public static boolean ping(Properties props)
    {
        int retries = parse(props.getProperty("pingRetries"), 0);
        int timeout = parse(props.getProperty("pingTimeout"), pingTimeout);
        return ping(props.getProperty("hostName"), retries, timeout);
    }

    private static int parse(String s, int defaultValue)
    {
        try
        {
            return (s == null) ? defaultValue : Integer.parseInt(s.trim());
        }
        catch(NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static boolean ping(String host, int retries, int timeout)
    {
        if(host == null) return false;
        for(int i = 0; i <= Math.max(0, retries); i++)
        {
            try
            {
                if(NmsUtil.nativePing ? nativePing(host, timeout) : InetAddress.getByName(host).isReachable(Math.max(1, timeout) * 1000))
                {
                    return true;
                }
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }

    private static boolean nativePing(String host, int timeout) throws Exception
    {
        boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
        String[] cmd = windows ? new String[] {"ping", "-n", "1", "-w", String.valueOf(timeout * 1000), host} : new String[] {"ping", "-c", "1", "-W", String.valueOf(Math.max(1, timeout)), host}; //No I18N
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        java.io.InputStream in = p.getInputStream();
        byte[] buf = new byte[512];
        while(in.read(buf) != -1)
        {
        }
        in.close();
        p.getErrorStream().close();
        return p.waitFor() == 0;
    }

    /**
     * The IPv4 addresses of this machine: each address to the name of its interface, and
     * "NetMask:" + address to its mask.
     */
    public static Hashtable getInterfaces()
    {
        Hashtable result = new Hashtable();
        try
        {
            for(Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                for(java.util.Iterator it = ni.getInterfaceAddresses().iterator(); it.hasNext();)
                {
                    InterfaceAddress ia = (InterfaceAddress) it.next();
                    if(!(ia.getAddress() instanceof Inet4Address)) continue;
                    String addr = ia.getAddress().getHostAddress();
                    result.put(addr, ni.getName());
                    result.put("NetMask:" + addr, mask(ia.getNetworkPrefixLength())); //No I18N
                }
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unable to read the interfaces of this machine "), e);
        }
        return result;
    }

    private static String mask(int prefix)
    {
        long m = (prefix <= 0) ? 0 : (0xffffffffL << (32 - Math.min(prefix, 32))) & 0xffffffffL;
        return WatchUtil.convertAddr(m);
    }

    /** The gateways of this machine's route table (from /proc/net/route): destination to next hop. */
    public static Hashtable getRTAddrs()
    {
        Hashtable result = new Hashtable();
        File routes = new File("/proc/net/route"); //No I18N
        if(!routes.exists()) return result;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(routes));
            reader.readLine();
            String line;
            while((line = reader.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line);
                if(st.countTokens() < 3) continue;
                st.nextToken();
                String destination = hexToAddr(st.nextToken());
                String gateway = hexToAddr(st.nextToken());
                if(gateway != null && !gateway.equals("0.0.0.0")) result.put(destination, gateway);
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unable to read the route table of this machine "), e);
        }
        finally
        {
            try
            {
                if(reader != null) reader.close();
            }
            catch(Exception ignore)
            {
            }
        }
        return result;
    }

    /** An address written as the kernel writes it (8 hex digits, low byte first). */
    private static String hexToAddr(String hex)
    {
        try
        {
            long v = Long.parseLong(hex, 16);
            return (v & 0xff) + "." + ((v >> 8) & 0xff) + "." + ((v >> 16) & 0xff) + "." + ((v >> 24) & 0xff);
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }
}
