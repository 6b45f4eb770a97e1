package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable
{    
    private transient DBVector dbObjects      = null;
    private transient DBVector interfaces     = null;
    private transient DBVector nodes          = null;
    private transient DBVector networks       = null;

    transient DBHashtable childrenStatus = null;

    transient SnmpPing sping;
    transient CommonTopoAPI comapi;

    transient DBHashtable specialKeyTable = null;

    transient CommonLockTable comlock;

    public Vector getCompleteList() throws RemoteException,NmsStorageException,UserTransactionException
    {

	Vector ret = new Vector();
	ret.ensureCapacity(dbObjects.size() + 50);

	Enumeration eobj = dbObjects.elements();
    
	while(eobj.hasMoreElements())
	{
	    try 
	    {
		ret.addElement((String)eobj.nextElement());
	    } 
	    catch(Exception e)
	    {
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+ e,2);
	    }    
	}
	return ret;
    }

    public DBVector getDbObjects() throws RemoteException
    {
	return dbObjects;
    }

    public Properties getPropertiesOfObject(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {

	ManagedObject tmp = this.getByName(name);

	if (tmp == null) 
	{
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such topoobject ")+name,2);
	    return null;
	}

	Properties prop = tmp.getProperties();
        return prop;
    }
    
    private boolean checkProp(String val , String key)
    {
	return NmsUtil.checkString(key , val);
    }
        
    public void saveTopoDBState() throws RemoteException
    {        			   
	dbObjects.saveState();
	interfaces.saveState();
	nodes.saveState();
	networks.saveState();
	specialKeyTable.saveState();
	childrenStatus.saveState();
	
	if (! comapi.isDB)
	{
	    comapi.comtoser.saveState();
	}

    }


    public ManagedObject lock(ManagedObject arg, int lockType,int timeOut)throws RemoteException,TimeoutException
    {

	if(arg == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("null argument to lock ManagedObject"),null);
	    return null;
	}

	if(timeOut == -1)
	{
	    return arg;
	}

	Object lockId = getLockObjectId(arg.getName(),timeOut);

	arg.setLockId(lockId);

	return arg;

    }
    
    public void unlock(ManagedObject arg) throws RemoteException
    {

	if(arg == null)
	{
	    return;
	}

	unlock(arg.getLockId(),arg.getKey());

    }

    public boolean checkWritePermission(ManagedObject arg) throws RemoteException
    {
	LockableObject lockobj = comlock.getLockObject(arg.getKey());

	if(lockobj == null)
	{
	    return false;
	}
	
	return lockobj.checkWritePermission(arg.getLockId());
    }

    public int getCurrentLockType(ManagedObject arg) throws RemoteException
    {
	
	LockableObject lockobj = comlock.getLockObject(arg.getKey());

	if(lockobj == null)
	{
	    return -1;
	}
	
	return lockobj.getCurrentLockType(arg.getLockId());
	
    }

    public void clearLockForObject(String name,int lockId)throws RemoteException
    {

	LockableObject lockobj = comlock.getLockObject(name);

	if(lockobj != null)
	{
	    lockobj.clearLock(lockId);
	    if(!lockobj.isAnyLockPresent())
	    {
		comlock.removeLockObject(name);
	    }
	    
	}

    }
    
    public Vector getObjects(String key ,Properties props) 
	throws RemoteException,NmsStorageException,UserTransactionException
    {

	if(NmsUtil.isStoreEncryptedFormat())
	{
	    props =  changeMatchCriteriaForEncryptSupport(props);
	}

	return comapi.getObjects(key , props);
    }

    public void pollStatus(Properties props) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	boolean managed;
	String mgd =(String)props.getProperty("managed");
	
	String sta = (String)props.getProperty("status");
	String name = (String)props.getProperty("name");
	String ownerNode = (String)props.getProperty("ownerName");

	int s = 0;

	try {
	    managed = (new Boolean(mgd)).booleanValue();
	} catch(Exception e) { managed = false; }

	if (managed) {
	    try {
		s = Integer.parseInt(sta);
	    } catch(Exception e) {}
	    
	    int nums = checkStatus(props);
	    if (s != nums) 
	    {
		ManagedObject mo = getByName(getRealKey(name,ownerNode));
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getting the ")+name+NmsUtil.GetString(" from db for status update ")+s+" "+nums,1);
		mo.setStatus(nums);
		genEvent(NmsUtil.GetString("Status Update"),mo);
	    }
	    
	}
    }
       
    protected int checkStatus(Properties props) throws RemoteException
    {
	String sta = (String)props.getProperty("status");
	String name = (String)props.getProperty("name");
       
	int s = 0;
	try {
	    s = Integer.parseInt(sta);
	} catch(Exception e) {}
		
	int nums = checkObjStatus(props);
	int spl = SeverityInfo.getInstance().getSpecialPurposeSeverity();
	if (nums == spl)
	{
	    return spl;
	}
	return nums;
    }
    
    int checkObjStatus(Properties props) 
    {
	SeverityInfo sev = SeverityInfo.getInstance();
	SeverityIterator seveter = sev.getIterator();
	
	String tester = (String)props.getProperty("tester");
	String ip     = (String)props.getProperty("ipAddress");
	String port   = (String)props.getProperty("snmpport");
	String comm   = (String)props.getProperty("community");

	String uClass  = (String)props.getProperty("uClass");

	int p=161;
	try {
	    p = Integer.parseInt(port);
	} 
	catch(Exception e) {}
	
	if (tester == null) return sev.getSpecialPurposeSeverity();
	
	if (tester.equals("ping"))
	{
	    Properties prop = new Properties();
	    prop.setProperty("hostName",ip);
	    prop.setProperty("pingRetries",(new Integer(NmsUtil.getStatusPollPingRetries())).toString());
	    prop.setProperty("pingTimeout",(new Integer(NmsUtil.getStatusPollPingTimeout())).toString());
	    if (Ping.ping(prop))
	    {
		return sev.getClear();
	    }
	    else 
	    {
		// need to know the most critical severity
		seveter.moveToHighest();
		return seveter.getPreviousCriticality();
	    }
	}
	else if (tester.equals("snmpping"))
	{
	    if (p != 161)	
	    {
		if (sping.snmpping(ip,comm,p,NmsUtil.getStatusPollSnmpRetries()))
		{
		    return sev.getClear();
		}
		else 
		{
		    seveter.moveToHighest();
		    return seveter.getPreviousCriticality();
		}
	    }
	    else
	    {
		if (sping.snmpping(ip,comm,0,NmsUtil.getStatusPollSnmpRetries()))
		{
		    return sev.getClear();
		}    
		else 
		{
		    // need to know the most critical severity
		    seveter.moveToHighest();
		    return seveter.getPreviousCriticality();
		}
	    }
	}
	else 
	{
	    return sev.getClear();
	}
		   
    }

    public boolean setAutoCommit(boolean autoCommit) throws RemoteException,SQLException
    {
	return comapi.setAutoCommit(autoCommit);
    }

    public String getNameByKey(String key) throws NmsStorageException,UserTransactionException
    {
	return ((CommonDBStore)comapi).getNameByKey(key+"Special");
    }

    public int getNumObjects() throws RemoteException,NmsStorageException,UserTransactionException
    {
	return dbObjects.size();
    }

    public int getNumNetworks() throws RemoteException,NmsStorageException,UserTransactionException
    {
	return networks.size();
    }

    public int getNumNodes() throws RemoteException,NmsStorageException,UserTransactionException
    {
	return nodes.size();
    }

    public int getNumInterfaces() throws RemoteException,NmsStorageException,UserTransactionException
    {
	return interfaces.size();
    }

    public ResultSet query(String sql) throws NmsStorageException,UserTransactionException
    {
	return comapi.query(sql);
    }

    public ResultSet[] query(String sql, String sql1) throws NmsStorageException,UserTransactionException
    {
	return comapi.query(sql,sql1);
    }

    public void execute(String sql) throws NmsStorageException,UserTransactionException
    {
	comapi.execute(sql);
    }

    public Properties getNodeProperties(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {
	return comapi.getNodeProperties(name);
    }

    public Vector getNodesOfNetwork(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {
	return comapi.getNodesOfNetwork(name);
    }

    public Vector getInterfacesOfNode(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {
	return comapi.getInterfacesOfNode(name);
    }

    public Vector getInterfacesOfNetwork(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {
	return comapi.getInterfacesOfNetwork(name);
    }

    public boolean addNodeToTopoDB(String name, String netmask) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	if(name == null)
	{
	    return false;
	}
	if(netmask == null)
	{
	    netmask = "255.255.255.0";
	}
	else if(WatchUtil.getAddrArray(netmask) == null)
	{
	    return false;
	}

	Node node = new Node();
	String dnsName = WatchUtil.getDNSName(name);
	String domainName = NetWatchUtil.getDomainNameFromNetwork(name,netmask);
	String realName = NetWatchUtil.getRealName(dnsName,domainName);
	node.setDomainName(domainName);
	node.setName(realName);
	node.setIpAddress(NetWatchUtil.getIP(node.getName(),node.getDomainName()));

	if(WatchUtil.getAddrArray(node.getIpAddress()) == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")+name,null);
	    return false;
	}

	if(!node.getIpAddress().trim().equals("") && !node.getIpAddress().equals("0.0.0.0"))
	{
	    node.setNetmask(netmask);
	    node.setCommunity("public");
	    node.setManaged(true);
	    node.setIsSNMP(true);
	    try
	    {
		return addNode(node);
	    }
	    catch(NmsStorageException e)
	    {
		throw e;
	    }
	    catch(UserTransactionException e)
	    {
		throw e;
	    }
	    catch(Exception e)
	    {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ")+name+NmsUtil.GetString(" "),e);
		return false;
	    }
	}

	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ")+name,null);
	return false;
    }

    public boolean addNodeToTopoDB(String name, String netmask, String community, int snmpPort) throws RemoteException,NmsStorageException,UserTransactionException
    {
	if(name == null)
	{
	    return false;
	}
	if(netmask == null)
	{
	    netmask = "255.255.255.0";
	}
	else if(WatchUtil.getAddrArray(netmask) == null)
	{
	    return false;
	}

	Node node = new Node();
	String dnsName = WatchUtil.getDNSName(name);
	String domainName = NetWatchUtil.getDomainNameFromNetwork(name,netmask);
	String realName = NetWatchUtil.getRealName(dnsName,domainName);
	node.setDomainName(domainName);
	node.setName(realName);
	node.setIpAddress(NetWatchUtil.getIP(node.getName(),node.getDomainName()));

	if(WatchUtil.getAddrArray(node.getIpAddress()) == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")+name,null);
	    return false;
	}

	if(!node.getIpAddress().trim().equals("") && !node.getIpAddress().equals("0.0.0.0"))
	{
	    node.setNetmask(netmask);
	    node.setCommunity(community);
	    node.setManaged(true);
	    node.setIsSNMP(true);
	    node.setSnmpport(snmpPort);
	    String result;
	    try
	    {
		result = addNode(node,false,true);
	    }
	    catch(NmsStorageException e)
	    {
		throw e;
	    }
	    catch(UserTransactionException e)
	    {
		throw e;
	    }
	    catch(Exception e)
	    {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ")+name,e);
		return false;
	    }
	    if(result != null && result.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1)
	    {
		return true;
	    }
	    return false;
	}

	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ")+name,null);
	return false;
    }

    public boolean removeNodeFromTopoDB(String key) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	if(key == null)
	{
	    return false;
	}
	String name = getNameByKey(key);
	if(name == null)
	{
	    return false;
	}

	IpAddress address = null;
	Node node = null;
	try
	{
	    address = (IpAddress)checkOut(name,getLockTimeout());
	    if(address == null)
	    {
		return false;
	    }
	    ManagedObject parent = checkOut(address.getParentNode(),getLockTimeout());
	    if(parent == null)
	    {
		unlock(address);
		return false;
	    }
	    if(!(parent instanceof Node))
	    {
		unlock(address);
		unlock(parent);
		return false;
	    }
	    node = (Node)parent;
	    // with more interfaces only this interface goes, otherwise the whole node
	    if(node.getIpaddrs().size() > 1)
	    {
		unlock(node);
		return deleteObject(address,false,true);
	    }
	    unlock(address);
	    return deleteObject(node,true,true);
	}
	catch(TimeoutException e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out interface / node in removeNodeFromTopoDB : ")+address+" "+node,e);
	    return false;
	}
	catch(NmsStorageException e)
	{
	    throw e;
	}
	catch(UserTransactionException e)
	{
	    throw e;
	}
	catch(Exception e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while checking out interface / node in removeNodeFromTopoDB : ")+address+" "+node,e);
	    return false;
	}
	finally
	{
	    unlock(address);
	    unlock(node);
	}
    }

    public boolean removeNodesFromTopoDB(String[] keys) throws RemoteException,NmsStorageException,UserTransactionException
    {
	if(keys != null && keys.length != 0)
	{
	    for(int i=0;i<keys.length;i++)
	    {
		removeNodeFromTopoDB(keys[i]);
	    }
	    return true;
	}
	return false;
    }

    public boolean setGroupsForMO(String name, String[] groups, boolean append) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	if(!dbObjects.contains(name))
	{
	    return false;
	}
	try
	{
	    return comapi.setGroupsForMO(name,groups,append);
	}
	catch(NmsStorageException e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupsforMO "),e);
	    throw e;
	}
	catch(UserTransactionException e)
	{
	    throw e;
	}
	catch(Exception e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupsforMO "),e);
	    return false;
	}
    }

    public String[] getGroupNamesOfMO(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {
	if(!dbObjects.contains(name))
	{
	    return null;
	}
	try
	{
	    return comapi.getGroupNamesOfMO(name);
	}
	catch(NmsStorageException e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupNamesOfMO "),e);
	    throw e;
	}
	catch(UserTransactionException e)
	{
	    throw e;
	}
	catch(Exception e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupNamesOfMO "),e);
	    return null;
	}
    }

    public Vector getGroupNames() throws RemoteException,NmsStorageException,UserTransactionException
    {
	return comapi.getGroupNames();
    }

}
