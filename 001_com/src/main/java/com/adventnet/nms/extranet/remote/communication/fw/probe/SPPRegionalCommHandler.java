package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;

/**
 * Brings the link back after a failure: one reconnection thread at a time sends the ID request
 * every 5 seconds until the Central Server answers, checks the patch versions again and wakes
 * the writers blocked on the failure.
 */
public class SPPRegionalCommHandler
{
    private final SPPRegionalSession session;
    private Thread reconnector = null;

    public SPPRegionalCommHandler(SPPRegionalSession session)
    {
        this.session = session;
    }

    public synchronized void generalFailure()
    {
        if (reconnector != null && reconnector.isAlive())
        {
            return;
        }
        reconnector = new Thread("SPPReconnect")
        {
            public void run()
            {
                reconnect();
            }
        };
        reconnector.setDaemon(true);
        reconnector.start();
    }

    private void reconnect()
    {
        while (!SPPRegionalSession.SHUTDOWN)
        {
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException e)
            {
            }
            session.commImpl.shutdown();
            if (SPPRegionalSession.SHUTDOWN)
            {
                break;
            }
            if (session.IDCheck(0))
            {
                try
                {
                    session.validatePatchVersion();
                }
                catch (Exception e)
                {
                    DistributedLogManager.DISTERR.fail("[SPPRegionalCommHandler] : patch version check failed", e);
                }
                if (!session.communicationStatus)
                {
                    session.communicationMessage(false, null);
                }
                break;
            }
        }
        synchronized (session.commLock)
        {
            session.commLock.notifyAll();
        }
    }
}
