/*
 * Supplies display data for one node of an XML-backed tree of operations. setTreeNode reads the
 * node element's attributes into the five fields that the getters return, so it must be called
 * before any getter, which return null until then. The display name is the localized string found
 * by using the node id as its key.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.webclient.ClientException;
import com.adventnet.webclient.components.tree.TreeNodeRenderer;
import com.adventnet.webclient.components.tree.XmlTreeNode;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;

/**
* <p>
*  This class takes the userObject from the tree and resolves the corresponding
*  operation display names through NmsUtil.GetString for rendering the operations
* </p>
*/

public class OperationTreeRenderer implements TreeNodeRenderer
{
    /**
     * Each setTreeNode call overwrites all five fields, so one instance always reflects the last
     * node it was given.
     */
    private String actionLink  = null;
	private String displayName = null;
	private String id          = null;
    private String imageIcon   = null;
	private String target      = null;

    public String getActionLink() {return actionLink;}

   	public String getDisplayName() {return displayName;}

   	public String getID() {return id;}
	
    public String getImageIcon() {return imageIcon;}
	
	public String getTarget() {return target;}
	
    public void setTreeNode(TreeNode tnode) throws ClientException
    {
        // The node must be an XmlTreeNode, or the cast throws.
        XmlTreeNode xmlTreeNode = (XmlTreeNode) tnode;
        Element element = xmlTreeNode.getUserObject();
		id                  = element.getAttribute("NODEID");
        actionLink          = element.getAttribute("URL");
		element.getAttribute("NODEID");
        // The id doubles as the resource key for the localized label.
        displayName         = NmsUtil.GetString(id);
        imageIcon           = element.getAttribute("ICON-FILE");
		// The target value carries the node's OPERATIONTYPE attribute.
		target              = element.getAttribute("OPERATIONTYPE");
    }
}
