package com.adventnet.agent.utilities.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of an XML document as read by XMLDataReader or written by XMLDataWriter: its name,
 * its DOM node type (1 for an element), its attributes and its child elements in document order.
 */
public class XMLNode
{
	private String nodeName = null;

	private int nodeType = 1;

	private Hashtable attributeList = new Hashtable();

	private Vector childNodes = new Vector();

	public String getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(String nodeName)
	{
		this.nodeName = nodeName;
	}

	public int getNodeType()
	{
		return nodeType;
	}

	public void setNodeType(int nodeType)
	{
		this.nodeType = nodeType;
	}

	/** The live attribute table, name to value. */
	public Hashtable getAttributeList()
	{
		return attributeList;
	}

	public String getAttribute(String name)
	{
		return (String) attributeList.get(name);
	}

	public void setAttribute(String name, String value)
	{
		attributeList.put(name, value);
	}

	/** The live list of child nodes. */
	public Vector getChildNodes()
	{
		return childNodes;
	}

	public Enumeration children()
	{
		return childNodes.elements();
	}

	public void addChildNode(XMLNode child)
	{
		childNodes.add(child);
	}
}
