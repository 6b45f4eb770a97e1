/*
 * Dumps database tables into a tagged text file and records dynamic table definitions in an XML
 * file. It zips both into a ".data" archive in a backup directory, then copies configured files
 * and directories next to it. runBackUp drives each run. init fixes the names and the directory.
 * backupInsertCommands opens a connection, takes the table list from getAllTableNames, and dumps
 * each table through getQueriesForTable and fillInsertStrings before createFile and compressData
 * build the archive. backupConfFiles then copies files. Static fields set by main or setRootDir
 * are shared by every instance: rootdir, destinationDir, fetchSize, LIMIT, isSeparateJVM and ch.
 * rootdir must be set before runBackUp, since all configuration paths are built from it.
 */
package jdbc;

import com.adventnet.management.backup.BackUpInterface;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  Handles Backing up WebNMS and NMS Database and configuration.
 *  Implements the BackUpInterface of the webnms package.
 */

public class BackUpImpl implements BackUpInterface
{
    /**
     * Polled by the PrintAnimate thread; main sets it true as its last step, which makes the
     * spinner print the archive path and end the JVM.
     */
    private static boolean ch = false;
    /**
     * Set by main from the separateJVM system property. When true, the constructor starts the
     * spinner, the database is reached through DriverManager only, and the connection is closed
     * after the dump.
     */
    private static boolean isSeparateJVM  = false;
    /**
     * Set by the "-d" argument. If still null in init, it falls back to the BACKUP_DESTINATION
     * parameter and then to rootdir/backup. Being static, the first resolved value is kept for
     * later instances.
     */
    private static String  destinationDir = null;

    /**
     * Parsed database_params.conf; loaded in backupInsertCommands and read by startMySql, so it
     * must be set before that call.
     */
    private DBParamsParser dbpp         =  null;
    /**
     * Plain-text dump named exactly backupFileName, with no extension; deleted by runBackUp once
     * it is inside the archive.
     */
    private File insert_file      =  null;
    private File xml_file         =  null;
    /**
     * The ".data" archive opened by createFile; runBackUp marks it read-only and PrintAnimate
     * reports its path.
     */
    private File zipfile          =  null;
    private File backupDir        =  null;

    /**
     * Opened by createFile and closed at the end of backupInsertCommands; compressData adds each
     * entry between those two points.
     */
    private ZipOutputStream zipout = null;

    /**
     * Root of the XML tree; DATABASE and TABLE children accumulate here and writeToXmlFile writes
     * the whole tree out.
     */
    private XMLNode rootNode      =  new XMLNode();

    private Connection             conn    = null;
        
    private Vector dynNodes       = new Vector();
    /**
     * Built by getFileName, e.g. "BackUp_JAN9_<year>_8_05"; used for the dump, the XML file and
     * the archive name.
     */
    private String backupFileName = null;
    private String dbproductName  = null;

    private boolean timesten          = false;
    private boolean oracle            = false;
    /**
     * Set by createFile when it had to fall back to a seconds suffix; makes compressData rename
     * the zip entries to match, and is reset after both entries are written.
     */
    private boolean alreadyExists     = false;

    // Seconds of the backup time, appended to file names when a name is already taken
    private String seconds            = null;  
    /**
     * Taken from the DYNAMIC_TABLES attribute of BackUp.conf. When true, listed tables are
     * extended with matching dynamic tables found in the database; when false, only a DATABASE
     * node goes to the XML file.
     */
    private boolean dynamicCheck      = true;
    /**
     * When true (via setSelectiveTableBackup), getAllTableNames ignores BackUp.conf and returns
     * tablesToBackup as given.
     */
    private boolean selectiveTableBackup = false;
    private String[] tablesToBackup      = null;
    /**
     * Rows per paged MySQL query in getIterativeQueries; overridable by the LIMIT attribute of
     * BackUp.conf and shared by every instance.
     */
    private static int LIMIT = 5000;

    /**
     * Constructor, when separateJVM mode is true this 
     * Start the animation.
     */   
    public BackUpImpl()
    {
        // Only an instance created after main has set isSeparateJVM starts the spinner; in-server
        // instances print nothing.
        if(this.isSeparateJVM)
        {
            startAnimate();
        }
    } 
    
    /**
     * Passes rootdir and the configured URL to CreateWebNmsDB.main with CREATE_DB set to false. It
     * is called only for MySQL URLs and before connecting, and it needs dbpp already loaded; main
     * later calls CreateWebNmsDB.stopMysqld.
     */
    private void startMySql()
    {
        CreateWebNmsDB.main(new String []{"NMS_HOME",rootdir,"URL",dbpp.getURL(),"CREATE_DB","false"});
    }
    
    /**
     * Prints the progress message, then runs PrintAnimate's run method on a new thread so the
     * spinner turns while the backup works on the calling thread.
     */
    private void startAnimate()
    {
        System.out.print("\n\nPlease wait ! Backup in Progress.....................  "); 
        PrintAnimate p = new PrintAnimate(this);
        Thread th = new Thread(p);
        th.start();
    }
    /**
     * Spinner that cycles through | / - \ every 75 ms, erasing the previous glyph with a
     * backspace, until BackUpImpl.ch turns true. It then prints the canonical archive path and
     * ends the process with System.exit(1). Any exception other than an interrupt, such as one
     * from reading the archive path, also ends the process.
     */
    static class PrintAnimate extends Thread
    {
        private final BackUpImpl ins;
        PrintAnimate(BackUpImpl instance)
        {
            ins = instance;
        }
        public void run()
        {
            char [] c = {'|','/','-','\\'};
            int i = 0;
            while(true)
            {
                System.out.print((new StringBuffer()).append("\b").append(c[i]).toString());
                // Wraps the index after 3 so it stays within the four-glyph array.
                if(++i > 3)
                {
                    i = 0;
                }
                try
                {
                    if(!BackUpImpl.ch)
                    {
                        Thread.sleep(75);
                    } else
                    {
                        System.out.print("\b O.K.");
                        System.out.println((new StringBuffer()).append("\n\n\nBackup data file \"").append(ins.zipfile.getCanonicalPath()).append("\" successfully created and taking backup is completed. ").toString());
                        System.exit(1);
                        break;
                    }
                }
                catch(InterruptedException ie) { }
                catch(Exception e)
                {
                    System.exit(1);
                }
            }
        }
    }
    
    
    /**
     * Must run before backupInsertCommands, which relies on backupDir, xml_file and backupFileName
     * set here; getFileName also records the seconds used for name collisions.
     */
    private void init(Date date)
    {
        this.rootNode.setNodeName("DYNAMIC-TABLES");
        this.rootNode.setNodeType(XMLNode.ELEMENT_NODE);
        this.backupFileName = getFileName(date);
        if(destinationDir == null)
        {	
            destinationDir = NmsUtil.getParameter("BACKUP_DESTINATION");
            if(destinationDir == null)
            {
        		destinationDir = (new File(this.rootdir, "backup")).getAbsolutePath(); 
            }
        }
	    backupDir = new File(destinationDir);
		
		if(!backupDir.exists())
		{
		    // mkdir creates only the last path component and its result is not checked; a failure
		    // surfaces later when files are created inside backupDir.
		    boolean value = backupDir.mkdir();
		}		
		xml_file = new File(backupDir,(new  StringBuffer()).append(backupFileName).append(".xml").toString());
    }
    
