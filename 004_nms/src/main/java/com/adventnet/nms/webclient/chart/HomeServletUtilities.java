package com.adventnet.nms.webclient.chart;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.servlet.ChartDeleter;
import org.jfree.chart.servlet.ServletUtilities;

/**
 * Saves the charts of the web client's pages as PNG images in the temporary
 * directory, from where the chart display servlet sends them. The images are
 * bound to the user's session and are deleted when it ends.
 */
public class HomeServletUtilities
{
    /**
     * Saves the chart under a new temporary name and returns that name.
     */
    public static String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session) throws IOException
    {
        return ServletUtilities.saveChartAsPNG(chart, width, height, info, session);
    }

    /**
     * Saves the chart under the given image name (".png" is added when missing), so a
     * page that is drawn again replaces its image instead of adding one. Returns the
     * file name.
     */
    public static String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session, String imageName) throws IOException
    {
        if (imageName == null || imageName.trim().equals(""))
        {
            return saveChartAsPNG(chart, width, height, info, session);
        }
        String name = new File(imageName.trim()).getName();
        if (!name.toLowerCase().endsWith(".png"))
        {
            name = name + ".png";
        }
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        ChartUtilities.saveChartAsPNG(file, chart, width, height, info);
        if (session != null)
        {
            ChartDeleter deleter = (ChartDeleter)session.getAttribute("JFreeChart_Deleter");
            if (deleter == null)
            {
                deleter = new ChartDeleter();
                session.setAttribute("JFreeChart_Deleter", deleter);
            }
            deleter.addChart(file.getName());
        }
        return file.getName();
    }
}
