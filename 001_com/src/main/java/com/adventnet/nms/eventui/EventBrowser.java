/*
 * Shows event records in a sortable, colourable table and keeps that table in step with change
 * notifications from the server. Setup reads applet parameters in init. Then start creates the
 * event client and starts the base panel. Incoming notifications pass through doTheUpdate and
 * updatelistoftype, which turn property sets into DEvent rows. Those rows are inserted, deleted or
 * replaced in eventsVector, in the parallel inRowColors vector and in the cached list for the
 * current display type. Column layouts come from a TABLE-COLUMNS string or a four-column default
 * and are cached per display type. Selections are remembered by event id so they can be restored
 * after each refresh, and user commands arrive through actionPerformed.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.TableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.ButtonPanel;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 This class allows to view event entries.
 The events are shown in a <code>ListView</code> table.
 */
public class EventBrowser extends NmsCustomPanel implements PropComponent, ListViewHandler,ListViewModel
{

  JLabel header;

  /**
   * Help page opened by the Help command; init replaces it with the HELP_FILE applet parameter
   * when that parameter is present.
   */
  public String helpDoc = NmsClientUtil.getHelpURL("Events_Client_Features");

  String  eventFile = "";

  /**
   * Event client created in start and also handed to the base panel as cclient; Save, Print and
   * password authorisation act on it only while it is non-null.
   */
  EASClient client         = null;
  DEvent    devt           = null;
  SpecialEventFilter spfilter = null;
   /**
    * Details dialog, shown by the Details command and by the last fallback of handleDoubleClick.
    */
   ListEventProp leprop =null;
   FindInList findList = null;
  /**
   * Guards one-time setup. setLabel clears it once it has added the title panel, and after that
   * init(JApplet) and start return without doing anything.
   */
  boolean firstTime = true;

  /**
   * Header labels of the table; the label at index i belongs to the field at index i of
   * columnFieldsVector, and both are replaced together when the layout changes.
   */
  String[] inColumnNames  =  {

			        NmsClientUtil.GetString("Status"), NmsClientUtil.GetString("Source"),NmsClientUtil.GetString("Date"),NmsClientUtil.GetString("Message")};

  ListView listPanel;

  /**
   * Field keys and widths of the visible columns, in column order; designateTableColumns or a
   * cached layout replaces these vectors rather than editing them.
   */
  Vector  columnFieldsVector = new Vector(10,5);
  Vector  columnWidthsVector = new Vector(10,5);
  Vector userDefinedColumns  = null;

  int rows      = 1;
    /**
     * Number of visible columns, reset with each new column layout; numOfRows follows the size of
     * eventsVector through every add, delete and clear.
     */
    int columns   = 4;
    int  numOfRows = 0;
  /**
   * Index of the current row; -1 means none, and the selection handlers and setAndSelectRows keep
   * it updated.
   */
  int selectedRow = -1;

  /**
   * Table model holding DEvent rows in display order; every insert, delete and replace must hit
   * the same index here and in inRowColors so each row keeps its own colour.
   */
  Vector eventsVector  = new Vector();

  Vector inRowColors   = new Vector();

  /**
   * Configuration windows are shared by all instances through these statics: each is built on the
   * first request and only shown again on later ones.
   */
  static TrapParserConfig trapConfig = null;
  static EventParserConfig  evtParserConfig = null;
  static EventFilterConfig evtFilterConfig = null;
  /**
   * Ids of the most recently selected events, also stored in selectedRowsHash under the current
   * display type so they survive table refreshes.
   */
  private String[] idOfRows;
  /**
   * Properties passed to init(Properties); getNodeValue falls back to them only when no current
   * node table exists.
   */
  Properties prop_of_node;
  JLabel Alerts_label;
  /**
   * Handed to the ListView only when changeColumnsOfTable first builds it.
   */
  private Vector validSortColumns = null;
  private ListViewCellRenderer cellRenderer = null;

  /**
   * Initialisation of the applet.
   * @param applet
   */
  public void init(JApplet applet)
		{
		// Only the first call does any setup; once firstTime is false the panel is left as it is.
		if(!firstTime)
			return;
		super.init(applet);

		// Shares the base panel's dateDiff with DEvent through its static field before any events
		// are built.
		DEvent.dateDiff = NmsCustomPanel.dateDiff;


	spfilter = new SpecialEventFilter(this);
	leprop = new ListEventProp(this);


		this.setLayout(new BorderLayout());

		String str[] = {NmsClientUtil.GetString("Details"),NmsClientUtil.GetString("Save"),NmsClientUtil.GetString("Print"),NmsClientUtil.GetString("Configure"),NmsClientUtil.GetString("Help")};


		// Each component of the button panel is cast to JButton and gets this panel as its
		// listener, so the button labels arrive in actionPerformed as commands.
		Component cc[] = new ButtonPanel(str).getComponents();
		for(int i =0;i<cc.length;i++)
			((JButton)cc[i]).addActionListener(this);

		String help = super.applet.getParameter("HELP_FILE");
		if(help != null)
			helpDoc = help;

	    String debug = super.applet.getParameter("DEBUG");

		// Debug output stays off unless the DEBUG parameter is exactly the string "true".
		NmsClientUtil.setDEBUG(false);

		if(debug != null)
			if(debug.equals("true"))
				NmsClientUtil.setDEBUG(true);

		// EVENT_ROOT sets the root path used by NmsClientUtil; when it is missing the root is the
		// parent directory "../".
		String aimroot = super.applet.getParameter("EVENT_ROOT");

		if(aimroot != null)
			NmsClientUtil.setAIM_ROOT(aimroot);
		else
			NmsClientUtil.setAIM_ROOT("../");

		// EVENT_COLOR_COLUMN is a comma list of field names to colour. For example, "severity,
		// source" yields colorcolvect [severity, source]. The single value "All" makes
		// colorTheCoulmns colour whole rows, and a missing or blank value colours only severity.
		String colstr = super.applet.getParameter("EVENT_COLOR_COLUMN");


		if((colstr == null) || (colstr.trim().length()==0))
		{
		  colorColumn = "severity";
		}
		else
		{
		  colorcolvect = new Vector();

		  StringTokenizer st = new StringTokenizer(colstr,",");

		  while(st.hasMoreTokens())
			colorcolvect.add(st.nextToken().trim());

		  colorColumn = colstr;
		}

	// Startup continues in start, which also does nothing once firstTime is false.
	start();

	}

    public void init(Properties props)
            {
        // Stored before setLabel runs, so getNodeValue can fall back to these properties when no
        // current node table exists.
        prop_of_node = props;
        setLabel();
        super.init(props);

    }

    public String getProperty(Object obj, String key)
    {
        // ListViewModel callback: the table asks each row object for the value of a column by its
        // field key.
        return ((DEvent)obj).getProperty(key);
    }

    public Integer getColumnType(Object obj, String key)
    {
        DEvent event = (DEvent)obj;
        // The type depends only on the key; the row object plays no part.
        return DEvent.getColumnType(key);
    }


	/**
	 * The customizePanel() method allows you to override the default values as defined in <code>NmsBasePanel </code>
	 * <p>
	 * <ul>
	 * <li><code> panelkey</code> - Specifies the name of the panel</li>
     * <li><code> argumentForMainPanel</code> - Arguments for the panel</li>
	 * <li><code> parentNameInTreeView</code> - Top Level Object Name</li>
	 * <li><code> nextprevButtonRequired</code> - Parameter for setting browser buttons (next, previous)</li>
	 * </ul>
	 * </P>
	 *
	 */
	public void customizeThePanel()
		{
		panelkey              = "EventBrowser";
		argumentForMainPanel  = "EVENT_ARG";
		super.parentNameInTreeView  = "Events";
		// Enables the next/previous buttons and the view choice in the base panel; the direction
		// and view length set its initial paging.
		nextprevButtonRequired = true;
		choiceRequired = true;
		preferredDirection = "latest";
		preferredViewLength = 10;
		keyForIncrements = "Events";
		}



