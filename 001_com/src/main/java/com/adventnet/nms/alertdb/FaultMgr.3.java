package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLNode;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs pick, unpick, clear and delete on alerts. Each change clones the alert first and then sets
 * its fields and mod time. It goes to logger.update and alertNotifier, and then to notifi
 * listeners with an operation id: 39 pick, 40 unpick, 37 clear by a user, 38 delete by a user, 43
 * clear or delete with no user.
 */
public class FaultMgr extends Observable implements Runnable, Observer {

	/**
	 * When true, every clearAlert call is turned into the matching deleteAlert call.
	 */
	private boolean clearDelete = false;

	/**
	 * Access checks and locked fetches run only when this is true and the caller also asks for
	 * them.
	 */
	private boolean alertLock = false; 

	public Notifier notifi = new Notifier();

	private AlertActionInformer informer ; 

	private Notifier alertNotifier;

	AlertLog logger = null;

	CommonAlertAPI comapi;

    


  public void pickupAlert(Alert alert,String user,boolean locking,boolean log) throws AccessDeniedException,TimeoutException,UserTransactionException,RemoteException,NmsStorageException{
    if(alert == null){       
      return;                
    }
	String key = alert.getKey();
	if(key == null || key.equals("")){
		return;
	}

	Alert tmp = null;
	try {
		// This lookup only confirms the key is stored. The who check and all changes apply to the
		// alert passed in, not to tmp.
		tmp = getAlert(key);
	}catch(NmsStorageException nme){
		throw nme;
	}
	if(tmp == null) {
		return;
	}
	if(user==null || user.equals("")) {
		return;
	}
	try {
		if(locking == true && alertLock == true){
			checkForAccess(alert);
		}

		// Only an alert that nobody has picked up yet can be picked
		if(alert.getWho() == null || alert.getWho().equals("") ){

			// The clone is the previous state paired with the changed alert in the update entry.
			Alert old = (Alert)alert.clone();
	
			alert.setWho(user);
                        alert.setNotes("Picked");
                        Long curTm = new Long(System.currentTimeMillis());
                        alert.setModTime(curTm.longValue());

			String historyMessage = new StringBuffer().append(NmsUtil.GetString("Picked up")).append(" ").toString();

			AlertAnnotation comment = createAlertAnnotation(alert,user,historyMessage);

			// The update is issued before the annotation. A storage error while adding the
			// annotation is only logged, so the pickup still stands. A transaction error
			// propagates.
			logger.update(this,createVectorForUpdate(alert,old),log);

			try {
				((CommonDBStore)comapi).addObject (true, comment);
			}catch (com.adventnet.nms.store.NmsStorageException dbe) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation while picking up the Alert - pickup(Alert,String) "),dbe);
			}catch (com.adventnet.management.transaction.UserTransactionException dbe) {
				throw dbe;
			}catch(Exception ex) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation while picking up the Alert - pickup(Alert,String) "),ex);
			}
	
			// Notification failures are logged and swallowed, so the pickup is not undone.
			try {
				alertNotifier.notify(createVectorForUpdate(alert,old));
				notifyListeners(39,user,alert,null);
			}catch(Exception e){
					NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
			}
		}
	}catch(UserTransactionException te) {
		throw te;
	}catch(NmsStorageException dbe) {
		throw dbe;
	}
   }

   /**
     * Allows a user to pick up an Alert, identified by its key
     * @param key The key of an alert
     * @param user The user name of the logged in user
     * @exception TimeoutException Thrown when picking up the alert times out
     * @exception RemoteException Thrown when there is a problem in calling this remote method
     * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
     * @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
     * @exception AccessDeniedException Thrown when access to the alert is denied
     */
   public void pickupAlert(String key,String user) throws TimeoutException,AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	if(user==null || user.equals("")) {
		return;
	}
        Alert a = null;
        try {
        	  	a = getAlert(key);
        }catch (NmsStorageException dbe) {
        	throw dbe;
        }
	if(a != null) {
		try {
			// No access check and no log flag for pickups by key.
			pickupAlert(a,user,false,false);
		}catch (TimeoutException te) {
			throw te;
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "),adex);
			throw adex;
		}
	   
	}
  }

  /**
	* Unpick the alert.
	* @param alert the alert to unpick
	* @param user the user unpicking the alert
	* @param checkLock whether access to the alert is checked first
	* @param log passed on to the alert log update
	* @exception AccessDeniedException if access to the alert is denied
	* @exception NmsStorageException on database errors
	* @exception RuntimeException rethrown as is
	*/
  void unPickAlert(Alert alert,String user,boolean checkLock,boolean log) throws AccessDeniedException,UserTransactionException,RuntimeException,RemoteException,NmsStorageException{
	if(alert == null) {
		return;
	}
	if(user==null || user.equals("")) {
		return;
	}
	try {
		if(checkLock==  true && alertLock == true){
			checkForAccess(alert);
		}
		
       
		Alert newAlt;	 
		
		// Only a picked-up alert changes; an unpicked one is left untouched and nobody is
		// notified.
		if(alert.getWho() != null && !alert.getWho().equals("") ) {

	    		 newAlt = (Alert)alert.clone();
	      		 
	      		 alert.setWho(null);			 
	     			 alert.setNotes("Unpicked");
				 Long curTm = new Long(System.currentTimeMillis());
				 alert.setModTime(curTm.longValue());
        
				String historyMessage = NmsUtil.GetString("UnPicked");
				AlertAnnotation comment = createAlertAnnotation(alert,user,historyMessage);
				logger.update(this,createVectorForUpdate(alert,newAlt),log);
				try {    
						((CommonDBStore) comapi).addObject (true, comment);
				}catch (com.adventnet.nms.store.NmsStorageException dbe) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation for unpicking an Alert - unPickAlert(Alert,String) "),dbe);  
				}catch(com.adventnet.management.transaction.UserTransactionException te) {
					throw te;
				}catch (Exception ex) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation for unpicking an Alert - unPickAlert(Alert,String)"),ex);
				}

				try {
						alertNotifier.notify(createVectorForUpdate(alert,newAlt));
						notifyListeners(40,user,alert,null);
				}catch(Exception e){
						NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
				}

			}
	}catch(UserTransactionException te){
		throw te;
	}catch(RuntimeException re){
		throw re;
	}

 }

  /**
    * Unpick the alert with the specified key.
    * @param key the key of the alert
    * @param user the user unpicking the alert
    * @exception NmsStorageException on database errors
    * @exception RemoteException on remote call errors
    */
  public void unPickAlert(String key,String user) throws UserTransactionException,RemoteException,NmsStorageException
  {
	if(user==null || user.equals("")) {
		return;
	}
        Alert a =null;
        try {
        	  	a = getAlert(key);
        }catch (NmsStorageException dbe) {
        	throw dbe;
        }
	if(a != null) {
		try {
			unPickAlert(a,user,false,false);
		}catch (AccessDeniedException adex) {
			// Access denial is logged and swallowed here, unlike pickupAlert(String,String), which
			// rethrows it.
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.unPIckAlert ")+a,adex);
			return;
		}catch (UserTransactionException te) {
			throw te;
		}
	}
  }


  /**
	* Marks the given alerts as cleared, or deletes them when clear means delete.
	* @param alertKeys the alerts or alert keys
	* @param user the user clearing the alerts, null for NMS
	* @param checkLock whether the alerts are fetched with a lock
	* @exception RemoteException on remote call errors
	*/
  public void clearAlert(Vector alertKeys,String user,boolean checkLock) throws UserTransactionException,RemoteException,NmsStorageException,NmsStorageException {
	// When clear means delete, the call goes to deleteAlert before the empty check. deleteAlert
	// does its own null and empty check.
	if (clearDelete) {
		deleteAlert(alertKeys,user,checkLock);
		return;
	}
					
	if(alertKeys == null || alertKeys.size() == 0){          
		return;
	}

        Alert alert =null;
	Vector updates = new Vector();
	Vector clears = new Vector();
        Object obj = null;
        for(int v =0; v < alertKeys.size(); v++) {
                        boolean locked = false;
                        obj = alertKeys.elementAt(v);
                        // Elements are either Alert objects used as they are, or String keys that
                        // are fetched. Any other type is skipped.
                        if(obj instanceof Alert){
                                alert = (Alert)obj;
                        }else if(obj instanceof String){
                                if(checkLock==  true && alertLock == true){
                                try {
                                        // Waits on the lock with a value of 5. A timeout skips
                                        // this key.
                                        alert = getAlertWithLock((String)obj,5);
                                        locked =true;
                                }catch (TimeoutException te) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),te);
                                        continue;
				}catch (Exception e) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown while locking for the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),e);

				}
                                }else {
				try {
					alert = getAlert((String)obj);
				}catch (UserTransactionException dbe) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("UserTransaction Exception thrown while getting the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),dbe);
                                        continue;
				}catch (NmsStorageException dbe) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),dbe);
                                        continue;
				}
                                }
                        }else{
                                continue;
                        }

                        if(alert != null) {
                                // Alerts that are already clear are skipped. A lock taken in this
                                // loop is released first.
                                if(SeverityInfo.getInstance().isClear(alert.getSeverity()))
				{
					if(locked)
						unlock(alert);
					continue;
				}

                                Alert newAlt = (Alert)alert.clone();
                                // Previous severity keeps the severity from before the clear.
                                alert.setPreviousSeverity(alert.getSeverity());
                                alert.setSeverity(SeverityInfo.getInstance().getClear());
                         	Long curTm = new Long(System.currentTimeMillis());
                         	alert.setModTime(curTm.longValue());
		
				// Update entry layout is [changed alert, Boolean true meaning an update, clone
				// taken before the change]. The logger and alertNotifier receive vectors of these
				// entries.
				Vector update = new Vector(3);
				update.addElement(alert);
				update.addElement(new Boolean(true));// Its  an update
                                update.addElement(newAlt);// Previous Alert
                                updates.addElement(update);

				clears.addElement(alert);
                     		String logMsg;
                     		if(user != null)
                     		{
					String message = MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"), new String[] { user });
                     			addAlertHistoryIfNeeded(alert, message);

                     			logMsg = new String(new StringBuffer().append("Alert Cleared by ").append(user).append(": ").append(new Date(alert.getModTime())).toString());
                     		}
                     		else
                     		{
					addAlertHistoryIfNeeded(alert, NmsUtil.GetString("Alert Cleared by NMS"));
					logMsg = new String(new StringBuffer().append("Alert Cleared by NMS: ").append(new Date(alert.getModTime())).toString());
                     		}
				NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);             
                         }
		 }
		// Clears in the batch go out in one logger update, one alertNotifier call and one listener
		// call. The listener gets only the alerts actually changed.
		try {
			if (updates.size() > 0) {
				logger.update(this,updates,true);
				alertNotifier.notify(updates);
			}
			if (clears.size() > 0) {
				// A null user means the clear was made by NMS and is reported as operation 43.
				if(user == null)
					notifyListeners(43,null,clears,null);
				else
                                	notifyListeners(37,user,clears,null);
			}

		}catch(UserTransactionException te) {
			throw te;
		}catch(NmsStorageException re) {
			throw re;
		}catch(Exception e){
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
		}
	}

	/**
	* Notify all listeners of AlertActionInformer objects.
	* @param notifyId the operation id
	* @param user the user name
	* @param alertList the alerts concerned
	* @param notes the notes
	*/
	void notifyListeners(int notifyId,String user,Vector alertList,String notes)
	{	
		// A new informer is built for each call and stored in the field, replacing the previous
		// one. Batch form: alert list set, single alert null.
		informer = new AlertActionInformer();
		informer.setUserName(user);
		informer.setOperation(notifyId);
		informer.setAlertList(alertList); 
		informer.setNotes(notes);
		informer.setBatchUpdate(true);
		informer.setAlert(null);
		try {
			notifi.notify(informer);
		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners"),e);
		}
	}	
	
	/**
	* Notify all listeners of AlertActionInformer objects.
	* @param notifyId the operation id
	* @param user the user name
	* @param a the alert concerned
	* @param notes the notes
	*/
	void notifyListeners(int notifyId,String user,Alert a,String notes){
	
		// Single form: alert set, list null, batch flag false.
		informer = new AlertActionInformer();
		informer.setUserName(user);
		informer.setOperation(notifyId);
		informer.setAlertList(null); 
		informer.setNotes(notes);
		informer.setBatchUpdate(false);
		informer.setAlert(a);
		try {
			notifi.notify(informer);
		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Excepion occurs in notifying listeners"),e);
		}
	}

	void notifyListeners(String nodeName, String sqlQuery)
	{
	    // Listeners get a node named nodeName with one DATA child whose sqlQuery attribute carries
	    // the query. Errors are logged, not thrown.
	    XMLNode xnode= new XMLNode();
	    xnode.setNodeType(1);
	    xnode.setNodeName(nodeName);

	    XMLNode dataNode= new XMLNode();
	    dataNode.setNodeType(1);
	    dataNode.setNodeName("DATA");
	    dataNode.setAttribute("sqlQuery", sqlQuery);
	    xnode.addChildNode(dataNode);
	    try 
	    {
		notifi.notify(xnode);
	    }
	    catch(Exception e)
	    {
		 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners for bulk delete"),e);
	    }
	}
	
     /**
     * Clears an Alert, or deletes it when clear means delete.
     * @param alert The Alert object
     * @param checkLock If true and locking is turned on, access to the alert is checked before any updates are made
     * @param user the user clearing the alert
     * @exception AccessDeniedException Thrown when access to the alert is denied
     * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
     * @exception RemoteException Thrown when there is a problem in calling this remote method
     * @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
     */
  public void clearAlert(Alert alert,boolean checkLock,String user) throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	if (clearDelete) {
		deleteAlert(alert,user,checkLock);
		return;
	}
	

	if(alert == null) {
	return;
}

	String key = alert.getKey();
	if(key == null || key.equals(""))
		return;
	Alert tmp ;
	try {
		tmp = getAlert(key);
	}catch(NmsStorageException nme){
	throw nme;
	}

	// Clearing a key that is not stored is logged as a failure and ignored.
	if(tmp == null) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Alert : Tried to Clear a non Existing Alert with key : ")).append(key).toString(),null);
		return;
	}

	

	try {
	if(checkLock==  true && alertLock == true){
			checkForAccess(alert);
		}

		// Clearing an alert that is already clear changes nothing and sends no notification.
		if(SeverityInfo.getInstance().isClear(alert.getSeverity())) {
			return;
		}

		Alert newAlt = (Alert)alert.clone();
		alert.setPreviousSeverity(alert.getSeverity());
		alert.setSeverity(SeverityInfo.getInstance().getClear());
		Long curTm = new Long(System.currentTimeMillis());
		alert.setModTime(curTm.longValue());
		Vector update = new Vector(3) ;
		update.addElement(alert);
		update.addElement(new Boolean(true));// Its  an update
		update.addElement(newAlt);// Previous Alert

		Vector updates = new Vector(1);
		updates.addElement(update);
		boolean isLog = true;
		// Clears made as "RMIUser" are passed to the logger with log=false. Every other caller
		// gets log=true.
		if("RMIUser".equals(user))
			isLog = false;
		// An alert API user name stored on the alert replaces the caller's user for the log,
		// history and listeners. It is removed before logger.update, so it does not stay on the
		// alert.
		if(alert.getUserProperty("<ALERTAPIUSERNAME>") != null) {

			// The returned value becomes the acting user, so it may switch the listener operation
			// between 37 and 43.
			user = alert.removeUserProperty("<ALERTAPIUSERNAME>");

		}
		logger.update(this,updates,isLog);
        
		String logMsg;
		if(user != null) {

			logMsg = MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"), new String[] { user });

		}
		else {

			logMsg = NmsUtil.GetString("Alert Cleared by NMS");
		}
		addAlertHistoryIfNeeded(alert, logMsg);

		// The audit line reuses the history text and appends the mod time.
		logMsg = new String(new StringBuffer().append(logMsg).append(": ").append(new Date(alert.getModTime())).toString());
		NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);
          	try {
			alertNotifier.notify(updates);
			if(user != null) {
				notifyListeners(37,user,alert,null);
			}	
			else
				notifyListeners(43,null,alert,null);

		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
		}
		
      }catch(UserTransactionException te){
		throw te;
      }catch(NmsStorageException dbe){
		throw dbe;
      }catch(RuntimeException re){
		throw re;
      }
  }
 /**
   * Clears an Alert identified by its key. Access to the alert is not checked.
   * @param alertKey The key of the alert
   * @param user the user clearing the alert
   * @exception RemoteException Thrown when there is a problem in calling this remote method
   * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
   */
