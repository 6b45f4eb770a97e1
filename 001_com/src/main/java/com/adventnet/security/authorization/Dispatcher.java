package com.adventnet.security.authorization;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Passes the notifications of a Notifier on to one AuthObserver. The Notifier sends a Vector
 * holding the update name and its details.
 */
public class Dispatcher implements Observer
{
	private AuthObserver observer = null;

	public Dispatcher(AuthObserver observer)
	{
		this.observer = observer;
	}

	public void update(Observable notifier, Object arg)
	{
		if(observer == null || !(arg instanceof Vector))
			return;
		Vector vr = (Vector)arg;
		if(vr.size() < 2)
			return;
		try
		{
			observer.update((String)vr.elementAt(0), (Hashtable)vr.elementAt(1));
		}
		catch(Exception e)
		{
			System.err.println("[Dispatcher] : Exception while notifying the observer "+observer+" : "+e.getMessage());
		}
	}
}
