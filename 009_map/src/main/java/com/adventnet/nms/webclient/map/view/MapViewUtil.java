package com.adventnet.nms.webclient.map.view;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.Properties;
import java.util.Vector;

/**
 * Singleton front for reading maps and their symbols from the map session for
 * the map pages. A symbol is stored under its map's name and its name,
 * separated by a tab. Failures are logged and give null.
 */
public class MapViewUtil
{
    private static MapViewUtil handle = null;

    private MapViewUtil()
    {
    }

    public static synchronized MapViewUtil getInstance()
    {
        if (handle == null)
        {
            handle = new MapViewUtil();
        }
        return handle;
    }

    /**
     * The properties of the map (or other map object) of that key.
     */
    public Properties getPropertiesOfObject(String userName, String key)
    {
        try
        {
            return MapFE.getMapSession().getPropertiesOfObject(userName, key);
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail("Cannot get the properties of the map object " + key, e);
            return null;
        }
    }

    /**
     * The properties of the symbol of that name in the map.
     */
    public Properties getSymbolProperties(String userName, String mapName, String symbolName)
    {
        return getPropertiesOfObject(userName, mapName + "\t" + symbolName);
    }

    /**
     * The map objects of the class (MapSymbol, MapLink...) whose properties match
     * the given ones.
     */
    public Vector getObjects(String userName, String className, Properties props)
    {
        try
        {
            MapSessionBean mapSession = MapFE.getMapSession();
            Vector keys = ((CustomSessionBean)mapSession).getObjectNamesWithProps(className, props);
            Vector objects = new Vector();
            if (keys != null)
            {
                for (int i = 0; i < keys.size(); i++)
                {
                    Object object = mapSession.getObject(userName, (String)keys.elementAt(i));
                    if (object != null)
                    {
                        objects.addElement(object);
                    }
                }
            }
            return objects;
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail("Cannot get the " + className + " objects with " + props, e);
            return null;
        }
    }

    /**
     * The properties of every symbol (links, groups and containers included) of
     * the map.
     */
    public Vector getAllSymbolProps(String userName, String mapName)
    {
        Properties match = new Properties();
        match.setProperty("mapName", mapName);
        return getSymbolProps(userName, match);
    }

    /**
     * The properties of every symbol that is a member of the group.
     */
    public Vector getAllSymbolPropsByGroup(String userName, String groupName)
    {
        Properties match = new Properties();
        match.setProperty("groupName", groupName);
        return getSymbolProps(userName, match);
    }

    private Vector getSymbolProps(String userName, Properties match)
    {
        try
        {
            MapSessionBean mapSession = MapFE.getMapSession();
            Vector keys = ((CustomSessionBean)mapSession).getObjectNamesWithProps("MapSymbol", match);
            Vector allProps = new Vector();
            if (keys != null)
            {
                for (int i = 0; i < keys.size(); i++)
                {
                    Properties props = mapSession.getPropertiesOfObject(userName, (String)keys.elementAt(i));
                    if (props != null)
                    {
                        allProps.addElement(props);
                    }
                }
            }
            return allProps;
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail("Cannot get the map symbols with " + match, e);
            return null;
        }
    }
}