public void clearAlert(String alertKey,String user) throws UserTransactionException,RemoteException,NmsStorageException{
	Alert a =null;
        try {
        	a = getAlert(alertKey);
        }catch (NmsStorageException dbe) {
			throw dbe;
		}
	if(a != null){
		try {
			// Clearing by key skips the access check.
			clearAlert(a,false,user);
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+a,adex);
			return;
		}catch(UserTransactionException te) {
			throw te;
		}
	}
   }	

public void clearAlert(Properties ObjProps,String user) throws UserTransactionException,RemoteException,NmsStorageException {
	Vector objs;
	try {
		if(ObjProps == null || ObjProps.size() == 0){
			return;
		}
		// Each name found is then cleared through the vector form with checkLock true. There it
		// must be a String key or an Alert to be processed.
		objs = getObjectNamesWithProps(ObjProps);
		if(objs == null || objs.size() == 0){
			return;
		}
		clearAlert(objs,user,true);
	}catch(NmsStorageException dbe){
		throw dbe;
	}catch(UserTransactionException te) {
		throw te;
	}

}
	
       /**
	* Clears an Alert, checking access to it first when locking is turned on.
	* @param a The Alert object
	* @param user the user clearing the alert
	* @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
	* @exception RemoteException Thrown when there is a problem in calling this remote method
	* @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
	*/
