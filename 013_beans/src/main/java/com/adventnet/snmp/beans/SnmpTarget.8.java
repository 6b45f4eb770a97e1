package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.utils.SnmpUtils;
import java.beans.VetoableChangeListener;

/**
 * A bean for performing SNMP operations on the OIDs of a target.
 * <br><br>
 * When logging is enabled, logging type 2 writes the call, its values and
 * its result to the logger, and logging type 3 writes the time taken.
 */

public class SnmpTarget extends SnmpServer implements VetoableChangeListener,CustomizerTemplate 
{
	/**
	 * Prefix put in front of every log message these methods write.
	 */
	private String logString = null;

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
                ((LoggerImpl) loggerImpl).out( logstr + " Value : " + value , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : OID not specified" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : MibNode unavailable" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : OID not a leaf node" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                        ((LoggerImpl) loggerImpl).out( logstr + "Throwing Exception : Error creating variable" , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                        ((LoggerImpl) loggerImpl).out( logstr + "Returning : " + result , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Returning null : No response received" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                ((LoggerImpl) loggerImpl).out( logstr + "Value : " + value + " Type : " + syntaxType , 1 );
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
                        ((LoggerImpl) loggerImpl).out( logstr + "Returning : " + result , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Returning null : No response received" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                        ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : Errror in creating variable" , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Values : " + buf.toString() , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : Illegal Argument(s)" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Returning null : OID not specified" , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                            ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : OID not specified" , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                            ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : MIB node not available for OID : " + oidList[i] , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                            ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : OID not a leaf node : " + oidList[i] , 1 );
                            break;
                        case 3:
                            long current = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                                ((LoggerImpl) loggerImpl).out( logstr + "Throwing DataException : Error creating variable" , 1 );
                                break;
                            case 3:
                                long current = System.currentTimeMillis();
                                ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                        ((LoggerImpl) loggerImpl).out( logstr + "Returning : " + buf.toString() , 1 );
                        break;
                    case 3:
                        long current = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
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
                    ((LoggerImpl) loggerImpl).out( logstr + "Returning null : " + error , 1 );
                    break;
                case 3:
                    long current = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out( logstr + "Total time taken : " + (current-infTime) + " ms " , 1 );
                    break;
                default:
                    // No Logging
                }
            }
            return null; 				       
			
			
		}
	}
	
}
