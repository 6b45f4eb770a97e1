package com.adventnet.nms.webclient.fault.event;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * What the fronts for fetching the rows of a custom view (events, alarms) one page at a
 * time have alike; each gives its session and its log.
 */
public abstract class CommonViewUtil
{
    private String listKey;

    /** listKey starts the keys of the error messages (e.g. "webclient.fault.eventlist"). */
    protected CommonViewUtil(String listKey)
    {
        this.listKey = listKey;
    }

    /** The session the views are read from. */
    protected abstract CustomSessionBean session();

    protected abstract LogUser errLog();

    /**
     * Fetches viewLength rows of the view from fromIndex (1 based), ordered by
     * orderByColumn. Non-null criteria narrow the view's own criteria. A length or
     * index that is not a number keeps the default.
     */
    protected ViewData fetchViewData(String viewId, String viewLength, String fromIndex, String orderByColumn,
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
            return session().getData(viewCriteria);
        }
        catch (RemoteException re)
        {
            errLog().fail(NmsUtil.GetString(listKey + ".exception.fetchingdata"), re);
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
            CustomViewProperties viewProps = (CustomViewProperties)session().getAllViewIDsAndProps(userName).get(viewId);
            return (viewProps == null) ? null : viewProps.getTableColumns();
        }
        catch (RemoteException re)
        {
            errLog().fail(NmsUtil.GetString(listKey + ".operations.exception.getcvproperties"), re);
            return null;
        }
    }
}
