package com.adventnet.management.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TransactionAPITest
{
    static final String DB = "mgmt_txn_test" + ProcessHandle.current().pid();
    static final String URL = "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true";

    @BeforeAll
    static void createDatabase() throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true", "root", "");
             Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
            st.executeUpdate("CREATE TABLE " + DB + ".Item (ID INTEGER PRIMARY KEY, NAME VARCHAR(50)) ENGINE=InnoDB");
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.setConnectionParameters("org.mariadb.jdbc.Driver", URL, "root", "");
        pool.createConnection(1, 1);
    }

    @AfterAll
    static void dropDatabase() throws Exception
    {
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true", "root", "");
             Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
    }

    private static PreparedStatement prepare(String sql) throws Exception
    {
        ConnectionPool pool = ConnectionPool.getInstance();
        return pool.prepare(pool.getConnection(), sql);
    }

    private static int count(String name) throws Exception
    {
        PreparedStatement ps = prepare("SELECT COUNT(*) FROM Item WHERE NAME = ?");
        ps.setString(1, name);
        try (ResultSet rs = ps.executeQuery())
        {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static void insert(int id, String name) throws Exception
    {
        PreparedStatement ps = prepare("INSERT INTO Item (ID, NAME) VALUES (?, ?)");
        ps.setInt(1, id);
        ps.setString(2, name);
        ps.executeUpdate();
    }

    @Test
    void commitKeepsAndRollbackUndoesTheWorkAndHandlersAreTold() throws Exception
    {
        TransactionAPI api = TransactionAPI.getInstance();
        Vector told = new Vector();
        TransactionHandler h = new TransactionHandler()
        {
            public void notifyCommit(Thread t) { told.add("commit"); }
            public void notifyRollback(Thread t) { told.add("rollback"); }
        };

        api.begin();
        insert(1, "kept");
        api.addTransactionHandler(h, Thread.currentThread());
        assertEquals(1, count("kept"));
        api.commit();
        assertEquals(1, count("kept"));

        api.begin();
        insert(2, "undone");
        api.addTransactionHandler(h, Thread.currentThread());
        assertEquals(1, count("undone"));
        api.rollback("test");
        assertEquals(0, count("undone"));
        assertEquals("[commit, rollback]", told.toString());
    }

    @Test
    void aNestedBeginJoinsTheOpenTransaction() throws Exception
    {
        TransactionAPI api = TransactionAPI.getInstance();
        api.begin();
        insert(4, "outer");
        assertThrows(NotSupportedException.class, api::begin);
        insert(5, "inner");
        api.commit();
        assertEquals(1, count("inner"));
        api.rollback("outer fails");
        assertEquals(0, count("outer") + count("inner"));

        api.begin();
        insert(6, "outer2");
        assertThrows(NotSupportedException.class, api::begin);
        api.rollback("inner fails");
        assertThrows(RollbackException.class, api::commit);
        assertEquals(0, count("outer2"));
    }

    @Test
    void aTimedOutTransactionIsRolledBackAndItsCommitFails() throws Exception
    {
        TransactionAPI api = TransactionAPI.getInstance();
        api.begin(200);
        insert(3, "late");
        Thread.sleep(600);
        assertTrue(ConnectionPool.getInstance().isInTimedOutThreads());
        assertThrows(RollbackException.class, api::commit);
        assertEquals(0, count("late"));
        api.begin();
        api.commit();
    }
}
