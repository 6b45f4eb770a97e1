package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.util.NmsUtil;

/**
 * The authentication audit trail of the front end: the session bean its web pages read the trail
 * through, made on first use.
 */
public class AuthAuditFE
{
    private static AuthAuditSessionBean session = null;

    public static synchronized CustomSessionBean getAuthAuditSessionBean()
    {
	if (session == null)
	{
	    session = new AuthAuditSessionBean();
	    session.setConnection(NmsUtil.relapi.getConnection());
	}
	return session;
    }
}
