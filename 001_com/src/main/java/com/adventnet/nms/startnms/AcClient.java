package com.adventnet.nms.startnms;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Takes the back end's alarm counts (under ALERTCOUNT_CLIENT, as the front end asks for them with
 * REFRESH_QUEUE) to the client sessions of this front end, for their alarm count panels.
 */
public class AcClient implements UpdateClient
{
    static final String ALERTCOUNT_ID = "ALERTCOUNT_CLIENT";

    private MainSocketClientFE clientFE;

    public AcClient(MainSocketClientFE clientFE)
    {
	this.clientFE = clientFE;
	clientFE.registerForUpdates(ALERTCOUNT_ID, this);
    }

    public void send(String id, String uniqueId, byte[] data)
    {
	Enumeration sessions = ((Hashtable) clientFE.clientTableFE.clone()).elements();
	while (sessions.hasMoreElements())
	{
	    MainSocketSessionFE session = (MainSocketSessionFE) sessions.nextElement();
	    if (!session.isGenericSocketSession())
	    {
		session.scheduleSend(id, "0", data);
	    }
	}
    }
}
