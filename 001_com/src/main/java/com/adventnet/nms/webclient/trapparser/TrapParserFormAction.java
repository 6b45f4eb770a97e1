/*
 * Prepares the trap parser form for adding or modifying a parser, and both paths require "Set Trap
 * Parsers". The add path shows an empty form with actionToPerform "addTrapParser". The modify path
 * loads one parser by name, copies its stored properties into the DynaActionForm and lays its user
 * properties out as matching name/value arrays. It then sets actionToPerform to
 * "modifyTrapParser". Both values match the method names in SaveTrapParserAction.
 */
package com.adventnet.nms.webclient.trapparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.webclient.fault.event.EventCvUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class TrapParserFormAction extends DispatchAction{
	public TrapParserFormAction(){
		super();
	}
	public ActionForward addTPForm(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
    
		String userName = (String )request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Trap Parsers")) {
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("You are not authorized to perform this operation."));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);	
			return actionMapping.findForward("messagePage");
		}
      
		// These are the same form attributes that SaveTrapParserAction supplies when it shows the
		// form again, so the page gets the same data either way.
		request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
		request.setAttribute("snmpV1",new Integer(0).toString());
		request.setAttribute("snmpV2",new Integer(1).toString());
		request.setAttribute("actionToPerform","addTrapParser");

		return actionMapping.findForward("trapParserForm");
	}
	public ActionForward modifyTPForm(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception{
		String userName = (String )request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Trap Parsers")) {
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("You are not authorized to perform this operation."));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);	
			return actionMapping.findForward("messagePage");
		}
		request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
		request.setAttribute("snmpV1",new Integer(0).toString());
		request.setAttribute("snmpV2",new Integer(1).toString());
		String parserName = request.getParameter("parserName");

		// getTrapParsers takes an array of names, so the single requested name is wrapped in an
		// array of one element.
		String[] parserNames = new String[1];
		parserNames[0] = parserName;

		Hashtable parser = TrapParserUtil.getInstance().getTrapParsers(parserNames);
		// A null result leads to the message page. "actionURL" and "msgForUrl" supply a "Go Back"
		// link to the parser list.
		if(parser == null){
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("No Trap Parser avaliable ..."));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);	
			request.setAttribute("actionURL","/fault/TrapParser.do");
			request.setAttribute("msgForUrl","Go Back");
			return actionMapping.findForward("messagePage");
		}
		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		Properties properties = (Properties)parser.get("props");

		dynaForm.set("name",parserName);
		// "type" and "enable" have no default and are set to null when they are absent; every
		// other field defaults to "".
		dynaForm.set("type",properties.getProperty("type"));
		dynaForm.set("nodes",properties.getProperty("nodes",""));
		dynaForm.set("groups",properties.getProperty("groups",""));
		dynaForm.set("enable",properties.getProperty("enable"));
		dynaForm.set("enterprise",properties.getProperty("enterprise",""));
		dynaForm.set("GT",properties.getProperty("GT",""));
		dynaForm.set("ST",properties.getProperty("ST",""));
		dynaForm.set("trapOid",properties.getProperty("trapOid",""));
		dynaForm.set("severity",properties.getProperty("severity",""));
		dynaForm.set("textDefn",properties.getProperty("textDefn",""));
		dynaForm.set("sourceDefn",properties.getProperty("sourceDefn",""));
		dynaForm.set("entityDefn",properties.getProperty("entityDefn",""));
		dynaForm.set("categoryDefn",properties.getProperty("categoryDefn",""));
		dynaForm.set("groupDefn",properties.getProperty("groupDefn",""));
		dynaForm.set("nodeDefn",properties.getProperty("nodeDefn",""));

		// "rowCount" is set only when the parser has user properties. For example, 2 properties
		// give "2". With none, the count and the arrays keep whatever values the form already
		// held.
		if(parser.containsKey("userProps")){
			Properties userProps = (Properties)parser.get("userProps");
			int userPropLength = userProps.size();
			if(userPropLength != 0){
				dynaForm.set("rowCount",new Integer(userPropLength).toString());
				String[] name  = new String[userPropLength];
				String[] value = new String[userPropLength];
				// The order comes from the Hashtable key enumeration, not from any stored order.
				// Each name and its value are written at the same index i, so the pairs stay
				// aligned.
				Enumeration e = userProps.keys();
				String elem;
				int i=0;
				while(e.hasMoreElements()){
					elem = (String)e.nextElement();
					String val = userProps.getProperty(elem);
					name[i] = elem;
					value[i] = val;
					i++;
				} 
				dynaForm.set("userPropsName",name);
				dynaForm.set("userPropsValue",value);
			}
		}
		// This value steers the form's submission toward the modify path, which also deletes
		// duplicates when "toDelParser" is sent.
		request.setAttribute("actionToPerform","modifyTrapParser");
		return actionMapping.findForward("trapParserForm");
	}
}
