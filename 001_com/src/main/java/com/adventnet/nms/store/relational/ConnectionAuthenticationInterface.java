package com.adventnet.nms.store.relational;

import java.sql.Connection;

/**
 * Implemented by the class named ConnectionAuthInterface in the interfaces list: every new
 * database connection is handed to it before use (for example to set a role or session
 * credentials).
 */
public interface ConnectionAuthenticationInterface {
    void authenticateConnection(Connection connection) throws Exception;
}
