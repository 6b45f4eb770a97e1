package com.adventnet.nms.jsp;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the settings of the web MIB browser (html/SASusers/MibSettings.config),
 * an XML file whose elements carry the settings as attributes, for example
 * <code>&lt;MibSettings PortAddress="161"/&gt;</code>. A missing or unreadable
 * file gives no settings.
 */
public class MibSettingsParser
{
    private HashMap settings = new HashMap();

    private MibSettingsParser(File file)
    {
        if (!file.exists())
        {
            return;
        }
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList elements = root.getElementsByTagName("*");
            addAttributes(root);
            for (int i = 0; i < elements.getLength(); i++)
            {
                addAttributes((Element)elements.item(i));
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the MIB browser settings from " + file + ": " + e);
        }
    }

    /**
     * The settings as the file holds them now.
     */
    public static MibSettingsParser getInstance(File file)
    {
        return new MibSettingsParser(file);
    }

    public HashMap getValue()
    {
        return settings;
    }

    private void addAttributes(Element element)
    {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attribute = attributes.item(i);
            settings.put(attribute.getNodeName(), attribute.getNodeValue());
        }
    }
}
