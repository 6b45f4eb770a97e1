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

/**
 * <p>
 * This bean class is used to get table information from an SNMP agent.
 * </p>
 */


public class SnmpTable extends SnmpTarget implements java.lang.Runnable {

	boolean isEntryStatus = false;
	Vector tableData = new Vector();
	transient volatile Thread thisThread;
	int pollInterval = 0;
	boolean performSets = true; 
	Vector tableListeners = new Vector() ; 
	SnmpOID tableOID = null ; 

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

	int DATA_TYPE = STRING_DATA;
	boolean RETRIEVAL_MODE = true;

	Vector columnsPolled = null;
	Vector colOIDs = null;

	boolean isNotInSubTree=false;
	int holesCount=0; 

	int holes[] = null;
	boolean holesGot = false; 

	String augmentedTableoid = null;
	boolean isAugmentedTable = false;
	int rootoid[] = null;

	int ADDandDELcol=0 ;
	int num_col=0;

	private String logString = null;

	private boolean stopped = false;
	boolean shifting = false;

	Vector columns = null;
	Vector nodes;
	String[] columnNames = null;
	Class[] columnClass = null;
	boolean[] editable = null;
	Vector cnam = null;
	Vector externalIndices = null;
	Vector syntax = null;
	Vector noAccessIndex = new Vector();
	int rowtry = -1;
	Vector completeColumns = null;
	Vector completeData = new Vector();
	Vector testColumns = null;
	boolean hasExternalIndex = false;
	boolean hasAugments = false;
	boolean hasNotAccessibleIndex = false;
	SnmpOID parentTableOID = null;

