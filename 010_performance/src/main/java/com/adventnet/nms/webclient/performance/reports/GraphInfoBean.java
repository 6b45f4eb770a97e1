package com.adventnet.nms.webclient.performance.reports;

/**
 * One graph of the performance reports, as described in GraphInfo.xml: the
 * polled data it plots (its name, optionally followed by "?" and a comma
 * separated list of instances), its title and axis labels (resource keys),
 * its size in pixels and whether it shows a legend.
 */
public class GraphInfoBean
{
    private String name;
    private String title;
    private String xAxisLabel;
    private String yAxisLabel;
    private int width;
    private int height;
    private boolean isLegendNeeded;

    public GraphInfoBean(String name, String title, String xAxisLabel, String yAxisLabel,
                         int width, int height, boolean isLegendNeeded)
    {
        this.name = name;
        this.title = title;
        this.xAxisLabel = xAxisLabel;
        this.yAxisLabel = yAxisLabel;
        this.width = width;
        this.height = height;
        this.isLegendNeeded = isLegendNeeded;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public String getXAxisLabel()
    {
        return xAxisLabel;
    }

    public String getYAxisLabel()
    {
        return yAxisLabel;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean getIsLegendNeeded()
    {
        return isLegendNeeded;
    }
}
