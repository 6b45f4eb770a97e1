package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.util.Vector;

public class SnmpTable extends SnmpTarget implements Runnable {

  Vector tableData = new Vector();

  Vector columns;

  boolean[] editable = null;

  Vector noAccessIndex = new Vector();

  Vector nodes;

  transient volatile Thread thisThread;

  int pollInterval = 0;

  int DATA_TYPE = 1;

  boolean RETRIEVAL_MODE = true;

  int holesCount = 0;

  Vector tableListeners = new Vector();

  int rowtry = -1;

  // logger incorporation
  private String logString = null;
  private boolean stopped = false;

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
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
            "rowIndex : ").append(rowIndex).append(" columnIndex : ").
                                        append(cellIndex).toString(), 1);
          break;
        case 3:
          // The start time is only recorded for logging type 3. Type 2 logs the arguments and
          // results instead of timings.
          logstartTime = System.currentTimeMillis();
          break;
      }
    }

    // The row is looked up before the column check. A missing or short row, an empty cell, or a
    // DATA_TYPE other than 1, 2 or 3 all end in the null return at the bottom.
    SnmpVarBind[] row = getRowFromArray(rowIndex);
    if (columns == null) {
      SnmpAPI.debugPrintHigh(SnmpUtils.getString("Error : Table OID not specified. "));
      if ((clientID != 0) && (logFlag == true)) {
        switch (logType) {
          case 2:
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
              "Table OID not specified : Returning null").toString(), 1);
            break;
          case 3:
            logendTime = System.currentTimeMillis();
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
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
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
              "Column index not found in table : ").append(cellIndex).append(
              " Returning null").toString(), 1);
            break;
          case 3:
            logendTime = System.currentTimeMillis();
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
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
      if (DATA_TYPE == 1) {
        SnmpVar var = row[cellIndex].getVariable();
        // A varbind without a value gives null, not an empty string.
        if (var == null) {
          if ((clientID != 0) && (logFlag == true)) {
            switch (logType) {
              case 2:
                ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).
                  append(
                    "Value is null : Returning null").toString(), 1);
                break;
              case 3:
                logendTime = System.currentTimeMillis();
                ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
                  "Total time taken : ").append( (logendTime - logstartTime)).
                                              append(
                  " ms ").toString(), 1);
                break;
            }
          }
          return null;
        }
        // The varbind's OID is passed with the value, so the text form can depend on the column it
        // came from.
        String odata = mibOps.toString(var, row[cellIndex].getObjectID());
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
                "Returning String data : ").append(odata).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
                "Total time taken : ").append( (logendTime - logstartTime)).
                                            append(" ms").toString(), 1);
              break;
          }
        }
        return odata;
      }
      else if (DATA_TYPE == 2) {
        SnmpVar var = row[cellIndex].getVariable();
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
                "Returning Variable data : ").append(var).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
                "Total time taken : ").append( (logendTime - logstartTime)).
                                            append(" ms").toString(), 1);
              break;
          }
        }
        return var;
      }
      else if (DATA_TYPE == 3) {
        if ((clientID != 0) && (logFlag == true)) {
          switch (logType) {
            case 2:
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append("Returning Varbind data : ").
                append(row[cellIndex].toString()).toString(), 1);
              break;
            case 3:
              logendTime = System.currentTimeMillis();
              ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append("Total time taken : ").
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
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
            "Returning null : No response received").toString(), 1);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
            "Total time taken : ").append( (logendTime - logstartTime)).append(
            " ms ").toString(), 1);
          break;
      }
    }
    return null;
  }

  public boolean isCellEditable(int rowIndex, int cellIndex) {

    // Row bounds are checked against the rows fetched by the last poll, and column bounds against
    // the configured columns.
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
    // With no editable flags set, no cell is editable. Otherwise editability is per column and the
    // same for every row.
    if (editable == null) {
      return false;
    }
    return editable[cellIndex];
  }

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
          ((LoggerImpl) loggerImpl).out(temp, 3);
          break;
        case 3:
          logstartTime = System.currentTimeMillis();
          break;
      }
    }

    // Every poll rebuilds the table from scratch: old rows, no-access markers and rowtry are reset
    // before the new walk fills them.
    tableData.removeAllElements();
    noAccessIndex.removeAllElements();
    rowtry = -1;
    // version 0 is SNMPv1, which has no GetBulk
    if ( (RETRIEVAL_MODE) || (getSnmpVersion() == 0)) {
      doGetNext(pdu);
    }
    else {
      doGetBulk(pdu);
    }
    // drop the rows from index rowtry onwards
    int count = tableData.size() - rowtry;
    while (count > 0) {
      count--;
      // Each removal shifts the next row down to the same index, so every pass removes at rowtry
      // and sends one event per dropped row. With 10 rows and rowtry 7, rows 7, 8 and 9 go and
      // three events are sent.
      tableData.removeElementAt(rowtry);
      genTableEvent(new SnmpTableEvent(this, null, rowtry, rowtry, -1, 2));
    }
    if ((clientID != 0) && (logFlag == true)) {
      switch (logType) {
        case 2:
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
            "Returning").toString(), 3);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append(
            "Total time taken : ").append( (logendTime - logstartTime)).append(
            " ms").toString(), 1);
          break;
      }
    }
  }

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
          ((LoggerImpl) loggerImpl).out(s, 1);
          break;
        case 3:
          logstartTime = System.currentTimeMillis();
          break;
      }
    }
    try {
      // Setting the current table OID again rebuilds the table setup. A DataException is only
      // logged, and polling is started anyway.
      setTableOID(getTableOID());
    }
    catch (DataException e) {
      if ((clientID != 0) && (logFlag == true)) {
        switch (logType) {
          case 2:
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append("DataException : ").
              append(e.getMessage()).toString(), 1);
            break;
          case 3:
            ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).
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
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append("Returning").toString(), 1);
          break;
        case 3:
          logendTime = System.currentTimeMillis();
          ((LoggerImpl) loggerImpl).out(new StringBuffer().append(s).append("Total time taken : ").append( (logendTime - logstartTime)).append(" ms").toString(), 1);
          break;
      }
    }
  }

  public void removeSnmpTableListener(SnmpTableListener l) {
    if (!tableListeners.contains(l)) {
      logErrorMessage(SnmpUtils.getString("Error : No such Listener available. "));
    }
    else {
      // Each removeElement call drops at most the first remaining match of the listener.
      for (int i = 0; i < tableListeners.size(); i++) {
        tableListeners.removeElement(l);
      }
    }
  }

  public void run() {
    try {
      // The hole count starts at zero for every run of the thread.
      holesCount = 0;
      if (oidList == null) {
        return;
      }
      SnmpPDU pdu = null;
      //Saving the oid list for retransmission
      SnmpOID[] tempOidList = (SnmpOID[]) oidList.clone();
      // version 0 is SNMPv1, which has no GetBulk
      if (RETRIEVAL_MODE || (getSnmpVersion() == 0)) {
        if (!RETRIEVAL_MODE && (getSnmpVersion() == 0)) {
          logErrorMessage(SnmpUtils.getString("No GetBulk request in V1 .Sending GetNext request"));
        }
        // GetNext request (0xA1)
        pdu = getPdu((byte) -95);
      }
      else {
        // GetBulk request (0xA5)
        pdu = getPdu((byte) -91);
      }
      Thread thisThread = Thread.currentThread();
      // The local thisThread shadows the field. The loop runs while not stopped, or while this
      // thread is still the registered one. Setting stopped alone does not end a thread that is
      // still registered.
      while ( (stopped == false) || (this.thisThread == thisThread)) {
        // After the first pass the PDU still holds last poll's varbinds. Copying it without them
        // stops each poll from appending a second set of OIDs.
        if (pdu.getVariableBindings().size() > 0) {
          pdu = pdu.copyWithoutVarbinds();
        }
        for (int index = 0; index < oidList.length; index++) {
          pdu.addNull(oidList[index]);
        }
        try {
          if (protocol == 1) {
            // A bad target, an empty OID list or no nodes skips the request silently. The
            // completion event below is still sent and the loop keeps polling.
            if (targetHost != null && !targetHost.trim().equals("") && oidList != null && oidList[0] != null && nodes.size() != 0) {
              performOperations(pdu);
            }
          }
          else if (options != null) {
            performOperations(pdu);
          }
          //Restoring the saved oid list
          oidList = (SnmpOID[]) tempOidList.clone();
          genTableEvent(new SnmpTableEvent(this, null, -1, -1, -1, 3, true));
          // A poll interval of zero or less means one single pass, after which the thread ends.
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
}
