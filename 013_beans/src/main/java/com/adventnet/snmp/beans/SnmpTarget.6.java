package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;

/**
 * An SNMP bean that sends synchronous GET and GETNEXT requests for the inherited oidList. Results
 * are stored back into oidList and varList, and events are fired for each response.
 */
public class SnmpTarget extends SnmpServer implements VetoableChangeListener,CustomizerTemplate
{


	private String logString=null;
	/**
	 * ackFlag and informReqID are only set while snmpSendInformAcknowledgement is sending;
	 * otherwise they stay false and 0.
	 */
	boolean ackFlag = false;
	int informReqID = 0;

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
						((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append(" OIDs : ").append(buffer.toString()).toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null : OID not specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return null;
		}
		// (byte) -95 is 0xA1, the SNMP GetNextRequest PDU tag.
		SnmpPDU response = getSNMPResponse((byte) -95);
		// A null response leaves oidList, varList and the error fields as getSNMPResponse left
		// them.
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null : No response received").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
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
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append(" OIDs : ").append(buffer.toString()).toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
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
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null : No response received").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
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
				((LoggerImpl)loggerImpl).out(methodStr,1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(value.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("No values in the response : Returning null").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
				((LoggerImpl)loggerImpl).out(methodStr,1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null - No OID specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
					break;
				}
			}
			return null;
		}
		// (byte) -96 is 0xA0, the SNMP GetRequest PDU tag.
		SnmpPDU response = getSNMPResponse((byte) -96);
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null - Response PDU is null").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(vb.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("OIDList : ").append(buffer).toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null : No OID Specified").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
					break;
				}
			}
			return null;
		}
		SnmpPDU response = getSNMPResponse((byte) -96);
		if (response == null)
		{
			if(clientID != 0 && logFlag)
			{
				switch(logType)
				{
				case 2:
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null - Null response received").toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("OIDList : ").append(buffer).toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning : ").append(buffer.toString()).toString(),1);
					break;
				case 3:
					tempTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning null - Null response received").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms").toString(),1);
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
					((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("UpTime : ").append(upTime).append(" SnmpOID : ").append(notificationType.toString()).append(" Values : ").append(buffer.toString()).append(" RequestID : ").append(requestID).toString(),1);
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
		// (byte) -94 is 0xA2, the SNMP Response PDU tag, which acknowledges a received inform.
		processNotificationToSend(upTime,notificationType,values,(byte) -94);
		// Cleared right after sending so later notifications are not built as acknowledgements.
		informReqID = 0;
		ackFlag=false;
		if(clientID != 0 && logFlag)
		{
			switch(logType)
			{
			case 2:
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Returning").toString(),1);
				break;
			case 3:
				tempTime = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(new StringBuffer(methodStr).append("Total time taken : ").append((tempTime-startTime)).append(" ms ").toString(),1);
				break;
			}
		}
	}
}
