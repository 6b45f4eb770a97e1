/*
 * Opens a frame that polls SNMP variables chosen in the MIB browser and plots them in a
 * LineGraphBean above a panel of polling controls. The constructor gathers the OIDs and checks
 * that a host is set. It then copies the browser's target settings onto a new SnmpPoller. Each OID
 * is resolved against the loaded MIBs: scalars get a ".0" instance, and table columns are walked
 * with get-next to list their rows. The final list goes to the poller, with the graph as result
 * listener. Afterwards, actionPerformed and itemStateChanged apply the buttons, fields and
 * checkboxes, most by restarting polling, and share the showVal and storeVal flags.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.LogInterface;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.Color;
import java.awt.Component;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The frame listens to its own buttons and text fields for action events and to its checkboxes for
 * item events. Each handler works out which control fired by its localized label text or by the
 * event source.
 */
class GraphDialog extends JFrame implements ActionListener,ItemListener {

    /**
     * actionPerformed matches these buttons by comparing the action command with the same
     * localized strings, so a label change must be made in both places.
     */
    JButton close = null, stop = null, restart = null;
    /**
     * itemStateChanged tells these apart only by their localized text, so each label must stay
     * distinct and in step with the strings compared there.
     */
    JCheckBox avg, abs, timeSpan, graphLog,counter;
    JCheckBox errorMessageCheck = null;
    /**
     * duration and logField start disabled; the "Show Polled Values?" and "Log Polled Values?"
     * checkboxes enable them.
     */
    JTextField interval, duration, logField = null, scale = null;

    MibBrowser browser;
    SnmpPoller poller;
    LineGraphBean graph;
    /**
     * Mirrors the "Show Polled Values?" checkbox; Stop reads it to decide whether to re-enable
     * duration, and Restart reads it to decide whether duration and scale are applied.
     */
    boolean showVal;
    /**
     * Mirrors the "Log Polled Values?" checkbox; Stop and Restart read it to decide whether the
     * log file name is used.
     */
    boolean storeVal=false;
    /**
     * Set when a column walk ends on a null response; the poller is then loaded with the original
     * OIDs rather than the collected list, and the flag is cleared afterwards.
     */
    boolean walkFailed=false;
    
    Font lfont = SnmpUIUtils.getFont();
  

