package com.adventnet.nms.webclient.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.webclient.topo.MOproperty.MODetailsHandler;
import testsupport.Web;

/**
 * The charts of the device details pages (MODetailsHandler): JFreeChart draws them into PNG files
 * under the temporary directory, per user and kind, and the page gets their image map.
 */
class WebClientChartTest
{
    private static final String USER_DIR = "tweb-test-" + ProcessHandle.current().pid() + "/";

    @AfterEach
    void deleteImages() throws Exception
    {
        Path dir = new File(System.getProperty("java.io.tmpdir"), USER_DIR).toPath();
        if (Files.exists(dir))
        {
            try (Stream<Path> files = Files.walk(dir))
            {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static BufferedImage image(String name) throws Exception
    {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        assertTrue(file.isFile(), file.getPath());
        return ImageIO.read(file);
    }

    @Test
    void meterPieAndLineChartsAreSavedAsPngOfTheirSize() throws Exception
    {
        HttpSession session = Web.session(new Hashtable<>());
        StringWriter map = new StringWriter();
        PrintWriter out = new PrintWriter(map);

        String meter = WebClientChart.createMeterChart("95", "rtr1", "root", USER_DIR + "metercpu/", session, out);
        String pie = WebClientChart.createPieChart("30", "rtr1", "root", USER_DIR + "piedisk/", session, out);

        assertTrue(meter.startsWith(USER_DIR + "metercpu/"), meter);
        BufferedImage meterImage = image(meter);
        assertEquals(180, meterImage.getWidth());
        assertEquals(180, meterImage.getHeight());
        BufferedImage pieImage = image(pie);
        assertEquals(220, pieImage.getWidth());
        assertEquals(180, pieImage.getHeight());
        assertTrue(map.toString().contains("<map id=\"" + pie + "\""), map.toString());
        // the images go when the session ends
        assertNotNull(session.getAttribute("JFreeChart_Deleter"));

        Properties cpu = new Properties();
        long now = System.currentTimeMillis();
        cpu.put("Values", new Long[] {10L, -1L, 30L, 40L});
        cpu.put("Times", new Long[] {now - 3000, now - 2000, now - 1000, now});
        cpu.setProperty("YAXISTEXT", "CPU Utilization");
        Properties down = new Properties();
        down.put("Values", new Long[] {-1L, -1L});
        down.put("Times", new Long[] {now - 1000, now});
        down.setProperty("YAXISTEXT", "CPU Utilization (standby)");
        Vector data = new Vector();
        data.add(cpu);
        // a series down all the time is drawn too, without a 95th percentile marker
        data.add(down);
        String line = WebClientChart.generateMultiLineChart("CPU of rtr1", data, session, out);
        assertNotNull(line);
        assertEquals(600, image(line).getWidth());
        new File(System.getProperty("java.io.tmpdir"), line).delete();

        // no samples at all: no chart
        Vector empty = new Vector();
        empty.add(new Properties());
        assertNull(WebClientChart.generateMultiLineChart("CPU of rtr1", empty, session, out));
    }

    @Test
    void areaChartsOfByteCountersBeyondTheIntRangeAreDrawn() throws Exception
    {
        HttpSession session = Web.session(new Hashtable<>());
        PrintWriter out = new PrintWriter(new StringWriter());
        long now = System.currentTimeMillis();
        Properties octets = new Properties();
        octets.put("Values", new Long[] {5000000000L, 6000000000L, 7000000000L});
        octets.put("Times", new Long[] {now - 2000, now - 1000, now});
        octets.setProperty("YAXISTEXT", "ifInOctets");
        Vector data = new Vector();
        data.add(octets);
        Hashtable info = new Hashtable();
        info.put("end", String.valueOf(now));
        info.put("Width", "400");
        info.put("Height", "200");

        String area = WebClientChart.generateAreaChart("ifInOctets of rtr1", data, session, out, info, USER_DIR + "areaoctets/");
        assertNotNull(area);
        assertEquals(400, image(area).getWidth());

        Properties zoom = WebClientChart.generateZoomAreaChart("ifInOctets", data, session, out, info);
        assertNotNull(zoom);
        assertEquals(720, image(zoom.getProperty("graph0")).getWidth());
        new File(System.getProperty("java.io.tmpdir"), zoom.getProperty("graph0")).delete();
    }

    @Test
    void aZoomedLineGraphReturnsItsImage() throws Exception
    {
        // the snapshot file under a root that deleteImages removes, the collected data from the poll API
        Path root = new File(System.getProperty("java.io.tmpdir"), USER_DIR + "root").toPath();
        Path conf = Files.createDirectories(root.resolve("webclient/topo/conf"));
        Files.writeString(conf.resolve("SnapShotInfo.xml"), "<SnapShotInfo><SnapShot name=\"Interface\">"
            + "<Graph Name=\"Traffic\" Title=\"Traffic\" Type=\"LINE\"><Chart name=\"in\" PolledDataName=\"ifInOctets\" oid=\"2.2.1.10\" YAXISTEXT=\"In\"/></Graph>"
            + "</SnapShot></SnapShotInfo>");
        PureUtils.rootDir = root + File.separator;
        long now = System.currentTimeMillis();
        Vector collected = new Vector(java.util.List.of(new Long[] {now - 1000, now}, new Long[] {10L, 20L}));
        NmsUtil.setAPI("PollAPI", (PollAPI) java.lang.reflect.Proxy.newProxyInstance(PollAPI.class.getClassLoader(),
            new Class[] {PollAPI.class}, (proxy, method, args) -> method.getName().equals("getCollectedData") ? new CollectedData(collected) : null));
        Properties details = new Properties();
        details.setProperty("snapshot", "Interface");
        details.setProperty("graphName", "Traffic");
        Properties zoom = (Properties) MODetailsHandler.getZoomGraphDetails("rtr1", "root", 0, "", null, details,
            Web.session(new Hashtable<>()), new PrintWriter(new StringWriter())).get("graph");
        String line = zoom.getProperty("graph0");
        assertNotNull(line, zoom.toString());
        assertEquals(600, image(line).getWidth());
        new File(System.getProperty("java.io.tmpdir"), line).delete();
    }
}
