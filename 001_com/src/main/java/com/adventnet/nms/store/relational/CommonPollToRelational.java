package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.ReadWriteLock;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommonPollToRelational implements PersistenceAPI {

	NameToClassName objectType;

	RelationalInterfaceImpl relIntf;

	SQLQueryGenerator sqlGen;

	private PollToRelationalAPI commonRel = null;

	Hashtable relobjects = new Hashtable(15);

	Hashtable tableProps = new Hashtable(15);

	Hashtable fullClassNames = new Hashtable(15);

	/**
	 * quot is empty and not reassigned in this class, so column aliases go into the SQL unquoted.
	 */
	private static String quot = "";

	//Values for the prepared statements
	private static int idForPreparedStatementForScheduleUpdate;

	private static int idForStatementForTimeValRev;

	private static int idForPsForUpdatingPDTimeVal;

	private static int idForPreparedStatementForMinRange;

	private static int idForPreparedStatementForMin;

	private static int idForTimevalUpdate;

	private static int idForPreparedStatementForStatus;

	private static int idForPreparedStatementForStatus1;

	private static int idForPreparedStatementForAddKey;

	private static int idForPreparedStatementForDeleteKey;

	private static int idForPreparedStatementForGetForPoll;

	private static int idForPreparedStatementForGetWithAgent;

	private static int idForPreparedStatementToGetAllAgents;

	private static int idForPsForUpdateStatus;

	private static int idForPsForUpdateStatusTrue;

	private static int idForPsToGetDistinctParentObjs;

	private static int idForPsToGetMONames;
	
	private static int idForPsToGetMONamesForPO;

	private static int idForPsToDeletePDs;

	private static int idForPsToGetPDKeyForOID;

	private static int idForPsToGetPDKeyForPD;
	
	private static int idForPsToAddRecoveryPD;

	UserTableProperties userTabProp = null;

	private static Vector alltablesvect = new Vector();
	
	private Integer syncInt = new Integer(1);

	private Vector bulkinsVect = new Vector();

    private static int idForPreparedStatementForLastValueUpdate;

	// field indicating whether to store mapping of OIDs to PolledData keys
	private boolean storeKeys = false;

	private String databaseName = "";

	private String currentdate = null;

	private long lastPdTime = 0L;

	String innoDB = null;

	String statsDataTableName = "STATSDATA%";

	private String userPropTableName = "POLLUSERPROPS";

	private ReadWriteLock rwLock = new ReadWriteLock();
  
    private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();

    private Hashtable createSchemas = new Hashtable();
	/**
	 * No args contsructor,Initialises <code>PollToRelationalAPI</code> with the appropriate DB
	 *
	 */
	public CommonPollToRelational() throws NmsStorageException {
		// The statement ids are static but reassigned on every construction, so all instances use
		// the ids from the most recently built one.
		try {
			commonRel = Collector.porelapi;
			// Reuses the collector's API when one exists, so both share the same relapi
			// connection.
			if (commonRel == null) commonRel = new PollToRelationalAPI();
			objectType = new NameToClassName("DBPOLL", null);
			
			relIntf = new RelationalInterfaceImpl();
			sqlGen = new SQLQueryGenerator(commonRel.relapi.getConnection(), "PollDB", "PolledData", "POLLUSERPROPS", relIntf);
			
			/***********************************************************
			 * BEGIN - Handling stats table
			 ***********************************************************/
			if(!alltablesvect.contains(statsDataTableName))
					alltablesvect.addElement(statsDataTableName);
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
			idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(psToDeleteKey);

			// Parameter order is active, timeVal and dnsName, then the key: name, agent, oid and
			// ownerName.
			String psForStatus = "update PolledData set "+quot+RelationalUtil.getAlias("active")+quot
								+" = ? , "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ?, "
								+ quot+ RelationalUtil.getAlias("dnsName") + quot + " = ?"
								+" where ( "+quot+RelationalUtil.getAlias("name")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
								+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
								+")";
			idForPreparedStatementForStatus = commonRel.getPreparedStatementID(psForStatus);

			// This statement is prepared only when enableActive is set. Otherwise the static id
			// keeps whatever it held before, which is 0 if it was never assigned.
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
				// Here moStatus is the fourth parameter, so the key parameters shift to positions
				// five to eight, unlike the plain status statement.
				idForPreparedStatementForStatus1 = commonRel.getPreparedStatementID(psForStatus);
			}

			// Parameter order is agent, period, community.
			String psForGetByAgentAndParentPageName = "select * from PolledData "
							+" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
							+" AND "+quot+RelationalUtil.getAlias("period")+quot+" = ? "
							+" AND "+quot+RelationalUtil.getAlias("community")+quot+" = ? "
							+")";
			idForPreparedStatementForGetForPoll = commonRel.getPreparedStatementID(psForGetByAgentAndParentPageName);

			String psForGetByAgent = "select * from PolledData "
							+" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
							+")";
			idForPreparedStatementForGetWithAgent = commonRel.getPreparedStatementID(psForGetByAgent);

			// Seven set parameters come first, then the four key columns in the same order as the
			// status update.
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
			idForPreparedStatementForLastValueUpdate = commonRel.getPreparedStatementID(psForUnicastLastValueUpdate);

			String psForUpdateSchedule = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot
						+" = ? "
						+" where ("+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
						+" AND "+quot+RelationalUtil.getAlias("period")+quot+"= ?" 
						+" AND "+quot+RelationalUtil.getAlias("protocol")+quot+"= ?"
						+")";
			idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(psForUpdateSchedule);
	
			// This statement has no where clause, so one execution shifts timeVal back on every
			// PolledData row.
			String revertSchedule = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = "
									+quot+RelationalUtil.getAlias("timeVal")+quot+" - ? ";
			idForStatementForTimeValRev = commonRel.getPreparedStatementID(revertSchedule);

			String psForUpdatingPDTimeVal = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ? "
					+" where ("+quot+RelationalUtil.getAlias("name")+quot+"= ?" 
					+" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?" 
					+" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
					+" AND "+quot+RelationalUtil.getAlias("ownerName")+quot+"= ?"
					+")";
			idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(psForUpdatingPDTimeVal);					

			// Only active rows strictly later than the parameter count. The result is SQL NULL
			// when no such row exists.
			String psForMin = "select min(TIMEVAL) from PolledData where (TIMEVAL>?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true'";
			idForPreparedStatementForMin = commonRel.getPreparedStatementID(psForMin);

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
				quer = quer.delete(zzz-2, zzz-1);
			}
			// With columns A and B the buffer reads "select A, B " before this append, so the text
			// continues "select A, B from PolledData ...".
			quer.append( "from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true' order by TIMEVAL" );

			String psForMinRange = quer.toString();
			idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(psForMinRange);

			// Each matching row moves to its old timeVal plus the first parameter plus
			// period*1000; for example timeVal 5000, offset 200 and period 60 give 65200. The
			// range uses the same bounds as the min-range select: lower exclusive, upper
			// inclusive.
			String psForTimevalUpdate = "update PolledData set "+quot+RelationalUtil.getAlias("timeVal")+quot+" = ("+quot+RelationalUtil.getAlias("timeVal")+quot+" + ? + "+quot+RelationalUtil.getAlias("period")+quot+"*1000) where (TIMEVAL>? AND TIMEVAL<=?) AND "+quot+RelationalUtil.getAlias("active")+quot+"='true'";
			idForTimevalUpdate = commonRel.getPreparedStatementID(psForTimevalUpdate);

			//prepared Statement to get all distinct Agents..
			String  psToGetAllAgents= "select AGENT from PolledData group by AGENT";
			idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(psToGetAllAgents);

			//Create RelationalObject instances for each object type

			Vector allClassNames = RelationalUtil.getClassnamesBelongingToModule("polldb");
			// A null list registers no classes, and then every later add or update throws because
			// relobjects is empty.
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
			idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(psToGetDistinctParentObj);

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
			idForPsToDeletePDs = commonRel.getPreparedStatementID(psdelPD);

			// Columns come back in key order: NAME, AGENT, OID, OWNERNAME.
			String psGetPDKey = "select NAME , AGENT , OID , OWNERNAME from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? and "+quot+RelationalUtil.getAlias("name")+quot+" = ? )";
			idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(psGetPDKey);

			psGetPDKey = "select NAME , AGENT , OID , OWNERNAME from PolledData "
							+ "where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? ";
			idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(psGetPDKey);

			// Takes six values in the column order of PollIDToKeyMap.
			String psAddKey = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
			idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(psAddKey);

			databaseName = PureServerUtils.getDatabaseName();		
		}catch (Exception e) {
			// Any failure aborts construction, so no partly prepared instance is returned.
			throw new NmsStorageException(e.getMessage(), e);
		}
		
	}

	/**
	 * Failures are logged, not thrown, and the class is then simply not registered.
	 */
	private void initForClass(String className) {
		if (className == null) return;
		String roName = RelationalUtil.getRelationalObjectNameForClass(className);
		if (roName == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational No relational object found for class ")+className, null);
			return;
		}
		// Maps are keyed by the simple name after the last dot, so two classes sharing a simple
		// name overwrite each other.
		String className1 = className.substring(className.lastIndexOf(".")+1);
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
			relobjects.put(className1, ro);
			fullClassNames.put(className1, className);
			// Only non-PolledData classes load their existing ObjectTypes entries.
			if(!className.endsWith(".PolledData")){
				fillObjectTypesFromDatabase(className1);
			}
		}
		catch (Exception e) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception instantiating RelationalObject:")+className+": "+e, e);
		}
		// This step still runs when instantiation threw above, so a class can get table properties
		// without a relational object.
		String tableName = RelationalUtil.getTableNameForClass(className);
		if (tableName == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In CommonPollToRelational No Database Table name specified for class ")+className, null);
			return;
		}
		TableProperties tp = new TableProperties(null, tableName);
		
		tableProps.put(className1, tp);
	}

	/**
	 * used to add the polldata object to poll db tables
	 * @param obj the object to store
	 * @exception <code>NmsStorageException</code> if no relational object is registered for the object's class
	 */
	public void addObject(Object obj) throws NmsStorageException,UserTransactionException {
		String objectName = obj.getClass().getName();
		int iLastDot = objectName.lastIndexOf(".");
		objectName = objectName.substring(iLastDot+1);
		// MultiplePolledData is stored through the PolledData relational object.
		if(objectName.equals("MultiplePolledData")){
			objectName="PolledData";
		}
		RelationalObject ro = (RelationalObject) relobjects.get(objectName);
		if (ro == null) {
			throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found : ")+objectName,null);
   
		}
		// syncInt serializes single and bulk adds on this instance. updateObject does not take it.
		synchronized(syncInt){
			    ro.addObject((DBInterface)obj);
		     // The OID-to-key mapping is written only when storeKeys is true, inside the same lock
		     // as the add.
		     if (storeKeys) addRecoveryPolledData(obj);
			
		}
		// PolledData rows get no ObjectTypes entry; only other classes are recorded there.
		if(objectName.equals("PolledData")) return;

		String key = RelationalUtil.convertKeyTabs(((DBInterface)obj).getKey());
		if(key == null)return;
		StringTokenizer st = new StringTokenizer(key,"\t");
       	int count = st.countTokens();
       	// A three-field key is padded to four fields, so "a\tb\tc" becomes "a\tb\tc\tNULL". Keys
       	// with any other field count are kept as they are.
       	if(count == 3){
        	key += "\t"+"NULL";
       	}

	   // The key is cached in memory and also persisted in the ObjectTypes table.
	   objectType.put(key,objectName);
	   storeKey(key,objectName);
	}
	
	/**
	 * className must be the simple name used as the relobjects key. MultiplePolledData is not
	 * mapped here.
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
    			throw new NmsStorageException(udae.getMessage(),udae);
            }
		}
	}

	/**
	 * updates the poll db tables for the class obj specified.
	 */
	public void updateObject(Object obj) throws NmsStorageException,UserTransactionException {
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
		// Updates leave the ObjectTypes table and the recovery key map unchanged.
		ro.updateObject((DBInterface)obj);
	}

}
