/*
 * Builds a data-collection status report for the node named in the request, with one row per poll
 * or per poll instance over a chosen time window. execute checks the user's permission, checks
 * that the node exists, and works out the window from the form or the servlet-wide default period.
 * It then pulls the collected samples for every PolledData of that agent. getStatistics turns each
 * sample set into a Properties row, and getDateValues turns the period choice into from/to
 * milliseconds. If the node is missing, has no polls, or any poll returns no data, the request
 * goes to the shared "messagePage" with a message key instead of the report.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * <p/> <code>PerfModuleStatus</code> class displays the performance module
 * status.
 * 
 */
public class PerfModuleStatus extends Action {

	/**
	 * Handles the menu selection. In this case it displays the performance
	 * status page.
	 * 
	 * @param mapping
	 *            Structure which contains mappings.
	 * @param form
	 *            Input form that is passed in.
	 * @param request
	 *            HttpServletRequest (wrapping the original HttpRequest).
	 * @param response
	 *            HttpServletResponse (wrapping the original HttpServletResonse).
	 * 
	 * @return org.apache.struts.action.ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The session's "userName" is used both for the permission check and later for date
		// formatting in getStatistics.
		String userName = (String)request.getSession().getAttribute("userName");
		if (GenericUtility.isAuthorized(userName,
				"System Administration")) {
			PollAPI pollAPI = null;
			
			// In a single-JVM deployment the poll API is taken from the local registry; otherwise
			// it is looked up on the back-end server.
			if(NmsMainFE.singleJVM)
             pollAPI = (PollAPI) NmsUtil.getAPI("PollAPI");
			else
			 pollAPI = (PollAPI) PureServerUtilsFE.lookupBEAPI("PollAPI");
			
			String nodeName = request.getParameter("name");
			TopoAPI topoAPI=(TopoAPI) NmsUtil.getAPI("TopoAPI");
			ActionMessages messages = new ActionMessages();
			// A name unknown to the topology database ends the request here, before any poll data
			// is fetched.
			if(topoAPI.getByName(nodeName)==null)
			{
			  messages.add("message", new ActionMessage("webclient.admin.systemadmin.modulestatus.perf.nodenotpresent"));
			  request.setAttribute(Globals.MESSAGE_KEY,messages);
			  return mapping.findForward("messagePage");
			}
			HttpSession session = request.getSession();
			ServletContext servletContext = session.getServletContext();
			Map map = ((DynaActionForm) form).getMap();
			String periodDays = (String) map.get("period");
			// An empty or blank period falls back to the "DefaultPeriod" attribute of the servlet
			// context.
			if ((periodDays == null) || periodDays.trim().equals("")) {
				periodDays = (String) servletContext
						.getAttribute("DefaultPeriod");
			}
			String fromStr = (String) map.get("startDate");
			String toStr = (String) map.get("endDate");
			SimpleDateFormat dateFormat = (SimpleDateFormat) WebClientUtil
					.getDateFormat((String) session.getAttribute("userName"));
			// The user's date pattern is kept in the session, and the same format parses the
			// custom start and end dates below.
			session.setAttribute("dateFormat", dateFormat.toPattern());
			// -1 marks a bound the form left empty; getDateValues only reads these values when the
			// period is "custom".
			long customFrom = -1;
			long customTo = -1;
			if ((fromStr != null) && (!fromStr.equals(""))) {
				Date date = dateFormat.parse(fromStr);
				customFrom = date.getTime();
			}
			if ((toStr != null) && (!toStr.equals(""))) {
				Date date = dateFormat.parse(toStr);
				customTo = date.getTime();
			}

			// Index 0 holds the window start and index 1 the window end, both in epoch
			// milliseconds.
			long[] fromToValues = getDateValues(periodDays, customFrom,
					customTo);
			long from = fromToValues[0];
			long to = fromToValues[1];

			Properties agentProps = new Properties();
			agentProps.setProperty("agent", nodeName);

			// Populate all pollData Records for this agent.
			Vector allPolldatas = pollAPI.getObjects("PolledData", agentProps);
			// A null or empty poll list is reported with the same data-collection error as a poll
			// that returns no samples.
			if ((allPolldatas != null) && (allPolldatas.size() != 0)) {
				Vector stats = new Vector();
				for (int counter = 0; counter < allPolldatas.size(); counter++) {
					PolledData pollData = (PolledData) allPolldatas
							.elementAt(counter);
					// A multiple polled data entry is expanded into its instances, and each
					// instance gets its own row keyed by that instance string.
					if (pollData.getIsMultiplePolledData()) {
						MultiplePolledData MPolledData = new MultiplePolledData();
						MPolledData.setId(pollData.getId());
						MPolledData.setProperties(pollData.getProperties());
						Vector instances = pollAPI.getInstances(MPolledData);
						for (int counter2 = 0; counter2 < instances.size(); counter2++) {
							String pollInstance = (String) instances
									.elementAt(counter2);
							CollectedData cd = pollAPI
									.getCollectedData(pollInstance, pollData
											.getKey(), from, to);
							// The first instance that returns no data drops every row built so far
							// and sends the whole request to the error page.
							if (cd != null){
								stats.add(getStatistics(userName,cd, pollData,
										pollInstance));
							}
							else if (cd == null) {
								messages.add("message", new ActionMessage("webclient.performance.reports.datacollection.errordescription"));
                                request.setAttribute(Globals.MESSAGE_KEY,messages);
                                return mapping.findForward("messagePage"); 
							}
								                       								
						}
					} else {
						// A plain poll has no instance, so its row is given the instance value
						// "-1".
						CollectedData collectedData = pollAPI
								.getCollectedValues(pollData.getKey(), from, to);
						if (collectedData != null)
							stats.add(getStatistics(userName,collectedData, pollData, "-1"));
						else if (collectedData == null) {
							messages.add("message", new ActionMessage("webclient.performance.reports.datacollection.errordescription"));
	                        request.setAttribute(Globals.MESSAGE_KEY,messages);
	                        return mapping.findForward("messagePage"); 
						}
							
					}

				}
				request.setAttribute("stats", stats);
				request.setAttribute("nodename", nodeName);
				return mapping.findForward("perfStatus");
			} else {
				messages.add("message", new ActionMessage("webclient.performance.reports.datacollection.errordescription"));
                request.setAttribute(Globals.MESSAGE_KEY,messages);
                return mapping.findForward("messagePage"); 
			}
		}else {
			ActionMessages messages = new ActionMessages();
			messages.add("message", new ActionMessage("webclient.admin.systemadmin.modulestatus.notauthorized"));
			request.setAttribute(Globals.MESSAGE_KEY,messages);
			return mapping.findForward("messagePage"); 
		}

	}// end of execute method.

	/**
	 * returns the statistics of the poll instances.
	 */

