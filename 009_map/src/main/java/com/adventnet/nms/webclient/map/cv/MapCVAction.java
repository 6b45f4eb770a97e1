/*
 * Handles the map-configuration screens of the web client: preparing the add/modify form, and then
 * adding, updating or deleting a map through the MapSessionBean returned by MapFE.getMapSession().
 * For modifyMap, unspecified fills the form from the stored map properties and its criteria
 * properties. For addMap, it fills the form with defaults. addMap and modifyMap turn the submitted
 * form map into two Properties objects: getCustomProperties pulls out the criteria rows, then
 * getMapAsProperties converts whatever remains. Status criteria are translated in both directions,
 * on save by getCustomProperties and on load by updateCustomProps. Each handler reports its
 * outcome through request attributes and forwards to a named view.
 */
package com.adventnet.nms.webclient.map.cv;

import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.jsp.JspUtility;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.components.advancedsearch.AdvancedSearchAction;
import com.adventnet.nms.webclient.components.advancedsearch.SearchCriteriaUtil;
import com.adventnet.nms.webclient.components.advancedsearch.SearchForm;
import com.adventnet.nms.webclient.components.advancedsearch.WebSearchUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * The add, modify and delete handlers each start by checking the "Map Editing Operations"
 * permission and forward to "messagePage" when it is missing. unspecified checks it only on its
 * addMap branch.
 */
public class MapCVAction extends AdvancedSearchAction {

    /**
     * Builds search criteria properties, passing status values through JspUtility.getValue first.
     * It expects criteriaValues to be non-null and at least as long as selectedKeys. A key matches
     * status when, after trimming, it equals "status" ignoring case. Every other entry, including
     * one with a null key, is copied unchanged.
     */
    private Properties getCriteriaProperties(String userName, String mapName, 
                                             SearchForm form)  throws Exception {
        /* Some of the keys are overloaded due to which this code is required */
        String[] selectedKeys = form.getSelectedKeys();
        // The original array is kept so it can be put back on the form after the lookup.
        String[] criteriaValues = form.getCriteriaValues();
        String[] criteriaValuesCpy = new String[selectedKeys.length];

        for(int i=0;i<selectedKeys.length;i++) {
            String selectedKey = selectedKeys[i];
            String criteriaValue = criteriaValues[i];
            if (selectedKey != null && selectedKey.trim().equalsIgnoreCase("status")) { // NO I18N
                if ( selectedKey != null ) {
                    criteriaValuesCpy[i] =  JspUtility.getValue(criteriaValue);
                }
            } else {
                criteriaValuesCpy[i] =   criteriaValue;
            } 
        }
        // The converted copy is swapped into the form only for the SearchCriteriaUtil call, and
        // the user's own values are restored right after it, so the form still shows what was
        // entered.
        form.setCriteriaValues(criteriaValuesCpy);
        Properties criteriaProps =  SearchCriteriaUtil.getInstance().
            getSearchCriteria(userName, mapName, form);
        form.setCriteriaValues(criteriaValues);
        return criteriaProps;
    }	

    /*Sets the default map properties in the AddMapForm */
    private void filterMapProps(AddMapForm form) throws Exception {

        ((DynaActionForm)form).set("name", "");
        ((DynaActionForm)form).set("label", "");
        ((DynaActionForm)form).set("imageName", "");
        ((DynaActionForm)form).set("menuName", "");
        ((DynaActionForm)form).set("treeIconFileName", "");
        ((DynaActionForm)form).set("anchored", "");
        ((DynaActionForm)form).set("currentTopology", "");
        ((DynaActionForm)form).set("topology", "grid,star,ring,flow");
        ((DynaActionForm)form).set("helpDoc", "help/user_guide/web_client/maps/web_maps.html");
        ((DynaActionForm)form).set("rows", "1");
        ((DynaActionForm)form).set("reqlayout", "nolayout");
            
    }

