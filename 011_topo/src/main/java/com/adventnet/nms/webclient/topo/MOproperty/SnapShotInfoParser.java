package com.adventnet.nms.webclient.topo.MOproperty;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the snapshots of the object details pages, the graphs each kind of
 * object shows, from webclient/topo/conf/SnapShotInfo.xml:
 * <pre>
 * &lt;SnapShotInfo&gt;
 *   &lt;SnapShot name="RouterSnapshot"&gt;
 *     &lt;Graph Name="..." Title="..." Type="AREA|STACKEDAREA|LINE" Width="..." Height="..."&gt;
 *       &lt;Chart name="..." PolledDataName="..." oid="..." YAXISTEXT="..."/&gt;
 *     &lt;/Graph&gt;
 *   &lt;/SnapShot&gt;
 * &lt;/SnapShotInfo&gt;
 * </pre>
 * The file is read at every call, so a change shows at once; each call gives
 * fresh tables the caller may change.
 */
public class SnapShotInfoParser
{
    private static SnapShotInfoParser parser = null;

    public static synchronized SnapShotInfoParser getInstance()
    {
        if (parser == null)
        {
            parser = new SnapShotInfoParser();
        }
        return parser;
    }

    /**
     * The graphs of the snapshot: one Hashtable per graph with the graph's
     * attributes and, under "ChartInfo", a Vector of the Properties of its charts.
     * Null when the snapshot is unknown or the file cannot be read.
     */
    public Vector getSingleSnapShotInfo(String snapShotName)
    {
        File file = new File(PureUtils.rootDir + "webclient" + File.separator + "topo" + File.separator
                             + "conf" + File.separator + "SnapShotInfo.xml");
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList snapShots = root.getElementsByTagName("SnapShot");
            for (int i = 0; i < snapShots.getLength(); i++)
            {
                Element snapShot = (Element)snapShots.item(i);
                if (!snapShot.getAttribute("name").equals(snapShotName))
                {
                    continue;
                }
                Vector graphs = new Vector();
                NodeList graphList = snapShot.getElementsByTagName("Graph");
                for (int j = 0; j < graphList.getLength(); j++)
                {
                    Element graph = (Element)graphList.item(j);
                    Hashtable graphInfo = new Hashtable();
                    copyAttributes(graph, graphInfo);
                    Vector charts = new Vector();
                    NodeList chartList = graph.getElementsByTagName("Chart");
                    for (int k = 0; k < chartList.getLength(); k++)
                    {
                        Properties chart = new Properties();
                        copyAttributes((Element)chartList.item(k), chart);
                        charts.addElement(chart);
                    }
                    graphInfo.put("ChartInfo", charts);
                    graphs.addElement(graphInfo);
                }
                return graphs;
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the snapshots from " + file + ": " + e);
        }
        return null;
    }

    private static void copyAttributes(Element element, Hashtable table)
    {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attribute = attributes.item(i);
            table.put(attribute.getNodeName(), attribute.getNodeValue());
        }
    }
}
