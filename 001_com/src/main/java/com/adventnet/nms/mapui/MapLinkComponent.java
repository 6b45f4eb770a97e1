package com.adventnet.nms.mapui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

/**
 * A link of a map between two symbols, named by the source and dest properties. init binds it to
 * the symbols of the model; init_points works out its two ends on the screen (p0 at the source,
 * np0 at the destination), from the group a symbol is shown as when its group is closed.
 */
public class MapLinkComponent extends MapSymbolComponent
{
    /** Screen position of the destination end; p0 is the source end. */
    public Point np0 = null;

    private MapSymbolComponent sourceObj = null;
    private MapSymbolComponent destObj = null;

    /** How far a point may be from the line and still be on it, in pixels. */
    private static final int NEAR = 4;

    public MapLinkComponent()
    {
	super();
	p0 = null;
    }

    public String getSource()
    {
	return getUserProperty("source");
    }

    public void setSource(Object source)
    {
	putProp("source", source == null ? null : source.toString());
    }

    public String getDest()
    {
	return getUserProperty("dest");
    }

    public void setDest(Object dest)
    {
	putProp("dest", dest == null ? null : dest.toString());
    }

    public MapSymbolComponent getSourceObj()
    {
	return sourceObj;
    }

    public void setSourceObj(MapSymbolComponent sourceObj)
    {
	this.sourceObj = sourceObj;
    }

    public void setSourceObj(Object sourceObj)
    {
	setSourceObj((MapSymbolComponent) sourceObj);
    }

    public MapSymbolComponent getDestObj()
    {
	return destObj;
    }

    public void setDestObj(MapSymbolComponent destObj)
    {
	this.destObj = destObj;
    }

    public void setDestObj(Object destObj)
    {
	setDestObj((MapSymbolComponent) destObj);
    }

    public int getThickness()
    {
	String t = getUserProperty("thickness");
	return (t == null) ? 1 : Math.max(1, toInt(t, 1));
    }

    /**
     * Binds the link to its source and destination symbols in the model.
     */
    public void init(DefaultMapModel model)
    {
	sourceObj = model.getSymbolByName(getSource());
	destObj = model.getSymbolByName(getDest());
	if (sourceObj != null)
	{
	    sourceObj.setConnectedLink(this);
	}
	if (destObj != null)
	{
	    destObj.setConnectedLink(this);
	}
    }

    /**
     * Binds the link to its ends among the given symbols.
     */
    public void init(DefaultMapModel model, Vector symbols)
    {
	String source = getSource();
	String dest = getDest();
	for (int i = 0; symbols != null && i < symbols.size(); i++)
	{
	    MapSymbolComponent s = (MapSymbolComponent) symbols.elementAt(i);
	    if (s.getName() == null)
	    {
		continue;
	    }
	    if (s.getName().equals(source))
	    {
		sourceObj = s;
		s.setConnectedLink(this);
	    }
	    if (s.getName().equals(dest))
	    {
		destObj = s;
		s.setConnectedLink(this);
	    }
	}
    }

    /**
     * The symbol the source end is drawn at: the source's group when the source is in a group
     * and the map shows groups closed, else the source itself.
     */
    public Object getSourceBasedOnGroup()
    {
	return shownAs(sourceObj);
    }

    public Object getDestBasedOnGroup()
    {
	return shownAs(destObj);
    }

    private MapSymbolComponent shownAs(MapSymbolComponent end)
    {
	if (end == null)
	{
	    return null;
	}
	String group = end.getGroupName();
	if (group == null || group.equals("") || group.equals("null"))
	{
	    return end;
	}
	DefaultMapModel model = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(getMapName());
	if (model == null || model.currentView == MapConstants.DEFAULT_VIEW)
	{
	    return end;
	}
	MapGroupComponent g = model.getGroupByName(group);
	if (g == null)
	{
	    return end;
	}
	if (model.currentView == MapConstants.EXPANDED_VIEW && model.getCurrentGroup() == g)
	{
	    return end;
	}
	return g;
    }

    /**
     * Works out the screen ends: the centres of the symbols the link is drawn between, less the
     * scroll offset.
     */
    public void init_points(MapModel model)
    {
	MapSymbolComponent s = (MapSymbolComponent) getSourceBasedOnGroup();
	MapSymbolComponent d = (MapSymbolComponent) getDestBasedOnGroup();
	if (s == null || d == null)
	{
	    p0 = null;
	    np0 = null;
	    return;
	}
	p0 = new Point(s.p.x + s.dim.width / 2 - model.zoomX, s.p.y + s.dim.height / 2 - model.zoomY);
	np0 = new Point(d.p.x + d.dim.width / 2 - model.zoomX, d.p.y + d.dim.height / 2 - model.zoomY);
    }

    public MapSymbolComponent downInObject(int x, int y, MapModel model)
    {
	init_points(model);
	if (p0 == null || np0 == null)
	{
	    return null;
	}
	double dist = java.awt.geom.Line2D.ptSegDist(p0.x, p0.y, np0.x, np0.y, x, y);
	return (dist <= NEAR + getThickness()) ? this : null;
    }

    public boolean inRectangle(Rectangle rect)
    {
	return rect != null && p0 != null && np0 != null && rect.contains(p0) && rect.contains(np0);
    }

    public void paintComponent(Graphics g, BasicMap map, CustomFont font, DefaultMapModel model)
    {
	paintComponent(g, map, font, model, 1, 0);
    }

    /**
     * Draws the link; of count links between the same two symbols this is the index-th, drawn
     * apart from the others by a bend through a point off the middle of the line.
     */
    public void paintComponent(Graphics g, BasicMap map, CustomFont font, DefaultMapModel model, int count,
	    int index)
    {
	if (p0 == null || np0 == null)
	{
	    return;
	}
	Color c = getSelected() ? Color.blue : statusColor();
	g.setColor(c);
	Stroke old = null;
	if (g instanceof Graphics2D)
	{
	    old = ((Graphics2D) g).getStroke();
	    ((Graphics2D) g).setStroke(new BasicStroke(getThickness()));
	}
	int mx = (p0.x + np0.x) / 2;
	int my = (p0.y + np0.y) / 2;
	if (count > 1)
	{
	    double dx = np0.x - p0.x;
	    double dy = np0.y - p0.y;
	    double len = Math.max(1, Math.sqrt(dx * dx + dy * dy));
	    int off = (index - (count - 1) / 2) * 12 + ((count % 2 == 0) ? 6 : 0);
	    mx += (int) (-dy / len * off);
	    my += (int) (dx / len * off);
	    g.drawLine(p0.x, p0.y, mx, my);
	    g.drawLine(mx, my, np0.x, np0.y);
	}
	else
	{
	    g.drawLine(p0.x, p0.y, np0.x, np0.y);
	}
	if (old != null)
	{
	    ((Graphics2D) g).setStroke(old);
	}
	if (getUserProperty("label") != null)
	{
	    paintLabel(g, font, mx, my);
	}
	else
	{
	    labelSize = new Rectangle();
	}
    }

    private Color statusColor()
    {
	String status = getUserProperty("status");
	if (status == null)
	{
	    return Color.black;
	}
	switch (toInt(status, 5))
	{
	case 1:
	    return Color.red;
	case 2:
	    return Color.orange;
	case 3:
	    return Color.yellow.darker();
	default:
	    return Color.black;
	}
    }
}
