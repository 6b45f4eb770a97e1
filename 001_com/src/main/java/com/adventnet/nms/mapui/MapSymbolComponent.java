package com.adventnet.nms.mapui;

import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.PropForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A symbol of a map as the client holds it: its properties (name, label, objName, objType,
 * iconName, menuName, mapName, groupName, parentName, x, y, width, height, anchored and any the
 * user adds), its place and size on the map (p, dim) and on the screen (p0, d0, set by the map
 * before each paint), the links that end at it, and the form that edits it.
 */
public class MapSymbolComponent implements Cloneable
{
    /** Object types a symbol may have: the type's name to its number. */
    public static Hashtable objTypes = new Hashtable();
    static
    {
	objTypes.put("node", "1");
	objTypes.put("network", "2");
	objTypes.put("interface", "3");
	objTypes.put("router", "4");
	objTypes.put("switch", "5");
	objTypes.put("printer", "6");
	objTypes.put("container", "200");
	objTypes.put("ethernet", "201");
	objTypes.put("ring", "202");
    }

    /** The keys kept in fields rather than in userProperties. */
    private static final String[] PLACE_KEYS = { "x", "y", "width", "height" };

    public String name = null;
    public String menuName = null;
    /** Position on the map. */
    public Point p = new Point(0, 0);
    /** Size on the map. */
    public Dimension dim = new Dimension(32, 32);
    /** Position on the screen: p less the scroll offset of the view. */
    public Point p0 = new Point(0, 0);
    /** Size on the screen. */
    public Dimension d0 = new Dimension(32, 32);
    /** The box the label was last drawn in. */
    public Rectangle labelSize = new Rectangle();
    /** Sizes kept with their fractions while the view is scaled. */
    public double tempWidth = 0;
    public double tempHeight = 0;
    /** Every property of the symbol but its place and size. */
    public Hashtable userProperties = new Hashtable();
    /** The form last given by getPropForm(boolean). */
    public SymbolForm form = null;

    private boolean anchored = false;
    private boolean selected = false;
    private MapContainerComponent parent = null;
    private Vector connectedLinks = new Vector();

    public MapSymbolComponent()
    {
    }

    public String getKey()
    {
	return name;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
	putProp("name", name);
    }

    public String getLabel()
    {
	String label = (String) userProperties.get("label");
	return (label == null || label.length() == 0) ? name : label;
    }

    public void setLabel(String label)
    {
	putProp("label", label);
    }

    public void setLabel(Object label)
    {
	setLabel(label == null ? null : label.toString());
    }

    public String getObjName()
    {
	String objName = (String) userProperties.get("objName");
	return (objName == null || objName.length() == 0) ? name : objName;
    }

    /**
     * The number of the symbol's object type; the objType property may give the type's name or
     * its number. 0 when it has none or an unknown one.
     */
    public int getObjType()
    {
	String type = (String) userProperties.get("objType");
	if (type == null)
	{
	    return 0;
	}
	Object number = objTypes.get(type);
	try
	{
	    return Integer.parseInt(number != null ? number.toString() : type.trim());
	}
	catch (NumberFormatException e)
	{
	    return 0;
	}
    }

    public String getMapName()
    {
	return (String) userProperties.get("mapName");
    }

    public void setMapName(String mapName)
    {
	putProp("mapName", mapName);
    }

    public void setMapName(Object mapName)
    {
	setMapName(mapName == null ? null : mapName.toString());
    }

    public String getGroupName()
    {
	return (String) userProperties.get("groupName");
    }

    public void setGroupName(String groupName)
    {
	putProp("groupName", groupName);
    }

    public String getParentName()
    {
	return (String) userProperties.get("parentName");
    }

    public void setParentName(String parentName)
    {
	putProp("parentName", parentName);
    }

    public MapContainerComponent getParent()
    {
	return parent;
    }

    public void setParent(MapContainerComponent parent)
    {
	this.parent = parent;
	setParentName(parent == null ? null : parent.getName());
    }

    public void setParent(Object parent)
    {
	setParent((MapContainerComponent) parent);
    }

    public int getX()
    {
	return p.x;
    }

    public int getY()
    {
	return p.y;
    }

    public int getWidth()
    {
	return dim.width;
    }

    public void setWidth(int width)
    {
	dim.width = width;
    }

    public int getHeight()
    {
	return dim.height;
    }

    public void setHeight(int height)
    {
	dim.height = height;
    }

    public boolean getAnchored()
    {
	return anchored;
    }

    public void setAnchored(boolean anchored)
    {
	this.anchored = anchored;
    }

    public boolean getSelected()
    {
	return selected;
    }

    public void setSelected(boolean selected)
    {
	this.selected = selected;
    }

    public String getProperty(String key)
    {
	if (key == null)
	{
	    return null;
	}
	if (key.equals("x"))
	{
	    return String.valueOf(p.x);
	}
	if (key.equals("y"))
	{
	    return String.valueOf(p.y);
	}
	if (key.equals("width"))
	{
	    return String.valueOf(dim.width);
	}
	if (key.equals("height"))
	{
	    return String.valueOf(dim.height);
	}
	if (key.equals("anchored"))
	{
	    return String.valueOf(anchored);
	}
	return (String) userProperties.get(key);
    }

