/*
 * Shows one alarm's details in a Swing frame and lets the user act on it through alsclient.
 * openAlert stores the alarm and calls updateDialog, which requests "Alert Details", fills the
 * read-only fields, refills the group list and may load annotations. Every button goes through
 * actionPerformed: Pick Up/UnPick send a dialog action and re-run updateDialog, Annotate opens a
 * NotesDialog, Refresh reloads history and annotations, the history/annotation toggle swaps the
 * text area, and Merge interleaves both lists by time. Annotations and history are cached in
 * paired time/text arrays that are loaded once each under firstTimeAnnotation and
 * firstTimeHistory. whichTextToBeSet picks what textToSet shows, and the from* flags are set
 * around shared calls to change what they do.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertConstants;
import com.adventnet.nms.alertdb.AlertDetails;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.eventui.DEvent;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.util.ButtonPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.EncodedObj;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NonEditableTextField;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *     Scrollable Dialog for alarm details with pick up,un pick,merge and annotation buttons
 */


public class AlertDialog extends  JFrame implements PropComponent, ActionListener,AlertConstants
{	
	/**
	 * Entity names for the group list, indexed with the list's selected index by the double-click
	 * handler; updateDialog replaces it with det.entities after each refill, so it has to stay in
	 * step with what addToGroupList puts in the list.
	 */
	Vector entitiesOfThisGroup=null;
	JTextArea 		alertLabel;
	JTextField 		severity,source,previousSeverity,category,group,entity,modified,created; 
	NonEditableTextField owner;
	JLabel 			groupLabel=null;
	JList 			groupList=null;
	JLabel 			notesLabel=null;
	JTextArea 			notes=null;
	ButtonPanel 		ok_close=null;
	JPanel panel=new JPanel();
	JScrollPane jspAnnotation;
	
	/**
	 * Must be assigned before openAlert: when it is null, updateDialog shows a no-connection
	 * error, det stays null and the alarm is marked missing, and updateNotes returns at once.
	 */
	public ALSClient alsclient=null;
	/**
	 * Set only by openAlert; actionPerformed, getPropForm and the double-click handler all read
	 * it, so openAlert has to run first.
	 */
	DAlert currentAlert=null;
	Font fontb =NmsClientUtil.getFont("DIALOG");
	Font font =NmsClientUtil.getFont("DIALOG");

    	/**
    	 * Title prefix; updateDialog appends the entity name of the alarm shown.
    	 */
    	String advent=NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Alarms details for")+" ";
	
	/**
	 * Empty list data given to setListData to empty the group list before each refill.
	 */
	Vector clear = new Vector(0);
	/**
	 * Set while the pick and unpick branches call updateDialog, so that updateDialog does not
	 * fetch annotations during that call.
	 */
	boolean fromPickUp=false;
	/**
	 * When set, updateNotesAtClient formats its notes argument as a plain annotation string rather
	 * than reading it as Properties.
	 */
	boolean fromUpdateNotes=false;
	/**
	 * Set only around openAlert's updateDialog call, so a 45 reply to the annotation fetch there
	 * shows no error dialog.
	 */
	boolean fromDetails=false;
	/**
	 * Set around Refresh's calls to actionPerformed_AnnotationAndHistory, so a 45 reply shows no
	 * error and the method goes on to relabel the toggle button.
	 */
	boolean fromRefresh=false;

	/**
	 * Builds rows 0 to 8 with a single GridBagConstraints object, changing gridx, gridy and
	 * gridwidth before each add; the helpers pass c to setConstraints, which stores a copy, so
	 * changing c afterwards does not move components already added.
	 */
	public AlertDialog()
	{
		
		setTitle(new String(advent));
	
    	GridBagLayout a = new GridBagLayout();
    	GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(a);
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,5,5,5);
		c.weightx=1.0;

    		//first row
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		addLabel(NmsClientUtil.GetString("Message")+" : ",a,c);
    		
		c.gridx=1;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the message area takes up the rest
		// of row 0; the same value is used for the group list, notes and buttons below.
		c.gridwidth=0;
		alertLabel = new JTextArea("XXX");
		// changeStatus disables the component; every field filled by updateDialog is disabled the
		// same way, so the user cannot edit any of them.
		changeStatus(alertLabel);

    		alertLabel.setLineWrap(true);
    		alertLabel.setWrapStyleWord(true);
    		JScrollPane jspAlert = new JScrollPane(alertLabel);
		jspAlert.setPreferredSize(new Dimension(100,70));
		jspAlert.setMinimumSize(new Dimension(100,70));
    		panel.add(jspAlert,c);

		c.gridy=1;
		c.gridx=0;
		c.gridwidth=1;
		addLabel(NmsClientUtil.GetString("Failure object")+" : ",a,c);

		c.gridx=1;
		c.gridwidth=2;
		entity = addTextField(" ",12,a,c);

		c.gridwidth=1;
		c.gridx=3;
		addLabel(NmsClientUtil.GetString("Source")+" : ",a,c);
	
		c.gridwidth=2;
		c.gridx=4;
		source = addTextField("XXX",12,a,c);
    		//third row
		c.gridy=2;
		c.gridx=0;
		c.gridwidth=1;
		addLabel(NmsClientUtil.GetString("Owner")+" : ",a,c);
    		
		c.gridwidth=2;
		c.gridx=1;
		owner = addNonEditableTextField("None",12,a,c);
		
		c.gridwidth=1;
		c.gridx=3;
		addLabel(NmsClientUtil.GetString("Category")+":",a,c);
	
		c.gridwidth=2;
		c.gridx=4;	
		category = addTextField("public",12,a,c);		

    		//fourth row;
		c.gridy=3;
		c.gridx=0;
		c.gridwidth=1;		
		addLabel(NmsClientUtil.GetString("Created")+" : ",a,c);
		
		c.gridwidth=2;
		c.gridx=1;					
		created = addTextField("",12,a,c);

		c.gridwidth=1;
		c.gridx=3;		
		addLabel(NmsClientUtil.GetString("Modified")+" : ",a,c);
		
		c.gridwidth=2;
		c.gridx=4;			
		modified = addTextField("",12,a,c);

    		//fifth row
		c.gridy=4;
		c.gridx=0;
		c.gridwidth=1;
		addLabel(NmsClientUtil.GetString("Group")+":",a,c);
		
		c.gridx=1;
		group = addTextField(" ",12,a,c);	
		
		c.gridwidth=1;
		c.gridx=2;
		addLabel(NmsClientUtil.GetString("Severity")+":",a,c);

