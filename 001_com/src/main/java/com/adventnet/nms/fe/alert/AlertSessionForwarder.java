package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * AlertSessionForwarder is the forwarder for Alert messages from the Client to Server and from the Server to Client.
 * 
 * @see com.adventnet.nms.startnms.MainSocketSessionFE
 */

public class AlertSessionForwarder extends CustomSessionForwarder
{
    /**
     * Mode code for group view requests; it is also the first int of the reply.
     */
    private static final int ALS_GROUP_ALERTS_MODE = 0x0020;
    private static final String ALERTID = "ALERT_CLIENT";

    /**
     * Constructor calls CustomSessionForwarder with the parent and sets the module identifiers.
     * 
     * @param parent
     *                The parent object from which this object is instantiated. The parent is of type
     *                MainSocketSessionFE
     * 
     */
    public AlertSessionForwarder(MainSocketSessionFE parent)
    {
	super(parent, ALERTID);
	moduleId = "Alerts";
	updateModuleId = "alert";
	primaryKey = "entity";
    }

    private static AlertSessionBean alertSession = null;

    /**
     * This method gets the implementation of the AlertSession through AlertFE.getAlertSession. Returns null if the
     * module is not yet initialized.
     * 
     * @return Returns a session bean object for the Alert client
     * 
     * @see com.adventnet.nms.fe.common.CustomSessionForwarder#getSession()
     */
    protected CustomSessionBean getSession()
    {
	// Yields null instead of throwing when the module is not initialized, so callers must handle a
	// null session.
	AlertSessionBean session = null;
	try
	{
	    session = alertSession = AlertFE.getAlertSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    String msg = e.getMessage();
	}
	return session;
    }

    /**
     * Handles the GroupView mode: the group view mode of the user is retrieved and sent to the client. Other modes
     * are not handled here and return false. @see
     * com.adventnet.nms.fe.common.CustomSessionForwarder#receiveTheData(String, int, java.io.DataInputStream)
     */
    public boolean receiveTheData(String id, int mode, DataInputStream dis)
    {
	switch (mode)
	{
	case ALS_GROUP_ALERTS_MODE:
	{
	    // The mode counts as handled even if building the reply fails, because the catch also
	    // returns true; only unknown modes return false.
	    boolean ok = false;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    byte[] data = null;
	    try
	    {

		// Reply layout: the int mode code, then the group view mode as a UTF string.
		dos.writeInt(ALS_GROUP_ALERTS_MODE);
		// calls AlertSession bean to get Group Views
		dos.writeUTF(alertSession.getGroupViewMode(userName));
		dos.flush();
		data = bos.toByteArray();
		sendDataToClient(ALERTID, uniqueID, data);
		ok = true;
	    }
	    catch (Exception e)
	    {
		NmsLogMgr.ALERTERR.fail(NmsFEUtil
			.GetString("Exception occured while trying to get AlertGroupView through SessionBean : "),
			e);
		ok = true;
	    }
	    finally
	    {
		try
		{
		    bos.reset();
		    bos.close();
		    dos.close();
		}
		catch (IOException ioe)
		{
		    log(NmsFEUtil.GetString("Error in resetting IO Streams:") + ioe);
		}
	    }
	    return ok;
	}// end of case
	default:
	    return false;
	}
    }

    /**
     * Logs a string to the alert user log file. @see
     * com.adventnet.nms.fe.common.CustomSessionForwarder#log(String)
     */
    protected void log(String s)
    {
	NmsLogMgr.ALERTUSER.log(s, 3);
    }

    /**
     * getPropertiesOfObject returns the properties of the given entity as fetched through the AlertAPI, or null on
     * error. @see com.adventnet.nms.fe.common.CustomSessionForwarder#getPropertiesOfObject(String)
     */
    public Properties getPropertiesOfObject(String entity)
    {
	try
	{
	    // getAlertAPI may return null after its retries; the resulting exception is caught here,
	    // logged, and null is returned.
	    CommonAPI caapi = (CommonAPI) AlertFE.getAlertAPI();
	    return caapi.getPropertiesOfObject(entity);
	}
	catch (Exception e)
	{
	    log(MessageFormat.format(NmsFEUtil.GetString("error getting properties of object {0} : "),
		    new String[]
		    { entity })
		    + e);
	}
	return null;
    }

    /**
     * getViewCriteria Initializes the criteria for a particular entity with all its properties from the input arguments
     * and returns it to the caller. @see
     * com.adventnet.nms.fe.common.CustomSessionForwarder#getViewCriteria(String, String, int, int, String,
     *      java.util.Properties, boolean, boolean, boolean)
     */
    protected ViewCriteria getViewCriteria(String entity, String view, int viewLength,
	    int fromIndex, String orderbyColumn, Properties propPerformOR, boolean performOR,
	    boolean isInit, boolean ascendingOrder)
    {

	// The criteria always request all properties, whatever the caller asked for.
	ViewCriteria criteria = new ViewCriteria(entity, view);
	criteria.setViewLength(viewLength);
	criteria.setFromIndex(fromIndex);
	criteria.setOrderbyColumn(orderbyColumn);
	criteria.setCriteria(propPerformOR);
	criteria.setAllProperties(true);
	criteria.setPerformOR(performOR);
	// isInit is what decides whether the criteria are appended.
	criteria.setAppendCriteria(isInit);
	criteria.setAscendingOrder(ascendingOrder);
	return criteria;
    }

    /**
     * Returns the update handler for the alert module. @see
     * com.adventnet.nms.fe.common.CustomSessionForwarder#getUpdateHandler()
     */
    protected UpdateHandlerImpl getUpdateHandler()
    {
	// A new handler is built on every call, bound to this forwarder's current session and user.
	return new AlertUpdateHandlerImpl(this, session, userName, moduleId, latest);
    }
}
