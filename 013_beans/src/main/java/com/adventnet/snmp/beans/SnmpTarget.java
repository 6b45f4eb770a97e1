package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LogException;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.afp.log.LoggerProperties;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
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

/**
 * Bean view of an SNMP target on top of SnmpServer. It keeps the OID list used for requests and
 * exposes settings and result fields inherited from SnmpServer.
 */
public class SnmpTarget extends SnmpServer implements VetoableChangeListener, CustomizerTemplate {

    String mibModules = "";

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


    /* -----------------------*/
    /* Instance Variable Declaration    */
    /* -----------------------*/

    boolean ackFlag=false;
    int informReqID=0;

    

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

    public boolean serialize=true;

    private String logString=null;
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
		((LoggerImpl)loggerImpl).out(logstr+"Varbinds_per_request : "+varbinds_per_request,1);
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
		    ((LoggerImpl)loggerImpl).out(logstr+"Returning",1);
		    break;
		case 3:
		    ed_time=System.currentTimeMillis();
		    ((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",1);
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
		    ((LoggerImpl)loggerImpl).out(logstr+"Returning null : No response received",1);
		    break;
		case 3:
		    ed_time=System.currentTimeMillis();
		    ((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",1);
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
			
		((LoggerImpl)loggerImpl).out(logstr,2);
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
				((LoggerImpl)loggerImpl).out(logstr+"Throwing DataException : MIB node unavailable for OID : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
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
				((LoggerImpl)loggerImpl).out(logstr+"Throwing DataException : OID not a leaf node : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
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
				((LoggerImpl)loggerImpl).out(logstr+"Throwing DataException : Error Creating Variable : "+oidList[i],2);
				break;
			    case 3:
				ed_time=System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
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
			    ((LoggerImpl)loggerImpl).out(logstr+"Throwing DataException : OID not specified",2);
			    break;
			case 3:
			    ed_time=System.currentTimeMillis();
			    ((LoggerImpl)loggerImpl).out(logstr+"Total time taken : "+(ed_time-st_time)+" ms ",2);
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

    


} // end of SnmpTarget Class
