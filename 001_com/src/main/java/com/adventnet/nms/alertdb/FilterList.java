package com.adventnet.nms.alertdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.eventdb.CommonFilter;
import com.adventnet.nms.eventdb.CommonFilterList;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The alert filters of a file such as conf/alert.filters, in order:
 * <PRE>
 * &lt;ALERT_FILTERS&gt;
 *   &lt;FILTER name="..." enable="true" severity="Critical" source="*"&gt;
 *     &lt;ACTION name="a notifier"/&gt;
 *     &lt;ACTION className="com.adventnet.nms.eventdb.FilterCommand" name="..." command="..."/&gt;
 *   &lt;/FILTER&gt;
 * &lt;/ALERT_FILTERS&gt;
 * </PRE>
 * An ACTION with only a name refers to a notifier of conf/notifications.conf; one with a
 * className is an action of the filter itself. With commonAction set, filters are saved with
 * their actions by name only (the actions being notifiers).
 * The ACTION elements are read and written as for the event filters (CommonFilterList).
 */
public class FilterList extends CommonFilterList
{
    public static boolean commonAction = false;

    public FilterList()
    {
        super("alert", "ALERT_FILTERS");
    }

    public CommonFilter newFilter()
    {
        return new AlertFilter();
    }

    protected boolean byName()
    {
        return commonAction;
    }

    protected LogUser userLog()
    {
        return NmsLogMgr.ALERTUSER;
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.ALERTERR;
    }
}
