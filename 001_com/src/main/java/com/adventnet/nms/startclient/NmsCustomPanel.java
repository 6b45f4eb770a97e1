/*
 * Shows one view at a time from a tree of views as a paged table, with a total count, an editable
 * row range, a page length combo and paging buttons. Each view is keyed by its display type, and
 * per-view hashtables keep its cached rows, filter properties, page length, total, start index,
 * paging bit mask and server sort column. A subclass's customizeThePanel sets the flags and the
 * CustomClient before init(JApplet) builds the controls; init(Properties) must come next, since it
 * uses the icons; start() then opens the connection. setProperties is called on each tree
 * selection and either reuses cached rows or asks the client for a page; the replies come back
 * through setTheParameters, correctTotalNumbers and startThreadToAddObjects. Custom and temporary
 * views are added, modified and removed in the tree by firing NmsPanelEvents that carry hashtables
 * of node attributes.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertApplet;
import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.tree.DeviceDB;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.XMLNode;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
* An abstract panel that shows the rows of a view page by page.
* It has a page length combo that lets the user choose the number of objects
* to be displayed per page, and paging buttons to move between the pages.
* The properties of the node selected in the tree view are passed to this panel,
* which then shows the matching view.
*/

public abstract class NmsCustomPanel extends AbstractBaseNmsPanel implements Runnable, ItemListener,
        KeyListener, MouseListener, FocusListener {
    /**
     * Returned by key() and put under "panelkey" in the hashtables of the tree add and remove
     * events this class fires.
     */
    protected String panelkey = "";
    protected String argumentForMainPanel = "";
    /**
     * ID of this panel's own node in the tree; the "All" view stands for this node when checking
     * temporary views, firing tree events and naming new filter ids.
     */
    public String parentNameInTreeView = "";

    /**
     * These three flags are set by customizeThePanel; init(JApplet) builds the first, previous,
     * next and last buttons only when nextprevButtonRequired is true, and builds the page length
     * combo only when choiceRequired is true.
     */
    protected boolean nextprevButtonRequired = false;
    protected boolean choiceRequired = false;
    /**
     * Can also be switched on by FREEZE_UPDATE_OPTION in init(Properties), which then adds the
     * pause/resume button.
     */
    protected boolean stopButtonRequired = false;
    /**
     * Direction sent when a view is first requested; doRefresh and itemStateChanged turn "latest"
     * into the "latest" direction and use "samestart" otherwise.
     */
    protected String preferredDirection = "next";
    /**
     * Replaced in init(JApplet) by the first page-length choice, and before most requests by the
     * length stored for the view in viewLengthHash.
     */
    protected int preferredViewLength = 10;
    protected String retValueOfHandleEvent = "super";
    public JApplet applet;
    protected CustomClient cclient;
    protected JMenuBar menuBar;
    /**
     * Properties from the last setProperties call, with ACTION_SOURCE removed; checkTempCV falls
     * back to its "<isTempCV>" key when the view has no tree node.
     */
    protected Properties shownProperties;

    /**
     * Strip holding the total field, the range panel, the combo and the buttons; init(Properties)
     * reaches it as this.p because its parameter has the same name.
     */
    protected JPanel p;
    protected JTextField tf;
    public JPanel rangePanel;
    /**
     * showallbutton is built in init(JApplet) but is placed on the strip only by addShowAllButton.
     */
    protected JButton nextbutton, previousbutton, showallbutton, firstbutton, lastbutton, stopButton;
    protected JLabel totallabel, rangeLabel, minusLabel;
    /**
     * Fourteen icons: 0 and 1 are previous normal and hover, 2 and 3 next, 4 and 5 first, 6 and 7
     * last, 8 pause, 9 resume, and 10 to 13 the disabled previous, next, first and last.
     */
    protected ImageIcon imageIcons[] = new ImageIcon[14];
    protected JTextField rangeTextField1;
    protected JTextField rangeTextField2;
    /**
     * Page length combo; it exists only when choiceRequired was set before init(JApplet).
     */
    protected PageLengthCombo c;
    /**
     * Page lengths as strings; element 0 becomes the default page length.
     */
    protected Vector choiceElementsVector;
    /**
     * Rows per page of the view shown at present.
     */
    public int viewLength;
    /**
     * Total row count of the view shown at present, as last reported by the client.
     */
    protected int totalLength = 0;
    protected String direction = "next";
    protected Vector allPropertyVector = new Vector();
    /**
     * Filter properties of the present view; refreshed from filterprophash by getFilterProp.
     */
    protected Properties filterProp;

    /**
     * This hashtable has being used for maintaining the copy of the data for each view  separately.Values are Vector
     */
    protected Hashtable proplisthash = new Hashtable(15);

    /**
     * Contains the IDs of the tree nodes known to this panel
     */
    protected Vector treelist = new Vector(15);

    /**
     * Contains the Actual Filter Properties in a Hash with key as the displayType
     */
    protected Hashtable filterprophash = new Hashtable(15);

    /**
     * Maintains Sorting Column Vs Display Type Association.
     */
    protected Hashtable sortColumnHash = new Hashtable(15);

    protected Hashtable selectedRowsHash = new Hashtable();

    /**
     * It hold in the details of the Column Names and their widths with the Display Type as key
     * The details are in the form of an array holding a String Array for the headings of the table,
     * a vector of the column properties and a vector of their respective widths
     */
    protected Hashtable displayTypeVsColumns = new Hashtable(15);

    /**
     * Bit mask kept as a string: bit 1 means earlier rows exist, bit 2 means later rows exist; the
     * initial "OK" does not parse, so adjustTheEdges would leave all paging buttons disabled.
     */
    protected String endSpecification = "OK";
    /**
     * Paging bit mask per view, stored as strings such as "3".
     */
    protected Hashtable endSpecificationHash = new Hashtable(15);
    /**
     * Page length per view, stored as strings.
     */
    protected Hashtable viewLengthHash = new Hashtable(15);
    /**
     * Total row count per view, stored as Integers.
     */
    protected Hashtable totalLengthHash = new Hashtable(15);

    /**
     * Key of the view shown at present and of every per-view cache lookup; "All" stands for this
     * panel's own node.
     */
    protected String displayType = "All";
    /**
     * Set true by the first run() call.
     */
    protected boolean started = false;

    /**
     * Indicates whether there is filter for the present view.
     */
    protected boolean temporaryFilterOn = false;
    /**
     * Static, so the date adjustment in init(JApplet) runs once for all panels in the class
     * loader.
     */
    private static boolean datehasbeenadjusted = false;
    /**
     * Millisecond time supplied from outside; when set, adjustDate stores its difference from the
     * local calendar's value for 1 January 1998.
     */
    public static String jan1_98;
    /**
     * Offset in milliseconds added by correctTimeInLong and subtracted by
     * reverseCorrectTimeInLong; it stays 0 until adjustDate sets it.
     */
    public static long dateDiff = 0;

    /**
     * JMenus of the present menu bar, replaced by setPanelMenuBar and getPanelMenuBar.
     */
    protected Vector menusVector = new Vector();
    /**
     * Module key used by getIncrements to pick a line of increments.conf.
     */
    protected String keyForIncrements = null;
    /**
     * Static map from module key to its Vector of page-length strings, filled once by
     * setIncrements and shared by all panels.
     */
    private static Hashtable incrementsHash = null;
    /**
     * Set by start(); reported by isInitialized.
     */
    private boolean panelInitialized = false;

    // the hashtable which will have the reverse mapped Names
    public static Hashtable typeVsName = new Hashtable();

    protected Vector SearchElements = new Vector();
    /**
     * Tree attributes of the node being added or modified; addNewFilter fills it and addToTreeView
     * consumes it and sets it back to null.
     */
    protected Properties attributeList;
    /**
     * First row number of the page last shown for each view.
     */
    private Hashtable startIndexHash = new Hashtable(5);
    /**
     * First and last row numbers last shown; written back into the range fields when an entry is
     * rejected or the total field or combo gains focus.
     */
    public int prevValues1, prevValues2;
    /**
     * Views now showing a search result, mapped to the search criteria; while a view is here, page
     * requests go to getTemporaryFilteredObjects and the Show All button is offered.
     */
    private Hashtable forSearch = new Hashtable();
    /**
     * Views now showing a temporary custom view, mapped to its filter properties; such views are
     * paged with getTemporaryCustomViewObjects.
     */
    private Hashtable forTempCv = new Hashtable();
    protected Search search = null;
    /**
     * Per view "true" or "false"; setTheParameters writes "false" when rows remain after the page
     * shown, and setProperties reads it to choose between the stored start and the last page.
     */
    private Hashtable topDisplayModeHash = new Hashtable();
    public NmsMenuItem doubleClickMenuItem = null;
    /**
     * Each value is a String[2] of the sort column and "1" for ascending or "0" for descending.
     */
    private Hashtable serverSortInfoHash = new Hashtable(); // saves the sorting info for each view
    private boolean hidePropsUI = false;
    protected String columnsToRenderer; // columns shown with an icon renderer
    Properties tempProp; // properties sent for custom view requests
    private String presentViewCriteria = null; //for Saving a CustomView
    private String previousSelectedItem = null; //holds the previously selected item of PageLengthCombo.
    /**
     * Set true only when addNewFilter's request succeeds; setCurrentNodeProperties skips its
     * criteria refresh while it is true and then resets it.
     */
    private boolean bCanbeRefreshed = false; //used for automatic refresh of the table

    /**
     * The init method for the class. If the user wants to use the member
     * variables in his class , he is better off overriding the customizeThePanel
     * method of this class .
     */

    public void init(JApplet ap) {
        // Kept for later use by setIncrements and parseVal, which read applet parameters and the
        // document base.
        applet = ap;

        // Runs before any control is built, so the subclass's flags, cclient and
        // choiceElementsVector are in place first.
        customizeThePanel();

        // increments.conf is read only when the combo is wanted and the subclass left the choices
        // empty.
        if (choiceRequired && choiceElementsVector == null) {
            setIncrements();
            choiceElementsVector = getIncrements();

        }

        // With the default choices "10" to "50", the default page length becomes 10.
        preferredViewLength = Integer.parseInt((String) choiceElementsVector.elementAt(0));

        if (!datehasbeenadjusted && jan1_98 != null) {
            // only once for all the panels
            adjustDate();
            datehasbeenadjusted = true;

        }

        filterProp = new Properties();

        p = new JPanel();

        // The page length shown first comes from the first choice.
        viewLength = preferredViewLength;

        rangePanel = new JPanel();
        // A null layout, so the setBounds calls place the controls: first field at x 1 with width
        // 55, the "to" label at 58 with width 18, and the second field at 76 with width 55, 131
        // pixels in all within the 134 wide panel.
        rangePanel.setLayout(null);
        rangePanel.setPreferredSize(new Dimension(134, 20));
        rangePanel.addMouseListener(this);
        totallabel = new JLabel(NmsClientUtil.GetString("Total"));
        rangeLabel = new JLabel(NmsClientUtil.GetString("Displaying"));
        minusLabel = new JLabel(NmsClientUtil.GetString("to"));
        minusLabel.setBorder(new EmptyBorder(1, 1, 1, 1));
        minusLabel.setPreferredSize(new Dimension(18, 18));
        minusLabel.setBounds(58, 0, 18, 18);
        // Shows the total row count; it is made read-only below, and focusing it restores the
        // range fields.
        tf = new JTextField("0", 5);
        tf.addFocusListener(this);
        rangeTextField1 = new JTextField("0");
        rangeTextField2 = new JTextField("0");
        rangeTextField1.setHorizontalAlignment(JTextField.CENTER);
        rangeTextField2.setHorizontalAlignment(JTextField.CENTER);
        rangeTextField1.addMouseListener(this);
        rangeTextField2.addMouseListener(this);
        minusLabel.addMouseListener(this);
        // Enter in either range field is handled by keyPressed as a range request.
        rangeTextField1.addKeyListener(this);
        rangeTextField2.addKeyListener(this);
        rangeTextField1.addFocusListener(this);
        rangeTextField2.addFocusListener(this);

        rangeTextField1.setBounds(1, 0, 55, 18);
        rangeTextField2.setBounds(76, 0, 55, 18);
        rangeTextField1.setPreferredSize(new Dimension(55, 18));
        rangeTextField2.setPreferredSize(new Dimension(55, 18));

        rangePanel.add(rangeTextField1);
        rangePanel.add(minusLabel);
        rangePanel.add(rangeTextField2);
        // The action commands are set, but these fields get no ActionListener here.
        rangeTextField1.setActionCommand("rangetextfield11");
        rangeTextField2.setActionCommand("rangetextfield12");

        // Images come from "../images" next to the document base; with no applet the base stays
        // null, the URL has no protocol, and the catch below supplies empty icons.
        String imageBase = null;
        if (NmsClientUtil.applet != null) {
            imageBase = NmsClientUtil.applet.getDocumentBase() + "../images";
        }
        try {
            imageIcons[0] = NmsClientUtil.getImageIcon(new URL(imageBase + "/back1" + NmsClientUtil.getImageType()));
            imageIcons[1] = NmsClientUtil.getImageIcon(new URL(imageBase + "/back_mo"
                    + NmsClientUtil.getImageType()));
            imageIcons[2] = NmsClientUtil.getImageIcon(new URL(imageBase + "/next" + NmsClientUtil.getImageType()));
            imageIcons[3] = NmsClientUtil.getImageIcon(new URL(imageBase + "/next_mo"
                    + NmsClientUtil.getImageType()));
            imageIcons[4] = NmsClientUtil.getImageIcon(new URL(imageBase + "/first"
                    + NmsClientUtil.getImageType()));
            imageIcons[5] = NmsClientUtil.getImageIcon(new URL(imageBase + "/first_mo"
                    + NmsClientUtil.getImageType()));
            imageIcons[6] = NmsClientUtil.getImageIcon(new URL(imageBase + "/last"
                    + NmsClientUtil.getImageType()));
            imageIcons[7] = NmsClientUtil.getImageIcon(new URL(imageBase + "/last_mo"
                    + NmsClientUtil.getImageType()));
            imageIcons[8] = NmsClientUtil.getImageIcon(new URL(imageBase + "/pause"
                    + NmsClientUtil.getImageType()));
            imageIcons[9] = NmsClientUtil.getImageIcon(new URL(imageBase + "/resume"
                    + NmsClientUtil.getImageType()));
            imageIcons[10] = NmsClientUtil.getImageIcon(new URL(imageBase + "/back1_dis"
                    + NmsClientUtil.getImageType()));
            imageIcons[11] = NmsClientUtil.getImageIcon(new URL(imageBase + "/next_dis"
                    + NmsClientUtil.getImageType()));
            imageIcons[12] = NmsClientUtil.getImageIcon(new URL(imageBase + "/first_dis"
                    + NmsClientUtil.getImageType()));
            imageIcons[13] = NmsClientUtil.getImageIcon(new URL(imageBase + "/last_dis"
                    + NmsClientUtil.getImageType()));
        } catch (Exception e) {
            NmsClientUtil.err(null, NmsClientUtil.GetString("Sorting Images not found : ") + e.getMessage());
            imageIcons[0] = new ImageIcon();
            imageIcons[1] = new ImageIcon();
            imageIcons[2] = new ImageIcon();
            imageIcons[3] = new ImageIcon();
            imageIcons[4] = new ImageIcon();
            imageIcons[5] = new ImageIcon();
            imageIcons[6] = new ImageIcon();
            imageIcons[7] = new ImageIcon();
            imageIcons[8] = new ImageIcon();
            imageIcons[9] = new ImageIcon();
            imageIcons[10] = new ImageIcon();
            imageIcons[11] = new ImageIcon();
            imageIcons[12] = new ImageIcon();
            imageIcons[13] = new ImageIcon();
        }

        // The total is shown but cannot be edited.
        tf.setEditable(false);
        p.add(totallabel);
        p.add(tf);
        p.add(rangeLabel);
        p.add(rangePanel);

        if (choiceRequired) {
            JLabel label = new JLabel(NmsClientUtil.GetString(" Page Length"));
            p.add(label);
            c = new PageLengthCombo(this);
            for (int i = 0; i < choiceElementsVector.size(); i++) {
                String increment = (String) choiceElementsVector.elementAt(i);
                c.addItem(increment);
            }
            c.addItemListener(this);
            // previousSelectedItem is set to the same string object before the selection, so the
            // item event fired by setSelectedItem passes the empty-view check and, with an
            // unchanged length, sends no request.
            String currentLength = String.valueOf(viewLength);
            previousSelectedItem = currentLength;
            c.setSelectedItem(currentLength);
            p.add(c);
            c.addFocusListener(this);
        }

        // Each paging button shows its disabled icon when disabled and swaps to its hover icon
        // through the mouse listener.
        if (nextprevButtonRequired) {
            nextbutton = new JButton(imageIcons[2]);
            nextbutton.setDisabledIcon(imageIcons[11]);
            nextbutton.addActionListener(this);
            nextbutton.addMouseListener(this);
            nextbutton.setActionCommand("Next");
            nextbutton.setBorderPainted(false);
            nextbutton.setPreferredSize(new Dimension(35, 35));
            nextbutton.setToolTipText(NmsClientUtil.GetString("Next Page"));

            previousbutton = new JButton(imageIcons[0]);
            previousbutton.setDisabledIcon(imageIcons[10]);
            previousbutton.addActionListener(this);
            previousbutton.addMouseListener(this);
            previousbutton.setBorderPainted(false);
            previousbutton.setActionCommand("Previous");
            previousbutton.setPreferredSize(new Dimension(35, 35));
            previousbutton.setToolTipText(NmsClientUtil.GetString("Previous Page"));

            firstbutton = new JButton(imageIcons[4]);
            firstbutton.setDisabledIcon(imageIcons[12]);
            firstbutton.addActionListener(this);
            firstbutton.addMouseListener(this);
            firstbutton.setBorderPainted(false);
            firstbutton.setActionCommand("First");
            firstbutton.setPreferredSize(new Dimension(35, 35));
            firstbutton.setToolTipText(NmsClientUtil.GetString("First Page"));

            lastbutton = new JButton(imageIcons[6]);
            lastbutton.setDisabledIcon(imageIcons[13]);
            lastbutton.addActionListener(this);
            lastbutton.addMouseListener(this);
            lastbutton.setActionCommand("Last");
            lastbutton.setBorderPainted(false);
            lastbutton.setPreferredSize(new Dimension(35, 35));
            lastbutton.setToolTipText(NmsClientUtil.GetString("Last Page"));
            // Built here but left off the strip until a search or temporary view is shown.
            showallbutton = new JButton(NmsClientUtil.GetString("Show All"));
            showallbutton.setFont(NmsClientUtil.getFont());
            showallbutton.addActionListener(this);
            p.add(firstbutton);
            p.add(previousbutton);
            p.add(nextbutton);
            p.add(lastbutton);

        }
        // Fonts are set on direct children only; nested components keep their own.
        setTheFont(p, NmsClientUtil.getFont());
        setTheFont(rangePanel, NmsClientUtil.getFont());
    }

    /**
     * Reads the panel options.
     * Super.init(Properties) should be called in the overriding method.
     */
    public void init(Properties p) {
        // The flag is removed from the map so super.init does not see it.
        String str = (String) p.remove("HIDE-PROPS-UI");
        if ((str != null) && str.equals("true")) {
            hidePropsUI = true;
        }

        str = (String) p.get("FREEZE_UPDATE_OPTION");
        if ((str != null) && str.equalsIgnoreCase("true")) {
            stopButtonRequired = true;
        }
        // Uses the icons loaded in init(JApplet), which must therefore run first.
        if (stopButtonRequired) {
            stopButton = new JButton(imageIcons[8]);
            stopButton.setBorderPainted(false);
            stopButton.setPreferredSize(new Dimension(30, 22));
            stopButton.setToolTipText(NmsClientUtil.GetString("Pause Updates"));
            stopButton.addActionListener(this);
            stopButton.addMouseListener(this);
            stopButton.setActionCommand("stop");
            // The button's name holds its state, "stop" or "resume", read by actionPerformed and
            // setTheResultsOfFreezeUpdates.
            stopButton.setName("stop");
            this.p.add(stopButton);
        }
        // Names of the columns drawn with an icon renderer, kept for the subclass.
        columnsToRenderer = (String) p.get("ICON-RENDERER-COLUMN");
        // The base class reads the remaining options after this class has taken its own.
        super.init(p);
    }

    public boolean isInitialized() {
        return panelInitialized;
    }

    /**
     * Walks only the components directly inside cont.
     */
    void setTheFont(Container cont, Font f) {
        Component ac[] = cont.getComponents();
        for (int i = 0; i < ac.length; i++) {
            ac[i].setFont(f);
        }
    }

    /**
     * Leaves dateDiff unchanged when jan1_98 is null, and at 0 when it is empty.
     */
    protected static void adjustDate() {
        if (jan1_98 == null) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.set(1998, 0, 1, 0, 0, 0);
        // The raw offset of the calendar's time zone is set to NmsClientUtil.offset before getTime
        // reads it.
        cal.getTimeZone().setRawOffset(NmsClientUtil.offset);
        Date jan1date0 = cal.getTime();
        if (!jan1_98.equals("")) {
            long jan199844 = Long.parseLong(jan1_98);
            // For example, a jan1_98 that is 3600000 above the local value gives a dateDiff of
            // 3600000.
            dateDiff = jan199844 - jan1date0.getTime();
        }
    }

    /**
     * Adds dateDiff; with a dateDiff of 1000, 5000 becomes 6000.
     */
    public static long correctTimeInLong(long l) {
        return l + dateDiff;
    }

    /**
     * Inverse of correctTimeInLong; with a dateDiff of 1000, 6000 becomes 5000.
     */
    public static long reverseCorrectTimeInLong(long l) {
        return l - dateDiff;
    }

    /**
     * Extending a class needs to override this , to set values suitable for
     * its construction
     */
    public abstract void customizeThePanel();

    /**
     * Called by getPanelMenuBar after menuBar and menusVector point to the new bar.
     */
    public abstract void createMenuBar();

    /**
     * Extending a class has to implement this method, as this is the method
     * to set the table model for the table .
     * @param properties Vector of the SortableProperties to be added to
     * the table's model .
     */
    public abstract void addObjects(Vector properties);

    /**
     * Receives table model change events for the rows shown.
     */
    public abstract void doTheUpdate(NmsTableModelEvent evt);

    /**
     * Handles the Add and Modify custom view actions.
     */
    public abstract void handleCallForFilter(String callType);

    /**
     * Column widths of the present table, as formatted by the subclass.
     */
    public abstract String getTableColumnWidths();

    /**
     * Opens a connection with the server and requests the valid sort columns.
     */
    public void start() {
        // Without a client nothing can be fetched, so the panel stays uninitialized.
        if (cclient == null) {
            System.err.println(NmsClientUtil.GetString("CustomClient cclient field null in NmsCustomPanel .Cannot connect to server  "));
            return;
        }
        cclient.open();
        if (cclient.connected) {
        }
        // The reply is expected through setValidSortColumns, which does nothing here.
        cclient.getValidSortColumns();
        // isInitialized reports true from here on.
        panelInitialized = true;
    }

    public void stop() {

    }

    public void destroy() {
    }

    public String key() {
        return panelkey;
    }

    /**
     * Shows the view selected in the tree, using the cached rows when present
     * and requesting them from the server otherwise.
     */

    public synchronized void setProperties(Properties pro) {

        // Removed so it does not stay in shownProperties; it only decides whether the alert count
        // selection is cleared.
        String actionSource = (String) pro.remove("ACTION_SOURCE");
        shownProperties = pro;
        String displayNodeType = shownProperties.getProperty("Type");
        // Rebuilds the cached filter properties of this type from the current tree node first.
        check(displayNodeType);
        // "None" shows a tree view, "temporary" runs a search; any other value skips both blocks
        // and goes straight to the request path.
        String arg = pro.getProperty("Arg");
        if (arg == null) {
            arg = "None";
        }

        boolean changingView = false;
        boolean refreshTable = false;
        boolean makeWorkingStartIndexZero = false;

        // A missing Type means the "All" node; the flag makes displayNodeType null again further
        // down.
        if (displayNodeType == null) {
            makeWorkingStartIndexZero = true;
            displayNodeType = "All";
        }

        // Selecting the "All" node from anywhere but the alert count panel clears that panel's
        // selection.
        if ((actionSource == null) || (!actionSource.equals("AlertCountPanel"))) {
            if ((this instanceof AlertApplet) && (makeWorkingStartIndexZero == true)) {
                // case valid for the ALL node only
                AlertCounts alertCount = NmsClientUtil.getMainPanel().getAlertCountsInstance();
                if (alertCount != null) {
                    alertCount.deselect();
                }
            }
        }
        Hashtable treeProp = getCurrentNodeProperties();
        String id = (String) treeProp.get("ID");
        if (id != null) {
            Properties filterProps = (Properties) filterprophash.get(id);

            if (filterProps != null) {
                // FieldsWanted holds "heading=property=width;" entries; for "Status=severity=55;"
                // the heading is Status, the property severity and the width 55.
                String fieldsWanted = (String) filterProps.get("FieldsWanted");
                if ((fieldsWanted != null) && (!fieldsWanted.trim().equals(""))) {
                    Object tempVector[] = (Object[]) displayTypeVsColumns.get(id);
                    // Only a stored three-element column setting is rewritten.
                    if ((tempVector != null) && (tempVector.length == 3)) { // for columns widths there will be a 3 element array
                        StringTokenizer str = new StringTokenizer(fieldsWanted, ";");
                        int size = str.countTokens();
                        Vector columns = new Vector();
                        Vector columnsName = new Vector(5, 5);
                        Vector visibleOnes = new Vector(5, 5);
                        for (int i = 0; i < size; i++) {
                            String token = str.nextToken().trim();
                            int firstEqual = -1;
                            int secondEqual = -1;
                            // Tokens without an '=' are skipped; a token with one '=' gives a
                            // heading and property but no width.
                            if ((firstEqual = token.indexOf('=')) != -1) {
                                columns.addElement(token.substring(0, firstEqual).trim());
                                if ((secondEqual = token.indexOf("=", firstEqual + 1)) != -1) {
                                    visibleOnes.addElement(token.substring(firstEqual + 1, secondEqual).trim());
                                    try {
                                        columnsName.addElement(Integer.valueOf(token.substring(secondEqual + 1)
                                                .trim()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    visibleOnes.addElement(token.substring(firstEqual + 1));
                                }
                            }
                        }
                        // Headings and properties are replaced; the widths are replaced only when
                        // every column had one, otherwise k exceeds the number of widths and the
                        // old widths stay.
                        if (visibleOnes.size() > 0) {
                            String columnNames[] = new String[columns.size()];
                            int k = 0;
                            for (; k < columns.size(); k++) {
                                columnNames[k] = (String) columns.elementAt(k);
                            }
                            tempVector[0] = columnNames;
                            tempVector[1] = visibleOnes;
                            if ((k - columnsName.size()) > 0) {
                                new Vector(5, 5);
                            } else {
                                tempVector[2] = columnsName;
                            }
                        }
                    }
                }
            }
        }

        // Runs only the first time a view type is seen; its page length then comes from the node's
        // VIEW-LENGTH attribute, and a value that does not parse is ignored.
        if (viewLengthHash.get(displayNodeType) == null) {
            if ((id != null) && (!treelist.contains(id))) {
                treelist.addElement(id);
            }
            String viewLength = (String) treeProp.get("VIEW-LENGTH");
            if ((viewLength != null) && (!viewLength.trim().equals(""))) {
                try {
                    this.viewLength = Integer.parseInt(viewLength);
                    viewLengthHash.put(displayNodeType, String.valueOf(this.viewLength));
                } catch (Exception e) {
                }
            }
        }

        // The node's ORDERBYCOLUMN and ISASCENDING become the view's default server sort once; a
        // view without ORDERBYCOLUMN keeps no entry.
        String serverSortProps[] = (String[]) serverSortInfoHash.get(displayNodeType);
        if (serverSortProps == null) {
            serverSortProps = new String[2];
            String columnName = (String) treeProp.get("ORDERBYCOLUMN");
            if ((columnName != null) && (!columnName.trim().equals(""))) {
                serverSortProps[0] = columnName;
                serverSortProps[1] = ((String) treeProp.get("ISASCENDING")).equals("true") ? "1" : "0";
                serverSortInfoHash.put(displayNodeType, serverSortProps);
            }
        }

        if (makeWorkingStartIndexZero) {
            displayNodeType = null;
        }

        // The selection's own flag wins over the tree node's attribute.
        String isTempCV = pro.getProperty("<isTempCV>");
        if (isTempCV == null) {
            isTempCV = (String) treeProp.get("<isTempCV>");
        }
        // "true" fetches a temporary custom view and returns; any other value only selects the
        // node.
        if (isTempCV != null) {
            if (isTempCV.equals("true")) {
                Properties custProp = null;
                removeShowAllButton();

                // When the "All" node was selected, displayNodeType is null here, so the lookup is
                // done with "All".
                custProp = (Properties) filterprophash.get(displayNodeType == null ? "All" : displayNodeType);

                // Without a connection nothing is requested, but the method still returns.
                if (cclient.connected) {
                    try {
                        // A wait dialog already showing is reused.
                        if (NmsClientUtil.waitdialog == null) {
                            NmsClientUtil.showWaitDialog(getFrame(this), NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                        }

                        // The stored length, start 0 and the stored sort go with the stored filter
                        // properties.
                        String dispLen = (String) viewLengthHash.get(this.displayType);
                        if (dispLen != null) {
                            this.preferredViewLength = Integer.parseInt(dispLen);
                        }

                        if (custProp != null) {
                            String fieldsWanted = custProp.getProperty("FieldsWanted");
                            changeColumnsOfTable(this.displayType, fieldsWanted);
                        }
                        else {
                            changeColumnsOfTable(this.displayType, null);
                        }

                        String sortColumn = "";
                        boolean orderType = false;

                        String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
                        if (serverSortProp != null) {
                            sortColumn = serverSortProp[0];
                            orderType = serverSortProp[1].equals("1");
                        }

                        // Always asks for the page that starts at row 0.
                        cclient.getTemporaryCustomViewObjects(this.displayType, this.preferredDirection,
                                this.preferredViewLength, 0, sortColumn, orderType, custProp);
                    } catch (Exception e) {
                        NmsClientUtil.hideWaitDialog(getFrame(this));
                        NmsClientUtil.normalCursor(this);
                        System.err.println(NmsClientUtil.GetString("Cannot send request to client ") + e);
                        e.printStackTrace();

                    }
                }
                return;
            } else {
                // The node named by modulename, or else the node in the current tree selection,
                // becomes the display type, and "All" is used when it is this panel's own node.
                String provModuleName = (String) shownProperties.get("modulename");
                XMLNode node = null;
                if ((node = getXMLNode(provModuleName)) != null) {
                    if (provModuleName.equals(parentNameInTreeView)) {
                        displayType = "All";
                    }
                    else {
                        displayType = provModuleName;
                    }
                    addShowAllButton();
                }
                else {
                    String myID = null;
                    if (((myID = (String) getCurrentNodeProperties().get("ID")) != null) && ((node = getXMLNode(myID)) != null)) {
                        if (myID.equals(parentNameInTreeView)) {
                            displayType = "All";
                        }
                        else {
                            displayType = myID;
                        }
                        addShowAllButton();
                    }
                }
                // No request is made in this branch; Show All lets the user reload the view.
                NmsClientUtil.normalCursor(this);
                return;
            }
        }

        // A plain tree selection: cached rows are shown at once and the request path below is
        // still taken unless the reselection reuses cached totals.
        if (arg.equals("None")) {
            if (displayNodeType == null) {
                displayNodeType = "All";
            }
            Vector vec = (Vector) proplisthash.get(displayNodeType);

            String oldDisplayType = displayType;
            displayType = displayNodeType;

            // Here the default is "false", so search and temporary results stay attached to a view
            // when it is reselected; the search branch defaults to "true".
            String refresh = shownProperties.getProperty("REFRESH_EACH_TIME");
            if (refresh == null) {
                refresh = "false";
            }

            if (refresh.equalsIgnoreCase("true")) {
                forSearch.remove(displayType);
                forTempCv.remove(displayType);
            }

            // Show All is shown only while a search or temporary result applies to the view.
            if (forSearch.containsKey(displayType) || forTempCv.containsKey(displayType)) {
                addShowAllButton();
            } else {
                removeShowAllButton();

                if (this instanceof AlertApplet) {
                    AlertCounts alertCount = NmsClientUtil.getMainPanel().getAlertCountsInstance();
                    if (alertCount != null) {
                        alertCount.deselect();
                    }
                }
            }
            getAndSetSortColumn();
            // With cached rows, refreshTable stops the "All" request below from being sent a
            // second time.
            if (vec != null) {

                refreshTable = true;

                changeColumnsOfTable(displayType, null); //changing the columns of view
                addObjects(vec);

                NmsClientUtil.hideWaitDialog(getFrame(this));
                NmsClientUtil.normalCursor(this);

                // Reselecting the same view that carries a search or temporary result reuses its
                // cached totals and sends no request.
                if ((oldDisplayType.equals(displayType) && (forSearch.containsKey(displayType)))
                        || (oldDisplayType.equals(displayType) && (forTempCv.containsKey(displayType)))) {
                    changingView = true;
                }

            }

        } else if (arg.equalsIgnoreCase("temporary")) {

            // Type and Arg are removed so the remaining keys are just the search criteria.
            shownProperties.remove("Type");
            shownProperties.remove("Arg");

            // A search without AnyOrAll always runs against the "All" view.
            if (shownProperties.getProperty("AnyOrAll") == null) {
                displayType = "All";
            }

            String refresh = shownProperties.getProperty("REFRESH_EACH_TIME");
            if (refresh == null) {
                refresh = "true";
            }
            if (refresh.equalsIgnoreCase("true")) {
                forSearch.remove(displayType);
                forTempCv.remove(displayType);
            }

            // Non-blank keys are copied, so the stored criteria are not changed by later edits to
            // shownProperties.
            Properties filterProps = new Properties();
            if ((shownProperties != null) && (shownProperties.size() > 0)) {
                Enumeration e = shownProperties.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if ((key != null) && (!key.trim().equals(""))) {
                        filterProps.put(key, shownProperties.get(key));
                    }
                }
            }

            forSearch.put(displayType, filterProps);
            if (cclient.connected) {
                try {
                    if (NmsClientUtil.waitdialog == null) {
                        NmsClientUtil.showWaitDialog(getFrame(this), NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                    }
                    String dispLen = (String) viewLengthHash.get(displayType);
                    if (dispLen != null) {
                        preferredViewLength = Integer.parseInt(dispLen);
                    }
                    changeColumnsOfTable(displayType, null);
                    String sortColumn = "";
                    boolean orderType = false;
                    serverSortProps = (String[]) serverSortInfoHash.get(displayType);
                    if (serverSortProps != null) {
                        sortColumn = serverSortProps[0];
                        orderType = serverSortProps[1].equals("1");
                    }
                    // A search always starts at row 0 with the view's stored sort.
                    cclient.getTemporaryFilteredObjects(displayType, preferredDirection, preferredViewLength, 0,
                            sortColumn, orderType, shownProperties);

                    // Show All is offered unless the search was made from the "All" node.
                    if ((displayNodeType == null) || (!displayNodeType.equalsIgnoreCase("all"))) {
                        addShowAllButton();
                    }
                } catch (Exception e) {
                    NmsClientUtil.hideWaitDialog(getFrame(this));
                    NmsClientUtil.normalCursor(this);
                    System.err.println(NmsClientUtil.GetString("Cannot send request to client ") + e);
                    e.printStackTrace();
                }
            }
            return;
        }

        // Reuses the cached totals and paging state and only asks the server for filter properties
        // when none are cached.
        if (changingView) {
            try {
                viewLength = Integer.parseInt((String) viewLengthHash.get(this.displayType));
                totalLength = ((Integer) totalLengthHash.get(this.displayType)).intValue();
            } catch (Exception e) {
                System.err.println(NmsClientUtil.GetString("Exception while changing view ") + e);
            }

            endSpecification = (String) endSpecificationHash.get(this.displayType);

            adjustTheEdges(endSpecification);
            filterProp = (Properties) filterprophash.get(this.displayType);

            if (filterProp == null) {
                filterProp = new Properties();

                if (cclient.connected) {
                    // The false flag makes this an asynchronous request, unlike
                    // getCustomViewPropertiesSync.
                    cclient.getViewProp(displayType,false);
                }

            }
        }

        // The main path sends a page request; a reused view or a missing connection only restores
        // the cursor.
        if (cclient.connected && (!changingView)) {

            String sortColumn = "";
            boolean orderType = false;

            serverSortProps = (String[]) serverSortInfoHash.get(this.displayType);
            if (serverSortProps != null) {
                sortColumn = serverSortProps[0];
                orderType = serverSortProps[1].equals("1");
            }

            if (NmsClientUtil.waitdialog == null) {
                NmsClientUtil.showWaitDialog(getFrame(this), NmsClientUtil.GetString("Please wait while your request is being processed"),true);

            }
            // From here displayType is the view being opened; it is null when the "All" node was
            // chosen.
            displayType = displayNodeType;

            getAndSetSortColumn();

            try {

                // Restores the range fields from the cached start: start 11, length 10 and total
                // 25 give 11 to 20, while start 21 gives 31, which is clipped to 25.
                if (startIndexHash.get(this.displayType) != null) {
                    viewLength = Integer.parseInt((String) viewLengthHash.get(this.displayType));
                    totalLength = ((Integer) totalLengthHash.get(this.displayType)).intValue();
                    endSpecification = (String) endSpecificationHash.get(this.displayType);
                    adjustTheEdges(endSpecification);
                    int startCount = ((Integer) startIndexHash.get(this.displayType)).intValue();
                    int startCount1, endCount;
                    startCount1 = startCount;
                    endCount = startCount + viewLength;
                    if (endCount >= totalLength) {
                        endCount = totalLength;
                    } else {
                        endCount--;
                    }
                    rangeTextField1.setText(String.valueOf(startCount1));
                    rangeTextField2.setText(String.valueOf(endCount));
                }
                // The "All" node starts at row 0, or at 1 when showFirstPage is "true", unless a
                // start is already cached.
                if ((!refreshTable) && arg.equals("None") && displayType.equalsIgnoreCase("all")) {
                    Properties prop = new Properties();

                    changeColumnsOfTable("All", null);
                    int startCount = 0;
                    String startPage = NmsClientUtil.showFirstPage;
                    if ((startPage != null) && startPage.equalsIgnoreCase("true")) {
                        startCount = 1;
                    }
                    Integer value = (Integer) startIndexHash.get(this.displayType);

                    if (value != null) {
                        startCount = value.intValue();
                    }

                    String dispLen = (String) viewLengthHash.get(this.displayType);
                    if (dispLen != null) {
                        preferredViewLength = Integer.parseInt(dispLen);
                    }

                    // Marks the view as showing the top, so later opens do not ask for the last
                    // page.
                    topDisplayModeHash.put(this.displayType, "true");
                    cclient.sendReqForSoManyMaps("All", preferredDirection, preferredViewLength, startCount,
                            sortColumn, orderType);
                }
                else {
                    changeColumnsOfTable(displayType, null); //changing the columns of view

                    if (!treelist.contains(displayType)) {
                        treelist.addElement(displayType);
                    }
                    int value = 0, startCount;

                    Integer count = (Integer) startIndexHash.get(displayType);

                    if (count != null) {
                        value = count.intValue();
                    }

                    startCount = value;
                    String dispLen = (String) viewLengthHash.get(this.displayType);
                    if (dispLen != null) {
                        preferredViewLength = Integer.parseInt(dispLen);
                    }
                    // A temporary custom view restarts at row 0; a plain view uses
                    // topDisplayModeHash; a search uses the cached start.
                    if (forTempCv.containsKey(displayType)) {
                        cclient.getTemporaryCustomViewObjects(displayType, preferredDirection,
                                preferredViewLength, 0, sortColumn, orderType, (Properties) forTempCv.get(displayType));
                    } else if (!forSearch.containsKey(displayType)) {

                        // The first open requests from the stored start and records "true".
                        if (topDisplayModeHash.get(displayType) == null) {
                            topDisplayModeHash.put(displayType, "true");
                            cclient.sendReqForSoManyMaps(displayType, preferredDirection, preferredViewLength,
                                    startCount, sortColumn, orderType);
                        } else if (((String) topDisplayModeHash.get(displayType)).equals("false")) {
                            cclient.sendReqForSoManyMaps(displayType, preferredDirection, preferredViewLength,
                                    startCount, sortColumn, orderType);
                        }
                        else {
                            // request the last page
                            if (totalLength >= 0) {
                                int tempStartCount;
                                // With fewer rows than a page the request starts at 1; otherwise
                                // start -99 is sent, the value every last-page request in this
                                // class uses.
                                if ((totalLength - viewLength) < 0) {
                                    tempStartCount = 1;
                                } else {
                                    tempStartCount = -99;
                                }
                                cclient.sendReqForSoManyMaps(displayType, "next", viewLength, tempStartCount, sortColumn, orderType);
                            }
                        }
                    } else {
                        cclient.getTemporaryFilteredObjects(displayType, preferredDirection, preferredViewLength,
                                startCount, sortColumn, orderType, (Properties) forSearch.get(displayType));
                    }
                }
            } catch (Exception e) {
                NmsClientUtil.hideWaitDialog(getFrame(this));
                NmsClientUtil.normalCursor(this);
                System.err.println(NmsClientUtil.GetString("Cannot send request to client ") + e);
                e.printStackTrace();

            }
        } else {
            NmsClientUtil.normalCursor(this);
        }
    }

    /**
     * Invalidate, remove and validate make the strip lay out again without the button.
     */
    protected void removeShowAllButton() {
        p.invalidate();
        p.remove(showallbutton);
        p.validate();
        p.repaint();
    }

    protected void addShowAllButton() {
        // isShowing is also false when the panel itself is hidden, in which case the button is
        // added again.
        if (!showallbutton.isShowing()) {
            // The button may have been detached while the look and feel changed, so its UI is
            // refreshed before it is shown.
            SwingUtilities.updateComponentTreeUI(showallbutton);
            p.add(showallbutton);

            if (frm == null) {
                frm = getFrame(this);
            }
            // Validating the whole frame lays out the strip with the new button.
            frm.validate();
        }
    }

    public void setPanelMenuBar(JMenuBar bar) {
        menuBar = bar;
        menusVector = new Vector();
        // Menus are copied out so they can be cloned into later bars.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menusVector.addElement(menuBar.getMenu(i));
        }
        String name = menuBar.getName();
        // An unnamed bar is cached under "dummy".
        if (name == null) {
            name = "dummy";
        }
        menu_ht.put(name, menusVector);
    }

    /**
     * Maps a menu file name, or a bar name, to its Vector of JMenus.
     */
    protected Hashtable menu_ht = new Hashtable();

    public JMenuBar getPanelMenuBar() {
        Hashtable treeProp = getCurrentNodeProperties();
        JMenuBar jmb = new JMenuBar();
        // Without a MENU-FILE-NAME on the node an empty bar is returned and createMenuBar is not
        // called.
        String menuFileName = (String) treeProp.get("MENU-FILE-NAME");
        String id = (String) treeProp.get("ID");
        Vector v = null;
        if ((menuFileName != null) && (!menuFileName.equals(""))) {
            // Each menu file is read once and then served from menu_ht.
            if (menu_ht.get(menuFileName) == null) {
                v = NmsClientUtil.getMenuVector(menuFileName, this);
                if (v.size() == 0) {
                    return new JMenuBar();
                }
                // When the first element is itself a Vector, the result holds the file menus and
                // the user menus, which are joined into one list.
                if (v.elementAt(0) instanceof Vector) {
                    Vector filemenu = (Vector) v.elementAt(0);
                    Vector userMenu = (Vector) v.elementAt(1);
                    v = new Vector();
                    for (int i = 0; i < filemenu.size(); i++) {
                        v.addElement(filemenu.elementAt(i));
                    }
                    for (int i = 0; i < userMenu.size(); i++) {
                        v.addElement(userMenu.elementAt(i));
                    }
                }
                menu_ht.put(menuFileName, v);
            } else {
                v = (Vector) menu_ht.get(menuFileName);
            }

            if (v != null) {
                int size = v.size();
                for (int i = 0; i < size; i++) {
                    // Each cached menu goes through NmsClientUtil.cloneMenu before it is put into
                    // the new bar.
                    jmb.add(NmsClientUtil.cloneMenu((JMenu) v.elementAt(i)));
                }
                menusVector = v;
                // menuBar and menusVector point to the new bar before createMenuBar runs, so the
                // subclass sees it.
                menuBar = jmb;
                createMenuBar();
                return jmb;
            }
            return jmb;
        } else {
            return jmb;
        }
    }

    /**
     * next and last are enabled together, as previous and first are in selectPreviousButton.
     */
    public void selectNextButton(boolean Flag) {
        if (nextprevButtonRequired) {
            if (Flag) {
                nextbutton.setEnabled(true);
                lastbutton.setEnabled(true);
            } else {
                nextbutton.setEnabled(false);
                lastbutton.setEnabled(false);
            }
        }
    }

    public void selectPreviousButton(boolean Flag) {
        if (nextprevButtonRequired) {
            if (Flag) {
                previousbutton.setEnabled(true);
                firstbutton.setEnabled(true);
            } else {
                previousbutton.setEnabled(false);
                firstbutton.setEnabled(false);
            }
        }
    }

    /**
     * Records the new sort for the view and reloads the page at its cached start, or at 0 when
     * none is cached.
     */
    public void sortOnServerSide(String sortColumn, boolean ascending) {
        String serverSortProp[] = new String[2];
        serverSortProp[0] = sortColumn;
        serverSortProp[1] = ascending ? "1" : "0";
        serverSortInfoHash.put(displayType, serverSortProp);

        int startCount = 0;
        if (startIndexHash != null) {
            Integer value = (Integer) startIndexHash.get(displayType);
            if (value != null) {
                startCount = value.intValue();
            }
        }

        // The "All" view is checked under this panel's own node id.
        String displayNameInTreeView = displayType.equalsIgnoreCase("All") ? parentNameInTreeView : displayType;
        tempProp = (Properties) forTempCv.get(displayType);
        // Temporary custom views fall back to the saved filter properties; searches use their
        // stored criteria; other views page normally.
        if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {
            if (tempProp == null) {
                tempProp = (Properties) filterprophash.get(displayType);
            }
            cclient.getTemporaryCustomViewObjects(displayType, "next", this.viewLength, startCount, sortColumn,
                    ascending, tempProp);
        } else if (forSearch.containsKey(displayType)) {
            cclient.getTemporaryFilteredObjects(displayType, "next", this.viewLength, startCount, sortColumn,
                    ascending, (Properties) forSearch.get(displayType));
        } else {

            cclient.sendReqForSoManyMaps(displayType, "next", this.viewLength, startCount, sortColumn, ascending);
        }
    }

    /**
     * Enables the paging buttons as per the bits of the endSpecification
     * (1 - previous pages exist, 2 - next pages exist) and updates the
     * total and page length display.
     */

    public void adjustTheEdges(String endSpecification) {

        // Both button pairs are disabled first, so a value that does not parse leaves them all
        // disabled.
        if (nextprevButtonRequired) {
            selectPreviousButton(false);
            selectNextButton(false);
            try {
                int value = Integer.parseInt(endSpecification);

                // "3" enables both pairs, "1" only previous and first, "2" only next and last, "0"
                // neither.
                if ((value & 1) == 1) {
                    selectPreviousButton(true);

                }
                if ((value & 2) == 2) {
                    selectNextButton(true);

                }
            }
            catch (NumberFormatException e) {
            }
        }
        this.endSpecification = endSpecification;
        tf.setText(totalLength + "");
        if (choiceRequired) {
            // Selecting the present length raises an item event, but itemStateChanged sends
            // nothing when the length is unchanged.
            c.setSelectedItem(String.valueOf(viewLength));
        }

        // An empty view gets an empty table, as no rows will follow.
        if (totalLength == 0) {
            addObjects(new Vector());
        }

    }

    /**
     * Caches the reported total and first row for the view and derives the paging bits from them.
     */
    public void correctTotalNumbers(NmsTableModelEvent evt) {
        totalLength = evt.getTotalRowCount();
        int p1 = evt.getStartIndex();
        int p2 = evt.getEndIndex();

        String viewType = evt.getViewId();
        totalLengthHash.put(viewType, new Integer(totalLength));
        prevValues2 = p2;
        prevValues1 = p1;
        startIndexHash.put(viewType, new Integer(p1));

        // Fields the user is editing are not overwritten.
        if (!rangeTextField1.hasFocus() && !rangeTextField2.hasFocus()) {
            rangeTextField1.setText(prevValues1 + "");
            rangeTextField2.setText(prevValues2 + "");
        }
        int endSpec = 0;
        // For example rows 11 to 20 of 25 give 1 | 2 = 3, and rows 1 to 10 of 10 give 0.
        if (p1 > 1) {
            endSpec |= 1;
        }

        if (totalLength > p2) {
            endSpec |= 2;
        }
        endSpecificationHash.put(viewType, String.valueOf(endSpec));
        adjustTheEdges(String.valueOf(endSpec));

    }

    /**
     * Fires a tree modify event for the given view; "All" stands for
     * this panel's own node.
     */
    public void changeTheTreeView(String nodeProps) {
        // "All" is sent as this panel's own node id.
        String parent = parentNameInTreeView; // this is the parent panel
        if (!nodeProps.equals("All")) {
            parent = nodeProps;
        }

        // The node id is carried in an AWT Event with id 584.
        Event evt = new Event(this, 584, parent);
        NmsPanelEvent npe = new NmsPanelEvent(evt);
        fireNmsPanelEvent(npe);
    }

    /**
     * Refuses blank ids, ids that already have cached rows or filter properties, and "All".
     */
    private boolean checkitup(String nodeToBeAdd) {
        if ((nodeToBeAdd == null) || (nodeToBeAdd.equals(""))) {
            return false;
        }

        if (proplisthash.containsKey(nodeToBeAdd)) {
            return false;
        }

        if (filterprophash.containsKey(nodeToBeAdd)) {
            return false;
        }

        if (nodeToBeAdd.equalsIgnoreCase("all")) {
            return false;
        }
        return true;
    }

    /**
     * Only ids passing checkitup are recorded and announced, in one add event whose "newleafs"
     * lists them.
     */
    public void addToTreeView(Vector nodeListVector) {
        Vector addedTreelist = new Vector();
        for (int i = 0; i < nodeListVector.size(); i++) {
            String nodeToBeAdd = (String) nodeListVector.elementAt(i);
            if (checkitup(nodeToBeAdd)) {
                treelist.addElement(nodeToBeAdd);
                addedTreelist.addElement(nodeToBeAdd);
            }
        }
        // addedTreelist has all the checked ones going to be added
        if (addedTreelist.size() == 0) {
            return;
        }
        Hashtable treeHash = new Hashtable();
        treeHash.put("newleafs", addedTreelist);
        treeHash.put("panelkey", panelkey);
        treeHash.put("parent", parentNameInTreeView);
        treeHash.put("PANEL-NAME", getClass().getName());

        fireAddEvent(treeHash);
    }

    /**
     * Adds the node to the tree view under this panel's node.
     */
    public void addToTreeView(String nodeToBeAdd) {
        addToTreeView(nodeToBeAdd, parentNameInTreeView);
    }

    public void addToTreeView(String nodeToBeAdd, String parent) {
        // A node already in the tree is modified instead, and only when there are attributes to
        // send.
        if (getXMLNode(nodeToBeAdd) != null) { // means a modify is required.
            Hashtable treeHash = new Hashtable();
            if ((attributeList != null) && (attributeList.size() > 0)) {
                Enumeration e = attributeList.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String value = (String) attributeList.get(key);
                    if ((key != null) && (value != null)) {
                        treeHash.put(key, value);
                    }
                }
                treeHash.put("ID", nodeToBeAdd);

                fireModifyEvent(treeHash);
                // The attributes are consumed by one event.
                attributeList = null;
            }
            return;
        }

        // The id joins treelist before checkitup runs, so it is recorded even when no add event
        // follows.
        treelist.addElement(nodeToBeAdd);
        if (!checkitup(nodeToBeAdd)) {
            return;
        }
        getFilterProp(nodeToBeAdd);
        Vector addedTreelist = new Vector();
        Hashtable treeHash = new Hashtable();
        if ((attributeList != null) && (attributeList.size() > 0)) {
            // Stores the criteria text built by addNewFilter on the node.
            attributeList.put("VIEW-CRITERIA", presentViewCriteria);
            treeHash.put("attributeList", attributeList);
        }
        Vector tempnodes = new Vector();
        tempnodes.addElement((String) attributeList.get("TREE-NAME"));
        addedTreelist.addElement(nodeToBeAdd);
        treeHash.put("newleafs", addedTreelist);
        treeHash.put("newleafsName", tempnodes);
        // The new node is selected, while ignoreValueChanged and updateMenuBar travel with the
        // event.
        treeHash.put("tobeselected", nodeToBeAdd);
        treeHash.put("panelkey", panelkey);
        treeHash.put("parent", parent);
        treeHash.put("ignoreValueChanged", "true");
        treeHash.put("PANEL-NAME", getClass().getName());
        treeHash.put("updateMenuBar", "true");
        fireAddEvent(treeHash);
        attributeList = null;
    }

    public void removeFilterView(String value) {
        // The tree node goes first, then every cached trace of the view.
        removeFromTreeView(value);
        removeAllTracesOfType(value);
        if (value.equals(displayType)) {
            Properties p = new Properties();
            p.put("Type", "All");
        }
    }

    void removeFromTreeView(String nodeToBeRemoved) {
        Vector chksels = null;
        // Dotted descendants go too: removing "A.B" also drops "A.B.C".
        treelist.removeElement(nodeToBeRemoved);
        // Iterates over a copy because elements are removed from treelist inside the loop.
        Enumeration elements = ((Vector) treelist.clone()).elements();
        while (elements.hasMoreElements()) {
            String node = (String) elements.nextElement();
            if (node.startsWith(nodeToBeRemoved + ".")) {
                treelist.removeElement(node);
            }
        }
        // The main panel decides which ids the remove event lists.
        chksels = NmsClientUtil.getMainPanel().getFiltersToBeRemoved(nodeToBeRemoved);
        Hashtable removeAttrHash = new Hashtable();
        removeAttrHash.put("removeleafs", chksels);

        XMLNode node = getXMLNode(nodeToBeRemoved);
        // A view with no tree node fires no event.
        if (node == null) {
            return;
        }
        XMLNode parent = node.getParentNode();
        if (parent != null) {
            String parentID = parent.getAttribute("ID");
            // After the removal the parent node is selected.
            removeAttrHash.put("tobeselected", parentID);
            removeAttrHash.put("parent", parentID);
        }
        removeAttrHash.put("panelkey", panelkey);
        // Remove events carry id 586.
        Event treeEvent = new Event(this, 586, removeAttrHash);
        NmsPanelEvent npe2 = new NmsPanelEvent(treeEvent);
        fireNmsPanelEvent(npe2);
    }

    private void fireModifyEvent(Hashtable treeHash) {
        // Modify events carry id 592.
        Event treeEvent2 = new Event(this, 592, treeHash);
        NmsPanelEvent npe1 = new NmsPanelEvent(treeEvent2);
        fireNmsPanelEvent(npe1);
    }

    private void fireAddEvent(Hashtable treeHash) {
        // Add events carry id 585.
        Event treeEvent = new Event(this, 585, treeHash);
        NmsPanelEvent npe = new NmsPanelEvent(treeEvent);
        fireNmsPanelEvent(npe);
    }

    void removeAllTracesOfType(String nodeToBeRemoved) {
        // Clears the six per-view caches; sort information and search or temporary state are kept.
        proplisthash.remove(nodeToBeRemoved);
        filterprophash.remove(nodeToBeRemoved);
        totalLengthHash.remove(nodeToBeRemoved);
        viewLengthHash.remove(nodeToBeRemoved);
        endSpecificationHash.remove(nodeToBeRemoved);
        startIndexHash.remove(nodeToBeRemoved);
    }

    /**
     * Builds "key=value;" pairs in hashtable order, skipping FieldsWanted and attributeList;
     * {severity=1} gives "severity=1;".
     */
    private String getViewCriteria(Properties p) {
        Enumeration e = p.keys();
        StringBuffer buff = new StringBuffer();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (key.equals("FieldsWanted") || key.equals("attributeList")) {
                continue;
            }
            String value = (String) p.get(key);
            buff.append(key);
            buff.append("=");
            buff.append(value);
            buff.append(";");
        }
        return buff.toString();
    }

    public void putFilterProp() {
        filterprophash.put(displayType, filterProp);
    }

    /**
     * A null map is ignored, so an existing entry is never cleared this way.
     */
    public void putFilterProp(Properties prop, String id) {
        if (prop == null) {
            return;
        }
        filterprophash.put(id, prop);
    }

    public Properties getFilterProp() {
        String id = null;
        // The "All" view's filters live under the current node's ID.
        if (displayType.equals("All")) {
            Hashtable treeProp = getCurrentNodeProperties();
            id = (String) treeProp.get("ID");
        }
        else {
            id = displayType;
        }
        filterProp = (Properties) filterprophash.get(id);
        // A new empty Properties is returned but not stored, so edits to it are lost unless
        // putFilterProp is called.
        if (filterProp == null) {
            filterProp = new Properties();
        }
        return filterProp;
    }

    public Properties getFilterProp(String id) {
        Properties prop = (Properties) filterprophash.get(id);
        if (prop == null) {
            prop = new Properties();
        }
        return prop;
    }

    /**
     * Does nothing here; start() asks for the sort columns and the reply arrives through this
     * method.
     */
    public void setValidSortColumns(Vector validSortColumns) {
    }

    public void setTheResultsOfFreezeUpdates(boolean stoppedUpdates) {
        NmsClientUtil.normalCursor(this);
        // A refused freeze leaves the button as it was.
        if (!stoppedUpdates) {
            return;
        }
        String toResume = stopButton.getName().trim();
        // The button's name flips between "stop" and "resume" along with its icon and tip.
        if (toResume.equalsIgnoreCase("stop")) {
            stopButton.setName("resume");
            stopButton.setIcon(imageIcons[9]);
            stopButton.setToolTipText(NmsClientUtil.GetString("Resume Updates"));
        } else if (toResume.equalsIgnoreCase("resume")) {
            stopButton.setName("stop");
            stopButton.setIcon(imageIcons[8]);
            stopButton.setToolTipText(NmsClientUtil.GetString("Pause Updates"));

        }
    }

    /**
     * Called with the server's paging reply; it caches the view's state and updates the controls
     * only if that view is being shown.
     */
    public void setTheParameters(String viewType, int totalCount, int viewLength, int startCount,
            String sortColumn, boolean orderType) {
        int endSpec = 0;
        // Start 11, length 10 and total 25 give 1 | 2 = 3, since 25 - 10 >= 11; start 21 gives
        // only 1.
        if (startCount > 1) {
            endSpec |= 1;
        }
        if (((totalCount - viewLength) >= startCount)) {
            endSpec |= 2;
        }
        endSpecificationHash.put(viewType, String.valueOf(endSpec));

        viewLengthHash.put(viewType, String.valueOf(viewLength));
        totalLengthHash.put(viewType, new Integer(totalCount));
        startIndexHash.put(viewType, new Integer(startCount));

        String serverSortProps[] = new String[2];
        serverSortProps[0] = sortColumn;
        serverSortProps[1] = orderType ? "1" : "0";
        serverSortInfoHash.put(viewType, serverSortProps);

        // A view's first reply sets its sort: setSortColumn, given -99 placeholders and the column
        // name, returns the primary column index, and the secondary column is -1, ascending.
        if (sortColumnHash.get(viewType) == null) {
            int column = setSortColumn(-99, true, -99, true, sortColumn);
            int order = (orderType == true ? 1 : 0);
            int multiSort[] = new int[4];

            multiSort[0] = column;
            multiSort[1] = order;
            multiSort[2] = -1;
            multiSort[3] = 1;
            sortColumnHash.put(viewType, multiSort);
            setSortColumn(column, orderType, -1, true, null);
        }

        // Announces the view to the tree when checkitup accepts it.
        addToTreeView(viewType);

        // A reply for another view that has been opened before is only cached.
        if (!viewType.equals(displayType) && (topDisplayModeHash.get(viewType) != null)) {
            return;
        }
        this.viewLength = viewLength;
        totalLength = totalCount;
        displayType = viewType;
        adjustTheEdges(String.valueOf(endSpec));
        // "false" is recorded when rows remain after this page.
        if ((totalLength - this.viewLength) > startCount) {
            topDisplayModeHash.put(displayType, "false");
        } else {
            topDisplayModeHash.put(displayType, "true");
        }

        int startCount1, endCount;
        startCount1 = startCount;
        // Start 11, length 10 and total 25 give 11 to 20; start 21 gives 31, which is clipped to
        // 25.
        endCount = startCount + viewLength;
        if (endCount > totalCount) {
            endCount = totalCount;
        } else {
            endCount--;
        }

        prevValues1 = startCount1;
        prevValues2 = endCount;
        rangeTextField1.setText(prevValues1 + "");
        rangeTextField2.setText(prevValues2 + "");

    }

    /**
     * Adds the first queued vector of rows to the table and caches it
     * for the current view.
     */
    public synchronized void run() {
        // Takes the oldest queued batch of rows.
        Vector addObjectProps = (Vector) addObjectPropsVector.firstElement();

        getCurrentNodeProperties();
        // When the module refreshes each time, cached rows of all other views are dropped first.
        if (checkIfRefreshEachTimeTrue()) {
            proplisthash.clear(); // will be having just the required one and nothing before
        }

        proplisthash.put(displayType, addObjectProps);

        if (!started) {
            started = true;
        }

        try {
            // A failure in the subclass's table code is logged, and the queue is still emptied and
            // the dialog hidden.
            addObjects(addObjectProps);
            NmsClientUtil.normalCursor(this);
        } catch (Exception e) {
            NmsClientUtil.normalCursor(this);
            System.err.println("Exception occurred while adding rows to the table");
            e.printStackTrace();
        }
        addObjectPropsVector.removeElement(addObjectProps);
        NmsClientUtil.hideWaitDialog(getFrame(this));

    }

    /**
     * Tells whether the cached rows of the other views have to be dropped,
     * as per the "..EACH_TIME" applet parameter of the current module.
     */
    private boolean checkIfRefreshEachTimeTrue() {
        String refreshTimeStr = null;

        Applet thisapplet = NmsClientUtil.applet;

        Hashtable treeProp = getCurrentNodeProperties();
        String moduleName = (String) treeProp.get("MODULE-NAME");
        if (moduleName == null) {
            // Nodes without a module name always drop the cache.
            return true;
        }

        if (moduleName.equals("Events")) {
            // Each module name has its own applet parameter; ConfigAudit shares the Events one,
            // and other modules return false.
            refreshTimeStr = ((NmsMainApplet) thisapplet).getParameter("REFRESH_EVENTS_EACH_TIME");
        }
        else if (moduleName.equals("Alerts")) {
            refreshTimeStr = NmsClientUtil.applet.getParameter("REFRESH_ALERTS_EACH_TIME");
        }
        else if (moduleName.equals("ConfigAudit")) {
            refreshTimeStr = thisapplet.getParameter("REFRESH_EVENTS_EACH_TIME");
        }
        else if (moduleName.equals("Network Database")) {
            refreshTimeStr = thisapplet.getParameter("REFRESH_NETWORK_DATABASE_EACH_TIME");
        }
        else if (moduleName.equals("Stats Admin")) {
            refreshTimeStr = thisapplet.getParameter("REFRESH_STATS_EACH_TIME");
        }

        // Any value other than "false" counts as true.
        if ((refreshTimeStr != null) && (!refreshTimeStr.equals("false"))) {
            return true;
        }
        return false;
    }

    /**
     * Batches of rows waiting for run(); startThreadToAddObjects adds one and runs it at once.
     */
    Vector addObjectPropsVector = new Vector();

    /**
     * Adds the rows to the table when they belong to the view shown at present,
     * otherwise only caches them for their view.
     */
    void startThreadToAddObjects(Vector addObjectProps, String key) {
        // Rows for another view are only cached, after the same refresh-each-time clearing that
        // run() applies.
        if (!key.equals(displayType)) {
            if (checkIfRefreshEachTimeTrue()) {
                proplisthash.clear();
            }
            proplisthash.put(key, addObjectProps);
            return;
        }
        addObjectPropsVector.addElement(addObjectProps);
        // Despite the name, run() executes on the calling thread.
        this.run();
    }

    /**
     * Frame found by getFrame, kept for later cursor changes and layout.
     */
    JFrame frm = null;

    public void busyCursor() {
        if (frm == null) {
            frm = getFrame(this);
        }

        if (frm != null) {
            frm.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        }
    }

    public void normalCursor() {
        if (frm == null) {
            frm = getFrame(this);
        }

        if (frm != null) {
            frm.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        }
    }

    /**
     * Walks up the parents; returns null when the component is not inside a JFrame.
     */
    public JFrame getFrame(Component cc) {
        if (cc instanceof JFrame) {
            return (JFrame) cc;
        }

        Container c = cc.getParent();

        while (c != null) {
            if (c instanceof JFrame) {
                return (JFrame) c;
            }
            c = c.getParent();
        }

        return null;
    }

    public String addNewFilter(Properties filterProp, String parentId) {
        // A parentName entry, removed from the criteria, overrides this panel's node as the tree
        // parent.
        String parent = (String) filterProp.remove("parentName");
        String panelNameInTreeView = parentNameInTreeView;
        if ((parent != null) && (!parent.trim().equals(""))) {
            panelNameInTreeView = parent;
        }
        return addNewFilter(filterProp, parentId, panelNameInTreeView);
    }

    public String addNewFilter(Properties filterProp, String parentId, String panelNameInTreeView) {
        return addNewFilter(filterProp, parentId, panelNameInTreeView, false);
    }

    private Random rand = new Random();
    private int count = 0;

    /**
     * Returns the new or modified view id when the client accepts the request, and null when the
     * input is rejected, a name is missing or a sibling already has the name.
     */
    public String addNewFilter(Properties filterProp1, String parentId, String panelNameInTreeView, boolean autoRefresh) {
        // Cleared first so only a successful request enables the refresh skip.
        bCanbeRefreshed = false;
        String str;
        // A value with a forbidden character aborts with a warning that shows the value.
        if ((str = checkForProblematicCharacters(filterProp1)) != null) {
            JOptionPane.showOptionDialog(null,
                    MessageFormat.format(NmsClientUtil.GetString("Invalid characters are specified in {0}"), new String[] {
                        str
                    }), NmsClientUtil.GetString("Error Message"), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, new Object[] {
                        "OK"
                    }, "OK");
            NmsClientUtil.normalCursor(this);
            return null;
        }
        removeShowAllButton();
        String sortColumn = "";
        boolean orderType = false;

        String serverSortProp[] = (String[]) serverSortInfoHash.get(displayType);
        if (serverSortProp != null) {
            sortColumn = serverSortProp[0];
            orderType = serverSortProp[1].equals("1");
        }

        // Tree attributes travel inside the criteria map; FieldsWanted becomes the node's
        // TABLE-COLUMNS.
        Properties atList = (Properties) filterProp1.get("attributeList");
        if (atList != null) {
            attributeList = atList;
            String tempString = filterProp1.getProperty("FieldsWanted");
            if ((tempString != null) && (!tempString.trim().equals(""))) {
                attributeList.put("TABLE-COLUMNS", tempString);
            }
            // this is for saving the view criteria while adding the view
            presentViewCriteria = getViewCriteria(filterProp1);
        }

        if (panelNameInTreeView == null) {
            return null;
        }

        // The id given by the caller is kept before a blank one gets a generated "Filter" name,
        // for example "Filter0" and then "Filter1".
        String type = parentId;
        if (parentId.trim().length() == 0) {
            parentId += "Filter" + count;
            count++;
        }
        // The random number, made positive with Math.abs, becomes the name part of a new view id.
        int r1 = rand.nextInt();
        if (r1 < 0) {
            r1 = Math.abs(r1);
        }
        String filterName = String.valueOf(r1);
        String addReturn = "";
        String treeName = null;
        // An unknown id means a new view: its id is this panel's node id, a dot and the random
        // name, and its tree name is the last dotted part of parentId, so "Alerts.Critical" gives
        // "Critical".
        if (!typeVsName.containsKey(type)) {
            type = this.parentNameInTreeView + "." + filterName;
            treeName = parentId.substring(parentId.lastIndexOf(".") + 1);
            typeVsName.put(type, (typeVsName.get(panelNameInTreeView) + "." + treeName));
            addReturn = "Add|";
        }
        else {
            // A known id is a modify, so the view's search state is dropped and its tree name
            // comes from the stored display name.
            forSearch.remove(displayType);
            treeName = ((String) typeVsName.get(type)).substring(((String) typeVsName.get(type)).lastIndexOf(".") + 1);
        }
        if (attributeList != null) {
            String thisName = (String) attributeList.get("TREE-NAME");
            if (thisName == null) {
                attributeList.put("TREE-NAME", treeName.trim());
            }
            else {
                attributeList.put("TREE-NAME", thisName.trim());
            }
            // A new view whose attributes carried no TREE-NAME is abandoned.
            if ((thisName == null) && addReturn.equals("Add|")) {
                NmsClientUtil.normalCursor(this);
                attributeList = null;
                return null;
            }

        }

        // a tree node with the same name must not exist at the same level
        boolean duplicateTreeNode = false;

        // New views are checked against the children of the parent node; a modify is checked
        // against its siblings, where keeping its own name is allowed.
        if (addReturn.equals("Add|")) {
            // means it is a new addition... for modify the name can be the same
            if (checkTreeName(getXMLNode(panelNameInTreeView), null, (String) attributeList.get("TREE-NAME"))) {
                //means the tree name already exists
                duplicateTreeNode = true;
            }
        }
        else {
            // for a modify case

            if (checkTreeName(type, (String) attributeList.get("TREE-NAME"))) {
                //means the tree name already exists
                duplicateTreeNode = true;
            }
        }
        if (duplicateTreeNode) {
            JFrame frame = NmsClientUtil.getFrame(this);
            String treeName1 = (String) attributeList.get("TREE-NAME");
            NmsClientUtil.showError(frame, MessageFormat.format(NmsClientUtil
                    .GetString("Tree node with name {0} already exists at the same level in the tree ."),
                    new String[] {
                        treeName1
                    })
                    + "\n" + NmsClientUtil.GetString("Tree nodes with the same name can exist only at different levels."));
            NmsClientUtil.normalCursor(this);
            attributeList = null;
            return null;
        }

        if (NmsClientUtil.waitdialog == null) {
            NmsClientUtil.showWaitDialog(getFrame(this), NmsClientUtil.GetString("Please wait while your request is being processed"),true);
        }

        // Records the parent so check() can find it again.
        filterProp1.put("<PARENT>", panelNameInTreeView);

        // MODULE-NAME is removed from the attributes; the URL then comes from the attributes,
        // DeviceDB.moduleVsURL or a fixed page per module.
        String moduleName = (String) attributeList.remove("MODULE-NAME");
        if (moduleName == null) {
            moduleName = this.parentNameInTreeView;
        }
        String provUrl = attributeList.getProperty("URL");
        if (provUrl == null) {
            provUrl = (String) DeviceDB.moduleVsURL.get(moduleName);
        }
        if (provUrl == null) {
            if (moduleName.equals("Alerts")) {
                provUrl = "jsp/GetAlerts.jsp";
            }
            else if (moduleName.equals("Events")) {
                provUrl = "jsp/GetEvents.jsp";
            }
            else if (moduleName.equals("Stats Admin")) {
                provUrl = "jsp/Report.jsp";
            }
            else if (moduleName.equals("Network Database")) {
                provUrl = "jsp/NetTable.jsp";
            }
        }
        // TARGET defaults to "center".
        String provTarget = attributeList.getProperty("TARGET");
        if (provTarget == null) {
            provTarget = "center";
        }
        if (provUrl != null) {
            attributeList.put("URL", provUrl);
        }
        attributeList.put("TARGET", provTarget);
        // New views go out with an "Add|" prefix on their id, so the client can tell an add from a
        // modify.
        if (cclient.getFilteredObjects(filterProp1, (addReturn + type), panelNameInTreeView, autoRefresh, true,
                sortColumn, orderType)) {
            bCanbeRefreshed = true; // since success in adding, refresh is needed
            return type;
        }

        return null;
    }

    /**
     * Returns the first String value containing an apostrophe or a backslash, or a semicolon when
     * the key is not the same object as the "FieldsWanted" literal; non-String values are skipped
     * and null means none was found.
     */
    private String checkForProblematicCharacters(Properties props) {
        String key = null;
        String value = null;
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            Object ob = props.get(key);
            if (ob instanceof String) {
                value = (String) ob;
            }
            else {
                continue;
            }
            if (value.indexOf("'") > -1) {
                return value;
            }
            if ((value.indexOf(";") > -1) && (key != "FieldsWanted")) {
                return value;
            }
            if (value.indexOf("\\") > -1) {
                return value;
            }
        }
        return null;
    }

    /**
     * Shows a temporary custom view, either on an existing view or, when filterView is true, as a
     * new tree node, and returns its id.
     */
    public String addNewTempFilter(Properties filterProp, String alertName, String panelNameInTreeView, boolean filterView) {
        String sortColumn = "";
        boolean orderType = false;

        String serverSortProp[] = (String[]) serverSortInfoHash.get(displayType);
        if (serverSortProp != null) {
            sortColumn = serverSortProp[0];
            orderType = serverSortProp[1].equals("1");
        }

        // Only a new node needs a parent name.
        if (panelNameInTreeView == null && filterView == true) {
            return null;
        }
        // Removed so the tree attributes are not sent as criteria.
        Properties atList = (Properties) filterProp.remove("attributeList");

        String moduleName = atList.getProperty("MODULE-NAME");
        if ( moduleName == null )
            moduleName = getXMLNode(alertName).getAttribute("MODULE-NAME");
        String newName = atList.getProperty("tobeselected");
        String tableColumns = null;
        // Default "heading=property=width;" columns per module, used when nothing else gives
        // columns.
        if (moduleName.equals("Alerts")) {
            tableColumns
                    = "Status=severity=55;Failure Object=entity=135;Alarm Group=groupName=150;Owner=who=60;Date/Time=modTime=155;"
                    + "Alarm Message=message=275;";
        }
        else if (moduleName.equals("Events")) {
            tableColumns = "Status=severity=55;Source=source=135;Date=time=155;Message=text=275;";
        }
        else if (moduleName.equals("Stats Admin")) {
            tableColumns = "Statistic Name=name=160;Poll Id=id=40;DNS Name=dnsName=160;Data Identifier=oid=100;"
              + "Community=community=75;Interval=period=60;Active=active=30;Multiple=isMultiplePolledData=30;"    ;
        }
        else {
            tableColumns = "Name=name=150;IPAddress=ipAddress=100;Status=status=70;Type=type=90;IsSnmp=isSNMP=65;NetMask=netmask=100;";
        }

        // Without FieldsWanted the columns come from the stored settings of the view, else from
        // its node's TABLE-COLUMNS, else from the module default.
        if (filterProp.getProperty("FieldsWanted") == null) {
            if (newName == null) {
                newName = moduleName;
            }
            Object[] allCols = null;

            if (((allCols = (Object[]) displayTypeVsColumns.get(newName)) != null) && (allCols.length == 3)) {
                String columns[] = (String[]) allCols[0];
                Vector visibleOnes = (Vector) allCols[1];
                Vector columnsName = (Vector) allCols[2];

                tableColumns = "";
                for (int i = 0; i < columns.length; i++) {
                    // Same format that setProperties parses: "Status=severity=55;" per column.
                    tableColumns += columns[i] + "=" + (String) visibleOnes.elementAt(i) + "=" + String.valueOf((Integer) columnsName.elementAt(i)) + ";";
                }
            }
            else {
                XMLNode model = null;
                if ((model = getXMLNode(newName)) != null) {
                    tableColumns = model.getAttribute("TABLE-COLUMNS");
                }
            }
            filterProp.setProperty("FieldsWanted", tableColumns);
        }
        int r1 = rand.nextInt();
        if (r1 < 0) {
            r1 = Math.abs(r1);
        }
        String filterName = String.valueOf(r1);
        String treeName = atList.getProperty("TREE-NAME");
        String type = alertName;
        // Applies to an existing view: its id is tobeselected, or "All", and an id missing from
        // typeVsName aborts.
        if (!filterView) {
            type = atList.getProperty("tobeselected");
            if (type == null) {
                type = "All";
            }
            else if (!typeVsName.containsKey(type)) {
                System.out.println(NmsClientUtil.GetString(" No CustomView found with id " + type));
                return null;
            }

            // The module's own id is stored under "All", the key that view is paged under.
            if (moduleName.equals(type)) {
                forTempCv.put("All", filterProp);
            } else {
                forTempCv.put(type, filterProp);
            }
        }
        else {
            boolean duplicateTreeNode = false;
            // A new node gets the id module name, a dot and the random name, and its display name
            // comes from its parent plus alertName.
            if (!typeVsName.containsKey(type)) {
                type = moduleName + "." + filterName;

                typeVsName.put(type, (typeVsName.get(panelNameInTreeView) + "." + alertName));
                putFilterProp(filterProp, type);
            }
            else {
                if (treeName != null) {
                    // means that its not a new addition
                    typeVsName.put(type, (typeVsName.get(panelNameInTreeView) + "." + treeName));
                }
                putFilterProp(filterProp, type);
            }

            // New nodes are checked against the parent's children and existing ones against their
            // siblings.
            if (!type.equals(alertName)) {
                if (checkTreeName(getXMLNode(panelNameInTreeView), null, (String) atList.get("TREE-NAME"))) {
                    duplicateTreeNode = true;
                }
            }
            else {
                if (checkTreeName(type, (String) atList.get("TREE-NAME"))) {
                    duplicateTreeNode = true;
                }
            }
            if (duplicateTreeNode) {
                JFrame frame = NmsClientUtil.getFrame(this);
                String treeName1 = (String) atList.get("TREE-NAME");
                NmsClientUtil.showError(frame, MessageFormat
                        .format(NmsClientUtil.GetString("Tree node with name {0} already exists at the same level in the tree ."),
                        new String[] {
                            treeName1
                        })
                        + "\n"
                        + NmsClientUtil.GetString("Tree nodes with the same name can exist only at different levels."));
                NmsClientUtil.normalCursor(this);
                return null;

            }
        }

        // Rows are requested from row 0 before the tree is told about the view.
        cclient.getTemporaryCustomViewObjects(type, preferredDirection, preferredViewLength, 0, sortColumn, orderType, filterProp);
        addTempToTree(type, panelNameInTreeView, atList, filterProp, filterView);
        return type;
    }

    public void addTempToTree(String type, String panelNameInTreeView, Properties atList, Properties filterProp,
            boolean n) {
        String moduleName = atList.getProperty("MODULE-NAME");
        String tableColumns = filterProp.getProperty("FieldsWanted");
        // n true adds the node, or modifies it when treelist already holds it; n false only
        // selects an existing view.
        if (n) // to handle adding of the custom view everytime
        {
            if (treelist.contains(type)) {
                Hashtable treeHash = new Hashtable();
                // A known node with no attributes is left unchanged.
                if ((atList == null) || (atList.size() <= 0)) {
                    return;
                }
                Enumeration e = atList.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String value = (String) atList.get(key);
                    if ((key != null) && (value != null)) {
                        treeHash.put(key, value);
                    }
                }
                treeHash.put("ID", type);
                treeHash.put("tobeselected", type);
                fireModifyEvent(treeHash);
            }
            else {
                treelist.addElement(type);
                Vector addedTreelist = new Vector();
                Hashtable treeHash = new Hashtable();
                if ((atList != null) && (atList.size() > 0)) {
                    // Marks the new node as temporary, which checkTempCV and setProperties test.
                    atList.put("<isTempCV>", "true");
                    treeHash.put("attributeList", atList);
                }
                // The sending panel is looked up from the main panel's module ids.
                String senderPanelName = (String) NmsClientUtil.getMainPanel().moduleIds.get(moduleName);
                addedTreelist.addElement(type);
                treeHash.put("MODULE-NAME", moduleName);
                treeHash.put("newleafs", addedTreelist);
                treeHash.put("tobeselected", type);
                treeHash.put("panelkey", panelkey);
                treeHash.put("parent", panelNameInTreeView);
                treeHash.put("ignoreValueChanged", "true");
                treeHash.put("PANEL-NAME", senderPanelName);
                treeHash.put("updateMenuBar", "true");
                fireAddEvent(treeHash);
            }
            removeShowAllButton();
        }
        else {
            // Filter values and the selection go in an event with id 583.
            Hashtable treeHash = new Properties();
            if ((filterProp != null) && (filterProp.size() > 0)) {
                Enumeration e = filterProp.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String value = (String) filterProp.get(key);
                    if ((key != null) && (value != null)) {
                        treeHash.put(key, value);
                    }
                }
            }
            String newName = atList.getProperty("tobeselected");
            String senderPanelName = (String) NmsClientUtil.getMainPanel().moduleIds.get(moduleName);
            treeHash.put("PANEL_NAME", senderPanelName);
            if (newName != null) {
                treeHash.put("tobeselected", newName);
                treeHash.put("modulename", newName);
            }
            else {
                if (getXMLNode(moduleName) != null) {
                    treeHash.put("tobeselected", moduleName);
                    treeHash.put("modulename", moduleName);

                }
            }

            // setProperties handles an "<isTempCV>" of "false" by selecting the view and offering
            // Show All without a request.
            treeHash.put("<isTempCV>", "false");
            removeShowAllButton();
            Event treeEvent = new Event(this, 583, treeHash);
            NmsPanelEvent tte = new NmsPanelEvent(treeEvent);
            fireNmsPanelEvent(tte);
        }
        // Columns apply to the view id, whether new or existing.
        if (tableColumns != null) {

            changeColumnsOfTable(type, tableColumns);
        }
    }

    /**
     * Checks the siblings of the given node, letting the node keep its own name.
     */
    private boolean checkTreeName(String parentNodeId, String name) {
        // take the parent node of this node and check its children
        XMLNode thisPanelNode = getXMLNode(parentNodeId).getParentNode();

        return checkTreeName(thisPanelNode, parentNodeId, name);
    }

    /**
     * Names match case-insensitively; a null parent, null name or no children give false.
     */
    private boolean checkTreeName(XMLNode thisPanelNode, String compareNodeId, String name) {
        if (thisPanelNode == null || name == null) {
            return false;
        }
        Vector children = thisPanelNode.getChildNodes();
        if (children == null || children.size() == 0) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            XMLNode child = (XMLNode) children.elementAt(i);

            String treeName = child.getAttribute("TREE-NAME");

            // The node being renamed, when it keeps exactly its name, returns false at once.
            if ((compareNodeId != null) && compareNodeId.equals(child.getAttribute("ID"))
                    && name.equals(treeName)) {
                return false;
            }
            if (name.equalsIgnoreCase(treeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search in child order, returning the first node whose ID equals the trimmed id.
     */
    public XMLNode getXMLNode(XMLNode parent, String id) {
        if (parent == null || id == null) {
            return null;
        }
        String myId = parent.getAttribute("ID");
        if (myId != null) {
            id = id.trim();

            if (myId.equals(id)) {
                return parent;
            }
        }
        if (parent.isLeaf()) {
            return null;
        }
        Vector children = parent.getChildNodes();
        if (children == null || children.size() == 0) {
            return null;
        }
        XMLNode childNode = null;
        for (int i = 0; i < children.size(); i++) {
            childNode = getXMLNode((XMLNode) children.elementAt(i), id);
            if (childNode != null) {
                return childNode;
            }
        }
        return null;
    }

    public XMLNode getXMLNode(String id) {
        // Blank ids and the text "null" match no node.
        if ((id == null) || (id.trim().equals("")) || (id.trim().equalsIgnoreCase("null"))) {
            return null;
        }

        XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
        return getXMLNode(root, id);
    }

    /**
     * A view not in the tree gives false; temporary views are removed only locally, and others are
     * also removed on the server, whose answer is returned.
     */
    public final boolean removeFilter(String filterName, boolean fromNms) {
        XMLNode node = getXMLNode(filterName);
        if (node == null) {
            NmsClientUtil.normalCursor(this);
            return false;
        }
        String isTempCV = node.getAttribute("<isTempCV>");
        if (cclient.connected) {
            if (isTempCV == null) {
                // The tree node is removed before the server answers.
                removeFromTreeView(filterName);
                return cclient.sendRemoveFilter(filterName, fromNms);
            }
            removeFromTreeView(filterName);
            return true;
            }
        return false;
    }

    /**
     * Sends the view's column widths as the name, "$$$" and the widths each after a space; widths
     * 55 and 135 give "name$$$ 55 135".
     */
    public final boolean saveFilter(String filterName, boolean fromNms) {
        if (!cclient.connected) {
            return false;
        }
        String colName = null;
        Object[] setting;
        if ((setting = (Object[]) displayTypeVsColumns.get(filterName)) == null) {
            // With no column settings there is nothing to save, which counts as success.
            return true;
        }

        if (setting[2] == null) {
            return false;
        }
        String myWidth = "";
        for (int i = 0; i < ((Vector) setting[2]).size(); i++) {
            myWidth += " " + (Integer) ((Vector) setting[2]).elementAt(i);
        }
        colName = filterName + "$$$" + myWidth;

        return cclient.sendSaveFilter(colName, fromNms);
    }

    /**
     * Saves the page length, server sort and column settings of the view.
     */
    public boolean saveFilterState(String filterName, boolean fromNms) {

        String sortColumn = "";
        boolean orderType = false;

        String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
        if (serverSortProp != null) {
            sortColumn = serverSortProp[0];
            orderType = serverSortProp[1].equals("1");
        }

        if (!cclient.connected) {
            return false;
        }

        String colName = null;
        Object[] setting;
        if ((setting = (Object[]) displayTypeVsColumns.get(filterName)) == null) {
            return true;
        }

        if (setting.length != 3) {
            return false;
        }

        String columns[] = (String[]) setting[0];
        Vector visibleOnes = (Vector) setting[1];
        Vector columnsName = (Vector) setting[2];

        // Rebuilt in the form setProperties parses, for example
        // "Status=severity=55;Source=source=135;".
        colName = "";
        for (int i = 0; i < columns.length; i++) {
            colName += columns[i] + "=" + (String) visibleOnes.elementAt(i) + "=" + String.valueOf((Integer) columnsName.elementAt(i)) + ";";
        }

        return cclient.sendSaveFilterState(filterName, viewLength, sortColumn, orderType, colName, fromNms);
    }

    /**
     * A cache miss asks the server synchronously and reads the cache again; the result can still
     * be null.
     */
    public final Properties getCustomViewPropertiesSync(String filterName) {
        Properties fprp = (Properties) filterprophash.get(filterName);
        if (fprp == null) {
            if (cclient.connected
                    && cclient.getViewProp(filterName,true)) {
                fprp = (Properties) filterprophash.get(filterName);
            }
        }
        return fprp;
    }

    /**
     * Enter in a range field requests the rows of the entered range.
     */

    public void keyPressed(KeyEvent evt) {
        int keyCode = evt.getKeyCode();

        // Key code 10 is Enter.
        if (keyCode == 10) {
            int startCount = 0;
            int endCount = 0;
            String startCountString = rangeTextField1.getText().trim();
            String endCountString = rangeTextField2.getText().trim();
            try {
                startCount = Integer.parseInt(startCountString);
                endCount = Integer.parseInt(endCountString);
            } catch (Exception e) {
                // Unparseable input sets the start to 0, which fails the range test below.
                startCount = 0;
            }
            // Accepts 1 <= start <= end <= total with both fields filled.
            if ((startCount <= endCount) && (startCount >= 1) && (endCount <= totalLength)
                    && (!startCountString.equals("")) && (!endCountString.equals(""))) {
                NmsClientUtil.busyCursor(this);
                String sortColumn = "";
                boolean orderType = false;

                String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
                String displayNameInTreeView = null;

                if (this.displayType.equalsIgnoreCase("All")) {
                    displayNameInTreeView = this.parentNameInTreeView;
                } else {
                    displayNameInTreeView = this.displayType;
                }

                if (serverSortProp != null) {
                    sortColumn = serverSortProp[0];
                    orderType = serverSortProp[1].equals("1");
                }
                int startCount1, endCount1;
                startCount1 = startCount;
                endCount1 = endCount;

                startIndexHash.put(this.displayType, new Integer(startCount1));

                // The page length becomes the range size: rows 5 to 14 give 10.
                viewLength = endCount1 - startCount1 + 1;
                boolean toBeAdded = true;
                // A new length is put first in the combo; when more than one entry exceeds the
                // configured choices, index 1 is dropped, so with choices 10 to 50, entering 7 and
                // then 8 leaves only 8 added.
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (Integer.parseInt(c.getItemAt(i)) == viewLength) {
                        toBeAdded = false;
                        break;
                    }
                }
                if (toBeAdded) {
                    c.insertItemAt(String.valueOf(viewLength), 0);
                    if ((c.getItemCount() - 1) > choiceElementsVector.size()) {
                        c.removeItemAt(1);
                    }
                }
                // The item event from this selection sends nothing, as viewLength already holds
                // the value.
                c.setSelectedItem(String.valueOf(viewLength));

                tempProp = (Properties) forTempCv.get(displayType);
                if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {
                    if (tempProp == null) {
                        tempProp = (Properties) filterprophash.get(displayType);
                    }
                    cclient.getTemporaryCustomViewObjects(displayType, "next", viewLength, startCount1, sortColumn,
                            orderType, tempProp);
                }
                else if (forSearch.containsKey(displayType)) {
                    cclient.getTemporaryFilteredObjects(displayType, "next", viewLength, startCount1, sortColumn,
                            orderType, (Properties) forSearch.get(displayType));
                } else {
                    cclient.sendReqForSoManyMaps(displayType, "next", viewLength, startCount1, sortColumn, orderType);
                }
            } else {
                JOptionPane.showOptionDialog(null, NmsClientUtil.GetString("Invalid range entries"),
                        NmsClientUtil.GetString("Error Message"), JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, new Object[] {
                            "OK"
                        }, "OK");
                rangeTextField1.setText(prevValues1 + "");
                rangeTextField2.setText(prevValues2 + "");
            }
            // Focus moves to the combo, and skipFocus stops focusGained from writing the old range
            // back over the fields.
            skipFocus = true;
            c.requestFocus();
        }
    }

    public void keyReleased(KeyEvent evt) {

    }

    public void keyTyped(KeyEvent evt) {

    }

    public void mousePressed(MouseEvent evt) {

    }

    public void mouseReleased(MouseEvent evt) {

    }

    public void mouseClicked(MouseEvent evt) {

    }

    public void mouseEntered(MouseEvent evt) {
        // The hover icons sit at the odd indexes, one above each normal icon.
        if (evt.getSource() == previousbutton) {
            previousbutton.setIcon(imageIcons[1]);
        } else if (evt.getSource() == nextbutton) {
            nextbutton.setIcon(imageIcons[3]);
        } else if (evt.getSource() == firstbutton) {
            firstbutton.setIcon(imageIcons[5]);
        } else if (evt.getSource() == lastbutton) {
            lastbutton.setIcon(imageIcons[7]);
        }

    }

    public void mouseExited(MouseEvent evt) {
        if (evt.getSource() == previousbutton) {
            previousbutton.setIcon(imageIcons[0]);
        } else if (evt.getSource() == nextbutton) {
            nextbutton.setIcon(imageIcons[2]);
        } else if (evt.getSource() == firstbutton) {
            firstbutton.setIcon(imageIcons[4]);
        } else if (evt.getSource() == lastbutton) {
            lastbutton.setIcon(imageIcons[6]);
        }
    }

    private boolean skipFocus = false;

    public void focusGained(FocusEvent evt) {
        // Skips exactly one focus event after a range request.
        if (skipFocus) {
            skipFocus = false;
            return;
        }
        // Focusing the total field or combo discards unsubmitted range edits.
        if ((evt.getSource() == tf) || (evt.getSource() == c)) {
            rangeTextField1.setText(prevValues1 + "");
            rangeTextField2.setText(prevValues2 + "");
        }
    }

    public void focusLost(FocusEvent evt) {

    }

    /**
     * Handles the paging, refresh and custom view actions.
     * Other commands are passed on to super.actionPerformed.
     */

    public void actionPerformed(ActionEvent evt) {
        // The command is translated and compared with translated labels, so localized commands
        // still match.
        String actionCommand = NmsClientUtil.GetString(evt.getActionCommand()).trim();

        String sortColumn = "";
        boolean orderType = false;

        String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
        String displayNameInTreeView = null;

        if (this.displayType.equalsIgnoreCase("All")) {
            displayNameInTreeView = this.parentNameInTreeView;
        } else {
            displayNameInTreeView = this.displayType;
        }

        if (serverSortProp != null) {
            sortColumn = serverSortProp[0];
            orderType = serverSortProp[1].equals("1");
        }

        if (actionCommand.equals(NmsClientUtil.GetString("Remove Custom View").trim())) {
            if (cclient.connected) {
                Hashtable treeProp = getCurrentNodeProperties();
                Object isTempCV = treeProp.get("<isTempCV>");
                // Not allowed on temporary views, or on the "All" view when its node is missing
                // from the tree.
                if ((isTempCV != null)
                        || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) treeProp.get("ID")) == null))) {
                    NmsClientUtil.showError(null, NmsClientUtil.GetString("This specified operation cannot be associated for this view"));
                    return;
                }

                if (!displayType.equalsIgnoreCase("all")) {
                    int res = JOptionPane.showConfirmDialog(this, NmsClientUtil
                            .GetString("Do you really want to remove the CustomView?"), NmsClientUtil
                            .GetString("Confirmation Message"), JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.YES_OPTION) {
                        NmsClientUtil.busyCursor(this);
                        removeFilter(displayType, false);
                    }
                } else {
                    NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("This view can't be Removed."));
                }

            }
        } else if (actionCommand.equals(NmsClientUtil.GetString("Save Custom View State").trim())) {
            if (cclient.connected) {

                Hashtable treeProp = getCurrentNodeProperties();
                Object isTempCV = treeProp.get("<isTempCV>");
                if ((isTempCV != null)
                        || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) treeProp.get("ID")) == null))) {
                    NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                    return;
                }
                // Saves the state of the view selected in the tree.
                if (!saveFilterState((String) getCurrentNodeProperties().get("ID"), false)) {
                    NmsClientUtil.showError(NmsClientUtil.GetString("Problem occured while saving the custom view state.") + "\n"
                            + NmsClientUtil.GetString("Please refer logs for more details."));
                }
            }
        } else if (actionCommand.equals(NmsClientUtil.GetString("Filter Settings").trim())) {
            Hashtable treeProp = getCurrentNodeProperties();
            Object isTempCV = treeProp.get("<isTempCV>");
            if ((isTempCV != null)
                    || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) treeProp.get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified  operation cannot be associated for this view"));
                return;

            }
            handleCallForFilter("Modify");
        } else if (actionCommand.equals(NmsClientUtil.GetString("Add Custom View").trim())) {
            Hashtable treeProp = getCurrentNodeProperties();
            Object isTempCV = treeProp.get("<isTempCV>");
            if ((isTempCV != null)
                    || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) treeProp.get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified  operation cannot be associated for this view"));
                return;
            }

            handleCallForFilter("Add");
        } else if (actionCommand.equals(NmsClientUtil.GetString("Rename Custom View").trim())) {
            // Renaming works only inside the main frame and not on temporary views.
            if (!(NmsClientUtil.getFrame(this) instanceof NmsMainFrame) || checkTempCV(displayNameInTreeView)
                    || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) getCurrentNodeProperties().get("ID")) == null))) {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("This view can't be Renamed."));
                return;
            }
            NmsClientUtil.getMainPanel().setTreeEditing();
        }

        else if (actionCommand.equals(NmsClientUtil.GetString("Next").trim())) {
            try {
                if (nextprevButtonRequired) {
                    NmsClientUtil.busyCursor(this);
                    // Next starts after the last row shown; with rows 11 to 20 that is 21, and if
                    // the last row equals the total of 25 with length 10, 26 goes back to 16.
                    int startCount = prevValues2;
                    startCount++;
                    if (startCount > totalLength) {
                        startCount -= viewLength;
                    }
                    tempProp = (Properties) forTempCv.get(displayType);
                    if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {
                        if (tempProp == null) {
                            tempProp = (Properties) filterprophash.get(displayType);
                        }
                        cclient.getTemporaryCustomViewObjects(displayType, "previous", viewLength, startCount, sortColumn,
                                orderType, tempProp);
                    }
                    else if (forSearch.containsKey(displayType)) {
                        cclient.getTemporaryFilteredObjects(displayType, "next", viewLength, startCount, sortColumn,
                                orderType, (Properties) forSearch.get(displayType));
                    }
                    else {
                        cclient.sendReqForSoManyMaps(displayType, "next", viewLength, startCount, sortColumn, orderType);
                    }
                }
            } catch (Exception e) {
                NmsClientUtil.err(null, NmsClientUtil.GetString("Exception:sending request for the database objects") + e);
            }

            c.requestFocus();
        } else if (actionCommand.equals(NmsClientUtil.GetString("Previous").trim())) {
            try {
                if (nextprevButtonRequired) {
                    NmsClientUtil.busyCursor(this);
                    // Previous moves one page back from the first row shown, floored at 1: 11
                    // gives 1, and so does 5.
                    int startCount = Integer.parseInt(rangeTextField1.getText().trim()) - viewLength;
                    if (startCount < 1) {
                        startCount = 1;
                    }
                    tempProp = (Properties) forTempCv.get(displayType);
                    if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {
                        if (tempProp == null) {
                            tempProp = (Properties) filterprophash.get(displayType);
                        }
                        cclient.getTemporaryCustomViewObjects(displayType, "previous", viewLength, startCount, sortColumn,
                                orderType, tempProp);
                    }
                    else if (forSearch.containsKey(displayType)) {
                        cclient.getTemporaryFilteredObjects(displayType, "previous", viewLength, startCount, sortColumn,
                                orderType, (Properties) forSearch.get(displayType));
                    }
                    else {

                        cclient.sendReqForSoManyMaps(displayType, "previous", viewLength, startCount, sortColumn,
                                orderType);
                    }
                }
            } catch (Exception e) {
                NmsClientUtil.err(null, NmsClientUtil.GetString("Exception:sending request for the database objects") + e);
            }

            c.requestFocus();
        } else if (actionCommand.equals(NmsClientUtil.GetString("Refresh").trim())) {
            doRefresh();
        }

        else if (actionCommand.equals(NmsClientUtil.GetString("Show All").trim())) {
            if (cclient.connected) {
                try {
                    // The wait dialog is shown here without first checking for one already up.
                    NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                    NmsClientUtil.busyCursor(this);
                    // The page length stored for "All" is reused, and the rows restart at 0 with
                    // the present sort.
                    String dispLen = (String) viewLengthHash.get("All");
                    if (dispLen != null) {
                        preferredViewLength = Integer.parseInt(dispLen);
                    }
                    // The view's search and temporary state are dropped, so later paging is
                    // normal.
                    forTempCv.remove(displayType);
                    forSearch.remove(displayType);
                    cclient.sendReqForSoManyMaps(this.displayType, "next", preferredViewLength, 0, sortColumn, orderType);
                    if (displayType.equalsIgnoreCase("All")) {
                        // temporaryFilterOn is cleared only for the "All" view.
                        temporaryFilterOn = false;
                    }
                    removeShowAllButton();

                    if (this instanceof AlertApplet) {
                        AlertCounts alertCount = NmsClientUtil.getMainPanel().getAlertCountsInstance();

                        if (alertCount != null) {
                            alertCount.deselect();
                        }
                    }
                }

                catch (Exception e) {
                    System.err.println(NmsClientUtil.GetString("Cannot send request to client ") + e);
                    e.printStackTrace();
                    NmsClientUtil.hideWaitDialog(getFrame(this));
                    NmsClientUtil.normalCursor(this);

                }
            }
        } else if (actionCommand.equals(NmsClientUtil.GetString("First").trim())) {
            NmsClientUtil.busyCursor(this);
            // An empty view sends nothing.
            if (totalLength > 0) {
                int startCount = 1;
                tempProp = (Properties) forTempCv.get(displayType);
                if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {

                    if (tempProp == null) {
                        tempProp = (Properties) filterprophash.get(displayType);
                    }
                    cclient.getTemporaryCustomViewObjects(displayType, "previous", viewLength, startCount, sortColumn,
                            orderType, tempProp);
                } else if (forSearch.containsKey(displayType)) {
                    cclient.getTemporaryFilteredObjects(displayType, "previous", viewLength, startCount, sortColumn,
                            orderType, (Properties) forSearch.get(displayType));
                } else {
                    cclient.sendReqForSoManyMaps(displayType, "next", viewLength, startCount, sortColumn, orderType);
                }
            }

            c.requestFocus();
        } else if (actionCommand.equals(NmsClientUtil.GetString("Last").trim())) {
            NmsClientUtil.busyCursor(this);
            if (totalLength > 0) {

                int tempStartCount;

                // Fewer rows than a page start at 1; otherwise -99 asks for the last page.
                if ((totalLength - this.viewLength) < 0) {
                    tempStartCount = 1;
                }
                else {
                    tempStartCount = -99;
                }

                tempProp = (Properties) forTempCv.get(displayType);
                if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {

                    if (tempProp == null) {
                        tempProp = (Properties) filterprophash.get(displayType);
                    }
                    cclient.getTemporaryCustomViewObjects(displayType, "previous", viewLength, tempStartCount,
                            sortColumn, orderType, tempProp);
                } else if (forSearch.containsKey(displayType)) {
                    cclient.getTemporaryFilteredObjects(displayType, "previous", viewLength, tempStartCount,
                            sortColumn, orderType, (Properties) forSearch.get(displayType));
                } else {
                    cclient.sendReqForSoManyMaps(displayType, "next", viewLength, tempStartCount, sortColumn, orderType);
                }
            }

            c.requestFocus();
        } else if (actionCommand.equals(NmsClientUtil.GetString("stop").trim())) {
            if (stopButtonRequired) {
                NmsClientUtil.busyCursor(this);
                // The button's name decides whether updates are paused or resumed; the answer
                // comes back through setTheResultsOfFreezeUpdates.
                String toStop = stopButton.getName().trim();
                if (toStop.equalsIgnoreCase("stop")) {
                    cclient.sendReqForFreezeUpdates(true);
                } else if (toStop.equalsIgnoreCase("resume")) {
                    cclient.sendReqForFreezeUpdates(false);
                }

                c.requestFocus();
            }
        } else {
            // Other commands go to the base class.
            super.actionPerformed(evt);
        }

    }

    /**
     * Reloads the view from its cached start, or row 1 when none is cached, keeping the present
     * sort.
     */
    protected void doRefresh() {
        String sortColumn = "";
        boolean orderType = false;

        String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
        String displayNameInTreeView = null;

        if (this.displayType.equalsIgnoreCase("All")) {
            displayNameInTreeView = this.parentNameInTreeView;
        } else {
            displayNameInTreeView = this.displayType;
        }

        if (serverSortProp != null) {
            sortColumn = serverSortProp[0];
            orderType = serverSortProp[1].equals("1");
        }
        try {
            NmsClientUtil.busyCursor(this);
            // "samestart" unless preferredDirection asks for "latest" or "all".
            String dir = "samestart";
            if (preferredDirection.equals("latest")) {
                dir = "latest";
            } else if (preferredDirection.equals("all")) {
                dir = "all";
            }
            int startCount = 1;
            Integer value = (Integer) startIndexHash.get(displayType);
            if (value != null) {
                startCount = value.intValue();
            }

            tempProp = (Properties) forTempCv.get(displayType);
            if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {

                if (tempProp == null) {
                    tempProp = (Properties) filterprophash.get(displayType);
                }
                cclient.getTemporaryCustomViewObjects(displayType, "previous", viewLength, startCount, sortColumn,
                        orderType, tempProp);
            } else if (forSearch.containsKey(displayType)) {
                cclient.getTemporaryFilteredObjects(displayType, "previous", viewLength, startCount, sortColumn,
                        orderType, (Properties) forSearch.get(displayType));
            }
            else {
                cclient.sendReqForSoManyMaps(displayType, dir, viewLength, startCount, sortColumn, orderType);
            }
        } catch (Exception e) {
            NmsClientUtil.err(null, NmsClientUtil.GetString("Exception:sending request for the database objects") + e);
        }
    }

    /**
     * True when the view's tree node carries "<isTempCV>", whatever its value, or, if there is no
     * such node, when the shown properties carry it.
     */
    private boolean checkTempCV(String displayNodeType) {
        boolean res = false;

        XMLNode node = getXMLNode(displayNodeType);
        if (node != null) {
            if (node.getAttribute("<isTempCV>") != null) {
                res = true;
            }
        }
        else if ((shownProperties != null) && (shownProperties.get("<isTempCV>") != null)) {
            res = true;
        }
        return res;
    }

    /**
     * Requests the rows again when a new page length is chosen.
     * The page length cannot be changed while the view is empty.
     */

    public void itemStateChanged(ItemEvent evt) {
        // In an empty view the selection is put back, since no page can be reloaded.
        String startCountString = c.getSelectedItem();
        if ((totalLength == 0) && (previousSelectedItem != null) && (previousSelectedItem != startCountString)) {
            c.setSelectedItem(previousSelectedItem);
            return;
        }

        previousSelectedItem = startCountString;

        boolean refresh = true;
        // The chosen item is the new page length.
        int startCount = Integer.parseInt(startCountString);

        if (choiceRequired) {
            if (startCount != viewLength) {
                String sortColumn = "";
                boolean orderType = false;

                String serverSortProp[] = (String[]) serverSortInfoHash.get(this.displayType);
                String displayNameInTreeView = null;

                if (this.displayType.equalsIgnoreCase("All")) {
                    displayNameInTreeView = this.parentNameInTreeView;
                } else {
                    displayNameInTreeView = this.displayType;
                }

                if (serverSortProp != null) {
                    sortColumn = serverSortProp[0];
                    orderType = serverSortProp[1].equals("1");
                }
                try {
                    int startCount1 = 1;
                    Integer value = (Integer) startIndexHash.get(displayType);

                    if (value != null) {
                        startCount1 = value.intValue();
                    }

                    // The start is kept when total minus new length is at least the start, unless
                    // total minus old length is at most the start; with total 100, start 41 and 10
                    // to 20 the start stays, but start 91 asks for the last page.
                    if ((this.totalLength - startCount) >= startCount1) {
                        refresh = false;
                    }
                    // With total 100, start 81 and 20 to 10, 90 >= 81 first keeps the start, then
                    // 100 - 20 <= 81 switches to the last page.
                    if ((!refresh) && ((this.totalLength - this.viewLength) <= startCount1)) {
                        refresh = true;

                    }
                    // The new length is set before the request, so it is the length sent.
                    this.viewLength = startCount;

                    String dir = "samestart";
                    if (preferredDirection.equals("latest")) {
                        dir = "latest";
                    }
                    tempProp = (Properties) forTempCv.get(displayType);
                    if ((tempProp != null) || checkTempCV(displayNameInTreeView)) {

                        if (tempProp == null) {
                            tempProp = (Properties) filterprophash.get(displayType);
                        }
                        if (refresh == false) {
                            NmsClientUtil.busyCursor(this);
                            cclient.getTemporaryCustomViewObjects(displayType, dir, viewLength, startCount1,
                                    sortColumn, orderType, tempProp);
                        } else if (totalLength > 0) {
                            // A view shorter than the new page starts at 1; otherwise -99 asks for
                            // the last page.
                            int tempStartCount = 1;
                            if ((totalLength - this.viewLength) < 0) {
                                tempStartCount = 1;
                            }
                            else {
                                tempStartCount = -99;
                            }
                            NmsClientUtil.busyCursor(this);
                            cclient.getTemporaryCustomViewObjects(displayType, "next", viewLength, tempStartCount,
                                    sortColumn, orderType, tempProp);
                        }

                    } else if (forSearch.containsKey(displayType)) {
                        if (refresh == false) {
                            NmsClientUtil.busyCursor(this);
                            cclient.getTemporaryFilteredObjects(displayType, dir, viewLength, startCount1,
                                    sortColumn, orderType, (Properties) forSearch.get(displayType));
                        } else if (totalLength > 0) {
                            int tempStartCount = 1;
                            if ((totalLength - this.viewLength) < 0) {
                                tempStartCount = 1;
                            }
                            else {
                                tempStartCount = -99;
                            }
                            NmsClientUtil.busyCursor(this);
                            cclient.getTemporaryFilteredObjects(displayType, "next", viewLength, tempStartCount,
                                    sortColumn, orderType, (Properties) forSearch.get(displayType));
                        }
                    } else {
                        if (refresh == false) {
                            NmsClientUtil.busyCursor(this);
                            cclient.sendReqForSoManyMaps(displayType, dir, viewLength, startCount1, sortColumn, orderType);
                        }
                        else if (totalLength > 0) {
                            int tempStartCount = 1;
                            if ((totalLength - this.viewLength) < 0) {
                                tempStartCount = 1;
                            }
                            else {
                                tempStartCount = -99;
                            }
                            NmsClientUtil.busyCursor(this);
                            cclient.sendReqForSoManyMaps(displayType, "next", viewLength, tempStartCount, sortColumn, orderType);
                        }

                    }
                } catch (Exception e) {
                    NmsClientUtil.err(null, NmsClientUtil.GetString("Exception:sending request for the database objects") + e);
                }
            }
        }
    }

    public String getDisplayType() {
        return displayType;
    }

    public int getViewLength() {
        return viewLength;
    }

    public String getEndSpecification() {
        return endSpecification;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public abstract void changeColumnsOfTable(String viewDisplayType, String columns);

    /**
     * Fills the static table once; any later call returns at once, even after a read error.
     */
    public void setIncrements() {
        if (incrementsHash != null) {
            return;
        }

        try {
            incrementsHash = new Hashtable();
            String user = applet.getParameter("USER_NAME");
            if (user == null) {
                user = "root";
            }

            // The file is read from "../users/<USER_NAME>/increments.conf" beside the document
            // base, with "root" when the parameter is missing.
            URL url = new URL(applet.getDocumentBase(), "../users/" + user + "/increments.conf");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

            String line = "";
            while ((line = br.readLine()) != null) {
                // A '#' anywhere on a line skips the whole line.
                if (line.indexOf("#") >= 0) {
                    continue;
                }

                StringTokenizer stoken = new StringTokenizer(line);
                if (!stoken.hasMoreTokens()) {
                    continue;
                }
                // Each line is a module key, one ignored token and then page lengths.
                String moduleName = stoken.nextToken();

                // the second token is skipped
                if (!stoken.hasMoreTokens()) {
                    continue;
                }
                stoken.nextToken();

                Vector vector = new Vector();

                while (stoken.hasMoreTokens()) {
                    String value = stoken.nextToken();
                    try {
                        // Negative numbers are made positive and 0 is dropped; "Alerts x 10 -25 0
                        // abc" gives "10" and "25", and "abc" is reported.
                        int startCount = Integer.parseInt(value);
                        if (startCount < 0) {
                            startCount = -startCount;
                        }
                        if (startCount > 0) {
                            vector.addElement(String.valueOf(startCount));
                        }
                    } catch (NumberFormatException e) {
                        System.err.println(MessageFormat.format(NmsClientUtil.GetString("Invalid increment value {0} in increments.conf"), new String[] {
                            line
                        }));
                    }
                }

                // A line with no usable lengths gets 10, 20, 30, 40 and 50.
                if (vector.size() == 0) {
                    for (int i = 1; i < 6; i++) {
                        vector.addElement(String.valueOf(i * 10));
                    }
                }

                incrementsHash.put(moduleName, vector);
            }

        } catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("Exception reading increments.conf") + e);
        }

    }

    /**
     * Returns the lengths for keyForIncrements, or 10 to 50 in steps of 10 when the key has no
     * line.
     */
    private Vector getIncrements() {
        Vector vector = null;
        if (incrementsHash != null) {
            vector = (Vector) incrementsHash.get(keyForIncrements);
            if (vector != null) {
                return vector;
            }

            vector = new Vector();

            for (int i = 1; i < 6; i++) {
                vector.addElement(String.valueOf(i * 10));
            }
            return vector;
        }

        for (int i = 1; i < 6; i++) {
            vector.addElement(String.valueOf(i * 10));
        }
        return vector;

    }

    /**
     * The stored int[4] holds the primary column, its order (1 ascending), the secondary column
     * and its order.
     */
    protected void getAndSetSortColumn() {
        int multiSort[] = (int[]) sortColumnHash.get(displayType);
        if (multiSort != null) {
            setSortColumn(multiSort[0], multiSort[1] == 0 ? false : true, multiSort[2], multiSort[3] == 0 ? false
                    : true, null);
        }
    }

    public abstract int setSortColumn(int column, boolean order, int column1, boolean order1, String propname);

    public abstract void selectRowsOfTable(int rows[]);

    /**
     * Falls back to the id when no name is stored or the name is empty.
     */
    public String getDisplayName(String str) {
        String name = (String) typeVsName.get(str);
        if ((name == null) || name.equals("")) {
            return str;
        }
        return name;
    }

    /**
     * Only after the server renames the node is the current node's TREE-NAME updated in place.
     */
    public boolean renameTreeNode(String nodeId, String name) {
        boolean renamed = false;
        if (cclient.renameTreeNode(nodeId, name)) {
            Hashtable treeProperties = getCurrentNodeProperties();
            treeProperties.put("TREE-NAME", name);
            renamed = true;
        }
        return renamed;
    }

    /**
     * Rebuilds the cached filter of a view from the current node: its FieldsWanted, its <PARENT>
     * and the pairs of its VIEW-CRITERIA.
     */
    private void check(String displayType) {
        if (displayType == null) {
            return;
        }

        // "All" maps to the current node's ID, and a node without an ID keeps its cache unchanged.
        if (displayType.equalsIgnoreCase("All")) {
            Hashtable treeProp = getCurrentNodeProperties();
            displayType = (String) treeProp.get("ID");

        }

        if (displayType == null) { // Theres no Filter for the All Node
            return;
        }

        Properties prop = new Properties();

        Properties fprop = getFilterProp(displayType);
        if (fprop != null) {
            String columns = fprop.getProperty("FieldsWanted");
            if (columns != null) {
                prop.put("FieldsWanted", columns);
            }

            String parent = fprop.getProperty("<PARENT>");
            if (parent != null) {
                prop.put("<PARENT>", parent);
            }

        }

        Hashtable treeProp = getCurrentNodeProperties();
        String viewCriteria = (String) treeProp.get("VIEW-CRITERIA");
        if (viewCriteria != null) {
            // Criteria are "key=value;" pairs; the value is everything after the first '='.
            StringTokenizer str = new StringTokenizer(viewCriteria, ";");
            if (str != null) {
                while (str.hasMoreTokens()) {
                    String criterion = str.nextToken();
                    String key = criterion.substring(0,criterion.indexOf("="));
                    String value = criterion.substring(criterion.indexOf("=")+1);
                    // A numeric severity is stored by name under "stringseverity"; "severity=1"
                    // becomes stringseverity with the name of level 1.
                    if (key.equalsIgnoreCase("severity")) {
                        int severity = Integer.parseInt(value);
                        key = "stringseverity";
                        value = NmsClientUtil.severityInfo.getName(severity);
                    }
                    prop.put(key, value) ;
                }
            }
        }

        // The entry is replaced, not merged, so keys not rebuilt here are dropped.
        filterprophash.put(displayType, prop);
    }

    /**
     * Expands "@{name}" from applet parameters, then "${key}" from prop, and writes "null" for
     * anything unresolved.
     */
    public String parseVal(Properties prop, String str1) {

        String str = str1;

        // Text with no '$' and no "@{" is returned unchanged.
        if ((str.indexOf('$') == -1) && (str.indexOf("@{") == -1)) {
            return str;
        }

        String starter = "@{";
        String ender = "}";

        int loc = -1;
        while ((loc = str.indexOf(starter)) != -1) {
            StringBuffer temp = new StringBuffer();
            int loc1 = str.substring(loc).indexOf(ender);
            loc1 += loc;
            // Without a closing '}', loc1 ends up at loc - 1 and the expansion stops.
            if (loc1 == loc - 1) {
                break;
            }
            // An applet parameter that is missing is written as "null".
            String reqd = applet.getParameter(str.substring(loc + starter.length(), loc1));
            temp.append(str.substring(0, loc));
            if (reqd != null) {
                temp.append(reqd);
            } else {
                temp.append("null");
            }
            temp.append(str.substring(loc1 + ender.length()));
            str = temp.toString();
        }

        Enumeration e = prop.propertyNames();

        while (e.hasMoreElements()) {
            // Stops early once no '$' is left.
            if (str.indexOf('$') == -1) {
                return str;
            }
            StringBuffer temp = new StringBuffer();
            String toSearch = (String) e.nextElement();
            String replace = "${" + toSearch + "}";
            loc = -1;
            int lengthRep = replace.length();
            // Every occurrence of this key's placeholder is replaced; "a${x}b" with x=1 gives
            // "a1b".
            while ((loc = str.indexOf(replace)) != -1) {
                temp.append(str.substring(0, loc));
                temp.append((String) prop.get(toSearch));
                // A placeholder at the very end leaves nothing to carry over.
                if ((loc + lengthRep) >= str.length()) {
                    str = "";
                    break;
                }
                str = str.substring(loc + lengthRep);
            }
            temp.append(str);
            str = temp.toString();
        }

        // any ${...} left unresolved is replaced by "null"
        if (str.indexOf(starter = "${") != -1) {
            StringBuffer temp = new StringBuffer();
            int loc1 = -1;
            // Each leftover "${...}" becomes "null": with y unknown, "p=${y}" gives "p=null".
            for (; str.indexOf(starter) != -1; str = str.substring(loc1 + 1)) {
                loc = str.indexOf(starter);
                loc1 = str.indexOf(ender);
                if (loc1 == -1) {
                    break;
                }
                temp.append(str.substring(0, loc));
                temp.append("null");
            }
            temp.append(str);
            str = temp.toString();
        }
        return str;
    }

    /**
     * Splits the query after '?' into key and value pairs: "page?a=1&b=2" gives a=1 and b=2, and a
     * URL without '?' gives an empty map.
     */
    public Properties getParameters(String url) {
        Properties prop = new Properties();
        int q = url.indexOf('?');

        String parameters = null;

        if (q != -1) {
            parameters = url.substring(q + 1);
        }

        if (parameters == null) {
            return prop;
        }

        int prevEquals = -1;
        while (true) {
            int equals = parameters.indexOf('=', prevEquals + 1);
            if (equals < 0) {
                return prop;
            }

            // The key runs from just after the previous '&' to this '='.
            String key = parameters.substring(prevEquals + 1, equals);
            String value = null;
            prevEquals = equals;

            int amp = parameters.indexOf('&', prevEquals);

            // A later '&' ends the value, and the scan continues after it.
            if (amp > 0) {
                value = parameters.substring(prevEquals + 1, amp);
                prop.put(key, value);
                prevEquals = amp;
                continue;
            }

            // the last parameter
            value = parameters.substring(prevEquals + 1);
            prop.put(key, value);
            return prop;
        }
    }

    public boolean checkMenuFile(String MenuFileName) {
        // A blank or "null" name counts as present, and a name without an extension as missing.
        if ((MenuFileName != null) && (!MenuFileName.trim().equals("")) && !MenuFileName.trim().equals("null")) {
            if (MenuFileName.lastIndexOf(".") == -1) {
                return false;
            }
            // The extension is removed before asking the servlet.
            MenuFileName = MenuFileName.substring(0, MenuFileName.lastIndexOf("."));
        } else {
            return true;
        }
        DataInputStream din = null;
        try {
            URL url = new URL(NmsClientUtil.applet.getDocumentBase()
                    + "../unauthenticatedservlets/com.adventnet.nms.servlets.MenuFileParser?userName=" + NmsClientUtil.
                    getUserName() + "&menuFilename=" + MenuFileName + "&checkForFile=TRUE");
            InputStream inst = url.openStream();
            din = new DataInputStream(inst);
            String strings = din.readLine();
            // Only a first line of "File Found", in any case, means the file exists.
            if (strings.equalsIgnoreCase("File Found")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any error counts as present, so a failed check never blocks the menu.
            return true;
        }
    }

    /**
     * props holds the sort type, column index, order (1 ascending) and column name; type 1 changes
     * the primary sort and reloads from the server, type 0 changes only the stored secondary sort.
     */
    public void handleAllTypeOfSorting(String props[]) {
        int sortType = Integer.parseInt(props[0]);
        int multiSort[] = new int[4];
        if (sortType == 1) { // means the primary sort column has been set
            // The stored array is changed in place, so the cache sees it even before the put
            // below.
            multiSort = (int[]) sortColumnHash.get(displayType);
            if (multiSort != null) {
                multiSort[0] = Integer.parseInt(props[1]);
                multiSort[1] = Integer.parseInt(props[2]);
            }
            sortOnServerSide(props[3], Integer.parseInt(props[2]) == 1);
        } else if (sortType == 0) { // means secondary column has been set
            multiSort = (int[]) sortColumnHash.get(displayType);
            if (multiSort != null) {
                multiSort[2] = Integer.parseInt(props[1]);
                multiSort[3] = Integer.parseInt(props[2]);
            }
        }
        // Any other sort type stores a new four-element array for the view.
        if (multiSort != null) {
            sortColumnHash.put(displayType, multiSort);
        }
    }

    public boolean hidePropsUI() {
        return hidePropsUI;
    }

    public void setCurrentNodeProperties(Hashtable prop) {
        super.setCurrentNodeProperties(prop);
        /**
         * Keeps the table columns and the view criteria of a known node
         * in step with the properties of the node.
         */
        String nodeId = (String)prop.get("ID");
        // Columns from the node are compared with the cached FieldsWanted and applied only when
        // they differ.
        String tableColumns = (String)prop.get("TABLE-COLUMNS");
        Properties filterProps = getFilterProp(nodeId);

        // Acts only on nodes known to treelist that carry TABLE-COLUMNS.
        if((filterProps != null) && treelist.contains(nodeId) && (tableColumns != null)) {
            if(!tableColumns.equals(filterProps.getProperty("FieldsWanted"))) {
                changeColumnsOfTable(nodeId, tableColumns);
                filterProps.put("FieldsWanted", tableColumns);
                putFilterProp(filterProps, nodeId);
            }

            // refresh the table with the new view criteria
            if(!bCanbeRefreshed) {
                String viewCriteria =(String)prop.get("VIEW-CRITERIA");
                if(viewCriteria == null) {
                    return;
                }

                // Criteria are parsed as in check(), with a numeric severity stored by name.
                filterProps = new Properties();
                filterProps.put("FieldsWanted",tableColumns);

                StringTokenizer str = new StringTokenizer(viewCriteria, ";");
                String key = null;
                String value = null ;
                String criterion = null;

                while(str.hasMoreTokens()) {
                    criterion = str.nextToken();
                    key = criterion.substring(0,criterion.indexOf("="));
                    value = criterion.substring(criterion.indexOf("=")+1);
                    if (key.equalsIgnoreCase("severity")) {
                        int severity = Integer.parseInt(value);
                        key = "stringseverity";
                        value = NmsClientUtil.severityInfo.getName(severity);
                    }
                    filterProps.put(key, value) ;
                }
                criterion = null;
                putFilterProp(filterProps, nodeId);
                // The refresh is queued on the event thread so it runs after the current event is
                // done.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        doRefresh();
                    }
                });
            }
            // The skip lasts for one call only.
            bCanbeRefreshed = false;
        }
    }
}
