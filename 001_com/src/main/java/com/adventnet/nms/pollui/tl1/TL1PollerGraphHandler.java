package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.pollui.Statistics;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Properties;

/**
 * Shows the current values of a TL1 statistic. The client does not speak TL1 to the device:
 * the values are those the server collects for the statistic, shown as they come in. An
 * inactive statistic collects nothing, so nothing is shown for it.
 */
public class TL1PollerGraphHandler
{
	public TL1PollerGraphHandler(Properties pty)
	{
		if ("false".equals(pty.getProperty("active")))
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Cannot plot current statistics,as statistics is inactive"));
			return;
		}
		new Statistics(TL1CollectedDataHandler.collectedKey(pty), TL1CollectedDataHandler.graphName(pty), NmsClientUtil.applet, pty.getProperty("isMultiplePolledData"));
	}
}
