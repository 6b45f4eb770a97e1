/*
 * Opens a Swing window that repeatedly polls one SNMP variable, or every row of one table column,
 * on the host chosen in the MibBrowser, and plots the replies as a bar graph. The constructor
 * builds the controls and checks the OID and host. It then copies the browser's target settings
 * into a shared SnmpPoller and picks one of three ways to poll: the OID as typed, the OID with
 * ".0" appended, or the list of a column's instances. setupPolling registers the graph as the
 * poller's result listener. After that, button, text-field and checkbox events drive the same
 * poller and graph until Close or the window's close box stops polling and disposes the frame.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.LogInterface;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.border.EtchedBorder;

/**
 * Acts as the listener for its own buttons, interval field and checkboxes, so each handler tells
 * events apart by label text or source.
 */
class BarDialog extends JFrame  implements ActionListener, ItemListener
{

    /**
     * Close, Stop and Restart are matched in actionPerformed by their localized captions, not by
     * reference.
     */
    JButton close = null;
    JButton stop  = null;
    JButton restart = null;
    JCheckBox avg ;
    JCheckBox abs = null;
    /**
     * Holds the poll interval in seconds as text; it is parsed only when Enter is pressed in it or
     * Restart is clicked.
     */
    JTextField interval = null;

    JComboBox scale  = null;
    MibBrowser browser ;
    /**
     * Stays null if the constructor returns early on a missing OID or host; it is set back to null
     * when the window is closed.
     */
    SnmpPoller poller;
    /**
     * The graph is created only after both input checks pass, and is the component added at the
     * centre of the content pane.
     */
    BarGraphBean bar ;

    Font lfont = SnmpUIUtils.getFont();

