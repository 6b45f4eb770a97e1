package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements <code> PersistenceAPI </code> using <code> PollToRelationalAPI </code>
 */
public class CommonPollToRelational implements PersistenceAPI
{

   String statsDataTableName = "STATSDATA%"; 
   private static Vector alltablesvect = new Vector();
   private Vector bulkinsVect = new Vector();
   private PollToRelationalAPI commonRel = null;
   private static String quot="";
   private String currentdate = null;
   NameToClassName objectType;
   
   private String databaseName="";

   /**
    * Saves the Poll data into the database for the given poll object.
    * @param startTime
    * @param instanceName
    * @param pollobj
    * @param parentName
    * @param tablename
    * @param insertPrepQuery
    * @param isBulk
    * @exception NmsStorageException, if any
    * @exception UserTransactionException, if any
    */
   public void saveData(long startTime, String instanceName, long pollobj,
                        String parentName, String tablename, String insertPrepQuery, boolean isBulk) throws NmsStorageException, UserTransactionException
   {
      try
      {
         PreparedStatement ps = null;
         //create the query		
         int tilIndex = tablename.indexOf('%');
         String newTblName = tablename;
         // A '%' marks a per-day table. The last character is dropped and currentdate appended, so
         // "STATSDATA%" becomes "STATSDATA" followed by currentdate. The last character is removed
         // wherever the '%' sits.
         if(tilIndex > -1)
         { 
            String tillessTblName = tablename.substring(0,(tablename.length()-1));
            newTblName = tillessTblName + currentdate;
         }
         
         String query = null;
         if ( insertPrepQuery != null )
         {
            //form the query
            int endIndex = insertPrepQuery.indexOf('>');
            // Everything after the first '>' is used as the column list and values. With no '>',
            // indexOf gives -1 and the whole string is appended.
            String cols = insertPrepQuery.substring(endIndex+1);
            query = "insert into " + newTblName + cols;
         }
         else
         {
            // Text values go through escapeLiteral because they are concatenated into the SQL, not
            // bound as parameters.
            String tableCols =  "(POLLID,INSTANCE,TTIME, "+RelationalUtil.getAlias("value")+
					") values("+pollobj+",'"+escapeLiteral(parentName)+"',"+startTime+",'"+ escapeLiteral(instanceName)+"')";
            query = "insert into " + newTblName + " " + tableCols;
         }
         
         
         // Bulk queries are only queued and reach the database when saveBulkData runs.
         if(isBulk)
         {
            bulkinsVect.addElement( query );
         }
         else
         {
            commonRel.executeUpdateStmt(query);
         }
      }
      catch(NmsStorageException sqe)
      {
         throw sqe;
      }
      catch ( UserTransactionException ue )
      {
         throw ue;	
      }
      catch (Exception e)
      {
         throw new NmsStorageException( e.getMessage(), e );
      }
   }
   
   /**
    * Saves the Poll data into the database for the given poll object.
    * @param startTime
    * @param pollobj
    * @param instanceID
    * @param instanceName
    * @param tablename
    * @param insertPrepQuery
    * @param isBulk
    * @exception NmsStorageException, if any
    * @exception UserTransactionException, if any
    */
   public void saveData(long startTime, long pollobj, long instanceID,
                        String instanceName, String tablename, String insertPrepQuery, boolean isBulk) throws NmsStorageException, UserTransactionException
   {
      try
      {
         PreparedStatement ps = null;
         //create the query		
         int tilIndex = tablename.indexOf('%');
         String newTblName = tablename;
         // Same per-day table naming as the other saveData.
         if(tilIndex > -1)
         { 
            String tillessTblName = tablename.substring(0,(tablename.length()-1));
            newTblName = tillessTblName + currentdate;
         }
         
         String query = null;
         if ( insertPrepQuery != null )
         {
            //form the query
            int endIndex = insertPrepQuery.indexOf('>');
            String cols = insertPrepQuery.substring(endIndex+1);
            query = "insert into " + newTblName + cols;
         }
         else
         {
            // Only instanceName is text here. The numeric values are concatenated as they are.
            String tableCols = "(POLLID,INSTANCE,TTIME,VAL) values(" + instanceID + ",'" + escapeLiteral(instanceName) + "'," + startTime + "," + pollobj + ")";
            query = "insert into " + newTblName + " " + tableCols;
         }
         
         
         if(isBulk)
         {
            bulkinsVect.addElement( query );
         }
         else
         {
            commonRel.executeUpdateStmt(query);
         }
      }
      catch(NmsStorageException sqe)
      {
         throw sqe;
      }
      catch ( UserTransactionException ue )
      {
         throw ue;	
      }
      catch (Exception e)
      {
         throw new NmsStorageException( e.getMessage(), e );
      }
   }
   
