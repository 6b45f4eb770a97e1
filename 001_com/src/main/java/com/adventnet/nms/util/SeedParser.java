package com.adventnet.nms.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads the discovery seed file (conf/seed.file): the names of its sections and the
 * attributes of a section and of its entries.
 */
public class SeedParser
{
    /** The root of the seed file; the reader replaces it when it writes the file again. */
    public XMLNode rootNode = null;

    public SeedParser()
    {
    }

    public SeedParser(String fileName)
    {
        rootNode = new XMLDataReader(fileName, false).getRootNode();
    }

    /** The names of the sections (the child elements) of the root, when it has that name. */
    public Vector getChildNodeList(String rootName)
    {
        Vector names = new Vector();
        if(rootNode == null || (rootName != null && !rootName.equals(rootNode.getNodeName()))) return names;
        Vector children = rootNode.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if(child.getNodeType() == XMLNode.ELEMENT_NODE) names.addElement(child.getNodeName());
        }
        return names;
    }

    /** The attributes of the section (of the first of that name). */
    public Properties getPropertiesOfNode(String name)
    {
        Properties props = new Properties();
        XMLNode node = section(name);
        if(node != null) addAttributes(props, node);
        return props;
    }

    /**
     * The attributes of the section, and under the key entryName the Vector of the attributes
     * (Properties) of each of its entries of that name; an empty entryName takes every entry,
     * under the section's name.
     * @param match when a Map, only entries whose attributes have these values are taken
     */
    public Properties getPropertiesOfNode(String name, String entryName, Object match)
    {
        Properties props = getPropertiesOfNode(name);
        boolean all = (entryName == null || entryName.length() == 0);
        Vector entries = new Vector();
        if(rootNode != null)
        {
            Vector sections = rootNode.getChildNodes();
            for(int s = 0; s < sections.size(); s++)
            {
                XMLNode section = (XMLNode) sections.elementAt(s);
                if(section.getNodeType() != XMLNode.ELEMENT_NODE || !name.equals(section.getNodeName())) continue;
                Vector children = section.getChildNodes();
                for(int i = 0; i < children.size(); i++)
                {
                    XMLNode child = (XMLNode) children.elementAt(i);
                    if(child.getNodeType() != XMLNode.ELEMENT_NODE) continue;
                    if(!all && !entryName.equals(child.getNodeName())) continue;
                    if(!matches(child, match)) continue;
                    Properties entry = new Properties();
                    addAttributes(entry, child);
                    entries.addElement(entry);
                }
            }
        }
        props.put(all ? name : entryName, entries);
        return props;
    }

    private XMLNode section(String name)
    {
        if(rootNode == null || name == null) return null;
        Vector children = rootNode.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if(child.getNodeType() == XMLNode.ELEMENT_NODE && name.equals(child.getNodeName())) return child;
        }
        return null;
    }

    private static void addAttributes(Properties props, XMLNode node)
    {
        Hashtable attrs = node.getAttributeList();
        for(Enumeration e = attrs.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            props.put(key, String.valueOf(attrs.get(key)));
        }
    }

    private static boolean matches(XMLNode node, Object match)
    {
        if(!(match instanceof Map)) return true;
        for(java.util.Iterator it = ((Map) match).entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if(!String.valueOf(e.getValue()).equals(node.getAttribute(String.valueOf(e.getKey())))) return false;
        }
        return true;
    }
}
