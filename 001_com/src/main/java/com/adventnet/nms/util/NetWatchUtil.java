package com.adventnet.nms.util;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Address helpers of discovery that know domains: where networks of the same address are
 * kept apart by a domain (a region of a remote probe, say), the name of a topology object is
 * its address or name followed by "@" and the domain. An object without a domain keeps its
 * plain name.
 */
public class NetWatchUtil
{
    static final String DOMAIN_SEPARATOR = "@";

    private static String defaultDomainName = null;

    private static Boolean domainNameColumnExists = null;

    /** The domain of the objects this server discovers (set by a remote probe). */
    public static void setDefaultDomainName(String domain)
    {
        defaultDomainName = domain;
    }

    /** The name of an object of the domain: name@domain, or the name for no domain. */
    public static String getRealName(String name, String domain)
    {
        if(name == null || domain == null || domain.trim().length() == 0) return name;
        if(name.endsWith(DOMAIN_SEPARATOR + domain)) return name;
        return name + DOMAIN_SEPARATOR + domain;
    }

    /** The name without the domain part getRealName added. */
    public static String truncateDomainName(String name, String domain)
    {
        if(name == null) return null;
        if(domain != null && domain.length() > 0 && name.endsWith(DOMAIN_SEPARATOR + domain))
        {
            return name.substring(0, name.length() - domain.length() - DOMAIN_SEPARATOR.length());
        }
        return name;
    }

    /** The domain part of a name, or the default domain when it has none. */
    public static String getDomainName(String name)
    {
        if(name != null)
        {
            int index = name.lastIndexOf(DOMAIN_SEPARATOR);
            if(index != -1 && index < name.length() - 1) return name.substring(index + 1);
        }
        return defaultDomainName;
    }

    /** The domain that networks discovered here belong to. */
    public static String getDomainNameFromNetwork(String addr, String netmask)
    {
        return defaultDomainName;
    }

    /** The name of the network of the address and mask, in the domain. */
    public static String getNetAddr(String addr, String netmask, String domain)
    {
        String net = WatchUtil.getNetAddr(truncateDomainName(addr, domain), netmask);
        return getRealName(net, domain);
    }

    /** Whether the object (name or address, in the domain) lies in the network. */
    public static boolean inNet(String name, Object net, String netmask, String domain)
    {
        if(name == null || net == null) return false;
        String ip = getIP(name, domain);
        if(ip == null) return false;
        return WatchUtil.inNet(ip, truncateDomainName(net.toString(), domain), netmask);
    }

    /** The address of the object (name or address, in the domain). */
    public static String getIP(Object name, Object domain)
    {
        if(name == null) return null;
        String d = (domain == null) ? null : domain.toString();
        return WatchUtil.getIP(truncateDomainName(name.toString(), d));
    }

    /** The name the address resolves to, in the domain. */
    public static String getDNSName(String addr, String netmask, String domain)
    {
        String dns = WatchUtil.getDNSName(truncateDomainName(addr, domain));
        return getRealName(dns, domain);
    }

    /** Whether the TopoObject table of the database has a domainName column. */
    public static synchronized boolean isDomainNameColumnExist()
    {
        if(domainNameColumnExists != null) return domainNameColumnExists.booleanValue();
        boolean exists = false;
        if(NmsUtil.relapi != null)
        {
            ResultSet rs = null;
            try
            {
                Connection con = NmsUtil.relapi.getConnection();
                rs = con.getMetaData().getColumns(null, null, "TopoObject", null); //No I18N
                while(rs.next())
                {
                    if("domainName".equalsIgnoreCase(rs.getString("COLUMN_NAME"))) exists = true; //No I18N
                }
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to read the columns of TopoObject "), e);
            }
            finally
            {
                try
                {
                    if(rs != null) rs.close();
                }
                catch(Exception ignore)
                {
                }
            }
        }
        domainNameColumnExists = Boolean.valueOf(exists);
        return exists;
    }
}
