package com.adventnet.nms.mapui;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;

/**
 * The loader of the map applet: classes by name from the client's class path, images relative to
 * the applet's document base (cached by name).
 */
public class AppletLoader extends Loader
{
    private JApplet applet;
    private Hashtable images = new Hashtable();

    public AppletLoader(JApplet applet)
    {
	this.applet = applet;
	currentLoader = this;
    }

    public Object getClassInstance(String className)
    {
	try
	{
	    return Class.forName(className).getDeclaredConstructor().newInstance();
	}
	catch (Throwable t)
	{
	    System.err.println("Cannot load the class " + className + ": " + t);
	    return null;
	}
    }

    public Image getImage(String imageName, BasicMap map)
    {
	if (imageName == null || imageName.trim().length() == 0)
	{
	    return null;
	}
	Image image = (Image) images.get(imageName);
	if (image != null)
	{
	    return image;
	}
	try
	{
	    URL url = new URL(applet.getDocumentBase(), imageName);
	    image = applet.getImage(url);
	    MediaTracker tracker = new MediaTracker(map);
	    tracker.addImage(image, 0);
	    tracker.waitForID(0);
	    if (tracker.isErrorID(0))
	    {
		System.err.println("Cannot load the image " + url);
		return null;
	    }
	    images.put(imageName, image);
	    return image;
	}
	catch (Exception e)
	{
	    System.err.println("Cannot load the image " + imageName + ": " + e);
	    return null;
	}
    }
}
