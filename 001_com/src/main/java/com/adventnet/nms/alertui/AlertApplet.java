/*
 * Shows alarms in a sortable table panel and keeps a client-side row list in step with the
 * incremental table-model events pushed from the alarm server client. Incoming property sets
 * become DAlert rows held in alertVector, with one color per row in the parallel inRowColors
 * vector; each insert, delete or update changes both at the same index before the ListView is
 * redrawn. Selection is remembered per display type as owner-plus-entity keys, so it can be
 * restored after each refresh. Toolbar and menu commands run through actionPerformed, which opens
 * dialogs, forwards alarm actions to ALSClient, or fires panel events to switch to the event or
 * map views. Column layouts, popup menus and the header label come from the current tree node's
 * properties.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.eventui.DEvent;
import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.server.NmsTableModelEvent;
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
import com.adventnet.nms.util.Title;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Acts as panel, form callback target (PropComponent), table event handler (ListViewHandler) and
 * cell-value source (ListViewModel) for its own ListView, so the table calls back into this object
 * for values, clicks, sorting and resizing.
 */
public class AlertApplet extends NmsCustomPanel implements PropComponent, ListViewHandler, ListViewModel {

   /**
    * Static, so every instance of this panel shares one filter administration window; it is
    * created on the first Administration command and only shown again afterwards.
    */
   static AlertFilterAdmin alertFilterAdmin = null;
   AlertDialog alertDialog = null;
   JLabel header;
   Title t;
   public Alert alt = null;
   public Alert alt2 = null;
   public String helpDoc = NmsClientUtil.getHelpURL("Alert_Client_Details");
   String alertFile = "";
   public ALSClient alsclient = null;
   Properties prop_of_node;
   AlertCounts acounts = null;
   /**
    * True until setLabel first runs; while it is true, init and start do their setup, and once
    * setLabel has added the header panel both become no-ops.
    */
   boolean firstTime = true;
   public String user = "";
   FindInList findList;
   /**
    * Default localized headers for the four default columns; designateTableColumns and
    * changeColumnsOfTable replace this array, and its entries are read by position alongside
    * columnFieldsVector.
    */
   String[] inColumnNames = {NmsClientUtil.GetString("Owner"),NmsClientUtil.GetString("Failure Object"),NmsClientUtil.GetString("Date"),NmsClientUtil.GetString("Alarm Message")};
  
   ListView listPanel;

   /**
    * Field names of the visible columns, index-aligned with inColumnNames; widths go in
    * columnWidthsVector, which can hold fewer entries when a column spec gives no width.
    */
   Vector columnFieldsVector = new Vector();
   Vector columnWidthsVector = new Vector();
   /**
    * Index into alertVector of the row used by details and map view; -1 means nothing is selected.
    */
   int selectedRow = -1;

   int rows = 1;
   int columns = 4;
   /**
    * Count of rows added minus rows removed; addAlert inserts at the given position only when this
    * is nonzero and appends otherwise.
    */
   int numOfRows = 0;
   /**
    * Rows of the table as DAlert objects; inRowColors holds the color of each row at the same
    * index and must be changed in step with it.
    */
   Vector alertVector = new Vector();
   Vector rowArray = new Vector();
   Vector inRowColors = new Vector();

   Vector userDefinedColumns = null;

   public boolean groupAlerts = false;

   protected String defaultGroupViewMode = "none"; 
   JLabel Alerts_label;
   public String categories = null;

   /**
    * Owner-plus-entity keys of the rows last selected, as built by the selection handlers.
    */
   private String[] idOfRows;
   /**
    * Field names taken from ALERT_COLOR_COLUMN and used by colorTheColumns; stays null when that
    * parameter is absent, in which case colorColumn is "all".
    */
   Vector colorcolvect = null;
   String colorColumn = null;
   SpecialAlertFilter spfilter;
   /**
    * Passed to the ListView only when the table is first created in changeColumnsOfTable; setting
    * it later does not reach an existing table.
    */
   private Vector validSortColumns = null;
   private ListViewCellRenderer cellRenderer = null; 
      

   /**
    * Runs its setup only while firstTime is true. It reads the applet parameters for the count
    * categories, help document, debug flag and alert root (which defaults to "../"). It also
    * splits ALERT_COLOR_COLUMN on commas into trimmed field names, so " severity , entity" yields
    * severity and entity. It ends by calling start, which creates the server client.
    */
   public void init(JApplet jah){
      if(!firstTime)
      return;
      super.init(jah);
      // The base panel's date offset is copied into the static DAlert field before any DAlert is
      // built, so every row formats times with the same offset.
      DAlert.dateDiff = NmsCustomPanel.dateDiff;
      spfilter = new SpecialAlertFilter(this);
      alt = new Alert();
      this.setLayout(new BorderLayout());      
      String arr[] = {NmsClientUtil.GetString("Details"),NmsClientUtil.GetString("Counts"),NmsClientUtil.GetString("Save"),NmsClientUtil.GetString("Print"),NmsClientUtil.GetString("Login"),NmsClientUtil.GetString("Administration"),NmsClientUtil.GetString("Help")};
      new ButtonPanel(arr);
      String ncategories = super.applet.getParameter("ALERTCOUNT_CATEGORIES");
      if(ncategories != null)
      this.categories = ncategories;
      
      String helpfile = super.applet.getParameter("HELP_FILE");
      if(helpfile != null) {
          this.helpDoc = helpfile;
      }
	  String debug = super.applet.getParameter("DEBUG");
      if(debug != null && debug.equals("true"))
      NmsClientUtil.DEBUG = true;

      String aim_root = super.applet.getParameter("ALERT_ROOT");
      if(aim_root != null) {
         NmsClientUtil.AIM_ROOT = aim_root;
      }
	  else 
        NmsClientUtil.AIM_ROOT = "../" ; 
      
      user = NmsClientUtil.userName;
      String colorTheColumn = super.applet.getParameter("ALERT_COLOR_COLUMN");
      // A blank or missing parameter colors whole rows; any other value switches colorTheColumns
      // to per-column coloring.
      if(colorTheColumn != null && colorTheColumn.trim().length() != 0){  //No I18N
      colorColumn = colorTheColumn;
      colorcolvect = new Vector();
      java.util.StringTokenizer colorcol = new java.util.StringTokenizer(
      colorTheColumn,","); //No I18N
      while(colorcol.hasMoreTokens()){
      colorcolvect.add(colorcol.nextToken().trim());
      }
      }
      else
      colorColumn = "all";

      start();
   }

   /**
    * Stores the node properties first, because setLabel reads TREE-NAME and ICON-FILE through
    * getNodeValue, which falls back to prop_of_node when no current node table exists. When the
    * main panel has an alarm counter, the counter is pointed at this panel and its client is
    * opened.
    */
   public void init(Properties prop){
      this.prop_of_node = prop;
      setLabel();
      super.init(prop);
      AlertCounts alc = NmsClientUtil.getMainPanel().alCounts;
      if (alc != null) {
           alc.applet = this;
           alc.client.open();
      }
   }

   /**
    * ListViewModel callback: the table hands over its row objects, which are DAlert here, so a row
    * of any other type fails the cast.
    */
   public String getProperty(Object obj, String propertyName){
      DAlert alert = (DAlert)obj;
      return alert.getProperty(propertyName);
   }

   /**
    * The row object is cast but not consulted; the type is looked up from the column name alone,
    * so all rows report the same type for a given column.
    */
   public Integer getColumnType(Object obj, String columnName) {
     DAlert alert = (DAlert) obj;
     return DAlert.getColumnType(columnName);
  }

   /**
    * Sets the base panel's configuration before the base class builds its controls: the panel key,
    * the tree parent name, paging controls and a default view of the latest 10 rows.
    */
   public void customizeThePanel(){
      panelkey = "AlertApplet";    //No I18N
      argumentForMainPanel = "ALERT_ARG";
      super.parentNameInTreeView = "Alerts";
      nextprevButtonRequired = true;
      choiceRequired = true;
      preferredDirection = "latest"; 
      preferredViewLength = 10;
      keyForIncrements = "Alerts";
   }





   /**
    * Guarded by firstTime like init. The new ALSClient becomes the base class's cclient before
    * super.start runs, so the base panel talks to the server through this client.
    */
   public void start(){
      if(!firstTime)
      return;
      
      alsclient = new ALSClient(this);
      if(alsclient != null) {
         cclient = alsclient;
         super.start();
      }
   }

   /**
    * Replaces the whole table: the row vectors and the counter are emptied first, then each given
    * alert is appended.
    */
   synchronized public void addObjects(Vector in){
       todobeforeaddingevents();
       addAlerts(in);
   }
   
   /**
    * Frame holding this panel, looked up on the first openWD call and kept for later cursor
    * changes.
    */
   JFrame f = null;
   /**
    * Sets the wait cursor on the enclosing frame; closeWD restores the default cursor on the same
    * cached frame.
    */
   public void openWD(){
           if(f==null){
                f = getFrame(this); 
           }
           if(f != null){
                f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
           }

       }

       public void closeWD(){
               if(f != null){
                f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               }
       }
        