    /**
     * Pulls the criteria rows out of the submitted form map and returns them as properties. The
     * three remove calls also strip those keys from inMap, which getMapAsProperties depends on: it
     * casts every value to String, and the String[] and List values would fail that cast. The
     * removed layouts list is discarded. An empty result tells the callers to take the plain add
     * or update path.
     */
    protected Properties getCustomProperties(Map inMap, String mapName) {
	Properties properties = new Properties();
        String[] criteriaKeys = (String[])inMap.remove("selectedKeys");
        String[] criteriaValues = (String[])inMap.remove("criteriaValues");
        List layouts = (List)inMap.remove("layouts");
	
        // Without selectedKeys there are no criteria, so the properties stay empty.
        if(criteriaKeys!=null) {
            for(int i=0;i<criteriaKeys.length;i++) {
		// Rows with a null key, or a null or blank value, are skipped. criteriaValues must be
		// non-null and at least as long as criteriaKeys.
		if (criteriaKeys[i] != null && criteriaValues[i] != null && !(criteriaValues[i]).trim().equals("")) { // NO I18N
                    if(criteriaKeys[i].equals("status")) { // NO I18N
                        // Extract status name's from status types
                        String delim = ","; // NO I18N
                        // The delimiter found in the value is kept when the list is rebuilt, so
                        // "1,2" stays comma-joined and "1&&!2" stays "&&"-joined.
                        if ( criteriaValues[i].indexOf("&&") != -1) { // NO I18N
                            delim = "&&";// NO I18N
                        }                       
                        StringTokenizer criteriaValue = new StringTokenizer
                            (criteriaValues[i], delim);
                        String statusList = "";
                        // The token count is taken once before the loop, and each pass consumes
                        // exactly one token.
                        int statusCount = criteriaValue.countTokens();
                        for (int k=0; k< statusCount ; k++) {
                            String listPart = criteriaValue.nextToken();
                            // On the failed-objects map the key is renamed to "stringstatus". A
                            // numeric token is normalised, passed to JspUtility.getName and
                            // lowercased, while a non-numeric token such as "Critical" is only
                            // lowercased to "critical". The rename happens only when at least one
                            // token exists.
                            if (mapName.indexOf("Failed_Objects_Map.netmap") != -1) { // NO I18N
                                criteriaKeys[i] = "stringstatus"; // NO I18N
                                try {
                                    // Parsing and re-printing normalises the number, so "05"
                                    // becomes "5". A non-numeric token throws and is handled in
                                    // the catch below.
                                    listPart = new Integer
                                        (Integer.parseInt(listPart)).toString();
                                    listPart = JspUtility.getName(listPart);
                                    listPart = listPart.toLowerCase();
                                } catch (Exception ex) {
                                    listPart = listPart.toLowerCase();
                                }                               
                            } else {
                                // On other maps only the text after the first "!" is converted,
                                // and a leading "!" is put back afterwards. When there is no "!",
                                // indexOf returns -1 and substring(0) keeps the whole token. For
                                // example, "!05" becomes "!5".
                                String tempStatusName =  listPart;
                                try {
                                    listPart = new Integer
                                        (Integer.parseInt(listPart.
                                                          substring(listPart.indexOf
                                                                    ("!")+1)             // NO I18N
                                                          )
                                         ).toString();
                                    if ( tempStatusName.indexOf("!") != -1) { // NO I18N
                                        listPart = "!"+listPart; // NO I18N
                                    }
                                } catch (Exception ex) {
                                    // A token that is not a number, such as "!Critical", is passed
                                    // to JspUtility.getValue without its "!", and the prefix is
                                    // then restored.
                                    listPart = JspUtility.getValue
                                        ( listPart.substring(listPart.indexOf("!")+1) // NO I18N
                                          );
                                    if ( tempStatusName.indexOf("!") != -1) { // NO I18N
                                        listPart = "!"+listPart; // NO I18N
                                    }
                                }
                            }
                            // The delimiter goes only between parts, never at the front, so tokens
                            // "1" and "!3" joined with "&&" give "1&&!3".
                            if( !(statusList.equals("")) ) {
                                statusList = statusList + delim;
                            }
                            statusList = statusList + listPart;
                        }
                        // A value made only of delimiters, such as ",", yields no tokens. The key
                        // stays "status" and the stored value is the empty string.
                        properties.setProperty(criteriaKeys[i], statusList);
                    } else {
                        properties.setProperty(criteriaKeys[i], criteriaValues[i]);
                    }
		}
            }
            return properties;
	}
	return properties; 
    }

