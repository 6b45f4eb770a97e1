// Stand-in for the SNMP library's MIB operations: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Loads MIB modules (with the modules they import, found by module name next to the importing
 * file or in mibs/) into one tree, and answers from it: nodes by name or OID, OIDs from names
 * ("sysDescr.0", "system.sysDescr.0", ".iso.org...", "RFC1213-MIB::sysDescr.0", numeric),
 * names from OIDs, instance parts, and values as text by their syntax.
 */
public class MibOperations {

    private static final String[] EXTENSIONS = {"", ".txt", ".mib", ".my", ".MIB"};

    final MibNode root = new MibNode(null, 0, null);
    private final LinkedHashMap modules = new LinkedHashMap();   // name -> MibModule
    private final HashMap nameIndex = new HashMap();             // label -> MibNode (first loaded)
    private final Vector errorModules = new Vector();
    private final Set loading = new HashSet();
    private boolean ignoreSpecificControlCodes;
    private boolean loadFromCompiledMibs;
    private boolean overwriteCMI;

    public MibOperations() {
        root.addChild(new MibNode("ccitt", 0, root));
        root.addChild(new MibNode("iso", 1, root));
        root.addChild(new MibNode("joint-iso-ccitt", 2, root));
    }

    // ---- settings

    /** When set, strings with control characters are still shown as text, not as hex octets. */
    public void setIgnoreSpecificControlCodes(boolean b) {
        ignoreSpecificControlCodes = b;
    }

    public boolean getIgnoreSpecificControlCodes() {
        return ignoreSpecificControlCodes;
    }

    /** Kept for the callers that set it; modules are always read from their MIB text. */
    public void setLoadFromCompiledMibs(boolean b) {
        loadFromCompiledMibs = b;
    }

    public boolean getLoadFromCompiledMibs() {
        return loadFromCompiledMibs;
    }

    /** Kept for the callers that set it; no compiled form is written. */
    public void setOverwriteCMI(boolean b) {
        overwriteCMI = b;
    }

    public boolean getOverwriteCMI() {
        return overwriteCMI;
    }

    // ---- loading

    /** Loads the MIB files named, separated by blanks. */
    public void loadMibModules(String files) throws MibException, IOException, FileNotFoundException {
        StringTokenizer st = new StringTokenizer(files == null ? "" : files, " \t\n\r,");
        while (st.hasMoreTokens()) {
            loadMibModule(st.nextToken());
        }
    }

    /** Loads MIB files from the applet's code base (or as files when applet is null). */
    public void loadMibModules(java.applet.Applet applet, String files) throws MibException, IOException {
        if (applet == null) {
            loadMibModules(files);
            return;
        }
        StringTokenizer st = new StringTokenizer(files == null ? "" : files, " \t\n\r,");
        while (st.hasMoreTokens()) {
            String f = st.nextToken();
            URL url = new URL(applet.getCodeBase(), f);
            try (InputStream in = url.openStream()) {
                load(read(in), url.toString(), null);
            }
        }
    }

