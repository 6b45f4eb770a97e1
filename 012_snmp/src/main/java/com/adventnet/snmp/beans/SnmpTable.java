/*
 * Reads an SNMP table from an agent into tableData, a Vector of SnmpVarBind[] rows, and reports
 * rows added, replaced or dropped to SnmpTableListener objects via genTableEvent. setTableOID and
 * setObjectIDList resolve the columns with getTableColumns. That method fills parallel metadata
 * (columns, columnNames, nodes, colOIDs, syntax, editable) and passes the names to SnmpTarget as
 * oidList. The caller then starts a thread whose run loop calls performOperations each poll
 * interval. performOperations clears the cache and walks the table with doGetNext or doGetBulk,
 * which share the rowtry cursor. getCellValue, getRow, getColumn, addRow and deleteRow query the
 * agent directly, while getValueAt and setValueAt work on cached rows.
 */
package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.util.Vector;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import java.util.Hashtable;
import com.adventnet.snmp.snmp2.SnmpAPI;

/**
 * <p>
 * This bean class is used to get table information from an SNMP agent.
 * </p>
 * <p>
* Monitors a table on an agent and generates <code>SnmpTableEvent</code>s when
* differences between the current and the earlier table data are observed.
 * <p>
 * Retrieves a table and stores it in to a vector of SNMP Varbinds.
 * @see com.adventnet.snmp.beans.SnmpTableEvent
 * <p>
 * This bean is a high-level API to get the values of the columns in an SNMP table.
 * <p>
 * Bean for reading an SNMP table. Rows are kept in tableData and per-column metadata in parallel
 * vectors and arrays.
 * <p>
*	SnmpTable is a class that periodically polls SNMP variables from devices in the network. It basically
*	works as a JavaBean which can be customized and used to view and set SNMP variables.
*   It also provides tabular access to SNMP variables for both input and output,
*	which means each column can be retrieved or set separately. Each of the SNMP
*	variables are represented as an instance of the class <code>SnmpVarBind</code>. This
*	bean can also be seen as a set of SnmpVarBinds grouped in a table.
 */


public class SnmpTable extends SnmpTarget implements java.lang.Runnable {
    /**
     * Set to true by getTableColumns when any column has EntryStatus syntax, and never set back to
     * false there. deleteRow and deleteTableRow pass it to reqHandler.deleteRow together with the
     * row OID.
     */
    boolean isEntryStatus = false;
	/* tableData to store the columnData for each Row */
	/**
	 * The table with the variable bindings from the host's response pdu
	 */
	Vector tableData = new Vector(); //to store the resulting response in
    /**
     * Volatile so that a running run() loop sees startPollingTable, stopPollingTable or finalize
     * replace this reference from another thread. run keeps polling only while this field still
     * equals its own Thread. Transient keeps it out of serialized state.
     */
    transient volatile Thread thisThread;
    /**
     * Held in milliseconds: setPollInterval stores seconds times 1000 and getPollInterval divides
     * by 1000. run sleeps this long between passes, and a value of 0 or less makes run return
     * after a single pass.
     */
    int pollInterval = 0;
    /**
     * When false, setValueAt and setCellValue log and return without building a SET request.
     * addRow, deleteRow and deleteTableRow do not consult it.
     */
    boolean performSets = true;
	/**
	 * genTableEvent walks this Vector in insertion order and calls tableChanged on each element on
	 * the calling thread. addSnmpTableListener does no duplicate check.
	 */
	Vector tableListeners = new Vector() ; 

        /**
         * Table OID resolved by setTableOIDWoStart; doGetNext asks the MIB node at this OID for
         * its column list. When it is still null, doGetBulk fills it from the parent node of the
         * first non-index requested column and uses it as the bound for accepting response
         * varbinds.
         */
        SnmpOID  tableOID       = null;

	/**
	 * Table data in String format. 
	 * This is the default. 
	 */
	public static final int STRING_DATA = 1;
	/**
	 * Table data in the format of Snmp Variables.
	 */
	public static final int SNMP_VARIABLE_DATA = 2;
	/**
	 * Table data in the format of Snmp Variable Bindings.
	 */
	public static final int SNMP_VARIABLE_BINDING_DATA = 3;

	//	Data type flag: 1 = String, 2 = SnmpVar, 3 = SnmpVarBind
	// 1 = String values, 2 = SnmpVar values, 3 = raw table data
	int DATA_TYPE = STRING_DATA;
    /**
     * True selects GETNEXT walks and false selects GETBULK. run and performOperations both fall
     * back to GETNEXT when getSnmpVersion() reports SNMPv1.
     */
    boolean RETRIEVAL_MODE = true;
    
    //to store the columns polles
    /* If specified, Table will be retrieved only for these columns */
    Vector columnsPolled = null;
	/**
	 * Integer arrays holding each column's OID, in the same order as columns. doGetBulk checks the
	 * varbind of the last column against its entry here to tell when a bulk response has run past
	 * the table.
	 */
	Vector colOIDs       = null;
	/**
	 * Set by doGetBulk when a response leaves the last column or returns fewer rows than
	 * requested, which ends the bulk loop. doGetNext clears it at the start of each walk.
	 */
	boolean isNotInSubTree = false;
	/**
	 * Number of valid entries at the front of holes; getHoles copies exactly this many. run and
	 * setTableOID reset it to 0, and each walk sets it to the number of holes it recorded.
	 */
	int holesCount 		 = 0;
	/**
	 * Positions of requested varbinds that came back outside their column on the first response of
	 * a walk. The array is allocated once with oidList.length entries and reused, so each later
	 * walk overwrites it from index 0.
	 */
	int[]  holes 	         = null;
	/**
	 * Set true by doGetNext once a walk has produced its first accepted row.
	 */
	boolean holesGot = false; 

    /**
     * String form of the grandparent node of the table's first index node, that is, the table that
     * owns the index. getTableColumns computes it at its end unless shifting is set.
     */
    String augmentedTableoid = null;    
    /**
     * Set true by getTableColumns when reqHandler.getTableItems reports external indices; a later
     * resolve does not reset it to false.
     */
    boolean isAugmentedTable = false;
	int rootoid[] = null;

	/**
	 * Position, within the oidList given to addRow, of the last column whose syntax is RowStatus
	 * or EntryStatus. addRow moves that column to the front of the SET request.
	 */
	int ADDandDELcol=0 ;
    /**
     * Column count after getTableColumns has applied any columnsPolled selection.
     */
    int num_col = 0;

	// logger incorporation
	private String logString = null;
    /**
     * Set by stopPollingTable and cleared by startPollingTable; run tests it before each pass.
     */
    private boolean stopped =  false;

    /**
     * When true, getTableColumns skips reading the table's first index node, so neither the
     * external-index check nor augmentedTableoid is updated.
     */
    boolean shifting = false;

    /**
     * Column names from reqHandler.getTableItems, possibly reduced and reordered by adjustColumns.
     * The field is null until the first resolve, and many public methods use that null to tell
     * that no table is set.
     */
    Vector columns = null;
    /**
     * One MibNode per column, parallel to columns; getColumnMibNode reads it.
     */
    Vector nodes;
    /**
     * Array copy of columns. It is handed to SnmpTarget as the object ID list, and getRow and
     * getCellValue use it to name columns for reqHandler.
     */
    String[] columnNames = null;
    /**
     * Per-column class returned by getColumnClass. While this is null, that method returns the
     * java.awt.TextField class for every column.
     */
    Class[] columnClass = null;
    /**
     * Per-column flag, true when the column's MibNode is writable; isCellEditable returns it for
     * any row.
     */
    boolean[] editable = null;
    /**
     * Names of the not-accessible index columns, from slot 1 of getTableItems. When non-empty,
     * each walked row appends its not-accessible index values to noAccessIndex, and doGetNext
     * drops these names from its column list.
     */
    Vector cnam = null;
    /**
     * External index entries from slot 4 of getTableItems; any entry sets isAugmentedTable.
     */
    Vector externalIndices = null;
    /**
     * One LeafSyntax per column, parallel to columns. setValueAt and setCellValue use it to
     * convert the value being written to the column's MIB type.
     */
    Vector syntax = null;
    /**
     * Holds one Object[] of not-accessible index values per walked row. performOperations clears
     * it before each walk, and getNotAccessibleIndex reads it.
     */
    Vector noAccessIndex = new Vector();
	/**
	 * Row cursor shared by performOperations, doGetNext and doGetBulk. performOperations sets it
	 * to -1 and the walks advance it as rows are stored. Afterwards, every cached row at or past
	 * this index is dropped as no longer present on the agent.
	 */
	int rowtry				= -1;
	Vector completeColumns = null;
	Vector completeData = new Vector();
	Vector testColumns = null;
	/**
	 * When any of these three flags is true and columnsPolled is null, the walks prepend one
	 * varbind per index name to each stored row. doGetNext also shifts recorded hole positions by
	 * the number of index names so they point into that longer row.
	 */
	boolean hasExternalIndex = false;
	boolean hasAugments		= false;
	boolean hasNotAccessibleIndex = false; 
	/**
	 * When non-null, doGetBulk also accepts response varbinds under this OID, in addition to those
	 * under tableOID.
	 */
	SnmpOID parentTableOID = null;

	/**
	 * Builds an unconfigured table; a table OID or object ID list must be set before polling has
	 * anything to request.
	 */
	public SnmpTable () {
		super ();

	}
	/** 
	 * Instantiates a new instance of SnmpTable with the specified client id 
	 * and ProtocolOptions object. 
	 */
	public SnmpTable (int clientID, ProtocolOptions protocolOptions) {
		// The client ID goes to SnmpTarget. A non-zero clientID is what enables the logging
		// branches throughout this class.
		super (clientID, protocolOptions);
	}
	/** 
	 * Instantiates a new instance of SnmpTable with the specified client id 
	 * and string. 
	 */
	public SnmpTable(int clientID, String printStr) {
		super(clientID, printStr);
	}

	/** 
	 * Instantiates a new instance of SnmpTable for the specified applet.
	 */
	public SnmpTable(Applet applet) {
		super(applet);
	}

	public SnmpTable (SnmpSession sess, MibOperations mibOps) {
		super (sess, mibOps);
	}