    /**
     * Converts the remaining form map into map properties. Keys that belong only to the form are
     * dropped first. Every remaining key and value must be a String, and every value must be
     * non-null, because Properties rejects null values. The caller must therefore run
     * getCustomProperties first so the array and list entries are already gone.
     */
    protected Properties getMapAsProperties(Map map) {
        // Drop form-only keys that are not map properties
        map.remove("logicalCondition");     
        map.remove("selectedConditions"); // NO I18N

        map.remove("rows"); // NO I18N
        
        // Now construct properties
        Properties properties = new Properties();
        // Each surviving entry is copied one to one, so the map's contents at this point become
        // the stored map properties.
        for(Iterator pairs = map.entrySet().iterator(); pairs.hasNext();) {
            Map.Entry pair =  (Map.Entry)pairs.next();
            properties.setProperty((String)pair.getKey(), (String)pair.getValue());
        }
        return properties;
    }

    /**
     * Creates a new map from the submitted form. On success it selects the new map in the view and
     * adds a tree node under "Maps". On failure it returns the view to the parent map.
     */
    public ActionForward addMap(ActionMapping mapping, ActionForm form, 
                                HttpServletRequest request, 
                                HttpServletResponse response) throws Exception {
        ActionMessages messages = new ActionMessages();
        MapSessionBean mapSession= MapFE.getMapSession();
        DynaActionForm aForm = (DynaActionForm)form;
        String userName = (String)request.getSession().getAttribute("userName"); // NO I18N
	
	// check that the user may edit maps
        if ( ! (GenericUtility.isAuthorized(userName, "Map Editing Operations")) ) { // NO I18N
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege")); // No I18N
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages); // NO I18N
            return mapping.findForward("messagePage"); // NO I18N
        }

        Map map = aForm.getMap();

	// The name is removed so it is not saved as an ordinary map property. It is used instead as
	// the map's key.
	String mapName = (String)map.remove("name");
        // parentMapKey is the map the user was viewing when starting the add, and it is the view
        // shown again if the add fails.
        String displayName = (String)map.get("parentMapKey"); // NO I18N

        // The label defaults to the name as typed, before ".netmap" is appended. Entering
        // "routers" with no label gives label "routers" and map name "routers.netmap".
        String labelName = (String)map.get("label"); // NO I18N
        if (labelName == null || labelName.equals("")) { // NO I18N
            labelName = mapName;
            map.put("label",labelName); // NO I18N
        }

        // The suffix is appended only when absent, so "a.netmap" is left as it is.
        if (mapName!=null) {
            if(mapName.indexOf(".netmap") == -1) { // NO I18N
                mapName = mapName + ".netmap"; // NO I18N
            }
        }

	// This call must come before getMapAsProperties, because it removes the non-String criteria
	// and layout entries from map.
	Properties properties = getCustomProperties(map, mapName);

	Properties mapProps = getMapAsProperties(map);

        boolean reset = false;

        // A map with at least one surviving criterion is added as a custom map together with its
        // criteria. Otherwise a plain map is added.
        if(properties.size()!=0) {
            reset = mapSession.addCustomMap(userName, mapName, mapProps, properties);
        } else {
            reset = mapSession.addMap(userName, mapName, mapProps);
        }
	
	HashSet set = null;

        // The new map becomes both the view and the selected node.
        if (reset == true) {
            request.setAttribute("viewId", mapName);    // NO I18N
            request.setAttribute("displayName", labelName);    // NO I18N
            request.setAttribute("selectedNode", mapName);    // NO I18N
            String successStr = NmsUtil.GetString("webclient.map.propsconfig.addmap.success"); // NO I18N
            NmsLogMgr.MAPUSER.log(successStr, 4); 	
            request.setAttribute("success", successStr); // NO I18N
            ((NmsTreeAPI) NmsUtil.getAPI("TreeAPI")).setNode(userName, "Maps", mapName, labelName); // NO I18N
        }
        else {
            // The display name comes back from the request parameter, and the view returns to the
            // parent map key read above.
            request.setAttribute("displayName", request.getParameter("displayName"));    // NO I18N
            request.setAttribute("viewId", displayName);    // NO I18N
            String failureStr = NmsUtil.GetString("webclient.map.propsconfig.addmap.failure"); // NO I18N	
            NmsLogMgr.MAPUSER.log(failureStr, 4);
            request.setAttribute("failure", failureStr );    // NO I18N
        }

