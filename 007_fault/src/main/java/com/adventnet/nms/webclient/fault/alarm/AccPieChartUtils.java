package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.webclient.chart.HomeServletUtilities;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

/**
 * Saves the alarm count pie charts as PNG images, as the other charts of the
 * web client are saved: in the temporary directory, deleted when the user's
 * session ends.
 */
public class AccPieChartUtils
{
    public String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session) throws IOException
    {
        return HomeServletUtilities.saveChartAsPNG(chart, width, height, info, session);
    }

    /**
     * Saves the chart in the given directory (for example
     * /users/NAME/acc_images/accpiechart/) and returns its path there.
     */
    public String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session, String directory) throws IOException
    {
        return HomeServletUtilities.saveChartAsPNG(chart, width, height, info, session, directory);
    }
}
