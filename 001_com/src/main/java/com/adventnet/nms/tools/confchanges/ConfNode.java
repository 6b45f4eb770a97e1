package com.adventnet.nms.tools.confchanges;

import org.w3c.dom.Element;

/**
 * One entry of a configuration changes file (configuration_file or process_unit element).
 */
public class ConfNode
{
    private final Element element;

    public ConfNode(Element element)
    {
        this.element = element;
    }

    public String getNodeName()
    {
        return element.getNodeName();
    }

    /**
     * The attribute's value, or null when the entry has no such attribute.
     */
    public String getAttribute(String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
