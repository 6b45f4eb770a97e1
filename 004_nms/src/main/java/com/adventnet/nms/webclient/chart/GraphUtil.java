package com.adventnet.nms.webclient.chart;

import java.util.Properties;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.util.NmsUtil;

/**
 * Fetches the data collected by the poller for the graphs of the web client.
 */
public class GraphUtil
{
    private static GraphUtil graphUtil = null;

    public static synchronized GraphUtil getInstance()
    {
        if (graphUtil == null)
        {
            graphUtil = new GraphUtil();
        }
        return graphUtil;
    }

    /**
     * Returns the values collected for the instance of the polled data named by
     * pollKey (name, agent and OID separated by tabs) between the given times, as
     * "Values" and "Times" (Long[] each), or null when nothing numeric was collected.
     */
    public Properties getDataForAgent(String instance, String pollKey, long startTime, long endTime) throws Exception
    {
        PollAPI pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
        if (pollAPI == null)
        {
            return null;
        }
        CollectedData data = pollAPI.getCollectedData(instance, pollKey, startTime, endTime);
        if (data == null || !(data.getValues() instanceof Long[]))
        {
            return null;
        }
        Properties result = new Properties();
        result.put("Values", data.getValues());
        result.put("Times", data.getTimes());
        return result;
    }
}
