/*
 * Backs the web client's alarm detail views with one shared instance that holds a session bean, an
 * alert API handle and a severity-to-icon map. Lookups of properties, related failures, notes,
 * annotations and history go through the session bean. Their results are reshaped for display:
 * timestamps are formatted with the caller's pattern, missing fields become "-", severities become
 * icon names, and notes are HTML-escaped with newlines turned into "<br>". Pick, unpick, clear and
 * delete go through the alert API, and each follows one order: check the handle, check out the
 * alert, act on it, then unlock it in finally. Each of these returns "true", "API_NOT_INITIALIZED"
 * or a localized failure message. Callers obtain the instance through getInstance, which rebuilds
 * it while the session is missing.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AlarmOperationsUtility
{  

  /**
   * Used by the property, failure, notes, annotation and history methods; it stays null if the
   * alert module was not initialized when the instance was built.
   */
  private AlertSessionBean        alertSession  = null;
  /**
   * The shared instance returned by getInstance; it is replaced whenever its session is null.
   */
  private static AlarmOperationsUtility handle = null;
  /**
   * Maps severity values, as strings, to icon names; customizeTheProperties reads it for the
   * current and previous severity images.
   */
  private Properties statusVsIcon  = null;
  /**
   * Used only by the pick, unpick, clear and delete operations; it may be null until
   * checkApiInitialized succeeds in fetching it.
   */
  private AlertAPI apiHandle = null;
  
  /**
   * Failures here are only logged; alertSession or apiHandle can stay null. getInstance builds the
   * instance again while alertSession is null, and apiHandle is retried later by checkApiInitialized.
   */
  private AlarmOperationsUtility()
    {      
      try
	{
	  alertSession = AlertFE.getAlertSession();
	  // The populator's instance is requested before its configuration is read; the returned
	  // object itself is not kept.
	  StatusIconConfigurationPopulator.getInstance();
	  statusVsIcon = StatusIconConfigurationPopulator.getStatusVsIconConfiguration();
	      
	  // A failed lookup is only logged here, so the instance is still usable for session-based
	  // calls.
	  apiHandle = (AlertAPI) NmsUtil.getAPI("AlertAPI");  
	  if (apiHandle == null)
	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Unable to Get the AlertAPI handle from the AlarmOperationsUtility"),null);
	}
      catch(ModuleNotInitializedException e)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsession"),e);

	} 
    }  

  public static AlarmOperationsUtility getInstance()
    {
      // Testing alertSession as well as handle means a failed session lookup is not cached: the
      // next call builds a fresh instance and tries again.
      if(handle == null || handle.alertSession == null)
        {
          handle = new AlarmOperationsUtility();
        }

      return handle;
    }

  
  /**
   * Returns true when the API handle is already set or can be fetched now, and stores a fetched
   * handle so later calls skip the lookup. On failure it logs and returns false, which each alert
   * operation turns into the string "API_NOT_INITIALIZED".
   */
  private boolean checkApiInitialized()
  {
	  if (apiHandle != null)
	    return true;
	  else
	  {
		  apiHandle = (AlertAPI) NmsUtil.getAPI("AlertAPI"); 
		    if (apiHandle == null)
		    {
		  	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Unable to Get the AlertAPI handle from the AlarmOperationsUtility"),null);
		  	  return false;
		    }
	   }
	  return true;  	  
  }
  
  /**
   * Asks the session bean for the full property set of one object of the given fault type,
   * identified by alertId. It returns null, after logging, when the remote call fails.
   */
  public Properties getAlertProperties(String faultObjectType,String alertId)	
    {
      Properties alert = null;
      try
	{
	  alert = ((CustomSessionBean)alertSession).getPropertiesOfObject(faultObjectType,alertId);
	}
      catch(RemoteException e)
	{
	   NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingalertproperties"),e);
	}

      return alert;
    }

  /**
   * Rewrites an alert's raw properties for display and returns the same Properties object, changed
   * in place. After it runs, id, notes and stage are gone. who has become owner, and
   * previousSeverity and severity have become prestatusImg and currentstatusImg.
   */
  public Properties customizeTheProperties(String dateFormat, Properties alert)
      {
	// remove returns the old value, so each timestamp is read and replaced in one step. The values
	// must be millisecond counts in string form, because Long.parseLong throws on a missing or
	// non-numeric value.
	alert.setProperty("createTime",WebClientUtil.formatDate(dateFormat, Long.parseLong((String)alert.remove("createTime"))));
	alert.setProperty("modTime",WebClientUtil.formatDate(dateFormat, Long.parseLong((String)alert.remove("modTime"))));
	String prestatus = alert.getProperty("stringpreviousseverity");
	// An empty previous-severity string is treated like a missing one, so both show as "-".
	if(prestatus == null || prestatus.equals(""))
	  {
	    alert.setProperty("stringpreviousseverity","-");
	  }
	if(alert.getProperty("groupName") == null)
	  {
	    alert.setProperty("groupName","-");
	  }
	// The who key is renamed to owner, and "-" stands in when no owner is set.
	String owner = (String)alert.remove("who");
	if(owner == null)
	  {
	    alert.setProperty("owner","-");
	  }
	else
	  {
	    alert.setProperty("owner",owner);
	  }

	// "-1" means no previous severity and shows as "-". Any other value, for example "1", is
	// looked up in statusVsIcon to give the icon name.
	String previousseverity = (String)alert.remove("previousSeverity");
	if(previousseverity == null || previousseverity.equals("-1"))
	  {
	    alert.setProperty("prestatusImg","-");
	  }
	else
	  {
	    alert.setProperty("prestatusImg",statusVsIcon.getProperty(previousseverity));
	  }
	alert.remove("id");
	alert.remove("notes"); 
	alert.remove("stage");
	alert.setProperty("currentstatusImg",statusVsIcon.getProperty((String)alert.remove("severity")));
	return alert;
      }
  /**
   * Gathers the severity text and message of every other object of the same type in the given
   * group, keyed by object name, and leaves out the object named by name. If a remote call fails
   * partway, the entries already gathered are still returned, possibly none.
   */
  public Properties getOtherFailures(String type, String name, String groupName)
    {
      Properties otherFailures = new Properties();
      Properties failureProperties = null;

      Properties props = new Properties();
      props.put("groupName",groupName);
      try
	{
	  // The filter holds only groupName, so the session returns the names of objects of this type
	  // whose groupName matches.
	  Vector affectedObjectsVector = ((CustomSessionBean)alertSession).getObjectNamesWithProps(type,props);
	  affectedObjectsVector.remove(name); // removing the name of the Mainobject

	  int count = affectedObjectsVector.size();

	  for(int i=0;i<count;i++)
	    {

	      // The name parameter is reused for each group member once the main object has been
	      // removed from the list.
	      name = (String)affectedObjectsVector.elementAt(i);
	      Hashtable faultHashTable = ((CustomSessionBean)alertSession).getPropertiesOfObject(type,name);
	      failureProperties = new Properties();
	      final String PROP_SEVERITY = "severity";
	      final String PROP_STRING_SEVERITY = "stringseverity";
	      final String PROP_MESSAGE = "message";
	      // The output key "severity" carries the textual severity taken from stringseverity.
	      // Example: a member with stringseverity "Critical" and message "down" yields
	      // {severity=Critical, message=down}.
	      failureProperties.setProperty(PROP_SEVERITY,(String)faultHashTable.remove(PROP_STRING_SEVERITY));
	      failureProperties.setProperty(PROP_MESSAGE,(String)faultHashTable.remove(PROP_MESSAGE));
	      otherFailures.put(affectedObjectsVector.elementAt(i),failureProperties);
	    }
	  return otherFailures;
	}
      catch(RemoteException e)
	{
	  NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingotherfailures"),e);
	}
      return otherFailures;
    }
  
  /**
   * Assigns the alert to userName. When the alert already has an owner, it is first unpicked and
   * then picked again for userName, so ownership moves to the caller. If checkOutIfAvailable
   * returns null, nothing is changed and "true" is still returned.
   */
  public String pickTheAlert(String userName, String id)
  {
	  if(!checkApiInitialized())
		  return "API_NOT_INITIALIZED";
	 
	  Alert alert=null;
	  String totalMessage = "true";
	  try
	  {
		  alert = apiHandle.checkOutIfAvailable(id);
		  if (alert != null)
		  { 
			  if(alert.getWho() == null)
				  apiHandle.pickUpAlert(alert, userName, true);
            else
			{
                // The current owner's hold is released before picking, so the pick is made on an
                // unowned alert.
                apiHandle.unPickAlert(alert,userName,true);		    
			    apiHandle.pickUpAlert(alert, userName, true);
			}
		  }
	  }
	  catch(AccessDeniedException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"),e);
      // The failure string is the localized prefix followed by the exception message, and pages
      // show it in place of "true".
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+((Throwable)e).getMessage();
	  }
	catch(UserTransactionException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();
      
	  }
	catch(TimeoutException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(RemoteException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(FaultException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	 
	finally
	{
		// unlock runs on every path, including after errors, so the alert checked out above is
		// released. Exceptions thrown by unlock are swallowed, so they never replace the result
		// string.
		try{
		 	apiHandle.unlock(alert);
		}
		catch(RemoteException e){
			
		}
		catch(FaultException e)
		{
			
		}
	}
	return totalMessage;
  }
  /**
   * Releases userName's hold on the alert. It uses the same checkout, error-string and
   * unlock-in-finally pattern as pickTheAlert, and a null checkout returns "true" without changes.
   */
  public String unPickTheAlert(String userName,String id)
  {
	  if(!checkApiInitialized())
		  return "API_NOT_INITIALIZED";
	  Alert alert=null;
	  String totalMessage = "true";
	  try
	  {
		  alert = apiHandle.checkOutIfAvailable(id);
		  if (alert != null)
		  { 
			  apiHandle.unPickAlert(alert,userName,true);
		  }
	  }
	  catch(AccessDeniedException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+((Throwable)e).getMessage();

	  }
	catch(UserTransactionException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(FaultException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(TimeoutException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(RemoteException e )
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	finally
	{
		try{
		 	apiHandle.unlock(alert);
		}
		catch(RemoteException e){
			
		}
		catch(FaultException e)
		{
			
		}
	}
	return totalMessage;
  }
  /**
   * Clears the alert on behalf of userName. Unlike the other operations, it checks out with
   * checkOut and a second argument of 5 instead of checkOutIfAvailable. The result string follows
   * the same rules as pickTheAlert.
   */
  public String clearTheAlert(String userName,String id)
  {
	  if(!checkApiInitialized())
		  return "API_NOT_INITIALIZED";
	  Alert alert=null;
	  String totalMessage = "true";
	  try
	  {
		  alert = apiHandle.checkOut(id,5);
		  if (alert != null)
		  {
			  // clearAlert takes no user argument, so the acting user's name travels to the API as
			  // a user property on the alert.
			  alert.setUserProperty("<ALERTAPIUSERNAME>",userName);
			  apiHandle.clearAlert(alert, true);
		  }
	  }
	  catch(RemoteException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(FaultException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(TimeoutException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(AccessDeniedException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+((Throwable)e).getMessage();

	  }
	catch(UserTransactionException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	finally
	{
		try{
		 	apiHandle.unlock(alert);
		}
		catch(RemoteException e){
			
		}
		catch(FaultException e)
		{
			
		}
	}	
	return totalMessage;
  }
  
  /**
   * Deletes the alert on behalf of userName, using the same user-property convention as
   * clearTheAlert. It returns "true" when the checkout yields null or the deletion succeeds, and
   * otherwise returns the failure message.
   */
  public String deleteTheAlert(String userName,String id)
  {
	  if(!checkApiInitialized())
		  return "API_NOT_INITIALIZED";
	  String totalMessage = "true";
	  Alert alert=null;
	  
	  try
	  {
		  alert = apiHandle.checkOutIfAvailable(id);
		  if (alert != null)
		  {
			  alert.setUserProperty("<ALERTAPIUSERNAME>",userName);
			  apiHandle.deleteAlert(alert, true);
		  }
	  }
	  catch(RemoteException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();
	  }
	catch(FaultException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(TimeoutException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	catch(AccessDeniedException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+((Throwable)e).getMessage();

	  }
	catch(UserTransactionException e)
    {
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"),e);
      totalMessage = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+e.getMessage();

	  }
	finally
	{
		try{
		 	apiHandle.unlock(alert);
		}
		catch(RemoteException e){
			
		}
		catch(FaultException e)
		{
			
		}
	}
	return totalMessage;
  }

  /**
   * Stores value as the notes of the given alert through the session. It returns the session's
   * result, or false after logging when the remote call fails.
   */
  public boolean setAlertAnnotation(String alertid,String alertObject,String value)
    {
      boolean done = false;
      try
	{
	  done = alertSession.updateNotes(alertid,alertObject,value);
	}
      catch(RemoteException re)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.updatingnotes"),re);
	}
      return done;
    }

  /**
   * Returns one Properties object per annotation with notes made safe for HTML and modTime
   * formatted with dateFormat. A failed or null lookup gives an empty Vector, never null.
   */
  public Vector getAlertAnnotationNotes(String dateFormat,String alertid)
      {
	Vector returnVector = null;
	Vector annotation = new Vector();
	try
	  {
	    returnVector = alertSession.getAnnotation(dateFormat,alertid);
	  }
	catch(RemoteException re)
	  {
	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingannotation"),re);
	  }
	if(returnVector == null)
	  {
	    return annotation;
	  }
	else
	  {
       AlertAnnotation aAnnotationObject=null;
	   int count = returnVector.size();
	   // The loop walks from the last element to the first, so the output is in reverse of the
	   // session's order.
	   for(int i=(count-1);i>=0 ;i--)
	     {
	       aAnnotationObject= (AlertAnnotation) returnVector.elementAt(i);
	       Properties aProperty = aAnnotationObject.getProperties();
	       // Escaping must stay ahead of the newline-to-"<br>" step; swapping the order would turn
	       // the inserted "<br>" into "&lt;br&gt;".
	       String prop = escapeHtml(aProperty.getProperty("notes"));
	       String val = "";
	       // Example: "x\ny" first appends "x<br>" and leaves "y", and the final step gives
	       // "x<br>y".
	       if(prop.indexOf("\n")!=-1)
		 {
		   while(prop.indexOf("\n") != -1)
		     {
		       String line = "";
		       int indx = prop.indexOf("\n");
		       line = prop.substring(0,indx);
		       val = val + line+"<br>";
		       prop = prop.substring(indx+1,prop.length());
		     }
		   val = val+prop;
		   aProperty.setProperty("notes",val);
		 }
	       else
		 {
		   aProperty.setProperty("notes",prop);
		 }
	       String modificationTime =  aProperty.getProperty("modTime");
	       // modTime must hold a millisecond count as a string; it is replaced by the formatted
	       // date.
	       aProperty.setProperty("modTime",WebClientUtil.formatDate(dateFormat,Long.parseLong(modificationTime)));
	       annotation.addElement(aProperty);
	     }
	  }
	return annotation;
      }

  /**
   * Returns alert history entries as Properties, in reverse of the session's order, with modTime
   * formatted with dateFormat. Unlike the annotation method, it leaves notes untouched. It returns
   * an empty Vector when the lookup fails or yields null.
   */
  public Vector getAlertHistory(String dateFormat,String alertid)
      {
       Vector annotation = new Vector();
	Vector returnVector = null;
	try
	  {
	    returnVector = alertSession.getHistory(dateFormat,alertid);
	  }
	catch(RemoteException re)
	  {
	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettinghistory"),re);
	  }

	if(returnVector == null)
	  {	   
	    return annotation;
	  }
	else
	  {
	    AlertHistory aAnnotationObject=null;
	    int count = returnVector.size();
	    for(int i=(count-1);i>=0 ;i--)
	      {
		aAnnotationObject= (AlertHistory) returnVector.elementAt(i);
		Properties aProperty = aAnnotationObject.getProperties();
		String modificationTime =  aProperty.getProperty("modTime");
		aProperty.setProperty("modTime",WebClientUtil.formatDate(dateFormat,Long.parseLong(modificationTime)));
		annotation.addElement(aProperty);
	      }
	  }
	return annotation;
      }
  
  /**
   * Combines history and annotations into one list of rows, each holding modTime, who and notes.
   * Rows are listed from newest to oldest modification time. History is fetched first, so a remote
   * failure there also skips the annotation fetch. A failure on the annotation call keeps the
   * history already read.
   */
  public Vector getAlertMergedNotes(String dateFormat,String alertid)
      {
	Vector history = null;
	Vector annotations = null;
	try
	  {
	    history = alertSession.getHistory(dateFormat,alertid);
	    annotations = alertSession.getAnnotation(dateFormat,alertid);
	  }
	catch(RemoteException re)
	  {
	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingannotationandhistory"),re);
	  }
	
	Vector mergedVector = new Vector();
	// Zero-length defaults let the merge below run unchanged when either list is null or empty.
	long [] historyTime = new long[0]; 
	String [] historyOwner = new String[0];
	String [] historyNotes = new String[0];
	long [] annotationTime = new long[0];
	String [] annotationOwner = new String[0];
	String [] annotationNotes = new String[0];
	int hlen = 0;
	int alen = 0;

	if(history!=null && history.size()>0)
	  {
	    AlertHistory aHistory = null;
	    hlen = history.size();
	    historyTime  = new long[hlen];
	    historyOwner = new String[hlen];
	    historyNotes = new String[hlen];
	    for(int i=0;i<hlen;i++)
	      {
		aHistory = (AlertHistory)history.elementAt(i);
		historyTime[i] = aHistory.getModTime();
		historyOwner[i] = aHistory.getOwnerName();
		// This overwrites the owner name read just above, so every history row shows "-" in its
		// who column.
		historyOwner[i] = "-";
		historyNotes[i] = aHistory.getNotes();
	      }
	  }

	if(annotations!=null && annotations.size()>0)
	  {
	    AlertAnnotation aAnnotation = null;
	    alen = annotations.size();
	    annotationTime  = new long[alen];
	    annotationOwner = new String[alen];
	    annotationNotes = new String[alen];
	    
	 for(int i=0;i<alen;i++)
	      {
		aAnnotation = (AlertAnnotation)annotations.elementAt(i);
		annotationTime[i] = aAnnotation.getModTime();
		annotationOwner[i] = aAnnotation.getWho();
		annotationNotes[i] = aAnnotation.getNotes();
	      }

	  }

	// merge history and annotations in ascending order of modification time
	int sortedlen    = hlen+alen;
	long [] sortedTime  = new long[sortedlen];
	String [] sortedOwner = new String[sortedlen];
	String [] sortedNotes = new String[sortedlen];

	int iter = 0,hctr=0,actr=0;
	while(iter<sortedlen)
	  {
	    // This is a two-pointer merge, and ties take the history entry because the test is
	    // strictly greater-than. Example: history times [10, 30] and annotation times [20, 30]
	    // merge as 10h, 20a, 30h, 30a.
	    if(hctr < hlen && actr < alen)
	      {
		if(historyTime[hctr] > annotationTime[actr])
		  {
		    sortedTime[iter]   = annotationTime[actr];
		    sortedOwner[iter]  = annotationOwner[actr];
		    sortedNotes[iter++] = annotationNotes[actr];
		    actr++;
		  }
		else 
		  {
		    sortedTime[iter] = historyTime[hctr];
		    sortedOwner[iter]  = historyOwner[hctr];
		    sortedNotes[iter++]   = historyNotes[hctr];
		    hctr++;
		  }
	      }
	    else if(hctr >=hlen)
	      {
		if(actr < alen) 
		  {
		    sortedTime[iter]    = annotationTime[actr];
		    sortedOwner[iter]  = annotationOwner[actr];
		    sortedNotes[iter++] = annotationNotes[actr];
		    actr++;
		  }
	      }
	    else if(actr >=alen)
	      {
		if(hctr < hlen)
		  {
		    sortedTime[iter]  = historyTime[hctr];
		    sortedOwner[iter]   = historyOwner[hctr];
		    sortedNotes[iter++] = historyNotes[hctr];
		    hctr++;
		  }
	      }
	  }	 	
    
	// Walking the ascending arrays backwards gives newest first. The example above comes out as
	// 30a, 30h, 20a, 10h.
	for(int i=sortedlen-1;i>=0;i--)
	  {
	    Properties elem = new Properties();
	    String dateToDisplay = WebClientUtil.formatDate(dateFormat,sortedTime[i]);
	    elem.setProperty("modTime",dateToDisplay);
	    elem.setProperty("who",sortedOwner[i]);

	    String prop = escapeHtml(sortedNotes[i]);
	    String val = "";

	    // Notes are HTML-escaped first and newlines become "<br>" afterwards, so the inserted tags
	    // are not escaped. Example: "a<b\nc" becomes "a&lt;b<br>c".
	    if(prop.indexOf("\n")!=-1)
	      {
		while(prop.indexOf("\n") != -1)
		  {
		    String line = "";
		    int indx = prop.indexOf("\n");
		    line = prop.substring(0,indx);
		    val = val + line+"<br>";
		    prop = prop.substring(indx+1,prop.length());
		  }
		val = val+prop;
		elem.setProperty("notes",val);
	      }
	    else
	      {
		elem.setProperty("notes",prop);
	      }

	    mergedVector.addElement(elem);
	  }
	return mergedVector;
      }

  /**
   * Replaces &, <, >, double quote and single quote with their HTML entities, returns null for
   * null, and copies every other character unchanged. Example: "a<b & 'c'" becomes "a&lt;b &amp;
   * &#39;c&#39;".
   */
  private static String escapeHtml(String text)
  {
	  if (text == null)
		  return null;
	  StringBuffer sb = new StringBuffer(text.length());
	  for (int i = 0; i < text.length(); i++)
	  {
		  char c = text.charAt(i);
		  switch (c)
		  {
		  case '&': sb.append("&amp;"); break;
		  case '<': sb.append("&lt;"); break;
		  case '>': sb.append("&gt;"); break;
		  case '"': sb.append("&quot;"); break;
		  case '\'': sb.append("&#39;"); break;
		  default: sb.append(c);
		  }
	  }
	  return sb.toString();
  }
}