        // The boolean is stored as the string "true" or "false".
        request.setAttribute("mapPropConfigResult",reset+"");    // NO I18N
        // Any search form left in the request is removed before forwarding to the map view.
        request.removeAttribute("searchForm"); // NO I18N
        return mapping.findForward("MapView"); // NO I18N
    }

    /**
     * Saves edited properties of an existing map. Unlike addMap, the name from the form is used as
     * given, without appending ".netmap". The viewId, displayName and selectedNode attributes are
     * set before the update, so they apply whether it succeeds or fails.
     */
    public ActionForward modifyMap(ActionMapping mapping, ActionForm form, 
                                   HttpServletRequest request, 
                                   HttpServletResponse response) throws Exception {
        //save the updated map properties and return to the map view
        MapSessionBean mapSession= MapFE.getMapSession();
        DynaActionForm adminForm = (DynaActionForm)form;
        String userName = (String)request.getSession().getAttribute("userName");
        boolean reset = false;

	// check that the user may edit maps
        if ( ! (GenericUtility.isAuthorized(userName, "Map Editing Operations")) ) { // NO I18N
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege")); // No I18N
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages); // NO I18N
            return mapping.findForward("messagePage"); // NO I18N
        }
        // The same order as in addMap applies here: the name is removed first, then
        // getCustomProperties strips the criteria entries, and then getMapAsProperties converts
        // the rest.
        Map map = adminForm.getMap();

	String mapName = (String)map.remove("name");
        request.setAttribute("viewId", mapName);    // NO I18N
        request.setAttribute("displayName", map.get("label"));    // NO I18N
        request.setAttribute("selectedNode", mapName);    // NO I18N
	Properties properties = getCustomProperties(map, mapName);

	Properties mapProps = getMapAsProperties(map);

        // The four-argument update stores criteria as well, and it is used only when at least one
        // criterion row survived.
        if(properties.size()!=0) {
            reset = mapSession.updateMap(userName, mapName, mapProps, properties);
        } else {
            reset = mapSession.updateMap(userName, mapName, mapProps);
        }

	HashSet set = null;

        // The tree node's label falls back to the map name when the saved properties have no
        // label.
        if (reset == true) {
            request.setAttribute("success", NmsUtil.GetString("webclient.map.propsconfig.updatemap.success"));    // NO I18N
            ((NmsTreeAPI) NmsUtil.getAPI("TreeAPI")).setNode(userName, null, mapName, mapProps.getProperty("label", mapName)); // NO I18N
        }
        else {
            String failureStr = NmsUtil.GetString("webclient.map.propsconfig.updatemap.failure");	 // NO I18N
            NmsLogMgr.MAPUSER.log(failureStr, 4);
            request.setAttribute("failure", failureStr );    // NO I18N
        }
        request.setAttribute("mapPropConfigResult",reset+"");    // NO I18N
        // The form is reset after the result attributes are set, so the stale values are not
        // reused on the next request.
        adminForm.reset(mapping, request);
        request.removeAttribute("searchForm"); // NO I18N
        return mapping.findForward("MapView");
    }

    /**
     * Deletes the map named by the viewId parameter, after appending ".netmap" when it is missing,
     * and then shows its parent map.
     */
    public ActionForward deleteMap(ActionMapping mapping, ActionForm form, 
                                   HttpServletRequest request, 
                                   HttpServletResponse response) throws Exception {
        boolean reset = false;
        String userName = (String)request.getSession().getAttribute("userName");

	// check that the user may edit maps
        ActionMessages messages = new ActionMessages();

        if ( ! (GenericUtility.isAuthorized(userName, "Map Editing Operations")) ) { // NO I18N
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege")); // No I18N
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages); // NO I18N
            return mapping.findForward("messagePage"); // NO I18N
        }
        String mapName = request.getParameter("viewId"); // NO I18N
        MapSessionBean mapSession= MapFE.getMapSession();

        if(mapName!=null) {
            if(mapName.indexOf(".netmap") == -1) { // NO I18N
                mapName = mapName + ".netmap"; // NO I18N
            }
        }
        // The parent key is read before the delete so the view can move to the parent afterwards.
        // Without stored properties, the parent stays "ipnet.netmap".
        Properties mapTmpProps = mapSession.getPropertiesOfObject(userName, mapName);
        String parentMapKey = "ipnet.netmap"; // NO I18N
        if( mapTmpProps != null ) {
            parentMapKey = mapTmpProps.getProperty("parentMapKey"); // NO I18N
            mapTmpProps.clear();
        }

	// The delete outcome decides the success or failure message. The view still moves to the
	// parent in both cases.
	reset = mapSession.deleteMap(userName, mapName);

	HashSet set = null;

        if (reset == true) {
            request.setAttribute("success", NmsUtil.GetString("webclient.map.propsconfig.deletemap.success"));    // NO I18N
            ((NmsTreeAPI) NmsUtil.getAPI("TreeAPI")).setNode(userName, null, mapName, null);
        }
        else {
            String failureStr = NmsUtil.GetString("webclient.map.propsconfig.deletemap.failure"); // NO I18N
            NmsLogMgr.MAPUSER.log(failureStr, 4);
            request.setAttribute("failure", failureStr);    // NO I18N
        }
        // A missing parent, the literal string "null", or a blank value all fall back to
        // "ipnet.netmap".
        if (parentMapKey == null || parentMapKey.equals("null") || (parentMapKey.trim().length() == 0)) {// NO I18N
            parentMapKey = "ipnet.netmap";// NO I18N
        }
        request.setAttribute("selectedNode", parentMapKey);    // NO I18N
        request.setAttribute("viewId", parentMapKey );    // NO I18N
        request.setAttribute("mapPropConfigResult", reset + "");    // NO I18N
        request.removeAttribute("searchForm"); // NO I18N
        return mapping.findForward("MapView");    // NO I18N
    }

    /**
     * Prepares the map property form according to the actionToPerform parameter, which must be
     * present. "modifyMap" loads the stored map into the form, and "addMap" fills in defaults.
     * Both then call the parent action and forward to "searchView". Any other value forwards to
     * "mapPropsView".
     */
    public ActionForward unspecified(ActionMapping mapping, ActionForm form, 
                                     HttpServletRequest request, 
                                     HttpServletResponse response) throws Exception {

        // Clear any search form left in the request
        request.removeAttribute("searchForm"); // NO I18N
        request.setAttribute("mapType",""); // NO I18N
        // isDefaultMap starts as "false" and becomes "true" only on the modify branch, when the
        // map appears among the default map names.
        String actionToPerform, mapName, searchView, isDefaultMap = "false"; // NO I18N
        String userName = (String)request.getSession().getAttribute("userName"); // NO I18N
        
        mapName = request.getParameter("viewId"); // NO I18N

        searchView = request.getParameter("ComplexSearchView"); // NO I18N
        
        actionToPerform = request.getParameter("actionToPerform"); // NO I18N
        String labelToDisplay = request.getParameter("displayName");  // NO I18N
        Properties mapProps = new Properties();

        request.setAttribute("displayName", labelToDisplay); // NO I18N
        NmsLogMgr.MAPUSER.log("Got mapName as "+mapName+" in MapCVAction", 4); // NO I18N

        // The ".netmap" suffix is added so the name matches the keys used by the session bean. For
        // example, "ipnet" becomes "ipnet.netmap".
        if(mapName!=null) {
            if(mapName.indexOf(".netmap") == -1) { // NO I18N
                mapName = mapName + ".netmap"; // NO I18N
            }
        }
        AddMapForm adminForm = (AddMapForm)form;
        // Criteria rows from an earlier use of the form are cleared to empty arrays, with a single
        // row count.
        adminForm.set("criteriaValues", new String[0]);
        adminForm.set("selectedKeys", new String[0]);
        adminForm.set("rows", "1");

        //call form reset
        ((DynaValidatorForm)adminForm).reset(mapping, request);

        String prevSearchAction = request.getParameter("searchAction"); // NO I18N

        //Put the search keys of the requested search view in the request
        com.adventnet.nms.webclient.components.advancedsearch.SearchData[] searchProps = WebSearchUtil.getInstance().getSearchProps(searchView);
        request.setAttribute("keys",searchProps);  // NO I18N        
        adminForm.set("actionToPerform", actionToPerform);    // NO I18N
        request.setAttribute("ComplexSearchView", searchView);     // NO I18N
        request.setAttribute("searchAction", prevSearchAction); // NO I18N
        request.setAttribute("mapName", mapName);
        // The modify branch needs a map that exists under this name, because getObject's result is
        // used as a MapDB without a null check.
        if (actionToPerform.equals("modifyMap")) {
            MapSessionBean mapSession = MapFE.getMapSession();
            mapProps = mapSession.getPropertiesOfObject(userName, mapName);

            MapDB mapObject = (MapDB)mapSession.getObject(userName, mapName);
            Properties criteriaProperties = mapObject.getCriteriaProperties();

            // A map without criteria properties is marked as type "default". A map with criteria
            // gets its criteria rows copied into the form.
            if (criteriaProperties == null) {
                request.setAttribute("mapType","default"); // NO I18N
            } else {
                updateCustomProps(adminForm, criteriaProperties);
            }

            // Blank out the values stored as "null"
            customizeProps(mapProps);

            //call updateFormBean to put in the values in formBean
            updateFormBean(adminForm, mapProps);
            List layouts = null;
            // The failed-objects map offers only the grid layout. Other maps take their layouts
            // from the topology property.
            if (mapName.indexOf("Failed_Objects_Map.netmap") == -1) { // NO I18N
                layouts = getLayouts(mapProps);
            } else {
                List sampleLayouts = new ArrayList(1);
                sampleLayouts.add("grid"); // NO I18N
                layouts = sampleLayouts;
            }
            adminForm.set("layouts", layouts); // NO I18N

            // The map is a default map when its full ".netmap" name equals one of the user's
            // default map names.
            Enumeration defaultNetMaps = mapSession.getDefaultMapNames(userName).elements ();

            while( defaultNetMaps.hasMoreElements ()) {
                if (((String)defaultNetMaps.nextElement ()).equals(mapName)) {
                    isDefaultMap = "true"; // NO I18N
                    break;                        
                }
            } //End while

            request.setAttribute("isDefaultMap", isDefaultMap);
            super.unspecified(mapping, form, request, response);
            return mapping.findForward("searchView"); // NO I18N
        } else if (actionToPerform.equals("addMap")) { // NO I18N
            // Adding a map requires the edit permission, unlike opening an existing map for
            // modification.
            ActionMessages messages = new ActionMessages();
            if ( !(GenericUtility.isAuthorized(userName, "Map Editing Operations")) ) { // NO I18N
                messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege")); // No I18N
                request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages); // NO I18N
                return mapping.findForward("messagePage"); // NO I18N
            }
            // These four layouts match the default topology string "grid,star,ring,flow" that
            // filterMapProps puts in the form.
            ArrayList defaultLayouts = new ArrayList(10); // NO I18N
            defaultLayouts.add("grid"); // NO I18N
            defaultLayouts.add("star"); // NO I18N
            defaultLayouts.add("ring"); // NO I18N
            defaultLayouts.add("flow"); // NO I18N

            // The map being viewed becomes the parent of the new map. addMap later reads it back
            // as the view to return to on failure.
            adminForm.set("parentMapKey", mapName); // NO I18N
            adminForm.set("layouts", defaultLayouts); // NO I18N
            //call filterMapProps - To set map props in form
            filterMapProps(adminForm);

            super.unspecified(mapping, form, request, response);
            request.setAttribute("isDefaultMap", isDefaultMap);
            return mapping.findForward("searchView"); // NO I18N
        }
        // Reached for any actionToPerform other than modifyMap and addMap.
        return mapping.findForward("mapPropsView"); // NO I18N
    }

    /**
     * Turns stored criteria properties back into form rows, reversing getCustomProperties. Each
     * property becomes one row, in the Properties enumeration order. That order is not guaranteed
     * to match the order in which the rows were saved.
     */
    protected void updateCustomProps(AddMapForm adminForm, Properties criteriaProperties) {
        int count;
        // Both arrays are sized to the property count, and exactly one entry is filled per
        // enumerated name.
        String[] criteriaKeysC = new String[criteriaProperties.size()];
        String[] criteriaValuesC = new String[criteriaProperties.size()];
        count = 0;

        for ( Enumeration names = criteriaProperties.propertyNames(); names.hasMoreElements(); ) {
            criteriaKeysC[count]  = (String)names.nextElement();
            if(criteriaKeysC[count].equals("status")) { // NO I18N
                // Extract status name's from status types
                String delim = ","; // NO I18N
                // The delimiter is chosen the same way as on save: "&&" when present, otherwise a
                // comma.
                if ( criteriaProperties.getProperty("status").indexOf("&&") != -1) { // NO I18N
                    delim = "&&"; // NO I18N
                }               
                StringTokenizer criteriaValue = new StringTokenizer(criteriaProperties.getProperty(criteriaKeysC[count]), delim);
                String statusList = "";
                String tempStatusName = "";
                while( criteriaValue.hasMoreElements() ) {
                    String listPart = (String)criteriaValue.nextElement();
                    tempStatusName =  listPart;
                    // Only the part after a "!" goes to JspUtility.getName, and the "!" is put
                    // back afterwards. For example, "1&&!3" becomes getName("1"), then "&&!", then
                    // getName("3").
                    listPart = JspUtility.getName
                        (listPart.substring(listPart.indexOf("!")+1));                                                    // NO I18N
                    if ( tempStatusName.indexOf("!") != -1) { // NO I18N
                        listPart = "!"+listPart; // NO I18N
                    }                   
                    if( !(statusList.equals("")) ) { // NO I18N
                        statusList = statusList + delim;                      
                    }
                    statusList = statusList + listPart;
                }                                                
                criteriaValuesC[count] = statusList ;
            } else if (criteriaKeysC[count].equals("stringstatus")) { // NO I18N
                criteriaValuesC[count] = criteriaProperties.
                    getProperty(criteriaKeysC[count]);
                criteriaKeysC[count] = "status";
            } else {
                criteriaValuesC[count] = criteriaProperties.getProperty(criteriaKeysC[count]);
            }
            count++;
        }            
        // The row count equals the number of criteria properties, which keeps "rows" consistent
        // with the two arrays.
        Integer numRows = new Integer(count);                    
        adminForm.set("rows", numRows.toString());
        adminForm.set("selectedKeys",criteriaKeysC );
        adminForm.set("criteriaValues", criteriaValuesC);                    
    }

    /**
     * Copies the fixed set of map properties into the form. reqlayout becomes "layout" only when
     * it is exactly "layout", so a missing or any other value gives "nolayout".
     */
    protected void updateFormBean(AddMapForm form, Properties mapProps) {
        //sets the values in Map props into form
        form.set("name", mapProps.getProperty("name"));
        form.set("label", mapProps.getProperty("label"));
        form.set("imageName", mapProps.getProperty("imageName"));
        form.set("menuName", mapProps.getProperty("menuName"));
        form.set("treeIconFileName", mapProps.getProperty("treeIconFileName"));
        form.set("anchored", mapProps.getProperty("anchored"));
        form.set("currentTopology", mapProps.getProperty("currentTopology"));
        form.set("topology", mapProps.getProperty("topology"));
        form.set("helpDoc", mapProps.getProperty("helpDoc"));
        form.set("parentMapKey", mapProps.getProperty("parentMapKey")); // NO I18N
        String reqLayout = mapProps.getProperty("reqlayout"); // NO I18N
        if(reqLayout!=null && reqLayout.equals("layout")) { // NO I18N
            form.set("reqlayout", "layout"); // NO I18N
        } else {
            form.set("reqlayout", "nolayout"); // NO I18N
        }
    }

    /**
     * Blanks every property whose trimmed value is the literal text "null", so the form shows an
     * empty field instead. For example, " null " becomes "".
     */
    protected void customizeProps(Properties adminFormProps) {
        for(Enumeration props = adminFormProps.propertyNames(); props.hasMoreElements(); ) {
            String prop = (String)props.nextElement();
            // Only the value of an existing key changes, so the set of names being enumerated
            // stays the same.
            if(adminFormProps.getProperty(prop).trim().equals("null")) {
                adminFormProps.setProperty(prop, "");
            }
        }
    }

    /**
     * Extracts layout names from the comma-separated topology property, which must be present. A
     * token containing "$" anywhere loses its first character, and any text from the first "("
     * onwards is removed. For example, "$star(3),grid" gives ["star", "grid"].
     */
    protected List getLayouts(Properties mapProps) {
        String topology = mapProps.getProperty("topology"); // NO I18N
        StringTokenizer topologies = new StringTokenizer(topology, ","); // NO I18N
        ArrayList layouts = new ArrayList(10); // NO I18N

        while(topologies.hasMoreElements()) {
            String str = topologies.nextToken();
            int startIndex = 0;
            // The check looks for "$" anywhere in the token but always drops only the first
            // character, so "a$b" becomes "$b".
            if (str.indexOf("$") != -1) { // NO I18N
                startIndex = 1;
            }
            str = str.substring(startIndex, str.length());

            // strip any arguments after the layout name
            if (str.indexOf("(") != -1) { // NO I18N
                str = str.substring(0,str.indexOf("(")); // NO I18N
            }
            layouts.add(str);
        }
        return layouts;
    }
}
