/*
 * Shows managed objects as a table and keeps the panel's menus in step with what the user selects.
 * Property sets arrive from a ListClient page or from table-model update events. Each one becomes
 * a row: a status-coloured icon cell stored in imageArray, with its type in objectTypes, parallel
 * by index to allPropertyVector. Selection callbacks from ListView save owner-plus-name keys per
 * display type in selectedRowsHash, so setAndSelectRows can restore the selection after every
 * refresh. They also rebuild the object-specific menus per object type, clone them under
 * multi-select rules and announce them to the main frame through panel events. actionPerformed
 * sends menu and toolbar commands to search, event and alert browsing, deletion, alert requests
 * over the common socket, or a user class loaded by name.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.TableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.ImageConverter;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.ResultEventAdapter;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;
import com.adventnet.nms.util.ToolBarButton;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Acts as the table's selection handler (ListViewHandler), its cell-value source (ListViewModel
 * via getProperty and getColumnType) and a listener for session result events (callBack).
 */
public class NmsListView extends NmsCustomPanel implements ListViewHandler, ListViewModel ,ResultEventListener {


	/**
	 * Maps an object type to its ListMenu[] and the key "objectmenu" to the generic object menu; a
	 * type's entry is dropped when new icon data for that type arrives, so getObjectMenu rebuilds
	 * it.
	 */
	Hashtable menus =null;
	/**
	 * Cache of type to fallback image, already scaled to the row height; filled only by the
	 * one-argument getStatusImage.
	 */
	Hashtable typeVsIcons = null;  
	/**
	 * Cache keyed by status name, an underscore and the type; only non-null images are stored, so
	 * a missing icon is looked up again on every row build.
	 */
	Hashtable typeStatusVsIcons = null;
	JApplet applet;
	ListClient lisclient =null;
	ListView listPanel;
	FindInList findList ;
	ListFilter filterList;
	FormView fv;
	ListIcon listIcon =null;
	public static Font menuHdrFont = NmsClientUtil.getFont("MENU");
	public static Font  menuFont = NmsClientUtil.getFont("MENU");
	Font f = NmsClientUtil.getFont("DIALOG");

	/**
	 * Column headers, index-aligned with columnFieldsVector; sendSearchAttributes reads a header
	 * by the same index as the field, so both must have the same length.
	 */
	String[] inColumnNames  = { "Name","IpAddress","Status","Type","Is Snmp","NetMask" };

	int rows = 1;
	/**
	 * Number of CellData slots built per row; designateTableColumns and changeColumnsOfTable reset
	 * it whenever the column layout changes.
	 */
	int columns=6;
	int numOfRows = 0;

	/**
	 * One CellData[] per row, index-aligned with allPropertyVector; only slot 0 is filled, the
	 * others stay null.
	 */
	Vector rowArray = new Vector(4);
	Vector imageArray = new Vector(4);
	/**
	 * Object type string per row, index-aligned with allPropertyVector; menus are chosen by
	 * looking up a row index here.
	 */
	Vector objectTypes = new Vector(4);

	/**
	 * When true, refreshes call filterList.displayResult again and a clicked row is mapped through
	 * filterList.returnRowId before indexing allPropertyVector.
	 */
	boolean  filtering ;
	/**
	 * Shared by all instances; set to 1 once the find dialog has been shown, which changes how
	 * handleFindList behaves on later calls.
	 */
	public static int findNum;
	/**
	 * Properties of the row acted on; read by toolbar actions, Manage and Discovery relabelling
	 * and the details dialog, and replaced by fetched full properties on double-click.
	 */
	Properties selectedProp;

	Vector columnFieldsVector = new Vector(6);
	Vector columnWidthsVector = new Vector(6);

	/**
	 * Ordered property names for the details view: starts with the nineteen defaults from
	 * initializeSelectedVect and is grown and pruned by doTheAdjusting.
	 */
	Vector selectedVect ;

	/**
	 * Index of the last selected row in allPropertyVector, or -1 when nothing is selected.
	 */
	int selectedRow = -1;

	CustomPopupMenu popup;

	ListFullProp fullDetails;

	SpecialFilter spfilter ;

	Properties userProps = null;
	private int menuCount = 0;
	Properties prop_of_node;
	JLabel Alerts_label ; 
	boolean firstTime = true;

	/**
	 * Set only while processing the first menu bar, when it holds an OBJECT-SPECIFIC menu; every
	 * path that puts object menus on a bar checks it.
	 */
	private boolean addObjectMenu = false; 
	
	private ListViewCellRenderer cellRenderer = null; 

	/**
	 * Owner-plus-name keys of the rows selected last, kept in step with the entry in
	 * selectedRowsHash.
	 */
	private String[] idOfRows;
	/**
	 * Handed to the ListView when changeColumnsOfTable creates it; a later call has no effect on a
	 * table that already exists.
	 */
	private Vector validSortColumns = null;

	/**
	 * Builds the caches, the filter and the layout, then points the static listPanel fields of
	 * ListMenu and ListMenuItem at this instance, so menus built later act on this view, and
	 * finally calls start.
	 */
	public void init(JApplet applet) {
		super.init(applet);
		this.applet = applet;
		typeVsIcons = new Hashtable(5);
		menus = new Hashtable(5);
		filtering = false;
		filterList = new ListFilter(this);
		typeStatusVsIcons = new Hashtable(5);
		this.setLayout(new BorderLayout());
		initializeSelectedVect();
		ListMenuItem.listPanel = this; 
		ListMenu.listPanel = this; 
		start();
	}

	/**
	 * Static, so only the first instance ever constructed registers with the session for result
	 * events; later instances skip registration.
	 */
	static boolean registerdAlready = false;
	JMenu objectMenu; 

	public NmsListView() {
		if (!registerdAlready) {
			((ResultEventAdapter)GenericSession.getInstance()).register(this);
			registerdAlready = true ;
		}
	}

