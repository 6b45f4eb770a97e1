/*
 * Administers polled statistics in a client panel that shows a hosts list on the left and a table
 * of the selected host's statistics on the right of a split pane. Server updates arrive through
 * doTheUpdate and are merged into the per-view vector in proplisthash, where each entry pairs an
 * agent name with a Vector of statistic Properties. The hosts list is kept in the same order as
 * that vector, so a list index doubles as an index into it. Selecting a host rebuilds statslist
 * and its parallel icon and color lists, then pushes them into the ListView. Menu commands turn
 * the selected row into a tab-separated key and send add, modify, remove or detail requests
 * through the shared PollClient, or open graphs, reports, thresholds and search dialogs.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.pollui.tl1.TL1CollectedDataHandler;
import com.adventnet.nms.pollui.tl1.TL1PollerGraphHandler;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.TableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;
import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own list-view handler, as the selection listener of the hosts list, and as the model
 * that reads each table cell from a row's Properties.
 */
public class StatsAdminPanel extends NmsCustomPanel implements ListViewHandler, ListSelectionListener, ListViewModel
{
	/**
	 * Index of the selected table row in statslist, or -1 when no row is selected; every command
	 * that acts on one statistic checks it first.
	 */
	private int row_index = -1;
	private ListView listPanel;
	private JList hosts_list, collstats_list;

	private SpecialPollFilter spfilter;
	/**
	 * Cache of ListIcon objects keyed by "single" or "multiple", filled lazily in showStatistics.
	 */
	private  Hashtable listIcons = new Hashtable();
	private  Vector  listData;// host names shown in hosts_list
	private Vector statslist = new Vector(); //properties of the statistics of the selected host
	/**
	 * colorList and imageArray are rebuilt together with statslist in showStatistics, so index i
	 * in all three refers to the same statistic.
	 */
	private Vector colorList = new Vector();
	private Vector imageArray = new Vector();
	private ThresholdConfiguration tc;
	/**
	 * Number of cells in each CellData row; it is reset whenever the table columns are rebuilt.
	 */
	private int columns = 4;
	private int numOfRows = 0;
	private JSplitPane splitPane;
	private FindInList findList;
	private PropsPanel propsPanel;
	/**
	 * 0 means the next setThreshVector call goes to propsPanel, 1 means it goes to tc; either
	 * branch resets it to -1.
	 */
	private int flag = -1; //used to keep track in pushing those settings defined in PropsPanel and ThreshholdConfiguration 
	/**
	 * While true, addObjects selects the first host instead of the remembered one.
	 */
	private boolean first = true;
	/**
	 * Maps the current tree node's ID to the host last selected under it, so returning to a node
	 * restores that host.
	 */
	private Hashtable selectedHost = new Hashtable();
	private Vector validSortColumns = null;
	Properties prop_of_node = null;
	JLabel collstats_label = null;
	JPanel tempPanel = null;
	JApplet applet = null;
	/**
	 * Static, so all instances share the client created by the most recent start.
	 */
	public static PollClient pollclient;
	/**
	 * Property names kept by doTheAdjusting, in display order.
	 */
	Vector selectedVect = null;
	Vector userDefinedColumns = null;
	/**
	 * Guards start so the PollClient is created once per panel.
	 */
	private boolean firstTime = true;

	/**
	 * Default headings; changeColumnsOfTable replaces them, and index i must stay aligned with
	 * columnFieldsVector.
	 */
	String[] inColumnNames  = {NmsClientUtil.GetString("Statistic Name"), NmsClientUtil.GetString("Object Id"), NmsClientUtil.GetString("Community"), NmsClientUtil.GetString("Interval")};
	Vector columnFieldsVector = new Vector();
	Vector columnWidthsVector = new Vector(); 

	private ListViewCellRenderer cellRenderer = null;
	public void StatsAdminPanel()
	{
	}

	/**
	 * Builds only the hosts side; the statistics table is created later, on the first host
	 * selection, by changeColumnsOfTable. It ends with start, so the poll client exists before
	 * data arrives.
	 */
	public void init(JApplet applet)
	{	
		super.init(applet);
		this.applet = applet;
		spfilter = new SpecialPollFilter(this);
		this.setLayout(new BorderLayout());
		
 		JLabel fav = new JLabel( NmsClientUtil.GetString("Hosts"));
		fav.setFont(NmsClientUtil.getFont());
		hosts_list = new JList();
		hosts_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		hosts_list.setBackground(Color.white);
		hosts_list.setFont(new Font(NmsClientUtil.getFont().getName(),Font.PLAIN,11));
		// Host selection is handled by this panel's valueChanged.
		hosts_list.addListSelectionListener(this);	
		listData = new Vector();
		hosts_list.setListData(listData);
		validate();
		tempPanel = new JPanel();
		tempPanel.setLayout(new BorderLayout());
		tempPanel.add(p,BorderLayout.EAST);
		add(BorderLayout.NORTH,tempPanel);
			
		JScrollPane hosts_scroll = new JScrollPane(hosts_list);
		TitledBorder bd = new TitledBorder(NmsClientUtil.GetString("Hosts"));
		bd.setTitleFont(new Font(NmsClientUtil.getFont().getName(),Font.PLAIN,11));
		hosts_scroll.setBorder(bd);
		splitPane =new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(hosts_scroll);
		add(BorderLayout.CENTER,splitPane);
		// Must run before any PropsPanel is shown, since doTheAdjusting reads selectedVect.
		initializeSelectedVect();	
		start();
	}
	public void init(Properties prop_of_node)
	{
		// Stored before setLabel runs, because getNodeValue falls back to these properties when no
		// current node properties are set.
		this.prop_of_node = prop_of_node;
		setLabel();
		super.init(prop_of_node);
	}

