package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.webclient.chart.HomeServletUtilities;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.servlet.ChartDeleter;

/**
 * Saves the alarm count pie charts as PNG images in the temporary directory,
 * from where the chart display servlet sends them; the images are deleted when
 * the user's session ends.
 */
public class AccPieChartUtils
{
    private static final String PREFIX = "accpiechart-";

    public String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session) throws IOException
    {
        return HomeServletUtilities.saveChartAsPNG(chart, width, height, info, session);
    }

    /**
     * Saves the chart under a new name in the given directory (for example
     * /users/NAME/acc_images/accpiechart/) of the temporary directory, and returns
     * its path there.
     */
    public String saveChartAsPNG(JFreeChart chart, int width, int height, ChartRenderingInfo info, HttpSession session, String directory) throws IOException
    {
        String relativeDir = directory.replace('\\', '/').replace("..", "");
        while (relativeDir.startsWith("/"))
        {
            relativeDir = relativeDir.substring(1);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), relativeDir);
        dir.mkdirs();
        File file = File.createTempFile(PREFIX, ".png", dir);
        ChartUtilities.saveChartAsPNG(file, chart, width, height, info);
        String name = relativeDir.equals("") ? file.getName()
            : (relativeDir.endsWith("/") ? relativeDir : relativeDir + "/") + file.getName();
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