    //Fetch WebNMS details from the conf folder by parsing the xml Backup.conf
    private String[] getAllTableNames()
    {
        // Selective mode writes the XML tree as it stands and returns the caller's array, or an
        // empty array when none was set, so no table is dumped in that case.
        if(selectiveTableBackup)
        {
            writeToXmlFile();
            return (tablesToBackup != null) ? tablesToBackup : new String[0];
        }
        //Takes the values from the xml BackUp.conf under conf folder 
        XMLNode node = null;
        boolean isAllTable = false;
        String listTableNames = null;
        boolean firstEntry = true;
        Enumeration e = null;
        String conffilename = rootdir + "/conf/BackUp.conf";
        // Each direct child of the BackUp.conf root is examined. Comments, BACKUP, FILES_TO_BACKUP
        // and unknown elements are skipped by continue, so firstEntry turns false only after a
        // TABLES_TO_BACKUP element.
        XMLDataReader xmlReader = new XMLDataReader(conffilename,false);
        Vector childNodes = xmlReader.getRootChildNodes();
        node = null; 
        e = childNodes.elements();
        while (e.hasMoreElements())
        {
        	node = (XMLNode)e.nextElement();
                if ((node.getNodeType() == XMLNode.COMMENT_NODE))
                {
                    continue;
                }
                else if(node.getNodeName().equals("BACKUP"))
                {
                    //Indicates only the BACKUP tag present inside the BackUp.conf file. Hence no proc. required
                    continue;
                }
                else if (node.getNodeName().equals("FILES_TO_BACKUP"))
                {
                    //FILES_TO_BACKUP is written only here. Hence not required
                    continue;
                }
                else if (node.getNodeName().equals("TABLES_TO_BACKUP") )
                {
					//if TABLES_TO_BACKUP include entries inside it.
                    String tables = node.getAttribute("TABLES");
                    String dynamicTables = node.getAttribute("DYNAMIC_TABLES");
                   		
                    String limit = node.getAttribute("LIMIT");
                    if(limit != null)
                    {
                        // A non-numeric LIMIT throws NumberFormatException out of this method to
                        // its caller.
                        LIMIT = new Integer(limit).intValue();
                    }
                    
                    if(dynamicTables != null)
            	  	{
                        // Values other than true or false leave dynamicCheck at its current
                        // setting.
                        if(dynamicTables.equalsIgnoreCase("false"))
                        {
                            dynamicCheck = false;
                        }
                        else if(dynamicTables.equalsIgnoreCase("true"))
                        {
                            dynamicCheck = true ;
                        }
                    }
                    if(tables != null)
                    {
                        // LISTED entries are joined with commas across several TABLES_TO_BACKUP
                        // elements; for instance "A,B" followed by "C" gives "A,B,C". isAllTable
                        // set true here selects the listed-names branch below.
                        if(tables.equalsIgnoreCase("LISTED"))
                        {
							//List the tables inside the TABLES_TO_BACKUP entry
							if( firstEntry ) 
                            {
                                listTableNames = node.getAttribute("TABLE_NAMES");
                            }
                            else
                            {	
                                listTableNames = listTableNames + "," + 
                                    node.getAttribute("TABLE_NAMES");
                            }
                            
                            isAllTable = true;
                        }
                        else if(tables.equalsIgnoreCase("ALL"))
                        {
                            //Indicates TABLES=ALL in Backup.conf and hence involves ALL the general tables
                            isAllTable = false;
                            // ALL stops the scan and clears isAllTable, so every table in
                            // DatabaseSchema.conf is backed up, even if LISTED entries came
                            // earlier.
                            break;
                        }
                    }
                    else
                    {
                        // A TABLES_TO_BACKUP element without a TABLES attribute ends the whole
                        // process with status 1.
                        System.err.println((new StringBuffer()).append(" BackUp.conf contains invalid entry for TABLES  --> ").append(tables).append(". Please correct this and try again.").toString());
                        System.exit(1);
                    }
                }
                else
                {
                    continue;
                }
                firstEntry = false;
        }
        String tableNames[];
	if(isAllTable)
        {
            // StringTokenizer skips empty pieces, so "A,,B" yields only A and B, each trimmed.
            StringTokenizer st = new StringTokenizer(listTableNames, ",");
            Vector tableListVector = new Vector();
            while(st.hasMoreTokens())
            {
                String tableNameToken = st.nextToken().trim();
                tableListVector.addElement(tableNameToken);
            }
            // getDynamicTableNames appends the dynamic tables found in the database and writes the
            // XML file; otherwise only the DATABASE node is written, so the XML file exists in
            // both cases.
            if(dynamicCheck)
            {
                tableListVector = getDynamicTableNames(getDynamicSchema(), tableListVector);
            }
	     else
            {
                 writeDBDetailsToXML();
            }	
            
            tableNames = new String[tableListVector.size()];
           
            int i = 0;
            for(Enumeration en = tableListVector.elements();en.hasMoreElements();)
            {
                tableNames[i++] = (String)en.nextElement();
            }
            return tableNames;
        }
        else
        {
            // This can return null when reading DatabaseSchema.conf fails.
            tableNames = getAllTableNamesFromDatabaseSchema();
            return tableNames;
        }
    }
        
        
    /* 
     * this funtion gets the basic details of DB
     * & records in the xml if the dynamic check is false.
     */
    
