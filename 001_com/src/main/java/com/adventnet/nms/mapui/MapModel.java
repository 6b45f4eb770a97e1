package com.adventnet.nms.mapui;

import java.awt.Color;
import java.util.Properties;
import java.util.Vector;

/**
 * A map of the client: the container of its symbols and links, with its groups, its view (size
 * of the window and of the visible part, the virtual area, the zoom and scroll offset), its
 * layout and background, the renderers that draw it and the listeners told of its changes.
 * DefaultMapModel holds the working of the model.
 */
public abstract class MapModel extends MapContainerComponent
{
    public String layout = null;
    public AutoLayout currentLayout = null;
    public boolean autoPlacement = true;
    public Color backgroundColor = Color.white;
    public String backgroundImage = null;
    public String mapTitle = null;

    public Vector listeners = new Vector();
    public Vector selectedSymbols = new Vector();
    /** Set when the objects have to be placed again before the next paint. */
    public boolean repositionObjects = false;
    /** Set until the map has been laid out once. */
    public boolean newMap = true;

    public java.util.Hashtable linkHashSource = new java.util.Hashtable();
    public java.util.Hashtable linkHashDest = new java.util.Hashtable();

    public BasicMap mapSymbolRenderer = null;
    public BasicMap mapLinkRenderer = null;
    public Properties symbolRendererProperties = new Properties();
    public Properties linkRendererProperties = new Properties();

    public int windowWidth = 0;
    public int windowHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int virtualWidth = 0;
    public int virtualHeight = 0;
    public int zoomX = 0;
    public int zoomY = 0;
    public int zoomFactor = 100;
    public double zoomRatio = 1.0;

    private Properties mapCriteriaProperties = new Properties();

    public MapModel()
    {
	super();
    }

    public void setName(String name)
    {
	super.setName(name);
	setMapName(name);
    }

    public abstract boolean addGroup(MapGroupComponent group);

    public abstract boolean deleteGroup(MapGroupComponent group);

    public abstract MapGroupComponent getGroupByName(String name);

    public abstract void addedSymbol(MapSymbolComponent symbol);

    public abstract void addedLink(MapLinkComponent link);

    public abstract void deletedSymbol(MapSymbolComponent symbol);

    public abstract void deletedLink(MapLinkComponent link);

    public abstract int getLinkCount();

    public abstract Color getBackground();

    public abstract String getBackgroundImage();

    public abstract void updateListeners();

    abstract Vector getAllSymbols();

    abstract void setDefaultGroupName(MapGroupComponent group);

    /**
     * The criteria that choose the objects shown on the map.
     */
    public Properties getMapCriteriaProperties()
    {
	return mapCriteriaProperties;
    }

    public void setMapCriteriaProperties(Properties props)
    {
	mapCriteriaProperties = (props == null) ? new Properties() : props;
    }

    public int getWindowWidth()
    {
	return windowWidth;
    }

    public void setWindowWidth(int windowWidth)
    {
	this.windowWidth = windowWidth;
    }

    public int getWindowHeight()
    {
	return windowHeight;
    }

    public void setWindowHeight(int windowHeight)
    {
	this.windowHeight = windowHeight;
    }

    public int getViewWidth()
    {
	return viewWidth;
    }

    public void setViewWidth(int viewWidth)
    {
	this.viewWidth = viewWidth;
    }

    public int getViewHeight()
    {
	return viewHeight;
    }

    public void setViewHeight(int viewHeight)
    {
	this.viewHeight = viewHeight;
    }

    public int getZoomX()
    {
	return zoomX;
    }

    public int getZoomY()
    {
	return zoomY;
    }
}
