package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * OID helpers of the agent: order and containment of OIDs, the OID of a table cell, and the
 * index values an instance OID encodes (RFC 2578 section 7.7).
 */
public class AgentUtil
{
	/** Lexicographic order of two OIDs: negative, 0 or positive as a is before, equal to or after b. */
	public static int compareTo(int[] a, int[] b)
	{
		for(int i=0;i<a.length && i<b.length;i++)
		{
			long x=a[i]&0xFFFFFFFFL, y=b[i]&0xFFFFFFFFL;
			if(x!=y)
				return x<y?-1:1;
		}
		return a.length-b.length;
	}

	/** Whether oid lies in the subtree of root (root itself included). */
	public static boolean isInSubTree(int[] root, int[] oid)
	{
		if(root==null || oid==null || oid.length<root.length)
			return false;
		for(int i=0;i<root.length;i++)
			if(root[i]!=oid[i])
				return false;
		return true;
	}

	/** The OID of a cell: the entry OID, the column and the row's index. */
	public static SnmpOID getColumnarOid(int[] entryOid, int column, int[] index)
	{
		int[] oid=new int[entryOid.length+1+index.length];
		System.arraycopy(entryOid,0,oid,0,entryOid.length);
		oid[entryOid.length]=column;
		System.arraycopy(index,0,oid,entryOid.length+1,index.length);
		return new SnmpOID(oid);
	}

	public static SnmpVar[] resolveIndex(int[] instance, byte[] types)
	{
		return resolveIndex(instance,types,new boolean[types.length]);
	}

	/**
	 * The values of the index columns of the given SNMP types encoded in the instance OID; an
	 * implied column (the last, of variable length) has no length sub-identifier. null when the
	 * instance does not hold exactly those values.
	 */
	public static SnmpVar[] resolveIndex(int[] instance, byte[] types, boolean[] implied)
	{
		SnmpVar[] vars=new SnmpVar[types.length];
		int pos=0;
		for(int i=0;i<types.length;i++)
		{
			byte t=types[i];
			if(t==SnmpAPI.STRING || t==SnmpAPI.OPAQUE || t==SnmpAPI.OBJID)
			{
				int len;
				if(implied!=null && implied[i])
					len=instance.length-pos;
				else
				{
					if(pos>=instance.length)
						return null;
					len=instance[pos++];
				}
				if(len<0 || pos+len>instance.length)
					return null;
				int[] part=new int[len];
				System.arraycopy(instance,pos,part,0,len);
				pos+=len;
				if(t==SnmpAPI.OBJID)
					vars[i]=new SnmpOID(part);
				else
				{
					byte[] b=new byte[len];
					for(int j=0;j<len;j++)
					{
						if(part[j]<0 || part[j]>255)
							return null;
						b[j]=(byte)part[j];
					}
					vars[i]=new SnmpString(b);
				}
			}
			else if(t==SnmpAPI.IPADDRESS)
			{
				if(pos+4>instance.length)
					return null;
				byte[] b=new byte[4];
				for(int j=0;j<4;j++)
				{
					if(instance[pos]<0 || instance[pos]>255)
						return null;
					b[j]=(byte)instance[pos++];
				}
				vars[i]=new SnmpIpAddress(b);
			}
			else
			{
				if(pos>=instance.length)
					return null;
				long v=instance[pos++]&0xFFFFFFFFL;
				if(t==SnmpAPI.INTEGER)
					vars[i]=new SnmpInt(instance[pos-1]);
				else if(t==SnmpAPI.COUNTER)
					vars[i]=new SnmpCounter(v);
				else if(t==SnmpAPI.GAUGE)
					vars[i]=new SnmpGauge(v);
				else if(t==SnmpAPI.TIMETICKS)
					vars[i]=new SnmpTimeticks(v);
				else if(t==SnmpAPI.UINTEGER32)
					vars[i]=new SnmpUnsignedInt(v);
				else
					return null;
			}
		}
		return pos==instance.length?vars:null;
	}

	/** Fails the request with a badValue error naming the object. */
	public static void throwBadValue(String name) throws AgentSnmpException
	{
		throw new AgentSnmpException("Bad value for "+name+" (error "+SnmpAPI.SNMP_ERR_BADVALUE+")");
	}
}
