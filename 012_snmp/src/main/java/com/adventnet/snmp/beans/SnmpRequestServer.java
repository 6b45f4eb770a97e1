/*
 * Sends SNMP Get, GetNext, GetBulk and Set requests and v1 traps on top of the inherited
 * SnmpServer state, and passes each reply or timeout on to result listeners. Request builders fill
 * the inherited oidList (and varList for Set) and send. The sendSNMPRequest(SnmpPDU) override also
 * records a copy of each PDU it sends that gets an id, in requests, keyed by that id as a string.
 * When the session calls callback with a reply or a timeout, callback looks up and drops that
 * record, sets error codes for USM reports, and passes control to genEvent or genTimeoutEvent.
 * Those deliver to a per-request listener that addRequest stored in destinations, or else fall
 * back to the inherited delivery to all listeners. Many methods write the shared errorCode and
 * error fields, which getErrorCode and getErrorString read back.
 */
package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LogException;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.afp.log.LoggerProperties;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.LogInterface;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class SnmpRequestServer extends SnmpServer
                  implements RequestListener, SnmpClient,VetoableChangeListener, CustomizerTemplate {

    /**
     * Id that LogManager returns when a log client is added. The logging blocks test it for a
     * non-zero value together with logFlag, and removeLogClient sets it back to 0, which turns
     * those blocks off.
     */
    int logID = 0;
    /**
     * Prefix put before every log line. Only addLogClient(LoggerProperties) builds it, from the
     * superclass printStr.
     */
    private String logString = null;
    /**
     * Module list from the last setMibModules call. updateMibs passes it to loadMibs. It starts as
     * an empty string.
     */
    String mibModules = "";
    int[] prevoid = null;
    /**
     * Maps the request id, as a decimal string, to the copy of the PDU sent under that id.
     * sendSNMPRequest(SnmpPDU) fills it under its own lock. callback uses it to tell known replies
     * from unknown ones and to get the original PDU for a timeout event.
     */
    Hashtable requests = new Hashtable();
         
    /**
     * Public flag that isSerialize reports.
     */
    public boolean serialize=false;
    
    /**
     * Created on first use by addRequest. Maps an Integer request id to the ResultListener named
     * in that request's event. genEvent and genTimeoutEvent remove each entry when they deliver to
     * it.
     */
    Hashtable destinations = null;

    /**
     * Each constructor passes its arguments straight to the matching SnmpServer constructor and
     * adds no setup of its own. The no-argument form leaves all inherited defaults in place.
     */
    public SnmpRequestServer() { }

    public SnmpRequestServer(int version,ProtocolOptions protocolops) {
        super(version,protocolops);
    }

    public SnmpRequestServer(int version, String host) {
        super(version,host);
    }

    public SnmpRequestServer(Applet applet) {
        super(applet);
    }

    public SnmpRequestServer(Applet applet, int version,String host) {
        super(applet,version,host);
    }

    public SnmpRequestServer(String args[], String protocol){
    super(args,protocol);
    }
    /**
     * Registers the logger with LogManager, hands the same properties to the superclass logger,
     * and builds logString from the superclass prefix. Until this runs, logID stays 0 and no
     * method here writes log lines.
     */
    public void addLogClient(LoggerProperties logProps) throws LogException {
        logID = LogManager.addLogClient(logProps);
        super.assignLogger(logProps);
        logString = super.printStr + " SnmpRequestServer : ";
    }

    /**
     * Registers a ready-made log client and sets only logID. It does not call assignLogger and
     * does not build logString.
     */
    public void addLogClient(LogInterface logClient) {
        logID = LogManager.addLogClient(logClient);
    }

  /**
   * Appends one OID, resolved by name or by dotted string through mibOps, by copying the array
   * into one slot larger. With a null list the result has length 1 and the call returns 0. With a
   * list of 2 the new OID lands in slot 2 and 2 is returned. Whatever getSnmpOID returns is stored
   * as it is, with no null check.
   */
  public int addObjectID(String oid) {
    if (oidList == null) {
            oidList = new SnmpOID[1];
            oidList[0] = mibOps.getSnmpOID(oid);
    } else {
            SnmpOID[] temp = oidList;
            oidList = new SnmpOID[temp.length + 1];
            System.arraycopy(temp, 0, oidList, 0, temp.length);
            oidList[temp.length] = mibOps.getSnmpOID(oid);
    }
    // The return value is the index of the new entry, usable with getObjectID(int) and
    // setObjectID(int, String).
    return oidList.length-1;
  }

    /**
     * Dispatches on the request types listed in getPDUCommand: Get, GetNext, Set and GetBulk. Any
     * other type sends nothing and returns -1.
     */
    public int addRequest(RequestEvent event) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        // logType 2 logs the call details, 3 logs the elapsed time
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "addRequest(RequestEvent) : ";
            this.logType = loggerImpl.getLoggingType();
            switch(this.logType){
            case 2:
                if(event.objectNames != null) {
                    StringBuffer oid = new StringBuffer(event.objectNames[0]);
                    for (int i = 0; i < event.objectNames.length; i++) {
                        oid.append(event.objectNames[i]);
                    }
                    loggerImpl.out(pkgName + "OIDs : " +oid.toString()+" Command : "+ event.requestType, 1);
                }
                else {
                    loggerImpl.out(pkgName + "Command : " + event.requestType, 1);
                }
            break;
            case 3:
                currentTime = System.currentTimeMillis();
            break;
            }
            }

        // Starts at -1, so an unlisted request type, or a Set that throws DataException, reports
        // -1 to the caller.
        int reqID = -1;
        // Copies the event's reqid into the inherited reqid field before any send call runs.
        this.reqid = event.reqid;

        try {
            // Given names replace the whole oidList. When objectNames is null, the OIDs already
            // set are sent, which lets a caller set OIDs first and then fire a bare event.
            if (event.objectNames != null)
            {
                setObjectIDList(event.objectNames);
            }
            if (event.requestType == SnmpAPI.GET_REQ_MSG)
            {
                reqID = sendGetRequestList();
            }
            else if (event.requestType == SnmpAPI.GETNEXT_REQ_MSG)
            {
                reqID = sendGetNextRequestList();
            }
            else if (event.requestType == SnmpAPI.SET_REQ_MSG)
            {
                // Typed SnmpVar values take priority. Otherwise the string values are turned into
                // variables through each OID's MIB syntax in sendSetRequestList.
                if (event.vars != null)
                {
                    reqID = sendSetRequestVariables(event.vars);
                }
                else
                {
                    reqID = sendSetRequestList(event.values);
                }
            }
            else if (event.requestType == SnmpAPI.GETBULK_REQ_MSG)
            {
                reqID = sendGetBulkRequestList();
            }

            // A destination is recorded only when a request id was obtained. addRequest stores it
            // after the send call has returned, so a quick reply can reach genEvent before the
            // entry exists.
            if (event.dest != null && reqID != -1)
            {
                if (destinations == null)
                {
                    destinations = new Hashtable();
                }
                // Keyed by Integer so that genEvent and genTimeoutEvent can remove it with new
                // Integer(pdu.getReqid()).
                destinations.put(new Integer(reqID), event.dest);
            }
        }
        catch (DataException ie)
        {
          // Only the Set branches throw DataException. The failure is logged, reqID keeps -1, and
          // no destination is stored.
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
            loggerImpl.out(pkgName + ie.getMessage(), 1);
            break;
                case 3:
                endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
        }
        logErrorMessage(SnmpUtils.getString("Request failed: ") + " " + ie);
        }

        // The exit log runs on both the success and the DataException paths.
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
            break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
        return reqID;
    }

    /**
     * The first listener added registers this object with the session as a client, unless the
     * session already lists it, and turns on the session callback thread. clientID is kept for
     * removeResultListener. When session is null at that moment, nothing is registered here. Later
     * additions do not try again, because the list size is then above one.
     */
    public void addResultListener(ResultListener listener) {
    listeners.addElement(listener);
    if ((listeners.size() == 1) && session != null) {
        if((session.getSnmpClients() == null) ||
        (!session.getSnmpClients().contains(this))) {
        clientID = session.addSnmpClientWithID(this);
            session.setCallbackthread(true);
        }
    }
    }

    /**
     * Same growth as addObjectID, but it stores an OID that is already built and does no MIB
     * lookup. It returns the new entry's index, for example 0 for an empty list.
     */
    public int addSnmpOID(SnmpOID oid) {
        if (oidList == null) {
            oidList = new SnmpOID[1];
            oidList[0] = oid;
        } else {
            SnmpOID[] temp = oidList;
            oidList = new SnmpOID[temp.length + 1];
            System.arraycopy(temp, 0, oidList, 0, temp.length);
            oidList[temp.length] = oid;
        }
        return oidList.length-1;
    }

    public void addSnmpPropertyListener(SnmpPropertyListener listener) {
    propertylisteners.addElement( listener );
    }
    
    /**
     * Registers a message for an error status with ErrorMessages. getErrorResultString then
     * reports errorCode -2 for that status and puts the message in userError.
     */
    public void addUserError(int ecode,String msg) {
       ErrorMessages.addUserError(ecode,msg);
           
    }

    /**
     * Adds to the inherited discoveryTimeSyncListener list. removeV3HandShakeListener takes it out
     * again.
     */
    public void addV3HandShakeResultListener(V3HandShakeResultListener l) {
        discoveryTimeSyncListener.addElement(l);
    }

     /**
      * Returns true for any PDU and password.
      */
     public boolean authenticate(SnmpPDU pdu, String pwd) {
        return(true);
    }

    /**
     * Called with the session, the reply PDU (null on timeout) and the request id. It returns
     * false only when requests holds no PDU for that id, and in that case raises no event.
     * Otherwise it raises a result event or a timeout event and returns true.
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {
        String pkgName = null;
        // Reset so that getUserErrorCode reports 0 unless a later step sets a user error.
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        
        if (logID != 0 && this.logFlag){
        pkgName = logString + "callback(SnmpSession, SnmpPDU, int) : ";
            this.logType = loggerImpl.getLoggingType();
        switch(this.logType){
        case 2:
            loggerImpl.out(pkgName, 1);
            break;
        case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
        }
        
    // The key is built with String.valueOf, the same way sendSNMPRequest(SnmpPDU) stores it, so
    // the lookup matches.
    String reqID = String.valueOf(reqid);
    SnmpPDU request = (SnmpPDU) requests.get(reqID);
    boolean removed = false;
    // An id this object did not record through sendSNMPRequest(SnmpPDU) gets no event.
    if (request == null) {
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning false : RequestPDU not found for the requestID : " + reqid, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
        return false;
    }
    // A broadcast request keeps its record, so further replies carrying the same id still match. A
    // request that is not broadcast is dropped on its first reply.
    if (!request.isBroadCastEnabled()) {
        requests.remove(reqID);
        removed = true;
    }

    // A non-null PDU is a reply. The null case below is treated as a timeout.
    if (pdu != null)
    {
    // Each USM statistics counter in its first
    // varbind sets its own error code before the event is raised.
    if (pdu.getCommand() == SnmpAPI.REPORT_MSG && pdu.getObjectID(0).toString().startsWith(".1.3.6.1.6.3.15.1.1."))
        { // USM statistics in a report map to their own error codes
                // Each of the six exact OIDs sets codes 44 to 49 in order. For example,
                // .1.3.6.1.6.3.15.1.1.3.0 gives 46. An OID under the same prefix that is not one
                // of the six sets no code, but the event is still raised.
                String result = pdu.getObjectID(0).toString();
                if (result.equals(".1.3.6.1.6.3.15.1.1.1.0"))
                {
                    super.errorCode = 44;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
                else if (result.equals(".1.3.6.1.6.3.15.1.1.2.0"))
                {
                    super.errorCode = 45;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
                else if (result.equals(".1.3.6.1.6.3.15.1.1.3.0"))
                {
                    super.errorCode = 46;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
                else if (result.equals(".1.3.6.1.6.3.15.1.1.4.0"))
                {
                    super.errorCode = 47;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
                else if (result.equals(".1.3.6.1.6.3.15.1.1.5.0"))
                {
                    super.errorCode = 48;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
                else if (result.equals(".1.3.6.1.6.3.15.1.1.6.0"))
                {
                    super.errorCode = 49;
                    super.error = ErrorMessages.getErrorString(super.errorCode);
                }
        }
        // Every non-null reply, report or not, goes to genEvent after any error code has been set,
        // so listeners can read getErrorCode.
        genEvent(pdu);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning true", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
        return true;
    }
    // Timeout path. A broadcast record that was kept above is removed now, so no record outlives
    // its timeout.
    if (!removed)
    {
            requests.remove(reqID);
    }
    // The code and message are set before genTimeoutEvent, which passes error into the ResultEvent
    // given to a per-request listener.
    super.errorCode =  22;
    super.error = ErrorMessages.getErrorString(super.errorCode);
    genTimeoutEvent(request);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Request timed out : Returning true", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
    return true;
    }

/**
 * Restores the engine table first and then the USM table, both inherited.
 */
