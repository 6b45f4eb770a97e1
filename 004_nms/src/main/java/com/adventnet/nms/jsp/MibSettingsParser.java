package com.adventnet.nms.jsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The MIB browser settings of the web client (html/SASusers/MibSettings.config, e.g.
 * PortAddress): an XML file, whose attributes and element texts are the settings by name, or
 * name=value lines. One parser a file.
 */
public class MibSettingsParser
{
    private static final Hashtable parsers = new Hashtable();
    private final HashMap values = new HashMap();

    private MibSettingsParser(File file)
    {
        if (!file.exists())
        {
            return;
        }
        try
        {
            String text = new String(Files.readAllBytes(file.toPath())).trim();
            if (text.startsWith("<"))
            {
                collect(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
            }
            else
            {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(file))
                {
                    p.load(in);
                }
                values.putAll(p);
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the MIB settings " + file + " : " + e);
        }
    }

    private void collect(Element e)
    {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            values.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        NodeList children = e.getChildNodes();
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                hasElements = true;
                collect((Element) children.item(i));
            }
        }
        String text = e.getTextContent().trim();
        if (!hasElements && text.length() > 0)
        {
            values.put(e.getTagName(), text);
        }
    }

    public static synchronized MibSettingsParser getInstance(File file)
    {
        String key = file.getAbsolutePath();
        MibSettingsParser parser = (MibSettingsParser) parsers.get(key);
        if (parser == null)
        {
            parser = new MibSettingsParser(file);
            parsers.put(key, parser);
        }
        return parser;
    }

    /** The settings by name. */
    public HashMap getValue()
    {
        return values;
    }
}
