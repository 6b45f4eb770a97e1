/*
 * Builds an editable network map view: a BasicMap canvas with two scrollbars, a corner piece and
 * an optional toolbar whose buttons are loaded per user from an XML menu file served by the
 * server. Mouse presses, drags and releases select symbols and links, move them within bounds, and
 * draw a rubber-band rectangle for area selection or zoom; a middle click in zoom mode starts
 * timer-driven autoscrolling. Toolbar commands cut, copy, paste and undo through a static buffer
 * shared by all instances, and they regroup or expand symbols in the DefaultMapModel. View state
 * is mirrored into the cached model in MapClientInitializer.cacheMapTable, and selection changes
 * are repeated on any other MapApplet viewing the same map. setMapApplet must be called before
 * mouse or toolbar handling, since nearly every handler reads mapap.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FieldObject;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GroupedDataFormCustomizer;
import com.adventnet.nms.util.JDK14Util;
import com.adventnet.nms.util.MouseWheelEventWrapper;
import com.adventnet.nms.util.MouseWheelListenerWrapper;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.SSLUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own canvas, scrollbars, zoom slider, dialog buttons, autoscroll timer and
 * property customizers, so one instance is the hub for every event this view reacts to.
 */
public class EditableMap extends JPanel implements MouseListener ,MouseMotionListener,AdjustmentListener,   ActionListener, ChangeListener, MouseWheelListenerWrapper,PropertyChangeListener
{
    /**
     * Owning applet, which holds the selection, containSymbols and the model read by the handlers.
     * It is null until setMapApplet runs and is set back to null by removeReferences.
     */
    MapApplet mapap = null;
    int zoomRatio = 2;
    /**
     * Name of the toolbar menu file; initComponent replaces null with maptoolbar before loading.
     */
    String mapToolBar = null;

    /**
     * Uses the default toolbar and an empty document base, so toolbar image paths are used as
     * written in the XML.
     */
    public EditableMap()
    {
        initComponent();
    }

    /**
     * Also creates the MapMenuItem that nmsToolbarAction routes typed commands through, so this
     * must run before any toolbar command of that kind.
     */
    void setMapApplet(MapApplet mapap)
    {
        this.mapap = mapap;
        this.dummyMapMenuItem = new MapMenuItem(this.mapap,null);
    }

    /**
     * Both fields are set before initComponent because toolbar loading reads mapToolBar and builds
     * image URLs from appletDocumentBase.
     */
    public EditableMap(String DocumentBase, String mapToolBar)
    {
        this.mapToolBar = mapToolBar;
        this.appletDocumentBase = DocumentBase;
        initComponent();
    }

    /**
     * The model is attached after the components exist, since setModel passes it on to the
     * BasicMap created in initComponent.
     */
    public EditableMap(MapModel model,String DocumentBase)
    {
        this.appletDocumentBase = DocumentBase;
        initComponent();
        setModel(model);
    }

    /**
     * Creates the canvas and scrollbars, loads the toolbar, then lays them out: the horizontal bar
     * and the corner sit under the canvas, the vertical bar to its right and the toolbar on top.
     * Scrollbars start at value 0 with a full thumb (extent 100 over 0..100) until setupScrollBars
     * sizes them.
     */
    void initComponent()
    {
        basicMap = new BasicMap();
        southScroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 100, 0, 100);
        eastScroll = new JScrollBar(JScrollBar.VERTICAL, 0, 100, 0, 100);
        // Style the scrollbars
        southScroll.setForeground(Color.darkGray);
        eastScroll.setForeground(Color.darkGray);

        // Map Toolbar
        if(this.mapToolBar==null)
            this.mapToolBar = "maptoolbar";

        // Loading also sets the show field from the XML, which the condition below and
        // createZoomSlider then read.
        java.util.Vector toolbarActions = getToolBarActions(this.mapToolBar);
        // A toolbar is built when the file gave at least one action, or when it asked for the zoom
        // slider even with no buttons; a null result means no toolbar at all.
        if ((toolbarActions != null) && ((toolbarActions.size() > 0) || show.equals("true"))){

            toolbar = new MapToolBar(toolbarActions, 35, 3);
        }
        if (toolbar != null)
        {
            // Select mode starts as the highlighted mode button, matching the initial mode value
            // of 1.
            selectedButton = toolbar.getSelectModeButton();
            toolbar.addZoomSlider( createZoomSlider());
            toolbar.addStatusLabel(new JLabel());
        }

        JComponent corner = new Corner();
        corner.setOpaque(false);
        Dimension cornerPref = eastScroll.getPreferredSize();
        // The prefix decrement lowers the width by one and copies it into the height, so a 17
        // pixel wide scrollbar gives a 16 by 16 corner.
        cornerPref.height =--cornerPref.width;
        corner.setPreferredSize(cornerPref);
        corner.setForeground(Color.lightGray);

        Container c = new JPanel();
        c.setLayout(new BorderLayout());
        c.add("Center", southScroll);
        c.add("East", corner);

        Container c2 = new JPanel();
        c2.setLayout(new BorderLayout());
        c2.add("Center", basicMap);
        c2.add("South", c);
        c2.add("East", eastScroll);

        setLayout(new BorderLayout(1, 1));
        add("Center", c2);
        if (toolbar != null)
        add("North", toolbar);

        // Only the mouse listener is added here. The motion listener is added on each press in
        // mousePressed and removed on release, so motion events arrive only during a gesture or an
        // autoscroll.
        basicMap.addMouseListener(this);
        southScroll.addAdjustmentListener(this);
        eastScroll.addAdjustmentListener(this);

