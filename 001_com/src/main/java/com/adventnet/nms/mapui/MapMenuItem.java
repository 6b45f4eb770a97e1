/*
 * Turns a map menu item's configured (type, value) action pairs into behaviour on the map client:
 * opening maps, URLs, frames and panels, firing panel events, sending remote commands and class
 * invocations to the map server, and running built-in map functions such as add, delete, undo,
 * properties and search. A click reaches actionPerformed, which passes the first selected symbol
 * (or none) to actions, which sends each pair through action; action first expands placeholders in
 * the value with parseVal. Forms and customizers opened here call back through PropAction or
 * propertyChange, which read the object kept in propObj and the form marker in currentForm. Static
 * fields hold the undo record and the open FormView, so every item shares them. The nested
 * FindPane dialog searches symbol labels across maps and selects the hits.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FieldObject;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.GroupedDataFormCustomizer;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

/**
 * Acts as a menu item, a property-form callback (PropComponent), a customizer listener
 * (PropertyChangeListener) and the key and window listener of the add/remove property dialog, so
 * one instance holds the state of whichever form it last opened.
 */
public class MapMenuItem extends NmsMenuItem implements PropComponent, ActionListener, PropertyChangeListener, KeyListener,WindowListener
{
	/**
	 * name and label are set through setParameter; label is the text shown after localization, and
	 * stays "No Label" until a label parameter arrives.
	 */
	String name=null,label="No Label";
	/**
	 * Parallel lists: types[i] pairs with values[i]. addAction appends to both and every loop
	 * indexes them together, so they must keep the same length and order.
	 */
	Vector types=new Vector(),values=new Vector();
	/**
	 * When null, actionPerformed falls back to doaction, which handles only a few action types.
	 */
	public MapApplet applet=null;
	/**
	 * Marks which customizer is open (AddSymbol, AddContainer, AddLink or Properties) so
	 * propertyChange knows how to apply its result; it is reset to empty after each handled
	 * callback.
	 */
	private String currentForm = "";
	
	/**
	 * Static, so one FormView is shared by all items: opening a default form hides whatever form
	 * was last shown through this field.
	 */
	static FormView fv=null;
	/**
	 * Undo record shared by all items: lastAction names the last delete or add, lastObject is the
	 * added object, and deletedSymbols holds what the last delete removed.
	 */
	static String lastAction = null;
	static MapSymbolComponent lastObject = null;
	static Point lastPoint = null;
	static Vector deletedSymbols = new Vector();
	/**
	 * Created by the first "search" function and reused; FindPane.dispose sets it back to null so
	 * the next search builds a fresh dialog.
	 */
	private FindPane newFindPane = null;

	/**
	 * Object being edited by the current form or property dialog: a new symbol, container or link,
	 * a selected symbol, or the MapApplet for map properties. PropAction, propertyChange,
	 * addUpdate and remove all cast it, so it must be set before those run.
	 */
	Object propObj=null;
	/**
	 * PropForm built by getPropForm; PropAction reads the key and value text fields from it.
	 */
	PropForm form=null;
	/**
	 * Widgets of the add/remove property dialog, kept as fields so the anonymous listeners,
	 * addUpdate, remove and dispose can all reach them.
	 */
	PropCombo propCombo = null;
	JTextField propVal = null;
	JButton addPropButton = null;
	JButton remPropButton = null;
	
	/**
	 * Search options used by FindPane: matchCase starts true and is flipped by the Ignore case
	 * box, matchWholeWord by the whole-word box, and moveUp by the Up/Down radio buttons.
	 */
	boolean matchCase = true;
	boolean matchWholeWord = false;
	boolean moveUp = false;
	DefaultTreeModel treeModel;
	/**
	 * nodes is a copy of the map tree list taken on the first find; symbolsFound holds the hits in
	 * the current map; selectedMapIndex and selectedSymbolIndex are positions within those two
	 * lists.
	 */
	Vector nodes;
	Vector symbolsFound;
	String selectedMap;
	/**
	 * Static, so the last search text outlives a closed and reopened FindPane; find compares it
	 * with the text field to decide whether to restart the traversal.
	 */
	static String searchString = "";
	MapApplet mapApplet;
	int selectedMapIndex = 0;
	int selectedSymbolIndex = 0;
	MapClientAPI mapClientAPI;
 	
 	
	public MapMenuItem(){
		super();
	}

	public MapMenuItem(String str){
		super(str);
	}

	/**
	 * Registers itself as its own ActionListener so a click runs the configured actions through
	 * actionPerformed.
	 */
	public MapMenuItem(MapApplet applet,MapMenu menu){
		super("");
		if(this.applet == null)
                this.applet = applet;
		addActionListener(this);
		setFont(NmsClientUtil.getFont("MENU"));
		}

	/**
	 * Without an applet, clicks go through the applet == null branch of actionPerformed unless
	 * setApplet is called later.
	 */
	public MapMenuItem(MapMenu menu){
		super("");
		addActionListener(this);
		setFont(NmsClientUtil.getFont("MENU"));
		}
	
	/**
	 * Only the keys name and label are stored and any other key is ignored, but the text is reset
	 * to the localized current label on every non-null call; e.g. setParameter("name","x") before
	 * any label leaves the text as the localized "No Label".
	 */
	void setParameter(String nam, String val){
		if(nam == null || val == null)
			return;
		if(nam.equals("name"))
			name=val;
		else if(nam.equals("label"))
			label = val;
		super.setText(NmsClientUtil.GetString(label));
	}

	/**
	 * A null type or value is dropped so the two lists stay aligned.
	 */
	public void addAction(String type, String value){
		if(type == null || value == null)
			return;
		types.addElement(type);
		values.addElement(value);
		}

	/**
	 * Runs every configured pair in insertion order; with a symbol, placeholders are filled from
	 * that symbol's properties, without one from the applet's.
	 */
	public void actions(MapSymbolComponent ms)
	{
		if(ms == null)
		{
			for(int i=0;i<types.size();i++)
				action((String)types.elementAt(i),(String)values.elementAt(i));
		}
		else
			for(int i=0;i<types.size();i++)
				action(ms, (String)types.elementAt(i),(String)values.elementAt(i));
	}
	

	/**
	 * Handles one action for a clicked symbol. Placeholders are expanded against ms's properties;
	 * for remotecmd, opennewwindow and invokeclass the raw value is expanded again for every
	 * further selected symbol, which assumes ms is the first element of applet.selectedSymbols as
	 * actionPerformed passes it.
	 */
	public void action(MapSymbolComponent ms, String type, String value)
	{
		if(type.trim().equals("donothing")) return;
		// unparsed action value, used when re-parsing for further selected symbols
		String rawValue = value;
        	// When the symbol names a managed object (objName neither empty nor "null"), its
        	// synced properties are fetched and stored under MANAGED_OBJECT_PROPERTIES so parseVal
        	// can also fill ${...} from them.
        	if(ms != null)
		{
			Vector propsToBeSyncedWithClient = new Vector();
	                Properties props = ms.getProperties();
        	        String mon = props.getProperty("objName");
               		if(mon != null && !mon.trim().equals("null") && !mon.trim().equals("")) 
			{
				propsToBeSyncedWithClient.addElement(mon);
                        	Vector l = MapApplet.mapClientInitializer.getSyncProperty(propsToBeSyncedWithClient);
				if(l!=null && l.size() > 0)
	                        	props.put("MANAGED_OBJECT_PROPERTIES", l.firstElement());
			}
			value = parseVal(props, value,type);
		}

		// The raw value, not the expanded one, goes to invokeUserClass with a trailing space; e.g.
		// type INVOKE_CLASS and value "C x" give "INVOKE_CLASS:C x ".
		if(type.trim().equalsIgnoreCase("INVOKE_CLASS")) 
		{
            String command = type + ":"+rawValue+" ";
            applet.invokeUserClass(command);
        }	
		else if(type.equals("open"))
		{
			// For map links the map name is the text after the first '=' in the part before "
			// _target "; e.g. "cgimap.html?map=Floor1.netmap _target main" opens "Floor1.netmap".
			if(value.indexOf("cgimap.html")!=-1)
			{
				int index = -1;
				String target = "";
				if((index = value.indexOf(" _target "))!=-1)
				{
					// 9 is the length of " _target ", so target starts right after the marker.
					target = value.substring(index+9);
					String mapUrl = value.substring(0,index);
					if((index = mapUrl.indexOf("="))!=-1)
						mapUrl = mapUrl.substring(index+1);
					applet.openSubmap(mapUrl);
				}
				else
				{
					if((index = value.indexOf("="))!=-1)
						value = value.substring(index+1);
					applet.openSubmap(value);
				}
			}
			else if(value.indexOf("events.html")!=-1)
				postEvent( "event",value);
			else if(value.indexOf("alerts.html")!=-1)
				postEvent( "alerts",value);
			else if(value.indexOf("browse.html")!=-1)
				postEvent( "browse",value);
			else
				showURL(MapApplet.applet,value);
		}
		else if(type.equals("openframe"))
			showTheFrame(value);
		else if(type.equals("openpanel"))
			showThePanel(value);
		else if(type.equals("opennw"))
			showURLInNW(MapApplet.applet,value);
		else if(type.equals("rightside"))
			showURLInNW(MapApplet.applet,value);
		else if(type.equals("menu"))
			openMenu(applet,value);
		else if(type.equals("function"))
			runFunction(ms,applet,value);
		else if(type.equals("remotecmd"))
		{
			// Runs the command for ms first with the already expanded value, then for each further
			// selected symbol with rawValue expanded against that symbol. With an empty selection
			// nothing is run and no message appears.
			int selectedCount = applet.selectedSymbols.size();
			if(selectedCount > 0)
			{
				runCommand(ms,applet,value);
				//For multiple selection
				MapSymbolComponent mst = null;
				final String OBJ_NAME = "objName";
				final String EMPTY_STR = "";
				// Fetched once for the whole selection and keyed by managed object name, so each
				// symbol's MANAGED_OBJECT_PROPERTIES can be filled without a request per symbol.
				Hashtable allProps = applet.getSelectedManagedObjectProperties(false);
				for(int i=1;i<selectedCount; i++) {
					mst = (MapSymbolComponent)applet.selectedSymbols.elementAt(i);
					String command = "";
                	Properties props = mst.getProperties();
					String mon = props.getProperty(OBJ_NAME);
					if(mon != null && !mon.trim().equals("null") && !mon.trim().equals(EMPTY_STR) && allProps != null)
					{
						Properties pro = (Properties)allProps.get(mon);
						if(pro != null) props.put("MANAGED_OBJECT_PROPERTIES", pro);	
					}
					command =parseVal(props, rawValue, type);
					runCommand(ms,applet,command);
				}
				
				return;
			}
		}	
		else if(type.equals("startappln"))
			startApplication(ms,applet,value);
		else if(type.equals("orderby") )
		{
			// The busy cursor brackets the reorder; the normal cursor comes back only if
			// orderByProperty returns normally.
			NmsClientUtil.busyCursor(this);
			MapClientUtil.orderByProperty(applet, value);
			NmsClientUtil.normalCursor(this);
		}
		else if(type.equals("edittooltiptext"))
				applet.editToolTipText(value);
		else if(type.equals("opennewwindow"))
		{
			// Opens ms's map, then each further selected symbol's map from rawValue expanded
			// against it; with no selection the expanded value is still opened once below.
			int selectedCount = applet.selectedSymbols.size();
			if(selectedCount > 0)
			{
				openSubmapInNewWindow( value);
				for(int i=1;i<selectedCount; i++) {
					MapSymbolComponent mst = (MapSymbolComponent)applet.selectedSymbols.elementAt(i);
					openSubmapInNewWindow(parseVal(mst.getProperties(), rawValue, type));
				}
				return;
			}
			openSubmapInNewWindow( value);
		}
		
		else if(type.toLowerCase().startsWith("invokeclassonclient"))
		{
			boolean multiple = true;
			StringTokenizer strt = new StringTokenizer(type, ":");
			if(strt.countTokens() > 1)
			{
				strt.nextToken();
				String ins = strt.nextToken().toLowerCase();
				if(ins.equals("instantiate_once"))//No I18N
					multiple = false;
			}
			// The value is split at its first space: the class name before it, the arguments
			// parsed by NmsClientUtil.getArgs after it; no space means no arguments.
			int index = value.indexOf(" ");
			String clss = value.trim();
			String args[] = null;
			if(index != -1)
			{
				clss = value.trim().substring(0,index);
				args = NmsClientUtil.getArgs(value.substring(index + 1));
			}
			invokeClassOnClient(ms, applet, clss, args, multiple);
		}
		else if( type.toLowerCase().startsWith("invokeclass") )
		{
			
			String clss = null;
			String args[] = null;
			int index = value.indexOf(" ");
			if(index != -1)
			{
				// Builds one argument string for the whole selection, each symbol's arguments
				// followed by " EOP ". Example with rawValue "C ${name}" and selected symbols r1
				// and r2: value is "C r1", sb becomes "C r1 EOP r2 EOP ", and args are parsed from
				// "r1 EOP r2 EOP ".
				StringBuffer sb = new StringBuffer();
				String actionScript = rawValue.substring(index+1);
				clss = value.trim().substring(0,index);	
				Vector selectedSymbols= applet.getSelectedSymbols(); //Multiple Selection
				sb.append(value)
				  .append(" ")
				  .append("EOP")
				  .append(" ");
				
				for(int i=1; i< selectedSymbols.size(); i++ ) {
					MapSymbolComponent mst = (MapSymbolComponent)selectedSymbols.elementAt(i);
					sb.append(parseVal(mst.getProperties()	, actionScript, type))
				  	.append(" ")
				  	.append("EOP")
				  	.append(" ");
				}
				args = NmsClientUtil.getArgs(sb.toString().substring(index + 1));
			}
			else
				clss = value.trim();
            invokeClass(ms,applet,clss, args, type);
			
		}

		else
            System.err.println(NmsClientUtil.GetString("Unknown Type: ")+type+"\n"+NmsClientUtil.GetString("Value: ")+value);
		}

