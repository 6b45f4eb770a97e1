package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The columns of one table, for selecting its rows by property values. A value "*" matches any
 * value; a value with '*' in it matches as a pattern ("rtr*"); a value listing alternatives
 * ("a,b") or starting with '!' (not) is matched on the rows by NmsUtil.checkString.
 */
public class TableProperties {
    private String tableName;
    private Vector columns;
    private Vector keys;

    public TableProperties() {
    }

    /** The relational API is given with each query; the first argument is not kept. */
    public TableProperties(Object relapi, String tableName) {
        this.tableName = tableName;
        columns = RelationalUtil.getColumnNamesOfTable(tableName);
        keys = RelationalUtil.getPrimaryKeysOfTable(tableName);
    }

    public boolean doYouHaveThisColumn(String property) {
        return columns.contains(RelationalUtil.getAlias(property));
    }

    private static String condition(String column, String value) {
        return (value.indexOf('*') >= 0) ? column + " LIKE ?" : column + " = ?";
    }

    private static String bindValue(String value) {
        return value.replace("%", "\\%").replace("_", "\\_").replace('*', '%');
    }

    /**
     * Keys (the primary key columns joined by tabs) of the rows with all the given values among
     * this table's columns; properties of other tables are left for the caller. Null when the
     * query fails.
     */
    public Vector getObjectNamesWithProps(Properties props, Object relapiObj) {
        RelationalAPI relapi = (RelationalAPI) relapiObj;
        Vector used = new Vector();
        Vector checked = new Vector();
        StringBuffer sql = new StringBuffer("select ");
        for (int i = 0; i < keys.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(keys.elementAt(i));
        }
        StringBuffer where = new StringBuffer();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String property = (String) e.nextElement();
            if (!doYouHaveThisColumn(property)) {
                continue;
            }
            String value = props.getProperty(property);
            if (value.equals("*")) {
                continue;
            }
            if (value.indexOf(',') >= 0 || value.startsWith("!")) {
                sql.append(", ").append(RelationalUtil.getAlias(property));
                checked.addElement(value);
                continue;
            }
            where.append(used.isEmpty() ? " where " : " AND ");
            where.append(condition(RelationalUtil.getAlias(property), value));
            used.addElement(value);
        }
        sql.append(" from ").append(tableName).append(where);
        Vector names = new Vector();
        PreparedStatement ps = null;
        try {
            ps = relapi.getPreparedStatement(sql.toString());
            for (int i = 0; i < used.size(); i++) {
                String value = (String) used.elementAt(i);
                ps.setString(i + 1, (value.indexOf('*') >= 0) ? bindValue(value) : value);
            }
            ResultSet rs = ps.executeQuery();
            rows: while (rs.next()) {
                for (int c = 0; c < checked.size(); c++) {
                    if (!NmsUtil.checkString(rs.getString(keys.size() + 1 + c), (String) checked.elementAt(c), true)) {
                        continue rows;
                    }
                }
                StringBuffer key = new StringBuffer();
                for (int k = 1; k <= keys.size(); k++) {
                    if (k > 1) {
                        key.append('\t');
                    }
                    key.append(rs.getString(k));
                }
                names.addElement(key.toString());
            }
            rs.close();
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while selecting rows of ") + tableName + " : " + e);
            return null;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ignore) {
            }
        }
        return names;
    }

    /**
     * "select * from TABLE where ..." for the given values, each written as an SQL literal, or null
     * when a property is no column of the table.
     */
    public String getSQLStringForAllProperties(Properties props) {
        StringBuffer sql = new StringBuffer("select * from ").append(tableName);
        boolean first = true;
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String property = (String) e.nextElement();
            if (!doYouHaveThisColumn(property)) {
                return null;
            }
            String value = props.getProperty(property);
            if (value.equals("*")) {
                continue;
            }
            sql.append(first ? " where " : " AND ");
            first = false;
            String column = RelationalUtil.getAlias(property);
            if (value.indexOf('*') >= 0) {
                sql.append(column).append(" LIKE ").append(literal(bindValue(value)));
            } else {
                sql.append(column).append(" = ").append(literal(value));
            }
        }
        return sql.toString();
    }

    /** The value as a quoted SQL string literal. */
    private static String literal(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
