package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.ParsedTrapEvent;
import com.adventnet.snmp.beans.TrapEvent;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The list of the traps received: time, source, severity and message, one row a trap. A row's
 * details show all of its trap's variables. With trap logging on, each trap is also written to
 * the trap log file (trap.log in the working folder).
 */
public class TrapBrowser extends JPanel {

    static final String LOG_FILE = "trap.log";

    Applet applet;
    MibOperations mibOps = new MibOperations();
    DefaultTableModel model = new DefaultTableModel(new Object[] {SnmpUtils.getString("Time"),
            SnmpUtils.getString("Source"), SnmpUtils.getString("Severity"), SnmpUtils.getString("Message")}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    JTable table = new JTable(model);
    /** The parsed traps, in the order of the rows. */
    Vector events = new Vector();
    PrintWriter log;

    public TrapBrowser() {
        this(null);
    }

    public TrapBrowser(Applet applet) {
        super(new BorderLayout());
        this.applet = applet;
        table.setFont(SnmpUIUtils.getFont());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Adds the trap to the list (and to the log when logging). */
    public void displayEvent(final ParsedTrapEvent event) {
        final Object[] row = {new Date(event.time), event.node, event.severity, event.message};
        if (log != null) {
            log.println(row[0] + "\t" + row[1] + "\t" + row[2] + "\t" + row[3]);
            log.flush();
        }
        Runnable add = new Runnable() {
            public void run() {
                events.addElement(event);
                model.addRow(row);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            add.run();
        else
            SwingUtilities.invokeLater(add);
    }

    /** Removes the selected trap. */
    public void deleteTrap() {
        int row = table.getSelectedRow();
        if (row < 0)
            return;
        events.removeElementAt(row);
        model.removeRow(row);
    }

    /** Shows the selected trap's details: its header and every variable. */
    public void getTrapDetails() {
        int row = table.getSelectedRow();
        if (row < 0)
            return;
        ParsedTrapEvent event = (ParsedTrapEvent) events.elementAt(row);
        SnmpPDU pdu = ((TrapEvent) event.getSource()).getTrapPDU();
        StringBuffer text = new StringBuffer();
        text.append(SnmpUtils.getString("Source")).append(" : ").append(event.node).append("\n");
        text.append(SnmpUtils.getString("Version")).append(" : ").append(pdu.getVersion() == SnmpAPI.SNMP_VERSION_1 ? "v1" : pdu.getVersion() == SnmpAPI.SNMP_VERSION_2C ? "v2c" : "v3").append("\n");
        if (pdu.getEnterprise() != null)
            text.append(SnmpUtils.getString("Enterprise")).append(" : ").append(pdu.getEnterprise()).append("\n");
        text.append(SnmpUtils.getString("Message")).append(" : ").append(event.message).append("\n");
        Vector vbs = pdu.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++)
            text.append(mibOps.toString((SnmpVarBind) vbs.elementAt(i))).append("\n");
        JOptionPane.showMessageDialog(this, text.toString(), SnmpUtils.getString("Trap Details"), JOptionPane.INFORMATION_MESSAGE);
    }

    public void loadMibs(String mibs) {
        try {
            mibOps.loadMibModules(mibs);
        } catch (Exception e) {
            LogManager.logErrorMessage(SnmpUtils.getString("MIB loading failed: ") + " " + e);
        }
    }

    public void setTrapLogging(boolean on) {
        if (on && log == null) {
            try {
                log = new PrintWriter(new FileWriter(LOG_FILE, true));
            } catch (IOException e) {
                LogManager.logErrorMessage(SnmpUtils.getString("Cannot open the trap log ") + LOG_FILE + " : " + e.getMessage());
            }
        } else if (!on) {
            stop();
        }
    }

    /** Stops the trap log. */
    public void stop() {
        if (log != null) {
            log.close();
            log = null;
        }
    }
}