	/**
	 * The start() method creates the event client and starts the panel.
	 */
	Point appCenter  = null;

	public void start()
	{
	  if(!firstTime)
		return;
	  // Reuses a frame found earlier by openWD, if there is one.
	  if(f == null)
		f =getFrame(super.applet);

	 if(f != null)
	  {
		Point p = f.getLocation();
		// Centre of the enclosing frame; for example, a frame at (100,50) sized 800x600 gives
		// (500,350).
		appCenter = new Point( p.x +f.getSize().width/2, p.y +f.getSize().height/2);
	  }

	  client = new EASClient(this);
      if(client != null)
	  {
		// The client is handed to the base panel through cclient before super.start runs.
		cclient = client;
		super.start();
	  }

	// Sets the wait cursor on the enclosing frame; closeWD restores the default cursor.
	openWD();
	}






	/**
	 * Deletes the event at the specified position.
	 * @param pos
	 * @exception Exception
	 */
	public synchronized void deleteEvent(int pos) throws Exception{
		if(pos > eventsVector.size())
		    throw new ArrayIndexOutOfBoundsException("Position is greater than model vector size Position : Model size "+pos+" : "+eventsVector.size());

		// The colour and the event are removed at the same index so the two vectors stay aligned,
		// and the row count drops by one.
		inRowColors.removeElementAt(pos);

        DEvent devt =(DEvent)eventsVector.get(pos);

		eventsVector.removeElementAt(pos);
		numOfRows--;
	}



	/**
	 * Adds the event at the specified position.
	 * @param newObj
	 * @param pos
	 * @exception Exception
	 */
	public synchronized void addEvent(DEvent newObj , int pos) throws Exception{

		// A pos equal to the current size appends. The colour is read from the event so the colour
		// vector gains an entry at the same index.
		if(pos > eventsVector.size())
		    throw new ArrayIndexOutOfBoundsException("Position is greater than model vector size Position : Model size "+pos+" : "+eventsVector.size());

		Color rowColor = newObj.getColor();

    	String[] str =new String[columns];

		eventsVector.insertElementAt(newObj,pos);
	    inRowColors.insertElementAt(rowColor,pos);
		numOfRows++;

            }



	/**
	 * Replaces an event and its colour in place without changing the row count. The table is not
	 * refreshed here; updatelistoftype does that after all changes.
	 */
	private synchronized void updateEvent(DEvent newObj , int pos) throws Exception{

		if(pos > eventsVector.size())
		    throw new ArrayIndexOutOfBoundsException("Position is greater than model vector size Position : Model size  "+pos+" : "+eventsVector.size());

		Color rowColor = newObj.getColor();

		eventsVector.setElementAt(newObj,pos);

	    inRowColors.setElementAt(rowColor,pos);

            }

	/**
	 * Clears the model first and then appends, so the given vector becomes the whole contents of
	 * the table.
	 */
	public synchronized void addObjects(Vector v)
		{
		todobeforeaddingevents();
		addEvents(v);

		}

	public synchronized void addEvents(Vector v)
		{
		// Every element must be a DEvent; each is appended in order together with its colour, and
		// the count goes up one per event.
		Enumeration en = v.elements();

		DEvent devt = null;
		Color color = null;
		while(en.hasMoreElements())
			{
			devt = (DEvent)en.nextElement();
		    color = devt.getColor();

                    eventsVector.addElement(devt);
			inRowColors.addElement(color);
			numOfRows++;

			}
                // Must run before updateTable, because setAndSelectRows builds the ListView when
                // listPanel is still null.
                setAndSelectRows();
		listPanel.updateTable(eventsVector,null,inRowColors);

		}


  public void setValidSortColumns(Vector v)
		{
		// Reaches the table only if the ListView is created after this call; an existing ListView
		// is not updated.
		validSortColumns = v;
		}

  public void createMenuBar()
		{

		}

        public void doTheUpdate(NmsTableModelEvent tme)
    	{
    		// Notifications for other display types are ignored, so only the view currently shown
    		// changes.
    		if(!tme.getViewId().equals(displayType)) return;
    		updatelistoftype(tme);
    	}

	/**
	 * Applies one server notification. Each Properties element becomes a DEvent, and the colour of
	 * the last one lights the main panel's LED. Then action i and client row index i insert (1),
	 * delete (-1) or replace (0) event i, with the same change made to the cached list for this
	 * display type. Any exception prints its trace and reloads the view through doRefresh.
	 */
	synchronized void updatelistoftype(NmsTableModelEvent e)
		{

		try {
			Vector v = e.getProperties();
	
			// Nothing to do when the notification carries no properties.
			if(v == null || v.size() <1)  return;

			Vector pv = new Vector();
			for (Enumeration en=v.elements();

			en.hasMoreElements();)
				{
				 Object obj = en.nextElement();

				 Properties props = (Properties) obj;
				 pv.addElement(new DEvent(props));
				}
			if (pv.size()>0)
				{
				 // The LED shows the colour of the last event in the batch; with three events it
				 // takes the third one's colour.
				 DEvent tmpevent = (DEvent) pv.elementAt(pv.size()-1);

				 if (tmpevent != null)
					{
					 Color newColor = tmpevent.getColor();
					 if(NmsClientUtil.getMainPanel() != null)
						NmsClientUtil.showLedPanel(newColor,0);
					}
				}

		// Notifications of type 10 stop after the LED update and leave the table unchanged.
		if(((TableModelEvent)e).getType() == 10) return;

                int cliRowIndexes[] = e.getRowIndexesOfClientTableModel();
                int[] actions = e.getActionEvents();
                int tableEventType = ((TableModelEvent)e).getType();
                if(pv.size() < 1) return;
                int i = 0;
                Vector clonedList =null;
                // Without a cached list for this display type there is nothing to keep in step, so
                // the change is dropped.
                if((clonedList = (Vector)proplisthash.get(displayType)) == null) return;
                // type 22 replaces the whole list
                if(tableEventType != 22){
                    for(;i<pv.size();i++)
                    {
                        DEvent event = (DEvent)pv.elementAt(i);
                        // Steps are applied one after another, so each index refers to the list as
                        // left by the earlier steps of the batch.
                        int index = cliRowIndexes[i];
                        int action = actions[i];
                        if(action == 1)            { // insert
                            addEvent(event, index);
                            clonedList.insertElementAt(event,index);
                        }
                        else if(action == -1){ // delete
                            // A delete uses only the index; the event sent with it is not compared
                            // against the row being removed.
                            deleteEvent(index);
                           clonedList.removeElementAt(index);
                        }
                        else if(action == 0){ // modify
                            updateEvent(event, index);
                            clonedList.setElementAt(event,index);
                        }
                    }
                    setAndSelectRows();
                    listPanel.updateTable(eventsVector,null,inRowColors);
                }
                else{
                    // The new batch becomes both the cached list and the whole table contents.
                    clonedList = pv;
                    addObjects(pv);
                }
                // Stored back even when it was edited in place, so a replacement list from type 22
                // ends up in the cache.
                proplisthash.put(displayType,clonedList);
			}
			catch(Exception exp)
			{ exp.printStackTrace();
			  // Any failure, such as an index outside the model, reloads the view instead of
			  // leaving a partly applied batch.
			  doRefresh();
            }

		}


	void todobeforeaddingevents()
		{
		// Empties the rows and colours and resets the count; the ListView only sees this when
		// addEvents next calls updateTable.
		numOfRows = 0 ;

		eventsVector.removeAllElements();
		inRowColors.removeAllElements();
		}



