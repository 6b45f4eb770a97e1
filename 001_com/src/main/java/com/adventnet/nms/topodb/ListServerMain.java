package com.adventnet.nms.topodb;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The list server of the topology: it opens a list session (ListSessionBE) on each front end
 * session, and keeps the topology subscribers, each under the id of its package, sending them
 * every change of the topology database (it listens to the database as a TopoListener for as
 * long as it has subscribers).
 */
public class ListServerMain implements TopoListener, SocketServerConnectionBE
{
	private Hashtable subscribers = new Hashtable();

	public ListServerMain()
	{
		if (PureServerUtilsBE.serverSocketBE == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No back end server socket: the list sessions cannot be opened"), null);
			return;
		}
		PureServerUtilsBE.serverSocketBE.registerForResponses(this);
	}

	public void init(MainSocketSessionBE mainSession)
	{
		new ListSessionBE(mainSession);
	}

	public void shutDown()
	{
	}

	public synchronized boolean addTopoSubscriber(TopoSubscriber sub, String packageId)
	{
		if (sub == null || subscribers.containsKey(sub))
		{
			return false;
		}
		if (subscribers.isEmpty() && DBServer.comapi != null)
		{
			DBServer.comapi.addTopoListener(this);
		}
		subscribers.put(sub, (packageId == null) ? "" : packageId);
		return true;
	}

	public synchronized boolean removeTopoSubscriber(TopoSubscriber sub)
	{
		if (sub == null || subscribers.remove(sub) == null)
		{
			return false;
		}
		if (subscribers.isEmpty() && DBServer.comapi != null)
		{
			DBServer.comapi.removeTopoListener(this);
		}
		return true;
	}

	/** A subscriber that cannot be reached is dropped. */
	public void update(TopoNotificationEvent event) throws RemoteException
	{
		Hashtable current;
		synchronized (this)
		{
			current = (Hashtable) subscribers.clone();
		}
		for (Enumeration en = current.keys(); en.hasMoreElements();)
		{
			TopoSubscriber sub = (TopoSubscriber) en.nextElement();
			try
			{
				sub.update(event);
			}
			catch (RemoteException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Topology subscriber not reachable, removed: ") + current.get(sub), e);
				removeTopoSubscriber(sub);
			}
		}
	}
}
