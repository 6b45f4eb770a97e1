package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Brings a client's page of a custom view up to date after a change to the module's objects: the
 * page is read again with the criteria the client last used, and when its rows differ from those
 * the client shows, the new rows go to the client (SEND_UPDATE_OBJECT, an NmsTableModelEvent
 * replacing the page, with the view's new total).
 */
public class UpdateHandlerImpl
{
    /** Event type of a page replaced as a whole. */
    public static final int REPLACE_PAGE = 22;

    protected CustomSessionForwarder forwarder;
    protected CustomSessionBean session;
    protected String userName;
    protected String moduleId;
    protected ViewCriteria latest;

    public UpdateHandlerImpl(CustomSessionForwarder forwarder, CustomSessionBean session, String userName,
	    String moduleId, ViewCriteria latest)
    {
	this.forwarder = forwarder;
	this.session = session;
	this.userName = userName;
	this.moduleId = moduleId;
	this.latest = latest;
    }

    /**
     * Whether a change to the object of this key, with these properties before and after, can
     * touch the client's page: it can unless the module's key property names another object than
     * any the page shows and the change could not bring it into the page (a delete).
     */
    public boolean isRelevant(String operation, Object key, Properties oldProps, Properties newProps)
    {
	if (latest == null)
	{
	    return false;
	}
	if (operation != null && operation.endsWith("Delete") && key != null && forwarder.primaryKey != null)
	{
	    Vector rows = forwarder.shownRows;
	    for (int i = 0; rows != null && i < rows.size(); i++)
	    {
		if (key.toString().equals(((Properties) rows.elementAt(i)).getProperty(forwarder.primaryKey)))
		{
		    return true;
		}
	    }
	    return operation.equals("BulkDelete");
	}
	return true;
    }

    /**
     * Reads the page again and sends it when it changed.
     */
    public void sendChanges()
    {
	if (latest == null || session == null)
	{
	    return;
	}
	try
	{
	    ViewData vd = session.getData(latest);
	    Vector rows = vd.getData();
	    if (rows.equals(forwarder.shownRows))
	    {
		return;
	    }
	    forwarder.shownRows = rows;
	    int start = latest.getFromIndex();
	    int end = (rows.size() == 0) ? start : start + rows.size() - 1;
	    NmsTableModelEvent event = new NmsTableModelEvent(REPLACE_PAGE, latest.getViewId(), rows, new int[0],
		    new int[0], start, end, (int) vd.getTotalLength());
	    ByteArrayOutputStream eventBytes = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(eventBytes);
	    oos.writeObject(event);
	    oos.close();
	    byte[] b = eventBytes.toByteArray();
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(CustomSessionForwarder.SEND_UPDATE_OBJECT);
	    dos.writeInt(b.length);
	    dos.write(b, 0, b.length);
	    dos.flush();
	    forwarder.sendDataToClient(forwarder.clientModuleId, "0", bos.toByteArray());
	}
	catch (Exception e)
	{
	    forwarder.log(NmsUtil.GetString("Error updating the view of ") + userName + " in " + moduleId + " : " + e);
	}
    }
}
