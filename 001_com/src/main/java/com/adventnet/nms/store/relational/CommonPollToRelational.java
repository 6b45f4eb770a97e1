/*
 * Stores PolledData and other poll objects in relational tables through a shared
 * PollToRelationalAPI, and keeps collected values in data tables made per day. The constructor
 * registers prepared statements and keeps their ids in static fields, so every instance overwrites
 * the same ids. It then creates one RelationalObject and one TableProperties for each class of the
 * polldb module; add, update, delete and get calls look these up by simple class name. Collected
 * values become insert strings whose table name has its trailing '%' replaced by the currentdate
 * suffix, so createStatsDataTable must set that suffix before saveData runs. getScheduledObjects
 * reads a timeVal window and then shifts those rows forward while holding the write lock of
 * rwLock; the last-value updates hold its read lock. The delete paths read PolledData keys first
 * and then remove rows from POLLUSERPROPS, the other PollDB tables and the scheduler table, with a
 * separate concatenated-key path chosen by database name.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ReadWriteLock;
import com.adventnet.security.authorization.Coding;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

/**
 * Implements <code> PersistenceAPI </code> using <code> PollToRelationalAPI </code>
 *
 * This is the implementation of the Persistence interface
 * for storing poll data into a relational database
 *
 * Stores poll data in per-day tables. Each table name is a base name with its '%' replaced by a
 * date. The tables are read back under names of the form prefix plus M_D_YYYY.
 *
 * Relational storage of polled data.
 *
 * The class <code> CommonPollToRelational </code> implements the
 * <code> PersistenceAPI </code> which contains the exact methods used
 * by the poller to interact with the persistence store.
 *
 * Relational storage for PolledData: deletes by policy or by key, reads the minimum time and
 * period, and writes recovery ids, with separate paths for TimesTen.
 */
public class CommonPollToRelational implements PersistenceAPI {

	/**
	 * Maps a four-part tab-separated object key to the simple class name of the stored object. It
	 * is filled from the database for each non-PolledData class and kept in step by addObject and
	 * deleteObject. getObject treats a missing key as PolledData.
	 */
	NameToClassName objectType;

	/**
	 * Passed to the SQLQueryGenerator in the constructor; nothing else in this class reads it.
	 */
	RelationalInterfaceImpl relIntf;

	/**
	 * When its database product is supported, getObjectNamesWithProps and getObjects(String,
	 * Properties) hand the whole search to this generator and skip the table-by-table code.
	 */
	SQLQueryGenerator sqlGen;

	/**
	 * The commonRel variable to store the pollToRelational instance
	 *
	 * All queries are executed from this commonRel
	 */
	private PollToRelationalAPI commonRel = null; //No I18N

	/**
	 * Simple class name to RelationalObject, filled by initForClass. addObject, addObjects,
	 * updateObject, deleteObject and getObject all resolve their handler here and throw
	 * NmsStorageException when the name is missing.
	 */
	Hashtable relobjects = new Hashtable(15);

	/**
	 * Simple class name to the TableProperties of that class's table. The fallback search paths
	 * read the "PolledData" entry or the entry of the requested class.
	 */
	Hashtable tableProps = new Hashtable(15);

	/**
	 * Simple class name to full class name, used to create empty instances by reflection before
	 * rows are copied into them.
	 */
	Hashtable fullClassNames = new Hashtable(15);

	/**
	 * quote put around column names in queries
	 *
	 * quot is empty and not reassigned in this class, so column aliases go into the SQL unquoted.
	 */
	private static String quot = "";

	//Values for the prepared statements
	private static int idForPreparedStatementForScheduleUpdate;

	/**
	 * Id of the statement that subtracts a value from the timeVal of every PolledData row; used by
	 * reduceTimeVal.
	 */
	private static int idForStatementForTimeValRev;

	/**
	 * Id of the statement that sets the timeVal of one PolledData row, found by name, agent, oid
	 * and ownerName.
	 */
	private static int idForPsForUpdatingPDTimeVal;

	/**
	 * Id of the select that returns every PolledData column for active rows in a timeVal window,
	 * ordered by TIMEVAL; used by getScheduledObjects.
	 */
	private static int idForPreparedStatementForMinRange;

    /* identifiers for prepared statements */

	private static int idForPreparedStatementForMin;

	/**
	 * Id of the update that moves active rows of a timeVal window forward; bound by
	 * updateTimeValForPDs.
	 */
	private static int idForTimevalUpdate;

	/**
	 * Id of the status update without the moStatus column; used by the four-argument updateStatus.
	 */
	private static int idForPreparedStatementForStatus;

	/**
	 * Id of the status update that also sets moStatus. It is prepared only when
	 * Collector.enableActive is set, and the five-argument updateStatus fetches it.
	 */
	private static int idForPreparedStatementForStatus1;

	/**
	 * Id of the two-column insert into ObjectTypes, bound inside objectType.storeKey.
	 */
	private static int idForPreparedStatementForAddKey;

	/**
	 * Id of the ObjectTypes delete by objkey alias, bound inside objectType.deleteKey.
	 */
	private static int idForPreparedStatementForDeleteKey;

	/**
	 * Id of the select by agent, period and community; getObjects(Vector) binds these three in
	 * this order.
	 */
	private static int idForPreparedStatementForGetForPoll;

	private static int idForPreparedStatementForGetWithAgent;

	/**
	 * Id of the select of distinct AGENT values, read by getAllAgents.
	 */
	private static int idForPreparedStatementToGetAllAgents;

	/**
	 * Id of the update that sets active for every row of a policy.
	 */
	private static int idForPsForUpdateStatus;

	/**
	 * Id of the update that sets active to 'true' only for rows of a policy whose moStatus,
	 * enableActive and agentStatus are all 'true'; prepared only when Collector.enableActive is
	 * set.
	 */
	private static int idForPsForUpdateStatusTrue;

	/**
	 * Id of the select of distinct parentObj and ownerName pairs over the whole table.
	 */
	private static int idForPsToGetDistinctParentObjs;

	private static int idForPsToGetMONames;
	
	/**
	 * Id of the same distinct pair select, limited to one policyName.
	 */
	private static int idForPsToGetMONamesForPO;

	/**
	 * Id of the delete by policyName and name, used by deletePDsForPO.
	 */
	private static int idForPsToDeletePDs;

	/**
	 * Id of the select of NAME, AGENT, OID, OWNERNAME for one policyName and name.
	 */
	private static int idForPsToGetPDKeyForOID;

	/**
	 * Id of the select of NAME, AGENT, OID, OWNERNAME for every row of one policyName.
	 */
	private static int idForPsToGetPDKeyForPD;
	
	/**
	 * Id of the six-column insert into PollIDToKeyMap bound by addRecoveryPolledData.
	 */
	private static int idForPsToAddRecoveryPD;

	/**
	 * Created on the first getObjectNamesWithProps call that reaches the user-property step, then
	 * reused.
	 */
	UserTableProperties userTabProp = null;

	// Table names; "s_" and "l_" prefixes mark string and stats data tables
	private static Vector alltablesvect = new Vector();
	
	/**
	 * Monitor object for this instance. addObject and addObjects write under it, and
	 * getScheduledObjects holds it across its window read and the timeVal shift that follows.
	 */
	private Integer syncInt = new Integer(1);

	/**
	 * Insert strings queued by saveData when isBulk is true; saveBulkData takes a copy and clears
	 * it under the vector's own monitor.
	 */
	private Vector bulkinsVect = new Vector();

    /**
     * Id of the eleven-placeholder last-value update. Both updateLastValues methods bind it in the
     * order of the SET list followed by the four key columns.
     */
    private static int idForPreparedStatementForLastValueUpdate;

	// field indicating whether to store mapping of OIDs to PolledData keys
	private boolean storeKeys = false;

	/**
	 * Filled at the end of the constructor; formProperties asks for a fetch size of 100 when it
	 * equals "Oracle" in any case.
	 */
	private String databaseName = ""; //No I18N

	/**
	 * Date suffix in month_day_year form without zero padding. createTableResetPreparedStatement
	 * sets it, and saveData appends it in place of '%'; it is null until then.
	 */
	private String currentdate = null;

	/**
	 * timeVal of the last PolledData built by getScheduledObjects. Because the rows are ordered by
	 * TIMEVAL, this is the latest timeVal of the last batch that had rows.
	 */
	private long lastPdTime = 0L;

	/**
	 * Text found after APPENDCREATESCHEMA in DatabaseSchema.conf. When not null, it is appended to
	 * each create table statement built in this class.
	 */
	String innoDB = null;

	/**
	 * Base data table name. The getData and getInstances calls overwrite it with the caller's base
	 * name cut at '%', and getReportLastRunTime matches table names against whatever value it
	 * holds at that time.
	 */
	String statsDataTableName = "STATSDATA%";

	private String userPropTableName = "POLLUSERPROPS";

	/**
	 * One lock per instance. The last-value updates take its read side.
	 *
	 * The write lock is held while updateTimeValForPDs shifts PD time values.
	 */
	private ReadWriteLock rwLock = new ReadWriteLock();
  
    /**
     * The transaction API used by txnBegin, txnCommit and txnRollback; only updateTimeValForPDs
     * runs its own transaction.
     */
    private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();

    /**
     * Table name to create-schema text. Filled by addCreateSchema and readTablesFromDatabase; the
     * text after the first '>' is used as the column part of the create statement.
     */
    private Hashtable createSchemas = new Hashtable();
	/**
	 * No args contsructor,Initialises <code>PollToRelationalAPI</code> with the appropriate DB
	 *
	 */
	public CommonPollToRelational() throws NmsStorageException {
		try {
			// An existing Collector.porelapi is reused so that this store and the collector share
			// one API; a new one is made only when none is set.
			commonRel = Collector.porelapi;
			if (commonRel == null) commonRel = new PollToRelationalAPI();
			objectType = new NameToClassName("DBPOLL", null);
			
			relIntf = new RelationalInterfaceImpl();
			// The generator is given the connection current at construction; the search methods
			// pass a fresh connection to it before each use.
			sqlGen = new SQLQueryGenerator(commonRel.relapi.getConnection(), "PollDB", "PolledData", "POLLUSERPROPS", relIntf);
			
			/***********************************************************
			 * BEGIN - Handling stats table
			 ***********************************************************/
			if(!alltablesvect.contains(statsDataTableName))
					alltablesvect.addElement(statsDataTableName);
			// alltablesvect is static, so the contains checks stop later instances from adding the
			// two base names again. createTableResetPreparedStatement starts its loop at index 2
			// and expects these two names to fill the first two slots.
			if(!alltablesvect.contains("STRINGDATA%"))
					alltablesvect.addElement("STRINGDATA%");
			/***********************************************************
			 * END - Handling stats table
			 ***********************************************************/
			
			/*
			 * Prepared Statements for PolledData
			 *
			 */
			
			//To put entry in objectType table
			idForPreparedStatementForAddKey = commonRel.getPreparedStatementID("insert into ObjectTypes values (?,?)");

			//Prepared statement for delete key
			String psToDeleteKey = "delete from ObjectTypes "
									+" where ( "+quot+RelationalUtil.getAlias("objkey")+quot+" = ? "
									+")";
			// Statement preparation order has no dependencies between entries; each id is only
			// read by the methods that fetch it.
			idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(psToDeleteKey);

			// Sets active, timeVal and dnsName for one row found by the four key columns.
			String psForStatus = "update PolledData set "+quot+RelationalUtil.getAlias("active")+quot
								+" = ? , "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ?, "
								+ quot+ RelationalUtil.getAlias("dnsName") + quot + " = ?"
								+" where ( "+quot+RelationalUtil.getAlias("name")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
								+")";
			idForPreparedStatementForStatus = commonRel.getPreparedStatementID(psForStatus);

			// Without this flag the moStatus variant is never prepared and its id keeps its
			// earlier value.
			if(Collector.enableActive){
				psForStatus = "update PolledData set "+quot+RelationalUtil.getAlias("active")+quot
								+" = ? , "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ? , "
								+ quot+RelationalUtil.getAlias("dnsName") + quot + " = ? , "
								+quot+RelationalUtil.getAlias("moStatus")+quot+" = ?"
								+" where ( "+quot+RelationalUtil.getAlias("name")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
								+")";
				idForPreparedStatementForStatus1 = commonRel.getPreparedStatementID(psForStatus);
			}

			String psForGetByAgentAndParentPageName = "select * from PolledData "
							+" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
							+" AND "+quot+RelationalUtil.getAlias("period")+quot+" = ? "
							+" AND "+quot+RelationalUtil.getAlias("community")+quot+" = ? "
							+")";
			// Placeholders are agent, period and community, in that order.
			idForPreparedStatementForGetForPoll = commonRel.getPreparedStatementID(psForGetByAgentAndParentPageName);

			String psForGetByAgent = "select * from PolledData "
							+" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
							+")";
			idForPreparedStatementForGetWithAgent = commonRel.getPreparedStatementID(psForGetByAgent);

			String psForUnicastLastValueUpdate = "update PolledData set "
					+quot+RelationalUtil.getAlias("lastCounterValue")+quot+" = ? , "	
					+quot+RelationalUtil.getAlias("lastTimeValue")+quot+" = ? , "
					+quot+RelationalUtil.getAlias("statsDataTableName")+quot+" = ?, "
					+quot+RelationalUtil.getAlias("numericType")+quot+" = ? , "
					+quot+RelationalUtil.getAlias("failureCount")+quot+" = ? , "
					+quot+RelationalUtil.getAlias("previousSeverity")+quot+" = ? , "
					+quot+RelationalUtil.getAlias("currentSaveCount")+quot+" = ? "
					+" where ("+quot+RelationalUtil.getAlias("name")+quot+"= ?"
					+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?" 
					+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
					+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
					+")";
			// Parameter order is lastCounterValue, lastTimeValue, statsDataTableName, numericType,
			// failureCount, previousSeverity, currentSaveCount, then name, agent, oid and
			// ownerName.
			idForPreparedStatementForLastValueUpdate = commonRel.getPreparedStatementID(psForUnicastLastValueUpdate);

			String psForUpdateSchedule = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot
						+" = ? "
						+" where ("+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
						+" AND "+quot+RelationalUtil.getAlias("period")+quot+"= ?" 
						+" AND "+quot+RelationalUtil.getAlias("protocol")+quot+"= ?"
						+")";
			// Bound by updateTimeScheduleForACP as new timeVal, then agent, period and protocol.
			idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(psForUpdateSchedule);
	
			String revertSchedule = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = "
									+quot+RelationalUtil.getAlias("timeVal")+quot+" - ? ";
			// The statement has no where clause, so the bound amount is subtracted from the
			// timeVal of every row in PolledData.
			idForStatementForTimeValRev = commonRel.getPreparedStatementID(revertSchedule);

			String psForUpdatingPDTimeVal = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ? "
					+" where ("+quot+RelationalUtil.getAlias("name")+quot+"= ?" 
					+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?" 
					+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
					+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
					+")";
			idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(psForUpdatingPDTimeVal);					

			String psForMin = "select min(TIMEVAL) from PolledData where (TIMEVAL>?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true'";
			// Returns one row holding the smallest TIMEVAL above the bound among rows whose active
			// column is 'true'; the value is SQL NULL when no row qualifies.
			idForPreparedStatementForMin = commonRel.getPreparedStatementID(psForMin);

			// The column list is taken from the table definition, so the window select names every
			// column instead of using '*'.
			Vector allcolnames = RelationalUtil.getColumnNamesOfTable("PolledData");
			int size = allcolnames.size();
			String arrayofcol[] = (String[]) allcolnames.toArray(new String[size]);
			StringBuffer quer = new StringBuffer("select ");
			for(int k = 0;k< size;k++){
				quer.append(arrayofcol[k]+", ");
			}
			String qu = quer.toString();
			if (qu.endsWith(", ")) {
				// drop the trailing comma, keeping the space before "from"
				int zzz = qu.length();
				// For "select A, B, " (13 characters) this deletes index 11, the last comma, and
				// keeps the space before "from".
				quer = quer.delete(zzz-2, zzz-1);
			}
			// Rows come back in TIMEVAL order. getScheduledObjects groups them in that order and
			// keeps the last one's timeVal in lastPdTime.
			quer.append( "from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true' order by TIMEVAL" );

			String psForMinRange = quer.toString();
			idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(psForMinRange);

			// Each matching row becomes timeVal + bound value + period*1000. With timeVal 1000, a
			// bound value of 500 and period 60, the new value is 1000 + 500 + 60000 = 61500. The
			// window bounds are the same as in the scheduled select, so this update reaches the
			// rows that select returned.
			String psForTimevalUpdate = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ("+quot+RelationalUtil.getAlias("timeVal")+quot+" + ? + "+quot+RelationalUtil.getAlias("period")+quot+"*1000) where (TIMEVAL>? AND TIMEVAL<=?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true'";
			idForTimevalUpdate = commonRel.getPreparedStatementID(psForTimevalUpdate);

			//prepared Statement to get all distinct Agents..
			String  psToGetAllAgents= "select AGENT from PolledData group by AGENT";
			idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(psToGetAllAgents);

			//Create RelationalObject instances for each object type

			Vector allClassNames = RelationalUtil.getClassnamesBelongingToModule("polldb");
			if (allClassNames != null) {
				for (int i = 0; i < allClassNames.size(); i++) {
					initForClass((String)allClassNames.elementAt(i));
					
				}
			}
			Vector rangeVect = null;

			String put = null;

				//statement for updating status
			String psForUpdateStatus = "update PolledData set "+quot+RelationalUtil.getAlias("active")+quot+"=? "
								+ " where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ?";
			// Bound as the active value ("true" or "false") and then the policyName.
			idForPsForUpdateStatus  = commonRel.getPreparedStatementID(psForUpdateStatus);

			if(Collector.enableActive){
				String psForUpdateStatusTrue = "update PolledData set "+quot+RelationalUtil.getAlias("active")+quot+"='true' "
								+ " where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? AND "+quot+RelationalUtil.getAlias("moStatus")+quot+"= 'true' AND "
								+ quot+RelationalUtil.getAlias("enableActive")+quot+"= 'true' AND "+quot+RelationalUtil.getAlias("agentStatus")+quot+"= 'true'";
				idForPsForUpdateStatusTrue  = commonRel.getPreparedStatementID(psForUpdateStatusTrue);
			}

			StringBuffer sbCondition = new StringBuffer();
			sbCondition.append("select distinct (");
			sbCondition.append(RelationalUtil.getAlias("parentObj"));
			sbCondition.append(" ),");
			sbCondition.append(RelationalUtil.getAlias("ownerName"));
			sbCondition.append(" from PolledData");

			String psToGetDistinctParentObj = sbCondition.toString();
			// DISTINCT applies to the whole selected row, so one parent appears once for each
			// distinct ownerName.
			idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(psToGetDistinctParentObj);

			// The buffer is emptied and reused for the next statement text.
			sbCondition.setLength(0);

			sbCondition.append("select distinct (");
			sbCondition.append(RelationalUtil.getAlias("parentObj"));
			sbCondition.append("),");
			sbCondition.append(RelationalUtil.getAlias("ownerName"));
			sbCondition.append(" from PolledData ");
			sbCondition.append(" where (");
			sbCondition.append(quot+RelationalUtil.getAlias("policyName")+quot);
			sbCondition.append(" = ? )");

			String psGetMONamesForPO =  sbCondition.toString();
			idForPsToGetMONamesForPO = commonRel.getPreparedStatementID(psGetMONamesForPO);

			sbCondition.setLength(0);

			String psdelPD = "delete from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? "+ " and "+quot+RelationalUtil.getAlias("name")+quot+" = ? )";
			// Bound as policyName and name by deletePDsForPO.
			idForPsToDeletePDs = commonRel.getPreparedStatementID(psdelPD);

			String psGetPDKey = "select NAME , AGENT , OID , OWNERNAME from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? and "+quot+RelationalUtil.getAlias("name")+quot+" = ? )";
			idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(psGetPDKey);

			psGetPDKey = "select NAME , AGENT , OID , OWNERNAME from PolledData "
							+ "where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? ";
			idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(psGetPDKey);

			String psAddKey = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
			// Columns in order: name, id, agent, oid, stats table name and owner, as bound by
			// addRecoveryPolledData.
			idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(psAddKey);

			databaseName = PureServerUtils.getDatabaseName();		
		}catch (Exception e) {
			// Any failure ends construction with an NmsStorageException. Ids already registered
			// before the failure stay in the static fields.
			throw new NmsStorageException(e.getMessage(), e);
		}
		
	}

	/**
	 * Registers one class: it resolves the RelationalObject class named for it, creates and
	 * initializes that object with the shared API and the user-property table, and files it under
	 * the simple class name. A failure in the reflective part is only logged, and the method still
	 * goes on to register the class's TableProperties. Because of that, tableProps can have an
	 * entry for a class that has none in relobjects.
	 */
	private void initForClass(String className) {
		if (className == null) return;
		String roName = RelationalUtil.getRelationalObjectNameForClass(className);
		if (roName == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational No relational object found for class ")+className, null);
			return;
		}
		// "a.b.PolledData" gives "PolledData"; a name without a dot is kept whole because
		// lastIndexOf returns -1.
		String simpleName = className.substring(className.lastIndexOf(".")+1);
		try {
			Class classObj = Class.forName(roName);
			if (classObj == null) {
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational No such class found:")+className, null);
				return;
			}
			RelationalObject ro = (RelationalObject) classObj.newInstance();
			if (ro == null) {
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational. Error instantiating class ")+className, null);
				return;
			}
			ro.init(commonRel.relapi);
			ro.setUserPropTableName(userPropTableName);
			relobjects.put(simpleName, ro);
			fullClassNames.put(simpleName, className);
			// PolledData objects are not kept in objectType, so only the other classes load their
			// stored keys.
			if(!className.endsWith(".PolledData")){
				fillObjectTypesFromDatabase(simpleName);
			}
		}
		catch (Exception e) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception instantiating RelationalObject:")+className+": "+e, e);
		}
		String tableName = RelationalUtil.getTableNameForClass(className);
		if (tableName == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational No Database Table name specified for class ")+className, null);
			return;
		}
		TableProperties tp = new TableProperties(null, tableName);
		
		tableProps.put(simpleName, tp);
	}

