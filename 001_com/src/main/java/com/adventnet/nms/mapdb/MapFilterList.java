package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Vector;

/**
 * The map filters (conf/map.filters: FILTER elements, one for each filter class, keyed by
 * className) and the map icon data (conf/mapIcon.data: TYPE elements, the icon and other
 * attributes of each type of object, keyed by name). Each change is written back to its file.
 */
public class MapFilterList
{
	private String filterFile;
	private String iconFile;
	private XMLNode filters;
	private XMLNode iconData;

	public MapFilterList(String filterFile)
	{
		this.filterFile = filterFile;
		this.iconFile = PureUtils.rootDir + "conf/mapIcon.data";
		filters = read(filterFile, "MAP_FILTERS");
		iconData = read(iconFile, "MAP_ICON_DATA");
	}

	private static XMLNode read(String file, String rootName)
	{
		XMLNode root = null;
		if (new File(file).exists())
		{
			root = new XMLDataReader(file, false, true).getRootNode();
		}
		if (root == null)
		{
			root = new XMLNode();
			root.setNodeName(rootName);
			root.setNodeType(XMLNode.ELEMENT_NODE);
		}
		return root;
	}

	/** Removes the children of root whose attribute has the value that child has. */
	private static void removeLike(XMLNode root, XMLNode child, String attribute)
	{
		String value = child.getAttribute(attribute);
		Vector children = root.getChildNodes();
		for (int i = children.size() - 1; value != null && i >= 0; i--)
		{
			XMLNode old = (XMLNode) children.elementAt(i);
			if (value.equals(old.getAttribute(attribute)))
			{
				root.deleteChildNode(old);
			}
		}
	}

	/** The element children of the node (the node itself when it has none). */
	private static Vector elementsOf(XMLNode node)
	{
		Vector v = new Vector();
		Vector children = node.getChildNodes();
		if (children == null || children.isEmpty())
		{
			v.addElement(node);
			return v;
		}
		for (int i = 0; i < children.size(); i++)
		{
			XMLNode c = (XMLNode) children.elementAt(i);
			if (c.getNodeType() == XMLNode.ELEMENT_NODE)
			{
				v.addElement(c);
			}
		}
		return v;
	}

	private void add(XMLNode root, XMLNode node, String attribute, String file)
	{
		Vector v = elementsOf(node);
		for (int i = 0; i < v.size(); i++)
		{
			XMLNode c = (XMLNode) v.elementAt(i);
			removeLike(root, c, attribute);
			root.addChildNode(c);
		}
		new XMLDataWriter(file, root);
	}

	private void remove(XMLNode root, XMLNode node, String attribute, String file)
	{
		Vector v = elementsOf(node);
		for (int i = 0; i < v.size(); i++)
		{
			removeLike(root, (XMLNode) v.elementAt(i), attribute);
		}
		new XMLDataWriter(file, root);
	}

	public synchronized XMLNode getMapFilters() { return filters; }

	public synchronized void setMapFilters(XMLNode node)
	{
		filters = node;
		new XMLDataWriter(filterFile, filters);
	}

	public synchronized void addMapFilters(XMLNode node) { add(filters, node, "className", filterFile); }

	public synchronized void removeMapFilters(XMLNode node) { remove(filters, node, "className", filterFile); }

	/** Takes the given filters, or those of the file again when none are given. */
	public synchronized void reloadMapFilters(XMLNode node)
	{
		if (node == null)
		{
			filters = read(filterFile, "MAP_FILTERS");
		}
		else
		{
			setMapFilters(node);
		}
	}

	public synchronized XMLNode getMapIconData() { return iconData; }

	public synchronized void setMapIconData(XMLNode node)
	{
		iconData = node;
		new XMLDataWriter(iconFile, iconData);
	}

	public synchronized void addMapIconData(XMLNode node) { add(iconData, node, "name", iconFile); }

	public synchronized void updateMapIconData(XMLNode node) { add(iconData, node, "name", iconFile); }

	public synchronized void removeMapIconData(XMLNode node) { remove(iconData, node, "name", iconFile); }
}
