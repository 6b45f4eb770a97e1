/*
 * Creates or updates an event custom view from a submitted filter form. The form's values become
 * criteria properties: severities are flattened to one string, and the from and to dates are
 * parsed with the user's date format and combined into a time range. The age fields fold into one
 * EventAge criterion, and blank entries are dropped. Panel properties are copied from the current
 * view, and actionToPerform selects whether EventCvUtil creates a child view under viewId or
 * modifies viewId itself, before the request is forwarded to eventView.
 */
package com.adventnet.nms.webclient.fault.event;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class EventCvAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CustomViewException, ParseException
	{
    	HttpSession session = request.getSession();
		String userName = (String) session.getAttribute("userName");
		String customViewIDPrefix = "Events";    
		String viewId = request.getParameter("viewId");
		String actionToPerform = request.getParameter("actionToPerform");
		Map formMap = ((DynaActionForm) form).getMap();
		
		// severity and cvName are taken out before the copy because they are not used as criteria
		// as they stand: the severities are stored as one string and cvName names the view.
		String[] severity = (String[]) formMap.remove("severity");
		String cvName = (String) formMap.remove("cvName");
		Properties criteriaProps = new Properties();
		criteriaProps.putAll(formMap);
		criteriaProps.setProperty("stringseverity", WebClientUtil.convertToString(severity));
		
		String frmTime = (String) criteriaProps.remove("fromTime");
		String toTime = (String) criteriaProps.remove("toTime");
		DateFormat df = (SimpleDateFormat) WebClientUtil.getDateFormat(userName);
		
		long fromTime =0;
		long lastTime =0;

		// An empty date leaves its bound at 0, and a "time" criterion is added only when at least
		// one bound was given; a from date alone gives formDateString(from, 0).
		if (!frmTime.trim().equals(""))
		{
			Date frmDate = df.parse(frmTime);
			
			fromTime = frmDate.getTime();

		}
		if (!toTime.trim().equals(""))
		{
			Date lsDate = df.parse(toTime);
			
			lastTime = lsDate.getTime();
		}

		if (! (fromTime==0 && lastTime==0) )
		{
			criteriaProps.setProperty("time", WebClientUtil.formDateString(fromTime, lastTime));
		}

		String entityField = (String) criteriaProps.remove("entity");
		criteriaProps.setProperty("entity", entityField);
		
		String eventAgeCategory = (String) criteriaProps.remove("eventAgeCategory");
		String communicator = (String) criteriaProps.remove("operator");
		String value = (String) criteriaProps.remove("ageValue");
		String refreshRate = (String) criteriaProps.remove("refreshPeriod");
		// The four age fields are always removed from the criteria; with category "any" (any case)
		// no age criterion is set at all.
		if (!eventAgeCategory.equalsIgnoreCase("any"))
			criteriaProps.setProperty("EventAge", WebClientUtil.appendCriteria(eventAgeCategory,communicator,value,refreshRate," "));
			
		Enumeration keys = criteriaProps.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// Criteria whose value is the empty string are removed, so untouched form fields do
			// not constrain the view.
			if ((criteriaProps.getProperty(key)).equals(""))
			{
				criteriaProps.remove(key);
			}
		}

		EventCvUtil evtCvUtil = EventCvUtil.getInstance();
		CustomViewProperties props = evtCvUtil.getCustomViewProperties(userName, viewId);
		// Working on a copy keeps the edits below off the properties object read for the current
		// view.
		Properties panelProperties = (Properties)props.getPanelProperties().clone();
		
		removeRedundantProps(panelProperties);
		// For create, the current view becomes the parent both in the panel and as the <PARENT>
		// criterion, and the returned id replaces viewId for the forward.
		if (actionToPerform.equals("create")) {
			panelProperties.setProperty("PARENT",viewId);
			panelProperties.setProperty("TREE-NAME",cvName);
			criteriaProps.setProperty("<PARENT>", viewId);
			NmsLogMgr.EVENTUSER.log("CREATE EVENT CUSTOM VIEW ::: UserName = " + userName + ",Criteria Properties =" + criteriaProps,4);
			viewId = evtCvUtil.createCustomView(userName, cvName,"", null,panelProperties,criteriaProps);
			request.setAttribute("viewId",viewId);
			request.setAttribute("selectedNode", viewId);
		}
		else if (actionToPerform.equals("modify")) {
			// The name and the <UPDATE_ONLY> flag are set only when a non-empty name was sent;
			// otherwise the view keeps the name from its copied panel properties.
			if ((cvName != null) && (!cvName.equals(""))) {
				panelProperties.setProperty("TREE-NAME", cvName);
				panelProperties.setProperty("<UPDATE_ONLY>", "true");
			}
			NmsLogMgr.EVENTUSER.log("MODIFY EVENT CUSTOM VIEW ::: UserName = " + userName + " ViewID =" + viewId + ",Criteria Properties =" + criteriaProps,4);
			evtCvUtil.modifyCustomView(userName,viewId,EventViewUtil.getInstance().getHeaderList(viewId,userName),panelProperties,criteriaProps);
			request.setAttribute("viewId", viewId);
			request.setAttribute("selectedNode", viewId);
		}
		// Any other actionToPerform changes nothing but still forwards to the event view.
		request.setAttribute("displayName", cvName);
			
		request.setAttribute("action", "/fault/NetworkEvent.do");
		return (mapping.findForward("eventView"));		
	}
	
	
	private void removeRedundantProps(Properties props)
	{
		props.remove("PREVIOUS-NODE");
		props.remove("NODE-TYPE");
	}
}
