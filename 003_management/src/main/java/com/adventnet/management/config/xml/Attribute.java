package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An attribute to configure: &lt;Attribute identifier="" type="" value="" label=""/&gt;; an
 * attribute holding Attribute children is a group.
 */
public class Attribute extends XMLElement
{
    public Attribute(Element element)
    {
        super(element);
    }

    public String getIdentifier()
    {
        return element.hasAttribute("identifier") ? element.getAttribute("identifier") : null;
    }

    /**
     * The attributes of a group, or null.
     */
    public Attribute[] getAttributeList()
    {
        Vector v = getSubTagsByName("Attribute");
        if (v.size() == 0)
        {
            return null;
        }
        Attribute[] a = new Attribute[v.size()];
        v.copyInto(a);
        return a;
    }
}
