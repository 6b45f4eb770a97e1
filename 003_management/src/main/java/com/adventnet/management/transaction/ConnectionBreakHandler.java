package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Told when a pooled connection is found broken; the pool then replaces the connection.
 */
public interface ConnectionBreakHandler
{
    public void connectionBroken(Connection connection, SQLException cause);
}
