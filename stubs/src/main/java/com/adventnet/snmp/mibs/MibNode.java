// Stand-in for the SNMP library's MIB node: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

import java.util.Vector;

/**
 * A node of the MIB tree: its label and sub-identifier, its place in the tree, and for an
 * OBJECT-TYPE its syntax, access, status, description, and the table facts (indexes,
 * augmentation, columns).
 */
public class MibNode {

    public static final int NOT_ACCESSIBLE = 0xAAAE;
    public static final int READ_ONLY = 0xAAAA;
    public static final int READ_WRITE = 0xAABA;
    public static final int WRITE_ONLY = 0xAAAB;
    public static final int READ_CREATE = 0xAABB;
    public static final int ACCESSIBLE_FOR_NOTIFY = 0xAAAC;

    String label;
    long subid;
    MibNode parent;
    final Vector children = new Vector();
    LeafSyntax syntax;
    String syntaxName;
    boolean sequenceOf;
    int access;
    String accessText;
    String status;
    String description;
    String reference;
    String units;
    String defval;
    Vector indexNames = new Vector();
    boolean implied;
    String augments;
    String macro;
    MibModule module;

    MibNode(String label, long subid, MibNode parent) {
        this.label = label;
        this.subid = subid;
        this.parent = parent;
    }

    public String getLabel() {
        return label;
    }

    public long getSubId() {
        return subid;
    }

    public MibNode getParent() {
        return parent;
    }

    /** The child nodes, in sub-identifier order. */
    public Vector getChildList() {
        return children;
    }

    public MibModule getModule() {
        return module;
    }

    /** The OBJECT-TYPE's syntax, or null for a node that holds no value (group, table, entry). */
    public LeafSyntax getSyntax() {
        return sequenceOf || isTableEntry() ? null : syntax;
    }

    /** READ_ONLY, READ_WRITE ...; 0 for a node without an access clause. */
    public int getAccess() {
        return access;
    }

    /** The access as the MIB writes it, e.g. "read-only". */
    public String printAccess() {
        return accessText;
    }

    public boolean isWriteable() {
        return access == READ_WRITE || access == READ_CREATE || access == WRITE_ONLY;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getUnits() {
        return units;
    }

    public String getDefval() {
        return defval;
    }

    /** The sub-identifiers from the root. */
    public int[] getOIDArray() {
        int n = 0;
        for (MibNode m = this; m.parent != null; m = m.parent) {
            n++;
        }
        int[] r = new int[n];
        for (MibNode m = this; m.parent != null; m = m.parent) {
            r[--n] = (int) m.subid;
        }
        return r;
    }

    /** The dotted numeric OID with a leading dot, e.g. ".1.3.6.1.2.1.1.1". */
    public String getOID() {
        return getNumberedOIDString();
    }

    public String getNumberedOIDString() {
        StringBuilder sb = new StringBuilder();
        for (int i : getOIDArray()) {
            sb.append('.').append(i & 0xFFFFFFFFL);
        }
        return sb.toString();
    }

    /** The OID as labels from the root, e.g. ".iso.org.dod.internet.mgmt.mib-2.system.sysDescr". */
    public String getOIDString() {
        if (parent == null) {
            return "";
        }
        return parent.getOIDString() + "." + (label != null ? label : String.valueOf(subid));
    }

    public boolean isTable() {
        return sequenceOf;
    }

    public boolean isTableEntry() {
        return parent != null && parent.sequenceOf && syntax != null;
    }

    public boolean isTableColumn() {
        return parent != null && parent.isTableEntry();
    }

    /** A leaf OBJECT-TYPE outside any table. */
    public boolean isScalar() {
        return syntax != null && !sequenceOf && !isTableEntry() && !isTableColumn();
    }

    /** Whether this column is one of its entry's indexes. */
    public boolean isIndex() {
        if (!isTableColumn()) {
            return false;
        }
        MibNode entry = parent.augmentedEntry();
        return entry.indexNames.contains(label);
    }

    public boolean getIsAugmented() {
        return augments != null;
    }

    /** The entry this entry AUGMENTS (its base entry), or null. */
    public MibNode getAugments() {
        if (augments == null || module == null || module.ops == null) {
            return null;
        }
        return module.ops.findNode(augments, module);
    }

    /** The name of the entry this entry AUGMENTS, or null. */
    public String getAugmentsName() {
        return augments;
    }

    MibNode augmentedEntry() {
        if (augments != null && module != null && module.ops != null) {
            MibNode base = module.ops.findNode(augments, module);
            if (base != null && base != this) {
                return base.augmentedEntry();
            }
        }
        return this;
    }

    public boolean isImplied() {
        return implied;
    }

    /**
     * The index object names: of this entry, of this table's entry, or of a column's entry;
     * an augmenting entry has the indexes of the entry it augments.
     */
    public Vector getIndexNames() {
        MibNode e = entryNode();
        return e == null ? new Vector() : (Vector) e.augmentedEntry().indexNames.clone();
    }

    /** The index objects' nodes (see getIndexNames), looked up through the given operations. */
    public Vector getIndexes(MibOperations ops) {
        Vector v = new Vector();
        Vector names = getIndexNames();
        for (int i = 0; i < names.size(); i++) {
            MibNode n = ops.findNode((String) names.elementAt(i), module);
            if (n != null) {
                v.addElement(n);
            }
        }
        return v;
    }

    private MibNode entryNode() {
        if (isTableEntry()) {
            return this;
        }
        if (sequenceOf) {
            for (int i = 0; i < children.size(); i++) {
                MibNode c = (MibNode) children.elementAt(i);
                if (c.isTableEntry()) {
                    return c;
                }
            }
            return null;
        }
        if (isTableColumn()) {
            return parent;
        }
        return null;
    }

    /** For a table: the names of its columns, in order; otherwise empty. */
    public Vector getTableItems() {
        Vector v = new Vector();
        if (!sequenceOf) {
            return v;
        }
        MibNode e = entryNode();
        if (e != null) {
            for (int i = 0; i < e.children.size(); i++) {
                v.addElement(((MibNode) e.children.elementAt(i)).label);
            }
        }
        return v;
    }

    /** The deepest node that is an ancestor of (or is) both nodes; null if none but the root. */
    public MibNode getCommonAncestorWith(MibNode other) {
        for (MibNode a = this; a != null && a.parent != null; a = a.parent) {
            for (MibNode b = other; b != null && b.parent != null; b = b.parent) {
                if (a == b) {
                    return a;
                }
            }
        }
        return null;
    }

    MibNode child(long id) {
        for (int i = 0; i < children.size(); i++) {
            MibNode c = (MibNode) children.elementAt(i);
            if (c.subid == id) {
                return c;
            }
        }
        return null;
    }

    MibNode child(String name) {
        for (int i = 0; i < children.size(); i++) {
            MibNode c = (MibNode) children.elementAt(i);
            if (name.equals(c.label)) {
                return c;
            }
        }
        return null;
    }

    void addChild(MibNode c) {
        int i = 0;
        while (i < children.size() && ((MibNode) children.elementAt(i)).subid < c.subid) {
            i++;
        }
        children.insertElementAt(c, i);
    }

    /** The label. */
    public String toString() {
        return label;
    }
}