	/**
	 * Map-level variant used when nothing is selected: placeholders come from the applet's own
	 * properties and each action runs once. Here the INVOKE_CLASS command is built from the
	 * expanded value, orderby sets no busy cursor, and startappln is not listed, so it falls to
	 * the unknown-type log.
	 */
	public void action(String type, String value){
		if(type.trim().equals("donothing")) return;
		value = parseVal(applet.getProperties(),value,type);
		if(type.trim().equalsIgnoreCase("INVOKE_CLASS")) 
		{
			String command = type + ":"+value+" ";
            applet.invokeUserClass(command);
        }
		else if(type.equals("open")){
			if(value.indexOf("cgimap.html")!=-1)
			{
				int index = -1;
				String target = "";
				if((index = value.indexOf(" _target "))!=-1){
					target = value.substring(index+9);
					String mapUrl = value.substring(0,index);
					if((index = mapUrl.indexOf("="))!=-1)
						mapUrl = mapUrl.substring(index+1);
					applet.openSubmap(mapUrl);
				}
				else{
					if((index = value.indexOf("="))!=-1)
						value = value.substring(index+1);
					applet.openSubmap(value);
				}
			}
			else if(value.indexOf("events.html")!=-1)
				postEvent( "event",value);
			else if(value.indexOf("alerts.html")!=-1)
				postEvent( "alerts",value);
			else if(value.indexOf("browse.html")!=-1)
				postEvent( "browse",value);
			else
				showURL(MapApplet.applet,value);
		}
		else if(type.equals("opennw"))
			showURLInNW(MapApplet.applet,value);
		else if(type.equals("rightside"))
			showURLInNW(MapApplet.applet,value);
		else if(type.equals("menu"))
			openMenu(applet,value);
		else if(type.equals("function"))
			runFunction(null,applet,value);
		else if(type.equals("remotecmd"))
			runCommand(null,applet,value);
		else if(type.equals("openframe")) 
			showTheFrame(value);
		else if(type.equals("openpanel")) 
			showThePanel(value);
		else if(type.equals("orderby") )
			MapClientUtil.orderByProperty(applet, value);
		else if(type.equals("edittooltiptext"))
				applet.editToolTipText(value);
		else if(type.equals("opennewwindow"))
			openSubmapInNewWindow(value); //Map click action
		else if(type.toLowerCase().startsWith("invokeclassonclient")) 
		{
			boolean multiple = true;
			StringTokenizer strt = new StringTokenizer(type, ":");
			if(strt.countTokens() > 1)
			{
				strt.nextToken();
				String ins = strt.nextToken().toLowerCase();
				if(ins.equals("instantiate_once"))//No I18N
					multiple = false;
			}
			int index = value.indexOf(" ");
			String clss = value.trim();
			String args[] = null;
			if(index != -1)
			{
				clss = value.trim().substring(0,index);
				args = NmsClientUtil.getArgs(value.substring(index + 1));
			}
			invokeClassOnClient(null, applet, clss, args, multiple);

		}
		else if(type.toLowerCase().startsWith("invokeclass"))
		{
			int index = value.indexOf(" ");
			String clss = value.trim();
			String args[] = null;
			if(index != -1)
			{
				clss = value.trim().substring(0,index);
				args = NmsClientUtil.getArgs(value.substring(index + 1));
			}
			invokeClass(null,applet,clss, args, type);
		}
		
		else
			System.err.println(NmsClientUtil.GetString("Map: Unknown Type: ")+type+"\n"+NmsClientUtil.GetString("Value: ")+value);
		}

	/**
	 * Maps the id to an event number, and an unknown id does nothing. Only a value carrying "
	 * _target " fires an NmsPanelEvent, whose argument is the query parameters of the part before
	 * the marker; otherwise the parameters are parsed and no event is sent. Any exception is shown
	 * in an error dialog.
	 */
	void postEvent(String id,String value){
		if(value == null) return;
		int eventType = getID(id);
		if(eventType == -1) return;
		try{
			int index = -1;
			String target = "";
			if((index = value.indexOf(" _target "))!=-1){
				target = value.substring(index+9);
				value = value.substring(0,index);
				Properties pros = getParameters(value);
				NmsPanelEvent nme = new NmsPanelEvent(new Event(this,eventType,pros));
				applet.fireNmsPanelEvent(nme);
			}
			else
				getParameters(value);
    }
    catch(Exception e){
			NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Cannot open new document")+e);
		}
	}

	/**
	 * Lookup of the event numbers used by postEvent; -1 means the id is not known.
	 */
	int getID(String id){
		if(id.equals("event"))
			return 576;
		if(id.equals("alerts"))
			return 577;
		if(id.equals("browse"))
			return 578;
		if(id.equals("Nodes"))
			return 580;
		if(id.equals("Interfaces"))
			return 581;
		return -1;
		}

	/**
	 * Parses the query part after the first '?' into key/value pairs; no '?' gives an empty
	 * Properties, and a repeated key keeps its last value. Example: "events.html?a=1&b=2" gives
	 * a=1 and b=2.
	 */
	public static Properties getParameters(String data){
		Properties values=new Properties();
		String pairs=null;
		int index = data.indexOf('?');
		if(index!=-1)
			pairs=data.substring(index+1);
		if(pairs==null)
			return values;

		int begin = -1,end=0;
		while(true){
			// begin is the index of the last '&' consumed (-1 at the start), so each key starts
			// right after it and ends at the next '='.
			end = pairs.indexOf('=',begin+1);
			if(end < 0)
				break;
			String key=pairs.substring(begin+1,end);
			int andpos = pairs.indexOf('&',end);
			if(andpos > 0){
				String value = pairs.substring(end+1,andpos);
				values.put(key,value);
				begin = andpos;
			}
			else{
				String value = pairs.substring(end+1);
				values.put(key,value);
				break;
			}
		}
		return values;
	}

	/**
	 * Looks up the named MapMenu in applet.menus, creating and caching it on first use so later
	 * calls reuse the same menu object.
	 */
	public void openMenu(MapApplet applet,String value)
	{
		MapMenu menu = (MapMenu)applet.menus.get(value);
		if(menu == null)
		{
			menu = new MapMenu(value,applet);									  
			applet.menus.put(value,menu);
		}
		if(menu == null)
		{
			System.err.println(NmsClientUtil.GetString("Cannot get and show menu: ")+value);
			return;
		}
	}

	/**
	 * The status label is set before the server checks. With no server client the request is
	 * dropped silently; with the link down an error dialog is shown. The topology sent along is
	 * the applet's name property.
	 */
	void runCommand(MapSymbolComponent ms,MapApplet applet,String value){
		String str = NmsClientUtil.GetString("Request is being processed");
		String topo = applet.getProperties().getProperty("name");
		NmsClientUtil.showStatusOnLabel(str);
		if(MapClientInitializer.masclient == null)
			return;
		if(MapClientInitializer.masclient.connected == true)
			MapClientInitializer.masclient.runCommand(value,topo);
		else
			NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot run remote command. Map Server link down."));
		}