	/**
	 * Returns the value for a key from the current node table. The properties given to init are
	 * used only when that table is null. If the table exists but lacks the key the result is null,
	 * and a null name gives null.
	 */
	private String getNodeValue(String name)
	{
	if(name == null) return null;
    Hashtable currnenthash = getCurrentNodeProperties();

	if(currnenthash != null)
	  {

		for(Enumeration enu = currnenthash.keys();
				enu.hasMoreElements();)
		  {
			String key = (String)enu.nextElement();

			if(key != null &&  key.equals(name))
			  {
				return (String)currnenthash.get(name);
			  }
		  }

	  }
	else
	  return (String) prop_of_node.get(name);

	  return null;

	}


	/**
	 * The setProperties() method sets the passed properties to the Component.
	 * If no "Arg" is given, or it is not "temporary", the properties are used as they are
	 * and "Type" defaults to "All".
	 * If the "Arg" is "temporary", the legacy filter properties are converted to the
	 * new format; if nothing could be converted, the passed properties are used.
	 * @param props
	 */
	public void setProperties(Properties props)
	{
        // The title is refreshed and the main panel's event LED cleared before the new properties
        // are applied.
        setLabel();
	    if(NmsClientUtil.getMainPanel() != null)
	     NmsClientUtil.clearLed(0); // Clear Event Led , In Main Panel
		String type = props.getProperty("Type");
		String nodeType = props.getProperty("Arg");
		Properties newProps = new Properties();
		if(nodeType == null)
		{
			// newProps refers to the caller's object here, so adding Type=All also changes the
			// caller's Properties.
			newProps = props;
			if(type == null)
				newProps.put("Type","All");
		}

		else
		{
			if(nodeType.equals("temporary"))
			{
				// For example, Arg=temporary with FILTER_NODE=n1 becomes {node=n1, Arg=temporary}.
				// When no legacy key is found at all, the original props are passed on unchanged,
				// Arg included.
				newProps = convertOldModeToProp(props);
	
				if(newProps.size() > 0)
					newProps.put("Arg","temporary");

				else
					newProps = props;
			}
			else
			{
				newProps = props;
				if(type == null)
					newProps.put("Type","All");
			}
		}

		super.setProperties(newProps);


	}


	/**
	 * The actionPerformed() method for handling various GUI Events from the Client
	 *
	 * @param ae
	 */
	FormView fv = null;

	public void actionPerformed(ActionEvent ae)
		{
		//Check whether the event belongs to any of the events triggered by user
		//actions like Save, Print, Configure, Help etc.
		 String evt = ae.getActionCommand();

         // Only this test trims the command; the names below are compared exactly as received,
         // with case ignored for some.
         if(evt.trim().startsWith("INVOKE_CLASS"))
			{
			 invokeUserClass(evt);
			}
		 else if(evt.equalsIgnoreCase("Save"))
			{
			  // Save needs a connected client and opens at most one form at a time: a new FormView
			  // is built only when none exists or the last one is hidden.
			  if(client != null && ((CustomClient)client).connected)
			   {
				if(fv == null || !fv.isVisible())
					{
					 fv = new FormView(client.getPropForm(),NmsClientUtil.getFrame(this));

					if( fv != null)
					{
					 NmsClientUtil.centerWindow(fv);
					 fv.setVisible(true);
				         }
				        }
			     }
			}
          else if(evt.equalsIgnoreCase("Print"))
		 {

		  // Print runs only while the client is connected; otherwise the command does nothing.
		  if( client != null && ((CustomClient)client).connected  )
			client.printEvents();
		 }

		  else if(evt.equalsIgnoreCase("Help"))
			NmsClientUtil.showHelp(helpDoc);

         else if (evt.equals("Details"))
             leprop.showDetails();
        else if (evt.equals("Configure Trap Parsers"))
            {
                          // Each configuration window is built on its first request and only shown
                          // again later. This method resets the wait cursor only on reuse, not
                          // after building a window.
                          openWD();
                        if(trapConfig == null)
                            {
                            trapConfig = new TrapParserConfig(this);
                            }
                        else
                           {
                           trapConfig.show();
                          closeWD();
                           }
             }

         else if (evt.equals("Configure Event Parsers"))
                {
				   openWD();
				  if(evtParserConfig == null)
					{
					 evtParserConfig = new EventParserConfig(this);
					}
				  else
					{
				     evtParserConfig.show();
					 closeWD();
					}
                 }
		else if (evt.equals("Configure Event Filters"))
		   {
			  openWD();
			if(evtFilterConfig == null)
		   {
		    evtFilterConfig = new EventFilterConfig(this);
		   }
			else
			 {
			 evtFilterConfig.show();
		         closeWD();
		        }
           }

		 else if (evt.equalsIgnoreCase("Find"))
			{
                           // Find and Search are refused for temporary custom views, and for the
                           // "all" view when its node id has no XML node; otherwise both open the
                           // same search dialog.
                           if(getCurrentNodeProperties().get("<isTempCV>") != null || (displayType.equalsIgnoreCase("all") && getXMLNode((String)getCurrentNodeProperties().get("ID")) == null))
                           {
                            NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                            return;
                           }
		        sendSearchAttributes();
			}

		 else if (evt.equalsIgnoreCase("Search"))
		  {
                          if(getCurrentNodeProperties().get("<isTempCV>") != null || (displayType.equalsIgnoreCase("all") && getXMLNode((String)getCurrentNodeProperties().get("ID")) == null))
                           {
                            NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                            return;
                           }
                sendSearchAttributes();

          }
		  else if(evt.equalsIgnoreCase("Alerts"))
		   {


        // Alerts uses the entity of each selected event; with no selection an error is shown and
        // nothing else happens.
        Vector v = getSelectedNames();
        JFrame f = NmsClientUtil.getFrame(this);
        if(v == null || v.size() == 0)
        {
             NmsClientUtil.showError(f,NmsClientUtil.GetString("No Event selected."));
             return ;
        }
        NmsClientUtil.busyCursor(this);
        boolean isFirst = true;
		String value="";
		String name="";
        // Joins names so showAlerts can wrap them: a, b and c give "a>,<b>,<c", which becomes
        // "<a>,<b>,<c>" there.
        for(Enumeration en = v.elements();en.hasMoreElements();)
        {
           name = (String) en.nextElement();
           if(!isFirst)
              value  = value +'>' + ',' + '<' + name;
           if(isFirst)
              value = name;
           isFirst = false;
        }
            showAlerts(value);
        NmsClientUtil.normalCursor(this);
	}
		  else
		   {
			// Commands not recognised here go to the base panel.
			super.actionPerformed(ae);

		   }
		}

