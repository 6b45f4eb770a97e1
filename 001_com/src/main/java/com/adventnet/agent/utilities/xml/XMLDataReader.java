package com.adventnet.agent.utilities.xml;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML document into a tree of XMLNode: one node per element, with its attributes. Text
 * and comments are left out. Without validation the document's DTD is not loaded.
 */
public class XMLDataReader
{
	private XMLNode rootNode = null;

	public XMLDataReader(String fileName) throws Exception
	{
		this(fileName, false);
	}

	public XMLDataReader(String fileName, boolean validate) throws Exception
	{
		this(fileName, validate, false);
	}

	public XMLDataReader(String fileName, boolean validate, boolean namespaceAware)
			throws Exception
	{
		rootNode = toNode(builder(validate, namespaceAware).parse(new File(fileName))
				.getDocumentElement());
	}

	public XMLDataReader(InputStream in) throws Exception
	{
		rootNode = toNode(builder(false, false).parse(in).getDocumentElement());
	}

	private static DocumentBuilder builder(boolean validate, boolean namespaceAware)
			throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		factory.setNamespaceAware(namespaceAware);
		factory.setIgnoringComments(true);
		if (!validate)
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		return factory.newDocumentBuilder();
	}

	private static XMLNode toNode(Element element)
	{
		XMLNode node = new XMLNode();
		node.setNodeName(element.getTagName());
		node.setNodeType(element.getNodeType());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			node.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				node.addChildNode(toNode((Element) children.item(i)));
		}
		return node;
	}

	public XMLNode getRootNode()
	{
		return rootNode;
	}

	/** The child nodes of the root element. */
	public Vector getRootChildNodes()
	{
		return rootNode.getChildNodes();
	}
}
