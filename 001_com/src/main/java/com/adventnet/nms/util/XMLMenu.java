/*
 * Builds Swing menus from an XML tree of MENU, MENU-ITEM-GROUP, MENU-ITEM and DOUBLECLICK nodes.
 * Each public createMenu overload gets a root XMLNode from a local file, an open stream, or a
 * servlet response read by createURLAndGetRootNode. getXmlTreeNode and getChildNodesV then recurse
 * over that tree, creating menus and items and filling three shared vectors: unpositioned menus,
 * frombegining menus and fromend menus. The overload finally merges those vectors and drops empty
 * menus that are not showable. Three static flags carry map-versus-list context through the
 * recursion when a MENU pulls in another menu file, and every build shares them.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.mapui.ListMenu;
import com.adventnet.nms.mapui.ListMenuItem;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.mapui.MapMenu;
import com.adventnet.nms.mapui.MapMenuItem;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsPanel;

import java.applet.Applet;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * All members are static; the createMenu overloads are the entry points and the rest are recursion
 * and lookup helpers.
 */
public class XMLMenu
{ 
    /**
     * Set while building the contents of a MENU whose menutype is mapmenu, so MENU-ITEMs there
     * become MapMenuItems even though no MapMenu menuType is passed down; a listmenu insertion
     * clears it.
     */
    static boolean mapmenuitem = false;
    /**
     * Set when an action_type menu insertion returns on the map or list path; the next item
     * handled at the end of the map branch, or in the listmenuitem branch, clears it again.
     */
    static boolean submenuitem = false;
    /**
     * Set while building a listmenu insertion, which routes MENU-ITEMs to ListMenuItems. None of
     * the three flags is restored when an insertion returns, so they stay in effect for the rest
     * of the build until an entry point resets them.
     */
    static boolean listmenuitem = false;
    
	/**
	 * Fills a MapMenu or ListMenu in place; any other component is ignored. defaultmenu is tried
	 * as a URL and custominsert is used when no stream opens. The servlet-backed overload then
	 * builds into comp itself, so the vector it returns is not needed here.
	 */
	public static void createMenu (JComponent comp , String defaultmenu ,String custominsert, java.awt.event.ActionListener actListener)
	{		
			String menuFile = defaultmenu;			
			InputStream menuinpstrm = null;
			// Resets the shared flags before the recursion starts; the overload called below
			// resets them again.
			mapmenuitem = false;
    		submenuitem = false;
    		listmenuitem = false;						
            if(comp instanceof MapMenu || comp instanceof ListMenu) {
                MapMenu mapMenu = null;
                ListMenu listMenu = null;
                Object menu = null;
                
                if(comp instanceof MapMenu) {
                    mapMenu = (MapMenu)comp;
                    menu = (Object) mapMenu;
                } else if(comp instanceof ListMenu) {
                    listMenu = (ListMenu)comp;
                    menu = (Object) listMenu;
                }
                
                try
                {
                    // Only checks that the URL opens. A malformed path or an I/O error lands in
                    // the catch and also selects custominsert.
                    menuinpstrm = getInputStream(menuFile);
                } catch(Exception ex) {
                    menuinpstrm = null;
                }
                if(menuinpstrm == null) {
                     menuFile = custominsert;
                }
                XMLMenu.createMenu(menuFile , null , actListener , (JComponent) menu);		
            }
		}
    

	/**
	 * Builds menus from a local XML file. Returns null for a null name or a file that does not
	 * exist, and otherwise returns the top-level list described at the merge below. Unlike the
	 * other entry points it does not reset the three static flags, so values left by an earlier
	 * build still apply.
	 */
	public static java.util.Vector createMenu(String filename,java.awt.event.ActionListener actListener) {

		XMLDataReader dataReader=null;
		JMenu tmpMenu=null;
		java.util.Vector menus=null;
        java.util.Vector startMenus = null;
        java.util.Vector endMenus = null;
		if(filename==null) return null;
        if (!(new File(filename).exists())) {
            System.out.println(NmsClientUtil.GetString("The file ")+filename+NmsClientUtil.GetString(" does not exist"));
            return null;
        }

        menus =new java.util.Vector();
        startMenus = new java.util.Vector();
        endMenus = new java.util.Vector();
        // XMLDataReader parses the whole file here; the tree walk then starts at its root with no
        // parent component.
        dataReader=new XMLDataReader(filename);
        // An NmsPanel listener marks the tree as an NmsMenu tree, so the root and nested MENU
        // nodes become NmsMenus. Both branches fill the same vectors.
        if (actListener instanceof NmsPanel) {
            NmsMenu rootMenu=(NmsMenu) getXmlTreeNode(dataReader.getRootNode(),null,null,actListener,new NmsMenu(),menus,startMenus,endMenus);
        } else {
            // With menuType null, nested MENUs become plain JMenus and items become NmsMenuItems,
            // unless a mapmenu or listmenu insertion switches the flags.
            tmpMenu=(JMenu) getXmlTreeNode(dataReader.getRootNode(),null,null,actListener,null,menus,startMenus,endMenus);            
        }

        // Once any MENU carried a position attribute, the result becomes a two-element vector: the
        // frombegining menus, then the fromend menus followed by the unpositioned ones. Example:
        // menus [A], startMenus [B] and endMenus [C] give [[B], [C, A]].
        if((startMenus.size() != 0) || (endMenus.size() != 0 )) {
            if(menus.size() != 0) { // This happens when startFrom-end menus defined within the menus
                int menuSize = menus.size();
                for(int i=0;i<menuSize;i++) {
                    endMenus.addElement(menus.elementAt(i));
                }
            }
            menus.removeAllElements();
            menus.addElement(startMenus);
            menus.addElement(endMenus);
        }
        //Removing Menus that has zero items, unless they have explicity set to showable
        for(int i=0 ; i < menus.size(); i++){
        	if(menus.elementAt(i) instanceof JMenu){
               JMenu checkMenu = (JMenu)menus.elementAt(i);
               int itemCount = checkMenu.getItemCount();
               if(itemCount == 0) {
                   boolean showable = false;
                   if(checkMenu instanceof NmsMenu){
                       // An NmsMenu is showable when its MENU had show_force set to true in any
                       // case, so such a menu is kept even with no items.
                       showable = ((NmsMenu)checkMenu).isItShowable();
                   }
                   if(!showable){
                       menus.removeElementAt(i);
                       i--;
                   }
                }
            }
        }        
		return menus;
	}

