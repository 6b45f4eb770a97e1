/*
 * Shows a table of network-management policies and turns the user's table, menu and dialog actions
 * into requests sent through the policy client of the owning NmsPolicyPanel. Replies come back
 * through addToTableAction, deleteAction, setColorForPolicies and addToTableQueryResults. These
 * update the shared maps allPoliciesHash, policyGroups and colorProp, then rebuild the row, icon
 * and color vectors that go to the ListView. Menu and button events reach actionPerformed, which
 * dispatches on event source or command text. Row selection and right-click pick the periodic or
 * non-periodic menu set loaded by initialize, which runs on the first clearTableSelection call, so
 * menus are empty until then.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.ResultEventAdapter;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.XMLMenu;
import com.adventnet.utils.NumericTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Serves as its own ListViewModel and ListViewHandler, so the table reads cell values and reports
 * clicks back to this object. It is also a ResultEventListener, so session events arrive in
 * callBack.
 */
public class PolicyPanelUI extends JPanel implements ActionListener, ListViewModel, ListViewHandler, ResultEventListener
{

	/**
	 * Taken from the owning panel in the constructor; parseVal reads applet parameters through it
	 * when expanding "@{...}" placeholders.
	 */
	public JApplet applet;

	NmsPolicyClient client;
	/**
	 * Starts false; handleRowSelection, handleRowDeselection, deleteAction and addToTableAction
	 * swap menus only while it is true.
	 */
	boolean addObjectMenu = false;

	// the components for search panel
	private JButton executeQueryButt, loadPoliciesButt,customButton;
	private JComboBox groupName_combo;
	private JComboBox status_combo,execution_combo;
	private JTextField period1_txt,period2_txt,name_txt;

	private ListView gtableView;
	private ListViewCellRenderer cellRenderer;
	private final int mainNoOfRows = 50;
	private final int mainNoOfCols = 5;
	private Object mainCells[][];
	private NmsPolicyPanel npl;

	private Font font;
	private JFrame parentFrame;
	private PolicyCustom policyCustom = null;

	/**
	 * Maps a policy name to the row color chosen by getSuitableColor from the policy's
	 * ExecutionStatus code; each table rebuild reads colors from here.
	 */
	private Properties colorProp= new Properties();
	/**
	 * Names of the rows in the order they were last put into the table; updateCurrentTableElements
	 * replays this order so a recolor keeps every row in place.
	 */
	private String lastUpdatedArray[] ;
	/**
	 * One CellData array per row, kept parallel to dataVector so row i's icon cell matches row i's
	 * properties.
	 */
	private Vector imageArray = new Vector();
	/**
	 * Caches one ListIcon per group name, so each group's icon object is created on first use and
	 * reused afterwards.
	 */
	private Hashtable listIcons = new Hashtable();
	/**
	 * Maps a policy name to its basicPolicyGroup value; the values "periodic" and "nonperiodic"
	 * decide menus, popup content and whether scheduling is allowed.
	 */
	private Properties policyGroups = new Properties();
	/**
	 * Maps a status key (DISABLED, STOPPED, SCHEDULED, EXECUTED, or any key supplied to
	 * setColorAttributes) to its Color.
	 */
	private Properties colorAttributes = new Properties();
	/**
	 * Row Properties in display order; a row index from the table is used directly as an index
	 * into this vector.
	 */
	private Vector dataVector = new Vector();
	/**
	 * Defers initialize to the first clearTableSelection call.
	 */
	private boolean firstTime = true;

	/**
	 * Static, so only the first instance in the JVM registers with GenericSession; any later
	 * instance never receives callBack events.
	 */
	static boolean registerdAlready = false;

	/**
	 * Set by callBack when the server asks for new colors; setColorAttributes then recolors
	 * existing rows and runTimeColorSet clears it.
	 */
	private boolean runTimeSet = false;

	/**
	 * Master store of policies keyed by trimmed name, holding the Properties as received with
	 * numeric status codes; table rows are display clones built from it.
	 */
	private Hashtable allPoliciesHash = new Hashtable();
	/**
	 * Search dialog, created on the first showSearchDialog call and reused afterwards.
	 */
	private JDialog di = null;

	public PolicyPanelUI(NmsPolicyPanel npl)
	{
		font = NmsClientUtil.getFont();
		parentFrame = NmsClientUtil.getParentFrame();
		executeQueryButt = new JButton(NmsClientUtil.GetString("Execute Query"));
		loadPoliciesButt = new JButton(NmsClientUtil.GetString("Select all Policies"));
		customButton = new JButton(NmsClientUtil.GetString("Custom"));
		groupName_combo = new JComboBox();
		status_combo = new JComboBox();
		execution_combo = new JComboBox();
		period1_txt = new NumericTextField(20);
		period2_txt= new NumericTextField(20);
		name_txt = new JTextField(20);

		// Registration happens before the table is built, so session events can arrive as soon as
		// the first instance exists.
		if( !registerdAlready )
		{
			((ResultEventAdapter)GenericSession.getInstance()).register( this );
			registerdAlready = true;
		}
		// npl must be set before getTablePanel runs, because that method reads npl.xmlProperties
		// for the column layout.
		this.npl = npl;
		applet = npl.applet;
		setLayout ( new BorderLayout() );
		add ( getTablePanel(), BorderLayout.CENTER );

		// Default status colors; setColorAttributes overwrites entries stored under the same keys.
		colorAttributes.put("DISABLED",new Color(191,191,191));
		colorAttributes.put("STOPPED",new Color(255,223,128));
		colorAttributes.put("SCHEDULED",new Color(0,255,75));
		colorAttributes.put("EXECUTED",new Color(32,255,255));

	}


	/**
	 * The two search-dialog buttons are matched by event source; every other case is matched by
	 * trimmed command text, so menu items must carry these exact command strings.
	 */
	public void actionPerformed ( ActionEvent ae )
	{
		Object obj = ae.getSource();
		String cmd = ae.getActionCommand().trim();

		// The dialog is closed before the query is sent; showSearchDialog later shows the same
		// disposed dialog again, which Swing allows.
		if ( obj == executeQueryButt )
		{
			// call the method to show details in Listview
			di.setVisible( false );
			di.dispose();
			executeQuery();
		}
		else if ( obj == loadPoliciesButt )
		{
			// call the method to load all the policies
			di.setVisible( false );
			di.dispose();
			loadAllPolicies();
		}
		else if ( cmd.equals("OK") )
		{
			if ( ae.getActionCommand().equals( "OK" ))
			{
				// call the method to save the changed parameters of the
				// Policy and close the screen
				if ( policyCustom.validateTime())
				{
					policyCustom.setVisible( false );
					// The selection is read after the dialog is hidden; if no row is selected
					// then, the times are dropped and only a message is shown.
					String policyName = getSelectedRowValue();
					if ( policyName != null )
					{
						npl.client.sendReqtoStoreValue( policyName ,policyCustom.getModifiedTimeVector());
					}
					else
						showInfoMessage( NmsClientUtil.GetString("No Policy Selected Uuable to Perform Desired Operation") );
					policyCustom.dispose();

				}
				else
				{
					JOptionPane.showMessageDialog ( policyCustom ,NmsClientUtil.GetString("Time is not specifed . Specify a time for scheduling"),NmsClientUtil.GetString("AdventNet Message"),JOptionPane.ERROR_MESSAGE);
					
				}
			}
		}
		else if( cmd.equals("Cancel") )
		{
			policyCustom.setVisible( false );
			policyCustom.dispose();
		}
		else if( cmd.equals("Add Policy") )
		{
			// Asks the client only for the data used to fill combos; the table is not changed
			// here.
			npl.client.sendReqforFillingCombo ();
		}
		else if( cmd.equals("Update Policy") )
		{
			modifyAction();
		}
		else if( cmd.equals("Delete Policy") )
		{
			triggerDelete();
		}
		else if( cmd.equals("Execute Policy") )
		{
			executeAction();
		}
		else if( cmd.equals("Stop Policy") )
		{
			stopAction();
		}
		else if( cmd.equals("Schedule Policy") )
		{
			triggerCustomScreen();
		}
	}

