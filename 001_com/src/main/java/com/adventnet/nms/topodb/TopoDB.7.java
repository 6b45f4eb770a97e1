package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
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
 * Topology database handling the ManagedObjects. This class implements
 * the TopoAPI interface.
 */

public class TopoDB  extends UnicastRemoteObject implements TopoAPI, Serializable
{
    transient Notifier notifier;
    /**
     * Interface objects looked up by IP address followed by "Special".
     */
    transient DBHashtable specialKeyTable = null;

    transient DBServer dbsvr;
    
    // for interacting with DB Table
    transient CommonTopoAPI comapi;

    transient TopoToFaultIfc topo2FaultIfc = null;

    TransactionAPI transactionApi = null;

    /**
     * Used to refresh a ManagedObject
     * @param robj ManagedObject to be refreshed
     * @return true on success, false on failure
     */

    public boolean refreshObject(ManagedObject robj ) throws RemoteException, NmsStorageException, UserTransactionException {

        // A null object is logged and reported as failure, not thrown.
        if (robj == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is null ") , null);
            return false;
        }

        String key = robj.getKey();
        if (isManagedObjectPresent(key ) == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, can't get the object from database. Possible reason is that name  doesn't exist in the database or the name given doesn't match the object name as specified in the ManagedObject table. Name of the object is  ")+key, null);
            return false;
        }

        // Only Node objects can be refreshed; the later casts to TopoObject and Node depend on
        // this check.
        if ( (robj instanceof Node) == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Error in refreshObject, object not instance of Node")+robj.getProperties(), null);
            return false;
        }

        boolean status = robj.getManaged();

        // Unmanaged nodes are not refreshed.
        if (status == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is unmanaged")+robj.getName(), null);
            return false;
        }

        PureServerUtils.backUpInProcess();
        // get the netAddress from this ipaddress and get the netWatcher
        String ipAdr       = ((TopoObject ) robj).getIpAddress();
        String mask        = ((TopoObject ) robj).getNetmask();
        String domainName  = ((TopoObject ) robj).getDomainName();
        // The parent network key is built from the address and mask, then the domain, then the
        // owner, and must match how the network was stored.
        String netAdr_get  = WatchUtil.getNetAddr(ipAdr, mask);
        String net_key_get = NetWatchUtil.getRealName(netAdr_get, domainName);
        String network_key = getRealKey(net_key_get, robj.getOwnerName());
        
        ManagedObject obj = getNet(network_key);

        // A node cannot be refreshed without its parent network in the database.
        if (obj == null ) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, Parent Network not present for the node. Please also check whether the IpAddress is a vaid one ")+robj.getProperties(), null);
            return false;
        }

        int res = 0;
        boolean pollNodeFlag = true;
        NetWatcher nw = null;
        boolean removeNW = false;
        SetupNode s = null;

        String addr = ((TopoObject) robj).getIpAddress();		
		// A colon marks an IPv6 address; it takes the IPv6 path, and no NetWatcher is used, so nw
		// stays null.
		if (addr.indexOf(":") != -1)
        {
            try
            {
                // The address is rewritten to the textual form returned by InetAddress and stored
                // back on the object; if the lookup fails the address is kept as given.
                addr           = InetAddress.getByName(addr).getHostAddress();
                ((TopoObject) robj).setIpAddress(addr);
            }
            catch (UnknownHostException uhex)
            {
            }

            res = IPV6Discovery(robj);
        }
        else
        {
            // When the network has no owner, the watcher is found by the full network key;
            // otherwise it is found by the key without the owner part.
            if (obj.getOwnerName() == null) {
                nw = DBServer.api.getNetWatcher(net_key_get);
            }
            else {
                String netname_get = getPartialKey(net_key_get);
                nw = DBServer.api.getNetWatcher(netname_get);
            }

            // No watcher exists for this network, so a temporary one is built just for this
            // refresh; removeNW records that it must be removed again.
            if (nw == null) {				
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network is Unmanaged. Refreshing only the node")+robj.getName(),
                                 3);
                String nAdr = getPartialKey(net_key_get);
                nw = new NetWatcher(DBServer.api, nAdr, ((TopoObject ) robj).getNetmask(), 
                                ((TopoObject ) robj).getDomainName());
                removeNW = true;
            }
            s = (SetupNode)nw.getNetWatcherClient();
            String comm = ((TopoObject) robj).getCommunity();
            // A community that is null or the literal text "null" is not recorded, so the watcher
            // keeps its default for this address.
            if ((comm != null) && (!comm.equals("null"))) {
                nw.seed_communs.put(addr, comm);
            }

