package com.adventnet.adaptors;

import javax.management.MBeanRegistration;
import javax.management.Notification;

/**
 * Base of the adaptors that serve the MBean server over a protocol. It keeps the port and the
 * state of the adaptor: STARTING(0), STARTED(1), STOPPING(2), STOPPED(3). startService makes
 * the adaptor (instantiateAdaptor), binds it (bind) and then serves the client requests
 * (processClientRequests) in a thread of its own; stopService undoes it (destroyAdaptor).
 * Adaptors are MBeans: their registration with the MBean server starts them.
 */
public abstract class AbstractAdaptor implements MBeanRegistration
{
	public static final int STARTING = 0;
	public static final int STARTED = 1;
	public static final int STOPPING = 2;
	public static final int STOPPED = 3;

	protected int port = 0;
	protected int state = STOPPED;

	/** The thread running processClientRequests; interrupted when the adaptor stops. */
	private Thread serviceThread = null;

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		if(state == STARTING || state == STARTED)
			throw new IllegalStateException("The port cannot be changed while the adaptor is started");
		this.port = port;
	}

	public void setPort(Integer port) throws Exception
	{
		setPort(port.intValue());
	}

	public Integer getState()
	{
		return Integer.valueOf(state);
	}

	public boolean isActive()
	{
		return state == STARTED;
	}

	protected void changeState(int newState)
	{
		state = newState;
	}

	public abstract String getProtocol();

	protected abstract void instantiateAdaptor() throws InstantiationException;

	protected abstract void bind();

	protected abstract void destroyAdaptor();

	/**
	 * Serves the clients once the adaptor is bound; runs in its own thread. Adaptors whose
	 * server (ORB, HTTP server, SNMP agent) serves the clients by itself keep this as it is.
	 */
	protected void processClientRequests()
	{
	}

	/**
	 * Handles a notification the adaptor listens to. Adaptors that listen to notifications
	 * override it; others take no notifications.
	 */
	protected void processNotification(Notification notification, Object handback)
	{
	}

	public void handleNotification(Notification notification, Object handback)
	{
		processNotification(notification, handback);
	}

	public void startService() throws Exception, IllegalStateException
	{
		if(state == STARTING || state == STARTED)
			throw new IllegalStateException("The Adaptor is Already Started");
		changeState(STARTING);
		try
		{
			instantiateAdaptor();
			bind();
		}
		catch(Exception e)
		{
			changeState(STOPPED);
			throw e;
		}
		changeState(STARTED);
		serviceThread = new Thread(new Runnable()
		{
			public void run()
			{
				processClientRequests();
			}
		}, getProtocol()+" Adaptor "+port);
		serviceThread.setDaemon(true);
		serviceThread.start();
	}

	public void stopService() throws IllegalStateException
	{
		if(state == STOPPING || state == STOPPED)
			throw new IllegalStateException("The Adaptor is Already Stopped");
		changeState(STOPPING);
		destroyAdaptor();
		if(serviceThread != null)
		{
			serviceThread.interrupt();
			serviceThread = null;
		}
		changeState(STOPPED);
	}
}
