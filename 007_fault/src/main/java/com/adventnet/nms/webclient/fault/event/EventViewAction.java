/*
 * Builds one page of the event list for a custom view. execute settles the view id, display name,
 * page length, sort column and sort order from request parameters, request attributes, the session
 * and the user's view configuration node. It builds an optional filter from entity, severity and
 * category and fetches the rows through EventViewUtil. An empty result or a custom-view error
 * forwards to "messagePage" with a follow-up link. Otherwise it works out paging, may fetch again
 * at the computed start index, and sets the attributes the "eventView" page reads.
 */
package com.adventnet.nms.webclient.fault.event;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.severity.SeverityInfo;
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

public class EventViewAction extends Action{
		
	public ActionForward execute ( ActionMapping	mapping, ActionForm form, HttpServletRequest	request, HttpServletResponse response ) 
	throws ServletException, IOException, CustomViewException {

		ViewData		eventsViewData = null;
			
		TableColumn[] eventHeaderList;

		// Used when neither the viewId parameter nor the viewId request attribute is a non-empty
		// string.
		String	viewID				=	"Events";
		long	pageSize			=	0;
		String	pageName			=	"";

		String userName = (String)request.getSession().getAttribute("userName");

		String userviewID			=	request.getParameter("viewId");
		String userpageName			=	request.getParameter("displayName");

		// Request attributes, set by an action forwarding here, override the same-named
		// parameters, since the assignments below apply them last.
		String requestViewID 		= (String) request.getAttribute("viewId");
		String requestPageName 		= (String) request.getAttribute("displayName");

		String actionToPerform		=	request.getParameter("actionToPerform");

		String  entityParam 	= request.getParameter("entity");
		request.setAttribute("entity",entityParam);
		String  categoryParam 	= request.getParameter("category");
		String  severityParam 	= request.getParameter("severity");
		String  viewLength		= request.getParameter("viewLength");

		// The page length falls back in this order: the parameter, the length stored in the
		// session on the previous request, the view node's VIEW-LENGTH, then the first configured
		// increment.
		if( viewLength == null ){
			viewLength	= (String)request.getSession().getAttribute("eventsViewLength");
            	}

		String	fromIndex  	= request.getParameter("FROM_INDEX");
		String 	orderByColumn 	= request.getParameter("orderByColumn");
		String 	isAscending 	= request.getParameter("isAscending");
		String  pageNumber			=request.getParameter("PAGE_NUMBER");

   		Vector	pageIncrements		= null;        
		pageIncrements = WebClientUtil.getModuleIncrements(userName , "Events");
		if( userviewID != null && !userviewID.equals("")) 
			viewID = userviewID ;
		if( requestViewID != null && !requestViewID.equals(""))
			viewID = requestViewID ;
		if(userpageName != null) 
			pageName= userpageName;
		if(requestPageName != null ) 
			pageName = requestPageName ;
		if( fromIndex == null ) 
			fromIndex="0";

		// The view's stored name is used only when neither a parameter nor an attribute gave a
		// display name.
		CustomViewProperties viewProps = EventCvUtil.getInstance().getCustomViewProperties(userName,viewID);
		if( pageName.equals("") && viewProps != null )  
			pageName = viewProps.getViewName();
		
		WebFrameworkUtil wfu = WebFrameworkUtil.getInstance();
		// Per-user view configuration node; its attributes fill in only values that are still
		// null, so request values win.
		Element elt = wfu.getSubRootNode(wfu.getRootNode(userName) , viewID);
		if( elt != null ){
			if ( orderByColumn == null  )
				orderByColumn = elt.getAttribute("ORDERBYCOLUMN");
			if ( isAscending == null ) 
				isAscending = elt.getAttribute("ISASCENDING");
			if ( viewLength == null ){
				String vlen = elt.getAttribute("VIEW-LENGTH");
				// An empty VIEW-LENGTH attribute is ignored, so the fallback to the first
				// increment still applies.
				if ( !vlen.equals("") )
					viewLength = vlen;
			}    
		}
		if( viewLength == null ) 
			viewLength  = (String)pageIncrements.elementAt(0);
		if( isAscending == null ) 
			isAscending ="false";
		request.setAttribute("viewId", viewID );  
		request.setAttribute("displayName" , pageName );
		request.setAttribute("encodedDisplayName" , URLEncoder.encode(pageName) );        

	    Vector vector;
		
		ActionMessages messages = new ActionMessages();
		Properties p;
		try{
			p = new Properties();
			// Filters come from the request only for a plain view or a print; any other action
			// fetches the view unfiltered.
			if(actionToPerform == null || actionToPerform.equals("print")){
				if ( entityParam  != null && ! entityParam.equals("")){
					p.setProperty("entity", entityParam);}
				if ( severityParam != null && ! severityParam.equals("")){
					try {
						// Severity may arrive as a number or as a name; a name makes parseInt
						// throw, and the catch turns it into its numeric value through
						// SeverityInfo.
						Integer.parseInt(severityParam);
						p.setProperty("severity", severityParam);
						}
					catch (NumberFormatException ex) {// will come only when severity string is not a number but severity name.
						SeverityInfo severityInfo = SeverityInfo.getInstance();
         				int severityID = severityInfo.getValue(severityParam);
						p.setProperty("severity",new Integer(severityID).toString());}
					}
				if ( categoryParam  != null && ! categoryParam.equals("") ){
					p.setProperty("category", categoryParam);}
				}

			// An empty filter is passed as null rather than as an empty Properties.
			if ( !p.isEmpty() )
				eventsViewData = EventViewUtil.getInstance().fetchEventViewData(viewID , viewLength, fromIndex, orderByColumn, isAscending, userName, p);
			else {
				eventsViewData = EventViewUtil.getInstance().fetchEventViewData(viewID , viewLength, fromIndex, orderByColumn, isAscending, userName, null );
			}
			vector = eventsViewData.getData(); 
			// With no rows, the page shows a message and a link that opens this view for
			// modification.
			if(vector.isEmpty()) {
				ActionMessage message = new ActionMessage("webclient.fault.eventlist.nodata");
                messages.add("message", message);
                request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
                request.setAttribute("actionURL", "/fault/invokeEventCV.do?viewId=" + URLEncoder.encode(viewID) + "&displayName=" + URLEncoder.encode(pageName) + "&actionToPerform=modify");
                request.setAttribute("msgForUrl" ,NmsUtil.GetString("webclient.common.messagepage.modifycv"));
                return mapping.findForward("messagePage");
			}// no data condition -- end
		}
			catch(CustomViewException cve){
				String exMsg = cve.getMessage();
       			// Only the missing-view error gets a localized message naming the page, plus a
       			// link that reloads the top-level events view in the whole window; other errors
       			// show their own message text.
       			if ( exMsg.indexOf("No Custom view found with the id") != -1){
       				String[] strArgs={pageName};
					exMsg = MessageFormat.format(NmsUtil.GetString("webclient.common.customview.nocustomview"),strArgs);		
					request.setAttribute("actionURL", "/mainLayout.do?action=/fault/NetworkEvent.do&selectedNode=Events");
					request.setAttribute("target", "_top");
   					request.setAttribute("msgForUrl" ,NmsUtil.GetString("webclient.fault.eventlist.noview.message"));
       				}
       			ActionMessage message = new ActionMessage(exMsg);
                messages.add("message", message);
                request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
                return mapping.findForward("messagePage");
			}
	
		eventHeaderList = EventViewUtil.getInstance().getHeaderList(viewID,userName);
		
		long recordsCount  = eventsViewData.getTotalLength();
		
		// The sort column the fetch actually used replaces the requested one, so the later fetch
		// and the page attributes sort the same way.
		orderByColumn = eventsViewData.getOrderBy();
		String pageNo=pageNumber;
		if (orderByColumn != null )
			request.setAttribute("orderByColumn" , orderByColumn);

		// With no page number, the last page is chosen as the ceiling of records over page length;
		// for example, 45 records at length 20 give 45/20 = 2 with remainder 5, so page 3.
		if( pageNumber == null ){ // page number is set only for the first time and not set for the further moves
			long len = Long.parseLong(viewLength);
			long modValue = recordsCount / len;
			if( recordsCount%len != 0)
				modValue = modValue + 1;
			pageNo = String.valueOf(modValue);
			request.setAttribute("PAGENUMBER", pageNo);
			}
		//PropertyKeys table 
		request.setAttribute("eventKeys" , EventViewUtil.getInstance().getAllPropertyKeys());
		request.setAttribute("pageTitle" , NmsUtil.GetString("webclient.fault.eventlist.pagetitle"));
		request.setAttribute("RECORDS" , new Long(recordsCount));
		request.setAttribute("isAscending" , isAscending);
		// Stored in the session so that a later request without viewLength keeps this length.
		request.getSession().setAttribute("eventsViewLength",viewLength);
		request.setAttribute("viewLength" ,new Integer(viewLength));
		request.setAttribute("startIndex" , fromIndex);

		int indexValue = 0;
		// On a request starting at index 0, the rows are fetched again from the first row of page
		// pageNo; length 20 and page 3 give 20*(3-1)+1 = 41. If that fetch throws, the data from
		// the first fetch is kept.
		if( fromIndex == "0" || fromIndex.equals("0")){
			indexValue = new Integer(viewLength).intValue() * (new Integer(pageNo).intValue() -1) +1;
			request.setAttribute("FROM_INDEX" , new Long(indexValue));
			request.setAttribute("TO_INDEX" , new Long(recordsCount));
	        try{
	            if ( !p.isEmpty() )
	                eventsViewData = EventViewUtil.getInstance().fetchEventViewData(viewID , viewLength, new Integer(indexValue).toString() , orderByColumn, isAscending, userName, p);
	            else {
	                eventsViewData = EventViewUtil.getInstance().fetchEventViewData(viewID , viewLength, new Integer(indexValue).toString() , orderByColumn, isAscending, userName, null );
	            }
	           }catch(Exception e){}
			vector = eventsViewData.getData(); // event data
			}
		request.setAttribute("headerList" ,eventHeaderList);
		request.setAttribute("viewData" , vector);
		request.setAttribute("action" , "/fault/NetworkEvent.do");
		request.setAttribute("PAGE_LENGTHS" , pageIncrements);
		request.setAttribute("CUSTOMIZE_COLUMNS_ACTION" , "/fault/EventColumnCustomizer.do");
	return mapping.findForward("eventView");
	}
}
