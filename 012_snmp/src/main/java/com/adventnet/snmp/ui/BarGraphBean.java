package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Shows the values a poller gets as bars over time, one series per variable (counters as the
 * change since the previous poll; with time averaging per second). The x axis shows the last
 * x range seconds (0: all), as seconds since the first poll or as clock time.
 */
public class BarGraphBean extends JPanel implements ResultListener {

    boolean absoluteTime = false;
    boolean timeAverage = false;
    int xRange = 300;
    Vector times = new Vector();
    Vector values = new Vector();
    Vector names = new Vector();
    double[] lastRaw;
    long lastTime;
    long startTime;
    XYSeriesCollection dataset = new XYSeriesCollection();
    JFreeChart chart = ChartFactory.createXYBarChart("", SnmpUtils.getString("Time (sec.)"), false,
            SnmpUtils.getString("Value"), dataset, PlotOrientation.VERTICAL, true, false, false);

    public BarGraphBean() {
        super(new BorderLayout());
        add(new ChartPanel(chart), BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        chart.setTitle(title);
    }

    public void setAbsoluteTime(boolean absoluteTime) {
        this.absoluteTime = absoluteTime;
        redraw();
    }

    public void setTimeAverage(boolean timeAverage) {
        this.timeAverage = timeAverage;
    }

    /** Seconds shown (0: every poll). */
    public void setXRange(int seconds) {
        xRange = seconds;
        redraw();
    }

    synchronized void redraw() {
        chart.getXYPlot().setDomainAxis(absoluteTime ? new DateAxis(SnmpUtils.getString("Time"))
                : new NumberAxis(SnmpUtils.getString("Time (sec.)")));
        dataset.removeAllSeries();
        for (int s = 0; s < names.size(); s++) {
            XYSeries series = new XYSeries((String) names.elementAt(s));
            for (int i = 0; i < values.size(); i++) {
                long t = ((Long) times.elementAt(i)).longValue();
                double[] v = (double[]) values.elementAt(i);
                if (xRange > 0 && lastTime - t > 1000L * xRange)
                    continue;
                if (s < v.length && !Double.isNaN(v[s]))
                    series.add(absoluteTime ? t : (t - startTime) / 1000.0, v[s]);
            }
            dataset.addSeries(series);
        }
    }

    /** Takes the values of the poll's variables from the response; a poll not answered adds none. */
    public void setResult(ResultEvent event) {
        SnmpPDU pdu = event.getResponse();
        if (!event.isSuccess() || pdu == null || pdu.getCommand() != SnmpAPI.GET_RSP_MSG)
            return;
        Vector vbs = pdu.getVariableBindings();
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (lastRaw == null)
                startTime = now;
            double seconds = lastRaw == null ? 0 : (now - lastTime) / 1000.0;
            double[] raw = new double[vbs.size()];
            double[] shown = new double[vbs.size()];
            for (int i = 0; i < raw.length; i++) {
                SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
                if (i >= names.size())
                    names.addElement(vb.getObjectID().toString());
                SnmpVar var = vb.getVariable();
                Object value = var == null ? null : var.toValue();
                raw[i] = shown[i] = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
                if (var != null && (var.getType() == SnmpAPI.COUNTER || var.getType() == SnmpAPI.COUNTER64))
                    shown[i] = lastRaw == null || i >= lastRaw.length ? Double.NaN
                            : raw[i] >= lastRaw[i] ? raw[i] - lastRaw[i] : 4294967296.0 - lastRaw[i] + raw[i];
                if (timeAverage && seconds > 0)
                    shown[i] = shown[i] / seconds;
            }
            lastRaw = raw;
            lastTime = now;
            times.addElement(new Long(now));
            values.addElement(shown);
            while (xRange > 0 && now - ((Long) times.firstElement()).longValue() > 1000L * xRange) {
                times.removeElementAt(0);
                values.removeElementAt(0);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                redraw();
            }
        });
    }

    /** The values come from the whole response given to setResult. */
    public void setNumericResult(long result) {
    }

    /** The values come from the whole response given to setResult. */
    public void setStringResult(String result) {
    }
}
