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

    /** The groups of the map, the view they are shown in and the group open. */
    public Vector groups = new Vector();
    public int currentView = MapConstants.DEFAULT_VIEW;
    public MapGroupComponent currentGroup = null;
    /** How many symbols a group takes before a new one is made; 0 for no limit. */
    public int noOfSymbolsInEachGroup = 0;

    public Vector listeners = new Vector();
    public Vector selectedSymbols = new Vector();
    /** Set when the objects have to be placed again before the next paint. */
    public boolean repositionObjects = false;
    /** Set until the map has been laid out once. */
    public boolean newMap = true;

    public java.util.Hashtable linkHashSource = new java.util.Hashtable();
    public java.util.Hashtable linkHashDest = new java.util.Hashtable();

    /** Give the tool tips of the map's symbols and links. */
    public ToolTipRenderer mapSymbolRenderer = new ToolTipRenderer();
    public ToolTipRenderer mapLinkRenderer = new ToolTipRenderer();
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
    public double zoomFactor = 1;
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

    /**
     * The tool tip of a symbol or link under the mouse: the value of the property the map's tool
     * tips show (BasicMap.getToolTipProperty, set from the edit tool tip menu), else its label.
     */
    public static class ToolTipRenderer
    {
	public String getToolTipText(MapSymbolComponent component, int x, int y)
	{
	    if (component == null)
	    {
		return null;
	    }
	    String property = BasicMap.getToolTipProperty();
	    String text = (property == null || property.trim().length() == 0) ? null : component
		    .getProperty(property.trim());
	    return (text == null) ? component.getLabel() : text;
	}
    }
}
