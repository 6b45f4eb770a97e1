package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LogException;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.afp.log.LoggerProperties;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.utils.LogInterface;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.beans.VetoableChangeListener;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.beans.PropertyChangeEvent;

/**
 * Bean view of an SNMP target on top of SnmpServer. It keeps the OID list used for requests and
 * exposes settings and result fields inherited from SnmpServer.
 * <p>
 * The SnmpTarget bean class provides you the Functionality of a <B>Snmp User Agent</B>. <BR>
 * This bean helps you not only to manage SNMP Objects of SNMP supported Network devices, but also
 * to send notifications from within local systems.
 *
 * <BR><BR>
 * <b> The SnmpTarget Bean provides you the following Functionality
 * <PRE>
 *	o Sending User customizable v1 Traps
 * 	o Sending User customizable v2 Traps/Inform Requests
 * 	o allows querying SNMP devices synchronously and asynchronously through SnmpAPI Bean.
 *	o allows users to load MIB modules dynamically, at runtime
 *	o Specify a particular instance of a SnmpOID.
 * 	o Specify a list of instances of SnmpOIDs.
 * 	o Retries, Port, Target Host
 * </PRE>
 * </b>
 * <BR>
 * <p>
 * The SnmpTarget is used to represent the target machine which performs
 * the SNMP Operations.
 *
 * <B>SAMPLE CODE :</B>
 *
 * <PRE>
 *
 *	SnmpTarget st = new SnmpTarget ();
 *	st.setTargetHost ("203.0.113.10");
 *	st.setReadCommunity ("public");
 *	st.setWriteCommunity ("private");
 *	st.setSnmpOID (new SnmpOID ("1.3.6.1.2.1.1.1.0"));
 *	String sd = st.snmpGet ();
 *	System.out.println ("The System Description is : " + sd);
 *
 * </PRE>
 * <p>
 * Adds list and bulk retrieval to SnmpServer, turning response varbinds into values, strings or
 * per-OID rows; the bulk path also rewrites oidList in place.
 * <p>
 * An SNMP bean that sends synchronous GET and GETNEXT requests for the inherited oidList. Results
 * are stored back into oidList and varList, and events are fired for each response.
 * <p>
 * This class represents the functionality of an SNMP Target.
 * It is also referred to as the SNMP Manager in some
 * applications.
 * <p>
 * A bean for performing SNMP operations on the OIDs of a target.
 * <br><br>
 * When logging is enabled, logging type 2 writes the call, its values and
 * its result to the logger, and logging type 3 writes the time taken.
 * <p>
 * Bean for SNMP operations against a single target agent. Settings chosen in
 * its customizer are applied through {@link #vetoableChange}.
 */
public class SnmpTarget extends SnmpServer implements VetoableChangeListener, CustomizerTemplate {
    String mibModules = ""; ///< Holds the Name of the MIB Modules which are loaded.

    /* --------------------------------------*/
    /* Trap Constants for SNMPv2 Conversion. */
    /* --------------------------------------*/

    static final int[] upTime = {1 , 3 , 6 , 1 , 2 , 1 , 1 , 3 , 0};
    /**
     * sysUpTime.0, snmpTrapOID.0 and snmpTrapEnterprise.0 are the varbinds that lead an SNMPv2
     * trap converted from SNMPv1.
     */
    static final int[] snmpTrapOid = {1, 3, 6, 1, 6, 3, 1, 1, 4, 1, 0};
    static int[] snmpTrapEnterprise = {1, 3, 6, 1, 6, 3, 1, 1, 4, 3, 0};
    static final int[] genericTrap = {1, 3, 6, 1, 6, 3, 1, 1, 5};
    /**
     * Entry n is the SNMPv2 trap OID for SNMPv1 generic-trap value n (0 coldStart to 5
     * authenticationFailure), so the row order must not change.
     */
    static final int[][] genericTraps = { {1,3,6,1,6,3,1,1,5,1},
    { 1,3,6,1,6,3,1,1,5,2},
    { 1,3,6,1,6,3,1,1,5,3},
    { 1,3,6,1,6,3,1,1,5,4},
    { 1,3,6,1,6,3,1,1,5,5},
    { 1,3,6,1,6,3,1,1,5,6}
    };
	/* Instance Variable Declaration    */
	/* -----------------------*/
	/**
	 * ackFlag and informReqID are only set while snmpSendInformAcknowledgement is sending;
	 * otherwise they stay false and 0.
	 */
	boolean ackFlag = false;
    int informReqID = 0; ///< V2 ReqIDs - No Specification regarding the Seqencing of ReqIds of  Informs

    

    /* -----------------------*/
    /* PDU Type Constants */
    /* -----------------------*/
    
    public static final byte SNMPGET    = (byte) 0xa0;
    /**
     * These are the ASN.1 context tags of the SNMP PDU types, so the values must stay as the
     * protocol defines them.
     */
    public static final byte SNMPGETNEXT= (byte) 0xa1;
    public static final byte SNMPRESPONSE   = (byte) 0xa2;
    public static final byte SNMPSET    = (byte) 0xa3;
    public static final byte SNMPTRAP   = (byte) 0xa4;
    public static final byte SNMPGETBULK    = (byte) 0xa5;
    public static final byte SNMPINFORM = (byte) 0xa6;
    public static final byte SNMPV2TRAP = (byte) 0xa7;
    public static final byte SNMPREPORT = (byte) 0xa8;


    /* ------------------------- */
    /* SNMP Version Constants    */
    /* ------------------------- */
    
    public static final int VERSION1    = 0;
    /**
     * These equal the version field carried in SNMP messages, which has no value 2, so VERSION3 is
     * 3.
     */
    public static final int VERSION2C   = 1;
    /** Version number for SNMPv3. */
    public static final int VERSION3    = 3;
    public boolean serialize = true;

	/**
	 * Prefix put in front of every log message these methods write.
	 */
	/**
	 * Prefix for every log message. While it is null, string concatenation writes it as the text
	 * "null".
	 */
	private String logString = null;
    Vector debugListeners;

  /**
     * Constructor for the SnmpTarget object
     */

