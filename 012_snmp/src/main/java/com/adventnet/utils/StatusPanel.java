package com.adventnet.utils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A status bar: a text on the left, a text on the right and, if given, a status lamp.
 */
public class StatusPanel extends JPanel {

    JLabel left = new JLabel(" ");
    JLabel right = new JLabel(" ");

    public StatusPanel() {
        this(null);
    }

    public StatusPanel(LedPanel led) {
        super(new BorderLayout(6, 0));
        left.setFont(SnmpUIUtils.getFont());
        right.setFont(SnmpUIUtils.getFont());
        left.setBorder(BorderFactory.createLoweredBevelBorder());
        right.setBorder(BorderFactory.createLoweredBevelBorder());
        add(left, BorderLayout.WEST);
        add(right, BorderLayout.CENTER);
        if (led != null)
            add(led, BorderLayout.EAST);
    }

    public void updateLeftStatus(String text) {
        left.setText(text);
    }

    public void updateRightStatus(String text) {
        right.setText(text);
    }
}
