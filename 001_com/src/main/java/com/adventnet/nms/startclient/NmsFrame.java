package com.adventnet.nms.startclient;

import javax.swing.JApplet;

/**
 * A frame the client opens from a menu by its class name: it is built with no arguments, given the
 * client's applet and then shown.
 */
public interface NmsFrame
{
    public void init(JApplet applet);

    public void setVisible(boolean visible);
}
