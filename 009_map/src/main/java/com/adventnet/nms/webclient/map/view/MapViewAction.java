/*
 * Builds the data a Struts map-view page needs and picks the page to forward to. It works out
 * which map to show: the viewId request attribute, then the request parameter, then ipnet.netmap,
 * then Failed_Objects_Map.netmap. It then loads the map's properties and symbols, adds display
 * properties to each symbol (status, short label, icon, colour, link), and assigns a renderer
 * class. It splits the symbols into top-level objects, links and per-parent children, and builds
 * DOM menu trees for each symbol. Parsed menu trees are cached in the HTTP session under
 * "mapMenuModels". Renderer lookups use per-instance tables filled by the constructor.
 */
package com.adventnet.nms.webclient.map.view;

import com.adventnet.nms.fe.utils.NmsMenuFileParser;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.map.util.MapWebClientUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Action class for Map View JSPs
 *
 */

public class MapViewAction extends Action
{


    /**
     * Returns the "messagePage" forward when the map has no properties or no symbols. Otherwise it
     * stores the symbol collections and menu models as request attributes and forwards to
     * "MapView" or "NoLayoutMap".
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        Vector objectsInView = null;
        Integer objectsInViewCount = null;
        Properties mapProps = null;
        Vector mapLinks = new Vector();
        Hashtable parentVsChild = new Hashtable();
		Hashtable parentVsChildLinks = new Hashtable();
        HttpSession session = request.getSession();
        String userName = (String)session.getAttribute("userName");
                
        // A missing init parameter leaves the flag false, and Boolean.valueOf gives true only for
        // "true" in any case, so any other text also means false.
        String useWCImages = session.getServletContext().getInitParameter("useWebClientImages");
        boolean useWebClientImages = false;
        if (useWCImages != null) {
            useWebClientImages = Boolean.valueOf(useWCImages).booleanValue();
        }

		//For Rendering the popup appropriately we need to have this info which in turn determines the menu items.
	    boolean mapOperations = GenericUtility.isAuthorized( userName, "Map Editing Operations", false );
	    // The JSP reads this flag, and it also decides further down whether the empty-map message
	    // offers an add-symbol link.
	    request.setAttribute("mapOperations", new Boolean(mapOperations));
        //Get the required attributes from the request
        String mapName = (String)request.getAttribute("viewId");
        //in case of view based maps, it will not have ".netmap" as extension
        String displayName = (String)request.getAttribute("displayName");
        // The servlet's defaultSkin is copied into the session only the first time, so a skin
        // chosen later in the session is kept.
        if(session.getAttribute("selectedskin")==null)
        {
        	session.setAttribute("selectedskin",session.getServletContext().getInitParameter("defaultSkin"));

        }
        // A request attribute, as set by a forwarding action, wins over the parameters, and
        // displayName is read from the parameters only in that case.
        if( mapName == null)
        {
            mapName = request.getParameter("viewId");
            displayName = request.getParameter("displayName");
        }
        String mapObjectName = request.getParameter("viewName");
        String groupName = request.getParameter("groupName");        
        String mapNetMapName = "ipnet.netmap";
        // The test looks for the suffix anywhere in the name, so viewId "Switches" becomes
        // "Switches.netmap" and "Switches.netmap" is left as is.
        if( mapName != null && mapName.indexOf(".netmap") == -1)
        {
            mapName += ".netmap";
        }
        else if ( mapName == null) {
        	// load the ipnet map by default
    		mapName = mapNetMapName;
            // Loading here lets the lookup below be skipped when ipnet.netmap exists, so the
            // default map costs only one fetch.
            mapProps = MapViewUtil.getInstance().getPropertiesOfObject(userName, mapName);
            
            // depending on whether ipnet.netmap is present or not, redirect
            if (mapProps == null) {
            	// redirect to the ".. has failed objects"
        		mapName = "Failed_Objects_Map.netmap";
        		displayName = NmsUtil.GetString("webclient.map.view.header.failed.systems");
        	}
            // selectedNode is set only on this default path, whether ipnet.netmap or the
            // failed-objects map is chosen.
            request.setAttribute("selectedNode", mapName);
        }
        // This handles an explicit viewId, and also the failed-objects fallback, whose properties
        // have not been fetched yet.
        if (mapProps == null) {
            mapProps = MapViewUtil.getInstance().getPropertiesOfObject( userName, mapName );
        }
        // With no map properties there is nothing to draw, so the message page gets a zero count
        // and the no-data message under the Struts action-message key.
        if(mapProps == null)
        {
            request.setAttribute("objectsInViewCount", new Integer(0));
            request.setAttribute("displayName", displayName);          
            ActionMessages msgs = new ActionMessages();
            msgs.add("message", new ActionMessage("webclient.map.mapview.nodata"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", msgs );
            return new ActionForward("messagePage");


        }
        Vector allSymbolsProps = null;
        // A blank groupName or the literal text "null" counts as absent, and then every symbol of
        // the map is loaded.
        if(groupName != null && !groupName.trim().equals("") && !groupName.equals("null"))
        {
        	allSymbolsProps = MapViewUtil.getInstance().getAllSymbolPropsByGroup(userName,groupName);   
        }
        else
        {
	        allSymbolsProps = MapViewUtil.getInstance().getAllSymbolProps(userName, mapName);
        }
        if(allSymbolsProps != null && allSymbolsProps.size() > 0)
        {
            // check to see if the symbol renderer props are set in the maps else apply the default renderers
            String symbolRendererClass = mapProps.getProperty("webUISymbolRenderer");
            // A renderer set in the map's own properties wins. A missing value or the text "null"
            // falls back to the per-map table built in the constructor.
            if ((symbolRendererClass == null) || symbolRendererClass.equals("null")) {
                NmsLogMgr.MAPUSER.log("WebUISymbolRendererClass property is null for the map " + mapName, 4);
                symbolRendererClass = getSymbolRendererClassForMap(mapName);
                NmsLogMgr.MAPUSER.log("SymbolRendererClass for the map " + mapName + "is " + symbolRendererClass, 4);
            }
            
            String linkRendererClass = mapProps.getProperty("webUILinkRenderer");
            if ((linkRendererClass == null) || linkRendererClass.equals("null")) {
                NmsLogMgr.MAPUSER.log("WebUILinkRendererClass property is null for the map " + mapName, 4);
                linkRendererClass = getLinkRendererClassForMap(mapName);
                NmsLogMgr.MAPUSER.log("LinkRendererClass for the map " + mapName + " is " + linkRendererClass, 4);
            }
        
            // customizeSymbolProps runs first and changes the same Properties objects in place.
            // processMapSymbolData then adds the renderer and fills mapLinks, parentVsChild and
            // parentVsChildLinks, which are passed in empty and act as out-parameters.
            objectsInView = processMapSymbolData(mapObjectName, customizeSymbolProps(mapName, allSymbolsProps, useWebClientImages), mapLinks, parentVsChild, parentVsChildLinks, symbolRendererClass, linkRendererClass);
            objectsInViewCount = new Integer(objectsInView.size());
            request.setAttribute("viewId", mapName);
            request.setAttribute("mapLinks", mapLinks);
            request.setAttribute("parentVsChild", parentVsChild);
            request.setAttribute("parentVsChildLinks", parentVsChildLinks);
            request.setAttribute("mapProps", mapProps);
            request.setAttribute("objectsInView", objectsInView);
            request.setAttribute("objectsInViewCount", objectsInViewCount);
            // DATA_PROPERTIES carries only the resolved map name, with its .netmap suffix.
            Properties properties=new Properties();
            properties.put("viewId",mapName);
            request.setAttribute("DATA_PROPERTIES",properties);
            // Menus are built once for the top-level objects and again for each parent's children.
            // The child results are merged by symbol name, so a symbol filed under both a group
            // and a parent keeps the model from the later merge.
            Hashtable menulist = createMenuModels(userName, objectsInView, session);
             Hashtable chMenulist = new Hashtable();
    	   Enumeration enumeration = parentVsChild.elements();
		   while(enumeration.hasMoreElements())
		   {
		   	  Vector childObjects = (Vector) enumeration.nextElement();		   	  
			  Hashtable htMenuModels =	createMenuModels(userName, childObjects, session);
			  chMenulist.putAll(htMenuModels);
		   }
		   request.setAttribute("menulist",menulist);					  
		   request.setAttribute("chMenulist",chMenulist);
			  String layoutType = mapProps.getProperty("reqlayout");
	          // && binds tighter than ||, so Printers.netmap always goes to MapView. Any other map
	          // needs reqlayout "layout" and must not be ipnet.netmap.
	          if(layoutType != null && layoutType.equals("layout") && !mapName.equals("ipnet.netmap") || mapName.equals("Printers.netmap"))
			  {
	          return (mapping.findForward("MapView"));
			  }
              else
			  {
			   return (mapping.findForward("NoLayoutMap"));
			  }
           }
           else
           {
               // This branch is reached when the symbol lookup returns null or an empty Vector.
               request.setAttribute("objectsInViewCount", new Integer(0));
               request.setAttribute("displayName", displayName);
               ActionMessages msgs = new ActionMessages();
               msgs.add("message", new ActionMessage("webclient.map.mapaction.nomapsymbols"));
               request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", msgs );
               if (mapOperations) {
                   // The add-symbol link is offered only to users with map-editing rights, and the
                   // map name is URL-encoded as UTF-8 for the query string.
                   request.setAttribute("actionURL", "/map/AddSymbolForm.do?viewId=" + URLEncoder.encode(mapName, "UTF-8"));
                   request.setAttribute("msgForUrl", NmsUtil.GetString("webclient.map.view.addsymbol"));
               }
               return new ActionForward("messagePage");
           }    
    }

    /**
     * Processes the map symbol data to segregate the symbols and links into separate collections
     */

