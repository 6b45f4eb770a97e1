/*
 * Builds database tables and indexes from a text schema description. init reads the flags, loads
 * the database parameters file into a parser, may run a database-creation step for MySQL URLs and
 * opens one connection per module. It then reads DatabaseSchema.conf into per-module lists of
 * CREATE statements and index statements, and runs the tables first and the indexes second. Three
 * hashtables keyed by module name carry the state between these steps, so parser must be loaded
 * before connections are opened and connections must exist before statements run. Every fatal
 * error goes through exitWebNMS, which ends the JVM with status 1.
 */
package jdbc;

import com.adventnet.nms.store.relational.ConnectionAuthenticationInterface;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreateSchema
{
	/**
	 * Maps a module name to a Vector of whole CREATE statements, one entry for each
	 * BeginCreateSchema block, filled by fillCreateTableEntries.
	 */
	private Hashtable create = new Hashtable();
    	/**
    	 * Maps a module name to a Vector of index statements, one for each non-empty line, filled
    	 * by fillCreateIndexEntries.
    	 */
    	private Hashtable index = new Hashtable();
    	/**
    	 * Maps a module name to an open Connection with auto-commit on; createTables and
    	 * createIndices look up connections with the same module keys used in create and index.
    	 */
    	private Hashtable connectTable = new Hashtable();
   	/**
   	 * Set by readDataBaseParams; the later steps read URLs, drivers and credentials through it.
   	 */
   	private DBParamsParser parser = null;
        /**
         * Holds the text after the APPENDCREATESCHEMA marker, which createTables appends to every
         * CREATE statement; being static, it stays set for later instances in the same JVM.
         */
        public static String innoDB = null;
	/**
	 * Prints the usage line and ends with status 1, so it never returns to the caller.
	 */
	private static void usage()
	{
		System.err.println(NmsUtil.GetString("USAGE:")+"java jdbc.CreateSchema [-no_index] [-use_quotes]");
		System.exit(1);
	}
	
	public void init(String args[])
	{
		int len = args.length;
		int i;
		boolean creating_indexes = true;
            	// Starts true, which makes the fill methods turn every double quote into a space;
            	// passing -use_quotes sets it false and keeps the quotes.
            	boolean use_quotes = true;
		String rootDir = null;
		// The system property gives the default root, and an NMS_HOME argument overrides it.
		if(System.getProperty("webnms.rootdir") != null) {
			rootDir = System.getProperty("webnms.rootdir");
		}
		for( i=0; i<len; i++)
		{
			if( args[i].equals("-no_index"))
				creating_indexes = false;
                        else if(args[i].trim().equals("-use_quotes"))
                            use_quotes = false;
			else if(args[i].trim().equals("NMS_HOME"))
				{
					// NMS_HOME takes the next argument and drops its last character, so
					// "/opt/app/" becomes "/opt/app"; NMS_HOME must be followed by a value.
					rootDir = args[++i].trim();
					rootDir = rootDir.substring(0,rootDir.length()-1);					
				}
			else
			{
				// Any argument not recognised above ends the program here.
				usage();						
			}
		}
		if(i != len)	    usage();
		
		// This order is required: the parser must be loaded before the MySQL check and connection
		// setup read its tables, and connections must exist before createTables and createIndices
		// look them up.
		readDataBaseParams(rootDir);
		//check for mysql database presence
		checkForMysqlPresence(rootDir);
		instantiateConnection(rootDir);
		readDataBaseSchema(rootDir,use_quotes);
		createTables();
		createIndices(creating_indexes);
	}
	/**
	 * Connections are closed only when init returns, because any failure inside it exits the JVM
	 * first.
	 */
	public static void main(String args[])
	{
		CreateSchema cSch = new CreateSchema();
		cSch.init(args);
		cSch.closeAllConnections();
	}
	
	/**
	 * Builds the path from rootDir, so a null root gives "null/conf/database_params.conf"; if
	 * DBParamsParser.getInstance fails, the program exits.
	 */
	private void readDataBaseParams(String rootDir)
	{
		
		File f = null;
		try
		{
			 f = new File(rootDir+"/conf/database_params.conf"); // No i18n
			
		}
		catch(Exception ex)
		{
		    exitWebNMS(NmsUtil.GetString("Exception while reading database_params.conf. Please check the file"),ex); //No i18n
		}
		try
		{

			parser = DBParamsParser.getInstance(f);
		}
		catch(Exception e)
		{
			exitWebNMS(NmsUtil.GetString("FileReader IO excption while reading database_params.conf"),e); // No i18n
		}
	}
	
	/**
	 * For each module in the driver-name table, this loads the driver class and opens a connection
	 * with that module's URL and credentials. It then runs any ConnectionAuthInterface class named
	 * in the interfaces list on the connection, turns auto-commit on and stores it. Any failure
	 * exits, so on return every listed module has a connection.
	 */
	private void instantiateConnection(String rootDir)
	{
        Hashtable urlTable = parser.getURLTable();       
	    Hashtable driverNameTable = parser.getDriverNameTable();
    	Hashtable userNameTable = parser.getUserNameTable();
    	Hashtable passwordTable = parser.getPasswordTable(); 
    	// The driver lookup trims the module key, but the URL, user and password lookups use the
    	// key as it is.
    	Enumeration keys = driverNameTable.keys();       
    	while(keys.hasMoreElements())
    	{
            String moduleName = (String)keys.nextElement();
            String driverName = (String)driverNameTable.get(moduleName.trim());
            String dbURL = (String)urlTable.get(moduleName);       
            String userName = (String)userNameTable.get(moduleName);
            String password = (String)passwordTable.get(moduleName);       
            //load driver
            try
            {
                    Class.forName(driverName);   
            }
            catch(Exception ex)
            {
                exitWebNMS(NmsUtil.GetString("Error while instantiating Driver - ")+driverName,ex); // No i18n
            }               

            try
            {
                    Connection con = DriverManager.getConnection(dbURL,userName,password);
					//Connection Auth interface
					NmsUtil.setAIM_ROOT(rootDir);
					// The interfaces list is loaded again for each module, after the root is set.
					Properties tempInterfaces=NmsUtil.loadInterfacesList();
				
					String ConAuth = tempInterfaces.getProperty("ConnectionAuthInterface");				
					if (ConAuth != null)
					{
						try
						{				
							Class theConAuthClass = Class.forName(ConAuth);				
							// The named class must have a public no-argument constructor and
							// implement ConnectionAuthenticationInterface, or the program exits.
							ConnectionAuthenticationInterface cnAThentication = (ConnectionAuthenticationInterface)theConAuthClass.newInstance();
							cnAThentication.authenticateConnection(con);						
						}
						catch(Exception Ex)
						{
							exitWebNMS(NmsUtil.GetString("Exception in executing Connection Authentication Interface "),Ex);
						}						
					}
					// With auto-commit on, each DDL statement takes effect by itself without an
					// explicit commit.
					con.setAutoCommit(true);
                    connectTable.put(moduleName,con);
            }
            catch(SQLException sqlEx)
            {
                    exitWebNMS(NmsUtil.GetString("SQLException while getting database connection. Check if database daemon is running"),sqlEx); // No i18n
            }
	}
}

	/**
	 * Reads DatabaseSchema.conf line by line, skipping every line outside a module block. A
	 * "BeginModules name" line starts a block that ends at EndModules. Inside it,
	 * BeginCreateSchema and BeginIndex pass the reader to the fill methods, which read up to their
	 * own end markers and leave the reader on the line after them.
	 */
	private void readDataBaseSchema(String rootDir,boolean use_quotes)
	{		
		BufferedReader reader = null;
		File f = null;
		String stringRead = null;
		String moduleName = null;
		try
		{
			f = new File(rootDir+"/conf/"+"DatabaseSchema.conf"); // No i18n
			reader = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
		    while((stringRead = reader.readLine()) != null)
			{
				stringRead = stringRead.trim();
                // This check runs before the comment filter. substring(18) skips the 18-character
                // marker, so "APPENDCREATESCHEMA ENGINE=InnoDB" stores " ENGINE=InnoDB", and the
                // leading space then separates it from the statement.
                if(stringRead.startsWith("APPENDCREATESCHEMA")) {
                    innoDB = stringRead.substring(18); //APPENDCREATESCHEMA
                }
				if(stringRead.equals("") || stringRead.startsWith("#"))
				{
					continue;
				}
				else
				{
					if(stringRead.startsWith("BeginModules")) // No i18n
					{
						// "BeginModules" is 12 characters long, so "BeginModules NMS" gives the
						// module name "NMS" after trimming.
						moduleName = stringRead.substring(12,stringRead.length());
						moduleName = moduleName.trim();
						// If the file ends before EndModules, readLine returns null, startsWith
						// throws, and the catch below exits.
						while(!( stringRead = reader.readLine()).startsWith("EndModules"))
						{
									stringRead = stringRead.trim();
									if(stringRead.equals("BeginCreateSchema")) 
										fillCreateTableEntries(reader,moduleName,use_quotes);
									else if(stringRead.equals("BeginIndex")) // No i18n
										fillCreateIndexEntries(reader,moduleName,use_quotes);
						}
					}
					else 
					{
						continue;
					}
				}
			} //end of while to read lines
			}
			catch(Exception e)
			{
				exitWebNMS(NmsUtil.GetString("FileReader Ioexception in reading DatabaseSchema.conf"),e); //No i18n
			}
			finally
			{
				try
				{
					if(reader != null)	
						reader.reset();
				}catch(Exception e1){}
				try
				{
					if(reader != null) 
						reader.close();
				}catch(Exception e1){}
			}
	}
	
	/**
	 * Joins every line up to EndCreateSchema into one statement, each trimmed line followed by a
	 * space, so "CREATE TABLE t (" and "id INT)" become "CREATE TABLE t ( id INT) ", then adds it
	 * to the module's Vector.
	 */
	private void fillCreateTableEntries(BufferedReader reader,String moduleName,boolean use_quotes) throws IOException
	{
	    String stringRead = null;
	    String s2 ="";
	    Vector temp = null; 

        while((stringRead = reader.readLine().trim()).equals("EndCreateSchema")!=true)
        {
            s2 = s2 + stringRead + " ";
        }
        // With use_quotes true, the quoted name "t" becomes " t ", leaving spaces where the quotes
        // were.
        if (use_quotes == true)
            s2 = s2.replace('"',' ');
              		      
        temp = (Vector)create.get(moduleName);
        if(temp == null)
        {
            temp = new Vector();
        }     
        
    	temp.addElement(s2);
        
        create.put(moduleName, temp);
		
	}
	
	/**
	 * Each non-empty line between BeginIndex and EndIndex becomes its own statement for the
	 * module; lines are not joined, so every index statement must fit on one line.
	 */
	private void fillCreateIndexEntries(BufferedReader reader,String moduleName,boolean use_quotes) throws IOException
	{
	    String stringRead = null;
	    Vector temp= null;
	    
	    // If EndIndex is missing, readLine returns null, trim throws, and readDataBaseSchema
	    // exits.
	    while((stringRead = reader.readLine().trim()).equals("EndIndex")!=true)
	    {
            if (use_quotes == true)
                stringRead = stringRead.replace('"',' ');
            stringRead.trim();
            if(stringRead.length() > 0)
            {
                temp = (Vector)index.get(moduleName);
                if(temp == null)
                {
                    temp = new Vector();                   
                }
                temp.addElement(stringRead);
                index.put(moduleName,temp);
		}
	    }
	}
	
	/**
	 * For each module with CREATE statements, this fetches the existing table names once and reads
	 * each statement's object kind and name. A statement runs only when its name is not listed,
	 * when it uses CREATE OR REPLACE, or when no name could be read. SQL errors set isOK to false,
	 * so all statements are tried before the program exits.
	 */
	private void createTables()
	{
	    String execStr = "";
	    boolean isOK = true; 
	    Statement stmt = null;
	    Enumeration keys = create.keys();
	    String moduleName = null;
	    while(keys.hasMoreElements())
	    {
	        moduleName = (String)keys.nextElement();
	        
	        Vector temp = (Vector) create.get(moduleName);
	        if(temp != null)
	        {
	            if(temp.size() > 0)
	            {
	               
	                Connection conLocal = (Connection) connectTable.get(moduleName);
					Vector existTablesList = MetaDataInfo.getTables(conLocal);
	                
	                try
	                {
	                    stmt = conLocal.createStatement();
	                }
	                catch(Exception ex)
	                {
	                    System.err.println("Exception While creating statement"); // No i18n
	                    ex.printStackTrace();
	                }
	                Enumeration e = temp.elements();
	                String TABLE_NAME = null;
	                String objectType = null;
	                String indexName = null;
	                while(e.hasMoreElements())
	                {
	                    TABLE_NAME = null;
	                    objectType = null;
	                    indexName = null;
	                    try
	                    {
	                        execStr = (String)e.nextElement();
	                        execStr = execStr.trim();
                                String noScanExecStr = execStr.toLowerCase();
	                        StringTokenizer tokens = null;
	                        boolean badStatement = false;
	                        boolean replaceTrue = false;
	                        try{
	                            // The lower-case copy is used only for the prefix checks; the
	                            // substring is cut from the original text, so the name printed in
	                            // the message keeps its case.
	                            if(noScanExecStr.startsWith("create or replace ")){
	                                noScanExecStr = execStr.substring(17);
	                                replaceTrue = true;
	                            }else if(noScanExecStr.startsWith("create ")){
	                                noScanExecStr = execStr.substring(6);
	                            }else {
	                                badStatement = true;
	                            }
	                            if(badStatement == false){
	                                // Splitting on spaces and "(" gives the kind, then the name:
	                                // "create table Alarm (id INT)" gives "table" and "Alarm", and
	                                // the name is compared as "alarm".
	                                tokens = new StringTokenizer(noScanExecStr," (");
            	                		
                                    	if(tokens.hasMoreTokens()){
                                            objectType = tokens.nextToken();
                                    	}
                                    	if(tokens.hasMoreTokens()){
                                        	TABLE_NAME = tokens.nextToken();
                                            indexName = TABLE_NAME;
        	                                TABLE_NAME = TABLE_NAME.toLowerCase().trim();
                                        }
                                    }
	                        }catch(Exception ex){
	                            System.err.println(NmsUtil.GetString("Exception occured while parsing string") + ex.getMessage()); //No18n
	                        }
                                // The suffix is added to every statement that starts with
                                // "create", whatever the object kind.
                                if(innoDB != null) {
                                    execStr += innoDB;
                                }
	                        // A name already in the list is skipped without a message; a replace
	                        // form always runs.
	                        if(TABLE_NAME!=null && (!existTablesList.contains(TABLE_NAME) ||  replaceTrue ))
	                        {
	                            stmt.execute(execStr);
	                            System.out.println(NmsUtil.GetString("Created " + objectType) +" "+indexName);
	                        }else if(TABLE_NAME==null){
	                            stmt.execute(execStr);
	                        }
	                    }
	                    catch(SQLException sqle)
	                    {
	                        // Error codes 955 and 2714 are passed over; any other error is printed
	                        // and marks failure, but the loop goes on to the next statement.
	                        String excMsg = sqle.getMessage().toLowerCase();
	                        int errCode = sqle.getErrorCode();
	                        //object already exists
	                        if(errCode!=955 && errCode!=2714){
	                            System.err.println(NmsUtil.GetString("Exception in creating table ") );
	                            System.err.println(NmsUtil.GetString("Statement being executed was :")+ execStr);
	                            System.err.println(excMsg);
	                            sqle.printStackTrace();
	                            isOK = false;
	                        }
	                    }
	                }
	                
	                try
	                {
	                    if(stmt != null)
	                    {
	                        stmt.close();
	                    }
	                }
	                catch(Exception exx)
	                {
	                    System.err.println(NmsUtil.GetString("Exception in closing Statement ") + exx.getMessage() );
	                } 
	            }//end of if size > 0
	        } //end of if temp != null
	    }//while keys.hasMoreElements ends
	    
	    // The program exits only after every module has been tried.
	    if(isOK == false)
	    {
	        exitWebNMS(NmsUtil.GetString("All The Tables were not created properly."),null); //No i18n            	
	    }
	}
	
	/**
	 * Does nothing when -no_index was given; otherwise it runs each module's index statements on
	 * that module's connection.
	 */
	private void createIndices(boolean create_indices)
	{
		if( create_indices == false)
		{
			return;
		}

	    Enumeration keys = index.keys();
	    String moduleName = null;
	    while(keys.hasMoreElements())
	    {
	        moduleName = (String)keys.nextElement();
	        
	        Vector temp = (Vector) index.get(moduleName);
	        if(temp != null)
	        {
	           if(temp.size() > 0)
	           {
	            Connection myCon = (Connection)connectTable.get(moduleName);
	            createIndexForTheGivenStatements(myCon,temp);
	           }
	       }
	       
	    }
    }
	/**
	 * Runs each statement on a new Statement that the finally block closes. An error is ignored
	 * when its lower-case message contains "already", "duplicate" or "unique", or when its code is
	 * 955, 1408 or 1913. The first other error stops the loop, and the program exits.
	 */
	private void createIndexForTheGivenStatements(Connection con,Vector temp)
	{
		boolean isOK = true;
		String SKIP = "already";
		String SKIP1 = "duplicate";
		String SKIP2 = "unique";
		String excStr = "";
		Statement stmt = null;

			Enumeration e = temp.elements();

			while(e.hasMoreElements())
			{
				String exeStr = (String) e.nextElement();

				try
				{
					stmt = con.createStatement();
					stmt.execute(exeStr);
				}
				catch(SQLException sqle)
				{
					excStr= sqle.getMessage().toLowerCase();

					int errCode = sqle.getErrorCode();
				
					// messages telling that the index already exists are skipped
					if(excStr.indexOf(SKIP) < 0 && excStr.indexOf(SKIP1) < 0 && excStr.indexOf(SKIP2) < 0)
					{
						//error codes telling that the object or index already exists
						if(errCode != 955 && errCode != 1408 && errCode !=1913)
						{					
							System.err.println(NmsUtil.GetString("Exception while creating database table index.Unable to create index as specified by ") +  exeStr );
							System.err.println(excStr);
							isOK = false;
							// Breaking here skips this module's remaining statements, but the
							// finally block still closes the current Statement.
							break;
						}
					}
				}
				finally
				{	
					try
					{
						if(stmt != null)
	        					stmt.close();    
					}
					catch(Exception exx)
					{
						System.err.println(NmsUtil.GetString("Exception while trying to close Statement ") + exx.getMessage());
					}
				}
				
			}//end of while loop

			if(isOK == false)
			{
				exitWebNMS(NmsUtil.GetString("All The indices were not created properly."),null); //No i18n	
			}
		
		
		
	}
	/**
	 * Closes every stored connection, logging each failure and going on, so one failed close does
	 * not leave the others open.
	 */
	public void closeAllConnections()
	{
	    Enumeration e = connectTable.elements();
	    while(e.hasMoreElements())
	    {
	        try
	        {
	            Connection con = (Connection)e.nextElement();
	            con.close();
	        }
	        catch(Exception ex)
	        {
	            System.err.println(NmsUtil.GetString("Exception on closing connection ") + ex.getMessage());
	        }
	        
	    }
	}
 

	
	/**
	 * Returns true when the message contains any of four phrases; the match is case-sensitive, so
	 * only a lower-case message matches them.
	 */
	private boolean isErrorMessageInList(String excMsg)
	
	{
	    String errMsgs[] = {"already","duplicate","unique","conflicts"};
	    String currentErrMsg = null;
	    boolean bFound = false;
	    for(int i =0;i<errMsgs.length;i++)
	    {
	        currentErrMsg = errMsgs[i];
	        if(excMsg.indexOf(currentErrMsg) !=-1)
	        {
	            bFound = true;
	            break;
	        }
	    }
	return bFound;
	}
	
	/**
	 * Looks through the connection URLs and, for the first one containing "mysql" after position
	 * 0, runs CreateWebNmsDB.main with the root, that URL and CREATE_DB true; at most one such
	 * call is made.
	 */
	private void checkForMysqlPresence(String rootDir){
	    Hashtable dbTable = parser.getURLTable();
	    Enumeration e = dbTable.elements();
	    String dbURL=null;
	    //Check for mysql :
	    while(e.hasMoreElements()){
	        dbURL = (String)e.nextElement();
	        // In a "jdbc:mysql:" URL the match is at index 5, so the test passes.
	        if(dbURL.indexOf("mysql") > 0 )
	        {
					CreateWebNmsDB.main(new String[]{"NMS_HOME",rootDir,"URL",dbURL,"CREATE_DB","true"});
	            break;
	        }
	    }
	}
	
	/**
	 * Prints the message and any stack trace, calls CreateWebNmsDB.stopMysqld, then exits with
	 * status 1; callers never continue after it.
	 */
	private void exitWebNMS(String message, Exception ex){
		System.err.println(message);
		if(ex!=null){
			ex.printStackTrace();
		}
		System.err.println(NmsUtil.GetString("Exiting Web NMS"));
		CreateWebNmsDB.stopMysqld();
		System.exit(1);
	}
}
