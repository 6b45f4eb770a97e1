package com.adventnet.snmp.ui;

import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of a trap parser bean's parsers: one row a parser, Add and Delete rows, Save writes
 * them to the bean's parser file. Save is enabled while there are unsaved changes.
 */
public class TrapParserCustomizer extends JPanel implements ActionListener, TableModelListener {

    static final String[] COLUMNS = {"Name", "Enterprise", "Generic", "Specific", "Trap OID", "Severity", "Message"};

    TrapParserBean bean;
    DefaultTableModel model = new DefaultTableModel(COLUMNS, 0);
    JTable table = new JTable(model);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton addButton = new JButton(SnmpUtils.getString("Add"));
    JButton deleteButton = new JButton(SnmpUtils.getString("Delete"));
    JButton saveButton = new JButton(SnmpUtils.getString("Save"));

    public TrapParserCustomizer() {
        super(new BorderLayout());
        table.setFont(SnmpUIUtils.getFont());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton[] all = {addButton, deleteButton, saveButton};
        for (int i = 0; i < all.length; i++) {
            all[i].setFont(SnmpUIUtils.getFont());
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        saveButton.setEnabled(false);
        add(buttons, BorderLayout.SOUTH);
        model.addTableModelListener(this);
    }

    /** The row of buttons (the caller may add its own). */
    public Container getPanel() {
        return buttons;
    }

    /** Edits the parsers of the bean. */
    public void setObject(TrapParserBean bean) {
        this.bean = bean;
        model.setRowCount(0);
        for (int i = 0; i < bean.parsers.size(); i++)
            model.addRow((Object[]) bean.parsers.elementAt(i));
        saveButton.setEnabled(false);
    }

    /** Hands the rows to the bean and writes its parser file. */
    public void saveParsers() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector parsers = new Vector();
        for (int r = 0; r < model.getRowCount(); r++) {
            String[] p = new String[COLUMNS.length];
            for (int c = 0; c < p.length; c++) {
                Object v = model.getValueAt(r, c);
                p[c] = v == null ? "" : v.toString().replace('|', ' ');
            }
            parsers.addElement(p);
        }
        bean.parsers = parsers;
        if (bean.getFileName() == null || bean.getFileName().length() == 0)
            bean.fileName = "traps.parser";
        try {
            bean.saveParsers();
            saveButton.setEnabled(false);
        } catch (IOException e) {
            Utils.err(SnmpUtils.getString("Cannot save the parser file ") + bean.getFileName() + " : " + e.getMessage());
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addButton) {
            model.addRow(new Object[] {"parser" + (model.getRowCount() + 1), "", "-1", "-1", "", "Info", "$Source"});
        } else if (e.getSource() == deleteButton) {
            int row = table.getSelectedRow();
            if (row >= 0)
                model.removeRow(row);
        } else if (e.getSource() == saveButton) {
            saveParsers();
        }
    }

    public void tableChanged(TableModelEvent e) {
        saveButton.setEnabled(true);
    }
}
