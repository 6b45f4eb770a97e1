/*
 * A Swing panel that listens for SNMP traps and informs on a list of port:community entries,
 * parses each received event and passes it to a TrapBrowser for display, with running counts.
 * Start builds one TrapTasks receiver per list entry, copies the viewer's settings into it through
 * updateParams, and registers this panel as its trap listener. Each raw event then goes through
 * receivedTrap to the TrapParserBean, which calls back eventParsed; that method updates the
 * counters, the status bar and the browser. The running receivers are kept in traptasksList, and
 * Stop, stop() and Exit All drain that list. The panel also opens a parser-file editor dialog and
 * loads .parser files, through a file chooser when standalone or a server-side file dialog when
 * run in an applet.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTrapReceiver;
import com.adventnet.snmp.beans.TrapEvent;
import com.adventnet.snmp.beans.TrapListener;
import com.adventnet.snmp.beans.TrapParserListener;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.utils.CustomFileFilter;
import com.adventnet.utils.FileUtils;
import com.adventnet.utils.LedPanel;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;
import com.adventnet.utils.StatusPanel;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel is its own ActionListener for every button and for the applet file dialog, so
 * actionPerformed dispatches on the event source and the action command. As TrapListener it
 * receives raw traps, and as TrapParserListener it receives the parsed results.
 */
