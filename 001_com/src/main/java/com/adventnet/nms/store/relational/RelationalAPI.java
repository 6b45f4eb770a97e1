package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The server's access to the relational database. Connections come from the connection pool
 * (inside a transaction the pool hands out the transaction's connection). SQL used again and
 * again is registered once with getPreparedStatementID; fetchPreparedStatement then checks out a
 * statement prepared on the current connection, which returnPreparedStatement gives back for
 * reuse.
 */
public class RelationalAPI {

    /** Registered SQL, indexed by statement id; shared by every instance. */
    private static Vector statementSQL = new Vector();
    private static Hashtable statementIDs = new Hashtable();

    /** Free prepared statements per connection: Connection -> (Integer id -> Stack). */
    private static Hashtable freeStatements = new Hashtable();
    /** Every connection statements were prepared on, closed by disconnect. */
    private static Vector usedConnections = new Vector();

    private ConnectionPool pool;

    public RelationalAPI() {
        pool = ConnectionPool.getInstance();
    }

    /**
     * Gives the connection pool the database to connect to; the connections themselves are made
     * by the pool's createConnection.
     */
    public RelationalAPI(String url, String userName, String password, String driverName, boolean transactional) {
        pool = ConnectionPool.getInstance();
        pool.setConnectionParameters(driverName, url, userName, password);
    }

    public ConnectionPool getConnectionPool() {
        return pool;
    }

    public TransactionAPI getTransactionAPI() {
        return TransactionAPI.getInstance();
    }

    /** True when the calling thread has begun a transaction that is not yet committed or rolled back. */
    public boolean isInTransaction() {
        return getTransactionAPI().isInTransaction();
    }

    /** The calling thread's connection (its transaction's one inside a transaction); null when none is open. */
    public Connection getConnection() {
        Connection con = pool.getConnection();
        if (con == null) {
            System.err.println("RelationalAPI: no database connection available");
        }
        return con;
    }

    /** The id under which the SQL can be fetched; the same SQL always gets the same id. */
    public int getPreparedStatementID(String sql) {
        synchronized (statementSQL) {
            Integer id = (Integer) statementIDs.get(sql);
            if (id == null) {
                id = Integer.valueOf(statementSQL.size());
                statementSQL.addElement(sql);
                statementIDs.put(sql, id);
            }
            return id.intValue();
        }
    }

    /**
     * A statement for the registered SQL on the current connection, for the caller alone until it
     * is returned. Its getPreparedStatement is null when the statement cannot be prepared.
     */
    public PreparedStatementWrapper fetchPreparedStatement(int id) {
        String sql = (String) statementSQL.elementAt(id);
        PreparedStatement ps = null;
        try {
            Connection con = getConnection();
            if (con == null) {
                return new PreparedStatementWrapper(id, null);
            }
            synchronized (freeStatements) {
                Hashtable forConnection = (Hashtable) freeStatements.get(con);
                if (forConnection == null) {
                    forConnection = new Hashtable();
                    freeStatements.put(con, forConnection);
                    usedConnections.addElement(con);
                }
                Stack free = (Stack) forConnection.get(Integer.valueOf(id));
                if (free != null && !free.isEmpty()) {
                    ps = (PreparedStatement) free.pop();
                }
            }
            if (ps == null) {
                ps = con.prepareStatement(sql);
            }
        } catch (SQLException e) {
            System.err.println("Exception preparing statement " + sql + " : " + e);
        }
        return new PreparedStatementWrapper(id, ps);
    }

    /** Takes the statement back for the next fetch of the same id on the same connection. */
    public void returnPreparedStatement(PreparedStatementWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        PreparedStatement ps = wrapper.getPreparedStatement();
        if (ps == null) {
            return;
        }
        try {
            ps.clearParameters();
            Connection con = ps.getConnection();
            synchronized (freeStatements) {
                Hashtable forConnection = (Hashtable) freeStatements.get(con);
                if (forConnection == null) {
                    ps.close();
                    return;
                }
                Integer id = Integer.valueOf(wrapper.getID());
                Stack free = (Stack) forConnection.get(id);
                if (free == null) {
                    free = new Stack();
                    forConnection.put(id, free);
                }
                free.push(ps);
            }
        } catch (SQLException e) {
            try {
                ps.close();
            } catch (SQLException ignore) {
            }
        }
    }

    /** A statement of its own for SQL that is not registered; the caller closes it. */
    public PreparedStatement getPreparedStatement(String sql) throws NmsStorageException {
        Connection con = getConnection();
        if (con == null) {
            throw new NmsStorageException("No database connection available", null);
        }
        try {
            return con.prepareStatement(sql);
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException {
        try {
            return ps.executeQuery();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public ResultSet query(PreparedStatement ps) throws NmsStorageException, UserTransactionException {
        try {
            return ps.executeQuery();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException {
        try {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void executeTheStatement(PreparedStatement ps) throws NmsStorageException {
        try {
            ps.execute();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * A statement on the calling thread's connection that, when execute is true, has run the SQL;
     * it holds the result set, if any, and is closed by the caller.
     */
    public Statement query(String sql, boolean execute) throws NmsStorageException, UserTransactionException {
        try {
            return pool.query(sql, execute);
        } catch (TransactionException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException {
        Statement st = query(sql, false);
        try {
            st.closeOnCompletion();
            return st.executeQuery(sql);
        } catch (SQLException e) {
            try {
                st.close();
            } catch (SQLException ignore) {
            }
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** The results of two queries run one after the other. */
    public ResultSet[] query(String sql1, String sql2) throws NmsStorageException, UserTransactionException {
        return new ResultSet[] {query(sql1), query(sql2)};
    }

    public void execute(String sql) throws NmsStorageException, UserTransactionException {
        Statement st = query(sql, true);
        try {
            st.close();
        } catch (SQLException ignore) {
        }
    }

    public boolean setAutoCommit(boolean autoCommit) throws SQLException {
        Connection con = getConnection();
        if (con == null) {
            return false;
        }
        con.setAutoCommit(autoCommit);
        return true;
    }

    /** Closes the statements and every connection used; called once when the server stops. */
    public static void disconnect() {
        synchronized (freeStatements) {
            for (Enumeration e = usedConnections.elements(); e.hasMoreElements();) {
                Connection con = (Connection) e.nextElement();
                try {
                    if (!con.isClosed()) {
                        con.close();
                    }
                } catch (SQLException ex) {
                    System.err.println("Exception while closing connection " + ex);
                }
            }
            usedConnections.removeAllElements();
            freeStatements.clear();
        }
    }
}
