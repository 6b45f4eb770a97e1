/*
 * Restores a database and selected configuration files from a zipped backup. main loads the
 * connection settings, resolves the backup path from the FILE argument and unzips its data entry
 * and its schema entry into sibling ".tmp" and ".xml" files. readTableNamesFromConfFile then fills
 * the shared static table list, and doRestore connects, refuses to run while a back-end server
 * answers, drops and recreates the tables, and replays the stored INSERT statements. Afterwards
 * restoreConfFiles copies the listed files and directories under the root directory. The static
 * fields carry state between these steps, so main's call order matters: decompress, read table
 * names, restore, then copy files and set chk.
 */
package jdbc;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.store.relational.ConnectionAuthenticationInterface;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * This class connects to a database via the JDBC. It reads the backup data
 * and does the Restore.
 * <p>
 * <code>
 * <p><b>The following are the steps involved in restore :</b>
 * <OL>
 * <LI> Connects to a database specified in "conf/database_params.conf" file
 * <LI> Reads Configuration Table Names present in <b>BackupHome/TablesToRestore.conf</b> file. in to a Vector
 * <LI> For each table, drop and create that table.
 * <LI> For each table, <br>
 *                 read the records from backup file and insert into database.
 * </OL>
 * </code>
 *
 * <P>
 * RELATED:
 * <br><ul class=summary>
 * <li>If <b>TABLES</b> property in <b>TablesToRestore.conf</b> is specified as
 *  LISTED, then the table names present in <b>TABLE_NAMES</b> property of
 *  <b>TablesToRestore.conf</b> will be restored.
 * <li> If <b>TABLES</b> property in <b>TablesToRestore.conf</b> is specified as
 *  ALL, then all the tables listed in <b>conf/DatabaseSchema.conf</b> will be restored.
 * <li>  If <b>custom</b> is specified no other tables will get restored except
 *  <b>TABLE_NAMES</b>.
 * <li>  If <b>dynTab</b> is true then the dynamic tables described in the
 * backup are created and restored as well.
 *  <li> To Restore the Dynamic Tables, <b>DYNAMIC_TABLES</b> property in
 * <b>TablesToRestore.conf</b> should be set as <b>TRUE</b>.
 * <li> A user friendly animation will be executed till the Restore completes.
 * <li>  User gives the backup file (which has the backup data for all
 * configuration tables) as command line parameter after <b>FILE</b>.
 * </ul>
 *
 */


public class RestoreBackup{
    /**
     * Set when a TablesToRestore.conf node has TABLES="LISTED". It makes doRestore restore table
     * by table from restoretables instead of replaying the whole data file in one pass.
     */
    private static boolean custom =false;
    /**
     * Cleared when any root node has SKIP_INDEX="true". CreateSchema then receives "-no_index".
     */
    private static boolean createindex = true;
    private RestoreBackup restore =null;
    /**
     * main replaces this and the next three tables with the ones from DBParamsParser. All four
     * share the same connection keys, and doRestore looks each one up by those keys.
     */
    private static Hashtable  urlTable=new Hashtable();
    private static Hashtable  driverNameTable  = new Hashtable();
    private static Hashtable  passwordTable    = new Hashtable();
    private static Hashtable  userNameTable    = new Hashtable();
    /**
     * Ordered table names: the listed names or the schema names come first, then any dynamic
     * tables from the backup xml. dropTables walks this list from the end.
     */
    private static Vector restoretables =new Vector();

    private static String rootDir = null;

    /**
     * Holds "create table <Name> <Fields>" statements built from the backup xml. createDynamicTab
     * runs them after CreateSchema.
     */
    private static Vector createSch = new Vector();
    /**
     * main sets this to true after the restore and file copy; the PrintAnimate spinner polls it
     * and stops when it becomes true.
     */
    private static boolean chk = false;
    /**
     * When true, the dynamic tables described in the backup xml are added to restoretables and
     * created through createSch.
     */
    private static boolean dynTab = false;

    /**
     * Taken from the "backupHome" system property. TablesToRestore.conf is read from this
     * directory.
     */
    private  static String backupHome = null;
    /**
     * Error log opened by doRestore; putLog appends each failed statement to it.
     */
    private PrintStream logout = null;
    private File logfile = null;
    private String logfilename = null;
    
    /**
     * Holds the Name attribute of the DATABASE node in the backup xml.
     */
    private static String oldDatabase = null;
    private String curDatabase = null;
    /**
     * Read from the driver metadata. When true, autocommit is off, inserts are batched and
     * committed every 500 statements, and dropTables commits after each drop.
     */
    private static boolean isBatchUpdateSupported = false;
    
    /**
     * Prints the progress message and starts a spinner on its own thread; the spinner runs until
     * chk becomes true.
     */
    private void startAnimate(){
     System.out.print("\n\nPlease wait ! Restoring in Progress.....................  ");

     PrintAnimate pa=new PrintAnimate(this);
     new Thread(pa).start();
   }

   private void setLogFileName(String logfilename){
      this.logfilename = logfilename;
   }
   /**
    * Looks for the first connection URL whose text contains "mysql" after its first character and
    * passes it to CreateWebNmsDB with CREATE_DB set to true. The break means at most one URL is
    * handled.
    */
   private void startDemon()
   {
       Enumeration enumeration=urlTable.elements();
       String url=null;
       while(enumeration.hasMoreElements())
       {
           url=(String)enumeration.nextElement();
           if( url.indexOf("mysql")>0)
           {
                CreateWebNmsDB.main(new String[]{"NMS_HOME",rootDir,"URL",url,"CREATE_DB","true"});
                break;
           }
       }
   }
   private boolean isStartMysql =false;
   