    public SnmpTarget() {
        super();
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param version int
     * @param options ProtocolOptions
     */
    public SnmpTarget(int version, ProtocolOptions options) {
        super(version,options);
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param version int
     * @param community String
     */
    public SnmpTarget(int version, String community) {
        super(version,community);
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param session SnmpSession
     * @param mibOps MibOperations
     */
    public SnmpTarget(SnmpSession session, MibOperations mibOps) {
        super(session,mibOps);
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param a Applet
     */
    public SnmpTarget(Applet a) {
        super(a);
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param a Applet
     * @param version int
     * @param community String
     */
    public SnmpTarget(Applet a, int version, String community) {
        super(a,version,community);
    }

    /**
     * Constructor for the SnmpTarget object
     *
     * @param targetIPs String[]
     * @param community String
     */
    public SnmpTarget(String[] targetIPs, String community) {
        super(targetIPs,community);
    }

    /**
     * Adds and enables log for this SnmpTarget
     *
     * @param props LoggerProperties
     * @exception LogException
     */
    public void addLogClient(LoggerProperties props) throws LogException {
	// Order matters: clientID must be set before assignLogger, and logString is built from
	// printStr only after the logger is assigned.
	super.clientID=LogManager.addLogClient(props);
	assignLogger(props);
	logString=printStr+" SnmpTarget : ";
    }
        
    /**
     * Adds the LogClient
     *
     * @param log LogInterface
     */
    public void addLogClient(LogInterface log) {
        // This overload sets no logger and no logString, so this class's log prefixes keep
        // starting with the text "null".
        clientID=LogManager.addLogClient(log);
    }

    /**
     * Assigns Object indentifier to the list
     *
     * @param oidstring String
     * @return int
     */
    public int addObjectID(String oidstring) {
        // On the first call an OID that does not resolve leaves the list null and returns -1.
        if(oidList == null) {
            oidList = new SnmpOID[1];
            oidList[0] = mibOps.getSnmpOID(oidstring);
            if(oidList[0] == null) {
                oidList = null;
                return -1;
            }
        }
        else {
            // On later calls an OID that does not resolve is not appended, and the return value is
            // then the index of the existing last entry.
            SnmpOID oid = mibOps.getSnmpOID(oidstring);
            if(oid != null) {
                SnmpOID[] le = oidList;
                // The array grows by one on each add, copying every entry. Example: 3 entries
                // become a new array of 4, and 3 is returned.
                oidList = new SnmpOID[le.length+1];
                System.arraycopy(le,0,oidList,0,le.length);
                oidList[le.length] = oid;
            }
        }
        return oidList.length-1;
    }

    /**
     * Adds a listener to listen to the result of a SNMP operation.
     *
     * @param rl ResultListener
     */
    public void addResultListener(ResultListener rl) {
        listeners.addElement(rl);
    }


    /**
     * Assigns Object indentifier to the list
     *
     * @param oid SnmpOID
     * @return int
     */
    public int addSnmpOID(SnmpOID oid) {
        // A null OID is stored as is. getSnmpVariables rejects it later with "OID not specified".
        if(oidList == null) {
            oidList = new SnmpOID[1];
            oidList[0] = oid;
        }
        else {
            SnmpOID[] le = oidList;
            oidList = new SnmpOID[le.length+1];
            System.arraycopy(le,0,oidList,0,le.length);
            oidList[le.length] = oid;
        }
        return (oidList.length-1);
    }


    /**
     * Adds the SNMPPropertyListener
     *
     * @param l SnmpPropertyListener
     */
    public void addSnmpPropertyListener(SnmpPropertyListener l) {
      propertylisteners.addElement(l);
    }


    /**
     * Adds a user defined error message. This error message is displayed
     * in getUserErrorString method when the userErrorCode is returned by
     * getUserErrorCode method.
     *
     * @param code  is the user error code to be associated with a message.
     * @param str   is the user error message to be associated with a code.
     */

    public void addUserError(int code, String str) {
        ErrorMessages.addUserError(code,str);
    }
    
    /**
     * Registers V3HandShakeResult Listener.
     */
    public void addV3HandShakeResultListener(V3HandShakeResultListener v) {
	discoveryTimeSyncListener.addElement(v);
    }


    /**
     * Removes a trailing dot from the supplied OID string.
     *
     * @param oidstr String
     * @return String
     */

    private String checkOID(String oidstr) {
        String tempstr=oidstr;
        // Only one trailing dot is removed: "1.3.6." becomes "1.3.6". An empty string throws
        // StringIndexOutOfBoundsException from charAt(-1).
        if(oidstr.charAt(oidstr.length()-1) == '.')
            tempstr=oidstr.substring(0,oidstr.length()-1);
        return tempstr;
    }

    /**
     * Checks the variable Value to see if successfull creation is done.
     *
     * @param var SnmpVar
     * @return SnmpVar
     * @exception DataException
     */

    private SnmpVar checkSetValue(SnmpVar var) throws DataException {
        // A variable whose value cannot be read back counts as a failed creation.
        if(var.toValue() == null)
            throw new DataException(SnmpUtils.getString("Error : Creating variable."));
        return var;
    }


    /**
     * Enables or disables debug mode for a PDU
     *
     * @param flag boolean
     */
    public void enableDebugForPDU(boolean flag) {
        // This sets debugon, which getDebug does not read. getDebug reports api.getDebug().
        debugon=flag;
    }


    /**
     * This is method is to be overridden by the extending class, to implement
     * thread behavior
     *
     * @param pdu SnmpPDU
     */
    protected void genEvent(SnmpPDU pdu) {
    // This is a hook for subclasses. It only passes the PDU on to SnmpServer.
    super.genEvent(pdu);
    }


    /**
     * This method is to be overridden by the extending class, to implement
     * thread behavior.
     *
     * @param evt SnmpPDU Event to be handled
     */

    protected void genTimeoutEvent(SnmpPDU evt) {
        // This is a hook for subclasses. It only passes the timed-out PDU on to SnmpServer.
        super.genTimeoutEvent(evt);
    }

    /**
     * Returns the state of the bounded property <code>attemptCompleteData</code>.
     *
     * @return boolean
     */
    public boolean getAttemptComplete() {
      return attemptCompleteData;
    }

    /**
     * Returns the state of the bounded property attemptPartialData.
     *
     * @return boolean
     */

    public boolean getAttemptPartial() {
    return attemptPartialData;
    }

    /**
     * Returns the AuthPassword.
     *
     * @return String
     */
    public String getAuthPassword() {
      return authPassword;
    }

    public int getAuthProtocol() {
      return authProtocol;
    }

    /**
     * Returns the Community.
     *
     * @return String
     */

    public String getCommunity() {
        return community;
    }

    /**
     * Returns the complete response as an Object.The <code>VariableBinding</code>,
     * errorIndex and errorStatus are set in different properties.
     *
     * @return an SnmpResultObject holding the results, the error results and
     *         the success code, or null if no response was received.
     */

    public SnmpResultObject getCompleteResponse() {
        String logstr= logString+"getCompleteResponse() : ";
        SnmpResultObject result=null;
	// st_time is only set under logging type 3. The elapsed time is right only because the closing
	// log uses the same logType.
	long st_time=0,ed_time=0;
	if(clientID != 0 && logFlag){
	    logType=loggerImpl.getLoggingType();
	
	    switch(logType){
	    case 2:
		loggerImpl.out(logstr+"Varbinds_per_request : "+varbinds_per_request,1);
		break;
	    case 3:
	    	st_time=System.currentTimeMillis();
		break;
	    default:
		break;
	     }
	 }
	// The array layout is fixed: [0] result Vector, [1] error Hashtable, [2] success code Integer.
	// Any other layout makes these casts throw ClassCastException.
	Object[] obj=getCompleteResponse(varbinds_per_request);
        if(obj != null){
	    result= new SnmpResultObject();
	    result.setResult((Vector)obj[0]);
	    result.setErrorResult((Hashtable)obj[1]);
	    result.setSuccessCode((Integer)obj[2]);
	    if(clientID != 0 && logFlag){
		switch(logType){
		case 2:
		    loggerImpl.out(logstr+"Returning",1);
		    break;
		case 3:
		    ed_time=System.currentTimeMillis();
		    loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",1);
		    break;
		default:
		    break;
		}
	    }
	    return result;
        }else{
	    if(clientID != 0 && logFlag){
		switch(logType){
		case 2:
		    loggerImpl.out(logstr+"Returning null : No response received",1);
		    break;
		case 3:
		    ed_time=System.currentTimeMillis();
		    loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",1);
		    break;
		default:
		    break;
		}
	    }
	    // result is still null here, meaning no response was received.
	    return result;
        }
    }

    /**
     * Returns the View based ACM ContextName.
     * @return String view based ACM ContextName.
     */
    public String getContextName(){
	return contextName;
    }

    /**
     * Returns the View based ACM ContextID as a string.
     * @return String view based ACM String.
     */
    public String getContextID(){
    String str=null;
    // Returns null when either contextID or enc is null. An unsupported enc falls back to the
    // platform default charset.
    if(contextID != null && enc != null){
            try{
            	str = new String(contextID,enc);
            }
	    catch(UnsupportedEncodingException uee){
            	str = new String(contextID);
            }
        }
        return str;
    }

    /**
     * Returns the state of the debug flag.The debug flag is used to determine
     * whether debugging is done or not.
     *
     * @return true if debugging is ON else returns false
     */

    public boolean getDebug(){
	return api.getDebug();
    }

    /**
     * Returns the EngineID.
     * @return byte[] EngineID.
     */
    public byte[] getEngineID(){
	return engineID;
    }
    
    /**
     * Returns the exact error code that occured.
     *
     * @return int which has the exact error code.
     */

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the error codes.
     *
     * @return Hashtable of error codes
     */
    public Hashtable getErrorCodes(){
        return errorcodes;
    }

    /**
     * Returns the index number in the varbind which caused the error.
     *
     * @return index number of the varbind which caused the error.
     */

    public int getErrorIndex() {
        return errorIndex;
    }

    /**
     * Returns the error string mentioned in the RFC.
     *
     * @return String which has the exact error.
     */

    public String getErrorString() {
        return error;
    }

    /**
     * Associates the Exception code in the Requested Varbind.
     *
     * @return int Exception code
     */

    public int getExceptionCode() {
	return exceptionCode;
    }


    /**
     * Returns the exception codes.
     *
     * @return Hashtable of exception codes
     */

    public Hashtable getExceptionCodes(){
	return exceptionCodes;
    }

    /**
     * Returns the state of the boolean object ignoreSpecificControlCodes.
     *
     * @return boolean which indicates whether the specific control codes
     *         in a value needs to be ignored or not.
     */

    public boolean getIgnoreSpecificControlCodes() {
        return mibOps.getIgnoreSpecificControlCodes();
    }

    /**
     * Returns the max number of rows fetched in a table.
     * @return int The max number of rows
     */
    public int getMaxNumRows() {
    	return MAX_NUM_ROWS;
    }

    /**
     * Returns the Max-Repetitions value of the bulk transaction.
     * @return int The max-repetitions count
     */
    public int getMaxRepetitions(){
	return  maxRepetitions;
    }

    /**
     * Returns the loaded MIB modules.
     *
     * @return String with all the MibModules separated by a space.
     */
    public String getMibModules() {
        // Every name gets a leading space, so two modules give " A B" and no modules give "".
        String modules = new String();
        Enumeration e= getMibOperations().getMibModuleNames();
        while(e.hasMoreElements()) {
            modules = modules + " " + e.nextElement();
        }
        return modules;
    }

    /**
     * Returns the MibOperations Object
     *
     * @return MibOperations
     */

    public MibOperations getMibOperations() {
        return mibOps;
    }

    /**
     * Returns the Non-Repeaters value of the bulk transaction.
     * @return int The non-repeaters count
     */
    public int getNonRepeaters(){
	return  nonRepeaters;
    }

    /**
     * Returns the first Object Identifier in the list.
     *
     * @return A string representation of the object identifier
     */

    public String getObjectID() {
        if(oidList == null) return null;
        // isName chooses between the MIB name and the dotted numeric form.
        if(isName == true)
            return mibOps.toString(oidList[0]);
        return oidList[0].toString();
    }


    /**
     * Returns the Object Identifier of the OID at the mentioned index.
     *
     * @param index The index of the required object identifier.
     * @return A String representation of the object identifier
     */

    public String getObjectID(int index) {
        if(oidList == null) return null;
        // An out-of-range index is logged and gives null instead of throwing.
        if(index < 0 || index >= oidList.length ) {
            logErrorMessage(SnmpUtils.getString("Error : No such index exists"));
            return null;
        }
        // Unlike getObjectID(), this always uses mibOps.toString and ignores isName.
        return mibOps.toString(oidList[index]);
    }


    /**
     * Returns the Object Identifier for the request PDU as an array of String.
     *
     * @return A string array representation of the object identifier.
     */

    public String[] getObjectIDList() {
        if(oidList == null) return null;
        String oidarray[] = new String[oidList.length];
        for(int i=0;i<oidList.length;i++) {
            if(isName == true)
                oidarray[i] = mibOps.toString(oidList[i]);
            else
                oidarray[i] = oidList[i].toString();
        }
        return oidarray;
    }

    /**
     * Returns the error index set in the PDU.
     *
     * @return int which contains the error index of the PDU.
     */

    public int getPduErrorIndex() {
        return pduErrorIndex;
    }

    /**
     * Returns the Principle(userName).
     *
     * @return String.
     */
    public String getPrincipal(){
      return  principal;
    }

    /**
     * Returns the PrivPassword.
     *
     * @return String
     */
    public String getPrivPassword(){
      return  privPassword;
    }

    /**
     * Returns the number of retransmissions of the request.
     *
     * @return int
     */

    public int getRetries() {
        return retries;
    }


    /**
     * Returns the SecurityLevel.
     *
     * @return String
     */
    public String getSecurityLevel(){
      // The byte is rendered in decimal, so level 3 gives "3".
      return  Byte.toString(securityLevel);
    }

    /**
     * Returns the SecurityModel used V3 V1 V2c etc.
     * @return int  USM,VACM etc
     */
    public int getSecurityModel(){
      return  secModel;
    }

    /**
     * Returns the state of the SendTimeout flag. If set to true, the timeout
     * events are genereated else the timeout events are not genereated.
     *
     * @return true if events are generated else returns false
     */

    public boolean getSendTimeoutEvents() {
        return sendTimeoutEvents;
    }

    /**
     * Returns the Snmp Object Identifier in the OIDList.
     *
     * @return SnmpOID. This has the complete Object identifier information.
     */

    public SnmpOID getSnmpOID() {
        if(oidList == null) return null;
        return oidList[0];
    }


    /**
     * Returns the Snmp Object Identifier in an Array
     *
     * @return SnmpOID Array. This has the complete Object identifier
     *         information.
     */

    public SnmpOID[] getSnmpOIDList() {
        if(oidList == null) return null;
        // This returns the internal array itself, so changes made by the caller change the OID
        // list used for requests.
        return oidList;
    }


    /**
     * Creates and Returns an array of SnmpVar for SET request operation.
     * The OID list is to be set priorly by using either addObjectID(String oid)
     * or setSnmpOIDList( ) etc.
     *
     * @param values The values to which the type to be determined.
     * @return SnmpVar array containing the values.
     * @exception DataException
     */

    SnmpVar[] getSnmpVariables(String[] values) throws DataException {
        String logstr= logString+"getSnmpVariables(String[]) : ";
        // Resetting userError here makes getUserErrorCode return 0 after a successful call.
        userError ="No Error";
	long st_time=0,ed_time=0;
	if(clientID != 0 && logFlag){
	    logType=loggerImpl.getLoggingType();
		
	    switch(logType){
	    case 2:
		StringBuffer str=new StringBuffer(values[0]);
		for(int i=1;i<values.length;i++)
		    str.append(values[i]);
			
		loggerImpl.out(logstr,2);
		break;
	    case 3:
		st_time=System.currentTimeMillis();
		break;
	    default:
		break;
	    }
	}

        SnmpVar vars[] = null;
        if(values != null) {

            // values[i] is paired with oidList[i], so oidList must have at least as many entries
            // as values. If it has fewer, oidList[i] throws ArrayIndexOutOfBoundsException.
            vars = new SnmpVar[values.length];

            for(int i=0;i<values.length;i++) {
                if(oidList != null && oidList[i] != null) {
                    MibNode node = mibOps.getMibNode(oidList[i]);
                    // Each failure sets errorCode and error before throwing, so getErrorCode and
                    // getErrorString describe the failure: 30 no MIB node, 31 not a leaf, 32 value
                    // not convertible, 21 no OID.
                    if(node == null) { 
			errorCode=30;
			error=ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag){
			    switch(logType){
			    case 2:
				loggerImpl.out(logstr+"Throwing DataException : MIB node unavailable for OID : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
				break;
			    default:
				break;
			    }
			}
			throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID.")+oidList[i]);
		    }
                    // A node with no syntax is not a leaf object, so it has no type to convert a
                    // value to.
                    if(node.getSyntax() == null) {
			errorCode=31;
			error=ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag){
			    switch(logType){
			    case 2:
				loggerImpl.out(logstr+"Throwing DataException : OID not a leaf node : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
				break;
			    default:
				break;
			    }
			}
			throw new DataException(SnmpUtils.getString("Error : OID not a leaf node.")+oidList[i]);
		    }
                    try {
                        // The MIB syntax decides the SnmpVar type. A value it cannot parse raises
                        // SnmpException, which is reported as code 32.
                        vars[i] = node.getSyntax().createVariable(values[i]);
                    }
                    catch(SnmpException sne) {
			errorCode=32;
			error=ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag){
			    switch(logType){
			    case 2:
				loggerImpl.out(logstr+"Throwing DataException : Error Creating Variable : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
				break;
			    default:
				break;
			    }
			}
			throw new DataException(SnmpUtils.getString("Error : Creating variable."));
                    }
                }
                else {
		    errorCode=21;
		    error=ErrorMessages.getErrorString(errorCode);
		    if(clientID != 0 && logFlag){
			switch(logType){
			case 2:
			    loggerImpl.out(logstr+"Throwing DataException : OID not specified",2);
			    break;
			case 3:
			    ed_time=System.currentTimeMillis();
			    loggerImpl.out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
			    break;
			default:
			    break;
			}
		    }
                    throw new DataException(SnmpUtils.getString("Error : OID not specified"));
                }
            }
        }
        // This is null when values is null, and otherwise holds one variable per value.
        return vars;
    }

    /**
     * Returns the SNMP Version that is used.
     *
     * @return int. This returns the Version
     */

    public int getSnmpVersion() {
        return version;
    }


    /**
     * Returns the Host Name or IP Address of the Target system.
     *
     * @return String
     */

    public String getTargetHost() {
        return targetHost;
    }


    /**
     * Returns the target port number.
     *
     * @return int which has the Port Number
     */
    public int getTargetPort() {
        return port;
    }


    /**
     * Returns the timeout interval between retries.
     *
     * @return int which has the timeout value.
     */

    public int getTimeout() {
        // The timeout is stored in milliseconds and returned in whole seconds, truncated. Example:
        // 5500 gives 5.
        return timeout/1000;
    }


    /**
     * Returns the UserErrorCode. This will return 0 when no error has occurred.
     * And returns the right code when the error has occured.
     * To know the mening of the code go through
     * <code>ErrorMessages.java</code> file
     */

    public int getUserErrorCode() {
        // The code comes back as 0 whenever userError is "No Error", whatever userErrorCode holds.
        if(userError.equals("No Error")) {
            return 0;
        }
        else
            return userErrorCode;
    }

    /**
     * Returns the User defined error String. This will always return "No Error"
     * when no error has occurred. And returns the error string when
     * the error has occured. To know the mening of the code use the method
     * <code>getUserErrorCode</code>.For resolving the error go through the
     * <code>ErrorMessages.java</code> file.
     */
    public String getUserErrorString() {
        return userError;
    }

    /**
       This method works out a List of SnmpVarBinds which would be sent to V1 Management Stations, in the form of Traps.
       @param snmpOID the Enterprise SnmpOID of the Trap.
       @param genericTrap an int which actually specifies the type of the Trap which is one of the following
       0 coldstart, 1 warmstart, 2 linkDown, 3 linkUp, 4 authenticationFailure ,  6 enterpriseSpecific
       @param specificTrap an int which specifies the type of the specific Trap OID which is not defined in the MIB.
       @param upTime a long which specifies how long the network management portion of the system has been operational
       @exception DataException if the generic type is invalid
    */
  SnmpVarBind[] getV1TrapOids(SnmpOID snmpOID , int genericTrap , int specificTrap , long upTime) throws DataException{
    	
	// Logging runs only when a log client is registered (clientID non-zero) and logFlag is set.
	// Type 2 logs arguments and results, and type 3 logs the elapsed time.
	String methodName = "getV1TrapOids(SnmpOID, int, int, long)" ;
	String tmpName = logString+methodName+" : ";
	  super.userError = "No Error";
  	long timeNow = 0;
	long timeAfter = 0;
        long time = 0;
	
	if(clientID != 0 && logFlag){
		logType =loggerImpl.getLoggingType();
		// logType is read once here and reused by the later logging blocks in this method. timeNow
		// is only set for type 3, which is the only type that prints the elapsed time.
		switch(logType){
	 	case 2 :
			loggerImpl.out(tmpName+"Enterprise : "+snmpOID.toString()+" GenericType : "
				+genericTrap+" SpecificType : "+specificTrap+" UpTime : "+upTime,2);
			break;
	  	case 3 :
			timeNow = System.currentTimeMillis();
			break;
		}
	}

    	SnmpOID upTimeOid = new SnmpOID(SnmpTarget.upTime);
	SnmpVarBind upTimeVar = new SnmpVarBind(upTimeOid, (SnmpVar)new SnmpTimeticks(upTime));
	int[] tmpOid = snmpOID.toIntArray();
  	// An enterprise-specific trap OID is the enterprise OID followed by 0 and the specific type.
  	// For example, enterprise 1.3.6.1.4.1.9 with specificTrap 5 gives 1.3.6.1.4.1.9.0.5.
  	if(genericTrap == 6){
			int[] tmpOid1 = new int[tmpOid.length + 2 ];
	     	System.arraycopy(tmpOid,0,tmpOid1,0,tmpOid.length);
	     	tmpOid1[tmpOid.length] = 0;
		    tmpOid1[tmpOid.length+1] = specificTrap;
        	tmpOid = tmpOid1;	  
  	}
	else if(genericTrap < 6 && genericTrap >= 0)
    	 	tmpOid = genericTraps[genericTrap];
	else{
		super.errorCode = 34;
		super.error = ErrorMessages.getErrorString(super.errorCode);
		if(clientID !=0 && logFlag){
			switch(logType){
			 	case 2 :
					 loggerImpl.out(tmpName+"Throwing DataException : Invalid Generic Type",2);
					 break;
				case 3 :
					  time = System.currentTimeMillis();
					 loggerImpl.out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",2);
					  break;
				}
			  }
    	throw (new DataException(SnmpUtils.getString("Invalid generic type for trap"))) ;
    }
    // The order is fixed: uptime first, then the trap OID, then the enterprise OID.
    SnmpVarBind first = new SnmpVarBind(new SnmpOID(snmpTrapOid),new SnmpOID(tmpOid));
	SnmpVarBind second = new SnmpVarBind(new SnmpOID(snmpTrapEnterprise),snmpOID);
    SnmpVarBind returnVal[] = new SnmpVarBind[3];
	returnVal[0] = upTimeVar;
	returnVal[1] = first;
	returnVal[2] = second;
	
	if(clientID != 0 && logFlag){
		switch(logType){
		 	case 2 :
				StringBuffer buffer = new StringBuffer(returnVal[0].toString());
		         buffer.append(" ").append(returnVal[1].toString());
		         buffer.append(" ").append(returnVal[2].toString()); 			
				loggerImpl.out(tmpName+"Returning : "+buffer.toString(),2);
				break;
		 	case 3 :
				time = System.currentTimeMillis();
				loggerImpl.out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",2);
				break;
		}
	  }
    return(returnVal);
  }
    
   /**
      Returns the Number of Varbind Values per SnmpTarget Object Instance
     */
  public int getVarBindCount(){
    return super.varbinds_per_request ;
  }
    
   /**
      Returns a String value which specifies the SNMP Communities of Private or Write Community.
      @return String value.
   */
  public String getWriteCommunity(){ return super.writeCommunity;}
    
  /**
     Returns a boolean value which specifies whether a subTree is there in a Tree.
     @param subTree is a SnmpOID Object which actually specifies the SnmpOIDPattern
     @param snmpObject is a SnmpOID Object which actually specifies object in a Tree.
     @return a boolean value which is true if the Object is present in SubTree, else it is false.
  */
  public static boolean isInSubTree(SnmpOID subTree,SnmpOID snmpObject){ return isInSubTree(subTree.toIntArray(),snmpObject);}
    
  /**
     Returns a boolean value which specifies whether a subTree is there in a Tree.
     @param subTree is a An Array of Integers which actually specifies the SnmpOIDPattern
     @param snmpObject is a SnmpOID Object which actually specifies object in a Tree.
     @return a boolean value which is true if the Object is present in SubTree, else it is false.
   */
  static boolean isInSubTree(int[] subTree,SnmpOID snmpObject){
    // The check is a prefix match, and an OID equal to the subtree counts as inside it. For
    // example, subtree 1.3.6 holds 1.3.6 and 1.3.6.1.4, but not 1.3 or 1.3.7.1.
    int[] tmpObjId = snmpObject.toIntArray() ;
    if(tmpObjId == null) return false;
    // An object shorter than the subtree can never lie inside it. This check also keeps the loop
    // below within the bounds of tmpObjId.
    if(tmpObjId.length < subTree.length) return false ;
    for(int i = 0 ; i < subTree.length ; i++)
      if(tmpObjId[i] != subTree[i]) return false ;
    return true ;
  }
    
  /**
     Returns a boolean value which specifies whether SnmpTarget will send Traps Synchronously or Asynchronously.
     @return a boolean value , if it is true, it specifies Asynchronous Traps
  */
  public boolean isSerialize(){ return serialize; }
    
  //==========================================================================================================================
  //			Public Methods
  //==========================================================================================================================
    
  /**
     This method extracts the MibModules which are needed for your application
     @param mibModules A String of names of MIB Modules delimited by blank space.
     @exception com.adventnet.snmp.mibs.MibException if the Parsing of Mib Modules has failed.
     @exception java.io.IOException if Loading of file is not possible.
     @exception java.io.FileNotFoundException if Specified File is not available.
     @see com.adventnet.snmp.mibs.MibException
  */	
  public void loadMibs(String mibModules) throws MibException, IOException , FileNotFoundException {
    	
  	String methodName = "loadMibs(String )" ;
	String tmpName = logString+methodName+" : ";
	long timeNow =0;
           	long time = 0;
	if(clientID != 0 && logFlag){
		logType =loggerImpl.getLoggingType();

		switch(logType){
		case 2 :

				loggerImpl.out(tmpName+"Mibs : "+mibModules,1);
				break;
	  	case 3 :
				timeNow = System.currentTimeMillis();
				break;

			}
	  	}
	// When an applet is set, loading goes through the applet overload instead of the plain one.
	if(applet == null)
	  mibOps.loadMibModules(mibModules);
	else mibOps.loadMibModules(applet,mibModules) ;
	// The field is updated only after loading succeeds. If loading throws, the previously recorded
	// module names are kept.
	this.mibModules = mibModules;
	
	if(clientID != 0 && logFlag){
		switch(logType){
		case 2 :

				loggerImpl.out(tmpName+"Returning",1);
				break;
	  	case 3 :
				 time = System.currentTimeMillis();
				loggerImpl.out(tmpName+"Total time taken : "+(time-timeNow)+" ms",1);
				break;	  	
			}
	  	}

  	}
  
  /**
     This method works out a SnmpPDU which represents a Customized response for a V2 SNMP Traps, Informs
     @param upTime long value which indicates the time, the network management portion of the system has been operational
     @param snmpOID The SnmpTrapOID which is, in this case, the enterprise specific Trap OID which was defined in the  MIB.
     @param values an Array of SnmpVars which specfies the SnmpVarBinds where the User wants to send via Traps.
     @param requestType a byte which can be one of the following values as per SNMP Specification, SNMP_REQV2_INFORM or SNMP_REQV2_TRAP
     @exception DataException.
     @return SnmpPDU
  */
  
  private SnmpPDU processNotificationToSend(long upTime , SnmpOID snmpOID , SnmpVar[] values , byte requestType) throws DataException{
	  String methodName = "processNotificationToSend(long, SnmpOID, SnmpVar[], byte)" ;
	  String tmpName = logString+methodName+" : ";		
  	long timeNow =0;
           	long time = 0;	
	
		if(clientID != 0 && logFlag){
		logType = loggerImpl.getLoggingType();
		switch(logType){
		case 2 :
				StringBuffer buffer = new StringBuffer(values[0].toString());
				for(int i = 1 ; i < values.length;i++)
		         buffer.append(values[i].toString());
			
				loggerImpl.out(tmpName+"UpTime : "+upTime+" SnmpOID : "+snmpOID.toString()+" Values : "+buffer.toString()+" Command : "+requestType , 3);
				break;
	  	case 3 :
				timeNow = System.currentTimeMillis();
				break;	  	
			}
	  	}
	
	  // The uptime and trap OID varbinds always occupy positions 0 and 1. User values therefore
	  // start at offset 2.
    	SnmpOID upTimeOid = new SnmpOID(SnmpTarget.upTime);
		SnmpVarBind upTimeVar = new SnmpVarBind(upTimeOid ,(SnmpVar)new SnmpTimeticks(upTime));
		SnmpVarBind eoName = new SnmpVarBind(new SnmpOID(snmpTrapOid),snmpOID);
 
   	SnmpPDU pdu = getPdu(requestType);
    // informReqID serves as the request ID, and for v3 with ackFlag set, also as the message ID.
    pdu.setReqid(informReqID) ;
	if( getSnmpVersion() == VERSION3){
		pdu.setUserName(principal.getBytes()) ;
		if( ackFlag == true){
			Snmp3Message tmpMsg = pdu.getMsg();
			tmpMsg.setMsgID(informReqID);
			// The security entry is looked up by principal and engine ID. If no USM entry exists,
			// the message keeps its default security settings.
			USMUserEntry uentry = getUSMTable().getEntry(principal.getBytes(),getSnmpEngineID());
		 	if( uentry != null )
				tmpMsg.setSecurity(uentry,SnmpAPI.USM_SECURITY_MODEL );
		}
	}
  	pdu.addVariableBinding(upTimeVar);
  	pdu.addVariableBinding(eoName);
  	int offset = 2;
    // Each OID is added as a null varbind and then filled with its value at the matching offset.
    // Pairing stops at the shorter of oidList and values, so extra entries in either array are
    // dropped. For example, 3 OIDs and 2 values add varbinds at offsets 2 and 3 only.
    if(oidList != null && oidList.length > 0 && values != null && values.length > 0 ){
    	for(int loop = 0 ; loop < oidList.length && values.length > loop ; loop++,offset++){
    			pdu.addNull(oidList[loop]);
				pdu.setVariable(offset , values[loop]);
      		}
  		}
		SnmpPDU retVal = getSNMPResponse(pdu);
	
	
	if(clientID != 0 && logFlag){
		switch(logType){

		 	case 2 :
				loggerImpl.out(tmpName+"Returning PDU with Varbinds : "+pdu.printVarBinds(),3);
				break;
		 	case 3 :
				time = System.currentTimeMillis();
				loggerImpl.out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",3);
				break;
		}
	  }
	
    	return(retVal);
	
  }
    
  	public void releaseResources() {
    	  super.releaseResources();
	  // The log client is released only if one was registered, because clientID 0 means none.
	  if(clientID != 0 ) removeLogClient();
  	}
	
	/**
	This method is used to release Log Client from log manager
	*/
	public void removeLogClient(){
		// Resetting clientID to 0 and clearing logFlag turns off every logging block in this
		// class.
		LogManager.removeLogClient(clientID );
		loggerImpl =null;
		logFlag = false;
		clientID = 0;
	}
  
    
  // Listener Methods

  /**
     Used to remove the reference of the Listener which was previously added.
     @param resultListener a ResultListener Object reference of which is to be removed.
     @see #addResultListener
  */
  public void removeResultListener(ResultListener resultListener){
    // Matching uses reference identity, and only the first matching entry is removed.
    for ( int i = 0 ; i < listeners.size() ; i++)
      if(listeners.elementAt(i) == resultListener){
    	listeners.removeElement(resultListener);
	return;
      }
    // The message is printed only when the listener was not found and the list is not empty.
    if(listeners.size() > 0 ) System.out.println(SnmpUtils.getString("Error :No such Listener available"));
  }
    
  /**
     Used to remove the reference of the Listener which was previously added.
     @param propertyListener a SnmpPropertyListener Object reference of which is to be removed.
     @see #addSnmpPropertyListener
  */
  public void removeSnmpPropertyListener(SnmpPropertyListener propertyListener){
    for(int i = 0 ; i < propertylisteners.size() ; i++)
      if(propertylisteners.elementAt(i) == propertyListener)
	propertylisteners.removeElement(propertyListener);
      else logErrorMessage(SnmpUtils.getString("Error :No such Listener available"));
  }
    
  /**
     Used to remove the reference of the Listener which was previously added.
     @param listener a V3HandShakeResultListener Object reference of which is to be removed.
  */
  public void removeV3HandShakeListener(V3HandShakeResultListener listener){
    discoveryTimeSyncListener.removeElement(listener);
  }
    
  // Property Of the bean
    
  /**
     Used to set whether the SnmpTarget would send Informs Asynchronously or Synchronously.
     @param attemptComplete a boolean value to denote whether the SnmpTarget would send Informs as a Response to a First Inform which is already sent.
     @see #sendInform
  */
  public void setAttemptComplete(boolean attemptComplete){ this.attemptCompleteData = attemptComplete;}
   

   /**
     Used to set whether the SnmpTarget would send Informs Asynchronously or Synchronously.
     @param attemptPartial a boolean value to denote whether the SnmpTarget would send Informs completely before returning control to User Application.
     @see #sendInform
  */
  public void setAttemptPartial(boolean attemptPartial){ this.attemptPartialData = attemptPartial;}
    
  /**
     Used to set the Authentication string which is used used in cryptographic authentication.
  */
  public void setAuthPassword(String authPassword){
    // The value is unchanged only when both old and new are equal non-null strings. In every other
    // case the field is set and the listeners are notified, including when both are null.
    if ( this.authPassword != null )
      if ( this.authPassword.equals(authPassword) )
	return ;
    this.authPassword = authPassword ;
    SnmpPropertyChangeEvent authPasswordEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.AUTHPASSWORD, this.authPassword) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(authPasswordEvent) ;
  }
    
  /**
     Used to set the Authentication protocol to be used in cryptographic authentication.
  */
  public void setAuthProtocol(int authProtocol){
    // Only 20, 21 and 22 are accepted. Any other value resets the protocol to 20 without notifying
    // the listeners.
    if(authProtocol < 0) {
      logErrorMessage(SnmpUtils.getString("Error : AuthProtocol cannot be negative"));
      this.authProtocol = SnmpAPI.NO_AUTH;
      return ;
    }
    if((authProtocol != SnmpAPI.NO_AUTH) && (authProtocol != SnmpAPI.MD5_AUTH) && (authProtocol != SnmpAPI.SHA_AUTH)){
      logErrorMessage(SnmpUtils.getString("Error : Invalid AuthProtocol"));
      this.authProtocol = SnmpAPI.NO_AUTH;
      return ;
    }
    if(this.authProtocol == authProtocol) return ;
    this.authProtocol = authProtocol ;
    SnmpPropertyChangeEvent authProtocolEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.AUTHPROTOCOL, new Integer(this.authProtocol)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(authProtocolEvent) ;
  }
    
  /**
  * This method is used to set some tag information for identifying the particular Client
  * in a Log which is a large Log, which supports a number of Clients logging into it.
  */
  public void setClientID(int clientID) {
	this.clientID = clientID;
  }
    
  /**
     Used to set the community string for communication between the SnmpTarget Object and Management Station.
  */
  public void setCommunity( String community){
    // Listeners are notified only when the community actually changes. A null current value always
    // counts as a change.
    if(super.community !=null)
      if(super.community.equals(community))
	return;
    super.community = community ;
    SnmpPropertyChangeEvent communityEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.COMMUNITY,this.community) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(communityEvent) ;
  }
    
  /**
     Used to set contextID to be used in version 3
  */
  public void setContextID(String contextID){
    // A null contextID is ignored. The new value is compared with the stored bytes decoded in the
    // same charset. If the configured encoding fails, the platform default is used for the
    // comparison and for the stored bytes.
    if(contextID != null){
      byte[] newID =  contextID.getBytes() ;
      String strID = new String(this.contextID);
		if(enc!=null){
			try{
				 newID =  contextID.getBytes(enc) ;
      		 	 strID = new String(this.contextID,enc);
				}
			catch(Exception e){}
		}			
      if(!contextID.equals(strID)){
			this.contextID = newID ;
			// The event carries the string form, while the field holds the encoded bytes.
			SnmpPropertyChangeEvent contextIDEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.CONTEXTID, contextID) ;
       	      Enumeration propertyListene = propertylisteners.elements();
     	      while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(contextIDEvent) ;
			}
		}
    }
    
  /**
     Used to set contextName to be used in version 3
  */
  public void setContextName(String contextName){ 
    // A null contextName is ignored, and an equal name fires no event.
    if(contextName != null)
      if(!contextName.equals(new String(this.contextName))){
	this.contextName = contextName;
	SnmpPropertyChangeEvent contextEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.CONTEXTNAME, this.contextName) ;
	Enumeration propertyListene = propertylisteners.elements();
	while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(contextEvent) ;
      }
    
  }

  public void setDebug(boolean debug){ api.setDebug(debug)  ;}
  
   /**
    * The caller's array is stored directly, so later changes to it show through here.
    */
   public void setEngineID(byte[] ID){engineID = ID ;}


    
	public void setIgnoreSpecificControlCodes(boolean ignore){
			mibOps.setIgnoreSpecificControlCodes(ignore);
	}
  /**
     Used to set the Max num Rows property of the SnmpTarget.
  */
  public void setMaxNumRows(int maxNumRows){ MAX_NUM_ROWS =  maxNumRows ; }
    
  
    
  /**
     Used to set the Max repetitions property of the SnmpTarget.
  */
  public void setMaxRepetitions(int maxRepetitions){
    // No range check is made here, so any value, including a negative one, is stored and
    // announced.
    if(super.maxRepetitions == maxRepetitions) return ;
    super.maxRepetitions = maxRepetitions ;
    SnmpPropertyChangeEvent maxRepetitionsEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.MAXREPETITIONS, new Integer(maxRepetitions)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(maxRepetitionsEvent) ;
  }
        
  /**
     Used to set the MibModules which is to be Loaded dynamically.
     @param mibModules A String of names of the MibModules Delimited by a blank space.
  */	
  public void setMibModules ( String mibModules){
    // The field is assigned before updateMibs is called.
    this.mibModules = mibModules ;
    updateMibs();
  }
    
  /**
     Used to set the Non Repeaters property of the SnmpTarget.
  */
  public void setNonRepeaters(int nonRepeaters){
    // A negative value sets error code 25 and resets nonRepeaters to 0, and no listener is
    // notified.
    if(nonRepeaters < 0){
      super.errorCode = 25;
      super.error = ErrorMessages.getErrorString(super.errorCode);
      super.nonRepeaters = 0;
      return ;
    }
    if(super.nonRepeaters == nonRepeaters) return ;
    super.nonRepeaters = nonRepeaters ;
    SnmpPropertyChangeEvent nonRepeatersEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.NONREPEATERS, new Integer(this.nonRepeaters)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(nonRepeatersEvent) ;
  }
  
  /**
   Setting the object ID at the given index.
  */
  public void setObjectID(int index, String oid){
	oid = checkOID(oid);
	
	// If no list exists or the index is past its end, the call is silently ignored. The list is
	// never grown here.
	if(super.oidList == null || index >= super.oidList.length){
		return;	
	}
	// A name that cannot be resolved stores null in that slot.
	super.oidList[index] = mibOps.getSnmpOID(oid);
	return;
  }
    
  /**
     Used to set the SnmpOID for which the SnmpTarget Object is to query.
     @param objId A String Object which specifies the name of the associated Object Identifier.
  */
  public void setObjectID( String objId){ 
	objId = checkOID(objId);
	
	SnmpOID newOid = mibOps.getSnmpOID(objId);
	
	// isName is false when the resolved OID text contains the given string, meaning it was given
	// in numeric form, and true when it was given as a name. An unresolved OID leaves isName as it
	// was.
	if(newOid != null){
		if(newOid.toString().indexOf(objId)!=-1) super.isName =false;
		else super.isName = true;
	}

	// Setting the same single OID again returns early and fires no event.
	if ( this.oidList != null && this.oidList.length == 1 ){
		if( this.oidList[0] != null )
		if( this.oidList[0].equals(newOid)==true)
			return ;
		}
    	// An OID that cannot be resolved clears the whole list, and no event is fired.
    	if (newOid == null){
			this.oidList = null;
		}
		else {
      		this.oidList = new SnmpOID[1] ;
     this.oidList[0] = newOid ;
		}
	 
	if(oidList != null){
		SnmpPropertyChangeEvent objectIDEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.OBJECTID, this.oidList[0]) ;
		Enumeration propertyListene = propertylisteners.elements();
     	while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(objectIDEvent) ;	 
	}
	} 
    
