package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * An alert filter of conf/alert.filters. Its properties are its name, "enable" and match
 * criteria on alert properties (entity, source, category, severity, previousSeverity, who,
 * groupName, message, ownerName, or a user property) with patterns as NmsUtil.checkString
 * reads them. An enabled filter runs its actions, in order, on each alert matching all its
 * criteria; an action returning null drops the alert.
 */
public class AlertFilter implements Serializable
{
    /** Names of the notifiers (conf/notifications.conf) this filter runs. */
    public Vector actionNames = new Vector();
    /** The FilterActions this filter runs, in order. */
    public Vector actions = new Vector();

    private Properties props = new Properties();

    public AlertFilter()
    {
    }

    /**
     * Finds the notifiers named in actionNames; actions given with the filter itself stay.
     */
    public void init()
    {
        if (actionNames == null || actionNames.size() == 0) {
            return;
        }
        Hashtable notifiers = NotifierList.getNotifiers();
        Vector resolved = new Vector();
        for (int i = 0; i < actionNames.size(); i++) {
            String n = (String) actionNames.elementAt(i);
            FilterAction a = null;
            for (int j = 0; actions != null && j < actions.size(); j++) {
                if (n.equals(((FilterAction) actions.elementAt(j)).name)) {
                    a = (FilterAction) actions.elementAt(j);
                }
            }
            if (a == null) {
                a = (FilterAction) notifiers.get(n);
            }
            if (a == null) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("No notifier named ") + n + NmsUtil.GetString(" for the filter ") + props.getProperty("name"), null);
                continue;
            }
            resolved.addElement(a);
        }
        actions = resolved;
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

    public Properties getProperties()
    {
        return (Properties) props.clone();
    }

    public void setProperties(Properties p)
    {
        props = (p == null) ? new Properties() : (Properties) p.clone();
    }

    /**
     * The actions this filter runs.
     */
    public Vector getActionProperties()
    {
        return actions;
    }

    public String toString()
    {
        return props.getProperty("name", "");
    }
}
