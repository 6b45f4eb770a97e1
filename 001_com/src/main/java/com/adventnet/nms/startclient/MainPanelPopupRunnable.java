package com.adventnet.nms.startclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the main window's tree popup menu where the mouse was released, once the tree selection
 * and menu set up queued before it are done.
 */
public class MainPanelPopupRunnable implements Runnable
{
    private MouseAdapter handler;
    private MouseEvent event;

    public MainPanelPopupRunnable(MouseAdapter handler, MouseEvent event)
    {
	this.handler = handler;
	this.event = event;
    }

    public void run()
    {
	MainPanel mainPanel = ((MainPanelMouseHandler) handler).mainPanel;
	if (mainPanel.popup != null)
	{
	    mainPanel.popup.show(event.getComponent(), event.getX(), event.getY());
	}
    }
}