  /**
     Used to set a String Array which specifies List of objectNames for which the SnmpTarget Object is to query.
     @param objectIDList an Array of String, for which the value has to be queried from the Management Station.
  */
    
  public void setObjectIDList ( String[] objectIDList) {
    // A null or empty array clears the list.
    if( objectIDList == null || objectIDList.length == 0){
      this.oidList = null;
      return ;
    }
    int numberNull = 0;
    this.oidList = new SnmpOID[objectIDList.length];
    for (int loop = 0 ; loop < this.oidList.length ; loop++ ){
	
		// Each entry of the caller's array is overwritten with its checkOID result.
		objectIDList[loop] = checkOID(objectIDList[loop]);
		
		SnmpOID newOid = mibOps.getSnmpOID(objectIDList[loop]);
	   	
		// isName ends up reflecting the last entry that resolved.
		if(newOid != null ){
			if(newOid.toString().indexOf(objectIDList[loop])!=-1) super.isName =false;
			else super.isName = true;
			}
		else numberNull+=1;
      	// Unresolved entries are kept as null slots so that indexes still line up with the input.
      	this.oidList[loop] = newOid ;
	}
	// Error code 21 is set and the list is cleared only when every entry fails to resolve. No
	// property event is fired on any path.
	if(numberNull == objectIDList.length){
		super.errorCode = 21;
		super.error = ErrorMessages.getErrorString(super.errorCode);
		super.exceptionCode = 0;
		this.oidList = null;
		}
	}
	

  
  /**
  This method is used to Set a List of Parameters on the SnmpTarget Instance
  @param host Host IP Address
  @param port port which need to be set for SnmpTarget Instance
  @param community read/write/admin community to set as a property for the SnmpTarget Instance
  @param mibModules MibModules to be loaded on the SnmpTarget Instance 
  @param objectID ObjectID to be set to the SnmpTarget Instance
  */ 
 public void setParams( String host , String port , String community , String mibModules , String objectID ){
	if ( host != null )
		setTargetHost(host);
	// A port that is not numeric makes Integer.parseInt throw NumberFormatException, after the
	// host has already been set.
	if ( port != null )
		setTargetPort( Integer.parseInt(port) ) ;
	if ( community != null )
		setCommunity ( community ) ; 
	if ( mibModules != null )
		setMibModules ( mibModules ) ;
	// Each null argument leaves its property untouched. The object ID is set last, after the MIB
	// modules, because setObjectID resolves names through mibOps.
	if ( objectID != null )
		setObjectID(objectID) ;
	
 }    


  
  /**
  This method is used to Set a List of Parameters on the SnmpTarget Instance
  @param host Host IP Address
  @param port port which need to be set for SnmpTarget Instance
  @param community read/write/admin community to set as a property for the SnmpTarget Instance
  @param mibModules MibModules to be loaded on the SnmpTarget Instance 
  @param objectIDList Array of ObjectIDs to be set to the SnmpTarget Instance
  */ 
 public void setParams( String host , String port , String community , String mibModules , String objectIDList[] ){
	if ( host != null )
		setTargetHost(host);	
	if ( port != null )
		setTargetPort( Integer.parseInt(port) ) ;
	if ( community != null )
		setCommunity ( community ) ; 
	if ( mibModules != null )
		setMibModules ( mibModules ) ;
	// The list is applied last, after the MIB modules, because each name is resolved through
	// mibOps.
	if ( objectIDList != null )
		setObjectIDList(objectIDList) ;
	
 }    

