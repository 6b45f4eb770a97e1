package com.adventnet.nms.webclient.performance.details;

import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.DynaProperty;
import org.apache.struts.action.DynaActionForm;

/**
 * Shared helper of the statistics (polled data) pages. Add and modify outcomes
 * come back as a Hashtable with one key, "success" or "failure", and a
 * localized message. The polled data are read through the PollAPI and changed
 * through the server's poll manager.
 */
public class StatisticDetailsUtil
{
    private static StatisticDetailsUtil handle = null;

    /** the times of a polled data, shown in the user's date format */
    private static final String[] TIME_PROPERTIES = { "timeVal", "lastTimeValue" };

    private StatisticDetailsUtil()
    {
    }

    public static synchronized StatisticDetailsUtil getInstance()
    {
        if (handle == null)
        {
            handle = new StatisticDetailsUtil();
        }
        return handle;
    }

    /**
     * The names of the thresholds a statistic can be given; empty when they cannot
     * be read.
     */
    public Vector getAvailableThresholds()
    {
        Vector names = new Vector();
        try
        {
            Vector thresholds = getPollAPI().getAllThresholdObjects();
            for (int i = 0; thresholds != null && i < thresholds.size(); i++)
            {
                names.addElement(((ThresholdObject)thresholds.elementAt(i)).getName());
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.perf.statistics.thresholds.error"), e);
        }
        return names;
    }

    /**
     * Shows the times of the polled data in the user's date format (a time of 0,
     * never polled, shows empty).
     */
    public void customizeDisplayProperties(Properties props, String userName)
    {
        for (int i = 0; i < TIME_PROPERTIES.length; i++)
        {
            String time = props.getProperty(TIME_PROPERTIES[i]);
            if (time == null)
            {
                continue;
            }
            try
            {
                long value = Long.parseLong(time.trim());
                props.setProperty(TIME_PROPERTIES[i], (value == 0) ? "" : WebClientUtil.formatDate(userName, value));
            }
            catch (NumberFormatException e)
            {
                // already shown as text
            }
        }
    }

    /**
     * Fills the form from the polled data: each form property the data holds, and
     * its user properties as the userPropsName/userPropsValue rows.
     */
    public void updateStatisticsForm(DynaActionForm form, Properties props)
    {
        // what the PolledData does not keep itself are its user properties
        Properties copy = (Properties)props.clone();
        for (int i = 0; i < TIME_PROPERTIES.length; i++)
        {
            // may be shown as dates already
            copy.remove(TIME_PROPERTIES[i]);
        }
        PolledData polledData = new PolledData();
        polledData.setProperties(copy);
        Properties userProps = polledData.getUserProperties();
        DynaProperty[] formProperties = form.getDynaClass().getDynaProperties();
        for (int i = 0; i < formProperties.length; i++)
        {
            String name = formProperties[i].getName();
            String value = props.getProperty(name);
            if (value != null && formProperties[i].getType() == String.class)
            {
                form.set(name, value);
            }
            userProps.remove(name);
        }
        // the threshold is chosen on the page by itself
        userProps.remove("thresholdList");
        String[] names = new String[userProps.size()];
        String[] values = new String[userProps.size()];
        int i = 0;
        for (Enumeration e = userProps.keys(); e.hasMoreElements(); i++)
        {
            names[i] = (String)e.nextElement();
            values[i] = userProps.getProperty(names[i]);
        }
        form.set("userPropsName", names);
        form.set("userPropsValue", values);
        form.set("rowCount", String.valueOf(Math.max(names.length, 1)));
    }

    /**
     * Puts back the polling state the statistics page carried unchanged (the last
     * counter value, the last and next poll times), so a modify keeps it, and the threshold
     * chosen on the page.
     */
    public void processStatisticsData(HttpServletRequest request, Properties props)
    {
        copyParameter(request, "lastCounterValu", props, "lastCounterValue");
        copyParameter(request, "lastTimeValu", props, "lastTimeValue");
        copyParameter(request, "timeValu", props, "timeVal");
        copyParameter(request, "selectedThreshold", props, "thresholdList");
    }

    private static void copyParameter(HttpServletRequest request, String parameter, Properties props, String key)
    {
        String value = request.getParameter(parameter);
        if (value != null && !value.trim().equals(""))
        {
            props.setProperty(key, value.trim());
        }
    }

    public Hashtable addStatisticsDetails(String userName, Properties props, Properties userProps)
    {
        Hashtable result = new Hashtable();
        String name = props.getProperty("name");
        PolledData polledData = new PolledData();
        Properties all = new Properties();
        all.putAll(props);
        all.putAll(userProps);
        polledData.setProperties(all);
        try
        {
            if (getPollAPI().getPolledData(polledData.getKey()) != null)
            {
                result.put("failure", NmsUtil.GetString("webclient.perf.statistics.alreadyexists") + name);
                return result;
            }
            Collector.pollmgr.addPoll(polledData);
            result.put("success", NmsUtil.GetString("webclient.perf.statistics.add.success") + name);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.perf.statistics.adderror") + name, e);
            result.put("failure", NmsUtil.GetString("webclient.perf.statistics.adderror") + name);
        }
        return result;
    }

    /**
     * Changes the polled data of the given key (name, agent, OID, owner) to the
     * given properties; its user properties become the given ones.
     */
    public Hashtable updateStatisticsDetails(String userName, Properties props, Properties userProps)
    {
        Hashtable result = new Hashtable();
        String name = props.getProperty("name");
        try
        {
            PolledData given = new PolledData();
            given.setProperties((Properties)props.clone());
            PolledData polledData = getPollAPI().getPolledData(given.getKey());
            if (polledData == null)
            {
                result.put("failure", NmsUtil.GetString("webclient.perf.statistics.pdata.invalid") + name);
                return result;
            }
            Properties all = polledData.getProperties();
            // the old user properties give way to the ones on the page
            for (Enumeration e = polledData.getUserProperties().keys(); e.hasMoreElements();)
            {
                all.remove(e.nextElement());
            }
            all.putAll(props);
            all.putAll(userProps);
            PolledData modified = new PolledData();
            modified.setProperties(all);
            Collector.pollmgr.modifyPoll(modified, false);
            result.put("success", NmsUtil.GetString("webclient.perf.statistics.modify.success") + name);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.perf.statistics.modifyerror") + name, e);
            result.put("failure", NmsUtil.GetString("webclient.perf.statistics.modifyerror") + name);
        }
        return result;
    }

    /**
     * Removes the polled data of the key; "true" when done, else why not.
     */
    public String deleteTheStatistic(String userName, String key)
    {
        try
        {
            PolledData polledData = getPollAPI().getPolledData(key);
            if (polledData == null)
            {
                return NmsUtil.GetString("webclient.perf.statistics.pdata.invalid");
            }
            Collector.pollmgr.removePoll(polledData, false);
            return "true";
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.perf.statistics.delete.error") + key, e);
            return NmsUtil.GetString("webclient.perf.statistics.delete.error") + e.getMessage();
        }
    }

    private static PollAPI getPollAPI() throws Exception
    {
        PollAPI pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
        if (pollAPI == null)
        {
            throw new Exception(NmsUtil.GetString("webclient.perf.statistics.connecterr"));
        }
        return pollAPI;
    }
}
