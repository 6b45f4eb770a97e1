package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

public class FaultMgr extends Observable implements Runnable,Observer 
{
	
	private boolean gracefulShutDown = false ;
	private String userProperties = "none";
	private boolean wantAlertHistory = true;
	private boolean batchUpdate= false;
	private int batchSize = 60;
	private String onDeletingAlert = "both";
	private String onDeletingMO = "delete";

	EventMgr emgr = null;
	CommonAlertAPI comapi; // The DBAPI

	private Vector inQ = new Vector();
	private Vector outQ = new Vector();
	public Vector filters = new Vector (); 
	public Vector propFilters = new Vector ();

	AlertLog logger = null;
	
	private String saveDir = null;
	
	Vector updateManagedObjectVector = new Vector();
	Hashtable updateMOTable = new Hashtable();
	Vector sourceVector = new Vector();

	private int alertWindowSize = 500;
	
	private static FaultToTopoIfc faultToTopo;
	
	/**
	 * Passes when no lock object exists for the key; only a locked alert must carry a lock id with
	 * write permission.
	 */
	private boolean checkForAccess(Alert mo)
	throws AccessDeniedException
	    {
		LockableObject lco = null;
		lco= (LockableObject)lockObjectTable.get(mo.getKey());
		if (lco != null) {
		    if(!lco.checkWritePermission(mo.getLockId())){
			throw new AccessDeniedException("No write permission.Get the write lock before updating object.");
		    }
		}
		return true;
	    }
    
	transient Class lockClass;
	private String lockClassName = "com.adventnet.nms.util.DefaultLockableObject";
	private boolean alertLock=false;
	
	private Hashtable lockObjectTable=null;
	
	/**
	 * Loops until this caller creates the table entry itself; only the thread that puts a new
	 * LockableObject into the table gets its lock id back from here.
	 */
	private Object getLockObjectId(String key,int timeout)
	throws TimeoutException
	{
		LockableObject lco = null;
		Object lockId = null;

		while(true){
			synchronized (lockObjectTable) {
			lco = (LockableObject)lockObjectTable.get(key);
			if (lco == null) {
					lco = createLockObject(key);
					lockId = lco.lock(3,timeout);
					lockObjectTable.put(key,lco);
					return lockId;
				}
			}
			if (lco != null) {
				// wait for the current holder to release, then retry with the remaining timeout
				long curTime = System.currentTimeMillis();
                                // Blocks on the existing holder's object and releases it at once,
                                // so the next pass finds the entry gone or retries; the lock id
                                // here is discarded.
                                lockId=lco.lock(3,timeout);
                                lco.unlock(lockId);
                                long diffTime = System.currentTimeMillis() - curTime;
                                // Elapsed time is cut to whole seconds before subtracting, e.g. a
                                // 2500 ms wait lowers the timeout by 2.
                                timeout = timeout - (int)diffTime/1000;
			}
			
		}
	}

