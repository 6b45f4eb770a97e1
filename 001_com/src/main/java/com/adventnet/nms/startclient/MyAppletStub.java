package com.adventnet.nms.startclient;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The stub of the client run as an application: its code base is the web server of the front end
 * it talks to (host and web port), its document base the html/ directory under it, and its
 * parameters are those kept in the context.
 */
public class MyAppletStub implements AppletStub
{
    private String host;
    private int port;
    private MyAppletContext context;
    private boolean active = false;

    public MyAppletStub(String host, int port, MyAppletContext context)
    {
	this.host = host;
	this.port = port;
	this.context = context;
    }

    public boolean isActive()
    {
	return active;
    }

    public void setActive(boolean active)
    {
	this.active = active;
    }

    public URL getDocumentBase()
    {
	try
	{
	    return new URL("http", host, port, "/html/");
	}
	catch (MalformedURLException e)
	{
	    return null;
	}
    }

    public URL getCodeBase()
    {
	try
	{
	    return new URL("http", host, port, "/");
	}
	catch (MalformedURLException e)
	{
	    return null;
	}
    }

    public String getParameter(String name)
    {
	return context.getParam(name);
    }

    public AppletContext getAppletContext()
    {
	return context;
    }

    public void appletResize(int width, int height)
    {
    }
}
