package com.adventnet.nms.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A dialog that shows a message and a moving bar while the client waits (for a standby
 * server, say).
 */
public class ProgressBarDialog extends JDialog
{
    private JProgressBar bar = new JProgressBar();

    public ProgressBarDialog()
    {
        this("", "");
    }

    public ProgressBarDialog(String title, String message)
    {
        super(NmsClientUtil.getParentFrame(), title, false);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.CENTER);
        panel.add(bar, BorderLayout.SOUTH);
        getContentPane().add(panel);
        pack();
        NmsClientUtil.centerWindow(this);
    }

    /** Shows the dialog with the bar moving. */
    public void start()
    {
        bar.setIndeterminate(true);
        setVisible(true);
    }

    /** Stops the bar. */
    public void stop()
    {
        bar.setIndeterminate(false);
    }
}
