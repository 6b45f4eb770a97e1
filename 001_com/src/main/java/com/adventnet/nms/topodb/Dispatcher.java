package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Observes the notifier of the topology database for one registered TopoObserver or
 * TopoActionListener and hands each notification on to it. The notifier sends a Vector holding
 * the kind of change and its data.
 */
public class Dispatcher implements Observer
{
	private TopoObserver observer = null;
	private TopoActionListener listener = null;

	public Dispatcher(TopoObserver observer)
	{
		this.observer = observer;
	}

	public Dispatcher(TopoActionListener listener)
	{
		this.listener = listener;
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
		try
		{
			if (observer != null)
			{
				observer.update(type, data);
			}
			else if (listener != null)
			{
				listener.update(new TopoNotificationEvent(type, data));
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying ") + ((observer != null) ? (Object) observer : (Object) listener), e);
		}
	}
}
