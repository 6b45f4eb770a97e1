package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A configuration task:
 * <pre>&lt;ConfigTask taskName="" protocol="SNMP" persistence="true" rollback="false"
 *  rollbackType="1" rollbackDocument="" template="false"&gt;
 *   &lt;ProtocolMap name="SNMP" .../&gt; &lt;Attribute .../&gt;...
 * &lt;/ConfigTask&gt;</pre>
 * A combined task lists its sub tasks as &lt;SubTask name=""/&gt; instead of attributes.
 */
public class ConfigTask extends XMLElement
{
    public ConfigTask()
    {
        super(newElement("ConfigTask"));
    }

    public ConfigTask(String xml) throws Exception
    {
        super(parse(xml));
    }

    public String getTaskName()
    {
        return element.getAttribute("taskName");
    }

    public String getProtocol()
    {
        return element.hasAttribute("protocol") ? element.getAttribute("protocol") : null;
    }

    /**
     * The task's attributes, or null when it has none.
     */
    public Attribute[] getConfigAttributes()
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

    public boolean isCombinedTask()
    {
        return getSubTagsByName("SubTask").size() > 0;
    }

    public String[] getSubTaskNames()
    {
        Vector v = getSubTagsByName("SubTask");
        if (v.size() == 0)
        {
            return null;
        }
        String[] names = new String[v.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = ((Element)v.elementAt(i)).getAttribute("name");
        }
        return names;
    }

    private boolean flag(String name, boolean dflt)
    {
        String v = element.getAttribute(name);
        return (v.length() == 0) ? dflt : v.equalsIgnoreCase("true");
    }

    public boolean isPersistence()
    {
        return flag("persistence", true);
    }

    public boolean isRollbackNeeded()
    {
        return flag("rollback", false);
    }

    public boolean isTemplate()
    {
        return flag("template", false);
    }

    /**
     * 1 restores the configuration read before the task ran, 2 applies the rollback document.
     */
    public int getRollbackType()
    {
        String v = element.getAttribute("rollbackType");
        try
        {
            return (v.length() == 0) ? 1 : Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getRollbackDocument()
    {
        String v = element.getAttribute("rollbackDocument");
        return (v.length() == 0) ? null : v;
    }
}