	private Properties getStatistics(String user,CollectedData collectedData,
			PolledData pollData, String pollInstance) {
		// At least one time stamp is expected, because the first and last entries give the span of
		// the samples.
		Long[] dataSet = collectedData.getTimes();
		int counter = dataSet.length;
		double startTime = dataSet[0].longValue();
		double endTime = dataSet[counter - 1].longValue();
		Properties props = new Properties();
		props.setProperty("instance", pollInstance);
		props.setProperty("name", pollData.getName());
		props
				.setProperty("lasttime",	WebClientUtil.formatDate(user,
						pollData.getLastTimeValue()));
		props.setProperty("nexttime", WebClientUtil.formatDate(user,pollData
				.getTimeVal()));
		props.setProperty("pollint", String.valueOf(pollData.getPeriod()));
		props.setProperty("active", String.valueOf(pollData.getActive()));

		if (counter > 1) {
			// Expected count = span / period-in-ms + 1; for example, a 3,600,000 ms span with a
			// 300 s period gives 3,600,000/300,000 + 1 = 13.
			double expectedNumber = (endTime - startTime) / (pollData.getPeriod() * 1000) + 1;
			// integer percentage of collected samples against expected samples
			double div = (double) (100 * counter / Math.round(expectedNumber));
			props.setProperty("statimg", new StringBuffer().append(
					Math.round(div)).append("%").toString());
			// Samples per hour over the span; for example, 13 samples spread over 3,600,000 ms
			// give 3,600,000*12/3,600,000 = 12.
			props.setProperty("averagedc", String.valueOf(Math
					.round(3600000L * (counter - 1) / (endTime - startTime))));
		} else {
			// With one sample there is no span, so both figures are shown as "-".
			props.setProperty("averagedc", "-");
			props.setProperty("statimg", "-");
		}
		return props;

	}

	/**
	 * returns the starttime and endtime value in long value.for the given date
	 * in string.
	 */
	private long[] getDateValues(String periodVal, long startTime, long endTime) {
		Date from = new Date();
		Date to = new Date();
		// "today" keeps the current time as the end and moves the start back to midnight of the
		// current day, using the default time zone.
		if (periodVal.equals("today")) {
			from.setHours(0);
			from.setMinutes(0);
			from.setSeconds(0);
		} else if (periodVal.equals("past7days")) {
			// 604,800,000 ms is 7 × 24 × 3,600,000, which is seven days before now.
			from = new Date(from.getTime() - 604800000L);
		} else if (periodVal.equals("past30days")) {
			// 2,592,000,000 ms is 30 days before now.
			from = new Date(to.getTime() - 2592000000L);
		} else if (periodVal.equals("custom")) {
			from = new Date(startTime);
			to = new Date(endTime);
		}
		// Any other period value leaves both ends at the current time, which gives a zero-length
		// window.
		long returnVal[] = { from.getTime(), to.getTime() };
		return returnVal;
	}
}
