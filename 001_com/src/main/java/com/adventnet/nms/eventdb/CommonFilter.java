package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * What the event filters and the alert filters have alike: their properties (name, "enable" and
 * match criteria), the names of the notifiers they run and their actions.
 */
public abstract class CommonFilter implements Serializable
{
    /** Names of the notifiers (conf/notifications.conf) this filter runs. */
    public Vector actionNames = new Vector();
    /** The FilterActions this filter runs, in order. */
    public Vector actions = new Vector();

    protected Properties props = new Properties();

    /** The log of this kind of filter's errors. */
    protected abstract LogUser errLog();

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
            FilterAction a = findAction(n);
            if (a == null) {
                a = (FilterAction) notifiers.get(n);
            }
            if (a == null) {
                errLog().fail(NmsUtil.GetString("No notifier named ") + n + NmsUtil.GetString(" for the filter ") + props.getProperty("name"), null);
                continue;
            }
            resolved.addElement(a);
        }
        actions = resolved;
    }

    private FilterAction findAction(String n)
    {
        for (int i = 0; actions != null && i < actions.size(); i++) {
            FilterAction a = (FilterAction) actions.elementAt(i);
            if (n.equals(a.name)) {
                return a;
            }
        }
        return null;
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
