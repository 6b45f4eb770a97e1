package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.StringTokenizer;

/**
 * The front end's half of a client's alarm count panel (ALERTCOUNT_CLIENT): it answers a counts
 * request (the categories wanted, comma separated, or "" for all) with the alarm counts of the
 * user by category and severity (an AlertCountData).
 */
public class AlertCountSessionForwarder extends CustomSessionForwarder
{
    static final String ALERTCOUNT_ID = "ALERTCOUNT_CLIENT";
    static final int GET_COUNTS = 1;

    public AlertCountSessionForwarder(MainSocketSessionFE parent)
    {
	super(parent, ALERTCOUNT_ID);
	moduleId = "Alert Counts";
	updateModuleId = "alertcount";
	primaryKey = "entity";
    }

    protected CustomSessionBean getSession()
    {
	try
	{
	    return AlertFE.getAlertSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    return null;
	}
    }

    public boolean receiveTheData(String id, int mode, DataInputStream dis)
    {
	if (mode != GET_COUNTS)
	{
	    return false;
	}
	try
	{
	    String list = dis.readUTF().trim();
	    String[] categories = null;
	    if (list.length() > 0)
	    {
		StringTokenizer st = new StringTokenizer(list, ",");
		categories = new String[st.countTokens()];
		for (int i = 0; i < categories.length; i++)
		{
		    categories[i] = st.nextToken().trim();
		}
	    }
	    AlertSessionBean bean = (AlertSessionBean) getSession();
	    if (bean == null)
	    {
		sendErrorString(moduleId + " module not initialized");
		return true;
	    }
	    byte[] data = CommonUtil.serializeObject(bean.getUserAlertCountData(userName, categories));
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(GET_COUNTS);
	    dos.writeInt(data.length);
	    dos.write(data, 0, data.length);
	    dos.flush();
	    sendDataToClient(ALERTCOUNT_ID, uniqueID, bos.toByteArray());
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot count the alarms for " + userName, e);
	    sendErrorString(e.getMessage());
	}
	return true;
    }

    protected void log(String message)
    {
	NmsLogMgr.ALERTUSER.log(message, 3);
    }

    protected com.adventnet.nms.fe.common.UpdateHandlerImpl getUpdateHandler()
    {
	return new com.adventnet.nms.fe.common.UpdateHandlerImpl(this, session, userName, moduleId, latest);
    }
}
