package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SNMP questions discovery asks an agent: whether it answers (nodeping, snmpping: its
 * system group), its interfaces with their addresses (ipAddrTable and ifTable), its ARP and
 * route tables, whether it forwards packets, and the same for IPv6 (IPV6-MIB).
 * nodeping remembers the agent (host, community, port) that the table questions then go to.
 */
public class SnmpPing
{
    /** The agent the table questions go to; nodeping sets them. */
    public String host = null;
    public String community = "public";
    public String port = "161";

    private static final String SYSTEM = ".1.3.6.1.2.1.1";
    private static final String IP_FORWARDING = ".1.3.6.1.2.1.4.1.0";
    private static final String IP_ADDR_TABLE = ".1.3.6.1.2.1.4.20.1";
    private static final String IF_ENTRY = ".1.3.6.1.2.1.2.2.1";
    private static final String IP_ROUTE_NEXT_HOP = ".1.3.6.1.2.1.4.21.1.7";
    private static final String IP_NET_TO_MEDIA_PHYS = ".1.3.6.1.2.1.4.22.1.2";
    private static final String IPV6_MIB = ".1.3.6.1.2.1.55";
    private static final String IPV6_FORWARDING = ".1.3.6.1.2.1.55.1.1.0";
    private static final String IPV6_ADDR_PFX_LENGTH = ".1.3.6.1.2.1.55.1.8.1.2";
    private static final String IPV6_ROUTE_NEXT_HOP = ".1.3.6.1.2.1.55.1.11.1.5";
    private static final String IPV6_NET_TO_MEDIA_PHYS = ".1.3.6.1.2.1.55.1.12.1.2";

    private static SnmpAPI api = null;
    private SnmpSession session = null;

    private int version = SnmpAPI.SNMP_VERSION_1;
    private String userName = null;
    private String contextName = null;
    private int retries = 0;
    private int timeout = 5;

    public SnmpPing()
    {
    }

    /** "v1", "v2" (v2c) or "v3". */
    public void setVersion(String v)
    {
        if("v3".equalsIgnoreCase(v)) version = SnmpAPI.SNMP_VERSION_3;
        else if("v2".equalsIgnoreCase(v) || "v2c".equalsIgnoreCase(v)) version = SnmpAPI.SNMP_VERSION_2C;
        else version = SnmpAPI.SNMP_VERSION_1;
    }

    /** The SNMPv3 user (of the USM table) and context of the v3 questions. */
    public void setUserName(String user, String context)
    {
        userName = user;
        contextName = context;
    }

    private synchronized SnmpSession session() throws SnmpException
    {
        if(api == null) api = new SnmpAPI();
        if(session == null)
        {
            session = new SnmpSession(api);
            session.open();
        }
        return session;
    }

    /** Closes the session of this object. */
    public synchronized void cleanUp()
    {
        if(session != null)
        {
            session.close();
            session = null;
        }
    }

    // ------------------------------------------------------------------ requests

    private SnmpPDU newPDU(String agent, int agentPort, String comm, int ver, int timeoutSec, int retry)
    {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setRemoteHost(agent);
        pdu.setRemotePort((agentPort > 0) ? agentPort : SnmpAPI.SNMP_PORT);
        pdu.setCommunity(comm);
        pdu.setVersion(ver);
        pdu.setTimeout(Math.max(1, timeoutSec) * 1000);
        pdu.setRetries(Math.max(0, retry));
        if(ver == SnmpAPI.SNMP_VERSION_3)
        {
            if(userName != null) pdu.setUserName(userName.getBytes());
            if(contextName != null) pdu.setContextName(contextName.getBytes());
        }
        return pdu;
    }

    /** The variables of a GET, or null when the agent did not answer or answered an error. */
    private SnmpVar[] get(String agent, int agentPort, String comm, int ver, int timeoutSec, int retry, String[] oids)
    {
        try
        {
            SnmpPDU pdu = newPDU(agent, agentPort, comm, ver, timeoutSec, retry);
            pdu.setCommand(SnmpAPI.GET_REQ_MSG);
            for(int i = 0; i < oids.length; i++) pdu.addNull(new SnmpOID(oids[i]));
            SnmpPDU response = session().syncSend(pdu);
            if(response == null || response.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR) return null;
            SnmpVar[] vars = new SnmpVar[oids.length];
            for(int i = 0; i < oids.length && i < response.getVariableBindings().size(); i++)
            {
                SnmpVar v = response.getVariable(i);
                vars[i] = isException(v) ? null : v;
            }
            return vars;
        }
        catch(SnmpException e)
        {
            return null;
        }
    }

