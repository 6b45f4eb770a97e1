package com.adventnet.agent.utilities.xml;

import java.io.File;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a tree of XMLNode to a file as an indented XML document. Failures are printed, as the
 * callers make the writer for its effect only.
 */
public class XMLDataWriter
{
	public XMLDataWriter(String fileName, XMLNode rootNode)
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			document.appendChild(toElement(document, rootNode));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static Element toElement(Document document, XMLNode node)
	{
		Element element = document.createElement(node.getNodeName());
		Enumeration names = node.getAttributeList().keys();
		while (names.hasMoreElements())
		{
			String name = names.nextElement().toString();
			element.setAttribute(name, node.getAttribute(name));
		}
		Enumeration children = node.children();
		while (children.hasMoreElements())
			element.appendChild(toElement(document, (XMLNode) children.nextElement()));
		return element;
	}
}
