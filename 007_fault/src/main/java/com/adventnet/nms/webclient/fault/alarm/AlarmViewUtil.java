package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Singleton front for fetching the alarms of a custom view, one page at a time,
 * from the alert session.
 */
public class AlarmViewUtil
{
    private static AlertSessionBean alertSession = null;
    private static AlarmViewUtil handle = null;

    private AlarmViewUtil()
    {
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
        if (handle == null)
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
        ViewCriteria viewCriteria = new ViewCriteria(userName, viewId);
        try
        {
            viewCriteria.setViewLength(Integer.parseInt(viewLength));
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            viewCriteria.setFromIndex(Integer.parseInt(fromIndex));
        }
        catch (NumberFormatException e)
        {
        }
        viewCriteria.setOrderbyColumn(orderByColumn);
        viewCriteria.setAscendingOrder(Boolean.valueOf(isAscending));
        viewCriteria.setAdjustFromIndex(true);
        if (criteria != null)
        {
            viewCriteria.setCriteria(criteria);
            viewCriteria.setAppendCriteria(true);
        }
        try
        {
            return ((CustomSessionBean)alertSession).getData(viewCriteria);
        }
        catch (RemoteException re)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.fetchingdata"), re);
            throw new CustomViewException(re.getMessage());
        }
    }

    /**
     * The columns of the view; null when the view is unknown or the lookup fails.
     */
    public TableColumn[] getHeaderList(String viewId, String userName)
    {
        try
        {
            CustomViewProperties viewProps = (CustomViewProperties)((CustomSessionBean)alertSession).getAllViewIDsAndProps(userName).get(viewId);
            return (viewProps == null) ? null : viewProps.getTableColumns();
        }
        catch (RemoteException re)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.operations.exception.getcvproperties"), re);
            return null;
        }
    }
}