   /**
    * Events tagged for another view id are dropped, so only updates for the displayed view reach
    * the table.
    */
   public void doTheUpdate(NmsTableModelEvent event){
            if(!event.getViewId().equals(displayType))
                   return;                    
            updatelistoftype(event);
   }


   /**
    * Turns each property set of the event into a DAlert with its notes entry removed, and lights
    * the LED with the color of the last one. Type 10 events stop after the LED update, type 22
    * replaces the whole table, and any other type applies per-row actions. The rows cached in
    * proplisthash for the display type are changed the same way. Any exception prints a trace and
    * triggers a full refresh.
    */
   synchronized void updatelistoftype(NmsTableModelEvent event){
             try{
                           Vector newEvents = event.getProperties();
                            // An empty batch changes nothing, not even the LED.
                            if(newEvents == null || newEvents.size() < 1) {
                               return;
                            }

                            Vector newAlertList = new Vector();
						    Enumeration e = newEvents.elements();
                            while(e.hasMoreElements()) {
                                 Properties prop = (Properties) e.nextElement();
				                 prop.remove("notes"); //No I18N
                                 DAlert dal = new DAlert(prop);
                                 newAlertList.addElement(dal);
                            }
                            if(newAlertList.size() > 0) {
                                 // Only the newest alert of the batch, the last element, decides
                                 // the LED color.
                                 DAlert dal = (DAlert)newAlertList.elementAt(newAlertList.size() - 1);
                                 if(dal != null) {
                                      Color curColr = dal.getColor();
                                      if(NmsClientUtil.getMainPanel() != null) {
                                           NmsClientUtil.showLedPanel(curColr,1);
                                      }
                                 }
                            }
            
                           if(event.getType() == 10)
                           return;
                           if(newAlertList.size() < 1) {
                               return;
                           }
                           
                           // idxs and actions are parallel to newAlertList. With idxs {0,3} and
                           // actions {1,-1}, the first alert is inserted at row 0 and the second
                           // removes row 3. Shorter arrays throw, which lands in the catch and
                           // forces a refresh.
                           int[] idxs = event.getRowIndexesOfClientTableModel();
                           int[] actions = event.getActionEvents();
                           int type = event.getType();
                           Vector newlist = (Vector)proplisthash.get(displayType);
                           // Without a cached list for this view the two lists cannot be kept
                           // aligned, so the update is skipped.
                           if(newlist == null) {
                                return;
                           }
                           if(type != 22) {
                               for(int i = 0; i < newAlertList.size(); i++) {
                                   DAlert dal = (DAlert)newAlertList.elementAt(i);
                                   int position = idxs[i];
                                   int action = actions[i];
                                   // 1 = insert, -1 = delete, 0 = update
                                   if(action == 1) {
                                       // The same position is applied to the visible vectors and
                                       // to the cached list, so the two stay index-aligned. The row
                                       // that addAlert drops for a repeated entity or group leaves
                                       // the cached list too.
                                       int repeated = (groupAlerts && displayType.equals("All")) ? checkAdd(dal) : -1;
                                       addAlert(dal, position);                                   
                                       if(repeated != -1)
                                           newlist.removeElementAt(repeated);
                                       newlist.insertElementAt(dal,position);
                                   }
                                   if(action == -1) {
                                       deleteAlert(dal,position);
                                       newlist.removeElementAt(position);
                                   }
                                   if(action == 0) {
                                       updateAlert(dal,position);
                                       newlist.setElementAt(dal,position);
                                   }
                               }
                              // Selection is restored from the stored keys before redrawing, since
                              // inserts and removals shift row indexes.
                              setAndSelectRows();
                              listPanel.updateTable(alertVector,null,inRowColors);
                          }
                          else {
                              // For a full replacement, the new alerts themselves become the
                              // cached list.
                              newlist = newAlertList;
                              addObjects(newAlertList);
                          }
			  		     proplisthash.put(displayType,newlist);
             }
             catch(Exception ex1){
                ex1.printStackTrace();
                doRefresh();
             }
   }

   
   /**
    * Adds one row and its color at position and is used by the incremental update path. In grouped
    * "All" view, a row with the same entity or group is removed first and the counter lowered.
    * While the counter is zero the row is appended whatever position says; for example, the first
    * insert into an empty table with position 5 still lands at index 0. The table is not redrawn
    * here.
    */
   public synchronized void addAlert(DAlert dal, int position) throws Exception{
              Color colr = dal.getColor();
              if(groupAlerts && displayType.equals("All")) {
                        int val = checkAdd(dal);
                        if(val != -1) {
                             if(val < (alertVector.size())) {
                                  inRowColors.removeElementAt(val);
                                  alertVector.removeElementAt(val);
                                  numOfRows--; 
                             }
                        }   
              }            
                           
              if(numOfRows != 0) {
                   inRowColors.insertElementAt(colr,position);
                   alertVector.insertElementAt(dal,position);
              }
              else {
                   inRowColors.addElement(colr);
                   alertVector.addElement(dal);
              }
              numOfRows++;
   }

   
   /**
    * Appends a batch after addObjects has cleared the table, then restores selection and redraws
    * once. In grouped "All" view, a row that matches an earlier one by entity or group replaces
    * it, but only when the last setProperties call gave no groupViewMode.
    */
   public synchronized void addAlerts(Vector rows){
       int count = 0;
       Enumeration e = rows.elements();
       while(e.hasMoreElements()) {
           DAlert alert =(DAlert)e.nextElement();
           Color colr = alert.getColor();
           if(groupAlerts && displayType.equals("All")) {
               int val = checkAdd(alert);
               if(val != -1) {
                   if(val < (alertVector.size()) && check == null ) {
                           inRowColors.removeElementAt(val);
                           alertVector.removeElementAt(val);
                           numOfRows--;
                   }
               }
           }
           inRowColors.addElement(colr);
           alertVector.addElement(alert);
           numOfRows++;
           count++;
       }
       setAndSelectRows();
       listPanel.updateTable(alertVector,null,inRowColors);
   }


   /**
    * Returns the index of the first row whose entity equals the alert's entity. In grouped "All"
    * view, when the alert has a group that is neither blank nor "null", a row in the same group
    * also counts as a match. Returns -1 when no row matches. With row entities a, b, c and an
    * alert for c, the result is 2.
    */
   int checkAdd(DAlert alert) {
          int count = 0;
          DAlert dal = null;
          boolean matching = false;
          Enumeration e = alertVector.elements();
          while(e.hasMoreElements()) {
             dal = (DAlert)e.nextElement();
             if(alert.entity.equals(dal.entity)) {
                break;
             }
             else if( groupAlerts  && displayType.equals("All") &&(alert.group != null) && !alert.group.trim().equals("") && !(alert.group.trim()).equalsIgnoreCase("null")){
                if(alert.group.equals(dal.group)){
                    matching = true;
                    break;
                }
             }
             // Reset at the end of each pass, so dal is null after the loop only when no row
             // matched.
             dal = null;
             count++;
          }
      if(dal == null) {
          if(matching)
             return 0;
       	   return -1;
      }
      return count;
   }

   public void setValidSortColumns(Vector sortCols) {
      validSortColumns = sortCols;
   }
   

   public void createMenuBar() {
   }

   /**
    * Passes the symbol name to the special filter, which shows its details.
    */
   public void handleCallForFilter(String symbolname){
	  spfilter.showDetails(symbolname);      
   }


   FormView fv=null;
   int findNum=0;

