package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {
    private transient DBVector dbObjects = null;
    private transient DBVector interfaces = null;
    private transient DBVector nodes = null;
    transient Notifier notifier;
    transient DBHashtable childrenStatus = null;
    transient CommonTopoAPI comapi;
    transient DBHashtable specialKeyTable = null;

    TransactionAPI transactionApi;

    /**
     * Clears the cache entries under the interface's current address before the address is
     * overwritten, so the lookups still match the stored keys.
     */
    private void doDHCPInterfaceCleanup(IpAddress ipaddr) throws RemoteException, NmsStorageException, UserTransactionException{
        IpAddress ipaddrobj = ipaddr;
        interfaces.removeElement(getRealKey(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName(), ipaddrobj.getOwnerName()));
        if(ipaddrobj.getOwnerName() == null){
            // The special key is the real name plus "Special" when there is no owner, or the real
            // name plus owner plus "Special" when there is one.
            specialKeyTable.remove(NetWatchUtil.getRealName(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName())+"Special");
        }
        else{
        specialKeyTable.remove(NetWatchUtil.getRealName(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName())+ipaddrobj.getOwnerName()+"Special");
        }
        // The event is raised before the address is reset, so its message still carries the old
        // address.
        genEvent("DHCP : Changed IpAddress from "+ipaddrobj.getIpAddress()+"to "+"0.0.0.0",ipaddr);
        ipaddrobj.setIpAddress("0.0.0.0");
        ipaddrobj.setDisplayName("0.0.0.0");
        // A reset DHCP interface stays in the database but is marked unmanaged.
        setManaged(ipaddrobj, false);
    }

    /**
     * Updates without taking the object lock. Storage and transaction failures propagate; any
     * other failure, including access denial, yields false.
     */
    private boolean updateObjectWithoutLock(ManagedObject object) throws RemoteException, NmsStorageException, UserTransactionException {
        try {
            return(updateObjectInternal(object, false, false));
        }
        catch(NmsStorageException e) {
            throw e;
        }
        catch(UserTransactionException e) {
            throw e;
        }
        catch(Exception e) {
	    if(e instanceof AccessDeniedException) {return(false);}
            return(false);
        }
    }

   /**
    * Severities flagged as having no criticality are rejected, except the unknown severity, which
    * stays valid.
    */
   private boolean isValidSeverity(int severity){
        if(SeverityInfo.getInstance().isNoCriticality(severity) && !SeverityInfo.getInstance().isUnknown(severity)){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Only interfaces propagate status here. The interface's "IF-" child status entry is updated,
     * then the parent net and the parent node each re-poll. When both parents exist, the same
     * entry is updated twice with the same status.
     */
    private void updateParentStatus(ManagedObject obj, int status) throws RemoteException,
            NmsStorageException, UserTransactionException {
        if (obj == null) {
            return;
        }
        if (obj instanceof IpAddress) {
            String netname = ((IpAddress) obj).getParentNet();
            String nodename = ((IpAddress) obj).getParentNode();
            ManagedObject netObj;
            if (netname != null) {
                netObj = getNet (netname);
                if (netObj != null) {
                    updateIfStatusMin (("IF-" + NetWatchUtil.getRealName(((IpAddress) obj).getIpAddress(),((IpAddress) obj).getDomainName())), status);
                    netObj.pollStatus ();
                }
            }
            if (nodename != null) {
                ManagedObject nodeObj = getNode (nodename);
                if (nodeObj != null) {
                    updateIfStatusMin (("IF-" + NetWatchUtil.getRealName(((IpAddress) obj).getIpAddress(),((IpAddress) obj).getDomainName())), status);
                    nodeObj.pollStatus ();
                }
            }
        }
    }
    /**
     * Static and shared by all instances, so concurrent container updates overwrite each other's
     * value.
     */
    public static int childStatus = SeverityInfo.getInstance().getClear();

    private void updateContainerStatus(ManagedObject object, int status)
	    throws RemoteException, NmsStorageException, UserTransactionException {
        ManagedObject container=null;
        String ckey = object.getParentKey();
        try {

            // A parent key stored as the text "null" counts as having no container.
            if ((ckey != null) && (!ckey.equalsIgnoreCase("null"))) {
                container = getByName(ckey);
                // Container status is re-polled only when the relation setting is not "None";
                // otherwise nothing happens.
                if(!DBServer.enableSPForRelations.equalsIgnoreCase("None"))
                {
                   // Set before the container polls, even when the container turns out to be
                   // missing.
                   childStatus = status;
                   if (container == null) {
                         NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Could not locate the container object for updating the status = ")+ ckey, null);
                         return;
                   }
                   container.pollStatus();
                }
            }
        }
        catch(NmsStorageException e) {
            throw e;
        }
        catch(UserTransactionException e) {
            throw e;
        }
        catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception while updating container status:") + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null name, an invalid severity, a lock timeout, a missing or unmanaged
     * object, or an unchanged status. It returns true only after the commit and the notifications.
     */
    public boolean updateStatus(String objName, int status) throws RemoteException, NmsStorageException, UserTransactionException {
        if (objName == null) {
            return(false);
        }
        if(!isValidSeverity(status)){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid severity value in updateStatus for ") + objName+NmsUtil.GetString(", value : ")+status, null);
            return false;
        }
        PureServerUtils.backUpInProcess();
        Exception txnException = null;
        ManagedObject object = null;
        try {
            object = checkOut (objName, getLockTimeout());
        }
        catch (TimeoutException te) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out in updateStatus for ") + objName +" " + te, null);
            return (false);
        }
        if (object == null) {
            return (false);
        }
        if (! object.getManaged ()) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in updateStatus, object is unmanaged"),2);
            unlock (object);
            return (false);
        }
        if (object.getStatus() == status) {
            unlock (object);
            return (false);
        }

        Properties oldProp = object.getProperties();
        // The clone is taken before any field changes, so listeners receive both the old state and
        // the new state.
        ManagedObject oldObj = (ManagedObject)(object.clone());

        object.setFailureCount(0);
        object.setStatus(status);
        object.setStatusChangeTime(new Date().getTime());
        // The change time and the update time are both taken from one clock reading, so they are
        // equal.
        object.setStatusUpdateTime(object.getStatusChangeTime());

        try{
            transactionApi.begin();
        }
        catch (SystemException ex2) {
            unlock(object);
            throw new UserTransactionException(ex2.getMessage(),ex2);
        }
        catch (NotSupportedException ex3) {
        }
        try{
            comapi.updateStatus(object);
            unlock(object);
            updateParentStatus (object, status);
            if (object.getParentKey() != null) {
                updateContainerStatus (object, status);
            }
            transactionApi.commit ();
            // Listeners are notified only after the commit. The vector holds the new object first,
            // then the old one.
            Vector vect = new Vector ();
            vect.addElement (object);
            vect.addElement (oldObj);
            notifier.notify ("Status Update", vect);
            CvcMaintainer.update("list", "Update", object.getKey(), oldProp, object.getProperties());
            return (true);
        }
        catch (NmsStorageException se) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating in updateStatus for ") + object.getKey()+" ",se);
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating status for  ") + object.getKey()+se.getMessage());
            throw se;
        }
        catch(RollbackException ex){
            throw new UserTransactionException(ex.getMessage(),ex);
        }
        catch(UserTransactionException ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while updating in updateStatus for ") + object.getKey()+" ",ex);
            throw ex;
        }
        catch(HeuristicRollbackException ex){
            throw new UserTransactionException(ex.getMessage(),ex);
        }
        catch(HeuristicMixedException ex1){
            throw new UserTransactionException(ex1.getMessage(),ex1);
        }
        catch(SystemException ex3){
            throw new UserTransactionException(ex3.getMessage(),ex3);
        }
        catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in updateStatus for ") + object.getKey()+" ",e);
            transactionApi.rollback(NmsUtil.GetString("Exception occured while updating status for  ") + object.getKey()+e.getMessage());
            return(false);
        }
        finally {
            unlock(object);
        }
    }

    private boolean deleteFromDatabase(String object) throws NmsStorageException, UserTransactionException, RemoteException{
        if (object == null) {
            return(false);
        }
        ManagedObject obj = getByName(object);
        if(obj == null){
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot find ManagedObject for deleting ")+object,2);
            return false;
        }
        // Deletes the row first, then drops the name from the object list.
        comapi.deleteObject(obj);
        dbObjects.removeElement(object);
        return(true);
    }

    private void deleteTraceOfInterface(IpAddress interfaceObj) throws RemoteException, NmsStorageException, UserTransactionException{
        if(interfaceObj == null){
            return;
        }
        IpAddress intObj = interfaceObj;
        // Cache entries are removed before the node is checked out, so a lock timeout leaves them
        // removed while the node still lists the interface.
        interfaces.removeElement(getRealKey(intObj.getIpAddress(), intObj.getDomainName(), intObj.getOwnerName()));
        childrenStatus.remove("IF-"+NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName()));
        if(intObj.getOwnerName() != null){
            specialKeyTable.remove(NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName())+intObj.getOwnerName()+"Special");
        }
        else{
             specialKeyTable.remove(NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName())+"Special");
        }
        updateNetworkChildrenList(interfaceObj.getParentNet(), interfaceObj, null);
        Node node = null;
        try{
           node = (Node)checkOut(interfaceObj.getParentNode(), getLockTimeout());
           if(node != null){
               String key = getRealKey(intObj.getIpAddress(), intObj.getDomainName(),intObj.getOwnerName());
               // The interface is removed from the node's interface list, which is saved; then the
               // parent net is dropped from the node's net list, which is saved too.
               if(node.getIpaddrs().contains(key)){
                    node.getIpaddrs().removeElement(key);
               }
               comapi.updateNodeIfcList(node);
               String parentNetName = interfaceObj.getParentNet();
               if(node.getParentNets().contains(parentNetName)){
                    node.getParentNets().removeElement(parentNetName);
               }
               comapi.updateNodeParentNetsList(node);
               unlock(node);
        }
        }
        catch(TimeoutException e){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Interface ")+interfaceObj.getParentNode() + " " + e, null);
          return;
        }
        catch(NmsStorageException ex5){
            throw ex5;
        }
        catch(UserTransactionException ex){
            throw ex;
        }
        catch(Exception e){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Interface "),e);
          return;
        }
        finally{
            unlock(node);
        }
    }


    private void deleteTraceOfNode(Node nodeObj, boolean deleteAssociatedInterface) throws RemoteException, NmsStorageException,UserTransactionException{
        if(nodeObj == null){
            return;
        }
        // The node's key leaves the node list first. A node without an interface list returns at
        // once and skips the local-interface check below.
        nodes.removeElement(((ManagedObject)nodeObj).getKey());
        Vector ifs = nodeObj.getIpaddrs();
        if(ifs == null){
            return;
        }
        for(Enumeration enu = ifs.elements(); enu.hasMoreElements();){
            String s = (String)enu.nextElement();
            IpAddress obj = null;
            try{
                String ifName = getNameByKey(s);
                // Interface keys that no longer resolve to a name are skipped.
                if(ifName == null){
                    continue;
                }
                obj = (IpAddress)checkOut(ifName, getLockTimeout());
                if(obj != null){
                    if(deleteAssociatedInterface){
                        comapi.deleteObject(obj);
                        // The lock is released right after the row is deleted; the cache cleanup
                        // and the "Deleted" notice (object, then null) follow.
                        unlock(obj);
                        dbObjects.removeElement(((ManagedObject)obj).getKey());
                        interfaces.removeElement(getRealKey(obj.getIpAddress(), obj.getDomainName(), obj.getOwnerName()));
                        childrenStatus.remove("IF-" + NetWatchUtil.getRealName(obj.getIpAddress(), obj.getDomainName()));
                        if(obj.getOwnerName() != null){
                            specialKeyTable.remove(NetWatchUtil.getRealName(obj.getIpAddress(), obj.getDomainName())+obj.getOwnerName()+"Special");
                        }
                        else{
                            specialKeyTable.remove(NetWatchUtil.getRealName(obj.getIpAddress(), obj.getDomainName())+"Special");
                        }
                        Vector changedData = new Vector();
                        changedData.addElement(obj);
                        changedData.addElement(null);
                        notifier.notify("Deleted", changedData);
                        updateNetworkChildrenList(obj.getParentNet(), obj, nodeObj);
                    }
                    else{
                        // When interfaces are kept, they are detached from the node with an empty
                        // parent name and stay in the database.
                        obj.setParentNode("");
                        updateObject(obj, false, true);
                        updateNetworkChildrenList(obj.getParentNet(), null, nodeObj);
                    }
                }
            }
            catch(TimeoutException e){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the interface object in deleteTrace of Node for ")+s + " " + e, null);
          // A lock timeout skips only this interface; the loop goes on.
          continue;

            }
            catch(NmsStorageException ex5){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Node ")+nodeObj+" for " + s,ex5);
          throw ex5;

            }
            catch(UserTransactionException ut){
                 throw ut;
            }
            catch(Exception e){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Node ")+nodeObj+" for " + s,e);
          // Any other failure is wrapped as a storage error, which stops the loop and leaves the
          // remaining interfaces unprocessed.
          throw new NmsStorageException(e.toString(), e);

            }
            finally{
                unlock(obj);
            }
        }
        // Deleting a node that carries one of the server's own addresses marks the local
        // interfaces as undiscovered.
        if(DBServer.api.getServerDetails().isThisALocalInterface(nodeObj.getIpAddress()))
        {
            DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        }

    }


}
