/*
 * Delivers change notifications to this Observable's observers, either at once or deferred until
 * the calling thread's transaction commits. Outside a transaction, or when the transaction API
 * reports type 1 for the thread, the argument is sent immediately. Type 2 caches it through the
 * maintainer and registers this object as a transaction handler, so notifyCommit later replays the
 * cache and notifyRollback discards it. A thread whose transaction has timed out has its cache
 * dropped. All sends are serialized on sendLock.
 */
package com.adventnet.nms.store;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

public class Notifier extends Observable implements TransactionHandler
{
	
	private TransactionAPI txnAPI = NmsUtil.relapi.getTransactionAPI();

	private static RelationalAPI relapi = NmsUtil.relapi;
	private ConnectionPool cspool = relapi.getConnectionPool();
	private NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();
	/**
	 * Held across setChanged and notifyObservers so that concurrent senders cannot clear each
	 * other's changed flag between the two calls and skip a notification.
	 */
	private final Object sendLock = new Object();
	
	public void notify(Object arg)
	{
		checkNotification(arg);
	}

	/**
	 * Notifies the observers with a Vector holding the name and the value.
	 */
	public void notify(String name,Object value)
	{
		Vector vr = new Vector();
		vr.addElement (name);
		vr.addElement (value);
		checkNotification(vr);
	}

	private void checkNotification(Object arg)
	{
		Thread td = Thread.currentThread();

		if(cspool.isInTimedOutThreads())
		{
			maintainer.removeNotificationCache(this,td);
			NmsLogMgr.MISCERR.fail("Cannot process the Notifications, because Transaction for the current Thread : "+td+" was already Timedout. "+
					                "Therefore,Notifications to be send to Observers are dropped.",null);
			return;
		}
		
		if(relapi.isInTransaction())
		{
			// Any type other than 1 or 2 neither sends nor caches the argument.
			int type = txnAPI.getNotificationType(td);
			
			// 1: notify immediately, 2: notify once the transaction commits
			if(type == 1)
			{
				sendNotification(arg);
			}
			else if(type == 2)
			{
				maintainer.addNotificationCache(this,arg);
				// Registration makes the transaction API call notifyCommit or notifyRollback for
				// this thread later.
				txnAPI.addTransactionHandler(this,td);
			}
		}
		else
		{
			sendNotification(arg);
		}

	}

	private void sendNotification(Object arg)
	{
		synchronized(sendLock)
		{
		// Without this, notifyObservers returns without calling any observer.
		setChanged();
		try{
			notifyObservers(arg);
		}catch(Exception e){
            NmsLogMgr.MISCERR.fail("Exception while updating from Notifier :- "+e.getMessage(),e);
			e.printStackTrace();
		}
		}
	}

	/*****************************************************
	 *  Methods implemented from TransactionHandler.
	 *****************************************************/
	public void notifyCommit(Thread td)
	{
		// Removing the cache also clears it; null means nothing was deferred for this thread.
		Vector vec = maintainer.removeNotificationCache(this,td);
		
		if(vec == null)
			return;

		Enumeration enu = vec.elements();

		while(enu.hasMoreElements())
		{
			sendNotification(enu.nextElement());
		}
	}

	public void notifyRollback(Thread td)
	{
		maintainer.removeNotificationCache(this,td);
	}

	
}