    /**
     * The rows of a column (or subtree), instance suffix (e.g. "10.1.1.1") to value, walked
     * with GETNEXT; null when the agent did not answer at all.
     */
    private Hashtable walk(String agent, int agentPort, String comm, int ver, int timeoutSec, int retry, String column)
    {
        Hashtable rows = new Hashtable();
        SnmpOID root = new SnmpOID(column);
        SnmpOID current = root;
        try
        {
            for(int n = 0; n < 100000; n++)
            {
                SnmpPDU pdu = newPDU(agent, agentPort, comm, ver, timeoutSec, retry);
                pdu.setCommand(SnmpAPI.GETNEXT_REQ_MSG);
                pdu.addNull(current);
                SnmpPDU response = session().syncSend(pdu);
                if(response == null) return (n == 0) ? null : rows;
                if(response.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR || response.getVariableBindings().size() == 0) break;
                SnmpVarBind vb = response.getVariableBinding(0);
                SnmpOID oid = vb.getObjectID();
                if(oid == null || !oid.isUnder(root) || isException(vb.getVariable())) break;
                if(oid.compareTo(current) <= 0) break;
                String full = oid.toString();
                rows.put(full.substring(root.toString().length() + 1), vb.getVariable());
                current = oid;
            }
        }
        catch(SnmpException e)
        {
            return rows.isEmpty() ? null : rows;
        }
        return rows;
    }

    private static boolean isException(SnmpVar v)
    {
        if(v == null) return true;
        byte t = v.getType();
        return t == SnmpAPI.NOSUCHOBJECTEXP || t == SnmpAPI.NOSUCHINSTANCEEXP || t == SnmpAPI.ENDOFMIBVIEWEXP;
    }

    private static String text(SnmpVar v)
    {
        if(v == null) return null;
        if(v instanceof SnmpString && !((SnmpString) v).isPrintable()) return ((SnmpString) v).toByteString();
        return v.toString();
    }

