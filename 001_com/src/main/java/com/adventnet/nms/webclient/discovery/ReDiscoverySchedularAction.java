/*
 * Fills the rediscovery schedule form from the DISCOVERY node of the seed file after the runtime
 * administration check. It copies the interval, then maps the day of month, day of week and hour
 * attributes onto form properties. The special values "*" and "-1" go to different properties than
 * explicit values. The seven weekday abbreviations are put on the request for the page.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

/**
 *
 * This action class is to load the values for the re discovery parameters 
 * from the discovery seed file
 */

public class ReDiscoverySchedularAction extends Action{

	public ActionForward execute (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest req,
								  HttpServletResponse res)
	{
		if(!GenericUtility.isAuthorized((String)req.getSession().getAttribute("userName"),"Runtime Administration")){
			ActionMessages acm = new ActionMessages();
			acm.add("message",new ActionMessage(NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
			req.setAttribute(Globals.MESSAGE_KEY,acm);
			return mapping.findForward("messagePage");
		}
		DiscConfigUtil dConfigUtil = DiscConfigUtil.getInstance();
		XMLNode seedFile = dConfigUtil.getSeedFile();
		DynaValidatorForm rediscForm = (DynaValidatorForm)form;
		XMLNode discoveryNode = dConfigUtil.giveXMLNodeForDiscovery(seedFile,"DISCOVERY");
		rediscForm.set("reDiscInt",discoveryNode.getAttribute("REDISCOVER_INTERVAL"));
		String days = discoveryNode.getAttribute("DAY_OF_THE_MONTH");
		// Example traces: "1,15" sets daysOfMonth; "*" sets allDaysinMonth to "*"; "-1" sets
		// allDaysinMonth to "-1" and daysOfMonth to "-1".
		if(!days.equalsIgnoreCase("*") && !days.equalsIgnoreCase("-1") )
		{
			rediscForm.set("daysOfMonth",days);
		}
		else if(days.equalsIgnoreCase("*"))
		{
			rediscForm.set("allDaysinMonth",days);
		}
		else
		{
			rediscForm.set("allDaysinMonth",days);
			rediscForm.set("daysOfMonth","-1");
		}
		String daysOfWeek = discoveryNode.getAttribute("DAY_OF_THE_WEEK");
		// An explicit list such as "MON,WED" is passed with a comma separator to
		// WebClientUtil.copyIntoArray and the result is stored as daysOfWeek. A value of "*" sets
		// allDaysOfWeek, and "-1" stores an empty array.
		if(!daysOfWeek.equalsIgnoreCase("*") && !daysOfWeek.equalsIgnoreCase("-1"))
		{
			rediscForm.set("daysOfWeek",WebClientUtil.copyIntoArray(daysOfWeek,","));
		}
		else if(daysOfWeek.equalsIgnoreCase("*"))
		{
			rediscForm.set("allDaysOfWeek",daysOfWeek);
		}
		else
		{
			String data[]={};
			rediscForm.set("daysOfWeek",data);
		}
		String Hour = discoveryNode.getAttribute("HOUR");
		// A concrete hour goes to selectedHour, "*" goes to the hour property instead, and "-1"
		// sets selectedHour to "-1".
		if(!Hour.equalsIgnoreCase("*") && !Hour.equalsIgnoreCase("-1") )
		{
			
			rediscForm.set("selectedHour",Hour);
		}
		else if(Hour.equalsIgnoreCase("*"))
		{
			rediscForm.set("hour",Hour);
		}							
		else
		{
			rediscForm.set("selectedHour","-1");
		}
		// The abbreviations are added in order from SUN to SAT and exposed as the listOfDays
		// request attribute.
		ArrayList listOfDays = new ArrayList();
        	listOfDays.add("SUN");
        	listOfDays.add("MON");
        	listOfDays.add("TUE");
        	listOfDays.add("WED");
        	listOfDays.add("THU");
        	listOfDays.add("FRI");
        	listOfDays.add("SAT");
		req.setAttribute("listOfDays",listOfDays);			
		return mapping.findForward("rediscParams");
	}
}
