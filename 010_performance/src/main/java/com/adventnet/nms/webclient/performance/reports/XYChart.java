/*
 * Wraps a JFreeChart whose plot must be an XYPlot and exposes that plot's axes, crosshairs,
 * gridlines, renderer and weight as getter and setter pairs that read and write the plot directly,
 * mapping X to domain and Y to range. chartChanged records whether the plot's dataset has any
 * series. paintComponent reads that flag to overlay a rotated "Data not available" caption, and
 * setZoomable reads it to decide whether to swap the zoom background in or out. At design time the
 * constructor loads three sample series, and isZoomable reports false.
 */
package com.adventnet.nms.webclient.performance.reports;

import com.adventnet.nms.webclient.chart.ChartPanelWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.Beans;

import javax.swing.ImageIcon;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.general.AbstractSeriesDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public abstract class XYChart extends ChartPanelWrapper {

	/**
	 * Raw flag; callers should read it through isZoomable, which forces false at design time.
	 */
	private boolean zoomable = false;
	/**
	 * Starts false, so before the first chartChanged no caption is drawn and setZoomable acts as
	 * if data exists; only chartChanged updates it.
	 */
	private boolean isDatasetEmpty;
	/**
	 * Background used while zooming is on and data exists; when null, turning zoom on leaves the
	 * background untouched.
	 */
	private ImageIcon zoomImage = null;

	public XYChart(JFreeChart jfreechart) {
		super(jfreechart);
		// Runs after super so jfreeChart is set; it loads sample series only at design time.
		setSampleData();
	}

	public void autoRangeVertical() {
		// Restores auto-range on the axes, undoing fixed bounds set through setXAxisRange or
		// setYAxisRange.
		super.restoreAutoRangeBounds();
		super.jfreeChart.getPlot();
	}

	//returns the xyDataset
	public XYDataset getPlotDataset() {
		// getXYPlot casts the chart's plot, so a chart holding another plot type throws
		// ClassCastException here; getDataset returns the plot's primary dataset.
		XYPlot xyplot = super.jfreeChart.getXYPlot();
		return xyplot.getDataset();
	}

	public void setZoomImage(ImageIcon icon) {
		zoomImage = icon;
	}

	public ImageIcon getZoomImage() {
		return zoomImage;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The caption is painted after the chart so it lies on top, and only when the last
		// chartChanged found no series.
		if(isDatasetEmpty) {
			Dimension dim = getSize();
			Graphics2D g2D = (Graphics2D)g;
			// Graphics2D.rotate takes radians, not degrees; the pivot is the horizontal centre,
			// one third of the way down.
			double rotate = -315;
			double x = dim.getWidth() / 2D;
			double y = dim.getHeight() / 3D;
			g2D.rotate(rotate,x,y);
			// The cast binds to getWidth before the division, so a 500 px wide panel gives 500 /
			// 25 = 20 point text.
			Font f = new Font("verdana", Font.BOLD, (int)dim.getWidth()/25);
			Color color = Color.gray;		
			g.setFont(f);
			String text = "Data not available";
			g.setColor(color);
			// Each caption is drawn in gray, then in white 2 px up and left, for an embossed look.
			// In the rotated space a 400 x 300 panel places the four copies at (50,0), (0,150),
			// (200,150) and (100,290).
			int y1 = (int)dim.getWidth()/8;
			g.drawString(text, y1, 0);
			g.setColor(Color.white);
			g.drawString(text, y1 - 2, -2);
			g.setColor(color);
			int y2 = (int)dim.getHeight() / 2;
			g.drawString(text, 0, y2);
			g.setColor(Color.white);
			g.drawString(text, -2, y2 - 2);
			int x3 = (int)dim.getWidth() / 2;
			int y3 = (int)dim.getHeight() / 2;
			g.setColor(color);
			g.drawString(text, x3, y3);
			g.setColor(Color.white);
			g.drawString(text, x3 - 2, y3 - 2);
			int x4 = (int)dim.getWidth() / 4;
			int y4 = (int)dim.getHeight() - 10;
			g.setColor(color);
			g.drawString(text, x4, y4);
			g.setColor(Color.white);
			g.drawString(text, x4 - 2, y4 - 2);
		}
	}

	public void setBackgroundImageIcon(ImageIcon icon) {
		// A null icon clears the background image rather than passing null to getImage.
		if(icon == null) {
			setBackgroundImage(null);
		} else {
			setBackgroundImage(icon.getImage());
		}
	}

	public void chartChanged(ChartChangeEvent chartchangeevent) {
		// The cast requires the dataset to be an AbstractSeriesDataset. "Not empty" means at least
		// one series, even if every series has no items.
		if(getPlotDataset() != null && ((AbstractSeriesDataset)getPlotDataset()).getSeriesCount() >= 1) {
			isDatasetEmpty = false;
			if(isZoomable()) {
				if(zoomImage != null)
					setBackgroundImageIcon(zoomImage);
			} else {
				// With zoom off, only an existing background is cleared, avoiding a needless set
				// on each change.
				if(getBackgroundImage() != null)
					setBackgroundImageIcon(null);
			}
		} else {
			isDatasetEmpty = true;
		}
		// Called last so the repaint it triggers sees the updated flag and background.
		super.chartChanged(chartchangeevent);
	}

	public void setZoomable(boolean isZoomable) {
		zoomable = isZoomable;
		// While the dataset is empty the background is left as is until the next chartChanged
		// applies the new setting.
		if(!isDatasetEmpty) {
			if(isZoomable()) {
				if(zoomImage != null)
					setBackgroundImageIcon(zoomImage);
			} else {
				setBackgroundImageIcon(null);
			}
		}
	}

	public boolean isZoomable() {
		// Beans.isDesignTime is true inside GUI builders, where zooming is always reported off.
		return Beans.isDesignTime() ? false : zoomable;
	}

	private void initDialog() {
	}

	public void showDetailedView() {
	}

	/**
	 * Series 0 to 4 get green, blue, orange, yellow and magenta; series 5 and above keep the
	 * renderer's own paint. Replacing the renderer through setRenderer drops these, so call this
	 * again afterwards.
	 */
	public void setPlotColors(){
		((XYPlot) getPlot()).getRenderer().setSeriesPaint(0,Color.green);
		((XYPlot) getPlot()).getRenderer().setSeriesPaint(1,Color.blue);
		((XYPlot) getPlot()).getRenderer().setSeriesPaint(2,Color.orange);
		((XYPlot) getPlot()).getRenderer().setSeriesPaint(3,Color.yellow);
		((XYPlot) getPlot()).getRenderer().setSeriesPaint(4,Color.magenta);
	}

	/**
	 * Holds the same table as setPlotColors, so change both together; any index outside 0 to 4,
	 * negative included, returns green.
	 */
	public Color getPlotColors(int series){
		if (series ==0)
			return (Color.green);
		else if (series == 1)
			return (Color.blue);
		else if (series == 2)
			return (Color.orange);
		else if (series == 3)
			return (Color.yellow);
		else if (series == 4)
			return (Color.magenta);
		return Color.green;
	}

	public Range getXAxisRange()  {
		return super.jfreeChart.getXYPlot().getDomainAxis().getRange();
	}

	public Range getYAxisRange()  {
		return super.jfreeChart.getXYPlot().getRangeAxis().getRange();
	}

	public String getXAxisLabel()  {
		return super.jfreeChart.getXYPlot().getDomainAxis().getLabel();
	}

	public String getYAxisLabel()  {
		return super.jfreeChart.getXYPlot().getRangeAxis().getLabel();
	}

	public ValueAxis getXAxis()  {
		return super.jfreeChart.getXYPlot().getDomainAxis();
	}

	public Color getXAxisCrosshairColor()  {
		Color color=null;
		// The cast only succeeds while the crosshair paint is a Color; a GradientPaint or other
		// Paint throws ClassCastException. The same holds for the other colour getters.
		color = (Color)(super.jfreeChart.getXYPlot().getDomainCrosshairPaint());
		return color;
	}
	public Stroke getXAxisCrosshairStroke()  {
		return super.jfreeChart.getXYPlot().getDomainCrosshairStroke();
	}

	public double getXAxisCrosshairValue()  {
		return super.jfreeChart.getXYPlot().getDomainCrosshairValue();
	}

	public Color getXAxisGridlineColor()  {
		Color color = null;
		color = (Color) (super.jfreeChart.getXYPlot().getDomainGridlinePaint());
		return color;
	}
	public Stroke getXAxisGridlineStroke()  {
		return super.jfreeChart.getXYPlot().getDomainGridlineStroke();
	}

	public String getPlotType()  {
		return super.jfreeChart.getXYPlot().getPlotType();
	}

	public ValueAxis getYAxis()  {
		return super.jfreeChart.getXYPlot().getRangeAxis();
	}

	public Color getYAxisCrosshairColor()  {
		Color color = null;
		color = (Color)(super.jfreeChart.getXYPlot().getRangeCrosshairPaint());
		return color;
	}

	public Stroke getYAxisCrosshairStroke()  {
		return super.jfreeChart.getXYPlot().getRangeCrosshairStroke();
	}
	public double getYAxisCrosshairValue()  {
		return super.jfreeChart.getXYPlot().getRangeCrosshairValue();
	}

	public Color getYAxisGridlineColor()  {
		Color color = null;
		color = (Color)(super.jfreeChart.getXYPlot().getRangeGridlinePaint());
		return color;
	}
	public Stroke getYAxisGridlineStroke()  {
		return super.jfreeChart.getXYPlot().getRangeGridlineStroke();
	}

	public XYItemRenderer getRenderer()  {
		return super.jfreeChart.getXYPlot().getRenderer();
	}

	/**
	 * Counts the series of the plot's primary dataset.
	 */
	public int  getSeriesCount()  {
		return super.jfreeChart.getXYPlot().getSeriesCount();
	}

	/**
	 * The weight sets the plot's share of space when it sits inside a combined plot.
	 */
	public int getWeight()  {
		return super.jfreeChart.getXYPlot().getWeight();
	}

	public boolean isXAxisCrosshairLockedOnData()  {
		return super.jfreeChart.getXYPlot().isDomainCrosshairLockedOnData();
	}

	public boolean isXAxisCrosshairVisible()  {
		return super.jfreeChart.getXYPlot().isDomainCrosshairVisible();
	}

	public boolean isXAxisGridlinesVisible()  {
		return super.jfreeChart.getXYPlot().isDomainGridlinesVisible();
	}

	public boolean isYAxisCrosshairLockedOnData()  {
		return super.jfreeChart.getXYPlot().isRangeCrosshairLockedOnData();
	}

	public boolean isYAxisCrosshairVisible()  {
		return super.jfreeChart.getXYPlot().isRangeCrosshairVisible();
	}

	public boolean isYAxisGridlinesVisible()  {
		return super.jfreeChart.getXYPlot().isRangeGridlinesVisible();
	}

	/**
	 * Setters change the plot or its axes, whose change events pass through the chart back into
	 * chartChanged.
	 */
	public void setXAxisLabel(String value)  {
		super.jfreeChart.getXYPlot().getDomainAxis().setLabel(value);
	}

	public void setYAxisLabel(String value)  {
		super.jfreeChart.getXYPlot().getRangeAxis().setLabel(value);
	}

	/**
	 * Setting a range on a JFreeChart axis switches its auto-range off; autoRangeVertical restores
	 * it.
	 */
	public void setXAxisRange(Range range)  {
		super.jfreeChart.getXYPlot().getDomainAxis().setRange(range);
	}

	public void setYAxisRange(Range range)  {
		super.jfreeChart.getXYPlot().getRangeAxis().setRange(range);
	}

	public void setXAxis(ValueAxis axis)  {
		super.jfreeChart.getXYPlot().setDomainAxis(axis);
	}

	public void setXAxisCrosshairLockedOnData(boolean flag)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairLockedOnData(flag);
	}

	public void setXAxisCrosshairColor(Color color)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairPaint(color);
	}

	public void setXAxisCrosshairStroke(Stroke stroke)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairStroke(stroke);
	}

	public void setXAxisCrosshairValue(double value)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairValue(value);
	}

	/**
	 * The flag is JFreeChart's notify argument; false moves the crosshair without firing a change
	 * event, so chartChanged is not called.
	 */
	public void setXAxisCrosshairValue(double value, boolean flag)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairValue(value,flag);
	}

	public void setXAxisCrosshairVisible(boolean flag)  {
		super.jfreeChart.getXYPlot().setDomainCrosshairVisible(flag);
	}

	public void setXAxisGridlineColor(Color color)  {
		super.jfreeChart.getXYPlot().setDomainGridlinePaint(color);
	}

	public void setXAxisGridlineStroke(Stroke stroke)  {
		super.jfreeChart.getXYPlot().setDomainGridlineStroke(stroke);
	}

	public void setXAxisGridlinesVisible(boolean flag)  {
		super.jfreeChart.getXYPlot().setDomainGridlinesVisible(flag);
	}

	public void setYAxis(ValueAxis axis)  {
		super.jfreeChart.getXYPlot().setRangeAxis(axis);
	}

	public void setYAxisCrosshairLockedOnData(boolean flag)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairLockedOnData(flag);
	}

	public void setYAxisCrosshairColor(Color color)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairPaint(color);
	}

	public void setYAxisCrosshairStroke(Stroke stroke)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairStroke(stroke);
	}

	public void setYAxisCrosshairValue(double value)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairValue(value);
	}

	public void setYAxisCrosshairValue(double value, boolean flag)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairValue(value,flag);
	}

	public void setYAxisCrosshairVisible(boolean flag)  {
		super.jfreeChart.getXYPlot().setRangeCrosshairVisible(flag);
	}

	public void setYAxisGridlineColor(Color color)  {
		super.jfreeChart.getXYPlot().setRangeGridlinePaint(color);
	}

	public void setYAxisGridlineStroke(Stroke stroke)  {
		super.jfreeChart.getXYPlot().setRangeGridlineStroke(stroke);
	}

	public void setYAxisGridlinesVisible(boolean flag)  {
		super.jfreeChart.getXYPlot().setRangeGridlinesVisible(flag);
	}

	public void setRenderer(XYItemRenderer renderer) {
		super.jfreeChart.getXYPlot().setRenderer(renderer);
	}

	public void setWeight(int value)  {
		super.jfreeChart.getXYPlot().setWeight(value);
	}

	public void setSampleData() {
		// Outside design time nothing happens, so real charts keep the dataset they were built
		// with.
		if(Beans.isDesignTime()) {
			XYSeries java = new XYSeries("Java");
			java.add(1,1);
			java.add(2,4);
			java.add(3,3);
			java.add(4,5);
			java.add(5,5);
			java.add(6,7);
			java.add(7,7);
			java.add(8,8);
			XYSeries cpp = new XYSeries("C++");
			cpp.add(1,5);
			cpp.add(2,7);
			cpp.add(3,6);
			cpp.add(4,8);
			cpp.add(5,4);
			cpp.add(6,4);
			cpp.add(7,2);
			cpp.add(8,1);
			// This series covers x 3 to 10 while the other two cover 1 to 8, so the domain spans 1
			// to 10.
			XYSeries cobol = new XYSeries("Cobol");
			cobol.add(3,4);
			cobol.add(4,3);
			cobol.add(5,2);
			cobol.add(6,3);
			cobol.add(7,6);
			cobol.add(8,3);
			cobol.add(9,4);
			cobol.add(10,3);
			XYSeriesCollection xyseriescollection = new XYSeriesCollection();
			xyseriescollection.addSeries(java);
			xyseriescollection.addSeries(cpp);
			xyseriescollection.addSeries(cobol);
			// Replacing the dataset fires a plot change, so chartChanged sees three series and
			// clears isDatasetEmpty.
			super.jfreeChart.getXYPlot().setDataset(xyseriescollection);
		}
	}
}
