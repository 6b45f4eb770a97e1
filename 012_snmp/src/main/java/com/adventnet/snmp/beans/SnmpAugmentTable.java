/*
 * Reads and writes cells of an SNMP table whose entry either augments another table's entry or is
 * indexed by columns outside its own column list. It builds on the session, MIB and polling state
 * inherited from SnmpTable. getTableColumns does most of the work: from the column lists returned
 * by reqHandler it builds completeColumns (every column position a caller may address, including
 * base-table and not-accessible index columns), testColumns (the columns actually fetched),
 * columns, columnNames, nodes and the editable flags. getCellValue, getRow and setCellValue each
 * first call setTableObjectIDWoStart, which rebuilds those vectors, resolves tableOID and lets
 * setOIDs turn columnNames into the SnmpOID list. setTableObjectID and refreshTable then also
 * start polling, and failures mostly surface through the errorCode and error fields or the log
 * rather than as exceptions.
 */
package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.util.Vector;

public 	class 	SnmpAugmentTable 	extends 	SnmpTable
{
	/**
	 * Entry node that this table's entry augments, as returned by getAugments on the entry of the
	 * first column; getTableColumns sets it only on the augment branch, and its parent is the base
	 * table whose OID becomes parentTableOID.
	 */
	MibNode baseEntryNode = null;
	/**
	 * Accessible columns of the base table with the base entry's index names removed;
	 * getTableColumns prepends them to subColumns, so they are fetched before the augmenting
	 * table's own columns.
	 */
	Vector baseAccColumns=null;
	/**
	 * Prefix for every log line from this class, built lazily from the inherited printStr by the
	 * first method that needs it.
	 */
	private String logString = null;

	public SnmpAugmentTable()
	{
		super();
	}


	public SnmpAugmentTable(int ver, ProtocolOptions pOpts)
	{
		super(ver,pOpts);
	}
	public SnmpAugmentTable(int ver, String host)
	{
		super(ver,host);
	}

	public SnmpAugmentTable(SnmpSession s,MibOperations m)
	{
		super(s,m);
	}

	public SnmpAugmentTable(Applet applet)
	{
		super(applet);
	}



	/**
	 * Narrows testColumns to the polled positions, where columnsPolled holds indexes into columns,
	 * which at this point is a copy of completeColumns.
	 */
	private void adjustColumns()
	{
		for(int i=0;i<columnsPolled.size();i++)
		{
			// An index beyond the size aborts the whole adjustment and leaves testColumns
			// unfiltered, while an index equal to the size is only dropped. For example, with 5
			// columns, index 6 aborts but index 5 is removed.
			if (((Integer)columnsPolled.elementAt(i)).intValue() > columns.size())
			{
					logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnsPolled.elementAt(i)+" "+SnmpUtils.getString("not found in Table"));
				return ;
			}
			else if (((Integer)columnsPolled.elementAt(i)).intValue() >= columns.size())
				columnsPolled.removeElementAt(i);
		}

