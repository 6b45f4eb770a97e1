package com.adventnet.nms.webclient.chart;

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

/**
 * Abstract X-Y Chart.
 * <p> This class encapsulates an XYPlot into a chart. It exposes most of
 * the XYPlot methods as it is.
 */

public abstract class XYChart extends ChartPanelWrapper {

    private boolean            zoomable        = false;
    private boolean	       isDatasetEmpty;
    private ImageIcon	       zoomImage       = null;

    /**
     * Constructs a new XYChart object and, at design time, fills it with
     * sample data.
     * @param	chart 	JFreeChart - This contains the Plot and its attributes
     */
    public XYChart(JFreeChart chart) {
        super(chart);
        // Sample data is installed only at design time; at run time the chart keeps whatever
        // dataset the supplied JFreeChart already holds.
        setSampleData();
    }

/**
 * Auto range vertical Y axis.
 */
    public void autoRangeVertical() {
        // Restoring the auto range bounds is the only effect of this method; the plot lookup that
        // follows has no effect.
        super.restoreAutoRangeBounds();
        XYPlot plot = ((XYPlot)super.jfreeChart.getPlot());
    }

/**
 * Gets the dataset(XYDataset) used in the chart.
 * @return XYDataset used in the chart
 */
    public XYDataset getPlotDataset() {
		// Returns the primary dataset of the plot, which may be null when none has been set.
		return super.jfreeChart.getXYPlot().getDataset();
	}

/**
 * Sets the image as for the zooming the chart.
 * <p> This image is displayed as the background of the chart
 * when the zooming of the chart is enabled.
 * @param  zoomImage ImageIcon for zooming
 */
    public void setZoomImage(ImageIcon zoomImage){
		this.zoomImage=zoomImage;
	}

/**
 * Gets the image used for zooming the chart.
 * @return ImageIcon image used for zooming the chart.
 */
    public ImageIcon getZoomImage(){
		return this.zoomImage;
	}

/**
 * Paint the XYChart.
 * <p> When the dataset is empty, a rotated "Data not available" text is
 * drawn several times over the chart.
 * @param	g from here we can get the Graphics2D of XYChart
 */
	public void paintComponent(Graphics g){
		// The superclass paints the chart first so the message is drawn over it.
		super.paintComponent(g);
		// isDatasetEmpty is only updated in chartChanged, so the overlay reflects the dataset
		// state at the last chart change event, not at paint time.
		if (isDatasetEmpty) {
			Dimension size = getSize();
			String text="Data not available";
			Color myColor = Color.gray;
			((Graphics2D)g).rotate(-315.0,size.getWidth()/2,size.getHeight()/3);
			// Font size scales with the component width, for example 500 pixels wide gives a 20
			// point font; below 25 pixels wide the size is 0.
			Font myFont = new Font("verdana", Font.BOLD, (int)size.getWidth()/25);                   	       
			g.setFont(myFont);                          	 
			g.setColor(myColor);
			// Each message is drawn twice, in gray and then in white offset by 2 pixels up and
			// left, giving an embossed look; the white pass must come second to sit on top.
			g.drawString(text,(int)size.getWidth()/ 8, 0);
			g.setColor(Color.white);
			g.drawString(text,(int)size.getWidth()/ 8 -2, -2);
			g.setColor(myColor);
			g.drawString(text,0,(int)size.getHeight()/2);
			g.setColor(Color.white);
			g.drawString(text,0 -2,(int)size.getHeight()/2 -2);
			g.setColor(myColor);
			g.drawString(text,(int)size.getWidth()/2, (int)size.getHeight()/2);
			g.setColor(Color.white);
			g.drawString(text,(int)size.getWidth()/2 -2,(int)size.getHeight()/2 -2);
			g.setColor(myColor);
			g.drawString(text,(int)size.getWidth()/4, (int)size.getHeight()-10);
			g.setColor(Color.white);
			g.drawString(text,(int)size.getWidth()/4 -2,(int)size.getHeight()-10 -2);

		}
	}

/**
 * Sets the image of the given icon as the background of the chart,
 * or clears the background image when the icon is null.
 * @param  iicon ImageIcon that has the image for the background.
 */
	public void setBackgroundImageIcon(ImageIcon iicon){
		// A null icon clears the background image instead of failing on getImage.
		if(iicon==null){
			setBackgroundImage(null);
		}
		else{
			setBackgroundImage(iicon.getImage());
		}
	}

/**
 * Method that gets called when the chart has to be redrawn.
 * @param	cce chartChangeEvent
 */
    public void chartChanged(ChartChangeEvent cce) {
		// A dataset counts as non-empty only when it exists and has at least one series; a series
		// with zero items still counts as data here. The cast assumes the plot dataset is an
		// AbstractSeriesDataset, so any other XYDataset implementation throws ClassCastException.
		if((getPlotDataset() != null) &&
		   ((AbstractSeriesDataset)getPlotDataset()).getSeriesCount() >= 1) {
			isDatasetEmpty = false;
			if (isZoomable()) {
				if(zoomImage!=null)
				setBackgroundImageIcon(zoomImage);
			}
			else {
				// The background image is cleared only when one is set, which avoids a redundant
				// change when none is present.
				if(getBackgroundImage()!=null) {
					setBackgroundImageIcon(null);
				}
			}
		}
		else {
			isDatasetEmpty = true;
		}
		// The background image and the empty flag are settled before the superclass handles the
		// event, so the repaint that follows sees the new state.
		super.chartChanged(cce);
    }

/**
 * Sets the chart to be zoomable or not.
 * <p> Default value is 'false'.
 * @param	isTrue Boolean value that enables the zooming of the chart.
 * @see #isZoomable()
 */
	public void setZoomable(boolean isTrue){
        this.zoomable = isTrue;
		// While the dataset is empty the background is left untouched; the next chartChanged with
		// data applies the zoom image or clears it according to the new flag.
		if(!isDatasetEmpty) {
	        if (isZoomable()) {
				// With zooming on but no zoom image set, the existing background image is kept
				// rather than cleared.
				if(zoomImage != null)	
					setBackgroundImageIcon(zoomImage);
			}
			else {
				setBackgroundImageIcon(null);
			}
		}
	}

/**
 * Returns true if the chart is in zoomable mode.
 * @return boolean True if the chart is in zoom mode, false otherwise.
 * @see #setZoomable(boolean)
 */
	public boolean isZoomable(){
        // Zooming is always reported as off in a design tool, whatever was set, so chartChanged
        // and setZoomable never show the zoom image at design time.
        if(Beans.isDesignTime()){
            return false;
        }
        return this.zoomable;
    }

