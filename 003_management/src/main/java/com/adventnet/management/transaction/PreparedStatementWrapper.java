package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement kept by its SQL text, prepared on the connection that the calling thread is to
 * use: its transaction's connection inside a transaction, a pooled one outside.
 */
public class PreparedStatementWrapper
{
    private ConnectionPool pool;
    private String sql;

    public PreparedStatementWrapper(ConnectionPool pool, String sql)
    {
        this.pool = pool;
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }

    public PreparedStatement getPreparedStatement() throws TransactionException, UserTransactionException, SQLException
    {
        Connection con = pool.getConnection();
        if (con == null)
        {
            throw new TransactionException("No connection available for " + sql);
        }
        return pool.prepare(con, sql);
    }
}