	/**
	 * used to add the polldata object to poll db tables
	 * @param obj the object to store
	 * @exception <code>NmsStorageException</code> if no relational object is registered for the object's class
	 */
	public void addObject(Object obj) throws NmsStorageException,UserTransactionException {
		// The simple class name selects the handler, for example "PolledData" for any class whose
		// name ends in ".PolledData".
		String objectName = obj.getClass().getName();
		int iLastDot = objectName.lastIndexOf(".");
		objectName = objectName.substring(iLastDot+1);
		// MultiplePolledData objects are stored through the PolledData handler and table.
		if(objectName.equals("MultiplePolledData")){
			objectName="PolledData";
		}
		RelationalObject ro = (RelationalObject) relobjects.get(objectName);
		if (ro == null) {
			throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found : ")+objectName,null);
   
		}
		// The insert and the optional recovery row run under syncInt, so they do not interleave
		// with addObjects or with the read and shift in getScheduledObjects.
		synchronized(syncInt){
			    ro.addObject((DBInterface)obj);
		     // addRecoveryPolledData casts the object to PolledData, so recovery keys work only
		     // with PolledData and its subclasses.
		     if (storeKeys) addRecoveryPolledData(obj);
			
		}
		// PolledData keys are not kept in objectType; getObject falls back to PolledData when a
		// key is missing there.
		if(objectName.equals("PolledData")) return;

		String key = RelationalUtil.convertKeyTabs(((DBInterface)obj).getKey());
		if(key == null)return;
		// Keys with three tab-separated parts get "\tNULL" added, so "n\ta\to" is stored as
		// "n\ta\to\tNULL". This matches the four-part form used by getObject, deleteObject and
		// getPDKeysForQuery.
		StringTokenizer st = new StringTokenizer(key,"\t");
       	int count = st.countTokens();
       	if(count == 3){
        	key += "\t"+"NULL";
       	}

	   // The in-memory map is updated before the ObjectTypes row is written; if storeKey fails,
	   // the map already holds the entry.
	   objectType.put(key,objectName);
	   storeKey(key,objectName);
	}
	
	/**
	 * className is the simple class name. Unlike addObject, this path writes no ObjectTypes
	 * entries and no recovery rows.
	 */
	public void addObjects(String className, Vector objs) throws NmsStorageException {
		RelationalObject ro = (RelationalObject)relobjects.get(className);
		if (ro == null) {
            throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found : ")+className,null);
        }
		synchronized(syncInt){
            try{
                ro.addObjects(objs);
            }catch(NmsStorageException nse){
                throw nse;
            }catch(Exception udae){
    			// Any failure other than NmsStorageException is wrapped so that callers see only
    			// the declared exception types.
    			throw new NmsStorageException(udae.getMessage(),udae);
            }
		}
	}

	/**
	 * updates the poll db tables for the class obj specified.
	 */
	public void updateObject(Object obj) throws NmsStorageException,UserTransactionException {
		// Only the row is updated. The key-to-class mappings are left as they are.
		String objectName = obj.getClass().getName();
		int iLastDot = objectName.lastIndexOf(".");
		objectName = objectName.substring(iLastDot+1);
		if(objectName.equals("MultiplePolledData")){
			objectName="PolledData";
		}
		RelationalObject ro = (RelationalObject) relobjects.get(objectName);
		if (ro == null) {

    		throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found : ")+objectName,null);

   		}
		ro.updateObject((DBInterface)obj);
	}

    /**
     * Reference time in milli seconds since the epoch
     */
    static long referenceTime = 0;

    /**
     * Mirror of addObject: the row is deleted first, then the key is removed from objectType and
     * from ObjectTypes. PolledData skips the key step because its keys are not kept there.
     */
    public void deleteObject(Object o) throws NmsStorageException,
            UserTransactionException {
        String name = o.getClass().getName();

        name = name.substring(name.lastIndexOf(".") + 1);

        if (name.equals("MultiplePolledData")) {
            name = "PolledData";
        }

        RelationalObject rel = (RelationalObject) relobjects.get(name);

        if (rel == null) {
            throw new NmsStorageException(NmsUtil
                    .GetString("Relational Object class not found : ")
                    + name, null);
        }

        rel.deleteObject((DBInterface) o);

        if (!name.equals("PolledData")) {
            String key = RelationalUtil.convertKeyTabs(((DBInterface) o)
                    .getKey());
            if (key == null) {
                return;
            }

            StringTokenizer stk = new StringTokenizer(key, "\t");
            // Same three-to-four-part key rule as addObject, so the removed key matches the stored
            // one.
            if (stk.countTokens() == 3) {
                key = key + "\t" + "NULL";
            }

            objectType.remove(key);
            deleteKey(key);
        }
    }

    /**
     * getObject allows specific object to be retrieved
     * 
     * @param key
     *            the tab separated key of the object
     * 
     * @exception NmsStorageException
     *                for storage specific reasons
     */
    public Object getObject(String key) throws NmsStorageException,
            UserTransactionException {
        // The key is extended to four parts before PollUtil.getSearchKeys splits it. A null result
        // from getSearchKeys means no lookup, and null is returned.
        StringTokenizer stk = new StringTokenizer(key, "\t");

        if (stk.countTokens() == 3) {
            key = key + "\t" + "NULL";
        }

        String[] keyStr = PollUtil.getSearchKeys(key);
        if (keyStr == null) {
            return null;
        }

        // A key without an entry in objectType is taken to be a PolledData key.
        String name = objectType.get(RelationalUtil.convertKeyTabs(key));
        if (name == null) {
            name = "PolledData";
        }

        DBInterface dbi = null;
        String classname = (String) fullClassNames.get(name);

        RelationalObject rel = (RelationalObject) relobjects.get(name);

        if (rel == null) {
            throw new NmsStorageException(NmsUtil
                    .GetString("Relational Object class not found : ")
                    + name, null);
        }

        try {
            // An empty instance of the registered full class is created, then filled by the
            // RelationalObject from the split key.
            dbi = (DBInterface) Class.forName(classname).newInstance();
        }

        catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        }

