/*
 * Creates one user account from a validated form. It gathers the existing groups ticked on the
 * form plus an optional new group name and parses the two expiry fields. It then creates the
 * account with its own default group through UserConfigAPI.createNewAccount. Only if creation
 * succeeds are the gathered groups assigned, and the page reports the outcome as a localized
 * message after reloading the user admin view.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.authentication.UserConfigException;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.DynaValidatorForm;

public class AddUserAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionMessages errors = new ActionMessages();
		UserConfigAPI userConfigAPI = (UserConfigAPI) NmsUtil
				.getAPI("UserConfigAPI");
		DynaActionForm dform = (DynaValidatorForm) form;

		Vector vector = new Vector();
		String userName = (String) dform.get("newUserName");
		String password = (String) dform.get("retypepassword");
		// The private group name comes from the user name, e.g. "alice" gives "default alice
		// Group".
		String defaultGroupName = (new StringBuffer().append("default ")
				.append(userName).append(" Group")).toString();
		String oldGroupNames[] = (String[]) dform.get("existingGroups");
		Hashtable userProps = new Hashtable();

		// Form values are read before this check, but nothing is created or assigned until the
		// check passes.
		if (!GenericUtility
				.isAuthorized((String) request.getSession().getAttribute(
						"userName"), "Add Users")) {

			request.setAttribute("unauthorized",
					NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
			return (mapping.findForward("reloadUserAdmin"));
		}

		if (oldGroupNames.length != 0) {

			for (int i = 0; i < oldGroupNames.length; i++) {
				vector.add(oldGroupNames[i]);
			}

		}

		String newGroupName = (String) dform.get("newGroup");
		Vector groupNames = null;

		try {

			groupNames = userConfigAPI.getAllGroups();

		} catch (Exception e) {

			System.err.println(new StringBuffer().append(
					"Exception in getting group names").append(e).toString());
		}

		// The new group name is skipped when it matches an existing group ignoring case, e.g.
		// "admins" against "Admins". That check runs only when some existing groups were also
		// ticked; otherwise the name is added as typed.
		if (!newGroupName.equals("")) {

			boolean present = false;

			if (oldGroupNames.length > 0) {

				if (!groupNames.isEmpty()) {
					for (int k = 0; k < groupNames.size(); k++) {
						if (((String) groupNames.elementAt(k))
								.equalsIgnoreCase(newGroupName)) {
							present = true;
							break;
						}
					}
				}
				if (!present)
					vector.add(newGroupName);

			} else {
				vector.add(newGroupName);
			}

		}

		// An empty expiry field leaves the value at 0, and non-numeric text makes Integer.parseInt
		// throw NumberFormatException out of execute.
		int passwordExpiry = 0;
		int accountExpiry = 0;

		String passwordExpiryTime = (String) dform.get("passwordExpiryTime");
		if (!passwordExpiryTime.equals("")) {
			passwordExpiry = Integer.parseInt(passwordExpiryTime);
		}

		String accountExpiryTime = (String) dform.get("accountExpiryTime");
		if (!accountExpiryTime.equals("")) {
			accountExpiry = Integer.parseInt(accountExpiryTime);
		}
		
        boolean result = false;
		Hashtable userAttribute = null;
				
		try {

			result = userConfigAPI.createNewAccount(userName, password,defaultGroupName, passwordExpiry, accountExpiry);
		} catch (UserConfigException e) {

			String message = e.getMessage();
			// The API's "already present" message is replaced with localized text, and any other
			// exception message is shown as it stands.
			if(message.indexOf("The user/group is already present") != -1)
			    message = NmsUtil.GetString("webclient.admin.adduser.already.present");

			request.setAttribute("failure", message);
			return(mapping.findForward("reloadUserAdmin"));
		}

		// Groups are assigned only after the account exists, and the success message reflects
		// account creation alone, since the assignment result is not examined.
		if (result && vector.size() != 0) {
			userConfigAPI.assignUserToGroup(userName, vector);
		}
		if(result) {
			request.setAttribute("success",NmsUtil.GetString("webclient.admin.adduser.success"));
        }
		else {
			request.setAttribute("failure",NmsUtil.GetString("webclient.admin.adduser.failure"));
        }
		return (mapping.findForward("reloadUserAdmin"));
	}
}
