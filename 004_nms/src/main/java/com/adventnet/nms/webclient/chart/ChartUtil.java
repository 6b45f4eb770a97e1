package com.adventnet.nms.webclient.chart;

import com.adventnet.nms.util.NmsUtil;

/**
 * Text lookups of the chart beans: the chart titles and labels are read from the
 * client's resource bundle, so they show in the user's language.
 */
public class ChartUtil
{
    public static String getString(String key)
    {
        return NmsUtil.GetString(key);
    }
}
