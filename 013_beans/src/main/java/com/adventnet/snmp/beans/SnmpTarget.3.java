package com.adventnet.snmp.beans;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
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
 */

public class SnmpTarget extends SnmpServer implements VetoableChangeListener, CustomizerTemplate 
{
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
		      case 2 : ((LoggerImpl)loggerImpl).out(methodName,1);break; 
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
			  case 2 :        ((LoggerImpl)loggerImpl).out(methodName+"Returning null - No Varbinds",1);break;
			  case 3 :   b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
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
			  case 2 :        ((LoggerImpl)loggerImpl).out(methodName+"Returning value : "+value,1);break;
			  case 3 :   b=System.currentTimeMillis(); ((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
			  }
		      }
		    return value;
		  }
		if( (clientID!=0) && logFlag)
		  {
		    switch(logType)
		      {
		      case 2 :        ((LoggerImpl)loggerImpl).out(methodName+"No values in the varbind : Returning null",1);break;
		      case 3 :   b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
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
			((LoggerImpl)loggerImpl).out(methodName+"OID : "+oid,1);break;
		      case 3 :
			a=System.currentTimeMillis();break;
		      }
		  }
		
		if (oid != null)
		{
			// Wraps the single OID so the list-based request helper can be reused.
			SnmpOID list[] = new SnmpOID [1];
			list[0] = oid;
			// -96 (0xA0) is the GET request PDU type
			SnmpPDU pdu = getSNMPResponse (list, null, 
				(byte) -96);
			if (pdu == null){
			        if( (clientID!=0) && logFlag)
				  switch(logType)
				    { 
				    case 2 :    ((LoggerImpl)loggerImpl).out(methodName+"Returning null - No response received",1);break;
				    case 3 :  b=System.currentTimeMillis(); ((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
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
			      case 2 :       ((LoggerImpl)loggerImpl).out(methodName+"Returning : "+sv.toString(),1);break;
			      case 3 :   b=System.currentTimeMillis(); ((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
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
		      case 2 : 	   ((LoggerImpl)loggerImpl).out(methodName+"Returning null - No OID specified",1);break;
		      case 3 :  b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms",1);break;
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
		      case 2 :        ((LoggerImpl)loggerImpl).out (methodName,1);break;
			  case 3 :   a=System.currentTimeMillis(); break;
		      }
		  }
		SnmpVarBind[][] vbarr = snmpGetAllVariableBindings();
		if (vbarr == null){
		        if( (clientID!=0) && logFlag)
		            switch(logType)
		              {
		              case 2 : ((LoggerImpl)loggerImpl).out((methodName+"Returning null : No response received"),1);break;
		              case 3 : b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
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
				 ((LoggerImpl)loggerImpl).out((methodName+"Returning : "+retString.toString()),1);break;
              case 3 : b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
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
		      case 2 :        ((LoggerImpl)loggerImpl).out (methodName,1); break;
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
			  case 2 :        ((LoggerImpl)loggerImpl).out(methodName+"Returning null : OID not specified",1);break;
			  case 3 :   b=System.currentTimeMillis();      ((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms ",1);break;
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

		// empty OCTET STRING (type 4) put in place of values outside their column
		SnmpVar nullVar = null;
		try
		  {
		    // If creation throws, nullVar stays null, and out-of-subtree cells are then set to
		    // null.
		    nullVar = SnmpVar.createVariable("", (byte) 4);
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

		// An empty walk returns null rather than a zero-length array, matching the missing-OID
		// case.
		if (theVB.size() == 0)
		  {
		    if( (clientID!=0) && logFlag)
		      {
			switch(logType)
			  {
			  case 2 :        ((LoggerImpl)loggerImpl).out(methodName+"Returning null : No response received",1);break;
			  case 3 :   b=System.currentTimeMillis();      ((LoggerImpl)loggerImpl).out(methodName+"Total time taken : "+(b-a)+" ms ",1);break;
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
			((LoggerImpl)loggerImpl).out((methodName+"Returning : "+retString.toString()),1);break;
		      case 3 : b=System.currentTimeMillis();((LoggerImpl)loggerImpl).out((methodName+"Total time taken : "+(b-a)+" ms "),1);break;
		      }
		  }
		return vbarr;
	}

	private String logString = null;
}
