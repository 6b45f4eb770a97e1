package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The poller's access to the database, over the server's RelationalAPI: registered prepared
 * statements, plain SQL and the database's metadata.
 */
public class PollToRelationalAPI {
    public RelationalAPI relapi;

    public PollToRelationalAPI() {
        relapi = NmsUtil.relapi;
    }

    public int getPreparedStatementID(String sql) {
        return relapi.getPreparedStatementID(sql);
    }

    public PreparedStatementWrapper fetchPreparedStatement(int id) throws TransactionException, UserTransactionException {
        return relapi.fetchPreparedStatement(id);
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper) throws NmsStorageException {
        relapi.returnPreparedStatement(wrapper);
    }

    /**
     * A statement of the caller's own, closed by the caller. With transactional false it is
     * prepared on a connection outside any transaction of the calling thread.
     */
    public PreparedStatement getPreparedStatement(String sql, boolean transactional) throws NmsStorageException, UserTransactionException {
        if (transactional) {
            return relapi.getPreparedStatement(sql);
        }
        java.sql.Connection con = relapi.getConnectionPool().getSharedConnection();
        if (con == null) {
            throw new NmsStorageException("No database connection available", null);
        }
        try {
            return con.prepareStatement(sql);
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException, TransactionException {
        return relapi.executeQuery(ps);
    }

    public void executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException, TransactionException {
        relapi.executeUpdate(ps);
    }

    /** Runs the query; the result set's statement is closed with the result set. */
    public ResultSet executeQueryStmt(String sql) throws NmsStorageException, UserTransactionException {
        try {
            Statement st = relapi.query(sql, true);
            st.closeOnCompletion();
            return st.getResultSet();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void executeUpdateStmt(String sql) throws NmsStorageException, UserTransactionException {
        relapi.execute(sql);
    }

    public Statement query(String sql, boolean update) throws NmsStorageException, UserTransactionException, TransactionException {
        return relapi.query(sql, update);
    }

    public DatabaseMetaData getMetaData() throws NmsStorageException, UserTransactionException, SQLException {
        java.sql.Connection con = relapi.getConnection();
        if (con == null) {
            throw new NmsStorageException(NmsUtil.GetString("No database connection available"), null);
        }
        return con.getMetaData();
    }
}
