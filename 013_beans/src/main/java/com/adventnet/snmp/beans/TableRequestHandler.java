package com.adventnet.snmp.beans;

import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.util.Vector;

/**
 * The table requests of the table beans: the columns of a table from its MIB, the instance of
 * a row, a row, a column, one cell (get and set), adding and deleting rows, and the index values
 * carried in an instance. Each request is built from the bean's PDU (its target, version and
 * user) and waits for the answer. Failures are thrown as SnmpException with the "Error : ..."
 * texts the beans match.
 */
public class TableRequestHandler {

    static final String[] statusErrors = {
        null, "Error : Too big", "Error : No such name", "Error : Wrong type or length",
        "Error : Read only", "Error : General error", "Error : No access", "Error : Wrong type or length",
        "Error : Wrong type or length", "Error : Wrong encoding", "Error : Wrong value", "Error : No Creation",
        "Error : Inconsistent value", "Error : Resource unavailable", "Error : Commit failed",
        "Error : Undo failed", "Error : Authorization error", "Error : Not writable", "Error : Inconsistent name" };

    /**
     * The table's layout: [0] the column names to fetch (the given ones, else every accessible
     * column), [1] the names of the not-accessible index columns, [2] their positions in the
     * entry (Integer), [3] when no columns are given, every column of the table, after those of
     * the entry it AUGMENTS if any (else null), [4] the index names that are not columns of this
     * table.
     */
    public Object[] getTableItems(String tableOID, String[] oidList, MibOperations mibOps) throws SnmpException {
        MibNode table = mibOps.getMibNode(tableOID);
        if (table == null)
            throw new SnmpException(SnmpUtils.getString("Error : MIB node unavailable for OID") + " " + tableOID);
        if (!table.isTable())
            throw new SnmpException(SnmpUtils.getString("Error: Invalid Table OID") + " " + tableOID);
        Vector items = table.getTableItems();
        Vector indexNames = table.getIndexNames();
        Vector columns = new Vector();
        Vector cnam = new Vector();
        Vector positions = new Vector();
        for (int i = 0; i < items.size(); i++) {
            String name = (String) items.elementAt(i);
            MibNode column = mibOps.getMibNode(name);
            if (column != null && column.getAccess() == MibNode.NOT_ACCESSIBLE) {
                if (indexNames.contains(name)) {
                    cnam.addElement(name);
                    positions.addElement(new Integer(i));
                }
            } else if (oidList == null) {
                columns.addElement(name);
            }
        }
        if (oidList != null) {
            for (int i = 0; i < oidList.length; i++) {
                MibNode column = mibOps.getMibNode(oidList[i]);
                if (column == null)
                    throw new SnmpException(SnmpUtils.getString("Error : MIB node unavailable for OID") + " " + oidList[i]);
                columns.addElement(column.getLabel());
            }
        }
        Vector allColumns = null;
        if (oidList == null) {
            allColumns = new Vector();
            MibNode entry = (MibNode) table.getChildList().elementAt(0);
            MibNode base = entry.getIsAugmented() ? entry.getAugments() : null;
            if (base != null)
                allColumns.addAll(base.getParent().getTableItems());
            allColumns.addAll(items);
        }
        Vector external = new Vector();
        for (int i = 0; i < indexNames.size(); i++) {
            if (!items.contains(indexNames.elementAt(i)))
                external.addElement(indexNames.elementAt(i));
        }
        return new Object[] {columns, cnam, positions, allColumns, external};
    }

    /** The instance (the OID part after the column, without the leading dot) of row number row, or null. */
    public String getInstance(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, String column, int row)
            throws SnmpException {
        SnmpOID columnOID = oidOf(mibOps, column);
        SnmpOID current = columnOID;
        for (int i = 0; i <= row; i++) {
            SnmpPDU response = send(session, pdu, SnmpAPI.GETNEXT_REQ_MSG, new SnmpVarBind[] {nullBind(current)});
            if (response == null)
                return null;
            current = response.getVariableBinding(0).getObjectID();
            if (!SnmpTarget.isInSubTree(columnOID, current) || isException(response.getVariableBinding(0)))
                return null;
        }
        return mibOps.getInstanceString(current, mibOps.getMibNode(columnOID)).substring(1);
    }

    /** The cell of the column at the instance, or null when there was no answer. */
    public SnmpVarBind getValue(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, String column, String instance)
            throws SnmpException {
        SnmpOID oid = oidOf(mibOps, column + "." + instance);
        SnmpPDU response = send(session, pdu, SnmpAPI.GET_REQ_MSG, new SnmpVarBind[] {nullBind(oid)});
        return response == null ? null : response.getVariableBinding(0);
    }

