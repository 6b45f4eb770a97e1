/*
 * Models an SNMP interface on top of IpAddress, adding interface fields (index, speed, physical
 * address, media, description, sysOID, host netmask). Each constructor marks the object as an SNMP
 * interface of type "Interface". The address-taking constructors name it "IF-" plus whatever name
 * setAddress leaves. setProperties takes the keys it knows out of the incoming Properties and
 * passes the rest to the superclass, and getProperties adds these fields to the superclass map.
 * checkDHCPNodeStatus compares the physical address now reported for the IP with the stored one
 * and, when they differ, adds a new Node under a lock shared by all instances.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * A SnmpInterface object represents a network interface device either physical
 * or virtual.
 */
public class SnmpInterface extends IpAddress
{
	/**
	 * Empty by default. getProperties leaves this key out only when the field is null.
	 */
	private String hostNetmask="";
	public String getHostNetmask() {
		return this.hostNetmask ;
	}

	public void setHostNetmask(String value) {
		this.hostNetmask = value;
	}
	/**
	 * getIndex and setIndex are aliases that read and write this same field.
	 */
	private int ifIndex=0;
	public int getIndex() {
		return getIfIndex();
	}

	public void setIndex(int value) {
		setIfIndex(value);
	}
	public int getIfIndex() {
		return this.ifIndex;
	}

	public void setIfIndex(int value) {
		this.ifIndex = value;
	}
	/**
	 * Defaults to "bus" until a caller or setProperties replaces it.
	 */
	private String physMedia="bus"; 
	public String getPhysMedia() {
		return this.physMedia ;
	}

	public void setPhysMedia(String value) {
		this.physMedia = value;
	}
	/**
	 * checkDHCPNodeStatus compares this against the trimmed address it reads. With the empty
	 * default, any non-empty reading counts as a change.
	 */
	private String physAddr=""; 
	public String getPhysAddr() {
		return this.physAddr ;
	}

	public void setPhysAddr(String value) {
		this.physAddr = value;
	}
	private int ifSpeed=0;
	public int getIfSpeed() {
		return this.ifSpeed;
	}

	public void setIfSpeed(int value) {
		this.ifSpeed = value;
	}
	private String ifDescr="";
	public String getIfDescr() {
		return this.ifDescr ;
	}

	public void setIfDescr(String value) {
		this.ifDescr = value;
	}
	private String sysOID="";
	public String getSysOID() {
		return this.sysOID ;
	}

	public void setSysOID(String value) {
		this.sysOID = value;
	}

	/**
	 * Creates a new instance object (doesn't have a valid name yet).
	 */
	public SnmpInterface()
	{
		super();
		setClassname("SnmpInterface");
		setIsInterface(true);
		setIsSNMP(true); 
		setType("Interface"); // default image name
	}

	/**
	 * same as above but with a given interface address and a netmask.
	 * The name will be of the form IF-&lt;name&gt;.
	 */
	public SnmpInterface(String address, String netmask)
	{
		super();
		setClassname("SnmpInterface");
		setIsInterface(true);
		setIsSNMP(true); 
		setAddress(address); 

		// The prefix is added to the name setAddress produced. For example, a derived name "host1"
		// becomes "IF-host1".
		setName("IF-"+getName());
		setNetmask(netmask);
		setType("Interface"); // default image name
	}

	/**
	 * same as above but with a given interface address and a netmask and a
	 * domain name (domain name is used as the default domain for a name given).
	 * @param addr address of this interface
	 * @param netmask netmask of this interface
	 * @param domainname domain this interface belongs to
	 */
	public SnmpInterface(String addr, String netmask, String domainname)
	{
		super();
		setClassname("SnmpInterface");
		// The domain is set before setAddress, so it is in place when the name is derived;
		// TopoObject.setAddress passes domainName to the name lookup.
		setDomainName(domainname);
		setIsInterface(true);
		setIsSNMP(true); 
		setAddress(addr); 

		setName("IF-"+getName());
		setNetmask(netmask);
		setType("Interface"); // default image name
	}

	/**
	 * A static lock, so DHCP cleanup and node creation are serialized across every SnmpInterface
	 * instance, not just one object.
	 */
	private static Integer syncInt = new Integer(4);
	protected int checkStatus() throws RemoteException
	{
		return super.checkStatus();
	}

