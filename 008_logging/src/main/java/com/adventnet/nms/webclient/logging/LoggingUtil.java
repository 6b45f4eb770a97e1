package com.adventnet.nms.webclient.logging;

import com.adventnet.nms.util.LoggingRuntimeAdministrator;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Turns the logging configuration into tables the logging pages can edit and
 * back. The configuration holds one node per log file, whose attributes are
 * FileName, MaxLines, FileCount, MaxLinesCached..., with one child node per log
 * user (Name, LogLevel, Logging...).
 * <p>getXmlNode gives, by file name, the file's attributes, and under
 * "keyNodeVect" the attributes of its log users by their Name.
 * reConstructNode builds the configuration from such tables.
 */
public class LoggingUtil
{
    public static final String KEY_NODES = "keyNodeVect";

    private static final String KEY_NAME = "Name";

    private static LoggingUtil loggingUtil = null;

    private String rootName = "LOGGING_PARAMETERS";
    private String fileNodeName = "FILE";
    private String keyNodeName = "KEY";

    public static synchronized LoggingUtil getInstance()
    {
        if (loggingUtil == null)
        {
            loggingUtil = new LoggingUtil();
        }
        return loggingUtil;
    }

    public synchronized Hashtable getXmlNode()
    {
        Hashtable files = new Hashtable();
        XMLNode root = new LoggingRuntimeAdministrator().getLoggingRootNode();
        if (root == null)
        {
            return files;
        }
        rootName = root.getNodeName();
        for (Enumeration e = root.getChildNodes().elements(); e.hasMoreElements();)
        {
            XMLNode fileNode = (XMLNode)e.nextElement();
            if (fileNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            fileNodeName = fileNode.getNodeName();
            Hashtable fileAttributes = new Hashtable(fileNode.getAttributeList());
            Hashtable keys = new Hashtable();
            for (Enumeration k = fileNode.getChildNodes().elements(); k.hasMoreElements();)
            {
                XMLNode keyNode = (XMLNode)k.nextElement();
                if (keyNode.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                keyNodeName = keyNode.getNodeName();
                Hashtable keyAttributes = new Hashtable(keyNode.getAttributeList());
                Object name = keyAttributes.get(KEY_NAME);
                keys.put(name != null ? name : String.valueOf(keys.size()), keyAttributes);
            }
            fileAttributes.put(KEY_NODES, keys);
            Object fileName = fileAttributes.get("FileName");
            files.put(fileName != null ? fileName : String.valueOf(files.size()), fileAttributes);
        }
        return files;
    }

    public synchronized XMLNode reConstructNode(Hashtable files)
    {
        XMLNode root = new XMLNode();
        root.setNodeName(rootName);
        root.setNodeType(Node.ELEMENT_NODE);
        for (Enumeration e = files.elements(); e.hasMoreElements();)
        {
            Hashtable fileAttributes = (Hashtable)e.nextElement();
            XMLNode fileNode = element(fileNodeName, fileAttributes);
            Hashtable keys = (Hashtable)fileAttributes.get(KEY_NODES);
            if (keys != null)
            {
                for (Enumeration k = keys.elements(); k.hasMoreElements();)
                {
                    fileNode.addChildNode(element(keyNodeName, (Hashtable)k.nextElement()));
                }
            }
            root.addChildNode(fileNode);
        }
        return root;
    }

    private static XMLNode element(String name, Hashtable attributes)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(name);
        node.setNodeType(Node.ELEMENT_NODE);
        for (Enumeration e = attributes.keys(); e.hasMoreElements();)
        {
            String attribute = (String)e.nextElement();
            Object value = attributes.get(attribute);
            if (!attribute.equals(KEY_NODES) && value != null)
            {
                node.setAttribute(attribute, value.toString());
            }
        }
        return node;
    }
}
