package com.adventnet.management.config.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A BaseElement kept as a DOM element; it is serialized as its XML text.
 */
public abstract class XMLElement implements BaseElement, Serializable
{
    protected transient Element element;

    protected XMLElement(Element element)
    {
        this.element = element;
    }

    protected static Element parse(String xml) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8"))).getDocumentElement();
    }

    protected static Element newElement(String tag)
    {
        try
        {
            org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element e = doc.createElement(tag);
            doc.appendChild(e);
            return e;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    public String getAttribute(String name)
    {
        return element.getAttribute(name);
    }

    public void setAttribute(String name, String value)
    {
        element.setAttribute(name, value);
    }

    public boolean hasAttribute(String name)
    {
        return element.hasAttribute(name);
    }

    public Element getElement()
    {
        return element;
    }

    public int getRetries()
    {
        String r = element.getAttribute("retries");
        try
        {
            return (r.length() == 0) ? 1 : Integer.parseInt(r.trim());
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
    }

    /**
     * The direct children of that tag, as Attribute, Device or ProtocolMap objects for those
     * tags and as elements otherwise.
     */
    public Vector getSubTagsByName(String tag)
    {
        Vector v = new Vector();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && n.getNodeName().equals(tag))
            {
                v.addElement(wrap((Element)n));
            }
        }
        return v;
    }

    static Object wrap(Element e)
    {
        String tag = e.getNodeName();
        if (tag.equals("Attribute"))
        {
            return new Attribute(e);
        }
        if (tag.equals("Device"))
        {
            return new Device(e);
        }
        if (tag.equals("ProtocolMap"))
        {
            return new ProtocolMap(e);
        }
        return e;
    }

    public String toString()
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(element), new StreamResult(w));
            return w.toString();
        }
        catch (Exception e)
        {
            return super.toString();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        String s = toString();
        if (fitsUTF(s))
        {
            out.writeUTF(s);
        }
        else
        {
            // An empty text is followed by the whole text as an object when it is too long for writeUTF.
            out.writeUTF("");
            out.writeObject(s);
        }
    }

    private static boolean fitsUTF(String s)
    {
        long n = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            n += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
        }
        return n <= 0xFFFF;
    }

    private void readObject(ObjectInputStream in) throws IOException
    {
        try
        {
            String s = in.readUTF();
            if (s.length() == 0)
            {
                s = (String)in.readObject();
            }
            element = parse(s);
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read the element: " + e);
        }
    }
}
