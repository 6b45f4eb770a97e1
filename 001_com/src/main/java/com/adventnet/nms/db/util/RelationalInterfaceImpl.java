package com.adventnet.nms.db.util;

import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/** The RelationalInterface of the server's own schema (RelationalUtil) and database. */
public class RelationalInterfaceImpl implements RelationalInterface {

    public String getAlias(String property) {
        return RelationalUtil.getAlias(property);
    }

    public String getAntiAlias(String column) {
        return RelationalUtil.getAntiAlias(column);
    }

    /** The product name the database reports; null when no connection answers. */
    public String getDatabaseName() {
        try {
            return NmsUtil.relapi.getConnection().getMetaData().getDatabaseProductName();
        } catch (Exception e) {
            return null;
        }
    }

    public Vector getTablesBelongingToModule(String module) {
        return RelationalUtil.getTablesBelongingToModule(module);
    }

    public Vector getClassnamesBelongingToModule(String module) {
        return RelationalUtil.getClassnamesBelongingToModule(module);
    }

    public Vector getColumnNamesOfTable(String table) {
        return RelationalUtil.getColumnNamesOfTable(table);
    }

    public String getTableNameForClass(String className) {
        return RelationalUtil.getTableNameForClass(className);
    }

    public Hashtable getTableHierarchy(String module) {
        Hashtable hierarchy = new Hashtable();
        Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);
        if (classes == null) {
            return hierarchy;
        }
        for (int i = 0; i < classes.size(); i++) {
            String className = (String) classes.elementAt(i);
            String table = RelationalUtil.getTableNameForClass(className);
            if (table == null) {
                continue;
            }
            Vector tables = new Vector();
            try {
                for (Class c = Class.forName(className); c != null; c = c.getSuperclass()) {
                    if (classes.contains(c.getName())) {
                        String t = RelationalUtil.getTableNameForClass(c.getName());
                        if (t != null) {
                            tables.addElement(t);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                tables.addElement(table);
            }
            String[] chain = new String[tables.size()];
            tables.copyInto(chain);
            hierarchy.put(table, chain);
        }
        return hierarchy;
    }

    public boolean isNumericField(String table, String column) {
        MetaDataInfo info = RelationalUtil.getMetaData(table);
        if (info == null) {
            return false;
        }
        String[] columns = info.getColumnNames();
        Integer[] types = info.getDataTypes();
        String property = RelationalUtil.getAntiAlias(column);
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(property)) {
                switch (types[i].intValue()) {
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.TINYINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                    case Types.DATE:
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }
}
