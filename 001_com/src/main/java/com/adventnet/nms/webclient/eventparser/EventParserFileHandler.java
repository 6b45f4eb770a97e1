/*
 * Struts dispatch actions that load event parsers from a file named in the request and save
 * selected parsers to a file, through the shared EventParserWebUtil instance. Each method first
 * requires the "Set Event Parsers" permission for the session's userName, forwarding to
 * messagePage with an error when it is missing. showLoadParsersForm only shows the file form. The
 * other three end on the eventParserList page with the parser list, both permission flags and,
 * where the method sets one, a success or failure message.
 */
package com.adventnet.nms.webclient.eventparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

public class EventParserFileHandler extends DispatchAction{

	/**
	 * Obtained from getInstance when the action is created; all file loading and saving goes
	 * through it.
	 */
	EventParserWebUtil evtParserUtil = EventParserWebUtil.getInstance();
	/**
	 * Shows the page where the user names a parser file to load, once the permission check passes.
	 */
	public ActionForward showLoadParsersForm(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		String userName = (String)request.getSession().getAttribute("userName");

		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}

		return mapping.findForward("eventParserFromFile");

	}

	/**
	 * Loads parsers from the file named by parserFileName, handing the deleteOldParsers parameter
	 * over as the raw request string.
	 */
	public ActionForward loadParsersFromFile(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}


		String parserFileName = request.getParameter("parserFileName");
		String deleteOldParsers = request.getParameter("deleteOldParsers");

		Vector currEventParsersList = evtParserUtil.loadEventParsersFromFile(parserFileName,deleteOldParsers);

		// A null result shows the load-failure message, an empty Vector shows the empty message,
		// and a non-empty result sets no message at all.
		if (currEventParsersList == null){
			request.setAttribute("failureMsg",NmsUtil.GetString("webclient.fault.eventparser.loadparsers.fromfile.failure"));
		}
		else
		{
			if (currEventParsersList.size() == 0){
				request.setAttribute("failureMsg",NmsUtil.GetString("webclient.fault.eventparser.loadparsers.fromfile.empty"));
			}
		}

		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		
		// The list shown is the Vector returned by the load rather than a fresh
		// getEventParsersList call, so after a failed load this attribute is null.
		request.setAttribute("eventParsersList",currEventParsersList);

		return mapping.findForward("eventParserList");

	}

	/**
	 * Redisplays the parser list with both permission flags for saveParsers to act on; no message
	 * is set.
	 */
	public ActionForward showSaveParsersOption(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {

		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}



		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		return mapping.findForward("eventParserList");

	}

	/**
	* saves the selected event parsers to the file specified by fileName
	*/
	public ActionForward saveParsers(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response) {
		String userName = (String)request.getSession().getAttribute("userName");
		if (!GenericUtility.isAuthorized(userName,"Set Event Parsers")){
			ActionMessages am = new ActionMessages();
			am.add("message" , new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,am);
			return mapping.findForward("messagePage");
		}
		/* File where the parsers must be saved */
		String fileName = request.getParameter("fileName");

		/* set of parsers that have to be saved */
		String[] selected = request.getParameterValues("rowSelection");
		// selected is null when no row was ticked and is passed on unchanged; the boolean result
		// picks the message, each filled with fileName.
		if (evtParserUtil.saveEventParsersToFile(fileName,selected))
		{
			request.setAttribute("successMsg",MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.save.file.success"),fileName));
		}
		else
		{
			request.setAttribute("failureMsg",MessageFormat.format(NmsUtil.GetString("webclient.fault.eventparser.save.file."),fileName));
		}

		// The list is fetched after the save attempt, and the permission flags are computed afresh
		// for the page.
		request.setAttribute("eventParsersList",evtParserUtil.getEventParsersList());
		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		return mapping.findForward("eventParserList");
	}
}
