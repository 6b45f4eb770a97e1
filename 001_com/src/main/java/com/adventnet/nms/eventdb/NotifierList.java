package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The notifiers: the filter actions by name that event and alert filters use, kept in
 * conf/notifications.conf as
 * <PRE>
 * &lt;NOTIFIERS&gt;
 *   &lt;NOTIFIER className="com.adventnet.nms.eventdb.FilterCommand" name="..." command="..." /&gt;
 * &lt;/NOTIFIERS&gt;
 * </PRE>
 * An action's properties are the attributes of its element; a property whose name cannot be
 * an XML attribute (e.g. "vb[0]0") is a PROPERTY child with name and value.
 */
public class NotifierList
{
    /** name -> FilterAction */
    public static Hashtable notifiers = null;

    public NotifierList()
    {
    }

    /**
     * The notifiers as the tree written to the given file (the file itself is written by the
     * receiver of the tree).
     */
    public XMLNode saveNotifiers(String fileName)
    {
        XMLNode root = new XMLNode();
        root.setNodeName("NOTIFIERS");
        root.setNodeType(XMLNode.ELEMENT_NODE);
        if (notifiers != null) {
            for (Enumeration e = notifiers.elements(); e.hasMoreElements(); ) {
                root.addChildNode(actionNode("NOTIFIER", (FilterAction) e.nextElement(), true));
            }
        }
        return root;
    }

    /**
     * The notifiers, read from conf/notifications.conf the first time they are needed.
     */
    public static synchronized Hashtable getNotifiers()
    {
        if (notifiers == null) {
            notifiers = load(PureUtils.rootDir + "conf/notifications.conf");
        }
        return notifiers;
    }

    static Hashtable load(String fileName)
    {
        Hashtable table = new Hashtable();
        if (!new File(fileName).canRead()) {
            return table;
        }
        try {
            XMLDataReader reader = new XMLDataReader(fileName);
            Vector children = reader.getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() != XMLNode.ELEMENT_NODE || !"NOTIFIER".equals(node.getNodeName())) {
                    continue;
                }
                FilterAction action = actionFromNode(node);
                if (action != null) {
                    table.put(action.name, action);
                }
            }
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error reading the notifiers from ") + fileName + ": " + e, null);
        }
        return table;
    }

    /**
     * An element for the action: its class name (when withClass) and its properties.
     */
    public static XMLNode actionNode(String nodeName, FilterAction action, boolean withClass)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(nodeName);
        node.setNodeType(XMLNode.ELEMENT_NODE);
        if (withClass) {
            node.setAttribute("className", action.getClass().getName());
            putProperties(node, action.getProperties());
        } else {
            node.setAttribute("name", action.name);
        }
        return node;
    }

    /**
     * Each property as an attribute, or as a PROPERTY child when its name cannot be one.
     */
    public static void putProperties(XMLNode node, Properties props)
    {
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = props.getProperty(key);
            if (value == null) {
                continue;
            }
            if (key.matches("[A-Za-z_][A-Za-z0-9_.-]*")) {
                node.setAttribute(key, value);
            } else {
                XMLNode p = new XMLNode();
                p.setNodeName("PROPERTY");
                p.setNodeType(XMLNode.ELEMENT_NODE);
                p.setAttribute("name", key);
                p.setAttribute("value", value);
                node.addChildNode(p);
            }
        }
    }

    /**
     * The attributes and PROPERTY children of the node, className left out.
     */
    public static Properties getProperties(XMLNode node)
    {
        Properties props = new Properties();
        Hashtable attrs = node.getAttributeList();
        if (attrs != null) {
            for (Enumeration e = attrs.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                props.put(key, String.valueOf(attrs.get(key)));
            }
        }
        props.remove("className");
        Vector children = node.getChildNodes();
        for (int i = 0; children != null && i < children.size(); i++) {
            XMLNode c = (XMLNode) children.elementAt(i);
            if (c.getNodeType() == XMLNode.ELEMENT_NODE && "PROPERTY".equals(c.getNodeName())
                    && c.getAttribute("name") != null && c.getAttribute("value") != null) {
                props.put(c.getAttribute("name"), c.getAttribute("value"));
            }
        }
        return props;
    }

    /**
     * A new action of the node's class with the node's properties; null when the class is
     * missing or cannot be made.
     */
    public static FilterAction actionFromNode(XMLNode node)
    {
        String className = node.getAttribute("className");
        if (className == null || className.trim().equals("")) {
            return null;
        }
        try {
            FilterAction action = (FilterAction) Class.forName(className.trim()).newInstance();
            action.setProperties(getProperties(node));
            return action;
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot create the filter action ") + className + ": " + e, null);
            return null;
        }
    }
}
