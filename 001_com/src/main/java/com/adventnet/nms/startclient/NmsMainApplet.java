package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.AppletContext;

import javax.swing.JApplet;

/**
 * The applet the Java client runs in, in a browser or as an application. Its parameters can be
 * changed while it runs (the connection status, the parameters of the front end it fails over
 * to): they are kept in its MyAppletContext, which its MyAppletStub reads them from.
 */
public class NmsMainApplet extends JApplet
{
    /** Holds the parameters until a stub of this client's own (MyAppletStub) is set. */
    private MyAppletContext ownContext = new MyAppletContext();
    private MainPanel mainPanel = null;

    /**
     * Connects the client to its front end server (the main and generic sockets) and opens the
     * main window.
     */
    public void init()
    {
	NmsClientUtil.applet = this;
	PureClientUtils.initializeCommonSocket(this, getParameter("CLIENT_CLASS_NAME"));
	mainPanel = new MainPanel(this);
	mainPanel.start();
    }

    public void destroy()
    {
	if (mainPanel != null)
	{
	    mainPanel.frame.dispose();
	    mainPanel = null;
	}
	if (PureClientUtils.commonSocket != null)
	{
	    PureClientUtils.commonSocket.stop();
	}
	if (PureClientUtils.genericSocket != null)
	{
	    PureClientUtils.genericSocket.stop();
	}
    }

    /**
     * The context holding the changeable parameters: the stub's when the client runs as an
     * application, else one of its own.
     */
    public MyAppletContext getAppletContext()
    {
	AppletContext context = null;
	try
	{
	    context = super.getAppletContext();
	}
	catch (NullPointerException e)
	{
	    // no stub yet
	}
	if (context instanceof MyAppletContext)
	{
	    return (MyAppletContext) context;
	}
	return ownContext;
    }

    /**
     * A parameter set while running takes precedence over the one the page or the stub gave.
     */
    public String getParameter(String name)
    {
	String value = getAppletContext().getParam(name);
	if (value != null)
	{
	    return value;
	}
	try
	{
	    return super.getParameter(name);
	}
	catch (NullPointerException e)
	{
	    // no stub: the client was not started by a browser or a launcher
	    return null;
	}
    }

    public void setParameter(String name, String value)
    {
	getAppletContext().setParam(name, value);
    }

    public void removeParameter(String name)
    {
	getAppletContext().remove(name);
    }
}
