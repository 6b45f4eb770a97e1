/*
 * Struts dispatch action whose two handlers ask the back-end server to resync network elements,
 * one plain and one with a backup. Each handler checks the user's permissions first. It then sends
 * a command key through AdminStatusUtil and reports success or failure on "messagePage".
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

public class ResyncNEAction extends DispatchAction {

	/**
	 * Requests an NE resync from the BE server and reports the result.
	 */
	public ActionForward resyncNEs(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String userName = (String) request.getSession().getAttribute("userName");
		ActionMessages messages = new ActionMessages();
		// Only the "Resume NMS" permission is needed for a plain resync.
		boolean isAuthorized = GenericUtility.isAuthorized(userName,"Resume NMS");
		if (!isAuthorized) {
			messages.add("message", new ActionMessage(NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
			request.setAttribute(Globals.MESSAGE_KEY, messages);
			return mapping.findForward("messagePage");
		}
		Object obj = null;
		AdminStatusUtil asu = AdminStatusUtil.getInstance();
		// Only a null reply is logged here; it then falls through to the failure message, because
		// a null Boolean is not treated as true.
		obj = asu.getResponseFromBE("NE_RESYNC");
		if(obj == null) {
			System.out.println("Response from BE Server is null  ");
		}
		Boolean resynced = (Boolean) obj;
		String message;
		// A success message needs a non-null reply that unboxes to true; a null or false reply
		// gives the failure message.
		if(resynced!=null && resynced) {
			message = NmsUtil.GetString("webclient.admin.sysadmin.resyncne.success");
		} else {
			message = NmsUtil.GetString("webclient.admin.sysadmin.resyncne.failure");
		}
		messages.add("message", new ActionMessage(message));
		request.setAttribute(Globals.MESSAGE_KEY, messages);
		return mapping.findForward("messagePage");
	}

	/**
	 * Requests an NE resync with backup from the BE server and reports the result.
	 */
	public ActionForward resyncNEsWithBackup(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String userName = (String) request.getSession().getAttribute("userName");
		ActionMessages messages = new ActionMessages();
		// The backup variant needs both "Resume NMS" and "Start Backup"; when the first check
		// fails, the second is not made.
		boolean isAuthorized = GenericUtility.isAuthorized(userName,"Resume NMS") && GenericUtility
				.isAuthorized(userName,"Start Backup");
		if (!isAuthorized) {
			messages.add("message", new ActionMessage(NmsUtil
					.GetString("webclient.admin.authorizationcheck.warning")));
			request.setAttribute(Globals.MESSAGE_KEY, messages);
			return mapping.findForward("messagePage");
		}
		Object obj = null;
		AdminStatusUtil asu = AdminStatusUtil.getInstance();
		obj = asu
				.getResponseFromBE("NE_RESYNC_BACKUP");
		if(obj == null) {
			System.out.println("Response from BE Server is null  ");
		}
		Boolean resynced = (Boolean) obj;
		String message; 
		if(resynced!=null && resynced) {
			message = NmsUtil
			.GetString("webclient.admin.sysadmin.resyncnebackup.success");
		} else {
			message = NmsUtil.GetString("webclient.admin.sysadmin.resyncnebackup.failure");
		}
		messages.add("message", new ActionMessage(message));
		request.setAttribute(Globals.MESSAGE_KEY, messages);
		return mapping.findForward("messagePage");
	}

}
