package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads conf/database_params.conf: the JDBC driver, URL, user and password of the database,
 * optionally given once per module. The file holds "key value" lines; "#" starts a comment.
 * <pre>
 *   MODULE       WebNMS             (optional: the entries below belong to this module)
 *   drivername   org.mariadb.jdbc.Driver
 *   url          jdbc:mysql://127.0.0.1/WebNmsDB
 *   username     root
 *   password     (empty when there is none)
 *   databasename MySQL              (optional: overrides the name the driver reports)
 *   transactional_connections     0 (optional)
 *   nontransactional_connections  3 (optional)
 * </pre>
 * Entries before any MODULE line belong to the module "WebNMS". The get methods without a
 * module answer for the first module of the file.
 */
public class DBParamsParser
{
    static final String DEFAULT_MODULE = "WebNMS"; //No I18N

    private static Hashtable instances = new Hashtable();

    private Hashtable driverNameTable = new Hashtable();
    private Hashtable urlTable = new Hashtable();
    private Hashtable userNameTable = new Hashtable();
    private Hashtable passwordTable = new Hashtable();
    private String firstModule = null;
    private String databaseName = null;
    private int transactionalConnections = -1;
    private int nonTransactionalConnections = -1;
    private long lastModified = 0;

    private DBParamsParser(File file) throws IOException
    {
        parse(file);
    }

    /**
     * The parser of the given file; the file is read again when it changed since.
     */
    public static synchronized DBParamsParser getInstance(File file) throws IOException
    {
        String key = file.getAbsolutePath();
        DBParamsParser parser = (DBParamsParser) instances.get(key);
        if(parser == null || parser.lastModified != file.lastModified())
        {
            parser = new DBParamsParser(file);
            instances.put(key, parser);
        }
        return parser;
    }

    private void parse(File file) throws IOException
    {
        lastModified = file.lastModified();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            String module = DEFAULT_MODULE;
            String line = null;
            while((line = reader.readLine()) != null)
            {
                line = line.trim();
                if(line.length() == 0 || line.startsWith("#")) continue;
                StringTokenizer st = new StringTokenizer(line);
                String key = st.nextToken();
                String value = line.substring(key.length()).trim();
                if(key.equalsIgnoreCase("MODULE"))
                {
                    if(value.length() > 0) module = value;
                    continue;
                }
                if(firstModule == null) firstModule = module;
                if(key.equalsIgnoreCase("drivername"))
                {
                    driverNameTable.put(module, value);
                }
                else if(key.equalsIgnoreCase("url"))
                {
                    urlTable.put(module, value);
                }
                else if(key.equalsIgnoreCase("username"))
                {
                    userNameTable.put(module, value);
                }
                else if(key.equalsIgnoreCase("password"))
                {
                    passwordTable.put(module, value);
                }
                else if(key.equalsIgnoreCase("databasename"))
                {
                    if(value.length() > 0) databaseName = value;
                }
                else if(key.equalsIgnoreCase("transactional_connections"))
                {
                    transactionalConnections = parseCount(key, value);
                }
                else if(key.equalsIgnoreCase("nontransactional_connections"))
                {
                    nonTransactionalConnections = parseCount(key, value);
                }
            }
        }
        finally
        {
            reader.close();
        }
        if(firstModule == null) firstModule = DEFAULT_MODULE;
        // a module given without user or password connects with empty ones
        for(java.util.Enumeration e = driverNameTable.keys(); e.hasMoreElements();)
        {
            Object mod = e.nextElement();
            if(!userNameTable.containsKey(mod)) userNameTable.put(mod, "");
            if(!passwordTable.containsKey(mod)) passwordTable.put(mod, "");
        }
    }

    private static int parseCount(String key, String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch(NumberFormatException nfe)
        {
            System.err.println("Invalid value for " + key + " in database_params.conf : " + value); //No I18N
            return -1;
        }
    }

    public String getDriverName()
    {
        return (String) driverNameTable.get(firstModule);
    }

    public String getURL()
    {
        return (String) urlTable.get(firstModule);
    }

    public String getUserName()
    {
        return (String) userNameTable.get(firstModule);
    }

    public String getPassword()
    {
        return (String) passwordTable.get(firstModule);
    }

    /** The database name given in the file, or null when the file gives none. */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /** Module name to driver class name. */
    public Hashtable getDriverNameTable()
    {
        return driverNameTable;
    }

    /** Module name to JDBC URL. */
    public Hashtable getURLTable()
    {
        return urlTable;
    }

    /** Module name to database user. */
    public Hashtable getUserNameTable()
    {
        return userNameTable;
    }

    /** Module name to database password. */
    public Hashtable getPasswordTable()
    {
        return passwordTable;
    }

    int getTransactionalConnections()
    {
        return transactionalConnections;
    }

    int getNonTransactionalConnections()
    {
        return nonTransactionalConnections;
    }
}
