package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

// This part of SnmpTable shows the column-, index- and row-level accessors
// (getColumn, getRow, getIndices, ...) together with their logging scaffolding.
// Logging type 2 writes request details, logging type 3 writes the time taken.
public class SnmpTable extends SnmpTarget implements Runnable {
    Vector tableData = new Vector();
    int pollInterval = 0;
    boolean performSets = true;
    SnmpOID tableOID = null;
    int DATA_TYPE = 1;
    boolean RETRIEVAL_MODE = true;
    int holesCount = 0;
    int[] holes = null;
    private String logString = null;
    Vector columns = null;
    Vector nodes;
    String[] columnNames = null;
    Class[] columnClass = null;
    Vector cnam = null;
    Vector noAccessIndex = new Vector();

    public String[] getColumn(String columnName) {
        SnmpPDU pdu = null;
        if(logString == null)
        {
            // This is built once from printStr and cached. A later change to printStr does not
            // reach it.
            logString = printStr +" SnmpTable : ";
        }

        String logsString = null;
        long s = 0;

        if((clientID != 0) && (logFlag == true))
            {

                logsString = logString + "getColumn(String) : ";
                // logType is read only here. The later switches reuse this value, so they log in
                // the same mode the call started in.
                logType = loggerImpl.getLoggingType();
                switch(logType)
                {
                case 2:
                    ((LoggerImpl)loggerImpl).out(logsString+"ColumnName : "+columnName,1);
                    break;

                case 3:
                    // s stays 0 unless the logging type is 3. Elapsed time is printed only in that
                    // mode, where s was set.
                    s = System.currentTimeMillis();
                    break;
                }
            }

        // 0xA1 is the SNMP GetNext PDU type. The handler walks the column with it, so the call can
        // return many rows.
        pdu= getPdu((byte)0xA1);
        String [] retValue = null;
        try {
            retValue = reqHandler.getColumn( session, pdu, mibOps, columnName);
            if(retValue == null)
            {
                // A null result is treated as a timeout. The error text names targetHost, and
                // exceptionCode is reset to 0.
                errorCode = 22;
                error = ErrorMessages.getErrorString(errorCode)+SnmpUtils.getString("to")+" "+targetHost;
                exceptionCode = 0;
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            ((LoggerImpl)loggerImpl).out(logsString+"Returning null - Request timed out",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }
                    }
                return null;
            }
        }
        catch(Exception excp) {
            String eString = excp.getMessage();
            // Only this message records the failure through setErrorMessage. The "Invalid Column
            // OID" branch below just logs it and returns null.
            if(eString.indexOf("Not a column") != -1) {
                logErrorMessage(SnmpUtils.getString("Invalid Column OID."));
                setErrorMessage(excp, pdu);
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            ((LoggerImpl)loggerImpl).out(logsString+"Invalid Column OID : Returning null",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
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
                            ((LoggerImpl)loggerImpl).out(logsString+"Invalid Column OID : Returning null",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                            break;
                        }
                    }
                return null;
            }

            // Any other exception is recorded against the request pdu before null is returned.
            setErrorMessage(excp, pdu);
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        ((LoggerImpl)loggerImpl).out(logsString+excp.getMessage()+"Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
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
                            // In logging type 2 the values are joined with single spaces, so
                            // ["a","b"] logs as "a b".
                            StringBuffer tempBuffer = new StringBuffer(retValue[0]);
                            for(int i=1;i<retValue.length;i++)
                                {
                                    tempBuffer.append(" ").append(retValue[i]);
                                }
                            ((LoggerImpl)loggerImpl).out(logsString+"Returning : "+tempBuffer.toString(),1);
                        }
                    else
                        {
                            ((LoggerImpl)loggerImpl).out(logsString+"Returning : "+retValue,1);
                        }
                    break;

                case 3:
                    long e1 = System.currentTimeMillis();
                    ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                    break;
                }

            }

        return retValue;
    }


    public Class getColumnClass(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }

        try
            {
                // With no class table set, every valid column reports java.awt.TextField.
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


    public int getColumnCount()
    {if((tableOID == null) && (columns == null))
    {
        SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
        return(0);
    }

        // The configured columns take priority. Without them, the width of the first cached row is
        // used, and 0 is returned when nothing is cached.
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


    public MibNode getColumnMibNode(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }
        if(nodes == null)
            return null;
        // nodes can be shorter than columns, so a valid column index may still have no MibNode.
        if(columnIndex >= nodes.size())
            return null;
        else
            return (MibNode)nodes.elementAt(columnIndex);
    }



    public String getColumnName(int columnIndex)
    {
        if(columnIndex < 0 || columnIndex >= columns.size())
            {
                logErrorMessage(SnmpUtils.getString("Error : Column index")+" "+columnIndex+" "+SnmpUtils.getString("not found in Table"));
                return null;
            }

        // columnNames is only checked for null here. The returned name is read from columns.
        if(columnNames == null)
            return "unset";
        else
            return (String)columns.elementAt(columnIndex);
    }

    public int getDataType(){
        return(DATA_TYPE);
    }

    public int[] getHoles(){
        // Only the first holesCount entries are copied into a new array. Changes to the result do
        // not touch holes, and a count of 0 gives an empty array.
        int[] retValue = new int[holesCount];
        for(int i=0;i<holesCount;i++)
            retValue[i] = holes[i];
        return retValue;
    }

    public String[][] getIndices()
    {
        if(columns == null)
            return(null);

        // The walk starts at the first OID in oidList. Each step below swaps the single varbind
        // for the OID just returned, so the next GetNext continues after it.
        SnmpOID indexOID = oidList[0];
        int count = 0;
        Vector retVec = new Vector();
        SnmpPDU pdu =  getPdu((byte)0xA1);
        pdu.addNull(indexOID);

        // The loop stops at getMaxNumRows requests, on a null response, or when the reply leaves
        // the subtree. With a maximum of 3, at most 3 requests are sent.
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
                        retVec.addElement(reqHandler.getIndexValues(mibOps,
                                                                    ((SnmpVarBind)response.getVariableBindings().
                                                                     elementAt(0))));
                    }
            }
        if(retVec.isEmpty())
            return null;
        // The width of every row comes from the first row. Later rows with fewer values leave
        // trailing null entries.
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

    public String [][] getNotAccessibleIndex()
    {
        if(noAccessIndex.size() > 0)
            {
                // The width is cnam.size(), so cnam must be set whenever noAccessIndex has
                // entries. Each cell holds the toString of the stored value.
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

    public String[] getNotAccessibleIndexColumns()
    {
        if(cnam != null && cnam.size() > 0)
            {
                // The names are copied into a new array, and null is returned when none are known.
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
    public void getPerformSets(boolean flag){
        performSets = flag;
    }

    public int getPollInterval(){
        // pollInterval is kept in milliseconds and reported in whole seconds, truncated: 2500
        // gives 2.
        return(pollInterval/1000);
    }

    public boolean getRetrievalMode(){
        return(RETRIEVAL_MODE);
    }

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
                    ((LoggerImpl)loggerImpl).out(logsString+ "Index : "+rowIndex,1);
                    break;

                case 3:
                    s = System.currentTimeMillis();
                    break;
                }
            }

        // A negative index is rejected before any request is sent.
        if(rowIndex < 0)
        {
            logErrorMessage(SnmpUtils.getString("Error : Row index ")+" "+rowIndex+" "+SnmpUtils.getString(" not found in Table"));
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        ((LoggerImpl)loggerImpl).out(logsString+"RowIndex : "+rowIndex+" not found in Table : Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }

        // columns is required for the row fetch below. Without it the method returns null with no
        // request made.
        if(columns == null)
        {
            SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        ((LoggerImpl)loggerImpl).out(logsString+"OID not specified : Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }
        SnmpPDU pdu= getPdu((byte)0xA1);
        String instance = null;
        SnmpVarBind[] tempVector = null;
        try {
            // The instance suffix of the row is found by walking the first column to position
            // rowIndex. A null result means no reply or no such row.
            instance = reqHandler.getInstance(session, pdu, mibOps,
                                              columnNames[0], rowIndex);
            if(instance == null)
                {
                    if((clientID != 0) && (logFlag == true))
                        {
                            switch(logType)
                            {
                            case 2:
                                ((LoggerImpl)loggerImpl).out(logsString+"Returning null : No response received",1);
                                break;

                            case 3:
                                long e1 = System.currentTimeMillis();
                                ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                                break;
                            }

                        }
                    return null;
                }
            // All columns are then fetched at that one instance, so the returned varbinds follow
            // the order of columns.
            Vector retValue = reqHandler.getRow( session, pdu, mibOps,
                                                 columns, instance);
            if(retValue == null)
            {
                // As in getColumn, a null row counts as a timeout, error code 22, with
                // exceptionCode reset to 0.
                errorCode = 22;
                error = ErrorMessages.getErrorString(errorCode)+SnmpUtils.getString("to")+" "+targetHost;
                exceptionCode = 0;
                if((clientID != 0) && (logFlag == true))
                    {
                        switch(logType)
                        {
                        case 2:
                            ((LoggerImpl)loggerImpl).out(logsString+"Returning null : Request timed out",1);
                            break;

                        case 3:
                            long e1 = System.currentTimeMillis();
                            ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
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
                        StringBuffer tempBuffer = new StringBuffer(tempVector[0].toString());
                        for(int i=1;i<tempVector.length;i++)
                            {
                                tempBuffer.append(" ").append(tempVector[i].toString());
                            }
                        ((LoggerImpl)loggerImpl).out(logsString+"Returning : "+tempBuffer.toString(),1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return tempVector;
        }
        catch(Exception exp) {
            // Every failure in the instance lookup or row fetch ends here. The error is recorded
            // and null is returned.
            setErrorMessage(exp, pdu);
            if((clientID != 0) && (logFlag == true))
                {
                    switch(logType)
                    {
                    case 2:
                        ((LoggerImpl)loggerImpl).out(logsString+exp.getMessage()+" Returning null",1);
                        break;

                    case 3:
                        long e1 = System.currentTimeMillis();
                        ((LoggerImpl)loggerImpl).out(logsString+"Total time taken : "+(e1-s) + " ms",1);
                        break;
                    }

                }
            return null;
        }
    }

    /**
     * This reads cached rows only and sends no request. The stored array is returned as is, so
     * changes by the caller alter the cached row. An index outside the range is logged and gives
     * null.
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

}
