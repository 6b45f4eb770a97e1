package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

/** 
* Monitors a table on an agent and generates <code>SnmpTableEvent</code>s when
* differences between the current and the earlier table data are observed.
*/

public class SnmpTable extends SnmpTarget implements Runnable
{
    boolean isEntryStatus = false;
    Vector tableData = new Vector();
    // 1 = String values, 2 = SnmpVar values, 3 = raw table data
    int DATA_TYPE = 1;

    private String logString = null;

	// Event operations: 1 = rows removed, 2 = rows added, 3 = values changed
	protected void checkDifferences(Vector newData)
	{
		if((newData == null)||(newData.size()==0))
		{
			if((tableData == null)||(tableData.size()==0))
			{

			}
			else
			{
				if(DATA_TYPE == 1)
				{
					// Every row is assumed to be as wide as row 0, because the array width is
					// taken from the first stored row.
					String tempList[][] = new String[tableData.size()][ getRowFromArray(0).length];
					for(int i=0;i<tableData.size();i++)
					{
						for(int j=0;j<getRowFromArray(i).length;j++)
						{
							SnmpVar val = getRowFromArray(i)[j].getVariable();
							// In String mode a missing variable becomes a null cell rather than
							// the text "null".
							if(val == null)
								tempList[i][j] = null;
							else
								tempList[i][j] =  val.toString();
						}
					}
					// An empty poll with existing data reports every stored row, 0 to size-1, as
					// removed, and passes the old values along.
					genTableEvent ( new SnmpTableEvent(this,tempList,0,(tableData.size()-1),(-1),1));
				}
				else
				if(DATA_TYPE == 2)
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
				if(DATA_TYPE == 3)
				{
					genTableEvent ( new SnmpTableEvent(this,tableData,0,(tableData.size()-1),(-1),1));
				}

			}
		}
		else
		{
			if((tableData == null)||(tableData.size()==0))
				genTableEvent ( new SnmpTableEvent(this,null,0,(newData.size()-1),(-1),2));
			else
			{
				if(newData.size()<tableData.size())
				{
					// Rows past the new size count as removed. For example, 5 old rows and 3 new
					// rows give rows 3 to 4.
					genTableEvent ( new SnmpTableEvent(this,null,(newData.size()),(tableData.size()-1),(-1),1));
				}
				else if(newData.size()>tableData.size())
				{
					// Rows past the old size count as added. For example, 3 old rows and 5 new
					// rows give rows 3 to 4.
					genTableEvent ( new SnmpTableEvent(this,null,(tableData.size()),(newData.size()-1),(-1),2));
				}

				// Only rows present in both snapshots are compared column by column.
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
	 * Returns x when x sorts before y, comparing elements from offset onward; otherwise returns y,
	 * so equal arrays give y. For example, x={1,3,5} and y={1,4,0} from offset 0 return x. y must
	 * be at least as long as x.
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

	protected void compareRow(int index,Vector newData)
	{
		// Column count comes from row 0 of the stored data, so the new rows need at least that
		// many columns.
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
		if(logString == null) {
			// Built once from printStr on first use, so a later change to printStr does not reach
			// these log lines.
			logString = printStr + " SnmpTable : ";
		}
		String logStr = null;
		long start = 0l;
		// Logging runs only with a nonzero clientID and logFlag set. Type 2 logs messages and type
		// 3 times the call, so start stays 0 for other types.
		if((clientID != 0) && (logFlag)){
			logStr = logString + "deleteRow(String) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType){
				case 2 :
					((LoggerImpl)loggerImpl).out(logStr+"OID : "+oid,1);
					break;
				case 3 :
					start = System.currentTimeMillis();
					break;
			}
		}

		SnmpPDU pdu = getPdu((byte) -93);
		SnmpPDU res 	= null;
		try
		{
			res 	= reqHandler.deleteRow (session,pdu,mibOps,oid,isEntryStatus);
		}
		catch (SnmpException e)
		{
			// The failure kind is found by matching the exception text against the localized
			// message.
			if(e.getMessage().indexOf(SnmpUtils.getString("Error : MIB node unavailable for OID")) != -1)
			{
				errorCode	= 30;
				error 		= ErrorMessages.getErrorString(errorCode);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							((LoggerImpl)loggerImpl).out(logStr+"MIB node unavailable for : "+oid,1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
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
							((LoggerImpl)loggerImpl).out(logStr+e.getMessage(),1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}
			}

			return;
		}
		// A null response is treated as a timeout: error 22 is set and a timeout event is fired.
		if (res==null)
		{
			errorCode	= 22;
			error 		= ErrorMessages.getErrorString(errorCode);
			exceptionCode	= 0;
			genTimeoutEvent(pdu);

			if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							((LoggerImpl)loggerImpl).out(logStr+"Request timed out",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
			}
			return;
		}
		else
		{
			if((clientID != 0) && (logFlag)){
				switch(logType){
					case 2 :
						((LoggerImpl)loggerImpl).out(logStr+"Returning",1);
						break;
					case 3:
						long end = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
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
					((LoggerImpl)loggerImpl).out(logStr+"OID : "+oid, 1);
					break;
				case 3 :
					start = System.currentTimeMillis();
					break;

			}
		}

		SnmpPDU pdu = getPdu((byte) -93);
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
							((LoggerImpl)loggerImpl).out(logStr+"MIB node unavailable for : "+oid,1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
				}

				// Unlike deleteRow, this method throws for a missing MIB node and for no such
				// name. Other SnmpExceptions are only recorded and the method returns normally.
				throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID"));
			}
			else if (e.getMessage().indexOf(SnmpUtils.getString("Error : No such name")) !=-1)
			{
				errorCode	= 2;
				error 		= ErrorMessages.getErrorString(errorCode);

				if((clientID != 0) && (logFlag)){
					switch(logType){
						case 2 :
							((LoggerImpl)loggerImpl).out(logStr+"Throwing DataException : No such name",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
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
							((LoggerImpl)loggerImpl).out(logStr+e.getMessage(),1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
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
							((LoggerImpl)loggerImpl).out(logStr+"Request timed out",1);
							break;
						case 3:
							long end = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
					}
			}

			return;
		}
		else 
		{
			// The error is cleared only on a zero error status. A nonzero status leaves errorCode
			// unchanged here.
			if(res.getErrstat()==0)
			{
				errorCode = 0;
				error = ErrorMessages.getErrorString(errorCode);
			}

			if((clientID != 0) && (logFlag)){
				switch(logType){
					case 2 :
						((LoggerImpl)loggerImpl).out(logStr+"Returning",1);
						break;
					case 3:
						long end = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(logStr+"Total time taken : "+(end - start)+" ms",1);
				}
			}
		}

	}
}
