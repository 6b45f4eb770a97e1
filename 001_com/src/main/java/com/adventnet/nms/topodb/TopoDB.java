/*
 * Serves the topology store over RMI: it adds, updates, deletes, locks and queries ManagedObjects,
 * keeping cached key lists for all objects, nodes, networks and interfaces next to the
 * CommonDBStore reached through comapi. setDBConn, lockClassName and the DBServer statics must be
 * set before initializeTransientFields runs, because it builds the cached lists, license counters,
 * lock table and bulk handler from them. Writers check an object out through a per-key lock table,
 * open a transaction on transactionApi (joining one that is already running), change the store and
 * the cached lists, commit or roll back, unlock, and only then tell observers through the
 * notifier. Inside a transaction, unlocks, info events and network discovery starts are held by
 * the inner TransactionHandler classes and settled on commit or rollback. Node and network
 * additions also drive discovery through NetWatcher, SetupNode, the IPv6 engine and the seed
 * information kept by DBServer.api.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.IPV6MulticastDiscovery;
import com.adventnet.nms.netwatch.NetSearcher;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.InetAddressWrapper;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.Coding;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Remote topology store exported over RMI. The notifier, the topology API and the lock table are
 * transient, so a deserialized copy has none of them until they are set again.
 *
 *  Implementation of the TopoAPI.
 *
 * <CODE>TopoDB</CODE> provides methods to manage the objects in the
 * managed environment.
 *
 * Remote topology store. Queries are answered from the cached name lists below or from the
 * CommonDBStore behind comapi. Storage and transaction exceptions reach the caller; other failures
 * are logged and give null or an empty result.
 *
 * Topology database handling the ManagedObjects. This class implements
 * the TopoAPI interface.
 *
 * Remote topology interface exported over RMI. The store handles and lock table are transient, so
 * a deserialized copy holds none of them.
 *
 * Default implementation of the TopoAPI.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI,Serializable
{

    /**
     * Created in initializeTransientFields. While a transaction runs, genInfoEvent hands each
     * event to this handler instead of sending it, so the handler must exist before any info event
     * is raised inside a transaction.
     */
    InfoEventHandler infoEventHandler = null;
	/**
	 * Transient fields are not serialized with this object.
	 */
    //ManagedObject Info
    private transient DBVector dbObjects=null ;
    /**
     * These fields are transient, so they are null in a deserialized copy of this object.
     *
     * Transient fields are skipped by Java serialization and are null in a deserialized copy.
     *
     * These name lists are transient, so encodeObj does not write them. They hold object keys, not
     * ManagedObjects.
     */
    private transient DBVector interfaces=null;
    /**
     * Keys of Node objects. Without the owner-name table they are read from the name column of the
     * Node table; with it, from a separate DBNODES table.
     */
    private transient DBVector nodes=null;
    /**
     * Network keys, written as the network name joined to the owner by a tab when an owner is set;
     * addObject adds them in that form and deleteTraceOfNetwork removes them in the same form.
     */
    private transient DBVector networks=null;
    //DBServer Server Instance
    transient DBServer dbsvr;
    transient TopoNotificationRegistry notreg;
	// Notifier helper class
	transient Notifier notifier;
    /**
     * Keyed by "IF-" plus the interface's real key; each value is the interface status as a
     * string.
     */
    //Child status hash table
    transient DBHashtable childrenStatus=null;
    /**
     * Used by checkObjStatus for the snmpping tester. Only setDBStore creates it, so setDBStore
     * has to run before any status check that uses SNMP.
     */
    transient SnmpPing sping;
    public boolean initialized=false;
	//Common topology API
    // for interacting with DB Table
    /** Database Connection Instance
     */
    transient CommonTopoAPI comapi;
    /**
     * Maps an interface's real name, optionally followed by its owner name, plus the suffix
     * Special, to the interface's key. It is kept in step with the interfaces list whenever an
     * interface is added, renamed by DHCP handling or deleted.
     */
    transient DBHashtable specialKeyTable = null;
    transient Class lockClass;
    /**
     * Passed to the CommonLockTable constructor in initializeTransientFields and printed there, so
     * it must be set before that call.
     */
    transient String lockClassName;
	//Common lock table for locks
    transient CommonLockTable comlock;
    /**
     * Loaded by class name from the topoToFault entry of the interfaces list. When it is absent,
     * the event methods do nothing and changeStatusOfObject sets the status to unknown.
     */
    transient TopoToFaultIfc topo2FaultIfc = null;
    /**
     * When true, info events are not sent to the fault side, neither directly outside a
     * transaction nor when cached events are released at commit.
     */
    private transient boolean suprsInfoEvents = false;
	//used for lock timeout. -1 disables the write lock check.
   /**
    * With -1, checkLock deletes go ahead on objects that have no lock entry. Any other value
    * requires a write lock to exist.
    *
    * The value is static and not final, so a change affects every instance.
    */
   static int LOCK_TIMEOUT = 2;

    /**
     * NetWatch Transaction instance.
    */
    TransactionAPI transactionApi = null;
    /**
     * Lazily created NetworkDiscoveryHandler instance.
    */
    NetworkDiscoveryHandler networkDiscoveryHandler;
    /**
     * Created in initializeTransientFields. It holds the unlocks deferred until the running
     * transaction ends, and getLockObjectId asks it whether the current thread already holds a
     * lock on a key.
     */
    LockHandler lockHandler;
    /**
     * Static, so shared by every TopoDB: it maps each registered observer or listener to the
     * Dispatcher added to the notifier, which lets register refuse a second registration and lets
     * unregister find the Dispatcher to remove.
     */
    static Hashtable dispatcher = new Hashtable();
    /**
     * Carries out the bulk deletes and bulk adds. It is created last in initializeTransientFields,
     * with this object and comapi.
     */
    BulkOperationsHandler bulkhandler;
    /**
     * Only the notifier is created here; the stores, lock table and handlers come later from
     * setDBStore, setDBConn and initializeTransientFields, so a new instance cannot serve requests
     * yet.
     */
    TopoDB() throws RemoteException
    {
        // UnicastRemoteObject's constructor exports this object over RMI.
        super();
        notifier = new Notifier();
    }

    /**
     * Creates only the SNMP pinger used by checkObjStatus; the stores are built elsewhere.
     */
    void setDBStore()
    {
        sping = new SnmpPing();
    }

    /**
     * Rebuilds all transient state in a fixed order: the two transaction handlers, the six
     * restored stores, the license counters, the optional fault bridge, the lock table and the
     * bulk handler. A failure to get a connection is only logged and the stores are then built
     * with a null connection; a storage or transaction failure stops the store setup at that point
     * and is only logged, so later stores stay null.
     */
    void initializeTransientFields()
    {
        // Taken from the static DBServer.comapi, not from this object's comapi field, so the
        // static must be ready first.
        transactionApi = DBServer.comapi.comtorel.relapi.getTransactionAPI();
        Connection conn = null;
        try
        {
            // A connection is fetched only for a database-backed store; otherwise conn stays null
            // for every store below.
            if(DBServer.comapi.isDB)
            {
                conn = DBServer.comapi.comtorel.relapi.getConnection();
            }            
            // Both handlers get the same TransactionAPI, so they are called back on the same
            // commits and rollbacks.
            lockHandler = new LockHandler(transactionApi);
            infoEventHandler = new InfoEventHandler(transactionApi);
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in getting Database connection "),e);
        }  
try
        {
            // Without the owner-name table, the object, node and network lists are views on the
            // name column of the ManagedObject, Node and Network tables; with it, each list lives
            // in its own table.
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
            // All stores log through the same user and error loggers.
            dbObjects.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            // restore fills the list before anything reads it; initialiseLicense below relies on
            // this, since moCounter starts from the size of dbObjects.
            dbObjects.restore();
            // au is created here, so isLicenseOkay, the counters in addObject and addNode cannot
            // work before this line has run.
            au = new AnalyzeUser(comapi);
            // The license counters are seeded after dbObjects is restored and before the other
            // lists exist.
            initialiseLicense();
            // The interface list is its own table in both modes.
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
            // childrenStatus and specialKeyTable are separate tables in both modes.
            childrenStatus = new DBHashtable("CHILDRENSTATUS",conn);
            childrenStatus.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            childrenStatus.restore();
            specialKeyTable = new DBHashtable("TOPODBSPECIALKEY",conn);
            specialKeyTable.setLog(NmsLogMgr.TOPOUSER , NmsLogMgr.TOPOERR);
            specialKeyTable.restore();
        }
        catch(NmsStorageException nse)
        {
            // A storage failure here is logged but does not stop the rest of the setup, so the
            // lock table and bulk handler are still built.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage exception while initializing dbobjects : "),nse);
        }
        catch(UserTransactionException ue)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing dbobjects : "),ue);
        }
        // The fault bridge is optional; its class name comes from the topoToFault entry of the
        // interfaces list.
        Hashtable interfacesList = NmsUtil.loadInterfacesList();
        String   topo2faultObj=null;
        if(interfacesList != null)
        {
            topo2faultObj =  (String)interfacesList.get("topoToFault");
        }
        if(topo2faultObj != null)
        {
            try
            {
                // The class is loaded by reflection with its no-argument constructor.
                topo2FaultIfc = (TopoToFaultIfc)Class.forName(topo2faultObj).newInstance();
                // The suppression flag is copied into both the bridge and this object so that
                // direct events and cached events follow the same setting.
                topo2FaultIfc.suppressInfoEvents(DBServer.suppressInfoEvents);
                suprsInfoEvents = DBServer.suppressInfoEvents;
            }
            catch(Exception excp)
            {
                // A failed load leaves topo2FaultIfc null, which makes the event methods do
                // nothing.
                excp.printStackTrace();
            }
        }
       
        System.out.println(NmsUtil.GetString(" Lock class name is")+lockClassName);
        // Built from lockClassName; checkOut, lock and unlock need this table, so none of them
        // work before this line has run.
        comlock = new CommonLockTable(lockClassName);
        // Created last, after the stores it works on exist.
        bulkhandler = new BulkOperationsHandler(this,comapi);
    }
    /**
     * Seeds one counter according to the license type: a device-based license uses the device
     * count from AnalyzeUser, any other uses the size of dbObjects. Nothing is counted when the
     * license is not initialised, and failures are only logged, leaving the counter at 0.
     */
    private void initialiseLicense()
    {
        try
        {
            // checkLicense has to run before the initialised and device-based queries below.
            au.checkLicense();
            if(au.isLicenseInitialised())
            {
                if(au.isDeviceBased())
                {
                    // For device-based licenses only csroCounter is seeded; moCounter stays 0.
                    csroCounter = au.refreshDeviceCounter();
                }
                else
                {
                    // For object-based licenses only moCounter is seeded; csroCounter stays 0.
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

    /**
     * Delegates to dbsvr without a null check, so it needs dbsvr set.
     */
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
	    // Uses a fixed timeout of 5000, with the same meaning as the timeout passed to the
	    // overload below.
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

		// A timeout of -1 skips locking entirely and returns the stored object with no lock id set
		// by this call.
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

		// Passes a timeout of 0 to the lock; how long that waits is up to LockableObject.lock.
		return lockAndGetTheObject(objectName,0);
	}
	/**
	 * Returns the ManagedObject that has objectName as checkedout one and locks it. Other users cannot access this ManagedObject until it is unlocked.
	 */

	private ManagedObject lockAndGetTheObject(String objectName,int timeout) throws RemoteException,TimeoutException,NmsStorageException, UserTransactionException
	{
	    // A null name returns null without touching the lock table.
	    if(objectName==null)
		{
	        return null;
		}
		// Called at the start of most public entry points, before any lock is taken.
		PureServerUtils.backUpInProcess();
	    // The name is trimmed so that the lock key and the store lookup use the same text.
	    objectName = objectName.trim();
	    ManagedObject obj = null;
	    Object uid = null;
	    if(timeout == -1)
	    {
	        // Timeout -1 bypasses the lock table, so getLockTimeout returning -1 turns every
	        // internal checkout into a plain read.
	        return getByName(objectName);
	    }
	    // The lock is taken before the read; every failure path below must release it again, which
	    // is why each catch calls unlock.
	    uid = getLockObjectId(objectName,timeout);
	    try
		{
	     	// The object is read from the store by name after the lock is held.
	     	obj = (ManagedObject)((CommonDBStore)comapi).getObject(objectName);	
	    }
		catch(NmsStorageException nse)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in LockAndGetTheObject ")+objectName+" ",nse);
	        // The lock is released before rethrowing, so a failed read leaves no stale lock
	        // behind.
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
		    // Any other failure is logged, the lock released and null returned instead of an
		    // exception.
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in LockAndGetTheObject ")+objectName+" ",e);
	        unlock(uid,objectName);
			return null;
		}
	    if(obj == null)
	    {
		    // A missing object also releases the lock and returns null, so callers only see a lock
		    // on objects that exist.
		    unlock(uid,objectName);
		    return null;
		}
	    // The caller needs this lock id for updateObject with the lock check, deleteObject with
	    // checkLock, and unlock.
	    obj.setLockId(uid);
	    return obj;
	}

	/**
	 * Releases a lock at once outside a transaction. Inside one, the uid and key are handed to
	 * lockHandler and only released when the transaction commits or rolls back, so a lock taken in
	 * a transaction lasts until it ends.
	 */
	private void unlock(Object uid,String objectName)
	{
	    // A null key is ignored; a null uid is passed on as it is.
	    if(objectName == null )
	    {
	        return;
	    }
	    // Whether a transaction is running is asked of the static relational API, per calling
	    // thread.
	    if(NmsUtil.relapi.isInTransaction())
	    {
	        // The pair is stored with the uid at index 0 and the key at index 1, the layout that
	        // LockHandler.getObject and its callbacks read.
	        Object[] txnObjs = new Object[2];
	        txnObjs[0] = uid;
	        txnObjs[1] = objectName;
	        lockHandler.cacheObject(txnObjs);
	    }
	    else
	    {
	        // Outside a transaction the release and table cleanup happen immediately.
	        unlockAndRemoveFromTable(uid,objectName);
	    }

	}

	/**
	 * Releases one lock id on the key's LockableObject and drops the entry once no lock remains,
	 * all while holding the comlock monitor.
	 */
	private void unlockAndRemoveFromTable(Object uid,String objectName)
	{
		// Holding the monitor keeps a concurrent getLockObjectId from reusing an entry that is
		// being removed.
		synchronized(comlock)
		{
		    LockableObject lobj = comlock.getLockObject(objectName);
		    if(lobj == null)
		    {
		        return ;
		    }
		    // Only the lock with this uid is released; other locks on the same key stay.
		    lobj.unlock(uid);
		    // The entry is removed only when empty, so the next locker creates a fresh one.
		    if(!lobj.isAnyLockPresent())
		    {
		         comlock.removeLockObject(objectName);
		    }
	    }
	}

	/**
	 * Returns a lock id for a key. A thread that already holds a deferred lock on the key inside
	 * its transaction gets the same id back, so checking the same object out twice in one
	 * transaction does not block on itself. Otherwise it creates, locks and registers an entry
	 * when none exists; when one exists it waits for the holder outside the monitor, releases
	 * again, lowers the timeout and retries until it finds no entry.
	 */
	private Object getLockObjectId(String objectName , int timeout) throws TimeoutException
	{
        // Only inside a transaction can this thread have a lock whose release was deferred.
        if(NmsUtil.relapi.isInTransaction())
        {
            // lockHandler only holds locks released by unlock inside this thread's running
            // transaction.
            Object uid = lockHandler.getObject(Thread.currentThread() , objectName);
            if(uid != null)
            {
                return uid;
            }
        }
        // The loop ends only by returning a new lock id; a TimeoutException thrown by lock ends it
        // too.
        LockableObject lobj = null;
	    long curtime = 0;
	    Object uid = null;
	    while(true)
	    {
            // Lookup, creation and registration happen under one monitor so two threads cannot
            // both create an entry for the same key.
            synchronized(comlock)
            {
                lobj = comlock.getLockObject(objectName);
	            if(lobj == null)
	            {
		            // The new entry is created and locked before it is put in the table, so other
		            // threads never see it unlocked.
		            lobj = comlock.createLockObject(objectName);
		            // lock type 3 and the timeout are interpreted by LockableObject; the call is
		            // made while holding comlock.
		            uid = lobj.lock(3,timeout);
		            // Registering the entry marks the key as locked for every other caller.
		            comlock.putLockObject(objectName,lobj);
		            return uid;
		        }
	        }
            // Always true here, since a missing entry returned above.
            if(lobj != null)
            {
	           // wait until the current holder releases the lock, then retry with the remaining time
	           curtime = System.currentTimeMillis();
		       // Waiting happens outside the comlock monitor so the holder can release; the lock
		       // obtained is dropped straight away and the loop goes back to create a fresh entry
		       // once the old one is gone.
		       uid = lobj.lock(3,timeout);
		       // Releasing at once lets the holder's cleanup remove the entry, which the next pass
		       // needs to find the key free.
		       lobj.unlock(uid);
		       // The elapsed milliseconds are cast to int and divided by 1000, so the timeout
		       // drops by whole seconds: a wait of 2500 ms lowers it by 2, and a wait under 1000
		       // ms leaves it unchanged.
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
	  // Calls the string-returning overload with fromSeedFile false, so a network addition is
	  // checked against the seed discovery setting.
	  String msg = addObject(managedObject,false);
	  // true only when the message contains the localized success text; null (null object), an
	  // empty string (license refusal) and every other message give false.
	  if(msg!=null && msg.trim().indexOf(NmsUtil.GetString("Successfully Added to Database"))!=-1)
	    {
	       return true;
	    }
	    else
	    {
	       return false;
	    }
    }
    // Below are added for maintaining CSRO count
    
    private int csroCounter = 0;
    /**
     * Created in initializeTransientFields; it answers the license type, the limits and the
     * device-class test for isLicenseOkay, addObject and addNode.
     */
    private AnalyzeUser au = null;
    /* ManagedObject count maintained locally.
     */
    private int moCounter = 0;
    /**
     * Decides whether one more object may be added. With a device-based license only device-class
     * objects count, against csroCounter; with any other license every object counts, against
     * moCounter. A counter at its limit is refreshed once from its source before the add is
     * refused, so deletions since the last count are noticed. The result is false whenever the
     * license is not initialised.
     */
    private boolean isLicenseOkay(Object include) throws NmsStorageException , UserTransactionException
    {
        // Prefix shared by both refusal messages below.
        String msg = "This copy of AdventNet WebNMS";
        if(au.isLicenseInitialised())
        {
            if(au.isDeviceBased())
            {
                // Objects that are not of a device class, or an unlimited device license, pass
                // without any count.
                if(au.isDeviceClass(include) && !au.isUnlimitedDevices())
                {
                    int maxDevice =  au.getMaxDeviceCount();
                    // The device count is refreshed only at the limit; a refresh result of -1
                    // keeps the old count.
                    if(csroCounter >= maxDevice)
                    {
                        int refresh = au.refreshDeviceCounter();
                        if(refresh != -1) csroCounter = refresh;
                    }
                    // Still at or above the limit after the refresh, the add is refused.
                    if(csroCounter >= maxDevice)
                    {
                        Object[] argArray={maxDevice+""};
                        String Msg= msg +
                      " holding Device based license supports managing a maximum of {0} Device Objects." +
                      "  To increase the capacity or for any  further details please contact AdventNet.";
                        // The refusal is logged with the limit filled into the message; the caller
                        // gets false and addObject returns an empty string.
                        NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString(Msg),argArray),null);
                        return false;
                    }
                }
            }
            else
            {
                // An unlimited object license lets every add through.
                if(!au.isUnlimitedMO())
                {
                    int maxMO = au.getMaxMOCount();
                    // At the limit the count is taken again from dbObjects: with a limit of 100
                    // and moCounter at 100 but only 98 stored objects, moCounter becomes 98 and
                    // the add goes ahead.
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
        // Reaching here means no limit was hit; an uninitialised license still refuses the add.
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
	    // Same as updateObject(mo, false): no write-lock check, no unlock and no merging of stored
	    // user properties.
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
	    // The lock check stays off, since isModified defaults to false.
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
	   // The flags swap places here: isModified becomes triggerEvent, which turns on the
	   // write-lock check and the unlocks, and updateOnly becomes update, which copies the stored
	   // user properties onto the new object.
	   return updateObjectInternal(currentVersionObject,isModified,updateOnly);
	}


	/**
	 * method to update a node/network/group (triggers notificationEvents) This
	 * involves checking the lock on the particular object, updating the associated data,
	 * releasing the lock & generating a notification event.
	 */
	private boolean updateObjectInternal(ManagedObject mo, boolean triggerEvent, boolean update)
		throws RemoteException, AccessDeniedException, NmsStorageException, UserTransactionException {
		// Compares the new object with the stored copy, reconciles group and container links,
		// applies DHCP, address and netmask changes, writes the object in one transaction and then
		// sends the notifications that fit what changed.
		PureServerUtils.backUpInProcess();
		// Each flag records one kind of change found against the stored object; together they
		// choose the notifications sent after commit.
		boolean dhcpChanged = false;
		boolean manageChanged = false;
		boolean statusChanged = false;
		boolean discoverChanged = false;
		boolean pollIntervalChanged = false;
		boolean statusPollEnabledChanged = false;
		boolean ipAddressChanged = false;
		// A null object is logged and refused before any lock work.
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
			// Read without holding the comlock monitor; an entry present means the caller's lock
			// id must grant write permission.
			current = comlock.getLockObject(mo.getKey());

			if (current != null) {
				if (!current.checkWritePermission(mo.getLockId())) {
					throw new AccessDeniedException(
							NmsUtil.GetString("No write permission. Get the write lock before updating object."));
				}
			}
			else if (LOCK_TIMEOUT != -1) {
				// With LOCK_TIMEOUT at -1 an object with no lock entry may still be updated; any
				// other value requires a lock.
				throw new AccessDeniedException(
						NmsUtil.GetString("No write permission. Get the write lock before updating object."));
			}
		}


		//Wherever the name has trailing spaces...

		if (mo.getName() != null) {
			// The display name is saved and put back so that trimming the name leaves the display
			// name as the caller set it.
			String displayName = mo.getDisplayName();
			mo.setName(mo.getName().trim());
			mo.setDisplayName(displayName);
		}


		//Get the stored object. Do this before starting the TX.
		ManagedObject store = null;
		try {
			// The stored copy is read before the transaction starts and serves as the old state
			// for every comparison and notification below.
			store = (ManagedObject) ((CommonDBStore)comapi).getObject(mo.getKey());
		}catch (NmsStorageException nse) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in updateObjectInternal") + 
					mo.getKey() + " ", nse);
			if (triggerEvent) {
				// Each early exit releases the caller's lock only when the lock was checked, as
				// triggerEvent says.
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

		// An object not in the store cannot be updated; it has to be added instead.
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
		// With update set, every stored user property is copied over the new object's value of the
		// same name, so stored values win; new names the object carries are kept.
		if (update && or != null) {
			Enumeration e = or.propertyNames();
			while (e.hasMoreElements()) {
				String r = (String)e.nextElement();
				mo.setUserProperty(r,or.getProperty(r));
			}
		}

		try {
			// The stored copy was read outside the transaction; only the changes below run inside
			// it.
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
			// Called with the new object first and the stored copy second; it reconciles the
			// groups this object belongs to.
			updateGroupParent(mo,store);
			//create group objects
			if (mo.getIsGroup() && store.getIsGroup()) {
				// Members are reconciled only when both the new and the stored object are groups.
				updateGroupChildren(mo,store);
			}else {
				// cannot have group members if this is not a group.
				if (mo.getGroupMembers()!= null && mo.getGroupMembers().length > 0) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Removed groupMembers from the object ") + mo + 
							NmsUtil.GetString(" since the object is not a Group object"),null);
					// An object that is not a group on both sides loses any member keys it
					// carries.
					mo.removeGroupMembers(mo.getGroupMembers());
				}
			}


			//Update Containers

			updateContainerParent(mo,store);

			//handle containers
			if (mo.getIsContainer() && store.getIsContainer()) {
				// Children are reconciled only when both copies are containers; otherwise any
				// child keys are stripped.
				updateContainerChildren(mo,store);
			}else {
				// cannot have children if this is not a container.
				if (mo.getChildrenKeys() != null && mo.getChildrenKeys().length >0) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Removed childrenKeys from the object ") + mo + 
							NmsUtil.GetString(" since the object is not a Container object"),null);
					// The keys are removed from the new object only; they are dropped when it is
					// stored.
					mo.removeChildrenKeys(mo.getChildrenKeys());
				}
			}

			// Runs after the container checks so an object that just became a container gets its
			// tester set before the store write.
			updateTester(mo);

		}
		catch (NmsStorageException se) {
			// A storage failure releases the lock and rolls back before rethrowing; a transaction
			// failure only unlocks and rethrows.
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
			// A class change cannot be stored as an update: the stored object is deleted and the
			// new one added, inside the transaction started above.
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Change of Class for ") + store + 
					": from "+ store.getClass().getName()+ NmsUtil.GetString(" to ")+ mo.getClass().getName(),1);
			try {
				try {
					// deleteObject here checks no lock and keeps related objects, so a node's
					// interfaces and a network's nodes are detached instead of deleted.
					deleteObject(store);
					if (triggerEvent) {
						// The lock is released before addObject, which works without locks.
						unlock(mo);
					}
					// addObject applies the license and duplicate checks again and may refuse; its
					// result is returned after commit.
					boolean addReturn = addObject(mo);

					transactionApi.commit();
					// A class change sends none of the change notifications below; addObject and
					// deleteObject send their own.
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
					// Any other failure is logged and rolled back and gives false.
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
			// DHCP handling runs only when the new object is flagged DHCP; it may rename interface
			// keys and clear other objects that hold the same address.
			boolean hasChange = doDHCPProcessing((TopoObject)mo, (TopoObject)store);
			if (hasChange) {
				dhcpChanged = true;
			}
		}

		// change the ipAdress

		if ((mo instanceof TopoObject) && (store instanceof TopoObject) 
				&& !((TopoObject)mo).getIpAddress().equals(((TopoObject)store).getIpAddress())) {
			// An address change moves the object between network lists; updateIpAddress may set
			// the address back to the stored one when another object already uses it, and
			// ipAddressChanged is set either way.
			updateIpAddress((TopoObject)mo, (TopoObject)store);
			ipAddressChanged = true;
		}
		
		// change the netmask

		if ((mo instanceof TopoObject) && (store instanceof TopoObject) 
				&& !((TopoObject)mo).getNetmask().equals(((TopoObject)store).getNetmask())) {
			// Runs after the address change, so updateNetmask picks the new network from the new
			// address and mask.
			updateNetmask((TopoObject)mo, (TopoObject)store);
		}

		// look for manage changed.

		if (areTheySame(mo, store, "managed").equals("no")) {
			manageChanged = true;
		}

		// look for discover changed
		if (areTheySame(mo, store, "discover").equals("no")) {
			// Only two Networks can give no for discover, so discoverChanged is never set for
			// other types.
			discoverChanged = true;
		}

		// look for status changed
		if (areTheySame(mo, store, "status").equals("no")) {
			// A status change made by the caller is stored like any other field and then
			// announced.
			statusChanged = true;
		}
		// look for poll interval changed
		if (areTheySame(mo, store, "pollInterval").equals("no")) {
			// Only recorded as a flag here; the user property is set after the store write.
			pollIntervalChanged = true;
		}
		// look for status poll enabled changed
		if (areTheySame(mo, store, "statusPollEnabled").equals("no")) {
			// Compared on both copies regardless of type.
			statusPollEnabledChanged = true;
		}

		try {
			//change of management  status.
			if (manageChanged == true) {
				// change the discover for network.
				if (mo instanceof Network) {
					((Network)mo).setDiscover(mo.getManaged());
				}

				// For a network, discover was set to follow managed just above;
				// changeStatusOfObject then takes the status from the fault side when managed and
				// sets unknown otherwise.
				changeStatusOfObject(mo);
			}
			((CommonDBStore)comapi).updateObject(mo);
			// The single store write and the commit come after all reads; notifications follow
			// only once they succeed.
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
			// Any other failure is logged and rolled back and gives false; the finally block still
			// releases the lock.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating Object ") + 
					store.getKey() + " ", e);
			transactionApi.rollback(NmsUtil.GetString("Exception occured while updating ") + 
					mo.getName() + e.getMessage());
			return false;
		}finally {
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
			// Every notification carries the new object at index 0 and the stored copy at index 1.
			params.addElement(mo);
			params.addElement(store);

			// A DHCP change is announced only as a generic property change.
			notifier.notify("Property Update", params);

		}

		// if ip address was changed, send an update

		if (ipAddressChanged) {

			// notify listeners that an ipaddress has been changed (new MO, old
			// MO)
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			// An address change sends both a specific and a generic event with the same pair.
			notifier.notify("IpAddress Update", params);
			notifier.notify("Property Update", params);

		}
		
		
		
		// if the management flag was changed, send an update

		if (manageChanged == true) {

			// notify listeners that a management update was called (new MO,
			// old MO)
			if (mo instanceof Network) {
				// Discovery is started or stopped only for networks whose managed flag changed;
				// other types only notify.
				startStopDiscovery((Network)mo);
			}
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			// Observers hear the managed change first, then the generic property change.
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

			// discoverChanged is set only when both copies are Networks, which makes the cast in
			// the call above hold.
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);

			// Discover changes are announced after discovery has already been started or stopped.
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
			// Observers get the new status at index 0 and the old one at index 1.
			params.addElement(mo);
			params.addElement(store);

			notifier.notify("Status Update", params);

			// notify listeners that a property has been changed (new MO, old
			// MO)
			notifier.notify("Property Update", params);

		}


		//If there's a pollInterval change, set an userProperty in object.

		if (pollIntervalChanged == true) {
			// The poll interval change is recorded only as a user property on the in-memory object
			// after the store write, so this update does not store it.
			mo.setUserProperty("PollInterval", "Changed");
		}

		// if the StatusPollEnabled flag was changed, send an update

		if (statusPollEnabledChanged == true) {

			// notify listeners that the status poll flag was changed (new MO, old
			// MO)
			Vector params = new Vector();
			// The status-poll flag change gets its own event plus the generic one.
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
			// Sent only when none of the tracked flags changed; for example, editing a description
			// alone sends a single Property Update.
			Vector params = new Vector();
			params.addElement(mo);
			params.addElement(store);
			notifier.notify("Property Update", params);

		}

		//CVC:Invoke CVC Listeners

		CvcMaintainer.update("list","Update",mo.getKey(),store.getProperties(),mo.getProperties());

		// CVC listeners get the stored and the new property sets; true means the update was
		// stored.
		return true;
	}

	/**
	 * A container whose tester is default gets the configured relation tester in lower case and
	 * stops its own status polling.
	 */
	void updateTester(ManagedObject mo) {
		// if changing the object to a container.

		if (mo.getIsContainer() && mo.getTester().equalsIgnoreCase("default")) {
			// The tester value comes from the DBServer setting, not from the object.
			mo.setTester(DBServer.enableSPForRelations.toLowerCase());
			mo.setStatusPollEnabled(false);
		}

	}

	/**
	 * Moves an object to the network its new netmask implies. An interface is only removed from
	 * its old network's address list. A node is removed from the old network, added to the
	 * existing or a newly created network, given that network as its only parent, and its
	 * interface record is updated to the new mask and parent network.
	 */
	private void updateNetmask(TopoObject mo, TopoObject store) throws UserTransactionException, NmsStorageException, RemoteException, AccessDeniedException {
		try {
			// Logged with the object's name, the old mask and the new mask.
			Object args[] = {mo.getName(),store.getNetmask(), mo.getNetmask()};

			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Netmask for the object{0} has been changed from {1} to {2}"),args),2);
			if(store instanceof IpAddress) { 
				// The old network is taken from the interface's stored parent network.
				Network nw=getNet(((IpAddress)store).getParentNet()) ;
				// The key is the real name joined to the owner by a tab when an owner is set, the
				// form kept in network address lists.
				String key = getRealKey(store.getIpAddress(),store.getDomainName(),store.getOwnerName());
				if(nw != null){ 
					if(nw.getIpaddrs().contains(key))
						nw.getIpaddrs().removeElement(key);
					// Only the address list of the old network is written.
					comapi.updateNetworkIfcList(nw); 
				}
			}else if( store instanceof Node) {
				
				// The old network comes from the stored address and mask, the new one below from
				// the new values, both with the stored domain.
				Network nw=getNet(NetWatchUtil.getNetAddr(store.getIpAddress(),store.getNetmask(),store.getDomainName()));
				
				if(nw != null){
					if(nw.getNodes().contains(store.getKey())){
						nw.getNodes().removeElement(store.getKey());
						comapi.updateNetworkNodeList(nw);
					}
				}
				
				
				// A network that already lists the node is left untouched.
				Network newNet = getNet(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(),store.getDomainName()));
				if(newNet!=null){
					if(!newNet.getNodes().contains(mo.getKey())){
						// The node's key and its address's real name are added together so the two
						// lists stay in step.
						newNet.getNodes().addElement(mo.getKey());
						newNet.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));
						
						comapi.updateNetworkNodeList(newNet);
						comapi.updateNetworkIfcList(newNet);
					}
				}else{
					// A missing network is created with the new mask and the node's owner.
					newNet = new Network(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(),store.getDomainName()),mo.getNetmask(),mo.getDomainName());
					newNet.setOwnerName(mo.getOwnerName());
					if(!DBServer.enableParentSP){
						newNet.setStatusPollEnabled(false);
					}
					// Filters may replace the network or drop it with null; a dropped network is
					// simply not added.
					Network n = (Network)DBServer.filterList.applyFilters(newNet,this);
					if ( n!= null) {
						// add the node to the network
						n.getNodes().addElement(mo.getKey());

						// add its ipaddress to the network
						n.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));

						// the created network is not discovered
						n.setDiscover(false);
						// The filtered network is added with the node and its address already
						// listed and discovery off.
						addObject(n);
					}
				}
				// The old network is removed from the node's parent list before the list is
				// replaced below.
				if(nw!= null && ((Node)mo).getParentNets().contains(nw.getName())){
					((Node)mo).getParentNets().removeElement(nw.getName());
				}
				
				Vector vec = new Vector();
				// newNet still refers to the object built above even when a filter returned
				// another one, so the parent name comes from it.
				vec.addElement(newNet.getName());
				((Node)mo).setParentNets(vec);
				// Only the node's parent list is written here; the node itself is stored by the
				// caller.
				comapi.updateNodeParentNetsList((Node)mo);
				
				// The node's interface is found by its real name; a missing one is skipped.
				IpAddress ipa = getInterface(NetWatchUtil.getRealName(store.getIpAddress(),store.getDomainName()));
				if(ipa!=null){
					ipa.setNetmask(mo.getNetmask());
					ipa.setParentNet(NetWatchUtil.getNetAddr(mo.getIpAddress(),mo.getNetmask(),store.getDomainName()));
					// updateObject(ipa) takes the no-lock path, so the interface needs no
					// checkout.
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
			// Unexpected failures are printed and wrapped as NmsStorageException so the caller's
			// rollback path runs.
			throw new NmsStorageException(e.toString(),e);
		}
	}
	
	
	/**
	 * Applies an address change unless another object of the same kind already has the new
	 * address; in that case the new object's address is set back to the stored one and nothing
	 * else changes.
	 */
	void updateIpAddress(TopoObject mo, TopoObject store) throws UserTransactionException, NmsStorageException, RemoteException, AccessDeniedException{
		
		//This was used for updating the storage when the ip address for a particular node/ interface is changed;
		
		try{
			//check whether an object with the new ip address already exists
			
			Properties pp = new Properties();
			// The duplicate search looks only for the new address.
			pp.put("ipAddress",mo.getIpAddress());
			Vector vec =new Vector();			
			if(mo instanceof Node){
				// Nodes are checked against nodes and interfaces against interfaces; other types
				// find nothing and go on.
				vec = getNodeNamesWithProps(pp);
			}else if(mo instanceof IpAddress){
				vec = getInterfaceNamesWithProps(pp);
			}
			// Any match stops the change; the caller still sees ipAddressChanged set.
			if(vec.size() != 0 ){
				Object args[]={mo,mo.getIpAddress()};
				NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Cannot Update the IpAdddress for the object {0} since object with ipAddress {1} already exists "),args),2);
				// Setting the address back makes the following store write keep the old address.
				mo.setIpAddress(store.getIpAddress());
				return;
			} 
			
			Object changeArgs[] = {mo.getName(),store.getIpAddress(), mo.getIpAddress()};

			// The log carries the object's name with the old and new addresses.
			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("IpAddress for the object{0} has been changed from {1} to {2}"),changeArgs),2);

			if(store instanceof IpAddress) {
				// An interface's keys are renamed in interfaces, childrenStatus and
				// specialKeyTable first, then its old key is dropped from the old network.
				updateInterfaceIP(store,mo);
				
				Network nw=getNet(((IpAddress)store).getParentNet()) ;
				
				String key = getRealKey(store.getIpAddress(),store.getDomainName(),store.getOwnerName());
				if(nw != null){ 
					if(nw.getIpaddrs().contains(key))
						nw.getIpaddrs().removeElement(key);
					comapi.updateNetworkIfcList(nw); 
				}
			}else if( store instanceof Node) {
				
				// For a node, the old address's real name is swapped for the new one in the stored
				// node's address list, which is then set on the new object.
				Vector ipaddrs = ((Node)store).getIpaddrs();
				
				ipaddrs.removeElement(NetWatchUtil.getRealName(store.getIpAddress(), store.getDomainName()));
				ipaddrs.addElement(NetWatchUtil.getRealName(mo.getIpAddress(), mo.getDomainName()));
				
				((Node)mo).setIpaddrs(ipaddrs);
				
				// The network moves follow the same steps as updateNetmask, using the new address
				// with the new mask.
				Network nw=getNet(NetWatchUtil.getNetAddr(store.getIpAddress(),store.getNetmask(),store.getDomainName()));
				if(nw!=null){
					if(nw.getNodes().contains(store.getKey())){
						nw.getNodes().removeElement(store.getKey());
						comapi.updateNetworkNodeList(nw);
					}
				}
				
				// The new network is computed with the stored domain, like the old one.
				Network newNet = getNet(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(), store.getDomainName()));
				if(newNet!= null){
					if(! newNet.getNodes().contains(mo.getKey())){
						newNet.getNodes().addElement(mo.getKey());
						newNet.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));
						comapi.updateNetworkNodeList(newNet);
						comapi.updateNetworkIfcList(newNet);
					}
				}else{
					// A missing network is created, filtered and added with the node already
					// listed and discovery off.
					newNet = new Network(NetWatchUtil.getNetAddr(mo.getIpAddress(), mo.getNetmask(), store.getDomainName()),mo.getNetmask(),mo.getDomainName());
					newNet.setOwnerName(mo.getOwnerName());
					if(!DBServer.enableParentSP){
						newNet.setStatusPollEnabled(false);
					}					
					Network n = (Network)DBServer.filterList.applyFilters(newNet,this);
					if ( n!= null) {
						// add the node to the network
						n.getNodes().addElement(mo.getKey());

						// add its ipaddress to the network
						n.getIpaddrs().addElement(NetWatchUtil.getRealName(mo.getIpAddress(),mo.getDomainName()));
						
						// the created network is not discovered
						n.setDiscover(false); 
						addObject(n);
					}					

				}
				if(nw!= null && ((Node)mo).getParentNets().contains(nw.getName())){
					((Node)mo).getParentNets().removeElement(nw.getName());
				}
				
				// The node's parent list is replaced by the single new network.
				Vector v = new Vector();
				v.addElement(newNet.getName());
				((Node)mo).setParentNets(v);
				comapi.updateNodeParentNetsList((Node)mo);
				
				// The node's interface record takes the new address and parent network and is
				// written without a lock.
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
			// Unexpected failures become NmsStorageException so the caller rolls back.
			throw new NmsStorageException(e.toString(),e);
		}
	}

    /**
     * Renames an interface's cached keys from its old address to its new one: the interfaces list,
     * the IF- status entry, which takes the new object's status, and the Special key mapping.
     */
    void updateInterfaceIP(TopoObject previous, TopoObject next) throws UserTransactionException, NmsStorageException {

        try {
            // interfaces holds real keys that include the owner part when one is set.
            interfaces.removeElement(getRealKey(previous.getIpAddress(), previous.getDomainName(), ((ManagedObject) previous).getOwnerName()));
            interfaces.addElement(getRealKey(next.getIpAddress(), next.getDomainName(), ((ManagedObject) next).getOwnerName()));

            // The status entry uses the real name without owner.
            childrenStatus.remove("IF-" + NetWatchUtil.getRealName(previous.getIpAddress(), previous.getDomainName()));
            childrenStatus.put("IF-" + NetWatchUtil.getRealName(next.getIpAddress(), next.getDomainName()), (new Integer(((ManagedObject) next).getStatus())).toString());

            // The Special key omits the owner only when both copies have none; otherwise each
            // side's owner name sits between real name and suffix.
            if (((ManagedObject) previous).getOwnerName() == null && ((ManagedObject) next).getOwnerName() == null) {
                specialKeyTable.remove(NetWatchUtil.getRealName(previous.getIpAddress(), previous.getDomainName()) + "Special");
                specialKeyTable.put(NetWatchUtil.getRealName(next.getIpAddress(), next.getDomainName()) + "Special",
                        ((DBInterface) next).getKey());
            } else {
                specialKeyTable.remove(NetWatchUtil.getRealName(previous.getIpAddress(), previous.getDomainName()) + (((ManagedObject) previous).getOwnerName()) + "Special");
                specialKeyTable.put(NetWatchUtil.getRealName(next.getIpAddress(), next.getDomainName()) + (((ManagedObject) next).getOwnerName()) + "Special",
                        ((DBInterface) next).getKey());
            }
        } catch (UserTransactionException ute) {
            throw (ute);
        } catch (NmsStorageException nse) {
            throw (nse);
        } catch (Exception e) {
            // Any other failure becomes NmsStorageException.
            throw new NmsStorageException(e.toString(), e);
        }
    }

    /**
     * Called with the new object as prevMO and the stored copy as currMO. Members only in the
     * stored copy are removed from this group; members only in the new object are added to it.
     */
    private void updateGroupChildren(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currChildren = currMO.getGroupMembers();
        String[] prevChildren = prevMO.getGroupMembers();
        Vector currVec = null;
        Vector prevVec = null;
        if (currChildren != null && currChildren.length > 0) {
            currVec = new Vector(Arrays.asList(currChildren));
        }
        if (prevChildren != null && prevChildren.length > 0) {
            prevVec = new Vector(Arrays.asList(prevChildren));
        }
        // Nothing to do when neither copy has members; a null or empty array counts as none.
        if (currVec == null && prevVec == null) {
            return;
        }

        if (currVec == null) {
            if (prevVec.size() > 0) {
                // Only the new object has members, so all of them are added.
                updateGroupNames(prevVec, prevMO, "add");
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                // Only the stored copy has members, so all of them are removed from the group.
                updateGroupNames(currVec, currMO, "delete");
            }
            return;
        }

        // Members only in currMO
        Vector diffVector = new Vector();
        // For stored members a and b and new members b and c, a is removed and c is added; b is
        // left alone.
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        // Removals are done before additions.
        updateGroupNames(diffVector, currMO, "delete");

        // Members only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        // The same vector is reused after being emptied.
        updateGroupNames(diffVector, prevMO, "add");
    }

    /**
     * Applies one membership change per child key for the group mo. Each child is checked out
     * first, so a locked child is waited for up to the lock timeout; a missing child is dropped
     * from mo's member list. For add, a false result from setGroupsForMO also drops the member
     * from mo.
     */
    private void updateGroupNames(Vector children, ManagedObject mo, String op) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ManagedObject child = null;
            String[] parentKeys = new String[1];
            parentKeys[0] = mo.getKey();
            String childKey = (String) children.elementAt(i);

            try {
                // With the lock timeout at -1 this is a plain read.
                child = checkOut(childKey, getLockTimeout());
                // continue still runs the finally block, which passes null to unlock; unlock
                // ignores a null object.
                if (child == null || childKey == null) {
                    mo.removeGroupMembers(new String[]{childKey});
                    continue;
                }
                if (op.equalsIgnoreCase("add")) {
                    // append true adds mo to the child's groups.
                    if (!comapi.setGroupsForMO(childKey, parentKeys, true)) {
                        mo.removeGroupMembers(new String[]{childKey});
                    }
                } else {
                    String[] childKeys = new String[1];
                    childKeys[0] = childKey;
                    // Removal is recorded in the store by key only; mo's member list is not
                    // changed here.
                    comapi.removeMOFromGroup(childKeys, mo.getKey());
                }
                unlock(child);
            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                // Other exceptions, including TimeoutException from checkOut, become
                // NmsStorageException with the child key appended.
                throw new NmsStorageException(e.toString() + childKey, e);
            } finally {
                unlock(child);
            }
        }
    }

    /**
     * Reconciles the groups this object belongs to. Called with the new object as prevMO and the
     * stored copy as currMO: groups only in the stored copy drop the object, groups only in the
     * new object gain it.
     */
    private void updateGroupParent(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currp = currMO.getGroupNames();
        String[] prevp = prevMO.getGroupNames();
        Vector currVec = null;
        Vector prevVec = null;
        if (currp != null && currp.length > 0) {
            currVec = new Vector(Arrays.asList(currp));
        }
        if (prevp != null && prevp.length > 0) {
            prevVec = new Vector(Arrays.asList(prevp));
        }
        // A null or empty group list counts as none.
        if (currVec == null && prevVec == null) {
            return;
        }

        if (currVec == null) {
            if (prevVec.size() > 0) {
                // Only the new object names groups, so it joins all of them.
                updateGroupMembers(prevVec, prevMO, "add");
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                // Only the stored copy names groups, so it leaves all of them.
                updateGroupMembers(currVec, currMO, "delete");
            }
            return;
        }

        // Groups only in currMO
        Vector diffVector = new Vector();
        // For stored groups g1 and g2 and new groups g2 and g3, the object leaves g1 and joins g3.
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        // Leaving is done before joining.
        updateGroupMembers(diffVector, currMO, "delete");

        // Groups only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        updateGroupMembers(diffVector, prevMO, "add");
    }

    /**
     * For each group key, checks out the group and, when it is a group, adds or removes the
     * object's key in its member list and stores it; then records the membership in the store. A
     * missing or non-group parent still gets the store call, and for add a false result removes
     * that group from the object's group names.
     */
    private void updateGroupMembers(Vector parents, ManagedObject mo, String op) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (parents == null) {
            return;
        }
        for (int i = 0; i < parents.size(); i++) {
            ManagedObject parent = null;
            String[] childkeys = new String[1];
            childkeys[0] = mo.getKey();
            String parentKey = (String) parents.elementAt(i);
            // Null keys are skipped before any lock is taken.
            if (parentKey == null) {
                continue;
            }

            try {
                // A locked group is waited on up to the lock timeout.
                parent = checkOut(parentKey, getLockTimeout());

                if (parent != null && parent.getIsGroup()) {
                    if (op.equalsIgnoreCase("add")) {
                        parent.addGroupMembers(childkeys);
                    } else {
                        parent.removeGroupMembers(childkeys);
                    }
                    ((CommonDBStore) comapi).updateObject(parent);
                }
                if (op.equalsIgnoreCase("add")) {
                    // A failed membership record removes the group from the new object's names
                    // only.
                    if (!comapi.setGroupForMembers(childkeys, parentKey)) {
                        mo.removeGroupNames(new String[]{parentKey});
                    }
                } else {
                    comapi.removeMOFromGroup(childkeys, parentKey);
                }
            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                // Other exceptions become NmsStorageException with the group key appended.
                throw new NmsStorageException(e.toString() + parentKey, e);
            } finally {
                // parent may be null here; unlock ignores a null object.
                unlock(parent);
            }
        }
    }

    /**
     * Called with the new object as prevMO and the stored copy as currMO. Children only in the
     * stored copy get their parent key cleared; children only in the new object point to it, and
     * those that cannot be read are removed from its child list.
     */
    private void updateContainerChildren(ManagedObject prevMO, ManagedObject currMO) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String[] currChildren = currMO.getChildrenKeys();
        String[] prevChildren = prevMO.getChildrenKeys();
        Vector currVec = null;
        Vector prevVec = null;
        if (currChildren != null && currChildren.length > 0) {
            currVec = new Vector(Arrays.asList(currChildren));
        }
        if (prevChildren != null && prevChildren.length > 0) {
            prevVec = new Vector(Arrays.asList(prevChildren));
        }
        // A null or empty child list counts as none.
        if (currVec == null && prevVec == null) {
            return;
        }

        if (currVec == null) {
            if (prevVec.size() > 0) {
                // Every child of the new object is pointed at it.
                updateParentKeys(prevVec, prevMO);
            }
            return;
        } else if (prevVec == null) {
            if (currVec.size() > 0) {
                // A null parent clears the parent key of every child the stored copy had.
                updateParentKeys(currVec, null);
            }
            return;
        }

        // Children only in currMO
        Vector diffVector = new Vector();
        // For stored children a and b and new children b and c, a loses its parent key and c gets
        // the new object as parent.
        for (int i = 0; i < currVec.size(); i++) {
            if (!prevVec.contains(currVec.elementAt(i))) {
                diffVector.addElement(currVec.elementAt(i));
            }
        }
        updateParentKeys(diffVector, null);
        // Children only in prevMO
        diffVector.removeAllElements();
        for (int i = 0; i < prevVec.size(); i++) {
            if (!currVec.contains(prevVec.elementAt(i))) {
                diffVector.addElement(prevVec.elementAt(i));
            }
        }
        updateParentKeys(diffVector, prevMO);
    }

    /**
     * Sets each listed child's parent key to parent's key, or to null when parent is null, storing
     * each child under its lock. Children that cannot be checked out are collected and, when
     * parent is given, removed from its child keys.
     */
    private void updateParentKeys(Vector children, ManagedObject parent) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        String parentKey = null;
        if (parent != null) {
            parentKey = parent.getKey();
        }
        if (children == null) {
            return;
        }
        Vector tempVec = new Vector();
        for (int i = 0; i < children.size(); i++) {
            ManagedObject child = null;
            String childKey = null;
            try {
                childKey = (String) children.elementAt(i);
                // A locked child is waited on up to the lock timeout.
                child = checkOut(childKey, getLockTimeout());
                if (child == null) {
                    tempVec.addElement(childKey);
                    continue;
                }

                child.setParentKey(parentKey);
                ((CommonDBStore) comapi).updateObject(child);

            } catch (NmsStorageException nse) {
                throw (nse);
            } catch (UserTransactionException ute) {
                throw (ute);
            } catch (Exception e) {
                // Other exceptions, including timeouts, become NmsStorageException with the child
                // key appended.
                throw new NmsStorageException(e.toString() + childKey, e);
            } finally {
                unlock(child);
            }
        }
        // Removal from parent only changes the in-memory object; the caller's update stores it.
        if (tempVec.size() > 0) {
            String[] tempChildren = new String[tempVec.size()];
            tempVec.copyInto(tempChildren);
            if (parent != null) {
                parent.removeChildrenKeys(tempChildren);
            }
        }
    }

    /**
     * Moves the object between containers when its parent key changed. Called with the new object
     * as prevMo and the stored copy as currMo: the stored parent drops the object from its
     * children and the new parent adds it, both in memory only. A parent not in memory is not
     * edited; the code only waits until any lock on it is free.
     */
    private void updateContainerParent(ManagedObject prevMo, ManagedObject currMo) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        // No parent on either side means no move.
        if (currMo.getParentKey() == null && prevMo.getParentKey() == null) {
            return;
        }
        // An unchanged parent key means no move.
        if (currMo.getParentKey() != null && currMo.getParentKey().equals(prevMo.getParentKey())) {
            return;
        }

        ManagedObject prevParent = null;
        ManagedObject currParent = null;
        try {
            String[] prevKeys = new String[1];
            prevKeys[0] = prevMo.getKey();
            // The stored parent is edited only when it is held in memory.
            if (((CommonDBStore) comapi).isObjectInMemory(currMo.getParentKey())) {
                prevParent = checkOut(currMo.getParentKey(), getLockTimeout());
                if (prevParent != null) {
                    prevParent.removeChildrenKeys(prevKeys);
                    // Only the in-memory copy is changed, so no store write happens for the
                    // parent.
                    comapi.updateObjectInMemoryOnly(prevParent);
                }
                unlock(prevParent);
            } else {
                // A parent outside memory is only waited on if locked.
                checkForLock(currMo.getParentKey());
            }
            if (prevMo.getParentKey() != null && ((CommonDBStore) comapi).isObjectInMemory(prevMo.getParentKey())) {
                currParent = checkOut(prevMo.getParentKey(), getLockTimeout());
                if (currParent != null && currParent.getIsContainer()) {
                    currParent.addChildrenKeys(prevKeys);
                    comapi.updateObjectInMemoryOnly(currParent);
                } else {
                    // A new parent that is missing or not a container is cleared from the object
                    // instead.
                    prevMo.setParentKey(null);
                }
                unlock(currParent);
            } else {
                // A new parent missing from the store is cleared, so the object is stored without
                // a dangling parent key.
                if (prevMo.getParentKey() != null && !isManagedObjectPresent(prevMo.getParentKey())) {
                    prevMo.setParentKey(null);
                }
                if (prevMo.getParentKey() != null) {
                    checkForLock(prevMo.getParentKey());
                }
            }
        } catch (NmsStorageException nse) {
            throw (nse);
        } catch (UserTransactionException ute) {
            throw (ute);
        } catch (Exception e) {
            // Other exceptions become NmsStorageException.
            throw new NmsStorageException(e.toString(), e);
        } finally {
            // The finally block releases both parents again; a null object is ignored.
            unlock(prevParent);
            unlock(currParent);
        }
    }

    private boolean doDHCPProcessing(TopoObject currObj, TopoObject prevObj) throws NmsStorageException, UserTransactionException {
        // An address containing a colon is treated as IPv6 and skipped.
        if (currObj.getIpAddress().indexOf(":") != -1) {
            return false;
        }

        boolean isSame = false;
        // prevObj is null when called from addObject for a new object.
        if (prevObj != null) {
            NmsLogMgr.TOPOUSER.log("DHCP : oldObj Key = " + ((ManagedObject) prevObj).getKey() + ", IP = " + prevObj.getIpAddress(), 4);
            if (currObj.getIpAddress().equals(prevObj.getIpAddress())) {
                isSame = true;
            }
        }

        NmsLogMgr.TOPOUSER.log("DHCP : newObj Key = " + ((ManagedObject) currObj).getKey() + ", IP = " + currObj.getIpAddress(), 4);
        if (isSame) {
            return false;
        }

        Properties erecord = new Properties();
        erecord.put("ipAddress", currObj.getIpAddress());
        Vector vect = new Vector();
        if (currObj instanceof Node) {
            // Holders are found by the name queries of this class, restricted to the same kind.
            vect = getNodeNamesWithProps(erecord);
        } else if (currObj instanceof IpAddress) {
            vect = getInterfaceNamesWithProps(erecord);
        }

        // No other holder: a new object needs nothing, and a changed one only moves its keys.
        if (vect.size() == 0) {
            if (prevObj == null) {
                return false; //no change
            } else if (prevObj instanceof IpAddress) {
                // The interface moves from the old key to the new one in the cached list.
                interfaces.removeElement(getRealKey(prevObj.getIpAddress(), prevObj.getDomainName(), ((ManagedObject) prevObj).getOwnerName()));
                interfaces.addElement(getRealKey(currObj.getIpAddress(), currObj.getDomainName(), ((ManagedObject) currObj).getOwnerName()));
                if (((ManagedObject) prevObj).getOwnerName() == null && ((ManagedObject) currObj).getOwnerName() == null) {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + "Special");
                    specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special",
                            ((DBInterface) currObj).getKey());
                } else {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + (((ManagedObject) prevObj).getOwnerName()) + "Special");
                    specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special",
                            ((DBInterface) currObj).getKey());
                }

                try {
                    // Event failures are ignored so they cannot undo the key change.
                    genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
                } catch (Exception e) {
                }
                return true; // changes were made. all done.
            } else if (prevObj instanceof Node) {
                try {
                    // For a node only the event is raised; its lists are moved by updateIpAddress.
                    genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);

                } catch (Exception e) {
                }
                return true; // changes were made. all done.
            }
        }

        // we have to change any managed objects with the same IP address to have a 0.0.0.0 IP address.
        for (java.util.Enumeration be = vect.elements(); be.hasMoreElements();) {
            // Each holder found is cleared: a node through doDHCPNodeCleanup, an interface by
            // looking it up by real name, or by address plus owner.
            String currBe = (String) be.nextElement();
            if (currObj instanceof Node) {
                try {
                    // The address passed carries the owner part when one is set, which
                    // doDHCPNodeCleanup strips before comparing.
                    doDHCPNodeCleanup(currBe, getRealKey(currObj.getIpAddress(), ((ManagedObject) currObj).getOwnerName()), currObj.getDomainName());
                } catch (NmsStorageException nse) {
                    throw (nse);
                } catch (UserTransactionException ute) {
                    throw (ute);
                } catch (Exception e) {
                    // Other failures are logged and the loop goes on with the next holder.
                    com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from doDHCPNodeCleanup for ") + currBe, e);
                }

            } else if (currObj instanceof IpAddress) {
                try {
                    IpAddress obj = null;
                    if (((ManagedObject) currObj).getOwnerName() == null) {
                        obj = getInterface(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()));
                    } else {
                        obj = getInterface(currObj.getIpAddress() + ((ManagedObject) currObj).getOwnerName());
                    }
                    if (obj != null) {
                        // The event is raised with the holder's address before it is overwritten.
                        genEvent("DHCP : Changed IpAddress from " + ((TopoObject) obj).getIpAddress() + "to 0.0.0.0", obj);
                        ((TopoObject) obj).setIpAddress("0.0.0.0");
                        ((ManagedObject) obj).setDisplayName("0.0.0.0");
                        // setManaged writes the holder only when its managed flag actually
                        // changes.
                        setManaged(obj, false);
                    }
                } catch (NmsStorageException nse) {
                    throw (nse);
                } catch (UserTransactionException ute) {
                    throw (ute);
                } catch (Exception e) {
                    // Other failures are logged and printed and the loop goes on.
                    com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in doDHCPProcessing for ") + currObj, e);
                    e.printStackTrace();
                }
            }
        }

        // With no stored copy, the new interface's own key is removed from interfaces here and
        // added again by addObject right after.
        if (prevObj == null) {
            if (currObj instanceof IpAddress) {
                interfaces.removeElement(getRealKey(currObj.getIpAddress(), currObj.getDomainName(), ((ManagedObject) currObj).getOwnerName()));

                if (((ManagedObject) currObj).getOwnerName() == null) {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special");
                } else {
                    specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special");
                }
            }
        } else if (currObj instanceof IpAddress) {
            // Special keys move from the old address to the new one the same way as in
            // updateInterfaceIP.
            if (((ManagedObject) prevObj).getOwnerName() == null && ((ManagedObject) currObj).getOwnerName() == null) {
                specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + "Special");
                specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + "Special",
                        ((DBInterface) currObj).getKey());
            } else {
                specialKeyTable.remove(com.adventnet.nms.util.NetWatchUtil.getRealName(prevObj.getIpAddress(), prevObj.getDomainName()) + (((ManagedObject) prevObj).getOwnerName()) + "Special");
                specialKeyTable.put(com.adventnet.nms.util.NetWatchUtil.getRealName(currObj.getIpAddress(), currObj.getDomainName()) + (((ManagedObject) currObj).getOwnerName()) + "Special",
                        ((DBInterface) currObj).getKey());
            }

            try {
                genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
            } catch (Exception e) {
            }
        } else if (prevObj instanceof Node) {
            try {
                genEvent("DHCP : Changed IpAddress from " + prevObj.getIpAddress() + "to " + currObj.getIpAddress(), currObj);
            } catch (Exception e) {
            }
        }
        // Reaching here means holders were cleared or keys moved.
        return true;
    }

    private void doDHCPNodeCleanup(String currBeName, String currBeIpAddr, String domainName) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        // A missing node leaves nothing to clean.
        Node currBeNode = getNode(currBeName);
        if (currBeNode == null) {
            return;
        }
        Vector currBeIPV4s = currBeNode.getIpaddrs();
        // remove the ip address from the ip address list of this node
        currBeIPV4s.removeElement(com.adventnet.nms.util.NetWatchUtil.getRealName(currBeIpAddr, domainName));
        // The changed list is set back on the node.
        currBeNode.setIpaddrs(currBeIPV4s);
        if (currBeIpAddr.indexOf("\t") >= 0) {
            currBeIpAddr = getPartialKey(currBeIpAddr);
        }
        // Only a node whose main address is the freed one loses it.
        if (((TopoObject) currBeNode).getIpAddress().equals(currBeIpAddr))
        {
            try {
                genEvent("DHCP : Changed IpAddress from " + ((TopoObject) currBeNode).getIpAddress() + "to 0.0.0.0", (TopoObject) currBeNode);
            } catch (Exception e) {
            }
            ((TopoObject) currBeNode).setIpAddress("0.0.0.0");
            ((ManagedObject) currBeNode).setDisplayName("0.0.0.0");
            // setManaged writes the node only when its managed flag actually changes.
            setManaged(currBeNode, false);
        }
    }

    /**
     * Frees a DHCP object's addresses: an interface is cleaned and its parent node's claim
     * cleared; a node has each of its interfaces cleaned, then its own address, display name and
     * address list cleared, and is unmanaged.
     */
    void doDHCPCleanup(TopoObject newObj) throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {
        if (newObj instanceof IpAddress) {
            IpAddress iface = (IpAddress) newObj;
            // 1. clean up the interface
            doDHCPInterfaceCleanup(iface);
            // 2. the ip address in the parents record is set to 0.0.0.0, and status switched off.
            doDHCPNodeCleanup(iface.getParentNode(), getRealKey(iface.getIpAddress(), iface.getOwnerName()), iface.getDomainName());
        }//if this is IpAdress
        // is this is the node, clean up the interfaces
        else if (newObj instanceof Node) {
            // The node's address list holds interface real names, which getInterface resolves.
            Vector ipAddresses = ((Node) newObj).getIpaddrs();
            for (int i = 0; i < ipAddresses.size(); i++) {
                IpAddress currObj = getInterface((String) ipAddresses.elementAt(i));
                if (currObj != null) {
                    doDHCPInterfaceCleanup(currObj);
                }
            }
            try {
                // The event carries the old address, so it is raised before the address is
                // overwritten.
                genEvent("DHCP : Changed IpAddress from " + newObj.getIpAddress() + "to 0.0.0.0", newObj);
            } catch (Exception e) {
            }
            // The node keeps no addresses afterwards.
            newObj.setIpAddress("0.0.0.0");
            ((ManagedObject) newObj).setDisplayName("0.0.0.0");
            ((Node) newObj).setIpaddrs(new Vector());
            // setManaged stores the node only when it was managed.
            setManaged((ManagedObject) newObj, false);

        }
    }

    private void doDHCPInterfaceCleanup(IpAddress ipaddr) throws RemoteException, NmsStorageException, UserTransactionException{
        IpAddress ipaddrobj = ipaddr;
        interfaces.removeElement(getRealKey(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName(), ipaddrobj.getOwnerName()));
        // The Special key includes the owner only when one is set.
        if(ipaddrobj.getOwnerName() == null){
            specialKeyTable.remove(NetWatchUtil.getRealName(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName())+"Special");
        }
        else{
        specialKeyTable.remove(NetWatchUtil.getRealName(ipaddrobj.getIpAddress(), ipaddrobj.getDomainName())+ipaddrobj.getOwnerName()+"Special");
        }
        genEvent("DHCP : Changed IpAddress from "+ipaddrobj.getIpAddress()+"to "+"0.0.0.0",ipaddr);
        ipaddrobj.setIpAddress("0.0.0.0");
        ipaddrobj.setDisplayName("0.0.0.0");
        // setManaged stores the interface only when it was managed.
        setManaged(ipaddrobj, false);
    }

    /**
     * Updates with no lock check and no property merge; access-denied and other unexpected
     * exceptions give false, while storage and transaction errors are rethrown.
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
    * Severities without criticality are rejected, except unknown, which stays valid.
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
     * For an interface, records its status under IF- plus its real name and asks the parent
     * network and parent node, when present, to poll their status again. Other types are ignored.
     */
    private void updateParentStatus(ManagedObject obj, int status) throws RemoteException,
            NmsStorageException, UserTransactionException {
        if (obj == null) {
            return;
        }
        if (obj instanceof IpAddress) {
            // Both parents are looked up by the names the interface stores.
            String netname = ((IpAddress) obj).getParentNet();
            String nodename = ((IpAddress) obj).getParentNode();
            ManagedObject netObj;
            if (netname != null) {
                netObj = getNet (netname);
                if (netObj != null) {
                    // The status entry is written before polling, so the poll sees it.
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
     * Static: updateContainerStatus stores the latest child status here before polling the
     * container, so every instance shares the last value.
     */
    public static int childStatus = SeverityInfo.getInstance().getClear();

    /**
     * When relation status polling is not None, remembers the status in childStatus and has the
     * parent container poll; a parent key of null or the text null is skipped.
     */
    private void updateContainerStatus(ManagedObject object, int status)
	    throws RemoteException, NmsStorageException, UserTransactionException {
        ManagedObject container=null;
        String ckey = object.getParentKey();
        try {

            if ((ckey != null) && (!ckey.equalsIgnoreCase("null"))) {
                // The container is read before the relation setting is checked.
                container = getByName(ckey);
                if(!DBServer.enableSPForRelations.equalsIgnoreCase("None"))
                {
                   childStatus = status;
                   if (container == null) {
                         // A missing container is logged and the method returns after childStatus
                         // was already set.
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
            // Other failures are printed and do not stop the status update.
            System.out.println(NmsUtil.GetString("Exception while updating container status:") + e);
            e.printStackTrace();
        }
    }

    /**
     * Sets a managed object's status, stores it, passes it on to parent network, node and
     * container, and notifies observers after commit. Returns false for a null name, an invalid
     * severity, a lock timeout, a missing or unmanaged object, or an unchanged status.
     */
    public boolean updateStatus(String objName, int status) throws RemoteException, NmsStorageException, UserTransactionException {
        if (objName == null) {
            return(false);
        }
        // Invalid severities are logged and rejected before any lock is taken.
        if(!isValidSeverity(status)){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid severity value in updateStatus for ") + objName+NmsUtil.GetString(", value : ")+status, null);
            return false;
        }
        PureServerUtils.backUpInProcess();
        Exception txnException = null;
        ManagedObject object = null;
        try {
            // The object is locked for the whole change; a timeout gives false.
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
        // An unchanged status is not stored and sends nothing.
        if (object.getStatus() == status) {
            unlock (object);
            return (false);
        }

        Properties oldProp = object.getProperties();
        // The clone is taken before the status changes and goes out as the old object in the
        // notification.
        ManagedObject oldObj = (ManagedObject)(object.clone());

        // A status change also resets the failure count and stamps change and update times with
        // the same moment.
        object.setFailureCount(0);
        object.setStatus(status);
        object.setStatusChangeTime(new Date().getTime());
        object.setStatusUpdateTime(object.getStatusChangeTime());

        try{
            // NotSupportedException from begin is ignored so the change joins a running
            // transaction.
            transactionApi.begin();
        }
        catch (SystemException ex2) {
            unlock(object);
            throw new UserTransactionException(ex2.getMessage(),ex2);
        }
        catch (NotSupportedException ex3) {
        }
        try{
            // Only the status is written through comapi.
            comapi.updateStatus(object);
            // The lock is released before parent propagation; finally releases it once more.
            unlock(object);
            updateParentStatus (object, status);
            if (object.getParentKey() != null) {
                // Only objects with a parent container pass the status on.
                updateContainerStatus (object, status);
            }
            transactionApi.commit ();
            Vector vect = new Vector ();
            vect.addElement (object);
            vect.addElement (oldObj);
            // Observers hear of the change only after commit, new object first.
            notifier.notify ("Status Update", vect);
            CvcMaintainer.update("list", "Update", object.getKey(), oldProp, object.getProperties());
            return (true);
        }
        catch (NmsStorageException se) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating in updateStatus for ") + object.getKey()+" ",se);
            // Storage failures roll back and rethrow.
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
            // Other failures are logged and rolled back and give false.
            transactionApi.rollback(NmsUtil.GetString("Exception occured while updating status for  ") + object.getKey()+e.getMessage());
            return(false);
        }
        finally {
            unlock(object);
        }
    }

    /**
     * Deletes the stored object with the given key and drops the key from dbObjects; false when
     * the key is null or the object is not found.
     */
    private boolean deleteFromDatabase(String object) throws NmsStorageException, UserTransactionException, RemoteException{
        if (object == null) {
            return(false);
        }
        ManagedObject obj = getByName(object);
        if(obj == null){
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot find ManagedObject for deleting ")+object,2);
            return false;
        }
        // The store row goes first, then the cached key.
        comapi.deleteObject(obj);
        dbObjects.removeElement(object);
        return(true);
    }

    /**
     * Removes an interface from the cached lists and from its parent network's and parent node's
     * lists. A timeout on the node is logged and the method returns.
     */
    private void deleteTraceOfInterface(IpAddress interfaceObj) throws RemoteException, NmsStorageException, UserTransactionException{
        if(interfaceObj == null){
            return;
        }
        IpAddress intObj = interfaceObj;
        // The interfaces list holds real keys with owner, while the status entry uses the real
        // name alone.
        interfaces.removeElement(getRealKey(intObj.getIpAddress(), intObj.getDomainName(), intObj.getOwnerName()));
        childrenStatus.remove("IF-"+NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName()));
        if(intObj.getOwnerName() != null){
            specialKeyTable.remove(NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName())+intObj.getOwnerName()+"Special");
        }
        else{
             specialKeyTable.remove(NetWatchUtil.getRealName(intObj.getIpAddress(), intObj.getDomainName())+"Special");
        }
        // The network loses only the interface's key; the node argument is null so its node list
        // stays.
        updateNetworkChildrenList(interfaceObj.getParentNet(), interfaceObj, null);
        Node node = null;
        try{
           // The parent node is locked while its lists change.
           node = (Node)checkOut(interfaceObj.getParentNode(), getLockTimeout());
           if(node != null){
               String key = getRealKey(intObj.getIpAddress(), intObj.getDomainName(),intObj.getOwnerName());
               // The key form matches how addresses are listed on the node.
               if(node.getIpaddrs().contains(key)){
                    node.getIpaddrs().removeElement(key);
               }
               comapi.updateNodeIfcList(node);
               String parentNetName = interfaceObj.getParentNet();
               // The node also loses the interface's network as a parent.
               if(node.getParentNets().contains(parentNetName)){
                    node.getParentNets().removeElement(parentNetName);
               }
               comapi.updateNodeParentNetsList(node);
               unlock(node);
        }
        }
        catch(TimeoutException e){
          // A timeout on the node is logged and ends the cleanup quietly.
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


    /**
     * Removes a node from the nodes list and handles each interface named in its address list:
     * with deleteAssociatedInterface each is deleted, removed from the lists and announced;
     * otherwise it is detached from the node and stored. Last, local interface discovery is marked
     * as not done when the node's address is local.
     */
    private void deleteTraceOfNode(Node nodeObj, boolean deleteAssociatedInterface) throws RemoteException, NmsStorageException,UserTransactionException{
        if(nodeObj == null){
            return;
        }
        nodes.removeElement(((ManagedObject)nodeObj).getKey());
        Vector ifs = nodeObj.getIpaddrs();
        if(ifs == null){
            // Returning here for a missing address list also skips the local interface check at
            // the end.
            return;
        }
        for(Enumeration enu = ifs.elements(); enu.hasMoreElements();){
            String s = (String)enu.nextElement();
            IpAddress obj = null;
            try{
                // Address-list entries are turned into interface names through the Special
                // mapping; unmapped ones are skipped.
                String ifName = getNameByKey(s);
                if(ifName == null){
                    continue;
                }
                // Each interface is locked while it changes.
                obj = (IpAddress)checkOut(ifName, getLockTimeout());
                if(obj != null){
                    if(deleteAssociatedInterface){
                        // The store row is deleted before the cached entries.
                        comapi.deleteObject(obj);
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
                        // Each deleted interface gets its own Deleted notification.
                        notifier.notify("Deleted", changedData);
                        // The network loses both the interface and the node.
                        updateNetworkChildrenList(obj.getParentNet(), obj, nodeObj);
                    }
                    else{
                        // Detaching uses an empty parent node and an update with the lock check,
                        // which this thread's checkout satisfies.
                        obj.setParentNode("");
                        updateObject(obj, false, true);
                        // The network loses only the node; the interface stays listed.
                        updateNetworkChildrenList(obj.getParentNet(), null, nodeObj);
                    }
                }
            }
            catch(TimeoutException e){
          // A timeout skips this interface only.
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the interface object in deleteTrace of Node for ")+s + " " + e, null);
          continue;

            }
            catch(NmsStorageException ex5){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Node ")+nodeObj+" for " + s,ex5);
          // Storage failures are logged and rethrown so the delete rolls back.
          throw ex5;

            }
            catch(UserTransactionException ut){
                 throw ut;
            }
            catch(Exception e){
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Node ")+nodeObj+" for " + s,e);
          // Other failures become NmsStorageException.
          throw new NmsStorageException(e.toString(), e);

            }
            finally{
                unlock(obj);
            }
        }
        // Marks local interfaces as not discovered when the deleted node had a local address.
        if(DBServer.api.getServerDetails().isThisALocalInterface(nodeObj.getIpAddress()))
        {
            DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        }

    }

	
	/**
	 * Chooses the trace cleanup by type; other kinds have no traces to clear.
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

	/**
	 * No lock check, and related objects are kept.
	 */
	public boolean deleteObject(ManagedObject mobj) throws RemoteException,NmsStorageException,UserTransactionException
	{
		return deleteObject(mobj, false);
  	}
	
	public boolean deleteObject(ManagedObject mobj, boolean deladdrs) throws RemoteException,NmsStorageException,UserTransactionException
	{
		try {
			// Delegates without a lock check; a caught AccessDeniedException is logged and gives
			// false.
			return deleteObject(mobj, deladdrs, false);
		}catch(AccessDeniedException ex){
			// This cant happen;
			NmsLogMgr.TOPOERR.fail("AccessDeniedException in deleteObject(ManagedObject,boolean) : ",ex);
			return false;
		}
  	}
	
	/**
	 * Deletes the object in one transaction: the store row and dbObjects entry first, then a
	 * Deleted notification, then all traces, then the commit. With checkLock, the caller's lock id
	 * must grant write permission, or with LOCK_TIMEOUT at -1 an unlocked object may go, and the
	 * lock is released after the first step.
	 */
	public boolean deleteObject(ManagedObject mobj, boolean deladdrs, boolean checkLock)
			throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException
	{
		try
		{
			PureServerUtils.backUpInProcess();
			// A null object is logged and refused.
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
						// A lock held by someone else refuses the delete.
						throw new AccessDeniedException(NmsUtil.GetString("No write permission. Get the write lock before deleting object."));
					}
				}
				else if(LOCK_TIMEOUT != -1)
				{
					// Without a lock entry the delete is refused unless LOCK_TIMEOUT is -1.
					throw new AccessDeniedException(NmsUtil.GetString("No write permission. Get the write lock before deleting object."));
				}
			}
			PureServerUtils.backUpInProcess();
			// trim the name but keep the display name as it was
			if(mobj.getName() != null)
			{
				// The display name is saved and restored around the trim.
				String displayName = mobj.getDisplayName();
				mobj.setName(mobj.getName().trim());
				mobj.setDisplayName(displayName);
			}
			try
			{
				// This transaction begins with an argument of -1, as setManagedAll for networks
				// does, unlike the plain begin used by updates.
				transactionApi.begin(-1);
			}
			catch(SystemException se)
			{
				// A failed begin releases the caller's lock before throwing.
				if(checkLock)
					unlock(mobj);
				throw new UserTransactionException(se.getMessage(),se);
			}
			catch(NotSupportedException nse)
			{
			}

			try
			{
				// A missing object commits the empty transaction and gives false.
				if(!deleteFromDatabase(mobj.getKey()))
				{
					transactionApi.commit();
					return false;
				}
			}
			catch(NmsStorageException ne)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while deleting ManagedObject")+ne.getMessage()+" ",ne);
				// Storage failures roll back and rethrow.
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
				// Other failures are logged and rolled back and give false.
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception deleting ManagedObject ")+" "+ee.getMessage(),ee);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while deleting ")+mobj.getName()+ee.toString());
				return false;
			}
			finally
			{
				// The lock is released whether or not the row delete worked.
				if(checkLock)
					unlock(mobj);
			}

			// Observers hear of the deletion before the traces are cleaned and before commit.
			Vector changedData=new Vector();
			changedData.addElement(mobj);
			changedData.addElement(null);
			notifier.notify("Deleted",changedData);
			try
			{
				// Trace cleanup runs inside the same transaction, so its failures roll back the
				// row delete as well.
				deleteAllTraces(mobj,deladdrs);
				transactionApi.commit();
				return true;
			}
			catch(NmsStorageException ne)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception deleting traces of ManagedObject ")+mobj.getName(),ne);
				// Storage failures during trace cleanup roll back and rethrow.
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
				// Other failures are logged and rolled back and give false.
				transactionApi.rollback(NmsUtil.GetString("Exception occured while deleting ")+mobj.getName()+ee.getMessage());
				return false;
			}
		}
		catch(Throwable undeclared$)
		{
			// Any throwable not caught above is rethrown unchanged through rethrow$, even a
			// checked one this method does not declare.
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * Stops NetWatch for the network, removes it from networks, then handles each node and each
	 * interface it lists. With delNode, a node with two or more addresses only loses its addresses
	 * in this network and this parent, a node with fewer is deleted, and every listed interface is
	 * deleted. Without delNode, nodes and interfaces are detached.
	 */
	private void deleteTraceOfNetwork(Network  net ,boolean delNode) 
			throws RemoteException,NmsStorageException,UserTransactionException 
	{
		if(net == null)
			return;

		// NetWatch is stopped with false before the lists change.
		if(dbsvr != null)
			dbsvr.stopNetWatch(net.getName(),false);

		// The key has the owner after a tab when one is set, as addObject wrote it.
		networks.removeElement(getRealKey(net.getName(),net.getOwnerName()));

		Enumeration e = net.getNodes().elements();
		while(e.hasMoreElements())
		{
			String nodeName = (String)(e.nextElement());
			Node node = null;
			try
			{
				// Each node is locked while it changes.
				node = (Node)checkOut(nodeName,getLockTimeout());
				if(node != null){
					if(delNode)
					{
						Vector v = node.getIpaddrs();
						// A node with addresses in this network and another keeps the other one
						// and only loses this parent; a node with a single address is deleted.
						if(v.size() >= 2)
						{
							Enumeration ips= v.elements();
							while(ips.hasMoreElements())
							{
								String s=(String)ips.nextElement();
								// Addresses are tested for membership in this network by address
								// and mask.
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
							// The store row is deleted before the cached entries.
							comapi.deleteObject(node);
					                unlock(node);
							dbObjects.removeElement(node.getKey());
							// A node without owner is removed by the name from the network's list,
							// one with an owner by its key.
							if(node.getOwnerName() == null){
								nodes.removeElement(nodeName);
							}else{
								nodes.removeElement(node.getKey());
							}
							Vector changedData=new Vector();
							changedData.addElement(node);
							changedData.addElement(null);
							// Each deleted node gets its own Deleted notification.
							notifier.notify("Deleted",changedData);
							if(
								DBServer.api.getServerDetails().isThisALocalInterface
								(((TopoObject)node).getIpAddress())
							) {
								// Deleting a node with a local address marks local interfaces as
								// not discovered.
								DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
							}
						}
					}
					else
					{
						// Parent entries are by name when neither side has an owner and by the
						// network's key otherwise.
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
	                        // A timeout on one node is logged and the loop goes on.
	                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Network ")+nodeName+timeout,null);
			}
			catch(NmsStorageException ne)
			{
	                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Network ")+node,ne);
				// Storage failures are logged and rethrown so the delete rolls back.
				throw ne;
			}
			catch(UserTransactionException ue)
			{
				throw ue;
			}
			catch(Exception ee)
			{
                        	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Network ")+nodeName,ee);
				// Other failures become NmsStorageException.
				throw new NmsStorageException(ee.toString(),ee);
			}
			finally
			{
				unlock(node);
			}
				
		}

		// Interfaces are handled after all nodes.
		Enumeration e1 =net.getIpaddrs().elements();

		while (e1.hasMoreElements())
		{
			String nm = (String)(e1.nextElement());
			 // Address-list entries map to interface names through the Special mapping; unmapped
			 // entries are skipped.
			 nm = getNameByKey(nm);
			if(nm == null)
				continue;

			IpAddress ipaddr = null;
			try
			{
				// Each interface is locked while it changes.
				ipaddr = (IpAddress)checkOut(nm,getLockTimeout());
				if(ipaddr != null)
				{
					if(delNode)
					{
						comapi.deleteObject(ipaddr);
					    unlock(ipaddr);
						dbObjects.removeElement(ipaddr.getKey());
						childrenStatus.remove("IF-" +NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()));
						// Without owner, the interface key and Special key use the real name
						// alone.
						if(ipaddr.getOwnerName() == null){
							interfaces.removeElement(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()));
							specialKeyTable.remove(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()) + "Special");
						}else{
							interfaces.removeElement(nm);
							// With an owner, the interface key is the mapped name and the Special
							// key takes the network's owner.
							specialKeyTable.remove(NetWatchUtil.getRealName(ipaddr.getIpAddress(),ipaddr.getDomainName()) + net.getOwnerName() + "Special");
						}

						Vector changedData=new Vector();
						changedData.addElement(ipaddr);
						changedData.addElement(null);
						// Each deleted interface gets its own Deleted notification.
						notifier.notify("Deleted",changedData);
					}
					else
					{
						// Kept interfaces lose their parent network and are stored under this
						// thread's lock.
						ipaddr.setParentNet("");
						updateObject(ipaddr,false,true);
					}
				}
			}
			catch(TimeoutException timeout)
			{
		                // A timeout on one interface is logged and the loop goes on.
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
	
	/**
	 * Returns network names matching every given property. A null map gives an empty result and an
	 * empty one gives all cached network keys. When the store can filter the criteria itself,
	 * isNetwork is added and the store answers; otherwise the cached list is scanned, name and
	 * owner joined into a key, and each network compared property by property.
	 */
	Vector getNetworkNamesWithProps(Properties props)
		throws NmsStorageException,UserTransactionException
	{
		Vector retval = new Vector();
		if(props == null)
			return retval;
		if(props.size() == 0)
			return networks.clone();

		// Works on a copy so adding or removing isNetwork does not change the caller's map.
		Properties prop=(Properties)props.clone();

		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(prop))
		{
			// The type flag narrows the store's own filter to networks.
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

		// isNetwork is the implied type and is not compared against properties.
		prop.remove("isNetwork");

		// With only isNetwork given, every cached network matches.
		if(prop.size() == 0)
			return networks.clone();

		String nm = prop.getProperty("name");
		String owner = prop.getProperty("ownerName");
		// A name with an owner is matched in its tab-joined key form.
		if(nm != null && owner != null)
			nm = getRealKey(nm,owner);
		
		Enumeration e = networks.elements();
		while(e.hasMoreElements())
		{
			try // for each bogus thing we dont need queries to fail
			{
				String nwname = (String)(e.nextElement());
				// A name criterion is matched against the cached key through checkProp before the
				// network is loaded.
				if(nm != null && !checkProp(nm,nwname))
					continue;

				Network worky = getNet(nwname);
				if(worky == null)
					continue;
				// The name criterion is compared again with the other properties.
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
		            // Failures for one entry are logged and skipped.
		            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNetworkNamesWithProps: Invalid DB object. ")+ ee,2);
			}
		}
		return retval;
	}

	/**
	 * Returns node names matching every given property, the same way as getNetworkNamesWithProps
	 * but over the node list with isNode as the type flag.
	 */
	Vector getNodeNamesWithProps(Properties props)
		throws NmsStorageException,UserTransactionException
	{
		Vector retval = new Vector();

		if(props == null)
			return retval;

		if(props.size() == 0){
								return nodes.clone();
			}
										
		Properties prop=(Properties)props.clone();

		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(prop))
		{
			// The type flag narrows the store's own filter to nodes.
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
		// isNode is the implied type and is not compared against properties.
		prop.remove("isNode");

		if(prop.size() == 0){
								return nodes.clone();
			}
		String nm = prop.getProperty("name");
		String owner = prop.getProperty("ownerName");
		// A name with an owner is matched in its tab-joined key form.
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
					
					// With name as the only criterion, the cached key is returned without loading
					// the node.
					if(prop.size() == 1)
					{
						retval.addElement(nodename);
						continue;
					}
				}

				// Other criteria need the node loaded and compared property by property.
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
		            // Failures for one entry are logged and skipped.
		            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNodeNamesWithProps: Invalid DB object. ")+ ee,2);
			}
		}
		return retval;
	}
	
	
	Vector getInterfaceNamesWithProps(Properties prop)
			throws NmsStorageException,UserTransactionException
	{		
        // Interfaces only; parent nodes are not matched.
        return getInterfaceNamesWithProps(prop, false);
	}
	
	/**
	 * Maps cached interface keys to the names filed under them plus Special, keeping order; null
	 * in gives null out.
	 */
	private Vector getNamesOfInterfaces(Vector unPreferredInterfaces) throws NmsStorageException, UserTransactionException {
		
		if (unPreferredInterfaces == null) {
			return null;
		}
		
		Vector interfaceNames = new Vector();
		
		for (int i = 0; i < unPreferredInterfaces.size(); i++) {
			
			// An unmapped key adds null to the result.
			interfaceNames.addElement(getNameOfInterface((String)unPreferredInterfaces.elementAt(i)));
		}
		
		return interfaceNames;
	}
	
	String getNameOfInterface(String owner) throws NmsStorageException, UserTransactionException {
		
        // Looks up the store key filed under the given interface key plus Special.
        return (((CommonDBStore)comapi).getObjectKey(owner + "Special"));
	}

	


	/**
	 * Returns interface names matching every criterion. With useNode, each matched-or-not
	 * interface's parent node is also tested against the same criteria and, if it matches, the
	 * node's name is added once.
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
			// Empty criteria give the names of all cached interfaces.
			return getNamesOfInterfaces(interfaces.clone());
		}
		Properties oprops = (Properties)mprops.clone();
		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(oprops))
        {
            // The type flag narrows the store's own filter to interfaces.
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
		// isInterface is the implied type and is not compared against properties.
		oprops.remove("isInterface");
		if(oprops.size() == 0)
		{
			return getNamesOfInterfaces(interfaces.clone());
		}
		String name = oprops.getProperty("name");
		String domain = oprops.getProperty("ownerName");
		String ipaddr = oprops.getProperty("ipAddress");
		String physAddr = oprops.getProperty("physAddr");

		if((name != null) && (domain != null))
			name = getRealKey(name,domain);
		// Address and name criteria are joined with the owner into the tab-separated key form the
		// cached list uses.
		if((ipaddr != null) && (domain != null))
		{
			ipaddr = getRealKey(ipaddr,domain);
		}
		for(Enumeration objs = interfaces.elements(); objs.hasMoreElements();)
		{
			try{
				String ifc = (String)objs.nextElement();
				// The address criterion is matched directly against the cached key.
				if((ipaddr != null) && (!checkProp(ipaddr,ifc)))
				{	
					continue;
				}
				if(name != null)
				{
					// The name criterion is matched against the name filed under the key.
					String namex = getNameOfInterface(ifc);
					if(checkProp(name,namex))
					{
						// A matching name alone is enough when name is the only criterion.
						if(oprops.size() == 1)
						{
							realIfcs.addElement(namex);
							continue;
						}
					}
					else
                        continue;
				}
				// Other criteria need the interface loaded by its key.
				IpAddress ipAddr = getInterface(ifc);
				if(ipAddr == null)
				{
					continue;
				}
				checkAndAddToVector(realIfcs,ipAddr,oprops);
				if(useNode == true)
				{
                    ManagedObject node = null;
					try {
                        // The parent node is read by the name the interface stores.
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
					// The node's name is added only if not already present.
					checkAndAddToVector(realIfcs,node,oprops,true);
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
				// Failures for one entry are logged and skipped.
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getInterfaceNamesWithProps: Invalid DB object. ")+e,2);
				continue;
			}

		}
		return realIfcs;
	}

	/**
	 * Sends the query to the relational layer directly; with encrypted storage the community
	 * criteria are encoded first so they compare with stored values.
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
            // Other failures are logged and give an empty Vector.
            return new Vector();
        }
	}

	/**
	 * Returns object names matching every criterion. Empty criteria give all cached keys. The
	 * store's own filter is tried first; then type flags send the query to the network, node or
	 * interface searches, and an ipAddress criterion goes to the interface search with parent
	 * nodes. Otherwise all cached keys are scanned and each object loaded and compared.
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
			// Empty criteria copy all cached keys, skipping entries that fail.
			for(Enumeration objs = dbObjects.elements(); objs.hasMoreElements();)
			{
				try{
					realObjs.addElement((String)objs.nextElement());
				}
				catch(Exception ee)
				{
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+ee,2);
					ee.printStackTrace();
				}
			}
			return realObjs;
		}
        // Encoding happens after the empty check and before any search, so every search below
        // compares encoded community values.
        if(NmsUtil.isStoreEncryptedFormat()){
            mprops = changeMatchCriteriaForEncryptSupport(mprops);
        }
		// The store decides whether it can filter these criteria itself.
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

		String name = mprops.getProperty("name");
		String typ;
		// A type flag counts only when it reads true, ignoring case and spaces.
		if(((typ = mprops.getProperty("isNetwork"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			return getNetworkNamesWithProps(mprops);
		}
		if(((typ = mprops.getProperty("isNode"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			return getNodeNamesWithProps(mprops);
		}
		if(((typ = mprops.getProperty("isInterface"))!= null) && (typ.trim().equalsIgnoreCase("true")))
		{
			// An empty interface list falls through to the scan of all objects.
			if(!((interfaces == null) || (interfaces.size() <= 0 )))
			{
				return getInterfaceNamesWithProps(mprops);
			}
		}
		else if((typ = mprops.getProperty("ipAddress")) != null)
		{
			if(!((interfaces == null) || (interfaces.size() <= 0 )))
			{
				return getInterfaceNamesWithProps(mprops,true);
			}
		}
		String domain = mprops.getProperty("ownerName");
		// A name with an owner is matched in its tab-joined key form.
		if((name != null) && (domain != null))
			name = getRealKey(name,domain);
		for(Enumeration objs = dbObjects.elements(); objs.hasMoreElements();)
		{
			try{
				String ob = (String)objs.nextElement();
				if(name != null)
				{
					// A name criterion filters on the cached key before the object is loaded.
					boolean isequal = checkProp(name,ob);				
					if(isequal)
					{
						// A matching name alone is enough when name is the only criterion.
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
				// Other criteria need the object loaded from the store.
				obSmallCase = (ManagedObject)((CommonDBStore)comapi).getObject(ob);
				if(obSmallCase == null)
					continue;
				checkAndAddToVector(realObjs,obSmallCase,mprops);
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
				// Failures for one entry are logged and skipped.
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getObjectNamesWithProps: Invalid DB object. ")+e,2);
				continue;
			}
		}
		return realObjs;
	}

	private boolean checkAndAddToVector(Vector vec,ManagedObject ob,Properties mprops)
	{
		// Adds the name even if it is already present.
		return checkAndAddToVector(vec,ob,mprops,false);
	}

	/**
	 * Adds the object's name when every non-null criterion matches; a criterion absent from the
	 * object's properties fails the match. groupNames is matched against any of the object's
	 * groups instead of as one property. With checkifpres the name is added only if not yet
	 * present.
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
			// Property values are cast to String, so the object's properties must hold strings
			// under the criteria keys.
			String objval = (String)man2Props.get(prop);
			if(objval == null)
			{
				allTrue = false;
				break;
			}
			if(!(prop.equals("groupNames")))
			{	
				// checkProp compares the object's value with the criterion through
				// NmsUtil.checkString.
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
				// A group criterion passes when any one of the object's groups matches.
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
	 * True if any group name matches the criterion through checkProp; an object with no groups
	 * never matches.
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
	 * Trims the name and reads the object from the store; a null name is logged and gives null,
	 * and store exceptions pass through unchanged.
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
		return ob;
	}

	/**
	 * A non-Node object is logged as a ClassCastException and null is returned, since nd stays
	 * null; other failures are logged and give null.
	 */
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

	/**
	 * Interfaces are read by key plus Special rather than by object name, so the argument is the
	 * real name, with the owner appended when one is set.
	 */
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
			// Other failures are logged and give null.
			ipadd = null;
		}
		return ipadd;
	}

    public String getInterfaceObjectKey(String name) throws RemoteException,NmsStorageException,UserTransactionException
	{
        // Returns the object name filed under the key plus Special.
        return (getNameByKey(name));
    }

    public String getNodeNameByIP(String ipaddress) throws RemoteException,NmsStorageException,UserTransactionException
	{
        // Answered by the relational layer through the static DBServer.comapi.
        return (DBServer.comapi.comtorel.getNodeNameByIP(ipaddress));
    }
	/**
	 * Reads the object with the second argument true and returns it only if it is a Network;
	 * anything else gives null.
	 */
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
			// Other failures are logged and give null.
			return null;
		}
		if(ob == null)
			return null;
		if(ob instanceof Network)
		{
			return (Network)ob;
		}
		return null;
	}
	/**
	 * Copies the cached object keys into a new Vector, so callers may change it; entries that are
	 * not strings are logged and skipped.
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

	/**
	 * Copies the cached network keys into a new Vector in the same way.
	 */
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

	/**
	 * Copies the cached node keys into a new Vector in the same way.
	 */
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

	/**
	 * Copies the cached interface keys into a new Vector in the same way.
	 */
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

	/**
	 * Forwarded to the fault bridge when one was loaded; otherwise nothing happens.
	 */
	public void genInputEvent(String eventname,String source,String severity,String nodeName,String network,String categoryName,String desc) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genInputEvent(eventname,source,severity, nodeName,network,categoryName,desc);
		}
	}
	/**
	 * Forwarded only when the fault bridge exists; it is not held back inside transactions.
	 */
	public void genEvent(String network,String eventName) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genEvent(network,eventName);
		}
	}
	/**
	 * Forwarded only when the fault bridge exists, at once, whether or not a transaction runs.
	 */
	public void genEvent(String eventName,ManagedObject object) throws RemoteException
	{
		if(topo2FaultIfc != null)
		{
			topo2FaultIfc.genEvent(eventName,object);
		}
	}

	/**
	 * Inside a transaction the name and object are cached as a two-element Vector, sent on commit
	 * and dropped on rollback; outside one they go straight out unless suppressed or no bridge
	 * exists.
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
	 * Changes both the bridge's flag and this object's; the local flag also governs events cached
	 * before the change but committed after it.
	 */
	public void suppressInfoEvents(boolean certitude) throws RemoteException
	{
		if(topo2FaultIfc != null)
			topo2FaultIfc.suppressInfoEvents(certitude);
		this.suprsInfoEvents = certitude;
	}



	/**
	 * Wraps the observer in a Dispatcher and adds it to the notifier; the static dispatcher table
	 * refuses a second registration of the same observer across every TopoDB instance.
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
	 * Always returns true, even when the observer was never registered.
	 */
	public boolean unregister(TopoObserver observer) throws RemoteException
	{
		PureServerUtils.backUpInProcess();
		Dispatcher disp = (Dispatcher)dispatcher.get(observer);
		((Observable)notifier).deleteObserver(disp);
		dispatcher.remove(observer);
		return true;
	}

	/**
	 * Listeners share the same table and Dispatcher wrapping as observers.
	 */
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

	/**
	 * Always returns true, even when the listener was never registered.
	 */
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
	 * The first call only creates the SaveDB; later calls mark a save as scheduled and schedule
	 * it.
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
	 * Serializes this object with Java serialization into a buffer that starts at 10000 bytes;
	 * transient fields are skipped. A failure is logged and whatever was written so far is
	 * returned.
	 */
	byte[] encodeObj()
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(10000);
		try{
			ObjectOutputStream oOut = new ObjectOutputStream(bOut);
			oOut.writeObject(this);
			oOut.close();
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error encoding Topology Database: ")+e,e);
		}
		return bOut.toByteArray();
	}

	/**
	 * Records the interface's status under IF- plus its real name and raises an info event whose
	 * text depends on whether the status is clear.
	 */
	void addInterface(ManagedObject ob) throws RemoteException,NmsStorageException,UserTransactionException
	{
		updateIfStatusMin("IF-"+NetWatchUtil.getRealName(((TopoObject)ob).getIpAddress(),((TopoObject)ob).getDomainName()),((TopoObject)ob).getStatus());
		if(ob.getStatus() == SeverityInfo.getInstance().getClear())
			genInfoEvent("Interface Added to Database",ob);
		else
			genInfoEvent("Added Interface to Database",ob);
	}

	/**
	 * Calls addNode(ob, false, false), which reaches the four-argument form with forceUpdate
	 * false, addToDB false and parent discovery true, so an unreachable node is refused.
	 */
	public boolean addNode(ManagedObject ob) throws RemoteException,NmsStorageException,UserTransactionException
	{
		String strAddNode = addNode(ob,false,false);
		boolean addNodeStatus = false;
		// true only when the message contains the localized success text.
		if ((strAddNode != null) && (strAddNode.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1) )
		{
			addNodeStatus = true;
		} 
		return addNodeStatus;
	}

    /**
     * Used to refresh a ManagedObject
     * @param robj ManagedObject to be refreshed
     * @return true on success, false on failure
     */

    public boolean refreshObject(ManagedObject robj ) throws RemoteException, NmsStorageException, UserTransactionException {

        // Rediscovers a managed node and refreshes the status of it and its interfaces. The node
        // must exist, be a Node, be managed and have a parent network. Discovery runs through the
        // IPv6 engine for addresses with a colon, otherwise through the network's NetWatcher, made
        // temporarily for an unmanaged network. Only results 0 and 3 go on; the statuses are then
        // taken from the fault side in one transaction and polled after commit.
        if (robj == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is null ") , null);
            return false;
        }

        String key = robj.getKey();
        // Presence is asked of the relational layer by key.
        if (isManagedObjectPresent(key ) == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, can't get the object from database. Possible reason is that name  doesn't exist in the database or the name given doesn't match the object name as specified in the ManagedObject table. Name of the object is  ")+key, null);
            return false;
        }

        // Only nodes can be refreshed.
        if ( (robj instanceof Node) == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Error in refreshObject, object not instance of Node")+robj.getProperties(), null);
            return false;
        }

        boolean status = robj.getManaged();

        // Unmanaged nodes are refused.
        if (status == false) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is unmanaged")+robj.getName(), null);
            return false;
        }

        PureServerUtils.backUpInProcess();
        // get the netAddress from this ipaddress and get the netWatcher
        String ipAdr       = ((TopoObject ) robj).getIpAddress();
        String mask        = ((TopoObject ) robj).getNetmask();
        String domainName  = ((TopoObject ) robj).getDomainName();
        // The parent network key is the network address with domain, joined to the owner by a tab
        // when one is set.
        String netAdr_get  = WatchUtil.getNetAddr(ipAdr, mask);
        String net_key_get = NetWatchUtil.getRealName(netAdr_get, domainName);
        String network_key = getRealKey(net_key_get, robj.getOwnerName());
        
        ManagedObject obj = getNet(network_key);

        // A node without a stored parent network is refused.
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
		// An address with a colon is normalised through InetAddress; an unresolvable one is kept
		// as given.
		if (addr.indexOf(":") != -1)
        {
            try
            {
                addr           = InetAddress.getByName(addr).getHostAddress();
                ((TopoObject) robj).setIpAddress(addr);
            }
            catch (UnknownHostException uhex)
            {
            }

            // IPv6 nodes skip the NetWatcher path and leave nw null.
            res = IPV6Discovery(robj);
        }
        else
        {
            if (obj.getOwnerName() == null) {
                // Without owner the watcher is found by the real network name; with one, by the
                // name without its owner part.
                nw = DBServer.api.getNetWatcher(net_key_get);
            }
            else {
                String netname_get = getPartialKey(net_key_get);
                nw = DBServer.api.getNetWatcher(netname_get);
            }

            if (nw == null) {				
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network is Unmanaged. Refreshing only the node")+robj.getName(),
                                 3);
                String nAdr = getPartialKey(net_key_get);
                nw = new NetWatcher(DBServer.api, nAdr, ((TopoObject ) robj).getNetmask(), 
                                ((TopoObject ) robj).getDomainName());
                // removeNW marks a watcher made here, which is removed again before most returns.
                removeNW = true;
            }
            // The watcher's client does the node setup.
            s = (SetupNode)nw.getNetWatcherClient();
            String comm = ((TopoObject) robj).getCommunity();
            if ((comm != null) && (!comm.equals("null"))) {
                // Per-address SNMP settings go into the watcher's tables before update, so
                // discovery uses them.
                nw.seed_communs.put(addr, comm);
            }

            int port = ((TopoObject) robj).getSnmpport();
            if(port != -1)
            {
                nw.snmp_port.put(addr, String.valueOf(port));
            }

            // User and context names are added only for SNMP v3.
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
            // The second argument is always true here.
            res = s.update(addr, pollNodeFlag, true);
        }
        // 0 means the node was discovered successfully
        if (res == 0) {
            // A successful discovery lists the address as discovered, once.
            if (nw != null) {
                if (!nw.discovered_nodes.contains(addr)) {
                    nw.discovered_nodes.addElement(addr);
                }
            }
            else if (addr.indexOf(":") != -1)
            {
                // For IPv6 the engine's known address list is used instead.
                IPV6DiscoveryEngine engine = IPV6DiscoveryEngine.getInstance();

                if(!engine.knownIPs.contains(addr))
                {
                    engine = IPV6DiscoveryEngine.getInstance();
                    engine.knownIPs.addElement(addr);
                }
            }
        }
        // Results 0 and 3 go on; any other result removes a temporary watcher and gives false.
        if (res == 3 ||
            res == 0) {
				
        }
        else {
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            return false;
        }
        try { 
            // NotSupportedException is ignored so the refresh joins a running transaction.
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
			// The node's status is taken from the fault side first, then each interface found
			// through its address list.
			updateStatus(key, topo2FaultIfc.getStatus(robj.getKey()));
			Enumeration en = ipaddrvec.elements();
			while(en.hasMoreElements()) {
				iobj = (ManagedObject) getInterface((en.nextElement()).toString());	
				// Missing interfaces are skipped.
				if (iobj != null) updateStatus(iobj.getKey(), topo2FaultIfc.getStatus(iobj.getKey()));
			}
            // All status updates are committed together.
            transactionApi.commit();
        }
        catch (NmsStorageException mse)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while refreshing  ManagedObject ") + robj.getKey() , mse);
            // A temporary watcher is removed before rollback and rethrow.
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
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
            // Other failures are logged, the watcher removed and the transaction rolled back; the
            // result is false.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when refreshing  ManagedObject ") + robj.getKey()+" " , ex);
            if (removeNW == true) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Exception occured while refreshing ")+robj.getName()+ex.getMessage());
            return false;
        }

		// Polling runs after commit so it sees the stored statuses.
		ManagedObject iobj = null;
        Enumeration en = ipaddrvec.elements();
        while(en.hasMoreElements()) {
    		iobj = (ManagedObject) getInterface((en.nextElement()).toString());
            if (iobj != null) iobj.pollStatus();
        }
		
        // The node polls after its interfaces.
        robj.pollStatus();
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
            // The display name is saved and restored around the trim.
            String name = newobj.getDisplayName();
            newobj.setName(newobj.getName().trim());
            newobj.setDisplayName(name);
        }

        // get the networks address
        String ipAdr    = ((TopoObject ) newobj).getIpAddress();
        String mask     = ((TopoObject ) newobj).getNetmask();


        // The parent network is found by network address, domain and owner.
        String netAdr = WatchUtil.getNetAddr(ipAdr, mask);
        ManagedObject tnetobj = getNet(getRealKey(netAdr,((TopoObject ) newobj).getDomainName(),newobj.getOwnerName()));
        // If no network is present, add that network

        if (tnetobj == null) {
            // A missing parent network is built with the node's mask and domain.
            Network net = new Network(netAdr, ((TopoObject ) newobj).getNetmask(),
                                  ((TopoObject ) newobj).getDomainName());
            net.setOwnerName(newobj.getOwnerName());
            // The caller's flag decides whether the new network is discovered.
            net.setDiscover(doDiscovery);
            if(DBServer.enableParentSP == false) {
                net.setStatusPollEnabled(false);
            }
            // Filters may replace the network; a null result makes addObject log and return
            // without adding.
            net = (Network)DBServer.filterList.applyFilters(net,this);
            addObject(net);
        }
        // The info event is raised whether or not a network was added.
        genInfoEvent( "Node Added to Database", newobj );
    }

    /**
     * Generates an info event for a network added to the database.
     *
     * @param robj the added network
     */

    void addNet(ManagedObject robj)  throws RemoteException {
        // Only raises the info event; the network is stored by the caller.
        genInfoEvent( "Network Added to Database", robj );
    }

    /** 
     * To start Discovery on all managed networks.
     */

    void startDiscovery()  throws RemoteException, NmsStorageException, UserTransactionException  {
        // Does nothing without dbsvr; otherwise starts discovery for each cached network that is
        // managed.
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network temp_old = getNet((String)tmpvec.elementAt(i));
            if (temp_old != null) {
                if (((ManagedObject ) temp_old).getManaged() == true) 
                    dbsvr.startDiscovery(((ManagedObject ) temp_old).getName(), 
                                     temp_old.getNetmask(),
                                     null,temp_old.getDomainName());
            }
        }
    }

    /**
     * To stop Discovery on all networks.
     */

    void stopDiscovery()  throws RemoteException, NmsStorageException, UserTransactionException  {
        // Stops discovery for every cached network that can be read, managed or not.
        if (dbsvr == null) return;
        Vector netNames = getNetworks();
        for (int i = 0; i < netNames.size(); i++) {
            Network net = getNet((String)netNames.elementAt(i));
            if (net != null) {
                dbsvr.stopDiscovery(((ManagedObject ) net).getName());
            }
        }
    }

    /**
     * To start netwatch on all networks.
     */

    public void startNetWatch( ) throws RemoteException , NmsStorageException, UserTransactionException {
        // Every cached network, managed or not, gets NetWatch started with a copy of its interface
        // list.
        if (dbsvr == null) return;
        Vector tmpvec = getNetworks();
        for (int i = 0; i < tmpvec.size(); i++) {
            Network temp_old = getNet((String)tmpvec.elementAt(i));
            if (temp_old != null) {
                dbsvr.startNetWatch(((ManagedObject ) temp_old).getName(), 
                                 temp_old.getNetmask(),
                                 null,
                                 (Vector) temp_old.getInterfacesList().clone(),
                                 temp_old.getDomainName());
            }
        }
    }

    /** 
     * To stop NetWatch on all networks.
     */

    void stopNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        // Stops NetWatch with true, where deleteTraceOfNetwork and rollback pass false.
        if (dbsvr == null) return;
        Vector netNames = getNetworks();
        for (int i = 0; i < netNames.size(); i++) {
            Network net = getNet((String)netNames.elementAt(i));
            if (net != null) {
                dbsvr.stopNetWatch(net.getName(),true);
            }
        }
    }

    /**
     * Managed objects take their status from the fault side when a bridge exists; everything else
     * becomes unknown.
     */
    private void changeStatusOfObject (ManagedObject mobj) throws RemoteException
    {
        if (mobj == null) return;
        // change the status according to the associated faultengine
        boolean status = mobj.getManaged();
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
        // Checks the object out, applies the flag and unlocks; a timeout is only logged.
        ManagedObject mobj=null;

        try {
            // With the lock timeout at -1 this is a plain read.
            mobj = checkOut(key, getLockTimeout());
            if( mobj == null)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot get ManagedObject ")+key,
                          2);
                return;
            }
            setManaged(mobj, flag);
            unlock(mobj); 
        }
        catch (TimeoutException te) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setManaged ")+key+" "+te, null);
        }
        catch (NmsStorageException se) {
            // The lock is released before storage and transaction errors are rethrown.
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
        // Does nothing when the flag already matches. Otherwise sets it, aligns a network's
        // discover flag and discovery status, resets the status from the fault side, stores and
        // commits, then starts or stops a network's discovery and sends Manage Update with the
        // clone taken before the change. Unexpected failures roll back and are only logged.
        PureServerUtils.backUpInProcess();
        if (mobj == null) return;
        if (areTheyEqual(mobj.getManaged(), flag) == false) {
            // save properties for future use.
            Properties orgprop = mobj.getProperties();

            // The clone keeps the old state for the notification.
            ManagedObject tmpobj = (ManagedObject)(mobj.clone());
            try {
                try { 
                    // NotSupportedException is ignored so the change joins a running transaction.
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
                    // Discovery status 2 goes with managing and 4 with unmanaging, the same values
                    // setDiscover uses.
                    if (flag == true) {
                        ((Network) mobj).setDiscoveryStatus(2);
                    }
                    else {
                        ((Network) mobj).setDiscoveryStatus(4);
                    }
                }
                // The status is reset after the flag is set, so a managed object gets the
                // fault-side status and an unmanaged one unknown.
                changeStatusOfObject(mobj);
                ((CommonDBStore) comapi).updateObject(mobj);
                transactionApi.commit();
                // Discovery is started or stopped only after commit.
                if (mobj instanceof Network) {
                    startStopDiscovery((Network) mobj);
                }
                Vector tv = new Vector();
                tv.addElement(mobj);
                tv.addElement(tmpobj);
                notifier.notify("Manage Update", tv);
                // CVC listeners get the properties from before and after the change.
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
                // Other failures are logged and rolled back and not thrown.
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ")+mobj.getName()+" ", e);
                transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mobj.getName()+e.getMessage());
            }
        }
    }

    /**
     * Compares one named field of two objects and returns yes or no; the text null comes back when
     * either object is null, when discover is asked of non-networks, or for an unknown field.
     */
    private String areTheySame(ManagedObject first, ManagedObject second, 
                           String what) {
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
     * Plain boolean equality.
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
        // Applies the flag to the node and to each interface named in its address list, found
        // through specialKeyTable, in one transaction. An address missing from the table gives
        // getByName a null name, which it logs, and setManaged then ignores the null object.
        if (node == null) return;

        try { 
            // NotSupportedException is ignored so the change joins a running transaction.
            transactionApi.begin();
        }
        catch (NotSupportedException noe) {
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }

        try {
            PureServerUtils.backUpInProcess();
            // The node changes before its interfaces.
            setManaged((ManagedObject) node, b);
            Enumeration addrs=node.getIpaddrs().elements();

            String addr;
            while(addrs.hasMoreElements())
            {
               addr =(String)addrs.nextElement();
               // Interfaces are not checked out; setManaged stores them directly.
               setManaged( getByName((String)specialKeyTable.get(addr+"Special")), b);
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
            // Other failures are logged and rolled back and not thrown.
            transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+((ManagedObject ) node).getName()+e.getMessage());
        }
    }

    /** 
     * used for properly updating all the objects in the hierarchy.
     * @param the network whose objects all has to be set to true.
     */

    public void setManagedAll(Network network, boolean b) 
    throws RemoteException, NmsStorageException, UserTransactionException {
        // Applies the flag to the network, then to each node by name under its lock, then to each
        // interface found through specialKeyTable, in one transaction.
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
                // Nodes go through the checkout overload, so a locked node is waited on.
                setManaged(nodename, b);
            }
            tmpvec = network.getIpaddrs();
            ManagedObject mobj;
            Enumeration addrs=tmpvec.elements();

            String addr;
            while(addrs.hasMoreElements())
            {
            	addr =(String)addrs.nextElement();
            	// Interfaces are found by address plus Special and not checked out.
            	mobj = getByName((String)specialKeyTable.get(addr+"Special"));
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
            // Other failures are logged and rolled back and not thrown.
            transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+((ManagedObject) network).getName()+e.getMessage());
        }
    }


    /**
     * Starts NetWatch with a copy of the interface list when discover is set and stops it
     * otherwise; nothing happens without dbsvr or a network.
     */
    private void startStopDiscovery(Network network) {
        if (dbsvr == null) return;
        if (network == null) return;
        if (network.getDiscover() == true) {
            Vector interfaces = new Vector();
            // The interface list is copied only when the address list exists; otherwise an empty
            // list is passed.
            if(network.getIpaddrs() != null)
                interfaces = (Vector) network.getInterfacesList().clone();
            dbsvr.startNetWatch(((ManagedObject ) network).getName(),
                             network.getNetmask(),
                             null,
                             interfaces,
                             network.getDomainName());
        }
        else {
            dbsvr.stopNetWatch(((ManagedObject ) network).getName(),true);
        }
    }


	/**
	 * Sets the discover flag of a network and starts or stops its discovery.
     * @param name network whose discovery status has to be set
     * @param discover boolean value to be set (true to start discovery + notification)
	 */
    public boolean setDiscover(String name,boolean discover)
		throws RemoteException,NmsStorageException,UserTransactionException
    {
		// Returns false for missing, non-network or timed-out objects, for starting discovery on
		// an unmanaged network, and when the flag already has the requested value.
		PureServerUtils.backUpInProcess();
		Network collecter = null;
        try
         {
              // The network is locked for the whole change.
              ManagedObject mgd = checkOut(name,getLockTimeout());
              if(mgd == null)
              {
                  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such network found -")+name,2);
                  return false;
              }
              if(mgd instanceof Network)
                 collecter = (Network)mgd;
              else
              {
                  // A non-network is unlocked before refusing.
                  unlock(mgd);
                  return false;
              }
         }
		 catch (TimeoutException te)
		 {
					 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setDiscover ")+name+" "+te,null);
					 return false;
		 }
		 catch (NmsStorageException ne)
		 {
				 throw ne;
		 }
		 catch (UserTransactionException se)
		 {
				 throw se;
		 }
		 catch(Exception dbe)
		 {
				 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while checking out object in setDiscover for Network. No such network object. ")+name+" ",dbe);
				 return false;
		 }
		 // Starting discovery needs a managed network; stopping is allowed either way.
		 if((collecter.getManaged()== false)    &&   
						                                  (discover==true))
		 {
				 NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network ")+collecter.getName()+NmsUtil.GetString(" has to be managed . Only then can we start discovery ") ,2);
				 unlock(collecter);
				 return false;
		 }
		 if (!areTheyEqual(collecter.getDiscover(),discover))
		 {
			Properties oldprop = collecter.getProperties();
            // The clone keeps the old state for the notification.
            ManagedObject oldMo = (ManagedObject)collecter.clone();
		  	try
		  	{
  					collecter.setDiscover(discover);
                    if(discover == true)
                    {
                        // Status 2 goes with starting discovery and 4 with stopping, as in
                        // setManaged.
                        collecter.setDiscoveryStatus(2);
                    }
                    else
                    {
                        collecter.setDiscoveryStatus(4);
                    }
					((CommonDBStore)comapi).updateObject(collecter);
                    // Stored without a transaction of its own; the lock is released before
                    // discovery starts and once more in finally.
                    unlock(collecter);
                    startStopDiscovery(collecter);
                    Vector v = new Vector();
                    v.addElement(collecter);
                    v.addElement(oldMo);
                    // Observers hear the new network first and the old one second.
                    notifier.notify("Discover Update",v);
                      CvcMaintainer.update("list","Update",collecter.getKey(),oldprop,collecter.getProperties());
			}
			catch(NmsStorageException dbe)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating in setDiscover for Network ")+((ManagedObject)collecter).getKey(),dbe);
				throw  dbe;
			}
			catch(UserTransactionException se)
             {
                     throw se;
             }
		 	catch(Exception dbe)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in setDiscover for Network ")+((ManagedObject)collecter).getKey()+" ",dbe);
				return false;
			}
			finally
			{
				unlock(collecter);
            }
         }
         else
         {
			// An unchanged flag is unlocked and gives false.
			unlock(collecter);
			return false;
         }
		 return true;
 }

    /** Polls the status of the named object.
         */
        public void doStatusPoll(String name) throws RemoteException,NmsStorageException,UserTransactionException{
    		// The object polls its own status; nothing is stored here.
    		PureServerUtils.backUpInProcess();
            ManagedObject mgo = getByName(name);
            if(mgo != null)
                mgo.pollStatus();
        }

        /**
         * Stores the status as text under the key, replacing any earlier value.
         */
        void updateIfStatusMin(String key, int status) throws NmsStorageException,UserTransactionException{
            childrenStatus.put(key, Integer.toString(status));
        }

        /**
         * Must be called before initializeTransientFields, which hands comapi to other helpers.
         */
        void setDBConn(CommonTopoAPI comapi) {
            this.comapi = comapi;
        }
        
		/**
         * Adds the ManagedObject to the topology database, with node setup enabled.
         * @see TopoDB#addObject(ManagedObject,boolean,boolean)
         */
        public String addObject(ManagedObject mgo,boolean fromSeedFile) throws RemoteException,NmsStorageException,UserTransactionException{
        	// setupNode true is passed, which addSetupNode uses as the discovery flag for a parent
        	// network it creates.
        	return addObject(mgo, fromSeedFile,true);
        }
        /**
         * The same as the above method, except the <i>setupNode</i> boolean is taken as a
         * parameter.
         * @param mgo TopoObject to be added
         * @param fromSeedFile flag if the add is done through the seedFile
         * @param setupNode passed on to the node setup when a Node is added
         * @return a status message,<BR>
         * null if the object passed is null,<BR>
         * empty string if the license check fails.
         * @see TopoDB#addObject(ManagedObject,boolean)
         * @see TopoDB#addNode(ManagedObject,boolean,boolean,boolean)
         */
        public String addObject(ManagedObject mgo,boolean fromSeedFile,boolean setupNode) 
    throws NmsStorageException,UserTransactionException,RemoteException
    {
    	
	    // Validates and adds one object. After the null, license and duplicate checks, objects
	    // that are not nodes, networks or interfaces are stored and announced at once; interfaces,
	    // networks and nodes each get their own store write, then share the dbObjects entry, the
	    // counters, the per-type follow-up and the Added notification.
	    if(mgo==null) {
	        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add ManagedObject: Object passed is null"),2);
		    return null;
	    }
	
    	PureServerUtils.backUpInProcess();
        // An empty string, not null, marks a license refusal.
        if(!isLicenseOkay(mgo)) {
            return ""; 
        }
        // Removing the <writeToSeedFile> user property from the ManagedObject
        Boolean writeToSeedFile = Boolean.valueOf(mgo.removeUserProperty("<writeToSeedFile>"));
        
        // removeUserProperty above takes the seed-file flag off the object so it is never stored;
        // a missing value reads as false. The name is then trimmed with the display name kept.
        if(mgo.getName()!=null){
            String mgoDisplayName = mgo.getDisplayName();
            mgo.setName(mgo.getName().trim());
            mgo.setDisplayName(mgoDisplayName);
        }
        
		// Unmanaged objects start with unknown status.
		if(mgo.getManaged()==false) {
		  mgo.setStatus(SeverityInfo.getInstance().getUnknown());
		}

    	// The duplicate check asks the relational layer by key; a duplicate gives a message, not
    	// an exception.
    	if(isManagedObjectPresent(mgo.getKey()))
    	{
    	  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ManagedObject ")+mgo.getKey()+NmsUtil.GetString(" already exists . Cannot add "),null);
    	  return (mgo.getKey()+" "+NmsUtil.GetString("Already Exists in the database"));
    	  }

    	// Plain objects are stored under their key, counted, committed and announced here, without
    	// the type-specific steps below.
    	if(!(mgo instanceof Node) && !(mgo instanceof Network) && !(mgo instanceof IpAddress))
    	{
    		try {
				// NotSupportedException is ignored so the add joins a running transaction.
				transactionApi.begin();
			} catch (SystemException e1) {
				throw new UserTransactionException(e1.getMessage(),e1);
			} catch (NotSupportedException e) {			
			}
	        try {
				comapi.addObject(mgo);
				// moCounter and, for device-class objects, csroCounter follow each successful
				// store so isLicenseOkay can compare against the limit without recounting.
				dbObjects.addElement(mgo.getKey());

				//Increase the ManagedObject counter
				moCounter++;
				//Increase the csro count if the ManagedObject is one of the csro
				if(au.isDeviceClass(mgo))
		        {
					csroCounter++;
		        }
				transactionApi.commit();
			} catch (NmsStorageException e) {
				// Storage failures roll back and rethrow.
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding ManagedObject ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch (UserTransactionException e) {			
			    throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding ManagedObject ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				// Other failures are logged and rolled back and return a message.
				return (NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName());	
			}
			Vector v = new Vector();
    	  	v.addElement(mgo);
    	  	v.addElement(null);
    	      notifier.notify("Added",v);
    	      genInfoEvent(mgo.getType()+" Object Added to Database",mgo);
    	      // This success message begins with the key, unlike the one at the end;
    	      // addObject(ManagedObject) finds the text with indexOf, so both count.
    	      return mgo.getKey()+" "+NmsUtil.GetString("Successfully Added to Database")+" ";
    	  }
    	// DHCP objects are handled before storing: holders of the same address are cleared and
    	// keys adjusted.
    	if((mgo instanceof TopoObject) && ((TopoObject)mgo).getIsDHCP())
        {
            doDHCPProcessing((TopoObject)mgo,null);
        }
    	if(mgo instanceof IpAddress)
    	{
    	  //Add interface
    	  String keys=getRealKey(((TopoObject)mgo).getIpAddress(), ((TopoObject)mgo).getDomainName(), ((TopoObject)mgo).getOwnerName());
		  try {
			transactionApi.begin();
		} catch (SystemException e) {
			throw new UserTransactionException(e.getMessage(),e);
		} catch (NotSupportedException e) {			
		}
		try {
			((CommonDBStore)comapi).addObject(keys+"Special", mgo);
			// The cached list holds the real key without the suffix.
			interfaces.addElement(keys);
			transactionApi.commit();
		} catch (NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while addinsg Ifc Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
			throw e;
		} catch (RollbackException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (HeuristicRollbackException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (HeuristicMixedException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (SystemException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		}
		 catch (UserTransactionException e) {			
		    throw e;	
		}
		catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Ifc Object ")+mgo.getKey()+" ",e);
			transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
			// Other failures return a message after rollback.
			return (NmsUtil.GetString("Database Exception occured while adding Ifc ")+mgo.getName());	
			}
    	}
    	  if(mgo instanceof Network)
    	  {
        	  // A network is named after its network address and domain and then linked with every
        	  // cached network that contains it or that it contains.
        	  String netAddr=WatchUtil.getNetAddr(((TopoObject)mgo).getIpAddress(),((TopoObject)mgo).getNetmask());
        	  if(netAddr!=null)
        	  {
        		  ((TopoObject)mgo).setName(NetWatchUtil.getRealName(netAddr,((TopoObject)mgo).getDomainName()));
        		  ((TopoObject)mgo).setIpAddress(netAddr);
        		  Vector v=getNetworks();
        		  for(Enumeration e=v.elements();e.hasMoreElements();)
        		  {
        			  // Networks that cannot be read are skipped.
        			  Network n=getNet((String)e.nextElement());
                  
        			  if(n==null)
        				  continue;
                  	// A network with the same address is not linked to itself.
                  	if(!((TopoObject)n).getIpAddress().equals(((TopoObject)mgo).getIpAddress()))
                  	{
						// If the new network lies inside n, n becomes its parent and lists it as a
						// subnet.
						if(WatchUtil.inNet(((TopoObject)mgo).getIpAddress(),((TopoObject)n).getIpAddress(),((TopoObject)n).getNetmask()))
						{
							((Network)mgo).setParentNetwork(((ManagedObject)n).getName());
							((Network)mgo).setParentNetmask(((TopoObject)n).getNetmask());
							n.getSubNets().addElement(((TopoObject)mgo).getName());
							n.getSubNetMasks().addElement(((TopoObject)mgo).getNetmask());
							// Each change to n is stored under n's lock through
							// lockAndUpdateObjectProp.
							n = (Network)lockAndUpdateObjectProp(((ManagedObject)n).getKey(),n.getProperties(),false);
						}
						// If n lies inside the new network, the new one becomes n's parent and
						// lists n as a subnet.
						if(WatchUtil.inNet(((TopoObject)n).getIpAddress(),((TopoObject)mgo).getIpAddress(),((TopoObject)mgo).getNetmask()))
						{
							n.setParentNetwork(((TopoObject)mgo).getName());
							n.setParentNetmask(((TopoObject)mgo).getNetmask());
							((Network)mgo).getSubNets().addElement(((ManagedObject)n).getName());
							((Network)mgo).getSubNetMasks().addElement(((TopoObject)n).getNetmask());
							n = (Network)lockAndUpdateObjectProp(((ManagedObject)n).getKey(),n.getProperties(),false);
						}
                  	}
        		  } 
        	  }
    		  if( (((TopoObject)mgo).getIpAddress().equals("0.0.0.0"))  ||  (((Network)mgo).getNetmask().equals("0.0.0.0")) ) {
    		      return ((mgo.getKey()+" "+NmsUtil.GetString("Object Not Added: Invalid Address")));
    		  }
    	  	    // A network added outside seed-file processing is refused when discovery is
    	  	    // disabled for it in the seed information.
    	  	    if(fromSeedFile==false)
	    	    {
				if(DBServer.api.isNetDiscoveryEnabled(mgo.getName())==false)  			
				{
					  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Discovery disabled for ")+mgo.getKey()+NmsUtil.GetString(" in seed file hence Network not added"),null);
					Object[] arg={mgo.getKey()};
	    	       return(MessageFormat.format(NmsUtil.GetString(" Discovery disabled for {0} in seed file hence Network not added"),arg));
	    	    }
	    	    }
	    
    		  try {
				// NotSupportedException is ignored so the add joins a running transaction.
				transactionApi.begin();
			} catch (SystemException e2) {
				throw new UserTransactionException(e2.getMessage(),e2);
			} catch (NotSupportedException e) {			
			}
    		try {
		    ((CommonDBStore)comapi).addObject(true, mgo);
			// The networks list holds the name joined to the owner by a tab when one is set.
			networks.addElement(getRealKey(((TopoObject)mgo).getName(), mgo.getOwnerName()));
			transactionApi.commit();
			} catch (NmsStorageException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding NW Object ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch (UserTransactionException e) {			
			    throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding NW Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				// Other failures return a message after rollback.
				return (NmsUtil.GetString("Exception occured while adding Network ")+mgo.getName());	
				}
			// The interface list is copied before discovery starts so the watcher gets its own
			// list.
			Vector interfacesList = (Vector)((Network)mgo).getInterfacesList().clone();
			if(dbsvr!=null)
			{
		    	// Ask NetWatch to put into discovery.
		    	// Add the netAddress to the seed file
				if(writeToSeedFile) {
					// With the seed-file flag, the network's address, domain and mask are appended
					// to the seed lists and written out.
					DBServer.api.getInNets().addElement(((TopoObject)mgo).getIpAddress());
					if(((TopoObject)mgo).getDomainName()!=null)
		            	DBServer.api.getDomainNames().put(((TopoObject)mgo).getIpAddress(), ((TopoObject)mgo).getDomainName());
	              DBServer.api.getNetmasks().addElement(((TopoObject)mgo).getNetmask());
				  DBServer.api.dumpAllSeedInfo();
				  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network  ")+mgo.getName()+NmsUtil.GetString(" entries are added into  seed file"),2);
				}
	                  // Discovery starts only for a managed network with discover set, and only
	                  // when dbsvr exists.
	                  if(mgo.getManaged() && ((Network)mgo).getDiscover()) 
                                {
						if(NmsUtil.relapi.isInTransaction())
						{
							  // Inside a transaction the watcher is started with an extra false
							  // argument and the network cached, so commit flags the watcher as
							  // added and rollback stops it.
							  dbsvr.startNetWatch(((TopoObject)mgo).getName(),((TopoObject)mgo).getNetmask(),null,interfacesList,false, ((TopoObject)mgo).getDomainName());
							  if(networkDiscoveryHandler==null) {
								// The handler is created on first use and kept.
								networkDiscoveryHandler = new NetworkDiscoveryHandler(transactionApi);
							  }
						  	networkDiscoveryHandler.cacheObject((Network)mgo);
						}
						else
                                            dbsvr.startNetWatch(((TopoObject)mgo).getName(),((TopoObject)mgo).getNetmask(),null,interfacesList,((TopoObject)mgo).getDomainName());
                                }
			}
    	  }
    	  if(mgo instanceof Node)
    	  {
		//Add Node
    		  try {
				// NotSupportedException is ignored so the add joins a running transaction.
				transactionApi.begin();
			} catch (SystemException e1) {
				throw new UserTransactionException(e1.getMessage(),e1);
			} catch (NotSupportedException e) {			
			}
	        try {
				comapi.addObject(mgo);
				// The node goes into the nodes list inside the transaction; its network and event
				// come later in addSetupNode.
				nodes.addElement(mgo.getKey());
				transactionApi.commit();
			} catch (NmsStorageException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding Node Object ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch(UserTransactionException e) {			
			     throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Node Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				// Other failures return a message after rollback.
				return (NmsUtil.GetString("Exception occured while adding Node ")+mgo.getName());	
				}
    	  }
		  // Interfaces, networks and nodes all get their dbObjects entry and counter update here,
		  // after their own commits.
		  dbObjects.addElement(mgo.getKey());

		//Increase the ManagedObject counter
		  moCounter++;
		//Increase the csro count if the ManagedObject is one of the csro
		  if(au.isDeviceClass(mgo))
		  {
			  csroCounter++;      
		  }
    	  
    	  if((mgo instanceof IpAddress)) {
       		// Interfaces record their status and raise an info event.
       		addInterface(mgo);

    	  } else if(mgo instanceof Node) {
    		  		// Nodes get their parent network added when missing.
    		  		addSetupNode(mgo,setupNode);
    	  } else if(mgo instanceof Network) {
    	    	  addNet(mgo);
    	  } else {
    		genInfoEvent("Object Added to Database",mgo);
    	  }
	      Vector v = new Vector();
    	  v.addElement(mgo);
    	  v.addElement(null);
    	   notifier.notify("Added",v);
    	  // Returns the plain localized success text, which the wrappers search for.
    	  return  NmsUtil.GetString("Successfully Added to Database");
    }

        /**
         * Adds the node with the <i>updateService</i> flag set to true.
         * @see TopoDB#addNode(ManagedObject,boolean,boolean,boolean)
         */
        public String addNode(ManagedObject mgo,boolean discoverService, boolean fromSeedFile) 
    throws RemoteException,NmsStorageException,UserTransactionException
         {
        	 // The arguments arrive in the four-argument form as forceUpdate and addToDB, with a
        	 // parent discovery flag of true.
        	 return addNode(mgo, discoverService, fromSeedFile, true);
         }

	// Adds a node: starts multicast discovery for IPv6 multicast addresses, otherwise locates or
	// creates the parent network and interface, stores the node and optionally records it in the seed info.
	public String addNode(ManagedObject addObject,boolean forceUpdate,boolean addToDB, boolean discoverParentNet_Status) throws RemoteException,NmsStorageException,UserTransactionException
	{
		if(addObject == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add Node: Object passed is null"), 2);
			return null;
		}
		PureServerUtils.backUpInProcess();
		  // Seed and IP-type hints travel as user properties and are removed before anything else
		  // uses the object.
		  boolean writeSeedInfo =  Boolean.valueOf(addObject.removeUserProperty("<writeToSeedFile>")).booleanValue();
          String ipType = addObject.removeUserProperty("IPType");
          String multicastId =null;
          // An IPv6 multicast address starts a multicast discovery task about half a second later,
          // is recorded once in the seed info, and returns a message without adding any node.
          if(ipType!=null && ipType.equalsIgnoreCase("IPV6")){
              multicastId = ((TopoObject)addObject).getIpAddress();
	      InetAddressWrapper inetaddr = null;
              try{
                   inetaddr = IPV6Util.getByName(multicastId);
              } catch(UnknownHostException uhe){
                   // An unresolvable IPv6 address returns the resolver's message.
                   return uhe.getMessage();
              }
              if(inetaddr.isMulticastAddress()){
                   IPV6MulticastDiscovery multicastDiscovery = new IPV6MulticastDiscovery(multicastId,IPV6DiscoveryEngine.getInstance(),inetaddr.isMCLinkLocal());
                   NetSearcher.scheduler.scheduleTask(multicastDiscovery,System.currentTimeMillis()+500);
                   if(!DBServer.api.seed.IPV6MulticastAddresses.contains(multicastId)){
                        DBServer.api.seed.IPV6MulticastAddresses.addElement(multicastId);
                        DBServer.api.dumpAllSeedInfo();
                   }
                   return " "+NmsUtil.GetString("Multicast Address "+multicastId + " discovery is started successfully ");
              }
          }
		// infomsg is the name of the info severity, used for the input events raised on refusals.
		SeverityInfo sev=SeverityInfo.getInstance();
		String infomsg=sev.getName(sev.getInfo());
        SeverityIterator sevIter=sev.getIterator();
        sevIter.moveToHighest();
        // Objects that are not Nodes are refused with a message.
        if(!(addObject instanceof Node)){
			return (addObject).getKey()+" "+NmsUtil.GetString("Not An Instance Of Node");
		}
		// Unmanaged nodes start with unknown status.
		if(!(addObject.getManaged()))
		{
			addObject.setStatus(sev.getUnknown());
		}
		// The parent network key is the network address with domain, joined to the owner by a tab
		// when one is set.
		String subnet  = WatchUtil.getNetAddr(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask());
				
		String sub=NetWatchUtil.getRealName(subnet,((TopoObject)addObject).getDomainName());
		
		Network netObj=getNet(getRealKey(sub,addObject.getOwnerName()));
		String addr 	   = ((TopoObject)addObject).getIpAddress();
		Network filteredNet = null;
		NetWatcher net = null;
		// freq_net marks a NetWatcher made here, which the refusal paths below remove again.
		boolean freq_net=false;
        if(netObj == null){
            // Only IPv4 nodes get a missing parent network created here, with the caller's parent
            // discovery flag.
            if (addr.indexOf(":") == -1){
			netObj=new Network(sub,((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
			netObj.setDiscover(discoverParentNet_Status);
			if(!DBServer.enableParentSP){
				netObj.setStatusPollEnabled(false);
			}
			filteredNet= (Network)DBServer.filterList.applyFilters(netObj,this);
			if(filteredNet != null)
			{
                // forceUpdate is passed as fromSeedFile, so with it false the seed discovery
                // setting can refuse the network.
                addObject(filteredNet,forceUpdate);
                if(filteredNet.getOwnerName() != null){
                    // For a network with an owner, sub becomes the network's key.
                    sub = ((ManagedObject)filteredNet).getKey();
                }
			}
		}
		}
		if(addr.indexOf(":") != -1){
			// normalize the IPv6 address; an unresolvable one is kept as given
			try{
				addr = InetAddress.getByName(addr).getHostAddress();
				((TopoObject)addObject).setIpAddress(addr);
			}catch(UnknownHostException uhe){
			}
		}
        int status=0;
		// A non-DHCP node whose address already has an interface record is refused as existing.
		if(!(((TopoObject)addObject).getIsDHCP()))  {
            IpAddress old_iface=null;;
            if(addObject.getOwnerName() == null)
            {
                old_iface=getInterface(addr);
            }else{
                old_iface=getInterface(addr+addObject.getOwnerName());
        }
			if( old_iface!= null )
			{
				String errmsg=NmsUtil.GetString("Node already exists in the database");
			// Refusals are reported to the fault side as input events with the info severity.
			genInputEvent("Topology", errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
			return errmsg;
		}
		}
		// IPv6 nodes are discovered through the IPv6 engine; on success with the seed flag the
		// address joins the seed's unicast list and the later seed writing is skipped.
		if(addr.indexOf(":") != -1){
		    status=IPV6Discovery(addObject);
		    // A placeholder name is replaced by the DNS name of the address.
		    if(addObject.getName().equals("unnamed_object")){
                addObject.setName(NetWatchUtil.getDNSName(((TopoObject)addObject).getIpAddress(), ((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
		    }
		    if(status == 0 && writeSeedInfo){
		    	if(!DBServer.api.seed.IPV6UnicastAddresses.contains(addr)){
		    		DBServer.api.seed.IPV6UnicastAddresses.addElement(addr);
		    		DBServer.api.dumpAllSeedInfo();
				}
		    	writeSeedInfo=false;
		    }
		    // netObj is cleared for IPv6, so the IPv4 network steps below are skipped unless a
		    // network is found or made after a failed discovery.
		    netObj = null;
		}else{
                    if(netObj.getOwnerName() == null) {
                            // Without owner the watcher is found by the real network name; with
                            // one, by the name without the owner part.
                            net = DBServer.api.getNetWatcher(sub);
                    } else {
                            net = DBServer.api.getNetWatcher(getPartialKey(sub)); //PartialKey - for ownername based grouping..
                    }
                    // An unmanaged network gets a temporary watcher without starting discovery.
                    if(net == null){
            String netadd=NmsUtil.GetString(" Network is Unmanaged. Creating NetWatch without initiating discovery")+addObject.getKey();
            NmsLogMgr.TOPOUSER.log(netadd, 3);

			net = new NetWatcher(DBServer.api,sub,((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
			freq_net=true;
			}
            String commun=((TopoObject)addObject).getCommunity();
			// The community goes into the watcher's seed table for this address.
			if(commun != null && !(commun.equals("null"))){
				net.seed_communs.put(addr,commun);
			}

			SetupNode client=(SetupNode)net.getNetWatcherClient();
			// Without a client no setup can run, so the add is refused.
			if(client ==null)
			{
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString(
				"Could not initiate device discovery in addNode() for ")
				+ net.getNet(), null);
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
			return NmsUtil.GetString("Could not initiate device discovery in addNode");
			}
			if(((TopoObject)addObject).getSnmpport() !=-1){
				net.snmp_port.put(addr,String.valueOf(((TopoObject)addObject).getSnmpport()));
			}
			// SNMP v3 user and context names are stored as text, so a null becomes the text null.
			if(((TopoObject)addObject).getVersion().equals("v3")){
					net.snmp_user_name.put(addr,String.valueOf(((TopoObject)addObject).getUserName()));
					net.snmp_context_name.put(addr,String.valueOf(((TopoObject)addObject).getContextName()));
			}
			Boolean fupdate=new Boolean(forceUpdate);
            // A placeholder name is replaced by the DNS name before setup.
            if(addObject.getName().equals("unnamed_object")) {
                    addObject.setName(NetWatchUtil.getDNSName(((TopoObject)addObject).getIpAddress(), ((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
            }
			status=client.update(addr,fupdate,true);
		}
		// Result 0 lists the address as discovered and skips the manual add below; results 1 and 2
		// are refused, 3 is refused unless addToDB is set, and any other result goes on to store
		// the node here.
		if(status == 0 )
		{
		    if(addr.indexOf(":") == -1 ){
			   net.discovered_nodes.addElement(addr);
			}else{
			   IPV6DiscoveryEngine.getInstance().knownIPs.addElement(addr);
			}
		}else {
			if(status == 1 || status == 2) {
				// The message shows the address taken from the node's name.
				Object[] arguments = {WatchUtil.getIP(addObject.getName())};
				String errmsg=MessageFormat.format(NmsUtil.GetString(" Cannot Add This Node {0} Check Seed File Configuration "),arguments);
				NmsLogMgr.TOPOERR.fail(errmsg, null);
				genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
				return errmsg;
			}else if( status == 3 && !addToDB) {
				String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Node not reachable ");
			NmsLogMgr.TOPOERR.fail(errmsg, null);
			genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
				return errmsg;
            }else if(addr.indexOf(":") != -1 ){
            	// An IPv6 node that was not discovered gets a network and mask computed from its
            	// address with the argument 64; a missing network is created managed and not
            	// discovering, filtered and added.
            	String[] nets = WatchUtil.getNetAndMaskFromIPV6Addr(addr,64);
            	netObj = getNet(nets[0]);
            	((TopoObject)addObject).setNetmask(nets[1]);
            	((Node)addObject).setParentNets(new Vector<String>());
            	if(netObj != null){
					sub = ((ManagedObject)netObj).getKey();
            	}else{
            		netObj = new Network(nets[0],nets[1],((TopoObject)addObject).getDomainName());
					netObj.setDiscover(false);
					((ManagedObject)netObj).setManaged(true);
					netObj.setDiscoveryStatus(4);
					if(!DBServer.enableParentSP){
						((ManagedObject)netObj).setStatusPollEnabled(false);
					}
					filteredNet= (Network)DBServer.filterList.applyFilters(netObj,this);
					if(filteredNet != null)
					{
		                addObject(filteredNet,forceUpdate);
		                // sub becomes the key of the network that was added.
		                sub = ((ManagedObject)filteredNet).getKey();
					}
            	}
		    	// The address is recorded once in the seed's unicast list, and later seed writing
		    	// is skipped.
		    	if(!DBServer.api.seed.IPV6UnicastAddresses.contains(addr)){
		    		DBServer.api.seed.IPV6UnicastAddresses.addElement(addr);
		    		DBServer.api.dumpAllSeedInfo();
				}
		    	writeSeedInfo=false;
            }
            ManagedObject dbObject;
            try{
            	// The node is added here only when the store has no object under its key.
            	dbObject=(ManagedObject)((CommonDBStore)comapi).getObject(addObject.getKey());
			}catch(NmsStorageException inex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Storage Exception while getting node object from database in addNode ") + addObject.getKey() + " ", inex);
				if(freq_net)
				{
					DBServer.api.removeNetWatcher(net);
				}
				throw inex;
            }catch(UserTransactionException inuex){
				throw inuex;
            }catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Exception while getting node object from database in addNode ") + addObject.getKey() + " ", ex);
				if(freq_net)
				{
					DBServer.api.removeNetWatcher(net);
				}
				return NmsUtil.GetString("Database Exception occured while adding Node ")+addObject.getKey();
			}
			if( dbObject == null )
			{
					sevIter.moveToHighest();
                    addObject.setStatus(sevIter.getPreviousCriticality());
					// isSNMP follows the object's class: SnmpNode instances are SNMP and others
					// are not.
					if((TopoObject)addObject instanceof SnmpNode){
						((TopoObject)addObject).setIsSNMP(true);
					}else{
						((TopoObject)addObject).setIsSNMP(false);
					}
					// The parent network key and the node's own address real name are added once
					// each.
					if(!(((Node)addObject).getParentNets().contains(sub))){
                    	((Node)addObject).getParentNets().addElement(sub);
					}
					if(!(((Node)addObject).getIpaddrs().contains(NetWatchUtil.getRealName(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName()))))
					{
						((Node)addObject).getIpaddrs().addElement(NetWatchUtil.getRealName(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName()));
                    }
					// Filters may replace the node or refuse it with null; the stored object is
					// moc, while later steps still read addObject.
					ManagedObject moc=DBServer.filterList.applyFilters(addObject,this);
					if(moc == null)
					{
 						String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(errmsg, null);
				genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
						if(freq_net)
						{
							DBServer.api.removeNetWatcher(net);
						}
						return errmsg;
					}
                    // An unmanaged filtered node starts with unknown status.
                    if(!moc.getManaged()) {
                            moc.setStatus(sev.getUnknown());
                    }
    			try{
					// NotSupportedException is ignored so the add joins a running transaction.
					transactionApi.begin();
				}catch (SystemException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (NotSupportedException ex) {
				}
                try{
                    // The store write, cached lists, counters and discovered-address list are all
                    // updated before commit.
                    comapi.addObject(moc);
                    dbObjects.addElement(moc.getKey());
                    moCounter++;
                    nodes.addElement(moc.getKey());
                    if(au.isDeviceClass(addObject))
                        csroCounter++;
					if(addr.indexOf(":") == -1 ){
						net.discovered_nodes.addElement(addr);
					}else{
						IPV6DiscoveryEngine.getInstance().knownIPs.addElement(addr);
					}
					transactionApi.commit();
				}catch (NmsStorageException ex) {
				NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Storage Exception while adding Ifc Object in addNode ") + addObject.getKey() + " ", ex);
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					// Storage failures remove the temporary watcher, roll back and rethrow.
					transactionApi.rollback (NmsUtil.GetString(
						"Database Exception occured while adding ")
						+ addObject.getName() + ex.getMessage ());
					throw ex;
				}catch (RollbackException ex) {
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (HeuristicRollbackException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (HeuristicMixedException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (SystemException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (UserTransactionException ex) {
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					throw ex;
				}catch (Exception ex) {
				NmsLogMgr.TOPOERR.fail (NmsUtil.GetString(
					"Exception while adding Ifc Object in addNode ") + addObject.getKey() + " ", ex);
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					transactionApi.rollback (NmsUtil.GetString(
						"Exception occured while adding ")
						+ addObject.getName() + ex.getMessage ());
					// Other failures return a message after rollback.
					return NmsUtil.GetString("Database Exception occured while adding Node ")+addObject.getName();
				}

				// The info event and Added notification go out after commit.
				String infoMsg="Added Node to Database";
				genInfoEvent(infoMsg,moc);
				Vector<ManagedObject> store=new Vector<ManagedObject>();
				store.addElement(moc);
				store.addElement(null);
				notifier.notify("Added",store);
			}
			ManagedObject iface=null;
            IpAddress ifc_addr=null;
            // The node's interface record is looked up by address, plus owner when set; a missing
            // one is built from the node's properties without the node-only keys.
            if(addObject.getOwnerName() == null) {
                ifc_addr=getInterface(((TopoObject)addObject).getIpAddress());
            }else{
                ifc_addr=getInterface(((TopoObject)addObject).getIpAddress()+addObject.getOwnerName());
        }

			if(ifc_addr==null){
                // The interface is an SNMP interface when the node is SNMP.
                if(((TopoObject)addObject).getIsSNMP()){
                    ifc_addr = (IpAddress) (new SnmpInterface(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
                }else{
                    ifc_addr = new IpAddress(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
                }
				ifc_addr.setOwnerName(addObject.getOwnerName());
                Properties prop = addObject.getProperties();
                prop.remove("name");
                prop.remove("isNode");
                prop.remove("isInterface");
                prop.remove("type");
                prop.remove("classname");
                prop.remove("isSNMP");
                prop.remove("InterfaceList");
                ifc_addr.setProperties(prop);
                // Without owner the interface's parent node is the DNS name of the address with
                // domain; with an owner it is the node's key.
                if(((ManagedObject)ifc_addr).getOwnerName() == null)
                {
                    ifc_addr.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(((TopoObject)addObject).getIpAddress()), ((TopoObject)addObject).getDomainName()));
                }else{
                    ifc_addr.setParentNode(addObject.getKey());
                }
                ifc_addr.setParentNet(sub);
		     	sevIter.moveToHighest();
                ((ManagedObject)ifc_addr).setStatus(sevIter.getPreviousCriticality());
				// Filters may refuse the interface, which refuses the whole node with a message.
				iface=DBServer.filterList.applyFilters((ManagedObject)ifc_addr,this);
				if(iface == null)
				{
					String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Check Applied Filters ");
					NmsLogMgr.TOPOERR.fail(errmsg, null);
					genInputEvent("Topology", errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
					if(freq_net){
						DBServer.api.removeNetWatcher(net);
					}
					return errmsg;
				}
				// A tester of max is narrowed to snmpping or ping by the interface's SNMP flag.
				if(iface.getTester().equals("max")){
					if(((TopoObject)iface).getIsSNMP()){
						iface.setTester("snmpping");
					}else{
					iface.setTester("ping");
					}
				}
				if(iface != null) {
					// addObject stores the interface with its own license check and events.
					addObject(iface);
                }
				// Either way the interface's real key is added once to the parent network's
				// address list, in memory here and stored below.
				String subaddr=getRealKey(((TopoObject)ifc_addr).getIpAddress(),((TopoObject)ifc_addr).getDomainName(),((ManagedObject)ifc_addr).getOwnerName());
				if(!(netObj.getIpaddrs().contains(subaddr))){
					netObj.getIpaddrs().addElement(subaddr);
				}
			}else{
				String subaddr=getRealKey(((TopoObject)ifc_addr).getIpAddress(),((TopoObject)ifc_addr).getDomainName(),((ManagedObject)ifc_addr).getOwnerName());
				if(!(netObj.getIpaddrs().contains(subaddr))){
					netObj.getIpaddrs().addElement(subaddr);
				}
			}
		}
		// The parent network records the node's address and key once, and only its NodeList and
		// InterfaceList properties are written through lockAndUpdateObjectProp.
		if(netObj != null){
            String address=getRealKey(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName(),addObject.getOwnerName());
			if(!(netObj.getIpaddrs().contains(address))){
				netObj.getIpaddrs().addElement(address);
			}
			if(!(netObj.getNodes().contains(addObject.getKey()))){
				netObj.getNodes().addElement(addObject.getKey());
			}
			Properties prop=new Properties();
			prop.put("NodeList",netObj.getProperties().get("NodeList"));
			prop.put("InterfaceList",netObj.getProperties().get("InterfaceList"));
			netObj=(Network)lockAndUpdateObjectProp(((ManagedObject)netObj).getKey(),prop,false);
		}
			// A watcher made here is removed once the node work is done.
			if(freq_net)
				DBServer.api.removeNetWatcher(net);

		// The seed entries are grouped by network address without domain.
		String subnt = WatchUtil.getNetAddr(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask());
		
		// Seed info is written only when asked for, when the IPv6 paths did not already write it,
		// and only with dbsvr and seed info present.
		if(writeSeedInfo && dbsvr != null && DBServer.api.seed != null )
		{	
			if(netObj != null){
				// A differing flag is only logged, since the existing network's discovery is not
				// changed.
				if(discoverParentNet_Status != netObj.getDiscover()){
					String logMsg= NmsUtil.GetString(" While adding a Node ")+ addObject.getName();
					logMsg+= NmsUtil.GetString(", ParentNetwork discovery is not affected by discoveryflag: ")+discoverParentNet_Status;
                    logMsg+= NmsUtil.GetString("  as parent Network is already discovered. ");
					NmsLogMgr.TOPOUSER.log(logMsg, 2);
				}
			}
			DBServer.api.seed.inNodes.addElement(((TopoObject)addObject).getIpAddress());
			DBServer.api.seed.nodemasks.addElement(((TopoObject)addObject).getNetmask());
			if(subnt != null){
				// The parent discovery flag is recorded for a subnet only the first time; later
				// nodes in the same subnet keep the first value.
				String disc=(String)DBServer.api.seed.discoverParentNet.get(subnt);
				if(disc == null){
					DBServer.api.seed.discoverParentNet.put(subnt, new Boolean(discoverParentNet_Status).toString());
				}
				if((((TopoObject)addObject).getDomainName()!=null)&&!( (((TopoObject)addObject).getDomainName()).equalsIgnoreCase("null"))&&(DBServer.api.seed.getDomainNames() !=null))
				{
					DBServer.api.seed.getDomainNames().put(subnt,((TopoObject)addObject).getDomainName());
				}
			}

			if((((TopoObject)addObject).getCommunity()) != null  && !(((TopoObject)addObject).getCommunity()).equals("null")){
				// Communities and ports are kept per subnet, keyed by node address, with each
				// table created on first use.
				Hashtable commuHash = (Hashtable)DBServer.api.seed.netCommuns.get(subnt);
				if(commuHash == null){
					commuHash = new Hashtable();
				}
				commuHash.put((((TopoObject)addObject).getIpAddress()),(((TopoObject)addObject).getCommunity()));
				DBServer.api.seed.netCommuns.put(subnt,commuHash);
			}

			if((((TopoObject)addObject).getSnmpport()) != -1){
				Hashtable portHash = (Hashtable)DBServer.api.seed.snmpport.get(subnt);
				if(portHash == null){
					portHash = new Hashtable();
				}
				portHash.put((((TopoObject)addObject).getIpAddress()),String.valueOf((((TopoObject)addObject).getSnmpport())));
				DBServer.api.seed.snmpport.put(subnt,portHash);
			}
			// All seed information is written out after the entries are added.
			DBServer.api.dumpAllSeedInfo();
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Node ")+addObject.getName()+NmsUtil.GetString(" entries are added into the seed file "),2);

		}
		// Returns the success text with spaces around it, which the wrappers find with indexOf.
		return " "+NmsUtil.GetString("Successfully Added to Database")+" ";
	}

    /**
     * Same as getList with room for 50 more entries reserved.
     */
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

    /**
     * Returns the live cached list itself, not a copy.
     */
    public DBVector getDbObjects() throws RemoteException
    {
	return dbObjects;
    }

    /**
     * A missing object is logged and gives null.
     */
    public Properties getPropertiesOfObject(String name) throws RemoteException,NmsStorageException,UserTransactionException
    {

	ManagedObject mo = this.getByName(name);

	if (mo == null) 
	{
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such topoobject ")+name,2);
	    return null;
	}

	return mo.getProperties();
    }
    
    private boolean checkProp(String val , String key)
    {
	// The arguments go to checkString swapped: the stored value first and the criterion second.
	return NmsUtil.checkString(key , val);
    }
        
    /**
     * Saves all six cached stores, plus the serialized store when comapi is not database-backed.
     */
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


    /**
     * Takes a lock on the object's key and stores the lock id on the same object, which is
     * returned; -1 returns it unlocked and unchanged.
     */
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

	Object lockId = getLockObjectId(arg.getKey(),timeOut);

	arg.setLockId(lockId);

	return arg;

    }
    
    /**
     * Uses the lock id recorded on the object; inside a transaction the release waits until it
     * ends.
     */
    public void unlock(ManagedObject arg) throws RemoteException
    {

	if(arg == null)
	{
	    return;
	}

	unlock(arg.getLockId(),arg.getKey());

    }

    /**
     * An object with no lock entry has no write permission here, whatever LOCK_TIMEOUT is.
     */
    public boolean checkWritePermission(ManagedObject arg) throws RemoteException
    {
	LockableObject lockobj = comlock.getLockObject(arg.getKey());

	if(lockobj == null)
	{
	    return false;
	}
	
	return lockobj.checkWritePermission(arg.getLockId());
    }

    /**
     * -1 means no lock entry for the key.
     */
    public int getCurrentLockType(ManagedObject arg) throws RemoteException
    {
	
	LockableObject lockobj = comlock.getLockObject(arg.getKey());

	if(lockobj == null)
	{
	    return -1;
	}
	
	return lockobj.getCurrentLockType(arg.getLockId());
	
    }

    /**
     * Clears the given lock id and removes the entry once no lock remains.
     */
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
    
    /**
     * Community criteria are encoded first when the store is encrypted.
     */
    public Vector getObjects(String key ,Properties props) 
	throws RemoteException,NmsStorageException,UserTransactionException
    {

	if(NmsUtil.isStoreEncryptedFormat())
	{
	    props =  changeMatchCriteriaForEncryptSupport(props);
	}

	return comapi.getObjects(key , props);
    }

    /**
     * For a managed object, computes its status from the tester in the properties and, when it
     * differs from the status given, sets it on the loaded object and raises a Status Update
     * event; the object is not stored here.
     */
    public void pollStatus(Properties props) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	boolean managed;
	String mgd =props.getProperty("managed");
	
	String sta = props.getProperty("status");
	String name = props.getProperty("name");
	String ownerNode = props.getProperty("ownerName");

	int s = 0;

	try {
	    // new Boolean reads true only for true in any case; anything else, including null, gives
	    // false.
	    managed = (new Boolean(mgd)).booleanValue();
	} catch(Exception e) { managed = false; }

	if (managed) {
	    try {
		// An unparsable status stays 0.
		s = Integer.parseInt(sta);
	    } catch(Exception e) {}
	    
	    int nums = checkStatus(props);
	    if (s != nums) 
	    {
		// The object is loaded by name joined with the owner.
		ManagedObject mo = getByName(getRealKey(name,ownerNode));
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getting the ")+name+NmsUtil.GetString(" from db for status update ")+s+" "+nums,1);
		mo.setStatus(nums);
		genEvent(NmsUtil.GetString("Status Update"),mo);
	    }
	    
	}
    }
       
    /**
     * Returns the result of checkObjStatus either way; the parsed status is not used.
     */
    protected int checkStatus(Properties props) throws RemoteException
    {
	String sta = props.getProperty("status");
	String name = props.getProperty("name");
       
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
    
    /**
     * Picks a status from the tester property: ping and snmpping probe the address and give clear
     * on success, a missing tester gives the special-purpose severity, and any other tester gives
     * clear.
     */
    int checkObjStatus(Properties props) 
    {
	SeverityInfo sev = SeverityInfo.getInstance();
	SeverityIterator seveter = sev.getIterator();
	
	String tester = props.getProperty("tester");
	String ip     = props.getProperty("ipAddress");
	String port   = props.getProperty("snmpport");
	String comm   = props.getProperty("community");

	String uClass  = props.getProperty("uClass");

	// The port defaults to 161 when snmpport is missing or not a number.
	int p=161;
	try {
	    p = Integer.parseInt(port);
	} 
	catch(Exception e) {}
	
	if (tester == null) return sev.getSpecialPurposeSeverity();
	
	if (tester.equals("ping"))
	{
	    // Ping retries and timeout come from the status-poll settings.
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
	    // Any port other than 161 is passed as it is; 161 is passed as 0.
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

    /**
     * Passed straight to comapi.
     */
    public boolean setAutoCommit(boolean autoCommit) throws RemoteException,SQLException
    {
	return comapi.setAutoCommit(autoCommit);
    }

    public String getNameByKey(String key) throws NmsStorageException,UserTransactionException
    {
	// The Special suffix is added, so interface keys from address lists resolve to object names.
	return ((CommonDBStore)comapi).getNameByKey(key+"Special");
    }

    /**
     * Counts come from the cached lists, not from the store.
     */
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

    /**
     * SQL is passed straight to comapi.
     */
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

    /**
     * The node, network and interface queries below are answered by comapi.
     */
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
	// The domain is taken from the name and mask, and the node's name is the DNS name joined with
	// it.
	String domainName = NetWatchUtil.getDomainNameFromNetwork(name,netmask);
	String realName = NetWatchUtil.getRealName(dnsName,domainName);
	node.setDomainName(domainName);
	node.setName(realName);
	// The address is derived back from the real name and domain.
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
		// addNode(node) ends with addToDB false, so an unreachable node is refused.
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

    /**
     * Like the two-argument form but with the given community and port, and it does not call
     * backUpInProcess first.
     */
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
		// addNode(node, false, true) ends with addToDB true, so an unreachable node is still
		// stored.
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

    /**
     * The key is an interface key; its interface is found, then its parent node. A node with
     * several addresses loses only this interface; a node with one is deleted with its interfaces.
     * Both deletes check the lock held here.
     */
    public boolean removeNodeFromTopoDB(String key) throws RemoteException,NmsStorageException,UserTransactionException
    {
	PureServerUtils.backUpInProcess();
	if(key == null)
	{
	    return false;
	}
	// The key maps to the interface name through the Special mapping.
	String name = getNameByKey(key);
	if(name == null)
	{
	    return false;
	}

	IpAddress address = null;
	Node node = null;
	try
	{
	    // The interface is locked before its node.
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
	    // A parent that is not a node refuses the removal after both locks are released.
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
		// Only the interface's lock is needed for deleting the interface.
		unlock(node);
		return deleteObject(address,false,true);
	    }
	    unlock(address);
	    // deladdrs true deletes the node's interfaces along with it.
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
	    // The finally block releases both again; already released locks find no entry.
	    unlock(address);
	    unlock(node);
	}
    }

    /**
     * Results for single keys are ignored; true only means the array was not empty.
     */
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
	// Only objects in the cached list are accepted.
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
	// Objects missing from the cached list give null.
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

  
	public Vector getMembersOfGroup(String groupname) throws RemoteException, 
	NmsStorageException, UserTransactionException {
		return comapi.getMembersOfGroup(groupname);
	}
	
  public boolean removeMOFromGroup(String[] name, String groupName) 
  throws RemoteException,NmsStorageException, UserTransactionException { 
    PureServerUtils.backUpInProcess();
    try {
        // Other failures are logged and give false.
        return comapi.removeMOFromGroup(name, groupName);
    } catch (com.adventnet.nms.store.NmsStorageException nsEx) {
            throw nsEx;
    } catch (com.adventnet.management.transaction.UserTransactionException uNsEx) {
            throw uNsEx;
    } catch (Exception exp) {
      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in removeMOFromGroup "),exp); 
    }
    return false;
  }
  public boolean setGroupForMembers(String[] name, String groupName) 
  throws RemoteException,NmsStorageException, UserTransactionException {
  	PureServerUtils.backUpInProcess();
  	try {
  		return comapi.setGroupForMembers(name, groupName);
    } catch (com.adventnet.nms.store.NmsStorageException nsEx) {
        throw nsEx;
    } catch (com.adventnet.management.transaction.UserTransactionException uNs) {
        throw uNs;
    } catch (Exception exp) {
      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupForMembers "),exp);
    }
    return false;   		
  }
	
  public boolean setAddressRangeToDiscover(String startaddr, String endaddr, 
      String net, String netmask) throws RemoteException, NmsStorageException, 
      UserTransactionException {
				// No domain is given.
				return setAddressRangeToDiscover(startaddr, endaddr, net, netmask, null);
			}
	
  /**
   * Adds an address range to a network's discovery. Both ends must be valid addresses inside the
   * network and in order. For a known network, which must be watched, discovery is stopped, the
   * range and empty SNMP settings are added, range addresses come off the out-node list and
   * discovery restarts. For an unknown network allowed by the seed info, the range is recorded and
   * a new managed network added. The seed info is written at the end.
   */
  public boolean setAddressRangeToDiscover(String startaddr, String endaddr,
      String net, String netmask, String domainName) throws RemoteException,
        NmsStorageException, UserTransactionException {
    PureServerUtils.backUpInProcess();
    // checkParams gets the network without its domain part and the mask.
    if(!checkParams(startaddr, endaddr, NetWatchUtil.truncateDomainName(net, domainName), netmask))
      return false;
    if(WatchUtil.getAddrLong(startaddr) > WatchUtil.getAddrLong(endaddr))
      return false;

    // A network name in the cached list takes the known-network path.
    if(networks.contains(net)) {
			Network netMO = getNet(net);
			if(netMO == null){
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(
							"Strange and impossible case in TopoDB : networks contains the network ")+
							net+NmsUtil.GetString(" but database doesn't."), null);
				return false;
			}
      // Ranges can only be set on a watched network.
      NetWatcher netWatcher = (DBServer.api).getNetWatcher(net);
      if(netWatcher == null) {
        Object args[] = { net }; 
        DiscoveryAPI.println(MessageFormat.format(NmsUtil.GetString("Network {0} is unmanaged :Cannot setAddressRangeToDiscover for unmanaged networks"),args)); 
        return false;
      }
      // Discovery is stopped before the range tables change.
      dbsvr.stopDiscovery(net);
      Vector startvector = (DBServer.api).getStartval(net);
      Vector endvector = (DBServer.api).getEndval(net);
      if(startvector == null || endvector == null) {
        startvector = new Vector();
        endvector = new Vector();
      }
	
      // Each range is appended, and its entries in the five SNMP vectors below go at the same
      // index, before those of the network's DHCP ranges, which follow the plain ones there.
      // removeAddressRangeToDiscover relies on that alignment, so every append here needs a
      // matching insert in each of them.
      startvector.addElement(startaddr);
      endvector.addElement(endaddr);
			//Add the info into the snmp parameters hashtable
			Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
    	if(snmpvers == null) {
     		snmpvers = new Vector();
    	}
    	// With two plain ranges and one DHCP entry already present, startvector now has 3 entries
    	// and snmpvers 3, so at is min(2, 3) = 2 and the new settings go in just before the DHCP
    	// entry.
    	int at = Math.min(startvector.size() - 1, snmpvers.size());
    	snmpvers.insertElementAt("", at); //For existing ranges always load from default
			Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
    	if(uNameVec == null) {
     		uNameVec = new Vector();
    	}
    	uNameVec.insertElementAt(new Vector(), at); //For existing ranges always load from default
			Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
    	if(contextNameVec == null) {
     		contextNameVec = new Vector();
    	}
    	contextNameVec.insertElementAt("", at); 

			Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
    	if(portVec == null) {
     		portVec = new Vector();
    	}
    	portVec.insertElementAt(new Vector(), at); //For existing ranges always load from default
			Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
    	if(commVec == null) {
     		commVec = new Vector();
    	}
    	commVec.insertElementAt(new Vector(), at); //For existing ranges always load from default
      
      // The network joins the seed's network and mask lists only once.
      if(!(DBServer.api).getInNets().contains(net)) { 
        (DBServer.api).getInNets().addElement(net);
        (DBServer.api).getNetmasks().addElement(netmask);
      }
      (DBServer.api).getStartval().put(net,startvector);
      (DBServer.api).getEndval().put(net,endvector);
      (DBServer.api).getSnmpVersionRange().put(net,snmpvers);
      (DBServer.api).getUserNameRange().put(net,uNameVec);
      (DBServer.api).getContextNameRange().put(net,contextNameVec);
      (DBServer.api).getSnmpPortsRange().put(net,portVec);
      (DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
      
      /**
       * Addresses within the start-end range are dropped from the OutNodes
       * of the watcher, so that nodes removed earlier are discovered again.
       */
      if(netWatcher.getOutNodes()!= null && netWatcher.getOutNodes().size()>0) {
        // Every address in the range is tested against the out-node list, and each removal also
        // drops one entry equal to the given mask.
        long start = WatchUtil.getAddrLong(startaddr);
        long end = WatchUtil.getAddrLong(endaddr);
        for(long longaddr=start; longaddr<=end; longaddr++) {
          String addr = WatchUtil.convertAddr(longaddr);                 
          if(netWatcher.getOutNodes().contains(addr)) {
            netWatcher.getOutNodes().removeElement(addr);
            netWatcher.getOutNodeMasks().removeElement(netmask);
          }
        }
      }
      // The watcher's discovered nodes are reset to the network's interface list before discovery
      // restarts.
      netWatcher.discovered_nodes = netMO.getInterfacesList();
      dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
											null, domainName);
    }
    else {
      // For a network not yet known, discovery must be enabled for it in the seed info.
      if (!(DBServer.api).isNetDiscoveryEnabled(net))
	return false;
			try {
				Vector startvector = (DBServer.api).getStartval(net);
				Vector endvector = (DBServer.api).getEndval(net);
	
	
				if(startvector == null || endvector == null) {
					startvector = new Vector();
					endvector = new Vector();
				}

	
				startvector.addElement(startaddr);
				endvector.addElement(endaddr);
	
				Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
				if(snmpvers == null) {
					snmpvers = new Vector();
				}
	
				// The same index rule as above keeps the five SNMP vectors aligned with the
				// ranges.
				int at = Math.min(startvector.size() - 1, snmpvers.size());
				snmpvers.insertElementAt("", at);
	
				Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
				if(uNameVec == null) {
					uNameVec = new Vector();
				}
	
				uNameVec.insertElementAt(new Vector(), at); //For existing ranges always load from default
				Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
				if(contextNameVec == null) {
					contextNameVec = new Vector();
				}
	
	
				contextNameVec.insertElementAt("", at);

				Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
				if(portVec == null) {
					portVec = new Vector();
				}
				portVec.insertElementAt(new Vector(), at); //For existing ranges always load from default
				Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
				if(commVec == null) {
					commVec = new Vector();
				}
				commVec.insertElementAt(new Vector(), at); //For existing ranges always load from default

	
				(DBServer.api).getInNets().addElement(net);
				(DBServer.api).getNetmasks().addElement(netmask);
				(DBServer.api).getStartval().put(net,startvector);
				(DBServer.api).getEndval().put(net,endvector);
				(DBServer.api).getSnmpVersionRange().put(net,snmpvers);
				(DBServer.api).getUserNameRange().put(net,uNameVec);
				(DBServer.api).getContextNameRange().put(net,contextNameVec);
				(DBServer.api).getSnmpPortsRange().put(net,portVec);
				(DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
	
				// The new network is managed, filtered and added; the range entries stay recorded
				// even when a filter drops it.
				ManagedObject newNetwork = (ManagedObject)new Network(net,netmask, domainName);
				newNetwork.setManaged(true);
				if(!DBServer.enableParentSP) newNetwork.setStatusPollEnabled(false);
				//Check the filters and proceed accordingly
				newNetwork = DBServer.filterList.applyFilters(newNetwork, this);
				if(newNetwork != null) {
					addObject(newNetwork);
				}
			}
			catch (com.adventnet.nms.store.NmsStorageException nsEx) {
					throw nsEx;
			}
			catch (com.adventnet.management.transaction.UserTransactionException uNsEx) {
					throw uNsEx;
			}
      catch (Exception exp) {
	// Other failures are logged and give false.
	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding network ")+net+NmsUtil.GetString(" : ") + exp, exp);
	return false;
      }
    }
    (DBServer.api).dumpAllSeedInfo();
    return true;
  }



  public boolean removeAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask) throws RemoteException,NmsStorageException, UserTransactionException {
		// No domain is given.
		return removeAddressRangeToDiscover(startaddr, endaddr, net, netmask, null);
	}

  /**
   * Removes part or all of a range from a known, watched network. It looks for the first address
   * in the given span that starts or ends an existing range. If none does, every address of the
   * span goes on the out-node list. If one does, a range wholly inside the span is deleted with
   * its SNMP settings, a range cut on its left or right is shortened, and other overlaps put the
   * span's addresses on the out-node list.
   */
  public boolean removeAddressRangeToDiscover(String startaddr, String endaddr,
      String net, String netmask, String domainName) throws RemoteException, 
        NmsStorageException, UserTransactionException {
    PureServerUtils.backUpInProcess();
    // checkParams gets the network without its domain part and the mask.
    if(!checkParams(startaddr, endaddr, NetWatchUtil.truncateDomainName(net, domainName), netmask))
      return false;
    if(!networks.contains(net)) {
        return false;
    }

    // Ranges can only be changed on a watched network.
    NetWatcher netWatcher = (DBServer.api).getNetWatcher(net);
    if(netWatcher == null) {
        DiscoveryAPI.println(NmsUtil.GetString("Network ")+net+NmsUtil.GetString(" is unmanaged :Cannot removeAddressRangeToDiscover for unmanaged networks")); 
        return false;
    }
    long start = 0L;
    long end = 0L;
    long existingstart =0L;
    long existingend = 0L;
    start = WatchUtil.getAddrLong(startaddr);
    end = WatchUtil.getAddrLong(endaddr);
    // A start above the end is refused.
    if(start > end) {
      return false;
    }
    Vector existstartvector = null;
    Vector existendvector = null;
    String ipaddr = null;
    int index = 0;
    String startvalue = null;
    String endvalue = null; 
    existstartvector = (DBServer.api).getStartval(net);
    existendvector = (DBServer.api).getEndval(net);
    if(existstartvector == null || existendvector == null) {
      existstartvector = new Vector();
      existendvector = new Vector();
    }
    Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
    if(snmpvers == null) {
      snmpvers = new Vector();
    }
    Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
    if(uNameVec == null) {
      uNameVec = new Vector();
    }
    Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
    if(contextNameVec == null) {
      contextNameVec = new Vector();
    }

    Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
    if(portVec == null) {
      portVec = new Vector();
    }
    Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
    if(commVec == null) {
      commVec = new Vector();
    }
    for(long longaddr=start; longaddr<=end; longaddr++) {
      ipaddr = WatchUtil.convertAddr(longaddr);
      if(existstartvector.contains(ipaddr)){
        startvalue = ipaddr;
        index = existstartvector.indexOf(ipaddr);
        endvalue = existendvector.elementAt(index).toString();
        break;
      } 
      if(existendvector.contains(ipaddr)){
        endvalue = ipaddr;
        index = existendvector.indexOf(ipaddr);
        startvalue = existstartvector.elementAt(index).toString();
        break;
      }
    } 
    if(startvalue == null && endvalue == null) {
        dbsvr.stopDiscovery(net);                                      
        for(long longaddr=start; longaddr<=end; longaddr++) {
            String addr = WatchUtil.convertAddr(longaddr);
            if(!netWatcher.getOutNodes().contains(addr)) {
                netWatcher.getOutNodes().addElement(addr);
                netWatcher.getOutNodeMasks().addElement(netmask);
            }
        }
        // Discovery restarts with the network's interface list as the discovered nodes.
        Network netMO = getNet(net);
        netWatcher.discovered_nodes = netMO.getInterfacesList();
        dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
												null, domainName);
        (DBServer.api).dumpAllSeedInfo();
        return true;
    }
    existingstart = WatchUtil.getAddrLong(startvalue);
    existingend = WatchUtil.getAddrLong(endvalue);
    // The found range overlaps the span, so discovery is stopped before it changes.
    if((existingstart <= end) && (existingend >=start)) {
      dbsvr.stopDiscovery(net);                           
      // The removed range covers the existing range completely
      if((start < existingstart) && (end > existingend)) {
          for(long longaddr=start; longaddr<=end; longaddr++) {
            String addr = WatchUtil.convertAddr(longaddr);
            if(!netWatcher.getOutNodes().contains(addr)) {
              netWatcher.getOutNodes().addElement(addr);
              netWatcher.getOutNodeMasks().addElement(netmask);
            }
          }
          existstartvector.removeElementAt(index);
          existendvector.removeElementAt(index);
					snmpvers.removeElementAt(index);
					uNameVec.removeElementAt(index);
					contextNameVec.removeElementAt(index);
					portVec.removeElementAt(index);
					commVec.removeElementAt(index);
				  (DBServer.api).getStartval().put(net,existstartvector); 
          (DBServer.api).getEndval().put(net,existendvector); 
	        (DBServer.api).getSnmpVersionRange().put(net,snmpvers);
        	(DBServer.api).getUserNameRange().put(net,uNameVec);
        	(DBServer.api).getContextNameRange().put(net,contextNameVec);
        	(DBServer.api).getSnmpPortsRange().put(net,portVec);
        	(DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
          (DBServer.api).dumpAllSeedInfo();
          return true;
      } 
      if((start < existingstart) && (end < existingend)) {
          existstartvector.setElementAt(endaddr, index);
          (DBServer.api).getStartval().put(net,existstartvector);
      }
      else if((start >= existingend) || (end <= existingend)) {
            for(long longaddr=start; longaddr<=end; longaddr++) {
                String addr = WatchUtil.convertAddr(longaddr);
                if(!netWatcher.getOutNodes().contains(addr)) {
                    netWatcher.getOutNodes().addElement(addr);
                    netWatcher.getOutNodeMasks().addElement(netmask);
                }
            }
      }
      else {
          existendvector.setElementAt(startaddr, index);
          (DBServer.api).getEndval().put(net,existendvector);
      }

        // Discovery restarts with the network's interface list as the discovered nodes.
        Network netMO = getNet(net);
        netWatcher.discovered_nodes = netMO.getInterfacesList();
        dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
												null, domainName);
        (DBServer.api).dumpAllSeedInfo();
        return true;
    } 
    return false;
  } 
  /**
   * Called with start, end, network and mask in that order; all four must parse as addresses and
   * both ends must lie inside the network under the mask.
   */
  private boolean checkParams(String ipaddr, String netmask, 
      String net, String netname) {
    byte[] start = WatchUtil.getAddrArray(ipaddr);
    byte[] end = WatchUtil.getAddrArray(netmask);
    byte[] netaddr = WatchUtil.getAddrArray(net);
    byte[] name = WatchUtil.getAddrArray(netname);
    if((start == null) || (end == null) || (netaddr == null) || (name == null))
      return false;
		if(!WatchUtil.inNet(ipaddr, net, netname) || !WatchUtil.inNet(netmask, net, netname))
			return false;
    return true;
  }

  /**
   * Each name is added on its own; failures are ignored and the result is always true.
   */
  public boolean addNodesToTopoDB(String[] nodes, String netmask) 
      throws RemoteException, NmsStorageException, UserTransactionException {
    for(int i=0; i<nodes.length; ++i)
      addNodeToTopoDB(nodes[i], netmask);
    return true;
  }

  /**
   * Adds every address from start to end, which must lie in one network under the mask; failed
   * additions are skipped and the result is true once the checks pass.
   */
  public boolean addNodesToTopoDB(String startaddr, String endaddr,
      String netmask) throws RemoteException, NmsStorageException, 
        UserTransactionException {
    if(netmask == null)
      netmask = "255.255.255.0";
    else if(WatchUtil.getAddrArray(netmask) == null) 
      return false;
    String startnet = WatchUtil.getNetAddr(startaddr, netmask);
    String endnet = WatchUtil.getNetAddr(endaddr, netmask);
    // Both ends must give the same network address.
    if(!startnet.equals(endnet))
      return false;
		
    long startlong = WatchUtil.getAddrLong(startaddr);
    long endlong = WatchUtil.getAddrLong(endaddr);

    // A start or end that converts to 0 is refused.
    if(startlong == 0 || endlong == 0)
      return false;
    if(startlong > endlong)
      return false;
    String ipaddr = null;
    // Each address is added with the two-argument addNodeToTopoDB, so unreachable ones are
    // refused.
    for(long longaddr=startlong; longaddr<=endlong; longaddr++) {
      ipaddr = WatchUtil.convertAddr(longaddr);
	if(!addNodeToTopoDB(ipaddr, netmask))
	  continue;
    } 
    return true;
  }


  /**
   * Adds a network by address and mask unless its name is already cached; on success it also joins
   * the seed lists once and the seed info is written. A filter that drops the network gives false.
   */
  public boolean addNetwork(String network, String netmask) 
  throws RemoteException, NmsStorageException, UserTransactionException {
      String netName = network;
      boolean res = false;
      PureServerUtils.backUpInProcess();
      if(netmask == null)
        netmask = "255.255.255.0";
      else if(WatchUtil.getAddrArray(netmask) == null)
	      return false;
      
      if(WatchUtil.getAddrArray(network) == null) {
        return false;
      }
      if(networks.contains(netName)) {  
        return false;
      } else {
				// The domain is taken from the network address.
				String domain = NetWatchUtil.getDomainName(network);
				ManagedObject mo = (ManagedObject)new Network(network,netmask, domain);
				if(!DBServer.enableParentSP) mo.setStatusPollEnabled(false);
				mo = DBServer.filterList.applyFilters(mo, this);
				if(mo != null) {
					// addObject(ManagedObject) passes fromSeedFile false, so the seed discovery
					// setting can refuse the network.
					if(addObject(mo)){
						if(!(DBServer.api).getInNets().contains(netName)) { 
							(DBServer.api).getInNets().addElement(netName);
							if(domain != null)
								(DBServer.api).getDomainNames().put(netName, domain);
			    		(DBServer.api).getNetmasks().addElement(netmask);
							(DBServer.api).dumpAllSeedInfo();
						}
						res = true;
					} else
						res = false;
				}
    }
    return res;
	}


  public boolean changePollInterval(String address, int interval) throws RemoteException {
      // The interval and retry changes below pass straight to DBServer.api.
      return (DBServer.api).changePollInterval(address, interval);
  }

  public boolean changeDiscInterval(String address, int interval) throws RemoteException {
      return (DBServer.api).changeDiscInterval(address, interval);
  }

  public boolean changePingRetries(String address, int reps) throws RemoteException {
      return (DBServer.api).changePingRetries(address, reps);
  }
    
  public boolean changeSnmpRetries(String address, int reps) throws RemoteException {
      return (DBServer.api).changeSnmpRetries(address, reps);
  }
    
  public boolean setDiscoveryParameters(XMLNode node) throws RemoteException {
    	PureServerUtils.backUpInProcess();
      // The XML parameters are applied for the cached networks.
      return (DBServer.api).setDiscoveryParameters(networks, node);
  }
    
	public boolean setDiscoveryParameters(Properties parameters) throws RemoteException, 
			NmsStorageException, UserTransactionException {
		PureServerUtils.backUpInProcess();
			boolean stopFirst = false;
			boolean retVal = false;
			// Schedule-related keys stop NetWatch on all networks before the parameters are
			// applied and start it again afterwards.
			if( (parameters.get("DAY_OF_THE_MONTH")!=null) || (parameters.get("HOUR")!=null) ||
					(parameters.get("DAY_OF_THE_WEEK")!=null) || (parameters.get("REDISCOVER_INTERVAL")!=null)) {
				stopNetWatch();
				stopFirst = true;
			}
			// The other parameters are applied without stopping anything.
			retVal = (DBServer.api).setDiscoveryParameters(networks, parameters);
			if(stopFirst)
				startNetWatch();
			return retVal;
	}

    
    
  public String getLocalNetworkAddrs() throws RemoteException {
      return (DBServer.api).getLocalNetworkAddrs();
  }


  public Properties getDiscoveryParameters() throws RemoteException {
      return (DBServer.api).getDiscoveryParameters();
  }

    
  public boolean dontDiscoverNetwork(String networkName, String ownerName) throws RemoteException {
      return (DBServer.api).dontDiscoverNetwork(networkName, ownerName);
  }

    
  public boolean dontDiscoverNode(String nodeName, String networkName) throws RemoteException {
      return (DBServer.api).dontDiscoverNode(nodeName, networkName);
  }

  public Hashtable getSeedFileParameters()
  throws RemoteException {
		return (DBServer.api).getSeedFileParameters();
	}

  /**
   * The owner is joined to the name with a tab, so net1 with owner ops gives net1, a tab, then
   * ops; a null owner leaves the name as it is.
   */
  private String getRealKey(String name, String owner) {
    if(owner == null) return name;
    else return name+"\t"+owner;
  }
  
  /**
   * The name is first turned into its real name with the domain.
   */
  private String getRealKey(String name, String cat, String owner) {
    name = NetWatchUtil.getRealName(name, cat);
    return getRealKey(name, owner);
  }

  /**
   * Strips the owner part from each entry; null in gives null out.
   */
  private Vector getPartialKey(Vector keyList) {
    Vector values = new Vector();
    if(keyList == null) return null;
    for(int i=0;i<keyList.size();i++) {
      values.addElement(getPartialKey((String)keyList.elementAt(i)));
    }
    return values;
  }

  /**
   * Returns the part before the first tab, trimmed; a tab at position 0 or no tab returns the text
   * unchanged.
   */
  private String getPartialKey(String fullName) {
    int index = 0;
    if((index = fullName.indexOf("\t") ) > 0) {
      return fullName.substring(0, index).trim();
    }
    return fullName;
  }

  /**
   * Returns the trimmed part after the first tab, or null when there is no tab past position 0.
   */
  public String getOwnerKey(String fullName) {
    int index = 0;
    if((index = fullName.indexOf("\t") ) > 0) {
      return fullName.substring(index+1, fullName.length()).trim();
    }
    return null;
  }
  public void setDisTopoLoggingMode(boolean enabled) throws RemoteException{
      DBServer.api.setDisTopoLoggingMode(enabled);
  }

public void clearRouterBusyFlag() throws RemoteException{
}


  public boolean registerTopoSubscriber(TopoSubscriber sub, String packageid)
  throws RemoteException {
    // Subscribers are kept by dbsvr.
    return (dbsvr).addTopoSubscriber(sub, packageid);
  }

  public boolean deregisterTopoSubscriber(TopoSubscriber sub) 
  throws RemoteException {
    return (dbsvr).removeTopoSubscriber(sub);
  }

  public void addTopoListener(TopoListener listener) {
    // Listeners are kept by comapi.
    comapi.addTopoListener(listener);
  }
  
  public void removeTopoListener(TopoListener listener) {
    comapi.removeTopoListener(listener);
  }
  
  
  /**
   * Marks local interfaces as not discovered as soon as one local address is missing from the
   * cached interface list.
   */
  private void updateIsLocalInterfacesDiscovered() throws NmsStorageException, UserTransactionException {
    Enumeration en=DBServer.api.getServerDetails().getLocalInterfaces().elements();
    while (en.hasMoreElements()) {
      String addr=(String)en.nextElement();
      if (!interfaces.contains(addr.toString())) {
        DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        break;
      }
    }
  }
/**
 * Every internal checkout uses this value, so -1 turns them into plain reads without locks.
 */
public int getLockTimeout(){
    return LOCK_TIMEOUT;
}


	/**
	 * Removes an interface's key and a node's key, whichever are given, from a network's lists
	 * under its lock and writes each changed list; a null network key, a missing network or a
	 * timeout leaves it as it is.
	 */
	public void updateNetworkChildrenList(String networkkey,
		IpAddress ifc, Node node) throws RemoteException,
		NmsStorageException,UserTransactionException {
		if (networkkey == null)
			return;
		Network networkobj = null;
		try {
			networkobj = (Network) checkOut(networkkey, getLockTimeout());
			if (networkobj == null)
				return;

			if (ifc != null){
				// The interface key uses real name and owner, the form network address lists hold.
				String realName = getRealKey(ifc.getIpAddress(),
						ifc.getDomainName(),ifc.getOwnerName());

				if (networkobj.getIpaddrs().contains(realName)) {
					networkobj.getIpaddrs().removeElement(realName);
				}
				// The interface list is written even when the key was not there.
				comapi.updateNetworkIfcList(networkobj);
			}

			if (node != null) {
				if (networkobj.getNodes().contains(node.getKey()))
					networkobj.getNodes().removeElement(node.getKey());
				// The node list is written even when the key was not there.
				comapi.updateNetworkNodeList(networkobj);
			}
			unlock(networkobj);
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the network object in updateNetwork children list ")+networkkey+" "+te, null);
			return;
		} catch (NmsStorageException nse) {
			throw nse;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			// Other failures are logged and ignored.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updateNetwork children list "), e);
			return;
		} finally {
			unlock(networkobj);
		}
	}

	/**
	 * Checks out the object, applies the properties and updates with the lock check, which this
	 * checkout satisfies. Timeouts, denied access and other failures are logged and give null;
	 * only storage and transaction errors are thrown.
	 */
	public ManagedObject lockAndUpdateObjectProp(String key,
			Properties p, boolean ismappertiesSet)
				throws RemoteException, NmsStorageException,
					UserTransactionException {
		ManagedObject tmp = null;
		try {
			tmp = checkOut(key, getLockTimeout());

			if (tmp == null)
				return null;
			tmp.setProperties(p);
			// ismappertiesSet becomes updateOnly, which keeps the stored user properties over the
			// new ones.
			updateObject(tmp, ismappertiesSet, true);
			return tmp;
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdate Object Properties ")+key+" "+te,null);
		} catch (AccessDeniedException ae) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdate Object Properties ")+key+" "+ae,null);
		} catch (NmsStorageException ne) {
			throw ne;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdate Object Properties "),e);
		} finally {
			// The finally block releases the lock, though updateObject already released it.
			unlock(tmp);
		}
		return null;
	}

	// similar to above but takes a ManagedObject and works more like lock.
	public ManagedObject lockAndUpdateObjectProp(
			ManagedObject moreq, boolean ismappertiesSet) 
				throws RemoteException, NmsStorageException,
					UserTransactionException {
		// Locks the caller's object itself rather than a fresh copy, so the caller's changes are
		// what get stored.
		if(moreq == null) {
			return null;
		}
		ManagedObject tmp = moreq;
		try {
			tmp = lock(moreq, 3, getLockTimeout());

			if (tmp == null) {
				return null;
			}

			updateObject(tmp, ismappertiesSet, true);
			return tmp;
		} catch (TimeoutException te) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdateObjectProp ")+tmp.getKey()+" "+te,null);
		} catch (AccessDeniedException ae) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdateObjectProp ")+tmp.getKey()+" "+ae,null);
		} catch (NmsStorageException ne) {
			throw ne;
		} catch (UserTransactionException ue) {
			throw ue;
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdateObjectProp "),e);
		} finally {
			unlock(tmp);
		}
		return null;
	}

public boolean isInterfacePresent(String ifc)
    throws NmsStorageException,UserTransactionException {

    // Checks the cached interface keys only.
    if(ifc!=null && interfaces.contains(ifc)) {
	return true;
    }
    else {
	return false;
    }
}

	public boolean isNodePresent(String nodeName)
    throws NmsStorageException,UserTransactionException {

    // Checks the cached node keys only.
    if(nodeName!=null && nodes.contains(nodeName)) {
	return true;
    }
    else {
	return false;
    }
}

	 
	public boolean registerNotificationFilter(TopoNotificationFilter filter) 
			throws RemoteException {
		// Filters are kept by the static notification registry on DBServer.
		return DBServer.notreg.registerNotificationFilter(filter);
	}
	
	 
	public boolean unregisterNotificationFilter(TopoNotificationFilter filter) 
			throws RemoteException {
		return DBServer.notreg.unregisterNotificationFilter(filter);
	}

public boolean isManagedObjectPresent(String key)
    throws NmsStorageException,UserTransactionException {
    // Asks the relational layer, not the cached list.
    return  DBServer.comapi.comtorel.isManagedObjectPresent(key);
}
public String [] getMOClassHierarchy(String objName) throws RemoteException, 
	NmsStorageException, UserTransactionException {
	return comapi.getMOClassHierarchy(objName);
}

/**
 * Removes all of a group's members from it in the store, unless any member is locked, in which
 * case the TimeoutException is wrapped as NmsStorageException.
 */
void updateGroupChildren (Object moo) throws NmsStorageException, UserTransactionException {
	if (!((ManagedObject)moo).getIsGroup())
		return;
	String children[] = ((ManagedObject)moo).getGroupMembers();
	try {
		if (checkForLock(children)) 
			comapi.removeMOFromGroup(children, ((ManagedObject)moo).getKey());
	}
	catch (NmsStorageException e) {
		throw e;
	}
	catch (UserTransactionException ue) {
		throw ue;
	}
	catch (Exception e) {
		throw new NmsStorageException(e.toString(), e);
	}
}
	
/**
 * For a container, clears each child's parent key under its lock and stores the child; a missing
 * child is skipped.
 */
void updateContainerChildren(Object moo) throws NmsStorageException, UserTransactionException, RemoteException {
	if (!((ManagedObject)moo).getIsContainer())
		return;
	String children[] = ((ManagedObject)moo).getChildrenKeys();
	if (children != null) {
		for (int k = 0; k < children.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(children[k], getLockTimeout());
				if (tmp == null)
					continue;
				tmp.setParentKey(null);
				((CommonDBStore)comapi).updateObject(tmp);
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					children[k], e);
			}
			finally {
				unlock(tmp);
			}
		}
	}
}
	
/**
 * For Add, every existing group the object names gets it as a member, and the object's group names
 * shrink to those groups and are stored; if none exist, all are removed from it. For Delete, each
 * group drops the object, stored only when the store removal worked.
 */
void updateGroupParent(Object moo, String action) throws NmsStorageException, UserTransactionException, RemoteException {
	String parents[] = ((ManagedObject)moo).getGroupNames();
	if (parents == null)
		return;
	String key = ((ManagedObject)moo).getKey();
	String groups[] = new String[1];
	groups[0] = key;
	Vector vec = new Vector();
	if (action.equalsIgnoreCase("Add")) {
		for (int k = 0; k < parents.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(parents[k], getLockTimeout());
				// Missing and non-group parents are skipped and left out of the stored list.
				if (tmp == null || !tmp.getIsGroup())
					continue;
				tmp.addGroupMembers(groups);
				((CommonDBStore)comapi).updateObject(tmp);
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					parents[k], e);
			}
			finally {
				unlock(tmp);
			}
			// Only groups that exist and are groups reach this line.
			vec.addElement(parents[k]);
		}
		if (vec.size() > 0) {
			String set[] = new String[vec.size()]; 
			vec.copyInto(set);
			((ManagedObject)moo).setGroupNames(set);
			comapi.setGroupsForMO(key, set, false);
		}
		else
			((ManagedObject)moo).removeGroupNames(parents);
	}
	else if (action.equalsIgnoreCase("Delete")) {
		for (int k = 0; k < parents.length; k++) {
			ManagedObject tmp = null;
			try {
				tmp = checkOut(parents[k], getLockTimeout());
				if (tmp == null || !tmp.getIsGroup())
					continue;
				// The group's member list is changed only after the store removal succeeds.
				if(comapi.removeMOFromGroup(groups, tmp.getKey())) {
					tmp.removeGroupMembers(groups);
					((CommonDBStore)comapi).updateObject(tmp);
				}
			}
			catch (NmsStorageException e) {
				throw e;
			}
			catch (UserTransactionException ue) {
				throw ue;
			}
			catch (Exception e) {
				throw new NmsStorageException(e.toString()+
					parents[k], e);
			}
			finally {
				unlock(tmp);
			}
		}
	}
}

/**
 * Adds the object's key to, or removes it from, the child list of its parent container, in memory
 * only. A parent not in memory is checked for existence and waited on if locked; a missing parent
 * is cleared from the object.
 */
void updateContainerParent(Object moo, String action) throws NmsStorageException, UserTransactionException, RemoteException {
	ManagedObject tmp= null;
	boolean updateContainer = false;
	String parentkey = ((ManagedObject)moo).getParentKey();
	String childkey = ((ManagedObject)moo).getKey();
	boolean isLock = false;
	if (parentkey != null) {
		try {
			if (((CommonDBStore)comapi).isObjectInMemory(parentkey)) {
				tmp = checkOut(parentkey, getLockTimeout());
				// A parent that is missing or not a container is cleared from the object.
				if (tmp != null && tmp.getIsContainer())
					isLock = true;
				else {
					((ManagedObject) moo).setParentKey(null);
					unlock(tmp);
				}
			}
			else {
				// A parent missing from the store is cleared from the object.
				if (!isManagedObjectPresent(parentkey))
					((ManagedObject)moo).setParentKey(null);
				checkForLock(parentkey);
			}
		}
		catch (NmsStorageException e) {
			throw e;
		}
		catch (UserTransactionException ue) {
			throw ue;
		}
		catch (Exception e) {
			throw new NmsStorageException(e.toString()+
				parentkey, e);
		}
		finally {
			unlock(tmp);
		}
	}
	if (isLock) {
		String containeds[] = tmp.getChildrenKeys(); 
		String setstring[] = null;
		// Delete, or Add to a parent that already has children, edits the existing list: with
		// children a and b, Delete b gives a alone, Add c gives a, b, c, and Add a leaves the list
		// unchanged. Add to an empty parent starts a one-element list.
		if (!action.equalsIgnoreCase("Add") || containeds != null && containeds.length != 0) {
			int append = -1;
			for (int k = 0; k < containeds.length; k++) {
				if (containeds[k].equals(childkey)) {
					append = k;
					break;
				}
			}
			if (append == -1 && action.equalsIgnoreCase("Add")) {
				setstring = new String[containeds.length+1];
				for (int k = 0; k < containeds.length; k++) 
					setstring[k] = containeds[k];
				setstring[containeds.length] = childkey;
				updateContainer = true;
			}
			else if (append != -1 && action.equalsIgnoreCase("Delete")) {
				setstring = new String[containeds.length-1];
				append = 0;
				for (int k = 0; k < containeds.length; k++) {
					if (!containeds[k].equals(childkey)) 
						setstring[append++] = containeds[k];
				}
				updateContainer = true;
			}
		}
		else {
			setstring = new String[1];
			setstring[0] = childkey;
			updateContainer = true;
		}
		if (updateContainer) {
			tmp.setChildrenKeys(setstring);
			// Only the in-memory copy of the parent is changed.
			comapi.updateObjectInMemoryOnly(tmp);
		}
		unlock(tmp);
	}	
}


/**
 * Fails at once instead of waiting: any key with a lock entry raises TimeoutException; otherwise
 * true.
 */
boolean checkForLock(String arr[]) throws TimeoutException {
	boolean ret = true;
	for (int k = 0; k < arr.length; k++) 
		if (comlock.get(arr[k]) != null) 
			throw new TimeoutException(NmsUtil.GetString("object locked ")+arr[k]);
	return ret;
}


/**
 * Waits for any current lock on the key by taking one and releasing it at once, with the lock
 * timeout; failures, including timeouts, become NmsStorageException.
 */
void checkForLock(String key) throws NmsStorageException {
	Object tmp = null;
if (key == null)
	return;

	try {
		LockableObject lobj = comlock.getLockObject(key);
		if (lobj != null)
			unlock(lobj.lock(3, getLockTimeout()), key);
	}
	catch (Exception e) {
		throw new NmsStorageException(e.toString(), e);
	}
}

public String [] getMOHierarchyForClass(String uniqueclass) throws RemoteException, ClassNotFoundException {
	return comapi.getMOHierarchyForClass(uniqueclass);
}

/**
 * null when nothing is locked; otherwise the keys of every lock entry.
 */
public String [] getLockedObjectKeys() throws RemoteException {
	Object tmp = null;
	if (comlock.size() == 0)
		return null;
	String set[] = new String[comlock.size()];
	int k = 0;
	for (Enumeration enu = comlock.keys(); enu.hasMoreElements();) 
	 set[k++] = (String)enu.nextElement();
	return set;
}
	/**
	 * Called after each bulk delete here, once the bulk handler has changed the store.
	 */
	void clearObjectsFromCache() throws NmsStorageException, UserTransactionException {
		dbObjects.clearCache();
		interfaces.clearCache();
		nodes.clearCache();
		networks.clearCache();
		childrenStatus.clearCache();
	
	}
	/**
	 * Rechecks local interface discovery and tells CVC listeners of a bulk delete for the given
	 * type or key.
	 */
	void notifyClients(String type) throws NmsStorageException, UserTransactionException {
		updateIsLocalInterfacesDiscovered();
		CvcMaintainer.update("list",
					"BulkDelete",type,new Properties());	
	}

	/**
	 * Adds one object's key to dbObjects and its type list; an interface is listed by real name
	 * without owner and mapped in specialKeyTable.
	 */
	void updateDBCache(ManagedObject tmp)
		throws NmsStorageException,UserTransactionException {
		if (tmp == null)
			return;
		dbObjects.addElement(tmp.getKey());
		if (tmp instanceof Node)
			nodes.addElement(tmp.getKey());
		else if (tmp instanceof IpAddress) { 
			String realkey = NetWatchUtil.getRealName(((IpAddress)tmp).getIpAddress(),((IpAddress)tmp).getDomainName());
			interfaces.addElement(realkey);
			specialKeyTable.put(realkey+"Special",((DBInterface)tmp).getKey());
		}
		else if (tmp instanceof Network)
			networks.addElement(tmp.getKey());
	}
/**
 * Plain objects are deleted with their interfaces under a lock. Containers, networks and groups
 * are locked and passed to the bulk handler, after which the caches are cleared and clients told.
 * Unexpected failures are printed and give false.
 */
public boolean deleteObjectAndSubElements(String key)
throws RemoteException,NmsStorageException,UserTransactionException {

int slaveobjcount = 0 ;	
try {
	ManagedObject tmp = (ManagedObject) ((CommonDBStore)comapi).getObject(key);
	// A missing object gives false; a plain object goes straight to deleteObject with deladdrs and
	// checkLock true.
	if (tmp == null)
		return false;
else if (!(tmp instanceof ContainerInterface) && !tmp.getIsContainer() && !(tmp instanceof Network) && !(tmp instanceof GroupInterface) && !tmp.getIsGroup()) 
	return deleteObject(lock(tmp, 3, getLockTimeout()), true, true);

	// The lock covers the bulk delete and is released in finally.
	tmp = lock(tmp, 3, getLockTimeout());
	boolean deleted;
	try {
		deleted = bulkhandler.deleteObjectAndSubElements(tmp);
	}
	finally {
		unlock(tmp);
	}
	// Caches are cleared only after the bulk handler returned.
	clearObjectsFromCache();
	notifyClients(key);
	return deleted;
}
catch(NmsStorageException nse) {
	throw nse;
} 
catch (UserTransactionException ue) {
	throw ue;
} 
catch (RemoteException re) {
	throw re;
}
catch (Exception e) {
	// Other failures are printed and give false.
	e.printStackTrace();
}
return false;
}

/**
   deletes the objects that matches the given filters.
   @param classtobedeleted the fully qualified back end class name that should be deleted.
   @param filters the Properties containing the attributes of the objects that should be deleted.
*/   
public void deleteObjects(String classtobedeleted,Properties filters)
throws RemoteException,NmsStorageException,UserTransactionException {
   // Community criteria are encoded first when the store is encrypted.
   if(NmsUtil.isStoreEncryptedFormat()) {
       filters = changeMatchCriteriaForEncryptSupport(filters);
   }
   // After the bulk delete the caches are cleared and clients told with the type null.
   bulkhandler.deleteObjects(classtobedeleted,filters);
   clearObjectsFromCache(); 
   notifyClients("null");
}

    /**
     * deletes an object and its subtree
     */
    public void deleteObjectAndSubElements(String  fullpath, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // The checkout only makes sure the object exists and is not held elsewhere; a timeout is
        // logged and returns without clearing caches.
        ManagedObject mo = null;
        try
        {
          mo = checkOut(fullpath, getLockTimeout());
          if(mo == null)
          {
            return;
          }
          // The path and level go to the bulk handler.
          bulkhandler.deleteObjectAndSubElements(fullpath, subindex);
        }
        catch(NmsStorageException ex)
        {
            NmsLogMgr.TOPOERR.fail("NmsStorageException when deleting the object :"+fullpath+" with level :"+subindex,ex);

            throw ex;
        }
        catch(UserTransactionException uex)
        {
            NmsLogMgr.TOPOERR.fail("UserTransactionException when deleting the object :"+fullpath+" with level :"+subindex,uex);

            throw uex;
        }
        catch(TimeoutException tex)
        {
            NmsLogMgr.TOPOERR.fail("TimeoutException when deleting the object :"+fullpath+" with level :"+subindex,tex);
            return;
        }
        finally
        {
          unlock(mo);
        }
        // Caches are cleared only after a successful bulk delete.
        clearObjectsFromCache();
        notifyClients(fullpath);
    }

    /**
     * Deletes the objects selected by the given criteria and notifies the clients.
     */
    public void deleteObjects(String  fullpath, Properties mc, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Unlike deleteObjects above, the criteria are not encoded for encrypted storage.
        bulkhandler.deleteObjects(fullpath, mc, subindex);
        clearObjectsFromCache();
        notifyClients("null");
    }

    /**
     * Adds a list of objects
     */
    public void addObjects(String serverName, Vector v) throws RemoteException,NmsStorageException,UserTransactionException
    {
        // Unlike the bulk deletes, caches are not cleared and clients are not told.
        bulkhandler.addObjects(serverName, v);
    }

	/*
	 * Converts the community strings in the match criteria to the stored
	 * format ("0x" followed by the encoded text), so that they match the
	 * values kept in the backend db.
	 */
	private Properties changeMatchCriteriaForEncryptSupport(Properties properties) {
		// Changes the given Properties in place and returns it; a conversion failure is printed
		// and leaves that value unchanged.
		String community = properties.getProperty("community");
		if(community != null) {
			try {
				properties.setProperty("community","0x"+Coding.convertToNewBase(community));
			} catch(Exception excep) {
				System.err.println(NmsUtil.GetString("server.topodb.decrypt"));
				excep.printStackTrace();
			}
		}
		String writeCommunity = properties.getProperty("writeCommunity");
		if(writeCommunity != null) {
			try {
				properties.setProperty("writeCommunity","0x"+Coding.convertToNewBase(writeCommunity));
			}catch(Exception excep) {
				System.err.println(NmsUtil.GetString("server.topodb.decrypt"));
				excep.printStackTrace();
			}
		}
		return properties;
	}

    /**
     * NetworkDiscoveryHandler monitors if a transaction is successful or not.
     * On commit it flags the NetWatchers of the cached networks as added,
     * on Rollback it stops their NetWatch.
     */

    class NetworkDiscoveryHandler implements TransactionHandler
    {
        /**
         * Cached networks are kept per thread by NotificationCacheMaintainer, so only the thread
         * that cached a network sees it at commit or rollback.
         */
        TransactionAPI txnAPI;

        NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

        NetworkDiscoveryHandler(TransactionAPI txnAPI)
        {
            this.txnAPI = txnAPI;
        }

        void cacheObject(Network nwObj)//adding to the vector
        {
            // The network is cached for the current thread and the handler registered for its
            // transaction.
            maintainer.addNotificationCache(this, nwObj);
            txnAPI.addTransactionHandler(this, Thread.currentThread());
        }

        public void notifyCommit(Thread owner) //flagging the netwatchers of the added networks
        {
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
                return;

            Enumeration enumeration = notifyCache.elements();
            Network nw = null;
            NetWatcher netw = null;
            while(enumeration.hasMoreElements())
            {
                nw = (Network)enumeration.nextElement();
                // The watcher is found by network name; networks without a watcher are skipped.
                netw = DBServer.api.getNetWatcher(nw.getName());
                if(netw != null)
                    netw.networkAdditionStatusFlag = true;
            }
            // The cache for the thread is dropped after use.
            maintainer.removeNotificationCache(this,owner);
        }

        public void notifyRollback(Thread owner)
        {
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if(notifyCache == null)
                return;

            Enumeration enumeration = notifyCache.elements();
            Network nw = null;
            while(enumeration.hasMoreElements())
            {
                nw = (Network)enumeration.nextElement();
                // Rollback stops NetWatch with false, the same call deleteTraceOfNetwork makes.
                dbsvr.stopNetWatch(nw.getName(),false);
            }
            maintainer.removeNotificationCache(this,owner);
        }

    }

	/**
	 *INFO Event Handler
	 */

    class InfoEventHandler implements TransactionHandler
    {
        TransactionAPI txnAPI;

        NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

        InfoEventHandler(TransactionAPI txnAPI)
        {
            this.txnAPI = txnAPI;
        }

        void cacheObject(Vector eventvec)
        {
            // Each entry is a Vector with the event name at index 0 and the object at index 1, as
            // genInfoEvent builds it.
            maintainer.addNotificationCache(this, eventvec);
            txnAPI.addTransactionHandler(this, Thread.currentThread());
        }

        public void notifyCommit(Thread owner)
        {
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
            {
                return;
            }
            Enumeration enumeration = notifyCache.elements();
            Vector innervec = null;
            String eventname;
            ManagedObject mo;
            while(enumeration.hasMoreElements())
            {
                innervec = (Vector)enumeration.nextElement();
                eventname = (String)innervec.elementAt(0);
                mo = (ManagedObject)innervec.elementAt(1);
                // Suppression is read at commit time, not when the event was cached.
                if (!suprsInfoEvents && topo2FaultIfc!=null)// if Info Events are enabled and Faultmgt has been initialised
                {
                    topo2FaultIfc.genEvent(eventname,mo);
                }
            }
            maintainer.removeNotificationCache(this,owner);
        }

        public void notifyRollback(Thread owner)
        {
            // Rollback drops the cached events without sending them.
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
                return;
            maintainer.removeNotificationCache(this,owner);
        }

    }

	/**
	 * LockHandler is used to unlock/release objects when the current transaction
	 * is either rolledback or committed.
	 * Each cached entry holds the locked object and its key. Whenever a
	 * Rollback or Commit occurs, the object is unlocked and removed from the table.
	 */
    class LockHandler implements TransactionHandler
    {
        NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

        private TransactionAPI txnAPI = null;

        LockHandler(TransactionAPI txnAPI)
        {
            this.txnAPI = txnAPI;
        }

        void cacheObject(Object[] oa)
        {
            // Each entry is the uid and key pair built by unlock.
            maintainer.addNotificationCache(this,oa);
            txnAPI.addTransactionHandler(this,Thread.currentThread());
        }

        Object getObject(Thread owner, String ref)
        {
            // Returns the lock id this thread cached for the key, or null; getLockObjectId uses it
            // so a thread can reuse its own lock inside a transaction.
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
            {
                return null;
            }

            Enumeration enumeration = notifyCache.elements();
            Object[] objcts;
            while(enumeration.hasMoreElements())
            {
                objcts = (Object[])enumeration.nextElement();
                if (objcts[1].equals(ref))
                {
                    return objcts[0];
                }
            }
            return null;
        }

        public void notifyCommit(Thread owner)
        {
            // Commit and rollback both release every cached lock, so a lock taken inside a
            // transaction lasts until it ends.
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
            {
                return;
            }
            Enumeration enumeration = notifyCache.elements();
            Object[] oa;

            while(enumeration.hasMoreElements())
            {
                oa = (Object[])enumeration.nextElement();
                unlockAndRemoveFromTable(oa[0], (String)oa[1]);
            }
            maintainer.removeNotificationCache(this,owner);
        }

        public void notifyRollback(Thread owner)
        {
            Vector notifyCache = maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
            {
                return;
            }
            Enumeration enumeration = notifyCache.elements();
            Object[] oa;
            while(enumeration.hasMoreElements())
            {
                oa = (Object[])enumeration.nextElement();
                unlockAndRemoveFromTable(oa[0], (String)oa[1]);
            }
            maintainer.removeNotificationCache(this,owner);
        }
    }

    /**
    * Discovers the given IPv6 node using its SNMP parameters
    */
    private int IPV6Discovery(ManagedObject mobj) throws RemoteException
    {
	// Builds the SNMP parameters for the address, skipping missing values and the text null and
	// adding user and context names only for v3, registers them with the IPv6 engine and runs
	// discovery; the engine's result code is returned as it is.
	Hashtable snmpparams = null;
	String ipaddr = ((TopoObject)mobj).getIpAddress();
	SetupNode node = IPV6DiscoveryEngine.getInstance().setup;
	snmpparams  = new Hashtable();
	String community = ((TopoObject)mobj).getCommunity();
	if (community != null && !community.equals("null"))
	    snmpparams.put("community", community);
	if(((TopoObject)mobj).getSnmpport()!=-1)
	    snmpparams.put("port", String.valueOf(((TopoObject)mobj).getSnmpport()));
	String version = ((TopoObject)mobj).getVersion();
	if(version!=null && version.trim().length()!=0)
	    snmpparams.put("version", version);
	if(version!=null && version.equals("v3"))
	{
	    String user_name = ((TopoObject)mobj).getUserName();
	    if(user_name!=null && !user_name.equals("null"))
		snmpparams.put("userName", user_name);
	    String context_name = ((TopoObject)mobj).getContextName();
	    if(context_name!=null && !context_name.equals("null")) 
		snmpparams.put("contextName", context_name);
	}
	// The parameters are keyed by address, so a later call for the same address replaces them.
	IPV6DiscoveryEngine.getInstance().snmpParams.put(ipaddr, snmpparams);

	return node.discoverIPV6Node(ipaddr,true,true);	
    }

    /** Throws the given throwable on as it is, checked or not. */
    static RuntimeException rethrow$(Throwable thrown) {
        // Never returns normally; the return type lets callers write throw rethrow$(t).
        TopoDB.<RuntimeException>throwAs(thrown);
        return null;
    }

    static <T extends Throwable> void throwAs(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave a method that does not declare
        // it.
        throw (T) thrown;
    }
  } // End of Class
