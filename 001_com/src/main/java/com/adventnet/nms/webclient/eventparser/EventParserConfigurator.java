/*
 * Struts dispatch actions that let a web user enable, disable, delete, add and modify event
 * parsers, passing every stored change to the shared EventParserWebUtil instance. The actions that
 * change parsers or open the add and modify forms first check the "Set Event Parsers" permission
 * for the session's userName. If that check fails, they forward to messagePage with an error and
 * do nothing else. Actions that change parsers put a success or failure message, both permission
 * flags and the parser list on the request, then forward to eventParserList. addEPForm and
 * modifyEPForm record three session attributes: whether the edit is an add, the form title and the
 * name being modified. saveEventParser reads these to choose its messages and to remove the old
 * name after a rename; with none recorded, a save counts as an add.
 */
package com.adventnet.nms.webclient.eventparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * Struts picks which public method runs from the dispatch parameter set in the action mapping, and
 * each method returns a forward named in that mapping.
 */
public class EventParserConfigurator extends DispatchAction  {

	/**
	 * Obtained from getInstance when the action is created; every method reads and writes parsers
	 * only through this object.
	 */
	EventParserWebUtil evtParserUtil = EventParserWebUtil.getInstance();

	/**
	 * Enables the parsers ticked in the rowSelection parameter, then redisplays the list with the
	 * outcome.
	 */
	public ActionForward enableParsers(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response){

		String userName = (String)request.getSession().getAttribute("userName");
		// The permission is checked before any parameter is read, so a refused user changes
		// nothing and sees only the message page.
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		String[] selected = request.getParameterValues("rowSelection");
		// Builds the names for the success text, each preceded by a space, e.g. selections a and b
		// give " a b"; the null guard in the loop leaves it empty when nothing was ticked.
		String names = new String();
		for(int i = 0;selected != null && i < selected.length; i++){
			names = names + " " + selected[i];
		}
		// The null test short-circuits, so changeTheState is not called when no row was selected,
		// and that case shows the failure message; otherwise its boolean result picks the message.
		if (selected != null && evtParserUtil.changeTheState(selected,true)){
			request.setAttribute("successMsg",MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.operations.enable.success"),names));
		}
		else
		{
			request.setAttribute("failureMsg",NmsUtil.GetString("webclient.fault.eventparser.operations.enable.failure"));
		}
		// Both permission flags are computed afresh and stored as Booleans for the list page.
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		
		// The list is fetched after the state change was requested.
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());

		return (mapping.findForward("eventParserList"));
	}