   /**
    * Escapes text for a single-quoted SQL literal, so a'b becomes a''b. Null is returned as null.
    */
   private static String escapeLiteral(String value)
   {
      if ( value == null )
      {
         return value;
      }
      // MySQL treats backslash as an escape in string literals by default, so backslashes are
      // doubled only there. Other databases keep them as typed.
      boolean escapeBackslash = "mysql".equalsIgnoreCase( PureServerUtils.getDatabaseName() );
      // Eight extra characters of room for added escapes. The buffer grows if more are needed.
      StringBuffer sb = new StringBuffer( value.length() + 8 );
      for ( int i = 0; i < value.length(); i++ )
      {
         char c = value.charAt(i);
         if ( c == '\'' )
         {
            sb.append( "''" );
         }
         else if ( c == '\\' && escapeBackslash )
         {
            sb.append( "\\\\" );
         }
         else
         {
            sb.append( c );
         }
      }
      return sb.toString();
   }

   /**
    * Saves stored bulk data
    * @exception NmsStorageException, if any
    * @exception UserTransactionException, if any
    */
   public void saveBulkData() throws NmsStorageException, UserTransactionException
   {
      String queryArray[] = null;
      // The queue is copied and cleared under its lock, so saveData calls made during execution go
      // into the next batch. Cleared queries are not put back if execution fails.
      synchronized ( bulkinsVect )
      {
         queryArray = new String[ bulkinsVect.size() ];
         queryArray = (String [])bulkinsVect.toArray( queryArray );
         bulkinsVect.clear();
      }
      Statement st = null;
      try
      {
		int length = queryArray.length;
		// With batch support, all queries go through one executeBatch on a statement from
		// NmsUtil.relapi's connection. Only that statement is closed here.
		if( NmsUtil.isBatchUpdateSupported() )
		{
			java.sql.Connection conn = NmsUtil.relapi.getConnection();
			st = conn.createStatement();
			for ( int i = 0; i < length; i++ )
			{
				st.addBatch(queryArray[i]);
			}
			st.executeBatch();
		}
		else
		{
         // Each query runs on its own here. A failure stops the loop, and the remaining copied
         // queries are not run.
         for ( int i = 0; i < length; i++ )
         {
            commonRel.executeUpdateStmt(queryArray[i]);
			}
         }
      }
      catch(NmsStorageException sqe)
      {
         throw sqe;
      }
      catch ( UserTransactionException ue )
      {
         throw ue;	
      }
      catch (Exception e)
      {
         throw new NmsStorageException( e.getMessage(), e );
      }
	  finally
	  {
		  try
		  {
			  if ( st != null )
			  {
				  st.close();
				  st = null;
			  }
		  }
		  catch ( SQLException sse )
		  {
			  throw new NmsStorageException( sse.getMessage(), sse );
		  }
	}
   }
	
