/*
 * Runs the advanced search screen for the auth-audit custom view. search builds filter criteria
 * from the submitted SearchForm and fetches the first page of matching rows through
 * AuthAuditViewAction.getData. It then puts the rows, column headers, row count and sort state
 * into request attributes for the searchView forward. unspecified prepares the same search-field
 * metadata and hands off to the parent class's default handling before forwarding to the same
 * view. The form's logical condition decides whether the criteria are combined with OR or AND.
 */
package com.adventnet.nms.webclient.admin.authaudit;

import com.adventnet.nms.fe.authaudit.AuthAuditFE;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.webclient.components.advancedsearch.AdvancedSearchAction;
import com.adventnet.nms.webclient.components.advancedsearch.SearchCriteriaUtil;
import com.adventnet.nms.webclient.components.advancedsearch.SearchData;
import com.adventnet.nms.webclient.components.advancedsearch.SearchForm;
import com.adventnet.nms.webclient.components.advancedsearch.WebSearchUtil;

import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AuthAuditAdvSearchAction extends AdvancedSearchAction {
	public ActionForward search (	ActionMapping 	  mapping, 
									ActionForm 	   	  form, 
									HttpServletRequest	  request, 
									HttpServletResponse response ) throws Exception { 

		SearchForm  searchForm  = (SearchForm)form;
		// Request values are echoed back as attributes so the searchView page can redraw the same
		// search form and field list.
		request.setAttribute("searchAction",request.getParameter("searchAction"));
       	String viewName  =    request.getParameter("ComplexSearchView");
		SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(viewName);
		request.setAttribute("ComplexSearchView",viewName);
		request.setAttribute("keys",keys);		
		String userName  =  (String)request.getSession().getAttribute("userName");
		ViewData 	    data = null;
		// Defaults for the first page are 50 rows from index 0 with no explicit sort; only the row
		// count can be overridden, by the searchViewLength context parameter.
		String 			viewLength = "50";
		String 			startIndex = "0";
		String 			orderBy    = "";
		String 			isAscending = "true";
		TableColumn[]   headerList = null;
		// Criteria are built per user and per view from the submitted form fields.
		Properties 		criteria = SearchCriteriaUtil.getInstance().getSearchCriteria(userName, viewName, searchForm);
		boolean			isOR = getOROperation(searchForm);
		String			customViewId = request.getParameter("viewId");
		long  totalLength= 0;
		String			actionToPerform = (String)((DynaActionForm)searchForm).get("actionToPerform");
		Vector viewData  = null;
		// Without a viewId parameter the search runs against the built-in AuthAudit view.
		if(customViewId == null){
			customViewId = "AuthAudit";
		}
		ServletContext context = request.getSession().getServletContext();
    	String defaultViewLength = context.getInitParameter("searchViewLength");
    	if(defaultViewLength != null)
    		viewLength = defaultViewLength;
		try{	
			data = AuthAuditViewAction.getData(customViewId, viewLength, startIndex, orderBy , isAscending , userName, criteria, isOR);
			CustomViewProperties customViewProps = (CustomViewProperties)(AuthAuditFE.getAuthAuditSessionBean()).getAllViewIDsAndProps(userName).get(customViewId);
			headerList = customViewProps.getTableColumns();
			totalLength = data.getTotalLength();
			orderBy = data.getOrderBy();
			viewData = data.getData();
		}catch(Exception ex){
			System.err.println("Exception while getting the filtered AuthAudit custom view data :: "+ex);
		}
		if(orderBy != null)
			request.setAttribute("orderByColumn", orderBy);
		request.setAttribute("RECORDS", new Long(totalLength));
		request.setAttribute("isAscending",isAscending);
		request.setAttribute("headerList",headerList);
		request.setAttribute("viewData",viewData);
		request.setAttribute("module","AuthAudit");

        return mapping.findForward("searchView");
	}

	/**
	 * Used when no specific dispatch method applies. It copies actionToPerform from the request
	 * into the form and exposes the same search metadata as search. It then lets the parent class
	 * do its default work before forwarding to searchView.
	 */
	public ActionForward unspecified (	ActionMapping 	  mapping, 
										ActionForm 	   	  form, 
										HttpServletRequest	  request, 
										HttpServletResponse response ) throws Exception{

		SearchForm  searchForm  = (SearchForm)form;
 	   	String 			actionToPerform = request.getParameter("actionToPerform");		
		String userName  =  (String)request.getSession().getAttribute("userName");
		searchForm.set("actionToPerform",actionToPerform);
		String searchAction = request.getParameter("searchAction");
		String viewId = request.getParameter("viewId");
		String viewName  =    request.getParameter("ComplexSearchView");
		SearchData[] keys = WebSearchUtil.getInstance().getSearchProps(viewName);
		request.setAttribute("ComplexSearchView",viewName);
		request.setAttribute("keys",keys);

		request.setAttribute("searchAction",searchAction);

		super.unspecified(mapping, form, request, response );

        return mapping.findForward("searchView");
	}

	//Gets the OROperation variable from Logicaloperator
	//if OR operation is needed then that variable will have 1 else 0 for AND operation.
	private boolean getOROperation(SearchForm  searchForm){
		// Only the exact string "1" selects OR; null or any other value gives AND.
		String searchOperator = searchForm.getLogicalCondition();
		if(searchOperator != null && searchOperator.equals("1"))
			return true;
		return false;
	}
}
