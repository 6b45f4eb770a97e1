/*
 * Shows the details of one audit record. The authAuditId request parameter becomes the only
 * criterion passed to the audit API, and the first matching entry is stored as the auditDetails
 * request attribute before forwarding to the auditDetails view. If the lookup throws, that
 * attribute holds a localized error message with the id and the exception text instead.
 */
package com.adventnet.nms.webclient.admin.authaudit;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.audit.AuditAPI;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AuditDetailsAction extends Action {

	/**
	 * The field is static, so the API is looked up once and then shared by all requests to this
	 * action.
	 */
	private static AuditAPI auditAPI = null;

    public ActionForward execute( ActionMapping mapping, ActionForm form,
						 HttpServletRequest request, HttpServletResponse response ){

		if(auditAPI == null){
			auditAPI = (AuditAPI) NmsUtil.getAPI("NmsAuditAPI");
		}
		String auditId = request.getParameter("authAuditId");
		Properties criteria = new Properties();
		criteria.setProperty("authAuditId", auditId);
		Vector result = null;
		try{
			result = auditAPI.getAuditTrails(null, criteria);
		}catch(Exception e){
			String errorMessage = "Exception while getting the Audit Details for the authAuditId {0}.";
			System.err.println(errorMessage+" :: "+e);
			request.setAttribute("auditDetails",MessageFormat.format(NmsUtil.GetString(errorMessage), new String[]{auditId})+" :: "+e);
		}
		// A failed lookup leaves result null, so the error text set above is kept.
		if(result != null) {
        	request.setAttribute("auditDetails",(Properties) result.elementAt(0));
		}
    	return mapping.findForward("auditDetails");  
    }          
}
