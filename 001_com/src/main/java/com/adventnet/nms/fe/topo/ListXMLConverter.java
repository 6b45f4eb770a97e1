package com.adventnet.nms.fe.topo;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The list view icons of the object types, from conf/listIcon.data: an element per type (its TYPE
 * attribute) giving its menu (MENU) and the image of each status (CLEAR, WARNING, MINOR, MAJOR,
 * CRITICAL, UNKNOWN). Read once; the values are looked up by type.
 */
public class ListXMLConverter
{
    private static ListXMLConverter instance = null;
    private Hashtable types = new Hashtable();

    public static synchronized ListXMLConverter getInstance()
    {
	if (instance == null)
	{
	    instance = new ListXMLConverter(PureUtils.rootDir + "conf" + File.separator + "listIcon.data");
	}
	return instance;
    }

    public ListXMLConverter(String fileName)
    {
	if (!new File(fileName).exists())
	{
	    return;
	}
	XMLNode root = new XMLDataReader(fileName, false).getRootNode();
	Vector children = (root == null) ? null : root.getChildNodes();
	for (int i = 0; children != null && i < children.size(); i++)
	{
	    XMLNode node = (XMLNode) children.elementAt(i);
	    if (node.getNodeType() != XMLNode.ELEMENT_NODE || node.getAttributeList() == null)
	    {
		continue;
	    }
	    Object type = node.getAttribute("TYPE");
	    if (type != null)
	    {
		types.put(type, node.getAttributeList());
	    }
	}
    }

    private String get(String type, String attribute)
    {
	Hashtable attrs = (type == null) ? null : (Hashtable) types.get(type);
	return (attrs == null) ? null : (String) attrs.get(attribute);
    }

    public String getMenu(String type)
    {
	return get(type, "MENU");
    }

    public String getClear(String type)
    {
	return get(type, "CLEAR");
    }

    public String getWarn(String type)
    {
	return get(type, "WARNING");
    }

    public String getMinor(String type)
    {
	return get(type, "MINOR");
    }

    public String getMajor(String type)
    {
	return get(type, "MAJOR");
    }

    public String getCritical(String type)
    {
	return get(type, "CRITICAL");
    }

    public String getUnknown(String type)
    {
	return get(type, "UNKNOWN");
    }
}