		// Keeps a polled column only if it is also a fetched column, in columnsPolled order. For
		// completeColumns [A,B,C,D,E], testColumns [B,C,D,E] and polled [0,3], A is skipped and
		// testColumns becomes [D].
		Vector polledTestColumns = new Vector();
		for(int i=0;i<columnsPolled.size();i++)
		{
				if(testColumns.contains((String)columns.elementAt(((Integer)columnsPolled.elementAt(i)).intValue())))
				{
					polledTestColumns.addElement(columns.elementAt(((Integer)columnsPolled.elementAt(i)).intValue()));
				}
		}
		testColumns = new Vector(polledTestColumns);
	}

	/**
	 *	Returns the data at the specified row and column index.
	 *	@param tableOID The OID of the given table
	 *	@param r The index of the row
	 *	@param col The index of the column
	 *	@return The cell object at the given row and column index, or null on error.
	 */
	public  Object getCellValue(String tableOID,int r,int col)
	{
		// Each public method repeats this logging scheme: log type 2 writes the arguments and the
		// outcome, and type 3 stores a start time so that every exit can log the elapsed
		// milliseconds. Nothing is logged unless clientID is non-zero and logFlag is set.
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("getCellValue(String, int, int) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(tableOID).append(" rowIndex : ").append(r).append(" columnIndex : ").append(col).toString(), 1);
				break;
			}
			// Case 3 has no break and falls into default, which only breaks, so the effect is the
			// same.
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		SnmpPDU reqPDU = null;
		try
			{
				// The column layout is rebuilt on every call, so the col index is read against the
				// layout of the table passed here rather than any earlier one.
				this.setTableObjectIDWoStart(tableOID);
				if ( columns == null )
				{
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Returning null : No columns").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}
				else if ( col < 0 || col >= completeColumns.size())
				{
					// col is checked against completeColumns, not columns, because completeColumns
					// holds every addressable position, including prepended index columns and
					// base-table columns.
					logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+col+" "+SnmpUtils.getString("not found in Table"));
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Column index not found in table : ").append(col).append(" Returning null").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}

				// The instance suffix of row r is found through the first complete column. It is
				// then reused with column col, so both must belong to rows sharing the same index.
				reqPDU = this.getPdu(SnmpAPI.GET_REQ_MSG);
				String instance = reqHandler.getInstance(session, reqPDU, mibOps, completeColumns.elementAt(0).toString(), r);

				if (instance == null )
				{
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Returning null : No response received").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}

				// getValue fetches the single column col for that instance; a null result returns
				// null here without any log line.
				SnmpVarBind varBind = reqHandler.getValue(session, reqPDU, mibOps, (String)completeColumns.elementAt(col), instance);
				if (varBind == null )
				{
					return null;
				}
				else
				{
					// DATA_TYPE picks the shape of the result: a formatted string, the raw
					// SnmpVar, or the whole varbind. Any other value ends in the null return
					// below.
					if ( DATA_TYPE == STRING_DATA )
					{
							SnmpVar variable = varBind.getVariable();
							if ( variable == null ){
								if(clientID!=0&&this.logFlag)
								{
									switch(logType)
									{
									case 1:
										break;
									case 2:
									{
										loggerImpl.out(new StringBuffer().append(printStr).append("Value is null : Returning null").toString(), 1);
										break;
									}
									case 3:
										endTime=System.currentTimeMillis();
										loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
									default : break;
									}
								}
								return null;
							}
							// The column OID is passed along with the value so that mibOps can
							// format it from that column's MIB definition.
							String stringData = mibOps.toString(variable,varBind.getObjectID());
							if(clientID!=0&&this.logFlag)
							{
								switch(logType)
								{
								case 1:
									break;
								case 2:
								{
									loggerImpl.out(new StringBuffer().append(printStr).append("Returning String data : ").append(stringData).toString(), 1);
									break;
								}
								case 3:
									endTime=System.currentTimeMillis();
									loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
								default : break;
								}
							}
							return stringData;
					}
					else if ( DATA_TYPE == SNMP_VARIABLE_DATA )
					{
							SnmpVar variable = varBind.getVariable();
							if(clientID!=0&&this.logFlag)
							{
								switch(logType)
								{
								case 1:
									break;
								case 2:
								{
									loggerImpl.out(new StringBuffer().append(printStr).append("Returning Variable data : ").append(variable.toString()).toString(), 1);
									break;
								}
								case 3:
									endTime=System.currentTimeMillis();
									loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
								default : break;
								}
							}
							return variable;
					}
					else if ( DATA_TYPE == SNMP_VARIABLE_BINDING_DATA )
					{
							if(clientID!=0&&this.logFlag)
							{
								switch(logType)
								{
								case 1:
									break;
								case 2:
								{
									loggerImpl.out(new StringBuffer().append(printStr).append("Returning Varbind data : ").append(varBind.toString()).toString(), 1);
									break;
								}
								case 3:
									endTime=System.currentTimeMillis();
									loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
								default : break;
								}
							}

							return varBind;
					}
				}
				return null;
			}
			catch (Exception e)
			{
				// Any failure, including one from setTableObjectIDWoStart, is recorded against the
				// request PDU and logged, and the caller only sees null.
				setErrorMessage(e, reqPDU);
				logErrorMessage(SnmpUtils.getString("Error :")+" "+e);
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Exception occured : ").append(e.getMessage()).append(" Returning null").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
					default : break;
					}
				}
				return null;
		}
	}

	/**
	 * Gets all the cell values associated with the given row instance.
	 *	@param tableOID The OID of the given table
	 *	@param row The row instance.
	 *	@return An array holding the index varbinds followed by the cell values of the row instance, or null on error.
	 */


	public String[] getRow(String tableOID,String row)
	{
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("getRow(String,String) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(tableOID).append(" Index : ").append(row).toString(), 1);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		SnmpPDU reqPDU = null;
		try
		{
			// The column layout is rebuilt first, so testColumns below lists the columns fetched
			// for this table.
			setTableObjectIDWoStart(tableOID);
			reqPDU = this.getPdu(SnmpAPI.GET_REQ_MSG);
			// row is an instance string, not a position, and reqHandler returns one varbind per
			// entry in testColumns.
			Vector vect = reqHandler.getRow(session, reqPDU, mibOps, testColumns, row);
			String[] rowWithIndices = null;
			if (vect != null )
			{
			int index=0;
			// Varbinds whose value prints as "NULL" are skipped so that index decoding uses the
			// first column that returned data. If every entry is "NULL", the index runs past the
			// end, and that exception is handled by the catch below.
			while(((SnmpVarBind)vect.elementAt(index)).getVariable().toString().equals("NULL"))
				index++;

			SnmpOID columnOID = ((SnmpVarBind)vect.elementAt(index)).getObjectID();
			MibNode node = mibOps.getMibNode(columnOID);
			// The parent of a column node is the entry, and that entry lists the index objects
			// that make up the instance.
			node = node.getParent();	// For the Entry
			Vector indexNames = node.getIndexNames();
			// The result holds one varbind string per index, followed by one per fetched column.
			// For 2 indexes and 3 columns, slots 0 and 1 hold the indexes and slots 2 to 4 hold
			// the columns.
			rowWithIndices = new String[indexNames.size()+vect.size()];
				int j=0;
				for(j=0;j<indexNames.size();j++)
				{
					MibNode indexNode=mibOps.getMibNode((String)indexNames.elementAt(j));
					// Splits the first non-null varbind's instance into one value per index, in
					// the same order as indexNames.
					Object[] oldIndexData = reqHandler.getIndexValues(mibOps,(SnmpVarBind)vect.elementAt(index));
					// An index object whose access is non-zero gets its own numbered OID with that
					// index value appended. Otherwise, the index name gets the whole instance
					// string of the column OID.
					if(indexNode.getAccess()!=0)
					{
						SnmpOID tempNode = mibOps.getSnmpOID(indexNode.getNumberedOIDString()+"."+(String)oldIndexData[j]);
						LeafSyntax syntax = mibOps.getLeafSyntax(tempNode);
						rowWithIndices[j]=new SnmpVarBind(tempNode,syntax.createVariable((String)oldIndexData[j])).toString();
					}
					else
					{
						SnmpOID tempNode = mibOps.getSnmpOID((String)indexNames.elementAt(j)+mibOps.getInstanceString(((SnmpVarBind)vect.elementAt(index)).getObjectID()));
						LeafSyntax syntax = mibOps.getLeafSyntax(tempNode);
						rowWithIndices[j]=new SnmpVarBind(tempNode,syntax.createVariable((String)oldIndexData[j])).toString();
					}

				}
				// j carries on from the last index slot, so the column varbinds fill the rest of
				// the array in fetch order.
				int k=0;
				while (k<vect.size())
					rowWithIndices[j++]=vect.elementAt(k++).toString();
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						StringBuffer rowstr = new StringBuffer(rowWithIndices[0]);
						for(k=1;k<rowWithIndices.length;k++)
							rowstr.append(" ").append(rowWithIndices[k]);
						loggerImpl.out(new StringBuffer().append(printStr).append("Returning : ").append(rowstr.toString()).toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
			}
			else
			{
				// A null row from reqHandler is treated as a timeout: error code 22 with the
				// target host appended, and no exception code.
				errorCode = 22;
				error = new StringBuffer(String.valueOf(ErrorMessages.getErrorString(errorCode))).append(SnmpUtils.getString("to")).append(" ").append(targetHost).toString();
				exceptionCode = 0;
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Returning null : Request timed out").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
				return null;
			}
			return rowWithIndices;
		}
		catch(Exception e)
		{
				// The message text decides the report: a missing row, an unimplemented column or
				// an invalid table OID is only logged, while any other failure is stored against
				// the PDU through setErrorMessage.
				if ( e.getMessage() != null && e.getMessage().indexOf("NULL value returned.") != -1 )
				{
					logErrorMessage(SnmpUtils.getString("Error : Row instance ")+" "+row+" "+SnmpUtils.getString(" not found in Table"));
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Rowindex : ").append(row).append(" not found in table : Returning null").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}
				else if ( e.getMessage() != null && e.getMessage().indexOf("Column not implemented.") != -1 )
				{
					logErrorMessage(SnmpUtils.getString("Error : Table column is not implemented. "));
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Table column not implemented : Returning null").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}
				else if ( e.getMessage() != null && e.getMessage().indexOf("Not a TableOID") != -1 )
				{
					logErrorMessage(SnmpUtils.getString("Error : Invalid Table OID "));
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append("Invalid Table OID : Returning null").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}
				else
				{
					setErrorMessage(e,reqPDU);
					if(clientID!=0&&this.logFlag)
					{
						switch(logType)
						{
						case 1:
							break;
						case 2:
						{
							loggerImpl.out(new StringBuffer().append(printStr).append(e.getMessage()).append(" : Returning null").toString(), 1);
							break;
						}
						case 3:
							endTime=System.currentTimeMillis();
							loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
						default : break;
						}
					}
					return null;
				}
		}
	}

	/**
	 * Builds every column vector for the table named by tableOID, or for the columns in oidList
	 * when tableOID is null. The result depends on whether the entry has external indices,
	 * augments another entry, or has not-accessible indices.
	 */
	private void getTableColumns(String tableOID, String oidList[]) throws DataException
	{
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("getTableColumns(String, String[] ) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				if(oidList!=null)
				{
					StringBuffer oidListStr = new StringBuffer(oidList[0]);
					for(int index = 1;index < oidList.length;index++)
						oidListStr.append(" ").append(oidList[index]);
					loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(tableOID).append(" oidlist : ").append(oidListStr.toString()).toString(), 3);
				}
				else
					loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(tableOID).append(" oidlist : null").toString(), 3);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		// columns is reset before the lookup, so if the lookup fails with a null message, columns
		// is left empty and the method returns without throwing.
		columns = new Vector();
		Vector noSyntaxColumns = new Vector();
		try
		{
			// getTableItems returns an array: slot 0 holds the accessible column names, slot 1 the
			// not-accessible index names, slot 2 their positions, slot 3 the columns without
			// syntax, and slot 4 the external indices.
			Object tableInfo[]=reqHandler.getTableItems(tableOID, oidList, mibOps);
		columns = (Vector)tableInfo[0];
		cnam = (Vector)tableInfo[1];
		externalIndices = (Vector)tableInfo[4];
		// When slot 3 is null, every requested OID is counted as lacking syntax, which needs a
		// non-null oidList.
		if((Vector)tableInfo[3]==null)
		{
			for(int i =0;i<oidList.length;i++)
				noSyntaxColumns.addElement(oidList[i]);
		}
		else
			noSyntaxColumns = (Vector)tableInfo[3];
		}catch(Exception e)
		{
			String message = e.getMessage();
			if(message==null)
			{
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Exception message is null : Returning").toString(), 3);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 3);
					default : break;
					}
				}
				return;
			}

			// Both message checks only pick the error code and text, and the original message is
			// still what the DataException carries.
			if(message.indexOf("Error : MIB node unavailable for OID")!= -1)
			{
				errorCode = 30;
				error = ErrorMessages.getErrorString(errorCode);
			}

			if(message.indexOf("Error: Invalid Table OID")!= -1)
			{
				errorCode = 39;
				error = ErrorMessages.getErrorString(errorCode);
			}

			if(clientID!=0&&this.logFlag)
			{
				switch(logType)
				{
				case 1:
					break;
				case 2:
				{
					loggerImpl.out(new StringBuffer().append(printStr).append("Throwing DataException : ").append(error).toString(), 3);
					break;
				}
				case 3:
					endTime=System.currentTimeMillis();
					loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 3);
				default : break;
				}
			}
			throw new DataException(message);
		}
		// This flag is only ever set to true here, never cleared, so it stays true across later
		// calls for other tables.
		if(cnam != null && cnam.size() > 0)
		{
				hasNotAccessibleIndex = true;
		}

		// subColumns starts as the table's own accessible columns, and num_col keeps that count
		// before any base or index columns are added.
		Vector subColumns  = new Vector(columns);
		completeColumns = new Vector(columns);
		num_col = columns.size();
		if(externalIndices != null && externalIndices.size() >0)
		{
			MibNode parent=mibOps.getMibNode((String)subColumns.elementAt(0)).getParent();
			// External indices on an entry that does not augment anything mean the entry's own
			// index names are prepended. For indices [X,Y] and columns [B,C], completeColumns
			// becomes [X,Y,B,C].
			if(parent.getIsAugmented() == false)
			{
				hasExternalIndex = true;
				Vector indices = mibOps.getMibNode((String)subColumns.elementAt(0)).getParent().getIndexNames();
				completeColumns = new Vector(subColumns);
				for(int k=0;k<indices.size();k++)
					completeColumns.insertElementAt(indices.elementAt(k),k);
			}
			else
			{
				hasAugments = true;
				baseEntryNode = mibOps.getMibNode((String)subColumns.elementAt(0)).getParent().getAugments();
				parentTableOID = new SnmpOID(baseEntryNode.getParent().getNumberedOIDString());
				try{
					// The base table is read with a null oid list, so all of its accessible and
					// not-accessible columns come back.
					Object tInfo[]=reqHandler.getTableItems(baseEntryNode.getParent().toString(),null, mibOps);
					baseAccColumns = new Vector((Vector)tInfo[0]);
					Vector baseCnam=(Vector)tInfo[1];
					completeColumns = new Vector((Vector)tInfo[0]);
					// The base table's not-accessible columns are put back at their original
					// positions. For accessible [B,C], not-accessible [A] and positions [0],
					// completeColumns becomes [A,B,C].
					if(baseCnam.size()>0)
					{
						Vector basePositions = (Vector)tInfo[2];
						for(int k =0;k<basePositions.size();k++)
							completeColumns.insertElementAt(baseCnam.elementAt(k),((Integer)basePositions.elementAt(k)).intValue());
					}
					// The augmenting table's own columns are appended after all base columns, so
					// [A,B,C] plus [D,E] gives [A,B,C,D,E].
					int l= completeColumns.size();
					for(int k=0;k<subColumns.size();k++)
					{
						completeColumns.insertElementAt(subColumns.elementAt(k),l);
						l++;
					}
				// Base index names are removed from the fetched set, so in the example subColumns
				// becomes [B,C,D,E], while the indices stay addressable through completeColumns.
				baseAccColumns.removeAll(mibOps.getMibNode((String)baseAccColumns.elementAt(0)).getParent().getIndexNames());
				for(int k=0;k<baseAccColumns.size();k++)
					subColumns.insertElementAt(baseAccColumns.elementAt(k),k);
				}catch(Exception e){throw new DataException(e.getMessage());}
			}

		}
		else if(hasNotAccessibleIndex)
		{
			// indices prepended
			completeColumns = new Vector(subColumns);
			// Without external indices, only not-accessible indices are prepended, in cnam order,
			// ahead of the table's own columns.
			for(int k=0;k < cnam.size();k++)
				completeColumns.insertElementAt(cnam.elementAt(k),k);
		}
		// columns and testColumns are copies, so later edits to them leave completeColumns and
		// subColumns unchanged.
		columns = new Vector(completeColumns);
		testColumns=new Vector(subColumns);
		// With a polled subset, columns keeps only the completeColumns entries at the polled
		// positions, in polled order.
		if (columnsPolled != null)
		{
			adjustColumns();
			columns = new Vector();
			for (int i = 0; i < columnsPolled.size(); i++)
				columns.addElement(completeColumns.elementAt(((Integer)columnsPolled.elementAt(i)).intValue()));
		}


			Vector tempCols = new Vector(testColumns);

			MibNode node = null;
			nodes = new Vector();
			colOIDs = new Vector();
			syntax = new Vector();
			// With nothing to fetch, the method returns before columnNames, nodes and editable are
			// rebuilt, so columnNames keeps its earlier value.
			if(tempCols.size()==0)
				return;
			this.testColumns = new Vector(tempCols);
			this.columnNames = new String[tempCols.size()];
			// columnNames, nodes and colOIDs follow testColumns here. nodes is then rebuilt from
			// columns just below, so only colOIDs and columnNames keep the fetched-column order.
			for ( int i = 0; i < tempCols.size(); i++)
			{
				this.columnNames[i] = (String)tempCols.elementAt(i);
				this.nodes.addElement(mibOps.getMibNode(mibOps.getSnmpOID((String)tempCols.elementAt(i))));
				this.colOIDs.addElement(((MibNode)this.nodes.elementAt(i)).getOID());
			}

			nodes = new Vector();
			// editable and syntax follow columns, meaning the polled or complete layout, not the
			// fetched one.
			editable = new boolean[columns.size()];

			for( int i=0; i< columns.size(); i++)
			{
				nodes.addElement(mibOps.getMibNode(mibOps.getSnmpOID((String)columns.elementAt(i))));
				node = (MibNode)nodes.elementAt(i);
				if(node!=null)
				{
					syntax.addElement(node.getSyntax());
					// An EntryStatus syntax anywhere in the layout marks the whole table as using
					// EntryStatus rows.
					if(syntax.elementAt(i).toString().equals("EntryStatus"))
					{
						isEntryStatus=true;
					}
					if(node.isWriteable())
						editable[i]=true;
				}
			}
			// The indexes come from the first node in columns, and when not shifting the first
			// index node must resolve, or error code 40 is set and DataException is thrown.
			Vector snmpOidIndices = ((MibNode)this.nodes.elementAt(0)).getIndexes(mibOps);

			if(!shifting)
			{
					node = (MibNode)snmpOidIndices.elementAt(0);
					if(node==null)
					{
							errorCode = 40;
							error = ErrorMessages.getErrorString(errorCode);

							if(clientID!=0&&this.logFlag)
							{
								switch(logType)
								{
								case 1:
									break;
								case 2:
								{
									loggerImpl.out(new StringBuffer().append(printStr).append("Throwing DataException : External index not found").toString(), 3);
									break;
								}
								case 3:
									endTime=System.currentTimeMillis();
									loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 3);
								default : break;
								}
							}
							throw new DataException(SnmpUtils.getString("Error : External Index for Table not found.")+" "+tableOID);
					}
					// Index column to entry to table: augmentedTableoid names the table that owns
					// the first index.
					augmentedTableoid = node.getParent().getParent().toString();
			}
			if(clientID!=0&&this.logFlag)
			{
				switch(logType)
				{
				case 1:
					break;
				case 2:
				{
					loggerImpl.out(new StringBuffer().append(printStr).append("Returning").toString(), 1);
					break;
				}
				case 3:
					endTime=System.currentTimeMillis();
					loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
				default : break;
				}
			}
			return ;
	}

	/**
	 * Rebuilds the column layout from the current table OID and polls again. A DataException from
	 * the rebuild is only logged, and startPollingTable runs in either case.
	 */
	public void refreshTable()
	{

		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("refreshTable() : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(printStr, 1);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		try
		{
			// setTableObjectID also resets holesCount and starts polling itself.
			setTableObjectID(super.getTableOID());
		}
		catch(DataException e)
		{
			if(clientID!=0&&this.logFlag)
			{
				switch(logType)
				{
				case 1:
					break;
				case 2:
				{
					loggerImpl.out(new StringBuffer().append(printStr).append("DataException : ").append(e.getMessage()).toString(), 1);
					break;
				}
				case 3:
					endTime=System.currentTimeMillis();
					loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
				default : break;
				}
			}
		}
		startPollingTable();
		if(clientID!=0&&this.logFlag)
		{
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("Returning").toString(), 1);
				break;
			}
			case 3:
				endTime=System.currentTimeMillis();
				loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
			default : break;
			}
		}
		return;
	}

	/**
	 * Sets the target host, the MIB modules and the table OID without starting polling. A null
	 * argument leaves that setting unchanged.
	 */
	public void setAllParams(String host, String mibName, String tableOID)
	{
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("setParams(String, String, String) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("Host : ").append(host).append(" Mib : ").append(mibName).append(" OID : ").append(tableOID).toString(), 1);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		if(host != null )
		{
				super.setTargetHost(host);
		}
		if(mibName != null)
		{
				super.setMibModules(mibName);
		}
		// The table OID is resolved after the MIB modules are set, and a failure is only logged.
		if(tableOID != null)
		{
				try {
					this.setTableObjectIDWoStart(tableOID);
				} catch(DataException e) {
					logErrorMessage(e.toString());
				}
		}
		if(clientID!=0&&this.logFlag)
		{
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("Returning").toString(), 1);
				break;
			}
			case 3:
				endTime=System.currentTimeMillis();
				loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
			default : break;
			}
		}
		return;
	}

	/**
	 * Sets the data at the given row and column. If the value at the row and column
	 * is editable the object element is used to perform a setRequest to the SNMP
	 * agent to affect the update in the underlying SNMP data.
	 * @param oid The OID of the given table
	 * @param value The object used to edit the data in the given row and column.
	 * @param row The row index
	 * @param col The column index
	 */

	public void setCellValue( String oid, Object value, int row, int col)
	{
		// Writes one cell with an SNMP SET. It returns quietly when there is no column layout,
		// when col is out of range, or when performSets is off.
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("setValueAt(String, Object, int, int) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(oid).append(" Value : ").append(value).append(" rowIndex : ").append(row).append(" columnIndex : ").append(col).toString(), 1);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		SnmpPDU reqPDU=null;
		try
		{
			// Rebuilds the layout first, so columns is null only if it was never built, since
			// getTableColumns always leaves a vector in it.
			setTableObjectIDWoStart(oid);
			if ( columns == null )
			{
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Table OID not specified : Returning").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
				return;
			}
			else if ( col < 0 || col >= completeColumns.size())
			{
				logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+col+" "+SnmpUtils.getString("not found in Table"));
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Column index not found in table : ").append(col).append(" Returning").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
				return;
			}

			if (!performSets)
			{
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Value cannot be set for this field : Returning").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms ").toString(), 1);
					default : break;
					}
				}
				return;
			}
			// col indexes completeColumns, both for the syntax here and for the target OID below.
			LeafSyntax l = mibOps.getMibNode((String)completeColumns.elementAt(col)).getSyntax();
			// The row instance is found through columnNames[0], the first fetched column, and not
			// through completeColumns[0] as in getCellValue.
			reqPDU = this.getPdu(SnmpAPI.SET_REQ_MSG);
			String instance = reqHandler.getInstance(session, reqPDU, mibOps, columnNames[0], row);
			if (instance == null)
			{
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Returning null : No response received").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
				return;
			}
			SnmpVar snmpvar = null;
			try
			{
					// value must be a String. Any other type, or text the column syntax rejects,
					// is logged as invalid data and nothing is sent.
					snmpvar = l.createVariable((String)value);
			}
			catch(Exception e)
			{
				logErrorMessage(SnmpUtils.getString("Invalid data for Table :")+" "+value+": "+e);
				if(clientID!=0&&this.logFlag)
				{
					switch(logType)
					{
					case 1:
						break;
					case 2:
					{
						loggerImpl.out(new StringBuffer().append(printStr).append("Invalid data for Table : ").append(value).append(" Returning").toString(), 1);
						break;
					}
					case 3:
						endTime=System.currentTimeMillis();
						loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
					default : break;
					}
				}
				return;
			}

			// The target OID is the column at position col of completeColumns plus the instance
			// found above; for example, column "x" and instance "3" give "x.3".
			SnmpOID id = mibOps.getSnmpOID((String)completeColumns.elementAt(col)+"."+instance);
			SnmpVarBind varbind = new SnmpVarBind(id, snmpvar);
			// Both the built varbind and the original value go to setValue, together with the
			// column syntax.
			reqHandler.setValue( session, reqPDU, mibOps, varbind, l, value);
		}
		catch(Exception e)
		{
			// Failures of the SET or of the layout rebuild are only recorded through
			// setErrorMessage and logged; the caller gets no signal.
			setErrorMessage(e,reqPDU);
			if(clientID!=0&&this.logFlag)
			{
				switch(logType)
				{
				case 1:
					break;
				case 2:
				{
					loggerImpl.out(new StringBuffer().append(printStr).append(e.getMessage()).append(" Returning").toString(), 1);
					break;
				}
				case 3:
					endTime=System.currentTimeMillis();
					loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
				default : break;
				}
			}
		}
	}



	/**
	 * Hands the column list to the inherited handler, then starts polling.
	 */
	public void setOIDList( String[] oidList)
	{
		super.setObjectIDListWoStart(oidList);
		startPollingTable();
	}


	/**
	 * Builds the layout from explicit column OIDs, with no table OID, then converts the resulting
	 * columnNames. A null list is ignored, and a failed build is only logged before setOIDs runs.
	 */
	void setOIDListWoStart( String[] oidList)
	{
		if ( oidList == null )	return;
		try {
			getTableColumns(null, oidList);
		} catch(DataException e) {
			logErrorMessage(e.toString());
		}
		this.setOIDs(columnNames);
	}

	/**
	 * Converts column names or dotted OIDs into the SnmpOID array used for requests. A null or
	 * empty array clears oidList.
	 */
	void setOIDs(String[] oidArray)
	{
		if ( oidArray == null || oidArray.length == 0) {
			oidList = null;
			return;
		}

		oidList = new SnmpOID[oidArray.length];
		int count = 0;
		for (int i = 0; i < oidList.length; i++)
		{
			// One trailing dot is removed. This edits the caller's array in place, so columnNames
			// loses that dot too.
			if (oidArray[i].charAt(oidArray[i].length()-1) == '.')
				oidArray[i] = oidArray[i].substring(0, oidArray[i].length()-1);
			SnmpOID oid = mibOps.getSnmpOID(oidArray[i]);
			if (oid != null)
			{
				// If the resolved OID's text contains the input, the input was numeric, so isName
				// is false. A name such as a MIB label does not appear in the numeric text, so
				// isName is true. The last resolved entry decides the final value.
				if ( oid.toString().indexOf(oidArray[i]) != -1 )
				{
					isName = false;
				}
				else
					isName = true;
			}
			else
				count++;
			// Unresolved entries stay as null slots and are counted. Only when all of them fail is
			// oidList dropped, with error code 21.
			oidList[i] = oid;
		}
		if (count == oidArray.length)
		{
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			exceptionCode = 0;
			oidList = null;
		}
	}

	/**
	 * Resets holesCount, rebuilds the layout for oid, then starts polling. A DataException from
	 * the rebuild propagates, so polling is not started in that case.
	 */
	public void setTableObjectID( String oid) throws DataException
	{
		if(logString==null)
			logString= new StringBuffer().append(this.printStr).append(" ").append("SnmpAugmentTable : ").toString();
		String printStr=null;
		long startTime=0,endTime=0;
		if(clientID!=0&&this.logFlag)
		{
			printStr = new StringBuffer().append(this.logString).append("setTableOID(String) : ").toString();
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("OID : ").append(oid).toString(), 1);
				break;
			}
			case 3:
				startTime=System.currentTimeMillis();
			default : break;
			}
		}
		this.holesCount = 0;
		this.setTableObjectIDWoStart(oid);
		startPollingTable();
		if(clientID!=0&&this.logFlag)
		{
			switch(logType)
			{
			case 1:
				break;
			case 2:
			{
				loggerImpl.out(new StringBuffer().append(printStr).append("Returning").toString(), 1);
				break;
			}
			case 3:
				endTime=System.currentTimeMillis();
				loggerImpl.out(new StringBuffer().append(printStr).append("Total time taken : ").append(endTime-startTime).append(" ms").toString(), 1);
			default : break;
			}
		}
		return ;
	}

	/**
	 * Rebuilds the column layout and resolves the table OID without polling; every cell and row
	 * method calls this first.
	 */
	public void setTableObjectIDWoStart(String oid) throws DataException
	{
		getTableColumns(oid, null);
		tableOID = mibOps.getSnmpOID(oid);
		// When the OID does not resolve, isName and oidList keep their previous values.
		if (tableOID == null) return;
		// Same numeric-versus-name test as in setOIDs, made against mibOps.toString of the
		// resolved table OID.
		if ( mibOps.toString(tableOID).indexOf(oid) != -1 )
		{
			isName = false;
		}
		else
			isName = true;
		// The request OIDs come from columnNames, the fetched columns, not from the table OID
		// itself.
		setOIDs(columnNames);
	}
}