		c.gridx=3;
		// Starts at the highest severity and shows the name of the one before it as the initial
		// text; updateDialog overwrites it with the alarm's real severity.
		SeverityIterator severityIterator = NmsClientUtil.severityInfo.getIterator();
		severityIterator.moveToHighest();
		severity=addTextField(NmsClientUtil.severityInfo.getName(severityIterator.getPreviousCriticality()),12,a,c);
			
		c.gridwidth=1;
		c.gridx=4;
		addLabel(NmsClientUtil.GetString("Previous severity")+":",a,c);
				
		c.gridx=5;
		previousSeverity = addTextField("XXX",12,a,c);			
				
	
    		// sixth row
		c.gridy=5;
		c.gridx=0;
		
		groupLabel = new JLabel(NmsClientUtil.GetString("Other alarms in this group")+":");
		a.setConstraints(groupLabel,c);	    
		panel.add(groupLabel);

		//need to use a JList here as this can have mouse clicked events
		//the user will be show details of the alarm if he clicks on a particular alarm in the list
		//the program uses clone of currentAlert to retrieve details of the alarm

		c.gridy=6;
		c.gridx=0;
		c.gridwidth=0;
		groupList = new JList();
		groupList.setToolTipText(NmsClientUtil.GetString("Double click to view details"));

