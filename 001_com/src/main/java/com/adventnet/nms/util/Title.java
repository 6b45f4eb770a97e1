package com.adventnet.nms.util;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The heading of a client panel: its text in a bold font.
 */
public class Title extends JLabel
{
    public Title()
    {
        this("");
    }

    public Title(String text)
    {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
