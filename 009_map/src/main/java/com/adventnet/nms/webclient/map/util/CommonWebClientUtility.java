package com.adventnet.nms.webclient.map.util;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The icons and menus of the web client's symbols or objects, by type, read once from
 * webclient/MODULE/conf/FILE:
 * <pre>
 * &lt;ROOT&gt;
 *   &lt;Type name="..." icon="..." menu="..."&gt;
 *     &lt;Status name="Critical" icon="..."/&gt;
 *   &lt;/Type&gt;
 * &lt;/ROOT&gt;
 * </pre>
 * A Status element gives the type's icon for that status, else the type's icon is used.
 * The map's and the topology's utilities read such files.
 */
public class CommonWebClientUtility
{
    /** type to its icon; type + "\t" + status to the icon for that status */
    protected Hashtable icons = new Hashtable();
    /** type to its menu names */
    protected Hashtable menus = new Hashtable();

    /**
     * Reads webclient/module/conf/fileName; what names the icons in the error message.
     */
    protected CommonWebClientUtility(String module, String fileName, String what)
    {
        File file = new File(PureUtils.rootDir + "webclient" + File.separator + module + File.separator
                             + "conf" + File.separator + fileName);
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList types = root.getElementsByTagName("Type");
            for (int i = 0; i < types.getLength(); i++)
            {
                Element type = (Element)types.item(i);
                String name = type.getAttribute("name");
                if (!type.getAttribute("icon").equals(""))
                {
                    icons.put(name, type.getAttribute("icon"));
                }
                if (!type.getAttribute("menu").equals(""))
                {
                    menus.put(name, type.getAttribute("menu"));
                }
                NodeList statuses = type.getElementsByTagName("Status");
                for (int j = 0; j < statuses.getLength(); j++)
                {
                    Element status = (Element)statuses.item(j);
                    icons.put(name + "\t" + status.getAttribute("name").toLowerCase(), status.getAttribute("icon"));
                }
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the " + what + " icons and menus from " + file + ": " + e);
        }
    }

    /**
     * The icon of a symbol or object of the type in the given status (a status name); null
     * when the type has none.
     */
    protected String getIcon(String status, String type)
    {
        if (type == null)
        {
            return null;
        }
        String icon = (status == null) ? null : (String)icons.get(type + "\t" + status.toLowerCase());
        return (icon != null) ? icon : (String)icons.get(type);
    }
}
