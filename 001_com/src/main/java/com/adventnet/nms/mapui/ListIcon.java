package com.adventnet.nms.mapui;

import com.adventnet.nms.util.ImageConverter;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The icons and menus of the object types of the list view, from the server's listIcon.data
 * (conf/): an element per type (TYPE) with its menus (MENU, comma separated) and the image of
 * each status, under the status name in capitals (CLEAR, WARNING, MINOR, MAJOR, CRITICAL,
 * UNKNOWN ...). nodeTypes holds the elements by type; the view puts in those the server changes
 * at run time. Images are loaded once from the images directory.
 */
public class ListIcon
{
    /** The element of each type, by type name. */
    public Hashtable nodeTypes = new Hashtable();
    private Hashtable images = new Hashtable();

    /** The icons of the list view, read from the server through the view's list client. */
    public ListIcon(NmsListView view)
    {
	String text = null;
	if (view != null && view.lisclient != null)
	{
	    text = view.lisclient.getSyncFile("listIcon.data", "conf");
	}
	read(text);
    }

    /**
     * The icon of a list whose rows name their image by their type (the poll and policy lists):
     * getReqImage(type) loads the image of that name from the images directory.
     */
    public ListIcon(String type)
    {
    }

    private void read(String text)
    {
	if (text == null || text.trim().length() == 0)
	{
	    return;
	}
	try
	{
	    XMLNode root = new XMLDataReader(new ByteArrayInputStream(text.getBytes("UTF-8"))).getRootNode();
	    Vector children = (root == null) ? null : root.getChildNodes();
	    for (int i = 0; children != null && i < children.size(); i++)
	    {
		XMLNode node = (XMLNode) children.elementAt(i);
		if (node.getNodeType() == XMLNode.ELEMENT_NODE && node.getAttribute("TYPE") != null)
		{
		    nodeTypes.put(node.getAttribute("TYPE"), node);
		}
	    }
	}
	catch (Exception e)
	{
	    System.err.println(NmsClientUtil.GetString("Cannot read the list icons: ") + e);
	}
    }

    private String attribute(String type, String name)
    {
	XMLNode node = (type == null) ? null : (XMLNode) nodeTypes.get(type);
	return (node == null) ? null : node.getAttribute(name);
    }

    /** The menus of the type, comma separated; null when the type has none. */
    public String getMenuStringForType(String type)
    {
	return attribute(type, "MENU");
    }

    /** The image of the type in the status (by status name); null when none is given. */
    public Image getStatusImage(String type, String statusName)
    {
	if (statusName == null)
	{
	    return null;
	}
	return getReqImage(attribute(type, statusName.toUpperCase()));
    }

    /** The named image from the images directory, loaded once. */
    public Image getReqImage(String imageName)
    {
	if (imageName == null || imageName.trim().length() == 0)
	{
	    return null;
	}
	Image image = (Image) images.get(imageName);
	if (image == null)
	{
	    // a type's name carries no file extension: the image is the type's name in the image type
	    String file = (imageName.indexOf('.') == -1) ? imageName + NmsClientUtil.getImageType() : imageName;
	    image = ImageConverter.getImageFromJIMI(NmsClientUtil.applet.getDocumentBase() + "../images/" + file);
	    if (image != null)
	    {
		images.put(imageName, image);
	    }
	}
	return image;
    }
}