    public Vector processMapSymbolData(String viewId, Vector allSymbolsProps, Vector mapLinks, Hashtable parentVsChild, Hashtable parentVsChildLinks, String symbolRenderer, String linkRenderer)
    {
        // Each symbol whose className contains "Link" gets the link renderer and the others get
        // the symbol renderer. The symbol named viewId is skipped entirely. With a null viewId,
        // only symbols with no group and no parent are top-level. Otherwise the top level holds
        // the symbols whose group or parent equals viewId. Every non-skipped symbol is also filed
        // under its group and its parent.
        Vector objectsInView = new Vector();

        if(allSymbolsProps != null)
        {
            Properties symbolProps = null;
            int symbolCount = allSymbolsProps.size();
            for(int i=0;i<symbolCount;i++)
            {
               symbolProps = (Properties)allSymbolsProps.elementAt(i);
               if(symbolProps != null)
               {
                   // The "" default means className is never null here. The match is a
                   // case-sensitive substring test, and index stays -1 for anything that is not a
                   // link.
                   String className = symbolProps.getProperty("className", "");
                   int index = -1;
                   if (className != null)
                       index = className.indexOf("Link");
                   
                   String symName = symbolProps.getProperty("name");
                   if (index != -1) {
                       NmsLogMgr.MAPUSER.log("Setting the link renderer class " + linkRenderer + " for the link " + symName, 4);
                       // set the linkRenderer props for this symbol
                       symbolProps.setProperty("webUISymbolRenderer", linkRenderer);
                   } else {
                       NmsLogMgr.MAPUSER.log("Setting the symbol renderer class " + symbolRenderer + " for the symbol " + symName, 4);    
                       // set the symbol renderer props for this symbol
                       symbolProps.setProperty("webUISymbolRenderer", symbolRenderer);
                   }

                   // The symbol that shares the view's name is the container being opened, so it
                   // is not listed among its own contents.
                   if(viewId==null || !symName.equals(viewId))
                   {               

		   		// Both lookups default to the text "null", so a missing key and a stored "null"
		   		// are treated alike in the tests below.
		   		String parentName = symbolProps.getProperty("parentName", "null");
				String groupName = symbolProps.getProperty("groupName", "null");
				if(viewId==null)
				{
					if((groupName.equals("null") || groupName.equals("")) && (parentName.equals("null") || parentName.equals("")))
					{
                    	if(index==-1)
						{
							objectsInView.addElement(symbolProps);
						}
						else
						{
                            //This Object is a link
                            mapLinks.addElement(symbolProps);
						}
					}
				}
				else
				{
					if(groupName.equals(viewId) || parentName.equals(viewId))
					{
						if(index==-1)
						{
							objectsInView.addElement(symbolProps);
						}
						else
						{
                            //This Object is a link
                            mapLinks.addElement(symbolProps);
						}
					}
				}
				// A symbol with groupName "G1" and parentName "P1" is added to both the "G1" and
				// "P1" vectors, so it can appear under two parents.
				if(!groupName.equals("null") && !groupName.equals(""))
				{
					if(index==-1)
					addChildren(parentVsChild,groupName,symbolProps);
					else
					addChildren(parentVsChildLinks,groupName,symbolProps);
				}				
				if(!parentName.equals("null") && !parentName.equals(""))
				{
					if(index==-1)
					addChildren(parentVsChild,parentName,symbolProps);
					else
					addChildren(parentVsChildLinks,parentName,symbolProps);
				}				
                   }
               }
            }

        }
        return objectsInView;
    }	
	private Vector addChildren(Map map,String parentName,Properties properties)
	{
		// The child Vector is created the first time a parent key is seen, and re-putting an
		// existing Vector leaves the map unchanged.
		Vector childObjects = (Vector)map.get(parentName);
		if(childObjects==null)
		childObjects = new Vector();
		childObjects.addElement(properties);	   	
		map.put(parentName,childObjects);	   	
		return childObjects;
	}

