/*
 * Swing frame for adding, modifying or removing threshold definitions, sending each change as a
 * request through StatsAdminPanel.pollclient. getInstance keeps one frame per mode ("Add
 * Threshold", "Modify Threshold", "Remove Threshold") in static fields. The constructor lays out
 * the threshold list on the left, a name field and long/string/percentage tabs on the right, and a
 * mode-specific action button plus Help and Close below. The Vector passed to setThresholdVector
 * must be set before fillThresholdDetails, which fills the list and namesVector and shows the
 * frame. Selecting a row loads its properties into the name field and the matching tab; the action
 * button checks them, sends the request, resets the mode's static field and disposes the frame.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as the list's selection listener and as the action listener of every button and
 * of the name field, so selection and button handling all run through valueChanged and
 * actionPerformed.
 */
public class ThresholdConfiguration extends JFrame implements ListSelectionListener,ActionListener,ChangeListener{

	private JList		  thresholdList		  =  null;
	/**
	 * Holds the model size after the most recent row added by fillThresholdDetails.
	 */
	private int			  listSize			  =  0;
	private DefaultListModel thresholdListModel = 	null;
	private JButton		  helpButton		  =  null; 
	private JButton		  closeButton		  =  null;
	private JButton		  deleteButton		  =  null;
	private JButton		  addButton		  	  =  null;
	private JButton		  modifyButton		  =  null;
	private JTextField	  nameField			  =  null;
	private JSplitPane	  splitPane 		  =  null;
	/**
	 * The three kind panels; their tab order gives long index 0, string 1 and percentage 2, which
	 * setValues, checkProperty and stateChanged all depend on.
	 */
	private LongThreshold lt				  =  null;
	private StringThreshold st				  =  null;
	private PercentageThreshold pt			  =  null;
	private JTabbedPane	   tabbedPane		  =  null;
	/**
	 * Cached frames, one per mode; getInstance creates them lazily, and window closing, Close and
	 * a completed action set the matching field back to null so the next getInstance call builds a
	 * new frame.
	 */
	static ThresholdConfiguration addSingleTon    =  null;
	static ThresholdConfiguration modifySingleTon =  null;
	static ThresholdConfiguration removeSingleTon =  null;
	/**
	 * The ThresholdDetails being edited, shared with all three tab panels through
	 * setSelectedThreshold; actionPerformed reads its properties when Add or Modify is pressed.
	 */
	private ThresholdDetails currentThreshold     =  null;
	private StatsAdminPanel stats;
	/**
	 * Vector of ThresholdObject instances read by fillThresholdDetails; a null or empty vector
	 * adds no rows.
	 */
	private Vector threshVect;
	/**
	 * Decides which action button getSouthPanel creates and which static field is reset on close;
	 * compared by exact string equality.
	 */
	String mode;
	private Font font;
	