	public void writeDBDetailsToXML()
	{
        // Called after dbproductName is resolved in backupInsertCommands; the node carries only
        // the product name, and the file is rewritten from the full tree.
        XMLNode xNode = new XMLNode();
        xNode.setNodeType(XMLNode.ELEMENT_NODE);
        xNode.setNodeName("DATABASE");
        xNode.setAttribute("Name",dbproductName);
        this.rootNode.addChildNode(xNode);
        writeToXmlFile();
    }
    
    //Function traps the actual backup process . Control is shifted here from Main function. 
    public  void runBackUp(Date date)
    {
        // init must come first because the dump uses the paths it sets. The temporary dump and XML
        // files are deleted only after backupInsertCommands has zipped them. Any exception is
        // printed and not rethrown, so main still stops MySQL and sets ch; conf files are copied
        // only when the dump finished without error.
        try
        {
            this.init(date);
            this.backupInsertCommands(backupFileName,date);	
            insert_file.delete();
            xml_file.delete();
            zipfile.setReadOnly();
            backupConfFiles();
        }
        catch(Exception e)
        {
            System.err.println((new StringBuffer()).append("Exception while taking backup on : ").append( date ).append( "").append( e.getMessage() ).toString());
            e.printStackTrace();
        }
    }	
    /**
     * Maps a Calendar.MONTH index from 0 to 11 to an abbreviation; any other value gives an empty
     * string.
     */
    private String month(int month)
    {
        switch(month)
        {   case 0: return "JAN"; 
            case 1: return "FEB"; 
            case 2: return "MAR"; 
            case 3: return "APR"; 
            case 4: return "MAY"; 
            case 5: return "JUN"; 
            case 6: return "JUL"; 
            case 7: return "AUG"; 
            case 8: return "SEP"; 
            case 9: return "OCT"; 
            case 10: return "NOV"; 
            case 11: return "DEC"; 
        }
        return "";
    }
    // Function forms a Backup File Name
    private String getFileName(Date date)
    {
        // Builds "BackUp_" + month + day + "_" + year + "_" + 24-hour hour + "_" + two-digit
        // minutes. Only minutes are padded: month index 0, day 9, hour 8 and minute 5 give
        // "BackUp_JAN9_<year>_8_05". Seconds are stored unpadded for createFile and
        // appendNumberToFileName.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        seconds = String.valueOf(calendar.get(Calendar.SECOND));
        if(calendar.get(Calendar.MINUTE) < 10)
        {
            minutes = (new StringBuffer()).append("0").append(minutes).toString();
        }
        return (new StringBuffer()).append("BackUp_").append(month(calendar.get(Calendar.MONTH))).append(calendar.get(Calendar.DATE)).append("_").append(calendar.get(Calendar.YEAR)).append("_").append(calendar.get(Calendar.HOUR_OF_DAY)).append("_").append(minutes).toString();
    }
    // Returns the dynamic table name prefixes declared in DatabaseSchema.conf
    private Vector getDynamicSchema()
    {
        // Returns prefixes of template tables, which are lines starting with "create table" that
        // contain "%". If the file cannot be opened it returns null, because the vector is created
        // only after the stream opens. A later read failure returns the prefixes gathered so far.
        Vector dyn_names  =  null;
        FileInputStream  stream = null;
        BufferedReader st = null;       
        String rtm;
        try
        {
            File file_names = new File((new StringBuffer()).append(rootdir).append("/").append("conf").append("/").append("DatabaseSchema.conf").toString());
            stream  = new FileInputStream(file_names);       
            st = new BufferedReader(new InputStreamReader(stream));		 
            dyn_names = new Vector();	
            while((rtm = st.readLine()) != null)
            {
            				  
                                 rtm = rtm.trim();
                                 // The match is case-sensitive and on the whole trimmed line, so
                                 // only lower-case "create table" lines are considered.
                                 if(rtm.startsWith("create table") && rtm.indexOf("%") != -1)
                                 {					    
                                     StringTokenizer stz = new StringTokenizer(rtm);
                                     stz.nextToken();
                                     stz.nextToken();
				     // The third token is the table name. "%" becomes a space and the text before
				     // "(" is trimmed, so "STATS%(id" yields "STATS"; a name token without "(" is
				     // not added.
				     String ftm = stz.nextToken().replace('%',' ');
                                stz = null;
                                   
                                int loc = ftm.indexOf("(");
                                if(loc != -1)
                                {
                                      ftm = ftm.substring(0, loc).trim();
                                      dyn_names.addElement(ftm);
                                }
			     }	
           }
        }
        catch(Exception e)
        {
             return dyn_names;
        }
        finally
        {
            try
            {
                 stream.close();
                 st.close();
            } catch(Exception e){}
        }
        return dyn_names;	
    }
    // Function 1- gets tablenames which are not dynamic , call the getDynamicTableNames function
    private String[] getAllTableNamesFromDatabaseSchema()
    {
    	// Every "create table" line adds its name, the text before "(", to general_tables.
    	// Templates such as "STATS%" are also queued in dyn_tables as "STATS ", so
    	// getDynamicTableNames can replace the template entry with the real tables found in the
    	// database.
    	String tables[] = null;
	String rtm = null;
    	FileInputStream stream = null;
    	BufferedReader st = null;	
	
    	try
    	{
    	    File file_names = new File((new StringBuffer()).append(rootdir).append("/").append("conf").append("/").append("DatabaseSchema.conf").toString());
    		stream = new FileInputStream(file_names);
    		st = new BufferedReader(new InputStreamReader(stream));		
			
    		Vector general_tables = new Vector();;
    		Vector dyn_tables = new Vector();
    		while((rtm= st.readLine()) != null)
    		{				
    				rtm = rtm.trim();				
    				if(rtm.startsWith("create table"))
    				{
    					StringTokenizer stz = new StringTokenizer(rtm);
    					stz.nextToken();
						stz.nextToken();
						String value = stz.nextToken();
						stz = null;						
						int loc = value.indexOf("(");
						if(loc != -1)
						{
							value = value.substring(0,loc);
							general_tables.addElement(value);
						}
						else
						{
							general_tables.addElement(value);
						}		
				
						// The template name stays in general_tables here; getDynamicTableNames
						// removes it only when a matching real table exists.
						if(value.indexOf("%") != -1)
						{
							value = value.replace('%',' ');
							dyn_tables.addElement(value);		
						}				
    				}
    		}
    		general_tables = getDynamicTableNames(dyn_tables, general_tables);
		// Removed by exact name, so that table is never dumped through this path.
		general_tables.remove("BEFailOver");
    		tables = new String[general_tables.size()];
    		int i = 0 ;
    		for(Enumeration en =  general_tables.elements(); en.hasMoreElements();)
    		{
    			String table_name = (String) en.nextElement();
    			tables [i++] = table_name ;
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			stream.close();
    			st.close();
    		}catch(Exception e){}
    	}	
	
    	// Stays null if anything in the try block failed before the array was built.
    	return tables;		
    }
	/*
	 * Reads the column definition of the given dynamic table template
	 * from DatabaseSchema.conf, starting at its first "(".
	 */
    private String parseAndGetCreateStringForDynTable(String tableName)
    {
    	// Looks for a line exactly equal to "<name>" and joins the following lines, without
    	// separators, up to "</name>". It returns the text from the first "(", so "create table X
    	// (", "a int," and "b int)" give "(a int,b int)". The file is read again on every call.
    	String begin	= null ;
    	String end		= null;
    	BufferedReader inbuff	= null;
		String creatStr = "";
    	
    	begin = "<"+tableName+">";
    	end 	= "</"+tableName+">";
    	
    	try
    	{
            String filename = rootdir + "/conf/DatabaseSchema.conf";
            inbuff = new BufferedReader(new FileReader(filename));
            String line = "";
    		while((line=inbuff.readLine()) != null )
    		{
    			// Tags match only when the line has no surrounding whitespace.
    			if(line.equals(begin))
				{
    				while( !(line = inbuff.readLine()).equals(end) )
    				{
    					 creatStr = creatStr + line;
    				}
				}
    		}
    		creatStr = creatStr.substring(creatStr.indexOf( "(" ));
    	}
    	catch( IOException  ioe )
    	{
    		System.err.println((new StringBuffer()).append("IOException while reading the file ").append( ioe.getMessage() ).toString() );
    		return null;
    	}
    		
    	return creatStr;
	
    }
	
	
    // Writes the basic dB details in XML file
    private void writeToXmlFile()
    {
        // The file is produced by constructing an XMLDataWriter over xml_file and rootNode; the
        // writer object is not kept. Errors are printed and never rethrown, with an extra notice
        // when the disk is full.
        try
        {
            XMLDataWriter dataWriter = new XMLDataWriter(xml_file.getAbsolutePath(), rootNode);
        }
        catch(Exception e)
        {
            if(e.getMessage().indexOf("No space left on device") != -1)
            {
                System.out.println((new StringBuffer()).append("Backup can't be done, as there is no space left on the device. Kindly clear the disk space and then proceed with backup").append( e.getMessage() ).toString());
            }
            e.printStackTrace();
        }
    }    
    
