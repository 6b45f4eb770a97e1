package com.adventnet.nms.startclient;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The context of the client when it runs as an application rather than in a browser: it holds the
 * applet parameters (read through MyAppletStub), the applets it runs and the streams they share,
 * and shows documents in the desktop's browser.
 */
public class MyAppletContext implements AppletContext
{
    private Properties params = new Properties();
    private Vector applets = new Vector();
    private Hashtable streams = new Hashtable();

    public MyAppletContext()
    {
    }

    public MyAppletContext(Properties params)
    {
	if (params != null)
	{
	    this.params.putAll(params);
	}
    }

    public void setParam(String name, String value)
    {
	if (name == null)
	{
	    return;
	}
	if (value == null)
	{
	    params.remove(name);
	}
	else
	{
	    params.put(name, value);
	}
    }

    public String getParam(String name)
    {
	return (name == null) ? null : params.getProperty(name);
    }

    public void remove(String name)
    {
	if (name != null)
	{
	    params.remove(name);
	}
    }

    public void addApplet(Applet applet)
    {
	if (!applets.contains(applet))
	{
	    applets.addElement(applet);
	}
    }

    public AudioClip getAudioClip(URL url)
    {
	return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
	for (int i = 0; i < applets.size(); i++)
	{
	    Applet applet = (Applet) applets.elementAt(i);
	    if (name != null && name.equals(applet.getName()))
	    {
		return applet;
	    }
	}
	return null;
    }

    public Enumeration getApplets()
    {
	return applets.elements();
    }

    public void showDocument(URL url)
    {
	showDocument(url, "_blank");
    }

    /**
     * Opens the document in the desktop's browser; the target frame has no meaning outside a
     * browser.
     */
    public void showDocument(URL url, String target)
    {
	try
	{
	    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
	    {
		Desktop.getDesktop().browse(url.toURI());
		return;
	    }
	}
	catch (Exception e)
	{
	    System.err.println("Cannot show document " + url + ": " + e);
	    return;
	}
	System.err.println("No browser to show document " + url);
    }

    public void showStatus(String status)
    {
	System.out.println(status);
    }

    public void setStream(String key, InputStream stream)
    {
	if (stream == null)
	{
	    streams.remove(key);
	}
	else
	{
	    streams.put(key, stream);
	}
    }

    public InputStream getStream(String key)
    {
	return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys()
    {
	return streams.keySet().iterator();
    }
}
