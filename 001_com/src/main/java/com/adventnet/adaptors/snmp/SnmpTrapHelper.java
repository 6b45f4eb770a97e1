package com.adventnet.adaptors.snmp;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpOpaque;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.utils.agent.utils;

import java.math.BigInteger;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.TabularData;
import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;

/**
 * This class helps in creating an SnmpVarBind from the attributes of a
 * model MBean. The methods in this class provide you with functions that
 * return the <code>SnmpVarBind</code> objects directly.
 */

public class SnmpTrapHelper{
	/**
	 * Helper state is held in fields and rewritten by every public call, so one instance serves
	 * one varbind request at a time.
	 */
	MBeanServer server;
        ObjectName mbeanObject;
        ModelMBeanInfo minfo;
        MBeanAttributeInfo[] mBeanAttrInfo;
        ModelMBeanAttributeInfo[] modelMBeanAttrInfo;
        MBeanNotificationInfo[] mBeanNotifInfo;
        boolean tabular = false;
        String[] indexNames;
	boolean[] implied;
        String mBeanName;
        /**
         * Number of columnAttributeN descriptor fields; set by the scan in formSnmpVarBind and
         * formSnmpVarBindValue and read by both makeInstanceOID and convertInstToObjectArray,
         * which need that scan to have run first.
         */
        int count = 0;
        CompositeData entry;
        Object[] indexValues = null;
	boolean implementsModelListener = false;
	/**
	 * Static, so every constructor call looks it up again and all instances share the last value
	 * obtained.
	 */
	private static Log snmpLog = null;

	public SnmpTrapHelper(MBeanServer server) {
		createLogger();
		this.server = server;
	}

	/**
	 * Turns an encoded row instance back into index values. Each index name is matched against the
	 * column descriptors to learn its SNMP type and whether it is IMPLIED. If any index is
	 * IMPLIED, the implied-aware resolver is used.
	 */
	private Object[] convertInstToObjectArray(int[] index) throws Exception
	{
		ObjectName objectName = null;

		Descriptor desc = null;
		desc = modelMBeanAttrInfo[0].getDescriptor();
		Descriptor allUserTable = null;		
	
		SnmpVar r[] = null;

		byte[] instanceTypes = new byte[indexNames.length];
		boolean[] imp = new boolean[indexNames.length];
		boolean implied = false;

	
		for (int i = 0; i < indexNames.length ; i++)
		{			
			
		  // The bound is the shared count field, so this only sees the columns a previous scan
		  // counted.
		  for (int j = 0; j < count; j++)
		  {
			allUserTable = (Descriptor) desc.getFieldValue ("columnAttribute"+(j+1));
			objectName = new ObjectName(":"+(String)((Descriptor)allUserTable.getFieldValue("protocolMap")).getFieldValue("SNMP"));
			if (((String)allUserTable.getFieldValue("name")).equals(indexNames[i]))
			{
	
				instanceTypes[i] = convertToSnmpType(objectName.getKeyProperty("type"));
				// An "IMPLIED " prefix in the type means the last variable-length index carries no
				// length sub-identifier.
				if (objectName.getKeyProperty("type").startsWith("IMPLIED "))
				{
					imp[i] = true;

					if (!implied)
						implied = true;
				}
				else
					imp[i] = false;
				break;
			}		
		  }
		}
			
		if (implied)
			r = AgentUtil.resolveIndex(index, instanceTypes, imp);
		else
			r = AgentUtil.resolveIndex (index, instanceTypes);

		// A null result means the instance could not be split into the declared index types, and
		// it is reported as a bad value.
		if (r == null)
			AgentUtil.throwBadValue("Rowstatus");

		Object[]  resolvedValues = new Object[r.length];

		for (int i = 0; i < resolvedValues.length; i++)
			resolvedValues[i] = r[i].getVarObject();

		return resolvedValues;
	}


	/**
	 * Maps a SYNTAX name to the type tag used for index encoding. Tests are mostly suffix matches,
	 * so "IMPLIED OCTET STRING" still maps to 4. Any name not listed falls to NULL (5), which
	 * makeInstanceOID skips when building the instance.
	 */
	private byte convertToSnmpType(String type)
	{
		// SNMP type tags: 2 INTEGER, 4 OCTET STRING, 66 Gauge/Unsigned32, 6 OBJECT IDENTIFIER,
		// 64 IpAddress, 70 Counter64, 5 NULL
		if (type.endsWith("INTEGER") || type.endsWith("Integer32") || type.endsWith("RowStatus"))
			return SnmpAPI.INTEGER;
		else if (type.endsWith("DisplayString") || type.endsWith("OCTET STRING") || type.equals("DateAndTime"))
			return SnmpAPI.STRING;
		else if (type.equals("Unsigned32"))
			return SnmpAPI.GAUGE;
		else if (type.equals("Gauge32") || type.equals("Gauge"))
			return SnmpAPI.GAUGE;
		else if (type.endsWith("OBJECT IDENTIFIER"))
			return SnmpAPI.OBJID;
		else if (type.endsWith("IpAddress"))
			return SnmpAPI.IPADDRESS;
		else if (type.endsWith("NetworkAddress"))
			return SnmpAPI.IPADDRESS;
		else if (type.endsWith("Counter64"))
			return SnmpAPI.COUNTER64;
		else
			return SnmpAPI.NULLOBJ;

	}

