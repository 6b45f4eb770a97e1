package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;

public class TopoDB extends UnicastRemoteObject implements TopoAPI,Serializable
{

    InfoEventHandler infoEventHandler = null;
    private transient DBVector dbObjects=null ;
    private transient DBVector interfaces=null;
    private transient DBVector nodes=null;
    private transient DBVector networks=null;
    transient DBServer dbsvr;
    transient TopoNotificationRegistry notreg;
	transient Notifier notifier;
    transient DBHashtable childrenStatus=null;
    transient SnmpPing sping;
    public boolean initialized=false;
    transient CommonTopoAPI comapi;
    transient DBHashtable specialKeyTable = null;
    transient Class lockClass;
    transient String lockClassName;
    transient CommonLockTable comlock;
    transient TopoToFaultIfc topo2FaultIfc = null;
    private transient boolean suprsInfoEvents = false;
   static int LOCK_TIMEOUT = 2;
    TransactionAPI transactionApi;
    NetworkDiscoveryHandler networkDiscoveryHandler;
    LockHandler lockHandler;
    static Hashtable dispatcher = new Hashtable();
    BulkOperationsHandler bulkhandler;
    TopoDB() throws RemoteException
    {
        super();
        notifier = new Notifier();
    }

    void setDBStore()
    {
        sping = new SnmpPing();
    }