	public SnmpTable () {
		super ();

	}
	/** 
	 * Instantiates a new instance of SnmpTable with the specified client id 
	 * and ProtocolOptions object. 
	 */
	public SnmpTable (int clientID, ProtocolOptions protocolOptions) {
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
	 * Sends one SET that creates or deletes a table row. oidList and objectList are parallel:
	 * entry i of objectList is the value for entry i of oidList. Both must hold at least one
	 * element and have the same length, or the reordering below indexes out of bounds.
	 */
	public void addRow(boolean status, String[] oidList, String[] objectList) throws DataException {

		// Built once, on the first call, so a later change to printStr does not show in this
		// prefix.
		if (logString == null) {
			logString = new StringBuffer(String.valueOf(printStr)).append(" SnmpTable : ").toString();
		}

		String final_log_str=null;
		String totalTime=null;
		long start=0;
		long stop=0;

		// logType is read only when logging is on for a nonzero client; the error and exit paths
		// below reuse this value instead of reading it again.
		if (clientID != 0 ) {
			if (logFlag ) {
				final_log_str = new StringBuffer(logString).append("addRow(boolean, String[], String[]) : ").toString();
				logType = loggerImpl.getLoggingType(); 
				switch (logType) {

				// Type 2 logs the status with every OID and value, space separated. Type 3 only
				// records a start time, so that each exit can log the elapsed milliseconds.
				case 2: 

					StringBuffer tempSb1 = new StringBuffer(oidList[0]);
					for (int i = 1; i < oidList.length; i++)
					{
						tempSb1.append(" ").append(oidList[i]);
					}

					StringBuffer tempSb = new StringBuffer(objectList[0]);
					for (int i = 1; i < objectList.length; i++)
					{
						tempSb.append(" ").append(objectList[i]);
					}

					((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Status : ").append(status).append(" OIDs : ").append(tempSb1.toString()).append(" Values : ").append(tempSb.toString()).toString(),1);  
					break;
				case 3: 
					start = System.currentTimeMillis();
					break;
				}
			}
		}
		// The OID list is stored before objectList is checked, so it stays stored even when the
		// call then throws for a null objectList.
		setSuperObjectIDList(oidList);

		if (objectList == null) {
			errorCode = 33 ; 
			// illegal argument
			error = ErrorMessages.getErrorString(errorCode) ; 
			if (clientID != 0 ) {
				if (logFlag) {
					switch (logType) {
					case 2: 
						((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : Illegal Argument").toString(),1); 
						break;
					case 3: 
						stop = System.currentTimeMillis();
						totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
						((LoggerImpl) loggerImpl).out(totalTime,1); 
						break;  
					}
				}
			}
			throw new DataException(SnmpUtils.getString("Error : Illegal Argument(s). ")) ; 
		}

		// Each OID string is resolved through the MIB so that its syntax can be checked. An OID
		// without a MIB node is sent without that check.
		SnmpOID[] snmpOIDlist = new SnmpOID[oidList.length]; 
		for (int i=0; i < oidList.length; i++) {
			snmpOIDlist[i] = mibOps.getSnmpOID(oidList[i]); 
			MibNode mibNode;
			if ((mibNode = mibOps.getMibNode(snmpOIDlist[i])) != null) {
				String syntax = mibNode.getSyntax().toString(); 
				// ADDandDELcol is a field and is not reset here. If several columns have RowStatus
				// or EntryStatus syntax, the last one wins. If none does, the index left by an
				// earlier call is used, which is 0 at first.
				if (syntax.equals("RowStatus")||syntax.equals("EntryStatus")) {
					ADDandDELcol=i; 
				}
			}
		}

		// Put the RowStatus/EntryStatus OID/value first, the others follow in order
		SnmpOID newsnmpOIDlist[] = new SnmpOID [snmpOIDlist.length];
		String newobjectList[] = new String [objectList.length];
		int newindex=0;
		// Example: with three columns and the status column at index 1, the order a, b, c becomes
		// b, a, c. The status pair moves to the front and the others keep their relative order.
		newsnmpOIDlist[0] = snmpOIDlist[ADDandDELcol];
		newobjectList[0] = objectList[ADDandDELcol];
		for (int i=1;i < newsnmpOIDlist.length;i++) {
			// Skips the status entry, since it has already been placed at position 0.
			if (newindex==ADDandDELcol)newindex++;
			newobjectList[i] = objectList[newindex];
			newsnmpOIDlist[i] = snmpOIDlist[newindex];
			newindex++;
		}

		// SET request
		SnmpPDU pdu = getPdu((byte) -93); 
		// The PDU is built with type -93, which as a signed byte is 0xA3, the SNMP SetRequest tag.
		try {
			reqHandler.addRow(session, pdu, mibOps, status, newsnmpOIDlist, newobjectList); 
		}    
		catch (Exception ex) { 
			// Failures are told apart by searching the exception message for known substrings, and
			// the first match wins. Each match sets errorCode and error, then throws a
			// DataException with a fixed message.
			String errorMessage = ex.getMessage () ; 
			if (errorMessage.indexOf (SnmpUtils.getString("Error : OID not specified")) != -1) {
				errorCode = 21; 
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : OID not specified").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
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
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : MIB node not available").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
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
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : OID is not a leaf node").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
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
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : Error creating variable").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException(SnmpUtils.getString("Error : Creating variable.")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Wrong type or length")) != -1) {
				errorCode = 3 ;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : Wrong Type or Length").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Wrong type or length")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Wrong value")) != -1) {
				errorCode = 10 ;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : Wrong Value").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Wrong value")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : No Creation")) != -1) {
				errorCode = 11;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : No Creation").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No Creation")) ; 
			}
			else if (errorMessage.indexOf (SnmpUtils.getString("Error : Inconsistent value")) != -1) {
				errorCode = 12;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : Inconsistent Value").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : Inconsistent value")) ; 
			}
			else if(errorMessage.indexOf(SnmpUtils.getString("Error : No such name")) != -1){
				errorCode = 2;
				error = ErrorMessages.getErrorString(errorCode) ; 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : No such name").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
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
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : No such object").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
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
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Throwing DataException : No such instance").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				throw new DataException (SnmpUtils.getString("Error : No such instance")) ;
			}
			else {
				// An unmatched failure does not throw. setErrorMessage records the error and the
				// method returns normally, so callers must check the error state to see it.
				setErrorMessage(ex, pdu); 
				if (clientID != 0){
					if (logFlag ) { 
						switch (logType) {
						case 2: 
							((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append(ex.getMessage()).append(" Returning").toString(),1); 
							break;
						case 3: 
							stop = System.currentTimeMillis();
							totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms ").toString();
							((LoggerImpl) loggerImpl).out(totalTime,1); 
							break;  
						}
					}
				}
				return ; 
			}
		}
		// Reached only after a successful send. It clears any error left by an earlier call.
		errorCode = 0; 
		error = ErrorMessages.getErrorString(errorCode); 
		if (clientID != 0 ) {
			if (logFlag ) { 
				switch (logType) {
				case 2: 
					((LoggerImpl) loggerImpl).out(new StringBuffer(final_log_str).append("Returning").toString(),1); 
					break;
				case 3: 
					stop = System.currentTimeMillis();
					totalTime = new StringBuffer(final_log_str).append("Total time taken : ").append((stop-start)).append(" ms").toString();
					((LoggerImpl) loggerImpl).out(totalTime,1); 
					break;  
				}
			}
		}
	}
	/**
	 * Duplicates are not filtered, so adding the same listener twice registers it twice.
	 */
	public void addSnmpTableListener(SnmpTableListener stl) {
		tableListeners.addElement(stl);
	}
	/**
	 * Narrows columns to the entries picked by columnsPolled, which holds zero-based Integer
	 * indices, in the order given there. Example: columns A, B, C with columnsPolled 2, 0 gives C,
	 * A, and a repeated index repeats its column. Both vectors must be non-null.
	 */
	private void adjustColumns() {
		for (int i =0 ; i < columnsPolled.size();i++) {
			// An index above the size logs an error and returns with columns unchanged. An index
			// equal to the size is dropped from columnsPolled instead.
			if ((((Integer)columnsPolled.elementAt(i)).intValue()) > columns.size()) {
				logErrorMessage(SnmpUtils.getString("Error : Column index") + " " + columnsPolled.elementAt(i) + " " + SnmpUtils.getString("not found in Table")) ;
				return ;
			}
			else if ((((Integer)columnsPolled.elementAt(i)).intValue()) >= columns.size())
				columnsPolled.removeElementAt(i);
		}

		// A new Vector is built rather than editing columns in place, so the positions read from
		// columnsPolled still point into the old list while it is filled.
		Vector newcol = new Vector() ;
		for (int i = 0; i < columnsPolled.size() ; i++) {
			newcol.addElement(columns.elementAt((((Integer)columnsPolled.elementAt(i)).intValue()))) ;
		}
		columns = newcol ;
	}
}