    /**
     * Add the customized properties needed to draw the symbols
     */

    public Vector customizeSymbolProps(String viewId, Vector allSymbolsProps, boolean useWebClientImages)
    {
        if(allSymbolsProps != null)
        {
            Properties symbolProps = null;
            // Maps a group name to the status string that will be shown for that group symbol,
            // built from its members in the pass below.
            Hashtable groupStatus = new Hashtable();
            symbolProps = null;
            // First pass: for each group, records in groupStatus the status of its members chosen by
            // SeverityInfo.compare. A member status replaces the stored one only when neither is a
            // no-criticality status and compare returns -1.
            for(int i=0;i<allSymbolsProps.size();i++){
                symbolProps = (Properties)allSymbolsProps.elementAt(i);
                String memberFor = symbolProps.getProperty("groupName", "null");
                // A symbol with no status is treated as status "5". Non-numeric status text makes
                // Integer.parseInt throw a NumberFormatException out of this method.
                String status = symbolProps.getProperty("status", "5");       
                if(!memberFor.equals("null") && !memberFor.equals("")){
                    if(groupStatus.containsKey(memberFor)){
                        boolean storedNoCriticality = SeverityInfo.getInstance().isNoCriticality(Integer.parseInt((String)groupStatus.get(memberFor)));
                        boolean memberNoCriticality = SeverityInfo.getInstance().isNoCriticality(Integer.parseInt(status));
                        if(!storedNoCriticality && !memberNoCriticality){
                            if((SeverityInfo.getInstance().compare(Integer.parseInt((String)groupStatus.get(memberFor)), Integer.parseInt(status))) == -1) {
                                groupStatus.remove(memberFor);
                                groupStatus.put(memberFor, status);
                            }
                        }
                    }
                    else{
                        // The first member seen sets the group's starting status. A no-criticality
                        // status stored here is never replaced, because the comparison above is
                        // skipped.
                        groupStatus.put(memberFor, status);
                    }
                }
            }

            // Second pass: decorates each symbol in place. The same Vector is returned, so callers
            // see the changes through either reference.
            int countAllSymbolsProps = allSymbolsProps.size();
            String name = null;
            String label = null;
            String iconName = null;
            for(int i=0;i < countAllSymbolsProps; i++)
            {
                symbolProps = (Properties)allSymbolsProps.elementAt(i);
                name = symbolProps.getProperty("name");
                label = symbolProps.getProperty("label");                       
                iconName = symbolProps.getProperty("iconName");
                String defaultType = symbolProps.getProperty("type");
                String className = symbolProps.getProperty("className");

                String status = symbolProps.getProperty("status", "5");
                // A group symbol shows the status chosen from its members instead of its own. For
                // example, with members "1" then "3", "3" is shown only if compare(1, 3) returned
                // -1.
                if(groupStatus.containsKey(name)){
                    status = (String)groupStatus.get(name);
                }
                String stringStatus = WebClientUtil.getStringStatus(status);
                // stringStatus must be set before the icon step, because setIconsFromWebConfig
                // reads it to pick a status-specific icon.
                symbolProps.setProperty("stringStatus", stringStatus);
				
                String entityId = symbolProps.getProperty("objType");
                String smartLabel = label;
                // smartLabel is set only when the symbol has a label, so JSPs may find it missing.
                if(label!=null)
                {
                    smartLabel = getSmartLabel(label);
                    symbolProps.setProperty("smartLabel",smartLabel);
                }
                
                
                // set the icon images for the symbol
                if (useWebClientImages) {
                    setIconsFromWebConfig(symbolProps, defaultType);
                } else {
                    if (iconName != null && !iconName.equals("") && !iconName.equals("null")) {
                        iconName = "/images/"+iconName;
                        symbolProps.setProperty("iconName", iconName);
                    } else {
                        setIconsFromWebConfig(symbolProps, defaultType);
                    }                    
                }

                // Any status with no HTML colour, whether null, blank or the text "null", is drawn
                // dark gray.
                String bgcolor = GenericUtility.getHtmlColor(GenericUtility.getColor(status));
                if(bgcolor==null || bgcolor.trim().equals("null") || bgcolor.trim().equals("")){
                    bgcolor = "darkgray";
                }
                symbolProps.setProperty("bgColor", bgcolor);
                // Container and group symbols link back to the same viewId with viewName set to
                // the symbol, so processMapSymbolData then lists that symbol's children. A symbol
                // with objType "2" links to the map named after it instead.
                if(className!=null && (className.indexOf("MapContainer")!=-1||className.indexOf("MapGroup")!=-1))
                {
					String virtReqDisp = "/map/MapView.do?viewId="+viewId+"&viewName="+name+"&titleName="+URLEncoder.encode(name);
					symbolProps.setProperty("link",virtReqDisp);
                }
                else if(entityId!=null && entityId.equals("2"))
				{
					symbolProps.setProperty("link","/map/MapView.do?viewId="+name);
				}

				String imagePath = getStatusImage(status);
				symbolProps.setProperty("statusImage", imagePath);
            }
        }
        
        return allSymbolsProps;
    }
    
