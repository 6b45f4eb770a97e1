package com.adventnet.nms.util;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The icon data of the map and list views, read from an XML file of
 * &lt;TYPE name="..." iconName="..." .../&gt; elements: the attributes of each type.
 */
public class MapIconDataReader
{
    private Hashtable types = new Hashtable();

    public MapIconDataReader(InputStream in)
    {
        XMLDataReader reader = new XMLDataReader(in);
        Vector nodes = reader.getRootChildNodes(false);
        for(int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            if(node.getNodeType() != XMLNode.ELEMENT_NODE) continue;
            String name = node.getAttribute("name");
            if(name != null) types.put(name, node.getAttributeList());
        }
    }

    /** The attributes (iconName, ...) given for the type, or null. */
    public Hashtable getPropertiesForType(String type)
    {
        return (type == null) ? null : (Hashtable) types.get(type);
    }
}
