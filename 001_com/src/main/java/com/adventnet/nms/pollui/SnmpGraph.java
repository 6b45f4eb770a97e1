package com.adventnet.nms.pollui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The live graph of a statistic: the poller asks the agent for the value at each poll interval
 * and each answer adds a point, one line per instance (for a table column, indexValues holds the
 * column's OID and then the instance suffixes). Closing the window stops the polling.
 */
public class SnmpGraph extends JFrame implements ResultListener
{
    private SnmpPoller poller;
    private String key = null;
    private TimeSeriesCollection dataset = new TimeSeriesCollection();
    private Hashtable series = new Hashtable();

    public SnmpGraph(String graphName, SnmpPoller poller, JApplet applet, Vector indexValues)
    {
	super(graphName);
	this.poller = poller;
	if (indexValues != null && indexValues.size() > 1)
	{
	    String base = (String) indexValues.elementAt(0);
	    String[] oids = new String[indexValues.size() - 1];
	    for (int i = 1; i < indexValues.size(); i++)
	    {
		oids[i - 1] = base + indexValues.elementAt(i);
	    }
	    poller.setObjectIDList(oids);
	}
	JFreeChart chart = ChartFactory.createTimeSeriesChart(graphName, NmsClientUtil.GetString("Time"),
		NmsClientUtil.GetString("Value"), dataset, true, true, false);
	getContentPane().add(new ChartPanel(chart), BorderLayout.CENTER);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosed(WindowEvent e)
	    {
		SnmpGraph.this.poller.stopPolling();
	    }
	});
	setSize(640, 420);
    }

    /** The key of the statistic graphed. */
    public void setKey(String key)
    {
	this.key = key;
    }

    public String getKey()
    {
	return key;
    }

    /** Shows the window and starts taking the poller's answers. */
    public void start()
    {
	poller.addResultListener(this);
	NmsClientUtil.centerWindow(this);
	setVisible(true);
    }

    public void setResult(final ResultEvent event)
    {
	if (!event.isSuccess() || event.getResponse() == null)
	{
	    return;
	}
	final Vector bindings = event.getResponse().getVariableBindings();
	final long now = System.currentTimeMillis();
	SwingUtilities.invokeLater(new Runnable()
	{
	    public void run()
	    {
		for (int i = 0; bindings != null && i < bindings.size(); i++)
		{
		    SnmpVarBind vb = (SnmpVarBind) bindings.elementAt(i);
		    double value;
		    try
		    {
			value = Double.parseDouble(vb.getVariable().toString().trim());
		    }
		    catch (Exception e)
		    {
			continue;
		    }
		    String name = String.valueOf(vb.getObjectID());
		    TimeSeries s = (TimeSeries) series.get(name);
		    if (s == null)
		    {
			s = new TimeSeries(name);
			series.put(name, s);
			dataset.addSeries(s);
		    }
		    s.addOrUpdate(new Millisecond(new java.util.Date(now)), value);
		}
	    }
	});
    }

    /** The values are taken from the whole answer (setResult), with their OIDs. */
    public void setNumericResult(long result)
    {
    }

    /** Text values cannot be drawn. */
    public void setStringResult(String result)
    {
    }
}