	void modifyAction()
	{
		// Returns without a message while ListPolicyProp.flag is false; otherwise it requests the
		// properties of the single selected row. A double-click also comes here.
		if( !ListPolicyProp.flag )
			return;
		String cellVal = getSelectedRowValue();

		if ( cellVal != null )
		{
			npl.client.sendReqForPolicyProperties(cellVal);
		}
		else
		{
			showInfoMessage(NmsClientUtil.GetString("Please select a policy to get its properties"));
		}
	}
	Vector startMenuVector = null;
	Vector endMenuVector = null;
	Vector panelMenuVector = new Vector();
	Vector periodicMenuVector = new Vector();
	Vector nonPeriodicMenuVector = new Vector();
	boolean menusAvailable = true;
	/**
	 * Loads the two menu sets from per-user XML files under the applet's document base, for
	 * example documentBase + "../users/" + user + "/policymenus/periodicpolicymenu.xml". Null
	 * results become empty vectors, so later size checks and enumerations need no null tests. When
	 * both sets are empty, menusAvailable turns false and changeMenus does nothing.
	 */
	private void initialize()
	{
		startMenuVector = NmsClientUtil.getMainPanel().returnmenusFromBegining();
		endMenuVector = NmsClientUtil.getMainPanel().returnmenusFromEnd();
		panelMenuVector = npl.menusVector;
		String userName = NmsClientUtil.getUserName();
		String menuPath =NmsClientUtil.applet.getDocumentBase()+"../users/"+ userName+"/policymenus/";
		periodicMenuVector = XMLMenu.createMenu(menuPath+"periodicpolicymenu.xml",null,this,null);
		nonPeriodicMenuVector = XMLMenu.createMenu(menuPath+"nonperiodicpolicymenu.xml",null,this,null);
		if (periodicMenuVector ==null) periodicMenuVector= new Vector();
		if (nonPeriodicMenuVector ==null) nonPeriodicMenuVector= new Vector();
		if((nonPeriodicMenuVector.size() ==0) && (periodicMenuVector.size() ==0)) menusAvailable =false;			
	}
	/**
	 * Walks up the parent chain from comp, checking comp itself first, and returns the first
	 * JFrame found, or null when none encloses it.
	 */
	public JFrame getFrame(Component comp)
	{
		if(comp instanceof JFrame)
		{
			return (JFrame) comp;
		}
		Component parent_comp=comp.getParent();

		while(parent_comp != null)
		{
			if(parent_comp instanceof JFrame)
			{
				return (JFrame) parent_comp;
			}
			else
				parent_comp = parent_comp.getParent();
		}
		return null;
	}
	/**
	 * Builds the complete menu list for the window holding npl and sends it out as an
	 * NmsPanelEvent. Inside the main frame, the list is the start menus, then the panel menus,
	 * then the end menus; in any other frame, it is the panel menus only. The panel's Edit menu is
	 * replaced by the periodic or non-periodic set. For any other type name, such as
	 * "Object-Specific" sent on deselection, Edit stays as it is.
	 */
	private void changeMenus(String menuTypeName)
	{
		if(!menusAvailable) return;
		JFrame nmsframe = getFrame(npl);
		JMenuBar mBar = new JMenuBar();
		Vector menuFor = new Vector();
		if(!(nmsframe instanceof NmsMainFrame))
		{
			Enumeration allPanelMenus = panelMenuVector.elements();
			while(allPanelMenus.hasMoreElements())
			{
				JMenu tmpmenu = (JMenu) allPanelMenus.nextElement();
				if(tmpmenu.getText().equals(NmsClientUtil.GetString("Edit")))
				{
					if(menuTypeName.equals("periodic"))
						periodicMenu(menuFor);
					else if(menuTypeName.equals("nonperiodic"))
						nonPeriodicMenu(menuFor);
					else menuFor.addElement(tmpmenu);
				}
				else menuFor.addElement(tmpmenu);
			}
		}
		else
		{
			if(startMenuVector != null)
			{
				Enumeration allstartMenus = startMenuVector.elements();
				while(allstartMenus.hasMoreElements())
				{
					JMenu tmpmenu = (JMenu) allstartMenus.nextElement();
					menuFor.addElement(tmpmenu);
				}
			}
			Enumeration allPanelMenus = panelMenuVector.elements();
			while(allPanelMenus.hasMoreElements())
			{
				JMenu tmpmenu = (JMenu) allPanelMenus.nextElement();
				if(tmpmenu.getText().equals(NmsClientUtil.GetString("Edit")))
				{
					if(menuTypeName.equals("periodic"))
						periodicMenu(menuFor);
					else if(menuTypeName.equals("nonperiodic"))
						nonPeriodicMenu(menuFor);
					else menuFor.addElement(tmpmenu);
				}
				else menuFor.addElement(tmpmenu);
			}
			if(endMenuVector != null)
			{
				Enumeration allendMenus = endMenuVector.elements();
				while(allendMenus.hasMoreElements())
				{
					JMenu tmpmenu = (JMenu) allendMenus.nextElement();
					menuFor.addElement(tmpmenu);
				}
			}
		}

		// The receiver takes the list under "menus" and the owning panel under "panelkey"; both
		// travel as the Event's argument.
		Hashtable menuChangeProperties= new Hashtable ();
		menuChangeProperties.put("menus",menuFor);
		menuChangeProperties.put("panelkey","PolicyPanel");
		Event evt = new Event(this,100,menuChangeProperties);
		NmsPanelEvent npe = new NmsPanelEvent(evt);
		((AbstractBaseNmsPanel)npl).fireNmsPanelEvent(npe);
	}
	/**
	 * Appends every periodic menu to menuVector in loaded order.
	 */
	private void periodicMenu(Vector menuVector)
	{
		Enumeration allmenus = periodicMenuVector.elements();
		while(allmenus.hasMoreElements())
		{
			JMenu tmpMenu = (JMenu) allmenus.nextElement();
			menuVector.addElement(tmpMenu);
		}
	}
	/**
	 * Appends every non-periodic menu to menuVector in loaded order.
	 */
	private void nonPeriodicMenu(Vector menuVector)
	{
		Enumeration allmenus = nonPeriodicMenuVector.elements();
		while(allmenus.hasMoreElements())
		{
			JMenu tmpMenu = (JMenu) allmenus.nextElement();
			menuVector.addElement(tmpMenu);
		}
	}
	void executeAction()
	{
		// Collects the selected policy names under keys "name0", "name1" and so on, numbered by
		// position in the selection; for example, selected rows {3} give {"name0" -> name of row
		// 3}.
		int[] selectedIndices = gtableView.getSelectedRows();
		String tmpName = null;
		Properties ep = new Properties();
		for ( int i=0; i<selectedIndices.length; i++ )
		{
			if ( selectedIndices[i] >=0  )
			{
				tmpName = getPolicyNameForGivenRow ( selectedIndices[i] );
				ep.put ( "name"+i, tmpName);
			}
		}
		if ( ep.size() > 0 )
		{
			// send the request and update the status of policies
			checkPosibilitiesForExecution(ep);
		}
		else
		{
			showInfoMessage ( NmsClientUtil.GetString("No Policy Selected For Execute Action"));
		}
	}
	/**
	 * For each chosen name, reads its numeric ExecutionStatus from allPoliciesHash, so every name
	 * must be stored there and in policyGroups. A disabled policy (33) stops the loop with a
	 * message before any request goes out. Otherwise the request carries the whole nameChosen set
	 * and is sent for each name visited. A non-periodic policy ends the loop after its message. A
	 * periodic one reports scheduling when STOPPED and execution when SCHEDULED or EXECUTED.
	 */
	private void checkPosibilitiesForExecution( Properties nameChosen)
	{
		String policyName = null;
		String policyType = null;
		Enumeration ev = nameChosen.elements();
		while( ev.hasMoreElements() )
		{
			policyName = (String) ev.nextElement();
			Properties tmpProp = (Properties)allPoliciesHash.get(policyName);
			int policyExecutionStatus = Integer.parseInt((String)tmpProp.get("ExecutionStatus")) ;

			if( policyExecutionStatus == 33 ) // Policy status 33 means the policy Disabled
			{
				showInfoMessage(NmsClientUtil.GetString("Disabled Policies cannot be executed"));
				return;
			}

			npl.client.sendRequiredRequest ( 20, nameChosen );
			policyType = (String)policyGroups.get(policyName);
			if( policyType.equals("nonperiodic") )
			{
				showInfoMessage(NmsClientUtil.GetString("Request sent to execute Policy "));
				return;
			}
			else if( policyType.equals("periodic") )
			{
				if( policyExecutionStatus == 26 ) // Periodic Policies : 26 means STOPPED
				{
					showInfoMessage(NmsClientUtil.GetString("Policy scheduled successfully"));
					continue;
				}
				else if( policyExecutionStatus == 32 || policyExecutionStatus == 20 ) // 32 means SCHEDULED, 20 means EXECUTED
				{
					showInfoMessage(NmsClientUtil.GetString("Request sent to execute Policy "));
				}
			}
		}
	}
	void stopAction()
	{
		// Same name collection as executeAction; a request goes out only after the user answers
		// Yes in the confirmation dialog.
		int[] selectedIndices = gtableView.getSelectedRows();
		String tmpName = null;
		Properties ep = new Properties();
		for ( int i=0; i<selectedIndices.length; i++ )
		{
			if ( selectedIndices[i] >=0 )
			{
				tmpName = getPolicyNameForGivenRow ( selectedIndices[i] );
				ep.put ( "name"+i, tmpName);
			}
		}
		if ( ep.size() > 0 )
		{
			// send the request and stop the policies
			int ret = JOptionPane.showConfirmDialog(parentFrame,NmsClientUtil.GetString("Do you really want to stop the selected policy ?"),NmsClientUtil.GetString("Confirmation"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if( ret == JOptionPane.YES_OPTION )
				npl.client.sendRequiredRequest ( 26, ep );
		}
		else
		{
			showInfoMessage ( NmsClientUtil.GetString("No Policy Selected For Stop Action"));
		}
	}

	void triggerDelete()
	{
		// Only sends the delete request after confirmation; rows leave the table later, in
		// deleteAction.
		int[] selectedIndices = gtableView.getSelectedRows();
		String tmpName = null;
		Properties ep = new Properties();
		for ( int i=0; i<selectedIndices.length; i++ )
		{
			if ( selectedIndices[i] >=0 )
			{
				tmpName = getPolicyNameForGivenRow ( selectedIndices[i] );
				ep.put ( "name"+i, tmpName);
			}
		}
		if ( ep.size() > 0 )
		{
			// send the request and delete the policies
			int ret = JOptionPane.showConfirmDialog(parentFrame,NmsClientUtil.GetString("Do you really want delete selected policy ?"),NmsClientUtil.GetString("Confirmation"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if( ret == JOptionPane.YES_OPTION )
				npl.client.sendRequiredRequest ( 27, ep );
		}
		else
		{
			showInfoMessage ( NmsClientUtil.GetString("No Policy Selected For Delete Action"));
		}
	}

	/**
	 * Labels go in column 0 and inputs in column 1 on the same gridy: row 0 is the heading, then
	 * group, status, execution status, name prefix, period upper bound and period lower bound in
	 * rows 1 to 6.
	 */
	private JPanel getSearchPanel()
	{
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		JPanel labelPanel = new JPanel();
		JPanel commandsPanel = new JPanel();
		JPanel searchPanel = new JPanel();
		labelPanel.setLayout(gbl);
		commandsPanel.setLayout(gbl);
		searchPanel.setLayout(new BorderLayout());
		searchPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Policy View Filter")));
		commandsPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Commands")));
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;

		JLabel selectPolLabel = new JLabel(NmsClientUtil.GetString("Select policies with :"));
		selectPolLabel.setFont(font);
		buildConstraints(gc,0,0,1,1,100,0);
		labelPanel.add(selectPolLabel,gc);

		JLabel groupLabel = new JLabel(NmsClientUtil.GetString("Group name"));
		groupLabel.setFont(font);
		buildConstraints(gc,0,1,1,1,100,0);
		labelPanel.add(groupLabel,gc);

		JLabel periodLabel1 = new JLabel(NmsClientUtil.GetString("Period less than or equal to"));
		periodLabel1.setFont(font);
		buildConstraints(gc,0,5,1,1,100,0);
		labelPanel.add(periodLabel1,gc);

		JLabel periodLabel2 = new JLabel(NmsClientUtil.GetString("Period greater than or equal to"));
		periodLabel2.setFont(font);
		buildConstraints(gc,0,6,1,1,100,0);
		labelPanel.add(periodLabel2,gc);
		// The status label reads "Policy Status" only when GetString gives that key a different
		// text, which shows a translation exists; otherwise it reads "Status". getTablePanel
		// applies the same rule to the Status column title.
		String status ="Status";
		String input=NmsClientUtil.GetString("Policy Status");
		if ( !input.equals("Policy Status"))
		{
			status = "Policy Status";
		}

		JLabel statusLabel = new JLabel(NmsClientUtil.GetString( status ));
		statusLabel.setFont(font);
		buildConstraints(gc,0,2,1,1,100,0);
		labelPanel.add(statusLabel,gc);

		JLabel nameLabel = new JLabel(NmsClientUtil.GetString("Name starts with"));
		nameLabel.setFont(font);
		buildConstraints(gc,0,4,1,1,100,0);
		labelPanel.add(nameLabel,gc);

		JLabel executionLabel = new JLabel(NmsClientUtil.GetString("Execution status"));
		executionLabel.setFont(font);
		buildConstraints(gc,0,3,1,1,100,0);
		labelPanel.add(executionLabel,gc);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;

		buildConstraints(gc,1,1,1,1,0,0);
		labelPanel.add(groupName_combo,gc);
		 groupName_combo.setPreferredSize(new Dimension(200,30));

		buildConstraints(gc,1,5,1,1,0,0);
		labelPanel.add( period1_txt,gc);

		buildConstraints(gc,1,6,1,1,0,0);
		labelPanel.add( period2_txt,gc);
		buildConstraints(gc,1,2,1,1,0,0);
		labelPanel.add(status_combo,gc);
		status_combo.addItem(NmsClientUtil.GetString("Enabled"));
		status_combo.addItem(NmsClientUtil.GetString("Disabled"));
		status_combo.addItem(NmsClientUtil.GetString("Any Status"));
		// Index 2 is "Any Status", which executeQuery sends as status "-1".
		status_combo.setSelectedIndex(2);

		buildConstraints(gc,1,4,1,1,0,0);
		labelPanel.add( name_txt,gc);

		buildConstraints(gc,1,3,1,1,0,0);
		labelPanel.add(execution_combo,gc);
		execution_combo.addItem(NmsClientUtil.GetString("True"));
		execution_combo.addItem(NmsClientUtil.GetString("False"));
		execution_combo.addItem(NmsClientUtil.GetString("Any Status"));
		// executeQuery sends this combo's index itself: 0 for True, 1 for False and 2 for Any
		// Status.
		execution_combo.setSelectedIndex(2);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.CENTER;
		buildConstraints(gc,0,0,1,1,50,0);
		commandsPanel.add(executeQueryButt,gc);

		buildConstraints(gc,0,1,1,1,50,0);
		commandsPanel.add(loadPoliciesButt,gc);

		searchPanel.add(labelPanel,BorderLayout.CENTER);
		searchPanel.add(commandsPanel,BorderLayout.EAST);
		// Listeners are added here only once, because getSearchPanel is called only when the
		// dialog is first built.
		executeQueryButt.addActionListener( this );
		loadPoliciesButt.addActionListener( this );

		setFontForComponents();
		return searchPanel;
	}
	// gets the policy name for a given row .....
	private String getPolicyNameForGivenRow (int rowIndex)
	{
		// Negative indexes give null; any other index must lie inside dataVector.
		if ( rowIndex < 0 )
			return null;
		return (String)((Properties)dataVector.elementAt( rowIndex)).get("name");

	}
	void triggerCustomScreen()
	{
		// Only non-periodic policies can be scheduled. For those, the policy's time vector is
		// requested; showCustomScreen is the method that opens the dialog from such a vector.
		String policyName = getSelectedRowValue();
		if ( policyName == null )
		{
			showInfoMessage ( NmsClientUtil.GetString("No Policy Selected For Schedule Action") );
			return;
		}
		String action_type = (String)policyGroups.get( policyName);
		if( action_type.equals("periodic") )
		{
			showInfoMessage ( NmsClientUtil.GetString("This functionality is only for NonPeriodicPolicies") );
		}
		else
		{
			npl.client.sendReqForPolicyObjectTimeVector( policyName );
		}
	}
	private String getSelectedRowValue()
	{
		// Reads the name of the single selected row, or returns null when nothing is selected.
		int rowIndex = gtableView.getSelectedRow();
		if ( rowIndex >=0 )
		{
			return (String) ((Properties)dataVector.elementAt( rowIndex)).get("name");
		}
		return null;
	}
	private void addItemInToGroupCombo(final Object grpName)
	{
		// A null group name is skipped. The add is queued on the event thread, so items appear in
		// the order the calls were made.
		if( grpName == null )
			return;

		SwingUtilities.invokeLater ( new Runnable()
		{
			public void run()
			{
				groupName_combo.addItem ( grpName );
			}
		});
	}
	void updateGroupCombo ( Vector grpNames )
	{
		// Clearing is queued too, so it runs before the adds queued after it. "All Group" is
		// always the first item, and clearSearchDialogSelection selects it by that exact text.
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				groupName_combo.removeAllItems();
			}
		});
		addItemInToGroupCombo("All Group");
		if( grpNames == null )
			return;
		Enumeration en = grpNames.elements();
		while ( en.hasMoreElements() )
		{
			Object cntxt = en.nextElement();
			addItemInToGroupCombo ( cntxt );
		}
	}
	void executeQuery()
	{
		// get the values from the search panel

		Properties props = new Properties();

		// Turns the dialog state into filter values. The status text is mapped back to codes: Any
		// Status becomes "-1", Enabled "34" and Disabled "33". For example, Disabled, False and
		// name "ab" give status "33", executionStatus "1" and name "ab"; empty period fields are
		// sent as empty strings.
		props.put("groupName",(String)groupName_combo.getSelectedItem());
		String str = (String) status_combo.getSelectedItem();
		if( str.equals(NmsClientUtil.GetString("Any Status")) )
			props.put("status","-1");
		else if(str.equals(NmsClientUtil.GetString("Enabled")))
			props.put("status","34");
		else if(str.equals(NmsClientUtil.GetString("Disabled")))
			props.put("status","33");

		props.put("executionStatus",String.valueOf(execution_combo.getSelectedIndex()));
		props.put("name",name_txt.getText());
		props.put("period1",period1_txt.getText());
		props.put("period2",period2_txt.getText());

		// send the request here and call the method from
		// NmsPolicyClient to update the list view .

		npl.client.sendRequiredRequest(17,props);
	}

	void loadAllPolicies()
	{
		// Asks for every policy; the table is refreshed when the reply arrives through one of the
		// update methods.
		npl.client.sendReqForAllPolicies ();
	}

	void showCustomScreen ( Vector times )
	{
		// Builds a new PolicyCustom each time and keeps it in policyCustom, where the OK and
		// Cancel branches of actionPerformed find it.
		try
		{
			policyCustom = new PolicyCustom ( times, this, NmsClientUtil.getParentFrame());
			policyCustom.show();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Only the values of policyNames are used as names; its keys are ignored. Each name is trimmed
	 * and removed from allPoliciesHash, policyGroups and colorProp before one rebuild. A null
	 * value stops processing and skips the rebuild.
	 */
	void deleteAction( boolean isGroupModified, Properties policyNames)
	{
		String tmpName = null;
		String pname = null;
		Enumeration enu = policyNames.propertyNames();
		while(enu.hasMoreElements())
		{
			pname = (String) enu.nextElement();
			tmpName =  policyNames.getProperty(pname);
			if ( tmpName == null )
			{
				System.out.println ( NmsClientUtil.GetString("Policy name  is null Unable to delete"));
				return;
			}
			tmpName = tmpName.trim();
			allPoliciesHash.remove(tmpName);
			policyGroups.remove (tmpName );
			colorProp.remove ( tmpName );
		} 
		getValuesFromHashAndUpdate();
		// When the delete changed groups, the group list is requested again so the group combo can
		// be refilled.
		if ( isGroupModified )
			npl.client.sendReqForAllGroups();
		if(addObjectMenu)
		{
			changeButtonStatus(gtableView.getSelectedRow());
		}
	}
	void addToTableQueryResults ( Vector results )
	{
		// get the values and add to the Vector and call updateTable(Vector)
		int index =0;
		Properties tmpProp = null;
		// Shows query results without touching allPoliciesHash. It records their order in
		// lastUpdatedArray so a later recolor replays exactly these rows.
		lastUpdatedArray = new String[results.size()];
		dataVector = new Vector();
		Vector colorVector = new Vector();
		int status=-1;
		Object nameKey = null;
		imageArray = new Vector();
		Enumeration en = results.elements();
		while ( en.hasMoreElements() )
		{
			tmpProp = (Properties)en.nextElement();
			String tmpName =(String) tmpProp.get("name");
			lastUpdatedArray[index] = tmpName;
			// Rewrites status in the received Properties themselves: "33" becomes "Disabled", "34"
			// becomes "Enabled", and any other number becomes "UnKnown"; a non-numeric value
			// throws NumberFormatException.
			status = Integer.parseInt((String)tmpProp.get("status"));
			switch ( status )
			{
			case 33: // Policy status 33 means the policy Disabled
				tmpProp.put("status","Disabled");
				break;
			case 34: // Policy status 34 means the policy Active
				tmpProp.put("status","Enabled");
				break;
			default:
				tmpProp.put("status","UnKnown");
			}
			// A missing period shows as "NA".
			if ( tmpProp.get("period") == null )
				tmpProp.put("period","NA");
			dataVector.addElement ( tmpProp );
			nameKey = tmpProp.get("name");
			colorVector.addElement ( colorProp.get( (String)nameKey ));
			Object img = getCellDatas ((String) nameKey  );
			imageArray.addElement ( img );
			index++;
		}
		updateTable ( dataVector, imageArray, colorVector );
	}
	void updateTable(Vector values, Vector icons, Vector colorVector)
	{
		gtableView.updateTable(values,icons,colorVector);
	}
	/**
	 * Merges added or modified policies into the stored state, then rebuilds the table. Null
	 * entries are skipped with a message, but a null name ends processing of the remaining entries
	 * and also skips the rebuild. For caller "Addition", the group type is recorded, the group
	 * name is queued for the combo, and the full group list is requested again.
	 */
	void addToTableAction ( String caller, Vector vec )
	{
		Properties tmpProp = null;
		String pname = null;
		Enumeration enu = vec.elements();
		while(enu.hasMoreElements())
		{
		     tmpProp = (Properties)enu.nextElement();

			if ( tmpProp == null )
			{
				System.err.println (NmsClientUtil.GetString(" Policy Object Property is null. Can not update table"));
				continue;
			}
			pname = (String)tmpProp.get("name");
			if ( pname == null )
			{
				System.out.println (NmsClientUtil.GetString("Policy name  is null Unable to add/modify"));
				return;
			}
			pname = pname.trim();

			if ( caller.equals("Addition"))
			{
				Object grpName = tmpProp.get("basicPolicyGroup");
				if ( grpName != null )
					policyGroups.put ( pname, (String)grpName );
				addItemInToGroupCombo ( tmpProp.get ( "groupName" ));
				npl.client.sendReqForAllGroups();
			}
			try
			{
				// A missing or non-numeric ExecutionStatus is printed and the policy keeps any
				// color it already had.
				colorProp.put ( pname, getSuitableColor( Integer.parseInt( (String) tmpProp.get("ExecutionStatus")) ));
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
			// Replaces any earlier entry with the same trimmed name, so a modification overwrites
			// the stored properties.
			allPoliciesHash.put ( pname, tmpProp );
		}
		// update the values

		getValuesFromHashAndUpdate( );
		if(addObjectMenu)
		{
			changeButtonStatus(gtableView.getSelectedRow());
		}
	}
	/**
	 * Each value is "red-green-blue" in decimal; for example, "255-223-128" becomes new
	 * Color(255,223,128) under its key. A bad entry ends the loop and keeps the entries already
	 * stored. When runTimeSet is on, every stored policy is recolored and the last shown rows are
	 * redrawn.
	 */
	void setColorAttributes ( Properties colorAttr)
	{
		try
		{
			Object colorKey = null;
			Object colorVal = null;
			int red=0,green=0,blue=0;
			StringTokenizer stz = null;
			Color cl = null;
			Enumeration en = colorAttr.keys();
			while(en.hasMoreElements())
			{
				colorKey = en.nextElement();
				colorVal = colorAttr.get(colorKey);
				stz = new StringTokenizer ( (String)colorVal , "-");
				red = Integer.parseInt ( stz.nextToken() );
				green = Integer.parseInt ( stz.nextToken() );
				blue = Integer.parseInt ( stz.nextToken() );
				cl = new Color(red,green,blue);
				colorAttributes.put( colorKey,cl);
			}
			if( runTimeSet )
			{
				runTimeColorSet();
				updateCurrentTableElements();
			}
		}
		catch ( Exception e )
		{
			System.err.println (NmsClientUtil.GetString(" Exception while setting color for policies ")+e.getMessage() );
			System.err.println ( NmsClientUtil.GetString(" proceeding with default values....") );
		}
	}
	/**
	 * Maps an ExecutionStatus code to its configured color; any code without a case, such as 34,
	 * gets Color.green.
	 */
	private Color getSuitableColor ( int val )
	{
		switch ( val )
		{
		case 32: // SCHEDULED TYPE
			return (Color) colorAttributes.get( "SCHEDULED" );
		case 33: // Policy status 33 means the policy Disabled
			return (Color) colorAttributes.get( "DISABLED");
		case 20: // Policy status 20 means the policy executed
			return (Color) colorAttributes.get( "EXECUTED" );
		case 26: // Policy status 26 means the policy stopped
			return  (Color)colorAttributes.get( "STOPPED" );
		default:
			return Color.green;
		}

	}
	private void getValuesFromHashAndUpdate( )
	{
		// Rebuilds every row from allPoliciesHash in Hashtable enumeration order, which is
		// unspecified, so rows can change order between rebuilds.
		dataVector = new Vector();
		Vector colorVector = new Vector();
		Properties tmpProp = null;
		Object nameKey = null;
		int status = -1;
		int index =0;
		imageArray = new Vector();
		lastUpdatedArray = new String[allPoliciesHash.size() ];

		Enumeration en = allPoliciesHash.keys();
		while( en.hasMoreElements() )
		{
			nameKey = en.nextElement();
			// Works on a clone so the stored status stays numeric; later rebuilds parse it again.
			tmpProp = (Properties)((Properties)allPoliciesHash.get(nameKey)).clone();
			String tmpName = (String)tmpProp.get ("name");
			lastUpdatedArray[index] = tmpName;
			status = Integer.parseInt((String)tmpProp.get("status"));
			tmpProp.remove("status");
			switch ( status )
			{
			case 33: // Policy status 33 means the policy Disabled
				tmpProp.put("status","Disabled");
				break;
			case 34: // Policy status 34 means the policy Active
				tmpProp.put("status","Enabled");
				break;
			default:
				tmpProp.put("status","UnKnown");
			}
			if ( tmpProp.get("period") == null )
				tmpProp.put("period","NA");
			dataVector.addElement ( tmpProp );
			colorVector.addElement ( colorProp.get( tmpName ));
			Object img = getCellDatas ( tmpName );
			imageArray.addElement ( img );
			index++;
		}
		updateTable( dataVector,imageArray, colorVector );
	}
	/**
	 * Builds the icon cell for a policy's first column. The icon is chosen through the policy's
	 * group value and the listIcons cache, and is scaled to a square one pixel smaller than the
	 * row height; for example, a 20-pixel row gives a 19x19 image. The other four slots stay null.
	 */
	private Object getCellDatas ( String tmpKey )
	{
		CellData cellData[]=null;
		String grpName = (String)policyGroups.get( tmpKey );
		ListIcon lIcon = null;
		Object obj = null;
		try
		{
			obj = listIcons.get ( grpName );
		}
		catch ( Exception ex )
		{
			System.out.println (NmsClientUtil.GetString("Exception in getCelldatas") );
			ex.printStackTrace();
		}
		if(obj == null)
		{
			lIcon = new ListIcon( grpName );
			listIcons.put ( grpName, lIcon );
		}
		else
		{
			lIcon = (ListIcon)obj;
		}
		Image img = lIcon.getReqImage( grpName );
		if( img != null )
		{
			int rowHeight = gtableView.getRowHeight()-1;
			img = img.getScaledInstance ( rowHeight, rowHeight,Image.SCALE_DEFAULT );
		}
		cellData  = new CellData[5];
		cellData[0] = new CellData ( font,tmpKey,img,(Color)colorProp.get(tmpKey));

		for(int i=1;i<5;i++)
		{
			cellData[i] = null;
		}

		return cellData;
	}
	/**
	 * Sets grid position, span and weights on the shared constraints object; fill and anchor are
	 * left as the caller set them.
	 */
	private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int w, int h, int wx, int wy)
	{
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}
	private void setFontForComponents()
	{
		executeQueryButt.setFont(font);
		loadPoliciesButt.setFont(font);
		groupName_combo.setFont(font);
		status_combo.setFont(font);
		execution_combo.setFont(font);
		period1_txt.setFont(font);
		period2_txt.setFont(font);
		name_txt.setFont(font);
	}
	/**
	 * props maps a policy name to a new ExecutionStatus code string. Each name gets a new color,
	 * and its stored status is updated; names not stored are logged. The last shown rows are then
	 * redrawn in their recorded order. Nothing happens while no policy is stored.
	 */
	void setColorForPolicies(Properties props)
	{
		if(allPoliciesHash.size()<1)
			return;
		Enumeration policyNames = props.propertyNames();
		while(policyNames.hasMoreElements())
		{
			String policyName = (String)policyNames.nextElement();
			int i = Integer.parseInt((String)props.get(policyName));
			colorProp.put(policyName,getSuitableColor(i));
			try
			{
				((Properties)allPoliciesHash.get(policyName)).put("ExecutionStatus",props.get(policyName));
			}	
			catch(Exception e)
			{
				System.err.println(NmsClientUtil.GetString(" No Policy available for key ")+policyName);
			}
		}
		updateCurrentTableElements();
	}
	private void updateCurrentTableElements()
	{
		// Redraws exactly the rows named in lastUpdatedArray, in that order, using fresh colors
		// and statuses. Each recorded name must still be in allPoliciesHash.
		dataVector = new Vector();
		Vector colorVector = new Vector();
		Properties tmpProp = null;
		Object nameKey = null;
		int status = -1;
		int index =0;
		imageArray = new Vector();
		if ( lastUpdatedArray == null || lastUpdatedArray.length <1 ) return;
		int len = lastUpdatedArray.length;
		for ( int i = 0; i < len ; i++)
		{
			tmpProp = (Properties)((Properties)allPoliciesHash.get(lastUpdatedArray[i])).clone();
			status = Integer.parseInt((String)tmpProp.get("status"));
			tmpProp.remove("status");
			switch ( status )
			{
			case 33: // Policy status 33 means the policy Disabled
				tmpProp.put("status","Disabled");
				break;
			case 34: // Policy status 34 means the policy Active
				tmpProp.put("status","Enabled");
				break;
			default :
				tmpProp.put("status","UnKnown");
			}
			if ( tmpProp.get("period") == null )
				tmpProp.put("period","NA");
			dataVector.addElement ( tmpProp );
			colorVector.addElement ( colorProp.get( (String)tmpProp.get ("name")));
			Object img = getCellDatas ((String) tmpProp.get ("name") );
			imageArray.addElement ( img );

		}
		updateTable(dataVector,imageArray, colorVector);
	}
	/**
	 * Double-clicking a row requests its properties, the same as Update Policy.
	 */
	public void handleDoubleClick(int row)
	{
		modifyAction();
	}

	public void handleMultipleSelection(boolean[] selectedRows)
	{
	}

	public void handleRowDeselection ( int row )
	{
		// "Object-Specific" matches neither menu type, so changeMenus keeps the panel's normal
		// Edit menu.
		if(addObjectMenu)
		{
			changeMenus("Object-Specific");
		}
	}
	public void handleRowSelection ( int row)
	{
		if(addObjectMenu)
		{
			changeButtonStatus(row);
		}
	}
	public boolean handleSorting (String colNames[] )
	{
		return false;
	}
	public Object[] handleColumnResizing(Object[] cons)
	{
		return null;
	}

	
	private CustomPopupMenu popup = null;
	/**
	 * Builds a popup from the menu set for the clicked row's type; for a type that is neither
	 * periodic nor nonperiodic, or an empty set, no popup appears. A set with a single menu has
	 * its items placed directly in the popup; a larger set adds each menu as a submenu. Each menu
	 * passes through NmsClientUtil.cloneMenu first, since adding a Swing component to the popup
	 * removes it from any container already holding it.
	 */
	public void handleRightClick ( int row, Component cmp, int x, int y )
	{
		String key = (String)((Properties)dataVector.elementAt(row)).get("name");
		String type =(String) policyGroups.get( key);
		if( type.equals("periodic") && periodicMenuVector.size()>0)
		{
			popup = new CustomPopupMenu();
			if(periodicMenuVector.size()==1)
			{
				JMenu tmpMenu = (JMenu) periodicMenuVector.elementAt(0);
				JMenu celone =  NmsClientUtil.cloneMenu(tmpMenu);
				Component [] mcoms = celone.getMenuComponents();
				if(mcoms == null) return;
				for(int i=0;i<mcoms.length;i++)
					popup.add(mcoms[i]);
			}
			else
			{
				Enumeration allmenus = periodicMenuVector.elements();
				while(allmenus.hasMoreElements())
				{
					JMenu tmpMenu = (JMenu) allmenus.nextElement();
					JMenu celone =  NmsClientUtil.cloneMenu(tmpMenu);
					popup.add(celone);
				}
			}
			popup.show(cmp,x,y);
		}
		else if( type.equals("nonperiodic")&& nonPeriodicMenuVector.size()>0)
		{
			popup = new CustomPopupMenu();
			if(nonPeriodicMenuVector.size()==1)
			{
				JMenu tmpMenu = (JMenu) nonPeriodicMenuVector.elementAt(0);
				JMenu celone =  NmsClientUtil.cloneMenu(tmpMenu);
				Component [] mcoms = celone.getMenuComponents();
				if(mcoms == null) return;
				for(int i=0;i<mcoms.length;i++)
					popup.add(mcoms[i]);
			}
			else
			{
				Enumeration allmenus = nonPeriodicMenuVector.elements();
				while(allmenus.hasMoreElements())
				{
					JMenu tmpMenu = (JMenu) allmenus.nextElement();
					JMenu celone =  NmsClientUtil.cloneMenu(tmpMenu);
					popup.add(celone);
				}
			}
			popup.show(cmp,x,y);

		}
	}
	void clearTableSelection ()
	{
		// Menus load on the first call only, after the panel has been placed in its window and the
		// main panel's menu vectors can be read.
		if( firstTime )
		{
			firstTime = false;
			initialize();
		}
		previousSelection="";
		gtableView.invertSelection();
	}
	private String previousSelection = "";
	/**
	 * Any type other than "periodic" gets the non-periodic menus; a negative row does nothing.
	 */
	private void changeButtonStatus(int selRow)
	{
		if(selRow<0)
		{
			return;
		}
		String key = (String)((Properties)dataVector.elementAt(selRow)).get("name");
		String type =(String) policyGroups.get( key);
		previousSelection = type;
		if(type.equals("periodic"))
			changeMenus("periodic");
		else
			changeMenus("nonperiodic");
	}


	// implemented methods belonging to com.adventnet.nms.util.ListViewModel....

	public String getProperty ( Object row, String key )
	{
		// Rows are the display Properties in dataVector, so cells show the converted status label
		// and "NA" periods.
		return ((Properties)row).getProperty ( key);
	}
	public Integer getColumnType ( Object row, String columnKey)
	{
		return getFromKnowVals ( columnKey );
	}
	/**
	 * name, groupName and status sort as strings, since status holds a label by then; period sorts
	 * as a number; any other key gives null.
	 */
	private Integer getFromKnowVals ( String columnKey )
	{
		if ( columnKey.equals("name") || columnKey.equals("groupName"))
		{
			return ColumnSorter.STRING_TYPE;
		}
		else if ( columnKey.equals("status") )
		{
			return ColumnSorter.STRING_TYPE;
		}
		else if ( columnKey.equals("period") )
		{
			return ColumnSorter.NUMERIC_TYPE;
		}
		return null;
	}

	// end of implementation of ListViewModel

	private JPanel getTablePanel()
	{
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		font = NmsClientUtil.getFont();
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout( new BorderLayout() );

		String colDesc=null;
		// The main panel's column description is replaced by the panel XML's "TABLE-COLUMNS"
		// whenever xmlProperties exists, even if that entry is missing; a missing entry leads to
		// the default columns.
		if(NmsClientUtil.getMainPanel() != null)colDesc=NmsClientUtil.getMainPanel().getTableColumns("Policy");
		Hashtable props = npl.xmlProperties;
		if( props != null )
		{
			colDesc = (String)props.get("TABLE-COLUMNS");
		}
		Vector cnst = designateTableColumns(colDesc); // column names, keys and widths
		String columnNames [] = (String [] )cnst.elementAt(0);
		Vector keyNames = (Vector)cnst.elementAt(1);
		Vector widthVector = (Vector)cnst.elementAt(2);
		for(int i=0;i<columnNames.length;i++)
		{
			if(columnNames[i].equals("Status"))
			{
				String input = NmsClientUtil.GetString("Policy Status");
				if ( !input.equals("Policy Status"))
				{
					columnNames[i] = "Policy Status";
				}
			}
		}
		String bgColor = NmsClientUtil.applet.getParameter("POLICY_TABLE_SELECTION_BGCOLOR");
		// Column 0 uses the icon renderer. The vector passed here is the initial empty imageArray;
		// later icon vectors arrive through updateTable.
		gtableView = new ListView(columnNames,keyNames,widthVector,new Vector(),this);
		cellRenderer = new ListViewCellRenderer(bgColor);
		gtableView.setSelectionBGColor(bgColor);
		gtableView.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		gtableView.setListViewModel(this);
		gtableView.setDrawColumnSeparatorLines( false );
		gtableView.setDrawRowSeparatorLines( false );
		Vector idcVector = new Vector();
		idcVector.addElement(new Integer(0));
		
		gtableView.useIconRendererOnColumn ( idcVector, imageArray, true );
		gtableView.setTableCellRenderer( cellRenderer );


		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		tablePanel.add(gtableView,BorderLayout.CENTER);

		return tablePanel;
		
	}

	/**
	 * For each row, keyString is expanded against the stored policy, and the "name=value" pairs
	 * after its '?' become that row's Properties. When there are no pairs, the whole stored
	 * Properties is used instead. A negative row gives a null entry, and no rows at all give null.
	 */
	public Properties[] getPolicyProperties(int[] rowIndices, String keyString)
	{
		Properties [] policies=null;
		String name = null;
		if(rowIndices != null && rowIndices.length > 0)
		{
			policies = new Properties[rowIndices.length];
			for(int i=0;i<rowIndices.length;i++)
			{
				name = getPolicyNameForGivenRow(rowIndices[i]);
				Properties props = null;
				if(name != null)
				{
					props = getParameters( parseVal ( (Properties)allPoliciesHash.get(name), keyString) );
					if ( props == null || props.size() == 0 )
					{
						props = (Properties)allPoliciesHash.get(name);
					}
				}
				policies[i] = props ;
			}
			return policies;
		}
		return policies;
	}

	public void invokeUserClass( String keyString)
	{
		// Splits on ':', ',' and '?', skips the first token and takes the second as the class
		// name; for example, "x:pkg.Cls?a=1" gives "pkg.Cls". Fewer than two tokens throws
		// NoSuchElementException before the try.
		StringTokenizer st = new StringTokenizer ( keyString, ":,?" );
		st.nextToken();
		String className = st.nextToken();

		Properties [] policies=null;
		// Drops the first 13 characters of the trimmed keyString; the rest is expanded and parsed
		// per row. A shorter keyString throws StringIndexOutOfBoundsException here.
		String keyStr = keyString.trim().substring(13);

		int [] selRows = gtableView.getSelectedRows();
		if(selRows != null && selRows.length >0)
		{
			policies = getPolicyProperties(selRows,keyStr);
		}
		try
		{
			// The class is created through its no-argument constructor. Only a
			// CustomClassInterface instance receives the policies, and a failure to load or create
			// it is shown as an error.
			Object obj = Class.forName ( className.trim() ).newInstance ();
			if ( obj instanceof CustomClassInterface )
			{
				( (CustomClassInterface)obj).setProperties ( policies );
			}
		}
		catch ( Exception ex )
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ex );
		}
	}
	void showSearchDialog()
	{
		// The filter fields are reset on every call, while the dialog itself is built only once.
		clearSearchDialogSelection ();

		if(di == null)
		{
			di = new JDialog (NmsClientUtil.getFrame(this), NmsClientUtil.GetString(" Policy Search Dialog") );
			di.setResizable( false);
			di.getContentPane().add (getSearchPanel() );
			di.setSize ( 550,300 );
			NmsClientUtil.centerWindow ( di );
		}
		di.show();
	}
	private void clearSearchDialogSelection ()
	{
		groupName_combo.setSelectedItem ( "All Group" );
		status_combo.setSelectedItem (NmsClientUtil.GetString("Any Status"));
		execution_combo.setSelectedItem (NmsClientUtil.GetString("Any Status"));
		period1_txt.setText ( "" );
		period2_txt.setText ( "" );
		name_txt.setText ( "" );
	}
	/**
	 * The message text goes through GetString again, so callers may pass either a key or already
	 * translated text.
	 */
	void showErrorMessage(String str)
	{
		JOptionPane.showMessageDialog(null,NmsClientUtil.GetString( str),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
	}
	void showInfoMessage(String str)
	{
		JOptionPane.showMessageDialog(null,NmsClientUtil.GetString( str ),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Information Message"),JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Parses "Title=key=width" entries separated by ';'; for example,
	 * "Name=name=180;Group=groupName=170" gives titles {Name, Group}, keys {name, groupName} and
	 * widths {180, 170}. One to four parsed titles are used as given. None, five or more, or a
	 * parse error selects the four default columns. Returns a vector of the title array, the key
	 * vector and the width vector, in that order.
	 */
	private Vector designateTableColumns(String str)
	{
		Vector colmNames = new Vector();
		Vector keyNames = new Vector(); //to keep keys for the columns
		Vector widthVector = new Vector(); //to keep values for the columns
		if(str != null && str.length()>0)
		{
			try
			{
				StringTokenizer tok1 = new StringTokenizer(str,";");
				String temStr = null;
				StringTokenizer tok2 = null;
				String valString = null;
				while(tok1.hasMoreTokens())
				{
					temStr =tok1.nextToken();
					temStr=temStr.trim();
					tok2 = new StringTokenizer(temStr,"=");
					colmNames.addElement(((String)tok2.nextElement()).trim());
					keyNames.addElement(((String)tok2.nextElement()).trim());
					valString = (String)tok2.nextElement();
					valString = valString.trim();
					widthVector.addElement(new Integer(valString));
				}
			}
			catch(Exception e)
			{
				System.err.println (NmsClientUtil.GetString(" Exception while parsing table-column values for Policy "));
				e.printStackTrace();
				System.err.println ( NmsClientUtil.GetString(" Restoring default values for Policy table .....") );
				colmNames= new Vector();
			}
		}
		int cnstLength = colmNames.size();
		String columnNames[];
		if(cnstLength > 0 && cnstLength < 5)
		{
			columnNames = new String[colmNames.size()];
			for (int i=0;i<cnstLength;i++)
			{
				columnNames[i] = (String)colmNames.elementAt(i);
			}
		}
		else
		{
			columnNames = new String[4];
			columnNames[0] = NmsClientUtil.GetString("Name");
			columnNames[1] = NmsClientUtil.GetString("Groupname");
			columnNames[2] = NmsClientUtil.GetString("Status");
			columnNames[3] = NmsClientUtil.GetString("Period");
			keyNames.addElement("name");
			keyNames.addElement("groupName");
			keyNames.addElement("status");
			keyNames.addElement("period");
			widthVector.addElement(new Integer(180));
			widthVector.addElement(new Integer(170));
			widthVector.addElement(new Integer(100));
			widthVector.addElement(new Integer(80));

		}
		Vector returnConstraints = new Vector(3);
		returnConstraints.addElement(columnNames);
		returnConstraints.addElement(keyNames);
		returnConstraints.addElement(widthVector);
		return returnConstraints;
	}
	public void callBack ( ResultEventObject reo )
	{
		Object retVal = null;

		ByteArrayInputStream bis = reo.getResultEventData();
		try
		{
			DataInputStream dis = new DataInputStream(bis);

			int eventType = reo.getEventType();

			// Marks the start of the stream, so the stream can be returned to its starting
			// position after reading.
			bis.mark ( bis.available() );

			if ( eventType == 1000 )
			{
				String eventOrigin = dis.readUTF();

				// Only the expected origin string, followed by the expected int, is handled; any
				// other event is left alone.
				if ( "POLICY_CLIENT".equalsIgnoreCase ( eventOrigin ) && dis.readInt() == 606 )
				{
					switch ( dis.readInt() )
					{

					case 505 :
						{
							// Requests the color attributes again and sets runTimeSet, so the
							// reply reaching setColorAttributes also recolors the rows already
							// shown.
							npl.client.sendPolicyColorAttributes ();
							runTimeSet=true;
							break;
						}
					}
				}
			}
			// Returns the stream to its starting position for the next reader; an exception thrown
			// earlier skips this reset.
			bis.reset();
		}
		catch ( Exception e )
		{
			e.printStackTrace ();
		}
	}
	private void runTimeColorSet()
	{
		// Clears the flag first, then recomputes every stored policy's color from its
		// ExecutionStatus with the current colorAttributes; a bad status is printed and skipped.
		runTimeSet = false;
		Properties tmpProp = null;
		Object nameKey = null;
		Enumeration en = allPoliciesHash.elements();
		while(en.hasMoreElements())
		{
			tmpProp = (Properties)en.nextElement();
			nameKey = tmpProp.get("name");
			try
			{
				colorProp.put( (String)nameKey, getSuitableColor( Integer.parseInt((String)tmpProp.get("ExecutionStatus")) ));
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Expands two kinds of placeholder. "@{p}" becomes applet parameter p, or "null" when p is
	 * missing. "${key}" becomes the value of key in props, and any "${...}" still left at the end
	 * becomes "null". For example, with name=p1 and parameter HOST=h1, "run?n=${name}&h=@{HOST}"
	 * becomes "run?n=p1&h=h1". The "@{" pass stops at the first one with no closing brace.
	 */
	public String parseVal ( Properties props, String cmdL)
	{
		String cmdLine = cmdL;

		if ( cmdLine.indexOf('$') != -1 || cmdLine.indexOf ("@{") != -1)
		{
			int bStart;
			int bEnd;
			while( (bStart = cmdLine.indexOf ("@{") ) != -1)
			{
				StringBuffer sb = new StringBuffer();
				if((bEnd = cmdLine.substring(bStart).indexOf("}")+bStart) != bStart-1)
				{
					String paramName = cmdLine.substring(bStart+2, bEnd);
					String val = applet.getParameter(paramName);
					sb.append(cmdLine.substring(0,bStart));
					if(val != null)
						sb.append(val);
					else
						sb.append("null");
					sb.append(cmdLine.substring(bEnd+1));
					cmdLine = sb.toString();
					// Returns early once neither '$' nor "@{" remains, so props are not scanned at
					// all.
					if ( cmdLine.indexOf('$') == -1 && cmdLine.indexOf ("@{") == -1)
						return cmdLine;
				}
				else
					break;
			}

			Enumeration enumVal = props.propertyNames();
			while (enumVal.hasMoreElements())
			{
				if ( cmdLine.indexOf('$') == -1)
				{
					return cmdLine;
				}
				StringBuffer sb = new StringBuffer();
				String key = (String) enumVal.nextElement();
				String val = "${"+key+"}";
				int putIndex = -1;
				int start = -1;
				int endIndex = -1;
				int len = val.length();
				while ((start = cmdLine.indexOf ( val ) ) != -1)
				{
					sb.append ( cmdLine.substring ( 0, start ) );
					sb.append ( (String)  props.get ( key ) );
					endIndex = start + len;
					// When a match ends the string, nothing is left to scan, so the rest becomes
					// empty rather than calling substring past the end.
					if ( endIndex >= cmdLine.length() )
					{
						cmdLine = "";
						break;
					}
					cmdLine = cmdLine.substring ( endIndex );
				}
				sb.append ( cmdLine );
				cmdLine = sb.toString(); // string replaced
			}



			if(cmdLine.indexOf("${") != -1)
			{

				StringBuffer sb = new StringBuffer();
				// Each leftover "${...}" is cut up to the first '}' and replaced by "null"; for
				// example, "a=${x}" becomes "a=null".
				while (cmdLine.indexOf("${") != -1) //removes all the variable which are not replaced.
				{
					int index1 = cmdLine.indexOf("${");
					int index2 = cmdLine.indexOf("}");
					if (index2 == -1)
						break;
					sb.append ( cmdLine.substring(0, index1) );
					sb.append("null");
					cmdLine = cmdLine.substring(index2+1);
				}
				sb.append(cmdLine);
				cmdLine = sb.toString();

			}
		}

		return cmdLine;
	}

	/**
	 * Parses the text after the first '?' as '&'-separated "name=value" pairs; for example,
	 * "cmd?a=1&b=2" gives a=1 and b=2. With no '?', the result is empty, and a repeated name keeps
	 * its last value.
	 */
	public Properties getParameters( String query )
	{
		Properties parameters = new Properties();
		int inputParam = -1;
		String queryBuf = null;
		if ((inputParam = query.indexOf('?')) != -1 )
			queryBuf = query.substring(inputParam+1);
		// if no parameters found just return
		if(queryBuf == null) return parameters;

		int paramNameStart = -1;
		int paramNameStartIndex = -1;
		int paramValueStart = queryBuf.length();
		int stringLength =0;
		while(( paramNameStart =queryBuf.indexOf('=', paramNameStartIndex+1)) >= 0)
		{
			String paramName = queryBuf.substring(paramNameStartIndex+1, paramNameStart);
			if ( (paramValueStart = queryBuf.indexOf('&',paramNameStart)) >0)
			{
				String paramValue = queryBuf.substring(paramNameStart+1, paramValueStart );
				parameters.put (paramName, paramValue);
				paramNameStartIndex = paramValueStart;
			}
			else
			{
				String paramValue = queryBuf.substring(paramNameStart+1);
				parameters.put (paramName, paramValue);
				break;
			}
		}
		return parameters;
	}
	Vector getPolicyMenuVector()
	{
		// Gives the menu set matching the selected row's type, or null when no row is selected or
		// the type is neither periodic nor nonperiodic.
		int selRawIndex = gtableView.getSelectedRow();
		if(selRawIndex < 0 )
		{
			return null;
		}
		String columnName = (String)((Properties)dataVector.elementAt(selRawIndex)).get("name");
		String policyType =(String) policyGroups.get( columnName);
		if(policyType.equals("periodic"))
		{
			return periodicMenuVector;
		}
		else if(policyType.equals("nonperiodic"))
		{
			return nonPeriodicMenuVector;
		}
		else return null;
	}

}