	/**
	 * Sets the header label text from TREE-NAME and its icon from ICON-FILE, resolved one
	 * directory above the applet's document base. The first call creates the label and adds it to
	 * tempPanel; later calls reuse that label.
	 */
	void setLabel()
	{
		String nameStr=null; 
		try
		{
			nameStr=NmsClientUtil.GetString(getNodeValue("TREE-NAME"));
			if(nameStr == null) nameStr = "";
			if(collstats_label == null)
			{
				collstats_label=new JLabel(nameStr,NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE"))),SwingConstants.LEFT);
				collstats_label.setFont(NmsClientUtil.getFont());
				tempPanel.add(collstats_label,BorderLayout.CENTER);
			}
			else
			{
				collstats_label.setText(nameStr);
				ImageIcon ii = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE")));
				if(ii != null)
				{
					int height = ii.getIconHeight();
					int width  = ii.getIconWidth();
					// On later calls the icon is clamped to 16 pixels per side, each side
					// separately: a 32x20 icon becomes 16x16, a 10x24 icon becomes 10x16, and
					// icons within 16x16 are left as they are.
					if(height > 16 || width > 16)
					{
						height = height > 16 ? 16 : height;
						width = width > 16 ? 16 : width;
						ii.setImage((ii.getImage()).getScaledInstance(width, height, Image.SCALE_SMOOTH));
					}
				}
				collstats_label.setIcon(ii);
			}

		}catch(Exception e)
		{
			collstats_label=new JLabel("  "+nameStr);
			e.printStackTrace();
		}
	}
	/**
	 * Settings read by the superclass: panel key, argument name, tree parent name, next/previous
	 * paging with a view length of 20, and the key used for increments.
	 */
	public void customizeThePanel()
	{
		this.panelkey="StatsAdminPanel";
		this.argumentForMainPanel = "POLL_ARG";
		this.parentNameInTreeView = "Stats Admin";
		this.nextprevButtonRequired = true;
		this.choiceRequired = true;
		this.preferredDirection = "next";
		this.preferredViewLength = 20;
		this.keyForIncrements = "StatsAdmin";
	}

	public void setValidSortColumns(Vector validSortColumns)
	{
		this.validSortColumns = validSortColumns;
	}
	public void createMenuBar()
	{
	}
	/**
	 * Only the first call does anything. The new client becomes the superclass's cclient before
	 * super.start runs.
	 */
	public void start()
	{
		if(! firstTime) return;
		firstTime = false;
		pollclient = new PollClient(this);
		if(pollclient!=null)
		{
			cclient=pollclient;
			super.start();
		}
	}
	/**
	 * Handles only events for the view being shown, and of those only the first property set with
	 * the first action code; empty property vectors are dropped.
	 */
	public void doTheUpdate(NmsTableModelEvent nvent)
	{
		if(!((nvent.getViewId()).equals(displayType))) return;
		Vector ptyVector = nvent.getProperties();
		int type = ((TableModelEvent)nvent).getType();
		int[] actionsPerformed = nvent.getActionEvents();
		if(ptyVector.size() == 0) return;
		Object obj = ptyVector.elementAt(0);
		if(obj instanceof Properties)
		{
			Properties pty = (Properties)obj;
			try
			{
				updatelistoftype(actionsPerformed[0],pty);
			}
			catch(Exception e)
			{
				System.err.println(NmsClientUtil.GetString("Exception while updating StatsadminPanel ")+e);
				e.printStackTrace();
			}
		}
	}
	/**
	 * Merges one server change into the vector for displayType: action -1 removes a statistic, 0
	 * replaces it in place, 1 adds it; the host list and table are refreshed afterwards. The agent
	 * is the second whitespace token of pname, so a pname of "cpu hostA 1.2.3" is matched against
	 * the entry named "hostA".
	 */
	synchronized void updatelistoftype(int action,Properties pty)
	{
		Vector vect = (Vector)proplisthash.get(displayType);
		if(vect == null) return;
		String agent = "";
		String agentName = "";
		boolean populate = false;
		int count = 0;
		// Remove or replace: find the agent's entry, then the statistic whose name and oid both
		// occur inside pname.
		if((action == -1) || (action == 0)) 
		{
			String key = "pname";
			Vector  myvect = null;
			String nameOfStat = pty.getProperty(key);
			StringTokenizer st = new StringTokenizer(nameOfStat);
			String statAgent = null;
			if((st.nextToken()) != null)
				statAgent = st.nextToken();
			for(int x = 0;x < vect.size();x++)
			{
				myvect = (Vector)vect.elementAt(x);
				if(statAgent.equals((String)myvect.elementAt(0))) 
					break;
			}
			if(myvect == null) return;
			Vector vec = ((Vector)myvect.elementAt(1));
			if(vec == null) return;
			// Iterates over a copy so that removeElementAt on vec does not shift the elements
			// still to be visited.
			Vector vect1 = (Vector)vec.clone();
			for(int x =0; x < vect1.size(); x++)
			{
				Properties p = (Properties)vect1.elementAt(x);
				agentName=p.getProperty("agent").trim();
				if(statAgent.equals(agentName))
				{
					// count ends at zero only when the changed statistic was the agent's only one.
					// With [A1 matched] it goes 1 then 0. With [A1 matched, A2] it goes 1, 0, then
					// 1 at A2 and the loop stops. With [A1, A2 matched] it ends at 1.
					count++;
					// another statistic of this agent remains besides the updated one
					if (populate && (count>0)) break;
					if((!populate) && (nameOfStat.indexOf(p.getProperty("name")) >= 0)&&(nameOfStat.indexOf(p.getProperty("oid")) >= 0))
					{
						
						// For action 0 the removal and reinsertion use the same index, so the
						// other statistics keep their order.
						vec.removeElementAt(x);
						if(action ==0)
							vec.insertElementAt(pty,x);
						if(vec.size()==0)
							vect.removeElement(myvect);
						agent = agentName;
						count--;
						populate = true;
					}
				}
			}
		}
		// Add: append to the agent's existing entry, or create a new [agent, statistics] entry at
		// the end, matching where the agent name is appended to listData below.
		if(action == 1) 
		{
			String key = "agent";
			agent = pty.getProperty(key).trim();
			String key1 ="pname";
			String pname = pty.getProperty(key1);
			StringTokenizer st = new StringTokenizer(pname);
			String statAgent = null;
			if((st.nextToken()) != null)
				statAgent = st.nextToken();
			Vector myvect = null;
			boolean changeFlag = true;
			for(int x = 0;x < vect.size();x++)
			{
				myvect = (Vector)vect.elementAt(x);
				if(statAgent.equals((String)myvect.elementAt(0))) 
				{
					((Vector)myvect.elementAt(1)).addElement(pty);
					changeFlag = false;
					break;
				}
			}
			if(changeFlag)
			{
				myvect = new Vector(2);
				Vector pVect = new Vector();
				pVect.addElement(pty);
				myvect.addElement(agent);
				myvect.addElement(pVect);
				vect.addElement(myvect);
			}
			populate = true;
		}
		if(populate)
		{
			// Stores a shallow copy of the outer vector back under the view.
			proplisthash.put(displayType,vect.clone());
		}
		if(populate)
		{
			// Read before setListData, which replaces the list model and drops the selection, so
			// the previous host can be selected again.
			String key1 = (String)hosts_list.getSelectedValue();
			if(action == 1)
			{
				// A newly seen agent is appended; the previous host is re-selected, or the new
				// agent when nothing was selected before.
				if(listData.indexOf(agent) < 0)
				{
					listData.addElement(agent);
					int tmpIndex=listData.indexOf(key1);
					hosts_list.setListData(listData);
					this.validate();
					if(tmpIndex >=0)
						hosts_list.setSelectedIndex(tmpIndex);
					else
					{	
						tmpIndex=listData.indexOf(agent);
						if(tmpIndex >=0)
							hosts_list.setSelectedIndex(tmpIndex);
					}
				}
			}
			else if( action == 0 )
			{
				// A modify that brings in an unknown agent appends it but only restores a previous
				// selection.
				if(listData.indexOf(agent) < 0)
				{
					listData.addElement(agent);
					int tmpIndex=listData.indexOf(key1);
					hosts_list.setListData(listData);
					this.validate();
					if(tmpIndex >=0)
						hosts_list.setSelectedIndex(tmpIndex);
				}
			}
			else if((action == -1) && (count == 0))
			{
				// Removing an agent's last statistic also removes its host from the list, then
				// reloads the table.
				for(int x =0; x < listData.size(); x++)
				{
					if(agent.equals((String)listData.elementAt(x)))
					{
						listData.removeElementAt(x);
						hosts_list.repaint();
						this.validate();
						break;
					}
				}
				showStatistics(false);
			}
			// The table is refreshed only when the changed agent is the host being shown; a modify
			// also notifies listeners for each of its statistics, and a host that has left the
			// list clears the row selection.
			if(key1 == null) return;
			if(key1.equals(agent))
			{
				if(listData.indexOf(agent) != -1)
				{
					if(action == 0) 
						showStatistics(true);
					else
						showStatistics(false);
				}
				else
					handleRowDeselection(0);
			}
		}
	}
	/**
	 * Loads a full set of data in which each element is a Vector whose element 0 is a host name.
	 * Hosts are listed in that order. After the first load the host remembered for this tree node
	 * is re-selected when still present; otherwise the first host is. The selection fires
	 * valueChanged, which fills the table; with no hosts the table is emptied directly.
	 */
	public void addObjects(Vector vect)
	{
		Hashtable cmprop = (Hashtable)getCurrentNodeProperties();
		String agent = (String)cmprop.get("ID");
		Vector sdata = null;
		this.allPropertyVector = vect;
		Vector hosts = new Vector();
		Enumeration enum1 = null;
		numOfRows = 0;
		enum1 = vect.elements();
		String host = null;
		while(enum1.hasMoreElements())
		{
			sdata = (Vector)enum1.nextElement();
			host = (String) sdata.elementAt(0);
			numOfRows ++;
			hosts.addElement(host);
		}
		host = (String)selectedHost.get(agent);
		hosts_list.setListData(hosts);
		this.listData = hosts;
		if(hosts.size() > 0)
		{
			if((!first) && (host != null) && (hosts.contains(host)))
				hosts_list.setSelectedValue(host,true);
			else
			{
				hosts_list.setSelectedIndex(0);
				first = false;
			}
		}
		else
		{
			listPanel.updateTable(new Vector(),null,null);
		}
		this.validate();
	}
	/**
	 * Sorting is delegated to handleAllTypeOfSorting; false is returned in every case.
	 */
	public boolean handleSorting(String[] columnNames)
	{
		if(columnNames != null)
		{
			handleAllTypeOfSorting(columnNames);
		}
		return false;
	}
	/**
	 * With a non-null array, records the current headings, fields and the widths at index 2 for
	 * this view and returns null. With null, returns the stored layout, using the "Stats Admin"
	 * entry for the "All" view, or null when none is stored.
	 */
	public Object[] handleColumnResizing(Object[] table_columns) 
	{
		if(table_columns!=null) 
		{
			Object[] result=(Object[])displayTypeVsColumns.get(displayType);
			if(result==null){
				Object[] columnLayout=new Object[3];
				columnLayout[0]=this.inColumnNames;
				columnLayout[1]=this.columnFieldsVector;
				columnLayout[2]=table_columns[2];
				displayTypeVsColumns.put(displayType,columnLayout);
			}else{
				result[0]=this.inColumnNames;
				result[1]=this.columnFieldsVector;
				result[2]=table_columns[2];
				displayTypeVsColumns.put(displayType,result);
			}
			return(null);
		}
		Object[] result=null;
		if(displayType.equals("All"))
			result=(Object[])displayTypeVsColumns.get("Stats Admin");
		else
			result=(Object[])displayTypeVsColumns.get(displayType);
		if(result!=null) return(result);
		return(null);
	}	
	/**
	 * The argument is not used; the row is read from the table's own selection, and -1 is stored
	 * when nothing is selected.
	 */
	public void handleRowSelection(int row_index)
	{
		int selectedRow = listPanel.getSelectedRow();
		if ( selectedRow< 0)
		{
			this.row_index = -1;
			return;
		}
		this.row_index = selectedRow;
	}
	/**
	 * Chooses in order: the double-click item of the table popup menu (TABLE-POPUP-MENU, else
	 * MENU-FILE-NAME), then the panel's inherited double-click item, then a detail request for the
	 * clicked statistic. An item with an empty command goes to ConsumeKnownEvents instead of
	 * actionPerformed.
	 */
	public void handleDoubleClick(int row_index)
	{
		Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
		String menuName = (String)cmprop.get("TABLE-POPUP-MENU");
		if(menuName == null || menuName.trim().equals(""))
			menuName = (String)cmprop.get("MENU-FILE-NAME");
		JMenu menu = getTablePopupMenu(menuName,true);
		if(menu == null || !(menu instanceof NmsMenu) || ((NmsMenu)menu).doubleClickMenuItem == null)
		{
			if(super.doubleClickMenuItem != null  )
			{
				String actionString = super.doubleClickMenuItem.getActionCommand();
				ActionEvent ae = new ActionEvent(super.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionString);
				
				if(actionString != null && (! actionString.trim().equals("")))
				{
					actionPerformed(ae);
				}	
				else ConsumeKnownEvents.getInstance().actionPerformed(ae);
			}else
			{
				if(row_index >= statslist.size()) return;
				busyCursor();
				handleRowSelection(row_index);
				Properties pty = (Properties)statslist.elementAt(row_index);
				String serverAgent =(String) hosts_list.getSelectedValue();
				// The key is name, host and oid separated by tabs, with the owner appended as a
				// fourth field unless it is null, empty or the text "null": "cpu", "h1", "1.2" and
				// owner "n1" give "cpu\th1\t1.2\tn1".
				String nodeString = pty.getProperty("ownerName");
				String value = "";
				if((nodeString == null) || (nodeString.equalsIgnoreCase("null")) || (nodeString.trim().equals("")))
					value = new String(pty.getProperty("name") + "\t" + serverAgent + "\t" + pty.getProperty("oid"));
				else
					value = new String(pty.getProperty("name") + "\t" + serverAgent + "\t" + pty.getProperty("oid"))+ "\t" + nodeString;
				try
				{
					pollclient.sendReqPolledObjectDetails(value);
				}catch(Exception e)
				{
					System.err.println(NmsClientUtil.GetString("Cannot send request to client") + e);
				}
			}
		}
		else
		{
			String actionString = ((NmsMenu)menu).doubleClickMenuItem.getActionCommand();
			ActionEvent ae=new ActionEvent(((NmsMenu)menu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionString);
			if(actionString != null && (! actionString.trim().equals("")))
			{
				actionPerformed(ae);
			}	
			else  ConsumeKnownEvents.getInstance().actionPerformed(ae);
		}
	}
	public void handleRowDeselection(int row_index)
	{
		this.row_index = -1;
	}
	/**
	 * Only "Modify" and "Add" send requests; any other command does nothing. The busy cursor is
	 * set after the request is sent.
	 */
	public void setProperties(Properties p,String actionCommand)
	{
		try
		{
			if (actionCommand.equals("Modify"))
			{
			pollclient.sendReqModifyPolledObject(p);	
			busyCursor();
			}
			if (actionCommand.equals("Add"))
			{
			pollclient.sendReqAddPolledObject(p);	
			busyCursor();
			}
		}catch(Exception ex)
		{
			System.err.println(NmsClientUtil.GetString("Error while setting polled object properties"));
			ex.printStackTrace();
		}
	}
	CustomPopupMenu popup = null;
	int findNum;
	public void handleRightClick(int row_index,Component cmp,int i,int j)
	{
		Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
		String menuName = (String)cmprop.get("TABLE-POPUP-MENU");
		// The popup is rebuilt from TABLE-POPUP-MENU on every right click.
		JMenu menu = getTablePopupMenu(menuName,false);
		SwingUtilities.updateComponentTreeUI(menu);
		popup  = new CustomPopupMenu();
		int menuCount = menu.getMenuComponentCount();
		// Adding a component to the popup takes it out of the menu, since a Swing component has
		// one parent, so index 0 is always the next remaining item; the loop runs once per
		// original item.
		for(int index = 0 ; index < menuCount ; index++)
			popup.add(menu.getMenuComponent(0));
		popup.show(cmp,i,j);
	}
	
	/**
	 * Builds a menu from a comma-separated list. Plain names are matched against the menus in
	 * menusVector and cloned; names containing ".xml" are loaded through getMenuVector and cached
	 * in tree_popup_menus. The returned menu carries any double-click item found along the way.
	 */
	private JMenu getTablePopupMenu(String paramStr,boolean includeDoubleClickMenu)
	{
		NmsMenuItem doubleClickMenuItem = null;
		String[] menuArray =  null;
		boolean addSeparator;
		int newCount = 1;
		NmsMenu popup  = new NmsMenu();
		if(paramStr != null )
		{
			StringTokenizer st = new StringTokenizer( paramStr,",");
			int count = st.countTokens();
			boolean othersAdded =  false;
			// With a single entry its items go straight into the popup instead of as one nested
			// submenu, and no separators are added.
			if(count == 1)
			{
				othersAdded = true;
				newCount = 1;
			}
			menuArray = new String[count];
			String curValue = null;
			int index = 0;
			while(st.hasMoreTokens())
			{
				addSeparator = true;
				curValue = st.nextToken().trim();
				menuArray[index] = curValue;
				if(curValue.indexOf(".xml") == -1)
				{
					JMenu menuItemFound  = null;
					Vector tmpVec = new Vector();
					Vector menusVector = this.menusVector;
					for(int t = 0;t < menusVector.size();t++)
					{
						NmsMenu obj = (NmsMenu)menusVector.elementAt(t);
						if (!NmsClientUtil.validateMenuText(obj.getText(), NmsClientUtil.GetString(curValue)) )
								continue;
						menuItemFound = NmsClientUtil.cloneMenu(obj);
						if(((NmsMenu)menuItemFound).doubleClickMenuItem != null)
							doubleClickMenuItem = ((NmsMenu)menuItemFound).doubleClickMenuItem;
						break;
					}
					if(menuItemFound != null)
					{
						if(othersAdded)
						{
							Component menuComponents[] = menuItemFound.getMenuComponents();
							for(int a =0;a < menuComponents.length;a++)
								popup.add(menuComponents[a]);
						}
						else{
							popup.add(menuItemFound);
						}
					}
					else
					{
						addSeparator = false;
						System.out.println(NmsClientUtil.GetString("The specified menu is not found ")+curValue);
					}
				}
				else
				{
					Vector menuItems = (Vector)tree_popup_menus.get(menuArray[index]);
					if( menuItems == null)
					{
						menuItems = NmsClientUtil.getMenuVector(curValue,this);
						if(menuItems != null && menuItems.size() > 0)
						{
							// A result whose first element is a Vector holds the items before and
							// after a separator; they are joined into one flat list before
							// caching.
							if(menuItems.elementAt(0) instanceof Vector)
							{
								Vector itemsBeforeSep = (Vector)menuItems.elementAt(0);
								Vector itemsAfterSep = (Vector) menuItems.elementAt(1);
								menuItems = new Vector();
								for(int x = 0; x < itemsBeforeSep.size(); x++)
								{
									menuItems.addElement(itemsBeforeSep.elementAt(x));
								}
								for(int x = 0; x < itemsAfterSep.size(); x++)
								{
									menuItems.addElement(itemsAfterSep.elementAt(x));
								}
							}
						}
						if(menuItems!=null)
							tree_popup_menus.put(menuArray[index],menuItems);
						else
							addSeparator= false;
					}
					if(menuItems != null)
					{
						Enumeration itemList = menuItems.elements();
						while(itemList.hasMoreElements())
						{
							NmsMenu item = NmsClientUtil.cloneMenu((NmsMenu)(itemList.nextElement()));
							// When collecting the double-click item, the loop stops at the first
							// item that has one, and the items after it are not added.
							if(includeDoubleClickMenu && item.doubleClickMenuItem != null)
							{
								doubleClickMenuItem = item.doubleClickMenuItem;
								break;
							}
							if(othersAdded && menuItems.size()==1)
							{
								Component menuComponents[] = item.getMenuComponents();
								for(int a =0;a < menuComponents.length;a++)
									popup.add(menuComponents[a]);
							}
							else
								popup.add(item);
						}
					}
				}
				// A separator is added between entries only when there are several, more follow,
				// and this entry produced items.
				if(othersAdded == false && (st.hasMoreTokens()) && addSeparator)
					popup.addSeparator();
				index++;
			}
		}
		if(doubleClickMenuItem != null)
		{
			popup.doubleClickMenuItem = doubleClickMenuItem;
		}
		return popup;
	}
	
	public void handleCallForFilter(String paramStr)
	{
		spfilter.showDetails(paramStr);
	}

	/**
	 * Creates the table on first use, remembers the selected host for this node, moves the table
	 * selection to the first row and reloads the statistics without notifying listeners.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if(listPanel == null)
			changeColumnsOfTable(displayType,null);

		Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
		String agent = (String)cmprop.get("ID");
		String key = null;
		if((key= (String)hosts_list.getSelectedValue()) != null)
			selectedHost.put(agent,key);
		listPanel.setSelectedRows(0,0);
		showStatistics(false);
	}
	/**
	 * Dispatches commands by their text; anything not handled here goes to the superclass.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		
		String command = ae.getActionCommand();
		if(command.trim().startsWith("INVOKE_CLASS"))
		{
			invokeUserClass(command);
		}
		else
		if(command.equals("View Reports"))
		{
			try
			{
				// Reports need a selected row; otherwise the command does nothing.
				if(row_index != -1 && listPanel.getSelectedRow() != -1)
				{
					Properties pty=(Properties) this.statslist.elementAt(row_index);
					Object[] reportDetails = NmsClientUtil.getWebURLParams("Reports");
					if(reportDetails != null)
					{
						StringBuffer reportURL = new StringBuffer();
						reportURL.append((String)((Hashtable)reportDetails[0]).get("URL"));
						Hashtable keyValuePairs = null;
						if(reportDetails[1] != null)
							keyValuePairs = (Hashtable)reportDetails[1];
						
						if(keyValuePairs != null)
						{
							StringBuffer paramReportURL = new StringBuffer("");
							boolean isFirst = true;
							Enumeration keys = keyValuePairs.keys();
							while(keys.hasMoreElements()) {
								String key = (String)keys.nextElement();
								String value = (String)keyValuePairs.get(key);
								String keyValue = "";
								// A value containing '$' is a placeholder named by the value
								// without its first character. jsessionid is added to the path as
								// ";key=value" from the applet parameter; Language and Country use
								// the client locale; any other name reads the selected statistic's
								// property. With pairs a="x" and b="$name", and name "cpu", the
								// query becomes "?a=x&b=cpu", in Hashtable enumeration order.
								if(value.indexOf('$') > -1)
								{
									String subValue = value.substring(1);
									if(subValue.equalsIgnoreCase("jsessionid"))
									{
										reportURL.append(";").append(key).append("=");
										reportURL.append(NmsClientUtil.applet.getParameter(subValue));
										continue;
									}
									else if(key.equalsIgnoreCase("Language"))
									{
										keyValue = NmsClientUtil.language;
									}
									else if(key.equalsIgnoreCase("Country")) 
									{
										keyValue = NmsClientUtil.country;
									}
									else
									{
										keyValue = pty.getProperty(subValue);
									}
								}
								else
								{
									keyValue = value;
								}
								// Pairs whose value resolves to null are left out of the query.
								if(keyValue != null)
								{
									if(isFirst)
									{
										paramReportURL.append("?");
										isFirst = false;
									} else
									{
										paramReportURL.append("&");
									}
									paramReportURL.append(key).append("=");
									paramReportURL.append(URLEncoder.encode(keyValue));
								}
							}
							reportURL.append(paramReportURL.toString());
						}
						NmsClientUtil.showURLInNW(applet,reportURL.toString());
					} else
						System.err.println(NmsClientUtil.GetString("Invalid report file"));
				}
			}catch(Exception e){
				System.err.println(e.getMessage()+" Exception while parsing report URL");
				e.printStackTrace();
			}
		}
		else
		if(command.equals("New Statistic"))
		{
			// Starts from the default properties of a new PolledData; flag 0 routes the next
			// threshold vector to this PropsPanel.
			Properties prop = (new PolledData()).getProperties();	
			propsPanel =  new PropsPanel(prop,applet,this,"Add");
			flag = 0;
			doTheAdjusting(prop);
			propsPanel.showDetails();
		}
		else if(command.equals("Remove Statistic") || ae.getActionCommand().equals("cut") )
		{
			// Requires a selected host, a selected row and a non-empty table before asking for
			// confirmation.
			if(row_index == -1 || hosts_list.isSelectionEmpty()|| statslist.isEmpty() ) {
				NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Please select the statistic you want to remove."));
				return;
			}
			else if(JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Do you really want to remove the Statistic"),NmsClientUtil.GetString("Confirm Deletion"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
			{
				Properties ppty =(Properties)statslist.elementAt(row_index);
				String serverAgent =(String) hosts_list.getSelectedValue();
				String nodeString = ppty.getProperty("ownerName");
				String value = "";
				if((nodeString == null) || (nodeString.equalsIgnoreCase("null")) || (nodeString.trim().equals("")))
					value = new String(ppty.getProperty("name") + "\t" + serverAgent + "\t" + ppty.getProperty("oid"));
				else
					value = new String(ppty.getProperty("name") + "\t" + serverAgent + "\t" + ppty.getProperty("oid"))+ "\t" + nodeString;
				try
				{
					pollclient.sendRemovePoll(value);
				}catch(Exception e)
				{
					System.err.println(NmsClientUtil.GetString("Cannot send request to client") + e);
				}
			}
		}
		else if(command.equals("Modify Statistic"))
		{
			if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty()) {
				NmsClientUtil.err (NmsClientUtil.GetString("Please select the statistic you want to modify."));
				return;
			}
			busyCursor();
			Properties ppty =(Properties)statslist.elementAt(row_index);
			String serverAgent =(String) hosts_list.getSelectedValue();
			String nodeString = ppty.getProperty("ownerName");
			String value = "";
			if((nodeString == null) || (nodeString.equalsIgnoreCase("null")) || (nodeString.trim().equals("")))
				value = new String(ppty.getProperty("name") + "\t" + serverAgent + "\t" + ppty.getProperty("oid"));
			else
				value = new String(ppty.getProperty("name") + "\t" + serverAgent + "\t" + ppty.getProperty("oid"))+ "\t" + nodeString;
			try
			{
				pollclient.sendReqPolledObjectDetails(value);
			}catch(Exception e)
			{
				System.err.println(NmsClientUtil.GetString("Cannot send request to client") + e);
			}
		}
		else if(command.equals("Add Threshold") || command.equals("Modify Threshold") || command.equals("Remove Threshold"))
		{
			// flag 1 routes the next threshold vector to this dialog.
			tc = ThresholdConfiguration.getInstance(this,command);
			tc.setSize(500,500);
			tc.setState(0);	
			tc.readAndFillValues();
			flag = 1;
			NmsClientUtil.centerWindow(tc);
		}
		else if(command.equals("Current Statistic"))
		{
			if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty()){
				NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Select a statistic in the list to plot"));
				return;
			}
			NmsClientUtil.busyCursor(this);
			Properties pty = (Properties)statslist.elementAt(row_index);
			String key,oid = null;
			try{
				key = pty.getProperty("protocol");
				oid = pty.getProperty("oid");
			}catch(Exception e){key = null; oid = null;}
			
			// A statistic counts as TL1 when its protocol is "TL1" or its oid contains ';'; all
			// others are plotted over SNMP.
			if( (key != null && key.equals("TL1"))  || (oid != null && oid.indexOf(";") != -1 ) )
			{
				TL1PollerGraphHandler tl1PollerGraphHandler = new TL1PollerGraphHandler(pty);
			}
			else
			{
				showSnmpCurrentGraph(pty);
			}
		}
		else if(command.equals("Collected Statistic"))
		{
			if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty())
			{
				NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Select a statistic in the list to plot"));
				return;
			}
			NmsClientUtil.busyCursor(this);
			Properties pty = (Properties)statslist.elementAt(row_index);
			String key,oid = null;
			try{
					key = pty.getProperty("protocol");
					oid = pty.getProperty("oid");
			}catch(Exception e){key = null; oid = null;}
			if( (key != null && key.equals("TL1")) || (oid != null && oid.indexOf(";") != -1 ) )
			{
				showTL1CollectedGraph(pty);
			}
			else
			{		
					showSnmpCollectedGraph(pty);
			}
		}
		else if(command.equals("help"))
		{
			NmsClientUtil.showHelpBasedOnKey("Poll_ClientStatistics_Details");
		}
		else if (command.equalsIgnoreCase("Find"))
		{
			Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
			String proto = (String)cmprop.get("<isTempCV>");
			
			// Find and Search are refused for temporary custom views, marked by an "<isTempCV>"
			// property, and for "all" views that have no XML node for the current ID.
			if( (proto != null) || (displayType.equalsIgnoreCase("all") && getXMLNode((String)(getCurrentNodeProperties().get("ID"))) == null) )
			{
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
				return;
			}
			else
				sendSearchAttributes();
		}
		else if (command.equalsIgnoreCase("Search"))
		{
			Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
			String proto = (String)cmprop.get("<isTempCV>");
			
			if( (proto != null) || (displayType.equalsIgnoreCase("all") && getXMLNode((String)(getCurrentNodeProperties().get("ID"))) == null) )
			{
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
				return;
			}
			else
				sendSearchAttributes();
				
		}
		else
		{
			super.actionPerformed(ae);
		}
	}
/**
 * Polls the agent directly for a live graph and refuses inactive statistics. For table statistics
 * (isMultiplePolledData "true") the instances are found first with get-next requests, and the
 * graph receives the base oid followed by the instance suffixes; a scalar gets a single get.
 */
private void showSnmpCurrentGraph(Properties pty)
{
				String community = pty.getProperty("community");
				String name = pty.getProperty("name");
				String dnsName = pty.getProperty("dnsName");
				String oid = pty.getProperty("oid");
				String interval = pty.getProperty("isMultiplePolledData");
				String port = pty.getProperty("port");
				String active = pty.getProperty("active");
				String key =new String(name +"\t"+pty.getProperty("agent") + "\t"+oid);
				String nodeString = pty.getProperty("ownerName");
				String saveAbsolute = pty.getProperty("saveAbsolutes");
				if(  (nodeString != null) && (!nodeString.equals(""))  && (! nodeString.equalsIgnoreCase("NULL")))
					key = new StringBuffer().append(key).append("\t").append(nodeString).toString();
	
				if(active.equals("false"))
				{
					NmsClientUtil.showError(NmsClientUtil.GetString("Cannot plot current statistics,as statistics is inactive"));
					NmsClientUtil.normalCursor(this);
					return;
				}
				String graphName = name+" "+dnsName+" "+oid;
				SnmpPoller sp = new SnmpPoller();
				sp.setCommunity(community);
				sp.setTargetHost(dnsName);
				sp.setObjectID(oid);
				// Live graphs use a fixed interval of 15 and the statistic's port;
				// Integer.parseInt throws when the port is missing or not a number.
				sp.setPollInterval(15);
				sp.setTargetPort(Integer.parseInt(port));
				if(saveAbsolute != null && saveAbsolute.equals("true"))
					sp.setAbsoluteCounters(true);
				// The snmp_timeout applet parameter, when present, overrides the poller's timeout.
				String timeout1 = applet.getParameter("snmp_timeout");
				if(timeout1 != null)
				{
					int timeout = Integer.valueOf(timeout1.trim()).intValue();
					try
					{
						sp.setTimeout(timeout);
					}
					catch( NumberFormatException nfe )
					{
						System.err.println(NmsClientUtil.GetString("Invalid Snmp Timeout Parameter:")+timeout1);
					}
				}
				SnmpVarBind svb = null;
				Vector indexValues=null;
				int count=0;
				if(interval.equals("true"))
				{
					boolean startedObjectID = true;
					svb = sp.snmpGetNextVariableBinding();
					if(svb==null)
					{
						NmsClientUtil.normalCursor(this);
						NmsClientUtil.err(NmsClientUtil.GetString("Cannot get the value for Statistics as request timed out to")+" "+oid);
						return;
					}
					boolean isproper=checkForPolledDataType(svb);
					if(!isproper) return; 
					indexValues=new Vector();
					indexValues.addElement(oid);
					count=1;
					int length=oid.length();
					// walk the table, collecting the instance suffixes below the polled oid
					while(true)
					{
						if(svb==null)
						{
							NmsClientUtil.normalCursor(this);
							NmsClientUtil.err(NmsClientUtil.GetString("Cannot get the value for Statistics as request timed out to")+" "+oid);
							return;
						}
						String obj=svb.getObjectID().toString();
						int index=obj.indexOf(oid);
						if(index ==-1)
						{								
							if(indexValues.size() < 2)
							{
								NmsClientUtil.normalCursor(this);
								NmsClientUtil.err(NmsClientUtil.GetString("No instances are available to plot for")+" "+oid);
								return;
							}
							sp.setObjectID(oid+(String)indexValues.elementAt(1));
							break;
						}
						sp.setObjectID(obj);
						indexValues.addElement(obj.substring(index+length));
						svb=sp.snmpGetNextVariableBinding();
					}
				}
				else
				{
					// A scalar statistic needs one successful get that returns a plottable value.
					svb= sp.snmpGetVariableBinding();
					if(svb==null)
					{
						NmsClientUtil.err(NmsClientUtil.GetString("Cannot get the value for Statistics as request timed out to")+" "+oid);
						NmsClientUtil.normalCursor(this);
						return;
					}
					boolean isproper=checkForPolledDataType(svb);
					if(!isproper) return;
				}
		 		SnmpGraph graph =new SnmpGraph(graphName,sp,applet,indexValues);	
				graph.setKey(key);
				graph.start();
				NmsClientUtil.normalCursor(this);		
}
/**
 * A value is plottable when its text parses as a long, or when its type is Counter64 or TimeTicks;
 * those types are checked separately because their text may not parse, as with a Counter64 above
 * Long.MAX_VALUE. On rejection the error is shown and the cursor restored here, so callers simply
 * return.
 */
private boolean checkForPolledDataType(SnmpVarBind svb)
{
		SnmpVar svar=svb.getVariable();
		try{
			long v = Long.parseLong(svar.toString());
			return true;
		}catch(NumberFormatException ex)
		{
			try
			{ 
				// Counter64
				if(svar.getType() == SnmpAPI.COUNTER64)
					return true;
				// TimeTicks
				if(svar.getType() == SnmpAPI.TIMETICKS)
					return true;
				NmsClientUtil.err(NmsClientUtil.GetString("Cannot Plot Graph for String Values ")); 
				NmsClientUtil.normalCursor(this);
				return false;
			}catch(NumberFormatException ex1)
			{
				NmsClientUtil.err(NmsClientUtil.GetString("Cannot Plot Graph for String Values "));
				NmsClientUtil.normalCursor(this);
				return false;
			}
		}
}
/**
 * All TL1 collected-data work happens in the handler created here.
 */
private void showTL1CollectedGraph(Properties pty)
{
				NmsClientUtil.showStatusOnLabel("Processing...");
				TL1CollectedDataHandler tl1CollectedDataHandler=new TL1CollectedDataHandler(pty,applet);
				NmsClientUtil.normalCursor(this);
}
/**
 * This key uses literal "__tab__" markers where the other keys use tab characters; the owner is
 * appended under the same rule.
 */
private void showSnmpCollectedGraph(Properties pty)
{
			String agent = pty.getProperty("agent");
			String oid = pty.getProperty("oid").trim();
			String name = pty.getProperty("name").trim();
			String nodeString = pty.getProperty("ownerName");
			String interval = pty.getProperty("isMultiplePolledData");
			
			String key ="";
			if( (nodeString != null) && (!nodeString.equalsIgnoreCase("null")) && (!nodeString.trim().equals("")))
				key = new String(name + "__tab__" + agent + "__tab__" + oid + "__tab__" + nodeString);
			else
				key = new String(name + "__tab__" + agent  + "__tab__" + oid);
			 	
			String graphName = name+" "+agent+" "+oid;
			Statistics sts= new Statistics(key,graphName,applet,interval); 
			NmsClientUtil.normalCursor(this);
}
	/**
	 * Builds one search attribute per visible column from its translated heading and field key. A
	 * new Search dialog is created only when none exists or the previous one is no longer visible.
	 */
	private void sendSearchAttributes()
	{
		SearchAttributes[] sa = new SearchAttributes[columnFieldsVector.size()];
		for(int i = 0; i< columnFieldsVector.size(); i++)
		{
			sa[i] = new SearchAttributes();
			sa[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
			sa[i].key = (String) columnFieldsVector.elementAt(i);
			sa[i].type = 10;
		}
		if(search == null){
			search = new Search(NmsClientUtil.GetString("Search for Polled data"),true,this,sa,applet);
		}else {
			if (!search.isVisible())
				search = new Search(NmsClientUtil.GetString("Search for Polled data"),true,this,sa,applet);
		}
	}
	/**
	 * Commands look like "INVOKE_CLASS:className" followed by parameters after ',' or '?'; the
	 * second token is the class name. The class receives the selected row's statistic or, with no
	 * row, each statistic of the selected host whose agent is among the selected hosts. With no
	 * host selected it receives null.
	 */
	public void invokeUserClass(String command)
	{
		StringTokenizer st= new StringTokenizer(command,":,?");
		st.nextToken();
		String className=st.nextToken();
		Properties result[] = null;
		int index = hosts_list.getSelectedIndex();
		if(index < 0)
		{
			instanciateInvokeClass(className,result);
			return;
		}
		String tmpStr=command.trim().substring("INVOKE_CLASS:".length());
		Object[] agents = hosts_list.getSelectedValues();
		Vector result1 = (Vector)proplisthash.get(displayType);
		Properties tmpProperties = null;
		if(result1 == null || result1.size() <= 0) 
		{
			return;
		}
		String tmpStr1;
		Vector selectedStats = new Vector();
		// The host list index is used directly in the per-view vector, relying on both being in
		// the same order.
		Vector pollProperties = (Vector)result1.elementAt(index);
		pollProperties = (Vector)pollProperties.elementAt(1);
		int val = listPanel.getSelectedRow();
		if(val < 0)
		{
			for(int pp = 0; pp < pollProperties.size();pp++)
			{
				tmpProperties = (Properties)pollProperties.elementAt(pp);
				tmpStr1 = (String)tmpProperties.get("agent");
				if(tmpStr1 != null)
					if(isPresent(agents,tmpStr1))
						selectedStats.addElement(pollProperties.elementAt(pp));
			}
		}
		else
		{
			tmpProperties = (Properties)pollProperties.elementAt(val);
			tmpStr1 = (String)tmpProperties.get("agent");
			if(tmpStr1 != null)
				if(isPresent(agents,tmpStr1))
					selectedStats.addElement(pollProperties.elementAt(val));
		}
		if(selectedStats.size() > 0)
			result = new Properties[selectedStats.size()];
		for(int loop =0; loop < selectedStats.size(); loop++)
		{
			// parseVal and getParameters build properties from each statistic and the parameter
			// text; a null or empty result falls back to the statistic's own Properties.
			result[loop] = getParameters(parseVal((Properties)selectedStats.elementAt(loop),tmpStr));
			if(result[loop] == null || result[loop].size() == 0) 
				result[loop] = (Properties)selectedStats.elementAt(loop);
		}
		instanciateInvokeClass(className,result);
	}
	/**
	 * Loads the class by name through its no-argument constructor; only CustomClassInterface
	 * instances receive the properties. Any failure is reported in an error dialog.
	 */
	private void instanciateInvokeClass(String className,Properties result[])
	{
		try
		{
			Object o  = (Class.forName(className.trim())).newInstance();
			if(o instanceof CustomClassInterface)
			{
				((CustomClassInterface)o).setProperties(result);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+e);
		}
	}
	/**
	 * Compares case-insensitively after trimming both sides; an empty array gives false.
	 */
	private boolean isPresent(Object[] obj,String group)
	{
		boolean status = false;
		for(int x =0; x < obj.length;x++)
		{
			if(((String)obj[x]).trim().equalsIgnoreCase(group.trim()))
			{
				status = true;
				break;
			}
		}
		return status;
	}
 
	
	/**
	 * Search history is cleared once it holds 10 entries. A new FindInList is built over the
	 * current statslist on every call; from the second call on, a pending sort is applied after
	 * the dialog is shown.
	 */
	public void handleFindList()
	{
		if(SearchElements.size() == 10) 
			SearchElements.removeAllElements();
			findList = new FindInList(this,statslist,columnFieldsVector,"java.util.Properties","getProperty",SearchElements);
		if(findNum != 1)
		{
			findList.show();
			findList.setRequestFocusForTextField();
			findNum = 1;
		}
		else{
			NmsClientUtil.busyCursor(this);
			findList.show();
			findList.setRequestFocusForTextField();
			if(listPanel.tobeSorted)
				listPanel.chosenCol();
			NmsClientUtil.normalCursor(this);
		}
	}	
	/**
	 * For "Add" removes eleven bookkeeping keys, id among them; for "Modify" removes five of them
	 * and makes logFile relative. A missing logFile is stored as an empty string.
	 */
	private void removeUnnecessaryProps(Properties pty, String action)
	{
		if(action.equals("Add")) // for removing the added props
		{
			pty.remove("lastCounterValue");
			pty.remove("lastTimeValue");
			pty.remove("policyName");
			pty.remove("timeVal");
			pty.remove("id");
			pty.remove("statsDataTableName");
			pty.remove("groupName");
			pty.remove("previousSeverity");
			pty.remove("numericType");
			pty.remove("suffix");
			pty.remove("filename");
		}
		else if(action.equals("Modify"))
		{
			pty.remove("groupName");
			pty.remove("previousSeverity");
			pty.remove("numericType");
			pty.remove("suffix");
			pty.remove("filename");
			String logfile= pty.getProperty("logFile","");
			// With AIM_ROOT "root/" and logFile "root/logs/a.txt" the stored value is
			// "logs/a.txt"; paths outside AIM_ROOT are kept as they are.
			if(logfile.startsWith(NmsClientUtil.AIM_ROOT)) 
				logfile=logfile.substring(NmsClientUtil.AIM_ROOT.length());
			pty.put("logFile",logfile);
		}
	}
	/**
	 * Rebuilds statslist, imageArray and colorList for the selected host and pushes them into the
	 * table; the host's entry is found by selection index in the per-view vector. With
	 * fireEventFlag each statistic is sent to listeners as its key, ":" and its active flag, such
	 * as "cpu\th1\t1.2:true".
	 */
	public synchronized void showStatistics(boolean fireEventFlag)
	{
		busyCursor();
		Hashtable cmprop = (Hashtable)this.getCurrentNodeProperties();
		String activeColorStr = (String)cmprop.get("ACTIVE_COLOR");
		// Colors are "R-G-B" strings: "51-255-51" yields Color(51,255,51).
		if (activeColorStr == null) activeColorStr = "51-255-51";
		Color activeColor = getTheColor(activeColorStr);
		String inactiveColorStr = (String)cmprop.get("INACTIVE_COLOR");
		if (inactiveColorStr == null) inactiveColorStr = "0-255-255";
		Color inactiveColor = getTheColor(inactiveColorStr);
		this.statslist = new Vector();
		String st =null;
		int index = 0;
		try {
			st = (String) hosts_list.getSelectedValue();
			index = hosts_list.getSelectedIndex();
		}catch(Exception e){
		}
		// With no host selected the row selection is cleared and the table is left untouched.
		if(st == null)
		{
			validate();
			normalCursor();
			handleRowDeselection(0);
			return;
		}
		Vector isVector = (Vector)((Vector)((Vector)this.proplisthash.get(displayType)).elementAt(index)).elementAt(1);	
		Enumeration en = isVector.elements();	
		Properties pty = null;
		Color theColor;
		colorList.removeAllElements();
		imageArray.removeAllElements();
		while(en.hasMoreElements())
		{
			String statemark = null;
			pty = (Properties)en.nextElement();
			statemark = (String)pty.get("active");
			if(fireEventFlag)
			{
				String key = new String(pty.get("name") + "\t" + pty.get("agent") + "\t" +pty.get("oid"));
				String nodeName = (String)pty.get("ownerName");
					if( (nodeName != null) && (!nodeName.equals(""))  && (! nodeName.equalsIgnoreCase("NULL")))
						key = new StringBuffer().append(key).append("\t").append(nodeName).toString();
				fireActionPerform(new StringBuffer().append(key).append(":").append(statemark).toString());
			}
			if(statemark.equals("true"))
				theColor = activeColor;
			else 
				theColor = inactiveColor;
			
			String type = "";
			String str = (String)pty.get("isMultiplePolledData");
			// A missing isMultiplePolledData counts as "false", giving the "single" icon.
			if(str == null) str="false";
			if(str.equals("true"))
				type = "multiple";
			else if(str.equals("false"))
				type = "single";
			ListIcon listIcon = (ListIcon)this.listIcons.get(type);
			if( listIcon == null)
			{
				listIcon = new ListIcon(type);
				this.listIcons.put(type, listIcon);
			}
			// Only the first cell carries data, the name with its icon and color; the remaining
			// cells stay null.
			CellData[] cellArray = new CellData[this.columns];
			Font font = NmsClientUtil.getFont();
			cellArray[0] = new CellData(font,pty.getProperty("name"),this.getStatusImage(type,listIcon),theColor);					
			for(int loop = 1; loop < columns; loop ++) cellArray[loop]=null;
			imageArray.addElement(cellArray);
			colorList.addElement(theColor);
			statslist.addElement(pty);
		}
		// A host with no statistics left is removed from the list, and the table is not updated.
		if(statslist.size() == 0) 
		{
			for(int x = 0; x < listData.size(); x++)
			{
				if(st.equals((String)listData.elementAt(x)))
				{
					listData.removeElementAt(x);
					hosts_list.repaint();
					handleRowDeselection(0);
					validate();
					normalCursor();
					return;
				}
			}
		}
		listPanel.updateTable(statslist,imageArray,colorList);
		validate();
		normalCursor();
		// handleRowSelection reads the table's own selection, so this brings row_index in line
		// with whatever row the table reports.
		this.handleRowSelection(0);
	}
	/**
	 * Returns one '*' per character: "abc" gives "***".
	 */
	private String getDummyTexts( String inStr)
	{
		int len = inStr.length();
		String outStr = "";
		for( int i = 0; i < len; i++)
			outStr += "*";
		return outStr;
	}
	/**
	 * Opens the properties dialog in Modify mode; flag 0 makes the threshold vector that follows
	 * go to this dialog.
	 */
	public void showObjectProperties(Properties prop)
	{
		this.propsPanel = new PropsPanel(prop,applet,this,"Modify");
		flag = 0;
		doTheAdjusting(prop);
		propsPanel.showDetails();
		normalCursor();
	}
	/**
	 * Keeps the first two menus and lets arrangeMenuBarItems add the look-and-feel and help menus
	 * back at the end; it runs once beforehand when those menus were not yet captured. Nothing
	 * happens without a menu bar.
	 */
	public void handleMultipleSelection(boolean[] selection)
	{
		if(menuBar!=null)
		{
			if(lookandfeelmenu==null || helpmenu==null)
			{
				arrangeMenuBarItems();
			}
			while(menuBar.getMenuCount()>2)
				menuBar.remove(2);
			arrangeMenuBarItems();
		}else return;
	}	
	/**
	 * Leaves selectedVect holding exactly pty's names, kept names in their existing order and new
	 * ones appended. With [name, agent] and keys {name, oid}, oid is added and agent dropped,
	 * leaving [name, oid]. A null pty leaves it unchanged.
	 */
	void doTheAdjusting(Properties pty)
	{
		String name;
		if(pty == null)
			return;
		Vector vect = new Vector();
		Enumeration keys = pty.propertyNames();
		while(keys.hasMoreElements())
		{
			name =(String) keys.nextElement();
			if(! selectedVect.contains(name))
			{
				selectedVect.addElement(name); 
			}
		}	
		Enumeration enumer;
		boolean dummy=false;
		for(enumer = (selectedVect.elements()) ; enumer.hasMoreElements() ;)
		{
			name=(String) enumer.nextElement();
			Object obj = pty.getProperty(name);
			if(obj == null)
			{
				vect.addElement(name);
				dummy = true;
			}
		}
		if(dummy)
		{
			String oneElement;
			for(enumer = vect.elements(); enumer.hasMoreElements();)
			{
				oneElement=(String) enumer.nextElement();
				selectedVect.removeElement(oneElement);
			}
		}
	}
	/**
	 * Seeds the preferred name order, then trims it to the names present in the PolledData
	 * defaults, appending any other default names.
	 */
	void initializeSelectedVect()
	{
		selectedVect = new Vector();
		selectedVect.addElement("name");
		selectedVect.addElement("snmpVersion");
		selectedVect.addElement("agent");
		selectedVect.addElement("port");
		selectedVect.addElement("id");
		selectedVect.addElement("oid");
		selectedVect.addElement("active");
		selectedVect.addElement("period");
		selectedVect.addElement("threshold");
		selectedVect.addElement("dnsName");
		selectedVect.addElement("lastCounterValue");
		selectedVect.addElement("lastTimeValue");
		selectedVect.addElement("timeVal");
		selectedVect.addElement("previousSeverity");
		selectedVect.addElement("numericType");
		selectedVect.addElement("policyName");
		selectedVect.addElement("groupName");
		selectedVect.addElement("save");
		selectedVect.addElement("saveAbsolutes");
		selectedVect.addElement("logDirectly");
		selectedVect.addElement("logFile");
		selectedVect.addElement("filename");
		selectedVect.addElement("parentObj");
		doTheAdjusting(new PolledData().getProperties());
	}
	/**
	 * The table reads each cell by calling this with the row's Properties and the column's field
	 * key.
	 */
	public String getProperty(Object o,String key)
	{
		return ((Properties)o).getProperty(key);
	}
	public Integer getColumnType(Object o, String key)
	{ 
	    return	getFromKnowVals(key);
	}
	/**
	 * Sort type per field: the listed text fields sort as strings, oid as the IP-address type, and
	 * ids, intervals and counters as numbers; any other field gives null.
	 */
	private Integer getFromKnowVals(String key)
	{ 
	    if(key.equals("name") ||  key.equals("threshold") || key.equals("policyName") || key.equals("groupName") ||
		key.equals("save") || key.equals("logDirectly") || key.equals("logFile") || key.equals("community") ||
		key.equals("filename") || key.equals("saveAbsolutes") || key.equals("active") || key.equals("agent") ||
				key.equals("status") ||  key.equals("previousSeverity") || key.equals("dnsName"))
			return ColumnSorter.STRING_TYPE;
	    else if(key.equals("oid"))
			return ColumnSorter.IPADDR_TYPE;
	    else if(key.equals("id") ||  key.equals("interval")  || key.equals("lastCounterValue") ||
			key.equals("lastTimeValue") || key.equals("timeVal") || key.equals("port") || key.equals("numericType") ||
				key.equals("period"))
				return ColumnSorter.NUMERIC_TYPE;
		return null;
	}
	/**
	 * Column layouts are cached per display in displayTypeVsColumns, and "all" shares the "Stats
	 * Admin" layout. Without a cached layout, columns come from tableColumns or the node's
	 * TABLE-COLUMNS; with one and no explicit columns it is reused; explicit columns are parsed
	 * again but keep the cached widths. The first call creates the ListView on the right of the
	 * split pane, later calls update it.
	 */
	public void changeColumnsOfTable(String display,String tableColumns){
		boolean useSortAsColumn0=true;
		Object[] result;
		if(display!=null && display.equalsIgnoreCase("all"))display="Stats Admin";
		if((result=(Object[])displayTypeVsColumns.get(display))==null){
			useSortAsColumn0=display.equalsIgnoreCase("all");
			// If tableColumns=null, the TABLE-COLUMNS node value is used.
			if (tableColumns==null) tableColumns = getNodeValue("TABLE-COLUMNS");
			designateTableColumns(display,tableColumns);
		}
		else {
			if(tableColumns==null)
			{
				inColumnNames=(String[])result[0];
				columnFieldsVector=(Vector)result[1];
				columnWidthsVector=(Vector)result[2];
				columns=columnFieldsVector.size();
			}
			else
			{
				designateTableColumns(display,tableColumns);
				// keep the stored column widths
				columnWidthsVector=(Vector)result[2];
			}
		}
		
	        if (listPanel==null){
			listPanel=new ListView(inColumnNames,columnFieldsVector,columnWidthsVector,statslist,this);
			listPanel.setValidSortColumns(validSortColumns);
			listPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			configureCustomViewTable();
			listPanel.setListViewModel(this);
			
			listPanel.setDrawColumnSeparatorLines(false);
			listPanel.setDrawRowSeparatorLines(false);
			        String selectionColor = (String)this.getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
			listPanel.setSelectionBGColor(selectionColor);
			
			cellRenderer = new ListViewCellRenderer(selectionColor);
			// The icon renderer is attached to the "name" column only when that column is shown.
			int nameIndex = columnFieldsVector.indexOf("name");
			Vector iconsCol = new Vector();
			if(nameIndex != -1)
				iconsCol.add(new Integer(nameIndex));
			listPanel.useIconRendererOnColumn(iconsCol, this.imageArray, true);
			splitPane.setRightComponent(listPanel);
			splitPane.setDividerSize(2);
			splitPane.setDividerLocation(180);
		}else{
			if(!useSortAsColumn0)setSortColumn(-1,false,-1,false,null);
	
			configureCustomViewTable();
			
			// The rebuilt table receives the current rows, icons and colors with the new columns.
			listPanel.updateTable(inColumnNames,columnFieldsVector,columnWidthsVector,statslist,imageArray,colorList);
			
			int nameIndex = columnFieldsVector.indexOf("name");
            Vector iconsCol = new Vector();
			if(nameIndex != -1)
				iconsCol.add(new Integer(nameIndex));	

			listPanel.useIconRendererOnColumn(iconsCol, this.imageArray, true);
			if(iconsCol.size() != 0)
			listPanel.useIconRendererOnColumn(iconsCol, this.imageArray, true);

		}
		listPanel.setTableCellRenderer(cellRenderer);
		listPanel.revalidate();
	}

	
/**
 * REORDERING-ALLOWED and RESIZING-ALLOWED change their default of true only when exactly "true" or
 * "false". The sort-disabled column lists are passed on as parsed, null when the property is
 * absent.
 */
private void configureCustomViewTable(){
		String temp = (String) this.getCurrentNodeProperties().get("REORDERING-ALLOWED");
		String resizingAllowed = (String) this.getCurrentNodeProperties().get("RESIZING-ALLOWED");
		boolean reorder=true;boolean resize=true;
		if((temp != null ) && (temp.equals("true") || temp.equals("false")))
			reorder = (Boolean.valueOf(temp)).booleanValue();
		if((resizingAllowed != null ) && (resizingAllowed.equals("true") || resizingAllowed.equals("false")))
			resize = (Boolean.valueOf(resizingAllowed)).booleanValue();
	listPanel.setReorderingAllowed(reorder);
	listPanel.setResizingAllowed(resize);
	
	temp = (String) this.getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
	String clientSortDisabled = (String) this.getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");

	Vector disabledServerSortColumns = getDisabledSortColumns(temp);
	Vector disabledClientSortColumns = getDisabledSortColumns(clientSortDisabled);
	listPanel.setDisabledServerSortColumns(disabledServerSortColumns);
	listPanel.setDisabledClientSortColumns(disabledClientSortColumns);
	
}
/**
 * Splits on commas and drops blank entries without trimming the kept ones: " a, ,b" gives [" a",
 * "b"]; null input gives null.
 */
private Vector getDisabledSortColumns(String columnList)
{
if(columnList == null)return null;
StringTokenizer strToK = new StringTokenizer(columnList,",");
	String sep = null;
	Vector vector = new Vector();
	while (strToK.hasMoreTokens())
	{
		sep = strToK.nextToken();
		if (sep.trim().equals(""))
		continue;
		vector.addElement(sep);
	}
	return vector;
}
	/**
	 * Needs at least three numeric tokens and ignores any extra; fewer throws
	 * ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException.
	 */
	private Color getTheColor(String inString)
	{
		StringTokenizer st = new StringTokenizer(inString,"-");
		int num = st.countTokens();
		int list[] = new int[num];
		for(int i = 0; i < num; i++)
		list[i] = Integer.parseInt(st.nextToken());
		return new Color(list[0],list[1],list[2]);
	}
	/**
	 * Parses semicolon-separated "Heading=field" or "Heading=field=width" entries:
	 * "Name=name=120;OID=oid" gives headings [Name, OID], fields [name, oid] and widths [120].
	 * Widths are recorded only for three-part entries, so the width list can be shorter. Entries
	 * without '=' are reported and skipped; null input gives the default four columns.
	 */
	private void designateTableColumns(String display, String tableColumns)
	{
		if(tableColumns !=null)
		{
				Vector colNames   = new Vector();
				columnFieldsVector = new Vector();
				columnWidthsVector = new Vector();
			StringTokenizer st = new StringTokenizer(tableColumns,";");
			String curToken = null;
			// each entry is ColumnName=field or ColumnName=field=width
			while(st.hasMoreTokens())
			{
				curToken  = st.nextToken().trim();
				int i= -1;
					int j=-1;
				if((i=curToken.indexOf('=')) != -1)
				{
					String colName=curToken.substring(0,i).trim();
					if((j=curToken.indexOf('=',i+1)) != -1){
						String fieldName=curToken.substring(i+1,j).trim();
						colNames.addElement(colName);
						columnFieldsVector.addElement(fieldName);
						String width=curToken.substring(j+1).trim();
						// A width that is not a number throws NumberFormatException out of this
						// method.
						int width_i=Integer.parseInt(width);
						columnWidthsVector.addElement(new Integer(width_i));
					}else{
						colNames.addElement(colName);		
						String fieldName=curToken.substring(i+1).trim();
						columnFieldsVector.addElement(fieldName);
					}
				}
				else{
						System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for StatsAdminPanel in DeviceData.xml"));
					
				}
			}
				inColumnNames=new String[colNames.size()];
				this.columns=colNames.size();
				for(int i=0;i < this.columns;i++)
				{
					this.inColumnNames[i] = (String)colNames.elementAt(i);
				}

		}
		else //Make them as default..
		{
			columnFieldsVector = new Vector();
			columnFieldsVector.addElement("name");
			columnFieldsVector.addElement("oid");
			columnFieldsVector.addElement("community");
			columnFieldsVector.addElement("period");
			this.inColumnNames= new String[4];
			this.inColumnNames[0] = NmsClientUtil.GetString("Statistic Name");
			this.inColumnNames[1] = NmsClientUtil.GetString("Data Identifier");
			this.inColumnNames[2] = NmsClientUtil.GetString("Community");
			this.inColumnNames[3] = NmsClientUtil.GetString("Interval");
			this.columns=4;
		}

                Object[] result=(Object[])displayTypeVsColumns.get(display);
                if(result!=null){
					// A cached layout is replaced only when its width count differs from the
					// number of headings.
					if(((Vector)result[2]).size() != this.inColumnNames.length){
						result[0]=this.inColumnNames;
						result[1]=columnFieldsVector;
						result[2]=columnWidthsVector;
						displayTypeVsColumns.put(display,result);
					}
                }else{
					Object[] columnLayout=new Object[3];
					columnLayout[0]=this.inColumnNames;
					columnLayout[1]=columnFieldsVector;
					columnLayout[2]=columnWidthsVector;
					displayTypeVsColumns.put(display,columnLayout);
				}
				// FieldsWanted holds "Heading=field;" per column, "Name=name;OID=oid;" for the
				// example above, and is stored in the view's filter properties only when none is
				// set there.
				String fieldsWanted="";
				for (int i=0; i< inColumnNames.length; i++){
					fieldsWanted += new StringBuffer().append(inColumnNames[i]).append("=").append(columnFieldsVector.elementAt(i)).append(";").toString();
				}
				Hashtable filterHash=(Properties)this.filterprophash.get(display);
				if(filterHash!=null)
				{
					if(filterHash.get("FieldsWanted")==null)
					{
							filterHash.put("FieldsWanted",fieldsWanted);
							filterprophash.put(display,filterHash);
					}
				}
	}
		
	/**
	 * Each width is preceded by a space, so [100, 50] gives " 100 50"; null when the table reports
	 * no widths.
	 */
	public String getTableColumnWidths()
	{	
			Vector columnWidths = listPanel.getColumnWidthsVector();
			if (columnWidths!=null)
			{
			String result = "";
			for( int i = 0; i < columnWidths.size(); i++)
				result += " " + ((Integer) columnWidths.elementAt(i)).intValue();
				return result;
			}
		return null;	
	}
	
	JMenu lookandfeelmenu = null;
	JMenu helpmenu = null;
	/**
	 * Moves the LookAndFeel and Help menus, matched by component name, to the end of the menu bar
	 * and keeps them in fields for handleMultipleSelection.
	 */
	public void arrangeMenuBarItems()
	{
		JMenuBar mbar = this.menuBar;
		for(int y=0;y<mbar.getMenuCount();y++)
		{
			String mbarName=mbar.getMenu(y).getName();
			if((mbarName!=null)&&(NmsClientUtil.validateMenuText(mbarName,NmsClientUtil.GetString("LookAndFeel")))){
				lookandfeelmenu=mbar.getMenu(y);
				mbar.remove(lookandfeelmenu);
			}
			if(mbar.getMenu(y) != null)
			{
				String mbarName1=mbar.getMenu(y).getName();
				if((mbarName1!=null)&&(NmsClientUtil.validateMenuText(mbarName1,NmsClientUtil.GetString("Help")))){
					helpmenu=mbar.getMenu(y);
					mbar.remove(helpmenu);
				}
			}
		}
		if(lookandfeelmenu!=null)
			mbar.add(lookandfeelmenu);

		if(helpmenu!=null)
			mbar.add(helpmenu);
	}
	/**
	 * Returns the row's status image from the ListIcon; a null type gives null.
	 */
	Image getStatusImage(String type,ListIcon listIcon) 
	{
		if(type != null)
			return listIcon.getReqImage(type);
		return null;
	}
	public void selectRowsOfTable(int[] rows)
	{
		listPanel.selectTableRows(rows);
	}
	/**
	 * The threshold vector goes to whichever dialog set flag last; flag is then reset, so later
	 * vectors are ignored until a dialog sets it again.
	 */
	public void setThreshVector(Vector Thresholds)
	{
		if(flag == 0)
		{
			if(propsPanel != null)
			{
				propsPanel.setThreshVector(Thresholds);
			}
			flag = -1;
			}
		if(flag == 1)
		{
			if(tc != null )
			{
				tc.setThresholdVector(Thresholds);				
				tc.fillThresholdDetails();
			}
			flag =  -1;
		}
	}
	/**
	 * A columnIndex of -99 is a query that returns the position of reqString among the field names
	 * without sorting. Otherwise the sort is forwarded and -1 returned; with no table nothing
	 * happens.
	 */
	public int setSortColumn(int columnIndex, boolean ascending, int columnIndex2, boolean ascending2, String reqString)
	{
		if(listPanel != null)
		{
			if (columnIndex == -99)
			return(this.columnFieldsVector.indexOf(reqString));
			else
			listPanel.setSortColumn(columnIndex,ascending,columnIndex2,ascending2,reqString);
		}
		return(-1);
	}
	public void setCurrentNodeProperties(Hashtable ht)
	{
		super.setCurrentNodeProperties(ht);
		// The header label follows each node change.
		setLabel();
	}
	
	/**
	 * Looks the key up in the current node properties and falls back to prop_of_node only when
	 * there are none. Returns null for a null key or a key that is absent.
	 */
	private String getNodeValue(String key)
	{
		if(key == null) return null;
		Hashtable cmprop= (Hashtable)this.getCurrentNodeProperties();
		if(cmprop != null)
		{
			Enumeration propEnum = cmprop.keys();
			String propName;
			while(propEnum.hasMoreElements())
			{
				propName = (String)propEnum.nextElement();
				if(propName != null && propName.equals(key))
				{
					return (String)cmprop.get(key);
				}
			}
			return(null);
		}
		else
			return (String)this.prop_of_node.get(key);
	}
	private Vector lisVect = null;
	/**
	 * Listeners receive the per-statistic messages from showStatistics when fireEventFlag is true;
	 * the list is created on the first add.
	 */
	public void addListener(ActionListener ac)
	{
		if(lisVect == null)
		{
			lisVect = new Vector();
		}
		lisVect.addElement(ac);		
	}
	public void removeListener(ActionListener ac)
	{
		if(lisVect == null) return;
		lisVect.remove(ac);
	}
	/**
	 * The same message is delivered synchronously to each listener, in order, with this panel as
	 * the source.
	 */
	private void fireActionPerform(String message)
	{
		if(lisVect == null) return;
		Enumeration en = lisVect.elements();
		while(en.hasMoreElements())
		{
			((ActionListener)en.nextElement()).actionPerformed(new ActionEvent(this,
		 	  ActionEvent.ACTION_PERFORMED,message));
		}
	}
}
