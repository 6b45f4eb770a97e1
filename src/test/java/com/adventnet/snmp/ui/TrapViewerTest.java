package com.adventnet.snmp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.snmp.beans.SnmpTarget;

import java.awt.event.ActionEvent;
import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

class TrapViewerTest {

    /** Started on a port, the viewer lists a v1 and a v2c trap sent there; a wrong community is dropped. */
    @Test
    void listsV1AndV2cTraps() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        TrapViewer viewer = new TrapViewer();
        TrapBrowser browser = (TrapBrowser) viewer.getComponent(0);
        SnmpTarget sender = new SnmpTarget();
        try {
            viewer.portText.setText(String.valueOf(port));
            viewer.actionPerformed(new ActionEvent(viewer.start, ActionEvent.ACTION_PERFORMED, "Start"));
            assertTrue(viewer.stop.isEnabled(), "not listening");

            sender.setTargetHost("127.0.0.1");
            sender.setTargetPort(port);
            sender.setCommunity("wrong");
            sender.snmpSendTrap(".1.3.6.1.4.1.8072", "127.0.0.1", 6, 9, 100, new String[0]);
            sender.setCommunity("public");
            sender.snmpSendTrap(".1.3.6.1.4.1.8072", "127.0.0.1", 6, 1, 100, new String[0]);
            sender.setSnmpVersion(SnmpTarget.VERSION2C);
            sender.snmpSendTrap(".1.3.6.1.4.1.8072", "127.0.0.1", 6, 2, 200, new String[0]);

            for (int i = 0; i < 50 && browser.model.getRowCount() < 2; i++)
                Thread.sleep(100);
            Thread.sleep(200);
            assertEquals(2, browser.model.getRowCount());
            assertEquals(2, viewer.trapcounter);
            assertTrue(String.valueOf(browser.model.getValueAt(0, 3)).contains("Specific : 1"));
            assertTrue(String.valueOf(browser.model.getValueAt(1, 3)).endsWith("8072.0.2"),
                    String.valueOf(browser.model.getValueAt(1, 3)));
        } finally {
            viewer.stop();
            sender.releaseResources();
        }
    }

    /** Exit All stops the receivers: the port they listened on is free again. */
    @Test
    void exitAllFreesThePort() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        TrapViewer viewer = new TrapViewer();
        viewer.portText.setText(String.valueOf(port));
        viewer.actionPerformed(new ActionEvent(viewer.start, ActionEvent.ACTION_PERFORMED, "Start"));
        assertTrue(viewer.stop.isEnabled(), "not listening");
        viewer.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "Exit All"));
        new DatagramSocket(port).close();
    }
}
