package com.adventnet.nms.webclient.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultTableXYDataset;

/**
 * This class creates a chart of the type <i>Stacked Area XY Chart</i>: the series
 * are drawn one on top of the other, so the top line shows their total. Its
 * dataset must be a table dataset (all series sharing the same X values).
 */
public class StackedAreaXYChart extends XYChart
{
    public StackedAreaXYChart()
    {
        super(ChartFactory.createStackedXYAreaChart(ChartUtil.getString("Stacked Area XY Chart"),
                                                    "X-Axis",
                                                    "Y-Axis",
                                                    null,
                                                    PlotOrientation.VERTICAL,
                                                    true,true,false));
    }
}
