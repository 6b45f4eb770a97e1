/*
 * Handles the web requests behind the topology custom-view search page: running a search, creating
 * a child view from the current criteria, modifying an existing view, and preparing the search
 * form or routing a simple search by object name. Each action method reads the scheme named by
 * ComplexSearchView, stores its SearchData keys and related values as request attributes, and
 * returns a Struts forward. Criteria are built through getCriteriaProperties, which rewrites
 * status values for SearchCriteriaUtil and then puts the form's own values back.
 * setCriteriaProperties works the other way, loading a saved view's criteria into the form. View
 * storage goes through TopoCustomViewUtility.
 */
package com.adventnet.nms.webclient.topo.cv;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.jsp.JspUtility;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.components.advancedsearch.AdvancedSearchAction;
import com.adventnet.nms.webclient.components.advancedsearch.SearchCriteriaUtil;
import com.adventnet.nms.webclient.components.advancedsearch.SearchData;
import com.adventnet.nms.webclient.components.advancedsearch.SearchForm;
import com.adventnet.nms.webclient.components.advancedsearch.WebSearchUtil;
import com.adventnet.nms.webclient.topo.list.TopoCustomViewFetcher;
import com.adventnet.nms.webclient.topo.util.TopoWebClientUtility;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TopoCVAction extends AdvancedSearchAction
{
    /**
     * Builds criteria from the submitted form, has TopoCustomViewFetcher run the search against
     * them, then forwards to searchView. The searchAction parameter must be present, since indexOf
     * is called on it.
     */
    public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        SearchForm searchForm = (SearchForm) form;
        String searchAction = request.getParameter("searchAction");
        request.setAttribute("searchAction", searchAction);

        String searchScheme = request.getParameter("ComplexSearchView");
        SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(searchScheme);
        request.setAttribute("ComplexSearchView", searchScheme);
        request.setAttribute("keys", keys);

        String userName = (String) request.getSession().getAttribute("userName");
        Properties criteria = getCriteriaProperties(userName, searchScheme, searchForm);

        boolean orOperation = false;
        // OR matching is considered only when searchAction contains "Search"; otherwise
        // orOperation stays false, whatever logical condition the form holds.
        if(searchAction.indexOf("Search")!=-1){ 
            orOperation = getOROperation(searchForm);
        }

        String viewId = request.getParameter("viewId");
        String viewLength = request.getParameter("viewLength");

        // An explicit viewLength parameter wins; without it the searchViewLength context init
        // parameter is used, and if that is also absent no viewLength attribute is set.
        if(viewLength == null)
        {
            ServletContext sc = request.getSession().getServletContext();
            String searchViewLength = sc.getInitParameter("searchViewLength");
            if(searchViewLength != null) request.setAttribute("viewLength", searchViewLength);
        }
        else request.setAttribute("viewLength", viewLength);

        TopoWebClientUtility tcu = TopoWebClientUtility.getInstance();
        TopoCustomViewFetcher cvFetcher = tcu.getCVFetcher();
        cvFetcher.fetchTopoCustomView(criteria, request, orOperation);

        request.setAttribute("action", "NetworkInventory.do");
        request.setAttribute("CUSTOMIZE_COLUMNS_ACTION", "TopoColumnCustomizer.do");

        return mapping.findForward("searchView");
    }

    /**
     * Answers false when the object is absent, when the TopoAPI cannot be obtained, and when the
     * call throws, so unspecified treats a failed lookup like an unknown name.
     */
    private boolean isManagedObjectPresent(String name){
        TopoAPI topoAPI = (TopoAPI)(NmsUtil.getAPI("TopoAPI"));
        if(topoAPI == null){
            System.out.println(NmsUtil.GetString(" Unable to Connect to the Server."));
            return false;
        }
        try{
            return topoAPI.isManagedObjectPresent(name);
        } 
        catch (Exception e){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception caught in isManagedObjectPresent() method"),e);
        }
        return false;
    }

    /**
     * Builds search criteria from the form with status values passed through JspUtility.getValue;
     * e.g. keys ["name", "status"] with values ["r1", s] reach SearchCriteriaUtil as ["r1",
     * getValue(s)]. The criteria values array must be at least as long as the selected keys array.
     */
    private Properties getCriteriaProperties(String userName, String searchScheme, SearchForm searchForm) throws Exception
    {
        String[] existingKeys = searchForm.getSelectedKeys();
        String[] existingValues = searchForm.getCriteriaValues();

        int size = existingKeys.length;
        String[] values = new String[size];

        for(int i = 0; i < size; i++)
        {
            String key = existingKeys[i];
            String value = existingValues[i];
            // The key is trimmed and compared ignoring case, so " Status " also matches; a null
            // key copies its value unchanged.
            if(key != null && key.trim().equalsIgnoreCase("status"))
            {
                if(key != null) values[i] = JspUtility.getValue(value);
            }
            else values[i] = value;
        }
        // The converted values sit on the form only while SearchCriteriaUtil reads them; the
        // original array is put back afterwards so the form keeps what the user entered.
        searchForm.setCriteriaValues(values);
        Properties p = SearchCriteriaUtil.getInstance().getSearchCriteria(userName, searchScheme, searchForm);
        searchForm.setCriteriaValues(existingValues);
        return p;
    }

    /**
     * Creates a new view under viewId, using the current form as its criteria and a copy of the
     * parent's panel properties as its tree properties, then forwards to InventoryView with the
     * new id selected.
     */
    public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        SearchForm searchForm = (SearchForm) form;

        request.setAttribute("searchAction", request.getParameter("searchAction")); //NO I18N

        String searchScheme = request.getParameter("ComplexSearchView"); //NO I18N
        SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(searchScheme);
        request.setAttribute("ComplexSearchView", searchScheme);
        request.setAttribute("keys", keys);
        String userName  = (String) request.getSession().getAttribute("userName");//NO I18N
        Properties criteria = getCriteriaProperties(userName, searchScheme, searchForm);

        String viewId = request.getParameter("viewId");//NO I18N
        String action = (String)((DynaActionForm) searchForm).get("actionToPerform");//NO I18N
        String viewName = (String)((DynaActionForm) searchForm).get("cvName");//NO I18N

        // Cloned so that removing keys and setting PARENT and TREE-NAME below changes only the new
        // view's copy, not the properties object returned for the parent view.
        Properties panel = (Properties) TopoCustomViewUtility.getInstance().getCustomViewProperties(userName, viewId).getPanelProperties().clone();
        removeRedundantProps(panel);
        panel.setProperty("PARENT", viewId);
        panel.setProperty("TREE-NAME", viewName);
        // The parent id is also stored in the criteria under <PARENT>; unspecified removes that
        // key again before loading saved criteria into the form.
        criteria.setProperty("<PARENT>",viewId);

        String retVal = TopoCustomViewUtility.getInstance().createCustomView(userName, viewName, "", null, panel, criteria);
        // createCustomView returns the exception message instead of an id on CustomViewException,
        // so duplicate names are found by matching this text. It returns null after a
        // RemoteException, which makes this equals throw.
        if(retVal.equals("View " + viewName + " exists already")){
            request.setAttribute("ActionException", NmsUtil.GetString(retVal));
            return mapping.findForward("errorPage");
        }
        request.setAttribute("viewId",retVal);
        request.setAttribute("selectedNode",retVal);
        request.setAttribute("displayName",viewName);

        return mapping.findForward("InventoryView");
    }

    /**
     * Saves the current form criteria, and a new name when cvName is non-empty, into the existing
     * view viewId together with its current headers; a CustomViewException sends the user to
     * errorPage with its message.
     */
    public ActionForward modify(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        SearchForm searchForm = (SearchForm) form;
        request.setAttribute("searchAction", request.getParameter("searchAction"));//NO I18N

        String searchScheme = request.getParameter("ComplexSearchView");//NO I18N
        SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(searchScheme);
        request.setAttribute("ComplexSearchView", searchScheme);
        request.setAttribute("keys", keys);

        String userName  = (String) request.getSession().getAttribute("userName");//NO I18N
        Properties criteria = getCriteriaProperties(userName, searchScheme, searchForm);

        String viewId = request.getParameter("viewId");//NO I18N
        String action = (String)((DynaActionForm) searchForm).get("actionToPerform");//NO I18N
        String viewName = (String)((DynaActionForm) searchForm).get("cvName");//NO I18N

        // Unlike create, the panel keeps its stored PARENT, which modifyCustomView compares when
        // checking for another view with the same name under the same parent.
        Properties panel = TopoCustomViewUtility.getInstance().getCustomViewProperties(userName, viewId).getPanelProperties();
        removeRedundantProps(panel);

        // With an empty or missing cvName neither TREE-NAME nor <UPDATE_ONLY> is set here, so the
        // panel goes out with whatever TREE-NAME it already held.
        if(viewName!=null && !(viewName.equals("")) ){
            panel.setProperty("TREE-NAME", viewName);
            panel.setProperty("<UPDATE_ONLY>","true");
        }

        try
        {
            TopoCustomViewFetcher cvFetcher = new TopoCustomViewFetcher();
            //Taking the basic headers
            TableColumn[] headers = cvFetcher.getHeaderList(viewId,userName);
            boolean retVal = TopoCustomViewUtility.getInstance().modifyCustomView(userName, viewId, headers, panel, criteria);
        }
        catch(CustomViewException cv)
        {
            // This includes the duplicate-name rejection raised in
            // TopoCustomViewUtility.modifyCustomView; its message is passed through
            // NmsUtil.GetString before display.
            request.setAttribute("ActionException", NmsUtil.GetString(cv.getMessage()));
            return mapping.findForward("errorPage");
        }
        request.setAttribute("viewId",viewId);
        request.setAttribute("selectedNode",viewId);
        request.setAttribute("displayName",viewName);

        return mapping.findForward("InventoryView");
    }

    /**
     * Either routes a simple search by object name, or prepares the search form, preloading a
     * saved view's criteria and name when the form is opened to create or modify a view.
     */
    public ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String simpleSearchName = request.getParameter("simpleSearchName");//NO I18N
        if(simpleSearchName != null){ 
            String showMenus =request.getParameter("showMenus");
            if((showMenus != null) && !(showMenus.equals(""))){  
                request.setAttribute("showMenus",showMenus);
            }
            request.setAttribute("searchName",simpleSearchName);
            // A name that resolves to a managed object opens its details; any other name, or a
            // failed lookup, reloads the Network Database view.
            if(isManagedObjectPresent(simpleSearchName)){
                return mapping.findForward("reloadobjectdetails");
            }else{
                request.setAttribute("viewId", "Network Database");//No I18N
                return mapping.findForward("reloadview");
            }
        }
        
        SearchForm searchForm = (SearchForm) form;

        String actionToPerform = request.getParameter("actionToPerform");//NO I18N
        String userName  = (String) request.getSession().getAttribute("userName");//NO I18N

        ((DynaActionForm) searchForm).set("actionToPerform", actionToPerform);

        String viewId = request.getParameter("viewId");//NO I18N
        String viewName = request.getParameter("displayName");//NO I18N
        String searchScheme = request.getParameter("ComplexSearchView");//NO I18N
        request.setAttribute("ComplexSearchView", searchScheme);
        SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(searchScheme);
        request.setAttribute("keys", keys);

        // For both create and modify the form starts from the stored criteria of the view named by
        // viewId, with cvName preset from displayName.
        if((actionToPerform != null) && (actionToPerform.equals("modify") || actionToPerform.equals("create")) ){
            ((DynaActionForm) searchForm).set("cvName", viewName);
            Properties available = (Properties) TopoCustomViewUtility.getInstance().getCustomViewProperties(userName, viewId).getCriteriaProperties().clone();
            // Drops the parent link that create writes into the criteria so it is not loaded as a
            // search field; working on the clone leaves the stored properties object unchanged.
            available.remove("<PARENT>");
            // A view whose only criterion was <PARENT> leaves the form as it is.
            if(available!=null && !available.isEmpty()){
                setCriteriaProperties(userName, searchScheme, searchForm, available);
            }
        }
         request.setAttribute("searchAction", request.getParameter("searchAction"));//NO I18N
        // The forward returned by the parent class is ignored; this path always ends at
        // searchView.
        super.unspecified(mapping, form, request, response);
        return mapping.findForward("searchView");
    }

    /**
     * Loads saved criteria into the form through SearchCriteriaUtil, then replaces each status
     * value with JspUtility.getName of it, where getCriteriaProperties uses getValue, and runs
     * getSearchCriteria again with the rewritten values.
     */
    private void setCriteriaProperties(String userName, String searchScheme, SearchForm searchForm, Properties properties ) throws Exception
    {
        SearchCriteriaUtil.getInstance().setSearchState(userName, searchForm, searchScheme, properties, true);
        SearchCriteriaUtil.getInstance().getSearchCriteria(userName, searchScheme, searchForm);

        String[] existingKeys = searchForm.getSelectedKeys();
        String[] existingValues = searchForm.getCriteriaValues();

        int size = existingKeys.length;
        String[] values = new String[size];

        for(int i = 0; i < size; i++)
        {
            String key = existingKeys[i];
            String value = existingValues[i];
            if(key != null && key.trim().equalsIgnoreCase("status"))
            {
                // A null status value leaves that slot null instead of calling getName; the
                // rewritten array stays on the form, unlike getCriteriaProperties, which restores
                // the originals.
                if(value != null) values[i] = JspUtility.getName(value);
            }
            else values[i] = value;
        }
        searchForm.setCriteriaValues(values);
        SearchCriteriaUtil.getInstance().getSearchCriteria(userName, searchScheme, searchForm);
    }

    /**
     * Returns true only when the form's logical condition is exactly "1"; null or any other value
     * gives false.
     */
    private boolean getOROperation(SearchForm form)
    {
        String lc = form.getLogicalCondition();

        if(lc != null && lc.equals("1")) return true;
        else return false;
    }
    
    /**
     * Edits the given properties in place, so callers pass the panel they are about to send for
     * creating or modifying a view.
     */
    private void removeRedundantProps(Properties panel){
        panel.remove("PREVIOUS-NODE");//NO I18N
        panel.remove("NODE-TYPE");//NO I18N
    }
}
