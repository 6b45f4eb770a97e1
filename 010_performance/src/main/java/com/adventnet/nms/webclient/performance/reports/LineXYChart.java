package com.adventnet.nms.webclient.performance.reports;

import com.adventnet.nms.webclient.chart.ChartUtil;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

/**
 * This class creates a chart of the type <i>Line XY Chart</i>.
 * This chart is capable of plotting both <i>Time Series</i> and 
 * <font nowrap> <i> Regular </i> data . </font> <br>
 * This chart has got two modes of representation. The user has to choose the representation mode before creation
 * and cannot be changed on the fly. If the user changes the mode, be advised that the chart gets re-created and hence, 
 * all the changes will be flushed out.
 */
public class LineXYChart extends XYChart
{
	/**
	 * Defaults to false, matching the regular XY chart built in the constructor.
	 */
	boolean isTimeSeries ;
	
	public LineXYChart ()
	{
		super (ChartFactory.createXYLineChart(ChartUtil.getString( "Line XY Chart" ), "X-Axis", "Y-Axis", null, PlotOrientation.VERTICAL , true , true , false ) );
	}
	
	public boolean isTimeSeries ( )
	{
		return isTimeSeries ;
	}
	
	/**
	 * This method enables the mode of representation supported by this class.<br>
	 * If <i>true</i> the mode is turned to <i>Time Series</i>, else <i> Regular</i> XYChart is created. <br>
	 * The default mode is <i> Regular </i>.
	 */
	public void setTimeSeries ( boolean flag )
	{
		isTimeSeries = flag ;
		if ( isTimeSeries )
		{
			// Switching modes builds a fresh JFreeChart and replaces the current one, so any
			// customisation made to the old chart is discarded. The time series variant labels its
			// axes Time and Value.
			jfreeChart = ChartFactory.createTimeSeriesChart(ChartUtil.getString( "Line XY Chart" ), "Time", "Value", null, true , true , false ) ;
			setChart ( jfreeChart ) ;
		}
		else
		{
			jfreeChart = ChartFactory.createXYLineChart(ChartUtil.getString( "Line XY Chart" ), "X-Axis", "Y-Axis", null, PlotOrientation.VERTICAL , true , true , false ) ;
			setChart ( jfreeChart ) ;
		}
		// Sample data is reloaded after every switch, because the new chart is created with a null
		// dataset and would otherwise show nothing.
		setSampleData () ;
	}
}