	/**
	 * Builds the SnmpVar for a SYNTAX name and a Java value. Branch order matters: "Counter64" is
	 * tested after "Counter" and "Counter32", and "Gauge32" after the Unsigned32 check. A type or
	 * value combination that matches no branch returns SnmpNull.
	 */
	private SnmpVar convertToSnmpVar(String type, Object value)
	{
		// Short and Integer are accepted; any other value type fails the cast.
		if (type.endsWith("INTEGER") || type.endsWith("Integer32") || type.endsWith("RowStatus"))
		{
			if (value instanceof Short)
				return new SnmpInt(((Short)value).intValue());
			else
				return new SnmpInt(((Integer)value).intValue());
		}
		if (type.endsWith("DisplayString") || type.endsWith("OCTET STRING"))
		{
			// Text syntaxes take String, Character, Double, Byte or Float through toString. Any
			// other value falls through to the later tests and can end as SnmpNull.
			if (value instanceof String)
				return new SnmpString((String)value);	
			else if (value instanceof Character)
				return new SnmpString(((Character)value).toString());
			else if (value instanceof Double)
				return new SnmpString(((Double)value).toString());
			else if (value instanceof Byte)
				return new SnmpString(((Byte)value).toString());
			else if (value instanceof Float)
				return new SnmpString(((Float)value).toString());
		}
		// BigInteger values are narrowed with longValue; other values must be Long.
		if (type.equals("Unsigned32"))
		{
			if (value instanceof BigInteger)
				return new SnmpUnsignedInt(((BigInteger)value).longValue());
			else
				return new SnmpUnsignedInt((Long)value);
		}
		if (type.equals("DateAndTime"))
		{
			// Boxed Byte arrays are unboxed element by element; a null element would throw here.
			if (value instanceof Byte[]) {
				Byte[] bytesObj = (Byte[]) value;
				byte[] bytes = new byte[bytesObj.length];
				for (int i=0; i<bytes.length; i++)
					bytes[i] = bytesObj[i].byteValue();
				return new SnmpString(bytes);	
			}
			else
				return new SnmpString((byte[])value);	
		}
		else if (type.endsWith("OBJECT IDENTIFIER"))
			return new SnmpOID((String)value);
		else if (type.endsWith("IpAddress"))
			return new SnmpIpAddress((String)value);
		else if (type.endsWith("TimeTicks"))
		{
			if (value instanceof BigInteger)
				return new SnmpTimeticks(((BigInteger)value).longValue());
			else
				return new SnmpTimeticks((Long)value);
		} else if (type.endsWith("Counter") || type.endsWith("Counter32"))
		{
			if (value instanceof BigInteger)
				return new SnmpCounter(((BigInteger)value).longValue());
			else
				return new SnmpCounter((Long)value);
		} else if (type.endsWith("Counter64"))
		{
			if (value instanceof BigInteger)
				return new SnmpCounter64((BigInteger)value);
			else
				return new SnmpCounter64(utils.getLongArray(value));
		} else if (type.endsWith("Gauge") || type.endsWith("Gauge32"))
		{
			if (value instanceof BigInteger)
				return new SnmpGauge(((BigInteger)value).longValue());
			else
				return new SnmpGauge((Long)value);
		} else if (type.endsWith("PhysAddress"))
		{
			// Unless already wrapped in single quotes, spaces become colons and the text is
			// quoted. For example "00 0a 1b" becomes "'00:0a:1b'". An empty string stays empty and
			// unquoted.
			String address = (String)value;
			if (!(address.startsWith("'") && address.endsWith("'")))
			{
				address = address.replace(' ',':');
				if (address.length() > 0)
					address = "'"+address+"'";
			}
			return new SnmpString(address);
		}
                else if(type.endsWith("TimeInterval"))
			 return new SnmpInt(((Integer)value).intValue());
		else if (type.endsWith("MacAddress"))
			return new SnmpString((String)value);
		else if (type.endsWith("StorageType"))
			return new SnmpInt(((Integer)value).intValue());
		else if (type.endsWith("TruthValue"))
		{
			// TruthValue encoding: true gives 1, and false or any non-Boolean value gives 2.
			if (value instanceof Boolean)
				if (((Boolean)value).booleanValue())
					return new SnmpInt(1);
				else
					return new SnmpInt(2);
			else
				return new SnmpInt(2);
		}
		else if (type.endsWith("NetworkAddress"))
			return new SnmpIpAddress((String)value);
		else if (type.endsWith("BITS"))
		{
			if (value instanceof Byte[]) 
			{
				Byte[] byteObjects = (Byte[])value;
				int len = byteObjects.length;
				byte[] tB = new byte[len];
				for(int i=0;i<len;i++)
					tB[i] = byteObjects[i].byteValue();
				return new SnmpString(tB);
			}
			else
			{
				byte[] b = (byte[])value;
				return new SnmpString(b);
			}
		}
		else if (type.endsWith("Opaque"))
			return new SnmpOpaque((String)value);
		return new SnmpNull();
	}

