package com.adventnet.nms.fe.sas;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;

/**
 * SNMP for the web pages the front end serves: each caller gets an SnmpTarget of its own, with
 * the server's SNMP time out, to set its host, community and OIDs on.
 */
public class SASProxyUtility
{
    private static SASProxyUtility instance = null;

    private SASProxyUtility()
    {
    }

    public static synchronized SASProxyUtility getInstance()
    {
	if (instance == null)
	{
	    instance = new SASProxyUtility();
	}
	return instance;
    }

    /** A new SnmpTarget. */
    public static SnmpTarget getSnmpTarget()
    {
	SnmpTarget target = new SnmpTarget();
	target.setTimeout(NmsUtil.SNMP_TIMEOUT);
	return target;
    }
}
