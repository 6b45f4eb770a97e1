/*
 * Provides a Swing window for viewing and editing an ordered list of trap parsers, held as
 * TrapParser objects in trapParsers and shown by name in TrapList, which fillTrapListData
 * rebuilds. The window runs either inside an event browser, where the list and the trap port are
 * sent to the server, or standalone from main, where parsers come from ./conf/trap.parsers and are
 * saved as XML files. Add and Modify put the form into edit mode through enableTrapButtons, which
 * flips the list, buttons and fields based on whether the Add button is enabled. Update validates
 * the form, asks before replacing parsers with the same name or match key, and then flips back.
 * The trapAdd and trapModify flags choose between appending and editing in place, and trapUpdated
 * records unsaved changes so that closing the window asks whether to apply or save them.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.CommonTrapInput;
import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsCommonUtilClientImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.UserPropertyDialog;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame is its own listener for every button made by createButton and for mouse and key events
 * on TrapList, so actionPerformed tells events apart by comparing the source with the button
 * fields.
 */
public class TrapParserConfig extends JFrame
    implements ActionListener, MouseListener, MouseMotionListener,
    KeyListener
{
    /**
     * Stays null in standalone mode. Every call through evtBrowser.client happens only on paths
     * that first check that standAlone is false, except the Apply To Server handler, which the
     * standalone layout never shows.
     */
    EventBrowser    evtBrowser = null;
    /**
     * List order matters: after fillTrapListData, index i in this vector is row i of TrapList, and
     * drag-and-drop, deletion and the selection handlers all rely on that match.
     */
    Vector          trapParsers = new Vector(5,5);
    /**
     * Holds the user-defined properties of the parser shown in the form. showTrapDetails replaces
     * it on each selection, Add resets it to empty, and Update stores it into the added or
     * modified parser.
     */
    Properties      userProperties = new Properties();
    /**
     * Set by Add and Modify and cleared by Update and Cancel. It is passed to UserPropertyDialog
     * when More... is pressed.
     */
    private boolean editFlag;

    /**
     * Maps help keys to help file paths, read from conf/help.conf in standalone mode only. The
     * standalone Help button looks up the page path here.
     */
    private Hashtable      help = new Hashtable();
    private Font     font = NmsClientUtil.getFont("DIALOG");

    UserPropertyDialog userPropertyDialog;

    /**
     * Set only by the no-arg constructor, before jbInit runs, because jbInit and
     * createTrapButtonPanel choose the layout and the help source from it.
     */
    boolean          standAlone  = false;
    /**
     * startPoint and endPoint are the list rows where a drag began and ended, and dragged becomes
     * true on the first drag event. mouseReleased uses all three to move one parser.
     */
    int              startPoint;
    int              endPoint;
    boolean          dragged;
    boolean          messageChanged;

    /**
     * Only Add and Modify set these two flags, and each sets one and clears the other. Update
     * reads them to choose between appending a new parser and changing the selected one, and the
     * message dialog's OK button reads them to decide whether to keep the edited text.
     */
    boolean          trapAdd;
    boolean          trapModify;
    boolean          gotTrapInput;
    /**
     * True while the list has changes not yet applied to the server or saved to a file. Update,
     * delete, drag reordering and loads set it. Apply To Server and a standalone save clear it.
     */
    boolean          trapUpdated;

    /**
     * The last accepted message text. Cancel in the message dialog puts it back into
     * messageTxtArea, which discards what was typed.
     */
    String           message;

    JButton          AddTrapButton;
    JButton          LoadMibButton;
    JButton          DeleteTrapButton;
    JButton          ModifyTrapButton;
    JButton          LoadFileButton;
    JButton          SaveToFileButton;
    JButton          ApplyTrapButton;
    JButton          CancelTrapButton;
    JButton          TrapHelpButton;
    JButton          ApplyTrapToServerButton;
    JButton          closeButton;
    JButton          snmpTypeButton;
    JButton          viewMessageButton;
    /**
     * Created during field initialisation, which runs after font is set because font is declared
     * above. The message dialog replaces okButton and cancelButton with new buttons each time it
     * opens, and createOutputPropertiesPanel replaces moreButton.
     */
    JButton      okButton = createButton("OK");
    JButton	     cancelButton = createButton("Cancel");
    JButton      moreButton = createButton("More...");

    JTextField       TrapPortTxt = new JTextField(10);
    JTextField       TrapNameTxt = new JTextField(20);
    JTextField       EnterpriseTxt = new JTextField(20);
    JTextField       trapOidTxt = new JTextField(20);
    JTextField       nodeMatchTxt = new JTextField(20);
    JTextField       groupMatchTxt = new JTextField(20);
    JTextField       GenericTypeTxt = new JTextField(20);
    JTextField       SpecificTypeTxt = new JTextField(20);
    JTextArea        messageTxtArea = new JTextArea();
    JTextField       FailureObjTxt = new JTextField(20);
    /**
     * Built in each constructor before jbInit, because createOutputPropertiesPanel adds it to the
     * layout and needs the severity names that the severity info provides.
     */
    JComboBox        SeverityCBox = null;
    JTextField       CategoryTxt = new JTextField(20);
    JTextField       DomainTxt = new JTextField(20);
    JTextField       NetworkTxt = new JTextField(20);
    JTextField       NodeTxt = new JTextField(20);
    JTextField       SourceTxt = new JTextField(20);
    JTextField       groupNameTxt = new JTextField(20);
    JTextField       HelpURLTxt = new JTextField(20);

    JList            TrapList = new JList();
    DefaultListModel TrapListModel = new DefaultListModel();

    /**
     * A single container that createSnmpV1CriteriaPanel and createSnmpV2CriteriaPanel clear and
     * refill in place, switching between the enterprise/generic/specific fields and the TrapOID
     * field.
     */
    JPanel      snmpPanel;

    /**
     * When false, enableTrapButtons never enables the two load buttons.
     */
    public boolean          authorized = true;

    private CommonTrapInput commonTrapInput;

    /**
     * Sets up embedded mode. The severity combo has to exist before jbInit lays it out.
     * CommonTrapInput is built from the browser's applet, which needs the browser to be an
     * NmsCustomPanel. Any exception, including a failed cast, is printed, and the frame may then
     * be only partly built.
     */
    public TrapParserConfig(EventBrowser evt) 
    {
        this.evtBrowser = evt;

        SeverityCBox = new JComboBox(getSeverityNames());

        try 
        {
            jbInit();
            
			commonTrapInput = new CommonTrapInput(((NmsCustomPanel)evtBrowser).applet);
			
            // Shows the frame read-only with Add, Modify and Delete disabled. The form is left
            // like this, not in view mode, until a later enableTrapButtons call.
            lazyShow(true);
            evtBrowser.client.getTI();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets up standalone mode. standAlone is set first because jbInit reads it to lay out the list
     * height, the buttons and the help table.
     */
    public TrapParserConfig() 
    {
        try 
        {
            standAlone = true;
            NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
            SeverityCBox = new JComboBox(getSeverityNames());
            jbInit();
            commonTrapInput = new CommonTrapInput();
            // Standalone mode reads parsers straight from ./conf/trap.parsers. When there are any,
            // the first is selected and shown. The frame enters view mode either way.
            trapParsers = commonTrapInput.loadParsers("./conf/trap.parsers");
			if(trapParsers.size() != 0)
			{
				fillTrapListData();
				TrapList.setSelectedIndex(0);
				showTrapDetails(0);
			}
			// AddTrapButton starts disabled, so this toggle reads false and enables the list and
			// the Add, Modify and Delete buttons while locking the form fields.
			enableTrapButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when state is false. When it is true, the fields are locked, the port is
     * cleared and the frame is packed, centred and shown. AddTrapButton is left disabled, so the
     * next enableTrapButtons call switches to view mode.
     */
    void  lazyShow(boolean state)
    {
	if(state)
	{
	    boolean editable = false;
	    TrapNameTxt.setEditable(editable);
	    nodeMatchTxt.setEditable(editable);
	    groupMatchTxt.setEditable(editable);
	    trapOidTxt.setEditable(editable);
	    EnterpriseTxt.setEditable(editable);
	    GenericTypeTxt.setEditable(editable);
	    SpecificTypeTxt.setEditable(editable);
	    SeverityCBox.setEnabled(editable);
	    messageTxtArea.setEditable(editable);
	    FailureObjTxt.setEditable(editable);
	    CategoryTxt.setEditable(editable);
	    DomainTxt.setEditable(editable);
	    NetworkTxt.setEditable(editable);
	    NodeTxt.setEditable(editable);
	    SourceTxt.setEditable(editable);
	    groupNameTxt.setEditable(editable);
	    HelpURLTxt.setEditable(editable);

	    AddTrapButton.setEnabled(false);
	    DeleteTrapButton.setEnabled(false);
	    ModifyTrapButton.setEnabled(false);

	    TrapPortTxt.setText("");

	    pack();
	    NmsClientUtil.centerWindow(this);
	    show();
	}
    }


    /**
     * Starts the standalone tool. Server parameters and the resource bundle are read first; an
     * IOException is printed, and the finally block sets the client utility instance and the
     * standalone flags whatever happens.
     */
    public static void main(String[] args) 
    {
	try 
        {
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
        } 
        catch (IOException e) 
        {
	    e.printStackTrace();
	} 
        finally 
        {
	    CommonUtilCarrier.setInstance(new NmsCommonUtilClientImpl());
	    NmsClientUtil.serverSide = true;
	    NmsClientUtil.forStandAlone = true;
	}
	try  
        {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} 
        catch (Exception e) 
        {
	    System.out.println(NmsClientUtil.GetString("Error while trying to set System Look and Feel ") + e);
	}
        // The severity info has to be created before the constructor, because getSeverityNames and
        // the severity combo read NmsClientUtil.severityInfo.
        NmsClientUtil.createSeverityInfo("file:"+ new File("./conf/SeverityInfo.conf").getAbsolutePath());
	    TrapParserConfig conf = new TrapParserConfig();
        conf.pack();
        NmsClientUtil.centerWindow(conf);
        conf.show();
    }

    /**
     * Builds the whole frame: the parser list and its buttons on the left, and the optional
     * trap-port panel with the parser properties form on the right. It reads standAlone, so the
     * caller must set that first.
     */
    private void jbInit() throws Exception 
    {
        Container contentPane = new JPanel(new GridBagLayout());
        JPanel trapListPanel = new JPanel();
        JScrollPane trapListScrollPane = new JScrollPane();
        trapListPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Configured Trap Parser List")));
        // The list is taller in embedded mode: 430 pixels against 380 in standalone.
        if(!standAlone) 
            trapListScrollPane.setPreferredSize(new Dimension(180, 430));
        else 
            trapListScrollPane.setPreferredSize(new Dimension(180, 380));
        setTitle(NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Trap Parser Configuration"));
        // Window closing is routed to this_windowClosing instead of closing directly, so that a
        // Cancel answer to the save prompt can keep the window open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                this_windowClosing();
            }
        });
	// Help keys are read from conf/help.conf only in standalone mode. A read failure leaves the
	// help table incomplete, and the rest of the frame is still built.
	if (standAlone) 
        {
	    String helpFileName =  new File("conf/help.conf").getAbsolutePath();
	    try
		{
		    Vector rootVec = new XMLDataReader(helpFileName,false).getRootChildNodes(false);
		    for(int j = 0 ; j < rootVec.size(); j++)
			{
			    // Each element child of a root element other than HELP_INVOKER supplies a key and
			    // value attribute pair. If either attribute is missing, Hashtable.put throws
			    // NullPointerException, which the catch below reports with its not-found message.
			    if(((XMLNode) rootVec.elementAt(j)).getNodeType() == XMLNode.ELEMENT_NODE)
				{
				    if(!((XMLNode) rootVec.elementAt(j)).getNodeName().equals("HELP_INVOKER"))
					{
					    Vector idsVec = ((XMLNode) rootVec.elementAt(j)).getChildNodes();
					    for(int i=0 ; i < idsVec.size(); i++)
						{
						    if(((XMLNode) idsVec.elementAt(i)).getNodeType() == XMLNode.ELEMENT_NODE)
							{
							    Hashtable hash = ((XMLNode) idsVec.elementAt(i)).getAttributeList();
							    String key =  (String)hash.get("key");
							    String value =  (String)hash.get("value");

							    help.put(key,value);
							}
						}
					}
				    else
					{
					    String className = ((XMLNode) rootVec.elementAt(j)).getAttribute("ClassName");
					}
				}
			}
		}
	    catch(Exception e)
		{
		    System.out.println(NmsClientUtil.GetString("conf/help.conf not found "));
		}
	}

        // In standalone mode, closing the frame ends the JVM.
        addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    if (standAlone)
                        System.exit(0);
                    else
                        dispose();
                }
            }
            );

        // Listeners on the list: mouse events drive drag reordering, key events handle the arrow
        // keys and Delete, and selection changes reload the form through ListSelection.
        TrapList.setModel(TrapListModel);
        TrapList.setToolTipText(NmsClientUtil.GetString("Drag & Drop To ReOrder. Select and Press Del To Delete"));
        TrapList.addMouseListener(this);
        TrapList.addMouseMotionListener(this);
        TrapList.addKeyListener(this);
        TrapList.addListSelectionListener(new ListSelection());

        GridBagConstraints trapListconstraints = new GridBagConstraints();
        trapListconstraints.anchor = GridBagConstraints.CENTER;
        trapListconstraints.fill = GridBagConstraints.BOTH;
        trapListconstraints.gridx = 0;
        trapListconstraints.gridy = 0;
        // trapListconstraints is reused for all three cells, so fields set for one cell stay set
        // unless changed. For example, gridwidth 2 for the button panel is reset to 1 before the
        // properties panel is added.
        trapListconstraints.insets = new Insets(3, 20, 3, 20);
        contentPane.add(trapListPanel, trapListconstraints);

        trapListPanel.add(trapListScrollPane, null);
        trapListScrollPane.getViewport().add(TrapList, null);


        JPanel trapListButtonPanel = createTrapButtonPanel();
        trapListconstraints.gridx = 0;
        trapListconstraints.gridy = 1;
        trapListconstraints.gridwidth = 2;
        trapListconstraints.insets = new Insets(1, 1, 1, 1);
        contentPane.add(trapListButtonPanel, trapListconstraints);

        Container trapPanel = new JPanel(new BorderLayout());

        JPanel trapInputPanel = createTrapInputParametersPanel();
        // The trap-port panel appears only in embedded mode, but TrapPortTxt exists in both modes
        // and is always read when parsers are sent to the server.
        if (!standAlone)
            trapPanel.add(trapInputPanel, BorderLayout.NORTH);

        JPanel trapPropertiesPanel = new JPanel(new GridBagLayout());
        trapPropertiesPanel.setBorder(new TitledBorder(""));
        GridBagConstraints trapPropertiesPanelConstraints = new
            GridBagConstraints();
        trapPropertiesPanelConstraints.fill = GridBagConstraints.BOTH;
        trapPropertiesPanelConstraints.gridx = 0;
        trapPropertiesPanelConstraints.gridy = 0;
        trapPropertiesPanelConstraints.gridwidth = 1;
        trapPropertiesPanelConstraints.insets = new Insets(1, 10, 1, 1);
        JComponent NameLabel = new JLabel(NmsClientUtil.GetString("Name"));
        NameLabel.setFont(font);
        trapPropertiesPanel.add(NameLabel,
                                trapPropertiesPanelConstraints);

        trapPropertiesPanelConstraints.gridx = 1;
        trapPropertiesPanelConstraints.insets = new Insets(1, 43, 1, 5);
        trapPropertiesPanel.add(TrapNameTxt, trapPropertiesPanelConstraints);

        JPanel matchCriteriaPanel = createMatchCriteriaPanel();
        trapPropertiesPanelConstraints.gridx = 0;
        trapPropertiesPanelConstraints.gridy = 1;
        trapPropertiesPanelConstraints.gridwidth = 2;
        trapPropertiesPanelConstraints.insets = new Insets(1, 1, 1, 1);
        trapPropertiesPanel.add(matchCriteriaPanel,
                                trapPropertiesPanelConstraints);

        JPanel outputPropertiesPanel = createOutputPropertiesPanel();
        trapPropertiesPanelConstraints.gridx = 0;
        trapPropertiesPanelConstraints.gridy = 2;
        trapPropertiesPanel.add(outputPropertiesPanel,
                                trapPropertiesPanelConstraints);

        trapPanel.add(trapPropertiesPanel, BorderLayout.CENTER);

        trapListconstraints.gridx = 1;
        trapListconstraints.gridy = 0;
        trapListconstraints.gridwidth = 1;
        trapListconstraints.insets = new Insets(3, 30, 3, 30);
        contentPane.add(trapPanel, trapListconstraints);

        Image frameicon = NmsClientUtil.getFrameIcon();
        if (frameicon != null) {
            setIconImage(frameicon);
        }

	// The whole grid is wrapped in a scroll pane, so small screens can still reach every control.
	getContentPane().add(new JScrollPane( contentPane));
    }

    /**
     * Lays out the buttons in a grid of two rows. Add, Load From MIB and Load From File start
     * disabled. Apply To Server is created in both modes so that enableTrapButtons and
     * updateListUI never meet a null, but it is added to the panel only in embedded mode.
     */
    private JPanel createTrapButtonPanel() {
        JPanel trapButtonPanel = new JPanel(new GridBagLayout());
        trapButtonPanel.setBorder(new TitledBorder(""));
        GridBagConstraints trapButtonPanelConstraints = new
            GridBagConstraints();
        trapButtonPanelConstraints.fill = GridBagConstraints.BOTH;
        trapButtonPanelConstraints.insets = new Insets(1, 1, 1, 1);

        AddTrapButton = createButton("Add Trap Parser");
        trapButtonPanelConstraints.gridx = 0;
        trapButtonPanelConstraints.gridy = 0;
        AddTrapButton.setEnabled(false);
        trapButtonPanel.add(AddTrapButton, trapButtonPanelConstraints);

        LoadMibButton = createButton("Load From MIB");
        trapButtonPanelConstraints.gridx = 0;
        trapButtonPanelConstraints.gridy = 1;
        LoadMibButton.setEnabled(false);
        trapButtonPanel.add(LoadMibButton, trapButtonPanelConstraints);

        ModifyTrapButton = createButton("Modify Trap Parser");
        trapButtonPanelConstraints.gridx = 1;
        trapButtonPanelConstraints.gridy = 0;
        trapButtonPanel.add(ModifyTrapButton, trapButtonPanelConstraints);

        LoadFileButton = createButton("Load From File");
        trapButtonPanelConstraints.gridx = 1;
        trapButtonPanelConstraints.gridy = 1;
        LoadFileButton.setEnabled(false);
        trapButtonPanel.add(LoadFileButton, trapButtonPanelConstraints);

        DeleteTrapButton = createButton("Delete Trap Parser");
        trapButtonPanelConstraints.gridx = 2;
        trapButtonPanelConstraints.gridy = 0;
        trapButtonPanel.add(DeleteTrapButton, trapButtonPanelConstraints);

        SaveToFileButton = createButton("Save To File");
        trapButtonPanelConstraints.gridx = 2;
        trapButtonPanelConstraints.gridy = 1;
        trapButtonPanel.add(SaveToFileButton, trapButtonPanelConstraints);

        ApplyTrapButton = createButton("Update");
        trapButtonPanelConstraints.gridx = 3;
        trapButtonPanelConstraints.gridy = 0;
        trapButtonPanel.add(ApplyTrapButton, trapButtonPanelConstraints);

        CancelTrapButton = createButton("Cancel");
        trapButtonPanelConstraints.gridx = 3;
        trapButtonPanelConstraints.gridy = 1;
        trapButtonPanel.add(CancelTrapButton, trapButtonPanelConstraints);

	    ApplyTrapToServerButton = createButton("Apply To Server");
        // Standalone layout: Help spans both rows at column 5, and Close keeps that height at
        // column 6. The embedded layout instead puts Apply To Server across columns 5 and 6 on the
        // top row, with Help and Close below it.
        if(standAlone)
	{
	    TrapHelpButton = createButton("Help");
	    trapButtonPanelConstraints.gridx = 5;
	    trapButtonPanelConstraints.gridy = 0;
	    trapButtonPanelConstraints.gridwidth = 1;
	    trapButtonPanelConstraints.gridheight = 2;
	    trapButtonPanel.add(TrapHelpButton, trapButtonPanelConstraints);

	    closeButton = createButton("Close");
	    trapButtonPanelConstraints.gridx = 6;
	    trapButtonPanelConstraints.gridy = 0;
	    trapButtonPanel.add(closeButton, trapButtonPanelConstraints);
	}
	else
	{
	    trapButtonPanelConstraints.gridx = 5;
	    trapButtonPanelConstraints.gridy = 0;
	    trapButtonPanelConstraints.gridheight = 1;
	    trapButtonPanelConstraints.gridwidth = 2;
	    ApplyTrapToServerButton.setEnabled(false);
	    trapButtonPanel.add(ApplyTrapToServerButton, trapButtonPanelConstraints);

	    TrapHelpButton = createButton("Help");
	    trapButtonPanelConstraints.gridx = 5;
	    trapButtonPanelConstraints.gridy = 1;
	    trapButtonPanelConstraints.gridwidth = 1;
	    trapButtonPanel.add(TrapHelpButton, trapButtonPanelConstraints);

	    closeButton = createButton("Close");
	    trapButtonPanelConstraints.gridx = 6;
	    trapButtonPanelConstraints.gridy = 1;
	    trapButtonPanel.add(closeButton, trapButtonPanelConstraints);

	}
        return trapButtonPanel;
    }

    /**
     * Builds the Nodes and Groups fields, then the SNMP criteria panel in its enterprise form,
     * then the toggle button. The panel is built before the button exists, which is why
     * createSnmpV1CriteriaPanel checks snmpTypeButton for null.
     */
    private JPanel createMatchCriteriaPanel() {
        JPanel matchCriteriaPanel = new JPanel(new GridBagLayout());
        matchCriteriaPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Match Criteria")));
        GridBagConstraints matchCriteriaPanelConstraints = new
            GridBagConstraints();
        matchCriteriaPanelConstraints.fill = GridBagConstraints.BOTH;
        matchCriteriaPanelConstraints.insets = new Insets(1, 1, 1, 1);

        matchCriteriaPanelConstraints.gridx = 0;
        matchCriteriaPanelConstraints.gridy = 0;
        JComponent nodeLabel = createLabel("Nodes");
        matchCriteriaPanel.add(nodeLabel, matchCriteriaPanelConstraints);
        matchCriteriaPanelConstraints.gridy++;
        JComponent groupLabel = createLabel("Groups");
        matchCriteriaPanel.add(groupLabel, matchCriteriaPanelConstraints);

        matchCriteriaPanelConstraints.insets = new Insets(1, 37, 1, 3);
        matchCriteriaPanelConstraints.gridx = 1;
        matchCriteriaPanelConstraints.gridy = 0;
        matchCriteriaPanel.add(nodeMatchTxt, matchCriteriaPanelConstraints);

        matchCriteriaPanelConstraints.gridy++;
        matchCriteriaPanel.add(groupMatchTxt, matchCriteriaPanelConstraints);

        matchCriteriaPanelConstraints.insets = new Insets(1, 1, 1, 1);
        matchCriteriaPanelConstraints.gridx = 0;
        matchCriteriaPanelConstraints.gridy++;
        matchCriteriaPanelConstraints.gridwidth = 2;
        snmpPanel = createSnmpV1CriteriaPanel();
        matchCriteriaPanel.add(snmpPanel, matchCriteriaPanelConstraints);

        matchCriteriaPanelConstraints.gridy++;
        matchCriteriaPanelConstraints.insets = new Insets(3, 3, 3, 3);
        snmpTypeButton = createButton("Click here to configure for V2C & V3");
        // The action command marks the form's current criteria type. "Configure for V2C & V3"
        // means the enterprise, generic and specific fields are showing, and getProperties and
        // showTrapDetails both read it.
        snmpTypeButton.setActionCommand("Configure for V2C & V3");
        matchCriteriaPanel.add(snmpTypeButton, matchCriteriaPanelConstraints);

        return matchCriteriaPanel;
    }

    private JPanel createSnmpV2CriteriaPanel() {
        return createSnmpV2CriteriaPanel(null);
    }

    /**
     * Clears the given panel, or makes a new one, and fills it with the TrapOID label and field.
     * It then relabels the toggle button to offer V1, which tells getProperties to build a type 1
     * parser.
     */
    private JPanel createSnmpV2CriteriaPanel(JPanel panel) {
        if (panel == null) {
            panel = new JPanel(new GridBagLayout());
        }
        else {
            panel.removeAll();
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(1, 1, 1, 20);
        constraints.gridx = 0;
        constraints.gridy = 0;
        JComponent trapOIDLabel = createLabel("TrapOID");
        panel.add(trapOIDLabel, constraints);

        constraints.gridx = 1;
        constraints.insets = new Insets(1, 12, 1, 1);
        constraints.gridy = 0;
        panel.add(trapOidTxt, constraints);

        snmpTypeButton.setText(NmsClientUtil.GetString("Click here to configure for V1"));
        snmpTypeButton.setActionCommand("Configure for V1");
        return panel;
    }


    private JPanel createSnmpV1CriteriaPanel() {
        return createSnmpV1CriteriaPanel(null);
    }

    /**
     * Clears the given panel, or makes a new one, and fills it with the Enterprise, Generic Type
     * and Specific Type rows. It resets the toggle button to offer V2C and V3 once that button
     * exists.
     */
    private JPanel createSnmpV1CriteriaPanel(JPanel panel) {
        if (panel == null) {
            panel = new JPanel(new GridBagLayout());
        }
        else {
            panel.removeAll();
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 0;
        JComponent enterpriseLabel = createLabel("Enterprise");
        panel.add(enterpriseLabel, constraints);
        constraints.gridy++;
        JComponent generictypeLabel = createLabel("Generic Type");
        panel.add(generictypeLabel, constraints);
        constraints.gridy++;
        JComponent specifictypeLabel = createLabel("Specific Type");
        panel.add(specifictypeLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        panel.add(EnterpriseTxt, constraints);
        constraints.gridy++;
        panel.add(GenericTypeTxt, constraints);
        constraints.gridy++;
        panel.add(SpecificTypeTxt, constraints);

        if (snmpTypeButton != null) {
            snmpTypeButton.setText(NmsClientUtil.GetString("Click here to configure for V2C & V3"));
            snmpTypeButton.setActionCommand("Configure for V2C & V3");
        }
        return panel;
    }

    /**
     * Holds only the Trap Port label and field, and jbInit places it only in embedded mode.
     */
    private JPanel createTrapInputParametersPanel() 
    {
        JPanel trapInputPanel = new JPanel(new GridBagLayout());
        trapInputPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Trap Input Parameters")));
        GridBagConstraints trapInputPanelConstraints = new GridBagConstraints();
        trapInputPanelConstraints.fill = GridBagConstraints.BOTH;
        trapInputPanelConstraints.insets = new Insets(1, 1, 1, 1);
        
        trapInputPanelConstraints.gridx = 0;
        trapInputPanelConstraints.gridy = 0;
        JComponent trapPortLabel = createLabel("Trap Port");
        trapInputPanel.add(trapPortLabel, trapInputPanelConstraints);
        
        trapInputPanelConstraints.gridx = 1;
        trapInputPanelConstraints.insets = new Insets(1, 30, 1, 1);
        trapInputPanelConstraints.gridy = 0;
        trapInputPanel.add(TrapPortTxt, trapInputPanelConstraints);

        return trapInputPanel;
    }

    /**
     * Lays out the output fields with labels in column 0 and editors in column 1, one row each.
     * The message row holds a button that opens the message in a dialog instead of showing the
     * text area here.
     */
    private JPanel createOutputPropertiesPanel() {
        JPanel outputPropertiesPanel = new JPanel(new GridBagLayout());
        GridBagConstraints outputPropertiesPanelConstraints = new
            GridBagConstraints();
        outputPropertiesPanelConstraints.fill = GridBagConstraints.BOTH;
        outputPropertiesPanelConstraints.insets = new Insets(1, 1, 1, 1);

        outputPropertiesPanelConstraints.gridx = 0;
        outputPropertiesPanelConstraints.gridy = 0;
        JComponent severityLabel = createLabel("Severity");
        outputPropertiesPanel.add(severityLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent messageLabel = createLabel("Message");
        outputPropertiesPanel.add(messageLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent failureObjLabel = createLabel("Failure Object");
        outputPropertiesPanel.add(failureObjLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent domainLabel = createLabel("Domain");
        outputPropertiesPanel.add(domainLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent categoryLabel = createLabel("Category");
        outputPropertiesPanel.add(categoryLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent networkLabel = createLabel("Network");
        outputPropertiesPanel.add(networkLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent nodeLabel = createLabel("Node");
        outputPropertiesPanel.add(nodeLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent sourceLabel = createLabel("Source");
        outputPropertiesPanel.add(sourceLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;

        JComponent groupNameLabel = createLabel("Group Name");
        outputPropertiesPanel.add(groupNameLabel, outputPropertiesPanelConstraints);
        outputPropertiesPanelConstraints.gridy++;
        JComponent helpURLLabel = createLabel("Help URL");
        outputPropertiesPanel.add(helpURLLabel, outputPropertiesPanelConstraints);

        outputPropertiesPanelConstraints.gridx = 1;
        SeverityCBox.setFont(font);
        outputPropertiesPanelConstraints.gridy = 0;
        outputPropertiesPanel.add(SeverityCBox, outputPropertiesPanelConstraints);
        viewMessageButton = createButton("Click to View Message");
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(viewMessageButton, outputPropertiesPanelConstraints);
        FailureObjTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(FailureObjTxt, outputPropertiesPanelConstraints);
        DomainTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(DomainTxt, outputPropertiesPanelConstraints);
        CategoryTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(CategoryTxt, outputPropertiesPanelConstraints);
        NetworkTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(NetworkTxt, outputPropertiesPanelConstraints);
        NodeTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(NodeTxt, outputPropertiesPanelConstraints);
        SourceTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(SourceTxt, outputPropertiesPanelConstraints);

        groupNameTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(groupNameTxt, outputPropertiesPanelConstraints);
        HelpURLTxt.setMinimumSize(new Dimension(20, 19));
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(HelpURLTxt, outputPropertiesPanelConstraints);

        outputPropertiesPanelConstraints.gridx = 0;
        outputPropertiesPanelConstraints.gridwidth = 2;
        // Replaces the More... button made at field initialisation, so the button on screen is the
        // one actionPerformed compares against.
        moreButton = createButton("More...");
        outputPropertiesPanelConstraints.gridy++;
        outputPropertiesPanel.add(moreButton, outputPropertiesPanelConstraints);
        return outputPropertiesPanel;
    }

    /**
     * Closing with unsaved changes asks first: Cancel keeps the window open, Yes sends the list to
     * the server in embedded mode or opens the save dialog in standalone mode, and No just closes.
     * Closing the prompt itself returns CLOSED_OPTION, which matches neither check, so it behaves
     * like No.
     */
    void this_windowClosing() {
        if(!standAlone)
	{
	    if (trapUpdated)
		{
		    int response = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Apply Changes To Server ?   "),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Confirmation"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
		    if (response == JOptionPane.CANCEL_OPTION) {
			return;
		    }
		    else if (response == JOptionPane.YES_OPTION) {
			evtBrowser.client.putTrapParsers(TrapPortTxt.getText().trim(),trapParsers);
		    }
		}
	    dispose();
	    // In embedded mode the frame clears the browser's static reference to itself once it has
	    // been disposed.
	    EventBrowser.trapConfig = null;
	}
	else
	{
	    if (trapUpdated)
		{
		    int response = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Do you want to Save Changes ?   "),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Confirmation"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
		    if (response == JOptionPane.CANCEL_OPTION) {
			return;
		    }
		    else if (response == JOptionPane.YES_OPTION) {
	    		showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Trap Parsers To File"), "Trap", "Save File"));
		    }
		}
	    setVisible(false);
	    dispose();
	    // Standalone mode exits after the optional save dialog, whatever that dialog did.
	    System.exit(0);
	}
    }

    /**
     * Starts a new parser. It sets the add flags, switches to edit mode, and fills the form with
     * defaults: generic type 6, specific type 0, the Info severity, and placeholder expressions
     * for the message and output fields.
     */
    private void AddTrapButton_actionPerformed(ActionEvent e) {
        trapAdd = true;
        trapModify = false;
        editFlag = true;
        enableTrapButtons();

        TrapNameTxt.setText(NmsClientUtil.GetString("New Trap Parser"));
        // Selects the first 15 characters, the length of the English default name, so that typing
        // replaces the default name.
        TrapNameTxt.setSelectionStart(0);
        TrapNameTxt.setSelectionEnd(15);
        TrapNameTxt.requestFocus();
        nodeMatchTxt.setText("");
        groupMatchTxt.setText("");
        EnterpriseTxt.setText("");
        GenericTypeTxt.setText("6");
        SpecificTypeTxt.setText("0");
        trapOidTxt.setText("");
        String defaultSeverity = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
        SeverityCBox.setSelectedItem(defaultSeverity);
        messageTxtArea.setText("$*");
        FailureObjTxt.setText("$Source");
        CategoryTxt.setText("$Community");
        DomainTxt.setText("");
        NetworkTxt.setText("");
        NodeTxt.setText("$Source");
        SourceTxt.setText("$Source");
        groupNameTxt.setText("");
        HelpURLTxt.setText("$GenericType-$SpecificType.html");

        //User Defined Properties
        userProperties = new Properties();
        viewMessageButton.setText(NmsClientUtil.GetString("Click To Edit Message"));
        viewMessageButton.updateUI();

    }


    /**
     * Validates the form and commits it. The default name is rejected, the generic and specific
     * types must be integers if given, enterprise or TrapOID is required by type, and conflicts
     * with other parsers are confirmed. The parser is then added or changed, replaced parsers are
     * removed, and the list is refreshed and reselected.
     */
    private void ApplyTrapButton_actionPerformed(ActionEvent e) {
    editFlag = false;
        Properties properties = getProperties();
        String trapName;
        int trapType;
        trapName=properties.getProperty("name");
        // Compared with the localised default name, so a parser cannot be saved under the
        // placeholder that Add puts in.
        if(trapName.equals(NmsClientUtil.GetString("New Trap Parser")))
        {
            JOptionPane.showMessageDialog(this,
                                         NmsClientUtil.GetString("Please give a different name to the trap parser"),
                                         error(),
                                         JOptionPane.ERROR_MESSAGE);
            TrapNameTxt.requestFocus();
            return;
        }
        trapType = Integer.parseInt(properties.getProperty("type"));
        // Type 0 parsers are checked here. Empty generic or specific types pass, and only
        // non-empty text must parse. For example, "6" passes, while "six" shows an error and
        // selects the field.
        if (trapType != 1) {
            if (!GenericTypeTxt.getText().trim().equals("")) {
                try {
                    Integer.parseInt(GenericTypeTxt.getText().trim());
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this,
                                                  NmsClientUtil.GetString("Invalid Integer value for Generic Type"),
                                                  error(), JOptionPane.ERROR_MESSAGE);
                    GenericTypeTxt.requestFocus();
                    GenericTypeTxt.selectAll();
                    return;
                }
            }
            if (!SpecificTypeTxt.getText().trim().equals("")) {
                try {
                    Integer.parseInt(SpecificTypeTxt.getText().trim());
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this,
                                                  NmsClientUtil.GetString("Invalid Integer value for Specific Type "),
                                                  error(), JOptionPane.ERROR_MESSAGE);
                    SpecificTypeTxt.requestFocus();
                    SpecificTypeTxt.selectAll();
                    return;
                }
            }
        }
        // getProperties puts only the keys for the current type, so a type 0 parser needs a
        // non-empty enterprise and a type 1 parser needs a non-empty TrapOID.
        if (Integer.parseInt(properties.getProperty("type")) == 0) {
            if (properties.getProperty("enterprise").equals("")) {
                JOptionPane.showMessageDialog(this,
                                              NmsClientUtil.GetString("Invalid value for Enterprise"),
                                              error(), JOptionPane.ERROR_MESSAGE);
                EnterpriseTxt.requestFocus();
                return;
            }
        }
        else {
            if (properties.getProperty("trapOid").equals("")) {
                JOptionPane.showMessageDialog(this,
                                              NmsClientUtil.GetString("Invalid value for TrapOID"), error(),
                                              JOptionPane.ERROR_MESSAGE);
                trapOidTxt.requestFocus();
                return;
            }
        }
        Object parserToReplace = null;
        // While editing, the list is disabled, so in modify mode this selection is still the
        // parser being edited.
        int trapIndexValue = TrapList.getSelectedIndex();
        Vector replacables = new Vector();
        for (int replace = 0; replace < trapParsers.size(); replace++) {
            boolean replaceThis = false;
            // In modify mode the parser being edited is skipped, so it never conflicts with
            // itself.
            if (trapModify && (replace == trapIndexValue)) {
                continue;
            }
            TrapParser trapParser = (TrapParser) trapParsers.elementAt(replace);
            // An existing parser with the same name must be replaced or the whole update stops.
            // Answering No returns focus to the name field, and nothing has changed.
            if (trapParser.getTrapParserName().equals(trapName)) {
                int result = JOptionPane.showConfirmDialog(this,
                                                           NmsClientUtil.GetString("Trap Parser of that name already exists.") + "   \n" +
                                                           NmsClientUtil.GetString(" Should it be Replaced ?    "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Replace Confirmation"),
                                                           JOptionPane.
                                                           YES_NO_OPTION,
                                                           JOptionPane.
                                                           INFORMATION_MESSAGE);
                if (result != JOptionPane.YES_OPTION) {
                    TrapNameTxt.requestFocus();
                    return;
                }
                else {
                    replaceThis = true;
                }
            }
            boolean isModified = false;
            // Two parsers share a match key when nodes and groups are equal and so is either the
            // TrapOID (type 1) or the generic type, specific type and enterprise (type 0). The
            // type is taken from the form.
            boolean byTrapOid = (Integer.parseInt(properties.getProperty("type")) ==
                             1);
            Properties trapParserObj = trapParser.getProperties();
            if (properties.getProperty("nodes").equals(
                trapParserObj.getProperty("nodes")) &&
                properties.getProperty("groups").equals(
                trapParserObj.getProperty("groups"))) {
                if (byTrapOid) {
                    if (properties.getProperty("trapOid").
                        equals(trapParserObj.getProperty("trapOid"))) {
                        isModified = true;
                    }
                }
                else {
                    if (properties.getProperty("GT").
                        equals(trapParserObj.getProperty("GT")) &&
                        properties.getProperty("ST").
                        equals(trapParserObj.getProperty("ST")) &&
                        properties.getProperty("enterprise").
                        equals(trapParserObj.getProperty("enterprise"))) {
                        isModified = true;
                    }
                }
            }
            if (isModified) {
                // An option type of 0 is YES_NO_OPTION. Any answer other than Yes, including
                // closing the prompt, stops the update with nothing changed.
                if (JOptionPane.showConfirmDialog(this,
                                                  NmsClientUtil.GetString("Trap Parser with same properties ") +
                                                  "\n" +
                                                  NmsClientUtil.GetString(" already exists! Replace ?     "),
                                                  NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Information"), 0,
                                                  JOptionPane.INFORMATION_MESSAGE)
                    !=
                    JOptionPane.YES_OPTION) {
                    nodeMatchTxt.requestFocus();
                    return;
                }
                else {
                    replaceThis = true;
                }
            }
            // A parser confirmed for both its name and its match key is still collected only once.
            if (replaceThis) {
                replacables.addElement(trapParser);
            }
        }
        TrapParser trapObj = null;
        // Add appends the new parser at the end. Modify updates the selected parser in place, so
        // it keeps its position in the list.
        if (trapAdd) {
            trapObj = new TrapParser();
            trapObj.setProperties(properties);
            trapObj.setUserProperties(userProperties);
            trapParsers.addElement(trapObj);
        }
        else if (trapModify) {
            trapObj = (TrapParser) trapParsers.elementAt(trapIndexValue);
            trapObj.setUserProperties(userProperties);
            trapObj.setProperties(properties);

        }
        // Replaced parsers are removed only after every prompt has been answered Yes, so an
        // earlier No leaves the list unchanged.
        for (int replace = replacables.size(); replace > 0; replace--) {
            TrapParser parser = (TrapParser) replacables.remove(replace - 1);
            trapParsers.remove(parser);
        }
        fillTrapListData();
        // The index is looked up again because removals can shift the edited parser. For example,
        // when the parser at index 2 of [A, B, C] is modified to take A's name and A is replaced,
        // it ends at index 1.
        trapIndexValue = trapParsers.indexOf(trapObj);
        TrapList.setSelectedIndex(trapIndexValue);
        TrapList.ensureIndexIsVisible(trapIndexValue);
        // Marks the change as unsaved and switches back to view mode. In embedded mode Apply To
        // Server is enabled so the change can be sent.
        trapUpdated = true;
        enableTrapButtons();
        viewMessageButton.setText(NmsClientUtil.GetString("Click To View Message"));
        viewMessageButton.updateUI();
        if(!standAlone)
            ApplyTrapToServerButton.setEnabled(true);

    }

    /**
     * Leaves edit mode and reloads the selected parser, which throws away the form edits. With no
     * selection, index -1 clears the form.
     */
    private void CancelTrapButton_actionPerformed(ActionEvent e) {
        editFlag = false;
        enableTrapButtons();
        showTrapDetails(TrapList.getSelectedIndex());
        viewMessageButton.setText(NmsClientUtil.GetString("Click To View Message"));
        viewMessageButton.updateUI();
    }

    /**
     * Builds a parser property set from the trimmed form fields. The toggle button's action
     * command picks the type: enterprise, GT and ST for type 0, or trapOid alone for type 1. The
     * severity name is stored as its numeric value, looked up in the severity info.
     */
    Properties getProperties() {

        Properties properties = new Properties();
        properties.put("name", TrapNameTxt.getText().trim());
        properties.put("nodes", nodeMatchTxt.getText().trim());
        properties.put("groups", groupMatchTxt.getText().trim());
        if (snmpTypeButton.getActionCommand().equals("Configure for V2C & V3"))
        {
            properties.put("type", String.valueOf(0));
            properties.put("enterprise", EnterpriseTxt.getText().trim());
            properties.put("GT", GenericTypeTxt.getText().trim());
            properties.put("ST", SpecificTypeTxt.getText().trim());
        }
        else
        {
            properties.put("type", String.valueOf(1));
            properties.put("trapOid", trapOidTxt.getText().trim());
        }
        properties.put("severity", String.valueOf(NmsClientUtil.severityInfo.getValue((String) SeverityCBox.getSelectedItem())));
        properties.put("textDefn", messageTxtArea.getText().trim());
        properties.put("entityDefn", FailureObjTxt.getText().trim());
        properties.put("categoryDefn", CategoryTxt.getText().trim());
        properties.put("domainDefn", DomainTxt.getText().trim());
        properties.put("networkDefn", NetworkTxt.getText().trim());
        properties.put("nodeDefn", NodeTxt.getText().trim());
        properties.put("sourceDefn", SourceTxt.getText().trim());
        properties.put("groupDefn", groupNameTxt.getText().trim());
        properties.put("helpDefn", HelpURLTxt.getText().trim());
        return properties;
    }

    /**
     * Toggles between view and edit mode, taking the current mode from AddTrapButton. If Add was
     * enabled, the list and its buttons are disabled and the fields, Update, Cancel, the message
     * button and the SNMP toggle are enabled; the next call reverses this. The load buttons change
     * only when authorized, and Apply To Server only in embedded mode with unsaved changes.
     */
    void enableTrapButtons()
    {
        boolean enable = AddTrapButton.isEnabled();
        AddTrapButton.setEnabled(!enable);
        ModifyTrapButton.setEnabled(!enable);
        DeleteTrapButton.setEnabled(!enable);
	if(authorized)
	{
	    LoadMibButton.setEnabled(!enable);
	    LoadFileButton.setEnabled(!enable);
	}
        SaveToFileButton.setEnabled(!enable);
        TrapList.setEnabled(!enable);
        enableTrapTxtBoxes(enable);
        ApplyTrapButton.setEnabled(enable);
        CancelTrapButton.setEnabled(enable);
        viewMessageButton.setEnabled(enable);
        snmpTypeButton.setEnabled(enable);
        if(!standAlone && trapUpdated)
        ApplyTrapToServerButton.setEnabled(!enable);
    }

    /**
     * Sets the editable state of every property field and the enabled state of the severity combo.
     */
    void enableTrapTxtBoxes(boolean enable)
    {
        TrapNameTxt.setEditable(enable);
        nodeMatchTxt.setEditable(enable);
        groupMatchTxt.setEditable(enable);
        trapOidTxt.setEditable(enable);
        EnterpriseTxt.setEditable(enable);
        GenericTypeTxt.setEditable(enable);
        SpecificTypeTxt.setEditable(enable);
        SeverityCBox.setEnabled(enable);
        messageTxtArea.setEditable(enable);
        FailureObjTxt.setEditable(enable);
        CategoryTxt.setEditable(enable);
        DomainTxt.setEditable(enable);
        NetworkTxt.setEditable(enable);
        NodeTxt.setEditable(enable);
        SourceTxt.setEditable(enable);
        groupNameTxt.setEditable(enable);
        HelpURLTxt.setEditable(enable);
    }

    /**
     * Enters edit mode for the selected parser. It shows an error and stays in view mode when the
     * list is empty or nothing is selected.
     */
    private void ModifyTrapButton_actionPerformed(ActionEvent e) {
        editFlag = true;
        if (trapParsers.size() > 0) {
            if (TrapList.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(this,
                                              NmsClientUtil.GetString("Please Select a Trap Parser From The List   "),
                                              error(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            trapAdd = false;
            trapModify = true;
            enableTrapButtons();
            showTrapDetails(TrapList.getSelectedIndex());
            SeverityCBox.setEnabled(true);
            viewMessageButton.setText(NmsClientUtil.GetString("Click To Edit Message"));
            viewMessageButton.updateUI();
            TrapNameTxt.requestFocus();
        }
        else {
            JOptionPane.showMessageDialog(this,
                                          NmsClientUtil.GetString("There are no Trap Parsers to be Modified   "),
                                          error(), JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Packs the dialog, fixes its size with 20 extra pixels in each direction, centres it and
     * shows it.
     */
    void showDialog(JDialog dialog) {
        dialog.pack();
        dialog.setResizable(false);
        dialog.setSize(dialog.getSize().width + 20, dialog.getSize().height + 20);
        NmsClientUtil.centerWindow(dialog);
        dialog.setVisible(true);
    }

    /**
     * Fills the form from the parser at index i, or clears it when i is -1. The severity combo is
     * enabled only while it is being changed, then returned to its earlier state.
     */
    void showTrapDetails(int i) 
    {

        if(i == -1)
        {

            TrapNameTxt.setText("");
            nodeMatchTxt.setText("");
            groupMatchTxt.setText("");
            trapOidTxt.setText("");
            EnterpriseTxt.setText("");
            GenericTypeTxt.setText("");
            SpecificTypeTxt.setText("");
            SeverityCBox.setEnabled(true);
            SeverityCBox.addItem(" ");
            SeverityCBox.setSelectedItem(" ");
            SeverityCBox.removeItem(" ");
            SeverityCBox.setEnabled(false);
            messageTxtArea.setText("");
            message = "";
            FailureObjTxt.setText("");
            CategoryTxt.setText("");
            DomainTxt.setText("");
            NetworkTxt.setText("");
            NodeTxt.setText("");
            SourceTxt.setText("");
            groupNameTxt.setText("");
            HelpURLTxt.setText("");
            userProperties = new Properties();
        }
        else
        {
            if ((trapParsers != null) && (trapParsers.size() > 0)) 
            {
                TrapParser trap = (TrapParser) trapParsers.elementAt(i);
                Properties trapProperties = trap.getProperties();
                int trapType = trap.getType();
                TrapNameTxt.setText((String) trapProperties.get("name"));
                // A type 0 parser needs the enterprise fields. If the TrapOID field is showing,
                // the toggle handler is run to switch panels before the fields are filled.
                if (trapType == 0) 
                {
                    if(snmpTypeButton.getActionCommand().equals("Configure for V1"))
                    {
                        snmpTypeButton_actionPerformed();
                    }
                    EnterpriseTxt.setText((String) trapProperties.get("enterprise"));
                    GenericTypeTxt.setText(trapProperties.getProperty("GT"));
                    SpecificTypeTxt.setText(trapProperties.getProperty("ST"));
                    trapOidTxt.setText("");
                }
                else
                {
                    if(snmpTypeButton.getActionCommand().equals("Configure for V2C & V3"))
                    {
                        snmpTypeButton_actionPerformed();
                    }
                    trapOidTxt.setText(trapProperties.getProperty("trapOid"));
                    EnterpriseTxt.setText("");
                    GenericTypeTxt.setText("");
                    SpecificTypeTxt.setText("");
                }
                nodeMatchTxt.setText(trapProperties.getProperty("nodes"));
                groupMatchTxt.setText(trapProperties.getProperty("groups"));
                boolean isEnabled = SeverityCBox.isEnabled();
                SeverityCBox.setEnabled(true);
                String severityStr = (String) trapProperties.get("severity");
                String severity = "";
                // An empty, missing or non-numeric severity falls back to the Info severity name.
                // For example, "abc" makes parseInt fail, an error is printed, and Info is shown.
                if (severityStr != null && !severityStr.equals("")) 
                {
                    try 
                    {
                        severity = NmsClientUtil.severityInfo.getName(Integer.parseInt(severityStr));
                    } 
                    catch (NumberFormatException nfe) 
                    {
                        System.err.println(NmsClientUtil.GetString("Event: Invalid Numeric entry for severity field in Trap Parser. Setting Info severity to the Trap Parser. ") + nfe);
                        severity = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
                    }
                } 
                else 
                {
                    severity = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
                }
                if ((severity != null) && !severity.equals("")) 
                {
                    boolean listed = false;
                    for (int sz=0 ; sz < SeverityCBox.getItemCount() ; ++sz) 
                    {
                        if (severity.equals(SeverityCBox.getItemAt(sz)))
                        {
                            listed = true;
                            break;
                        }
                    }
                    // A severity name missing from the combo is added. getSeverityNames leaves out
                    // the unknown severity, so a parser stored with that value adds its name here.
                    if (!listed)
                    {
                        SeverityCBox.addItem(severity);
                    }
                    SeverityCBox.setSelectedItem(severity);
                }
                SeverityCBox.setEnabled(isEnabled);
                messageTxtArea.setText(trapProperties.getProperty("textDefn"));
                // Kept so that Cancel in the message dialog can put the stored text back.
                message = (String) trapProperties.get("textDefn");
                FailureObjTxt.setText((String) trapProperties.get("entityDefn"));
                CategoryTxt.setText((String) trapProperties.get("categoryDefn"));
                DomainTxt.setText((String) trapProperties.get("domainDefn"));
                NetworkTxt.setText((String) trapProperties.get("networkDefn"));
                NodeTxt.setText((String) trapProperties.get("nodeDefn"));
                SourceTxt.setText((String) trapProperties.get("sourceDefn"));
                groupNameTxt.setText((String) trapProperties.get("groupDefn"));
                HelpURLTxt.setText((String) trapProperties.get("helpDefn"));
                userProperties = trap.getUserProperties();
            }
        }
    }

    /**
     * Deletes every selected parser after confirmation. With no parsers there is nothing selected,
     * so the selection check after the empty-list message also reports and returns.
     */
    private void DeleteTrapButton_actionPerformed() {
        if (trapParsers.size() == 0) {
            JOptionPane.showMessageDialog(this,
                                          NmsClientUtil.GetString("No Trap Parsers are there to Delete.    "),
                                          error(), JOptionPane.ERROR_MESSAGE);
        }
        if (TrapList.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(this,
                                          NmsClientUtil.GetString("Please Select the Trap Parser(s) From The List   "),
                                          error(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        int ok = JOptionPane.showConfirmDialog(this,
                                               NmsClientUtil.GetString("Do you want to delete the selected trap parser(s)?    "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Delete Confirmation"),
                                               JOptionPane.YES_NO_OPTION);
        // Closing the confirmation returns CLOSED_OPTION, which matches neither case, so nothing
        // is deleted.
        switch (ok) {
        case JOptionPane.YES_OPTION:
            {
		if(!standAlone)
		    ApplyTrapToServerButton.setEnabled(true);

                // The indices are ascending, and each removal shifts later parsers left by one,
                // hence the minus i. For example, selecting rows 1 and 3 of [A, B, C, D] removes B
                // and then index 2, which is D.
                int[] delIndex = TrapList.getSelectedIndices();
                for (int i = 0; i < delIndex.length; i++) {
                    trapParsers.removeElementAt(delIndex[i] - i);
                }

                fillTrapListData();
                trapUpdated = true;
                // After a deletion the first remaining parser is selected and shown, or the form
                // is cleared when the list is empty.
                if (trapParsers.size() > 0) {
                    TrapList.setSelectedIndex(0);
                    showTrapDetails(0);
                    return;
                }
                else {
                    showTrapDetails(-1);
                    return;
                }
            }
        case JOptionPane.NO_OPTION:
            {
                return;
            }
        }
    }

    /**
     * Rebuilds the list model from trapParsers in order, so row i names parser i. Clearing the
     * model drops the selection, so callers select a row again afterwards.
     */
    void fillTrapListData() {
        TrapListModel.clear();
        for (int i = 0; i < trapParsers.size(); i++) {
            String trapName = ((TrapParser)trapParsers.elementAt(i)).getTrapParserName();
            TrapListModel.addElement(trapName);
        }
        TrapList.repaint();
        this.validate();
    }

    /**
     * Sends each event to a handler by comparing the source with the button fields, which is why
     * the fields must hold the buttons actually on screen.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == AddTrapButton) {
            AddTrapButton_actionPerformed(e);
        }
        else if (e.getSource() == ModifyTrapButton) {
            ModifyTrapButton_actionPerformed(e);
        }
        else if (e.getSource() == LoadMibButton)
	    {
		showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Load Trap Parsers From MIB"), "Trap", "Load MIB"));
	    }
        else if (e.getSource() == DeleteTrapButton) {
            DeleteTrapButton_actionPerformed();
        }
        else if (e.getSource() == LoadFileButton)
	    {
		showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Load Trap Parsers From File"), "Trap", "Load File"));
	    }
        else if (e.getSource() == SaveToFileButton)
	    {
        showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Trap Parsers To File"), "Trap", "Save File"));
	    }
        else if (e.getSource() == ApplyTrapButton) {
            ApplyTrapButton_actionPerformed(e);
        }
        else if (e.getSource() == CancelTrapButton) {
            CancelTrapButton_actionPerformed(e);
        }
	    else if (e.getSource() == ApplyTrapToServerButton) {
            ApplyTrapToServerButton_actionPerformed(e);
        }
	    else if (e.getSource() == TrapHelpButton) {
		// Embedded mode opens help by key. Standalone mode opens the file path read from
		// conf/help.conf for the same key.
		if (!standAlone) {
		    NmsClientUtil.showHelpBasedOnKey("Trap_Parser_Config_Details");
		}
		else { 
		    LoadSaveDialog.loadHelp("./"+(String)help.get("Trap_Parser_Config_Details"));
		}
	    }
	    else if (e.getSource() == closeButton) {
            this_windowClosing();
	    }
	    else if(e.getSource() == viewMessageButton)
	    {
		// Opens a modal dialog holding messageTxtArea itself, moved into a new scroll pane. Each
		// time it opens it makes new OK and Cancel buttons and stores them in the fields the
		// handlers below compare against.
		JDialog viewMes = new JDialog(this,NmsClientUtil.GetString("Trap Parser Message"),true);

		viewMes.getContentPane().setLayout(new BorderLayout());
		JComponent messageSP = new JScrollPane(messageTxtArea);
		messageSP.setBorder(new TitledBorder(NmsClientUtil.GetString("Message")));
		messageSP.setPreferredSize(new Dimension(300,150));
		viewMes.getContentPane().add(messageSP,BorderLayout.CENTER);

		Container southCont = new JPanel();
        okButton = createButton("OK");
        cancelButton = createButton("Cancel");
		southCont.add(okButton);
		southCont.add(cancelButton);
		viewMes.getContentPane().add(southCont,BorderLayout.SOUTH);

		viewMes.pack();
		viewMes.setLocationRelativeTo(this);
		viewMes.setResizable(false);
		viewMes.setVisible(true);
	    }
	    else if(e.getSource() == okButton)
	    {
		// The edited text is accepted only during add or modify. Otherwise the area is read-only
		// and message is kept as it is.
		if(trapAdd || trapModify)
		{
		    messageChanged = true;
		    message = messageTxtArea.getText();
		}
		((JDialog) okButton.getTopLevelAncestor()).dispose();
		setVisible(true);
	    }
	    else if(e.getSource() == cancelButton)
	    {
		((JDialog) cancelButton.getTopLevelAncestor()).dispose();
		setVisible(true);
		// Puts the last accepted text back, throwing away what was typed in the dialog.
		messageTxtArea.setText(message);
	    }
	    else if(e.getSource() == moreButton) {
        // Opens the user property editor on the current userProperties, using editFlag, and takes
        // back whatever it returns. A null result becomes an empty set, so Update never stores
        // null.
        if (userProperties == null) {
            userProperties = new Properties();
        }
	    String[] proName = {"Property Name","Match Criteria"};
	    userPropertyDialog = new UserPropertyDialog(this,2,proName,
		    "Trap Parser Configuration","Event User Properties",userProperties,editFlag,15,true);
	    userProperties =  (Properties) userPropertyDialog.getProperties();
        if (userProperties == null) {
            userProperties = new Properties();
        }
	    
	}
    else if(e.getSource() == snmpTypeButton)
    {
        snmpTypeButton_actionPerformed();
    }
    }

    /**
     * Switches the criteria panel between the enterprise fields and the TrapOID field. With a
     * parser selected, the target fields are filled from it when its type matches the target; with
     * none selected, they are cleared. The fields that are hidden keep their text, but
     * getProperties reads only the type that is showing.
     */
    private void snmpTypeButton_actionPerformed() {
        if(TrapList.getSelectedIndex() >= 0 )
        {
            TrapParser trap = (TrapParser) trapParsers.elementAt(TrapList.getSelectedIndex());
            // This command means the enterprise fields are showing, so the switch goes to the
            // TrapOID panel.
            if(snmpTypeButton.getActionCommand().equals("Configure for V2C & V3"))
            {
                if(trap.getType() == 1)
                {
                    trapOidTxt.setText(trap.getTrapOID());
                }
                createSnmpV2CriteriaPanel(snmpPanel);
            }
            else
            {
                if(trap.getType() == 0)
                {
                    EnterpriseTxt.setText(trap.getEnterprise());
                    GenericTypeTxt.setText(String.valueOf(trap.getGT()));
                    SpecificTypeTxt.setText(String.valueOf(trap.getST()));
                }
                createSnmpV1CriteriaPanel(snmpPanel);
            }
        }
        else
        {
            if(snmpTypeButton.getActionCommand().equals("Configure for V2C & V3"))
            {
                createSnmpV2CriteriaPanel(snmpPanel);
                trapOidTxt.setText("");
            }
            else
            {
                createSnmpV1CriteriaPanel(snmpPanel);
                EnterpriseTxt.setText("");
                GenericTypeTxt.setText("");
                SpecificTypeTxt.setText("");
            }
        }
        this.validate();
    }

    /**
     * Clears the unsaved flag, sends the whole list with the trimmed trap port to the server, and
     * disables this button until the next change.
     */
    private void ApplyTrapToServerButton_actionPerformed(ActionEvent e)
    {
    trapUpdated = false;
    evtBrowser.client.putTrapParsers(TrapPortTxt.getText().trim(),trapParsers);
	ApplyTrapToServerButton.setEnabled(false);
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Only the first drag event does anything: it starts the drag and shows the hand cursor.
     */
    public void mouseDragged(MouseEvent evt) {
        if (!dragged) {
            dragged = true;
            JList list = (JList) evt.getSource();
            list.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Records the row under the press point. locationToIndex gives -1 only when the list is empty.
     */
    public void mousePressed(MouseEvent evt) {
        JList list = (JList) evt.getSource();
        startPoint = list.locationToIndex(evt.getPoint());
    }

    /**
     * A drag moves one parser from the pressed row to the currently selected row. For example,
     * dragging row 0 of [A, B, C] to row 2 removes A and inserts it at 2, giving [B, C, A]. The
     * move marks the list as unsaved.
     */
    public void mouseReleased(MouseEvent evt) {
        if (dragged && (evt.getSource() == TrapList)) {
            TrapList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            endPoint = TrapList.getSelectedIndex();
            if (startPoint == -1 || endPoint == -1) {
                return;
            }
            if ((endPoint != startPoint) && (trapParsers != null) && (trapParsers.size() > 0)) {
                TrapParser moved = (TrapParser) trapParsers.elementAt(startPoint);
                trapParsers.removeElementAt(startPoint);
                trapParsers.insertElementAt(moved, endPoint);
                fillTrapListData();
                TrapList.setSelectedIndex(endPoint);
                showTrapDetails(endPoint);
		trapUpdated = true;
            }
            TrapList.setSelectedIndex(endPoint);
            dragged = false;
        }
    }


    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }


    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Handles key release on the list: the UP and DOWN arrow keys show the
     * newly selected parser, the Delete key deletes the selected parsers.
     */
    public void keyReleased(KeyEvent e) {
        Object source = e.getSource();
        if (source instanceof JList) {
            JList list = (JList) source;
            // The list is disabled while the form is being edited, so the arrow keys and Delete
            // are ignored until Update or Cancel.
            if ( ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)) && list.isEnabled()) {
                // We got UP or DOWN key release event
                if (e.getSource() == TrapList) {
                    showTrapDetails(TrapList.getSelectedIndex());
                }
            }
	    else if(e.getKeyCode() == KeyEvent.VK_DELETE && list.isEnabled() && (e.getSource() == TrapList))
	    {
            DeleteTrapButton_actionPerformed();
	    }
        }
    }


    public void keyTyped(KeyEvent e) {
    }


    public void keyPressed(KeyEvent e) {
    }

    /**
     * Returns null for a null name. Otherwise it makes a button with the localised text and the
     * shared font, and registers this frame as its action listener.
     */
    private JButton createButton(String lName)
    {
    if (lName == null) {
        return null;
    }
    JButton button = new JButton(NmsClientUtil.GetString(lName));
    button.setFont(font);
    button.addActionListener(this);

    return button;
    }

    /**
     * Returns null for a null name. Otherwise it makes a label with the localised text and the
     * shared font.
     */
    private JLabel createLabel(String lName)
    {
    if (lName == null) {
        return null;
    }
    JLabel label = new JLabel(NmsClientUtil.GetString(lName));
    label.setFont(font);

    return label;
    }

    /**
     * Reloads the form on every selection change of TrapList. A cleared selection gives -1, which
     * blanks the form.
     */
    class ListSelection implements ListSelectionListener
    {
	public ListSelection()
	{
	}

	public void valueChanged(ListSelectionEvent e)
	{
	    if(e.getSource() == TrapList)
	    {
		showTrapDetails(TrapList.getSelectedIndex());
	    }
	}
    }

    /**
     * Builds the localised title used by every error message box.
     */
    private String error()
    {
    return (NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"));
    }

    /**
     * Returns the severity names for the combo, in the order the severity info gives them, without
     * the name of the unknown severity.
     */
    private String[] getSeverityNames() {
        Vector names = NmsClientUtil.severityInfo.getNames();
        String unknown = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
        if (unknown != null && names.contains(unknown)) {
            names.removeElement(unknown);
        }
        String[] result = new String[names.size()];
        for (int i=0; i < names.size(); i++) {
            result[i] = (String) names.elementAt(i);
        }
        return result;
    }

    /**
     * Writes the list as an XML tree: a TRAP_PARSERS root, a header comment, then one PARSER node
     * per parser in list order. Embedded mode serialises the tree and sends it through the browser
     * client, reporting an IOException. Standalone mode writes the file locally and clears the
     * unsaved flag.
     */
    public void saveParsers(String fileName,String fileType)
    {
	XMLNode root = new XMLNode();
	root.setNodeName("TRAP_PARSERS");
	root.setNodeType(XMLNode.ELEMENT_NODE);

	StringBuffer buff = new StringBuffer();

	// The header comment holds the target file name and the current date and time.
	buff.append("\n   #\n   #@(#)"+fileName+"\n   #\n");
	buff.append("   # This file was generated by "+NmsClientUtil.GetString("AdventNet")+" TrapParsers.\n   #\n\n");
	buff.append("   #"+new Date()+"\n\n\n");


	XMLNode cc = new XMLNode();
	cc.setNodeType(XMLNode.COMMENT_NODE);
	cc.setNodeValue(buff.toString());
	root.addChildNode(cc);

	Enumeration elem = trapParsers.elements();
	while(elem.hasMoreElements())
	{
	    dumpInXMLFormat(((TrapParser) elem.nextElement()).getProperties(),root);
	}

    if(!standAlone)
	{
	    try
		{
		    byte[] buf = CommonUtil.serializeObject(root);
		    evtBrowser.client.saveFile(fileName,fileType,buf,true);
		}
	    catch(IOException io)
		{
		    NmsClientUtil.err(NmsClientUtil.GetString("Error saving trap parsers."));
		}
	}
    else
	{
	    File file = new File(fileName);
	    // An existing read-only file is reported and not written. A file that does not exist yet
	    // is written.
	    if (file.exists() && ! file.canWrite()) {
		NmsClientUtil.err(NmsClientUtil.GetString("Cannot open file for writing:")+fileName);
	    }
	    else {
		XMLDataWriter xmlWrite = new XMLDataWriter(fileName,root);
		trapUpdated = false;
	    }
	}
    }

    /**
     * Adds a PARSER node under root with one attribute per property. Newlines in textDefn are
     * replaced through FaultUtil, and a key starting with %, @ or $ has that character changed to
     * _, - or :. For example, %count becomes _count. Every key must be non-empty, or charAt(0)
     * throws StringIndexOutOfBoundsException.
     */
    private void dumpInXMLFormat(Properties prop,XMLNode root)
    {

	XMLNode tr = new XMLNode();
	tr.setNodeName("PARSER");
	tr.setNodeType(XMLNode.ELEMENT_NODE);
	root.addChildNode(tr);

	Enumeration e = prop.propertyNames();
	while(e.hasMoreElements())
	{
	    String key = (String) e.nextElement();
	    if(key.equals("textDefn"))
	    {
		tr.setAttribute(key,FaultUtil.replaceNewlineByUnderscore((String) prop.get(key)));
	    }
	    else if(key.charAt(0) == '%')
	    {
		StringBuffer temp = new StringBuffer(key);
		temp.setCharAt(0,'_');
		tr.setAttribute(temp.toString(),(String) prop.get(key));
	    }
	    else if(key.charAt(0) == '@')
	    {
		StringBuffer temp = new StringBuffer(key);
		temp.setCharAt(0,'-');
		tr.setAttribute(temp.toString(),(String) prop.get(key));
	    }
	    else if(key.charAt(0) == '$')
	    {
		StringBuffer temp = new StringBuffer(key);
		temp.setCharAt(0,':');
		tr.setAttribute(temp.toString(),(String) prop.get(key));
	    }
	    else
	    {
		tr.setAttribute(key,(String) prop.get(key));
	    }
	}
    }


    /**
     * Merges the parsers read from the MIB into the list, then refreshes it. An IOException from
     * loading goes to the caller.
     */
    void loadParsersFromMib(String mib) throws IOException
    {
	updateParsers(commonTrapInput.loadParsersFromMib(mib));
    updateListUI();
	
    }
    /**
     * Rebuilds the list and shows the first parser, if there is one. It marks the list as unsaved
     * and enables Apply To Server, even in standalone mode, where that button is not on screen.
     */
    private void updateListUI()
    {
	fillTrapListData();
	if(trapParsers.size() > 0)
	{
	    TrapList.setSelectedIndex(0);
	    showTrapDetails(0);
	}
	trapUpdated = true;
	ApplyTrapToServerButton.setEnabled(true);
	
    }
    
	/**
	 * Merges the parsers read from the file and refreshes the list. Any exception is printed, not
	 * rethrown.
	 */
	void loadParsers(String file)
	{
		try{
			updateParsers(commonTrapInput.loadParsers(file));
        	updateListUI();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
    /**
     * Ignores a null or empty result. Otherwise each parser is merged in load order, and each can
     * raise its own replace prompts.
     */
    private void updateParsers(Vector parsers)
    {
	if(parsers == null || parsers.size() <= 0)
	{
	    return;
	}
	Enumeration e = parsers.elements();
	while(e.hasMoreElements())
	{
	    TrapParser parser = (TrapParser) e.nextElement();
	    updateParsers(parser);
	}
    }
    private void updateParsers(TrapParser parser)
    {
	// An empty list takes the incoming parser with no checks.
	if(trapParsers.size() != 0)
	{
	    Vector replacables = new Vector();
	    Enumeration e = trapParsers.elements();
	    while(e.hasMoreElements())
	    {
		boolean replace = false;
		TrapParser old = (TrapParser) e.nextElement();

		// A parser loaded from MIB or file replaces an existing one only after confirmation,
		// either for the same name or for the same nodes, groups and match key. Declining any
		// prompt drops that incoming parser entirely and keeps every existing one, as the
		// accepted replacements are removed only after the last prompt.
		if(old.getTrapParserName().equals(parser.getTrapParserName()))
		{
		    int result = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Trap Parser of  name")+" "+parser.getTrapParserName()+" "+NmsClientUtil.GetString("already exists.")+"   \n"+NmsClientUtil.GetString("Do you like to replace it ?"),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Replace Confirmation"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
		    if(result != JOptionPane.YES_OPTION)
			return;
		    else
			replace = true;
		}

		// The match key compares nodes, groups and, by the existing parser's type, either the
		// generic type, specific type and enterprise (type 0) or the TrapOID (type 1).
		if(old.getNode().equals(parser.getNode()) && old.getGroup().equals(parser.getGroup()))
		{
		    if(old.getType() == 0)
		    {
			if(old.getGT() == parser.getGT() && old.getST() == parser.getST() &&
			   old.getEnterprise().equals(parser.getEnterprise()) )
			{
			    int result = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Trap Parser")+" "+old.getTrapParserName()+" , "+NmsClientUtil.GetString("of same GT, ST  and Enterprise already exists.")+"   \n"+NmsClientUtil.GetString("Do you like to replace it with")+" "+parser.getTrapParserName()+NmsClientUtil.GetString("Trap Parser")+" ?",NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Replace Confirmation"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
			    if(result != JOptionPane.YES_OPTION)
				return;
			    else
				replace = true;
			}
		    }
		    else if(old.getType() == 1)
		    {
			if(old.getTrapOID().equals(parser.getTrapOID()))
			{
			    int result = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Trap Parser")+"  "+old.getTrapParserName()+" "+NmsClientUtil.GetString("of same TrapOID already exists.")+"   \n"+NmsClientUtil.GetString("Do you like to replace it with")+" "+parser.getTrapParserName()+NmsClientUtil.GetString("Trap Parser")+" ?",NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Replace Confirmation"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
			    if(result != JOptionPane.YES_OPTION)
				return;
			    else
				replace = true;
			}
		    }
		}

		if(replace)
		    replacables.addElement(old);
	    }
	    // Accepted replacements are removed together, after every existing parser has been
	    // checked.
	    trapParsers.removeAll(replacables);
	}
	// The incoming parser is always appended at the end. A parser that replaces another therefore
	// moves to the bottom of the list and does not take the old one's place.
	trapParsers.addElement(parser);
    }
}
