package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A trap parser of conf/trap.parsers: which traps it takes and how it makes an event of
 * them. Properties:
 * <UL>
 * <LI>name, enable;
 * <LI>type 0 (SNMPv1: enterprise, GT generic type, ST specific type) or 1 (SNMPv2c/v3:
 * trapOid);
 * <LI>nodes, groups: patterns (as NmsUtil.checkString reads them) for the agent and for the
 * groups it belongs to; empty for any;
 * <LI>severity (number);
 * <LI>textDefn, entityDefn, categoryDefn, domainDefn, networkDefn, nodeDefn, sourceDefn,
 * groupDefn, helpDefn: the values of the event's fields, where $Source (the agent),
 * $Agent, $Community, $Enterprise, $GenericType, $SpecificType, $Uptime, $TrapOID, $* (all
 * variable values) and $1, $2, ... (the value of the n-th variable binding) are replaced;
 * <LI>user properties of the event, kept in getProperties with a leading '%'.
 * </UL>
 */
public class TrapParser implements Serializable
{
    private String name = "";
    private boolean enable = true;
    private int type = 0;
    private String enterprise = "";
    private int gt = 6;
    private int st = 0;
    private String trapOid = "";
    private String nodes = "";
    private String groups = "";
    private int severity = SeverityInfo.getInstance().getInfo();
    private Properties defns = new Properties();
    private Properties userProperties = new Properties();

    static final String[] DEFNS = {"textDefn", "entityDefn", "categoryDefn", "domainDefn", "networkDefn",
        "nodeDefn", "sourceDefn", "groupDefn", "helpDefn"};

    public TrapParser()
    {
    }

    public String getTrapParserName() { return name; }

    public boolean getEnable() { return enable; }

    void setEnable(boolean enable) { this.enable = enable; }

    public int getType() { return type; }

    public String getEnterprise() { return enterprise; }

    public int getGT() { return gt; }

    public int getST() { return st; }

    public String getTrapOID() { return trapOid; }

    public String getNode() { return nodes; }

    public String getGroup() { return groups; }

    public Properties getUserProperties() { return userProperties; }