    void initializeTransientFields()
    {
        transactionApi = DBServer.comapi.comtorel.relapi.getTransactionAPI();
        Connection conn = null;
        try
        {
            // A connection is fetched only for a database setup. Otherwise conn stays null for the
            // stores below.
            if(DBServer.comapi.isDB)
            {
                conn = DBServer.comapi.comtorel.relapi.getConnection();
            }            
            lockHandler = new LockHandler(transactionApi);
            infoEventHandler = new InfoEventHandler(transactionApi);
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in getting Database connection "),e);
        }  
// Without createOwnerNameTable, the existing ManagedObject, Node and Network tables are used,
// keyed by the "name" alias. With it, separate DB* tables are created.
try
        {
            if(!DBServer.createOwnerNameTable)
            {
                dbObjects= new DBVector("ManagedObject",RelationalUtil.getAlias("name"),true,conn,false);
               System.out.println(NmsUtil.GetString("Using underlying table for MO !"));
            }
            else
            {
              dbObjects= new DBVector("DBOBJECTS",conn);
              System.out.println(NmsUtil.GetString("Creating new table for OwnerName !"));
            }
            dbObjects.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            // dbObjects must be restored before initialiseLicense, which sets moCounter from its
            // size.
            dbObjects.restore();
            au = new AnalyzeUser(comapi);
            initialiseLicense();
            interfaces = new DBVector("DBINTERFACES",conn);
            interfaces.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            interfaces.restore();
            if(!DBServer.createOwnerNameTable)
            {
                nodes = new DBVector("Node",RelationalUtil.getAlias("name"),true,conn,false);
            }
            else
            {
                nodes= new DBVector("DBNODES",conn);
            }
            nodes.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            nodes.restore();
            if(!DBServer.createOwnerNameTable)
            {
                networks = new DBVector("Network",RelationalUtil.getAlias("name"),true,conn,false);
            }
            else
            {
                networks = new DBVector("DBNETWORKS",conn);
            }
            networks.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            networks.restore();
            childrenStatus = new DBHashtable("CHILDRENSTATUS",conn);
            childrenStatus.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            childrenStatus.restore();
            specialKeyTable = new DBHashtable("TOPODBSPECIALKEY",conn);
            specialKeyTable.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            specialKeyTable.restore();
        }
        catch(NmsStorageException nse)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage exception while initializing dbobjects : "),nse);
        }
        catch(UserTransactionException ue)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing dbobjects : "),ue);
        }
        Hashtable interfacesList = NmsUtil.loadInterfacesList();
        String   topo2faultObj=null;
        // The topo-to-fault handler is optional, and its class name comes from the "topoToFault"
        // entry.
        if(interfacesList != null)
        {
            topo2faultObj =  (String)interfacesList.get("topoToFault");
        }
        if(topo2faultObj != null)
        {
            try
            {
                topo2FaultIfc = (TopoToFaultIfc)Class.forName(topo2faultObj).newInstance();
                topo2FaultIfc.suppressInfoEvents(DBServer.suppressInfoEvents);
                // suprsInfoEvents follows DBServer's setting only when the handler was created.
                suprsInfoEvents = DBServer.suppressInfoEvents;
            }
            catch(Exception excp)
            {
                excp.printStackTrace();
            }
        }
       
        System.out.println(NmsUtil.GetString(" Lock class name is")+lockClassName);
        // lockClassName must already be set, because the lock table is built from it.
        comlock = new CommonLockTable(lockClassName);
        bulkhandler = new BulkOperationsHandler(this,comapi);
    }
    private void initialiseLicense()
    {
        try
        {
            au.checkLicense();
            if(au.isLicenseInitialised())
            {
                if(au.isDeviceBased())
                {
                    // Device-based licenses count devices. Other licenses count the stored managed
                    // objects.
                    csroCounter = au.refreshDeviceCounter();
                }
                else
                {
                    moCounter = dbObjects.size();
                }
            }
        }
        catch(NmsStorageException nse)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("NMS Storage exception while initializing License : "),nse);
        }
        catch(UserTransactionException ue)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing License : "),ue);
        }
    }

    public boolean isInitialized()
    {
        return dbsvr.isInitialized();
    }

	/**
	 * Checks out the ManagedObject that has objectName from the TopoDB.
	 * While it is checked out, the object is unavailable to other users. 
	 * @param objectName The name of the Object that is to be retrieved from the TopoDB.
	 * @return ManagedObject that has objectName retrieved from TopoDB.
	 * @exception TimeoutException - if the object cannot be obtained from the TopoDB within a specified time.
	 */
	public ManagedObject checkOut(String objectName) throws 
	RemoteException,TimeoutException,NmsStorageException, UserTransactionException
	{
	    return lockAndGetTheObject(objectName,5000);
	}

	/**
	 * Checks out the ManagedObject that has objectName from the TopoDB.
	 * While it is checked out, the object is unavailable to other users. 
	 * @param objectName The name of the Object that is to be retrieved from the TopoDB.
	 * @return ManagedObject that has objectName retrieved from TopoDB.
	 *
	 * @exception TimeoutException - if the object cannot be obtained from the TopoDB within a specified time.
	 */

	public ManagedObject checkOut(String objectName,int timeout) throws RemoteException,TimeoutException,NmsStorageException, UserTransactionException {

		return lockAndGetTheObject(objectName,timeout);
			
	}

	/**
	 * Gets the ManagedObject that has objectName if that object has not been checked out, from the TopoDB.
	 * While it is checked out, the object is unavailable to other users. 
	 * @param objectName The name of the Object that is to be retrieved from the TopoDB.
	 * @return ManagedObject that has objectName retrieved from TopoDB.
	 *
	 * @exception TimeoutException - if the object cannot be obtained from the TopoDB within a specified time.
	 */

	public ManagedObject checkOutIfAvailable(String objectName) throws RemoteException,TimeoutException,NmsStorageException, UserTransactionException {

		// A timeout of 0 is passed through to the lock call.
		return lockAndGetTheObject(objectName,0);
	}
	/**
	 * Returns the ManagedObject that has objectName as checkedout one and locks it. Other users cannot access this ManagedObject until it is unlocked.
	 */

	private ManagedObject lockAndGetTheObject(String objectName,int timeout) throws RemoteException,TimeoutException,NmsStorageException, UserTransactionException
	{
	    // A null name returns null before any lock is taken.
	    if(objectName==null)
		{
	        return null;
		}
		PureServerUtils.backUpInProcess();
	    objectName = objectName.trim();
	    ManagedObject obj = null;
	    Object uid = null;
	    // A timeout of -1 returns the object from getByName without taking a lock.
	    if(timeout == -1)
	    {
	        return getByName(objectName);
	    }
	    // From here on, every path that does not hand the object back calls unlock first, so a
	    // failed lookup or a missing object does not leave the name locked.
	    uid = getLockObjectId(objectName,timeout);
	    try
		{
	     	obj = (ManagedObject)((CommonDBStore)comapi).getObject(objectName);	
	    }
		catch(NmsStorageException nse)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in LockAndGetTheObject ")+objectName+" ",nse);
	        unlock(uid,objectName);
            throw nse;	    
		}
		catch(UserTransactionException ue)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while getting ManagedObject from database in LockAndGetTheObject ")+objectName+" ",ue);
	        unlock(uid,objectName);
            throw ue;	    
		}
		catch(Exception e)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in LockAndGetTheObject ")+objectName+" ",e);
	        unlock(uid,objectName);
			return null;
		}
	    if(obj == null)
	    {
		    unlock(uid,objectName);
		    return null;
		}
	    // The lock id goes with the object so that a later release can match this holder's lock.
	    obj.setLockId(uid);
	    return obj;
	}

	private void unlock(Object uid,String objectName)
	{
	    if(objectName == null )
	    {
	        return;
	    }
	    // Inside a transaction the release is deferred by caching the id and name in LockHandler.
	    // Outside one, the lock is released now.
	    if(NmsUtil.relapi.isInTransaction())
	    {
	        Object[] txnObjs = new Object[2];
	        txnObjs[0] = uid;
	        txnObjs[1] = objectName;
	        lockHandler.cacheObject(txnObjs);
	    }
	    else
	    {
	        unlockAndRemoveFromTable(uid,objectName);
	    }

	}

	private void unlockAndRemoveFromTable(Object uid,String objectName)
	{
		// Runs under comlock like getLockObjectId. An entry is removed only when no lock is left
		// on it, so the next caller creates a new one.
		synchronized(comlock)
		{
		    LockableObject lobj = comlock.getLockObject(objectName);
		    if(lobj == null)
		    {
		        return ;
		    }
		    lobj.unlock(uid);
		    if(!lobj.isAnyLockPresent())
		    {
		         comlock.removeLockObject(objectName);
		    }
	    }
	}

	/**
	 * Returns a lock id for objectName. Inside a transaction, an id that LockHandler already holds
	 * for this thread and name is reused, so checking out the same object twice in one transaction
	 * does not block on its own lock.
	 */
	private Object getLockObjectId(String objectName , int timeout) throws TimeoutException
	{
        if(NmsUtil.relapi.isInTransaction())
        {
            Object uid = lockHandler.getObject(Thread.currentThread() , objectName);
            if(uid != null)
            {
                return uid;
            }
        }
        LockableObject lobj = null;
	    long curtime = 0;
	    Object uid = null;
	    while(true)
	    {
            synchronized(comlock)
            {
                // Looking up and creating the table entry both happen under comlock, so two
                // callers cannot each create an entry for the same name. Only the caller that
                // creates the entry returns from inside the block.
                lobj = comlock.getLockObject(objectName);
	            if(lobj == null)
	            {
		            lobj = comlock.createLockObject(objectName);
		            uid = lobj.lock(3,timeout);
		            comlock.putLockObject(objectName,lobj);
		            return uid;
		        }
	        }
            // This lock call runs outside comlock so other threads can still use the table while
            // this one waits. The lock is released at once, and the loop retries so the entry is
            // looked up again.
            if(lobj != null)
            {
	           // wait until the current holder releases the lock, then retry with the remaining time
	           curtime = System.currentTimeMillis();
		       uid = lobj.lock(3,timeout);
		       lobj.unlock(uid);
		       // Whole seconds are subtracted from timeout: waiting 2500 ms lowers it by 2.
		       timeout = timeout - (int)(System.currentTimeMillis() - curtime)/1000;
	        }
	    }
	}
		
	/**
	 * Adds the ManagedObject in the TopoDB.
	 * @param managedObject The ManagedObject that is to be added in the TopoDB.
	 * @return True if the ManagedObject was successfully added to the database, otherwise false.
	 * @exception NmsStorageException - if a database error occurs while trying to add the new Managed Object.
	 */


    public boolean addObject(ManagedObject managedObject) throws RemoteException,NmsStorageException ,UserTransactionException 
	{
	  String msg = addObject(managedObject,false);
	  // Success is judged by whether the returned message contains the localized success text. A
	  // null message counts as failure.
	  if(msg!=null && msg.trim().indexOf(NmsUtil.GetString("Successfully Added to Database"))!=-1)
	    {
	       return true;
	    }
	    else
	    {
	       return false;
	    }
    }
    private int csroCounter = 0;
    private AnalyzeUser au = null;
    private int moCounter = 0;
    /**
     * The counters are cached. They are recounted only when they reach the limit, so objects
     * removed since the last count are noticed before an add is refused.
     */
    private boolean isLicenseOkay(Object include) throws NmsStorageException , UserTransactionException
    {
        String msg = "This copy of AdventNet WebNMS";
        if(au.isLicenseInitialised())
        {
            if(au.isDeviceBased())
            {
                // Only device-class objects count toward a device-based limit.
                if(au.isDeviceClass(include) && !au.isUnlimitedDevices())
                {
                    int maxDevice =  au.getMaxDeviceCount();
                    if(csroCounter >= maxDevice)
                    {
                        int refresh = au.refreshDeviceCounter();
                        // A result of -1 keeps the old counter, and the second check then uses
                        // that value.
                        if(refresh != -1) csroCounter = refresh;
                    }
                    if(csroCounter >= maxDevice)
                    {
                        Object[] argArray={maxDevice+""};
                        String Msg= msg +
                      " holding Device based license supports managing a maximum of {0} Device Objects." +
                      "  To increase the capacity or for any  further details please contact AdventNet.";
                        NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString(Msg),argArray),null);
                        return false;
                    }
                }
            }
            else
            {
                if(!au.isUnlimitedMO())
                {
                    int maxMO = au.getMaxMOCount();
                    if(moCounter >= maxMO)
                    {
                        moCounter = dbObjects.size();
                    }
                    if(moCounter >= maxMO)
                    {
                        String Msg= msg +
                      " holding ManagedObject based license supports managing a maximum of {0} Managed Objects." +
                      "  To increase the capacity or for any  further details please contact AdventNet.";
                        Object[] argArray={au.getMaxMOCount()+""};
                        NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString(Msg),argArray),null);
                        return false;
                    }
                }
            }
        }
        // Returns false when the license was never initialised, even if no limit was hit.
        return au.isLicenseInitialised();
    }

	/**
	 * Updates this ManagedObject in the TopoDB.
	 *  
	 * @param currentVersionObject The updated ManagedObject that is to be put back to the TopoDB.
	 * @return True if the ManagedObject is successfully updated back to the TopoDB, otherwise false.
	 * @exception NmsStorageException - if a database error occurs while trying to update the TopoDB.
	 */

	public boolean updateObject(ManagedObject currentVersionObject) throws RemoteException,AccessDeniedException, NmsStorageException, UserTransactionException
	{
	    return updateObject(currentVersionObject,false);
	}

	/**
	 * Updates this ManagedObject in the TopoDB.
	 * @param currentVersionObject The updated ManagedObject that is to be put back to the TopoDB.
	 * @param updateOnly Update flag passed on to the internal update.
	 * @return True if the ManagedObject is successfully updated back to the TopoDB, otherwise false.
	 * @exception NmsStorageException - if a database error occurs while trying to update the TopoDB.
	 */

	public boolean updateObject(ManagedObject currentVersionObject,boolean updateOnly) throws RemoteException,AccessDeniedException,NmsStorageException, UserTransactionException
	{
	    return updateObject(currentVersionObject,updateOnly,false);
	}

	/**
	 * Updates the ManagedObject in the TopoDB.
	 * @param currentVersionObject The ManagedObject that is to be put in the TopoDB.
	 * @param updateOnly Update flag passed on to the internal update.
	 * @param isModified Modification flag passed on to the internal update.
	 * @return True if the object is successfully updated, otherwise false.
	 * @exception NmsStorageException - if a database error occurs while trying to update the TopoDB.
	 */

	public boolean updateObject(ManagedObject currentVersionObject,boolean updateOnly,boolean isModified) throws RemoteException,AccessDeniedException,NmsStorageException, UserTransactionException
	{
	   // The internal method takes isModified before updateOnly, which is the reverse of this
	   // method's parameter order.
	   return updateObjectInternal(currentVersionObject,isModified,updateOnly);
	}
  } // End of Class