	/**
	 * Runs the class inside this client through NmsClientUtil.invokeClass, but only while the
	 * server link is up; a non-blank return value is shown to the user and any exception is
	 * reported in an error dialog.
	 */
	void invokeClassOnClient(MapSymbolComponent ms,MapApplet applet,String clss, String args[], boolean multiInstance)
	{
		if(MapClientInitializer.masclient == null)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot invoke the user class. Applet is null."));
			return;
		}
		if(MapClientInitializer.masclient.connected == true){
			try
			{
				String retVal = NmsClientUtil.invokeClass(clss, args, multiInstance);
				if(retVal != null && retVal.trim().length() > 0)
					NmsClientUtil.out(NmsClientUtil.getFrame(this.applet),retVal);

			}
			catch(Exception ex)
			{
				NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot invoke the user class. "+ex));

			}
        }
		else
            NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot invoke the user class. List Server link down."));
    }
	/**
	 * Forwards the class, arguments and the unchanged type string to the server client while the
	 * link is up; with no client it returns silently.
	 */
	void invokeClass(MapSymbolComponent ms,MapApplet applet,String clss, String args[], String type){
		if(MapClientInitializer.masclient == null)
			return;
		if(MapClientInitializer.masclient.connected == true)
		{
			MapClientInitializer.masclient.invokeClass(clss,args,type); //Client->Server
        }
		else
			NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot start application. Map Server link down."));

	}

	/**
	 * Asks the server client to start the application named in value when the link is up.
	 */
	void startApplication(MapSymbolComponent ms,MapApplet applet,String value){
		if(MapClientInitializer.masclient == null)
			return;
		if(MapClientInitializer.masclient.connected == true) {
			MapClientInitializer.masclient.startApplication(value);
        }
		else
			NmsClientUtil.err(NmsClientUtil.getFrame(this.applet),NmsClientUtil.GetString("Cannot start application. Map Server link down."));
	}

	/**
	 * Runs a built-in map function named by value; nothing runs while paintNoMap is set. The first
	 * six names are matched ignoring case, the rest exactly. nobj is the clicked symbol, or null
	 * for map-level calls.
	 */
	void runFunction(MapSymbolComponent nobj,MapApplet applet,String value){
		if((applet.emap.basicMap.paintNoMap))
			return;
		if(value.equalsIgnoreCase("Managed Object Properties")) {
			NmsClientUtil.busyCursor(this.applet);
			applet.displayMangedObjectProp();
		} else if(value.equalsIgnoreCase("Manage"))
			applet.manage_the_symbols();
		else if(value.equalsIgnoreCase("UnManage"))
			applet.unmanage_the_symbols();
		else if(value.equalsIgnoreCase("Update Status"))
			applet.updateStatus();
		else if(value.equalsIgnoreCase("Start Discovery"))
			applet.startDiscovery();
		else if(value.equalsIgnoreCase("Stop Discovery"))
			applet.stopDiscovery();
		else if(value.equals("moveobjs"))
			; // nothing is done for this function
		else if(value.equals("properties")) 
		{
			NmsClientUtil.busyCursor(this.applet);
			// The form class comes from the current node's PROPERTIES-FORM entry; null or
			// "default" selects the built-in FormView.
			String className = (String)((AbstractBaseNmsPanel)applet).getCurrentNodeProperties()
									.get("PROPERTIES-FORM");
			if(className == null || className.trim().equalsIgnoreCase("default"))
			{
				//Multiple Selection
			 	if(applet.selectedSymbols.size() > 0)
			 	{
			 		for(int i=0; i<applet.selectedSymbols.size(); i++)
			 			showDefaultPropertiesForm((MapSymbolComponent)applet.selectedSymbols.elementAt(i), applet); 
			 	}
			 	else 
					showDefaultPropertiesForm(nobj,applet);
			}
			else {
				try {
					//Multiple Selection
			 	if(applet.selectedSymbols.size() > 0)
			 	{
			 		for(int i=0; i<applet.selectedSymbols.size(); i++) 
			 			showPropertiesCustomizer(className,(MapSymbolComponent)applet.selectedSymbols.elementAt(i), applet);
			 	}
			 	else 
					showPropertiesCustomizer(className,null,applet);				
				}
				catch(Exception e) {
					e.printStackTrace();
					NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up properties form.") +
					"\n" + NmsClientUtil.GetString("Please refer the logs for more details.") );	
				} 
			}
			// Restores the cursor set busy above, also after a failed customizer.
			NmsClientUtil.normalCursor(this.applet);
		}
		else if(value.equals("search")) {
			// Search is offered only while the server link is up; an existing dialog is shown
			// again and refocused rather than rebuilt.
			if(MapClientInitializer.masclient != null) {
				if(MapClientInitializer.masclient.connected == true) {
					if (newFindPane == null) {
						newFindPane = new FindPane(this,this.applet.model.getMapName(),NmsClientUtil.getFrame(this.applet));
						NmsClientUtil.centerWindow(newFindPane);	
						newFindPane.setResizable( false );
						newFindPane.show();
					} else {
						newFindPane.setVisible(true);
						if( newFindPane.searchCriteria != null )
							newFindPane.searchCriteria.requestFocus();
					}			
		    	}
			}
		}
		else if(value.equals("deletefromdb"))
		{
			// Both deletefromdb names send the symbol's object name with deleteAll set to "true";
			// nobj must be non-null here.
			Properties props = new Properties();
			props.put("name",nobj.getObjName());
			props.put("deleteAll","true");
			MapClientInitializer.masclient.deleteFromDB(props);
		}
		else if(value.equals("deletefromdball"))
		{
			Properties props = new Properties();
			props.put("name",nobj.getObjName());
			props.put("deleteAll","true");
			MapClientInitializer.masclient.deleteFromDB(props);
		}			 						 
		else if(value.equals("addsymbol")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			// The form class comes from ADD-SYMBOL-FORM; null or "default" picks the built-in
			// form, otherwise a customizer is loaded and its failures are logged and reported.
			String className = (String)((AbstractBaseNmsPanel)this.applet).getCurrentNodeProperties()
									.get("ADD-SYMBOL-FORM");
			if(className == null || className.trim().equalsIgnoreCase("default"))
				showDefaultAddSymbolForm();
			else 
			{
				try {
					showAddSymbolCustomizer(className);
				}
				catch(Exception e) {
					e.printStackTrace();
					NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up add symbol form.") +
					"\n" + NmsClientUtil.GetString("Please refer the logs for more details.") );	
				}
			}
		}
		else if(value.equals("addcontainer")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			// Same choice as for symbols, read from ADD-CONTAINER-FORM.
			String className = (String)((AbstractBaseNmsPanel)this.applet).getCurrentNodeProperties()
									.get("ADD-CONTAINER-FORM");
			if(className == null || className.trim().equalsIgnoreCase("default"))
				showDefaultAddContainerForm();
			else 
			{
				try {
					showAddContainerCustomizer(className);
				}
				catch(Exception e) {
					e.printStackTrace();
					NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up add container form.") +
					"\n" + NmsClientUtil.GetString("Please refer the logs for more details.") );	
				}
			}
		}
		else if(value.equals("addlink")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			// Same choice as for symbols, read from ADD-LINK-FORM.
			String className = (String)((AbstractBaseNmsPanel)this.applet).getCurrentNodeProperties()
									.get("ADD-LINK-FORM");
			if(className == null || className.trim().equalsIgnoreCase("default"))
				showDefaultAddLinkForm();
			else 
			{
				try {
					showAddLinkCustomizer(className);
				}
				catch(Exception e) {
					e.printStackTrace();
					NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up add link form.") +
					"\n" + NmsClientUtil.GetString("Please refer the logs for more details.") );	
				}
			}
		}				
		else if(value.equals("delete")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			// Delete needs a clicked symbol but removes the whole current selection.
			if(nobj==null)
				return;
			// The undo record is emptied before it is refilled, so undo restores only the latest
			// delete.
			deletedSymbols.removeAllElements();

			//Multiple Selection
			Vector selectedSymbolsTemp = (Vector)applet.getSelectedSymbols().clone();
			for(int i=0; i< selectedSymbolsTemp.size(); i++) {
				MapSymbolComponent mst = (MapSymbolComponent)selectedSymbolsTemp.elementAt(i);
				// Links are also removed from their group when they carry a real group name (not
				// empty and not "null").
				if(mst instanceof MapLinkComponent)
				{
					// added to delete the link from MapGroup too
					if(mst.getGroupName() != null && !mst.getGroupName().equals("") &&
					   !mst.getGroupName().trim().equals("null"))
					{
						MapGroupComponent mgt =applet.model.getGroupByName(
												mst.getGroupName());
						if(mgt!=null)
								mgt.deleteLink((MapLinkComponent)mst);
					}
					deletedSymbols.addElement(mst);
					applet.model.deleteLink((MapLinkComponent)mst);
				}
				else if(mst instanceof MapGroupComponent)
				{
					deletedSymbols.addElement(mst);
					applet.model.deleteGroup((MapGroupComponent)mst);
				}
				else
				{
					// Plain symbols leave their group first, then their parent container if they
					// have a parent name, otherwise the map model itself.
					String grpName = mst.getGroupName();					
					if(grpName != null && !grpName.equals("") && !grpName.trim().equals("null"))
					{
						MapGroupComponent mgc = null;
						for(int i1=0;i1<applet.model.groups.size();i1++){
                        	MapGroupComponent group=(MapGroupComponent)applet.model.groups.elementAt(i1);
							if(group.getName().equals(grpName))
								mgc = applet.model.getGroupByName(grpName);
						}
						if(mgc != null)
							mgc.deleteSymbol(mst);
					}
					deletedSymbols.addElement(mst);
					if(mst.getParentName() != null && !mst.getParentName().trim().equals("null") && !mst.getParentName().trim().equals(""))
					{
						if(mst.getParent() != null)
							mst.getParent().deleteSymbol(mst);
					}
					else
					applet.model.deleteSymbol(mst);
				}
			}
			// Recording lastAction lets the undo function put the deleted objects back.
			applet.clearAllSelectedSymbols();
			lastAction = "delete";
			applet.updateObjs();
			applet.updateMenuBar();
		}
		else if(value.equals("undo")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 						
				return;
			// Undo runs only for map-level calls (nobj null) with an action recorded. It replays
			// the static undo record, so an undo from any item reverses the last delete or add
			// made through any item.
			if(nobj==null && lastAction!=null)
			{
				if(lastAction.equals("delete"))
				{
					if( deletedSymbols.size() == 0 )
						return;

					for( int i = 0; i < deletedSymbols.size(); i++ ) {
						MapSymbolComponent deletedObj = ( MapSymbolComponent )deletedSymbols.elementAt( i );
						// Each object goes back onto the map being viewed, selected; groups also
						// get their symbols and links re-added by undoDeleteForGroupContents.
						deletedObj.setMapName(applet.currentMapViewed);
						deletedObj.setSelected(true);
						if(deletedObj instanceof MapLinkComponent)
							applet.model.addLink((MapLinkComponent)deletedObj);
						else if(deletedObj instanceof MapGroupComponent){
							applet.model.addGroup((MapGroupComponent)deletedObj);
							undoDeleteForGroupContents((MapGroupComponent)deletedObj);
						}
						else if(deletedObj instanceof MapSymbolComponent)
							applet.model.addSymbol(deletedObj);

					}
					// The restored objects become the selection; a copy is used because
					// deletedSymbols is cleared right after.
					applet.selectedSymbols = (Vector)deletedSymbols.clone();
					deletedSymbols.removeAllElements();
					applet.updateObjs();
				}
				else if(lastAction.equals("addsymb"))
					applet.model.deletedSymbol(lastObject);
				else if(lastAction.equals("addcont"))
					applet.model.deletedSymbol(lastObject);
				else if(lastAction.equals("addlink"))
					applet.model.deletedLink((MapLinkComponent)lastObject);
				// Clearing the record means a second undo does nothing until another delete or add
				// is recorded.
				lastAction = null;
				lastObject = null;
				applet.updateMenuBar();
				applet.setValues();
			}
		}
		else if(value.equals("tofront")) {
			if(nobj==null)
				return;
				// Bring to front is done by taking the symbol out of the model and adding it
				// again.
				applet.model.deletedSymbol(nobj);
				applet.model.addedSymbol(nobj);
			applet.setValues();
			}
		else if(value.equals("toback")) {
			if(nobj==null)
				return;
			applet.setValues();
		}
		else if(value.equals("addfield")) {
			// A clicked symbol becomes propObj; without one the previous propObj is kept. The
			// dialog opens only if propObj is a symbol, preloaded with its user property names.
			if(nobj != null)
				propObj = nobj;
			Enumeration en = null;
			Hashtable prop = null;
			if(propObj instanceof MapSymbolComponent)
			{
				prop = ((MapSymbolComponent)propObj).getUserProperties();
				if(prop != null)
					en = prop.keys();
			}
			if(propObj instanceof MapSymbolComponent)
				addDeleteDialog(en);
			}
		else if( value.equals("PollStatus") ) {
		    // One status poll is requested per selected managed object name.
		    Vector mNames = applet.getSelectedManagedObjectNames(); //Multiple Selection
			if(mNames != null)
			{
				for(int i=0; i<mNames.size(); i++) {
					String name = (String)mNames.elementAt(i);
					MapApplet.mapClientInitializer.doStatusPoll(name);
				}
				return; 
			}
		}
		else if(value.equals("opengroup")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			// opengroup and ungroup act on propObj, the object left by an earlier form or dialog,
			// not on nobj.
			if(propObj instanceof MapGroupComponent)
				applet.openGroup((MapGroupComponent)propObj);
		}
		else if(value.equals("ungroup")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			if(propObj instanceof MapGroupComponent)
				applet.unGroup((MapGroupComponent)propObj);
		}
		else if(value.equals("setNoOfSymbolsPerGroup")) {
			MapClientUtil.setNoOfSymbolsPerGroup(applet);
		}
		else if(value.equals("disablegrouping")) {
			// check if the data been edited 
			if(this.applet.model.getAnchored()) 			
				return;
			applet.disableGrouping();
		}
	}

	/**
	 * Re-adds every symbol and link stored in the group to the map model, after the group itself
	 * was added back.
	 */
	private void undoDeleteForGroupContents(MapGroupComponent deletedObj){
			Vector symbords = deletedObj.getSymbols();
				for(int i=0;i<symbords.size();i++){
					applet.model.addedSymbol((MapSymbolComponent)symbords.elementAt(i));
				}
			Vector linkords = deletedObj.getLinks();
				for(int i=0;i<linkords.size();i++){
					applet.model.addedLink((MapLinkComponent)linkords.elementAt(i));
				}
	}
	
	
		/**
		 * Builds a new symbol on the current map and shows its PropForm in the shared FormView,
		 * hiding any previous one. propObj becomes the new symbol, so PropAction's Modify branch
		 * validates and adds it.
		 */
		private void showDefaultAddSymbolForm()
	{
		MapSymbolComponent nobj=new MapSymbolComponent();
		nobj.setMapName(applet.currentMapViewed);
		if(fv != null)
			fv.setVisible(false);
		if(nobj!=null){
			PropForm propForm = nobj.getPropForm();
			propForm.cobj=this;
			fv=new FormView(propForm,NmsClientUtil.getFrame(applet));
			propObj = nobj;
		}
		if(fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}
	
	/**
	 * An ethernet layout gets an EthernetInterface, any other layout a plain MapLinkComponent; the
	 * form flow is the same as for symbols.
	 */
	private void showDefaultAddLinkForm()
	{
		MapLinkComponent nobj = null;
		if(applet.model.layout.equals("ethernet"))
			nobj = new EthernetInterface();
		else
			nobj = new MapLinkComponent();
			
		nobj.setMapName(applet.currentMapViewed);
		if(fv != null)
			fv.setVisible(false);
		if(nobj!=null){
			PropForm propForm = nobj.getPropForm();
			propForm.cobj=this;
			propForm.helpURL=MapApplet.MAPLET_ROOT+NmsClientUtil.getHelpURL("Map_Link_Details");
			fv=new FormView(propForm,NmsClientUtil.getFrame(applet));
			propObj = nobj;
		}
		if(fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}
	
	/**
	 * Container variant of the add form; PropAction files the result as addcont for undo.
	 */
	private void showDefaultAddContainerForm()
	{
		MapSymbolComponent nobj=new MapContainerComponent();
		nobj.setMapName(applet.currentMapViewed);
		if(fv != null)
			fv.setVisible(false);
		if(nobj!=null){
			PropForm propForm = nobj.getPropForm();
			propForm.cobj=this;
			propForm.helpURL=MapApplet.MAPLET_ROOT+NmsClientUtil.getHelpURL("Map_Container_Details");
			fv=new FormView(propForm,NmsClientUtil.getFrame(applet));
			propObj = nobj;
		}
		if(fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}	
	
	/**
	 * Hides the shared form and opens the symbol's property form, or the map's when ms is null.
	 */
	private void showDefaultPropertiesForm(MapSymbolComponent ms, MapApplet applet)
	{
		if(fv != null)
			fv.setVisible(false);
		if(ms != null) 
			fv=new FormView(ms.getPropForm(true),NmsClientUtil.getFrame(this.applet));
		else if(applet != null)
			fv=new FormView(applet.getPropForm(),NmsClientUtil.getFrame(this.applet));
		
		if(fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}
	
	/**
	 * Loads the named customizer class; a class that is not a DataFormCustomizer is ignored. The
	 * new symbol's properties become FormObjects handed to the customizer with this as listener,
	 * and currentForm tells propertyChange to add the result as a symbol.
	 */
	private void showAddSymbolCustomizer(String className) throws Exception
	{
		Object obj = Class.forName(className).newInstance();
		if(!(obj instanceof DataFormCustomizer))
			return;
		MapSymbolComponent symbol = new MapSymbolComponent();
		symbol.setMapName(applet.currentMapViewed);
		propObj = symbol;
		Vector formProperties = null;
		
		if(symbol != null) 
		{
			formProperties = createFormObjects(symbol.getProperties());
			currentForm = "AddSymbol"; //No I18N
			NmsClientUtil.invokeDataFormCustomizer(currentForm,className,
				applet,formProperties,this, true);
		}
	}
	/**
	 * Same flow as the symbol customizer, but the result is filed as a container.
	 */
	private void showAddContainerCustomizer(String className) throws Exception
	{
		Object obj = Class.forName(className).newInstance();
		if(!(obj instanceof DataFormCustomizer))
			return;
	
		MapContainerComponent container = new MapContainerComponent(); 
		container.setMapName(applet.currentMapViewed);
		propObj = container;
		Vector formProperties = null;
		
		if(container != null)
		{
			formProperties = createFormObjects(container.getProperties());
			currentForm = "AddContainer";
			NmsClientUtil.invokeDataFormCustomizer(currentForm,className,
				applet,formProperties,
				this, true);
		}
	}
	
	/**
	 * Same flow for a new link; unlike the default form it always creates a plain
	 * MapLinkComponent.
	 */
	private void showAddLinkCustomizer(String className) throws Exception
	{
		Object obj = Class.forName(className).newInstance();
		if(!(obj instanceof DataFormCustomizer))
			return;
	
		MapLinkComponent nobj= new MapLinkComponent();
		nobj.setMapName(applet.currentMapViewed);
		propObj = nobj;
		Vector formProperties = createFormObjects(nobj.getProperties());
		currentForm = "AddLink"; //No I18N
		NmsClientUtil.invokeDataFormCustomizer(currentForm,className,
			applet,formProperties,
			this, true); 
	}
		
	/**
	 * Opens a properties customizer for one symbol, or for the map when formObject is null.
	 */
	private void showPropertiesCustomizer(String className, MapSymbolComponent formObject, MapApplet appletObject) throws Exception
	{
		int selectedSize = 0;
		Properties allProperties = null;
		Object obj = Class.forName(className).newInstance();
		if(!(obj instanceof DataFormCustomizer))
			return;
		propObj = formObject ;
		if(appletObject != null) 
			selectedSize = appletObject.selectedSymbols.size();
				
		if( formObject != null )
			allProperties = formObject.getProperties();
		else
		{
			 if(appletObject != null)
			 {
			 	propObj = appletObject;
			 	allProperties = appletObject.getProperties();
			 	if(allProperties != null)
			 	{
					// Window size and zoom entries are taken out of the map properties before they
					// are offered for editing.
					allProperties.remove("windowWidth");
					allProperties.remove("windowHeight");
					allProperties.remove("zoomRatio");
					allProperties.remove("zoomX");
					allProperties.remove("zoomY");
			 	}				
			}
		}
		if(allProperties != null) {
			currentForm = "Properties"; //No I18N
			boolean modal = true;
			Vector formProperties = createFormObjects(allProperties);
			//map properties and map criteria properties are passed grouped to a grouped customizer
			if( selectedSize == 0 && appletObject != null && obj instanceof GroupedDataFormCustomizer ) {
				Properties mapCriteriaProperties = appletObject.model.getMapCriteriaProperties();
				Hashtable groupedProperties = new Hashtable();
				groupedProperties.put("MAP_PROPERTIES",formProperties);
				if(mapCriteriaProperties != null && mapCriteriaProperties.size() > 0 )
					groupedProperties.put("MAP_CRITERIA_PROPERTIES",createFormObjects(mapCriteriaProperties));
				NmsClientUtil.invokeDataFormCustomizer(currentForm,className,
				applet,groupedProperties,
				this,modal,obj);
			}
			else
				NmsClientUtil.invokeDataFormCustomizer(currentForm,className,
				applet,formProperties,
				this, modal, obj); 
		}
	}
		
	/**
	 * Applies a finished customizer according to currentForm. In each branch the "Save Changes On
	 * Server" flag is removed before the properties are set, so it is not stored on the object;
	 * when it is "true" the object is also sent to the server.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		Properties properties=null;
		if(currentForm.trim().equalsIgnoreCase("AddSymbol"))
		{
		    properties = convertFormObjectHash(((DataFormCustomizer)pce.getSource()).getFormProperties());
			String saveOnServer =(String) properties.remove("Save Changes On Server");
			MapSymbolComponent nobj=(MapSymbolComponent) propObj;
			nobj.setProperties(properties);
			if(saveOnServer != null && saveOnServer.equals("true"))
				MapApplet.mapClientInitializer.setPropertiesOfMapObject("mapsymbol",nobj.getProperties());	
			// Added symbols join the local model whether or not they were saved on the server, and
			// become the undo record.
			applet.model.addedSymbol((MapSymbolComponent) propObj);
			lastAction = "addsymb";
			lastObject = (MapSymbolComponent) propObj;
			applet.updateObjs();
		} 
		else if(currentForm.trim().equalsIgnoreCase("AddContainer"))
		{
			properties = convertFormObjectHash(((DataFormCustomizer)pce.getSource()).getFormProperties());
			String saveOnServer =(String) properties.remove("Save Changes On Server");
			MapContainerComponent nobj=(MapContainerComponent) propObj;
			nobj.setProperties(properties);
			if(saveOnServer != null && saveOnServer.equals("true"))
				MapApplet.mapClientInitializer.setPropertiesOfMapObject("mapcontainer",nobj.getProperties());
			applet.model.addedSymbol((MapSymbolComponent) propObj);
			lastAction = "addcont";
			lastObject = (MapSymbolComponent) propObj;
			applet.updateObjs();
		}
		else if(currentForm.trim().equalsIgnoreCase("AddLink"))
		{
			properties = convertFormObjectHash(((DataFormCustomizer)pce.getSource()).getFormProperties());
			String saveOnServer =(String) properties.remove("Save Changes On Server");
			MapLinkComponent nobj= (MapLinkComponent) propObj;
			nobj.setProperties(properties);
			// A link saved on the server is not added to the local model here; otherwise it is
			// added locally.
			if(saveOnServer != null && saveOnServer.equals("true"))
				MapApplet.mapClientInitializer.setPropertiesOfMapObject("maplink",nobj.getProperties());
			else
				applet.model.addLink((MapLinkComponent) propObj);
			lastAction = "addlink";
			lastObject = (MapLinkComponent) propObj;
			applet.updateObjs();
		}
		else if(currentForm.trim().equalsIgnoreCase("Properties"))
		{
			Vector formProperties = null;
			Vector mapCriteriaProps = null;
			// A grouped customizer returns map and criteria properties separately; with no groups
			// it falls back to the plain form properties.
			if(pce.getSource() instanceof GroupedDataFormCustomizer)
			{
		    	Hashtable allProperties = ((GroupedDataFormCustomizer)pce.getSource()).getGroupFormProperties();
				if(allProperties != null)
				{
					formProperties = (Vector)allProperties.get("MAP_PROPERTIES");
					mapCriteriaProps =  (Vector)allProperties.get("MAP_CRITERIA_PROPERTIES");
				}
				else
					formProperties = ((DataFormCustomizer)pce.getSource()).getFormProperties();
			}
		    else 
		    	formProperties = ((DataFormCustomizer)pce.getSource()).getFormProperties();
			// Without form properties nothing is applied and currentForm keeps its value.
			if(formProperties == null)
			{
				System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
				return;
			}
						
			properties = convertFormObjectHash(formProperties);
			String saveonServer = (String)properties.remove("Save Changes On Server");
			
			if(propObj instanceof MapSymbolComponent) {
				MapSymbolComponent nobj=(MapSymbolComponent)propObj;
				nobj.setProperties(properties);
				if(saveonServer != null && saveonServer.equals("true"))
					MapApplet.mapClientInitializer.setPropertiesOfMapObject("mapsymbol",nobj.getProperties());	
			}
			else if(propObj instanceof MapApplet)
			{
				Properties mapCriteriaProperties = null;
				if( mapCriteriaProps != null && mapCriteriaProps.size() > 0 )
					mapCriteriaProperties = convertFormObjectHash(mapCriteriaProps);
				
				((MapApplet)propObj).setProperties(properties);
				
				
				if(saveonServer != null && saveonServer.equals("true"))
					MapApplet.mapClientInitializer.updateMap(properties.getProperty("name"),properties,mapCriteriaProperties);
			}		
			applet.model.updateListeners();
		}
		// Cleared so a later event with no form open matches no branch.
		currentForm = "";
	}

	/**
	 * Wraps each property as a FormObject with the name as key and the value as current value, in
	 * the order the Properties enumeration yields them.
	 */
	private Vector createFormObjects(Properties allProperties)
	{
		Vector formProperties = new Vector(10,2);

		String key = null;
		Object val = null;

		Enumeration e = allProperties.propertyNames();
		while(e.hasMoreElements())
		{	
			key = (String)e.nextElement();
			val = allProperties.get(key);
			formProperties.addElement(new FormObject(key,null,true,val));
		}
		return formProperties;
	}
	
	/**
	 * Inverse of createFormObjects: each FormObject's property name maps to its current value cast
	 * to String. A null current value makes Properties.put throw NullPointerException.
	 */
	private Properties convertFormObjectHash(Vector formProperties)
	{	
		FormObject formObj = null;
		Properties properties = new Properties();

		for(int i=0;i<formProperties.size();i++)
		{	
			formObj = (FormObject)formProperties.elementAt(i);
			properties.put(((FieldObject)formObj).getPropertyName(),(String)formObj.getCurrentValue());
		}
		return properties;
	}

	/**
	 * Fires a panel event with the query parameters, then creates the class named before '?' and,
	 * if it is an NmsFrame, shows it, after init with the static MapApplet.applet when this item
	 * has an applet. Errors are only logged, and the cursor is reset at the end in every case.
	 */
	void showTheFrame(String fdata)
	{
		String target = "";
		Properties params = getParameters(fdata);
		Event ev = new Event(this,582,params);
		NmsPanelEvent evt = new NmsPanelEvent(ev);
		if(applet != null) {
			NmsClientUtil.busyCursor(applet);
			applet.fireNmsPanelEvent(evt);
		}
		String className =null ;
		int index = fdata.indexOf("?");
		if(index != -1) 
			className = fdata.substring(0,index);
		else 
			className = fdata;

		try{
			Object pobj = Class.forName(className).newInstance();
			if(pobj instanceof NmsFrame){
				if(applet != null)
					((NmsFrame)pobj).init(MapApplet.applet);
				((NmsFrame)pobj).setVisible(true);
			}
			else
				System.err.println(MessageFormat.format(NmsClientUtil.GetString("Frame {0} does not implement NmsFrame"),new String[]{className}));
		}
		catch(Exception e)
		{
			 System.err.println(NmsClientUtil.GetString("Error while opening the frame")+e);
		}
		NmsClientUtil.normalCursor(applet);

	}

	/**
	 * OPEN_MAP values open that map in the same window and stop there; other values fire a panel
	 * event whose parameters are the query pairs plus PANEL_NAME, the text before '?'.
	 */
	void showThePanel(String value)
	{
		String panelName = getPanelName(value);
		if(panelName!=null){
			applet.openSubMapInSameWindow(panelName);
			return;
		}
		String target = "";
		Hashtable params = getParameters(value);
		String className =null ;
		int index = value.indexOf("?");
		if(index != -1) 
			className = value.substring(0,index);
		else 
			className = value;
		params.put("PANEL_NAME",className);
		Event ev = new Event(this,583,params);
		NmsPanelEvent evt = new NmsPanelEvent(ev);
		applet.fireNmsPanelEvent(evt);
	}

	String parseVal(Properties props,String value,String type){
		String command = value;
		// Requests to the plugin servlet also carry the client's LANGUAGE and COUNTRY applet
		// parameters.
		if(command.indexOf("com.adventnet.nms.servlets.NetMonitorPluginServlet") != -1)
		{	
			command = command + "&LANGUAGE=" + NmsClientUtil.applet.getParameter("LANGUAGE") +
		 	"&COUNTRY=" + NmsClientUtil.applet.getParameter("COUNTRY");
		}
		// Nothing to expand: the value is returned as it is.
		if(command.indexOf("$")==-1 && command.indexOf("@{")==-1) return command;

		int index = -1;
		StringBuffer sbf = null;
		while((index = command.indexOf("@{"))!=-1){
			sbf = new StringBuffer();
			// l is the index of the first '}' after "@{"; when there is none, indexOf gives -1, l
			// equals index - 1 and the loop ends. Example: "x@{PORT}y" with PORT 8080 gives
			// "x8080y".
			int l = index + command.substring(index).indexOf("}");
			if(l == index - 1)
                break;
			String paramName = command.substring(index + 2, l);
			String paramValue = MapApplet.applet.getParameter(paramName);			
			sbf.append(command.substring(0, index));
			if(paramValue!=null)
				sbf.append(paramValue);				
			sbf.append(command.substring(l+1));
			command = sbf.toString();
		}			
		StringBuffer buf = null;
		Enumeration keys = props.propertyNames();
	
		while(keys.hasMoreElements()){
			// Returns as soon as no '$' is left, which also skips the managed-object and
			// environment passes.
			if(command.indexOf("$")==-1) return command;
			buf = new StringBuffer();
			String key = (String)keys.nextElement();
			String searchVal = "${"+key+"}";
			int fIndex = -1;
			int sLen = searchVal.length();
			// buf collects the text up to each match plus the value, and command shrinks to the
			// rest. Example with value v: "a${k}b${k}c" gives buf "av" and command "b${k}c", then
			// buf "avbv" and command "c", and finally "avbvc".
			while((fIndex = command.indexOf(searchVal)) != -1){
				buf.append(command.substring(0,fIndex));
				// Values for open, opennw and rightside are URL-encoded; the one-argument
				// URLEncoder.encode uses the platform default encoding.
				if(type.equals("open") || type.equals("opennw") || type.equals("rightside"))
					buf.append(URLEncoder.encode((String)props.get(key)));
				else
					buf.append((String)props.get(key));
				// A match at the very end leaves nothing to carry over, so command is emptied and
				// the scan ends.
				if(fIndex+sLen < command.length())
				command = command.substring(fIndex+sLen);
				else{
					command = "";
					break;
					}
				}
			buf.append(command);
			command = buf.toString();
		}
		// Once this point is reached the entry is taken out of props, so another parseVal on the
		// same Properties has no managed-object values unless the entry is put back.
		Properties pro = (Properties)props.remove("MANAGED_OBJECT_PROPERTIES");
		if(pro!=null && command.indexOf("$") != -1){
			if(pro != null){
			Enumeration keys2 = pro.propertyNames();
	
			while(keys2.hasMoreElements()){
				if(command.indexOf("$")==-1) return command;
				buf = new StringBuffer();
				String key = (String)keys2.nextElement();
				String searchVal = "${"+key+"}";
				int fIndex = -1;
				int sLen = searchVal.length();
				while((fIndex = command.indexOf(searchVal)) != -1){
					buf.append(command.substring(0,fIndex));
					if(type.equals("open") || type.equals("opennw") || type.equals("rightside"))
						buf.append(URLEncoder.encode((String)pro.get(key)));
					else
						buf.append(pro.get(key));
					if(fIndex+sLen < command.length())
						command = command.substring(fIndex+sLen);
					else{
						command = "";
						break;
						}
					}
				buf.append(command);
				command = buf.toString();
			}
		}
		}

		String envVars[] = new String[]{"USER_NAME"};
        Properties envProps = new Properties();
        envProps.put("USER_NAME", NmsClientUtil.userName);
        for(int i =0, len = envVars.length; i < len; i++){
                // The pattern is "$ENV{USER_NAME}", and only its first occurrence is replaced.
                // fIndexN skips the five characters of "$ENV{", the name and the closing '}',
                // hence 6 plus the name length.
                String searchVal = "$"+("env").toUpperCase()+"{"+envVars[i]+"}";
                int fIndex = -1;
                if((fIndex = command.indexOf(searchVal)) != -1){
                        StringBuffer temp = new StringBuffer();
                        temp.append(command);
                        int fIndexN = fIndex + 6 +  envVars[i].length();
                        command = command.substring(0, fIndex);
                        command += envProps.get(envVars[i]);
                        command += temp.substring(fIndexN);
                }

        }

		return command;
	}
	
	/**
	 * Shows a modal dialog for adding, updating and removing user properties of propObj. The
	 * editable combo lists the names from en; choosing or typing a name fills the value field with
	 * that property's value. show() blocks until the dialog is closed.
	 */
	public void addDeleteDialog(Enumeration en)
	{
		final JDialog dlg = new JDialog(NmsClientUtil.getFrame(applet),true);
		if(propObj instanceof MapSymbolComponent && !(propObj instanceof MapLinkComponent))
			dlg.setTitle(NmsClientUtil.GetString("Add/Remove Property for ")+((MapSymbolComponent)propObj).getLabel());
		else if(propObj instanceof MapLinkComponent)
			dlg.setTitle(NmsClientUtil.GetString("Add/Remove property for Link"));
		else
			dlg.setTitle(NmsClientUtil.GetString("Add/Remove property"));

		GridLayout gridl1 = new GridLayout(3, 2);
		Container container = dlg.getContentPane();
		container.setLayout(gridl1);
		JLabel pName = new JLabel(NmsClientUtil.GetString("Property Name"));
		container.add(pName);

		if(en != null)
		{
			propCombo = new PropCombo(this,en);
		}
		else
		{
			propCombo = new PropCombo(this);
		}
		propCombo.setFont(NmsClientUtil.getFont("DIALOG"));
		final Container comboContainer=new JPanel(new BorderLayout());
		comboContainer.add(propCombo, BorderLayout.SOUTH);
		// Both listeners read the combo editor text rather than the selected item, so a typed name
		// is looked up too.
		propCombo.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)	
		{
			String valueText =((MapSymbolComponent)propObj).getUserProperty((String)propCombo.getEditor().getItem());
			propVal.setText(valueText);
			
		}
		});
		propCombo.addItemListener(new ItemListener(){
		public void itemStateChanged(ItemEvent e)	
		{	
			String valueText2 = ((MapSymbolComponent)propObj).getUserProperty((String)propCombo.getEditor().getItem());
			propVal.setText(valueText2);
		}
		});	
		container.add(comboContainer);
		
		JLabel pVal = new JLabel(NmsClientUtil.GetString("Property Value"));
		container.add(pVal);

		propVal = new JTextField(((MapSymbolComponent)propObj).getUserProperty((String)propCombo.getEditor().getItem()));
		final Container propValContainer=new JPanel(new BorderLayout());
		propValContainer.add(propVal,BorderLayout.SOUTH);
		container.add(propValContainer);

		addPropButton = new JButton(NmsClientUtil.GetString("Add/Update"));
		addPropButton.setActionCommand("Add/Update");
		addPropButton.setFont(NmsClientUtil.getFont("DIALOG"));
		final Container buttonContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonContainer.add(addPropButton);
		addPropButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{	
				if( evt.getActionCommand().equals("Add/Update"))
		 			addUpdate();
				
			}
		});
		// Enter on a focused button does the same as clicking it.
		addPropButton.addKeyListener(new KeyListener()
                {
                         	public void keyPressed(KeyEvent evt)
      	       		        {
              		                if(evt.getKeyCode()==KeyEvent.VK_ENTER){
       						addUpdate();

                	     	        }

                        	}

                         public void keyReleased(KeyEvent evt)
                        {

                        }
                         public void keyTyped(KeyEvent evt)
                        {

                        }
		});
		container.add(buttonContainer);

		remPropButton = new JButton(NmsClientUtil.GetString("Remove"));		
		remPropButton.setActionCommand("Remove");
		remPropButton.setFont(NmsClientUtil.getFont("DIALOG"));
		final Container buttonContainer1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonContainer1.add(remPropButton);
		
				remPropButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				String val =(String)propCombo.getEditor().getItem();
				if( evt.getActionCommand().equals("Remove"))
					remove();
			}
		});
		remPropButton.addKeyListener(new KeyListener()
                {
                         	public void keyPressed(KeyEvent evt)
       			        {
                	                if(evt.getKeyCode()==KeyEvent.VK_ENTER){
       						remove();

                	        	}

                         	}

                         public void keyReleased(KeyEvent evt)
                        {

                        }
                         public void keyTyped(KeyEvent evt)
                        {

                        }
		});
					
		dlg.setResizable(false);
		container.add(buttonContainer1);
		dlg.setSize(350, 170);
		dlg.setLocationRelativeTo( applet.dummyMapMenuItem );
		// This item is the dialog's key and window listener: Escape (keyPressed) and closing the
		// window both end in dispose(dlg).
		dlg.addKeyListener(this);
		dlg.addWindowListener(this);
		dlg.show();
	}
	
	/**
	 * Detaches every action, item and key listener from the combo and both buttons, and the key
	 * and window listeners from the dialog, before disposing it, so these components stop calling
	 * back into this item.
	 */
	public void dispose(JDialog dlg)
	{
		ActionListener actionListener[]=propCombo.getListeners(ActionListener.class);
		if(actionListener!=null)
		{
			for(int i=0;i<actionListener.length;i++)
			{
				propCombo.removeActionListener(actionListener[i]);
			}
		}	
		ItemListener itemListener[]=propCombo.getListeners(ItemListener.class);
		if(itemListener!=null)
		{
			for(int i=0;i<itemListener.length;i++)
			{
				propCombo.removeItemListener(itemListener[i]);
			}
		}	
		KeyListener keyListener[]=propCombo.getListeners(KeyListener.class);
		if(keyListener!=null)
		{
			for(int i=0;i<keyListener.length;i++)
			{
				propCombo.removeKeyListener(keyListener[i]);
			}
		}
		ActionListener actionListener1[]=addPropButton.getListeners(ActionListener.class);
		if(actionListener1!=null)
		{
			for(int i=0;i<actionListener1.length;i++)
			{
				addPropButton.removeActionListener(actionListener1[i]);
			}
		}
		KeyListener keyListener1[]=addPropButton.getListeners(KeyListener.class);
		if(keyListener1!=null)
		{
			for(int i=0;i<keyListener1.length;i++)
			{
				addPropButton.removeKeyListener(keyListener1[i]);
			}
		}
		ActionListener actionListener2[]=remPropButton.getListeners(ActionListener.class);
		if(actionListener2!=null)
		{
			for(int i=0;i<actionListener2.length;i++)
			{
				remPropButton.removeActionListener(actionListener2[i]);
			}
		}		
		KeyListener keyListener2[]=remPropButton.getListeners(KeyListener.class);
		if(keyListener2!=null)
		{
			for(int i=0;i<keyListener2.length;i++)
			{
				remPropButton.removeKeyListener(keyListener2[i]);
			}
		}
		KeyListener keyListener3[]=dlg.getListeners(KeyListener.class);
		if(keyListener3!=null)
		{
			for(int i=0;i<keyListener3.length;i++)
			{
				dlg.removeKeyListener(keyListener3[i]);
			}
		}
		dlg.removeWindowListener( this );
		dlg.remove(propCombo);
		dlg.dispose();
	}
	
	public void windowClosed(WindowEvent e)
	{
		
	}

	public void windowActivated(WindowEvent e)
	{
		
	}

	/**
	 * The source is the add/remove property dialog, the only window this item registers on.
	 */
	public void windowClosing(WindowEvent e)
	{
	                JDialog dlg=(JDialog)e.getSource();
        	        if(dlg!=null)
                	{
                        dispose(dlg);
			}
	}

	public void windowDeactivated(WindowEvent e)
	{

	}

	public void windowDeiconified(WindowEvent e)
	{

	}

	public void windowGainedFocus(WindowEvent e)
	{

	}

	public void windowIconified(WindowEvent e)
	{

	}

	public void windowLostFocus(WindowEvent e)
	{

	}

	public void windowOpened(WindowEvent e)
	{

	}
	
	public void windowStateChanged(WindowEvent e)
	{

	}	
	
	/**
	 * Reads the name from the combo editor and the value from the text field. An existing name is
	 * first taken out of the combo and updated; then a non-blank value is stored and the name
	 * added back and selected. A blank name or value shows an error dialog, though for an existing
	 * name the update above has already run.
	 */
	void addUpdate()
	{
		String prop =(String)propCombo.getEditor().getItem();
		String propv = propVal.getText();
		if(!prop.trim().equals("") && prop != null)
		{
			for(int i=0;i<=propCombo.getItemCount();i++)
				{
				if(prop.equals((String)propCombo.getItemAt(i)))
				{
					propCombo.removeItem(prop);
					((MapSymbolComponent)propObj).setUserProperty(prop,propv);
				}
			}		
			if(!propv.trim().equals("") && propv != null)
			{
				if(propObj instanceof MapSymbolComponent)
				{
					((MapSymbolComponent)propObj).setUserProperty(prop,propv);
					propCombo.addItem(prop);
					propCombo.setSelectedItem(prop);
				}
			}
			else
				JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("No value entered for the Property value"),NmsClientUtil.GetString("alert"),JOptionPane.ERROR_MESSAGE);
		}
		else
			JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("No value entered for the Property name"),NmsClientUtil.GetString("alert"),JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Removes the typed or selected user property; a name the symbol does not have gives an error
	 * dialog and leaves the combo unchanged. After a removal the first remaining entry is
	 * selected.
	 */
	void remove()
	{	
		String val =(String)propCombo.getEditor().getItem();

		if(!val.trim().equals("") && val != null)
		{
			if(propObj instanceof MapSymbolComponent)
			{
				if(((MapSymbolComponent)propObj).removeUserProperty(val)== null)
				{
					JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("Property ")+ val + NmsClientUtil.GetString(" not found in Property list"),NmsClientUtil.GetString("alert"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				else
				{
					propCombo.removeItem(val);
					if(propCombo.getItemCount() != 0)
						propCombo.setSelectedIndex(0);
				}
			}		
		}
		else
			JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("Select the Property that has to be removed"),NmsClientUtil.GetString("alert"),JOptionPane.ERROR_MESSAGE);
	}
	

	/**
	 * Builds the form for adding and removing properties: key and value text fields with Add
	 * Property and Remove Property buttons whose clicks come back to PropAction. The help text
	 * names the symbol by its label user property, or says link or symbol when there is none.
	 */
	public PropForm getPropForm() { 
		String helpText = NmsClientUtil.GetString("Add/Remove Map Property");
		if(propObj instanceof MapSymbolComponent)
		{
				String defLabel = (String)((MapSymbolComponent)propObj).userProperties.get("label");
				if(defLabel != null)
					helpText = NmsClientUtil.GetString("Add/Remove Property for: ") + defLabel;
				else if(propObj instanceof MapLinkComponent)
					helpText = NmsClientUtil.GetString("Add/Remove Property for Link");
				else
					helpText = NmsClientUtil.GetString("Add/Remove Property for Symbol");

		}

		GUIElement fe[]=new GUIElement[]{
			new GUIElement("label",NmsClientUtil.GetString("Property Name")),
			new GUIElement("key", "textfield","",false),
			new GUIElement("label",NmsClientUtil.GetString("Property Value")),
			new GUIElement("value", "textfield","",false),
			new GUIElement("button", NmsClientUtil.GetString("Add Property")),
			new GUIElement("button", NmsClientUtil.GetString("Remove Property"),false),
			};
		form=new PropForm(NmsClientUtil.GetString("Properties"),fe,this);
		form.okLabel = NmsClientUtil.GetString("OK");
		form.helptext = helpText;
		form.applet = MapApplet.applet;
		form.dim = new Dimension(400,250);
		form.layout = "GRIDBAG";
		form.helpURL = MapApplet.MAPLET_ROOT+"help/user_guide/app_ui/maps/map_details/appui_map_details.html";
		return form;
	}

	/**
	 * Callback for the buttons of the PropForms opened here. Labels are compared after GetString,
	 * so matching holds in any locale. Returns true when the form may close: Modify only after its
	 * checks pass, OK always.
	 */
	public boolean PropAction(Event ev,Object obj)
	{
		if(ev.target instanceof JButton && obj.equals(NmsClientUtil.GetString("Modify")))
		{
			StringBuffer buf = new StringBuffer();
			// Names of failed fields, at most 10; count is how many are filled.
			String invalid[] = new String[10];
			int count = 0;
			if(propObj instanceof MapLinkComponent)
			{
				MapLinkComponent nobj = (MapLinkComponent)propObj;
				
				DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(((MapSymbolComponent)nobj).getMapName());
				if(model == null) 
					return false;
					
				// Link checks: a name no link in the cached model of the link's map already uses,
				// existing end symbols, a known group, a container as parent and a known object
				// type.
				if(((MapSymbolComponent)nobj).form == null) return false;
				Properties properties = ((MapSymbolComponent)nobj).form.getFilledProperties();
				String topology = applet.getProperties().getProperty("currentTopology");
				if(properties == null) 
					return false;
				
				// A label of "null" is replaced by the name.
				if(properties.getProperty("label").equals("null"))
					properties.put("label",properties.getProperty("name"));
				String saveOnServer = (String)properties.remove("Save Changes On Server");
				//Checking name
				String nm = properties.getProperty("name");
				if(nm== null || nm.trim().equals("null") || nm.trim().equals("")) {
					invalid[count] = "name";
					count++;
				}
				else {
					Vector links = model.getAllLinks();
					for(int i=0;i<links.size();i++)
					{
						MapLinkComponent link = (MapLinkComponent)(links.elementAt(i));
						String tempStr = link.getName();
						if(tempStr!=null && nm.trim().equals(tempStr)) {
							invalid[count] = NmsClientUtil.GetString("Link with entered name already exists")+"\n";
							count++;
						}
					}
				}				
				//Checking source and destination				
				String source = "null";				
				if(properties.getProperty("source")!=null)
					source = properties.getProperty("source");
				String dest = "null";
				if(properties.getProperty("dest")!=null)
					dest = properties.getProperty("dest");
				// On an ethernet topology one existing end is enough; elsewhere both source and
				// destination must exist.
				if(topology.trim().equals("ethernet"))
				{
					if( model.getSymbolByName(source) == null && model.getSymbolByName(dest)== null){
					invalid[count] = "source";
					count++;
					}
				}
				else
				{
					if( source == null || model.getSymbolByName(source) == null){
						invalid[count] = "source";
						count++;
					}
					if(dest == null || model.getSymbolByName(dest) == null)
					{
						invalid[count] = "destination";
						count++;			
					}
				}	
				String groupName = properties.getProperty("groupName");
				String parentName = properties.getProperty("parentName");
				if(groupName != null && !groupName.trim().equals("") && !groupName.trim().equals("null") && model.getGroupByName(groupName)== null)
				{
					invalid[count] = "groupName";
					count++;
				}
				if(parentName != null && !parentName.trim().equals("") && !parentName.trim().equals("null") &&  (!(model.getSymbolByName(parentName) instanceof MapContainerComponent)))
				{
					invalid[count] = "parentName";	
					count ++;
				}
				String objType = properties.getProperty("objType");
				if(objType != null && !objType.trim().equals("") && !objType.trim().equals("null"))
				{
					Hashtable objTypes = MapSymbolComponent.objTypes;
					// objType may match either a key or a value of MapSymbolComponent.objTypes; a
					// missing type defaults to node.
					if(!objTypes.contains(objType) && !objTypes.containsKey(objType))
					{
						invalid[count] = "objType";
						count ++;
					}
				}	
				else
					properties.put("objType","node");		
				// Joins the failed names into one sentence: with three failures a, b and c the
				// text is "a, b and c.", with two "a and b.", with one "a.".
				if(count > 0) {
					for(int i=0;i<count;i++) {
						if(i == (count - 2))
							buf.append(NmsClientUtil.GetString(invalid[i]));
						else if(i == (count -1) && count != 1)
							buf.append(NmsClientUtil.GetString(" and ")+NmsClientUtil.GetString(invalid[i])+".");
						else if(count == 1)
							buf.append(NmsClientUtil.GetString(invalid[i])+".");
						else
							buf.append(NmsClientUtil.GetString(invalid[i])+", ");
					}
					JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("   Invalid inputs for following attribute(s)")+"\n "+buf.toString(),NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);				
					return false;
				} 			
				nobj.setProperties(properties);
				// A link saved on the server goes only there and is not added locally; otherwise
				// it is added, recorded for undo and the map is refreshed.
				if(saveOnServer != null && saveOnServer.equals("true"))
				{    
					NmsClientUtil.busyCursor(applet);				
					MapApplet.mapClientInitializer.setPropertiesOfMapObject("maplink",nobj.getProperties());
					return true;
				}
				NmsClientUtil.busyCursor(applet);
				applet.model.addLink((MapLinkComponent) propObj);
				lastAction = "addlink";
				lastObject = (MapLinkComponent) propObj;
				applet.updateObjs();
				NmsClientUtil.normalCursor(applet);
				return true;
			}
			else if(propObj instanceof MapSymbolComponent) {
				// Symbol and container checks: a name unused among the applet model's symbols,
				// coordinates within the virtual map, a known group, a container as parent and a
				// known type.
				MapSymbolComponent nobj=(MapSymbolComponent)propObj;
				DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(nobj.getMapName());
				if(nobj.form == null) return false;
				Properties properties = nobj.form.getFilledProperties();
				if(properties == null) 
					return false;
				String saveOnServer = (String)properties.remove("Save Changes On Server");
				if(properties.getProperty("label") !=null && properties.getProperty("label").equals("null"))
					properties.put("label",properties.getProperty("name"));
				//Checking name
				String nm = properties.getProperty("name");
				if(nm == null || nm.trim().equals("null") || nm.trim().equals("")) {
					invalid[count] = "name";
					count++;
				}
				else {
					Vector symbols=applet.model.getAllSymbols();
				if(symbols != null)
				{
					for(int i=0;i<symbols.size();i++)
					{
						MapSymbolComponent symbol = (MapSymbolComponent)(symbols.elementAt(i));
						String tempStr = symbol.getName();
						if(tempStr != null && nm.trim().equals(tempStr)){
							invalid[count] = NmsClientUtil.GetString("Symbol with entered name already exists")+",\n";
							count++;
						}
					}
				}
				}
				//Coordinates
				String checkList[] = new String[]{"x", "y", "height", "width"};
				// x and width must be integers from 0 to virtualWidth, y and height from 0 to
				// virtualHeight; e.g. x "1200" with virtualWidth 1000, or any non-numeric text,
				// marks the field invalid. Missing fields are not checked.
				for(int i=0;i<4;i++) {
					String check = properties.getProperty(checkList[i]);
					if(check!=null) {
						try{
							int val = Integer.parseInt(check);
							if(checkList[i].equals("x")){
								if(val < 0 || val > (applet.model).virtualWidth){
									invalid[count] = checkList[i];
									count++;
								}
							}
							else if(checkList[i].equals("y")){
								if(val < 0 || val > (applet.model).virtualHeight) {
									invalid[count] = checkList[i];
									count++;
								}
							}
							else if(checkList[i].equals("height")){
								if(val < 0 || val > (applet.model).virtualHeight) {
									invalid[count] = checkList[i];
									count++;
								}
							}
							else {
								if(val < 0 || val > (applet.model).virtualWidth){
									invalid[count] = checkList[i];
									count++;
								}
							}
						}
						catch(NumberFormatException nfe){
							invalid[count] = checkList[i];
							count++;
						}
					}

				}
				// Checking containers and groups
				String groupName = properties.getProperty("groupName");
				String parentName = properties.getProperty("parentName");
				if(groupName != null && !groupName.trim().equals("") && !groupName.trim().equals("null") && model.getGroupByName(groupName) == null)
				{
					invalid[count] = "groupName";
					count++;
				}
				if(parentName != null && !parentName.trim().equals("") && !parentName.trim().equals("null") &&  (!(model.getSymbolByName(parentName) instanceof MapContainerComponent)))
				{
					invalid[count] = "parentName";	
					count ++;
				}
				String objType = properties.getProperty("objType");
				if(objType != null && !objType.trim().equals("") && !objType.trim().equals("null"))
				{
					Hashtable objTypes = MapSymbolComponent.objTypes;
					if(!objTypes.contains(objType) && !objTypes.containsKey(objType))
					{
						invalid[count] = "objType";
						count ++;
					}
				}	
				else
					properties.put("objType","node");		
				if(count > 0) {
					for(int i=0;i<count;i++) {
						if(i == (count - 2))
							buf.append(NmsClientUtil.GetString(invalid[i]));
						else if(i == (count -1) && count != 1)
							buf.append(NmsClientUtil.GetString(" and ")+NmsClientUtil.GetString(invalid[i])+".");
						else if(count == 1)
							buf.append(NmsClientUtil.GetString(invalid[i])+".");
						else
							buf.append(NmsClientUtil.GetString(invalid[i])+", ");
					}
					JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("   Invalid inputs for following attribute(s)")+"\n "+buf.toString(),NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);				
					return false;
				} 			
				nobj.setProperties(properties);
				// A save on the server sends the object as mapcontainer or mapsymbol and returns
				// without adding it to the local map.
				if(saveOnServer != null && saveOnServer.equals("true"))
				{    
					if(propObj instanceof MapContainerComponent)
					{
						NmsClientUtil.busyCursor(applet);
						MapApplet.mapClientInitializer.setPropertiesOfMapObject("mapcontainer",nobj.getProperties());
					}
					else
					{
						NmsClientUtil.busyCursor(applet);
						MapApplet.mapClientInitializer.setPropertiesOfMapObject("mapsymbol",nobj.getProperties());	
					}
					return true;
				}
				NmsClientUtil.busyCursor(applet);
				// The new symbol joins the group named in its properties when that group exists.
				String grpName = ((MapSymbolComponent)propObj).getGroupName();
				if(grpName != null && applet.model.groups != null)
				{
					Vector v = applet.model.groups;
					for(int i=0;i<v.size();i++)
					{
						if(grpName.equals(((MapGroupComponent)v.elementAt(i)).getName()))
						{
							((MapGroupComponent)v.elementAt(i)).addSymbol((MapSymbolComponent)propObj);
							break;
						}
					}
				}
				// Group symbols
				if(applet.model.noOfSymbolsInEachGroup > 0){
					MapGroupComponent tempgrp = (MapGroupComponent)applet.model.groups.lastElement();
					if(tempgrp.getSymbolCount() < applet.model.noOfSymbolsInEachGroup)
						tempgrp.addSymbol((MapSymbolComponent)propObj);
					else{
						tempgrp = new MapGroupComponent();
						applet.model.groups.addElement(tempgrp);
						applet.model.setDefaultGroupName(tempgrp);
						tempgrp.addSymbol((MapSymbolComponent)propObj);
						if(applet.model.groups.size() == 2){	
							applet.model.currentView = MapConstants.GROUP_VIEW;
							applet.model.currentGroup = null;
							}
						}
				}
				//Setting positions of symbols
				model.addAndLayoutObject(nobj);
				if(propObj instanceof MapContainerComponent)
					lastAction = "addcont";
				else
					lastAction = "addsymb";
				lastObject = (MapSymbolComponent) propObj;
				applet.updateObjs();
				NmsClientUtil.normalCursor(applet);
				return true;
			}
		}
		else if(ev.target instanceof JButton && obj.equals(NmsClientUtil.GetString("Add Property")))
		{
			// Add Property puts the key and value into the symbol's userProperties, replacing any
			// existing value; a blank key is rejected.
			String key = form.getTextFieldVal("key");
			if(key == null || key.trim().equals(""))
				return false;
			String value=form.getTextFieldVal("value");
			if(propObj instanceof MapSymbolComponent)
				((MapSymbolComponent)propObj).userProperties.put(key,value);
		}
		else if(ev.target instanceof JButton && obj.equals(NmsClientUtil.GetString("Remove Property")))
		{
			String key = form.getTextFieldVal("key");
			if(key == null || key.trim().equals(""))
				return false;
			if(propObj instanceof MapSymbolComponent)
			{	
				// A key that is not present gives an error dialog and keeps the form open.
				if(((MapSymbolComponent)propObj).userProperties.remove(key)== null)
				{
					JOptionPane.showMessageDialog(NmsClientUtil.getFrame(this),key+NmsClientUtil.GetString(" Not Present in the Property List"),NmsClientUtil.GetString("Invalid Property"),JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}		
		else if(ev.target instanceof JButton && obj.equals(NmsClientUtil.GetString("OK")))
		{
			// OK drops the form references so the next form starts fresh.
			form = null;
			fv = null;
			return true;
		}
		return false;
	}
	
	/**
	 * PropComponent methods with no work to do here; getProperties returns null.
	 */
	public void setValues() { }
        public Properties getProperties() { return null; }
	public void setProperties(Properties props) { }
	
	/**
	 * Without an applet only doaction runs each pair. Otherwise the server client's app is set to
	 * this applet, and actions gets the first selected symbol, or null so the map-level variant
	 * runs.
	 */
	public void actionPerformed(ActionEvent ae){
			if(applet == null){
				for(int i=0;i<types.size();i++){
							 doaction((String)types.elementAt(i),(String)values.elementAt(i));
					}
				return;
			}
			MapClientInitializer.masclient.app = applet;
			if(applet.selectedSymbols.size() > 0){
			actions((MapSymbolComponent)(applet.selectedSymbols.firstElement()));
			}
			else
			actions(null);
				
	}

	/**
	 * Only Escape is handled; the source is the add/remove dialog this item was registered on.
	 */
	public void keyPressed(KeyEvent ev){
			JDialog dlg=(JDialog)ev.getSource();
			if(ev.getKeyCode()== KeyEvent.VK_ESCAPE){
				dispose(dlg);
			}
	}

	public void keyReleased(KeyEvent ev){

	}

	public void keyTyped(KeyEvent ev){
	}

	/**
	 * Reduced dispatcher for items with no applet: frames, URLs in a new window and client-side
	 * classes; any other type is ignored.
	 */
	public void doaction(String type,String value){
		if(type.equals("openframe")) 
				showTheFrame(value);
		else if(type.equals("openurl")) 
				NmsClientUtil.showURLInNW(this,value);
		else if(type.equals("invokeclassonclient"))
				action(null,type,value);
	}
	/**
	 * Returns the map name from an OPEN_MAP value, the text after the first '=', adding ".netmap"
	 * unless the value already contains netmap; e.g. "OPEN_MAP=Floor1" gives "Floor1.netmap". Any
	 * other value gives null.
	 */
	private String getPanelName(String value){
		if(value.indexOf("OPEN_MAP")!=-1){
			int index = value.indexOf("=");
			if(value.indexOf("netmap") == -1)
				return value.substring(index+1)+".netmap";
			else
				return value.substring(index+1);
		}
		return	null;
	}

	/**
	 * Values without OPEN_MAP open nothing.
	 */
	public void openSubmapInNewWindow(String value) {
		String panelName = getPanelName(value);
		if(panelName != null) {
			applet.openSubMapInNewWindow(panelName);
		}
	}
	public void setApplet(MapApplet applet)
	{
		this.applet = applet;
	}	
	/**
	 * Renames every type equal to type, and separately replaces every value whose localized text
	 * equals value; the two lists are scanned independently, so matches need not share an index.
	 */
	void replaceAction(String type,String typeReplace,String value, String valueReplace){
		if(type == null || value == null || typeReplace == null || valueReplace == null)
			return;
		for(int i=0;i<types.size();i++){
			if(((String)types.elementAt(i)).equals(type)){
				types.removeElementAt(i);
				types.insertElementAt(typeReplace,i);
			}
			}
		for(int i=0;i<values.size();i++){
			if(NmsClientUtil.GetString((String)values.elementAt(i)).equals(value)){
				values.removeElementAt(i);
				values.insertElementAt(valueReplace,i);
			}
		}
	}


	/**
	 * Combo of user property names for the add/remove dialog; isEditable always reports true so
	 * names can be typed.
	 */
	class PropCombo extends JComboBox
	{
		public PropCombo(MapMenuItem mouseListener)
                {
		}

	       	/**
	       	 * Fills the combo from the given enumeration in its order.
	       	 */
	       	public PropCombo(MapMenuItem mouseListener,Enumeration en)
                {
			super();
			while(en.hasMoreElements()){
				addItem(en.nextElement());
			}
		}

               public boolean isEditable()
                {
                                return true;
                }
	}

	/**
	 * Find dialog that searches symbol labels in the current map and, on request, in the other
	 * maps of the map tree. Its search state lives in the enclosing item's fields; run loads maps
	 * that are not open yet on a separate thread.
	 */
	class FindPane extends JDialog implements Runnable,ActionListener,KeyListener
	{
		JPanel findPanel,upDownPanel,closePanel,statusPanel,ignoreCasePanel,criteriaPanel;
		JPanel searchPanel,buttonPanel,bottomPanel;
		JLabel searchLabel,status;
		JTextField searchCriteria;
		JCheckBox cb1,cb2;
		JRadioButton rb1,rb2;
		ButtonGroup grp;
		JButton next,nextMap,search, close, help;
		
		FindPane(MapMenuItem poper,String selectedMap,Frame frm)
		{
			super(frm);
			// The starting map is stored in the outer selectedMap so find can locate it in the map
			// tree.
			MapMenuItem.this.selectedMap = selectedMap;
			constructUI();
			}

                /**
                 * Clearing the outer reference makes the next search function build a new dialog.
                 */
                public void dispose() {
                        MapMenuItem.this.newFindPane = null;
                        super.dispose();
                }

		private void constructUI()
		{
			// Sets treeModel to null and points mapApplet at this item's applet before the widgets
			// are built.
			treeModel = null;
		   mapApplet=applet;

			findPanel = new JPanel();
			//searchPanel
			searchPanel = new JPanel();
			GridBagLayout gb1 = new GridBagLayout();
			GridBagConstraints gbc1 = new GridBagConstraints();
    			searchPanel.setLayout( gb1 );
			searchLabel = new JLabel(NmsClientUtil.GetString("Symbol label:"));
			gbc1.gridwidth = GridBagConstraints.RELATIVE;
   			gb1.setConstraints( searchLabel, gbc1 );
			searchPanel.add( searchLabel );
			searchCriteria = new JTextField(12);
			gbc1.gridwidth = GridBagConstraints.REMAINDER;
   			gb1.setConstraints( searchCriteria, gbc1 );
			// Enter in the text field starts a search through keyPressed.
			searchCriteria.addKeyListener(this);
			searchPanel.add( searchCriteria );

			//criteriaPanel
			criteriaPanel = new JPanel();
			GridBagLayout gb2 = new GridBagLayout();
			GridBagConstraints gbc2 = new GridBagConstraints();
    			criteriaPanel.setLayout( gb2 );
			//upDownPanel
			upDownPanel = new JPanel();
			GridBagLayout gb3 = new GridBagLayout();
			GridBagConstraints gbc3 = new GridBagConstraints();
    			upDownPanel.setLayout( gb3 );
			rb1 = new JRadioButton(NmsClientUtil.GetString("Up"));
			rb1.setFont(NmsClientUtil.getFont("DIALOG"));
		 	gbc3.gridwidth = GridBagConstraints.RELATIVE;
                	gb3.setConstraints( rb1, gbc3 );
			rb1.addActionListener(this);
			rb1.setActionCommand("up");
			rb1.setMnemonic(KeyEvent.VK_U);
			rb1.addKeyListener(this);
			rb2 = new JRadioButton(NmsClientUtil.GetString("Down"), true);
			rb2.setFont(NmsClientUtil.getFont("DIALOG"));
		 	gbc3.gridwidth = GridBagConstraints.REMAINDER;
                	gb3.setConstraints( rb2, gbc3 );
			rb2.addActionListener(this);
			rb2.setActionCommand("down");
			rb2.setMnemonic(KeyEvent.VK_D);
			rb2.addKeyListener(this);
			grp = new ButtonGroup();
			grp.add(rb1);
			grp.add(rb2);
			upDownPanel.add(rb1);
			upDownPanel.add(rb2);
			upDownPanel.setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createLineBorder(Color.black),
									BorderFactory.createEmptyBorder(3,3,3,3)));
			gbc2.gridwidth = GridBagConstraints.RELATIVE;
			gbc2.insets = new Insets(5,0,0,10);
   			gb2.setConstraints( upDownPanel, gbc2 );
			criteriaPanel.add( upDownPanel );
			//ignoreCasePanel
			ignoreCasePanel = new JPanel();
			GridBagLayout gb4 = new GridBagLayout();
			GridBagConstraints gbc4 = new GridBagConstraints();
    			ignoreCasePanel.setLayout( gb4 );
			cb1 = new JCheckBox(NmsClientUtil.GetString("Ignore case"));
			cb1.setFont(NmsClientUtil.getFont("DIALOG"));
		 	gbc4.gridwidth = GridBagConstraints.RELATIVE;
                	gb4.setConstraints( cb1, gbc4 );
			cb1.addActionListener(this);
			cb1.setActionCommand("ignoreCase");
			cb1.setMnemonic(KeyEvent.VK_I);
			cb1.addKeyListener(this);
			ignoreCasePanel.add(cb1);
			cb2 = new JCheckBox(NmsClientUtil.GetString("Match whole word"));
			cb2.setFont(NmsClientUtil.getFont("DIALOG"));
		 	gbc4.gridwidth = GridBagConstraints.REMAINDER;
                	gb4.setConstraints( cb2, gbc4 );
			cb2.addActionListener(this);
			cb2.setActionCommand("wholeWord");
			cb2.setMnemonic(KeyEvent.VK_W);
	cb2.addKeyListener(this);
			ignoreCasePanel.add(cb2);
			ignoreCasePanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.black),
					BorderFactory.createEmptyBorder(3,3,3,3)));
			gbc2.gridwidth = GridBagConstraints.REMAINDER;
			gbc2.insets = new Insets(5,0,0,5);
   			gb2.setConstraints( ignoreCasePanel, gbc2 );
			criteriaPanel.add( ignoreCasePanel );
			//buttonPanel
			buttonPanel = new JPanel();
			GridBagLayout gb5 = new GridBagLayout();
			GridBagConstraints gbc5 = new GridBagConstraints();
    			buttonPanel.setLayout( gb5 );
		 	gbc5.gridwidth = GridBagConstraints.REMAINDER;
			gbc5.insets = new Insets(0,0,5,0);
			next = new JButton(NmsClientUtil.GetString("Find next"));
			next.setFont(NmsClientUtil.getFont("DIALOG"));
			gb5.setConstraints( next, gbc5 );
			next.addActionListener(this);
			next.setActionCommand("findNext");
			next.setMnemonic(KeyEvent.VK_N);
			next.addKeyListener(this);
			buttonPanel.add(next);
			nextMap = new JButton(NmsClientUtil.GetString("Next map"));
			nextMap.setFont(NmsClientUtil.getFont("DIALOG"));
			gb5.setConstraints( nextMap, gbc5 );
			nextMap.addActionListener(this);
			nextMap.setActionCommand("nextMap");
			nextMap.setMnemonic(KeyEvent.VK_M);
			nextMap.addKeyListener(this);
			buttonPanel.add(nextMap);
			//findPanel
			GridBagLayout gb6 = new GridBagLayout();
			GridBagConstraints gbc6 = new GridBagConstraints();
    			findPanel.setLayout( gb6 );
			gbc6.gridwidth = GridBagConstraints.RELATIVE;
			gbc6.insets = new Insets(0,10,0,10);
   			gb6.setConstraints( searchPanel, gbc6 );
			findPanel.add( searchPanel );
			gbc6.gridwidth = GridBagConstraints.REMAINDER;
			gbc6.insets = new Insets(0,10,0,0);
   			gb6.setConstraints( buttonPanel, gbc6 );
			findPanel.add( buttonPanel );
			gbc6.gridwidth = GridBagConstraints.REMAINDER;
			gbc6.insets = new Insets(10,20,10,20);
   			gb6.setConstraints( criteriaPanel, gbc6 );
			findPanel.add( criteriaPanel );
			findPanel.setBorder(BorderFactory.createTitledBorder(NmsClientUtil.GetString("Search criteria")));
    			
			//closePanel
			bottomPanel = new JPanel();
			bottomPanel.setBorder(BorderFactory.createEtchedBorder());
			GridBagLayout gb7 = new GridBagLayout();
			GridBagConstraints gbc7 = new GridBagConstraints();
    			bottomPanel.setLayout( gb7 );
    			closePanel = new JPanel();
			closePanel.setLayout(new FlowLayout());
			    			
			search = new JButton(NmsClientUtil.GetString("New search"));
		   	search.setFont(NmsClientUtil.getFont("DIALOG"));
                 		search.addActionListener (this);
                 		search.setActionCommand("newSearch");
                 		search.setMnemonic(KeyEvent.VK_S);
                 		search.addKeyListener(this);
				closePanel.add(search);    			
				close = new JButton(NmsClientUtil.GetString("Close"));
		   		close.setFont(NmsClientUtil.getFont("DIALOG"));
                 		close.addActionListener (this);
                 		close.setActionCommand("close");
                 		close.setMnemonic(KeyEvent.VK_C);
                 		close.addKeyListener(this);
				closePanel.add(close);    			
				help = new JButton(NmsClientUtil.GetString("Help"));
		  		help.setFont(NmsClientUtil.getFont("DIALOG"));
                 		help.addActionListener (this);
                 		help.setActionCommand("help");
                 		help.setMnemonic(KeyEvent.VK_H);
                 		help.addKeyListener(this);
				closePanel.add(help);    			
			
    			//statusPanel
			statusPanel = new JPanel();
			statusPanel.setLayout(new BorderLayout());
			statusPanel.setBackground(new Color(0,128,0));
			status = new JLabel(NmsClientUtil.GetString("Enter the search string"));
			status.setForeground(Color.white);
			statusPanel.setBorder(BorderFactory.createLineBorder(Color.black,1));
			statusPanel.add(status,BorderLayout.WEST);
			gbc7.gridwidth = GridBagConstraints.REMAINDER;
   			gb7.setConstraints( buttonPanel, gbc7 );

    			
			bottomPanel.add(closePanel,gbc7);
			
			gbc7.gridwidth = GridBagConstraints.REMAINDER;
    			gbc7.weightx = 1.0;
    			gbc7.fill = GridBagConstraints.HORIZONTAL;
    			
			bottomPanel.add(statusPanel,gbc7);
    			
    			//this add component
    			this.getContentPane().setLayout(new BorderLayout());
    			this.getContentPane().add(findPanel,BorderLayout.CENTER);
    			this.getContentPane().add(bottomPanel,BorderLayout.SOUTH);
			pack();
			setTitle(NmsClientUtil.GetString("Find"));
			// Closing the window goes through dispose so the outer reference is cleared too.
			addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						dispose();
					}
					});
		}
				
		/**
		 * Full reset for New search: clears the text, restores the default options, forgets the
		 * map list and hits, and starts again from the applet's current map.
		 */
		final void initializeAll()
		{
			searchCriteria.setText("");
			searchCriteria.setEditable(true);
			searchCriteria.requestFocus();
			rb1.setSelected(false);
			rb2.setSelected(true);
			moveUp = false;
			cb1.setSelected(false);
			cb2.setSelected(false);
			matchCase = true;
			matchWholeWord = false;
			treeModel = null;
			mapClientAPI = null;
			nodes = null;
			symbolsFound = null;
     		selectedMap = applet.model.getMapName();
			mapApplet = applet;
			selectedMapIndex = 0;
			selectedSymbolIndex = 0;
     			showFindStatus(NmsClientUtil.GetString("Enter the Search String"));
		}
		
		/**
		 * Forgets the map list and hit positions but keeps the text and options, so the next find
		 * starts over from the current map.
		 */
		private void initializeAtTheMiddle()
		{
			
			treeModel = null;
			mapClientAPI = null;
			nodes = null;
			symbolsFound = null;
			selectedMapIndex = 0;
			selectedSymbolIndex = 0;
		}
			
		/**
		 * Find next and Next map first check whether the text changed since the last search; if so
		 * the traversal is reset before searching. Toggling either option box also resets it.
		 */
		public void actionPerformed( ActionEvent e )
		{
			String cmd = e.getActionCommand();
			if (cmd.equals("findNext"))
			{
				if (searchString != null)
				{
					if( searchString.equals(searchCriteria.getText()) ) 
						find(false);
					else
					{
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(false);
					}
				}
			}
			else if (cmd.equals("nextMap"))
			{
				if (searchString != null)
				{
					if( searchString.equals(searchCriteria.getText()) ) 
						find(true);
					else
					{
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(true);
					}
				}
			}
			else if( cmd.equals("ignoreCase") )
			{
				// The box is labelled Ignore case, so each click flips matchCase.
				if (matchCase==false)
					matchCase = true;
				else
					matchCase = false;
				initializeAtTheMiddle();
			}
			else if( cmd.equals("wholeWord") )
			{
				if (matchWholeWord==false)
					matchWholeWord = true;
				else
					matchWholeWord = false;
				initializeAtTheMiddle();
			}
			else if( cmd.equals("up") )
				moveUp = true;
			else if( cmd.equals("down") )
				moveUp = false;
			else if( cmd.equals("newSearch") )
			{
				initializeAll();
				searchCriteria.setText("");
			}
			else if( cmd.equals("close") )
				dispose();
			else if (cmd.equals("help"))
				NmsClientUtil.showHelpBasedOnKey("Map_Search");
		}
		
		public void keyTyped(KeyEvent e){
		}

        public void keyReleased(KeyEvent e){
        }

        /**
         * Escape closes; Enter in the text field or on Find next searches within the map, Enter on
         * Next map moves to the next map, and focus returns to the button used.
         */
        public void keyPressed(KeyEvent e){
            //check for the escape key press
			if(e.getKeyCode()== KeyEvent.VK_ESCAPE)
				dispose();
			else if(e.getKeyCode()== KeyEvent.VK_ENTER)
			{
				if (e.getSource() instanceof JTextField)
				{
					if( searchString.equals(searchCriteria.getText()) ) 
						find(false);
					else
					{
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(false);
					}
					next.requestFocus();
				}
				else if(e.getSource() instanceof JButton )
				{
					if ("findNext".equals(((JButton)e.getSource()).getActionCommand()))
					{
						if( searchString.equals(searchCriteria.getText()) ) 
							find(false);
						else
						{
							searchString = searchCriteria.getText();
							initializeAtTheMiddle();
							find(false);
						}
						next.requestFocus();
					}
					else if ("nextMap".equals(((JButton)e.getSource()).getActionCommand()))
					{
						if( searchString.equals(searchCriteria.getText()) ) 
							find(true);
						else
						{
							searchString = searchCriteria.getText();
							initializeAtTheMiddle();
							find(true);
						}
						nextMap.requestFocus();
					}
				}
				
			}
		}
		
		/**
		 * Callers pass the search text as label and the symbol label as userInput. Without
		 * matchCase both are lower-cased; with matchWholeWord the first argument is wrapped in '<'
		 * and '>' before NmsClientUtil.checkOneString compares them.
		 */
		private boolean checkOneString(String label,String userInput)
		{
			if (!matchCase)
			{
				label = label.toLowerCase(); 
				userInput=userInput.toLowerCase();
			}
			if (matchWholeWord)
				label = "<"+label+">"; 
			return NmsClientUtil.checkOneString(label,userInput);
		}
		
		/**
		 * Collects the matches in the map cached under mapApplet.mapFile, after clearing the
		 * selection; an empty list comes back when the server link is down or the map is not
		 * cached. In expanded view a hit whose group is not among the open ones switches the map
		 * to mixed view and yields its group, or the symbol when it has none.
		 */
		private Vector doSearch(String searchObj)
		{
			mapApplet.clearAllSelectedSymbols();
			mapApplet.containSymbols.removeAllElements();
			Vector returnVector = new Vector();
			if(MapClientInitializer.masclient == null)
				return returnVector;
			if(MapClientInitializer.masclient.connected == false)
				return returnVector;
			
			int i = 0;
			DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.mapFile);
			if(model == null)
				return returnVector;

			Vector symb = model.getMapObjects(true,true,false);
			Vector groupSymb = new Vector();
			MapGroupComponent tmpMgc = null;
			boolean containerIncluded = false;
			int viewType = mapApplet.model.currentView;
			if(symb != null)
			{
				for(i=0;i<symb.size();i++)
				{
					int tempViewType = mapApplet.model.currentView;
					MapSymbolComponent symbol = (MapSymbolComponent)symb.elementAt(i);
					if(symbol.getProperty("label") != null && checkOneString(searchObj,symbol.getProperty("label")))
					{
							tmpMgc = model.getGroupByName(symbol.getGroupName());						
							if(tempViewType == MapConstants.EXPANDED_VIEW)
							{
								if(model.currentlyOpenGroupSymbols.contains(tmpMgc))
									groupSymb.addElement(symbol);
								else
								{
									containerIncluded = true;
									returnVector.addElement(changeViewAndReturnSymbol(model, tmpMgc, symbol));
								}
							}
							else
								returnVector.addElement(symbol);
					}
				}
			}
			// When no hit needed a view change, hits in open groups are added as symbols;
			// otherwise each is replaced by its group.
			if((groupSymb == null) || (groupSymb.size() == 0) || containerIncluded == false)
				for(i=0;i<groupSymb.size();i++)
					returnVector.addElement((MapSymbolComponent)groupSymb.elementAt(i));
			else
			{
				for(i=0;i<groupSymb.size();i++)
					returnVector.addElement(model.getGroupByName(((MapSymbolComponent)groupSymb.elementAt(i)).getGroupName()));
			}
			return returnVector;
		}

		/**
		 * Switches both the searched model and the model on display to mixed view with no current
		 * group, then returns the group if there is one, else the symbol.
		 */
		private MapSymbolComponent changeViewAndReturnSymbol(DefaultMapModel model,MapGroupComponent tmpMgc, MapSymbolComponent temp)
		{
			// switch the map to mixed view so that the found symbol can be shown
			model.setCurrentView(MapConstants.MIXED_VIEW);
			model.setCurrentGroup(null);
			model.layoutMap();
			DefaultMapModel mm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.currentMapViewed);
			mm.currentView = MapConstants.MIXED_VIEW;
			mm.currentGroup = null;
			mapApplet.clearAllSelectedSymbols();
			mapApplet.updateMenuBar();
			mapApplet.emap.basicMap.alterBuffer();

			if(tmpMgc!= null)
				return tmpMgc;
			return temp;
		}
		private void showFindStatus(String str)
		{
			showFindStatus(str, 0);
		}
			
		/**
		 * Negative codes mean found (green), zero means information (blue), positive means a
		 * problem (red with a beep).
		 */
		private void showFindStatus(String text, int status_code)
		{
			status.setText(NmsClientUtil.GetString(text));
			if (status_code < 0)
				statusPanel.setBackground(new Color(0,128,0));
			else if (status_code == 0)
				statusPanel.setBackground(new Color(0,0,128));
			else
			{
				statusPanel.setBackground(new Color(128,0,0));
				Toolkit.getDefaultToolkit().beep();
			}
		}
		
		/**
		 * Drops ".netmap" and everything after it for display; null gives an empty string.
		 * Example: "Floor1.netmap" gives "Floor1".
		 */
		private String removeDotNetmap(String str)
		{
			if (str == null)
				return "";
			int dotNetmapIndex = str.indexOf(".netmap");
			if(dotNetmapIndex != -1)
			{
				str = str.substring(0,dotNetmapIndex);
				return str;
			}
			else
				return str;
		}
		/**
		 * Steps cyclically through nodes: downwards by ++index modulo the size, upwards by --index
		 * after wrapping below zero to the size. Example with three maps: from index 2 down gives
		 * 0, from 0 up gives 2. nodes must not be empty. A map already open is searched at once;
		 * any other is loaded by run on a new thread.
		 */
		private void searchInNextMap(final String searchStr)
		{
			showFindStatus(NmsClientUtil.GetString(" Start searching in Next Map ......"));
		//To display treeNodes(maps) in order in which it has been added in to nodes vector
			if(!moveUp)
				selectedMap = (String)nodes.elementAt((++selectedMapIndex) % nodes.size());
			else
				{
					if (selectedMapIndex -1 < 0)
						selectedMapIndex = nodes.size();
					selectedMap = (String)nodes.elementAt(((--selectedMapIndex) % nodes.size()));
			 	}
		
			if ( MapApplet.mapAppletObjects.containsKey( selectedMap ) )
			{
				mapApplet = (MapApplet)MapApplet.mapAppletObjects.get( selectedMap );
				MapApplet.firstInstance.openSubMapInSameWindow(selectedMap);
				startSearchingInNewMap(searchStr);
			}
			else
			{
				showFindStatus(NmsClientUtil.GetString("Loading . . . . ")+removeDotNetmap(selectedMap));
				if(mapClientAPI == null)
					mapClientAPI = MapClientAPI.getInstance();
				Thread searchMapThread = new Thread(this);
				searchMapThread.start();	
			}
		}
		/**
		 * Runs off the event thread: loads the map, shows it in the first applet's window, takes
		 * the map's own applet when several maps may be open, lays it out again and searches with
		 * the static searchString.
		 */
		public void run()
		{
			NmsClientUtil.busyCursor(this);
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DefaultMapModel model = mapClientAPI.loadMap(selectedMap);
			MapApplet.firstInstance.openSubMapInSameWindow(selectedMap);
			if(MapApplet.openMultipleMaps)
				if ( MapApplet.mapAppletObjects.containsKey( selectedMap ) )
					mapApplet = (MapApplet)MapApplet.mapAppletObjects.get( selectedMap );
			if(model != null)
				model.reLayoutMap();
			startSearchingInNewMap(searchString);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			NmsClientUtil.normalCursor(this);
			}
		
		/**
		 * Starts at the first hit when moving down and at the last when moving up, so stepping
		 * continues in the chosen direction; no hit offers to continue in the next map.
		 */
		private void startSearchingInNewMap(final String searchStr)
		{
			if(((symbolsFound = doSearch(searchStr)) != null) && (symbolsFound.size() > 0))
			{ 	//start searching in the new map
				MapSymbolComponent ms = null;
				if(!moveUp)
				{
					selectedSymbolIndex = 0;
					ms = (MapSymbolComponent)symbolsFound.firstElement();
				}	
				else
				{
					selectedSymbolIndex = symbolsFound.size() -1;
					ms = (MapSymbolComponent)symbolsFound.lastElement();
				}
				showSelectedSymbol(ms);
			}
			else
			{
				showFindStatus(NmsClientUtil.GetString(" No Matching Symbol Found In ")+removeDotNetmap(selectedMap)+NmsClientUtil.GetString(" Continue In Next Map?"),1);
					nextMap.requestFocus();
			}
		}
		
		//	the param true means move the focus to next map in treeModel
		private void find(boolean move)
		{
			// A null or blank search text only shows a prompt and refocuses the field.
			if( searchString == null )
			{
				showFindStatus(NmsClientUtil.GetString(" Please Specify the Search Criteria"),1);
     					searchCriteria.requestFocus();
					return;
			}
			else if( "".equals(searchString.trim()))
			{
				showFindStatus(NmsClientUtil.GetString(" Please Specify the Search Criteria"),1);
     					searchCriteria.requestFocus();
					return;
			}
			
			//for the first time it will be null so get the nodes from the treemodel
			if(nodes == null)
			{
				//store the nodes in to vector  
				nodes = (Vector)MapClientAPI.getInstance().getTheMapTreeAlone().clone();
			
				//selectedMapIndex will point to the selected map in the vector
				//on which search is to started
				for(int k=0;k<nodes.size();k++){
				 // Trimmed names are compared to find the current map's position in the copied
				 // tree list.
				 if(selectedMap.trim().equals(((String)nodes.elementAt(k)).trim())){
					selectedMapIndex = k;
					break;
				 }
				}
				if(!move)
				{
					//search in the this map model
					if(((symbolsFound = doSearch(searchString)) != null) && (symbolsFound.size() > 0))
						showSelectedSymbol((MapSymbolComponent)symbolsFound.firstElement());
					else
					{
						showFindStatus(NmsClientUtil.GetString(" No Matching Symbol Found In ")+removeDotNetmap(selectedMap)+NmsClientUtil.GetString(" Continue In Next Map?"),1);
							nextMap.requestFocus();
					}
				}
				else
					//go to the next map tree node searching there 
					searchInNextMap(searchString);
			}
			else
			{
				// Later calls step through the hits in the chosen direction; running past either
				// end, or having no hits, moves on to the next map.
				if(symbolsFound != null && symbolsFound.size() > 0)
				{
					if(!move)
					{
						if(!moveUp) 
						{
							if((++selectedSymbolIndex) > (symbolsFound.size() - 1))
										searchInNextMap(searchString);
							else
							{
								MapSymbolComponent ms =(MapSymbolComponent)symbolsFound.elementAt(selectedSymbolIndex);
								showSelectedSymbol(ms);
							}
						}	
						else 
						{
							if((--selectedSymbolIndex) < 0)
										searchInNextMap(searchString);
							else
							{
								MapSymbolComponent ms = (MapSymbolComponent)symbolsFound.elementAt(selectedSymbolIndex);
								showSelectedSymbol(ms);
							}
						}
					}
					else 
						//go to the next map tree node searching there 
						searchInNextMap(searchString);
				}
				else{
					//go to the next map tree node searching there 
					searchInNextMap(searchString);
				}
			}
			
		}
		
		//this is to show the selected symbol
		private void showSelectedSymbol(MapSymbolComponent ms)
		{
			// Clears the selection, then selects the hit; outside expanded view a symbol that
			// belongs to a group is shown by selecting that group, looked up in the cached model.
			if(ms != null){
				mapApplet.clearAllSelectedSymbols();	
				mapApplet.emap.basicMap.alterBuffer();
				mapApplet.containSymbols.removeAllElements();

				if(ms instanceof MapGroupComponent)	
				{
					showFindStatus(NmsClientUtil.GetString(" Symbol Found ")+"( "+((MapGroupComponent)ms).getName()+" )",-1);
					ms.setSelected(true);
					mapApplet.selectedSymbols.addElement(ms);
				}				
				else if( mapApplet.model.currentView != MapConstants.EXPANDED_VIEW 
								&& ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.mapFile)).getGroupByName(ms.getGroupName()) != null) 
				{
					showFindStatus(NmsClientUtil.GetString(" Symbol Found ")+"( "+ms.getName()+" )"+NmsClientUtil.GetString(" in Group ")+"( "+(((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.mapFile)).getGroupByName(ms.getGroupName())).getName()+" )",-1);
						(((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.mapFile)).getGroupByName(ms.getGroupName())).setSelected(true);
						mapApplet.selectedSymbols.addElement((((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapApplet.mapFile)).getGroupByName(ms.getGroupName())));
				}
				else
				{	//just to show that symbol is selected
					showFindStatus(NmsClientUtil.GetString(" Symbol Found ")+"( "+ms.getName()+" )",-1);
					ms.setSelected(true);
					mapApplet.selectedSymbols.addElement(ms);
				}
				
			// Scrolling is adjusted only when the virtual map is larger than the view and the
			// window has a size. zoomX centres the symbol and is clamped to the map: with p.x 900,
			// width 40, view 400 and virtual width 1000, x is 920 - 200 = 720, above 600, so zoomX
			// is 600. zoomY is worked out the same way.
			boolean scrollingRequired = ( mapApplet.model.virtualWidth > mapApplet.model.viewWidth
                                                        ||  mapApplet.model.virtualHeight >  mapApplet.model.viewHeight) ? true:false;
                                        if(mapApplet.model.windowHeight == 0 || mapApplet.model.windowWidth == 0)
                                                scrollingRequired= false;
                                        if(scrollingRequired)
                                        {
							int x = (ms.p.x + ms.dim.width/2)- mapApplet.model.viewWidth/2 ;
							// A negative centre offset uses the symbol's own x when a full view
							// fits to its right; e.g. p.x 50, width 20 and view 400 give x = -140
							// and, with virtual width 1000, zoomX 50.
							if (x < 0) //negative
								if ((mapApplet.model.virtualWidth > (ms.p.x + mapApplet.model.viewWidth)))
									mapApplet.model.zoomX = ms.p.x;
								else
									mapApplet.model.zoomX  = ms.p.x - (ms.p.x + mapApplet.model.viewWidth -  mapApplet.model.virtualWidth);
							else if (x > ( mapApplet.model.virtualWidth - mapApplet.model.viewWidth))
								 mapApplet.model.zoomX = mapApplet.model.virtualWidth - mapApplet.model.viewWidth;
							else
								 mapApplet.model.zoomX = x;
							int y= (ms.p.y + ms.dim.height/2)- mapApplet.model.viewHeight/2 ;
							if (y < 0)
								if ((mapApplet.model.virtualHeight > (ms.p.y + mapApplet.model.viewHeight)))
									 mapApplet.model.zoomY = ms.p.y;
								else
									 mapApplet.model.zoomY = ms.p.y - (ms.p.y + mapApplet.model.viewHeight - mapApplet.model.virtualHeight);
							else if(y > ( mapApplet.model.virtualHeight - mapApplet.model.viewHeight))
						 		 mapApplet.model.zoomY = mapApplet.model.virtualHeight - mapApplet.model.viewHeight;
							else
						 		 mapApplet.model.zoomY = y;
							mapApplet.emap.setupScrollBars();
					}				
				
					mapApplet.emap.setupScrollBars(); //last value of windowWidth and windowHeight will be the current value of the window 
					mapApplet.emap.basicMap.alterBuffer();//repaints the window basically..
					mapApplet.updateMenuBar();
	 	               	}
		}
	}
}
