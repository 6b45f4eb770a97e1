package com.adventnet.nms.webclient.chart;

import com.adventnet.nms.util.NmsUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.time.DateRange;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
  *
  *
  *This is a Helper class to create Web Chart.User has to give the data in the specified format.
  * The chart is created using JFreeChart Class.
  */

public class WebClientChart
{
    /**
     *
     *Instance for this WebClientChart class
     */
    private static WebClientChart webClientChart= null;

    /**
     * The single instance is created on the first call and reused after that. Every chart method
     * is static, so the instance holds no state.
     */
    public static WebClientChart getInstance()
    {
        if(webClientChart==null)
        {
            webClientChart= new WebClientChart();
        }
        return webClientChart;
    }

    /**
     * Creates the Meter Chart
     * Pass the value which will be specified in the chart by percentage(%).
     * The chart will be in the size of 180 pixels
     */


    public static String createMeterChart(String value,String Title , String fontName, String imageName,HttpSession session,PrintWriter out)
    {
        // The value must be an integer string. A non-numeric value throws here, before the try
        // block, so the exception reaches the caller instead of producing a null return.
        DefaultValueDataset dd = new DefaultValueDataset(new Integer(value));
        MeterPlot plot = new MeterPlot(dd);
        plot.setUnits("%");
        // Readings above 90 are drawn in red. A reading of exactly 90 stays white.
        if(Integer.parseInt(value) > 90)
            plot.setValuePaint(Color.red);
         else
            plot.setValuePaint(Color.white);

        plot.setBackgroundPaint (new GradientPaint(0.0F, 10F, Color.white, 100.0F, 1000f, Color.white));
        plot.setDialShape(DialShape.CHORD);
        JFreeChart mchart = null;
        try{
           mchart= new JFreeChart("Meter Chart",new Font("Verdena", 1, 0),plot,false);
           mchart.setBackgroundPaint (new GradientPaint(0.0F, 10f, Color.white, 100.0F, 1000f, Color.white));
           ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
           // Renders a 180x180 PNG into the session under imageName. The writer then gets the
           // image map for the entities recorded in info.
           String fileName= HomeServletUtilities.saveChartAsPNG(mchart,180,180,info,session,imageName);
           ChartUtilities.writeImageMap(out,fileName,info,false);
           out.flush();
           return  fileName;
        }catch(Exception e){ return null;}
    }

    /**
     * Creates the Pie Chart
     * Pass the value which will be specified in the chart by percentage(%).
     * The chart will be in the size of 220 pixels
     */

    public static String createPieChart(String value, String legendTitle, String fontName , String imageName, HttpSession session,PrintWriter out)

    {
           DefaultPieDataset data = new DefaultPieDataset();
           boolean threeD = true;
           // Insertion order fixes the section indexes: 0 is "Free" and 1 is "Used", which the
           // section paints below rely on. A value of 30 gives Free 70 and Used 30. As in the
           // meter chart, parsing happens outside the try block.
           data.setValue("Free",100-Integer.parseInt(value));
           data.setValue("Used",Integer.parseInt(value));

           PieChart pieChart= new PieChart();
           ((PiePlot)pieChart.getPlot()).setDataset(data);
           pieChart.set3Deffect(threeD);
           pieChart.setTitleText(" ");
           pieChart.setTitleFont(new Font("Verdena", 1, 0));
           pieChart.setPlotSectionLabelType(3);
           pieChart.setLegendItemShape(Plot.DEFAULT_LEGEND_ITEM_BOX);
           pieChart.setLegendLabelType(1);
           pieChart.setPlotOutlineColor(Color.white);
           pieChart.getPlot().setForegroundAlpha(0.6F);
           pieChart.getPlot().setDepthFactor(0.2D);
           pieChart.getPlot().setIgnoreZeroValues(true);
           pieChart.getPlot().setLabelLinksVisible(false);
           pieChart.getPlot().setLabelBackgroundPaint(new Color(255, 255, 255));
           pieChart.getPlot().setLabelOutlinePaint(new Color(255, 255, 255));
           pieChart.getPlot().setLabelShadowPaint(new Color(255, 255, 255));
           pieChart.getPlot().setInteriorGap(0.1D);
           pieChart.getPlot().setLabelGap(0.001D);
           pieChart.getPlot().setCircular(false);
           pieChart.getPlot().setInsets(new RectangleInsets(4D, 0.0D, 4D, 0.0D));
           pieChart.getPlot().setSectionPaint(0, Color.magenta);
           pieChart.getPlot().setSectionPaint(1, Color.blue);
           JFreeChart chart = null;
           try
           {
              chart = pieChart.getChart();
              chart.setBackgroundPaint(Color.white);
              ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
              // The image is 220 wide by 180 high.
              String fileName = HomeServletUtilities.saveChartAsPNG(chart, 220, 180, info, session,imageName);
              ChartUtilities.writeImageMap(out, fileName, info, false);
              out.flush();
              return fileName;
           }catch(Exception e){ return null;}
    }

