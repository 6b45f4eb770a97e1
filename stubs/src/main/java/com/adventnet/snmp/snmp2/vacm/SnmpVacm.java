// Stand-in for the SNMP library's view-based access control model: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2.vacm;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * The view-based access control model (RFC 3415): security name to group, group and context
 * and level to the read/write/notify views, views as included/excluded subtrees. A SET is checked
 * against the write view, a notification against the notify view, anything else the read view.
 */
public class SnmpVacm {

    public static final int ACCESS_ALLOWED = 1;
    public static final int NOT_IN_VIEW = 2;
    public static final int NO_SUCH_VIEW = 3;
    public static final int NO_SUCH_CONTEXT = 4;
    public static final int NO_GROUP_NAME = 5;
    public static final int NO_ACCESS_ENTRY = 6;

    private final Vector groups = new Vector();   // {model, securityName, group}
    private final Vector access = new Vector();   // {group, contextPrefix, model, level, read, write, notify}
    private final Vector views = new Vector();    // {view, subtree, included}

    public void addGroup(int securityModel, String securityName, String group) {
        groups.addElement(new Object[] {Integer.valueOf(securityModel), securityName, group});
    }

    public void addAccess(String group, String contextPrefix, int securityModel, int securityLevel,
            String readView, String writeView, String notifyView) {
        access.addElement(new Object[] {group, contextPrefix, Integer.valueOf(securityModel),
            Integer.valueOf(securityLevel), readView, writeView, notifyView});
    }

    public void addView(String view, SnmpOID subtree, boolean included) {
        views.addElement(new Object[] {view, subtree, Boolean.valueOf(included)});
    }

    /** ACCESS_ALLOWED (1), or the reason the PDU's user may not reach the OID. */
    public int isAccessAllowed(SnmpPDU pdu, SnmpOID oid) {
        String name = pdu.getUserName() == null ? "" : new String(pdu.getUserName(), StandardCharsets.ISO_8859_1);
        int model = pdu.getSecurityModel();
        String group = null;
        for (int i = 0; i < groups.size() && group == null; i++) {
            Object[] g = (Object[]) groups.elementAt(i);
            if (((Integer) g[0]).intValue() == model && g[1].equals(name)) {
                group = (String) g[2];
            }
        }
        if (group == null) {
            return NO_GROUP_NAME;
        }
        String context = pdu.getContextName() == null ? "" : new String(pdu.getContextName(), StandardCharsets.ISO_8859_1);
        Object[] best = null;
        for (int i = 0; i < access.size(); i++) {
            Object[] a = (Object[]) access.elementAt(i);
            if (a[0].equals(group) && context.startsWith((String) a[1])
                    && (((Integer) a[2]).intValue() == model || ((Integer) a[2]).intValue() == 0)
                    && ((Integer) a[3]).intValue() <= pdu.getSecurityLevel()) {
                if (best == null || ((Integer) a[3]).intValue() > ((Integer) best[3]).intValue()) {
                    best = a;
                }
            }
        }
        if (best == null) {
            return NO_ACCESS_ENTRY;
        }
        byte cmd = pdu.getCommand();
        String view = (String) (cmd == SnmpAPI.SET_REQ_MSG ? best[5]
            : cmd == SnmpAPI.TRP_REQ_MSG || cmd == SnmpAPI.TRP2_REQ_MSG || cmd == SnmpAPI.INFORM_REQ_MSG ? best[6] : best[4]);
        if (view == null || view.length() == 0) {
            return NO_SUCH_VIEW;
        }
        Object[] match = null;
        boolean known = false;
        for (int i = 0; i < views.size(); i++) {
            Object[] v = (Object[]) views.elementAt(i);
            if (!v[0].equals(view)) {
                continue;
            }
            known = true;
            SnmpOID sub = (SnmpOID) v[1];
            if (oid.isUnder(sub) && (match == null
                    || sub.toIntArray().length > ((SnmpOID) match[1]).toIntArray().length)) {
                match = v;
            }
        }
        if (!known) {
            return NO_SUCH_VIEW;
        }
        return match != null && ((Boolean) match[2]).booleanValue() ? ACCESS_ALLOWED : NOT_IN_VIEW;
    }
}
