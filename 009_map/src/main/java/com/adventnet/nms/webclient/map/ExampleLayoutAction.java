/*
 * Builds a small demonstration map for the web client: it picks the first map listed in
 * "ipnet.netmap", collects the properties of up to eight of its symbols, links them in a chain or
 * a ring, and forwards to the "ExampleView" page. execute keeps its working lists in the
 * mapSymbolProps and mapLinks fields, which createMapLinks and the later MapViewAction calls
 * share. execute is synchronized, so only one request at a time uses those fields. When either
 * lookup finds no symbols, it forwards to "exaMessagePage" with a no-symbols message instead.
 */
package com.adventnet.nms.webclient.map;

import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.webclient.map.view.MapViewAction;
import com.adventnet.nms.webclient.map.view.MapViewUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ExampleLayoutAction extends Action
{    /**
   * Constructor.
   */

  public ExampleLayoutAction()
  {
    // One MapViewAction is created per action instance and reused by every request that instance
    // handles.
    mapViewAction = new MapViewAction();
  }//end constructor
  
  public synchronized ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpSession session = request.getSession();

    ServletContext servletContext = session.getServletContext();

    String userName = (String) session.getAttribute( "userName" );

    // A displayName request attribute takes precedence over the request parameter of the same
    // name.
    String displayName = (String)request.getAttribute("displayName");
    if ( displayName == null || displayName.trim().equals("")) {
    	displayName = request.getParameter("displayName");
    }
    
    // With no viewId the example view id is used, and with no layout parameter the links form a
    // ring.
    String viewId = request.getParameter("viewId");
    if ( viewId == null || viewId.trim().equals("")) {
    	viewId = "ExampleLayout.netmap";
    }
    
    String skin = (String) session.getAttribute("selectedskin");
    request.setAttribute("selectedskin",skin);
    
    String useWebClientImages = servletContext.getInitParameter("useWebClientImages");
    boolean useWebImages = false;
    
    if (useWebClientImages != null)  {
    	// Boolean.valueOf gives true only for "true" in any letter case; any other value leaves
    	// web images off.
    	useWebImages = Boolean.valueOf(useWebClientImages);
    }
    
    String currentTopology = request.getParameter("layout");
    if ( currentTopology == null || currentTopology.trim().equals("") ) {
    	currentTopology = "ring";
    }
    
    Properties props = new Properties();
    // The first query lists entries of objType "2" in ipnet.netmap; only the first entry's name is
    // used, with ".netmap" appended to find its symbols.
    String dirName = "ipnet.netmap";
    props.put("mapName",dirName);
    props.put("objType","2");

    Vector mapObjects = 	MapViewUtil.getInstance().getObjects(userName, "MapSymbol" , props );

    // Returns early with a message page when no maps are found, so firstMap below always exists.
    if ( mapObjects == null || mapObjects.isEmpty()) {
	  	request.setAttribute("objectsInViewCount",new Integer(0));
	  	request.setAttribute("displayName",displayName);
	
	  	ActionMessages msgs = new ActionMessages();
	  	msgs.add("message", new ActionMessage("webclient.map.mapaction.nomapsymbols"));
	  	request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",msgs);
	  
	  	return new ActionForward("exaMessagePage");
    }
    
    
    int cnt = 0;
    MapSymbol firstMap = null;
    
    String mapDirName = null;
    Properties exaMapProps = null;
    Hashtable currentMapProperties = null;
    
    
    if ( mapObjects != null && mapObjects.size() >= 1) {
    	firstMap = (MapSymbol)mapObjects.elementAt(0);
    	String dir = firstMap.getName();
    	mapDirName = dir + ".netmap" ;
    	exaMapProps = new Properties();
    	exaMapProps.put("mapName",mapDirName);

    	// currentMapProperties later receives currentTopology and label entries before it is put
    	// on the request as mapProps.
    	currentMapProperties = MapViewUtil.getInstance().getPropertiesOfObject(userName, mapDirName);
    	Vector mapSymbolsInDir= MapViewUtil.getInstance().getObjects(userName, "MapSymbol" , exaMapProps ); 
    	if ( mapSymbolsInDir == null || mapSymbolsInDir.isEmpty()) {
	    	request.setAttribute("objectsInViewCount",new Integer(0));
	    	request.setAttribute("displayName",displayName);
	    
	    	ActionMessages msgs = new ActionMessages();
	    	msgs.add("message", new ActionMessage("webclient.map.mapaction.nomapsymbols"));
	    	request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",msgs);
	      
	    	return new ActionForward("exaMessagePage");
    	}
    	
    	cnt = mapSymbolsInDir.size();
	    if ( cnt > 0 ) {
	        MapSymbol sym2 = null;

	        this.mapSymbolProps = new Vector();
	        this.mapLinks = new Vector();
	        // At most MAX_SYMBOLS symbols are taken: a map with 12 symbols yields 8 property sets,
	        // and links join only those 8. Each set is tagged with the MapSymbol class name.
	        for ( int i = 0; i < MAX_SYMBOLS && i < cnt; ++i ) {
	        	MapSymbol symbol = (MapSymbol) mapSymbolsInDir.elementAt(i);
	        	String name = symbol.getName();
	
	        	Properties ps = MapViewUtil.getInstance().getSymbolProperties(userName,mapDirName,name);
	        	ps.setProperty("className","com.adventnet.nms.mapdb.MapSymbol");
	        	this.mapSymbolProps.addElement(ps);
	        }
	    }
    	
      // Links are only made for two or more symbols; with one symbol mapLinks stays empty.
      int max = this.mapSymbolProps.size();
      if ( max > 1 ) 
      	createMapLinks(max, mapSymbolsInDir, currentTopology);

      // customizeSymbolProps runs first on the raw properties. processMapSymbolData then combines
      // the result with the links and the two renderer class names. Each call's return value
      // replaces the field's list.
      this.mapSymbolProps = this.mapViewAction.customizeSymbolProps(viewId,this.mapSymbolProps,useWebImages);
      this.mapSymbolProps = this.mapViewAction.processMapSymbolData(null,this.mapSymbolProps,this.mapLinks,null,null,this.symbolRendererClass,this.linkRendererClass);
      }
    
    request.setAttribute("mapType","exampleMap");
    request.setAttribute("viewId",viewId);
    request.setAttribute("objectsInView", this.mapSymbolProps );
    request.setAttribute("objectsInViewCount",new Integer(this.mapSymbolProps.size()));
    request.setAttribute("mapLinks", this.mapLinks );

    currentMapProperties.put("currentTopology",currentTopology);
    currentMapProperties.put("label","ExampleLayout");
    
    request.setAttribute("mapProps", currentMapProperties );
    
    Hashtable dataProps = new Properties();
    dataProps.put("viewId",viewId);
    request.setAttribute("DATA_PROPERTIES", dataProps);

    // Menus are built from the processed symbol list, so they reflect what processMapSymbolData
    // returned.
    Hashtable menu = this.mapViewAction.createMenuModels(userName, mapSymbolProps, session );
    request.setAttribute("menulist",menu);
    request.setAttribute("actionType","example");
    
    return mapping.findForward("ExampleView");
  }//end execute
  
  /**
   * Joins symbol i to symbol i+1 for i from 0 to totalCnt-2. The last symbol is joined back to the
   * first only when layoutType is "ring" in any letter case. For symbols A, B and C a ring gives
   * A_B, B_C and C_A, and any other layout gives only A_B and B_C. totalCnt must not exceed the
   * size of mapSymbolsInDir; execute ensures this by passing the count of collected symbols.
   */
  private void createMapLinks(int totalCnt, Vector mapSymbolsInDir, String layoutType ) 
  {
  	this.mapLinks = new Vector();
  	
  	for(int i=0; i < totalCnt ; ++i) {
  		MapSymbol mapSymbol = (MapSymbol) mapSymbolsInDir.elementAt(i);
  		String source = mapSymbol.getName();
  		String dest = "";
  		
  		if (i == (totalCnt - 1) ) {
  			if ( layoutType.equalsIgnoreCase("ring") ) {
  				MapSymbol firstNode = (MapSymbol)mapSymbolsInDir.elementAt(0);	
  				dest = firstNode.getName();
  			}
  			else {
  				continue;
  			}
  		}
  		else {
  			MapSymbol destNode = (MapSymbol)mapSymbolsInDir.elementAt(i + 1);
  			dest = destNode.getName();
  		}
  		Properties p = new Properties();
  		p.put("name",source+"_"+dest);
  		p.put("source",source);
  		p.put("dest",dest);
  		// Each link has thickness 3 and takes the status of its source symbol.
  		p.put("thickness",String.valueOf(3));
  		p.put("className","com.adventnet.nms.mapdb.MapLink");
  		p.put("status",String.valueOf(mapSymbol.getStatus()));
  		this.mapLinks.addElement(p);
  	}
  }

  private MapViewAction mapViewAction = null;
  private Vector mapSymbolProps = null;
  private Vector mapLinks = null;

  private String symbolRendererClass = "com.adventnet.nms.webclient.map.DefaultSymbolRenderer";
  private String linkRendererClass = "com.adventnet.nms.webclient.map.DefaultLinkRenderer";

  private static final int MAX_SYMBOLS = 8;
}//end ExampleLayoutAction
