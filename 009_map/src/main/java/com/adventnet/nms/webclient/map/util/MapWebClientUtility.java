package com.adventnet.nms.webclient.map.util;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The icons and menus of the map symbols in the web client, by symbol type
 * (map, group, container, symbol), read once from
 * webclient/map/conf/MapWebClientConfig.xml:
 * <pre>
 * &lt;MapWebClientConfig&gt;
 *   &lt;Type name="map" icon="..." menu="mapmenu"&gt;
 *     &lt;Status name="Critical" icon="..."/&gt;
 *   &lt;/Type&gt;
 * &lt;/MapWebClientConfig&gt;
 * </pre>
 * A Status element gives the type's icon for that status, else the type's icon is used.
 */
public class MapWebClientUtility
{
    private static MapWebClientUtility utility = null;

    /** type to its icon; type + "\t" + status to the icon for that status */
    private Hashtable icons = new Hashtable();
    /** type to its menu names */
    private Hashtable menus = new Hashtable();

    private MapWebClientUtility()
    {
        File file = new File(PureUtils.rootDir + "webclient" + File.separator + "map" + File.separator
                             + "conf" + File.separator + "MapWebClientConfig.xml");
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList types = root.getElementsByTagName("Type");
            for (int i = 0; i < types.getLength(); i++)
            {
                Element type = (Element)types.item(i);
                String name = type.getAttribute("name");
                if (!type.getAttribute("icon").equals(""))
                {
                    icons.put(name, type.getAttribute("icon"));
                }
                if (!type.getAttribute("menu").equals(""))
                {
                    menus.put(name, type.getAttribute("menu"));
                }
                NodeList statuses = type.getElementsByTagName("Status");
                for (int j = 0; j < statuses.getLength(); j++)
                {
                    Element status = (Element)statuses.item(j);
                    icons.put(name + "\t" + status.getAttribute("name").toLowerCase(), status.getAttribute("icon"));
                }
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the map icons and menus from " + file + ": " + e);
        }
    }

    public static synchronized MapWebClientUtility getInstance()
    {
        if (utility == null)
        {
            utility = new MapWebClientUtility();
        }
        return utility;
    }

    /**
     * The icon of a symbol of the type in the given status (a status name); null
     * when the type has none.
     */
    public String getIconForMap(String status, String type)
    {
        if (type == null)
        {
            return null;
        }
        String icon = (status == null) ? null : (String)icons.get(type + "\t" + status.toLowerCase());
        return (icon != null) ? icon : (String)icons.get(type);
    }

    /**
     * The image of the status (a severity name), as for every status in the web
     * client; null for none.
     */
    public static String getIconForSeverity(String severityName)
    {
        return (severityName == null) ? null : StatusIconConfigurationPopulator.getInstance().getStatusImage(severityName);
    }

    /**
     * The menus (comma separated names) of a symbol of the type; null when none.
     */
    public String getMenuNames(String type)
    {
        return (type == null) ? null : (String)menus.get(type);
    }
}
