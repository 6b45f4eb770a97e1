package com.adventnet.nms.startclient;

/**
 * Marks the client's main window. Screens ask whether their frame is the main window to decide
 * whether to show the main window's menus and custom views.
 */
public interface NmsMainFrame
{
}