    BarDialog(MibBrowser parent )
    {

        super(SnmpUtils.getString("Bar Chart"));
        
        browser = parent;
        Container pane1 = new JPanel();
        JLabel lbl = new JLabel( SnmpUtils.getString("Polling Interval (sec.)"));
        lbl.setFont(lfont);
        lbl.setForeground(Color.black);
        // The default of 5 matches the interval that setupPolling sets, so the field and the
        // poller agree until the user edits it.
        interval = new JTextField("5",4);
        interval.addActionListener(this);
        lbl.setDisplayedMnemonic('p');
        lbl.setLabelFor(interval);
        avg = new JCheckBox(SnmpUtils.getString("Average over Interval?"));
        avg.setFont(lfont);
        avg.addItemListener(this);
        avg.setMnemonic('a');

        abs = new JCheckBox(SnmpUtils.getString("Show Absolute Time?"));
        abs.setFont(lfont);
        abs.addItemListener(this);
        abs.setMnemonic('h');
       

        scale = new JComboBox();
        scale.addItem(SnmpUtils.getString("Range: 300 sec."));        
        scale.setFont(lfont);
        scale.addItem(SnmpUtils.getString("Range: 600 sec."));           
        scale.setFont(lfont);
        scale.addItem(SnmpUtils.getString("Range: 1000 sec."));           
        scale.setFont(lfont);        
        scale.addItem(SnmpUtils.getString("Show All Points"));         
        scale.setFont(lfont);
       
        close = new JButton (SnmpUtils.getString("Close"));
        close.setFont(lfont);
        close.setMnemonic('c');
        close.addActionListener(this);
        stop = new JButton(SnmpUtils.getString("Stop"));
        stop.setFont(lfont);
        stop.setMnemonic('o');
        stop.addActionListener(this);
        restart = new JButton(SnmpUtils.getString("Restart"));
        restart.setMnemonic('r');
        restart.setFont(lfont);
        restart.addActionListener(this);

        // Widens Close and Stop beyond their natural size so the three buttons look more even.
        close.setPreferredSize(new Dimension(close.getPreferredSize().width+12,close.getPreferredSize().height));
        stop.setPreferredSize(new Dimension(stop.getPreferredSize().width+15,stop.getPreferredSize().height));
        JPanel p4 = new JPanel();
        p4.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        FlowLayout flayout = new FlowLayout();
        flayout.setAlignment(FlowLayout.RIGHT);
        p4.setLayout(flayout);
        p4.add(stop);
        p4.add(restart);
        p4.add(close);

        // One constraints object is reused for every cell, so each cell resets the fields it
        // changes: gridwidth goes back to 1 after the two-column combo box, and weightx is set
        // only for the last, full-width button row.
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints lm = new GridBagConstraints();
        pane1.setLayout(grid);
        lm.fill = GridBagConstraints.BOTH;
        lm.gridx = 0;
        lm.gridy = 0;
        lm.insets = new Insets(10,10,0,0);
        lm.anchor = GridBagConstraints.WEST;
        grid.setConstraints(lbl,lm);
        pane1.add(lbl); // row 1 col 1
        lm.gridx = 1;
        lm.gridy = 0;
        lm.insets = new Insets(10,5,0,0);
        lm.anchor = GridBagConstraints.WEST;
        grid.setConstraints(interval,lm);
        pane1.add(interval); // row 1 col 2
        lm.gridx = 2;
        lm.gridy = 0;
        lm.insets = new Insets(10,20,0,10);
        lm.anchor = GridBagConstraints.EAST;
        grid.setConstraints(avg,lm);
        pane1.add(avg); // row 1 col 3
        
        lm.gridwidth = 2;
        lm.gridx = 0;
        lm.gridy = 1;
        lm.insets = new Insets(10,10,0,0);
        lm.anchor = GridBagConstraints.WEST;
        grid.setConstraints(scale,lm);
        pane1.add(scale); // row 2 col 1-2

        lm.gridwidth = 1;
        lm.gridx = 2;
        lm.gridy = 1;
        lm.insets = new Insets(10,20,0,5);
        lm.anchor = GridBagConstraints.EAST;
        grid.setConstraints(abs,lm);
        pane1.add(abs); // row 2 col 3

        lm.gridwidth = 3;
        lm.gridx = 0;
        lm.gridy = 2;
        lm.weightx = 1;
        lm.insets = new Insets(10,00,10,0);
        lm.anchor = GridBagConstraints.WEST;
        grid.setConstraints(p4,lm);
        pane1.add(p4); // row 3 

       
        
        // If either check fails, the method returns before the window is made visible and before a
        // poller exists, even though the controls already have listeners.
        String oid = browser.display.oid.getText();
        if ( oid.trim().equals("") )
        {
            Utils.err(SnmpUtils.getString("No ObjectID specified."));
            return;
        }
        if (((String)browser.display.host.getSelectedItem()) == null || ((String)browser.display.host.getSelectedItem()).trim().equals(""))
        {
            Utils.err(SnmpUtils.getString("No Host Specified"));
            return;
        }

        bar = new BarGraphBean();
		bar.setAbsoluteTime(false);
        // Maps the chosen range label to a graph X range in seconds by comparing localized
        // strings; "Show All Points" matches none of them and passes 0.
        scale.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                int value = 0;
                if ((((String)scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 300 sec."))))
                    value = 300;
                else if ((((String)scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 600 sec."))))
                    value = 600;
                else if ((((String)scale.getSelectedItem()).equals(SnmpUtils.getString("Range: 1000 sec."))))
                    value = 1000;
                bar.setXRange(value);
            }
        });
        // Uses the applet-aware poller when the browser runs inside an applet.
        if( browser.applet != null )
            poller = new SnmpPoller(browser.applet);

        else
            poller = new SnmpPoller();


        // This must come after the poller is created, because addLogClient forwards to it.
        addLogClient(browser.browserUi);
        // The browser's target as shown, and its MIBs, so names resolve and a column's rows are
        // walked on that target.
        browser.snmptasks.applyTarget();
        poller.setMibModules(browser.tree.getMibModule());
        poller.setObjectID(oid);
        poller.setTargetHost((String)browser.display.host.getSelectedItem());
        poller.setCommunity(browser.display.community.getText());
        poller.setSnmpVersion(browser.snmptasks.getSnmpVersion());
        poller.setTargetPort(browser.snmptasks.getTargetPort());
        poller.setPrincipal(browser.snmptasks.getPrincipal());
        poller.setAuthProtocol(browser.snmptasks.getAuthProtocol());
        poller.setAuthPassword(browser.snmptasks.getAuthPassword());
        poller.setPrivPassword(browser.snmptasks.getPrivPassword());
        poller.setEngineID(browser.snmptasks.getEngineID());
	poller.setContextName(browser.browserUi.mbframe.generalPanel.contextNameField.getText().trim());
        // The title uses the short (named) form of the OID as the poller resolved it, plus the
        // selected host.
        bar.setTitle(SnmpUtils.getString("Graphing")+" " + poller.getMibOperations().toShortString(poller.getSnmpOID())  + " "
                     + " on " + " " + ((String)browser.display.host.getSelectedItem()));
        // Picks how to poll. An unresolved OID, or one that already carries an instance, is polled
        // as given. A resolved node with no instance is plotted only if it is a table column, and
        // then all of its rows are polled. A scalar such as "x" with no instance becomes "x.0".
        MibNode node = poller.getMibOperations().getMibNode(poller.getSnmpOID());
        String instance = (node == null) ? null : poller.getMibOperations().getInstanceString(poller.getSnmpOID(),node);
        if (node == null || (instance != null && instance.equals("") == false))
        {
            setupPolling();
        } 
        else if (node.getSyntax() == null || node.isTableColumn())
        {
            // A node with no syntax that is not a column (for example a table or group node) has
            // no numeric value to plot.
            if ( node.isTableColumn() == false )
            {
                Utils.err(SnmpUtils.getString("Cannot plot the chosen variable: ")+" "+oid);
                return;
            }
            // Each returned row holds the variable bindings of one instance; only the first
            // binding's OID of each row is kept, so three rows give three OIDs to poll.
            SnmpVarBind[][] varbinds = poller.snmpGetAllVariableBindings();
            if (varbinds == null)
            {
                poller.stopPolling();
                Utils.err(SnmpUtils.getString("Cannot get column instances: ")+" "+oid);
                return;
            }
            SnmpOID[] oids = new SnmpOID[varbinds.length];
            int i = 0;
            oid = "";
            for ( i = 0 ; i < oids.length; i++)
            {
                oids[i] = varbinds[i][0].getObjectID();
                oid = oid + poller.getMibOperations().toShortString(oids[i])+" ";
            }
            // Replaces the single object ID with the list of column instances before listeners and
            // the interval are set.
            poller.setSnmpOIDList(oids);
            setupPolling();
        }
        else 
        {
            poller.setObjectID(oid + ".0");
            setupPolling();
        }
        // The graph goes at index 0 of the content pane, which the Close handler relies on when it
        // fetches component 0.
        getContentPane().add("Center",bar);
        getContentPane().add("South",pane1);
        setSize(475,400);
        setVisible(true);
        // Closing through the window frame repeats the Close button's cleanup; the null check
        // keeps a second close from touching a released poller.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
               if (poller != null)
               {
                   poller.stopPolling();
                   getContentPane().getComponent(0);
                   poller.removeResultListener(bar);
                   poller.releaseResources();
                   poller = null;
               }
               bar = null;
               getContentPane().removeAll();
               getContentPane();
               dispose();
            }
        });
        
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Stops polling and detaches the graph before releasing the poller's resources, then hides
        // and disposes the frame that contains the clicked button.
        if (ae.getActionCommand().equals(SnmpUtils.getString("Close")))
        {
            poller.stopPolling();
            poller.removeResultListener(bar);
            poller.releaseResources();
            setVisible(false);
            bar = null;
            // Looks up the owning frame from the button that fired the event rather than using
            // this window directly.
            JFrame fr = (JFrame) SwingUtilities.windowForComponent(((JButton) ae.getSource()));
            BarGraphBean bgb = (BarGraphBean)fr.getContentPane().getComponent(0);
            if (bgb != null)
            {
                bgb = null;
            }
            if (fr != null)
            {
                fr.getContentPane().removeAll();
                fr.getContentPane();
                fr.dispose();
                fr = null;
            }
        }
        if (ae.getActionCommand().equals(SnmpUtils.getString("Stop")))
        {
            poller.stopPolling();
        }
        if (ae.getActionCommand().equals(SnmpUtils.getString("Restart")))
        {
            try {
                // If the text is not an integer, the previous interval stays in effect, the error
                // is logged, and polling still restarts.
                int v = Integer.parseInt(interval.getText());
                poller.setPollInterval(v);
            } catch(NumberFormatException nfe)
            {
                logErrorMessage(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());
            }
            poller.restartPolling();
        }
        // Pressing Enter in the interval field changes the interval without restarting, so a
        // stopped poller stays stopped.
        if (ae.getSource().equals(interval))
        {
            try {
                int v = Integer.parseInt(interval.getText());
                poller.setPollInterval(v);
            } catch (NumberFormatException nfe)
            {
                logErrorMessage(SnmpUtils.getString("Invalid interval value: ")+" "+interval.getText());
            }
        }
    }
    void addLogClient(LogInterface li )
	{
        // Routes the poller's log output to the given client, here the browser's UI.
        poller.addLogClient(li);
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // Each checkbox is identified by its localized caption; both tests run, but a caption
        // matches at most one of them.
        Object candidate = ie.getItem();
        if ( candidate instanceof JCheckBox )
        {
            String name = ((JCheckBox) candidate).getText();
            if (name.equals(SnmpUtils.getString("Average over Interval?")))
            {
                // Repaints right away so the switch between averaged and raw values shows without
                // waiting for the next poll.
                bar.setTimeAverage(((JCheckBox) candidate).isSelected());
                bar.repaint();
            }
			if (name.equals(SnmpUtils.getString("Show Absolute Time?")))
			{
                bar.setAbsoluteTime((((JCheckBox) candidate).isSelected()));
                bar.repaint();
            }
        }
    }

