/*
 * Struts action that turns the alarm custom view form into criteria properties and creates or
 * modifies an alarm custom view through AlarmCvUtil, then forwards to alarmView. Date ranges
 * become millisecond conditions, severity arrays become strings and age fields become one AlertAge
 * criterion, and empty values are dropped. Panel properties are copied from the view named by
 * viewId, which is the parent on create and the target on modify.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class AlarmCvAction extends Action{

	public ActionForward execute(
							ActionMapping mapping,
                            ActionForm  form,
                            HttpServletRequest  request,
                            HttpServletResponse response)
								throws CustomViewException, ParseException
	{
		HttpSession session = request.getSession();
		String userName = (String)session.getAttribute("userName");
		String custType = "Alerts";
		String viewId = request.getParameter("viewId");
		String actionToPerform = request.getParameter("actionToPerform");
		DynaActionForm dform = (DynaActionForm)form;
		Map formMap =  dform.getMap();
		// Array and name fields are taken out of the map before copying, leaving only single
		// values for the criteria Properties.
		String[] severityArray = (String[])formMap.remove("severity");
		String[] previousseverity = (String[])formMap.remove("previousseverity");


		String cvName = (String)formMap.remove("cvName");

		Properties objectProps = new Properties();
		objectProps.putAll(formMap);
		//parse the alert criteria parameters and convert into alertcriteria format 



		String createFromValue = (String)objectProps.remove("createdfrom");
		String createToValue = (String)objectProps.remove("createdto");
		// Dates are parsed with the user's date format; an empty field stays 0 and an unparsable
		// one throws ParseException out of execute.
		SimpleDateFormat dt = (SimpleDateFormat)WebClientUtil.getDateFormat(userName);
		long createFromLong = 0;
		long createToLong = 0;
		if(!createFromValue.trim().equals("")){
			createFromLong = dt.parse(createFromValue).getTime();
		}

		if(!createToValue.trim().equals("")){
			createToLong = dt.parse(createToValue).getTime();
		}	

		// createTime is set only if at least one end was given; e.g. only a from date gives
		// formDateString(from, 0).
		if(createFromLong != 0 || createToLong != 0){
			String createcondition = WebClientUtil.formDateString(createFromLong,createToLong);
			objectProps.setProperty("createTime",createcondition);
		}

		String modFromValue = (String)objectProps.remove("modifiedfrom");
		String modToValue = (String)objectProps.remove("modifiedto");
		long modFromLong = 0;
		long modToLong = 0;
		if(!modFromValue.trim().equals("")){
			modFromLong = dt.parse(modFromValue).getTime();
		}

		if(!modToValue.trim().equals("")){
			modToLong = dt.parse(modToValue).getTime();
		}	

		if(modFromLong != 0 || modToLong != 0){
			String modcondition = WebClientUtil.formDateString(modFromLong,modToLong);
			objectProps.setProperty("modTime",modcondition);
		}

		//to append all the selected severities in the severity array with the name stringseverity,
		//so that it can be parsed while processing the alert critera


		objectProps.setProperty("stringseverity",WebClientUtil.convertToString(severityArray)); 
		// The selected and previous severities are joined into single strings for the criteria
		// parser.
		objectProps.setProperty("stringpreviousseverity",WebClientUtil.convertToString(previousseverity)); 
		String entityValue  = (String)objectProps.remove("entity");
		objectProps.setProperty("entity",entityValue);
		String alarmAgeCategory = (String)objectProps.remove("alarmAgeCategory");
		String operator = (String)objectProps.remove("operator");
		String ageValue = (String)objectProps.remove("ageValue");
		String period = (String)objectProps.remove("refreshPeriod");
		// The age criterion is built from category, operator, value and period unless the category
		// is "any" in any case.
		if(!alarmAgeCategory.equalsIgnoreCase("any")){
			String ageValueString = WebClientUtil.appendCriteria(alarmAgeCategory,operator,ageValue,period," ");
			objectProps.setProperty("AlertAge",ageValueString);
		}	

		// Blank-valued criteria are removed so they are not stored with the view.
		Enumeration formAtt = objectProps.keys();
		while(formAtt.hasMoreElements()){
			String key = (String)formAtt.nextElement();
			if((objectProps.getProperty(key)).equals("")){
				objectProps.remove(key);
			}
		}
		// Working on a clone keeps the removals and additions below off the Properties object
		// returned by getPanelProperties; PREVIOUS-NODE and NODE-TYPE are then dropped from it.
		Properties panelProps = (Properties)AlarmCvUtil.getInstance().getCustomViewProperties(userName,viewId).getPanelProperties().clone();
		removeRedundantProps(panelProps);
		// Create nests the new view under the current viewId through PARENT and <PARENT>, and the
		// page then selects the new view.
		if(actionToPerform.equals("create")){
			panelProps.setProperty("PARENT",viewId);
			panelProps.setProperty("TREE-NAME",cvName);
			objectProps.setProperty("<PARENT>",viewId);
			NmsLogMgr.ALERTUSER.log("CREATE ALARM CUSTOM VIEW ::: UserName = "+userName+","+"Criteria Properties ="+objectProps,4);
			String newViewId =  AlarmCvUtil.getInstance().createCustomView(userName,cvName,"",null,panelProps,objectProps);
			request.setAttribute("viewId",newViewId);
			request.setAttribute("severity",severityArray);
			request.setAttribute("selectedNode",newViewId);	
		}
		else if(actionToPerform.equals("modify")){
			// A new name is applied only when given, marked <UPDATE_ONLY>; the view keeps its
			// current column headers.
			if(cvName != null && !cvName.equals("")){
				panelProps.setProperty("TREE-NAME",cvName);
				panelProps.setProperty("<UPDATE_ONLY>","true");
			}
			NmsLogMgr.ALERTUSER.log("MODIFY ALARM CUSTOM VIEW ::: UserName = "+userName+" ViewId ="+viewId+","+"Criteria Properties ="+objectProps,4);	
			
			AlarmCvUtil.getInstance().modifyCustomView(userName,viewId,AlarmViewUtil.getInstance().getHeaderList(viewId,userName),panelProps,objectProps);
			request.setAttribute("viewId",viewId);
			request.setAttribute("severity",severityArray);	
			request.setAttribute("selectedNode",viewId);
		}
		// Any other actionToPerform skips both branches and still forwards to alarmView.
		request.setAttribute("displayName",cvName);
		request.setAttribute("action","/fault/AlarmView.do");
		return mapping.findForward("alarmView");
	}
	private void removeRedundantProps(Properties props){
		props.remove("PREVIOUS-NODE");
		props.remove("NODE-TYPE");
	}
}