   /**
    * Gets the Poll data from Relational DB for the given pollobj, instance and
    * time range.
    * @param pollObj
    * @param instanceName
    * @param startTime
    * @param endTime
    * @param tablename
    * @return java.util.Vector
    * @exception NmsStorageException, if any
    * @exception UserTransactionException, if any
    */
   public synchronized Vector getData(long pollObj, String instanceName, long startTime, long endTime, String tablename) throws NmsStorageException, UserTransactionException
   {
      String queryName = null;
      if ( startTime < 0 || endTime < 0 )
      {
         // Negative times give null rather than an empty vector.
         return null;
      }
      if ( instanceName == null || instanceName.equals("") )
      {
         // A null or empty instance is queried as "-1".
         instanceName = "-1";
      }
      
      String beginTimeStr = getDateString(startTime);
      String endTimeStr = getDateString(endTime);
      // This overwrites an instance field. The method is synchronized, so concurrent reads cannot
      // mix table prefixes.
      statsDataTableName = tablename;
      int indx = statsDataTableName.indexOf('%');
      if ( indx != -1 )
      {
         statsDataTableName = statsDataTableName.substring(0,indx);
      }
      else
      {
         // Without a '%' the table is not split per day. The loop below then keeps querying the
         // same table name for every window.
         beginTimeStr = "";
      }
      // Start and end share a day suffix, so a single table read covers the whole range.
      if ( beginTimeStr.equals(endTimeStr) )
      {
 	     queryName = new String(statsDataTableName+beginTimeStr);
         Vector cumulativeVect = null;
	 try
         {
            cumulativeVect = extractData (queryName, pollObj, instanceName, startTime, endTime );
         }
         catch ( UserTransactionException ue )
         {
            throw ue;
         }
         catch(Exception e)
         {
            NmsLogMgr.POLLERR.log( NmsUtil.GetString("No data available in ")+
                            queryName+NmsUtil.GetString(" Table while retrieving data "),4);
         }
         return cumulativeVect;
      }
      Vector cumulativeVect = null;
      // One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000. Each per-day table is read over
      // one such span.
      long newTime = 86400000;	
	  // the first millisecond of the next day
      long lastMilles = getBeginTimeofDay( startTime ) + newTime;
      queryName = new String(statsDataTableName+beginTimeStr);
      // get the data for current day before the last millisecond of the day
      try
      {
         cumulativeVect = extractData (queryName, pollObj, instanceName, startTime, lastMilles );				
      }
      catch ( UserTransactionException ue )
      {
         throw ue;
      }   
      catch(Exception e)
      {
        NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+
                            queryName+NmsUtil.GetString(" Table while retrieving data "),4);
      }
      if ( cumulativeVect == null )
      {
         cumulativeVect = new Vector( );
      }
      // Later windows start one millisecond past that boundary, so each loop read covers
      // lastMilles to lastMilles + 86399999.
      lastMilles += 1;//added * to start from the next day
      // Only whole days ending before endTime are read in the loop. The last, partial day is read
      // below with endTime as its limit.
      while ( (lastMilles + newTime) < endTime )
      {
         if ( indx != -1 )
         {
            queryName = statsDataTableName+getDateString(lastMilles);//GET THE TABLE NAME
         }
         Vector tempVect = null;
	 try
         {
            tempVect = extractData (queryName, pollObj, instanceName, lastMilles, lastMilles + newTime - 1);
         }
         catch ( UserTransactionException ue )
         {
            throw ue;
         }   
         catch ( Exception e )
         {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+
                            queryName+NmsUtil.GetString(" Table while retrieving\tdata "),4);
         }
         lastMilles += newTime;
         if ( tempVect != null )
         {
            // While nothing is collected yet, the rows are copied as they are. Otherwise
            // addToFinalVector merges the day into the result.
            if ( cumulativeVect.size() == 0 )
            {
               Enumeration results = tempVect.elements();
               while ( results.hasMoreElements() )
               {
                  cumulativeVect.addElement(results.nextElement());
               }
            }
            else
            {
               cumulativeVect = addToFinalVector(cumulativeVect,tempVect);
            }
         }
      }
      if ( indx != -1 )
      {
         queryName = statsDataTableName+getDateString(lastMilles);
      }
      Vector tempVect = null;
      try
      {
         tempVect = extractData (queryName, pollObj, instanceName, lastMilles, endTime );
      }
      catch ( UserTransactionException ue )
      {
         throw ue;
      }
      catch ( Exception e )
      {
         NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+
                           queryName+NmsUtil.GetString(" Table while retrieving data "),4);
      }
      if ( tempVect != null )
      {
         if ( cumulativeVect.size() == 0 )
         {
            Enumeration result = tempVect.elements();
            while ( result.hasMoreElements() )
            {
               cumulativeVect.addElement(result.nextElement());
            }
            return cumulativeVect;
         }
         else
         {
            cumulativeVect = addToFinalVector(cumulativeVect,tempVect);
         }
      }
     return cumulativeVect;
   }

   /**
    * Round-trips the date through M-D-YYYY text to get the start of that local day.
    */
   private long getBeginTimeofDay(long milles )
   {
      Calendar cal = Calendar.getInstance();
      Date dt = new Date( milles );
      cal.setTime( dt );
      StringBuffer datestr = new StringBuffer();
      datestr.append( cal.get(Calendar.MONTH) + 1 ).append("-");
      datestr.append( cal.get(Calendar.DAY_OF_MONTH) ).append("-");
      datestr.append( cal.get(Calendar.YEAR) );
      return getBeginTime( datestr.toString()  );
   }

   /**
    * Parses "M-D-YYYY" with a 1-based month into epoch milliseconds at 00:00:00 local time. Bad
    * input is logged and gives 0, so callers get the epoch instead of an error.
    */
   private long getBeginTime(String dateStr)
   {
      Calendar cal = Calendar.getInstance();
      StringTokenizer stk = new StringTokenizer( dateStr, "-" );
      if ( stk.countTokens() != 3 )
      {
         NmsLogMgr.POLLERR.fail( NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dateStr+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "), null );
         return 0;
      }
      try
      {
         // Calendar months are zero-based, hence the minus one.
         int month = Integer.parseInt(stk.nextToken()) - 1;
         int date = Integer.parseInt(stk.nextToken());
         int year = Integer.parseInt(stk.nextToken());
         cal.set( year, month, date, 0,0,0 );
         Date dt = cal.getTime();
         return ( dt.getTime() );
      }
      catch ( Exception ex )
      {
         NmsLogMgr.POLLERR.fail( NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dateStr+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "), null );
         return 0;
      }
   }

   /**
    * "current", in any case, stands for today. Null is logged as a failure and gives 0.
    */
   private long getBeginTimeofDay(String dateStr)
   {
      if ( dateStr == null )
      {
         NmsLogMgr.POLLERR.fail( NmsUtil.GetString(" Cannot get statsdata . date is null "), null );
	return 0;
      }
      String edateStr = dateStr;
      if ( dateStr.equalsIgnoreCase("current") )
      {
         Date dt = new Date();
         Calendar cal = Calendar.getInstance();
         cal.setTime( dt );
         StringBuffer datestr = new StringBuffer();
         datestr.append( cal.get(Calendar.MONTH) + 1 ).append("-");
         datestr.append( cal.get(Calendar.DAY_OF_MONTH) ).append("-");
         datestr.append( cal.get(Calendar.YEAR) );
         edateStr = datestr.toString();
      }
      return (getBeginTime(edateStr));
   }

   /**
    * Drops the empty STATSDATA and STRINGDATA tables of the old log and
    * creates the tables for the current log.
    * @param oldLogNames
    * @param currentLogName
    * @return boolean
    */
   public boolean cleanOldLogs ( String oldLogNames, String currentLogName )
   {
      // Hyphens in log names become underscores because the names form part of table names, so
      // "a-b" gives the suffix "a_b".
      String oldLogSuffix = oldLogNames.replace( '-', '_' );
      String currentLogSuffix = currentLogName.replace( '-', '_' );
      Statement ps = null;
		Statement psChkTableSelect = null;
      ResultSet rs = null;
      String[] ss = new String[] { "STATSDATA", "STRINGDATA" };
		int noOfTables = ss.length;
      try
      {
			for( int i = 0; i < noOfTables; i++ )
			{
            try
            {
				// A table is dropped only when its row count is zero. Tables that still hold rows
				// are kept.
				String selectQuery = "select count(*) from " + ss[i] + oldLogSuffix;
					// On Firebird the count runs on a statement of its own. That statement and its
					// result set are closed before the drop is issued.
					if ( PureServerUtils.getDatabaseName().equalsIgnoreCase( "FIREBIRD" ) )
					{
						java.sql.Connection connection = NmsUtil.relapi.getConnection();
						psChkTableSelect = connection.createStatement();
                  rs =  psChkTableSelect.executeQuery( selectQuery );
						if(rs.next())
						{
							int count = rs.getInt(1);
							if(count == 0)
							{
								close( rs );
								rs = null;
								closeStatement( psChkTableSelect );
								psChkTableSelect = null;
								String dropStatsTable = "drop table " + ss[i] + oldLogSuffix;
								ps = commonRel.query(dropStatsTable,true);
							}
						}
					}
					else
					{
               rs =  commonRel.executeQueryStmt( selectQuery );
						if(rs.next())
						{
							int count = rs.getInt(1);
							if(count == 0)
							{
								close( rs );
								rs = null;
								String dropStatsTable = "drop table " + ss[i] + oldLogSuffix;
								ps = commonRel.query(dropStatsTable,true);
							}
						}
					}
            }
				catch ( Exception ex )
				{
					// A failure here, typically a missing table, is logged, and the next table is
					// still handled.
					NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Previous day's table does not exist ")+ex,1 );
				}
				finally
				{
					close( rs );
					closeStatement( psChkTableSelect );
					closeStatement( ps );
				}
			}
         //create the tables for the current log
		 return createTableResetPreparedStatement( currentLogSuffix );
		}
      catch ( Exception ex ) {
         // Errors saying the tables already exist count as success, so repeating the call for the
         // same log returns true.
         if ( ( ex.getMessage().indexOf( "ALREADY" ) != -1 ) ||
              ( ex.getMessage().indexOf( "DUPLICATE" ) != -1 ) ) { //No I18N
            return true;
         }
         // Error text containing "13011" also counts as success.
         if ( ex.getMessage().indexOf( "13011" ) > -1 ) // ignore this error //No I18N
         {
            return true;
         }
         NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Exception in cleaning old logs. ")+ ex,1 );
         return false;
      }
      finally {
         close( rs );
	 closeStatement( psChkTableSelect );
         closeStatement( ps );
      }
   }
   
   /**
    * Drops the tables of the given log for all the tables in the tables vector.
    * @param logName
    */
   public void deleteOldLogs( String logName )
   {
       Statement ps = null ; 
       String compString = new String();
       boolean ownTrnx = true;
       try 
       {
         String sql = null ;
         String logName1 = logName.replace('-','_');
         for (int i=0; i<alltablesvect.size(); i++) 
         {
            String tablename = (String)alltablesvect.elementAt(i);
            // Only per-day tables, marked by '%', are dropped.
            if (tablename.indexOf("%") != -1)
            {
                // An "s_" or "l_" prefix and the trailing '%' are removed. For example,
                // "s_STATSDATA%" with log "a-b" drops "STATSDATAa_b".
                if ((!tablename.startsWith("s_")) && (!tablename.startsWith("l_")) ) 
                {
                    compString = tablename.substring( 0, tablename.length() - 1 );
                }
                else
                {
                    compString = tablename.substring( 2, tablename.length() - 1 );
                }
           
                compString = compString + logName1 ;
                sql = "drop table " + compString ;
                try 
                {
	                    ps = commonRel.query(sql,ownTrnx);
                } 
                catch (Exception e1) 
                {
                    // A failed drop is taken to mean the table is already gone, and the loop moves
                    // on to the next one.
                    NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Assuming table is already deleted ")+compString,1 );
                }
                finally
                {
					  try
					  {
                    if ( ps != null )
                    {
						  ps.close();
						  ps = null;
                    }
					  }
					  catch(Exception e)
					  {
						  //ignoring the error
					  }
                } 
             } 
          }
       }
       catch(Exception e)
       {
           NmsLogMgr.POLLUSER.log (NmsUtil.GetString("CommonPollToRelational   problem in dropping the tables "),1);
           e.printStackTrace();
       }
		finally
		{
			try
			{
				 if ( ps != null )
				 {
					  ps.close();
					  ps = null;
				 }
			}
			catch(Exception e)
			{
				//ignored
			}
		}
   }
   
   /**
    * Gets Poll data, if any, for the given properties.
    * @param keys
    * @return java.util.Vector
    * @exception NmsStorageException, if any
    * @exception UserTransactionException, if any
    */
   public Vector getObjects (Properties keys)  throws NmsStorageException, UserTransactionException
   {
        // Always reads the PolledData table.
        return getObjects("PolledData", keys);
   }
	
   /**
    * Deletes the PolledData of the given parent object and owner
    * (separated by a tab in pdKey) and returns the deleted PolledData.
    * 
    * @param pdKey
    * @return java.util.Vector
    */
   public Vector deletePDForMO(String pdKey)
                                               throws NmsStorageException, UserTransactionException
   {
		  // pdKey is "parent" or "parent<TAB>owner". An empty key makes nextToken throw
		  // NoSuchElementException.
		  StringTokenizer pdKeyParser = new StringTokenizer( pdKey, "\t" );
		  String parentObjKey = pdKeyParser.nextToken();
		  ResultSet rs = null;
		  PreparedStatement ps = null;
		  Vector pds = null, allpds= null, propertiesVect= null;
		  // Without an owner the literal string "NULL" is matched, not SQL NULL.
		  String ownerKey = "NULL";
		  if ( pdKeyParser.countTokens() > 0 )
		  {
			  ownerKey = pdKeyParser.nextToken();
		  }
		  Vector pdkeys = null;
		  StringBuffer sqlselect = new StringBuffer( 400 );
		  // quot is empty, so column aliases go into the SQL unquoted.
		  sqlselect.append("select * from ").append( "PolledData  where (  ( ").append( quot ).append(RelationalUtil.getAlias("parentObj")).
				 append(quot).append(" = ? ) ").append("AND").append(" ( ").append( quot ).append(
				 RelationalUtil.getAlias("ownerName")).append( quot ).append(" = ? ) ").append(")");
		  String sqlstrselect = sqlselect.toString();
		  PreparedStatement powner = commonRel.getPreparedStatement( sqlstrselect, false );
		  StringBuffer sqldelete = new StringBuffer( 400 );
		  sqldelete.append("delete from ").append( "PolledData  where (  ( ").append( quot ).append( RelationalUtil.getAlias("parentObj")).
				 append( quot ).append(" = ? ) ").append("AND").append(" ( ").append( quot ).append( RelationalUtil.getAlias("ownerName")).
				 append( quot ).append(" = ? ) ").append(")");
		  String sqlstrdelete = sqldelete.toString();
		  PreparedStatement delPstmt = commonRel.getPreparedStatement( sqlstrdelete, false );
		  if ( powner != null && delPstmt != null )
		  {
				try
				{
					 // Rows are read before the delete so the removed PolledData can be returned
					 // and their keys used to clean related tables. Setting parameters and
					 // executing stay under the statement's lock so no other thread changes the
					 // parameters in between.
					 synchronized( powner )
					 {
						  powner.setString( 1, parentObjKey );
						  powner.setString( 2, ownerKey );
						  rs = commonRel.executeQuery(powner);
                    propertiesVect = formProperties( rs );
						  close( rs );
						  rs = null;
						  pds = getPdsFromProperties( propertiesVect );
					 }
					 if ( pds != null && pds.size() > 0 )
					 {
						 // deletePD
						  int delFromStrPMOMap = 0;
						  String resourceString = null;
						  pdkeys = getPDKeysForQuery(pds);
						  String databaseName = PureServerUtils.getDatabaseName();
						  Enumeration keyenum = pdkeys.elements();
						  while( keyenum.hasMoreElements() )
						  {
								resourceString = (String) keyenum.nextElement();
								if ( objectType.remove( resourceString ) != null )
								{
									 if ( delFromStrPMOMap == 0 )
									 {
										  delFromStrPMOMap = 1;
									 }
								}
						  }
						  // Related PollDB tables are cleaned only when at least one key was
						  // removed from objectType. POLLUSERPROPS is cleaned whenever rows were
						  // found.
						  if( delFromStrPMOMap != 0 )
						  {
								Vector resdataTables = RelationalUtil.getTablesBelongingToModule( "PollDB" );
								for(int i = 0; i < resdataTables.size(); i++)
								{
									 String resdataTableName = (String)resdataTables.elementAt(i);
									 if ( !resdataTableName.equals( "PolledData") ) 
									 {
										  String selectQuery = "";
										  // TimesTen and MySQL delete by a concatenated key. Other
										  // databases use a WHERE clause joined with OR.
										  if ( databaseName != null && ( ( databaseName.equalsIgnoreCase( "timesten" ) )|| 
																					( databaseName.equalsIgnoreCase("mysql") ) ) )
										  {
												deleteByConcatKey(resdataTableName,pds);
										  }	  	
										  else
										  {
												deleteByWhereWithOR(resdataTableName,pds);
										  }
									 }
								}
						  }			
						  if( databaseName != null && (( databaseName.equalsIgnoreCase( "timesten" ) )|| ( databaseName.equalsIgnoreCase( "mysql") ) ) )
						  {
								deleteByConcatKey("POLLUSERPROPS",pds);
						  }	  	
						  else
						  {
								deleteByWhereWithOR("POLLUSERPROPS", pds);
						  }
					 }
					 // PolledData rows are deleted last, after their dependent rows.
					 synchronized( delPstmt )
					 {
						  delPstmt.setString( 1, parentObjKey );
						  delPstmt.setString( 2, ownerKey );
						  commonRel.executeUpdate( delPstmt );
					 }
				}
				catch ( SQLException sqe )
				{
					 // Only SQLException is wrapped here. Both statements are closed in every
					 // case.
					 throw new NmsStorageException( sqe.getMessage(), sqe );	
				}
				finally
				{
					 close(rs);
					 closePS( powner );
					 closePS( delPstmt );
				}
		  }
		  // Null when either statement could not be prepared. Otherwise these are the rows found
		  // before the delete.
		  return pds;
	 }   
}