	/**
	 * Same flow as enableParsers, but passes false to changeTheState and uses the disable message
	 * keys.
	 */
	public ActionForward disableParsers(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response){

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		String[] selected = request.getParameterValues("rowSelection");
		String names = new String();
		for(int i = 0;selected != null && i < selected.length; i++){
			names = names + " " + selected[i];
		}
		if (selected != null && evtParserUtil.changeTheState(selected,false)){
			request.setAttribute("successMsg",MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.operations.disable.success"),names));
		}
		else
		{
			request.setAttribute("failureMsg",NmsUtil.GetString("webclient.fault.eventparser.operations.disable.failure"));
		}
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		return (mapping.findForward("eventParserList"));
	}

	/**
	 * Same selection and message handling as enableParsers, but removes the selected parsers
	 * through deleteParsers, whose boolean result picks the message.
	 */
	public ActionForward deleteParsers(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response){

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		String[] selected = request.getParameterValues("rowSelection");
		String names = new String();
		for(int i = 0;selected != null && i < selected.length; i++){
			names = names + " " + selected[i];
		}
		if (selected != null && evtParserUtil.deleteParsers(selected))
		{
			request.setAttribute("successMsg",MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.operations.delete.success"),names));
		}
		else
		{
			request.setAttribute("failureMsg",NmsUtil.GetString("webclient.fault.eventparser.operations.delete.failure"));
		}
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		return (mapping.findForward("eventParserList"));
	}

	public ActionForward addEPForm(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		// Set before the permission check; saveEventParser reads this flag to choose the add
		// messages and to skip the rename step.
		request.getSession().setAttribute("eventParserItsAnAdd", Boolean.TRUE);

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}



		request.setAttribute("severityListIn",evtParserUtil.getSeverityInValues());
		request.setAttribute("severityListOut",evtParserUtil.getSeverityOutValues());
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		// A new parser starts with zero user-property rows.
		request.setAttribute("rowCount", "0");
		// The title goes into the session as well as the request because
		// provideUserPropertiesField, more and fewer read it back from the session when they
		// redraw the form.
		request.getSession().setAttribute("eventParserTitle","addEPForm");
		request.setAttribute("title","addEPForm");
		return mapping.findForward("eventParserConfiguration");

	}

	public ActionForward modifyEPForm(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		// Marks the session edit as a modify so saveEventParser uses modify messages and checks
		// for a rename.
		request.getSession().setAttribute("eventParserItsAnAdd", Boolean.FALSE);

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		/* Retrieve all properties of the parser */
		String parserName = request.getParameter("parserName");
		// The original name is kept in the session so saveEventParser can tell whether the user
		// changed it.
		request.getSession().setAttribute("eventParserModifyingName", new String(parserName));
		Hashtable props = evtParserUtil.getEventParserProps(parserName);
		// A null result means no parser was found under that name, and the message page shows the
		// name in the notavailable text.
		if (props == null)
		{
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.notavailable"),parserName)));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		/* SET the value of the form bean with its values */
		DynaActionForm dform = (DynaActionForm)form;

		// defaultProps holds the fixed fields; each is copied into the form below, with an
		// empty-string default for all but enable.
		Properties defaultProps = (Properties)props.get("defaultProps");

		dform.set("name",parserName);
		dform.set("textMatch",defaultProps.getProperty("textMatch",""));
		dform.set("categoryMatch",defaultProps.getProperty("categoryMatch",""));
		dform.set("domainMatch",defaultProps.getProperty("domainMatch",""));
		dform.set("enable",defaultProps.getProperty("enable"));
		dform.set("networkMatch",defaultProps.getProperty("networkMatch",""));
		dform.set("nodeMatch",defaultProps.getProperty("nodeMatch",""));
		dform.set("entityMatch",defaultProps.getProperty("entityMatch",""));
		dform.set("sourceMatch",defaultProps.getProperty("sourceMatch",""));
		dform.set("severityMatch",defaultProps.getProperty("severityMatch",""));
		dform.set("textTok",defaultProps.getProperty("textTok",""));
		dform.set("categoryTok",defaultProps.getProperty("categoryTok",""));
		dform.set("domainTok",defaultProps.getProperty("domainTok",""));
		dform.set("networkTok",defaultProps.getProperty("networkTok",""));
		dform.set("nodeTok",defaultProps.getProperty("nodeTok",""));
		dform.set("entityTok",defaultProps.getProperty("entityTok",""));
		dform.set("sourceTok",defaultProps.getProperty("sourceTok",""));
		dform.set("textDefn",defaultProps.getProperty("textDefn",""));
		dform.set("categoryDefn",defaultProps.getProperty("categoryDefn",""));
		dform.set("domainDefn",defaultProps.getProperty("domainDefn",""));
		dform.set("networkDefn",defaultProps.getProperty("networkDefn",""));
		dform.set("nodeDefn",defaultProps.getProperty("nodeDefn",""));
		dform.set("entityDefn",defaultProps.getProperty("entityDefn",""));
		dform.set("sourceDefn",defaultProps.getProperty("sourceDefn",""));
		dform.set("severityDefn",defaultProps.getProperty("severityDefn",""));

		// User properties are stored as flat keys <base>Match, <base>Tok and <base>Defn; this
		// block regroups them into one form row per base name.
		if (props.containsKey("userProps")){
			Properties userProperties = (Properties)props.get("userProps");

			Vector ups = new Vector();
			// Each key has its suffix stripped, and the base is added only if not already present,
			// so fooMatch, fooTok and fooDefn yield the single row foo; row order follows the
			// Properties enumeration, which is unsorted.
			for (Enumeration e = userProperties.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				String baseName;
				if (key.endsWith("Match"))
				{
					key = key.substring(0,key.length() - 5);
					if (!ups.contains(key)) ups.add(key);
				}
				// These checks run on the key as already shortened by the Match test, not on the
				// original key.
				if (key.endsWith("Tok"))
				{
					key = key.substring(0,key.length() - 3);
					if (!ups.contains(key)) ups.add(key);
				}
				if (key.endsWith("Defn"))
				{
					baseName = key.substring(0,key.length() - 4);
					if (!ups.contains(baseName)) ups.add(baseName);
				}
			}
			// rowCount is stored as a string both on the form, where more and fewer later parse
			// it, and on the request for the page.
			int rowCount = ups.size();
			dform.set("rowCount",new Integer(rowCount).toString());
			request.setAttribute("rowCount",String.valueOf(rowCount));
			// Parallel arrays: index i across all four describes the same user property row.
			String[] userPropsName = new String[rowCount];
			String[] userPropsMatchString = new String[rowCount];
			String[] userPropsTokString = new String[rowCount];
			String[] userPropsDefnString = new String[rowCount];
			int i = 0;
			for (Enumeration e = ups.elements();e.hasMoreElements();){
				String userPropName = (String)e.nextElement();
				userPropsName[i] = userPropName;
				// Row foo reads fooMatch, fooTok and fooDefn from the user properties; Match and
				// Tok default to an empty string.
				userPropsMatchString[i] = userProperties.getProperty(userPropName + "Match",""); 
				userPropsTokString[i] = userProperties.getProperty(userPropName + "Tok",""); 
				userPropsDefnString[i] = userProperties.getProperty(userPropName + "Defn"); 
				i++;
			}
			dform.set("userPropsName",userPropsName);
			dform.set("userPropsMatchString",userPropsMatchString);
			dform.set("userPropsTokString",userPropsTokString);
			dform.set("userPropsDefnString",userPropsDefnString);
		}


		/* add severity values and the parser list in the request*/
		request.setAttribute("severityListIn",evtParserUtil.getSeverityInValues());
		request.setAttribute("severityListOut",evtParserUtil.getSeverityOutValues());
		
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		// Stored in the session so later redraws through more, fewer or provideUserPropertiesField
		// keep the modify title.
		request.getSession().setAttribute("eventParserTitle","modifyEPForm");
		
		request.setAttribute("title","modifyEPForm");

		return mapping.findForward("eventParserConfiguration");

	}


	/**
	 * Redraws the configuration form with a single user-property row, reusing the add or modify
	 * title stored in the session; nothing is saved.
	 */
	public ActionForward provideUserPropertiesField(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		DynaActionForm dform = (DynaActionForm)form;
		// The count is set on the form as well as the request so a following more or fewer starts
		// counting from 1.
		dform.set("rowCount",String.valueOf(1));

		request.setAttribute("severityListIn",evtParserUtil.getSeverityInValues());
		request.setAttribute("severityListOut",evtParserUtil.getSeverityOutValues());
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		request.setAttribute("rowCount",String.valueOf(1));
		request.setAttribute("title",request.getSession().getAttribute("eventParserTitle"));

		return mapping.findForward("eventParserConfiguration");
	}

	/**
	 * Adds one user-property row by incrementing the form's row count, e.g. "2" becomes "3", and
	 * redraws the form without saving anything.
	 */
	public ActionForward more(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		DynaActionForm dform = (DynaActionForm)form;
		// rowCount is held as a string on the form; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		int rowCount = Integer.parseInt((String)dform.get("rowCount"));
		rowCount++;
		dform.set("rowCount",String.valueOf(rowCount));
		
		request.setAttribute("severityListIn",evtParserUtil.getSeverityInValues());
		request.setAttribute("severityListOut",evtParserUtil.getSeverityOutValues());
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		// The request copy of the count matches the form's new value so the page draws that many
		// rows.
		request.setAttribute("rowCount",String.valueOf(rowCount));
		request.setAttribute("title",request.getSession().getAttribute("eventParserTitle"));

		return mapping.findForward("eventParserConfiguration");
	}

	/**
	 * Mirror of more: decrements the form's row count, e.g. "3" becomes "2", and redraws the form
	 * without saving.
	 */
	public ActionForward fewer(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		DynaActionForm dform = (DynaActionForm)form;
		int rowCount = Integer.parseInt((String)dform.get("rowCount"));
		rowCount--;
		dform.set("rowCount",String.valueOf(rowCount));
		
		request.setAttribute("severityListIn",evtParserUtil.getSeverityInValues());
		request.setAttribute("severityListOut",evtParserUtil.getSeverityOutValues());
		
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		
		request.setAttribute("rowCount",String.valueOf(rowCount));
		request.setAttribute("title",request.getSession().getAttribute("eventParserTitle"));
		return mapping.findForward("eventParserConfiguration");
	}

	/**
	 * Stores the parser described by the submitted form, then shows the list with an add or modify
	 * message.
	 */
	public ActionForward saveEventParser(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}


		DynaActionForm dform = (DynaActionForm)form;
		// getMap gives the form's own value map; the user-property keys added below travel with
		// the fixed fields into setEventParser.
		Map mapProps = dform.getMap();
		String[] userPropsName = (String[])mapProps.get("userPropsName");
		String[] userPropsMatchString = (String[])mapProps.get("userPropsMatchString");
		String[] userPropsTokString = (String[])mapProps.get("userPropsTokString");
		String[] userPropsDefnString = (String[])mapProps.get("userPropsDefnString");

		/* Add user properties to the form map */
		for (int i = 0 ; i < userPropsName.length; i++){
			// Rows with an empty name are skipped; each other row becomes three keys, e.g. name
			// foo gives fooMatch, fooTok and fooDefn, the same flat layout modifyEPForm splits
			// apart. The three value arrays are indexed by the name array's length, so each needs
			// at least as many entries.
			if (!"".equals(userPropsName[i])){
				mapProps.put(userPropsName[i] + "Match",userPropsMatchString[i]);
				mapProps.put(userPropsName[i] + "Tok",userPropsTokString[i]);
				mapProps.put(userPropsName[i] + "Defn",userPropsDefnString[i]);
			}
		}
		String parserName = (String)mapProps.get("name");
		// Anything other than an explicit FALSE, including a missing attribute, counts as an add.
		boolean itsAnAdd = !Boolean.FALSE.equals(request.getSession().getAttribute("eventParserItsAnAdd"));
		String modifyingName = (String)request.getSession().getAttribute("eventParserModifyingName");
		// Null becomes empty so the rename test below needs no null check.
		if (modifyingName == null) modifyingName = "";

		/* If the parser could be set successfully  pass add/modify Parser success to client*/
		if (evtParserUtil.setEventParser(mapProps)){
			String msg = "";
			if (itsAnAdd){
				msg = MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.add.newparser.success"),parserName);
			}
			else{
				// On a modify whose name changed, e.g. parser a saved as b, the entry under a is
				// deleted after b is stored, turning the save into a rename.
				if (!modifyingName.equals("") && !parserName.equals(modifyingName))
				{
					evtParserUtil.deleteParsers(new String[]{modifyingName});

				}
				// The stored original name is cleared only after a successful modify; after a
				// failed save it stays in the session.
				request.getSession().removeAttribute("eventParserModifyingName");
				msg = MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.modify.success"),parserName);
			}
			request.setAttribute("successMsg",msg);
		}
		else{
			String msg = "";
			if (itsAnAdd){
				msg = MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.add.newparser.failure"),parserName);
			}
			else{
				msg = MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.modify.failure"),parserName);
			}
			request.setAttribute("failureMsg",msg);
		}
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		
		// The list is fetched after the save and any rename delete.
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());

		return mapping.findForward("eventParserList");
	}
}
