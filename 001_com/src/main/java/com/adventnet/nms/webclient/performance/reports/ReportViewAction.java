package com.adventnet.nms.webclient.performance.reports;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.performance.poll.IfcUtilizationCalculator;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ReportViewAction extends Action{
	
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception  {
		try{
		    String basePath = "/";
		    HttpSession ses = request.getSession();
		    ServletContext sc = ses.getServletContext();

		    if (request.getSession().getAttribute("selectedskin") == null) {
			    String defaultSkin = (String)request.getSession().getServletContext().getInitParameter("defaultSkin");
			    request.getSession().setAttribute("selectedskin",defaultSkin);
		    }

		    boolean requestedSessionIdFromURL = request.isRequestedSessionIdFromURL();
		    String sessionId = ses.getId();
		    // Re-issues the URL session id as a cookie on path "/", so that later requests carry
		    // it without URL rewriting.
		    if(requestedSessionIdFromURL ){
			    Cookie ck = new Cookie("JSESSIONID", sessionId);
			    ck.setPath("/");
			    response.addCookie(ck);
		    }

		    DynaActionForm dForm = (DynaActionForm)form;
		    Map dynaForm = dForm.getMap();
		    
			// required report type.
		    String reportType = (String)dynaForm.get("reportType");
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.reporttype.message")+" : "+reportType, 4);
			
			//List of report
			HashMap graphInfoMap = (HashMap) sc.getAttribute("GraphInfo");
			Iterator it = graphInfoMap.keySet().iterator();
			HashMap mp = new HashMap();
			Vector tIVec = null;
			while(it.hasNext()) {
			    String repTitle = (String)it.next();
			    if(graphInfoMap.get(repTitle) != null) {
			        String title = ((GraphInfoBean)graphInfoMap.get(repTitle)).getTitle();
			        String title1 = NmsUtil.GetString(title);
			        mp.put(repTitle, title1);
			    }
			}
			// The list holds every configured report, whatever report is selected.
			ses.setAttribute("reportTypes",mp);

			if( (reportType == null ) || reportType.trim().equals("") ) {
				reportType = (String)sc.getAttribute("DefaultReportType");
			}
			GraphInfoBean graphInfoBean = (GraphInfoBean)graphInfoMap.get(reportType);
			// Actual Name in SNMP if not a Multi Polled Data
			String realname = graphInfoBean.getName();
			// Template Instance, for multi polled  polldata 
			// if realname = "a.b.c?1,2,x,y" then templateInst = [1,2,x,y]
			int startIndex = realname.indexOf("?");
			if(startIndex != -1) {
				String templateInst = realname.substring(startIndex+1);
				tIVec = parseStringToVector(templateInst);
				realname = realname.substring(0,startIndex);
			}
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.vecinstances")+" : "+tIVec,4);
			
			// Title of Graph
			String title = graphInfoBean.getTitle();
			title = NmsUtil.GetString(title);
			request.setAttribute("reportHeader",title);
			SimpleDateFormat dateFormat = (SimpleDateFormat)WebClientUtil.getDateFormat((String)ses.getAttribute("userName"));
            ses.setAttribute("dateFormat",dateFormat.toPattern());
			// required period.
		    String period = (String)dynaForm.get("period");
			if( (period == null ) || period.trim().equals("") ) {
				period = (String)sc.getAttribute("DefaultPeriod");
			}
			
			// required graph type.
		    String graphType = (String)dynaForm.get("graphType");
			if((graphType == null ) || graphType.trim().equals("")) {
				graphType = (String)sc.getAttribute("DefaultGraphType");
			}
			
			// MO Name, which is passed explicitly
			String MOName = request.getParameter("name");
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.moname")+" : "+MOName,4);
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.defaultperiod")+" : "+period,4);
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.defaultgraphtype")+" : "+graphType,4);
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.defaultreporttype")+" : "+reportType,4);
			// Without a name, only the report list, the header and the date pattern are set, and
			// no graph is drawn.
			if(MOName == null) {
				// No MOName specified;
			   return mapping.findForward("success");
			   
			}
			Object[] msgArgs = { title,MOName };
            String reportHeader = MessageFormat.format(NmsUtil.GetString("webclient.performance.reports.header"),msgArgs); 
			ReportUtil util = ReportUtil.getInstance();
			String startDate = (String)dynaForm.get("startDate");
			String endDate = (String)dynaForm.get("endDate");
			long sTime = -1;
			long eTime = -1; 
			if((startDate!=null) && (!startDate.equals("")))
			{
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sTime = dateFormat.parse(startDate).getTime();
			}
			
			if((endDate!=null) && (!endDate.equals(""))){
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				eTime = dateFormat.parse(endDate).getTime();
			}
			long[] timeLimits = getDateValues(period,sTime,eTime);
			long startTime = timeLimits[0];
			long endTime =  timeLimits[1];
			// The range text uses whichever format was last assigned to dateFormat. That is the
			// user's format, or yyyy-MM-dd HH:mm once a custom start or end date has been parsed.
			String displayStart = dateFormat.format(new Date(startTime));
			String displayEnd = dateFormat.format(new Date(endTime));
			String dateRange = displayStart+" to "+displayEnd;
			long timeDifference = endTime - startTime;
			int stdDateIndex = 0;
			// index of the x-axis date format, chosen by the length of the time range
			if(timeDifference < 86400000L)
				stdDateIndex = 0;
			else if(timeDifference < 604800000L)
				stdDateIndex = 1;
			else if(timeDifference < 2592000000L)
				stdDateIndex = 2;
			else
				stdDateIndex = 3;

			// the utilization reports are computed from the octet counters
			String pollName = realname;
			// The two utilization reports read the octet counters. realname still selects the
			// calculation below.
			if(realname.equals("InterfaceInUtilization"))
				pollName = "INTERFACE_in_octets";
			if(realname.equals("InterfaceOutUtilization"))
				pollName = "INTERFACE_out_octets";
			PolledData pData = util.getPolledData(MOName,pollName);
			//if pollData is null, returned.
			if(pData==null)
			{
				return getErrorActionForward("webclient.performance.reports.nopolleddatafound",request,mapping);
			}
			if(pData.getIsMultiplePolledData()) {
				Vector vec = util.getAllInstances(pData);
				// An instance found for the polled data replaces the instances taken from the
				// report name, but only when exactly one exists.
				if(vec != null && vec.size() == 1)
					tIVec = vec;
			}
			Map cDataMap = util.getCollectedData(pData,tIVec,startTime,endTime);
			if(cDataMap == null) {
				return getErrorActionForward("webclient.performance.reports.datacollection.errordescription",request,mapping);
				
			}
			
			Iterator cDIter = cDataMap.keySet().iterator();
			Vector tableData = new Vector();
			Vector imageMapInData = new Vector();
			while(cDIter.hasNext()) {
				String aKey = (String)cDIter.next();
				CollectedData cData = (CollectedData)cDataMap.get(aKey);
				if(cData == null)
					continue;
				Long[] time =  cData.getTimes();
				String netAddress = pData.getOid();
				long ifcSpeed = -1;
				// For a single polled data, the last OID component, with its dot, is appended. For
				// example, an OID ending in ".3" gives "2.2.1.5.3". For multiple polled data, the
				// instance key is appended as it is.
				int lastIndex = netAddress.lastIndexOf(".");
				String SpeedOID = "2.2.1.5";
				if(pData.getIsMultiplePolledData()) {
					SpeedOID =  SpeedOID+aKey;
				}else {
					SpeedOID = SpeedOID + netAddress.substring(lastIndex);
				}
				String agent = getAgentName(pData);
				long[] values = null;
				if(realname.equals("CPUUtilization")) {
					values = IfcUtilizationCalculator.calculateCPUUtilization((Long[])cData.getValues());
				}
				else if (realname.equals("InterfaceInUtilization")){
					ifcSpeed = ReportUtil.getSnmpData(agent,SpeedOID);
					if(ifcSpeed == -1) {
						// One instance without a speed aborts the whole report, including
						// instances already processed.
						return getErrorActionForward("webclient.performance.reports.collecteddata.ifspeednotfound",request,mapping);
					}
					int pollPeriod = pData.getPeriod();
					values = IfcUtilizationCalculator.calculateInterfaceInUtilization((Long[])cData.getValues(),ifcSpeed,pollPeriod);
				}
				else if(realname.equals("InterfaceOutUtilization")) {
					ifcSpeed = ReportUtil.getSnmpData(agent,SpeedOID);
					if(ifcSpeed == -1) {
						return getErrorActionForward("webclient.performance.reports.collecteddata.ifspeednotfound",request,mapping);
					}
					int pollPeriod = pData.getPeriod();
					values = IfcUtilizationCalculator.calculateInterfaceOutUtilization((Long[])cData.getValues(),ifcSpeed,pollPeriod);
				}
				else
					values = getlongArray((Long[])cData.getValues());

				Vector mapToData = new Vector();
				mapToData.addElement(getlongArray(time));
				mapToData.addElement(values);
				Properties aMap = new Properties();
				// The table and the graph both take boxed values, so the computed values are boxed
				// again.
				Long[] rotatedValues = new Long[values.length];
				for(int ind = 0;ind < values.length;ind++) {
					rotatedValues[ind] = new Long(values[ind]);
				}
				aMap.put("Values",rotatedValues);
				aMap.put("Times",time);
				aMap.setProperty("YAXISTEXT",aKey);
				Vector dV = util.generateTabularColumn(aKey,realname,rotatedValues,time);	
				if(dV != null)
				    tableData.add(dV);
				imageMapInData.addElement(aMap);
				CollectedData cD = new CollectedData(mapToData);
				// Replaces the value of a key that is already present, so the key set being
				// iterated keeps its size. Each entry now holds the times and the computed values
				// as primitive arrays.
				cDataMap.put(aKey,cD);
			}
			if(tableData.size() > 0) {
			      ((ServletRequest)request).setAttribute("tableCol",tableData);
			}
			String user = (String)request.getSession().getAttribute("userName");
			String path = "users/"+user+"/perf_images/";
			// Deletes every earlier image in the user's directory before writing the new one.
			setupDir(path);
			// The file name is the current time in milliseconds, e.g.
			// users/<user>/perf_images/1700000000000.jpg, relative to the root directory.
			String pathName =  path+System.currentTimeMillis()+".jpg";//this is a dummy name/ unique as milli seconds
				String xAxisDateFormat = ((Properties)sc.getAttribute("defaultXAxisDateFormats")).getProperty(String.valueOf(stdDateIndex));
				Properties miscInfo = new Properties();
				miscInfo.setProperty("startTime",String.valueOf(startTime));
				miscInfo.setProperty("endTime",String.valueOf(endTime));
				miscInfo.setProperty("dateFormat",xAxisDateFormat);
				miscInfo.setProperty("imagePath",pathName);
				boolean isRendered =util.renderGraph(graphInfoBean,imageMapInData,pathName,graphType,new String[] {reportHeader,dateRange},miscInfo);
			if(isRendered) {
				request.setAttribute("graphPath",basePath+pathName);
				return mapping.findForward("success");
			}
			else{
				return getErrorActionForward("webclient.performance.reports.graphview.errordescription",request,mapping);
				
			}
		}catch(Exception exc){
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("webclient.performance.reports.action.exception"),3);
			// Every exception, including a missing report or an unparsable date, ends in the
			// failure forward. The exception message is used as the error key.
			return getErrorActionForward(exc.getMessage(),request,mapping);
		}
	}
    /**
     * Saves one global error under the given message key and forwards to "failure".
     */
    private ActionForward getErrorActionForward(String errMsg,HttpServletRequest request,ActionMapping mapping) {
		ActionErrors errors = new ActionErrors();
		errors.add("org.apache.struts.action.GLOBAL_ERROR",new ActionError(errMsg));
		saveErrors(request, errors);
		return mapping.findForward("failure");
    }
	public CollectedDataSource getCollectedDataSource(Map collectedData,SimpleDateFormat dateFormat) {
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("webclient.performance.reports.action.getcollecteddatasrc")+" : "+collectedData+" : "+dateFormat,4);
		return new CollectedDataSource(collectedData,dateFormat);
	}
	/**
	 * Returns {start, end} in epoch milliseconds. The end is the current time, except for
	 * "custom". An unknown period gives a range of zero length, with both values set to the
	 * current time.
	 */
	public long[] getDateValues(String period,long sTime,long eTime) {
	    //present durations are Today, Last 7 days, Last 30 days and Custom

		java.util.Date sDate = new java.util.Date();
		java.util.Date eDate = new java.util.Date();
		if(period.equals("today")) {		
			//starting date is today
			sDate.setHours(0);
			sDate.setMinutes(0);
			sDate.setSeconds(0);
		}
		else if(period.equals("past7days")){
			//last 7 days
			sDate = new Date(((sDate.getTime() -  604800000L)));
		}
		else if(period.equals("past30days")) {
			//last 30 days
			sDate = new Date((eDate.getTime() - 2592000000L));
		}
		else if(period.equals("custom")) {
			// A date that was not given on the form arrives here as -1.
			sDate = new java.util.Date(sTime); //custom dates are to be taken from forms
			eDate = new java.util.Date(eTime);
		}
		long[] vals = new long[2];
		vals[0] = sDate.getTime();
		vals[1] = eDate.getTime();
		return vals;
	}
	//Splits a comma-separated list of instances into a Vector.
	private Vector parseStringToVector(String temp) {
		Vector vec = new Vector();
		StringTokenizer str = new StringTokenizer(temp,",");
		while(str.hasMoreTokens()) {
			vec.addElement(str.nextToken());
		}
		return vec;
	}
	private long[] getlongArray(Long[] val){
		int size = val.length;
		long[] lArr = new long[size];
		for(int i = 0;i < size;i++)
		lArr[i] = val[i].longValue();
		return lArr;
	}	
	private String getAgentName(PolledData obj) {
		return obj.getDnsName();
	}
	
	/**
	* Deletes the files in the given directory if it exists, otherwise
	* creates the directory.
	* @param user String path of the directory, relative to the root directory.
	*/
	protected void setupDir(String user) {
        // The path is appended to the root directory as given, so it must end with a separator for
        // the file paths below.
        File dir = new File(PureUtils.rootDir+user);
        if(dir.exists()) {
            String[] files = dir.list();
            if(files != null) {
                for(int j=0; j< files.length; j++) {
                    File tempFile = new File(PureUtils.rootDir+user+files[j]);
                    NmsLogMgr.POLLUSER.log("Trying to remove Graph image "
                                    +tempFile.getAbsolutePath()+".",4);
                    if(tempFile.delete()) {
                        NmsLogMgr.POLLUSER.log("Graph image "
                                        +tempFile.getAbsolutePath()
                                        +" has been deleted.",4);
                    }
                }
            }
		}else {
            // Directory doesn't exist yet, so create it.
            NmsLogMgr.POLLUSER.log("Trying to create directory : "
                            +dir.getAbsolutePath(),4);
            dir.mkdirs();
		}
	}
}
