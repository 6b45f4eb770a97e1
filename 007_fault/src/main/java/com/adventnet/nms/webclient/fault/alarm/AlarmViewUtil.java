package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.fault.event.CommonViewUtil;

import java.util.Properties;

/**
 * Singleton front for fetching the alarms of a custom view, one page at a time,
 * from the alert session.
 */
public class AlarmViewUtil extends CommonViewUtil
{
    private static AlertSessionBean alertSession = null;
    private static AlarmViewUtil handle = null;

    private AlarmViewUtil()
    {
        super("webclient.fault.alarmlist");
        if (alertSession == null)
        {
            try
            {
                alertSession = AlertFE.getAlertSession();
            }
            catch (ModuleNotInitializedException me)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsession"), me);
            }
        }
    }

    public static synchronized AlarmViewUtil getInstance()
    {
        if (handle == null || alertSession == null)
        {
            handle = new AlarmViewUtil();
        }
        return handle;
    }

    /**
     * Fetches viewLength alarms of the view from fromIndex (1 based), ordered by
     * orderByColumn. Non-null criteria narrow the view's own criteria. A length or
     * index that is not a number keeps the default.
     */
    public ViewData fetchAlertViewData(String viewId, String viewLength, String fromIndex, String orderByColumn,
                                       String isAscending, String userName, Properties criteria) throws CustomViewException
    {
        return fetchViewData(viewId, viewLength, fromIndex, orderByColumn, isAscending, userName, criteria);
    }

    protected CustomSessionBean session()
    {
        return (CustomSessionBean)alertSession;
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.ALERTERR;
    }
}
