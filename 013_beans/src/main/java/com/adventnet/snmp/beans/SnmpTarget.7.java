package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.beans.VetoableChangeListener;
import java.net.InetAddress;
import java.util.Enumeration;

/**
 * This class represents the functionality of an SNMP Target. 
 * It is also referred to as the SNMP Manager in some 
 * applications. 
 **/
public class SnmpTarget extends SnmpServer implements 
         VetoableChangeListener,
        CustomizerTemplate {

	/**
	 * Prefix for every log message. While it is null, string concatenation writes it as the text
	 * "null".
	 */
	private String logString = null;

	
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID.toString()+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}

	// 0xa6 is the BER tag of an SNMPv2 InformRequest PDU. A null result means no response was
	// received.
	SnmpPDU pdu =processNotificationToSend(upTime, trapOID, varValues, (byte)0xa6);

	if (pdu ==null) {
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:	{
		((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Returning null : No response received", 1);
					break;
					}
				case 3:{
						iterTime2 = System.currentTimeMillis();
		((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
			((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Returning null : Empty Varbind", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
			((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}

	return null;
	}
	// The result and the oidList and varList fields are all sized from the response's binding
	// count.
	SnmpVarBind varBindArray[] = new SnmpVarBind[size];
	// These fields are replaced with the OIDs and values from the inform response.
	// snmpSendNotification and snmpSendTrap read oidList later to name their outgoing variables,
	// so every inform changes the OIDs those later calls use.
	this.oidList = new SnmpOID[size];
	this.varList = new SnmpVar[size];


	// The arrays are filled in the PDU's binding order, so oidList[i], varList[i] and the returned
	// varBindArray[i] describe the same binding.
	int i = 0;
	for (Enumeration e = pdu.getVariableBindings().elements();
				e.hasMoreElements();) {
		varBindArray[i] = (SnmpVarBind)e.nextElement();
		this.oidList[i] = varBindArray[i].getObjectID();
		this.varList[i] = varBindArray[i].getVariable();
		i++;
	}

	if(clientID!=0 && logFlag)
	 {	 switch(logType){
			case 2:{
					StringBuffer strBuff = new StringBuffer(varBindArray[0].toString());
					for(int cnt=1; cnt<varBindArray.length; cnt++) strBuff.append(" ").append(varBindArray[cnt].toString());
			((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Returning : "+strBuff.toString(), 1);
					break;
					}
			case 3: {
					iterTime2 = System.currentTimeMillis();
		((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID+" Values : "+strBuff.toString(), 1);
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
			((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Throwing DataException : OID not specified", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
			((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Returning : "+strBuff.toString(), 1);
					break;
					}
				case 3:{
					iterTime2 = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
					break;
					}
			}	}
	} else	 {
		if(clientID!=0 && logFlag)
		 {	 switch(logType) {
				case 2:	{
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Returning null : Return varbinds is null", 1);
					break;
					}
				case 3:	{
						iterTime2 = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logStringSnmpSendInformRequestOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID.toString()+" Values : "+strBuff.toString(), 1);
					}
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
				break;
				}
		}	}

	// Put 2 variables. SysUptime and snmpTrapOID
	int oid1[] = {1, 3, 6, 1, 2, 1, 1, 3, 0};
	SnmpOID sysUpTime = new SnmpOID(oid1);
	SnmpVarBind sysUpVar = new SnmpVarBind(sysUpTime, new SnmpTimeticks(upTime));

	int oid2[] = {1, 3, 6, 1, 6, 3, 1, 1, 4, 1, 0};
	SnmpOID tOID = new SnmpOID(oid2);
	SnmpVarBind trapOIDVar = new SnmpVarBind(tOID, trapOID);


	/* Now create a PDU with sysUptime,snmpTrapOID and the rest of the 
	varbinds */

	// TRAP
	SnmpPDU tdu = getPdu((byte)0xA7);
	// Version 3 messages carry the user name, taken from the principal's bytes.
	if(this.getSnmpVersion() == 3) {
		tdu.setUserName((byte[])this.principal.getBytes());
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

	// Unlike snmpSendInformRequest, this call returns nothing from the peer, and oidList is left
	// unchanged.
	this.sendSNMPRequest(tdu);
	if(clientID!=0 && logFlag)
	 {	 switch(logType) {
			case 2:	{
				((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Returning", 1);
				break;
				}
			case 3:{
					iterTime2 = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"UpTime : "+upTime+" SnmpOID : "+trapOID+" Values : "+strBuff.toString(), 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Throwing DataException : OID not specified", 1);
					break;
					}
				case 3:{
						iterTime2 = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
			((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Returning", 1);
				break;
				}
			case 3:	{
					iterTime2 = System.currentTimeMillis();
			((LoggerImpl)loggerImpl).out(logStringSnmpSendNotificationOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Enterprise : "+enterprise.toString()+" AgentHost : "+agentHost+" GenericType : "+generic+" SpecificType : "+specific+" UpTime : "+upTime+" Values : "+strBuff.toString(), 1);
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
	if(getSnmpVersion() == 0){
		// 0xA4 is the BER tag of an SNMPv1 Trap PDU.
		tdu = getPdu((byte)0xA4);
	} else {
		tdu = getPdu((byte)0xA7);
	}
	if(this.getSnmpVersion() == 3) {
		tdu.setUserName((byte[])this.principal.getBytes());
	}

	// A v1 trap carries enterprise, agent address, generic and specific type and uptime in the PDU
	// header. The variable list therefore starts at index 0.
	if(getSnmpVersion() == 0){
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Returning", 1);
				break;
				}
			case 3:{
					iterTime2 = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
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
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Enterprise : "+enterprise+" AgentHost : "+agentHost+" GenericType : "+generic+" SpecificType : "+specific+" UpTime : "+upTime+" Values : "+strBuff.toString(), 1);
				break;
				}
			case 3:	{
					iterTime1 = System.currentTimeMillis();
					break;
					}
		}	}

	SnmpVar[] valueArray = getSnmpVariables(name);
       	SnmpOID enterpriseOID = mibOps.getSnmpOID(enterprise);
	// Versions, PDU types and the header-versus-binding layout are decided in the SnmpOID
	// overload. This method only converts the strings.
	snmpSendTrap(enterpriseOID, agentHost, generic, 
			specific, upTime, valueArray) ;
                       
	if(clientID!=0 && logFlag)
	 {	 switch(logType){
			case 2:	{
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Returning", 1);
				break;
				}
			case 3:	{
				iterTime2 = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(logStringSnmpSendTrapOStr+"Total time taken : "+(iterTime2-iterTime1)+" ms ", 1);
				break;
				}
		}	}

    }


}