    public void setUserProperties(Properties p)
    {
        userProperties = (p == null) ? new Properties() : (Properties) p.clone();
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("enable", String.valueOf(enable));
        p.put("type", String.valueOf(type));
        if (type == 0) {
            p.put("enterprise", enterprise);
            p.put("GT", String.valueOf(gt));
            p.put("ST", String.valueOf(st));
        } else {
            p.put("trapOid", trapOid);
        }
        p.put("nodes", nodes);
        p.put("groups", groups);
        p.put("severity", String.valueOf(severity));
        p.putAll(defns);
        for (Enumeration e = userProperties.propertyNames(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            p.put("%" + k, userProperties.getProperty(k));
        }
        return p;
    }

    /**
     * Sets the given properties; keys with a leading '%' are user properties.
     */
    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        String v;
        if ((v = p.getProperty("name")) != null) name = v;
        if ((v = p.getProperty("enable")) != null) enable = !v.trim().equalsIgnoreCase("false");
        if ((v = p.getProperty("type")) != null) type = toInt(v, type);
        if ((v = p.getProperty("enterprise")) != null) enterprise = v.trim();
        if ((v = p.getProperty("GT")) != null) gt = toInt(v, gt);
        if ((v = p.getProperty("ST")) != null) st = toInt(v, st);
        if ((v = p.getProperty("trapOid")) != null) trapOid = v.trim();
        if ((v = p.getProperty("nodes")) != null) nodes = v;
        if ((v = p.getProperty("groups")) != null) groups = v;
        if ((v = p.getProperty("severity")) != null) {
            int s = toInt(v, Integer.MIN_VALUE);
            if (s == Integer.MIN_VALUE) {
                s = SeverityInfo.getInstance().getValue(v.trim());
            }
            severity = s;
        }
        for (int i = 0; i < DEFNS.length; i++) {
            if ((v = p.getProperty(DEFNS[i])) != null) defns.put(DEFNS[i], v);
        }
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            if (k.startsWith("%") && k.length() > 1) {
                userProperties.put(k.substring(1), p.getProperty(k));
            }
        }
    }

    private static int toInt(String s, int def)
    {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * True when the parser is enabled and the trap is of its kind (v1 enterprise, generic
     * and specific type, or v2 trap OID) from one of its nodes and groups.
     */
    boolean matches(SnmpPDU pdu, String agent)
    {
        if (!enable || pdu == null) {
            return false;
        }
        if (type == 0) {
            if (pdu.getCommand() != SnmpAPI.TRP_REQ_MSG) {
                return false;
            }
            if (pdu.getTrapType() != gt) {
                return false;
            }
            if (gt == 6 && pdu.getSpecificType() != st) {
                return false;
            }
            if (enterprise != null && !enterprise.equals("") && !sameOid(enterprise, String.valueOf(pdu.getEnterprise()))) {
                return false;
            }
        } else {
            String oid = trapOidOf(pdu);
            if (oid == null || !sameOid(trapOid, oid)) {
                return false;
            }
        }
        if (nodes != null && !nodes.trim().equals("") && !NmsUtil.checkString(agent, nodes)) {
            return false;
        }
        if (groups != null && !groups.trim().equals("")) {
            // the agent must be a member of the groups, as the topology knows them
            EventToTopoIfc topo = EventMgr.getEventToTopoImpl();
            if (topo == null) {
                return false;
            }
            Properties criteria = new Properties();
            criteria.put("groupNames", groups.trim());
            Vector members = topo.getObjectNamesWithProps(criteria);
            if (members == null || !members.contains(agent)) {
                return false;
            }
        }
        return true;
    }

    static boolean sameOid(String a, String b)
    {
        if (a == null || b == null) {
            return false;
        }
        String x = a.trim();
        String y = b.trim();
        if (x.startsWith(".")) x = x.substring(1);
        if (y.startsWith(".")) y = y.substring(1);
        return x.equals(y);
    }

    /**
     * The snmpTrapOID.0 value of a v2 trap or inform, else null.
     */
    static String trapOidOf(SnmpPDU pdu)
    {
        Vector vbs = pdu.getVariableBindings();
        for (int i = 0; vbs != null && i < vbs.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
            if (sameOid(String.valueOf(vb.getObjectID()), "1.3.6.1.6.3.1.1.4.1.0")) {
                return String.valueOf(vb.getVariable());
            }
        }
        return null;
    }

    /**
     * The event this parser makes of the trap (received from agent).
     */
    Event parseTrap(SnmpPDU pdu, String agent)
    {
        Hashtable values = trapValues(pdu, agent);
        Event e = new Event();
        e.setSeverity(severity);
        e.setTime(System.currentTimeMillis());
        e.setText(value("textDefn", "$*", values));
        e.setEntity(value("entityDefn", "$Source", values));
        e.setCategory(value("categoryDefn", "$Community", values));
        e.setDomain(value("domainDefn", "", values));
        e.setNetwork(value("networkDefn", "", values));
        e.setNode(value("nodeDefn", "$Source", values));
        e.setSource(value("sourceDefn", "$Source", values));
        String group = value("groupDefn", "", values);
        if (group.length() > 0) {
            e.setGroupName(group);
        }
        e.setHelpURL(value("helpDefn", "", values));
        for (Enumeration en = userProperties.propertyNames(); en.hasMoreElements(); ) {
            String k = (String) en.nextElement();
            e.setUserProperty(k, FilterAction.substitute(userProperties.getProperty(k), values));
        }
        return e;
    }

    private String value(String key, String def, Hashtable values)
    {
        String d = defns.getProperty(key);
        if (d == null || d.trim().equals("")) {
            d = def;
        }
        return FilterAction.substitute(d, values);
    }

    /**
     * The values of the $ variables for the trap.
     */
    static Hashtable trapValues(SnmpPDU pdu, String agent)
    {
        Hashtable values = new Hashtable();
        values.put("Source", agent == null ? "" : agent);
        values.put("Agent", agent == null ? "" : agent);
        values.put("Community", pdu.getCommunity() == null ? "" : pdu.getCommunity());
        values.put("Enterprise", pdu.getEnterprise() == null ? "" : String.valueOf(pdu.getEnterprise()));
        values.put("GenericType", String.valueOf(pdu.getTrapType()));
        values.put("SpecificType", String.valueOf(pdu.getSpecificType()));
        values.put("Uptime", String.valueOf(pdu.getUpTime()));
        String oid = trapOidOf(pdu);
        values.put("TrapOID", oid == null ? "" : oid);
        StringBuffer all = new StringBuffer();
        Vector vbs = pdu.getVariableBindings();
        for (int i = 0; vbs != null && i < vbs.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
            String v = String.valueOf(vb.getVariable());
            values.put(String.valueOf(i + 1), v);
            if (all.length() > 0) {
                all.append(' ');
            }
            all.append(v);
        }
        values.put("*", all.toString());
        return values;
    }

    public String toString()
    {
        return name;
    }
}
