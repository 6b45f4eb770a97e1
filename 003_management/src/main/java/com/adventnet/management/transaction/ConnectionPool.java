package com.adventnet.management.transaction;

import com.adventnet.management.scheduler.Scheduler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The database connections of the server. Transaction connections are lent to one thread
 * for the length of its transaction (see TransactionAPI); the other connections are shared
 * and handed out in turn.
 */
public class ConnectionPool
{
    private static ConnectionPool instance = null;

    private String driver = null;
    private String url = null;
    private String user = null;
    private String password = null;
    private String conAuthInterfaceClassName = null;

    private Vector freeTransConnections = new Vector();
    private int transConnectionCount = 0;
    private Vector connections = new Vector();
    private int nextConnection = 0;
    private Hashtable threadConnections = new Hashtable();
    private Vector timedOutThreads = new Vector();
    private Hashtable statementCaches = new Hashtable();

    private ConnectionBreakHandler breakHandler = null;
    private Scheduler scheduler = null;
    private int maxTime = 0;
    private int psCacheSize = 0;
    private int stmtCacheSize = 0;
    private Thread maintainer = null;

    public static synchronized ConnectionPool getInstance()
    {
        if (instance == null)
        {
            instance = new ConnectionPool();
        }
        return instance;
    }

    /**
     * Sets the database the connections are opened to.
     */
    public synchronized void setConnectionParameters(String driver, String url, String user, String password)
    {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Class whose authenticateConnection(Connection) method is called with each new connection
     * (the ConnectionAuthInterface of nmsInterfaces.conf); null for none.
     */
    public void setConAuthInterfaceClassName(String className)
    {
        this.conAuthInterfaceClassName = className;
    }

    public void setConnectionBreakHandler(ConnectionBreakHandler handler)
    {
        this.breakHandler = handler;
    }

    /**
     * Timeout in milliseconds of the statements run through the pool; 0 for none.
     */
    public void setMaxTime(int millis)
    {
        this.maxTime = millis;
    }

    public void setPSCacheSize(int size)
    {
        this.psCacheSize = size;
    }

    public void setStmtCacheSize(int size)
    {
        this.stmtCacheSize = size;
    }

    /**
     * The scheduler that runs the connection maintainer, when one is started.
     */
    public void setScheduler(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    private Connection open() throws SQLException
    {
        if (url == null)
        {
            throw new SQLException("Connection parameters are not set");
        }
        try
        {
            if (driver != null)
            {
                Class.forName(driver);
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new SQLException("Driver class not found: " + e.getMessage());
        }
        Connection con = DriverManager.getConnection(url, user, password);
        if (conAuthInterfaceClassName != null)
        {
            try
            {
                Object auth = Class.forName(conAuthInterfaceClassName).newInstance();
                auth.getClass().getMethod("authenticateConnection", new Class[] {Connection.class}).invoke(auth, new Object[] {con});
            }
            catch (Exception e)
            {
                con.close();
                throw new SQLException("Connection authentication by " + conAuthInterfaceClassName + " failed: " + e);
            }
        }
        return con;
    }

    /**
     * Opens the given numbers of transaction and shared connections.
     */
    public synchronized void createConnection(int transConnections, int nonTransConnections) throws Exception
    {
        for (int i = 0; i < transConnections; i++)
        {
            freeTransConnections.addElement(open());
            transConnectionCount++;
        }
        for (int i = 0; i < nonTransConnections; i++)
        {
            connections.addElement(open());
        }
    }

    /**
     * Closes every connection not lent to a transaction; the pool is empty afterwards.
     */
    public synchronized void closeAllConnections()
    {
        Vector all = new Vector(connections);
        all.addAll(freeTransConnections);
        for (int i = 0; i < all.size(); i++)
        {
            try
            {
                ((Connection)all.elementAt(i)).close();
            }
            catch (SQLException e)
            {
            }
        }
        transConnectionCount -= freeTransConnections.size();
        connections.removeAllElements();
        freeTransConnections.removeAllElements();
        statementCaches.clear();
    }

    public boolean isTransactionEnabled()
    {
        return transConnectionCount > 0;
    }

    /**
     * The connection for the calling thread: its transaction's connection when it is in a
     * transaction, else the next shared connection.
     */
    public Connection getConnection()
    {
        Connection con = (Connection)threadConnections.get(Thread.currentThread());
        if (con != null)
        {
            return con;
        }
        return getSharedConnection();
    }

    /**
     * The next shared connection, also when the calling thread is in a transaction; null when
     * there is none.
     */
    public synchronized Connection getSharedConnection()
    {
        if (connections.size() == 0)
        {
            return null;
        }
        nextConnection = (nextConnection + 1) % connections.size();
        return (Connection)connections.elementAt(nextConnection);
    }

    /**
     * Lends a transaction connection to the calling thread, waiting at most waitMillis for one
     * to be free.
     */
    synchronized Connection lendTransConnection(long waitMillis) throws SQLException
    {
        if (transConnectionCount == 0)
        {
            throw new SQLException("No transaction connections are created");
        }
        long end = System.currentTimeMillis() + waitMillis;
        while (freeTransConnections.size() == 0)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
            {
                throw new SQLException("No transaction connection free");
            }
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                throw new SQLException("Interrupted while waiting for a connection");
            }
        }
        Connection con = (Connection)freeTransConnections.remove(0);
        try
        {
            con.setAutoCommit(false);
        }
        catch (SQLException e)
        {
            con = replace(con, e);
            if (con == null)
            {
                transConnectionCount--;
                throw e;
            }
            try
            {
                con.setAutoCommit(false);
            }
            catch (SQLException again)
            {
                freeTransConnections.addElement(con);
                notifyAll();
                throw again;
            }
        }
        threadConnections.put(Thread.currentThread(), con);
        return con;
    }

    /**
     * Takes the connection back from the thread; a broken one is replaced.
     */
    synchronized void returnTransConnection(Thread owner)
    {
        Connection con = (Connection)threadConnections.remove(owner);
        if (con == null)
        {
            return;
        }
        try
        {
            con.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            con = replace(con, e);
        }
        if (con != null)
        {
            freeTransConnections.addElement(con);
        }
        else
        {
            transConnectionCount--;
        }
        notifyAll();
    }

    private Connection replace(Connection broken, SQLException cause)
    {
        statementCaches.remove(broken);
        if (breakHandler != null)
        {
            breakHandler.connectionBroken(broken, cause);
        }
        try
        {
            broken.close();
        }
        catch (SQLException ignored)
        {
        }
        try
        {
            return open();
        }
        catch (SQLException e)
        {
            System.err.println("ConnectionPool: could not reopen a connection " + e);
            return null;
        }
    }

    void markTimedOut(Thread owner)
    {
        if (!timedOutThreads.contains(owner))
        {
            timedOutThreads.addElement(owner);
        }
    }

    boolean clearTimedOut(Thread owner)
    {
        return timedOutThreads.removeElement(owner);
    }

    /**
     * Whether the transaction of the calling thread was ended by its timeout.
     */
    public boolean isInTimedOutThreads()
    {
        return timedOutThreads.contains(Thread.currentThread());
    }

    /**
     * Prepares sql on con, reusing the statement kept for that text when the prepared statement
     * cache is on.
     */
    public PreparedStatement prepare(Connection con, String sql) throws SQLException
    {
        PreparedStatement ps = null;
        Map cache = null;
        if (psCacheSize > 0)
        {
            synchronized (statementCaches)
            {
                cache = (Map)statementCaches.get(con);
                if (cache == null)
                {
                    final int size = psCacheSize;
                    cache = new LinkedHashMap(16, 0.75f, true)
                    {
                        protected boolean removeEldestEntry(Map.Entry eldest)
                        {
                            if (size() <= size)
                            {
                                return false;
                            }
                            try
                            {
                                ((PreparedStatement)eldest.getValue()).close();
                            }
                            catch (SQLException ignored)
                            {
                            }
                            return true;
                        }
                    };
                    statementCaches.put(con, cache);
                }
                ps = (PreparedStatement)cache.get(sql);
            }
        }
        if (ps == null || ps.isClosed())
        {
            ps = con.prepareStatement(sql);
            if (maxTime > 0)
            {
                ps.setQueryTimeout(Math.max(1, maxTime / 1000));
            }
            if (cache != null)
            {
                synchronized (statementCaches)
                {
                    cache.put(sql, ps);
                }
            }
        }
        return ps;
    }

    /**
     * Creates a statement on the calling thread's connection and, when execute is true, runs sql
     * on it; the results are read from the returned statement.
     */
    public Statement query(String sql, boolean execute) throws TransactionException, UserTransactionException
    {
        Connection con = getConnection();
        if (con == null)
        {
            throw new TransactionException("No connection available for " + sql);
        }
        try
        {
            Statement st = con.createStatement();
            if (maxTime > 0)
            {
                st.setQueryTimeout(Math.max(1, maxTime / 1000));
            }
            if (execute)
            {
                st.execute(sql);
            }
            return st;
        }
        catch (SQLException e)
        {
            throw new UserTransactionException("Query failed: " + sql, e);
        }
    }

    /**
     * Runs the query on every shared connection once a minute, so idle connections are kept
     * open; a connection on which it fails is replaced.
     */
    public synchronized void startConnectionMaintainer(final String query)
    {
        final Runnable check = new Runnable()
        {
            public void run()
            {
                synchronized (ConnectionPool.this)
                {
                    for (int i = 0; i < connections.size(); i++)
                    {
                        Connection con = (Connection)connections.elementAt(i);
                        try
                        {
                            Statement st = con.createStatement();
                            try { st.execute(query); } finally { st.close(); }
                        }
                        catch (SQLException e)
                        {
                            Connection fresh = replace(con, e);
                            if (fresh != null)
                            {
                                connections.setElementAt(fresh, i);
                            }
                            else
                            {
                                connections.removeElementAt(i--);
                            }
                        }
                    }
                }
            }
        };
        if (scheduler != null)
        {
            scheduler.scheduleTask(new Runnable()
            {
                public void run()
                {
                    check.run();
                    scheduler.scheduleTask(this, System.currentTimeMillis() + 60000L);
                }
            }, System.currentTimeMillis() + 60000L);
            return;
        }
        if (maintainer != null)
        {
            return;
        }
        maintainer = new Thread("ConnectionMaintainer")
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(60000L);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    check.run();
                }
            }
        };
        maintainer.setDaemon(true);
        maintainer.start();
    }
}
