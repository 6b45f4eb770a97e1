package com.adventnet.nms.fe.alert;

import com.adventnet.nms.startnms.MainSocketSessionFE;

/**
 * The alarm server of the front end: once made (when the alarm module starts), the requests of
 * the clients' alarm views (ALERT_CLIENT) and alarm count panels (ALERTCOUNT_CLIENT) are answered
 * by the front end (AlertSessionForwarder, AlertCountSessionForwarder) instead of going to the
 * back end.
 */
public class ALServerFE
{
    static final String ALERT_CLIENT = "ALERT_CLIENT";
    static final String ALERTCOUNT_CLIENT = "ALERTCOUNT_CLIENT";

    public ALServerFE()
    {
	MainSocketSessionFE.serveModule(ALERT_CLIENT);
	MainSocketSessionFE.serveModule(ALERTCOUNT_CLIENT);
    }
}
