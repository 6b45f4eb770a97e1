/*
 * Gathers the discovery settings from a DynaValidatorForm into a Hashtable of upper-case keys,
 * turns it into an XMLNode with DiscConfigUtil.formXMLNode and writes that node to the seed file
 * before forwarding to "discParams" with a success message. Settings for SNMP, SNMPv3 and ICMP are
 * written only when their enable flag is true, while native ping retries and timeout go into a
 * second table that is always passed. The schedular method writes nothing: it copies the chosen
 * days into the form and gives the view the seven day abbreviations.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class SaveDiscoveryParamsAction extends DispatchAction {
	
	public ActionForward saveConf(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		// Each Boolean field read below is turned into text with toString, so the form must supply
		// a value for all of them.
		Map map = (((DynaValidatorForm) form).getMap());
		Hashtable conf_values = new Hashtable();
		
		Boolean autoDiscVal = (Boolean) map.get("autoDiscovery");		
		Boolean localNetDiscVal = (Boolean)map.get("discoverLocalNet");		
		Boolean reDiscVal = (Boolean)map.get("reDiscovery");
				
		// Unlike the other settings, the log flag comes straight from the request parameters, not
		// from the form map.
		String enableLog = request.getParameter("enablelog");				
		conf_values.put("DISCOVER",autoDiscVal.toString());
		conf_values.put("DISCOVER_LOCALNET",localNetDiscVal.toString());
		conf_values.put("REDISCOVER_ALREADY_DISCOVERED",reDiscVal.toString());
		
		conf_values.put("ENABLE_LOG",enableLog);

		//discover interval.
		String interval = (String) map.get("discInterval");
		// A blank or all-space interval is left out, so DISCOVERY_INTERVAL is absent from the
		// table rather than stored as an empty string.
		if(interval != null && !interval.trim().equals(""))
		{
			conf_values.put("DISCOVERY_INTERVAL",interval);
		}
		
		Boolean snmpDisc = (Boolean) map.get("snmpDiscovery");
		conf_values.put("ENABLE_SNMP_DISCOVERY",snmpDisc.toString());			
		
		// When SNMP discovery is off, only ENABLE_SNMP_DISCOVERY is written, with the value
		// "false", and none of the SNMP retry, timeout, community or port keys.
		if(snmpDisc.booleanValue())
		{				
			//snmp-retries			
			String snmpRetries = (String) map.get("snmpRetries");
			if(snmpRetries != null && !snmpRetries.trim().equals(""))
			{
				conf_values.put("SNMP_RETRIES",snmpRetries);
			}
			
			//snmp-timeout
			String snmpTimeout = (String)map.get("snmpTimeout");
			if(snmpTimeout != null && !snmpTimeout.trim().equals(""))
			{
				conf_values.put("SNMP_TIMEOUT",snmpTimeout);
			}
			
			//Read-Community
			conf_values.put("READ_COMMUNITY",(String)map.get("readCommunity"));
			
			//Write-Community					
			conf_values.put("WRITE_COMMUNITY",(String)map.get("writeCommunity"));	
					
			//SNMPPORT
			conf_values.put("SNMP_PORTS",(String)map.get("snmpPort"));			
		}
		
		Boolean  v3DiscVal = (Boolean) map.get("snmpv3Discovery");	
		conf_values.put("ENABLE_SNMPV3_DISCOVERY",v3DiscVal.toString());
		// The v3 user and context names are added only when SNMPv3 discovery is enabled.
		if(v3DiscVal.booleanValue())
		{
			conf_values.put("SNMPV3_USERNAMES",(String)map.get("v3UserName"));
			conf_values.put("SNMPV3_CONTEXTNAME",(String)map.get("v3ContextName"));
		}	
		
		Hashtable nativePingValues = new Hashtable();

		Boolean icmpVal = (Boolean) map.get("icmpDiscovery");				
		conf_values.put("ENABLE_ICMP_DISCOVERY",icmpVal.toString());			
		// Ping retries and timeout follow the same rule as the SNMP ones: written only when ICMP
		// is enabled and the field is not blank.
		if(icmpVal.booleanValue())
		{					
			//retries.
			String retries = (String) map.get("pingRetries");
			if(retries != null && !retries.trim().equals(""))
			{
				conf_values.put("PING_RETRIES",retries);
			}
				
			//timeout.	
			String timeout = (String) map.get("pingTimeout");
			if(timeout != null && !timeout.trim().equals(""))
			{
				conf_values.put("PING_TIMEOUT",timeout);
			}												
		}
		
		//native ping values.
		
		String natPingRetries  = (String) map.get("nativePingRetries");
		// Native ping values are kept in a separate table and saved whether or not ICMP discovery
		// is enabled; blank ones are left out as the numeric fields above.
		if(natPingRetries != null && !natPingRetries.trim().equals(""))
			nativePingValues.put("ICMP_RETRIES",natPingRetries);
			
		String natPingTimeout  = (String) map.get("nativePingTimeout");
		if(natPingTimeout != null && !natPingTimeout.trim().equals(""))
			nativePingValues.put("ICMP_TIMEOUT",natPingTimeout);
	
		// Both tables go into one node, so the general settings and the native ping values are
		// written to the seed file together in a single call.
		XMLNode topNode = DiscConfigUtil.getInstance().formXMLNode(conf_values,nativePingValues);
		//write to the seed file.
		DiscConfigUtil.getInstance().writeToTheSeedFile(topNode);
			
		request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.discovery.successfullysaved"));
		
		return mapping.findForward("discParams");		
	}
	
	public ActionForward schedular(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		DynaActionForm daForm = (DynaActionForm) form;
		// The selected days from the "selDays" request parameter are stored in the form's
		// daysOfWeek property, which then carries them to the loadParams view.
		daForm.set("daysOfWeek",request.getParameterValues("selDays"));

		request.setAttribute("actionToPerform"
				,request.getParameter("actionToPerform"));
		
		// The list runs in Sunday-first order and is handed to the view as "listOfDays".
		ArrayList majorDays = new ArrayList();
		majorDays.add("SUN");
		majorDays.add("MON");
		majorDays.add("TUE");
		majorDays.add("WED");
		majorDays.add("THU");
		majorDays.add("FRI");
		majorDays.add("SAT");					
		request.setAttribute("listOfDays",majorDays);
		return mapping.findForward("loadParams");
	}
}