    /**
     * Builds menus from a file fetched through the menu parser servlet rather than read directly.
     * menuType picks the result: a MapMenu or ListMenu is filled in place; otherwise an NmsPanel
     * listener gets NmsMenus and any other listener plain JMenus. Returns null for a null name, a
     * missing root, or any exception during the build.
     */
    public static java.util.Vector createMenu(String filename,java.applet.Applet applet,java.awt.event.ActionListener actListener,JComponent menuType) {

		XMLNode rootNode=null;
		JMenu tmpMenu=null;
        java.util.Vector menus=null;
        java.util.Vector startMenus = null;
        java.util.Vector endMenus = null;
        mapmenuitem = false;
		submenuitem = false;
		listmenuitem = false;        
		if (filename == null) return null;
		try
			{
                try
                {
				// Fetch and parse failures are swallowed here and surface only as a null root,
				// which returns null just below.
				rootNode=createURLAndGetRootNode(filename);
                }catch(Exception ef){}

				if (rootNode==null) return null;
                menus =new java.util.Vector();
                startMenus = new java.util.Vector();
                endMenus = new java.util.Vector();
                if(menuType != null) {
                    if(menuType instanceof MapMenu) {
                        MapMenu rootMenu=(MapMenu) getXmlTreeNode(rootNode,null,null,actListener,menuType,menus,startMenus,endMenus);
                    }
                    else if (menuType instanceof ListMenu) {
                        // The ListMenu tree is built with a null listener. List items that carry
                        // action_type and action_value listen to themselves instead.
                        ListMenu rootMenu=(ListMenu) getXmlTreeNode(rootNode,null,null,null,menuType,menus,startMenus,endMenus);
                    }
                } else {
                    if (actListener instanceof NmsPanel) {
                        if(menuType == null){
                            // menuType is always null on this branch, so a fresh NmsMenu is
                            // created to mark the build as an NmsMenu tree.
                            menuType = new NmsMenu();
                        }
                        NmsMenu rootMenu=(NmsMenu) getXmlTreeNode(rootNode,null,null,actListener,menuType,menus,startMenus,endMenus);
                    } else {
                        tmpMenu=(JMenu) getXmlTreeNode(rootNode,null,null,actListener,menuType,menus,startMenus,endMenus);
                    }
                }

				// Same positional merge as the file-based overload.
				if((startMenus.size() != 0) || (endMenus.size() != 0 )) {
                    if(menus.size() != 0) { // This happens when startFrom-end menus defined within the menus
                        int menuSize = menus.size();
                        for(int i=0;i<menuSize;i++) {
                            endMenus.addElement(menus.elementAt(i));
                        }
                    }
                    menus.removeAllElements();
                    menus.addElement(startMenus);
                    menus.addElement(endMenus);
                }
				// Same pruning as the file-based overload, except that an empty menu is kept when
				// its text is null or equals the localized OBJECT-SPECIFIC or MAP-SPECIFIC label,
				// whether or not it is showable.
				for(int i=0 ; i < menus.size(); i++){
        			if(menus.elementAt(i) instanceof JMenu){
                    	JMenu checkMenu = (JMenu)menus.elementAt(i);
    				    String checkMenuName = checkMenu.getText();
                    	int itemCount = checkMenu.getItemCount();
    					if((itemCount == 0) && (checkMenuName != null)
    							&& (!checkMenuName.equalsIgnoreCase(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
    				            && (!checkMenuName.equalsIgnoreCase(NmsClientUtil.GetString("MAP-SPECIFIC")))){
    						boolean showable = false;
    						if(checkMenu instanceof NmsMenu){
    							showable = ((NmsMenu)checkMenu).isItShowable();
    						}
    						if(!showable){
    							menus.removeElementAt(i);
    							i--;
    						}
                    	}
                	}
                }
			}
		catch(Exception ex)
			{
				System.err.println(NmsClientUtil.GetString("Exception occured while trying to parse : ")+filename);
				ex.printStackTrace();
				return null;
			}
		return menus;
	}

  /**
   * Builds menus from an already open stream, always on the plain JMenu path with menuType null.
   * There is no try block, so parse and build exceptions reach the caller.
   */
  public static java.util.Vector createMenu(java.io.InputStream inpStrm,java.awt.event.ActionListener actListener) {

		XMLDataReader dataReader=null;
		JMenu tmpMenu=null;
		mapmenuitem = false;
		submenuitem = false;
		listmenuitem = false;
        java.util.Vector menus=null;
        java.util.Vector startMenus = null;
        java.util.Vector endMenus = null;
        menus =new java.util.Vector();
        startMenus = new java.util.Vector();
        endMenus = new java.util.Vector();
		dataReader=new XMLDataReader(inpStrm);
		tmpMenu=(JMenu) getXmlTreeNode(dataReader.getRootNode(),null,null,actListener,null,menus,startMenus,endMenus);

    // Same positional merge and empty-menu pruning as the other overloads.
    if((startMenus.size() != 0) || (endMenus.size() != 0 )) {
        if(menus.size() != 0) { // This happens when startFrom-end menus defined within the menus
            int menuSize = menus.size();
            for(int i=0;i<menuSize;i++) {
                endMenus.addElement(menus.elementAt(i));
            }
        }
        menus.removeAllElements();
        menus.addElement(startMenus);
        menus.addElement(endMenus);
    }
    //Removing Menus that has zero items, unless they have explicity set to showable
    for(int i=0 ; i < menus.size(); i++){
    	if(menus.elementAt(i) instanceof JMenu){
    	   JMenu checkMenu = (JMenu)menus.elementAt(i);
    	   if(checkMenu.getItemCount() == 0) {
    		   boolean showable = false;
    		   if(checkMenu instanceof NmsMenu){
    			   showable = ((NmsMenu)checkMenu).isItShowable();
    		   }
    		   if(!showable){
    			   menus.removeElementAt(i);
    			   i--;
    		   }
    		}
    	}
    }

		return menus;
	}

	/**
	 * Recursive core of the build. With comp null, node is a tree root and becomes the top menu;
	 * otherwise node's tag decides what is created and attached to comp. The node's children are
	 * then built by getChildNodesV with the new component as their parent, added to it, and the
	 * component is returned. menuType carries the kind of menu down every level, and the three
	 * vectors collect MENUs for the result. Several branches return early and skip the child pass
	 * and the font step.
	 */
	private static JComponent getXmlTreeNode(XMLNode node,JComponent comp,java.applet.Applet applet,java.awt.event.ActionListener actListener,JComponent menuType,java.util.Vector menuVect,java.util.Vector startMenus, java.util.Vector endMenus)
	{
		JComponent tmpCom=null;
    	Hashtable ht = node.getAttributeList();
        String tagName = node.getNodeName();
        // DOUBLECLICK keeps its raw attributes so setDoubleClickMenuItem can tell whether an entry
        // names an item. Any other tag gets the name DefaultMenuName when it has none or an empty
        // one, so later name lookups always get a value.
        if((tagName != null) && (!tagName.equals("DOUBLECLICK"))){
        	if(ht == null){
        		ht = new Hashtable();
        		ht.put("name","DefaultMenuName");
        	}else if((ht.get("name") == null) || (ht.get("name").equals(""))){
        		ht.put("name","DefaultMenuName");
    		}
        }
    	NmsMenuItem menuitem =null;
    	// Root case. It is reached for the top of the tree and also for the root of each inserted
    	// menu file, since those are walked with comp null too.
    	if (comp==null) 
    	{
    	    String nodeName= (String)ht.get("name");
    	    String stateOnSelection = (String)ht.get("state_on_multiple_selection");
            char mnemonic = 0;
            if(menuType != null) {
                // A passed MapMenu or ListMenu becomes the root itself and takes the root's name,
                // with a mnemonic suffix when shortcut_key is set, so the build fills the caller's
                // component.
                if(menuType instanceof MapMenu) {
                    String label = (String)ht.get("shortcut_key");
                    String name = getNameWithMnemonic(nodeName,label);
                    ((MapMenu)menuType).setMenuName(name);
                    tmpCom = (MapMenu) menuType;
                }
                else if (menuType instanceof ListMenu) {
                    String label = (String)ht.get("shortcut_key");
                    String name = getNameWithMnemonic(nodeName,label);
                    ((ListMenu)menuType).setMenuName(name);
                    tmpCom = (ListMenu) menuType;
                } else if(menuType instanceof NmsMenu){
                     // An NmsMenu menuType only marks the kind of tree; the root gets a new
                     // instance.
                     tmpCom = new NmsMenu();
                }
                if(stateOnSelection != null && !stateOnSelection.trim().equals("")){
                    ((NmsMenu)tmpCom).setStateOnMultipleSelection(stateOnSelection);
                }
                // Any append_object_menu value other than exactly false turns appending on; when
                // the attribute is absent the menu's own setting is left untouched.
                String appendState = (String)ht.get("append_object_menu");
                if(appendState != null) {
                	boolean append = true;
                	if(appendState.equals("false")) {
                		append=false;
                	}
                	((NmsMenu)tmpCom).setAppendObjectMenu(append);
                }
            } else {
                // Without a menuType the root is a bare JMenu; only the shortcut step below gives
                // it text.
                tmpCom = new JMenu();
            }
            
            // With a shortcut_key, the mnemonic is set and the text is replaced by the localized
            // name, with (x) appended when the name lacks that letter.
            String label = (String)ht.get("shortcut_key");
            if(label != null && !label.equals(""))
            {
                mnemonic = getMnemonic(nodeName,label);
                String mnemName = getNameWithMnemonic(nodeName,label);
                if(tmpCom instanceof NmsMenu) {
                    ((NmsMenu)tmpCom).setMnemonic((int)mnemonic);
                    ((NmsMenu)tmpCom).setText(mnemName);
                } else {
                    ((JMenu)tmpCom).setMnemonic((int)mnemonic);
                    ((JMenu)tmpCom).setText(mnemName);
                }
            }
        }
    	else
    	{
            String nodeName=node.getNodeName();
			// MENU-ITEM-GROUP makes a submenu under comp of the same kind as menuType (MapMenu,
			// ListMenu or NmsMenu), or a plain JMenu when there is none, labelled with the name
			// plus any mnemonic suffix.
			if (nodeName.equals("MENU-ITEM-GROUP"))
			{
                String menutype = (String)ht.get("name");
                String label = (String)ht.get("shortcut_key");
                if(label != null && (!label.equals(""))) {
                	menutype = getNameWithMnemonic(menutype,label);
                }
                String menuItemEnabled = (String)ht.get("isEnabled");
                // isEnabled defaults to true. Only the exact upper-case value FALSE disables, here
                // and in the MENU-ITEM and MENU branches.
                if (menuItemEnabled == null) menuItemEnabled = "true";
                if(menuType != null)
                {
    		        if(menuType instanceof MapMenu) {
	                    // The new MapMenu is bound to actListener cast to MapApplet, so a MapMenu
	                    // build with groups needs a MapApplet listener, or this cast throws
	                    // ClassCastException.
	                    tmpCom = ((MapMenu)menuType).add(new MapMenu("",(MapApplet)actListener));
                    }
                    else if (menuType instanceof ListMenu) {
                        tmpCom = ((ListMenu)menuType).add(new ListMenu(""));
                    }
                    else if (menuType instanceof NmsMenu) {
                        tmpCom = ((NmsMenu)menuType).add(new NmsMenu(NmsClientUtil.GetString(menutype)));
                    }
    	        }
                else
                {
                    tmpCom = new JMenu(NmsClientUtil.GetString(menutype));
    	        }
                ((JMenu)tmpCom).setText(NmsClientUtil.GetString(menutype));
                if(menuItemEnabled.equals("FALSE")) {
                	tmpCom.setEnabled(false);
    		    }
                // The group is attached to comp here and also returned, and the caller's child
                // loop passes it to the same parent's add again.
                comp.add(tmpCom);
            }
			else if (nodeName.equals("MENU-ITEM"))
			{
                // Item attributes come from the MENU-ITEM itself; a JAVA-UI child fills only the
                // ones it leaves unset.
                boolean javaNodeExists = false;
                String menuName = (String)ht.get("name");
                String menuItemLabel = (String)ht.get("label");
    			String menuItemActionType = (String)ht.get("action_type");
                String menuItemActionValue = (String)ht.get("action_value");
                String menuItemActionCommand = (String)ht.get("action_command");
                String menuItemshortcutKey = (String)ht.get("shortcut_key");
                String menuItemAccelModifier = (String)ht.get("accelerator_modifier");
                String menuItemAccelKey = (String)ht.get("accelerator_key");
                String menuItemEnabled = (String)ht.get("isEnabled");
                String stateOnSelection = (String)ht.get("state_on_multiple_selection");
                if (menuItemEnabled == null) menuItemEnabled = "true";
                String menuItemName = menuName;
                Hashtable javaht = null;
                // Scans element children in order. An HTML-UI child marks the item with the name
                // 11111, which later keeps it out of the menus. The first JAVA-UI restores the
                // real name and stops the scan, so it wins over an HTML-UI before it, and an
                // HTML-UI after it is never seen.
                Enumeration children = node.children();
                XMLNode child; 
                while(children.hasMoreElements())
                {
                    child = (XMLNode) children.nextElement();
                    if(child.getNodeType() != XMLNode.ELEMENT_NODE) continue;
                    if(child.getNodeName().equals("JAVA-UI"))
                    {
                        javaNodeExists = true;
                        menuName = menuItemName; //Handling multiple JAVA-Uis
                        javaht = child.getAttributeList();
                        break;
                    } else if(child.getNodeName().equals("HTML-UI")) {
                        menuName = "11111";
                    }
                }
                if(javaNodeExists) {
                    if(menuName == null) menuName = (String)ht.get("name");                    
                    // Example: a MENU-ITEM with a label and a JAVA-UI holding label, action_type
                    // and action_value keeps its own label and takes the action type and value
                    // from the JAVA-UI.
                    if(menuItemLabel == null) menuItemLabel = (String)javaht.get("label");
                    if(menuItemActionType == null) menuItemActionType = (String)javaht.get("action_type");
                    if(menuItemActionValue == null) menuItemActionValue = (String)javaht.get("action_value");
                    if(menuItemActionCommand == null) menuItemActionCommand = (String)javaht.get("action_command");
                    if(menuItemshortcutKey == null) menuItemshortcutKey = (String)javaht.get("shortcut_key");
                    if(menuItemAccelModifier == null) menuItemAccelModifier = (String)javaht.get("accelerator_modifier");
                    if(menuItemAccelKey == null) menuItemAccelKey = (String)javaht.get("accelerator_key");
                    if(menuItemEnabled == null) menuItemEnabled = (String)ht.get("isEnabled");
                    if(menuItemEnabled == null) menuItemEnabled = "true";
                }
                // nodeName keeps the unlocalized name for the mnemonic lookup at the shortcut
                // step, while menuName becomes the localized label with any (x) suffix.
                nodeName = menuName;
                menuName = getNameWithMnemonic(nodeName,menuItemshortcutKey);
                if(menuItemActionValue != null) {
                    // Action values containing fromAppClient get the applet's COUNTRY and LANGUAGE
                    // parameters appended, using the text null for a missing one. For example, no
                    // COUNTRY and a LANGUAGE of en append &Country=null&Language=en.
                    if(menuItemActionValue.indexOf("fromAppClient") != -1) {
                        String country = NmsClientUtil.applet.getParameter("COUNTRY");
                        if(country == null) {
                            country = "null";
                        }
                        String language = NmsClientUtil.applet.getParameter("LANGUAGE");
                        if(language == null) {
                            language = "null";
                        }
                        menuItemActionValue = menuItemActionValue + "&Country="+country+"&Language="+language;
                    }
                }
	            // A SEPARATOR yields a JSeparator and leaves menuitem null, so it is not attached
	            // here; it reaches its parent only through the returned value.
	            if((menuName != null) && (menuName.equals("SEPARATOR")))
	            {
 					tmpCom=(JComponent)(new JSeparator());
	            }
	            else
	            {
	    			// Empty strings now stand for an absent action type or value, so the equals
	    			// checks below need no null test.
	    			if(menuItemActionType == null) menuItemActionType = "";
	    			if(menuItemActionValue == null) menuItemActionValue = "";
    				// Map case: action_type menu adds a MapMenu submenu named by action_value to
    				// menuType and returns at once, skipping this node's children and the listener
    				// wiring. Other items are also recorded in the MapMenu's items vector unless
    				// they carry the HTML-UI marker.
    				if((menuType != null) && (menuType instanceof MapMenu))
    				{
                        if(menuItemActionType.equals("menu")) 
                        {                           
                            MapMenuItem mi = new MapMenuItem("");
                            MapMenu subMenu = new MapMenu(menuItemActionValue,(MapApplet)actListener);
                            tmpCom = ((MapMenu)menuType).add(subMenu);
                            if(menuItemEnabled.equals("FALSE")) {
           		                tmpCom.setEnabled(false);
                            }
    						return tmpCom;
                        }
                        else
                        {
                            menuitem=new MapMenuItem(NmsClientUtil.GetString(menuName));
                            if(menuItemEnabled.equals("FALSE")) {
           		                menuitem.setEnabled(false);
                            }
                            boolean addToItems = true;
                            if(menuName != null && menuName.equals("11111")) {
                                addToItems = false;
                            }
                            if(addToItems) {
                                ((MapMenu)menuType).items.addElement((MapMenuItem)menuitem);
                            }
                        }
                    }
					else if(!(menuType instanceof ListMenu) && mapmenuitem)
	    			{
                        // Inside a mapmenu insertion menuType is null, so this branch relies on
                        // the mapmenuitem flag. action_type menu loads a further map menu file
                        // named action_value plus .xml and returns it as a submenu titled with
                        // this item's label; if that load throws, the path is printed and the
                        // method carries on.
                        if(!menuItemActionType.equals("menu")) 
 						{
 							menuitem=new MapMenuItem(NmsClientUtil.GetString(menuName));
                            if(menuItemEnabled.equals("FALSE")) {
           		                menuitem.setEnabled(false);
    						}
 						}
 						else
 						{
    		                // findPath prefers the per-user copy under users/<user>/mapmenus in
    		                // the document base's parent and falls back to mapdata/menus.
    		                String documentpath = NmsClientUtil.applet.getDocumentBase() + "../";
                            String documentpath1 = documentpath + "users/"+NmsClientUtil.getUserName()+ "/mapmenus/";
                            String documentpath2 = documentpath + "/mapdata/menus/";
                            String fileName = menuItemActionValue + ".xml";
                            String finalPath = findPath(documentpath1+fileName , documentpath2+fileName);
                            try{
                                XMLNode rootInsertMenuNode = createURLAndGetRootNode(finalPath);
        		                tmpCom = (JMenu) getXmlTreeNode(rootInsertMenuNode,null,null,actListener,menuType,menuVect,startMenus,endMenus);
                             	((JMenu)tmpCom).setText(NmsClientUtil.GetString(menuName));
		                        submenuitem = true;
	    		   		        return tmpCom;
							}
                            catch(Exception ex){
		                           System.err.println(NmsClientUtil.GetString("Exception occured while parsing ")+finalPath);
							}
						} 
      	 				// Set by an earlier menu insertion. The first item handled here afterwards
      	 				// gets a new MapMenuItem, replacing any made above, and the flag is
      	 				// cleared.
      	 				if(submenuitem)
	       				{
	    	   				menuitem=new MapMenuItem(NmsClientUtil.GetString(menuName));
	  						if(menuItemEnabled.equals("FALSE")) {
           		                menuitem.setEnabled(false);
    						}
	          				submenuitem = false;
    	    			}
                     }
                    else if ((menuType != null) && (menuType instanceof ListMenu))
                    {
        		        // ListMenu case: plain items become ListMenuItems and are recorded in the
        		        // menu's items vector unless they carry the HTML-UI marker. action_type
        		        // menu adds a ListMenu submenu named by action_value and returns at once.
        		        if(!menuItemActionType.equals("menu")) 
 						{
 							menuitem=new ListMenuItem(NmsClientUtil.GetString(menuName));
                            if(menuItemEnabled.equals("FALSE")) {
           		                menuitem.setEnabled(false);
    						}
                            boolean addToItems = true;
                            if(menuName != null && menuName.equals("11111")) {
                                addToItems = false;
                            }
                            if(addToItems) {
        		                ((ListMenu)menuType).items.addElement((ListMenuItem)menuitem);
        		            }
                        }
     					else
 						{
                            if(menuItemActionType.equals("menu")) 
	                        {                           
	                            ListMenuItem mi = new ListMenuItem();
	                            ListMenu subMenu = new ListMenu(menuItemActionValue);
	                            tmpCom = ((ListMenu)menuType).add(subMenu);
                                if(menuItemEnabled.equals("FALSE")) {
           		                	tmpCom.setEnabled(false);
    							}
    						    return tmpCom;
                            }
                            else if(listmenuitem  && (!menuItemActionType.equals("menu"))){
                                menuitem=new ListMenuItem(NmsClientUtil.GetString(menuName));
                                if(menuItemEnabled.equals("FALSE")) {
           		                	menuitem.setEnabled(false);
    							}
                            } else if(listmenuitem  &&  (menuItemActionType.equals("menu")))
                            {
                                String documentpath = NmsClientUtil.applet.getDocumentBase() + "../";
                                String documentpath1 = documentpath + "users/"+NmsClientUtil.getUserName()+ "/listmenus/";
                                String documentpath2 = documentpath + "/listmenus/";
                                String finalPath = findPath(documentpath1+menuItemActionValue , documentpath2+menuItemActionValue);
                                try{
                                    XMLNode rootInsertMenuNode = createURLAndGetRootNode(finalPath);
        		                    tmpCom = (JMenu) getXmlTreeNode(rootInsertMenuNode,null,null,(ListMenuItem)menuitem,menuType,menuVect,startMenus,endMenus);
                             	    ((JMenu)tmpCom).setText(NmsClientUtil.GetString(menuName));
		                            submenuitem = true;
	    		   		            return tmpCom;
                                }
							    catch(Exception ex){
		                           System.err.println(NmsClientUtil.GetString("Exception occured while parsing ")+finalPath);
                                   return null;
                                }
                            }                          
                        }
                    }
					else if(listmenuitem)
					{
 						// Inside a listmenu insertion menuType is null, so the listmenuitem flag
 						// yields plain ListMenuItems here; the insertion flag is cleared as well.
 						menuitem=new ListMenuItem(NmsClientUtil.GetString(menuName));
                        if(menuItemEnabled.equals("FALSE")) {
           		            menuitem.setEnabled(false);
    					}
						submenuitem = false;
                    }
    				else
    				{
                    	// Default case: an NmsMenuItem whose listener is chosen below.
                    	menuitem=new NmsMenuItem(NmsClientUtil.GetString(menuName));
                        if(menuItemEnabled.equals("FALSE")) {
           		            menuitem.setEnabled(false);
    					}
       			    }
   					// An item with both action_type and action_value runs that action itself. Map
   					// and list items store the action and listen to themselves, and map items also
   					// get the MapApplet listener when there is one. NmsMenuItems get the shared
   					// ConsumeKnownEvents listener. Only when either value is missing does a
   					// non-empty action_command route the item to actListener, and an item with
   					// none of these gets no listener.
   					if((!menuItemActionType.equals("")) && (!menuItemActionValue.equals("")))
					{
						menuitem.action_type=menuItemActionType;
						menuitem.action_value=menuItemActionValue;
                        if(menuitem instanceof MapMenuItem) {
                            ((MapMenuItem)menuitem).addAction(menuItemActionType,menuItemActionValue);
                            if(actListener instanceof MapApplet) 
                                ((MapMenuItem)menuitem).setApplet((MapApplet) actListener);
                            menuitem.addActionListener((MapMenuItem)menuitem);
                        }
    					else if ((mapmenuitem) && (menuitem instanceof MapMenuItem))
						{
                            ((MapMenuItem)menuitem).addAction(menuItemActionType,menuItemActionValue);
                            menuitem.addActionListener((MapMenuItem)menuitem);
    					} 
                        else if(menuitem instanceof ListMenuItem) 
      					{
                            ((ListMenuItem)menuitem).addAction(menuItemActionType,menuItemActionValue);         
                            menuitem.addActionListener((ListMenuItem)menuitem);
					    }
        			    else if (listmenuitem)
      					{
                            ((ListMenuItem)menuitem).addAction(menuItemActionType,menuItemActionValue);         
                            menuitem.addActionListener((ListMenuItem)menuitem);
					    }
                        else 
                    	{
                            menuitem.addActionListener( ConsumeKnownEvents.getInstance() );
    	                }
            		} else if(menuItemActionCommand != null && (!menuItemActionCommand.equals("")) ) {
                        menuitem.setActionCommand(menuItemActionCommand);
                        menuitem.addActionListener(actListener);
    				}
                    // The mnemonic uses the unlocalized name held in nodeName;
                    // NmsClientUtil.shortcut then decorates the already localized text.
                    if(menuItemshortcutKey != null && (!menuItemshortcutKey.equals(""))) {
                        char mnemonic = getMnemonic(nodeName,menuItemshortcutKey);
                        menuitem.setMnemonic((int)mnemonic);
                        menuitem.setText(NmsClientUtil.shortcut(menuitem.getText(),mnemonic));
                    }
                    // The modifier names CNTRL, ALT, CNTRL-SHIFT and CNTRL-ALT (either order for
                    // the pairs, any case) map to key masks; a missing or any other modifier gives
                    // none.
                    if(menuItemAccelKey!= null && (!menuItemAccelKey.equals(""))) {
                        boolean defModifierSet = false;
                        int modifier = 0;
                        if(menuItemAccelModifier != null && (!menuItemAccelModifier.equals(""))) {
                            if(menuItemAccelModifier.equalsIgnoreCase("CNTRL")) {
                                defModifierSet = true;
                                modifier = KeyEvent.CTRL_MASK;
                            } else if(menuItemAccelModifier.equalsIgnoreCase("ALT")) {
                                defModifierSet = true;
                                modifier = KeyEvent.ALT_MASK;
                            } else if(menuItemAccelModifier.equalsIgnoreCase("CNTRL-SHIFT") || menuItemAccelModifier.equalsIgnoreCase("SHIFT-CNTRL")) {
                                defModifierSet = true;
                                modifier = KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK;
                            } else if(menuItemAccelModifier.equalsIgnoreCase("CNTRL-ALT") || menuItemAccelModifier.equalsIgnoreCase("ALT-CNTRL")) {
                                defModifierSet = true;
                                modifier = KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK;
                            }
                        }
                        // The key is upper-cased first. F followed by a number from 1 to 24 gives
                        // VK_F1 plus the number minus one, so F5 gives VK_F5. A lone F, or any
                        // other first character, uses that character's code, so s gives VK_S. FX
                        // or F30 leave keyCode at 0, and no accelerator is set.
                        int keyCode = 0;
                        String accel_key = menuItemAccelKey.toUpperCase();
                        char firstCharacter = accel_key.charAt(0);
                        if((firstCharacter == 'F') && ((accel_key.length() == 2) || (accel_key.length() == 3))) { 
                            String accel_string = accel_key.substring(1);
                            try {
                                    int functionKeyPosition = (Integer.parseInt(accel_string));
                                    if((functionKeyPosition > 0) && (functionKeyPosition < 25))
                                      keyCode = KeyEvent.VK_F1 + (functionKeyPosition-1);
    	                    } catch(NumberFormatException  ex){
                                    keyCode = 0;
			                }
        	            }else {
            		        keyCode = (int) firstCharacter;
                        }
    				    if(keyCode > 0) {
                        	menuitem.setAccelerator(KeyStroke.getKeyStroke(keyCode,modifier));
    				    }
    			    }
			    }
               	// A created item gets the multiple-selection state and is attached to comp unless
               	// its text is the HTML-UI marker. It is also returned, and the caller's child loop
               	// passes it to the same parent's add again.
               	if(menuitem!=null)
			    {
                    tmpCom=menuitem;
                    NmsMenuItem newItem = menuitem;
                    if(stateOnSelection != null && (!stateOnSelection.trim().equals(""))){
                        newItem.setStateOnMultipleSelection(stateOnSelection);
                    }
					if(((JMenuItem)tmpCom).getText().equals("11111")) { //HTML-UI
                    } else {
                        comp.add(newItem);
                    }
              	}
			}
 			else if(nodeName.equals("MENU"))
              	{
                    // A MENU's label is its localized name, and its mnemonic is looked up from the
                    // unlocalized name.
                    String nodeName1=(String)ht.get("name");
                    String menutype = (String)ht.get("menutype");
                    String menuItemEnabled = (String)ht.get("isEnabled");
                    String stateOnSelection = (String)ht.get("state_on_multiple_selection");
                    if (menuItemEnabled == null) menuItemEnabled = "true";
                    // A menutype of mapmenu or listmenu makes this MENU a placeholder whose
                    // contents come from another file. The inserted tree is walked with menuType
                    // null and the matching flag set, titled with this MENU's name, added to
                    // menuVect and returned. A load failure prints the path and returns null, so
                    // the MENU is dropped.
                    if((menutype != null) ) {
                        if((menutype.trim()).equalsIgnoreCase("mapmenu")){
			                // menufile is used as given plus .xml. Both candidate paths contain
			                // mapmenus or mapdata, so for menufile tools the servlet request
			                // carries menuFilename tools and menuType map whichever path findPath
			                // picks.
			                String insertFileName = (String)ht.get("menufile");
                            insertFileName+=".xml";
		                    String documentpath = NmsClientUtil.applet.getDocumentBase() + "../";
                            String documentpath1 = documentpath + "users/"+NmsClientUtil.getUserName()+ "/mapmenus/";
                            String documentpath2 = documentpath + "/mapdata/menus/";
                            String finalPath = findPath(documentpath1+insertFileName , documentpath2+insertFileName);
                            try{
                                XMLNode rootInsertMenuNode = createURLAndGetRootNode(finalPath);
                                listmenuitem = false;
    				            mapmenuitem = true;
    		                    tmpCom = (JMenu) getXmlTreeNode(rootInsertMenuNode,null,null,actListener,null,menuVect,startMenus,endMenus);
                    		    ((JMenu)tmpCom).setText(NmsClientUtil.shortcut(NmsClientUtil.GetString(nodeName1),(char)((JMenu)tmpCom).getMnemonic()));
    				            if(menuItemEnabled.equals("FALSE")) {
            		                tmpCom.setEnabled(false);
        	    				}
                                menuVect.addElement(tmpCom);
        			            return tmpCom;
    						}
                            catch(Exception ex){
                    			System.err.println(NmsClientUtil.GetString("Exception occured while parsing ")+finalPath);ex.printStackTrace();
             	                return null;
						    }
                	} else if((menutype.trim()).equalsIgnoreCase("listmenu")){
    		            String insertFileName = (String)ht.get("menufile");
                        insertFileName += ".xml";
                        String documentpath = NmsClientUtil.applet.getDocumentBase() + "../";
                        String documentpath1 = documentpath + "users/"+NmsClientUtil.getUserName()+ "/listmenus/";
                        String documentpath2 = documentpath + "/listmenus/";
                        String finalPath = findPath(documentpath1+insertFileName , documentpath2+insertFileName);
                        try{
                            XMLNode rootInsertMenuNode = createURLAndGetRootNode(finalPath);
                            listmenuitem = true;
                            mapmenuitem = false;
            		        // A new ListMenuItem is passed as the listener for the inserted list
            		        // tree.
            		        tmpCom = (JMenu) getXmlTreeNode(rootInsertMenuNode,null,null,new ListMenuItem(""),null,menuVect,startMenus,endMenus);
                	        ((JMenu)tmpCom).setText(NmsClientUtil.GetString(nodeName1));
                            if(menuItemEnabled.equals("FALSE")) {
        	                    tmpCom.setEnabled(false);
			            	}
                            menuVect.addElement(tmpCom);
    		                return tmpCom;
                        } catch(Exception ex){
                	        System.err.println(NmsClientUtil.GetString("Exception occured while parsing ")+finalPath);
               		        return null;
				        }
		            }
	            }
      		    Enumeration enum2 = ht.keys();
                while(enum2.hasMoreElements()) {
       		        String name = (String)ht.get((String)enum2.nextElement());
                }
                String tmpMenuName1=(String)ht.get("name");
                String label = (String)ht.get("shortcut_key");
                String noLocalizeMenuName = tmpMenuName1;
				tmpMenuName1 = getNameWithMnemonic(tmpMenuName1,label);
                boolean isMenuPresent = false;
	            String show_force = (String) ht.get("show_force");
				// A MapMenu menuType is reused as the component, so a nested MENU merges its
				// children into the same MapMenu. An NmsMenu type gives a new NmsMenu that is
				// showable only when show_force is true in any case; otherwise the MENU becomes a
				// plain JMenu.
				if ((menuType != null) && (menuType instanceof MapMenu))
				{
    			    tmpCom=(MapMenu)menuType;
                    isMenuPresent = true;
		        }
                else if ((menuType != null) && (menuType instanceof NmsMenu)) {
                    tmpCom=new NmsMenu(NmsClientUtil.GetString(tmpMenuName1));
                    isMenuPresent = true;
                    boolean showForce = false;
                    if("true".equalsIgnoreCase(show_force)){
                    	showForce = true;
                    }
                    ((NmsMenu)tmpCom).setShowable(showForce);
                }
                else
                {
                    tmpCom=(JComponent)new JMenu(NmsClientUtil.GetString(tmpMenuName1));
                }
                // Only the MapMenu and NmsMenu cases take the multiple-selection state.
                if(isMenuPresent && stateOnSelection != null && (!stateOnSelection.trim().equals(""))){
                	((NmsMenu)tmpCom).setStateOnMultipleSelection(stateOnSelection);
                }
        		char mnemonic = 0;
    			if(label != null && (!label.equals(""))) {
                    mnemonic = getMnemonic(noLocalizeMenuName,label);
			        ((JMenu)tmpCom).setMnemonic((int)mnemonic);
                    ((JMenu)tmpCom).setText(NmsClientUtil.shortcut(((JMenu)tmpCom).getText(),mnemonic));
            		if(menuItemEnabled.equals("FALSE")) {
            		    tmpCom.setEnabled(false);
    		    	}
		    	}
                // Every MENU at any depth is appended to one result vector: frombegining goes to
                // startMenus, fromend to endMenus, and any other or no position to menuVect. A
                // nested MENU is therefore in the result as well as inside its parent.
                String posn = (String) ht.get("position");
                if(posn != null) {
        			if(posn.equals("frombegining")) {
                        startMenus.addElement(tmpCom);
        			} else if(posn.equals("fromend")) {
        				endMenus.addElement(tmpCom);
        			} else {
        				menuVect.addElement(tmpCom);
        			}
        		} else {
        			menuVect.addElement(tmpCom);
                }
		    }
            else if(nodeName.equals("DOUBLECLICK"))
            {
                // DOUBLECLICK builds no visible item. It installs a double-click action on the
                // enclosing component and returns null, so nothing is added.
                Hashtable doubleClickHt = node.getAttributeList();
                if(doubleClickHt == null) {
                    doubleClickHt = new Hashtable();
                }
                // walk up to the root node of the menu tree
                XMLNode parentNode = node.getParentNode();
                XMLNode rootNode = null;
                if(parentNode != null) {
                    for(; parentNode != null; parentNode = rootNode.getParentNode()) {
                        rootNode = parentNode;
                    }
                } else {
                    // A node without a parent counts as its own root.
                    rootNode = node;
                }
                // The named item is searched from the top of the tree, so a DOUBLECLICK can name a
                // MENU-ITEM anywhere in it; the direct parent decides where the action is stored.
                setDoubleClickMenuItem(rootNode,node.getParentNode(),actListener,comp,doubleClickHt);
                return null;
            }
            else
            {
                // An unknown tag is reported and returns null, so getChildNodesV leaves it and its
                // children out.
                System.err.println(NmsClientUtil.GetString("Unknown tag encountered while parsing ")+nodeName);
                return null;
            }
    	}
        // Children are built with this node's component as their comp; both branches below make
        // the same call.
        java.util.Vector childNodes;
	    if((menuType != null) && (menuType instanceof MapMenu)  && (menuitem instanceof MapMenuItem))
 			{
 				childNodes=getChildNodesV(node,tmpCom,applet,actListener,menuType,menuVect,startMenus,endMenus);
        	}
		else
	    	{
                childNodes=getChildNodesV(node,tmpCom,applet,actListener,menuType,menuVect,startMenus,endMenus);
        	} 
         // Each returned child is added to tmpCom, except JMenuItems whose text is the HTML-UI
         // marker 11111. JMenu is a JMenuItem, so submenus go through the first branch as well.
         for(int i=0;i<childNodes.size();i++)
			{
                    if(childNodes.elementAt(i) instanceof JMenuItem) {
                        String text = ((JMenuItem)childNodes.elementAt(i)).getText();
                        if(!text.equals("11111")) //HTML-UI
                        {
                            tmpCom.add((JComponent)childNodes.elementAt(i));
                        }
                    } else {
                       tmpCom.add((JComponent)childNodes.elementAt(i));
                    }
			}
		// Only components that reach this point get the MENU font; the early returns above skip
		// it.
		tmpCom.setFont(NmsClientUtil.getFont("MENU"));
		return tmpCom;	
	}
 
	/**
	 * Builds each child of node through getXmlTreeNode with comp as the parent and returns the
	 * non-null results in document order. Null, unnamed and comment nodes are skipped. JAVA-UI and
	 * HTML-UI children, in any case, are left to the enclosing MENU-ITEM, which reads them itself.
	 */
	private static java.util.Vector getChildNodesV(XMLNode node,JComponent comp,java.applet.Applet applet,java.awt.event.ActionListener actListener,JComponent menuType,java.util.Vector menuVect,java.util.Vector startMenus,java.util.Vector endMenus)
	{
		JComponent tmpCom=null;
		java.util.Vector components=new java.util.Vector();
		Enumeration enum2 = node.children();
		while(enum2.hasMoreElements())
		{
			XMLNode node1 = (XMLNode)enum2.nextElement();

			if(node1 != null && node1.getNodeName() != null && node1.getNodeType() != XMLNode.COMMENT_NODE) {

			String xml = node1.getNodeName();
               		if((xml.equalsIgnoreCase("JAVA-UI")) || (xml.equalsIgnoreCase("HTML-UI"))) continue;
                        tmpCom=getXmlTreeNode(node1,comp,applet,actListener,menuType,menuVect,startMenus,endMenus);
                        if(tmpCom !=null) components.addElement(tmpCom);

			}

		}
		return components;

	}

 	/**
 	 * Returns default_path when a stream can be opened on it as a URL, and custom_path otherwise,
 	 * including when default_path is malformed or null. Callers pass the per-user path first, so
 	 * the user's copy wins over the shared one.
 	 */
 	static String findPath(String default_path , String custom_path) {
 		InputStream inpStrm1 = null;	 						
 		String path = custom_path;
		try
		{
			inpStrm1 = getInputStream(default_path);
		}
		catch(Exception ee){
			inpStrm1 = null;
		}
	    if(inpStrm1==null) path = custom_path; else path = default_path;
 		return path;
	}

    /**
     * Throws MalformedURLException for any string that is not a URL, and an I/O exception when the
     * stream cannot be opened.
     */
    private static InputStream getInputStream(String menuPath) throws Exception {
        URL url                 = new URL(menuPath);
        return url.openStream();
	 }
    
    /**
     * Gets the menu tree from the MenuFileParser servlet under the applet's document base instead
     * of reading filename itself. Returns null for a null name and for any status other than Parse
     * Successful. Connection errors, and a last path segment without a dot, throw instead.
     */
    private static XMLNode createURLAndGetRootNode(String filename) throws Exception {
        XMLDataReader dataReader = null;
        XMLNode rootNode = null;    
        if(filename == null) {
            return rootNode;
        }
        String menuType = null;
        // The menu kind comes from substrings of the path. For example,
        // .../users/u/mapmenus/tools.xml gives menuType=map and menuFilename tools, and a path
        // matching none of the substrings sends no menuType.
        if (filename.indexOf("mapdata")!=-1 || filename.indexOf("mapmenus")!=-1) {
            menuType="&menuType=map";
        } else if(filename.indexOf("listmenus")!=-1) {
            menuType="&menuType=list";
        } else if(filename.indexOf("policymenus")!=-1) {
            menuType="&menuType=policy";
        }
        String menuFilename = filename.substring(filename.lastIndexOf("/")+1, filename.length());
    	menuFilename = menuFilename.substring(0, menuFilename.lastIndexOf("."));

        String customInserLocation =  "../unauthenticatedservlets/com.adventnet.nms.servlets.MenuFileParser";
    	// ACTION-ON-NO-PRIVILEGE is forwarded as DISABLE or HIDE in upper case; a missing or any
    	// other value becomes HIDE.
    	String onNoPrivilege = NmsClientUtil.applet.getParameter("ACTION-ON-NO-PRIVILEGE");
        if (onNoPrivilege== null) {
            onNoPrivilege = "HIDE";
        }
        if(!onNoPrivilege.equalsIgnoreCase("DISABLE") && !onNoPrivilege.equalsIgnoreCase("HIDE")) {
            onNoPrivilege = "HIDE";
        } else {
            onNoPrivilege = onNoPrivilege.toUpperCase();
        }
        customInserLocation =  NmsClientUtil.applet.getDocumentBase() + customInserLocation;
        customInserLocation =   customInserLocation +  "?userName=" + NmsClientUtil.getUserName() + "&ACTION-ON-NO-PRIVILEGE="+onNoPrivilege+"&menuFilename="+menuFilename;
        if(menuType != null) {
            customInserLocation = customInserLocation + menuType;
        }
        InputStream menuinpstrm = getInputStream(customInserLocation);
     	DataInputStream dinpstream = new DataInputStream(menuinpstrm);
    	// The response's first line is a status. On Parse Successful the rest of the stream is
    	// parsed as XML. File Not Found and Parse Failed print a message, and they, like any other
    	// status, leave the root null.
    	String parserStatus = dinpstream.readLine();
    	if (parserStatus.equalsIgnoreCase("Parse Successful")) {
       	    dataReader=new XMLDataReader(menuinpstrm);
            menuinpstrm.close();
            rootNode = dataReader.getRootNode();
        } else if(parserStatus.equalsIgnoreCase("File Not Found") || parserStatus.equalsIgnoreCase("Parse Failed")) {
           System.out.println(NmsClientUtil.GetString("The Specified file is not found ")+"  "+menuFilename + ".xml");
        }
        return rootNode;
    }
    
    /**
     * Depth-first search from node for a MENU-ITEM whose name attribute equals name, which must
     * not be null; the first match in document order wins. Returns the attributes of its first
     * JAVA-UI child, or the item's own attributes when it has no children, and null when nothing
     * matches. Non-matching MENU-ITEMs are not searched inside, but other non-leaf nodes are.
     */
    private static Hashtable getActionTypeAndValue(XMLNode node, String name) {
        if(node == null) return null;
        Vector children = node.getChildNodes();
        String nodeName;
        for(int i=0;i < children.size(); i++) {
            XMLNode node1 = (XMLNode) children.elementAt(i);
            nodeName = node1.getNodeName();
            if(nodeName != null && nodeName.equals("MENU-ITEM") ) {
                String menuName = node1.getAttribute("name");
                if(name.equals(menuName)) {
                    Vector itemChildren = node1.getChildNodes(); 
                    XMLNode tmpNode = node1;
                    if((itemChildren != null) && (itemChildren.size() > 0))
            		{
						for(int j=0;j< itemChildren.size();j++) {
                			tmpNode = (XMLNode) itemChildren.elementAt(j);
                            String be = tmpNode.getNodeName();
                			if("JAVA-UI".equals(be))  {
                                return tmpNode.getAttributeList();
            				}
			            }
    		        }
                    return tmpNode.getAttributeList();
        		}
            } else if(!(node1.isLeaf())){
                Hashtable ht = getActionTypeAndValue(node1,name);
                if(ht != null) return ht;
            }
        }
    return null;
    }

    /**
     * Turns a DOUBLECLICK entry into a hidden action item stored on menuType or on the panel. When
     * the entry is enabled and names an item, that item's attributes replace ht, and a name with
     * no match leaves ht null. The action is read only if those attributes are enabled. A disabled
     * entry or item, or a missing action_type, still installs an item with action type donothing
     * and an empty value.
     */
    private static void setDoubleClickMenuItem(XMLNode node,XMLNode parentNode, java.awt.event.ActionListener actListener,JComponent menuType,Hashtable ht) {
        if(menuType == null) return;
        String actionType = null;
        String actionValue = null;
        String actionCommand = null;
        String menuItemEnabled = (String)ht.get("isEnabled");
        if ( (menuItemEnabled == null) || menuItemEnabled.equalsIgnoreCase("true")) {
            String name = (String)ht.get("name");
            if( (name != null) && (!name.equals("DefaultMenuName"))) {
                ht = getActionTypeAndValue(node,name);
            }
        }
        if(ht != null) {
            menuItemEnabled = (String)ht.get("isEnabled");
            if ( (menuItemEnabled == null) || menuItemEnabled.equalsIgnoreCase("true")) {
                actionType = (String)ht.get("action_type");
                actionValue = (String)ht.get("action_value");
                actionCommand = (String)ht.get("action_command");
            }
        }
        if((actionType == null)) {
            actionType = "donothing";
        }
            if(actionValue == null) {
                actionValue = "";
            }
            if((actionType != null) || (actionCommand != null)) {
                // MapMenu and ListMenu items listen to themselves and run the stored type and
                // value; the MapMenu item is also bound to actListener cast to MapApplet.
                if(menuType instanceof MapMenu ) {
                    MapMenuItem doubleClickItem = new MapMenuItem(actionValue);
                    ((AbstractButton)doubleClickItem).addActionListener(doubleClickItem);
                    doubleClickItem.setApplet((MapApplet)actListener);
                    if(actionCommand != null) {
                        ((AbstractButton)doubleClickItem).setActionCommand(actionCommand);
                    } 
                    doubleClickItem.addAction(actionType,actionValue);
                    ((MapMenu)menuType).doubleClickMenuItem = doubleClickItem;
                } else if (menuType instanceof ListMenu ) {
                    ListMenuItem doubleClickItem = new ListMenuItem(actionValue);
                    doubleClickItem.addActionListener(doubleClickItem);
                    if(actionCommand != null) {
                        doubleClickItem.setActionCommand(actionCommand);
                    }
                    doubleClickItem.addAction(actionType,actionValue);
                    ((ListMenu)menuType).doubleClickMenuItem = doubleClickItem;
                } else if (menuType instanceof NmsMenu ) {
                    // The NmsMenuItem carries the action command when there is one, and otherwise
                    // the action type and value.
                    NmsMenuItem doubleClickItem = new NmsMenuItem();
                    if(actionCommand != null) {
                        doubleClickItem.setActionCommand(actionCommand);
                    } else if(actionType != null) {
                        doubleClickItem.action_type = actionType;
                        doubleClickItem.action_value = actionValue;
                    }
                    String nodeName = parentNode.getNodeName();
                    // A DOUBLECLICK directly under PANELMENUBAR sets the panel-wide item: the
                    // static field on MapApplet for a MapApplet listener, or the NmsCustomPanel's
                    // own field; other listeners leave it unset. Under any other parent the item
                    // is stored on the NmsMenu.
                    if((nodeName != null) && (nodeName.equals("PANELMENUBAR"))) {
                        if (actListener instanceof MapApplet) {
                            MapApplet.doubleClickMenuItem = doubleClickItem;
                        } else if(actListener instanceof NmsCustomPanel) {
                            ((NmsCustomPanel)actListener).doubleClickMenuItem = doubleClickItem;
                        }
                    } else {
                        ((NmsMenu)menuType).doubleClickMenuItem = doubleClickItem;
                    }
                } 
            }
    }
    /**
     * Looks up the resource key <menuName>_Mnemonic. A null or empty result, or one equal to the
     * key, means none is defined, and the first character of shortCutkey is used instead, so
     * shortCutkey must then be non-empty; every caller checks this first.
     */
    private static char getMnemonic(String menuName,String shortCutkey) {
        char mnemonic = 0;
        String mnemonicKey = menuName+"_Mnemonic";
        String mnemonicvalue = NmsClientUtil.GetString(mnemonicKey);
        if(mnemonicvalue==null || mnemonicvalue.equals("") || mnemonicKey.equals(mnemonicvalue)) {
            mnemonic = shortCutkey.charAt(0);
        } else {
            mnemonic = mnemonicvalue.charAt(0);
        }
        return mnemonic;
    }
    /**
     * Localizes menuName and, when a shortcut key is given, appends the mnemonic in parentheses
     * unless the label already contains that letter in any case. Example: for a label Tools with
     * no mnemonic resource, shortcut x gives Tools(x), while shortcut o returns Tools unchanged.
     */
    private static String getNameWithMnemonic(String menuName,String shortCutKey) {
        String localizedString = NmsClientUtil.GetString(menuName);
        if(shortCutKey != null && (!shortCutKey.equals(""))) {
            char mnemonic = getMnemonic(menuName,shortCutKey);
            if(localizedString.toUpperCase().indexOf(Character.toUpperCase(mnemonic)) == -1)  {
                localizedString = localizedString+"("+mnemonic+")";
            }
        }
        return localizedString;
    }
}
