package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * <CODE>TopoDB</CODE> provides methods to manage the objects in the
 * managed environment.
 */

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable{

	/**
	 * Transient fields are not serialized with this object.
	 */
	transient private DBVector dbObjects =null;
	transient private DBVector interfaces = null;
	transient private DBVector nodes = null;
	transient private DBVector networks = null;
	transient DBServer dbsvr;
	transient Notifier notifier;
	transient DBHashtable childrenStatus =null;

	transient CommonTopoAPI comapi;
	transient DBHashtable specialKeyTable = null;
	transient CommonLockTable comlock;
	
	/**
	 * With -1, checkLock deletes go ahead on objects that have no lock entry. Any other value
	 * requires a write lock to exist.
	 */
	static int LOCK_TIMEOUT=2;
	TransactionAPI transactionApi;
	
	/**
	 * Cleans up related objects by type. A null or any other type is a no-op.
	 */
	private void deleteAllTraces(ManagedObject mobj,boolean deladdrs) throws RemoteException,NmsStorageException,UserTransactionException 
	{
		if (mobj == null)
			return;
		if (mobj instanceof IpAddress)
                {
			deleteTraceOfInterface((IpAddress)mobj);
		}
		else if (mobj instanceof Node)
                {
			deleteTraceOfNode((Node)mobj,deladdrs);
		}
		else if (mobj instanceof Network)
                {
			deleteTraceOfNetwork((Network)mobj,deladdrs);
		}
	}

	public boolean deleteObject(ManagedObject mobj) throws RemoteException,NmsStorageException,UserTransactionException
	{
		return deleteObject(mobj, false);
  	}
	
	/**
	 * checkLock is false here, so no AccessDeniedException is expected.
	 */
	public boolean deleteObject(ManagedObject mobj, boolean deladdrs) throws RemoteException,NmsStorageException,UserTransactionException
	{
		try {
			return deleteObject(mobj, deladdrs, false);
		}catch(AccessDeniedException ex){
			// This cant happen;
			NmsLogMgr.TOPOERR.fail("AccessDeniedException in deleteObject(ManagedObject,boolean) : ",ex);
			return false;
		}
  	}
	
	public boolean deleteObject(ManagedObject mobj, boolean deladdrs, boolean checkLock)
			throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException
	{
		try
		{
			PureServerUtils.backUpInProcess();
			if(mobj == null)
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Object for deleting is null "),2);
				return false;
			}
			if(checkLock)
			{
				LockableObject lockObject = comlock.getLockObject(mobj.getKey());
				if(lockObject != null)
				{
					if(!lockObject.checkWritePermission(mobj.getLockId()))
					{
						throw new AccessDeniedException(NmsUtil.GetString("No write permission. Get the write lock before deleting object."));
					}
				}
				else if(LOCK_TIMEOUT != -1)
				{
					throw new AccessDeniedException(NmsUtil.GetString("No write permission. Get the write lock before deleting object."));
				}
			}
			PureServerUtils.backUpInProcess();
			// trim the name but keep the display name as it was
			if(mobj.getName() != null)
			{
				// The display name is read before setName and restored after it, so only the name
				// is trimmed.
				String displayName = mobj.getDisplayName();
				mobj.setName(mobj.getName().trim());
				mobj.setDisplayName(displayName);
			}
			try
			{
				// NotSupportedException from begin means this thread already has a transaction, so
				// the delete runs inside the caller's transaction instead of failing.
				transactionApi.begin(-1);
			}
			catch(SystemException se)
			{
				// The finally below is not reached from here, so the lock is released before
				// throwing.
				if(checkLock)
					unlock(mobj);
				throw new UserTransactionException(se.getMessage(),se);
			}
			catch(NotSupportedException nse)
			{
			}

			try
			{
				// A false result is still committed and no Deleted notification is sent.
				if(!deleteFromDatabase(mobj.getKey()))
				{
					transactionApi.commit();
					return false;
				}
			}
			catch(NmsStorageException ne)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while deleting ManagedObject")+ne.getMessage()+" ",ne);
				transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ")+mobj.getName()+ne.getMessage());
				throw ne;
			}
			catch(UserTransactionException ue)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while deleting ManagedObject ")+mobj,ue);
				throw ue;
			}
			catch(Exception ee)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception deleting ManagedObject ")+" "+ee.getMessage(),ee);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while deleting ")+mobj.getName()+ee.toString());
				return false;
			}
			finally
			{
				// This releases the lock on every path of the database delete, including success,
				// so notification and trace removal run unlocked.
				if(checkLock)
					unlock(mobj);
			}

			// Listeners get a two-element vector of the deleted object and null.
			Vector v1=new Vector();
			v1.addElement(mobj);
			v1.addElement(null);
			notifier.notify("Deleted",v1);
			try
			{
				// The commit runs only after the traces are gone, so the database delete and the
				// trace cleanup commit or roll back together.
				deleteAllTraces(mobj,deladdrs);
				transactionApi.commit();
				return true;
			}
			catch(NmsStorageException ne)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception deleting traces of ManagedObject ")+mobj.getName(),ne);
				transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ")+mobj.getName()+ne.getMessage());
				throw ne;
			}
			catch(RollbackException re)
			{
				throw new UserTransactionException(re.getMessage(),re);
			}
			catch(UserTransactionException ue)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception deleting traces of ManagedObject ")+mobj.getName(),ue);
				throw ue;
			}
			catch(HeuristicRollbackException hre)
			{
				throw new UserTransactionException(hre.getMessage(),hre);
			}
			catch(HeuristicMixedException hme)
			{
				throw new UserTransactionException(hme.getMessage(),hme);
			}
			catch(SystemException se)
			{
				throw new UserTransactionException(se.getMessage(),se);
			}
			catch(Exception ee)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception deleting traces of ManagedObject ")+mobj.getName(),ee);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while deleting ")+mobj.getName()+ee.getMessage());
				return false;
			}
		}
		catch(Throwable undeclared$)
		{
			// Every throwable from the body is passed to rethrow$, and its result is what the
			// caller sees.
			throw rethrow$(undeclared$);
		}
	}
	
	private void deleteTraceOfNetwork(Network  net ,boolean delNode) 
			throws RemoteException,NmsStorageException,UserTransactionException 
	{
		if(net == null)
			return;

		if(dbsvr != null)
			dbsvr.stopNetWatch(net.getName(),false);

		networks.removeElement(getRealKey(net.getName(),net.getOwnerName()));

		Enumeration e = net.getNodes().elements();
		while(e.hasMoreElements())
		{
			String nodeName = (String)(e.nextElement());
			Node node = null;
			try
			{
				node = (Node)checkOut(nodeName,getLockTimeout());
				if(node != null){
					if(delNode)
					{
						Vector v = node.getIpaddrs();
						// A node with two or more addresses keeps existing and loses only the
						// addresses inside this net. A node with fewer is deleted outright.
						if(v.size() >= 2)
						{
							Enumeration ips= v.elements();
							while(ips.hasMoreElements())
							{
								String s=(String)ips.nextElement();
								if(WatchUtil.inNet(s,net.getIpAddress(),net.getNetmask())){
									node.getIpaddrs().removeElement(s);
								}
							}
							comapi.updateNodeIfcList(node);
							node.getParentNets().removeElement(net.getName());
							comapi.updateNodeParentNetsList(node);
						}
						else
						{
							comapi.deleteObject(node);
					                unlock(node);
							dbObjects.removeElement(node.getKey());
							if(node.getOwnerName() == null){
								nodes.removeElement(nodeName);
							}else{
								nodes.removeElement(node.getKey());
							}
							Vector v1=new Vector();
							v1.addElement(node);
							v1.addElement(null);
							notifier.notify("Deleted",v1);
							// Deleting a node that holds a local interface marks local interfaces
							// as not discovered.
							if(
								DBServer.api.getServerDetails().isThisALocalInterface
								(((TopoObject)node).getIpAddress())
							) {
								DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
							}
						}
					}
					else
					{
						// The parent-net entry is stored by plain name only when both node and net
						// have no owner. Otherwise it is stored by the net key.
						if(node.getOwnerName() == null  && net.getOwnerName() == null)
							node.getParentNets().removeElement(net.getName());
						else
							node.getParentNets().removeElement(net.getKey());
						comapi.updateNodeParentNetsList(node);
					}
					unlock(node);
				}
			}
			catch(TimeoutException timeout)
			{
	                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Network ")+nodeName+timeout,null);
			}
			catch(NmsStorageException ne)
			{
	                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Network ")+node,ne);
				throw ne;
			}
			catch(UserTransactionException ue)
			{
				throw ue;
			}
			catch(Exception ee)
			{
                        	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Network ")+nodeName,ee);
				throw new NmsStorageException(ee.toString(),ee);
			}
			finally
			{
				unlock(node);
			}
				
		}

		Enumeration e1 =net.getIpaddrs().elements();

		while (e1.hasMoreElements())
		{
			String nm = (String)(e1.nextElement());
			 // Net address entries are keys. A key with no name is skipped.
			 nm = getNameByKey(nm);
			if(nm == null)
				continue;

			IpAddress ipaddr = null;
			try
			{
				ipaddr = (IpAddress)checkOut(nm,getLockTimeout());
				if(ipaddr != null)
				{
					if(delNode)
					{
						comapi.deleteObject(ipaddr);
					    unlock(ipaddr);
						dbObjects.removeElement(ipaddr.getKey());
						// Status entries are keyed as "IF-" plus the real name.
						childrenStatus.remove("IF-" +NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()));
						// Ownerless interfaces are listed and special-keyed by real name alone.
						// Owned ones use the key, and the special key adds the net's owner before
						// "Special".
						if(ipaddr.getOwnerName() == null){
							interfaces.removeElement(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()));
							specialKeyTable.remove(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()) + "Special");
						}else{
							interfaces.removeElement(nm);
							specialKeyTable.remove(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()) + net.getOwnerName() + "Special");
						}

						Vector v1=new Vector();
						v1.addElement(ipaddr);
						v1.addElement(null);
						notifier.notify("Deleted",v1);
					}
					else
					{
						// Without delNode the interface survives, detached from the net by an
						// empty parent net.
						ipaddr.setParentNet("");
						updateObject(ipaddr,false,true);
					}
				}
			}
			catch(TimeoutException timeout)
			{
		                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Network ")+nm+" "+timeout,null);
			}
			catch(NmsStorageException ne)
			{
		                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Network ")+nm,ne);
				throw ne;
			}
			catch(UserTransactionException ue)
			{
				throw ue;
			}
			catch(Exception ee)
			{
			        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Network ")+nm,ee);
				throw new NmsStorageException(ee.toString(),ee);
			}
			finally
			{
				unlock(ipaddr);
			}
		}
	}
	
	Vector getNetworkNamesWithProps(Properties props)
		throws NmsStorageException,UserTransactionException
	{
		Vector retval = new Vector();
		// A null filter yields an empty result. An empty filter yields every network name.
		if(props == null)
			return retval;
		if(props.size() == 0)
			return (Vector)networks.clone();

		// The filter is cloned so that adding or removing isNetwork never alters the caller's
		// Properties.
		Properties prop=(Properties)props.clone();

		// In the fast path the store does all filtering. isNetwork=true limits its result to
		// networks. A general failure there returns an empty result and does not fall back to the
		// scan.
		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(prop))
		{
			prop.put("isNetwork","true"); 
		        try
			{
				return ((CommonDBStore)comapi).getObjectNamesWithProps(prop);
			}
			catch(NmsStorageException e)
			{
		       		 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getNetworkNamesWithProps "),e);
				throw e;
			}
			catch(UserTransactionException e)
			{
				throw e;
			}
			catch(Exception e)
			{
		       		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getNetworkNamesWithProps "),e);
				return retval;
			}
		}

		// If isNetwork was the only criterion, the scan below would match everything, so all
		// networks are returned.
		prop.remove("isNetwork");

		if(prop.size() == 0)
			return (Vector)networks.clone();

		String nm = prop.getProperty("name");
		String owner = prop.getProperty("ownerName");
		// Name and owner together are matched against the combined real key.
		if(nm != null && owner != null)
			nm = getRealKey(nm,owner);
		
		Enumeration e = networks.elements();
		while(e.hasMoreElements())
		{
			try // for each bogus thing we dont need queries to fail
			{
				String nwname = (String)(e.nextElement());
				if(nm != null && !checkProp(nm,nwname))
					continue;

				Network worky = getNet(nwname);
				if(worky == null)
					continue;
				checkAndAddToVector(retval,worky,prop);
						
			}
			catch(NmsStorageException nse)
			{
				throw nse;
			}	
			catch(UserTransactionException te)
			{
				throw te;
			}
			catch(Exception ee)
			{
		            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNetworkNamesWithProps: Invalid DB object. ")+ ee,2);
			}
		}
		return (Vector)retval;
	}

	Vector getNodeNamesWithProps(Properties props)
		throws NmsStorageException,UserTransactionException
	{
		Vector retval = new Vector();

		// A null filter yields an empty result. An empty filter yields every node name.
		if(props == null)
			return retval;

		if(props.size() == 0){
								return (Vector)nodes.clone();
			}
										
		Properties prop=(Properties)props.clone();

		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(prop))
		{
			prop.put("isNode","true"); 
		        try
			{
				return ((CommonDBStore)comapi).getObjectNamesWithProps(prop);
			}
			catch(NmsStorageException e)
			{
		       		 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getNodeNamesWithProps "),e);
				throw e;
			}
			catch(UserTransactionException e)
			{
				throw e;
			}
			catch(Exception e)
			{
		       		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getNodeNamesWithProps "),e);
				return retval;
			}
		}
		prop.remove("isNode");

		if(prop.size() == 0){
								return (Vector)nodes.clone();
			}
		String nm = prop.getProperty("name");
		String owner = prop.getProperty("ownerName");
		if(nm != null && owner != null)
			nm = getRealKey(nm,owner);
		Enumeration e = nodes.elements();
		while(e.hasMoreElements())
		{
			try
			{
				String nodename = (String)(e.nextElement());
				if(nm != null)
				{
					if(!checkProp(nm,nodename))
						continue; 
					
					// When name is the only criterion, a match is added without loading the node.
					// With ownerName also present the size is 2, so nodes are still loaded.
					if(prop.size() == 1)
					{
						retval.addElement(nodename);
						continue;
					}
				}

				Node worky = getNode(nodename);
				if(worky == null)
					continue;

				checkAndAddToVector(retval,worky,prop);
						
			}
			catch(NmsStorageException nse)
			{
				throw nse;
			}
			catch(UserTransactionException te)
			{
				throw te;
			}
			catch(Exception ee)
			{
		            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNodeNamesWithProps: Invalid DB object. ")+ ee,2);
			}
		}
		return (Vector)retval;
	}
	
	
	Vector getInterfaceNamesWithProps(Properties prop)
			throws NmsStorageException,UserTransactionException
	{		
        return getInterfaceNamesWithProps(prop, false);
	}
	
	/**
	 * Returns null for null input. Otherwise it returns one entry per input, in the same order.
	 */
	private Vector getNamesOfInterfaces(Vector unPreferredInterfaces) throws NmsStorageException, UserTransactionException {
		
		if (unPreferredInterfaces == null) {
			return null;
		}
		
		Vector interfaceNames = new Vector();
		
		for (int i = 0; i < unPreferredInterfaces.size(); i++) {
			
			interfaceNames.addElement(getNameOfInterface((String)unPreferredInterfaces.elementAt(i)));
		}
		
		return interfaceNames;
	}
	
	String getNameOfInterface(String owner) throws NmsStorageException, UserTransactionException {
		
        return (String)(((CommonDBStore)comapi).getObjectKey(owner + "Special"));
	}

}
