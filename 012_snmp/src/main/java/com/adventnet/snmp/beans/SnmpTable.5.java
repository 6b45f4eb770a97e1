package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

/**
 * This bean is a high-level API to get the values of the columns in an SNMP table.
 **/
public class SnmpTable extends SnmpTarget implements Runnable{

//	Data type flag: 1 = String, 2 = SnmpVar, 3 = SnmpVarBind
	int DATA_TYPE = 1;

	/**
	 * Built once from printStr on the first call to either method and never rebuilt afterwards.
	 */
	private String logString = null;

	/**
	 * Holds the column OIDs. Its size is the valid colIndex range, and its first entry is used to
	 * resolve row instances.
	 */
	Vector columns = null;	
	String columnNames [] = null;

	/**
	 * Returns the value of the cell in the table for a specified row index and column index.
	 * @param oid String name (example RFC1213-MIB: sysName) of the table
	 * @param rowIndex Integer index for the row (starting with 0)
	 * @param colIndex Integer index for the column (starting with 0)
	 * @return The value as a String, SnmpVar or SnmpVarBind depending on DATA_TYPE, or null
	 */
	
	public Object getCellValue(String oid, int rowIndex, int colIndex)
	{
		if(logString == null )
			logString = printStr + " SnmpTable : ";

		String logDetail = null;	
		// startTime stays 0 unless logType is 3, which is the only case where elapsed time is
		// logged.
		long startTime = 0l,endTime = 0l;

		if(clientID != 0 && logFlag)
		{
			logDetail = logString + "getCellValue(String, int, int) : ";
			// logType is re-read on each call, and every later switch in this call relies on it. 2
			// logs arguments and results, and 3 logs elapsed time only.
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "OID : " + oid + " " + "rowIndex : " + rowIndex + " columnIndex : " + colIndex, 1);
							break;
				case 3 :	startTime = System.currentTimeMillis(); 
							break;
			}
		}	
		
		SnmpPDU pdu = null;

		try 
		{
			// The table OID is applied on every call before columns is examined. If columns is
			// still null afterwards, the call returns null.
			setTableOIDWoStart(oid);
			if(columns == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
						case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning null : No columns", 1);
									break;
						case 3 :	endTime = System.currentTimeMillis(); 
									((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					
					}
				}
				return null;
			}

			if(colIndex >= 0 && colIndex < columns.size())
			{
				// GET request PDU (0xA0)
				pdu = this.getPdu((byte) -96);

				// The row instance is always resolved through the first column, whatever colIndex
				// is, and then reused for the requested column. A null instance ends the call with
				// null.
				String tempInstance = reqHandler.getInstance(session, pdu, mibOps, columns.elementAt(0).toString(), rowIndex);
				if(tempInstance == null)
				{
					if(clientID != 0 && logFlag)
					{
						switch(logType)
						{
							case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning null : No response received", 1);
										break;
							case 3 :	endTime = System.currentTimeMillis(); 
										((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
										break;
						}
					}
					return null;
				}
				// columnNames is indexed with the same bound that was checked against columns, so
				// it must hold at least columns.size() entries. A shorter array throws, and the
				// catch below turns that into a null return.
				SnmpVarBind tempVb = reqHandler.getValue(session, pdu, mibOps, columnNames[colIndex], tempInstance);

				if(tempVb != null)
				{	
					if(DATA_TYPE == 1) // get the data in String Format
					{
						SnmpVar value = tempVb.getVariable();
						if(value == null) 
						{
							if(clientID != 0 && logFlag)
							{
								switch(logType)
								{
									case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Value is null : Returning null", 1);
												break;
									case 3 :	endTime = System.currentTimeMillis(); 
												((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
												break;
								}
							}
							return null;
						}
						// The varbind's own OID is passed so the value is formatted according to
						// the MIB definition of that object.
						String retStr = mibOps.toString(value, tempVb.getObjectID());
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning String data : " + retStr, 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
											break;
							}
						}
						return retStr;
					}
					else if(DATA_TYPE == 2) // SnmpVar Value
					{
						// Unlike the String branch, a null variable is returned as null here
						// without a separate check.
						SnmpVar retVal = tempVb.getVariable();						
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning Variable data : " + String.valueOf(retVal), 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
											break;
							}
						}
						return retVal;
					}
					else if(DATA_TYPE == 3) 
					{
						if(clientID != 0 && logFlag)
						{
							switch(logType)
							{
								case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning Varbind data : " + tempVb.toString(), 1);
											break;
								case 3 :	endTime = System.currentTimeMillis(); 
											((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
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
						case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Column index not found in table : " + colIndex + " Returning null", 1);
									break;	
						case 3 :	endTime = System.currentTimeMillis(); 
									((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					}
				}
				return null;
			}
		} // end-of-try
		catch( Exception e)
		{
			// pdu is still null here if the exception came before the GET PDU was built.
			setErrorMessage(e,pdu);
			logErrorMessage( SnmpUtils.getString("Error :") + " " + e);

			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	((LoggerImpl)loggerImpl).out(logDetail +"Exception occured : " + e.getMessage() + " Returning null", 1);
								break;						
					case 3 :	endTime = System.currentTimeMillis(); 
								((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
								break;
				}

			}
			return null;
		}
		// Reached when the agent returned no varbind, or when DATA_TYPE is outside 1–3. Both cases
		// are logged as "No response received".
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
				case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning null : No response received", 1);
							break;
				case 3 :	endTime = System.currentTimeMillis(); 
							((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms ", 1);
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
				case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "ColumnIndex : " + colIndex, 1);
							break;
				case 3 :	startTime = System.currentTimeMillis(); 
							break;
			}
		}	
	
		if(columns == null)
		{
       	 		// Reported through the debug printer rather than logErrorMessage.
       	 		SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "OID not specified : Returning null", 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}
			}
			return null;	
		}

		// colIndex is zero-based and must be below columns.size(). Otherwise an error is logged
		// and null is returned.
		if(colIndex >= 0 && colIndex < columns.size())
		{

			String [] temp = null;
			// The cast assumes columns holds Strings. This path has no try block, so a cast
			// failure or an exception from the overload is thrown to the caller.
			temp = getColumn((String) columns.elementAt(colIndex));
			// A null result is only logged here. The same null is still returned below.
			if(temp == null)
			{
				if(clientID != 0 && logFlag)
				{
					switch(logType)
					{
						case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "Returning null - Request timed out", 1);
									break;
						case 3 :	endTime = System.currentTimeMillis(); 
									((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
									break;
					}	
				}
			}
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					// Values are joined with single spaces. For example, {"a","b"} logs "a b".
					case 2 :	if(temp != null && temp.length>0)
								{
									StringBuffer tmp = new StringBuffer(temp[0]);
									for(int i=1;i<temp.length;i++)
										tmp.append(" ").append(temp[i]);
									((LoggerImpl)loggerImpl).out(logDetail + "Returning : " + tmp.toString(), 1);
								}
								else
									((LoggerImpl)loggerImpl).out(logDetail + "Returning : " + temp, 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}	
			}
			return temp;
		}
		else
		{
			logErrorMessage(SnmpUtils.getString("ColumnIndex ") + " "  + 
					colIndex + " " + SnmpUtils.getString("not found in table"));

			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
					case 2 :	((LoggerImpl)loggerImpl).out(logDetail + "ColumnIndex not found in table : Returning null", 1);
								break;	
					case 3 :	endTime = System.currentTimeMillis(); 
								((LoggerImpl)loggerImpl).out(logDetail + "Total time taken : " + ( endTime - startTime ) + " ms", 1);
								break;
				}
			}
			return null;
		}
	} // getColumn

}
