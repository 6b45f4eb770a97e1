package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An element of a configuration task document. A missing attribute reads as "".
 */
public interface BaseElement
{
    public String getAttribute(String name);

    public void setAttribute(String name, String value);

    public boolean hasAttribute(String name);

    public Element getElement();

    /**
     * The "retries" attribute: how many times the element is tried; 1 when not set.
     */
    public int getRetries();

    /**
     * The child elements of that tag.
     */
    public Vector getSubTagsByName(String tag);
}
