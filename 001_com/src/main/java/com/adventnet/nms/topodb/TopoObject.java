/*
 * Holds the base attributes shared by topology objects: IP address, netmask, SNMP credentials and
 * port, domain, and category flags, each with a default. setProperties and getProperties map these
 * fields to and from a Properties object, chaining to ManagedObject. Subclasses consume their own
 * keys first and pass the remainder up. The _CT methods expose the same data to CORBA callers,
 * converting Property_CT arrays through NVProperties and status integers through
 * SeverityStateEnum. checkDHCPNodeStatus here returns PROCEEDSTATUSPOLL, and subclasses such as
 * SnmpInterface override it.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.topodb.corba.SeverityStateEnum;
import com.adventnet.nms.topodb.corba._TopoObject_CIOperations;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.util.NVProperties;

import java.util.Properties;

/**
 * A base class that defines basic attributes (properties) for all
 * objects.
 *
 * @see Properties
 */
public class TopoObject extends ManagedObject implements _TopoObject_CIOperations {
	private String ipAddress = "0.0.0.0" ;

	public String getIpAddress() {
		return this.ipAddress ;
	}

	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	private String netmask ="255.255.255.0" ;

	public String getNetmask() {
		return this.netmask ;
	}

	public void setNetmask(String value) {
		this.netmask = value;
	}

	/**
	 * Both the read and write communities default to "public", and getProperties writes each only
	 * when non-null.
	 */
	private String community ="public" ;

	public String getCommunity() {
		return this.community ;
	}
	public void setCommunity(String value) {
		this.community = value;
	}

    /**
     * A single space by default. getProperties writes this key without a null check, unlike
     * userName and contextName.
     */
    private String version =" " ;
   
    public String getVersion() {
        return this.version ;
    }
    public void setVersion(String value) {
        this.version = value;
    }

    private String userName =" " ;
    
    public String getUserName() {
        return this.userName;
    }
    public void setUserName(String value) {
        this.userName = value;
    }

	private String contextName =" " ;
    
    public String getContextName() {
        return this.contextName;
    }
    public void setContextName(String value) {
        this.contextName = value;
    }
    
    private String writeCommunity ="public" ;

	public String getWriteCommunity() {
		return this.writeCommunity ;
	}
	public void setWriteCommunity(String value) {
		this.writeCommunity = value;
	}
	/**
	 * 161 is the standard SNMP agent port. setProperties parses the "snmpport" key into this
	 * field.
	 */
	private int snmpport = 161 ;

	public int getSnmpport() {
		return this.snmpport ;
	}
	public void setSnmpport(int value) {
		this.snmpport = value;
	}

	private String baseMibs="" ;

    public String getBaseMibs() {
	return this.baseMibs ;
    }
    public void setBaseMibs(String value)
    {
	this.baseMibs = value;
    }

	private boolean isDHCP=false ;

	public boolean getIsDHCP() {
		return this.isDHCP ;
	}
	public void setIsDHCP(boolean value) {
		this.isDHCP = value;
	}

	private boolean isSNMP=false ;

	public boolean getIsSNMP() {
		return this.isSNMP ;
	}
	public void setIsSNMP(boolean value) {
		this.isSNMP = value;
	}

	private boolean isInterface=false ;

	public boolean getIsInterface() {
		return this.isInterface ;
	}

	public void setIsInterface(boolean value) {
		this.isInterface = value;
	}

	private boolean isRouter=false ;

	public boolean getIsRouter() {
		return this.isRouter ;
	}
	public void setIsRouter(boolean value) {
		this.isRouter= value;
	}

	private boolean isNode = false;

	public boolean getIsNode() {
		return this.isNode ;
	}

	public void setIsNode(boolean value) {
		this.isNode = value;
	}

	private boolean isNetwork=false ;

