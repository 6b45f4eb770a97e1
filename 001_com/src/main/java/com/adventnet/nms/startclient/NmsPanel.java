package com.adventnet.nms.startclient;

import java.util.Properties;

import javax.swing.JApplet;

/**
 * A panel the main window shows for the nodes of its tree: it is built once for the applet, is
 * given the properties of each node it shows, and is known by its key.
 */
public interface NmsPanel
{
    public void init(JApplet applet);

    public void setProperties(Properties nodeProperties);

    public String key();
}
