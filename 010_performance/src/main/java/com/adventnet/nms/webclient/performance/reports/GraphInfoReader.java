package com.adventnet.nms.webclient.performance.reports;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads GraphInfo.xml, the list of the graphs the performance reports offer:
 * <pre>
 * &lt;GraphInfo&gt;
 *   &lt;Graph reportType="..." name="..." title="..." xAxisLabel="..." yAxisLabel="..."
 *          width="502" height="175" legend="true"/&gt;
 * &lt;/GraphInfo&gt;
 * </pre>
 * reportType is the poll name the graph belongs to; name defaults to it.
 */
public class GraphInfoReader
{
    private static final int DEFAULT_WIDTH = 502;
    private static final int DEFAULT_HEIGHT = 175;

    private static GraphInfoReader reader = null;

    public static synchronized GraphInfoReader getInstance()
    {
        if (reader == null)
        {
            reader = new GraphInfoReader();
        }
        return reader;
    }

    /**
     * Returns the graphs of the file by report type, as GraphInfoBean.
     */
    public Map loadGraphInfo(String fileName) throws Exception
    {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(fileName)).getDocumentElement();
        Map graphs = new HashMap();
        NodeList list = root.getElementsByTagName("Graph");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element graph = (Element)list.item(i);
            String reportType = graph.getAttribute("reportType");
            String name = graph.getAttribute("name");
            if (name.equals(""))
            {
                name = reportType;
            }
            String title = graph.getAttribute("title");
            graphs.put(reportType, new GraphInfoBean(name,
                                                     title.equals("") ? reportType : title,
                                                     graph.getAttribute("xAxisLabel"),
                                                     graph.getAttribute("yAxisLabel"),
                                                     size(graph.getAttribute("width"), DEFAULT_WIDTH),
                                                     size(graph.getAttribute("height"), DEFAULT_HEIGHT),
                                                     !"false".equals(graph.getAttribute("legend"))));
        }
        return graphs;
    }

    private static int size(String value, int defaultValue)
    {
        return value.equals("") ? defaultValue : Integer.parseInt(value.trim());
    }
}
