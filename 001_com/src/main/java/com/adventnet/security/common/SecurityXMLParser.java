package com.adventnet.security.common;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the security data from securitydbData.xml: a SECURITY-DATA root holding USER-GROUP,
 * VIEW-GROUP, VIEW-OPERATION, OPERATION-TREE, VIEW-PROPERTY and CVSCOPE-VIEW elements, each
 * with a DATA child per entry.
 */
public class SecurityXMLParser
{
	private Element root = null;

	public SecurityXMLParser()
	{
	}

	public void parseFile(String fileName) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		root = doc.getDocumentElement();
	}

	public Node getAuthNode(String nodeName)
	{
		if(root == null)
			return null;
		NodeList list = root.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			Node n = list.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nodeName))
				return n;
		}
		return null;
	}

	public Node getOperationsTree()
	{
		return getAuthNode("OPERATION-TREE");
	}

	/** The given attribute of each DATA entry of a section whose other attribute has the value. */
	private Vector values(String section, String attr, String matchAttr, String matchValue)
	{
		Vector out = new Vector();
		Node node = getAuthNode(section);
		if(node == null)
			return out;
		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			if(list.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element)list.item(i);
			if(matchAttr != null && !e.getAttribute(matchAttr).equals(matchValue))
				continue;
			String v = e.getAttribute(attr);
			if(!out.contains(v))
				out.addElement(v);
		}
		return out;
	}

	public Vector getAllGroups()
	{
		Vector groups = values("USER-GROUP", "groupname", null, null);
		Vector more = values("VIEW-GROUP", "groupname", null, null);
		for(int i=0;i<more.size();i++)
			if(!groups.contains(more.elementAt(i)))
				groups.addElement(more.elementAt(i));
		return groups;
	}

	public Vector getUserForGroup(String groupName)
	{
		return values("USER-GROUP", "username", "groupname", groupName);
	}

	public Vector getGroupsForUser(String userName)
	{
		return values("USER-GROUP", "groupname", "username", userName);
	}

	public Vector getAllAuthorizedView()
	{
		Vector views = values("VIEW-PROPERTY", "viewname", null, null);
		Vector more = values("VIEW-GROUP", "viewname", null, null);
		for(int i=0;i<more.size();i++)
			if(!views.contains(more.elementAt(i)))
				views.addElement(more.elementAt(i));
		return views;
	}

	/** The views of the custom view scope. */
	public Vector getAllAuthorizedView(String cvScopeName)
	{
		return values("CVSCOPE-VIEW", "viewname", "cvscopename", cvScopeName);
	}

	public Properties getAllProperties(String viewName)
	{
		Properties props = new Properties();
		Node node = getAuthNode("VIEW-PROPERTY");
		if(node == null)
			return props;
		NodeList views = node.getChildNodes();
		for(int i=0;i<views.getLength();i++)
		{
			if(views.item(i).getNodeType() != Node.ELEMENT_NODE || !((Element)views.item(i)).getAttribute("viewname").equals(viewName))
				continue;
			NodeList list = views.item(i).getChildNodes();
			for(int j=0;j<list.getLength();j++)
			{
				if(list.item(j).getNodeType() == Node.ELEMENT_NODE)
				{
					Element p = (Element)list.item(j);
					props.put(p.getAttribute("propname"), p.getAttribute("propvalue"));
				}
			}
		}
		return props;
	}

	/**
	 * Operation name to "1" (given) or "0" (excluded) over the views of the user's groups; an
	 * operation given by any view stays "1".
	 */
	public Hashtable getAuthOperationsForUser(String userName)
	{
		Hashtable ops = new Hashtable();
		Vector groups = getGroupsForUser(userName);
		Vector views = new Vector();
		for(int i=0;i<groups.size();i++)
			views.addAll(values("VIEW-GROUP", "viewname", "groupname", (String)groups.elementAt(i)));
		Node node = getAuthNode("VIEW-OPERATION");
		if(node == null)
			return ops;
		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			if(list.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element)list.item(i);
			if(!views.contains(e.getAttribute("viewname")))
				continue;
			String op = e.getAttribute("operationname");
			if(!"1".equals(ops.get(op)))
				ops.put(op, e.getAttribute("operationtype"));
		}
		return ops;
	}
}
