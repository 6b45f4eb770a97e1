package com.adventnet.nms.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The parameters of the clients: conf/clientparameters.conf for all, and
 * users/&lt;user&gt;/clientparameters.conf for one user. The file's PARAMETERS element holds
 * them as attributes, or as child elements with NAME and VALUE attributes.
 */
public class ClientParameters
{
    private File file;

    /** The parameters of all clients. */
    public ClientParameters()
    {
        file = new File(PureUtils.rootDir + "conf" + File.separator + "clientparameters.conf"); //No I18N
    }

    /** The parameters of one user. */
    public ClientParameters(String userName)
    {
        file = new File(PureUtils.usersDir + "users" + File.separator + userName + File.separator + "clientparameters.conf"); //No I18N
    }

    /** Adds the parameters of the file (when there is one) to props. */
    public void readClientParameters(Properties props)
    {
        if(!file.exists()) return;
        XMLNode root = new XMLDataReader(file.getPath(), false).getRootNode();
        if(root == null) return;
        XMLNode parameters = "PARAMETERS".equals(root.getNodeName()) ? root : find(root, "PARAMETERS"); //No I18N
        if(parameters == null) return;
        Hashtable attrs = parameters.getAttributeList();
        for(Enumeration e = attrs.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            props.put(key, String.valueOf(attrs.get(key)));
        }
        Vector children = parameters.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if(child.getNodeType() != XMLNode.ELEMENT_NODE) continue;
            String name = child.getAttribute("NAME"); //No I18N
            String value = child.getAttribute("VALUE"); //No I18N
            if(name != null && value != null) props.put(name, value);
        }
    }

    private static XMLNode find(XMLNode node, String name)
    {
        Vector children = node.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if(name.equals(child.getNodeName())) return child;
            XMLNode found = find(child, name);
            if(found != null) return found;
        }
        return null;
    }
}
