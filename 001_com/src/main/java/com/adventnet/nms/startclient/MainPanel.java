package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLMenu;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window of the Java client: a tree of the client's views on the left (its nodes are
 * the XMLNodes of the user's Tree.xml - users/USER/Tree.xml, else conf/Tree.xml, under the
 * document base's parent) and, on the right, the panel of the node selected. A node names the
 * class of its panel (PANEL-NAME) and the key the panel is kept under (PANEL-KEY; the class name
 * when not given); one panel shows all the nodes with its key. Above them stand the toolbar, with
 * the logo, which a check box hides; the menus are those of the client's main menu file (the
 * applet parameter MAIN_MENU_FILE) around the menus of the panel shown. The alarm counts are
 * shown under the tree.
 * <p>
 * The panels ask things of the main window with NmsPanelEvents: their menus (100), to show the
 * panel of a node (583), to refresh (584), add (585), remove (586) or change (592) nodes of the
 * tree.
 */
public class MainPanel extends JPanel implements AbstractBaseNmsPanel.NmsPanelListener, TreeSelectionListener,
	ActionListener
{
    public NmsMainApplet applet;
    public JFrame frame;
    public JTree tree;
    /** Node ID to the key of its panel. */
    public Hashtable keyTreeList = new Hashtable();
    /** Panel key to the panel. */
    public Hashtable panelList = new Hashtable();
    /** The keys of the panels made. */
    public Vector nmsPanelNames = new Vector();
    /** Module name (MODULE-NAME of a node) to the key of its panel. */
    public Hashtable moduleIds = new Hashtable();
    public CustomPopupMenu popup = null;
    public boolean isInitialized = false;
    /** The alarm count panel, under the tree (none when ALERTCOUNT_PANEL is false). */
    public AlertCounts alCounts = null;

    public JPanel toolbarPanel;
    public JToolBar tbar;
    public JLabel logoLabel;
    public ImageIcon imageIcon = null;
    public String logoURL = null;
    public JCheckBox removetbar;
    public JCheckBoxMenuItem showToolbar;
    public ImageIcon toremove;
    public ImageIcon toremovemo;
    public ImageIcon afterremoved;
    public ImageIcon afterremovedmo;

    private XMLNode root;
    private DefaultTreeModel treeModel;
    private JPanel cards = new JPanel(new CardLayout());
    private JLabel statusBar = null;
    private Hashtable externalFrames = new Hashtable();
    private Vector startMenus = new Vector();
    private Vector endMenus = new Vector();
    private String currentKey = null;

    /** The main window's frame; marks it as the client's main window. */
    class MainFrame extends JFrame implements NmsMainFrame
    {
	MainFrame(String title)
	{
	    super(title);
	}
    }

    public MainPanel(NmsMainApplet applet)
    {
	super(new BorderLayout());
	this.applet = applet;
	NmsClientUtil.setMainPanel(this);
	root = readTree();
	treeModel = new DefaultTreeModel(root);
	tree = new JTree(treeModel);
	tree.setRootVisible(false);
	tree.setShowsRootHandles(true);
	tree.addTreeSelectionListener(this);
	tree.addMouseListener(new MainPanelMouseHandler(this));
	indexTree(root);

	buildToolbar();
	java.awt.Component left = new JScrollPane(tree);
	if (!"false".equalsIgnoreCase(applet.getParameter("ALERTCOUNT_PANEL")))
	{
	    alCounts = new AlertCounts();
	    JSplitPane treeAndCounts = new JSplitPane(JSplitPane.VERTICAL_SPLIT, left, alCounts);
	    treeAndCounts.setResizeWeight(0.7);
	    left = treeAndCounts;
	}
	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, cards);
	split.setDividerLocation(200);
	add(toolbarPanel, BorderLayout.NORTH);
	add(split, BorderLayout.CENTER);
	if (!"false".equalsIgnoreCase(applet.getParameter("STATUS_BAR")))
	{
	    statusBar = new JLabel(" ");
	    add(statusBar, BorderLayout.SOUTH);
	}
	readMainMenus();

	frame = new MainFrame(NmsClientUtil.GetString("Web NMS Client"));
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.getContentPane().add(this, BorderLayout.CENTER);
	frame.setJMenuBar(menuBar(new Vector()));
	frame.setSize(new Dimension(900, 650));
	NmsClientUtil.centerWindow(frame);
	isInitialized = true;
    }

    /** Shows the window and, behind it, the panel of the first node. */
    public void start()
    {
	new MainPanelStartupThread(this).start();
    }

    // ------------------------------------------------------------ the tree

    private XMLNode readTree()
    {
	String base = applet.getDocumentBase() + "../";
	String[] files = { base + "users/" + NmsClientUtil.getUserName() + "/Tree.xml", base + "conf/Tree.xml" };
	for (int i = 0; i < files.length; i++)
	{
	    try
	    {
		XMLNode node = new XMLDataReader(new URL(files[i]).openStream()).getRootNode();
		if (node != null)
		{
		    return node;
		}
	    }
	    catch (Exception e)
	    {
		// try the next file
	    }
	}
	XMLNode empty = new XMLNode();
	empty.setNodeType(XMLNode.ELEMENT_NODE);
	empty.setNodeName("Tree");
	return empty;
    }

    /** Records the panel key and module of every node under the node. */
    private void indexTree(XMLNode node)
    {
	String id = node.getAttribute("ID");
	String key = panelKeyOf(node);
	if (id != null && key != null)
	{
	    keyTreeList.put(id, key);
	    String module = node.getAttribute("MODULE-NAME");
	    if (module != null && !moduleIds.containsKey(module))
	    {
		moduleIds.put(module, key);
	    }
	}
	Vector children = node.getChildNodes();
	for (int i = 0; children != null && i < children.size(); i++)
	{
	    XMLNode child = (XMLNode) children.elementAt(i);
	    if (child.getNodeType() == XMLNode.ELEMENT_NODE)
	    {
		indexTree(child);
	    }
	}
    }

    private static String panelKeyOf(XMLNode node)
    {
	String key = node.getAttribute("PANEL-KEY");
	return (key != null) ? key : node.getAttribute("PANEL-NAME");
    }

    private XMLNode findNode(XMLNode node, String id)
    {
	if (id == null || node == null)
	{
	    return null;
	}
	if (id.equals(node.getAttribute("ID")))
	{
	    return node;
	}
	Vector children = node.getChildNodes();
	for (int i = 0; children != null && i < children.size(); i++)
	{
	    XMLNode found = findNode((XMLNode) children.elementAt(i), id);
	    if (found != null)
	    {
		return found;
	    }
	}
	return null;
    }

    private void select(String id)
    {
	XMLNode node = findNode(root, id);
	if (node == null)
	{
	    return;
	}
	Vector path = new Vector();
	for (XMLNode n = node; n != null; n = n.getParentNode())
	{
	    path.insertElementAt(n, 0);
	}
	TreePath tp = new TreePath(path.toArray());
	tree.setSelectionPath(tp);
	tree.scrollPathToVisible(tp);
    }

    /** The node and the nodes under it, by ID. */
    public Vector getFiltersToBeRemoved(String id)
    {
	Vector ids = new Vector();
	collectIds(findNode(root, id), ids);
	return ids;
    }

    private void collectIds(XMLNode node, Vector ids)
    {
	if (node == null)
	{
	    return;
	}
	if (node.getAttribute("ID") != null)
	{
	    ids.addElement(node.getAttribute("ID"));
	}
	Vector children = node.getChildNodes();
	for (int i = 0; children != null && i < children.size(); i++)
	{
	    collectIds((XMLNode) children.elementAt(i), ids);
	}
    }

    /** The TABLE-COLUMNS of the module's node (MODULE-NAME or ID), or null. */
    public String getTableColumns(String module)
    {
	XMLNode node = findNode(root, module);
	if (node == null)
	{
	    String key = (String) moduleIds.get(module);
	    Enumeration ids = keyTreeList.keys();
	    while (node == null && key != null && ids.hasMoreElements())
	    {
		Object id = ids.nextElement();
		if (key.equals(keyTreeList.get(id)))
		{
		    node = findNode(root, (String) id);
		}
	    }
	}
	return (node == null) ? null : node.getAttribute("TABLE-COLUMNS");
    }

    /** Lets the user rename the node selected. */
    public void setTreeEditing()
    {
	TreePath path = tree.getSelectionPath();
	if (path != null)
	{
	    tree.setEditable(true);
	    tree.startEditingAtPath(path);
	}
    }

    public AlertCounts getAlertCountsInstance()
    {
	return alCounts;
    }

    public boolean isStatusBarAdded()
    {
	return statusBar != null;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
	TreePath path = e.getNewLeadSelectionPath();
	if (path == null)
	{
	    return;
	}
	XMLNode node = (XMLNode) path.getLastPathComponent();
	String id = node.getAttribute("ID");
	if (id != null)
	{
	    InitializePanel(id);
	}
    }

    // ------------------------------------------------------------ panels

    /**
     * Shows the panel of the node, making it first if need be, with the node's properties.
     */
    public void InitializePanel(String nodeId)
    {
	XMLNode node = findNode(root, nodeId);
	if (node == null)
	{
	    return;
	}
	String key = panelKeyOf(node);
	if (key == null)
	{
	    return;
	}
	NmsPanel panel = (NmsPanel) panelList.get(key);
	if (panel == null)
	{
	    String className = node.getAttribute("PANEL-NAME");
	    try
	    {
		panel = (NmsPanel) Class.forName(className).getDeclaredConstructor().newInstance();
	    }
	    catch (Throwable t)
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("Cannot make the panel ") + className + " : " + t);
		return;
	    }
	    if (panel instanceof AbstractBaseNmsPanel)
	    {
		((AbstractBaseNmsPanel) panel).addNmsPanelListener(this);
	    }
	    Properties props = nodeProperties(node);
	    panel.init(applet);
	    if (panel instanceof AbstractBaseNmsPanel)
	    {
		((AbstractBaseNmsPanel) panel).init(props);
	    }
	    panelList.put(key, panel);
	    nmsPanelNames.addElement(key);
	    cards.add((java.awt.Component) panel, key);
	}
	panel.setProperties(nodeProperties(node));
	NmsClientUtil.panelBeingViewed = key;
	currentKey = key;
	((CardLayout) cards.getLayout()).show(cards, key);
    }

    private static Properties nodeProperties(XMLNode node)
    {
	Properties p = new Properties();
	Hashtable attrs = node.getAttributeList();
	if (attrs != null)
	{
	    Enumeration e = attrs.keys();
	    while (e.hasMoreElements())
	    {
		Object k = e.nextElement();
		Object v = attrs.get(k);
		if (k != null && v != null)
		{
		    p.put(k, v);
		}
	    }
	}
	return p;
    }

    /** Shows the panel of the first node of the tree. */
    public void showFirstNmsPanel()
    {
	Vector children = root.getChildNodes();
	for (int i = 0; children != null && i < children.size(); i++)
	{
	    XMLNode child = (XMLNode) children.elementAt(i);
	    if (child.getNodeType() == XMLNode.ELEMENT_NODE && child.getAttribute("ID") != null)
	    {
		select(child.getAttribute("ID"));
		return;
	    }
	}
    }

    /** The frame the panel of the key is shown in apart from the main window, or null. */
    public JFrame getExternalFrameForName(Object key)
    {
	JFrame f = (JFrame) externalFrames.get(key);
	if (f != null && !f.isDisplayable())
	{
	    externalFrames.remove(key);
	    return null;
	}
	return f;
    }

    // ------------------------------------------------------------ panel requests

    public void nmsPanelEventReceived(NmsPanelEvent npe)
    {
	Event e = npe.getEvent();
	Object arg = e.arg;
	switch (e.id)
	{
	case 100:
	    setPanelMenus((Hashtable) arg);
	    break;
	case 583:
	    Object name = (arg instanceof Hashtable) ? ((Hashtable) arg).get("PANEL_NAME") : arg;
	    if (name != null)
	    {
		select(name.toString());
	    }
	    break;
	case 584:
	    XMLNode changed = findNode(root, String.valueOf(arg));
	    if (changed != null)
	    {
		treeModel.nodeStructureChanged(changed);
	    }
	    break;
	case 585:
	    addNodes((Hashtable) arg);
	    break;
	case 586:
	    removeNodes((Hashtable) arg);
	    break;
	case 592:
	    modifyNode((Hashtable) arg);
	    break;
	case Event.ACTION_EVENT:
	    mainMenuCommand(String.valueOf(arg));
	    break;
	default:
	    break;
	}
    }

    /** The menus of the panel shown become those of the window; other panels' are ignored. */
    private void setPanelMenus(Hashtable h)
    {
	NmsPanel shown = (currentKey == null) ? null : (NmsPanel) panelList.get(currentKey);
	Object key = h.get("panelkey");
	if (shown != null && key != null && !key.equals(currentKey) && !key.equals(shown.key()))
	{
	    return;
	}
	Vector menus = (Vector) h.get("menus");
	frame.setJMenuBar(menuBar(menus == null ? new Vector() : menus));
	frame.validate();
    }

    private JMenuBar menuBar(Vector panelMenus)
    {
	JMenuBar bar = new JMenuBar();
	Vector all = new Vector();
	all.addAll(startMenus);
	all.addAll(panelMenus);
	all.addAll(endMenus);
	for (int i = 0; i < all.size(); i++)
	{
	    if (all.elementAt(i) instanceof JMenu)
	    {
		bar.add((JMenu) all.elementAt(i));
	    }
	}
	return bar;
    }

    private void addNodes(Hashtable h)
    {
	XMLNode parent = findNode(root, (String) h.get("parent"));
	if (parent == null)
	{
	    parent = root;
	}
	Vector ids = (Vector) h.get("newleafs");
	Vector names = (Vector) h.get("newleafsName");
	Hashtable attrs = (Hashtable) h.get("attributeList");
	String panelName = (String) h.get("PANEL-NAME");
	String panelKey = (String) h.get("panelkey");
	for (int i = 0; ids != null && i < ids.size(); i++)
	{
	    String id = (String) ids.elementAt(i);
	    if (findNode(root, id) != null)
	    {
		continue;
	    }
	    XMLNode node = new XMLNode();
	    node.setNodeType(XMLNode.ELEMENT_NODE);
	    node.setNodeName("NODE");
	    if (attrs != null)
	    {
		Enumeration e = attrs.keys();
		while (e.hasMoreElements())
		{
		    Object k = e.nextElement();
		    node.setAttribute(String.valueOf(k), attrs.get(k));
		}
	    }
	    node.setAttribute("ID", id);
	    if (node.getAttribute("TREE-NAME") == null)
	    {
		node.setAttribute("TREE-NAME", (names != null && i < names.size()) ? (String) names.elementAt(i) : id);
	    }
	    if (panelName != null)
	    {
		node.setAttribute("PANEL-NAME", panelName);
	    }
	    if (panelKey != null)
	    {
		node.setAttribute("PANEL-KEY", panelKey);
	    }
	    parent.addChildNode(node);
	    indexTree(node);
	}
	treeModel.nodeStructureChanged(parent);
	if (h.get("tobeselected") != null)
	{
	    select((String) h.get("tobeselected"));
	}
    }

    private void removeNodes(Hashtable h)
    {
	Vector ids = (Vector) h.get("removeleafs");
	for (int i = 0; ids != null && i < ids.size(); i++)
	{
	    XMLNode node = findNode(root, (String) ids.elementAt(i));
	    if (node != null && node.getParentNode() != null)
	    {
		XMLNode parent = node.getParentNode();
		parent.deleteChildNode(node);
		keyTreeList.remove(ids.elementAt(i));
		treeModel.nodeStructureChanged(parent);
	    }
	}
	if (h.get("tobeselected") != null)
	{
	    select((String) h.get("tobeselected"));
	}
    }

    private void modifyNode(Hashtable h)
    {
	XMLNode node = findNode(root, (String) h.get("ID"));
	if (node == null)
	{
	    return;
	}
	Enumeration e = h.keys();
	while (e.hasMoreElements())
	{
	    Object k = e.nextElement();
	    node.setAttribute(String.valueOf(k), h.get(k));
	}
	treeModel.nodeChanged(node);
    }

    // ------------------------------------------------------------ menus and toolbar

    /**
     * The menus of the main menu file: those marked to come first, and the others, which come
     * after the panel's menus.
     */
    private void readMainMenus()
    {
	String file = applet.getParameter("MAIN_MENU_FILE");
	if (file == null)
	{
	    return;
	}
	Vector menus = null;
	try
	{
	    // the file is on the web server, beside the document
	    menus = XMLMenu.createMenu(new URL(applet.getDocumentBase(), file).openStream(), this);
	}
	catch (Exception e)
	{
	    NmsClientUtil.err(NmsClientUtil.GetString("Cannot read the menu file ") + file + " : " + e);
	    return;
	}
	if (menus.size() == 2 && menus.elementAt(0) instanceof Vector)
	{
	    startMenus = (Vector) menus.elementAt(0);
	    endMenus = (Vector) menus.elementAt(1);
	}
	else
	{
	    endMenus = menus;
	}
	showToolbar = new JCheckBoxMenuItem(NmsClientUtil.GetString("Show Toolbar"), true);
	showToolbar.setActionCommand("ToggleToolbar");
	showToolbar.addActionListener(this);
	for (int i = 0; i < endMenus.size(); i++)
	{
	    JMenu m = (JMenu) endMenus.elementAt(i);
	    if (m.getText().equals(NmsClientUtil.GetString("View")))
	    {
		m.add(showToolbar);
	    }
	}
    }

    public Vector returnmenusFromBegining()
    {
	return cloneMenus(startMenus);
    }

    public Vector returnmenusFromEnd()
    {
	return cloneMenus(endMenus);
    }

    private static Vector cloneMenus(Vector menus)
    {
	Vector v = new Vector();
	for (int i = 0; i < menus.size(); i++)
	{
	    v.addElement(NmsClientUtil.cloneMenu((JMenu) menus.elementAt(i)));
	}
	return v;
    }

    private void buildToolbar()
    {
	toolbarPanel = new JPanel(new BorderLayout());
	tbar = new JToolBar();
	tbar.setFloatable(false);
	String base = applet.getDocumentBase() + "../images/";
	String logo = applet.getParameter("LOGO_IMAGE");
	if (logo != null)
	{
	    imageIcon = NmsClientUtil.getImageIcon(base + logo);
	}
	logoURL = applet.getParameter("LOGO_URL");
	logoLabel = (imageIcon != null) ? new JLabel(imageIcon) : new JLabel();
	toremove = NmsClientUtil.getImageIcon(base + "toremove.png");
	toremovemo = NmsClientUtil.getImageIcon(base + "toremovemo.png");
	afterremoved = NmsClientUtil.getImageIcon(base + "afterremoved.png");
	afterremovedmo = NmsClientUtil.getImageIcon(base + "afterremovedmo.png");
	removetbar = new JCheckBox(toremove, true);
	removetbar.setActionCommand("HideToolbar");
	removetbar.setToolTipText(NmsClientUtil.GetString("Hide Toolbar"));
	removetbar.setPreferredSize(new Dimension(9, 40));
	MainPanelMouseHandler handler = new MainPanelMouseHandler(this);
	removetbar.addMouseListener(handler);
	logoLabel.addMouseListener(handler);
	toolbarPanel.add(removetbar, BorderLayout.WEST);
	toolbarPanel.add(tbar, BorderLayout.CENTER);
	toolbarPanel.add(logoLabel, BorderLayout.EAST);
    }

    public void actionPerformed(ActionEvent e)
    {
	mainMenuCommand(e.getActionCommand());
    }

    /**
     * The main window's own commands: showing or hiding the toolbar, closing the client.
     */
    private void mainMenuCommand(String command)
    {
	if (command == null)
	{
	    return;
	}
	if (command.equals("ToggleToolbar"))
	{
	    removetbar.setSelected(showToolbar.isSelected());
	    removetbar.dispatchEvent(new java.awt.event.MouseEvent(removetbar, java.awt.event.MouseEvent.MOUSE_CLICKED,
		    System.currentTimeMillis(), 0, 0, 0, 1, false));
	}
	else if (command.equalsIgnoreCase("Exit"))
	{
	    NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated"));
	}
    }

    public void showStatus(String message)
    {
	if (statusBar != null)
	{
	    statusBar.setText(message);
	}
    }
}
