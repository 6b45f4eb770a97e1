package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * Struts dispatch action that edits the allow and disallow discovery criteria held in the seed
 * file and reloads them for the criteriaBased view.
 */
public class SaveCriteriaBasedDiscoveryAction extends DispatchAction {

	/**
	 * Rebuilds both criteria lists from the posted acName/acValue and dcName/dcValue arrays,
	 * applies one add, modify or delete, then writes the whole set back; an unknown action only
	 * re-reads the seed file.
	 */
	public ActionForward seedFileOperations(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		String userName = (String) request.getSession().getAttribute("userName");
		if(!GenericUtility.isAuthorized(userName,"Runtime Administration")){
			ActionMessages acm = new ActionMessages();
			acm.add("message",new ActionMessage(NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
			request.setAttribute(Globals.MESSAGE_KEY,acm);
			return mapping.findForward("messagePage");
		}
		// A missing "action" parameter makes the equalsIgnoreCase calls below throw, so the form
		// must always send it.
		String action = request.getParameter("action");
		
		//get the already saved conf values if any.
		String[] acNames = request.getParameterValues("acName");
		String[] acValues = request.getParameterValues("acValue");

		String[] dcNames = request.getParameterValues("dcName");

		String[] dcValues = request.getParameterValues("dcValue");
		
		Hashtable allowCriteria = null;
		Hashtable disAllowCriteria = null;

		ArrayList allowNodeNames = null;
		ArrayList allowNodeValues = null;
		ArrayList disAllowNodeNames = null;
		ArrayList disAllowNodeValues = null;

		// Each list starts as a mutable copy, or empty when the parameter is absent, so later add
		// and remove calls work even when nothing was saved yet.
		if(acNames != null)
		{
				allowNodeNames = new ArrayList(Arrays.asList(acNames));
		}
		else
		{
				allowNodeNames = new ArrayList();
		}
		
		if(acValues != null)
		{
				allowNodeValues = new ArrayList(Arrays.asList(acValues));
		}
		else
		{
				allowNodeValues = new ArrayList();
		}
		
		if(dcNames != null)
		{
				disAllowNodeNames = new ArrayList(Arrays.asList(dcNames));
		}
		else
		{
				disAllowNodeNames = new ArrayList();
		}
		
		if(dcValues != null)
		{
				disAllowNodeValues = new ArrayList(Arrays.asList(dcValues));
		}
		else
		{
				disAllowNodeValues = new ArrayList();
		}
						
		//get the action, whether it is add/modify/delete, and update the seed file accordingly.
		if(action.equalsIgnoreCase("addCriteria"))
		{
			//get new values from the request.
			String sCriteria = request.getParameter("allowCrit");
			String nodeName = request.getParameter("propName");
			String nodeValue = request.getParameter("propValue");			
						
			//construct element based on parameters received and save it in the conf file.
			boolean allowCrit = true;
			// The allowCrit parameter is a checkbox: it is absent when unchecked, which selects
			// the disallow list; its value is never read.
			if(sCriteria == null)
				allowCrit = false;
				
			// Names and values are appended together so that index i in the name list always pairs
			// with index i in the value list.
			if(allowCrit == true)
			{
				allowNodeNames.add(nodeName);
				allowNodeValues.add(nodeValue);
			}
			else
			{
				disAllowNodeNames.add(nodeName);
				disAllowNodeValues.add(nodeValue);
			}	
				
			// The whole set is rewritten from both lists, so every entry posted by the form must
			// be present or it is dropped from the seed file.
			allowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(allowNodeNames,allowNodeValues);
			disAllowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(disAllowNodeNames,disAllowNodeValues);

			XMLNode xmlNode = DiscConfigUtil.getInstance().constructXMLNodeForCriterias(allowCriteria,disAllowCriteria);
			DiscConfigUtil.getInstance().writeToTheSeedFile(xmlNode);
		}
		else if(action.equalsIgnoreCase("modCriteria"))
		{
			//get new values from the request.
			String modCrit = request.getParameter("modCriteria");
			String sCriteria = request.getParameter("allowCrit");
			String nodeName = request.getParameter("propName");
			String nodeValue = request.getParameter("propValue");			
					
			//construct element based on parameters received and save it in the conf file.
			//store in either Allow_criteria or Disallow_criteria based on the check box selected.
			boolean allowCrit = true;
			if(sCriteria == null)
				allowCrit = false;
				
			// modCriteria carries the list the entry was in before ("true" for allow); comparing
			// it with the checkbox tells whether the entry switches lists.
			int index=0;	
			//if the given nodename must be moved between the allow and disallow lists.
			if(!Boolean.toString(allowCrit).equals(modCrit))
			{
				// Only the first matching name is removed; the entry is added to the other list
				// even when the name was not found, so a modify never loses the new value.
				if(allowCrit)
				{
					//then remove it from dis allow and insert in allow list.
					index = disAllowNodeNames.indexOf(nodeName);
					//check whether the name was found.
					if(index != -1)
					{ 
						disAllowNodeNames.remove(index);
						disAllowNodeValues.remove(index);
					}
					
					allowNodeNames.add(nodeName);
					allowNodeValues.add(nodeValue);
					
				}
				else
				{
					//then remove it from allow list and insert in dis allow.
					index = allowNodeNames.indexOf(nodeName);
					//check whether the name was found.
					if(index !=- 1)
					{
						allowNodeNames.remove(index);
						allowNodeValues.remove(index);
					}
						
					disAllowNodeNames.add(nodeName);
					disAllowNodeValues.add(nodeValue);					
				}		
			}
			else
			{
				//if it is allowCriteria just get its index and set new values for the same.
				if(allowCrit)
				{
					// Setting the name again keeps it unchanged; only the value really changes,
					// and nothing happens when the name is not in the list.
					index = allowNodeNames.indexOf(nodeName);
					//check whether the name was found.
					if(index != -1)
					{ 
						allowNodeNames.set(index,nodeName);
						allowNodeValues.set(index,nodeValue);
					}
				}
				else
				{
					//else if it is disAllow Criteria just get its index and set new values for the same.
					index = disAllowNodeNames.indexOf(nodeName);
					//check whether the name was found.
					if(index != -1)
					{ 
						disAllowNodeNames.set(index,nodeName);
						disAllowNodeValues.set(index,nodeValue);
					}					
				}
			}
				
			allowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(allowNodeNames,allowNodeValues);
			disAllowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(disAllowNodeNames,disAllowNodeValues);

			XMLNode xmlNode = DiscConfigUtil.getInstance().constructXMLNodeForCriterias(allowCriteria,disAllowCriteria);
			DiscConfigUtil.getInstance().writeToTheSeedFile(xmlNode);
		}
		else if(action.equalsIgnoreCase("deleteCriteria"))
		{
			//remove the node received from the request.
			String modCrit = request.getParameter("modCriteria");
			String nodeName = request.getParameter("propName");
									
			// modCriteria must be present here or this throws; any value other than "true" deletes
			// from the disallow list.
			if(modCrit.equals("true"))
			{
				//then remove it from allow list.
				int index = allowNodeNames.indexOf(nodeName);
				//check whether the given values is a proper value.
				if(index != -1)
				{
					// Name and value are removed at the same index to keep the two lists aligned.
					allowNodeNames.remove(index);
					allowNodeValues.remove(index);
				}	
			}
			else
			{
				//then remove it from disallow list.					
				int index = disAllowNodeNames.indexOf(nodeName);
				
				//check whether the given values is a proper value.
				if(index != -1)
				{
					disAllowNodeNames.remove(index);
					disAllowNodeValues.remove(index);	
				}				
			}
			
			allowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(allowNodeNames,allowNodeValues);
			disAllowCriteria = DiscConfigUtil.getInstance().tokenizeTheList(disAllowNodeNames,disAllowNodeValues);

			XMLNode xmlNode = DiscConfigUtil.getInstance().constructXMLNodeForCriterias(allowCriteria,disAllowCriteria);
			DiscConfigUtil.getInstance().writeToTheSeedFile(xmlNode);
		}
		
		//get the Criteria Values elements. and set it in request and forward to jsp.
		XMLNode seedFile = DiscConfigUtil.getInstance().getSeedFile();
		Hashtable values = DiscConfigUtil.getInstance().getCriteriaValues(seedFile);
		
		if(values.containsKey("ALLOW_CRITERIA"))
		{
			allowCriteria = (Hashtable) values.get("ALLOW_CRITERIA");
			request.setAttribute("allowCriteria",allowCriteria);
		}
				
		if(values.containsKey("DISALLOW_CRITERIA"))
		{
			disAllowCriteria = (Hashtable) values.get("DISALLOW_CRITERIA");
			request.setAttribute("disAllowCriteria",disAllowCriteria);
		}				
						
		// The success message is set on every path, including when no action matched.
		request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.discovery.criteriabased.operation.success"));
		
		return mapping.findForward("criteriaBased");
	}
			
	/**
	 * Echoes the selected entry and the current criteria back to the view without writing
	 * anything, so the form can show the entry being edited.
	 */
	public ActionForward modify(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
				
		request.setAttribute("modCriteria",request.getParameter("modCriteria"));
		request.setAttribute("modName",request.getParameter("modName"));
		request.setAttribute("modValue",request.getParameter("modValue"));		
		request.setAttribute("action",request.getParameter("action"));
		
		String[] acNames = request.getParameterValues("acName");

		String[] acValues = request.getParameterValues("acValue");
		
		Hashtable ht = null;
		if(acNames != null)
		{
			ht = new Hashtable();
			int length = acNames.length;
			// Assumes acValue has at least as many entries as acName; fewer values throws
			// ArrayIndexOutOfBoundsException, and a repeated name keeps only its last value.
			for(int i=0;i<length;i++)
			{
				ht.put(acNames[i],acValues[i]);
			}
			request.setAttribute("allowCriteria",ht);
		}
		
		// Reset so the disallow table never reuses the allow table.
		ht = null;
		
		String[] dcNames = request.getParameterValues("dcName");

		String[] dcValues = request.getParameterValues("dcValue");
		
		if(dcNames != null)
		{
			ht = new Hashtable();
			int length = dcNames.length;
			for(int i=0;i<length;i++)
			{
				ht.put(dcNames[i],dcValues[i]);
			}
			request.setAttribute("disAllowCriteria",ht);			
		}
		return mapping.findForward("criteriaBased");
	}

}
