package com.adventnet.nms.fe.utils;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a menu file for a user interface: the user's own copy (users/USER/mapmenus/NAME.xml,
 * listmenus/NAME, policymenus/NAME) or else the default (mapdata/menus/NAME.xml, listmenus/NAME,
 * policymenus/NAME). Items only for the other interface (a JAVA-UI element and no element of the
 * one asked for) are dropped; items whose operation the user may not perform are dropped (HIDE)
 * or disabled (any other choice).
 */
public class NmsMenuFileParser
{
    public NmsMenuFileParser()
    {
    }

    /**
     * @param menuType
     *                map, list or policy
     * @param actionOnNoPrivilege
     *                HIDE to drop the items the user may not use, else they are disabled
     * @param uiType
     *                HTML-UI or JAVA-UI
     */
    public Element getRootElement(String userName, String menuName, String menuType, String actionOnNoPrivilege,
	    String uiType) throws Exception
    {
	File file = findFile(userName, menuName, menuType);
	if (file == null)
	{
	    throw new java.io.FileNotFoundException("No menu file " + menuName + " for " + menuType);
	}
	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	Element root = builder.parse(file).getDocumentElement();
	String other = "HTML-UI".equalsIgnoreCase(uiType) ? "JAVA-UI" : "HTML-UI";
	NodeList items = root.getElementsByTagName("MENU-ITEM");
	Vector toRemove = new Vector();
	for (int i = 0; i < items.getLength(); i++)
	{
	    Element item = (Element) items.item(i);
	    if (hasChild(item, other) && !hasChild(item, uiType))
	    {
		toRemove.addElement(item);
		continue;
	    }
	    String operation = item.getAttribute("operation");
	    if (operation.length() > 0 && !NmsUtil.checkAuthorization(userName, operation))
	    {
		if ("HIDE".equalsIgnoreCase(actionOnNoPrivilege))
		{
		    toRemove.addElement(item);
		}
		else
		{
		    item.setAttribute("enabled", "false");
		}
	    }
	}
	for (int i = 0; i < toRemove.size(); i++)
	{
	    Node n = (Node) toRemove.elementAt(i);
	    n.getParentNode().removeChild(n);
	}
	return root;
    }

    private static boolean hasChild(Element item, String name)
    {
	NodeList children = item.getChildNodes();
	for (int i = 0; i < children.getLength(); i++)
	{
	    Node c = children.item(i);
	    if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals(name))
	    {
		return true;
	    }
	}
	return false;
    }

    private static File findFile(String userName, String menuName, String menuType)
    {
	String root = PureUtils.rootDir;
	String userDir;
	String defaultDir;
	String name = menuName;
	if ("list".equalsIgnoreCase(menuType))
	{
	    userDir = "listmenus";
	    defaultDir = "listmenus";
	}
	else if ("policy".equalsIgnoreCase(menuType))
	{
	    userDir = "policymenus";
	    defaultDir = "policymenus";
	}
	else
	{
	    userDir = "mapmenus";
	    defaultDir = "mapdata" + File.separator + "menus";
	    if (!name.endsWith(".xml"))
	    {
		name = name + ".xml";
	    }
	}
	File f = new File(root + "users" + File.separator + userName + File.separator + userDir, name);
	if (f.exists())
	{
	    return f;
	}
	f = new File(root + defaultDir, name);
	return f.exists() ? f : null;
    }
}