    /**
     * Fills in the symbol's icon and type from the web configuration. If no type is given, one is
     * inferred from className, testing MapGroup, then MapContainer, then MapSymbol. If no type can
     * be found, the symbol is left unchanged. A null icon lookup keeps the existing iconName. The
     * type is written back because createMenuModels uses it to pick default menus.
     */
    private void setIconsFromWebConfig(Properties symbolProps, String defaultType) {
        String className = symbolProps.getProperty("className");
        String status = symbolProps.getProperty("stringStatus");
        if ((defaultType == null) && (className != null)) {
            if (className.indexOf("MapGroup") != -1)
                defaultType = "group";
            else if (className.indexOf("MapContainer") != -1)
                defaultType = "container";
            else if (className.indexOf("MapSymbol") != -1)
                defaultType = "symbol";
        }
        
        if (defaultType != null) {
            String iconName = MapWebClientUtility.getInstance().getIconForMap(status, defaultType);
            if (iconName != null)
                symbolProps.setProperty("iconName", iconName);
            symbolProps.setProperty("type", defaultType);
        }        
    }
    
    /**
     * Returns null for a null status, otherwise the status image configured for that status
     * string.
     */
    private String getStatusImage(String status){
        String imagePath = null;
        if(status!=null)
        {
            imagePath = StatusIconConfigurationPopulator.getInstance().getStatusImage(status);
        }
        return imagePath;
    }
    
	
	//Returns the small label for the object which is to be displayed in the object icon
	private String getSmartLabel(String label){
		String smartLabel = label;
		// A label longer than 20 characters becomes its first 9 characters, "..." and its last 8,
		// which is 20 in all. For example, the 26 letters a to z become "abcdefghi...stuvwxyz". A
		// label of exactly 20 characters is kept whole.
		int labelLength = smartLabel.length();
		if(labelLength > 20){
			smartLabel = smartLabel.substring(0,9);
			smartLabel += "...";
			smartLabel += label.substring(labelLength-8,labelLength);
		}
		return smartLabel;
	}
    
