/*
 * Loads the allow and disallow criteria from the seed file into request attributes for the
 * criteria page, after the same runtime administration check as the other discovery actions.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CriteriaBasedDiscoveryAction extends Action{

	public ActionForward execute (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest req,
								  HttpServletResponse res)
	{if(!GenericUtility.isAuthorized((String)req.getSession().getAttribute("userName"),"Runtime Administration")){
		ActionMessages acm = new ActionMessages();
		acm.add("message",new ActionMessage(NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
		req.setAttribute(Globals.MESSAGE_KEY,acm);
		return mapping.findForward("messagePage");
	}
		XMLNode seedFile = DiscConfigUtil.getInstance().getSeedFile();
		Hashtable criteriaValues = DiscConfigUtil.getInstance().getCriteriaValues(seedFile);
		// Each criteria table maps attribute names to values whose space-separated tokens
		// getCriteriaValues has rejoined with commas, so "a b c" becomes "a,b,c". A key is absent
		// when the seed file has no node of that kind, and the request attribute is then not set.
		if(criteriaValues.containsKey("ALLOW_CRITERIA")){
			req.setAttribute("allowCriteria",(Hashtable)criteriaValues.get("ALLOW_CRITERIA"));
		}
		if(criteriaValues.containsKey("DISALLOW_CRITERIA")){
			req.setAttribute("disAllowCriteria",(Hashtable)criteriaValues.get("DISALLOW_CRITERIA"));
		}

		return mapping.findForward("criteriaBased");
	}
}
