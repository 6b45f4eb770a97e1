package com.adventnet.db.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Reads a result set by column number or name, as text; columns are named as the database
 * reports them.
 */
public class ResultSetWrapper {
    private ResultSet resultSet;
    private ResultSetMetaData metaData;

    public ResultSetWrapper() {
    }

    public ResultSetWrapper(ResultSet resultSet) throws SQLException {
        this.resultSet = resultSet;
        this.metaData = resultSet.getMetaData();
    }

    public int getColumnCount() throws SQLException {
        return metaData.getColumnCount();
    }

    public String getColumnName(int column) throws SQLException {
        return metaData.getColumnName(column);
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public String getString(int column) throws SQLException {
        return resultSet.getString(column);
    }

    public String getString(String column) throws SQLException {
        return resultSet.getString(column);
    }

    /** Closes the result set and its statement. */
    public void close() throws SQLException {
        java.sql.Statement st = resultSet.getStatement();
        resultSet.close();
        if (st != null) {
            st.close();
        }
    }
}
