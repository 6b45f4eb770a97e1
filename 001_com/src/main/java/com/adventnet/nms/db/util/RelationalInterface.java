package com.adventnet.nms.db.util;

import java.util.Hashtable;
import java.util.Vector;

/** The schema knowledge the SQL query generator works with. */
public interface RelationalInterface {
    String getAlias(String property);

    String getAntiAlias(String column);

    String getDatabaseName();

    Vector getTablesBelongingToModule(String module);

    Vector getClassnamesBelongingToModule(String module);

    Vector getColumnNamesOfTable(String table);

    String getTableNameForClass(String className);

    /** Table of each class of the module -> String[] of its table and its parent classes' tables. */
    Hashtable getTableHierarchy(String module);

    boolean isNumericField(String table, String column);
}
