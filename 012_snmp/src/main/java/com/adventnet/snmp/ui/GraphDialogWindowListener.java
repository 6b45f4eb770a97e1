/*
 * Tears down a graph frame closed from its window controls, in the same order as the Close button.
 * Polling stops, the graph listener is removed, the poller's resources are released, and then the
 * frame is emptied and disposed.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTarget;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class GraphDialogWindowListener extends WindowAdapter{
		
	/**
	 * The dialog whose poller and graph this listener tears down.
	 */
	private final GraphDialog dd;
	
	GraphDialogWindowListener(GraphDialog dd){
		this.dd=dd;
	}
	
	public void windowClosing(WindowEvent evt){
		dd.poller.stopPolling();
	    dd.poller.removeResultListener(dd.graph);
	    ((SnmpTarget)dd.poller).releaseResources();
	    JFrame jFrame = (JFrame)evt.getSource();
	    LineGraphBean graphBean = (LineGraphBean)jFrame.getContentPane().getComponent(0);
	    graphBean = null;
	    if (graphBean != null) {
	      graphBean = null;
	    }
	    if (jFrame != null) {
	      jFrame.getContentPane().removeAll();
	      Container cont = jFrame.getContentPane();
	      cont = null;
	      jFrame.dispose();
	      jFrame = null;
	    }
	}

}
