package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Adds list and bulk retrieval to SnmpServer, turning response varbinds into values, strings or
 * per-OID rows; the bulk path also rewrites oidList in place.
 */
public class SnmpTarget extends SnmpServer implements java.beans.VetoableChangeListener,CustomizerTemplate
{	
	private String logString=null;
	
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
					((LoggerImpl)loggerImpl).out(hMethod,1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod,1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod,1);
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
			// 0xA5: GetBulk request PDU type
			pdu=getSNMPResponse((byte)-91);
			if(pdu==null)
			{
				if(clientID!=0 && logFlag)
				{
					switch(logType)
					{
						case 2:
							((LoggerImpl)loggerImpl).out(hMethod+"Returning null : No response received",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
							((LoggerImpl)loggerImpl).out(hMethod+"Returning null : Empty varbind",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null : OID not specified",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod,1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null : No response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
					((LoggerImpl)loggerImpl).out(hMethod+"OIDList : "+sb,1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null - Null response received",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms",1);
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
					((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms",1);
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
						((LoggerImpl)loggerImpl).out(hMethod+" OIDs : "+sb.toString(),1);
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
			// 0xA0: Get request PDU type
			pdu=getSNMPResponse(oidArr, null,(byte)-96);
			if(pdu==null)
			{
				if(clientID!=0 && logFlag)
				{
					switch(logType)
					{
						case 2:
							((LoggerImpl)loggerImpl).out(hMethod+"Returning null : No response received",1);
							break;
						case 3:
							endTime = System.currentTimeMillis();
							((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning : "+sb.toString(),1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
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
						((LoggerImpl)loggerImpl).out(hMethod+"Returning null : OID not specified",1);
						break;
					case 3:
						endTime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(hMethod+"Total time taken : "+(endTime-startTime)+" ms ",1);
						break;	
				}
			}
			return null;
		}
	}

}
