package com.adventnet.nms.webclient.performance.reports;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;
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
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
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

/**
 * This Action Class handles the request for the performance report view
 * page. It retrieves the agent name from the request and generates the report 
 * for that agent name.
 */
public class ReportViewAction extends Action
                         {
 
    /**
     * Looked up once and then shared by all requests through this static field.
     */
    private static PollAPI pollAPI = null;
    
    /**
     * In this method the value of the request parameter name is retrieved.
     * It then retrieves the period, report type and graph type and
     * displays the report accordingly for the agent.
     *
     * @param mapping the instance of the <code>ActionMapping</code> used to select this instance
     * @param form the <code>ActionForm</code> bean 
     * @param request the Http request that is passed from the web server
     * @param response the Http response that is passed from the web server
     * @throws java.lang.Exception if the application business logic throws an exception
     *
     * @return an <code>ActionForward</code> instance describing where and how control should be forwarded
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                                 throws Exception {
        String moName = request.getParameter("name");                    // to get the host name
        try {
            String urlPrefix  = "/";
            HttpSession session = request.getSession();
            ServletContext servletContext = session.getServletContext();
            // to load graph info from webclient/perf/conf/GraphInfo.xml
            HashMap graphInfo = new HashMap();
            String graphInfoFile = PureUtils.rootDir +
                                     "webclient" +
                                     File.separator +
                                     "perf" +
                                     File.separator +
                                     "conf" +
                                     File.separator +
                                     "GraphInfo.xml";
            try {
                // A load failure is only printed. The empty map is still published, so every
                // lookup finds no bean and poll names are shown instead of titles.
                graphInfo.putAll(GraphInfoReader.getInstance().loadGraphInfo(graphInfoFile));
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            // The map is reloaded and republished on every request. It is read back below
            // through reportName, which must equal this attribute key.
            servletContext.setAttribute("GraphInfo",graphInfo);
            if(request.getSession().getAttribute("selectedskin")==null )
            {
                String defaultSkinName = request.getSession().getServletContext().getInitParameter("defaultSkin");
                request.getSession().setAttribute("selectedskin",defaultSkinName);
            }
            
            // When the session id came in the URL, it is also sent as a JSESSIONID cookie at path
            // "/", so later requests can carry the session without URL rewriting.
            boolean sessionIdFromURL = request.isRequestedSessionIdFromURL();
            String sessionId = session.getId();		
            if(sessionIdFromURL) {
                Cookie ck = new Cookie("JSESSIONID", sessionId);
                ck.setPath("/");
                response.addCookie(ck);
            }

                ActionForm actionForm = form;
                // The form must be a DynaActionForm. Any other type throws here and ends in the
                // outer catch.
                Map properties = ((DynaActionForm)actionForm).getMap();
                String reportType = (String)properties.get("reportType");// Gets the report type
                // logs the report type
                NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.reporttype.message") + " : " + reportType), 4);
                // Must match the attribute name set above.
                String reportName = "GraphInfo";                                         
                // calling the method getPollsForAgent to get the polls of the agent
                if(pollAPI==null)
                     pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
                     Vector pollVector = pollAPI.getPollsForAgent(moName);
                     // The TreeMap keeps the pull-down sorted by poll name, and duplicate poll
                     // names collapse to one entry.
                     TreeMap treemap = new TreeMap();
                     // for displaying the report type in the pull-down list 
                     HashMap megInfo = (HashMap)servletContext.getAttribute(reportName);
                     for(int i=0;i<pollVector.size();i++) {
                         // Each poll entry is tab separated and its first token is the poll name.
                         // An empty entry makes nextToken throw, which ends in the outer catch.
                         StringTokenizer st = new StringTokenizer((String)pollVector.elementAt(i),"\t");
                         String pollName = st.nextToken();       
                         GraphInfoBean bean = (GraphInfoBean)megInfo.get(pollName);
                         // if graph info exists then display its title
                         if(bean != null) {
                             treemap.put(pollName, NmsUtil.GetString(bean.getTitle()));
                         }
                         else { // otherwise the poll name is displayed
                            treemap.put(pollName, pollName);
                         }
                     }
                         request.setAttribute("reportTypes",treemap);
                                 
                         HashMap graphMap = (HashMap)servletContext.getAttribute(reportName);        
                         Vector instances = null;                   
                         Iterator megInfoIterator = graphMap.keySet().iterator();
                         // Session copy of all graph titles, with null beans skipped. Unlike the
                         // request attribute it is not limited to this agent's polls.
                         HashMap reportTypes = new HashMap();
                         while(megInfoIterator.hasNext()) { 
                                  String key = (String)megInfoIterator.next();
                                  GraphInfoBean bean  = (GraphInfoBean)graphMap.get(key);
                                  if(bean != null){
                                       reportTypes.put(key,NmsUtil.GetString(bean.getTitle()));
                                  }
                         }
                         session.setAttribute("reportTypes", reportTypes);                                                                                                       
                         if(reportType == null || reportType.trim().equals("")) {                                
                         // fall back to the default report type kept in the servlet context
                         reportType = (String)servletContext.getAttribute("DefaultReportType");
                         } 
                            
                    GraphInfoBean graphBean = (GraphInfoBean)graphMap.get(reportType);
                    String graphName = null;
                    String graphTitle = null;
                    int indexOfStartingQues = -1;
                    if(graphBean != null) {
                         graphName = graphBean.getName();
                         // A graph name may carry an instance list after "?". For example
                         // "Foo?1,2" gives graphName "Foo" and instances [1, 2].
                         indexOfStartingQues = graphName.indexOf("?");
                         if(indexOfStartingQues != -1) {
                             instances = parseStringToVector(graphName.substring((indexOfStartingQues+1)));
                             graphName = graphName.substring(0,indexOfStartingQues); 
                         }
                         NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.vecinstances") + " : " + instances), 4);
                    }
            
                     if(graphName == null)
                         graphName = reportType;                    
                     if(graphBean != null)
                         graphTitle = graphBean.getTitle();
                     if(graphTitle == null) 
                        graphTitle = reportType;

                     
                     String graphTitle_Loc = NmsUtil.GetString(graphTitle);                  
                                                      
                     request.setAttribute("reportHeader",graphTitle_Loc);                                                                             
            
                     // Get the date format saved with user account information 
                     SimpleDateFormat sdf = (SimpleDateFormat)WebClientUtil.getDateFormat((String)session.getAttribute("userName"));
                     session.setAttribute("dateFormat", sdf.toPattern());
                     
                     String period = (String)properties.get("period"); // Gets the period.
                     if(period == null || period.trim().equals(""))                       
                         period = (String)servletContext.getAttribute("DefaultPeriod");
                                                                                                             
                     String graphType = (String)properties.get("graphType");// Gets the graph type.
                     if(graphType == null || graphType.trim().equals(""))                       
                         graphType = (String)servletContext.getAttribute("DefaultGraphType");
                     
                     NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.moname") + " : " + moName), 4);
                     NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.defaultperiod") + " : " + period), 4);
                     NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.defaultgraphtype") + " : " + graphType), 4);
                     NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.defaultreporttype") + " : " + reportType), 4);
                     // With no agent name, the page is shown with only the report type lists and
                     // header, and no graph.
                     if(moName == null)
                         return mapping.findForward("success");
                     String reportTitle = MessageFormat.format((NmsUtil.GetString("webclient.performance.reports.header")), new Object[] {graphTitle_Loc , moName});
                     ReportUtil reportUtil = ReportUtil.getInstance();                                                                     
                     String startDateReportView = (String)properties.get("startDate");
                     String endDateReportView = (String)properties.get("endDate");
                                                         
                     long startTime   = -1;
                     long endTime =-1;
                     if(startDateReportView != null && !startDateReportView.equals("")) {                            
                         // Once either custom date is given, sdf is replaced by this pattern, so
                         // the title time stamp uses "yyyy-MM-dd HH:mm" instead of the user's saved
                         // format.
                         sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                         // A date that does not match the pattern throws ParseException, and its
                         // message becomes the error key in the catch below.
                         startTime = sdf.parse(startDateReportView).getTime();
                     }
                     if(endDateReportView != null && !endDateReportView.equals("")) {                           
                         sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                         endTime = sdf.parse(endDateReportView).getTime();
                     }
                         long [] timeStamp        = getDateValues(period,startTime,endTime);
                         long periodStartTime     = timeStamp[0];
                         long periodEndTime       = timeStamp[1];
                         String titleTimeStamp    = sdf.format(new Date(periodStartTime))+" to "+sdf.format(new Date(periodEndTime));
                         long differenceInTime    = periodEndTime - periodStartTime;
                         long HOUR                = 60*60*1000;
                         long DAY                 = 24*HOUR;
                         long WEEK                = (DAY*7);
                         long MONTH               = (DAY*30);
                         // Buckets the span into 0 (under a day), 1 (under a week), 2 (under 30
                         // days) or 3, used as the key into defaultXAxisDateFormats. The past7days
                         // span is exactly WEEK, so it lands in 2, and past30days lands in 3.
                         int durationId           = ((differenceInTime < DAY)? 0 : (differenceInTime < WEEK)? 1: (differenceInTime < MONTH)? 2: (3));
                                         
                         String polledDataName = graphName;
                         // The utilization graphs have no polled data of their own. They are
                         // computed from the octet counters named here.
                         if(graphName.equals("InterfaceInUtilization")) {
                             polledDataName = "INTERFACE_in_octets";
                         }
                         if(graphName.equals("InterfaceOutUtilization")) {
                             polledDataName = "INTERFACE_out_octets";
                         }
                         try {
                         // try to get the polled data object from the collector
                         PolledData polledData = reportUtil.getPolledData(moName, polledDataName);
                         if(polledData == null) {
                            return getErrorActionForward("webclient.performance.reports.nopolleddatafound", request, mapping);
                         }
                         String community = polledData.getCommunity();
                         // Check is the given polled data name is a single or a mutliple polled data
                         boolean isMultiplePolledData = polledData.getIsMultiplePolledData();
                         if(isMultiplePolledData) {
                         // if the poll is multiplepolled then get all the instances from the snmp collector
                            Vector verifyInstances = reportUtil.getAllInstances(polledData);
                            // Instances found on the collector replace the ones from the graph
                            // name only when exactly one is found. Otherwise the "?" list, or
                            // null, is passed on.
                            if(verifyInstances != null && verifyInstances.size() == 1)
                            instances = verifyInstances;
                         }
                         
                         // get the collected data from the collector
                         Map collectedData = reportUtil.getCollectedData(polledData, instances, periodStartTime, periodEndTime);
                         if(collectedData == null)
                            return getErrorActionForward("webclient.performance.reports.datacollection.errordescription", request, mapping);
                    
                         // Keys are read from a sorted copy, so instances are handled in order
                         // while values in collectedData are replaced in the loop.
                         Map sortedData = new TreeMap(collectedData);
                         // do the per image cleanup during next report retrieval
                         String uName = (String)request.getSession().getAttribute("userName");
                         String perfImageDirectory = "users/"+uName+"/perf_images/";
                         // Every file left in the user's image directory is deleted before new
                         // images are written, so only the latest report's images remain.
                         setupDir(perfImageDirectory);
                     
                         Iterator instanceKeys = sortedData.keySet().iterator();
                         Vector tabCol = new Vector();
                         TreeMap graphImages = new TreeMap();
                         while(instanceKeys.hasNext()) {                                                                                                         
                             Vector graphData = new Vector();
                             String instance = (String)instanceKeys.next();
                             CollectedData cData = (CollectedData)collectedData.get(instance);
                             if(cData == null) {
                                 continue;                                                     
                             }
                             Long [] times = cData.getTimes();
                             long [] calculatedValues = null;
                             String oid = polledData.getOid();
                             String agentName = null;
                             String protocol = polledData.getProtocol();        
                             // start calculating only if the polled data is to be monitored using SNMP
                             if(protocol != null && protocol.equals("SNMP")) {                             
                                 int index = oid.lastIndexOf(".");
                                 String[] oidParts = {"2.2.1.5", ((isMultiplePolledData)?instance:oid.substring(index))};
                                 oid = MessageFormat.format("{0}{1}", oidParts); // get the snmp oid to the ifSpeed
                                 agentName = getAgentName(polledData); // get the agent name from the poll data
                                 // get the calculated values based on the graph name
                                 if(graphName.equals("CPUUtilization")) {
                                      calculatedValues = IfcUtilizationCalculator.calculateCPUUtilization((Long[])cData.getValues());
                                 }
                                 else if(graphName.equals("InterfaceInUtilization")) {
                                     long ifSpeed = ReportUtil.getSnmpData(agentName, community, oid);
                                     // A missing or zero ifSpeed ends the whole report with an
                                     // error, even if other instances were already drawn.
                                     if(ifSpeed > 0) {
                                         long port_speed = ifSpeed;
                                         int pollPeriod = polledData.getPeriod();
                                         calculatedValues = IfcUtilizationCalculator.calculateInterfaceInUtilization((Long[])cData.getValues(), port_speed, pollPeriod);                                 
                                     }
                                     else {
                                         return getErrorActionForward("webclient.performance.reports.collecteddata.ifspeednotfound", request, mapping);
                                     }
                                 }
                                 else if(graphName.equals( "InterfaceOutUtilization")) {
                                     long ifSpeed = ReportUtil.getSnmpData(agentName, community, oid);
                                     if(ifSpeed > 0) {
                                         long port_speed = ifSpeed;                                                      
                                         int pollPeriod = polledData.getPeriod();
                                         calculatedValues = IfcUtilizationCalculator.calculateInterfaceOutUtilization((Long[])cData.getValues(), port_speed, pollPeriod);                                     
                                     }
                                     else {
                                         return getErrorActionForward("webclient.performance.reports.collecteddata.ifspeednotfound", request, mapping);
                                     }
                                 }                                                             
                                 else {
                                     calculatedValues = getlongArray((Long[])cData.getValues());
                                 }                             
                             }                                                        
                             else {
                                 calculatedValues = getlongArray((Long[])cData.getValues());
                             }
                             Vector timesAndValues = new Vector();  
                             timesAndValues.addElement(getlongArray(times));
                             timesAndValues.addElement(calculatedValues);
                             Properties propValues = new Properties();
                             Long [] valuesLong = new Long[calculatedValues.length];
                             for(int i=0;i<calculatedValues.length;i++) {
                                 valuesLong[i] = new Long(calculatedValues[i]);
                             }
                             propValues.put("Values" , valuesLong);
                             propValues.put("Times" , times);
                             propValues.setProperty("YAXISTEXT",instance);
                             Vector tabularColumn = reportUtil.generateTabularColumn(instance,graphName,valuesLong,times);
                             if(tabularColumn != null)
                                tabCol.add(tabularColumn);                                     
                             graphData.addElement(propValues);
                             // Replaces the entry with the unboxed times and the computed values.
                             cData = new CollectedData(timesAndValues);
                             collectedData.put(instance,cData);                               
                             String graphPath = perfImageDirectory + (System.currentTimeMillis()+graphImages.size())+".jpg";
                             // The servlet context must hold a Properties under
                             // defaultXAxisDateFormats with keys "0" to "3".
                             String xAxisDateFormat = ((Properties)servletContext.getAttribute("defaultXAxisDateFormats")).getProperty(String.valueOf(durationId));
                             
                             // Store the start, end, date format and image path as properties
                             Properties graphProperties = new Properties();
                             graphProperties.setProperty("startTime",String.valueOf(periodStartTime));
                             graphProperties.setProperty("endTime",String.valueOf(periodEndTime));
                             graphProperties.setProperty("dateFormat",xAxisDateFormat);
                             // written under the root, where setupDir made the directory
                             graphProperties.setProperty("imagePath",PureUtils.rootDir + graphPath);
                             
                             boolean rendered = false;                                   
                             String[] titleLabelArray = new String[] {reportTitle, titleTimeStamp};
                             if(graphBean != null)
                                  rendered = reportUtil.renderGraph(graphBean,graphData,graphPath,graphType,titleLabelArray,graphProperties);
                             else
                                  rendered = reportUtil.renderGraph(graphTitle_Loc,graphData,graphPath,graphType,titleLabelArray,graphProperties);
                             // One failed render ends the whole report. Images already written
                             // stay on disk until the next call to setupDir.
                             if(!rendered) {
                                   NmsLogMgr.POLLERR.log((NmsUtil.GetString("webclient.performance.reports.action.exception")), 3);
                                   return getErrorActionForward("webclient.performance.reports.datacollection.errordescription", request, mapping);
                             }
                             String sysDes = null;
                             try {
                                 // Drops the first character of the instance key. ".3" gives "3",
                                 // while ".eth0", "." or an empty key all fall into the catch and
                                 // give "".
                                 String instanceNumber = instance.substring(1,instance.length());
                                 // only numeric instances are kept as description
                                 new Integer(instanceNumber).intValue();                                     
                                 sysDes =  (instanceNumber);
                             }
                             catch(Exception ex) {
                                 sysDes = "";
                             }
                             // Keyed by the image URL, so images are listed in path order with the
                             // numeric instance as caption.
                             graphImages.put(urlPrefix + graphPath, sysDes);
                         }
                         // tableCol is set only when at least one tabular column was produced.
                         if(tabCol.size() > 0)
                             request.setAttribute("tableCol", tabCol);                     
                             request.setAttribute("graphPath", graphImages);
                         return mapping.findForward("success");
                         }
                         catch(Exception ex) {
                                   // The exception message is used as the resource key of the
                                   // error and may be null.
                                   return getErrorActionForward(ex.getMessage(), request, mapping);
                         }
        } catch (Exception ex) {
            NmsLogMgr.POLLERR.log((NmsUtil.GetString("webclient.performance.reports.action.exception")), 3);
            return getErrorActionForward(ex.getMessage(), request, mapping);
        }
                           
    }
    
    /**
     * Stores the text as a global error key and forwards to "failure".
     */
    private ActionForward getErrorActionForward(String text, HttpServletRequest request, ActionMapping mapping) {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_ERROR,new ActionError(text));
        saveErrors(request,errors);
        return mapping.findForward("failure");
    }
    
    /**
     * This method is used to create the data source for graph representation
     * it creates the data source by passing the parameters
     * @param dataMap the parameter dataMap denotes the data to be plotted
     * @param sdf parameter sdf is the java.text.SimpleDateFormat
     *
     */
    public CollectedDataSource getCollectedDataSource(Map dataMap, SimpleDateFormat sdf) {
        NmsLogMgr.POLLUSER.log((NmsUtil.GetString("webclient.performance.reports.action.getcollecteddatasrc") + " : " + dataMap + " : " + sdf), 4); 
        return (new CollectedDataSource(dataMap, sdf));
    }
    
    /** 
     * This method is used to display the report depending on the values
     * assigned for graph duration if TODAY then gets the values for current day
     * that is from 00:00 to the present time gets the values and if the duration is
     * PAST7DAYS gets the present time and the time 7 days earlier and get the values 
     * between that time and returns a long  array which is passed as the time argument
     * @param durationId is the graph duration that is to be plotted
     * @return time is the long array denoting the starting and ending time
     *
     */
    public long[] getDateValues(String durationId, long customTimeStampStart, long customTimeStampEnd) {                        
        // An unknown period leaves start and end both at now, a zero-length span. A null period
        // throws.
        Date startDate = new Date(); // now
        Date endDate   = new Date(); // now
        if(durationId.equals("today"))  {
            // Hours, minutes and seconds are set in the local time zone, and milliseconds are left
            // as they were.
            startDate.setHours(0);
            startDate.setMinutes(0);
            startDate.setSeconds(0); // today
        }
        else if(durationId.equals("past7days"))
            startDate = new Date(startDate.getTime() - 7*24*60*60*1000); // a week ago
        else if(durationId.equals("past30days"))
            startDate = new Date(endDate.getTime() - 30L*24*60*60*1000); // a month ago 
        else if(durationId.equals("custom")) {
            // With "custom" and a date missing, the -1 default from execute becomes the time
            // stamp.
            startDate = new Date(customTimeStampStart);
            endDate   = new Date(customTimeStampEnd);
        }
        long startTime = startDate.getTime();
        long endTime   = endDate.getTime();
        long [] time = {startTime, endTime};                                                                                                 
        return time;
    }

    /**
     * This method is used to creates the vector by separating the tokens
     * and for each token assigns to the strings which is returned as a vector
     * @param instances parameter instance is the string which is separated with 
     * commas which is to be separated using Stringtokenizer
     * @return vector reurns the vector which is retrieved from the tokens 
     */
    private Vector parseStringToVector(String instances) {
            // Empty tokens are skipped, so "1,,2" gives [1, 2].
            Vector tokens = new Vector();
            StringTokenizer st = new StringTokenizer(instances,",");
            while(st.hasMoreTokens()) {
                tokens.addElement(st.nextToken());
            }
    return tokens;
    }
    
    /**
     * A null element throws NullPointerException when unboxed.
     */
    private long [] getlongArray(Long [] valueLong) {
            int size = valueLong.length;
            long [] valuelong = new long[size];
            for(int i=0;i<size;i++) {
                valuelong[i] = valueLong[i];
            }
    return valuelong;
    }
    
    /**
     * The DNS name is what the ifSpeed SNMP requests in execute are sent to.
     */
    private String  getAgentName(PolledData polledData) {
             return polledData.getDnsName();
    }     
    
    /**
     * The path is relative to PureUtils.rootDir and must end with a separator, since file names
     * are appended directly.
     */
    protected void setupDir(String graphDirPath) {
            String fullPath = PureUtils.rootDir + graphDirPath;
            File f = new File(fullPath);
                if (f.exists()) {
            String[] files = f.list();
            // list returns null when the path exists but is not a directory, and then nothing is
            // removed.
            if(files==null) {
                return;
            }
            int nos = files.length;
            for(int i=0;i<nos;i++) {
                String fname=files[i];
                File remFile = new File(fullPath+fname);
                NmsLogMgr.POLLUSER.log(("Trying to remove Graph image "+remFile.getAbsolutePath()+"."), 4);
                    // A file that cannot be deleted is left in place without any error.
                    if(remFile.delete()) 
                        NmsLogMgr.POLLUSER.log(("Graph image "+remFile.getAbsolutePath()+" has been deleted."), 4);
            }
        }
        else {
            NmsLogMgr.POLLUSER.log(("Trying to create directory : "+f.getAbsolutePath()), 4);
            f.mkdirs();
        }
    }   
}
