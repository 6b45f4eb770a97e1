package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Settings and helpers of the server process: the database parameters (read from
 * conf/database_params.conf when the class is first used, and again by FrameworkAPI.init once
 * ROOT_DIR is known), the wait
 * of requests while a backup runs, file backups, the shut down observers and the SNMP target
 * the server shares.
 */
public class PureServerUtils
{
    public static boolean smallNet = false;

    public static boolean useJDBC = false;

    public static String driverName = null;

    public static String url = null;

    public static String userName = null;

    public static String password = null;

    public static int transactionalConnections = -1;

    public static int nonTransactionalConnections = -1;

    /** Set while a backup of the database runs; requests that change data wait for it. */
    public static volatile boolean backUpInProgress = false;

    private static final Object backUpLock = new Object();

    private static final String startTime = CommonUtil.NmsFormatter.format(new Date());

    private static String databaseName = null;

    private static SnmpTarget snmpTarget = null;

    private static Hashtable backupResults = new Hashtable();

    static
    {
        readDatabaseParams();
    }

    /** Reads conf/database_params.conf under the root directory known now. */
    public static void readDatabaseParams()
    {
        File file = new File(PureUtils.rootDir + "conf" + File.separator + "database_params.conf");
        if(!file.exists()) return;
        try
        {
            DBParamsParser parser = DBParamsParser.getInstance(file);
            driverName = parser.getDriverName();
            url = parser.getURL();
            userName = parser.getUserName();
            password = parser.getPassword();
            transactionalConnections = parser.getTransactionalConnections();
            nonTransactionalConnections = parser.getNonTransactionalConnections();
            databaseName = parser.getDatabaseName();
        }
        catch(IOException e)
        {
            System.err.println(NmsUtil.GetString("Error in reading database_params.conf ") + e);
        }
    }

    /**
     * Waits while a backup is in progress, so that data is not changed under it.
     */
    public static void backUpInProcess()
    {
        waitForBackUp();
    }

    /**
     * Holds a request that came in through the main socket while a backup is in progress.
     */
    public static void backUpInProcess_Session()
    {
        waitForBackUp();
    }

    private static void waitForBackUp()
    {
        synchronized(backUpLock)
        {
            while(backUpInProgress)
            {
                try
                {
                    backUpLock.wait(1000);
                }
                catch(InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Copies file into backupDir (made if missing) under the same name. isEveryThingOk tells
     * afterwards whether the copy was made.
     */
    public static void backupFile(File file, File backupDir)
    {
        boolean ok = false;
        if(file != null && file.exists())
        {
            InputStream in = null;
            FileOutputStream out = null;
            try
            {
                if(!backupDir.exists()) backupDir.mkdirs();
                in = new FileInputStream(file);
                out = new FileOutputStream(new File(backupDir, file.getName()));
                byte[] buf = new byte[8192];
                int n;
                while((n = in.read(buf)) > 0)
                {
                    out.write(buf, 0, n);
                }
                ok = true;
            }
            catch(IOException e)
            {
                System.err.println(NmsUtil.GetString("Unable to back up the file ") + file + " : " + e);
            }
            finally
            {
                try
                {
                    if(in != null) in.close();
                    if(out != null) out.close();
                }
                catch(IOException ignore)
                {
                }
            }
        }
        if(file != null) backupResults.put(file.getAbsolutePath(), Boolean.valueOf(ok));
    }

    /** Whether the last backupFile of this file made its copy. */
    public static boolean isEveryThingOk(File file)
    {
        Boolean ok = (Boolean) backupResults.get(file.getAbsolutePath());
        return (ok != null) && ok.booleanValue();
    }

    /**
     * The value of the first line of the file that starts with the key ("key value"), lines
     * starting with "#" left out; null when there is none.
     */
    public static String getValue(File file, String key)
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while((line = reader.readLine()) != null)
            {
                line = line.trim();
                if(line.startsWith("#")) continue;
                StringTokenizer st = new StringTokenizer(line, " \t=:");
                if(!st.hasMoreTokens()) continue;
                if(st.nextToken().equals(key))
                {
                    return st.hasMoreTokens() ? st.nextToken() : "";
                }
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsUtil.GetString("Unable to read the file ") + file + " : " + e);
        }
        finally
        {
            try
            {
                if(reader != null) reader.close();
            }
            catch(IOException ignore)
            {
            }
        }
        return null;
    }

    /**
     * Writes the output of "netstat -an" to logs/netstat.txt, to show which ports are taken
     * when the server is started as a service.
     */
    public static void executeNetstatCommand()
    {
        PrintWriter out = null;
        try
        {
            File logs = new File(PureUtils.rootDir + "logs");
            if(!logs.exists()) logs.mkdirs();
            Process p = Runtime.getRuntime().exec(new String[] {"netstat", "-an"}); //No I18N
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            out = new PrintWriter(new FileOutputStream(new File(logs, "netstat.txt")));
            out.println(new Date());
            String line = null;
            while((line = reader.readLine()) != null)
            {
                out.println(line);
            }
            reader.close();
            p.waitFor();
        }
        catch(Exception e)
        {
            System.err.println(NmsUtil.GetString("Unable to execute the netstat command ") + e);
        }
        finally
        {
            if(out != null) out.close();
        }
    }

    /**
     * The classes named (comma separated) by the ShutDownObserver entry of
     * conf/nmsInterfaces.conf, one instance each.
     */
    public static Vector getAllShutDownObservers()
    {
        Vector observers = new Vector();
        Properties interfaces = NmsUtil.loadInterfacesList();
        String classes = (interfaces == null) ? null : interfaces.getProperty("ShutDownObserver");
        if(classes == null) return observers;
        StringTokenizer st = new StringTokenizer(classes, ",");
        while(st.hasMoreTokens())
        {
            String className = st.nextToken().trim();
            if(className.length() == 0) continue;
            try
            {
                observers.addElement(Class.forName(className).newInstance());
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to instantiate the shut down observer ") + className, e);
            }
        }
        return observers;
    }

    /** The RMI URL the object of this name is bound under in the local registry. */
    public static String getRMIURL(String name)
    {
        int port = NmsUtil.getRegistryPort();
        if(port == -1) port = Registry.REGISTRY_PORT;
        try
        {
            return "//" + InetAddress.getLocalHost().getHostName() + ":" + port + "/" + name;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /** The SNMP target the server modules share; its resources are released at shut down. */
    public static synchronized SnmpTarget getSnmpTarget()
    {
        if(snmpTarget == null) snmpTarget = new SnmpTarget();
        return snmpTarget;
    }

    /** When this server was started. */
    public static String getStartTime()
    {
        return startTime;
    }

    /**
     * The name of the database product: the one database_params.conf gives, else the one the
     * driver reports, else the sub protocol of the JDBC URL.
     */
    public static String getDatabaseName()
    {
        if(databaseName != null) return databaseName;
        if(NmsUtil.relapi != null)
        {
            Connection con = null;
            try
            {
                con = NmsUtil.relapi.getConnection();
                if(con != null)
                {
                    databaseName = con.getMetaData().getDatabaseProductName();
                    return databaseName;
                }
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the database name "), e);
            }
        }
        if(url != null && url.startsWith("jdbc:"))
        {
            int end = url.indexOf(':', 5);
            if(end > 5) return url.substring(5, end);
        }
        return "";
    }
}