	// Collects the dynamic tables present in the database and records their definitions in the XML backup file
    private Vector getDynamicTableNames(Vector dyn_tables,Vector Gen_tables)
    {
		// Adds a DATABASE node, then compares every database table, upper-cased, with each
		// template prefix. A match replaces the template entry "prefix%" in Gen_tables with the
		// real table name, and STATS or STRING tables also get a TABLE node. Rows of StatsTables
		// then add more tables, and the XML file is written last. Gen_tables is changed in place
		// and returned, and a table matching several prefixes, or also a StatsTables row, is added
		// once per match.
		String table_Name=null;
		try
		{
		  XMLNode xNode = new XMLNode();
			  xNode.setNodeType(XMLNode.ELEMENT_NODE);
			  xNode.setNodeName("DATABASE");
		      xNode.setAttribute("Name",dbproductName);
		      this.rootNode.addChildNode(xNode);
			  Vector total_tables = MetaDataInfo.getTables(conn);			  
			  Enumeration en = total_tables.elements();
			  while(en.hasMoreElements())
			  {		    
				  table_Name = (String) en.nextElement();
					// Prefixes are compared as written in DatabaseSchema.conf, so only upper-case
					// prefixes can match the upper-cased names.
					table_Name = table_Name.toUpperCase();
				  Enumeration dynen = dyn_tables.elements();
				  while (dynen.hasMoreElements())
				  {	 			  	 
				  	String actualTableName = ((String) dynen.nextElement()).trim();
				  	if(table_Name.startsWith(actualTableName))
				  	{
						// For prefix "STATS" and table "STATS_A", "STATS%" is removed and
						// "STATS_A" added; removing an entry that is already gone has no effect.
						Gen_tables.remove(actualTableName+"%");					
						Gen_tables.addElement(table_Name);
						// The Fields attribute comes from the <STATS> or <STRING> block in
						// DatabaseSchema.conf; other prefixes add the table to the list but get no
						// TABLE node.
						if(table_Name.startsWith("STATS"))
						{
						        xNode = new XMLNode();
								xNode.setNodeType(XMLNode.ELEMENT_NODE);
								xNode.setNodeName("TABLE");
								xNode.setAttribute("Name",table_Name);
								xNode.setAttribute("Fields",parseAndGetCreateStringForDynTable("STATS"));
								this.rootNode.addChildNode(xNode);						 
						}
						else if(table_Name.startsWith("STRING"))
						{
							xNode = new XMLNode();
							xNode.setNodeType(XMLNode.ELEMENT_NODE);
							xNode.setNodeName("TABLE");
							xNode.setAttribute("Name",table_Name);
							xNode.setAttribute("Fields",parseAndGetCreateStringForDynTable("STRING"));
							this.rootNode.addChildNode(xNode);						 
						}						
					}
				  }
			  } 
			  PreparedStatement prepStmt=null;
			  ResultSet rs = null;
			  try
	      	  {
				    // Column 1 is a table name or a pattern containing "%", and column 2 its
				    // create statement. The definition kept is the text from the first "(", or
				    // null when column 2 is null.
				    String query = "select * from StatsTables";     
                    prepStmt = conn.prepareStatement(query);
                    rs = prepStmt.executeQuery();			
                    while( rs.next() )
                    {
                    String createString = null;
					  String counterTable = rs.getString(1);
                      String createTable = rs.getString(2);
					  
					  if (createTable != null)
						  createString = createTable.substring(createTable.indexOf( "(" ));
					  int Index;
					  if( counterTable != null )
                      {					
                        // A pattern matches on the text before its first "%"; every database table
                        // starting with that text is added with this row's definition.
                        if(( counterTable.indexOf("%")) != -1  )
                        {
                          	Index = counterTable.indexOf( "%" );
                        	String counterCheckTableName = counterTable.substring(  0,Index);
        				   	Enumeration counter_names		= total_tables.elements();
        					for(; counter_names.hasMoreElements();)
        					{
        					    String names_st = (String)counter_names.nextElement();
          					    names_st = names_st.toUpperCase();
        					    
          					    if( names_st.startsWith( counterCheckTableName ) )
        						{
        							Gen_tables.addElement( names_st );
									
									xNode = new XMLNode();
									xNode.setNodeType(XMLNode.ELEMENT_NODE);
									xNode.setNodeName("TABLE");
									xNode.setAttribute("Name",names_st);
									xNode.setAttribute("Fields",createString);
									this.rootNode.addChildNode(xNode);	
        						}
          					    
        					}
     					
                        }
         					 else
                            {
                            	// A name without "%" is added as given, without checking that the
                            	// table exists.
                            	Gen_tables.addElement(counterTable);	
								
								xNode = new XMLNode();
								xNode.setNodeType(XMLNode.ELEMENT_NODE);
								xNode.setNodeName("TABLE");
								xNode.setAttribute("Name",counterTable);
								xNode.setAttribute("Fields",createString);
								this.rootNode.addChildNode(xNode);	
												
                            }
					  }
                      
            }
                    
        }
        catch( Exception  e )
        {
                    // Failures while reading StatsTables are only printed; the XML file is still
                    // written and the list returned.
                    e.printStackTrace();
        
                }
        finally
        {
                if(rs != null)
                    rs.close();	
                if(prepStmt!= null)
                    prepStmt.close();
        }
		
		writeToXmlFile();
			return Gen_tables ;
		}
		catch(Exception e)
		{
		  	e.printStackTrace();
		}
     	return Gen_tables;
    }  

