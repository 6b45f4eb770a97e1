package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * An address of a device: it knows the network it is in (parentNet) and the node it belongs to
 * (parentNode). Its name is "IF-" followed by the name of the address.
 */
public class IpAddress extends TopoObject
{
	private String parentNet = null;
	private String parentNode = null;

	/**
	 * Creates a new instance object (doesn't have a valid name yet).
	 */
	public IpAddress()
	{
		super();
		setClassname("IpAddress");
		setIsInterface(true);
		setType("Interface"); // default image name
	}

	/**
	 * An address with its netmask; the domain name is the default domain of the name, which
	 * takes the form IF-&lt;name&gt;.
	 */
	public IpAddress(String addr, String netmask, String domainname)
	{
		super();
		setClassname("IpAddress");
		setDomainName(domainname);
		setIsInterface(true);
		setAddress(addr);
		setName("IF-"+getName());
		setNetmask(netmask);
		setType("Interface"); // default image name
	}

	public String getParentNet() { return parentNet; }
	public void setParentNet(String value) { this.parentNet = value; }

	public String getParentNode() { return parentNode; }
	public void setParentNode(String value) { this.parentNode = value; }

	public void setProperties(Properties newProperties)
	{
		if(newProperties == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if( ( val = (String) newProperties.remove("parentNet"))  != null ) parentNet = val;
		if( ( val = (String) newProperties.remove("parentNode"))  != null ) parentNode = val;
		super.setProperties(newProperties);
	}

	public Properties getProperties()
	{
		Properties props = super.getProperties();
		if(parentNet != null) props.put("parentNet", parentNet);
		if(parentNode != null) props.put("parentNode", parentNode);
		return props;
	}
}
