package com.adventnet.nms.webclient.map.util;

import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;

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
public class MapWebClientUtility extends CommonWebClientUtility
{
    private static MapWebClientUtility utility = null;

    private MapWebClientUtility()
    {
        super("map", "MapWebClientConfig.xml", "map");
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
        return getIcon(status, type);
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
