package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;

/**
 * An event filter of conf/event.filters. Its properties are its name, "enable" and match
 * criteria: an event property name (text, source, entity, category, severity, node, domain,
 * network, groupName, helpURL, or a user property) with a pattern as NmsUtil.checkString
 * reads it ('*' wildcards, ',' between alternatives, '!' to negate). Severity is matched by
 * its name. An enabled filter runs its actions, in order, on each event matching all its
 * criteria; an action returning null drops the event.
 */
public class EventFilter extends CommonFilter
{
    public EventFilter()
    {
    }

    protected LogUser errLog()
    {
        return NmsLogMgr.EVENTERR;
    }

    public Event doFilter(Event event)
    {
        if (event == null || !isEnabled(props)) {
            return event;
        }
        Properties values = event.getProperties();
        if (values == null || !matches(props, values)) {
            return event;
        }
        Event e = event;
        for (int i = 0; actions != null && i < actions.size() && e != null; i++) {
            try {
                e = ((FilterAction) actions.elementAt(i)).runAction(e);
            } catch (Exception ex) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in the action of event filter ") + props.getProperty("name") + ": " + ex, ex);
            }
        }
        return e;
    }

    static boolean isEnabled(Properties p)
    {
        String en = p.getProperty("enable");
        return en == null || !en.trim().equalsIgnoreCase("false");
    }

    /**
     * True when every criterion of the filter matches the values (names, enable and empty
     * patterns are no criteria). "severity" and "previousSeverity" are matched by name.
     */
    public static boolean matches(Properties criteria, Properties values)
    {
        for (Enumeration e = criteria.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (key.equals("name") || key.equals("enable") || key.equals("appendToSeverity")) {
                continue;
            }
            String pattern = criteria.getProperty(key);
            if (pattern == null || pattern.trim().equals("")) {
                continue;
            }
            String value;
            if (key.equals("severity")) {
                value = values.getProperty("stringseverity");
                if (value == null || value.equals("")) {
                    value = severityName(values.getProperty("severity"));
                }
            } else if (key.equals("previousSeverity")) {
                value = severityName(values.getProperty("previousSeverity"));
            } else {
                value = values.getProperty(key);
            }
            if (!NmsUtil.checkString(value, pattern)) {
                return false;
            }
        }
        return true;
    }

    private static String severityName(String num)
    {
        if (num == null) {
            return null;
        }
        try {
            return SeverityInfo.getInstance().getName(Integer.parseInt(num.trim()));
        } catch (NumberFormatException e) {
            return num;
        }
    }
}
