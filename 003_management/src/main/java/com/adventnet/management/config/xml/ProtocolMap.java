package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * The protocol settings of a task: &lt;ProtocolMap name=""/&gt; with the settings as attributes.
 */
public class ProtocolMap extends XMLElement
{
    public ProtocolMap(Element element)
    {
        super(element);
    }
}
