/*
 * Serves one page of a performance statistics view. It settles the view, display name, page
 * length, offset and sort order from request parameters, request attributes and the session, then
 * fetches the data through PerfViewUtil. It passes one agent's rows, the agent list, column
 * headers and paging values to the "success" forward as request attributes. A null result, or data
 * with fewer than two entries, sends a localized "unavailable" message to "messagePage". Any
 * exception is logged and turned into a global error on the "failure" forward.
 */
package com.adventnet.nms.webclient.performance.view;

import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class PerfViewAction extends Action 
{			
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		try 
		{			

			String defaultViewId = "Stats Admin";
			String defaultDisplayName = "";
			int defaultViewLength = 25;
			String viewId = defaultViewId;
			String displayName = null;
			String displayNameAttr = null;
			String agentName = null;
			CustomViewProperties cvProps = null;
			long tmpRecords = 0;
			Object obj = null;
			String viewIdParam = null;
			String viewIdAttr = null;
			
			String userName = (String)request.getSession().getAttribute("userName");
			
			//Start: If its not initial load.
			viewIdParam = request.getParameter("viewId");
			displayName = request.getParameter("displayName");
			viewIdAttr = (String)request.getAttribute("viewId");
			displayNameAttr = (String)request.getAttribute("displayName");
			agentName = request.getParameter("agentName");
			String agentNameAttr = (String)request.getAttribute("agentName");
			
			String strViewLength = request.getParameter("viewLength");
			String strOffset = request.getParameter("FROM_INDEX");
			String sortColumn = request.getParameter("orderByColumn");
			String strIsAscending = request.getParameter("isAscending");
			String pageNum = request.getParameter("PAGE_NUMBER");
			
			// The page length comes from the parameter, then from the value last stored in the
			// session, and otherwise stays 25. A non-numeric value throws NumberFormatException,
			// which ends in the failure forward.
			if(strViewLength == null)
			{
				strViewLength = (String)request.getSession().getAttribute("perfViewLength");
			}
			
			if(strViewLength != null)
			{
				defaultViewLength = Integer.parseInt(strViewLength);
				request.getSession().setAttribute("perfViewLength",strViewLength);
			}
			
			Vector pageLength = WebClientUtil.getModuleIncrements( userName, "StatsAdmin" );
			
			//get the user specific page length.

			if(viewIdParam != null)
				viewId = viewIdParam;
			
			// This is checked after the parameter, so a viewId attribute set by a forwarding
			// action wins over the query string; displayName and agentName follow the same order.
			if(viewIdAttr != null)
				viewId = viewIdAttr;
			
			if(displayName != null)
				defaultDisplayName = displayName;
			
			if(displayNameAttr != null)
				defaultDisplayName = displayNameAttr;
			if(strViewLength==null)
				strViewLength = String.valueOf(defaultViewLength);
			
			if(strOffset ==null) strOffset ="0";
			
			if(strIsAscending ==null) strIsAscending ="true";
			if(agentNameAttr != null)
				agentName = agentNameAttr;
				
			//Get custom view properties
			cvProps = PerfViewUtil.getInstance().getCustomViewProperties(userName,viewId);
			
			// An empty display name falls back to the view's stored name; cvProps is null whenever
			// the property lookup failed.
			if(defaultDisplayName.equals("") && cvProps != null)
				defaultDisplayName = cvProps.getViewName();

			Vector agentList = new Vector();
			Vector agentList1 =  new Vector();
			Vector statList = new Vector();
					
			// The offset parses FROM_INDEX, which defaults to 0. isAscending is true only for
			// "true" in any letter case. No criteria are passed, and the append and OR flags are
			// off.
			ViewData vd = PerfViewUtil.getInstance().fetchPerfViewData(userName,viewId,defaultViewLength,Integer.parseInt(strOffset),sortColumn,null,false,false,new Boolean(strIsAscending).booleanValue());
			
			if(vd == null)
			{
				ActionMessages actionMessages = new ActionMessages();
				actionMessages.add("message", new ActionMessage(NmsUtil.GetString("webclient.perf.list.unavailable")));
				request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMessages);
				return (mapping.findForward("messagePage"));
			}
	
			long noOfRecords = vd.getTotalLength();
			String ascDesc = vd.getOrderBy();
			Vector viewData = vd.getData();
			
			// The data is read as a flat list in which each String entry is an agent name and the
			// entry right after it is a Vector of that agent's rows. At least one name and its
			// rows are needed.
			if(viewData!=null && viewData.size()>=2)
			{				
				Enumeration entries = viewData.elements();
            	while(entries.hasMoreElements())
            	{
            		Object o = entries.nextElement();
            		if(o instanceof String)
            		{
            			agentList.add((String)o);
            			agentList1.add((String)o);
            		}
            	}
            	
            	//this code is for default agent selection.
            	if((agentName == null) || (viewData.indexOf(agentName) == -1))
				{
            		// An agent that is absent or not on this page falls back to the first entry,
            		// whose rows sit at index 1.
            		agentName = (String)viewData.elementAt(0);
            		Vector tmpViewData = (Vector)viewData.remove(1);
            		viewData.clear();
            		request.setAttribute("agentName",agentName);
            		request.setAttribute("viewData",tmpViewData);
				}
				else
				{
					// For example, with ["a1", rowsA, "a2", rowsB] and agentName "a2", indexOf
					// gives 2, so the rows taken are at index 3 (rowsB). The rest of the list is
					// then cleared.
					int index = viewData.indexOf(agentName);
					index = index + 1;
					Vector tmpViewData = (Vector)viewData.remove(index);
					viewData.clear();
					request.setAttribute("agentName",agentName);
					request.setAttribute("viewData",tmpViewData);
				}
            	
            	TableColumn[] headerList = PerfViewUtil.getInstance().getHeaderList(viewId,userName);

				request.setAttribute("agentList",agentList);
				request.setAttribute("headerList",headerList);
				
				//Without a page number, descending order opens on the last page, ascending on the first.
				if(pageNum == null)
				{
					if(strIsAscending.equals("false"))
					{
						// For example, 53 records at 25 per page gives 53/25 = 2 with remainder 3,
						// so the page rounds up to 3.
						long lngViewLength = Long.parseLong(strViewLength);
						long lngPageNum = noOfRecords/lngViewLength;
						if (noOfRecords%lngViewLength != 0)
							lngPageNum++;
						pageNum = String.valueOf(lngPageNum);
					}
					else
					{
						pageNum = "1";
					}
				}
				
				if(ascDesc != null)
					request.setAttribute("orderByColumn",ascDesc);
				
				request.setAttribute("RECORDS",new Long(noOfRecords));
				request.setAttribute("isAscending",strIsAscending);
				// strViewLength is never null here because it was defaulted from defaultViewLength
				// above.
				request.setAttribute("viewLength",new Integer(strViewLength));
				request.setAttribute("PAGENUMBER",pageNum);
				request.setAttribute("FROM_INDEX",strOffset);
				request.setAttribute("PAGE_LENGTHS",pageLength);
				request.setAttribute("viewId",viewId);
				request.setAttribute("displayName",defaultDisplayName);
				request.setAttribute("action","/perf/ConfiguredCollection.do");
				request.setAttribute("CUSTOMIZE_COLUMNS_ACTION","AlarmColumnCustomizer.do");				
				return (mapping.findForward("success"));
			}
			else
			{
				ActionMessages actionMessages = new ActionMessages();
				actionMessages.add("message", new ActionMessage(NmsUtil.GetString("webclient.perf.list.unavailable")));
				request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMessages);
				return (mapping.findForward("messagePage"));
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("webclient.performance.list.exception"), 3);	
			return getErrorActionForward(e.getMessage(), request, mapping );			
		}
	}
	
	/**
	 * Stores the message as a single global ActionError, which Struts uses as a resource key, and
	 * returns the "failure" forward.
	 */
	private ActionForward getErrorActionForward(String message, HttpServletRequest request, ActionMapping mapping) 
	{
		ActionErrors errors = new ActionErrors();
		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(message));
		saveErrors(request, errors);
		return mapping.findForward("failure");
	}
}
