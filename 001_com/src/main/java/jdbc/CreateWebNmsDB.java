/*
 * Makes sure a MySQL server answers for the application and, when asked, creates its database with
 * mysqladmin. main reads NMS_HOME, URL and CREATE_DB argument pairs and loads credentials from
 * conf/database_params.conf into a shared parser. It then parses the JDBC URL into the static
 * host, port and database-name fields. Next it probes host:port with a socket; if nothing answers,
 * it launches a platform-specific start script and polls until the port opens, recording success
 * in isDemonstarted. stopMysqld reads those same static fields and that flag, so it depends on
 * main having run first.
 */
package jdbc;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

public class CreateWebNmsDB {
    /**
     * These placeholder values stay in place when the URL gives no database or host, because
     * parseConfFileAndGetDBName overwrites a field only when its key is found.
     */
    static String dataBaseName = "DBNameNotSet";
    static String dBServerName = "dBServerNameNotSet";
    /**
     * Set from NMS_HOME in main, and reused by stopMysqld to locate the mysql directory when the
     * mysql.home property is absent.
     */
    static String path = null;
    /**
     * Used only by the socket probes; the mysqladmin commands pass the host but not this port.
     */
    static int mysqlPort = 3306;
    /**
     * Loaded once in main from database_params.conf; addUserAndPassword reads it, so every command
     * builder depends on main having loaded it first.
     */
    private static DBParamsParser dbpp = null;
    /**
     * Becomes true only when this class started the server itself; stopMysqld checks it, so a
     * server that was already running is left alone.
     */
    public static boolean isDemonstarted = false;
    private static String userName = null;
    private static String password = null;

    /**
     * Copies PORT, DBNAME and HOST from the parsed URL into the static fields, keeping each
     * default when its key is absent. A non-numeric port makes Integer.parseInt throw
     * NumberFormatException, which main turns into an exit.
     */
    public void parseConfFileAndGetDBName(String jdbcUrl) throws Exception {
        Properties connectProp = parseURL(jdbcUrl);
        if (connectProp == null) {
            throw new IllegalArgumentException("Invalid URL " + jdbcUrl);
        }
        String iUrlProperty = null;
        iUrlProperty = connectProp.getProperty("PORT");
        if (iUrlProperty != null) {
            mysqlPort = Integer.parseInt(iUrlProperty);
        }
        iUrlProperty = connectProp.getProperty("DBNAME");
        if (iUrlProperty != null) {
            dataBaseName = iUrlProperty;
        }
        iUrlProperty = connectProp.getProperty("HOST");
        if (iUrlProperty != null) {
            dBServerName = iUrlProperty;
        }
    }

