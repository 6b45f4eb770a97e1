package com.adventnet.webclient.components.tree;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;

/**
 * The model of a web tree whose nodes are the elements of an XML tree, as
 * XmlTreeNode; without a root element the tree is empty.
 */
public class XmlTreeModel extends DefaultTreeModel
{
    public XmlTreeModel()
    {
        super(null);
    }

    public XmlTreeModel(Element root)
    {
        super(root == null ? null : new XmlTreeNode(root));
    }
}
