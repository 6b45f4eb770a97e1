package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTable;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows an SNMP table polled by a table bean; Graph plots the selected cell's variable in a
 * bar graph.
 */
public class SnmpTablePanel extends JPanel implements ActionListener {

    Applet applet;
    SnmpTable table;
    SnmpTablePanelModel model;
    JTable view;

    public SnmpTablePanel(SnmpTable table, Applet applet) {
        super(new BorderLayout());
        this.table = table;
        this.applet = applet;
        model = new SnmpTablePanelModel(this, table);
        view = new JTable(model);
        view.setCellSelectionEnabled(true);
        add(new JScrollPane(view), BorderLayout.CENTER);
        JButton graph = new JButton(SnmpUtils.getString("Graph"));
        graph.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(graph);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Opens the bar graph of the selected cell. */
    public void actionPerformed(ActionEvent e) {
        int row = view.getSelectedRow();
        int column = view.getSelectedColumn();
        if (row < 0 || column < 0) {
            Utils.err(SnmpUtils.getString("Select a cell to graph"));
            return;
        }
        SnmpVarBind[] cells = table.getRow(row);
        if (cells == null || column >= cells.length || cells[column] == null) {
            Utils.err(SnmpUtils.getString("No value in the cell"));
            return;
        }
        new TableBarGraph(model, cells[column].getObjectID().toString());
    }
}
