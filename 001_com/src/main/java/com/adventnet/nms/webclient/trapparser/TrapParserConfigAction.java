/*
 * Entry point for the trap parser list. It sets the "Set" and "Get Trap Parsers" flags as request
 * attributes and shows the list from TrapParserUtil only when the user holds at least one of the
 * two. Otherwise it forwards to "messagePage".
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

public class TrapParserConfigAction extends Action{
	public TrapParserConfigAction(){
		super();	
	}
	public ActionForward execute(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		boolean setTrapParsers = false;
		boolean getTrapParsers = false;
    
		String userName = (String )request.getSession().getAttribute("userName");
		setTrapParsers = GenericUtility.isAuthorized(userName,"Set Trap Parsers");
		getTrapParsers = GenericUtility.isAuthorized(userName,"Get Trap Parsers");
    
		request.setAttribute("setTrapParsers",new Boolean(setTrapParsers));
		request.setAttribute("getTrapParsers",new Boolean(getTrapParsers));

		// Either privilege is enough to reach the list. For example, a user with only "Get Trap
		// Parsers" sees it with setTrapParsers=false.
		if (!getTrapParsers && !setTrapParsers) {
			ActionMessages am = new ActionMessages();
			am.add("message", new ActionMessage("webclient.admin.trapparser.noprivilege"));
			//Report the error messages 
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",am); 
			return actionMapping.findForward("messagePage");
		}
 
		// The list is fetched only after the privilege check passes.
		request.setAttribute("parsersList",TrapParserUtil.getInstance().getTrapParserList());
		return actionMapping.findForward("parsers");
	}
}
