package com.adventnet.nms.webclient.chart;

import java.awt.Color;
import java.awt.Shape;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;

/**
 * This class creates a chart of the type <i>Pie Chart</i>, drawn with a 3D
 * effect unless it is turned off. Section and legend labels are chosen by
 * label type: 0 none, 1 name, 2 value, 3 percent, 4 name and value,
 * 5 name and percent, 6 value and percent.
 */
public class PieChart extends ChartPanelWrapper
{
    private static final String[] LABEL_FORMATS = {
        null, "{0}", "{1}", "{2}", "{0} = {1}", "{0} = {2}", "{1} ({2})" };

    private final double depthFactor;

    public PieChart()
    {
        super(ChartFactory.createPieChart3D(ChartUtil.getString("Pie Chart"), null, true, true, false));
        depthFactor = getPlot().getDepthFactor();
    }

    public PiePlot3D getPlot()
    {
        return (PiePlot3D)jfreeChart.getPlot();
    }

    /**
     * Draws the pie with depth, or flat when false.
     */
    public void set3Deffect(boolean threeD)
    {
        getPlot().setDepthFactor(threeD ? depthFactor : 0.0D);
    }

    public void setTitleText(String text)
    {
        jfreeChart.setTitle(text);
    }

    public void setPlotOutlineColor(Color color)
    {
        getPlot().setOutlinePaint(color);
    }

    public void setLegendItemShape(Shape shape)
    {
        getPlot().setLegendItemShape(shape);
    }

    public void setPlotSectionLabelType(int type)
    {
        getPlot().setLabelGenerator(labelGenerator(type));
    }

    public void setLegendLabelType(int type)
    {
        PieSectionLabelGenerator generator = labelGenerator(type);
        // the legend always names its items; type 0 leaves the plain section keys
        getPlot().setLegendLabelGenerator(generator != null ? generator : new StandardPieSectionLabelGenerator("{0}"));
    }

    private static PieSectionLabelGenerator labelGenerator(int type)
    {
        if (type < 0 || type >= LABEL_FORMATS.length || LABEL_FORMATS[type] == null)
        {
            return null;
        }
        return new StandardPieSectionLabelGenerator(LABEL_FORMATS[type]);
    }
}
