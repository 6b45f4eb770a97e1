/*
 * Builds pie slice links that call the page's showAlarmsFromAcc script with the slice key,
 * ignoring dataset and pie index.
 */
package com.adventnet.nms.webclient.fault.alarm;

import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.PieDataset;

public class AccPieURLGenerator extends StandardPieURLGenerator{

	public AccPieURLGenerator(){

	}

	public String generateURL(PieDataset dataset, Comparable key,  int pieIndex){

			return "javascript:showAlarmsFromAcc('"+key.toString()+"')";
	}
}
