package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1Date;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1Time;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the requests whose activation is delayed. TIME activations sit in objVec with their fire
 * time (seconds since the epoch) at the same index of timeVec; the queue thread runs each once
 * its time has come. MANUAL activations (an order number without date or time) sit in table, a
 * Hashtable from session to a Hashtable of order number to request, until ACT-DA runs them.
 */
public class DelayActivation
{
	Vector objVec = new Vector();

	Vector timeVec = new Vector();

	Hashtable table = new Hashtable();

	/** The thread firing TIME activations; null when none runs. */
	Thread queue = null;

	private TL1Agent agent = null;

	/** Only for date and time conversion. */
	public DelayActivation()
	{
	}

	public DelayActivation(TL1Agent agent)
	{
		this.agent = agent;
		queue = new Thread("TL1DelayActivation")
		{
			public void run()
			{
				fireDueActivations();
			}
		};
		queue.setDaemon(true);
		queue.start();
	}

	private void fireDueActivations()
	{
		try
		{
			while (true)
			{
				long now = System.currentTimeMillis() / 1000;
				TL1AgentRequestInfo due = null;
				synchronized (this)
				{
					for (int i = 0; i < timeVec.size(); i++)
					{
						if (((Long) timeVec.get(i)).longValue() <= now)
						{
							due = (TL1AgentRequestInfo) objVec.remove(i);
							timeVec.remove(i);
							break;
						}
					}
				}
				if (due != null)
					executeDelayAct(due);
				else
					Thread.sleep(1000);
			}
		} catch (InterruptedException e)
		{
			TL1Agent.tl1Log.info("Delayed activation queue stopped");
		} finally
		{
			queue = null;
		}
	}

	/**
	 * An order number is free for a session when none of its pending activations, TIME or
	 * MANUAL, uses it. Requests without an order number (-1) are always accepted.
	 */
	public synchronized boolean checkForValidOrderNo(int orderNo, TL1Session session)
	{
		if (orderNo == -1)
			return true;
		for (int i = 0; i < objVec.size(); i++)
		{
			TL1AgentRequestInfo request = (TL1AgentRequestInfo) objVec.get(i);
			if (request.getSession() == session && request.getGeneralBlock().getOrderNo() == orderNo)
				return false;
		}
		Hashtable manualTable = (Hashtable) table.get(session);
		return manualTable == null || manualTable.get(new Integer(orderNo)) == null;
	}

	/**
	 * Seconds since the epoch of the given local date and time. A missing date means today, a
	 * missing year this year, a two-digit year the 2000s; a missing time means midnight.
	 */
	public long convertToSeconds(TL1Date date, TL1Time time)
	{
		Calendar cal = Calendar.getInstance();
		if (date != null)
		{
			int year = date.getYear();
			if (year == -1)
				year = cal.get(Calendar.YEAR);
			else if (year < 100)
				year += 2000;
			cal.set(year, date.getMonth() - 1, date.getDay());
		}
		cal.set(Calendar.HOUR_OF_DAY, time == null ? 0 : time.getHour());
		cal.set(Calendar.MINUTE, time == null ? 0 : time.getMinute());
		cal.set(Calendar.SECOND, time == null ? 0 : time.getSecond());
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}

	/** Queues a TIME activation to run at the given second. */
	public synchronized void makeQueue(TL1AgentRequestInfo request, long seconds)
	{
		objVec.add(request);
		timeVec.add(new Long(seconds));
	}

	/** Parks a MANUAL activation under its session and order number. */
	public synchronized void storeManualActRequest(TL1AgentRequestInfo request)
	{
		Hashtable manualTable = (Hashtable) table.get(request.getSession());
		if (manualTable == null)
		{
			manualTable = new Hashtable();
			table.put(request.getSession(), manualTable);
		}
		manualTable.put(new Integer(request.getGeneralBlock().getOrderNo()), request);
	}

	/**
	 * Runs the request through its registered handler and sends the response on the request's
	 * session; a refusal is answered with DENY.
	 */
	public void executeDelayAct(TL1AgentRequestInfo request)
	{
		TL1AgentResponseInfo responseInfo = null;
		try
		{
			TL1RequestHandler handler = agent.getInstanceOfCommand(request.getCommandCode());
			if (handler == null)
				throw new TL1AgentException("Invalid command ", 68);
			responseInfo = handler.doAction(request);
		} catch (TL1AgentException e)
		{
			responseInfo = agent.exceptionToResponseInfo(e);
		}
		TL1Message mess = agent.getTL1MessageFormatterReference().responseMessageCreator(
				responseInfo, request);
		TL1Agent.sendMessage(request.getSession(), mess, request);
	}

}