        setPreferredSize(new Dimension(500, 500));
        // Routes wheel events from the canvas to mouseWheelMoved through the wrapper interface.
        JDK14Util.enableMouseWheelSupport(this,this.basicMap);
    }

    /**
     * Returns false when no toolbar was built. The toolbar object is kept, so showToolBar can put
     * it back.
     */
    public boolean hideToolBar(){

        if(toolbar!=null){
            this.remove(toolbar);
            return true;
        }
        else return false;
    }

    /**
     * Adds the kept toolbar back to the North slot; returns false when none exists.
     */
    public boolean showToolBar(){
        if(toolbar!=null){
            this.add("North", toolbar);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Slider values run from 10 to 200 and are divided by 10, so a value of 35 zooms the canvas to
     * 3.5 and a value of 10 to 1.0. The scrollbars are then resized to the new virtual size.
     */
    public synchronized void stateChanged(ChangeEvent e)
    {
        double incr =   ((double)zoomSlider.getValue()/(double)10);
        basicMap.Zoom(incr);
        setupScrollBars();
    }

    /**
     * Moves the slider without zooming: the listener is removed while the value is set, so
     * stateChanged does not apply the zoom a second time. Does nothing before the slider exists.
     */
    protected void setZoomSliderValue(int value)
    {
        if(zoomSlider==null) return;
        zoomSlider.removeChangeListener(this);
        zoomSlider.setValue(value);
        zoomSlider.addChangeListener(this);
        javax.swing.SwingUtilities.updateComponentTreeUI(zoomSlider);
    }

    /**
     * The range 10 to 200 maps to zoom 1.0 to 20.0 through stateChanged. The label table gets a
     * minus at 10, a plus at 200 and blank labels at every value between, so only the two ends
     * show text. Visibility follows the show flag read from the toolbar XML, and the slider is
     * hidden when that flag is null or false.
     */
    private JSlider createZoomSlider()
    {
        zoomSlider = new JSlider(JSlider.HORIZONTAL, 10, 200, 10);
        zoomSlider.setValueIsAdjusting(false);
        zoomSlider.setPreferredSize(new Dimension(100, 35));
        zoomSlider.setAlignmentX(0.0f);
        zoomSlider.setAlignmentY(0.0f);
        zoomSlider.setToolTipText(NmsClientUtil.GetString("Zoom Slider"));
        zoomSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        zoomSlider.setPaintTicks(false);
        zoomSlider.setMajorTickSpacing(10);
        zoomSlider.setMinorTickSpacing(2);
        zoomSlider.setPaintLabels(true);
        zoomSlider.setSnapToTicks(false);
        zoomSlider.getLabelTable().put(new Integer(10), new JLabel("-", JLabel.CENTER));
        for (int j = 11; j <= 199; j++)
        zoomSlider.getLabelTable().put(new Integer(j), new JLabel("", JLabel.CENTER));

        zoomSlider.getLabelTable().put(new Integer(200), new JLabel("+", JLabel.CENTER));
        zoomSlider.setLabelTable(zoomSlider.getLabelTable());
        zoomSlider.addChangeListener(this);
        if ((show == null)||(show.trim().equals("false")))
        {
            zoomSlider.setVisible(false);
        }
        else
        {
            zoomSlider.setVisible(true);
        }
        return zoomSlider;

    }

    /**
     * Keeps the model here for view and edit logic and hands the same object to the canvas for
     * painting; removeReferences passes null.
     */
    public void setModel(MapModel model)
    {
        this.model = model;
        basicMap.setModel(model);
    }


    /**
     * Set from the Show attribute of a SHOW-ZOOM-SLIDER element in the toolbar XML, and may become
     * null when that attribute is absent.
     */
    String show = "false";

    /**
     * Loads the toolbar actions in two requests. First it probes the user's own XML file under
     * ../users/<user>/ relative to the document base, and falls back to maptoolbar when the
     * response is not 200 or the probe throws. Then it asks the MenuFileParser servlet to parse
     * that menu for the user; the first line of the response reports the outcome. Returns null
     * when a URL cannot be built, the stream cannot be opened or parsing failed, and otherwise one
     * Action per element child.
     */
    private java.util.Vector getToolBarActions(String toolBarName)
    {
        if(toolBarName==null)
            return null;
        // Only DISABLE and HIDE, in any letter case, are passed on upper-cased; a missing or other
        // value becomes HIDE.
        String actionOnNoPrivilege = NmsClientUtil.applet.getParameter("ACTION-ON-NO-PRIVILEGE"); // No I18N
        if(actionOnNoPrivilege==null)
            actionOnNoPrivilege="HIDE";
        String actionOnNoPrivilegeValue = null;
        if(actionOnNoPrivilege.equalsIgnoreCase("DISABLE") || actionOnNoPrivilege.equalsIgnoreCase("HIDE"))
        {
            actionOnNoPrivilegeValue = actionOnNoPrivilege.toUpperCase();
        }
        else
        {
            actionOnNoPrivilegeValue="HIDE";
        }

        // A name without .xml gets the extension appended; a name with it keeps the URL as given
        // and drops the extension from the name. Both mytools and mytools.xml probe
        // .../users/<user>/mytools.xml and continue with the name mytools.
        int i = toolBarName.indexOf(".xml");
        URL url=null;
        String toolbarURL = null;
        if(i == -1)
        {
            // Requires NmsClientUtil.applet to be set, since the per-user path is built relative
            // to its document base.
            toolbarURL = NmsClientUtil.applet.getDocumentBase()+"../users/"+NmsClientUtil.getUserName()+"/"+toolBarName+".xml";
        }
        else
        {
            toolbarURL = NmsClientUtil.applet.getDocumentBase()+"../users/"+NmsClientUtil.getUserName()+"/"+toolBarName;
            toolBarName = toolBarName.substring(0,i);
        }
        HttpURLConnection validateXml = null;
        String originalToolBarName = toolBarName;
        try{
            url = new URL(toolbarURL);
            try
            {
                String protocolName = NmsClientUtil.getProtocolName();
                int statusCode = -1;
                // HTTPS probes go through SSLUtil, whose result array holds the status code as an
                // Integer at index 1; other protocols open a plain HttpURLConnection.
                if(protocolName.equalsIgnoreCase("https")){
                    Object[] output = SSLUtil.getHttpsStreamObject(url);
                    statusCode = ((Integer) output[1]).intValue();

                } else {
                    validateXml = (HttpURLConnection)url.openConnection();
                    statusCode = validateXml.getResponseCode();
                }

                if(statusCode == HttpURLConnection.HTTP_OK){
                    toolBarName = originalToolBarName;
                } else {
                    toolBarName = "maptoolbar";
                    System.out.println(MessageFormat.format(NmsClientUtil.GetString("File {0}.xml does not exist"),new String[]{originalToolBarName}));
                }
            }
            catch(Exception e1)
            {
                toolBarName = "maptoolbar";
                System.out.println(MessageFormat.format(NmsClientUtil.GetString("File {0}.xml does not exist"),new String[]{originalToolBarName}));
            }
        }
        catch(Exception ex) {
            System.err.println(NmsClientUtil.GetString("Exception occured while creating url: ")+ex);
            return null;
        }

        // The servlet URL carries the user name, the privilege mode and the menu name without
        // extension; when the user file is missing, that name is maptoolbar.
        String urlName=NmsClientUtil.applet.getDocumentBase()+"../unauthenticatedservlets/com.adventnet.nms.servlets.MenuFileParser?userName="+NmsClientUtil.getUserName()+"&ACTION-ON-NO-PRIVILEGE="+actionOnNoPrivilegeValue+"&menuFilename="+toolBarName;

        try{
            url = new URL(urlName);
        } catch(Exception ex) {
            System.err.println(NmsClientUtil.GetString("Exception occured while creating url: ")+ex);
            return null;
        }

        Vector toolBarActions = new Vector(12, 5);
        XMLDataReader reader = null;
        InputStream in = null;
        try {
            in = url.openStream();
        } catch (IOException e) {
            System.out.println(NmsClientUtil.GetString("URL OpenStream ")+e); return null;
        }
        DataInputStream din = new DataInputStream(in);
        String str="";
        try {
            // The first line is a status line, and only Parse Successful lets the rest of the
            // stream be read as XML. File Not Found and Parse Failed print a message, while any
            // other line or exception leaves reader null, so the method returns null.
            str = din.readLine();
            if (in == null)
                throw new Exception(NmsClientUtil.GetString("unable to openStream for path ")+toolBarName);
            else if (str.equalsIgnoreCase("Parse Successful"))
            {
                reader = new XMLDataReader(in);
                in.close();
            }
            else if (str.equalsIgnoreCase("File Not Found") || str.equalsIgnoreCase("Parse Failed"))
            {
                System.out.println(NmsClientUtil.GetString(" Unable to read the file maptoolbar.xml "));
            }
        } catch (Exception ex) {
        }

        if (reader == null)
        {
            return null;
        }

        Vector treeNodes = getXMLTreeNode(reader.getRootNode());
        if(treeNodes == null)
        {
            System.out.println(NmsClientUtil.GetString("The maptoolbar.xml has problems"));
            return null;
        }
        for (int i1 = 0; i1 < treeNodes.size(); i1++)
        {
            String tooltip = null;
            String enabled = "true";
            String actiontype = null;
            String actionvalue = null;
            String actioncommand = null;
            XMLNode childnode = (XMLNode)treeNodes.elementAt(i1);
            if(childnode.getNodeType() == XMLNode.ELEMENT_NODE)
            {

                // This element only configures the zoom slider. It is removed from the list and
                // the index stepped back, so the element that shifts into its place is not
                // skipped.
                if(childnode.getNodeName().equals("SHOW-ZOOM-SLIDER"))
                {
                    show = childnode.getAttribute("Show");
                    treeNodes.removeElementAt(i1);
                    i1--;
                    continue;
                }
                Hashtable toolbartable = childnode.getAttributeList();


                // A missing tooltip becomes an empty string; a present one is looked up as a
                // localized string.
                if(toolbartable.get("tooltip") != null)
                {
                    tooltip = NmsClientUtil.GetString((String)toolbartable.get("tooltip"));
                }
                else {
                    tooltip = "";
                }

                String enabledImage="";
                if(toolbartable.get("enabledimage") != null)
                {
                    enabledImage = (String)toolbartable.get("enabledimage");
                }
                else {
                    // Without an image attribute, a default file name made from the configured
                    // image type is used, so createAction always receives a path.
                    enabledImage = "abc"+NmsClientUtil.getImageType();
                }

                String disabledImage="";
                if(toolbartable.get("disabledimage") != null)
                {
                    disabledImage = (String)toolbartable.get("disabledimage");
                }
                else {
                    disabledImage = "abc"+NmsClientUtil.getImageType();
                }

                // isEnabled defaults to true when the attribute is absent.
                if(toolbartable.get("isEnabled") != null)
                {
                    enabled = (String)toolbartable.get("isEnabled");
                }
                if(toolbartable.get("action_command") != null)
                {
                    actioncommand = (String)toolbartable.get("action_command");
                }
                Action action = null;
                // An action_command attribute selects the command form of EditAction. Without it,
                // the action is built from action_type and action_value, either of which may stay
                // null. Both image paths are prefixed with appletDocumentBase.
                if(actioncommand != null) {

                    action = EditAction.createAction(this.appletDocumentBase+enabledImage,this.appletDocumentBase+disabledImage,tooltip, this, enabled, actioncommand);
                }
                else
                {
                    if(toolbartable.get("action_type") != null)
                    {
                        actiontype = (String)toolbartable.get("action_type");
                    }
                    if(toolbartable.get("action_value") != null)
                    {
                        actionvalue = (String)toolbartable.get("action_value");
                    }
                    action = EditAction.createAction(this.appletDocumentBase+enabledImage,this.appletDocumentBase+disabledImage,tooltip, this, enabled, actiontype, actionvalue);
                }
                toolBarActions.addElement(action);
            }
        }
        return toolBarActions;
    }
    /**
     * Returns the root's child nodes, or an empty Vector for a null root, so the caller's loop
     * produces no actions.
     */
    private static Vector getXMLTreeNode(XMLNode node)
    {
        if (node == null)
        {
            return new Vector();
        }
        node.getAttributeList();
        return node.getChildNodes();
    }

    /**
     * Appends with the same 35 and 3 sizing arguments used for the initial toolbar; ignored when
     * there is no toolbar.
     */
    public void addToolBarAction(Action action)
    {
        if (toolbar != null)
        {
            toolbar.addAction(action, 35, 3);
        }
    }

    /**
     * Created by setMapApplet and used only to run menu actions for toolbar items that carry a
     * type and a value.
     */
    MapMenuItem dummyMapMenuItem = null;

    /**
     * Runs a typed toolbar action against the first selected symbol, or with null when nothing is
     * selected; type and value are trimmed first. A missing type or value makes it a no-op.
     */
    void nmsToolbarAction(ActionEvent evt, String type, String action)
    {
        if(type == null || action == null)
        {
            return;
        }

        MapSymbolComponent msc = null;

        if ((mapap.selectedSymbols != null) && (mapap.selectedSymbols.size()>0))
        {
            msc = (MapSymbolComponent)mapap.selectedSymbols.elementAt(0);

        }

        dummyMapMenuItem.action(msc,type.trim(), action.trim());
    }
    /**
     * True while the zoom overview window is shown through the Zoom Window toggle.
     */
    boolean windowOpen = false;
    /**
     * Dispatches a toolbar button by its action command. Mode buttons, zoom and the overview are
     * handled first. When the model is anchored, every other command goes to the registered
     * listeners. Otherwise cut, copy, paste, undo and the grouping commands run here and anything
     * unknown is forwarded. Nothing happens while the canvas shows no map.
     */
    void toolbarAction(ActionEvent evt)
    {
        if (basicMap.paintNoMap)
        return;

        JButton b = (JButton)evt.getSource();
        if (b == null)
        {
            return;
        }
        String action = b.getActionCommand();
        if (action == null)
        {
            return;
        }

        // Colour used to unhighlight buttons; the active button is painted white.
        Color nav = this.getDefaultBackground();

        if (action.equals("Zoom Factor"))
        {
            b.setBackground(Color.white);
            zoomFactorButton = b;
            getZoomFactor();
        } else if (action.equals("Zoom Window"))
        {
            // The same button toggles the overview. The first press shows it and turns on zoom
            // mode on the canvas; the second press hides it and restores the button colour.
            if(!windowOpen){
                windowOpen = true;
                b.setBackground(Color.white);
                zoomButton = b;
                basicMap.zoomMode=true;
                showZoomWindow();
            }
            else{
                windowOpen=false;
                zoomMapFrame.setVisible(false);
                if(zoomButton!=null)
                zoomButton.setBackground(nav);
            }
        }

        // This is a new if rather than an else of the one above, so Zoom Factor and Zoom Window
        // also continue through this chain and end in genEvent.
        if (action.equals("Select Mode") || action.equals("Zoom Mode"))
        {
            if(oldCursor!=null)
                basicMap.setCursor(oldCursor);

	        // Pressing the active mode button again clears it, leaving mode 0 with no button
	        // highlighted; pressing the other mode button moves the highlight to it.
	        if (selectedButton == null)
		{
		    selectedButton = b;
		    b.setBackground(Color.white);
	    	}
	        else if (selectedButton == b)
		{
		    selectedButton = null;
		    b.setBackground(nav);
	        }
	        else
		{
		    selectedButton.setBackground(nav);
		    selectedButton = b;
		    b.setBackground(Color.white);
	        }
	        if (selectedButton == null)
	        {
		     mode = 0; // nothing selected
	        }
	        else if (action.equals("Select Mode"))
	        {
		     mode = 1;
	        }
            else if (action.equals("Zoom Mode"))
		{
		    mode = 2;
	        }
        }
        else if (action.equals("Zoom Out"))
        {
            // Steps down one major tick (zoom 1.0) but not below the minimum: from 15 the result
            // would be 5, so the slider goes to 10. setValue triggers stateChanged, which applies
            // the zoom.
            zoomSlider.setValue((zoomSlider.getValue() - zoomSlider.getMajorTickSpacing()) < zoomSlider.getMinimum()?zoomSlider.getMinimum():((zoomSlider.getValue() -zoomSlider.getMajorTickSpacing())));
        }
        else if (action.equals("Zoom In"))
        {
            // At 195, one more step would give 205, above the maximum of 200, so the request is
            // refused with a status message and the slider stays where it is.
            if ((zoomSlider.getValue() + zoomSlider.getMajorTickSpacing()) > zoomSlider.getMaximum())
            {
                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Cannot zoom more ..."), NmsClientUtil.ERROR_COLOR);
                return;
            }
            int newval = (zoomSlider.getValue() + zoomSlider.getMajorTickSpacing());
            zoomSlider.setValue(newval);
            NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done"));
        }
        else if(this.model.getAnchored())
        {

            // An anchored model is not edited here; the listeners decide what the command does.
            genEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, action));
        }
        else
        {
            if (action.equals("Cut"))
            {
                this.cutObjects();
            }
            else if (action.equals("Paste"))
            {
                this.pasteObjects();
            }
            else if (action.equals("Undo"))
            {
                this.undo();
            }
            else if (action.equals("Copy"))
            {
                this.copyObjects();
            }

            else if(action.equals("Group View"))
            {
                // With groups present, the view becomes GROUP_VIEW when the per-group symbol count
                // is above zero, and MIXED_VIEW otherwise; the map is then laid out again. The
                // cached model for this map is given MIXED_VIEW and no current group, whichever
                // view was chosen. Without groups, the default view is restored and the canvas
                // redrawn.
                if ( ((DefaultMapModel)model).getGroupCount()>0 )
                {
                    // Leaving the expanded view drops the selection and empties the contained list
                    // before the view changes.
                    if ( ((DefaultMapModel)model).currentView == MapConstants.EXPANDED_VIEW)
                    {
                        //**** clear the selected symbols **//
                        mapap.clearAllSelectedSymbols();
                        mapap.containSymbols.removeAllElements();
                    }

                    if ( ((DefaultMapModel)model).getNoOfSymbolsInEachGroup() > 0 )
                        ((DefaultMapModel)model).setCurrentView(MapConstants.GROUP_VIEW);
                    else
                        ((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
                    ((DefaultMapModel)model).setCurrentGroup(null);
                    ((DefaultMapModel)model).layoutMap();
                    ((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed))).currentView = MapConstants.MIXED_VIEW;
                    ((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed))).currentGroup = null;
                }

                else
                {
                    ((DefaultMapModel)model).setCurrentView(MapConstants.DEFAULT_VIEW);
                    ((DefaultMapModel)model).layoutMap();
                    (basicMap).alterBuffer();
                }

            }
            else if(action.equals("Expand Selected (Or All) Groups"))
            {
                // Acts only from the group or mixed view. The selection is cloned and filtered
                // down to groups, with the index stepped back after each removal so no element is
                // skipped. When no group is selected, every group in the model is opened.
                if ( ((DefaultMapModel)model).getGroupCount()>0 )
                {
                    if ( ((DefaultMapModel)model).isInGroupView() || ((DefaultMapModel)model).isInMixedView())
                    {
                        Vector selGroups = (Vector) (((DefaultMapModel)model).getSelectedSymbols().clone());
                        // ------to include only elements of type MapGroupComponent----//
                        for(int i = 0; i < selGroups.size(); i++)
                        {
                            if ((selGroups.elementAt(i) instanceof com.adventnet.nms.mapui.MapGroupComponent))
                            continue;
                            selGroups.removeElementAt(i);
                            i--;
                        }
                        if ((selGroups != null) && (selGroups.size()>0))
                            (((DefaultMapModel)model).currentlyOpenGroupSymbols) = selGroups;
                        else {
                            (((DefaultMapModel)model).currentlyOpenGroupSymbols) = (((DefaultMapModel)model).groups);
                        }
                        //**** clear the selected symbols **//
                        mapap.clearAllSelectedSymbols();
                        mapap.containSymbols.removeAllElements();

                        // Collects the links of every open group into one list, which the model
                        // holds as the open group links.
                        Vector currOpenGroupLinks = new Vector();
                        if (((DefaultMapModel)model).currentlyOpenGroupSymbols != null)
                        {
                            for (int i = 0; i < ((DefaultMapModel)model).currentlyOpenGroupSymbols.size(); i++)
                            {
                                Vector groupLinks = ((MapGroupComponent)(((DefaultMapModel)model).currentlyOpenGroupSymbols.elementAt(i))).getLinks();
                                for (int j = 0; j < groupLinks.size(); j++)
                                    currOpenGroupLinks.addElement(groupLinks.elementAt(j));
                            }
                        }
                        (((DefaultMapModel)model).currentlyOpenGroupLinkSymbols) = currOpenGroupLinks;
                        ((DefaultMapModel)model).setCurrentView(MapConstants.EXPANDED_VIEW);
                        // Members of the open groups are unanchored before layout. The open
                        // groups, their links and the view are then copied into the cached model
                        // for this map.
                        mapap.unanchorGroupedSymbols(((DefaultMapModel)model).currentlyOpenGroupSymbols);
                        ((DefaultMapModel)model).layoutMap();
                        ((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed))).currentlyOpenGroupSymbols = ((DefaultMapModel)model).currentlyOpenGroupSymbols;
                        ((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed))).currentlyOpenGroupLinkSymbols = ((DefaultMapModel)model).currentlyOpenGroupLinkSymbols;
                        ((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed))).currentView = ((DefaultMapModel)model).currentView;
                    }
                }
            }
            else if(action.equals("Group Selected Symbols"))
            {
                // Grouping is allowed only from DEFAULT_VIEW or MIXED_VIEW, and it is cancelled
                // when the selection contains a group, so a group is not placed inside another
                // here.
                if((((DefaultMapModel)model).getCurrentView() != MapConstants.DEFAULT_VIEW) && (((DefaultMapModel)model).getCurrentView() != MapConstants.MIXED_VIEW))
                {
                    return;
                }
                Vector selSymbols = ((DefaultMapModel)model).getSelectedSymbols();
                if(selSymbols.size() > 0)
                {
                    for(int i = 0; i < selSymbols.size(); i++)
                    {
                        if(selSymbols.elementAt(i) instanceof MapGroupComponent)
                        return;
                    }
                    // The new group takes the selected symbols, which are unanchored first.
                    DefaultMapModel curModel = (DefaultMapModel)model;
                    MapGroupComponent newGroup = new MapGroupComponent();
                    curModel.addGroup(newGroup);
                    for(int i = 0; i < selSymbols.size(); i++)
                    {
                        ((MapSymbolComponent)selSymbols.elementAt(i)).setAnchored(false);
                    }
                    newGroup.addSymbols(selSymbols);
                    // A link joins the group when both of its ends are selected, or when one end
                    // is selected and the other end's name matches no symbol in the model. A link
                    // from a selected symbol to an unselected one stays outside the group.
                    Vector allLinks = curModel.getLinks();
                    for(int i = 0; i < allLinks.size(); i++)
                    {
                        MapLinkComponent lcomp = (MapLinkComponent) allLinks.elementAt(i);
                        MapSymbolComponent comp1 = null;
                        MapSymbolComponent comp2 = null;
                        comp1 = curModel.getSymbolByName(lcomp.getSource());
                        comp2 = curModel.getSymbolByName(lcomp.getDest());

                        if (comp1 != null && comp2 != null)
                        {
                            // Link Component
                            if (selSymbols.contains(comp1) && selSymbols.contains(comp2))
                            {
                                newGroup.addLink(lcomp);
                            }
                        }
                        else if (comp1 != null && comp2 == null)
                        {
                            // One Symbol and one Link Component
                            if (selSymbols.contains(comp1))
                            {
                                newGroup.addLink(lcomp);
                            }
                        }
                        else if (comp1 == null && comp2 != null)
                        {
                            // One Symbol and one Link Component
                            if (selSymbols.contains(comp2))
                            {
                                newGroup.addLink(lcomp);
                            }
                        }
                    }

                    // The per-group symbol count is set to 0, here and in the cached model below.
                    curModel.setNoOfSymbolsInEachGroup(0);

                    curModel.setCurrentView(MapConstants.MIXED_VIEW);

                    curModel.layoutMap();

                    // Insert the new values to the cachemodel
                    DefaultMapModel clonemodel = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed));

                    // The cache gets the same group and link Vector objects, not copies, so later
                    // changes to them show in both models.
                    clonemodel.groups = curModel.groups;
                    ((MapContainerComponent)clonemodel).links = ((MapContainerComponent)curModel).links;
                    clonemodel.currentView = curModel.getCurrentView();
                    clonemodel.noOfSymbolsInEachGroup = 0;

                    // **** to clear the selected symbols on grouping ***//
                    mapap.clearAllSelectedSymbols();
                    mapap.updateMenuBar();
                }
            }
            else
            {
                genEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, action));
            }
            (basicMap).alterBuffer();
        }
    }

    /**
     * Widgets of the zoom factor dialog, built once by getZoomFactor and then reused. button1 is
     * OK and button2 is Cancel, which actionPerformed tells apart by identity.
     */
    JTextField textfield = null;
    JDialog dialog=null;
    JPanel panel1=null;
    JPanel panel2=null;
    JButton button1=null;
    JButton button2=null;
    JLabel label=null;
    Container contentPane=null;

    /**
     * Shows a modal dialog prefilled with the model's current zoom factor; the call blocks until
     * OK or Cancel hides the dialog in actionPerformed. The panels are added to the content pane
     * on every call, while the widgets themselves are created only the first time.
     */
    void getZoomFactor()
    {
        if(dialog==null)
        {
            dialog=new JDialog(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("Zoom Factor"),true);
            dialog.setSize(new Dimension(300,150));
            dialog.setFont(NmsClientUtil.getFont("DIALOG"));
            panel1=new JPanel();
            panel2=new JPanel();
            label = new JLabel(NmsClientUtil.GetString("Please Enter the Zoom Factor"));
            label.setFont(NmsClientUtil.getFont("DIALOG"));
            textfield = new JTextField(10);
            textfield.setFont(NmsClientUtil.getFont("DIALOG"));
            button1 = new JButton(NmsClientUtil.GetString("OK"));
            button2 = new JButton(NmsClientUtil.GetString("Cancel"));

            button1.setActionCommand("OK"); // No I18N
            button1.setFont(NmsClientUtil.getFont("DIALOG"));
            button2.setFont(NmsClientUtil.getFont("DIALOG"));

            contentPane=dialog.getContentPane();
            contentPane.setLayout(new FlowLayout());
            button1.addActionListener(this);
            button2.addActionListener(this);
        }
        textfield.setText(""+mapap.model.zoomFactor);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel1.add(label);
        panel1.add(textfield);
        panel2.add(button1);
        panel2.add(button2);
        contentPane.add(panel1,BorderLayout.NORTH);
        contentPane.add(panel2,BorderLayout.SOUTH);
        dialog.setLocationRelativeTo(NmsClientUtil.getFrame(this));
        SwingUtilities.updateComponentTreeUI(dialog);
        dialog.setVisible(true);
    }

    /**
     * Handles autoscroll timer ticks and the buttons of the zoom factor dialog. Each tick moves
     * each scrollbar by its step, toward the side the mouse moved to. Reaching a bound sets that
     * step to 0, so the bar stops there.
     */
    public void actionPerformed(ActionEvent e)
    {
        // scroll timer tick: move the scrollbars by the current step
        if(e.getSource().equals(scrollTimer))
        {
            // top means the mouse is below the point where autoscroll started, so the vertical
            // value grows; otherwise it shrinks. The step is recomputed by mouseMoved.
            if(top)
            {
                if(eastScroll.getValue()<eastScroll.getMaximum())
                eastScroll.setValue(eastScroll.getValue()+1*eastStep);
                else  eastStep=0;
            }
            else
            {
                if(eastScroll.getValue()>eastScroll.getMinimum())
                eastScroll.setValue(eastScroll.getValue()-1*eastStep);
                else eastStep=0;
            }

            // left means the mouse is to the right of the start point, so the horizontal value
            // grows.
            if(left)
            {
                if(southScroll.getValue()<southScroll.getMaximum())
                southScroll.setValue(southScroll.getValue()+1*southStep);
                else southStep=0;
            }
            else
            {
                if(southScroll.getValue()>southScroll.getMinimum())
                southScroll.setValue(southScroll.getValue()-1*southStep);
                else southStep=0;
            }
        }
        // zoom factor dialog: OK takes the typed factor into the model, and OK or Cancel closes it
        else if(e.getSource() == button1 || e.getSource() == button2)
        {
            // Text that is not a number makes parseDouble throw, so the dialog is not hidden and
            // the factor stays unchanged.
            if(e.getSource() == button1)
                mapap.model.zoomFactor = Double.parseDouble(textfield.getText());
            dialog.setVisible(false);
            if(zoomFactorButton!=null)
                zoomFactorButton.setBackground(getDefaultBackground());
        }
    }

    /**
     * Sizes both scrollbars from the model's virtual size and current offset. When the map fits, a
     * bar gets a full thumb (value 0, extent 100 over 0..100). Otherwise the thumb spans the
     * visible size: with virtualHeight 1200, a 400 pixel tall canvas and zoomY 300, the vertical
     * bar gets value 300, extent 400 and range 0..1200. Nothing changes when there is no model or
     * the model has no symbols.
     */
    void setupScrollBars()
    {
        if (model == null)
        {
            return;
        }
        if(((DefaultMapModel)this.model).symbols.size()==0){
            return;
        }

        if (mapap.model.virtualHeight <= basicMap.getSize().height)
        {
            eastScroll.setValues(0 ,100,0,100);
        } else
        {
            eastScroll.setValues(mapap.model.zoomY,basicMap.getSize().height,0, mapap.model.virtualHeight);
        }
        if (mapap.model.virtualWidth <= basicMap.getSize().width)
        {
            southScroll.setValues(0,100, 0, 100);
        } else
        {
            southScroll.setValues(mapap.model.zoomX, basicMap.getSize().width, 0,mapap.model.virtualWidth);
        }

        // Keeps the overview's background image in step with the model while zoom mode is on.
        if (zoomMap != null && basicMap.zoomMode)
        {
            if(!zoomMap.imageName.equals(model.backgroundImage))
                zoomMap.setImage(model.backgroundImage);
        }
    }

    /**
     * Runs after the press and release of an accepted click. It updates containSymbols, the list
     * of items kept between clicks, and toggles a contained item off on a plain single click. A
     * double click with nothing selected runs the double-click menu item or opens the map
     * properties form. A middle click in zoom mode starts autoscroll, and the next click stops it.
     */
    public void mouseClicked (MouseEvent mouseEvent)//implements java.awt.event.MouseListener
    {
        if(!isDoubleClick)
        return;

        if(basicMap.paintNoMap)
        return;

        // Another applet viewing the same map, or null; every selection change below is repeated
        // on it.
        MapApplet tempMapApplet = getMapAppletForRepaint();

        if (selectedSymbol != null)
        {
            // Drop symbols kept from an earlier selection when only one symbol is selected now
            if (((mapap.selectedSymbols.size() == 1) && ((!mapap.containSymbols.contains(selectedSymbol)) || ((mapap.containSymbols.contains(selectedSymbol) && mapap.containSymbols.size() > 1)))))
            {
                mapap.containSymbols.removeAllElements();
            }
            // A symbol that was dragged, or that is not yet contained, is added once; the contains
            // check prevents duplicates.
            if (mouseDragged || (!mapap.containSymbols.contains(selectedSymbol)))
            {
                if (!(mapap.containSymbols.contains(selectedSymbol)))
                {
                    mapap.containSymbols.addElement(selectedSymbol);
                    if(tempMapApplet!=null){
                        tempMapApplet.containSymbols.addElement(selectedSymbol);
                    }
                }
            }
            else if (mapap.containSymbols.contains(selectedSymbol) && (!mouseDragged))
            {
                // A double click or a right click keeps the symbol selected. Only a plain single
                // click on a contained symbol that was not dragged deselects it and repaints.
                if ((mouseEvent.getClickCount() == 2) || (SwingUtilities.isRightMouseButton(mouseEvent))) // 2 for double click
                {
                }
                else
                {
                    mapap.deSelectSelectedSymbol(selectedSymbol);
                    if(tempMapApplet!=null){
                        tempMapApplet.deSelectSelectedSymbol(selectedSymbol);
                    }
                    // The previously selected symbols are redrawn first so their highlight is
                    // cleared, and then the whole buffer is redrawn.
                    this.basicMap.alterBuffer(this.previouslySelSymbs);
                    if(tempMapApplet!=null){
                        tempMapApplet.emap.basicMap.alterBuffer(this.previouslySelSymbs);
                    }
                    this.basicMap.alterBuffer(true);
                    if(tempMapApplet!=null){
                        tempMapApplet.emap.basicMap.alterBuffer(true);
                    }
                }
            }
        }
        // Links follow the same rules as symbols, except that the contained list is reset whenever
        // exactly one item is selected and the link is not yet contained.
        if (selectedLink != null)
        {
            if(mapap.selectedSymbols.size()==1 && (!mapap.containSymbols.contains(selectedLink)))
            {
                mapap.containSymbols.removeAllElements();

            }

            if (mouseDragged || (!mapap.containSymbols.contains(selectedLink)))
            {
                if (!(mapap.containSymbols.contains(selectedLink)))
                {
                    mapap.containSymbols.addElement(selectedLink);
                    if(tempMapApplet!=null){
                        tempMapApplet.containSymbols.addElement(selectedLink);
                    }
                }
            }

            else if (mapap.containSymbols.contains(selectedLink) && (!mouseDragged))
            {
                if ((mouseEvent.getClickCount() == 2) || (SwingUtilities.isRightMouseButton(mouseEvent))) // 2 for double click
                {
                }
                else
                {
                    mapap.deSelectSelectedSymbol(selectedLink);
                    if(tempMapApplet!=null){
                        tempMapApplet.deSelectSelectedSymbol(selectedLink);
                    }
                    this.basicMap.alterBuffer(true);
                    if(tempMapApplet!=null){
                        tempMapApplet.emap.basicMap.alterBuffer(true);
                    }
                }
            }
        }

        // In select mode the menu bar is refreshed to match the new selection: on the mirrored
        // applet if there is one, and otherwise on this one.
        if(mode == 1){
            if(tempMapApplet!=null){
                tempMapApplet.updateMenuBar();
            }
            else{
                mapap.updateMenuBar();
            }
        }

        // Handles a double click on empty space, and only while a map is being viewed and a model
        // exists.
        if ((mouseEvent.getClickCount() == 2) && (mapap.getNumOfSelectedSymbols() == 0))
        {
            if(mapap.currentMapViewed == null)
                return;

            if (model == null)
            return;
            // A model whose menu name is anything other than null or the text null, the empty
            // string included, ends the double click here. Otherwise the first NmsMenu with a
            // double-click item wins, then the applet-wide item, and only when neither exists is
            // the properties form shown.
            String tempMenuName = ((MapSymbolComponent)model).menuName;
            if (tempMenuName != null && !tempMenuName.trim().equals("null"))
            return;
            if (tempMenuName == null || tempMenuName.trim().equals("") || tempMenuName.trim().equals("null")) {
            Vector unauthMenuObj = mapap.menusVector;
            JMenu currentMenu = null;
            // Each menu in the applet's list is cloned and checked; the first NmsMenu that has a
            // double-click item handles the event and ends the method.
            if (unauthMenuObj != null && unauthMenuObj.size() > 0) {
                for(int i=0; i < unauthMenuObj.size(); i++) {
                    currentMenu = NmsClientUtil.cloneMenu((JMenu)(unauthMenuObj.elementAt(i)));
                    if (currentMenu instanceof NmsMenu) {
                        if (((NmsMenu)currentMenu).doubleClickMenuItem != null) {
                            String actionCommand = ((NmsMenu)currentMenu).doubleClickMenuItem.getActionCommand();
                            ActionEvent ee =new ActionEvent(((NmsMenu)currentMenu).doubleClickMenuItem, 1001,actionCommand);
                            // A non-empty action command goes to the applet's action handler; an
                            // empty one goes to the shared ConsumeKnownEvents instance.
                            if (actionCommand != null && !actionCommand.trim().equals("")) {
                                mapap.actionPerformed(ee);
                            }else {
                                ConsumeKnownEvents ckeobj = ConsumeKnownEvents.getInstance();
                                ckeobj.actionPerformed(ee);
                            }
                            return;
                        }
                    }
                }
            }


            // The applet-wide fallback item is dispatched the same way.
            if (MapApplet.doubleClickMenuItem != null) {
                String actionCommand = MapApplet.doubleClickMenuItem.getActionCommand();
                ActionEvent ee = new ActionEvent(MapApplet.doubleClickMenuItem,1001,actionCommand);
                if (actionCommand != null && !actionCommand.trim().equals("")) {
                    mapap.actionPerformed(ee);
                } else {
                    ConsumeKnownEvents ckeobj = ConsumeKnownEvents.getInstance();
                    ckeobj.actionPerformed(ee);
                }
                return;
            }
            }
            JFrame par = mapap.getFrame(mapap);
            String formName = "";

            // The PROPERTIES-FORM entry in the node properties names a customizer class, which is
            // loaded by reflection; null or default falls back to the built-in form. Any failure
            // while loading or showing the customizer prints the stack trace and shows an error
            // dialog.
            Properties nodeProps = ((AbstractBaseNmsPanel)mapap).getCurrentNodeProperties();
            formName = (String)nodeProps.get("PROPERTIES-FORM");
            if (formName != null && !formName.trim().equalsIgnoreCase("default")) {
                try {
                    DataFormCustomizer pform = (DataFormCustomizer)(Class.forName(formName).newInstance());
                    // A grouped customizer gets two groups: the map properties without the window
                    // size and zoom keys, and the map criteria when present.
                    if(pform instanceof GroupedDataFormCustomizer)
                    {
                        Properties mapProps = mapap.getProperties();
                        if(mapProps != null)
                        {
                            mapProps.remove("windowWidth"); // No I18N
                            mapProps.remove("windowHeight"); // No I18N
                            mapProps.remove("zoomRatio"); // No I18N
                            mapProps.remove("zoomX"); // No I18N
                            mapProps.remove("zoomY"); // No I18N
                        }
                        Properties mapCriteriaProps = mapap.model.getMapCriteriaProperties();
                        Hashtable groupProps = new Hashtable();

                        groupProps.put("MAP_PROPERTIES", createFormObjects(mapProps)); // No I18N
                        if (mapCriteriaProps != null)
                        {
                            groupProps.put("MAP_CRITERIA_PROPERTIES", createFormObjects(mapCriteriaProps)); // No I18N
                        }
                        ((GroupedDataFormCustomizer)pform).setGroupFormProperties(groupProps);
                    }
                    else{
                        pform.setFormProperties(createFormObjects(mapap.getProperties()));
                    }

                    pform.setFormName("PROPERTIES-FORM"); // No I18N
                    // The customizer is tied to the applet and its frame, and this view then
                    // listens for its property changes so that propertyChange can apply the edits.
                    pform.setParentPanel(mapap);
                    pform.setParentFrame(par);
                    ((PropertyEditorSupport)pform).addPropertyChangeListener(this);
                    Component comp = pform.getCustomizer();
                    NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
                    NmsClientUtil.centerWindow(comp);
                    comp.setVisible(true);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up properties form.")+"\n"+NmsClientUtil.GetString("Please refer the logs for more details."));

                }

            } else { //          ---  form is not pluggable    ---
                showDefaultMapForm();
            }
        }
        // A middle-button click in zoom mode, above the minimum zoom and while no autoscroll runs,
        // records the start point and zeroes both steps. It then starts a 10 ms timer whose ticks
        // move the scrollbars in actionPerformed. The hand cursor and the motion listener let the
        // pointer steer the scroll.
        if (((mouseEvent.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK) && startScroll)
        {
            if (mode == 2)
            {
                if(zoomSlider.getValue() > zoomSlider.getMinimum())
                {
                    startScroll=false;
                    startX=mouseEvent.getX();
                    startY=mouseEvent.getY();
                    stopX=startX;
                    stopY=stopY;

                    eastStep=0;
                    southStep=0;

                    scrollTimer = new Timer(0,this);
                    scrollTimer.addActionListener(this);

                    scrollTimer.setInitialDelay(0);
                    scrollTimer.setDelay(10);

                    basicMap.addMouseMotionListener(this);
                    this.firstTimeScroll=false;
                    basicMap.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    scrollTimer.start();
                }

            }
        }
        else if(!startScroll)
        {
            // Any other click while autoscroll runs stops the timer, detaches the motion listener
            // and restores the cursor. startScroll is static, so this state is shared by all
            // instances.
            if(scrollTimer.isRunning())
                scrollTimer.stop();
            startScroll = true ;
            basicMap.removeMouseMotionListener(this);
            basicMap.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            scrollTimer.removeActionListener(this);
        }
    }

    /**
     * Wraps each property name and its value in a FormObject for the customizer.
     */
    private Vector createFormObjects(Properties props)
    {
        Vector key_value_vector = new Vector(10,2);
        Enumeration mapProps = null;
        mapProps = props.propertyNames();
        while (mapProps.hasMoreElements()) {
            String currkey =(String)mapProps.nextElement();
            Object currVal = props.get(currkey);
            key_value_vector.addElement(new FormObject(currkey,null,true,currVal));
        }
        return key_value_vector;
    }

    /**
     * Shows the applet's own property form centred on the screen.
     */
    private void showDefaultMapForm ()
    {
        PropForm defaultmapform = mapap.getPropForm();
        JFrame par = mapap.getFrame(mapap);
        FormView defmapview = new FormView(defaultmapform,par);
        if (defmapview != null) {
            NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
            NmsClientUtil.centerWindow(defmapview);
            defmapview.setVisible(true);
        }
    }

    // Maximum interval in ms between two presses that counts as a double click
    long doubleClickThresholdTime = 350;
    /**
     * Time of the last press counted as a single click. It is reset to 0 after a double click, so
     * a third quick press starts over.
     */
    long mouseUpClickTime = 0;
    int clickCount = 0;

    /**
     * Counts clicks from event timestamps alone: a press within 350 ms of the last counted single
     * click is a double, and anything slower is a new single. For example, a press 200 ms after
     * the previous one gives 2; the next press is then compared against 0 and gives 1. Using the
     * absolute difference handles events that arrive out of order.
     */
    private int getNewMouseClickCount (MouseEvent mouseEvent)
    {
        long newMouseEventTime = mouseEvent.getWhen();
        long timeDiff = newMouseEventTime - mouseUpClickTime;
        if(timeDiff < 0)
        timeDiff = - timeDiff;
        if(doubleClickThresholdTime > timeDiff) {
            clickCount=2;
            mouseUpClickTime = 0 ;
        }
        else {
            clickCount=1;
            mouseUpClickTime = newMouseEventTime;
        }
        return clickCount;
    }

    /**
     * Symbol or link hit by the last press in select mode; at most one of the two is set.
     */
    MapSymbolComponent selectedSymbol;
    MapLinkComponent selectedLink;
    /**
     * Copy of the selection taken at press time, used to redraw the items whose highlight changes.
     */
    private Vector previouslySelSymbs = null;
    /**
     * False when the AWT click count disagrees with getNewMouseClickCount; mouseClicked and
     * mouseReleased then ignore the gesture.
     */
    boolean isDoubleClick = true;
    /**
     * Starts every gesture. It records the press point, adds the motion listener and, in select
     * mode, hit-tests symbols and then links to update the selection. The mismatch check drops
     * presses whose AWT click count differs from the timing-based count, such as a second press
     * that AWT counts as 2 but that arrives after 350 ms.
     */
    public void mousePressed (MouseEvent mouseEvent) //implements java.awt.event.MouseListener
    {
        isDoubleClick = true;

        if(mouseEvent.getClickCount() != getNewMouseClickCount(mouseEvent)){
            isDoubleClick = false;
            return;
        }

        if(basicMap.paintNoMap)
        return;

        previouslySelSymbs = (Vector) mapap.getSelectedSymbols().clone();
        MapApplet tempMapApplet = getMapAppletForRepaint();

        basicMap.addMouseMotionListener(this);

        // x0 and y0 mark the press point for drags, the rubber band and zoom; xlast and ylast
        // track the last drag position.
        xlast = x0 =  mouseEvent.getX();
        ylast = y0 = mouseEvent.getY();
        if (mode == 1)
        {

            int mouseDownX = mouseEvent.getX();
            int mouseDownY = mouseEvent.getY();
            basicMap.spotx=mouseDownX;
            basicMap.spoty=mouseDownY;

            int closestYet = 0;
            boolean closeEnough = false;
            Vector symbolsHere = null;
            if (model == null)
            return;
            symbolsHere = model.getSymbols();

            mouseOnSelected = false;
            selectedSymbol = null;
            selectedLink = null;
            // Searches backwards from the end of the list and stops at the first hit, so where
            // symbols overlap, the one latest in the list wins. Symbols whose on-screen box lies
            // fully outside the canvas are skipped.
            for (int i = symbolsHere.size(); --i >= 0;)
            {
                //--------- to consider the symbols in expanded view ------//
                MapSymbolComponent symbol = (MapSymbolComponent)symbolsHere.elementAt(i);
                if ( ((symbol.p0.x+symbol.d0.width) > 0) && ((symbol.p0.y+symbol.d0.height) > 0) && (symbol.p0.x < (this.basicMap.getSize().width)) && (symbol.p0.y < (this.basicMap.getSize().height)) )
                {
                    selectedSymbol = symbol.downInObject(mouseDownX, mouseDownY, this.model);
                    if (selectedSymbol != null)
                    {
                        mouseOnSelected = true;
                        break;
                    }
                }
            }

            if (!mouseOnSelected )
            {
                // no symbol was hit, look for a link under the press point
                Vector linksHere = null;
                // Links are tried only when no symbol was hit, in list order.
                linksHere = model.getLinks();
                for (int i_links=0;i_links<linksHere.size();i_links++)
                {
                    selectedLink = (MapLinkComponent)((MapLinkComponent)linksHere.elementAt(i_links)).downInObject(mouseDownX, mouseDownY, this.model);
                    if (selectedLink != null)
                    {
                        mouseOnSelected = true;
                        break;
                    }
                }
            }
            if (mouseOnSelected)
            {

                // The selection is kept on a right click over an already selected item, and on
                // shift, control or double click; otherwise it is cleared before the hit item is
                // added.
                boolean dontClearSelectedObjects = false;

                // ----------- Need the unselected symbol to be selected on ctrl+click-------//
                if (((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK)==InputEvent.BUTTON3_MASK) && ((selectedSymbol != null && (previouslySelSymbs.contains(selectedSymbol))) || (selectedLink != null && (previouslySelSymbs.contains(selectedLink)))))
                {
                    dontClearSelectedObjects = true;
                }

                if ( (mouseEvent.isShiftDown()) || (mouseEvent.isControlDown()) || (mouseEvent.getClickCount()==2) )
                {
                    dontClearSelectedObjects = true;
                }

                if (!dontClearSelectedObjects)
                {
                    if (mapap.getNumOfSelectedSymbols() > 0)
                    {
                        mapap.clearAllSelectedSymbols();
                        if(tempMapApplet!=null){
                            tempMapApplet.clearAllSelectedSymbols();
                        }
                        closeEnough = true;
                    }
                }
                if (selectedSymbol != null)
                {
                    mapap.addSelectedSymbol(selectedSymbol);
                    if(tempMapApplet!=null){
                        tempMapApplet.addSelectedSymbol(selectedSymbol);
                    }
                }
                if (selectedLink != null)
                {
                    mapap.addSelectedSymbol(selectedLink);
                    if(tempMapApplet!=null){
                        tempMapApplet.addSelectedSymbol(selectedLink);
                    }
                }

                ((DefaultMapModel)model).updateSelectionListeners();
            }
            else if (mapap.getNumOfSelectedSymbols() > 0)
            {
                mapap.clearAllSelectedSymbols();
                if(tempMapApplet!=null){
                    tempMapApplet.clearAllSelectedSymbols();
                }
                closeEnough = true;
            }
            // Previously selected items are redrawn to remove their highlight, followed by the
            // whole buffer when something was hit.
            basicMap.alterBuffer(this.previouslySelSymbs);
            if(tempMapApplet!=null){
                tempMapApplet.emap.basicMap.alterBuffer(this.previouslySelSymbs);
            }
            if (mouseOnSelected)
            {
                basicMap.alterBuffer(true);
                if(tempMapApplet!=null){
                    tempMapApplet.emap.basicMap.alterBuffer(true);
                }
            }

            // A plain press on empty space also empties the contained list.
            if (selectedSymbol == null && selectedLink == null && (!mouseEvent.isShiftDown()) && (!mouseEvent.isControlDown()))
            {
               mapap.containSymbols.removeAllElements();
            }
        }
        // Reset on every press; mouseDragged sets it once a move succeeds, and mouseClicked reads
        // it.
        mouseDragged = false;
    }
    /**
     * Repaints after an area selection. If a rubber band was drawn, the whole buffer is redrawn to
     * remove it; otherwise only the selected symbols are painted directly onto the canvas
     * graphics, on both views.
     */
    void indivRepaint()
    {
        MapApplet tempMapApplet = getMapAppletForRepaint();
        Graphics applGraphics = null;
        if(tempMapApplet!=null)
            applGraphics = tempMapApplet.emap.basicMap.getGraphics();

        if(rectangleDrawn)
        {
            rectangleDrawn = false;
            basicMap.alterBuffer(true);
            if(tempMapApplet!=null){
                tempMapApplet.emap.basicMap.alterBuffer(true);
            }
            return;
        }
        Graphics g  = basicMap.getGraphics();
        Vector selected_syms = null;
        selected_syms = mapap.getSelectedSymbols();
        for (int i = 0; i < selected_syms.size(); i++)
        {
            basicMap.paintSymbol((MapSymbolComponent) selected_syms.elementAt(i), g);
            if(tempMapApplet!=null && applGraphics!=null){
                tempMapApplet.emap.basicMap.paintSymbol((MapSymbolComponent) selected_syms.elementAt(i), applGraphics);
            }
        }
    }

    /**
     * Ends a gesture, and a release within 2 pixels of the press counts as a click. In select mode
     * it finishes a move or selects everything inside the dragged rectangle; in zoom mode it zooms
     * into that rectangle. The press and last points are reset to -1 afterwards.
     */
    public void mouseReleased (MouseEvent mouseEvent) //implements java.awt.event.MouseListener
    {

        if(!isDoubleClick)
        return;

        if(basicMap.paintNoMap)
        return;

        if(this.model==null){
        return;
        }
        
        // The band is erased by drawing it once more in XOR mode. This happens only when the band
        // was drawn, which needs a background colour, and when the press did not hit an item.
        if(this.model.getBackground()!=null){

        if(unDrawRect && !mouseOnSelected){
            Graphics g=basicMap.getGraphics();
            g.setXORMode(this.model.getBackground());
            g.drawRect(x0,y0,mouseEvent.getX()-x0,mouseEvent.getY()-y0);
            unDrawRect=false;
        }
        }
        basicMap.removeMouseMotionListener(this);
        MapApplet tempMapApplet = getMapAppletForRepaint();

        // a release close to the press point is not treated as a drag
        if ((mouseEvent.getX() - x0 < 3 && mouseEvent.getX() - x0 > -3) && ((mouseEvent.getY() - y0) < 3) && (mouseEvent.getY() - y0 > -3))
        {
            // For example, a release at (x0+2, y0-1) is a click: the points are reset and nothing
            // is moved or selected here.
            xlast = ylast = x0 = y0 = -1;
            mouseOnSelected = false;
            return;
        }

        if (mode == 1)
        {
            if (mouseOnSelected)
            {
                // The final drag step moves the items to the release point, and then the total
                // offset from the press is stored for undo.
                doDrag(mouseEvent);
                storeMove(mouseEvent);
            }
            else if (!(x0<0 || y0<0))
            {
                // Area selection. Without shift or control the current selection is cleared first,
                // and addedMore records that a full redraw is needed.
                Rectangle rect = new Rectangle(x0, y0, mouseEvent.getX() - x0, mouseEvent.getY() - y0);
                boolean addedMore = false;

                if ( (!mouseEvent.isShiftDown()) && (!mouseEvent.isControlDown()) && (mapap.getNumOfSelectedSymbols() > 0) )
                {
                    mapap.clearAllSelectedSymbols();
                    if(tempMapApplet!=null){
                        tempMapApplet.clearAllSelectedSymbols();
                    }
                    addedMore = true;

                }
                int counter = 0;

                Vector symbolsHere = null;
                symbolsHere=model.getSymbols();
                if(null!=symbolsHere )
                {
                    // Each top-level symbol inside the rectangle is selected. So is each
                    // descendant of a container that lies inside it, whether or not the container
                    // itself does.
                    for (int i = 0; i < symbolsHere.size(); i++)
                    {
                        MapSymbolComponent tempMsc = (MapSymbolComponent)symbolsHere.elementAt(i);
                        //--------- to account for symbols in expanded view ....-------//
                        if(tempMsc.inRectangle(rect))
                        {
                            addSymbolToSelectedSymbols(tempMapApplet,tempMsc);
                            counter++;
                        }
                        if (tempMsc instanceof MapContainerComponent){
                            Vector childsymbols= ((DefaultMapModel)model).getAllChilds((MapContainerComponent)tempMsc);
                            for (int i1=0;i1<childsymbols.size();i1++){
                                MapSymbolComponent child=(MapSymbolComponent)childsymbols.elementAt(i1);
                                if (child.inRectangle(rect))
                                {
                                    addSymbolToSelectedSymbols(tempMapApplet,child);
                                    counter++;
                                }
                            }
                        }

                    }
                }

                // Links inside the rectangle are added in the same way.
                Vector linkHere = ((DefaultMapModel)model).getLinks();
                for (int i = 0; i < linkHere.size(); i++)
                {
                    if (((MapLinkComponent) linkHere.elementAt(i)).inRectangle(rect))
                    {
                        mapap.addSelectedSymbol((MapLinkComponent) linkHere.elementAt(i));
                        mapap.containSymbols.addElement((MapLinkComponent) linkHere.elementAt(i));
                        if(tempMapApplet!=null){
                            tempMapApplet.addSelectedSymbol((MapLinkComponent) linkHere.elementAt(i));
                            tempMapApplet.containSymbols.addElement((MapLinkComponent) linkHere.elementAt(i));
                        }

                        counter++;
                    }
                }

                // When there were only new selections and no rubber band, just those items are
                // painted, if there are any. Otherwise the whole buffer is redrawn to remove the
                // old highlights or the band.
                if(!addedMore && !this.rectangleDrawn)
                {
                    if(counter > 0)
                    this.indivRepaint();
                }
                else
                {
                    rectangleDrawn=false;
                    basicMap.alterBuffer(true);
                    if(tempMapApplet!=null){
                        tempMapApplet.emap.basicMap.alterBuffer(true);
                    }
                }
                ((DefaultMapModel)model).updateListeners();
            }

        }
        if (mode == 2 )
        {
             // An empty map is not zoomed.
             if(model.getSymbolCount()==0 && model.getLinkCount()==0 ){
                 return;
              }
            if (x0 < 0 || y0 < 0)
            {

            }
            else if (x0 > (-1))
            {
                // Zooms to the dragged rectangle, then moves the slider to ten times the new ratio
                // without zooming again: a ratio of 2.5 sets the slider to 25.
                basicMap.zoomIn(x0, y0, mouseEvent.getX() - x0, mouseEvent.getY() - y0);
                this.setZoomSliderValue((int)(basicMap.model.zoomRatio * 10));
            }

            // The scrollbars are resized for the new virtual size.
            setupScrollBars();

        }
        xlast = ylast = x0 = y0 = -1;
        mouseOnSelected = false;
    }

    public void mouseEntered (MouseEvent mouseEvent) //implements java.awt.event.MouseListener
    {
        if(basicMap.paintNoMap)
        return;
    }



    /**
     * Selects a symbol and records it as contained, both here and on the mirrored applet.
     */
    private void addSymbolToSelectedSymbols(MapApplet tempMapApplet,MapSymbolComponent tempMsc){
        mapap.addSelectedSymbol(tempMsc);
        mapap.containSymbols.addElement(tempMsc);
        if(tempMapApplet!=null){
            tempMapApplet.addSelectedSymbol(tempMsc);
            tempMapApplet.containSymbols.addElement(tempMsc);
        }
    }
    public void mouseExited (MouseEvent mouseEvent) //implements java.awt.event.MouseListener
    {
    }

    /**
     * True while an XOR rubber band is on screen, so a full redraw is needed to remove it.
     */
    boolean rectangleDrawn=false;
    boolean mouseDragged = false;

    /**
     * Moves the selected items when the press hit one in select mode. Otherwise, in select or zoom
     * mode, it draws the rubber band in XOR mode: the previous rectangle is drawn again to erase
     * it before the new one is drawn. The band is drawn only when the model has a background
     * colour to XOR against.
     */
    public void mouseDragged (MouseEvent mouseEvent) //implements MouseMotionListener
    {
        if(basicMap.paintNoMap)
        return;

        if ((mode == 1) && (mouseOnSelected))
        {
            boolean dragged = doDrag(mouseEvent);
            if (dragged)
            {
                // The last point advances only when the move was accepted, so a blocked move is
                // retried from the same point and its offset keeps growing with the mouse.
                xlast = mouseEvent.getX();
                ylast = mouseEvent.getY();
                mouseDragged = true;
            }
        }
        else if ( ((mode == 1) || (mode == 2)) && (x0 >= 0) && (y0 >= 0))
        {

            Graphics g=basicMap.getGraphics();
            if(this.model==null)
                return;
            if(this.model.getBackground()!=null){
            g.setXORMode(this.model.getBackground());
            if(xlast >= 0 && ylast >= 0){
                //Undraw the rectangle previously
                g.drawRect(x0,y0,xlast-x0,ylast-y0);
            }
            //Draw a new Rectangle
            xlast=mouseEvent.getX();
            ylast=mouseEvent.getY();
            g.drawRect(x0,y0,mouseEvent.getX()-x0,mouseEvent.getY()-y0);
            unDrawRect = true;
            this.rectangleDrawn=true;
            }
        }

    }
    /**
     * Tells mouseReleased that an XOR rectangle is still on screen and must be erased.
     */
    boolean unDrawRect = false;

    /**
     * Autoscroll state. The timer ticks every 10 ms; top and left give the direction and the steps
     * give the amount, and mouseMoved sets both from the offset between the start point and the
     * pointer.
     */
    Timer scrollTimer;
    boolean top=false;
    boolean left=false;
    boolean firstTimeScroll=true;
    /**
     * Static, so a running autoscroll and its start and stop points are shared by every
     * EditableMap.
     */
    static boolean startScroll= true;
    static int startX =0;
    static int startY =0;
    static int stopX = 0;
    static int stopY = 0;
    int eastStep=0;
    int southStep=0;
    /**
     * Receives motion only while autoscroll runs, and scales the pointer offset by 100 over the
     * canvas size. On a 500 by 400 canvas, a pointer 50 pixels below the start gives eastStep
     * 50*100/500 = 10, and 80 pixels to the right gives southStep 80*100/400 = 20. A canvas of
     * zero size leaves the steps as they were.
     */
    public void mouseMoved (MouseEvent mouseEvent) //implements MouseMotionListener
    {
        if(basicMap.paintNoMap)
        return;

        stopX=mouseEvent.getX();
        stopY=mouseEvent.getY();
        int moveX=(startX-stopX);
        int moveY=(startY-stopY);
        top=false;
        left=false;
        if(moveY<0)
        {
            //<-- the mouse is moved below the startY .-->
            top=true;
        }
        if(moveX<0)
        {
            //Mouse moved right
            left=true;
        }
        int width = basicMap.getSize().width;
        int height =  basicMap.getSize().height;
        if(width>0 && height>0)
        {
            eastStep=(int)(Math.abs((double)moveY) * 100.00) / width;
            southStep=(int)(Math.abs((double)moveX) * 100.00) / height;
        }
    }
    static  long lastDragTime = 0 ;
    /**
     * Moves every selected item by the pointer offset since the last accepted point. It returns
     * false and moves nothing when the cached model for the map is anchored, or when any item
     * would leave its bounds. Otherwise it moves all the items, redraws only their area and that
     * of their links, and returns true.
     */
    boolean doDrag(MouseEvent mouseEvent)
    {

        // Time of the latest drag attempt, stored even when the move is refused.
        lastDragTime = System.currentTimeMillis();
        MapModel cacheModelObjTemp = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed);
        if (cacheModelObjTemp != null && cacheModelObjTemp.getAnchored()){
            return false;
        }

        Vector mooved = mapap.getSelectedSymbols();
        int dx = mouseEvent.getX() - xlast;
        int dy = mouseEvent.getY() - ylast;

        //Check for the moved symbol boundary
        for (int i = 0; i < mooved.size(); i++)
        {
            MapSymbolComponent tmp=(MapSymbolComponent)mooved.elementAt(i);

            Point absMin = new Point(0,0);
            // The bounds are the virtual map, or the parent's box for a contained item whose
            // parent enforces containment. With virtualWidth 1000, an item 50 wide at x 940 and dx
            // 20, the new x of 960 exceeds 1000 - 50 = 950, so the whole drag is refused.
            Point absMax = new Point(this.model.virtualWidth,this.model.virtualHeight);

            MapContainerComponent container=tmp.getParent();
            if(container!=null && !container.equals("null")&&!container.equals("")&&container.getContainment ())
            {

                if (container!=null)
                {

                    MapSymbolComponent parent=(MapSymbolComponent)container;
                    absMax = new Point (parent.getX()+parent.getWidth(),parent.getY()+parent.getHeight() );
                }

            }
            if(tmp.p.x+dx>=absMin.x && tmp.p.x+dx <= (absMax.x - tmp.getWidth()) &&tmp.p.y+dy>=absMin.y && tmp.p.y+dy<=(absMax.y-tmp.getHeight()) )
            {

            }

            else{
                return false;
            }
        }

        // Collect the links connected to the moved symbols (including grouped and contained ones) so they are redrawn too
        Vector dirty = (Vector) mooved.clone();
        for (int i = 0; i < mooved.size(); i++)
        {
            MapSymbolComponent msc = (MapSymbolComponent)mooved.elementAt(i);

            // Links in the selection add nothing more. Group members and container children add
            // their links without duplicates, while plain symbols append theirs directly.
            if (msc instanceof com.adventnet.nms.mapui.MapLinkComponent)
            continue;
            if (msc instanceof com.adventnet.nms.mapui.MapGroupComponent)
            {
                MapGroupComponent groupComp = (MapGroupComponent) msc;
                Vector groupedSymbols = groupComp.getSymbols();
                if (groupedSymbols == null)
                {
                    continue;
                }
                for (int j = 0; j < groupedSymbols.size(); j++)
                {
                    MapSymbolComponent tempComp = (MapSymbolComponent) groupedSymbols.elementAt(j);
                    Vector conLinks = null;
                    conLinks = tempComp.getConnectedLinks();
                    for (int k = 0; k < conLinks.size(); k++)
                    {
                        if (!dirty.contains(conLinks.elementAt(k)))
                        {
                            dirty.addElement(conLinks.elementAt(k));
                        }
                    }
                }
            }
            else if(msc instanceof MapContainerComponent)
            {
                MapContainerComponent mapContainer = (MapContainerComponent)msc ;
                Vector childObjects = mapContainer.getSymbols();
                if(childObjects!= null)
                {
                    for (int j = 0; j < childObjects.size(); j++)
                    {
                        MapSymbolComponent child = (MapSymbolComponent)childObjects.elementAt(j);

                        Vector conLinks =  null;
                        conLinks = child.getConnectedLinks();
                        for (int k = 0; k < conLinks.size(); k++)
                        {
                            if (!dirty.contains(conLinks.elementAt(k)))
                            {
                                dirty.addElement(conLinks.elementAt(k));
                            }
                        }
                    }

                }
            }
            else
            {
                Vector conLinks =  null;
                conLinks = msc.getConnectedLinks();
                if(conLinks  == null)
                {
                    continue;
                }
                for (int j = 0; j < conLinks.size(); j++)
                {
                    dirty.addElement(conLinks.elementAt(j));
                }
            }

        }

        // The clip covers the moved items and their links, so only that area is repainted.
        basicMap.createClip(dirty);

        for (int i = 0; i < mooved.size(); i++)
        {
            MapSymbolComponent curr = (MapSymbolComponent) mooved.elementAt(i);

            // moveDelta changes the model position p. The screen position p0 and size d0 are then
            // recomputed, with p0 set to the model position minus the scroll offset.
            curr.moveDelta(dx, dy, mapap.model.virtualWidth, mapap.model.virtualHeight,this.model,true,true);
            curr.d0.width = curr.dim.width;
            curr.d0.height = curr.dim.height;
            curr.p0.setLocation(curr.p.x,curr.p.y);
            curr.p0.x-=model.zoomX;
            curr.p0.y-=model.zoomY;
            curr.setAnchored (true);
        }


        basicMap.alterBuffer(true,mooved,true);

        return true;
    }

    /**
     * Records, for each selected item, the total offset from the press point to the release point;
     * a press at (100,100) and a release at (160,80) store (60,-20). undo moves each item by the
     * negated offset. Move becomes the last operation, replacing any earlier cut or paste.
     */
    void storeMove(MouseEvent mouseEvent)
    {
        if (moveStore == null)
        {
            moveStore = new Hashtable();
        }
        Vector mooved = mapap.getSelectedSymbols();
        Dimension delta = null;

        for (int i = 0; i < mooved.size(); i++)
        {
            delta = new Dimension(mouseEvent.getX() - x0, mouseEvent.getY() - y0);
            moveStore.put(mooved.elementAt(i), delta);
        }
        lastOp = "Move";
    }

    /**
     * Scrollbar values are the model's scroll offset: the vertical bar sets zoomY and the
     * horizontal bar sets zoomX. The overview rectangle is then updated in zoom mode and the
     * canvas redrawn.
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if(mapap.model==null)
        return;

        if(e.getSource().equals(eastScroll))
        {
            mapap.model.zoomY = e.getValue();
        }
        else if(e.getSource().equals(southScroll))
        {
            mapap.model.zoomX = e.getValue();
        }
        if (zoomMap != null && basicMap.zoomMode)
        {
            zoomMap.setValues(model.virtualWidth,model.virtualHeight, model.zoomX, model.zoomY, basicMap.getSize().width, basicMap.getSize().height);
        }

        basicMap.alterBuffer();
    }

    /**
     * Removes each selected item from its group and from the model or its parent container, puts
     * it in the shared cut buffer and fires a MapEvent listing the cut items. The zoom ratio is
     * saved so that paste can rescale the items.
     */
    public void cutObjects()
    {
        cutBuffer = new Vector();
        preserveOldZoomRatioForCutAndCopy = this.model.zoomRatio;
        Vector sel = (Vector)mapap.getSelectedSymbols().clone();
        MapSymbolComponent[] symbolArray = new MapSymbolComponent[sel.size()];

        for (int i = 0; i < sel.size(); i++)
        {
            MapSymbolComponent selected = (MapSymbolComponent)sel.elementAt(i);
            if (selected instanceof com.adventnet.nms.mapui.MapLinkComponent)
            {
                // A link in a group is removed from the group's link list. A top-level link is
                // then removed from the model, and a link with a parent from that parent.
                String tempName = selected.getGroupName();
                if ((tempName !=null) && (!tempName.equals("")) && (!tempName.equals("null")))
                {
                    MapGroupComponent gc = ((DefaultMapModel)model).getGroupByName(tempName);
                    if (gc != null)
                    {
                        gc.links.removeElement((MapLinkComponent)selected);
                    }
                }

                // A parent name that is null, empty or the text null marks a top-level item.
                if ((selected.getParentName() == null) || (selected.getParentName().trim().equals("null")) || (selected.getParentName().trim().equals("")))
                {
                    model.deletedLink((MapLinkComponent)selected);
                }
                else
                {
                    if (selected.getParent() != null)
                    ((MapLinkComponent)selected).getParent().deleteLink((MapLinkComponent)selected);
                    // PArent contains the same link
                }
            }
            else if (selected instanceof com.adventnet.nms.mapui.MapGroupComponent)
            {
                ((DefaultMapModel)model).deleteGroup((MapGroupComponent)selected);
            }
            else
            {
                // A grouped symbol is removed from its group and deleted from the model. It is
                // then also removed from the model's top-level list or from its parent.
                String tempName = selected.getGroupName();
                if ((tempName !=null) && (!tempName.equals(""))&& (!tempName.equals("null")))
                {
                    MapGroupComponent tempGroupComp = ((DefaultMapModel)model).getGroupByName(tempName);
                    if (tempGroupComp != null)
                    {
                        tempGroupComp.symbols.removeElement(selected);
                        tempGroupComp.deleteSymbol(selected);
                        model.deleteSymbol(selected);
                    }
                }
                if ((selected.getParentName() == null) || (selected.getParentName().trim().equals("null")) || (selected.getParentName().trim().equals("")))
                {
                    model.deletedSymbol(selected);
                }
                else
                {
                    if (selected.getParent() != null)
                    selected.getParent().deleteSymbol(selected);
                    // PArent contains the same symbol
                }
            }
            // The cut buffer holds the removed objects themselves, which undo and paste add back.
            cutBuffer.addElement(selected);
            symbolArray[i] = selected;
        }

        ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray, 15));

        basicMap.alterBuffer();
        lastOp = "Cut";
        // The move record is dropped, so undo of Cut acts on the buffer and not on an earlier
        // move.
        moveStore = null;
        mapap.clearAllSelectedSymbols();
        mapap.updateMenuBar();
    }

    /**
     * Puts the selected objects themselves into the shared buffer without removing them, and fires
     * a MapEvent listing them. lastOp is left unchanged, so undo still reverses the operation
     * before the copy.
     */
    void copyObjects()
    {
        cutBuffer = new Vector();

        preserveOldZoomRatioForCutAndCopy = this.model.zoomRatio;
        Vector sel=mapap.getSelectedSymbols();
        MapSymbolComponent[] symbolArray = new MapSymbolComponent[sel.size()];
        for (int i = 0; i < sel.size(); i++)
        {
            symbolArray[i] = (MapSymbolComponent)sel.elementAt(i);
            cutBuffer.addElement((MapSymbolComponent)sel.elementAt(i));
        }

        ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray, 16));
        basicMap.alterBuffer();
    }

    /**
     * Outcome message set by pasteSymbol.
     */
    String status = "Done";
    /**
     * Adds the buffered items to the current map. Each item is first scaled by the current zoom
     * ratio over the ratio saved at cut or copy, so cutting at 2.0 and pasting at 3.0 turn an x of
     * 100 into 150 and a width of 40 into 60. Items from the same map are added as they are, while
     * items cut on another map are rebuilt as new objects named for the current map. A duplicate
     * group, or a duplicate symbol or link inside a pasted group, stops the paste with a status
     * message before the buffer, the event and lastOp are updated.
     */
    void pasteObjects()
    {
        // An empty buffer pastes nothing; this also covers the saved ratio still being 0.0 before
        // any cut or copy.
        if ( cutBuffer.size()==0 )
        return;

        Vector tempVector = new Vector();
        MapSymbolComponent[] symbolArray = new MapSymbolComponent[cutBuffer.size()];
        int counter = 0;
        for ( Enumeration e = cutBuffer.elements(); e.hasMoreElements(); )
        {
            MapSymbolComponent tempComp = (MapSymbolComponent)e.nextElement();
            tempComp.setSelected(false);
            symbolArray[counter] =tempComp;
            counter++;
            // Scaling writes into the buffered objects themselves.
            tempComp.p.x = (int)(tempComp.p.x * (this.model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            tempComp.p.y = (int)(tempComp.p.y * (this.model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            tempComp.dim.width = (int)(tempComp.dim.width * (this.model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            tempComp.dim.height  = (int)(tempComp.dim.height * (this.model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            tempComp.setAnchored (true);

            if (tempComp instanceof MapContainerComponent)
            {

                // Same map: the container is added to its parent or to the model, and it is kept
                // for undo only when accepted.
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                {
                    boolean result = false;
                    if (tempComp.getParent () != null)
                    {
                        if (tempComp.getParent ().addSymbol (tempComp))
                        result = true;
                    }
                    else
                    {
                        if (((DefaultMapModel)model).addObject (tempComp) )// added only if only a new container was not pasted before
                        result = true;
                    }

                    //---------- add the copied symbols after we determine that they can be added and hence the objects need not be removed
                    // rather than trying to remove them if they cannot be added due to duplication--//
                    if (result)
                    {
                        tempVector.addElement(tempComp);
                    }
                }

                else
                {
                    // Other map: a new top-level container takes the properties, its descendants
                    // are copied under it as new plain symbols, and it gets a clone of the link
                    // list.
                    MapContainerComponent newComp = new MapContainerComponent();
                    newComp.setProperties(tempComp.getProperties());
                    newComp.setMapName (mapap.getCurrentMapViewed ());
                    //NOTE: making the parent null for that symbol
                    ((MapSymbolComponent)newComp).setParentName("null");
                    ((MapSymbolComponent)newComp).setParent(null);

                    Vector childsAllSymbols = ((DefaultMapModel)model).getAllChilds((MapContainerComponent)tempComp);
                    //Remove the Grandparent
                    childsAllSymbols.removeElement(tempComp);
                    for (Enumeration e0= childsAllSymbols.elements();e0.hasMoreElements();)
                    {
                        MapSymbolComponent child = (MapSymbolComponent)e0.nextElement();
                        MapSymbolComponent childNewComp = new MapSymbolComponent();
                        childNewComp.setProperties (child.getProperties ());
                        childNewComp.setMapName (mapap.getCurrentMapViewed ());
                        childNewComp.setParentName (((MapSymbolComponent)newComp).getName ());
                        childNewComp.setParent (newComp);
                        newComp.symbols.addElement(childNewComp);
                    }
                    newComp.links = (Vector) ((MapContainerComponent)tempComp).links.clone ();

                    boolean linkSuccess = pasteSymbol(newComp);
                    if (linkSuccess)
                    {
                        tempVector.addElement(newComp);
                    }
                }

            }
            else if (tempComp instanceof MapLinkComponent)
            {
                MapLinkComponent newComponent = null;
                // A link from the same map is reused, and one from another map is copied with its
                // properties. The link is added to its parent or to the model and then initialised
                // against the model.
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                    newComponent = (MapLinkComponent)tempComp;

                else
                {
                    MapLinkComponent linkCopy = new MapLinkComponent();
                    linkCopy.setProperties (tempComp.getProperties ());
                    linkCopy.setMapName (mapap.getCurrentMapViewed ());
                    newComponent  = linkCopy;
                }

                if (newComponent.getParent() != null)
                {
                    newComponent.getParent().addLink(newComponent);
                }
                else
                {
                    ((DefaultMapModel)model).addLinkObject(newComponent);
                }

                newComponent.init((DefaultMapModel)model);
                tempVector.addElement(newComponent );
            }
            else if (tempComp instanceof MapGroupComponent)
            {
                MapGroupComponent groupComp = new MapGroupComponent();
                // Same map: when no group of that name exists, its symbols and links are added to
                // the model one by one, and any duplicate ends the paste. The group is then
                // registered and the view set to MIXED_VIEW.
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                {
                    groupComp.setProperties(tempComp.getProperties());
                    if (((DefaultMapModel)model).getGroupByName(groupComp.getName ()) == null)
                    {
                        // First addd the symbols that are associated with the group
                        Vector groupSymbols = ((MapGroupComponent)tempComp).getSymbols();
                        for (int i = 0; i < groupSymbols.size(); i++)
                        {
                            MapSymbolComponent symbolComp = (MapSymbolComponent)groupSymbols.elementAt(i);
                            if (((DefaultMapModel)model).addObject(symbolComp))
                            {
                                ;
                            }
                            else
                            {
                                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of symbol:  ")+symbolComp.getName()+"  not allowed ");
                                // Duplication
                                return;
                            }
                            groupComp.addSymbol(symbolComp);
                        }
                        Vector groupLinks = ((MapGroupComponent)tempComp).getLinks();
                        for (int i = 0; i < groupLinks.size(); i++)
                        {
                            MapLinkComponent linkComp = (MapLinkComponent)groupLinks.elementAt(i);
                            if (((DefaultMapModel)model).addLinkObject(linkComp))
                            {
                                ;
                            }
                            else
                            {
                                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of link:  ")+(linkComp).getName()+"  not allowed ");
                                return;
                            }
                            groupComp.addLink(linkComp);
                        }


                        // if the insert was successful, then add the group to hashtable

                        ((DefaultMapModel)model).addedGroup((MapGroupComponent)tempComp);
                        ((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
                        //Note that the group symbols are pasted as they are ....
                        tempVector.addElement((MapGroupComponent)tempComp);
                    }
                    else
                    {
                        NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of group:  ")+((MapSymbolComponent)groupComp).getName()+"  not allowed ");

                        return;
                    }
                }
                else
                {
                    ((MapSymbolComponent)groupComp).setMapName (mapap.getCurrentMapViewed ());
                    groupComp.setProperties(tempComp.getProperties());


                    // Other map: each member symbol is cloned for the current map. Each link is
                    // rebuilt with its ends set to the cloned symbols whose names match its source
                    // and destination.
                    if (((DefaultMapModel)model).getGroupByName(groupComp.getName ()) == null)
                    {
                        // First addd the symbols that are associated with the group
                        Vector sym1 = ((MapGroupComponent)tempComp).getSymbols();
                        for (int i = 0; i < sym1.size(); i++)
                        {
                            MapSymbolComponent original = (MapSymbolComponent)sym1.elementAt(i);
                            MapSymbolComponent copy = (MapSymbolComponent)original.clone();
                            copy.setMapName (mapap.getCurrentMapViewed ());
                            if (((DefaultMapModel)model).addObject(copy))
                            {
                                ;
                            }
                            else
                            {
                                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of symbol:  ")+copy.getName()+"  not allowed ");
                                // Duplication
                                return;
                            }
                            groupComp.addSymbol(copy);
                        }
                        Vector groupLinks = ((MapGroupComponent)tempComp).getLinks();
                        Vector groupSymbols = groupComp.getSymbols();
                        for (int i = 0; i < groupLinks.size(); i++)
                        {
                            MapLinkComponent linkComp = new MapLinkComponent();
                            MapLinkComponent tmpLink = (MapLinkComponent)groupLinks.elementAt(i);

                            linkComp.setProperties(tmpLink.getProperties());
                            linkComp.setMapName (mapap.getCurrentMapViewed ());

                            String sour="";
                            String dest="";
                            if (linkComp.getSource()!=null)
                            sour=linkComp.getSource();

                            if (linkComp.getDest()!=null)
                            dest=linkComp.getDest();

                            for (int k=0;k<groupSymbols.size();k++)
                            {
                                MapSymbolComponent tp2=(MapSymbolComponent)groupSymbols.elementAt(k);
                                String tps=tp2.getName();
                                if (sour.equals(tps))
                                {
                                    linkComp.setSourceObj(tp2);
                                }
                                else if(dest.equals(tps))
                                {
                                    linkComp.setDestObj(tp2);
                                }
                            }

                            groupComp.addLink(linkComp);
                            ((DefaultMapModel)model).addLinkObject(linkComp);
                        }

                        // if the insert was successful, then add the group to hashtable

                        if (((DefaultMapModel)model).addedGroup(groupComp))
                        tempVector.addElement(groupComp);
                        ((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);


                    }
                    else
                    {
                        NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of group:  ")+((MapSymbolComponent)groupComp).getName()+"  not allowed ");
                        return;

                    }
                }
            }
            else
            {
                // Plain symbols go through pasteSymbol; a symbol it refuses is left out of the
                // undo list.
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                {
                    tempVector.addElement(tempComp);
                    boolean linkSuccess = pasteSymbol(tempComp);
                    if (!linkSuccess)
                        tempVector.removeElement(tempComp);

                }
                else
                {
                    MapSymbolComponent newComp = new MapSymbolComponent();
                    newComp.setProperties(tempComp.getProperties());
                    newComp.setMapName (mapap.getCurrentMapViewed ());
                    newComp.setParentName("null");
                    newComp.setParent(null);
                    tempVector.addElement(newComp);
                    boolean linkSuccess = pasteSymbol(newComp);
                    if (!linkSuccess)
                        tempVector.removeElement(newComp);
                }
            }
        }
        // The buffer now holds what was actually pasted, so undo of Paste removes exactly those
        // items.
        cutBuffer = tempVector;

        ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray, 17));
        ((DefaultMapModel)model).repositionObjects=false;

        basicMap.alterBuffer();

        lastOp = "Paste";
        moveStore = null;
    }

    /**
     * Adds one symbol to the current view. In EXPANDED_VIEW exactly one group must be open and the
     * name must be unused in the model, and the symbol joins that group. Any other view switches
     * to MIXED_VIEW and clears the group name of a symbol whose name is unused. The symbol then
     * goes to its parent or to the model, and false is returned, with status set, when either
     * refuses it.
     */
    private boolean pasteSymbol(MapSymbolComponent newComp)
    {
        status = "Done.";
        if (((DefaultMapModel)model).getCurrentView() == MapConstants.EXPANDED_VIEW)
        {
            if (((((DefaultMapModel)model).currentlyOpenGroupSymbols == null)) || (((DefaultMapModel)model).currentlyOpenGroupSymbols.size() != 1))
            {
                status = NmsClientUtil.GetString("Cannot paste symbol. More than one group is open.");
                return false;
            }
            MapGroupComponent tmpGrpx =(MapGroupComponent) ((DefaultMapModel)model).currentlyOpenGroupSymbols.firstElement ();
            if (tmpGrpx != null)
            {
                if (((DefaultMapModel)model).getSymbolByName(newComp.getName()) != null)//duplication
                {
                    status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+newComp.getName()+"  already present in the map.");
                    return false;
                }
                tmpGrpx.addSymbol(newComp);
            }
        }
        else
        {
            ((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
            // symbol should get added in the main list, not the group list
            if (((DefaultMapModel)model).getSymbolByName(newComp.getName()) == null)
            {
                newComp.setGroupName("");
            }
        }
        if (newComp.getParent() != null)
        {
            if (!newComp.getParent().addSymbol(newComp))
            {
                status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+newComp.getName()+"  already present in the map.");
                return false;
            }

        }
        else
        {
            if (!((DefaultMapModel)model).addObject(newComp))
            {
                status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+newComp.getName()+"  already present in the map.");
                return false;
            }
        }
        return true;
    }


    /**
     * Reverses the last Cut, Paste or Move, for items on the current map only, and fires a
     * MapEvent with the affected items. It then clears lastOp and the move record, so a second
     * undo does nothing.
     */
    void undo()
    {
        if (lastOp == null)
        {
            return;
        }
        else if (lastOp.equals("Cut"))
        {
            // Cut: each buffered item is selected again and, if it belongs to the current map,
            // added back. A link returns as a link, a group with its symbols and links, and a
            // symbol under its parent or in its group and the model.
            MapSymbolComponent[] symbolArray1 = new MapSymbolComponent[cutBuffer.size()];
            int counter1 = 0;
            for (Enumeration e1 = cutBuffer.elements(); e1.hasMoreElements();)
            {
                MapSymbolComponent tempComp = (MapSymbolComponent)e1.nextElement();
                symbolArray1[counter1] = tempComp;
                counter1++;
                mapap.addSelectedSymbol(tempComp);
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                {
                    if (tempComp instanceof MapLinkComponent)
                    {
                        ((DefaultMapModel)model).addedLink((MapLinkComponent)tempComp);
                    }
                    else if (tempComp instanceof MapGroupComponent)
                    {
                        ((DefaultMapModel)model).addGroup((MapGroupComponent)tempComp);
                        for (Enumeration groupSyms = ((MapGroupComponent)tempComp).getSymbols().elements(); groupSyms.hasMoreElements(); )
                        {
                           ((DefaultMapModel)model).addObject((MapSymbolComponent)groupSyms.nextElement());
                        }
                        for (Enumeration groupLinks = ((MapGroupComponent)tempComp).getLinks().elements(); groupLinks.hasMoreElements(); )
                        {
                            ((DefaultMapModel)model).addedLink((MapLinkComponent)groupLinks.nextElement());
                        }
                    }
                    else
                    {
                        if (tempComp.getParent() != null)
                        {
                            tempComp.getParent().addSymbol(tempComp);
                        }
                        else
                        {
                            String tempName = tempComp.getGroupName();
                            if ((tempName != null) && (!tempName.trim().equals("null")) && (!tempName.trim().equals("")))
                            {
                                MapGroupComponent tempGroupComp = ((DefaultMapModel)model).getGroupByName(tempName);
                                if (tempGroupComp != null)
                                tempGroupComp.addSymbol(tempComp);
                            }
                            ((DefaultMapModel)model).addObject(tempComp);
                        }
                    }
                }
            }
            mapap.updateMenuBar();
            ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray1, 18));
        }
        else if (lastOp.equals("Paste"))
        {
            // Paste: each pasted item on the current map is deleted again from the model, its
            // group or its parent.
            MapSymbolComponent[] symbolArray = new MapSymbolComponent[cutBuffer.size()];
            int counter = 0;
            for (Enumeration e = cutBuffer.elements(); e.hasMoreElements();)
            {
                MapSymbolComponent tempComp = (MapSymbolComponent)e.nextElement();
                symbolArray[counter] = tempComp;
                counter++;
                if(tempComp.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                {
                    if (tempComp instanceof MapLinkComponent)
                    {
                        ((DefaultMapModel)model).deletedLink((MapLinkComponent)tempComp);
                    }
                    else if (tempComp instanceof MapGroupComponent)
                    {
                        if(((DefaultMapModel)model).deleteGroup((MapGroupComponent)tempComp) )
                        {
                            ;
                        }
                    }
                    else
                    {
                        if (tempComp.getParent() != null)
                        {
                            tempComp.getParent().deleteSymbol(tempComp);
                        }
                        else
                        {
                            ((DefaultMapModel)model).deleteSymbol(tempComp);
                            if (tempComp.getGroupName() != null)
                            {
                                MapGroupComponent group = ((DefaultMapModel)model).getGroupByName(tempComp.getGroupName());
                                if (group != null)
                                group.deleteSymbol(tempComp);
                            }
                        }
                    }
                }
            }
            ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray, 19));
        }
        else if (lastOp.equals("Move"))
        {
            // Move: every recorded symbol is moved back by its stored offset.
            if(moveStore!=null)
            {
                MapSymbolComponent[] symbolArray = new MapSymbolComponent[moveStore.size()];
                int counter = 0;
                for (Enumeration e = moveStore.keys(); e.hasMoreElements();)
                {
                    MapSymbolComponent symbol = (MapSymbolComponent)e.nextElement();
                    symbolArray[counter] = symbol;
                    counter++;
                    if(symbol.getMapName ().trim ().equals ((mapap.getCurrentMapViewed ().trim ())))
                    {
                        Dimension delta = (Dimension)moveStore.get(symbol);
                        symbol.moveDelta(-delta.width, -delta.height, mapap.model.virtualWidth, mapap.model.virtualHeight,model,true,true);
                    }
                }
                ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, symbolArray, 20));
            }
        }
        lastOp = null;
        moveStore = null;

        basicMap.alterBuffer();
    }


    /******************************** Action Events *******************************************/

    public void addActionListener(ActionListener listener)
    {
        // Listeners receive every toolbar command that genEvent forwards.
        listeners.addElement(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Prefix for the toolbar image paths built in getToolBarActions.
     */
    public String appletDocumentBase = "";
    public void setDocumentBase(String appletDocumentBase)
    {
        this.appletDocumentBase = appletDocumentBase;
    }
    /**
     * Calls each registered listener in order of registration, on the calling thread.
     */
    void genEvent(ActionEvent event)
    {
        if (listeners.size() == 0)
        return;
        Enumeration en = listeners.elements();
        while (en.hasMoreElements())
        {
            ((java.awt.event.ActionListener)en.nextElement()).actionPerformed(event);
        }

    }

    /////  ZOOM WINDOW /////
    public void showZoomWindow()
    {
        // Shows the overview dialog. A dialog owned by a frame other than this view's is disposed
        // and rebuilt, so it belongs to the current frame; otherwise the existing dialog is
        // reused. Closing it only hides it and unhighlights the Zoom Window button.
        if (zoomMapFrame != null && mapap.getFrame(this) != zoomMapFrame.getOwner())
            zoomMapFrame.dispose();
        if(zoomMapFrame == null || mapap.getFrame(this) != zoomMapFrame.getOwner())
        {
            zoomMapFrame= new JDialog(mapap.getFrame(this),NmsClientUtil.GetString("Zoom Overview"),false);
            zoomMap = new ZoomMap(model.backgroundImage);
            zoomMapFrame.getContentPane().add(zoomMap);
            zoomMapFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            zoomMapFrame.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent event)
                {
                    zoomMapFrame.setVisible(false);
                    if(zoomButton!=null)
                    zoomButton.setBackground(getDefaultBackground());
                }
            });
            zoomMapFrame.pack();
            // The dialog starts at a third of the canvas size, at the top-left corner of the
            // screen.
            zoomMapFrame.setSize(basicMap.getSize().width/3,basicMap.getSize().height/3);
            zoomMapFrame.setLocation(0,0);
            zoomMapFrame.addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent event)
                {
                    // On a dialog resize, n passes the overview the space left around the view
                    // rectangle and the rectangle's position.
                    int n[] = new int[4];
                    n[0] = zoomMapFrame.getSize().width - (int)zoomMap.currentView.getWidth();
                    n[1] = zoomMapFrame.getSize().height - (int)zoomMap.currentView.getHeight();
                    n[2] = (int)zoomMap.currentView.getX();
                    n[3] = (int)zoomMap.currentView.getY();
                    zoomMap.setValuesForZoomRectangle(n);
                }
            });
            zoomMap.addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent event)
                {
                    // On an overview resize, the rectangle is recomputed as the scroll offset and
                    // canvas size scaled by the overview size over the virtual size.
                    zoomMap.currentView.setBounds((int)(zoomMap.currentView.getX()*((double)zoomMap.getWidth()/model.virtualWidth)),(int)(zoomMap.currentView.getY()*((double)zoomMap.getHeight()/model.virtualHeight)),(int)(basicMap.getSize().width * ((double)zoomMap.getWidth()/model.virtualWidth)),(int)(basicMap.getSize().height * ((double)zoomMap.getHeight()/model.virtualHeight)));
                }
            }
            );
            // drags the view rectangle in the overview and scrolls the map to match
            class MyMouseAdapter extends MouseAdapter
            {
                /**
                 * Last pointer position in the overview, so each drag moves the rectangle by the
                 * pointer delta.
                 */
                int lastX = -1;
                int lastY = -1;

                public void mousePressed(MouseEvent event)
                {
                    lastX = event.getX();
                    lastY = event.getY();
                }

                public void mouseDragged(MouseEvent event)
                {
                    int x = (int)zoomMap.currentView.getX() + event.getX() - lastX;
                    int y = (int)zoomMap.currentView.getY() + event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    setSizeForRectangle(x, y, 0, 0);
                    if (zoomMap.getWidth() > 0 && zoomMap.getHeight() > 0)
                    {
                        // Overview positions are scaled to map offsets: with an overview 200 wide,
                        // virtualWidth 1000 and x 40, the horizontal bar gets 200. Setting the
                        // bars runs adjustmentValueChanged, which scrolls the canvas.
                        southScroll.setValue(x * model.virtualWidth / zoomMap.getWidth());
                        eastScroll.setValue(y * model.virtualHeight / zoomMap.getHeight());
                    }
                }
            }
            MyMouseAdapter mouseAdapter = new MyMouseAdapter();
            zoomMap.addMouseListener(mouseAdapter);
            zoomMap.addMouseMotionListener(mouseAdapter);
        }

        zoomMapFrame.setVisible(true);
        zoomMap.setImage(model.backgroundImage);
        zoomMap.repaint();
        // The rectangle shows the visible part of the map at overview scale: with an overview 200
        // wide, virtualWidth 1000, zoomX 300 and a 500 pixel canvas, it starts at 60 and is 100
        // wide. The integer arithmetic multiplies before it divides.
        zoomMap.currentView.setBounds(model.zoomX*((JComponent)zoomMap).getWidth()/model.virtualWidth,model.zoomY*((JComponent)zoomMap).getHeight()/model.virtualHeight,basicMap.getSize().width*((JComponent)zoomMap).getWidth()/model.virtualWidth,basicMap.getSize().height*((JComponent)zoomMap).getHeight()/model.virtualHeight);
    }

    /**
     * Colour for unhighlighted toolbar buttons: the ToolBar.background entry of the current look
     * and feel, with the key matched case-insensitively, or the model background when that entry
     * is absent.
     */
    final Color getDefaultBackground(){
        Hashtable defaults = UIManager.getLookAndFeelDefaults();
        Color toolBarColor = null;
        if(defaults != null)
        {
            Enumeration keys = defaults.keys();
            while(keys.hasMoreElements()){
                Object key = keys.nextElement();
                if(key.toString().equalsIgnoreCase("ToolBar.background"))
                toolBarColor = (Color)defaults.get(key);
            }
        }
        return toolBarColor==null?model.getBackground():toolBarColor;
    }

    /**
     * Moves the view rectangle to x, y and grows it by dX and dY; a negative position or a size
     * that is not positive leaves it unchanged.
     */
    final void setSizeForRectangle(int x,int y,int dX,int dY){
        int h = (int)zoomMap.currentView.getHeight();
        int w = (int)zoomMap.currentView.getWidth()+dX;
        h+=+dY;
        if(x<0 || y<0 || h<=0 || w<=0)
            return ;
        zoomMap.currentView.setBounds(x,y,w,h);
        zoomMapFrame.repaint();
        return;
    }

    /**
     * Returns the first other applet whose current map name equals this one's, or null. The
     * handlers repeat selection and repaint changes on it, so both views stay in step.
     */
    public MapApplet getMapAppletForRepaint() {
        Enumeration e = MapApplet.mapAppletObjects.elements();
        while (e.hasMoreElements()) {
            MapApplet tempmap = (MapApplet)e.nextElement();
            if(tempmap != this.mapap && tempmap.currentMapViewed != null && tempmap.currentMapViewed.equals(this.mapap.currentMapViewed))
            return tempmap;
        }
        return null;
    }


    Cursor oldCursor=null;


    Cursor handCursor = null;

    /**
     * -1 means no gesture is in progress; mouseReleased and mouseDragged check for negative values
     * before using these.
     */
    int x0 = -1;
    int y0 = -1;
    int xlast = -1;
    int ylast = -1;
    BasicMap basicMap = null;

    BasicMap basicMapClone = null;
    ZoomMap zoomMap= null;
    JDialog zoomMapFrame= null;
    JScrollBar southScroll = null;
    JScrollBar eastScroll = null;
    JSlider zoomSlider;
    MapToolBar toolbar = null;
    MapModel model = null;
    JButton selectedButton = null;
    JButton zoomButton = null;
    JButton zoomFactorButton = null;
    boolean mouseOnSelected = false;
    int mode = 1; //0 => nothing, 1 => select, 2 => zoom
    /**
     * Static, so items cut or copied in one map view can be pasted in another.
     */
    static Vector cutBuffer = new Vector();
    /**
     * Zoom ratio at the last cut or copy; paste scales items by the current ratio over this value.
     */
    static double preserveOldZoomRatioForCutAndCopy = 0.0;

    /**
     * Cut, Paste, Move or null; selects what undo reverses.
     */
    String lastOp = null;
    /**
     * Offset of the last move for each symbol, keyed by the symbol object.
     */
    Hashtable moveStore = null;
    Vector listeners = new Vector();


    /**
     * Fills the square where the horizontal and vertical scrollbars meet.
     */
    static class Corner extends JComponent
    {

        public void paintComponent(Graphics g)
        {
            Color old = g.getColor();
            g.setColor(Color.darkGray);
            g.drawRect(1, 1, getWidth()-1, getHeight()-1);
            g.setColor(old);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Detaches this view from its canvas, scrollbars, slider, toolbar, parent and applet.
     * Afterwards the instance cannot be used again, since most of its methods dereference
     * basicMap, mapap or listeners.
     */
    public void removeReferences()
    {
        basicMap.removeMouseListener(this);
        southScroll.removeAdjustmentListener(this);
        eastScroll.removeAdjustmentListener(this);
        if(zoomSlider != null)
        {
            zoomSlider.removeChangeListener(this);
        }
        basicMap.removeMouseMotionListener(this);
        basicMap.ethernetSnake = null;
        basicMap.removeAll();
        southScroll = null;
        eastScroll = null;
        this.setModel(null);
        basicMap = null;
        this.removeAll();
         if(toolbar!=null)
             toolbar.removeAll();
        if(this.getParent()!=null)
            this.getParent().remove(this);
         toolbar = null;
        this.mapap = null;
        listeners = null;
    }

    /**
     * Scrolls the vertical bar when its extent exceeds 100, and the horizontal bar only when the
     * vertical one shows the full thumb (extent exactly 100). Extent 100 is what setupScrollBars
     * sets when the map fits, so a map that fits in both directions ignores the wheel. Scroll type
     * 0 moves by units and type 1 by a block.
     */
    public void mouseWheelMoved(MouseWheelEventWrapper e)
    {
        JScrollBar sb = null;
        if(eastScroll.getModel().getExtent() > 100)
        sb = eastScroll;
        else if(eastScroll.getModel().getExtent() == 100 && southScroll.getModel().getExtent() > 100)
        sb = southScroll;

        if(sb == null)
        return;

        int dir = e.getWheelRotation() < 0 ? -1 : 1;
        if(e.getScrollType() == 0)
        scrollByUnits(sb, dir, e.getScrollAmount());
        else if(e.getScrollType() == 1)
        scrollByBlock(sb, dir);
    }

    /**
     * Moves one block in the given direction; a dir that is not positive means up or left.
     */
    void scrollByBlock(JScrollBar sb, int dir)
    {
        sb.setValue(sb.getValue() + sb.getBlockIncrement(dir) * (dir <= 0 ? -1 : 1));
    }

    /**
     * Moves by n unit increments. If adding the delta wraps past the int range, the value is
     * clamped to the bar's maximum or minimum instead.
     */
    void scrollByUnits(JScrollBar sb, int dir, int n)
    {
        int delta;
        if(dir>0)
	{
	    delta = n * sb.getUnitIncrement(dir);
	}
	else
	{
	    delta = n * -sb.getUnitIncrement(dir);
	}
        int oldValue = sb.getValue();
        int newValue = oldValue + delta;
        // clamp on integer overflow
        if(delta > 0 && newValue < oldValue)
	{
	    newValue = sb.getMaximum();
	}
        else if(delta < 0 && newValue > oldValue)
	{
	    newValue = sb.getMinimum();
	}
        sb.setValue(newValue);
    }

    /**
     * To be called from the MapUI for the customizer property changes
     * @param evt The PropertyChangeEvent fired by the customizer when user has
     * made the changes in a form and clicks on OK button
     */
    public void propertyChange (PropertyChangeEvent evt)
    {
        // Only grouped customizers editing PROPERTIES-FORM are handled.
        if(evt.getSource () instanceof GroupedDataFormCustomizer)
        {
            GroupedDataFormCustomizer gpDFC = (GroupedDataFormCustomizer)evt.getSource ();
            if(((DataFormCustomizer)gpDFC).getFormName().equalsIgnoreCase ("PROPERTIES-FORM"))
            {
                Vector mapPropsVector = (Vector)gpDFC.getGroupFormProperties().get("MAP_PROPERTIES");
                Vector mapCriteriaPropsVector = (Vector)gpDFC.getGroupFormProperties().get("MAP_CRITERIA_PROPERTIES");

                if(mapPropsVector == null )
                {
                    System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
                    return;
                }

                // The Save Changes On Server entry is removed before the properties reach the
                // applet, and the map is saved on the server only when that entry was true. The
                // model's listeners are notified in both cases.
                Properties prop = convertFormObjectHash(mapPropsVector);
                String saveValue = (String)prop.remove ("Save Changes On Server");
                mapap.setProperties(prop);
                Properties mapCriteria = null;
                if(mapCriteriaPropsVector != null && mapCriteriaPropsVector.size()>0)
                    mapCriteria = convertFormObjectHash(mapCriteriaPropsVector);
                if(saveValue!= null && saveValue.equals("true"))
                    MapApplet.mapClientInitializer.updateMap(prop.getProperty("name"), prop, mapCriteria);
                mapap.getModel().updateListeners();
            }
        }
    }

    /**
     * Builds Properties from each FormObject's property name and current value; every value must
     * be a String.
     */
    private Properties convertFormObjectHash(Vector mapprops) {

        Properties prop = new Properties();

        for(int j=0; j<mapprops.size(); j++) {

            FormObject formObj = (FormObject)(mapprops.elementAt(j));

            prop.put(((FieldObject)(formObj)).getPropertyName(), (String)formObj.getCurrentValue());
        }

        return prop;

    }
    /**
     * Requires a toolbar, whose status area receives the text.
     */
    public void setStatus(String status){
        this.toolbar.setStatus(status);
    }

}
