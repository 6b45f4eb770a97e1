// Stand-in for the SNMP library's MIB syntax: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * The syntax of a MIB object: its name as the MIB writes it (a textual convention such as
 * DisplayString or RowStatus, or a base type such as INTEGER), the ASN.1 type it is sent as,
 * named numbers, value ranges and sizes, and the display hint. It turns text (for an OID value
 * also a name the loaded MIBs know) into values
 * (createVariable) and values into text (decode).
 */
public class LeafSyntax {

    String name;
    byte type;
    String baseName;
    LinkedHashMap enums = new LinkedHashMap();   // label -> Long
    List ranges = new ArrayList();               // long[2]
    List sizes = new ArrayList();                // long[2]
    String displayHint;
    MibOperations ops;

    LeafSyntax() {
    }

    /** The syntax name as written in the MIB, e.g. "DisplayString", "INTEGER", "Counter32". */
    public String getName() {
        return name;
    }

    /** The ASN.1 tag values are sent with (SnmpAPI.INTEGER, SnmpAPI.STRING ...). */
    public byte getType() {
        return type;
    }

    /** The base type of the syntax, e.g. "OCTET STRING" for DisplayString. */
    public String getBaseName() {
        return baseName;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public boolean isEnumerated() {
        return !enums.isEmpty();
    }

    /** The enumeration labels in MIB order, each as "label(n)". */
    public Vector getEnumLabels() {
        Vector v = new Vector();
        for (Iterator it = enums.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            v.addElement(e.getKey() + "(" + e.getValue() + ")");
        }
        return v;
    }

    /** The full syntax text, e.g. "INTEGER { up(1), down(2) }" or "OCTET STRING (SIZE(0..255))". */
    public String getDescription() {
        StringBuilder sb = new StringBuilder(name);
        if (!name.equals(baseName)) {
            sb.append(" (").append(baseName).append(')');
        }
        if (!enums.isEmpty()) {
            sb.append(" { ");
            boolean first = true;
            for (Iterator it = enums.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(first ? "" : ", ").append(e.getKey()).append('(').append(e.getValue()).append(')');
                first = false;
            }
            sb.append(" }");
        }
        if (!sizes.isEmpty()) {
            sb.append(" (SIZE(").append(printRanges(sizes)).append("))");
        } else if (!ranges.isEmpty()) {
            sb.append(" (").append(printRanges(ranges)).append(')');
        }
        return sb.toString();
    }

    private static String printRanges(List l) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            long[] r = (long[]) l.get(i);
            sb.append(i > 0 ? " | " : "").append(r[0]);
            if (r[1] != r[0]) {
                sb.append("..").append(r[1]);
            }
        }
        return sb.toString();
    }

    /**
     * Makes a value of this syntax from text: an enumeration accepts its label, "label(n)" or the
     * number; a hex-shown string (display hint like "1x:") accepts "00:0a:..." ; ranges and sizes
     * are checked.
     */
    public SnmpVar createVariable(String value) throws SnmpException {
        if (value == null) {
            throw new SnmpException("Null value for " + name);
        }
        String v = value;
        if (!enums.isEmpty()) {
            String t = v.trim();
            int p = t.indexOf('(');
            if (p > 0 && t.endsWith(")")) {
                t = t.substring(p + 1, t.length() - 1).trim();
            } else if (enums.containsKey(t)) {
                t = String.valueOf(enums.get(t));
            }
            try {
                long n = Long.parseLong(t);
                if (!enums.containsValue(Long.valueOf(n))) {
                    throw new SnmpException("Invalid value for " + name + ": " + value);
                }
            } catch (NumberFormatException e) {
                throw new SnmpException("Invalid value for " + name + ": " + value);
            }
            v = t;
        }
        SnmpVar var;
        if (type == SnmpAPI.STRING && isHexHint()) {
            var = new SnmpString(parseHex(v));
        } else if (type == SnmpAPI.OBJID && ops != null && !v.trim().matches("[.0-9]*")) {
            var = ops.getSnmpOID(v);
            if (var == null) {
                throw new SnmpException("Invalid OID value for " + name + ": " + value);
            }
        } else {
            var = SnmpVar.createVariable(v, type);
        }
        check(var, value);
        return var;
    }

    private void check(SnmpVar var, String text) throws SnmpException {
        if (!ranges.isEmpty() && enums.isEmpty() && var.toValue() instanceof Number) {
            BigInteger n = new BigInteger(var.toValue().toString());
            if (!within(ranges, n)) {
                throw new SnmpException("Value out of range for " + name + ": " + text);
            }
        }
        if (!sizes.isEmpty() && (type == SnmpAPI.STRING || type == SnmpAPI.OPAQUE)) {
            if (!within(sizes, BigInteger.valueOf(var.toBytes().length))) {
                throw new SnmpException("Invalid size for " + name + ": " + text);
            }
        }
    }

    private static boolean within(List l, BigInteger n) {
        for (int i = 0; i < l.size(); i++) {
            long[] r = (long[]) l.get(i);
            if (n.compareTo(BigInteger.valueOf(r[0])) >= 0 && n.compareTo(BigInteger.valueOf(r[1])) <= 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isHexHint() {
        return displayHint != null && displayHint.matches("\\d+x.*");
    }

    private static byte[] parseHex(String s) throws SnmpException {
        String t = s.trim();
        if (t.length() == 0) {
            return new byte[0];
        }
        String[] parts = t.split("[:\\s.-]+");
        if (parts.length == 1 && t.length() > 2) {
            if (t.startsWith("0x") || t.startsWith("0X")) {
                t = t.substring(2);
            }
            if (t.length() % 2 != 0) {
                throw new SnmpException("Invalid hex string: " + s);
            }
            parts = new String[t.length() / 2];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = t.substring(2 * i, 2 * i + 2);
            }
        }
        byte[] b = new byte[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                int x = Integer.parseInt(parts[i], 16);
                if (x < 0 || x > 255) {
                    throw new NumberFormatException();
                }
                b[i] = (byte) x;
            }
        } catch (NumberFormatException e) {
            throw new SnmpException("Invalid hex string: " + s);
        }
        return b;
    }

    /**
     * A value of this syntax as text: an enumeration as "label(n)", a hex-shown string as
     * "00:0a:...", a string that is not printable as hex octets, anything else as it prints.
     */
    public String decode(SnmpVar var) {
        if (var == null) {
            return null;
        }
        if (var instanceof SnmpNull) {
            return var.toString();
        }
        if (!enums.isEmpty() && var.getType() == SnmpAPI.INTEGER) {
            Object n = var.toValue();
            for (Iterator it = enums.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue().toString().equals(n.toString())) {
                    return e.getKey() + "(" + n + ")";
                }
            }
            return n.toString();
        }
        if (var instanceof SnmpString && var.getType() == SnmpAPI.STRING) {
            SnmpString s = (SnmpString) var;
            if (isHexHint()) {
                StringBuilder sb = new StringBuilder();
                byte[] b = s.toBytes();
                String sep = displayHint.replaceAll("^\\d+x", "");
                for (int i = 0; i < b.length; i++) {
                    sb.append(i > 0 ? sep : "").append(String.format("%02x", b[i] & 0xff));
                }
                return sb.toString();
            }
            if (!s.isPrintable() && (displayHint == null || !displayHint.matches("\\d*[at]"))) {
                return s.toByteString();
            }
        }
        return var.toString();
    }

    /** The syntax name as written in the MIB. */
    public String toString() {
        return name;
    }
}
