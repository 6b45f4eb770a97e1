/*
 * Builds the paged listing of the auth-audit custom view for the current user. execute resolves
 * the view id, page size, sort column and direction from request parameters, request attributes,
 * the session, the user's saved view node and fixed defaults. It then fetches rows through the
 * static getData, which wraps those settings in a ViewCriteria and asks the AuthAudit session bean
 * for data. When the start index is 0, which is also the default, it fetches once to learn the
 * total and then fetches again from the start of the last page. Results, headers and paging values
 * go into request attributes, while empty data, a custom view error or a missing Clear Audit
 * Trails permission send the user to messagePage instead.
 */
package com.adventnet.nms.webclient.admin.authaudit;

import com.adventnet.nms.fe.authaudit.AuthAuditFE;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.common.WebFrameworkUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;

public class AuthAuditViewAction extends Action{

    public ActionForward execute( ActionMapping mapping, ActionForm form,
                         HttpServletRequest request, HttpServletResponse response )
						throws ServletException, IOException,CustomViewException{

		Vector viewData  = null;
		ViewData data = null;
		TableColumn[]  headerList = null;
		String pageName = "authaudittrails";
		String viewId = "AuthAudit";
		String displayName = "";
		long   totalLength= 0;
		Vector moduleLengths = null;
		String userName = (String)request.getSession().getAttribute("userName");
		String moduleName = "AuthAudit";
		String defViewId = "AuthAudit";
		String defDispName = "AuthAudit";
		// viewId and displayName come from request attributes, not parameters, so only code that
		// ran earlier in the same request can change the view shown.
		String viewIdFromRequest = (String)request.getAttribute("viewId");
		String displayNameFromRequest = (String)request.getAttribute("displayName");

		String pageLength = request.getParameter("viewLength");
		if (pageLength == null){
			// Falls back to the size stored in the session at the end of an earlier listing.
			pageLength = (String)request.getSession().getAttribute("auditViewLength");
		}
		String startIndex = request.getParameter("FROM_INDEX");
		String sortColumn = request.getParameter("orderByColumn");
		String isAscending = request.getParameter("isAscending");
		request.setAttribute("authAuditId",request.getParameter("authAuditId"));
		String pageNumber = request.getParameter("PAGE_NUMBER");

		String categoryId = request.getParameter("category");


		moduleLengths = WebClientUtil.getModuleIncrements(userName,moduleName);

		if(defViewId != null)
			viewId = defViewId;
		if(viewIdFromRequest != null) {
			viewId = viewIdFromRequest;
		}

		if(defDispName != null) {
			displayName = defDispName;
		}
		if(displayNameFromRequest != null)
			displayName = displayNameFromRequest;

		// Used when no per-user increments exist; the first entry, 25, becomes the page size if
		// none was given.
		if(moduleLengths == null){
			moduleLengths = new Vector();
			moduleLengths.addElement("25");
			moduleLengths.addElement("50");
			moduleLengths.addElement("75");
			moduleLengths.addElement("100");
			moduleLengths.addElement("125");
		}
		if (pageLength == null)
			pageLength = (String)moduleLengths.elementAt(0);
		if (startIndex == null)
			startIndex = "0";


		WebFrameworkUtil wfu = WebFrameworkUtil.getInstance();
	    Element rootNode = wfu.getRootNode(userName);
        Element subRootNode = wfu.getSubRootNode(rootNode, viewId);
        if (subRootNode != null) {
			// Sort settings missing from the request are taken from the user's saved view node. A
			// DOM attribute that is absent reads as an empty string, not null, so in that case the
			// defaults below do not apply.
			if (sortColumn == null) {
				sortColumn = subRootNode.getAttribute("ORDERBYCOLUMN");
			}
			if (isAscending == null) {
				isAscending = subRootNode.getAttribute("ISASCENDING");
			}
		}

		if (isAscending == null){
			isAscending = "false";
		}
		if (sortColumn == null){
			sortColumn = "authAuditId";
		}

		CustomViewProperties customViewProps = getCustomViewProperties(userName,viewId);

		if(displayName.equals("")){
			displayName = customViewProps.getViewName();
		}

		request.setAttribute("viewId",viewId);
		request.setAttribute("displayName",displayName);
		// The single-argument URLEncoder.encode uses the platform default charset.
		request.setAttribute("encodedDisplayName", URLEncoder.encode(displayName));

		ActionMessages messages = new ActionMessages();

		// Null or empty data ends the request on messagePage with the no-data message.
		try{
			data = getData(viewId, pageLength, startIndex, sortColumn , isAscending ,userName, null, false);
			viewData = (data != null) ? data.getData() : null;
			if(viewData == null || viewData.isEmpty())
			{
				messages.add("message", new ActionMessage("webclient.admin.authaudit.nodata"));
				pageName="messagePage";
        		request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
				return mapping.findForward(pageName);
			}
		}catch(CustomViewException cve){
			cve.printStackTrace();
			String errorMsg = cve.getMessage();
			// A missing-view error is replaced by a localized message naming the display name; any
			// other error message is shown as it is.
			if(errorMsg.indexOf("No Custom view found with the id") != -1){
				String[] params = {displayName};
				errorMsg = MessageFormat.format(NmsUtil.GetString("The {0} view does not exist"), params);
			}
			messages.add("message",  new ActionMessage(errorMsg));
			pageName="messagePage";
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
			return mapping.findForward(pageName);
		}
		try{
			CustomViewProperties viewProps = (CustomViewProperties)(AuthAuditFE.getAuthAuditSessionBean()).getAllViewIDsAndProps(userName).get(viewId);
			headerList = viewProps.getTableColumns();
		}catch(Exception e){
			e.printStackTrace();
		}

		totalLength = data.getTotalLength();
		String orderBy = data.getOrderBy();
		if(orderBy != null)
			request.setAttribute("orderByColumn", orderBy);

		if(pageNumber == null)
		{
			// Gives the number of the last page, rounding up: 130 records at 50 per page give 2
			// full pages plus 30 left over, so pageNumber is 3.
			long records =  totalLength/Long.parseLong(pageLength);
			long modRecords = totalLength%Long.parseLong(pageLength);

			if (modRecords != 0L) records++;
			pageNumber = String.valueOf(records);
			request.setAttribute("PAGENUMBER",pageNumber);
		}


		request.setAttribute("pageTitle",NmsUtil.GetString("webclient.admin.authaudit.pagetitle"));
		request.setAttribute("RECORDS", new Long(totalLength));
		request.setAttribute("isAscending",isAscending);
		// Remembered for the next request that arrives without a viewLength parameter.
		request.getSession().setAttribute("auditViewLength",pageLength);
		request.setAttribute("viewLength",new Integer(pageLength));
		request.setAttribute ("startIndex",startIndex);
		// On the default first request the listing jumps to the last page. fromIndex is 1-based
		// and equals pageLength × pageNumber − pageLength + 1, so with 50 rows per page and page 3
		// the rows are fetched again from 101.
		if(startIndex.equals("0")){
			int fromIndex = (new Integer(pageLength)).intValue()*(new Integer(pageNumber)).intValue() - (new Integer(pageLength)).intValue()+1;
			request.setAttribute("FROM_INDEX",new Long(fromIndex));
			request.setAttribute("TO_INDEX",new Long(totalLength));
			try{
				// The refetch uses the sort column reported by the first fetch; if it throws, the
				// error is printed and the first fetch's data object is kept.
				data = getData(viewId, pageLength, (new Integer(fromIndex)).toString(), orderBy , isAscending , userName, null, false);
			}catch(Exception e){
				e.printStackTrace();
			}
			viewData = data.getData();
		}

		request.setAttribute("headerList",headerList);
		request.setAttribute("viewData",viewData);
		request.setAttribute("action","/admin/AuthAudit.do"); 
        request.setAttribute("PAGE_LENGTHS",moduleLengths);

	    // Checked only after the data is loaded; a user without the Clear Audit Trails right still
	    // ends on messagePage with the no-privilege message.
	    boolean permission = GenericUtility.isAuthorized(userName,"Clear Audit Trails",false); 
		request.setAttribute("auditTrails",new Boolean(permission));

		if(!permission){
			ActionMessages msgs= new ActionMessages();
			msgs.add("message",  new ActionMessage("webclient.admin.useradmin.noprivilege"));
			pageName="messagePage";
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",msgs);
			return mapping.findForward(pageName);
		}

		return mapping.findForward(pageName);
	}

