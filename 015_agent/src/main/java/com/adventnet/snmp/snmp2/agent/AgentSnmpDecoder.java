package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;

/**
 * Turns an encoded SNMP message into readable text for the agent's debug output: the message
 * length, then the fields of the message (Version, Community, PDU type, ...) one a line, nested
 * values indented. A message that cannot be decoded gives an error string.
 */
public class AgentSnmpDecoder
{
	SnmpAPI api=null;
	String resultString=null;
	String errorString=null;
	StringBuffer sb=null;

	public AgentSnmpDecoder(SnmpAPI api)
	{
		this.api=api;
	}

	public String getResultString()
	{
		return resultString;
	}

	public String getErrorString()
	{
		return errorString;
	}

	public void decode(byte[] data)
	{
		resultString=null;
		errorString=null;
		if(data==null)
		{
			errorString="No data to decode";
			return;
		}
		sb=new StringBuffer("Message length: "+data.length+"\n");
		try
		{
			int[] pos={0};
			int tag=data[0]&0xFF;
			int end=header(data,pos);
			if(tag!=0x30)
				throw new Exception("Not an SNMP message");
			String[] names={"Version","Community"};
			int field=0;
			while(pos[0]<end)
				element(data,pos,1,field<2?names[field++]:null);
			resultString=sb.toString();
		}
		catch(Exception e)
		{
			errorString="Error decoding the message: "+e.getMessage();
			resultString=sb.toString();
		}
	}

	/** Reads tag and length at pos[0], leaves pos[0] on the contents and returns their end. */
	static int header(byte[] d, int[] pos) throws Exception
	{
		pos[0]++;
		int len=d[pos[0]++]&0xFF;
		if(len>0x80)
		{
			int n=len&0x7F;
			len=0;
			for(int i=0;i<n;i++)
				len=(len<<8)|(d[pos[0]++]&0xFF);
		}
		if(pos[0]+len>d.length)
			throw new Exception("Length beyond the data");
		return pos[0]+len;
	}

	void element(byte[] d, int[] pos, int depth, String name) throws Exception
	{
		int tag=d[pos[0]]&0xFF;
		int start=pos[0];
		int end=header(d,pos);
		int off=pos[0];
		StringBuffer indent=new StringBuffer();
		for(int i=1;i<depth;i++)
			indent.append("  ");
		if(tag==0x30 || (tag>=0xA0 && tag<=0xA8))
		{
			sb.append(indent).append(tag==0x30?"Sequence":"PDU type: "+pduName(tag)).append('\n');
			while(pos[0]<end)
				element(d,pos,depth+1,null);
			return;
		}
		pos[0]=end;
		String type=SnmpAPI.typeName((byte)tag);
		sb.append(indent).append(name!=null?name:type).append(": ");
		if(tag==0x02 || tag==0x41 || tag==0x42 || tag==0x43 || tag==0x46)
		{
			long v=(end>off && d[off]<0 && tag==0x02)?-1:0;
			for(int i=off;i<end;i++)
				v=(v<<8)|(d[i]&0xFF);
			sb.append(v);
		}
		else if(tag==0x06)
			sb.append(oid(d,off,end));
		else if(tag==0x40 && end-off==4)
			sb.append((d[off]&0xFF)+"."+(d[off+1]&0xFF)+"."+(d[off+2]&0xFF)+"."+(d[off+3]&0xFF));
		else if(tag==0x04)
			sb.append(new String(d,off,end-off,"8859_1"));
		else
		{
			for(int i=start;i<end;i++)
				sb.append(Integer.toHexString((d[i]&0xFF)|0x100).substring(1)).append(' ');
		}
		sb.append('\n');
	}

	static String oid(byte[] d, int off, int end)
	{
		StringBuffer s=new StringBuffer();
		long v=0;
		boolean first=true;
		for(int i=off;i<end;i++)
		{
			v=(v<<7)|(d[i]&0x7F);
			if((d[i]&0x80)!=0)
				continue;
			if(first)
			{
				s.append('.').append(v<80?v/40:2).append('.').append(v<80?v%40:v-80);
				first=false;
			}
			else
				s.append('.').append(v);
			v=0;
		}
		return s.toString();
	}

	static String pduName(int tag)
	{
		String[] names={"Get-Request","GetNext-Request","Response","Set-Request","Trap",
			"GetBulk-Request","Inform-Request","SNMPv2-Trap","Report"};
		return names[tag-0xA0];
	}
}