	private void sendSearchAttributes()
		{

		 // One search attribute per visible column pairs the label at index i with field i, so
		 // inColumnNames must be at least as long as columnFieldsVector. Severity is searched
		 // through its string form under the key stringseverity.
		 SearchAttributes search2[] = new SearchAttributes[columnFieldsVector.size()];
		 for(int i = 0; i<columnFieldsVector.size() ; i++)
		   {
		     search2[i] = new SearchAttributes();
		     search2[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
		     if(((String)columnFieldsVector.elementAt(i)).equals("severity"))
				 search2[i].key = "stringseverity";
			 else
			   search2[i].key = (String)columnFieldsVector.elementAt(i);
			// 20 for date columns, 10 for text columns
			if(DEvent.getColumnType((String)columnFieldsVector.elementAt(i)) == ColumnSorter.DATE_TYPE)
			          search2[i].type = 20 ;
			else
				  search2[i].type = 10 ;

		 }
                // A search dialog that is still visible is left alone; otherwise a new one
                // replaces it, built from the current columns.
                if(this.search == null)
                {
                this.search = new Search(NmsClientUtil.GetString("Search for Events"),true,this,search2,super.applet);
		}
                else
                {
                   if(this.search.isVisible())
                   {
                      return;
                   }
                   this.search = new Search(NmsClientUtil.GetString("Search for Events"),true,this,search2,super.applet);
                }

		}


	/**
	 * Popup rebuilt on every right-click from the node's TABLE-POPUP-MENU entry.
	 */
	CustomPopupMenu popup = null;
	/**
	 * Becomes 1 once the find dialog has been shown; later find requests also re-apply any pending
	 * column sort.
	 */
	int findNum;

        public void handleRightClick(int row,Component c, int xx, int yy){

          String menuItem = (String)getCurrentNodeProperties().get("TABLE-POPUP-MENU");

          JMenu menu = getTablePopupMenu(menuItem,false);


          SwingUtilities.updateComponentTreeUI(menu);

	popup = new CustomPopupMenu();
          // The count is read before the loop because it shrinks as items move out of the menu.
          int count = menu.getMenuComponentCount();
          // adding a component moves it out of the menu, so index 0 is always the next one
          for(int i = 0; i<count ;i++)
		{
                 popup.add(menu.getMenuComponent(0));
		}

	  popup.show(c,xx,yy);
        }

/**
 * Builds a menu from a comma list of names. Names without ".xml" are matched against the loaded
 * menusVector, and ".xml" names are loaded through NmsClientUtil and cached in tree_popup_menus. A
 * single name merges its items straight into the result, while several names each add a submenu.
 * The double-click item of a matching menu is carried over to the result.
 */
private JMenu getTablePopupMenu(String menu_file_name,boolean isdoubleclick)
  {
        NmsMenuItem doubleitem  = null;
        JMenu menu = null;
	String menunames [] = null;
        boolean file_prov_flag  = true;
        menu = new NmsMenu();
        int kk = 0;
        if(menu_file_name != null)
          {

	     StringTokenizer st = new StringTokenizer(menu_file_name,",");

            int count = st.countTokens();

            boolean toMergeMenus = false;
            // Merging happens only for a single name: "A" puts A's items directly in the popup,
            // while "A,B" adds two submenus.
            if(count == 1)
             toMergeMenus = true;
            menunames= new String[count];
	    while(st.hasMoreTokens())
            {
                file_prov_flag = true;
                String menuname = st.nextToken().trim();
                menunames[kk] = menuname;
                     if(menuname.indexOf(".xml") == -1)
            {
		 JMenu mymenu = null;
                 Vector menus = menusVector; // vector of NmsMenu
                 for(int i = 0; i<menus.size(); i++)
                 {
                    NmsMenu n_menu = (NmsMenu) menus.elementAt(i);
                    // The first menu whose text matches the localised name is used, and the search
                    // stops there.
                    if(NmsClientUtil.validateMenuText(n_menu.getText().trim(),NmsClientUtil.GetString(menuname)))
                    {
                       mymenu = NmsClientUtil.cloneMenu(n_menu);
                       if(((NmsMenu)mymenu).doubleClickMenuItem != null)
                       doubleitem = ((NmsMenu)mymenu).doubleClickMenuItem ;
                       break;

                    }
                 }

		 if(mymenu != null)
                  {

		    if(toMergeMenus)
                     {
                       Component[] comps = mymenu.getMenuComponents();
                        for(int i =0;i<comps.length;i++)
                        {
                        menu.add(comps[i]);
                        }
                      }
                      else
                      menu.add(mymenu);

                  }
                 else
                 {
                 // A missing menu is reported on standard output and suppresses the separator
                 // after this entry.
                 file_prov_flag = false;
                 System.out.println(NmsClientUtil.GetString("The specified menu is not found ")+menuname);
                 }
	     } // if ends
            else //true if the .xml is specified
             {
		 JMenu xmlmenu ;
		 // Menus from an XML file are cached under the file name, so later popups skip loading it
		 // again.
		 Vector v= (Vector)tree_popup_menus.get(menunames[kk]);

		 if(v == null)
                   {
		     v= NmsClientUtil.getMenuVector(menuname,this);

                  // When the loader returns two nested vectors, their contents are joined in order
                  // into one flat list before caching.
                  if(v != null && v.size()>0 && v.elementAt(0) instanceof Vector)
                 { 
		   Vector tempVector = ( Vector)v.elementAt(0);
                    Vector conts = ( Vector)v.elementAt(1);
                    v = new Vector();

                    for(int i = 0;i<tempVector.size();i++)
                       v.addElement(tempVector.elementAt(i));

                    for(int i =0;i<conts.size();i++)
                       v.addElement(conts.elementAt(i));

		 }
                 if(v != null)
                     tree_popup_menus.put(menunames[kk],v);
                 else
                   file_prov_flag = false;


                   }
                  if(v != null)
                  {
                     Enumeration enu = v.elements();
                     while(enu.hasMoreElements())
                      {
			
			 xmlmenu =NmsClientUtil.cloneMenu((NmsMenu)enu.nextElement());
                         // In a double-click lookup the first menu with a double-click item is
                         // taken, and the rest of this file's menus are skipped.
                         if(isdoubleclick && ((NmsMenu)xmlmenu).doubleClickMenuItem != null)
                            {
                            doubleitem = ((NmsMenu)xmlmenu).doubleClickMenuItem ;
                            break;
                            }
                    // Items are merged only when the file yields exactly one menu; otherwise each
                    // menu is added whole.
                    if(toMergeMenus && v.size()==1)
                            {
			 Component[] comps = xmlmenu.getMenuComponents();
                           for(int i =0;i<comps.length;i++)
                           {
                            menu.add(comps[i]);
                            }
			
                               }
                               else
                            {
                            menu.add(xmlmenu);
                            }
			
		      }
                  }
              }
            // Separators go only between entries of a multi-name list, and only after an entry
            // that was found.
            if(!toMergeMenus && st.hasMoreTokens() && file_prov_flag)
              menu.addSeparator();

            kk++;

         }
	
  }

      // Stored on the result so handleDoubleClick can fire it.
      if(doubleitem != null)
        ((NmsMenu)menu).doubleClickMenuItem = doubleitem;

      return menu;
    }





    /**
     * Runs a user class named in the command: the second token, split on ':', ',' or '?', is the
     * class name. The trimmed command minus its first 13 characters ("INVOKE_CLASS" plus one
     * separator) is the key for parseVal. For each selected event, the properties from parseVal
     * and getParameters are sent, or its full properties when these are empty. With no selection
     * the class receives null.
     */
    public void invokeUserClass(String userStr)
    {
	java.util.StringTokenizer st = new  java.util.StringTokenizer(userStr,":,?");
	String firstToken = st.nextToken();
	String className = st.nextToken();
	Properties[] props = null;
	int selectedRows[] = listPanel.getSelectedRows();
	String key = userStr.trim().substring(13);

	if( (selectedRows != null) && (selectedRows.length > 0) )
	 {
	  props = new Properties[selectedRows.length];

	  for(int i =0; i<selectedRows.length ; i++)
	   {
		DEvent devt = (DEvent)eventsVector.elementAt(selectedRows[i]);
		props[i] = getParameters(parseVal(devt.getProperties(),key));

		if( (props[i] == null) || (props[i].size() ==0))
		  props[i] = devt.getProperties();
	   }
	 }

	try
	 {
	  // The class is built through its no-argument constructor and receives the properties only if
	  // it implements CustomClassInterface.
	  Object obj = (Object)Class.forName(className.trim()).newInstance();

	  if(obj instanceof CustomClassInterface)
		((CustomClassInterface)obj).setProperties(props);
	 }
	catch(Exception e)
	 {
	   // Any failure to load or build the class is shown in an error dialog rather than thrown.
	   NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+e);
	 }
     }

