package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

/**
 * Bean for reading an SNMP table. Rows are kept in tableData and per-column metadata in parallel
 * vectors and arrays.
 */
public class SnmpTable extends SnmpTarget implements Runnable
{
    boolean isEntryStatus = false;
    /* tableData to store the columnData for each Row */
    Vector tableData = new Vector();
    SnmpOID tableOID = null;
    
    /* If specified, Table will be retrieved only for these columns */
    Vector columnsPolled = null;
    Vector colOIDs = null;

    String augmentedTableoid = null;    
    boolean isAugmentedTable = false;
    /**
     * Column count after any narrowing to columnsPolled.
     */
    int num_col = 0;
    private String logString = null;

    /**
     * When true, getTableColumns does not recompute augmentedTableoid.
     */
    boolean shifting = false;

    /**
     * The column list rebuilt by getTableColumns. nodes, colOIDs, columnNames and editable follow
     * its order.
     */
    Vector columns = null;
    Vector nodes;
    String[] columnNames = null;
    boolean[] editable = null;
    Vector cnam = null;
    Vector externalIndices = null;
    Vector syntax = null;

    /**
    *  Gets the values for the specified row and index from 
    *  the node specifed
    *  @param oid Table OID
    *  @param rowIndex Index of the row whose values are to be retrieved
    */
    public String[] getRow(String oid, String rowIndex)
    {
        // The prefix is built once from printStr at the first call, so later changes to printStr
        // do not show in this bean's log lines.
        if (logString == null)
            logString = new StringBuffer(String.valueOf(printStr)).append(" SnmpTable : ").toString();
        String logStr = null;
        long startTime = 0, endTime = 0;
        // Logging needs both a non-zero clientID and logFlag. logStr stays null otherwise and is
        // only read inside these guarded blocks.
        if((clientID != 0)&&(logFlag)) {
            logStr = new StringBuffer(logString).append("getRow(String,String) : ").toString();
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2 :
                    ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("OID : ").append(oid).
                    append(" Index : ").append(rowIndex).toString(), 1);
                    break;
                // Falls through to default on purpose. Only logging type 3 records a start time;
                // types other than 2 and 3 log nothing.
                case 3 :
                    startTime = System.currentTimeMillis();
                default :
                break;
            }
        }//end of logging
        SnmpPDU pdu  = null;
        try {
            setTableOIDWoStart(oid);
            // 0xA0 : GET request PDU
            pdu = getPdu((byte) -96);
            // The row is fetched for the current columns vector, so the returned values follow
            // that column order.
            Vector v = (Vector)reqHandler.getRow( session, pdu, mibOps,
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
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Returning : ").
                                           append(valueList.toString()).toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }
                }// end of logging
                return retVal;
            }
            else {
                // A null row from the request handler is reported as a timeout to targetHost.
                // exceptionCode is cleared, so callers see only errorCode 22.
                errorCode = 22;
                error = new StringBuffer(String.valueOf(ErrorMessages.getErrorString( errorCode )))
                            .append(SnmpUtils.getString( "to" )).
                            append(" ").append(targetHost).toString();
                exceptionCode = 0;

                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Returning null : Request timed out").toString(),
                                    1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }
                }// end of logging
                return null;
            }


        } catch ( Exception error ) {
            // These branches match on substrings of the handler's exception text, so any change to
            // that wording sends the error to the generic path below.
            if ( error.getMessage() != null && (error.getMessage().indexOf("NULL value returned.") != -1 )) {
                logErrorMessage (new StringBuffer(String.valueOf(SnmpUtils.getString( "Error : Row instance " )))
                                        .append(" ").append(rowIndex).
                                        append(" ").
                                        append(SnmpUtils.getString( " not found in Table"))
                                        .toString());
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Rowindex : ").
                            append(rowIndex).append(" not found in table : Returning null").toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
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
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Table column not implemented : Returning null").
                                            toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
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
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Invalid Table OID : Returning null").
                                        toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
                }// end of logging
                return null;
            }

            // Any other failure has its message derived from the exception and the PDU that was
            // sent.
            setErrorMessage( error, pdu);

            if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append(error.getMessage()).
                            append(" : Returning null").toString(), 1);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 1);
                            break;
                    }//end of switch()
            }// end of logging
            return null;
        }
    }//end of method

    SnmpVarBind getRowCol(int rowIndex, int colIndex)
    {
        // No bounds check, unlike getRowFromArray. A bad row or column index throws instead of
        // returning null.
        return ((SnmpVarBind[])tableData.elementAt(rowIndex))[colIndex];
    }

    public int getRowCount()
    {
        // A null tableData counts as zero rows.
        if ( tableData != null && tableData.size() > 0)
            return tableData.size();
        else
            return 0;
    }

    SnmpVarBind[] getRowFromArray(int i)
    {
        // Out-of-range indices are logged and give null rather than an exception.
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
     * Loads column, name and external-index data for table pOid and rebuilds the per-column
     * metadata. Throws DataException when the table lookup fails or the first index node is
     * missing.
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
                    // the inherited oidList field decides which message is logged
                    if(this.oidList != null) {
                        StringBuffer oids = new StringBuffer(oidList[0]);
                        for(int l=1;l<oidList.length;l++) {
                            oids.append(" ").append(oidList[l]);
                        }//end of for(int l=1;...)

                    ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("OID : ").
                                                     append(pOid).append(" oidlist : ").
                                                     append(oids.toString()).toString(), 3);
                    }
                    else
                    ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("OID : ").
                                                     append(pOid).append(" oidlist : ").
                                                     append("null").toString(), 3);
                break;                    
                case 3 :
                        startTime = System.currentTimeMillis();
                default :
                break;
            }//end of switch()
        }//end of if((clientID != 0)&&(logFlag)) 
        // Reset before the request, so a failed lookup never leaves the previous table's columns
        // in place.
        columns = new Vector();
        Vector augmentedColVector = new Vector();
        try {
            // Layout of the returned array: [0] column names to retrieve, [1] cnam, [3] augmented
            // columns or null, [4] external indices.
            Object[] tableInfo = reqHandler.getTableItems(pOid, oidList, mibOps);
            columns = (Vector)tableInfo[0];
            if((Vector) tableInfo[3] == null) {
                for(int count=0; count < oidList.length; count++) {
                    augmentedColVector.addElement(oidList[count]);
                }    
            }
            else {
                                                        // this value is used when an augmented table is implemented
                augmentedColVector = (Vector) tableInfo[3];
            }
            cnam = (Vector)tableInfo[1];
            externalIndices = (Vector) tableInfo[4];
        }catch (Exception e) {
            String err = e.getMessage();
            // An exception without a message ends the method quietly, with no throw. Columns is
            // then the empty vector set above, and cnam and externalIndices keep their old values.
            if(err == null) {
                if((clientID != 0)&&(logFlag)) {
                    switch(logType) {
                        case 2 :
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Exception message is null : Returning").
                                             toString(), 3);
                            break;
                        case 3 :
                            endTime = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Total time taken : ").
                            append((endTime - startTime)).append(" ms").toString(), 3);
                            break;
                    }//end of switch()
                }// end of logging
                return;
            }
            if ((err.indexOf("Error : MIB node unavailable for OID") )!= -1) {
                errorCode = 30;
                error = ErrorMessages.getErrorString(errorCode);
            }
            // The two checks are independent, so if both texts appear, code 39 wins. If neither
            // appears, errorCode and error keep their earlier values. The thrown DataException
            // always carries the raw message err.
            if ((err.indexOf("Error: Invalid Table OID"))!= -1) {
                errorCode = 39;
                error = ErrorMessages.getErrorString(errorCode);
            }
            if((clientID != 0)&&(logFlag)) {
                switch(logType) {
                    case 2 :
                        ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).append("Throwing DataException : ").
                                                         append(error).toString(), 3);
                        break;
                    case 3 :
                        endTime = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out( new StringBuffer(logStr).
                                                append("Total time taken : ").append((endTime - startTime)).
                                                append(" ms").toString(), 3);
                        break;
                }//end of switch()
            }//end of if((clientID != 0)&&(logFlag)) 
            throw new DataException(err);
        }//end of catch(Exception e)

        // Narrowing to the polled columns must happen before num_col and the per-column vectors
        // are built, so that all of them count only the polled subset.
        if (columnsPolled != null)
            adjustColumns();

        Vector indVec = columns;

        // This only ever sets the flag. Nothing in this method clears it, so a later table without
        // external indices keeps the earlier true value.
        if ( externalIndices != null && externalIndices.size() > 0 )
            isAugmentedTable = true;
        
        num_col = columns.size();
        MibNode mynode = null;
        nodes = new Vector();
        colOIDs = new Vector();
        syntax = new Vector();
        // On an empty column list, nodes, colOIDs and syntax are already reset, but columnNames
        // and editable keep their previous arrays. Returning here also skips the index lookup,
        // which reads element 0.
        if (indVec.size() == 0)
            return;
        columnNames = new String[indVec.size()];
        editable = new boolean[indVec.size()];

        // nodes, colOIDs and columnNames are filled at the same position i as the column list.
        for (int i = 0; i < indVec.size(); i++)
        {
            nodes.addElement(mibOps.getMibNode(mibOps.getSnmpOID((String)indVec.elementAt(i))));
            colOIDs.addElement(((MibNode)nodes.elementAt(i)).getOID());
            columnNames[i] = (String)indVec.elementAt(i);
            mynode = (MibNode) nodes.elementAt(i);
            if (mynode != null)
            {
                syntax.addElement(((MibNode)nodes.elementAt(i)).getSyntax());
                // Both RowStatus and EntryStatus are recognised, but only EntryStatus sets a flag.
                // isEntryStatus is never reset to false here.
                if( syntax.elementAt(i).toString().equals("RowStatus")  ||
                    syntax.elementAt(i).toString().equals("EntryStatus") )
                {
                    if( syntax.elementAt(i).toString().equals("EntryStatus") )
                        isEntryStatus = true;
                }
                // Columns start as non-editable because the boolean array is zero-initialised.
                if (mynode.isWriteable())
                    editable[i] = true;
            }
        }
        // Index nodes are taken from the first column only, since every column of one entry shares
        // the same INDEX clause.
        Vector indexNodes = ( (MibNode)nodes.elementAt(0) ).getIndexes(mibOps);

        // When shifting is set, augmentedTableoid keeps whatever value it already had.
        if (!shifting){
        MibNode myNode = (MibNode) indexNodes.elementAt(0);
        // A null first index node means the table's index is defined outside the loaded MIB data.
        // This is reported as error 40.
        if (myNode == null)
        {
               /* Error is thrown when the external fields are not present in the table */
            errorCode = 40;
            error = ErrorMessages.getErrorString(errorCode);
            if((clientID != 0)&&(logFlag)) {
                switch(logType) {
                    case 2 :
                        ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).
                                                append("Throwing DataException : External index not found").
                                                toString(), 3);
                        break;
                    case 3 :
                        endTime = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out( new StringBuffer(logStr).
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
                    ((LoggerImpl)loggerImpl).out(new StringBuffer(logStr).
                                            append("Returning").
                                            toString(), 1);
                    break;
                case 3 :
                    endTime = System.currentTimeMillis();
                    ((LoggerImpl)loggerImpl).out( new StringBuffer(logStr).
                                            append("Total time taken : ").append((endTime - startTime)).
                                            append(" ms").toString(), 1);
                    break;
            }//end of switch()
        }//end of if((clientID != 0)&&(logFlag)) 

    }//end of getTableColumns()

    public String getTableOID()
    {
        String strOid = null;
        // With isName set, the OID's own string form is returned. Otherwise mibOps renders it. An
        // unset table OID yields the empty string, not null.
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

}//end of class
