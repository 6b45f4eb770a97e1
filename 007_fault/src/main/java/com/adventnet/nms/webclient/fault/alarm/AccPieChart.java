/*
 * Draws a 3D pie of alert counts per severity for one category, saves it as a PNG through
 * AccPieChartUtils, writes its HTML image map to the response and leaves the category list,
 * selection and file path as request attributes. The category comes from the request, then the
 * session, and an active alarm summary category overrides both. Slice order, colours and counts
 * all follow the severity name order from SeverityInfo.getNames(3). Image size and the attribute
 * holding the path depend on the newWindow and showaccpanel parameters.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.alert.AlertCountData;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.Rotation;

/**
 * This class generates pie chart for the Alert Count Panel for each user.
 */
public class AccPieChart{

	private static AccPieChart accPieChart = null;

	private AccPieChart(){
	}
	/**
	 * Creates the shared instance lazily on first call and returns it afterwards.
	 */
	public static AccPieChart getInstance(){
		if (accPieChart == null) {
			accPieChart = new AccPieChart();
		}
		return accPieChart;
	}

	public void constructPieChart(HttpServletRequest request, HttpServletResponse response){
		try{
			HttpSession session = request.getSession();
			String userName = (String)session.getAttribute("userName");
			HttpSession chartSession = request.getSession();
			String CHART_NAME = null;
			PrintWriter writer = response.getWriter();
			AlertSessionBean alsess = AlertFE.getAlertSession();
			// A non-empty selCategory is remembered in the session as accCategory; otherwise the
			// remembered one is reused.
			String category = request.getParameter("selCategory");
			if (category == null ||category.equalsIgnoreCase("")){
				category = (String)session.getAttribute("accCategory");

			}
			else {
				request.getSession().setAttribute("accCategory",category);
			}

			boolean showNullCategory = false;

			// An active alarm summary category, from alarmSummaryCategory or element 2 of the
			// activeAlarms vector, overrides the selection and turns on showActiveAlarm.
			String activealarmcategory=(String)chartSession.getAttribute("alarmSummaryCategory");
			if(activealarmcategory == null || activealarmcategory.equals("")){
				Vector vec = (Vector)chartSession.getAttribute("activeAlarms");
				if(vec != null){
					activealarmcategory = (String)vec.elementAt(2);
				}
			}
			if(activealarmcategory != null && !activealarmcategory.equals("")){
				showNullCategory = true;
				category = activealarmcategory;

			}
			request.setAttribute("showActiveAlarm",new Boolean(showNullCategory));
			AlertCountData AlertCountData = alsess.getAlertCountData(userName );
			String[] categoriesArray = AlertCountData.getCategoryList();
			List categoryList = new ArrayList();
			// The selectable list drops Categories-Total and shows Totals as "All".
			for(int x = 0;x < categoriesArray.length;x++){
				if(categoriesArray[x].equalsIgnoreCase("Categories-Total")){

				}
				else if(categoriesArray[x].equalsIgnoreCase("Totals"))
					categoryList.add("All");
				else
					categoryList.add(categoriesArray[x]);

					
			}
			request.setAttribute("requiredCategory",category);
			request.setAttribute("categoryList",categoryList);

			SeverityInfo severityinstance = SeverityInfo.getInstance();
			Vector severities =     severityinstance.getNames(3);
			DefaultPieDataset dataset = new DefaultPieDataset();
			int severityCount = severities.size();
			for (int i = 0; i < severityCount; i++){
				String severity = (String)severities.elementAt(i);
				// Null or "All" uses the count across all categories for each severity; otherwise
				// the count for the one category.
				if( category == null || category.equalsIgnoreCase("All") ){
					dataset.setValue(severity, new Double(AlertCountData.getAlertsCount(severityinstance.getValue(severity))));
				}
				else {
					dataset.setValue(severity, new Double(AlertCountData.getAlertCount(category, severityinstance.getValue(severity))));
				}
			}

			PiePlot3D plot = new PiePlot3D(dataset);
			// Section i gets severity i's colour, which matches because slices were added in the
			// same severities order.
			for (int i = 0;i < severityCount; i++){
				plot.setSectionPaint(i, severityinstance.getColor((String)severities.elementAt(i)));
			}
			plot.setInsets(new RectangleInsets(4.0, 0.0, 4.0, 0.0));
			// Each slice links to showAlarmsFromAcc with its severity name.
			plot.setURLGenerator(new AccPieURLGenerator());


			plot.setToolTipGenerator(new StandardPieToolTipGenerator());
			// Labels show only the section value, {1}, and sections with zero are hidden by
			// setIgnoreZeroValues below.
			plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{1}"));
			plot.setLabelFont(new Font("arial", 0, 10));
			plot.setNoDataMessage(NmsUtil.GetString("webclient.fault.activealarm.nodata"));
			plot.setBackgroundPaint(new Color(255, 255, 255));
			plot.setOutlinePaint(new Color(255, 255, 255));

			plot.setIgnoreZeroValues(true);
			plot.setLabelLinksVisible(false);



			plot.setLabelBackgroundPaint(new Color(255, 255, 255));
			plot.setLabelOutlinePaint(new Color(255, 255, 255));
			plot.setLabelShadowPaint(new Color(255, 255, 255));
			plot.setInteriorGap(0.05);
			plot.setLabelGap(0.005);
			plot.setCircular(false);

			plot.setDepthFactor(0.2);
			plot.setStartAngle(225);
			plot.setDirection( Rotation.CLOCKWISE );
			plot.setForegroundAlpha(0.5f);
			JFreeChart chart = null;

                        String accPanel = request.getParameter("showaccpanel");

                        String newWindow = request.getParameter("newWindow");
			String filePath = null;
			// Only the new-window chart gets a legend.
			if(newWindow != null && newWindow.equals("true")){
				chart = new JFreeChart("",null, plot, true );
			}
			else
			{
				chart = new JFreeChart("", null, plot, false);
			}
			chart.setBackgroundPaint(new Color(255, 255, 255));
			chart.getTitle().setFont(new Font("Arial", Font.BOLD, 0));
			ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());

			AccPieChartUtils pieChart = new AccPieChartUtils();
			// newWindow=true saves a 425x315 image into the user's acc_images directory;
			// showaccpanel present gives 160x120; otherwise 190x130, stored as homeacc_filepath.
			if(newWindow != null && newWindow.equals("true")){
				String directory = "/users/"+userName+"/acc_images/accpiechart/";

				filePath = pieChart.saveChartAsPNG(chart, 425, 315, info, request.getSession(),directory);
				request.setAttribute("filepath", filePath);
			}

			else if( accPanel != null ){

				String directory = "/users/"+userName+"/acc_images/accpiechart/";
				filePath = pieChart.saveChartAsPNG(chart, 160,120, info, request.getSession());
				request.setAttribute("filepath",filePath);
			}
			else 	{
				filePath = pieChart.saveChartAsPNG(chart, 190,130, info, request.getSession());
				request.setAttribute("homeacc_filepath",filePath);

			}
			// The saved file path serves as the image map name; the map carries the slice links
			// and tooltips collected in info.
			ChartUtilities.writeImageMap(writer, filePath, info, false);
			writer.flush();
			// A null category is reported as "All", matching the dataset choice above.
			if(category == null)
				category = "All";
			request.setAttribute("category",category);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
