/*
 * Turns polled performance data into report material. It fetches a polled-data definition and its
 * stored samples through the poll API, and groups samples per instance or per node. It also builds
 * JFreeChart line or area charts, saved as JPEG files, and rows of date, time and value for
 * tables. A chart request passes from renderGraph to generateMultiLineChart or generateAreaChart.
 * Both of those call getXYDataset, which calls getRequiredSeriesNameFromValues once for each
 * series to build its legend text and its 95th percentile figure. Static helpers choose date tick
 * units by period and read single SNMP values.
 */
package com.adventnet.nms.webclient.performance.reports;

import com.adventnet.nms.fe.sas.SASProxyUtility;
import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.chart.AreaXYChart;
import com.adventnet.snmp.beans.SnmpTarget;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.DateRange;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class ReportUtil {
    /**
     * Looked up once, in the private constructor, and used by every instance-level query method.
     */
    private PollAPI pollAPI = null;
    /**
     * Created lazily by getInstance on its first call and returned on every later call.
     */
    private static ReportUtil repUtil = null;
    public static final String GRAPH_INFO_KEY = "GraphInfo";
    public static final String REPORT_PERIOD_LIST="ReportPeriodList";

    /** Constants for Periods  */
    public static final int DAY = 0;
    /**
     * Period codes are read by getDateTickUnit. WEEK and MONTH both give one-day ticks there, and
     * any other code gives null.
     */
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;

    /**
     * Builds the instance on the first call only, so the "PollAPI" lookup in the constructor runs
     * just once for all callers.
     */
    public static ReportUtil getInstance() {
        if(repUtil == null) {
            repUtil = new ReportUtil ();
        }
        return repUtil;
    }

    private ReportUtil () {
        pollAPI = (PollAPI) NmsUtil.getAPI("PollAPI");
    }

    /**
     * Copies the id and properties into a fresh MultiplePolledData before asking the poll API for
     * its instances. Single-valued polled data gets null here rather than an empty Vector.
     */
    public Vector getAllInstances(PolledData polled)throws Exception {
        if(polled.getIsMultiplePolledData()){
            MultiplePolledData pd= new MultiplePolledData();
            pd.setId(polled.getId());
            pd.setProperties(polled.getProperties());
            return pollAPI.getInstances(pd);
        }
        return null;
    }

    /**
     * Returns a map from instance name to CollectedData for multiple polled data, or from node
     * name to CollectedData for single polled data. If the caller passes null or an empty instance
     * list, every instance is fetched. If any one instance has no data, the whole result is null
     * rather than a partial map.
     */
    public Map getCollectedData (PolledData polled, Vector instances,
    long startTime, long endTime) throws Exception{
        String agent = polled.getAgent();
        String nodeName  = polled.getName();
        boolean isMultiple = polled.getIsMultiplePolledData();
        Map treeMap = new HashMap();
        if(isMultiple){
            if((instances == null) || (instances.size() == 0)) {
                instances= getAllInstances(polled);
            }
            Enumeration enu = instances.elements();
            while(enu.hasMoreElements()){
                String instance = (String) enu.nextElement();
                // Each instance is queried with the same key and time window.
                CollectedData cd = pollAPI.getCollectedData(instance, polled.getKey(), startTime, endTime);
                if(cd == null){
                    return null;
                }
                else{
                    treeMap.put(instance, cd);
                }
            }
        }
        else{
            CollectedData cd = pollAPI.getCollectedValues(polled.getKey(), startTime, endTime);
            if(cd == null){
                return null;
            }
            else{
                treeMap.put(nodeName, cd);
            }
        }
        return treeMap;
    }

    /**
     * Fails with a localized message when no managed object has the agent's name. Otherwise it
     * queries PolledData by agent and name, throws when nothing matches, and returns only the
     * first match.
     */
    public PolledData getPolledData(String agent, String pollDataName) throws Exception{
        TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(topoAPI.getByName(agent) == null) {
            throw new Exception(NmsUtil.GetString("webclient.performance.reports.managedobject.nomessage"));
        }
        Properties props = new Properties();
        props.setProperty("agent",agent);
        props.setProperty("name",pollDataName);
        Vector returnVector = pollAPI.getObjects("PolledData",props);
        if(returnVector.size()==0){
            throw new Exception(NmsUtil.GetString("webclient.performance.reports.polleddata.nopolleddatafound"));
        }
        return (PolledData)returnVector.elementAt(0);
    }

    /**
     * Returns a single XYSeries named by key, despite the method's name. Null data gives an empty
     * series, and only type 1 data, whose values are Long, is converted; any other type gives
     * null. Samples equal to -1 are dropped here, whereas getXYDataset plots them as zero.
     */
    public XYSeries convertCollectedDataToXYSeriesCollection (String key,
    CollectedData collectData) {
        double secTime = 0.0d;
        if (collectData == null) {
            return new XYSeries(key);
        }
        if (collectData.getType() == 1) {
            Long times[] = collectData.getTimes ();
            Long values[] = (Long [])  collectData.getValues ();
            XYSeries ts = new XYSeries(key);
            int len = times.length;
            for (int i = 0; i < len; i++) {
                 secTime = ((double) times [i]) ;
                 if(values[i].doubleValue() != -1){
                    ts.add(secTime,values [i]);
                 }
            }
            return ts;
        }else {
            return null;
        }
    }


    /**
     * Each element of data is a Properties holding parallel "Times" and "Values" Long arrays, plus
     * optional "seriesName" and "YAXISTEXT". The returned Properties holds the dataset, the
     * original names, the decorated legend names and the 95th percentile averages, all indexed
     * like data. It also holds the y-axis title and the start and end times. The title and times
     * come from the last element that has them.
     */
    private Properties getXYDataset(Vector data) throws Exception {
        int len = data.size();
        Properties props = new Properties();
        XYSeriesCollection coll = new XYSeriesCollection();
        Long startDate = null;
        Long lastDate = null;
        String [] seriesNames = new String [len];
        String [] origNames = new String [len];
        String [] seriesAvgs = new String [len];
        String yaxisTitle = "";
        Long times [], values [],zeroValue;
        for (int i = 0; i < len; i++) {
            Properties prop = (Properties) data.elementAt(i);
            values = (Long []) prop.get("Values");
            times = (Long []) prop.get("Times");
            // Used to replace -1 samples below.
            zeroValue=new Long(0);
            yaxisTitle = prop.getProperty("YAXISTEXT") ;
            if (prop.getProperty("seriesName") != null){
                 origNames[i] = prop.getProperty("seriesName");
            } else {
                origNames[i] = yaxisTitle ;
            }
            // A series with null or empty values is left out of the dataset, and its seriesNames
            // and seriesAvgs slots stay null. The chart methods skip null averages when they add
            // markers.
            if ((values != null) && (values.length != 0)) {
                Properties seriesProp = getRequiredSeriesNameFromValues(origNames[i], values);
                seriesNames[i] = seriesProp.getProperty("seriesName");
                seriesAvgs[i] = seriesProp.getProperty("avg");
                XYSeries ts = new XYSeries(seriesNames[i]);
                // Start and end times are overwritten by each series with samples, so the chart's
                // range follows the last such series. If no series has samples, both stay null.
                if(times.length > 0 ) {
                    startDate = times[0];
                    lastDate = times[times.length-1];
                    for (int j = 0; j < times.length; j++) {
                         Long time = times [j];
                         Long value = values[j];
                         // Samples taken while the agent was down are plotted as zero
                         if(value.longValue() == -1){
                            value = zeroValue;
                         }
                         // Values are indexed by j along with times, so values must be at least as
                         // long as times.
                         ts.add(new Date(time.longValue()).getTime(), value);
                 }
                 coll.addSeries(ts);
                }
            }
        }
        props.put("seriesName", origNames);
        props.put("dataset", coll);
        props.put("avg", seriesAvgs);
        if (yaxisTitle != null)
            props.put("yaxis", yaxisTitle);
        props.put("series",seriesNames);
        // A null startTime or endTime makes the chart methods fail while unboxing them; the
        // failure is caught there, and they return false.
        props.put("startTime",startDate);
        props.put("endTime",lastDate);
        return props;
    }

    /**
     * Sorts a copy of the array, so the caller's sample order is kept. Every value below zero
     * sorts to the front and counts as down. Example: {30, -1, 10, 40, 20} sorts to {-1, 10, 20,
     * 30, 40}, so length=5, per95Freq=4, and the first up index i=1. That gives min=10, max=40,
     * sum=100, avg=100/4=25, sum95=40 and avg95th=(100-40)/(4-1)=20.
     */
    private Properties getRequiredSeriesNameFromValues(String key, Long[] values) throws Exception {
        Long clonedValues [] = values.clone();
        Properties props = new Properties();
        Arrays.sort(clonedValues);
        int length = clonedValues.length;
        // Integer arithmetic truncates, so the cut index is floor(95% of length): 4 for 5 samples,
        // 95 for 100.
        int per95Freq =  (length * 95)/100;
        int i=0;
        long avg = 0, min=0,max=0, avg95th=0;
        for(i=0;i<length;i++){
            if(clonedValues[i] > -1){
                 break;
            }
        }
        // Every sample is negative. The legend marks the series as down, and the empty avg tells
        // the chart methods to draw no marker.
        if(i==length){
           props.setProperty("seriesName", key + " -   " + "Totally down");
           props.setProperty("avg","");
           return props;
        }

        /**
         *   So skip the element which is totally down
        */
        int j = i;
        min = clonedValues[j];
        max = clonedValues[length-1];
        long sum=0;
        for(; j < length; j++){
            sum+=clonedValues[j];
        }

        int j2 = per95Freq;
        long sum95 =0;
        // Sums the top 5% of sorted samples. Subtracting this from sum leaves the total of the up
        // samples below the cut.
        for(; j2<length; j2++){
            sum95+=clonedValues[j2];
        }

        avg = sum/(length-i);
        // With few samples the cut can fall at or before the first up index. In that case no 95th
        // figure is computed and avg95th stays 0.
        if((per95Freq - i) >0){
             avg95th = (sum-sum95)/(per95Freq-i);
        }

        // Names longer than 25 characters become the first 22 characters, "..." and the last 3,
        // which is 28 characters in all.
        if(key.length() > 25) {
            key = key.substring(0,22) + "..."
                    + key.substring(key.length()-3, key.length());
        }

        String newSeriesName = key + " -   " + "Min: " + min + "    Max: " + max + "    Avg: " +
                avg + "    95thPercentile Avg: " +  avg95th;

        // Pads short legend text with spaces to 100 characters plus a third of the gap. For
        // example, a 70-character name gets 30+10=40 spaces, for 110 in total.
        if(newSeriesName.length() < 100){
            int numberOfspaces = 100 - newSeriesName.length();
            numberOfspaces += numberOfspaces/3;
            for(i=0;i<numberOfspaces;i++){
                newSeriesName += " ";
            }
        }
        props.setProperty("seriesName", newSeriesName );
        props.setProperty("avg", avg95th+"");
        return props;
    }

    /**
     * Reads "dateFormat", "width", "height" and "imagePath" from webProps and writes the chart as
     * a JPEG to imagePath. Any exception, including a missing or non-numeric width, is logged and
     * gives false.
     */
    public boolean generateMultiLineChart(String key, Vector data, Properties webProps) {
        boolean status = true;
        try{
            LineXYChart chart = null;
            // The Properties returned by getXYDataset is used here through its Hashtable type.
            Hashtable hash = getXYDataset(data);
            XYSeriesCollection dataset = (XYSeriesCollection) hash.get("dataset");
            String avg[] = (String [])  hash.get("avg");
            chart = new LineXYChart();
            String strTitle = "";
            Date startDate = new Date(((Long)hash.get("startTime")).longValue());
            Date endDate = new Date(((Long)hash.get("endTime")).longValue());
            Date currDate = new Date();
            // Sets today's date to midnight, as the reference for choosing a date pattern below.
            currDate.setHours(0);
            currDate.setMinutes(0);
            currDate.setSeconds(0);
            String dataFormat = (String)webProps.get("dateFormat");
            DateFormat format = null;
            if(startDate.getTime()-currDate.getTime() < 86400){
                format = new SimpleDateFormat(dataFormat);
            }else{
                format = new SimpleDateFormat("h:mm a");
            }

            String toolTip = "{0}: ({1}, {2})";
            StandardXYToolTipGenerator generator = new StandardXYToolTipGenerator(toolTip, format, NumberFormat.getInstance());
            chart.setTimeSeries(true);
            chart.setTitleFont(new Font("Verdana", Font.BOLD,11));
            chart.setBackground(new Color(0xffffff));
            chart.setBackgroundImageAlpha(1.0f);
            chart.setZoomable(false);
            chart.getXYPlot().getRenderer().setToolTipGenerator(generator);
            chart.setPlotColors();

            // Keeps the domain axis range at least 5 units wide when all samples share one time.
            chart.getXYPlot().getDomainAxis().setAutoRangeMinimumSize(5d);

            //Set plot format values
            chart.setPlotInsets(new RectangleInsets(1,1,1,1));
            // Mark the 95th percentile average of each series.

            for(int i=0;i<avg.length;i++){
                  if(avg[i] == null || avg[i].equals("")) continue; // no values, or totally down
                  // Each marker is a red horizontal line at the series' 95th percentile figure. A
                  // "95th" pointer annotation is placed at the first sample time, at an angle of
                  // 270 degrees.
                  chart.getXYPlot().addRangeMarker(new ValueMarker(Double.parseDouble(avg[i]),Color.red,
                  chart.getXYPlot().getDomainGridlineStroke(),Color.red, chart.getXYPlot().getOutlineStroke(),1.0f));
                  chart.getXYPlot().addAnnotation(new  XYPointerAnnotation("95th",startDate.getTime(),
                        Double.parseDouble(avg[i]), 270.0));
            }
            chart.getXYPlot().setDataset(dataset);
            JFreeChart chart_actual = chart.getChart();
            chart_actual.setBackgroundPaint(Color.white);
            String tsStart = format.format(startDate);
            String tsEnd = format.format(endDate);
            // When start and end format to the same text, the title reads "Today (...)" and the
            // axis range is left automatic. Otherwise the x axis is fixed to the sample span.
            if(tsStart.equals(tsEnd)){
                strTitle +=" Today ("+tsStart+")" ;
            }else{
                strTitle += " From "+tsStart+" to "+tsEnd;
                chart.setXAxisRange(new DateRange(startDate,endDate));
            }
            TextTitle title = new TextTitle(strTitle, new Font("Helvitica", Font.BOLD, 11));
            chart_actual.setTitle(title);
            // The result is not used.
            chart.getChartRenderingInfo();
            int wd =Integer.parseInt(webProps.getProperty("width"));
            int ht =Integer.parseInt(webProps.getProperty("height"));
            String imagePath =webProps.getProperty("imagePath") ;
            File jpgfile=new File(imagePath);
            ChartUtilities.saveChartAsJPEG(jpgfile,chart_actual,wd,ht);


        }catch(Exception ex) {
              NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.performance.reports.util.jfreechartexception"),ex);
              status = false;
        }
        return status;
    }

    /**
     *  Renders the series as an area chart and saves it as a JPEG image.
     *
     *  @param key
     *  @param data
     *  @return boolean
     */
    public boolean generateAreaChart(String key, Vector data, Properties webProps) {
        // Shares its input keys, marker rules and error handling with generateMultiLineChart. The
        // y-axis label is the last series' YAXISTEXT, or key when that is null.
        boolean status = true;
        try{
            AreaXYChart chart = null;
            Properties props = getXYDataset(data);
            XYSeriesCollection dataset = (XYSeriesCollection) props.get("dataset");
            String avg[] = (String [])  props.get("avg");
            String yaxis = props.getProperty("yaxis");
            yaxis= (yaxis != null) ? yaxis : key;
            Date startDate = new Date(((Long)props.get("startTime")).longValue());
            Date endDate = new Date(((Long)props.get("endTime")).longValue());
            String dataFormat = (String)webProps.get("dateFormat");
            DateFormat format = null;
            String strTitle = "";
            Date currDate = new Date();
            currDate.setHours(0);
            currDate.setMinutes(0);
            currDate.setSeconds(0);
            if(startDate.getTime()-currDate.getTime() < 86400){
                format = new SimpleDateFormat(dataFormat);
            }else{
                format = new SimpleDateFormat("h:mm a");
            }
            String toolTip = "{0}: ({1}, {2})";
            StandardXYToolTipGenerator generator = new StandardXYToolTipGenerator(toolTip, format,
                                      NumberFormat.getInstance());
            chart = new AreaXYChart();
            chart.setBackground(new Color(0xffffff));
            chart.setBackgroundImageAlpha(1.0f);
            chart.setYAxisLabel(yaxis);
            chart.setZoomable(false);
            (chart.getXYPlot().getRenderer()).setToolTipGenerator(generator);
            // Replaces the chart's domain axis with a DateAxis labelled "Time", and limits the
            // range axis to integer ticks.
            chart.getXYPlot().setWeight(20);
            chart.getXYPlot().setDomainAxis(new DateAxis("Time"));
            chart.getXYPlot().getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            chart.setPlotColors();
            // Partial transparency lets overlapping filled series stay visible.
            chart.getXYPlot().setForegroundAlpha(0.65f);
            chart.getXYPlot().setDataset(dataset);


            // Mark the 95th percentile average of each series.
            for(int i=0;i<avg.length;i++){
               // This uses parseLong, so the avg string must be a whole number. It always is when
               // built by getRequiredSeriesNameFromValues, except for a series with no values or
               // totally down, which has no marker.
               if(avg[i] == null || avg[i].equals("")) continue;
               // Only a non-negative 95th figure gets a marker.
               if(Long.parseLong(avg[i])>= 0){
                  chart.getXYPlot().addRangeMarker(new ValueMarker(Double.parseDouble(avg[i]),Color.red,
                  chart.getXYPlot().getDomainGridlineStroke(),Color.red, chart.getXYPlot().getOutlineStroke(),1.0f));
                  chart.getXYPlot().addAnnotation(new  XYPointerAnnotation("\t95th",startDate.getTime(),
                  Double.parseDouble(avg[i]), 270.0));
               }
            }
            JFreeChart chart_actual = chart.getChart();
            chart_actual.setBackgroundPaint(Color.white);
            String tsStart = format.format(startDate);
            String tsEnd = format.format(endDate);
            // The vertical range is recomputed in both branches; the extra call in this branch
            // only repeats the one that follows.
            if(tsStart.equals(tsEnd)){
                strTitle +=" Today ("+tsStart+")" ;
                chart.autoRangeVertical();
            }else{
                strTitle += " From "+tsStart+" to "+tsEnd;
                chart.setXAxisRange(new DateRange(startDate,endDate));
            }
            chart.autoRangeVertical();
            TextTitle title = new TextTitle(strTitle, new Font("Helvitica", Font.PLAIN, 11));
            chart_actual.setTitle(title);
            chart.getChartRenderingInfo();
            int wd =Integer.parseInt(webProps.getProperty("width"));
            int ht =Integer.parseInt(webProps.getProperty("height"));
            String imagePath =webProps.getProperty("imagePath") ;
            File jpgfile=new File(imagePath);
            ChartUtilities.saveChartAsJPEG(jpgfile,chart_actual,wd,ht);
        } catch(Exception ex) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.performance.reports.util.jfreechartexception"),ex);
            status = false;
        }

        return status;
    }

    /**
     * Returns null when there are no times. Otherwise the first element is a header string,
     * "<nodeName> indexOf <key>". Each later element is a {date, time, value} String array, one
     * per sample. The values array must be at least as long as times.
     */
    public Vector generateTabularColumn(String key, String nodeName, Long [] values, Long [] times) {
        if (times == null || times.length == 0 ){
            return null;
        }
        int len = times.length;
        Vector columnValues = new Vector(len + 1);
        columnValues.add(nodeName + " indexOf " + key);
        for( int i = 0; i < len; i++){
            String [] date = getDateFormat(times[i]);
            String value = values[i].toString();
            String [] rowValues = {date[0], date[1],value};
            columnValues.add(rowValues);
        }
        return columnValues;
    }

    /**
     *  Format the Date and the Time
     *
     *  @param timeMillis
     *  @return String[]
     */
    private String[] getDateFormat(long timeMillis) {
        // Formats with the default locale's medium date style and short time style. If formatting
        // fails, the error is logged and empty strings are returned.
        DateFormat dateFormat = null;
        String sDate = "";
        DateFormat timeFormat = null;
        String sTime = "";
        try {
            Date date = new Date(timeMillis);
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            sDate = dateFormat.format(date);
            sTime = timeFormat.format(date);
        } catch (Exception ex) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.performance.reports.util.jfreechartexception"),ex);
        }
        return new String [] {sDate, sTime};
    }




    /**
     *  Renders the graph with the size given by the GraphInfoBean.
     */
    public boolean renderGraph(GraphInfoBean info, Vector data, String key,
    String type, String[] toolTips, Properties webProps) {
        // Copies the bean's width and height into webProps, so the caller's Properties is changed,
        // and then dispatches on type. toolTips[0] is passed as the key. An unknown type only logs
        // a message and still returns true.
        boolean status = true;
        try{
            String xLabel = NmsUtil.GetString(info.getXAxisLabel());
            String yLabel = NmsUtil.GetString(info.getYAxisLabel());
            boolean isToolTipNeeded = info.getIsLegendNeeded();
            int tHeight = info.getHeight();
            int tWidth = info.getWidth();
            if(type.equals("LineGraph")){
                webProps.setProperty("width",String.valueOf(tWidth));
                webProps.setProperty("height",String.valueOf(tHeight));
                status = generateMultiLineChart(toolTips[0],data,webProps);
            } else if(type.equals("AreaGraph")){
                 webProps.setProperty("width",String.valueOf(tWidth));
                 webProps.setProperty("height",String.valueOf(tHeight));
                 status = generateAreaChart(toolTips[0], data,webProps);
            } else {
                String message = NmsUtil.GetString("webclient.performance.reports.util.rendergraph.message");
                NmsLogMgr.POLLUSER.log(message, 4);
                status = true;
            }
        }catch(Exception ex) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.performance.reports.util.jfreechartexception"),ex);
            status = false;
        }
        return status;
    }


        public boolean renderGraph(String graphName, Vector data, String key, String type, String []
        names, Properties webProps ){
            // Like the bean-based overload, but with a fixed size and names[0] passed as the key.
            boolean status = true;
            try{
                String xLabel = NmsUtil.GetString("webclient.performance.reports.index." + graphName + ".xaxisname");
                String yLabel = NmsUtil.GetString("webclient.performance.reports.index." + graphName + ".yaxisname");
                boolean isToolTipNeeded = false;

                // Default height and width.
                int tWidth=502;
                int tHeight=175;

                if(type.equals("LineGraph")){
                    webProps.setProperty("width",String.valueOf(tWidth));
                    webProps.setProperty("height",String.valueOf(tHeight));
                    status = generateMultiLineChart(names[0],data,webProps);
                } else if(type.equals("AreaGraph")){
                     webProps.setProperty("width",String.valueOf(tWidth));
                     webProps.setProperty("height",String.valueOf(tHeight));
                     status = generateAreaChart(names[0], data,webProps);
                } else {
                    String message = NmsUtil.GetString("webclient.performance.reports.util.rendergraph.message");
                    NmsLogMgr.POLLUSER.log(message, 4);
                    status = true;
                }
            }catch(Exception ex) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("webclient.performance.reports.util.jfreechartexception"),ex);
                status = false;
            }
            return status;
        }




    /**
     *  This method used to return the Appropriate  The Date and Time
     *  @param period
     *  @param dateFormat
     *  @return DateTickUnit
    */
    public static DateTickUnit getDateTickUnit(int period,DateFormat dateFormat){
        // DAY gives hourly ticks, WEEK and MONTH give daily ticks, and YEAR gives monthly ticks.
        // Every tick uses the given date format.
        DateTickUnit unit = null;
        switch ( period ) {
            case DAY  : unit = new DateTickUnit(DateTickUnit.HOUR, 1, dateFormat);
            break;
            case WEEK : unit = new DateTickUnit(DateTickUnit.DAY , 1, dateFormat);
            break;
            case MONTH: unit = new DateTickUnit(DateTickUnit.DAY , 1, dateFormat);
            break;
            case YEAR : unit = new DateTickUnit(DateTickUnit.MONTH, 1, dateFormat);
            break;
            default : return null;
        }
        return unit;
    }

    /**
     *  Reads the given OID from the host with an SNMP GET; returns -1 when no value comes back.
     *
     *  @param host
     *  @param objectId
     *  @return long
     */
    public static long getSnmpData(String host, String objectId){
        // Sets the host and OID on the target from SASProxyUtility and does not set a community,
        // so the target's current community is used. A non-numeric reply makes Long.parseLong
        // throw NumberFormatException, and a real reading of -1 cannot be told apart from no
        // reply.
        SASProxyUtility sasProxyUtility= SASProxyUtility.getInstance();
        SnmpTarget snmpTarget=sasProxyUtility.getSnmpTarget();
        snmpTarget.setTargetHost(host);
        snmpTarget.setObjectID(objectId);
        String value=snmpTarget.snmpGet();
        if(value!=null)
            return Long.parseLong(value);
        else
            return -1;
    }

    /**
     *  Reads the given OID from the host with an SNMP GET using the given community;
     *  returns -1 when no value comes back.
     *
     *  @param host
     *  @param community
     *  @param objectId
     *  @return long
     */
    public static long getSnmpData(String host, String community, String objectId){
        // Differs from the three-argument overload only in setting the community on the target
        // before the GET.
        SASProxyUtility sasProxyUtility= SASProxyUtility.getInstance();
        SnmpTarget snmpTarget=sasProxyUtility.getSnmpTarget();
        snmpTarget.setTargetHost(host);
        snmpTarget.setCommunity(community);
        snmpTarget.setObjectID(objectId);
        String value=snmpTarget.snmpGet();
        if(value!=null)
            return Long.parseLong(value);
        else
            return -1;
    }


}
