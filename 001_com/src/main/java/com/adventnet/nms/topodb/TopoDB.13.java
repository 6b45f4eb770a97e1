package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.security.authorization.Coding;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Default implementation of the TopoAPI.
 */

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable
{
	transient DBServer dbsvr;
	transient TopoToFaultIfc topo2FaultIfc=null;
	private transient boolean suprsInfoEvents=false;
	BulkOperationsHandler bulkhandler;

    /**
     * deletes an object and its subtree
     */
    public void deleteObjectAndSubElements(String  fullpath, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
    {
        ManagedObject mo = null;
        try
        {
          // Takes the lock on the root object first, waiting at most getLockTimeout(). The bulk
          // delete below runs only while this lock is held.
          mo = checkOut(fullpath, getLockTimeout());
          if(mo == null)
          {
            // A missing root is not an error. Nothing is deleted, and the cache and clients are
            // left untouched.
            return;
          }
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
            // A lock timeout is logged and swallowed. The caller gets a normal return, but the
            // cache is not cleared and clients are not notified.
            return;
        }
        finally
        {
          // The lock is released on every path, including the rethrown storage and transaction
          // exceptions.
          unlock(mo);
        }
        // The cache is cleared and clients are notified only after a successful delete and after
        // the lock is released.
        clearObjectsFromCache();
        notifyClients(fullpath);
    }

    /**
     * Deletes the objects selected by the given criteria and notifies the clients.
     */
    public void deleteObjects(String  fullpath, Properties mc, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
    {
        bulkhandler.deleteObjects(fullpath, mc, subindex);
        clearObjectsFromCache();
        // Clients get the literal string "null" instead of a path, because many objects may have
        // been removed.
        notifyClients("null");
    }

    /**
     * Adds a list of objects
     */
    public void addObjects(String serverName, Vector v) throws RemoteException,NmsStorageException,UserTransactionException
    {
        bulkhandler.addObjects(serverName, v);
    }

	/*
	 * Converts the community strings in the match criteria to the stored
	 * format ("0x" followed by the encoded text), so that they match the
	 * values kept in the backend db.
	 */
	private Properties changeMatchCriteriaForEncryptSupport(Properties properties) {
		// The passed Properties is changed in place and returned, so the caller's object carries
		// the converted values.
		String community = properties.getProperty("community");
		if(community != null) {
			try {
				properties.setProperty("community","0x"+Coding.convertToNewBase(community));
			} catch(Exception excep) {
				// If conversion fails, the plain value stays in the criteria. The writeCommunity
				// key is still tried independently.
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
        TransactionAPI txnAPI;

        NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

        NetworkDiscoveryHandler(TransactionAPI txnAPI)
        {
            this.txnAPI = txnAPI;
        }

        void cacheObject(Network nwObj)//adding to the vector
        {
            // Cached entries are kept per handler and per calling thread. The handler is
            // registered with the transaction of that same thread.
            maintainer.addNotificationCache(this, nwObj);
            txnAPI.addTransactionHandler(this, Thread.currentThread());
        }

        public void notifyCommit(Thread owner) //flagging the netwatchers of the added networks
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
                return;

            Enumeration enumeration = notifyCache.elements();
            Network nw = null;
            NetWatcher netw = null;
            while(enumeration.hasMoreElements())
            {
                nw = (Network)enumeration.nextElement();
                netw = DBServer.api.getNetWatcher(nw.getName());
                // Networks without a running NetWatcher are skipped silently.
                if(netw != null)
                    netw.networkAdditionStatusFlag = true;
            }
            // The thread's cache is dropped after processing, so a repeated notification finds
            // null and does nothing.
            maintainer.removeNotificationCache(this,owner);
        }

        public void notifyRollback(Thread owner)
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
            if(notifyCache == null)
                return;

            Enumeration enumeration = notifyCache.elements();
            Network nw = null;
            while(enumeration.hasMoreElements())
            {
                nw = (Network)enumeration.nextElement();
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

        /**
         * Each entry is a Vector holding the event name at index 0 and the ManagedObject at index
         * 1. The events are only generated once the transaction commits.
         */
        void cacheObject(Vector eventvec)
        {
            maintainer.addNotificationCache(this, eventvec);
            txnAPI.addTransactionHandler(this, Thread.currentThread());
        }

        public void notifyCommit(Thread owner)
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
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
                // suppression and the fault interface are checked at commit time, not when the
                // event was cached. Events skipped here are not kept.
                if (!suprsInfoEvents && topo2FaultIfc!=null)// if Info Events are enabled and Faultmgt has been initialised
                {
                    topo2FaultIfc.genEvent(eventname,mo);
                }
            }
            maintainer.removeNotificationCache(this,owner);
        }

        /**
         * On rollback the cached events are discarded without being generated.
         */
        public void notifyRollback(Thread owner)
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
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

        /**
         * Each entry is {lockedObject, key}. The key must be a String, because the commit and
         * rollback handlers cast it.
         */
        void cacheObject(Object[] oa)
        {
            maintainer.addNotificationCache(this,oa);
            txnAPI.addTransactionHandler(this,Thread.currentThread());
        }

        /**
         * Looks up the lock by key in a linear search of the thread's entries. The first match
         * wins, and null is returned when the thread holds nothing.
         */
        Object getObject(Thread owner, String ref)
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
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
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
            if (notifyCache == null)
            {
                return;
            }
            Enumeration enumeration = notifyCache.elements();
            Object[] oa;

            while(enumeration.hasMoreElements())
            {
                oa = (Object[])enumeration.nextElement();
                // Commit and rollback both release every lock the thread cached. Locks live
                // exactly as long as the transaction.
                unlockAndRemoveFromTable(oa[0], (String)oa[1]);
            }
            maintainer.removeNotificationCache(this,owner);
        }

        public void notifyRollback(Thread owner)
        {
            Vector notifyCache = (Vector)maintainer.getNotificationCache(this,owner);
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
	Hashtable snmpparams = null;
	String ipaddr = ((TopoObject)mobj).getIpAddress();
	SetupNode node = IPV6DiscoveryEngine.getInstance().setup;
	snmpparams  = new Hashtable();
	String community = ((TopoObject)mobj).getCommunity();
	// The string "null" is treated the same as an absent value.
	if (community != null && !community.equals("null"))
	    snmpparams.put("community", community);
	// A port of -1 means unset, so the engine's default is left in effect.
	if(((TopoObject)mobj).getSnmpport()!=-1)
	    snmpparams.put("port", String.valueOf(((TopoObject)mobj).getSnmpport()));
	String version = ((TopoObject)mobj).getVersion();
	// Blank or whitespace-only versions are not passed on.
	if(version!=null && version.trim().length()!=0)
	    snmpparams.put("version", version);
	// The user and context names are sent only for an exact, case-sensitive "v3".
	if(version!=null && version.equals("v3"))
	{
	    String user_name = ((TopoObject)mobj).getUserName();
	    if(user_name!=null && !user_name.equals("null"))
		snmpparams.put("userName", user_name);
	    String context_name = ((TopoObject)mobj).getContextName();
	    if(context_name!=null && !context_name.equals("null")) 
		snmpparams.put("contextName", context_name);
	}
	// Stored in the engine's shared table by IP address before discovery starts. This replaces any
	// earlier parameters for that address.
	IPV6DiscoveryEngine.getInstance().snmpParams.put(ipaddr, snmpparams);

	return node.discoverIPV6Node(ipaddr,true,true);	
    }
}
