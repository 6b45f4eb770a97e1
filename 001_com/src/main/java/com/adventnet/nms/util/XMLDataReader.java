package com.adventnet.nms.util;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Reads an XML file (or stream) into a tree of XMLNode. Elements become type 1 nodes with
 * their attributes, comments and CDATA blocks type 4 nodes, text that is not only white
 * space type 3 nodes. When the file cannot be read or parsed the error is printed and the
 * root node is null.
 */
public class XMLDataReader
{
    private XMLNode rootNode = null;

    private boolean validate = false;

    private boolean ignoreComments = false;

    public XMLDataReader()
    {
    }

    public XMLDataReader(String fileName)
    {
        this(fileName, false, false);
    }

    /**
     * @param validate whether the file is checked against the DTD it names
     */
    public XMLDataReader(String fileName, boolean validate)
    {
        this(fileName, validate, false);
    }

    /**
     * @param validate whether the file is checked against the DTD it names
     * @param ignoreComments whether comments are left out of the tree, so that a tree read and
     *        written again does not carry the old comments along with the new ones
     */
    public XMLDataReader(String fileName, boolean validate, boolean ignoreComments)
    {
        this.validate = validate;
        this.ignoreComments = ignoreComments;
        try
        {
            File file = new File(fileName);
            Document doc = newBuilder().parse(file);
            rootNode = convert(doc.getDocumentElement());
        }
        catch(Exception e)
        {
            System.err.println(NmsUtil.GetString("Error in reading the XML file ") + fileName + " : " + e);
        }
    }

    public XMLDataReader(InputStream in)
    {
        try
        {
            Document doc = newBuilder().parse(in);
            rootNode = convert(doc.getDocumentElement());
        }
        catch(Exception e)
        {
            System.err.println(NmsUtil.GetString("Error in reading the XML data ") + " : " + e);
        }
    }

    private DocumentBuilder newBuilder() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        factory.setIgnoringComments(ignoreComments);
        factory.setCoalescing(false);
        if(!validate)
        {
            // a DTD named by the file is only needed to validate; do not go looking for it
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new ErrorHandler()
        {
            public void warning(SAXParseException e)
            {
            }

            public void error(SAXParseException e) throws SAXParseException
            {
                throw e;
            }

            public void fatalError(SAXParseException e) throws SAXParseException
            {
                throw e;
            }
        });
        return builder;
    }

    private XMLNode convert(Node domNode)
    {
        XMLNode node = new XMLNode();
        switch(domNode.getNodeType())
        {
        case Node.ELEMENT_NODE:
            node.setNodeType(XMLNode.ELEMENT_NODE);
            node.setNodeName(domNode.getNodeName());
            NamedNodeMap attrs = domNode.getAttributes();
            for(int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                node.setAttribute(attr.getNodeName(), attr.getNodeValue());
            }
            NodeList list = domNode.getChildNodes();
            for(int i = 0; i < list.getLength(); i++)
            {
                XMLNode child = convert(list.item(i));
                if(child != null) node.addChildNode(child);
            }
            return node;
        case Node.COMMENT_NODE:
        case Node.CDATA_SECTION_NODE:
            if(ignoreComments && domNode.getNodeType() == Node.COMMENT_NODE) return null;
            node.setNodeType(XMLNode.COMMENT_NODE);
            node.setNodeName(domNode.getNodeName());
            node.setNodeValue(domNode.getNodeValue());
            return node;
        case Node.TEXT_NODE:
            String text = domNode.getNodeValue();
            if(text == null || text.trim().length() == 0) return null;
            node.setNodeType(XMLNode.TEXT_NODE);
            node.setNodeName(domNode.getNodeName());
            node.setNodeValue(text);
            return node;
        default:
            return null;
        }
    }

    /** The root element of the document, or null when it could not be read. */
    public XMLNode getRootNode()
    {
        return rootNode;
    }

    /** All child nodes of the root element (an empty list when nothing was read). */
    public Vector getRootChildNodes()
    {
        return getRootChildNodes(true);
    }

    /**
     * The child nodes of the root element.
     * @param withComments whether comment (type 4) nodes are part of the list
     */
    public Vector getRootChildNodes(boolean withComments)
    {
        Vector result = new Vector();
        if(rootNode == null) return result;
        Vector children = rootNode.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if(!withComments && child.getNodeType() == XMLNode.COMMENT_NODE) continue;
            result.addElement(child);
        }
        return result;
    }
}