  /**
     Used to set the Principal necessary for Version 3 Authentication
  */
  public void setPrincipal(String principal){
    // Listeners are notified only when the principal changes. A null current value always counts
    // as a change.
    if(this.principal != null)
      if(this.principal.equals(principal) )
	return ;
    this.principal = principal ;
    SnmpPropertyChangeEvent principalEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.PRINCIPAL, this.principal) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(principalEvent) ;
  }
    
  /**
     Used to set the password necessary for enabling Privacy Management, a salient feature of SNMPv3
  */
  public void setPrivPassword(String privPassword){
    if(this.privPassword == null || !this.privPassword.equals(privPassword))
	  this.privPassword = privPassword ;
    // The event is fired on every call, even when the password is unchanged.
    SnmpPropertyChangeEvent privPasswordEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.PRIVPASSWORD, this.privPassword) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(privPasswordEvent) ;
  }
	/**
	 * Sets number of retries
	 * @param value Number of retries
	 */
	public void setRetries (int value)
	{
		// Listeners are notified only when the retry count actually changes; setting the same
		// value again fires no event.
		if (super.retries == value)
			return;
		super.retries = value;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.RETRIES,new Integer(super.retries));
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Specifies whether to send events when there is a timeout
	 * @param b <B>true</B> to send events; otherwise <b>false</B>
	 */
	public void setSendTimeoutEvents (boolean b)
	{
		// Unlike most setters here, no property change event is sent.
		super.sendTimeoutEvents = b;
	}
        /**
         * Sets security level to be used.
         * @param securityLevel <BR> <code>SnmpAPI.NOAUTH_NOPRIV</code> : No Authentication, No Privacy
         * <BR> <code>SnmpAPI.AUTH_NOPRIV</code> : Authentication, No Privacy
         * <BR> <code>SnmpAPI.AUTH_PRIV</code> : Authentication and Encryption
         */
        public void setSecurityLevel(byte securityLevel) {
             // Only 0, 1 and 3 are accepted; negative values, 2 and anything above 3 are logged
             // and leave the current level unchanged.
             if(securityLevel < 0) {
                     logErrorMessage(SnmpUtils.getString("Error : Security Level cannot be negative"));
                     return;
             } else if(securityLevel == 2 || securityLevel > 3) {
                     logErrorMessage(SnmpUtils.getString("Error : No such Security Level"));
                     return;
             }
             super.securityLevel = securityLevel;
    }
     /**
	 * Sets the security model to be used
	 * @param value the security model to be used
	 */
	public void setSecurityModel (int value)
	{
		// No listeners are told about security model changes.
		if (super.secModel	== value)
			return;
		super.secModel	= value;
	}
	/**
	 * Sets the single SnmpOID to be used in the request to the agent
	 * @param oidList the SnmpOID to be used in the request to the agent
	 */
	public void setSnmpOID (SnmpOID oidList)
	{
		// Replaces any existing list with a one-element array. A null argument leaves an array
		// holding null, which snmpGetAllVariableBindings treats as no OID specified.
		super.oidList = new SnmpOID[1];
		super.oidList[0] = oidList;
	}
	/**
	 * Sets the list of SnmpOIDs to be used in the request to the agent
	 * @param oidList the list of SnmpOIDs to be used in the request to the agent
	 */
	public void setSnmpOIDList (SnmpOID oidList[])
	{
		// Null and empty arrays are both stored as null, so later checks only see a non-empty list
		// or null.
		if (oidList == null)
		{
			super.oidList = null;
			return;
		}
		int len = oidList.length;
		if (len == 0)
		{
			super.oidList = null;
			return;
		}
		// Stores the caller's array itself, so later changes to its elements are seen by this
		// target.
		super.oidList = oidList;
	}
	/**
	 * Specifies SNMP version to be used.
	 * @param value SNMP version to be used.
	 */
	public void setSnmpVersion (int value)
	{
		if (super.version == value)
			return;
		super.version = value;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.VERSION,new Integer(super.version));
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Specifies host name of the agent to be used to send request
	 * @param value host name of the agent to be used to send request
	 */
	public void setTargetHost (String value)
	{
		// With no current host every call assigns and notifies, even when the new value is null.
		if (super.targetHost != null)
			if (super.targetHost.equals (value))
				return;
		super.targetHost = value;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.HOSTNAME,super.targetHost);
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Specifies the port number to be used to send request
	 * @param value the port number to be used to send request
	 */
	public void setTargetPort (int value)
	{
		// Ports outside 0..65535 are logged and ignored; the stored port is not changed.
		if (value < 0 || value > 65535)
		{
			logErrorMessage (SnmpUtils.getString("Invalid Port : ") + value);
			return;
		}
		if (super.port == value)
			return;
		super.port = value;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.PORT,new Integer(super.port));
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Specifies the timeout value in seconds used to send request
	 * @param value the timeout value in seconds used to send request
	 */
	public void setTimeout (int value)
	{
		// A negative timeout is logged and ignored, so the previous timeout stays in effect.
		if (value < 0)
		{
			logErrorMessage (SnmpUtils.getString("Invalid Timeout : ") + value);
			return;
		}
		if (super.timeout == (value * 1000))
			return;
		// Stored in milliseconds, but the event below carries the value in seconds as given:
		// setTimeout(5) stores 5000 and reports 5. The equality check above compares against the
		// converted value for the same reason.
		super.timeout = value * 1000;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.TIMEOUT,new Integer(value));
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Specifies the number of VarBinds per request that <B>SnmpTarget</B> can have
	 * @param value the number of VarBinds per request that <B>SnmpTarget</B> can have
	 */
	public void setVarBindCount(int value)
	{
		// Negative counts are dropped silently, without logging; zero is accepted.
		if ( value<0 )
		{
			return; // do not set the invalid value and keep the current one.
		}
		super.varbinds_per_request = value;
	}
	/**
	 * Specifies the write community name to be used for the set and action requests.
	 * @param value the write community name to be used for the set and action requests.
	 */
	public void setWriteCommunity (String value)
	{
		if (super.writeCommunity != null)
			if (super.writeCommunity.equals (value))
				return;
		super.writeCommunity = value;
		SnmpPropertyChangeEvent s=new SnmpPropertyChangeEvent(this,SnmpPropertyChangeEvent.WRITECOMMUNITY,super.writeCommunity);
		Enumeration e=propertylisteners.elements();
		while (e.hasMoreElements())
			((SnmpPropertyListener)e.nextElement()).snmpPropertyChanged(s);
	}
	/**
	 * Sends the SNMP Get request for a single SnmpOID.
	 * Retrieves the first value from the VarBind that is received from the Agent entity.
	 *
	 * @return String contains the string representation of data in
	 *         first VarBind.
	 *         Returns null if the request fails due to failure of SNMP request. 
	 */
	public String snmpGet () 
	{
		// The start time is only recorded when logging type 3 is active. Otherwise the timing
		// stays zero and is never logged.
		long a=0;
		long b=0;
	
		String methodName=logString+"snmpGet() : ";
		if(clientID!=0 && logFlag)
		  {
		    logType=loggerImpl.getLoggingType();
		    // logging type 2 writes messages, type 3 measures the time taken
		    switch (logType)
		      {
		      case 2 : loggerImpl.out(methodName,1);break; 
		      case 3 : a=System.currentTimeMillis();break;
		      }
		  }
		
		SnmpVarBind vb = snmpGetVariableBinding ();
		if (vb == null)
		  {
		    if( (clientID!=0) && logFlag)
		      {
			switch (logType)
			  {
			  case 2 :        loggerImpl.out(methodName+"Returning null - No Varbinds",1);break;
			  case 3 :   b=System.currentTimeMillis();loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
			  }
		      }
		    return null;
		  }
		SnmpVar sv =vb.getVariable ();
		if (sv != null)
		  {
		    String value=mibOps.toString (sv, vb.getObjectID ());
		    if( (clientID!=0) && logFlag)
		      {
			switch(logType)
			  {
			  case 2 :        loggerImpl.out(methodName+"Returning value : "+value,1);break;
			  case 3 :   b=System.currentTimeMillis(); loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
			  }
		      }
		    return value;
		  }
		if( (clientID!=0) && logFlag)
		  {
		    switch(logType)
		      {
		      case 2 :        loggerImpl.out(methodName+"No values in the varbind : Returning null",1);break;
		      case 3 :   b=System.currentTimeMillis();loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
		      }
		  }
		return null;
	}
	/**
	 * Sends the SNMP Get request for a SnmpOID specified as the parameter.
	 * Retrieves the value from the VarBind that is received from the Agent entity.
	 *
	 * @param oid SnmpOID of which the value is to be retrieved from the agent
	 *
	 * @return SnmpVar contains the value corresponding to the specified
	 *         oid.
	 *         Returns null if the request fails due to failure of SNMP request.
	 */
	public SnmpVar snmpGet (SnmpOID oid) 
	{
	        String methodName=logString+"snmpGet(SnmpOID) : ";
		// Cleared on every call so an earlier message does not outlive this request.
		super.userError =  "No Error";
		long a=0, b=0;
		
		if(clientID!=0 && logFlag)
		  {
		    logType=loggerImpl.getLoggingType();
		
		    switch (logType)
		      {
		      case 2 : 
			loggerImpl.out(methodName+"OID : "+oid,1);break;
		      case 3 :
			a=System.currentTimeMillis();break;
		      }
		  }
		
		if (oid != null)
		{
			// Wraps the single OID so the list-based request helper can be reused.
			SnmpOID list[] = new SnmpOID [1];
			list[0] = oid;
			SnmpPDU pdu = getSNMPResponse (list, null, 
				SNMPGET);
			if (pdu == null){
			        if( (clientID!=0) && logFlag)
				  switch(logType)
				    { 
				    case 2 :    loggerImpl.out(methodName+"Returning null - No response received",1);break;
				    case 3 :  b=System.currentTimeMillis(); loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
				    }
				return null;
			}
			int varobject=0;
			SnmpVarBind vb = pdu.getVariableBinding(varobject);
			SnmpVar sv = vb.getVariable();
			// The event is raised only after a response arrives. The null-response and null-OID
			// paths return without generating one.
			genEvent (pdu);
			if( (clientID!=0) && logFlag)
			  {
			    switch(logType)
			      {
			      case 2 :       loggerImpl.out(methodName+"Returning : "+sv.toString(),1);break;
			      case 3 :   b=System.currentTimeMillis(); loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
			      }
			  }
			return sv;
		}
		else
			super.errorCode = 21;
		super.error = ErrorMessages.getErrorString (super.errorCode);

		if( (clientID!=0) && logFlag)
		  {
		    switch(logType)
		      {
		      case 2 : 	   loggerImpl.out(methodName+"Returning null - No OID specified",1);break;
		      case 3 :  b=System.currentTimeMillis();loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
		      }
		  }
		return null;
	}
	/**
	 * Retrieves all the instances of the OIDs in the OID list by repeated get-next requests.
	 *
	 * @return 2 dimensional string array in which each row holds the values of one get-next response.
	 */
	public String[][] snmpGetAllList()
	{
		String methodName = logString+"snmpGetAllList() : ";

		long a=0, b=0;
		if(clientID!=0 && logFlag)
		  {
		    logType=loggerImpl.getLoggingType();
		    switch(logType)
		      {
		      case 2 :        loggerImpl.out (methodName,1);break;
			  case 3 :   a=System.currentTimeMillis(); break;
		      }
		  }
		SnmpVarBind[][] vbarr = snmpGetAllVariableBindings();
		if (vbarr == null){
		        if( (clientID!=0) && logFlag)
		            switch(logType)
		              {
		              case 2 : loggerImpl.out((methodName+"Returning null : No response received"),1);break;
		              case 3 : b=System.currentTimeMillis();loggerImpl.out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
		              }
		    return null;
	    }
		// Rows start out sized from the first response, but each non-null row is replaced below by
		// one sized to its own varbind list.
		String[][] value = new String[vbarr.length][vbarr[0].length];

		for (int i = 0; i < vbarr.length; i++)
		{
			SnmpVarBind[] list = vbarr[i];
			if (list == null)
				continue;
			value[i] = new String[list.length];
			for (int j = 0; j < list.length; j++)
			{
				// Null varbinds leave a null string in that cell rather than an empty one.
				if (list[j] == null) 
					continue;
				value[i][j] =
					super.mibOps.toString (list[j].getVariable(), 
						list[j].getObjectID());
			}
		}
		if( (clientID!=0) && logFlag)
		  {
            switch(logType)
              {
              case 2 : StringBuffer retString = new StringBuffer();
				for(int i = 0; i< value.length;i++)
				  for(int j =0;j<value[0].length; j++)
				    retString.append(value[i][j]).append(" ");
				 loggerImpl.out((methodName+"Returning : "+retString.toString()),1);break;
              case 3 : b=System.currentTimeMillis();loggerImpl.out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
              }
		  }		
	
		return value;
	}
	/**
	 * Retrieves all the instances of the OIDs in the OID list by repeated get-next requests.
	 *
	 * @return 2 dimensional SnmpVarBind array in which each row holds the varbinds of one get-next response.
	 */
	public SnmpVarBind[][] snmpGetAllVariableBindings()
	{
		long a=0,b=0;
		String methodName = logString+"snmpGetAllVariableBindings() : ";
		super.userError = "No Error";

		if(clientID!=0 && logFlag)
		  {
		    logType=loggerImpl.getLoggingType();
		    switch(logType)
		      {
		      case 2 :        loggerImpl.out (methodName,1); break;
		      case 3 :   a=System.currentTimeMillis(); break;
		      }
		  }	
		if (super.oidList == null || super.oidList.length <= 0 || super.oidList[0] == null)
		  {	
		    super.errorCode = 21;
		    super.error = ErrorMessages.getErrorString (super.errorCode);
		    if( (clientID!=0) && logFlag)
		      {
			switch(logType)
			  {
			  case 2 :        loggerImpl.out(methodName+"Returning null : OID not specified",1);break;
			  case 3 :   b=System.currentTimeMillis();      loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms ",1);break;
			  }
		      }
		    return null;
		  }

		// The starting OIDs are copied element by element before walking. Each column's subtree
		// check below then compares against where that column began, not against the current
		// contents of oidList.
		SnmpOID[] oids = new SnmpOID[super.oidList.length];
		for (int i = 0 ; i < super.oidList.length; i++)
		  {
		    oids[i] = super.oidList[i];
		  }

		// empty OCTET STRING put in place of values outside their column
		SnmpVar nullVar = null;
		try
		  {
		    // If creation throws, nullVar stays null, and out-of-subtree cells are then set to
		    // null.
		    nullVar = SnmpVar.createVariable("", SnmpAPI.STRING);
		  }
		catch (Exception ex)
		  {
		  }

		int countRow = 0;
		// The root of the first OID decides when the whole walk ends. The other columns only
		// decide whether their own cell is blanked.
		int[] root = (int[]) super.oidList[0].toValue();
		Vector theVB = new Vector();
		// the walk stops once the first OID leaves the subtree it started in
		if (super.MAX_NUM_ROWS == 1000)
		  {
		    // At most MAX_NUM_ROWS get-next requests are sent. With 1000, the 1001st check of
		    // countRow ends the loop.
		    while (countRow++ < super.MAX_NUM_ROWS)
		      {
			SnmpVarBind[] varbindsList = snmpGetNextVariableBindings();
			// The row that fails these checks is not added, so the result never contains the
			// response that left the first OID's subtree or carried an error.
			if (varbindsList == null || getErrorCode() != 0 || getExceptionCode() != 0
			    || !isInSubTree(root, super.oidList[0]))
			  break;
			for (int k = 0; k < varbindsList.length; k++)
			  {
			    // A column that has walked past its own subtree keeps its position in the row but
			    // gets the empty value. This keeps all columns aligned with the first OID's rows.
			    if (!isInSubTree(oids[k], super.oidList[k]))
			      varbindsList[k].setVariable(nullVar);
			  }
			theVB.addElement(varbindsList);
		      }
		  }
		else
		  {
		    while (countRow++ < super.MAX_NUM_ROWS)
		      {
			SnmpVarBind[] varbindsList = snmpGetNextVariableBindings();
			if (varbindsList == null || getErrorCode() != 0 || getExceptionCode() != 0
			    || !isInSubTree(root, super.oidList[0]))
			  break;
			for (int k = 0; k < varbindsList.length; k++)
			  {
			    if (!isInSubTree(oids[k], super.oidList[k]))
			      varbindsList[k].setVariable(nullVar);
			  }
			theVB.addElement(varbindsList);
		      }
		  }

		super.oidList = oids;
		// An empty walk returns null rather than a zero-length array, matching the missing-OID
		// case.
		if (theVB.size() == 0)
		  {
		    if( (clientID!=0) && logFlag)
		      {
			switch(logType)
			  {
			  case 2 :        loggerImpl.out(methodName+"Returning null : No response received",1);break;
			  case 3 :   b=System.currentTimeMillis();      loggerImpl.out(methodName+"Total time taken : "+(b-a)+" ms ",1);break;
			  }
		      }
		    return null;
		  }

		// Each row keeps the array returned by its get-next request, so the row widths follow
		// those responses.
		SnmpVarBind[][] vbarr = new SnmpVarBind[theVB.size()][];
		for (int i = 0; i < theVB.size(); i++)
		  {
		    vbarr[i] = (SnmpVarBind[]) theVB.elementAt(i);
		  }
		if( (clientID!=0) && logFlag)
		  {
		    switch(logType)
		      {
		      case 2 : StringBuffer retString = new StringBuffer();
			for(int i = 0; i< vbarr.length;i++)
			  for(int j =0;j<vbarr[0].length; j++)
			    retString.append(vbarr[i][j].toString()).append(" ");
			loggerImpl.out((methodName+"Returning : "+retString.toString()),1);break;
		      case 3 : b=System.currentTimeMillis();loggerImpl.out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
		      }
		  }
		return vbarr;
	}
	
	/**
	 * Returns null when the underlying call returns null. Otherwise each row keeps its own length,
	 * and null rows or cells stay null.
	 */
	public SnmpVar[][] snmpGetAllVariables()
	{
		String hMethod = logString+"snmpGetAllVariables() : ";
		long startTime=0,endTime;
		// The logging type is read only here. Later switches reuse it, and startTime is set only
		// for type 3.
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					loggerImpl.out(hMethod,1);
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpVarBind[][] vbArr = snmpGetAllVariableBindings();
		if(vbArr == null)
		{
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;
		}
		// Each non-null row is replaced below with an array of its own length, so uneven rows keep
		// their lengths.
		SnmpVar[][] vArr = new SnmpVar[vbArr.length][vbArr[0].length];
		for(int i=0; i<vbArr.length; i++)
		{
		    
            if ( vbArr[i] != null)
            {
			vArr[i] = new SnmpVar[vbArr[i].length];
			for(int j=0; j<vbArr[i].length; j++)
			{
				if(vbArr[i][j]==null)
				{
					vArr[i][j]=null;
					continue;
				}
				else
				{					
					vArr[i][j] = vbArr[i][j].getVariable();
				}
			}
		}
        }
		if(clientID!=0 && logFlag)
		{
			switch(logType)
			{
				case 2:
					StringBuffer sb = new StringBuffer();
					for(int i=0; i<vArr.length; i++)
					{
						for(int j=0; j<vArr[0].length; j++)
						{
							sb.append(vArr[i][j].toString()+" ");
						}
					}
					loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
					break;	
			}
		}
		return vArr;
	}

	/**
	 * Same row shape as snmpGetBulkVariableBindings, with each value formatted through mibOps.
	 */
	public String[][] snmpGetBulkList()
	{
		String hMethod = logString+"snmpGetBulkList() : ";
		long startTime=0,endTime;
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					loggerImpl.out(hMethod,1);
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpVarBind[][] vbArr = snmpGetBulkVariableBindings();
		if(vbArr == null)
		{
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;
		}
		String[][] tArr = new String[vbArr.length][vbArr[0].length];
		for(int i=0; i<vbArr.length; i++)
		{
            if ( vbArr[i] != null)
            {
			tArr[i] = new String[vbArr[i].length];
			for(int j=0; j<vbArr[i].length; j++)
			{
				if(vbArr[i][j]==null)
                {
					// A missing binding becomes a single space instead of null, so filled rows
					// hold no null strings.
					tArr[i][j] = new String(" ");
                    continue;
                }
				tArr[i][j] = mibOps.toString(vbArr[i][j].getVariable(),vbArr[i][j].getObjectID());
			}
		}
        }
		if(clientID!=0 && logFlag)
		{
			switch(logType)
			{
				case 2:
					StringBuffer sb = new StringBuffer();
					for(int i=0; i<tArr.length; i++)
					{
						for(int j=0; j<tArr[0].length; j++)
						{
							sb.append(tArr[i][j].toString()+" ");
						}
					}
					loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
					break;	
			}
		}
		return tArr;
	}
	
	/**
	 * Returns one row per entry of oidList: non-repeater rows hold one binding, repeater rows hold
	 * one binding per repetition. Returns null with errorCode 21 when oidList is null or empty,
	 * and with errorCode 24 when the response has no varbinds.
	 */
	public SnmpVarBind[][] snmpGetBulkVariableBindings()
	{
		String hMethod = logString+"snmpGetBulkVariableBindings() : ";  //NO I18N
		userError="No Error";
		long startTime=0,endTime;
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					loggerImpl.out(hMethod,1);
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpPDU pdu=null;
		Vector vbs=null;
		SnmpVarBind[][] vbArr=null;
		// Clamped so the varbind split below never claims more non-repeaters than there are OIDs.
		if(oidList!=null && oidList.length < nonRepeaters)
			nonRepeaters=oidList.length;
		if(oidList!=null && oidList.length > 0 )
		{
			pdu=getSNMPResponse(SNMPGETBULK);
			if(pdu==null)
			{
				if(clientID!=0 && logFlag)
				{
					switch(logType)
					{
						case 2:
							loggerImpl.out(hMethod+"Returning null : No response received",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
							break;	
					}
				}
				return null;
			}	
			if(( pdu.getVariableBindings()).size()<=0)
			{
				errorCode=24;
				error = ErrorMessages.getErrorString(errorCode);
				if(clientID!=0 && logFlag)
				{
					switch(logType)
					{
						case 2:
							loggerImpl.out(hMethod+"Returning null : Empty varbind",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
							break;	
					}
				}
				return null;
			}
			// The event is raised only for a non-empty response, and before the varbinds are split
			// into rows.
			vbs=(pdu.getVariableBindings());
			genEvent(pdu);
			
			int repetitions=0;
			int vbsindex = 0;
			// The response lists the non-repeaters first, then one varbind per repeater column for
			// each repetition in turn.
			int remaining = ( vbs.size()-nonRepeaters );
			int total = ( oidList.length - nonRepeaters );

			// smallest repetition count whose rows cover the remaining varbinds
			for( ; repetitions*total < remaining; repetitions++ )
				;
		
			vbArr = new SnmpVarBind[oidList.length][];
            for(int i = 0; i < nonRepeaters; ++i)
			{
				// A non-repeater row always gets at least one slot, so index 0 exists even when no
				// repetitions were computed.
				vbArr[i] = new SnmpVarBind[repetitions!=0?repetitions:1];

				vbArr[i][0] = (SnmpVarBind)(vbs.elementAt(vbsindex++));
				// Each non-repeater OID is replaced by the OID that came back, so a later call
				// continues from the returned position.
				oidList[i] = vbArr[i][0].getObjectID();
			}
			for( int j = nonRepeaters; j < oidList.length; ++j )
				vbArr[j] = new SnmpVarBind[repetitions];
			
			// Fills column by column: with 3 repeaters, varbinds 2, 3 and 4 go to rows 2, 3 and 4
			// at k = 0, and so on.
			for(int k = 0; k < repetitions; ++k)
 			{
				for(int l = nonRepeaters; l < oidList.length; ++l )
				{
					// A short response returns right away. The remaining cells stay null, and the
					// repeater OIDs and the return log are skipped.
					if( vbsindex >= vbs.size() )
						return vbArr;
					vbArr[l][k] = (SnmpVarBind)(vbs.elementAt(vbsindex++));
				}
			}
			// Each repeater OID moves to its last returned OID, so calling again fetches the next
			// block.
			if(repetitions > 0)
            {
				for(int k = nonRepeaters; k < oidList.length; ++k)
					oidList[k] = vbArr[k][repetitions-1].getObjectID();
                
			}
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						StringBuffer sb = new StringBuffer();
						for(int i=0; i<vbArr.length; i++)
						{
							for(int j=0; j<vbArr[0].length; j++)
							{
								sb.append(vbArr[i][j].toString()+" ");
							}
						}
						loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
		}
		else
		{
			errorCode=21;
			error = ErrorMessages.getErrorString(errorCode);
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null : OID not specified",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;	
		}
		return vbArr;
	}
	
	/**
	 * Same conversion as snmpGetAllVariables, applied to the bulk rows.
	 */
	public SnmpVar[][] snmpGetBulkVariables()
	{
		String hMethod = logString+"snmpGetBulkVariables() : ";
		long startTime=0,endTime;
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					loggerImpl.out(hMethod,1);
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpVarBind[][] vbArr = snmpGetBulkVariableBindings();
		if(vbArr == null)
		{
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;
		}
		SnmpVar[][] vArr = new SnmpVar[vbArr.length][vbArr[0].length];
		for(int i=0; i<vbArr.length; i++)
		{
            if ( vbArr[i] != null)
            {
			vArr[i] = new SnmpVar[vbArr[i].length];
			for(int j=0; j<vbArr[i].length; j++)
			{
				if(vbArr[i][j]==null)
				{
					vArr[i][j]=null;
					continue;
				}
				else
				{					
					vArr[i][j] = vbArr[i][j].getVariable();
				}
			}
		}
        }
		if(clientID!=0 && logFlag)
		{
			switch(logType)
			{
				case 2:
					StringBuffer sb = new StringBuffer();
					for(int i=0; i<vArr.length; i++)
					{
						for(int j=0; j<vArr[0].length; j++)
						{
							sb.append(vArr[i][j].toString()+" ");
						}
					}
					loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
					break;	
			}
		}
		return vArr;
	}

	/**
	 * One string per binding, in response order. An entry stays null when its binding or its
	 * variable is null.
	 */
	public String[] snmpGetList()
	{
		String hMethod = logString+"snmpGetList() : ";
		long startTime=0,endTime;
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					StringBuffer sb = new StringBuffer(oidList[0].toString());
					for(int i=1; i<oidList.length; i++)
						sb.append(" "+oidList[i].toString());
					loggerImpl.out(hMethod+"OIDList : "+sb,1);
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpVarBind[] vbArr = snmpGetVariableBindings();
		SnmpVar vB;
		if(vbArr == null)
		{
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null - Null response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms",1);
						break;	
				}
			}
			return null;
		}
		String[] v = new String[vbArr.length];
		for(int i=0; i<vbArr.length; i++)
		{
            if ( vbArr[i] != null)
            {
			vB=vbArr[i].getVariable();
			if(vB!=null)
			v[i] = mibOps.toString(vB,vbArr[i].getObjectID());
		}
        }
		if(clientID!=0 && logFlag)
		{
			switch(logType)
			{
				case 2:
					StringBuffer sb = new StringBuffer(v[0]);
					for(int i=1; i<v.length; i++)
						sb.append(" "+v[i]);
					loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms",1);
					break;	
			}
		}
		return v;
	}

	/**
	 * Sends a Get for oidArr and returns one value per response varbind, in response order.
	 * Returns null with errorCode 21 for a null or empty array, and null when no response arrives.
	 */
	public SnmpVar[] snmpGetList(SnmpOID[] oidArr)
	{
		String hMethod = logString+"snmpGetList(SnmpOID[]) : ";
		userError="No Error";
		long startTime=0,endTime;
		if(clientID!=0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
				case 2:
					if(oidArr!=null)
					{
						StringBuffer sb = new StringBuffer(oidArr[0].toString());
						for(int i=1; i<oidArr.length; i++)
							sb.append(" "+oidArr[i].toString());
						loggerImpl.out(hMethod+" OIDs : "+sb.toString(),1);
					}
					break;
				case 3:
					startTime = System.currentTimeMillis();
			}
		}
		SnmpVar[] vArr=null;
		SnmpVarBind[] vbArr=null;
		SnmpPDU pdu=null;
		if(oidArr!=null && oidArr.length>0)	
		{
			pdu=getSNMPResponse(oidArr, null,SNMPGET);
			if(pdu==null)
			{
				if(clientID!=0 && logFlag)
				{
					switch(logType)
					{
						case 2:
							loggerImpl.out(hMethod+"Returning null : No response received",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
							break;	
					}
				}
				return null;
			}	
			// Sized from the response, not from oidArr, so the length follows what the agent
			// returned.
			vArr = new SnmpVar[(pdu.getVariableBindings()).size()];
			vbArr = new SnmpVarBind[vArr.length];
			int i=0;
			Enumeration enumeration = (pdu.getVariableBindings()).elements();
			while( enumeration.hasMoreElements())
			{
				vbArr[i] = (SnmpVarBind)(enumeration.nextElement());
				// A null binding yields a null value in the same position, so indexes still line
				// up with the response.
				if( vbArr[i] == null)
					vArr[i] = null;
				else
					vArr[i] = vbArr[i].getVariable();
				i++;
			}
			// The event is raised only after every value has been copied.
			genEvent(pdu);
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						StringBuffer sb = new StringBuffer(vArr[0].toString());
						for(int j=1; j<vArr.length; j++)
							sb.append(" "+vArr[j].toString());
						loggerImpl.out(hMethod+"Returning : "+sb.toString(),1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return vArr;
		}
		else
		{
			errorCode=21;
			error = ErrorMessages.getErrorString(errorCode);
			if(clientID!=0 && logFlag)
			{
				switch(logType)
				{
					case 2:
						loggerImpl.out(hMethod+"Returning null : OID not specified",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						loggerImpl.out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;
		}
	}

    /**
     * Returns the value of the object after oidList[0] as a string formatted through mibOps.
     * Returns null when no response arrives or the returned binding has no value. Advances
     * oidList[0] through the inner call.
     */
    public String snmpGetNext() {
        String cmdExecuted = this.logString + "snmpGetNext() : ";
        String value = null;

        long t1 = 0;
        long t2 = 0;

        // Logging runs only when clientID is nonzero and logFlag is set. Type 2 logs the call and
        // its result. Type 3 records t1 here and logs the elapsed time before each return. For any
        // other type t1 stays 0 and nothing is logged.
        if(clientID != 0 && logFlag)
        {
            /* get the logType: 2 logs the call sequence, 3 logs the time taken */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        // The inner call does its own logging and timing and reads logType again. With logging on,
        // both this method and snmpGetNextVariableBinding write entries for the same request.
        SnmpVarBind varBind = snmpGetNextVariableBinding();
        if (varBind != null)
        {
            SnmpVar v = varBind.getVariable();
            if (v != null)
                value = mibOps.toString(v,varBind.getObjectID()); //no i18n
            else
            {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            loggerImpl.out(cmdExecuted+"Returning null : null in the value field of the varbind",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                            break;
                    }
                }
                return null;
            }
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return null;
        }

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted+"Returning : "+value,1);//No I18N
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                    break;
            }
        }

        return value;
    }

    /**
     * Sends a single get-next for the given OID without touching oidList, so the bean's walk
     * position does not move. Returns null when oid is null (errorCode 21) or when no response
     * arrives.
     */
    public SnmpVar snmpGetNext(SnmpOID oid) {
        String cmdExecuted = this.logString + "snmpGetNext(SnmpOID) : "; // No I18N
        // Reset at the start so a message left by an earlier call does not outlive a successful
        // one.
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted+" OID : "+String.valueOf(oid),1);//No I18N
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if (oid != null) {
            SnmpOID[] oidList = new SnmpOID[1] ;
            oidList[0] = oid ;
            SnmpPDU msg = getSNMPResponse(oidList, null, SNMPGETNEXT) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            // Only the first binding is read, since a get-next for one OID carries one binding.
            SnmpVar   snmpVar = (msg.getVariableBinding(0)).getVariable();
            // The response event fires only on success, and only after the value has been taken
            // from the PDU.
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning : "+snmpVar.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }

            return snmpVar ;
        }

        // Code 21 is the "OID not specified" case. error is filled from the message table for that
        // code.
        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }

    /**
     * Returns one string per binding from snmpGetNextVariableBindings, in the same order. A null
     * binding or a binding without a value leaves null at that position rather than shortening the
     * array.
     */
    public String[] snmpGetNextList() {
        String cmdExecuted = this.logString + "snmpGetNextList(SnmpOID[]) : ";      //No I18N

        long t1=0;
        long t2=0;

        if(clientID != 0 && logFlag)
        {

            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    if(oidList != null){
                        StringBuffer list = new StringBuffer(oidList[0].toString());//No I18N
                        for (int i = 1; i<oidList.length; i++){
                            list.append(oidList[i].toString());
                        }
                        loggerImpl.out(cmdExecuted+" OIDs : "+list.toString(),1);//No I18N
                    }
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        SnmpVarBind[] varBind = snmpGetNextVariableBindings();
        if (varBind != null)
        {
            String[] value = new String[varBind.length];
            for(int i=0; i<varBind.length;i++)
            {
                // Skipping keeps later values at their own index, so value[i] always belongs to
                // varBind[i].
                if(varBind[i] == null)
                    continue;

                SnmpVar v =varBind[i].getVariable();
                if (v != null)
                    value[i] = mibOps.toString(v,varBind[i].getObjectID());//No I18N
            }

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        StringBuffer strBuf = new StringBuffer(value[0]);
                        for(int i=1; i<value.length; i++){
                            strBuf.append(" ").append(value[i]);
                        }
                        loggerImpl.out(cmdExecuted+"Returning : "+strBuf.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return value;
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Sends one get-next for all given OIDs in a single request. Returns the variables in the
     * order the response lists them and leaves oidList unchanged. A null or empty array sets
     * errorCode 21 and returns null.
     */
    public SnmpVar[] snmpGetNextList(SnmpOID[] oids){

        String cmdExecuted = this.logString + "snmpGetNextList(SnmpOID[]) : "; // No I18N
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    if(oids != null){
                        StringBuffer list = new StringBuffer(oids[0].toString()); //No I18N
                        for(int i=1; i<oids.length;i++)
                            list.append(oids[i].toString());
                        loggerImpl.out(cmdExecuted+" OIDs : "+list.toString(),1);//No I18N
                    }
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if (oids != null && oids.length>0) {
            SnmpPDU msg = getSNMPResponse(oids, null, SNMPGETNEXT) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            // Sized from the response rather than from oids, so the result length follows what the
            // agent sent back.
            SnmpVar[] snmpVar = new SnmpVar[(msg.getVariableBindings()).size()] ;
            SnmpVarBind[] bindings = new SnmpVarBind[snmpVar.length];
            Enumeration enum1 = msg.getVariableBindings().elements();
            int i = 0;
            while (enum1.hasMoreElements())
            {
                bindings[i] = (SnmpVarBind) enum1.nextElement() ;
                // A null binding yields a null entry, keeping positions aligned with the response.
                if (bindings[i] == null)
                    snmpVar[i] = null;
                else
                    snmpVar[i] = bindings[i].getVariable();
                i++;
            }
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        StringBuffer strBuf = new StringBuffer(snmpVar[0].toString()); //No I18N
                        for(int k=1; k<snmpVar.length; k++){
                            strBuf.append(" ").append(snmpVar[k].toString());
                        }
                        loggerImpl.out(cmdExecuted+"Returning : "+strBuf.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return snmpVar ;
        }

        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }

    /**
     * Issues the same request as snmpGetNextVariableBinding, including the advance of oidList[0],
     * but returns only the variable. The variable can be null when the binding carries no value.
     */
    public SnmpVar snmpGetNextVariable() {
        String cmdExecuted = this.logString + "snmpGetNextVariable() : "; // No I18N

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        SnmpVarBind varBind = snmpGetNextVariableBinding();
        if (varBind != null)
        {
            SnmpVar snmpVar = varBind.getVariable();

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning : "+snmpVar.toString(),1);//No I18N
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return snmpVar;
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Sends a get-next for the OIDs held in oidList and returns only the first binding of the
     * response. Needs oidList to hold at least one OID, otherwise it sets errorCode 21 and returns
     * null. On success it also rewrites oidList[0] and varList[0].
     */
    public SnmpVarBind snmpGetNextVariableBinding() {

        String cmdExecuted = this.logString + "snmpGetNextVariableBinding() : "; // No I18N
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if(oidList != null && oidList.length>0)
        {
            // No OID array is passed, so the request is built from the bean's own settings.
            SnmpPDU msg = getSNMPResponse(SNMPGETNEXT) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            loggerImpl.out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            SnmpVarBind varBind = (msg.getVariableBinding(0));
            // Replaces the first requested OID with the OID the agent returned, so the next call
            // continues from there. Repeated calls walk the MIB one object at a time. For example,
            // asking for 1.3.6.1.2.1.1.1 may return 1.3.6.1.2.1.1.1.0, which becomes the starting
            // point of the following request.
            oidList[0] = varBind.getObjectID();
            // varList is created here only when absent. An existing array keeps its other entries
            // and only slot 0 is overwritten.
            if(varList == null){
                varList = new SnmpVar[1];
            }
            varList[0] = varBind.getVariable();
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        loggerImpl.out(cmdExecuted+"Returning : "+varBind.toString(),1);//No I18N
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return varBind ;
        }
        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    loggerImpl.out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    loggerImpl.out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }

    /**
    * Sends a GETNEXT request for the current OID list and stores the
    * returned OIDs and values.
    *   
    * @return   SnmpVarBind[] objects, or null on failure
    */
	public SnmpVarBind[] snmpGetNextVariableBindings()
	{
		String methodName = "snmpGetNextVariableBindings() : ";
		// String.valueOf turns an unset logString into the text "null", so the log prefix reads
		// "null" until it is assigned.
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		// Cleared on every call so a message from an earlier request is not reported for this one.
		userError = "No Error";
		long startTime = 0;
		long tempTime = 0;
		// Tracing runs only when a client is registered and logging is on. Logging type 2 writes
		// arguments and results, and type 3 writes elapsed time. logType is read again on every
		// call.
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				if(oidList != null)
				{
					StringBuffer buffer = new StringBuffer(oidList[0].toString());
					// Starts at 1 because element 0 already seeds the buffer.
					for(int i=1;i<oidList.length;i++)
					{
						buffer.append(oidList[i].toString());
						loggerImpl.out(new StringBuffer(methodStr).append(" OIDs : ").append(buffer.toString()).toString(),1);
					}
				}
				break;
			case 3:
				// startTime stays 0 unless timing is enabled, and the elapsed time is only printed
				// under the same logType.
				startTime = System.currentTimeMillis();
				break;
			}
		}
		// A null or empty OID list fails before any request is sent. The error fields are set so
		// callers can tell this case apart from a missing response.
		if (oidList == null || oidList.length<=0)
		{
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null : OID not specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return null;
		}
		SnmpPDU response = getSNMPResponse(SNMPGETNEXT);
		// A null response leaves oidList, varList and the error fields as getSNMPResponse left
		// them.
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null : No response received").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return null;
		}
		// Sized from the response, not the request, so the result length follows what the agent
		// returned.
		SnmpVarBind[] vbList =new SnmpVarBind[response.getVariableBindings().size()];
		// The returned OIDs replace the request list, so a second call continues the walk from
		// where this response ended.
		oidList = new SnmpOID[vbList.length];
		varList = new SnmpVar[vbList.length];
		int vbCount=0;
		for (Enumeration vbs = response.getVariableBindings().elements(); 
		vbs.hasMoreElements();) 
		{
			vbList[vbCount] = (SnmpVarBind)vbs.nextElement();
			oidList[vbCount] = vbList[vbCount].getObjectID();
			// The index expression vbCount++ is evaluated before the right-hand side, so vbCount-1
			// here names the same slot just filled. Splitting this line would need the increment
			// moved after both reads.
			varList[vbCount++] = vbList[vbCount-1].getVariable();
		}
		// genEvent runs only after oidList and varList hold the response, so the stored state
		// already matches the event.
		genEvent(response);

		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				StringBuffer buffer = new StringBuffer(vbList[0].toString());
				for(int i=1;i<vbList.length;i++)
				{
					buffer.append(" ").append(vbList[i].toString());
				}
				loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
				break;
			}
		}
		return vbList;
    }

    /**
    * Returns the values of a GETNEXT request for the current OID list.
    *   
    * @return   SnmpVar[] objects, or null on failure
    */
	public SnmpVar[] snmpGetNextVariables()
	{
		String methodName = "snmpGetNextVariables() : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				if(oidList != null)
				{
					StringBuffer buffer = new StringBuffer(oidList[0].toString());
					for(int i=1;i<oidList.length;i++)
					{
						buffer.append(oidList[i]);
					}
					loggerImpl.out(new StringBuffer(methodStr).append(" OIDs : ").append(buffer.toString()).toString(),1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		// Delegates the request, so oidList and varList are updated here as well, and the inner
		// call writes its own log lines.
		SnmpVarBind[] vbList = snmpGetNextVariableBindings();
		if (vbList != null)
		{
			SnmpVar[] vList = new SnmpVar[vbList.length];
			for (int i = 0; i < vList.length; i++)
			{
				// Null bindings stay null so that index i still lines up with the i-th binding of
				// the response.
				if(vbList[i] == null)
				{
					vList[i] = null;
				}
				else
				{
					vList[i]= vbList[i].getVariable();
				}
			}
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					StringBuffer buffer = new StringBuffer(vList[0].toString());
					for(int i=1;i<vList.length;i++)
					{
						buffer.append(" ").append(vList[i].toString());
					}
					loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return vList;
		}
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				loggerImpl.out(new StringBuffer(methodStr).append("Returning null : No response received").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
				break;
			}
		}
		return null;
    }

    /**
    * Returns the value of the first variable binding of a GET request.
    *   
    * @return   SnmpVar object, or null on failure
    */
	public SnmpVar snmpGetVariable()
	{
		String methodName = "snmpGetVariable() : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				loggerImpl.out(methodStr,1);
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		// Returns null both when no OID is set and when no response arrives. The error fields tell
		// the two cases apart.
		SnmpVarBind vb = snmpGetVariableBinding();
		if (vb != null)
		{
			SnmpVar value = vb.getVariable();
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(value.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return value;
		}
		else
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("No values in the response : Returning null").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return null;
		}
	}

    /**
    * Sends a GET request and returns the first variable binding of the
    * response.
    *   
    * @return   SnmpVarBind object, or null on failure
    */
	public SnmpVarBind snmpGetVariableBinding()
	{
		String methodName = "snmpGetVariableBinding() : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				loggerImpl.out(methodStr,1);
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		userError = "No Error";

		if (oidList == null || oidList.length<=0)
		{	
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null - No OID specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return null;
		}
		SnmpPDU response = getSNMPResponse(SNMPGET);
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null - Response PDU is null").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return null;
		}
		// Only the first binding is returned, even when oidList holds several OIDs.
		SnmpVarBind vb = response.getVariableBinding (0);
		// An existing varList is reused and only slot 0 is overwritten, so any later entries keep
		// their earlier values.
		if (varList == null)
		{
			varList = new SnmpVar[1];
		}
		varList[0] = vb.getVariable ();
		genEvent(response);
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(vb.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
				break;
			}
		}
		return vb;
	}

    /**
    * Sends a GET request for all OIDs in the list and returns the
    * variable bindings of the response.
    * 
    * @return  SnmpVarBind[] objects, or null on failure
    */
	public SnmpVarBind[] snmpGetVariableBindings()
	{
		String methodName = "snmpGetVariableBindings() : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		userError = "No Error";
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				if(oidList != null && oidList.length > 0)
				{
					StringBuffer buffer = new StringBuffer(oidList[0].toString());
					for(int i=0;i<oidList.length;i++)
					{
						buffer.append(" ").append(oidList[i].toString());
					}
					loggerImpl.out(new StringBuffer(methodStr).append("OIDList : ").append(buffer).toString(),1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		if (oidList == null || oidList.length<=0)
		{
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null : No OID Specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return null;
		}
		SnmpPDU response = getSNMPResponse(SNMPGET);
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					loggerImpl.out(new StringBuffer(methodStr).append("Returning null - Null response received").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return null;
		}
		SnmpVarBind[] vbList =new SnmpVarBind[response.getVariableBindings().size()];
		// varList is always reallocated to the response size, unlike the single-binding GET below.
		varList = new SnmpVar[response.getVariableBindings().size()];
		int vbCount=0;
		for (Enumeration vbs = response.getVariableBindings().elements(); 
		vbs.hasMoreElements();) 
		{
			vbList[vbCount] = (SnmpVarBind)vbs.nextElement();
			// The GET path writes the returned OIDs into the existing oidList array instead of
			// allocating a new one, so the array keeps the request's length.
			oidList[vbCount] = vbList[vbCount].getObjectID();
			varList[vbCount++] = vbList[vbCount-1].getVariable();
		}
		genEvent(response);
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				StringBuffer buffer = new StringBuffer(vbList[0].toString());
				for(int i=1;i<vbList.length;i++)
				{
					buffer.append(" ").append(vbList[i].toString());
				}
				loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
				break;
			}
		}
		return vbList;
    }


    /**
    * Returns the values of a GET request for all OIDs in the list.
    *   
    * @return  SnmpVar[] objects, or null on failure
    */
	public SnmpVar[] snmpGetVariables()
	{
		String methodName = "snmpGetVariables() : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				if(oidList != null && oidList.length > 0)
				{
					StringBuffer buffer = new StringBuffer(oidList[0].toString());
					for(int i=0;i<oidList.length;i++)
					{
						buffer.append(" ").append(oidList[i].toString());
					}
					loggerImpl.out(new StringBuffer(methodStr).append("OIDList : ").append(buffer).toString(),1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		// Also returns null for an empty oidList, because snmpGetVariableBindings checks the list
		// before sending.
		SnmpVarBind[] vbList = snmpGetVariableBindings();
		if (vbList != null)
		{
			SnmpVar[] vList = new SnmpVar[vbList.length];
			for (int i = 0; i < vList.length; i++)
			{
				if(vbList[i] == null)
				{
					vList[i] = null;
				}
				else
				{
					vList[i]= vbList[i].getVariable();
				}
			}
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					StringBuffer buffer = new StringBuffer(vList[0].toString());
					for(int i=1;i<vList.length;i++)
					{
						buffer.append(" ").append(vList[i].toString());
					}
					loggerImpl.out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return vList;
		}
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				loggerImpl.out(new StringBuffer(methodStr).append("Returning null - Null response received").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
				break;
			}
		}
		return null;
    }
	
	/**
	 * Sends a response PDU that acknowledges an inform. requestID is carried over so the sender
	 * can match the acknowledgement to its request.
	 */
	public void snmpSendInformAcknowledgement(long upTime,SnmpOID notificationType,SnmpVar [] values,int requestID)throws DataException
    {
		String methodName = "snmpSendInformAcknowledgement(long, SnmpOID, SnmpVar[], int) : ";
		String methodStr = new StringBuffer(String.valueOf(logString)).append(methodName).toString();
		long startTime = 0;
		long tempTime = 0;
		if(clientID != 0 && logFlag)
		{
			logType = loggerImpl.getLoggingType();
			switch(logType)
			{
			case 2:
				if(values != null)
				{
					StringBuffer buffer = new StringBuffer(values[0].toString());
					for(int i=0;i<values.length;i++)
					{
						buffer.append(" ").append(values[i].toString());
					}
					loggerImpl.out(new StringBuffer(methodStr).append("UpTime : ").append(upTime).append(" SnmpOID : ").append(notificationType.toString()).append(" Values : ").append(buffer.toString()).append(" RequestID : ").append(requestID).toString(),1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}
		// the acknowledgement flag and request id are read while the inform PDU is built
		ackFlag=true;
		informReqID = requestID;
		// A Response PDU acknowledges a received inform.
		processNotificationToSend(upTime,notificationType,values,SNMPRESPONSE);
		// Cleared right after sending so later notifications are not built as acknowledgements.
		informReqID = 0;
		ackFlag=false;
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				loggerImpl.out(new StringBuffer(methodStr).append("Returning").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				loggerImpl.out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
				break;
			}
		}
	}

	
	/**
     * This method is used to send an Inform Request.
     * @param upTime a long value that indicates the sysUpTime.
     * @param trapOID an SnmpOID object that represents the trap oid to be used.
     * @param varValues a SnmpVar[] object that represents the additional variables which are to be retrieved sequentially. 
     * @return An SnmpVarBind[] object that represents the variable bindings received as response.
	* @exception com.adventnet.snmp.beans.DataException 
     **/

    public SnmpVarBind[] snmpSendInformRequest(long upTime,
            SnmpOID trapOID,SnmpVar varValues[]) throws DataException {
	String logStringSnmpSendInformRequestOStr = logString+
		"snmpSendInformRequest(long, SnmpOID, SnmpVar[]) : ";
        // Each call resets the user-visible error text before doing any work.
        this.userError = "No Error";

	// iterTime1 is set only for logging type 3, and iterTime2 only at exit. Their difference is
	// the call's duration in milliseconds.
	long iterTime1 = 0;
	long iterTime2 = 0;
	// log type 2 logs the call details, log type 3 measures the time taken
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:	{
					if(varValues!=null) {
					StringBuffer strBuff = new StringBuffer(varValues[0].toString());
					for(int i=0; i<varValues.length;i++) strBuff.append(" ").append(varValues[i].toString());
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID.toString()+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}

	// A null result means no response was received.
	SnmpPDU pdu =processNotificationToSend(upTime, trapOID, varValues, SNMPINFORM);

	if (pdu ==null) {
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:	{
		loggerImpl.out(logStringSnmpSendInformRequestOStr+"Returning null : No response received", 1);
					break;
					}
				case 3:{
						iterTime2 = System.currentTimeMillis();
		loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}


	return null;
	}

	int size = pdu.getVariableBindings().size();
	if (size <=0) {
	 // An empty response sets error code 24 and returns null rather than throwing. Callers must
	 // check for null.
	 this.errorCode = 24;
	 this.error = ErrorMessages.getErrorString(this.errorCode);
	
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:{
			loggerImpl.out(logStringSnmpSendInformRequestOStr+"Returning null : Empty Varbind", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
			loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}

	return null;
	}
	// The result and the varList field are both sized from the response's binding count.
	SnmpVarBind varBindArray[] = new SnmpVarBind[size];
	// varList is replaced with the values from the inform response. oidList is kept, since
	// snmpSendNotification and snmpSendTrap read it later to name their outgoing variables.
	this.varList = new SnmpVar[size];


	// The arrays are filled in the PDU's binding order, so varList[i] and the returned
	// varBindArray[i] describe the same binding.
	int i = 0;
	for (Enumeration e = pdu.getVariableBindings().elements();
				e.hasMoreElements();) {
		varBindArray[i] = (SnmpVarBind)e.nextElement();
		this.varList[i] = varBindArray[i].getVariable();
		i++;
	}

	if(clientID!=0 && logFlag)
	 {	 switch(logType){
			case 2:{
					StringBuffer strBuff = new StringBuffer(varBindArray[0].toString());
					for(int cnt=1; cnt<varBindArray.length; cnt++) strBuff.append(" ").append(varBindArray[cnt].toString());
			loggerImpl.out(logStringSnmpSendInformRequestOStr+"Returning : "+strBuff.toString(), 1);
					break;
					}
			case 3: {
					iterTime2 = System.currentTimeMillis();
		loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
				break;
				}
		}	}

	return varBindArray;

    }

    /**
     * This method is used to send an Inform Request.
     * @param upTime a long value that indicates the sysUpTime.
     * @param trapOID a String representation of the trap OID to be used.
     * @param varValues an String[] object that represents the values of the additional variables which are to be retrieved sequentially. 
     * @return An String[] object that represents the variable bindings received as response.
	* @exception com.adventnet.snmp.beans.DataException 
     **/

    public  String[] snmpSendInformRequest(long upTime,
            String trapOID, String varValues[]) 
			throws DataException{
	String logStringSnmpSendInformRequestOStr = logString+
		"snmpSendInformRequest(long, String, String[]) : ";
        this.userError = "No Error";

	long iterTime1 = 0;
	long iterTime2 = 0;
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:	{
					if(varValues!=null) {
					StringBuffer strBuff = new StringBuffer(varValues[0]);
					for(int i=0; i<varValues.length;i++) strBuff.append(" ").append(varValues[i]);
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}


	// The strings are converted before the trap OID is checked, so conversion happens even when
	// the OID later proves unresolvable.
	SnmpVar[] valueArray = getSnmpVariables(varValues);
       	SnmpOID intOID = mibOps.getSnmpOID(trapOID);
        String[] retVal = null;

	if (intOID == null) {
	 // A trap OID that the MIB operations cannot resolve sets error code 21 and throws
	 // DataException. Nothing is sent.
	 this.errorCode = 21;
	 this.error = ErrorMessages.getErrorString(this.errorCode);
	
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:{
			loggerImpl.out(logStringSnmpSendInformRequestOStr+"Throwing DataException : OID not specified", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
			loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}


	throw new DataException(SnmpUtils.getString("Error : OID not specified"));
	}
	// The delegate returns null both when no response arrives and when the response has no
	// bindings. Both cases reach the null branch below.
	SnmpVarBind[]  rcvVarBinds = snmpSendInformRequest(upTime, intOID, valueArray) ;
	if (rcvVarBinds != null){
		// Positions whose binding is null stay null in the returned String array.
		retVal = new String[rcvVarBinds.length];
		for (int i = 0; i < rcvVarBinds.length; i++){
			if ((rcvVarBinds[i] != null) && (rcvVarBinds[i] != null)){
				retVal[i]=mibOps.toString(rcvVarBinds[i]);
			}
		}
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:	{
						StringBuffer strBuff = new StringBuffer(retVal[0]);
						for(int i=0; i<retVal.length;i++) strBuff.append(retVal[i]);
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"Returning : "+strBuff.toString(), 1);
					break;
					}
				case 3:{
					iterTime2 = System.currentTimeMillis();
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}
	} else	 {
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:	{
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"Returning null : Return varbinds is null", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
				loggerImpl.out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}
		return null;
	}
	return retVal;
    }



    /** 
     *This method is used to send a notification.
     * @param upTime a long value that indicates the sysUpTime.
     * @param trapOID an SnmpOID object that represents the trap oid to be used.
     * @param name a SnmpVar[] object that represents the additional variables which are to be retrieved sequentially. 
     * @exception com.adventnet.snmp.beans.DataException 
     *
     **/

	public void snmpSendNotification(long upTime, 
			SnmpOID trapOID,
			SnmpVar name[]) throws DataException {
	String logStringSnmpSendNotificationOStr = logString+
		"snmpSendNotification(long, SnmpOID, SnmpVar[]) : ";

	long iterTime1 = 0;
	long iterTime2 = 0;
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:	{
					if(name!=null) {
					StringBuffer strBuff = new StringBuffer(name[0].toString());
					for(int i=0; i<name.length;i++) strBuff.append(" ").append(name[i].toString());
				loggerImpl.out(logStringSnmpSendNotificationOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID.toString()+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}

	// Put 2 variables. SysUptime and snmpTrapOID
	SnmpOID sysUpTime = new SnmpOID(SnmpTarget.upTime);
	SnmpVarBind sysUpVar = new SnmpVarBind(sysUpTime, new SnmpTimeticks(upTime));

	SnmpOID tOID = new SnmpOID(snmpTrapOid);
	SnmpVarBind trapOIDVar = new SnmpVarBind(tOID, trapOID);


	/* Now create a PDU with sysUptime,snmpTrapOID and the rest of the 
	varbinds */

	// TRAP
	SnmpPDU tdu = getPdu(SNMPV2TRAP);
	// Version 3 messages carry the user name, taken from the principal's bytes.
	if(this.getSnmpVersion() == VERSION3) {
		tdu.setUserName(this.principal.getBytes());
	}
	// SNMPv2 notifications carry sysUpTime.0 first and snmpTrapOID.0 second, so these two must be
	// added before any user variables. That is why user values start at index 2.
	tdu.addVariableBinding(sysUpVar);
	tdu.addVariableBinding(trapOIDVar);

	int size = 2;
	if((this.oidList != null) && (this.oidList.length > 0) &&
		(name != null) && (name.length > 0))
	{
		for (int i = 0; i < this.oidList.length; i++) {
			if (name.length > i) {
				tdu.addNull(this.oidList[i]); 
				// addNull appends a binding with this OID and a null value, and setVariable then
				// fills in its value. The index is shifted by the two leading bindings: with
				// oidList of length 3 and two names, values land at indexes 2 and 3. The third OID
				// is skipped, and names beyond oidList's length are always dropped.
				tdu.setVariable(i + size, name[i]);
			}
		}
	}

	// Unlike snmpSendInformRequest, this call returns nothing from the peer, and varList is left
	// unchanged.
	this.sendSNMPRequest(tdu);
	if(clientID!=0 && logFlag)
	 {	 switch(logType) {
			case 2:	{
				loggerImpl.out(logStringSnmpSendNotificationOStr+"Returning", 1);
				break;
				}
			case 3:{
					iterTime2 = System.currentTimeMillis();
				loggerImpl.out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
		}	}

	}


    /** 
     *This method is used to send a notification.
     * @param upTime a long value that indicates the sysUpTime.
     * @param trapOID a String representation of the trap OID to be used.
     * @param name an String[] object that represents the values of the additional variables which are to be retrieved sequentially. 
     * @exception com.adventnet.snmp.beans.DataException 
     *
     **/

	public  void snmpSendNotification(long upTime, String trapOID,
			String name[]) throws DataException {
	String logStringSnmpSendNotificationOStr = logString+
			"snmpSendNotification(long, String, String[]) : ";
	this.userError = "No Error";

	long iterTime1 = 0;
	long iterTime2 = 0;
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:	{
					if(name!=null) {
					StringBuffer strBuff = new StringBuffer(name[0]);
					for(int i=0; i<name.length;i++) strBuff.append(" ").append(name[i]);
				loggerImpl.out(logStringSnmpSendNotificationOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}
	}

	// Now get the variables that are to be bound.
	SnmpVar[] valueArray = getSnmpVariables(name);

	// Now get the trapOID corresponding to string passed in.
    SnmpOID intOID = mibOps.getSnmpOID(trapOID);

    // if the trapOID is not valid. you cannot forwared.
	if (intOID == null) {
	 this.errorCode = 21;
	 this.error = ErrorMessages.getErrorString(this.errorCode);
	
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:{
				loggerImpl.out(logStringSnmpSendNotificationOStr+"Throwing DataException : OID not specified", 1);
					break;
					}
				case 3:{
						iterTime2 = System.currentTimeMillis();
					loggerImpl.out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
		}	}


		throw new DataException(SnmpUtils.getString("Error : OID not specified"));
	}
	// Errors from the SnmpOID variant, such as DataException, propagate past the exit logging
	// below.
	snmpSendNotification(upTime, intOID, valueArray);

	if(clientID!=0 && logFlag)
	 {	 switch(logType) {
			case 2:	{
			loggerImpl.out(logStringSnmpSendNotificationOStr+"Returning", 1);
				break;
				}
			case 3:	{
					iterTime2 = System.currentTimeMillis();
			loggerImpl.out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
				break;
				}
		}	}

   }


    /**
     * This method is used to send a trap.
     * @param enterprise a SnmpOID object that represents the enterprise from which the trap is generated.
     * @param agentHost a String representation of the IP address of the 
     *     host from which the trap should be sent.
     * @param generic an int that indicates the generic trap number.
     * @param specific an int that indicates the specific trap number.
     * @param upTime a long that indicates the sys up time.
     * @param name a SnmpVar[] object that represents the additional variables which are 
     *     to be retrieved sequentially.
     * @exception com.adventnet.snmp.beans.DataException 
     *
     **/

    public void snmpSendTrap(SnmpOID enterprise, String agentHost,
		int generic, int specific, long upTime,
		SnmpVar name[]) throws DataException {
	String logStringSnmpSendTrapOStr = logString+
			"snmpSendTrap(SnmpOID, String, int, int, long, SnmpVar[]) : ";

	long iterTime1 = 0;
	long iterTime2 = 0;
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:{
					StringBuffer strBuff = new StringBuffer(name[0].toString());
					for(int i=1; i<name.length;i++) strBuff.append(" ").append(name[i].toString());
				loggerImpl.out(logStringSnmpSendTrapOStr+"Enterprise : "+enterprise.toString()+" AgentHost : "+agentHost+" GenericType : "+generic+" SpecificType : "+specific+" UpTime : "+upTime+" Values : "+strBuff.toString(), 1);
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}

	int start = 0;
	SnmpVarBind binds[] = null;
	SnmpVarBind others[] = null;

	// version 0 sends a v1 trap PDU, the other versions a v2 trap PDU
	SnmpPDU tdu = null;
	if(getSnmpVersion() == VERSION1){
		tdu = getPdu(SNMPTRAP);
	} else {
		tdu = getPdu(SNMPV2TRAP);
	}
	if(this.getSnmpVersion() == VERSION3) {
		tdu.setUserName(this.principal.getBytes());
	}

	// A v1 trap carries enterprise, agent address, generic and specific type and uptime in the PDU
	// header. The variable list therefore starts at index 0.
	if(getSnmpVersion() == VERSION1){
		tdu.setEnterprise(enterprise);
		try {
			tdu.setAgentAddress(InetAddress.getByName(agentHost));
		} catch (Exception e) {
			// An unresolvable agentHost is only logged. The trap is still built and sent without
			// an agent address being set.
			logErrorMessage(SnmpUtils.getString("Cannot set agent address in trap. ") + " " + e);
		}
		tdu.setTrapType(generic);
		tdu.setSpecificType(specific);
		tdu.setUpTime(upTime);
		start = 0;
	} else {
		// Versions other than 0 have no trap header fields, so the v1 trap parameters travel as
		// variable bindings. binds[0] and binds[1] come first, and user variables start at index
		// 2.
		binds = getV1TrapOids(enterprise, generic, specific, upTime);
		tdu.addVariableBinding(binds[0]);
		tdu.addVariableBinding(binds[1]);
		start = 2;
	}

	if((this.oidList != null) && (this.oidList.length > 0) &&
			(name != null) && (name.length > 0))
	{
		// The loop stops at the shorter of oidList and name, so neither array is indexed past its
		// end.
		for (int i = 0; (i<this.oidList.length) && (name.length>i); i++) {
			tdu.addNull(this.oidList[i]);
			tdu.setVariable(i+start, name[i]);
		}
		if(getSnmpVersion() > 0){
			// binds[2] is appended after the user variables, and only when at least one of them
			// was added.
			tdu.addVariableBinding(binds[2]);
		}
	}

	// The trap PDU is passed to getSNMPResponse, whereas snmpSendNotification passes its PDU to
	// sendSNMPRequest.
	getSNMPResponse(tdu);

	if(clientID!=0 && logFlag)
	 {	 switch(logType) {
			case 2:	{
				loggerImpl.out(logStringSnmpSendTrapOStr+"Returning", 1);
				break;
				}
			case 3:{
					iterTime2 = System.currentTimeMillis();
				loggerImpl.out(logStringSnmpSendTrapOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;

					}
			}
	}

	}

    /**
     * This method is used to send a trap.
     * @param enterprise a String representation of the trap OID.
     * @param agentHost a String representation of the IP address of the 
     *     host from which the trap should be sent.
     * @param generic an int that indicates the generic trap number.
     * @param specific an int that indicates the specific trap number.
     * @param upTime a long that indicates the sys up time.
     * @param name a String[] object that represents the values of the 
	 * additional variables which are to be retrieved sequentially.
     * @exception com.adventnet.snmp.beans.DataException 
     *
     **/


    public void snmpSendTrap(String enterprise, String agentHost,
		int generic, int specific, long upTime,
		String name[]) throws DataException {
	String logStringSnmpSendTrapOStr = logString+
			"snmpSendTrap(String, String, int, int, long, String[]) : ";

	long iterTime1 = 0;
	long iterTime2 = 0;
	if(clientID!=0 && logFlag)
	 {	logType = loggerImpl.getLoggingType();
		 switch(logType) {
			case 2:{
					StringBuffer strBuff = new StringBuffer(name[0]);
					for(int i=1; i<name.length;i++) strBuff.append(" ").append(name[i]);
				loggerImpl.out(logStringSnmpSendTrapOStr+"Enterprise : "+enterprise+" AgentHost : "+agentHost+" GenericType : "+generic+" SpecificType : "+specific+" UpTime : "+upTime+" Values : "+strBuff.toString(), 1);
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
					break;
					}
		}	}

	SnmpVar[] valueArray = getSnmpVariables(name);
       	SnmpOID enterpriseOID = mibOps.getSnmpOID(enterprise);
	if (enterpriseOID == null) {
	 this.errorCode = 21;
	 this.error = ErrorMessages.getErrorString(this.errorCode);
	 throw new DataException(SnmpUtils.getString("Error : OID not specified"));
	}
	// Versions, PDU types and the header-versus-binding layout are decided in the SnmpOID
	// overload. This method only converts the strings.
	snmpSendTrap(enterpriseOID, agentHost, generic, 
			specific, upTime, valueArray) ;
                       
	if(clientID!=0 && logFlag)
	 {	 switch(logType){
			case 2:	{
				loggerImpl.out(logStringSnmpSendTrapOStr+"Returning", 1);
				break;
				}
			case 3:	{
				iterTime2 = System.currentTimeMillis();
				loggerImpl.out(logStringSnmpSendTrapOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
				break;
				}
		}	}

    }

	/**
          * The <CODE>snmpSet</CODE> method sets a value provided by the user
          * on the variable of the first OID in the OID list.
          * The value is converted using the syntax of the MIB node of that OID.
          *
          * @param value the value to which to set the existing variable as a String.
          * @return the value of the set operation as a String, or null if no response was received
          * @exception DataException if there is an error setting the variable, with
          *                          appropriate error message.
          */
	public java.lang.String snmpSet(java.lang.String value) throws DataException
	{    
		// String.valueOf gives the text "null" when logString is null, so the prefix is never a
		// null reference.
		String logstr = new StringBuffer(String.valueOf(logString)).append("snmpSet(String) : ").toString();
        userError="No Error";
        long infTime=0;
        long indTime=0;
        // Nothing is logged unless a client ID is set and logFlag is on. Every exit repeats this
        // test before writing.
        if ( (clientID != 0) && (logFlag) )
        {
            // The logging type is read once on entry and reused at every exit. A change to the
            // logger's type mid-call does not change what this call logs.
            logType=loggerImpl.getLoggingType();
            switch (logType) {
            case 2:
                loggerImpl.out( logstr + " Value : " + value , 1 );
                break;
            case 3:
                // infTime is set only for type 3. Each exit logs current minus infTime, for
                // example entry at 1000 and exit at 1250 gives "Total time taken : 250 ms ".
                infTime=System.currentTimeMillis();
                break;
            default:
                // No Logging
            }
        }
		SnmpVar ivalue;
		// Only the first OID is used. A null list or a null first entry fails with code 21 before
		// any MIB lookup.
		if (oidList == null || oidList[0] == null) {
			// errorCode and error are set before the throw so they describe this failure after the
			// call returns.
			errorCode=21;
			error = ErrorMessages.getErrorString(errorCode);
            if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Throwing DataException : OID not specified" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
			throw new DataException(SnmpUtils.getString("Error : OID not specified")); 

		}
		// The node is looked up from the MIB operations of the superclass.
		MibNode mibvalue=super.mibOps.getMibNode(oidList[0]);
		
		// No node for the OID gives code 30.
		if ( mibvalue == null ) {
			errorCode=30;
			error = ErrorMessages.getErrorString(errorCode);
            if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Throwing DataException : MibNode unavailable" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID."));
		}
		else if ( mibvalue.getSyntax() == null ) 
		{
			errorCode=31;
			error = ErrorMessages.getErrorString(errorCode);
            if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Throwing DataException : OID not a leaf node" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            throw new DataException(SnmpUtils.getString("Error : OID not a leaf node "));		
		}
		else
		{
			try{
                // The value is parsed with the syntax of the first OID's MIB node, then passed
                // through checkSetValue, then sent. An SnmpException from any of these three steps
                // is reported as error code 32.
                ivalue = mibvalue.getSyntax().createVariable(value);
				ivalue = checkSetValue(ivalue);
				ivalue = snmpSetVariable(ivalue);
			}catch(SnmpException ex)
			{
				errorCode=32;
				error = ErrorMessages.getErrorString(errorCode);
                if ( (clientID != 0) && (logFlag) )
                {
                    switch (logType) {
                    case 2:
                        loggerImpl.out( logstr + "Throwing Exception : Error creating variable" , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                        break;
                    default:
                        // No Logging
                    }
                }
                throw new DataException(SnmpUtils.getString("Error : Creating variable."));
			}

            // A null from snmpSetVariable means no response was received. That case returns null
            // rather than throwing.
            if (ivalue != null) 
			{
				// The returned variable is formatted according to the first OID.
				String result = mibOps.toString(ivalue, oidList[0]);
                if ( (clientID != 0) && (logFlag) )
                {
                    switch (logType) {
                    case 2:
                        loggerImpl.out( logstr + "Returning : " + result , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                        break;
                    default:
                        // No Logging
                    }
                }
				return result;
			}
			if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Returning null : No response received" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            return null; 				
		}
	}
	
	/**
          * Sets a value of the given syntax type on the variable of the OID list.
          *
          * @param value the value to which to set the existing variable as a String.
          * @param syntaxType the syntax type of the variable to create from the value.
          * @exception DataException if there is an error setting the variable, with
          *                          appropriate error message.
          * @return the String representation of the variable that was set, or null if no response was received
          */
	public java.lang.String snmpSet(java.lang.String value,byte syntaxType ) throws DataException
	{
		// Same flow as snmpSet(String), with the type given by the caller.
		String logstr = new StringBuffer(String.valueOf(logString)).append("snmpSet(String, byte) : ").toString();
        userError="No Error";
        long infTime=0;
        long indTime=0;
        if ( (clientID != 0) && (logFlag) )
        {
            logType=loggerImpl.getLoggingType();
            switch (logType) {
            case 2:
                loggerImpl.out( logstr + "Value : " + value + " Type : " + syntaxType , 1 );
                break;
            case 3:
                infTime=System.currentTimeMillis();
                break;
            default:
                // No Logging
            }
        }
		try{
			// The caller's syntaxType decides the variable type here. No MIB node is looked up and
			// checkSetValue is not applied, so this overload does not depend on the MIB having a
			// node for the OID.
			SnmpVar ivalue = SnmpVar.createVariable(value, syntaxType);
			ivalue = snmpSetVariable(ivalue);
            if (ivalue != null) 
			{
				// The returned variable is formatted against the first OID, the same as in
				// snmpSet(String).
				String result = mibOps.toString(ivalue, oidList[0]);
                if ( (clientID != 0) && (logFlag) )
                {
                    switch (logType) {
                    case 2:
                        loggerImpl.out( logstr + "Returning : " + result , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                        break;
                    default:
                        // No Logging
                    }
                }
                return result;
			}
			if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Returning null : No response received" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
        }catch(SnmpException ex)
			{
				// Failure to create or send the variable is reported as code 32, the same as in
				// snmpSet(String).
				errorCode=32;
				error = ErrorMessages.getErrorString(errorCode);
                if ( (clientID != 0) && (logFlag) )
                {
                    switch (logType) {
                    case 2:
                        loggerImpl.out( logstr + "Throwing DataException : Errror in creating variable" , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                        break;
                    default:
                        // No Logging
                    }
                }
                throw new DataException(SnmpUtils.getString("Error : Creating variable."));
			}
        // Reached only when snmpSetVariable returns null, after the no-response logging.
        return null; 				       
	}
	
	/**
          * The <CODE>snmpSetList</CODE> method sets the given values on the
          * variables of the OIDs in the OID list, one value per OID.
          *
          * @param values the values to set, as Strings, in the order of the OID list.
          * @return the values of the set operation as Strings, or null if the OID list
          *         is not set or no response was received
          * @exception DataException if there is an error while setting values
          *                          to the MibNodes of the OIDs.
          */
	public java.lang.String[] snmpSetList(java.lang.String[] values) throws DataException
	{
		String logstr = new StringBuffer(String.valueOf(logString)).append("snmpSetList(String[]) : ").toString();
        userError="No Error";
        long infTime=0;
        long indTime=0;
        if ( (clientID != 0) && (logFlag) )
        {
            logType=loggerImpl.getLoggingType();
            switch (logType) {
            case 2:
                // With type 2 logging, the values are joined with single spaces, in order, for the
                // log entry.
                if (values != null)
                {
                    StringBuffer buf = new StringBuffer(values[0]);
                    for(int i = 1;i<values.length;i++)
                        buf.append(" ").append(values[i]);
                    loggerImpl.out( logstr + "Values : " + buf.toString() , 1 );
                }
                break;
            case 3:
                infTime=System.currentTimeMillis();
                break;
            default:
                // No Logging
            }
        }
		// A null values array is rejected with code 33 before the OID list is examined.
		if ( values == null ) {
			errorCode=33;
			error = ErrorMessages.getErrorString(errorCode);
            if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Throwing DataException : Illegal Argument(s)" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            throw new DataException(SnmpUtils.getString("Error : Illegal Argument(s)"));
		}
		// One slot per value, filled in the same order as the values.
		SnmpVar[] ivalue = new SnmpVar[values.length];
		MibNode mibvalue = null;;
		// A missing OID list returns null instead of throwing, unlike a null values array. The
		// Javadoc allows for this.
		if ( oidList == null ) {
			errorCode=21;
			error = ErrorMessages.getErrorString(errorCode);
            if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Returning null : OID not specified" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            return null;
		}else {
			// Every variable is built and checked before any is sent, so a bad value at any index
			// throws before anything reaches the agent. Each values[i] pairs with oidList[i], so
			// the OID list must have at least values.length entries.
			for(int i = 0; i < values.length; i++) { 
				if (oidList == null || oidList[i] == null) {
					errorCode=21;
					error = ErrorMessages.getErrorString(errorCode);
                    if ( (clientID != 0) && (logFlag) )
                    {
                        switch (logType) {
                        case 2:
                            loggerImpl.out( logstr + "Throwing DataException : OID not specified" , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                            break;
                        default:
                            // No Logging
                        }
                    }
                    // The OID at the failing index is appended to the exception message.
                    throw new DataException(SnmpUtils.getString("Error : OID not specified")+oidList[i]);
				}
				mibvalue=super.mibOps.getMibNode(oidList[i]);
				// The same node checks as snmpSet(String) are applied to each OID, with its index
				// named in the log and the message.
				if ( mibvalue == null ) {
					errorCode=30;
					error = ErrorMessages.getErrorString(errorCode);
                    if ( (clientID != 0) && (logFlag) )
                    {
                        switch (logType) {
                        case 2:
                            loggerImpl.out( logstr + "Throwing DataException : MIB node not available for OID : " + oidList[i] , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                            break;
                        default:
                            // No Logging
                        }
                    }
                    throw new DataException(SnmpUtils.getString("Error : MIB node unavailable for OID.")+oidList[i]);
				}
				else if ( mibvalue.getSyntax() == null ) 
				{
					errorCode=31;
					error = ErrorMessages.getErrorString(errorCode);
                    if ( (clientID != 0) && (logFlag) )
                    {
                        switch (logType) {
                        case 2:
                            loggerImpl.out( logstr + "Throwing DataException : OID not a leaf node : " + oidList[i] , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                            break;
                        default:
                            // No Logging
                        }
                    }
                    throw new DataException(SnmpUtils.getString("Error : OID not a leaf node.")+oidList[i]);
				}
				else
				{
                    try{
                        // Each value is converted with the syntax of its own OID's node, then
                        // checked, before anything is sent.
                        ivalue[i] = mibvalue.getSyntax().createVariable(values[i]);
				        ivalue[i] = checkSetValue(ivalue[i]);
					}catch(SnmpException ex)
					{
                        // Any conversion or check failure stops the whole list with code 32.
                        errorCode=32;
                        error = ErrorMessages.getErrorString(errorCode);
                        if ( (clientID != 0) && (logFlag) )
                        {
                            switch (logType) {
                            case 2:
                                loggerImpl.out( logstr + "Throwing DataException : Error creating variable" , 1 );
                                break;
                            case 3:
                                long current = System.currentTimeMillis();
                                loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                                break;
                            default:
                                // No Logging
                            }
                        }
                        throw new DataException(SnmpUtils.getString("Error : Creating variable."));
					}
				}
			}
			// All the checked variables go out together in one call, in OID list order.
			ivalue = snmpSetVariables(ivalue);
            if (ivalue != null) 
			{
                // Result positions match OID list positions. An entry stays null where no variable
                // came back at that index.
                String[] result = new String[ivalue.length];
                for(int i=0; i< ivalue.length; i++)
                {
                    if (ivalue[i] != null && ivalue[i] != null)
                        result[i] = mibOps.toString(ivalue[i], oidList[i]);
                }
                if ( (clientID != 0) && (logFlag) )
                {
                    switch (logType) {
                    case 2:
                        // With type 2 logging, the results are joined with single spaces for the
                        // log entry.
                        StringBuffer buf = new StringBuffer(result[0]);
                        for(int i = 1;i<result.length;i++)
                            buf.append(" ").append(result[i]);
                        loggerImpl.out( logstr + "Returning : " + buf.toString() , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                        break;
                    default:
                        // No Logging
                    }
                }
                return result;				
			}
			// A null from snmpSetVariables is logged with the current error text and returned as
			// null.
			if ( (clientID != 0) && (logFlag) )
            {
                switch (logType) {
                case 2:
                    loggerImpl.out( logstr + "Returning null : " + error , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    loggerImpl.out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            return null; 				       
			
			
		}
	}

	/**
	 * Sends one SET for the first OID and returns the agent's value from the first response
	 * varbind. It returns null when no OID is set or no response arrives. userError is reset on
	 * every call.
	 */
	public SnmpVar snmpSetVariable(SnmpVar value) throws DataException {
		String s = logString + "snmpSetVariable(SnmpVar) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;
		if (clientID != 0 && logFlag == true) {
			// logType is read only here. The later switches reuse it, so timing is reported only
			// when startTime was set in this same call.
			logType = loggerImpl.getLoggingType();
			// 2 = text log, 3 = timing log
			switch (logType) {
			case 2:
				loggerImpl.out(s + value.toString(), 1);
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		SnmpVar returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// Only slot 0 is replaced. Any further entries already in varList stay in place and go
			// out with the request.
			if (varList == null || varList.length == 0) {
				varList = new SnmpVar[1];
			}
			// The value is converted before sending, so a DataException here stops the call before
			// any request is made.
			SnmpVar snmpVar = checkSetValue(value);
			varList[0] = snmpVar;

			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse(SNMPSET);

			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						loggerImpl.out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						loggerImpl.out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}

			SnmpVarBind varbind = snmpPdu.getVariableBinding(0);

			// Listeners are notified before the value is extracted, and they get the whole PDU,
			// not just the first binding.
			genEvent(snmpPdu);
			returnValue = varbind.getVariable();

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					loggerImpl.out(s + "Returning : "
							+ returnValue.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					loggerImpl.out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * Sends one SET for all OIDs and returns the response bindings in order. values must be
	 * non-null, because the conversion loop dereferences it even when logging is off.
	 */
	public SnmpVarBind[] snmpSetVariableList(SnmpVar[] values)
			throws DataException {
		String s = logString + "snmpSet(String) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;

		if (clientID != 0 && logFlag == true) {
			logType = loggerImpl.getLoggingType();
			switch (logType) {
			case 2:
				if (values != null) {
					StringBuffer sb = new StringBuffer(values[0].toString());
					for (int i = 1; i < values.length; i++) {
						sb.append(values[i].toString());
					}
					loggerImpl.out(s + "Values : "
							+ sb.toString(), 1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		// Converted values are written back into the caller's array, and that same array becomes
		// varList. Later calls on this bean see the caller's array.
		for (int i = 0; i < values.length; i++) {
			SnmpVar snmpVar = checkSetValue(values[i]);
			values[i] = snmpVar;
		}

		// varList is replaced even if the call then returns null because no OID is set.
		varList = values;
		SnmpVarBind[] returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse(SNMPSET);
			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						loggerImpl.out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						loggerImpl.out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			int varCount = snmpPdu.getVariableBindings().size();
			// A response with no bindings is reported as error 24 rather than as an empty array.
			if (varCount <= 0) {
				// empty varbind
				errorCode = 24;
				error = ErrorMessages.getErrorString(errorCode);
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						loggerImpl.out(s
								+ "Returning null : Empty varbind", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						loggerImpl.out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			// The arrays are sized from the response, not the request, so their length can differ
			// from values.length.
			returnValue = new SnmpVarBind[varCount];
			SnmpVar[] arr = new SnmpVar[varCount];
			int count = 0;
			for (Enumeration e = snmpPdu.getVariableBindings().elements(); e
					.hasMoreElements();) {
				returnValue[count] = (SnmpVarBind) e.nextElement();
				arr[count] = returnValue[count].getVariable();
				count++;
			}
			genEvent(snmpPdu);

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					StringBuffer sb = new StringBuffer(arr[0].toString());
					for (int i = 1; i < arr.length; i++) {
						sb.append(" ").append(arr[i].toString());
					}
					loggerImpl.out(s + "Returning : "
							+ sb.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					loggerImpl.out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * Same as snmpSetVariableList, but it returns only the variables. The bindings are collected
	 * and then dropped after extraction.
	 */
	public SnmpVar[] snmpSetVariables(SnmpVar[] values) throws DataException {
		String s = logString + "snmpSet(String) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;

		if (clientID != 0 && logFlag == true) {
			logType = loggerImpl.getLoggingType();
			switch (logType) {
			case 2:
				if (values != null) {
					StringBuffer sb = new StringBuffer(values[0].toString());
					for (int i = 1; i < values.length; i++) {
						sb.append(values[i].toString());
					}
					loggerImpl.out(s + "Values : "
							+ sb.toString(), 1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		// The caller's array is overwritten in place here as well.
		for (int i = 0; i < values.length; i++) {
			SnmpVar snmpVar = checkSetValue(values[i]);
			values[i] = snmpVar;
		}

		varList = values;
		SnmpVar[] returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse(SNMPSET);
			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						loggerImpl.out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						loggerImpl.out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			int varCount = snmpPdu.getVariableBindings().size();
			if (varCount <= 0) {
				// empty varbind
				errorCode = 24;
				error = ErrorMessages.getErrorString(errorCode);
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						loggerImpl.out(s
								+ "Returning null : Empty varbind", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						loggerImpl.out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			SnmpVarBind[] binds = new SnmpVarBind[varCount];
			returnValue = new SnmpVar[varCount];
			int count = 0;
			for (Enumeration e = snmpPdu.getVariableBindings().elements(); e
					.hasMoreElements();) {
				binds[count] = (SnmpVarBind) e.nextElement();
				returnValue[count] = binds[count].getVariable();
				count++;
			}
			genEvent(snmpPdu);

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					StringBuffer sb = new StringBuffer(returnValue[0].toString());
					for (int i = 1; i < returnValue.length; i++) {
						sb.append(" ").append(returnValue[i].toString());
					}
					loggerImpl.out(s + "Returning : "
							+ sb.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					loggerImpl.out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					loggerImpl.out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * The catch order matters. IOException is swallowed silently; any other failure is logged, and
	 * the bean keeps running with whatever was loaded.
	 */
	void updateMibs() {
		try {
			loadMibs(mibModules);
		} catch (IOException ioe) {
			// I/O failures while loading are ignored
		} catch (Exception e) {
			logErrorMessage(SnmpUtils.getString("MIB loading failed: ") + " "
					+ e);
		}
	}

	/**
	 * The old value carries the action string and the new value a Hashtable of String settings.
	 * Any other action is ignored. Numeric entries must parse as integers, or parseInt throws
	 * NumberFormatException, and that includes the -999 marker.
	 */
	public void vetoableChange(PropertyChangeEvent propchanges) {
		String action = (String) propchanges.getOldValue();
		Hashtable value = (Hashtable) propchanges.getNewValue();
		String hostname;
		int portno, retries, timeout, version, authprotocol;
		String username, auth_password, priv_password;
		// Equality is exact here, while the branch below matches "SELECT INSTANCE" as a prefix.
		if (action.equals("OLD INSTANCE")) {
			// -999 or an empty string means "leave unchanged"
			hostname = (String) value.get("HOST");
			if (!(hostname.equals(""))) {
				setTargetHost(hostname);
			}
			portno = Integer.parseInt((String) value.get("PORT"));
			if (portno != -999) {
				setTargetPort(portno);
			}
			retries = Integer.parseInt((String) value.get("RETRIES"));
			if (retries != -999) {
				setRetries(retries);
			}
			timeout = Integer.parseInt((String) value.get("TIMEOUT"));
			if (timeout != -999) {
				setTimeout(timeout);
			}
			version = Integer.parseInt((String) value.get("VERSION"));
			if (version != -999) {
				setSnmpVersion(version);
			}

			// The v3 settings depend on the table's VERSION, not the bean's current version. A
			// -999 here skips them even if the bean is already v3.
			if ((Integer.parseInt((String) value.get("VERSION")) == 3)) {
				username = (String) value.get("USERNAME");
				if (!(username.equals(""))) {
					setPrincipal(username);
				}
				authprotocol = Integer.parseInt((String) value.get("AUTHPROT"));
				if (authprotocol != -999) {
					setAuthProtocol(authprotocol);
				}
				auth_password = (String) value.get("AUTHPASS");
				if (!(auth_password.equals(""))) {
					setAuthPassword(auth_password);
				}
				priv_password = (String) value.get("PRIVPASS");
				if (!(priv_password.equals(""))) {
					setPrivPassword(priv_password);
				}
				// Runs last, after every v3 setting in this branch has been applied.
				create_v3_tables();
			}
		} else if (action.startsWith("SELECT INSTANCE")) {
			// Always applied, with no -999 check.
			setSnmpVersion(Integer.parseInt((String) value.get("VERSION")));
			// Host, port and credentials are applied only for v3, with no "leave unchanged"
			// markers, so empty strings are set as given.
			if (getSnmpVersion() == VERSION3) {
				setTargetHost((String) value.get("HOST"));
				setTargetPort(Integer.parseInt((String) value.get("PORT")));
				setPrincipal((String) value.get("USERNAME"));
				setAuthProtocol(Integer.parseInt((String) value.get("AUTHPROT")));
				setAuthPassword((String) value.get("AUTHPASS"));
				setPrivPassword((String) value.get("PRIVPASS"));
				create_v3_tables();
			}
		}
	}

    


} // end of SnmpTarget Class
