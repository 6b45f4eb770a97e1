package com.adventnet.snmp.sas;

import com.adventnet.management.transport.SessionTransportProvider;

/**
 * Sends SAS_ALIVE to the client at a fixed interval while the session's receiver runs, so that
 * idle connections stay open and a dead client is noticed. It starts when made.
 */
public class SASKeepAlive extends Thread
{
	static final long INTERVAL=30000;
	Receiver rec=null;
	SessionTransportProvider sock=null;
	volatile boolean closed=false;

	SASKeepAlive(Receiver rec, SessionTransportProvider sock)
	{
		this.rec=rec;
		this.sock=sock;
		setDaemon(true);
		start();
	}

	public void run()
	{
		byte[] alive=Receiver.convertIntToByteArray(SASession.SAS_ALIVE);
		while(!closed && rec.isAlive())
		{
			try
			{
				synchronized(this)
				{
					wait(INTERVAL);
				}
				if(closed)
					return;
				synchronized(sock)
				{
					sock.write(alive,alive.length);
				}
			}
			catch(Exception e)
			{
				return;
			}
		}
	}

	synchronized void close()
	{
		closed=true;
		notifyAll();
	}
}