	/**
	 * Get the menuModels for all the symbols for the current map view
	 * @param userName
	 * @param objectsInView
	 * @param session
	 * @return HashTable of menu model
	 */
	public Hashtable createMenuModels(String userName, Vector objectsInView, HttpSession session) {
		// Menu names come from the symbol's menuName, then from the defaults for its type, then
		// "nodemenu". Symbols with an objName get "objectmenu" added in front. For example,
		// menuName "netmenu,netmenu" with objName "router1" gives "objectmenu,netmenu,netmenu",
		// which is reduced to the files [objectmenu, netmenu]. The reduced list is written back to
		// menuName, and the result is keyed by symbol name.
		Hashtable hashtable = new Hashtable();
		Enumeration enumeration = objectsInView.elements();
		while (enumeration.hasMoreElements()) {
			Properties symProps = (Properties) enumeration.nextElement();
			String menuNames = symProps.getProperty("menuName");
			String defaultType = symProps.getProperty("type");
			if ((menuNames == null || menuNames.equalsIgnoreCase("null") || menuNames.trim().equals("")) && defaultType != null) {
				menuNames = MapWebClientUtility.getInstance().getMenuNames(defaultType);
			}
			if (menuNames != null && !menuNames.equalsIgnoreCase("null") && !menuNames.trim().equals("")) {
				String objName = symProps.getProperty("objName");
				if (objName != null && !objName.equalsIgnoreCase("null") && !objName.trim().equals("")) {
					// This is a substring test, so any menu string that already contains
					// "objectmenu" anywhere is not given a second one.
					if (menuNames.indexOf("objectmenu") < 0) {
						menuNames = "objectmenu,"+menuNames;
					}
				}
			} else {
				menuNames = "nodemenu";
			}
			Vector menuFiles = getMenuFileNames(menuNames);
			ArrayList menuModels = constructMenuModel(userName, menuFiles, session, symProps);
			menuNames = getMenuNames(menuFiles);
			if (menuNames != null) {
				// getMenuNames never returns null, so the reduced list is always written back,
				// even as "".
				symProps.setProperty("menuName", menuNames);
			}
			hashtable.put(symProps.getProperty("name"), menuModels);
		}
		return hashtable;
	}
	
