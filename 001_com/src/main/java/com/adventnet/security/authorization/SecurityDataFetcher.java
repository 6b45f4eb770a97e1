package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the security tables into XML nodes, in the form of securitydbData.xml: a SECURITY-DATA
 * root holding USER-PASSWORD (the passwords as stored), USER-GROUP, VIEW-GROUP, VIEW-OPERATION,
 * OPERATION-TREE, VIEW-PROPERTY and CVSCOPE-VIEW elements, each with one DATA child per table row.
 */
public class SecurityDataFetcher extends RelationalAuthObject
{
	private Document doc = null;

	public SecurityDataFetcher(RelationalAPI relapi) throws AuthorizationException
	{
		if(relapi == null)
			throw new AuthorizationException("Need to pass RelationalAPI");
		this.relapi = relapi;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(), e);
		}
	}

	public Node getRootNode()
	{
		Document d = newDocument();
		Element root = d.createElement("SECURITY-DATA");
		d.appendChild(root);
		Document keep = doc;
		doc = d;
		try
		{
			root.appendChild(getDataFromUserPasswordTable());
			root.appendChild(getDataFromUserGroupTable());
			root.appendChild(getDataFromViewsToGroupTable());
			root.appendChild(getDataFromViewToOperationsTable());
			root.appendChild(getDataFromOperationsTreeTable());
			root.appendChild(getDataFromViewPropertiesTable());
			root.appendChild(rows("CVSCOPE-VIEW", "select CVSCOPENAME, VIEWNAME from CVScopeToViewTable", new String[]{"cvscopename","viewname"}));
		}
		finally
		{
			doc = keep;
		}
		return root;
	}

	public Node getDataFromUserPasswordTable()
	{
		return rows("USER-PASSWORD", "select USERNAME, PASSWORD, OWNERNAME from UserPasswordTable", new String[]{"username","password","ownername"});
	}

	public Node getDataFromUserGroupTable()
	{
		return rows("USER-GROUP", "select USERNAME, GROUPNAME, OWNERNAME from UserGroupTable", new String[]{"username","groupname","ownername"});
	}

	public Node getDataFromViewsToGroupTable()
	{
		return rows("VIEW-GROUP", "select GROUPNAME, VIEWNAME, OWNERNAME from ViewsToGroupTable", new String[]{"groupname","viewname","ownername"});
	}

	public Node getDataFromViewToOperationsTable()
	{
		return rows("VIEW-OPERATION", "select VIEWNAME, OPERATIONNAME, OPERATIONTYPE from ViewToOperationsTable", new String[]{"viewname","operationname","operationtype"});
	}

	public Node getDataFromOperationsTreeTable()
	{
		return rows("OPERATION-TREE", "select PARENTNAME, OPERATIONNAME from OperationsTreeTable", new String[]{"parent","child"});
	}

	public Node getDataFromViewPropertiesTable()
	{
		Element section = doc.createElement("VIEW-PROPERTY");
		Vector v = fetch("select VIEWNAME, PROPNAME, PROPVALUE from ViewPropertiesTable order by VIEWNAME");
		Element view = null;
		for(int i=0;i+2<v.size();i+=3)
		{
			if(view == null || !view.getAttribute("viewname").equals(v.elementAt(i)))
			{
				view = doc.createElement("DATA");
				view.setAttribute("viewname", (String)v.elementAt(i));
				section.appendChild(view);
			}
			Element prop = doc.createElement("PROPERTY");
			prop.setAttribute("propname", (String)v.elementAt(i+1));
			prop.setAttribute("propvalue", (String)v.elementAt(i+2));
			view.appendChild(prop);
		}
		return section;
	}

	private Element rows(String name, String sql, String[] attrs)
	{
		Element section = doc.createElement(name);
		Vector v = fetch(sql);
		for(int i=0;i+attrs.length-1<v.size();i+=attrs.length)
		{
			Element data = doc.createElement("DATA");
			for(int j=0;j<attrs.length;j++)
				data.setAttribute(attrs[j], (String)v.elementAt(i+j));
			section.appendChild(data);
		}
		return section;
	}

	private Vector fetch(String sql)
	{
		try
		{
			return query(sql, null);
		}
		catch(AuthorizationException e)
		{
			System.err.println("[SecurityDataFetcher] : "+e.getMessage());
			return new Vector();
		}
	}

	private Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