    public Hashtable getUserProperties()
    {
	return userProperties;
    }

    public String getUserProperty(String key)
    {
	return (String) userProperties.get(key);
    }

    public void setUserProperty(String key, String value)
    {
	putProp(key, value);
    }

    public Object removeUserProperty(String key)
    {
	return userProperties.remove(key);
    }

    /**
     * All the properties of the symbol, its place and size included.
     */
    public Properties getProperties()
    {
	Properties props = new Properties();
	props.putAll(userProperties);
	for (int i = 0; i < PLACE_KEYS.length; i++)
	{
	    props.put(PLACE_KEYS[i], getProperty(PLACE_KEYS[i]));
	}
	props.put("anchored", String.valueOf(anchored));
	return props;
    }

    /**
     * Takes the given properties over those the symbol has; the place and size keys move it.
     */
    public void setProperties(Properties props)
    {
	if (props == null)
	{
	    return;
	}
	Enumeration keys = props.keys();
	while (keys.hasMoreElements())
	{
	    String key = keys.nextElement().toString();
	    String value = String.valueOf(props.get(key));
	    if (key.equals("x"))
	    {
		p.x = toInt(value, p.x);
	    }
	    else if (key.equals("y"))
	    {
		p.y = toInt(value, p.y);
	    }
	    else if (key.equals("width"))
	    {
		dim.width = toInt(value, dim.width);
	    }
	    else if (key.equals("height"))
	    {
		dim.height = toInt(value, dim.height);
	    }
	    else if (key.equals("anchored"))
	    {
		anchored = Boolean.valueOf(value.trim()).booleanValue();
	    }
	    else
	    {
		putProp(key, value);
	    }
	}
	if (name == null)
	{
	    name = (String) userProperties.get("name");
	}
    }

    void putProp(String key, String value)
    {
	if (value == null)
	{
	    userProperties.remove(key);
	}
	else
	{
	    userProperties.put(key, value);
	}
	if (key.equals("name"))
	{
	    name = value;
	}
	else if (key.equals("menuName"))
	{
	    menuName = value;
	}
    }

    static int toInt(String value, int def)
    {
	try
	{
	    return Integer.parseInt(value.trim());
	}
	catch (Exception e)
	{
	    return def;
	}
    }

    public Vector getConnectedLinks()
    {
	return connectedLinks;
    }

    public void setConnectedLink(MapLinkComponent link)
    {
	if (!connectedLinks.contains(link))
	{
	    connectedLinks.addElement(link);
	}
    }

    public void removeConnectedLink(MapLinkComponent link)
    {
	connectedLinks.removeElement(link);
    }

    /**
     * Whether the symbol's box on the screen lies wholly inside the rectangle.
     */
    public boolean inRectangle(Rectangle rect)
    {
	return rect != null && rect.contains(new Rectangle(p0, d0));
    }

    /**
     * The symbol if the screen point falls on it or on its label, else null.
     */
    public MapSymbolComponent downInObject(int x, int y, MapModel model)
    {
	int sx = p.x - model.zoomX;
	int sy = p.y - model.zoomY;
	if (x >= sx && x <= sx + dim.width && y >= sy && y <= sy + dim.height)
	{
	    return this;
	}
	if (labelSize != null && labelSize.width > 0 && labelSize.contains(x, y))
	{
	    return this;
	}
	return null;
    }

    /**
     * Moves the symbol by (dx, dy), kept inside the map's virtual area when limit is set. With
     * moveChildren set, a container moves the symbols it holds along.
     */
    public void moveDelta(int dx, int dy, int virtualWidth, int virtualHeight, MapModel model, boolean limit,
	    boolean moveChildren)
    {
	int nx = p.x + dx;
	int ny = p.y + dy;
	if (limit)
	{
	    if (virtualWidth > 0)
	    {
		nx = Math.max(0, Math.min(nx, virtualWidth - dim.width));
	    }
	    if (virtualHeight > 0)
	    {
		ny = Math.max(0, Math.min(ny, virtualHeight - dim.height));
	    }
	    nx = Math.max(0, nx);
	    ny = Math.max(0, ny);
	}
	p.x = nx;
	p.y = ny;
    }

    /**
     * Draws the symbol at its screen place: its icon (or a box in its status colour), a
     * highlight when selected, and its label centred below.
     */
    public void paintComponent(Graphics g, BasicMap map, CustomFont font, DefaultMapModel model)
    {
	Image icon = getIcon(map);
	if (icon != null)
	{
	    g.drawImage(icon, p0.x, p0.y, d0.width, d0.height, map);
	}
	else
	{
	    g.setColor(getStatusColor());
	    g.fillRect(p0.x, p0.y, d0.width, d0.height);
	    g.setColor(Color.black);
	    g.drawRect(p0.x, p0.y, d0.width, d0.height);
	}
	if (selected)
	{
	    g.setColor(Color.blue);
	    g.drawRect(p0.x - 2, p0.y - 2, d0.width + 4, d0.height + 4);
	}
	paintLabel(g, font, p0.x + d0.width / 2, p0.y + d0.height + 2);
    }

