package com.adventnet.services.proxy;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.StringTokenizer;

/**
 * SNMP helpers of the JMX proxy: the instance part of a table OID built from index values, and
 * variable bindings made from a value and its SNMP syntax name.
 */
public class ProxyUtils
{
	/** The SNMP type tag of a syntax name as found in the MBean descriptors. */
	public static byte toSnmpType(String type)
	{
		if(type.endsWith("INTEGER") || type.endsWith("Integer32") || type.endsWith("RowStatus"))
			return SnmpAPI.INTEGER;
		if(type.endsWith("Unsigned32") || type.endsWith("Gauge32") || type.endsWith("Gauge"))
			return SnmpAPI.GAUGE;
		if(type.endsWith("Counter64"))
			return SnmpAPI.COUNTER64;
		if(type.endsWith("Counter") || type.endsWith("Counter32"))
			return SnmpAPI.COUNTER;
		if(type.endsWith("TimeTicks"))
			return SnmpAPI.TIMETICKS;
		if(type.endsWith("IpAddress") || type.endsWith("NetworkAddress"))
			return SnmpAPI.IPADDRESS;
		if(type.endsWith("OBJECT IDENTIFIER"))
			return SnmpAPI.OBJID;
		return SnmpAPI.STRING;
	}

	/**
	 * The instance sub-identifiers of the index value appended to the given ones: a number
	 * for the integer syntaxes, the four octets of an IP address, and otherwise the length
	 * followed by the characters (or sub-identifiers of an OID); an IMPLIED index has no length.
	 */
	public static int[] addIntArrays(int[] instance, String type, String value)
	{
		if(instance == null)
			instance = new int[0];
		int[] more;
		byte snmpType = toSnmpType(type);
		boolean implied = type.startsWith("IMPLIED");
		if(snmpType == SnmpAPI.INTEGER || snmpType == SnmpAPI.GAUGE || snmpType == SnmpAPI.COUNTER || snmpType == SnmpAPI.TIMETICKS)
		{
			more = new int[] {(int)Long.parseLong(value.trim())};
		}
		else if(snmpType == SnmpAPI.IPADDRESS)
		{
			more = parts(value, ".");
		}
		else
		{
			int[] body;
			if(snmpType == SnmpAPI.OBJID)
			{
				body = parts(value.startsWith(".") ? value.substring(1) : value, ".");
			}
			else
			{
				byte[] bytes = value.getBytes();
				body = new int[bytes.length];
				for(int i=0;i<bytes.length;i++)
					body[i] = bytes[i] & 0xff;
			}
			if(implied)
			{
				more = body;
			}
			else
			{
				more = new int[body.length+1];
				more[0] = body.length;
				System.arraycopy(body, 0, more, 1, body.length);
			}
		}
		int[] result = new int[instance.length+more.length];
		System.arraycopy(instance, 0, result, 0, instance.length);
		System.arraycopy(more, 0, result, instance.length, more.length);
		return result;
	}

	private static int[] parts(String value, String separator)
	{
		StringTokenizer st = new StringTokenizer(value.trim(), separator);
		int[] out = new int[st.countTokens()];
		for(int i=0;i<out.length;i++)
			out[i] = Integer.parseInt(st.nextToken());
		return out;
	}

	/** Adds the value, made a variable of the given syntax, to the PDU under the OID. */
	public static void addvarbind(SnmpPDU pdu, SnmpOID oid, String type, String value)
	{
		try
		{
			SnmpVar var = SnmpVar.createVariable(value, toSnmpType(type));
			pdu.addVariableBinding(new SnmpVarBind(oid, var));
		}
		catch(SnmpException e)
		{
			System.err.println("JmxProxy :: cannot make a value of type "+type+" from "+value+" : "+e.getMessage());
		}
	}
}
