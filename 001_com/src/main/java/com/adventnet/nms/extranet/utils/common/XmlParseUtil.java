package com.adventnet.nms.extranet.utils.common;

import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers of the distributed communication. The data exchanged is a small XML element whose
 * attributes carry the properties of the object sent (an event, an alert, polled data...).
 */
public class XmlParseUtil
{
    private static DocumentBuilder newBuilder(boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        try
        {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            // parser without these features; keep its defaults
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (!validate)
        {
            // a DTD named by the file is not fetched
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        }
        return builder;
    }

    public static Document createNewDocument()
    {
        try
        {
            return newBuilder(false).newDocument();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create an XML document: " + e);
        }
    }

    /**
     * Parses the file. The configuration files are read without checking them against a DTD
     * (they need none), so validate changes nothing.
     */
    public static Document getXmlDocument(File file, boolean validate) throws Exception
    {
        return newBuilder(false).parse(file);
    }

    /**
     * An element named tagName whose attributes are the given properties, as the root of a new
     * document.
     */
    public static Element createNodeFromProperties(Properties props, String tagName)
    {
        Document doc = createNewDocument();
        Element element = doc.createElement(tagName);
        doc.appendChild(element);
        if (props != null)
        {
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                String value = props.getProperty(key);
                if (value != null)
                {
                    element.setAttribute(key, value);
                }
            }
        }
        return element;
    }

    /**
     * The element as the document element of its own document: the element itself when it is
     * already, else a copy in a new document.
     */
    public static Element createDocElement(Element element)
    {
        if (element == null)
        {
            return null;
        }
        Document owner = element.getOwnerDocument();
        if (owner != null && owner.getDocumentElement() == element)
        {
            return element;
        }
        Document doc = createNewDocument();
        Element copy = (Element) doc.importNode(element, true);
        doc.appendChild(copy);
        return copy;
    }

    /**
     * The first child element, or null.
     */
    public static Element getFirstChild(Element element)
    {
        if (element == null)
        {
            return null;
        }
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) list.item(i);
            }
        }
        return null;
    }

    /**
     * The attributes of the element as properties.
     */
    public static Properties loadAttributes(Element element)
    {
        Properties props = new Properties();
        if (element == null)
        {
            return props;
        }
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Node attr = attrs.item(i);
            props.setProperty(attr.getNodeName(), attr.getNodeValue());
        }
        return props;
    }

    public static Properties getProperties(Element element)
    {
        return loadAttributes(element);
    }

    /**
     * The attributes of the document element of the XML text.
     */
    public static Properties getProperties(String xml)
    {
        if (xml == null)
        {
            return new Properties();
        }
        try
        {
            Document doc = newBuilder(false).parse(new InputSource(new StringReader(xml)));
            return loadAttributes(doc.getDocumentElement());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Not an XML element: " + e.getMessage());
        }
    }
}
