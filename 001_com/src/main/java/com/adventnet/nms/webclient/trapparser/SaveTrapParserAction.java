/*
 * Handles submissions of the trap parser form. Struts' DispatchAction picks the method from a
 * request parameter. The methods userProperties, more and fewer only change the form's "rowCount",
 * which sets how many user-property rows are drawn, and then show the form again. The methods
 * addTrapParser and modifyTrapParser check the "Set Trap Parsers" privilege, copy the form into
 * Properties, split out the user-property name/value pairs and drop the fields that the chosen
 * type does not use. They then call TrapParserUtil. Success leads to the parsers list; failure
 * returns to the form with a global error. Each time the form is shown again, the severity list
 * and the "0"/"1" type codes are supplied.
 */
package com.adventnet.nms.webclient.trapparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.webclient.fault.event.EventCvUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class SaveTrapParserAction extends DispatchAction{
	public SaveTrapParserAction(){
		super();
	}
	public ActionForward userProperties( ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		String actionToPerform = request.getParameter("actionToPerform");
		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		// The new row count is the number of submitted user-property names plus one, which leaves
		// one empty row. For example, 3 names give "4".
		String noOfRows = String.valueOf(((String[])dynaForm.get("userPropsName")).length+1);
		dynaForm.set("rowCount",noOfRows);

		request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
		// The codes "0" and "1" are the same type values that addTrapParser and modifyTrapParser
		// test when they drop fields.
		request.setAttribute("snmpV1",new Integer(0).toString());
		request.setAttribute("snmpV2",new Integer(1).toString());
		// "actionToPerform" is passed back unchanged, so the form that is shown again still
		// carries it.
		request.setAttribute("actionToPerform",actionToPerform);

		return actionMapping.findForward("trapParserForm");
	}
	public ActionForward more(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		String actionToPerform = request.getParameter("actionToPerform");
		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		String rowCount = (String)dynaForm.get("rowCount");
		// Integer.parseInt throws NumberFormatException if "rowCount" is not a decimal number.
		int count = Integer.parseInt(rowCount);
		count = count + 1;
		String newCount = String.valueOf(count);
		dynaForm.set("rowCount",newCount);

		request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
		request.setAttribute("snmpV1",new Integer(0).toString());
		request.setAttribute("snmpV2",new Integer(1).toString());
		request.setAttribute("actionToPerform",actionToPerform);

		return actionMapping.findForward("trapParserForm");
	}
	public ActionForward fewer(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		String actionToPerform = request.getParameter("actionToPerform");
		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		String rowCount = (String)dynaForm.get("rowCount");
		int count = Integer.parseInt(rowCount);
		// This lowers only the drawn row count. The userPropsName and userPropsValue arrays in the
		// form are left as they are.
		count = count - 1;
		String newCount = String.valueOf(count);
		dynaForm.set("rowCount",newCount);

		request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
		request.setAttribute("snmpV1",new Integer(0).toString());
		request.setAttribute("snmpV2",new Integer(1).toString());
		request.setAttribute("actionToPerform",actionToPerform);

		return actionMapping.findForward("trapParserForm");
	}
	public ActionForward addTrapParser( ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception{

		String userName = (String )request.getSession().getAttribute("userName");
		String actionToPerform = request.getParameter("actionToPerform");
		request.setAttribute("actionToPerform",actionToPerform);

		// The privilege is checked before the form is read, so a user without it changes nothing.
		if (!GenericUtility.isAuthorized(userName,"Set Trap Parsers")) {
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("You are not authorized to perform this operation."));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);	
			return actionMapping.findForward("messagePage");
		}

		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		Map map = dynaForm.getMap();
		Properties props = new Properties();
		// Properties is a Hashtable of Object keys and values, so putAll also copies the String[]
		// fields. getProperty returns null for those, which is why the arrays are taken out with
		// remove and a cast.
		props.putAll(map);

		String parserName = props.getProperty("name");
		String type = props.getProperty("type");
		// new Integer throws NumberFormatException if "type" is missing or not numeric, before
		// TrapParserUtil is ever called.
		int intType = new Integer(type).intValue();

		// "rowCount" only controls the display, so it is removed before the properties are passed
		// on.
		props.remove("rowCount");
		String[] userPropsName = (String[])props.remove("userPropsName");
		String[] userPropsValue = (String[])props.remove("userPropsValue");
		Properties userProps = new Properties();
		int length = userPropsName.length;
		// Names and values are paired by index, and null or blank names are skipped. For example,
		// names ["a", ""] with values ["1", "2"] give userProps {a=1}.
		for(int i=0;i<length;i++){
			String name = userPropsName[i];
			if(name != null && !name.equals("")){
				userProps.setProperty(name,userPropsValue[i]);
			}
		}

		// Type 0 drops "trapOid". Type 1 drops "enterprise", "GT" and "ST". Any other type keeps
		// every field.
		if(Integer.parseInt(type) == 0){
			props.remove("trapOid");
		}
		else if(Integer.parseInt(type) == 1){
			props.remove("enterprise");
			props.remove("GT");
			props.remove("ST");
		}

		// The result is read by its keys: "Success" is checked first, then "Failure". If it has
		// neither key, control falls through to the parsers list without a message.
		Hashtable result = TrapParserUtil.getInstance().addTrapParser(parserName,props,userProps);
		if(result.containsKey("Success")){
			request.setAttribute("successMsg",(String)result.get("Success"));
		}
		else if(result.containsKey("Failure")){
			// On failure the form is shown again with its lists. The values entered are kept,
			// because they stay in the DynaActionForm.
			request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
			request.setAttribute("snmpV1",new Integer(0).toString());
			request.setAttribute("snmpV2",new Integer(1).toString());

			String err = (String)result.get("Failure");
			ActionErrors errors = new ActionErrors();
			// The failure string from TrapParserUtil becomes the ActionError's message key.
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(err));
			saveErrors(request,errors);
			return actionMapping.findForward("trapParserForm");
		}
		// On success the same attributes that TrapParserConfigAction sets are filled in, so the
		// "parsers" page renders as it does on first entry.
		request.setAttribute("parsersList",TrapParserUtil.getInstance().getTrapParserList());
		request.setAttribute("setTrapParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Trap Parsers")));
		request.setAttribute("getTrapParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Trap Parsers")));
		request.setAttribute("actionToPerform",actionToPerform);
		return actionMapping.findForward("parsers");
	}
	public ActionForward modifyTrapParser( ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception{
		String userName = (String )request.getSession().getAttribute("userName");
		String actionToPerform = request.getParameter("actionToPerform");
		request.setAttribute("actionToPerform",actionToPerform);

		if (!GenericUtility.isAuthorized(userName,"Set Trap Parsers")) {
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("You are not authorized to perform this operation."));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);	
			return actionMapping.findForward("messagePage");
		}

		DynaActionForm dynaForm = (DynaActionForm)actionForm;
		Map map = dynaForm.getMap();
		Properties props = new Properties();
		props.putAll(map);

		String parserName = props.getProperty("name");
		String type = props.getProperty("type");
		int intType = new Integer(type).intValue();

		props.remove("rowCount");
		String[] userPropsName = (String[])props.remove("userPropsName");
		String[] userPropsValue = (String[])props.remove("userPropsValue");

		Properties userProps = new Properties();
		int length = userPropsName.length;
		for(int i=0;i<length;i++){
			String name = userPropsName[i];
			if(name != null && !name.equals("")){
				userProps.setProperty(name,userPropsValue[i]);
			}
		}

		if(Integer.parseInt(type) == 0){
			props.remove("trapOid");
		}
		else if(Integer.parseInt(type) == 1){
			props.remove("enterprise");
			props.remove("GT");
			props.remove("ST");
		}

		// When "toDelParser" is given and checkIfDuplicateParser returns true, that parser is
		// deleted before the modify call, so the modify runs after the deletion.
		String toDelParser = request.getParameter("toDelParser");
		if(toDelParser != null && !toDelParser.equals("")){  //In case of duplicate parser name delete it
			if(TrapParserUtil.getInstance().checkIfDuplicateParser(parserName,type,props,toDelParser)){
				TrapParserUtil.getInstance().deleteTheParser(new String[]{toDelParser});
			}
		}

		Hashtable result = TrapParserUtil.getInstance().modifyTrapParser(parserName,props,userProps);
		if(result.containsKey("Success")){
			request.setAttribute("successMsg",(String)result.get("Success"));
		}
		else if(result.containsKey("Failure")){
			request.setAttribute("severityList",EventCvUtil.getInstance().getSeverityValues());
			request.setAttribute("snmpV1",new Integer(0).toString());
			request.setAttribute("snmpV2",new Integer(1).toString());

			String err = (String)result.get("Failure");
			// The "duplicateParser" entry is taken out of the result and exposed to the form. The
			// attribute is null when the result does not contain it.
			String duplicateParser = (String)result.remove("duplicateParser");
			request.setAttribute("duplicateParser",duplicateParser);
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(err));
			saveErrors(request,errors);

			return actionMapping.findForward("trapParserForm");
		}
		request.setAttribute("parsersList",TrapParserUtil.getInstance().getTrapParserList());
		request.setAttribute("setTrapParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Trap Parsers")));
		request.setAttribute("getTrapParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Trap Parsers")));
		return actionMapping.findForward("parsers");
	}
}
