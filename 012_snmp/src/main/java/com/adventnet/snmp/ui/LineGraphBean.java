package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Plots the values a poller gets, one line per variable, against time (seconds since the first
 * poll, or the clock time). Counters are shown as the change since the previous poll unless
 * absolute counters are asked for; with time averaging a value is divided by the seconds since
 * the previous poll. The x axis shows the last xscale seconds; with a poll duration, that many
 * seconds of values are kept and the scroll bar moves over them. Values can be logged to a file.
 */
public class LineGraphBean extends JPanel implements ResultListener {

    String title = SnmpUtils.getString("Title");
    String[] labels = new String[0];
    boolean abstime = false;
    boolean timeavg = false;
    boolean absoluteCounters = false;
    boolean showErrorMessages = true;
    boolean logEnabled = false;
    String logFileName = "graph.txt";
    int pollDuration = 0;
    int xscale = 300;
    /** The polls: each a long[] {time} followed by a double[] of the values (NaN: none). */
    Vector times = new Vector();
    Vector values = new Vector();
    double[] lastRaw;
    long lastTime;
    long startTime;
    XYSeriesCollection dataset = new XYSeriesCollection();
    JFreeChart chart = ChartFactory.createXYLineChart(title, SnmpUtils.getString("Time (sec.)"),
            SnmpUtils.getString("Value"), dataset, PlotOrientation.VERTICAL, true, false, false);
    JScrollBar jsb = new JScrollBar(JScrollBar.HORIZONTAL);

    public LineGraphBean() {
        super(new BorderLayout());
        add(new ChartPanel(chart), BorderLayout.CENTER);
        jsb.setEnabled(false);
        jsb.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showRange();
            }
        });
        add(jsb, BorderLayout.SOUTH);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        chart.setTitle(title);
    }

    /** The names of the lines, separated by spaces, in the order of the variables polled. */
    public void setLineLabels(String text) {
        StringTokenizer st = new StringTokenizer(text, " ");
        labels = new String[st.countTokens()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = st.nextToken();
    }

    public void setAbstime(boolean abstime) {
        this.abstime = abstime;
    }

    public void setTimeavg(boolean timeavg) {
        this.timeavg = timeavg;
    }

    public void setAbsoluteCounters(boolean absoluteCounters) {
        this.absoluteCounters = absoluteCounters;
    }

    public void setShowErrorMessages(boolean show) {
        showErrorMessages = show;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String name) {
        logFileName = name;
    }

    public int getPollDuration() {
        return pollDuration;
    }

    /** Seconds of values kept (0: only the x scale's). */
    public void setPollDuration(int seconds) {
        pollDuration = Math.max(0, seconds);
    }

    public int getXscale() {
        return xscale;
    }

    public void setXscale(int seconds) {
        xscale = seconds;
    }

    /** Draws the values again with the settings made. */
    public synchronized void setValues() {
        long keep = 1000L * Math.max(xscale, pollDuration);
        while (times.size() > 0 && lastTime - ((Long) times.elementAt(0)).longValue() > keep) {
            times.removeElementAt(0);
            values.removeElementAt(0);
        }
        XYPlot plot = chart.getXYPlot();
        plot.setDomainAxis(abstime ? new DateAxis(SnmpUtils.getString("Time")) : new NumberAxis(SnmpUtils.getString("Time (sec.)")));
        dataset.removeAllSeries();
        int lines = labels.length;
        for (int i = 0; i < values.size(); i++)
            lines = Math.max(lines, ((double[]) values.elementAt(i)).length);
        for (int l = 0; l < lines; l++) {
            XYSeries series = new XYSeries(l < labels.length ? labels[l] : "line " + (l + 1));
            for (int i = 0; i < values.size(); i++) {
                double[] v = (double[]) values.elementAt(i);
                if (l < v.length && !Double.isNaN(v[l]))
                    series.add(x(((Long) times.elementAt(i)).longValue()), v[l]);
            }
            dataset.addSeries(series);
        }
        int span = (int) ((lastTime - startTime) / 1000);
        jsb.setValues(Math.max(0, span - xscale), Math.min(xscale, Math.max(1, span)), 0, Math.max(1, span));
        showRange();
    }

    double x(long time) {
        return abstime ? time : (time - startTime) / 1000.0;
    }

    void showRange() {
        if (times.size() == 0)
            return;
        double end = pollDuration > 0 && jsb.isEnabled() ? jsb.getValue() + xscale : (lastTime - startTime) / 1000.0;
        double start = Math.max(0, end - xscale);
        if (abstime)
            chart.getXYPlot().getDomainAxis().setRange(startTime + start * 1000, startTime + Math.max(end, start + 1) * 1000);
        else
            chart.getXYPlot().getDomainAxis().setRange(start, Math.max(end, start + 1));
    }

    /** Takes the values of the poll's variables from the response (a timeout is reported). */
    public void setResult(ResultEvent event) {
        SnmpPDU pdu = event.getResponse();
        if (!event.isSuccess() || pdu == null || pdu.getCommand() != SnmpAPI.GET_RSP_MSG) {
            if (showErrorMessages) {
                final String text = event.getErrorString();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Utils.err(text);
                    }
                });
            }
            return;
        }
        Vector vbs = pdu.getVariableBindings();
        long now = System.currentTimeMillis();
        double[] raw = new double[vbs.size()];
        double[] shown = new double[vbs.size()];
        boolean[] counter = new boolean[vbs.size()];
        for (int i = 0; i < raw.length; i++) {
            SnmpVar var = ((SnmpVarBind) vbs.elementAt(i)).getVariable();
            Object value = var == null ? null : var.toValue();
            raw[i] = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
            counter[i] = var != null && (var.getType() == SnmpAPI.COUNTER || var.getType() == SnmpAPI.COUNTER64);
        }
        synchronized (this) {
            if (times.size() == 0 && lastRaw == null)
                startTime = now;
            double seconds = lastRaw == null ? 0 : (now - lastTime) / 1000.0;
            for (int i = 0; i < raw.length; i++) {
                shown[i] = raw[i];
                if (counter[i] && !absoluteCounters) {
                    if (lastRaw == null || i >= lastRaw.length)
                        shown[i] = Double.NaN;
                    else
                        shown[i] = raw[i] >= lastRaw[i] ? raw[i] - lastRaw[i] : 4294967296.0 - lastRaw[i] + raw[i];
                }
                if (timeavg && !Double.isNaN(shown[i]) && seconds > 0)
                    shown[i] = shown[i] / seconds;
            }
            lastRaw = raw;
            lastTime = now;
            times.addElement(new Long(now));
            values.addElement(shown);
            if (logEnabled)
                log(now, shown);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setValues();
            }
        });
    }

    void log(long time, double[] shown) {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFileName, true))) {
            StringBuffer line = new StringBuffer(new Date(time).toString());
            for (int i = 0; i < shown.length; i++)
                line.append('\t').append(shown[i]);
            out.println(line);
        } catch (IOException e) {
            logEnabled = false;
            Utils.err(SnmpUtils.getString("Cannot write the log file ") + logFileName + " : " + e.getMessage());
        }
    }

    /** The values come from the whole response given to setResult. */
    public void setNumericResult(long result) {
    }

    /** The values come from the whole response given to setResult. */
    public void setStringResult(String result) {
    }
}
