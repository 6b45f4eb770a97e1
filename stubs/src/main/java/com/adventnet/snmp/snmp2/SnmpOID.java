// Stand-in for the SNMP library's OBJECT IDENTIFIER value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * An OBJECT IDENTIFIER. Text with a leading dot (".1.3.6.1.2.1.1.1.0") is absolute; text without
 * it is taken relative to mib-2 (.1.3.6.1.2.1), so "1.1.0" is sysDescr.0, except text that already
 * starts with "1.3.6." (the internet prefix), which is taken as absolute. Text that is not a dotted
 * number list gives an OID whose toIntArray() is null.
 */
public class SnmpOID extends SnmpVar implements Comparable {

    static final String MIB2 = ".1.3.6.1.2.1";

    private long[] subids;
    private String text;

    public SnmpOID() {
        subids = new long[0];
    }

    public SnmpOID(String s) {
        if (s == null) {
            return;
        }
        String t = s.trim();
        if (t.endsWith(".") && t.length() > 1) {
            t = t.substring(0, t.length() - 1);
        }
        if (!t.startsWith(".") && !t.startsWith("1.3.6.")) {
            t = MIB2 + "." + t;
        } else if (!t.startsWith(".")) {
            t = "." + t;
        }
        subids = parse(t.substring(1));
        if (subids == null) {
            text = s;
        }
    }

    public SnmpOID(int[] ids) {
        subids = new long[ids == null ? 0 : ids.length];
        for (int i = 0; i < subids.length; i++) {
            subids[i] = ids[i] & 0xFFFFFFFFL;
        }
    }

    public SnmpOID(long[] ids) {
        subids = ids == null ? new long[0] : ids.clone();
    }

    private static long[] parse(String s) {
        if (s.length() == 0) {
            return null;
        }
        String[] parts = s.split("\\.", -1);
        long[] r = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                r[i] = Long.parseLong(parts[i]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (r[i] < 0 || r[i] > 0xFFFFFFFFL) {
                return null;
            }
        }
        return r;
    }

    /** The sub-identifiers, or null if the text given was not a valid OID. */
    public int[] toIntArray() {
        if (subids == null) {
            return null;
        }
        int[] r = new int[subids.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = (int) subids[i];
        }
        return r;
    }

    public long[] toLongArray() {
        return subids == null ? null : subids.clone();
    }

    public byte getType() {
        return SnmpAPI.OBJID;
    }

    public Object getVarObject() {
        return toString();
    }

    public Object toValue() {
        return toIntArray();
    }

    public Variable toSnmp4j() {
        return new OID(toIntArray() == null ? new int[0] : toIntArray());
    }

    /** Whether this OID lies under (or is) the given one. */
    public boolean isUnder(SnmpOID root) {
        long[] r = root.subids;
        if (subids == null || r == null || r.length > subids.length) {
            return false;
        }
        for (int i = 0; i < r.length; i++) {
            if (r[i] != subids[i]) {
                return false;
            }
        }
        return true;
    }

    public int compareTo(Object o) {
        long[] a = subids == null ? new long[0] : subids;
        long[] b = ((SnmpOID) o).subids == null ? new long[0] : ((SnmpOID) o).subids;
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return a.length - b.length;
    }

    /** Dotted form with a leading dot, e.g. ".1.3.6.1.2.1.1.1.0". */
    public String toString() {
        if (subids == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (long l : subids) {
            sb.append('.').append(l);
        }
        return sb.toString();
    }
}