		// On a double click, opens a second AlertDialog for another entity of the group. The
		// current alarm is cloned and only its entity is swapped, so the new request keeps the
		// same ownerName.
		groupList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
			    if(e.getClickCount() == 2){
				//show up all details of this event if double clicked
				if(groupList.getSelectedIndex()==-1)
					return;
				// The selected index is used directly as an index into entitiesOfThisGroup, which
				// is why both must come from the same AlertDetails.
				String entityName=(String)entitiesOfThisGroup.elementAt(groupList.getSelectedIndex());
				if(entityName.equals(currentAlert.entity)){
					JOptionPane.showMessageDialog(groupList.getTopLevelAncestor(),
							NmsClientUtil.GetString("You are currently viewing the same alarms"),
							"Information",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Cloning leaves currentAlert unchanged, since the new dialog's openAlert makes
				// the clone its own currentAlert.
				DAlert tempAlert = (DAlert)currentAlert.clone();
				tempAlert.entity=entityName;


				AlertDialog detailsDialog = new AlertDialog();
				detailsDialog.alsclient=alsclient;
				detailsDialog.openAlert(tempAlert);

				// Gives each axis a random offset from 0 to 199 so that stacked detail windows do
				// not overlap exactly. Taking the remainder first keeps the value between -199 and
				// 199, so negating it cannot overflow. Example: nextInt -457 gives -457 % 200 =
				// -57, and then 57.
				Random random = new Random();
				int someRandom = random.nextInt();
				someRandom = someRandom % 200;
				if ( someRandom < 0) {
					someRandom = -someRandom;
				}
				int someRandom1 = random.nextInt();
				someRandom1 = someRandom1 % 200;
				if ( someRandom1 < 0) {
					someRandom1 = -someRandom1;
				}
				// openAlert has already centred and shown the new dialog, so this moves it from
				// the centre to the random spot.
				detailsDialog.setLocation(someRandom,someRandom1);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			    }
			}
		});
		JScrollPane jspGroup = new JScrollPane(groupList);
		
		jspGroup.setPreferredSize(new Dimension(400,60));
		jspGroup.setMinimumSize(new Dimension(400,60));
		a.setConstraints(jspGroup,c);	    
		panel.add(jspGroup);

		c.gridy=7;
		c.gridx=0;
		c.gridwidth=0;

		notes = new JTextArea();
		notes.setLineWrap(true);
		changeStatus(notes);
		jspAnnotation = new JScrollPane(notes);
		jspAnnotation.setBorder(new TitledBorder(NmsClientUtil.GetString("Annotations for this alarms")));
		jspAnnotation.setPreferredSize(new Dimension(400,135));
		jspAnnotation.setMinimumSize(new Dimension(400,135));
		notes.setMinimumSize(new Dimension(400,135));
		a.setConstraints(jspAnnotation,c);
		panel.add(jspAnnotation);
	
		// Buttons are matched by their visible, localized text. Pick Up/UnPick and View
		// history/View Annotation are relabelled at runtime, and a JButton with no explicit action
		// command reports its current text, so the branch in actionPerformed follows the label.
		String buttonLabels[] = {NmsClientUtil.GetString("Pick Up"),NmsClientUtil.GetString("Annotate"),NmsClientUtil.GetString("Refresh"),NmsClientUtil.GetString("Properties"),NmsClientUtil.GetString("View history"),NmsClientUtil.GetString("Merge"),NmsClientUtil.GetString("Close")};	
		ok_close = new ButtonPanel(buttonLabels);
	    	Component c1[] = ok_close.getComponents();
		// Each button gets the dialog font and this frame as its only action listener.
		for(int i=0;i< c1.length;i++)
		{
	    		c1[i].setFont(fontb);
	    		((JButton)c1[i]).addActionListener(this);
			c1[i].transferFocus();
		}   
		c.gridy=8;
		c.gridx=0;
		c.gridwidth=0;
		a.setConstraints(ok_close,c);	    
		panel.add(ok_close);
		// Only labelFont is applied by the setFont overload below.
		setFont(fontb,font);
		setBackground(Color.lightGray);
		Image img = NmsClientUtil.getFrameIcon();
		if (img != null) {
			setIconImage(img);
		}
		getContentPane().add(panel,null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	
	
		pack();
		// The width is fixed at 700 pixels; the height is what pack chose plus 20 pixels.
		setSize(700,getSize().height+20);
	
		for(int i=0;i< c1.length;i++){
	    		((JButton)c1[i]).updateUI();
		}
	}

	/**
	 * Adds a label at the position given by c and returns it; c may be changed freely afterwards
	 * because setConstraints stores a copy.
	 */
	JLabel addLabel(String s,GridBagLayout a, GridBagConstraints c) 
	{
		JLabel l = new JLabel(s);
		l.setFont(fontb);
		a.setConstraints(l,c);	    
		panel.add(l);
		return l;
	}

	/**
	 * Adds a text field with n columns and a minimum size of 115 by 20, placed by c.
	 */
	JTextField addTextField(String s,int n,GridBagLayout a, GridBagConstraints c)
	{
		JTextField tf = new JTextField(s,n);
		tf.setMinimumSize(new Dimension(115,20));
		tf.setFont(fontb);
		a.setConstraints(tf,c);
		panel.add(tf);
		return tf;
	}

	/**
	 * Same as addTextField but creates a NonEditableTextField; only the owner field uses it.
	 */
	NonEditableTextField addNonEditableTextField(String s,int n,GridBagLayout a, GridBagConstraints c)
	{
	    	NonEditableTextField tf = new NonEditableTextField(s,n);
	    	tf.setMinimumSize(new Dimension(115,20));
	    	tf.setFont(fontb);
	    	a.setConstraints(tf,c);
		panel.add(tf);
		return tf;
    	}

	/**
	 * Shows the dialog only when updateDialog did not mark the alarm missing. fromDetails is
	 * raised only for this updateDialog call, which suppresses the annotation error message.
	 */
	public void openAlert(DAlert alert)
	{
		currentAlert = alert;
		fromDetails=true;
		updateDialog(alert);
		fromDetails=false;
		// Only the code shown here clears alertMissing, and it never does, so after one failed
		// fetch this dialog instance will not show again.
		if(!alertMissing)
		{
		    	NmsClientUtil.centerWindow(this);
		    	alertLabel.invalidate();
	    		alertLabel.validate();
		    	notes.invalidate();
		    	notes.validate();
			setVisible(true);
		}
	}

	/**
	 * Fetches the alarm details from the server and fills every field. If det stays null, from an
	 * error response, an exception or a reply that is neither "true" nor "false", the alarm is
	 * marked missing and the method returns before the det.alert line.
	 */
	void updateDialog(DAlert alert)
	{
		AlertDetails det=null;
		if(alsclient != null)
		{			
			try 
			{	
				Properties properties = new Properties();
				// ownerName is added only when present because Properties, a Hashtable, throws on
				// null values.
				properties.put("entity",alert.entity);	
		       		if(alert.ownerName != null)
			    	{
		       			properties.put("ownerName",alert.ownerName);
		       		}
				// The reply's first element is "true" or "false". On "true" element 1 is an
				// EncodedObj holding AlertDetails; on "false" it is an error message.
				Vector response = alsclient.alert_action("Alert Details",properties);
				if(response == null)
				{
					showError(NmsClientUtil.GetString("Alarms details unavailable from server"));
					this.dispose();
					alertMissing=true;
					return;
				}
				if(response.firstElement().toString().equals("true"))
				{					
					EncodedObj obj =(EncodedObj)response.elementAt(1);
					det = (AlertDetails)obj.decodeObj();
					// The server's user properties are merged into currentAlert, which getPropForm
					// later reads to build the Properties form.
					if(det.alert.getUserProperties()!=null)
						currentAlert.updateUserProps(det.alert.getUserProperties());

				}
				else if(response.firstElement().toString().equals("false"))
				{
					showError((String)response.elementAt(1));	
					alertMissing=true;
					return;
				}
			}
			catch(Exception e)
			{
				showError(NmsClientUtil.GetString("Error in getting alarm details from server"));
				this.dispose();
			}
		}
		else
		{
			showError(NmsClientUtil.GetString("Error: No connection to server"));
		}
		// The det == null check catches the no-connection branch and the exception branch, because
		// neither of them returns early.
		if(det == null)
		{
			alertMissing=true;
			return;
		}
	
		Alert al = det.alert;
	
		alertLabel.setText(al.getMessage());
		severity.setText(DEvent.severityStr(al.getSeverity()));
		source.setText(al.getSource());
		previousSeverity.setText(DEvent.severityStr(al.getPreviousSeverity()));
		category.setText(al.getCategory());
		owner.setText(al.getWho());
		changeStatus(owner);
		changeStatus(severity);
		changeStatus(source);
		changeStatus(previousSeverity);
		changeStatus(category);
		// A non-empty owner means the alarm is already picked up, so the Pick Up button becomes
		// UnPick and the next click runs the unpick branch.
		if(!((owner.getText()).equalsIgnoreCase("")))
		{
			Component c1[] = ok_close.getComponents();
			for(int i=0;i< c1.length;i++)
			{
			    	if((((JButton)c1[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("Pick Up")))
			    	{
					((JButton)c1[i]).setText(NmsClientUtil.GetString("UnPick"));
		
				}	
			}
		}
		group.setText(al.getGroupName());
		entity.setText(al.getEntity());
		setTitle(new String(advent+al.getEntity()));
		// Modification and creation times are shifted by DAlert.dateDiff before formatting.
		modified.setText(NmsClientUtil.formatDate(al.getModTime()+DAlert.dateDiff));
		created.setText(NmsClientUtil.formatDate(al.getCreateTime()+DAlert.dateDiff));
		changeStatus(group);
		changeStatus(entity);	
		changeStatus(modified);
		changeStatus(created);

		// Annotations are fetched here only the first time, only when the alarm has non-empty
		// notes, and never during pick or unpick. On 44 the entries are cached and the view
		// switches to annotations; on 45 the server's message is shown unless this call comes from
		// openAlert.
		if(firstTimeAnnotation && al.getNotes()!=null && !(al.getNotes()).equals(""))
		{
			if(!fromPickUp)
			{
				DataInputStream dis = alsclient.getAlertNotes(alert.entity,"Get Annotation");
				if(dis== null)
				{
					// A null notes stream ends the update here, so textToSet and the group list
					// refill below are skipped.
					return; 
				}
				try
				{
					int i = dis.readInt();
					if(i==44)				   
				    	{
						//setting of variables , local caching for Annotations
					    	setAlertAnnotationVariables(dis);
					   	 //so that this is called only once
						firstTimeAnnotation=false;
					    	whichTextToBeSet=1;
										
					}
					else if(i==45 &&(!fromDetails))
					{
					    	NmsClientUtil.showError(this,dis.readUTF());		
						return;
					}
										    		
				}catch (IOException ex )
				{
					 System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
				}        	    
			}
		}

		// textToSet redraws the notes area for the current view, and then the group list is
		// emptied and refilled from det.
		textToSet();
		groupList.setListData(clear);
		if(det!=null){
			det.addToGroupList(groupList);			
		}

		// Selects the first group row when there is one, so an empty list keeps no selection.
		if (groupList.getModel().getSize() != 0 ){
			groupList.setSelectedIndex(0);
		}
		// This must follow addToGroupList so that list rows and entity names come from the same
		// det.
		this.entitiesOfThisGroup=det.entities;
	}

	/**
	 * Sends an "Update Notes" request with entity, message, current user and optional owner. On
	 * "true" it decodes AlertDetails, refreshes the top fields, appends the message to the local
	 * annotation cache and refills the group list. A "false" reply or an exception shows an error
	 * and leaves the dialog unchanged.
	 */
	void updateNotes(DAlert alert,String message)
	{
	
		if(alsclient==null)
			return;

		AlertDetails det=null;
		try 
		{	
			Properties propertiesToBeSent=new Properties();
			propertiesToBeSent.put("entity",alert.entity);
			propertiesToBeSent.put("message",message);
			// The user from alsclient.app is recorded as the author, so an annotation is
			// attributed to the logged-in user.
			propertiesToBeSent.put("who",alsclient.app.user);
			if(alert.ownerName != null)
			{
				propertiesToBeSent.put("ownerName",alert.ownerName);
			}

			// The reply has the same shape as in updateDialog: "true" with an EncodedObj, or
			// "false" with a message.
			Vector response = alsclient.alert_action("Update Notes",propertiesToBeSent);
			if(response == null)
			{
				showError(NmsClientUtil.GetString("Alarm details unavailable from server"));
				this.dispose();
				return;
			}
			if(response.firstElement().toString().equals("true"))
			{	
				EncodedObj obj =(EncodedObj)response.elementAt(1);
				det = (AlertDetails)obj.decodeObj();
	
			}
			else if(response.firstElement().toString().equals("false"))
			{
				 NmsClientUtil.showError(this,(String)response.elementAt(1));
				return;
			}
		}
		catch(Exception e)
		{
    			NmsClientUtil.showError(this,NmsClientUtil.GetString("Error in updating alarm on server"));
			return;
		}
		Alert al = det.alert;
	
		alertLabel.setText(al.getMessage());
		severity.setText(DEvent.severityStr(al.getSeverity()));
		previousSeverity.setText(DEvent.severityStr(al.getPreviousSeverity()));
		category.setText(al.getCategory());
		owner.setText(al.getWho());

		// The flag makes updateNotesAtClient treat message as a plain string; it is reset at once
		// so later calls from pick or unpick read Properties.
		fromUpdateNotes=true;
		updateNotesAtClient(alsclient.app.user,al.getModTime(),message);
		fromUpdateNotes=false;
		groupList.setListData(clear);
		if(det!=null){
			det.addToGroupList(groupList);			
		}
	}

	/**
	 * Applies labelFont to the message area, group label, group list, notes, button panel and the
	 * frame.
	 */
	public void setFont(Font labelFont,Font fieldFont)
	{
		alertLabel.setFont(labelFont);
		groupLabel.setFont(labelFont);

		groupList.setFont(labelFont);

		notes.setFont(labelFont);
		ok_close.setFont(labelFont);
		super.setFont(labelFont);
	}

	/**
	 * Builds alertEntity, which is the key for notes fetches and pick actions. When ownerName is
	 * set and not the text "null", it is entity, a tab and ownerName; example: entity e1 and owner
	 * o1 give "e1\to1". Close works without login; every other button needs a non-blank
	 * alsclient.app.user.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() instanceof JButton)
		{
    			DAlert currentAlert=this.currentAlert;
			String what = null;			
			alertEntity=currentAlert.entity;
   		     	if(currentAlert.ownerName!=null&&!(currentAlert.ownerName).equalsIgnoreCase("null"))
   		     	{
   		    		alertEntity=alertEntity+"\t"+currentAlert.ownerName;
   		     	}
			// Close hides and disposes the frame before any login check, so it works even when no
			// user is logged in.
			if(evt.getActionCommand().equals(NmsClientUtil.GetString("Close")))
			{
				this.setVisible(false);
				this.dispose();
	    		}
			else if(alsclient.app.user!=null && !alsclient.app.user.trim().equals(""))
			{
	    			if(evt.getActionCommand().equals(NmsClientUtil.GetString("Annotate")))
				{
	    			    NotesDialog notesD = new NotesDialog(currentAlert,this);
				    NmsClientUtil.centerWindow(notesD);
	    			    notesD.setVisible(true);
				}
				else if(evt.getActionCommand().equals(NmsClientUtil.GetString("Properties")))
				{

					FormView fv=new FormView(getPropForm(),NmsClientUtil.getFrame(this));
					NmsClientUtil.centerWindow(fv);
					fv.setVisible(true);
					

				}
    				else if(evt.getActionCommand().equals(NmsClientUtil.GetString("Refresh")))
				{
				     
				    	// Refresh sets firstTimeHistory, then firstTimeAnnotation, so that both
				    	// lists are fetched again, with fromRefresh suppressing 45 errors. It
				    	// stops if either fetch marks the alarm missing. After a successful
				    	// annotation load firstTimeAnnotation is false again, so the final
				    	// updateDialog does not fetch annotations a second time.
				    	setCursor(new Cursor(Cursor.WAIT_CURSOR));
					
					firstTimeHistory=true;
		
					fromRefresh=true;
					actionPerformed_AnnotationAndHistory("View History");
					fromRefresh=false;

					if(alertMissing) return;

					firstTimeAnnotation=true;

					fromRefresh=true;
					actionPerformed_AnnotationAndHistory("View Annotation");
					fromRefresh=false;

					if(alertMissing) return;

	
					textToSet();
	
					updateDialog(currentAlert);	
					
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
    				else if(evt.getActionCommand().equals(NmsClientUtil.GetString("Pick Up")))
				{

					// Pick up: uses the client's user name, or "root" when none is known. When the
					// ASSIGN_ALERT applet parameter is "true", the name comes from an
					// AlertAssignDialog instead, and an empty result cancels the action.
					if(alsclient!=null)
					{
					    	setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        
				    		String nameString = NmsClientUtil.getUserName();
				    		if(nameString == null)
				    		{
					        	nameString = "root";
                    		}
						String assignAlert = NmsClientUtil.applet.getParameter("ASSIGN_ALERT");
						if(assignAlert != null && assignAlert.trim().equals("true")) {
							AlertAssignDialog alertAssignDialog = new AlertAssignDialog(this,nameString,null);
							NmsClientUtil.centerWindow(alertAssignDialog);
							alertAssignDialog.setVisible(true);
							nameString = alertAssignDialog.getAssignedUser();
							alertAssignDialog.dispose();
							alertAssignDialog = null;
							if(nameString.equals("")) {
								setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
								return;
							}
						}
						// The pick-up name is stored on alsclient before the request, and the
						// request carries only the composite alertEntity key.
						alsclient.setPickUpName(nameString);
						Vector entities = new Vector();
						entities.addElement(alertEntity);
						what = "Pick Up";
						byte[] dataToBeSent;
						dataToBeSent = alsclient.newAlertActionFromDialog(entities,what);
						if(dataToBeSent == null)
						{
							NmsClientUtil.showError(this,NmsClientUtil.GetString("Alarm details unavailable from server"));
							return;
						}
						
						DataInputStream dis = new DataInputStream (new ByteArrayInputStream(dataToBeSent));
						// The owner text is captured before updateDialog can overwrite it, so the
						// check below sees the owner from before the pick.
						String s[] ={(owner.getText())};
						Hashtable ht=null;
				      		try
				        	{
				            		// The first int is read and then ignored whether or not it is
				            		// 31. The second int decides the rest: 44 refreshes the dialog
				            		// with fromPickUp set, and 45 shows the server's UTF message
				            		// and stops.
				            		int ii = dis.readInt();	
				                	if(ii==31)
						    		{
						    		}

				                    ii = dis.readInt();
				                    if(ii==44)
				          	  	    {
							    		fromPickUp=true;
							    		updateDialog(currentAlert);
									fromPickUp=false;
									
									
				                	    }
				                    else if(ii==45)
					    			{
				                  	   NmsClientUtil.showError(this,dis.readUTF());
								   setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					          	   return;
				                    }
				    				// After a successful pick the Pick Up label becomes UnPick, so
				    				// the next click on that button runs the unpick branch.
				    				Component c[] = ok_close.getComponents();
				    				for(int i=0;i< c.length;i++)
				    				{
			   		   				if((((JButton)c[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("Pick Up")))
			      		               	 		{
					       		    			((JButton)c[i]).setText(NmsClientUtil.GetString("UnPick"));
			      		                	}		

				    				}
							// The rest of the reply is a length-prefixed byte block that is
							// deserialized into ht. It carries at least the modTime used below.
							int arrlen=dis.readInt();
							byte bytes[] = new byte [arrlen]; 
							dis.read(bytes, 0, arrlen);
							ht =(Hashtable)CommonUtil.deSerializeProperties(bytes);
							
							dis.reset();
							dis.close();
				       			}
				        	catch (Exception exc)
				        	{
				          		NmsClientUtil.showError(this,NmsClientUtil.GetString("Communication error with alarm Server :")+exc);
				        	}

						// A local annotation line is added only when the owner field was blank
						// before the pick.
						if(ht!=null && (s[0].trim().equalsIgnoreCase("")||s[0]==null))
						{
							// A missing or unparsable modTime leaves the value at 0, since
							// Long.parseLong throws NumberFormatException for null as well.
							// updateNotesAtClient builds a text line from ht only when ht is a
							// Properties instance.
							long modTime=0;
							try{
							// ht is known to be set here. Only a NumberFormatException from
							// parsing is caught.
							modTime=Long.parseLong((String)ht.get("modTime"));
							}catch(NumberFormatException exx){exx.printStackTrace();} //No need to translate

							updateNotesAtClient(alsclient.app.user,modTime,ht);
						}
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    				}	   
				}
    				else if(evt.getActionCommand().equals(NmsClientUtil.GetString("UnPick")))
				{
					// Unpick runs the same exchange as pick up but never shows the assign dialog,
					// and it relabels UnPick back to Pick Up.
					if(alsclient!=null)
					{
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						Vector entities = new Vector();
						entities.addElement(alertEntity);
						// The same "Pick Up" action word is sent as in the pick branch; only the
						// button relabelling differs.
						what = "Pick Up";

						String nameString = NmsClientUtil.getUserName();
				    		if(nameString == null)
				    		{
					        	nameString = "root";
                    		}

						alsclient.setPickUpName(nameString);
                        
						byte[] dataToBeSent;
						dataToBeSent = alsclient.newAlertActionFromDialog(entities,what);
						DataInputStream dis =null;
						if(dataToBeSent != null)
						{
							dis = new DataInputStream (new ByteArrayInputStream(dataToBeSent));
						}
						else
						{
							NmsClientUtil.showError(this,NmsClientUtil.GetString("Alarm details unavailable from server"));
							return;
						}
						Hashtable ht=null;
				      		try
				        	{
				            		int ii = dis.readInt();	
				                	if(ii==31)
						    		{
						    		}

				                   ii = dis.readInt();
				                   if(ii==44)
				          	  	    {
							    		fromPickUp=true;
								    	updateDialog(currentAlert);
									fromPickUp=false;

				                	    }
				                   else if(ii==45)
					    		{
				                  	   NmsClientUtil.showError(this,dis.readUTF());
								   setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					          	   return;
				                   }

				    			Component c[] = ok_close.getComponents();
				    			for(int i=0;i< c.length;i++)
				    				{
			   		   				if((((JButton)c[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("UnPick")))
			      		                	{
					       		    			((JButton)c[i]).setText(NmsClientUtil.GetString("Pick Up"));
			      		                	}		

				    				}
							
							int arrlen=dis.readInt();
							byte bytes[] = new byte [arrlen]; 
							dis.read(bytes, 0, arrlen);
							ht =(Hashtable)CommonUtil.deSerializeProperties(bytes);
							
							dis.reset();
							dis.close();
				       		}
				        	catch (Exception exc)
				        	{
				          		NmsClientUtil.showError(this,NmsClientUtil.GetString("Communication error with Alarm Server :")+exc);   
				       		}
						// Unlike pick up, a local line is appended whenever ht was read, whatever
						// the owner was before.
						if(ht!=null)
						{
						long modTime=0;
						try{
						modTime=Long.parseLong((String)ht.get("modTime"));
						}catch(NumberFormatException exx){exx.printStackTrace();} //No need to translate
				            	updateNotesAtClient(alsclient.app.user,modTime,ht);
						}

						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
	    			}//endif UnPick

				else if (evt.getActionCommand().equalsIgnoreCase(NmsClientUtil.GetString("View history"))) 
				{

					// The call loads history if needed and turns this button into View Annotation,
					// so the next click takes the View Annotation branch below.
					actionPerformed_AnnotationAndHistory("View History");
			    		//Assigning to 'whichTextToBeSet' value 2 makes the 'textToSet' to do the next acts.
		       		whichTextToBeSet=2;
		       		textToSet();
		       	}	//end of if "View History"
                  
				else if (evt.getActionCommand().equalsIgnoreCase(NmsClientUtil.GetString("View Annotation"))) 
				{
					actionPerformed_AnnotationAndHistory("View Annotation");
		       		//Assigning to 'whichTextToBeSet' value 1 makes the 'textToSet' to do the next acts.
			   		whichTextToBeSet=1;
			   		textToSet();
		       	}//end of if "View Annotation"
         
				else if (evt.getActionCommand().equalsIgnoreCase(NmsClientUtil.GetString("Merge"))) 
				{

					// View 3 is the merged view; getAlertMergedNotes first fetches whichever list
					// is not yet cached.
					whichTextToBeSet=3;
					textToSet();
				}
			}// end of correct userlogged in
			else
			{
 				NmsClientUtil.showError(this,NmsClientUtil.GetString("You need to first login."));
			}
		}//end of if instanceof Jbutton
	}//end of method
    	
	public  Properties getProperties()
	{
		return null;
	}

	public  void setProperties(Properties prop){
	}
	
	/**
	 * Last form built by getPropForm; PropAction sets it back to null.
	 */
	PropForm form=null;
	/**
	 * Builds a read-only form with one label and one text field per user property of currentAlert.
	 * The help URL comes from the "helpdoc" property when present, otherwise from the default
	 * "Alert_Client_Details" help entry.
	 */
	public PropForm getPropForm()
	{
		
		
		// These two keys are removed from currentAlert's own table before counting, so they
		// neither appear in the form nor leave unused slots in the array.
		currentAlert.userProps.remove("stringseverity");
		currentAlert.userProps.remove("stringpreviousseverity");

		// Two elements per property. Example: 3 properties give an array of 6, filled pairwise,
		// and j ends at 6; j stays 0 only when no properties remain.
		GUIElement[] eleArray=new GUIElement[2* currentAlert.userProps.size()];
		String key;
		String value;int j=0;
		Enumeration keys =  currentAlert.userProps.propertyNames();
		while(keys.hasMoreElements())
		{	
			key=(String)keys.nextElement();
			value=(String)currentAlert.userProps.get(key);
			eleArray[j++]=new GUIElement("label",key);
			eleArray[j++]=new GUIElement(key,"textfield",value,false,"false");
		}
		form=new PropForm(NmsClientUtil.GetString("Custom Alarm Properties"),eleArray,this);
		if(j==0)
			form.helptext =NmsClientUtil.GetString("No custom properties for this alarm");
		else
		  form.helptext =NmsClientUtil.GetString("Alarm User Properties");
		String doc=(String)currentAlert.userProps.get("helpdoc");
		if(doc!=null)
		{
			form.helpURL = NmsClientUtil.AIM_ROOT +doc;
		}
		else
		{
			
			form.helpURL = NmsClientUtil.AIM_ROOT +NmsClientUtil.getHelpURL("Alert_Client_Details");
		}
	
		form.dim=new Dimension(400,200);
		form.okLabel=NmsClientUtil.GetString("OK");

		return form;
	}

	/**
	 * Any form action drops the cached form and returns true.
	 */
	public boolean PropAction(java.awt.Event evt ,Object arg){
			
		form=null;
		return true;
	}
	public void setValues()
	{
	}
	/**
	 * Paired caches: index i of a time array and of its text array describe the same entry. They
	 * start empty, so the text getters return "" before anything is loaded.
	 */
	long historyTimeModified[]=new long [0];
  	String historyNotes[]=new String [0];
  	long annotationTimeModified[]=new long [0];
  	String annotationNotes[]=new String [0];
	/**
	 * These flags allow one fetch each; Refresh sets them again to force a reload.
	 */
	boolean firstTimeAnnotation=true;
	boolean firstTimeHistory = true;
	/**
	 * Composite key rebuilt on every button press in actionPerformed and used by all notes
	 * fetches.
	 */
	String alertEntity="";
	/**
	 * 1 shows annotations, 2 history and 3 the merged list; textToSet ignores any other value.
	 */
	int whichTextToBeSet=1;//Begins with showing annotations instead of history.
	/**
	 * Once set, openAlert will not show the dialog and Refresh stops early.
	 */
	boolean alertMissing=false;

	//If no exceptions occur then, setAlertAnnotationVariables() will set all the needed fields.
	void setAlertAnnotationVariables(DataInputStream dis) {
		try {
		       int tempInt =dis.readInt();
		       if(tempInt == -100) {//Indicating "alert details unavailable"
			       showError(NmsClientUtil.GetString("Alarm details unavailable from server"));
				alertMissing=true;
			       	this.dispose();
				dis.close();
			       	return;
		       	} 
		       	if(tempInt == 0) {
			      	dis.close();
			      	return;
		       	}
		       	// The arrays are replaced as a whole, so earlier cached annotations, including
		       	// ones appended locally, are dropped.
		       	annotationTimeModified=new long [tempInt];
		    	annotationNotes= new String [tempInt];	
		       	for(int i =0;i<tempInt;i++) {	
				int len= dis.readInt();
				byte[] restore = new byte[len];
				dis.readFully(restore,0,len);
			 	AlertAnnotation annotation=new AlertAnnotation();
			    	annotation.decodeObj(restore);
			    	annotationTimeModified[i] = ((AlertHistory)annotation).getModTime();
		       		 String history = annotation.getWho();
				 //A '/' in the who field marks an assignment of the alert.
				int pos=-1;
				 // The split is at the first slash. Example: who "u1/u2" gives assigner "u1" and
				 // assignee "u2"; anything after a second slash stays in the assignee.
				 if((pos=history.indexOf("/"))!=-1)	
				 {
					String assigner=history.substring(0,pos);	
					String assignee=history.substring(pos+1);
					String str=assigner+" assigned this Alert to "+assignee;
	
					annotationNotes [i]=MessageFormat.format(NmsClientUtil.GetString("Date : {0} : {1} assigned this Alert to {2}"),new String[]{NmsClientUtil.formatDate(annotationTimeModified [i]),assigner,assignee});	
					;
				}
				else
				 {
				     annotationNotes [i]=MessageFormat.format(NmsClientUtil.GetString("Date : {0} : {1} : {2}"),new String[]{NmsClientUtil.formatDate(annotationTimeModified [i]),history,((AlertHistory)annotation).getNotes()});	
				}
			    	dis.close();
			    }
			}catch(Exception e) {		  
				NmsClientUtil.showError(this,NmsClientUtil.GetString("Exception while getting annotation from server"));
			}
	}// end of setAlertAnnotationVariables() 
	    
	/**
	 * Joins the cached annotation texts, each followed by the platform line separator, including
	 * the last one.
	 */
	String getAlertAnnotationNotes() {
		String ret = "";
		if(annotationTimeModified.length==0) return "";
		int sz=annotationTimeModified.length;
		for(int i=0;i<sz;i++){
			ret = ret + annotationNotes [i] +  System.getProperty("line.separator");
		}
		return ret;
	}

	/**
	 * Same framing as annotations, but each record is decoded as an AlertHistory. A count of 0
	 * keeps the previous history cache.
	 */
	void setAlertHistoryVariables(DataInputStream dis) 
	{
		try {
	    	       	int tempInt =dis.readInt();
		       	if(tempInt == -100) {//Indicating "alert details unavailable"
				showError(NmsClientUtil.GetString("Alarm details unavailable from server"));
				alertMissing=true;
		 		this.dispose();
				return;
			} 
		       	if(tempInt == 0) return;	
			// The arrays are replaced as a whole with the new count.
			historyTimeModified=new long [tempInt];
			historyNotes= new String[tempInt];	

			for(int i =0;i<tempInt;i++) {
				int len= dis.readInt();
				byte[] restore = new byte[len];
				dis.readFully(restore,0,len);
		     	 	AlertHistory entry =new AlertHistory();
				entry.decodeObj(restore);
				historyTimeModified[i]=entry.getModTime();  
		    		// The stored time stays raw, while the displayed date is shifted by
		    		// DAlert.dateDiff as in updateDialog.
		    		historyNotes[i]="Date : "+ NmsClientUtil.formatDate(historyTimeModified[i]+DAlert.dateDiff) +"  "+ (entry.getNotes());
		    	}
		}catch(Exception e) {
			NmsClientUtil.showError(this,NmsClientUtil.GetString("Exception while getting alarm history from server"));
		}
	}//end of setAlertHistoryVariables() 
    
	String getAlertHistoryNotes() {
		String ret = "";
		if(historyTimeModified.length == 0) return "";
		int sz = historyTimeModified.length;
		for(int i=0;i<sz;i++) ret = ret+historyNotes[i] +  System.getProperty("line.separator");
		return ret;    
	}

	/**
	 * Loads any list that is not yet cached, then merges history and annotations by raw
	 * modification time. A 45 reply to either fetch shows its message and returns null instead of
	 * text.
	 */
	String getAlertMergedNotes() {
		String ret="";
	
		// Clears firstTimeHistory only when the reply is 44, so a null stream or a 45 reply leaves
		// the next call to try again.
		if(firstTimeHistory) {
			//getAlertHistory
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DataInputStream dis = alsclient.getAlertNotes(alertEntity,"Get History");
	
			if(dis == null)
			{
			}
			else
			{
				try{
			       
				int i =dis.readInt();
				if(i==44)				   
				    {
					//setting of variables , local caching for history
				    
				       	setAlertHistoryVariables(dis);
				    	firstTimeHistory=false;
			     	
				 }
				else if(i==45)
				{
					
				    	NmsClientUtil.showError(this,dis.readUTF());		
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		 			return null; 
				}
				
				}catch (IOException ex )
				{
					 System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
				}
			}
		 	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	
		}//end of if firstTimeHistory
  	       
		// Same load-once rule for annotations, using the flag shared with updateDialog and
		// Refresh.
		if(firstTimeAnnotation) {
			//getAlertAnnotations
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DataInputStream dis = alsclient.getAlertNotes(alertEntity,"Get Annotation");
						
			if(dis== null)
			{
			}
			else
			 {
			
			 try{
			
	        		int i = dis.readInt();
			
				if(i==44)				   
				    {
					//setting of variables , local caching for Annotations
				    	setAlertAnnotationVariables(dis);
					firstTimeAnnotation=false;
			
				}
				else if(i==45)
				{
					
				    	NmsClientUtil.showError(this,dis.readUTF());		
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		 			return null; 
				}
			 }catch (IOException ex )
			{
		 		System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
			}
			}
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}// end of if firstTimeAnnotation
  
		//Merge history and annotations in order of modification time
     
		int annotationIterator=0,historyIterator=0,count=0;
		// Two-pointer merge that assumes each list is in ascending time order. Ties take history
		// first because the comparison is strict. Example: history [10,30] and annotations [20,30]
		// give 10 (h), 20 (a), 30 (h), 30 (a).
		int historyLen= historyNotes.length; 
		int annotationLen= annotationNotes.length;
		int size = historyLen + annotationLen;
		long [] mergedAlertTimeModified = new long [size];
		String [] mergedAlertNotes= new String  [size]; 
		for(int i=0;i<size;i++) {
			if(historyIterator<historyLen && annotationIterator<annotationLen) {
				// An annotation is taken only when it is strictly older than the next history
				// entry.
				if((historyTimeModified[historyIterator]>annotationTimeModified[annotationIterator])) {
					mergedAlertTimeModified [i]=annotationTimeModified[annotationIterator];
					mergedAlertNotes [i]=annotationNotes[annotationIterator];
					annotationIterator++;
				}
		    		else {
			   		mergedAlertTimeModified [i]=historyTimeModified[historyIterator]; 
					mergedAlertNotes [i]=historyNotes[historyIterator];
					historyIterator++;
				}
			}
			else if(historyIterator>=historyLen && annotationIterator<annotationLen) {
				// Once history is used up, the remaining annotations are copied in order, and the
				// branch below does the same for history.
				mergedAlertTimeModified [i]=annotationTimeModified[annotationIterator];
				mergedAlertNotes [i]= annotationNotes [annotationIterator++];
			}
			else if(annotationIterator>=annotationLen && historyIterator<historyLen) {
				mergedAlertTimeModified [i]=historyTimeModified[historyIterator];
				mergedAlertNotes [i]= historyNotes [historyIterator++];
			}	
		}//end of for loop
   
		for(int i=0;i<size;i++) { 
		   	ret = ret+ mergedAlertNotes[i] + System.getProperty("line.separator");
		}
		return ret;
	}// end of method

	/**
	 * Appends one entry to the annotation cache by copying it into arrays one longer. Example: 2
	 * cached entries become 3, with the new one at index 2. If history was showing, the view
	 * switches back to annotations before textToSet redraws.
	 */
	void updateNotesAtClient(String who,long modTime,Object notes) {
		long [] modTimes = new long [annotationTimeModified.length+1];
		String [] notesTemp = new String [annotationTimeModified.length+1];
		String t;
		try{
	    		System.arraycopy(annotationTimeModified,0,modTimes,0,annotationTimeModified.length);
	    		System.arraycopy(annotationNotes,0,notesTemp,0,annotationTimeModified.length);
		}catch(Exception e){
			NmsClientUtil.showError(this,NmsClientUtil.GetString("Exception while updating the client details"));
		}
	   	// The new time goes into the last slot; its text is set only when fromUpdateNotes is true
	   	// or when notes is Properties with a non-null "who".
	   	modTimes[annotationTimeModified.length]=modTime;
		// With fromUpdateNotes set, notes is the annotation string passed by updateNotes.
		if(fromUpdateNotes)
		{
	       		t=NmsClientUtil.GetString("Date : ")+NmsClientUtil.formatDate(modTime)+" : "+who+" : "+" Annotation : "+(String)notes;   
		
			notesTemp[annotationTimeModified.length]=t;
		}
		else if(notes instanceof Properties)
		{
		      	// Properties from pick or unpick are read like server annotations: a slash in
		      	// "who" gives an assignment line, otherwise a line with who and the "notes" value.
		      	String tt=(String)((Properties)notes).get("who");
			t=null;
		      	if(tt!=null)
		      	{
				int i=tt.indexOf("/");
				if(i!=-1)
				{
		      			String assigner=tt.substring(0,i);	
		      			String assignee=tt.substring(i+1);
					t=MessageFormat.format(NmsClientUtil.GetString("Date : {0} : {1} assigned this Alert to {2}"),new String[]{NmsClientUtil.formatDate(modTime),assigner,assignee});
		  			;
		      		}else{
					 t=MessageFormat.format(NmsClientUtil.GetString("Date : {0} : {1} : {2}"),new String[]{NmsClientUtil.formatDate(modTime),tt,((Properties)notes).getProperty("notes")});
				}
				notesTemp[annotationTimeModified.length]=t;
		      }
		}
	    	annotationTimeModified =modTimes;
	    	annotationNotes = notesTemp;

		// Resets the toggle label to View history, so that the button stays consistent with the
		// annotation view now shown.
		if(whichTextToBeSet == 2)
		{
		    	whichTextToBeSet=1;
		    	Component c1[] = ok_close.getComponents();
			for(int i=0;i< c1.length;i++)
			{
		    		if((((JButton)c1[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("View Annotation")))
		    		{
					((JButton)c1[i]).setText(NmsClientUtil.GetString("View history"));
				}	
	
			}
		}
		textToSet();
	}

	/**
	 * Fills the notes area and its border title from whichTextToBeSet; any value other than 1, 2
	 * or 3 leaves the text unchanged but still repaints.
	 */
	void textToSet() {
		if(whichTextToBeSet == 1)
		{
		   notes.setText(getAlertAnnotationNotes());
		   jspAnnotation.setBorder(new TitledBorder(NmsClientUtil.GetString("Annotations for this alarm")));
		}
		else if(whichTextToBeSet == 2)
		{
			notes.setText(getAlertHistoryNotes());
			jspAnnotation.setBorder(new TitledBorder(NmsClientUtil.GetString("History for this alarm")));
		}
		else if(whichTextToBeSet == 3)
		{
	          	notes.setText(getAlertMergedNotes());
		  	jspAnnotation.setBorder(new TitledBorder(NmsClientUtil.GetString("Merged history and annotations for this alarm")));
		}
		panel.repaint();
	}

	/**
	 * Loads history or annotations once, then relabels the toggle button. The comparison ignores
	 * case, so Refresh's "View History" matches. A 45 reply returns before the relabel unless
	 * fromRefresh is set.
	 */
	void actionPerformed_AnnotationAndHistory(String which) {
		if (which.equalsIgnoreCase("View history")) {
		    	// firstTimeHistory is cleared only when the reply is 44, so a failed or null fetch
		    	// is retried on the next call.
		    	if(firstTimeHistory) {
			    	//Method to getHistory			      
		    		setCursor(new Cursor(Cursor.WAIT_CURSOR));
				DataInputStream dis = alsclient.getAlertNotes(alertEntity,"Get History");
				if(dis== null)
				{
				}
				else
				{
			    		try{	
			       
			    		int i =dis.readInt();
			    		if(i==44)				   
			    		{
				//setting of variables , local caching for history
			    
			       			setAlertHistoryVariables(dis);
			    			firstTimeHistory=false;
		     	
			    		}
			    		else if(i==45 && (!fromRefresh))
			    		{
				
			       			NmsClientUtil.showError(this,dis.readUTF());		
				 		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	 					return; 
			    		}
			
				}catch (IOException ex)
				{
	 				System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
				}
				}//if dis!=null
	               		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}//end of if firstTimeHistory			     
			// Relabels only a button that currently reads View history, so calling this while the
			// label is already View Annotation changes nothing.
			Component c1[] = ok_close.getComponents();
			for(int i=0;i< c1.length;i++)
			{
		    		if((((JButton)c1[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("View history")))		
		    		{
					((JButton)c1[i]).setText(NmsClientUtil.GetString("View Annotation"));
				}	
			}   
		}//End of If "View history"
		else if (which.equalsIgnoreCase("View Annotation")) {   
			if(firstTimeAnnotation) {
					//Method to get the Alert Annotation
				    	setCursor(new Cursor(Cursor.WAIT_CURSOR));	
			            	DataInputStream dis = alsclient.getAlertNotes(alertEntity,"Get Annotation");
				     	if(dis== null)
					{
					}
					else
					{
		           		try{		
      				        	int i = dis.readInt();
       		                	if(i==44)				   
			           	{
				//setting of variables , local caching for Annotations
				    			setAlertAnnotationVariables(dis);
	   					firstTimeAnnotation=false;
       		                	}
		 			else if(i==45 &&(!fromRefresh))
					{
				
      				      		NmsClientUtil.showError(this,dis.readUTF());		
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		 				return; 
	                        	}
	                   	}catch (IOException ex )
		            	{
	 		                System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
	                    		}
			        }
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
	    		}
	    
	    		Component c1[] = ok_close.getComponents();
			for(int i=0;i< c1.length;i++)
			{
		    		if((((JButton)c1[i]).getText()).equalsIgnoreCase(NmsClientUtil.GetString("View Annotation")))		
		   		{
					((JButton)c1[i]).setText(NmsClientUtil.GetString("View history"));
				}
			}
	    	}
	}

    	// For NonEditable text fields
	private void changeStatus(Component component)
	{
	    	// Disabling, not just making read-only, also greys the text and blocks focus on the
	    	// component.
	    	component.setEnabled(false);
	}

    	// This method shows the error message.
	private void showError(String errorMsg)
    {
        // The dialog is modal and parented to this frame, so callers that dispose after showError
        // do it only after the user dismisses the message.
        javax.swing.JOptionPane optionPane = new javax.swing.JOptionPane(errorMsg,javax.swing.JOptionPane.ERROR_MESSAGE);
        javax.swing.JDialog dialog = optionPane.createDialog(this,NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Error Message"));
        dialog.setModal(true);
        dialog.setVisible(true);
    }
}//end of class
