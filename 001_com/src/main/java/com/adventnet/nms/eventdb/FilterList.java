package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The event filters of a file such as conf/event.filters, in order:
 * <PRE>
 * &lt;EVENT_FILTERS&gt;
 *   &lt;FILTER name="..." enable="true" severity="Critical" source="*"&gt;
 *     &lt;ACTION name="a notifier"/&gt;
 *     &lt;ACTION className="com.adventnet.nms.eventdb.FilterCommand" name="..." command="..."/&gt;
 *   &lt;/FILTER&gt;
 * &lt;/EVENT_FILTERS&gt;
 * </PRE>
 * An ACTION with only a name refers to a notifier of conf/notifications.conf; one with a
 * className is an action of the filter itself. With commonAction set, filters are saved with
 * their actions by name only (the actions being notifiers).
 */
public class FilterList extends CommonFilterList
{
    public static boolean commonAction = false;

    public FilterList()
    {
        super("event", "EVENT_FILTERS");
    }

    public CommonFilter newFilter()
    {
        return new EventFilter();
    }

    protected boolean byName()
    {
        return commonAction;
    }

    protected LogUser userLog()
    {
        return NmsLogMgr.EVENTUSER;
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.EVENTERR;
    }
}