public void deSerializeUSM() 
{
        engineTable.deSerialize();
        usmTable.deSerialize();
}

/**
 * Sends the text to LogManager when a log client is registered, and to standard error otherwise.
 */
public void debugPrint(String s) {
        if (logID != 0) {
        LogManager.logMessage(s,logID);
    } else {
        System.err.println(s);
    }
}

    /**
     * Overrides the inherited delivery so that a request made through addRequest with a
     * destination reaches only that listener. Any other reply goes to the inherited genEvent,
     * which serves the listeners list.
     */
    protected void genEvent(SnmpPDU pdu) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag){
        pkgName = logString + "genEvent(SnmpPDU)";
            this.logType = loggerImpl.getLoggingType();
        switch(this.logType){
        case 2:
            loggerImpl.out(pkgName + "Host : " + pdu.getRemoteHost()+ " Port : " + pdu.getRemotePort() +  " Command : " + pdu.getCommand() + " RequestID : " + pdu.getReqid(), 1);
            break;
        case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
        }
        ResultListener listener = null;

        // destinations stays null until addRequest has stored a destination, and then every reply
        // goes through this lookup.
        if (destinations != null)
        {
            // Removing the entry while reading it means each destination receives at most one
            // result per request id.
            listener = (ResultListener)destinations.remove(new Integer(pdu.getReqid()));
            // Covers a reply that arrives before addRequest has stored its destination. When the
            // table is empty and nothing was found, the method waits 50 ms and looks once more. A
            // table that still holds other ids is not waited on.
            if (destinations.size() == 0 && listener == null) {
                try {
                    Thread.sleep(50);
                }catch(Exception e) {}
                listener = (ResultListener)destinations.remove(new Integer(pdu.getReqid()));
            }
            // No per-request listener was found, so the reply goes to the inherited delivery
            // instead.
            if (listener == null) {
                super.genEvent(pdu);
                destinations.remove(new Integer(pdu.getReqid()));
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
                return;
            }


            SnmpVar tmpvar = null;
            SnmpOID tmpoid = null;
            Object ovalue = null;

            // With no registered result listeners, the destination taken from the table receives
            // nothing.
            if (super.listeners.size() == 0) {
                return;
            }


            // Only the first varbind is turned into a plain value. Later varbinds reach the
            // listener only through the ResultEvent.
            if (pdu != null) {
                SnmpVarBind vb = pdu.getVariableBinding(0);
                if (vb != null) {
                tmpvar = vb.getVariable();
                if (tmpvar != null) {
                    ovalue = tmpvar.toValue();
                    tmpoid = vb.getObjectID();
                }
                }
            }
            // The full ResultEvent is always delivered first. The numeric or string form follows
            // only when the first varbind has a value.
            listener.setResult(new ResultEvent(this, pdu));
            if (ovalue != null) {
                // Integer values go out as numbers. Long values are cast to int, which keeps the
                // low 32 bits, so 4294967295 becomes -1 and 3000000000 becomes -1294967296.
                if (ovalue instanceof Integer) {
                    listener.setNumericResult(((Integer)ovalue).intValue());
                }
                else if (ovalue instanceof Long) {
                    listener.setNumericResult((int)((Long)ovalue).longValue());
                }
                else {
                    // Any other value type is rendered by mibOps with its OID, so MIB syntax
                    // formatting applies to the text.
                    listener.setStringResult(mibOps.toString(tmpvar, tmpoid));
                }
            }
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
            return;
        }
        // No destinations table exists at all, so every reply goes to the inherited delivery.
        super.genEvent(pdu);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
    }

    /**
     * Mirrors genEvent for timeouts: a per-request destination gets a ResultEvent carrying the
     * error text, and anything else goes to the inherited genTimeoutEvent.
     */
    protected void genTimeoutEvent(SnmpPDU pdu) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag){
        pkgName = logString + "getTimeoutEvent(SnmpPDU)";
            this.logType = loggerImpl.getLoggingType();
        switch(this.logType){
        case 2:
            loggerImpl.out(pkgName + "Host : " + pdu.getRemoteHost()+ " Port : " + pdu.getRemotePort() + " Command : " + pdu.getCommand() + " RequestID : " + pdu.getReqid(), 1);
            break;
        case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
        }
        ResultListener listener = null;

        if (destinations != null)
        {
            // The entry is removed even when sendTimeoutEvents is false below, so a timed-out
            // destination never stays in the table.
            listener = (ResultListener)destinations.remove(new Integer(pdu.getReqid()));
            if (destinations.size() == 0 && listener == null) {
                try {
                    Thread.sleep(50);
                }catch(Exception e) {}
                listener = (ResultListener)destinations.remove(new Integer(pdu.getReqid()));
            }
            // No destination was found for the id, so the inherited timeout handling takes over.
            if (listener == null) {
                super.genTimeoutEvent(pdu);
                destinations.remove(new Integer(pdu.getReqid()));
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
                return;
            }

            // When timeout events are turned off, the per-request listener hears nothing about
            // this request.
            if (!sendTimeoutEvents) {
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "sendTimeoutEvents has not been set : Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
                return;
            }
            // Falls back to code 22 when no error text is set yet. Coming from callback, error is
            // already set.
            if (error == null) {
                super.errorCode = 22;
                super.error = ErrorMessages.getErrorString(super.errorCode);

            }
            // The three-argument ResultEvent carries the error text along with the original
            // request PDU.
            listener.setResult(new ResultEvent(this, pdu, error));

    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
            return;
        }
        
        // No destinations table exists, so the inherited timeout handling runs.
        super.genTimeoutEvent(pdu);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
    }

    public boolean getAttemptPartial() {
        return super.attemptPartialData;
    }

    public String getAuthPassword() {
    return authPassword;
    }

    public int getAuthProtocol() {
    return authProtocol;
    }

    public String getCommunity() {
    return community;
    }

   /**
    * Builds a new String from the stored bytes with the platform default charset, so each call
    * returns a fresh string.
    */
   public String getContextID() {
    return new String(contextID);
    }

    public String getContextName() {
    return contextName;
    }

    /**
     * Reads the debug flag from the shared SnmpAPI object, not from a field of this bean.
     */
    public boolean getDebug(){
    return api.getDebug();
    }
    public byte[] getEngineID()
    {
        return engineID;
    }
    public int getErrorCode() {
        return super.errorCode;
    }

    /**
     * Checks a reply and returns null when it holds no error. Otherwise it returns the error text
     * and leaves errorCode and error set to match. The checks run in this order: a null PDU, a
     * command that is neither a response nor a report, the error status, the version, and then,
     * for v2c and v3 only, the per-varbind error indexes.
     */
    public String getErrorResultString(SnmpPDU pdu) {
        String pkgName = null;
        // Cleared, so getUserErrorCode returns 0 unless this call maps a user-defined error.
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag){
        pkgName = logString + "getErrorResultString(SnmpPDU) : ";
            this.logType = loggerImpl.getLoggingType();
        switch(this.logType){
        case 2:
            loggerImpl.out(pkgName, 1);
            break;
        case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
    }
        
        // Cleared, so a reply without errors leaves getErrorString returning null.
        super.error = null;

        // No PDU means there is no sender, so the message names the configured targetHost. Its
        // form is the code 22 text, then the word "to", then the host.
        if (pdu == null) {
            super.errorCode = 22;
            super.error = ErrorMessages.getErrorString(super.errorCode) + " " + SnmpUtils.getString("to") +
                " " + targetHost;
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
            return error;
        }
        // Only a Get Response or a Report counts as an answer. Any other command gets
        // the same code 22, naming the sender.
        if ((pdu.getCommand() != SnmpAPI.GET_RSP_MSG) &&  (pdu.getCommand() != SnmpAPI.REPORT_MSG)) {
            super.errorCode = 22;
            super.error = ErrorMessages.getErrorString(super.errorCode) + " " + SnmpUtils.getString("to") +
                " " + pdu.getRemoteHost();
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
            }
            return error;
        }
        
        // Builds the prefix that the version branches below append to. It names the command with
        // getPDUCommand and the sender, for example "Get Response PDU received from " followed by
        // the host. Under an applet the host string from getRemoteHost is used, and elsewhere the
        // numeric address from getAddress.
        if (pdu.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR)
        {
			if (this.applet != null) {
            		super.error = getPDUCommand(pdu.getCommand()) + " " + 
                	SnmpUtils.getString("PDU received from ") + " " +
                	pdu.getRemoteHost(); 
			}
			else {
            		super.error = getPDUCommand(pdu.getCommand()) + " " +
                	SnmpUtils.getString("PDU received from ") + " " +
                	pdu.getAddress().getHostAddress();
			}

            // user defined error for this error status
            if(ErrorMessages.getUserErrorString(pdu.getErrstat())!=null) {
                this.userError = ErrorMessages.getUserErrorString(pdu.getErrstat());
                this.userErrorCode = pdu.getErrstat();
                super.errorCode = -2;
                super.error = "User defined error occured";
            }
        }

        // v1 replies go to the else branch. v2c and v3 carry on, and any other version gets code
        // 20 at once.
        if (pdu.getVersion() != SnmpAPI.SNMP_VERSION_1) {
            if (!(pdu.getVersion() == SnmpAPI.SNMP_VERSION_2C || pdu.getVersion() == SnmpAPI.SNMP_VERSION_3 )) {
                super.errorCode = 20;
                super.error = ErrorMessages.getErrorString(super.errorCode);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
            }
                return error;
            }

            // The final text adds the error status message and the index. For status 5 at index 2,
            // errorCode becomes 5 and the text ends with the message for 5, a line break,
            // "Errindex:" and 2. A user error registered for that status then turns errorCode into
            // -2.
            if (pdu.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR) {
                super.errorCode = pdu.getErrstat();
                super.error = error +
                    "\n" + SnmpUtils.getString("Error Indication in response:") + " " +
                    ErrorMessages.getErrorString(super.errorCode) +
                    "\n" + SnmpUtils.getString("Errindex:") + " " +
                    pdu.getErrindex();
                // user defined error for this error status
                if(ErrorMessages.getUserErrorString(super.errorCode)!=null) {
                    this.userError = ErrorMessages.getUserErrorString(super.errorCode);
                    this.userErrorCode = super.errorCode;
                    super.errorCode = -2;
                    super.error = "User defined error occured";
                }

    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
            }
            return error;
            }

            // Runs only for v2c and v3 replies with no error status. The first varbind whose
            // getErrindex is non-zero sets errorCode to that value, adds the varbind's tag string,
            // and ends the scan.
            Enumeration e = pdu.getVariableBindings().elements();
            while (e.hasMoreElements()) {
                int errorIndex = 0;
                SnmpVarBind vb = (SnmpVarBind) e.nextElement();
                if ((errorIndex = vb.getErrindex()) != 0) {
                	if (this.applet != null) {
                    	super.error = getPDUCommand(pdu.getCommand()) + " " +
                        SnmpUtils.getString("PDU received from ") + " " +
                        pdu.getRemoteHost();
                	}
					else {
    	                 super.error = getPDUCommand(pdu.getCommand()) + " " +
        	                SnmpUtils.getString("PDU received from ") + " " +
            	            pdu.getAddress().getHostAddress();
					}

                    super.errorCode = errorIndex;
                    super.error = error +
                        "\n" + SnmpUtils.getString("Error Indication in response: ") + " " +
                        ErrorMessages.getErrorString(super.errorCode) +
                        "\n" + vb.toTagString();

    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
            }
                    return error;
                }
            }
        } else {
            // For v1 only the PDU error status is checked. The varbinds are not scanned.
            if (pdu.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR) {
                super.errorCode = pdu.getErrstat();
                super.error = error +
                    "\n" + SnmpUtils.getString("Error Indication in response:") + " " +
                    ErrorMessages.getErrorString(super.errorCode) +
                    "\n" + SnmpUtils.getString("Errindex:") + " " +
                    pdu.getErrindex();
                // user defined error for this error status
                if(ErrorMessages.getUserErrorString(super.errorCode)!=null) {
                    this.userError = ErrorMessages.getUserErrorString(super.errorCode);
                    this.userErrorCode = super.errorCode;
                    super.errorCode = -2;
                    super.error = "User defined error occured";
                }

    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning : " + error, 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
            }
            return error;
            }
        }
    // No check failed, so null means the reply carries no error.
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning null", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
        return null;
    }

    /**
     * Text that the last request, callback or getErrorResultString call left behind.
     */
    public String getErrorString() {
    return super.error;
    }
    public int getMaxRepetitions() {
    return maxRepetitions;
    }

    /**
     * Lists the modules mibOps has loaded, not the mibModules field. Each name is preceded by a
     * space, so IF-MIB and RFC1213-MIB give " IF-MIB RFC1213-MIB" in the order the enumeration
     * returns. With none loaded the result is empty.
     */
    public String getMibModules() {
    String s = new String();
    Enumeration e = getMibOperations().getMibModuleNames();
    while (e.hasMoreElements()) {
        s += " " + e.nextElement();
    }
    return s;
    }

    public  MibOperations getMibOperations() {
    return mibOps;
    }

    public int getNonRepeaters() {
    return nonRepeaters;
    }

    /**
     * Gives only the first OID. It is a MIB name when the last setObjectID(String) received a
     * name, and the dotted form otherwise. An unset list logs an error and returns an empty
     * string.
     */
    public String getObjectID() {
        if (oidList == null) {
            logErrorMessage(SnmpUtils.getString("Error : OID not specified"));
            return "";
        }
        if(isName){
                return mibOps.toString(oidList[0]);
        }
        else{
                return oidList[0].toString();
        }
    }

    /**
     * Always renders through mibOps, whatever isName holds. An index at or past the end logs an
     * error and returns null.
     */
    public String getObjectID(int i) {
        if (oidList == null) {
            logErrorMessage(SnmpUtils.getString("Error : OID not specified"));
            return null;
        }
        if (i >= oidList.length) {
            logErrorMessage(SnmpUtils.getString("Error : No OID set in the index ") + " " + i);
            return null;
        }
        return mibOps.toString(oidList[i]);
    }

    /**
     * Builds a new array of names through mibOps, one for each stored OID, in list order.
     */
    public String[] getObjectIDList() {
        if (oidList == null) {
            logErrorMessage(SnmpUtils.getString("Error : OID not specified"));
            return null;
        }
        String[] tmp = new String[oidList.length];
        for (int i = 0; i < oidList.length; i++) {
            tmp[i] = mibOps.toString(oidList[i]);
        }
        return tmp;
    }

    /**
     * Turns a command byte into the label used in error text. Bytes not listed give "Unknown".
     */
    private String getPDUCommand(byte cmd) {
        String str = "";
        switch(cmd) {
        case SnmpAPI.GET_REQ_MSG: str = "Get Request"; break;
        case SnmpAPI.GETNEXT_REQ_MSG: str = "GetNext Request"; break;
        case SnmpAPI.GET_RSP_MSG: str = "Get Response"; break;
        case SnmpAPI.SET_REQ_MSG: str = "Set Request"; break;
        case SnmpAPI.TRP_REQ_MSG: str = "v1 Trap Request"; break;
        case SnmpAPI.GETBULK_REQ_MSG: str = "GetBulk Request"; break;
        case SnmpAPI.REPORT_MSG: str = "Report"; break;
        case SnmpAPI.INFORM_REQ_MSG: str = "Inform Request"; break;
        case SnmpAPI.TRP2_REQ_MSG: str = "v2 Trap Request"; break;
        default:str = "Unknown";
        }
        return str;
    }

    public String getPrincipal() {
    return principal;
    }

    public String getPrivPassword() {
    return privPassword;
    }

    public int getRetries() {
    return retries;
    }

    /**
     * The level byte as a decimal string, so level 3 gives "3".
     */
    public String getSecurityLevel() {
        return Byte.toString(securityLevel);
    }

    public int getSecurityModel() {
        return secModel;
    }

    public boolean getSendTimeoutEvents() {
    return sendTimeoutEvents;
    }

    /**
     * Returns the first stored OID itself, or null with a logged error when no list is set.
     */
    public SnmpOID getSnmpOID() {
        if (oidList == null) {
            logErrorMessage(SnmpUtils.getString("Error : OID not specified"));
            return null;
        }
        return oidList[0];
    }
    /**
     * Returns the stored array itself, so changes the caller makes to it affect later requests.
     */
    public SnmpOID[] getSnmpOIDList() {
        if (oidList == null) {
            logErrorMessage(SnmpUtils.getString("Error : OID not specified"));
            return null;
        }
        return oidList;
    }
    public int getSnmpVersion() {
    return version;
    }
    public String getTargetHost() {
    return targetHost;
    }
    public int getTargetPort() {
    return port;
    }

    /**
     * The timeout is kept in milliseconds and given back in whole seconds, with truncation. 2500
     * ms reads as 2.
     */
    public int getTimeout() {
    return timeout/1000;
    }

    /**
     * Reports 0 while userError is "No Error". Otherwise it returns the status that
     * getErrorResultString last mapped to a user-defined message.
     */
    public int getUserErrorCode() {
        if (this.userError.equals("No Error")){
            return 0;
    }
        return this.userErrorCode;
    }

    public String getUserErrorString() {
        return this.userError;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }

    public boolean isBroadCastEnabled() {
        return broadCast;
    }

    /**
     * <p>Returns whether the SnmpRequestServer is in serialization mode.</P>
     */
    public boolean isSerialize()
    {
        // Reports the public serialize flag as it stands.
        return serialize;
    }
    
    /**
     * Wraps the inherited loader with entry and exit logging. Exceptions from the superclass pass
     * straight to the caller and skip the exit log.
     */
    public void loadMibs(String modulenames) throws MibException, IOException,
    FileNotFoundException {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (clientID != 0 && this.logFlag) {
            pkgName = logString + "loadMibs(String) : ";
                this.logType = loggerImpl.getLoggingType();
            switch(this.logType){
            case 2:
                loggerImpl.out(pkgName + "Mibs : " + modulenames, 1);
                break;
            case 3:
                currentTime = System.currentTimeMillis();
                break;
            }
    }

    super.loadMibs(modulenames);
    if (clientID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning", 1);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
    }

    /**
     * Reads the engine table and then the USM table. An SQLException from the first stops the
     * second from being read.
     */
    public void readFromDatabase() throws SQLException
    {
        engineTable.readFromDatabase();
        usmTable.readFromDatabase();
    }
    
    /**
     * Releases the superclass resources first and then drops the log client, if one is registered.
     */
    public void releaseResources() {
        super.releaseResources();
    if (logID != 0) {
        removeLogClient();
    }
    }

    /**
     * Setting logID back to 0 turns off every logging block that tests it.
     */
    public void removeLogClient() {
        LogManager.removeLogClient(logID);
    logID = 0;
    }

    /**
     * When the last listener is removed, this client is unregistered from the session by the
     * clientID saved in addResultListener.
     */
    public void removeResultListener(ResultListener listener) {
    listeners.removeElement(listener);
    if ((listeners.size() == 0) && (session != null)) {
        session.removeSnmpClientWithID( clientID );
    }
    }

    public void removeSnmpPropertyListener(SnmpPropertyListener listener) {
    propertylisteners.removeElement( listener );
    }

    public void removeV3HandShakeListener(V3HandShakeResultListener l) {
        discoveryTimeSyncListener.removeElement(l);
    }


    /** Get bulk request list. set the multiple OIDs using setObjectIDList()
        or set SNMPoids individually and call sendGetBulkRequestList().
    The Returned value is a request identifier and may be used to
    associate the subsequent responses with this request.
    Please note that no variable index is returned with the getBulk
    request.
    **/
    public int sendGetBulkRequestList() {
         // Works on the OIDs already stored in oidList.
         String pkgName = null;
         this.userError = "No Error";
         long currentTime = 0L;
         long endTime = 0L;
         if (logID != 0 && this.logFlag) {
             pkgName = logString + "sendGetBulkRequestList() : ";
                this.logType = loggerImpl.getLoggingType();
             switch(this.logType){
             case 2:
             if (oidList != null && oidList.length > 0) {
                    StringBuffer oid = new StringBuffer(oidList[0].toString());
                    for (int i = 0; i < oidList.length; i++) {
                         oid.append(" ").append(oidList[i].toString());
                }
                    loggerImpl.out(pkgName + "OIDs : " +oid.toString(), 1);
              }
                    else {
                    loggerImpl.out(pkgName, 1);
                    }
              break;
              case 3:
                    currentTime = System.currentTimeMillis();
                    break;
            }
        }

        int reqID;

        // A version value of zero or below is refused with code 23 before the OIDs are checked,
        // and no PDU is sent. The log text calls this case v1.
        if (version <= 0) {
            super.errorCode = 23;
            super.error = ErrorMessages.getErrorString(super.errorCode);

             if (logID != 0 && this.logFlag) {
                  switch(this.logType){
                      case 2:
                          loggerImpl.out(pkgName + "Invalid request : Version is v1 : Returning requestID : -1", 1);
                      break;
                      case 3:
                        endTime = System.currentTimeMillis();
                      loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                      break;
                    }
             }
            return -1;
        }

        // Sends the whole current oidList as one GetBulk request.
        if (oidList != null && oidList.length > 0) {
            reqID = sendSNMPRequest(SnmpAPI.GETBULK_REQ_MSG);

            if (logID != 0 && this.logFlag) {
                  switch(this.logType){
                      case 2:
                          loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                          break;
                      case 3:
                          endTime = System.currentTimeMillis();
                          loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                          break;
                      }
            }
            return reqID;
        }

        // Code 21 for a missing or empty OID list. The Get and GetNext builders use the same code
        // for the same case.
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
            }
        }
        return -1;
    }

    /**
     * Get next request for single OID. set the OID using setSnmpOID()
     * before calling sendGetNextRequest().
     * The Returned value is a request identifier and may be used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetNextRequest() {
        // Despite its single-OID wording, this sends every OID in oidList, the same way
        // sendGetNextRequestList() does.
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
        pkgName = logString + "sendGetNextRequestList() : ";
            this.logType = loggerImpl.getLoggingType();
            switch(this.logType){
            case 2:
            if(oidList!=null && oidList.length>0){
                    StringBuffer oid = new StringBuffer(oidList[0].toString());
                    for (int i = 1; i < oidList.length; i++) {
                     oid.append(" ").append(oidList[i].toString());
                }
                    loggerImpl.out(pkgName + oid.toString(), 1);
              }
                    else {
                    loggerImpl.out(pkgName, 1);
                    }
              break;
              case 3:
                    currentTime = System.currentTimeMillis();
                    break;
            }
        }

        int reqID;
        // The request goes out only when at least one OID is set. Otherwise the method returns -1
        // with code 21.
        if (oidList != null && oidList.length > 0) {
        reqID = sendSNMPRequest(SnmpAPI.GETNEXT_REQ_MSG);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
        return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }

    /**
     * Get next request for given OID.
     * The Returned value is a request identifier and may be used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetNextRequest(SnmpOID oid) {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
            pkgName = logString + "sendGetNextRequest(SnmpOID) : ";
                this.logType = loggerImpl.getLoggingType();
            switch(this.logType){
            case 2:
                loggerImpl.out(pkgName + "OID : " + oid.toString(), 1);
                break;
            case 3:
                currentTime = System.currentTimeMillis();
                break;
            }
    }

    // The given OID goes into a one-element array of its own, so oidList is neither read nor
    // changed.
    if (oid != null) {
        SnmpOID[] tmp = new SnmpOID[1];
        tmp[0] = oid;
        int reqID = sendSNMPRequest(tmp, null, SnmpAPI.GETNEXT_REQ_MSG);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
        return reqID;
    }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified Returning requestID : -1", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
        return -1;
    }

    /** Get Next request list. Set the multiple OIDs using setObjectIDList()
     * or set SNMPoids individually and use sendGetNextRequestList().
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetNextRequestList() {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetNextRequestList() : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(oidList != null && oidList.length>0){
                     StringBuffer oid = new StringBuffer(oidList[0].toString());
                     for (int i = 1; i < oidList.length; i++) {
                       oid.append(" ").append(oidList[i].toString());
                     }
                     loggerImpl.out(pkgName + "OIDs : " +oid.toString(), 1);
               }
                     else {
                     loggerImpl.out(pkgName, 1);
                     }
               break;
               case 3:
                     currentTime = System.currentTimeMillis();
                     break;
                }
    }

        int reqID;
        // Sends the whole stored oidList as one GetNext PDU and returns its request id.
        if (oidList != null && oidList.length > 0) {
            reqID = sendSNMPRequest(SnmpAPI.GETNEXT_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
            switch(this.logType){
            case 2:
                loggerImpl.out(pkgName + "OID not specified Returning requestID : -1", 1);
                    break;
                    case 3:
                  endTime = System.currentTimeMillis();
                  loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                  break;
                }
        }
        return -1;
    }

    /** Get Next request for the given OIDs.
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetNextRequestList(SnmpOID oids[]) {

        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetNextRequestList(SnmpOID[]) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(oids!=null && oids.length>0){
                    StringBuffer oid = new StringBuffer(oids[0].toString());
                    for (int i = 1; i < oids.length; i++) {
                       oid.append(" ").append(oids[i].toString());
                     }
                     loggerImpl.out(pkgName + "OIDs : " + oid.toString(), 1);
                    }
                     else {
                     loggerImpl.out(pkgName, 1);
                     }
               break;
               case 3:
                     currentTime = System.currentTimeMillis();
                     break;
                }
    }

        int reqID;
        // The caller's array is sent as given, and oidList is left as it was.
        if (oids != null && oids.length > 0) {
            reqID = sendSNMPRequest(oids, null, SnmpAPI.GETNEXT_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "OID not specified Returning requestID : -1", 1);
            break;
            case 3:
                endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }

    /**
     * Get requests for single OID. Set the OID using setSnmpOID()
     * before calling sendGetRequest().
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetRequest() {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetRequest() : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(oidList!=null && oidList.length>0){
                     StringBuffer oid = new StringBuffer(oidList[0].toString());
                     for (int i = 1; i < oidList.length; i++) {
                        oid.append(" ").append(oidList[i].toString());
                     }
                     loggerImpl.out(pkgName + "OIDs  : " + oid.toString(), 1);
                    }
                      else {
                     loggerImpl.out(pkgName, 1);
                     }
               break;
               case 3:
                       currentTime = System.currentTimeMillis();
                       break;
                }
    }

        int reqID;
        // Sends every OID in oidList, not just the first, as one Get PDU.
        if (oidList != null && oidList.length > 0) {
            reqID = sendSNMPRequest(SnmpAPI.GET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }

        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }

    /**
     * Get request for the given OID.
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetRequest(SnmpOID oid){
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetRequest(SnmpOID) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID : " + oid.toString(), 1);
                break;
                case 3:
                currentTime = System.currentTimeMillis();
                break;
                }
    }

        // The OID is wrapped in a one-element array, so the stored oidList is not touched.
        if (oid != null) {
            SnmpOID[] tmp = new SnmpOID[1];
            tmp[0] = oid;
            int reqID = sendSNMPRequest(tmp, null, SnmpAPI.GET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
        return -1;
    }

    /** Get Simple request list. Set the multiple OIDs using setObjectIDList()
     * or set SNMPoids individually and use sendGetRequestList().
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetRequestList() {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetRequestList() : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                    case 2:
            if(oidList != null && oidList.length>0){
                      StringBuffer oid = new StringBuffer(oidList[0].toString());
                      for (int i = 1; i < oidList.length; i++) {
                          oid.append(" ").append(oidList[i].toString());
                      }
                      loggerImpl.out(pkgName + oid.toString(), 1);
               }
                      else {
                      loggerImpl.out(pkgName, 1);
                      }
               break;
               case 3:
                    currentTime = System.currentTimeMillis();
                    break;
                }
    }

        int reqID;
        // Needs a non-empty oidList. Otherwise it returns -1 with code 21.
        if (oidList != null && oidList.length > 0) {
            reqID = sendSNMPRequest(SnmpAPI.GET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }
    /** Get Simple request list for the given OIDs.
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendGetRequestList(SnmpOID oids[]) {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendGetRequestList(SnmpOID[] ) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(oids != null && oids.length>0 ) {
                   StringBuffer oid = new StringBuffer(oids[0].toString());
                   for (int i = 1; i < oids.length; i++) {
                        oid.append(" ").append(oids[i].toString());
                   }
                   loggerImpl.out(pkgName + oid.toString(), 1);
               }
                     else {
                     loggerImpl.out(pkgName, 1);
                     }
               break;
               case 3:
                     currentTime = System.currentTimeMillis();
                     break;
                }
    }

        int reqID;
        // Sends the caller's array as it is and leaves oidList unchanged.
        if (oids != null && oids.length > 0) {
            reqID = sendSNMPRequest(oids, null, SnmpAPI.GET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
        return -1;
    }

    /**
     * Sends a fully built PDU through the superclass and records a copy of it, so that callback
     * can match replies and timeouts by id. Package-private, and used by sendTrap.
     */
    int sendSNMPRequest(SnmpPDU pdu){
        
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSNMPRequest(SnmpPDU) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
                StringBuffer strBuff = new StringBuffer(pkgName);
                strBuff.append("Command : ").append(pdu.getCommand()).append(" Host : ").append(pdu.getRemoteHost());
                strBuff.append(" Port : ").append(pdu.getRemotePort());
                strBuff.append(" Timeout : ").append(pdu.getTimeout()).append(" Retries : ").append(pdu.getRetries());
                strBuff.append(" Varbind size : ").append(pdu.getVariableBindings().size()).append(" Version : ").append(pdu.getVersion());
            loggerImpl.out(strBuff.toString() , 2);
                break;
                case 3:
                currentTime = System.currentTimeMillis();
                break;
                }
    }

        int requestID = -1;

        // Sending and recording run under the requests lock, so two sending threads cannot
        // interleave between getting an id and storing its PDU.
        synchronized (requests) {
            requestID = super.sendSNMPRequest(pdu);

            // A copy made by pdu.copy() is stored, not the caller's PDU object.
            SnmpPDU requestpdu = pdu.copy();

            // A failed send returns -1, and nothing is recorded under that id.
            if (requestID != -1) {
                requests.put(String.valueOf(requestID), requestpdu);
            }
        }

        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Returning requestID : " + requestID, 2);
        break;
        case 3:
        endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 2);
        break;
        }
        }

    return requestID;
    }


    /** Set request for single OID.Set the OID using setSnmpOID() before
     * calling sendSetRequest()
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     *
     * The value must be set as string which must be the appropriate string
     * according to the syntax of the object.If the type of
     * variable is specified use sendSetRequest(String value, byte varType)
     **/
    public int sendSetRequest(String value) throws DataException {

        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSetRequest(String ) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Value : " + value, 1);
        break;
        case 3:
        currentTime = System.currentTimeMillis();
        break;
        }
        }

    // Only the first OID is used. Its MIB node decides how the string is turned into a value.
    if(oidList != null && oidList[0] != null){
        // Code 30 and a DataException when the loaded MIBs hold no node for the OID.
        MibNode node = mibOps.getMibNode(oidList[0]);
        if (node == null) {
          super.errorCode = 30;
          super.error = ErrorMessages.getErrorString(super.errorCode);
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Throwing DataException : MIB node not available", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
          }
          throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID."));
      }

          // A node without syntax cannot hold a value, so it is refused as not a leaf, with code
          // 31.
          if (node.getSyntax() == null) {
          super.errorCode = 31;
          super.error = ErrorMessages.getErrorString(super.errorCode);
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Throwing DataException : OID not a leaf node", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
          }
          throw new DataException(SnmpUtils.getString("Error : OID not a leaf node."));
        }


          try {
              // createVariable parses the string by the node's syntax. A parse failure raises
              // SnmpException and is reported as code 32.
              int reqID = sendSetRequestVariable(node.getSyntax().createVariable(value));
              if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
          }
              return reqID;
          } catch(SnmpException snmpie){
          super.errorCode = 32;
          super.error = ErrorMessages.getErrorString(super.errorCode);
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Throwing DataException : Error creating variable", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
        }
          throw new DataException(SnmpUtils.getString("Error : Creating variable."));
          }
    }

    // Reached only when oidList or its first slot is null. It sets code 21 and throws, unlike the
    // Get builders, which return -1.
    super.errorCode = 21;
    super.error = ErrorMessages.getErrorString(super.errorCode);
    if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Throwing DataException : OID not specified", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
          }
    throw new DataException(SnmpUtils.getString("Error : OID not specified"));
    }

    /**
     * The caller gives the variable type, so no MIB node is looked up. A string that does not fit
     * the type gives code 32 and a DataException.
     */
    public int sendSetRequest(String value, byte varType) throws DataException {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSetRequest(String, byte) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "Value : " + value + " Type : " + varType , 1);
        break;
        case 3:
        currentTime = System.currentTimeMillis();
        break;
        }
        }

        try {
            // sendSetRequestVariable puts the value in slot 0 and sends with the stored oidList.
            int reqID = sendSetRequestVariable(SnmpVar.createVariable(value, varType));
            if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
                }
        }
            return reqID;
        } catch(SnmpException snmpie){
            super.errorCode = 32;
            super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Throwing DataException : Error creating variable", 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
        }
            throw new DataException(SnmpUtils.getString("Error : Creating variable."));
        }
    }

    /** Set request for single/multiple OIDs. Set the OIDs using setSnmpOIDList()
     * or setObjectIDList() before calling sendSetRequestList().
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     *
     * The values must be set as array of strings which must be the appropriate
     * strings according to the syntaxes of the objects.If the type
     * of variable is specified use sendSetRequestVariables
     **/
     public int sendSetRequestList(String[] values) throws DataException{

        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSetRequestList(String[] ) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(values != null && values.length>0){
                    StringBuffer oid = new StringBuffer(values[0]);
                    for (int i = 1; i < values.length; i++) {
                       oid.append(" ").append(values[i]);
                    }
                    loggerImpl.out(pkgName + "Values : " +oid.toString(), 1);
                    }
                     else {
                     loggerImpl.out(pkgName, 1);
                     }
               break;
               case 3:
                    currentTime = System.currentTimeMillis();
                    break;
           }
    }

    SnmpVar[] vars;
        // A null array is refused with code 33 before any OID is looked at.
        if(values == null){
          super.errorCode = 33;
          super.error = ErrorMessages.getErrorString(super.errorCode);
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName +  "Throwing DataException : Illegal Argument", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
        loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
        break;
        }
        }
          throw new DataException(SnmpUtils.getString("Error : Illegal Argument(s)"));
        }

        // values[i] is paired with oidList[i], so the values must be in the same order as the
        // stored OIDs.
        vars = new SnmpVar[values.length];
        for(int i = 0; i < values.length;i++){
        // Each value needs an OID in the same slot. The first missing one ends the call with code
        // 21, and nothing is sent.
        if(oidList!=null && oidList[i] != null){
        } else {
            super.errorCode = 21;
            super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName +  "Throwing DataException : OID not specified", 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            throw new DataException(SnmpUtils.getString("Error : OID not specified."));
        }

        // Each OID needs a MIB node that has syntax. The first failure throws, and no request is
        // sent for any value.
        MibNode node = mibOps.getMibNode(oidList[i]);
            if (node == null){
              super.errorCode = 30;
              super.error = ErrorMessages.getErrorString(super.errorCode);
              super.errorCode = 21;
              super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName +  "Throwing DataException : MIB node not available for : " +
                                                                                    oidList[i], 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
              throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID.")+oidList[i]);
          }

            if (node.getSyntax() == null) {
            super.errorCode = 31;
            super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName +  "Throwing DataException : OID is not a leaf node : " +
                                                                                oidList[i], 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
              throw new DataException(SnmpUtils.getString("Error : OID not a leaf node.")+oidList[i]);
          }


            // A value the node's syntax cannot parse gives code 32 and aborts the whole list.
            try {
          vars[i] = node.getSyntax().createVariable( values[i] );
          } catch(SnmpException snmpie){
              super.errorCode = 32;
              super.error = ErrorMessages.getErrorString(super.errorCode);
          if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "Throwing DataException : Error creating variable", 1);
                break;
                case 3:
                    endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
          }
              throw new DataException(SnmpUtils.getString("Error : Creating variable."));
          }
        }

        // Only a list in which every value converted is sent, as one Set PDU.
        int reqID = sendSetRequestVariables(vars);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
            break;
            case 3:
                endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return reqID;
    }

    /**
     * Sets a value for the first OID and sends the stored oidList with varList as a Set.
     */
    public int sendSetRequestVariable(SnmpVar var) throws DataException {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSetRequestVariable(SnmpVar) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
        loggerImpl.out(pkgName + "var : " + var.toString() , 1);
        break;
        case 3:
        currentTime = System.currentTimeMillis();
        break;
        }
        }
        int reqID;
        if (oidList != null && oidList.length > 0) {
            // A one-slot varList is created when none exists. An existing varList is reused, and
            // only slot 0 is written.
            if (varList == null) {
                varList = new SnmpVar[1];
        }
            varList[0] = var;
            reqID = sendSNMPRequest(SnmpAPI.SET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }

        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }

    /** Send multiple set requests. Set the oids through setSnmpOIDList()
     * or setObjectIDList().
     * The Returned value is a request identifier and may bee used to
     * associate the subsequent responses with this request.
     **/
    public int sendSetRequestVariables(SnmpVar[] vars) throws DataException {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendSetRequestVariables(SnmpVar[] ) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
        StringBuffer oid = new StringBuffer(vars[0].toString());
        for (int i = 1; i < vars.length; i++) {
                oid.append(" ").append(vars[i].toString());
        }
        loggerImpl.out(pkgName + "Values : " +oid.toString() , 1);
        break;
        case 3:
        currentTime = System.currentTimeMillis();
        break;
        }
        }

    // varList is replaced before the OIDs are checked, so it keeps these values even when the call
    // returns -1.
    varList = vars;

        int reqID;
        // The Set goes out only when oidList is non-empty. Its id is returned, and -1 means no
        // OIDs.
        if (oidList != null && oidList.length > 0) {
            reqID = sendSNMPRequest(SnmpAPI.SET_REQ_MSG);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Returning requestID : " + reqID, 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
            return reqID;
        }
        super.errorCode = 21;
        super.error = ErrorMessages.getErrorString(super.errorCode);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "OID not specified : Returning requestID : -1", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
        return -1;
    }

    /**
     * Builds and sends a v1 trap from the stored OIDs and the given values. It returns nothing, so
     * the caller gets no request id.
     */
    public void sendTrap(SnmpOID enterprise, String agentAddress,
                         int genericType, int specificType,
                         long uptime, SnmpVar[] variables) throws DataException {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "snmpSendTrap(SnmpOID, String, int, int, long, SnmpVar[]) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
        StringBuffer oids = new StringBuffer(variables[0].toString());
        for (int i = 1; i < variables.length; i++) {
                oids.append(" ").append((variables[i]).toString());
        }
        loggerImpl.out(pkgName + "Enterprise : " + enterprise.toString() +" AgentHost : "+
                                agentAddress + " GenericType : " + genericType + " SpecificType : " +specificType+
                                " UpTime : " + uptime + " Values : "+oids.toString(), 1);
        break;
        case 3:
        currentTime = System.currentTimeMillis();
        break;
        }
        }
        // getPdu supplies the base PDU for the trap command. The enterprise, agent address, trap
        // types and uptime are then set on it.
        SnmpPDU pdu = getPdu(SnmpAPI.TRP_REQ_MSG);
        pdu.setEnterprise(enterprise);
        // A host name that cannot be resolved is logged, and the trap is still sent without the
        // agent address.
        try {
            pdu.setAgentAddress(InetAddress.getByName(agentAddress));
        }
        catch (Exception e) {
            logErrorMessage(SnmpUtils.getString("Cannot set agent address in trap. ") + " " + e);
        }
        pdu.setTrapType(genericType);
        pdu.setSpecificType(specificType);
        pdu.setUpTime(uptime);
        // Varbinds are added only when both oidList and variables are non-empty. With 3 OIDs and 2
        // values, 2 varbinds are sent.
        if (oidList != null && oidList.length > 0) {
            if (variables != null && variables.length > 0) {
                for (int i = 0; i < oidList.length && variables.length > i; i++) {
                    // addNull creates the varbind for the OID with a null value, and setVariable
                    // then fills in value i.
                    pdu.addNull(oidList[i]);
            pdu.setVariable(i, variables[i]);
                }
            }
        }
        // Goes through the recording override, so a trap that gets an id is also kept in requests.
        sendSNMPRequest(pdu);
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "Returning", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
    }

    /**
     * String form of the trap. The enterprise is resolved through mibOps, and each string is
     * converted by the MIB syntax of the OID in the same slot, before the typed sendTrap runs.
     */
    public void sendTrap(String enterprise, String agentAddress,
                         int genericType, int specificType,
                         long uptime, String[] varlist)
    throws DataException {
        String pkgName = null;
        this.userError = "No Error";
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "sendTrap(String, String, int, int, long, String[]) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
            if(varlist!=null && varlist.length>0) {
                    StringBuffer oid = new StringBuffer(varlist[0]);
                    for (int i = 0; i < varlist.length; i++) {
                         oid.append(" ").append(varlist[i]);
                     }
                     loggerImpl.out(pkgName + "Enterprise : " + enterprise +" AgentHost : "+
                                    agentAddress + " GenericType : " + genericType + " SpecificType : " +specificType+
                                    " UpTime : " + uptime + " Values : "+oid.toString(), 1);
            }
                    else {
                loggerImpl.out(pkgName, 1);
                    }
            break;
            case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
        }
        // A null varlist leaves varr null, and the typed sendTrap then adds no varbinds.
        SnmpVar[] varr = null;
        if(varlist != null){
            varr = new SnmpVar[varlist.length];
            for(int i = 0; i < varlist.length;i++){
        // Uses the same checks as sendSetRequestList: a missing OID gives 21, a missing node 30,
        // no syntax 31 and a bad value 32. Each throws before anything is sent.
        if(oidList!=null && oidList[i] != null){
        } else {
                super.errorCode = 21;
                super.error = ErrorMessages.getErrorString(super.errorCode);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                        loggerImpl.out(pkgName + "Throwing DataException : OID not specified", 1);
                break;
                case 3:
                endTime = System.currentTimeMillis();
                loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                break;
            }
        }
                throw new DataException(SnmpUtils.getString("Error : OID not specified."));
            }

            MibNode node = mibOps.getMibNode(oidList[i]);
                if (node == null){
                super.errorCode = 30;
                super.error = ErrorMessages.getErrorString(super.errorCode);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Throwing DataException : MIB node not available for : " +
                                    oidList[i], 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
                throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID.")+oidList[i]);
             }

          if (node.getSyntax() == null) {
                super.errorCode = 31;
                super.error = ErrorMessages.getErrorString(super.errorCode);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
            loggerImpl.out(pkgName + "Throwing DataException : OID is not a leaf node : " +
                                            oidList[i], 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
            }
                throw new DataException(SnmpUtils.getString("Error : OID not a leaf node.")+oidList[i]);
            }
            try {
                 varr[i] = node.getSyntax().createVariable( varlist[i] );
            } catch(SnmpException snmpie){
                 super.errorCode = 32;
                 super.error = ErrorMessages.getErrorString(super.errorCode);
            if (logID != 0 && this.logFlag) {
                    switch(this.logType){
                    case 2:
                    loggerImpl.out(pkgName + "Throwing DataException : Error creating variable", 1);
                    break;
                    case 3:
                    endTime = System.currentTimeMillis();
                    loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
                    break;
                }
            }
                throw new DataException(SnmpUtils.getString("Error : Creating variable."));
            }
        }
        }

        // Runs only after every string has been converted.
        sendTrap(mibOps.getSnmpOID(enterprise), agentAddress,
             genericType, specificType, uptime, varr);

        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "Returning", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
    }
    /**
     * Writes the inherited attemptPartialData flag directly, with no event.
     */
    public void setAttemptPartial(boolean attempt) {
        super.attemptPartialData = attempt;
    }

    /**
     * Leaves things unchanged, with no event, when the new password equals the stored one. When
     * both are null it still assigns and notifies.
     */
    public void setAuthPassword(String pwd) {
    if ( ( this.authPassword != null ) && ( this.authPassword.equals( pwd ) ) ) {  return ; }
    this.authPassword = pwd;
    SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.AUTHPASSWORD, this.authPassword );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) {
        ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
    }
    }

    /**
     * A negative value is logged and leaves the protocol as it was.
     */
    public void setAuthProtocol( int protocol ) {
    if ( protocol < 0 ) {
        logErrorMessage( SnmpUtils.getString( "Error : Auth Protocol cannot be negative" ) );
        return ;
    }
    // Only NO_AUTH, MD5_AUTH and SHA_AUTH are accepted. Negative values are logged and leave the protocol as it
    // was.
    if ( protocol == SnmpAPI.NO_AUTH || protocol == SnmpAPI.MD5_AUTH || protocol == SnmpAPI.SHA_AUTH )
    {
        // Listeners are told only when an accepted value differs from the current one.
        if ( this.authProtocol != protocol )
        {
        this.authProtocol = protocol;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.AUTHPROTOCOL, new Integer(this.authProtocol ) );
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) {  ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce ); }
        }
        return;
    }
    // Any other value falls back to MD5_AUTH without notifying property listeners.
    logErrorMessage( SnmpUtils.getString( "Error : Invalid AuthProtocol" ) );
    super.authProtocol = SnmpAPI.MD5_AUTH;
    }

    /**
     * Writes the inherited broadcast flag. callback reads it through each recorded PDU's
     * isBroadCastEnabled.
     */
    public void setBroadCastEnable(boolean broadCast) {
        super.broadCast = broadCast;
    }

    /** 
     * <p>Sets the Community string of the SnmpRequestServer.</P>
     *
     */ 
    public void setCommunity(String community) {
    if ( ( this.community != null ) && ( this.community.equals( community ) ) ) {  return; }
    this.community = community;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.COMMUNITY, this.community );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) {
        ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
        }
    }

      /**
       * Ignores null, and ignores a value equal to the current bytes decoded as a String.
       * Otherwise it stores the bytes of the string in the default charset and notifies listeners.
       */
      public void setContextID(String contextId){
    if((contextId != null ) && (!(contextId.equals(new String(this.contextID))))){
        this.contextID = contextId.getBytes();
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.CONTEXTID,contextId);
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) {
            ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
            }
    }
        else
            return;
    }

     /**
      * Ignores null and unchanged names. Any other name is stored, and listeners are notified.
      */
     public void setContextName(String contextName){
    if((contextName != null ) && (!(contextName.equals(new String(this.contextName))))){
        this.contextName = contextName;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.CONTEXTNAME,this.contextName);
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) {
            ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
            }
    }
        else
                return;
    }

    /**
     * Sets debug on the shared SnmpAPI object, so it affects every user of that object.
     */
    public void setDebug(boolean debug){
    api.setDebug(debug);
    }
    /**
     * Stores the caller's array itself, with no check and no event.
     */
    public void setEngineID(byte[] eID)
    {
        engineID = eID;
    }

    /**
     * Stores any value, with no range check, and notifies listeners even when the value has not
     * changed.
     */
    public void setMaxRepetitions(int maxRepetition) {
    this.maxRepetitions = maxRepetition;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.MAXREPETITIONS, new Integer(this.maxRepetitions ) );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) {
        ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
        }
    }

    /**
     * Storing the module list loads it at once through updateMibs, which logs load failures
     * instead of throwing them.
     */
    public void setMibModules(String modules) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "setMibModules(String) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
                    loggerImpl.out(pkgName + "Mibs : " + modules , 1);
            break;
            case 3:
            currentTime = System.currentTimeMillis();
            break;
        }
        }
        this.mibModules = modules;
        updateMibs();
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
    }
    /**
     * A negative count sets code 25, stores 0 and sends no event. So -1 becomes 0. Zero or above
     * is stored and announced.
     */
    public void setNonRepeaters(int nonRepeater) {
        if (nonRepeater < 0) {
            super.userError = "No Error";
            super.errorCode = 25;
            super.error = ErrorMessages.getErrorString(super.errorCode);
            this.nonRepeaters = 0;
        } else {
            this.nonRepeaters = nonRepeater;
            SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.NONREPEATERS, new Integer(this.nonRepeaters ) );
            Enumeration enu = propertylisteners.elements();
            while( enu.hasMoreElements() ) {  ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce ); }
        }
    }

    /**
     * Replaces slot n only when the list exists and n is inside it. Other calls do nothing,
     * silently, and no event is sent.
     */
    public void setObjectID(int n, String oid) {
        if (oidList != null) {
            if (n < oidList.length) {
                oidList[n] = mibOps.getSnmpOID(oid);
            }
        }
    }

    /**
     * Stores one OID, resolved from a name or a dotted string, and records which form was given,
     * for getObjectID.
     */
    public void setObjectID(String oidStr) {
        SnmpOID oid =mibOps.getSnmpOID(oidStr);
        if(oid!=null){
                // When the resolved dotted text contains the input, the input was numeric. So
                // "1.3.6.1.2.1.1.1.0", resolving to ".1.3.6.1.2.1.1.1.0", sets isName false, while
                // "sysDescr.0" sets it true. A null result leaves isName as it was.
                if(oid.toString().indexOf(oidStr)!=-1){
                        isName=false;
                }
        else{
                        isName=true;
                }
        }
        // Sends no event when the list already holds exactly this one OID.
        if ((oidList != null) && (oidList.length == 1))
                if (oidList[0] != null)
                        if (oidList[0].equals(oid))
                                return;
        // Any longer list is replaced by one entry, which may be null, and listeners are told.
        oidList = new SnmpOID[1];
        oidList[0] = oid;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.OBJECTID, oidList[ 0 ] );
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) {
            ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
        }
    }

    /**
     * Null clears the list. Otherwise each string is resolved through mibOps into a new array of
     * the same length. isName is not updated, and no event is sent.
     */
    public void setObjectIDList(String[] oidStrs) {
    if (oidStrs == null) {
        oidList = null;
        return;
    }
        oidList = new SnmpOID[oidStrs.length];
        for (int i = 0; i < oidList.length; i++) {
            oidList[i] = mibOps.getSnmpOID(oidStrs[i]);
    }
    }

    /**
     * Applies each non-null argument in a fixed order: host, port, community, MIB modules, then
     * the OID. Loading the modules before resolving the OID lets a name from a module given in the
     * same call resolve.
     */
    public void setParams(String targetHost, String port,
                          String community, 
                          String module, String oid) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "setParams(String, String, String, String, String) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
                StringBuffer sb = new StringBuffer(pkgName );
                sb.append("Host : ").append(targetHost).append(" Port : ");
                // The community is logged as asterisks, or as null when it is absent, so its value
                // never reaches the log.
                sb.append(port).append(" Community : ").append(community == null ? null : "****").append(" Mib : ").append(module);
                         loggerImpl.out( sb.toString()  + "OID : " + oid, 1);
                         break;
                   case 3:
                    currentTime = System.currentTimeMillis();
                     break;
                }
    }

    if(targetHost!=null){
            setTargetHost(targetHost);
    }
    if(port!=null){
            // The port string goes through Integer.parseInt, so text that is not a number throws
            // NumberFormatException to the caller, with the host already applied.
            setTargetPort(Integer.parseInt(port));
    }
    if(community!=null){
            setCommunity(community);
    }
    if(module!=null){
            setMibModules(module);
    }
    if(oid!=null){
            setObjectID(oid);
    }
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
        }
    }

    /**
     * The same as the single-OID form, except that the OIDs are passed to setObjectIDList, which
     * replaces the whole list without an event.
     */
    public void setParams(String targetHost, String port,
                          String community,
                          String module, String[] oid) {
        String pkgName = null;
        long currentTime = 0L;
        long endTime = 0L;
        if (logID != 0 && this.logFlag) {
                pkgName = logString + "setParams(String, String, String, String, String[]) : ";
                this.logType = loggerImpl.getLoggingType();
                switch(this.logType){
                case 2:
                StringBuffer sb = new StringBuffer(pkgName);
                sb.append("Host : ").append(targetHost).append(" Port : ").append(port);
                sb.append(" Community : ").append(community == null ? null : "****").append(" Mib : ").append(module);
                if ( oid != null && oid.length > 0 ) {
                    StringBuffer ssb = new StringBuffer( oid[ 0 ] );
                    for (int oidcount = 0; oidcount < oid.length ; oidcount++) {
                            ssb.append(" ").append(oid[oidcount]);
                    }
                    loggerImpl.out(sb.toString() + "OIDs : " +ssb.toString(), 1);
                }
                else {
                    loggerImpl.out(sb.toString(), 1);
                }
                break;
               case 3:
                    currentTime = System.currentTimeMillis();
                    break;
                }
    }

    if(targetHost!=null){
         setTargetHost(targetHost);
    }
    if(port!=null){
         setTargetPort(Integer.parseInt(port));
    }
    if(community!=null){
         setCommunity(community);
    }
    if(module != null){
         setMibModules(module);
    }
    // A null array keeps the current OIDs. It does not clear them.
    if ((oid != null)) {
        setObjectIDList(oid);
    }
        if (logID != 0 && this.logFlag) {
                switch(this.logType){
                case 2:
                loggerImpl.out(pkgName + "Returning", 1);
            break;
            case 3:
            endTime = System.currentTimeMillis();
            loggerImpl.out(pkgName + "Total time taken : " + (endTime - currentTime) + " ms ", 1);
            break;
        }
    }
}

    /**
     * Skips unchanged names, and otherwise stores the name and notifies listeners.
     */
    public void setPrincipal(String name) {
    if ( ( this.principal != null ) && ( this.principal.equals( name ) ) ) { return ; }
    this.principal = name;
    SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.PRINCIPAL, this.principal );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) {
        ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
    }
    }

    /**
     * Same pattern as setAuthPassword: an unchanged value is skipped, and anything else is stored
     * and announced.
     */
    public void setPrivPassword(String pwd) {
    if ( ( this.privPassword != null ) && ( this.privPassword.equals( pwd ) ) ) { return ; }
    this.privPassword = pwd;
    SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.PRIVPASSWORD, this.privPassword );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) { ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce ); }
    }

    /**
     * Accepts any value, negative included, and notifies only when it differs from the current
     * count.
     */
    public void setRetries(int r) {
    if ( this.retries != r )  {  
        this.retries = r;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.RETRIES, new Integer(this.retries ) );
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) { ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce ); }
    }
    }

    /**
     * Accepts only 0, 1 and 3. A negative value, 2, or anything above 3 is logged and leaves the
     * level unchanged. For example, 2 is refused.
     */
    public void setSecurityLevel(byte securityLevel) {
        if (securityLevel < 0) {
            logErrorMessage(SnmpUtils.getString("Error : Security Level cannot be negative"));
            return;
        }
    if (securityLevel == 2 || securityLevel > 3) {
        logErrorMessage(SnmpUtils.getString("Error : No such Security Level"));
        return;
    }
        this.securityLevel=securityLevel;
    }

    /**
     * Stores the model when it changes, with no check and no event.
     */
    public void setSecurityModel(int model) {
        if (this.secModel != model) {
            this.secModel = model;
        }
    }

    /** 
     * <p>Sets whether the failure events are to be sent for response that was not
     *	received in SNMP.</P>
     *
     * @param value <code>true</code> if the failure events are to be send
     *			<code>false</code> if the failure events are to be blocked. 
     */ 
    public void setSendTimeoutEvents(boolean value) {
        // Read by genTimeoutEvent before it delivers a timeout to a per-request destination.
        this.sendTimeoutEvents = value;
    }

    /**
     * Replaces the list with this one OID. isName is not updated, and no event is sent.
     */
    public void setSnmpOID(SnmpOID Oid) {
        oidList = new SnmpOID[1];
        oidList[0] = Oid;
    }

    /** 
     * <p>Sets the oid of the object at the SnmpRequestServer.</p>
     */ 
    public void setSnmpOIDList(SnmpOID[] Oid) {
    // Stores the caller's array itself, so later edits to it change what gets sent.
    oidList = Oid;
    }

    /** Set the version of the SnmpRequestServer.</p>
     *
     */ 
    public void setSnmpVersion(int version) {
        // Stores any version and always notifies, even when the value is unchanged. GetBulk later
        // refuses values of zero or below.
        this.version = version;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.VERSION, new Integer(this.version ) );
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) {  ( (  SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged(spce);  }
    }

    /** 
     * <p>Sets the ip address of the host where the snmp agent 
     *	is running.</p>
     *
     * @param targetHost IP address in String format | Host name
     */ 
    public void setTargetHost(String targetHost) {
        // Skips an unchanged host. Otherwise it stores the new host and notifies listeners.
        if ( ( this.targetHost != null ) && ( this.targetHost.equals( targetHost ) ) ) { return ; }
        this.targetHost = targetHost;
        SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.HOSTNAME, this.targetHost );
        Enumeration enu = propertylisteners.elements();
        while( enu.hasMoreElements() ) { ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce ); }
    }

    /**
     * <p>Sets the port number of the host where the snmp agent 
     *	is running.</p>
     */ 
    public void setTargetPort(int port) {
        // Valid ports run from 0 to 65535. A value such as 70000 is logged and the port is left
        // unchanged.
        if((port<0)||(port>65535)) {
            logErrorMessage(SnmpUtils.getString("Invalid Port : ")+port);
        } else {
            if(this.port != port) {
                this.port = port;
                SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.PORT, new Integer(this.port ) );
                Enumeration enu = propertylisteners.elements();
                while( enu.hasMoreElements() ) {
                    ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
    }
            }
        }
    }

    /** 
     * <p>Sets the timeout value for a PDU to be transmitted.
     *</p>
     *
     * @param time timeout value in seconds. No change in the
     *		value if the value is negative.
     */ 
    public void setTimeout(int time) {
        // Negative seconds are logged and ignored. Other values are stored in milliseconds, so 5
        // becomes 5000, while the event carries the seconds value 5.
        if(time<0) {
            logErrorMessage(SnmpUtils.getString("Invalid Timeout : ")+time);
        } else {
                if ( this.timeout != time*1000 ) {
                this.timeout = time*1000;
                SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.TIMEOUT, new Integer( time ) );
                Enumeration enu = propertylisteners.elements();
                while( enu.hasMoreElements() ) {
                    ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
                }
            }
        }
    }

    /**
     * Skips an unchanged write community, and otherwise stores it and notifies listeners.
     */
    public void setWriteCommunity(String comm) {
    if ( ( this.writeCommunity != null ) && ( this.writeCommunity.equals( comm ) ) ) { return ; }
    this.writeCommunity = comm;
    SnmpPropertyChangeEvent spce = new SnmpPropertyChangeEvent( this, SnmpPropertyChangeEvent.WRITECOMMUNITY, this.writeCommunity );
    Enumeration enu = propertylisteners.elements();
    while( enu.hasMoreElements() ) {
        ( ( SnmpPropertyListener )enu.nextElement() ).snmpPropertyChanged( spce );
    }
    }
    /**
     * Loads the stored module list and logs any exception instead of passing it on.
     */
    void updateMibs() {
        try {
            loadMibs(mibModules);
        } catch ( Exception e ) {
            // The failure goes only to the error log, so callers of setMibModules see no
            // exception.
            logErrorMessage( SnmpUtils.getString( "MIB loading failed: " ) + " " + e.getMessage() ); 
        }
    }

