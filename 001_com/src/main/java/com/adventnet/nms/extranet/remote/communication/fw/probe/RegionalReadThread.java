package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;

/**
 * Fetches the data that the Central Server holds for this DMS (the call waits there up to the
 * read interval when none), hands it to the registered listeners and acknowledges it. A failed
 * fetch is handed to the communication handler, which reconnects.
 */
public class RegionalReadThread extends Thread
{
    private final SPPRegionalSession session;

    public RegionalReadThread(SPPRegionalSession session)
    {
        super("RegionalReadThread");
        this.session = session;
        setDaemon(true);
        start();
    }

    public void run()
    {
        String regionID = NOCServerCommAPI.getInstance().getRegionID();
        while (!SPPRegionalSession.SHUTDOWN)
        {
            if (!session.communicationStatus)
            {
                synchronized (session.readLock)
                {
                    try
                    {
                        session.readLock.wait(1000);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                continue;
            }
            SPPRegionalSession.READ_OPER = true;
            try
            {
                DataObject data = session.commImpl.read(regionID);
                if (data != null)
                {
                    NOCServerCommAPI.getInstance().publish(data);
                    if (data.getDataType() == 0)
                    {
                        session.commImpl.acknowledge(regionID);
                    }
                }
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[RegionalReadThread] : reading from the Central Server failed : " + e.getMessage(), null);
                if (!SPPRegionalSession.SHUTDOWN)
                {
                    session.commHandler.generalFailure();
                }
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException ie)
                {
                }
            }
            finally
            {
                SPPRegionalSession.READ_OPER = false;
                synchronized (session.shutDownLock)
                {
                    session.shutDownLock.notifyAll();
                }
            }
        }
    }
}
