/*
 * Receives alert action requests that arrive through NOCServerCommAPI under the ALERT module ID
 * and applies them to the matching local alerts through AlertAPI. A single lazily created instance
 * looks up AlertAPI in its constructor and registers for notifications only when that lookup
 * succeeds. setRequest turns the request's XML element into Properties, removes the control keys,
 * and keeps the rest as fields of a carrier Alert. It then checks that a local alert with the same
 * entity exists and dispatches on the numeric action code to clear, delete, pick up, unpick,
 * update notes or update properties. Each operation checks the local alert out, acts on it and
 * unlocks it.
 */
package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.util.Properties;

public class RegionalAlertListener implements ModuleListener {

	/**
	 * Alert Listener class
	 * listens for alert action requests from the NOC Server and applies them to the local alerts.
	 */
	private static RegionalAlertListener handle = null;
	/**
	 * Shared by all calls to setRequest; it stays null when the lookup in getAlertAPI fails, and
	 * the constructor then skips registration.
	 */
	public static AlertAPI alertAPI = null;

	/**
	 * @return RegionalAlertListener
	 *
	 * Static method to get the RegionalAlertListener instance
	 */
	public static RegionalAlertListener getInstance()
	{
		// The first call builds the instance, and building it is what fetches AlertAPI and
		// registers the listener; later calls return the same object.
		if(handle == null)
		{
			handle = new RegionalAlertListener();
		}
		return handle;
	}

	/**
	 * Constructor
	 */
	private RegionalAlertListener()
	{
		// The API must be fetched before registering, so that no request is delivered while
		// alertAPI is still unset.
		getAlertAPI();
		if(alertAPI!=null)
		{
			registerForNotification();
		}
	}