    /**
     * Receives the extracted ".tmp" data file, not the zip, and drives the whole database part of
     * the restore.
     */
    private void doRestore( String backupFile) {
        RelationalUtil.init(null);
        Object obj = null;
        String className = null;
        String url = null;
        String connectionName = null;
        String connectionPassword = null;
        Statement stmt = null;
        Connection dbConnection = null;
        String dirPath = rootDir + "/backup";
        File logDir = new File(dirPath);
        // The log name comes from setLogFileName. For example "nightly.zip" gives
        // <root>/backup/nightly.zip_restore.log.
        logfile = new File(rootDir + "/" + "backup" + "/" + this.logfilename + "_restore.log");
        try
        {
            if(!logDir.exists())
                logDir.mkdir();
            logfile.createNewFile();
            logout = new PrintStream(new FileOutputStream(logfile));
        }
        catch(Exception e)
        {
            System.out.println(" Exception while create log file.");
            e.printStackTrace();
        }
        logout.println("********************************************************************");
        logout.println("            Restore Error Log Messages ");
        logout.println("\n   Date  : " + Calendar.getInstance().getTime());
        logout.println("\n********************************************************************");
        try
        {
            // Every pass overwrites the four values, so the connection uses the key that the
            // enumeration returns last. With a single entry in database_params.conf, that entry is
            // used.
            for(Enumeration e = driverNameTable.keys(); e.hasMoreElements();)
            {
                obj = e.nextElement();
                className = (String)driverNameTable.get(((String)obj).trim());
                url = (String)urlTable.get(obj);
                connectionName = (String)userNameTable.get(obj);
                connectionPassword = (String)passwordTable.get(obj);
            }

            // Runs before the driver is loaded and the connection opened, so the database process
            // can be started first.
            startDemon();
            try
            {
                Class.forName(className);
            }
            catch(Exception e)
            {
                System.err.println("RestoreBackup exception" + e);
                e.printStackTrace();
            }
            dbConnection = DriverManager.getConnection(url, connectionName, connectionPassword);
            //Retrieving Connection Authentication interface classname
            NmsUtil.setAIM_ROOT(rootDir);
            // If the interfaces list names a ConnectionAuthInterface class, it is instantiated and
            // given the new connection. A failure there is only printed and the restore goes on.
            String className1 = NmsUtil.loadInterfacesList().getProperty("ConnectionAuthInterface");
            stmt = dbConnection.createStatement();
            if(className1 != null)
            {
                try
                {
                    //Creating the object for ConnectionAuthInterface
                    ConnectionAuthenticationInterface connAuthIntf = (ConnectionAuthenticationInterface)Class.forName(className1).newInstance();
                    connAuthIntf.authenticateConnection(dbConnection);
                }
                catch(Exception exception1) {
                    System.err.println("Exception in executing Connection Authentication Interface " + exception1); 
                }
            }
            // Autocommit is switched off only when batching is supported. From then on, the commit
            // calls in the batch paths are what make the inserts permanent.
            dbConnection.setAutoCommit(true);
    		curDatabase =  dbConnection.getMetaData().getDatabaseProductName();
    		isBatchUpdateSupported = dbConnection.getMetaData().supportsBatchUpdates();
    		if(isBatchUpdateSupported) {
    			dbConnection.setAutoCommit(false);   
    		}
            // A back-end server answering the probe stops the restore before anything is dropped.
            // The data file is deleted and the process exits with status 1.
            if(isServerRunning(dbConnection))
            {
            	new File( backupFile).delete();
               System.out.println(NmsUtil.GetString("WebNMS Server is running. Kindly restore the database after the WebNMS server is Shutdown."));
            logout.println("WebNMS Server is running. Kindly restore the database after the WebNMS server is Shutdown.");
               System.exit(1);
            }
        }
        catch(SQLException sqle)
        {
            System.err.println("\n************************************************************************************* \n");
            System.err.println(" \n " + NmsUtil.GetString("javaui.restore.errorcode") + " .... : " + sqle.getErrorCode() + "\n");
            System.out.println(" \n " + NmsUtil.GetString("javaui.restore.rootcause") + " .... : " + NmsUtil.GetString("javaui.restore.connecterror"));
            System.err.println(" \n\n " + NmsUtil.GetString("javaui.restore.stacktrace") + " ... :  \n");
            sqle.printStackTrace();
            System.err.println("\n************************************************************************************* \n");
            System.exit(1);
        }
        File fr = null;
        String sqlq = "";
        String id = null;
        try
        {
            fr = new File(backupFile);
        }
        catch(Exception e)
        {
            System.err.println("FileReader Exception" + e);
        }
        try
        {
            // Custom mode: drop and recreate the tables, then scan the data file once for each
            // name in restoretables. The file is reopened for every table, so N tables mean N full
            // reads.
            if(custom)
            {
                System.out.print("\n\n\nPlease wait ! Trying to drop configured tables.....\n\n\n");
                dropTables(stmt,dbConnection);
                System.out.println("\n\n\nPlease wait ! Trying to Create Configured tables.....\n\n\n");
                if(createindex == false)
                    CreateSchema.main(new String[] {
                        "NMS_HOME", PureUtils.rootDir, "-no_index"
                    });
                else
                    CreateSchema.main(new String[] {
                        "NMS_HOME", PureUtils.rootDir
                    });
                if(dynTab)
                    createDynamicTab(stmt);
                startAnimate();
                for(Enumeration e = restoretables.elements(); e.hasMoreElements();)
                {
                    String ss = (String)e.nextElement();
                    // For table Foo, the markers are "<Foo>" and "</Foo>". The block must end with
                    // exactly that closing line.
                    String st = "<" + ss + ">";
                    String dt = "</" + ss + ">";
                    FileInputStream fis1 = new FileInputStream(fr);
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis1));
                    String line = null;
                    String colDesc = "";
                    boolean b = false;
                    while((line = br.readLine()) != null)
                    {
                        if(line.trim().equals("") || line.startsWith("#"))
                            continue;
                        if(line.startsWith("<BACKUP-DATA>") || line.startsWith("</BACKUP-DATA>"))
                            continue;
                        if(line.startsWith(st))
                        {
                            // The line after the opening tag counts as the column list when it
                            // starts with the table name. For example "Foo(A,B)" becomes "INSERT
                            // INTO Foo(A,B)VALUES", with no space before VALUES on this path. Once
                            // found, the list prefixes every later statement of the table.
                            line = br.readLine();
                            if(line.startsWith(ss))
                            {
                                b = true;
                                colDesc = "INSERT INTO " + line + "VALUES";
                            }
                            // Counts statements queued in the current batch. It restarts at 0 for
                            // each table, so on this path a batch never spans two tables.
                            int cnt = 0;
                            while(!(line = br.readLine()).equals(dt))
                            {
                                line = line.trim();
                                if(line.equals("<STMT>"))
                                {
                                    // A <STMT> block's first line starts the statement, and each
                                    // following line up to </STMT> is appended after a newline, so
                                    // multi-line values keep their line breaks.
                                    line = br.readLine();
                                    if(!line.equals("</STMT>"))
                                        sqlq = line;
                                    while(!(line = br.readLine()).equals("</STMT>"))
                                        sqlq = sqlq + "\n" + line;
                                    if(b)
                                        sqlq = colDesc + sqlq;
                                    try
                                    {
                                        // In batch mode, every 500th statement triggers
                                        // executeBatch, clearBatch and commit. Without batch
                                        // support, each statement runs at once under autocommit.
                                        if(isBatchUpdateSupported)
                                        {
                                            stmt.addBatch(sqlq);
                                            cnt++;
                                            if(cnt >= 500)
                                            {
                                                stmt.executeBatch();
                                                stmt.clearBatch();
                                                dbConnection.commit();
                                                cnt = 0;
                                            }
                                        }
                                        else
                                            stmt.execute(sqlq);
                                    }
                                    catch(Exception e1)
                                    {
                                        putLog(e1.getMessage(), sqlq);
                                    }
                                }
                            }
                            try
                            {
                                // Flushes the remainder after the closing tag. For example, 1,234
                                // statements run as batches at 500 and 1,000, and the final 234
                                // run here. If that flush fails, the batch is cleared and only the
                                // last statement text is logged.
                                if(isBatchUpdateSupported && cnt != 0)
                                {
                                    stmt.executeBatch();
                                    stmt.clearBatch();
                                    dbConnection.commit();
                                    cnt = 0;
                                }
                            }
                            catch(Exception exception2)
                            {
                                try
                                {
                                    stmt.clearBatch();
                                    putLog(exception2.getMessage(), sqlq);
                                } catch(Exception exception3) {
                                    exception3.printStackTrace();
                                }
                            }
                        }
                    }
                    br.close();
                }
            } else
            {
                System.out.print("\n\n\nPlease wait ! Trying to drop ALL tables.....\n\n\n");
                dropTables(stmt,dbConnection);
                System.out.println("\n\n\nPlease wait ! Trying to Create tables.....\n\n\n");
                if(createindex == false)
                    CreateSchema.main(new String[] {
                        "NMS_HOME", PureUtils.rootDir, "-no_index"
                    });
                else
                    CreateSchema.main(new String[] {
                        "NMS_HOME", PureUtils.rootDir
                    });
                if(dynTab)
                    createDynamicTab(stmt);
                startAnimate();
                restoreAllRecords(fr,stmt,dbConnection);
            }
            logout.close();
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            System.exit(1);
        }
        // Closes the statement after both paths; any error while closing is ignored.
        try
        {
            if(stmt!=null)
			stmt.close();
        }catch(Exception e){}
    }

    /**
     * Probes for the BEFailOver table by selecting from it, so any exception, such as a missing
     * table, gives false. A failure while closing also gives false, because the return in finally
     * overrides the one in try.
     */
    private boolean checkForBEFailOverTablePresent(Connection dbConnection)
    {
        String selectQuery="select * from BEFailOver";
        PreparedStatement pstmt = null;
        ResultSet resultset = null;
        try
        {
            pstmt=dbConnection.prepareStatement(selectQuery);
            resultset = pstmt.executeQuery();
            return true;
        }
        catch(Exception _ex)
        {
            return false;
        }
        finally
        {
            try
            {
                if(pstmt != null)
                    pstmt.close();
                if(resultset!=null)resultset.close();
            }
            catch(Exception _ex) { 
                return false;
            }
        }
     }
    /**
     * Returns false when BEFailOver is absent. Otherwise it reads the PRIMARY row's host and port
     * and probes them; if nothing answers, it does the same with the STANDBY row. The role column
     * name goes through RelationalUtil.getAlias.
     */
    private boolean isServerRunning(Connection dbConnection)
    {
        if(!checkForBEFailOverTablePresent(dbConnection))
            return false;
        String primarySQLQuery="select HOSTADDRESS,NMSBEPORT from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE") +" = 'PRIMARY'";
        String standbySQLQuery="select HOSTADDRESS,NMSBEPORT from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE") +" = 'STANDBY'";    
        PreparedStatement prepareStatement = null;
        ResultSet resultSet = null;
        String hostAddress=null;
        int nmsBEPort=0;
        try
        {
            prepareStatement=dbConnection.prepareStatement(primarySQLQuery);
            resultSet=prepareStatement.executeQuery();
            // When several rows match, the last one read supplies the host and port.
            while(resultSet.next())
            {
                hostAddress=resultSet.getString(1);
                nmsBEPort=resultSet.getInt(2);
            }
        }
        catch(SQLException _ex)
        {
            _ex.printStackTrace();
        }
        finally
        {
            try
            {
                if(prepareStatement != null)
                    prepareStatement.close();
                if(resultSet!=null)resultSet.close();
            }
            catch(Exception _ex) { }
        }
        // If no PRIMARY row matched, the probe runs with a null host and port 0. Any exception in
        // checkForRunning counts as not running.
        if(checkForRunning(hostAddress,nmsBEPort)) 
            return true;
        // Resets the values so that a missing STANDBY row does not reuse the primary's address.
        hostAddress=null;
        nmsBEPort=0;
        try
        {
            prepareStatement=dbConnection.prepareStatement(standbySQLQuery);
            resultSet=prepareStatement.executeQuery();
            while(resultSet.next())
            {
                hostAddress=resultSet.getString(1);
                nmsBEPort=resultSet.getInt(2);
            }
        }
        catch(SQLException _ex)
        {
            _ex.printStackTrace();
        }
        finally
        {
            try
            {
                if(prepareStatement != null)
                    prepareStatement.close();
                if(resultSet!=null)resultSet.close();
            }
            catch(Exception _ex) { }
        }
        return checkForRunning(hostAddress,nmsBEPort);
     }
    /**
     * Sends one request whose data is the single int 804, wrapped in an NmsPDU with "GENERIC_ID"
     * and "1", to the given host and port. Returns true only when the reply string equals "BE";
     * any exception returns false.
     */
    private boolean checkForRunning(String hostAddress,int nmsBEPort)
    {
        Socket clientSocket=null;
        ByteArrayOutputStream byteArrayOutputStream=null;
        DataOutputStream datOutputStream=null;
        try
        {
            byteArrayOutputStream=new ByteArrayOutputStream();
            datOutputStream=new DataOutputStream(
                    byteArrayOutputStream);
            int NMSConf = 804;
            datOutputStream.writeInt(NMSConf);
            NmsPDU doc = new NmsPDU("GENERIC_ID", "1", byteArrayOutputStream.toByteArray());
            clientSocket=SocketUtil.createTCPSocket(hostAddress,nmsBEPort);
            sendPdu(clientSocket,doc);
            if(receiveDataFromServer(clientSocket).equals("BE"))
            {
                return true;
            }
        }
        catch(Exception ex)
        {
            return false;
        }
        finally
        {
            try
            {
                if(clientSocket != null)
                    clientSocket.close();
                if(byteArrayOutputStream!=null)byteArrayOutputStream.close();
                if(datOutputStream!=null)datOutputStream.close();
            }
            catch(Exception _ex) { }
        }  
        return false;
    }
    /**
     * Frames the serialized PDU as a 4-byte big-endian length followed by the bytes. For example,
     * a 120-byte PDU goes out as int 120 and then 120 bytes; an empty serialization sends nothing.
     */
    private void sendPdu(Socket s,NmsPDU doc) throws Exception{
        byte[] buff = NmsPDU.serializeNmsPDU(doc);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        int i = buff.length;
        if(i > 0)
        {
            out.writeInt(i);
            out.write(buff, 0, i);
            out.flush();
        }
    }
    /**
     * Waits until input is available, then reads one length-prefixed frame and deserializes it.
     * From the PDU data it returns the UTF string that follows the first int.
     */
    private String receiveDataFromServer(Socket s)throws Exception
    {
        DataInputStream  in=new DataInputStream(s.getInputStream());
        NmsPDU docType=null;
        byte [] buff=null;
        while(in.available() <=0)
        {
        }
        int len=in.readInt();
        buff=new byte[len];
        in.readFully(buff);
        docType=NmsPDU.deSerializeNmsPDU(buff);
        ByteArrayInputStream bis = new ByteArrayInputStream(docType.data);
        DataInputStream dis=new DataInputStream(bis);
        // skip the leading int of the reply
        dis.readInt();
        return dis.readUTF();
    }
    /**
     * Runs each statement collected in createSch. When one fails, STATSDATA and STRINGDATA tables
     * are retried with the column list from DatabaseSchema.conf's STATS or STRING block. Any other
     * failure, including a failed retry, is reported by getAndCreateDynamicTables.
     */
    private void createDynamicTab(Statement stmt )
    {
        Object obj = null;
        String tableName = null;
        for(Enumeration elements = createSch.elements(); elements.hasMoreElements();)
        {
            String sql = (String)elements.nextElement();
            try
            {
                // The statement has the form "create table <name> ...", so the third token is the
                // table name. It is read before executing so the catch block can use it.
                StringTokenizer st = new StringTokenizer(sql);
                st.nextElement();
                st.nextElement();
                tableName = (String)st.nextElement();
                stmt.executeUpdate(sql);
                System.out.println("Created table " + tableName);
            }
            catch(Exception e1)
            {
                if(sql.indexOf("STATSDATA") != -1)
                {
                    String createSql = null;
                    try
                    {
                        createSql = parseAndGetCreateStringForDynTable("STATS");
                        // Keeps the template from its first "(". For example, a template "(ID
                        // INT)" gives "create table Foo (ID INT)" for table Foo.
                        createSql = "create table " + tableName + " " + createSql.substring(createSql.indexOf("("));
                        stmt.executeUpdate(createSql);
                        System.out.println("Created table " + tableName);
                    }
                    catch(Exception e2)
                    {
                        getAndCreateDynamicTables(tableName, createSql, stmt);
                    }
                }
                else
                if(sql.indexOf("STRINGDATA") != -1)
                {
                    String createSql = null;
                    try
                    {
                        createSql = parseAndGetCreateStringForDynTable("STRING");
                        createSql = "create table " + tableName + " " + createSql.substring(createSql.indexOf("("));
                        stmt.executeUpdate(createSql);
                        System.out.println("Created table " + tableName);
                    }
                    catch(Exception e2)
                    {
                        getAndCreateDynamicTables(tableName, createSql, stmt);
                    }
                }
                else
                    getAndCreateDynamicTables(tableName, sql, stmt);
            }
        }

    }

    /**
     * Only prints that the table could not be created. No table is created here.
     */
    private void getAndCreateDynamicTables(String tableName, String sql, Statement stmt)
    {
        System.err.println("Restore across the database detected. " + "Unable to create the table " + tableName + ".");
    }

    /**
     * Joins every line between <table> and </table> in DatabaseSchema.conf with no separator, then
     * returns the text from the first "(". If the tag never appears, substring(-1) throws an
     * unchecked exception that reaches the caller's catch rather than the IOException handler
     * here.
     */
    private String parseAndGetCreateStringForDynTable(String table)
    {
        String sct = "<" + table + ">";
        String ect = "</" + table + ">";
        String line = null;
        String fname = "";
        try
        {
            fname = rootDir + "/conf/DatabaseSchema.conf";
            BufferedReader br = new BufferedReader(new FileReader(fname));
            String str = "";
            String str1 = "";
            while((line = br.readLine()) != null)
                if(line.equals(sct))
                    while(!(line = br.readLine()).equals(ect))
                        str1 = str1 + line;
            return str1.substring(str1.indexOf("("));
        }
        catch(IOException e)
        {
            NmsLogMgr.POLLERR.fail("IOException while reading the file " + fname, e);
            return null;
        }
    }

    /**
     * Drops in reverse list order, so dynamic tables added last are dropped first. A failed drop
     * is reported as a missing table and the loop continues. In batch mode each drop is committed,
     * since autocommit is off.
     */
    private void dropTables(Statement stmt,Connection con)
    {
        String str = null;
        String strSchema = null;
        try { for(int i = restoretables.size()-1; i >= 0 ; i--)
            {
                str = (String)restoretables.elementAt(i);
                strSchema = "drop table " + str;
                try
                {
                    stmt.executeUpdate(strSchema);
                    System.out.println(strSchema + " accomplished ");
                }
                catch(SQLException e)
                {
                    System.out.println(str + " doesn\'t exist.");
                }
                try {
                	if(isBatchUpdateSupported)
                		con.commit();
                }catch(Exception ex) {
                	ex.printStackTrace();
                }
            }

        }
        catch(Exception e){ 
            e.printStackTrace();
        }
    }

    /**
     * Replays the whole data file in one pass, tracking the current table from its opening tag. A
     * line such as "<Foo>" sets tabName to "Foo" and clears the column prefix, and closing tags
     * are skipped.
     */
    private void restoreAllRecords( File fr, Statement stmt,Connection con ) throws IOException
    {

        FileInputStream fis = null;
        String line = null;
        BufferedReader br =null;
        String sqlq = null;
        try
        {

            fis = new FileInputStream(fr);
            br = new BufferedReader(new InputStreamReader(fis));
            boolean b = false;
            int tableStmtCount = 0;
            String colDesc = "", tabName = "";
            int cnt = 0;
            while((line = br.readLine()) != null)
            {
                if(line.trim().equals("") || line.startsWith("#"))
                    continue;
                if(!line.startsWith("<STMT>"))
                {
                    // The empty statement makes closing tags do nothing, so only opening tags
                    // switch the current table.
                    if(line.startsWith("</"));
                    else
                    if(line.startsWith("<"))
                    {
                        tabName = line.substring(1, line.length() - 1);
                        b = false;
                    }
                }
                // The column list line is recognised by the table name followed by "(", and it
                // prefixes every later statement of that table.
                if(line.startsWith(tabName + "("))
                {
                    // For example, "Foo(A,B) " becomes the prefix "INSERT INTO Foo(A,B) VALUES ",
                    // which is added in front of each later statement until the next opening tag.
                    colDesc = "INSERT INTO ";
                    b = true;
                    colDesc = colDesc + line + "VALUES ";
                } else
                if(line.equals("<STMT>"))
                {
                    line = br.readLine();
                    if(!line.equals("</STMT>"))
                        sqlq = line;
                    while(!(line = br.readLine()).equals("</STMT>"))
                        sqlq = sqlq + "\n" + line;

                    if(b)
                        sqlq = colDesc + sqlq;
                    try
                    {
                        // Same batching as doRestore, but cnt is never reset between tables, so
                        // one batch can hold statements from several tables.
                        if(isBatchUpdateSupported) {
	                        stmt.addBatch(sqlq);
	                        cnt++;
	                        if(cnt >= 500)
	                        {
	                            stmt.executeBatch();
	                            stmt.clearBatch();
	                            con.commit();
	                            cnt = 0;
	                        }
                        }else {
                        	stmt.execute(sqlq);
                        }
                    }
                    catch(Exception e)
                    {
                        putLog(e.getMessage(), sqlq);
                    }
                }
            }
          try
          {
              // Flushes the statements left after the last full batch of 500. On failure, the
              // batch is cleared and the error is logged with the last statement read.
              if(isBatchUpdateSupported && cnt != 0)
              {
                  stmt.executeBatch();
                  stmt.clearBatch();
                  con.commit();
                  cnt = 0;
              }

          }
          catch(Exception e1)
          {
              try
              {
            	  if(isBatchUpdateSupported) {
            		  stmt.clearBatch();
            	  }
                  putLog(e1.getMessage(), sqlq);
              }
              catch(Exception e2)
              {
                  e2.printStackTrace();
              }
          }
        }
        catch(Exception error)
        {
            System.out.println("\n");
            error.printStackTrace();
            System.exit(1);
        } finally {
        	if(br != null)
        		br.close();
        	if(fis != null)
        		fis.close();
        	
        }
       
    }

    /**
     * Flushes after every entry, so the log stays complete even when the process later calls
     * System.exit.
     */
    private void putLog(String s, String sql)
    {
        logout.println("\n\nException While inserting data.");
        logout.println("\n\nReason : " + s);
        logout.println("\n\nInsertString : " + sql + "\n\n");
        logout.println("-----------------------------------------------------------------------");
        logout.flush();
    }

    /**
     * Console spinner started by startAnimate. It runs until main sets chk, then prints the
     * completion message.
     */
    static class PrintAnimate extends Thread
    {
        private final RestoreBackup restoreBackup;

        PrintAnimate(RestoreBackup backup)
        {
            restoreBackup=backup;
        }

        public void run()
        {
            int i=0;

           	char[] c={'|','/','-','\\'};
            while(true)
            {
                // The backspace overwrites the previous character. The index cycles 0,1,2,3 and
                // back to 0, redrawing every 75 ms.
                System.out.print("\b" +c[i]);
                i++;
                if(i>3)
                {
                    i=0;
                }
                try{
                if(!chk)
                {
                    Thread.sleep(75);

                }
                else
                {
                    System.out.println("\b O.K. \n\nRestoring is Successfully completed.\n");

                    break;
                }  }
                catch(InterruptedException inte){}
                catch(Exception ex){}

                }
        }
    }

    /**
     * Prints the usage line and exits with status 1.
     */
    private static void usage()
    {
        System.out.println(" Usage : java RestoreBackup  [Backup File]");
        System.exit(1);

    }
  /**
   * Reads the root nodes of TablesToRestore.conf and sets createindex, dynTab and custom, then
   * fills restoretables. Comment nodes are skipped, and FILES_TO_RESTORE nodes are skipped after
   * their SKIP_INDEX check. A TABLES value other than LISTED or ALL exits with status 1.
   */
  private static void readTableNamesFromConfFile(String backupFile)
  {
      String fileName = backupHome + "/" + "TablesToRestore.conf";
    XMLDataReader xmlreader = new XMLDataReader(fileName,false);
    Vector nodes = null;
    XMLNode node = null;
    String tablestoPut = null;
    nodes = xmlreader.getRootChildNodes();
    boolean first = true;
    for(Enumeration elements=nodes.elements();elements.hasMoreElements();)
    {
        node = (XMLNode)elements.nextElement() ;

        if(node.getNodeType()==XMLNode.COMMENT_NODE)
        continue;
        String skip = node.getAttribute("SKIP_INDEX");
        if(skip!=null)
        if(skip.trim().equalsIgnoreCase("true")) {
            createindex = false;
        }

        if(node.getNodeName().equals("FILES_TO_RESTORE"))
            continue;
       String dynTabs = node.getAttribute("DYNAMIC_TABLES");
       if(dynTabs!=null)
       {
            if(dynTabs.trim().equalsIgnoreCase("true"))
            {
                dynTab=true;
            }
      }
      // LISTED nodes accumulate TABLE_NAMES separated by commas; for example "A,B" and then "C"
      // give "A,B,C". An ALL node clears custom, sets dynTab and ends the scan, even after earlier
      // LISTED nodes.
      String s=node.getAttribute("TABLES");
	  if(s.equalsIgnoreCase("LISTED"))
      {
          if(first)
          {
                tablestoPut = node.getAttribute("TABLE_NAMES");
          }
          else
          {
                tablestoPut =tablestoPut+ ","+node.getAttribute("TABLE_NAMES");
          }
		  custom=true;
      }
      else if(s.equalsIgnoreCase("ALL"))
      {
          custom=false;
          dynTab=true;
          break;
      }
      else
      {
          System.err.println(" TablesToRestore.conf contains invalid entry for TABLES  --> " + s + ". Please correct this and try again.");
          System.exit(1);
      }
      first = false;
    }
    // If building the listed names fails and dynTab is false, the extracted files are deleted and
    // the process exits. If dynTab is true, only the dynamic tables remain to be restored.
    if(custom)
    {
        Object o = null;
        try
        {
            StringTokenizer st = new StringTokenizer(tablestoPut, ",");
            // countTokens() shrinks with every nextToken(), so this reads all tokens
            for(int i = 0; i < st.countTokens();)
            {
                restoretables.addElement(st.nextToken().trim());
            }
        }
        catch(Exception e)
        {
            if(!dynTab)
            {
                System.err.println("Exception while reading Listed table Names. Please verify the " + "TablesToRestore.conf file. Exception : " + e.getMessage());
                new File(backupFile + ".xml").delete();
                new File(backupFile + ".tmp").delete();
                System.exit(1);
            }
        }
    }else
    {
        // In ALL mode, the list comes from the drop statements in DatabaseSchema.conf.
        restoretables=getAllTableNamesFromDatabaseSchema();
    }
    // Needs the ".xml" that deCompressData extracted, which is deleted right after it is read.
    if(dynTab)
        getDynamicTableNameAndSchema(backupFile);
    new File(backupFile + ".xml").delete();
}
/**
 * Each root node other than DATABASE and DB-TYPES adds its Name to restoretables and a create
 * statement built from Fields to createSch. For example, Name "T1" with Fields "(ID INT)" gives
 * "create table T1 (ID INT)".
 */
