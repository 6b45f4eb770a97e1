package com.adventnet.nms.webclient.performance.reports;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * Puts the report defaults ReportViewAction falls back on into the servlet context when the web
 * application starts: DefaultReportType, DefaultPeriod, DefaultGraphType (used when the form
 * leaves the field empty) and defaultXAxisDateFormats (the x axis date patterns "0" to "3" for
 * spans under a day, a week, 30 days and longer). The values come from the plug-in's
 * set-property elements; axisDateFormats lists the four patterns separated by "|".
 */
public class ReportDefaultsPlugIn implements PlugIn
{
    private String reportType = "";
    private String period = "today";
    private String graphType = "LineGraph";
    private String xAxisDateFormats = "HH:mm|EEE HH:mm|MMM dd|MMM dd yyyy";

    public void setReportType(String reportType)
    {
	this.reportType = reportType;
    }

    public void setPeriod(String period)
    {
	this.period = period;
    }

    public void setGraphType(String graphType)
    {
	this.graphType = graphType;
    }

    public void setAxisDateFormats(String xAxisDateFormats)
    {
	this.xAxisDateFormats = xAxisDateFormats;
    }

    public void init(ActionServlet servlet, ModuleConfig config)
    {
	ServletContext context = servlet.getServletContext();
	context.setAttribute("DefaultReportType", reportType);
	context.setAttribute("DefaultPeriod", period);
	context.setAttribute("DefaultGraphType", graphType);
	Properties formats = new Properties();
	StringTokenizer st = new StringTokenizer(xAxisDateFormats, "|");
	for (int i = 0; st.hasMoreTokens(); i++)
	{
	    formats.setProperty(String.valueOf(i), st.nextToken().trim());
	}
	context.setAttribute("defaultXAxisDateFormats", formats);
    }

    public void destroy()
    {
    }
}