    public void handleFindList()
    {
        // A new FindInList over the current rows and fields is built on every call.
        findList = new FindInList(this,eventsVector,columnFieldsVector,"com.adventnet.nms.eventui.DEvent","getProperty" , SearchElements);
        if(findNum != 1)
        {
            findList.show();
            findList.setRequestFocusForTextField();
            findNum = 1;
        }
        else
        {
            // From the second call on, the busy cursor covers showing the dialog and re-applying a
            // pending sort.
            NmsClientUtil.busyCursor(this);
            findList.show();
            findList.setRequestFocusForTextField();
			if(listPanel.tobeSorted)
                {
                    listPanel.chosenCol();
                }

            NmsClientUtil.normalCursor(this);

    }
    }

        public void handleCallForFilter(String str)
        {
             spfilter.showDetails(str);
        }
	/**
	 * Form built most recently by getPropForm, getPassForm or getSetupForm; PropAction reads its
	 * fields and sets it back to null.
	 */
	PropForm form = null;

	public PropForm getPropForm()
	{
		String name =  NmsClientUtil.GetString("Configure Event Server");
		 GUIElement elems[] = {
					new GUIElement("label",NmsClientUtil.GetString("Authorize") ),
					new GUIElement("button",NmsClientUtil.GetString("Enter Password"),false),
					new GUIElement("label","")

					};
		// This panel receives the form's button actions through PropAction.
		form = new PropForm(NmsClientUtil.GetString("Event Configuration"),elems,this);
		form.dim = new Dimension(400,300);
		form.okLabel = NmsClientUtil.GetString("OK");
		form.helptext = name;
		form.applet = super.applet;
	    form.layout = "GRIDBAG";

		return form;
	}



	/***** PropComponent Interface Method ****/
    public boolean PropAction(Event evt, Object what)
	{
					 // OK, unmatched buttons and non-button events clear form and return true.
					 // Enter Password and Authorize keep the form and return false.
					 if(evt.target instanceof JButton)
					 {
					  if(what.equals(NmsClientUtil.GetString("OK")))
						{
							form = null;
							return true;
					    }
						else if(what.equals(NmsClientUtil.GetString("Enter Password")))
						{
							   // getPassForm replaces form, so a later Authorize reads the passwd
							   // field from the password form.
							   FormView fv = new FormView(getPassForm());
							if( fv != null)
					 {
					 NmsClientUtil.centerWindow(fv);
					 fv.setVisible(true);
					    }

							return false;
						}
						else if(what.equals(NmsClientUtil.GetString("Authorize")))
						{
							// The password goes to the client only if one exists; form must still
							// hold a form with a passwd field.
							if(client != null)
								  client.authorize(form.getTextFieldVal("passwd"));
							  return false;
						}

				   }

		form = null;
		return true;
	}


	PropForm getPassForm()
	{
		GUIElement elems[] = {new GUIElement("label",NmsClientUtil.GetString("Enter Password")),
				new GUIElement("passwd","textfield","public",false)
				};
	    form = new PropForm(NmsClientUtil.GetString("Authorize"),elems,this);
		form.okLabel = NmsClientUtil.GetString("Authorize");
		form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Server Configuration");
		form.applet = super.applet;
		form.dim = new Dimension(400,200);

		return form;

	}
	PropForm getSetupForm()
	{
		 GUIElement firstElem[] = {new GUIElement("label",NmsClientUtil.GetString("Print command")),
				new GUIElement("print","textfield","lpr",false),
				new GUIElement("label", NmsClientUtil.GetString("Enter Password")),
				new GUIElement("passwd","textfield","",false)
				};

	    // Like the other form builders, this replaces the shared form field.
	    form = new PropForm(NmsClientUtil.GetString("Authorize"),firstElem,this);
		form.okLabel = NmsClientUtil.GetString("Authorize");
		form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Session");
		form.applet = super.applet;
		form.dim = new Dimension(400,200);

		return form;
	}


	/*********  Properties related Methods   **********/

	public void setValues()
	{}

	public Properties getProperties()
	{
		// Always null; this panel exposes no properties through PropComponent.
		return null;
	}

	/**
	 * Enclosing frame, found by start or openWD and reused for cursor changes.
	 */
	JFrame f = null;
	void openWD()
		{
		// The frame is looked up once and cached; without a frame neither openWD nor closeWD
		// changes the cursor.
		if(f == null)
                   f= getFrame(this);
		if(f != null)
			f.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		}

