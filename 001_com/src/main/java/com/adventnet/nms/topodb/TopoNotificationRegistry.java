package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Takes the changes of the topology database from its notifier, passes them through the
 * registered notification filters and hands what is left to the topology listeners, in the
 * order the changes were made. The delivery runs in its own thread (notifyRegThread), so a slow
 * listener does not hold up the database; the thread ends once the topology server has shut
 * down and every queued change is delivered.
 */
public class TopoNotificationRegistry implements Observer, Runnable
{
	private Vector filters = new Vector();
	private Vector queue = new Vector();

	public Thread notifyRegThread = null;

	public TopoNotificationRegistry()
	{
	}

	/** Starts observing the topology database and the delivery thread (once). */
	public synchronized void initialize()
	{
		if (notifyRegThread != null)
		{
			return;
		}
		((Observable) DBServer.topodb.notifier).addObserver(this);
		notifyRegThread = new Thread(this, "TopoNotificationRegistry");
		notifyRegThread.setDaemon(true);
		notifyRegThread.start();
	}

	public boolean registerNotificationFilter(TopoNotificationFilter filter)
	{
		if (filter == null || filters.contains(filter))
		{
			return false;
		}
		filters.addElement(filter);
		return true;
	}

	public boolean unregisterNotificationFilter(TopoNotificationFilter filter)
	{
		return filters.removeElement(filter);
	}

	public void update(Observable o, Object arg)
	{
		String type = null;
		Object data = arg;
		if (arg instanceof Vector && ((Vector) arg).size() == 2 && ((Vector) arg).elementAt(0) instanceof String)
		{
			type = (String) ((Vector) arg).elementAt(0);
			data = ((Vector) arg).elementAt(1);
		}
		synchronized (queue)
		{
			queue.addElement(new TopoNotificationEvent(type, data));
			queue.notifyAll();
		}
	}

	public void run()
	{
		while (true)
		{
			TopoNotificationEvent event = null;
			synchronized (queue)
			{
				if (queue.isEmpty())
				{
					if (DBServer.topodb == null || !DBServer.topodb.isInitialized())
					{
						return;
					}
					try
					{
						queue.wait(1000);
					}
					catch (InterruptedException e)
					{
						return;
					}
					continue;
				}
				event = (TopoNotificationEvent) queue.remove(0);
			}
			deliver(event);
		}
	}

	private void deliver(TopoNotificationEvent event)
	{
		Vector currentFilters = (Vector) filters.clone();
		for (int i = 0; i < currentFilters.size() && event != null; i++)
		{
			try
			{
				event = ((TopoNotificationFilter) currentFilters.elementAt(i)).filter(event);
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in the topology notification filter ") + currentFilters.elementAt(i), e);
			}
		}
		if (event == null || DBServer.comapi == null || DBServer.comapi.getTopoListeners() == null)
		{
			return;
		}
		Vector listeners = (Vector) DBServer.comapi.getTopoListeners().clone();
		for (int i = 0; i < listeners.size(); i++)
		{
			try
			{
				((TopoListener) listeners.elementAt(i)).update(event);
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying the topology listener ") + listeners.elementAt(i), e);
			}
		}
	}
}
