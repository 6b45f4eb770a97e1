/*
 * Backs the threshold screens as a Struts dispatch action with handlers to show, prepare, add,
 * modify and delete threshold objects, each reading the session's "userName" and checking it with
 * GenericUtility.isAuthorized before doing anything else. Add and modify copy the submitted
 * DynaActionForm into Properties, take out "name", strip the fields the threshold's kind does not
 * use, and pass a ThresholdObject to ThresholdDetailsUtil. The Hashtable that comes back is turned
 * into a "success" or "failure" request attribute by setOperationStatus, and the request then
 * forwards to "reLoadConfigCollection". showThreshold loads every threshold from PollAPI, picks
 * one, and fills the form and the severity list for the "threshold" view.
 */
package com.adventnet.nms.webclient.performance.threshold;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class ThresholdDetailsAction extends DispatchAction 
{
	/**
	 * Saves edits to an existing threshold. It follows the same steps as addThreshold except for
	 * the authorization operation and the utility call, and on denial the message is built from
	 * the resource key itself rather than from NmsUtil.GetString.
	 */
	public ActionForward modifyThreshold(ActionMapping mapping,
        	ActionForm form,
        	HttpServletRequest request,
        	HttpServletResponse response) throws Exception
	{
		//for rbac
        	HttpSession session = request.getSession();
        	// Can be null when the session has no user, in which case the authorization check
        	// decides, and the utility would report its "modify.err1" failure.
        	String userName = (String)session.getAttribute("userName");
		//rbac ends 	

		DynaActionForm aform = (DynaActionForm)form;
        	Map map = aform.getMap();
        	Properties dbProps = new Properties();
        	// Copying into a separate Properties means the removes below change only this copy and
        	// never the form's own map.
        	dbProps.putAll(map);
        	// The name is taken out so it becomes the ThresholdObject's constructor argument
        	// rather than one of its properties.
        	String name = (String)dbProps.remove("name");

		//rbac
		Properties pr = new Properties();
		// "auditedObj" passes the threshold's name into the authorization check.
		pr.setProperty("auditedObj",name);
		if(!GenericUtility.isAuthorized(userName,"Modify Threshold Object",pr))
                {
			ActionMessages messages = new ActionMessages();
			messages.add("message",new ActionMessage(
				"webclient.perf.threshold.unauthorized"));
			// Storing the messages under the standard Struts action-message key lets the
			// "messagePage" view render them.
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
                	return mapping.findForward("messagePage");
        	}
		//rbac ends here

		//remove some properties depending on the kind of threshold.
		customizeThresholdProps(dbProps);

		// The properties must already be trimmed to the fields valid for their kind before they
		// are set on the object.
		ThresholdObject to = new ThresholdObject(name);
		to.setProperties(dbProps);

		ThresholdDetailsUtil tdutil = ThresholdDetailsUtil.getInstance();

		//calls method to modify the threshold and 
		//checks the hashtable returned to see if it was successfully modified.
		Hashtable hbt = tdutil.modifyThresholdObject(userName,to);
		setOperationStatus(hbt,request);
		return mapping.findForward("reLoadConfigCollection");
	}

	/**
   	* deletes the threshold object, with the given name.  
   	* After deleting it, forwards to "reLoadConfigCollection"  
   	*/ 
	public ActionForward deleteThreshold(ActionMapping mapping,
        	ActionForm form,
        	HttpServletRequest request,
        	HttpServletResponse response) throws Exception
	{
		//for rbac
        	HttpSession session = request.getSession();
        	String userName = (String)session.getAttribute("userName");
		// The name comes from the "thresholdData" field, which showThreshold fills with the
		// selected threshold's name.
		String name = request.getParameter("thresholdData"); 
        
        	Properties pr = new Properties();
        	pr.setProperty("auditedObj", name);
        	if(!GenericUtility.isAuthorized(userName,"Delete Threshold Object",pr))
        	{
             	// Unlike the other handlers, a denied delete sets a plain-text "unauthorized"
             	// attribute and goes to the same forward used on success, not to "messagePage".
             	request.setAttribute("unauthorized",
                        "Sorry ! You are not authorized to perform this operation");
                return mapping.findForward("reLoadConfigCollection");
        	}
		//rbac ends

		ThresholdDetailsUtil tdutil = ThresholdDetailsUtil.getInstance();

		//calls the method to delete the thresold and returns a hashtable 
       		//to check if it was successfully deleted
        Hashtable hbt = tdutil.deleteTheThreshold(userName,name); 
        setOperationStatus(hbt,request);
        return mapping.findForward("reLoadConfigCollection");
   	}


	/**
   	* adds the threshold by calling the method addThresholdObject(). 
   	*/ 
	public ActionForward addThreshold(ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) 
	{
		//for rbac
        	HttpSession session = request.getSession();
        	String userName = (String)session.getAttribute("userName");
		//rbac end

		DynaActionForm aform = (DynaActionForm)form;
        	Map map = aform.getMap();
        	Properties threshProps = new Properties();
        	threshProps.putAll(map);
		// Same split as in modifyThreshold: "name" goes to the constructor and everything else
		// becomes the object's properties.
		String name = (String)threshProps.remove("name");

		//rbac
		Properties pr = new Properties();
		pr.setProperty("auditedObj",name);
		if(!GenericUtility.isAuthorized(userName,"Add Threshold Object",pr))
                {
			ActionMessages messages = new ActionMessages();
			messages.add("message",new ActionMessage(
				NmsUtil.GetString("webclient.perf.threshold.unauthorized")));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
                	return mapping.findForward("messagePage");

		}
		//rbac ends

		//remove some properties depending on the kind of threshold.
		customizeThresholdProps(threshProps);

		ThresholdObject to = new ThresholdObject(name);	
		to.setProperties(threshProps);

		ThresholdDetailsUtil tdutil = ThresholdDetailsUtil.getInstance();

		//call method to add the threshold
		Hashtable hbt = tdutil.addThresholdObject(userName,to);
		setOperationStatus(hbt,request);
           
		// "threshName" is set whether the add succeeded or failed.
		request.setAttribute("threshName",name);
        	return mapping.findForward("reLoadConfigCollection");
		
    	}

	//checks the hashtable and sets the attribute as success or failure depending on the Hashtable returned
	public void setOperationStatus(Hashtable hbt,HttpServletRequest request)
	{
		String status = null;
		// "success" is checked first. Each ThresholdDetailsUtil method puts exactly one of the two
		// keys, and if neither is present no attribute is set.
		if(hbt.get("success")!=null)
			request.setAttribute("success",(String)hbt.get("success"));
		else if(hbt.get("failure")!=null)
			request.setAttribute("failure",(String)hbt.get("failure"));
	}


	//remove some properties depending on the kind of threshold.
	private void customizeThresholdProps(Properties threshProps)
	{

		// "kind" must be present, because a null here makes the equals calls below throw
		// NullPointerException.
		String kind = threshProps.getProperty("kind");

		// Any kind other than "string" loses the allowed/disallowed string-match fields and their
		// severities.
		if(!kind.equals("string"))
		{
			threshProps.remove("allowed");
			threshProps.remove("disAllowed");
			threshProps.remove("triggerSeverity");
			threshProps.remove("resetSeverity");
		}
		// A "string" kind keeps only its match fields, so the numeric comparison fields and their
		// severity are dropped.
		if(kind.equals("string"))
		{
			threshProps.remove("thresholdType");
			threshProps.remove("thresholdValue");
			threshProps.remove("rearmValue");
			threshProps.remove("sendClear");
			threshProps.remove("severity");
		}
		// For example, kind "percentage" with isMultiplePolledData "true" leaves oidType "true"
		// and no isMultiplePolledData. A missing isMultiplePolledData would make setProperty throw
		// NullPointerException.
		if(kind.equals("percentage"))
		{
			String s = (String) threshProps.remove("isMultiplePolledData");
			threshProps.setProperty("oidType", s);
		}
		else
		{
			// Every other kind, including "string", drops oid and oidType. Note that
			// isMultiplePolledData is left in place for these kinds.
			threshProps.remove("oid");
			threshProps.remove("oidType");
		}
	}

	/**
	 * Prepares an empty add page and forwards to the same "threshold" view that showThreshold
	 * uses.
	 */
	public ActionForward addThresholdForm(ActionMapping mapping,
        	ActionForm form,
        	HttpServletRequest request,
        	HttpServletResponse response) 
	{
		//for rbac	
		HttpSession session = request.getSession();
		String userName = (String)session.getAttribute("userName");
		//rbac ends

		//rbac
		if(!GenericUtility.isAuthorized(userName,"Add Threshold Object",false))
		{
			ActionMessages messages = new ActionMessages();
			messages.add("message",new ActionMessage(NmsUtil.GetString("webclient.perf.threshold.unauthorized")));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
			return mapping.findForward("messagePage");
		}
		//rbac ends

		DynaActionForm dyna = (DynaActionForm)form;
		// reset returns the form's fields to their configured initial values so the add page does
		// not show a previous threshold's data.
		dyna.reset(mapping,request);

		SeverityInfo sInfo = SeverityInfo.getInstance();
		Vector result = sInfo.getNames(3);
		int size = result.size();
		// Maps each severity name to its value as a string, and the view receives this table as
		// "severityProps". showThreshold builds the same table.
		Hashtable severityProps = new java.util.Properties();
		for(int i=0; i<size; i++)
		{
			String alarmStr = (String)result.elementAt(i);
			severityProps.put(alarmStr,""+sInfo.getValue(alarmStr));
		}

		request.setAttribute("severityProps",severityProps);

		// These two attributes tell the shared "threshold" view that it is in add mode.
		request.setAttribute("actionToPerform","addThresholdForm");
		request.setAttribute("tHeader","add");
        	return mapping.findForward("threshold");
	}

	/**
	*  This method will be used to get the details of a particular threshold
	*/
	public ActionForward showThreshold(ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception
	{
		//for rbac
		HttpSession session = request.getSession();
        	String userName = (String)session.getAttribute("userName");
		//rbac ends

		//rbac
		if(!GenericUtility.isAuthorized(userName,"Get Threshold Objects"))
        	{
			ActionMessages messages = new ActionMessages();
			messages.add("message",new ActionMessage(NmsUtil.GetString("webclient.perf.threshold.unauthorized")));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
            		return mapping.findForward("messagePage");
        	}
		//rbac ends

		String selectedThresholdName = request.getParameter("threshName");
		String actionToPerform = request.getParameter("actionToPerform");

		//calling getAllThresholdObjects() to retrive all the threshold objects
		PollAPI pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
		// A null or empty result leads to the "unavailable" message page further down.
		Vector vc = pollAPI.getAllThresholdObjects();
		ThresholdObject firstTO = null;
		if(vc!=null&&vc.size()>0)
		{
			boolean nameMatched = false;
			Vector names = new Vector();
			ThresholdObject selectedTO = null;
			Enumeration e = vc.elements();
			while(e.hasMoreElements())
			{
				ThresholdObject to = (ThresholdObject)e.nextElement();
				String name = to.getName();
				names.add(name);
				// If several objects share the requested name, the last one in the list is the one
				// selected.
				if(selectedThresholdName!=null&&selectedThresholdName.equals(name))
				{
					nameMatched = true;
					selectedTO = to;
				}
			}
			if(nameMatched==false)
			{
				// In the fallback case selectedThresholdName is replaced, so the attributes below
				// always name the object actually shown.
				firstTO = (ThresholdObject)vc.firstElement();
				selectedThresholdName = firstTO.getName();
			}
			else
				firstTO = selectedTO;

			DynaActionForm aform = (DynaActionForm)form;

			Properties dbProps = firstTO.getProperties();
			String kind = dbProps.getProperty("kind");

			ThresholdDetailsUtil tdutil = ThresholdDetailsUtil.getInstance();
			
			// Copies the stored properties onto the form fields, moving stored oidType into
			// isMultiplePolledData.
			tdutil.updateThresholdForm(aform,dbProps);
			// deleteThreshold later reads this field as the "thresholdData" request parameter.
			aform.set("thresholdData",selectedThresholdName);

			SeverityInfo sInfo = SeverityInfo.getInstance();
			Vector result = sInfo.getNames(3);
			int size = result.size();
			Hashtable severityProps = new java.util.Properties();
			for(int i=0; i<size; i++)
			{
				String alarmStr = (String)result.elementAt(i);
				severityProps.put(alarmStr,""+sInfo.getValue(alarmStr));
			}

			request.setAttribute("severityProps",severityProps);
			request.setAttribute("threshName",selectedThresholdName);
			request.setAttribute("threshType",kind);
			request.setAttribute("nameData",names);
			// The header defaults to "modify" and changes only for "deleteThreshold". Any other
			// non-null action value keeps "modify" but is still passed on as actionToPerform.
			request.setAttribute("tHeader","modify");
			if(actionToPerform==null)
				request.setAttribute("actionToPerform","showThreshold");
			else
			{
				if(actionToPerform.equals("modifyThreshold"))
					request.setAttribute("tHeader","modify");
				else if(actionToPerform.equals("deleteThreshold"))
					request.setAttribute("tHeader","delete");

				request.setAttribute("actionToPerform",actionToPerform);
			}
			request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.perf.threshold.getdetails"));
			return mapping.findForward("threshold");
		}
		else
		{
			// With no thresholds at all, the message page offers a link back to the
			// configured-collection list.
			ActionMessages messages = new ActionMessages();
			messages.add("message",new ActionMessage(NmsUtil.GetString("webclient.perf.threshold.unavailable")));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
			request.setAttribute("actionURL",
				"/perf/ConfiguredCollection.do");
			request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.perf.general.goback"));
			return mapping.findForward("messagePage");
		}
	}

}