    /**
     * The frame is only packed and shown if every check passes; the early returns leave it hidden,
     * and some of them leave it with no graph or poller.
     */
    GraphDialog(MibBrowser mb) {
	
	super(SnmpUtils.getString("Line Graph"));
	browser = mb;
	
	JPanel jp = new JPanel();
	jp.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	
	
	JLabel  intervalLabel = new JLabel(SnmpUtils.getString(" Polling Interval (sec's.)"));
	intervalLabel.setFont(lfont);
	intervalLabel.setForeground(Color.black);
	intervalLabel.setDisplayedMnemonic('p');
	JLabel durationLabel = new JLabel(SnmpUtils.getString(" Max Poll Duration(sec's.)"));

	durationLabel.setFont(lfont);
	durationLabel.setForeground(Color.black);
	durationLabel.setDisplayedMnemonic('m');
	JLabel logFileLabel = new JLabel(SnmpUtils.getString(" Log FileName"));
	logFileLabel.setFont(lfont);
	logFileLabel.setForeground(Color.black);
	logFileLabel.setDisplayedMnemonic('l');
	JLabel scaleLabel = new JLabel(SnmpUtils.getString(" X-axis Scale  (>300)"));
	scaleLabel.setFont(lfont);
	scaleLabel.setForeground(Color.black);
	scaleLabel.setDisplayedMnemonic('x');

	// The default of 5 seconds matches the interval that setupPolling sets on the poller.
	interval = new JTextField("5",4);
	interval.addActionListener(this);
	intervalLabel.setLabelFor(interval);
	// 3600 seconds is only applied once "Show Polled Values?" is checked or Restart runs with that
	// option on.
	duration = new JTextField("3600",4);
	duration.setEnabled(false);
	duration.addActionListener(this);
	durationLabel.setLabelFor(duration);
	logField= new JTextField("graph.txt",10);
	logField.setEnabled(false);
	logField.addActionListener(this);
	logFileLabel.setLabelFor(logField);
	avg = new JCheckBox(SnmpUtils.getString("Average over Interval?"));
	avg.addItemListener(this);
	avg.setFont(lfont);
	avg.setMnemonic('a');
	abs = new JCheckBox(SnmpUtils.getString("Show Absolute Time?"));
	abs.addItemListener(this);
	abs.setFont(lfont);
	abs.setMnemonic('h');

	timeSpan = new JCheckBox(SnmpUtils.getString("Show Polled Values?"));
	timeSpan.setFont(lfont);
	timeSpan.addItemListener(this);

	timeSpan.setMnemonic('s');

	graphLog = new JCheckBox(SnmpUtils.getString("Log Polled Values?"));
	graphLog.setFont(lfont);
	graphLog.addItemListener(this);
	graphLog.setMnemonic('v');
	// In an applet the log file option is disabled here, and Stop also keeps it disabled.
	if (browser.applet != null) {
	    logFileLabel.setEnabled(false);
	    graphLog.setEnabled(false);
	}

	counter=new JCheckBox(SnmpUtils.getString("Show Absolute Counters"));
	counter.setFont(lfont);
	counter.addItemListener(this);
	counter.setMnemonic('b');

	this.errorMessageCheck = new JCheckBox(SnmpUtils.getString("Disable Error Dialog"));
	this.errorMessageCheck.addItemListener(this);
	this.errorMessageCheck.setFont(lfont);
	this.errorMessageCheck.setMnemonic('e');

	// 300 is also the smallest value the handlers accept. This field's action listener is only
	// added once the graph exists.
	scale = new JTextField("300",4);
	scaleLabel.setLabelFor(scale);
	
	close = new JButton(SnmpUtils.getString("Close"));
	close.setFont(lfont);
	close.addActionListener(this);
	close.setMnemonic('c');
	close.setPreferredSize(new Dimension(close.getPreferredSize().width + 12, 
					      close.getPreferredSize().height));

	stop = new JButton(SnmpUtils.getString("Stop"));
	stop.setFont(lfont);
	stop.addActionListener(this);
	stop.setMnemonic('o');
	stop.setPreferredSize(new Dimension(stop.getPreferredSize().width + 16, 
					      stop.getPreferredSize().height));

	restart = new JButton(SnmpUtils.getString("Restart"));
	restart.setFont(lfont);
	restart.addActionListener(this);
	restart.setMnemonic('r');
	
	JPanel jp1 = new JPanel();
	jp1.setLayout(new FlowLayout(FlowLayout.RIGHT));
	jp1.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	jp1.add(stop);
	jp1.add(restart);
	jp1.add(close);
	
	JPanel jp2 = new JPanel();
	jp2.add(counter);
	jp2.add(errorMessageCheck);
	
	// Rows 0 to 3 each hold a label, its field and a checkbox; row 4 holds the two-checkbox panel
	// across three columns, and row 5 holds the buttons.
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	jp.setLayout(gb);
	
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(10,5,0,0);
        gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(intervalLabel,gbc);
	jp.add(intervalLabel);
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(interval,gbc);
	jp.add(interval);
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.insets = new Insets(10,20,0,10);
	gbc.anchor = GridBagConstraints.EAST;
	gb.setConstraints(avg,gbc);
	jp.add(avg);

	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(scaleLabel,gbc);
	jp.add(scaleLabel);
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(scale,gbc);
	jp.add(scale);	
	gbc.gridx = 2;
	gbc.gridy = 1;
	gbc.insets = new Insets(10,20,0,5);
	gbc.anchor = GridBagConstraints.EAST;
	gb.setConstraints(abs,gbc);
	jp.add(abs);	

	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(durationLabel,gbc);
	jp.add(durationLabel);
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(duration,gbc);
	jp.add(duration);
	gbc.gridx = 2;
	gbc.gridy = 2;
	gbc.insets = new Insets(10,20,0,5);
	gbc.anchor = GridBagConstraints.EAST;
	gb.setConstraints(timeSpan,gbc);
	jp.add(timeSpan);
	
	gbc.gridx = 0;
	gbc.gridy = 3;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(logFileLabel,gbc);
	jp.add(logFileLabel);	
	gbc.gridx = 1;
	gbc.gridy = 3;
	gbc.insets = new Insets(10,5,0,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(logField,gbc);
	jp.add(logField);
	gbc.gridx = 2;
	gbc.gridy = 3;
	gbc.insets = new Insets(10,20,0,5);
	gbc.anchor = GridBagConstraints.EAST;
	gb.setConstraints(graphLog,gbc);
	jp.add(graphLog);	

	// gridwidth stays at 3 for row 5 too, so the button panel also spans the full width.
	gbc.gridwidth=3;
	gbc.gridx = 0;
	gbc.gridy = 4;
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(jp2,gbc);
	jp.add(jp2);	
	
	gbc.gridx = 0;
	gbc.gridy = 5;
	gbc.insets = new Insets(10,0,10,0);
	gbc.anchor = GridBagConstraints.WEST;
	gb.setConstraints(jp1,gbc);
	jp.add(jp1);	
	
	
	Vector v;
	String[] oids=null;

	// In single-variable mode the OIDs come from the selected tree path; otherwise they come from
	// the browser's multiOids list, which holds strings.
	if (!browser.browserModel.snmptasks.multiVar) {
	    v = browser.getPathInfo();
	    // With fewer than two path nodes, the OID text field is used instead. For example, a path
	    // of three nodes yields three OID strings, one per node.
	    if ((v==null) || (v.size() < 2)) {
		String oid = browser.display.oid.getText();
		
		if (oid == null || oid.trim().equals("")) {
		    JOptionPane.showMessageDialog(browser,
						  SnmpUtils.getString("No ObjectID specified."),
						  SnmpUtils.getString("Warning Message"),
						  JOptionPane.ERROR_MESSAGE);
		    return;
		}
		oids = new String[1];
		oids[0] = oid;
	    }else {
		oids=new String[v.size()];
		for (int i=0; i<v.size(); i++){
		    oids[i]=((MibNode)v.elementAt(i)).getOIDString();
		}
	    }
	}else {
	    v=browser.browserModel.snmptasks.multiOids;
	    oids=new String[v.size()];
	    for (int i=0; i<v.size(); i++){
		oids[i]=(String)v.elementAt(i);
	    }
	}
     
	// A missing or blank host stops construction before any poller is made.
	if ((((String)browser.display.host.getSelectedItem()) == null) || (((String)browser.display.host.getSelectedItem()).trim().equals(""))) {
	   
	    JOptionPane.showMessageDialog(browser,
					  SnmpUtils.getString("No Host Specified"),
					  SnmpUtils.getString("Warning Message"),
					  JOptionPane.ERROR_MESSAGE);
	    return;
	}

	
	graph = new LineGraphBean();
	// The title is changed only while it still equals the localized default "Title".
	if (graph.getTitle().equals(SnmpUtils.getString("Title"))){
	    graph.setTitle(SnmpUtils.getString("Graphing on ")+" "+
			   (String)browser.display.host.getSelectedItem());
	}
	graph.setAbstime(false);

	scale.addActionListener(this);
	    // An applet-backed poller is used when the browser runs as an applet.
	    if (mb.applet != null) { 
		poller = new SnmpPoller(mb.applet);
	    }
	    else { 
		poller = new SnmpPoller();
	    }
	    // The browser UI receives the poller's log output; this needs the poller created just
	    // above.
	    addLogClient(mb.browserUi);
	
	// The browser's target as shown, and its MIBs, so names resolve and columns expand.
	mb.snmptasks.applyTarget();
	((SnmpTarget)poller).setMibModules(mb.tree.getMibModule());
	((SnmpTarget)poller).setTargetPort(((SnmpRequestServer)(mb.snmptasks)).getTargetPort());
	((SnmpTarget)poller).setSnmpVersion(((SnmpRequestServer)(mb.snmptasks)).getSnmpVersion());
	((SnmpTarget)poller).setPrincipal(((SnmpRequestServer)(mb.snmptasks)).getPrincipal());
	((SnmpTarget)poller).setAuthProtocol(((SnmpRequestServer)(mb.snmptasks)).getAuthProtocol());
	((SnmpTarget)poller).setAuthPassword(((SnmpRequestServer)(mb.snmptasks)).getAuthPassword());
	((SnmpTarget)poller).setPrivPassword(((SnmpRequestServer)(mb.snmptasks)).getPrivPassword());
	((SnmpTarget)poller).setEngineID(((SnmpRequestServer)(mb.snmptasks)).getEngineID());

	((SnmpTarget)poller).setContextName(browser.browserUi.mbframe.generalPanel.contextNameField.getText().trim());
	// setupPolling sets host, community, a 5-second interval and timeout events; it must run
	// before the walk below, which sends requests to that host.
	setupPolling();

	// v1 collects the OID strings to poll, and collect builds the line labels the graph receives
	// below.
	Vector v1=new Vector();
	String collect="";
	MibOperations smi = ((SnmpTarget)poller).getMibOperations();
	// Every OID string is converted first, so the loop below can look up MIB nodes and instance
	// parts.
	SnmpOID sid[]=new SnmpOID[oids.length];
	for (int i=0; i<sid.length; i++) {
	    sid[i]=smi.getSnmpOID(oids[i]);
	}
	for (int i=0; i<sid.length; i++) {
	    MibNode node = ((SnmpTarget)poller).getMibOperations().getMibNode(sid[i]);
	    // An OID unknown to the loaded MIBs is polled as given, with its raw text as the label.
	    if (node==null) {
		v1.addElement(oids[i]);
		collect = collect+oids[i];
		continue;
	    }
	    if (true) {
		String instance = ((SnmpTarget)poller).getMibOperations()
		    .getInstanceString(sid[i],node);
		// An empty instance means the OID names the object itself rather than one of its values.
		if ((instance == null) || (instance.equals(""))) {
		    // A column is expanded by walking it. A node without syntax that is not a column, such
		    // as a table or group node, is rejected below.
		    if ((node.getSyntax() == null) || (node.isTableColumn())) {
			if (node.isTableColumn()) {
			    // get the entire table ..
			    
			    poller.removeResultListener(graph);
			    // Clearing the list makes the get-next requests use only the single column OID set
			    // next.
			    poller.setObjectIDList(null);
			    poller.setObjectID(node.getNumberedOIDString());
			    // l is the column root used below to detect when the walk leaves the column.
			    SnmpOID l=((SnmpTarget)poller).getSnmpOID();
			    SnmpVarBind[] sv;
			    // The loop ends only on a null response, an error index, or a first varbind
			    // outside the column subtree.
			    while (true) {
				sv=((SnmpTarget)poller).snmpGetNextVariableBindings();
				// A null response ends the walk and sets walkFailed, so the poller is later loaded with
				// the original OIDs instead of the partial walk.
				if (sv == null) {
				    Utils.err(((SnmpTarget)poller).getErrorString());
				    walkFailed=true;
				    break;
				}
				for (int i1=0; i1<sv.length; i1++) {
				    // Any varbind with a non-zero error index stops polling, reports the error
				    // with its 1-based position, and returns from the constructor, so the frame is
				    // never shown.
				    if (sv[i1].getErrindex() != 0) {
					poller.stopPolling();
					StringBuffer sbuf = 
					    new StringBuffer(SnmpUtils.getString("Response PDU received from"));
					sbuf.append(" ").append(((SnmpTarget)poller).getTargetHost());
					sbuf.append("\n");
					sbuf.append(SnmpUtils.getString("Error Indication in response:"));
					sbuf.append("\n");
					sbuf.append(ErrorMessages.getErrorString(sv[i1].getErrindex()));
					sbuf.append("\n");
					sbuf.append(SnmpUtils.getString("Errindex:"))
					    .append(" ").append(i1+1);
					Utils.err(sbuf.toString());
					walkFailed=true;
					return;
				    }
				}
				// The first OID past the column ends the walk. For example, a walk of column
				// 1.3.6.1.2.1.2.2.1.10 stops at the first OID under ...1.11.
				if (!(SnmpTarget.isInSubTree(l,(sv[0].getObjectID())))) {
				    break;
				}
				if (sv == null) {
				    poller.stopPolling();
				    Utils.err(SnmpUtils.getString("Cannot get column instances: ")+" "+
								oids[i]);
				    return;
				}
				// Each row OID in the response is added to both the poll list and the labels as a
				// short name followed by a space.
				SnmpOID oids1[] = new SnmpOID[sv.length]; 
				for (int i1=0; i1<oids1.length; i1++) {
				    oids1[i1]=sv[i1].getObjectID();
				    collect = collect +smi.toShortString(oids1[i1])+" ";
				    v1.addElement(oids1[i1].toString());
				    
				}
				
			    }
			    
			    // The poller list is reloaded from all of v1, which also holds entries added in
			    // earlier passes of the outer loop.
			    poller.setObjectIDList(null);

			    for (int i1=0; i1<v1.size(); i1++) {
				((SnmpTarget)poller).addObjectID((String)v1.elementAt(i1));
			    }
			}else {
			   
			    // Returns without showing the frame; the graph is already detached from the
			    // poller.
			    poller.stopPolling();
			    poller.removeResultListener(graph);
			    Utils.err(SnmpUtils.getString("Cannot plot the chosen variable: ")+" "+
						oids[i]);
			    return;
			}
			
		    }else {
			
			// A scalar is polled at instance 0. For example, "1.3.6.1.2.1.1.3" becomes
			// "1.3.6.1.2.1.1.3.0", and its label is the short name plus ".0".
			oids[i]=oids[i]+".0";
			collect=collect+smi.toShortString(sid[i])+".0 ";
			v1.addElement(oids[i]);		
		    }
		}else {
		    // The OID already carries an instance and is polled unchanged. Its label joins the
		    // node's short name and the instance string.
		    v1.addElement(oids[i]);
		    SnmpOID ss= new SnmpOID(node.getNumberedOIDString());
		    collect +=smi.toShortString(ss)+instance+" ";
		}
	    }
	    
	}
	String[] collect1=new String[v1.size()];
	String[] oids2=new String[oids.length];
	// The collected list replaces whatever the walk left in the poller.
	if (!walkFailed) {
	    for (int i=0; i<collect1.length; i++) {
		collect1[i]=(String)v1.elementAt(i);
	    }
	    poller.setObjectIDList(collect1);
	}
	
	// After a failed walk, the poller gets the numeric form of each original OID, without the
	// added instances or walked rows. The flag is reset so a later walk starts clean.
	if (walkFailed) {
	    for (int i=0; i<oids2.length; i++) {
		oids2[i]=sid[i].toString();
	    }
	    poller.setObjectIDList(oids2);
	    walkFailed=false;
	}
	// The graph is attached only once the OID list is final, so it never receives results from the
	// column walk.
	poller.addResultListener(graph);
	graph.setLineLabels(collect);
	graph.setValues();
	// The graph must be the first component added; both close paths fetch component 0 and cast it
	// to LineGraphBean.
	getContentPane().add("Center", graph);
	
	getContentPane().add("South",jp);
	
	
	
	this.pack();
	this.setVisible(true);
	// The listener also stops polling and frees the poller when the window is closed from its
	// title bar.
	addWindowListener(new GraphDialogWindowListener(this));
		
	
	
    }

    /**
     * The tests are separate ifs, not else-ifs. Buttons are matched by command text, and Enter in
     * a text field is matched by event source.
     */
    public void actionPerformed(ActionEvent evt) {
	// Polling stops and the graph is detached before resources are released, so no result arrives
	// at a frame that is being disposed.
	if (evt.getActionCommand().equals(SnmpUtils.getString("Close"))) {
	    poller.stopPolling();  
	    poller.removeResultListener(graph);
	    ((SnmpTarget)poller).releaseResources();
	    setVisible(false);
	    graph=null;
	    
	    JButton bt= (JButton)evt.getSource();
	    JFrame jFrame = (JFrame)SwingUtilities.windowForComponent(bt);
	    LineGraphBean graphBean = (LineGraphBean)jFrame.getContentPane().getComponent(0);
	    graphBean = null;
	    if (graphBean != null) {
		graphBean = null;
	    }
	    if (jFrame != null) {
		jFrame.getContentPane().removeAll();
		Container cont = jFrame.getContentPane();
		cont = null;
		jFrame.dispose();
		jFrame = null;
	    }
	    

	}
	// Stop re-enables the option checkboxes, and the duration and log fields only when their
	// checkboxes are on.
	if (evt.getActionCommand().equals(SnmpUtils.getString("Stop"))) {
	    poller.stopPolling();  
	    timeSpan.setEnabled(true);
	    if (browser.applet == null) {
	    	graphLog.setEnabled(true);
	    }
	    if (showVal)
	      duration.setEnabled(true);
	    
      if (storeVal)
	      logField.setEnabled(true);
	}
	if (evt.getActionCommand().equals(SnmpUtils.getString("Restart"))) {
	   // The graph is detached while settings change and reattached just before polling restarts.
	   poller.removeResultListener(graph);
	   poller.stopPolling();
	  
	    if (showVal) {
		try {
		    // A non-numeric duration keeps the graph's previous duration, logs the text, and
		    // writes the old value back into the field.
		    int graphDuration=Integer.parseInt(duration.getText());
		    graph.setPollDuration(graphDuration);
		    scale.setEnabled(true);
		    if (graph.jsb != null)
		      graph.jsb.setEnabled(true);
		}catch (NumberFormatException e) {
		    graph.setPollDuration(graph.getPollDuration());
		    logErrorMessage(SnmpUtils.getString("Non Numeric value:")+" "+duration.getText());  
		    duration.setText(String.valueOf(graph.getPollDuration()));
		}
		// A scale under 300 is rejected and the field reset. The return comes before the graph is
		// reattached and polling restarted, so polling stays stopped.
		int xscale=300;
		try {
		    xscale=Integer.parseInt(scale.getText());
		    if (xscale<300) {
			logErrorMessage(SnmpUtils.getString("Invalid X-axis Scale value:")+" "+xscale);
			scale.setText(String.valueOf(graph.getXscale()));
			return;
		    }else {
			graph.setXscale(xscale);
			graph.repaint();			   
		    }
		    
		}catch (NumberFormatException e){
		    graph.setXscale(graph.getXscale());
		    logErrorMessage(SnmpUtils.getString("Scale value should be an integer"));
		    scale.setText(String.valueOf(graph.getXscale()));
		}
	    }else {
		// With polled values off, the duration is set to 0 and the scrollbar and scale field are
		// disabled.
		graph.setPollDuration(0);
		if (graph.jsb != null)
		  graph.jsb.setEnabled(false);
		scale.setEnabled(false);
	    }
	    if (storeVal) {
		try {
		    // A NullPointerException from an absent file name keeps the graph's previous log file
		    // name.
		    graph.setLogFileName(logField.getText());
		}catch (NullPointerException e) {
		    graph.setLogFileName(graph.getLogFileName());
		    logErrorMessage(SnmpUtils.getString("FileName not specified"));
		}
	    }
	    try {
		// A negative interval is handled like non-numeric text. For example, "-1" is logged and
		// the field is reset to the current interval, such as "5"; 0 is accepted.
		int poll=Integer.parseInt(interval.getText());
		if (poll <0) {
		    throw new NumberFormatException();
		}
		poller.setPollInterval(poll);
	    }catch (NumberFormatException e) {
		poller.setPollInterval(poller.getPollInterval());
		logErrorMessage(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());  
		interval.setText(String.valueOf(poller.getPollInterval())); 
	    }
	    // graph.setValues runs before reattaching and restarting, so the new settings apply to the
	    // next results.
	    graph.setValues();
	    poller.addResultListener(graph);
	    poller.restartPolling();
	    
	}	
	// Enter in the interval field changes the rate without restarting polling.
	if (evt.getSource().equals(interval)) {
	    try {
		int poll=Integer.parseInt(interval.getText());
		if (poll <0) {
		    throw new NumberFormatException();
		}
		poller.setPollInterval(poll);
	    }catch (NumberFormatException e) {
		poller.setPollInterval(poller.getPollInterval());
		logErrorMessage(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());  
		interval.setText(String.valueOf(poller.getPollInterval()));
	    } 
	}
	// On bad input the previous duration is restored, and polling restarts in either case.
	if (evt.getSource().equals(duration)) {
	    try {
		int graphDuration=Integer.parseInt(duration.getText());
		graph.setPollDuration(graphDuration);
		graph.setValues();
		poller.restartPolling();
	    }catch (NumberFormatException e) {
		logErrorMessage(SnmpUtils.getString("Non Numeric value:")+" "+duration.getText());
		duration.setText(String.valueOf(graph.getPollDuration()));
		graph.setPollDuration(graph.getPollDuration());
		graph.setValues();
		poller.restartPolling();
	    } 
	}
	// Any exception from setting the name is logged as a missing file name, and polling is then
	// not restarted.
	if (evt.getSource().equals(logField)) {
	    try {
		String FileName=logField.getText();
		graph.setLogFileName(FileName);
		graph.setValues();
		poller.restartPolling();
	    }catch (Exception e) {
		logErrorMessage(SnmpUtils.getString("FileName not specified"));
	    }
	    
	}
	// The same 300 minimum as Restart applies, but here polling restarts only on a valid value.
	// For example, 250 is rejected and the field shows the current scale.
	if (evt.getSource().equals(scale)) {
	    int xscale=300;
	    try {
		xscale=Integer.parseInt(scale.getText());
		if (xscale<300) {
		    logErrorMessage(SnmpUtils.getString("Invalid X-axis Scale value:")+" "+xscale);
		    scale.setText(String.valueOf(graph.getXscale()));
		    return;
		}else {
		    graph.setXscale(xscale);
		    graph.repaint();
		    poller.restartPolling();
		}
		
	    }catch (NumberFormatException e){
		graph.setXscale(graph.getXscale());
		logErrorMessage(SnmpUtils.getString("Scale value should be an integer"));
		scale.setText(String.valueOf(graph.getXscale()));
	    }
	     
	}
	

    }

    /**
     * Forwards the log receiver to the poller, so it needs the poller to exist first.
     */
    void addLogClient(LogInterface im) {
	((SnmpTarget)poller).addLogClient(im);
    }

    /**
     * Item events fire on both select and deselect, so each branch reads isSelected instead of
     * toggling.
     */
    public void itemStateChanged(ItemEvent evt) {
	Object o = evt.getItem();
	if (o instanceof JCheckBox) {
	    String command = ((JCheckBox)o).getText();
	    
	    if (command.equals(SnmpUtils.getString("Show Absolute Counters"))) {
		graph.setAbsoluteCounters(((JCheckBox)o).isSelected());
		graph.repaint();
	    }
	    if (command.equals(SnmpUtils.getString("Average over Interval?"))) {
		graph.setTimeavg(((JCheckBox)o).isSelected());
		graph.repaint();
	    }
	    if (command.equals(SnmpUtils.getString("Show Absolute Time?"))) {
		graph.setAbstime(((JCheckBox)o).isSelected());
		graph.repaint();
	    }
	    // A bad duration is logged, but the option still turns on, keeping the graph's previous
	    // duration.
	    if (command.equals(SnmpUtils.getString("Show Polled Values?"))) {
		if (((JCheckBox)o).isSelected()) {
		    duration.setEnabled(true);
		    try {
			int graphDuration=Integer.parseInt(duration.getText());
			graph.setPollDuration(graphDuration);
		    }catch (NumberFormatException e) {
			logErrorMessage(SnmpUtils.getString("Non Numeric value:")+" "+duration.getText());
		    }
		    if (graph.jsb != null)
		      graph.jsb.setEnabled(true);
		    scale.setEnabled(true);
		    showVal=true;
		    graph.setValues();
		    poller.restartPolling();
		}else {
		    duration.setEnabled(false);
		    scale.setEnabled(false);
		    showVal=false;
		    if (graph.jsb != null)
		      graph.jsb.setEnabled(false);
		    // A duration of 0 goes with polled values off, as in the Restart path.
		    graph.setPollDuration(0);
		    graph.setValues();
		    poller.restartPolling();
		}
	    }
	    // storeVal records the choice for the Stop and Restart handlers, which read the log field
	    // only while it is true.
	    if (command.equals(SnmpUtils.getString("Log Polled Values?"))) {
		if (((JCheckBox)o).isSelected()) {
		    graph.setLogEnabled(true);
		    logField.setEnabled(true);
		    poller.restartPolling();
		    storeVal=true;
		  }else {
		    graph.setLogEnabled(false);
		    logField.setEnabled(false);
		    poller.restartPolling();
		    storeVal=false;
		  }
	    }
	    if (command.equals(SnmpUtils.getString("Disable Error Dialog"))) {
		// The checkbox says disable, so its state is inverted before it is passed to the graph.
		graph.setShowErrorMessages(!((JCheckBox)o).isSelected());	    	
	    }
	    
	}
    }
	
    /**
     * Falls back to standard error when LogManager reports no log clients.
     */
    void logErrorMessage(String msg) {
	if (LogManager.getLogClients() != null)
	    LogManager.logErrorMessage(msg);
	else
	    System.err.println(msg);
    }

    /**
     * Falls back to standard output when LogManager reports no log clients.
     */
    void logInfoMessage(String msg) {
	if (LogManager.getLogClients() != null)
	    LogManager.logInfoMessage(msg);
	else
	    System.out.println(msg);
    }

    /**
     * Loads host, community, a 5-second interval and timeout events from the browser's display
     * onto the poller; the Restart and interval handlers may later change the interval.
     */
    void setupPolling() {
	// A blank host shows a warning and returns before any target setting is applied.
	if (((String)browser.display.host.getSelectedItem()).trim().equals("")) {
            JOptionPane.showMessageDialog(browser,
                                          SnmpUtils.getString("No Host Specified"),
                                          SnmpUtils.getString("Warning Message"),
					  JOptionPane.ERROR_MESSAGE);

            return;
	}
	((SnmpTarget)poller).setTargetHost((String)browser.display.host.getSelectedItem());
	((SnmpTarget)poller).setCommunity(browser.display.community.getText());
	poller.setPollInterval(5);
	((SnmpTarget)poller).setSendTimeoutEvents(true);
    }    
}