    private Properties parseURL(String urlWithProps) {
        String url;
        String DBName = "DBNAME";
        Properties props = new Properties();
        if (urlWithProps == null) {
            return null;
        }
        // Everything after the first ? is treated as a query string of key=value pairs joined by
        // &.
        int index = urlWithProps.indexOf("?");
        if (index != -1) {
            String propStr = urlWithProps.substring(index + 1, urlWithProps.length());
            url = urlWithProps.substring(0, index);
            StringTokenizer tokenizer = new StringTokenizer(propStr, "&");
            while (tokenizer.hasMoreTokens()) {
                String temp = tokenizer.nextToken();
                // Only the first two =-separated tokens count, so a=b=c stores a=b; pairs lacking
                // a key or a value, such as a= or =b, are dropped.
                StringTokenizer eq = new StringTokenizer(temp, "=");
                String key = "";
                if (eq.hasMoreTokens()) {
                    key = eq.nextToken();
                }
                String value = "";
                if (eq.hasMoreTokens()) {
                    value = eq.nextToken();
                }
                if (value.length() > 0 && key.length() > 0) {
                    props.put(key, value);
                }
            }
        } else {
            url = urlWithProps;
        }
        StringTokenizer tokenizer = new StringTokenizer(url, ":/", true);
        if (!tokenizer.hasMoreTokens()) {
            return null;
        }
        // jdbc
        String token = tokenizer.nextToken();
        if (token == null) {
            return null;
        } else if (!token.equalsIgnoreCase("jdbc")) {
            return null;
        }
        if (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if (token == null) {
                return null;
            } else if (!token.equals(":")) {
                return null;
            }
        } else {
            return null;
        }
        // mysql
        if (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if (token == null) {
                return null;
            } else if (!token.equalsIgnoreCase("mysql")) {
                return null;
            }
        } else {
            return null;
        }
        if (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if (token == null) {
                return null;
            } else if (!token.equals(":")) {
                return null;
            }
        } else {
            return null;
        }
        // process //
        if (tokenizer.hasMoreTokens()) {
            // Two tokens are consumed for the // marker, and the check passes if either one is a
            // slash.
            String temp1 = tokenizer.nextToken();
            String temp2 = "";
            if (tokenizer.hasMoreTokens()) {
                temp2 = tokenizer.nextToken();
            }
            if (temp1 == null || temp2 == null) {
                return null;
            } else {
                if (!temp1.equals("/") && !temp2.equals("/")) {
                    return null;
                }
            }
        } else {
            return null;
        }
        //===== process host ====
        if (tokenizer.hasMoreTokens()) {
            String hostName = tokenizer.nextToken();
            if (hostName == null) {
                return null;
            } else if (hostName.equals(":") || hostName.equals("/")) {
                // no host given, continue with port or database name
            } else {
                // A HOST key given in the query string is replaced here, since this put comes
                // after the query pairs were stored.
                props.put("HOST", hostName);
                if (tokenizer.hasMoreTokens()) {
                    hostName = tokenizer.nextToken();
                } else {
                    return null;
                }
            }
            // After a port the next token is normally /; if the URL ends at the port, hostName
            // holds the port text and the method returns without DBNAME.
            if (hostName.equals(":")) {
                if (tokenizer.hasMoreTokens()) {
                    hostName = tokenizer.nextToken();
                    props.put("PORT", hostName);
                    if (tokenizer.hasMoreTokens()) {
                        hostName = tokenizer.nextToken();
                    }
                }
            }
            if (hostName.equals("/")) {
                if (tokenizer.hasMoreTokens()) {
                    hostName = tokenizer.nextToken();
                    props.put(DBName, hostName);
                } else {
                    props.put(DBName, "");
                }
            } else {
                // Reached when the URL ends right after the host or port; the properties gathered
                // so far are returned.
                return props;
            }
        } else {
            return null;
        }
        return props;
    }

