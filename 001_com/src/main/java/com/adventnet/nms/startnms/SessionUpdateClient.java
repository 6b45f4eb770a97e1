package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Takes the back end's changes to the objects of the custom views (CvcMaintainer's updates, under
 * CVC_UPDATE: the module as id, and the operation, key and properties before and after) to the
 * forwarders of that module in every client session, which bring their clients' pages up to
 * date. REFRESH_QUEUE reads every page again.
 */
public class SessionUpdateClient implements UpdateClient
{
    static final String CVC_UPDATE = "CVC_UPDATE";

    private MainSocketClientFE clientFE;

    public SessionUpdateClient(MainSocketClientFE clientFE)
    {
	this.clientFE = clientFE;
	clientFE.registerForUpdates(CVC_UPDATE, this);
    }

    public void send(String id, String uniqueId, byte[] data)
    {
	if (id.equals("REFRESH_QUEUE"))
	{
	    Enumeration sessions = sessions();
	    while (sessions.hasMoreElements())
	    {
		MainSocketSessionFE session = (MainSocketSessionFE) sessions.nextElement();
		updateForwarders(session, "alert", null, null, null, null);
		updateForwarders(session, "list", null, null, null, null);
	    }
	    return;
	}
	Vector update = null;
	try
	{
	    update = (Vector) CommonUtil.deSerializeObject(data);
	}
	catch (Exception e)
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unreadable custom view update for ") + id, e);
	    return;
	}
	if (update == null || update.size() < 4)
	{
	    return;
	}
	String operation = (String) update.elementAt(0);
	Object key = update.elementAt(1);
	Properties oldProps = (Properties) update.elementAt(2);
	Properties newProps = (Properties) update.elementAt(3);
	Enumeration sessions = sessions();
	while (sessions.hasMoreElements())
	{
	    updateForwarders((MainSocketSessionFE) sessions.nextElement(), id, operation, key, oldProps, newProps);
	}
    }

    private Enumeration sessions()
    {
	return ((java.util.Hashtable) clientFE.clientTableFE.clone()).elements();
    }

    private void updateForwarders(MainSocketSessionFE session, String module, String operation, Object key,
	    Properties oldProps, Properties newProps)
    {
	Vector forwarders = session.getForwardersForUpdate(module);
	for (int i = 0; i < forwarders.size(); i++)
	{
	    ((CustomSessionForwarder) forwarders.elementAt(i)).update(operation, key, oldProps, newProps);
	}
    }

    /**
     * No client is left: the pages kept for the clients are dropped.
     */
    public void callWipeOut()
    {
	Enumeration sessions = sessions();
	while (sessions.hasMoreElements())
	{
	    MainSocketSessionFE session = (MainSocketSessionFE) sessions.nextElement();
	    String[] modules = { "alert", "list" };
	    for (int m = 0; m < modules.length; m++)
	    {
		Vector forwarders = session.getForwardersForUpdate(modules[m]);
		for (int i = 0; i < forwarders.size(); i++)
		{
		    ((CustomSessionForwarder) forwarders.elementAt(i)).close();
		}
	    }
	}
    }
}
