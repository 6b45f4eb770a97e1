package com.adventnet.nms.webclient.performance.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The graphs of the performance reports (ReportViewAction): ReportUtil draws the collected data into a JPEG. */
class ReportUtilTest
{
    @TempDir
    Path dir;

    private static Vector data(Long[] values)
    {
        long start = System.currentTimeMillis() - 3600000L;
        Long[] times = new Long[values.length];
        for (int i = 0; i < values.length; i++)
        {
            times[i] = start + i * 300000L;
        }
        Properties series = new Properties();
        series.put("Values", values);
        series.put("Times", times);
        series.setProperty("YAXISTEXT", "ifInOctets");
        Vector data = new Vector();
        data.add(series);
        return data;
    }

    private static Properties webProps(File image)
    {
        Properties props = new Properties();
        props.setProperty("dateFormat", "MMM dd,yyyy hh:mm a");
        props.setProperty("imagePath", image.getPath());
        return props;
    }

    @Test
    void lineAndAreaGraphsAreDrawnAtTheReportSize() throws Exception
    {
        ReportUtil util = ReportUtil.getInstance();
        Vector data = data(new Long[] {120L, 300L, -1L, 280L, 500L, 410L});
        for (String type : new String[] {"LineGraph", "AreaGraph"})
        {
            File image = dir.resolve(type + ".jpg").toFile();
            assertTrue(util.renderGraph("ifInOctets", data, "rtr1", type, new String[] {"rtr1 ifInOctets"}, webProps(image)));
            BufferedImage drawn = ImageIO.read(image);
            assertEquals(502, drawn.getWidth());
            assertEquals(175, drawn.getHeight());
        }
    }

    @Test
    void interfaceThatWasDownAllTheTimeDoesNotStopTheGraph() throws Exception
    {
        Vector data = data(new Long[] {120L, 300L, 280L});
        data.addAll(data(new Long[] {-1L, -1L, -1L}));
        File image = dir.resolve("down.jpg").toFile();
        assertTrue(ReportUtil.getInstance().renderGraph("ifInOctets", data, "rtr1", "LineGraph",
                                                        new String[] {"rtr1 ifInOctets"}, webProps(image)));
        assertEquals(502, ImageIO.read(image).getWidth());
    }

    @Test
    void areaGraphOfAByteCounterBeyondTheIntRangeIsDrawn() throws Exception
    {
        Vector data = data(new Long[] {5000000000L, 6000000000L, 7000000000L});
        File image = dir.resolve("octets.jpg").toFile();
        assertTrue(ReportUtil.getInstance().renderGraph("ifInOctets", data, "rtr1", "AreaGraph",
                                                        new String[] {"rtr1 ifInOctets"}, webProps(image)));
        assertEquals(502, ImageIO.read(image).getWidth());
    }
}