            int port = ((TopoObject) robj).getSnmpport();
            // -1 means no SNMP port is set on the object; only explicit ports are passed to the
            // watcher.
            if(port != -1)
            {
                nw.snmp_port.put(addr, String.valueOf(port));
            }

            // User and context names are only used for SNMP v3 objects, and the same "null" text
            // rule applies to them.
            if( ((TopoObject)robj).getVersion( ).equals( "v3" ) )
            {
                String userName = ((TopoObject) robj).getUserName();
                if ((userName != null) && (!userName.equals("null"))) {
                    nw.snmp_user_name.put(addr, userName);
                }
                
                String contextName = ((TopoObject) robj).getContextName();
                if ((contextName != null) && (!contextName.equals("null"))) {
                    nw.snmp_context_name.put(addr, contextName);
                }
            }
            res = s.update(addr, pollNodeFlag, true);
        }
        // 0 means the node was discovered successfully
        if (res == 0) {
            if (nw != null) {
                // The contains check keeps each address in the list only once.
                if (!nw.discovered_nodes.contains(addr)) {
                    nw.discovered_nodes.addElement(addr);
                }
            }
            else if (addr.indexOf(":") != -1)
            {
                IPV6DiscoveryEngine engine = IPV6DiscoveryEngine.getInstance();

                // For IPv6 the address goes into the engine's known list instead, again only once.
                if(!engine.knownIPs.contains(addr))
                {
                    engine = IPV6DiscoveryEngine.getInstance();
                    engine.knownIPs.addElement(addr);
                }
            }
        }
        // Result codes 0 and 3 both let the refresh go on, but only 0 records the address as
        // discovered; any other code fails the refresh.
        if (res == 3 ||
            res == 0) {
				
        }
        else {
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            return false;
        }
        // A javax NotSupportedException from begin means a transaction is already active on this
        // thread, so it is ignored and the work runs inside the caller's transaction.
        try { 
            transactionApi.begin();
        }
        catch (NotSupportedException noe) {
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }

        Vector ipaddrvec;
        try {
            // update the status of the node and its interfaces from the fault side
            ipaddrvec = ((Node)robj).getIpaddrs();

			ManagedObject iobj = null;
			// The node and each of its interfaces take their status from the fault side;
			// interfaces are looked up by each IP address of the node.
			updateStatus(key, topo2FaultIfc.getStatus(robj.getKey()));
			Enumeration en = ipaddrvec.elements();
			while(en.hasMoreElements()) {
				iobj = (ManagedObject) getInterface((en.nextElement()).toString());	
				updateStatus(iobj.getKey(), topo2FaultIfc.getStatus(iobj.getKey()));
			}
            // Commit happens before polling, so the polls below run outside the transaction and a
            // poll failure cannot undo the status update.
            transactionApi.commit();
        }
        catch (NmsStorageException mse)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while refreshing  ManagedObject ") + robj.getKey() , mse);
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            // The rollback runs before rethrowing so no partial status update is kept.
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while refreshing ")+robj.getName()+mse.getMessage());
            throw mse;
        }
        catch (RollbackException re) {
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch (UserTransactionException nte) {
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw nte;
        }
        catch (HeuristicRollbackException hre) {
            throw new UserTransactionException(hre.getMessage(),hre);
        }
        catch (HeuristicMixedException hme) {
            throw new UserTransactionException(hme.getMessage(),hme);
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }
        catch (Exception ex)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when refreshing  ManagedObject ") + robj.getKey()+" " , ex);
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Exception occured while refreshing ")+robj.getName()+ex.getMessage());
            // Any other failure is logged and rolled back, and false is returned instead of an
            // exception.
            return false;
        }

		// Interfaces are polled first and the node last; this runs only after a successful commit.
		ManagedObject iobj = null;
        Enumeration en = ipaddrvec.elements();
        while(en.hasMoreElements()) {
    		iobj = (ManagedObject) getInterface((en.nextElement()).toString());
            iobj.pollStatus();
        }
		
        robj.pollStatus();
        // The temporary watcher is removed once the refresh succeeds.
        if (removeNW == true) {
            DBServer.api.removeNetWatcher(nw);
        }
        return true;
    }

    /**
     * Adds the parent network of a set-up node if it is not present yet
     * and generates an info event for the node.
     *
     * @param newobj ManagedObject to be added
     * @param doDiscovery discovery flag of a newly added parent network
     *
     * @exception NmsStorageException -  if db operation fails
     * @exception UserTransactionException -  if Transaction operations fails
     */

    void addSetupNode(ManagedObject newobj, boolean doDiscovery) throws RemoteException, NmsStorageException, UserTransactionException {

        // Trim the name, keeping the display name
        if (newobj.getName() != null) {
            // The display name is read before setName and set again afterwards, so trimming the
            // name leaves the display name unchanged.
            String name = newobj.getDisplayName();
            newobj.setName(newobj.getName().trim());
            ((ManagedObject) newobj).setDisplayName(name);
        }

        // get the networks address
        String ipAdr    = ((TopoObject ) newobj).getIpAddress();
        String mask     = ((TopoObject ) newobj).getNetmask();


        String netAdr = WatchUtil.getNetAddr(ipAdr, mask);
        ManagedObject tnetobj = getNet(getRealKey(netAdr,((TopoObject ) newobj).getDomainName(),newobj.getOwnerName()));
        // If no network is present, add that network

        if (tnetobj == null) {
            Network net = new Network(netAdr, ((TopoObject ) newobj).getNetmask(),
                                  ((TopoObject ) newobj).getDomainName());
            net.setOwnerName(newobj.getOwnerName());
            net.setDiscover(doDiscovery);
            // A parent network created here has status polling only when enableParentSP is set.
            if(DBServer.enableParentSP == false) {
                net.setStatusPollEnabled(false);
            }
            // Filters run before storing, and the network they return is the one added.
            net = (Network)DBServer.filterList.applyFilters(net,this);
            addObject(net);
        }
        // The event is generated whether or not a parent network had to be created.
        genInfoEvent( "Node Added to Database", newobj );
    }

    /**
     * Generates an info event for a network added to the database.
     *
     * @param robj the added network
     */

    void addNet(ManagedObject robj)  throws RemoteException {
        genInfoEvent( "Network Added to Database", robj );
    }

    /** 
     * To start Discovery on all managed networks.
     */

    void startDiscovery()  throws RemoteException, NmsStorageException, UserTransactionException  {
        // Without a DBServer there is nothing to start, so this is a no-op.
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network temp_old = (Network) getNet((String)tmpvec.elementAt(i));
            if (temp_old != null) {
                // Only managed networks start discovery; networks that cannot be loaded are
                // skipped.
                if (((ManagedObject ) temp_old).getManaged() == true) 
                    dbsvr.startDiscovery(((ManagedObject ) temp_old).getName(), 
                                     ((Network ) temp_old).getNetmask(),
                                     null,((Network) temp_old).getDomainName());
            }
        }
    }

    /**
     * To stop Discovery on all networks.
     */

    void stopDiscovery()  throws RemoteException, NmsStorageException, UserTransactionException  {
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network tmp = (Network) getNet((String)tmpvec.elementAt(i));
            if (tmp != null) {
                // Stops discovery on every network, managed or not.
                dbsvr.stopDiscovery(((ManagedObject ) tmp).getName());
            }
        }
    }

    /**
     * To start netwatch on all networks.
     */

    public void startNetWatch( ) throws RemoteException , NmsStorageException, UserTransactionException {
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network temp_old = (Network) getNet((String)tmpvec.elementAt(i));
            if (temp_old != null) {
                // The watcher gets its own copy of the interface list, so later changes to the
                // network's list do not affect it.
                dbsvr.startNetWatch(((ManagedObject ) temp_old).getName(), 
                                 ((Network ) temp_old).getNetmask(),
                                 null,
                                 (Vector) temp_old.getInterfacesList().clone(),
                                 ((Network) temp_old).getDomainName());
            }
        }
    }

    /** 
     * To stop NetWatch on all networks.
     */

    void stopNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network tmp = (Network) getNet((String)tmpvec.elementAt(i));
            if (tmp != null) {
                dbsvr.stopNetWatch(tmp.getName(),true);
            }
        }
    }

    private void changeStatusOfObject (ManagedObject mobj) throws RemoteException
    {
        if (mobj == null) return;
        // change the status according to the associated faultengine
        boolean status = mobj.getManaged();
        // Only managed objects take their status from the fault side; unmanaged objects, or any
        // object when there is no fault interface, get the unknown severity.
        if (status == true && topo2FaultIfc != null) {
            mobj.setStatus(topo2FaultIfc.getStatus(mobj.getKey()));
        }
        else {
            mobj.setStatus(SeverityInfo.getInstance().getUnknown());
        }
    }

    /** 
     * To set the managed status of the ManagedObject
     * @param Key of the ManagedObject whose status has to be set.
     * @param The boolean flag whose value has to be set
     * @return void
     */

    public void setManaged(String key, boolean flag)
        throws RemoteException, NmsStorageException, UserTransactionException {
        ManagedObject mobj=null;

        try {
            // The object is locked by checkOut and must be unlocked on every path after that.
            mobj = (ManagedObject) checkOut(key, getLockTimeout());
            if( mobj == null)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot get ManagedObject ")+key,
                          2);
                // Nothing was checked out, so there is nothing to unlock.
                return;
            }
            setManaged(mobj, flag);
            unlock(mobj); 
        }
        catch (TimeoutException te) {
            // A timeout means no lock was taken, so it is only logged and not rethrown.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setManaged ")+key+" "+te, null);
        }
        catch (NmsStorageException se) {
            unlock(mobj);
            throw se;
        }
        catch (UserTransactionException se) {
            unlock(mobj);
            throw se;
        }
        catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ")+mobj.getName()+" ", e);
            unlock(mobj); 
        }
    }

    /** 
     * To set the managed status of the ManagedObject
     * @param The ManagedObject whose status has to be set
     * @param The boolean flag whose value has to be set
     * @return void
     */

    private void setManaged(ManagedObject mobj,  boolean flag) throws RemoteException, NmsStorageException, UserTransactionException {
        PureServerUtils.backUpInProcess();
        if (mobj == null) return;
        // Does nothing when the managed flag already has the requested value, so no update,
        // notification or discovery change happens.
        if (areTheyEqual(mobj.getManaged(), flag) == false) {
            // save properties for future use.
            Properties orgprop = (Properties) mobj.getProperties();

            // The copy keeps the state before the change; listeners get the updated object first
            // and this copy second.
            ManagedObject tmpobj = (ManagedObject)(mobj.clone());
            try {
                // When called from setManagedAll, the outer transaction is already open, so this
                // begin raises NotSupportedException and the change joins that outer transaction.
                try { 
                    transactionApi.begin();
                }
                catch (NotSupportedException noe) {
                }
                catch (SystemException se) {
                    throw new UserTransactionException(se.getMessage(),se);
                }
                mobj.setManaged(flag); 
                if (mobj instanceof Network) {
                    ((Network) mobj).setDiscover(flag);
                    // For networks, discovery follows the managed flag, and the discovery status
                    // is set to 2 when managed and 4 when unmanaged.
                    if (flag == true) {
                        ((Network) mobj).setDiscoveryStatus(2);
                    }
                    else {
                        ((Network) mobj).setDiscoveryStatus(4);
                    }
                }
                // Must run after setManaged so the status reflects the new flag before the object
                // is stored.
                changeStatusOfObject(mobj);
                ((CommonDBStore) comapi).updateObject(mobj);
                // Discovery is started or stopped and listeners are notified only after the commit
                // succeeds.
                transactionApi.commit();
                if (mobj instanceof Network) {
                    startStopDiscovery((Network) mobj);
                }
                Vector tv = new Vector();
                tv.addElement(mobj);
                tv.addElement(tmpobj);
                notifier.notify("Manage Update", tv);
                CvcMaintainer.update ("list", "Update", 
                                  (mobj.getKey()), orgprop, mobj.getProperties()); 
            }
            catch (NmsStorageException se) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating object in setManaged ")+mobj.getName()+" ", se);
                transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mobj.getName()+se.getMessage());
                throw se;
            }
            catch (RollbackException re) {
                throw new UserTransactionException(re.getMessage(),re);
            }
            catch (UserTransactionException nte) {
                throw nte;
            }
            catch (HeuristicRollbackException hre) {
                throw new UserTransactionException(hre.getMessage(),hre);
            }
            catch (HeuristicMixedException hme) {
                throw new UserTransactionException(hme.getMessage(),hme);
            }
            catch (SystemException se) {
                throw new UserTransactionException(se.getMessage(),se);
            }
            catch (Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ")+mobj.getName()+" ", e);
                // Other failures are logged and rolled back but not rethrown.
                transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mobj.getName()+e.getMessage());
            }
        }
    }

    private String areTheySame(ManagedObject first, ManagedObject second, 
                           String what) {
        // Returns the text "null" when either object is null, when the property name is unknown,
        // or when discover is compared on a non-Network; otherwise it returns "yes" or "no".
        String result = "null";
        if (first == null) return result;
        if (second == null) return result;
        if (what.equals("managed")) {
            if (areTheyEqual(first.getManaged(), second.getManaged()) == true) {
                result = "yes";
            }
            else {
                result = "no";
            }
        }
        else if (what.equals("discover")) {
            if ((first instanceof Network) == false) return result;
            if ((second instanceof Network) == false) return result;

            if (areTheyEqual(((Network) first).getDiscover(), 
                             ((Network) second).getDiscover()) == true) {
                result = "yes";
            }
            else {
                result = "no";
            }
        }
        else if (what.equals("status")) {
            if (first.getStatus() == second.getStatus()) {
                result = "yes";
            }
            else {
                result = "no";
            }
        }
        else if (what.equals("pollInterval")) {
            if (first.getPollInterval() == second.getPollInterval()) {
                result = "yes";
            }
            else {
                result = "no";
            }
        }
        else if (what.equals("statusPollEnabled")) {
            if (first.getStatusPollEnabled() == 
                second.getStatusPollEnabled())  {
                result = "yes";
            }
            else {
                result = "no";
            }
        }
        return result;
    }

    /**
     * True exactly when both values are the same, like one == two.
     */
    private boolean areTheyEqual(boolean one, boolean two) {
        if (one == true && two == true) return true;
        if (one == false && two == false) return true;
        return false;
    }

    /** 
     * used for properly updating all the objects in the hierarchy.
     * @param the node whose objects all has to be set to true.
     * @return void
     */

    public void setManagedAll(Node node, boolean b) 
    throws RemoteException, NmsStorageException, UserTransactionException {
        if (node == null) return;

        // One transaction covers the node and all its interfaces; the nested setManaged calls run
        // inside it instead of starting their own.
        try { 
            transactionApi.begin();
        }
        catch (NotSupportedException noe) {
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }

        try {
            PureServerUtils.backUpInProcess();
            setManaged((ManagedObject) node, b);
            Enumeration enum1=node.getIpaddrs().elements();

            String addr;
            while(enum1.hasMoreElements())
            {
               addr =(String)enum1.nextElement();
               setManaged( (ManagedObject)specialKeyTable.get(addr+"Special"), b);
            }
            transactionApi.commit();
        }
        catch (NmsStorageException se) {
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+((ManagedObject ) node).getName()+se.getMessage());
            throw se;
        }
        catch (RollbackException re) {
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch (UserTransactionException nte) {
            throw nte;
        }
        catch (HeuristicRollbackException hre) {
            throw new UserTransactionException(hre.getMessage(),hre);
        }
        catch (HeuristicMixedException hme) {
            throw new UserTransactionException(hme.getMessage(),hme);
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }
        catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setManagedAll for node ")+node, e);
            transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+((ManagedObject ) node).getName()+e.getMessage());
        }
    }

    /** 
     * used for properly updating all the objects in the hierarchy.
     * @param the network whose objects all has to be set to true.
     */

    public void setManagedAll(Network network, boolean b) 
    throws RemoteException, NmsStorageException, UserTransactionException {
        if (network == null) return;

        try { 
            transactionApi.begin(-1);
        }
        catch (NotSupportedException noe) {
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }

        try {
            PureServerUtils.backUpInProcess();
            setManaged((ManagedObject) network, b);
            Vector tmpvec = network.getNodes();
            for (int i = 0; i < tmpvec.size(); i++) {
                String nodename = (String) tmpvec.elementAt(i);
                // Each node is set through its key, so it is checked out and locked while it
                // changes.
                setManaged(nodename, b);
            }
            tmpvec = network.getIpaddrs();
            ManagedObject mobj;
            Enumeration enum1=tmpvec.elements();

            String addr;
            while(enum1.hasMoreElements())
            {
            	addr =(String)enum1.nextElement();
            	mobj = (ManagedObject)specialKeyTable.get(addr+"Special");
	            setManaged(mobj, b);
            }

            transactionApi.commit();
        }
        catch (NmsStorageException se) {
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+((ManagedObject) network).getName()+se.getMessage());
            throw se;
        }
        catch (RollbackException re) {
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch (UserTransactionException nte) {
            throw nte;
        }
        catch (HeuristicRollbackException hre) {
            throw new UserTransactionException(hre.getMessage(),hre);
        }
        catch (HeuristicMixedException hme) {
            throw new UserTransactionException(hme.getMessage(),hme);
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }
        catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setManagedAll for network ")+network, e);
            transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+((ManagedObject) network).getName()+e.getMessage());
        }
    }


    private void startStopDiscovery(Network obj1) {
        if (dbsvr == null) return;
        if (obj1 == null) return;
        if (obj1.getDiscover() == true) {
            Vector interfaces = new Vector();
            // A network without an address list starts netwatch with an empty interface list.
            if(obj1.getIpaddrs() != null)
                interfaces = (Vector) obj1.getInterfacesList().clone();
            dbsvr.startNetWatch(((ManagedObject ) obj1).getName(),
                             ((Network ) obj1).getNetmask(),
                             null,
                             interfaces,
                             ((Network ) obj1).getDomainName());
        }
        else {
            dbsvr.stopNetWatch(((ManagedObject ) obj1).getName(),true);
        }
    }
}
