package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JOptionPane;

/**
 * Keeps the lock screen up: closing it does not unlock the client, it offers to close the client
 * instead; minimizing it is undone.
 */
public class LockOutFrameWindowListener implements WindowListener
{
    private LockOutFrame frame;

    public LockOutFrameWindowListener(LockOutFrame frame)
    {
	this.frame = frame;
    }

    public void windowClosing(WindowEvent e)
    {
	int choice = JOptionPane.showConfirmDialog(frame, NmsClientUtil
		.GetString("The client is locked. Do you want to close the client?"), NmsClientUtil
		.GetString("Lock screen"), JOptionPane.YES_NO_OPTION);
	if (choice == JOptionPane.YES_OPTION)
	{
	    NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated"));
	}
    }

    public void windowIconified(WindowEvent e)
    {
	frame.setState(java.awt.Frame.NORMAL);
	frame.toFront();
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }
}
