package com.adventnet.nms.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * One node of an XML tree as XMLDataReader builds it and XMLDataWriter writes it.
 * The node types are the DOM numbers the callers test: 1 for an element (name and
 * attributes, child nodes), 3 for text and 4 for a comment or CDATA block (its value is the
 * text; the writer writes it as a comment).
 * The client shows trees of these nodes (its navigation tree) in a JTree, so a node is a
 * TreeNode too; it shows its TREE-NAME attribute, or else its name.
 */
public class XMLNode implements Serializable, TreeNode
{
    public static final int ELEMENT_NODE = 1;
    public static final int TEXT_NODE = 3;
    public static final int COMMENT_NODE = 4;

    private String nodeName = null;
    private int nodeType = ELEMENT_NODE;
    private String nodeValue = null;
    private Hashtable attributes = new Hashtable();
    // attribute names in the order they were set, so a written file keeps its order
    private Vector attributeOrder = new Vector();
    private Vector childNodes = new Vector();
    private XMLNode parentNode = null;

    public XMLNode()
    {
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String name)
    {
        nodeName = name;
    }

    public int getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(int type)
    {
        nodeType = type;
    }

    String getNodeValue()
    {
        return nodeValue;
    }

    public void setNodeValue(String value)
    {
        nodeValue = value;
    }

    public String getAttribute(String name)
    {
        Object value = attributes.get(name);
        return (value == null) ? null : value.toString();
    }

    public void setAttribute(String name, Object value)
    {
        if(name == null) return;
        if(value == null)
        {
            removeAttribute(name);
            return;
        }
        if(!attributes.containsKey(name)) attributeOrder.addElement(name);
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value)
    {
        setAttribute(name, (Object) value);
    }

    public void removeAttribute(String name)
    {
        if(name == null) return;
        attributes.remove(name);
        attributeOrder.removeElement(name);
    }

    /** The attributes of this node, name to value; the table itself, not a copy. */
    public Hashtable getAttributeList()
    {
        return attributes;
    }

    /** Attribute names in the order they were first set (names put into the table directly come last). */
    Vector getAttributeNames()
    {
        Vector names = new Vector();
        for(int i = 0; i < attributeOrder.size(); i++)
        {
            if(attributes.containsKey(attributeOrder.elementAt(i))) names.addElement(attributeOrder.elementAt(i));
        }
        for(Enumeration e = attributes.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if(!names.contains(key)) names.addElement(key);
        }
        return names;
    }

    public XMLNode getParentNode()
    {
        return parentNode;
    }

    /** The child nodes, in document order; the list itself, not a copy. */
    public Vector getChildNodes()
    {
        return childNodes;
    }

    public Enumeration children()
    {
        return childNodes.elements();
    }

    public int getChildCount()
    {
        return childNodes.size();
    }

    public boolean isLeaf()
    {
        return childNodes.size() == 0;
    }

    public void addChildNode(XMLNode child)
    {
        if(child == null) return;
        child.parentNode = this;
        childNodes.addElement(child);
    }

    public void insertChildNode(XMLNode child, int index)
    {
        if(child == null) return;
        child.parentNode = this;
        if(index < 0 || index > childNodes.size())
        {
            childNodes.addElement(child);
        }
        else
        {
            childNodes.insertElementAt(child, index);
        }
    }

    public void deleteChildNode(XMLNode child)
    {
        if(child == null) return;
        if(childNodes.removeElement(child) && child.parentNode == this)
        {
            child.parentNode = null;
        }
    }

    /** Takes this node (with its subtree) out of its parent. */
    public void deleteNode()
    {
        if(parentNode != null)
        {
            parentNode.deleteChildNode(this);
        }
    }

    public TreeNode getChildAt(int index)
    {
        return (TreeNode) childNodes.elementAt(index);
    }

    public TreeNode getParent()
    {
        return parentNode;
    }

    public int getIndex(TreeNode node)
    {
        return childNodes.indexOf(node);
    }

    public boolean getAllowsChildren()
    {
        return nodeType == ELEMENT_NODE;
    }

    public String toString()
    {
        String label = getAttribute("TREE-NAME");
        if(label != null) return label;
        return (nodeType == ELEMENT_NODE) ? String.valueOf(nodeName) : String.valueOf(nodeValue);
    }
}