private static void getDynamicTableNameAndSchema(String file)
{
    XMLNode node = null;
    String fileName = file+".xml";
    XMLDataReader xmlreader = new XMLDataReader(fileName,false);
    Vector nodes = null;
    nodes = xmlreader.getRootChildNodes();
    for(Enumeration elements=nodes.elements();elements.hasMoreElements();)
    {
        node = (XMLNode)elements.nextElement() ;
        if(node.getNodeName().equalsIgnoreCase("DATABASE"))
        {
            oldDatabase = node.getAttribute("Name");
            continue;
        }
        if(node.getNodeName().equals("DB-TYPES"))
            continue;
        String tableName = node.getAttribute("Name");
        restoretables.addElement(tableName);

        String sql = "create table " + tableName + " " + node.getAttribute("Fields");

        createSch.addElement(sql);
    }
}
	/**
	 * Takes the third whitespace token of every trimmed line that starts with "drop table"; for
	 * example "drop table Foo" yields "Foo". On a read error it returns the names gathered so far.
	 */
	private static Vector getAllTableNamesFromDatabaseSchema() {
		Vector tableNames = new Vector();
		FileInputStream fis = null;
		BufferedReader br = null;
                String line ;
		try {
			File f = new File(rootDir+"/"+"conf"+"/"+"DatabaseSchema.conf");
			fis = new FileInputStream(f);
			br = new BufferedReader(new InputStreamReader(fis));
			String tabName = null;
			while((line=br.readLine())!=null)
			{
				line = line.trim();
		        if(line.startsWith("drop table"))
		        {
	        		StringTokenizer st = new StringTokenizer(line);
	        		st.nextToken();
	        		st.nextToken();
	        		tableNames.addElement(st.nextToken());
	        	}
			}
		}catch(Exception e) {
			try {
				fis.close();
				br.close();
			}catch(Exception ee) {
			}
			return tableNames;
		}finally {
			try {
			fis.close();
			br.close();
			}catch(Exception e) {}
		}
		return tableNames;
	}
	private void deCompressData(String backupFile) {
		// Decompress Backup File
		try {
			File backupfile = new File(backupFile);
			if (!backupfile.isFile()) {
				System.out.println(NmsUtil
						.GetString("server.framework.restore.backupfile"));
				if (backupFile.lastIndexOf(File.separator) != -1) {
					System.out.println(NmsUtil
							.GetString("server.framework.restore.abspath1"));
					System.out.println(NmsUtil
							.GetString("server.framework.restore.abspath2"));
					System.out.println("\nUsage: java RestoreBackup "
							+ backupFile.substring(backupFile
									.lastIndexOf(File.separator) + 1));
				}
				System.exit(1);
			}
			// Create a Temporary File to store Extracted Content

			File tempFile = new File(backupFile + ".tmp");
			tempFile.createNewFile();
			File xmlFile = new File(backupFile + ".xml");
			xmlFile.createNewFile();

			java.util.zip.ZipFile jarFile = new java.util.zip.ZipFile(
					backupfile);

			String zipEntryName = ((java.util.zip.ZipEntry) jarFile.entries()
					.nextElement()).getName();
			// These entries are built from names only; ZipFile.getInputStream finds the stored
			// entry by its name.
			java.util.zip.ZipEntry zipEntry = new java.util.zip.ZipEntry(
					zipEntryName);
			java.util.zip.ZipEntry xmlZipEntry = new java.util.zip.ZipEntry(
					zipEntryName + ".xml");
			// Unzip the Backup-DB-Data-file
			unZip(zipEntry, jarFile, tempFile);
			unZip(xmlZipEntry, jarFile, xmlFile);

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		// Decompress Ends here
	}

	/**
	 * Directory entries are skipped. An IOException prints a message, deletes the partly written
	 * target and exits with status 1.
	 */
	public void unZip(ZipEntry zEntry, ZipFile zipFile, File fileName) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			byte[] temp = null;
			if (!zEntry.isDirectory()) {
				bis = new BufferedInputStream(zipFile.getInputStream(zEntry));
				readZipAndUnzip(bis, fileName);
				bis.close();
			}
		} catch (IOException ioe) {
			System.out
					.println("Unable to decompress data. File may be modified.");
			ioe.printStackTrace();
			fileName.delete();
			System.exit(1);
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1, writing only the bytes actually
	 * read. For example, 2,500 bytes arrive as 1,024, 1,024 and 452.
	 */
	private void readZipAndUnzip(BufferedInputStream bis, File fileName)
			throws IOException {
		FileOutputStream fos;
		byte[] temp;
		fos = new FileOutputStream(fileName);
		while (true) {
			temp = new byte[1024];
			int rdByte = bis.read(temp);
			if (rdByte < 0)
				break;
			fos.write(temp, 0, rdByte);
		}
		fos.close();
	}

	/**
	 * Copies the "dir" and "file" entries listed in TablesToRestore.conf from the backup file's
	 * directory to the same relative paths under the root directory. Each file is copied only when
	 * BackupUtil.isEveryThingOk accepts the source.
	 */
	private void restoreConfFiles(String backupFileName) throws Exception {
		String configFileLocation = backupHome + "/" + "TablesToRestore.conf";
		Hashtable fileNames = BackupUtil.getAllFileNames(configFileLocation);
		File f = null;
// get files of type dir
		if (fileNames.containsKey("dir")) {
			String fName = (String) fileNames.get("dir");
			Vector files = BackupUtil.getFilesFromString(fName);
			if (files == null || files.size() == 0)
				;
			else
				restoreAllDirectoryFiles(files, backupFileName);
		}
// get files of type file
		if (fileNames.containsKey("file")) {
			Vector files = BackupUtil.getFilesFromString((String) fileNames
					.get("file"));
			if (files == null || files.size() == 0)
				return;
			for (int i = 0; i < files.size(); i++) {
				String fName = (String) files.elementAt(i);
				// Keeps the path in front of the file name; for example "conf/a.xml" gives
				// "conf/". That directory is created under the root before the copy.
				String dirName = fName.substring(0, fName
						.indexOf(new File(fName).getName()));
				File dir = new File(rootDir + "/" + dirName);
                dir.mkdirs();
				String baseDir = backupFileName.substring(0, backupFileName
						.lastIndexOf(File.separator));
				File srcFile = new File(baseDir + "/" + fName);
				File desFile = new File(rootDir + "/" + fName);
				if (BackupUtil.isEveryThingOk(srcFile))
					BackupUtil.copyFile(srcFile, desFile);
			}
		}
	}
	/**
	 * Copies each listed directory tree from beside the backup file to the root directory. Each
	 * path is rebuilt from its first occurrence of the directory name; for example,
	 * /x/backup/conf/sub/a.txt with "conf" goes to <root>/conf/sub/a.txt. A missing directory
	 * copies nothing.
	 */
	private void restoreAllDirectoryFiles(Vector dirNames, String backupFile) {
		String restoreHome = rootDir;
		Vector filesUnderThisDir = null;
		String baseDirName = backupFile.substring(0, backupFile
				.lastIndexOf(File.separator));
		for (int indx = 0; indx < dirNames.size(); indx++) {
			String dirToRestore = (String) dirNames.elementAt(indx);
			File dirFile = new File(baseDirName + "/" + dirToRestore);
			filesUnderThisDir = new Vector();
			if (dirFile.exists()) {
				if (dirFile.isDirectory()) {
					BackupUtil.recurseAndGetTheFiles(dirFile,
							filesUnderThisDir);
				}
			}
			for (int i = 0; i < filesUnderThisDir.size(); i++) {
				File f1 = (File) filesUnderThisDir.elementAt(i);
				String fileName = f1.getPath();
				String child = fileName
						.substring(fileName.indexOf(dirToRestore));
				if (f1.isDirectory()) {
					File desDir = new File(restoreHome + "/" + child);
					if (!desDir.exists())
						desDir.mkdir();
				} else {
					File srcFile = new File(fileName);
					File desFile = new File(restoreHome + "/" + child);
					if (BackupUtil.isEveryThingOk(srcFile))
						BackupUtil.copyFile(srcFile, desFile);
				}
			}
		}
	}
  /**
   * Requires at least two arguments, such as "FILE nightly.zip". It then runs decompress, table
   * selection, database restore, file copy, spinner stop, cleanup of the ".tmp" file and
   * stopMysqld, in that order.
   */
  public static void main(String args[])
  {
    try{
       NmsUtil.readServerParams();
    FrameworkAPI.initializeResourceBundle();
    }catch(Exception ex)
    {
      System.out.println("Error occured while reading server parameters  :"+ex);
      ex.printStackTrace();
    }
       
    // Both directories come from system properties; every other path in the program is built on
    // them.
    rootDir = System.getProperty("webnms.rootdir");
    backupHome = System.getProperty("backupHome");
    int len = args.length;
    if (len<=1)
       	usage();
    RestoreBackup restorebkp = new RestoreBackup();
    String feg = "";
    String backupFile=null;
    String tabName = null;
    DBParamsParser par = null;
    try
    {
    	par=DBParamsParser.getInstance(new File(rootDir+"/"+"conf"+"/"+"database_params.conf"));
    } catch(Exception fnf)
    {
      System.err.println("FileReader Exception" + fnf);
      System.exit(1);
    }
    urlTable	 = par.getURLTable();
    userNameTable    = par.getUserNameTable();
   	passwordTable 	 = par.getPasswordTable();
    driverNameTable  = par.getDriverNameTable();
    // Takes the value after each FILE argument, so the last one wins. A FILE given as the final
    // argument has no value and is ignored.
    for(int index = 0; index < len; index++)
    {
      String op = args[index];
      if(((op.equalsIgnoreCase("FILE")) ) && (index+1)<len)
      {
      		backupFile=args[++index];
      }
	}
	// A bare file name is resolved under <root>/backup and also serves as the log name. For a full
	// path, the log name is the part after the last separator.
	if(backupFile.indexOf(File.separator)<0)
	{
	    restorebkp.setLogFileName(backupFile);
		backupFile=rootDir+File.separator+"backup"+File.separator+backupFile;
	}
    else
    {
		restorebkp.setLogFileName(backupFile.substring(backupFile.lastIndexOf(File.separator)+1));
	}
   // Must run before readTableNamesFromConfFile, which reads the extracted ".xml", and before
   // doRestore, which reads the ".tmp" data file.
   restorebkp.deCompressData(backupFile);
   readTableNamesFromConfFile(backupFile);
    restorebkp.doRestore(backupFile+".tmp");
    try
    {
        restorebkp.restoreConfFiles(backupFile);

    } catch(Exception e)
    {
        System.out.println("Exception while restoring the conf files: "
                + e.getMessage());
        e.printStackTrace();
    }
    // Set only after the file copy, so the spinner reports success after every step. Insert
    // failures recorded in the log do not change that message.
    chk=true;
     try
     {
    	 File f = new File(backupFile+".tmp");
    	 f.delete();
     }catch(Exception ee) {
    	 ee.printStackTrace();
     }
     // Called at the end of every run that reaches this point, whether or not startDemon found a
     // mysql URL.
     CreateWebNmsDB.stopMysqld();
  }
}