    /** A physical address as "00:0a:95:9d:68:16" (null for an empty one). */
    private static String mac(SnmpVar v)
    {
        if(v == null) return null;
        byte[] b = v.toBytes();
        if(b == null || b.length == 0) return null;
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < b.length; i++)
        {
            if(i > 0) buf.append(':');
            String h = Integer.toHexString(b[i] & 0xff);
            if(h.length() < 2) buf.append('0');
            buf.append(h);
        }
        return buf.toString();
    }

    private int currentPort()
    {
        try
        {
            return Integer.parseInt(port.trim());
        }
        catch(Exception e)
        {
            return SnmpAPI.SNMP_PORT;
        }
    }

    // ------------------------------------------------------------------ system group

    /** Whether the agent answers (its sysObjectID) on the port (0: 161). */
    public boolean snmpping(String agent, String comm, int agentPort, int retry)
    {
        return get(agent, (agentPort > 0) ? agentPort : SnmpAPI.SNMP_PORT, comm, version, NmsUtil.SNMP_TIMEOUT, retry, new String[] {SYSTEM + ".2.0"}) != null;
    }

    /** The system group of the agent on the current port, null when it does not answer. */
    public Hashtable nodeping(String agent, String comm, int retry)
    {
        return nodeping(agent, comm, retry, NmsUtil.SNMP_TIMEOUT);
    }

    /**
     * The system group of the agent on the current port (sysDescr, sysObjectID, sysUpTime,
     * sysContact, sysName, sysLocation), null when it does not answer. The agent becomes the
     * one the table questions go to.
     */
    public Hashtable nodeping(String agent, String comm, int retry, int timeoutSec)
    {
        retries = retry;
        timeout = timeoutSec;
        SnmpVar[] vars = get(agent, currentPort(), comm, version, timeoutSec, retry, new String[] {SYSTEM + ".1.0", SYSTEM + ".2.0", SYSTEM + ".3.0", SYSTEM + ".4.0", SYSTEM + ".5.0", SYSTEM + ".6.0"});
        if(vars == null) return null;
        Hashtable result = new Hashtable();
        String[] names = {"sysDescr", "sysObjectID", "sysUpTime", "sysContact", "sysName", "sysLocation"}; //No I18N
        for(int i = 0; i < names.length; i++)
        {
            String value = text(vars[i]);
            if(value != null) result.put(names[i], value);
        }
        if(result.isEmpty()) return null;
        host = agent;
        community = comm;
        return result;
    }

    /**
     * As nodeping, trying the ports in turn until one answers; that port is given under
     * SNMP_PORT and becomes the current port.
     */
    public Hashtable nodeping(String agent, String comm, int retry, Vector ports, int timeoutSec)
    {
        if(ports == null || ports.size() == 0) return nodeping(agent, comm, retry, timeoutSec);
        for(int i = 0; i < ports.size(); i++)
        {
            String p = String.valueOf(ports.elementAt(i)).trim();
            String old = port;
            port = p;
            Hashtable result = nodeping(agent, comm, retry, timeoutSec);
            if(result != null)
            {
                result.put("SNMP_PORT", p); //No I18N
                return result;
            }
            port = old;
        }
        return null;
    }

    // ------------------------------------------------------------------ IPv4 tables

    /** The interfaces with addresses of the current agent (see getInterfaces with arguments). */
    public Hashtable getInterfaces()
    {
        return interfaces(host, currentPort(), community, version, timeout, retries);
    }

    /**
     * The interfaces of the agent that have an IPv4 address: ifIndex (with "_2", "_3" for more
     * addresses of one interface) to a Hashtable of IPAddr, NetMask, PhysAddr, Descr, Type,
     * Speed and AdminStatus; null when the agent does not answer.
     */
    public Hashtable getInterfaces(String agent, int agentPort, String comm, int timeoutSec, int retry, String ver)
    {
        return interfaces(agent, agentPort, comm, versionOf(ver), timeoutSec, retry);
    }

    private Hashtable interfaces(String agent, int agentPort, String comm, int ver, int timeoutSec, int retry)
    {
        if(agent == null) return null;
        Hashtable ifIndexes = walk(agent, agentPort, comm, ver, timeoutSec, retry, IP_ADDR_TABLE + ".2");
        if(ifIndexes == null) return null;
        Hashtable masks = walk(agent, agentPort, comm, ver, timeoutSec, retry, IP_ADDR_TABLE + ".3");
        Hashtable result = new Hashtable();
        for(Enumeration e = ifIndexes.keys(); e.hasMoreElements();)
        {
            String addr = (String) e.nextElement();
            String ifIndex = text((SnmpVar) ifIndexes.get(addr));
            Hashtable row = new Hashtable();
            row.put("IPAddr", addr); //No I18N
            SnmpVar mask = (masks == null) ? null : (SnmpVar) masks.get(addr);
            if(mask != null) row.put("NetMask", text(mask)); //No I18N
            if(ifIndex == null || ifIndex.equals("0"))
            {
                ifIndex = "-1";
            }
            else
            {
                SnmpVar[] vars = get(agent, agentPort, comm, ver, timeoutSec, retry, new String[] {IF_ENTRY + ".2." + ifIndex, IF_ENTRY + ".3." + ifIndex, IF_ENTRY + ".5." + ifIndex, IF_ENTRY + ".6." + ifIndex, IF_ENTRY + ".7." + ifIndex});
                if(vars != null)
                {
                    putIf(row, "Descr", text(vars[0])); //No I18N
                    putIf(row, "Type", ifType(text(vars[1]))); //No I18N
                    putIf(row, "Speed", text(vars[2])); //No I18N
                    putIf(row, "PhysAddr", mac(vars[3])); //No I18N
                    putIf(row, "AdminStatus", text(vars[4])); //No I18N
                }
            }
            String key = ifIndex;
            for(int n = 2; result.containsKey(key); n++) key = ifIndex + "_" + n;
            result.put(key, row);
        }
        return result;
    }

    private static void putIf(Hashtable row, String key, String value)
    {
        if(value != null) row.put(key, value);
    }

    /** The IANA name of an ifType number, or the number. */
    private static String ifType(String number)
    {
        if(number == null) return null;
        String[][] names = {{"1", "other"}, {"6", "ethernetCsmacd"}, {"23", "ppp"}, {"24", "softwareLoopback"}, {"53", "propVirtual"}, {"71", "ieee80211"}, {"131", "tunnel"}, {"135", "l2vlan"}, {"161", "ieee8023adLag"}}; //No I18N
        for(int i = 0; i < names.length; i++)
        {
            if(names[i][0].equals(number)) return names[i][1];
        }
        return number;
    }

    private static int versionOf(String v)
    {
        if("v3".equalsIgnoreCase(v)) return SnmpAPI.SNMP_VERSION_3;
        if("v2".equalsIgnoreCase(v) || "v2c".equalsIgnoreCase(v)) return SnmpAPI.SNMP_VERSION_2C;
        return SnmpAPI.SNMP_VERSION_1;
    }

    /** Whether the agent forwards IPv4 packets (ipForwarding is 1). */
    public boolean getIsRouter(String agent, int agentPort, String comm, int timeoutSec, int retry, String ver)
    {
        SnmpVar[] vars = get(agent, agentPort, comm, versionOf(ver), timeoutSec, retry, new String[] {IP_FORWARDING});
        return vars != null && "1".equals(text(vars[0]));
    }

    /** The ARP table of the current agent: IP address to physical address. */
    public Hashtable getARPAddrs()
    {
        if(host == null) return null;
        Hashtable rows = walk(host, currentPort(), community, version, timeout, retries, IP_NET_TO_MEDIA_PHYS);
        if(rows == null) return null;
        Hashtable result = new Hashtable();
        for(Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            String suffix = (String) e.nextElement();
            // the instance is ifIndex.a.b.c.d
            int dot = suffix.indexOf('.');
            if(dot == -1) continue;
            String addr = suffix.substring(dot + 1);
            String phys = mac((SnmpVar) rows.get(suffix));
            result.put(addr, (phys == null) ? "" : phys);
        }
        return result;
    }

    /** The next hops of the route table of the current agent (0.0.0.0 left out). */
    public Vector getRTAddrs()
    {
        if(host == null) return null;
        Hashtable rows = walk(host, currentPort(), community, version, timeout, retries, IP_ROUTE_NEXT_HOP);
        if(rows == null) return null;
        Vector hops = new Vector();
        for(Enumeration e = rows.elements(); e.hasMoreElements();)
        {
            String hop = text((SnmpVar) e.nextElement());
            if(hop != null && !hop.equals("0.0.0.0") && !hops.contains(hop)) hops.addElement(hop);
        }
        return hops;
    }

    /**
     * The physical address of the interface that has the address ifAddr on the agent; null
     * when it cannot be had.
     */
    public String getPhyAddress(String agent, String comm, int agentPort, String ifAddr)
    {
        SnmpVar[] vars = get(agent, agentPort, comm, version, NmsUtil.SNMP_TIMEOUT, retries, new String[] {IP_ADDR_TABLE + ".2." + ifAddr});
        if(vars == null || vars[0] == null) return null;
        String ifIndex = text(vars[0]);
        vars = get(agent, agentPort, comm, version, NmsUtil.SNMP_TIMEOUT, retries, new String[] {IF_ENTRY + ".6." + ifIndex});
        return (vars == null) ? null : mac(vars[0]);
    }

    // ------------------------------------------------------------------ IPv6 (IPV6-MIB)

    /** Whether the current agent has the IPV6-MIB. */
    public boolean getIsIPV6MIBSupported()
    {
        if(host == null) return false;
        try
        {
            SnmpPDU pdu = newPDU(host, currentPort(), community, version, timeout, retries);
            pdu.setCommand(SnmpAPI.GETNEXT_REQ_MSG);
            pdu.addNull(new SnmpOID(IPV6_MIB));
            SnmpPDU response = session().syncSend(pdu);
            if(response == null || response.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR) return false;
            SnmpVarBind vb = response.getVariableBinding(0);
            return vb.getObjectID() != null && vb.getObjectID().isUnder(new SnmpOID(IPV6_MIB)) && !isException(vb.getVariable());
        }
        catch(SnmpException e)
        {
            return false;
        }
    }

    /** Whether the current agent forwards IPv6 packets (ipv6Forwarding is 1). */
    public boolean getIsIPV6Router()
    {
        if(host == null) return false;
        SnmpVar[] vars = get(host, currentPort(), community, version, timeout, retries, new String[] {IPV6_FORWARDING});
        return vars != null && "1".equals(text(vars[0]));
    }

    /**
     * The IPv6 addresses of the current agent's interfaces: "ifIndex.address" to a Hashtable of
     * IPAddr, Prefix_Length and the interface's PhysAddr, Descr, Type, Speed, AdminStatus.
     */
    public Hashtable getIPV6Interfaces()
    {
        if(host == null) return null;
        Hashtable rows = walk(host, currentPort(), community, version, timeout, retries, IPV6_ADDR_PFX_LENGTH);
        if(rows == null) return null;
        Hashtable result = new Hashtable();
        for(Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            String suffix = (String) e.nextElement();
            int dot = suffix.indexOf('.');
            if(dot == -1) continue;
            String ifIndex = suffix.substring(0, dot);
            String addr = ipv6(suffix.substring(dot + 1));
            if(addr == null) continue;
            Hashtable row = new Hashtable();
            row.put("IPAddr", addr); //No I18N
            putIf(row, "Prefix_Length", text((SnmpVar) rows.get(suffix))); //No I18N
            SnmpVar[] vars = get(host, currentPort(), community, version, timeout, retries, new String[] {IF_ENTRY + ".2." + ifIndex, IF_ENTRY + ".3." + ifIndex, IF_ENTRY + ".5." + ifIndex, IF_ENTRY + ".6." + ifIndex, IF_ENTRY + ".7." + ifIndex});
            if(vars != null)
            {
                putIf(row, "Descr", text(vars[0])); //No I18N
                putIf(row, "Type", ifType(text(vars[1]))); //No I18N
                putIf(row, "Speed", text(vars[2])); //No I18N
                putIf(row, "PhysAddr", mac(vars[3])); //No I18N
                putIf(row, "AdminStatus", text(vars[4])); //No I18N
            }
            result.put(ifIndex + "." + addr, row);
        }
        return result;
    }

    /** The neighbour (ARP) table of the current agent: IPv6 address to physical address. */
    public Hashtable getIPV6ARPAddrs()
    {
        if(host == null) return null;
        Hashtable rows = walk(host, currentPort(), community, version, timeout, retries, IPV6_NET_TO_MEDIA_PHYS);
        if(rows == null) return null;
        Hashtable result = new Hashtable();
        for(Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            String suffix = (String) e.nextElement();
            int dot = suffix.indexOf('.');
            if(dot == -1) continue;
            String addr = ipv6(suffix.substring(dot + 1));
            if(addr == null) continue;
            String phys = mac((SnmpVar) rows.get(suffix));
            result.put(addr, (phys == null) ? "" : phys);
        }
        return result;
    }

    /** The IPv6 next hops of the route table of the current agent (:: left out). */
    public Vector getIPV6RTAddrs()
    {
        if(host == null) return null;
        Hashtable rows = walk(host, currentPort(), community, version, timeout, retries, IPV6_ROUTE_NEXT_HOP);
        if(rows == null) return null;
        Vector hops = new Vector();
        for(Enumeration e = rows.elements(); e.hasMoreElements();)
        {
            SnmpVar v = (SnmpVar) e.nextElement();
            byte[] b = (v == null) ? null : v.toBytes();
            String hop = (b != null && b.length == 16) ? ipv6(b) : text(v);
            if(hop != null && !hop.equals("0:0:0:0:0:0:0:0") && !hop.equals("::") && !hops.contains(hop)) hops.addElement(hop);
        }
        return hops;
    }

    /** An IPv6 address from the 16 numbers of an OID instance ("32.1.13.184..."). */
    private static String ipv6(String octets)
    {
        String[] parts = octets.split("\\.");
        if(parts.length != 16) return null;
        byte[] b = new byte[16];
        try
        {
            for(int i = 0; i < 16; i++) b[i] = (byte) Integer.parseInt(parts[i]);
        }
        catch(NumberFormatException e)
        {
            return null;
        }
        return ipv6(b);
    }

    private static String ipv6(byte[] b)
    {
        try
        {
            return java.net.InetAddress.getByAddress(b).getHostAddress();
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
