package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * User properties kept one per row: the object's key columns, then the property name and value
 * columns (the last two columns of the table).
 */
public class CommonUserTableProperties implements UserTableProperties {
    private String tableName;
    private RelationalAPI relapi;

    public CommonUserTableProperties() {
    }

    public CommonUserTableProperties(String tableName) {
        this.tableName = tableName;
    }

    public void setRelAPI(Object relapi) {
        this.relapi = (RelationalAPI) relapi;
    }

    /** Keys (key columns joined by tabs) having every property; null when the query fails. */
    public Vector getObjectNamesWithProps(Properties props) {
        Vector columns = RelationalUtil.getColumnNamesOfTable(tableName);
        int keyCount = columns.size() - 2;
        if (keyCount < 1) {
            return null;
        }
        StringBuffer sql = new StringBuffer("select ");
        for (int i = 0; i < keyCount; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.elementAt(i));
        }
        sql.append(" from ").append(tableName).append(" where ").append(columns.elementAt(keyCount))
            .append(" = ? AND ").append(columns.elementAt(keyCount + 1)).append(" = ?");
        Vector result = null;
        PreparedStatement ps = null;
        try {
            ps = relapi.getPreparedStatement(sql.toString());
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                ps.setString(1, name);
                ps.setString(2, props.getProperty(name));
                Vector keys = new Vector();
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    StringBuffer key = new StringBuffer();
                    for (int k = 1; k <= keyCount; k++) {
                        if (k > 1) {
                            key.append('\t');
                        }
                        key.append(rs.getString(k));
                    }
                    keys.addElement(key.toString());
                }
                rs.close();
                result = (result == null) ? keys : RelationalUtil.getIntersectionOfTwoVectors(result, keys);
            }
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while selecting user properties of ") + tableName + " : " + e);
            return null;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ignore) {
            }
        }
        return (result == null) ? new Vector() : result;
    }
}