	/**
	 * Constructs the MenuModel for the given menu file and users privileges
	 */
	private ArrayList constructMenuModel(String userName, Vector menuFiles, HttpSession session, Properties symProps)
	{
		// The session cache holds the parsed tree under the plain file name. Object and network
		// menus are also cached under variant keys: "objectmenu_managed"/"_unmanaged" and
		// "netmenu_discovered"/"_undiscovered". A lookup for one of these two menus reads only its
		// variant key, so a missing variant causes the file to be parsed again.
		NmsMenuFileParser nmsMenuFileParser = new NmsMenuFileParser();
		Element rootElement = null;
		String managed = symProps.getProperty("managed");
		String discover = symProps.getProperty("discover");
		ArrayList alist = new ArrayList();
		int menuFileCount = menuFiles.size(), i=0;
		String menuFileName = null;
		Element menuElement = null;
		// The cache lives in the session and the parse takes the user name, so cached trees are
		// scoped to this session's user.
		HashMap menuMap = (HashMap)session.getAttribute("mapMenuModels");
		if (menuMap == null) {
			menuMap = new HashMap();
			session.setAttribute("mapMenuModels", menuMap);
		}
		for(i=0; i<menuFileCount; i++)
		{
			menuFileName = (String)menuFiles.elementAt(i);
			if (menuFileName.equalsIgnoreCase("objectmenu")) {
				if(managed != null && managed.equalsIgnoreCase("true")) {
					menuElement = (Element)menuMap.get(menuFileName+"_managed");
				} else {
					menuElement = (Element)menuMap.get(menuFileName+"_unmanaged");
				}
			} else if (menuFileName.equalsIgnoreCase("netmenu")) {
				if(discover != null && discover.equalsIgnoreCase("true")) {
					menuElement = (Element)menuMap.get(menuFileName+"_discovered");
				} else {
					menuElement = (Element)menuMap.get(menuFileName+"_undiscovered");
				}
			} else {
				menuElement = (Element)menuMap.get(menuFileName);
			}
			rootElement = null;
			if (menuElement != null) {
				rootElement = menuElement;
			}
			else
			{
				try
				{
					rootElement = nmsMenuFileParser.getRootElement(userName, menuFileName, "map", "HIDE", "HTML-UI");
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				menuMap.put(menuFileName, rootElement);
			}
			// The managed object menu and the undiscovered net menu are deep clones that get
			// edited, so the shared parsed tree keeps its original items. When this runs again on
			// a cached variant, nothing changes, because the renamed item no longer matches the
			// name being searched for.
			if (menuFileName.equalsIgnoreCase("objectmenu")) {
				if(managed != null && managed.equalsIgnoreCase("true")) {
					rootElement = getUnmanagedObjectMenu((Element)rootElement.cloneNode(true));
					menuMap.put(menuFileName+"_managed", rootElement);
				} else {
					menuMap.put(menuFileName+"_unmanaged", rootElement);
				}
			} else if (menuFileName.equalsIgnoreCase("netmenu")) {
				if(discover != null && discover.equalsIgnoreCase("true")) {
					menuMap.put(menuFileName+"_discovered", rootElement);
				} else {
					rootElement = getUndiscoveredNetMenu((Element)rootElement.cloneNode(true));
					menuMap.put(menuFileName+"_undiscovered", rootElement);
				}
			} else {
				menuMap.put(menuFileName, rootElement);
			}				
			// A menu is returned only if its root has at least one element child. Whitespace text
			// nodes alone do not count.
			if ((rootElement != null) && rootElement.hasChildNodes()) {
				boolean addNode = false;
				NodeList list = rootElement.getChildNodes();
				int len = list.getLength();
				for (int j=0; j<len; j++) {
					Node n = list.item(j);
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						addNode = true;
						break;
					}
				}
				if (addNode) {
					alist.add(rootElement);
				}
			}
		}
		return alist;
	}
	
