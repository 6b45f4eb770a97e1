package com.adventnet.snmp.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.snmp.beans.SnmpTable;

import java.util.Vector;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class GraphDialogTest {

    static boolean plotted(Supplier<Vector> values) throws InterruptedException {
        for (int i = 0; i < 50 && values.get().isEmpty(); i++)
            Thread.sleep(100);
        return !values.get().isEmpty();
    }

    /**
     * The line and bar graph dialogs of the browser plot nodes chosen by name (a scalar, a column
     * expanded to its rows) from the browser's target; the table's bar graph polls and plots.
     */
    @Test
    void graphsPlotPolledValues() throws Exception {
        MibBrowser browser = new MibBrowser();
        SnmpTable table = new SnmpTable();
        GraphDialog line = null;
        BarDialog bar = null;
        TableBarGraph tableBar = null;
        try {
            browser.browserModel.setMibModules("mibs/RFC1213-MIB");
            browser.browserModel.setTargetHost("127.0.0.1");
            browser.display.port.setText(String.valueOf(Snmpd.port()));
            browser.browserModel.setObjectID("sysUpTime");

            line = new GraphDialog(browser);
            GraphDialog l = line;
            assertTrue(l.isVisible());
            assertTrue(plotted(() -> l.graph.values), "line graph");

            browser.browserModel.setObjectID("ifInOctets");
            bar = new BarDialog(browser);
            BarDialog b = bar;
            assertTrue(plotted(() -> b.bar.values), "bar graph");

            table.setTargetHost("127.0.0.1");
            table.setTargetPort(Snmpd.port());
            SnmpTablePanel panel = new SnmpTablePanel(table, null);
            tableBar = new TableBarGraph(panel.model, ".1.3.6.1.2.1.2.2.1.4.1");
            TableBarGraph t = tableBar;
            assertTrue(plotted(() -> t.bar.values), "table bar graph");
        } finally {
            if (line != null && line.poller != null) {
                line.poller.stopPolling();
                line.poller.releaseResources();
                line.dispose();
            }
            if (bar != null && bar.poller != null) {
                bar.poller.stopPolling();
                bar.poller.releaseResources();
                bar.dispose();
            }
            if (tableBar != null) {
                tableBar.poller.stopPolling();
                tableBar.poller.releaseResources();
                tableBar.dispose();
            }
            table.releaseResources();
            browser.browserModel.cleanUp();
        }
    }
}