public class TrapViewer extends JPanel
	implements TrapParserListener,ActionListener,TrapListener
{
	/**
	 * These start true to match the two authentication check boxes, which the constructor selects.
	 * Receivers created by Start copy these values.
	 */
	boolean v3auth = true;
	boolean commauth = true;
	DebugInterface di = null;
	MibOperations mibOps = null;
	Applet applet = null;
	LedPanel linkStatus = null ;
	StatusPanel statusPanel = null;
	JButton  settings,start,stop,trapDetails, deleteTrap, add,delete, load;
	JCheckBox  authV3, authComm;
	JTextField portText,commText,parserText;
	/**
	 * Holds the TrapTasks receivers currently listening, in the order Start created them. Each one
	 * is removed from this list before it is stopped.
	 */
	private Vector traptasksList = null;
	/**
	 * Holds the "port:community" strings shown in the combo box. comboModel is built over this
	 * vector, and the Add and Del branches rely on the two staying in step.
	 */
	private Vector trapList = null;
	private JComboBox portcommBox;
    private DefaultComboBoxModel comboModel = null;
	Font lfont = SnmpUIUtils.getFont();
	/**
	 * Counts of traps and informs shown on the left of the status bar. eventParsed increments them
	 * and stop() resets them to zero.
	 */
	int trapcounter,informcounter;
	/**
	 * The character encoding given to each new receiver at Start. It can be changed through
	 * setCharacterEncoding.
	 */
	String encStr = "ISO8859_1";

	TrapParserBean trapparserbean = null;
	private TrapBrowser trapbrowser = null;
	TrapParserCustomizer trapparsercustomizer = null;
	TrapTasks trapReceiver = null;
	private JFrame fileFrame = null;
	SasFileDialog fileSasDialog = null;
	JDialog parserFrame;
	JButton closeButton;

	/**
	 * Receiver settings held until Start. updateParams copies each non-null value into every new
	 * TrapTasks, so changing them has no effect on receivers that are already running.
	 */
	private int version = 0;
	private int port = SnmpAPI.SNMP_TRAP_PORT;
	private String community = "public";
	private String[] localAddresses = null;
	private String contextName = null;
	private byte[] contextID = null;
	private String principal = null;
	private int authProtocol = SnmpAPI.NO_AUTH;
	private String authPassword = null;
	private String privPassword = null;
	private boolean isAuth = true;
	private String mibs = null;

	public TrapViewer() {
		this(null);
	 }

	/**
	 * The applet may be null when the panel runs standalone. Several branches change behaviour on
	 * that: logging is disabled under an applet, and Load uses a server file dialog instead of
	 * JFileChooser.
	 */
	public TrapViewer(Applet app) {

		// Must run first, because the combo box below is built on comboModel, which this call
		// creates.
		initVariables();

		applet = app;
		Container inputPanel = new JPanel ();
		GridBagLayout inputLayout=new GridBagLayout();
		GridBagConstraints inputConstraints = new GridBagConstraints ();

		JComponent portLabel = new JLabel(SnmpUtils.getString("Port"));
		portLabel.setFont(lfont);
		portLabel.setForeground(Color.black);
		portText = new JTextField(7);
		portText.setText(String.valueOf(port));

		JComponent communityLabel = new JLabel(SnmpUtils.getString("Community"));
		communityLabel.setFont(lfont);
		communityLabel.setForeground(Color.black);
		commText = new JTextField(community,15);

		JComponent trapListLabel = new JLabel(SnmpUtils.getString("TrapList")) ;
		trapListLabel.setFont(lfont);
		trapListLabel.setForeground(Color.black);
		portcommBox = new JComboBox(comboModel);
		portcommBox.setFont(lfont);

		JComponent parserLabel = new JLabel(SnmpUtils.getString("TrapParser"));
		parserLabel.setFont(lfont);
		parserLabel.setForeground(Color.black);

		parserText = new JTextField(15);

		load = new JButton(SnmpUtils.getString("Load"));
		load.setActionCommand("Load");
		load.setFont(lfont);
		// When the applet's PROTOCOL parameter is 2, parser file loading is disabled; the same
		// check applies to the editor button below.
		if (applet != null) {
			String proto = app.getParameter("PROTOCOL");
			if (proto != null && proto.trim().equals("2")) {
				load.setEnabled(false);
			}
		}
		load.addActionListener(this);

		settings = new JButton(SnmpUtils.getString("ParserEditor"));
		settings.setActionCommand("ParserEditor");
		settings.setFont(lfont);
		if (applet != null) {
			String proto = app.getParameter("PROTOCOL");
			if (proto != null && proto.trim().equals("2")) {
				settings.setEnabled(false);
			}
		}
		settings.addActionListener(this);

		start = new JButton(SnmpUtils.getString("Start"));
		start.setActionCommand("Start");
		start.setFont(lfont);
		start.addActionListener(this);

		stop = new JButton(SnmpUtils.getString("Stop"));
		stop.setActionCommand("Stop");
		stop.setFont(lfont);
		stop.addActionListener(this);
		// Stop, Show Details, Delete Entry and Del start disabled. They are enabled later by
		// Start, by incoming events, or by adding list entries.
		stop.setEnabled(false);

		trapDetails = new JButton(SnmpUtils.getString("Show Details"));
		trapDetails.setActionCommand("Show Details");
		trapDetails.setFont(lfont);
		trapDetails.addActionListener(this);
		trapDetails.setEnabled(false);

		deleteTrap = new JButton(SnmpUtils.getString("Delete Entry"));
		deleteTrap.setActionCommand("Delete Entry");
		deleteTrap.addActionListener(this);
		deleteTrap.setFont(lfont);
		deleteTrap.setEnabled(false);

		add = new JButton(SnmpUtils.getString("Add"));
		add.setActionCommand("Add");
		add.setFont(lfont);
		add.addActionListener(this);

		delete = new JButton(SnmpUtils.getString("Del"));
		delete.setActionCommand("Del");
		delete.setFont(lfont);
		delete.addActionListener(this);
		delete.setEnabled(false);

		inputPanel.setLayout(inputLayout);
		inputConstraints.fill = GridBagConstraints.BOTH ;
		inputConstraints.weightx = 1;
		inputConstraints.anchor = GridBagConstraints.WEST;
		inputConstraints.gridx=0;
		inputConstraints.gridy=0;
		inputLayout.setConstraints(portLabel, inputConstraints);
		inputPanel.add(portLabel);
		inputConstraints.gridx=1;
		inputConstraints.gridy=0;
		inputLayout.setConstraints(portText, inputConstraints);
		inputPanel.add(portText);
		inputConstraints.gridx=2;
		inputConstraints.gridy=0;
		inputConstraints.insets= new Insets (0,10,0,0);
		inputLayout.setConstraints(trapListLabel, inputConstraints);
		inputPanel.add(trapListLabel);
		inputConstraints.insets= new Insets (0,0,0,0);
		inputConstraints.gridx=3;
		inputConstraints.gridy=0;
		inputConstraints.gridwidth=2;
		inputLayout.setConstraints(portcommBox, inputConstraints);
		inputPanel.add(portcommBox);
		inputConstraints.gridwidth=1;
		inputConstraints.gridx=5;
		inputConstraints.gridy=0;
		inputLayout.setConstraints(add, inputConstraints);
		inputPanel.add(add);
		inputConstraints.gridx=6;
		inputConstraints.gridy=0;
		inputLayout.setConstraints(delete, inputConstraints);
		inputPanel.add(delete);
		inputConstraints.gridx=0;
		inputConstraints.gridy=1;
		inputLayout.setConstraints(communityLabel, inputConstraints);
		inputPanel.add(communityLabel);
		inputConstraints.gridx=1;
		inputConstraints.gridy=1;
		inputLayout.setConstraints(commText, inputConstraints);
		inputPanel.add(commText);
		inputConstraints.gridx=2;
		inputConstraints.gridy=1;
		inputLayout.setConstraints(parserLabel,inputConstraints);
		inputPanel.add(parserLabel);
		inputConstraints.gridx=3;
		inputConstraints.gridy=1;
		inputConstraints.gridwidth=3;
		inputLayout.setConstraints(parserText,inputConstraints);
		inputPanel.add(parserText);
		inputConstraints.gridx=6;
		inputConstraints.gridy=1;
		inputLayout.setConstraints(load, inputConstraints);
		inputPanel.add(load);


		Container buttonPanel = new JPanel ();
		GridBagLayout buttonLayout;
		buttonPanel.setLayout(buttonLayout=new GridBagLayout());
		GridBagConstraints buttonConstraints = new GridBagConstraints ();
		buttonConstraints.fill = GridBagConstraints.BOTH ;
		buttonConstraints.weightx = 1;
		buttonConstraints.gridx=0;
		buttonConstraints.gridy=0;
		buttonConstraints.ipadx = 38;
		buttonLayout.setConstraints(start, buttonConstraints);
		buttonPanel.add(start);
		buttonConstraints.gridx=1;
		buttonConstraints.gridy=0;
		buttonConstraints.ipadx = 38;
		buttonLayout.setConstraints(stop, buttonConstraints);
		buttonPanel.add(stop);
		buttonConstraints.gridx=2;
		buttonConstraints.gridy=0;
		buttonConstraints.ipadx = 0;
		buttonLayout.setConstraints(trapDetails, buttonConstraints);
		buttonPanel.add(trapDetails);
		buttonConstraints.gridx=3;
		buttonConstraints.gridy=0;
		buttonLayout.setConstraints(deleteTrap, buttonConstraints);
		buttonPanel.add(deleteTrap);
		buttonConstraints.gridx=4;
		buttonConstraints.gridy=0;
		buttonLayout.setConstraints(settings, buttonConstraints);
		buttonPanel.add(settings);

		trapbrowser = new TrapBrowser(applet);
		linkStatus = new LedPanel(48,16);
		trapbrowser = new TrapBrowser(applet);
		linkStatus = new LedPanel(48,16);
		statusPanel = new StatusPanel(linkStatus);
		statusPanel.updateRightStatus(SnmpUtils.getString("Status ")+" : "+SnmpUtils.getString("Not Listening for Traps"));
		// Counters are zero at this point. The same "Traps : n Inform : m" text is rebuilt after
		// every parsed event.
		statusPanel.updateLeftStatus(SnmpUtils.getString("Traps")+" :  "+trapcounter+" "+SnmpUtils.getString("Inform")+" :  "+informcounter);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(gridbag);
		c.gridx = 0;
		c.gridy = 0;
		c.weighty=1.0;
		c.weightx=1.0;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(trapbrowser,c);
		this.add(trapbrowser);
		JPanel trapcheckbox = new JPanel();
		trapcheckbox.setBorder(BorderFactory.createEtchedBorder());
		JCheckBox trapLogging = new JCheckBox(SnmpUtils.getString("Enable Logging"));
		trapLogging.setFont(lfont);
		trapcheckbox.setLayout(new FlowLayout(FlowLayout.LEFT));
		CommunityListener commListener = new CommunityListener();
		LogItemListener logitem = new LogItemListener();
		V3TrapListener v3listner = new V3TrapListener();
		trapLogging.addItemListener(logitem);
			// Trap logging can only be toggled when there is no applet.
			if(app !=null)
			{
			trapLogging.setEnabled(false);
			}
		trapcheckbox.add(trapLogging);
		// The two authentication boxes start selected, matching v3auth and commauth. Their
		// listeners keep those flags and the current receiver in step.
		authV3 = new JCheckBox(SnmpUtils.getString("Authenticate v3 Trap"));
		authV3.setEnabled(true);
		authV3.setFont(lfont);
		authV3.setSelected(true);
		authV3.addItemListener(v3listner);
		trapcheckbox.add(authV3);
		authComm = new JCheckBox(SnmpUtils.getString("Authenticate v1/v2c traps (Community)"));
		authComm.setFont(lfont);
		authComm.setSelected(true);
		authComm.setEnabled(true);
		authComm.addItemListener(commListener);
		trapcheckbox.add(authComm);
		c.gridx = 0;
		c.gridy = 1;
		c.weighty=0.0;
		c.weightx=0.0;
		gridbag.setConstraints(trapcheckbox,c);
		this.add(trapcheckbox);

		c.gridx = 0;
		c.gridy = 2;
		c.weighty=0.0;
		c.weightx=0.0;
		gridbag.setConstraints(inputPanel,c);
		this.add(inputPanel);

		c.gridx = 0;
		c.gridy = 3;
		gridbag.setConstraints(buttonPanel,c);
		this.add(buttonPanel);
		c.gridx = 0;
		c.gridy = 4;
		gridbag.setConstraints(statusPanel ,c);
		this.add (statusPanel );
		// The LED is driven with glowColor(1) whenever the panel is not listening and glowColor(2)
		// while receivers are running.
		linkStatus.startTheShow();
		linkStatus.glowColor(1);
		// Registering this panel as parser listener completes the event path: receivedTrap hands
		// events to this bean, and the bean calls eventParsed.
		trapparserbean = new TrapParserBean (app);
		trapparserbean.addParserListener(this);
		}

	public void actionPerformed(ActionEvent e) {
		// Events from the applet file dialog are matched by source before any command checks. This
		// keeps its "Close" from reaching the parser-editor Close branch below.
		if (e.getSource ()==fileSasDialog ) {
			if (e.getActionCommand().equals("Open")) {
				String path = fileSasDialog.getSelectedFileUrl();
				if (path != null) {
					if (!path.endsWith(".parser")){
						Utils.err("file must have .parser extension");
						return;
					}
					parserText.setText(fileSasDialog.getSelectedFileUrl());
					setFileName(parserText.getText());
				}
				// The frame and dialog are disposed and cleared after Open with a null selection,
				// but a wrong extension returns early and leaves them showing.
				fileFrame.setVisible (false);
				fileFrame.dispose   ();
				fileFrame = null;
				fileSasDialog = null;
			}
			if (e.getActionCommand().equals("Close")) {
				fileFrame.setVisible (false);
				fileFrame.dispose   ();
				fileFrame = null;
				fileSasDialog = null;
			}
		}
		else if (e.getActionCommand().equals("Start")) {
			// The port field is validated first. Its text combined with the community text becomes
			// a list entry if that entry is absent, so Start works even when nothing was added
			// with Add.
			try {
				port = Integer.parseInt(portText.getText());
			}
			catch (NumberFormatException ex) {
				statusPanel.updateRightStatus(SnmpUtils.getString("Error : Invalid port number : ")+" "+portText.getText());
				return;
			}
			if(port <= 0)
			{
				statusPanel.updateRightStatus(SnmpUtils.getString("Warning")+" : "+SnmpUtils.getString("Cannot Listen on port")+" : "+port);
				return;
			}
			// Example: port field "162" and community "public" give the entry "162:public".
			String trapString = new StringBuffer(portText.getText()).append(":").append(commText.getText()).toString();
			if(comboModel.getIndexOf(trapString) == -1)
			{
				comboModel.addElement(trapString);
				statusPanel.updateRightStatus(SnmpUtils.getString("Status")+" : "+SnmpUtils.getString("Not Listening for Traps ") );
			}
			// Each entry in the combo box gets its own receiver. Failing to bind any one entry
			// stops every receiver started so far in this loop.
			for (int i =0;i<portcommBox.getItemCount ();i++ )
			{
				String trapTemp = (String) portcommBox.getItemAt (i);
				// Example: "162:public" yields port 162 and community "public". "162:" yields only
				// the token "162", so community becomes "". The port and community fields are
				// overwritten on each entry.
				StringTokenizer st1 = new StringTokenizer(trapTemp,":");
				while(st1.hasMoreElements())
				{
					try {
						port = Integer.parseInt(st1.nextToken());
					}
					catch (NumberFormatException ex) {
						comboModel.removeElement(trapTemp);
						statusPanel.updateRightStatus(SnmpUtils.getString("Error : Invalid port number : ")+" "+port);
						return;
					}
					if(st1.hasMoreTokens())
					{
						community = st1.nextToken();
					}
					else
					{
						community = "";
					}
				}
				// trapReceiver ends up referring to the last receiver created. The authentication
				// check-box listeners update only that one receiver directly.
				trapReceiver = new TrapTasks(this, applet);
				trapReceiver.setCharacterEncoding(encStr);
				// Settings are copied before binding the port, so the receiver is configured when
				// it opens.
				updateParams(trapReceiver);
				try {
					// Binding may throw. The status message then depends on whether the exception
					// message contains "Permission" after its first character.
					trapReceiver.setPortWithExceptionMsg(port);
					trapReceiver.setV3AuthEnable(v3auth);
					trapReceiver.setCommunityAuthEnable(commauth);
					statusPanel.updateRightStatus(SnmpUtils.getString("Status")+" : "+SnmpUtils.getString("Listening for Traps"));
					start.setEnabled(false);
					stop.setEnabled (true);
					linkStatus.glowColor (2);
				}
				catch (Exception ex) {
					// Rolls back the receivers started so far in this loop and removes the failing
					// entry, index i, from the list before returning.
					trapReceiver = null;
					while (traptasksList.size() != 0) {
						TrapTasks tempNode = (TrapTasks) traptasksList.elementAt (0);
						traptasksList.removeElementAt (0);
						tempNode.removeTrapListener(this);
						tempNode.stopReceiver ();
						tempNode = null;
					}
					
					if (ex.getMessage().indexOf("Permission") >  0) {
						comboModel.removeElementAt(i);
						statusPanel.updateRightStatus(SnmpUtils.getString("Error")+" : "+SnmpUtils.getString("Not Listening for Traps")+", "+SnmpUtils.getString("Permission Denied"));
					}
					else {
						comboModel.removeElementAt (i);
						statusPanel.updateRightStatus(SnmpUtils.getString("Error")+" : "+SnmpUtils.getString("Not Listening for Traps")+", "+SnmpUtils.getString("Port(s) already in use"));
					}
					stop.setEnabled(false);
					start.setEnabled(true);
					linkStatus.glowColor(1);
					add.setEnabled(true);
					delete.setEnabled(true);
					return;
				}
				// The community and the listener are attached only after the port bound
				// successfully, and only then is the receiver tracked for Stop.
				trapReceiver.setCommunity(community);
				trapReceiver.addTrapListener(this);
				traptasksList.addElement(trapReceiver);
				// The list cannot be edited while receivers are running. Stop and a failed Start
				// enable Add and Del again.
				add.setEnabled(false);
				delete.setEnabled(false);
			}
		}
		else if (e.getActionCommand().equals("Show Details")) {
			// Show Details and Delete Entry act on the browser's current selection.
			trapbrowser.getTrapDetails();
		}
		else if (e.getActionCommand().equals("Delete Entry")) {
			trapbrowser.deleteTrap ();
		}
		else if (e.getActionCommand().equals("Stop")) {
			// Each receiver is removed from the list, loses this listener, and is then stopped.
			// Unlike stop(), this branch leaves the counters as they are.
			while (traptasksList.size() !=0) {
				TrapTasks tempNode = (TrapTasks) traptasksList.elementAt (0);
				traptasksList.removeElementAt (0);
				tempNode.removeTrapListener(this);
				tempNode.stopReceiver ();
				tempNode = null;
			}
			add.setEnabled(true);
			delete.setEnabled(true);
			stop.setEnabled(false);
			start.setEnabled(true);
			statusPanel.updateRightStatus(SnmpUtils.getString("Status")+" : "+SnmpUtils.getString("Not Listening for Traps"));
			linkStatus.glowColor (1);
		}
		else if (e.getActionCommand().equals("Add")) 
		{
			// An empty field is reported separately, before parsing, so the user sees a specific
			// message instead of a parse error.
			if(portText.getText().equals(""))
			{
				statusPanel.updateRightStatus(SnmpUtils.getString("Warning")+" : "+SnmpUtils.getString("Port number is not specified"));
				return;
			}
			else
			{
				try {
					port = Integer.parseInt(portText.getText());
				}
				catch (NumberFormatException ex) {
					statusPanel.updateRightStatus(SnmpUtils.getString("Error : Invalid port number : ")+" "+portText.getText());
					return;
				}
			}
			if(port <= 0)
			{
				statusPanel.updateRightStatus(SnmpUtils.getString("Warning")+" : "+SnmpUtils.getString("Cannot add this port to the list")+" : "+port);
				return;
			}
			// Duplicates are detected on the raw text. "0162:public" and "162:public" therefore
			// count as different entries even though both parse to port 162.
			String Port = new StringBuffer(portText.getText()).append(":").append(commText.getText()).toString();
			// A new entry is appended and selected. An existing one is just selected, and a
			// warning is shown.
			if(trapList.contains(Port) != true)
			{
				trapList.addElement(Port);
				comboModel.setSelectedItem(trapList.lastElement());
				statusPanel.updateRightStatus(SnmpUtils.getString("Status")+" : "+SnmpUtils.getString("Added in the TrapList"));
				portcommBox.updateUI();
				if(delete.isEnabled() != true)
				{
					delete.setEnabled(true);
				}
			}
			else
			{
				comboModel.setSelectedItem(Port);
				statusPanel.updateRightStatus(SnmpUtils.getString("Warning")+" : "+SnmpUtils.getString("Already exist in the TrapList"));
			}
		}
		else if (e.getActionCommand().equals("Del"))
		{
			// The selected entry is removed through the model, which also shrinks trapList, so the
			// size check that follows sees the result. If the list becomes empty, Del is disabled.
			if(portcommBox.getSelectedItem() != null)
			{
				comboModel.removeElement(portcommBox.getSelectedItem());
				statusPanel.updateRightStatus(SnmpUtils.getString("Status")+" : "+SnmpUtils.getString("Deleted from the TrapList"));
				if(trapList.size() != 0)
				{
					comboModel.setSelectedItem(trapList.firstElement());
				}
				else
				{
					delete.setEnabled(false);
				}
			}
			else
			{
				statusPanel.updateRightStatus(SnmpUtils.getString("Warning")+" : "+SnmpUtils.getString("Select an item from the TrapList"));
			}
		} 
		else if (e.getActionCommand().equals("ParserEditor")) {
			// The dialog is built once and reused until a Close or window-closing path sets
			// parserFrame to null.
			if (parserFrame == null) {
				trapparsercustomizer = new TrapParserCustomizer ();
				Container panel = new JPanel ();
				panel = trapparsercustomizer.getPanel ();
				// The editor gets its own parser bean, separate from trapparserbean, sharing only
				// the MIB operations.
				TrapParserBean bean = new TrapParserBean (applet);
				bean.setMibOperations (mibOps);
				trapparsercustomizer.setObject (bean);
				parserFrame = new JDialog((JFrame)this.getTopLevelAncestor());
				parserFrame.setTitle (SnmpUtils.getString("Trap Parser"));
				closeButton= new JButton (SnmpUtils.getString("Close"));
				closeButton.setActionCommand ("Close");
				closeButton.setFont (lfont);
				closeButton.addActionListener (this);
				closeButton.setPreferredSize (new Dimension ((closeButton.getPreferredSize ().width +25),(closeButton.getPreferredSize ().height)));
				parserFrame.getContentPane ().add ("Center",trapparsercustomizer);
				// Puts the Close button into the customizer's own button panel. Its "Close"
				// command comes back to this actionPerformed.
				panel.add (closeButton,-1);
				// Closing the window asks to save only when the customizer's save button is
				// enabled. Choosing Yes saves and hides the dialog, choosing No hides it, and
				// dismissing the prompt leaves it open.
				parserFrame.addWindowListener (new WindowListener(){
				public void windowClosing(WindowEvent evt){
				if (evt.getSource () == parserFrame){
					if (trapparsercustomizer.saveButton.isEnabled ()) {
						int choice  = JOptionPane.showConfirmDialog(parserFrame, SnmpUtils.getString("Want to save the created parser file"), SnmpUtils.getString("Save?"),  JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
							if(choice  == JOptionPane.YES_OPTION) {
							trapparsercustomizer.saveParsers ();
							parserFrame.setVisible (false);
							parserFrame = null;
							}
							if(choice  == JOptionPane.NO_OPTION) {
							parserFrame.setVisible (false);
							parserFrame = null;
							}
						}					
                			else {
			         		parserFrame.setVisible (false);
						parserFrame = null;
						}
                			}
        			}
        			public void windowClosed(WindowEvent evt){}
        			public void windowOpened(WindowEvent evt){}
        			public void windowIconified(WindowEvent evt){}
        			public void windowDeiconified(WindowEvent evt){}
        			public void windowActivated(WindowEvent evt){}
        			public void windowDeactivated(WindowEvent evt){}
				});
				parserFrame.setSize (new Dimension (705,460));
			}
			Utils.centerWindow (parserFrame);
			parserFrame.setVisible (true);
		}
		else if (e.getActionCommand().equals("Close")) {
			// Uses a Yes/No/Cancel prompt. Cancel, or dismissing the prompt, keeps the editor
			// open; Yes saves first.
			if(trapparsercustomizer.saveButton.isEnabled())
			{
				int responce = JOptionPane.showConfirmDialog(parserFrame,SnmpUtils.getString("Want to save the created parser file"),SnmpUtils.getString("Save?"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE);
				if(responce == JOptionPane.YES_OPTION)
				{
					trapparsercustomizer.saveParsers ();
					parserFrame.setVisible (false);
					parserFrame = null;
				}
				if(responce == JOptionPane.NO_OPTION)
				{
					parserFrame.setVisible (false);
					parserFrame = null;
				}
			}
			else
			{
				parserFrame.setVisible (false);
				parserFrame = null;
			}
		}
		else if(e.getActionCommand().equals("Exit All"))
		{
			// Full teardown: stops the LED animation and every receiver, dismantles the editor
			// dialog, and drops references to the status bar, parser bean and browser.
			linkStatus.stopTheShow ();
			while (traptasksList.size() !=0) {
				TrapTasks tempNode = (TrapTasks) traptasksList.elementAt (0);
				traptasksList.removeElementAt (0);
				tempNode.removeTrapListener(this);
				tempNode.stopReceiver ();
				tempNode = null;
			}
			if (parserFrame != null) {
				parserFrame.setVisible (false);
				
			    ((TrapParserCustomizer)parserFrame.getContentPane().getComponent(0)).removeAll();
				
			    parserFrame.getContentPane().removeAll();
				parserFrame.dispose ();
				parserFrame= null;
			}
			linkStatus = null;
			statusPanel = null;
			trapparserbean = null;
			trapbrowser = null;
		}
		else if (e.getActionCommand().equals("Load")) {
			// Standalone mode uses a local file chooser starting in the working directory. Applet
			// mode opens the server-side file dialog, whose result comes back through the source
			// check at the top of this method.
			if (applet == null) {
				JFileChooser fileDialog=null;
				fileDialog = new JFileChooser ();
				fileDialog.setDialogTitle (SnmpUtils.getString("Load Parser File"));
				fileDialog.setCurrentDirectory(new File(System.getProperty("user.dir")));
				CustomFileFilter filer = new CustomFileFilter("parser");
				fileDialog.addChoosableFileFilter (filer);
				fileDialog.setVisible (true);
				// Any result other than approval, such as cancel or error, leaves the parser file
				// unchanged.
				int Choice = fileDialog.showOpenDialog(this);
				if(!(Choice == JFileChooser.APPROVE_OPTION)) 
				{
					return;
				}
				File fileName = fileDialog.getSelectedFile();
				if(fileName == null)
				{
					return;
				}
				try {
					// The chosen file is stored as a path relative to the working directory and
					// must end in ".parser".
					String selectedFileName = fileName.getCanonicalPath();
					String workingDirectory = System.getProperty ("user.dir");
					String selectedmibFile = FileUtils.getRelativePath(workingDirectory,selectedFileName,".");
					if (!selectedmibFile.endsWith(".parser")){
						Utils.err(SnmpUtils.getString("Parser file must have .parser extension"));
						return;
					}
					parserText.setText(selectedmibFile.toString());
				}
				catch(Exception e2)
				{
					// If resolving the path fails, the chooser's current directory joined with the
					// file name is used instead. This fallback path is not checked for the .parser
					// extension.
					String selectedFile =fileName.getName();
					String currDir = fileDialog.getCurrentDirectory().toString();
					if(currDir == null || selectedFile == null)
					{
						return;
					}
					parserText.setText(currDir.trim()+File.separator+selectedFile);
				}
				if(parserText.getText().trim().equals(""))
				{
					return;
				}
				setFileName (parserText.getText());
			}
			else {
				// The dialog is hosted in a new frame. Its Open and Close actions dispose this
				// frame and clear both fields.
				fileFrame = new JFrame ();
				fileFrame.setTitle ("Load Parser File");
				fileSasDialog = new SasFileDialog(applet);
				fileSasDialog.setFileExtension (".parser");
				fileSasDialog.addActionListener (this);
				fileSasDialog.setDirectory ("/MibBrowser/../SASusers");
				fileSasDialog.FileType.setSelectedItem(new StringBuffer(SnmpUtils.getString("Parser Files")).append("(*.parser)").toString());
				Utils.centerWindow (fileFrame);
				fileFrame.setSize (new Dimension(500,380));
				fileFrame.getContentPane().add (fileSasDialog);
				fileFrame.show ();
			}
		}
		else if (e.getActionCommand ().equals("DisableTrapButtons"))
		{
			// These three commands come from elsewhere as plain ActionEvents. They let other
			// components toggle the trap-entry buttons to match the browser's selection.
			trapDetails.setEnabled (false);
			deleteTrap.setEnabled (false);
		}
		else if(e.getActionCommand().equals("EnableDeleteButton"))
		{
			deleteTrap.setEnabled(true);
		}
		else if(e.getActionCommand().equals("EnableDetailsButton"))
		{
			trapDetails.setEnabled(true);	
		}
	}

	/**
	 * Formats as month/day/year hour:minute:second, without zero padding. Calendar months are
	 * zero-based, hence the +1, and a minute of 7 prints as "7". A null date gives "Invalid Date".
	 */
	String dateToStr(java.util.Date date) {
		if (date == null)
			return "Invalid Date";
		java.util.Calendar cal = java.util.Calendar.getInstance ();
		cal.setTime (date);
		return (new StringBuffer(String.valueOf(cal.get (java.util.Calendar.MONTH)+1))).append("/")
		.append(cal.get (java.util.Calendar.DATE)).append("/")
		.append(cal.get (java.util.Calendar.YEAR)).append(" ")
		.append(cal.get (java.util.Calendar.HOUR_OF_DAY)).append(":")
		.append(cal.get (java.util.Calendar.MINUTE)).append(":")
		.append(cal.get (java.util.Calendar.SECOND)).toString();
	}

	/**
	 * Called by trapparserbean after it parses an event forwarded from receivedTrap. It classifies
	 * the PDU to update the counters, then hands the event to the browser and enables the entry
	 * buttons.
	 */
	public void eventParsed(com.adventnet.snmp.beans.ParsedTrapEvent evt) {
		TrapEvent event = (TrapEvent)evt.getSource ();
		SnmpPDU pdu  = event.getTrapPDU ();
		int comm = pdu.getCommand ();
		// Informs are counted separately from traps; both v1 and v2 traps count as traps. A PDU
		// with any other command increments neither counter but is still displayed.
		if(comm == SnmpAPI.INFORM_REQ_MSG)
		{
			String informType = "";
			informcounter++;
			int vers = pdu.getVersion();
			if(vers == SnmpAPI.SNMP_VERSION_2C)
			{
				informType = "v2c Inform";
			}
			else if(vers == SnmpAPI.SNMP_VERSION_3)
			{
				informType = "v3 Inform";    
			}
		}
		else if( comm == SnmpAPI.TRP_REQ_MSG || comm == SnmpAPI.TRP2_REQ_MSG){
			trapcounter++;
		}
		statusPanel.updateLeftStatus(SnmpUtils.getString("Traps")+" :  "+trapcounter+" "+SnmpUtils.getString("Inform")+" :  "+informcounter);
		trapbrowser.displayEvent(evt);
		deleteTrap.setEnabled(true);
		trapDetails.setEnabled(true);
	}

	/**
	 * Runs stop() and stops the LED animation when the panel is garbage collected.
	 */
	protected void finalize() throws Throwable {
		stop();
		linkStatus.stopTheShow ();
		linkStatus=null;
		trapparserbean = null;
		trapbrowser = null;
	}

	public String getAuthPassword(){
		return authPassword;
	}

	public int getAuthProtocol(){
		return authProtocol;
	}

	public String getCharacterEncoding(){
		return encStr;
	}

	/**
	 * Reads the text field, not the community field. That field holds whatever the last Start
	 * parsed from the list.
	 */
	public String getCommunity()
	{
		return commText.getText();
	}

	public String getContextID() {
		if (contextID==null) return "";
		// Decodes the bytes with the platform default charset. A null ID gives "".
		return new String (contextID);
	}

	public String getContextName() {
		return contextName;
	}

	DebugInterface getDebugInterface() {
		return di;
	}

	public String getFileName()
	{
		return trapparserbean.getFileName();
	}

	public String [] getLocalAddresses() {
		return localAddresses;
	}

	public String getMibModules ()
	{
		return mibs;
	}

	/**
	 * Parses the text field on each call, so it throws NumberFormatException when the field is not
	 * a whole number.
	 */
	public int getPort()
	{
		return Integer.parseInt(portText.getText());
	}

	public String getPrincipal() {
		return principal;
	}

	public String getPrivPassword(){
		return privPassword;
	}

	public int getSnmpVersion ()
	{
		return version;
	}

	/**
	 * comboModel wraps trapList, so entries added through either one are seen by the combo box.
	 */
	private void initVariables(){
		traptasksList = new Vector ();
		trapList = new Vector();
		comboModel =  new DefaultComboBoxModel(trapList);
	}


	/**
	 * Callback from each TrapTasks. Events are not displayed here; they go to the parser bean,
	 * which reports back through eventParsed.
	 */
	public void receivedTrap(TrapEvent evt) {
		trapparserbean.parseEvtAndFire(evt);
	}

	public void setAuthPassword(String str){
		authPassword = str;
	}

	public void setAuthProtocol(int prot){
		authProtocol = prot;
	}

	public void setCharacterEncoding(String str){
		this.encStr = str;
	}

	public void setCommunity(String str){
		commText.setText(str);
	}

	public void setContextID(byte [] id) {
		contextID = id;
	}

	public void setContextName (String str) {
		contextName = str;
	}

	void setDebugInterface (DebugInterface debugInterface) {
		di = debugInterface;
	}

	public void setFileName(String filePath)
	{
		trapparserbean.setFileName(filePath);
	}

	public void setLocalAddresses(String [] add) {
		localAddresses = add;
	}

	public void setMibModules (String mib)
	{
		mibs = mib;
	}

	/**
	 * Shares one MibOperations with the parser bean and the browser. updateParams prefers this one
	 * when MIB modules are set.
	 */
	void setMibOperations (MibOperations op)
	{
		mibOps = op;
		trapparserbean.setMibOperations (mibOps); 
		trapbrowser.mibOps = op;
	}

	/**
	 * Rejects zero and negative ports with an SnmpException. A valid value also updates the text
	 * field that Start reads.
	 */
	public void setPort(int port) throws SnmpException
	{
		if(port <= 0){
			throw new SnmpException(SnmpUtils.getString("Cannot listen on the specified port : ")+" "+port);}
		else{
			this.port = port;
			portText.setText(String.valueOf(port));
		}
	}

	public void setPrincipal(String str) {
		principal = str;
	}

	public void setPrivPassword(String str){
		privPassword = str;
	}

	public void setSnmpVersion(int version)
	{
		this.version = version; 
	}

	/**
	 * Selecting the boxes fires their item listeners whenever the state changes, which updates
	 * v3auth, commauth and the current receiver.
	 */
	public void setTrapAuthEnable(boolean b) {
		isAuth = b;
		authComm.setSelected (b);
		authV3.setSelected (b);
	}

	/**
	 * Unlike the Stop button, this resets both counters and calls each receiver's stop() instead
	 * of stopReceiver(). It also stops the browser, but the buttons and status text are left
	 * unchanged.
	 */
	public void stop () {
		trapcounter = 0;
		informcounter = 0;
		while(traptasksList.size() != 0) {
			SnmpTrapReceiver Temp = (TrapTasks )traptasksList.elementAt(0);
			traptasksList.removeElementAt (0);
			Temp.removeTrapListener(this);
			Temp.stop();
			Temp = null;
		}
		linkStatus.glowColor (1);
		trapbrowser.stop();
	}

	/**
	 * Only non-null settings are copied, so a receiver keeps its own defaults for anything never
	 * set. Version and auth protocol are always copied.
	 */
	private void updateParams (TrapTasks bean) {
		bean.setSnmpVersion (version);
		bean.setAuthProtocol (authProtocol);
		if (contextName != null) {
			bean.setContextName (contextName);
		}
		if (contextID != null) {
			bean.setContextID (contextID);
		}
		if (principal != null) {
			bean.setPrincipal (principal);
		}
		if (authPassword != null) {
			bean.setAuthPassword (authPassword);
		}
		if (privPassword != null) {
			bean.setPrivPassword (privPassword);
		}
		if (localAddresses != null) {
			bean.setLocalAddresses (localAddresses);
		}
		// When MIB modules are set, the parser uses the viewer's MibOperations if present,
		// otherwise the receiver's own after it loads the modules. The browser also loads the same
		// modules.
		if (mibs != null) {
			bean.setMibModules (mibs);
			if (mibOps != null)
			{
				trapparserbean.setMibOperations (mibOps);
			}
			else {
				trapparserbean.setMibOperations (bean.getMibOperations ());
			}
			trapbrowser.loadMibs (mibs);
		}	
	}

	/**
	 * Rebuilds the same counter text as eventParsed, for callers that change the counters
	 * directly.
	 */
	void updateStatusPanel() {
		statusPanel.updateLeftStatus(SnmpUtils.getString("Traps")+"  : "+trapcounter+" "+SnmpUtils.getString("Inform")+"  : "+informcounter);
	}

	/**
	 * Turns browser logging on or off to match the Enable Logging box.
	 */
	class LogItemListener implements ItemListener {
		public void itemStateChanged (ItemEvent e) {
			if( ((JCheckBox)e.getSource()).isSelected()) {
				trapbrowser.setTrapLogging(true);
			}
			else {
				trapbrowser.setTrapLogging(false);
			}
		}
	}
  	/**
  	 * Stores the v3 authentication choice for receivers created later. It also applies the choice
  	 * at once to trapReceiver, if one exists.
  	 */
  	class V3TrapListener implements ItemListener {
		public void itemStateChanged (ItemEvent e) {
			if( ((JCheckBox)e.getSource()).isSelected()) {
				if(trapReceiver == null)
					v3auth = true;
				else {
					trapReceiver.setV3AuthEnable (true);
					v3auth = true;
					}
			}
			else {
				if (trapReceiver == null)
					v3auth = false;
				else {
					trapReceiver.setV3AuthEnable (false);
					v3auth = false;
					}
				}
			
			}
	}
	/**
	 * Same pattern as V3TrapListener, for community checks on v1/v2c traps.
	 */
	class CommunityListener implements ItemListener {
		public void itemStateChanged (ItemEvent e) {
			if( ((JCheckBox)e.getSource()).isSelected()) {
				if(trapReceiver == null)
					commauth = true;
				else {
					trapReceiver.setCommunityAuthEnable (true);
					commauth = true;
					}
			}
			else {
				if (trapReceiver == null)					commauth = false;
				else  {
					trapReceiver.setCommunityAuthEnable (false);
					commauth = false;
					}
			}
		}
	}
	/**
	 * Shows the trap viewer in a window of its own.
	 */
	public static void main(String[] args) {
		// Built without an applet, so Load uses the local file chooser and logging can be toggled.
		TrapViewer viewer = new TrapViewer();
		JFrame frame = new JFrame("TrapViewer");
		frame.getContentPane().add(viewer);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
