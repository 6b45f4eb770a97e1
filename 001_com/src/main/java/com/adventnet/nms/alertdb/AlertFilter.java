package com.adventnet.nms.alertdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.eventdb.CommonFilter;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * An alert filter of conf/alert.filters. Its properties are its name, "enable" and match
 * criteria on alert properties (entity, source, category, severity, previousSeverity, who,
 * groupName, message, ownerName, or a user property) with patterns as NmsUtil.checkString
 * reads them. An enabled filter runs its actions, in order, on each alert matching all its
 * criteria; an action returning null drops the alert.
 */
public class AlertFilter extends CommonFilter
{
    public AlertFilter()
    {
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.ALERTERR;
    }

    public Alert doFilter(Alert alert)
    {
        if (alert == null) {
            return null;
        }
        String en = props.getProperty("enable");
        if (en != null && en.trim().equalsIgnoreCase("false")) {
            return alert;
        }
        if (!EventFilter.matches(props, alert.getProperties())) {
            return alert;
        }
        Alert a = alert;
        for (int i = 0; actions != null && i < actions.size() && a != null; i++) {
            try {
                a = ((FilterAction) actions.elementAt(i)).runAction(a);
            } catch (Exception ex) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in the action of alert filter ") + props.getProperty("name") + ": " + ex, ex);
            }
        }
        return a;
    }
}