    /**
     * Arguments come as name-value pairs, so each recognised name also skips the element holding
     * its value.
     */
    public static void main(String[] argv) {
        int i;
        boolean isDbAlreadyStarted = false;
        boolean createDatabase = false;
        CreateWebNmsDB createDb = new CreateWebNmsDB();
        Socket socket = null;
        String url = "";
        String mysqlExec = "";
        path = "";
        for (i = 0; i < argv.length; i++) {
            if (argv[i].equals("NMS_HOME")) {
                path = argv[i + 1];
                i++;
            } else if (argv[i].equals("URL")) {
                url = argv[i + 1];
                i++;
            } else if (argv[i].equals("CREATE_DB")) {
                // Boolean parsing means only a case-insensitive true enables database creation;
                // any other text leaves it off.
                createDatabase = (new Boolean(argv[i + 1])).booleanValue();
                i++;
            }
        }
        String mysqlHome = System.getProperty("mysql.home");
        if (mysqlHome == null) {
            mysqlHome = path + "/mysql";
        }
        // A path containing a dot, such as ./mysql, is made absolute so the start script receives
        // a full path.
        if (mysqlHome.indexOf(".") >= 0) {
            mysqlHome = (new File(mysqlHome)).getAbsolutePath();
        }
        try {
            // If the file cannot be read, the error is printed and execution continues with dbpp
            // still null.
            dbpp = DBParamsParser.getInstance(new File(path + "/conf/" + "database_params.conf"));
            userName = dbpp.getUserName();
            password = dbpp.getPassword();
        } catch (IOException ioe) {
            System.err.println("Exception while reading database_params.conf.");
            ioe.printStackTrace();
        }
        try {
            createDb.parseConfFileAndGetDBName(url);
        } catch (Exception ex) {
            exitWebNMS(NmsUtil.GetString("Unable to get database name. Please check url statement in database_params.conf") + " " + url, ex);
        }
        try {
            try {
                // A successful connection is the only test of whether the server is already up;
                // any failure leaves socket null.
                socket = new Socket(dBServerName, mysqlPort);
            } catch (Exception exc) {
                // daemon not reachable yet
            }
            if (socket != null) {
                socket.close();
                isDbAlreadyStarted = true;
            } else {
                // Linux gets no start attempt: the server must already be running there, or the
                // program exits.
                if (System.getProperty("os.name").startsWith("Linux")) {
                    exitWebNMS(NmsUtil.GetString("Mysql daemon is not running on your Linux machine.Please start the daemon and retry"), null);
                }
            }

            if (!isDbAlreadyStarted) {
                // Windows-style copies of the paths are used in the Windows command lines, while
                // the SunOS branch uses the original forward-slash paths.
                String mysqlExecPath = path.replace('/', '\\');
                String mysqlPath = mysqlHome.replace('/', '\\');
                if (System.getProperty("os.name").equalsIgnoreCase("windows nt") ||
                    System.getProperty("os.name").equalsIgnoreCase("windows 2000") ||
                    System.getProperty("os.name").equalsIgnoreCase("windows xp") || System.getProperty("os.name").equalsIgnoreCase("Windows 2003")) {
                    // The outer pair of quotes around the whole cmd /c argument keeps cmd from
                    // stripping the quotes around the two paths, which may contain spaces.
                    mysqlExec = "cmd /c \"\"" + mysqlExecPath + "\\bin\\startMySQL\" " + "\"" + mysqlPath + "\"\"";
                } else if (System.getProperty("os.name").indexOf("95") >= 0 || System.getProperty("os.name").indexOf("98") >= 0) {
                    mysqlExec = "command.com /c " + "\"" + mysqlExecPath + "\\bin\\startMySQL\" " + "\"" + mysqlPath + "\"";
                } else if (System.getProperty("os.name").equals("SunOS")) {
                    mysqlExec = "sh " + path + "/bin/startMySQL.sh " + mysqlHome;
                }
                // The launched process is not waited for; readiness is judged only by the port
                // polling below.
                Runtime.getRuntime().exec(mysqlExec);
                Thread.sleep(1000);
                // Up to five connection attempts, with one second before the first and one second
                // after each failure, give the server about six seconds to open the port.
                for (i = 0; i < 5; i++) {
                    try {
                        socket = new Socket(dBServerName, mysqlPort);
                        isDemonstarted = true;
                    } catch (Exception exc) {
                        Thread.sleep(1000);
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    if (isDemonstarted) {
                        break;
                    }
                }
                if (!isDemonstarted) {
                    exitWebNMS(NmsUtil.GetString("Unable to start Mysql daemon"), null);
                }
            }
            // Unless CREATE_DB was true, the run ends once the server is known to be up.
            if (!createDatabase) {
                return;
            }
            try {
                String mysqlHdr = mysqlHome.replace('/', '\\');
                String mysqlAdmin = "";
                if (System.getProperty("os.name").equalsIgnoreCase("windows nt") ||
                    System.getProperty("os.name").equalsIgnoreCase("windows 2000") ||
                    System.getProperty("os.name").equalsIgnoreCase("windows xp") || System.getProperty("os.name").equalsIgnoreCase("Windows 2003")) {
                    // The host and database both come from the URL and the credentials from
                    // database_params.conf; with host dbhost and database nmsdb the command ends
                    // in -h dbhost create nmsdb.
                    mysqlExec = addUserAndPassword(mysqlHdr + "/bin/mysqladmin ");
                    mysqlAdmin = mysqlExec + " -h " + dBServerName + " create " + dataBaseName;
                } else if (System.getProperty("os.name").indexOf("95") >= 0 || System.getProperty("os.name").indexOf("98") >= 0) {
                    mysqlExec = addUserAndPassword(mysqlHdr + "/bin/mysqladmin ");
                    mysqlAdmin = mysqlExec + " -h " + dBServerName + " create " + dataBaseName;
                } else if (System.getProperty("os.name").startsWith("Linux")) {
                    // Linux uses the fixed system mysqladmin rather than the one under mysql.home.
                    mysqlExec = addUserAndPassword("/usr/bin/mysqladmin ");
                    mysqlAdmin = mysqlExec + " -h " + dBServerName + " create " + dataBaseName;
                } else if (System.getProperty("os.name").equals("SunOS")) {
                    mysqlExec = mysqlHome + "/bin/mysqladmin ";
                    mysqlExec = addUserAndPassword(mysqlExec);
                    mysqlAdmin = mysqlExec + " -h " + dBServerName + " create " + dataBaseName;
                }
                Process p = Runtime.getRuntime().exec(mysqlAdmin);
                // Waiting makes creation finish before main returns; only exceptions from
                // launching or waiting reach the catch below.
                p.waitFor();
            } catch (Exception e) {
                exitWebNMS(NmsUtil.GetString("Exception while executing mysqladmin command to create database. Please check the executable and permissions"), e);
            }
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Appends -u and --password options for whichever credentials the parser returns as non-null;
     * with user admin and no password, the result is the command plus " -u admin".
     */
    private static String addUserAndPassword(String command) {
        String mysqlMod = command;
        String user1 = dbpp.getUserName();
        if (user1 != null) {
            mysqlMod += " -u " + user1;
        }
        String pass1 = dbpp.getPassword();
        if (pass1 != null) {
            mysqlMod += " --password=" + pass1;
        }
        return mysqlMod;
    }

    /**
     * Shuts the server down only if main started it, building a mysqladmin shutdown command for
     * Windows or SunOS and returning without action on any other system.
     */
    public static void stopMysqld() {
        if (!isDemonstarted) {
            return;
        }
        String mysqlExec = "";
        try {
            // Resolve the mysql dir path.
            String mysqlDir = System.getProperty("mysql.home");
            if (mysqlDir == null) {
                mysqlDir = path + "/mysql";
            }
            mysqlDir = (new File(mysqlDir)).getAbsolutePath();
            // Backslashes are used here for both systems; the SunOS branch turns them back into
            // forward slashes before running.
            mysqlDir = mysqlDir.replace('/', '\\');

            if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") >= 0) {
                mysqlExec = "\"" + mysqlDir + "\\bin\\mysqladmin\" ";
                mysqlExec = addUserAndPassword(mysqlExec);
                mysqlExec += " -h " + dBServerName + " shutdown";
            } else if (System.getProperty("os.name").toUpperCase().indexOf("SUNOS") >= 0) {
                mysqlExec = mysqlDir + "\\bin\\mysqladmin ";
                mysqlExec = addUserAndPassword(mysqlExec);
                mysqlExec += " -h " + dBServerName + " shutdown";
            } else {
                return;
            }
            // The known Windows names are wrapped in cmd /c and 95 or 98 in command.com /c; any
            // other Windows name prints a message, but the bare command still runs.
            if (System.getProperty("os.name").equalsIgnoreCase("windows nt") ||
                System.getProperty("os.name").equalsIgnoreCase("windows 2000") ||
                System.getProperty("os.name").equalsIgnoreCase("windows xp") || System.getProperty("os.name").equalsIgnoreCase("Windows 2003")) {
                mysqlExec = "cmd /c \"" + mysqlExec + "\"";
            } else if (System.getProperty("os.name").indexOf("95") >= 0 || System.getProperty("os.name").indexOf("98") >= 0) {
                mysqlExec = "command.com /c " + mysqlExec;
            } else if (System.getProperty("os.name").equals("SunOS")) {
                mysqlExec = mysqlExec.replace('\\', '/');
            } else {
                System.err.println(NmsUtil.GetString("Unknown windows version"));
            }
            Process p = Runtime.getRuntime().exec(mysqlExec);
            p.waitFor();
        } catch (Exception ex) {
            System.err.println(NmsUtil.GetString("Exception while executing mysqladmin command to stop mysql daemon . Please check the executable and permissions"));
            ex.printStackTrace();
        }
    }

    /**
     * Prints the message, any stack trace and a closing line, then ends the JVM with status 1, so
     * callers never continue past it.
     */
    private static void exitWebNMS(String message, Exception e) {
        System.err.println(message);
        if(e!=null)
        {
            e.printStackTrace();
        }
        System.err.println(NmsUtil.GetString("Unable to create database Exiting Web NMS"));
        System.exit(1);
    }
}