	/**
	 * Change "Manage" to "Unmanage" in Object Menu
	 */
	private Element getUnmanagedObjectMenu(Element objectMenu) {
		// Renames every MENU-ITEM named "Manage" (any case) at any depth to "Unmanage", and
		// changes "managed=true" to "managed=false" in the action_value of each HTML-UI inside it.
		// The element passed in is modified and returned, so callers pass a clone.
		Element objectElement = null, uiElement = null;
		if ((objectMenu != null) && objectMenu.hasChildNodes()) {
			NodeList objectList = objectMenu.getElementsByTagName("MENU-ITEM");
			String name = null, action = null;
			for (int i=0; i<objectList.getLength(); i++) {
				objectElement = (Element)objectList.item(i);
				name = objectElement.getAttribute("name");
				if ((name != null) && name.equalsIgnoreCase("Manage")) {
					objectElement.setAttribute("name", "Unmanage");
					NodeList uiList = objectElement.getElementsByTagName("HTML-UI");
					for (int j=0; j<uiList.getLength(); j++) {
						uiElement = (Element)uiList.item(j);
						action = uiElement.getAttribute("action_value");
						action = toggleMenuURL(action, "managed=true", "managed=false");
						uiElement.setAttribute("action_value", action);
					}
				}
			}
			return objectMenu;
		}
		return objectMenu;
	}

	/**
	 * Change "Stop Discovery" menu item to "Start Discovery"
	 */
	private Element getUndiscoveredNetMenu(Element netMenu) {
		// Works like the object-menu version: items named "Stop Discovery" become "Start
		// Discovery", and "discover=false" becomes "discover=true" in their HTML-UI actions. The
		// element passed in is changed in place and returned.
		Element objectElement = null, uiElement = null;
		if ((netMenu != null) && netMenu.hasChildNodes()) {
			NodeList menuList = netMenu.getElementsByTagName("MENU-ITEM");
			String name = null, action = null;
			for (int i=0; i<menuList.getLength(); i++) {
				objectElement = (Element)menuList.item(i);
				name = objectElement.getAttribute("name");
				if ((name != null) && name.equalsIgnoreCase("Stop Discovery")) {
					objectElement.setAttribute("name", "Start Discovery");
					NodeList uiList = objectElement.getElementsByTagName("HTML-UI");
					for (int j=0; j<uiList.getLength(); j++) {
						uiElement = (Element)uiList.item(j);
						action = uiElement.getAttribute("action_value");
						action = toggleMenuURL(action, "discover=false", "discover=true");
						uiElement.setAttribute("action_value", action);
					}
				}
			}
			return netMenu;
		}
		return netMenu;
	}

	/**
	 * Replaces the "oldText" with "newText" in the given URL.
	 */
	private String toggleMenuURL(String url, String oldText, String newText) {
		// A null URL is returned unchanged, and any other URL is passed to
		// WebClientUtil.replaceFirst.
		String newUrl = url;
		if (url != null) {
			newUrl = WebClientUtil.replaceFirst(url, oldText, newText);
		}
		return newUrl;
	}