// Bean Customization

    public void vetoableChange(PropertyChangeEvent event) {
        // The old value carries an action string, and the new value carries a Hashtable of string
        // fields. The method never throws a veto.
        String action = (java.lang.String)event.getOldValue();
        Hashtable v = (Hashtable) event.getNewValue();

        // The "OLD INSTANCE" action applies only the fields that were filled in.
        if(action.equals("OLD INSTANCE")){
        // -999 marks a numeric field left unset, and an empty string marks an unset text field.
        int temp =-999;

        String host = (String) v.get("HOST");
        // An empty host keeps the current target host.
        if (!host.equals(""))
            setTargetHost(host);

        // Each numeric field is parsed from its string and applied only when it is not -999.
        temp = Integer.parseInt((String)v.get("PORT"));
        if (temp != -999)
            setTargetPort(temp);

        temp = Integer.parseInt((String)v.get("RETRIES"));
        if (temp != -999)
            setRetries(temp);

        temp = Integer.parseInt((String)v.get("TIMEOUT"));
        if (temp != -999)
            setTimeout(temp);

        temp = Integer.parseInt((String)v.get("VERSION"));
        if (temp != -999)
            setSnmpVersion(temp);

        // The version is read again from the table, so the v3 fields are applied only when the
        // table itself says 3.
        if (Integer.parseInt((String)v.get("VERSION")) == 3) {
        String ans = (String) v.get("USERNAME");
            if (! ans.equals(""))
            setPrincipal(ans);

        temp = Integer.parseInt((String)v.get("AUTHPROT"));
        if (temp != -999)
            setAuthProtocol(temp);

        ans = (String) v.get("AUTHPASS");
            if (! ans.equals(""))
            setAuthPassword(ans);

        ans = (String) v.get("PRIVPASS");
        if (! ans.equals(""))
            setPrivPassword(ans);

        // Runs after the user name, protocol and passwords have been applied.
        create_v3_tables();
        }

    }
        else if(action.startsWith("SELECT INSTANCE"))
        {
        // For a "SELECT INSTANCE" action the version is always applied. Only for v3 are the
        // remaining fields applied, without any unset markers.
        setSnmpVersion(Integer.parseInt((String)v.get("VERSION")));
        // The check reads the version just set, so a table asking for v3 applies host, port and
        // credentials, and then builds the v3 tables.
        if(getSnmpVersion() == SnmpAPI.SNMP_VERSION_3)
        {
            setTargetHost((String)v.get("HOST"));
            setTargetPort(Integer.parseInt((String)v.get("PORT")));
            setPrincipal((String)v.get("USERNAME"));
            setAuthProtocol(Integer.parseInt((String)v.get("AUTHPROT")));
            setAuthPassword((String)v.get("AUTHPASS"));
            setPrivPassword((String)v.get("PRIVPASS"));
            create_v3_tables();
        }
        }
    }

}
