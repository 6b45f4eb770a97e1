package com.adventnet.nms.util;

import javax.swing.JPasswordField;

/**
 * The password field of the client's forms; the text typed is not shown.
 */
public class PasswordField extends JPasswordField
{
    public PasswordField()
    {
        super(15);
    }
}