	/**
	 * Returns null if the session bean lookup fails, after logging the error.
	 */
	private CustomViewProperties getCustomViewProperties(String userName, String viewID) throws CustomViewException{

		CustomViewProperties cvp = null;
		try{
			CustomSessionBean cvc = AuthAuditFE.getAuthAuditSessionBean();
			cvp = cvc.getViewProperties(userName,viewID);
		}catch(Exception e){
			System.err.println("Exception while getting the customview properties for AuthAudit CV ::: "+e);
		}
		return cvp;
	}

	/**
	 * Page length and start index arrive as strings and are parsed here. A CustomViewException
	 * from building or running the query is rethrown, while any other failure, such as a
	 * non-numeric page length, is logged and null is returned.
	 */
	public static ViewData getData(String customViewID, String pageLength, String startIndex, String sortColumn , 
								String isAscending ,String username, Properties criteria,boolean isOR) throws CustomViewException{

		String [] params = null;
		String [] inputs = null;
		ViewData vData  = null;
		try{
			ViewCriteria vc = getViewCriteria(username, customViewID, Integer.parseInt(pageLength), Integer.parseInt(startIndex) , sortColumn , isAscending ,criteria,isOR);

			CustomSessionBean cvc = AuthAuditFE.getAuthAuditSessionBean();
			vData = cvc.getData(vc);

		}catch(Exception e){
			if(e instanceof CustomViewException){
				throw (CustomViewException)e;
			}
			System.err.println("Exception while getting the CustomView Data for AuthAudit Custom View ::: "+e);
		}
		return vData; 
	}

	/**
	 * new Boolean(String) is true only for "true" in any letter case, so null or any other text
	 * turns ascending order off.
	 */
	private static ViewCriteria getViewCriteria(String username, String customViewID, int pageLength, int startIndex , String sortColumn , 
			String isAscending , Properties criteria, boolean isOR){

		ViewCriteria vc = new ViewCriteria(username, customViewID);
		vc.setViewLength(pageLength);
		vc.setFromIndex(startIndex);
		vc.setOrderbyColumn(sortColumn);
		vc.setCriteria(criteria);
		vc.setAscendingOrder(new Boolean(isAscending));
		vc.setAdjustFromIndex(true);
		vc.setPerformOR(isOR);

		return vc;
	}
}
