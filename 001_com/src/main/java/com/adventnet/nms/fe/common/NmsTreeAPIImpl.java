package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.TreeAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The users' trees as the server keeps them (table UserTree through TreeAPI, filled from
 * users/USER/Tree.xml else conf/Tree.xml), registered as TreeAPI (NmsUtil.setAPI) by the front end.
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
}