        return rel.getObject(dbi, keyStr);
    }

    /**
     * used to convert encrypted community to original
     */
    private Properties changeCommunityToOriginalForEncryptSupport(
            Properties props) {
        // A community value starting with "0x" is stored encoded. The text after the prefix is
        // decoded with Coding.convertFromBase; on failure the value is left as it was and the
        // error is printed. The Properties object passed in is changed in place and returned.
        String community = props.getProperty("community");
        if (community != null && community.startsWith("0x")) {
            try {
                props.setProperty("community", Coding
                        .convertFromBase(community.substring(2)));
            } catch (Exception ex) {
                System.err.println(NmsUtil
                        .GetString("server.performance.storage.decrypt"));
                ex.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Expects a three-element key vector: agent as String, period as Integer and community as
     * String, bound in that order. It returns null when the query finds no rows or when no row has
     * name, agent and oid; otherwise it returns one PolledData per usable row.
     */
    public Vector getObjects(Vector key) throws NmsStorageException,
            UserTransactionException {
        Vector pds = null;
        Vector rows = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForGetForPoll);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        // If the wrapper gives no statement, the method returns null without running a query.
        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        if (stmt != null) {
            try {
                stmt.setString(0 + 1, (String) key.elementAt(0));
                stmt.setInt(1 + 1, ((Integer) key.elementAt(1)).intValue());
                stmt.setString(2 + 1, (String) key.elementAt(2));

                res = commonRel.executeQuery(stmt);

                rows = formProperties(res);
            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(), e);
            } finally {
                close(res);

                // The statement goes back to the pool in finally, so a failed query does not keep
                // it checked out.
                returnPreparedStatement(pstmtwrapper);
            }

            if (rows == null) {
                return null;
            }

            pds = new Vector();

            for (int i = 0; i < rows.size(); i++) {
                Properties p = (Properties) rows.elementAt(i);

                // Rows missing any of name, agent or oid are skipped, because PolledData needs
                // those three parts of its key.
                if (p != null && p.getProperty("name") != null
                        && p.getProperty("agent") != null
                        && p.getProperty("oid") != null) {
                    PolledData pd = new PolledData();

                    pd.setName(p.getProperty("name"));
                    pd.setAgent(p.getProperty("agent"));
                    pd.setOid(p.getProperty("oid"));

                    // Decoding happens before setProperties, so the PolledData gets the plain
                    // community value.
                    if (NmsUtil.isStoreEncryptedFormat()) {
                        p = changeCommunityToOriginalForEncryptSupport(p);
                    }

                    // Table is defined such that ownerName can be NULL
                    if (p.getProperty("ownerName") != null
                            && !p.getProperty("ownerName").equals("NULL")) {
                        pd.setOwnerName(p.getProperty("ownerName"));
                    }

                    // setIdForPoll accepts both "12" and "12.0" forms of the id.
                    setIdForPoll(pd, p.getProperty("id"));
                    pd.setProperties(p);

                    pds.addElement(pd);
                }
            }

            if (pds.size() > 0) {
                return pds;
            }
        }

        return null;
    }

    /**
     * @param agent
     *            the agent whose PolledData must be returned
     * @return Vector of PolledData belonging to the agent
     */
    public Vector getObjectsForAgent(String agent)
            throws UserTransactionException, NmsStorageException {
        // Same row-to-PolledData conversion as getObjects(Vector), keyed only by agent. This path
        // does not decode encrypted community values. It returns null when no usable row is found.
        Vector pds = null;
        Vector rows = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForGetWithAgent);

        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        if (stmt != null) {

            try {
                stmt.setString(1, agent);
                res = commonRel.executeQuery(stmt);

                rows = formProperties(res);
            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(), e);
            } finally {
                close(res);

                returnPreparedStatement(pstmtwrapper);
            }

            if (rows == null) {
                return null;
            }
            pds = new Vector();
            for (int i = 0; i < rows.size(); i++) {
                Properties p = (Properties) rows.elementAt(i);
                if (p != null && p.getProperty("name") != null
                        && p.getProperty("agent") != null
                        && p.getProperty("oid") != null) {
                    PolledData pd = new PolledData();
                    pd.setName(p.getProperty("name"));
                    pd.setAgent(p.getProperty("agent"));
                    pd.setOid(p.getProperty("oid"));

                    // Table is defined such that ownername can be NULL
                    if (p.getProperty("ownerName") != null
                            && !p.getProperty("ownerName").equals("NULL")) {
                        pd.setOwnerName(p.getProperty("ownerName"));
                    }

                    setIdForPoll(pd, p.getProperty("id"));

                    pd.setProperties(p);

                    pds.addElement(pd);
                }
            }

            if (pds.size() > 0) {
                return pds;
            }
        }
        return null;
    }

    /**
     * gets scheduled Objects
     * 
     * returns vector of polleds grouped by agent,protocol and polling interval
     * 
     * @param afterTime
     *            start of the timeVal range to fetch
     * @param interval
     *            length of the timeVal range to fetch
     */

    public Vector getScheduledObjects(long afterTime, int interval, int numberToPoll)
            throws NmsStorageException, UserTransactionException {
        // Reads active rows whose timeVal is above afterTime and at most afterTime + interval.
        // Under the same syncInt it then moves those rows forward with updateTimeValForPDs. The
        // result is a vector of vectors, one for each agent+protocol+period combination, in the
        // order each combination first appears by TIMEVAL. It returns an empty vector, not null,
        // when nothing is due.
        Vector alls = null;
        Vector pds = null;
        Vector rows = null;
        Hashtable obj = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForMinRange);

        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        synchronized (syncInt) {

            if (stmt != null) {

                try {
                    stmt.setLong(1, afterTime);
                    // With afterTime 10000 and interval 500 the window is (10000, 10500], matching
                    // the bounds of the shift that follows.
                    stmt.setLong(2, afterTime + interval);

                    res = commonRel.executeQuery(stmt);

                    rows = formProperties(res);
                } catch (SQLException e) {
                    throw new NmsStorageException(e.getMessage(), e);
                } finally {

                    close(res);

                    returnPreparedStatement(pstmtwrapper);
                }

                // The shift runs after the read has closed its result set and returned its
                // statement, and it runs even when the window had no rows.
                updateTimeValForPDs(afterTime, interval);
            }
        }

        if (rows == null) {
            return new Vector();
        }

        alls = new Vector();
        obj = new Hashtable();

        for (int i = 0; i < rows.size(); i++) {
            Properties p = (Properties) rows.elementAt(i);

            if (p != null && p.getProperty("name") != null
                    && p.getProperty("agent") != null
                    && p.getProperty("oid") != null) {
                PolledData pd = new PolledData();
                pd.setName(p.getProperty("name"));
                pd.setAgent(p.getProperty("agent"));
                pd.setOid(p.getProperty("oid"));

                // Table is defined such that ownerName can be NULL
                if (p.getProperty("ownerName") != null
                        && !p.getProperty("ownerName").equals("NULL")) {
                    pd.setOwnerName(p.getProperty("ownerName"));
                }

                setIdForPoll(pd, p.getProperty("id"));

                pd.setProperties(p);

                // The three values are joined without separators; for example agent "h1", protocol
                // "P" and period 300 give "h1P300".
                String accessKey = pd.getAgent() + pd.getProtocol()
                        + pd.getPeriod();

                if (obj.get(accessKey) == null) {
                    pds = new Vector();
                    pds.addElement(pd);
                    obj.put(accessKey, pds);
                    alls.addElement(pds);
                } else {
                    pds = (Vector) obj.get(accessKey);
                    pds.addElement(pd);
                }

                // Rows arrive in TIMEVAL order, so after the loop this holds the largest timeVal
                // of the batch.
                lastPdTime = pd.getTimeVal();
            }
        }

        if (alls.size() > 0) {
            return alls;
        }

        return new Vector();
    }

    /**
     * the id may be stored as a decimal value
     */
    private void setIdForPoll(PolledData pd, String val) {
        if (val.indexOf(".") != -1) {
            pd.setId(new Double(val).longValue());
        } else {
            pd.setId(Long.parseLong(val));
        }
    }

    /**
     * Turns every row of the result set into a Properties object keyed by anti-aliased column
     * names, and returns null when there is no row. Numeric columns are read with getLong except
     * under the TIMESTEN database name, so an SQL NULL there becomes "0". Non-numeric values are
     * trimmed, and null or literal "null" values are left out. The result set is not closed here;
     * callers close it.
     */
    private Vector formProperties(ResultSet res) throws NmsStorageException {
        // Reset on every call; only the two-argument overload sets it to false.
        canUpdateMin = true;

        int i = 0;

        String str = "";

        try {
            // The first next() both tests for an empty result and positions on the first row,
            // which is why the loop below is a do-while.
            if (!res.next()) {
                return null;
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }

        Vector rows = new Vector();
        Hashtable prop = null;

        try {

            ResultSetMetaData rsdata = res.getMetaData();

            if (databaseName.equalsIgnoreCase("Oracle")) {
                try {
                    // The fetch size hint is applied after the first row has been read; if the
                    // driver refuses it, the error is ignored.
                    res.setFetchSize(100);
                } catch (Exception e) {
                }
            }

            int count = rsdata.getColumnCount();

            do {
                prop = new Properties();

                for (i = 1; i <= count; i++) {
                    String name = rsdata.getColumnName(i);
                    int type = rsdata.getColumnType(i);

                    if (type == Types.INTEGER || type == Types.NUMERIC
                            || type == Types.FLOAT || type == Types.BIGINT
                            || type == Types.REAL || type == Types.DECIMAL
                            || type == Types.DOUBLE) {

                        if (PureServerUtils.getDatabaseName().equalsIgnoreCase(
                                "TIMESTEN")) {

                            // Under the TIMESTEN name, INTEGER columns use wasNull so that NULL is
                            // left out instead of being stored as 0. Other numeric types are
                            // copied as text.
                            if (type == Types.INTEGER) {
                                int l = res.getInt(i);
                                if (!res.wasNull()) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            new Integer(l).toString());
                                }

                            } else {
                                str = res.getString(i);

                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            str);
                                }
                            }
                        } else {
                            long l = res.getLong(i);
                            prop.put(RelationalUtil.getAntiAlias(name), new Long(
                                    l).toString());
                        }
                    } else {
                        str = res.getString(i);

                        if (str != null && !str.equalsIgnoreCase("null")) {
                            prop.put(RelationalUtil.getAntiAlias(name), str.trim());
                        }
                    }
                } // end for

                rows.addElement(prop);
            }

            while (res.next());

            return rows;
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * Written by both formProperties overloads and read through canUpdateMin(); it stays true
     * unless the two-argument overload finds a tie on TIMEVAL at the row limit.
     */
    private boolean canUpdateMin = true;

    public boolean canUpdateMin() {
        return canUpdateMin;
    }

    /**
     * Reads rows until at least choice rows are held, then keeps reading only while the next row
     * has the same AGENT as the last row kept. For example, with choice 2 and agents A, A, A, B it
     * returns three rows; the B row is moved onto but not added. Unlike the one-argument overload,
     * it does not trim strings and it closes the result set itself.
     */
    private Vector formProperties(ResultSet res, int choice) throws NmsStorageException {
        canUpdateMin = true;

        int i = 0;
        String str = "";
        boolean agentFlag;
        String agentStr = "";

        try {
            if (!res.next()) {
                return null;
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }

        long lastTime;
        String aliasStr;
        Vector rows = new Vector();

        Hashtable prop = null;

        try {
            ResultSetMetaData rsdata = res.getMetaData();

            int count = rsdata.getColumnCount();

            while (true) {
                prop = new Properties();

                for (i = 1; i <= count; i++) {
                    String name = rsdata.getColumnName(i);
                    int type = rsdata.getColumnType(i);

                    if (type == Types.INTEGER || type == Types.NUMERIC
                            || type == Types.FLOAT || type == Types.BIGINT
                            || type == Types.REAL || type == Types.DECIMAL
                            || type == Types.DOUBLE) { // numeric column

                        if (PureServerUtils.getDatabaseName().equalsIgnoreCase(
                                "TIMESTEN")) {

                            if (type == Types.INTEGER) {
                                int l = res.getInt(i);
                                if (!res.wasNull()) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            new Integer(l).toString());
                                }
                            } else {
                                str = res.getString(i);

                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            str);
                                }
                            }
                        } else {
                            long l = res.getLong(i);
                            prop.put(RelationalUtil.getAntiAlias(name), new Long(
                                    l).toString());
                        }
                    } else {
                        str = res.getString(i);

                        if (str != null && !str.equalsIgnoreCase("null")) {
                            prop.put(RelationalUtil.getAntiAlias(name), str);
                        }
                    }
                } // for

                rows.addElement(prop);

                // The limit check runs after each added row, using the TIMEVAL and AGENT
                // properties of the last row kept.
                if (rows.size() >= choice) {
                    lastTime = Long.parseLong(((Properties) rows.lastElement())
                            .getProperty(RelationalUtil.getAntiAlias("TIMEVAL")));

                    aliasStr = ((Properties) rows.lastElement())
                            .getProperty(RelationalUtil.getAntiAlias("AGENT"));
                    agentFlag = false;
                    agentStr = "";

                    // keep reading while the next row belongs to the same agent
                    if (res.next()) {

                        // Columns are scanned in table order, and the loop stops at a matching
                        // AGENT. A TIMEVAL column placed after AGENT is therefore compared only
                        // when the agents differ.
                        for (i = 1; i <= count; i++) {
                            String name = rsdata.getColumnName(i);

                            if (name.equalsIgnoreCase("AGENT")) {
                                agentStr = res.getString(name);

                                if (agentStr != null
                                        && !agentStr.equalsIgnoreCase("null")) {
                                    if (agentStr.equals(aliasStr)) {
                                        agentFlag = true;

                                        break;
                                    }
                                }
                            }

                            if (name.equalsIgnoreCase("TIMEVAL")) {
                                agentStr = res.getString(name);

                                if (agentStr != null
                                        && !agentStr.equalsIgnoreCase("null")) {
                                    // When the next row has the same TIMEVAL as the last row kept,
                                    // canUpdateMin becomes false.
                                    if (lastTime == Long.parseLong(agentStr)) {
                                        canUpdateMin = false;
                                    }
                                }
                            }
                        }
                    }

                    if (agentFlag) {
                        // The result set is already on the next row, so going back to the top of
                        // the loop reads that row.
                        continue;
                    }
                } else if (res.next()) {
                    continue;
                }

                // Reached when the limit is met and the next agent differs, or when rows run out.
                break;
            }

            close(res);

            return rows;
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * Pads to 13 characters: 42 becomes "0000000000042". Negative values and values with 13 or
     * more digits are returned unchanged.
     */
    private String convertToString(long i) {
        String str = String.valueOf(i);

        if (!str.startsWith("-")) { // pad non-negative values to 13 digits
            for (;;) {
                if (str.length() < 13) {
                    str = "0" + str;
                } else {
                    break;
                }
            }
        }

        return str;
    }

    /**
     * Returns the offset from referenceTime as an int when i is not earlier than it, otherwise i
     * itself cast to int. Offsets above 2147483647 wrap when cast.
     */
    private int convertToInt(long i) {
        if (i >= referenceTime) {
            return (int) (i - referenceTime);
        }

        return (int) i;
    }

    public boolean canYouDoThisFilteringFast(Properties p) {
        // Returns true whatever the properties are.
        return true;
    }

    /**
     * Returns the keys of PolledData that match every property in p, or null for null p. The
     * fallback first searches the PolledData table, then searches the user-property table with the
     * properties that table lacks, and intersects the two results.
     */
    public Vector getObjectNamesWithProps(Properties p)
            throws NmsStorageException, UserTransactionException {
        if (p == null) {
            return null;
        }

        // Any supported product hands the whole search to SQLQueryGenerator over the four key
        // columns. The table-by-table path below is then skipped.
        if (sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED) {
            String keyColumns[] = { "name", "agent", "oid", "ownerName" };

            try {
                sqlGen.setConnection(commonRel.relapi.getConnection());

                return sqlGen.getData(keyColumns, p, true);
            } catch (TransactionException tex) {
                throw new UserTransactionException(tex.getMessage(), tex);
            } catch (Exception etex) {
                NmsLogMgr.POLLERR.fail(NmsUtil
                        .GetString("Exception while getObjectNamesWithProps "),
                        etex);
                throw new NmsStorageException(etex.getMessage(), etex);
            }
        }

        // The clone keeps the caller's Properties unchanged, because matched columns are removed
        // below.
        Properties orig_props = (Properties) (p).clone();

        if (orig_props.size() == 0) // special case when no properties specified
        {
            // With no properties, the search falls back to oid "*"; how that value is matched is
            // left to TableProperties.
            orig_props.put("oid", "*");
        }

        TableProperties pd = (TableProperties) tableProps.get("PolledData");

        Vector tmp_vect = pd.getObjectNamesWithProps(orig_props, commonRel.relapi);

        if (tmp_vect == null) {// first table itself not having the required records
            return tmp_vect;
        }

        Enumeration tmp_enum = orig_props.propertyNames();
        String curr_name;

        while (tmp_enum.hasMoreElements()) {
            curr_name = (String) tmp_enum.nextElement();

            // Properties answered by the PolledData table are removed, and only the remaining ones
            // go to the user-property table.
            if (pd.doYouHaveThisColumn(curr_name)) {
                orig_props.remove(curr_name);
            }
        }// end of while loop

        if (orig_props == null || orig_props.isEmpty()) {
            // When PolledData columns covered every property, the first result is final.
            return tmp_vect;
        }

        if (userTabProp == null) // for the first time this method is called
        {
            userTabProp = new CommonUserTableProperties(userPropTableName);
            userTabProp.setRelAPI(commonRel.relapi);
        }

        Vector user_vect = removeDuplicates(userTabProp
                .getObjectNamesWithProps(orig_props));

        // A property with no match in the user-property table gives null, even when the PolledData
        // search found rows.
        if (user_vect == null || user_vect.size() == 0) {
            return null;
        }

        if (tmp_vect == null || tmp_vect.isEmpty()) {
            return user_vect;
        }

        return RelationalUtil.getIntersectionOfTwoVectors(tmp_vect, user_vect);
    }

    /**
     * Keeps the first occurrence of each string, in order: ["a","b","a"] becomes ["a","b"]. null,
     * empty and one-element vectors are returned as they are.
     */
    private Vector removeDuplicates(Vector vect) {
        if (vect == null || vect.size() == 0 || vect.size() == 1) {
            return vect;
        }

        String currVal;
        Vector nv = new Vector();
        Enumeration tmpen = vect.elements();

        while (tmpen.hasMoreElements()) {
            currVal = (String) tmpen.nextElement();

            if (!nv.contains(currVal)) {
                nv.addElement(currVal);
            }
        }// end of while

        return nv;
    }

    /**
     * Loads the stored ObjectTypes entries for one simple class name into the in-memory map.
     */
    private void fillObjectTypesFromDatabase(String aliasedName)
            throws UserTransactionException, NmsStorageException {
        objectType.fillObjectTypesFromDatabase(aliasedName, commonRel.relapi);
    }

    /**
     * Takes the pooled ObjectTypes insert and lets objectType bind and execute it. The statement
     * goes back to the pool in finally, even when the write fails.
     */
    private void storeKey(String key, String name) throws NmsStorageException,
            UserTransactionException {
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForAddKey);

            java.sql.PreparedStatement stmt = pstmtwrapper
                    .getPreparedStatement();

            objectType.storeKey(key, name, stmt, commonRel.relapi);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        } finally {
            returnPreparedStatement(pstmtwrapper);
        }
    }

    /**
     * Same pattern as storeKey, using the pooled ObjectTypes delete.
     */
    private void deleteKey(String key) throws NmsStorageException,
            UserTransactionException {
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForDeleteKey);

            java.sql.PreparedStatement stmt = pstmtwrapper
                    .getPreparedStatement();

            objectType.deleteKey(key, stmt, commonRel.relapi);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        } finally {
            returnPreparedStatement(pstmtwrapper);
        }
    }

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
         if(tilIndex > -1)
         { 
            String tillessTblName = tablename.substring(0,(tablename.length()-1));
            newTblName = tillessTblName + currentdate;
         }
         
         String query = null;
         // Everything after the first '>' of insertPrepQuery is placed straight after the table
         // name with no space added. "x>(A,B) values(1,2)" gives "insert into T(A,B) values(1,2)".
         if ( insertPrepQuery != null )
         {
            //form the query
            int endIndex = insertPrepQuery.indexOf('>');
            String cols = insertPrepQuery.substring(endIndex+1);
            query = "insert into " + newTblName + cols;
         }
         else
         {
            // This overload stores pollobj as POLLID, parentName as INSTANCE, startTime as TTIME,
            // and instanceName as the quoted value column. Both string values are escaped for a
            // quoted literal.
            String tableCols =  "(POLLID,INSTANCE,TTIME, "+RelationalUtil.getAlias("value")+
					") values("+pollobj+",'"+escapeLiteral(parentName)+"',"+startTime+",'"+ escapeLiteral(instanceName)+"')";
            query = "insert into " + newTblName + " " + tableCols;
         }
         
         
         // Bulk inserts wait in bulkinsVect until saveBulkData runs; the others are executed at
         // once.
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
            // This overload stores instanceID as POLLID, instanceName as INSTANCE and startTime as
            // TTIME, and writes pollobj unquoted into VAL.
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
    * Doubles each single quote so that a value can sit between quotes in SQL: O'Neil becomes
    * O''Neil. null is returned as null.
    *
    * Escapes text for a single-quoted SQL literal, so a'b becomes a''b. Null is returned as null.
    */
   private static String escapeLiteral(String value)
   {
      if ( value == null )
      {
         return value;
      }
      // Backslashes are doubled only when the database name is "mysql" in any case: a\b becomes
      // a\\b there and stays a\b elsewhere.
      boolean escapeBackslash = "mysql".equalsIgnoreCase( PureServerUtils.getDatabaseName() );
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
      // The queue is copied and cleared under its own monitor, so saveData calls made during the
      // run go into the next batch. Queries taken here are not put back if running them fails.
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
		// With batch support, all queries go through one Statement on NmsUtil.relapi's connection;
		// without it, each query runs separately through commonRel.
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
				  // The batch Statement is closed in finally. A failure to close it is reported as
				  // NmsStorageException.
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
      // Reads the values of pollObj and one instance between two times from the data tables made
      // per day, and returns one pair of arrays: times, then values. Negative times give null, and
      // an empty instance name becomes "-1". The method overwrites statsDataTableName with the
      // base name.
      String queryName = null;
      if ( startTime < 0 || endTime < 0 )
      {
         return null;
      }
      if ( instanceName == null || instanceName.equals("") )
      {
         instanceName = "-1";
      }
      
      // Date strings have the form month-day-year without zero padding; extractData later changes
      // '-' to '_' to form the table name.
      String beginTimeStr = getDateString(startTime);
      String endTimeStr = getDateString(endTime);
      statsDataTableName = tablename;
      int indx = statsDataTableName.indexOf('%');
      if ( indx != -1 )
      {
         statsDataTableName = statsDataTableName.substring(0,indx);
      }
      else
      {
         // Without '%' the table is not dated. The empty begin string differs from the end date,
         // so the code below queries that same table once for every day of the range.
         beginTimeStr = "";
      }
      // When both times fall on the same day, one query over [startTime, endTime] is enough.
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
      // 86400000 ms is 24 hours.
      long newTime = 86400000;	
	  // the first millisecond of the next day
      long lastMilles = getBeginTimeofDay( startTime ) + newTime;
      queryName = new String(statsDataTableName+beginTimeStr);
      // get the data for current day before the last millisecond of the day
      try
      {
         // The first day is read from startTime up to the next midnight, both ends included.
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
      // Later windows start one millisecond after midnight. Example with a start on day 1 at 10:00
      // and an end on day 3 at 05:00: day 1 covers 10:00 to midnight, day 2 covers 00:00:00.001 to
      // the next midnight, and day 3 covers 00:00:00.001 to 05:00.
      lastMilles += 1;//added * to start from the next day
      // Full days are read while a whole day still fits before endTime; the remaining part of the
      // range goes to the last query after the loop.
      while ( (lastMilles + newTime) < endTime )
      {
         if ( indx != -1 )
         {
            queryName = statsDataTableName+getDateString(lastMilles);//GET THE TABLE NAME
         }
         Vector tempVect = null;
	 try
         {
            // A day that fails for any reason except a transaction error is logged and adds
            // nothing; the loop goes on to the next day.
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
            // cumulativeVect is still empty only when no earlier query returned data, so the first
            // result is copied as it is and later results are merged.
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
               // addToFinalVector joins the time arrays and the value arrays of both parts, in
               // this order.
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
    * Returns local midnight of the day that contains milles, by formatting the date as
    * month-day-year and parsing it again with getBeginTime.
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
    * Parses "M-D-YYYY" into epoch milliseconds at 00:00:00 of that day in the default time zone. A
    * string with other than three parts, or a part that is not a number, is logged and gives 0.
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
    * "current" in any case means today; any other string is passed to getBeginTime. null is logged
    * and gives 0.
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
      // Drops the STATSDATA and STRINGDATA tables of the old day when they hold no rows, then
      // creates both tables for the current day. Suffixes use '_' where the names use '-', so
      // "M-D-YYYY" becomes "M_D_YYYY". The result is that of the create step, or true when the
      // error message holds one of the listed markers.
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
            // Each table is handled in its own try, so a missing or failing old table is logged
            // and the other one is still processed.
            try
            {
				String selectQuery = "select count(*) from " + ss[i] + oldLogSuffix;
					// Under the FIREBIRD name the count runs on a Statement from the shared
					// connection, and that Statement is closed before the drop is issued.
					if ( PureServerUtils.getDatabaseName().equalsIgnoreCase( "FIREBIRD" ) )
					{
						java.sql.Connection connection = NmsUtil.relapi.getConnection();
						psChkTableSelect = connection.createStatement();
                  rs =  psChkTableSelect.executeQuery( selectQuery );
						if(rs.next())
						{
							int count = rs.getInt(1);
							// Only a table with zero rows is dropped; a table that still holds
							// data is left alone.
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
         // Messages containing "ALREADY" or "DUPLICATE" are taken as success, which covers tables
         // that already exist.
         if ( ( ex.getMessage().indexOf( "ALREADY" ) != -1 ) ||
              ( ex.getMessage().indexOf( "DUPLICATE" ) != -1 ) ) { //No I18N
            return true;
         }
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
       // Drops the dated tables of logName for each registered name containing '%'. The "s_" or
       // "l_" marker and the final '%' are removed before the date is appended, so "l_CPU%" with
       // "M-D-YYYY" gives "drop table CPUM_D_YYYY". Names without '%' are never dropped here.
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
            if (tablename.indexOf("%") != -1)
            {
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
	                    // A failed drop is logged as an already-deleted table, and the loop goes
	                    // on with the next name.
	                    ps = commonRel.query(sql,ownTrnx);
                } 
                catch (Exception e1) 
                {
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
        // Same as getObjects("PolledData", keys).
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
		  // pdKey holds the parent object, optionally followed by a tab and the owner; without an
		  // owner the text "NULL" is used, matching rows stored without one. The method deletes
		  // the parent's PolledData together with their rows in the other PollDB tables and in
		  // POLLUSERPROPS, and returns the PolledData it found (null when there were none).
		  StringTokenizer pdKeyParser = new StringTokenizer( pdKey, "\t" );
		  String parentObjKey = pdKeyParser.nextToken();
		  ResultSet rs = null;
		  PreparedStatement ps = null;
		  Vector pds = null, allpds= null, propertiesVect= null;
		  String ownerKey = "NULL";
		  if ( pdKeyParser.countTokens() > 0 )
		  {
			  ownerKey = pdKeyParser.nextToken();
		  }
		  Vector pdkeys = null;
		  StringBuffer sqlselect = new StringBuffer( 400 );
		  sqlselect.append("select * from ").append( "PolledData  where (  ( ").append( quot ).append(RelationalUtil.getAlias("parentObj")).
				 append(quot).append(" = ? ) ").append("AND").append(" ( ").append( quot ).append(
				 RelationalUtil.getAlias("ownerName")).append( quot ).append(" = ? ) ").append(")");
		  String sqlstrselect = sqlselect.toString();
		  // Both statements are prepared for this call and closed in finally, not taken from the
		  // pool.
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
					 // Dependent rows are removed first, while the keys of the PolledData read
					 // above are still in memory.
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
								// Only keys stored for non-PolledData objects are in objectType.
								// At least one removal means related rows may exist in the other
								// PollDB tables, so only then are those tables cleared.
								if ( objectType.remove( resourceString ) != null )
								{
									 if ( delFromStrPMOMap == 0 )
									 {
										  delFromStrPMOMap = 1;
									 }
								}
						  }
						  if( delFromStrPMOMap != 0 )
						  {
								Vector resdataTables = RelationalUtil.getTablesBelongingToModule( "PollDB" );
								for(int i = 0; i < resdataTables.size(); i++)
								{
									 String resdataTableName = (String)resdataTables.elementAt(i);
									 if ( !resdataTableName.equals( "PolledData") ) 
									 {
										  String selectQuery = "";
										  // Under the "timesten" and "mysql" names, rows are
										  // matched on the joined name, agent, oid and owner text;
										  // other databases use OR-ed column conditions.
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
					 // The PolledData rows of the parent and owner are deleted even when the
					 // select found nothing.
					 synchronized( delPstmt )
					 {
						  delPstmt.setString( 1, parentObjKey );
						  delPstmt.setString( 2, ownerKey );
						  commonRel.executeUpdate( delPstmt );
					 }
				}
				catch ( SQLException sqe )
				{
					 throw new NmsStorageException( sqe.getMessage(), sqe );	
				}
				finally
				{
					 close(rs);
					 closePS( powner );
					 closePS( delPstmt );
				}
		  }
		  return pds;
	 }   

        // set when a table create fails, i.e. on a warm start of the server
    private boolean tableAlreadyExists = false;

    static
    {
        // Runs once when the class is initialized, so every instance measures from the same
        // moment.
        if (referenceTime == 0) {
            referenceTime =  (new Date()).getTime();
        }
    }

    /*
      This method retrives objects for a given class and based on the given simple properties.
      @param  className the name of the class.
              properties the Properties instance.
      @return A Vector consisting of the Objects whose values matched with the Properties passed as
              parameters.
    */


    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException {

       // className is a simple class name registered by initForClass. null is returned for an
       // unknown class, a null className or null props.
       Vector viewProps = new Vector();
       Vector prevObjects = new Vector();

       if (className == null) {
           return null;
       }
       String fullClassName = (String)fullClassNames.get(className);
       if (fullClassName == null)
           return null;
       if (props == null)
           return null;

        // A supported database product takes the generator path over every PollDB table. Otherwise a
        // single table query built from tableProps is used.
        if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED) {

            try {

                sqlGen.setConnection(commonRel.relapi.getConnection());
                Vector allProps = RelationalUtil.getTablesBelongingToModule("PollDB");
                // On this path the search covers every table of the PollDB module, and className
                // is used only to choose the class to create.
                viewProps = sqlGen.getDataWithAllProps(props, allProps);
            }catch (TransactionException  e) {
                throw new UserTransactionException(e.getMessage(),e);
            }catch (Exception e) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception whiledoing getObjects"), e);
                throw new NmsStorageException(e.getMessage(), e);
            }


            Enumeration e = viewProps.elements();
            while(e.hasMoreElements()) {
                Properties tmp = (Properties)e.nextElement();
                try {
                    // Each row becomes a PolledData of the registered class. A row whose id is not
                    // a plain long, or whose class is not a PolledData, is logged and skipped.
                    PolledData object = (PolledData)(Class.forName(fullClassName).newInstance());
                    object.setId(Long.parseLong(tmp.getProperty("id")));
                    if(NmsUtil.isStoreEncryptedFormat()) {
                        tmp = changeCommunityToOriginalForEncryptSupport(tmp);
                    }
                    object.setProperties(tmp);
                    prevObjects.addElement(object);
                }catch(Exception e1) {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in getObjects"), e1);
                }
            }
            return prevObjects;
        }

        TableProperties tableProp = (TableProperties) tableProps.get(className);

        if ((fullClassName == null) || (tableProp == null)) {
            return null;
        }
        // TableProperties builds the SQL from props; a null query means it cannot express the
        // search, and null is returned.
        String sqlQuery = tableProp.getSQLStringForAllProperties(props);
        if(sqlQuery == null) {
            return null;
        }
        Vector returnVal = new Vector();

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = commonRel.query(sqlQuery, true);
            rset = stmt.getResultSet();

            if (rset != null) {
                boolean hasValue = rset.next();
                Vector moduleVector  = new Vector();
                Vector alias = new Vector();
                ResultSetMetaData meta = null;
                if (hasValue) {
                    meta = rset.getMetaData();
                    int i = 0;
                    int numberOfColumns = meta.getColumnCount();
                    // Column names and their anti-aliases are read once from the metadata and then
                    // used for every row, in the same order.
                    for (i = 1; i <= numberOfColumns; i++) {
                        String nameOfTheColumn = meta.getColumnName(i);
                        String antiAliasOfTheColumn = RelationalUtil.getAntiAlias(
                                                nameOfTheColumn);
                        moduleVector.addElement(nameOfTheColumn);
                        alias.addElement(antiAliasOfTheColumn);
                    }
                }
                while (hasValue) {

                    Properties tmp = new Properties();

                    for (int i = 0; i < moduleVector.size(); i++) {
                        int type = meta.getColumnType(i + 1);
                        if ( (type == Types.BIGINT) || 
                             (type == Types.NUMERIC) ||  
                             (type == Types.DECIMAL) || 
                             (type == Types.FLOAT) || 
                             (type == Types.REAL) || 
                             (type == Types.DOUBLE) || 
                             (type == Types.INTEGER)) {

                            // Same numeric rules as formProperties: under the TIMESTEN name
                            // INTEGER uses wasNull and other numbers are copied as text; elsewhere
                            // getLong turns NULL into "0". Strings are not trimmed here.
                            if ((PureServerUtils.getDatabaseName()).equalsIgnoreCase("TIMESTEN")) {
                                if ((type == Types.INTEGER)) {
                                    int key1val = rset.getInt( (String)moduleVector.elementAt(i));
                                    if (!rset.wasNull())
                                        tmp.put(alias.elementAt(i), (new Integer(key1val)).toString());
                                }
                                else {
                                    String key1val = rset.getString( (String)moduleVector.elementAt(i));
                                    if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
                                        tmp.put(alias.elementAt(i), key1val);
                                }
                            }
                            else {
                                long key1val = rset.getLong( (String)moduleVector.elementAt(i));
                                tmp.put(alias.elementAt(i), (new Long(key1val)).toString());
                            }
                        }
                        /* should handle the other data types */
                        else {
                            String key1val = rset.getString( (String)moduleVector.elementAt(i));
                            if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
                                tmp.put(alias.elementAt(i), key1val);
                        }
                    }

                    DBInterface anObj = null;
                    try {
                        anObj = (DBInterface) (Class.forName(
                                fullClassName).newInstance());
                    }
                    catch (Exception ex) {
                        throw new NmsStorageException(ex.getMessage(),ex);
                    }

                    // Only PolledData get their id set and their community decoded; other
                    // DBInterface types receive the properties alone.
                    if (anObj instanceof PolledData) {
                        String temp = tmp.getProperty("id");
                        setIdForPoll((PolledData)anObj, temp);
                        if(NmsUtil.isStoreEncryptedFormat()) {
                            tmp = changeCommunityToOriginalForEncryptSupport(tmp);
                        }
                    }
                    anObj.setProperties(tmp);
                    returnVal.addElement(anObj);

                    hasValue = rset.next();
                }
            }
        }
        catch (UserTransactionException e) {
            throw e;
        }
        catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            close(rset);
            try {
                // the query may have failed before a statement was obtained
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException ex) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in getting the Objects "),1);
                ex.printStackTrace();
            }
        }
        return returnVal;
    }




    /**
     * Get the Agents available in the Relational Database.
     *
     * @return A Vector consists of the instances of the agents in the relational database
     */
    public Vector getAllAgents() throws NmsStorageException, UserTransactionException {
        // Returns the distinct AGENT values in the order the database gives them, or an empty
        // vector when there are none. null is returned only when the pool gives no statement.
        ResultSet monrset = null;
        PreparedStatementWrapper ps = null;

        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);
        } catch(TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(),e);
        }

        PreparedStatement pstmt = ps.getPreparedStatement();

        if (pstmt != null) {
            try {

            monrset = commonRel.executeQuery(pstmt);
            Vector allAgents = new Vector();
            while (monrset.next()) {
                allAgents.addElement(monrset.getString(1));
            }
            return allAgents;

            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(),e);
            }
            finally {
                close(monrset);
                returnPreparedStatement(ps);
            }
        }

        return null;
    }


        /**
     * This method will update the status table
     * about the result of the last status poll.
     *
     * statusLine is of the form  objectname(tab)agent(tab)classname, optionally followed by (tab)ownername
     *
     * @param statusLine  the status line
     * @param isSuccess is snmp successful if yes then true otherwise false
     * @param time the time in milli seconds since the epoch
     * @param message the message to be logged in to the database
     *
     */
    public void updateStatus(String statusLine, boolean isSuccess,
                             long time, String message) throws NmsStorageException , UserTransactionException {
        // statusLine must have three or four tab-separated parts; any other count makes the method
        // return the statement and do nothing. The tokens fill the four key placeholders of the
        // prepared update in the order they appear, and a missing owner becomes the text "NULL".
        PreparedStatementWrapper ps= null;
        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
        } catch(TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(),e);
        }
        
        PreparedStatement pstmt=ps.getPreparedStatement();

        StringTokenizer strTokenizer = new StringTokenizer(statusLine, "\t");
        String objectName;
        String agentName;
        String ownerName;
        String className;
        int tokenCount = strTokenizer.countTokens();
        if ((tokenCount != 3) && (tokenCount != 4)) {
            returnPreparedStatement(ps);
            return;
        }
        objectName = strTokenizer.nextToken();
        agentName = strTokenizer.nextToken();
        className = strTokenizer.nextToken();
        if (tokenCount == 4)
            ownerName = strTokenizer.nextToken();
        else
            ownerName = "NULL";

        try {
            // The success flag is stored as the text "true" or "false" in the active column, and
            // time goes into timeVal.
            pstmt.setString(1, (new Boolean(isSuccess)).toString());
            pstmt.setLong(2, time);
            pstmt.setString(3, message);
            pstmt.setString(4, objectName);
            pstmt.setString(5, agentName);
            pstmt.setString(6, className);
            pstmt.setString(7, ownerName);
            commonRel.executeUpdate(pstmt);
        }
        catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            returnPreparedStatement(ps);
        }
    }



    /**
     * This method will update the status table
     * about the result of the last status poll.
     *
     * statusLine is of the form  objectname(tab)agent(tab)classname, optionally followed by (tab)ownername
     *
     * @param statusLine  the status line
     * @param isSuccess is snmp successful if yes then true otherwise false
     * @param time the time in milli seconds since the epoch
     * @param message the message to be logged in to the database
     * @param severityConfiged true if severity manager was configured and triggered the severity up/down
     *
     */
    public void updateStatus(String statusLine, boolean isSuccess, long time,
    						String message, boolean severityConfiged) throws  NmsStorageException,UserTransactionException {
    	// Same parsing as the four-argument form, using the statement that also sets moStatus.
    	// severityConfiged is written into that column as "true" or "false".
    	PreparedStatementWrapper ps = null;
		try {
			ps = commonRel
					.fetchPreparedStatement(idForPreparedStatementForStatus1);
		} catch (TransactionException e) {
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}

		PreparedStatement pstmt = ps.getPreparedStatement();

		StringTokenizer strTokenizer = new StringTokenizer(statusLine, "\t");
		String objectName;
		String agentName;
		String ownerName;
		String className;
		int tokenCount = strTokenizer.countTokens();
		if ((tokenCount != 3) && (tokenCount != 4)) {
			returnPreparedStatement(ps);
			return;
		}
		objectName = strTokenizer.nextToken();
		agentName = strTokenizer.nextToken();
		className = strTokenizer.nextToken();
		if (tokenCount == 4)
			ownerName = strTokenizer.nextToken();
		else
			ownerName = "NULL";

		try {
			pstmt.setString(1, (new Boolean(isSuccess)).toString());
			pstmt.setLong(2, time);
			pstmt.setString(3, message);
			pstmt.setString(4, (new Boolean(severityConfiged)).toString());
			pstmt.setString(5, objectName);
			pstmt.setString(6, agentName);
			pstmt.setString(7, className);
			pstmt.setString(8, ownerName);
			commonRel.executeUpdate(pstmt);
		} catch (SQLException e) {
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally {
			returnPreparedStatement(ps);
		}
    }


    /**
     * Used to update the last value fields of the given PolledData in the Poll table.
     *
     * @param poll The PolledData instance to be later stored in the relational database.
     * @see PolledData
     */

    public void updateLastValues(PolledData poll) throws NmsStorageException , UserTransactionException {
        // Writes the last-value fields of one PolledData, found by name, agent, oid and owner. A
        // null owner is written as "NULL". The read lock lets many of these updates run together
        // while keeping them out of the timeVal shift.
        PreparedStatementWrapper ps = null;
        try {
            rwLock.getReadLock();
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
            PreparedStatement pstmt = ps.getPreparedStatement();

            if (pstmt != null) {
                pstmt.setLong(1, poll.getLastCounterValue());
                pstmt.setLong(2, poll.getLastTimeValue());
                pstmt.setString(3, poll.getStatsDataTableName());
                pstmt.setInt(4, poll.getNumericType());
                pstmt.setInt(5, poll.getFailureCount());
                pstmt.setInt(6, poll.getPreviousSeverity());
                pstmt.setInt(7, poll.getCurrentSaveCount());
                pstmt.setString(8, poll.getName());
                pstmt.setString(9, poll.getAgent());
                pstmt.setString(10, poll.getOid());
                if (poll.getOwnerName() != null)
                    pstmt.setString(11, poll.getOwnerName());
                else
                    pstmt.setString(11, "NULL");
                commonRel.executeUpdate(pstmt);
            }
        } catch(TransactionException e) {
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch ( UserTransactionException ut ) {
            throw ut ;
        }
        catch( Exception e ) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            // The lock is released and the statement returned in finally, on success and on
            // failure.
            rwLock.releaseLock();
            returnPreparedStatement(ps);
        }
    }

    /**
     * Used to update the last value fields of the given PolledData instances in the Poll table.
     *
     * @param polledDatas The PolledData vector that needs to be updated into the database
     * @see PolledData
     */
    public void updateLastValues(Vector polledDatas) throws NmsStorageException, UserTransactionException {
        // Without batch support, each PolledData goes through the single-row method, taking and
        // releasing the read lock for each one.
        if (!NmsUtil.isBatchUpdateSupported()) {
            try {
                for (Enumeration e = polledDatas.elements();e.hasMoreElements();)
                    updateLastValues((PolledData) e.nextElement());
            } catch ( UserTransactionException u ) {
                throw u ;
            }
            catch ( NmsStorageException n) {
                throw n ;
            }
            catch ( Exception ex ) {
                throw new NmsStorageException(ex.getMessage(),ex);
            }
            return;
        }
        PreparedStatementWrapper ps = null;

        try {
            rwLock.getReadLock();
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
            PreparedStatement pstmt = ps.getPreparedStatement();

            if (pstmt != null) {
                // With batch support, every PolledData is added to one batch that is executed
                // once, under a single read lock. An element that is not a PolledData fails the
                // cast and is reported as NmsStorageException.
                for (Enumeration e = polledDatas.elements();e.hasMoreElements();) {
                    PolledData poll = (PolledData) e.nextElement();
                    pstmt.setLong(1, poll.getLastCounterValue());
                    pstmt.setLong(2, poll.getLastTimeValue());
                    pstmt.setString(3, poll.getStatsDataTableName());
                    pstmt.setInt(4, poll.getNumericType());
                    pstmt.setInt(5, poll.getFailureCount());
                    pstmt.setInt(6, poll.getPreviousSeverity());
                    pstmt.setInt(7, poll.getCurrentSaveCount());
                    pstmt.setString(8, poll.getName());
                    pstmt.setString(9, poll.getAgent());
                    pstmt.setString(10, poll.getOid());
                    if (poll.getOwnerName() != null)
                        pstmt.setString(11, poll.getOwnerName());
                    else
                        pstmt.setString(11, "NULL");
                    pstmt.addBatch();
                }
                pstmt.executeBatch();
            }
        } catch(TransactionException e) {
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch ( UserTransactionException ut ) {
            throw ut ;
        }
        catch( Exception e ) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            rwLock.releaseLock();
            returnPreparedStatement(ps);
        }
    }


   /**
     * Returns the value found by the min query for the given time,
     * or the given time itself when the query yields nothing.
     */

    public long getMinElement(long time){
        // Returns the smallest timeVal above time among active rows. Under the TIMESTEN name a
        // NULL minimum leaves time unchanged; elsewhere getLong reads an SQL NULL as 0. Errors are
        // printed and time is returned unchanged.
        ResultSet mintimers = null;
        PreparedStatementWrapper ps = null;

        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
            PreparedStatement pstmt = ps.getPreparedStatement();
            // Locks the pooled statement object while it is bound and executed.
            synchronized (pstmt) {
                pstmt.setLong    (1 , time);
                mintimers = commonRel.executeQuery(pstmt);
                if (mintimers.next()){
                    if ((PureServerUtils.getDatabaseName()).equalsIgnoreCase("TIMESTEN")) {
                    	String key1val = mintimers.getString(1);
                    	if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
							time = Long.parseLong(key1val);
					}
					else
						time = mintimers.getLong(1);
				}
            }
        }
        catch (TransactionException e1){
            System.err.println(e1);
            e1.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close(mintimers);
            returnPreparedStatement(ps);
        }
        return time;
    }

    /**
     * Builds the month_day_year suffix, without zero padding, from Collector.currentDate rather
     * than the system clock, then creates that day's tables. Failures are only logged.
     */
    public void createStatsDataTable() {
        java.util.Calendar cal = Calendar.getInstance();
        cal.setTime(Collector.currentDate);
        currentdate = new StringBuffer().append(cal.get(cal.MONTH  ) + 1).append("_").append(
                        cal.get(cal.DATE)).append("_").append(cal.get(cal.YEAR)).toString();

        try {
            createTableResetPreparedStatement(currentdate);
        }
        catch (Exception e) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")).
                                               append(e).toString(), e);
        }
    }

        
    /**
     * Creates the STATSDATA and STRINGDATA tables for dateString from the templates in
     * DatabaseSchema.conf, then a table for every other registered name from index 2 on. Create
     * errors are taken to mean the table exists: they set tableAlreadyExists and are logged. The
     * method ends by storing dateString in currentdate and returns true.
     */
    private boolean createTableResetPreparedStatement(String dateString) throws Exception {
        String tableCreateString = "";
        Statement createTableStatement_S = null;
        Statement createTableStatement_L = null;
        String L_String = parseAndGetCreateStringForStatsData();
        String S_String = parseAndGetCreateStringForStringData();
        
        String replaceString = "";
        try{
            if (!L_String.equals("")) {
                String fileToBeReplaced = new String("STATSDATA%");
                int percentIndex = fileToBeReplaced.indexOf('%');
                // The first "STATSDATA%" in the template is replaced by "STATSDATA" plus the date,
                // so "create table STATSDATA% (...)" becomes "create table STATSDATA<date> (...)".
                replaceString = new StringBuffer().append(fileToBeReplaced.substring(0,percentIndex)).append(dateString).toString();
                int startBox = L_String.indexOf("STATSDATA%");
                int endBox   = startBox + "STATSDATA%".length();
                String head = L_String.substring(0,startBox);
                String tail = L_String.substring(endBox);
                tableCreateString = new StringBuffer().append(head).append(replaceString).append(tail).toString();
                // innoDB, when set, is appended unchanged after the whole create statement.
                if(innoDB != null){
                    createTableStatement_L = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                }
                else {
                    createTableStatement_L = commonRel.query(tableCreateString,true);
                }
            }
            if (!S_String.equals("")) {
                String fileToBeReplaced = new String("STRINGDATA%");
                int percentIndex = fileToBeReplaced.indexOf('%');
                replaceString =    new StringBuffer().append(fileToBeReplaced.substring(0,percentIndex)).append(dateString).toString();
                int startBox = S_String.indexOf("STRINGDATA%");
                int endBox   = startBox + "STRINGDATA%".length();
                String head = S_String.substring(0,startBox);
                String tail = S_String.substring(endBox);
                tableCreateString = new StringBuffer().append(head).append(replaceString).append(tail).toString();
                if(innoDB != null){
                    createTableStatement_S = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                }
                else {
                    createTableStatement_S = commonRel.query(tableCreateString,true);
                }
            }
        }
        catch(Exception ex){
            // If the stats table fails, the string table step in the same try is skipped as well.
            this.tableAlreadyExists = true;
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server"),1);
        }
        finally {
            if (createTableStatement_L != null) {
                closeStatement(createTableStatement_L);
            }

            if (createTableStatement_S != null) {
                closeStatement(createTableStatement_S);
            }
        }


                        // Indexes 0 and 1 hold the two base names added by the constructor.
                        for(int i=2;i<alltablesvect.size();i++){
                        String tableName = (String)alltablesvect.elementAt(i);
                        int endIndex = tableName.indexOf('%');
                        String fileToBeReplaced = "STRINGDATA%";
                        if(endIndex != -1){
                                        // endIndex includes the two-character prefix
                                        if(tableName.startsWith("s_"))
                                        {
                                                    String actName     = tableName.substring(2,tableName.length());
                                                    String subName     = actName.substring(0,endIndex-2);
                                                    String runString   = new StringBuffer().append(subName).append(dateString).toString();
                                                    fileToBeReplaced   = S_String;
                                                    int startBox = fileToBeReplaced.indexOf("STRINGDATA%");
                                                    int endBox   = startBox + "STRINGDATA%".length();
                                                    String head    = fileToBeReplaced.substring(0,startBox);
                                                    String tail    = fileToBeReplaced.substring(endBox);
                                                    tableCreateString = new StringBuffer().append(head).append(runString).append(tail).toString();
                                        }
                                        else if(tableName.startsWith("l_"))
                                        {
                                                            String actName     = tableName.substring(2,tableName.length());
                                                            String subName     = actName.substring(0,endIndex-2);
                                                            String runString   = new StringBuffer().append(subName).append(dateString).toString();
                                                            fileToBeReplaced = L_String;
                                                            int startBox = fileToBeReplaced.indexOf("STATSDATA%");
                                                        int endBox   = startBox + "STATSDATA%".length();
                                                        String head    = fileToBeReplaced.substring(0,startBox);
                                                        String tail    = fileToBeReplaced.substring(endBox);
                                                        tableCreateString = new StringBuffer().append(head).append(runString).append(tail).toString();
                                       }
                                        else if(!tableName.equals("STATSDATA%") && !tableName.equals("STRINGDATA%"))
                                        {
                                                            // Dated names without a marker use their create
                                                            // schema: the text after '>' follows "create table",
                                                            // the name without '%' and the date.
                                                            if(createSchemas.size() > 0){
                                                                String t = (String)createSchemas.get(tableName);
  	  	                                                     tableCreateString = new StringBuffer().append("create table ")
                                                                                                         .append(tableName.substring(0,tableName.length() - 1))
                                                                                                          .append(dateString).append(t.substring(t.indexOf('>')+1)).toString(); 
                                                            }
                                        }
                        }
                        else if(tableName.startsWith("s_"))
                                        {
                                // Names with a marker but no '%' are created without a date, using
                                // the matching template.
                                tableName = tableName.substring(2,tableName.length());
                                fileToBeReplaced = S_String;
                                int startBox = fileToBeReplaced.indexOf("STRINGDATA%");
                                            int endBox   = startBox + "STRINGDATA%".length();
                                            String head    = fileToBeReplaced.substring(0,startBox);
                                            String tail    = fileToBeReplaced.substring(endBox);
                                            tableCreateString = new StringBuffer().append(head).append(tableName).append(tail).toString();         
                                        }
                        else if(tableName.startsWith("l_"))
                                        {
                        tableName = tableName.substring(2,tableName.length());
                        int startBox = L_String.indexOf("STATSDATA%");
                        int endBox   = startBox + "STATSDATA%".length();
                                            String head    = L_String.substring(0,startBox);
                                            String tail    = L_String.substring(endBox);
                                            tableCreateString = new StringBuffer().append(head).append(tableName).append(tail).toString();
                                    }
                        Statement createTableStatement = null;
                        try {
                                        if(innoDB != null){
                                                    createTableStatement = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                                        }
                                        else {
                                                    createTableStatement = commonRel.query(tableCreateString,true);
                                        }
                        }
                        catch(Exception ex){
                                    this.tableAlreadyExists = true;
                                    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server")).append(ex).toString(),1);
                        }
                        finally {
                                    // Each table has its own try, so one failure does not stop the
                                    // next name.
                                    closeStatement(createTableStatement);
                        }
        }
        this.currentdate = dateString;
        return true;
    }
    
    /**
     * Returns one more than the largest id found in PollIDToKeyMap and PolledData: a map maximum
     * of 40 and a PolledData maximum of 57 give 58. When both are 0, or on any error, it returns
     * 1.
     */
    public long getMaxId() {
        long maxid = 0;
        String query = new StringBuffer().append("select max(").append(RelationalUtil.getAlias("id")).append(")  from PollIDToKeyMap").toString();
        ResultSet rs = null;
        Statement stmt = null;
        try{
            stmt = commonRel.query(query,true);
            rs = stmt.getResultSet();
            if (rs.next()) {
                // Under the TIMESTEN name the maximum is read as text, so NULL leaves maxid at 0;
                // elsewhere getLong reads NULL as 0.
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
                    String id = rs.getString(1);
                    if (id != null && !id.equalsIgnoreCase("null")) {
                        maxid = Long.parseLong(id);
                    }
                }
                else{
                    maxid  = rs.getLong(1);
                }
                if(maxid != 0L)
                    close(rs);
            }

            query = new StringBuffer().append("select max(").append(RelationalUtil.getAlias("id")).append(")  from PolledData").toString();
            close(rs);
            closeStatement(stmt);
            stmt = commonRel.query(query,true);
            rs = stmt.getResultSet();
            long polledDataMaxId = 0;
            if (rs.next()) {
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
                   String id = rs.getString(1);
                   if (id != null && !id.equalsIgnoreCase("null")) {
                    polledDataMaxId = Long.parseLong(id);
                   }
                }
                else{
                    polledDataMaxId  = rs.getLong(1);
                }
            }

            if(polledDataMaxId >maxid )
               maxid = polledDataMaxId;

            if(maxid != 0L){
                close(rs);
                return  (maxid + 1L);
            }
            else
                return 1;
        }catch(Exception e){
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")).append(e).toString(), e);
            return 1;
        }	
        finally{
            close(rs);
            closeStatement(stmt);
        }
    }

    /**
     * Stores nothing; getReportLastRunTime works the time out from existing table names instead.
     */
    public void saveReportLastRunTime(java.util.Date endDate) {
       // Do nothing.
    }

    /**
     * Works out the last run as local midnight of the newest dated table whose name starts with
     * statsDataTableName, leaving out the current day's table. It returns the current time after a
     * failed table create, when exactly one table matches, when no date can be parsed, or when an
     * error occurs.
     */
    public java.util.Date getReportLastRunTime() {
        java.util.Date previoustime = new java.util.Date();
        ResultSet rs = null;
        try{
            if (tableAlreadyExists){
                return previoustime;
            }
            rs = commonRel.getMetaData().getTables(null, null, "", new String[]{"TABLE"});
            Vector tables = new Vector();
            String tname = "";
            while(rs.next()){
                tname = rs.getString(3);
                // The prefix is the value statsDataTableName holds now; a getData or getInstances
                // call can have changed it.
                if(tname.startsWith(statsDataTableName)){
                    tables.addElement(tname);
                }
            }
            int prefixLength = statsDataTableName.length();
            if(tables.size() == 1)
                return previoustime;
            java.util.Date maxDate = new java.util.Date(0);
            StringTokenizer st = null;
            Calendar cal = Calendar.getInstance();
            cal.setTime(Collector.currentDate);
            String currentDate  = new StringBuffer().append(cal.get(Calendar.MONTH)+1).append("_").append(cal.get(Calendar.DAY_OF_MONTH)).append("_").append(cal.get(Calendar.YEAR)).toString();
            String temp = null;
            long lastRunTime = -1;
            for(int i=0;i<tables.size();i++){
                temp = ((String)tables.elementAt(i)).substring(prefixLength);
                // The current day's table is skipped, so the result is the newest earlier day.
                if(!temp.equals(currentDate)){
                    st = new StringTokenizer(temp, "_");
                    // The suffix must split into three '_' parts as month, day and year; other
                    // forms are logged and skipped.
                    if(st.countTokens() != 3){
                        NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("StatsData invalid date format ")).append(temp).append(NmsUtil.GetString(" .Valid format is MM-DD-YYYY ")).toString(), null);
                    }
                    else {
                        int month = Integer.parseInt(st.nextToken())-1;
                        int dates = Integer.parseInt(st.nextToken());
                        int year  = Integer.parseInt(st.nextToken());
                        cal = Calendar.getInstance();
                        cal.set(year, month, dates, 0, 0, 0);
                        lastRunTime = cal.getTime().getTime();
                        java.util.Date rundate = new java.util.Date(lastRunTime);
                        if(rundate.after(maxDate)){
                            maxDate = rundate;
                        }
                    }
                }
            }
            previoustime = maxDate;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            close(rs);
        }
        // A maximum still at epoch 0 means no dated table was parsed, so the current time is
        // returned.
        if(previoustime.equals(new java.util.Date(0))){
            previoustime = new java.util.Date();
        }
        return previoustime;
    }
    
    /**
     * Returns all values of pollid and instance from the table of one day, in TTIME order;
     * startDate is "M-D-YYYY" or "current". Without '%' in the base name, the base table itself is
     * read. The base name cut at '%' is stored in statsDataTableName.
     */
    public Vector getData(long pollid, String inst, String startDate, String basetableName) throws NmsStorageException, UserTransactionException {
       if(inst == null || inst.equals(""))
           inst = new String("-1");
       String tablename = getDateString(startDate);
       if(tablename == null){
          return null;
       }
       this.statsDataTableName = basetableName;
       int index = this.statsDataTableName.indexOf("%");
       if(index != -1){
           this.statsDataTableName = this.statsDataTableName.substring(0,index);
       }
       else
           tablename = "";
       // Passing 0 as start time makes extractData read the whole table for this poll id and
       // instance.
       return extractData(new StringBuffer().append(this.statsDataTableName).append(tablename).toString(), pollid, inst, 0, 0);
    }
    
    /**
     * Same as the String form, with the table date taken from a Date.
     */
    public Vector getData(long pollid,String inst,java.util.Date startDate,String basetableName) throws NmsStorageException,UserTransactionException{
        if(inst == null || inst.equals(""))
            inst = new String("-1");
        String tablename = getDateString(startDate);
        if(tablename == null){
            return null;
        }
        this.statsDataTableName = basetableName;
        int index = this.statsDataTableName.indexOf("%");
        if(index != -1){
            this.statsDataTableName = this.statsDataTableName.substring(0,index);
        }
        else
            tablename = "";
        return extractData(new StringBuffer().append(this.statsDataTableName).append(tablename).toString(),pollid,inst,0,0);
    }

    
    private String getDateString(java.util.Date date) {
        if(date == null){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "), null);
            return null;
        }
        // parseInt removes the padding of each part, so "03-07-yyyy" becomes "3-7-yyyy", matching
        // the unpadded table suffixes.
        String s = new SimpleDateFormat("MM-dd-yyyy").format(date);
        StringTokenizer st = new StringTokenizer(s,"-");
        String dateString = "";
        while(st.hasMoreTokens()){
            int temp = Integer.parseInt((String)st.nextElement());
            dateString = new StringBuffer().append(dateString).append(String.valueOf(temp)).append("-").toString();
        }
        return dateString.substring(0,dateString.length()-1);
    }

    /**
     * Returns the distinct instances stored for pollid in the table of one day. When that day has
     * none and the base name is dated, every other table whose upper-case name starts with the
     * upper-case base is tried in the order the metadata lists them, and the first non-empty
     * result is returned.
     */
    public Vector getInstances(String baseTableName, long pollid, String startDate) throws NmsStorageException, UserTransactionException {
        String tablename = getDateString(startDate);
        if(tablename == null){
            return null;
        }
        this.statsDataTableName = baseTableName;
        int index = this.statsDataTableName.indexOf("%");
        if(index != -1)
            this.statsDataTableName = this.statsDataTableName.substring(0,index);
        else
            tablename = "";
        tablename = new StringBuffer().append(this.statsDataTableName).append(tablename).toString();
        tablename = tablename.replace('-','_');           
        // A table missing from the metadata gives an empty list, not an error.
        Vector inst = isKnownTable(tablename) ? extractInstances(tablename, pollid) : new Vector();
        if(inst.size() == 0 && index != -1){
            // fall back to the other dated tables of the same base name
            Vector tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
            Vector shortlisted = new Vector();
            String string = null;
            for(int i=0;i<tables.size();i++){
                string = (String)tables.elementAt(i);
                string = string.toUpperCase();
                if(string.startsWith(this.statsDataTableName.toUpperCase())){
                    shortlisted.addElement(string);
                }
            }
            shortlisted.remove(tablename);
            for(int i=0;i<shortlisted.size();i++){
                inst = this.extractInstances((String)shortlisted.elementAt(i), pollid);
                if(inst.size() != 0){
                    return inst;
                }
            }
        } 
        return inst;
    }
    
    /**
     * "current" in any case gives today's month-day-year without padding; any other string with
     * three '-' parts is returned unchanged, and anything else is logged and gives null.
     */
    private String getDateString(String startDateString) {
        if(startDateString == null){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "), null);
            return null;
        }
        if(startDateString.equalsIgnoreCase("current")){
            java.util.Date date = new java.util.Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return new StringBuffer().append(cal.get(Calendar.MONTH)+1)
                .append("-").append(cal.get(Calendar.DATE)).append("-").append(cal.get(Calendar.YEAR)).toString();
        }
        else {
            StringTokenizer st = new StringTokenizer(startDateString,"-");
            if(st.countTokens() != 3){
                NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString(" Cannot get StatsData invalid date format ")).append(startDateString).append(NmsUtil.GetString(" .Valid format is MM-DD-YYYY ")).toString(), null);
                return null;
            }
            return startDateString;
        }
    }
    
    /**
     * Compares without regard to case against the table list read from the connection metadata;
     * the list is read again on each call.
     */
    private boolean isKnownTable(String tablename) throws NmsStorageException, UserTransactionException {
        Vector tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
        for(int i=0;i<tables.size();i++){
            if(tablename.equalsIgnoreCase((String)tables.elementAt(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Month-day-year of the given instant in the default time zone, without zero padding.
     */
    private String getDateString(long startDate) {
        Calendar cal = Calendar.getInstance();
        java.util.Date date = new java.util.Date(startDate);
        cal.setTime(date);
        return new StringBuffer().append(cal.get(Calendar.MONTH)+1)
            .append("-").append(cal.get(Calendar.DATE)).append("-").append(cal.get(Calendar.YEAR)).toString();
    }
   
    /**
     * Reads values and times for pollid and instance from one table, in TTIME order, and returns
     * processTimesValVector's pair of arrays. An empty name, an unknown table or no rows gives
     * null. A startTime of 0 reads all times; otherwise BETWEEN includes both ends.
     */
    private Vector extractData(String tablename, long pollid, String inst, long startTime, long endTime) throws NmsStorageException, UserTransactionException {
       
        if(tablename.equals("")) {
            return null;
        }

        // Table names are stored with '_', so "STATSDATA3-7-2020" becomes "STATSDATA3_7_2020".
        tablename = tablename.replace('-','_');
        if(!isKnownTable(tablename)) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString(" Cannot get statsdata . no such table ")).append(tablename).toString(), null);
            return null;
        }
        String query = null;
        // quote the instance for use inside the SQL string literal
        String quotedInst = inst == null ? null : inst.replace("'", "''");
       
        Statement statement = null;
        ResultSet rs = null;
        if(startTime == 0){
            query = new String(new StringBuffer().append("select * from ").append(tablename)
                .append(" where (").append(quot).append(RelationalUtil.getAlias("POLLID")).append(quot).append(" = ").append(pollid).append(" AND ")
                .append(quot).append(RelationalUtil.getAlias("INSTANCE")).append(quot).append(" = ").append("'").append(quotedInst).append("' ) order by TTIME").toString());
        }
        else{
            query = new String(new StringBuffer().append("select * from ").append(tablename)
                .append(" where (").append(quot).append(RelationalUtil.getAlias("POLLID")).append(quot).append(" = ").append(pollid).append(" AND ")
                .append(quot).append(RelationalUtil.getAlias("INSTANCE")).append(quot).append(" = ").append("'").append(quotedInst).append("' AND ")
                .append(quot).append(RelationalUtil.getAlias("time")).append(quot).append(" BETWEEN ").append(" ").append(startTime).append("  AND ")
                .append(" ").append(endTime).append(" ) order by TTIME").toString());
        }
        Vector out = null;
        try{
            statement = commonRel.query(query,true);
            rs = statement.getResultSet();
            if(rs != null){
                out = new Vector();
                Vector timevect = new Vector();
                // Columns are read by position: the third as the value and the fourth as the time,
                // so the schema template must keep them in those places.
                while(rs.next()){
                    out.addElement(rs.getString(3));
                    timevect.addElement(rs.getString(4));
                }
                return processTimesValVector(timevect, out);
            }
        }catch(SQLException se) {
            throw new NmsStorageException(se.getMessage(),se);
        }
        finally{
            close(rs);
            try{
                if(statement != null)
                    statement.close();
            }catch(SQLException sqlEx){
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data "),1);
                sqlEx.printStackTrace();
            }
        }
        return out;
    }

    
    /**
     * Returns the distinct INSTANCE values stored for pollId in one table, or null when the
     * statement gives no result set.
     */
    private Vector extractInstances(String tableName, long pollId)
        throws NmsStorageException, UserTransactionException
    {
        // any failure other than an SQLException is passed on unchanged
        try {
            String quote = "";
            quote = quot;
            
            String instSelectQuery = new StringBuffer().append("select INSTANCE from ")
                .append(tableName)
                .append(" where (")
                .append(quote)
                .append(RelationalUtil.getAlias("POLLID"))
                .append(quote)
                .append(" = ")
                .append(pollId)
                .append(" ) group by INSTANCE").toString();
            ResultSet rs = null;
            Statement stmt =null;
            try {
                stmt = commonRel.query(instSelectQuery, true);
                rs = stmt.getResultSet();
                Vector ins = new Vector();
                if (rs == null) {
                    return null;
                }
                while (rs.next()) {
                    ins.addElement(rs.getString(1));
                }
                return ins;
            } catch (SQLException exp) {
                throw new NmsStorageException(exp.getMessage(), exp);
            } finally {
                close(rs);
                closeStatement(stmt);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * This method processes the Vector obtained from the db. The first vector
     * obtained from historydb is modified accordingly
     *
     * @param time times corresponding to the historydb
     * @param history time vs values
     * @return the processed Vector.
     */
    private Vector processTimesValVector(Vector time, Vector history)
    {
        // Returns a two-element vector: a long[] of times, then a long[] of values when the first
        // value reads as a number, or a String[] otherwise. Both forms truncate decimals through
        // Double, so "12.9" gives 12. With no times it returns null.
        if (time.size() == 0) {
            return null;
        }
        boolean success = true;
        try {
            String firstVal = (String) history.firstElement();
            // NO i18n
            if (firstVal.indexOf(".") != -1) {
                new Double(firstVal).longValue();
            } else {
                Long.parseLong(firstVal);
            }
        } catch (NumberFormatException exp) {
            success = false;
        }
        // In the numeric branch, the first entry that fails to parse ends the loop, and the
        // remaining slots stay 0.
        if (success) {
            // all are long history vals so times also must be formated as
            // long
            long formattedTimes[] = new long[time.size()];
            long historyVals[] = new long[history.size()];
            try {
                for (int i = 0; i < formattedTimes.length; i++) {
                    String timeStr = (String) time.elementAt(i);
                    // NO i18n
                    if (timeStr.indexOf(".") != -1) {
                        formattedTimes[i] = new Double((String) time
                            .elementAt(i)).longValue();
                    } else {
                        formattedTimes[i] = Long.parseLong((String) time
                            .elementAt(i));
                    }
                    String valStr = (String) history.elementAt(i);
                    // NO i18n
                    if (valStr.indexOf(".") != -1) {
                        historyVals[i] = new Double((String) history
                            .elementAt(i)).longValue();
                    } else {
                        historyVals[i] = Long.parseLong((String) history
                            .elementAt(i));
                    }
                }
            } catch (NumberFormatException nfe) {
                ;
            }
            Vector tempVec = new Vector();
            tempVec.addElement(formattedTimes);
            tempVec.addElement(historyVals);
            return tempVec;
        } else {
            // history values are string values so no need to format
            // the times
            long formattedTimes[] = new long[time.size()];
            String historyVals[] = new String[history.size()];
            // In the string branch, an entry whose time fails to parse keeps time 0 and a null
            // value, and the loop carries on.
            for (int i = 0; i < formattedTimes.length; i++) {
                try {
                    formattedTimes[i] = new Double((String) time.elementAt(i))
                        .longValue();
                    historyVals[i] = (String) history.elementAt(i);
                } catch (NumberFormatException nfe) {
                    ;
                }
            }
            Vector tempVec = new Vector();
            tempVec.addElement(formattedTimes);
            tempVec.addElement(historyVals);
            return tempVec;
        }
    }
    
    /**
     * Reads DatabaseSchema.conf under the root directory. The text after APPENDCREATESCHEMA is
     * kept in innoDB, and the lines between "<STATS>" and "</STATS>" are returned joined with
     * newlines. Lines are trimmed before the markers are compared. The result is "" when there is
     * no block and null on an I/O error.
     */
    private String parseAndGetCreateStringForStatsData()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("APPENDCREATESCHEMA")) {
                    // NO i18n
                    innoDB = line.substring("APPENDCREATESCHEMA".length());
                }
                // NO i18n
                if (!line.equals("<STATS>")) {
                    continue;
                }
                // When there are several blocks, their lines are joined into one string.
                while (!(line = br.readLine()).equals("</STATS>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
        
    }
    
    /**
     * Same as the stats reader for the "<STRING>" block, except that lines are not trimmed, so the
     * markers must match exactly.
     */
    private String parseAndGetCreateStringForStringData()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                // NO i18n
                if (!line.equals("<STRING>")) {
                    continue;
                }
                while (!(line = br.readLine()).equals("</STRING>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
    }
    
    /**
     * @return the default table create query as specified in the
     *         DatabaseSchema.conf file
     */
    private String parseAndGetCreateStringForDefault()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                // NO i18n
                if (!line.equals("<DEFAULT>")) {
                    continue;
                }
                while (!(line = br.readLine()).equals("</DEFAULT>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
    }
    
    /**
     * Reads the statsDataTableName and stringDataTableName fields of the
     * Polling.conf file and adds the table names, prefixed with l_ for
     * statistics data and s_ for string data, to the poller specific
     * table names.
     */
    public void getAllStatsDataTableNames()
    {
        // read the Polling.conf to get the tables for each poller that
        // needs to be created add them into the alltablesvect
        try {
            // Scans Polling.conf for statsDataTableName and stringDataTableName settings and
            // registers their table names with an "l_" or "s_" prefix, then loads the names stored
            // in StatsTables. A read error is printed, and the StatsTables load still runs.
            String fname = new StringBuffer().append(PureUtils.rootDir)
                .append("conf/Polling.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            br.mark(100);
            String line = "";
            String tableName = "";
            // which is: l_ or s_
            String marker = "";
            // which is: 0=> none,1=> StatsData,2=>StringData
            int whichData = 0;
            while ((line = br.readLine()) != null) {
                int pos = line.indexOf("statsDataTableName");
                if (pos == -1) {
                    pos = line.indexOf("stringDataTableName");
                    if (pos != -1) {
                        pos = pos + "stringDataTableName".length();
                        whichData = 2;
                    }
                } else {
                    pos = pos + "statsDataTableName".length();
                    whichData = 1;
                }
                if (pos != -1) {
                    // The name runs from after the first quote up to before the last character,
                    // and is cut again at the next quote. `statsDataTableName="CPU%" />` gives
                    // "CPU%", registered as "l_CPU%".
                    tableName = line.substring(pos);
                    tableName = tableName.substring(tableName.indexOf("\"") + 1,
                        (tableName.length() - 1));
                    if (tableName.indexOf("\"") != -1) {
                        tableName = tableName.substring(0, tableName
                            .indexOf("\""));
                    }
                    if (whichData == 1) {
                        // NO i18n
                        marker = "l_";
                    } else if (whichData == 2) {
                        // NO i18n
                        marker = "s_";
                    }
                    tableName = new StringBuffer().append(marker).append(
                        tableName).toString();
                    // A name already registered is not added again.
                    if (!alltablesvect.contains(tableName)) {
                        alltablesvect.addElement(tableName);
                    }
                }
            }
        } catch (Exception exp) {
            // NO i18n
            System.err
                .println("Exception in reading Polling.conf file. All statistics data will be stored in STATSDATA table only");
            exp.printStackTrace();
        }
        this.readTablesFromDatabase();
    }
    
    /**
     * This method returns the polled data for the poller name specified
     *
     * @param pollerName
     *            name of the Poller
     * @return Vector of PolledData objects of the pollerName specified <br>
     *         <code>null</code> if no poll data is available for the poller
     * @exception NmsStorageException
     *                can be thrown.
     */
    public Vector getPollerSpecificPolldata(String pollerName)
        throws NmsStorageException
    {
        
        // Collects the keys whose pollerName property matches, then loads each PolledData with
        // getObject. It returns null when none are found, and reports any failure as
        // NmsStorageException.
        try {
            Properties propsForFetch = new Properties();
            propsForFetch.put("pollerName", pollerName);
            Vector names = getObjectNamesWithProps(propsForFetch);
            Vector ret = new Vector();
            Enumeration e = names.elements();
            while (e.hasMoreElements()) {
                Object pd = getObject((String) e
                    .nextElement());
                ret.addElement(pd);
            }
            if (ret.size() > 0) {
                return ret;
            } else {
                return null;
            }
        } catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        }
    }
    
    /**
     * returns a Vector of statistics tablenames that is to be handled
     *
     * @return Vector of statistics table names
     */
    public Vector getPollerSpecificStatsTableNames()
    {
        // Returns the live static list shared by all instances; changing it changes which tables
        // are created and dropped.
        return alltablesvect;
    }
    
    /**
     * Moves active rows with timeVal in (oldTimeVal, oldTimeVal + delta] forward by the time
     * elapsed since oldTimeVal plus their period*1000, inside its own transaction and under the
     * write lock. Example: oldTimeVal 10000, current time 10400, delta 500 and period 60 move a
     * row at 10200 to 10200 + 400 + 60000 = 70600.
     */
    private void updateTimeValForPDs(long oldTimeVal, long delta)
        throws NmsStorageException, UserTransactionException
    {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        
        try {
            // The transaction starts before the lock is taken; the lock is released in finally
            // after commit or rollback.
            txnBegin(-1);
            
            // hold the write lock while the time values are updated
            rwLock.getWriteLock();
            // fetch the prepared statement to be used for timeval update
            psw = commonRel.fetchPreparedStatement(idForTimevalUpdate);
            ps = psw.getPreparedStatement();
            // time passed since the old time value, never negative
            long batchTimeVal = System.currentTimeMillis() - oldTimeVal;
            // A clock earlier than oldTimeVal gives 0, so rows are never moved backward by this
            // step.
            if (batchTimeVal < 0) {
                batchTimeVal = 0;
            }
            ps.setLong(1, batchTimeVal);
            ps.setLong(2, oldTimeVal);
            ps.setLong(3, oldTimeVal + delta);
            commonRel.executeUpdate(ps);
            txnCommit();
        } catch (SQLException sqlEx) {
            try {
                // A failing rollback is ignored, so the original error is the one reported.
                txnRollback(sqlEx.getMessage());
            } catch (Exception exp) {
                ;
            }
            throw new NmsStorageException(sqlEx.getMessage(), sqlEx);
        } catch (TransactionException tx) {
            try {
                txnRollback(tx.getMessage());
            } catch (Exception exp) {
                ;
            }
            throw new UserTransactionException(tx.getMessage(), tx);
        } catch (Exception exp) {
            try {
                txnRollback(exp.getMessage());
            } catch (Exception exp1) {
                ;
            }
            throw new UserTransactionException(exp.getMessage(), exp);
        }
        finally {
            // unlock the lock.
            rwLock.releaseLock();
            returnPreparedStatement(psw);
        }
    }
    
    /**
     * synchronized this method so that only one poller can update the lastschedule.
     * Updates the last scheduled time of the ACP with the given ACPName.
     * @param ACPName Name of the ACP
     * @param timeVal last scheduled value
     */
    public synchronized void updateTimeScheduleForACP(String ACPName, long timeVal) throws UserTransactionException {
        // ACPName is split on ':' characters; StringTokenizer skips empty tokens, so "A::300::B"
        // gives "A", 300 and "B". Any other number of parts leaves the method with no change. The
        // middle part must be an integer, and it fills the period placeholder.
        if ((ACPName != null) && (ACPName.length() > 0)) {
            StringTokenizer stk = new StringTokenizer(ACPName,"::");
            // Some exceptional case to return
            if(stk.countTokens() != 3) {
                return;
            }
            String name = stk.nextToken();
            String agent = stk.nextToken();
            int rIndex = Integer.parseInt(agent);
            String suName = stk.nextToken();
            PreparedStatementWrapper psw = null;
            PreparedStatement ps = null;
            try {
                psw = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
            } catch (TransactionException ex) {
                ex.printStackTrace();
                throw new UserTransactionException(ex.getMessage(),ex);
            }
            ps = psw.getPreparedStatement();
            if (ps != null) {// if ps is null the next line throws NPE
                try {
                    ps.setLong(1, timeVal);
                    ps.setString(2, name);
                    ps.setInt(3, rIndex);
                    ps.setString(4, suName);
                    // Update failures are only logged; the caller is not told.
                    commonRel.executeUpdate(ps);
                } catch (Exception ex) {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+ex, null);
                } finally {
                    returnPreparedStatement(psw);
                }
            } else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "), null);
            }
        }
    }

    /**
     * updates the time value of the given polled data in the db.
     * @param pds the polled data whose time value has to be updated
     */
    public void updateTimeValForPd(PolledData pds) throws UserTransactionException, NmsStorageException
    { 
        // Writes the timeVal of one PolledData, found by name, agent, oid and owner; a null owner
        // matches the text "NULL". Failures are logged and rethrown as NmsStorageException.
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        try {
            psw = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
        } catch (TransactionException ex) {
            ex.printStackTrace();
            throw new UserTransactionException(ex.getMessage(), ex);
        }
        ps = psw.getPreparedStatement();
        if (ps != null) {// if ps is null the next line throws NPE
            try {
                ps.setLong(1, pds.getTimeVal());
                ps.setString(2, pds.getName());
                ps.setString(3, pds.getAgent());
                ps.setString(4, pds.getOid());
                if(pds.getOwnerName() != null){
                    ps.setString(5, pds.getOwnerName());
                } else {
                    ps.setString(5, "NULL");
                }
                commonRel.executeUpdate(ps);
            } catch (Exception ex) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+ex, null);
                throw new NmsStorageException(ex.getMessage(),ex);
            } finally {
                returnPreparedStatement(psw);
            }
        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "), null);
        }
    }

    /**
     * Joins two [times, values] pairs: times [1,2] and [3] give [1,2,3], and the values are joined
     * the same way. Value arrays are first read as long[]; when the cast fails, they are joined as
     * String[].
     */
    private Vector addToFinalVector(Vector lvector, Vector uvector)
    {
        int l = ((long[]) lvector.elementAt(0)).length;
        int u = ((long[]) uvector.elementAt(0)).length;
        long[] ltimes = new long[l + u];
        long[] ltemp = null;
        System.arraycopy(((long[]) lvector.elementAt(0)), 0, ltimes, 0,
            ((long[]) lvector.elementAt(0)).length);
        System.arraycopy(((long[]) uvector.elementAt(0)), 0, ltimes, l, u);
        Vector tempVector = new Vector();
        tempVector.addElement(ltimes);
        try {
            ltemp = (long[]) lvector.elementAt(1);
            long[] ltvals = new long[l + u];
            System.arraycopy(ltemp, 0, ltvals, 0, ((long[]) lvector
                .elementAt(0)).length);
            System.arraycopy(((long[]) uvector.elementAt(1)), 0, ltvals, l, u);
            tempVector.addElement(ltvals);
        } catch (Exception e) {
            String[] lvals = (String[]) lvector.elementAt(1);
            String[] tvals = new String[l + u];
            System.arraycopy(lvals, 0, tvals, 0, ((long[]) lvector.elementAt(0)).length);
            System.arraycopy(((String[]) uvector.elementAt(1)), 0, tvals, l, u);
            tempVector.addElement(tvals);
        }
        return tempVector;
    }
    
    /**
     * Returns the time value of the last polled data added to the db.
     */
    public long getLastPdTime()
    {
        // Set by getScheduledObjects; it stays at 0 until a batch with rows has been read.
        return lastPdTime;
    }
    
    /**
     * Utility method to revert the time values of all the pds that will be
     * polled again.
     *
     * @param changeTime
     *            the amount of time by which the timeval has to be decreased
     */
    public synchronized void reduceTimeVal(long changeTime)
    {
        // Subtracts changeTime from the timeVal of every PolledData row. Failures are printed or
        // logged, not thrown.
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        try {
            psw = commonRel
                .fetchPreparedStatement(idForStatementForTimeValRev);
        } catch (TransactionException ex) {
            System.err.println(ex);
            return;
        } catch (UserTransactionException ute) {
            System.err.println(ute);
            return;
        }
        ps = psw.getPreparedStatement();
        if (ps != null) {// if ps is null the next line throws NPE
            try {
                ps.setLong(1, changeTime);
                commonRel.executeUpdate(ps);
            } catch (Exception e) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ") + e, null);
            } finally {
                returnPreparedStatement(psw);
            }
        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                    "pd. Prepared Statement is null "), null);
        }
    }

   /**
     * This method will return the query for getting the PDs whose parent
     * object is selected by the given subquery. If subqueries are not
     * supported, the subquery is run first and the retrieved names are put
     * into the returned query.
     *
     * @param byPolicyName
     *            name of the parent object, optionally followed by a tab
     *            and the owner name
     * @param subq
     *            The subquery using which the parent names have to be retrieved
     * @return the new query to be run to get the correct polldata
     * @exception NmsStorageException
     *                if the subquery fails
     */
    public String getQuery(String byPolicyName, String subq)
        throws NmsStorageException, UserTransactionException
    {
        // Builds a select of PolledData whose PARENTOBJ is in subq and whose OWNERNAME is the
        // owner after the tab in byPolicyName ("NULL" when there is none). When subqueries are
        // supported, subq is embedded directly and the parent name is not used. Otherwise subq is
        // run and its first-column values join the quoted parent name, so parent "P" with rows "X"
        // and "Y" gives "'P', 'X', 'Y'".
        String delim = "'";
        StringBuffer strbuf = new StringBuffer();
        String query = "";
        String policyNames = "";
        String ownerName = "NULL";
        ResultSet rs = null;
        query = null;
        String parentName;
        if (byPolicyName != null || byPolicyName.equalsIgnoreCase("NULL")) {
            StringTokenizer st = new StringTokenizer(byPolicyName, "\t");
            parentName = st.nextToken();
            if (st.countTokens() > 0) {
                ownerName = st.nextToken();
            }
            strbuf.append(new StringBuffer().append(delim).append(
                escapeLiteral(parentName)).append(delim).toString());
        }
        Statement stmt = null;
        try {
            if (NmsUtil.isSubQuerySupported()) {
                query = new StringBuffer().append("select * from PolledData where PARENTOBJ in ( ").append(subq).append(" ) and OWNERNAME = ").append(delim).append(escapeLiteral(ownerName)).append(delim).toString();
            }else{
                stmt = commonRel.query(subq, true);
                rs = stmt.getResultSet();
                if (rs != null) {
                    while (rs.next()) {
                        strbuf.append(new StringBuffer().append(", ").append(
                            delim).append(escapeLiteral(rs.getString(1))).append(delim)
                            .toString());
                    }
                }
                policyNames = strbuf.toString();
                if (policyNames.startsWith(",")) {
                    policyNames = policyNames.substring(1);
                }
                query = new StringBuffer().append("select * from PolledData where PARENTOBJ in ( ").append(policyNames).append(" ) and OWNERNAME = ").append(delim).append(escapeLiteral(ownerName)).append(delim).toString();
            }
        } catch (SQLException sqlEx) {
            throw new NmsStorageException(sqlEx.getMessage(), sqlEx);
        } catch (TransactionException tx) {
            System.err.println(tx);
            tx.printStackTrace();
            throw new UserTransactionException(tx.getMessage(), tx);
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        } finally {
            close(rs);
            closeStatement(stmt);
        }
        
        return query;
    }

    /**
     * Expects a condition ending in " )  or ". Deleting the four characters before the last
     * removes " or", and the result is wrapped in a POLLUSERPROPS delete. The caller's buffer is
     * changed.
     */
    private void deleteUserProps(StringBuffer delQuery)
        throws NmsStorageException, UserTransactionException
    {
        //removing the trailing OR
        int len = delQuery.length();
        delQuery.delete((len - 4), (len - 1));
        String tempQuery = new StringBuffer().append("delete from POLLUSERPROPS where ( ").append(delQuery.toString()).append(" )").toString();
        PreparedStatement ps = null;
        try {
            ps = commonRel.getPreparedStatement(tempQuery,false);
            commonRel.executeUpdate(ps);
        }finally{
            closePS(ps);
        }
    }

	
	/**
	 * para holds a name and, after a tab, the owner used in the OWNERNAME filter; first is a query
	 * text used inside IN. Scheduler entries are removed first, then the matching PolledData rows
	 * and their POLLUSERPROPS rows. The TIMESTEN database name is handled by a separate method.
	 */
	public void bulkDelete(String para, String first)
			throws NmsStorageException, UserTransactionException {
		String character = "'"; //No I18N
		String separator = "\t"; //No I18N
		StringBuffer quotedNames = new StringBuffer();
		String tempstr1 = "";
		String tempstr2 = "";
		String Delete2 = ""; 
		ResultSet rs = null;
		String parentObj = "NULL";
		String name = "";
		String owner = "";
		String customisedObjectIdString = "";
		if(para != null || !para.equalsIgnoreCase("NULL"))
		{
			StringTokenizer st = new StringTokenizer(para,separator);
			name = st.nextToken();
			if(st.countTokens() > 0)
			parentObj = st.nextToken();
			quotedNames.append(character + name + character);
		}
		if(PureServerUtils.getDatabaseName().equals("TIMESTEN"))
		{
			handleBulkDeleteForTimesTen(quotedNames,first,name,parentObj);
			return;
		}
		removeObjectSchedulers(first,name,parentObj);
		try
		{
			owner = parentObj;
			String sql = "";
			String database = PureServerUtils.getDatabaseName();
			if (NmsUtil.isSubQuerySupported())
			{
				sql = "select NAME , AGENT , OID ,OWNERNAME from PolledData where PARENTOBJ in ( " + 
						 first + " ) and OWNERNAME = " + character + owner + character; //No I18N
			}
			else
			{
				// Without subquery support, the query is run and its values are added after the
				// quoted name, giving a literal IN list.
				rs = commonRel.executeQueryStmt(first);
				if(rs != null)
				{
					while(rs.next())
					{
						quotedNames.append(", " + character + rs.getString(1) + character); //No I18N
					}
				}
				customisedObjectIdString = quotedNames.toString();
				if(customisedObjectIdString.startsWith(","))
				{
					customisedObjectIdString = customisedObjectIdString.substring(1);
				}
				close(rs);
				if(customisedObjectIdString.equals(""))
				{
					// When no names were gathered, nothing is deleted.
					return ;
				}
				sql = "select NAME , AGENT , OID ,OWNERNAME from PolledData where PARENTOBJ in ( " + 
						 customisedObjectIdString + " ) and OWNERNAME = " + character + owner + character; //No I18N
			}
			int rowsInBatch = 0;
			StringBuffer userPropsCondition = new StringBuffer();
			if(!database.equalsIgnoreCase("oracle"))
			{
				// The user-property conditions are built from PolledData rows here, so this must
				// run before those rows are deleted.
				rs = commonRel.executeQueryStmt(sql);
				if(rs != null)
				{
					while(rs.next())
					{
				        String own = rs.getString(4);
						userPropsCondition.append("( NAME=" + character + rs.getString(1) + character + //No I18N
							" and AGENT=" + character + rs.getString(2) + character + " and OID=" + //No I18N
							character + rs.getString(3) + character); //No I18N
						if(own != null && !own.equalsIgnoreCase("null"))
							userPropsCondition.append(" and OWNERNAME=" + character + own + character);
						userPropsCondition.append(" )  or "); //No I18N
						rowsInBatch++;
						// Every 250 rows the conditions gathered so far are deleted, so the
						// statement text stays bounded.
						if(rowsInBatch == 250)
						{
							deleteUserProps(userPropsCondition);
							// keeps only the last character of the condition
							userPropsCondition.delete(0, userPropsCondition.length() - 1);
							rowsInBatch = 0;
						}
					}
				}
				close(rs);
			}
			if(database.equalsIgnoreCase("oracle") )
			{
				// This path removes the user properties with a subquery on PolledData, so it has
				// to run before Delete2 removes those rows.
				String regexp = "delete from" + " " + "POLLUSERPROPS where ( NAME,AGENT,OID)  in ( select NAME,AGENT,OID from PolledData where PARENTOBJ in ( " + //No I18N
					first + ")) "; //No I18N
				Delete2 = "delete from PolledData where PARENTOBJ in ( " + //No I18N
					first + " ) and OWNERNAME = " + character + owner + character; //No I18N
				commonRel.executeUpdateStmt(regexp);
			}
			else
			{
				if (NmsUtil.isSubQuerySupported())
				{
					Delete2 = "delete from PolledData where PARENTOBJ in ( " + 
						first + " ) and OWNERNAME = " + character + owner + character; //No I18N
				}
				else
				{
					Delete2 = "delete from PolledData where PARENTOBJ in ( " + //No I18N
						customisedObjectIdString + " ) and OWNERNAME = " + character + owner + character; //No I18N
				}
			}
			commonRel.executeUpdateStmt(Delete2);
			// Greater than 1 because a flushed buffer keeps one character.
			if(!database.equalsIgnoreCase("oracle") && userPropsCondition.length() > 1)
			{	
				int tempLength = userPropsCondition.length();
				// strips the trailing "or" while keeping the final space
				userPropsCondition.delete(tempLength - 4, tempLength - 1);
				String deleteProps = "delete from" + " " + "POLLUSERPROPS where ( " + userPropsCondition.toString() + " )"; //No I18N
				commonRel.executeUpdateStmt(deleteProps);
			}
		}
		catch (SQLException ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		catch (UserTransactionException ex)
		{
			throw ex;
		}
		catch (NmsStorageException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			close(rs);
		}
	}
	/**
	 * Deletes ObjectSchedulerRUNNABLE rows whose VALUESTRING is objName or a value from
	 * deleteScheduler, each followed by a tab and the customer unless the customer is "NULL". For
	 * name "A", customer "C" and query rows "B", the list is 'A\tC', 'B\tC'. customerName must not
	 * be null.
	 */
	private void removeObjectSchedulers(String deleteScheduler,String objName,String customerName)
		throws NmsStorageException, UserTransactionException{
		String str = objName;
		String character ="'";
		StringBuffer sql = new StringBuffer();
		String customer = customerName;
		if(!customer.equals("NULL"))
		{
			str = new StringBuffer().append(str).append("\t").append(customer).toString();
		}
		sql.append(new StringBuffer().append(character).append(str).append(character).toString());
		PreparedStatement pds = null,pds1 = null;
		ResultSet rs = null;
		String deleteString = "";
		try{
			String databaseName = PureServerUtils.getDatabaseName();
				// Under the oracle, solid and sybase names the query is embedded as a subquery,
				// and neither objName nor the customer suffix is added.
				if(databaseName.equalsIgnoreCase("oracle") || databaseName.equalsIgnoreCase("solid") || databaseName.equalsIgnoreCase("sybase"))
				{
					deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in ( " +deleteScheduler+" )";
					pds1 = commonRel.getPreparedStatement(deleteString,false);
					commonRel.executeUpdate(pds1);
				}
				else
				{
					pds = commonRel.getPreparedStatement(deleteScheduler,false);
					rs = commonRel.executeQuery(pds);
					if(rs != null)
					{
						while(rs.next())
						{
							sql.append(new StringBuffer().append(", ").append(character).append(rs.getString(1)).toString());
							if(!customer.equals("NULL"))
							{
								sql.append(new StringBuffer().append("\t").append(customer).toString());
							}
							sql.append(character);
						}
					}
					close(rs);
					deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in ( "+sql.toString()+" )";
					pds1 = commonRel.getPreparedStatement(deleteString,false);
					commonRel.executeUpdate(pds1);
				}
		}		
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(NmsStorageException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			close(rs);
			try
			{
				if(pds != null)
				{
					pds.close();
				}
				if(pds1 != null)
				{
					pds1.close();
				}
			}
			catch(SQLException ex){}
		}
	}
	
	/**
	 * Bulk delete under the TIMESTEN name. first is the caller's quoted-name buffer and
	 * deleteScheduler is the query that gives the resource ids. Scheduler entries are deleted in
	 * chunks of 200, then PolledData and user properties in chunks.
	 */
	void handleBulkDeleteForTimesTen(StringBuffer first,String deleteScheduler, String objName, String customerName)
		throws NmsStorageException, UserTransactionException{
		String character ="'";
		int count = 0;
		PreparedStatement pds = null;
		ResultSet rs = null;
		String deleteString = null;
		StringBuffer sql = new StringBuffer();
		String str = objName;
		String customer = customerName;
		if(!customer.equals("NULL"))
		{
			str = new StringBuffer().append(str).append("\t").append(customer).toString();
		}
		sql.append(new StringBuffer().append(character).append(str).append(character).toString());
		try
		{
			pds = commonRel.getPreparedStatement(deleteScheduler,false);
			rs = commonRel.executeQuery(pds);
			Vector resourceIds = new Vector();
			if(rs != null)
			{
				while(rs.next())
				{
					resourceIds.addElement(rs.getString(1));
				}
			}
			closePS(pds);
			close(rs);
			Enumeration resId = resourceIds.elements();
			String resourceId = null;
			while(resId.hasMoreElements())
			{
				resourceId = (String) resId.nextElement();
				sql.append(new StringBuffer().append(",").append(character).append(resourceId).toString());
				if(!customer.equals("NULL")){
					sql.append(new StringBuffer().append("\t").append(customer).toString());
				}
				sql.append(character);
				count++;
				// After a flush the buffer keeps its final quote;
				// deleteFromObjectSchedulerRunnable then removes the ",'" that the next append
				// puts after it.
				if(count == 200)
				{
					deleteFromObjectSchedulerRunnable(sql);
					sql.delete(0,(sql.length()-1));
					count = 0;
				}
			}
			if(sql.length() > 1)
			{
				deleteFromObjectSchedulerRunnable(sql);
			}
			deleteFromPDAndPollUserProps(first,resourceIds,customer);
		}
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			close(rs);
			closePS(pds);
		}
	}
	/**
	 * A chunk that starts with a leftover quote reads "','id'"; deleting characters 1 and 2 turns
	 * it into "'id'".
	 */
	void deleteFromObjectSchedulerRunnable(StringBuffer sql) throws Exception{
		PreparedStatement pds1 = null;
		try{
			if(sql.charAt(1) == ',')
			{
				sql.delete(1,3);
			}
			String deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (" +
					sql.toString()+")";
			pds1 = commonRel.getPreparedStatement(deleteString,false);
			commonRel.executeUpdate(pds1);
			pds1.close();
		}
		finally{
			closePS(pds1);
		}	
	}
	/**
	 * Appends ",'id'" for each resource id to the caller's buffer, and every 50 ids deletes the
	 * matching PolledData and user properties. Later chunks start with a comma, which the callee
	 * removes.
	 */
	void deleteFromPDAndPollUserProps(StringBuffer first,Vector resourceIds,String customerName)  throws NmsStorageException, UserTransactionException{

		Enumeration resId;
		String resourceId;
		String character ="'";
		StringBuffer sql = first;
		StringBuffer tempSql;
		int count = 0;
		String customer = customerName;
		try{
			resId = resourceIds.elements();
			while(resId.hasMoreElements()){
				resourceId = (String) resId.nextElement();
				sql.append(new StringBuffer().append(",").append(character).append(resourceId).append(character).toString());
				count++;
				if(count == 50){
					deleteFromPolledDataAndPollUserProps(sql,customer);
					tempSql = new StringBuffer();
					sql = tempSql;
					count = 0;
				}
			}
			if(sql.length() > 1){
				deleteFromPolledDataAndPollUserProps(sql,customer);
			}
		}
		catch(NmsStorageException ex){
			throw ex;
		}
		catch(UserTransactionException ex){
			throw ex;
		}
	}

	/**
	 * Deletes PolledData whose PARENTOBJ is in the list and whose owner is customer, together with
	 * their POLLUSERPROPS rows. The keys are read first, then the user properties are deleted in
	 * chunks of 20, and the PolledData rows last. An empty list does nothing.
	 */
	public void deleteFromPolledDataAndPollUserProps(StringBuffer first, String customer) throws NmsStorageException, UserTransactionException {
		String character ="'";
		ResultSet rs = null;
        String id = "";
        String pollUserPropsId = "";
        int count = 0;
        String last = "";
        String selectQuery = "";
		PreparedStatement pds = null , pds1 = null;
		try{

            String str = first.toString();
            if(str.startsWith(","))
            {
                str = str.substring(1);
            }
            if(str.equals(""))
            {
                return;
            }
            selectQuery = "select NAME, AGENT, OID, OWNERNAME from PolledData where PARENTOBJ in (" + str + ") and OWNERNAME = " +character+customer+character;
            StringBuffer sql = new StringBuffer();
			pds = commonRel.getPreparedStatement(selectQuery,false);
			rs = commonRel.executeQuery(pds);
			ArrayList al = new ArrayList();
			if(rs != null)
			{
				while(rs.next())
				{
					HashMap hm = new HashMap(4);
					hm.put("NAME",rs.getString(1));
					hm.put("AGENT",rs.getString(2));
					hm.put("OID",rs.getString(3));
					hm.put("OWNERNAME",rs.getString(4));
					al.add(hm);
				}
			}
			close(rs);
			closePS(pds);
			Iterator it = al.iterator();
			HashMap hmOne = null;
			while(it.hasNext())
			{
				hmOne = (HashMap)it.next();
				pollUserPropsId = String.valueOf(hmOne.get("NAME"));
				// Each key is the name, agent and oid joined into one quoted literal: "n", "a",
				// "o" give 'nao',. The owner is not part of it.
				sql.append(new StringBuffer().append(character).append(pollUserPropsId).toString());
				pollUserPropsId = String.valueOf(hmOne.get("AGENT"));
				sql.append(pollUserPropsId);
				pollUserPropsId = String.valueOf(hmOne.get("OID"));
				sql.append(pollUserPropsId);
				sql.append(new StringBuffer().append(character).append(",").toString());
				count++;
				if(count == 20)
				{
					deleteUserPropsForTimesTen(sql);
					sql = new StringBuffer();
					count = 0;
				}
            }
			if(sql.length() > 1)
			{
				deleteUserPropsForTimesTen(sql) ;
			}
            String deleteString = "delete from PolledData where PARENTOBJ in ("+ str +" ) and " +					"OWNERNAME = " + character + customer + character; //No I18N
			pds1 = commonRel.getPreparedStatement(deleteString,false);			
			commonRel.executeUpdate(pds1);
			closePS(pds1);
		}	
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			close(rs);
			closePS(pds);
            closePS(pds1);

        }
	}  
	
	/**
	 * Drops one trailing comma and deletes POLLUSERPROPS rows whose joined NAME, AGENT and OID
	 * text is in the list.
	 */
	void deleteUserPropsForTimesTen(StringBuffer sql)  throws Exception{
		PreparedStatement pds = null;
		try{
			if(sql.charAt((sql.length() - 1)) == ','){
				sql.deleteCharAt((sql.length()-1));
			}
			String deleteString = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT),OID)) in ("+sql.toString()+")";
			pds = commonRel.getPreparedStatement(deleteString,false);
			commonRel.executeUpdate(pds);
		}
		finally{
			closePS(pds);
		}
	}

	/**
	 * Builds PolledData from rows that have name, agent and oid, and skips the others. An owner of
	 * "NULL" is left unset. A null input gives null.
	 */
	private Vector getPdsFromProperties(Vector pdProperties){
		
		Vector pdVector = null;
		PolledData pd = null;
		Properties props = null;
        String strId;
		if(pdProperties == null){
			return null;
		}
		pdVector = new Vector(); //No I18N
		for(int i=0; i< pdProperties.size(); i++){
			props = (Properties)pdProperties.elementAt(i);
			if(props!=null) {
				if (props.getProperty("name")==null || 
					props.getProperty("agent") == null || 
					props.getProperty("oid")==null) continue;
				pd = new PolledData();
				pd.setName(props.getProperty("name"));
				pd.setAgent(props.getProperty("agent"));
				pd.setOid(props.getProperty("oid"));
				if (props.getProperty("ownerName")!= null && !props.getProperty("ownerName").equals("NULL")) pd.setOwnerName(props.getProperty("ownerName"));
				
			    strId = props.getProperty("id");  //No I18N
			    setIdForPoll(pd,strId);
				pd.setProperties(props);
				pdVector.addElement(pd);
			}
		}
		return pdVector;
	}
		
	/**
	 * Rewrites DatabaseSchema.conf with every line before its existing <DEFAULT> marker, followed
	 * by a new <DEFAULT> block holding the given text; anything after the old marker is dropped.
	 * The text is also stored in StatsTables under "default_schema". The file must already contain
	 * a <DEFAULT> line.
	 */
	public void modifyDefaultCreateSchema(String schemaFileName)throws NmsStorageException, UserTransactionException 
	{
		if(schemaFileName != null)
		{
			String existingSchemaFileContent = readDataBaseSchema();
			writeDataBaseSchema(existingSchemaFileContent + "<DEFAULT>" + "\n" + schemaFileName + "\n" +
			"</DEFAULT>");
			updateCreateSchema("default_schema",schemaFileName);
		}
	}
	
	/**
	 * Replaces the StatsTables row of a table by deleting it and then inserting the new schema
	 * text.
	 */
	private void updateCreateSchema(String tableName, String createSchema) throws NmsStorageException, UserTransactionException
	{
		String sqldel = "delete from StatsTables where TableName=" + "'" + tableName+"'";
		String sqlins = "insert into StatsTables values (" + "'" + tableName+"'"+","+"'"+createSchema+"'"+")";
		Statement stmt = null, stmt1 = null;
		try
		{
			stmt = commonRel.query(sqldel,true);
			if(stmt != null)
			{
				stmt.close();
			}
			stmt1 = commonRel.query(sqlins,true);
		}
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the create schema "), ex);
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			if(stmt != null)
			{
				closeStatement(stmt);
			}
			if(stmt1 != null)
			{
				closeStatement(stmt1);
			}
		}
	}


    /**
     * Returns the lines before the first "<DEFAULT>" line, each followed by a newline, or null on
     * an I/O error.
     */
    private String readDataBaseSchema()
    {
    	String str = "";
    	try
    	{
    		String filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
    		File f = new File(filename);
    		BufferedReader br = new BufferedReader(new InputStreamReader( CommonUtil.openFile(f)));
    		String eachline = "";
    		str="";
    		eachline=br.readLine();
    		// collect every line before the <DEFAULT> marker
    		while(!(eachline.equals("<DEFAULT>")))
    		{
				str+=eachline+"\n";
    			eachline = br.readLine();
    		}
    	}
    	catch(IOException ex)
    	{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"), ex);
			return null;
    	}
		return str;
    }
    
    /**
     * Overwrites the whole file with schema plus a line end.
     */
    private void writeDataBaseSchema(String schema) throws NmsStorageException
    {
    	String str="";
    	PrintWriter pw = null;
    	try
    	{
    		String fileName = PureUtils.rootDir+"conf/DatabaseSchema.conf";
    		pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
    		pw.println(schema);
    		pw.flush();
    	}
    	catch(Exception ex)
    	{
    		throw new NmsStorageException(ex.getMessage(), ex);
    	}
    	finally
    	{
	    	if (pw != null) pw.close();
    	}
    }
   
    /**
     * The in-memory map is updated before the database, so it keeps the new schema even when the
     * StatsTables write fails.
     */
    public void addCreateSchema(String tableName, String createSchema) throws NmsStorageException, UserTransactionException
    {
        createSchemas.put(tableName,createSchema);
        updateCreateSchema(tableName,createSchema);
    }
    /**
     * Creates a table from its stored create schema unless the name is already registered plain or
     * with an "l_" or "s_" prefix. A '%' in the name is replaced by today's date from the system
     * clock: "T%" with schema "x>(A INT)" gives "create table T<date>(A INT)". The name is
     * registered only after the create succeeds.
     */
    public void createDynamicTable(String tableName) throws NmsStorageException, UserTransactionException
    {
        if(alltablesvect.contains(tableName) || alltablesvect.contains("l_"+tableName) || alltablesvect.contains("s_"+tableName))
        {
            return;
        }
            Statement stmt = null;
        int rs = 1;       
	Calendar cal = Calendar.getInstance();
        String curr_date = (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
	String createsyntax = null;
        try
        {
               if ( createSchemas.containsKey(tableName) ) 
	       {
                        createsyntax = (String)createSchemas.get(tableName);
               } 
	       else 
	       {
                 createsyntax = null;
               }
        }
        catch(Exception ex)
        {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tableName +
        							NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null); 
            throw new NmsStorageException(ex.getMessage(),ex);
        }
        String tableOnly = tableName ;
	   // now let us add the creation date to the tablename wherever % is present
	   tableName = tableOnly + createsyntax.substring(createsyntax.indexOf('>')+1) ;
	   if (tableOnly.indexOf('%')>-1)
	   {
	        tableName=tableOnly.substring(0,tableOnly.length()-1)+curr_date+tableName.substring(tableName.indexOf('%')+1);
	   }
        try
        {
            String query="create table "+tableName;
		// This create goes through Collector.porelapi rather than commonRel.
		stmt = Collector.porelapi.query(query,true); 
            	alltablesvect.addElement(tableOnly);
            
            if (stmt != null) stmt.close();
            
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {		
            throw new NmsStorageException("Exception while creating the table "+tableOnly + ". This table already exists or there may be syntax error in your schema."+ex.getMessage(), ex);
        }
        finally
        {        	
			closeStatement(stmt);
        }
    }

    /**
     * Returns the schema held in memory, which is loaded from StatsTables and added to by
     * addCreateSchema.
     */
    public String getCreateSchema(String tablename)
    {
		Statement stmt = null ;
		return (String) createSchemas.get(tablename);
    }
    public void createTable(String tableName) throws NmsStorageException, UserTransactionException
    {
        createDynamicTable(tableName);
    } 
    /**
     * Loads every StatsTables row into createSchemas and appends its name to alltablesvect as
     * read, without comparing it to names already in the list. Errors are logged.
     */
    private void readTablesFromDatabase()
    {
        ResultSet rs = null;
		Statement stmt = null;
        try
        { 
            stmt = commonRel.query("select * from StatsTables",true);
        	rs= stmt.getResultSet();
			if(rs != null)
            {
                while(rs.next())
                {
                    String tableName=rs.getString(1);
                     String schema=rs.getString(2);
                     createSchemas.put(tableName,schema);
                     alltablesvect.addElement(tableName);    
                }
            }
        }
        catch(Exception Ex)
        {
		 NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table") + Ex, null);
        }
        finally
        {
        	close(rs);
			closeStatement(stmt);
        }
    }
    
    /**
     * Sets the active flag of every PolledData of a policy. With Collector.enableActive, true is
     * set only where moStatus, enableActive and agentStatus are all 'true', while false applies to
     * every row. Without it the flag is written directly. A null policy does nothing.
     */
    public void updateStatusForPO(String policyName, boolean status) throws NmsStorageException, UserTransactionException
    {        
        if(policyName == null)
        {
            return;
        }
       if(Collector.enableActive)
       { 
        String finalquery = null;
        PreparedStatementWrapper wrapperStatusTrue =null;
        PreparedStatementWrapper wrapperStatus=null;
        PreparedStatement ps1 = null ;
        PreparedStatement ps = null ;
	    try {
            wrapperStatusTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
            wrapperStatus = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapperStatusTrue.getPreparedStatement();
	    ps = wrapperStatus.getPreparedStatement();
        try
        {
	    if(status)
	    {
	        ps1.setString(1,policyName);
	        commonRel.executeUpdate(ps1);
	    }
	    else
	    {
	       ps.setString(1,"false");
	       ps.setString(2, policyName);
	       commonRel.executeUpdate(ps);
	    }
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
            returnPreparedStatement(wrapperStatusTrue);
	        returnPreparedStatement(wrapperStatus);
        }
       }//if of enableactive
       else
       {
		PreparedStatement ps1 = null;
        PreparedStatementWrapper wrapper=null;
        try {
            wrapper = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapper.getPreparedStatement();
        try
        {
            if(policyName!=null){
	            ps1.setString(2, policyName);
	            if(status)
	            {				
	                ps1.setString(1,"true");
	            }
	            else
	            {				
	                ps1.setString(1,"false");
	            }
	            commonRel.executeUpdate(ps1);
            }
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
            returnPreparedStatement(wrapper);
        }
		}//else of enableactive
    }
    
    
    /**
     * Returns the distinct parent objects of all rows when getAllParentObjects is set, otherwise
     * those of one policy. Each entry is the parent name, followed by a tab and the owner when the
     * owner column is not "null". It returns null when there is neither a flag nor a policy.
     */
    public Vector getParentObjsForPO(String policyName, boolean getAllParentObjects)throws NmsStorageException, UserTransactionException
    {
        PreparedStatementWrapper wrapperGet = null;
        PreparedStatementWrapper wrappergetPO = null;
        try {
            wrapperGet = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
            wrappergetPO = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
        } catch (TransactionException e) {
            returnPreparedStatement(wrapperGet);
            returnPreparedStatement(wrappergetPO);
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
		PreparedStatement ps = wrapperGet.getPreparedStatement();
		PreparedStatement psnew = wrappergetPO.getPreparedStatement();
		
		ResultSet rs = null;
        Vector alltables = null;
        try 
        {
            if ( getAllParentObjects)
            {
				rs = commonRel.executeQuery(ps);
            }
            else if (policyName!=null)
            {
                psnew.setString(1,policyName);
                rs = commonRel.executeQuery(psnew);
            }
            String tableName = "";
        	String agent = "";
            if (rs != null)
            {
                alltables = new Vector();
                 while(rs.next())
                 {
                    // Rows with a null or empty parent are skipped.
                    if(rs.getString(1)==null || rs. getString(1).equals(""))
                    {
                        continue;
                    }
                    tableName=rs.getString(1);
					agent = rs.getString(2);
					if (!agent.equalsIgnoreCase("null"))
					{
						tableName += "\t" + agent;
					}
                 	alltables.addElement(tableName);
                 }
            }
        } catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch (Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
        	close(rs);
			returnPreparedStatement(wrapperGet);
            returnPreparedStatement(wrappergetPO);
        }
        return alltables;
    }
    
    
    /**
     * Builds an OR-joined condition on NAME, AGENT, OID and, when present, OWNERNAME for the rows
     * of a policy (and name when given); callers use it to delete from POLLUSERPROPS. It returns
     * "" for a null policy or no rows.
     */
    public String getPDKeys(String policyName,String name) throws NmsStorageException, UserTransactionException
    {
        
        String q = "'";
        ResultSet rs = null;
        String keys = "";
        PreparedStatementWrapper wrapperGetPDKeyForOID= null;
        PreparedStatementWrapper wrapperPDKeyForPD=null;
        try {
            wrapperGetPDKeyForOID = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            wrapperPDKeyForPD = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
        } catch (TransactionException e) {
            returnPreparedStatement(wrapperGetPDKeyForOID);
            returnPreparedStatement(wrapperPDKeyForPD);
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        PreparedStatement ps = wrapperGetPDKeyForOID.getPreparedStatement();
        PreparedStatement psnew  = wrapperPDKeyForPD.getPreparedStatement();
        
        try
        {
		    if(policyName == null)
		    {
		        	return keys;	
		    }
            if (name==null){
            	psnew.setString(1,policyName);
		        rs = commonRel.executeQuery(psnew);
            }else{
            	ps.setString(1,policyName);
                ps.setString(2,name);
		        rs = commonRel.executeQuery(ps);
            }
            if (rs == null)
            {
		        	return keys;
            }
            String ok = "";
            String pd = "";
            String ag = "";
            String oid = "";
            StringBuffer restofquery = new StringBuffer();
            while (rs.next())
            {
                String polleddataname = rs.getString(1);
                String polleddataagent = rs.getString(2);
                String polleddataoid = rs.getString(3);
                restofquery.append(" ( ");
                restofquery.append("NAME=" + q +  quoteLiteral(polleddataname) + q +  " and ");
                restofquery.append("AGENT="  + q + quoteLiteral(polleddataagent) + q + " and ");
                restofquery.append("OID="  + q + quoteLiteral(polleddataoid) + q );
                
                String tempparentobj = rs.getString(4);
                if (tempparentobj != null && !tempparentobj.equalsIgnoreCase("null"))
                {
                    restofquery.append(" and ");
                    restofquery.append("OWNERNAME=" + q + quoteLiteral(tempparentobj) +q );  	
                } 
                restofquery.append(" ) or  ");
            }
            if (restofquery.length() > 0)
            {
                // strip the trailing "or"
                restofquery.delete(restofquery.length() - 4, restofquery.length() - 1); 
                keys = restofquery.toString();
			}
        }
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);

        }
        finally
        {
        	close(rs);
			returnPreparedStatement(wrapperGetPDKeyForOID);
            returnPreparedStatement(wrapperPDKeyForPD);
        }
        return keys;
        
    }
    
    // quotes are doubled so the value stays inside its SQL literal
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Deletes the PolledData of one policy and name together with their POLLUSERPROPS rows; a null
     * policy or name does nothing.
     */
    public void deletePDsForPO(String policyName,String pdName)throws NmsStorageException, UserTransactionException
    {
        String q = "'";
        String pdkey = "";
        PreparedStatement psnew = null;
        PreparedStatement ps1 = null;
        PreparedStatementWrapper wrapperPDsForPO = null;
        try {
            wrapperPDsForPO = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapperPDsForPO.getPreparedStatement();
        try
        {            
            if(policyName!=null && pdName!=null){

				if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
					handleDeleteUserPropsForTimesTen(policyName,pdName);
			        ps1.setString(1,policyName);
    			    ps1.setString(2,pdName);
	    	        commonRel.executeUpdate(ps1);
				}else {
					// The keys are read before the PolledData delete, because getPDKeys looks them
					// up in PolledData.
					pdkey = getPDKeys(policyName,pdName);
			        ps1.setString(1,policyName);
    			    ps1.setString(2,pdName);
	    	        commonRel.executeUpdate(ps1);
	        		if (!pdkey.equals("")) 
    	    		{
               	 	String prepguery = "";
                	prepguery +=  "delete from POLLUSERPROPS where ( " + pdkey + ")";
                	psnew = commonRel.getPreparedStatement(prepguery,false);
                	commonRel.executeUpdate(psnew);
            	}
			}
	    }
		}
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
			closePS(psnew);
			returnPreparedStatement(wrapperPDsForPO);
        }
    }
                    
        
    /**
     * props is a SET list written as "col=value" pairs; one trailing comma is removed and the text
     * is used as given. With oldName, only the rows with that name in the policy are updated.
     */
    public void modifyPropsForPO(String policyName,String oldName,String props)throws NmsStorageException, UserTransactionException
    {
        String q = "'";
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
        try
        {
            if(policyName!=null && props != null)
            {
                if(props.endsWith(","))
                {
                    props=props.substring(0,props.length()-1);
                }
                if (oldName!=null){
                	String query ="update PolledData set "+props +" where ("+ RelationalUtil.getAlias("policyName") +" = ? and " + RelationalUtil.getAlias("name") + " = ?)";
                	ps = commonRel.getPreparedStatement(query,false); 
                	ps.setString(1,policyName);
                	ps.setString(2,oldName);
                	commonRel.executeUpdate(ps);
                }else{
					 String query ="update PolledData set "+props +" where ("+ RelationalUtil.getAlias("policyName") +" = ?)";
                	ps1 = commonRel.getPreparedStatement(query,false); 
                	ps1.setString(1,policyName);
                	commonRel.executeUpdate(ps1);    
				}
            }
        }
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
			closePS(ps);
			closePS(ps1);
        }
    }
    /**
     * Sets TIMEVAL for the rows of a policy, and of one name when given. With
     * Collector.enableActive only active rows change. A null policy does nothing.
     */
    public void updateTimevalForPO(String policyName,String name,long timeval)throws NmsStorageException, UserTransactionException
    {
		Statement stmt = null ;
        String query = "";
        if(policyName!=null)
        {
          // quotes are doubled so the names stay inside their SQL literals
          String policy = policyName.replace("'", "''");
          String pdName = name == null ? null : name.replace("'", "''");
          if(Collector.enableActive)
           {
                if (name!=null) 
                {
					query = "update PolledData set TIMEVAL=" + timeval + " where ( "+quot +RelationalUtil.getAlias("policyName")+quot +"='" +policy +"' AND\t" + quot + RelationalUtil.getAlias("name") + quot +"='"  + pdName+"' AND "+ quot + RelationalUtil.getAlias("active") + quot +"='true')";
				}
				else 
				{
					query = "update PolledData set TIMEVAL=" + timeval + " where ( "+quot +RelationalUtil.getAlias("policyName")+quot +"='" +policy +"' AND "+ quot + RelationalUtil.getAlias("active") + quot +"='true')";
                }
            }
           else
           {
				if (name != null) 
				{
					query = "update PolledData set TIMEVAL=" + timeval + " where ( " + quot+RelationalUtil.getAlias("policyName") + quot +"='"+policy+"' AND " + quot + RelationalUtil.getAlias("name")+quot +"='" + pdName + "' )";
                }
                else 
                {
					query = "update PolledData set TIMEVAL=" + timeval + " where ( " + quot+RelationalUtil.getAlias("policyName") + quot +"='"+policy+"' )";
                }
           }
         try
          {
            stmt = commonRel.query(query,true);
         }
         catch(Exception ex)
         {
           throw new NmsStorageException(ex.getMessage(), ex);
         }
         finally
         {
		   closeStatement(stmt);
         } 
        }
	}  
 
	/**
	 * Deletes every PolledData of an agent with its related rows and returns the PolledData found,
	 * or null. When no row matches, nothing is deleted.
	 */
	public Vector deletePoll(String agent) throws NmsStorageException,UserTransactionException
	{
		Vector defaultVec = null;
		if(null!=agent)
		{
			String query = "select * from PolledData where agent = ?";
			String queryPD = "delete from PolledData where agent = ? ";

	    	String queryUserProps = "delete from POLLUSERPROPS where agent = ?"; 
		    
			PreparedStatement ps = commonRel.getPreparedStatement(query,false);
			PreparedStatement psPD = commonRel.getPreparedStatement(queryPD,false);
			PreparedStatement psUserProps = commonRel.getPreparedStatement(queryUserProps,false);
				    
			ResultSet rs = null;
			try {
				ps.setString(1, agent);
				rs = commonRel.executeQuery(ps);
		 	Vector vec = formProperties(rs);
		 	close(rs);
		 	defaultVec = getPdsFromProperties(vec);
				if(null!=defaultVec && defaultVec.size()>0)
				{
		      		//Collect pd keys for unloading
		      		boolean delOldAgent = false;
		      		Enumeration keys = getPDKeysForQuery(defaultVec).elements();
		      		while(keys.hasMoreElements())
		      		{
						String key = (String)keys.nextElement();
						// A key removed from objectType means related rows may exist in other
						// PollDB tables, so only then are those tables cleared by agent.
						if (objectType.remove(key)!=null && !delOldAgent) 
						{
							delOldAgent = true; 
						}
		      		}
		      		if(delOldAgent)
		      		{
						//Unload pd data before removing polleddata entries
			      		Vector allTables = RelationalUtil.getTablesBelongingToModule("PollDB");
			      		for (int j=0; j<allTables.size();j++ )
				      	{
			      			String table_name = (String)allTables.elementAt(j);
				      		if (!table_name.equals("PolledData")){
			      				String qryToExec = "delete from "+table_name+" where ( "+quot + RelationalUtil.getAlias("agent") +quot+" = ? )";
				      			PreparedStatement psPDTables = commonRel.getPreparedStatement(qryToExec,false);
			      				psPDTables.setString(1,agent);
				      			commonRel.executeUpdate(psPDTables);	
				      			closePS(psPDTables);
				      		}
				      	}
		      		}
					//Delete PolledData entries
		      	//Remove the old pds from polleddata
					psPD.setString(1, agent);
					commonRel.executeUpdate(psPD);
		      	//Remove userprops from the old agent for old pds
					psUserProps.setString(1, agent);
					commonRel.executeUpdate(psUserProps);
				}
			}
			catch(SQLException sql)
			{
				throw new NmsStorageException(sql.getMessage(), sql);
			}    
			finally
			{
				close(rs);
				if (ps != null) closePS(ps);
				if (psPD != null) closePS(psPD);
				if (psUserProps != null) closePS(psUserProps);
	    	}
		}	    
		return defaultVec;
	}   

	/**
	 * Deletes every PolledData of a policy together with its user properties. Outside the TIMESTEN
	 * name, the keys are read first; when none are found, nothing is deleted.
	 */
	public void deletePolledDatas (String policyName) throws NmsStorageException,UserTransactionException
	{
		Statement stmt=null;
		Statement userPropStmt=null;
		try
		{
			if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
				handleDeleteUserPropsForTimesTen(policyName,null);
				StringBuffer sbuf = new StringBuffer();
				sbuf.append("delete from PolledData where POLICYNAME = '").append(String.valueOf(policyName).replace("'", "''")).append("'");
				stmt = commonRel.query(sbuf.toString(),true);
				if(stmt!=null){
					closeStatement(stmt);
				}
			}
			else{
				String pdkeys = getPDKeys(policyName,null);
				if(!pdkeys.equals("")){
					StringBuffer sbuf = new StringBuffer();
					// Delete from PolledData table
					sbuf.append("delete from PolledData where POLICYNAME = '").append(String.valueOf(policyName).replace("'", "''")).append("'");
					stmt = commonRel.query(sbuf.toString(),true);
					if(stmt!=null){
						closeStatement(stmt);
					}
					StringBuffer userPropsDelete = new StringBuffer();
					// Delete Keys from POLLUSERPROPS Table after deleting the POLICY ids in PolledData
					userPropsDelete.append("delete from POLLUSERPROPS where ( ").append(pdkeys).append(")");	
					userPropStmt = commonRel.query(userPropsDelete.toString(),true); 	
					if(userPropStmt!=null){
						closeStatement(userPropStmt);
					}
				}
			}
		}
		finally
		{
			closeStatement(stmt);
			closeStatement(userPropStmt);
		}		
	}
	/**
	 * Deletes the POLLUSERPROPS rows of a policy in chunks of 20 keys. The second argument, when
	 * not null, is bound to the name placeholder of the policy-and-name select.
	 */
	private void handleDeleteUserPropsForTimesTen(String policyName,String ownerName) throws NmsStorageException, UserTransactionException
	{		
		String userPropsvar="'";
		int i = 0;
		ResultSet resultSet = null;
		StringBuffer sbufDelete = new StringBuffer();

		PreparedStatementWrapper wrapperForPDKeysForOID = null;
		PreparedStatementWrapper wrapperForPDKeysForPD = null;

		try
		{
			wrapperForPDKeysForOID = commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToGetPDKeyForOID);
			wrapperForPDKeysForPD = commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToGetPDKeyForPD);
		} 
		catch (TransactionException e) 
		{
			returnPreparedStatement(wrapperForPDKeysForOID);
			returnPreparedStatement(wrapperForPDKeysForPD);
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}

		PreparedStatement psForPDKeysForOID = wrapperForPDKeysForOID.getPreparedStatement();	
		PreparedStatement psForPDKeysForPD = wrapperForPDKeysForPD.getPreparedStatement();
		try{
			if(policyName != null){				
				if(ownerName != null)
				{
					psForPDKeysForOID.setString(1,policyName);
					psForPDKeysForOID.setString(2,ownerName);
					resultSet = commonRel.executeQuery(psForPDKeysForOID);
				}
				else
				{
					psForPDKeysForPD.setString(1,policyName);
					resultSet = commonRel.executeQuery(psForPDKeysForPD);	
				}
				ArrayList pdKeysList = new ArrayList(); 
				if(resultSet!=null){
					while (resultSet.next()) 
					{
						HashMap polledDataMap = new HashMap(4);
						polledDataMap.put("NAME",resultSet.getString(1));
						polledDataMap.put("AGENT",resultSet.getString(2));
						polledDataMap.put("OID",resultSet.getString(3));
						polledDataMap.put("OWNERNAME",resultSet.getString(4));
						pdKeysList.add(polledDataMap);													
					}
				}
				close(resultSet);
				returnPreparedStatement(wrapperForPDKeysForOID);
				returnPreparedStatement(wrapperForPDKeysForPD);

				for(Iterator iter = pdKeysList.iterator();iter.hasNext();)
				{
					HashMap userMap = (HashMap)iter.next();
					sbufDelete.append(userPropsvar+userMap.get("NAME"));
					sbufDelete.append(userMap.get("AGENT"));
					sbufDelete.append(userMap.get("OID"));
					sbufDelete.append(userPropsvar+",");
					i=i+1;
					if(i==20)
					{
						deleteUserPropsForTimesTen(sbufDelete);
						sbufDelete = new StringBuffer();
						i=0;
					}
				}

				if(sbufDelete.length()>1){
					deleteUserPropsForTimesTen(sbufDelete);
				}
			}
		}
		catch (UserTransactionException e)
		{
			throw e;	
		}
		catch( Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally{
			close(resultSet);	
			returnPreparedStatement(wrapperForPDKeysForOID);
			returnPreparedStatement(wrapperForPDKeysForPD);
		}
	}


	/**
	 * Closes the statement and ignores a null statement or a close error.
	 */
	private void closePS(PreparedStatement ps)
	{
		try
		{
			if(ps != null)
				ps.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Same as closePS for plain statements.
	 */
	private void closeStatement(Statement sts)
	{
		try
		{
			if(sts!=null)
				sts.close();
		}
		catch(Exception e)
		{
		}

	}

	/**
	 * Gives a pooled statement back to commonRel; a null wrapper is skipped, and a failure is
	 * logged.
	 */
	private void returnPreparedStatement(PreparedStatementWrapper psWrapper)
	{
		try {
			if (psWrapper != null) {
				commonRel.returnPreparedStatement(psWrapper);
			}
		} catch (NmsStorageException e) {
			NmsLogMgr.POLLERR.fail(e.getMessage(), e);			
		}
	}

	/**
	 * Returns the smallest TIMEVAL of a policy. When no row matches, the result is 0 on every
	 * database.
	 */
	public long getMinTimevalOfPO(String policyName) throws NmsStorageException,UserTransactionException
	{
		PreparedStatement ps = null;
		ResultSet rs=null;
		long mintime = 0;
		try
		{
			String query = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
			ps = commonRel.getPreparedStatement(query,false);
			ps.setString(1,policyName);
			rs = commonRel.executeQuery(ps);
			if(rs.next()){
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
					String strMinTime = rs.getString(1);
					if((strMinTime != null)&&(!strMinTime.equalsIgnoreCase("null")))
					mintime = Long.parseLong(strMinTime);
				}
				else
				mintime=rs.getLong(1);
			}
		}
		catch( UserTransactionException e)
		{
			throw e;
		}
		catch( NmsStorageException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		} 
		finally
		{
			close(rs);
			closePS(ps); 
		}				
		return mintime;
	}

	/**
	 * Returns the smallest PERIOD in PolledData. An empty table or any error gives 0.
	 */
	public long getMinPeriod()
	{
		String selectquery =null;
		Statement st=null;
		ResultSet rs=null;
		long periodvalue=0;
		selectquery = "select min(PERIOD) from PolledData";
		try
		{
			st = commonRel.query(selectquery,false);
			rs = st.getResultSet();
			if((rs!=null) && (rs.next()))
			{
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
					periodvalue=rs.getInt(1);
					return new Integer((int)periodvalue).longValue();
				}
				else{
					periodvalue=rs.getLong(1);
					return periodvalue;
				}
			}
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+ex.getMessage(), ex);
			return periodvalue;
		}
		finally
		{
			close(rs);
			closeStatement(st);
		}
		return periodvalue;
	}



	/**
	 * Writes name, id, agent, oid, stats table name and owner to PollIDToKeyMap; null strings are
	 * written as "NULL". value must be a PolledData.
	 */
	private void addRecoveryPolledData(Object value)throws NmsStorageException,UserTransactionException
	{
		PolledData pd = (PolledData)value;

		PreparedStatementWrapper psWrapper = null;	
		try
		{
			psWrapper =  commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToAddRecoveryPD);
		} 
		catch (TransactionException e) {
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}	
		if(psWrapper == null ) return;
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null ){ 
			try
			{
				ps.setString(1,   db2str(pd.getName()));
				ps.setLong(2,  pd.getId());
				ps.setString(3,   db2str(pd.getAgent()));
				ps.setString(4,   db2str(pd.getOid()));
				ps.setString(5,   db2str(pd.getStatsDataTableName()));
				ps.setString(6,   db2str(pd.getOwnerName()));
				commonRel.executeUpdate(ps);
			}
			catch(UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}
			finally
			{
				returnPreparedStatement(psWrapper);
			}

		}
	}



	/**
	 * Deletes rows whose joined name, agent, oid and owner text is in the list: "n", "a", "o" with
	 * no owner give 'naoNULL'. The vector must not be empty, because without keys no where clause
	 * is added. On failure, the table and the statement are logged before rethrowing.
	 */
	private void deleteByConcatKey(String table,Vector key) throws NmsStorageException,UserTransactionException
	{
		String keyIn ="";
		StringBuffer sbufKey = new StringBuffer();
		StringBuffer sbuf = new StringBuffer(("delete from ")+ table );
		String in = " where concat(concat(concat(NAME,AGENT),OID),OWNERNAME) in (";
		String sqlQuery=null;
		for(Enumeration e = key.elements(); e.hasMoreElements();)
		{
			PolledData pd = (PolledData)e.nextElement();
			sbufKey.append("'");
			sbufKey.append(String.valueOf(pd.getName()).replace("'", "''"));
			sbufKey.append(String.valueOf(pd.getAgent()).replace("'", "''"));
			sbufKey.append(String.valueOf(pd.getOid()).replace("'", "''"));
			if(pd.getOwnerName() != null)
				sbufKey.append(pd.getOwnerName().replace("'", "''"));
			else				
				/*
				 * Use the text NULL instead of an SQL NULL, as 
				 * concatenation with an SQL NULL value 
				 * will result in NULL value.
				 */

				sbufKey.append("NULL");			
			sbufKey.append("'");
			sbufKey.append(",");
		}
		if(sbufKey != null && sbufKey.toString().length()>0)
		{
			keyIn = sbufKey.toString().substring(0,(sbufKey.toString().length()-1));
			sbuf.append(in);
			sbuf.append(keyIn);
			sbuf.append(")");
		}		
		try{
			commonRel.executeUpdateStmt(sbuf.toString());
		}catch(NmsStorageException e)
		{
			Object[] obj = { table };			
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Exception while deleting from {0} "), obj));
			obj = new Object[] { sbuf.toString() };
			NmsLogMgr.POLLERR.fail (sqlQuery, null);
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Statement being executed {0} "), obj));                    
			NmsLogMgr.POLLERR.log (sqlQuery, 1);
			throw new NmsStorageException(e.getMessage(),e);
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
	}

	/**
	 * Deletes rows matching any of the keys, each written as (NAME AND AGENT AND OID AND
	 * OWNERNAME). Removing the last three characters takes off the final " OR". The vector must
	 * not be empty for the same reason as deleteByConcatKey.
	 */
	private void deleteByWhereWithOR(String table,Vector key) throws NmsStorageException,UserTransactionException
	{
		String keyIn ="";
		StringBuffer sbufKey = new StringBuffer();
		StringBuffer sbuf = new StringBuffer(("delete from ")+ table );
		String in = " where (";
		String sqlQuery=null;
		for(Enumeration e = key.elements(); e.hasMoreElements();)
		{
			PolledData pd = (PolledData)e.nextElement();
			sbufKey.append(" (NAME='"+String.valueOf(pd.getName()).replace("'", "''")+"'");
			sbufKey.append(" AND AGENT='"+String.valueOf(pd.getAgent()).replace("'", "''")+"'");
			sbufKey.append(" AND OID='"+String.valueOf(pd.getOid()).replace("'", "''")+"'");
			if(pd.getOwnerName() != null)
				sbufKey.append(" AND OWNERNAME='"+pd.getOwnerName().replace("'", "''")+"'");
			else				
				sbufKey.append(" AND OWNERNAME='NULL'");
			sbufKey.append(")");
			sbufKey.append(" OR");
		}
		if(sbufKey != null && sbufKey.toString().length()>0)
		{

			keyIn = sbufKey.toString().substring(0,(sbufKey.toString().length()-3));
			sbuf.append(in);
			sbuf.append(keyIn);
			sbuf.append(")");
		}		
		try{		
			commonRel.executeUpdateStmt(sbuf.toString());
		}catch(NmsStorageException e)
		{
			Object[] obj = { table };			
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Exception while deleting from {0} "), obj));
			obj = new Object[] { sbuf.toString() };
			NmsLogMgr.POLLERR.fail (sqlQuery, null);
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Statement being executed {0} "), obj));                    
			NmsLogMgr.POLLERR.log (sqlQuery, 1);
			throw new NmsStorageException(e.getMessage(),e);
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
	}
	/**
	 * null becomes the text "NULL", matching how rows without a value are stored.
	 */
	private String db2str(String str)
	{
		if(str==null)
			return "NULL";
		return str;
	}

	public void setRecoverOldData(boolean set)
	{
		storeKeys = set;
	}

	/*
	 * Stores the latest id value in the recovery table.
	 * @param maxid  
	 */
	public void saveMaxId(long maxid)
	{
		// Writes a PollIDToKeyMap row holding only the id, with the other columns "NULL", so that
		// getMaxId finds it later. Errors are printed.
		PolledData pdforid = new PolledData();
		pdforid.setId(maxid);
		try
		{
			addRecoveryPolledData(pdforid);
		} catch (NmsStorageException nme) {
			nme.printStackTrace();
		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		}


	}

	/**
	 * Gives the four-part key of each PolledData, adding "\tNULL" to three-part keys as addObject
	 * does, so the results match objectType keys.
	 */
	private Vector getPDKeysForQuery(Vector pdKeys){
		Vector vec = new Vector() ;
		for(Enumeration enu = pdKeys.elements() ; enu.hasMoreElements(); )
		{
			PolledData pd = (PolledData)enu.nextElement();
			String key = pd.getKey();
			StringTokenizer st = new StringTokenizer(key,"\t");
			if(st.countTokens()==3)
			{
				key = key + "\t"+"NULL";
			}
			vec.add(key);
		}
		return vec;
	}

	
	private void close(ResultSet rs)
	{
		try
		{
			if (rs != null) rs.close();
		}catch (Exception e1){}
	}

	/**
	 * NotSupportedException is ignored and the caller carries on; other failures become
	 * UserTransactionException.
	 */
	private void txnBegin() throws UserTransactionException{
		try{
			transapi.begin();
		} catch (NotSupportedException ns) {

		} catch( Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}

	}
	private void txnBegin(int timeout) throws UserTransactionException{
		try{
			transapi.begin(timeout);
		} catch (NotSupportedException ns) {
		} catch( Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}
	}

	/**
	 * Passes the requester text to the rollback.
	 */
	private void txnRollback(String requester) throws UserTransactionException{
		transapi.rollback(requester);
	}
	/**
	 * Every commit failure, heuristic or not, is reported as UserTransactionException.
	 */
	private void txnCommit() throws UserTransactionException
	{
		try
		{
			transapi.commit();
		} catch (HeuristicRollbackException hre) {
			throw new UserTransactionException(hre.getMessage(),hre);
		} catch (HeuristicMixedException hme) {
			throw new UserTransactionException(hme.getMessage(),hme);
		} catch (Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}
	}

    /** Throws the given throwable on as it is, checked or not. */
    static RuntimeException rethrow$(Throwable thrown) {
        CommonPollToRelational.<RuntimeException>throwAs(thrown);
        // Never reached; the return type lets callers write "throw rethrow$(t)" so that the
        // compiler sees the path end.
        return null;
    }

    /**
     * T is erased, so the cast does not check anything and the original throwable, checked or not,
     * leaves unchanged.
     */
    static <T extends Throwable> void throwAs(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
