/*
 * Handles web requests that clear, delete, pick up or release a comma-separated list of alarms,
 * with one Struts dispatch method per operation and all four built the same way. Each method
 * copies the paging and sort parameters back onto the request and checks the session user's
 * permission for every entity. It then asks the AlarmOperationsUtility singleton to act on the
 * authorized entities. The outcome picks the forward: any refusal goes to operationSuccess with an
 * encoded refusal, any operation failure goes to responsePage with per-entity results, and
 * otherwise operationSuccess gets a localized success message.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * DispatchAction invokes one of these public methods by name, as chosen through the action
 * mapping; each returns the forward for the page to render.
 */
public class AlarmViewDispatchAction extends DispatchAction
{

    /**
     * Requires the selectedEntity parameter; it is split on commas, and StringTokenizer skips
     * empty pieces, so "a,,b" acts on a and b only.
     */
    public ActionForward clearAlarm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        String selectedEntities = request.getParameter("selectedEntity");
        // These five values are echoed back unchanged, so the result page can reopen the view with
        // the same id, sort order and page position.
        request.setAttribute("viewId", request.getParameter("viewId"));
        request.setAttribute("isAscending", request.getParameter("isAscending"));
        request.setAttribute("FROM_INDEX", request.getParameter("FROM_INDEX"));
        request.setAttribute("PAGE_NUMBER", request.getParameter("PAGE_NUMBER"));
        request.setAttribute("viewLength", request.getParameter("viewLength"));
        String failureMessage = "";
        String entityName = "";
        // Failures map each entity name to the text the utility returned, while successes keep
        // list order; a name listed twice is acted on twice, and a later failure message replaces
        // the earlier one.
        Hashtable failureEntityTable = new Hashtable();
        ArrayList successEntityTable = new ArrayList();
        int index = -1;
        StringTokenizer commaSep = new StringTokenizer(selectedEntities, ",");
        boolean isUnauthorized = false;
        while(commaSep.hasMoreTokens())
        {
            entityName = commaSep.nextToken();
            Properties props = new Properties();
            props.put("auditedObj", entityName);
            // Permission is checked per entity, with the entity passed as the auditedObj property.
            boolean isAuthorized = GenericUtility.isAuthorized(userName, "Clear Alerts", props);
            if (isAuthorized)
            {
            	// Only the exact string "true" counts as success; any other returned text is kept
            	// as that entity's failure reason.
            	String result = AlarmOperationsUtility.getInstance().clearTheAlert(userName, entityName);
            	if(!result.equals("true"))
            		failureEntityTable.put(entityName, result);
            	else
            		successEntityTable.add(entityName);
            }
            else 
            {
                // The loop carries on after a refusal, so authorized entities in the same list are
                // still cleared even though the page will show only the refusal.
                isUnauthorized = true;
            }
        }
        // A refusal takes precedence over operation failures: with "a,b,c" where b is refused and
        // c fails, the user sees only the unauthorized message, although a was cleared.
        if (isUnauthorized)
        {
            String URLEncodedMsg = URLEncoder.encode("Sorry ! You are not authorized to perform this operation");
            request.setAttribute("unauthorized", URLEncodedMsg);
            return mapping.findForward("operationSuccess");
        }
        // Partial results go to responsePage with both collections and the methodCall parameter as
        // "process", so that page can name the operation and show each entity's outcome.
        if (!failureEntityTable.isEmpty()) {
        	request.setAttribute("success",successEntityTable);
        	request.setAttribute("failure",failureEntityTable);
        	request.setAttribute("process",request.getParameter("methodCall"));
			return mapping.findForward("responsePage");
        }
        // Reached only when every authorized entity succeeded, which includes a list with no
        // entities at all.
        String URLEncodedMessage = URLEncoder.encode(NmsUtil.GetString("webclient.fault.alarm.clear.status.success"));
        request.setAttribute("success", URLEncodedMessage);
        return mapping.findForward("operationSuccess");
    }

    /**
     * Same flow as clearAlarm, but with the Delete Alerts permission and deleteTheAlert; a change
     * to the shared flow has to be repeated in all four methods.
     */
    public ActionForward deleteAlarm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        String selectedEntities = request.getParameter("selectedEntity");
        request.setAttribute("viewId", request.getParameter("viewId"));
        request.setAttribute("isAscending", request.getParameter("isAscending"));
        request.setAttribute("FROM_INDEX", request.getParameter("FROM_INDEX"));
        request.setAttribute("PAGE_NUMBER", request.getParameter("PAGE_NUMBER"));
        request.setAttribute("viewLength", request.getParameter("viewLength"));
        String failureMessage = "";
        String entityName = "";
        int index = -1;
        Hashtable failureEntityTable = new Hashtable();
        ArrayList successEntityTable = new ArrayList();
        boolean isUnauthorized = false;
        StringTokenizer commaSep = new StringTokenizer(selectedEntities, ",");
        while(commaSep.hasMoreTokens())
        {
            entityName = commaSep.nextToken();
            Properties props = new Properties();
            props.put("auditedObj", entityName);
            boolean isAuthorized = GenericUtility.isAuthorized(userName, "Delete Alerts", props);
            if (isAuthorized)
            {
            	String result = AlarmOperationsUtility.getInstance().deleteTheAlert(userName, entityName);
            	if(!result.equals("true"))
            		failureEntityTable.put(entityName, result);
            	else
            		successEntityTable.add(entityName);
            }
            else
            {
                isUnauthorized = true;
            }
        }
        if (isUnauthorized)
        {
            String URLEncodedMessage = URLEncoder.encode("Sorry ! You are not authorized to perform this operation");
            request.setAttribute("unauthorized", URLEncodedMessage);
            return mapping.findForward("operationSuccess");
        }
        // As in clearAlarm, responsePage is used only when at least one deletion returned
        // something other than "true" and nothing was refused.
        if (!failureEntityTable.isEmpty()) {
        	request.setAttribute("success",successEntityTable);
        	request.setAttribute("failure",failureEntityTable);
        	request.setAttribute("process",request.getParameter("methodCall"));  
			return mapping.findForward("responsePage");
        }
        String URLEncodedMessage = URLEncoder.encode(NmsUtil.GetString("webclient.fault.alarm.delete.status.success"));
        request.setAttribute("success", URLEncodedMessage);
        return mapping.findForward("operationSuccess");
    }

    /**
     * Same flow as clearAlarm, guarded by the Alert Pickup permission and calling pickTheAlert.
     */
    public ActionForward pickUpAlarm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        String selectedEntities = request.getParameter("selectedEntity");
        request.setAttribute("viewId", request.getParameter("viewId"));
        request.setAttribute("isAscending", request.getParameter("isAscending"));
        request.setAttribute("FROM_INDEX", request.getParameter("FROM_INDEX"));
        request.setAttribute("PAGE_NUMBER", request.getParameter("PAGE_NUMBER"));
        request.setAttribute("viewLength", request.getParameter("viewLength"));
        String failureMessage = "";
        String entityName = "";
        int index = -1;
        boolean isUnauthorized = false;
        Hashtable failureEntityTable = new Hashtable();
        ArrayList successEntityTable = new ArrayList();
        StringTokenizer commaSep = new StringTokenizer(selectedEntities, ",");
        while(commaSep.hasMoreTokens())
        {
            entityName = commaSep.nextToken();
            Properties props = new Properties();
            props.put("auditedObj", entityName);
            boolean isAuthorized = GenericUtility.isAuthorized(userName, "Alert Pickup", props);
            if (isAuthorized)
            {
            	String result = AlarmOperationsUtility.getInstance().pickTheAlert(userName, entityName);
            	if(!result.equals("true"))
            		failureEntityTable.put(entityName, result);
            	else
            		successEntityTable.add(entityName);
            }
            else
            {
                isUnauthorized = true;
            }
        }
        if (isUnauthorized)
        {
            String URLEncodedMessage = URLEncoder.encode("Sorry ! You are not authorized to perform this operation");
            request.setAttribute("unauthorized", URLEncodedMessage);
            return mapping.findForward("operationSuccess");
        }
        if (!failureEntityTable.isEmpty()) {
        	request.setAttribute("success",successEntityTable);
        	request.setAttribute("failure",failureEntityTable);
        	request.setAttribute("process",request.getParameter("methodCall"));
			return mapping.findForward("responsePage");
        }
        String URLEncodedMessage = URLEncoder.encode(NmsUtil.GetString("webclient.fault.alarm.pickup.status.success"));
        request.setAttribute("success", URLEncodedMessage);
        return mapping.findForward("operationSuccess");
    }

    /**
     * Releasing a picked-up alarm is guarded by the same Alert Pickup permission as picking it up;
     * the rest follows clearAlarm with unPickTheAlert.
     */
    public ActionForward unPickAlarm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        String selectedEntities = request.getParameter("selectedEntity");
        request.setAttribute("viewId", request.getParameter("viewId"));
        request.setAttribute("isAscending", request.getParameter("isAscending"));
        request.setAttribute("FROM_INDEX", request.getParameter("FROM_INDEX"));
        request.setAttribute("PAGE_NUMBER", request.getParameter("PAGE_NUMBER"));
        request.setAttribute("viewLength", request.getParameter("viewLength"));
        String failureMessage = "";
        String entityName = "";
        int index = -1;
        boolean isUnauthorized = false;
        Hashtable failureEntityTable = new Hashtable();
        ArrayList successEntityTable = new ArrayList();
        StringTokenizer commaSep = new StringTokenizer(selectedEntities, ",");
        while(commaSep.hasMoreTokens())
        {
            entityName = commaSep.nextToken();
            Properties props = new Properties();
            props.put("auditedObj", entityName);
            boolean isAuthorized = GenericUtility.isAuthorized(userName, "Alert Pickup", props);
            if (isAuthorized)
            {
            	String result = AlarmOperationsUtility.getInstance().unPickTheAlert(userName, entityName);
            	if(!result.equals("true"))
            		failureEntityTable.put(entityName, result);
            	else
            		successEntityTable.add(entityName);
            }
            else
            {
                isUnauthorized = true;
            }
        }
        if (isUnauthorized)
        {
            String URLEncodedMessage = URLEncoder.encode("Sorry ! You are not authorized to perform this operation");
            request.setAttribute("unauthorized", URLEncodedMessage);
            return mapping.findForward("operationSuccess");
        }
        if (!failureEntityTable.isEmpty()) {
        	request.setAttribute("success",successEntityTable);
        	request.setAttribute("failure",failureEntityTable);
        	request.setAttribute("process",request.getParameter("methodCall"));
			return mapping.findForward("responsePage");
        }
        // Each method reads its own success text key, which is the only difference between the
        // four methods on the all-succeeded path.
        String URLEncodedMessage = URLEncoder.encode(NmsUtil.GetString("webclient.fault.alarm.unpick.status.success"));
        request.setAttribute("success", URLEncodedMessage);
        return mapping.findForward("operationSuccess");
    }
}