	/**
	 * If the physical address reported for this interface's IP has changed,
	 * cleans up the old DHCP entry and adds a new node for the address.
	 */
	protected int checkDHCPNodeStatus()
	{
		// Asks for the physical address currently bound to this interface's IP. A null reply skips
		// all DHCP handling.
		String phyaddrip =DBServer.topodb.sping.getPhyAddress(getIpAddress(), getCommunity(), getSnmpport(), getIpAddress());
		if(phyaddrip != null){
			String tmpphyaddrip = phyaddrip.trim();
			if(!tmpphyaddrip.equals(physAddr)){

				/* create a new node with the same ip */
				Node node=new Node();
				// The new node is named after the newly reported physical address, not after the
				// IP.
				node.setName( tmpphyaddrip );
				node.setSnmpport( getSnmpport() );
				node.setDomainName( getDomainName() );
				node.setIpAddress( getIpAddress() );
				node.setNetmask( getNetmask());
				node.setCommunity( getCommunity());

               node.setManaged(true);
               NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Doing DHCP clean up for ") + getName () +
                                      NmsUtil.GetString("adding new Mac ") + tmpphyaddrip , 2);
               synchronized(syncInt){
                   Object oldif=null;
                   try{
                       	// Reloads the stored object under this name, so the cleanup decision uses
                       	// the database copy rather than this in-memory one.
                       	oldif  =
			    ((CommonDBStore)DBServer.topodb.comapi).getObject( this.getName());
                   }catch(Exception e){
                       NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting object from database in checkStatus of SnmpInterface "), e);
                   }
                   // Cleanup runs only when a stored object exists and its IP matches this one.
                   // Exceptions thrown by the cleanup are swallowed.
                   if(oldif == null || !((SnmpInterface) oldif).getIpAddress().equals(this.getIpAddress())){
                   }else
                   {
			try{
				DBServer.topodb.doDHCPCleanup(this);
			}catch(Exception ex){

			}
		   }
			try {
				// The node is added whether or not cleanup ran. A failure is logged and does not
				// stop the method.
				DBServer.topodb.addNode(node,false,false);
			}catch (Exception rex) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while trying to add node in checkStatus of SnmpInterface "), rex);
			}
			try{
					// The 2-second pause happens while holding syncInt, so other instances
					// reaching this block wait at least that long.
					Thread.sleep(2000);
			}catch(Exception e){}
               }
              // A changed address always yields the special-purpose severity instead of
              // PROCEEDSTATUSPOLL.
              return SeverityInfo.getInstance().getSpecialPurposeSeverity();
			}
		}
		// Reached when the reply is null or matches the stored physical address after trimming.
		return TopoObject.PROCEEDSTATUSPOLL;
	}

	public Object clone()
	{
		return super.clone();
	}

	public void setProperties(Properties newProperties)
	{
		if(newProperties == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		// This is the caller's own object, not a copy. Each remove below changes the caller's map,
		// and whatever keys remain go to the superclass.
		Properties unknownProperties = newProperties;

		String val;
		if( ( val = newProperties.getProperty("name"))  != null )
		{
			if (!val.equals(getName()))
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"), 2);
			}
			// The name key is dropped even when it differs, so it is never applied here or in any
			// superclass.
			unknownProperties.remove("name");
		}
		if( ( val = newProperties.getProperty("ifSpeed"))  != null )
		{
			try
			{
				// On a bad number the method returns early. Fields set so far keep their new
				// values, later keys are not read, and the superclass never sees the map.
				ifSpeed = Integer.parseInt(val);
				unknownProperties.remove("ifSpeed");
			}
			catch(NumberFormatException e)
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed IfSpeed: Invalid value. ")+e, 2);
				return;
			}
		}
		if( ( val = newProperties.getProperty("physAddr"))  != null )
		{
			physAddr = val;
			unknownProperties.remove("physAddr");
		}
		if( ( val = newProperties.getProperty("hostNetmask"))  != null )
		{
			hostNetmask = val;
			unknownProperties.remove("hostNetmask");
		}
		if( ( val = newProperties.getProperty("physMedia"))  != null )
		{
			physMedia = val;
			unknownProperties.remove("physMedia");
		}
		if( ( val = newProperties.getProperty("ifDescr"))  != null )
		{
			ifDescr = val;
			unknownProperties.remove("ifDescr");
		}
		if( ( val = newProperties.getProperty("ifIndex"))  != null )
		{
			try
			{
				// Same early-return rule as ifSpeed: a bad value leaves the superclass properties
				// unapplied.
				ifIndex = Integer.parseInt(val);
				unknownProperties.remove("ifIndex");
			}
			catch(NumberFormatException e)
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed index: Invalid value. ")+e, 2);
				return;
			}
		}
		if( ( val = newProperties.getProperty("sysOID"))  != null )
		{
			sysOID = val;
			unknownProperties.remove("sysOID");
		}
		super.setProperties(unknownProperties);
	}
	public Properties getProperties()
	{
		Properties props = super.getProperties();

		// A null field is written as an empty string, so the key is always present.
		if(physMedia != null)
			props.put("physMedia",physMedia);
		else
			props.put("physMedia","");

		if(physAddr != null)
			props.put("physAddr",physAddr);
		else
			props.put("physAddr","");

		props.put("ifSpeed",String.valueOf(ifSpeed));

		if(ifDescr != null)
			props.put("ifDescr",ifDescr);
		else
			props.put("ifDescr","");

		props.put("ifIndex",String.valueOf(ifIndex));

		if(hostNetmask != null)
			props.put("hostNetmask",hostNetmask);

		// Unlike the other string fields here, a null sysOID is written as the literal text
		// "null".
		if(sysOID != null)
			props.put("sysOID",sysOID);
		else
			props.put("sysOID","null");

		return props;
	}
}
