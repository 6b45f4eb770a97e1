package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

/**
*
*	SnmpTable is a class that periodically polls SNMP variables from devices in the network. It basically
*	works as a JavaBean which can be customized and used to view and set SNMP variables.
*   It also provides tabular access to SNMP variables for both input and output,
*	which means each column can be retrieved or set separately. Each of the SNMP
*	variables are represented as an instance of the class <code>SnmpVarBind</code>. This
*	bean can also be seen as a set of SnmpVarBinds grouped in a table.
*
*
*/

public class SnmpTable extends SnmpTarget implements Runnable
{
    Vector tableData = new Vector();
    transient volatile Thread thisThread;
    int pollInterval=0;
    boolean performSets = true;
    SnmpOID tableOID=null;
    int DATA_TYPE = 1;
    boolean RETRIEVAL_MODE =true;
    Vector columnsPolled=null;
    int holesCount=0;
    private String logString=null;
    private boolean stopped =  false;
    Vector columns = null;
    String[] columnNames = null;
    Vector syntax=null;

    /**
    * This method is used to set the value for the instance Identifier of the specified Object ID.
    * @param columnName String value that specifies the table Object ID under which the value is to be set.
    * @param value value that is to be set.
    * @param rowIndex int value which specifies the instance for which the value for the given column is to be set.
    * @param columnIndex int value which specifies the column of the table.
    */
    public void setCellValue(String columnName,Object value,int rowIndex,int columnIndex)
    {

		String classMethodS = null;
		long sTime = 0L;
		long eTime = 0L;
		// The prefix is built once and reused by every later log line from this instance.
		if(logString ==null)
		logString = (new StringBuffer()).append(printStr).append(" SnmpTable : ").toString();

		// Logging runs only for a nonzero clientID with logFlag on. Type 2 logs the arguments, and
		// type 3 records a start time so each exit can report the elapsed milliseconds.
		if(clientID != 0 && logFlag)
		{
			classMethodS = (new StringBuffer()).append(logString).append("setValueAt(String, Object, int, int) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2: // '\002'
			((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("OID : ").append(columnName).append(" Value : ").append(value).append(" rowIndex : ").append(rowIndex).append(" columnIndex : ").append(columnIndex).toString(), 1);
			break;

			case 3: // '\003'
			sTime = System.currentTimeMillis();
			break;
			}
		}
		SnmpPDU pdu = null;
		try
		{
			// The columnName argument is treated as a table OID and reloads columns and syntax
			// before any index is checked. A DataException thrown here goes to the outer catch
			// with pdu still null.
			setTableOIDWoStart(columnName);
			if(columns == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
					case 2: // '\002'
					((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Table OID not specified : Returning").toString(), 1);
					break;

					case 3: // '\003'
					long eETime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
					break;
					}
				}
			} else
			{
				// syntax is read at the same index as columns, so both vectors must stay the same
				// length and order.
				if(columnIndex < 0 || columnIndex >= columns.size())
				{
					logErrorMessage((new StringBuffer()).append(SnmpUtils.getString("Error : Column index")).append(" ").append(columnIndex).append(" ").append(SnmpUtils.getString("not found in Table")).toString());
					if(clientID != 0 && logFlag)
					{
						switch(logType)
						{
						case 2: // '\002'
						((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Column index not found in table : ").append(columnIndex).append(" Returning").toString(), 1);
						break;

						case 3: // '\003'
						long eETime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
						break;
						}
					}
				} else
				{
					// With performSets off, no request is built. The call only logs and returns.
					if(performSets){
				      LeafSyntax syntax1 = (LeafSyntax)syntax.elementAt(columnIndex);
					  // (byte)-93 is the signed form of 0xA3 (256 - 93 = 163). setValueAt asks for
					  // the same type code, so both setters build their request PDU the same way.
					  pdu = getPdu((byte)-93);
				      // The row instance is looked up through the first column's OID, whichever
				      // column is being set. A null result means no response arrived, and no set
				      // is sent.
				      String str1 = reqHandler.getInstance(session, pdu, mibOps, columns.elementAt(0).toString(), rowIndex);
				      if(str1 == null)
					  {
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
							case 2: // '\002'
							((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Returning null : No response received").toString(), 1);
							break;

							case 3: // '\003'
							long eETime = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
							break;
							}
						}
					} else
					{
						SnmpVar Var = null;
						try
						{
							// value must be a String. Any other type throws ClassCastException,
							// and that is caught and logged here.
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
								((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Invalid data for Table : ").append(value).append(" Returning").toString(), 1);
								break;

								case 3: // '\003'
								long eETime = System.currentTimeMillis();
								((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
								break;
								}
							}
						}
						// The full variable OID is the column OID, a dot, then the instance. For
						// example, column "1.3.6.1.2.1.2.2.1.7" and instance "3" give
						// "1.3.6.1.2.1.2.2.1.7.3".
						SnmpOID oid1 = mibOps.getSnmpOID((new StringBuffer()).append((String)columns.elementAt(columnIndex)).append(".").append(str1).toString());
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
							((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Value cannot be set for this field : Returning").toString(), 1);
							break;

							case 3: // '\003'
							long eETime = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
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
			// pdu is null when the failure happened before getPdu was reached.
			setErrorMessage(e,pdu);
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2: // '\002'
				((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append(e.getMessage()).append(" Returning").toString(), 1);
				break;

				case 3: // '\003'
				long eETime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
	  // The vector is stored as given, with no check or copy made here.
	  columnsPolled=columnsPolledTemp;
    }

    /**
    * Sets the data type of the table. Only values from 0 to 3 are accepted.
    * @param type the data type
    */

    public void setDataType(int type)
    {
	  // An out-of-range type is logged and DATA_TYPE keeps its previous value, which is 1 by
	  // default.
	  if(type < 0 || type > 3)
	      logErrorMessage(SnmpUtils.getString("Error : No such DataType. "));
	  else
	      DATA_TYPE = type;
    }

    /**
     * Polling starts even when objectIDList is null and nothing else changed.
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
	// A null list leaves the columns and the parent's OID list untouched.
	if(objectIDList == null)
	    return;
	try
	{
	    getTableColumns(null,objectIDList);
	}
	catch(DataException dException)
	{
	    // The error is only logged, and the parent OID list is still replaced with whatever
	    // columnNames holds.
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
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Host : ").append(hostName).append(" Mib : ").append(mibs).append(" OID : ").append(tableOid).toString(), 1);
	     break;

	     case 3: // '\003'
	     sTime = System.currentTimeMillis();
	     break;
	     }
	 }
	 // Each null argument leaves that setting as it was.
	 if(hostName != null)
	     setTargetHost(hostName);
	 if(mibs != null)
	     setMibModules(mibs);
	 if(tableOid != null)
	 {
	     try
	     {
		 // A DataException here is only logged, and the host and MIB changes above are kept.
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
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
	     break;
	     }
	 }
     }


    /**
    * This method is used to set the interval for gets on the table. Negative values are rejected. Default is 0
    * @param pollTime value that specifies the time interval in seconds
    */

    public void setPollInterval(int pollTime) {
	   if(pollTime >= 0)
	   {
		// Seconds are stored as milliseconds, so 5 becomes 5000. Any value above 2147483 overflows
		// int and wraps to a negative interval.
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
	   // The mode is only stored here; other code reads it when polling.
	   RETRIEVAL_MODE = mode;
     }

    /**
     * This skips column resolution and does not start polling.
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
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("OID : ").append(name).toString(), 1);
	     break;

	     case 3: // '\003'
	     sTime = System.currentTimeMillis();
	     break;
	     }
	 }
	// The count starts again from zero each time a new table is set through this method.
	holesCount=0;
	setTableOIDWoStart(name);
	startPollingTable();
	if(clientID != 0 && logFlag)
	 {
	     switch(logType)
	     {
	     case 2: // '\002'
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
	getTableColumns(Name, null);
	// A null tableOID returns before isName and the parent OID list change, but columns were
	// already reloaded by getTableColumns.
	tableOID =mibOps.getSnmpOID(Name);
	if(tableOID==null)
	    return;
	// isName becomes false when the resolved OID's string form contains the given Name, and true
	// in every other case.
	if(mibOps.toString(tableOID).indexOf(Name)!=-1)
	{
	    isName=false;
	}
	else
	{
	    isName=true;
	}
	
	// The parent's OID list becomes the table's column names, so polling requests cover every
	// column.
	super.setObjectIDList(columnNames);
    }



    /**
    * This method is used to set the value for the specified instance under the corresponding Object ID in the column.
    * @param value value that is to be set
    * @param rowIndex int value which specifies the row of the table.
    * @param columnIndex int value which specifies the column of the table.
    */

    public void setValueAt(Object value,int rowIndex,int columnIndex){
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
	      ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Value : ").append(value).append(" rowIndex : ").append(rowIndex).append(" columnIndex : ").append(columnIndex).toString(), 1);
	      break;

	      case 3: // '\003'
	      sTime = System.currentTimeMillis();
	      break;
	      }
	  }
	  if(columns == null)
	 {
	     // This path reports through debugPrintHigh instead of logErrorMessage.
	     SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
	     if(clientID != 0 && logFlag)
	     {
	     switch(logType)
	     {
	     case 2: // '\002'
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Table OID not specified : Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Column index not found in table : ").append(columnIndex).append(" Returning").toString(), 1);
	     break;

	     case 3: // '\003'
	     long eETime = System.currentTimeMillis();
	     ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
		   ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Value cannot be set for this field : Returning").toString(), 1);
		   break;

		   case 3: // '\003'
		   long eETime = System.currentTimeMillis();
		   ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms ").toString(), 1);
		   break;
		   }
	 }
	       }
	      else{
		    // The syntax of the target column is used to encode value in the set request.
		    LeafSyntax syntax1 =(LeafSyntax)syntax.elementAt(columnIndex);
		    // A null row means rowIndex has no cached row. The method returns and logs the current
		    // error text.
		    SnmpVarBind varRow[] = getRowFromArray(rowIndex);
		    if(varRow == null)
		    {
			if(clientID != 0 && logFlag)
			{
			switch(logType)
			{
			case 2: // '\002'
			((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Returning : ").append(error).toString(), 1);
			break;

			case 3: // '\003'
			long eETime = System.currentTimeMillis();
			((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
			break;
			}
		}
			return;
		    }
		    else{
		    // columnIndex has already been checked against columns.size(), but the row array is
		    // indexed directly.
		    SnmpVarBind vb = varRow[columnIndex];
		    SnmpPDU pdu = getPdu((byte)-93);
		    SnmpVar var = null;
                    try
		    {
			// If the set fails, the method returns here and the cached cell keeps its old value.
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
			((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Exception occured : ").append(e.getMessage()).append(" Returning").toString(), 1);
			break;

			case 3: // '\003'
			long eETime = System.currentTimeMillis();
			((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
		    ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Returning").toString(), 1);
		    break;

		    case 3: // '\003'
		    long eETime = System.currentTimeMillis();
		    ((LoggerImpl)loggerImpl).out((new StringBuffer()).append(classMethodS).append("Total time taken : ").append(eETime - sTime).append(" ms").toString(), 1);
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
	 
	    // Errors are routed to the shared error log instead of being displayed.
	    logErrorMessage(message);
    }

    /**
    * This method is used to start the polling of the objects. This method is called internally by the setObjectIDList() method.
    * This Object ID Vector must be set before calling of this method.
    * This method is used to start automatically polling the SMI variables.
    * If <code>setPollInterval</code> is called after this method, this would effect the new setting.
    */

    public void startPollingTable(){
	// Each call starts a fresh thread. An earlier thread is neither interrupted nor joined here;
	// only the reference to it is replaced.
	if(thisThread != null && thisThread.isAlive())
	thisThread = null; // drop the reference to the running poll thread
	thisThread = new Thread(this);
	thisThread.start();
    }


    /**
    * This method is used to stop the automatic polling of the table.
    */

    public void stopPollingTable(){
	// startPollingTable does not reset stopped, so this flag stays true after a later restart.
	setPollInterval(0);
	thisThread = null;
	stopped = true;
    }

}
