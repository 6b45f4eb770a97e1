package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The graph of what the server collected for a statistic over the last day (from the server's
 * PollAPI): one line, or one per instance for a statistic collected for several instances.
 * The key separates the statistic's name, agent, OID and owner with "__tab__".
 */
public class Statistics extends JFrame
{
    /** How far back the graph goes, in milliseconds. */
    static final long PERIOD = 24L * 60 * 60 * 1000;

    public Statistics(String key, String graphName, JApplet applet, String isMultiple)
    {
	super(graphName);
	String pollKey = key.replaceAll("__tab__", "\t");
	long end = System.currentTimeMillis();
	long start = end - PERIOD;
	TimeSeriesCollection dataset = new TimeSeriesCollection();
	try
	{
	    PollAPI api = (PollAPI) NmsUtil.lookupObjectInRegistry(applet.getCodeBase().getHost(), "PollAPI");
	    if ("true".equalsIgnoreCase(isMultiple))
	    {
		PolledData pd = api.getPolledData(pollKey);
		Vector instances = (pd instanceof MultiplePolledData) ? api.getInstances((MultiplePolledData) pd) : null;
		for (int i = 0; instances != null && i < instances.size(); i++)
		{
		    String instance = String.valueOf(instances.elementAt(i));
		    addSeries(dataset, instance, api.getCollectedData(instance, pollKey, start, end));
		}
	    }
	    else
	    {
		addSeries(dataset, graphName, api.getCollectedValues(pollKey, start, end));
	    }
	}
	catch (Exception e)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Cannot get the collected data: ") + e.getMessage());
	    dispose();
	    return;
	}
	if (dataset.getSeriesCount() == 0)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("No data collected for ") + graphName);
	    dispose();
	    return;
	}
	JFreeChart chart = ChartFactory.createTimeSeriesChart(graphName, NmsClientUtil.GetString("Time"),
		NmsClientUtil.GetString("Value"), dataset, true, true, false);
	getContentPane().add(new ChartPanel(chart), BorderLayout.CENTER);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	setSize(640, 420);
	NmsClientUtil.centerWindow(this);
	setVisible(true);
    }

    /** Adds the numeric values collected as a line; text values cannot be drawn. */
    private static void addSeries(TimeSeriesCollection dataset, String name, CollectedData data)
    {
	if (data == null || data.getType() != CollectedData.NUMERIC || data.getTimes() == null)
	{
	    return;
	}
	Long[] times = data.getTimes();
	Object[] values = data.getValues();
	TimeSeries series = new TimeSeries(name);
	for (int i = 0; i < times.length && i < values.length; i++)
	{
	    if (times[i] != null && values[i] != null)
	    {
		series.addOrUpdate(new Millisecond(new java.util.Date(times[i].longValue())),
			((Long) values[i]).doubleValue());
	    }
	}
	if (series.getItemCount() > 0)
	{
	    dataset.addSeries(series);
	}
    }
}
