package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The map screen of the Java client: it shows a map (its EditableMap draws and edits the map's
 * model), keeps the symbols selected on it and carries out the map menus' actions on them
 * (managing, polling and discovering the objects, showing their properties, opening sub maps and
 * groups). The first map panel made starts the map client (MapClientInitializer, which talks to
 * the server through MASClient); with OPEN_MULTIPLE_MAPS each map gets a panel of its own, kept
 * in mapAppletObjects by map name, else the first panel shows them in turn (mapNames).
 * As a PropComponent it edits the properties of the map shown.
 */
public class MapApplet extends AbstractBaseNmsPanel implements MapModelListener, PropComponent
{
    public static JApplet applet = null;
    /** The root of the client's files on the web server: the document base's parent. */
    public static String MAPLET_ROOT = "";
    public static MapClientInitializer mapClientInitializer = null;
    /** The map panels by map name, when each map has a panel. */
    public static Hashtable mapAppletObjects = new Hashtable();
    public static MapApplet firstInstance = null;
    public static boolean openMultipleMaps = false;
    /** The maps the first panel shows, when the maps share it. */
    public static Vector mapNames = new Vector();
    /** The item the selected object's menu runs on a double click. */
    public static NmsMenuItem doubleClickMenuItem = null;

    public EditableMap emap = null;
    public MapModel model = null;
    public String currentMapViewed = null;
    public String mapFile = null;
    public Vector selectedSymbols = new Vector();
    /** The symbols selected with the one clicked last (EditableMap keeps it while dragging). */
    public Vector containSymbols = new Vector();
    /** The map menus made so far, by name. */
    public Hashtable menus = new Hashtable();
    /** The menus of the panel's menu bar. */
    public Vector menusVector = new Vector();
    public MapMenuItem dummyMapMenuItem = null;

    /** Maps asked to open in this window, waiting for the server to send them. */
    private Vector openInSameWindow = new Vector();
    private PropForm mapForm = null;

    public MapApplet()
    {
	super();
    }

    public void init(JApplet ap)
    {
	applet = ap;
	MAPLET_ROOT = ap.getDocumentBase() + "../";
	emap = new EditableMap(String.valueOf(ap.getDocumentBase()), ap.getParameter("MAP_TOOLBAR"));
	emap.setMapApplet(this);
	dummyMapMenuItem = emap.dummyMapMenuItem;
	setLayout(new BorderLayout());
	add(emap, BorderLayout.CENTER);
	if (firstInstance == null)
	{
	    firstInstance = this;
	    openMultipleMaps = "true".equalsIgnoreCase(ap.getParameter("OPEN_MULTIPLE_MAPS"));
	    mapClientInitializer = new MapClientInitializer(this, ap);
	    mapClientInitializer.addModelListener(this);
	}
	else
	{
	    mapClientInitializer.addModelListener(this);
	}
    }

    public String key()
    {
	return "MapApplet";
    }

    // ------------------------------------------------------------ the map shown

    /**
     * A tree node's properties (they carry its ID, the map's name) show that map; any other
     * properties are the map's own, edited in its form, and go to the map shown.
     */
    public void setProperties(Properties props)
    {
	if (props == null)
	{
	    return;
	}
	String id = props.getProperty("ID");
	if (id != null)
	{
	    setCurrentNodeProperties(props);
	    showMap(id);
	    return;
	}
	if (model != null)
	{
	    model.setProperties(props);
	    updateObjs();
	}
    }

    public Properties getProperties()
    {
	return (model == null) ? new Properties() : model.getProperties();
    }

    /**
     * Shows the map, from the client's cache or else as the server sends it.
     */
    void showMap(String mapName)
    {
	if (mapName == null)
	{
	    return;
	}
	DefaultMapModel m = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(mapName);
	if (m == null && mapClientInitializer != null)
	{
	    m = mapClientInitializer.loadMap(mapName);
	}
	currentMapViewed = mapName;
	mapFile = mapName;
	if (!openMultipleMaps && !mapNames.contains(mapName))
	{
	    mapNames.addElement(mapName);
	}
	if (m != null)
	{
	    setMapModel(m);
	}
    }

    private void setMapModel(MapModel m)
    {
	clearAllSelectedSymbols();
	containSymbols.removeAllElements();
	model = m;
	emap.setModel(m);
	updateMenuBar();
    }

    public String getCurrentMapViewed()
    {
	return currentMapViewed;
    }

    public DefaultMapModel getModel()
    {
	return (DefaultMapModel) model;
    }