	public void getAlertAPI()
	{

		try
		{
			// The API is looked up by name and cast; on any exception the failure is only logged
			// and the field keeps its previous value.
			alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] : Exception while getting AlertAPI Instance",2);
		}

	}

	public void registerForNotification()
	{
		try{
				NOCServerCommAPI nocServerCommAPI = NOCServerCommAPI.getInstance();
				// Registering with DataTransferID.ALERT routes alert-module data objects to
				// setRequest; getModuleID reports the same ID.
				nocServerCommAPI.registerForNotification(DataTransferID.ALERT, this);
				NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] : RegionalAlertListener Registered as ModuleListener ", 2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setRequest(DataObject dataObj)
	{
		NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] : SetRequest Called ",2);

		int alertaction = 0;
		// Data objects of type 0 carry nothing to apply and are ignored.
		if(dataObj.getDataType() == 0)
		{
			return;
		}

		org.w3c.dom.Element elementData = dataObj.getElementData();
		Properties props = XmlParseUtil.getProperties(elementData);// get properties from the XML String

		try
		{
			// The control keys are removed rather than read so that the remaining properties hold
			// only alert fields for csAlert. If csALERTACTION is absent, parseInt throws, the
			// outer catch prints it, and nothing is applied.
			alertaction = Integer.parseInt((String)props.remove("csALERTACTION"));//first remove the key and value
			String username = (String)props.remove("csusername");
			String notes = (String)props.remove("csnotes");
			String isBatchUpdate = (String)props.remove("csisBatchUpdate");

			String entity = (String)props.remove("entity");
			String nmsActionDetail = (String)props.remove("nmsActionDetail");


			// csAlert is never stored; only its previous severity, its who value and its
			// properties are read from it below.
			Alert  csAlert = new Alert();
			csAlert.setEntity(entity);//set the ID of the alert whose action has to be performed

			csAlert.setProperties(props);//set the properties

			NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] :: CS ALERT entity .. "+entity,2);

			Alert dmsAlert = new Alert();
			try{

				// This lookup only confirms that the alert exists; the lock is released at once,
				// and each branch checks the alert out again before changing it.
				dmsAlert = alertAPI.checkOutIfAvailable(entity);
				alertAPI.unlock(dmsAlert);
			}catch(TimeoutException te){
			}catch(FaultException fe){
			}

			// A null result means there is no local alert with this entity, so the request is
			// dropped.
			if(dmsAlert !=null){

				NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  RegionalAlertListener Alert Existsssss",2);

				if(alertaction == 37){

					// The clear goes ahead only if the sender's previous severity equals the
					// current local severity. For example, if the sender recorded 3 and the local
					// alert is now at 1, the request is logged and skipped.
					if((csAlert.getPreviousSeverity()) == dmsAlert.getSeverity()){

						NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] :: CLEAR ALERT Request",2);
						try{

							dmsAlert = alertAPI.checkOutIfAvailable(entity);
							alertAPI.clearAlert(dmsAlert,true);
							alertAPI.unlock(dmsAlert);
						}catch(RemoteException re){
							System.out.println("RemoteException  "+re);
						}catch(TimeoutException te){
							System.out.println("TimeoutException  "+te);
						}catch(FaultException fe){
							System.out.println("FaultException  "+fe);
						}

					}else{
						NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  CLEAR ALERT Request but ...csAlertPreviousSeverity != dmsAlert's Severity ",2);
					}
				}
				else if(alertaction == 38){

					// Delete uses the same severity guard as clear.
					if((csAlert.getPreviousSeverity()) == dmsAlert.getSeverity()){

						NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  DELETE ALERT Request",2);
						try{

							dmsAlert = alertAPI.checkOutIfAvailable(entity);
							alertAPI.deleteAlert(dmsAlert,true);
							alertAPI.unlock(dmsAlert);
						}catch(RemoteException re){
							System.out.println("RemoteException  "+re);
						}

					}else{
						NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  DELETE ALERT Request but ...csAlertPreviousSeverity != dmsAlert's Severity",2);
					}
				}
				else if(alertaction == 39){

					NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  PICKUP ALERT Request ",2);
					// Pick up takes the owner from the carrier alert's who property, not from
					// csusername.
					String csWho = csAlert.getWho();
					try{

						dmsAlert = alertAPI.checkOutIfAvailable(entity);
						alertAPI.pickUpAlert(dmsAlert,csWho,true);
						alertAPI.unlock(dmsAlert);
					}catch(RemoteException re){
						System.out.println(" RemoteException "+re);
					}catch(AccessDeniedException ade){
						System.out.println(" AccessDeniedException "+ade);
					}catch(UserTransactionException ue){
						System.out.println("UserTransactionException  "+ue);
					}catch(FaultException fe){
						System.out.println(" FaultException  "+fe);
					}

				}
				else if(alertaction == 40){

					NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] :: UNPICKUP ALERT Request ",2);
					String csWho = csAlert.getWho();
					System.out.println(" csWho :: "+csWho+" username "+username);

					try{

						dmsAlert = alertAPI.checkOutIfAvailable(entity);
						// Unpick passes the csusername value, not the carrier's who value printed
						// above.
						alertAPI.unPickAlert(dmsAlert,username,true);
						alertAPI.unlock(dmsAlert);
					}catch(RemoteException re){
						System.out.println(" RemoteException "+re);
					}catch(AccessDeniedException ade){
						System.out.println(" AccessDeniedException "+ade);
					}catch(UserTransactionException ue){
						System.out.println("UserTransactionException  "+ue);
					}catch(FaultException fe){
						System.out.println(" FaultException  "+fe);
					}
				}
				else if(alertaction == 42){

					NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] :: UPDATE NOTES Request "+notes,2);

					try{

						dmsAlert = alertAPI.checkOutIfAvailable(entity);
						// The notes and the user both come from the removed csnotes and csusername
						// keys.
						alertAPI.updateNotes(dmsAlert,username,notes,true);
						alertAPI.unlock(dmsAlert);
					}catch(RemoteException re){
						System.out.println(" RemoteException "+re);
					}catch(AccessDeniedException ade){
						System.out.println(" AccessDeniedException "+ade);
					}catch(UserTransactionException ue){
						System.out.println("UserTransactionException  "+ue);
					}catch(FaultException fe){
						System.out.println(" FaultException  "+fe);
					}

				}
				else if(alertaction == 41){

					NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  UPDATE ALERT Request",2);
					Properties csProperties = csAlert.getProperties();
					try{

						dmsAlert = alertAPI.checkOutIfAvailable(entity);
						// The carrier's properties are set on the checked-out local alert before
						// updateAlert, so every field that was sent replaces the local value.
						dmsAlert.setProperties(csProperties);
						alertAPI.updateAlert(dmsAlert,true);
						alertAPI.unlock(dmsAlert);
					}catch(RemoteException re){
						System.out.println(" RemoteException "+re);
					}catch(UserTransactionException ue){
						System.out.println("UserTransactionException  "+ue);
					}catch(FaultException fe){
						System.out.println(" FaultException  "+fe);
					}
				}
				else if(alertaction == 43){

					NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  DELETE ALERT Request",2);

					// Action 43 chooses the operation from nmsActionDetail; both sub-cases apply
					// the same previous-severity guard.
					if(nmsActionDetail.equals("DELETE_ALERT")){

						if((csAlert.getPreviousSeverity()) == dmsAlert.getSeverity()){

							System.out.println(" NMS_ACTION DELETE ...... "+" ");
							try{

								dmsAlert = alertAPI.checkOutIfAvailable(entity);
								alertAPI.deleteAlert(dmsAlert,true);
								alertAPI.unlock(dmsAlert);
							}catch(RemoteException re){
								System.out.println(" RemoteException  "+re);
							}
						}
						else{
							System.out.println(" DELETE ALERT Request but ...csAlertPreviousSeverity != dmsAlert's Severity ");
						}
					}
					else if(nmsActionDetail.equals("CLEAR_ALERT")){

						NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  NMS_ACTION CLEAR",2);

						if((csAlert.getPreviousSeverity()) == dmsAlert.getSeverity()){

							NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  NMS_ACTION CLEAR ALERT Request PASSED",2);

							try{

								dmsAlert = alertAPI.checkOutIfAvailable(entity);
								alertAPI.clearAlert(dmsAlert,true);
								alertAPI.unlock(dmsAlert);
							}catch(RemoteException re){
							}catch(TimeoutException te){
							}catch(FaultException fe){
							}

						}else{
							NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  CLEAR ALERT Request but ...csAlertPreviousSeverity != dmsAlert's Severity",2);
						}
					}
			  }
			}
			else
			{
				NmsLogMgr.ALERTUSER.log(" [RegionalAlertListener] ::  Alert DOESSSSNOT Exist ",2);
				return;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same ID that registerForNotification uses.
	 */
	public int getModuleID()
	{
		return DataTransferID.ALERT;
	}

	/**
	 * There is nothing to release on shutdown.
	 */
	public void shutDown(){}

}
