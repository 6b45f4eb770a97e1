package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote topology store exported over RMI. The notifier, the topology API and the lock table are
 * transient, so a deserialized copy has none of them until they are set again.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {

	// Notifier helper class
	transient Notifier notifier;

	//Common topology API
	transient CommonTopoAPI comapi;

	//Common lock table for locks
	transient CommonLockTable comlock;

	//used for lock timeout. -1 disables the write lock check.
	static int LOCK_TIMEOUT = 2;

	TransactionAPI transactionApi; 


	/**
	 * method to update a node/network/group (triggers notificationEvents) This
	 * involves checking the lock on the particular object, updating the associated data,
	 * releasing the lock & generating a notification event.
	 */
	private boolean updateObjectInternal(ManagedObject mo, boolean triggerEvent, boolean update)
		throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException {
		// Runs before the null check, so it is reached even for a null object.
		PureServerUtils.backUpInProcess();
		boolean dhcpChanged = false;
		boolean manageChanged = false;
		boolean statusChanged = false;
		boolean discoverChanged = false;
		boolean pollIntervalChanged = false;
		boolean statusPollEnabledChanged = false;
		boolean ipAddressChanged = false;
		if (mo == null) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot update object:  Object  is null"),2);
			return false;
		}
		// The write lock is checked and released only when asked to.
		if (triggerEvent) {

			//See if there is an associated lockObject and validate
			//permission. If there is not, and LOCK_TIMEOUT is set, throw
			//an exception.

			LockableObject current = null;
			// An object needs a lock entry under its key before it can be updated. Without one,
			// the update fails unless LOCK_TIMEOUT is -1.
			current = comlock.getLockObject(mo.getKey());

			if (current != null) {
				if (!current.checkWritePermission(mo.getLockId())) {
					throw new AccessDeniedException(
							NmsUtil.GetString("No write permission. Get the write lock before updating object."));
				}
			}
			else if (LOCK_TIMEOUT != -1) {
				throw new AccessDeniedException(
						NmsUtil.GetString("No write permission. Get the write lock before updating object."));
			}
		}


		//Wherever the name has trailing spaces...

		if (mo.getName() != null) {
			// The display name is saved and put back so that trimming the name leaves the display
			// name as the caller gave it.
			String temp = mo.getDisplayName();
			mo.setName(mo.getName().trim());
			mo.setDisplayName(temp);
		}


		//Get the stored object. Do this before starting the TX.
		ManagedObject store = null;
		try {
			// The stored copy is read before the transaction begins, so the read is not part of
			// it. After this point, every early exit releases the lock when triggerEvent is set.
			store = (ManagedObject) ((CommonDBStore)comapi).getObject(mo.getKey());
		}catch (NmsStorageException nse) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in updateObjectInternal") + 
					mo.getKey() + " ", nse);
			if (triggerEvent) {
				unlock(mo);
			}
			throw nse;
		}catch (UserTransactionException ue) {
			if (triggerEvent) {
				unlock(mo);
			}
			throw ue;
		}catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in updateObjectInternal") + 
					mo.getKey() + " ", e);
			if (triggerEvent) {
				unlock(mo);
			}
			return false;
		}

		if (store == null) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot update object: Does not exist. ") + 
					mo.getName(),2);
			if (triggerEvent) {
				unlock(mo);
			}
			return false;
		}

		// keep the stored user properties

		Properties or = store.getUserProperties();
		// When update is true, each stored user property is copied onto mo under the same name.
		// Example: stored a=1 and incoming a=2,b=3 give a=1,b=3.
		if (update && or != null) {
			Enumeration e = or.propertyNames();
			while (e.hasMoreElements()) {
				String r = (String)e.nextElement();
				mo.setUserProperty(r,or.getProperty(r));
			}
		}

		try {
			// begin() comes after the read and the property merge. Everything written from here on
			// is committed once, at the end.
			transactionApi.begin();
		}catch (javax.transaction.SystemException se) {
			if (triggerEvent) {
				unlock(mo);
			}
			throw new UserTransactionException(se.getMessage(),se);
		}catch (javax.transaction.NotSupportedException nse) {
			// a transaction is already running
		}

		//Extract groups out.

		try {
			// Children are reconciled only when both the old and the new object are groups.
			// Otherwise any members on mo are stripped.
			updateGroupParent(mo,store);
			//create group objects
			if (mo.getIsGroup() && store.getIsGroup()) {
				updateGroupChildren(mo,store);
			}else {
				// cannot have group members if this is not a group.
				if (mo.getGroupMembers()!= null && mo.getGroupMembers().length > 0) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Removed groupMembers from the object ") + mo + 
							NmsUtil.GetString(" since the object is not a Group object"),null);
					mo.removeGroupMembers(mo.getGroupMembers());
				}
			}


			//Update Containers

			updateContainerParent(mo,store);

			//handle containers
			if (mo.getIsContainer() && store.getIsContainer()) {
				updateContainerChildren(mo,store);
			}else {
				// cannot have children if this is not a container.
				if (mo.getChildrenKeys() != null && mo.getChildrenKeys().length >0) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Removed childrenKeys from the object ") + mo + 
							NmsUtil.GetString(" since the object is not a Container object"),null);
					mo.removeChildrenKeys(mo.getChildrenKeys());
				}
			}

			// May switch a container's tester and turn off its status polling before the store
			// write.
			updateTester(mo);

		}
		catch (NmsStorageException se) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception when updating ManagedObject ") + 
					mo.getKey() + " ", se);
			if (triggerEvent) {
				unlock(mo);
			}
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while Updating ") + 
					mo.getName() + se.getMessage());
			throw se;
		}catch (UserTransactionException ue) {
			if (triggerEvent) unlock(mo);
			throw ue;
		}

		// Change of class

		if (!mo.getClass().getName().equals(store.getClass().getName())) {
			// A class change is handled as a delete plus an add in the same transaction. It
			// returns the add result, and none of the update notifications below are sent.
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Change of Class for ") + store + 
					": from "+ store.getClass().getName()+ NmsUtil.GetString(" to ")+ mo.getClass().getName(),1);
			try {
				try {
					deleteObject(store);
					if (triggerEvent) {
						// The lock is released before addObject. The finally block releases it
						// again on every exit from this branch.
						unlock(mo);
					}
					boolean addReturn = addObject(mo);

					transactionApi.commit();
					return addReturn;
				}catch (NmsStorageException se) {
					transactionApi.rollback(NmsUtil.GetString("Storage Exception occured while Updating ") + 
							mo.getName() + se.getMessage());
					throw se;
				}catch (javax.transaction.RollbackException re) {
					throw new UserTransactionException(re.getMessage(),re);
				}catch (UserTransactionException ue) {
					throw ue;
				} catch (javax.transaction.HeuristicRollbackException hre) {
					throw new UserTransactionException(hre.getMessage(),hre);
				}catch(javax.transaction.HeuristicMixedException hme) {
					throw new UserTransactionException(hme.getMessage(),hme);
				}catch (javax.transaction.SystemException se) {
					throw new UserTransactionException(se.getMessage(),se);
				}catch (Exception e) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while Updating ManagedObject ") + 
							mo.getKey() + " ", e);
					transactionApi.rollback(NmsUtil.GetString("Exception occured while Updating ") + 
							mo.getName() + e.getMessage());
					return false;
				}
			}finally {
				if (triggerEvent) {
					unlock(mo);
				}
			}
		}


		// consolidate DHCP properties.

		if (mo instanceof TopoObject && ((TopoObject)mo).getIsDHCP()) {
			boolean hasChange = doDHCPProcessing((TopoObject)mo, (TopoObject)store);
			if (hasChange) {
				dhcpChanged = true;
			}
		}

		// change the ipAdress

		if ((mo instanceof TopoObject) && (store instanceof TopoObject) 
				&& !((TopoObject)mo).getIpAddress().equals(((TopoObject)store).getIpAddress())) {
			// Runs before the netmask check, so the netmask move below uses mo's new address.
			// getIpAddress() must not be null here.
			updateIpAddress((TopoObject)mo, (TopoObject)store);
			ipAddressChanged = true;
		}
		
		// change the netmask

		if ((mo instanceof TopoObject) && (store instanceof TopoObject) 
				&& !((TopoObject)mo).getNetmask().equals(((TopoObject)store).getNetmask())) {
			// getNetmask() must not be null on mo here.
			updateNetmask((TopoObject)mo, (TopoObject)store);
		}

		// look for manage changed.

		if (areTheySame(mo, store, "managed").equals("no")) {
			manageChanged = true;
		}

		// look for discover changed
		if (areTheySame(mo, store, "discover").equals("no")) {
			discoverChanged = true;
		}

		// look for status changed
		if (areTheySame(mo, store, "status").equals("no")) {
			statusChanged = true;
		}
		// look for poll interval changed
		if (areTheySame(mo, store, "pollInterval").equals("no")) {
			pollIntervalChanged = true;
		}
		// look for status poll enabled changed
		if (areTheySame(mo, store, "statusPollEnabled").equals("no")) {
			statusPollEnabledChanged = true;
		}

		// Setting a network's discover flag from managed happens after discoverChanged was
		// computed, so that change does not raise a discover update.
		try {
			//change of management  status.
			if (manageChanged == true) {
				// change the discover for network.
				if (mo instanceof Network) {
					((Network)mo).setDiscover(mo.getManaged());
				}

				changeStatusOfObject(mo);
			}
			((CommonDBStore)comapi).updateObject(mo);
			// One commit covers the group, container, address and netmask writes made above.
			transactionApi.commit();
		}catch (NmsStorageException se) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating Object ") + 
					store.getKey() + " ", se);
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating ") + 
					mo.getName() + se.getMessage());
			throw se;
		}catch (javax.transaction.RollbackException re) {
			throw new UserTransactionException(re.getMessage(),re);
		}catch (UserTransactionException ue) {
			throw ue;
		} catch (javax.transaction.HeuristicRollbackException hre) {
			throw new UserTransactionException(hre.getMessage(),hre);
		}catch(javax.transaction.HeuristicMixedException hme) {
			throw new UserTransactionException(hme.getMessage(),hme);
		}catch (javax.transaction.SystemException se) {
			throw new UserTransactionException(se.getMessage(),se);
		}catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating Object ") + 
					store.getKey() + " ", e);
			transactionApi.rollback(NmsUtil.GetString("Exception occured while updating ") + 
					mo.getName() + e.getMessage());
			return false;
		}finally {
			// The lock is released after commit or rollback in every outcome, and before any
			// notification is sent.
			if (triggerEvent) {
				unlock(mo);
			}
		}
		// send trigger depending on what changed.


		// if the DHCP processing changed something, send an update
		if (dhcpChanged == true) {

			// notify listeners that a property has been changed (new MO, old
			// MO)
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			// Notifications go out only after a successful commit. Each params vector is always
			// (new object, old object).
			notifier.notify("Property Update", params);

		}

		// if ip address was changed, send an update

		if (ipAddressChanged) {

			// notify listeners that an ipaddress has been changed (new MO, old
			// MO)
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("IpAddress Update", params);
			// One update can emit several "Property Update" events, one for each kind of change.
			notifier.notify("Property Update", params);

		}
		
		
		
		// if the management flag was changed, send an update

		if (manageChanged == true) {

			// notify listeners that a management update was called (new MO,
			// old MO)
			if (mo instanceof Network) {
				startStopDiscovery((Network)mo);
			}
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("Manage Update", params);

			// notify listeners that a property has been changed (new MO, old
			// MO)
			notifier.notify("Property Update", params);

		}

		// if the discover flag was changed, send an update

		if (discoverChanged == true) {

			// notify listeners that a discover update was called (new MO, old
			// MO)
			startStopDiscovery((Network)mo);

			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("Discover Update", params);

			// notify listeners that a property has been changed (new MO, old
			// MO)
			notifier.notify("Property Update", params);

		}

		// if the status was changed, send an update

		if (statusChanged == true) {

			// notify listeners that a status update was called (new MO, old
			// MO)
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("Status Update", params);

			// notify listeners that a property has been changed (new MO, old
			// MO)
			notifier.notify("Property Update", params);

		}


		//If there's a pollInterval change, set an userProperty in object.

		if (pollIntervalChanged == true) {
			// This is set after the store write, so it is on the in-memory object only.
			mo.setUserProperty("PollInterval", "Changed");
		}

		// if the StatusPollEnabled flag was changed, send an update

		if (statusPollEnabledChanged == true) {

			// notify listeners that the status poll flag was changed (new MO, old
			// MO)
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("StatusPollEnabled Update", params);

			// notify listeners that a property has been changed (new MO, old
			// MO)
			notifier.notify("Property Update", params);
		}

		// if there was no topology/discover/status change but there was some other change
		// then send a generic update. The client must filter as required.
		// a pollInterval change only sets a userProp, so it gets the generic update too.
		if (statusChanged == false && discoverChanged == false 
		&& manageChanged == false && dhcpChanged == false && !statusPollEnabledChanged && !ipAddressChanged) {
			// The generic update is sent only when none of the specific updates above fired.
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);
			notifier.notify("Property Update", params);

		}

		//CVC:Invoke CVC Listeners

		CvcMaintainer.update("list","Update",mo.getKey(),store.getProperties(),mo.getProperties());

		return true;
	}

	/**
	 * A container whose tester is "default" (compared ignoring case) takes the lower-cased
	 * relation tester, and its status polling is turned off. getTester() must not be null.
	 */
	void updateTester(ManagedObject mo) {
		// if changing the object to a container.

		if (mo.getIsContainer() && mo.getTester().equalsIgnoreCase("default")) {
			mo.setTester(DBServer.enableSPForRelations.toLowerCase());
			mo.setStatusPollEnabled(false);
		}

	}

	/**
	 * Moves the object to the network that matches its new netmask. For an interface, its key is
	 * only removed from the old parent network's address list.
	 */
	private void updateNetmask(TopoObject mo, TopoObject store) throws UserTransactionException, NmsStorageException, RemoteException, AccessDeniedException {
		try {
			Object args[] = {mo.getName(),store.getNetmask(), mo.getNetmask()};

			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Netmask for the object{0} has been changed from {1} to {2}"),args),2);
			if(store instanceof IpAddress) { 
				Network nw=getNet(((IpAddress)store).getParentNet()) ;
				String key = getRealKey(store.getIpAddress(),store.getDomainName(),((TopoObject)store).getOwnerName());
				if(nw != null){ 
					if(nw.getIpaddrs().contains(key))
						nw.getIpaddrs().removeElement(key);
					comapi.updateNetworkIfcList(nw); 
				}
			}else if( store instanceof Node) {
				
				// The old network is derived from the stored address and mask. The new one below
				// is derived from mo's.
				Network nw=getNet(NetWatchUtil.getNetAddr(store.getIpAddress(),store.getNetmask(),store.getDomainName()));
				
				if(nw != null){
					if(nw.getNodes().contains(((TopoObject)store).getKey())){
						nw.getNodes().removeElement(((TopoObject)store).getKey());
						comapi.updateNetworkNodeList(nw);
					}
				}
				
				
				Network nw1 = getNet(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(),store.getDomainName()));
				if(nw1!=null){
					if(!nw1.getNodes().contains(mo.getKey())){
						nw1.getNodes().addElement(mo.getKey());
						nw1.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));
						
						comapi.updateNetworkNodeList(nw1);
						comapi.updateNetworkIfcList(nw1);
					}
				}else{
					// A missing network is created with mo's mask and owner. If the filters return
					// null, it is not added.
					nw1 = new Network(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(),store.getDomainName()),mo.getNetmask(),mo.getDomainName());
					nw1.setOwnerName(mo.getOwnerName());
					if(!DBServer.enableParentSP){
						nw1.setStatusPollEnabled(false);
					}
					Network n = (Network)DBServer.filterList.applyFilters(nw1,this);
					if ( n!= null) {
						// add the node to the network
						n.getNodes().addElement(((TopoObject) mo).getKey());

						// add its ipaddress to the network
						n.getIpaddrs().addElement(NetWatchUtil.getRealName(((TopoObject) mo).getIpAddress(),((TopoObject) mo).getDomainName()));

						// the created network is not discovered
						n.setDiscover(false);
						addObject(n);
					}
				}
				if(nw!= null && ((Node)mo).getParentNets().contains(nw.getName())){
					((Node)mo).getParentNets().removeElement(nw.getName());
				}
				
				// The node ends up with exactly one parent net, the new network.
				Vector vec = new Vector();
				vec.addElement(nw1.getName());
				((Node)mo).setParentNets(vec);
				comapi.updateNodeParentNetsList((Node)mo);
				
				// The node's interface at the old address follows the change and is written back
				// through updateObject.
				IpAddress ipa = getInterface(NetWatchUtil.getRealName(store.getIpAddress(),store.getDomainName()));
				if(ipa!=null){
					ipa.setNetmask(mo.getNetmask());
					ipa.setParentNet(NetWatchUtil.getNetAddr(mo.getIpAddress(),mo.getNetmask(),store.getDomainName()));
					updateObject(ipa);
				}
			}
		}catch(UserTransactionException ue){
			throw ue;
		}catch(NmsStorageException se){
			throw se;
		}catch(RemoteException re){
			throw re;
		}catch(AccessDeniedException ae){
			throw ae;
		}catch(Exception e){
			e.printStackTrace();
			// Checked exceptions pass through unchanged. Any other failure becomes an
			// NmsStorageException.
			throw new NmsStorageException(e.toString(),e);
		}
	}
	
	
	/**
	 * Moves a node or interface to its new IP address, keeping network membership, parent nets and
	 * the matching interface in step.
	 */
	void updateIpAddress(TopoObject mo, TopoObject store) throws UserTransactionException, NmsStorageException, RemoteException, AccessDeniedException{
		
		//This was used for updating the storage when the ip address for a particular node/ interface is changed;
		
		try{
			//check whether an object with the new ip address already exists
			
			Properties pp = new Properties();
			pp.put("ipAddress",mo.getIpAddress());
			Vector vec =new Vector();			
			if(mo instanceof Node){
				vec = getNodeNamesWithProps(pp);
			}else if(mo instanceof IpAddress){
				vec = getInterfaceNamesWithProps(pp);
			}
			// If any node or interface already has the new address, mo's address is set back to
			// the stored one and nothing else changes. For other object types the list stays empty
			// and the check always passes.
			if(vec.size() != 0 ){
				Object args[]={mo,mo.getIpAddress()};
				NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Cannot Update the IpAdddress for the object {0} since object with ipAddress {1} already exists "),args),2);
				mo.setIpAddress(store.getIpAddress());
				return;
			} 
			
			Object changeArgs[] = {mo.getName(),store.getIpAddress(), mo.getIpAddress()};

			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("IpAddress for the object{0} has been changed from {1} to {2}"),changeArgs),2);

			if(store instanceof IpAddress) {
				updateInterfaceIP(store,mo);
				
				Network nw=getNet(((IpAddress)store).getParentNet()) ;
				
				// The stored interface is looked up in the old network's address list by
				// owner-qualified key.
				String key = getRealKey(store.getIpAddress(),store.getDomainName(),((TopoObject)store).getOwnerName());
				if(nw != null){ 
					if(nw.getIpaddrs().contains(key))
						nw.getIpaddrs().removeElement(key);
					comapi.updateNetworkIfcList(nw); 
				}
			}else if( store instanceof Node) {
				
				Vector v1 = ((Node)store).getIpaddrs();
				
				// The old address name is removed and the new one appended. Example: [a, old]
				// becomes [a, new].
				v1.removeElement(NetWatchUtil.getRealName(store.getIpAddress(), store.getDomainName()));
				v1.addElement(NetWatchUtil.getRealName(mo.getIpAddress(), mo.getDomainName()));
				
				((Node)mo).setIpaddrs(v1);
				
				Network nw=getNet(NetWatchUtil.getNetAddr(store.getIpAddress(),store.getNetmask(),store.getDomainName()));
				if(nw!=null){
					if(nw.getNodes().contains(((TopoObject)store).getKey())){
						nw.getNodes().removeElement(((TopoObject)store).getKey());
						comapi.updateNetworkNodeList(nw);
					}
				}
				
				// The network address is computed from the new IP and mask, but with the stored
				// domain name.
				Network nw1 = getNet(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(), store.getDomainName()));
				if(nw1!= null){
					if(! nw1.getNodes().contains(mo.getKey())){
						nw1.getNodes().addElement(mo.getKey());
						nw1.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));
						comapi.updateNetworkNodeList(nw1);
						comapi.updateNetworkIfcList(nw1);
					}
				}else{
					nw1 = new Network(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(), store.getDomainName()),mo.getNetmask(),mo.getDomainName());
					nw1.setOwnerName(mo.getOwnerName());
					if(!DBServer.enableParentSP){
						nw1.setStatusPollEnabled(false);
					}					
					Network n = (Network)DBServer.filterList.applyFilters(nw1,this);
					if ( n!= null) {
						// add the node to the network
						n.getNodes().addElement(((TopoObject) mo).getKey());

						// add its ipaddress to the network
						n.getIpaddrs().addElement(NetWatchUtil.getRealName(((TopoObject) mo).getIpAddress(),((TopoObject) mo).getDomainName()));
						
						// the created network is not discovered
						n.setDiscover(false); 
						addObject(n);
					}					

				}
				if(nw!= null && ((Node)mo).getParentNets().contains(nw.getName())){
					((Node)mo).getParentNets().removeElement(nw.getName());
				}
				
				Vector v = new Vector();
				v.addElement(nw1.getName());
				((Node)mo).setParentNets(v);
				comapi.updateNodeParentNetsList((Node)mo);
				
				// The interface found under the old address takes the new address and the new
				// parent network.
				IpAddress ipa = getInterface(NetWatchUtil.getRealName(store.getIpAddress(),store.getDomainName()));
				if(ipa!=null){
					ipa.setIpAddress(mo.getIpAddress());
					ipa.setParentNet(NetWatchUtil.getNetAddr(mo.getIpAddress(),mo.getNetmask(),store.getDomainName()));
					updateObject(ipa);
				}
			}
		}catch(UserTransactionException ue){
			throw ue;
		}catch(NmsStorageException se){
			throw se;
		}catch(RemoteException re){
			throw re;
		}catch(AccessDeniedException ae){
			throw ae;
		}catch(Exception e){
			e.printStackTrace();
			// As in updateNetmask, any unchecked failure is wrapped as an NmsStorageException.
			throw new NmsStorageException(e.toString(),e);
		}
	}
}
