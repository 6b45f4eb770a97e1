package com.adventnet.nms.startnms;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Takes the back end's map changes (under MAP_UPDATE) to the client sessions of this front end,
 * which hand them to their map clients. The last change of each map is kept, so that a client
 * that asks again after a refresh gets it (getLastUpdate); RESYNC_WITH_DB, after the back end's
 * queue was refreshed, drops what was kept, the database being read again instead.
 */
public class MapUpdateClient implements UpdateClient
{
    static final String MAP_UPDATE = "MAP_UPDATE";

    private MainSocketClientFE clientFE;
    private Hashtable lastUpdates = new Hashtable();

    public MapUpdateClient(MainSocketClientFE clientFE)
    {
	this.clientFE = clientFE;
	clientFE.registerForUpdates(MAP_UPDATE, this);
    }

    public void send(String id, String uniqueId, byte[] data)
    {
	if (id.equals("RESYNC_WITH_DB"))
	{
	    callWipeOut();
	    return;
	}
	lastUpdates.put(id, data);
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

    /** The last change sent for the id, or null. */
    public byte[] getLastUpdate(String id)
    {
	return (byte[]) lastUpdates.get(id);
    }

    public void callWipeOut()
    {
	lastUpdates.clear();
    }
}