    /**
     * Draws the label centred on cx with its top at y and keeps its box in labelSize.
     */
    void paintLabel(Graphics g, CustomFont font, int cx, int y)
    {
	String label = getLabel();
	if (label == null)
	{
	    labelSize = new Rectangle();
	    return;
	}
	if (font != null)
	{
	    g.setFont(font.getFont());
	}
	FontMetrics fm = g.getFontMetrics();
	int w = fm.stringWidth(label);
	int h = fm.getHeight();
	labelSize = new Rectangle(cx - w / 2, y, w, h);
	g.setColor(selected ? Color.blue : Color.black);
	g.drawString(label, cx - w / 2, y + fm.getAscent());
    }

    private Image getIcon(BasicMap map)
    {
	String iconName = (String) userProperties.get("iconName");
	if (iconName == null || iconName.trim().length() == 0)
	{
	    return null;
	}
	try
	{
	    java.net.URL base = (MapApplet.applet != null) ? MapApplet.applet.getDocumentBase() : null;
	    java.net.URL url = (base != null) ? new java.net.URL(base, "../images/" + iconName) : new java.io.File(
		    "images", iconName).toURI().toURL();
	    return java.awt.Toolkit.getDefaultToolkit().getImage(url);
	}
	catch (Exception e)
	{
	    return null;
	}
    }

    private Color getStatusColor()
    {
	String status = (String) userProperties.get("status");
	int s = toInt(status == null ? "" : status, 5);
	switch (s)
	{
	case 1:
	    return Color.red;
	case 2:
	    return Color.orange;
	case 3:
	    return Color.yellow;
	case 4:
	    return Color.cyan;
	case 5:
	    return Color.green;
	default:
	    return Color.lightGray;
	}
    }

    /**
     * A form with a field per property of the symbol, for adding or changing it.
     */
    public PropForm getPropForm()
    {
	return getPropForm(false);
    }

    /**
     * The property form of the symbol; kept in form for the Modify action to read. The view
     * argument only says whether the form shows an existing symbol (true) or a new one.
     */
    public SymbolForm getPropForm(boolean existing)
    {
	Properties props = getProperties();
	Vector keys = new Vector();
	String[] first = { "name", "label", "objName", "objType", "iconName", "menuName", "mapName", "groupName",
		"parentName", "x", "y", "width", "height" };
	for (int i = 0; i < first.length; i++)
	{
	    keys.addElement(first[i]);
	}
	Enumeration e = props.keys();
	while (e.hasMoreElements())
	{
	    String key = e.nextElement().toString();
	    if (!keys.contains(key) && !key.equals("anchored"))
	    {
		keys.addElement(key);
	    }
	}
	GUIElement[] elements = new GUIElement[keys.size() * 2 + 2];
	for (int i = 0; i < keys.size(); i++)
	{
	    String key = (String) keys.elementAt(i);
	    String value = props.getProperty(key);
	    elements[2 * i] = new GUIElement("label", key, true);
	    elements[2 * i + 1] = new GUIElement(key, "textfield", value == null ? "" : value, false,
		    (existing && key.equals("name")) ? "false" : "true");
	}
	elements[elements.length - 2] = new GUIElement("label", "Save Changes On Server", true);
	elements[elements.length - 1] = new GUIElement("Save Changes On Server", "checkbox", "true", false, "true");
	form = new SymbolForm(existing ? getLabel() : "New", elements, keys);
	return form;
    }

    public Object clone()
    {
	try
	{
	    MapSymbolComponent copy = (MapSymbolComponent) super.clone();
	    copy.p = new Point(p);
	    copy.dim = new Dimension(dim);
	    copy.p0 = new Point(p0);
	    copy.d0 = new Dimension(d0);
	    copy.labelSize = new Rectangle(labelSize);
	    copy.userProperties = (Hashtable) userProperties.clone();
	    copy.connectedLinks = new Vector();
	    copy.form = null;
	    return copy;
	}
	catch (CloneNotSupportedException e)
	{
	    throw new InternalError(e.toString());
	}
    }

    public String toString()
    {
	return name;
    }

    /**
     * The property form of a symbol: it gives back the values typed in as properties.
     */
    public static class SymbolForm extends PropForm
    {
	private Vector keys;

	SymbolForm(String title, GUIElement[] elements, Vector keys)
	{
	    super(title, elements, null);
	    this.keys = keys;
	}

	/**
	 * The values of the fields by property name, the Save Changes On Server choice with them;
	 * null when the form was never shown.
	 */
	public Properties getFilledProperties()
	{
	    Properties props = new Properties();
	    for (int i = 0; i < keys.size(); i++)
	    {
		String key = (String) keys.elementAt(i);
		String value = getTextFieldVal(key);
		if (value == null)
		{
		    return null;
		}
		props.put(key, value.trim());
	    }
	    String save = getTextFieldVal("Save Changes On Server");
	    if (save != null)
	    {
		props.put("Save Changes On Server", save);
	    }
	    return props;
	}
    }
}