    /** Loads one MIB file (and what it imports); returns the module, or the one loaded before. */
    public MibModule loadMibModule(String file) throws MibException, IOException, FileNotFoundException {
        File f = findFile(file, null);
        if (f == null) {
            throw new FileNotFoundException("MIB file not found: " + file);
        }
        String text;
        try (InputStream in = new FileInputStream(f)) {
            text = read(in);
        }
        return load(text, f.getPath(), f.getParentFile());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static File findFile(String name, File dir) {
        List dirs = new ArrayList();
        if (dir != null) {
            dirs.add(dir);
        }
        dirs.add(null);
        dirs.add(new File("mibs"));
        for (int i = 0; i < dirs.size(); i++) {
            for (int j = 0; j < EXTENSIONS.length; j++) {
                File f = dirs.get(i) == null ? new File(name + EXTENSIONS[j]) : new File((File) dirs.get(i), name + EXTENSIONS[j]);
                if (f.isFile()) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The name of the module the file defines (the word before DEFINITIONS), or null. */
    public String getModuleNameDefinition(String file) {
        File f = findFile(file, null);
        if (f == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            MibParser p = new MibParser(read(in));
            p.parse();
            return p.moduleName;
        } catch (IOException | MibException | RuntimeException e) {
            return null;
        }
    }

    /** The files or modules whose loading failed. */
    public Vector getErrorModuleNames() {
        return errorModules;
    }

    private synchronized MibModule load(String text, String filename, File dir) throws MibException, IOException {
        MibParser p = new MibParser(text);
        try {
            p.parse();
        } catch (MibException | RuntimeException e) {
            errorModules.addElement(filename);
            throw e instanceof MibException ? (MibException) e
                : new MibException("Error parsing MIB file " + filename + ": " + e);
        }
        MibModule old = (MibModule) modules.get(p.moduleName);
        if (old != null) {
            return old;
        }
        if (!loading.add(p.moduleName)) {
            return null;
        }
        try {
            List notFound = new ArrayList();
            for (Iterator it = new HashSet(p.imports.values()).iterator(); it.hasNext();) {
                String mod = (String) it.next();
                if (!modules.containsKey(mod) && !loading.contains(mod)) {
                    File f = findFile(mod, dir);
                    if (f != null) {
                        try (InputStream in = new FileInputStream(f)) {
                            load(read(in), f.getPath(), f.getParentFile());
                        }
                    } else {
                        notFound.add(mod);
                    }
                }
            }
            MibModule m = new MibModule();
            m.name = p.moduleName;
            m.filename = filename;
            m.ops = this;
            m.imports = p.imports;
            modules.put(m.name, m);
            try {
                build(m, p);
            } catch (MibException e) {
                errorModules.addElement(m.name);
                unloadMibModule(m);
                throw notFound.isEmpty() ? e
                    : new MibException(e.getMessage() + " (imported modules not found: " + notFound + ")");
            }
            return m;
        } finally {
            loading.remove(p.moduleName);
        }
    }

    private void build(MibModule m, MibParser p) throws MibException {
        List pending = new ArrayList();
        for (int i = 0; i < p.defs.size(); i++) {
            MibParser.Def d = (MibParser.Def) p.defs.get(i);
            if (d.macro.equals("TEXTUAL-CONVENTION") || d.macro.equals("TYPE")) {
                MibTC tc = new MibTC();
                tc.name = d.name;
                tc.module = m;
                tc.displayHint = (String) d.clauses.get("DISPLAY-HINT");
                tc.status = (String) d.clauses.get("STATUS");
                tc.description = (String) d.clauses.get("DESCRIPTION");
                tc.reference = (String) d.clauses.get("REFERENCE");
                m.tcs.put(d.name, tc);
            } else if (d.macro.equals("TRAP-TYPE")) {
                MibTrap t = new MibTrap();
                t.name = d.name;
                t.module = m;
                t.enterprise = (String) d.clauses.get("ENTERPRISE");
                t.value = d.trapNumber;
                if (d.objects != null) {
                    t.variables.addAll(d.objects);
                }
                t.description = (String) d.clauses.get("DESCRIPTION");
                t.reference = (String) d.clauses.get("REFERENCE");
                m.traps.addElement(t);
            } else if (d.oid != null) {
                pending.add(d);
            }
        }
        // textual conventions: their syntax may name other conventions, in any order
        List tcDefs = new ArrayList();
        for (int i = 0; i < p.defs.size(); i++) {
            MibParser.Def d = (MibParser.Def) p.defs.get(i);
            if (m.tcs.get(d.name) != null && d.syntax != null) {
                tcDefs.add(d);
            }
        }
        MibException tcError = null;
        for (boolean more = true; more && !tcDefs.isEmpty();) {
            more = false;
            for (Iterator it = tcDefs.iterator(); it.hasNext();) {
                MibParser.Def d = (MibParser.Def) it.next();
                MibTC tc = (MibTC) m.tcs.get(d.name);
                try {
                    tc.syntax = makeSyntax(d.syntax, m, new HashSet());
                } catch (MibException e) {
                    tcError = e;
                    continue;
                }
                tc.syntax.name = tc.name;
                if (tc.displayHint != null) {
                    tc.syntax.displayHint = tc.displayHint;
                }
                it.remove();
                more = true;
            }
        }
        if (!tcDefs.isEmpty()) {
            throw tcError;
        }
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (Iterator it = pending.iterator(); it.hasNext();) {
                MibParser.Def d = (MibParser.Def) it.next();
                if (define(m, d)) {
                    it.remove();
                    progress = true;
                }
            }
        }
        if (!pending.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pending.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(((MibParser.Def) pending.get(i)).name);
            }
            throw new MibException("Module " + m.name + ": cannot resolve the OID of " + sb);
        }
        MibNode top = m.getRootNode();
        if (top != null && top.macro != null && top.macro.equals("MODULE-IDENTITY")) {
            m.description = top.description;
        }
    }

    /** Places one definition in the tree; false while its parent is not known yet. */
    private boolean define(MibModule m, MibParser.Def d) throws MibException {
        List c = d.oid;
        if (c.isEmpty()) {
            return false;
        }
        MibNode n;
        Object first = c.get(0);
        int start = 1;
        if (first instanceof String) {
            n = findNode((String) first, m);
            if (n == null) {
                return false;
            }
        } else {
            n = root;
            start = 0;
        }
        for (int i = start; i < c.size(); i++) {
            Object o = c.get(i);
            String label = null;
            long id;
            if (o instanceof Object[]) {
                label = (String) ((Object[]) o)[0];
                id = ((Long) ((Object[]) o)[1]).longValue();
            } else if (o instanceof Long) {
                id = ((Long) o).longValue();
            } else {
                return false;
            }
            MibNode ch = n.child(id);
            if (ch == null) {
                ch = new MibNode(label, id, n);
                n.addChild(ch);
            } else if (ch.label == null) {
                ch.label = label;
            }
            n = ch;
        }
        if (n.label == null || n.module == null) {
            n.label = d.name;
        }
        m.nodes.put(d.name, n);
        if (!nameIndex.containsKey(d.name)) {
            nameIndex.put(d.name, n);
        }
        if (n.module != null && n.macro != null && n.syntax != null) {
            return true; // already defined by a module loaded before
        }
        n.module = m;
        n.macro = d.macro;
        n.status = (String) d.clauses.get("STATUS");
        n.description = (String) d.clauses.get("DESCRIPTION");
        n.reference = (String) d.clauses.get("REFERENCE");
        n.units = (String) d.clauses.get("UNITS");
        n.defval = (String) d.clauses.get("DEFVAL");
        if (d.macro.equals("OBJECT-TYPE")) {
            String acc = (String) (d.clauses.containsKey("MAX-ACCESS") ? d.clauses.get("MAX-ACCESS") : d.clauses.get("ACCESS"));
            n.accessText = acc;
            n.access = accessOf(acc);
            if (d.syntax != null) {
                if (d.syntax.sequenceOf != null) {
                    n.sequenceOf = true;
                    n.syntaxName = "SEQUENCE OF " + d.syntax.sequenceOf;
                } else {
                    n.syntax = makeSyntax(d.syntax, m, new HashSet());
                    n.syntaxName = d.syntax.name;
                }
            }
            if (d.index != null) {
                n.indexNames = new Vector(d.index);
                n.implied = d.implied;
            }
            n.augments = (String) d.clauses.get("AUGMENTS");
        } else if (d.macro.equals("NOTIFICATION-TYPE")) {
            MibTrap t = new MibTrap();
            t.name = d.name;
            t.module = m;
            t.oid = n.getNumberedOIDString();
            t.value = (int) n.subid;
            if (d.objects != null) {
                t.variables.addAll(d.objects);
            }
            t.status = n.status;
            t.description = n.description;
            t.reference = n.reference;
            m.traps.addElement(t);
        }
        return true;
    }

    private static int accessOf(String a) {
        if (a == null) {
            return 0;
        }
        switch (a) {
            case "read-only": return MibNode.READ_ONLY;
            case "read-write": return MibNode.READ_WRITE;
            case "write-only": return MibNode.WRITE_ONLY;
            case "read-create": return MibNode.READ_CREATE;
            case "accessible-for-notify": return MibNode.ACCESSIBLE_FOR_NOTIFY;
            default: return MibNode.NOT_ACCESSIBLE;
        }
    }

    /** Builds the syntax of a type: base types directly, named types through their conventions. */
    private LeafSyntax makeSyntax(MibParser.Type t, MibModule m, Set seen) throws MibException {
        LeafSyntax s = new LeafSyntax();
        s.name = t.name;
        s.ops = this;
        byte base = baseType(t.name);
        if (base != 0) {
            s.type = base;
            s.baseName = t.name.equals("Integer32") ? "INTEGER" : t.name;
        } else {
            MibTC tc = findTC(t.name, m);
            if (tc == null || !seen.add(t.name)) {
                throw new MibException("Module " + m.name + ": unknown syntax " + t.name);
            }
            LeafSyntax b = tc.syntax;
            if (b == null) {
                throw new MibException("Module " + m.name + ": syntax " + t.name + " used before it is defined");
            }
            s.type = b.type;
            s.baseName = b.baseName;
            s.enums.putAll(b.enums);
            s.ranges.addAll(b.ranges);
            s.sizes.addAll(b.sizes);
            s.displayHint = b.displayHint;
        }
        if (!t.enums.isEmpty()) {
            s.enums = new LinkedHashMap(t.enums);
        }
        if (!t.ranges.isEmpty()) {
            s.ranges = new ArrayList(t.ranges);
        }
        if (!t.sizes.isEmpty()) {
            s.sizes = new ArrayList(t.sizes);
        }
        return s;
    }

    private static byte baseType(String name) {
        switch (name) {
            case "INTEGER":
            case "Integer32": return SnmpAPI.INTEGER;
            case "OCTET STRING":
            case "BITS": return SnmpAPI.STRING;
            case "OBJECT IDENTIFIER": return SnmpAPI.OBJID;
            case "IpAddress":
            case "NetworkAddress": return SnmpAPI.IPADDRESS;
            case "Counter":
            case "Counter32": return SnmpAPI.COUNTER;
            case "Gauge":
            case "Gauge32":
            case "Unsigned32": return SnmpAPI.GAUGE;
            case "TimeTicks": return SnmpAPI.TIMETICKS;
            case "Opaque": return SnmpAPI.OPAQUE;
            case "Counter64": return SnmpAPI.COUNTER64;
            case "SEQUENCE": return 0x30;
            default: return 0;
        }
    }

    private MibTC findTC(String name, MibModule m) {
        MibTC tc = (MibTC) m.tcs.get(name);
        if (tc != null) {
            return tc;
        }
        String from = (String) m.imports.get(name);
        if (from != null && modules.get(from) != null) {
            tc = (MibTC) ((MibModule) modules.get(from)).tcs.get(name);
            if (tc != null) {
                return tc;
            }
        }
        for (Iterator it = modules.values().iterator(); it.hasNext();) {
            tc = (MibTC) ((MibModule) it.next()).tcs.get(name);
            if (tc != null && tc.syntax != null) {
                return tc;
            }
        }
        return null;
    }

    /** A node by name: the module's own, its import's, the SMI roots', then any module's. */
    MibNode findNode(String name, MibModule m) {
        if (m != null) {
            MibNode n = (MibNode) m.nodes.get(name);
            if (n != null) {
                return n;
            }
            String from = (String) m.imports.get(name);
            if (from != null && modules.get(from) != null) {
                n = (MibNode) ((MibModule) modules.get(from)).nodes.get(name);
                if (n != null) {
                    return n;
                }
            }
        }
        MibNode r = root.child(name);
        if (r != null) {
            return r;
        }
        return (MibNode) nameIndex.get(name);
    }

    /** Removes a module: its nodes that no other module's nodes hang under leave the tree. */
    public synchronized void unloadMibModule(MibModule m) {
        if (m == null || modules.remove(m.name) == null) {
            return;
        }
        List l = new ArrayList(m.nodes.values());
        for (int i = l.size() - 1; i >= 0; i--) {
            MibNode n = (MibNode) l.get(i);
            if (n.module != m) {
                continue;
            }
            if (n.children.isEmpty() && n.parent != null) {
                n.parent.children.removeElement(n);
            } else {
                n.module = null;
            }
        }
        nameIndex.clear();
        for (Iterator it = modules.values().iterator(); it.hasNext();) {
            MibModule mm = (MibModule) it.next();
            for (Iterator j = mm.nodes.entrySet().iterator(); j.hasNext();) {
                Map.Entry e = (Map.Entry) j.next();
                if (!nameIndex.containsKey(e.getKey())) {
                    nameIndex.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public MibModule getMibModule(String name) {
        return (MibModule) modules.get(name);
    }

    public Enumeration getMibModules() {
        return new Vector(modules.values()).elements();
    }

    public Enumeration getMibModuleNames() {
        return new Vector(modules.keySet()).elements();
    }

    // ---- names and OIDs

    /**
     * The OID of a name or number: "sysDescr.0", "system.sysDescr.0", "ifIndex.1",
     * ".iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0", "RFC1213-MIB::sysDescr.0",
     * ".1.3.6.1.2.1.1.1.0", or "1.1.0" (relative to mib-2). Null if a name is not known.
     */
    public SnmpOID getSnmpOID(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        MibModule ctx = null;
        int dc = t.indexOf("::");
        if (dc > 0) {
            ctx = getMibModule(t.substring(0, dc));
            t = t.substring(dc + 2);
        }
        if (t.length() == 0) {
            return null;
        }
        if (t.matches("\\.?[0-9]+(\\.[0-9]+)*\\.?")) {
            SnmpOID o = new SnmpOID(t);
            return o.toIntArray() == null ? null : o;
        }
        boolean absolute = t.startsWith(".");
        String[] comps = (absolute ? t.substring(1) : t).split("\\.");
        List ids = new ArrayList();
        MibNode n;
        int i = 0;
        if (absolute) {
            n = root;
        } else {
            n = findNode(comps[0], ctx);
            if (n == null) {
                return null;
            }
            int[] a = n.getOIDArray();
            for (int k = 0; k < a.length; k++) {
                ids.add(Long.valueOf(a[k] & 0xFFFFFFFFL));
            }
            i = 1;
        }
        for (; i < comps.length; i++) {
            String c = comps[i];
            if (c.length() == 0) {
                return null;
            }
            if (Character.isDigit(c.charAt(0))) {
                long id;
                try {
                    id = Long.parseLong(c);
                } catch (NumberFormatException e) {
                    return null;
                }
                ids.add(Long.valueOf(id));
                n = n == null ? null : n.child(id);
            } else {
                MibNode ch = n == null ? null : n.child(c);
                if (ch == null) {
                    return null;
                }
                ids.add(Long.valueOf(ch.subid));
                n = ch;
            }
        }
        long[] r = new long[ids.size()];
        for (int k = 0; k < r.length; k++) {
            r[k] = ((Long) ids.get(k)).longValue();
        }
        return new SnmpOID(r);
    }

    /** The deepest node on the OID's path (the root if none). */
    private MibNode deepest(SnmpOID oid, int[] depth) {
        long[] ids = oid.toLongArray();
        MibNode n = root;
        int i = 0;
        while (ids != null && i < ids.length) {
            MibNode c = n.child(ids[i]);
            if (c == null) {
                break;
            }
            n = c;
            i++;
        }
        depth[0] = i;
        return n;
    }

    /**
     * The node of the OID: the node at it, or for an instance OID (e.g. sysDescr.0, ifDescr.3)
     * the object it is an instance of; null if the loaded MIBs do not know it.
     */
    public MibNode getMibNode(SnmpOID oid) {
        if (oid == null || oid.toLongArray() == null) {
            return null;
        }
        int[] depth = new int[1];
        MibNode n = deepest(oid, depth);
        if (n == root) {
            return null;
        }
        if (depth[0] == oid.toLongArray().length || n.getSyntax() != null) {
            return n;
        }
        return null;
    }

    /** The node of a name or dotted OID (see getSnmpOID). */
    public MibNode getMibNode(String s) {
        return getMibNode(getSnmpOID(s));
    }

    /** The syntax of the object the OID is (an instance of), or null. */
    public LeafSyntax getLeafSyntax(SnmpOID oid) {
        MibNode n = getMibNode(oid);
        return n == null ? null : n.getSyntax();
    }

    public LeafSyntax getLeafSyntax(String s) {
        return getLeafSyntax(getSnmpOID(s));
    }

    /** The part of the OID after its object's OID, e.g. ".0" or ".1.2"; "" if none or unknown. */
    public String getInstanceString(SnmpOID oid) {
        return getInstanceString(oid, getMibNode(oid));
    }

    public String getInstanceString(SnmpOID oid, MibNode node) {
        if (oid == null || node == null || oid.toLongArray() == null) {
            return "";
        }
        int[] base = node.getOIDArray();
        long[] ids = oid.toLongArray();
        if (ids.length < base.length) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i < base.length) {
                if ((base[i] & 0xFFFFFFFFL) != ids[i]) {
                    return "";
                }
            } else {
                sb.append('.').append(ids[i]);
            }
        }
        return sb.toString();
    }

    /** The OID with labels from the root, e.g. ".iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0". */
    public String toString(SnmpOID oid) {
        if (oid == null) {
            return null;
        }
        if (oid.toLongArray() == null) {
            return oid.toString();
        }
        int[] depth = new int[1];
        MibNode n = deepest(oid, depth);
        if (n == root) {
            return oid.toString();
        }
        return n.getOIDString() + rest(oid, depth[0]);
    }

    /** The OID as its object's label and instance, e.g. "sysDescr.0". */
    public String toShortString(SnmpOID oid) {
        if (oid == null) {
            return null;
        }
        if (oid.toLongArray() == null) {
            return oid.toString();
        }
        int[] depth = new int[1];
        MibNode n = deepest(oid, depth);
        if (n == root || n.label == null) {
            return oid.toString();
        }
        return n.label + rest(oid, depth[0]);
    }

    private static String rest(SnmpOID oid, int from) {
        long[] ids = oid.toLongArray();
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < ids.length; i++) {
            sb.append('.').append(ids[i]);
        }
        return sb.toString();
    }

    /** The value as text by the syntax of its object (enumeration labels, hex octets ...). */
    public String toString(SnmpVar var, SnmpOID oid) {
        if (var == null) {
            return null;
        }
        LeafSyntax s = getLeafSyntax(oid);
        if (s == null) {
            return var.toString();
        }
        if (ignoreSpecificControlCodes && var instanceof com.adventnet.snmp.snmp2.SnmpString
                && var.getType() == SnmpAPI.STRING && (s.displayHint == null || !s.displayHint.matches("\\d+x.*"))) {
            return var.toString();
        }
        return s.decode(var);
    }

    /** "name: value", both by the MIB. */
    public String toString(SnmpVarBind vb) {
        if (vb == null) {
            return null;
        }
        return toString(vb.getObjectID()) + ": " + toString(vb.getVariable(), vb.getObjectID());
    }
}
