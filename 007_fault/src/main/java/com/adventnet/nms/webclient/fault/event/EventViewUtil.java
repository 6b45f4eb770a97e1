package com.adventnet.nms.webclient.fault.event;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.event.EventSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * Singleton front for fetching the events of a custom view, one page at a time,
 * from the event session.
 */
public class EventViewUtil extends CommonViewUtil
{
    private static EventSessionBean eventSession = null;
    private static EventViewUtil handle = null;

    private EventViewUtil()
    {
        super("webclient.fault.eventlist");
        if (eventSession == null)
        {
            try
            {
                eventSession = EventFE.getEventSession();
            }
            catch (ModuleNotInitializedException me)
            {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.gettingeventsession"), me);
            }
        }
    }

    public static synchronized EventViewUtil getInstance()
    {
        if (handle == null || eventSession == null)
        {
            handle = new EventViewUtil();
        }
        return handle;
    }

    /**
     * Fetches viewLength events of the view from fromIndex (1 based), ordered by
     * orderByColumn. Non-null criteria narrow the view's own criteria. A length or
     * index that is not a number keeps the default.
     */
    public ViewData fetchEventViewData(String viewId, String viewLength, String fromIndex, String orderByColumn,
                                       String isAscending, String userName, Properties criteria) throws CustomViewException
    {
        return fetchViewData(viewId, viewLength, fromIndex, orderByColumn, isAscending, userName, criteria);
    }

    protected CustomSessionBean session()
    {
        return (CustomSessionBean)eventSession;
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.EVENTERR;
    }

    /**
     * Every EventDB column name mapped to itself, for the search keys of the event
     * views; empty when the columns cannot be read.
     */
    public Properties getAllPropertyKeys()
    {
        Properties propertyKeys = new Properties();
        Vector columns = RelationalUtil.getAllColumnsOfModule("EventDB");
        if (columns != null)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                propertyKeys.setProperty((String)columns.elementAt(i), (String)columns.elementAt(i));
            }
        }
        return propertyKeys;
    }
}
