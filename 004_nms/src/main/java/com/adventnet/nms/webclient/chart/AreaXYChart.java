package com.adventnet.nms.webclient.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

/**
 * This class creates a chart of the type <i>Area XY Chart</i>: the region
 * between each series and the X axis is filled.
 */
public class AreaXYChart extends XYChart
{
    public AreaXYChart()
    {
        super(ChartFactory.createXYAreaChart(ChartUtil.getString("Area XY Chart"),
                                             "X-Axis",
                                             "Y-Axis",
                                             null,
                                             PlotOrientation.VERTICAL,
                                             true,true,false));
    }
}