    private void initDialog(){
    }

    public void showDetailedView(){
	}

/**
 * Sets the colors of Series of plot
 */
    public void setPlotColors(){
		((XYPlot)getPlot()).getRenderer().setSeriesPaint(0,java.awt.Color.green);
		((XYPlot)getPlot()).getRenderer().setSeriesPaint(1,java.awt.Color.blue);
		((XYPlot)getPlot()).getRenderer().setSeriesPaint(2,java.awt.Color.orange);
		((XYPlot)getPlot()).getRenderer().setSeriesPaint(3,java.awt.Color.yellow);
		((XYPlot)getPlot()).getRenderer().setSeriesPaint(4,java.awt.Color.magenta);
	}

/**
 * gets the colors to plot the series of plot
 */
    public Color getPlotColors(int seriesIndex){
		// Indices 0 to 4 match the paints set by setPlotColors; any other index, including
		// negative ones, falls back to green and so repeats the colour of series 0.
		if(seriesIndex==0)
			return java.awt.Color.green;
		else if(seriesIndex==1)
			return java.awt.Color.blue;
		else if(seriesIndex==2)
			return java.awt.Color.orange;
		else if(seriesIndex==3)
			return java.awt.Color.yellow;
		else if(seriesIndex==4)
			return java.awt.Color.magenta;
		else
			return java.awt.Color.green;

	}

/**
 * Returns the XaxisRange of the plot.
 * @return org.jfree.data.Range Range of the X axis
 */
	public Range getXAxisRange(){
		return super.jfreeChart.getXYPlot().getDomainAxis().getRange();
	}

/**
 * Returns the YaxisRange of the plot.
 * @return org.jfree.data.Range Range of the Y axis
 */
	public Range getYAxisRange(){
		return super.jfreeChart.getXYPlot().getRangeAxis().getRange();
	}

/**
 * Returns the X axis-label
 * @return Label on the x-axis
 */
	public String getXAxisLabel(){
		return super.jfreeChart.getXYPlot().getDomainAxis().getLabel();
	}

/**
 * Returns the Y axis-label
 * @return Label on the y-axis
 */
	public String getYAxisLabel(){
		return super.jfreeChart.getXYPlot().getRangeAxis().getLabel();
	}

/**
 * Returns x axis
 * @return org.jfree.chart.axis.ValueAxis X axis
 */
	public ValueAxis getXAxis(){
		return super.jfreeChart.getXYPlot().getDomainAxis();
	}

/**
 * Return color of the crosshair
 * @return The color of the crosshair 
 */
	public Color getXAxisCrosshairColor(){
		// The cast assumes the crosshair paint is a Color; a gradient or other Paint set directly
		// on the plot makes it throw ClassCastException.
		return (Color)super.jfreeChart.getXYPlot().getDomainCrosshairPaint();
	}

/**
 * Returns stroke used to draw crosshair
 * @return The stroke used to draw the crosshair. 
 */
	public Stroke getXAxisCrosshairStroke(){
		return super.jfreeChart.getXYPlot().getDomainCrosshairStroke();
	}

/**
 * Returns the value where crosshair will be drawn
 * @return The x position of the crosshair
 */
	public double getXAxisCrosshairValue(){
		return super.jfreeChart.getXYPlot().getDomainCrosshairValue();
	}

/**
 * Returns color of x axis grid lines
 * @return The color of grid lines. 
 */
	public Color getXAxisGridlineColor(){
		// As with the crosshair colour, the cast fails if the grid line paint is not a Color.
		return (Color)super.jfreeChart.getXYPlot().getDomainGridlinePaint();
	}

/**
 * Returns stroke used for drawing x axis grid lines
 * @return The stroke used to draw x axis grid lines. 
 *
 */
	public Stroke getXAxisGridlineStroke(){
		return super.jfreeChart.getXYPlot().getDomainGridlineStroke();
	}

/**
 * Returns the plot type
 * @return Returns type of XYPlot
 *
 */
	public String getPlotType(){
		return super.jfreeChart.getXYPlot().getPlotType();
	}

/**
 * Returns y axis
 * @return org.jfree.chart.axis.ValueAxis Y axis
 */
	public ValueAxis getYAxis(){
		return super.jfreeChart.getXYPlot().getRangeAxis();
	}

/**
 * Return color of crosshair
 * @return The color of the crosshair 
 */
	public Color getYAxisCrosshairColor(){
		return (Color)super.jfreeChart.getXYPlot().getRangeCrosshairPaint();
	}

/**
 * Returns stroke used to draw Y axis crosshair.
 * @return The stroke used to draw the crosshair. 
 */
	public Stroke getYAxisCrosshairStroke(){
		return super.jfreeChart.getXYPlot().getRangeCrosshairStroke();
	}

/**
 * Return crosshair y position
 * @return The y position of the crosshair 
 */
	public double getYAxisCrosshairValue(){
		return super.jfreeChart.getXYPlot().getRangeCrosshairValue();
	}

/**
 * Returns color of Y axis grid lines
 * @return The color of grid lines. 
 */
	public Color getYAxisGridlineColor(){
		return (Color)super.jfreeChart.getXYPlot().getRangeGridlinePaint();
	}

/**
 * Returns stroke used for drawing y axis grid lines.
 * @return The stroke used to draw y axis grid lines. 
 */
	public Stroke getYAxisGridlineStroke(){
		return super.jfreeChart.getXYPlot().getRangeGridlineStroke();
	}

/**
 * Returns renderer used to draw the X-Y plot
 * @return Renderer to draw X-Y plot.
 */
	public XYItemRenderer getRenderer(){
		return super.jfreeChart.getXYPlot().getRenderer();
	}

/**
 * Return number of series in the x-y plot
 * @return Number of series in the plot. 
 */
	public int getSeriesCount(){
		return super.jfreeChart.getXYPlot().getSeriesCount();
	}

/**
 * Returns weight of plot when multiple plots are there in jfreechart
 * @return Weight of the plot.
 */
	public int getWeight(){
		return super.jfreeChart.getXYPlot().getWeight();
	}

/**
 * Returns true if crosshair is locked in x axis
 * @return True if crosshair is locked. 
 */
	public boolean isXAxisCrosshairLockedOnData(){
		return super.jfreeChart.getXYPlot().isDomainCrosshairLockedOnData();
	}

/**
 * Return true if crosshair is visible in x axis
 * @return True if crosshair is visible. 
 */
	public boolean isXAxisCrosshairVisible(){
		return super.jfreeChart.getXYPlot().isDomainCrosshairVisible();
	}

/**
 * Returns true if x axis gridlines are visible
 * @return True if x axis grid lines are visible. 
 */
	public boolean isXAxisGridlinesVisible(){
		return super.jfreeChart.getXYPlot().isDomainGridlinesVisible();
	}

/**
 * Returns true if crosshair is locked on data
 * @return True if crosshair is locked. 
 */
	public boolean isYAxisCrosshairLockedOnData(){
		return super.jfreeChart.getXYPlot().isRangeCrosshairLockedOnData();
	}

/**
 * Return true if crosshair is visible in y axis
 * @return True if crosshair is visible. 
 */
	public boolean isYAxisCrosshairVisible(){
		return super.jfreeChart.getXYPlot().isRangeCrosshairVisible();
	}

/**
 * Returns true if y axis gridlines are visible
 * @return True if y axis grid lines are visible. 
 */
	public boolean isYAxisGridlinesVisible(){
		return super.jfreeChart.getXYPlot().isRangeGridlinesVisible();
	}

/**
 * Sets the label of x axis
 * @param xlabel To set the label on the x-axis
 */
	public void setXAxisLabel(String xlabel){
		super.jfreeChart.getXYPlot().getDomainAxis().setLabel(xlabel);
	}

/**
 * Sets the label of y axis
 * @param ylabel To set the label on the y-axis
 */
	public void setYAxisLabel(String ylabel){
		super.jfreeChart.getXYPlot().getRangeAxis().setLabel(ylabel);
	}

/**
 * Sets the lower bound and upper bound on x axis
 * @param param org.jfree.data.Range To set the range on the x axis
 */
	public void setXAxisRange(org.jfree.data.Range param){
		// The axis takes this range as a fixed range, so automatic ranging is typically turned off
		// until it is restored.
		super.jfreeChart.getXYPlot().getDomainAxis().setRange(param);
	}

/**
 * Sets the lower bound and upper bound on y axis
 * @param param org.jfree.data.Range To set the range on the y axis
 */
	public void setYAxisRange(org.jfree.data.Range param){
		super.jfreeChart.getXYPlot().getRangeAxis().setRange(param);
	}

/**
 * Sets the x axis
 * @param param org.jfree.chart.axis.ValueAxis X axis
 */
	public void setXAxis(ValueAxis param){
		super.jfreeChart.getXYPlot().setDomainAxis(param);
	}

/**
 * lock x axis crosshair on data
 * @param param A boolean value to lock the Crosshair on the data 
 */
	public void setXAxisCrosshairLockedOnData(boolean param){
		super.jfreeChart.getXYPlot().setDomainCrosshairLockedOnData(param);
	}

/**
 * Sets color of the crosshair
 * @param param Color of the crosshair 
 */
	public void setXAxisCrosshairColor(Color param){
		super.jfreeChart.getXYPlot().setDomainCrosshairPaint(param);
	}

/**
 * Sets stroke used to draw crosshair
 * @param param The stroke used to draw the crosshair. 
 */
	public void setXAxisCrosshairStroke(Stroke param){
		super.jfreeChart.getXYPlot().setDomainCrosshairStroke(param);
	}

/**
 * Sets value for crosshair to draw in x axis
 * @param param The x position of the crosshair 
 */
	public void setXAxisCrosshairValue(double param){
		super.jfreeChart.getXYPlot().setDomainCrosshairValue(param);
	}

/**
 * Sets value for crosshair to draw in x axis
 * @param param The x position of the crosshair 
 */
	public void setXAxisCrosshairValue(double param,boolean param1){
		// The second argument is passed to the plot as its notify flag, deciding whether listeners
		// are told of the change.
		super.jfreeChart.getXYPlot().setDomainCrosshairValue(param,param1);
	}

/**
 * sets whether or not the crosshair is visible in x axis 
 * @param param Visibility of the crosshair in x axis 
 */
	public void setXAxisCrosshairVisible(boolean param){
		super.jfreeChart.getXYPlot().setDomainCrosshairVisible(param);
	}

/**
 * Sets color of x axis grid lines
 * @param param Color of grid lines. 
 */
	public void setXAxisGridlineColor(Color param){
		super.jfreeChart.getXYPlot().setDomainGridlinePaint(param);
	}

/**
 * Sets stroke used for drawing x axis grid lines
 * @param param The stroke used to draw x axis grid lines. 
 */
	public void setXAxisGridlineStroke(Stroke param){
		super.jfreeChart.getXYPlot().setDomainGridlineStroke(param);
	}

/**
 * sets whether or not the grid lines are visible in x axis 
 * @param param Visibility of the grid lines in x axis 
 */
	public void setXAxisGridlinesVisible(boolean param){
		super.jfreeChart.getXYPlot().setDomainGridlinesVisible(param);
	}

/**
 * Sets y axis
 * @param param org.jfree.chart.axis.ValueAxis Y axis
 */
	public void setYAxis(ValueAxis param){
		super.jfreeChart.getXYPlot().setRangeAxis(param);
	}

/**
 * locks the crosshair on data
 * @param param A boolean value to lock the Crosshair on the data 
 */
	public void setYAxisCrosshairLockedOnData(boolean param){
		super.jfreeChart.getXYPlot().setRangeCrosshairLockedOnData(param);
	}

/**
 * Sets color of the crosshair
 * @param param Color of the crosshair 
 */
	public void setYAxisCrosshairColor(Color param){
		super.jfreeChart.getXYPlot().setRangeCrosshairPaint(param);
	}

/**
 * Sets stroke used to draw crosshair
 * @param param The stroke used to draw the crosshair. 
 */
	public void setYAxisCrosshairStroke(Stroke param){
		super.jfreeChart.getXYPlot().setRangeCrosshairStroke(param);
	}

/**
 * Sets value for crosshair to draw in y axis
 * @param param The y value of the crosshair 
 */
	public void setYAxisCrosshairValue(double param){
		super.jfreeChart.getXYPlot().setRangeCrosshairValue(param);
	}

/**
 * Sets value for crosshair to draw in y axis
 * @param param The y value of the crosshair 
 */
	public void setYAxisCrosshairValue(double param,boolean param1){
		// The second argument is passed to the plot as its notify flag, deciding whether listeners
		// are told of the change.
		super.jfreeChart.getXYPlot().setRangeCrosshairValue(param,param1);
	}

/**
 * sets whether or not the crosshair is visible in y axis 
 * @param param Visibility of the crosshair in y axis 
 */
	public void setYAxisCrosshairVisible(boolean param){
		super.jfreeChart.getXYPlot().setRangeCrosshairVisible(param);
	}

/**
 * Sets color of y axis grid lines
 * @param param Color of grid lines. 
 */
	public void setYAxisGridlineColor(Color param){
		super.jfreeChart.getXYPlot().setRangeGridlinePaint(param);
	}

/**
 * Sets stroke used for drawing y axis grid lines
 * @param param The stroke used to draw y axis grid lines. 
 */
	public void setYAxisGridlineStroke(Stroke param){
		super.jfreeChart.getXYPlot().setRangeGridlineStroke(param);
	}

/**
 * sets whether or not the grid lines are visible in y axis 
 * @param param Visibility of the grid lines in y axis 
 */
	public void setYAxisGridlinesVisible(boolean param){
		super.jfreeChart.getXYPlot().setRangeGridlinesVisible(param);
	}

/**
 * Sets renderer used to draw the X-Y plot
 * @param param Renderer to draw X-Y plot.
 */
	public void setRenderer(XYItemRenderer param){
		super.jfreeChart.getXYPlot().setRenderer(param);
	}

/**
 * Sets weight of plot when several plots are in jfreechart
 * @param param Weight of plot
 */
	public void setWeight(int param){
		super.jfreeChart.getXYPlot().setWeight(param);
	}

/**
 * Sets sample data for x-y plot at design time.
 */
    public void setSampleData(){
		// Series values are fixed demonstration points so a design tool shows three overlapping
		// lines; the third series starts at x 3 and ends at x 10, which widens the x range beyond
		// the other two.
		if(Beans.isDesignTime()){
			XYSeries series1 = new XYSeries("Java");
			series1.add(1.0, 1.0);
			series1.add(2.0, 4.0);
			series1.add(3.0, 3.0);
			series1.add(4.0, 5.0);
			series1.add(5.0, 5.0);
			series1.add(6.0, 7.0);
			series1.add(7.0, 7.0);
			series1.add(8.0, 8.0);
			XYSeries series2 = new XYSeries("C++");
			series2.add(1.0, 5.0);
			series2.add(2.0, 7.0);
			series2.add(3.0, 6.0);
			series2.add(4.0, 8.0);
			series2.add(5.0, 4.0);
			series2.add(6.0, 4.0);
			series2.add(7.0, 2.0);
			series2.add(8.0, 1.0);
			XYSeries series3 = new XYSeries("Cobol");
			series3.add(3.0, 4.0);
			series3.add(4.0, 3.0);
			series3.add(5.0, 2.0);
			series3.add(6.0, 3.0);
			series3.add(7.0, 6.0);
			series3.add(8.0, 3.0);
			series3.add(9.0, 4.0);
			series3.add(10.0, 3.0);
			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(series1);
			dataset.addSeries(series2);
			dataset.addSeries(series3);
			// Replacing the dataset raises a chart change event, so chartChanged marks the chart
			// as non-empty.
			super.jfreeChart.getXYPlot().setDataset(dataset);
		}
	}

}