	public boolean getIsNetwork() {
		return this.isNetwork ;
	}
	public void setIsNetwork(boolean value) {
		this.isNetwork = value;
	}
    /**
     * Null by default. setAddress passes it to the name lookup, and getProperties leaves the key
     * out while it is null.
     */
    private String domainName = null;

    public String getDomainName(){
        return this.domainName;
    }

    public void setDomainName(String domainName){
        this.domainName = domainName;
    }

	/**
	 * Returned by checkDHCPNodeStatus when no address change is found. It is static but not final,
	 * so any code can reassign it.
	 */
	public static int PROCEEDSTATUSPOLL = 338;

        /**
         * Returns the name alone, so two objects with the same name print alike.
         */
        public String toString(){
            return getName();
        }

	public java.lang.Object clone()
	{
		return super.clone();
	}

	public void setProperties(Properties newProperties)
	{
		// unknownProperties is the caller's map. Keys removed here are gone for the caller too,
		// and ManagedObject receives only what is left.
		Properties unknownProperties = newProperties;
		String val;

		if(newProperties == null){
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}

		// The name is checked but never applied; a different value is only logged.
		if( ( val = newProperties.getProperty("name"))  != null)
		{
			if (!val.equals(getName()))
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"), 2);
			}
			unknownProperties.remove("name");
		}

		if( ( val = newProperties.getProperty("ipAddress"))  != null)
		{
			ipAddress = val;
			unknownProperties.remove("ipAddress");
		}
        
        if( ( val = newProperties.getProperty("domainName"))  != null)
		{
			domainName = val;
			unknownProperties.remove("domainName");
		}

		if( ( val = newProperties.getProperty("netmask"))  != null)
		{
			netmask = val;
			unknownProperties.remove("netmask");
		}
		
		if( ( val = newProperties.getProperty("baseMibs"))  != null)
		{
			baseMibs = val;
			unknownProperties.remove("baseMibs");
		}

		if( ( val = newProperties.getProperty("isSNMP"))  != null)
		{
			// new Boolean(val) is true only for "true", ignoring case. Any other text, such as
			// "yes", sets the flag to false.
			isSNMP = new Boolean(val).booleanValue();
			unknownProperties.remove("isSNMP");
		}

		if( ( val = newProperties.getProperty("isDHCP"))  != null)
		{
			isDHCP = new Boolean(val).booleanValue();
			unknownProperties.remove("isDHCP");
		}
		if( ( val = newProperties.getProperty("community"))  != null)
		{
			community = val;
			unknownProperties.remove("community");
		}
		if( ( val = newProperties.getProperty("writeCommunity"))  != null)
		{
			writeCommunity = val;
			unknownProperties.remove("writeCommunity");
		}
		if( ( val = newProperties.getProperty("version"))  != null)
		{
			 version = val;
			unknownProperties.remove("version");
		}
		if( ( val = newProperties.getProperty("userName"))  != null)
		{
			 userName= val;
			unknownProperties.remove("userName");
		}
		if( ( val = newProperties.getProperty("contextName"))  != null)
		{
			 contextName= val;
			unknownProperties.remove("contextName");
		}
		if( ( val = newProperties.getProperty("snmpport"))  != null)
		{
			// Unlike SnmpInterface, a bad number here throws NumberFormatException out of the
			// method. Fields assigned before this point keep their new values.
			snmpport = Integer.parseInt(val);
			unknownProperties.remove("snmpport");
		}

		if( ( val = newProperties.getProperty("isRouter"))  != null)
		{
			isRouter = new Boolean(val).booleanValue();
			unknownProperties.remove("isRouter");
		}

		if( ( val = newProperties.getProperty("isNode"))  != null)
		{
			isNode = new Boolean(val).booleanValue();
			unknownProperties.remove("isNode");
		}

		if( ( val = newProperties.getProperty("isNetwork"))  != null)
		{
			isNetwork = new Boolean(val).booleanValue();
			unknownProperties.remove("isNetwork");
		}

