package com.adventnet.nms.fe.alert;

import com.adventnet.nms.startnms.MainSocketSessionFE;

/**
 * The alarm server of the front end: once made (when the alarm module starts), the requests of
 * the clients' alarm views (ALERT_CLIENT) are answered by the front end's AlertSessionForwarder
 * instead of going to the back end.
 */
public class ALServerFE
{
    static final String ALERT_CLIENT = "ALERT_CLIENT";

    public ALServerFE()
    {
	MainSocketSessionFE.serveModule(ALERT_CLIENT);
    }
}
