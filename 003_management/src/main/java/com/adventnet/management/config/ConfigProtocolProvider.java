package com.adventnet.management.config;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ConfigProvider class of each protocol, read from configprovider.xml:
 * <pre>&lt;ConfigProviders&gt;&lt;ConfigProvider protocol="SNMP" className="..."/&gt;&lt;/ConfigProviders&gt;</pre>
 */
public class ConfigProtocolProvider
{
    /** Protocol name to provider class name. */
    public Hashtable protocolInfo = new Hashtable();

    public ConfigProtocolProvider(InputStream configProviderXml) throws Exception
    {
        Element root = (Element)parseStream(configProviderXml);
        NodeList list = root.getElementsByTagName("ConfigProvider");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element)list.item(i);
            protocolInfo.put(e.getAttribute("protocol"), e.getAttribute("className").trim());
        }
    }

    public String getConfigProvider(Object protocol)
    {
        return (protocol == null) ? null : (String)protocolInfo.get(protocol);
    }

    /**
     * The root element of the XML document read from in.
     */
    public Object parseStream(InputStream in) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return dbf.newDocumentBuilder().parse(in).getDocumentElement();
    }

    /**
     * The listener class of each task in a parsed tasklistener.conf:
     * <pre>&lt;TaskListeners&gt;&lt;TaskListener taskName="" className=""/&gt;&lt;/TaskListeners&gt;</pre>
     */
    public Hashtable getTaskListeners(Object parsed)
    {
        Hashtable t = new Hashtable();
        NodeList list = ((Element)parsed).getElementsByTagName("TaskListener");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element)list.item(i);
            t.put(e.getAttribute("taskName"), e.getAttribute("className").trim());
        }
        return t;
    }
}
