package com.adventnet.management;

import com.adventnet.management.xml.XmlParseUtil;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The protocol providers named in the provider configuration (conf/provider.xml):
 * <pre>&lt;Providers&gt;&lt;Provider type="SNMP" propertyClass="..." providerClass="..."
 * eventClass="..." filterClass="..."/&gt;&lt;/Providers&gt;</pre>
 */
public class ProviderProperty
{
    private String[] types;
    private String[] propertyClasses;
    private String[] providerClasses;
    private String[] eventClasses;
    private String[] filterClasses;

    public ProviderProperty(String file) throws Exception
    {
        Element root = XmlParseUtil.parseFile(file);
        NodeList list = root.getElementsByTagName("Provider");
        int n = list.getLength();
        types = new String[n];
        propertyClasses = new String[n];
        providerClasses = new String[n];
        eventClasses = new String[n];
        filterClasses = new String[n];
        for (int i = 0; i < n; i++)
        {
            Element e = (Element)list.item(i);
            types[i] = e.getAttribute("type");
            propertyClasses[i] = attr(e, "propertyClass");
            providerClasses[i] = attr(e, "providerClass");
            eventClasses[i] = attr(e, "eventClass");
            filterClasses[i] = attr(e, "filterClass");
        }
    }

    private static String attr(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name).trim() : null;
    }

    public String[] getProviderTypes()
    {
        return types;
    }

    public String[] getProviderPropertyClassNames()
    {
        return propertyClasses;
    }

    public String[] getProviderClassNames()
    {
        return providerClasses;
    }

    public String[] getProviderEventClassNames()
    {
        return eventClasses;
    }

    public String[] getProviderFilterClassNames()
    {
        return filterClasses;
    }
}