    /**
     * With locking on, returns the stored alert carrying its lock id, or null; on every failure
     * path the lock just taken is released first so the key does not stay locked.
     */
    private Alert lockAndGetTheObject(String key,int timeout)
	throws TimeoutException,NmsStorageException,UserTransactionException
    {
						
	if (key == null) {
			return null;
		}
		Object lockId = null;
		
			lockId = getLockObjectId(key,timeout);
			Alert alert = null;
			try {
				alert =(Alert)((CommonDBStore)comapi).getObject(key);
			} catch (NmsStorageException ne) {
					unlock(lockId,key);
					throw ne;
			} catch (UserTransactionException ue) {
					unlock(lockId,key);
					throw ue;
			} catch (Exception e) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting AlertObject from database in LockAndGetTheObject ")+key+" "+e,null); 
					unlock(lockId,key);
					return null;
			}
			if(alert == null){
					  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AlertObject not present in database in LockAndGetTheObject ")+key,null);
					  unlock(lockId,key);
					  return null;
			}
			alert.setLockId(lockId);
			return alert;
		
		}
    
	private LockableObject createLockObject(String key)
	    {
		if (lockClassName == null) {
		    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, Lockable class not specified : ")+lockClass,null);
		    return null;
		}
		
		LockableObject lco = null;
		if ((lco=(LockableObject)lockObjectTable.get(key)) == null) {
		    try{
			if (lockClass == null) {
			    if ((lockClass = Class.forName(lockClassName)) == null) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, No Lockable class found: ")+lockClass,null);
			    }
			}
			lco = (LockableObject)lockClass.newInstance();
			return lco;
			
		    }
		    catch(Exception ex){
			return null;
		    }
		}
		return lco;
	    }
    
	private void removeLockObject(String key)
	    {
		lockObjectTable.remove(key);
	    }
	/**
	 * Drops the table entry once no lock is left, so isLocked and the write checks then see the
	 * key as unlocked.
	 */
	private void unlock(Object lockId,String key)
	{
		LockableObject lco;
		synchronized (lockObjectTable) {
		lco = (LockableObject)lockObjectTable.get(key);
		if (lco == null) {
		    return;
		}
		lco.unlock(lockId);
		if (!lco.isAnyLockPresent()) {
					removeLockObject(key);
		}
		}
	}
	
	/****************************************************************************
	 * Unlock the given MO
	 ***************************************************************************/
	private void unlock(Alert mo,LockableObject lco) 
	    {
		if (lco == null) {
		    return;
		}
		lco.unlock(mo.getLockId());
		mo.setLockId(null);
		if (!lco.isAnyLockPresent()) {
		    removeLockObject(mo.getKey());
		}
	    }	
	
	/**
	 * With locking off this is a plain read and the timeout is ignored; the catches only rethrow.
	 */
	Alert checkOut(String key,int timeout)
		throws RemoteException,TimeoutException,UserTransactionException,NmsStorageException
		{
		if(!alertLock)
		{
			try{
			return getAlert(key);	
			}
			catch (NmsStorageException ne) {
				throw ne;
			}catch (UserTransactionException ue) {
				throw ue;
			}
		}
		
		return lockAndGetTheObject(key,timeout);
		
		}
	
	Alert checkOutIfAvailable(String key)
	throws RemoteException,TimeoutException,NmsStorageException,UserTransactionException
	{
	
		if(!alertLock)
		{
			try{
			return getAlert(key);	
			}
			catch (NmsStorageException ne) {
				throw ne;
			}catch (UserTransactionException ue) {
				throw ue;
			}
		}
	// A zero timeout is what makes this the non-waiting variant of checkOut.
	return lockAndGetTheObject(key,0);
	}
	
	    
	/****************************************************************************
	 * Unlocks the given alert when alert locking is enabled.
	 ***************************************************************************/
	void unlock(Alert alert) {
		if(!alertLock)
			return;
			
	    if (alert == null) {
		return; 
	    }
	    synchronized (lockObjectTable) {
	    LockableObject lco = 
		(LockableObject)lockObjectTable.get(alert.getKey());
	    unlock(alert,lco);	      
	    }
	}
	
	/****************************************************************************
	 * Check whether the alert's lock id has write permission
	 ***************************************************************************/
	boolean checkWritePermission(Alert mo)
	    throws RemoteException {
	    LockableObject lco; 
	    
	    lco = (LockableObject)lockObjectTable.get(mo.getKey());
	    if (lco == null) {
		return false;
	    }
	    return lco.checkWritePermission(mo.getLockId());
	}
	
	/****************************************************************************
	 * Return the current Lock Type locked
	 ***************************************************************************/
	
	int getCurrentLockType(Alert mo) 
	throws RemoteException{  
	    LockableObject lco;   
	    lco = (LockableObject)lockObjectTable.get(mo.getKey());  
	    if (lco == null) {   
		return -1;  
	    }  
	    return lco.getCurrentLockType(mo.getLockId()); 
	}
	
	
	/**
	*  Clears the given lock type on the object with this key.
	*/
	
	void clearLockForObject(String key, int lockType)
	    throws RemoteException{
	    LockableObject oldlco = null;
	    if ((oldlco= (LockableObject)lockObjectTable.get(key))!= null) {
		oldlco.clearLock(lockType);
		if (!oldlco.isAnyLockPresent()) {
		    removeLockObject(key);
		}
	    }
	}
	
	/**
	* Tells whether any lock is held on the alert with this key.
	*/
	
	boolean isLocked(String key)
	{
		if (lockObjectTable.get(key) == null) {
			return false;
			}
			else
			{
			return true;
			}
	}

	/**
	 * Returns the alert unchanged when locking is off or the timeout is -1, and null on a null
	 * alert or when no lock id comes back.
	 */
	public Alert lock(Alert alert, int typeOfLock, int timeout) 
	throws RemoteException, TimeoutException
	{
	if(!alertLock)
			return alert;
		
    if (alert == null) {
	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("null argument to lock Object"), null);
	return null;
    }
    if (timeout == -1) {
	return alert;
    }

	Object lockId = getLockObjectId(alert.getKey(),timeout);
	
	if(lockId != null){
	alert.setLockId(lockId);
	return alert;
	}
    return null;
}
	
	public void setGracefulShutDown(boolean done)
	{
		gracefulShutDown = done ;
	}
	
	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}

	int annotationTableSize = 500;
	
	/**
	 * Keys are checked one by one; valid ones are applied even when others fail, and all errors
	 * are thrown together at the end in a single InvalidParameterException.
	 */
	public void setAlertModuleParams(Properties modParams, boolean isTest) throws InvalidParameterException
	{
		String errbuf = "";
		if (modParams == null || modParams.size() == 0)
			return;

		String tmp;
		if ((tmp = (String) modParams.get("ALERT_DELETE_INTERVAL")) != null) {
		    Long ldel = Long.parseLong(tmp);
		    try {
			/**
			 * if ALERT_DELETE_INTERVAL given as 0,set CLEAR_DELETE to true
			 */
			if(ldel.longValue()==0){
			    this.setClearDelete(true);
			}
			if (isTest) {
			    EventMgr.ALERT_DELETE_INTERVAL = ldel.longValue();
			} else {
			    EventMgr.ALERT_DELETE_INTERVAL = ldel.longValue() *
				3600L * 1000L;
			}
		    } catch (Exception excep) {
			errbuf += NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ") + tmp + NmsUtil.GetString("  Current value is  ") + ldel.longValue()/3600000L + "\n";
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ") + tmp + NmsUtil.GetString("  Current value is  ") + ldel.longValue()/3600000L, excep);
		    }
		}

		if ((tmp = (String)modParams.get("ALERT_TO_MANAGEDOBJECT_PROPOGATION")) != null) {
		    if (tmp.equalsIgnoreCase("max") || tmp.equalsIgnoreCase("latest") || tmp.equalsIgnoreCase("none"))
			     emgr.setAlertToManagedObjectPropogation(tmp);
				 
		     else {
			errbuf += NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + tmp +"\n";
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + tmp, null);
		    }
		}

		if ((tmp = (String)modParams.get("ALERTS_USER_PROPERTY")) != null) {
		    // Accepted case-insensitively but stored in lower case.
		    if (tmp.equalsIgnoreCase("latest") || tmp.equalsIgnoreCase("append") || tmp.equalsIgnoreCase("none")) {
		       this.userProperties = tmp.toLowerCase();
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.userProperties + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.userProperties, null);
		    }
		}

		if ((tmp = (String)modParams.get("CREATE_ALERT_HISTORY")) != null) {
		    // Only the exact lower-case strings true and false are accepted here and for
		    // ALERT_LOCK.
		    if (tmp.equals("true")) {
				this.wantAlertHistory = true;
		    }  else if (tmp.equals("false")) {
				this.wantAlertHistory = false;
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.wantAlertHistory + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.wantAlertHistory, null);
		    }
		}

		if ((tmp = (String)modParams.get("ON_DELETING_ALERT_DELETE")) != null) {
		    if (tmp.equalsIgnoreCase("none") || tmp.equalsIgnoreCase("both")||
		        tmp.equalsIgnoreCase("history") || tmp.equalsIgnoreCase("annotation")) {
		       this.onDeletingAlert = tmp.toLowerCase();
		    } else {
			errbuf+=NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingAlert + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingAlert, null);
		    }
		}

		if ((tmp = (String)modParams.get("ACTION_ON_DELETING_MO")) != null) {
		    if (tmp.equalsIgnoreCase("delete") || tmp.equalsIgnoreCase("clear") ||
		        tmp.equalsIgnoreCase("none")) {
		       this.onDeletingMO = tmp.toLowerCase();
		    } else {
			errbuf+=NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingMO + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingMO, null);
		    }
		}
		if ((tmp = (String)modParams.get("ANNOTATION_TABLE_SIZE")) != null) {
			int oldAnnotationSize = this.annotationTableSize;
			try{
				// The event manager is updated before the local copy, so a value it rejects leaves
				// this field unchanged.
				emgr.setAnnotationTableSize( Integer.parseInt(tmp) );
				this.annotationTableSize = Integer.parseInt(tmp);

			}catch(Exception exp){
			errbuf+=NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ")+ this.annotationTableSize + '\n';
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.annotationTableSize, exp);
			}
			// A negative size is reported and the local value falls back to 500.
			if(this.annotationTableSize < 0){
			errbuf+=NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ") + this.annotationTableSize + " ; " + NmsUtil.GetString("Current value is  ") + oldAnnotationSize +'\n';
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ") + this.annotationTableSize + " ; " + NmsUtil.GetString("Current value is  ") + oldAnnotationSize, null);
				this.annotationTableSize = 500 ;
			}
		}
		if ((tmp = (String)modParams.get("ALERT_LOCK")) != null) {
		    if (tmp.equals("true")) {
				this.alertLock = true;
		    }  else if (tmp.equals("false")) {
				this.alertLock = false;
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for ALERT_LOCK ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + alertLock + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_LOCK ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + alertLock, null);
		    }
		}	
		
		
		if ((tmp = (String)modParams.getProperty("SAVE_DIR")) != null) {
			setSaveDirectory(tmp);
		}
		// MAX_ALERTS_PER_BATCH is read only in batch mode; otherwise it is ignored.
		if (batchUpdate) {
			if ((tmp = (String)modParams.getProperty("MAX_ALERTS_PER_BATCH")) != null) {
				setBatchSize(Integer.parseInt(tmp));
			}
		}

		if (!errbuf.equals("") )
	    	    {
	        	throw new InvalidParameterException(1,errbuf);	
	    	    } 
	}

	public Properties getAlertModuleParams()
	{
		Properties ret = new Properties();
		// Converts milliseconds back to hours with integer division, e.g. 7,200,000 gives 2.
		ret.put("ALERT_DELETE_INTERVAL",String.valueOf(EventMgr.ALERT_DELETE_INTERVAL/3600000));
		ret.put("SAVE_DIR",this.saveDir);
		ret.put("ALERT_TO_MANAGEDOBJECT_PROPOGATION",emgr.getAlertToManagedObjectPropogation());
		ret.put("ALERTS_USER_PROPERTY",this.userProperties);
		ret.put("CREATE_ALERT_HISTORY",String.valueOf(this.wantAlertHistory));
		ret.put("ON_DELETING_ALERT_DELETE",this.onDeletingAlert);
		ret.put("ACTION_ON_DELETING_MO",this.onDeletingMO);
		ret.put("ANNOTATION_TABLE_SIZE",String.valueOf(this.annotationTableSize));
		ret.put("ALERT_LOCK",String.valueOf(this.alertLock));
		ret.put("ALERT_WINDOW_SIZE",String.valueOf(this.alertWindowSize));
		ret.put("GROUP_ALERTS_MODE",this.getGroupViewMode()); //NO I18N
		ret.put("MAX_ALERTS_PER_BATCH",String.valueOf(this.batchSize));
		return ret;
	}

	/**
	 * Parsers and filters are re-initialised before the logger and the scheduler resume work.
	 */
	public void preFailOverNotification(){
		initializeParsersAndFilters();
		AlertFilter currentFilter = null;
		Enumeration elements = filters.elements();
		while(elements.hasMoreElements())
		{
			currentFilter =(AlertFilter)elements.nextElement(); 
			currentFilter.init();
		}
		logger.preFailOverNotification();
		schedule();
	}
	public void postFailOverNotification(){
		UpdateStatus updateStatus = new UpdateStatus();
		updateStatus.schedule();
		logger.postFailOverNotification();
	}

	/**
	 * This clears the internal storage
	 */
	public void clearAlertInQ ()
	{
		// Pending entries are discarded by replacing the vector rather than clearing it.
		synchronized (inQ){
			inQ = new Vector();
		}
	}
	
	/**
	 * This clears the internal storage
	 */
	public void clearAlertOutQ ()
	{
		synchronized (outQ){
			outQ = new Vector();
		}
	}

	/**
	 * Periodic task that pushes the source status of queued alerts to topology and propagation
	 * filters; every path ends by scheduling itself again.
	 */
	class UpdateStatus implements Runnable{
		public void run(){
			try{
				Vector temp = null;

				if(isBatchUpdate()){
					if(sourceVector.size() == 0){
						schedule(100);
						return;
					}

					Vector tempSourceV = null;
					Hashtable tempTable = null;
					
					// Collections are swapped under the sourceVector lock so producers fill fresh
					// ones while this batch is processed outside the lock.
					synchronized(sourceVector){
						tempSourceV = sourceVector;
						tempTable = updateMOTable;
						sourceVector = new Vector();
						updateMOTable = new Hashtable();
					}
					
					temp = resolveBatchAlerts(tempSourceV,tempTable);
				}
				else{
					// Nothing queued: check again after the minimum delay.
					if(updateManagedObjectVector.size() == 0){
						schedule(100);
						return;
					}

					temp = updateManagedObjectVector;	
					updateManagedObjectVector = new Vector();
				}

				MiniAlert mAlert = null;

				int size = temp.size();

				for(int i=0;i< size;i++){
					mAlert = (MiniAlert)temp.elementAt(i);
					try{
						if(faultToTopo != null)
						{
							// The special-purpose severity is not passed on; the source is
							// reported as clear instead.
							if(mAlert.getMaxOrLatestSeverityAgainstSource() 
							 != SeverityInfo.getInstance().getSpecialPurposeSeverity()){
									faultToTopo.updateStatus(NmsUtil.getKey(mAlert.getSource(),mAlert.getOwnerName()), 
							mAlert.getMaxOrLatestSeverityAgainstSource());
							}	
							else
							{
									faultToTopo.updateStatus(NmsUtil.getKey(mAlert.getSource(),mAlert.getOwnerName()),
							SeverityInfo.getInstance().getClear());
							}
						}	
						// apply propagation filters here
						Enumeration enum1 = propFilters.elements();
						while(enum1.hasMoreElements())
						{
							PropagationFilter pfx = null;
							// Each filter is guarded on its own so one failing filter does not
							// stop the rest for this alert.
							try{			
								pfx = (PropagationFilter)enum1.nextElement();
								pfx.applyPropagation(mAlert);
							}
							catch(Exception e){
								NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occured in ")+pfx.getClass().getName()+NmsUtil.GetString(", a User defined Propagation Filter class. ")+e,null);
							}
						}
						
					}
					catch(Exception e){
						// An error on one alert is logged and the loop goes on with the next.
						NmsLogMgr.ALERTERR.fail("",e);
					}
				}
			schedule();		

			}
			catch(Exception e){
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in UpdateStatus thread =="),e);
				schedule();
			}
		}


		void schedule(){
			schedule(100);
		}

		void schedule(long delay){
			// Enforces a 100 ms minimum, e.g. a request for 20 ms runs after 100 ms.
			if(delay <= 100){
				delay = 100;
			}

			NmsUtil.scheduler.scheduleTask(this,System.currentTimeMillis()+delay);
		}
		/**
		 * Marks every purged key clear in topology; elements are used through toString as keys.
		 */
		void updateMOStatusOnPurge(Vector tmpV){
		if (faultToTopo != null){
			for(int i=0;i< tmpV.size();i++){
				faultToTopo.updateStatus(tmpV.elementAt(i).toString(), 
							SeverityInfo.getInstance().getClear());
			}
		}
		}
	}

   /** 
    * Class to hold alert's source and severity
    */
   class SourceEntity {
    /**
    * Severity of alert
    */
    String severity ;

    /**
    * entity,i.e., source of alert
    */
    String entity;

    /**
    * Owner name of the alert.
    *
    */
    String ownerName = null;

    public String toString() {
	// The owner part is left out when no owner name is set.
	if(ownerName != null) {
            return "Severity : " + severity + " -- Entity : " + entity +
                " -- OwnerName : " + ownerName;
	} else {
            return "Severity : " + severity + " -- Entity : " + entity;
	}
    }


   }

}
