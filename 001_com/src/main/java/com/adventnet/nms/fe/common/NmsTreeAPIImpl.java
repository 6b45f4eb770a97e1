package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.TreeAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.regex.Matcher;

/**
 * The users' trees as the server keeps them (table UserTree through TreeAPI, filled from
 * users/USER/Tree.xml else conf/Tree.xml, changed as the user's views and maps change), registered
 * as TreeAPI (NmsUtil.setAPI) by the front end.
 */
public class NmsTreeAPIImpl implements NmsTreeAPI, CommonModuleAPI
{
    public String getParent(String userName, String nodeId) throws NmsStorageException
    {
	try
	{
	    Element node = new TreeAPI(NmsUtil.relapi.getConnection()).getNodeFromDB(userName, nodeId);
	    Node parent = (node == null) ? null : node.getParentNode();
	    return (parent instanceof Element && parent.getParentNode() instanceof Element) ? ((Element) parent)
		    .getAttribute("ID") : null;
	}
	catch (Exception e)
	{
	    throw new NmsStorageException(NmsUtil.GetString("Unable to read the tree of ") + userName + " : " + e, e);
	}
    }

    public synchronized void setNode(String userName, String parentId, String nodeId, String treeName)
	    throws NmsStorageException
    {
	try
	{
	    TreeAPI api = new TreeAPI(NmsUtil.relapi.getConnection());
	    Element tree = api.getNodeFromDB(userName, null);
	    Element node = TreeAPI.getNode(tree, nodeId);
	    Element parent = TreeAPI.getNode(tree, parentId);
	    if (node == null && (parent == null || treeName == null))
	    {
		return;
	    }
	    if (treeName == null)
	    {
		node.getParentNode().removeChild(node);
	    }
	    else if (node == null)
	    {
		Element sibling = (Element) parent.getLastChild();
		node = (Element) ((sibling == null) ? tree.getOwnerDocument().createElement("Node") : sibling.cloneNode(false));
		node.setAttribute("ID", nodeId);
		node.setAttribute("URL", ((sibling == null) ? parent : sibling).getAttribute("URL").replaceFirst("viewId=[^&]*",
			Matcher.quoteReplacement("viewId=" + nodeId)));
		parent.appendChild(node);
	    }
	    if (treeName != null)
	    {
		node.setAttribute("TREE-NAME", treeName);
		node.setAttribute("URL", node.getAttribute("URL").replaceFirst("displayName=[^&]*", Matcher
			.quoteReplacement("displayName=" + treeName)));
	    }
	    api.saveTree(userName, tree);
	}
	catch (Exception e)
	{
	    throw new NmsStorageException(NmsUtil.GetString("Unable to change the tree of ") + userName + " : " + e, e);
	}
    }
}