    /**
     * This function backsup the table name
     * to xml file and create insertstrings
     * for that table. 
     */     
    private void backupInsertCommands(String name,Date date)throws Exception
    {
        // The dump file has no extension and sits in backupDir; init must have set both backupDir
        // and backupFileName.
        Vector general_tables = new Vector();
        insert_file = new File(backupDir,name);
        insert_file.createNewFile();
        Vector dyn_names  =  new Vector();
        String tables[] = null ;
        // In-server mode uses the server's connection and name lookups. If any step fails, it
        // falls back to a direct JDBC connection built from database_params.conf.
        if(!this.isSeparateJVM)
        {
            try
            {	
                dbpp = DBParamsParser.getInstance(new File((new StringBuffer()).append(rootdir).append("/").append("conf").append("/").append("database_params.conf").toString()));
                conn = NmsUtil.relapi.getConnection();
		dbproductName = PureServerUtils.getDatabaseName();
		// rootdir is replaced only after database_params.conf was read with its earlier value;
		// later paths, such as BackUp.conf, use the new one.
		rootdir  = PureUtils.rootDir;
                tables = getAllTableNames();
            }
            catch(Exception e)
            {	
                try
                {
                    dbpp = DBParamsParser.getInstance(new File((new StringBuffer()).append(rootdir).append("/").append("conf").append("/").append("database_params.conf").toString()));
 		           
					String url=dbpp.getURL();
					int loc=url.toLowerCase().indexOf("mysql");
					// A MySQL URL triggers startMySql before the driver connects.
					if(loc != -1)
					{
						startMySql();
					}
                    Class.forName(dbpp.getDriverName());
                    conn = DriverManager.getConnection(dbpp.getURL(),dbpp.getUserName(),dbpp.getPassword());
                    dbproductName = dbpp.getDatabaseName();
                    tables = getAllTableNames();
                }
                catch(Exception ex)
                {
                    // If the fallback also fails, the error is only printed; the null connection
                    // or table list then makes the next steps throw, which runBackUp reports.
                    ex.printStackTrace();
                }
            }
	}
		
	else
	{
            try
            {
                dbpp = DBParamsParser.getInstance(new File((new StringBuffer()).append(rootdir).append("/").append("conf").append("/").append("database_params.conf").toString()));		
		String url=dbpp.getURL();
		int loc=url.toLowerCase().indexOf("mysql");
		if(loc != -1)
		{
			startMySql();
		}
                Class.forName(dbpp.getDriverName());
                conn = DriverManager.getConnection(dbpp.getURL(),dbpp.getUserName(),dbpp.getPassword());
                dbproductName = dbpp.getDatabaseName();
                tables = getAllTableNames();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                // In separate-JVM mode a connection failure ends the process with status 1.
                System.exit(1);
            }
        }
        // With no databasename line in database_params.conf, the name the driver reports.
        if(dbproductName == null) dbproductName = conn.getMetaData().getDatabaseProductName();
		// These flags choose how column values are read in fillInsertStrings. They are compared
		// case-insensitively against the name from database_params.conf (or the driver's).
		if(dbproductName.equalsIgnoreCase("timesten"))
		{
			this.timesten = true;
		}
		if(dbproductName.equalsIgnoreCase("oracle"))
		{
			this.oracle = true;
		}
	 	// Layout: "#" header lines, then <BACKUP-DATA>. Each table has its own <name> ... </name>
	 	// block with a column-list line followed by <STMT> entries, and </BACKUP-DATA> closes the
	 	// file.
	 	PrintStream ps = new PrintStream(new FileOutputStream(insert_file));
		ps.println("#\n# \t Backup File Information");
		ps.println("#     \t-------------------------");
		ps.println((new StringBuffer()).append("#      Date        : ").append( date ).toString());
		ps.println((new StringBuffer()).append("#      Database    : ").append( dbproductName ).toString());
		ps.println("\n\n <BACKUP-DATA>\n\n");
		for(int i = 0; i < tables.length ; i++)
		{
			ps.println("#");
			ps.println((new StringBuffer()).append("#  Dumping data for table   ").append( tables[i] ).toString());
			ps.println("#");
			ps.println((new StringBuffer()).append("<").append( tables[i] ).append( ">").toString());
			// MySQL tables yield several paged queries, all appended inside one table block; other
			// databases use a single select.
			String queries[] = getQueriesForTable(tables[i]);
			for(int j = 0; j < queries.length; j++)
			{
				this.fillInsertStrings(tables[i],queries[j],ps);
			}
			ps.println((new StringBuffer()).append("</").append( tables[i] ).append( ">").toString());
			ps.println();
		}

	ps.println("</BACKUP-DATA>");
	ps.close();
	// The connection is closed only in separate-JVM mode.
	if (this.isSeparateJVM)
		conn.close();
	// createFile must run before compressData, because it opens zipout and may switch on the
	// renaming of entries.
	createFile(backupDir,insert_file.getName());
	compressData(insert_file,backupDir);
	// This is the same file as xml_file, so the XML tree ends up as the second archive entry.
	compressData(new File(backupDir,(new StringBuffer()).append(backupFileName).append(".xml").toString()),backupDir);
	this.alreadyExists = false;
	// Closing the stream completes the archive; runBackUp deletes the source files only after this
	// point.
	zipout.close();
    }
	
