/*
 * Clears audit trail records for users who hold the Clear Audit Trails permission. The authAuditId
 * parameter carries a comma-separated list of entries, and each entry is split at its first colon
 * into a criteria id and the id passed to clearAudit. Paging and sort parameters are copied into
 * request attributes so the AuthAudit forward can redisplay the list where the user left it, along
 * with a success or failure message.
 */
package com.adventnet.nms.webclient.admin.authaudit;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.audit.AuditAPI;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class AuthAuditOperations extends DispatchAction {

	/**
	 * Looked up on the first call and then shared by every request, because the field is static.
	 */
	private static AuditAPI auditAPI = null;

    public ActionForward clearAudit( ActionMapping mapping, ActionForm form,
						 HttpServletRequest request, HttpServletResponse response ){

		if(auditAPI == null){
			auditAPI = (AuditAPI)NmsUtil.getAPI("NmsAuditAPI");
		}

    	String userName = (String)request.getSession().getAttribute("userName");

		String auditId = request.getParameter("authAuditId");
		String viewId = request.getParameter("viewId");
		String currentOrderBy = request.getParameter("orderByColumn");
		request.setAttribute("viewId",viewId);
		request.setAttribute("isAscending",	request.getParameter("isAscending"));
		request.setAttribute("FROM_INDEX",	request.getParameter("FROM_INDEX"));
		request.setAttribute("PAGENUMBER", request.getParameter("PAGE_NUMBER"));
		request.setAttribute("viewLength", request.getParameter("viewLength"));
		request.setAttribute("orderByColumn", currentOrderBy);

		String authAuditId = "";
		int index=-1;
		Properties criteria = new Properties();
		// Set when any single clear fails; the loop still carries on with the remaining entries,
		// and one failure message is shown for the whole batch.
		boolean auditFlag = false;
		if(GenericUtility.isAuthorized(userName,"Clear Audit Trails") )
		{

			StringTokenizer stk = new StringTokenizer(auditId, ",");
			while(stk.hasMoreTokens()) 
			{
				auditId = stk.nextToken();
				// Each token needs a colon: for "5:7", clearAudit receives "7" and the criteria
				// hold authAuditId "5".
				authAuditId = auditId.substring(auditId.indexOf(":") + 1);
				criteria.setProperty("authAuditId", auditId.substring(0, auditId.indexOf(":")));
            		    	try{
					auditAPI.clearAudit(authAuditId, criteria);
            	   		}catch(Exception e){
					auditFlag = true;
					System.err.println("Exception while clearing the Audit Trail with the authAuditId :: "+auditId);
        		        }
			}
		}// end of isAuthorized
		else
		{
			//User is not authorized to perform clear audit trails.
            request.setAttribute("unauthorized","Sorry ! You are not authorized to perform this operation");
		}

		String success = NmsUtil.GetString("webclient.admin.authaudit.clear.status.success");
		if(auditFlag){
			request.setAttribute("failure",NmsUtil.GetString("webclient.admin.authaudit.clear.status.failure"));
		}else{
			request.setAttribute("success",success);
		}
        return mapping.findForward("AuthAudit");
    }          
}
