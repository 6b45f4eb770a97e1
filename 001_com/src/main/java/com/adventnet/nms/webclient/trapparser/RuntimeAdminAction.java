/*
 * Decides whether the session user may open the runtime administration page. It checks ten named
 * privileges through GenericUtility.isAuthorized and stores each result as a Boolean request
 * attribute named after its local flag. If at least one privilege is held, it forwards to
 * "runtime". If none is held, it forwards to "messagePage" with a no-privilege message.
 */
package com.adventnet.nms.webclient.trapparser;

import com.adventnet.nms.util.GenericUtility;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RuntimeAdminAction extends Action{
	public RuntimeAdminAction(){
		super();
	}
	public ActionForward execute (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response){
		boolean getTrapParsers = false;
		boolean setTrapParsers = false;
		boolean runtimeAdmin = false;

		boolean logConfiguration = false;
		boolean setEventParser = false;
		boolean getEventParser = false;
		boolean setEventFilters = false;
		boolean getEventFilters = false;
		boolean setAlertFilters = false;
		boolean getAlertFilters = false;

		// The user name is read from the session attribute "userName", and every privilege check
		// below is made against it.
		String userName = (String )request.getSession().getAttribute("userName");
		// Each check is followed at once by its request attribute, so the target page can decide
		// per feature what to show. All ten attributes are set before the access test, so they are
		// present on either forward.
		getTrapParsers = GenericUtility.isAuthorized(userName,"Get Trap Parsers");
		request.setAttribute("getTrapParsers", new Boolean(getTrapParsers));
		setTrapParsers = GenericUtility.isAuthorized(userName,"Set Trap Parsers");
		request.setAttribute("setTrapParsers",new Boolean(setTrapParsers));
		runtimeAdmin = GenericUtility.isAuthorized(userName,"Runtime Administration");
		request.setAttribute("runtimeAdmin",new Boolean(runtimeAdmin));
		logConfiguration = GenericUtility.isAuthorized(userName,"Configure Log Levels");
		request.setAttribute("logConfiguration",new Boolean(logConfiguration));
		setEventParser = GenericUtility.isAuthorized(userName,"Set Event Parsers");
		request.setAttribute("setEventParser",new Boolean(setEventParser));
		getEventParser = GenericUtility.isAuthorized(userName,"Get Event Parsers");
		request.setAttribute("getEventParser",new Boolean(getEventParser));
		setEventFilters = GenericUtility.isAuthorized(userName,"Set Event Filters");
		request.setAttribute("setEventFilters",new Boolean(setEventFilters));
		getEventFilters = GenericUtility.isAuthorized(userName,"Get Event Filters");
		request.setAttribute("getEventFilters",new Boolean(getEventFilters));
		setAlertFilters = GenericUtility.isAuthorized(userName,"Set Alert Filters");
		request.setAttribute("setAlertFilters",new Boolean(setAlertFilters));
		getAlertFilters = GenericUtility.isAuthorized(userName,"Get Alert Filters");
		request.setAttribute("getAlertFilters",new Boolean(getAlertFilters));

		// Access is refused only when all ten flags are false. For example, a user who holds only
		// "Get Alert Filters" passes and reaches "runtime".
		if(!(setTrapParsers || getTrapParsers || runtimeAdmin || logConfiguration || setEventParser || getEventParser || setEventFilters || getEventFilters || setAlertFilters || getAlertFilters)){
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("webclient.admin.trapparser.noprivilege"));
		        //Report the error messages
		        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am);
		        return actionMapping.findForward("messagePage");
		}
		return actionMapping.findForward("runtime");
	}
}
