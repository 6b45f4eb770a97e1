/*
 * Builds the operation tree page used to edit group or user operations, after checking "Group
 * Operations". It loads the full operation tree and decides which operations are granted. The
 * granted set comes from a posted OperationTreeAsXML when present, or from the stored settings of
 * the named group or user. That set marks each tree entry, and the result goes into an
 * XmlTreeModel request attribute. The "toPerform" attribute names the OperationsAction method the
 * page submits to.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebFrameworkUtil;
import com.adventnet.webclient.components.tree.XmlTreeModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OperationsViewAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	
		String user = (String)request.getSession().getAttribute("userName");

		Hashtable allOperationtree= new Hashtable();
		
		Node allOpTree = null;
		Hashtable hash=null;	
		WebFrameworkUtil.getInstance();
		if(!GenericUtility.isAuthorized(user,"Group Operations"))
		{
			request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
			return mapping.findForward("messagePage");
		}
		// Must run after the permission check; it parses the query string, if there is one.
		setRequestQuery(request);
		SecurityXMLParserUtil  parser = new SecurityXMLParserUtil();       

		Node rootNode = parser.getOperationsTree();
		if( rootNode == null)
		{
			request.setAttribute("failure",NmsUtil.GetString("OperationViewAction : Operation tree is null"));
			return mapping.findForward("messagePage");
		}
		// The parameter wins; the attribute covers requests forwarded from OperationsAction, which
		// sets "Operation" to "AddOperation".
		String operationName = request.getParameter("Operation");
		if(operationName == null)
		{
			operationName = (String)request.getAttribute("Operation");
		}
		request.setAttribute("Operation",operationName);
		String groupName = request.getParameter("groupName");
		
		String userName = request.getParameter("selectedUser");
		if(userName == null)
		{
			userName = (String)request.getAttribute("selectedUser");
		}
		String operationTreeAsXML = request.getParameter("OperationTreeAsXML");
		UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();
		Hashtable groupOpTree = null;
		// The group case comes before the user case. In both, a posted tree (edits not yet saved)
		// overrides the stored settings.
		if(groupName != null && !groupName.equals(""))
		{
			Vector vect = new Vector();
			vect.add(groupName);
			if(operationTreeAsXML!=null) {
				groupOpTree = userAdminUtil.convertOpStringAsHashtable(operationTreeAsXML);
			} else {
				groupOpTree = parser.getOperationsForGroup(vect);
			}
			request.setAttribute("OperationConfig","GroupBased");
			request.setAttribute("groupName",groupName);
		}
		else if(userName != null)
		{
			// Operations granted through each of the user's groups, used below to find what the
			// user holds on their own.
			Vector tempVect = parser.getAllGroupsForUser(userName);
			Hashtable groupTreeHash = parser.getOperationsForGroup(tempVect);
			request.setAttribute("OperationConfig","UserBased");
			request.setAttribute("selectedUser",userName);
			Hashtable userOpTree = null;
			if(operationTreeAsXML != null) {
				userOpTree = userAdminUtil.convertOpStringAsHashtable(operationTreeAsXML);
			} else {
				userOpTree = parser.getOperationsForUser(userName);
			}
			// The user's full operation set then drives the marking of the tree, just as a group's
			// set does in the other branch.
			groupOpTree = userOpTree;
			// Operations granted to the user directly, not through one of the user's groups
			Hashtable userOnlyOpTree = null;
			try{
			// Cloned so the removals below leave userOpTree, which is also groupOpTree, unchanged.
			userOnlyOpTree =(Hashtable) userOpTree.clone();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			// Drops every key that any group grants, whatever its value. This differs from
			// removeRedundantOperation in OperationsAction, which drops a key only when the values
			// match.
			for( Enumeration e = groupTreeHash.keys(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				if(userOnlyOpTree.containsKey(key))
				{
					userOnlyOpTree.remove(key);
				}
				
			}

			request.setAttribute("UserOperations",userOnlyOpTree);
		}
		Element rootElement = parser.constructRootElement("Operation Tree Root");
		Hashtable operationsHash = parser.getOperationsTreeAsHashtable(rootNode);
		Hashtable newOperationvHash = null;
		// With neither a group nor a user, an empty table marks the tree, and no "AuthOperations"
		// attribute is set.
		if(groupOpTree != null)
		{
			newOperationvHash = parser.setTypeForOperationsTree(operationsHash,groupOpTree);
			request.setAttribute("AuthOperations",groupOpTree);
		}else
		{
			newOperationvHash = parser.setTypeForOperationsTree(operationsHash,new Hashtable());
		}
		try{
		// The clone goes to "OperationTreeHash", so that attribute holds a table separate from the
		// one passed to getOperationsTreeNode.
		allOperationtree=(Hashtable) newOperationvHash.clone();
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		parser.getOperationsTreeNode(rootElement, newOperationvHash);
		request.setAttribute("OperationTreeHash",allOperationtree);
		XmlTreeModel model = new XmlTreeModel(rootElement);
		request.setAttribute("OperationTreeModel",model);
		// "AddGroup" makes the page submit to addGroupNOperation; any other value, including null,
		// submits to updateOperation.
		if(operationName != null && operationName.equals("AddGroup"))
		{
		request.setAttribute("toPerform","addGroupNOperation");
		}else
		{
		request.setAttribute("toPerform","updateOperation");
		}
		
		return mapping.findForward("operationTree");
	}


	/**
	 * Stores the request path for expand and collapse links, and the query string without its
	 * nodeClicked parameters, so a link does not carry an old click.
	 */
	private void setRequestQuery(HttpServletRequest request)
	{
		String url = request.getRequestURL().toString();
		int add = request.getScheme().length() + 3;
		add = url.indexOf('/', add);
		request.setAttribute("expand_collapse_link",url.substring(add) );
		String query = request.getQueryString();
		if(query == null)
		{
			query = "";
		}

		StringTokenizer st = new StringTokenizer(query,"&");
		while(st.hasMoreTokens())
		{
			String tempQuery = st.nextToken();
			// Each token containing "nodeClicked" is cut out together with the '&' after it. For
			// "a=1&nodeClicked=5&b=2", index is 4 and length is 13, giving "a=1&b=2". A trailing
			// "a=1&nodeClicked=5" becomes "a=1&".
			if(tempQuery.indexOf("nodeClicked") != -1)
			{
				int index = query.indexOf(tempQuery);
				String str = query.substring(0,index);
				int length = tempQuery.length();
				if(query.length() == (index+length))
				{
					query = str;
				}else
				{
					query = str+query.substring(index+length+1);
				}
			}
		}
		request.setAttribute("querystring",query);

	}


}