    /**
     * Builds an XY series collection, the series names, the 95th percentile
     * values and the time bounds from the given data.
     */
    private static Properties getXYDataset(Vector v)
    {
        Properties hash = null;
        int size = v.size();
        Properties retVal = new Properties();
        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        Long startTime1 = null, endTime1 = null;
        String seriesName[] = new String[size];
        String tempSeriesName[] = new String[size];
        String avg[] = new String[size];
        String yaxisText = "";
        Vector added = new Vector();
        for (int i = 0; i < size ; i++ )
        {
            hash = (Properties)v.elementAt(i);
            Long[] values = (Long[])hash.get("Values");
            Long[] Times = (Long[])hash.get("Times");
            Long doubleZero= new Long(0);
            // YAXISTEXT is overwritten on every pass, so the returned "yaxis" is the last
            // element's value.
            yaxisText =  hash.getProperty("YAXISTEXT");
            String lcl_seriesName = hash.getProperty("seriesName");
            if(lcl_seriesName != null)
            {
                tempSeriesName[i] = lcl_seriesName;
            }
            else
                tempSeriesName[i] = yaxisText;

            // Values and Times are read by the same index, so Values must be at least as long as
            // Times.
            if( values != null && values.length != 0 )
            {
                Properties p = getRequiredSeriesNameFromValues(tempSeriesName[i],values);
                seriesName[i] = p.getProperty("seriesName");
                avg[i] = p.getProperty("avg");
                XYSeries xyseries = new XYSeries(seriesName[i]);
                // Only series with at least one time are added. Because of this, the collection's
                // indexes can differ from the input indexes; "index" gives each one's input index.
                if(Times.length > 0)
                {
                    startTime1 = Times[0];
                    endTime1 = Times[Times.length-1];
                    for(int j = 0 ; j < Times.length ; j++ )
                    {
                        Long theTime = Times[j];
                        Long value = values[j];
                        // -1 marks a missing sample and is plotted as zero
                        if(value.longValue()==-1)
                        {
                            value=doubleZero;
                        }
                        // Converting through a Date returns the same milliseconds, so the x value
                        // is the raw epoch time.
                        xyseries.add(new Date(theTime.longValue()).getTime(),value);
                    }
                    xyseriescollection.addSeries(xyseries);
                    added.addElement(new Integer(i));
                }
            }
        }

        retVal.put("seriesName",tempSeriesName);
        retVal.put("dataset",xyseriescollection);
        retVal.put("avg",avg);
        retVal.put("index",added);
        if(yaxisText != null)
            retVal.put("yaxis",yaxisText);
        retVal.put("series",seriesName);
        // Hashtable.put throws NullPointerException for a null value. If no element has samples,
        // this line throws, and the calling chart methods then return null from their catch
        // blocks.
        retVal.put("startTime",startTime1);
        retVal.put("endTime",endTime1);
        return retVal;
    }

    /**
     *Generate a Multiple line chart for the Vector values
     */
    /**
     * //Params
     * v i.e, the Vector containing data to plot
     * each element of v is a Properties which must have the following types of elements
     * a)Values  -Long[] the corresponding y axis values
     * b)Times       -Long[] the corresponding x axis values  (Times should be in the increasing order)
     * c)seriesName -String the series name
     */


