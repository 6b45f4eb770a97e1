package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.NmsUtil;

/**
 * Opens the session of the DMS: sends the ID request until the Central Server answers it, checks
 * the patch versions, then starts the write and read threads and marks the probe started. A DMS
 * that the Central Server refused is marked started too, without threads, so its start goes on
 * and reports the failure.
 */
public class RegionalHandShakeHandler extends Thread
{
    private final SPPRegionalSession session;
    private final boolean twoway;

    public RegionalHandShakeHandler(SPPRegionalSession session, boolean twoway)
    {
        super("RegionalHandShakeHandler");
        this.session = session;
        this.twoway = twoway;
        setDaemon(true);
        start();
    }

    public void run()
    {
        boolean told = false;
        while (!SPPRegionalSession.SHUTDOWN)
        {
            if (session.IDCheck(0))
            {
                // the answer reaches SPPIDRequestListener on the on-demand scheduler
                for (int i = 0; i < 100 && !SPPRegionalSession.ID_REQUEST_OVER; i++)
                {
                    pause(100);
                }
                if (SPPRegionalSession.ID_REQUEST_OVER)
                {
                    break;
                }
            }
            if (!told)
            {
                SystemUtil.cout.println(NmsUtil.GetString("Trying to connect to the Central Server ..."));
                told = true;
            }
            DistributedLogManager.DISTOUT.log("[RegionalHandShakeHandler] : Central Server not reached, retrying", 1);
            pause(5000);
        }
        if (SPPRegionalSession.ID_REQUEST_STATUS && !SPPRegionalSession.SHUTDOWN)
        {
            try
            {
                session.validatePatchVersion();
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[RegionalHandShakeHandler] : patch version check failed", e);
            }
            session.writeThread = new RegionalWriteThread(session, twoway);
            session.readThread = new RegionalReadThread(session);
        }
        SPPRegionalSession.probeStarted = true;
    }

    private static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