	/**
	 * Creates a row on the agent with one SET request. oidList names the columns and objectList
	 * holds their values as strings, position for position, and status is passed on to
	 * reqHandler.addRow. Known failure texts become a DataException with a matching errorCode. Any
	 * other failure is recorded through setErrorMessage and the method returns normally, so
	 * callers must check errorCode as well as catch.
	 */
	public void addRow(boolean status, String[] oidList, String[] objectList) throws DataException {

		// Built once, on first use, and shared as the prefix of every log line this object writes.
		if (logString == null) {
			logString = new StringBuffer(String.valueOf(printStr)).append(" SnmpTable : ").toString();
		}

		String final_log_str=null;
		String totalTime=null;
		long start=0;
		long stop=0;

		// Logging pattern used by every method here: with a non-zero clientID and logFlag set,
		// logType 2 logs arguments and outcomes. logType 3 records a start time so that each exit
		// point can log the elapsed milliseconds.
		if (clientID != 0 ) {
			if (logFlag ) {
				final_log_str = new StringBuffer(logString).append("addRow(boolean, String[], String[]) : ").toString();
				logType = loggerImpl.getLoggingType(); 
				switch (logType) {

				case 2: 

					StringBuffer oidText = new StringBuffer(oidList[0]);
					for (int i = 1; i < oidList.length; i++)
					{
						oidText.append(" ").append(oidList[i]);
					}

					StringBuffer valueText = new StringBuffer(objectList[0]);
					for (int i = 1; i < objectList.length; i++)
					{
						valueText.append(" ").append(objectList[i]);
					}

					loggerImpl.out(new StringBuffer(final_log_str).append("Status : ").append(status).append(" OIDs : ").append(oidText.toString()).append(" Values : ").append(valueText.toString()).toString(),1);  
					break;
				case 3: 
					start = System.currentTimeMillis();
					break;
				}
			}
		}
		// The raw names go to SnmpTarget before objectList is checked, so the object ID list is
		// replaced even when the method then throws for a null objectList.
		setSuperObjectIDList(oidList);

		if (objectList == null) {
			errorCode = 33 ; 
			// illegal argument
			error = ErrorMessages.getErrorString(errorCode) ; 
			if (clientID != 0 ) {
				if (logFlag) {
					switch (logType) {
					case 2: 
						loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : Illegal Argument").toString(),1); 
						break;
					case 3: 
						stop = System.currentTimeMillis();
						totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
						loggerImpl.out(totalTime,1); 
						break;  
					}
				}
			}
			throw new DataException(SnmpUtils.getString("Error : Illegal Argument(s). ")) ; 
		}

		// Resolves every name to an SnmpOID and notes which one has RowStatus or EntryStatus
		// syntax. With several such columns the last one wins; with none, ADDandDELcol keeps the
		// value it already held.
		SnmpOID[] snmpOIDlist = new SnmpOID[oidList.length]; 
		for (int i=0; i < oidList.length; i++) {
			snmpOIDlist[i] = mibOps.getSnmpOID(oidList[i]); 
			MibNode mibNode;
			if ((mibNode = mibOps.getMibNode(snmpOIDlist[i])) != null) {
				String syntax = mibNode.getSyntax().toString(); 
				if (syntax.equals("RowStatus")||syntax.equals("EntryStatus")) {
					ADDandDELcol=i; 
				}
			}
		}

		// Put the RowStatus/EntryStatus OID/value first, the others follow in order
		SnmpOID newsnmpOIDlist[] = new SnmpOID [snmpOIDlist.length];
		// Values are copied in the same order as the OIDs. objectList must be at least as long as
		// oidList, since the loop below is bounded by the OID array.
		String newobjectList[] = new String [objectList.length];
		int newindex=0;
		// Moves the status column to position 0 and keeps the rest in order. With columns [a, s,
		// b] and s at index 1: i=1 takes a (newindex 0), and i=2 skips index 1 and takes b, giving
		// [s, a, b].
		newsnmpOIDlist[0] = snmpOIDlist[ADDandDELcol];
		newobjectList[0] = objectList[ADDandDELcol];
		for (int i=1;i < newsnmpOIDlist.length;i++) {
			if (newindex==ADDandDELcol)newindex++;
			newobjectList[i] = objectList[newindex];
			newsnmpOIDlist[i] = snmpOIDlist[newindex];
			newindex++;
		}

		// SET request
		SnmpPDU pdu = getPdu(SnmpAPI.SET_REQ_MSG); 
		try {
			reqHandler.addRow(session, pdu, mibOps, status, newsnmpOIDlist, newobjectList); 
		}    
		catch (Exception ex) { 
			// Each branch below matches a failure text with indexOf, sets errorCode and error,
			// logs, and rethrows as a DataException carrying its own message. Branch order would
			// matter only if one text contained another.
			String errorMessage = ex.getMessage () ; 
			if (errorMessage.indexOf (SnmpUtils.getString("Error : OID not specified")) != -1) {
				errorCode = 21; 
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : OID not specified").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException(SnmpUtils.getString("Error : OID not specified.")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : MIB node unavailable for OID")) != -1) {
				errorCode = 30; 
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : MIB node not available").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID.")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : OID not a leaf node")) != -1) {
				errorCode = 31 ; 
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : OID is not a leaf node").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException(SnmpUtils.getString("Error : OID not a leaf node.")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Creating variable")) != -1) {
				errorCode = 32 ; 
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : Error creating variable").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException(SnmpUtils.getString("Error : Creating variable.")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Wrong type or length")) != -1) {
				// Agent-side SET errors map to the SnmpAPI error-status constants, while the
				// MIB-side failures above use this class's own numeric codes.
				errorCode = SnmpAPI.SNMP_ERR_BADVALUE ;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : Wrong Type or Length").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Wrong type or length")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Wrong value")) != -1) {
				errorCode = SnmpAPI.SNMP_ERR_WRONGVALUE ;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : Wrong Value").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Wrong value")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : No Creation")) != -1) {
				errorCode = SnmpAPI.SNMP_ERR_NOCREATION;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : No Creation").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No Creation")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Inconsistent value")) != -1) {
				errorCode = SnmpAPI.SNMP_ERR_INCONSISTENTVALUE;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : Inconsistent Value").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Inconsistent value")) ; 
			}
			else if(errorMessage.indexOf(SnmpUtils.getString("Error : No such name")) != -1){
				errorCode = SnmpAPI.SNMP_ERR_NOSUCHNAME;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : No such name").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No such name")) ;
			}
			else if(errorMessage.indexOf(SnmpUtils.getString("Error : No such object")) != -1){
				errorCode = 128;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : No such object").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No such object")) ;
			}
			else if(errorMessage.indexOf(SnmpUtils.getString("Error : No such instance")) != -1){
				errorCode = 129;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append("Throwing DataException : No such instance").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No such instance")) ;
			}
			else {
				// Any other failure is recorded through setErrorMessage and swallowed. The method
				// returns without throwing and without resetting errorCode to 0.
				setErrorMessage(ex, pdu); 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							loggerImpl.out(new StringBuffer(final_log_str).append(ex.getMessage()).append(" Returning").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms ").toString();
							loggerImpl.out(totalTime,1); 
							break;  
						}
					}
				}
				return ; 
			}
		}
		// Reached only when reqHandler.addRow returned normally, so any earlier error is cleared.
		errorCode = 0; 
		error = ErrorMessages.getErrorString(errorCode); 
		if (clientID != 0 ) {
			if (logFlag ) { 
				switch (logType) {
				case 2: 
					loggerImpl.out(new StringBuffer(final_log_str).append("Returning").toString(),1); 
					break;
				case 3: 
					stop = System.currentTimeMillis();
					totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
					loggerImpl.out(totalTime,1); 
					break;  
				}
			}
		}
	}
	/**
	 * Appends without a duplicate check, so a listener registered twice receives each event twice.
	 */
	public void addSnmpTableListener(SnmpTableListener stl) {
		tableListeners.addElement(stl);
	}
	/**
	 * Narrows columns to the positions listed in columnsPolled, in that list's order; elements
	 * must be Integer. With columns [a, b, c] and columnsPolled [2, 0], the result is [c, a]. A
	 * position greater than the column count logs an error and leaves columns unchanged. A
	 * position equal to the count is removed from columnsPolled before selection.
	 */
	private void adjustColumns() {
		for (int i =0 ; i < columnsPolled.size();i++) {
			if ((((Integer)columnsPolled.elementAt(i)).intValue()) > columns.size()) {
				logErrorMessage(SnmpUtils.getString("Error : Column index") + " " + columnsPolled.elementAt(i) + " " + SnmpUtils.getString("not found in Table")) ;
				return ;
			}
			else if ((((Integer)columnsPolled.elementAt(i)).intValue()) >= columns.size())
				columnsPolled.removeElementAt(i);
		}

		Vector newcol = new Vector() ;
		for (int i = 0; i < columnsPolled.size() ; i++) {
			newcol.addElement(columns.elementAt((((Integer)columnsPolled.elementAt(i)).intValue()))) ;
		}
		columns = newcol ;
	}

	// Event operations: 1 = rows removed, 2 = rows added, 3 = values changed
	protected void checkDifferences(Vector newData)
	{
		// Compares a freshly read row set with tableData and fires events: type 1 when rows
		// disappear, 2 when rows appear, 3 when a cell changes. An empty new set against a
		// non-empty cache reports rows 0 to size-1 as type 1, carrying the old values converted
		// per DATA_TYPE. Otherwise only the extra range is reported. For example, 5 cached rows
		// and 3 new ones fire type 1 for rows 3 to 4, then rows 0 to 2 are compared cell by cell.
		if((newData == null)||(newData.size()==0))
		{
			// Both sets empty: nothing to report.
			if((tableData == null)||(tableData.size()==0))
			{

			}
			else
			{
				if(DATA_TYPE == STRING_DATA)
				{
					// The array width comes from row 0, so every cached row is assumed to be as
					// long as the first.
					String tempList[][] = new String[tableData.size()][ getRowFromArray(0).length];
					for(int i=0;i<tableData.size();i++)
					{
						for(int j=0;j<getRowFromArray(i).length;j++)
						{
							// A null variable stays null in the string copy rather than becoming
							// text.
							SnmpVar val = getRowFromArray(i)[j].getVariable();
							if(val == null)
								tempList[i][j] = null;
							else
								tempList[i][j] =  val.toString();
						}
					}
					genTableEvent ( new SnmpTableEvent(this,tempList,0,(tableData.size()-1),(-1),1));
				}
				else
				if(DATA_TYPE == SNMP_VARIABLE_DATA)
				{
					SnmpVar tempList[][] = new SnmpVar[tableData.size()][ getRowFromArray(0).length];
					for(int i=0;i<tableData.size();i++)
					{
						for(int j=0;j<getRowFromArray(i).length;j++)
						{
							SnmpVar val = getRowFromArray(i)[j].getVariable();
							tempList[i][j] =  val;
						}
					}
					genTableEvent ( new SnmpTableEvent(this,tempList,0,(tableData.size()-1),(-1),1));
				}
				else
				if(DATA_TYPE == SNMP_VARIABLE_BINDING_DATA)
				{
					// Varbind mode passes the live tableData Vector itself to listeners, not a
					// converted copy.
					genTableEvent ( new SnmpTableEvent(this,tableData,0,(tableData.size()-1),(-1),1));
				}

			}
		}
		else
		{
			// Nothing cached yet: the whole new set is reported as added, without values.
			if((tableData == null)||(tableData.size()==0))
				genTableEvent ( new SnmpTableEvent(this,null,0,(newData.size()-1),(-1),2));
			else
			{
				if(newData.size()<tableData.size())
				{
					genTableEvent ( new SnmpTableEvent(this,null,(newData.size()),(tableData.size()-1),(-1),1));
				}
				else if(newData.size()>tableData.size())
				{
					genTableEvent ( new SnmpTableEvent(this,null,(tableData.size()),(newData.size()-1),(-1),2));
				}

				int i=0;
				while( (i<newData.size()) && (i<tableData.size()))
				{
					compareRow(i,newData);
					i++;
				}
			}
		}
	}

	/**
	 * Compares two int arrays component by component from offset. It returns x only when x is
	 * strictly smaller at the first difference, and returns y when they are equal. Example:
	 * x=[1,3,5], y=[1,4,0], offset 0 returns x because 3<4. y must be at least as long as x, since
	 * the index runs to x.length.
	 */
	private int[] compare(int x[],int y[],int offset)
	{
		boolean result=false;
		for(int i=offset;i<x.length;i++)
		{
			if(x[i]<y[i])
			{
				result = true;
				break;
			}
			if(y[i]<x[i])
			{
				result=false;
				break;
			}
		}

		if(result)  
			return x;
		else
			return y;
	}

	/**
	 * Checks each column of cached row index against the same row in newData by toTagString,
	 * firing one type-3 event per differing cell, so a row with two changed cells yields two
	 * events. A cell null on both sides is unchanged; null on one side only counts as a change.
	 * The width comes from cached row 0.
	 */
	protected void compareRow(int index,Vector newData)
	{
		for(int j=0;j<getRowFromArray(0).length;j++)
		{
			if(getRowFromArray(index)[j]==null)
			{
				if(getRow(index,newData)[j]!=null)
				{
				genTableEvent ( new SnmpTableEvent(this,null,(tableData.size()),(newData.size()-1),(-1),3));
				}
			}
			else if((getRow(index,newData)[j] == null)
			    || (!getRow(index,newData)[j].toTagString().equals(getRowFromArray(index)[j].toTagString())))
			{
				genTableEvent ( new SnmpTableEvent(this,null,(tableData.size()),(newData.size()-1),(-1),3));
			}
		}
	}


    /**
     * Method to delete a row from the table.
     * @param oid    OID of the row to delete.
     */
	public void deleteRow(String oid)
	{
		// Deletes a row with one SET built by reqHandler.deleteRow from oid and isEntryStatus, and
		// never throws. An unavailable MIB node sets errorCode 30, other failures go to
		// setErrorMessage, and a null response sets errorCode 22. When a response arrives,
		// errorCode is left unchanged; deleteTableRow is the variant that throws and clears it.
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String logStr = null;
		long start = 0l;
		if((clientID != 0) && (logFlag)){
			logStr = logString + "deleteRow(String) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType){
				case 2 :
					loggerImpl.out(logStr+"OID : "+oid,1);
					break;
				case 3 :
					start = System.currentTimeMillis();
					break;
			}
		}

		SnmpPDU pdu = getPdu(SnmpAPI.SET_REQ_MSG);
		SnmpPDU res 	= null;
		try
		{
			res 	= reqHandler.deleteRow (session,pdu,mibOps,oid,isEntryStatus);
		}
		catch (SnmpException e)
		{
			if(e.getMessage().indexOf(SnmpUtils.getString("Error : MIB node unavailable for OID")) != -1)
			{
				errorCode	= 30;
				error 		= ErrorMessages.getErrorString(errorCode);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+"MIB node unavailable for : "+oid,1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
							break;
					}
				}
			}
			else
			{
				setErrorMessage(e,pdu);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+e.getMessage(),1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}
			}

			return;
		}
		// A null response is treated as a timeout: errorCode 22, exceptionCode cleared, and
		// listeners told through genTimeoutEvent.
		if (res==null)
		{
			errorCode	= 22;
			error 		= ErrorMessages.getErrorString(errorCode);
			exceptionCode	= 0;
			genTimeoutEvent(pdu);

			if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+"Request timed out",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
			}
			return;
		}
		else
		{
			if((clientID != 0) && (logFlag)){
				switch(logType){
					case 2 :
						loggerImpl.out(logStr+"Returning",1);
						break;
					case 3:
						long end = System.currentTimeMillis();
						loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
				}
			}
		}

		return;
	}

	/**
	 * Method to delete a row from the table.
	 * @param oid OID of the row to delete.
	 * @throws DataException if the MIB node is unavailable or there is no such name.
	 */

	public void deleteTableRow(String oid) throws DataException
	{
		// Sends the same SET as deleteRow, but an unavailable MIB node or a no-such-name failure
		// is rethrown as DataException. Other failures and timeouts still return normally after
		// recording the error, so errorCode must be checked as well.
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String logStr = null;
		long start = 0l;
		if((clientID != 0) && (logFlag)) {
			logStr = logString + "deleteTableRow(String) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType){
				case 2 :
					loggerImpl.out(logStr+"OID : "+oid, 1);
					break;
				case 3 :
					start = System.currentTimeMillis();
					break;

			}
		}

		SnmpPDU pdu = getPdu(SnmpAPI.SET_REQ_MSG);
		SnmpPDU res 	= null;
		try
		{
			res = reqHandler.deleteRow (session,pdu,mibOps,oid,isEntryStatus);
		}
		catch (SnmpException e)
		{
			if(e.getMessage().indexOf(SnmpUtils.getString("Error : MIB node unavailable for OID")) != -1)
			{
				errorCode	= 30;
				error 		= ErrorMessages.getErrorString(errorCode);
				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+"MIB node unavailable for : "+oid,1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}

				throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID"));
			}
			else if (e.getMessage().indexOf(SnmpUtils.getString("Error : No such name")) !=-1)
			{
				errorCode	= SnmpAPI.SNMP_ERR_NOSUCHNAME;
				error 		= ErrorMessages.getErrorString(errorCode);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+"Throwing DataException : No such name",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}

				throw new DataException(SnmpUtils.getString("Error : No such name"));
			}
			else
			{
				setErrorMessage(e,pdu);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+e.getMessage(),1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}
			}

			return;
		}
		if (res==null)
		{
			errorCode	= 22;
			error 		= ErrorMessages.getErrorString(errorCode);
			exceptionCode	= 0;
			genTimeoutEvent(pdu);

			if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							loggerImpl.out(logStr+"Request timed out",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
			}

			return;
		}
		else 
		{
			// A response carrying an error status leaves errorCode as it was; only a clean
			// response clears it.
			if(res.getErrstat()==SnmpAPI.SNMP_ERR_NOERROR)
			{
				errorCode = 0;
				error = ErrorMessages.getErrorString(errorCode);
			}

			if((clientID != 0) && (logFlag)){
				switch(logType){
					case 2 :
						loggerImpl.out(logStr+"Returning",1);
						break;
					case 3:
						long end = System.currentTimeMillis();
						loggerImpl.out(logStr+"Total time taken : "+(end - start)+" ms",1);
				}
			}
		}

	}
	/**
	 * Polls the agent using getbulk
	 */
	private void doGetBulk( SnmpPDU pdu ) throws Exception 
	{ 
		// Walks the table with GETBULK requests built from pdu, one request per loop pass. Each
		// response is split into rows by instance string, ordered, and stored in tableData at
		// position rowtry, and the next request restarts from the OIDs of the last row. The walk
		// ends on a null response, on leaving the last column, on receiving fewer rows than
		// requested, or when rowtry reaches MAX_NUM_ROWS - 1.
		if(logString == null)
			logString = ((((SnmpServer)this).printStr)+" SnmpTable : ");
		String logMessage = null;
		long startTime = 0 ;
		long endTime   = 0 ;
		
		if(((SnmpServer)this).clientID != 0)
		{
			if((((SnmpServer)this).logFlag))
			{	
				logMessage   = logString+"doGetBulk(SnmpPDU) : ";
				
				((SnmpServer)this).logType = ((SnmpServer)this).loggerImpl.getLoggingType();
				switch (((SnmpServer)this).logType)
				{
				case 2:
					((SnmpServer)this).loggerImpl.out(logMessage, 3);
					break;
				case 3:
					startTime = System.currentTimeMillis();
					break;
				default:
					break;
				}	
			}
		}
		
		
		// GETBULK request
		pdu.setCommand(SnmpAPI.GETBULK_REQ_MSG);
		// tmpPdu keeps the original column OIDs, which later tell which column each response
		// varbind belongs to; pdu itself is rewritten on every pass.
		SnmpPDU tmpPdu = pdu.copy();
		
		// For GETBULK the error-index field carries max-repetitions, so this caps the repetitions
		// at MAX_NUM_ROWS when that is smaller.
		if(((SnmpServer)this).MAX_NUM_ROWS < getMaxRepetitions())
			pdu.setErrindex(((SnmpServer)this).MAX_NUM_ROWS);
		
		// rowUpdate limits hole detection to the first response. allInst remembers every instance
		// already stored, so an instance repeated in a later response is not stored twice.
		int rowUpdate = 0;
		Vector allInst = new Vector();
		int hole = 0;
		int rowCount = 0;
		// rowtry is bumped once per request by this test and once per stored row below. The
		// --rowtry at the end of each pass undoes the first bump, so only stored rows advance it
		// across passes.
		while(rowtry++ < (((SnmpServer)this).MAX_NUM_ROWS - 1))
		{
			isNotInSubTree = false;
			rowCount++;
			SnmpPDU  polledPdu = null;
			polledPdu = ((SnmpServer)this).getSNMPResponse( pdu );
			// A null response ends the walk; rows stored so far are kept.
			if(polledPdu == null) break;
			
			Hashtable instances = new Hashtable();
			Vector allNewInstances = new Vector();
			SnmpVarBind[] tmp=null;
			// Allocated once, sized to the column count, and reused by later walks.
			if(holes==null)
				holes = new int[((SnmpServer)this).oidList.length];
			
			// On the first response only, a column whose returned OID lies outside its requested
			// OID is recorded as a hole. The index runs over the request's varbinds, which line up
			// with the first repetition in the response.
			if ( rowUpdate == 0 )
			{
				for( int varBind=0; varBind<pdu.getVariableBindings().size(); varBind++ )
					if(!isInSubTree(tmpPdu.getVariableBinding( varBind).getObjectID(), polledPdu.getVariableBinding( varBind).getObjectID()))
						holes[hole++] = varBind;
			}	
			rowUpdate = 1;
			
			// Without a table OID, the parent node of the first requested column that is not an
			// index column becomes the bound for accepting varbinds.
			if(tableOID == null)
			{
				for ( int var = 0; var < tmpPdu.getVariableBindings().size(); var++ )
				{
					SnmpOID polledOID = tmpPdu.getVariableBinding( var).getObjectID();
					if( !(((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex()))
					{
						MibNode parent = ((SnmpServer)this).mibOps.getMibNode(tmpPdu.getVariableBinding( var).getObjectID());
						tableOID = new SnmpOID(parent.getParent().getOID());
						break;
					}		
				}		
			}
			
			// Accepts a varbind when its MIB node is known and it lies under tableOID or
			// parentTableOID, or is an index column. Instances from non-index columns not seen in
			// this or earlier responses become candidate rows. Only varbinds whose error index is
			// 0 are kept as cell values.
			for( int varBind=0; varBind<polledPdu.getVariableBindings().size(); varBind++ )
			{
				SnmpOID polledOID  = polledPdu.getVariableBinding( varBind).getObjectID();
    			if ((((SnmpServer)this).mibOps.getMibNode(polledOID) != null) && (isInSubTree (tableOID,polledOID) || ((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex()
					|| (parentTableOID != null && (isInSubTree(parentTableOID,polledOID) || ((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex())))) 
				{
					String instance = ((SnmpServer)this).mibOps.getInstanceString(polledPdu.getVariableBinding( varBind).getObjectID());

					if (!allNewInstances.contains(instance) && !allInst.contains(instance) && !((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex())
					{
						allNewInstances.add(instance);
					}

					if (polledPdu.getVariableBinding( varBind).getErrindex() == 0 ) 
						instances.put(polledPdu.getVariableBinding( varBind),instance);
				} 	
			}

			// Selection-style sort of the new instances by numeric components: for each i, any
			// later instance that compare finds smaller is swapped into position i. Example: [2,
			// 10, 1] becomes [1, 10, 2] after i=0 and [1, 2, 10] after i=1, so 2 sorts before 10
			// as numbers, not as text.
			for (int i=0; i < allNewInstances.size()-1; i++)
			{
				for(int j=i ; j <= allNewInstances.size()-1; j++)
				{
					String instance1 = (String)allNewInstances.elementAt(i);
					int[] insIds1 = (new SnmpOID(instance1)).toIntArray();
					String instance2 = (String)allNewInstances.elementAt(j);
					int[] smallId = compare(insIds1,(new SnmpOID(instance2)).toIntArray(),0);
					SnmpOID smallOid = new SnmpOID(smallId);
					if (smallOid.toString().equals(instance2))
					{
						allNewInstances.remove(j);
						allNewInstances.add(j,instance1);
						allNewInstances.remove(i);
						allNewInstances.add(i,instance2);
					}
				}
			}

			// With r repetitions, each column returns at most r successors, so instances beyond
			// the first r can lack cells from other columns. They are dropped here and returned
			// again by the next request, which resumes from the last kept row.
			if (allNewInstances.size() > pdu.getMaxRepetitions())
			{
				int max_repeat = pdu.getMaxRepetitions();
				while (max_repeat < allNewInstances.size())
					allNewInstances.remove(max_repeat);
			}

			for (int count = 0; count < allNewInstances.size() ; count++ )
				allInst.addElement(allNewInstances.elementAt(count));

			// Builds one row per kept instance. It collects every accepted varbind whose OID text
			// ends with the instance string, then puts into slot k the first one lying under
			// requested column k, recording its OID in oidList[k] as the resume point.
			for( int j=0; j<allNewInstances.size(); j++) { 
				String instance = (String)allNewInstances.elementAt(j);
				Vector currentRow = new Vector();
				Enumeration allVars = instances.keys();
				while (allVars.hasMoreElements())
				{ 
					SnmpVarBind var = (SnmpVarBind)allVars.nextElement();
					if ((var.getObjectID().toString()).endsWith(instance))
						currentRow.addElement(var);
				}

				SnmpVarBind[] newRow = new SnmpVarBind[((SnmpServer)this).oidList.length];
				for( int k=0; k<((SnmpServer)this).oidList.length; k++ )
				{ 
					for ( int l=0 ; l<currentRow.size() ; l++) 
					{ 
						if(isInSubTree(tmpPdu.getVariableBinding(k).getObjectID(), ((SnmpVarBind)currentRow.elementAt(l)).getObjectID()))
						{
							newRow[k] = (SnmpVarBind)(currentRow.elementAt(l));
							((SnmpServer)this).oidList[k] = (newRow[k]).getObjectID();
							break;
						}
					}
				}
				int sVBNum = allNewInstances.size();
				SnmpVar endVar = SnmpVar.createVariable(" ",SnmpAPI.STRING);

				// If the last column's varbind has moved out of that column's OID, the walk has
				// passed the end of the table. The flag is set and no further rows from this
				// response are stored.
				if (newRow[((SnmpServer)this).oidList.length-1]!= null)
				{
					if (!isInSubTree((int[])colOIDs.elementAt(((SnmpServer)this).oidList.length-1), newRow[((SnmpServer)this).oidList.length-1].getObjectID()))
					{
						isNotInSubTree = true;
						break;
					}
				}
				// Not-accessible index values are taken from the first non-null cell of the row.
				if (cnam != null && cnam.size() > 0)
				{	
					int fnb = 0;
					while(newRow[fnb]==null)
					{
						fnb++;
					}
					noAccessIndex.addElement(((SnmpServer)this).reqHandler.doGetNotAccessibleIndex(cnam,newRow[fnb],((SnmpServer)this).mibOps));
				}
				// A row already cached at rowtry is replaced in place and reported as type 3;
				// otherwise the row is appended and reported as type 1.
				if (tableData !=null && tableData.size() > rowtry)		
				{
					tableData.removeElementAt(rowtry);
					tableData.insertElementAt(newRow,rowtry);
					SnmpTableEvent event = new SnmpTableEvent ((Object)this,newRow,rowtry,rowtry,-1,3);
					genTableEvent(event);
				}
				else
				{
					// For augmented, externally indexed or not-accessible-index tables, the stored
					// row gets one varbind per index name in front. Each is built from the index
					// names of the cell's entry, the cell's instance, and
					// reqHandler.getIndexValues converted with the index's LeafSyntax. Example: 2
					// index names and 3 columns give a 5-element row.
					if ((hasAugments || hasExternalIndex || hasNotAccessibleIndex) && columnsPolled==null) 
					{
						int v1 = 0;
						while(newRow[v1]==null)
							v1++;
						SnmpOID smOID = newRow[v1].getObjectID();
						
						Vector dName    = ((SnmpServer)this).mibOps.getMibNode(smOID).getParent().getIndexNames();
						SnmpVarBind[] finalRow = new SnmpVarBind[dName.size()+newRow.length];
						int mSize = 0;
						int didx = 0;
						while(didx < dName.size())
						{						
							SnmpOID sOid 		  = ((SnmpServer)this).mibOps.getSnmpOID((String)dName.elementAt(didx)+((SnmpServer)this).mibOps.getInstanceString(newRow[v1].getObjectID()));
							LeafSyntax leaf       = ((SnmpServer)this).mibOps.getLeafSyntax(sOid);
							Object[] ret          = ((SnmpServer)this).reqHandler.getIndexValues(((SnmpServer)this).mibOps,newRow[v1]);
							finalRow[didx]     = new SnmpVarBind(sOid,leaf.createVariable((String)ret[didx])); 
							didx++;
						}
						int tmpIdx = 0;
						while(tmpIdx < newRow.length)
							finalRow[didx++] = newRow[tmpIdx++];

						tableData.addElement(finalRow);
						SnmpVarBind[] firstRow = (SnmpVarBind[])tableData.elementAt(0);
					}	

					else if(columnsPolled!=null)
					{
						int v1 = 0;
						while(newRow[v1]==null)
							v1++;
						SnmpOID smOID = newRow[v1].getObjectID();
						Vector dName    = ((SnmpServer)this).mibOps.getMibNode(smOID).getParent().getIndexNames();
						SnmpVarBind[] finalRow = new SnmpVarBind[columnsPolled.size()];
						SnmpVarBind[] tmpRow = new SnmpVarBind[dName.size()];
						int mSize = 0;
						int didx = 0;
						while(didx < dName.size())
						{						
							SnmpOID sOid = ((SnmpServer)this).mibOps.getSnmpOID((String)dName.elementAt(didx)+((SnmpServer)this).mibOps.getInstanceString(newRow[v1].getObjectID()));
							LeafSyntax leaf            = ((SnmpServer)this).mibOps.getLeafSyntax(sOid);  
							Object[] ret         = ((SnmpServer)this).reqHandler.getIndexValues(((SnmpServer)this).mibOps,newRow[v1]);
							tmpRow[didx]         = new SnmpVarBind(sOid,leaf.createVariable((String)ret[didx])); 
							didx++;
						}
						int tmpIdx = 0;
						// The bound columnsPolled.size() - newRow.length counts the index slots.
						// Example: 5 polled positions and 3 cells give 2 index varbinds, chosen by
						// columnsPolled elements 0 and 1, which must be below the number of index
						// names.
						while(tmpIdx < columnsPolled.size()-newRow.length)
						{
							finalRow[tmpIdx] = tmpRow[((Integer)columnsPolled.elementAt(tmpIdx)).intValue()];
							tmpIdx++;
						}
						int rowIdx = 0;
						while(rowIdx < newRow.length)
							finalRow[tmpIdx++] = newRow[rowIdx++];
						tableData.addElement(finalRow);
					}
					else
						tableData.addElement(newRow);
					// The event carries the bare row, not the index-prefixed row that was stored.
					SnmpTableEvent event = new SnmpTableEvent ((Object)this,newRow,rowtry,rowtry,-1,1);
					genTableEvent(event);
				}	
				++rowtry;
			} // end for allNewInstances.size
			// Rebuilds the next request. Any column OID still null is taken from the most recent
			// cached row that has that column, scanning back from the last row, stopping before
			// row 0 or once every slot is filled.
			pdu.getVariableBindings().removeAllElements();
			for(int k=tableData.size()-1;k>0;k--)
			{			
				tmp = (SnmpVarBind[])tableData.elementAt(k);
				int counter=0;
				for (int n = 0 ; n < ((SnmpServer)this).oidList.length ; n++)
				{
					if ((tmp[n]!= null) && (((SnmpServer)this).oidList[n] == null))
						((SnmpServer)this).oidList[n] = tmp[n].getObjectID();
				}	
				for(int i=0 ; i < ((SnmpServer)this).oidList.length ; i++)
				{
					if(((SnmpServer)this).oidList[i]==null)
						counter=1;
				}
				if(counter==0)
					break;
			}
			// Fewer cached rows than requests times repetitions means the agent ran out of rows;
			// for example, 15 rows after 2 requests of 10 repetitions ends the walk.
			if(tableData.size() < rowCount * pdu.getMaxRepetitions())
				isNotInSubTree = true;

			for( int k=0; k<((SnmpServer)this).oidList.length; ++k )
				pdu.addNull( ((SnmpServer)this).oidList[k] ); 
			if ( isNotInSubTree )
				break;
			--rowtry;
		} // end while

		// Publishes the hole count found on the first response so getHoles can read it.
		holesCount = hole;
		
		if(((SnmpServer)this).clientID != 0)
		{
			if((((SnmpServer)this).logFlag))
			{	
				switch (((SnmpServer)this).logType)
				{
				case 2:
					((SnmpServer)this).loggerImpl.out(logMessage+"Returning", 3);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((SnmpServer)this).loggerImpl.out(logMessage+"Total time taken : "+(endTime - startTime)+" ms", 1);
					break;
				default:
					break;
				}
			}
		}	
	}//end getbulk

	/**
	  * This method gets the next corresponding row to the request.
	*/

	private void doGetNext(SnmpPDU pdu) throws Exception {
		// Walks the table with GETNEXT requests, one row per request, until no varbind of a
		// response stays inside its column, a response is null, or rowtry passes MAX_NUM_ROWS.
		// Each accepted row is stored at position rowtry. The next request is rebuilt from this
		// row's OIDs, except that a column which skipped ahead to a later row keeps its previous
		// OID.
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime= 0L, etime= 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "doGetNext(SnmpPDU) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
					loggerImpl.out(lstr, 3);
					break;
				case 3 :
					stime = System.currentTimeMillis();
					break;
			}
		}
		isNotInSubTree=false;
		SnmpPDU outPacket=null;
		// The column list of the table node, minus the not-accessible index columns, is the
		// reference for checking that replies stay inside their columns.
		MibNode item = mibOps.getMibNode(tableOID);
		Vector colList = new Vector();
		if(item != null) {
			colList = item.getTableItems();
		}

		String noIndex[] = getNotAccessibleIndexColumns();
		if(noIndex != null) {
			for(int noInd = 0; noInd < noIndex.length; noInd++) {
				if(colList.contains(noIndex[noInd])) {
					colList.remove(noIndex[noInd]);
				}
			}
		}
		// When the request asks for every column, outPacket is rebuilt with the base column OIDs
		// in table order; otherwise it is a copy of the request. Either way, its varbind i gives
		// the column bound for response varbind i.
		if(pdu.getVariableBindings().size() == colList.size()) {
			outPacket = pdu.copyWithoutVarbinds();
			for(int i = 0; i < colList.size(); i++) {
				outPacket.addNull (mibOps.getSnmpOID((String) colList.elementAt(i)));
			}
		} else {
			outPacket=pdu.copy();
		}

		/**
		 * Here indexLen is calculated, indicates the number of OID components
		 * used for the index.
		 */
		int index_len = 0;
		for(int j=0;j<outPacket.getVariableBindings().size();j++) {
			SnmpOID tmpoid = outPacket.getVariableBinding(j).getObjectID();
			MibNode node = mibOps.getMibNode(tmpoid);
			if(node.isIndex()){
				SnmpOID soid = tmpoid;
				index_len = soid.toIntArray().length;
			}else {
				break;
			}
		}
		if( index_len == 0 ){
			SnmpOID tmpoid = outPacket.getVariableBinding(0).getObjectID();
			index_len = tmpoid.toIntArray().length;
		}

		boolean headerRecorded=false;
		SnmpVarBind binds[]=null;
		int holesSetCount=0;
		// The increment in this test advances the cursor once per request, and on exit it equals
		// the number of rows stored, which performOperations uses to trim the cache. Example:
		// three rows followed by an out-of-table reply leave rowtry at 3.
		while(rowtry++ < MAX_NUM_ROWS)
		{
			// copyPdu keeps this request's OIDs, so columns rejected below can be requested again
			// unchanged.
			SnmpPDU copyPdu=pdu.copy();
			SnmpPDU response=getSNMPResponse(pdu);
			if(response == null) {
				break;
			}

			Vector rowData=new Vector();

			if(holes == null)
			{
				holes = new int[oidList.length];
			}
			for(int i = 0; i < pdu.getVariableBindings().size(); i++)
			{
				SnmpOID inOID=response.getVariableBinding(i).getObjectID();
				SnmpOID outOID = outPacket.getVariableBinding(i).getObjectID();
				SnmpOID reqOID= pdu.getVariableBinding(i).getObjectID();
				String reqOIDString = reqOID.toString();
				// A varbind counts for this row only if it is still under its column and its OID
				// moved past the request OID. When the command is a Get, an unchanged OID is
				// accepted too. Anything else is a hole.
				if(isInSubTree(outOID,inOID) && ( !reqOIDString.equals(inOID.toString()) || pdu.getCommand() == SnmpAPI.GET_REQ_MSG   ))
				{
					rowData.addElement(response.getVariableBinding(i));
				}
				else
				{
					// Holes are recorded only for the first response. When index varbinds are
					// prepended to rows, the position is shifted by the number of index names so
					// it points into the stored row.
					if(!headerRecorded) {
						if( hasAugments || hasExternalIndex || hasNotAccessibleIndex ){
							holes[holesSetCount]=i+mibOps.getMibNode(inOID).getParent().getIndexNames().size();
						} else {
							holes[holesSetCount] = i;
						}
						holesSetCount++;
					}

				}
			}
			if(rowData.size() == 0) {
				//this means all the values were out of sub tree.
				break;
			}

			headerRecorded=true;
			// Fresh arrays for each row: binds becomes the stored row, and oidList, the SnmpTarget
			// field, is replaced by this row's OIDs, which run() restores after the pass.
			binds=new SnmpVarBind[response.getVariableBindings().size()];
			oidList = new SnmpOID[ response.getVariableBindings().size() ];

			/*
			 * Get the row identifier. If the index is external (or) augmented (or) there is an index of 'not-accessible'
			 * the GETNEXT request for that variable will return values other than index we need. 
			 * So, in order to get the index components alone, we've to append the index of the current response 
			 * to the column of interest and find whether this value present in the response or not. If so, this may be
			 * the index we are looking for.
			 */
			int index=0;
			// The row identifier is the smallest returned OID compared past index_len. For a
			// non-index varbind, index_len is recomputed as the OID length minus half the length
			// of its instance string.
			int[] objId = ((SnmpVarBind)rowData.elementAt(index)).getObjectID().toIntArray();

			for(int i=1; i< rowData.size(); i++ )
			{
				SnmpOID soid = ((SnmpVarBind)rowData.elementAt(i)).getObjectID();
				int[] tmpobjId = soid.toIntArray();
				if(!mibOps.getMibNode(soid).isIndex()){
					index_len = new SnmpOID(objId).toIntArray().length - mibOps.getInstanceString(new SnmpOID(objId)).length() /2;
				}
				objId = compare( objId,tmpobjId, index_len );

			}
			// The instance string of that smallest OID identifies the current row.
			String outImpliedString = mibOps.getInstanceString(new SnmpOID( objId ));

			/* Rebuild the request with the OIDs of this response for the next GETNEXT.
			 */
			pdu.getVariableBindings().removeAllElements();
			// A response varbind inside its column is kept when its OID ends with the row's
			// instance or it is an index column. Otherwise its cell is null and its old OID is
			// requested again. Example: with one column at instance 3 and another at 5, row 3
			// leaves the second cell empty, and the next GETNEXT repeats the second column's old
			// OID so 5 comes back.
			Enumeration varBinds=response.getVariableBindings().elements();
			for( int i=0; varBinds.hasMoreElements(); i++ ){
				if( isInSubTree(outPacket.getVariableBinding(i).getObjectID(),response.getVariableBinding(i).getObjectID())) {

					binds[i] = (SnmpVarBind)varBinds.nextElement();
					oidList[i] = binds[i].getObjectID();
					if(!oidList[i].toString().endsWith( outImpliedString )
								&& !mibOps.getMibNode(oidList[i]).isIndex() ) {
						binds[i] = null;
						oidList[i] = copyPdu.getVariableBinding(i).getObjectID();
					}
					pdu.addNull(oidList[i]);
				} else {
					binds[i] = null;
					oidList[i] = copyPdu.getVariableBinding(i).getObjectID();
					varBinds.nextElement();
					pdu.addNull(oidList[i]);
				}
			}


			SnmpVar.createVariable(" ",SnmpAPI.STRING);
			holesGot = true;
			if(isNotInSubTree == true) {
					break;
			}

			// Not-accessible index values come from the first non-null cell of the row.
			if(cnam != null && cnam.size() > 0) {

				int loop = 0;
				while(loop < binds.length) {
					if(binds[loop] != null) {
						break;
					}
					loop++;
				}

				/*
				 * Get the index array for the not-accessible index values.
				 */
				noAccessIndex.addElement(reqHandler.doGetNotAccessibleIndex(cnam , binds[loop],mibOps));
			}

			// Same replace-or-append rule as in doGetBulk: type 3 for a row replaced at rowtry,
			// type 1 for an appended row.
			if( tableData != null && tableData.size() > rowtry ) {
				tableData.removeElementAt( rowtry );
				tableData.insertElementAt( binds , rowtry );
				genTableEvent(new SnmpTableEvent(this,binds,rowtry,rowtry,-1,
														3 ));
			} else {

				// Same index-prefixed layout as in doGetBulk: one varbind per index name of the
				// cell's entry, then the cells.
				if((hasAugments || hasExternalIndex || hasNotAccessibleIndex) && columnsPolled == null ){
					/*
					 * If the index is external. Create an array to hold that external index information as well
					 */
					int loop = 0;
					while(loop < binds.length) {
						if(binds[loop] != null) {
							break;
						}
						loop++;
					}

					SnmpVarBind tmpBinds[];

					SnmpOID objectId = binds[loop].getObjectID();
					MibNode nodeIndex = mibOps.getMibNode(objectId);
					Vector list = nodeIndex.getParent().getIndexNames();


					tmpBinds = new SnmpVarBind[list.size()+binds.length];
					int i = 0;
					for(i=0;i<list.size();i++) {
						SnmpOID lead = mibOps.getSnmpOID((String)list.elementAt(i)+mibOps.getInstanceString(binds[loop].getObjectID()));
						LeafSyntax leaf = mibOps.getLeafSyntax(lead);
						Object rawData[] = reqHandler.getIndexValues( mibOps , binds[loop] );
						tmpBinds[i] = new SnmpVarBind(lead,leaf.createVariable((String)rawData[i]));
					}
					int j = 0;
					while(j < binds.length) {
						tmpBinds[i] = binds[j];
						j++;
						i++;
					}
					tableData.addElement(tmpBinds);
				} else if( columnsPolled != null) {

					int loop = 0;
					while(loop < binds.length) {
						if(binds[loop] != null) {
							break;
						}
						loop++;
					}

					SnmpOID oid = binds[loop].getObjectID();
					MibNode nodeIndex = mibOps.getMibNode(oid);
					Vector list = nodeIndex.getParent().getIndexNames();

					SnmpVarBind tmpBinds[] = new SnmpVarBind[columnsPolled.size()];
					SnmpVarBind tmpv[] = new SnmpVarBind[list.size()];

					int j = 0;
					int i;

					for(i=0;i<list.size();i++) {
						SnmpOID lead = mibOps.getSnmpOID((String)list.elementAt(i)+ mibOps.getInstanceString(binds[loop].getObjectID()));
						LeafSyntax leaf = mibOps.getLeafSyntax(lead);
						Object rawData[] = reqHandler.getIndexValues( mibOps, binds[loop] );
						tmpv[i] = new SnmpVarBind(lead,leaf.createVariable((String)rawData[i]));
					}
					int k = 0;
					for(i=0;i<columnsPolled.size()-binds.length;i++) {
						tmpBinds[i] = tmpv[ ((Integer)columnsPolled.elementAt(i)).intValue() ];
					}
					int z = 0;
					while(z < binds.length) {
						tmpBinds[i] = binds[z];
						i++;
						z++;
					}

					tableData.addElement(tmpBinds);
				} else {
					tableData.addElement(binds);
				}
				// As in doGetBulk, the event carries the bare binds rather than the stored row.
				genTableEvent( new SnmpTableEvent(this,binds,rowtry,
						rowtry,-1,1));
			} 
		}
		holesCount=holesSetCount;
		if(clientID != 0 && logFlag) {
			switch(logType) {
				case 2 :
					loggerImpl.out(lstr + "Returning", 3);
					break;
				case 3 :
					etime = System.currentTimeMillis();
					loggerImpl.out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 1);
					break;
			}
		}
	}


	/**
	 * Clears thisThread, which ends a still-running poll loop at its next check, then runs
	 * SnmpTarget's finalizer.
	 */
	protected void finalize() throws Throwable {
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime = 0L, etime = 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "finalize() : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
				loggerImpl.out(lstr, 3);
					break;
				case 3:
					stime = System.currentTimeMillis();
					break;
			}
		}
		thisThread = null;
		super.finalize();
		if(clientID != 0 && logFlag) {
			switch(logType) {
				case 2 :
					loggerImpl.out(lstr + "Returning : No response received", 3);
					break;
				case 3 :
					etime = System.currentTimeMillis();
					loggerImpl.out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 3);
					break;
			}
		}
	}


	/**
	 * Delivers te synchronously to each registered listener in registration order on the caller's
	 * thread, which for walks is the polling thread. A listener that throws stops delivery to the
	 * listeners after it and the exception reaches the caller.
	 */
	protected void genTableEvent(SnmpTableEvent te)
	{
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime = 0L, etime = 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "genTableEvent(SnmpTableEvent) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
					loggerImpl.out(lstr, 2);
					break;
				case 3:
					stime = System.currentTimeMillis();
					break;
			}
		}
		Enumeration el;
		if(tableListeners.size() == 0) {
			if(clientID != 0 && logFlag) {
				switch(logType) {
					case 2 :
						loggerImpl.out(lstr + "No table listeners regiestered : Returning", 2);
						break;
					case 3 :
						etime = System.currentTimeMillis();
						loggerImpl.out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 2);
						break;
				}
			}
			return;
		} else {
			el = tableListeners.elements();
			while(el.hasMoreElements()) {
				((SnmpTableListener)el.nextElement()).tableChanged(te);
			}
			if(clientID != 0 && logFlag) {
				switch(logType) {
					case 2 :
						loggerImpl.out(lstr + "Returning", 2);
						break;
					case 3 :
						etime = System.currentTimeMillis();
						loggerImpl.out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 2);
						break;
				}
			}
		}

	}

	/**
	 * Returns the value of the cell in the table for a specified row index and column index.
	 * @param oid String name (example RFC1213-MIB: sysName) of the table
	 * @param rowIndex Integer index for the row (starting with 0)
	 * @param colIndex Integer index for the column (starting with 0)
	 * @return The value as a String, SnmpVar or SnmpVarBind depending on DATA_TYPE, or null
	 */
	
	public Object getCellValue(String oid, int rowIndex, int colIndex)
	{
		// Reads one cell live from the agent. oid is resolved with setTableOIDWoStart, which also
		// replaces columns and the SnmpTarget object ID list. reqHandler.getInstance maps rowIndex
		// to an instance through the first column, and reqHandler.getValue fetches that column at
		// that instance with a GET. A DATA_TYPE of 0, which setDataType accepts, falls through to
		// the final null.
		if(logString == null )
			logString = printStr + " SnmpTable : ";

		String logDetail = null;	
		long startTime = 0l,endTime = 0l;

		if(clientID != 0 && logFlag)
		{
			logDetail = logString + "getCellValue(String, int, int) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2 :	loggerImpl.out(logDetail + "OID : " + oid + " " + "rowIndex : " + rowIndex + " columnIndex : " + colIndex, 1);
							break;
				case 3 :	startTime = System.currentTimeMillis(); 
							break;
			}
		}	
		
		SnmpPDU pdu = null;

		try 
		{
			setTableOIDWoStart(oid);
			if(columns == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
						case 2 :	loggerImpl.out(logDetail + "Returning null : No columns", 1);
									break;
						case 3 :	endTime = System.currentTimeMillis(); 
									loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					
					}
				}
				return null;
			}

			if(colIndex >= 0 && colIndex < columns.size())
			{
				pdu = this.getPdu(SnmpAPI.GET_REQ_MSG);

				String tempInstance = reqHandler.getInstance(session, pdu, mibOps, columns.elementAt(0).toString(), rowIndex);
				if(tempInstance == null)
				{
					if(clientID != 0 && logFlag)
					{
						switch(logType)
						{
							case 2 :	loggerImpl.out(logDetail + "Returning null : No response received", 1);
										break;
							case 3 :	endTime = System.currentTimeMillis(); 
										loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
										break;
						}
					}
					return null;
				}
				// columnNames and columns hold the same names in the same order, so colIndex picks
				// the same column in both.
				SnmpVarBind tempVb = reqHandler.getValue(session, pdu, mibOps, columnNames[colIndex], tempInstance);

				if(tempVb != null)
				{	
					if(DATA_TYPE == STRING_DATA) // get the data in String Format
					{
						SnmpVar value = tempVb.getVariable();
						if(value == null) 
						{
							if(clientID != 0 && logFlag)
							{
								switch(logType)
								{
									case 2 :	loggerImpl.out(logDetail + "Value is null : Returning null", 1);
												break;
									case 3 :	endTime = System.currentTimeMillis(); 
												loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
												break;
								}
							}
							return null;
						}
						// String mode formats through mibOps.toString with the varbind's OID, so
						// the column's MIB syntax controls the text.
						String retStr = mibOps.toString(value, tempVb.getObjectID());
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	loggerImpl.out(logDetail + "Returning String data : " + retStr, 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
											break;
							}
						}
						return retStr;
					}
					else if(DATA_TYPE == SNMP_VARIABLE_DATA) // SnmpVar Value
					{
						SnmpVar retVal = tempVb.getVariable();						
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	loggerImpl.out(logDetail + "Returning Variable data : " + String.valueOf(retVal), 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
											break;
							}
						}
						return retVal;
					}
					else if(DATA_TYPE == SNMP_VARIABLE_BINDING_DATA) 
					{
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	loggerImpl.out(logDetail + "Returning Varbind data : " + tempVb.toString(), 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
											break;
							}
						}
						return tempVb; // return varbind
					}
				}	
			}
			else
			{
				logErrorMessage( SnmpUtils.getString("Error : Column index") 
                                		+ " " + colIndex + " " + SnmpUtils.getString("not found in Table"));

				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
						case 2 :	loggerImpl.out(logDetail + "Column index not found in table : " + colIndex + " Returning null", 1);
									break;	
						case 3 :	endTime = System.currentTimeMillis(); 
									loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					}
				}
				return null;
			}
		} // end-of-try
		catch( Exception e)
		{
			// Any exception, including a DataException from resolving the OID, is recorded and
			// turned into a null result.
			setErrorMessage(e,pdu);
			logErrorMessage( SnmpUtils.getString("Error :") + " " + e);

			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	loggerImpl.out(logDetail +"Exception occured : " + e.getMessage() + " Returning null", 1);
								break;						
					case 3 :	endTime = System.currentTimeMillis(); 
								loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
								break;
				}

			}
			return null;
		}
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
				case 2 :	loggerImpl.out(logDetail + "Returning null : No response received", 1);
							break;
				case 3 :	endTime = System.currentTimeMillis(); 
							loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
							break;
			}
		}
		return null;
	} // getCellValue 

	/**
	 * Returns all the values of the column (index specified) in the table.
	 * This method assumes that the table columns have already been set.
	 *
	 * @param colIndex 	The index of the column of oids that this bean has to retrieve.
	 * @return Array of String values, which represent the values that an agent 
	 * returned for the requested column, or null
	 */
	public String[] getColumn(int colIndex)
	{

		// Maps colIndex to a column name and delegates to getColumn(String). columns must already
		// be set, since this overload does not resolve the table.
		if(logString == null )
			logString = printStr + " SnmpTable : ";

		String logDetail = null;	
		long startTime = 0l,endTime = 0l;
		if(clientID != 0 && logFlag)
		{
			logDetail = logString + "getColumn(int) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2 :	loggerImpl.out(logDetail + "ColumnIndex : " + colIndex, 1);
							break;
				case 3 :	startTime = System.currentTimeMillis(); 
							break;
			}
		}	
	
		if(columns == null)
		{
       	 		SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	loggerImpl.out(logDetail + "OID not specified : Returning null", 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}
			}
			return null;	
		}

		if(colIndex >= 0 && colIndex < columns.size())
		{

			String [] columnValues = null;
			columnValues = getColumn((String) columns.elementAt(colIndex));
			if(columnValues == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
						case 2 :	loggerImpl.out(logDetail + "Returning null - Request timed out", 1);
									break;
						case 3 :	endTime = System.currentTimeMillis(); 
									loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					}	
				}
			}
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	if(columnValues != null && columnValues.length>0)
								{
									StringBuffer tmp = new StringBuffer(columnValues[0]);
									for(int i=1;i<columnValues.length;i++)
										tmp.append(" ").append(columnValues[i]);
									loggerImpl.out(logDetail + "Returning : " + tmp.toString(), 1);
								}
								else
									loggerImpl.out(logDetail + "Returning : " + columnValues, 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}	
			}
			return columnValues;
		}
		else
		{
			logErrorMessage(SnmpUtils.getString("ColumnIndex ") + " "  + 
					colIndex + " " + SnmpUtils.getString("not found in table"));

			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	loggerImpl.out(logDetail + "ColumnIndex not found in table : Returning null", 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								loggerImpl.out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}
			}
			return null;
		}
	} // getColumn

    /**
     * Fetches one column live through reqHandler.getColumn with a GETNEXT PDU. A null result is
     * treated as a timeout: errorCode 22, with the target host appended to error. Failures
     * mentioning 'Not a column' or 'Invalid Column OID' both log 'Invalid Column OID.' and return
     * null, and only the first also records the exception.
     */
    public String[] getColumn(String columnName) {
        SnmpPDU pdu = null;
        if(logString == null)
        {
            logString = printStr +" SnmpTable : ";
        }

        String logsString = null;
        long s = 0;

        if((clientID != 0) && (logFlag == true))
            {

                logsString = logString + "getColumn(String) : ";
                logType = loggerImpl.getLoggingType();
                switch(logType)
                {
                case 2:
                    loggerImpl.out(logsString+"ColumnName : "+columnName,1);
                    break;

                case 3:
                    s = System.currentTimeMillis();
                    break;
                }
            }

        // The handler walks the column with GetNext requests, so the call can return many rows.
        pdu= getPdu(SnmpAPI.GETNEXT_REQ_MSG);
        String [] retValue = null;
        try {
            retValue = reqHandler.getColumn( session, pdu, mibOps, columnName);
            if(retValue == null)
            {
                errorCode = 22;
                error = ErrorMessages.getErrorString(errorCode)+SnmpUtils.getString("to")+" "+targetHost;
                exceptionCode = 0;
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            loggerImpl.out(logsString+"Returning null - Request timed out",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }
                    }
                return null;
            }
        }
        catch(Exception excp) {
            String eString = excp.getMessage();
            if(eString.indexOf("Not a column") != -1) {
                logErrorMessage(SnmpUtils.getString("Invalid Column OID."));
                setErrorMessage(excp, pdu);
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            loggerImpl.out(logsString+"Invalid Column OID : Returning null",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }

                    }
                return null;
            }

            else if(eString.indexOf("Invalid Column OID") != -1) {
                logErrorMessage(SnmpUtils.getString("Invalid Column OID."));
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            loggerImpl.out(logsString+"Invalid Column OID : Returning null",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }
                    }
                return null;
            }

            setErrorMessage(excp, pdu);
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        loggerImpl.out(logsString+excp.getMessage()+"Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }
        if((clientID != 0) && (logFlag == true))
            {
                switch(logType)
                {
                case 2:

                    if((retValue != null) && (retValue.length > 0))
                        {
                            StringBuffer tempBuffer = new StringBuffer(retValue[0]);
                            for(int i=1;i<retValue.length;i++)
                                {
                                    tempBuffer.append(" ").append(retValue[i]);
                                }
                            loggerImpl.out(logsString+"Returning : "+tempBuffer.toString(),1);
                        }
                    else
                        {
                            loggerImpl.out(logsString+"Returning : "+retValue,1);
                        }
                    break;

                case 3:
                    long e1 = System.currentTimeMillis();
                    loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                    break;
                }

            }

        return retValue;
    }


    /**
     * Requires columns to be set; out-of-range indices log and return null. Without columnClass
     * every column reports the TextField class, and a failed class lookup returns null.
     */
    public Class getColumnClass(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }

        try
            {
                if(columnClass == null)
                    return Class.forName("java.awt.TextField");
                else
                    return columnClass[columnIndex];
            }
        catch(Exception exp)
            {
                return null;
            }
    }


    /**
     * Prefers the resolved column count, then the length of cached row 0, which may include
     * prepended index varbinds, then 0. With neither a table OID nor columns, it logs and returns
     * 0.
     */
    public int getColumnCount()
    {if((tableOID == null) && (columns == null))
    {
        SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
        return(0);
    }

        if((columns != null) && (columns.size()>0))
            return(columns.size());
        else if((tableData != null) && (tableData.size()>0))
            {

                SnmpVarBind[] firstRow = getRowFromArray(0);
                return(firstRow.length);
            }
        else
            return(0);

    }


    /**
     * Range-checked against columns and then against nodes, so a shorter nodes list yields null
     * rather than an exception.
     */
    public MibNode getColumnMibNode(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }
        if(nodes == null)
            return null;
        if(columnIndex >= nodes.size())
            return null;
        else
            return (MibNode)nodes.elementAt(columnIndex);
    }



    /**
     * Returns 'unset' while columnNames is still null; otherwise returns the name at that position
     * in columns.
     */
    public String getColumnName(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }

        if(columnNames == null)
            return "unset";
        else
            return (String)columns.elementAt(columnIndex);
    }

    /**
     * One of STRING_DATA, SNMP_VARIABLE_DATA or SNMP_VARIABLE_BINDING_DATA, or 0 if setDataType
     * stored it.
     */
    public int getDataType(){
        return(DATA_TYPE);
    }

    /**
     * Returns a copy of the first holesCount positions, so callers cannot change the shared array.
     * With holesCount 0 the result is empty even while holes is null.
     */
    public int[] getHoles(){
        int[] retValue = new int[holesCount];
        for(int i=0;i<holesCount;i++)
            retValue[i] = holes[i];
        return retValue;
    }

    /**
     * Walks the first entry of oidList with GETNEXT, up to getMaxNumRows requests, collecting
     * reqHandler.getIndexValues for each row until a reply leaves that column's subtree. Returns
     * one String array per row, sized by the first row's value count, or null when no row was read
     * or columns is unset.
     */
    public String[][] getIndices()
    {
        if(columns == null)
            return(null);

        SnmpOID indexOID = oidList[0];
        int count = 0;
        Vector retVec = new Vector();
        SnmpPDU pdu =  getPdu(SnmpAPI.GETNEXT_REQ_MSG);
        pdu.addNull(indexOID);

        while (count++ < getMaxNumRows())
            {
                SnmpPDU response = getSNMPResponse(pdu);
                if(response == null)
                    break;
                SnmpOID respOID = ((SnmpVarBind)response.getVariableBindings().
                                   elementAt(0)).getObjectID();
                if(!SnmpTarget.isInSubTree(indexOID,respOID))
                    break;
                else
                    {
                        pdu.getVariableBindings().removeAllElements();
                        pdu.addNull(respOID);
                        // Each row's index values come from the returned varbind, and the next
                        // GETNEXT continues from that varbind's OID.
                        retVec.addElement(reqHandler.getIndexValues(mibOps,
                                                                    ((SnmpVarBind)response.getVariableBindings().
                                                                     elementAt(0))));
                    }
            }
        if(retVec.isEmpty())
            return null;
        String[][] retArray = new String[retVec.size()][((Object []) retVec.
                                                         elementAt(0)).length];
        for (int j=0; j < retVec.size(); j++)
            {
                Object[] oo = (Object [])retVec.elementAt(j);
                for (int k=0; k < oo.length; k++)
                    {
                        retArray[j][k] = (String)oo[k];
                    }
            }

        return(retArray);
    }

    /**
     * Converts noAccessIndex into a rows by cnam.size() String array using each value's toString.
     * Returns null when no walk has recorded values.
     */
    public String [][] getNotAccessibleIndex()
    {
        if(noAccessIndex.size() > 0)
            {
                String [][] x = new String[noAccessIndex.size()][cnam.size()];
                for(int i =0;i<noAccessIndex.size();i++)
                    {
                        Object [] o = (Object[])noAccessIndex.elementAt(i);
                        for(int j =0;j<o.length;j++)
                            {
                                x[i][j] = o[j].toString();
                            }
                    }
                return x;
            }
        else
            {
                return null;
            }
    }

    /**
     * Copies cnam into an array. Returns null when cnam is unset or empty, which doGetNext treats
     * as no columns to drop.
     */
    public String[] getNotAccessibleIndexColumns()
    {
        if(cnam != null && cnam.size() > 0)
            {
                String[] names = new String[cnam.size()];
                for(int i=0;i<cnam.size();i++)
                    names[i] = (String)cnam.elementAt(i);
                return names;
            }
        return null;
    }

    public boolean getPerformSets(){
        return(performSets);
    }
    /**
     * Stores the flag that getPerformSets() returns and that gates setValueAt and setCellValue.
     */
    public void getPerformSets(boolean flag){
        performSets = flag;
    }

    /**
     * Converts the stored milliseconds back to seconds by integer division.
     */
    public int getPollInterval(){
        return(pollInterval/1000);
    }

    public boolean getRetrievalMode(){
        return(RETRIEVAL_MODE);
    }

    /**
     * Reads one row live from the agent. reqHandler.getInstance maps rowIndex to an instance
     * through the first column with a GETNEXT PDU, then reqHandler.getRow fetches every column at
     * that instance. A negative index, an unset table or a missing instance returns null. A null
     * row is treated as a timeout with errorCode 22.
     */
    public SnmpVarBind [] getRow(int rowIndex)
    {
        if(logString == null)
        {
            logString = printStr +" SnmpTable : ";
        }

        String logsString = null;
        long s = 0;

        if((clientID != 0) && (logFlag == true))
            {

                logsString = logString + "getRow(int) : ";

                logType = loggerImpl.getLoggingType();
                switch(logType)
                {
                case 2:
                    loggerImpl.out(logsString+ "Index : "+rowIndex,1);
                    break;

                case 3:
                    s = System.currentTimeMillis();
                    break;
                }
            }

        if(rowIndex < 0)
        {
            logErrorMessage(SnmpUtils.getString("Error : Row index ")+" "+rowIndex+" "+SnmpUtils.getString(" not found in Table"));
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        loggerImpl.out(logsString+"RowIndex : "+rowIndex+" not found in Table : Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }

        if(columns == null)
        {
            SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        loggerImpl.out(logsString+"OID not specified : Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }
        SnmpPDU pdu= getPdu(SnmpAPI.GETNEXT_REQ_MSG);
        String instance = null;
        SnmpVarBind[] tempVector = null;
        try {
            instance = reqHandler.getInstance(session, pdu, mibOps,
                                              columnNames[0], rowIndex);
            if(instance == null)
                {
                    if((clientID != 0) && (logFlag == true))
                        {
                            switch(logType)
                            {
                            case 2:
                                loggerImpl.out(logsString+"Returning null : No response received",1);
                                break;

                            case 3:
                                long e1 = System.currentTimeMillis();
                                loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                                break;
                            }

                        }
                    return null;
                }
            Vector retValue = reqHandler.getRow( session, pdu, mibOps,
                                                 columns, instance);
            if(retValue == null)
            {
                errorCode = 22;
                error = ErrorMessages.getErrorString(errorCode)+SnmpUtils.getString("to")+" "+targetHost;
                exceptionCode = 0;
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            loggerImpl.out(logsString+"Returning null : Request timed out",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }

                    }
                return null;
            }
            tempVector = new SnmpVarBind[retValue.size()];
            for(int i=0;i<retValue.size();i++)
                {
                    tempVector[i] = (SnmpVarBind)retValue.elementAt(i);
                }
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        // This log line reads element 0, so it expects a non-empty row.
                        StringBuffer tempBuffer = new StringBuffer(tempVector[0].toString());
                        for(int i=1;i<tempVector.length;i++)
                            {
                                tempBuffer.append(" ").append(tempVector[i].toString());
                            }
                        loggerImpl.out(logsString+"Returning : "+tempBuffer.toString(),1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return tempVector;
        }
        catch(Exception exp) {
            setErrorMessage(exp, pdu);
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        loggerImpl.out(logsString+exp.getMessage()+" Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        loggerImpl.out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }
    }

    /**
     * Bounds-checked access to a row of any row Vector, used by compareRow for the new data; out
     * of range logs and returns null.
     */
    SnmpVarBind[] getRow(int rowIndex, Vector tabData)
    {
        if((rowIndex >= 0) && (rowIndex < tabData.size()))
            return (SnmpVarBind[])tabData.elementAt(rowIndex);
        else
            {
                logErrorMessage(SnmpUtils.getString("Error : Row index ")+" "+rowIndex+" "+SnmpUtils.getString(" not found in Table"));
                return null;
            }
    }

    /**
    *  Gets the values for the specified row and index from 
    *  the node specifed
    *  @param oid Table OID
    *  @param rowIndex Index of the row whose values are to be retrieved
    */
    public String[] getRow(String oid, String rowIndex)
    {
        // Resolves oid as the table with setTableOIDWoStart, then asks reqHandler.getRow, with a
        // GET PDU, for all columns at the given instance string, returning each value's toString.
        // Three failure texts map to specific log messages, any other failure is recorded with
        // setErrorMessage, and every failure path returns null.
        if (logString == null)
            logString = new StringBuffer(String.valueOf(printStr)).append(" SnmpTable : ").toString();
        String logStr = null;
        long startTime = 0, endTime = 0;
        if((clientID != 0)&&(logFlag)) {
            logStr = new StringBuffer(logString).append("getRow(String,String) : ").toString();
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2 :
                    loggerImpl.out(new StringBuffer(logStr).append("OID : ").append(oid).
                    append(" Index : ").append(rowIndex).toString(), 1);
                    break;
                case 3 :
                    startTime = System.currentTimeMillis();
                default :
                break;
            }
        }//end of logging
        SnmpPDU pdu  = null;
        try {
            setTableOIDWoStart(oid);
            pdu = getPdu(SnmpAPI.GET_REQ_MSG);
            Vector v = reqHandler.getRow( session, pdu, mibOps,
                                                 columns,
                                                 rowIndex );
            if ( v != null ) {
                String retVal[] = new String[v.size()];
                for(int l = 0; l< v.size(); l++) {
                    retVal[l] = v.elementAt(l).toString();
                }//end of for(int l = 0;...)

                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            StringBuffer valueList = new StringBuffer(retVal[0]);
                            for(int l = 1;l<retVal.length;l++) {
                                valueList.append(" ").append(retVal[l]);
                            }
                            loggerImpl.out(new StringBuffer(logStr).append("Returning : ").
                                           append(valueList.toString()).toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }
                }// end of logging
                return retVal;
            }
            else {
                errorCode = 22;
                error = new StringBuffer(String.valueOf(ErrorMessages.getErrorString( errorCode )))
                            .append(SnmpUtils.getString( "to" )).
                            append(" ").append(targetHost).toString();
                exceptionCode = 0;

                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append("Returning null : Request timed out").toString(),
                                    1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }
                }// end of logging
                return null;
            }


        } catch ( Exception error ) {
            // Each text match is preceded by a null check on the message, so a message-less
            // exception reaches setErrorMessage below.
            if ( error.getMessage() != null && (error.getMessage().indexOf("NULL value returned.") != -1 )) {
                logErrorMessage (new StringBuffer(String.valueOf(SnmpUtils.getString( "Error : Row instance " )))
                                        .append(" ").append(rowIndex).
                                        append(" ").
                                        append(SnmpUtils.getString( " not found in Table"))
                                        .toString());
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append("Rowindex : ").
                            append(rowIndex).append(" not found in table : Returning null").toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
                }// end of logging
                return null;
            }
            else if ( error.getMessage() != null && (error.getMessage().indexOf("Column not implemented.") != -1 )) {
                logErrorMessage (SnmpUtils.getString( "Error : Table column is not implemented. " ));
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append("Table column not implemented : Returning null").
                                            toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
                }// end of logging
                return null;
            }
            else if ( error.getMessage() != null && (error.getMessage().indexOf("Not a TableOID") != -1 )) {
                logErrorMessage (SnmpUtils.getString( "Error : Invalid Table OID " ));
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append("Invalid Table OID : Returning null").
                                        toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
                }// end of logging
                return null;
            }

            setErrorMessage( error, pdu);

            if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append(error.getMessage()).
                            append(" : Returning null").toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
            }// end of logging
            return null;
        }
    }//end of method

    /**
     * No bounds check: bad indices throw ArrayIndexOutOfBoundsException instead of returning null.
     */
    SnmpVarBind getRowCol(int rowIndex, int colIndex)
    {
        return ((SnmpVarBind[])tableData.elementAt(rowIndex))[colIndex];
    }

    /**
     * Counts cached rows from the last walk, not rows currently on the agent.
     */
    public int getRowCount()
    {
        if ( tableData != null && tableData.size() > 0)
            return tableData.size();
        else
            return 0;
    }

    /**
     * Bounds-checked read of a cached row. Out of range, it logs an error and returns null, which
     * getValueAt and setValueAt test for.
     */
    SnmpVarBind[] getRowFromArray(int i)
    {
        if ( i >= 0 && i < tableData.size())
            return(SnmpVarBind[])tableData.elementAt(i);
        else
        {
            logErrorMessage (new StringBuffer(String.valueOf(SnmpUtils.getString( "Error : Row index " ))).
                                                append(" ").append(i).
                                                append(" ").
                                                append(SnmpUtils.getString(" not found in Table"))
                                                .toString());
            return null;
        }
    }

    /**
     * Resolves the column set from a table OID (pOid) or an explicit column list (oidList) through
     * reqHandler.getTableItems. It then rebuilds columns, nodes, colOIDs, syntax, columnNames and
     * editable in parallel. Slot 0 of the returned array holds the column names. A failure with a
     * message becomes a DataException; a failure without a message returns quietly.
     */
    private void getTableColumns(String pOid, String[] oidList)throws DataException
    {
        if(logString == null) 
            logString = new StringBuffer(String.valueOf(printStr)).append(" SnmpTable : ").toString();
        String logStr = null;
        long startTime = 0L, endTime = 0L;
        if((clientID != 0)&&(logFlag)) {
            logStr = new StringBuffer(logString).append("getTableColumns(String, String[] ) : ").toString();
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2 :
                    // the oidList parameter decides which message is logged
                    if(oidList != null) {
                        StringBuffer oids = new StringBuffer(oidList[0]);
                        for(int l=1;l<oidList.length;l++) {
                            oids.append(" ").append(oidList[l]);
                        }//end of for(int l=1;...)

                    loggerImpl.out(new StringBuffer(logStr).append("OID : ").
                                                     append(pOid).append(" oidlist : ").
                                                     append(oids.toString()).toString(), 3);
                    }
                    else
                    loggerImpl.out(new StringBuffer(logStr).append("OID : ").
                                                     append(pOid).append(" oidlist : ").
                                                     append("null").toString(), 3);
                break;                    
                case 3 :
                        startTime = System.currentTimeMillis();
                default :
                break;
            }//end of switch()
        }//end of if((clientID != 0)&&(logFlag)) 
        // columns is replaced with an empty Vector before the lookup, so a failed lookup leaves it
        // empty rather than holding the previous table's names.
        columns = new Vector();
        Vector augmentedColVector = new Vector();
        try {
            Object[] tableInfo = reqHandler.getTableItems(pOid, oidList, mibOps);
            columns = (Vector)tableInfo[0];
            // Slot 3 holds augmented column names; without it, the given oidList is copied
            // instead.
            if((Vector) tableInfo[3] == null) {
                for(int count=0; count < oidList.length; count++) {
                    augmentedColVector.addElement(oidList[count]);
                }    
            }
            else {
                                                        // this value is used when an augmented table is implemented
                augmentedColVector = (Vector) tableInfo[3];
            }
            // Slot 1 gives the not-accessible index column names and slot 4 the external indices.
            cnam = (Vector)tableInfo[1];
            externalIndices = (Vector) tableInfo[4];
        }catch (Exception e) {
            String err = e.getMessage();
            // A message-less exception returns without throwing, leaving columns empty and the
            // other metadata as it was.
            if(err == null) {
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            loggerImpl.out(new StringBuffer(logStr).append("Exception message is null : Returning").
                                             toString(), 3);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            loggerImpl.out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 3);
                            break;
                    }//end of switch()
                }// end of logging
                return;
            }
            // Known texts set errorCode 30 or 39; the DataException below always carries the
            // original message.
            if ((err.indexOf("Error : MIB node unavailable for OID") )!= -1) {
                errorCode = 30;
                error = ErrorMessages.getErrorString(errorCode);
            }
            if ((err.indexOf("Error: Invalid Table OID"))!= -1) {
                errorCode = 39;
                error = ErrorMessages.getErrorString(errorCode);
            }
            if((clientID != 0)&&(logFlag)) {
                switch(logType) {
                    case 2 :
                        loggerImpl.out(new StringBuffer(logStr).append("Throwing DataException : ").
                                                         append(error).toString(), 3);
                        break;
                    case 3 :
                        endTime = System.currentTimeMillis();
                        loggerImpl.out( new StringBuffer(logStr).
                                                append("Total time taken : ").append((endTime - startTime)).
                                                append(" ms").toString(), 3);
                        break;
                }//end of switch()
            }//end of if((clientID != 0)&&(logFlag)) 
            throw new DataException(err);
        }//end of catch(Exception e)

        // Applied before the metadata is built, so nodes, colOIDs and columnNames follow the
        // narrowed column list.
        if (columnsPolled != null)
            adjustColumns();

        Vector indVec = columns;

        if ( externalIndices != null && externalIndices.size() > 0 )
            isAugmentedTable = true;
        
        num_col = columns.size();
        MibNode mynode = null;
        nodes = new Vector();
        colOIDs = new Vector();
        syntax = new Vector();
        // With no columns the method stops here, leaving columnNames and editable from the
        // previous resolve.
        if (indVec.size() == 0)
            return;
        columnNames = new String[indVec.size()];
        editable = new boolean[indVec.size()];

        // Each column name is resolved to its MibNode. syntax, editable and isEntryStatus are
        // derived from that node.
        for (int i = 0; i < indVec.size(); i++)
        {
            nodes.addElement(mibOps.getMibNode(mibOps.getSnmpOID((String)indVec.elementAt(i))));
            colOIDs.addElement(((MibNode)nodes.elementAt(i)).getOID());
            columnNames[i] = (String)indVec.elementAt(i);
            mynode = (MibNode) nodes.elementAt(i);
            if (mynode != null)
            {
                syntax.addElement(((MibNode)nodes.elementAt(i)).getSyntax());
                if( syntax.elementAt(i).toString().equals("RowStatus")  ||
                    syntax.elementAt(i).toString().equals("EntryStatus") )
                {
                    if( syntax.elementAt(i).toString().equals("EntryStatus") )
                        isEntryStatus = true;
                }
                if (mynode.isWriteable())
                    editable[i] = true;
            }
        }
        // The index nodes come from the first column's node. A null first entry is reported as
        // errorCode 40, with the table OID in the DataException message.
        Vector indexNodes = ( (MibNode)nodes.elementAt(0) ).getIndexes(mibOps);

        if (!shifting){
        MibNode myNode = (MibNode) indexNodes.elementAt(0);
        if (myNode == null)
        {
               /* Error is thrown when the external fields are not present in the table */
            errorCode = 40;
            error = ErrorMessages.getErrorString(errorCode);
            if((clientID != 0)&&(logFlag)) {
                switch(logType) {
                    case 2 :
                        loggerImpl.out(new StringBuffer(logStr).
                                                append("Throwing DataException : External index not found").
                                                toString(), 3);
                        break;
                    case 3 :
                        endTime = System.currentTimeMillis();
                        loggerImpl.out( new StringBuffer(logStr).
                        append("Total time taken : ").append((endTime - startTime)).
                        append(" ms").toString(), 3);
                        break;
                }//end of switch()
            }//end of if((clientID != 0)&&(logFlag)) 
            throw new DataException( new StringBuffer(String.valueOf(SnmpUtils.getString("Error : External Index for Table not found.")) ).append(" ").append(pOid).toString() ); 
        }
        
        /* OID of the table that holds the first index node */
        augmentedTableoid = myNode.getParent().getParent().toString();
    }
        if((clientID != 0)&&(logFlag)) {
            switch(logType) {
                case 2 :
                    loggerImpl.out(new StringBuffer(logStr).
                                            append("Returning").
                                            toString(), 1);
                    break;
                case 3 :
                    endTime = System.currentTimeMillis();
                    loggerImpl.out( new StringBuffer(logStr).
                                            append("Total time taken : ").append((endTime - startTime)).
                                            append(" ms").toString(), 1);
                    break;
            }//end of switch()
        }//end of if((clientID != 0)&&(logFlag)) 

    }//end of getTableColumns()

    /**
     * Without a table OID, logs and returns an empty string. Otherwise isName, set by
     * setTableOIDWoStart, picks between the OID's own string and its mibOps.toString form.
     */
    public String getTableOID()
    {
        String strOid = null;
        if (tableOID != null)
            if(isName)
                strOid = tableOID.toString();
            else
                strOid = mibOps.toString(tableOID);
        else
        {
            SnmpAPI.debugPrintHigh(SnmpUtils.getString( "Error : Table OID not specified. " ));
            strOid = "";
        }
        return strOid;
    }

  /**
   * Reads a cell from the cached rows only, with no network request. Out-of-range rows or columns,
   * missing cells, and a null variable in string mode return null. cellIndex is used directly as a
   * position in the stored row, so with prepended index varbinds, position 0 is the first index
   * varbind.
   */
  public Object getValueAt(int rowIndex, int cellIndex) {
    if (logString == null) {
      logString = new StringBuffer().append(printStr).append(" SnmpTable : ").
        toString();
    }
    String s = null;
    long logstartTime = 0;
    long logendTime = 0;
    if ((clientID != 0) && (logFlag == true)) {
      s = new StringBuffer().append(logString).append("getValueAt(int, int) : ").
        toString();
      logType = loggerImpl.getLoggingType();
      switch (logType) {
        case 2:
          loggerImpl.out(new StringBuffer().append(s).append(
            "rowIndex : ").append(rowIndex).append(" columnIndex : ").
                                        append(cellIndex).toString(), 1);
          break;
        case 3:
          logstartTime = System.currentTimeMillis();
          break;
      }
    }

    // The row is read before the columns check, so an out-of-range row is logged even when the
    // method then returns for an unset table.
    SnmpVarBind[] row = getRowFromArray(rowIndex);
    if (columns == null) {
      SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
      if ((clientID != 0) && (logFlag == true)) {
        switch (logType) {
          case 2:
            loggerImpl.out(new StringBuffer().append(s).append(
              "Table OID not specified : Returning null").toString(), 1);
            break;
          case 3:
            logendTime = System.currentTimeMillis();
            loggerImpl.out(new StringBuffer().append(s).append(
              "Total time taken : ").append( (logendTime - logstartTime)).
                                          append(" ms").toString(), 1);
            break;
        }
      }
      return null;
    }
    if ( (cellIndex < 0) || (cellIndex >= columns.size())) {
      logErrorMessage(new StringBuffer().append(SnmpUtils.getString(
        "Error : Column index")).append(" ").append(cellIndex).append(" ").
                      append(SnmpUtils.getString("not found in Table")).toString());

      if ((clientID != 0) && (logFlag == true)) {
        switch (logType) {
          case 2:
            loggerImpl.out(new StringBuffer().append(s).append(
              "Column index not found in table : ").append(cellIndex).append(
              " Returning null").toString(), 1);
            break;
          case 3:
            logendTime = System.currentTimeMillis();
            loggerImpl.out(new StringBuffer().append(s).append(
              "Total time taken : ").append( (logendTime - logstartTime)).
                                          append(" ms").toString(), 1);
            break;
        }
      }

      return null;
    }
    if (row != null && row.length > cellIndex &&
        row[cellIndex] != null) {
      // 1: value as string, 2: SnmpVar, 3: SnmpVarBind
      if (DATA_TYPE == STRING_DATA) {
        SnmpVar var = row[cellIndex].getVariable();
        if (var == null) {
          if ((clientID != 0) && (logFlag == true)) {
            switch (logType) {
              case 2:
                loggerImpl.out(new StringBuffer().append(s).
                  append(
                    "Value is null : Returning null").toString(), 1);
                break;
              case 3:
                logendTime = System.currentTimeMillis();
                loggerImpl.out(new StringBuffer().append(s).append(
                  "Total time taken : ").append( (logendTime - logstartTime)).
                                              append(
                  " ms ").toString(), 1);
                break;
            }
          }
          return null;
        }
        String odata = mibOps.toString(var, row[cellIndex].getObjectID());
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              loggerImpl.out(new StringBuffer().append(s).append(
                "Returning String data : ").append(odata).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              loggerImpl.out(new StringBuffer().append(s).append(
                "Total time taken : ").append( (logendTime - logstartTime)).
                                            append(" ms").toString(), 1);
              break;
          }
        }
        return odata;
      }
      else if (DATA_TYPE == SNMP_VARIABLE_DATA) {
        SnmpVar var = row[cellIndex].getVariable();
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              loggerImpl.out(new StringBuffer().append(s).append(
                "Returning Variable data : ").append(var).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              loggerImpl.out(new StringBuffer().append(s).append(
                "Total time taken : ").append( (logendTime - logstartTime)).
                                            append(" ms").toString(), 1);
              break;
          }
        }
        return var;
      }
      else if (DATA_TYPE == SNMP_VARIABLE_BINDING_DATA) {
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              loggerImpl.out(new StringBuffer().append(s).append("Returning Varbind data : ").
                append(row[cellIndex].toString()).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              loggerImpl.out(new StringBuffer().append(s).append("Total time taken : ").
                                          append( (logendTime - logstartTime)).
                                          append(" ms").toString(), 1);
              break;
          }
        }
        return row[cellIndex];
      }
    }
    if ((clientID != 0) && (logFlag == true)) {
      switch (logType) {
        case 2:
          loggerImpl.out(new StringBuffer().append(s).append(
            "Returning null : No response received").toString(), 1);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          loggerImpl.out(new StringBuffer().append(s).append(
            "Total time taken : ").append( (logendTime - logstartTime)).append(
            " ms ").toString(), 1);
          break;
      }
    }
    return null;
  }

  /**
   * The row index is checked against the cache and the column index against columns. The answer
   * comes only from the column's writable flag, not from the row.
   */
  public boolean isCellEditable(int rowIndex, int cellIndex) {

    if ( (rowIndex < 0) || (rowIndex >= tableData.size())) {
      logErrorMessage(new StringBuffer().append(SnmpUtils.getString("Error : Row index ")).append(" ").append(rowIndex).append(" ").append(SnmpUtils.getString(" not found in Table")).toString());
      return false;
    }

    if ( (cellIndex < 0) || (cellIndex >= columns.size())) {
      logErrorMessage(new StringBuffer().append(SnmpUtils.getString(
        "Error : Column index")).append(" ").append(cellIndex).append(" ").
                      append(SnmpUtils.getString("not found in Table")).toString());
      return false;
    }
    if (editable == null) {
      return false;
    }
    return editable[cellIndex];
  }

  /**
   * Runs one full read. It clears the cache and the not-accessible index values, resets rowtry to
   * -1, and walks with GETNEXT or GETBULK. It then drops every row from index rowtry on, firing a
   * type 2 event for each. Example: 5 cached rows and rowtry 3 remove two rows, each removal
   * reported at index 3.
   */
  private void performOperations(SnmpPDU pdu) throws Exception {
    if (logString == null) {
      logString = new StringBuffer().append(printStr).append(" SnmpTable : ").
        toString();
    }
    String s = null;
    long logstartTime = 0;
    long logendTime = 0;

    if ((clientID != 0) && (logFlag == true)) {
      s = new StringBuffer().append(logString).append(
        "performOperations(SnmpPDU) : ").toString();
      logType = loggerImpl.getLoggingType();
      switch (logType) {
        case 2:
          String temp = new StringBuffer().append(s).append("Command : ").append(
            pdu.getCommand()).append(" Host : ").append(pdu.getRemoteHost()).
            append(" Port : ").append(pdu.getRemotePort()).append(
              " Timeout : ").append(pdu.getTimeout()).append(
                " Retries : ").append(pdu.getRetries()).toString();
          temp = new StringBuffer().append(temp).append(
            " Varbind size : ").append(pdu.getVariableBindings().size()).append(
            " Version : ").append(pdu.getVersion()).toString();
          loggerImpl.out(temp, 3);
          break;
        case 3:
          logstartTime = System.currentTimeMillis();
          break;
      }
    }

    // With the cache emptied first, each walk appends its rows in order instead of replacing
    // earlier ones.
    tableData.removeAllElements();
    noAccessIndex.removeAllElements();
    rowtry = -1;
    // version 0 is SNMPv1, which has no GetBulk
    if ( (RETRIEVAL_MODE) || (getSnmpVersion() == SnmpAPI.SNMP_VERSION_1)) {
      doGetNext(pdu);
    }
    else {
      doGetBulk(pdu);
    }
    // drop the rows from index rowtry onwards
    int count = tableData.size() - rowtry;
    while (count > 0) {
      count--;
      tableData.removeElementAt(rowtry);
      genTableEvent(new SnmpTableEvent(this, null, rowtry, rowtry, -1, 2));
    }
    if ((clientID != 0) && (logFlag == true)) {
      switch (logType) {
        case 2:
          loggerImpl.out(new StringBuffer().append(s).append(
            "Returning").toString(), 3);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          loggerImpl.out(new StringBuffer().append(s).append(
            "Total time taken : ").append( (logendTime - logstartTime)).append(
            " ms").toString(), 1);
          break;
      }
    }
  }

  /**
   * Re-resolves the current table OID through setTableOID, which also starts a poll thread, and
   * then calls startPollingTable again. A DataException is only logged, and polling is still
   * started.
   */
  public void refreshTable() {
    if (logString == null) {
      logString = new StringBuffer().append(printStr).append(" SnmpTable : ").
        toString();
    }
    String s = null;
    long logstartTime = 0;
    long logendTime = 0;

    if ((clientID != 0) && (logFlag == true)) {
      s = new StringBuffer().append(logString).append("refreshTable() : ").toString();
      logType = loggerImpl.getLoggingType();
      switch (logType) {
        case 2:
          loggerImpl.out(s, 1);
          break;
        case 3:
          logstartTime = System.currentTimeMillis();
          break;
      }
    }
    try {
      setTableOID(getTableOID());
    }
    catch (DataException e) {
      if ((clientID != 0) && (logFlag == true)) {
        switch (logType) {
          case 2:
            loggerImpl.out(new StringBuffer().append(s).append("DataException : ").
              append(e.getMessage()).toString(), 1);
            break;
          case 3:
            loggerImpl.out(new StringBuffer().append(s).
                                            append("Total time taken : ").
                                            append(
              (System.currentTimeMillis() - logstartTime)).append(" ms").
                                            toString(), 1);
            break;
        }
      }
    }
    startPollingTable();
    if ((clientID != 0) && (logFlag == true)) {
      switch (logType) {
        case 2:
          loggerImpl.out(new StringBuffer().append(s).append("Returning").toString(), 1);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          loggerImpl.out(new StringBuffer().append(s).append("Total time taken : ").append( (logendTime - logstartTime)).append(" ms").toString(), 1);
          break;
      }
    }
  }

  /**
   * Logs when the listener is not registered. Otherwise it removes the listener with
   * Vector.removeElement, which drops the first matching entry on each call.
   */
  public void removeSnmpTableListener(SnmpTableListener l) {
    if (!tableListeners.contains(l)) {
      logErrorMessage(SnmpUtils.getString("Error : No such Listener available. "));
    }
    else {
      for (int i = 0; i < tableListeners.size(); i++) {
        tableListeners.removeElement(l);
      }
    }
  }

  /**
   * Polling loop of the thread started by startPollingTable. Each pass fills a fresh request from
   * oidList, runs performOperations, restores oidList, fires an event and sleeps pollInterval. It
   * returns at once when oidList is null, and after one pass when pollInterval is 0 or less. An
   * exception during a pass is printed and logged, and the loop continues without sleeping.
   */
  public void run() {
    try {
      holesCount = 0;
      if (oidList == null) {
        return;
      }
      SnmpPDU pdu = null;
      //Saving the oid list for retransmission
      SnmpOID[] tempOidList = oidList.clone();
      // version 0 is SNMPv1, which has no GetBulk
      if (RETRIEVAL_MODE || (getSnmpVersion() == SnmpAPI.SNMP_VERSION_1)) {
        // GETBULK was requested on SNMPv1, so the fallback to GETNEXT is logged.
        if (!RETRIEVAL_MODE && (getSnmpVersion() == SnmpAPI.SNMP_VERSION_1)) {
          logErrorMessage(SnmpUtils.getString("No GetBulk request in V1 .Sending GetNext request"));
        }
        pdu = getPdu(SnmpAPI.GETNEXT_REQ_MSG);
      }
      else {
        pdu = getPdu(SnmpAPI.GETBULK_REQ_MSG);
      }
      Thread thisThread = Thread.currentThread();
      // The local thisThread shadows the field. The loop runs while not stopped and while this
      // thread is still the registered one, so a replaced thread ends after its current pass.
      while ( (stopped == false) && (this.thisThread == thisThread)) {
        // The walks rewrite the PDU's varbinds, so later passes start from a copy with the same
        // settings and no varbinds.
        if (pdu.getVariableBindings().size() > 0) {
          pdu = pdu.copyWithoutVarbinds();
        }
        for (int index = 0; index < oidList.length; index++) {
          pdu.addNull(oidList[index]);
        }
        try {
          // With protocol 1, a pass runs only when there is a non-blank target host, a first OID
          // and resolved column nodes; otherwise it needs options set. A skipped pass still
          // restores oidList, fires the event and sleeps.
          if (protocol == 1) {
            if (targetHost != null && !targetHost.trim().equals("") && oidList != null && oidList[0] != null && nodes.size() != 0) {
              performOperations(pdu);
            }
          }
          else if (options != null) {
            performOperations(pdu);
          }
          //Restoring the saved oid list
          oidList = tempOidList.clone();
          // Fired after every pass, skipped or not, with row indices -1 and a trailing true
          // argument.
          genTableEvent(new SnmpTableEvent(this, null, -1, -1, -1, 3, true));
          // A non-positive interval means a single read; stopPollingTable relies on this by
          // setting the interval to 0.
          if (pollInterval <= 0) {
            return;
          }
          Thread.sleep(pollInterval);
        }
        catch (Exception e) {
          e.printStackTrace();
          logErrorMessage(new StringBuffer().append(SnmpUtils.getString("Error in SnmpTable Bean :")).append(" ").append(e).toString());
        }
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

    /**
    * This method is used to set the value for the instance Identifier of the specified Object ID.
    * @param columnName String value that specifies the table Object ID under which the value is to be set.
    * @param value value that is to be set.
    * @param rowIndex int value which specifies the instance for which the value for the given column is to be set.
    * @param columnIndex int value which specifies the column of the table.
    */
    public void setCellValue(String columnName,Object value,int rowIndex,int columnIndex)
    {

		// Writes one cell straight to the agent. The first argument is resolved with
		// setTableOIDWoStart and rowIndex is mapped to an instance through the first column. value
		// is cast to String, converted with the column's LeafSyntax, and sent by
		// reqHandler.setValue as the varbind for column.instance. The cache is not updated and no
		// table event is fired.
		String classMethodS = null;
		long sTime = 0L;
		long eTime = 0L;
		if(logString ==null)
		logString = (new StringBuffer()).append(printStr).append(" SnmpTable : ").toString();

		if(clientID != 0 && logFlag)
		{
			classMethodS = (new StringBuffer()).append(logString).append("setValueAt(String, Object, int, int) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2: // '\002'
			loggerImpl.out((new StringBuffer()).append(classMethodS).append("OID : ").append(columnName).append(" Value : ").append(value).append(" rowIndex : ").append(rowIndex).append(" columnIndex : ").append(columnIndex).toString(), 1);
			break;

			case 3: // '\003'
			sTime = System.currentTimeMillis();
			break;
			}
		}
		SnmpPDU pdu = null;
		try
		{
			setTableOIDWoStart(columnName);
			if(columns == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
					case 2: // '\002'
					loggerImpl.out((new StringBuffer()).append(classMethodS).append("Table OID not specified : Returning").toString(), 1);
					break;

					case 3: // '\003'
					long eETime = System.currentTimeMillis();
					loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
					break;
					}
				}
			} else
			{
				if(columnIndex < 0 || columnIndex >= columns.size())
				{
					logErrorMessage((new StringBuffer()).append(SnmpUtils.getString("Error : Column index")).append(" ").append(columnIndex).append(" ").append(SnmpUtils.getString("not found in Table")).toString());
					if(clientID != 0 && logFlag)
					{
						switch(logType)
						{
						case 2: // '\002'
						loggerImpl.out((new StringBuffer()).append(classMethodS).append("Column index not found in table : ").append(columnIndex).append(" Returning").toString(), 1);
						break;

						case 3: // '\003'
						long eETime = System.currentTimeMillis();
						loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
						break;
						}
					}
				} else
				{
					if(performSets){
				      // syntax is parallel to columns, so the conversion uses this column's MIB
				      // type.
				      LeafSyntax syntax1 = (LeafSyntax)syntax.elementAt(columnIndex);
					  // setValueAt asks for the same type code, so both setters build their request PDU
					  // the same way.
					  pdu = getPdu(SnmpAPI.SET_REQ_MSG);
				      String instance = reqHandler.getInstance(session, pdu, mibOps, columns.elementAt(0).toString(), rowIndex);
				      if(instance == null)
					  {
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
							case 2: // '\002'
							loggerImpl.out((new StringBuffer()).append(classMethodS).append("Returning null : No response received").toString(), 1);
							break;

							case 3: // '\003'
							long eETime = System.currentTimeMillis();
							loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
							break;
							}
						}
					} else
					{
						SnmpVar Var = null;
						try
						{
							// A non-String value fails the cast here and is logged as invalid
							// data, just like a value the syntax rejects.
							Var = syntax1.createVariable((String)value);
						}
						catch(Exception e)
						{
							logErrorMessage((new StringBuffer()).append(SnmpUtils.getString("Invalid data for Table :")).append(" ").append(value).append(": ").append(e).toString());
							if(clientID != 0 && logFlag)
							{
								switch(logType)
								{
								case 2: // '\002'
								loggerImpl.out((new StringBuffer()).append(classMethodS).append("Invalid data for Table : ").append(value).append(" Returning").toString(), 1);
								break;

								case 3: // '\003'
								long eETime = System.currentTimeMillis();
								loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
								break;
								}
							}
							return;
						}
						// The target OID is the column name, a dot, and the instance string.
						SnmpOID oid1 = mibOps.getSnmpOID((new StringBuffer()).append((String)columns.elementAt(columnIndex)).append(".").append(instance).toString());
						SnmpVarBind varbind = new SnmpVarBind(oid1, Var);

						reqHandler.setValue(session, pdu, mibOps, varbind, syntax1, value);
					  }
					 }
					 else
					  {
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
							case 2: // '\002'
							loggerImpl.out((new StringBuffer()).append(classMethodS).append("Value cannot be set for this field : Returning").toString(), 1);
							break;

							case 3: // '\003'
							long eETime = System.currentTimeMillis();
							loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
							break;
							}
						}
						return;
					  }
					return;
				}
			}
		}
		catch(Exception e)
		{
			setErrorMessage(e,pdu);
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2: // '\002'
				loggerImpl.out((new StringBuffer()).append(classMethodS).append(e.getMessage()).append(" Returning").toString(), 1);
				break;

				case 3: // '\003'
				long eETime = System.currentTimeMillis();
				loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
				break;
				}
			}
		}
    }

    /*
     *  This method is used to set the Vector of Object IDs to be polled.
     */
    public void setColumnsPolled(Vector columnsPolledTemp)
    {
	  // Elements are Integer column positions. adjustColumns applies them the next time the table
	  // is resolved, while the walks check this field for row layout on their next pass.
	  columnsPolled=columnsPolledTemp;
    }

    /**
    * Sets the data type of the table. Only values from 0 to 3 are accepted.
    * @param type the data type
    */

    public void setDataType(int type)
    {
	  // Accepts 0 to 3. A stored 0 matches no branch, so getValueAt and getCellValue then return
	  // null for every cell.
	  if(type < 0 || type > 3)
	      logErrorMessage(SnmpUtils.getString("Error : No such DataType. "));
	  else
	      DATA_TYPE = type;
    }

    /**
     * Resolves the table from a list of column names and starts polling it.
     */
    public void setObjectIDList(String objectIDList[])
    {
	setObjectIDListWoStart(objectIDList);
	startPollingTable();
    }

     /**
    * This method is used to set the Object IDs to be polled. This method is called
    * internally by the setObjectIDList() method. This enables the setting of Object IDs independent of the method startPollingTable(). This method can be used in cases where the user wants complete control over the polling of the table.
    * @param objectIDList String array of Object IDs
    */

    void setObjectIDListWoStart(String objectIDList[])
    {
	// Resolves the columns from the given names and logs any DataException. The SnmpTarget list is
	// then set from columnNames, which after a failure still holds the previous resolve's names,
	// or null.
	if(objectIDList == null)
	    return;
	try
	{
	    getTableColumns(null,objectIDList);
	}
	catch(DataException dException)
	{
	    logErrorMessage(dException.toString());
	}
	super.setObjectIDList(columnNames);
    }

    /**
    * This method is used to set the target host, the MIB modules and the table Object ID without starting the polling.
    * @param hostName String value of host name or IP address of the target agent.
    * @param mibs String value of the MIB modules to be loaded.
    * @param tableOid String Object ID of the table.
    */


     public void setParams(String hostName, String mibs, String tableOid)
     {
	 // Applies each non-null argument in order: target host, then MIB modules, then the table OID
	 // without starting a poll. A table resolve failure is logged, not thrown.
	 String classMethodS = null;
	 long sTime = 0L;
	 long eTime = 0L;

	 if(logString ==null)
	 logString = (new StringBuffer()).append(printStr).append(" SnmpTable : ").toString();

	 if(clientID != 0 && logFlag)
	 {
	     classMethodS = (new StringBuffer()).append(logString).append("setParams(String, String, String) : ").toString();
	     logType = loggerImpl.getLoggingType();
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Host : ").append(hostName).append(" Mib : ").append(mibs).append(" OID : ").append(tableOid).toString(), 1);
	     break;

	     case 3: // '\003'
	     sTime = System.currentTimeMillis();
	     break;
	     }
	 }
	 if(hostName != null)
	     setTargetHost(hostName);
	 if(mibs != null)
	     setMibModules(mibs);
	 if(tableOid != null)
	 {
	     try
	     {
		 setTableOIDWoStart(tableOid);
	     }
	     catch(DataException dException)
	     {
		 logErrorMessage(dException.toString());
	     }
	 }
	 if(clientID != 0 && logFlag)
	 {
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
	     break;
	     }
	 }
     }


    /**
    * This method is used to set the interval for gets on the table. Negative values are rejected. Default is 0
    * @param pollTime value that specifies the time interval in seconds
    */

    public void setPollInterval(int pollTime) {
	   // Negative values are logged and ignored. The value is stored in milliseconds, so 5 becomes
	   // 5000, and a running poll thread uses it at its next sleep. Values above 2147483 seconds
	   // overflow the int product.
	   if(pollTime >= 0)
	   {
		int NTime = pollTime*1000;
		pollInterval = NTime;
	   }
	   else logErrorMessage(SnmpUtils.getString("Error : Polling interval cannot be negative. "));
     }

    /**
    * Sets the retrieval mode of the table.
	@param mode boolean value
    */
     public void setRetrievalMode(boolean mode)
     {
	   // run chooses GETNEXT or GETBULK PDUs once when its thread starts, while performOperations
	   // rereads the mode on every pass. A change is therefore fully applied only after polling
	   // restarts.
	   RETRIEVAL_MODE = mode;
     }

    /**
     * Passes names straight to SnmpTarget.setObjectIDList, bypassing this class's override that
     * resolves the table and starts polling.
     */
    void setSuperObjectIDList (String ObjectIDList[])
    {
	super.setObjectIDList(ObjectIDList);
    }


    /**
    * This method is used to set the table whose Object ID is specified in the parameter and to start polling it.
    * @param name String Object ID of the table
    */

    public void setTableOID(String name) throws DataException
    {

	 // Resets the hole count, resolves the table without polling, then starts the poll thread. A
	 // DataException from the resolve propagates before any thread is started.
	 String classMethodS = null;
	 long sTime = 0L;
	 long eTime = 0L;
	 if(logString ==null)
	 logString = (new StringBuffer()).append(printStr).append(" SnmpTable : ").toString();

	 if(clientID != 0 && logFlag)
	 {
	     classMethodS = (new StringBuffer()).append(logString).append("setTableOID(String) : ").toString();
	     logType = loggerImpl.getLoggingType();
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("OID : ").append(name).toString(), 1);
	     break;

	     case 3: // '\003'
	     sTime = System.currentTimeMillis();
	     break;
	     }
	 }
	holesCount=0;
	setTableOIDWoStart(name);
	startPollingTable();
	if(clientID != 0 && logFlag)
	 {
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
	     break;
	     }
	 }
    }
     /**
    * This method is used to set the table whose Object ID is specified in the parameter without starting the polling. This method can be used in cases where users want to have complete control over the polling of the table.
    * @param Name String Object ID of the table
    */
    public void setTableOIDWoStart(String Name) throws DataException
    {
	// Resolves the columns first, so a DataException leaves tableOID unchanged. A name that mibOps
	// cannot resolve returns before isName and the SnmpTarget list are updated; otherwise the
	// column names become the list the poller requests.
	getTableColumns(Name, null);
	tableOID =mibOps.getSnmpOID(Name);
	if(tableOID==null)
	    return;
	// isName is false when the MIB text of the resolved OID contains the given name. getTableOID
	// then returns that MIB text, and otherwise the OID's own string.
	if(mibOps.toString(tableOID).indexOf(Name)!=-1)
	{
	    isName=false;
	}
	else
	{
	    isName=true;
	}
	
	super.setObjectIDList(columnNames);
    }



    /**
    * This method is used to set the value for the specified instance under the corresponding Object ID in the column.
    * @param value value that is to be set
    * @param rowIndex int value which specifies the row of the table.
    * @param columnIndex int value which specifies the column of the table.
    */

    public void setValueAt(Object value,int rowIndex,int columnIndex){
	  // Writes one cached cell to the agent. The row comes from tableData, and reqHandler.setValue
	  // converts value with the column's LeafSyntax. The returned SnmpVar replaces the cached
	  // variable, so getValueAt shows it without a new poll. No table event is fired, and
	  // columnIndex is used directly as a position in the stored row.
	  String classMethodS = null;

	  long sTime = 0L;
	  long eTime = 0L;
	  if(logString ==null)
	  logString = (new StringBuffer()).append(printStr).append(" SnmpTable : ").toString();
	  if(clientID != 0 && logFlag)
	  {

	      classMethodS = (new StringBuffer()).append(logString).append("setValueAt(Object, int, int) : ").toString();
	      logType = loggerImpl.getLoggingType();
	      switch(logType)
	      {
	      case 2: // '\002'
	      loggerImpl.out((new StringBuffer()).append(classMethodS).append("Value : ").append(value).append(" rowIndex : ").append(rowIndex).append(" columnIndex : ").append(columnIndex).toString(), 1);
	      break;

	      case 3: // '\003'
	      sTime = System.currentTimeMillis();
	      break;
	      }
	  }
	  if(columns == null)
	 {
	     SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
	     if(clientID != 0 && logFlag)
	     {
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Table OID not specified : Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
	     break;
	     }
	 	}
	 }
	 else
	 if(columnIndex < 0 || columnIndex >= columns.size())
	 {
	     logErrorMessage((new StringBuffer()).append(SnmpUtils.getString("Error : Column index")).append(" ").append(columnIndex).append(" ").append(SnmpUtils.getString("not found in Table")).toString());
	     if(clientID != 0 && logFlag)
	     {
	     switch(logType)
	     {
	     case 2: // '\002'
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Column index not found in table : ").append(columnIndex).append(" Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
	     break;
	     }
	 }
	 }
	      else
	      if(!performSets){
		   if(clientID != 0 && logFlag)
		   {
		   switch(logType)
		   {
		   case 2: // '\002'
		   loggerImpl.out((new StringBuffer()).append(classMethodS).append("Value cannot be set for this field : Returning").toString(), 1);
		   break;

		   case 3: // '\003'
		   long eETime = System.currentTimeMillis();
		   loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
		   break;
		   }
	 }
	       }
	      else{
		    LeafSyntax syntax1 =(LeafSyntax)syntax.elementAt(columnIndex);
		    SnmpVarBind varRow[] = getRowFromArray(rowIndex);
		    if(varRow == null)
		    {
			if(clientID != 0 && logFlag)
			{
			switch(logType)
			{
			case 2: // '\002'
			loggerImpl.out((new StringBuffer()).append(classMethodS).append("Returning : ").append(error).toString(), 1);
			break;

			case 3: // '\003'
			long eETime = System.currentTimeMillis();
			loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
			break;
			}
		}
			return;
		    }
		    else{
		    SnmpVarBind vb = varRow[columnIndex];
		    SnmpPDU pdu = getPdu(SnmpAPI.SET_REQ_MSG);
		    SnmpVar var = null;
                    try
		    {
			var = reqHandler.setValue(session, pdu, mibOps, vb, syntax1, value);
		    }
		    catch(Exception e)
		    {
			setErrorMessage(e, pdu);
			if(clientID != 0 && logFlag)
			{
			switch(logType)
			{
			case 2: // '\002'
			loggerImpl.out((new StringBuffer()).append(classMethodS).append("Exception occured : ").append(e.getMessage()).append(" Returning").toString(), 1);
			break;

			case 3: // '\003'
			long eETime = System.currentTimeMillis();
			loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
			break;
			}
		    }
			return;
		    }
		    (((SnmpVarBind[])tableData.elementAt(rowIndex))[columnIndex]).setVariable(var);
		    if(clientID != 0 && logFlag)
		    {
		    switch(logType)
		    {
		    case 2: // '\002'
		    loggerImpl.out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
		    break;

		    case 3: // '\003'
		    long eETime = System.currentTimeMillis();
		    loggerImpl.out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
		    break;
		    }
		}

		    }
	      }
    }

    /*
     *  This method is used to show the error message.
     */

    protected void showErrorMessage(String message) {
	 
	    // Routes the message through logErrorMessage.
	    logErrorMessage(message);
    }

    /**
    * This method is used to start the polling of the objects. This method is called internally by the setObjectIDList() method.
    * This Object ID Vector must be set before calling of this method.
    * This method is used to start automatically polling the SMI variables.
    * If <code>setPollInterval</code> is called after this method, this would effect the new setting.
    */

    public void startPollingTable(){
	// Starts a new poll thread and makes it the registered one. An earlier thread is not
	// interrupted, but its loop exits after its current pass or sleep because thisThread no longer
	// matches it. stopped is cleared so an earlier stopPollingTable does not end the new loop.
	if(thisThread != null && thisThread.isAlive())
	thisThread = null; // drop the reference to the running poll thread
	stopped = false;
	thisThread = new Thread(this);
	thisThread.start();
    }


    /**
    * This method is used to stop the automatic polling of the table.
    */

    public void stopPollingTable(){
	// startPollingTable resets stopped, so a later restart polls again.
	setPollInterval(0);
	// Setting the interval to 0 makes a pass in progress return once it ends, and clearing
	// thisThread ends a sleeping loop when it wakes. The interval stays 0, so a later
	// startPollingTable reads only once unless setPollInterval is called again.
	thisThread = null;
	stopped = true;
    }
}