    void logErrorMessage(String s )
    {
        // Falls back to standard error when no log clients are registered with LogManager.
        if (LogManager.getLogClients() != null)
            LogManager.logErrorMessage(s);
        else
            System.err.println(s);
    }

    void logInfoMessage(String s)
    {
        // Falls back to standard output when no log clients are registered with LogManager.
        if (LogManager.getLogClients() != null)
            LogManager.logInfoMessage(s);
        else
            System.out.println(s);
    }
    void setupPolling()
    {        
        // The graph is registered as a listener before the host check, so it stays attached even
        // if this method returns early.
        poller.addResultListener(bar);
        poller.setSendTimeoutEvents(true);
        // Reads the host, community and version from the browser again, overwriting what the
        // constructor set, so the poller uses the values shown at this point.
        String host = (String)browser.display.host.getSelectedItem();
        if (host == null || host.trim().equals(""))
        {
            Utils.err(SnmpUtils.getString("No Host Specified"));
            return;
        }
        poller.setTargetHost(host);
        poller.setCommunity(browser.display.community.getText());
        poller.setSnmpVersion(browser.snmptasks.getSnmpVersion());
        // Fixes the starting interval at 5 seconds whatever the field holds; a different value
        // takes effect only after Enter or Restart.
        poller.setPollInterval(5);
        
    }
}
