package com.adventnet.nms.util;

import javax.swing.JTextField;

/**
 * A text field that shows a value the user cannot change.
 */
public class NonEditableTextField extends JTextField
{
    public NonEditableTextField()
    {
        this("", 10);
    }

    public NonEditableTextField(String text, int columns)
    {
        super(text, columns);
        setEditable(false);
    }
}