public void clearAlert(Alert a,String user) throws UserTransactionException,RemoteException,NmsStorageException{
	if(a != null){
		try {
			// Unlike clearing by key, this checks access when locking is on. A denial is logged
			// and swallowed.
			clearAlert(a,true,user);
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+a,adex);
			return;
		}catch(UserTransactionException te) {
			throw te;
		}
	}
}


	/**
	* delete the list alerts specified by alertKeys.
	* @param alertKeys the alerts or alert keys
	* @param user the user deleting the alerts
	* @param checkLock whether the alerts are fetched with a lock
	* @exception RemoteException on remote call errors
	* @exception NmsStorageException on database errors
	*/
public void deleteAlert(Vector alertKeys,String user,boolean checkLock) throws UserTransactionException,RuntimeException,RemoteException,NmsStorageException{
	if(alertKeys == null || alertKeys.size() == 0) 
		return;

    	Alert alert = null;
	Vector updates = new Vector();
	Vector dels = new Vector();
	Vector backup = new Vector();
	Object obj = null;
		
	for(int v =0; v < alertKeys.size(); v++) {
        	obj = alertKeys.elementAt(v);
		// Unlike clearAlert(Vector), alerts that are already clear are not skipped here.
		if(obj instanceof Alert){
			alert = (Alert)obj;
	        }else if(obj instanceof String){
			if(checkLock==  true && alertLock == true){
				try {
					alert = getAlertWithLock((String)obj,5);
				}catch(Exception te){
					NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown while locking for the Alert object ")).append(obj).append(NmsUtil.GetString(" in faultMgr.deleteAlert for vector of objects ")).toString(),te);
					continue;
				}
			} else {
				try {
					alert = getAlert((String)obj);
				}catch (NmsStorageException dbe) {
                			NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object ")).append(obj).append(NmsUtil.GetString(" in faultMgr.deleteAlert().")).toString(),dbe);
					continue;
				}
			}
		} else {
			continue;
		}

		if(alert != null) {

			// Added before previous severity is overwritten two lines below. Reordering would
			// record the current severity instead.
			backup.addElement(new Integer(alert.getPreviousSeverity()));

                        alert.setPreviousSeverity(alert.getSeverity());
                        // Deletion here is a severity change to the special-purpose severity,
                        // logged through the logger. The old severity moves into previous severity
                        // and its former previous severity goes into backup.
                        alert.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());

			dels.addElement(alert);
			// Unlike the clear batch, updates here holds the alerts themselves, not update
			// entries.
			updates.addElement(alert);
			Long curTm = new Long(System.currentTimeMillis());
			alert.setModTime(curTm.longValue());
			String logMsg;
			if(user != null) {
			    logMsg = new String(new StringBuffer().append("Alert Deleted by User ").append(user).append(": ").append(new Date(alert.getModTime())).toString());
                            String message = MessageFormat.format(NmsUtil.GetString("Alert Deleted by User {0}"), new String[] { user });
                            addAlertHistoryIfNeeded(alert,message);
			}else {
			    logMsg = new String(new StringBuffer().append("Alert Deleted : ").append(new Date(alert.getModTime())).toString());
                            addAlertHistoryIfNeeded(alert,NmsUtil.GetString("Alert Deleted"));
			}
			// In the batch this runs per alert before the logger update. The single-alert delete
			// runs it last, after notification.
			actionOnDeletingAlert(alert);
			NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(NmsUtil.GetString(". Alert: ")).append(alert).toString(),1);	
		}
        }
	try {
		if(updates.size() > 0) {
			// backup holds, for each alert in updates and at the same index, the previous severity
			// it had before this loop overwrote it. The two vectors must stay index-aligned, so
			// add to both or to neither.
			logger.update(this,updates,backup,true);
			alertNotifier.notify(updates);
		}
		if(dels.size() > 0){
			if(user == null)
				notifyListeners(43,null,dels,null);
			else
				notifyListeners(38,user,dels,null);
		}
	}catch(UserTransactionException te){
		throw te;
	}catch(RuntimeException re){
		throw re;
	}catch(NmsStorageException de){
		throw de;
	}catch(Exception e){
		NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
	}	
	}

	/**
	* delete the alert.
	* @param alert the alert to delete
	* @param user the user deleting the alert
	* @param checkLock whether access to the alert is checked first
	* @exception AccessDeniedException if access to the alert is denied
	* @exception RemoteException on remote call errors
	* @exception NmsStorageException on database errors
	*/
   public synchronized void deleteAlert(Alert alert,String user,boolean checkLock)  throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	try {
			if(alert == null) {
	    			return;
			}
			String key = alert.getKey();
			if(key == null || key.equals("")) {
	    			return;
			}
			Alert tmp = getAlert(key);
			if(tmp == null) {
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Alert : Tried to Delete a non Existing Alert with key : ")).append(key).toString(),null);
				// Releases the caller's alert even when it is no longer stored.
				unlock(alert);
				return;
			}

			 if(checkLock==  true && alertLock == true){
				checkForAccess(alert);
			 }

			Integer i = new Integer(alert.getPreviousSeverity());
			alert.setPreviousSeverity(alert.getSeverity());
			alert.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
			// One Date serves for both mod time and the audit line, so they always match.
			Date d = new Date();
			alert.setModTime(d.getTime());
			if(alert.getUserProperty("<ALERTAPIUSERNAME>") != null) {
				user = alert.removeUserProperty("<ALERTAPIUSERNAME>");
			}
			// The severity that previous severity held before this delete goes along with the
			// update. Without it, the value is lost once previous severity is overwritten above.
			logger.update(this,alert,i,true);
			String logMsg;
			if(user == null) {
			    logMsg= NmsUtil.GetString("Alert Deleted");
			}
			else {
				logMsg = MessageFormat.format(NmsUtil.GetString("Alert Deleted by {0}"), new String[] { user });
			}
			addAlertHistoryIfNeeded(alert,logMsg);

			logMsg = new String(new StringBuffer().append("Alert Deleted : ").append(d).toString());
			NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);

			try {
				alertNotifier.notify(alert);
				if(user == null)
	    				notifyListeners(43,null,alert,null);
				else
	    				notifyListeners(38,user,alert,null);
				}catch(Exception e){
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
			}
			actionOnDeletingAlert(alert);
	 } catch(UserTransactionException ute) {
		throw ute;
	 } catch(NmsStorageException de) {
		throw de;
	 }
    }

}