	protected ThresholdConfiguration(final StatsAdminPanel stats,final String mode){

	    setTitle(NmsClientUtil.GetString("Threshold Properties"));
	    this.stats 	 =  stats;
		this.mode	 =  mode;
		//Set the image of this window
		Image image;
		if((image = NmsClientUtil.getFrameIcon()) != null){
			this.setIconImage(image);
		}
		addWindowListener(
		    new WindowAdapter(){
			public void windowClosing(WindowEvent windowevent){
			    if(mode.equals("Add Threshold")){
				addSingleTon=null;
			    }
			    if(mode.equals("Modify Threshold")){
				modifySingleTon=null;
			    }
			    if(mode.equals("Remove Threshold")){
				removeSingleTon=null;
			    }
			    setVisible(false);
			    dispose();
			}
		    }
		    );
	    // The font must be loaded before the panels are built, because getSouthPanel, getKindPanel
	    // and getTabbedPane apply it.
	    font =  NmsClientUtil.getFont("DIALOG");
		getContentPane().setLayout(new BorderLayout());
		// Building the center panel creates thresholdList, nameField and the three kind panels, so
		// it must come before the mode branch below that uses them.
		getContentPane().add(getCenterPanel(),"Center");
		getContentPane().add(getSouthPanel(),"South");
		// Starts with no row selected, so the Modify and Delete buttons stay disabled until
		// valueChanged sees a selection.
		thresholdList.setSelectedIndex(-1);
		// Add mode disables the list and binds a fresh, empty ThresholdDetails to all three tabs,
		// so the user edits a new entry rather than an existing row.
		if(mode.equals("Add Threshold")){
		    thresholdList.setEnabled(false);
		    nameField.setEnabled(true);
		    setSelectedThreshold(new ThresholdDetails());
		    clearValues();
		    nameField.setText("");
		    nameField.requestFocus();
		}else if(mode.equals("Modify Threshold")){
		    //Preset the values of the selected threshold, if any
		    if(validThreshold(nameField.getText())){
			// Only when the name field text is found in namesVector and a row is selected is that
			// row loaded through modifyValues.
			if(thresholdList.getSelectedIndex() !=-1){
			   modifyValues();
			   modifyButton.setEnabled(false);
			}
		    }else{
			// Otherwise falls back to the list's selected value; with no selection nothing is
			// loaded.
			ThresholdDetails thd=(ThresholdDetails)thresholdList.getSelectedValue();
			if(thd!=null){
			   setValues(thd.getProperties());
			   setSelectedThreshold(thd);
			}
		    }
		    // The modify request later requires the name to be in namesVector, so the name field
		    // is locked in this mode.
		    nameField.setEnabled(false);
		    tabbedPane.setEnabled(false);
		}else{
		    // Remove mode disables every editor; only the list, Delete, Help and Close stay
		    // usable.
		    nameField.setEnabled(false);
		    tabbedPane.setEnabled(false);
		    lt.setDisable() ;
		    pt.setDisable() ;
		    st.setDisable() ;
		}
	}
	private JPanel getWestPanel(){
		// Creates thresholdList and its model; getCenterPanel calls this, so the constructor has
		// both before it touches the list.
		JPanel jpanel=new JPanel();
		jpanel.setLayout(new BorderLayout());
		thresholdList =  new JList();
		thresholdList.addListSelectionListener(this);
		thresholdListModel=new DefaultListModel();
		thresholdList.setModel(thresholdListModel);
		JScrollPane scrollPane=new JScrollPane(thresholdList);
		scrollPane.setPreferredSize(new Dimension(100,100));
		jpanel.add(scrollPane, BorderLayout.CENTER);
		return jpanel;
	}
	private JPanel getSouthPanel(){
		// Puts at most one action button in grid column 0 according to mode, then Help in column 1
		// and Close in column 2; a mode matching none of the three leaves column 0 empty.
		JPanel jpanel=new JPanel();
		GridBagLayout gridbaglayout=new GridBagLayout();
		jpanel.setLayout(gridbaglayout);
		GridBagConstraints gridBagConstraints =new GridBagConstraints();
		gridBagConstraints.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets 	= new java.awt.Insets(2,2,2,2);
		if(mode.equals("Add Threshold")){
		gridBagConstraints.gridx 	= 0;
		gridBagConstraints.gridy 	= 0;
		gridBagConstraints.weightx 	= 0.0D;
		gridBagConstraints.weighty 	= 1.0D;
		addButton 					= new JButton(NmsClientUtil.GetString("Add"));
		addButton.setActionCommand("Add");
		addButton.addActionListener(this);
		addButton.setFont(font);
		gridbaglayout.setConstraints(addButton,gridBagConstraints);
		jpanel.add(addButton);
		}else if(mode.equals("Modify Threshold")){
		gridBagConstraints.gridx 	= 0;
		gridBagConstraints.gridy 	= 0;
		gridBagConstraints.weightx 	= 0.0D;
		gridBagConstraints.weighty 	= 1.0D;
		modifyButton= new JButton(NmsClientUtil.GetString("Modify"));
		modifyButton.setActionCommand("Modify");
		modifyButton.addActionListener(this);
		modifyButton.setFont(font);
		gridbaglayout.setConstraints(modifyButton,gridBagConstraints);
		// Modify starts disabled; valueChanged enables it once a row is selected.
		modifyButton.setEnabled(false);
		jpanel.add(modifyButton);
		}else if(mode.equals("Remove Threshold")){
		gridBagConstraints.gridx 	= 	0;
		gridBagConstraints.gridy 	=	0;
		gridBagConstraints.weightx 	= 	0.0D;
		gridBagConstraints.weighty 	= 	1.0D;
		deleteButton = new JButton(NmsClientUtil.GetString("Delete"));
		deleteButton.setActionCommand("Delete");
		deleteButton.addActionListener(this);
		deleteButton.setFont(font);
		gridbaglayout.setConstraints(deleteButton,gridBagConstraints);
		deleteButton.setEnabled(false);
		jpanel.add(deleteButton);
		}
		gridBagConstraints.gridx 	= 1;
		gridBagConstraints.gridy 	= 0;
		gridBagConstraints.weightx 	= 0.0D;
		gridBagConstraints.weighty 	= 1.0D;
		helpButton	   = new JButton(NmsClientUtil.GetString("Help"));
		helpButton.setActionCommand("Help");
		helpButton.addActionListener(this);
		helpButton.setFont(font);
		gridbaglayout.setConstraints(helpButton,gridBagConstraints);
		jpanel.add(helpButton);
		gridBagConstraints.gridx 	= 2;
		gridBagConstraints.gridy 	= 0;
		gridBagConstraints.weightx 	= 0.0D;
		gridBagConstraints.weighty 	= 1.0D;
		closeButton 			    = new JButton(NmsClientUtil.GetString("Close"));
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		closeButton.setFont(font);
		gridbaglayout.setConstraints(closeButton,gridBagConstraints);
		jpanel.add(closeButton);
		return jpanel;
	}
	private JPanel getKindPanel(){
		// Name label in column 0 with no extra width, and the name field in column 1 with weightx
		// 1 so it takes the spare width; pressing Enter in the field reaches actionPerformed.
		JPanel panel=new JPanel();
		GridBagLayout gridbaglayout=new GridBagLayout();
		panel.setLayout(gridbaglayout);
		GridBagConstraints gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.fill =java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets=new java.awt.Insets(2,2,2,2);
		JLabel jlabel=new JLabel(NmsClientUtil.GetString("Name"));
		jlabel.setFont(font);
		gridBagConstraints.gridx	 = 0;
		gridBagConstraints.gridy	 = 0;
		gridBagConstraints.weightx	 = 0.0D;
		gridbaglayout.setConstraints(jlabel,gridBagConstraints);
		panel.add(jlabel);
		nameField=new JTextField();
		nameField.addActionListener(this);
		gridBagConstraints.gridx 	= 1;
		gridBagConstraints.gridy 	= 0;
		gridBagConstraints.weightx 	= 1.0D;
		gridbaglayout.setConstraints(nameField, gridBagConstraints);
		panel.add(nameField);
		return panel;
	}
	private JSplitPane getCenterPanel(){
		// Right side stacks the name row above the tabs; the divider at 100 pixels matches the
		// list's preferred width of 100.
		JPanel jpanel=new JPanel();
		jpanel.setLayout(new BorderLayout());
		jpanel.add(getKindPanel(), BorderLayout.NORTH);
		jpanel.add(getTabbedPane(), BorderLayout.CENTER);
		splitPane=new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,getWestPanel(),jpanel);
		splitPane.setDividerLocation(100);
		return splitPane;
	}
	private JTabbedPane getTabbedPane(){		
		// Creates the three kind panels; the order of the add calls fixes the tab indices that
		// other methods use.
		tabbedPane=new JTabbedPane();
		tabbedPane.setFont(font);
		lt=new LongThreshold();
		st=new StringThreshold();
		pt=new PercentageThreshold();
		tabbedPane.add(NmsClientUtil.GetString("long"),lt);
		tabbedPane.add(NmsClientUtil.GetString("string"),st);
		tabbedPane.add(NmsClientUtil.GetString("percentage"),pt);
		return tabbedPane;
	}
	/**
	 * Names of all thresholds this frame knows, filled by fillThresholdDetails, extended on Add
	 * and shrunk on Delete; validThreshold and the duplicate check search it with String equality.
	 */
	private Vector namesVector = new Vector();
	/**
	 * Clears the current data and requests the threshold objects through the poll client.
	 */
	public void readAndFillValues(){
		//Read the threshold properties
		clearData();
		// A failure is only printed; the list stays empty after clearData.
		try{
		  StatsAdminPanel.pollclient.sendReqForThresholdObjects();
		}catch(Exception e){
		   e.printStackTrace();
		}
	}
	/**
	 * Fills the list with the threshold objects set through setThresholdVector and shows the frame.
	 */
	public void fillThresholdDetails(){
	    // Wraps each ThresholdObject's properties in a ThresholdDetails row and records its "name"
	    // property in namesVector; rows are appended to whatever the model already holds.
	    if(threshVect!=null){
	    if(threshVect.size()!=0){
		for(int i=0; i<threshVect.size(); i++){
		    Properties p = ((ThresholdObject)threshVect.elementAt(i)).getProperties();
		    namesVector.addElement(p.get("name"));
		    ThresholdDetails td=new ThresholdDetails();
		    td.setProperties(p);
		    thresholdListModel.addElement(td);
		    listSize=thresholdListModel.getSize();
		}
		thresholdList.updateUI();
	    }
	    }
	    // Shows the frame when the list has rows, or in add mode even with none; otherwise, for
	    // example remove mode with an empty vector, it shows an error and disposes the frame.
	    if((thresholdListModel.size()>0)){
		thresholdList.setSelectedIndex(-1);
		thresholdList.updateUI();
		setVisible(true);
	    }else if(mode.equals("Add Threshold"))
		setVisible(true);
	    else{
		JOptionPane.showMessageDialog(this,NmsClientUtil.GetString(" No Threshold Object is present "),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
		this.dispose();
	    }
	}
	private void setSelectedThreshold(ThresholdDetails thresh){
		// Hands the same ThresholdDetails to all three panels and records it as currentThreshold,
		// so edits in any tab and the later Add or Modify act on one object.
		currentThreshold     = thresh;
		lt.setThreshold(thresh) ;
		st.setThreshold(thresh) ;
		pt.setThreshold(thresh) ;
	}
	private void setValues(Properties t) {
			// Clears every field first so values from a previously shown kind do not linger.
			clearValues();
			String meString = "";
			String name		= (String)t.get("name");
			if(name != null)
				nameField.setText(name);
			int index 		= tabbedPane.getSelectedIndex();
			String nType 	= (String)t.get("kind"); 
			// Selects the tab and fills only the panel that matches "kind"; for example "string"
			// selects tab 1 and calls st.setProperties. A missing or unknown kind leaves the tab
			// unchanged and the fields cleared.
			if (nType != null){
				if(nType.equals("long")){
					tabbedPane.setSelectedIndex(0);
					t.setProperty("kind", "long");
					lt.setProperties(t);
				}else if(nType.equals("string")){
					tabbedPane.setSelectedIndex(1);
					t.setProperty("kind", "string");
					st.setProperties(t);
				}else if(nType.equals("percentage")){
					tabbedPane.setSelectedIndex(2);
					t.setProperty("kind", "percentage");
					pt.setProperties(t);
				}
			}

	}

	private void modifyValues(){
		// Disables the Add and Delete buttons, then loads the selected row, if any, into the
		// editors and makes it currentThreshold.
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		int selectedIndex			   	  =  thresholdList.getSelectedIndex();
		if(selectedIndex!=-1){
			ThresholdDetails thresh       =  (ThresholdDetails)thresholdListModel.getElementAt(selectedIndex);
			if(thresh!=null){
				setValues(thresh.getProperties());
		    	setSelectedThreshold(thresh);
		   	 }
		}

	}
	public void clearData(){
		// Empties the list model and the editors; namesVector is left as it is.
		if(thresholdListModel.size()>0){
		    thresholdListModel.removeAllElements();
		}

		clearValues();
	}
	private void clearValues(){
		nameField.setText("");
		lt.clearValues();
		st.clearValues();
		pt.clearValues();
	}
	public void valueChanged(ListSelectionEvent lse) {
	    // Skips events while the selection is still adjusting, so each selection loads the row
	    // once; a cleared selection (index -1) leaves the buttons and editors as they were.
	    if(!lse.getValueIsAdjusting() ){
		if(thresholdList.getSelectedIndex()>=0){
		    if(mode.equals("Modify Threshold")){
			modifyButton.setEnabled(true);
		    }
		    if(mode.equals("Remove Threshold")){
			deleteButton.setEnabled(true);
		    }
		    // Loads the chosen row into the name field and its kind's tab and makes it
		    // currentThreshold for the action buttons.
		    ThresholdDetails thresh = (ThresholdDetails)((JList) lse.getSource()).getSelectedValue();
		    if(thresh != null){
			setValues(thresh.getProperties());
			setSelectedThreshold(thresh);
		    }
		}
	    }
	}
	
	/**
	 *@param p
	 *	-	Fills in default messages and the kind, and checks that the required values are given
	 */
	private boolean checkProperty(Properties p){
		// Returns true only when a name is given and the selected tab's panel reports its values
		// complete; with no tab selected (index -1) only the name is checked.
		boolean complete = true;
		int index = tabbedPane.getSelectedIndex();
		String meString  = " ";
		meString = p.getProperty("message");
		// When "message" is empty it gets a default and "clrMessage" is then tested; when
		// "message" is set, meString holds it, so a missing "clrMessage" gets no default. Example:
		// message "x" with no clrMessage leaves clrMessage unset.
		if(meString == null || meString.equals("")){
			p.setProperty("message", "Threshold exceeded:");
			meString = p.getProperty("clrMessage");
		}
		if(meString == null || meString.equals("")){
			p.setProperty("clrMessage", "Threshold reset:");
		}
		if(p.getProperty("name") == null || p.getProperty("name").equals("")){
		    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Give a valid Name"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
		    complete = false;
		}else if(index == 1){
			// The "kind" property is overwritten from the selected tab, so the tab in view decides
			// the kind that is sent.
			p.setProperty("kind", "string");
			complete = st.getTextValue();
			if(!complete){
			    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("allowedValue,disAllowedValue and category cannot be empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			}
		}else if(index == 2){
			p.setProperty("kind", "percentage");
			complete       =   pt.getTextValue();
			if(!complete){
			    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("rearmValue,thresholdValue,category and oid cannot be empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			}
		}else if (index == 0){
			p.setProperty("kind", "long");
			complete       =   lt.getTextValue();
			if(!complete){
			    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("rearmValue,thresholdValue and category cannot be empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return complete;
	}	

	private boolean validThreshold(String pName){
	        // Linear search of namesVector with equals; returns false for an empty vector or a
	        // null name.
	        boolean found=false;
		    Enumeration elems=namesVector.elements();
	    while(elems.hasMoreElements()){
			if(((String)elems.nextElement()).equals(pName)){
			    found=true;
			    break;    
			}
		}
		return found;
	}
	public void stateChanged(ChangeEvent e){
	    // Maps the tab index to a kind on currentThreshold and retitles the frame; any index other
	    // than 0 or 1, including -1, is treated as percentage. Nothing happens when
	    // currentThreshold is null.
	    int index=tabbedPane.getSelectedIndex();
	    if(currentThreshold != null){
		if (index==0){
		    currentThreshold.setKind("long");
		    setTitle(NmsClientUtil.GetString("Threshold Properties For Long"));
		}else if (index==1){
		    currentThreshold.setKind("string");
		    setTitle(NmsClientUtil.GetString("Threshold Properties For String"));
		}else{
		    currentThreshold.setKind("percentage");
		    setTitle(NmsClientUtil.GetString("Threshold Properties For Percentage"));
		}
	    }
	}

	private int flag=0;
	public void actionPerformed(ActionEvent ae){
		// Dispatches on the event source, so each button and the name field has its own branch
		// below.
		Object o = ae.getSource();
		ThresholdDetails thresh = null;
		String cmd	  = ae.getActionCommand();
		// The row is removed from the model before the delete request is sent. An IOException is
		// logged and reported to the user, and the row stays gone locally either way.
		if(o.equals(deleteButton)){
			// Deleting needs the name field text in namesVector and a selected row; the request is
			// built from currentThreshold's properties.
			if(validThreshold(nameField.getText())){
				int index=thresholdList.getSelectedIndex();
				if(index != -1){
					thresh=currentThreshold;
					Properties props = thresh.getProperties();
					thresholdListModel.removeElementAt(index);
					if(validThreshold(props.getProperty("name"))){
					    	// Removes the name field text, not the properties' name, from
					    	// namesVector; the two match when the field was filled from the
					    	// selected row.
					    	namesVector.removeElement(nameField.getText());
						clearValues();
						try{
							StatsAdminPanel.pollclient.sendReqDeleteThresholdObject(props);
						}catch(IOException e){
							System.err.println(NmsClientUtil.GetString(" not obtained"));
							JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("The request could not be sent"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
						}
					}
				}else
				    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Please select a threshold for deletion"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			}else{
			    // When the name is not known, the selected row is reloaded into the editors
			    // instead of being deleted.
			    ThresholdDetails thd=(ThresholdDetails)thresholdList.getSelectedValue();
			    if(thd!=null){
				setValues(thd.getProperties());
				setSelectedThreshold(thd);
			    }
			}
			// Every delete path, including the error and reload paths, ends by resetting the
			// remove frame and disposing it.
			removeSingleTon=null;
			dispose();
		    }else if(o.equals(closeButton)){
			// Mirrors the window-closing handler so Close and the window's close control leave
			// getInstance in the same state.
			if(mode.equals("Add Threshold")){
				addSingleTon=null;
			}
			if(mode.equals("Modify Threshold")){
				modifySingleTon=null;
			}
			if(mode.equals("Remove Threshold")){
				removeSingleTon=null;
			}
			setVisible(false);
			dispose();
		    }else if(o.equals(helpButton)){
			NmsClientUtil.showHelpBasedOnKey("Poll_Threshold_Details");//NOI18N
		    }else if(o.equals(nameField)){
			// Enter in the name field renames currentThreshold and repaints the list so the row's
			// display is refreshed.
			if(currentThreshold!=null){
			    currentThreshold.setName(nameField.getText().trim());
			    thresholdList.updateUI();
			} 
		    }else if(o.equals(addButton)||o.equals(modifyButton)){
			try{
			    if(nameField.getText()!=null && currentThreshold!=null){
				currentThreshold.setName(nameField.getText());
				// In add mode a name already in namesVector is rejected; for example with "cpu"
				// present, typing "cpu" shows an error, removes currentThreshold from the model if
				// it is there, and leaves the frame open.
				if(namesVector.contains(nameField.getText()) && mode.equals("Add Threshold")){
				    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Threshold Object with this name is already present"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				    thresholdListModel.removeElement(currentThreshold);
				}else{
				    if(mode.equals("Add Threshold")){
					Properties props = currentThreshold.getProperties();
					if(checkProperty(props)){
					    // The list and namesVector are updated before the request is sent. If
					    // sending throws, these local entries are removed again.
					    thresholdListModel.addElement(currentThreshold);
					    namesVector.addElement(nameField.getText());
					    thresholdList.setSelectedValue(currentThreshold, true);
					    thresholdList.updateUI();
					    setValues(props);
					    StatsAdminPanel.pollclient.sendReqAddThresholdObject(props);
					    addSingleTon=null;
					    dispose();
					}
				    }else{
					Properties props = currentThreshold.getProperties();
					// Modify requires the name to be known and the properties complete; if either
					// fails the frame stays open for correction.
					if(validThreshold(props.getProperty("name")) && checkProperty(props)){
					    setValues(props);
					    StatsAdminPanel.pollclient.sendReqModifyThresholdObject(props);
				            modifySingleTon=null;
					    dispose();
					}
				    }
				}
			    }
			}catch(IOException e){
			    System.err.println(NmsClientUtil.GetString(" not obtained"));
			    // Only add mode changed the list and namesVector before sending, so only it has
			    // entries to take back.
			    if(mode.equals("Add Threshold")){
				thresholdListModel.removeElement(currentThreshold);
				namesVector.removeElement(nameField.getText());
			    }
			    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("The request could not be sent"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			}
		    }
		  
		}
	/**
	 *@param threshVect
	 *	-	the threshold objects to be shown in the list
	 */
	public void setThresholdVector(Vector threshVect){
		// Stores the reference for fillThresholdDetails, which must be called after this to show
		// the rows.
		this.threshVect 	= threshVect;
	}
	/**
	 * Returns the cached frame for the mode, creating it on first use, or null for any other mode
	 * string; the frame is not shown here, fillThresholdDetails does that. Two "Add Threshold"
	 * calls return the same frame until it is closed or an add is sent.
	 */
	public static ThresholdConfiguration getInstance(final StatsAdminPanel stats,final String mode){
		if(mode.equals("Add Threshold")){
			if(addSingleTon==null)
				addSingleTon = new ThresholdConfiguration(stats,mode);
			return addSingleTon;
		}else if(mode.equals("Modify Threshold")){
			if(modifySingleTon == null){
				modifySingleTon = new ThresholdConfiguration(stats,mode);
			}
			return modifySingleTon;
		}else if(mode.equals("Remove Threshold")){
			if(removeSingleTon == null){
				removeSingleTon = new ThresholdConfiguration(stats,mode);
			}
			return removeSingleTon;
		}else
			return null;
	}
}