	/**
	 * A failed lookup only prints the trace, leaving the log null; the warning in
	 * isImplementsModelListener would then throw and be swallowed there.
	 */
	private void createLogger() {
		try {
			snmpLog=LogFactory.getInstance("SNMP");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	* Create the SnmpVarBind.
	* @param mBeanName ObjectName of the MBeans to be registered
	* @param tableName jmx attribute which is a table, or null.
	* @param attrName jmx attribnute name whose value will be got as SnmpVar
	* @param value Object value of the corresponding attribute value
	* @return the <code>SnmpVarBind</code> objects.
	*/

	public SnmpVarBind createVarBind(String mBeanName, String tableName,String attrName,Object value){

		// A malformed name or failed lookup is ignored, leaving the previous mbeanObject and minfo
		// in place; the call then carries on with whatever minfo holds.
		this.mBeanName = mBeanName;
		try {
			mbeanObject = new ObjectName(mBeanName);
		} catch (MalformedObjectNameException me){}
        
		try {
			minfo = (ModelMBeanInfo) server.getMBeanInfo(mbeanObject);
		} catch(Exception ie) {}

	       return createVarBind(mBeanName,tableName,attrName,minfo,value);
	}

	/**
	* Create the SnmpVarBind.
	* @param mBeanName ObjectName of the MBeans to be registered
	* @param tableName jmx attribute which is a table, or null.
	* @param attrName jmx attribnute name whose value will be got as SnmpVar
	* @param minf the modelMBeanInfo to which the mbean is associated.
	* @param value Object value of the corresponding attribute value
	* @return the <code>SnmpVarBind</code> objects.
	*/

	public SnmpVarBind createVarBind(String mBeanName, String tableName, String attrName, ModelMBeanInfo minf,Object value){

		this.mBeanName = mBeanName;
		try {
			mbeanObject = new ObjectName(mBeanName);
		} catch (MalformedObjectNameException me){}
        
		try {
			minfo = minf;
		} catch(Exception ie) {}

		// Without model MBean info no descriptor can be read, so null is returned.
		ModelMBeanInfo mbeanInfo = minf;
        	if(mbeanInfo == null)
            		return null;

        	mBeanAttrInfo = mbeanInfo.getAttributes();

            	modelMBeanAttrInfo = new ModelMBeanAttributeInfo[mBeanAttrInfo.length];

		// Each attribute is fetched again as a model attribute so its descriptor is reachable. A
		// failure leaves a null slot at that position.
		for(int i=0;i<mBeanAttrInfo.length;i++){
        	    	try{
            		    	modelMBeanAttrInfo[i] = mbeanInfo.getAttribute(mBeanAttrInfo[i].getName());
            		} catch (MBeanException me){}
        	}

		// A table is detected only by the name ending in "Table" or "table", after trimming.
		if(tableName != null){
			if (tableName.trim().endsWith("Table") || tableName.trim().endsWith("table"))
            			tabular = true;
			else
				tabular = false;
		} else
			tabular = false;

		if(tabular){
			try {
				indexNames = (String[])server.invoke(new ObjectName(mBeanName),"getIndexNames",new Object[]{},new String[]{});
			} catch (Exception e){ }
		}

		// A null index list here makes a tabular request use the single index value 1.
		return formSnmpVarBindValue(attrName,null,value);
	}

	/**
	* Create the SnmpVarBind for the specified mBeanName and with the given indexValues.
	* This method is used if the attribute belongs to a Table
	* @param mBeanName ObjectName of the MBeans to be registered.
	* @param tableName jmx attribute which is a table.
	* @param attrName jmx attribnute name whose value will be got as SnmpVar.
	* @param indexValues index values of the particular row of the table.
	* @param value Object value of the corresponding attribute value
	* @return the <code>SnmpVarBind</code> objects.
	*/

	public SnmpVarBind createVarBind(String mBeanName, String tableName, String attrName, Object[] indexValues,Object value){

		this.mBeanName = mBeanName;
		
		try {
			mbeanObject = new ObjectName(mBeanName);
		} catch (MalformedObjectNameException me){}
        try {
			minfo = (ModelMBeanInfo) server.getMBeanInfo(mbeanObject);
		
		} catch(Exception ie)
		{
		}

		return createVarBind(mBeanName,tableName,attrName,indexValues,minfo,value);
	}

	/**
	* Create the SnmpVarBind for the specified mBeanName attr indses and with the given indexValues.
	* @param mBeanName ObjectName of the MBeans to be registered
	* @param tableName jmx attribute which is a table.
	* @param attrName jmx attribnute whose value will be got as SnmpVar.
	* @param indexValues index values of the particular row of the table.
	* @param minf the modelMBeanInfo to which the mbean is associated.
	* @param value Object value of the corresponding attribute value
	* @return the <code>SnmpVarBind</code> objects.
	*/

	public SnmpVarBind createVarBind(String mBeanName, String tableName, String attrName, Object[] indexValues, ModelMBeanInfo minf,Object value){
		
		this.mBeanName = mBeanName;
		try {
			mbeanObject = new ObjectName(mBeanName);
		} catch (MalformedObjectNameException me){}
        try {
			minfo = minf;
		} catch(Exception ie)
		{
		}
		
		 try {
			// Index names come from the MBean's own getIndexNames operation; on failure the
			// previous indexNames field is kept.
			indexNames = (String[])server.invoke(new ObjectName(mBeanName),"getIndexNames",new Object[]{},new String[]{});
                }catch (Exception e){ }

		ModelMBeanInfo mbeanInfo = minf;
        	if(mbeanInfo == null)
            		return null;

        	mBeanAttrInfo = mbeanInfo.getAttributes();

            	modelMBeanAttrInfo = new ModelMBeanAttributeInfo[mBeanAttrInfo.length];

		for(int i=0;i<mBeanAttrInfo.length;i++){
        	    	try{
            		    	modelMBeanAttrInfo[i] = mbeanInfo.getAttribute(mBeanAttrInfo[i].getName());
            		} catch (MBeanException me){}
        	}

		// This path always treats the attribute as a table column, whatever tableName says.
		tabular = true;

		return formSnmpVarBindValue(attrName,indexValues,value);
	}
	
	/**
	* Create the SnmpVarBind for the specified attr with the given indexValues.
	* @param attrName jmx attribnute whose value will be got as SnmpVar.
	* @param indexValues index values of the particular row of the table.
	* @return the <code>SnmpVarBind</code> objects.
	*/

	private SnmpVarBind formSnmpVarBind(String attrName,Object[] indexValues){

		return formSnmpVarBindValue(attrName,indexValues,null);
	}
	
	/**
	* Create the SnmpVarBind for the specified table column attr with the given indexValues.
	* @param attrName jmx attribnute whose value will be got as SnmpVar.
	* @param indexValues index values of the particular row of the table.
	* @param value Object value of the corresponding attribute value
	* @return the <code>SnmpVarBind</code> objects.
	*/


	private SnmpVarBind formSnmpVarBind(String attrName,Object[] indexValues,Object value){

		if(tabular)
		{
			ObjectName snmpDescriptor = null;
			String syntax = null;

			this.indexValues = indexValues;

			// With no index values, the row instance defaults to the single index 1.
			if(indexValues == null)
			{
				Integer iVal = new Integer("1");
               	 		Object[] indexObjects = new Object[1];
               	 		indexObjects[0] = iVal;
               	 		this.indexValues = indexObjects;
			}

			// The column descriptors live on the first attribute's descriptor. The call gives up
			// when that attribute is neither readable nor writable.
			if(!modelMBeanAttrInfo[0].isReadable() && !modelMBeanAttrInfo[0].isWritable())
				return null;

			Descriptor allUserTable;
			allUserTable = modelMBeanAttrInfo[0].getDescriptor();
			String attr_name = attrName;
	
			while(allUserTable.getFieldValue("columnAttribute"+(++count)) != null);

			count--;

			for (int j = 0; j < count ; j++){

				Descriptor snmpDesc = (Descriptor) allUserTable.getFieldValue("columnAttribute"+(j+1));
				ObjectName objectName = null;

				try
				{
					objectName = new ObjectName(":"+(String)((Descriptor)snmpDesc.getFieldValue("protocolMap")).getFieldValue("SNMP"));
				}
				catch(Exception e)
 			        {
					return null;
				}
			
				// Column names are matched without regard to case.
				String dbcolumn=((String)snmpDesc.getFieldValue("name")).toUpperCase();

				if (dbcolumn.equals(attrName.toUpperCase())){
					snmpDescriptor = objectName;
					syntax = snmpDescriptor.getKeyProperty("type");
					String dbcol = (String) snmpDesc.getFieldValue("name");
					String instance = "";

					if(this.indexValues != null)
						instance = utils.intArrayToString(makeInstanceOID(this.indexValues,allUserTable,indexNames));

					// The OID is the column OID from the "value" key plus the encoded instance.
					// For example, column 1.2.3 with integer index 5 gives 1.2.3.5.
					SnmpOID soid = new SnmpOID(snmpDescriptor.getKeyProperty("value")+instance);
					// The value is used as given, even when null; this variant never reads from
					// the MBean.
					SnmpVar var = convertToSnmpVar(syntax,value);

					return new SnmpVarBind(soid,var);
				}
			} 
			return null;
		}else{
			return null;
		}
	}


	/**
	* Create the SnmpVarBind for the specified attr with the given indexValues.
	* @param attrName jmx attribnute whose value will be got as SnmpVar.
	* @param indexValues index values of the particular row of the table.
	* @param value Object value of the corresponding attribute value; if null it is read from the MBean
	* @return the <code>SnmpVarBind</code> objects.
	*/

	private SnmpVarBind formSnmpVarBindValue(String attrName,Object[] indexValues,Object value){

		if(tabular)
		{
			ObjectName snmpDescriptor = null;
			String syntax = null;

			this.indexValues = indexValues;

			if(indexValues == null)
			{
				Integer iVal = new Integer("1");
               	 		Object[] indexObjects = new Object[1];
               	 		indexObjects[0] = iVal;
               	 		this.indexValues = indexObjects;
			}

			Descriptor allUserTable;
			allUserTable = modelMBeanAttrInfo[0].getDescriptor();
			String attr_name = attrName;
			Object value1 = null;

			while(allUserTable.getFieldValue("columnAttribute"+(++count)) != null);

			count--;

			for (int j = 0; j < count ; j++){

				Descriptor snmpDesc = (Descriptor) allUserTable.getFieldValue("columnAttribute"+(j+1));
				ObjectName objectName = null;

				try{
					objectName = new ObjectName(":"+(String)((Descriptor)snmpDesc.getFieldValue("protocolMap")).getFieldValue("SNMP"));
				}catch(Exception e){
					return null;
				}
				
				value1 = null;

				String dbcolumn=((String)snmpDesc.getFieldValue("name")).toUpperCase();

				if (dbcolumn.equals(attrName.toUpperCase())){
					snmpDescriptor = objectName;
					syntax = snmpDescriptor.getKeyProperty("type");
					String dbcol = (String) snmpDesc.getFieldValue("name");
					String instance = "";

					if(this.indexValues != null)
						instance = utils.intArrayToString(makeInstanceOID(this.indexValues,allUserTable,indexNames));

					SnmpOID soid = new SnmpOID(snmpDescriptor.getKeyProperty("value")+instance);
					// A null value means the cell is read from the table row that the index values
					// address.
					if(value == null){
						value1 = getTableEntryValue(soid,this.indexValues,allUserTable,dbcol);
					} else {
						value1 = value;
					}
	
					SnmpVar var = convertToSnmpVar(syntax,value1);

					return new SnmpVarBind(soid,var);
				}
			} 
			return null;
		}else{
			// Scalar path: the name match is exact and case-sensitive. When no value is given, the
			// attribute is read on every pass before the name test.
			for(int i=0;i<mBeanAttrInfo.length;i++){

                		Descriptor snmpDescriptor;

                		snmpDescriptor = modelMBeanAttrInfo[i].getDescriptor();

                		snmpDescriptor.getFieldNames();
                        
                		String attr_Name = (String) snmpDescriptor.getFieldValue("name");

                		Object value1 = null;

                		if(value == null){
                    			try{
                        			value1 = server.getAttribute(new ObjectName(mBeanName),attrName);
                   			}catch (Exception e){ }
                		} else {
                    	    		value1 = value;
                		}

                		if (attr_Name.equals(attrName)){
                     		String syntax = null;
                     		ObjectName objectName = null;
                    			try
                    			{
                        			objectName = new ObjectName(":"+(String)((Descriptor)snmpDescriptor.getFieldValue("protocolMap")).getFieldValue("SNMP"));
                    			}
                    			catch(Exception e)
                    			{
                        			return null;
                    			}
                    			syntax = objectName.getKeyProperty("type");
                    			// Scalar objects always use instance .0.
                    			SnmpOID soid = new SnmpOID(objectName.getKeyProperty("value")+".0");
					SnmpVar var = convertToSnmpVar(syntax,value1);
                    			return new SnmpVarBind(soid,var);
                		}
		        }
			return null;
		}
	}
	
	/**
	 * Reads one cell of a table row. If the MBean exposes all the model-listener operations, the
	 * row comes from getEntry. Otherwise the whole TabularData attribute is read and the row is
	 * picked from it. Any failure yields null.
	 */
	private Object getTableEntryValue(SnmpOID sOID,Object[] indexValues,Descriptor desc,String attributeName){

		CompositeData cData = null;	
		sOID.toIntArray();
		String attrName = (String) desc.getFieldValue("name");
		TabularData tData = null;
		
                isImplementsModelListener(mBeanName);

		if(implementsModelListener==false){
			try {
                     		tData = (TabularData) server.getAttribute(new ObjectName(mBeanName),attrName);
                	}catch(Exception exc){}

			Object[] indexObj = null;
			Object[] indexObj0 = {new Integer("0")};
			indexObj = indexValues;

			CompositeData entryVal = null;
			String[] keys=tData.getTabularParameterInfo().getIndexNames();
	
			for(int i=0;i<keys.length;i++)
			{
			}
	
			// Row lookup falls back in order: the given index, then index {0}, then the table's
			// index names used as a key. An exception from the last fallback is not caught.
			try{
				entryVal = tData.getRow(indexObj);
			}catch(Exception exc)
	        	{    
				try
				{
					entryVal = tData.getRow(indexObj0);
				}catch(Exception exc1)
				{
				entryVal = tData.getRow(keys);
				}
         		}
    
        		Object cDataObject = null;
        		try
        		{
        			cDataObject = entryVal.getDataItem(attributeName);
        		}
        		catch(Exception exc1)
        		{  }
		
       	 		return cDataObject;
		}		
		else
		{
        		try
                	{
				// Passes the index array as one Object[] argument, matching the declared signature
				// string.
				cData = (CompositeData) server.invoke(new ObjectName(mBeanName),"getEntry",new Object[]{indexValues},new String[]{"[Ljava.lang.Object;"});
			}catch(Exception ne)
			{
			}
			Object cDataObject = null;
			try
			{
				cDataObject = cData.getDataItem(attributeName);
			}
			catch(Exception obtEx)
			{	}
			return cDataObject;
		}
                                           
	}

	/**
	 * Create the SnmpVarBind for the specified mBeanName attr.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param tableName jmx attribute which is a table, or null.
	 * @param attrName jmx attribnute whose value will be got as SnmpVar
	 * @return the <code>SnmpVarBind</code> objects.
	 */

	public SnmpVarBind getVarBind(String mBeanName, String tableName,String attrName){

		 return createVarBind(mBeanName,tableName,attrName,null);
	}
	
	/**
	 * Create the SnmpVarBind for the specified mBeanName attr.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param tableName jmx attribute which is a table, or null.
	 * @param attrName jmx attribnute whose value will be got as SnmpVar
	 * @param mbeanInf the modelMBeanInfo to which the mbean is associated.
	 * @return the <code>SnmpVarBind</code> objects.
	 */

	public SnmpVarBind getVarBind(String mBeanName, String tableName,String attrName, ModelMBeanInfo mbeanInf){

		 return createVarBind(mBeanName,tableName,attrName,mbeanInf,null);
	}

	/**
	 * Create the SnmpVarBind for the specified mBeanName attr indses and with the given indexValues.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param tableName jmx attribute which is a table.
	 * @param attrName jmx attribnute whose value will be got as SnmpVar.
	 * @param indexValues index values of the particular row of the table.
	 * @return the <code>SnmpVarBind</code> objects.
	 */

	public SnmpVarBind getVarBind(String mBeanName, String tableName,String attrName, Object[] indexValues){

		 return createVarBind(mBeanName,tableName,attrName,indexValues,null);
	}

	/**
	 * Create the SnmpVarBind for the specified mBeanName attr indses and with the given indexValues.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param tableName jmx attribute which is a table.
	 * @param attrName jmx attribnute whose value will be got as SnmpVar.
	 * @param indexValues index values of the particular row of the table.
	 * @param mbeanInf the modelMBeanInfo to which the mbean is associated.
	 * @return the <code>SnmpVarBind</code> objects.
	 */

	public SnmpVarBind getVarBind(String mBeanName, String tableName,String attrName, Object[] indexValues, ModelMBeanInfo mbeanInf){

		 return createVarBind(mBeanName,tableName,attrName,indexValues,mbeanInf,null);
	}
	
	/**
	 * Create the SnmpVarBind for the specified mBeanName attr indses and with the given indexValues.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param attributeName jmx attribnute whose value will be got as SnmpVar.
	 * @param indexValues index values of the particular row of the table.
	 * @param value Object value of the corresponding attribute value
	 * @return the <code>SnmpVarBind</code> objects.
	 */
	
	
	public SnmpVarBind getVarBind(String mBeanName, String attributeName,Object[] indexValues,Object value){

		this.mBeanName = mBeanName;
                
                try {
                        mbeanObject = new ObjectName(mBeanName);
                } catch (MalformedObjectNameException me){}

                try {
                        minfo = (ModelMBeanInfo) server.getMBeanInfo(mbeanObject);
		} catch(Exception ie){}

		 return getVarBind(mBeanName,attributeName,indexValues,value,minfo);
	}
	/**
	 * Create the SnmpVarBind for the specified mBeanName attr indses and with the given indexValues.
	 * @param mBeanName ObjectName of the MBeans to be registered
	 * @param attributeName jmx attribnute whose value will be got as SnmpVar.
	 * @param indexValues index values of the particular row of the table.
	 * @param value Object value of the corresponding attribute value
	 * @param minf the modelMBeanInfo to which the mbean is associated.
	 * @return the <code>SnmpVarBind</code> objects.
	 */	

	public SnmpVarBind getVarBind(String mBeanName, String attributeName,Object[] indexValues,Object value, ModelMBeanInfo minf){

		this.mBeanName = mBeanName;
                
                try {
                        mbeanObject = new ObjectName(mBeanName);
                } catch (MalformedObjectNameException me){}

                try {
                        minfo = minf;
                } catch(Exception ie){}

		try {
			indexNames = (String[])server.invoke(new ObjectName(mBeanName),"getIndexNames",new Object[]{},new String[]{});
                } catch (Exception e){ }

	        ModelMBeanInfo mbeanInfo = minf;
        	if(mbeanInfo == null)
            		return null;

        	mBeanAttrInfo = mbeanInfo.getAttributes();

            	modelMBeanAttrInfo = new ModelMBeanAttributeInfo[mBeanAttrInfo.length];

		for(int i=0;i<mBeanAttrInfo.length;i++){
            		try{
                		modelMBeanAttrInfo[i] = mbeanInfo.getAttribute(mBeanAttrInfo[i].getName());
            		} catch (MBeanException me){}
        	}

		tabular = true;
		return formSnmpVarBind(attributeName,indexValues,value);
	}

 	/**
 	 * Sets implementsModelListener true only when all eight table operations are present. The
 	 * first missing one sets it false, logs a warning and stops. If an exception is thrown, the
 	 * flag keeps whatever value it last had.
 	 */
 	private void isImplementsModelListener(String mbeanName)
        {
                try
                {
                        MBeanOperationInfo[] mBeanOperInfo;
                        ObjectName mbeanObject=new ObjectName(mbeanName);
                        MBeanInfo mbeanInfo=server.getMBeanInfo(mbeanObject);
                        mBeanOperInfo=mbeanInfo.getOperations();
                        java.lang.String[] methods={"getEntry","getNextEntry","getFirstEntry","addRow","deleteRow","modifyRow","totalRows","getEntries"};
                        for(int i=0;i<methods.length;i++)
                        {
                                implementsModelListener=false;
                                String method = methods[i];
                                boolean status = false;
                                for(int j=0; j<mBeanOperInfo.length;j++)
                                	if(((mBeanOperInfo[j]).getName()).equals(method))
                                	{
                                        	status = true;
                                        	break;
                                	}
                                if(status == false)
                                {
                                	implementsModelListener=false;
                                	snmpLog.warn("The method "+method+" not found in the XML File");
                                        return;
                                }
                                implementsModelListener=true;
                        }
        	}catch(Exception exc){}
	}

        /**
         * Appends each index value's sub-identifiers in order. Returns null when the type and
         * value counts differ. Types without a case, such as NULL, add nothing.
         */
        private static int[] makeInstanceOID( byte[] snmpTypes, Object[] values ,boolean[] implied)
        {
                int instance[] = null;
                int size = 0;
                int[] instanceOID = new int[size];
                if( snmpTypes.length != values.length )
                        return null;
                for( int i=0; i<snmpTypes.length; i++ )
                {
                        switch ( snmpTypes[i]){
                                case SnmpAPI.INTEGER: // INTEGER
                                        int[] intSubId = new int[1];
                                        // INTEGER index: one sub-identifier, and the value must be
                                        // an Integer.
                                        intSubId[0] = ((Integer)values[i]).intValue();
                                        instance = intSubId;
                                        instanceOID = utils.addIntArrays(instanceOID,instance);
                                        break;

                                case SnmpAPI.STRING: // OCTET STRING, length-prefixed unless IMPLIED
                                        int[] lengthPrefix = new int[1];
                                        // Non-implied strings get their length first. For example,
                                        // a 3-character value contributes 3 and then its 3
                                        // converted characters.
                                        lengthPrefix[0] = values[i].toString().length();
                                        if( implied[i] == false )
                                                instanceOID = utils.addIntArrays(instanceOID,lengthPrefix);
                                        instance = utils.stringToIntegerArray(values[i].toString());
                                        instanceOID = utils.addIntArrays(instanceOID, instance );
                                        break;

                                case SnmpAPI.OBJID: // OBJECT IDENTIFIER, length-prefixed unless IMPLIED
                                        instance = null;
                                        try
                                        {
                                                // Any string that cannot be parsed as an OID is
                                                // retried as an Integer, which becomes a one-element
                                                // OID.
                                                instance = utils.stringToIntArray( (String)values[i] );
                                        }
                                        catch( Exception ex ){}

                                        if( instance == null )
                                        {
                                                instance = new int[1];
                                                instance[0] = ((Integer)values[i]).intValue();
                                        }
					int[] oidLengthPrefix = new int[1];
					oidLengthPrefix[0] = instance.length;
					if( implied[i] == false )
						instanceOID = utils.addIntArrays( instanceOID, oidLengthPrefix );
                                        instanceOID = utils.addIntArrays( instanceOID, instance );

                                        break;

                                case SnmpAPI.IPADDRESS: // IpAddress
                                        instance = utils.stringToIntArray( (String)values[i] );
                                        // Only a value with exactly 4 parts is appended; anything
                                        // else adds nothing, shortening the instance.
                                        if( instance.length == 4 )
                                                instanceOID = utils.addIntArrays(instanceOID, instance );
                                        break;

                                case SnmpAPI.GAUGE: // Gauge / Unsigned32
                                        int[] gaugeSubId = new int[1];
                                        // Narrowed to int, so values above Integer.MAX_VALUE wrap
                                        // to negative sub-identifiers.
                                        gaugeSubId[0] = (int)(((Long)values[i]).longValue());
                                        instance = gaugeSubId;
                                        instanceOID = utils.addIntArrays(instanceOID,instance);
                                        break;

                                case SnmpAPI.COUNTER64: // Counter64
                                        int[] counter64SubId = new int[1];
					// Counter64 may be given as a long[] or a Long, and either way it is narrowed
					// to one int.
					if (values[i] instanceof long[])
						counter64SubId[0] = (utils.getLongFromArray((long[])values[i])).intValue();
					else
	                                        counter64SubId[0] = (int)(((Long)values[i]).longValue());
                                        instance = counter64SubId;
                                        instanceOID = utils.addIntArrays(instanceOID,instance);
                                        break;

                                default:
                                        break;
                        }
                }

                return instanceOID;
        }
        /**
         * Finds each index name's type and IMPLIED flag among the first count column descriptors.
         * An unparsable protocol map returns null. A name matching no column keeps tag 0, which
         * contributes nothing.
         */
        private int[] makeInstanceOID(Object[] indexValues, Descriptor desc, String[] impNames)
       {
                byte[] indexTypes = new byte[impNames.length];
                boolean[] isImplied = new boolean[impNames.length];
                ObjectName objectName = null;
		

                for (int i = 0; i < impNames.length ; i++)
                {
			for (int j = 0; j < count; j++)
			{
				Descriptor allUserTable = (Descriptor) desc.getFieldValue ("columnAttribute"+(j+1));
				try
				{
					objectName = new ObjectName(":"+(String)((Descriptor)allUserTable.getFieldValue("protocolMap")).getFieldValue("SNMP"));
				}
				catch(Exception e)
				{
					return null;
				}
                
				if (((String)allUserTable.getFieldValue("name")).equals(impNames[i]))
				{
					indexTypes[i] = convertToSnmpType(objectName.getKeyProperty("type"));
                     		
		    		                if (objectName.getKeyProperty("type").startsWith("IMPLIED "))
						isImplied[i] = true;
                    		        else
						isImplied[i] = false;
							break;
				}
			}
		}

                return makeInstanceOID(indexTypes,indexValues,isImplied);

	}
}
