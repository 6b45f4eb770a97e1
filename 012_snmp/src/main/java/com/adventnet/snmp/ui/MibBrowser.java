package com.adventnet.snmp.ui;


import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The MIB browser: load MIBs, look at their nodes, and get, walk, set and graph their values on
 * an agent. Started on its own it shows in a window and loads the MIB files given as arguments:
 * <pre>java com.adventnet.snmp.ui.MibBrowser [mibs/RFC1213-MIB ...]</pre>
 */
public class MibBrowser extends JPanel {

    Applet applet;
    SnmpTasks snmptasks;
    MibBrowserUI browserUi;
    DefaultMibBrowserModel browserModel;
    MbDisplayPanel display;
    MibTree tree;

    public MibBrowser() {
        this(null);
    }

    public MibBrowser(Applet applet) {
        super(new BorderLayout());
        this.applet = applet;
        snmptasks = new SnmpTasks(this);
        browserUi = new MibBrowserUI(this);
        display = browserUi.display;
        browserModel = new DefaultMibBrowserModel(snmptasks, browserUi);
        browserModel.setMibBrowser(this);
        browserModel.setSettingsFrame(browserUi.mbframe);
        tree = new MibTree(snmptasks.getMibOperations());
        browserModel.setMibTree(tree);
        browserUi.layoutScreen();
        browserModel.setTargetHost(snmptasks.getTargetHost());
        browserModel.setTargetPort(snmptasks.getTargetPort());
        add(browserUi, BorderLayout.CENTER);
    }

    /** The MIB nodes selected in the tree. */
    public Vector getPathInfo() {
        return browserModel.getPathInfo();
    }

    public void setV3DatabaseFlag(boolean flag) {
        browserModel.setV3DatabaseFlag(flag);
    }

    public static void main(String[] args) {
        final MibBrowser browser = new MibBrowser();
        JFrame frame = new JFrame("MibBrowser");
        frame.setJMenuBar(browser.browserUi.menuBar);
        frame.getContentPane().add(browser, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                browser.browserModel.cleanUp();
                System.exit(0);
            }
        });
        if (args.length > 0)
            browser.browserModel.setMibModules(String.join(" ", args));
        frame.setSize(900, 650);
        frame.setVisible(true);
    }
}
