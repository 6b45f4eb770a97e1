/*
 * Opens a window that polls one SNMP object on the target described by a table panel model and
 * plots each result in a bar graph, with controls for poll interval, averaging, absolute time, X
 * range and stop, restart and close. The constructor configures the poller from the model's host,
 * port and community, registers the graph as its result listener and lays out the controls.
 * Button, text field and checkbox events go to actionPerformed and itemStateChanged, which tell
 * sources apart by comparing labels with the same localized SnmpUtils strings used to build them.
 * Both the Close button and the window's close box stop polling, detach the graph and release the
 * poller's resources.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.utils.SnmpUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class TableBarGraph extends JFrame implements ActionListener,ItemListener {
	  JButton close = null;
          JButton restart = null;
          JButton stop = null;
	  JCheckBox avg;
	  JCheckBox abs=null;
	  JTextField interval=null;
	  JComboBox scale=null;
	  /**
	   * Receives the poller's results as a listener; Close and exitAll set it to null.
	   */
	  BarGraphBean bar;
	  SnmpPoller poller;
          SnmpTablePanel spanel;
	  Font lfont=new Font( "Regular",Font.PLAIN,12 );

	public TableBarGraph (SnmpTablePanelModel smodel,String oid) {
		super (SnmpUtils.getString("SnmpTable BarGraph"));
		bar =  new BarGraphBean();
                // Uses the applet-taking SnmpPoller constructor when the owning table panel runs
                // inside an applet, and the no-argument one otherwise.
                if(smodel.getSnmpTablePanel().applet != null )
                	poller = new SnmpPoller(smodel.getSnmpTablePanel().applet);
                else
                	poller = new SnmpPoller();
	        Container	configPanel =  new JPanel();
		JLabel label = new JLabel(SnmpUtils.getString("Polling Interval (sec.)")); 
       		label.setFont(lfont);
		label.setForeground(Color.black);
		// The initial text of 5 matches the setPollInterval(5) call below, so the field starts in
		// step with the poller.
		interval = new JTextField("5",4);
		interval.addActionListener(this);
		avg = new JCheckBox(SnmpUtils.getString("Average over Interval?"));
		avg.setFont(lfont);
		avg.addItemListener(this);
		abs = new JCheckBox(SnmpUtils.getString("Show Absolute Time?"));
		abs.setFont(lfont);
		abs.addItemListener(this);
		scale = new JComboBox();
		scale.addItem(SnmpUtils.getString("Range: 300 sec."));
		scale.setFont(lfont);
		scale.addItem(SnmpUtils.getString("Range: 600 sec."));
		scale.setFont(lfont);
		scale.setFont(lfont);
                scale.addItem(SnmpUtils.getString("Show All Points"));
                scale.setFont(lfont);
                close = new JButton(SnmpUtils.getString("Close"));
            	close.setFont(lfont);
		close.addActionListener(this);
		stop = new JButton(SnmpUtils.getString("Stop"));
		stop.setFont(lfont);
		stop.addActionListener(this);
		restart = new JButton(SnmpUtils.getString("Restart"));
		restart.setFont(lfont);
		restart.addActionListener(this);
                Container controlPanel = new JPanel();
                controlPanel.add(restart);
                controlPanel.add(stop);
                controlPanel.add(close);
                // One constraints object is reused for every cell: row 0 holds label, interval and
                // avg; row 1 holds scale across two columns and abs; row 2 holds the button panel
                // across all three.
                GridBagLayout lgb = new GridBagLayout(); 
                GridBagConstraints lc = new GridBagConstraints();
                configPanel.setLayout(lgb);
                lc.fill = GridBagConstraints.BOTH;
                lc.gridx = 0; 
                lc.gridy = 0;
                lc.insets = new Insets(10, 0, 0, 0);
                lc.anchor = GridBagConstraints.WEST;
                lgb.setConstraints(label,lc);
                configPanel.add(label);
                lc.gridx = 1;lc.gridy = 0;
               	lc.insets = new Insets(10, 5, 0, 0);
                lc.anchor = GridBagConstraints.WEST;
                lgb.setConstraints(interval,lc);
                configPanel.add(interval);
                lc.gridx = 2; lc.gridy = 0;
                lc.insets = new Insets(10, 20, 0, 10);
                lc.anchor = GridBagConstraints.EAST;
                lgb.setConstraints(avg,lc);
                configPanel.add(avg);
              	lc.gridwidth = 2;
		lc.gridx = 0; 
                lc.gridy = 1;
                lc.insets = new Insets(10, 0, 0, 0);
                lc.anchor = GridBagConstraints.WEST;
                lgb.setConstraints(scale,lc);
                configPanel.add(scale);
		// Resets the width that scale needed, or abs would also span two columns.
		lc.gridwidth = 1;
                lc.gridx = 2; lc.gridy = 1;
                lc.insets = new Insets(10, 20, 0, 5);
                lc.anchor = GridBagConstraints.EAST;
                lgb.setConstraints(abs,lc);
                configPanel.add(abs);
		lc.gridwidth = 3;
             	lc.gridx = 0; 
                lc.gridy = 2;
                lc.insets = new Insets(10, 0, 10, 0);
                lc.anchor = GridBagConstraints.WEST;
                lgb.setConstraints(controlPanel,lc);
                configPanel.add(controlPanel);
		// The title shows the OID in short form via the poller's MibOperations, reached by casting
		// the poller to SnmpTarget.
		bar.setTitle(SnmpUtils.getString("Graphing ")+ " " + ((SnmpTarget) poller).getMibOperations().toShortString(((SnmpTarget) poller).getMibOperations().getSnmpOID(oid)) +" "+ SnmpUtils.getString(" on ") + " "+smodel.getTargetHost());
                bar.setAbsoluteTime(false);
		// Maps the selected label back to seconds by comparing it with localized strings; choosing
		// "Range: 600 sec." passes 600 to setXRange, while a label matching no branch, such as
		// "Show All Points", leaves range at 0.
		scale.addActionListener( new ActionListener () {
					public void actionPerformed(ActionEvent e ) {	
						int range=0;
						if( ( ( String ) scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 300 sec.")))
								range = 300;
							else if(((String) scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 600 sec.")))
								range = 600;
							else if (((String) scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 1000 sec.")))
								range = 1000;
                                                       	bar.setXRange(range);	
						}
					}
				);	
                
               poller.setObjectID(oid);                                                          
               poller.setSendTimeoutEvents(true);
               poller.setTargetHost(smodel.getTargetHost());
               poller.setTargetPort(smodel.getTargetPort());
               poller.setCommunity(smodel.getCommunity());                                                      
               poller.setPollInterval( 5 );
               // Each poll result now goes to the graph; Close and exitAll remove this listener
               // again.
               poller.addResultListener(bar);        
  	        // The graph is the first child of the content pane, which is what actionPerformed's
  	        // getComponent(0) reads.
  	        getContentPane().add("Center",bar);			
		getContentPane().add("South",configPanel);
		setSize(475,400);
		setVisible(true);
		addWindowListener(
			new WindowAdapter() {
				public void windowActivated(WindowEvent event) {
					}
                
			 	// The close box takes the same cleanup path as exitAll rather than the Close
			 	// button's branch.
			 	public void windowClosing(WindowEvent e){
					exitAll();
				}
			});

	}

        /**
         * ActionListener Implementation
         * checks the source of action and does relevant action
         */
        public void actionPerformed(ActionEvent e){
            int ip;
            // Buttons are matched by action command, which defaults to the button's text, so these
            // strings must stay identical to the ones used to label them.
            if(e.getActionCommand().equals(SnmpUtils.getString("Close")) ){
                // Polling stops before the listener is removed and resources are released, so no
                // result arrives at a graph being torn down.
                poller.stopPolling();
                poller.removeResultListener(bar);                                            
                poller.releaseResources();
                setVisible(false);
                bar=null;
                JButton butt = (JButton)e.getSource();
                // The frame is found from the clicked button, then emptied and disposed.
                JFrame jfr =  (JFrame) SwingUtilities.windowForComponent(butt);
                BarGraphBean bgb  = (BarGraphBean)jfr.getContentPane().getComponent(0);
               	if(jfr!=null){
                    	jfr.getContentPane().removeAll();
                        Container cont = jfr.getContentPane();
                     	cont  = null;
                        jfr.dispose();
                        jfr =  null;
                 }
           	}
             // Stop only halts polling; the listener and poller stay in place so Restart can
             // resume.
             if(e.getActionCommand().equals(SnmpUtils.getString("Stop")) ){
                   poller.stopPolling();
              }
              // On unparsable text such as "abc" the error is printed and polling restarts with
              // the previous interval.
              if(e.getActionCommand().equals(SnmpUtils.getString("Restart")) ){
                   try{
                         ip= Integer.parseInt(interval.getText());
                         poller.setPollInterval(ip);
                      } catch (NumberFormatException num) {System.err.println(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());
                      }
                    poller.restartPolling();
	      }
               // The text field is matched by source, since its action command is its own text;
               // pressing Enter changes the interval without restarting.
               if(e.getSource().equals(interval)){
                    try{
                         ip= Integer.parseInt(interval.getText());
                         poller.setPollInterval(ip);
                      } catch (NumberFormatException num) {System.err.println(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());
                      }
              }

	  }
	
	/**
	 *	stops polling and releases the poller and the graph
	*/
        public void exitAll(){
	               // Same order as the Close branch, then the poller and graph references are
	               // dropped after the frame is disposed.
	               poller.stopPolling();
                      poller.removeResultListener(bar);
                      poller.releaseResources();
                      dispose();
                  poller=null;
	          bar=null;
		 }

	/**
	 *	Action to be performed for actions on the checkbox 
	*/
	public void itemStateChanged (ItemEvent e) {
		// For a checkbox's item event the item is the checkbox itself, so its text identifies
		// which option changed.
		Object s = e.getItem();
		if (s == null)	
			return;
		if (s instanceof JCheckBox) { 
			String label = ((JCheckBox)s).getText();
			if (label.equals (SnmpUtils.getString("Average over Interval?"))) {
				// Repaints at once so the change shows without waiting for the next poll result.
				bar.setTimeAverage (((JCheckBox)s).isSelected());
				bar.repaint();
			}
			if (label.equals (SnmpUtils.getString("Show Absolute Time?"))) {
				bar.setAbsoluteTime (((JCheckBox)s).isSelected());
				bar.repaint();
			}
		}
		else
			return;
	}
	
}
