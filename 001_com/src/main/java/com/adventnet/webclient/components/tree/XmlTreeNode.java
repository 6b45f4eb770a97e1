package com.adventnet.webclient.components.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of a web tree built from an XML element: its user object is the
 * element and its children are the nodes of the element's child elements, in
 * document order.
 */
public class XmlTreeNode extends DefaultMutableTreeNode
{
    public XmlTreeNode(Element element)
    {
        super(element);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                add(new XmlTreeNode((Element)child));
            }
        }
    }

    public Element getUserObject()
    {
        return (Element)super.getUserObject();
    }
}
