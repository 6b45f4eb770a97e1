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
     * Saves the chart under a new name in the given directory of the temporary
     * directory (for example /users/NAME/Webclient_images/metercpu/), so each user's
     * images of a kind are kept apart, and returns its path there.
     */
    public static String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session, String directory) throws IOException
    {
        String relativeDir = (directory == null) ? "" : directory.replace('\\', '/').replace("..", "");
        while (relativeDir.startsWith("/"))
        {
            relativeDir = relativeDir.substring(1);
        }
        if (relativeDir.length() > 0 && !relativeDir.endsWith("/"))
        {
            relativeDir = relativeDir + "/";
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), relativeDir);
        dir.mkdirs();
        File file = File.createTempFile(ServletUtilities.getTempFilePrefix(), ".png", dir);
        ChartUtilities.saveChartAsPNG(file, chart, width, height, info);
        String name = relativeDir + file.getName();
        if (session != null)
        {
            ChartDeleter deleter = (ChartDeleter)session.getAttribute("JFreeChart_Deleter");
            if (deleter == null)
            {
                deleter = new ChartDeleter();
                session.setAttribute("JFreeChart_Deleter", deleter);
            }
            deleter.addChart(name);
        }
        return name;
    }
}
