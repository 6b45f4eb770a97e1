package com.adventnet.management.transaction;

import java.sql.PreparedStatement;

/**
 * A prepared statement lent out under the ID its SQL was registered with, so that it can be
 * given back for reuse (see RelationalAPI.fetchPreparedStatement and returnPreparedStatement).
 */
public class PreparedStatementWrapper
{
    private int id;
    private PreparedStatement ps;

    public PreparedStatementWrapper(int id, PreparedStatement ps)
    {
        this.id = id;
        this.ps = ps;
    }

    public int getID()
    {
        return id;
    }

    public PreparedStatement getPreparedStatement()
    {
        return ps;
    }
}