    /* 
     * This creates the ZipFile for the 
     * insertCommand file passed
     * through Ziputstream.
     */
    
    private void compressData(File infile,File dir)
    {
        // Copies infile into a new archive entry in 1 KB chunks, flushing after each chunk. The
        // local buffer named ch shadows the static flag of the same name.
        try
        {
            byte[] ch = new byte[1024];
            FileInputStream fis = new FileInputStream(infile);
            ZipEntry     ze  =  null;
            if(this.alreadyExists)
            {
                ze  =  new ZipEntry(appendNumberToFileName(infile.getName()));
            }
            else
            {
                ze  = new ZipEntry(infile.getName());
            }
            zipout.putNextEntry(ze);
            int len  = 0;
            int counts = 0;
            // read returns -1 only at end of file, so a zero-length read does not end the copy.
            while((len = fis.read(ch)) >= 0)
            {
                zipout.write(ch,0,len);
                zipout.flush();
                ++ counts;
            }
            zipout.closeEntry();
            fis.close();
        }
        catch(IOException ioException)
        {
            // When the disk is full, the dump, the XML file and the partial archive are deleted so
            // no partial backup remains.
            if(ioException.getMessage().indexOf("No space left on device") != -1)
            {
                System.out.println((new StringBuffer()).append("Backup can't be done, as there is no space left on the device. Kindly clear the disk space and then proceed with backup").append( ioException.getMessage() ).toString());
                try
                {
                    this.insert_file.delete();
                    this.xml_file.delete();
                    this.zipfile.delete();
                }
                catch(Exception e)
                {
                        System.out.println((new StringBuffer()).append("Exception while cleaning the backup files: ").append( e.getMessage() ).toString());
                        e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
                System.out.println((new StringBuffer()).append("Exception while compressing data").append( e.getMessage() ).toString());
                e.printStackTrace();
        }
    }
    /**
     * get all the filenames to backup specified inside
     * the conf/BackUp.conf file. get flle name one by
     * one and call backupAllDirectoryFiles()
     * to copy it to backupDir.
     */  
    
    private void backupConfFiles()throws Exception
    {
        // BackupUtil.getAllFileNames returns the "dir" and "file" lists from BackUp.conf as
        // strings, which BackupUtil.getFilesFromString splits into vectors. Directories are copied
        // first; an empty file list returns early.
        String filename = (new StringBuffer()).append(rootdir).append("/conf/").append("BackUp.conf").toString();
        Hashtable nameTable = null;
        Vector        filevector = null;
        Vector        dirvector = null;
        nameTable = BackupUtil.getAllFileNames(filename);
        if(nameTable.containsKey("dir"))
        {
            String dir = (String)nameTable.get("dir");
            dirvector  = BackupUtil.getFilesFromString(dir);
            if(dirvector != null && dirvector.size() != 0)
            {
                backupAllDirectoryFiles(dirvector);
            }
		}
        if(nameTable.containsKey("file"))
        {
            String file  = (String) nameTable.get("file");
            filevector  = BackupUtil.getFilesFromString(file);
            if(filevector == null || filevector.size() == 0)
            {
                return;
            }	
            String temp = null;
            for(int m = 0 ; m < filevector.size(); m++)
            {
                String value  = (String)filevector.elementAt(m);
                // The part of the path before the file name; "conf/a/b.xml" gives "conf/a/", which
                // is recreated under backupDir so the relative layout is kept.
                temp = value.substring(0,value.indexOf(new File(value).getName()));
                new File((new StringBuffer()).append(backupDir).append("/").append(temp).toString()).mkdirs();
                File confFile = new File((new StringBuffer()).append(rootdir).append("/").append(value).toString());
                File bkFile   = new File((new StringBuffer()).append(backupDir).append("/").append(value).toString());
                // The file is copied only when BackupUtil.isEveryThingOk accepts the source under
                // rootdir.
                if(BackupUtil.isEveryThingOk(confFile))
                {
                    BackupUtil.copyFile(confFile,bkFile);
                }
            }
        }
    }
    /**
     * copy the the files specified in the Backup.conf file
     * to backupdir.
     */    
    private void backupAllDirectoryFiles(Vector dnames)
    {
      Vector fileListRev = null;
      for(int i = 0; i < dnames.size() ;i++)
      {
        String tmpReadDir = (String)dnames.elementAt(i);
        // The existence check resolves the name against the process working directory, while
        // copies are read from rootdir plus each file's path.
        File actualDir = new File(tmpReadDir);
        if (actualDir.exists() && actualDir.isDirectory())
        {
          fileListRev = new Vector();
          BackupUtil.recurseAndGetTheFiles(actualDir,fileListRev);
        }
        if(fileListRev != null)
          {
            for(int j = 0; j < fileListRev.size(); j++)
            {
              File confFile = ((File)fileListRev.elementAt(j));
              String pathVal = confFile.getPath();
              // For directory entries only the parent of the mirrored directory is created;
              // regular files get their parent directories created, then are copied from rootdir.
              if(confFile.isDirectory())
              {
			    File dirs = new File((new StringBuffer()).append(backupDir).append("/").append(pathVal).toString());
			    File parentFile = dirs.getParentFile();
			    if(parentFile != null && !parentFile.exists())
			    parentFile.mkdirs();
              }
              else
              {  
                File confFile2 = new File((new StringBuffer()).append(rootdir).append("/").append(pathVal).toString());
                File bkFile   = new File((new StringBuffer()).append(backupDir).append("/").append(pathVal).toString());
                File parentFile = bkFile.getParentFile();
                if(parentFile != null && !parentFile.exists())
                parentFile.mkdirs();
                if(BackupUtil.isEveryThingOk(confFile2))
                {
                 BackupUtil.copyFile(confFile2,bkFile);
                }
              }
            }
          }
        }
    }
   public String[] getQueriesForTable(String tableName)
   {
       PreparedStatement ps = null;
       Vector vec = new Vector();
	// MySQL uses paged LIMIT queries, so a large table is read in slices of LIMIT rows; other
	// databases get one "select *" query.
	if(this.dbproductName.equalsIgnoreCase("mysql"))
	{
		this.getIterativeQueries(vec,tableName);
		String query[] = new String[vec.size()];
		int i = 0;
		for(Enumeration e = vec.elements(); e.hasMoreElements();)
		{
			query[i++] = (String)e.nextElement();
		}
		return query;
	}
	else
	{
		String query = "select * from "+tableName;
		String returnquerystr[] = new String[1];
		returnquerystr[0] = query;
		return returnquerystr;
	}
    }
    
    /**
     * Turns the row count into "LIMIT offset,count" queries. With LIMIT 5000 and 12000 rows this
     * gives two full pages, "0,5000" and "5000,5000", then the remainder "10000,2000". With 5000
     * rows or fewer there is one query, "LIMIT 0,<rows>". A failed count leaves 0, giving "LIMIT
     * 0,0" and no rows.
     */
    private void getIterativeQueries(Vector vec,String tableName)
    {
	int number_of_iterations = 0;
	int number_of_records    = 0 ; //All Records
	int i  = 0 ;
	int  limit = LIMIT ;
	Integer rowCount = getNumberOfRows(tableName);
	if(rowCount != null)
	{
		number_of_records = rowCount.intValue();
	}
	if(number_of_records > LIMIT)
	{
		number_of_iterations = ( number_of_records / LIMIT) ;
		// The remainder of the division is reused as the size of the final page.
		limit = number_of_records % LIMIT  ;			
	}
	if(number_of_iterations == 0)
	{
		vec.addElement("select * from "+tableName+" LIMIT "+i+","+number_of_records);
		return;
	}
	for(int iter = 1; iter <= number_of_iterations; iter++) 
	{
		String query = "select * from "+tableName+" LIMIT "+i+","+LIMIT;	
		i = i + LIMIT ;
		vec.addElement(query);
	}
	// i is nonzero whenever the loop ran, so the remainder query is always added here, even when
	// it is 0, as with exactly 10000 rows.
	if(i != 0)
	{
		
		String query = "select * from "+tableName+" LIMIT "+i+","+limit;	
		vec.addElement(query);
	}
	
    }
    /**
     * Returns the table's count(*), or null when the query fails or returns no row; both handles
     * are closed in the finally block, ignoring errors, including those from handles that were
     * never opened.
     */
    private Integer getNumberOfRows(String tableName)
    {
	   	PreparedStatement pStmt = null;
   		ResultSet rs = null;
	   	try
   		{
			String query = "select count(*) from "+tableName;
			pStmt = conn.prepareStatement(query);
			rs = pStmt.executeQuery();
			if(rs.next())		    
			{		    
	    		return new Integer(rs.getInt(1));
			}
		}
	   	catch(Exception e)
	   	{
	   	    System.err.println((new StringBuffer()).append("Exception while getting data from ").append( tableName ).append( "   ").append( e.getMessage() ).toString());
	   	}
	   	finally
	   	{
	   		try
		   	{
	    			rs.close();
	    		}catch(Exception e){}
	   		try
		   	{
	    			pStmt.close();
	    		}catch(Exception e){}
	    	}
		
	    	return null ;
    }    
    /**
     * Root directory for every configuration path; set by main from webnms.rootdir, by setRootDir,
     * or replaced in backupInsertCommands in server mode.
     */
    private static String rootdir = null;
     /**
      * Prints each buffered string on its own line and flushes. An entry ending in "\n", like the
      * column header, leaves a blank line after it.
      */
     private void writeToFile(Vector vec, PrintStream ps)
     {
     	try
     	{
     		for(Enumeration e = vec.elements(); e.hasMoreElements();)
      		{
      			String buffer  = (String)e.nextElement();
     			ps.println(buffer);
            	}
              	ps.flush();
          }
          catch(Exception e)
          {
		e.printStackTrace();
          }
     }
  
   /**
    * Writes the line "table(col1,col2)" and then one "<STMT>\n(v1 , v2 )\n</STMT>" entry per row.
    * Rows are buffered and flushed in batches of fetchSize. With fetchSize 500 and 1200 rows,
    * writes happen at the 501st row (header plus 500 rows), at the 1001st row, and after the loop
    * for the last 200.
    */
   private void fillInsertStrings(String tableName,String query,PrintStream ps)
    {
    	
        PreparedStatement ps1 = null;
        String    buf = null;
        ResultSet rs = null;
        int currentFetchSize = 0 ;
        try
        {
			Vector buffVec = new Vector();
            ps1 = conn.prepareStatement(query);			
	    
            rs = ps1.executeQuery();
            Object obj = null;
            ResultSetMetaData rsmd = rs.getMetaData();
            int        col_cnt = rsmd.getColumnCount();
            // Sized one larger so the array is indexed from 1, matching JDBC column numbers.
            int   [] sqlTypes = new int[col_cnt+1];			
            String field_vals   = "";
            for( int count = 1 ; count <= col_cnt;  count++)
            {
                    sqlTypes[count] = rsmd.getColumnType(count);				
                	field_vals= ( field_vals+ ","+ rsmd.getColumnName(count) );				
            }			
            // Drops the comma that precedes the first column name.
            field_vals = field_vals.substring(1).trim();
			String temp = (new StringBuffer()).append(tableName).append("(").append(field_vals).append(")\n").toString();		
			buffVec.add(temp);
            while(rs.next())
            {
			if(currentFetchSize >= fetchSize)
			{
				writeToFile(buffVec,ps);
				buffVec.clear();
				currentFetchSize = 0;
			}
			currentFetchSize++;
	    
                buf =  "<STMT>"+"\n"+"(";				
                for(int i = 1 ; i <= col_cnt ; i++)
		{		 
                        if(timesten)
                        {					
							// 4 is java.sql.Types.INTEGER and 2 is Types.NUMERIC; only these two
							// type codes get special handling.
							if( sqlTypes[i] == 4 ) // Case of INTEGER
							{
								obj = String.valueOf(rs.getInt(i));
							}
							else
							{
								obj = rs.getString(i);
							}						
                        }
						else if(oracle)
						{							
							obj = rs.getString(i);
						}
                        else if (sqlTypes[i] == 2)
                        {
                          BigDecimal bd = rs.getBigDecimal(i);
                          // toPlainString avoids exponent notation, so a NUMERIC value of 1E+3 is
                          // written as 1000.
                          obj = (bd == null) ? null : bd.toPlainString();
                        }
						else
						{							
							obj = rs.getString(i);
						}

                        // Nulls are written as the bare word null, and INTEGER and NUMERIC values
                        // unquoted; every other value is trimmed and wrapped in single quotes.
                        if(obj == null || sqlTypes[i] == 4 || sqlTypes[i] == 2)
                        {
                             buf = buf + obj;
                        }  
                        else
                        {
                           String o = ( (String) obj).trim();
						   // double each single quote so that it is escaped inside the quoted value
						   int index = o.indexOf('\'');
						   while (index != -1){
						   	// For it's, the quote at index 2 becomes it''s and the search resumes
						   	// at 4, past both quotes.
						   	o = o.substring(0, index)+"\'"+ o.substring(index);
							index = o.indexOf('\'', index+2);
						   }
						   buf =buf + "\'"+o+"\'";
					    }
						
						// Values are separated by " , ", and the last one closes the parenthesis
						// and the STMT tag.
						if( i != col_cnt )
							buf = buf + " , ";
						else
							buf = buf + " )\n</STMT>";
                        
					
                } // end of for
				
				buffVec.add(buf);
				buf = null ;
				obj = null ;

            } //end of while
		writeToFile(buffVec,ps);
		
        } // end of try 		
        catch(Exception e)
        {
            // A failing query is reported and the dump moves on. Rows already flushed stay in the
            // file, while the current unflushed batch is dropped.
            System.err.println((new StringBuffer()).append("Exception while dumping the rows of ").append( tableName ).append( "   ").append( e.getMessage() ).toString());
        } // end of catch(Exception e)
        finally
        {
            try
            {
                if(rs!=null)
                    rs.close();
                if(ps1!=null)
                    ps1.close();
            }
            catch(Exception e){}
        }
    }

    /**
     * Opens "<name>.data" in dir as the archive. Any IOException while opening, such as for a
     * read-only file of the same name, sets alreadyExists and retries with "_" plus the seconds
     * appended. For example "BackUp_JAN9_<year>_8_05" becomes "BackUp_JAN9_<year>_8_05_42". The
     * parameter shadows the field, so backupFileName itself is unchanged.
     */
    private void createFile(File dir,String backupFileName)
   {
       try 
       {
           String fName = backupFileName+".data";
           zipfile    = new File(dir,fName);
           zipout     =  new ZipOutputStream(new FileOutputStream(zipfile));
       }
       catch(IOException ie)
       {
            System.out.println((new StringBuffer()).append("Already there exists a file in the same name of the file: ").append( backupFileName).append(".data hence inserting randomNumber to the name").toString());
            this.alreadyExists = true;
            backupFileName = backupFileName+"_"+this.seconds;
            createFile(dir,backupFileName);
       }
   }
   /*
    * Appends the backup seconds to the entry name, used when the data file name was already taken
    */
    
   private String appendNumberToFileName(String fName )
   {
   	  // Gives entries the same seconds suffix as the archive: the XML entry becomes
   	  // "<backupFileName>_<seconds>.xml", and the dump entry "<dump name>_<seconds>".
   	  if( fName.endsWith( ".xml" ) )
   	      return (new StringBuffer()).append(backupFileName).append("_").append( this.seconds ).append( ".xml" ).toString();
   	  return (new StringBuffer()).append(fName).append("_").append( this.seconds ).toString();
    }
	/**
	 * Rows buffered per batch in fillInsertStrings before writing; set by "-n".
	 */
	private static int fetchSize = 500;	
    /**
     * Runs the backup. Accepts "-n <fetch size>" and "-d <destination dir>".
     * When the system property separateJVM is true, progress animation is shown.
     */    
     public static void main(String [] args)throws Exception
     {
	   // rootdir must come from this property before any configuration file is read.
	   rootdir = System.getProperty("webnms.rootdir");		      
		
	   int len = args.length ;	
	   
	   for(int i = 0; i < len ; i++)
	   {	   		
			// An option without a following argument is ignored; an unparsable number leaves
			// fetchSize at its current value.
			if( args[i].equalsIgnoreCase("-n") && (i+1) < len )
			{
				try
				{
		   			fetchSize = Integer.parseInt(args[++i]);
		   		}
		   		catch(Exception e)
		   		{
		   			System.out.println("Invalid FETCH_SIZE. It sets with default value 500");
		   		}
			}
			else if (args[i].equalsIgnoreCase("-d") && (i+1) < len )
			{
				destinationDir = args[++i];
			}
	   }
	   
        // The separateJVM property must be present, since equalsIgnoreCase is called on its value
        // directly.
        if( System.getProperty("separateJVM").equalsIgnoreCase("true") )
        {
            isSeparateJVM = true;
        }    
		// The flag is set before construction so the constructor can start the spinner.
		BackUpImpl  backupobj = new BackUpImpl();
        Date todaysDate  = Calendar.getInstance().getTime();        
        try
        {
            backupobj.runBackUp(todaysDate);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		// Runs in every mode once the backup returns, whether or not it succeeded.
		CreateWebNmsDB.stopMysqld();
       // Set last so the spinner reports only after the archive is complete; without separate-JVM
       // mode no spinner runs and main simply returns.
       ch = true;
    }
        
    public void setRootDir(String root)
    {
        // Writes the static field, so the value applies to every instance; it must be set before
        // runBackUp, which builds the default destination from it.
        this.rootdir =root;
    }
    
    public void setSelectiveTableBackup(boolean val)
    {
        // Must be set before runBackUp; in this mode no dynamic tables are looked up and the XML
        // file holds only the root element.
        this.selectiveTableBackup = val;
    }
    public void setTablesToBackUp(String[] tableNamesForBackUp)
    {
        // The array is used as given; a null array leads to an empty table list.
        this.tablesToBackup = tableNamesForBackUp;
    }        
        
}
