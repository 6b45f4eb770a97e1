package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What the server knows of its relational schema, read from conf/DatabaseSchema.conf: the tables
 * of each module with their columns and primary keys (from the create statements) and the object
 * classes each module keeps. Inside a module, a block
 * <pre>
 * BeginClasses
 * com.adventnet.nms.topodb.Node Node
 * test.PortObject PortObject com.adventnet.nms.store.relational.RelationalPortObject
 * EndClasses
 * </pre>
 * names each class with its table and, optionally, the RelationalObject that stores it (by
 * default Relational followed by the class's simple name, in this package). The schema tool
 * skips these lines. Property names are used as column names as they are (getAlias and
 * getAntiAlias give them back unchanged, apart from the case of the column the database
 * reports), but for "time", a reserved word, which the tables keep in TTIME.
 * initMetaInfo then reads the column types of every table from the database.
 */
public class RelationalUtil {

    private static boolean initialized = false;
    /** module name (lower case) -> Vector of table names */
    private static Hashtable moduleTables = new Hashtable();
    /** module name (lower case) -> Vector of class names */
    private static Hashtable moduleClasses = new Hashtable();
    /** table name (lower case) -> Vector of column names */
    private static Hashtable tableColumns = new Hashtable();
    /** table name (lower case) -> Vector of primary key column names */
    private static Hashtable tablePrimaryKeys = new Hashtable();
    /** table name (lower case) -> table name as written */
    private static Hashtable tableNames = new Hashtable();
    /** class name -> table name */
    private static Hashtable classTables = new Hashtable();
    /** class name -> RelationalObject class name */
    private static Hashtable classRelationalObjects = new Hashtable();
    /** column name in upper case -> column name as written */
    private static Hashtable columnNames = new Hashtable();
    /** table name -> MetaDataInfo */
    private static Hashtable metaData = new Hashtable();

    /** Reads conf/DatabaseSchema.conf once; the argument is not used. */
    public static synchronized void init(Object unused) {
        if (initialized) {
            return;
        }
        File f = new File(PureUtils.rootDir + "conf/DatabaseSchema.conf");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
            String line;
            String module = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("BeginModules")) {
                    module = line.substring(12).trim().toLowerCase();
                    if (moduleTables.get(module) == null) {
                        moduleTables.put(module, new Vector());
                        moduleClasses.put(module, new Vector());
                    }
                } else if (line.startsWith("EndModules")) {
                    module = null;
                } else if (module != null && line.equals("BeginCreateSchema")) {
                    StringBuffer statement = new StringBuffer();
                    while ((line = reader.readLine()) != null && !line.trim().equals("EndCreateSchema")) {
                        statement.append(line.trim()).append(' ');
                    }
                    readCreateStatement(module, statement.toString().replace('"', ' '));
                } else if (module != null && line.equals("BeginClasses")) {
                    while ((line = reader.readLine()) != null && !line.trim().equals("EndClasses")) {
                        readClassLine(module, line.trim());
                    }
                }
            }
            initialized = true;
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while reading DatabaseSchema.conf ") + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static void readClassLine(String module, String line) {
        if (line.length() == 0 || line.startsWith("#")) {
            return;
        }
        StringTokenizer st = new StringTokenizer(line);
        String className = st.nextToken();
        ((Vector) moduleClasses.get(module)).addElement(className);
        if (st.hasMoreTokens()) {
            classTables.put(className, st.nextToken());
        }
        if (st.hasMoreTokens()) {
            classRelationalObjects.put(className, st.nextToken());
        }
    }

    /** create table NAME ( col type ..., ..., PRIMARY KEY (a, b) ) */
    private static void readCreateStatement(String module, String sql) {
        String lower = sql.toLowerCase();
        int at = lower.indexOf("create table");
        int open = sql.indexOf('(');
        int close = sql.lastIndexOf(')');
        if (at < 0 || open < 0 || close < open) {
            return;
        }
        String table = sql.substring(at + 12, open).trim();
        Vector columns = new Vector();
        Vector keys = new Vector();
        Vector parts = splitTopLevel(sql.substring(open + 1, close));
        for (int i = 0; i < parts.size(); i++) {
            String part = ((String) parts.elementAt(i)).trim();
            String upper = part.toUpperCase();
            if (upper.startsWith("PRIMARY KEY")) {
                int p1 = part.indexOf('(');
                int p2 = part.indexOf(')', p1);
                StringTokenizer st = new StringTokenizer(part.substring(p1 + 1, p2), ", ");
                while (st.hasMoreTokens()) {
                    keys.addElement(st.nextToken());
                }
            } else if (upper.startsWith("FOREIGN KEY") || upper.startsWith("UNIQUE") || upper.startsWith("CONSTRAINT")
                || upper.startsWith("KEY ") || upper.startsWith("INDEX ") || upper.startsWith("CHECK")) {
                continue;
            } else if (part.length() > 0) {
                String column = new StringTokenizer(part).nextToken();
                columns.addElement(column);
                columnNames.put(column.toUpperCase(), column);
                if (upper.indexOf("PRIMARY KEY") > 0) {
                    keys.addElement(column);
                }
            }
        }
        String tableKey = table.toLowerCase();
        tableNames.put(tableKey, table);
        tableColumns.put(tableKey, columns);
        tablePrimaryKeys.put(tableKey, keys);
        Vector tables = (Vector) moduleTables.get(module);
        if (!tables.contains(table)) {
            tables.addElement(table);
        }
    }

    private static Vector splitTopLevel(String body) {
        Vector parts = new Vector();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.addElement(body.substring(start, i));
                start = i + 1;
            }
        }
        parts.addElement(body.substring(start));
        return parts;
    }

    /**
     * Reads the schema and then the column types of every table from the database, for the
     * relational objects' MetaDataInfo.
     */
    public static void initMetaInfo() throws Exception {
        init(null);
        Vector all = new Vector();
        for (Enumeration e = tableNames.elements(); e.hasMoreElements();) {
            all.addElement(e.nextElement());
        }
        String[] names = new String[all.size()];
        all.copyInto(names);
        Connection con = NmsUtil.relapi.getConnection();
        Hashtable infos = MetaDataInfo.getMetaDataInfo(names, con);
        for (Enumeration e = infos.keys(); e.hasMoreElements();) {
            String table = (String) e.nextElement();
            metaData.put(table.toLowerCase(), infos.get(table));
        }
    }

    public static MetaDataInfo getMetaData(String tableName) {
        return (MetaDataInfo) metaData.get(tableName.toLowerCase());
    }

    /** The column that holds the property. */
    public static String getAlias(String propertyName) {
        return "time".equals(propertyName) ? "TTIME" : propertyName;
    }

    /** The property a column holds, named as in the schema. */
    public static String getAntiAlias(String columnName) {
        if (columnName == null) {
            return null;
        }
        if (columnName.equalsIgnoreCase("TTIME")) {
            return "time";
        }
        init(null);
        String written = (String) columnNames.get(columnName.toUpperCase());
        return (written == null) ? columnName : written;
    }

    public static Vector getColumnNamesOfTable(String tableName) {
        init(null);
        Vector columns = (Vector) tableColumns.get(tableName.toLowerCase());
        return (columns == null) ? new Vector() : (Vector) columns.clone();
    }

    public static Vector getPrimaryKeysOfTable(String tableName) {
        init(null);
        Vector keys = (Vector) tablePrimaryKeys.get(tableName.toLowerCase());
        return (keys == null) ? new Vector() : (Vector) keys.clone();
    }

    /** Null for a module the schema does not have. */
    public static Vector getTablesBelongingToModule(String module) {
        init(null);
        Vector tables = (Vector) moduleTables.get(module.toLowerCase());
        return (tables == null) ? null : (Vector) tables.clone();
    }

    public static Vector getClassnamesBelongingToModule(String module) {
        init(null);
        Vector classes = (Vector) moduleClasses.get(module.toLowerCase());
        return (classes == null) ? null : (Vector) classes.clone();
    }

    /** Every column of the module's tables, each once, as property names. */
    public static Vector getAllColumnsOfModule(String module) {
        Vector tables = getTablesBelongingToModule(module);
        if (tables == null) {
            return null;
        }
        Vector all = new Vector();
        for (int i = 0; i < tables.size(); i++) {
            Vector columns = getColumnNamesOfTable((String) tables.elementAt(i));
            for (int j = 0; j < columns.size(); j++) {
                String property = getAntiAlias((String) columns.elementAt(j));
                if (!all.contains(property)) {
                    all.addElement(property);
                }
            }
        }
        return all;
    }

    /** Null when the class has no table: neither a mapped one nor one named as the class. */
    public static String getTableNameForClass(String className) {
        init(null);
        String table = (String) classTables.get(className);
        if (table != null) {
            return table;
        }
        String simple = className.substring(className.lastIndexOf('.') + 1);
        return (String) tableNames.get(simple.toLowerCase());
    }

    public static String getRelationalObjectNameForClass(String className) {
        init(null);
        String ro = (String) classRelationalObjects.get(className);
        if (ro != null) {
            return ro;
        }
        return "com.adventnet.nms.store.relational.Relational" + className.substring(className.lastIndexOf('.') + 1);
    }

    /** The elements of the first vector that the second has too, in the first one's order. */
    public static Vector getIntersectionOfTwoVectors(Vector first, Vector second) {
        Vector common = new Vector();
        if (first == null || second == null) {
            return common;
        }
        for (int i = 0; i < first.size(); i++) {
            Object o = first.elementAt(i);
            if (second.contains(o) && !common.contains(o)) {
                common.addElement(o);
            }
        }
        return common;
    }

    /**
     * A tab separated key with every empty field written as NULL, so a tokenizer sees all its
     * fields: "r1\t\tp" becomes "r1\tNULL\tp".
     */
    public static String convertKeyTabs(String key) {
        if (key == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        int start = 0;
        while (true) {
            int tab = key.indexOf('\t', start);
            String field = (tab < 0) ? key.substring(start) : key.substring(start, tab);
            out.append(field.length() == 0 ? "NULL" : field);
            if (tab < 0) {
                break;
            }
            out.append('\t');
            start = tab + 1;
        }
        return out.toString();
    }
}
