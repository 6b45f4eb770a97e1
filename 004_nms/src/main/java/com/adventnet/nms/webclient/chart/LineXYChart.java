/*
 * Builds a JFreeChart XY line chart with a localized title, a legend and tooltips, and lets
 * callers switch it to a time-series chart. setTimeSeries creates a new chart, passes it to the
 * superclass through setChart, then calls setSampleData.
 */
package com.adventnet.nms.webclient.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

public class LineXYChart extends XYChart{

    /**
     * Holds the last value given to setTimeSeries; it stays false after construction, which
     * matches the XY line chart the constructor builds.
     */
    boolean isTimeSeries;

    public LineXYChart()
    {
        // The dataset argument is null, so the chart starts with no data.
        super(ChartFactory.createXYLineChart(ChartUtil.getString("Line XY Chart"),
                                             "X-Axis",
                                             "Y-Axis",
                                             null,
                                             PlotOrientation.VERTICAL,
                                             true,true,false));
    }

    public boolean isTimeSeries()
    {
        return this.isTimeSeries;
    }

    /**
     * Sets the time series rendering for the chart
     */
    public void setTimeSeries(boolean isTimeSeries)
    {
        this.isTimeSeries = isTimeSeries;

        if (isTimeSeries)
        {
            this.jfreeChart = ChartFactory.createTimeSeriesChart(ChartUtil.getString("Line XY Chart"),
                                              "Time",
                                              "Value",
                                              null,
                                              true,true,false);

            this.setChart(this.jfreeChart);
        }
        else
        {
            this.jfreeChart = ChartFactory.createXYLineChart(ChartUtil.getString("Line XY Chart"),
                                              "X-Axis",
                                              "Y-Axis",
                                              null,PlotOrientation.VERTICAL,
                                              true,true,false);

            this.setChart(this.jfreeChart);
        }
        // This runs after setChart, so it acts on the newly built chart rather than the one just
        // replaced.
        this.setSampleData();
    }
}