    /** The panel that shows the map, or null. */
    public static MapApplet getMapAppletForUpdate(Object mapName)
    {
	if (mapName == null)
	{
	    return null;
	}
	if (openMultipleMaps)
	{
	    return (MapApplet) mapAppletObjects.get(mapName);
	}
	return mapNames.contains(mapName) ? firstInstance : null;
    }

    public boolean doesTheMapExist(String mapName)
    {
	return mapAppletObjects.containsKey(mapName) || mapNames.contains(mapName);
    }

    /**
     * Makes the panel a map the server sent is shown in: a panel of its own when each map has
     * one, else the shared first panel.
     */
    public void setPanelProperties(String mapName)
    {
	if (openMultipleMaps)
	{
	    if (!mapAppletObjects.containsKey(mapName))
	    {
		MapApplet panel = new MapApplet();
		panel.init(applet);
		panel.currentMapViewed = mapName;
		panel.mapFile = mapName;
		mapAppletObjects.put(mapName, panel);
	    }
	}
	else if (!mapNames.contains(mapName))
	{
	    mapNames.addElement(mapName);
	}
    }

    public String getLabelForMap(String mapName)
    {
	MapModel m = (MapModel) MapClientInitializer.cacheMapTable.get(mapName);
	String label = (m == null) ? null : m.getLabel();
	return (label == null) ? mapName : label;
    }

