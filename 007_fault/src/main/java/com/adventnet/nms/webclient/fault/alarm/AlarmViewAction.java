/*
 * Builds one page of an alarm list view for the logged-in user and forwards it to the alarm view
 * page, or to the message page when the view has no rows or cannot be found. Request parameters,
 * forwarded request attributes, the session and the user's saved view layout are merged to choose
 * the view id, page length, sort order and start index, with later sources overriding earlier
 * ones. Entity, category and severity filters become fetch criteria, which go with those choices
 * to AlarmViewUtil, while AlarmCvUtil supplies the view's stored properties. The page count,
 * permission flags, column headers and rows are then set as request attributes for the page to
 * render.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.common.WebFrameworkUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;

public class AlarmViewAction extends Action {

	 /**
	  * Returns the alarmView forward on success, or messagePage when the first fetch returns no
	  * rows or raises CustomViewException.
	  */
	 public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws ServletException, IOException, CustomViewException {
		
		HttpSession session = null ;
		Object viewData = null;
		String pageNumber = null ;
		String viewId = "Alerts";
		TableColumn[] headerList = null;
		String displayName = "";
		long totalLength = 0;
		String viewLength = null;
		ViewData alarmVD = null;
		String userName = ( String ) (request.getSession().getAttribute("userName"));
		String refreshPeriod = ( String ) (request.getSession().getAttribute("refreshinterval"));
		request.setAttribute("refreshInterval", refreshPeriod);
		// Pickup and annotation rights are set as Boolean flags before any view processing, so
		// both possible forwards see them.
		request.setAttribute("alertPickup", new Boolean(GenericUtility.isAuthorized(userName, "Alert Pickup", false)));
		request.setAttribute("alertAnnotation", new Boolean(GenericUtility.isAuthorized(userName, "Set Alert Annotation", false)));
		session = request.getSession();

		String param_viewId = request.getParameter("viewId");
		String param_displayName = request.getParameter("displayName");
		// A viewId or displayName set as a request attribute comes from a forwarding action and
		// overrides the parameter of the same name below.
		String req_viewId = (String)request.getAttribute("viewId");
		String req_displayName = (String)request.getAttribute("displayName");
		viewLength = request.getParameter("viewLength");
		// Falls back to the page length kept in the session, which this method stores again near
		// its end.
		if(viewLength == null)
			viewLength = (String) session.getAttribute("alarmsViewLength");
		String fromIndex = request.getParameter("FROM_INDEX");
		String orderByColumn = request.getParameter("orderByColumn");
		String isAscending = request.getParameter("isAscending");
		String entity = request.getParameter("entity");
		request.setAttribute("entity", entity);
		pageNumber = request.getParameter("PAGE_NUMBER");
		String category = request.getParameter("category");
		String severityStr = null;
		// Severity may arrive as a String array attribute or as a parameter. A parameter
		// containing a comma is split into an array, and any array is then joined back into
		// severityStr, so only severityStr is used from here on.
		String[] severity = (String[]) request.getAttribute("severity");
		if(severity == null)
		{
			String severityParam = request.getParameter("severity");
			if(severityParam != null && !(severityParam.equals("")))
			{
				if(severityParam.indexOf(",") != -1 )
					severity = WebClientUtil.copyIntoArray(severityParam, ",");
				else
					severityStr = severityParam;
			}
		}
		if(severity != null)
			severityStr = WebClientUtil.convertToString(severity);

		if(category != null && !(category.equals("")))
			category = URLDecoder.decode(category);
		
		// get viewlength
		Vector viewLengthVector = WebClientUtil.getModuleIncrements(userName,"Alerts");

		// Precedence for the view id is the default Alerts, then the parameter, then the forwarded
		// attribute.
		if (param_viewId != null )
			viewId = param_viewId;
		if (req_viewId != null )
			viewId = req_viewId;
		
		if (param_displayName != null)
			displayName = param_displayName;
		if (req_displayName != null)
			displayName = req_displayName;
		// Assign the default values
		if(fromIndex == null)
			fromIndex = "0";
		Element subRoot = null;
		WebFrameworkUtil frameworkUtil = WebFrameworkUtil.getInstance();
		// The user's saved layout for this view supplies the sort column, direction and page
		// length when the request gives none. An empty VIEW-LENGTH attribute is ignored.
		Element root = frameworkUtil.getRootNode(userName);
		subRoot = frameworkUtil.getSubRootNode(root,viewId);
		if(subRoot != null){
			if(orderByColumn == null)
				orderByColumn = subRoot.getAttribute("ORDERBYCOLUMN");
			if(isAscending == null)
				isAscending = subRoot.getAttribute("ISASCENDING");
			if(viewLength == null) {
				String length = subRoot.getAttribute("VIEW-LENGTH");
				if(!length.equals(""))
					viewLength = length ;
			}
		}
		// Last fallback is the first page length in the user's configured increments for Alerts.
		if(viewLength == null)
			viewLength = (String)viewLengthVector.elementAt(0);
		if(isAscending == null)
			isAscending = "false";
		// Properties may be null when the view cannot be read, and both uses below check for that.
		CustomViewProperties viewProperties = AlarmCvUtil.getInstance().getCustomViewProperties(userName, viewId);
		if(displayName.equals("") && viewProperties != null)
			displayName = viewProperties.getViewName();
		// The AlertAge criterion ends in a number after its last space, which is multiplied by 60.
		// For example, a value ending in 5 gives a refreshPeriod of 300.
		String refresh = (viewProperties == null) ? null : ( String ) (viewProperties.getCriteriaProperties().get("AlertAge"));
		if(!(refresh == null || refresh.equals(""))) {
					Integer REFRESH_INTERVAL = new Integer(refresh.substring(refresh.lastIndexOf(" ")+1,refresh.length()));
					request.setAttribute("refreshPeriod",(new Integer(REFRESH_INTERVAL.intValue() * 60)).toString());
		}
		request.setAttribute("viewId", viewId);
		request.setAttribute("severity", severityStr);
		request.setAttribute("displayName",displayName);
		request.setAttribute("encodedDisplayName",URLEncoder.encode(displayName));
		ActionMessages messages = new ActionMessages();
		String actionOperation = request.getParameter("actionToPerform");
		Properties criteria = null;
		try {
			// Retreive the filter parameters to fetch the data
			 criteria = new Properties();
			// set the criteria values only for a plain or print request that was not forwarded with a view id
			if( (actionOperation == null || actionOperation.equals("print")) && req_viewId == null){
				
			      // Only a plain or print request that was not forwarded fills criteria. Otherwise
			      // criteria stays empty and null is passed to the fetch.
			      if( entity != null  && !(entity.equals("")))	
				      criteria.setProperty("entity",entity);

			      if( category != null && !(category.equals("")))	
			      		criteria.setProperty("category",URLDecoder.decode(category));
			      
			      // A single numeric severity is passed on as it is. Names are mapped to numbers
			      // by SeverityInfo, and a comma list of names becomes a comma list of values.
			      if( severityStr != null && !(severityStr.equals(""))) {
					try{
						// Integer.parseInt to check whether the severity is already a numeric value
						int severityNo = Integer.parseInt(severityStr);
						criteria.setProperty("severity",severityStr);
					}catch(NumberFormatException ne) {
						// severity names given - translate them to their numeric values
	       					SeverityInfo severityInfo = SeverityInfo.getInstance();
						String[] severityValues;	
						if(severityStr != null && !(severityStr.equals(""))){
							if(severityStr.indexOf(",") != -1) {
								severity = WebClientUtil.copyIntoArray(severityStr, ",");
								severityValues = new String[severity.length];
								for(int i=0;i < severity.length;i++) {
									int value = severityInfo.getValue(severity[i]);
									severityValues[i] = (new Integer(value)).toString();
								}
								if(!(severityValues == null || severityValues.equals("")))
									criteria.setProperty("severity",WebClientUtil.convertToString(severityValues));
							}
							else{
								int value = severityInfo.getValue(severityStr);
								criteria.setProperty("severity",(new Integer(value)).toString());
								}
						}
					}
				}
		      }
			// An empty criteria set is passed as null.
			if(!criteria.isEmpty())
			
				alarmVD = AlarmViewUtil.getInstance().fetchAlertViewData(viewId,viewLength,fromIndex,orderByColumn,isAscending,userName,criteria);
			else	
				alarmVD = AlarmViewUtil.getInstance().fetchAlertViewData(viewId,viewLength,fromIndex,orderByColumn,isAscending,userName,null);
			viewData = alarmVD.getData();
			// An empty first page sends the user to the message page, with a link that opens this
			// view's modify form.
			if(((Vector)viewData).isEmpty()) {
				// if the data is empty message user that the view doesn't have any data
				messages.add("message", new ActionMessage("webclient.fault.alarmlist.nodata"));
				request.setAttribute(Globals.MESSAGE_KEY, messages);
				request.setAttribute("actionURL","/fault/invokeAlarmCV.do?viewId=" + viewId + "&displayName=" +  URLEncoder.encode(NmsUtil.GetString(displayName)) + "&actionToPerform=modify");
				request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.common.messagepage.modifycv"));
				return mapping.findForward("messagePage");
			}
		}catch(CustomViewException cc) {
			String message = cc.getMessage();
			// The text match picks out a missing view, and the user is then offered the top-level
			// Alerts view in the whole window. Other view errors show their own message.
			if(message.indexOf("No Custom view found with the id") != -1) {
				message = MessageFormat.format(NmsUtil.GetString("The {0} view does not exist"),new String[]{displayName});
				request.setAttribute("actionURL","/mainLayout.do?action=/fault/AlarmView.do&selectedNode=Alerts");
				request.setAttribute("target","_top");
				request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.fault.alarmlist.noview.message"));
			} 
			messages.add("message", new ActionMessage(message));
			request.setAttribute(Globals.MESSAGE_KEY, messages);
			return mapping.findForward("messagePage");
		}

		// Column headers for this view and user, passed to the page as headerList.
		headerList = AlarmViewUtil.getInstance().getHeaderList(viewId,userName);
		totalLength = alarmVD.getTotalLength();
		String orderBy = alarmVD.getOrderBy();
		
		boolean permittedToClearAlert = GenericUtility.isAuthorized(userName,"Clear Alerts",false);
		boolean permittedToDeleteAlert = GenericUtility.isAuthorized(userName,"Delete Alerts",false);
		boolean permittedToViewAlert = GenericUtility.isAuthorized(userName,"Get Alert Details",false);
		boolean permittedToPickup = GenericUtility.isAuthorized(userName,"Alert Pickup",false);
	
		if (orderBy != null)
				request.setAttribute("orderByColumn",orderBy);
		// Without a page number, the last page is chosen by ceiling division. For example, 45
		// records at 20 per page give 2 with remainder 5, so page 3.
		if (pageNumber == null) {
			long lViewLength = Long.parseLong(viewLength);
			long len = totalLength / lViewLength ;
			long rem = totalLength % lViewLength;
			if (rem != 0)
				len += 1;
			pageNumber = String.valueOf(len);
			request.setAttribute("PAGENUMBER",pageNumber);
		}
		request.setAttribute("pageTitle", NmsUtil.GetString("webclient.fault.alarm.pagetitle"));
		request.setAttribute("isAssign", WebClientUtil.getClientParameter(userName, "ASSIGN_ALERT")); 
		request.setAttribute("RECORDS",new Long(totalLength));
		request.setAttribute("isAscending",isAscending);
		request.getSession().setAttribute("alarmsViewLength",viewLength);
		request.setAttribute("viewLength",new Integer(viewLength));
		request.setAttribute("startIndex",fromIndex);
		// A request starting at index 0 is fetched again from the first row of the chosen page.
		// For example, page 3 at 20 per page starts at 20*2+1 = 41. If this second fetch throws,
		// alarmVD keeps the rows of the first fetch.
		if((fromIndex == "0") || (fromIndex.equals("0"))) {
			int startIndex = (new Integer(viewLength)).intValue()*((new Integer(pageNumber)).intValue() - 1) + 1;
			request.setAttribute("FROM_INDEX",new Long(startIndex));
			request.setAttribute("TO_INDEX",new Long(totalLength));
	 		try{
				if(!criteria.isEmpty())
	                                alarmVD = AlarmViewUtil.getInstance().fetchAlertViewData(viewId,viewLength,(new Integer(startIndex)).toString(),orderBy,isAscending,userName,criteria);
				else
					alarmVD = AlarmViewUtil.getInstance().fetchAlertViewData(viewId,viewLength,(new Integer(startIndex)).toString(),orderBy,isAscending,userName,null);
			}catch(Exception e){}
			viewData = alarmVD.getData();
		}
		request.setAttribute("permittedToViewAlert",new Boolean(permittedToViewAlert));
		request.setAttribute("permittedToDeleteAlert", new Boolean(permittedToDeleteAlert));
		request.setAttribute("permittedToClearAlert", new Boolean(permittedToClearAlert));
		request.setAttribute("permittedToPickup", new Boolean(permittedToPickup));
		request.setAttribute("headerList", headerList);
		request.setAttribute("viewData", (Vector) viewData);
		request.setAttribute("action", "/fault/AlarmView.do");
		request.setAttribute("PAGE_LENGTHS",viewLengthVector);
		request.setAttribute("CUSTOMIZE_COLUMNS_ACTION","/fault/AlarmColumnCustomizer.do");
		// Status texts passed as parameters are URL-decoded before they are set for display.
		String success = request.getParameter("success");
		if(success != null && !(success.equals(""))) 
			request.setAttribute("success",URLDecoder.decode(success));
		String failure = request.getParameter("failure");
		if(failure != null && !(failure.equals("")))
			request.setAttribute("failure",URLDecoder.decode(failure));
		String unauthorized = request.getParameter("unauthorized");
		if(unauthorized != null && !(unauthorized.equals("")))
			request.setAttribute("unauthorized",URLDecoder.decode(unauthorized));
     		return (mapping.findForward("alarmView"));
    }
}
