/*
 * Serves the event parser list page: it checks that the session user may read event parsers, then
 * puts the parser list and the user's read and write permission flags on the request and forwards
 * to the list view.
 */
package com.adventnet.nms.webclient.eventparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class EventParserLister extends Action
{
	EventParserWebUtil evtUtil = null;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String userName = (String)request.getSession().getAttribute("userName");
		// If the user is not authorized, a localized failure message is stored under the Struts
		// message key and control goes to the message page, so nothing is fetched.
		if(!GenericUtility.isAuthorized(userName,"Get Event Parsers"))
		{
			ActionMessages messages = new ActionMessages();
			messages.add("message", new ActionMessage(NmsUtil.GetString("webclient.fault.eventparser.authorization.failure")));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
			return mapping.findForward("messagePage");
		}

		// The helper is looked up on the first authorized call and kept on this action for later
		// calls.
		if(evtUtil == null)
			evtUtil = EventParserWebUtil.getInstance();

		// Each element is a one-entry Hashtable mapping a parser name to its enabled flag, or the
		// whole value is null when the parser list cannot be decoded.
		request.setAttribute("eventParsersList",evtUtil.getEventParsersList());

		request.setAttribute("setEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Set Event Parsers")));
		request.setAttribute("getEventParsers",new Boolean(GenericUtility.isAuthorized(userName,"Get Event Parsers")));
		return mapping.findForward("eventParserList");
	}
}