   /**
    * Dispatches on the action command. Row commands read the selection with getSelectedNames,
    * which returns null when no row is selected. Alarm changes such as delete, pick up and clear
    * go to the server through alsclient.newAlertAction, and commands not handled here fall through
    * to the base panel.
    */
   public void actionPerformed(ActionEvent e) {
      String arg=e.getActionCommand();

      // Commands starting with INVOKE_CLASS carry a class name and parameters and are handled
      // before any other command.
      if(arg.trim().startsWith("INVOKE_CLASS")) {
         invokeUserClass(arg);
         return;
      }

      if(arg.equals("Events")) {
      Vector names = getSelectedNames();
      if(names != null && names.size() > 0) {
      NmsClientUtil.busyCursor(this);
      // Entities are joined with ">,<" and showEvents wraps the result in "<" and ">", so entities
      // a and b become "<a>,<b>".
      StringBuffer events = new StringBuffer();
      int size = names.size();
      for(int i = 0; i < size; i++) {
          String ent = (String)names.elementAt(i);
           if(i != size - 1)
          ent = ent+">,<"; //No I18N
          events.append(ent);
      }
      showEvents(events.toString());
      NmsClientUtil.normalCursor(this);
      }
      else
      NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No alarm selected."));
      }
      else if(arg.equals("Details")){
        showDetails();
      }

      else if(arg.equals("Delete") || arg.equals("cut")){
         // An empty selection gives null here and reaches the error; a non-empty one asks for
         // confirmation before the delete is sent.
         Vector names = getSelectedNames();
         if(names!=null) {
           if(names.size() > 0) {
          int answer = JOptionPane.showConfirmDialog(null,NmsClientUtil.GetString("Do you want to delete the selected alarms from database ?"),NmsClientUtil.GetString("AdventNet")+" "+ NmsClientUtil.GetString("Confirm Dialog"),JOptionPane.OK_CANCEL_OPTION);
                if(answer == JOptionPane.OK_OPTION)
                        alsclient.newAlertAction(names,"Delete");
              }
         }
         else
         NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
    }
      else if(e.getActionCommand().equals("Pick Up")) {
         Vector names = getSelectedNames();
         // With no known user name, "root" becomes the pick-up owner.
         String pickUpName = NmsClientUtil.getUserName();
         if(pickUpName == null)
             pickUpName = "root";
         String assignFlag = NmsClientUtil.applet.getParameter("ASSIGN_ALERT");
         // When ASSIGN_ALERT is "true" and any selected alarm has a blank owner, a dialog lets the
         // user choose the owner; an empty choice cancels the pick-up.
         if(assignFlag != null && assignFlag.trim().equals("true")) {
             boolean isAssigned = false;
             int[] selRows = listPanel.getSelectedRows();
             if(selRows != null && selRows.length > 0){
                 for(int i=0; i<selRows.length; i++){
                         DAlert dal = (DAlert)alertVector.elementAt(selRows[i]);
                         String whoVal = dal.who;
                         if(whoVal == null || whoVal.trim().equals("") ){
                             isAssigned = true;
                             break;
                         }
                 }
             }
             if(isAssigned){
                 AlertAssignDialog aad = new AlertAssignDialog(NmsClientUtil.getParentFrame(),pickUpName,null); 
                 NmsClientUtil.centerWindow(aad);
                 aad.setVisible(true);
                 pickUpName = aad.getAssignedUser();
                 aad.dispose();
                 aad = null;
             }
             if(pickUpName.equals(""))
              return; 
         }
         // The owner name is stored on the client before the action is sent.
         alsclient.setPickUpName(pickUpName);
         if(names!=null)
         alsclient.newAlertAction(names,"Pick Up");
         else
         NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
      }
      else if(e.getActionCommand().equals("Clear")) {
         Vector names=getSelectedNames();
         if(names!=null)
            alsclient.newAlertAction(names,"Clear");
         else
           NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
      }
      else if(arg.equals("Administration")) {
         openWD();
         if(alsclient!= null) {
             // The admin window is created once and kept in the static field; later commands only
             // center it and show it again.
             if(alertFilterAdmin == null)
                alertFilterAdmin = new AlertFilterAdmin(this);
             else {
                 NmsClientUtil.centerWindow(alertFilterAdmin);
                 alertFilterAdmin.setVisible(true);
                 closeWD();
             }
         }
      }
      else if(e.getActionCommand().equalsIgnoreCase("Find")){                    
                        // Search is refused when the node carries an <isTempCV> entry, and for the
                        // "all" view when its node id has no XML node behind it.
                        if((getCurrentNodeProperties().get("<isTempCV>")!= null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String)getCurrentNodeProperties ().get ("ID")) == null)))
                        {                         
                             NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                             return; 
                        }
                        sendSearchAttributes();                        
      }
      else if(e.getActionCommand().equalsIgnoreCase("Search")){
                        if((getCurrentNodeProperties().get("<isTempCV>")!= null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String)getCurrentNodeProperties ().get ("ID")) == null)))
                        {                         
                             NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                             return; 
                        }
                        sendSearchAttributes();
                        
      }
      else if(e.getActionCommand().equalsIgnoreCase("Save")){
        // The Save form is built again whenever no Save form is open.
        if(fv==null || !fv.isVisible()){
          fv=new FormView(alsclient.getPropForm(),NmsClientUtil.getFrame(this));
          if(fv!=null){
            NmsClientUtil.centerWindow(fv);
            fv.setVisible(true);
          }
        }
      }
      else if(e.getActionCommand().equalsIgnoreCase("Print")){
        if(alsclient!=null){
          // Printing needs a live server connection; otherwise an error dialog is shown and
          // nothing is printed.
          if(((CustomClient)alsclient).connected)
          alsclient.printAlerts();
          else
          NmsClientUtil.err(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Cannot print alarms. Server connection down."));
        }
      }
      else if(e.getActionCommand().equalsIgnoreCase("Help")){
	  NmsClientUtil.showHelpBasedOnKey("Alert_Client_Details");
      }
      else if(arg.equals("Map View")){
             changeToMapView();
      }
      else if(arg.equals("Login")) {
          openWD();
          // A local form view, separate from the Save form kept in fv.
          FormView fv = new FormView(getPassForm(),NmsClientUtil.getFrame(this));
          NmsClientUtil.centerWindow(fv);
          fv.setVisible(true);
          closeWD();
      }
      else
      super.actionPerformed(e);
   }

   /**
    * Builds one search attribute per visible column, using the column's header label and its field
    * name as the key. Severity columns search on their string forms instead of their numeric
    * values. An open search dialog is left as it is; otherwise a new one is built from the current
    * columns, so column changes show up on the next search.
    */
   private void sendSearchAttributes() {                              

        SearchAttributes searchKey[] = null;     
        searchKey = new SearchAttributes[columnFieldsVector.size()];
        for (int i=0; i< columnFieldsVector.size(); i++) {
            searchKey[i] = new SearchAttributes();
            // Header labels are read with the same index as fields, so inColumnNames must be at
            // least as long as columnFieldsVector; designateTableColumns keeps this by filling
            // both together.
            searchKey[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
            if(columnFieldsVector.elementAt(i).equals("severity"))
                searchKey[i].key = "stringseverity";
            else if(((String)columnFieldsVector.elementAt(i)).equalsIgnoreCase("previousSeverity"))
                searchKey[i].key = "stringpreviousseverity";
            else
                searchKey[i].key = (String) columnFieldsVector.elementAt(i);
            // 20 marks a date column, 10 a plain text column
            if(DAlert.getColumnType((String)(columnFieldsVector.elementAt(i))) == ColumnSorter.DATE_TYPE)
            {
                searchKey[i].type = 20;
            }
            else
            {
                searchKey[i].type = 10;
            }
        }

        if (search == null) {
            search = new Search(NmsClientUtil.GetString("Search for Alarms"), true, this, searchKey, super.applet);
            return;
        } else if (search.isVisible()) {
            return;
        } else {
            search = new Search(NmsClientUtil.GetString("Search for Alarms"), true, this, searchKey, super.applet);
            return;
        }
    }

   /**
    * Splits the command on ':', ',' and '?' to get the class name. The text after the first 13
    * characters (the 12-character INVOKE_CLASS prefix plus its separator) goes to parseVal
    * together with each selected alarm's properties. The class is loaded by name and built with
    * its no-argument constructor. When it implements CustomClassInterface, it receives one
    * property set per selected row. Failures show an error dialog.
    */
   public void invokeUserClass(String arg) {
       StringTokenizer st = new StringTokenizer(arg,":,?"); //No I18N
       st.nextToken(); //forget the command
       String classname = st.nextToken();
       Properties[] propForUserClass = null;
       // With no selected row the array stays null, and the class is given null.
       int[] selRows = listPanel.getSelectedRows();
       String pars = arg.trim().substring(13);
       if(selRows != null && selRows.length > 0) {
            propForUserClass = new Properties[selRows.length];
            for(int i=0; i<selRows.length; i++) {
                    DAlert dal = (DAlert)alertVector.elementAt(selRows[i]);
                    
                    propForUserClass[i] = getParameters(parseVal(dal.getProperties(),pars));
                    // An empty or missing parameter result falls back to the alarm's full
                    // properties.
                    if(propForUserClass[i] == null || propForUserClass[i].size()== 0)
                     propForUserClass[i] = dal.getProperties();

             }
        }
        try{
            Class c = Class.forName(classname.trim());
            Object cust = c.newInstance();
            if(cust instanceof CustomClassInterface) {
                ((CustomClassInterface)cust).setProperties(propForUserClass);
            }
         }
         catch(Exception ex) {
            NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ex);
         }
   }


   /**
    * Builds a new finder over the current rows and columns on every call. The first call only
    * shows it; later calls also re-sort the table when a sort is pending, under a busy cursor.
    */
   public void handleFindList() {
      findList = new FindInList(this,alertVector,columnFieldsVector,"com.adventnet.nms.alertdb.DAlert","getProperty",SearchElements); //No I18N
      if(findNum != 1) {
          findList.show();
          findList.setRequestFocusForTextField();
          findNum = 1;
      }
      else {
          NmsClientUtil.busyCursor(this); 
          findList.show();
          findList.setRequestFocusForTextField();
          if(listPanel.tobeSorted)
             listPanel.chosenCol();
          NmsClientUtil.normalCursor(this);  
      }
    }



   /**
    * Form shared by the configuration, password and setup builders; each builder replaces it, and
    * PropAction reads the user and password fields from whichever form was built last.
    */
   PropForm form=null;
    /**
     * groupViewMode from the last setProperties call; addAlerts merges grouped rows only while
     * this is null.
     */
    private String check;

   /**
    * Builds the configuration form with a password button and a filter button; PropAction handles
    * its buttons.
    */
   public PropForm getPropForm() {
      String helptext = NmsClientUtil.GetString("Configure Alert Server");
      GUIElement guicomps[] = {
         new GUIElement("label",NmsClientUtil.GetString("Authorize")), //No I18N
         new GUIElement("button",NmsClientUtil.GetString("Enter Password"),false), //No I18N
         new GUIElement("label",""), //No I18N
         new GUIElement("label",NmsClientUtil.GetString("Filters")), //No I18N
         new GUIElement("button",NmsClientUtil.GetString("Configure Filters"),false) //No I18N
      };

      form = new PropForm(NmsClientUtil.GetString("Alarm Configuration"),guicomps,this);
      form.dim = new Dimension(400,350);
      form.okLabel=NmsClientUtil.GetString("OK");
      form.helptext = helptext;
      form.applet = super.applet;
      form.layout="GRIDBAG"; //No I18N
      return form;
   }

   /**
    * Form callback. It sets form to null and returns true for OK, for a successful authorize, and
    * for anything that is not a known button. It returns false after opening the password form,
    * after a blank user name, or after asking for filters. Authorize reads the user and passwd
    * fields, so it works only while form holds the password form from getPassForm.
    */
   public boolean PropAction(Event evt, Object obj) {
      if(evt.target instanceof JButton) {
          if (obj.equals(NmsClientUtil.GetString("OK"))) {
            form = null;
            return true;
          }
          if (obj.equals(NmsClientUtil.GetString("Enter Password"))) {
            FormView fv = new FormView(getPassForm(),NmsClientUtil.getFrame(this));
            NmsClientUtil.centerWindow(fv);
            fv.setVisible(true);
            return false;
          }
          if (obj.equals(NmsClientUtil.GetString("Authorize"))) {
              user = form.getTextFieldVal("user"); //No I18N
              JFrame frame = NmsClientUtil.getFrame(this);
              if(user == null || user.trim().equals("") ) {
                 NmsClientUtil.showError(frame,NmsClientUtil.GetString("You must specify a login name."));
                 return false;
              }
            if(alsclient!=null)
            alsclient.authorize(form.getTextFieldVal("passwd")); //No I18N
            form = null;
            return true;
          }
          else if (obj.equals(NmsClientUtil.GetString("Configure Filters"))) {
            // Filters are requested from the server, and the wait cursor is set on the frame.
            if(alsclient!=null) {
            alsclient.getFilters();
            openWD();
            }
            return false;
          }
       }
       form = null;
       return true;
   }

   /**
    * Returns the entities of the selected rows, or null when none are selected. A selected index
    * outside alertVector is skipped, so the result can be shorter than the selection.
    */
   private Vector getSelectedNames(){
      int[]  selrows = listPanel.getSelectedRows();
      if(selrows == null || selrows.length == 0)
      return null;

      Vector entries = new Vector();
      for(int index =0 ;index < selrows.length; index++) {
          try{
              DAlert dal = (DAlert)alertVector.elementAt(selrows[index]);
              if(dal!=null){
                entries.addElement(dal.entity);
              }
           }catch(Exception e) { } // Ignore Exception
      }
      return entries;
   }

   /**
    * Same walk as the entity version, but collects the DAlert rows themselves.
    */
   private Vector getSelectedNames(String view){
      int[]  selrows = listPanel.getSelectedRows();

      if(selrows == null || selrows.length == 0){
         return null;
      }

      Vector entries = new Vector();
      for(int index = 0 ; index < selrows.length; index++){
          try{
              DAlert dal = (DAlert)alertVector.elementAt(selrows[index]);
              if(dal!=null){
                entries.addElement(dal);
              }
          }catch(Exception e){
          }
      }
      return entries;
   }

   /**
    * Password form prefilled with the current user and the stored password key; its user and
    * passwd fields are what PropAction reads on Authorize.
    */
   PropForm getPassForm(){
      String psswd = NmsClientUtil.getPasswordKey();
      GUIElement guicomps[] = {
         new GUIElement("label",NmsClientUtil.GetString("Enter Username")), //No I18N
         new GUIElement("user","textfield",user,false), //No I18N
         new GUIElement("label",NmsClientUtil.GetString("Enter Password")), //No I18N
         new GUIElement("passwd","textfield",psswd,false,true) //No I18N
      };
      form = new PropForm(NmsClientUtil.GetString("Authorize"),guicomps,this);
      form.okLabel=NmsClientUtil.GetString("Authorize");
      form.helptext=NmsClientUtil.GetString("Enter Password to Authorize Session");
      form.applet = super.applet;
      form.dim = new Dimension(400,200);
      return form;
   }

   /**
    * Setup form with a print command that defaults to "lpr" and an empty password field.
    */
   PropForm getSetupForm(){
      GUIElement guicomps[] = {
         new GUIElement("label",NmsClientUtil.GetString("Print command")), //No I18N
         new GUIElement("print","textfield","lpr",false),  //No I18N
         new GUIElement("label",NmsClientUtil.GetString("Enter Password")), //No I18N
         new GUIElement("passwd","textfield","",false)  //No I18N
      };
      form = new PropForm(NmsClientUtil.GetString("Authorize"),guicomps,this);
      form.okLabel=NmsClientUtil.GetString("Authorize");
      form.helptext=NmsClientUtil.GetString("Enter Password to Authorize Session");
      form.applet = super.applet;
      form.dim = new Dimension(400,200);
      return form;
   }

   public void setValues(){ }

   public Properties getProperties(){
      return null;
   }

   /**
    * Clears LED 1 and normalizes the view properties before passing them to the base panel.
    * Without Arg, or with an Arg other than "temporary", Type defaults to "All". With "temporary",
    * the legacy FILTER_ keys are converted and Arg is added back, and the original set is kept
    * when nothing converts. groupViewMode is remembered in check and copied onto the result.
    */
   public void setProperties(Properties prop) {
   setLabel();
   if(NmsClientUtil.getMainPanel() != null)
   NmsClientUtil.clearLed(1);
   check = null;
   check = prop.getProperty("groupViewMode");
   
   String type = prop.getProperty("Type");
   String arg = prop.getProperty("Arg");
   Properties modifiedProps = new Properties();
   if(arg == null) {
        modifiedProps = prop;
        if(type == null)
             modifiedProps.put("Type","All"); // No I18N
   }   
   else if(arg.equals("temporary")) {
       modifiedProps = convertOldModeToProp(prop);
       if(modifiedProps.size() > 0)
           modifiedProps.put("Arg","temporary"); // No I18N
       else
            modifiedProps  =  prop; 
   }
   else {
        modifiedProps = prop;
        if(type == null)
             modifiedProps.put("Type","All"); // No I18N
    }
   if(check != null)
    modifiedProps.put("groupViewMode",check);

   // ACTION_SOURCE is removed from the incoming set and put onto the result. When both are the
   // same object it ends up in place, and a converted set still carries it.
   String actionSource=(String)prop.remove("ACTION_SOURCE");
   if(actionSource!=null)
      modifiedProps.put("ACTION_SOURCE",actionSource);

   super.setProperties(modifiedProps);
   }
   
   /**
    * Looks the key up in the current node properties, and falls back to prop_of_node only when
    * there is no current table. A missing key or a null key gives null.
    */
   private String getNodeValue(String nodeKey) {
    if(nodeKey == null)
                return null;
        Hashtable table = getCurrentNodeProperties();
        if(table != null) {
         
        Enumeration e = table.keys();
        while(e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if( key == null )
                continue;
            if(key.equals(nodeKey)){
              return((String)table.get(nodeKey));
             }
        }
        }
        else
        {
                        return((String)prop_of_node.get(nodeKey));
        }
        return null;
    }


   /**
    * Maps legacy FILTER_ keys onto field names: text goes to message; category, entity and source
    * go straight across; a numeric severity becomes its name; and FILTER_STRINGSEVERITY goes to
    * stringseverity, overwriting the numeric one. FILTER_FROM and FILTER_TO become a modTime
    * range: from 1000 and to 2000 give "<between> 1000 and 2000 ", and from 1000 alone gives
    * "<between> 1000 and". An unparsable date shows an error and leaves that bound out.
    */
   Properties convertOldModeToProp(Properties args) {
    String text,category,entity,source,severity,stringsev,from,to,fromPart = "",toPart = "";
    Properties modifiedProps = new  Properties();
    long lval = 0;
    long toVal = 0;
    text =  args.getProperty("FILTER_TEXT"); // No I18N
    if(text != null)
                    modifiedProps.put("message",(Object)text);

                category =  args.getProperty("FILTER_CATEGORY"); // No I18N
    if(category != null)
                    modifiedProps.put("category",(Object)category);

                entity =  args.getProperty("FILTER_ENTITY"); // No I18N
    if(entity != null)
                    modifiedProps.put("entity",(Object)entity);

                source =  args.getProperty("FILTER_SOURCE"); // No I18N
    if(source != null)
                    modifiedProps.put("source",(Object)source);

                severity =  args.getProperty("FILTER_SEVERITY"); // No I18N
    if(severity != null){
      int val = -1;
      try {
        // A non-numeric severity leaves -1, which is still looked up as a name.
        val = Integer.parseInt(severity);
      }
      catch(Exception ex){
      }
      
                    modifiedProps.put("stringseverity",(Object)NmsClientUtil.severityInfo.getName(val));
                }
                stringsev =  args.getProperty("FILTER_STRINGSEVERITY"); // No I18N
    if(stringsev != null)
                    modifiedProps.put("stringseverity",(Object)stringsev);

                from =  args.getProperty("FILTER_FROM"); // No I18N
    if(from != null) {
               
      try {
        Date dat = NmsClientUtil.parseDate(from);
        lval = DEvent.getParsedTime(dat);
      }
      catch(Exception ex){
       NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Invalid Date Value")+" "+ from+ " - "+NmsClientUtil.GetString("Use the Pattern")+ NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new Date()))); //No I18N
      }
                }

                to =  args.getProperty("FILTER_TO"); // No I18N
    if(to != null) {
      try {
        Date dat = NmsClientUtil.parseDate(to);
        toVal = DEvent.getParsedTime(dat);
      }
      catch(Exception ex){
       NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Invalid Date Value")+" "+ to+ " - "+NmsClientUtil.GetString("Use the Pattern")+ NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new Date()))); //No I18N
      }
                }

                // A parsed time of 0 counts as no bound.
                if(lval != 0 )
                 fromPart = " "+lval +" "; //No I18N
                if(toVal != 0 )
                 toPart = " "+toVal +" "; //No I18N
                if( !fromPart.equals("") || !toPart.equals("")) //No I18N
                 modifiedProps.put("modTime","<between>"+fromPart+"and"+toPart); //No I18N
      
      return modifiedProps;
   }

   /**
    * Empties the row data before a full reload; the counter has to return to zero so that addAlert
    * and addAlerts start from an empty table.
    */
   void todobeforeaddingevents() {
                numOfRows = 0;
                rowArray = new Vector();
                inRowColors.removeAllElements();
                alertVector.removeAllElements();
   }

   public java.awt.Insets getInsets(){
      return new Insets(5,5,5,5);
   }

   /**
    * Switches to the event browser filtered on the given entity list, which must already be in
    * "a>,<b" form. 583 is the event id that each panel switch in this class uses.
    */
   public void showEvents(String entities) {
      Properties eventProp = new Properties();
      eventProp.put("PANEL_NAME","EventBrowser"); // No I18N
      eventProp.put("entity","<"+entities+">"); // No I18N
      eventProp.put("tobeselected","Events"); // No I18N
      Event event = new Event (this,583,eventProp);
      NmsPanelEvent nmsPanelEvent = new NmsPanelEvent (event);
      fireNmsPanelEvent(nmsPanelEvent);
      return ;
   }

   /**
    * Builds the entity and owner lists in the same "<a>,<b>" form, so the nth owner belongs to the
    * nth entity, and opens the event browser with both filters. An empty or null list does
    * nothing.
    */
   public void showEvents(Vector alerts) {
      if(alerts == null || alerts.size() == 0)
         return;
      String ents = "";
      String ownerNames = "";
      for(int i=0; i<alerts.size();i++) {
          if(i == 0) {
              ents = ents+((DAlert)alerts.elementAt(i)).entity;
              ownerNames = ownerNames+((DAlert)alerts.elementAt(i)).ownerName;
          }
          else {
              ents = ents+'>'+','+'<'+((DAlert)alerts.elementAt(i)).entity;
              ownerNames = ownerNames+'>'+','+'<'+((DAlert)alerts.elementAt(i)).ownerName;
          }
      }
      Properties eventProp = new Properties();
      eventProp.put("PANEL_NAME","EventBrowser"); // No I18N
      eventProp.put("entity","<"+ents+">"); // No I18N
      eventProp.put("ownerName","<"+ownerNames+">"); // No I18N
      eventProp.put("tobeselected","Events"); // No I18N
      Event event = new Event (this,583,eventProp);
      NmsPanelEvent nmsPanelEvent = new NmsPanelEvent (event);
      fireNmsPanelEvent(nmsPanelEvent);
      return ;
   }

   /**
    * Chooses the double-click action in this order: the double-click item of the node's table
    * popup menu (from TABLE-POPUP-MENU, else MENU-FILE-NAME), then the base panel's double-click
    * item, and finally the details dialog for the clicked row. An item with a blank action command
    * goes to ConsumeKnownEvents instead of actionPerformed.
    */
   public void handleDoubleClick(int row){
       Hashtable nodeProps = getCurrentNodeProperties();
       String filename = (String) nodeProps.get("TABLE-POPUP-MENU");
       if(filename == null || filename.trim().equals(""))
          filename = (String) nodeProps.get("MENU-FILE-NAME");
       JMenu menu = getTablePopupMenu(filename,true);
       if(menu != null && (menu instanceof NmsMenu) && ((NmsMenu)menu).doubleClickMenuItem != null) {
           String dclickMenuActionCmd = ((NmsMenu)menu).doubleClickMenuItem.getActionCommand();
           ActionEvent evnt = new ActionEvent(((NmsMenu)menu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,dclickMenuActionCmd);
            if(dclickMenuActionCmd != null && !dclickMenuActionCmd.trim().equals(""))
                actionPerformed(evnt);
           else
               ConsumeKnownEvents.getInstance().actionPerformed(evnt);
       }
       else if(super.doubleClickMenuItem != null) {
            String actionCmd =  super.doubleClickMenuItem.getActionCommand();
            ActionEvent evnt = new ActionEvent(super.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCmd);
            if(actionCmd != null && !actionCmd.trim().equals(""))
            actionPerformed(evnt);
           else
               ConsumeKnownEvents.getInstance().actionPerformed(evnt);

       }
       else {
           selectedRow = row;
           showDetails();
       }
   }

   /**
    * Records the row and stores its key under the display type: the owner name (or "_" when
    * absent) followed by the entity. An alarm with no owner on entity sw1 gives "_sw1".
    * setAndSelectRows uses these keys to select the same alarm after rows move.
    */
   public void handleRowSelection (int row) {
         selectedRow = row;
         DAlert dal = (DAlert)alertVector.get(row);
         String[] selected = new String[1];
         if(dal.getProperty("ownerName") == null)
            selected[0] = "_";
        else
             selected[0] = dal.getProperty("ownerName");
        selected[0] = selected[0]+dal.getProperty("entity");
        idOfRows = selected;
        selectedRowsHash.put(displayType,selected);
   }

        /**
         * Drops the whole stored selection for the view, whichever row was deselected.
         */
        public void handleRowDeselection (int row) {
                selectedRowsHash.remove(displayType);
        }

     /**
      * Opens a new details dialog for selectedRow, with the client attached so the dialog can act
      * on the alarm; an index outside the rows shows an error instead. The panel cursor shows wait
      * during the call and normal afterwards.
      */
     void showDetails(){

         setCursor(NmsClientUtil.wait_cursor);
         if(selectedRow < 0 || selectedRow >= alertVector.size()) {
         NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No alarm selected."));
         }
         else {
         alertDialog = null;
         alertDialog = new AlertDialog();
         alertDialog.alsclient = alsclient;
         openWD();
         alertDialog.openAlert((DAlert)alertVector.elementAt(selectedRow));
         closeWD();
         }
         setCursor(NmsClientUtil.normal_cursor);
     }

   /**
    * Accepts an entity string or a DAlert, removes only the first row with that entity, then
    * restores selection and redraws. No match, or an argument of another type, does nothing.
    */
   public void deleteAlert(Object obj) {
      String ent =null;
      if(obj instanceof String){
          ent = (String) obj;
      } else if (obj instanceof DAlert) {
             ent = ((DAlert)obj).entity;
      }
      if(ent == null)
      return;

      for(int i=0; i<alertVector.size(); i++) {
              DAlert dal = (DAlert)alertVector.elementAt(i);
              if(dal.entity.equals(ent)) {
                  alertVector.removeElementAt(i);
                  inRowColors.removeElementAt(i);
                  numOfRows--;
                  setAndSelectRows();
                  listPanel.updateTable(alertVector,null,inRowColors);
                  break;
             }
      }
   }
   /**
    * Removes the row and its color at position without redrawing; updatelistoftype redraws after
    * the whole batch. A position past the end throws before anything changes.
    */
   public synchronized void deleteAlert(DAlert alt,int position) throws Exception {
         if(position > alertVector.size()) {
                throw new ArrayIndexOutOfBoundsException("Position is greater than model vector size Position : Model size "+position+" : "+alertVector.size());
         }

                inRowColors.removeElementAt(position);
                alertVector.removeElementAt(position);
                numOfRows--;

   }   
   /**
    * Replaces the row and its recomputed color in place, keeping the two vectors aligned; there is
    * no redraw.
    */
   private synchronized void updateAlert(DAlert alt,int position) throws Exception {
         if(position > alertVector.size()) {
                throw new ArrayIndexOutOfBoundsException("Position is greater than model vector size Position : Model size "+position+" : "+alertVector.size());
         }
                Color redefinedColor = alt.getColor();
                inRowColors.setElementAt(redefinedColor,position);
                alertVector.setElementAt(alt,position);
   }



        /**
         * Builds owner-plus-entity keys for the flagged rows, compacts them into an array without
         * gaps and stores it for the view. selectedRow ends at the last flagged index, so with
         * flags {true,false,true} it is 2 and the stored keys have two entries.
         */
        public void handleMultipleSelection (boolean[] rowSelection) {

                String[] selected = new String[rowSelection.length];
                int cnt = 0;

                for(int i=0; i<rowSelection.length; i++) {
                        if(rowSelection[i]) {

                                DAlert dal = (DAlert)alertVector.get(i);
                                                                 if(dal.getProperty("ownerName") == null)
                                  selected[i] = "_" ;
  										       else
                                  selected[i] = dal.getProperty("ownerName");
                                     selected[i] = selected[i] +dal.getProperty("entity"); //No I18N

                                selectedRow = i;
                                cnt++;
                        }
                        else {
                                selected[i] = null;
                        }
                }
                String[] valToBePutInHash = new String[cnt];
                int loop = 0;
                for(int j=0; j<selected.length; j++) {
                        if(selected[j] != null) {
                                valToBePutInHash[loop] = selected[j];
                                loop++;
                        }
                }
                idOfRows = valToBePutInHash;
                selectedRowsHash.put(displayType,valToBePutInHash);
        }

        /**
         * Opens the map view on the map that holds the selected alarm, falling back to "root", and
         * asks it to select the alarm's source in lower case. Exceptions are only logged.
         */
        void changeToMapView() {
            String fileName = null, mapName = "root",sname = null;
            if(selectedRow < 0) {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No alarm selected."));
                return;
            }
            try {
                DAlert dal = (DAlert)alertVector.elementAt(selectedRow);
                fileName = dal.mapname; 
                if(fileName!=null)
                   mapName = getMapName(fileName);

                if(mapName == null)
                   mapName = "root";

                Properties prop = new Properties();
                prop.put("PANEL_NAME","MapApplet"); //No I18N
                prop.put("OPEN_MAP",mapName); //No I18N
                prop.put("symbolname",dal.source.toLowerCase()); //No I18N
                Event event = new Event (this,583,prop);
                NmsPanelEvent nmsPanelEvent = new NmsPanelEvent (event);
                fireNmsPanelEvent(nmsPanelEvent);
                return;
            } 
            catch(Exception e) {
                System.err.println(NmsClientUtil.GetString("Exception getting mapname ")+ e);
            }
       }


       /**
        * Drops everything up to and including the first '/' and returns the rest only when it
        * contains ".netmap". "maps/net1.netmap" gives "net1.netmap", and a name without ".netmap"
        * gives null. Without a '/', the whole name is kept.
        */
       String getMapName( String fileName){
          String mapName = null;
          String path = fileName;
          try{
             path = path.substring(path.indexOf('/')+1,path.length()); //No I18N
             mapName = path.substring(0, path.indexOf(".netmap")); //No I18N
             return path;                     
          }
          catch(Exception e){
          }
          return null;
       }


       /**
        * Sets the columns for a display type, with "all" using the "Alerts" layout. A layout
        * cached in displayTypeVsColumns is reused unless fieldsWanted is given; otherwise
        * designateTableColumns parses the columns, falling back to the node's TABLE-COLUMNS. The
        * first call creates the ListView with its renderer and adds it to the panel. Later calls
        * reset sorting when there was no cached layout, then update the existing table. The cell
        * renderer is set again each time.
        */
       public void changeColumnsOfTable(String type, String fieldsWanted){
      boolean retain = true;
      Object[] columnsData = null;
      if(type != null && type.equalsIgnoreCase("all"))
      type = "Alerts"; // No I18N

      columnsData = (Object[])displayTypeVsColumns.get(type);
      if(columnsData==null){
      if(!type.equalsIgnoreCase("all"))
      retain = false;
      if(fieldsWanted == null)
      fieldsWanted = getNodeValue("TABLE-COLUMNS"); //No I18N
      designateTableColumns(type,fieldsWanted);
      }else{
      // A cached layout with explicit fields keeps its cached widths, while names and fields are
      // parsed fresh.
      if(fieldsWanted == null){
      inColumnNames = (String[])columnsData[0];
      columnFieldsVector = (Vector)columnsData[1];
      columnWidthsVector = (Vector)columnsData[2];
      columns = columnFieldsVector.size();
      }
      else{
      designateTableColumns(type,fieldsWanted);
      columnWidthsVector = (Vector)columnsData[2];

      }
      }
       if(listPanel == null){
       listPanel = new ListView(inColumnNames,columnFieldsVector,columnWidthsVector,alertVector,this);
       listPanel.setValidSortColumns(validSortColumns);
       listPanel.setDrawColumnSeparatorLines(false);
       listPanel.setDrawRowSeparatorLines(false);

       // The same selection color feeds the table and the renderer that is set on it.
       String selectionColor = (String) getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
       listPanel.setSelectionBGColor(selectionColor);
       cellRenderer = new ListViewCellRenderer(selectionColor);
       configureCustomViewTable();                                    
       listPanel.setListViewModel(this);
      colorTheColumns();
       this.add("Center",listPanel); //No I18N   
      }
      else{
      if(retain == false)
      setSortColumn(-1,false,-1,false,null);
       configureCustomViewTable();                                    
      listPanel.updateTable(inColumnNames,columnFieldsVector,columnWidthsVector,alertVector,null,inRowColors);
      colorTheColumns();
      }
      listPanel.setTableCellRenderer(cellRenderer);
      listPanel.revalidate();
       }
       
       /**
        * Applies REORDERING-ALLOWED and RESIZING-ALLOWED from the node; both are on unless the
        * value is exactly "false", and any value other than "true" or "false" keeps the default.
        * Sort-disabled columns for server and client come from comma lists.
        */
       private void configureCustomViewTable() {

        String reorderAllowed = (String) getCurrentNodeProperties().get("REORDERING-ALLOWED");
        String resizeAllowed = (String) getCurrentNodeProperties().get("RESIZING-ALLOWED");
        
        boolean reorderingFlag = true;
        if(reorderAllowed != null && (reorderAllowed.equals("true") || reorderAllowed.equals("false")))
            reorderingFlag = (new Boolean(reorderAllowed)).booleanValue();
        
        boolean resizingFlag = true;
        if(resizeAllowed != null && (resizeAllowed.equals("true") || resizeAllowed.equals("false")))
            resizingFlag = (new Boolean(resizeAllowed)).booleanValue();

        listPanel.setReorderingAllowed(reorderingFlag);
        listPanel.setResizingAllowed(resizingFlag);
        
        String serverSort_disabledColumns = (String) getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
        String clientSort_disabledColumns = (String) getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");

        Vector servVector = getDisabledSortColumns(serverSort_disabledColumns);
        Vector client_vector = getDisabledSortColumns(clientSort_disabledColumns);
        
        listPanel.setDisabledServerSortColumns(servVector);
        listPanel.setDisabledClientSortColumns(client_vector);
       }
       
       /**
        * Splits a comma list and skips blank entries. Entries are not trimmed, so "a, b" gives "a"
        * and " b". A missing list gives null.
        */
       private Vector getDisabledSortColumns(String disabled_columns){
          if(disabled_columns == null)
             return null;
             
          StringTokenizer tokenizer = new StringTokenizer(disabled_columns,",");
          Vector disabledColumns = new Vector();
          while(tokenizer.hasMoreTokens()) {
              String fldVal = tokenizer.nextToken();
              if(fldVal.trim().equals(""))
                 continue;                 
              disabledColumns.addElement(fldVal);
          }
             return disabledColumns;
       }
       
       /**
        * Parses a column spec of "Label=field=width" or "Label=field" entries separated by ';'.
        * "Owner=who=80;Date=modTime" gives headers Owner and Date, fields who and modTime, and the
        * one width 80. Entries without '=' are logged and skipped, and a width that is not a
        * number throws. Without a spec, the node's TABLE-COLUMNS is parsed the same way; without
        * that, the four default columns are used with no widths.
        */
       private void designateTableColumns(String type, String fieldsWanted){
               String columnsText;
               if(fieldsWanted!=null){
                       Vector inColNames = new Vector(5,5);
                       columnFieldsVector = new Vector(5,5);
                       columnWidthsVector = new Vector(5,5);
                       StringTokenizer st = new StringTokenizer(fieldsWanted,";"); //No I18N
                       while(st.hasMoreTokens()){
                               String field = st.nextToken().trim();
                               int equalsIndx = -1;
                               int secondEquals = -1;
                               if((equalsIndx=field.indexOf('='))!=-1){ //No I18N
                                       String inColname = field.substring(0,equalsIndx).trim();
                                       secondEquals = field.indexOf('=',equalsIndx+1); //No I18N
                                       if(secondEquals != -1) {
                                               String secondString = field.substring(equalsIndx+1,secondEquals).trim();
                                               inColNames.addElement(inColname);
                                               columnFieldsVector.addElement(secondString);
                                               int val = Integer.parseInt(field.substring(secondEquals+1).trim());
                                               columnWidthsVector.addElement(new Integer(val));
                                       }
                                       else {
                                               inColNames.addElement(inColname);
                                               String secondString = field.substring(equalsIndx+1).trim();
                                               columnFieldsVector.addElement(secondString);
                                       }
                               }
                               else{
                                       System.err.println("Invalid Entry of TABLE-COLUMNS for Alarms in Tree.xml"); //No I18N
                               }
                       }
                       inColumnNames = new String[inColNames.size()];
                       columns = inColNames.size();
                       for(int h=0;h<columns;h++)
                               inColumnNames[h] = (String)inColNames.elementAt(h);
                       
               }else{
                       String node_Vals=getNodeValue("TABLE-COLUMNS");
                       if(node_Vals!=null){
                               Vector inColNames = new Vector(5,5);
                               columnFieldsVector = new Vector(5,5);
                               columnWidthsVector = new Vector(5,5);
                               StringTokenizer st = new StringTokenizer(node_Vals,";"); //No I18N
                               while(st.hasMoreTokens()){
                                       String field = st.nextToken().trim();
                                       int equalsIndx = -1;
                                       int secondEquals = -1;
                                       if((equalsIndx=field.indexOf('='))!=-1){ //No I18N
                                               String inColname = field.substring(0,equalsIndx).trim();
                                               secondEquals = field.indexOf('=',equalsIndx+1); //No I18N
                                               if(secondEquals != -1) {
                                                       String secondString = field.substring(equalsIndx+1,secondEquals).trim();
                                                       inColNames.addElement(inColname);
                                                       columnFieldsVector.addElement(secondString);
                                                       int val = Integer.parseInt(field.substring(secondEquals+1).trim());
                                                       columnWidthsVector.addElement(new Integer(val));
                                               }
                                               else {
                                                       inColNames.addElement(inColname);
                                                       String secondString = field.substring(equalsIndx+1).trim();
                                                       columnFieldsVector.addElement(secondString);
                                               }
                                       }
                                       else{
                                               System.err.println("Invalid Entry of TABLE-COLUMNS for Alarms in Tree.xml"); //No I18N
                                       }
                               }
                               inColumnNames = new String[inColNames.size()];
                               columns = inColNames.size();
                               for(int h=0;h<columns;h++)
                                       inColumnNames[h] = (String)inColNames.elementAt(h);
                       }
                       else{
                               columnFieldsVector = new Vector(4,5);
                               columnFieldsVector.addElement(new String("who")); // No I18N
                               columnFieldsVector.addElement(new String("entity")); // No I18N
                               columnFieldsVector.addElement(new String("modTime")); // No I18N
                               columnFieldsVector.addElement(new String("message")); // No I18N
                               inColumnNames = new String[4];
                               inColumnNames[0] = NmsClientUtil.GetString("Owner");
                               inColumnNames[1] = NmsClientUtil.GetString("Failure Object");
                               inColumnNames[2] = NmsClientUtil.GetString("Date");
                               inColumnNames[3] = NmsClientUtil.GetString("Alarm Message");
                               columns=4;
                       }
               }
               
               // The cached layout is replaced only when its width count differs from the new
               // column count; a type with no entry always gets one.
               Object[] deftableInfo = (Object[])displayTypeVsColumns.get(type);
        if(deftableInfo!=null){
                       if(((Vector)deftableInfo[2]).size()!=inColumnNames.length){ 
                               deftableInfo[0]=inColumnNames;
                               deftableInfo[1]=columnFieldsVector;
                               deftableInfo[2]=columnWidthsVector;
                               displayTypeVsColumns.put(type,deftableInfo);
                       }
        }else{
        deftableInfo = new Object[3];
                       deftableInfo[0]=inColumnNames;
                       deftableInfo[1]=columnFieldsVector;
                       deftableInfo[2]=columnWidthsVector;
                       displayTypeVsColumns.put(type,deftableInfo);
        }
              // A "Label=field;" string covering every column goes into the type's filter as
              // FieldsWanted, but only when that filter exists and has no such entry yet.
              columnsText = "";
              for(int m=0;m<inColumnNames.length;m++)
               columnsText += (inColumnNames[m]+"="+(String)columnFieldsVector.elementAt(m)+";"); //No I18N
              Hashtable currentFilter = (Hashtable)filterprophash.get(type);
              if(currentFilter!=null){
               if(currentFilter.get("FieldsWanted") == null) { //No I18N
               currentFilter.put("FieldsWanted",columnsText); //No I18N
               filterprophash.put(type,currentFilter);
               }
              }
       }
        /**
         * Returns the current widths, each preceded by a space, e.g. " 80 120", or null when the
         * table reports none.
         */
        public String getTableColumnWidths() {

                Vector colWidthsNow = listPanel.getColumnWidthsVector();
         String finalString = "";
         if (colWidthsNow != null) {
                for(int i=0; i<colWidthsNow.size(); i++) {
                        finalString = finalString+" "+(Integer)colWidthsNow.elementAt(i);
                }
                return finalString;
         }
         else
         return null;

        }

   public void selectRowsOfTable(int[] inds){
     listPanel.selectTableRows(inds);
   }

   /**
    * A first column of -99 makes this a query: it returns the index of colname in the fields, or
    * of modTime when colname is blank, or -1 when absent. Other values pass the sort to the table
    * and return -1; nothing happens before the table exists.
    */
   public int setSortColumn(int scolumn, boolean sorton, int scolumn2, boolean sorton2, String colname) {
        if(listPanel != null){
     if(scolumn == -99) {
     if(colname.trim().equals(""))
        return columnFieldsVector.indexOf("modTime");
     else
     return columnFieldsVector.indexOf(colname);
     }
     else
        listPanel.setSortColumn(scolumn,sorton,scolumn2,sorton2,colname);
        }
        return -1;
   }


   /**
    * Reselects rows by matching each stored key to the first row with the same owner-plus-entity
    * key, comparing trimmed strings. Matched rows are selected, their keys stored again, and
    * selectedRow set to the last match. With no stored keys or no match, selectedRow becomes -1
    * and the table receives the single marker -99 to clear its selection. The table is created
    * first if it does not exist yet.
    */
   public void setAndSelectRows() {
      String[] selectedrows = (String[])selectedRowsHash.get(displayType);
      String[] valOfRows = null ;
      int[] selRows = null;
        if(listPanel == null)
            changeColumnsOfTable(displayType,null);
      if(selectedrows != null) {
                int[] matchedRows = new int[selectedrows.length];
                int counter = 0;
                for(int sizeLoop=0; sizeLoop<selectedrows.length; sizeLoop++) {
                    for(int alertVecLoop = 0; alertVecLoop<alertVector.size(); alertVecLoop++) {
                          DAlert dal = ((DAlert)alertVector.get(alertVecLoop));
                          String owner;                    
                          if(dal.getProperty("ownerName") == null)
                              owner = "_";
  				else
                              owner = dal.getProperty("ownerName");
                          String ent =owner+dal.getProperty("entity");
                          if(ent.trim().equals(selectedrows[sizeLoop].trim())){
                              matchedRows[counter] = alertVecLoop;
                              counter++;
                              break;
                          }
                    }
            }
                if(counter > 0) {
          selRows = new int[counter];
                    valOfRows = new String[counter];
                    int trav;
                    for(trav=0; trav<counter; trav++){
                        selRows[trav] = matchedRows[trav];
                        DAlert dal = (DAlert)alertVector.get(selRows[trav]);
                        if(dal.getProperty("ownerName") == null)
                           valOfRows[trav] = "_";
  					   else
                           valOfRows[trav] = dal.getProperty("ownerName");
                        valOfRows[trav] = valOfRows[trav]+dal.getProperty("entity");
                    }
                    selectedRow = selRows[trav-1];
                    selectedRowsHash.put(displayType,valOfRows);
                    idOfRows = valOfRows;
                    listPanel.setSelectedRowsNew(selRows);
                    return;
                }
                else if(counter == 0 ){
          selectedRow = -1;
                    // Keys that match no row are dropped, so later refreshes stop looking for
                    // them.
                    selectedRowsHash.remove(displayType);
          selRows = new int[1];
          selRows[0] = -99;
          listPanel.setSelectedRowsNew(selRows);
                    return;
                }

      }
      else {
          selectedRow = -1;
      selRows = new int[1];
          selRows[0] = -99;
      listPanel.setSelectedRowsNew(selRows);
      }
   }

   CustomPopupMenu popup = null;

	/**
	 * Builds the popup from the node's TABLE-POPUP-MENU and shows it at the click. Each add moves
	 * the first remaining menu component into the popup, because a Swing component has only one
	 * parent, so index 0 is read count times.
	 */
	public void  handleRightClick(int row, Component comp, int x, int y) {
		Hashtable nodeProps = getCurrentNodeProperties();
       String filename = (String) nodeProps.get("TABLE-POPUP-MENU");
       JMenu menu = getTablePopupMenu(filename,false);
       SwingUtilities.updateComponentTreeUI(menu);
       popup = new CustomPopupMenu();             
       int count = menu.getMenuComponentCount();
        for(int z=0; z<count; z++) {
            popup.add(menu.getMenuComponent(0));                       
        }
       popup.show( comp, x, y );             
   }
   
   /**
    * Assembles a menu from comma-separated names. A name without ".xml" is matched by text against
    * menusVector and cloned. An ".xml" name is loaded once through getMenuVector and cached in
    * tree_popup_menus. With a single name, the items go straight into the menu; with several, each
    * becomes a submenu, with separators between successful entries. The double-click item found
    * along the way is attached to the result.
    */
   private JMenu getTablePopupMenu(String compNames, boolean isDoubleClick){       
       
                NmsMenuItem dclickItem = null;
                Vector items = null;
                NmsMenu menu = new NmsMenu();
        if(compNames != null) {
        
                StringTokenizer tokenizer = new StringTokenizer(compNames,",");
                boolean single = false;
                int size = tokenizer.countTokens();
                if (size == 1)single = true;
                String[] names = new String[size];
                int names_index = 0;
                while(tokenizer.hasMoreTokens()){
                boolean isCloneSuccess = true;
                        String next = tokenizer.nextToken().trim();
                        names[names_index] = next;
                        if(next.indexOf(".xml") == -1)
                {
                   JMenu jm = null;                 
                Vector treeNodemenu = menusVector;
                int menuCount=treeNodemenu.size();
                for(int i=0; i< menuCount; i++) {
                        if(NmsClientUtil.validateMenuText(((NmsMenu)treeNodemenu.elementAt(i)).getText().trim(),NmsClientUtil.GetString(next)))
                        {
                            jm=(JMenu)NmsClientUtil.cloneMenu(((NmsMenu)treeNodemenu.elementAt(i)));               
                            if(((NmsMenu)jm).doubleClickMenuItem != null)
                                dclickItem = ((NmsMenu)jm).doubleClickMenuItem;
                            break;
                        } 
              }              
                
                if(jm != null){
                  if(single == true) {
                  Component[] comps = jm.getMenuComponents();
                        for(int comLoop=0; comLoop < comps.length; comLoop++)
                          menu.add(comps[comLoop]);
                  }
                  else{
                        menu.add(jm);
                        }
                    }
               else{
                   isCloneSuccess = false;
                   System.out.println(NmsClientUtil.GetString("The specified menu is not found ")+next);
               }
                    
            }           
             else
             {
                items = (Vector)tree_popup_menus.get(names[names_index]); 
                if(items == null)
                {
                items = NmsClientUtil.getMenuVector(next,this);
                // A result whose first element is a vector holds menus first and plain items
                // second; both are joined into one list before caching.
                if(items != null && items.size() > 0 && items.elementAt(0) instanceof Vector)
                {
                    Vector menuItems =(Vector) items.elementAt(0);
                    Vector simpleItems = (Vector)items.elementAt(1);            
                    items = new Vector();
                    for(int m=0;m<menuItems.size();m++)
                        items.addElement(menuItems.elementAt(m));
                    for(int n=0;n<simpleItems.size();n++)
                        items.addElement(simpleItems.elementAt(n));
                }               
                if (items != null) tree_popup_menus.put(names[names_index],items); 
                else 
                isCloneSuccess = false;
                }
                if(items != null){
                Enumeration e = items.elements();
                while(e.hasMoreElements()){
                 NmsMenu tempMenu = (NmsMenu)e.nextElement();
                tempMenu = NmsClientUtil.cloneMenu(tempMenu);
                // For a double-click lookup, the first menu carrying a double-click item ends the
                // walk over that file's menus.
                if(isDoubleClick && tempMenu.doubleClickMenuItem != null){
                 dclickItem = tempMenu.doubleClickMenuItem;
                 break;
                } 
                if(single == true ) {
                   if(items.size() == 1) {
                  Component[] comps = tempMenu.getMenuComponents();
                  for(int insFor = 0; insFor < comps.length; insFor++)
                      menu.add(comps[insFor]);
                   }
                  else
                 menu.add(tempMenu);
              }
              else
                menu.add(tempMenu);                    
              }
                }
             }
            if(single == false && tokenizer.hasMoreTokens() && isCloneSuccess)
            menu.addSeparator();

            names_index++;
       }
    }
        if(dclickItem != null)
            menu.doubleClickMenuItem = dclickItem;                 
        return menu;
        
   }
   
   /**
    * Passes non-null sort fields to the base panel's sorting and returns true in every case.
    */
   public boolean handleSorting(String[] fields){
      if(fields != null) {
        handleAllTypeOfSorting(fields);
      return true;
      }
      return true;
   }

   /**
    * With column data, stores the new widths with the current headers and fields under the display
    * type and returns null. Without it, returns the cached layout (read from "Alerts" for the
    * "All" view), or null when there is none.
    */
   public Object[] handleColumnResizing(Object[] columnData) {
   if(columnData != null) {
      Object[] columnAttribs = (Object[])displayTypeVsColumns.get(displayType);
      if(columnAttribs == null) {
           columnAttribs = new Object[3];
           columnAttribs[0] = inColumnNames;
           columnAttribs[1] = columnFieldsVector;
           columnAttribs[2] = columnData[2] ;
           displayTypeVsColumns.put(displayType,columnAttribs);
      }
      else {
           columnAttribs[0] = inColumnNames;
           columnAttribs[1] = columnFieldsVector;
           columnAttribs[2] = columnData[2] ;
           displayTypeVsColumns.put(displayType,columnAttribs);
      }
      return null;
   }
   Object[] showAll = null;
      if(displayType.equals("All"))
          showAll = (Object[])displayTypeVsColumns.get("Alerts");
      else
          showAll = (Object[])displayTypeVsColumns.get(displayType);

   if(showAll != null )
        return showAll;
   return null;
    }
   
   /**
    * Sets the header label text from the node's TREE-NAME and its icon from ICON-FILE, resolved as
    * "../" relative to the document base. On later calls the icon is scaled down to at most 16 per
    * side, so a 32 by 24 icon becomes 16 by 16 and a 20 by 10 icon becomes 16 by 10. A failure
    * leaves a plain text label. The first call also adds the header panel and clears firstTime.
    */
   void setLabel() {
         String labelStr = null;
         try {
         labelStr = NmsClientUtil.GetString(getNodeValue("TREE-NAME")) ;
         if(labelStr == null)
          labelStr = "";
         if(Alerts_label == null) {
                 Alerts_label = new JLabel(labelStr, NmsClientUtil.getImageIcon(new java.net.URL(super.applet.getDocumentBase()+"../" + getNodeValue("ICON-FILE"))), SwingConstants.LEFT);
                 Alerts_label.setFont(NmsClientUtil.getFont());
         }else{
             Alerts_label.setText(labelStr);
             ImageIcon icon = NmsClientUtil.getImageIcon(new java.net.URL(super.applet.getDocumentBase()+"../" + getNodeValue("ICON-FILE")));
                 if(icon != null){
                  int heigt = icon.getIconHeight();
                  int width = icon.getIconWidth();
                  if( heigt > 16 || width > 16){
                   if(heigt > 16) heigt = 16;
                   if(width > 16) width = 16;
                    icon.setImage(icon.getImage().getScaledInstance(width,heigt,Image.SCALE_SMOOTH));
                  }
                 }
             Alerts_label.setIcon(icon);
         }
    }
    catch(Exception e) {
         Alerts_label = new JLabel("  "+labelStr); //No I18N
         e.printStackTrace();
    }
    // The header panel holding the label and p is added only once; clearing firstTime here also
    // turns init and start into no-ops.
    if(firstTime){
                 JPanel panel = new JPanel();
                 panel.setLayout(new BorderLayout());
                 panel.add(Alerts_label,"Center");
                 panel.add(p,"East");
                 this.add("North",panel); //No I18N
                 firstTime = false;
              }
   }

   /**
    * Refreshes the header label whenever the node changes.
    */
   public void setCurrentNodeProperties(Hashtable nodeProps) {
         super.setCurrentNodeProperties(nodeProps);
         setLabel();
     }
   
   public Vector getFieldsVector() {
   return columnFieldsVector;
   }
/**
 * With colorColumn "all", the color marks the whole row. Otherwise each configured field is looked
 * up in the current fields, and only those present get a color column; if none are present, row
 * coloring is used.
 */
private void colorTheColumns(){
 if(!colorColumn.equalsIgnoreCase("All")){ //No I18N
 Vector col = new Vector();
 for(int i=0;i<colorcolvect.size();i++){
 int ind = columnFieldsVector.indexOf(colorcolvect.elementAt(i));
 if(ind != -1){
 col.add(new Integer(ind));
 }
 }
 if(col.size()== 0) 
  listPanel.showColor(inRowColors); // show the row color column
 else
   listPanel.showColorOnColumn(col,inRowColors); // show seperate color column
 }
 else
listPanel.showColor(inRowColors); 
}

}
