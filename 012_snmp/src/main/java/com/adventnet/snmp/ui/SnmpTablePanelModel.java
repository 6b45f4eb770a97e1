package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTable;
import com.adventnet.snmp.beans.SnmpTableEvent;
import com.adventnet.snmp.beans.SnmpTableListener;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The table model of an {@link SnmpTablePanel}: the rows and columns the table bean polled,
 * shown again each time the bean says they changed.
 */
public class SnmpTablePanelModel extends AbstractTableModel implements SnmpTableListener {

    SnmpTablePanel panel;
    SnmpTable table;

    SnmpTablePanelModel(SnmpTablePanel panel, SnmpTable table) {
        this.panel = panel;
        this.table = table;
        table.addSnmpTableListener(this);
    }

    public SnmpTablePanel getSnmpTablePanel() {
        return panel;
    }

    public String getTargetHost() {
        return table.getTargetHost();
    }

    public int getTargetPort() {
        return table.getTargetPort();
    }

    public String getCommunity() {
        return table.getCommunity();
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public int getColumnCount() {
        return table.getColumnCount();
    }

    public String getColumnName(int column) {
        return table.getColumnName(column);
    }

    public Object getValueAt(int row, int column) {
        return table.getValueAt(row, column);
    }

    public void tableChanged(SnmpTableEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableStructureChanged();
            }
        });
    }
}
