/*
 * Builds the data for a page that lists notification profiles grouped by the kind of action each
 * one performs. It first checks the session user for four filter permissions and exposes each
 * result as a request flag. If none is granted, it forwards to a warning message page. Otherwise
 * it fetches the notifier table through FilterUIUtil and sorts each notifier name into one of five
 * lists by the action type FilterUIUtil derives from its class. It records each sorted notifier's
 * properties, publishes the lists as request attributes and forwards to the display page.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.util.GenericUtility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FetchNotificationProfiles  extends Action
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// Every permission check below is made for this session user name.
		String username = (String) request.getSession().getAttribute("userName");

		// Each right is stored as its own Boolean request attribute, so the page can show set and
		// get controls separately when only some rights are granted.
		boolean bSetEvt = GenericUtility.isAuthorized(username,"Set Event Filters");
		request.setAttribute("setEventFilters", new Boolean(bSetEvt) );
		boolean bGetEvt = GenericUtility.isAuthorized(username,"Get Event Filters");
		request.setAttribute("getEventFilters", new Boolean(bGetEvt) );

		boolean bSetAlert = GenericUtility.isAuthorized(username,"Set Alert Filters");
		request.setAttribute("setAlertFilters", new Boolean(bSetAlert) );
		boolean bGetAlert = GenericUtility.isAuthorized(username,"Get Alert Filters");
		request.setAttribute("getAlertFilters", new Boolean(bGetAlert) );
		// Only a user with none of the four rights is turned away; for example, a user holding
		// just Get Alert Filters still reaches the display page.
		if ((!bSetEvt) && (!bGetEvt) && (!bSetAlert) && (!bGetAlert)) {
			ActionMessages messages = new ActionMessages();
			messages.add("message" , new ActionMessage("webclient.admin.authorizationcheck.warning"));
			// Stored under the key Struts reads for action messages, so the message page can
			// render the authorization warning.
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
			return mapping.findForward("messagePage");
		}
		HashMap notificationfilterProps = new HashMap();
		Vector suppressActionProfiles = new Vector();
		Vector runCommandProfiles = new Vector();
		Vector sendTrapProfiles = new Vector();
		Vector sendEmailProfiles = new Vector();
		Vector customFilterProfiles = new Vector();
		FilterUIUtil filterUI = FilterUIUtil.getInstance();
		Hashtable notifiers = filterUI.getNotifiers();
		Enumeration notifierEnum = notifiers.keys();
		while (notifierEnum.hasMoreElements())
		{
			String notifierName = (String) notifierEnum.nextElement();
			FilterAction filterAct = (FilterAction) notifiers.get (notifierName);
			// getActionType maps the notifier's exact runtime class to one of FilterUIUtil's five
			// action labels, or to an empty string for any other class.
			String actionType = filterUI.getActionType (filterAct);
			if (actionType.equals (filterUI.suppressAction) )
			{
				suppressActionProfiles.add (notifierName);
			}
			else if (actionType.equals (filterUI.runCommandAction) )
			{
				runCommandProfiles.add (notifierName);
			}
			else if (actionType.equals (filterUI.sendTrapAction) )
			{
				sendTrapProfiles.add (notifierName);
			}
			else if (actionType. equals (filterUI.sendEmailAction) )
			{
				sendEmailProfiles.add (notifierName);
			}
			else if (actionType.equals (filterUI.customFilter) )
			{
				customFilterProfiles.add (notifierName);
			}
			else
			{
				// A notifier of an unrecognised type is skipped here, so it appears in none of the
				// five lists and its properties are not added to the map.
				continue;
			}
			// Keyed by notifier name, so the page can look up the settings of any profile shown in
			// the five vectors.
			notificationfilterProps.put (notifierName, filterAct.getProperties() );
		}
		String selectedNotification = (String) request.getSession().getAttribute("selectedNotifications");
		// A missing or empty selection falls back to the suppress group and is written back to the
		// session so later requests keep it; RunCommandAction replaces it with its own group after
		// a change.
		if ((selectedNotification == null) || (selectedNotification.equals ("")))
		{
			selectedNotification = "Suppress Action";
			request.getSession().setAttribute("selectedNotifications", selectedNotification);
		}
		request.setAttribute("SuppressAction",suppressActionProfiles);
		request.setAttribute("RunCmd", runCommandProfiles);
		request.setAttribute("SendTrap", sendTrapProfiles);
		request.setAttribute("SendEMail", sendEmailProfiles);
		request.setAttribute("CustomFilter", customFilterProfiles);
		request.setAttribute("FilterVsNotifier", notificationfilterProps);
		return mapping.findForward("DisplayPage");
	}
}