	void closeWD()
		{
		if(f != null)
                   f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	public Insets getInsets()
		{
		return new Insets(5,5,5,5);
		}

	public void handleDoubleClick(int row)
		{
		// Looks for a double-click action first in the menu named by TABLE-POPUP-MENU, or
		// MENU-FILE-NAME when that is blank. Next comes the base panel's doubleClickMenuItem, and
		// last the details dialog.
		Hashtable hash = getCurrentNodeProperties();
		String menuFileName = (String)hash.get("TABLE-POPUP-MENU");
		if(menuFileName == null || menuFileName.trim().equals(""))
			menuFileName = (String)hash.get("MENU-FILE-NAME");

		JMenu menu = getTablePopupMenu(menuFileName,true);
		if(menu != null && menu instanceof NmsMenu && ((NmsMenu)menu).doubleClickMenuItem != null)
		{
			String actionCommand = ((NmsMenu)menu).doubleClickMenuItem.getActionCommand();
			ActionEvent ae = new ActionEvent(((NmsMenu)menu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
			// An item with a non-blank command goes through actionPerformed; one without a command
			// is passed to ConsumeKnownEvents.
			if(actionCommand != null && !actionCommand.trim().equals(""))
				actionPerformed(ae);
			else
				ConsumeKnownEvents.getInstance().actionPerformed(ae);
			return;
		}

		if(super.doubleClickMenuItem != null)
		{
			String actionCommand = super.doubleClickMenuItem.getActionCommand();
			ActionEvent ae = new ActionEvent(super.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
			if(actionCommand != null && !actionCommand.trim().equals(""))
				actionPerformed(ae);
			else
				ConsumeKnownEvents.getInstance().actionPerformed(ae);
			return;
		}

		// selectedRow is set only on this fallback path, just before the details are shown.
		selectedRow = row;
		leprop.showDetails();
		}

/**
 * Builds a DEvent and removes each known key from the passed object, so only the other keys remain
 * as its userProperties. severity, time and id must be present and numeric, or an exception is
 * thrown. A missing text becomes "No text" and a missing source the empty string.
 */
DEvent convertToDEvent(Properties userProperties){

   DEvent event = new DEvent();
   String tempString;

   tempString = (String) userProperties.remove("severity");
   event.severity = Integer.parseInt(tempString.trim());

   tempString = (String) userProperties.remove("text");
   event.text = tempString;

   tempString =(String) userProperties.remove("source");
   event.source = tempString;

   tempString = (String) userProperties.remove("helpURL");
   event.helpURL = tempString;

   tempString = (String) userProperties.remove("time");
   event.date = Long.valueOf(tempString);

   tempString = (String) userProperties.remove("id");
   event.id = Integer.valueOf(tempString);

   tempString = (String) userProperties.remove("category");
   event.category = tempString;

   tempString = (String) userProperties.remove("domain");
   event.domain = tempString;

   tempString = (String)userProperties.remove("network");
   event.network = tempString;

   tempString = (String) userProperties.remove("node");
   event.node = tempString;

   tempString = (String) userProperties.remove("entity");
   event.entity = tempString;

   tempString = (String) userProperties.remove("groupName");
   event.groupName = tempString;

   tempString = (String) userProperties.remove("ownerName");
   event.ownerName = tempString;

   if(event.text == null)
 	event.text = "No text";

   if(event.source == null)
   	event.source = "";

   event.userProperties = userProperties;

   return event;

} //  End of method.

        public void handleRowSelection(int row)
        {
        // A single selected row replaces the remembered selection for this display type with just
        // that event's id.
        selectedRow = row;
        DEvent event = (DEvent)eventsVector.get(row);
        String Ids[] = new String[1];
        Ids[0] = event.getProperty("id");
       idOfRows = Ids;
        selectedRowsHash.put(displayType,idOfRows);

        }

        public void handleRowDeselection(int row)
        {
        // Deselecting any row forgets the whole remembered selection for this display type.
        selectedRowsHash.remove(displayType);
        }
		
		 public String getSeverity(int s)
    {
        String severity = "";
        // Unknown severity numbers give the empty string rather than null.
        severity = NmsClientUtil.severityInfo.getName(s);
        if(severity == null)
        {
            severity = "";
        }
        return severity;
    }

        public void handleMultipleSelection(boolean[] rows)
        {
        // First pass: ids of flagged rows in row order. For example, flags [false,true,true] give
        // the ids of rows 1 and 2 and leave selectedRow at 2, the last flagged row.
        String str[] = new String[rows.length];
        int innerCount = 0;
        for(int i = 0; i<rows.length; i++)
        {
        if(rows[i] == true)
        {
        DEvent event = (DEvent)eventsVector.get(i);
        str[i] = event.getProperty("id");
        selectedRow = i;
        innerCount++;
        }
        else{
        str[i] = null;
        }
        }

        // Second pass: packs the non-null ids into an array sized to the flagged count.
        String is[] = new String[innerCount];
        int k=0;
        for(int i = 0; i<rows.length; i++)
        {
        if(str[i] != null)
        {
        is[k] = str[i];
        k++;
        }
        }
        idOfRows = is;
        selectedRowsHash.put(displayType,idOfRows);
        }

       Properties convertOldModeToProp(Properties oldModeProps){
	   // Each legacy FILTER_ key is copied under its current name; absent keys are skipped.
	   Properties newModeProps = new Properties();
	   String tempFilter = oldModeProps.getProperty("FILTER_TEXT");
	   if(tempFilter != null)
		   newModeProps.put("text",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_CATEGORY");
	   if(tempFilter != null)
		   newModeProps.put("category",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_DOMAIN");
	   if(tempFilter != null)
		   newModeProps.put("domain",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_NETWORK");
	   if(tempFilter != null)
		   newModeProps.put("network",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_NODE");
	   if(tempFilter != null)
		   newModeProps.put("node",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_ENTITY");
	   if(tempFilter != null)
		   newModeProps.put("entity",tempFilter);
	   tempFilter = oldModeProps.getProperty("FILTER_SOURCE");
	   if(tempFilter != null)
		   newModeProps.put("source",tempFilter);
	   // A numeric FILTER_SEVERITY is converted to its string form, and a non-number is converted
	   // as -1. FILTER_STRINGSEVERITY is read afterwards and wins when both are given.
	   tempFilter = oldModeProps.getProperty("FILTER_SEVERITY");
	   if(tempFilter != null){
		   int severity = -1;
		   try{
			   severity = Integer.parseInt(tempFilter);
	       }
	       catch(Exception ee){};
	       newModeProps.put("stringseverity",DEvent.severityStr(severity));
	   }
	   tempFilter = oldModeProps.getProperty("FILTER_STRINGSEVERITY");
	   if(tempFilter != null)
		   newModeProps.put("stringseverity",tempFilter);

	   String from = "";
	   String to   = "";
	   tempFilter = oldModeProps.getProperty("FILTER_FROM");
       // A date that fails to parse shows an error with the expected pattern and leaves that bound
       // empty; a parsed time of 0 is also left out.
       if(tempFilter != null){
		   try{
			   long time = DEvent.getParsedTime(NmsClientUtil.parseDate(tempFilter));
			   if(time != 0L)
			   from = " "+time+" ";
		   }
		   catch(Exception e){
			NmsClientUtil.showError(NmsClientUtil.GetString("Invalid Date Value")+" "+tempFilter+" - "+NmsClientUtil.GetString("Use the Pattern")+CommonUtil.NmsFormatter.format(new Date()));
		   }
	   }
	   tempFilter = oldModeProps.getProperty("FILTER_TO");
	   if(tempFilter != null){
		   try{
	    	long time = DEvent.getParsedTime(NmsClientUtil.parseDate(tempFilter));
			if(time != 0L)
			to = " "+time+" ";
		   }
		   catch(Exception e){

			NmsClientUtil.showError(NmsClientUtil.GetString("Invalid Date Value")+" "+tempFilter+" - "+NmsClientUtil.GetString("Use the Pattern")+CommonUtil.NmsFormatter.format(new Date()));

		   }
	   }
	   // With neither bound no time filter is added. A from-time of 1000 alone gives "<between>
	   // 1000 and".
	   if(from.equals("") && to.equals(""))
		   return newModeProps;

	   newModeProps.put("time","<between>"+from+"and"+to);
	   return newModeProps;

    } //End of method.

    /**
     * Sets the columns for a display type, with "all" cached under Events. Without a cached
     * layout, columns come from the argument or the node's TABLE-COLUMNS. With one and no
     * argument, its names, fields and widths are reused. The ListView is built on the first call
     * and refreshed on later ones.
     */
    public void changeColumnsOfTable(String displayTyp, String columns)
		{
		String key = displayTyp;

		Object obj[] = null;
		boolean a_view = true;

		if(displayTyp != null && displayTyp.equalsIgnoreCase("all")){
			key = "Events";
		}

		if((obj = (Object[]) displayTypeVsColumns.get(key)) == null)
		{
		 // The key is never "all" after the mapping above, so a_view becomes false whenever no
		 // cached layout existed, and an existing table then drops its sort.
		 if(!key.equalsIgnoreCase("all"))
			a_view = false;

		if(columns == null)
			columns = getNodeValue("TABLE-COLUMNS");
		designateTableColumns(key, columns);
		}
		else
		{
		    if(columns == null)
			{
				inColumnNames = (String[])obj[0];
				columnFieldsVector = (Vector)obj[1];
				columnWidthsVector = (Vector) obj[2];
				this.columns = columnFieldsVector.size();
			}
			else
			{
			  designateTableColumns(key,columns);
			  // Widths come from the cached entry, which designateTableColumns updated in place
			  // when the column count changed.
			  columnWidthsVector =(Vector) obj[2];
			}
		}

		if(listPanel == null)
			{
			// First build: settings such as sortable columns, selection colour, reorder and resize
			// rules come from the current node, and this panel becomes the model so cells come
			// from getProperty.
			listPanel   = new ListView(inColumnNames,columnFieldsVector,columnWidthsVector,eventsVector,this);
			listPanel.setValidSortColumns(validSortColumns);
			String selectionBGColor = (String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
			listPanel.setSelectionBGColor(selectionBGColor);
			this.cellRenderer = new ListViewCellRenderer(selectionBGColor);
                        configureCustomViewTable();
			listPanel.setListViewModel(this);
			listPanel.setDrawColumnSeparatorLines(false);
			listPanel.setDrawRowSeparatorLines(false);
			colorTheCoulmns();
			add("Center",listPanel);
			}
		else
			{
                                // setSortColumn(-1, ...) clears the sort before the new columns
                                // are shown.
                                if(!a_view)
				setSortColumn(-1, false, -1, false, null);
                                configureCustomViewTable();
				listPanel.updateTable(inColumnNames,columnFieldsVector,columnWidthsVector,eventsVector,null,inRowColors);
								colorTheCoulmns();
			}
		// The renderer is set on every call but created only on the first build, with that build's
		// selection colour.
		listPanel.setTableCellRenderer(this.cellRenderer);
		listPanel.revalidate();
		}

  private void configureCustomViewTable()
  {
    String reorderingAllowed=(String) getCurrentNodeProperties().get("REORDERING-ALLOWED");
    String resizingAllowed=(String) getCurrentNodeProperties().get("RESIZING-ALLOWED");
    boolean b=true;
    // Reordering and resizing default to allowed; only the exact strings "true" or "false" change
    // them, so "TRUE" or "no" keep the default.
    if(reorderingAllowed!=null && (reorderingAllowed.equals("true")|| reorderingAllowed.equals("false"))){
      b=Boolean.valueOf(reorderingAllowed).booleanValue();
    }
    boolean b1=true;
    if(resizingAllowed!=null && (resizingAllowed.equals("true")|| resizingAllowed.equals("false"))){
      b1=Boolean.valueOf(resizingAllowed).booleanValue();
    }
    listPanel.setReorderingAllowed(b);
    listPanel.setResizingAllowed(b1);
    // Comma lists of columns whose server-side or client-side sorting is switched off for this
    // node.
    String ts=(String) getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
    String cs=(String) getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");
    Vector t=getDisabledSortColumns(ts);
    Vector c=getDisabledSortColumns(cs);
    listPanel.setDisabledServerSortColumns(t);
    listPanel.setDisabledClientSortColumns(c);


  }
  private Vector getDisabledSortColumns(String ds)
  {
    // Null input gives null. Blank entries are dropped but kept ones are not trimmed, so " a, ,b"
    // gives [" a", "b"].
    if(ds==null) return null;
    StringTokenizer st=new StringTokenizer(ds,",");
    Vector v=new Vector();
    while(st.hasMoreTokens()){
      String tok=st.nextToken();
      if(tok.trim().equals("")) continue;
      v.addElement(tok);
    }
    return v;
  }


  // Entries are "name=field" or "name=field=width", separated by ';'
  private void designateTableColumns(String vtype,String columns)
       {
		// Parses the string into parallel name, field and width vectors. For example,
		// "Status=severity=80;Message=text" gives names [Status, Message], fields [severity, text]
		// and widths [80], so a width lines up with its name only when every entry gives one. A
		// non-numeric width throws NumberFormatException.
		if(columns != null)
			{
		  Vector columnNamesVector =null;

		  columnNamesVector = new Vector(5,5);
		  columnFieldsVector   = new Vector(5,5);
		  columnWidthsVector   = new Vector(5,5);

		StringTokenizer st =new StringTokenizer(columns,";");


		while(st.hasMoreTokens())
		  {
		      String str = st.nextToken().trim();
		      int i= -1;
				 int t = -1;
		      if((i = str.indexOf('=')) != -1)
			  {
					String colName = str.substring(0,i).trim();
					int u = i+1;
					if((t = str.indexOf('=',i+1)) != -1)
				  {

					String colField = str.substring(u,t).trim();
			   columnNamesVector.addElement(colName);

					columnFieldsVector.addElement(colField);
					int colWidth = Integer.parseInt(str.substring(t+1).trim());
					columnWidthsVector.addElement(new Integer(colWidth));
				  }
					else
					{
						columnNamesVector.addElement(colName);
						String colField = str.substring(u).trim();
						columnFieldsVector.addElement(colField);
					}
				}

		      else
	 System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for Events in Tree.xml"));

		  }
		String colNames[] = new String[columnNamesVector.size()];

		this.columns  = columnNamesVector.size();
		for (int j =0;j<this.columns;j++)
			colNames[j] = (String) columnNamesVector.elementAt(j);

			inColumnNames = colNames;
			}
		else
			{
		   // Without a column string the four default columns are used, and the width vector keeps
		   // what it held before.
		   columnFieldsVector   = new Vector(5,5);
		   columnFieldsVector.addElement("severity");
		   columnFieldsVector.addElement("source");
		   columnFieldsVector.addElement("time");
		   columnFieldsVector.addElement("text");
           inColumnNames = new String[4];
		   inColumnNames [0] =  NmsClientUtil.GetString("Status");
		   inColumnNames [1] = NmsClientUtil.GetString("Source");
		   inColumnNames [2] = NmsClientUtil.GetString("Date");
		   inColumnNames [3] = NmsClientUtil.GetString("Message");
		   this.columns  = 4;

			}

			// A cached layout is replaced only when its width count differs from the column count;
			// a new display type gets a fresh entry holding these vectors.
			Object get_hash[] = (Object[])displayTypeVsColumns.get(vtype);
			if(get_hash != null)
			{
			   if(((Vector)get_hash[2]).size() != inColumnNames.length)
			   {
				get_hash[0] = (Object)inColumnNames;
				get_hash[1] = (Object)columnFieldsVector;
				get_hash[2] = (Object)columnWidthsVector;
				displayTypeVsColumns.put(vtype,get_hash);
			     }
			}
			else
			{
			 get_hash = new Object[3];
			 get_hash[0] = (Object)inColumnNames;
			 get_hash[1] = (Object)columnFieldsVector;
			 get_hash[2] = (Object)columnWidthsVector;
			  displayTypeVsColumns.put(vtype,get_hash);
			}
			// Builds "label=field;" for each column, for example "Status=severity;Source=source;".
			// It is stored as FieldsWanted in the view's filter settings only when that key is not
			// yet set.
			String fieldWanted = "";
			for(int k =0;k<inColumnNames.length;k++)
			 fieldWanted = fieldWanted + inColumnNames[k] + "=" +columnFieldsVector.elementAt(k)+ ";";

		 Hashtable filtersettings = (Properties)filterprophash.get(vtype);
				if(filtersettings != null)
				{
				  Object htmp = filtersettings.get("FieldsWanted");
				  if(htmp == null)
					{
					filtersettings.put("FieldsWanted",fieldWanted);
					filterprophash.put(vtype,filtersettings);
					}
				  }
	 }


   public String getTableColumnWidths()
       {
	// The ListView's current widths, each with a space before it: [80, 120] gives " 80 120". Null
	// is returned when the view has no width vector.
	Vector colwidths = listPanel.getColumnWidthsVector();
	String columnwidths ="";

	if(colwidths != null)
		{
			   for(int i =0; i<colwidths.size();i++)
		{
		   String str = columnwidths.concat(" ");
		    columnwidths = str.concat((Integer)colwidths.elementAt(i)+ "");
		}
		return columnwidths;

		}
		return null;
		}
        public void selectRowsOfTable(int row[])
        {
        listPanel.selectTableRows(row);
        }

       public  int setSortColumn(int col1, boolean asc1, int col2, boolean asc2,String entityName)
	{
		if(listPanel != null)
		{
		 // -99 asks only for the index of the given sort column
		 if(col1 == -99 )
		 {
		        // For example, with fields [severity, source, time, text] and an empty entity name
		        // the lookup returns 2; an absent field returns -1.
		        if(entityName.trim().equals(""))
                           return columnFieldsVector.indexOf("time");
                    else
                           return columnFieldsVector.indexOf(entityName);

		 }
               // A real sort request always returns -1, and before the ListView exists nothing
               // happens.
               listPanel.setSortColumn( col1, asc1, col2, asc2, entityName);

		}
                return -1;
	}

        public void setAndSelectRows()
        {
        // Restores the remembered selection after rows changed. Each remembered id is searched for
        // among the events, and only the first match counts. Found rows are selected, the
        // remembered ids are narrowed to those still present, and selectedRow becomes the row of
        // the last one found.
        String  selectedIds[] = (String [])selectedRowsHash.get(displayType);
        int  newRows[] = null;
				String  newIds [] = null;
				 if(listPanel == null)
				{
					// Builds the table on first use so the selection calls below have a ListView.
					changeColumnsOfTable(displayType,null);
				}
                if(selectedIds != null)
                {
                int noOfEles = selectedIds.length;

                int[] rowIndexes = new int[noOfEles];

                 int countElements = 0;
                for(int i = 0; i<noOfEles; i++)
                {
                     for(int j = 0; j<eventsVector.size(); j++)
                      {
                        DEvent e2 = (DEvent)eventsVector.get(j);
                        String id1 = e2.getProperty("id").trim();
                        String id2 = selectedIds[i].trim();
                        if(id1.equals(id2))
                        {
                         rowIndexes[countElements] = j;
                         countElements++;
                         break;
                        }

                     }
                   }
                    if(countElements > 0)
                     {
                      newRows = new int[countElements];
                      newIds  = new String[countElements];
                      int k=0;
                      for(k=0;k<countElements;k++)
                      {
                       newRows[k] = rowIndexes[k];
                       DEvent e2 =(DEvent)eventsVector.get(newRows[k]);
                       newIds[k] = e2.getProperty("id");
                       }
                       // After the loop k equals countElements, so this is the row of the last id
                       // found.
                       selectedRow = newRows[k-1];
                       selectedRowsHash.put(displayType,newIds);
                       idOfRows = newIds;
                       listPanel.setSelectedRowsNew(newRows);
                       return;
                     }
                  else if(countElements == 0)
                  {
                   selectedRow = -1;
                   selectedRowsHash.remove(displayType);
                   newRows = new int[1];
                   // When nothing is to be selected, -99 is passed as the only row and the
                   // remembered ids for this view are dropped.
                   newRows[0] = -99;
                   listPanel.setSelectedRowsNew(newRows);
                   }
                  }
                  else{
                   selectedRow = -1;
                   newRows = new int[1];
                   newRows[0] = -99;
                   listPanel.setSelectedRowsNew(newRows);
                  }
                   return;
        }


    public boolean handleSorting(String[] values)
	{
		// Null values are ignored; true is returned either way.
		if(values != null)
		  handleAllTypeOfSorting(values);

		return true;
	}

    public Object[] handleColumnResizing(Object resizedState[])
	{
	// With a state, the new widths (element 2) are stored with the current names and fields under
	// the display type, and null is returned. Without one, the cached layout is returned, looked
	// up under Events for the "All" view, or null when none exists.
	if(resizedState != null)
	    {
		Object[] obj = (Object[])displayTypeVsColumns.get(displayType);

		if(obj == null){
			obj = new Object[3];
			obj[0] = (Object)inColumnNames;
			obj[1] = (Object)columnFieldsVector;
			obj[2] = resizedState[2];
			displayTypeVsColumns.put(displayType,obj);
		}
		else{
			obj[0] = (Object)inColumnNames;
			obj[1] = (Object)columnFieldsVector;
			obj[2] = resizedState[2];
			displayTypeVsColumns.put(displayType, obj);
		}
		return null;
	    }

	Object[] obj = null;
	if(displayType.equals("All"))
	  obj = (Object[])displayTypeVsColumns.get("Events");
	else
	  obj = (Object[])displayTypeVsColumns.get(displayType);

	if(obj != null)
	   return obj;

		return null;
    }

    public Vector getSelectedNames()
    {
     // Collects the entity of each selected event; null when nothing is selected. A row that
     // cannot be read is logged and skipped, so the result can be shorter than the selection.
     int[] rows = listPanel.getSelectedRows();
     if(rows == null || rows.length ==0) return null;
     Vector toReturn = new Vector();
     for(int i=0;i<rows.length;i++){
         try{
           DEvent ev =(DEvent)eventsVector.elementAt(rows[i]);
           if(ev != null)
              toReturn.addElement(ev.entity );
         }
         catch(Exception e){
         System.err.println(NmsClientUtil.GetString("Exception in retrieving events ")+e);
         }
     }
     return toReturn;
    }
    void showAlerts(String names)
	{
			// Fires a panel event, built with id 583, that carries the AlertApplet panel name, the
			// entity filter wrapped in angle brackets and the view to select.
			Hashtable hash1= new Properties();
            hash1.put("PANEL_NAME","AlertApplet");
            hash1.put("entity","<"+names+">");
            hash1.put("tobeselected","Alerts");
            Event evt1 = new Event(this,583,hash1);
            NmsPanelEvent nmsevent = new NmsPanelEvent(evt1);
            fireNmsPanelEvent(nmsevent);
	
                       
    }
    void setLabel()
    {
    // Takes the title from TREE-NAME and the icon from ICON-FILE, resolved against the applet's
    // document base plus "../". The first call creates the label and later calls update its text
    // and icon. Any failure, such as a malformed URL, replaces the label with a text-only one.
    String treeName = null;
    try{
        treeName = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));
        if(treeName == null)
            treeName = "";

    if(Alerts_label == null){
            Alerts_label = new JLabel(treeName,NmsClientUtil.getImageIcon(new java.net.URL(super.applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE"))),JLabel.LEFT);
            Alerts_label.setFont(NmsClientUtil.getFont("DIALOG"));
        }
        else
            {
            Alerts_label.setText(treeName);
            ImageIcon fileName = NmsClientUtil.getImageIcon(new java.net.URL(super.applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE")));
            if(fileName != null)
            {
            int height = fileName.getIconHeight();
            int width  = fileName.getIconWidth();
            // icons are limited to 16x16
            if(height > 16 || width > 16)
            {
                // Each side is capped on its own, so a 32x10 icon becomes 16x10 and its aspect
                // ratio is not kept.
                width = (width > 16)?16:width;
                height = (height > 16)?16:height;
                Image img1 = fileName.getImage();
                fileName.setImage(img1.getScaledInstance(width,height,Image.SCALE_SMOOTH));
            }
        }
            Alerts_label.setIcon(fileName);
            }
 }
 catch(Exception e)
 { System.out.println("This is in exception....");
  Alerts_label = new JLabel("  "+treeName);
  e.printStackTrace();
  }
  // Only the first call adds the title panel, with the label in the centre and p on the right, to
  // the top of this panel.
  if(firstTime){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(Alerts_label,BorderLayout.CENTER);
    panel.add(p,BorderLayout.EAST);
    add(panel,BorderLayout.NORTH);
    firstTime = false;
    }

  }

  public void setCurrentNodeProperties(Hashtable props)
    {
	  super.setCurrentNodeProperties(props);
      // The base panel stores the new node first, so setLabel reads its values through
      // getNodeValue.
      setLabel();
    }

  public Vector getFieldsVector()
    {
        return columnFieldsVector;
    }

  /**
   * Field names from EVENT_COLOR_COLUMN; it stays null when the parameter was blank, and
   * colorColumn is then "severity".
   */
  Vector colorcolvect = null;
  String colorColumn = null;

  private void colorTheCoulmns()
  {
  // "All" colours whole rows; otherwise only the configured columns present in the layout get the
  // colour, falling back to the severity column.
  if(colorColumn.equalsIgnoreCase("All"))
  {
    listPanel.showColor(inRowColors);
  }
  else
  {
    Vector columnIndexes = new Vector();
    if(colorcolvect != null)
    {
      for(int i=0;i<colorcolvect.size();i++)
      {
        // Configured fields missing from the layout are skipped; "source,node" with columns
        // [severity, source, time] colours only column 1.
        int ii = columnFieldsVector.indexOf(colorcolvect.elementAt(i));
        if(ii != -1)
            columnIndexes.add(new Integer(ii));
      }
    }

    // If no configured field is shown, severity is used, and when severity is not shown either no
    // column is coloured.
    if(columnIndexes.size()==0)
    {
      int ii = columnFieldsVector.indexOf("severity");
      if(ii != -1)
            columnIndexes.add(new Integer(ii));

    }
    listPanel.showColorOnColumn(columnIndexes,inRowColors);
  }
  }



}
