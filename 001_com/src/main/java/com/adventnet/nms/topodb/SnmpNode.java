package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * A node that answers SNMP: it keeps what its system group tells (sysDescr, sysName, sysOID)
 * and the netmask of the host.
 */
public class SnmpNode extends Node
{
	private String hostNetmask = "";
	private String sysDescr = "";
	private String sysName = "";
	private String sysOID = "";

	/**
	 * Creates a new instance object (doesn't have a valid name yet).
	 */
	public SnmpNode()
	{
		super();
		setClassname("SnmpNode");
		setIsSNMP(true);
	}

	/**
	 * A node for the address, named from DNS; the domain name is the default domain of that
	 * name.
	 */
	public SnmpNode(String address, String netmask, String domainname)
	{
		super(address, netmask, domainname);
		setClassname("SnmpNode");
		setIsSNMP(true);
	}

	public String getHostNetmask() { return hostNetmask; }
	public void setHostNetmask(String value) { this.hostNetmask = value; }

	public String getSysDescr() { return sysDescr; }
	public void setSysDescr(String value) { this.sysDescr = value; }

	public String getSysName() { return sysName; }
	public void setSysName(String value) { this.sysName = value; }

	public String getSysOID() { return sysOID; }
	public void setSysOID(String value) { this.sysOID = value; }

	public void setProperties(Properties newProperties)
	{
		if(newProperties == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if( ( val = (String) newProperties.remove("hostNetmask"))  != null ) hostNetmask = val;
		if( ( val = (String) newProperties.remove("sysDescr"))  != null ) sysDescr = val;
		if( ( val = (String) newProperties.remove("sysName"))  != null ) sysName = val;
		if( ( val = (String) newProperties.remove("sysOID"))  != null ) sysOID = val;
		super.setProperties(newProperties);
	}

	public Properties getProperties()
	{
		Properties props = super.getProperties();
		if(hostNetmask != null) props.put("hostNetmask", hostNetmask);
		if(sysDescr != null) props.put("sysDescr", sysDescr);
		if(sysName != null) props.put("sysName", sysName);
		if(sysOID != null) props.put("sysOID", sysOID);
		return props;
	}
}
