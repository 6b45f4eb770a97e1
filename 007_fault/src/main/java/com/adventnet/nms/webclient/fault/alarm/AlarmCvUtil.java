/*
 * Wraps the alert session bean from AlertFE in a lazily built singleton and runs the web client's
 * custom-view operations through it. Each view method casts the shared session to
 * CustomSessionBean, logs failures to the alert error log, and returns null or false when a remote
 * call fails. Severity names come from SeverityInfo and tree parents come from the tree API, not
 * from the session.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AlarmCvUtil {
	/**
	 * Shared by every instance. It stays null when the alert module was not initialized, which
	 * makes getInstance build a new handle on its next call.
	 */
	private static AlertSessionBean alertSession = null ;	
	private static AlarmCvUtil handle = null;
	/**
	 * Fetches the alert session only when none is cached. A ModuleNotInitializedException is
	 * logged and leaves the session null.
	 */
	private AlarmCvUtil(){
				if(alertSession == null) {
			try{				
				alertSession = AlertFE.getAlertSession();			
			}catch(ModuleNotInitializedException me) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsession"),me);
			}
		}
	}

	public static AlarmCvUtil getInstance(){
		// The handle is rebuilt as long as the session is still null, so a later call can pick up
		// the session once the module is up.
		if(handle == null || alertSession == null){
			handle = new AlarmCvUtil();
		}
		return handle;
	}
	
	/**
	 * Removes the Info and Unknown entries from the Vector that getNames returns before handing it
	 * back.
	 */
	public Vector getSeverityValues(){
                SeverityInfo severityInfo = SeverityInfo.getInstance();
                Vector severityNames = severityInfo.getNames();
				/* remove info and unknown from severities*/
				severityNames.remove("Info");
				severityNames.remove("Unknown");
        return severityNames;
        }
	
	/**
	 * Remote and view errors are both logged and swallowed here, so callers get null instead of an
	 * exception when the view cannot be read. AlarmViewAction treats a null result as a view with
	 * no name and no AlertAge criterion.
	 */
	public CustomViewProperties getCustomViewProperties(String userName, String viewId)throws CustomViewException{
		CustomViewProperties viewProps = null;
		try{
			viewProps=((CustomSessionBean)alertSession).getViewProperties(userName,viewId);
		}catch(RemoteException re){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.getcvproperties"),re);
		}catch(CustomViewException cve){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.getcvproperties"),cve);
		}
		return viewProps;
	}
	
	/**
	 * A RemoteException yields a null id, while a CustomViewException is logged and rethrown to
	 * the caller.
	 */
	public String createCustomView(String userName,String viewName,String parent, TableColumn[] columns, Properties criterias, Properties tds) throws CustomViewException{
		String viewId =null;
		try{
			viewId = ((CustomSessionBean)alertSession).createCustomView(userName, viewName, parent,columns, criterias, tds);
		}catch(RemoteException re){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.createcustomview"),re);
		}catch(CustomViewException cve){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.createcustomview"),cve);
			throw cve;
		}
		return viewId;
	}
	/**
	 * Rejects a change that would clash with another of the user's views. criterias must carry
	 * TREE-NAME and PARENT, and any other view with the same name under the same parent raises
	 * CustomViewException before the modify call is made.
	 */
	public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns, Properties criterias, Properties tds) throws CustomViewException {
		boolean modified = false;
		try{
			Hashtable userViews = ((CustomSessionBean)alertSession).getAllViewIDsAndProps(userName);
			// Drops the view being edited so that it never matches itself when its name is kept.
			userViews.remove(viewId);
			Enumeration otherViewids = userViews.keys();
			CustomViewProperties otherViewProps;
			String otherViewId;
			while(otherViewids.hasMoreElements()){
				otherViewId = (String)otherViewids.nextElement();
				otherViewProps = (CustomViewProperties)userViews.get(otherViewId);
				if(criterias.getProperty("TREE-NAME").equals(otherViewProps.getViewName()) && criterias.getProperty("PARENT").equals(otherViewProps.getParent())){
					// This exception is caught by the handler below, logged and rethrown.
					throw new CustomViewException(NmsUtil.GetString("webclient.fault.customview.alreadyexists"));  
				}
			}
			modified = ((CustomSessionBean)alertSession).modifyCustomView(userName, viewId, columns, criterias,tds );
		
		}catch(RemoteException re){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.modifycustomview"),re);
		}catch(CustomViewException cve){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.modifycustomview"),cve);
			throw cve;
		}
		return modified;
	}
	
	/**
	 * Returns false on a RemoteException, while view errors are logged and rethrown.
	 */
	public boolean removeCustomView(String userName, String viewId) throws CustomViewException {
		boolean removed = false;
		try{
			removed = ((CustomSessionBean)alertSession).removeCustomView(userName, viewId);
		}catch(RemoteException re){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.removecustomview"),re);
		} catch(CustomViewException cve){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.removecustomview"),cve);
			throw cve;
		}
		return removed;
	}

	/**
	 * Asks the tree API for the parent of the given node id and type. Any storage, transaction or
	 * remote failure leaves the result null.
	 */
	public String getParent(String id,String type){
		NmsTreeAPI nmsTree;
		String parent = null ;
		try{
			nmsTree = (NmsTreeAPI)(NmsUtil.getAPI("TreeAPI"));
			parent = nmsTree.getParent(id,type);
		}catch(NmsStorageException ns) {
			ns.printStackTrace();
		}catch(UserTransactionException ue) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.getparentviewid"),ue);			
		}catch(RemoteException re) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.getparentviewid"),re);			
		}
		return parent;
	}

}
