package com.adventnet.nms.webclient.common;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives the image the web client shows for each status (severity), read once
 * from webclient/common/conf/StatusIconConfiguration.xml:
 * <pre>
 * &lt;StatusIconConfiguration&gt;
 *   &lt;Status name="Critical" icon="/webclient/common/images/critical.png"/&gt;
 * &lt;/StatusIconConfiguration&gt;
 * </pre>
 * A status is looked up by its name or by its severity value.
 */
public class StatusIconConfigurationPopulator
{
    private static StatusIconConfigurationPopulator populator = null;

    private static Properties statusVsIcon = null;

    private StatusIconConfigurationPopulator()
    {
    }

    public static synchronized StatusIconConfigurationPopulator getInstance()
    {
        if (populator == null)
        {
            populator = new StatusIconConfigurationPopulator();
        }
        return populator;
    }

    /**
     * The image of each status, by the status name and by its severity value.
     */
    public static synchronized Properties getStatusVsIconConfiguration()
    {
        if (statusVsIcon == null)
        {
            statusVsIcon = readConfiguration();
        }
        return statusVsIcon;
    }

    /**
     * The image of the status, given as a name or a severity value; null when the
     * status has none.
     */
    public String getStatusImage(String status)
    {
        return getStatusVsIconConfiguration().getProperty(status.trim());
    }

    private static Properties readConfiguration()
    {
        Properties icons = new Properties();
        File file = new File(PureUtils.rootDir + "webclient" + File.separator + "common" + File.separator
                             + "conf" + File.separator + "StatusIconConfiguration.xml");
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList list = root.getElementsByTagName("Status");
            for (int i = 0; i < list.getLength(); i++)
            {
                Element status = (Element)list.item(i);
                icons.setProperty(status.getAttribute("name"), status.getAttribute("icon"));
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the status icons from " + file + ": " + e);
            return icons;
        }
        // the same images by severity value, for the views that hold the value
        SeverityInfo severityInfo = SeverityInfo.getInstance();
        Properties byValue = new Properties();
        for (Enumeration e = icons.propertyNames(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            int value = severityInfo.getValue(name);
            if (value != -1)
            {
                byValue.setProperty(String.valueOf(value), icons.getProperty(name));
            }
        }
        icons.putAll(byValue);
        return icons;
    }
}