		if( ( val = newProperties.getProperty("isInterface"))  != null)
		{
			isInterface = new Boolean(val).booleanValue();
			unknownProperties.remove("isInterface");
		}

		super.setProperties(unknownProperties);
	}

	public Properties getProperties()
	{
		// The superclass result must be an NVProperties or this cast throws. getProperties_CT
		// depends on the same type.
		Properties props = (NVProperties) super.getProperties();

		// A null name or address is written as the literal text "null" rather than being left out.
		if(getName() != null)
			props.put("name",getName());
		else
			props.put("name","null");

		if(ipAddress != null)
			props.put("ipAddress",ipAddress);
		else
			props.put("ipAddress","null");

		if(domainName != null)
			props.put("domainName",domainName);

		if(netmask!=null)
			props.put("netmask",netmask);
		else
			props.put("netmask","null");

		props.put("isSNMP",String.valueOf(isSNMP));

		props.put("isDHCP",String.valueOf(isDHCP));

		// The port is always written, as its decimal text, for example "161".
		props.put("snmpport", new Integer(snmpport).toString());

		if(baseMibs != null)
			props.put("baseMibs",baseMibs);
	
		if(community != null)
			props.put("community",community);
	
		if(writeCommunity != null)
			props.put("writeCommunity",writeCommunity);
		props.put("isInterface",String.valueOf(isInterface));
		props.put("isRouter",String.valueOf(isRouter));
		props.put("isNode",String.valueOf(isNode));
		props.put("isNetwork",String.valueOf(isNetwork));
		props.put("version",version);
		if(userName != null)
			props.put("userName",userName);
		if(contextName != null)
			props.put("contextName",contextName);
		return props;
	}

	/**
	 * Always stores the address. It derives a DNS-based name only while the name is still
	 * "unnamed_object", so an existing name is kept. It returns whichever name results.
	 */
	String setAddress(String val)
	{
		this.ipAddress = val;
		if(getName().equals("unnamed_object"))
			setName(NetWatchUtil.getRealName( WatchUtil.getDNSName( val),domainName));
		return getName();
	}

	/**
	 * Any exception from checkStatus, including RemoteException, becomes a null result rather than
	 * reaching the CORBA caller.
	 */
	public com.adventnet.nms.topodb.corba.SeverityStateEnum checkStatus_CT()
	{
		try{
			return SeverityStateEnum.from_int( checkStatus());
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Default that always continues to the status poll. SnmpInterface overrides it to check for
	 * DHCP address changes.
	 */
	protected int checkDHCPNodeStatus()
    {
        return PROCEEDSTATUSPOLL;
    }

	public void setProperties_CT(Property_CT[] inProps)
    {                                                                        
            // Converts the CORBA array into properties, then applies it through setProperties, so
            // the same name and parsing rules hold.
            setProperties( new NVProperties( inProps));
    }                                                                        
                                                                             
    public Property_CT[] getProperties_CT()
    {                                                                        
            return  ((NVProperties)  getProperties()).getPropertyArray();      
    }                                                                        
                                                                             
    public Property_CT[] getUserProperties_CT()
    {                                                                        
            // Assumes getUserProperties returns an NVProperties, since the cast fails otherwise.
            return  ((NVProperties)  getUserProperties()).getPropertyArray();      
    }                                                                        

    public SeverityStateEnum getStatus_CT(){
            return   SeverityStateEnum.from_int( getStatus());
    }

	/**
	 * Transient, so it is not serialized. After deserialization it is null and gets rebuilt on the
	 * next getTieRefHolder_TopoObject call.
	 */
	private transient TopoObjectTieRefHolder tie_ref_holder=null;

	public TopoObjectTieRefHolder getTieRefHolder_TopoObject() {

		// Created lazily on first request, and the same holder is then returned on every later
		// call.
		if (tie_ref_holder==null)
			tie_ref_holder=new TopoObjectTieRefHolder(this);
			
		return tie_ref_holder;
	} 
}
