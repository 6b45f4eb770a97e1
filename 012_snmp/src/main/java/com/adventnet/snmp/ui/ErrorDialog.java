package com.adventnet.snmp.ui;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Lists the MIB files that failed to load.
 */
public class ErrorDialog extends JDialog implements ActionListener {

    MibOperations mibOps;
    JTextArea text = new JTextArea(10, 50);

    public ErrorDialog(MibOperations mibOps) {
        setTitle(SnmpUtils.getString("MIB Loading Errors"));
        this.mibOps = mibOps;
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton close = new JButton(SnmpUtils.getString("Close"));
        close.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Adds the names of the files that failed to load. */
    public void appendErrorMessage() {
        Vector names = mibOps.getErrorModuleNames();
        for (int i = 0; i < names.size(); i++)
            text.append(SnmpUtils.getString("Loading failed : ") + names.elementAt(i) + "\n");
    }

    public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }
}
