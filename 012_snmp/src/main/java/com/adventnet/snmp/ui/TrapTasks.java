package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTrapReceiver;

import java.applet.Applet;

/**
 * The trap receiver a trap viewer starts for one port and community.
 */
public class TrapTasks extends SnmpTrapReceiver {

    TrapViewer viewer;
    Applet applet;

    public TrapTasks() {
    }

    public TrapTasks(TrapViewer viewer, Applet applet) {
        this.viewer = viewer;
        this.applet = applet;
    }

    /**
     * Starts receiving on the port; a failure is thrown with its reason in the message
     * ("Permission denied" for a port the user may not open, else the port is in use).
     */
    public void setPortWithExceptionMsg(int port) throws Exception {
        setPort(port);
    }

    public void stopReceiver() {
        stop();
    }
}