    /** The cells of the columns at the instance, in order, or null when there was no answer. */
    public Vector getRow(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, Vector columns, String instance)
            throws SnmpException {
        SnmpVarBind[] binds = new SnmpVarBind[columns.size()];
        for (int i = 0; i < binds.length; i++)
            binds[i] = nullBind(oidOf(mibOps, columns.elementAt(i) + "." + instance));
        SnmpPDU response = send(session, pdu, SnmpAPI.GET_REQ_MSG, binds);
        return response == null ? null : (Vector) response.getVariableBindings().clone();
    }

    /** The cells of the columns in row number row, or null when the row or an answer is missing. */
    public Vector getRow(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, Vector columns, int row)
            throws SnmpException {
        String instance = getInstance(session, pdu, mibOps, columns.elementAt(0).toString(), row);
        return instance == null ? null : getRow(session, pdu, mibOps, columns, instance);
    }

    /** Every value of the column, as text, walking it; null when the first request got no answer. */
    public String[] getColumn(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, String column)
            throws SnmpException {
        SnmpOID columnOID = oidOf(mibOps, column);
        SnmpOID current = columnOID;
        Vector values = new Vector();
        while (true) {
            SnmpPDU response = send(session, pdu, SnmpAPI.GETNEXT_REQ_MSG, new SnmpVarBind[] {nullBind(current)});
            if (response == null) {
                if (values.isEmpty())
                    return null;
                break;
            }
            SnmpVarBind vb = response.getVariableBinding(0);
            current = vb.getObjectID();
            if (!SnmpTarget.isInSubTree(columnOID, current) || isException(vb))
                break;
            values.addElement(mibOps.toString(vb.getVariable(), current));
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    /**
     * Sets the cell to the value (a variable as it is, else its text made with the column's
     * syntax) and returns the value the agent answered.
     */
    public SnmpVar setValue(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, SnmpVarBind varbind,
            LeafSyntax syntax, Object value) throws SnmpException {
        SnmpVar var = value instanceof SnmpVar ? (SnmpVar) value
                : syntax == null ? varbind.getVariable() : syntax.createVariable(String.valueOf(value));
        if (var == null)
            throw new SnmpException(SnmpUtils.getString("Error : Creating variable"));
        SnmpPDU response = send(session, pdu, SnmpAPI.SET_REQ_MSG,
                new SnmpVarBind[] {new SnmpVarBind(varbind.getObjectID(), var)});
        if (response == null)
            throw new SnmpException(SnmpUtils.getString("Error : Request timed out"));
        return answer(response).getVariable(0);
    }

    /**
     * Adds a row: the first OID is the row's status column. With status set, all columns go in
     * one set; else the row is first created with its status alone and then the other columns
     * are set.
     */
    public SnmpPDU addRow(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, boolean status, SnmpOID[] oids,
            String[] values) throws SnmpException {
        SnmpVarBind[] binds = new SnmpVarBind[oids.length];
        for (int i = 0; i < oids.length; i++) {
            if (oids[i] == null)
                throw new SnmpException(SnmpUtils.getString("Error : OID not specified"));
            LeafSyntax syntax = mibOps.getLeafSyntax(oids[i]);
            if (syntax == null)
                throw new SnmpException(SnmpUtils.getString("Error : MIB node unavailable for OID") + " " + oids[i]);
            binds[i] = new SnmpVarBind(oids[i], syntax.createVariable(values[i]));
        }
        if (status || binds.length == 1)
            return answer(send(session, pdu, SnmpAPI.SET_REQ_MSG, binds));
        answer(send(session, pdu, SnmpAPI.SET_REQ_MSG, new SnmpVarBind[] {binds[0]}));
        SnmpVarBind[] rest = new SnmpVarBind[binds.length - 1];
        System.arraycopy(binds, 1, rest, 0, rest.length);
        return answer(send(session, pdu, SnmpAPI.SET_REQ_MSG, rest));
    }

    /**
     * Deletes the row the OID (a cell of it) is in, by setting its status column to destroy(6),
     * or for an EntryStatus to invalid(4).
     */
    public SnmpPDU deleteRow(SnmpSession session, SnmpPDU pdu, MibOperations mibOps, String oid, boolean isEntryStatus)
            throws SnmpException {
        SnmpOID cell = oidOf(mibOps, oid);
        MibNode column = mibOps.getMibNode(cell);
        if (column == null || !column.isTableColumn())
            throw new SnmpException(SnmpUtils.getString("Error : MIB node unavailable for OID") + " " + oid);
        String instance = mibOps.getInstanceString(cell, column);
        Vector siblings = column.getParent().getChildList();
        MibNode statusColumn = null;
        for (int i = 0; i < siblings.size(); i++) {
            MibNode n = (MibNode) siblings.elementAt(i);
            String name = n.getSyntax() == null ? "" : n.getSyntax().toString();
            if (name.equals("RowStatus") || name.equals("EntryStatus"))
                statusColumn = n;
        }
        if (statusColumn == null)
            throw new SnmpException(SnmpUtils.getString("Error : No Creation"));
        SnmpOID statusOID = new SnmpOID(statusColumn.getNumberedOIDString() + instance);
        SnmpVar destroy = statusColumn.getSyntax().createVariable(isEntryStatus ? "4" : "6");
        return answer(send(session, pdu, SnmpAPI.SET_REQ_MSG, new SnmpVarBind[] {new SnmpVarBind(statusOID, destroy)}));
    }

    /**
     * The values of the entry's indexes carried in the instance of the cell, as text, in the
     * order of the index names: an integer takes one sub-identifier, an IpAddress four, a string
     * or an OID its length and then that many (an IMPLIED last index: the rest).
     */
    public Object[] getIndexValues(MibOperations mibOps, SnmpVarBind varbind) {
        MibNode column = mibOps.getMibNode(varbind.getObjectID());
        Vector indexes = column.getIndexes(mibOps);
        String instance = mibOps.getInstanceString(varbind.getObjectID(), column);
        String[] parts = instance.length() > 1 ? instance.substring(1).split("\\.") : new String[0];
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++)
            ids[i] = Long.parseLong(parts[i]);
        Object[] values = new Object[indexes.size()];
        int pos = 0;
        for (int i = 0; i < values.length && pos < ids.length; i++) {
            MibNode index = (MibNode) indexes.elementAt(i);
            LeafSyntax syntax = index.getSyntax();
            byte type = syntax == null ? SnmpAPI.INTEGER : syntax.getType();
            boolean last = i == values.length - 1;
            if (type == SnmpAPI.IPADDRESS) {
                StringBuffer sb = new StringBuffer();
                for (int k = 0; k < 4 && pos < ids.length; k++)
                    sb.append(k == 0 ? "" : ".").append(ids[pos++]);
                values[i] = sb.toString();
            } else if (type == SnmpAPI.STRING || type == SnmpAPI.OBJID || type == SnmpAPI.OPAQUE) {
                int length = last && index.isImplied() ? ids.length - pos : (int) ids[pos++];
                StringBuffer sb = new StringBuffer();
                for (int k = 0; k < length && pos < ids.length; k++) {
                    if (type == SnmpAPI.OBJID)
                        sb.append(k == 0 ? "" : ".").append(ids[pos++]);
                    else
                        sb.append((char) ids[pos++]);
                }
                values[i] = sb.toString();
            } else {
                values[i] = String.valueOf(ids[pos++]);
            }
        }
        return values;
    }

    /** The values of the not-accessible index columns (cnam) carried in the cell's instance. */
    public String[] doGetNotAccessibleIndex(Vector cnam, SnmpVarBind varbind, MibOperations mibOps) {
        Vector names = mibOps.getMibNode(varbind.getObjectID()).getIndexNames();
        Object[] values = getIndexValues(mibOps, varbind);
        String[] result = new String[cnam.size()];
        for (int i = 0; i < result.length; i++) {
            int at = names.indexOf(cnam.elementAt(i));
            result[i] = at >= 0 && at < values.length ? (String) values[at] : null;
        }
        return result;
    }

    SnmpOID oidOf(MibOperations mibOps, String name) throws SnmpException {
        SnmpOID oid = mibOps.getSnmpOID(name);
        if (oid == null)
            throw new SnmpException(SnmpUtils.getString("Error : MIB node unavailable for OID") + " " + name);
        return oid;
    }

    static SnmpVarBind nullBind(SnmpOID oid) {
        return new SnmpVarBind(oid, new SnmpNull());
    }

    static boolean isException(SnmpVarBind vb) {
        int type = vb.getVariable() == null ? 0 : vb.getVariable().getType() & 0xff;
        return type == 0x80 || type == 0x81 || type == 0x82;
    }

    /** Sends the bindings with the template's target settings and waits; null when no answer came. */
    SnmpPDU send(SnmpSession session, SnmpPDU template, byte command, SnmpVarBind[] binds) throws SnmpException {
        SnmpPDU pdu = template.copyWithoutVarbinds();
        pdu.setCommand(command);
        pdu.setReqid(0);
        for (int i = 0; i < binds.length; i++)
            pdu.addVariableBinding(binds[i]);
        return session.syncSend(pdu);
    }

    /** The answer of a set, or the error it carries thrown with its text. */
    SnmpPDU answer(SnmpPDU response) throws SnmpException {
        if (response == null)
            throw new SnmpException(SnmpUtils.getString("Error : Request timed out"));
        int status = response.getErrstat();
        if (status != 0) {
            String text = status < statusErrors.length ? statusErrors[status] : "Error : " + ErrorMessages.getErrorString(status);
            throw new SnmpException(SnmpUtils.getString(text));
        }
        return response;
    }
}
