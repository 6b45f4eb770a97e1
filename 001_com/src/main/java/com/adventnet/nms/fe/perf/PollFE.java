package com.adventnet.nms.fe.perf;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * Front end process for the performance module: it builds the PerfSessionBean the performance
 * views read through.
 */
public class PollFE implements RunProcessInterface
{
    private static PerfSessionBean session = null;
    private static boolean isInitialized = false;

    public void callMain(String[] args)
    {
	getSession();
	isInitialized = true;
	com.adventnet.nms.startnms.MainSocketSessionFE.serveModule("POLL_CLIENT");
    }

    public boolean isInitialized()
    {
	return isInitialized;
    }

    public void shutDown()
    {
	isInitialized = false;
    }

    /**
     * @throws ModuleNotInitializedException
     *                 if the module is not yet started
     */
    public static PerfSessionBean getPerfSession() throws ModuleNotInitializedException
    {
	if (!isInitialized)
	{
	    throw new ModuleNotInitializedException("Module PollFE is not yet initialized.Confirm whether the module is "
		    + "started or not , for this refer conf/NmsProcessesFE.conf file.");
	}
	return getSession();
    }

    private static synchronized PerfSessionBean getSession()
    {
	if (session == null)
	{
	    session = new PerfSessionBean();
	}
	return session;
    }
}