	/**
	 * Get the menu filenames associated with this symbol
	 */
	private Vector getMenuFileNames(String menuNames)
	{
		// Splits on commas and keeps the first occurrence of each name in order. Tokens are not
		// trimmed, so "a, b" yields "a" and " b", while empty pieces such as in "a,,b" are dropped
		// by StringTokenizer.
		StringTokenizer menuFiles = new StringTokenizer(menuNames, ",");
		Vector menuFileNames = new Vector();
		while(menuFiles.hasMoreTokens())
		{
			Object obj = menuFiles.nextElement();
			if( !menuFileNames.contains( obj ) )		
				menuFileNames.addElement( obj );
		}
		return menuFileNames;
	}

	/**
	 * Get the menu file names(Comma separated) for the given symbol
	 */
	private String getMenuNames(Vector menuFileNames)
	{
		// Joins the names with commas and no trailing comma. An empty Vector gives "".
		StringBuffer menuNames = new StringBuffer();
		Enumeration enumeration = menuFileNames.elements();
		while(enumeration.hasMoreElements())
		{
			menuNames.append((String)enumeration.nextElement());
			if(enumeration.hasMoreElements()) {
				menuNames.append(",");
            }
		}
		return menuNames.toString();
	}
    

    /**
     * These tables map a map file name to a renderer class name. Struts shares one Action instance
     * across requests, and after construction these tables are only read.
     */
    private Properties symbolRenderers = new Properties();
    private Properties linkRenderers = new Properties();

    /**
     * These defaults are copied into the tables during construction, so reassigning them later
     * changes only the fallback value used in lookups.
     */
    protected String defaultSymbolRenderer = "com.adventnet.nms.webclient.map.DefaultSymbolRenderer";
    protected String defaultLinkRenderer = "com.adventnet.nms.webclient.map.DefaultLinkRenderer";

    /**
     * Field initializers run before this body, so the defaults exist when the populate methods
     * run. An override in a subclass, however, runs before that subclass's own field initializers.
     */
    public MapViewAction() {
        super();
        NmsLogMgr.MAPUSER.log("Inside MapViewAction.<init>", 4);
        populateSymbolRenderers();
        populateLinkRenderers();
    }
    
    protected void populateSymbolRenderers() {
        NmsLogMgr.MAPUSER.log("Inside MapViewAction.populateSymbolRenderers()", 4);
        // put the mapName and corresponding renderer class in the hastable (symbolRenderers)
        symbolRenderers.put("ipnet.netmap", defaultSymbolRenderer);
        symbolRenderers.put("Failed_Objects_Map.netmap", defaultSymbolRenderer);
        symbolRenderers.put("RouterMap.netmap", "com.adventnet.nms.webclient.map.RouterRenderer");
        symbolRenderers.put("Switches.netmap", "com.adventnet.nms.webclient.map.SwitchRenderer");
        symbolRenderers.put("Printers.netmap", "com.adventnet.nms.webclient.map.PrinterRenderer");
    }
    
    protected void populateLinkRenderers() {
        NmsLogMgr.MAPUSER.log("Inside MapViewAction.populateLinkRenderers()", 4);
        // The only key is "", so any lookup by a real map name misses and returns
        // defaultLinkRenderer.
        linkRenderers.put("", defaultLinkRenderer);
    }
    

    protected String getSymbolRendererClassForMap(String mapName) {
        NmsLogMgr.MAPUSER.log("MapViewAction.getSymbolRendererClassForMap() called with mapName " + mapName, 4);
        // A map not in the table gets the default renderer. For example, "Switches.netmap" gives
        // SwitchRenderer, while an unlisted "Custom.netmap" gives DefaultSymbolRenderer.
        return symbolRenderers.getProperty(mapName, defaultSymbolRenderer);
    }
    
    protected String getLinkRendererClassForMap(String mapName) {
        NmsLogMgr.MAPUSER.log("MapViewAction.getLinkRendererClassForMap() called with mapName " + mapName, 4);
        // With only the "" key present, every map with a non-empty name gets defaultLinkRenderer
        // here.
        return linkRenderers.getProperty(mapName, defaultLinkRenderer);
    }
    
}
