package com.adventnet.nms.util;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons, one per label, in order; the caller adds its listeners to them.
 */
public class ButtonPanel extends JPanel
{
    public ButtonPanel()
    {
        this(new String[0]);
    }

    public ButtonPanel(String[] labels)
    {
        super(new FlowLayout(FlowLayout.CENTER));
        if(labels == null) return;
        for(int i = 0; i < labels.length; i++)
        {
            JButton b = new JButton(labels[i]);
            b.setActionCommand(labels[i]);
            add(b);
        }
    }
}