  public static String generateMultiLineChart(String chartTitle, Vector v, HttpSession httpsession, PrintWriter out)
  {
    String fileName;
    try
    {
        Hashtable hash = getXYDataset(v);
        XYSeriesCollection collection = (XYSeriesCollection)hash.get("dataset");
        String avg[] = (String[])hash.get("avg");
        // Unboxing a missing start or end time throws, and the catch block returns null.
        Date startDate = new Date(((Long)hash.get("startTime")).longValue());
        Date endDate = new Date(((Long)hash.get("endTime")).longValue());
        Date now= new Date();
        // Moves now to today's hour 0:00:00 while leaving the milliseconds unchanged. The date
        // format is chosen by comparing the start time against this point.
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);

        DateFormat df  = null;

        // if the start time lies before today, the format includes the date, eg. 06-Feb 8:00 am

        if ( startDate.getTime() - now.getTime() < 86400 )
        {
            df  = new SimpleDateFormat("dd-MMM h:mm a");
        }
        else
        {
            df  = new SimpleDateFormat("h:mm a");
        }

        // Tooltips show the series key, then the time formatted with df, then the value.
        StandardXYToolTipGenerator s = new StandardXYToolTipGenerator("{0}: ({1}, {2})",df,NumberFormat.getInstance());

        LineXYChart chart = new LineXYChart();
        chart.setTimeSeries(true);
        chart.setTitleFont(new Font("Verdana",Font.BOLD,11));
        chart.setBackground(new Color(0xffffff));
        chart.setBackgroundImageAlpha(1.0F);
        chart.setZoomable(false);
        chart.getXYPlot().getRenderer().setToolTipGenerator(s);
        chart.setPlotColors();
        // Keeps the domain axis from collapsing when all samples share one time.
        chart.getXYPlot().getDomainAxis().setAutoRangeMinimumSize(5D);

        String seriesName[] = (String[])hash.get("series");

        for(int i=0;i<seriesName.length;i++)
        {
        }
        chart.setPlotInsets(new RectangleInsets(10D, 10D, 10D, 10D));

        for(int i=0;i<avg.length;i++)
        {
                // One red marker and a "95th" pointer label per entry of avg, placed at the start
                // time; none for an entry with no values or totally down.
                if(avg[i] == null || avg[i].equals("")) continue;
                chart.getXYPlot().addRangeMarker(new ValueMarker(Double.parseDouble(avg[i]), Color.red, chart.getXYPlot().getDomainGridlineStroke(), Color.red,((Plot) chart.getXYPlot()).getOutlineStroke(), 1f));
                chart.getXYPlot().addAnnotation(new XYPointerAnnotation("95th",startDate.getTime(),Double.parseDouble(avg[i]),270));
        }

        chart.getXYPlot().setDataset(collection);
        JFreeChart jFreeChart1 = chart.getChart();
        jFreeChart1.setBackgroundPaint(Color.white);

        String displayString = "";
        String fromString = df.format(startDate);
        String toString = df.format(endDate);

        // When start and end format to the same text, the subtitle reads as today and the x range
        // is left to auto ranging. Otherwise the axis is fixed to the start to end span.
        if (fromString.equals(toString))
        {
            displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.Today"))+" ("+fromString+")";
        }
        else
        {
            displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.From"))+fromString+" "+(NmsUtil.GetString("webclient.devices.graph.to"))+" "+toString;
            chart.setXAxisRange(new DateRange(startDate,endDate));
        }

        jFreeChart1.setTitle(new TextTitle(chartTitle,new Font("Helvitica",Font.BOLD,11)));
        jFreeChart1.addSubtitle(new TextTitle(displayString,new Font("Helvitica",Font.PLAIN,11)));


        ChartRenderingInfo info = chart.getChartRenderingInfo();
        // Fixed size of 600x250, saved without an explicit image name.
        fileName = HomeServletUtilities.saveChartAsPNG(jFreeChart1,600,250, info, httpsession);
        ChartUtilities.writeImageMap(out, fileName, info,false);
        out.flush();
        return fileName;
    }catch(Exception e){return null;}
  }

  /**
     * @params
     *  Chartitle i.e, the title of the chart
     *  v i.e, the Vector containing data to plot
     *  each element of v is a Properties which must have the following types of elements
     *  a)Values    -Long[] the corresponding y axis values
     *  b)Times         -Long[] the corresponding x axis values  (Times should be in the increasing order)
     *  httpsession is the Http Session
     *  out is the PrintWriter handler
     *  info is a Hashtable with following details the properties starting with '*' is mandatory
     *  a)Title - Y axis label used when the data has none
     *  *b)end - End time of the chart in milliseconds
     *  *c)Width - Width of the Image
     *  *d)Height - Height of the image
     */
  public static String generateAreaChart(String chartTitle, Vector v, HttpSession httpsession, PrintWriter out, Hashtable info,String filename)
  {
    try
    {
        Properties p = getXYDataset(v);
        XYSeriesCollection collection = (XYSeriesCollection)p.get("dataset");
        String avg[] = (String[])p.get("avg");
        String yaxisText = p.getProperty("yaxis");
        // The axis label falls back to info "Title" only when the last element had no YAXISTEXT.
        if(yaxisText == null)
            yaxisText = (String)info.get("Title");
        // info "end" is required. A missing or non-numeric value throws, and the method returns
        // null.
        long to = Long.parseLong((String)info.get("end"));
        Date endDate = new Date(to);
        Date startDate = new Date(((Long)p.get("startTime")).longValue());
        Date now= new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);

        DateFormat df  = null;

        if ( startDate.getTime() - now.getTime() < 86400 )
        {
            df  = new SimpleDateFormat("dd-MMM h:mm a");
        }
        else
        {
            df  = new SimpleDateFormat("h:mm a");
        }

        StandardXYToolTipGenerator s = new StandardXYToolTipGenerator("{0}: ({1}, {2})",df,NumberFormat.getInstance());

        AreaXYChart chart = new AreaXYChart();
        chart.setBackground(new Color(0xffffff));
        chart.setBackgroundImageAlpha(1.0F);
        chart.setYAxisLabel(yaxisText);
        chart.setZoomable(false);
        chart.getXYPlot().getRenderer().setToolTipGenerator(s);
        chart.getXYPlot().setWeight(20);

        DateAxis dateaxis = new DateAxis("Time");
        chart.getXYPlot().setDomainAxis(dateaxis);
        ValueAxis numberaxis = chart.getXYPlot().getRangeAxis();
        // Integer tick units keep the range axis from showing fractional labels.
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        chart.setPlotColors();

        ((Plot) chart.getXYPlot()).setForegroundAlpha(0.65F);
        chart.getXYPlot().setDataset(collection);

        for(int i=0;i<avg.length;i++)
        {
            // The marker is drawn only for non-negative percentiles; none for an entry with no
            // values or totally down.
            if(avg[i] == null || avg[i].equals("")) continue;
            if(Long.parseLong(avg[i])>=0)
            {
                chart.getXYPlot().addRangeMarker(new ValueMarker(Double.parseDouble(avg[i]), Color.red, chart.getXYPlot().getDomainGridlineStroke(), Color.red,((Plot) chart.getXYPlot()).getOutlineStroke(), 1f));
                chart.getXYPlot().addAnnotation(new XYPointerAnnotation("\t95th",startDate.getTime(),Double.parseDouble(avg[i]),270));
            }
        }

        JFreeChart jFreeChart1 = chart.getChart();
        jFreeChart1.setBackgroundPaint(Color.white);

        String displayString = "";
        String fromString = df.format(startDate);
        String toString = df.format(endDate);

        if (fromString.equals(toString))
        {
            displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.Today"))+"("+fromString+")";
            chart.autoRangeVertical();
            chart.restoreAutoDomainBounds();
        }
        else
        {
            displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.From"))+" "+fromString+" "+(NmsUtil.GetString("webclient.devices.graph.to"))+toString;
            chart.setXAxisRange(new DateRange(startDate,endDate));
        }

        chart.autoRangeVertical();

        jFreeChart1.setTitle(new TextTitle(chartTitle,new Font("Helvitica",Font.BOLD,11)));
        jFreeChart1.addSubtitle(new TextTitle(displayString,new Font("Helvitica",Font.PLAIN,11)));

        ChartRenderingInfo chartrenderinginfo = chart.getChartRenderingInfo();
        // Width and Height come from info as integer strings. Both are required.
        String fileName = HomeServletUtilities.saveChartAsPNG(jFreeChart1,Integer.parseInt((String)info.get("Width")),Integer.parseInt((String)info.get("Height")), chartrenderinginfo, httpsession,filename);
        ChartUtilities.writeImageMap(out, fileName, chartrenderinginfo,false);
        out.flush();
        return fileName;
    }catch(Exception e){ e.printStackTrace(); return null;}
  }

  /**
     * @params
     *  Chartitle i.e, the Y axis label of each chart
     *  v i.e, the Vector containing data to plot
     *  each element of v is a Properties which must have the following types of elements
     *  a)Values    -Long[] the corresponding y axis values
     *  b)Times         -Long[] the corresponding x axis values  (Times should be in the increasing order)
     *  httpsession is the Http Session
     *  out is the PrintWriter handler
     *  One chart is created per series; the file names are returned under the keys graph0, graph1, ...
     */
  public static Properties generateZoomAreaChart(String chartTitle, Vector v, HttpSession httpsession, PrintWriter out, Hashtable info)
  {
    try
    {
        Properties result = new Properties();
        Hashtable p = getXYDataset(v);
        String avg[] = (String[])p.get("avg");
        String seriesName[] = (String[])p.get("seriesName");
        Vector index = (Vector)p.get("index");
        Date startDate = new Date(((Long)p.get("startTime")).longValue());
        Date endDate = new Date(((Long)p.get("endTime")).longValue());
        Date now= new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);

        DateFormat df  = null;

        if ( startDate.getTime() - now.getTime() < 86400 )
        {
            df  = new SimpleDateFormat("dd-MMM h:mm a");
        }
        else
        {
            df  = new SimpleDateFormat("h:mm a");
        }

        XYSeriesCollection collection  = (XYSeriesCollection)p.get("dataset");
        // Returns null when no charts were made or when any step throws. The exception is
        // swallowed here.
        if(collection != null)
        {
            int count = collection.getSeriesCount();
            String displayString = "";
            for(int i = 0 ; i < count ; i++ )
            {
                XYSeriesCollection seriesCollection = new XYSeriesCollection();
                displayString = "";
                XYSeries series = collection.getSeries(i);
                int k = ((Integer)index.elementAt(i)).intValue();
                String lcl_seriesName = (String)series.getKey();
                // Adds the same XYSeries object to a one-series collection for this chart only.
                seriesCollection.addSeries(series);
                StandardXYToolTipGenerator s = new StandardXYToolTipGenerator("{0}: ({1}, {2})",df,NumberFormat.getInstance());
                AreaXYChart chart = new AreaXYChart();
                chart.setBackground(new Color(0xffffff));
                chart.setBackgroundImageAlpha(1.0F);
                chart.setZoomable(false);
                chart.getXYPlot().getRenderer().setToolTipGenerator(s);
                chart.getXYPlot().setWeight(20);

                DateAxis dateaxis = new DateAxis("Time");
                chart.getXYPlot().setDomainAxis(dateaxis);
                ValueAxis numberaxis = chart.getXYPlot().getRangeAxis();
                numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                chart.setYAxisLabel(chartTitle);
                chart.getXYPlot().setDataset(seriesCollection);

                if(avg[k] != null && !avg[k].equals("") && Long.parseLong(avg[k])>=0)
                {
                    chart.getXYPlot().addRangeMarker(new ValueMarker(Double.parseDouble(avg[k]), Color.red, chart.getXYPlot().getDomainGridlineStroke(), Color.red,((Plot) chart.getXYPlot()).getOutlineStroke(), 1f));
                    chart.getXYPlot().addAnnotation(new XYPointerAnnotation("\t95th",startDate.getTime(),Double.parseDouble(avg[k]),270));
                }

                    String fromString = df.format(startDate);
                    String toString = df.format(endDate);

                    if (fromString.equals(toString))
                    {
                        displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.Today"))+" ("+fromString+")";
                        chart.autoRangeVertical();
                    }
                    else
                    {
                        displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.From"))+" "+fromString+" "+(NmsUtil.GetString("webclient.devices.graph.to"))+toString;
                        chart.setXAxisRange(new DateRange(startDate,endDate));
                    }
                    chart.autoRangeVertical();

                    XYPlot plot = chart.getXYPlot();
                    ValueAxis rangeAxis = plot.getRangeAxis();
                    // Pins the range axis to start at zero after auto ranging. This is why the
                    // bound is set last.
                    rangeAxis.setLowerBound(0);
                    chart.getPlotColors(i);
                    // The series at index 0 gets the palette colour for i, so each per-series
                    // chart keeps a distinct colour.
                    plot.getRenderer().setSeriesPaint(0,chart.getPlotColors(i));

                    JFreeChart jFreeChart1 = chart.getChart();
                    jFreeChart1.setTitle(new TextTitle(seriesName[k],new Font("Helvitica",Font.BOLD,11)));
                    jFreeChart1.addSubtitle(new TextTitle(displayString,new Font("Helvitica",Font.PLAIN,11)));

                    ChartRenderingInfo info1 = chart.getChartRenderingInfo();
                    // Fixed size of 720x190. Files are returned under the keys graph0, graph1, and
                    // so on.
                    String fileName = HomeServletUtilities.saveChartAsPNG(jFreeChart1,720,190, info1, httpsession);
                    ChartUtilities.writeImageMap(out, fileName, info1,false);
                    out.flush();
                    result.put("graph"+i,fileName);
            }
            return result;
        }
    }catch(Exception e){}
    return null;
  }

   /**
     * @params
     *  Chartitle i.e, the title of the chart
     *  v i.e, the Vector containing data to plot
     *  each element of v is a Properties which must have the following types of elements
     *  a)Values    -Long[] the corresponding y axis values
     *  b)Times         -Long[] the corresponding x axis values  (Times should be in the increasing order)
     *  httpsession is the Http Session
     *  out is the PrintWriter handler
     *  info is a Hashtable with following details the properties starting with '*' is mandatory
     *  *a)end - End time of the chart in milliseconds
     *  *b)Width - Width of the Image
     *  *c)Height - Height of the image
     * */

  public static String generateStackedAreaChart(String chartTitle, Vector v, HttpSession httpsession, PrintWriter out, Hashtable info,String fileName)
  {
    try
    {
      Hashtable hash = getTableXYDataset(v);
      DefaultTableXYDataset collection = (DefaultTableXYDataset)hash.get("dataset");
      String avg[] = (String[])hash.get("avg");
      // "end" sets the right edge of the range and subtitle. The start still comes from the data.
      long to = Long.parseLong((String)info.get("end"));
      Date endDate = new Date(to);
      Date startDate = new Date(((Long)hash.get("startTime")).longValue());

      Date now= new Date();
      now.setHours(0);
      now.setMinutes(0);
      now.setSeconds(0);

      DateFormat df  = null;

      if ( startDate.getTime() - now.getTime() < 86400 )
      {
         df  = new SimpleDateFormat("dd-MMM h:mm a");
      }
      else
      {
         df  = new SimpleDateFormat("h:mm a");
      }

      StandardXYToolTipGenerator s = new StandardXYToolTipGenerator("{0}: ({1}, {2})",df,NumberFormat.getInstance());

      StackedAreaXYChart chart = new StackedAreaXYChart();
      chart.setTitleFont(new Font("Verdana",Font.BOLD,11));
      chart.setBackground(new Color(0xffffff));
      chart.setZoomable(false);
      // Type is read from info.
      String chartType = (String)info.get("Type");
      chart.getXYPlot().getRenderer().setToolTipGenerator(s);
      chart.getXYPlot().setWeight(20);
      chart.getXYPlot().setDomainAxis(new DateAxis("Time"));
      chart.setPlotColors();
      ValueAxis numberaxis = chart.getXYPlot().getRangeAxis();
      numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      chart.getXYPlot().getDomainAxis().setAutoRangeMinimumSize(5D);
      chart.setPlotInsets(new RectangleInsets(10D, 10D, 10D, 10D));
      chart.getXYPlot().setDataset(collection);

      JFreeChart jFreeChart1 = chart.getChart();
      jFreeChart1.setBackgroundPaint(Color.white);
      String displayString = "";
      String fromString = df.format(startDate);
      String toString = df.format(endDate);

      if (fromString.equals(toString))
      {
          displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.Today"))+" ("+fromString+")";
      }
      else
      {
          displayString = displayString+(NmsUtil.GetString("webclient.devices.graph.From"))+" "+fromString+" "+(NmsUtil.GetString("webclient.devices.graph.to"))+toString;
          chart.setXAxisRange(new DateRange(startDate,endDate));
      }

      jFreeChart1.setTitle(new TextTitle(chartTitle,new Font("Helvitica",Font.BOLD,11)));
      jFreeChart1.addSubtitle(new TextTitle(displayString,new Font("Helvitica",Font.PLAIN,11)));
      ChartRenderingInfo chartrenderinginfo = chart.getChartRenderingInfo();
      // Width and Height come from info. The file name is the one passed in.
      String fileName1 = HomeServletUtilities.saveChartAsPNG(jFreeChart1,Integer.parseInt((String)info.get("Width")),Integer.parseInt((String)info.get("Height")), chartrenderinginfo, httpsession,fileName);
      ChartUtilities.writeImageMap(out, fileName1, chartrenderinginfo,false);
      out.flush();
      return fileName1;
    }catch(Exception e){return null;}
  }

  /**
   * Works out the legend text and the 95th percentile line for one series. Values of -1 or below
   * count as missing samples. The "avg" property is the mean of the valid values with the top 5%
   * of samples dropped. For example, with the values 1..20: length95pc is 19 and sum is 210. The
   * top slice holds only vals[19] = 20, so avg95 = (210 - 20) / 19 = 10. If every value is
   * missing, "avg" is the empty string and the name gets the "totally down" suffix.
   */
  private static Properties getRequiredSeriesNameFromValues(String seriesName,Long[] values)
  {
        // Sorts a copy so the caller's array keeps its time order, which must stay aligned with
        // the Times array.
        Long vals[] = values.clone();
        Properties props = new Properties();
        Long min;
        long max;
        Arrays.sort(vals);
        int length = vals.length;
        // Index where the top 5% begins, using integer division. With 20 values it is 19, so only
        // the largest value is dropped. With fewer than 20 values it is length minus 1 or less.
        int length95pc = (length * 95)/100;
        int i=0;
        // skip the missing samples (-1 and below) at the start of the sorted values
        for(i=0;i<length;i++)
        {
            if(vals[i]>-1)
                break;
        }
        // Every value is negative, so there is nothing to average. Returning here also avoids a
        // division by zero further down.
        if(i==length)
        {
            props.setProperty("seriesName",seriesName+" -"+(NmsUtil.GetString("webclient.devices.graph.totallydown")));
            props.setProperty("avg","");
            return props;
        }
        int fromIndex=i;
        min = new Long(vals[i]);
        // The array is sorted, so the valid minimum is the first non-negative entry and the
        // maximum is the last entry.
        max = vals[length-1];
        long sum = 0;
        for(;i<length;i++)
        {
            sum = sum + vals[i];
        }
        long top5Sum = 0;
        // Sums the top 5% slice. This index range can start before fromIndex, in which case
        // missing samples would be included.
        for(int j = length95pc;j<length;j++)
        {
            top5Sum = top5Sum + vals[j];
        }
        // Integer division, so the mean is truncated. With 10, 11 and 12 it is 33 / 3 = 11, and
        // with 10 and 11 it is 21 / 2 = 10.
        long avg = sum / (length-fromIndex);
        long avg95=0;
        // avg95 stays 0 when the valid values do not reach below the 95% index.
        if(length95pc-fromIndex >0)
            avg95 = (sum-top5Sum)/(length95pc-fromIndex);

        // Long names are cut to 28 characters: the first 22, then "...", then the last 3.
        if(seriesName.length()>25)
            seriesName = seriesName.substring(0,22)+"..."+seriesName.substring(seriesName.length()-3,seriesName.length());
        String outputString = seriesName+" -" +"   "+(NmsUtil.GetString("webclient.devices.graph.Min"))+" " + min +"   "+(NmsUtil.GetString("webclient.devices.graph.Max"))+" " + max+"   "+(NmsUtil.GetString("webclient.devices.graph.Avg"))+" " + avg + "   " + (NmsUtil.GetString("webclient.devices.graph.95Avg"))+" " + avg95 ;
        // Pads short legend text with spaces, adding an extra third on top of the gap to 100
        // characters. A 70 character string gets 30 + 10 = 40 spaces.
        if(outputString.length()<100)
        {
            int len = (100-outputString.length());
            int noOfSpace = len + len/3;
            for(int j = 0 ; j<noOfSpace ; j++)
                outputString = outputString + " ";
        }
        props.setProperty("seriesName",outputString);
        props.setProperty("avg",avg95+"");
        return props;
   }

  /**
     * Builds a table XY dataset and the time bounds from the given data.
     */
    private static Properties getTableXYDataset(Vector v)
    {
        Properties hash = null;
        int size = v.size();
        Properties retVal = new Properties();
        DefaultTableXYDataset collection = new DefaultTableXYDataset();

        Long startTime1 = null, endTime1 = null;
        String tempSeriesName[] = new String[size];
        String seriesName[] = new String[size];

        for (int i = 0; i < size ; i++ )
        {
            hash = (Properties)v.elementAt(i);
            Long[] values = (Long[])hash.get("Values");
            Long[] Times = (Long[])hash.get("Times");
            // The series is named from YAXISTEXT only; any "seriesName" entry is ignored here.
            seriesName[i] =  hash.getProperty("YAXISTEXT");
            // DefaultTableXYDataset only accepts series that disallow duplicate x values, hence
            // the third argument (allow duplicates) false. A repeated time in Times throws.
            XYSeries xyseries = new XYSeries(seriesName[i],true,false);
            if(Times.length > 0)
            {
                startTime1 = Times[0];
                endTime1 = Times[Times.length-1];
                for(int j = 0 ; j < Times.length ; j++ )
                {
                    Long theTime = Times[j];
                    Long value = values[j];
                    xyseries.add(new Date(theTime.longValue()).getTime(),value);
                }
                collection.addSeries(xyseries);
            }
        }

        retVal.put("dataset",collection);
        retVal.put("series",seriesName);
        retVal.put("startTime",startTime1);
        retVal.put("endTime",endTime1);
        return retVal;
    }

    /**
     * Store the Availability as Image
     */

    public static String storeAvailAsImage(Properties stats , Properties info, String fontName , String fileName,HttpSession session, PrintWriter out)
    {
      try
      {
          // Every stat defaults to "0", so a missing entry gives an empty slice instead of a parse
          // failure. Percentages must be integer strings.
          Long time =Long.parseLong(stats.getProperty("TotalTime","0")) ;
          String downTime = stats.getProperty("DownTime","0");
          String upTime = stats.getProperty("UpTime","0");
          int downPure = Integer.parseInt(stats.getProperty("DownPercentage","0"));
          int upPure = Integer.parseInt(stats.getProperty("UpPercentage","0"));
          DefaultPieDataset dataset = new DefaultPieDataset();
          // Section 0 is downtime (red) and section 1 is uptime (green), following the order in
          // which they are inserted.
          dataset.setValue("Downtime - "+downTime,downPure);
          dataset.setValue("Uptime - "+upTime,upPure);
          Integer W = new Integer(info.getProperty("Width","400"));
          Integer H = new Integer(info.getProperty("Height","300"));
          boolean threeD = true;
          String threeDValue = info.getProperty("3D","true");
          // 3D is on only for the exact string "true". Any other value turns it off.
          if(threeDValue.equals("true"))
            threeD= true;
          else
            threeD = false;

          float alapha = Float.parseFloat(info.getProperty("Alapha","0.5"));
          String title = info.getProperty("Title","Availability");
          int labelType = Integer.parseInt(info.getProperty("LabelType","3"));

          PieChart pieChart1 = new PieChart();
          pieChart1.setBackground(Color.white);
          ((PiePlot)pieChart1.getPlot()).setDataset(dataset);
          pieChart1.set3Deffect(threeD);
          ((PiePlot)pieChart1.getPlot()).setSectionPaint(0, Color.red);
          ((PiePlot)pieChart1.getPlot()).setSectionPaint(1, Color.green);
          pieChart1.getPlot().setForegroundAlpha(0.6F);
          pieChart1.setTitleText("");
          pieChart1.getPlot().setInteriorGap(0.33D);
          pieChart1.setTitleFont(new Font("Verdena", 1, 0));
          pieChart1.setPlotSectionLabelType(labelType);
          pieChart1.setPlotOutlineColor(Color.white);
          try
          {
              JFreeChart chart = pieChart1.getChart();
              chart.setBackgroundPaint(Color.white);
              ChartRenderingInfo info1 = new ChartRenderingInfo(new StandardEntityCollection());
              // Renders at 240x180 without an image name.
              String fileName1 = HomeServletUtilities.saveChartAsPNG(chart,240,180,info1, session);
              ChartUtilities.writeImageMap(out,fileName1,info1,false);
              out.flush();
              return fileName1;
          }catch(Exception e){ e.printStackTrace();}

        }catch(Exception e){return null;}
        return null;
    }
}
