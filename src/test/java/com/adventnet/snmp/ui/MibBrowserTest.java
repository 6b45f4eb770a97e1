package com.adventnet.snmp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class MibBrowserTest {

    static boolean waitFor(MibBrowser browser, String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            final String[] shown = new String[1];
            SwingUtilities.invokeAndWait(() -> shown[0] = browser.display.statusDisplay.getText());
            if (shown[0].contains(text))
                return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** The browser's model loads a MIB and finds a node; the browser gets it and walks from it. */
    @Test
    void loadsFindsGetsAndWalks() throws Exception {
        File config = new File(MibBrowserUI.CONFIG_FILE);
        boolean hadConfig = config.exists();
        MibBrowser browser = new MibBrowser();
        try {
            DefaultMibBrowserModel model = browser.browserModel;
            model.setMibModules("mibs/RFC1213-MIB");
            assertTrue(model.getMibOperations().getMibModule("RFC1213-MIB") != null);
            model.setTargetHost("127.0.0.1");
            model.setTargetPort(Snmpd.port());

            assertTrue(model.findNext("sysDescr", true, false, true));
            assertEquals("sysDescr", browser.tree.getSelectedMibNode().getLabel());
            assertTrue(browser.display.oid.getText().endsWith("sysDescr"), browser.display.oid.getText());

            browser.browserUi.actionPerformed(new ActionEvent(this, 0, "Get"));
            assertTrue(waitFor(browser, "Linux"), browser.display.statusDisplay.getText());
            model.setObjectID("noSuchName");
            browser.browserUi.actionPerformed(new ActionEvent(this, 0, "Get"));
            assertTrue(waitFor(browser, "Invalid OID : noSuchName"), browser.display.statusDisplay.getText());

            model.setObjectID("system");
            browser.browserUi.actionPerformed(new ActionEvent(this, 0, "Walk"));
            assertTrue(waitFor(browser, "Walk finished"), browser.display.statusDisplay.getText());
            String shown = browser.display.statusDisplay.getText();
            assertTrue(shown.contains("sysContact") && shown.contains("sysLocation"), shown);
        } finally {
            browser.browserModel.cleanUp();
            if (!hadConfig)
                config.delete();
        }
    }
}
