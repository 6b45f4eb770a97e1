package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote topology store. Queries are answered from the cached name lists below or from the
 * CommonDBStore behind comapi. Storage and transaction exceptions reach the caller; other failures
 * are logged and give null or an empty result.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable
{
	

	/**
	 * These name lists are transient, so encodeObj does not write them. They hold object keys, not
	 * ManagedObjects.
	 */
	private transient DBVector dbObjects = null, interfaces = null, nodes = null, networks = null;
	transient Notifier notifier;
	transient CommonTopoAPI comapi;
	transient TopoToFaultIfc topo2FaultIfc = null;

	private transient boolean suprsInfoEvents = false;

	/**
	 * Static, so all instances share it. TopoObserver and TopoActionListener registrations share
	 * this one table, keyed by the observer.
	 */
	static Hashtable dispatcher = new Hashtable();


	/**
	 * Null criteria give an empty Vector. Empty criteria give every interface name. The criteria
	 * are cloned so the caller's Properties are never changed.
	 */
	private Vector getInterfaceNamesWithProps(Properties mprops,boolean useNode) throws NmsStorageException,UserTransactionException
	{
		Vector realIfcs = new Vector();
		if(mprops == null)
		{
			return realIfcs;
		}
		if(mprops.size() == 0)
		{
			return getNamesOfInterfaces((Vector)interfaces.clone());
		}
		Properties oprops = (Properties)mprops.clone();
		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(oprops))
        {
            // Only the clone gets isInterface, so the fast store query returns interfaces only.
            oprops.put("isInterface","true");
            try {
                return ((CommonDBStore)comapi).getObjectNamesWithProps(oprops);
            } catch (NmsStorageException ex) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getInterfaceNamesWithProps "),ex);
                throw ex;
            } catch (UserTransactionException ex) {
                throw ex;
            }catch (Exception ex) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getInterfaceNamesWithProps "),ex);
                return realIfcs;
            }
        }
		// isInterface is removed so the size checks below count only real criteria. If it was the
		// only criterion, every interface name is returned.
		oprops.remove("isInterface");
		if(oprops.size() == 0)
		{
			return getNamesOfInterfaces((Vector)interfaces.clone());
		}
		String name = oprops.getProperty("name");
		String domain = oprops.getProperty("ownerName");
		String ipaddr = oprops.getProperty("ipAddress");
		String physAddr = oprops.getProperty("physAddr");

		// name and ipAddress are combined with ownerName into the form used for stored keys.
		// Without ownerName they are matched as given.
		if((name != null) && (domain != null))
			name = getRealKey(name,domain);
		if((ipaddr != null) && (domain != null))
		{
			ipaddr = getRealKey(ipaddr,domain);
		}
		for(Enumeration objs = interfaces.elements(); objs.hasMoreElements();)
		{
			try{
				String ifc = (String)objs.nextElement();
				// ipAddress is matched against the interface key itself, so non-matching entries
				// are skipped before any object is loaded.
				if((ipaddr != null) && (!checkProp(ipaddr,ifc)))
				{	
					continue;
				}
				if(name != null)
				{
					String namex = getNameOfInterface(ifc);
					if(checkProp(name,namex))
					{
						// When name is the only criterion, the name is added without loading the
						// object. If ownerName is also given, the size is at least 2 and the full
						// property check runs.
						if(oprops.size() == 1)
						{
							realIfcs.addElement(namex);
							continue;
						}
					}
					else
                        continue;
				}
				IpAddress ipAddr = getInterface(ifc);
				if(ipAddr == null)
				{
					continue;
				}
				checkAndAddToVector(realIfcs,ipAddr,oprops);
				// With useNode, the parent node is tested against the same criteria. Its name is
				// added only if it is not already present, so the result can mix interface and
				// node names.
				if(useNode == true)
				{
                    ManagedObject node = null;
					try {
                        node = (ManagedObject)((CommonDBStore)comapi).getObject(ipAddr.getParentNode());
                    } catch (NmsStorageException ex) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting Node from database in getInterfaceNamesWithProps"),ex);
                        throw ex;
                    } catch (UserTransactionException ex) {
                        throw ex;
                    }catch (Exception ex) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting Node from database in getInterfaceNamesWithProps"),ex);
                        node = null;
                    }
					if(node == null)
					{
						continue;
					}
					checkAndAddToVector(realIfcs,(ManagedObject)node,oprops,true);
				}
			}
			catch(NmsStorageException ex)
			{
				throw ex;
			}
            catch(UserTransactionException ex)
			{
				throw ex;
			}
            catch(Exception e)
			{
				// Any other failure skips only this entry; the scan continues.
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getInterfaceNamesWithProps: Invalid DB object. ")+e,2);
				continue;
			}

		}
		return realIfcs;
	}

	/**
	 * Encrypted stores need the criteria rewritten before they reach the relational layer.
	 * Unexpected exceptions give an empty Vector.
	 */
	public Vector getObjectNamesWithProps(Properties mprops,boolean useNode) throws RemoteException, NmsStorageException,UserTransactionException
	{
        if(NmsUtil.isStoreEncryptedFormat()){
            mprops = changeMatchCriteriaForEncryptSupport(mprops);
        }
        try
        {
            return comapi.comtorel.getObjectNamesWithProps(mprops,useNode);
        }
        catch (NmsStorageException e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps"),e);
            throw e;
        }
        catch (UserTransactionException e) {
            throw e;
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps"),e);
            return new Vector();
        }
	}

	/**
	 * Null criteria give an empty Vector. Empty criteria give every object name, and that path
	 * skips the encryption rewrite.
	 */
	public Vector getObjectNamesWithProps(Properties mprops) throws RemoteException, NmsStorageException,UserTransactionException
	{
		Vector realObjs = new Vector();
		if(mprops == null)
		{
			return realObjs;
		}
		if(mprops.size() == 0)
		{
			for(Enumeration objs12 = dbObjects.elements(); objs12.hasMoreElements();)
			{
				try{
					realObjs.addElement((String)objs12.nextElement());
				}
				catch(Exception ee)
				{
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+ee,2);
					ee.printStackTrace();
				}
			}
			return realObjs;
		}
        if(NmsUtil.isStoreEncryptedFormat()){
            mprops = changeMatchCriteriaForEncryptSupport(mprops);
        }
		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(mprops))
		{
			try {
                return ((CommonDBStore)comapi).getObjectNamesWithProps(mprops);
            } catch (NmsStorageException ex) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps "),ex);
                throw ex;
            } catch (UserTransactionException ex) {
                throw ex;
            }
			catch (Exception ex) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps "),ex);
                return realObjs;
            }
		}

		String name = (String)mprops.getProperty("name");
		String typ;
		// Type flags are checked in a fixed order: isNetwork, then isNode, then isInterface. The
		// first flag set to "true" (case-insensitive, trimmed) decides the search.
		if(((typ = (String)mprops.getProperty("isNetwork"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			return getNetworkNamesWithProps(mprops);
		}
		if(((typ = (String)mprops.getProperty("isNode"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			return getNodeNamesWithProps(mprops);
		}
		if(((typ = (String)mprops.getProperty("isInterface"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			if(!((interfaces == null) || (interfaces.size() <= 0 )))
			{
				return getInterfaceNamesWithProps(mprops);
			}
		}
		else if((typ = (String)mprops.getProperty("ipAddress")) != null)
		{
			if(!((interfaces == null) || (interfaces.size() <= 0 )))
			{
				return getInterfaceNamesWithProps(mprops,true);
			}
		}
		String domain = (String)mprops.getProperty("ownerName");
		if((name != null) && (domain != null))
			name = getRealKey(name,domain);
		for(Enumeration objs12 = dbObjects.elements(); objs12.hasMoreElements();)
		{
			try{
				String ob = (String)objs12.nextElement();
				if(name != null)
				{
					boolean isequal = checkProp(name,ob);				
					if(isequal)
					{
						// A size of 1 means name is the only criterion. The object is then added
						// without being loaded from the store.
						if(mprops.size() == 1)
						{
							realObjs.addElement(ob);
							continue;
						}
					}
					else
					{
						continue;
					}
				}
				ManagedObject obSmallCase = null;
				obSmallCase = (ManagedObject)((CommonDBStore)comapi).getObject(ob);
				if(obSmallCase == null)
					continue;
				checkAndAddToVector(realObjs,(ManagedObject)obSmallCase,mprops);
			}
			catch(NmsStorageException ex)
			{
				throw ex;
			}
            catch(UserTransactionException ex)
			{
				throw ex;
			}
            catch(Exception e)
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getObjectNamesWithProps: Invalid DB object. ")+e,2);
				continue;
			}
		}
		return realObjs;
	}

	private boolean checkAndAddToVector(Vector vec,ManagedObject ob,Properties mprops)
	{
		return checkAndAddToVector(vec,ob,mprops,false);
	}

	/**
	 * An object matches only if every criterion with a non-null value matches. propertyNames
	 * includes default keys, but get ignores defaults, so default-only criteria are skipped. A
	 * property the object lacks fails the match. checkifpres prevents a name being added twice.
	 */
	private boolean checkAndAddToVector(Vector vec,ManagedObject man,Properties props,boolean checkifpres)
	{
		boolean allTrue = true;
		Hashtable man2Props = man.getProperties();
		for(Enumeration keys = props.propertyNames(); keys.hasMoreElements();)
		{	
			String prop = (String)keys.nextElement();
			String val = (String)props.get(prop);
			if(val == null)
			{
				continue;
			}
			String objval = (String)man2Props.get(prop);
			if(objval == null)
			{
				allTrue = false;
				break;
			}
			// groupNames is matched against each of the object's groups, not against a single
			// stored value.
			if(!(prop.equals("groupNames")))
			{	
				if(checkProp(val,objval))
				{
					continue;
				}
				else
				{
					allTrue = false;
					break;
				}
			}
			else
			{	
				if(checkGroupCriteria(man,val))
				{
					continue;
				}
				else
				{
					allTrue = false;
					break;
				}
			}
		}
		if(allTrue == true)
		{
			if(checkifpres == false)
				vec.addElement(man.getName());
			else
			{
				if(!(vec.contains(man.getName())))
					vec.addElement(man.getName());
			}
		}
		return allTrue;
	}
	/**
	 * True if any group name matches chprop. An object with no groups never matches.
	 */
	private boolean checkGroupCriteria(ManagedObject man,String chprop)
	{
		String []groups = man.getGroupNames();
		if((groups == null) || (groups.length == 0))
		{
			return false;
		}
		for(int i=0;i<groups.length;i++)
		{
			if(checkProp(chprop,groups[i]))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * The name is trimmed before lookup. Store exceptions are not caught here.
	 */
	public ManagedObject getByName(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
		if(name == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get object from Database, name is null"),null);
			return null;
		}
		name = name.trim();
		ManagedObject ob = null;
		ob = (ManagedObject)((CommonDBStore)comapi).getObject(name);
		return (ManagedObject)ob;
	}

	public Node getNode(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
		if(name == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot Get Node From Database, Name Is Null"),null);
			return null;
		}


		name = name.trim();
		Node nd = null;
		ManagedObject ob = null;
		try{

			ob = (ManagedObject)((CommonDBStore)comapi).getObject(name);
			nd =  (Node)ob;
		}
		catch(NmsStorageException ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getNode ")+name+" ",ex);
		    throw ex;
		}
        catch(UserTransactionException ex)
		{
			throw ex;
		}
        catch(ClassCastException ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("ClassCastException in TopoDB.getNode() for ")+name+" ",ex);
		}
        catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getNode ")+name+" ",ex);
			return null;
		}
		return nd;
	}

	public IpAddress getInterface(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
		if(name == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get Ifc from Database, name is null"),null);
			return null;
		}
		name = name.trim();
		IpAddress ipadd = null;
		try{
			// Interfaces are stored under their name with the "Special" suffix, not under the
			// plain name.
			ipadd = (IpAddress)((CommonDBStore)comapi).getObjectByKey(name+"Special");
		}
		catch(NmsStorageException ex)
		{
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getInterface ")+name+" ",ex);
            throw ex;
        }
        catch(UserTransactionException ex)
        {
            throw ex;
        }
		catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getInterface ")+name+" ",ex);
			ipadd = null;
		}
		return ipadd;
	}

    public String getInterfaceObjectKey(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
        return (getNameByKey(name));
    }

    public String getNodeNameByIP(String ipaddress) throws RemoteException,NmsStorageException,UserTransactionException
	{
        return (DBServer.comapi.comtorel.getNodeNameByIP(ipaddress));
    }
	public Network getNet(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
		if(name == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get Network from Database, name is null"),null);
			return null;
		}
		name = name.trim();
		ManagedObject ob = null;
		try{
			ob = (ManagedObject)((CommonDBStore)comapi).getObject(name,true);
		}
		catch(NmsStorageException ex)
		{
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getNet ")+name+" ",ex);
            throw ex;
        }
        catch(UserTransactionException ex)
        {
            throw ex;
        }
		catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getNet ")+name+" ",ex);
			return null;
		}
		if(ob == null)
			return null;
		// An object that exists but is not a Network gives null, the same as a missing one.
		if(ob instanceof Network)
		{
			Network net = (Network)ob;
			return net;
		}
		return null;
	}
	/**
	 * Returns a new Vector, so callers cannot change dbObjects through it. Non-String entries are
	 * logged and left out.
	 */
	public Vector getList() throws RemoteException,NmsStorageException,UserTransactionException
	{

		Vector realObjs = new Vector(); 
		for(Enumeration enumeration = dbObjects.elements();enumeration.hasMoreElements();)
		{
			try {
				realObjs.addElement((String)enumeration.nextElement());
			}catch(Exception ex){
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+ex,2);
			}
		}
		return realObjs;
	}

	public Vector getNetworks() throws RemoteException,NmsStorageException,UserTransactionException
	{

		Vector realObjs = new Vector(); 
		for(Enumeration enumeration = networks.elements();enumeration.hasMoreElements();)
		{
			try {
				realObjs.addElement((String)enumeration.nextElement());
			}catch(Exception ex){
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNetworks: Invalid DB object. ")+ex,2);
			}
		}
		return realObjs;
	}

	public Vector getNodes() throws RemoteException,NmsStorageException,UserTransactionException
	{
		Vector realObjs = new Vector(); 
		for(Enumeration enumeration = nodes.elements();enumeration.hasMoreElements();)
		{
			try {
				realObjs.addElement((String)enumeration.nextElement());
			}catch(Exception ex){
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNodes: Invalid DB object. ")+ex,2);
			}
		}
		return realObjs;
	}

	public Vector getInterfaces() throws RemoteException,NmsStorageException,UserTransactionException
	{
		Vector realObjs = new Vector(); 
		for(Enumeration enumeration = interfaces.elements();enumeration.hasMoreElements();)
		{
			try {
				realObjs.addElement((String)enumeration.nextElement());
			}catch(Exception ex){
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getInterfaces: Invalid DB object. ")+ex,2);
			}
		}
		return realObjs;
	}

	public void genInputEvent(String eventname,String source,String severity,String nodeName,String network,String categoryName,String desc) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genInputEvent(eventname,source,severity, nodeName,network,categoryName,desc);
		}
	}
	public void genEvent(String network,String eventName) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genEvent(network,eventName);
		}
	}
	public void genEvent(String eventName,ManagedObject object) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genEvent(eventName,object);
		}
	}
	InfoEventHandler infoEventHandler = null;

	/**
	 * Inside a transaction the event is cached even when info events are suppressed. The
	 * suppression flag is checked only on the direct path. infoEventHandler must be set before a
	 * transaction is active.
	 */
	public void genInfoEvent(String eventname,ManagedObject object) throws RemoteException
	{
		// inside a transaction the event is cached and raised later by the handler
        if(NmsUtil.relapi.isInTransaction())
		{
			Vector eventDetails = new Vector();

			eventDetails.addElement(eventname);
			eventDetails.addElement(object);

			infoEventHandler.cacheObject(eventDetails);
		}
		else
			if(!suprsInfoEvents && topo2FaultIfc != null)
			{
				topo2FaultIfc.genEvent(eventname,object);
			}
	}

	/**
	 * The fault side is told first, then the local flag that genInfoEvent reads.
	 */
	public void suppressInfoEvents(boolean certitude) throws RemoteException
	{
		if(topo2FaultIfc != null)
			topo2FaultIfc.suppressInfoEvents(certitude);
		this.suprsInfoEvents = certitude;
	}



	/**
	 * Registering the same observer twice returns false and adds no second Dispatcher.
	 */
	public boolean register(TopoObserver observer) throws RemoteException
	{
		PureServerUtils.backUpInProcess();
		if(dispatcher.containsKey(observer))
		{
			System.out.println(NmsUtil.GetString("Already registered with the TopoObserver ")+observer+". "+NmsUtil.GetString("Cannot register."));
			return false;
		}
		Dispatcher disp = new Dispatcher(observer);
		((Observable)notifier).addObserver(disp);
		dispatcher.put(observer,disp);
		return true;
	}

	/**
	 * Always returns true, even for an observer that was never registered.
	 */
	public boolean unregister(TopoObserver observer) throws RemoteException
	{
		PureServerUtils.backUpInProcess();
		Dispatcher disp = (Dispatcher)dispatcher.get(observer);
		((Observable)notifier).deleteObserver(disp);
		dispatcher.remove(observer);
		return true;
	}

	public boolean register(TopoActionListener observer) throws RemoteException
	{
		PureServerUtils.backUpInProcess();
		if(dispatcher.containsKey(observer))
		{
			System.out.println(NmsUtil.GetString("Already registered the TopoActionListener ")+observer+". "+NmsUtil.GetString("Cannot register."));
			return false;
		}
		Dispatcher disp = new Dispatcher(observer);
		((Observable)notifier).addObserver(disp);
		dispatcher.put(observer,disp);
		return true;
	}

	public boolean unregister(TopoActionListener observer) throws RemoteException
	{
		PureServerUtils.backUpInProcess();
		Dispatcher disp = (Dispatcher)dispatcher.get(observer);
		((Observable)notifier).deleteObserver(disp);
		dispatcher.remove(observer);
		return true;
	}
	transient SaveDB savedb = null;

	/**
	 * The first call only creates the SaveDB. Later calls set scheduleSave and call schedule on
	 * the same instance.
	 */
	void saveState()
	{
		if(savedb == null)
			savedb = new SaveDB(this);
		else
		{
			savedb.scheduleSave = true;
			savedb.schedule();
		}
	}

	/**
	 * Transient fields and the static dispatcher table are not written. On failure the error is
	 * logged and the bytes written so far, possibly none, are returned. 10000 is only the buffer's
	 * starting size.
	 */
	byte[] encodeObj()
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(10000);
		try{
			ObjectOutputStream oOut = new ObjectOutputStream(bOut);
			oOut.writeObject(this);
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error encoding Topology Database: ")+e,e);
		}
		return bOut.toByteArray();
	}

	void addInterface(ManagedObject ob) throws RemoteException,NmsStorageException,UserTransactionException
	{
		// Interface status is tracked under "IF-" plus the real name built from IP address and
		// domain.
		updateIfStatusMin("IF-"+NetWatchUtil.getRealName(((TopoObject)ob).getIpAddress(),((TopoObject)ob).getDomainName()),((TopoObject)ob).getStatus());
		// The event text depends on whether the interface was added with clear status.
		if(ob.getStatus() == SeverityInfo.getInstance().getClear())
			genInfoEvent("Interface Added to Database",ob);
		else
			genInfoEvent("Added Interface to Database",ob);
	}

	public boolean addNode(ManagedObject ob) throws RemoteException,NmsStorageException,UserTransactionException
	{
		// Success is read from the returned message: it must contain the localized "Successfully
		// Added to Database" text. Null or any other message gives false.
		String strAddNode = addNode(ob,false,false);
		boolean addNodeStatus = false;
		if ((strAddNode != null) && (strAddNode.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1) )
		{
			addNodeStatus = true;
		} 
		return addNodeStatus;
	}
}