    /**
     * Whether the map was asked to open in this window (it is then no longer waited for). When
     * the server has no such map, the user is told.
     */
    public boolean checkOpenSubMapSWBuffAndDelFromBuffer(String mapName, boolean noSuchMap)
    {
	boolean waited = openInSameWindow.removeElement(mapName);
	if (noSuchMap && waited)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("No such map ") + mapName);
	}
	return waited;
    }

    /** Opens a sub map of the map shown, in this window. */
    public void openSubmap(String mapName)
    {
	openSubMapInSameWindow(mapName);
    }

    /**
     * Asks the main window to show the map's panel; a map not yet loaded is asked of the server
     * and shown when it comes.
     */
    public void openSubMapInSameWindow(String mapName)
    {
	if (mapName == null || mapName.trim().length() == 0)
	{
	    return;
	}
	mapName = mapName.trim();
	if (doesTheMapExist(mapName) || MapClientInitializer.cacheMapTable.containsKey(mapName))
	{
	    setPanelProperties(mapName);
	    MapApplet panel = getMapAppletForUpdate(mapName);
	    if (panel != null && !openMultipleMaps)
	    {
		panel.showMap(mapName);
	    }
	    Hashtable prop = new Properties();
	    prop.put("PANEL_NAME", mapName);
	    fireNmsPanelEvent(new NmsPanelEvent(new Event(this, 583, prop)));
	    return;
	}
	if (!openInSameWindow.contains(mapName))
	{
	    openInSameWindow.addElement(mapName);
	}
	mapClientInitializer.refreshMap(mapName);
    }

    /** Opens the map in a window of its own. */
    public void openSubMapInNewWindow(String mapName)
    {
	if (mapName == null || mapName.trim().length() == 0)
	{
	    return;
	}
	mapName = mapName.trim();
	setPanelProperties(mapName);
	MapApplet panel = openMultipleMaps ? getMapAppletForUpdate(mapName) : this;
	panel.openMapInDetachedWindow(mapName, getLabelForMap(mapName));
    }

    /**
     * Shows the map in a frame of its own; with shared panels, a new panel is made for it.
     */
    public void openMapInDetachedWindow(String mapName, Object label)
    {
	MapApplet panel = this;
	if (!openMultipleMaps || (currentMapViewed != null && !currentMapViewed.equals(mapName)))
	{
	    panel = new MapApplet();
	    panel.init(applet);
	}
	panel.showMap(mapName);
	JFrame frame = new JFrame(label == null ? mapName : label.toString());
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.getContentPane().add(panel, BorderLayout.CENTER);
	frame.setSize(640, 480);
	NmsClientUtil.centerWindow(frame);
	frame.setVisible(true);
    }

    /**
     * The map client's news: maps loaded are shown by the panels that show them, a map deleted
     * leaves them empty, changed properties are redrawn, status messages shown, and the menu bar
     * brought up to date.
     */
    public void changeModel(MapModelEvent event)
    {
	switch (event.getType())
	{
	case 1:
	    MapModel[] models = event.getModels();
	    for (int i = 0; models != null && i < models.length; i++)
	    {
		String name = models[i].getName();
		if (name != null && name.equals(currentMapViewed))
		{
		    setMapModel(models[i]);
		}
		if (name != null && openInSameWindow.removeElement(name))
		{
		    openSubMapInSameWindow(name);
		}
	    }
	    break;
	case 3:
	    Properties details = event.getDetails();
	    if (details != null && currentMapViewed != null && currentMapViewed.equals(details.get("mapName")))
	    {
		clearAllSelectedSymbols();
		emap.basicMap.paintNoMap = true;
		emap.basicMap.repaint();
	    }
	    break;
	case 4:
	    updateObjs();
	    break;
	case 5:
	    if (this == firstInstance && event.getMessage() != null)
	    {
		NmsClientUtil.showStatusOnLabel(event.getMessage());
	    }
	    break;
	case 6:
	    updateMenuBar();
	    break;
	default:
	    break;
	}
    }

    // ------------------------------------------------------------ selection

    public void addSelectedSymbol(MapSymbolComponent symbol)
    {
	if (symbol != null && !selectedSymbols.contains(symbol))
	{
	    selectedSymbols.addElement(symbol);
	    symbol.setSelected(true);
	}
    }

    public void deSelectSelectedSymbol(MapSymbolComponent symbol)
    {
	if (symbol != null)
	{
	    selectedSymbols.removeElement(symbol);
	    symbol.setSelected(false);
	}
    }

    public void clearAllSelectedSymbols()
    {
	for (int i = 0; i < selectedSymbols.size(); i++)
	{
	    ((MapSymbolComponent) selectedSymbols.elementAt(i)).setSelected(false);
	}
	selectedSymbols.removeAllElements();
    }

    public Vector getSelectedSymbols()
    {
	return selectedSymbols;
    }

    public int getNumOfSelectedSymbols()
    {
	return selectedSymbols.size();
    }

    /** The names of the managed objects the selected symbols stand for. */
    public Vector getSelectedManagedObjectNames()
    {
	Vector names = new Vector();
	for (int i = 0; i < selectedSymbols.size(); i++)
	{
	    MapSymbolComponent s = (MapSymbolComponent) selectedSymbols.elementAt(i);
	    if (s instanceof MapLinkComponent)
	    {
		continue;
	    }
	    String objName = s.getUserProperty("objName");
	    if (objName != null && objName.trim().length() > 0 && !objName.equals("null")
		    && !names.contains(objName))
	    {
		names.addElement(objName);
	    }
	}
	return names;
    }

    /**
     * The properties of the selected managed objects, by name, as the server has them now. With
     * namesOnly, only those given by the symbols themselves (their user properties) are used and
     * the server is not asked.
     */
    public Hashtable getSelectedManagedObjectProperties(boolean namesOnly)
    {
	Hashtable props = new Hashtable();
	Vector names = getSelectedManagedObjectNames();
	for (int i = 0; i < names.size(); i++)
	{
	    String name = (String) names.elementAt(i);
	    Properties p = namesOnly ? null : MASClient.sendSyncReqManagedObjectProperties(name);
	    if (p != null)
	    {
		props.put(name, p);
	    }
	}
	return props;
    }

    // ------------------------------------------------------------ actions on the objects

    /** Asks the server for the properties of the first selected object; they come to showManagedObjectProperties. */
    public void displayMangedObjectProp()
    {
	Vector names = getSelectedManagedObjectNames();
	if (names.size() == 0)
	{
	    NmsClientUtil.normalCursor(this);
	    NmsClientUtil.showError(NmsClientUtil.GetString("Select a managed object"));
	    return;
	}
	MapClientInitializer.masclient.sendReqManagedObjectProperties((String) names.elementAt(0), currentMapViewed);
    }

    /** Shows the properties of a managed object in a dialog, sorted by name. */
    public void showManagedObjectProperties(Properties props)
    {
	NmsClientUtil.normalCursor(this);
	TreeMap sorted = new TreeMap();
	Enumeration e = props.propertyNames();
	while (e.hasMoreElements())
	{
	    String key = (String) e.nextElement();
	    sorted.put(key, props.getProperty(key));
	}
	Object[][] rows = new Object[sorted.size()][2];
	int i = 0;
	for (java.util.Iterator it = sorted.keySet().iterator(); it.hasNext(); i++)
	{
	    Object key = it.next();
	    rows[i][0] = key;
	    rows[i][1] = sorted.get(key);
	}
	JTable table = new JTable(rows, new Object[] { NmsClientUtil.GetString("Property"),
		NmsClientUtil.GetString("Value") });
	table.setEnabled(false);
	JDialog dialog = new JDialog(getFrame(this), NmsClientUtil.GetString("Managed Object Properties") + " : "
		+ props.getProperty("name", ""), false);
	dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	dialog.setSize(420, 360);
	NmsClientUtil.centerWindow(dialog);
	dialog.setVisible(true);
    }

    public void manage_the_symbols()
    {
	setManagedObjectProperty("managed", "true");
    }

    public void unmanage_the_symbols()
    {
	setManagedObjectProperty("managed", "false");
    }

    public void startDiscovery()
    {
	setManagedObjectProperty("discover", "true");
    }

    public void stopDiscovery()
    {
	setManagedObjectProperty("discover", "false");
    }

    /** Sets a property of every selected managed object on the server. */
    private void setManagedObjectProperty(String key, String value)
    {
	Vector names = getSelectedManagedObjectNames();
	if (names.size() == 0)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Select a managed object"));
	    return;
	}
	NmsClientUtil.busyCursor(this);
	for (int i = 0; i < names.size(); i++)
	{
	    Properties p = new Properties();
	    p.put("name", names.elementAt(i));
	    p.put(key, value);
	    p.put("mapName", currentMapViewed == null ? "" : currentMapViewed);
	    MapClientInitializer.masclient.setManagedObjectProperties(p);
	}
    }

    /** Polls the status of the selected objects, or of the whole map when none is selected. */
    public void updateStatus()
    {
	Vector names = getSelectedManagedObjectNames();
	if (names.size() > 0)
	{
	    MapClientInitializer.masclient.doStatusPoll(names);
	}
	else if (currentMapViewed != null)
	{
	    MapClientInitializer.masclient.doStatusPoll(currentMapViewed);
	}
    }

    /**
     * Runs a user class on the selected symbols ("INVOKE_CLASS:class name parameters"): a
     * CustomClassInterface is given the properties of each.
     */
    public void invokeUserClass(String action)
    {
	StringTokenizer st = new StringTokenizer(action, ":,? ");
	if (st.countTokens() < 2)
	{
	    return;
	}
	st.nextToken();
	String className = st.nextToken().trim();
	Properties[] selected = new Properties[selectedSymbols.size()];
	for (int i = 0; i < selected.length; i++)
	{
	    selected[i] = ((MapSymbolComponent) selectedSymbols.elementAt(i)).getProperties();
	}
	try
	{
	    Object inst = Class.forName(className).getDeclaredConstructor().newInstance();
	    if (inst instanceof CustomClassInterface)
	    {
		((CustomClassInterface) inst).setProperties(selected);
	    }
	}
	catch (Exception e)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") + " " + e);
	}
    }

    /** The property the map's tool tips show. */
    public void editToolTipText(String property)
    {
	BasicMap.setToolTipProperty(property);
    }

    // ------------------------------------------------------------ groups

    /** Shows the members of the group (expanded view). */
    public void openGroup(MapGroupComponent group)
    {
	DefaultMapModel dm = getModel();
	if (dm == null || group == null)
	{
	    return;
	}
	dm.setCurrentGroup(group);
	dm.setCurrentView(MapConstants.EXPANDED_VIEW);
	unanchorGroupedSymbols(dm.currentlyOpenGroupSymbols);
	dm.layoutMap();
	updateObjs();
    }

    /** Breaks the group up: its members become symbols of no group. */
    public void unGroup(MapGroupComponent group)
    {
	DefaultMapModel dm = getModel();
	if (dm == null || group == null)
	{
	    return;
	}
	Vector members = (Vector) group.getSymbols().clone();
	for (int i = 0; i < members.size(); i++)
	{
	    MapSymbolComponent s = (MapSymbolComponent) members.elementAt(i);
	    s.setGroupName(null);
	    s.setAnchored(false);
	}
	dm.deleteGroup(group);
	dm.setCurrentView(dm.getGroupCount() > 0 ? MapConstants.MIXED_VIEW : MapConstants.DEFAULT_VIEW);
	dm.layoutMap();
	updateObjs();
    }

    /** Drops all the groups of the map; every symbol is shown. */
    public void disableGrouping()
    {
	DefaultMapModel dm = getModel();
	if (dm == null)
	{
	    return;
	}
	Vector all = dm.getAllSymbols();
	for (int i = 0; all != null && i < all.size(); i++)
	{
	    ((MapSymbolComponent) all.elementAt(i)).setGroupName(null);
	}
	dm.deleteAllGroups();
	dm.setCurrentView(MapConstants.DEFAULT_VIEW);
	dm.layoutMap();
	updateObjs();
    }

    /** Lets the layout place the members of the groups again. */
    public void unanchorGroupedSymbols(Vector groups)
    {
	for (int i = 0; groups != null && i < groups.size(); i++)
	{
	    Vector members = ((MapGroupComponent) groups.elementAt(i)).getSymbols();
	    for (int j = 0; j < members.size(); j++)
	    {
		((MapSymbolComponent) members.elementAt(j)).setAnchored(false);
	    }
	}
    }

    // ------------------------------------------------------------ drawing and menus

    /** Draws the map again after its objects changed. */
    public void updateObjs()
    {
	if (emap == null || model == null)
	{
	    return;
	}
	emap.basicMap.alterBuffer();
	emap.basicMap.repaint();
    }

    /** PropComponent: the map's form was applied; the view follows the map's new properties. */
    public void setValues()
    {
	if (emap != null && model != null)
	{
	    emap.setupScrollBars();
	}
	updateObjs();
    }

    public JFrame getFrame(Component c)
    {
	return NmsClientUtil.getFrame(c);
    }

    /** The form of the map's properties; its Modify applies them (PropAction). */
    public PropForm getPropForm()
    {
	mapForm = (model == null) ? new MapSymbolComponent().getPropForm(false) : model.getPropForm(true);
	mapForm.cobj = this;
	mapForm.applet = applet;
	mapForm.okLabel = NmsClientUtil.GetString("Modify");
	return mapForm;
    }

    /**
     * Modify takes the form's values as the map's properties, and saves them on the server when
     * asked to; closing the form drops it.
     */
    public boolean PropAction(Event evt, Object arg)
    {
	if ("<Close>".equals(arg))
	{
	    mapForm = null;
	    return true;
	}
	if (!(mapForm instanceof MapSymbolComponent.SymbolForm) || model == null)
	{
	    return true;
	}
	Properties props = ((MapSymbolComponent.SymbolForm) mapForm).getFilledProperties();
	if (props == null)
	{
	    return false;
	}
	String save = (String) props.remove("Save Changes On Server");
	model.setProperties(props);
	if ("true".equals(save))
	{
	    mapClientInitializer.updateMap(model.getName(), model.getProperties(), model.getMapCriteriaProperties());
	}
	setValues();
	return true;
    }

    /** The menus of the menu bar the main window gives the panel. */
    public void setPanelMenuBar(JMenuBar menuBar)
    {
	menusVector = new Vector();
	for (int i = 0; i < menuBar.getMenuCount(); i++)
	{
	    if (menuBar.getMenu(i) != null)
	    {
		menusVector.addElement(menuBar.getMenu(i));
	    }
	}
	updateMenuBar();
    }

    /**
     * Gives the main window the panel's menus, with the menu of the selected object (its
     * menuName) where the OBJECT-SPECIFIC menu stands; its double click item becomes the
     * map's.
     */
    public void updateMenuBar()
    {
	Vector bar = new Vector();
	doubleClickMenuItem = null;
	for (int i = 0; i < menusVector.size(); i++)
	{
	    JMenu menu = (JMenu) menusVector.elementAt(i);
	    if (!menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
	    {
		bar.addElement(menu);
		continue;
	    }
	    MapMenu objectMenu = getObjectMenu();
	    if (objectMenu != null)
	    {
		bar.addElement(objectMenu);
		doubleClickMenuItem = ((NmsMenu) objectMenu).doubleClickMenuItem;
	    }
	}
	Hashtable ht = new Hashtable();
	ht.put("menus", bar);
	ht.put("panelkey", "MapApplet");
	fireNmsPanelEvent(new NmsPanelEvent(new Event(this, 100, ht)));
    }

    /** The menu of the one object selected (by its menuName), made once per name. */
    private MapMenu getObjectMenu()
    {
	if (selectedSymbols.size() != 1)
	{
	    return null;
	}
	String menuName = ((MapSymbolComponent) selectedSymbols.elementAt(0)).menuName;
	if (menuName == null || menuName.trim().length() == 0 || menuName.equals("null"))
	{
	    return null;
	}
	MapMenu menu = (MapMenu) menus.get(menuName);
	if (menu == null)
	{
	    menu = new MapMenu(menuName, this);
	    menus.put(menuName, menu);
	}
	return menu;
    }
}
