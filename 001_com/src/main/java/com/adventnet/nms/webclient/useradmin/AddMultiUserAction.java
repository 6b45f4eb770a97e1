/*
 * Creates several user accounts from one submit, with Struts DispatchAction choosing the handler
 * by request parameter. multiUserForm loads every group, drops the per-user default groups so that
 * only shared groups are offered, and sets toPerform so the page posts back to addMultiUser.
 * addMultiUser walks the posted user names and the matching comma-separated group lists row by
 * row. For each row it creates the user with its own default group through UserAdminUtil and then
 * assigns the chosen groups through UserConfigAPI. Both handlers check "Add Users" first.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class AddMultiUserAction extends DispatchAction {

	public ActionForward multiUserForm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (!GenericUtility.isAuthorized((String) request.getSession()
				.getAttribute("userName"), "Add Users", false)) {

			request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
			return (mapping.findForward("messagePage"));
		}
		
		// load stays false if fetching or filtering the groups throws, which sends the request to
		// the message page instead of the form.
		boolean load = false;
		Vector groupVector = null;

		try {

			groupVector = (UserAdminUtil.getInstance()).getAllGroups();
			removeDefaultGroups(groupVector);
			load = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.setAttribute("toPerform", "addMultiUser");
		request.setAttribute("groupVector", groupVector);

		if (!load)
			return (mapping.findForward("messagePage"));

		return (mapping.findForward("addMultiUser"));
	}

	public ActionForward addMultiUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (!GenericUtility.isAuthorized((String) request.getSession()
				.getAttribute("userName"), "Add Users", false)) {

			request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
			return (mapping.findForward("messagePage"));
		}

		UserConfigAPI userConfigAPI = (UserConfigAPI) NmsUtil.getAPI("UserConfigAPI");
		DynaActionForm dform = (DynaValidatorForm) form;

		boolean created = false;

		// The three arrays are read by the same index j, so NewGroups must have an entry for every
		// row of userNameList, and entry j of each array describes the same user.
		String[] existingUser = (String[]) dform.get("userNameList");
		String[] groupList = (String[]) dform.get("GroupList");
		String[] existingGroup = request.getParameterValues("NewGroups");

		UserAdminUtil userAdminUtil = (UserAdminUtil.getInstance());

		for (int j = 0; j < existingUser.length; j++) {

			// comma separated groups chosen for this user
			Vector gVector = new Vector();
			String str = existingGroup[j];
			// For example, "ops,admins" yields ops and admins, while an empty string yields no
			// tokens and so no group assignment.
			StringTokenizer stok = new StringTokenizer(str, ",");

			while (stok.hasMoreTokens()) {
				gVector.add(stok.nextToken());
			}

			if (existingUser[j] != null
					&& (!(existingUser[j].trim().equals("")))) {
				existingUser[j] = existingUser[j].trim();

				// Each user gets a private group named after it, e.g. "alice" gets "default alice
				// Group".
				created = userAdminUtil.createUser(existingUser[j],
						(new StringBuffer().append("default ").append(
								existingUser[j]).append(" Group")).toString());
			}

			// Every row overwrites the success attribute, while a failure message, once set,
			// stays, and a failed row also blanks success.
			if (created) {
				if (gVector.size() > 0) {
					userConfigAPI.assignUserToGroup(existingUser[j],
							gVector);
				}
                request.setAttribute("success",NmsUtil.GetString("webclient.admin.addmultiple.success"));
			} else {
                request.setAttribute("failure",NmsUtil.GetString("webclient.admin.addmultiple.failure"));
				request.setAttribute("success", "");
			}

		}
		return (mapping.findForward("reloadUserAdmin"));

	}

	// drops the per-user "default <name> Group" entries
	public void removeDefaultGroups(Vector groupv) {
		// Matches are collected first and removed in one step afterwards, so the Vector is not
		// changed while it is being enumerated; "default bob Group" is dropped, "Administrators"
		// is kept.
		Vector removeGroup = new Vector();
		Enumeration enume = groupv.elements();

		while (enume.hasMoreElements()) {
			String eachGroup = (String) enume.nextElement();
			if ((eachGroup.startsWith("default ")) && (eachGroup.endsWith(" Group")))
				removeGroup.add(eachGroup);
		}
		groupv.removeAll(removeGroup);
	}
}