	/**
	 * Handles session results: event type 1000 with module "LIST_CLIENT" and sub-type 602 carries
	 * a list-module code and an icon-data payload. Codes 500 and 502 also trigger a fresh page
	 * request. Any exception is swallowed, which also skips the final reset.
	 */
	public void callBack(ResultEventObject obj) {
		DataInputStream in = null;
		ByteArrayInputStream bin = obj.getResultEventData();
		try {
			in = new DataInputStream(bin);
			int module = obj.getEventType();
			// ByteArrayInputStream ignores the read limit, so the mark always holds and the reset
			// below rewinds the stream to its position on entry.
			bin.mark(bin.available());
			if (module == 1000) {
				String moduleName = in.readUTF();
				if ("LIST_CLIENT".equals(moduleName)) {
					int type = in.readInt();
					if (type == 602) {
						int listmodule = in.readInt();
						processTheData(in);
						// these list modules carry new icon data, so the current view is requested again
						switch(listmodule) {
						case 500 :
							assignValuesFromListIconData();
							break;
						case 502:
							assignValuesFromListIconData();
							break;
						}
					}
				}
			}
			bin.reset();
		}catch(Exception e) {
		}
	}
	/**
	 * Requests a page for the current display type, sized by its view length; the request is sent
	 * only when viewLengthHash has a numeric entry. A missing or non-numeric entry throws
	 * NumberFormatException before the send, so nothing is requested.
	 */
	private void assignValuesFromListIconData() {
		if(listIcon != null) {
			int maxViewLength =20;
			try {
				String mLength = (String)this.viewLengthHash.get(this.displayType);
				maxViewLength = Integer.parseInt(mLength);
				cclient.sendReqForSoManyMaps(displayType,"next",maxViewLength,0,"",true);

			}catch(NumberFormatException e) {
			}
		}
	}
	/**
	 * Reads a length-prefixed serialized XMLNode. Each element child with a TYPE attribute is
	 * stored in both this view's ListIcon and the shared one, and the cached menus for that type
	 * are dropped. Nothing is stored while listIcon is null.
	 */
	private void processTheData(DataInputStream in) {
		try {
			int len = in.readInt();
			// The length comes straight from the stream; a negative value throws
			// NegativeArraySizeException, which the catch below prints.
			byte[] byteObj = new byte[len];
			in.readFully(byteObj);
			XMLNode node = (XMLNode)CommonUtil.deSerializeObject(byteObj);
			byteObj = null;
			if (node == null) {return;}
			Vector childrens = node.getChildNodes();
			if (childrens != null) {
				for(int i=0;i<childrens.size();i++) {
					XMLNode cNode = (XMLNode)childrens.elementAt(i);
					if ((cNode != null) && (cNode.getNodeType() ==  XMLNode.ELEMENT_NODE)) {
						Hashtable attrList = cNode.getAttributeList();
						if (attrList != null) {
							String type = (String)attrList.get("TYPE");
							if (listIcon != null && (type != null)) {
								listIcon.nodeTypes.put(type,cNode);
								NmsClientUtil.listIcon.nodeTypes.put(type,cNode);
								menus.remove(type); 
							}
						}
					}
				}
			}
			else {
				System.err.println(NmsClientUtil.GetString("Error: List Empty "));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The node properties are stored before setLabel runs, because getNodeValue falls back to
	 * prop_of_node when the current node properties are null.
	 */
	public void init(Properties prop_of_node) {
		this.prop_of_node = prop_of_node;
		setLabel();
		super.init(prop_of_node);
	}

	/**
	 * Table cell value for a column key; the two status times are stored as epoch milliseconds and
	 * formatted for display. A null or non-numeric time makes Long.parseLong throw to the caller.
	 */
	public String getProperty(Object obj, String prop) {
		String value= ((Properties)obj).getProperty(prop);
		if (prop.equals("statusUpdateTime")) {
			value= NmsClientUtil.formatDate(Long.parseLong(value));
		}else if (prop.equals("statusChangeTime")) {
			value= NmsClientUtil.formatDate(Long.parseLong(value));
		}
		return value;
	}

	public Integer getColumnType(Object obj, String colname) {
		return getFromKnowVals(colname);
	}

	/**
	 * Picks the sorter type per property key: text, IP address, numeric or severity. Unknown keys
	 * return null. The ifIndex key is compared against its localized form.
	 */
	private Integer getFromKnowVals(String colname) {
		if(colname.equals("name")||
				colname.equals("classname")||
				colname.equals("managed")||
				colname.equals("type")||
				colname.equals("sysDescr")||
				colname.equals("sysName")||
				colname.equals("isRouter")||
				colname.equals("community")||   
				colname.equals("uClass")||      
				colname.equals("isSNMP")||     
				colname.equals("BaseMibs")||   
				colname.equals("tester")||      
				colname.equals("inUse")) {
			return  ColumnSorter.STRING_TYPE ;

		}else if(colname.equals("ipAddress")||
				colname.equals("netmask")  ||
				colname.equals("sysOID")   ){
			return  ColumnSorter.IPADDR_TYPE ;

		}else if(colname.equals("pollInterval")||
				colname.equals("statusUpdateTime")||
				colname.equals("statusChangeTime")||
				colname.equals(NmsClientUtil.GetString("ifIndex"))) {
			return  ColumnSorter.NUMERIC_TYPE ;

		}else if(colname.equals("status")) {
			return  ColumnSorter.SEVERITY_TYPE ;
		}
		return null; 
	}



	/**
	 * Base-panel settings for this view: its panel key, the tree parent "Network Database", paging
	 * buttons and a preferred page of 10 "latest" entries.
	 */
	public void customizeThePanel() {
		panelkey = "NmsListView";
		argumentForMainPanel = "LIST_ARG";
		super.parentNameInTreeView = "Network Database";
		nextprevButtonRequired = true;
		choiceRequired = true ;
		preferredDirection = "latest";
		preferredViewLength = 10;
		retValueOfHandleEvent = "true";
		keyForIncrements		= "NetworkDatabase";
	}

	/**
	 * Runs only while firstTime is true; setPanelMenuBar clears that flag. It installs a
	 * ListClient as cclient so the base panel's requests go through it.
	 */
	public void start() {
		if (firstTime == false) {
			return;
		}
		lisclient =new ListClient(this);
		cclient =lisclient;
		super.start();
	}
	
	public void setValidSortColumns(Vector validSortColumns)
	{
		this.validSortColumns = validSortColumns; 
	}

	/**
	 * Creates the generic object menu once and stores it under "objectmenu"; later calls only read
	 * it back from the table.
	 */
	public void createMenuBar() {
		if (objectMenu == null) {
			objectMenu = new ListMenu("objectmenu",this);
			objectMenu.setFont(NmsClientUtil.getFont("MENU"));
			menus.put("objectmenu",objectMenu);
		} 
		else {
			objectMenu  =  (JMenu)menus.get("objectmenu");
		}

	}


	/**
	 * First call: creates the object menu, keeps the bar and notes whether it holds an
	 * OBJECT-SPECIFIC menu. Later calls find menus named "OBJECT-SPECIFIC,<type>" (set by
	 * addMenusToMenuBar), write them back into the type's entry in menus by matching text, and put
	 * a single placeholder in the first one's slot. The result is stored in menu_ht under the
	 * bar's name.
	 */
	public void setPanelMenuBar(JMenuBar menuBar)
	{
		if (firstTime == true) {
			createMenuBar();
			this.menuBar = menuBar;
		}
		menusVector = new Vector();
		int specificMenuAdded = 0;
		int count = menuBar.getMenuCount(); 
		String specType = null;
		JMenu menu  = null; 
		int i = 0;
		for(; i < count ; i++)
		{
			menu = menuBar.getMenu(i);
			if(firstTime == false)
			{
				String tempStr = menu.getName();
				if(tempStr!= null)
				{
					if (tempStr.indexOf("SPECIFIC")!=-1)
					{	
						// Example: a menu named "OBJECT-SPECIFIC,Node" gives specType "Node".
						int sindex = tempStr.lastIndexOf(",");
						specType = tempStr.substring(sindex+1);
						tempStr = tempStr.substring(0,sindex);
						ListMenu[] tempList = (ListMenu[]) menus.get(specType);
						for(int k1=0; k1<tempList.length;k1++)
						{
							if (tempList[k1].getText().equals(menu.getText()))
							{
								tempList[k1]= (ListMenu)menu;
							}
						}
						menus.put(specType,tempList);
						// Only the first object-specific menu becomes the placeholder; the second
						// and later ones stay in menusVector as they are.
						if(specificMenuAdded == 0)
						{
							specificMenuAdded = 1;
							menu = new JMenu(NmsClientUtil.GetString("OBJECT-SPECIFIC"));
						}	
					}
				}
			}
			else 
			{
				if(menu.getText().equals( NmsClientUtil.GetString("OBJECT-SPECIFIC")))
				{
					addObjectMenu = true; 
				}
			}
			menusVector.addElement(menu);
		}	
		// The loop has no break, so this holds on every call and the first call clears firstTime.
		if(i == count)
			firstTime = false;
		String newKey = menuBar.getName();
		if(newKey == null)
			newKey = "dummy";
		menu_ht.put(newKey,menusVector);

	}


	/**
	 * Builds a fresh bar from the MENU-FILE-NAME of the current node and returns an empty bar when
	 * none is set. The menu vector is loaded once per file name and then served from menu_ht.
	 */
	public JMenuBar getPanelMenuBar()
	{
		Hashtable ht = (Hashtable)	getCurrentNodeProperties();	
		JMenuBar mBar = new JMenuBar();
		String filename = (String)ht.get("MENU-FILE-NAME");
		String id = (String) ht.get("ID"); 
		Vector menuVec = null;
		if(filename == null)
		{
			return mBar;
		}	
		if(menu_ht.get(filename) == null)
		{
			menuVec = NmsClientUtil.getMenuVector(filename,this);
			menu_ht.put(filename,menuVec);
		}
		else
		{
			menuVec = (Vector)menu_ht.get(filename);
		}
		if(menuVec != null)
		{
			menusVector = menuVec;
		}
		return addMenusToMenuBar(mBar, menuVec);
	}

	/**
	 * Recurses into nested vectors and adds a clone of each plain menu. The OBJECT-SPECIFIC slot
	 * is filled from the saved selection: one matched row gives that type's menus, several give
	 * the common type's menus or the generic one. No match, or no saved selection, gives a
	 * disabled generic menu. Object menus go on the bar only when addObjectMenu is set.
	 */
	private JMenuBar addMenusToMenuBar(JMenuBar mBar, Vector menuVec)
	{
		if(menuVec != null)
		{
			int size = menuVec.size(); 
			JMenu menu ;
			// menuBar always ends up pointing at the bar most recently built here.
			this.menuBar = mBar;
			for(int i = 0; i< size;i++)
			{
				if(menuVec.elementAt(i) instanceof Vector)
				{
					addMenusToMenuBar(mBar,(Vector)(menuVec.elementAt(i)));						

				}
				else
				{
					menu = (JMenu)(menuVec.elementAt(i));
					if (! menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
					{
						mBar.add(NmsClientUtil.cloneMenu(menu));
					}
					else
					{
						String[] idNumbers = (String[])selectedRowsHash.get(displayType);
						if(idNumbers != null)
						{
							int numofObjSel = 0; 
							int [] indexes = new int[idNumbers.length];
							boolean [] selectRows  = new boolean[allPropertyVector.size()];
							Properties  p = null;
							String tempStr0 = null; 
							for(int k= 0; k < idNumbers.length; k++)
							{
								for(int k1 = 0; k1 < allPropertyVector.size(); k1++)
								{
									p = (Properties)allPropertyVector.get(k1);
									if( (p.getProperty("ownerName") == null))
									{
										tempStr0= "_";
									}
									else
									{
										tempStr0= p.getProperty("ownerName");
									}
									// Key example: owner null and name "n1" give "_n1"; owner "o"
									// gives "on1". An empty owner gives just the name.
									String ID = tempStr0 + 
										(p.getProperty("name"));
									if(ID.trim().equals(idNumbers[k].trim()))
									{
										selectRows[k1] = true; 
										indexes[numofObjSel] = k1;
										numofObjSel++;
										// Each saved key marks at most one row, the first match.
										break;
									}
										
								}	
							}	

							if(numofObjSel > 0)
							{						
							
								if(numofObjSel == 1)
								{
									int selected = indexes[numofObjSel -1];
									String type = (String)objectTypes.elementAt(selected);
									selectedProp = 	(Properties)allPropertyVector.elementAt(selected);
									ListMenu[] objMenu=getObjectMenu(type);
									if ((objMenu != null)  && (addObjectMenu)) 
									{
										for(int k=0; k < objMenu.length; k++)
										{  		
											objMenu[k].setName("OBJECT-SPECIFIC,"+type);
											mBar.add(cloneMenu(objMenu[k]));		
										}		
									}
								}
								else if(numofObjSel > 1)
								{
									// With several matches, the menus follow the table's live
									// selection, not the indexes matched above.
									int[] selected = listPanel.getSelectedRows();
									ListMenu[] objMenu= null;
									boolean multSel = false; 
									if( (selected != null) && (selected.length > 0))
									{						
										if(selected.length > 1)
										{
											multSel = true; 
										}
										String type = getCommonObjectType(selected);		 
										if(type != null)
										{
											objMenu=getObjectMenu(type);
										}
									}
									// No common type, so the generic object menu is used;
									// returnStatus relabels its Manage item to match the majority
									// of the selection.
									if(( objMenu == null ) && (objectMenu != null))
									{
										objMenu = new ListMenu[1];
										objMenu[0] = (ListMenu)objectMenu; 
										returnStatus(objMenu[0]);
									}	
									if( (objMenu != null) && (addObjectMenu))
									{
										JMenu mn = null;
										for(int k=0; k < objMenu.length; k++)
										{  		
											mn = cloneMenu(objMenu[k],multSel);
											if (mn != null)
												mBar.add(mn);		
										}		
									}	
								} 
							}
							else
							{	
								objectMenu.setEnabled(false);
								if (addObjectMenu)
								{
									mBar.add(cloneMenu(objectMenu));
								}
							}
							menuCount = mBar.getMenuCount();
						}	
						else
						{	
							if(objectMenu == null)
							{
								createMenuBar();
							}
							objectMenu.setEnabled(false);
							if (addObjectMenu)
							{
								mBar.add(cloneMenu(objectMenu));
							}
						}	
					}			
				}
			}
		}

		return mBar;
	}

	/**
	 * Takes the first property set of the event, shows its status colour on LED 2 and fills in a
	 * missing ownerName with "" so keys stay consistent. It then applies the event to the cached
	 * page. An empty properties vector throws here, outside the try.
	 */
	public void doTheUpdate(NmsTableModelEvent nmstablemodelevent) {
		Properties prop = null; 
		Vector obtainedProperties = nmstablemodelevent.getProperties();
		prop = (Properties)obtainedProperties.firstElement();
		if(prop != null) {
			String status = prop.getProperty("status");
			NmsClientUtil.showLedPanel(NmsClientUtil.severityInfo.getColor(status),2);
			if(prop.getProperty("ownerName") == null) {
				prop.setProperty("ownerName","");
			}
		}

		int modifyType = (((TableModelEvent)nmstablemodelevent).getType());
		try {
			// events of this type carry only obtained properties
			if(modifyType == 10) {
				return; 
			}

			updatelistoftype(prop,nmstablemodelevent.getRowIndexesOfClientTableModel(),
					nmstablemodelevent.getActionEvents(), modifyType);

		}catch(Exception e) {
			System.err.println(NmsClientUtil.GetString("Exception while updating NmsListView ")); 
			e.printStackTrace();
		}
	}

	/**
	 * Applies each (row index, action) pair to the cached list for the current display type,
	 * always with the same Properties object. It then stores copies back in proplisthash and
	 * allPropertyVector and rebuilds every row through addObjects.
	 */
	private void updatelistoftype( Properties obtainedAllProperties, int[] rowIndexes , int[] actionEvents, int modifyType)
	{
		if(obtainedAllProperties == null) {
			return; 
		}

		Vector tempProps = (Vector)proplisthash.get(displayType);
		if(tempProps == null)
			return; 
		for(int i = 0; i < actionEvents.length; i++) {
			// The page size limits inserts; it falls back to 50 when the view length is missing or
			// not numeric.
			int maxSize = 50;
			try {
				maxSize = Integer.parseInt((String)viewLengthHash.get(displayType));
			}catch(Exception e) {
			}
			int rowIndexThatchanged = rowIndexes[i]; 
			int actionThatHappened = actionEvents[i];
			// 1 = insert, -1 = delete, 0 = update
			if(actionThatHappened ==  1) {
				// The check comes before the insert, so one row may go past the limit. Example:
				// maxSize 10 with 10 rows inserts to 11; with 11 rows the insert is skipped.
				if((tempProps.size() <= maxSize) == true) {
					tempProps.insertElementAt(obtainedAllProperties,rowIndexThatchanged);
				}
			}else if(actionThatHappened ==  -1) {
				// An index out of range throws ArrayIndexOutOfBoundsException, which doTheUpdate
				// catches and prints.
				tempProps.removeElementAt(rowIndexThatchanged);
			}else if(actionThatHappened ==  0) {
				tempProps.removeElementAt(rowIndexThatchanged);
				tempProps.insertElementAt(obtainedAllProperties,rowIndexThatchanged);
			}
		}
		// Vector.clone is shallow, so both copies and the rebuilt table share the same Properties
		// objects.
		proplisthash.put(displayType,tempProps.clone());
		allPropertyVector =(Vector) tempProps.clone() ;

		if(!filtering)
		{
			addObjects(tempProps);
		}
		else
		{	
			addObjects(tempProps);
			filterList.displayResult();
		}

	}

	/**
	 * Refreshes the status of one row in place. It writes the severity name into the row's
	 * properties and rebuilds cell 0 with the type-and-status icon, falling back to the type icon.
	 * The table is repainted only when doAlso is set, so callers can batch several updates.
	 */
	public synchronized void updateOneObject(int position, Properties obtainedAllProperties, boolean doAlso) {

		Properties prop = (Properties)allPropertyVector.elementAt(position);
		String newStatus = obtainedAllProperties.getProperty("status");
		String newSTatusName = getStatusColor(newStatus);
		prop.put("status",newSTatusName);
		CellData[] insertData = (CellData[])imageArray.elementAt(position);
		String type = (String)objectTypes.elementAt(position);
		if(listIcon == null)
		listIcon = new ListIcon(this);
		Image im  = getStatusImage(newSTatusName,type,listIcon);
		if(im == null) {
			im = getStatusImage(type);	
		}	
		Color col = null;
		// A numeric status is looked up by its integer; a name, or anything that does not parse,
		// is looked up as a string.
		try {
			col = NmsClientUtil.severityInfo.getColor(Integer.parseInt(newStatus));
		}catch(Exception ee) {
			col = NmsClientUtil.severityInfo.getColor(newStatus);
		}

		// The icon cell shows the columnsToRenderer property when the row has it, and otherwise
		// the name.
		boolean rendererOnName = false;

		CellData currentCData = null;
		if(columnsToRenderer == null) {
			rendererOnName = true;
		}else {
			if(prop.getProperty(columnsToRenderer.trim()) == null) {
				rendererOnName = true;
			}
		}
		if(rendererOnName) {
			currentCData = 	new CellData(f,prop.getProperty("name"),im,col);
		}else {
			currentCData = 	new CellData(f,prop.getProperty(columnsToRenderer.trim()),im,col);
		}
		insertData[0] = currentCData;
		for(int i =1;i<columns;i++) {
			insertData[i] = null;
		}
		if(doAlso) {
			listPanel.updateTable(allPropertyVector,imageArray,null);
		}
	}

	/**
	 * Finds the first row whose name matches (the owner is not compared) and refreshes its icon
	 * cell. It then repaints, re-sorts if the table is kept sorted and re-applies the filter. An
	 * unknown name does nothing.
	 */
	public synchronized void updateObject(Properties obtainedAllProps) {
	    
		String nameOfObj = obtainedAllProps.getProperty("name");
		Properties prop =null ;
		int i =0;
		for(i = 0 ;  i < allPropertyVector.size(); i++)
		{
			prop = (Properties) allPropertyVector.elementAt(i);
			if(prop.getProperty("name").equals(nameOfObj)) {
				break;
			}	

		}

		if(i == allPropertyVector.size()) {
			return;
		}
		String status = obtainedAllProps.getProperty("status");
		String statusName = getStatusColor(status);
		prop.put("status",statusName);

			
		CellData[] tempInsertData = (CellData[])imageArray.elementAt(i);
		String type = (String)objectTypes.elementAt(i);
		if(listIcon == null)
		listIcon = new ListIcon(this);
		Image im  = getStatusImage(statusName,type,listIcon);
		if(im == null) {
			im = getStatusImage(type);	
		}	
		Color col = null;
		try {
			col = NmsClientUtil.severityInfo.getColor(Integer.parseInt(status));
		}catch(Exception ee) {
			col = NmsClientUtil.severityInfo.getColor(status);
		}
		boolean rendererOnName = false;

		CellData currentCData = null;
		if(columnsToRenderer == null) {
			rendererOnName = true;
		}else {
			if(prop.getProperty(columnsToRenderer.trim()) == null) {
				rendererOnName = true;
			}
		}
		if(rendererOnName) {
			currentCData = 	new CellData(f,prop.getProperty("name"),im,col);
		}else {
			currentCData = 	new CellData(f,prop.getProperty(columnsToRenderer.trim()),im,col);
		}
		tempInsertData[0] = currentCData;

		for(int k =1;k<columns;k++) {
			tempInsertData[k] = null;
		}

		listPanel.updateTable(allPropertyVector,imageArray,null);
		if(listPanel.tobeSorted) {
			NmsClientUtil.busyCursor(this);
			listPanel.chosenCol();
			NmsClientUtil.normalCursor(this);
		}


		if(filtering == true) {
			filterList.displayResult();
		}


	}

	/**
	 * Upserts by name. A new object is appended with a null cell entry; an existing row gets its
	 * new status and its cell cleared. Then the saved selection is restored, the table repainted,
	 * re-sorted and re-filtered.
	 */
	public synchronized void addObject(Properties obtainedAllProps) {
		String nameOfObj = obtainedAllProps.getProperty("name");
		Properties prop =null ;
		int i =0;
		for(i = 0 ;  i < allPropertyVector.size(); i++) {
			prop = (Properties) allPropertyVector.elementAt(i);
			if(prop.getProperty("name").equals(nameOfObj)) {
				break;
			}	

		} 
		if(i == allPropertyVector.size()) {
			prop = null;
		}
		String status = obtainedAllProps.getProperty("status");
		String statusName = getStatusColor(status);

		if (prop == null) {
			// The caller's Properties object itself becomes the row, so its status value is
			// overwritten with the severity name.
			prop = obtainedAllProps;
			prop.put("status",statusName);
			allPropertyVector.addElement(prop);
			imageArray.addElement((CellData[])null);	
			numOfRows++;

		}else {
			prop.put("status",statusName);
			imageArray.setElementAt((CellData[])null,i);	
		}
		setAndSelectRows();
		listPanel.updateTable(allPropertyVector,imageArray,null);
		if(listPanel.tobeSorted) {
			NmsClientUtil.busyCursor(this);
			listPanel.chosenCol();
			NmsClientUtil.normalCursor(this);
		}

		if(filtering == true) {
			filterList.displayResult();
		}
	}

	/**
	 * Rebuilds the whole table from a list. The list is copied shallowly and each row's status is
	 * converted in place, so the caller's Properties objects change too. One icon cell and type is
	 * built per row, and then the table is refreshed, or created on first load.
	 */
	public synchronized void addObjects(Vector propertyListInAdvanced ) {
		numOfRows= 0;
		allPropertyVector = new Vector();
		imageArray = new Vector();
		objectTypes = new Vector();	
		Properties currentProp =null;
		allPropertyVector = (Vector)propertyListInAdvanced.clone();
		try {
			Enumeration en = allPropertyVector.elements();
			while(en.hasMoreElements()) {
			    
				currentProp =(Properties) en.nextElement();
				String status = currentProp.getProperty("status");
				String statusName = getStatusColor(status);
				// The conversion is idempotent: on a later rebuild getStatusColor receives the
				// name, parseInt fails and the name comes back unchanged.
				currentProp.put("status",statusName);
				String type =currentProp.getProperty("type");
				numOfRows++;

				// Sized from the current columns value, so the column layout must be settled
				// before rows are built.
				CellData[] insertData = new CellData[columns];
				if(listIcon == null)
				listIcon= new ListIcon(this);
				Image im  = getStatusImage(statusName,type,listIcon);
				
				if(im == null) {
					im = getStatusImage(type);	
				}	
				Color col = null;
				try {
					col = NmsClientUtil.severityInfo.getColor(Integer.parseInt(status));
				}catch(Exception ee) {
					col = NmsClientUtil.severityInfo.getColor(status);
				}
				boolean rendererOnName = false;

				CellData currentCData = null;
				if(columnsToRenderer == null) {
					rendererOnName = true;
				}else {
					if(currentProp.getProperty(columnsToRenderer.trim()) == null) {
						rendererOnName = true;
					}
				}
				if(rendererOnName) {
					currentCData = 	new CellData(f,currentProp.getProperty("name"),im,col);
				}else {
					currentCData = 	new CellData(f,currentProp.getProperty(columnsToRenderer.trim()),im,col);
				}
				insertData[0] = currentCData;
				for(int i =1;i<columns;i++) {
					insertData[i] = null;
				}


				imageArray.addElement(insertData);	
				objectTypes.addElement(type);	
			}

			if (listPanel != null) {
				setAndSelectRows();
				listPanel.updateTable(allPropertyVector,imageArray,null);
			}else {
				// No table yet: changeColumnsOfTable builds it from the node's TABLE-COLUMNS and
				// picks up the imageArray filled above.
				changeColumnsOfTable(displayType,null); 
			}
			if(listPanel.tobeSorted) {
				NmsClientUtil.busyCursor(this);
				listPanel.chosenCol();
				NmsClientUtil.normalCursor(this);
			}
			
			if(filtering == true) {
				filterList.displayResult();
			}

		}catch(Exception e) {
			System.err.println(NmsClientUtil.GetString("Exception adding objects to list at ")+numOfRows+e );
			e.printStackTrace();
		}
	}


	/**
	 * Cached per status and type. Example: status "Major" and type "Node" use the key
	 * "Major_Node". A null from ListIcon is returned without caching.
	 */
	Image getStatusImage(String statusName,String type,ListIcon listIcon) {
		String key = statusName+"_"+type; 
		if(typeStatusVsIcons.containsKey(key)) {
			return (Image)typeStatusVsIcons.get(key);
		}
		Image im = listIcon.getStatusImage(type,statusName);
		if(im != null) {
			typeStatusVsIcons.put(key,im);
		}
		return im;
	}

	/**
	 * Fallback icon by type: the iconName from the map icon data, tried first as a class resource
	 * under images/ and then under the document base's ../images/. Failing both, the generic "pc"
	 * icon is used. Only images for a non-null type are scaled and cached.
	 */
	private Image getStatusImage(String type)
	{
		String imageName = null;
		Image gifImage = null;
		if( type != null)
		{
			if( typeVsIcons.containsKey(type) == true) {
				return (Image)typeVsIcons.get(type);
			}

			Hashtable h  =  NmsClientUtil.mapIconDataReader.getPropertiesForType(type);

			if (h != null)
				imageName = (String)h.get("iconName");  
			if(imageName != null)
			{       
				Image image = ImageConverter.getImageFromJIMI(this.getClass().getResource(
							new StringBuffer().append("images/").append(imageName).toString()));
				if (image == null)	
					image = ImageConverter.getImageFromJIMI(NmsClientUtil.applet.getDocumentBase() + 
							new StringBuffer().append("../images/").append(imageName).toString());
				gifImage =  image;
			}
		}
		if( gifImage == null)
		{
			// The generic icon's file name is "pc" followed by the image-type suffix that
			// NmsClientUtil reports.
			String img = new StringBuffer().append("pc").append(NmsClientUtil.getImageType()).toString();
			Image im1 =  ImageConverter.getImageFromJIMI(this.getClass().getResource(
						new StringBuffer().append("images/").append(img).toString()));
			if (im1 == null) 
				im1 =  ImageConverter.getImageFromJIMI(NmsClientUtil.applet.getDocumentBase() + 
						new StringBuffer().append("../images/").append(img).toString());
			gifImage  =  im1;
		}
		if ((type != null) && (gifImage != null)) {
			// Square scaling one pixel below the row height, e.g. a 20-pixel row gives a 19 by 19
			// icon.
			int imageSize =  listPanel.getRowHeight() -1;
			gifImage = gifImage.getScaledInstance(imageSize,imageSize,Image.SCALE_DEFAULT);
			typeVsIcons.put(type,gifImage);
		}
		return gifImage;    	
	}

	/**
	 * Returns a severity name, not a colour. A numeric string maps to its name, or to the unknown
	 * severity's name when it has none. A non-numeric string is returned unchanged, and so is
	 * null, since parseInt(null) throws NumberFormatException.
	 */
	public static String getStatusColor(String statusName) {
		String name;
		try {
			int value = Integer.parseInt(statusName);
			name = NmsClientUtil.severityInfo.getName(value);
			if(name == null) {
				name = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
			}
		}catch(Exception e) {
			name = statusName;
		}
		return name;

	}





	/**
	 * Has no parent menu; it only runs toolbar button actions against selectedProp.
	 */
	ListMenuItem dummyListMenuItem = new ListMenuItem(this, null); 

	/**
	 * Checks run in order: the INVOKE_CLASS prefix, then Find and Search (case-insensitive),
	 * properties, help, event and alert lists, cut and the alert requests. Then come toolbar
	 * buttons that carry an action type and value. Anything unmatched goes to the base panel.
	 */
	public void actionPerformed(ActionEvent evt) {

		JFrame frame=NmsClientUtil.getFrame(this);
		String action = evt.getActionCommand().trim();

		if(action.startsWith("INVOKE_CLASS") )
		{
			invokeUserClass(action);
			return;
		}

		if(action.equalsIgnoreCase("Find" ))  {
			Hashtable ht = (Hashtable)getCurrentNodeProperties();	
			// Find and Search are refused for temporary custom views and for an "all" view that
			// has no XML node for the current ID.
			if( ht.get("<isTempCV>")  != null)
			{
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view")); 
			}
			else if(displayType.equalsIgnoreCase("all") && (getXMLNode((String)getCurrentNodeProperties().get("ID")) == null))
			{
				 NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view")); 
			}
			else	
				sendSearchAttributes();
			return;
		} else if (action.equals("Show Properties")) { 
				showManagedObjectProp();
				return;			
		} 
		if(action.equalsIgnoreCase("Search" ))  {
			
			Hashtable ht = (Hashtable)getCurrentNodeProperties();	
			if( ht.get("<isTempCV>")  != null)
			{
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view")); 
			}
			else if(displayType.equalsIgnoreCase("all") && (getXMLNode((String)getCurrentNodeProperties().get("ID")) == null))
			{
				 NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view")); 
			}
			else	
				sendSearchAttributes();
			return;
		}

		if (action.equalsIgnoreCase("Help")) {
			NmsClientUtil.showHelpBasedOnKey("Topo_Client_Features");
			return;
		}

		else if(action.equals("List Events"))
		{

			Vector names = getSelectedNames();

			if((names!=null) && (names.size()!=0))
			{
				NmsClientUtil.busyCursor(this);
				String name="";
				String names1 ="";
				Enumeration en1 = null;
				boolean first  = true;
				en1 = names.elements();

				while (en1.hasMoreElements()) {

					String nam = (String)en1.nextElement();
					if(first==false) {
						// Joining example: selected names a, b, c give "a>,<b>,<c". showEvents and
						// showAlerts wrap that in angle brackets to "<a>,<b>,<c>".
						names1 = names1+'>'+','+'<'+nam;
					}
					if(first ==true) {
						names1=nam;
						first=false;
					}
				}
				showEvents(names1);
			}else {
				NmsClientUtil.showError(frame,NmsClientUtil.GetString("No Object Selected."));
			}

		}else if(action.equals("List Alerts"))
		{
			Vector names = getSelectedNames();

			if((names!=null) && (names.size()!=0))
			{
				NmsClientUtil.busyCursor(this);
				String name="";
				String String1 = "";
				Enumeration en1 = null;
				boolean first  = true;

				en1 = names.elements();
				while (en1.hasMoreElements()) {
					String nam =(String) en1.nextElement();
					if(first==false) {
						String1 = String1+'>'+','+'<'+nam;
					}
					if(first ==true) {
						String1=nam;
						first=false;
					}
				}
				showAlerts(String1);
			}else {
				NmsClientUtil.showError(frame,NmsClientUtil.GetString("No Object Selected."));
			}

		}else if(action.equals("Add Node")||action.equals("Add Network")){
			// these actions are not handled by the list view
		}else  if(action.equals("cut")) {

			Vector names = getSelectedNames();

			if((names==null)||(names.size()==0)) {
				NmsClientUtil.showError(frame,NmsClientUtil.GetString("No Object Selected."));
				return;
			}
			// Names with an "IF-" or "if-" prefix are deleted with deleteAll false; all other
			// names with deleteAll true.
			if(names.size() >=1) {
				String confirmMessage = NmsClientUtil.GetString("Delete the selected object(s) ?");
				// Only an explicit Yes goes on; No, Cancel or closing the dialog ends the action
				// with nothing deleted.
				int Qresponse = JOptionPane.showConfirmDialog(this,confirmMessage);
				if(! (Qresponse == JOptionPane.YES_OPTION)) {
					return;
				}
				String nameToDel  = null;
				Enumeration en = names.elements();
				while(en.hasMoreElements()) {
					nameToDel =(String)en.nextElement();
					if(nameToDel == null) {
						continue;
					}
					Properties deleteProp = null;

					if(nameToDel.startsWith("IF-")||nameToDel.startsWith("if-")) {
						deleteProp = new Properties();
						deleteProp.put("name",nameToDel);
						deleteProp.put("deleteAll","false");
						lisclient.deleteFromDB(deleteProp);
					}else {
						deleteProp = new Properties();
						deleteProp.put("name",nameToDel);
						deleteProp.put("deleteAll","true");
						lisclient.deleteFromDB(deleteProp);
					}

				}
			}
			return;

		}
		 else if (action.equals("Clear Alerts")) { 
			 clearOrDeleteAlerts(action);
		 }
		 else if (action.equals("Delete Alerts")) {
			 clearOrDeleteAlerts(action);
		 }	
		
		 else  if (evt.getSource() instanceof ToolBarButton) 
		 {
			ToolBarButton tb=(ToolBarButton)evt.getSource();
			String actionType = tb.getActionType();
			String actionValue = tb.getActionValue();
			if((actionType !=  null) && (actionValue != null)) {
				// Runs the button's action against selectedProp, which is null when no row has
				// been selected.
				this.dummyListMenuItem.action(this.selectedProp,actionType.trim(),actionValue.trim());
			}else {
				super.actionPerformed(evt);
				return;
			}
		}else {
			super.actionPerformed(evt);
			return;
		}
	}

	/**
	 * Builds one SearchAttributes per column, with type 10 for each. The status column is searched
	 * through "stringstatus" instead of "status". An open dialog is left alone; otherwise a new
	 * Search dialog is created each time.
	 */
	private void sendSearchAttributes() {
		int i = 0;
		//Seting the Search Attributes for all columns
		SearchAttributes[] sab = new SearchAttributes[columnFieldsVector.size()];
		for(i = 0;i<columnFieldsVector.size();i++) {
			sab[i] = new SearchAttributes();

			sab[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
			if(((String)columnFieldsVector.elementAt(i)).equals("status"))
			{
				sab[i].key = "stringstatus";
			}
			else
			{	
				sab[i].key = (String)columnFieldsVector.elementAt(i);
			}
			sab[i].type = 10;
		}
		if(search == null)
              		search = new Search(NmsClientUtil.GetString("Search for Managed objects"),true,this,sab,applet);
	
		else
		{
			if (search.isVisible() == true) {
				return;
			}
			search = new Search(NmsClientUtil.GetString("Search for Managed objects"),true,this,sab,applet);
		}            	
	}
	
	/**
	 * Encodes an alert request as the action code, a count, then one UTF name per selected row.
	 * Names and properties are both taken from the current table selection. The bytes go to
	 * "ALERT_CLIENT" over the common socket, and an empty selection sends nothing.
	 */
	private	void clearOrDeleteAlerts(String action)
	{
		Vector v = getSelectedNames();
		
		int[] selected = listPanel.getSelectedRows();
		Properties[] propertiesSelected  = new Properties[selected.length];

		for(int k = 0; k < selected.length; k++)
		{
			propertiesSelected[k] = (Properties)allPropertyVector.elementAt(selected[k]);
		}


                if ((v == null ) || ( v.size() == 0) ) {
                        return;
                }
                
                ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteArrayOut);
                byte[] dataToSend = null;
                
                try {
                        // request codes: 35 clears, 36 deletes the alerts
                        if (action.equals("Clear Alerts")) {
                                dataOut.writeInt(35);
                        }
                        else if (action.equals("Delete Alerts")) {
                                dataOut.writeInt(36);
                        }
                        
                        int k;
                        dataOut.writeInt(v.size());
                       
			String curName = null; 
                        for (k=0; k< v.size () ; k++) {
                        	// A non-empty owner is appended after a tab, e.g. name "n1" with owner
                        	// "o" is written as "n1\to".
                        	if ((propertiesSelected[k].getProperty("ownerName") == null) || (propertiesSelected[k].getProperty("ownerName")).equals(""))
                            		curName =  (String)v.elementAt(k);
                    		else
                            		curName = ((String)v.elementAt (k)+"\t"+(propertiesSelected[k].getProperty("ownerName")));
                            	dataOut.writeUTF(curName);
                            		
                        }
                        dataOut.flush();
                        
                        dataToSend = byteArrayOut.toByteArray();
                	// The streams are also reset and closed in the finally block; closing a
                	// ByteArrayOutputStream has no effect, so the repeat is harmless.
                	byteArrayOut.reset();
                	byteArrayOut.close();
                	dataOut.close();
                        PureClientUtils.commonSocket.send("ALERT_CLIENT",dataToSend);
                }
                catch (Exception e)
                {
                        NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Communication error with Alert Server:")+e);
                }
                finally 
                {
                	try {
                		byteArrayOut.reset();	
                		byteArrayOut.close();
                		dataOut.close();
                	}
                	catch (IOException exIO) {
                		NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+exIO);
                	}
                }
	}

	/**
	 * Loads a class named in the action and hands it the selected rows. Example:
	 * "INVOKE_CLASS:pkg.Cls?a=b" gives className "pkg.Cls". It also gives parameters
	 * "pkg.Cls?a=b", since substring(13) skips the 12-letter prefix and one separator. With no
	 * selection the class gets null.
	 */
	public void invokeUserClass(String action)
	{
		 StringTokenizer st = new StringTokenizer(action,":,?");
                 st.nextToken();
                 String className= st.nextToken();
		 String parameters = null;
                 Object inst = null;
                 Properties [] propertiesSelected = null;
		 int[] selected = listPanel.getSelectedRows();
		
		parameters = action.trim().substring(13);	
		if( (selected != null ) && (selected.length > 0))
		{
			propertiesSelected = new Properties[selected.length];
			Properties  p = null;
			String tempStr = null;
			// Full managed-object properties, fetched for the selection once and keyed by name,
			// are attached to each row under MANAGED_OBJECT_PROPERTIES. That entry is put into the
			// cached row itself.
			Hashtable mgdObjProps = getSelectedManagedObjectProperties();
			for(int k = 0; k < selected.length; k++)
			{	
				p = (Properties)allPropertyVector.elementAt(selected[k]);
				tempStr = p.getProperty("name") ; 
				if( (mgdObjProps != null) && (tempStr != null)  &&  (!tempStr.trim().equals("")) && (!tempStr.trim().equals("null")))
				{
					Properties tempMgdObjProps	=  (Properties)  mgdObjProps.get(tempStr);
					if(tempMgdObjProps != null)
						p.put("MANAGED_OBJECT_PROPERTIES",tempMgdObjProps);
				}

				p = getParameters(parseVal(p,parameters));
				// When parameter parsing yields nothing, the row's own properties are passed
				// instead.
				if((p == null) || (p.size() == 0) )
				{
					p = (Properties)allPropertyVector.elementAt(selected[k]);
				}
				propertiesSelected[k] = p;
			}	
		}

                try {
                        // Needs a public no-argument constructor; a class that does not implement
                        // CustomClassInterface is created but receives nothing.
                        Class c = Class.forName(className.trim());
                         inst = c.newInstance();
                        if (inst instanceof CustomClassInterface) {
                                ((CustomClassInterface)inst).setProperties(propertiesSelected);
                        }
                 }
                catch (Exception e) {
                        NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+e);
                }
	
	}

	/**
	 * Table indexes are used directly on allPropertyVector; rows that fail to resolve are skipped
	 * silently. Returns null when nothing is selected.
	 */
	private Vector getSelectedNames() {
		Vector names = null;
		Properties propertyOfSelected = null;
		int[] selectedRows = listPanel.getSelectedRows();
		if((selectedRows == null )||(selectedRows.length == 0)) {
			return null;
		}
		names = new Vector();
   	  	for(int i=0;i<selectedRows.length;i++) {
			try {
					propertyOfSelected= (Properties) allPropertyVector.elementAt(selectedRows[i]);
				if(propertyOfSelected != null) {
                                        names.addElement(propertyOfSelected.getProperty("name"));
                                }
			}catch(Exception e) {
			}
		}
		return names;
	}

	/**
	 * Entries are "name\towner"; a missing owner becomes the text "null" through string
	 * concatenation.
	 */
	private Vector getSelectedNamesWithOwner() {
		Vector names = null;
		Properties propertyOfSelected = null;
		int[] selectedRows = listPanel.getSelectedRows();
		if((selectedRows == null )||(selectedRows.length == 0)) {
			return null;
		}
		names = new Vector();
                for(int i=0;i<selectedRows.length;i++) {
                        try {
				propertyOfSelected= (Properties) allPropertyVector.elementAt(selectedRows[i]);
                                if(propertyOfSelected != null) {
							names.addElement((propertyOfSelected.getProperty("name")+"\t"+(propertyOfSelected.getProperty("ownerName"))));
                                }
                        }catch(Exception e) {
                        }
                }
		return names;
	}

	/**
	 * Fires panel event 583 so the EventBrowser panel selects events whose source matches the
	 * joined names.
	 */
	public void showEvents(String names2)
	{
		Event evt ;
		Hashtable selectProps = new Properties();
		selectProps.put("PANEL_NAME","EventBrowser");
		selectProps.put("source","<"+names2+">");
		selectProps.put("tobeselected","Events");
		evt = new Event(this,583,selectProps);
		NmsPanelEvent nvt = new NmsPanelEvent(evt);
		fireNmsPanelEvent(nvt);
	}

	/**
	 * Every entry must contain a tab, as produced by getSelectedNamesWithOwner; the name before it
	 * goes into the source list.
	 */
	public void showEvents(Vector names)
	{
		if ((names == null) || (names.size() == 0)) 
            		return;
            		
		Event evt ;
		String names1 = "";
		Hashtable selectProps = new Properties();
		String ownerName = "";

		for (int i =0 ; i< names.size() ; i++) {
			String s =  (String)names.elementAt(i);
           		char tab = '\t';
            		int index = s.indexOf(tab);
			if(i==0) {
				names1 = names1+ s.substring(0,index);
				ownerName = ownerName+s.substring(index+1);
			}else {
					names1 = names1+'>'+','+'<'+s.substring(0,index);
					ownerName = ownerName+'>'+','+'<'+s.substring(index+1);
			}
		}
		selectProps.put("PANEL_NAME","EventBrowser");
		selectProps.put("source","<"+names1+">");
		selectProps.put("tobeselected","Events");
		evt = new Event(this,583,selectProps);
		NmsPanelEvent nvt = new NmsPanelEvent(evt);
		fireNmsPanelEvent(nvt);
	}

	public void showAlerts(String names)
	{
		Event evt ;
		Hashtable selectProps = new Properties();
		selectProps.put("PANEL_NAME","AlertApplet");
		selectProps.put("source","<"+names+">");
		selectProps.put("tobeselected","Alerts");
		evt = new Event(this,583,selectProps);
		NmsPanelEvent nvt = new NmsPanelEvent(evt);
		fireNmsPanelEvent(nvt);
	}

	/**
	 * Like the event version, but also sends the owners, joined the same way, as "ownerName".
	 */
	public void showAlerts(Vector names)
	{
		if ((names == null) || (names.size() == 0)) 
            		return;
            		
		Event evt ;
		String names1 = "";
		Hashtable selectProps = new Properties();
		String ownerName = "";

		for (int i =0 ; i< names.size() ; i++) {
			String s =  (String)names.elementAt(i);
           		char tab = '\t';
            		int index = s.indexOf(tab);
			if(i==0) {
				names1 = names1+ s.substring(0,index);
				ownerName = ownerName+s.substring(index+1);
			}else {
					names1 = names1+'>'+','+'<'+s.substring(0,index);
					ownerName = ownerName+'>'+','+'<'+s.substring(index+1);
			}
		}
		selectProps.put("PANEL_NAME","AlertApplet");
		selectProps.put("source","<"+names1+">");
		selectProps.put("ownerName","<"+ownerName+">");
		selectProps.put("tobeselected","Alerts");
		evt = new Event(this,583,selectProps);
		NmsPanelEvent nvt = new NmsPanelEvent(evt);
		fireNmsPanelEvent(nvt);
	}

	

	/**
	 * Creates a new FindInList over the current rows and column fields on every call. The first
	 * call only shows it; later calls first show all rows when a filter is active and re-sort
	 * after showing.
	 */
	public void handleFindList() {

  		findList = new FindInList(this,allPropertyVector,
  		columnFieldsVector,"java.util.Properties","getProperty",SearchElements);
  		if(findNum != 1) {
  			findList.show();
  			findList.setRequestFocusForTextField();
			findNum = 1;
  		}else {
  			NmsClientUtil.busyCursor(this);
		if(filtering == true) {
			handleShowAll();
		}
  			findList.show();
  			findList.setRequestFocusForTextField();
			if(listPanel.tobeSorted == true) {	
				listPanel.chosenCol();
			}	
			NmsClientUtil.normalCursor(this);
  		}
	}

	/**
	 * Selects the row, then hands the double-click to the first of these that exists: the type
	 * menu's double-click item, a panel menu's, or the base panel's. A non-empty command goes
	 * through actionPerformed, an empty one to ConsumeKnownEvents. Otherwise it fetches the full
	 * properties and shows the details dialog.
	 */
	public void handleDoubleClick(int row) {

		this.setCursor(NmsClientUtil.wait_cursor);	
		handleRowSelection(row);
		ListMenu[] objMenu=getObjectMenu((String) 
                                                         objectTypes.elementAt(row));
	
		if (objMenu != null && objMenu.length > 0) 
	                if(objMenu[0].doubleClickMenuItem!= null) {
				String actString = objMenu[0].doubleClickMenuItem.action_value;
				((ListMenuItem)  objMenu[0].doubleClickMenuItem).actionPerformed(new ActionEvent(((ListMenuItem)  objMenu[0].doubleClickMenuItem),ActionEvent.ACTION_PERFORMED,actString));
				this.setCursor(NmsClientUtil.normal_cursor);	
				return;
			}
		
		if(menusVector != null && menusVector.size()>0) 
		{
			for(int i= 0; i < menusVector.size(); i++) {
				JMenu jMenuObj = NmsClientUtil.cloneMenu((JMenu)menusVector.elementAt(i));
				if((jMenuObj instanceof NmsMenu)  && (((NmsMenu) jMenuObj).doubleClickMenuItem!= null))
				{
					String actionString = ((NmsMenu)jMenuObj).doubleClickMenuItem.getActionCommand();
					ActionEvent ev = new ActionEvent(((NmsMenu)jMenuObj).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionString);
					if((actionString != null) && ! actionString.trim().equals(""))
						actionPerformed(ev);
					else
						ConsumeKnownEvents.getInstance().actionPerformed(ev);
					this.setCursor(NmsClientUtil.normal_cursor);	
					return;
				}
			}
		}

			if(super.doubleClickMenuItem!= null)
			{	String actionString = super.doubleClickMenuItem.getActionCommand();
				ActionEvent ev = new ActionEvent(super.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionString);
				if((actionString != null) && ! actionString.trim().equals(""))
					actionPerformed(ev);
				else
					ConsumeKnownEvents.getInstance().actionPerformed(ev);
				this.setCursor(NmsClientUtil.normal_cursor);	
				return;
			}
	
		getAllPropertiesOfManagedObj(getNameKey(selectedProp));
		// A fetch that failed leaves null, and a server message comes back as a single entry;
		// neither opens the dialog.
		if((selectedProp == null) || (selectedProp.size() == 1)) {
			this.setCursor(NmsClientUtil.normal_cursor);
			return;
		}
		initListFullDetails();
		fullDetails.showDetails("entire");
		this.setCursor(NmsClientUtil.normal_cursor);
	}

	private void  initListFullDetails ()
	{
		if(fullDetails == null) {
			fullDetails  = new ListFullProp(this);
		}
	}

	/**
	 * Removes "stringstatus" from the fetched properties and appends new property names, except
	 * nextStatusPollTime, to selectedVect. It then drops names this object lacks. Example: an
	 * object without "tester" removes it, and a later object that has it appends it at the end.
	 */
	void doTheAdjusting(Properties properties) {
		String replaceStr = "";
		if (properties == null) {
			return;
		}
		properties.remove("stringstatus");
		boolean req = false;
		Enumeration en = properties.propertyNames();
		Vector tempVect = new Vector();
		while(en.hasMoreElements()) {
			String propName = (String)en.nextElement();
			if(propName.equals("nextStatusPollTime")) {
				continue;
			}else {
				if (selectedVect.contains(propName)) {
					continue;
				}
				else {
					selectedVect.addElement(propName);
				}
			}
		}

		Enumeration en2 = selectedVect.elements();
		while(en2.hasMoreElements()) {
			String propName = (String)en2.nextElement();
			String value = properties.getProperty(propName);
			if(value == null) {
				tempVect.addElement(propName);
				req = true;
			}
		}

		if(req) {
			Enumeration en3 = tempVect.elements();
			while(en3.hasMoreElements()) {
				String tmp = (String)en3.nextElement();
				selectedVect.removeElement(tmp);
			}
		}
	}	

	/**
	 * Out-of-range rows are ignored and a filtered row is mapped to its underlying index. It
	 * stores selectedProp, remembers the type's menus for getObjectMenus and saves the single
	 * owner-plus-name key for the display type. The menu bar is rebuilt only when object menus are
	 * enabled.
	 */
	public void handleRowSelection(int row) {
		Vector v = new Vector();
		if(row < 0) return;
		if(row >= allPropertyVector.size()) return;
		selectedRow = row ;
		if(!filtering) {
			selectedProp = (Properties)allPropertyVector.elementAt(row);
		}else {
			int rowId ;
			rowId  = filterList.returnRowId(row);
			selectedProp = (Properties) allPropertyVector.elementAt(rowId);	
			row = rowId ;
		}	
		
		JMenu[] forupdate = getObjectMenu((String)objectTypes.elementAt(row));
		passTheObjectMenu(forupdate);
		String[] idNumber = new String[1];
		String tempStr1; 
		if( (selectedProp.getProperty("ownerName") == null))
		{
			tempStr1= "_";
		}
		else
		{
			tempStr1= selectedProp.getProperty("ownerName");
		}
		tempStr1 =  tempStr1 + 	(selectedProp.getProperty("name")) ;
		idNumber[0]= tempStr1;
		idOfRows = idNumber;
		selectedRowsHash.put(displayType,idNumber);
		if(!addObjectMenu)
		{
			return;
		}
		updateMenuBar(true,new int[]{row});
   	}

	/**
	 * Returns the type shared by every selected row, or null if any differs or the selection is
	 * empty.
	 */
	private String getCommonObjectType(int[] selectedRows)
	{
		if( (selectedRows == null) ||  (selectedRows.length <= 0))
		{	
			return null;
		}
		Object obj;
		String startType  =	(String)objectTypes.elementAt(selectedRows[0]); 
		
		for(int i = 1; i< selectedRows.length; i++)
		{	
			obj =   (String)objectTypes.elementAt(selectedRows[i]); 
			if (! startType.equals(obj))
			{
				return null; 
			}
		}
		return startType; 
	}

	/**
	 * Builds the menus of a type from the comma-separated menu string in ListIcon, falling back to
	 * the "" entry. Example: "Node, Tools" gives two ListMenus. Menus are cached only when the
	 * first one asks to append the object menu; otherwise they are rebuilt on each call.
	 */
	private ListMenu[] getObjectMenu(String type)
	{  		

		ListMenu[] objectMenu = null; 
		objectMenu =  (ListMenu[])menus.get(type);
		if(objectMenu == null) {
			String menuString = listIcon.getMenuStringForType(type);
			if (menuString == null) 
				menuString = listIcon.getMenuStringForType("");
			if (menuString != null) {
				StringTokenizer menuNames = new StringTokenizer(menuString ,",");
				objectMenu = new ListMenu[menuNames.countTokens()];
				String menuName ="";

				int i =0;
				while(menuNames.hasMoreTokens()) {
					menuName = menuNames.nextToken();
					menuName = menuName.trim();
					if(objectMenu[i] == null) {
						objectMenu[i] = new  ListMenu(menuName,this);
					}
					i++;
				}
			}
			if (objectMenu != null) {
				if(((NmsMenu) objectMenu[0]).getAppendObjectMenu()) {
						addDefaultMenuItems(objectMenu[0],type);
						menus.put(type,objectMenu);
				}
			}
		}else { 
			// Cached menus still pass through addDefaultMenuItems, which then only relabels the
			// Manage and Discovery items for the current selectedProp.
			if(((NmsMenu)objectMenu[0]).getAppendObjectMenu())
			{	
				addDefaultMenuItems(objectMenu[0],type);
			}
		}
		return objectMenu;
	}
	
	/**
	 * Exact key lookup that skips null keys; returns null when the key is absent, and uses
	 * prop_of_node only when the current node properties are null.
	 */
	private String  getNodeValue(String property)
	{
		if(property == null)
		{
			return null;
		}
		Hashtable ht  = (Hashtable)	getCurrentNodeProperties();
		
                if(ht != null) 
		{
			Enumeration en = ht.keys();
			Object obj;
			while(en.hasMoreElements())
			{
				obj  = en.nextElement();
				if(obj == null)
				{
					continue;
				}
				if(((String)obj).equals(property))
				{
					return ( (String)ht.get(property));
				}
			}
			return null;
		}	
		else {
			return  (String)prop_of_node.get(property);
		}
	}


	/**
	 * Chooses menus as for a selection: the row's type for one row, the common type for several,
	 * or the generic object menu. One menu has its items placed directly in the popup; several are
	 * added as submenus.
	 */
	public void handleRightClick(int row,Component component, int x, int y) {
		if(row < 0) return;
		if(row >= allPropertyVector.size()) {
			return;	
		}

		selectedRow = row ;
		if(!filtering) {
			selectedProp = (Properties)allPropertyVector.elementAt(row);
		}else {
			int rowId ;
			rowId  = filterList.returnRowId(row);
			selectedProp = (Properties) allPropertyVector.elementAt(rowId);		
			row = rowId ;
		}
		String type= null; 
		ListMenu[] objMenu=null;
		JMenu   jMenuObj = null;
		
		int k = 0; 

		boolean multipleObjectSelection = false; 
		int [] selectedRows = listPanel.getSelectedRows();
		// A single selection uses the filter-mapped row, while a multiple selection uses the
		// table's indexes.
		if(selectedRows.length == 1)
			type = (String) objectTypes.elementAt(row);
		else
		{
			multipleObjectSelection = true; 
			type = getCommonObjectType(selectedRows);
		}		
		if(type != null)
		{
			objMenu=getObjectMenu(type);
		}
		else if(objectMenu != null) {
			objMenu = new ListMenu[1];
			objMenu[0] = (ListMenu)objectMenu; 
		}

		JMenu[] menusForPopup = cloneAndGiveValidMenus((JMenu[])objMenu, multipleObjectSelection);  
		if(menusForPopup != null)
		{
			popup = new  CustomPopupMenu();
			boolean multipleMenus = menusForPopup.length > 1? true : false; 
			for (k=0; k < menusForPopup.length ; k++)
			{
				jMenuObj = menusForPopup[k];
				returnStatus(menusForPopup[0]);
				if(multipleMenus == false)
				{
					Component[] compForJMenu = jMenuObj.getMenuComponents();
					for( int m = 0; m < compForJMenu.length; m++)
					{
						popup.add(compForJMenu[m]);
					}
				}
				else
				{
					popup.add(jMenuObj);
				}	
			}
			popup.show(component,x,y);
		}
	}

	/**
	 * Clones each menu under the multi-select rules, drops the ones that come back null (HIDE) and
	 * packs the rest. Returns null when nothing is left or the input is empty.
	 */
	private JMenu[] cloneAndGiveValidMenus(JMenu[] menuList, boolean multSelc)
	{
		int lengthOfMenuList = menuList.length;  
		if(lengthOfMenuList > 0)
		{	
			int act_len  = 0; 
			ListMenu [] tempMenuList = new ListMenu[lengthOfMenuList];
			ListMenu tempMenu;
			for(int k=0; k < menuList.length ; k++)
			{
				tempMenu =  (ListMenu)(cloneMenu(menuList[k], multSelc));
				if(tempMenu != null)
				{
					tempMenuList[act_len] = tempMenu;
					act_len++;
				}	
			}
			if(act_len > 0)
			{
				ListMenu [] menuList1 = new ListMenu[act_len];
				for (int g = 0; g < act_len; g++)
				{
					menuList1[g] = tempMenuList[g];
				}
				return menuList1;
			}
			else
			{
				return null;
			}	
		}
		else
		{
			return null;
		}	
	}

	/**
	 * Turns a selection mask into indexes, e.g. {false, true, true} gives {1, 2}. An empty or
	 * all-false mask gives null.
	 */
	private int[] parseAngGiveSelectedRows(boolean[] sel)
        {
                int lengthOfArr = sel.length;
                if(lengthOfArr > 0)
                {
                        int act_len  = 0;
                        int [] tempSelList = new int[lengthOfArr];
			boolean selected; 
                        for(int k=0; k < sel.length ; k++)
                        {
				selected = sel[k];

                                if(selected == true)
                                {	
                                        tempSelList[act_len] = k;
                                        act_len++;
                                }

                        }
                        if(act_len > 0)
                        {
                                int [] selList1 = new int[act_len];
                                for (int g = 0; g < act_len; g++)
                                {
                                        selList1[g] = tempSelList[g];
                                }
                                return selList1;
                        }
                        else
                        {
                                return null;
                        }
                }
                else
                {
                        return null;
                }
        }



	/**
	 * Before a type is cached, appends a separator and copies of the generic object menu's items,
	 * with localized labels and copied actions, to the type's first menu. After that it flips
	 * Manage/UnManage from selectedProp's "managed" and Start/Stop Discovery from its "discover"
	 * value.
	 */
	private void addDefaultMenuItems(ListMenu parentMenu, String type) {

		if(parentMenu == null) { 
				return;
		}
		String itemLabel = null;
		ListMenuItem items = null;


		Object  obj = null;

		if(menus.get(type) == null)
		{
			if(objectMenu == null)
			{	
				createMenuBar();
			}
			Enumeration en3 = ((ListMenu)objectMenu).items.elements();
			if(en3.hasMoreElements()) {
				((JMenu)parentMenu).add(new JSeparator());
				for(;en3.hasMoreElements();) {
					obj = en3.nextElement();
					items = (ListMenuItem)obj;
					itemLabel = items.getText().trim();
					ListMenuItem  newItem = new ListMenuItem(this, parentMenu);
					newItem.setParameter("label",NmsClientUtil.GetString(itemLabel));
					newItem.addAction(items.action_type,items.action_value);
					((JMenu)parentMenu).add(newItem);
					((NmsMenu)parentMenu).items.addElement(newItem);
				}
			}
		}
		for(int iter = ((NmsMenu)parentMenu).items.size() - 1; iter >= 0 ; iter--)
		{
     			items = (ListMenuItem)((NmsMenu)parentMenu).items.elementAt(iter);
			itemLabel = (items.getText()).trim();
			if(itemLabel.equals(NmsClientUtil.GetString("UnManage"))||(itemLabel.equals(NmsClientUtil.GetString("Manage"))))
			{
				String changeTo = null;
				String currentValue = null;
				if(selectedProp != null) {
					currentValue =(String) selectedProp.get("managed");
					// "true" means the object is managed, so the item offers UnManage; any other
					// value, or no selectedProp, offers Manage.
					if("true".equals(currentValue)) {
						changeTo = "UnManage";
					}else {
						changeTo = "Manage";
					}
				}else {
						changeTo = "Manage";
				}	
				String tempOldValue  = itemLabel;
				items.setText(NmsClientUtil.GetString(changeTo));
				items.replaceAction("function","function",tempOldValue,changeTo);
			
			}
			if(itemLabel.equals(NmsClientUtil.GetString("Stop Discovery"))||(itemLabel.equals(NmsClientUtil.GetString("Start Discovery"))))
			{
				String changeTo = null;
				String currentValue = null;
				if(selectedProp != null) {
					currentValue =(String) selectedProp.get("discover");
					if("true".equals(currentValue)) {
						changeTo = "Stop Discovery";
					}else {
						changeTo = "Start Discovery";
					}
				}else {
						changeTo = "Start Discovery";
				}	
				String tempOldValue  = itemLabel;
				items.setText(NmsClientUtil.GetString(changeTo));
				items.replaceAction("function","function",tempOldValue,changeTo);
			
			}	
		}	
	}
    

	/**
	 * Drops the saved selection; the menu bar is refreshed unless nothing was selected and the row
	 * is -1.
	 */
	public void handleRowDeselection(int row) {		
		selectedRowsHash.remove(displayType);
		if (! ((selectedRow == -1) && (row == -1)))
		{
			updateMenuBar(false,null );
		}	
	}

	/**
	 * Passes non-null sort info to the inherited sorter and always reports the event handled.
	 */
	public boolean handleSorting(String[] info) { 
		if(info != null) {
 			handleAllTypeOfSorting(info);
 		}
		return true;        
	}		

	/**
	 * With info: saves the headers, fields and the new widths from info[2] as the layout of the
	 * display type and returns null. Without it: returns the saved layout, reading "All" from the
	 * "Network Database" entry (case-sensitive here).
	 */
	public Object[] handleColumnResizing(Object[] info) {
		if(info != null) {
			Object[] insertTheseValues = (Object[])displayTypeVsColumns.get(displayType);
			if(insertTheseValues == null) {
				insertTheseValues =  new Object[3]; 
				insertTheseValues[0] = inColumnNames; 
				insertTheseValues[1] = columnFieldsVector; 
				insertTheseValues[2] = info[2]; 
				displayTypeVsColumns.put(displayType,insertTheseValues);
			}else {
				insertTheseValues[0] = inColumnNames; 
				insertTheseValues[1] = columnFieldsVector; 
				insertTheseValues[2] = info[2]; 
				displayTypeVsColumns.put(displayType,insertTheseValues);
			}

			return null;
		}else {
			Object[] tt = null;
			if(displayType.equals("All")) {
				tt = (Object[])displayTypeVsColumns.get("Network Database");
			}else {
 			 	tt = (Object[])displayTypeVsColumns.get(displayType);
			}
			
			if (tt!= null) { 
				return tt;
			}else {
				return null;
			}
		}			
	}
		
	public synchronized void displayResult(Vector currentProps,Vector previousProps) {
    	}

	/**
	 * Re-adds the header panel, clears the table and lets the filter put every row back. Then it
	 * re-sorts and reselects the last selected row.
	 */
	public void handleShowAll() {
		p.invalidate();
		remove(p);
		invalidate();
		this.add("North",p);
		validate();	
		listPanel.deleteAllRows();
		filterList.showAll();
		if(listPanel.tobeSorted == true) {	
			NmsClientUtil.busyCursor(this);
			listPanel.chosenCol();
			NmsClientUtil.normalCursor(this);
		}
		if(selectedRow != -1) {
			handleRowSelection(selectedRow);
		}
		
	}


	public void changeTitle() {
		remove(p);
		invalidate();
		p.invalidate();
		p.validate();
		add("North",p);
		validate();	
	}


	/**
	 * Assembles the full menu list: the main frame's leading menus, the panel menus and the main
	 * frame's trailing menus. The OBJECT-SPECIFIC slot gets a disabled generic menu on
	 * deselection, or cloned type menus on selection. The list is sent as event 100 only while
	 * this panel is the one being viewed.
	 */
	private void updateMenuBar(boolean val,int[] selectedVals)
	{
		Vector vc = new Vector();
			// Deselection also forgets the selected row and its properties.
			if(val == false && selectedRow != -1)
			{	
				selectedRow = -1; 
				selectedProp = null;

			}
			if((NmsClientUtil.getFrame(this)) instanceof NmsMainFrame)
			{  
				Vector tempVect =  NmsClientUtil.getMainPanel().returnmenusFromBegining();
				int menu_count =  tempVect.size();	
				for(int p =0; p < menu_count; p++)
				{
					vc.addElement((JMenu)tempVect.elementAt(p));
				}	
			}	
			JMenu tempVec  = null;   
			for(int k = 0; k < menusVector.size(); k++)
			{
				tempVec = (JMenu)menusVector.elementAt(k);	
				if(! tempVec.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
				{
					vc.addElement(tempVec);
				}
				else
				{ 
					if(val == false)
					{	
						if(objectMenu != null)
						{	
							objectMenu.setPopupMenuVisible(false);
							objectMenu.setEnabled(false);
							vc.addElement(objectMenu);
							JMenu [] tempMenu = new JMenu[1]; 
							tempMenu[0] = objectMenu;
							passTheObjectMenu(tempMenu);
						}	
					}	
					else
					{
						
						int [] selectedRows = selectedVals;
						ListMenu[] objMenu= null;
						boolean multSel = false; 	
						if( (selectedRows != null) && (selectedRows.length > 0))
						{
							if(selectedRows.length > 1)
							{
								multSel = true;
							}
							String type = getCommonObjectType(selectedRows);
 							if(type != null)
							{
								objMenu=getObjectMenu(type);
							}
						}
						if( objMenu == null ) {
							objMenu = new ListMenu[1];
							objMenu[0] = (ListMenu)objectMenu; 
						}	

                                                objMenu =  (ListMenu[]) cloneAndGiveValidMenus(objMenu, multSel);
						if((objMenu != null) && (objMenu.length > 0))
						{
							returnStatus(objMenu[0]);
							if(addObjectMenu)
							{
								for(int z = 0; z < objMenu.length; z++)
								{
									vc.addElement(objMenu[z]);
								}	
							}
							passTheObjectMenu(objMenu);
						}
					}
				}
			}
			if((NmsClientUtil.getFrame(this)) instanceof NmsMainFrame)
			{
				Vector tempVect =  NmsClientUtil.getMainPanel().returnmenusFromEnd();
				int menu_count =  tempVect.size();
				for(int p =0; p < menu_count; p++)
				{
					vc.addElement((JMenu)tempVect.elementAt(p));
				}	
			}	
			Hashtable ht = new Hashtable();
			ht.put("menus",vc);
			ht.put("panelkey","NmsListView");
			// event id 100 announces the updated panel menus
			Event evnt = new Event(this,100,ht);
			NmsPanelEvent nEvnt = new NmsPanelEvent(evnt);
			if(NmsClientUtil.panelBeingViewed =="NmsListView") {
				fireNmsPanelEvent(nEvnt);
			}
	}

	/**
	 * Rebuilds the menu bar from the mask, then saves owner-plus-name keys for the true entries in
	 * row order. Example: {true, false, true} over rows named a and c with no owner saves {"_a",
	 * "_c"} and sets selectedRow to 2.
	 */
	public void handleMultipleSelection(boolean[] selectedRows) {
		int[] selectedVals = parseAngGiveSelectedRows(selectedRows);
		if( (selectedVals != null) && ( selectedVals.length> 0)) 
		{
			updateMenuBar(true,selectedVals);
		}
		else
		{
			updateMenuBar(false,null);
		}	
		Properties rowProps = null;	
		String[] idNumber = new String[selectedRows.length];
		int selectedLengthOfIDs = 0; 
		for(int t = 0; t < selectedRows.length; t++)
		{
			if(selectedRows[t] == true)
			{	
				rowProps   = (Properties)allPropertyVector.get(t);	
				String tempStr1; 
				if( (rowProps.getProperty("ownerName") == null))
				{
					tempStr1= "_";
				}
				else
				{
					tempStr1= rowProps.getProperty("ownerName");
				}
				tempStr1 =  tempStr1 + 	(rowProps.getProperty("name")) ;
				idNumber[t]= tempStr1;
				selectedRow = t ;
				selectedLengthOfIDs++;
				
			}
			else
			{
				idNumber[t]= null;
			}		
		}
		String[] idNumber1 = new String[selectedLengthOfIDs];
		int filled = 0; 
		for(int u = 0;  u < selectedRows.length; u++)
		{
			if(idNumber[u] != null)
			{
				idNumber1[filled] = idNumber[u];
				filled++;
			}	
		}		
		idOfRows = idNumber1;
		selectedRowsHash.put(displayType,idNumber1);
	}

	/**
	 * Default field order for the details view.
	 */
	void initializeSelectedVect(){   selectedVect = new Vector(20);
	selectedVect.addElement("name");
	selectedVect.addElement("classname");
	selectedVect.addElement("managed");
	selectedVect.addElement("type");
 	selectedVect.addElement("isSNMP");
	selectedVect.addElement("ipAddress");
	selectedVect.addElement("netmask");
   	selectedVect.addElement("pollInterval");
   	selectedVect.addElement("status");
   	selectedVect.addElement("statusUpdateTime");
   	selectedVect.addElement("statusChangeTime");
   	selectedVect.addElement("tester");
   	selectedVect.addElement("uClass");
   	selectedVect.addElement("inUse");
   	selectedVect.addElement("isRouter");
   	selectedVect.addElement("sysOID");
   	selectedVect.addElement("sysName");
  	selectedVect.addElement("sysDescr");
   	selectedVect.addElement("community");
	}

    /**
     * Expects "=" followed by a value token and returns the value; a missing or different token
     * throws an IOException through error.
     */
    String param(StreamTokenizer tokens) throws IOException {
        String str = nextToken(tokens);
        if (str == null || ! str.equals("=")) 
            error(NmsClientUtil.GetString("Invalid parameter"), tokens);
        str = nextToken(tokens);
        if (str == null) 
            error(NmsClientUtil.GetString("Premature EOF?"), tokens);
        return str;
    }

    /**
     * Returns lowercase words, "/word" for a closing tag marker, quoted strings as written,
     * numbers truncated to int and other characters as one-character strings. Example: 3.7 gives
     * "3". End of input returns null.
     */
    String nextToken(StreamTokenizer tokens) throws IOException {
        if (tokens.nextToken() == StreamTokenizer.TT_EOF)
            return null;
        
        if (tokens.ttype == '<') {
            tokens.nextToken();   
            if (tokens.ttype == StreamTokenizer.TT_WORD) {
                if (! tokens.sval.equals("/"))
                    return tokens.sval.toLowerCase();
                tokens.nextToken();   
                if (tokens.ttype == StreamTokenizer.TT_WORD) 
                    return ("/" + tokens.sval.toLowerCase());
                else
                    error("< / ? in map", tokens);
            }
            else
                error("< ? in map", tokens);
        }
        
        if (tokens.ttype == StreamTokenizer.TT_WORD)
            return tokens.sval.toLowerCase();
        else if (tokens.ttype == StreamTokenizer.TT_NUMBER) 
            return Integer.toString( (int) tokens.nval);
        else if (tokens.ttype == '\"')
            return tokens.sval;
        else 
            return new Character((char)tokens.ttype).toString();
    }



    /**
     * Named in the messages built by error.
     */
    String filename ="";

	JMenu[] forPopupMenu;

    /**
     * Never returns normally; it always throws an IOException naming the file and the tokenizer's
     * current line.
     */
    String error(String str, StreamTokenizer tokens)
	throws IOException
    
    {
	throw new IOException(NmsClientUtil.GetString("Error reading map: ") + str + "\n" +
			   NmsClientUtil.GetString("File: ") + filename + NmsClientUtil.GetString(" Line: ") +
			   tokens.lineno());
    }

	/**
	 * Creates the SpecialFilter on first use and reuses it afterwards.
	 */
	public void handleCallForFilter(String obj) {
		if(spfilter == null) {
			spfilter = new  SpecialFilter(this);
		}
		spfilter.showDetails(obj);
	}

	 /**
	  * Sets the column layout for a display type, reading "all" as "Network Database". A saved
	  * layout is reused as is, or re-parsed from a new spec while keeping its widths. Without one
	  * the spec comes from the argument or the node's TABLE-COLUMNS. The first call creates the
	  * ListView; later calls reset sorting and refresh it.
	  */
	 public void changeColumnsOfTable(String dispType, String type)
    {


		Object[] columnLayout =null;

		if(dispType != null)
		{	
			if(dispType.equalsIgnoreCase("all")){ 
				dispType = "Network Database";			
			}
		
		}

			
		boolean entireDisplay = false;

		if((columnLayout =  (Object[])displayTypeVsColumns.get(dispType)) == null) 
		{    	
			if(dispType.equalsIgnoreCase("all")) {
				entireDisplay = true;
			}
			if(type == null) {
				type = getNodeValue("TABLE-COLUMNS");
			}
			designateTableColumns(dispType, type);    		
		}else {
			if(type == null) {
				inColumnNames = (String[])columnLayout[0];
				columnFieldsVector =(Vector) columnLayout[1];
				columnWidthsVector = (Vector)columnLayout[2];
				columns=columnFieldsVector.size();
			}else {
				designateTableColumns(dispType, type);
				columnWidthsVector =(Vector) columnLayout[2];
			}
		}

		if(listPanel == null) {
			listPanel = new ListView(inColumnNames, columnFieldsVector,columnWidthsVector, allPropertyVector, this);
			listPanel.setValidSortColumns(validSortColumns);
			listPanel.setSelectionBGColor((String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR"));    	    
			// The icon renderer goes on the columnsToRenderer column, or on "name" by default; if
			// that field is not a column, no column gets it.
			int renderColumn = -1;
			if (columnsToRenderer == null || columnsToRenderer.equals("") ) { 
				renderColumn = columnFieldsVector.indexOf("name");
			}else {
				renderColumn = columnFieldsVector.indexOf(columnsToRenderer.trim());
			}
			String selectionColor = (String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
			cellRenderer = new ListViewCellRenderer(selectionColor);
			listPanel.setDrawColumnSeparatorLines(false);
			listPanel.setDrawRowSeparatorLines(false);

			Vector columnsToble = new Vector();
			if (renderColumn != -1) {
				columnsToble.add(new Integer(renderColumn));
			}

			listPanel.useIconRendererOnColumn(columnsToble,imageArray,false);
			configureCustomViewTable();
			listPanel.setListViewModel(this);
	 		add("Center", listPanel);
		}else {
			if(entireDisplay == false) {
				setSortColumn(-1,false,-1,false,null);
			}
			int renderColumn = -1;
			if (columnsToRenderer == null || columnsToRenderer.equals("") ) {
				renderColumn = columnFieldsVector.indexOf("name");
			}else {
				renderColumn = columnFieldsVector.indexOf(columnsToRenderer.trim());
			}

			Vector columnsToble = new Vector();
			if (renderColumn != -1) {
				columnsToble.add(new Integer(renderColumn));
			}

			configureCustomViewTable();
			listPanel.updateTable(inColumnNames, columnFieldsVector,columnWidthsVector, allPropertyVector, imageArray, null);
			listPanel.useIconRendererOnColumn(columnsToble,imageArray,false);
		}
		listPanel.setTableCellRenderer(cellRenderer);	
		listPanel.revalidate();
    }
    
    /**
     * REORDERING-ALLOWED and RESIZING-ALLOWED are honoured only as exactly "true" or "false"; any
     * other value keeps the default of true.
     */
    private void configureCustomViewTable()
    {
         String rearr = (String)getCurrentNodeProperties().get("REORDERING-ALLOWED");
         String resize = (String)getCurrentNodeProperties().get("RESIZING-ALLOWED");
         boolean rearrg = true;
         boolean resiz = true;
         if(rearr != null)
         {
              if(rearr.equals("true") || rearr.equals("false"))
                   rearrg = (Boolean.valueOf(rearr)).booleanValue();
         }
         if(resize != null) 
         {  
              if(resize.equals("true") || resize.equals("false"))
                   resiz = (Boolean.valueOf(resize)).booleanValue();
         }
         listPanel.setReorderingAllowed(rearrg);
         listPanel.setResizingAllowed(resiz);
         
         String reject = (String)getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
         String reject2 = (String)getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");
         Vector serverSortVec = getDisabledSortColumns(reject);
         Vector clientSortVec = getDisabledSortColumns(reject2);
         
         listPanel.setDisabledServerSortColumns(serverSortVec);
         listPanel.setDisabledClientSortColumns(clientSortVec);
    }
    /**
     * Splits a comma list, skipping blank entries without trimming the others: " a, ,b" gives ["
     * a", "b"]. Null gives null.
     */
    private Vector getDisabledSortColumns(String con)
    {
         if(con == null)
              return null;
         Vector rejV = new Vector();
         StringTokenizer stk = new StringTokenizer(con,",");
         while(stk.hasMoreTokens())
         {
              String colName = stk.nextToken();
              if(colName.trim().equals(""))
                   continue;
              rejV.addElement(colName);
         }
         return rejV;
    }
    
   
   /**
    * Parses "Header=field=width;...", where the width is optional and entries without "=" are
    * logged and skipped. Example: "Name=name=120;Status=status" gives headers [Name, Status],
    * fields [name, status] and widths [120]. A non-numeric width throws NumberFormatException.
    */
   private void designateTableColumns(String dispType, String nodeType) {

 		StringTokenizer strtok;
		if((nodeType != null) && (! nodeType.equals(""))){ 		
 				Vector vec = new Vector();
				strtok = new StringTokenizer(nodeType,";");
				columnFieldsVector = new Vector();
				columnWidthsVector = new Vector();
    				while(strtok.hasMoreTokens()) {
					String columnData = (strtok.nextToken()).trim();
					int equalToIndex =-1;
					if((equalToIndex = columnData.indexOf('=')) != -1) {
						int nextEqual = -1;
						int fieldStart = 0;
						String fieldName;
						int columnWidth1;
						String columnNameTemp;
						columnNameTemp = columnData.substring(0,equalToIndex).trim();
						fieldStart = equalToIndex+1; 
						nextEqual = columnData.indexOf('=',equalToIndex+1);
						if(nextEqual != -1) {
							fieldName = columnData.substring(fieldStart,nextEqual).trim();
							vec.addElement(columnNameTemp);
							columnFieldsVector.addElement(fieldName);
							// Widths are added only for entries that give one, so the widths
							// vector can be shorter than the column count.
							columnWidth1 = Integer.parseInt((columnData.substring(nextEqual+1).trim()));
							columnWidthsVector.addElement(new Integer(columnWidth1));
						}else	{
							vec.addElement(columnNameTemp);
							fieldName = columnData.substring(fieldStart).trim();
							columnFieldsVector.addElement(fieldName);
						}	
					}else {
						System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for Network Database in Tree.xml"));	
					}	
				}
    				columns= vec.size();
        			inColumnNames = new String[columns];
	    			for(int z = 0; z<columns; z++) {
        				inColumnNames[z]= (String)vec.elementAt(z);    
        			}
		}	
		else {
			// Without a spec, the six default columns are used and the widths vector is left as it
			// was.
			columnFieldsVector = new Vector(6);
		        columnFieldsVector.addElement(NmsClientUtil.GetString("name"));
			columnFieldsVector.addElement(NmsClientUtil.GetString("ipAddress"));
        		columnFieldsVector.addElement(NmsClientUtil.GetString("status"));
        		columnFieldsVector.addElement(NmsClientUtil.GetString("type"));
        		columnFieldsVector.addElement(NmsClientUtil.GetString("isSNMP"));
        		columnFieldsVector.addElement(NmsClientUtil.GetString("netmask"));
			inColumnNames  = new String[6];
			inColumnNames[0]= NmsClientUtil.GetString("Name");
			inColumnNames[1] = NmsClientUtil.GetString("IpAddress");
			inColumnNames[2] = NmsClientUtil.GetString("Status");
			inColumnNames[3] = NmsClientUtil.GetString("Type");
			inColumnNames[4] = NmsClientUtil.GetString("Is Snmp");
			inColumnNames[5] = NmsClientUtil.GetString("NetMask");
					columns = 6;
		}
		Object[] forDisplayTypeVsColumns = (Object[])displayTypeVsColumns.get(dispType);
		// A saved layout is replaced only when its width count differs from the header count.
		if(forDisplayTypeVsColumns != null) {
			Vector chk = (Vector)forDisplayTypeVsColumns[2] ;
			if(chk.size()!=inColumnNames.length) {
				forDisplayTypeVsColumns[0] = inColumnNames; 
				forDisplayTypeVsColumns[1] = columnFieldsVector; 
				forDisplayTypeVsColumns[2] = columnWidthsVector;
				displayTypeVsColumns.put(dispType, forDisplayTypeVsColumns);
			}
		}else {
			forDisplayTypeVsColumns = new Object[3];
			forDisplayTypeVsColumns[0] = inColumnNames; 
			forDisplayTypeVsColumns[1] = columnFieldsVector; 
			forDisplayTypeVsColumns[2] = columnWidthsVector; 
			displayTypeVsColumns.put(dispType, forDisplayTypeVsColumns);
		}
	
		String fieldsWanted ="";
		for(int k = 0; k<inColumnNames.length;k++) {
			String columnName = inColumnNames[k];
			// Builds "Header=field;" pairs, e.g. "Name=name;Status=status;", and stores them as
			// FieldsWanted only if the filter has none yet.
			fieldsWanted = fieldsWanted+columnName+"="+columnFieldsVector.elementAt(k)+";";
		}	
		Hashtable tempProps = (Properties)filterprophash.get(dispType);
		if(tempProps != null) {
			if(tempProps.get("FieldsWanted") == null) {
				tempProps.put("FieldsWanted",fieldsWanted);
				filterprophash.put(dispType, tempProps);
			}
		}
	}

		/**
		 * Moves the name field and its header to the first position, e.g. fields [ipAddress, name]
		 * become [name, ipAddress].
		 */
		private void checkForNameColumn(Vector columnNames) {
			if(columnFieldsVector.contains(NmsClientUtil.GetString("name"))) {
				int index = -1;
				if((index = columnFieldsVector.indexOf("name")) != 0 ) {
					columnFieldsVector.removeElementAt(index);
					columnFieldsVector.insertElementAt("name",0);	
					String cutData = (String)columnNames.elementAt(index);
					columnNames.removeElementAt(index);
					columnNames.insertElementAt(cutData,0);
				}
			}
		}	

		public Vector getAllPropertyVector() {
			return allPropertyVector;
		}

		/**
		 * Widths each preceded by a space, e.g. [100, 80] gives " 100 80"; null when the table
		 * reports none.
		 */
		public String getTableColumnWidths(){
			Vector sortedVector = listPanel.getColumnWidthsVector();

			String sortedWidths = "";
			if (sortedVector != null)
			{
			   	for(int z = 0; z< sortedVector.size(); z++) {
			       	 	Integer columnData = (Integer)sortedVector.elementAt(z);
			        	sortedWidths = sortedWidths+" "+columnData;
			     	}
			        return sortedWidths;
		     	}else {
                		return null;
         		}
		}		
			
		public void selectRowsOfTable(int[] selectRows){
			listPanel.selectTableRows(selectRows);
		}

  /**
   * Refreshes the label, clears LED 2 when a main panel exists and repoints the static listPanel
   * fields at this instance after the base panel is set up.
   */
  public void setProperties(Properties properties) 
	{
		 setLabel();
		 if (NmsClientUtil.getMainPanel()  != null)
		 {
			NmsClientUtil.clearLed(2);
		 }
		 super.setProperties(properties);
		ListMenu.listPanel = this; 
		ListMenuItem.listPanel = this; 
	}

   /**
    * Fetches full properties for the selection and opens one details view per object, setting
    * selectedProp to each in turn. With no selection it reports the error and still creates the
    * details dialog.
    */
   void showManagedObjectProp() {
	this.setCursor(NmsClientUtil.wait_cursor);
	Hashtable selectedProps = null;
	selectedProps = getSelectedManagedObjectProperties();
	if (selectedProps == null) {
		NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
	}
	initListFullDetails();
	
	if(selectedProps != null ) {
		Enumeration en = selectedProps.elements();
		while(en.hasMoreElements()) {
			selectedProp = (Properties) en.nextElement();
			fullDetails.showDetails("entire");
		}
	}
		this.setCursor(NmsClientUtil.normal_cursor);
   }

/**
 * Column -99 is a query: it returns the index of the field key. Any other column is forwarded to
 * the table and returns -1, as does a call before the table exists.
 */
public int setSortColumn(int col, boolean asc, int height, boolean keepSorted, String key) 
{
	if(listPanel != null)
	{
		if (col == -99)
		{
			return (columnFieldsVector.indexOf(key));
		}
		else
		{
			listPanel.setSortColumn(col, asc, height, keepSorted, key);
		}
	}
	return -1;
}

/**
 * Matches the saved keys of the display type against the current rows. Matches are reselected
 * through handleRowSelection for one row or handleMultipleSelection for several. The saved keys
 * are then rewritten from the matched rows, so objects that vanished drop out. With no match or no
 * saved keys, the table receives {-99} instead of indexes.
 */
public void setAndSelectRows()
{ 
 		String[] idNumber1 = (String[]) selectedRowsHash.get(displayType);
		Properties currentProps = null; 
		if( idNumber1 != null)
		{
			int[] idsOfRows = new int[idNumber1.length];	
			boolean[] trueOrNot = new boolean[allPropertyVector.size()];	
			int index = 0; 
			for(int j=0; j< idNumber1.length;j++)
			{

				for(int z=0; z< allPropertyVector.size(); z++)
               			{
					currentProps = (Properties)allPropertyVector.get(z);
					String tempStr1 = null;
                			if( (currentProps.getProperty("ownerName") == null))
                			{
                        			tempStr1= "_";
                			}
                			else
                			{
                        			tempStr1= currentProps.getProperty("ownerName");
                			}
                			tempStr1 =  tempStr1 +   (currentProps.getProperty("name")) ;
               				if(tempStr1.trim().equals(idNumber1[j].trim()))
                			{
						trueOrNot[z] = true;
						idsOfRows[index++] = z;
						break;
					}
				}
			}	
			if(index > 0)
			{	
 				int[] idsOfRows1 = new int[index];	
				String[] newIds = new String[index];
 				for(int z=0 ; z < idsOfRows1.length ; z++)
				{
					idsOfRows1[z] = idsOfRows[z];
					currentProps = (Properties)allPropertyVector.get(idsOfRows1[z]);
                                        String tempStr1;
                                        if( (currentProps.getProperty("ownerName") == null))
                                        {
                                                tempStr1= "_";
                                        }
                                        else
                                        {
                                                tempStr1= currentProps.getProperty("ownerName");
                                        }
                                        tempStr1 =  tempStr1 +   (currentProps.getProperty("name")) ;
					newIds[z] = tempStr1; 
				}
				// The last matched index becomes selectedRow, e.g. matches {4, 7} give 7.
				selectedRow = idsOfRows1[idsOfRows1.length - 1];	
				if(	idsOfRows1.length == 1)
				{
					handleRowSelection(selectedRow);
				}	
				else if( idsOfRows1.length > 1)
				{
					handleMultipleSelection(trueOrNot);
				}	
				selectedRowsHash.put(displayType,newIds);
				idOfRows = newIds;
				listPanel.setSelectedRowsNew(idsOfRows1);
			}
			else if(index == 0)
			{
				selectedRow = -1; 
				selectedRowsHash.remove(displayType);
				int[] values = new int[1];
				values[0] = -99;
				listPanel.setSelectedRowsNew(values);
			}	
		}
		else
		{
			selectedRow = -1; 
			int[] values = new int[1];
			values[0] = -99;
			listPanel.setSelectedRowsNew(values);
		}
	}	

   /**
    * Returns the plain name when the owner is null or blank; otherwise it returns
    * NmsClientUtil.getKey of name and owner. This key is not the owner-plus-name selection key.
    */
   String getNameKey(Properties prop) {
	String objName = prop.getProperty("name");
	String ownerName = prop.getProperty("ownerName");
	if((ownerName != null) && (!ownerName.trim().equals(""))) { 
			objName =  NmsClientUtil.getKey(objName,ownerName);
	}
	return objName;
   }

   
	/**
	 * Counts selected rows with managed "true" against all others and relabels the first Manage or
	 * UnManage item of the menu. Example: two managed and one not gives UnManage; a tie gives
	 * Manage. The first selected row also becomes selectedProp.
	 */
	private void returnStatus(JMenu mn) {
		int selectedRowSatus = 0;
		int unSelectedRowSatus = 0;
		int[] selectedRows = listPanel.getSelectedRows();
		String statusConstant = "UnManage";
		Properties rowProps = null;
		if((selectedRows != null)&&(selectedRows.length > 0))
		{	
			for(int r = 0; r< selectedRows.length; r++) {
				String nodeStatus = null;
				// Rows past the end of the list reuse the previous row's properties in the count.
				if( allPropertyVector.size() > selectedRows[r]) {	
					rowProps = (Properties)allPropertyVector.elementAt(selectedRows[r]);
					if(r == 0)
					selectedProp = rowProps;
				}if(rowProps != null) {
					nodeStatus = (String)rowProps.get("managed");
				}
				if(nodeStatus != null) {
					if("true".equals(nodeStatus))  {
						selectedRowSatus++;
					}else { 
						unSelectedRowSatus++;
					}
				}else {
					unSelectedRowSatus++;
				}
			}
		}

			
		if(selectedRowSatus > unSelectedRowSatus) {
			statusConstant = "UnManage";
		}else 
			statusConstant = "Manage";

		Vector vec = ((ListMenu)mn).items;
		JMenuItem itemObj;
		for(int z1 = 0; z1 < vec.size(); z1++) 
		{
			itemObj = ((JMenuItem)(vec.elementAt(z1)));	
			String itemText = itemObj.getText();
			if((itemText.equals("Manage"))||(itemText.equals("UnManage")))
			{			
				// The item's first stored value serves as the old label that replaceAction swaps
				// for the new one.
				String localOldstring = (String)(((ListMenuItem)itemObj).values.elementAt(0));
				itemObj.setText(NmsClientUtil.GetString(statusConstant));
				((ListMenuItem)itemObj).replaceAction("function","function",localOldstring ,statusConstant);
				break;
			}
		}
	}

	/**
	 * Sends a single request setting "managed" to the key for every selected name, then shows a
	 * processing note.
	 */
	void manageOrUnmanageAll(String key) {
		Vector name= getSelectedNames();
		if( (name==null)||(name.size()==0)) {
			NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			return;
		}

		Properties props = new Properties();
		props.put("managed",key);
		props.put("objNames",name);
		lisclient.setMapProperties(props);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		return;
	}


	Properties getSelectedManagedObjectProperties() {
		return getSelectedManagedObjectProperties(true);
	}

	/**
	 * With wantAll false, the first selected row is skipped and a single selection returns null.
	 * Names are sent as getNameKey keys, and the result maps each returned name to its full
	 * Properties. Returns null when the fetch yields nothing.
	 */
	Properties getSelectedManagedObjectProperties(boolean wantAll) {
		Vector names= new Vector();
		int[] selectedValues = listPanel.getSelectedRows();
		if( (selectedValues==null)||(selectedValues.length==0)||((!wantAll) && (selectedValues.length==1))) {
			return null;
		}
		if(wantAll) { 
			names.addElement(getNameKey((Properties)allPropertyVector.elementAt(selectedValues[0])));
		}

		for(int r = 1; r< selectedValues.length; r++) {	
			names.addElement(getNameKey((Properties)allPropertyVector.elementAt(selectedValues[r])));
		}

		Vector allPropertiesvec = lisclient.getSyncProperty(names) ;
		if(allPropertiesvec != null) {
			Properties allProperties = new Properties();
			for(int k =0; k< allPropertiesvec.size(); k++) {
				Properties props = (Properties)allPropertiesvec.elementAt(k);
				if (props != null) {
					allProperties.put(props.getProperty("name"),props);	
				}
			}
			return allProperties;
		}
		return null;
	}

	/**
	 * Returns the cached row properties of the selection without contacting the server.
	 */
	Vector getSelectedObjectProperties() {
		int[] selectedValues = listPanel.getSelectedRows();
                if( (selectedValues==null)||(selectedValues.length == 0)) {
			return null;
		}
		Vector returnVector = new Vector();

		for(int r = 0; r< selectedValues.length; r++) {	
			returnVector.addElement((Properties)allPropertyVector.elementAt(selectedValues[r]));
		}
		return returnVector ;
	}

	
	/**
	 * Fetches full properties for one name, and only while the client is connected. A failed fetch
	 * sets selectedProp to null and shows an error. A single-entry reply is shown as the server's
	 * Message. Otherwise the details field list is adjusted.
	 */
	private void getAllPropertiesOfManagedObj(String name) {
		JFrame frame = NmsClientUtil.getFrame(this);
		Vector propVector = new Vector();
		if(((CustomClient)lisclient).connected) {
			try {
				NmsClientUtil.busyCursor(this);
				propVector.addElement(name);
				Vector allPropsv  = lisclient.getSyncProperty(propVector);
				if((allPropsv != null)&& (allPropsv.size() >0)) {
					selectedProp = (Properties)allPropsv.elementAt(0);
				}else { 
					selectedProp = null;
				}
				if(selectedProp == null) {
					NmsClientUtil.normalCursor(this);
					NmsClientUtil.showError(frame,NmsClientUtil.GetString("Error in getting properties"));
					return;
				}
				if(selectedProp.size()==1) {
					NmsClientUtil.normalCursor(this);
					NmsClientUtil.showError(frame,NmsClientUtil.GetString("Message")+" :"+selectedProp.getProperty("Message"));
					return;
				}
				doTheAdjusting(selectedProp);
				NmsClientUtil.normalCursor(this);
			}catch(Exception e) {	
				System.err.println(NmsClientUtil.GetString("Cannot send request to client ")+e); 
			}
		}
		return ;                                             
	}  

	/**
	 * Builds the header label from TREE-NAME and the ICON-FILE under the document base's "../".
	 * The first call creates it; later calls update the text and an icon scaled to at most 16
	 * pixels per side, e.g. 32x20 becomes 16x16. Any failure falls back to a plain label, and on
	 * firstTime the label and panel p go in the north area.
	 */
	void setLabel() {                                                                                 
		String name = null;                                                                       
			try {                                                                                     
			name = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));                                
			if(name == null) {                                                                        
				name = "";                                                                        
			}                                                                                         
			if(Alerts_label == null)  { 
				URL  url =new URL(applet.getDocumentBase() + "../"+ ( getNodeValue("ICON-FILE")));
                ImageIcon  imageicon = null;
                imageicon = NmsClientUtil.getImageIcon(url);	                                                      
            	    Alerts_label = new JLabel(name,imageicon,SwingConstants.LEFT);                                                             
		    Alerts_label.setFont(NmsClientUtil.getFont());	
			}else {                                                                                   
				Alerts_label.setText(name);                                                       
					
				ImageIcon myIcon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../"+ ( getNodeValue("ICON-FILE"))));
				
				if(myIcon != null)
				{
					int height = myIcon.getIconHeight();
					int width = myIcon.getIconWidth();
					if(height > 16 || width > 16)
					{
						int tmpHeight =(height > 16)?16:height;
						int tmpWidth =(width > 16)?16:width;
						myIcon.setImage( myIcon.getImage().getScaledInstance(tmpWidth,tmpHeight,Image.SCALE_SMOOTH));
					}
				}
				Alerts_label.setIcon(myIcon);
			}                                                                                         
		}catch(Exception e) {                                                                             
			Alerts_label  = new JLabel("  "+name);                                                
			e.printStackTrace() ;                                                                     
		}                                                                                                 
		if (firstTime) {                                                                                  
			JPanel jp = new JPanel();                                        
			jp.setLayout(new BorderLayout());                                                         
			jp.add(Alerts_label,"Center");                                                           
			jp.add(p,"East");                                                                         
			add("North",jp);	                                                          
		}	                                                                                      
	}                         
	private void passTheObjectMenu(JMenu[] obj) {
		forPopupMenu=obj;
	}
	public JMenu[] getObjectMenus() {
		return forPopupMenu; 
	}

    /**
     * The label follows the node whose properties were just set.
     */
    public void setCurrentNodeProperties(Hashtable currentNodeProperties) {
        super.setCurrentNodeProperties(currentNodeProperties);
        setLabel();
    }
    
	/**
	 * Resets the disable and firsttime fields before each top-level clone, since the cloning
	 * method keeps its state there and not in its parameters.
	 */
	private JMenu cloneMenu(JMenu menu,boolean multSelect) {

		firsttime = true;
		disable =false;
		return cloneMenu(menu,disable,  firsttime, multSelect);

	}
	private JMenu cloneMenu(JMenu  menu) {

		firsttime = true;
		disable =false;
		return cloneMenu(menu,disable,firsttime,false);

	}


	private boolean disable = false;  
	private boolean firsttime = true; 

	// the disabled state is kept in the disable/firsttime fields, which the two overloads above reset
	private JMenu cloneMenu(JMenu  menu,boolean disableFlag, boolean firstFlag, boolean multSel) {
		// A disabled source menu makes the clone disabled for a single selection. For a multiple
		// selection, a ListMenu's state decides instead: HIDE returns null, DISABLE disables, and
		// otherwise the source's enabled state is copied. The generic object menu is the exception
		// and is always enabled.
		JMenu tempMenu;
		Object comp = null;
		boolean isListView = false;
		if(menu instanceof ListMenu) {
			isListView = true; 
	    		tempMenu = new ListMenu(this);
		}else {
	    		tempMenu = new JMenu();
		}
		tempMenu.setText(menu.getText());
    		tempMenu.setFont(menu.getFont());
		tempMenu.setName(menu.getName());
		if (((menu.isEnabled() == false) && firsttime == true)) {
			disable = true;	
			firsttime = false;    
	    	}
		if (disable == true && (multSel == false)) {
 	       		tempMenu.setEnabled(false);	
		}else {
			if((isListView) && (multSel == true)) {
				String multState = ((ListMenu)menu).getStateOnMultipleSelection();
				if("HIDE".equalsIgnoreCase(multState)) {
					return null;
				}else if("DISABLE".equalsIgnoreCase(multState)) {
					tempMenu.setEnabled(false);
				}else {
					if(menu != objectMenu)
					{
		 	       			tempMenu.setEnabled(menu.isEnabled());	
					}
					else
					{
						tempMenu.setEnabled(true);
					}
				}
			}else {
				tempMenu.setEnabled(menu.isEnabled());
			}
		}
		tempMenu.setMnemonic(menu.getMnemonic());

	    	Component [] comps = menu.getMenuComponents();
		Object tempVar = null;
	    		for(int i = 0; i < menu.getMenuComponentCount();i++) {
				comp = comps[i] ;	
				tempVar = comps[i];
				// Null components and separators both become separators in the clone.
				if (comp == null) {	
		    			tempMenu.addSeparator();
				}
				else if (tempVar instanceof JSeparator) {
			    		tempMenu.addSeparator();
				}
	    			else if (tempVar instanceof JMenu) {
					tempMenu.add(cloneMenu((JMenu)tempVar,multSel));
	    			} else {                
		    			// Every other component must be a ListMenuItem; the copy shares its types
		    			// and values vectors by reference and listens to itself.
		    			NmsMenuItem newMenuItem = (NmsMenuItem) tempVar;
		    			ListMenuItem tempMenuItem = new ListMenuItem(newMenuItem.getText());
		    			tempMenuItem.types =((ListMenuItem)newMenuItem).types;
		    			tempMenuItem.values =((ListMenuItem)newMenuItem).values;
		    			tempMenuItem.action_type = newMenuItem.action_type;
		    			tempMenuItem.action_value = newMenuItem.action_value;
		    			tempMenuItem.setAccelerator(newMenuItem.getAccelerator());
		    			tempMenuItem.setMnemonic(newMenuItem.getMnemonic());
		    			tempMenuItem.setFont(newMenuItem.getFont());
		    			tempMenuItem.addActionListener(tempMenuItem);


					// On a multiple selection, items marked HIDE are left out and items marked
					// DISABLE are disabled. Any other item is enabled only when both its menu
					// clone and the source item are enabled.
					if(multSel) {
						boolean addIt = true;
						String multiState = newMenuItem.getStateOnMultipleSelection();
			        		if("HIDE".equalsIgnoreCase(multiState)) {
							addIt = false;
						}else if("DISABLE".equalsIgnoreCase(multiState)) {
			      				tempMenuItem.setEnabled(false); 
			        		}else {
		 	       				if(tempMenu.isEnabled()) {
								tempMenuItem.setEnabled(newMenuItem.isEnabled());
							}else {
			      					tempMenuItem.setEnabled(false); 
							}
			        		}
						if(addIt) {
			        			tempMenu.add(tempMenuItem);
							if(isListView) {	
								((ListMenu)tempMenu).items.addElement(tempMenuItem);
							}
						}

					}else {
		 	       			if(tempMenu.isEnabled()) {
							tempMenuItem.setEnabled(newMenuItem.isEnabled());
						}else {
			      				tempMenuItem.setEnabled(false); 
						}
			        		tempMenu.add(tempMenuItem);
						if(isListView) {	
							((ListMenu)tempMenu).items.addElement(tempMenuItem);
						}
					}
	    			}
			}
		return tempMenu; 
	}
}
