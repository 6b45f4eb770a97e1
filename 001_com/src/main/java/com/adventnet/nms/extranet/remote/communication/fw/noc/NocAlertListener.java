/*
 * Forwards alert operations from the alert subsystem to the regional peer that owns each alert's
 * source. getInstance creates one listener, and its constructor calls initialize to fetch the
 * AlertAPI and register itself. listenAlert then filters operations by code and stamps each
 * alert's properties with the operation, the batch flag, the user, the notes and the action
 * detail. It turns each alert into an ALERT XML element and hands it to SPPNOCHandler for the
 * region resolved from the alert's source. update only logs.
 */
package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertActionInformer;
import com.adventnet.nms.alertdb.AlertListener;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

public class 
NocAlertListener 
    implements AlertListener
{

    /**
     * Set by initialize; it stays null if NmsUtil.getAPI throws before the assignment.
     */
    private static AlertAPI alertApi    = null;

    private NocAlertListener ()
    {
        initialize ();
    }

    /**
     * Public, so callers can read it directly; it is null until getInstance first runs.
     */
    public static NocAlertListener handle = null;

    /**
     * Creates the listener on the first call; later calls return the same handle.
     */
    public static NocAlertListener getInstance ()
    {
        if (handle == null)
        {
            handle = new NocAlertListener ();
        }
        return handle;
    }

    public void initialize ()
    {
        try
        {
            try
            {
                alertApi = 
                    (AlertAPI) NmsUtil.getAPI ("AlertAPI");

                // A false result only logs the failure; alertApi stays assigned.
                if (alertApi.addAlertListener(this))
                {
                    NmsLogMgr.ALERTUSER.log(
                    "[NocAlertListener] : "+
                    "Successfully registered as AlertListener",
                            2);
                }
                else 
                {
                    NmsLogMgr.ALERTUSER.log(
                        " [NocAlertListener] : "+
                        "Failed in registering as AlertListener",
                        2);
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.ALERTUSER.log(
                    " [NocAlertListener] : "+
                    "Exception while getting AlertAPI Instance",
                    2);
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail(
                " [NocAlertListener] : "+
                "Exception occured during initialization of"+
                " NocAlertListener : ",e);
        }
    }

    /**
     * sends alert data to the peer
     * @param informer AlertActionInformer associated with this alert operation.
     * @see Alert
     */
    public synchronized void listenAlert(AlertActionInformer informer)
    {
        NmsLogMgr.ALERTUSER.log(
            " [NocAlertListener] : "+
            "Notification Received for Alert operation",
            2);

        // The operation code decides below whether anything is forwarded.
        int alertOperation = informer.getOperation();
        boolean isBatchUpdate = informer.isBatchUpdate();
        boolean isNMSAction = false;
        // Placeholder that is sent as nmsActionDetail for every operation other than 43.
        String nmsActionDetail = "dummy";

        // operation 43 carries an NMS action detail; only clear and delete are forwarded
        if( alertOperation == 43 )
        {
            nmsActionDetail = informer.getNmsActionDetail( );
            if( nmsActionDetail == null )
            {
                // A null detail drops the notification without the "Needless" log written at the
                // end.
                return;
            }
            if( !( ( nmsActionDetail.equals("CLEAR_ALERT") ) || 
                            ( nmsActionDetail.equals("DELETE_ALERT") ) ) )
            {
                return;
            }
            // The flag lets operation 43 pass the operation filter below, which otherwise accepts
            // only codes 37 to 42.
            isNMSAction = true;

            if( nmsActionDetail.equals("CLEAR_ALERT") )
            {
                NmsLogMgr.ALERTUSER.log(
                        " [NocAlertListener] : "+
                        "NMS_ACTION CLEAR ALERT",
                        2);
            }
            else if( nmsActionDetail.equals("DELETE_ALERT") )
            {
                NmsLogMgr.ALERTUSER.log(
                        " [NocAlertListener] : "+
                        "NMS_ACTION DELETE ALERT",
                        2);
            }
        
        }

        // Codes 37 through 42, plus accepted 43 actions, are forwarded. For example, operation 44
        // reaches the else branch and is only logged.
        if ( 
               ( (alertOperation == 37) || 
                 (alertOperation == 38) ||
                 (alertOperation == 39) || 
                 (alertOperation == 40) ||
                 (alertOperation == 42) ||
                 (alertOperation == 41) ||
                 (isNMSAction == true)
                 )
            )
        {
            Properties props      = new Properties();
            String userName = informer.getUserName();
            String notes    = informer.getNotes();

            Alert  currAlert = null;
            Vector alertVectResult = new Vector();

            if (!isBatchUpdate)
            {
                alertVectResult.add(informer.getAlert());
                NmsLogMgr.ALERTUSER.log(
                    " [NocAlertListener] : "+
                    "ALERT "+
                    "NotBatchUpdate , alertVector added with one Alert.",
                    2);
            }
            else
            {
                // In a batch the vector returned by getAlertList is used directly, and the loop
                // below removes entries from it.
                alertVectResult = informer.getAlertList();
                NmsLogMgr.ALERTUSER.log(
                    " [NocAlertListener] : "+
                    "ALERT "+
                    "BatchUpdate , alertVector added with "+
                    alertVectResult.size()+" Alert.",
                    2);

            }

            // Each pass removes the head element, so the loop ends when the vector is empty; an
            // empty list sends nothing.
            while (alertVectResult.size() > 0 )
            {
                currAlert        = (Alert) alertVectResult.remove(0);
                String entity    = currAlert.getSource();
                // The cs-prefixed keys are put into the Properties object the alert returns,
                // replacing any same-named keys already in it.
                props            = currAlert.getProperties();
                props.put("csisBatchUpdate",String.valueOf(isBatchUpdate));
                props.put("csALERTACTION",String.valueOf(alertOperation));
                if( userName != null )
                {
                    props.put("csusername", userName);
                }
                else
                {
                    // Properties is a Hashtable and rejects null values, so a missing user name or
                    // note is replaced with "dummy".
                    props.put("csusername", "dummy");
                }
                props.put("nmsActionDetail", nmsActionDetail);
                if( notes != null )
                {
                    props.put("csnotes", notes);
                }
                else
                {
                    props.put("csnotes", "dummy");
                }
                    
                // The region is resolved per alert from its source, so alerts in one batch can go
                // to different regions.
                String regionID  = DistributedNocUtil.getInstance().getRegionName(entity);


                DataObject dObj = 
                            DataObjectUtil.getDataObject(
                                XmlParseUtil.createDocElement(
                                    XmlParseUtil.createNodeFromProperties(props,"ALERT")));
                NmsLogMgr.ALERTUSER.log(
                    " [NocAlertListener] : "+
                    "ALERT "+
                    "sent to DMS  "+entity+" :: regionID = "+regionID+"  entity "+currAlert.getEntity()+"  :: props = "+props,
                    2);
                
                 
                    // Sent one alert at a time; a false result does not stop the loop over the
                    // remaining alerts.
                    SPPNOCHandler.getInstance().sendDataToPeer(
                                                regionID,
                                                dObj,
                                                DataTransferID.ALERT);

            }
            
            return;
        }
        else
        {
            NmsLogMgr.ALERTUSER.log(    
                " [NocAlertListener] : "+
                " NocAlertListener :: Needless ALERT Notification",
                2);
            return;
        }

    }

    /**
     * Logs the receipt of a bulk delete notification.
     * @param node is a containing all the Alert related details
     * with the respective  keys.
     */
    public void update(com.adventnet.nms.util.XMLNode node )
    {
            NmsLogMgr.ALERTUSER.log(
                " [NocAlertListener] : "+
                "Notification Received for Bulk Delete",
                2);
    }

}
