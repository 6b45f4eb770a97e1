package com.adventnet.nms.fe.common;

import java.util.Properties;

/**
 * A failover of the back end as the front end sees it: the back end that failed and the one that
 * takes over (its HOSTADDRESS, NMSBEPORT and RMIREGISTRYPORT; before the take over, the standby
 * as the BEFailOver table lists it, or null).
 */
public class BEFailOverEvent
{
    private Properties failedBE;
    private Properties newBE;

    public BEFailOverEvent(Properties failedBE, Properties newBE)
    {
	this.failedBE = failedBE;
	this.newBE = newBE;
    }

    public Properties getFailedBEProperties()
    {
	return failedBE;
    }

    public Properties getNewBEProperties()
    {
	return newBE;
    }
}
