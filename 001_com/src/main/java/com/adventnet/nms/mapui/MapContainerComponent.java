package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A symbol that holds other symbols and the links between them (a map is one too). Its layout
 * (the layout property) places its children; with containment set its children stay inside its
 * box when moved.
 */
public class MapContainerComponent extends MapSymbolComponent
{
    public Vector symbols = new Vector();
    public Vector links = new Vector();
    /** Whether the children are kept inside the container's box. */
    public boolean containment = false;

    public MapContainerComponent()
    {
	super();
    }

    public boolean getContainment()
    {
	return containment;
    }

    public String getLayout()
    {
	return getUserProperty("layout");
    }

    public void setLayout(String layout)
    {
	putProp("layout", layout);
    }

    public void setProperties(Properties props)
    {
	super.setProperties(props);
	if (props != null && props.get("containment") != null)
	{
	    containment = Boolean.valueOf(String.valueOf(props.get("containment")).trim()).booleanValue();
	}
    }

    public Properties getProperties()
    {
	Properties props = super.getProperties();
	props.put("containment", String.valueOf(containment));
	return props;
    }

    /**
     * The topologies chosen for the container (its topology property, comma separated); empty
     * when none is.
     */
    public Vector getCurrentTopologyProperties()
    {
	Vector v = new Vector();
	String topology = getUserProperty("topology");
	if (topology != null)
	{
	    StringTokenizer st = new StringTokenizer(topology, ",");
	    while (st.hasMoreTokens())
	    {
		String t = st.nextToken().trim();
		if (t.length() > 0 && !t.equals("null"))
		{
		    v.addElement(t);
		}
	    }
	}
	return v;
    }

    public boolean addSymbol(MapSymbolComponent symbol)
    {
	if (symbol == null || symbols.contains(symbol))
	{
	    return false;
	}
	symbols.addElement(symbol);
	return true;
    }

    public boolean deleteSymbol(MapSymbolComponent symbol)
    {
	return symbols.removeElement(symbol);
    }

    public boolean addLink(MapLinkComponent link)
    {
	if (link == null || links.contains(link))
	{
	    return false;
	}
	links.addElement(link);
	return true;
    }

    public boolean deleteLink(MapLinkComponent link)
    {
	return links.removeElement(link);
    }

    public Vector getSymbols()
    {
	return symbols;
    }

    public Vector getLinks()
    {
	return links;
    }

    public int getSymbolCount()
    {
	return symbols.size();
    }

    public MapSymbolComponent getSymbol(int index)
    {
	return (MapSymbolComponent) symbols.elementAt(index);
    }

    public MapLinkComponent getLink(int index)
    {
	return (MapLinkComponent) links.elementAt(index);
    }

    /**
     * The symbol of this name held here or in a container held here.
     */
    public MapSymbolComponent getSymbolByName(String name)
    {
	if (name == null)
	{
	    return null;
	}
	for (int i = 0; i < symbols.size(); i++)
	{
	    MapSymbolComponent s = (MapSymbolComponent) symbols.elementAt(i);
	    if (name.equals(s.getName()))
	    {
		return s;
	    }
	    if (s instanceof MapContainerComponent)
	    {
		MapSymbolComponent found = ((MapContainerComponent) s).getSymbolByName(name);
		if (found != null)
		{
		    return found;
		}
	    }
	}
	return null;
    }

    /**
     * Moves the container, and with moveChildren its children by the same amount.
     */
    public void moveDelta(int dx, int dy, int virtualWidth, int virtualHeight, MapModel model, boolean limit,
	    boolean moveChildren)
    {
	int oldX = p.x;
	int oldY = p.y;
	super.moveDelta(dx, dy, virtualWidth, virtualHeight, model, limit, moveChildren);
	if (moveChildren)
	{
	    int mx = p.x - oldX;
	    int my = p.y - oldY;
	    for (int i = 0; i < symbols.size(); i++)
	    {
		MapSymbolComponent s = (MapSymbolComponent) symbols.elementAt(i);
		if (!s.getAnchored())
		{
		    s.moveDelta(mx, my, virtualWidth, virtualHeight, model, limit, true);
		}
	    }
	}
    }

    /**
     * Draws the container as a frame around its area with its label at the top.
     */
    public void paintComponent(Graphics g, BasicMap map, CustomFont font, DefaultMapModel model)
    {
	g.setColor(new Color(0xF0, 0xF0, 0xF0));
	g.fillRect(p0.x, p0.y, d0.width, d0.height);
	g.setColor(getSelected() ? Color.blue : Color.darkGray);
	g.drawRect(p0.x, p0.y, d0.width, d0.height);
	paintLabel(g, font, p0.x + d0.width / 2, p0.y + 2);
    }

    public Object clone()
    {
	MapContainerComponent copy = (MapContainerComponent) super.clone();
	copy.symbols = new Vector();
	copy.links = new Vector();
	return copy;
    }
}
