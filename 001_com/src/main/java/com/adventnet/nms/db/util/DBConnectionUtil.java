package com.adventnet.nms.db.util;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Connections of their own for the modules that ask for one (registerForConnection), made from
 * conf/database_params.conf; a broken connection is made again.
 */
public class DBConnectionUtil {
    private static DBConnectionUtil instance = null;

    /** module -> Connection */
    private Hashtable connections = new Hashtable();

    private DBConnectionUtil() {
    }

    public static synchronized DBConnectionUtil getInstance() {
        if (instance == null) {
            instance = new DBConnectionUtil();
        }
        return instance;
    }

    private Connection connect() throws Exception {
        DBParamsParser parser = DBParamsParser.getInstance(new File(PureUtils.rootDir + "conf/database_params.conf"));
        Class.forName(parser.getDriverName());
        Connection con = DriverManager.getConnection(parser.getURL(), parser.getUserName(), parser.getPassword());
        con.setAutoCommit(true);
        return con;
    }

    /** Makes the module's connection; a failure is logged and the module has none. */
    public synchronized void registerForConnection(String module) {
        if (connections.containsKey(module)) {
            return;
        }
        try {
            connections.put(module, connect());
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not make the database connection of ") + module, e);
        }
    }

    /** The module's connection, or null when it has none. */
    public synchronized Connection getConnection(String module) {
        return (module == null) ? null : (Connection) connections.get(module);
    }

    /** Makes every module's connection again. */
    public synchronized void refreshConnection() {
        for (Enumeration e = connections.keys(); e.hasMoreElements();) {
            String module = (String) e.nextElement();
            replace(module, (Connection) connections.get(module));
        }
    }

    /** Makes the connection on which the error came again, if it is a module's one and is broken. */
    public synchronized void refreshConnection(Connection broken, SQLException error) {
        for (Enumeration e = connections.keys(); e.hasMoreElements();) {
            String module = (String) e.nextElement();
            if (connections.get(module) == broken) {
                try {
                    if (!broken.isValid(5)) {
                        replace(module, broken);
                    }
                } catch (SQLException ex) {
                    replace(module, broken);
                }
            }
        }
    }

    private void replace(String module, Connection old) {
        try {
            old.close();
        } catch (SQLException ignore) {
        }
        try {
            connections.put(module, connect());
        } catch (Exception e) {
            connections.remove(module);
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not make the database connection of ") + module + " again", e);
        }
    }
}
