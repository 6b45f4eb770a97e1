package com.adventnet.snmp.ui;

import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The right side of the MIB browser: the target (host, port, communities), the object (OID) and
 * the value to set, the selected node's details, and the results of the requests.
 */
public class MbDisplayPanel extends JPanel {

    Vector hostVector = new Vector();
    JComboBox host = new JComboBox(hostVector);
    JTextField port = new JTextField("161", 6);
    JTextField community = new JTextField("public", 12);
    JTextField writeCommunity = new JTextField("", 12);
    JTextField oid = new JTextField(30);
    JComboBox setval = new JComboBox();
    JTextField nodeoid = new JTextField();
    JTextArea syntax = new JTextArea(2, 30);
    JTextField access = new JTextField();
    JTextField status = new JTextField();
    JTextField reference = new JTextField();
    JTextField index = new JTextField();
    JTextArea descr = new JTextArea(4, 30);
    JTextArea statusDisplay = new JTextArea(12, 50);

    public MbDisplayPanel() {
        super(new BorderLayout());
        host.setEditable(true);
        setval.setEditable(true);
        JTextField[] details = {nodeoid, access, status, reference, index};
        for (int i = 0; i < details.length; i++)
            details[i].setEditable(false);
        syntax.setEditable(false);
        descr.setEditable(false);
        descr.setLineWrap(true);
        statusDisplay.setEditable(false);

        JPanel fields = new JPanel(new GridBagLayout());
        int row = 0;
        row = addRow(fields, row, "Host", host);
        row = addRow(fields, row, "Port", port);
        row = addRow(fields, row, "Community", community);
        row = addRow(fields, row, "Write Community", writeCommunity);
        row = addRow(fields, row, "Object ID", oid);
        row = addRow(fields, row, "Set Value", setval);
        row = addRow(fields, row, "OID", nodeoid);
        row = addRow(fields, row, "Syntax", new JScrollPane(syntax));
        row = addRow(fields, row, "Access", access);
        row = addRow(fields, row, "Status", status);
        row = addRow(fields, row, "Reference", reference);
        row = addRow(fields, row, "Index", index);
        row = addRow(fields, row, "Description", new JScrollPane(descr));
        statusDisplay.setFont(SnmpUIUtils.getFont());
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, fields, new JScrollPane(statusDisplay)), BorderLayout.CENTER);
    }

    static int addRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(1, 2, 1, 2);
        c.anchor = GridBagConstraints.WEST;
        JLabel l = new JLabel(SnmpUtils.getString(label));
        l.setFont(SnmpUIUtils.getFont());
        panel.add(l, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
        return row + 1;
    }

    /** Makes the host the one selected, adding it to the hosts offered if new. */
    public void updateHost(String name) {
        if (!hostVector.contains(name))
            host.addItem(name);
        host.setSelectedItem(name);
    }

    public void updatePort(String value) {
        port.setText(value);
    }

    /** Makes the value the one to set, adding it to the values offered if new. */
    public void updateSetValue(String value) {
        boolean known = false;
        for (int i = 0; i < setval.getItemCount() && !known; i++)
            known = value.equals(setval.getItemAt(i));
        if (!known)
            setval.addItem(value);
        setval.setSelectedItem(value);
    }
}
