package com.adventnet.nms.webclient.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleInsets;

/**
 * A chart panel that keeps the JFreeChart it shows in <code>jfreeChart</code>
 * and exposes the chart-wide settings (background, title font, plot insets)
 * of the wrapped chart, so that the chart beans can be rendered on screen or
 * saved as images for the web client.
 */
public class ChartPanelWrapper extends ChartPanel
{
    /** The chart shown by this panel; subclasses may replace it through setChart. */
    protected JFreeChart jfreeChart;

    public ChartPanelWrapper(JFreeChart chart)
    {
        super(chart);
    }

    /**
     * Shows the given chart. The field is set before the panel registers with the
     * chart, because registering raises a chart change event that subclasses handle.
     */
    public void setChart(JFreeChart chart)
    {
        this.jfreeChart = chart;
        super.setChart(chart);
    }

    public Plot getPlot()
    {
        return jfreeChart.getPlot();
    }

    public XYPlot getXYPlot()
    {
        return jfreeChart.getXYPlot();
    }

    /**
     * Sets the background of the panel and of the chart drawn in it.
     */
    public void setBackground(Color color)
    {
        super.setBackground(color);
        // the look and feel sets the background while the panel is built, before any chart
        if (jfreeChart != null)
        {
            jfreeChart.setBackgroundPaint(color);
        }
    }

    public Image getBackgroundImage()
    {
        return jfreeChart.getBackgroundImage();
    }

    public void setBackgroundImage(Image image)
    {
        jfreeChart.setBackgroundImage(image);
    }

    public void setBackgroundImageAlpha(float alpha)
    {
        jfreeChart.setBackgroundImageAlpha(alpha);
    }

    public void setTitleFont(Font font)
    {
        TextTitle title = jfreeChart.getTitle();
        if (title == null)
        {
            title = new TextTitle("", font);
            jfreeChart.setTitle(title);
        }
        title.setFont(font);
    }

    public void setPlotInsets(RectangleInsets insets)
    {
        jfreeChart.getPlot().setInsets(insets);
    }
}
