package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A device a task runs on: &lt;Device host="" port="" retries=""/&gt; with the protocol's own
 * attributes (for SNMP: community, version, timeout).
 */
public class Device extends XMLElement
{
    public Device(Element element)
    {
        super(element);
    }

    public Device(String xml) throws Exception
    {
        super(parse(xml));
    }

    /**
     * The "deviceName" attribute, else the host.
     */
    public String getDeviceName()
    {
        String name = element.getAttribute("deviceName");
        return (name.length() > 0) ? name : element.getAttribute("host");
    }
}
