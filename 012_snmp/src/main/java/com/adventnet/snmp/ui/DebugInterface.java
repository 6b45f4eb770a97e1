package com.adventnet.snmp.ui;

import com.adventnet.utils.LogInterface;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The debug window of the SNMP screens: shows the debug and error messages logged to it.
 */
public class DebugInterface extends JFrame implements LogInterface {

    JTextArea text = new JTextArea(20, 70);

    public DebugInterface() {
        super("Debug");
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        pack();
    }

    public void dbg(String message) {
        append(message);
    }

    public void err(String message) {
        append("Error : " + message);
    }

    void append(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.append(line + "\n");
            }
        });
    }
}
