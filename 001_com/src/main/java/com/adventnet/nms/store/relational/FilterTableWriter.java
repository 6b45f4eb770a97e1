package com.adventnet.nms.store.relational;

import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the configured filters, parsers and their actions into their tables, replacing what
 * was there. Each object is a set of properties, stored one property per row:
 * (OWNERNAME, ITEMINDEX, PROPNAME, PROPVALUE), the owner being the filter or parser the row
 * belongs to.
 */
final class FilterTableWriter {
    private RelationalAPI relapi;

    FilterTableWriter(RelationalAPI relapi) {
        this.relapi = relapi;
    }

    private PreparedStatement prepare(String sql) throws NmsStorageException {
        return relapi.getPreparedStatement(sql);
    }

    /** Replaces the table's rows by the properties of the objects, each under its name. */
    void replace(String table, Vector objects) throws NmsStorageException {
        Hashtable byOwner = new Hashtable();
        for (int i = 0; i < objects.size(); i++) {
            Hashtable props = (Hashtable) objects.elementAt(i);
            Object name = props.get("name");
            Vector one = new Vector();
            one.addElement(props);
            byOwner.put((name == null) ? String.valueOf(i) : name.toString(), one);
        }
        replace(table, byOwner);
    }

    /** Replaces the table's rows by owner -> Vector of property tables. */
    void replace(String table, Hashtable byOwner) throws NmsStorageException {
        PreparedStatement delete = prepare("delete from " + table);
        PreparedStatement insert = prepare("insert into " + table + " (OWNERNAME, ITEMINDEX, PROPNAME, PROPVALUE) values (?, ?, ?, ?)");
        try {
            delete.executeUpdate();
            for (Enumeration owners = byOwner.keys(); owners.hasMoreElements();) {
                String owner = (String) owners.nextElement();
                Vector items = (Vector) byOwner.get(owner);
                for (int i = 0; i < items.size(); i++) {
                    Hashtable props = (Hashtable) items.elementAt(i);
                    for (Enumeration e = props.keys(); e.hasMoreElements();) {
                        Object name = e.nextElement();
                        Object value = props.get(name);
                        insert.setString(1, owner);
                        insert.setInt(2, i);
                        insert.setString(3, name.toString());
                        insert.setString(4, (value == null) ? null : value.toString());
                        insert.executeUpdate();
                    }
                }
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            try {
                delete.close();
                insert.close();
            } catch (SQLException ignore) {
            }
        }
    }
}
