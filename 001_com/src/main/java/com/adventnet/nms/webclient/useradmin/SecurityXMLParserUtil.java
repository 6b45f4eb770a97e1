/*
 * Answers authorization questions (users of a group, groups of a user, views, view properties, and
 * which operations a user or group may run) from one of two sources. The source is the
 * authorization API and SecurityDataFetcher tables, or an XML file parsed at construction;
 * readFromDB picks one, and it starts true. Operations resolve through views: a user's groups
 * yield views, and the views yield include ("1") and exclude ("0") rows, with an include beating
 * an exclude for the same name. The operation tree is rebuilt from parent/child rows into a DOM
 * tree whose elements all come from the shared xmlData document. Group listings come back as a
 * flat vector of a group name followed by that group's view vector.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;
import com.adventnet.security.authorization.SecurityDataFetcher;
import com.adventnet.security.common.SecurityXMLParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityXMLParserUtil
{
	/**
	 * DOM objects shared by the tree-building methods; xmlData is replaced by each
	 * constructRootElement call, and every element appended under its root must be created from
	 * that same document.
	 */
	DocumentBuilderFactory docBuilderFactorys = null;
	DocumentBuilder docBuilder = null;
	Document xmlData = null;
	Element rootNodeOper = null;

	/**
	 * Set only by getInstance, which stores the freshly built instance here as well as returning
	 * it.
	 */
	private SecurityXMLParserUtil handle = null;
	private String filename = PureUtils.rootDir + "conf/securitydbData.xml";
	private String backupFileName = PureUtils.rootDir + "conf/backup/securitydbData.xml";
	/**
	 * Parsed copy of the security XML file, consulted only when readFromDB is false.
	 */
	SecurityXMLParser xmlParser = null;
	CustomViewScopeAPI authAdmin = null;
	SecurityDataFetcher dataFetcher = null;
	/**
	 * Chooses the data source for nearly every lookup; getChildOper, getAuthNode and
	 * getAuthOperationsForUserFromDB read through dataFetcher whatever its value.
	 */
	boolean readFromDB = true;

	/**
	 * Parses the primary file, falling back to the backup file if that throws, then obtains the
	 * authorization API and builds the data fetcher.
	 */
	public SecurityXMLParserUtil()
	{
		xmlParser = new SecurityXMLParser();
		try
		{
			xmlParser.parseFile(filename);
		}
		catch(Exception e)
		{
			System.err.println(NmsUtil.GetString("Exception in parsing file....") + filename);
			try
			{
				// A failure here is only logged, so the object is still built with whatever the
				// parser holds.
				xmlParser.parseFile(backupFileName);
			}
			catch(Exception exc)
			{
				System.err.println(NmsUtil.GetString("Exception in backup parsing file....") + filename);
			}
		}

		// Construct SecurityDataFetcher
		try
		{
			// If this block throws AuthorizationException, dataFetcher keeps its null value and
			// only a log line records it.
			authAdmin = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
			dataFetcher = new SecurityDataFetcher(NmsUtil.relapi);
		}
		catch(AuthorizationException excp)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while constructing SecurityDataFetcher ")+ excp.getMessage(), null);
		}
	}

	/**
	 * Each call constructs and parses anew rather than reusing a cached instance.
	 */
	public SecurityXMLParserUtil getInstance()
	{
		handle = new SecurityXMLParserUtil();
		return handle;
	}

	public Node getRootNodeFromDB()
	{
		return dataFetcher.getRootNode();
	}


	//----------------------------------------------------------------------------------------------
	//              OPERATIONS TREE
   //----------------------------------------------------------------------------------------------

	public Node getOperationsTree()
	{
		// Returns the parent/child operation rows, either from the operations tree table or from
		// the parsed file.
		if(readFromDB)
		{
			return dataFetcher.getDataFromOperationsTreeTable();
		}
		return xmlParser.getOperationsTree();
	}

   // Operations Tree Construction 

	public Element constructOperationsTree(Node optionTree)
	{
		// Passes an empty type table, so every operation in the built tree gets OPERATIONTYPE
		// "-1".
		return constructOperationsTree(optionTree,new Hashtable());
	} 

   // Operations Tree Construction 

	public Element constructOperationsTree(Node optionTree,Hashtable operationTypes)
	{
		// The root must be built first: it replaces xmlData, and getOperationsTreeNode then
		// creates its elements from that same document so appendChild accepts them.
		Element rootTree = constructRootElement("Operation Tree Root");
		// Only operations reachable from a parent named "Operation Tree Root" end up in the tree,
		// because the recursion starts from the root's NODEID.
		getOperationsTreeNode(rootTree, setTypeForOperationsTree(getOperationsTreeAsHashtable(optionTree), operationTypes));
		return rootTree;
	}

   // Root Element Construction 

	public Element constructRootElement(String rootName)
	{
		Element rootElem = null;
		try
		{
			// A fresh factory, builder and document are made on every call; if creation throws,
			// the trace is printed and null is returned.
			docBuilderFactorys = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactorys.newDocumentBuilder();
			xmlData = docBuilder.newDocument();
			rootElem = xmlData.createElement("DATA");
			rootElem.setAttribute("NODEID",rootName);
			return rootElem;
	     }
        catch(Exception e)
		{
			e.printStackTrace();
	     }
        return null;
	}

	// returns Operations Tree As Hashtable

	public Hashtable getOperationsTreeAsHashtable(Node rootNode)
	{
		// Maps each parent operation name to a Vector of its child names, e.g. rows (A,B), (A,C),
		// (B,C) give {A:[B,C], B:[C]} before duplicate pruning.
		Hashtable options = new Hashtable();
		// Reuses the shared document when one exists, so the elements created here belong to the
		// same document as the tree root.
		if(xmlData==null)
		{
			try
			{
				docBuilderFactorys = DocumentBuilderFactory.newInstance();
				docBuilder = docBuilderFactorys.newDocumentBuilder();
				xmlData = docBuilder.newDocument();
	        }
			catch(java.lang.Exception ex){ ex.printStackTrace(); }
		}
		rootNodeOper = xmlData.createElement("OPERATION-TREE");

		NodeList childNodes = rootNode.getChildNodes();
		int noOfOperations = childNodes.getLength();
		if(noOfOperations>0)
		{
			for(int i=0;i<noOfOperations;i++)
			{
				// Non-element children such as whitespace text have no attribute map and are
				// skipped; each element must carry both parent and child attributes.
				NamedNodeMap nodeMap = childNodes.item(i).getAttributes();
				if(nodeMap!=null)
				{
					Node parent = nodeMap.getNamedItem("parent");
					Node child = nodeMap.getNamedItem("child");
					Vector v = (Vector)options.get(parent.getNodeValue());
					if(v!=null)
					{
						v.addElement(child.getNodeValue());
					}
					else
					{
						Vector childV = new Vector(5,5);
						childV.addElement(child.getNodeValue());
						options.put(parent.getNodeValue(),childV);
					}
				}
			}
			// Pruning runs only when there was at least one row; an empty input returns an empty
			// table.
			removeDuplicateEntries(options);
		}
		return options;
     }

   // removes duplicate entries in Vector of hashtable

	private void removeDuplicateEntries(Hashtable options)
	{
		// For each parent K, removes K's own children from every other list that also names K, so
		// a node stays only under its nearest parent. Example: {A:[B,C], B:[C]}: A's list contains
		// B, so C is removed from it, leaving {A:[B], B:[C]}.
		Enumeration keyEnum=options.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			Vector keyVector = (Vector)options.get(key);
			Enumeration enu = options.elements();
			while(enu.hasMoreElements())
			{
				Vector children = (Vector)enu.nextElement();
				if(children.contains(key))
				{
					for(int i =0;i<keyVector.size();i++)
					{
						String opName = (String)keyVector.elementAt(i);
						children.remove(opName);
					}
				}
	       }
     }
   }

   // Operations Tree Node Construction 

	public void getOperationsTreeNode(Element e,Hashtable options)
	{
		// Removing the entry as it is consumed means each parent is expanded at most once, which
		// stops endless recursion when the rows contain a cycle.
		Vector v = (Vector)options.remove(e.getAttribute("NODEID"));
		if(v==null)
			return;
		for(Enumeration enu=v.elements();enu.hasMoreElements();)
		{
			Properties p = (Properties)enu.nextElement();
			String opName = p.getProperty("OPERATIONNAME");
			String opType = p.getProperty("OPERATIONTYPE");
			Element dataNode = xmlData.createElement("DATA");
			dataNode.setAttribute("NODEID",opName);
			dataNode.setAttribute("OPERATIONTYPE",opType);
			e.appendChild(dataNode);
			// Depth-first recursion: each child element is filled with its own children before the
			// next sibling is appended.
			getOperationsTreeNode(dataNode, options);
		}
	}

   // setting type for operations

	public Hashtable setTypeForOperationsTree(Hashtable options,Hashtable operationTypes)
	{
		// Turns each child name into a Properties holding OPERATIONNAME and OPERATIONTYPE, keeping
		// the same parent keys.
		Hashtable typedOptions = new Hashtable(5);
		Enumeration enu = options.keys();
		while(enu.hasMoreElements())
		{
			Vector opers = new Vector();
			String key = (String)enu.nextElement();
			// Each visited key is removed from the input table, so the caller's options table is
			// consumed by this call.
			Vector v = (Vector)options.remove(key);
			Enumeration children = v.elements();
			while(children.hasMoreElements())
			{
				String op = (String)children.nextElement();
				Properties  r = new Properties();
				// "-1" marks an operation with no known type; an empty or null type in
				// operationTypes is normalised to the same value.
				String opType = "-1";
				if(operationTypes.containsKey(op))
				{
					opType = (String)operationTypes.get(op);
					if(opType==null||opType.equals(""))
						opType = "-1";
				}
				r.setProperty("OPERATIONNAME",op); //NO I18N
				r.setProperty("OPERATIONTYPE",opType); //NO I18N
				opers.add(r);
			}
			typedOptions.put(key,opers);
		}
		return typedOptions;
	}

	//----------------------------------------------------------------------------------------------
	//              Messages Fetching methods
	//----------------------------------------------------------------------------------------------

	String getAlias(String attr)
	{
		// Looks up the localized text for the given key.
		return NmsUtil.GetString(attr);

	}

	//----------------------------------------------------------------------------------------------
	//              USER - GROUPS
	//----------------------------------------------------------------------------------------------

	public Vector getUsersForGroup(String groupName)
	{
		// On the database path, an exception is printed and null is returned instead of an empty
		// vector.
		if(readFromDB)
		{
			try
			{
				return ((AuthorizationAdmin)authAdmin).getUsers(groupName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return xmlParser.getUserForGroup(groupName);
	}

	//----------------------------------------------------------------------------------------------
	//              USER - OPERATION
	//----------------------------------------------------------------------------------------------

	public Hashtable getOperationsForGroup(Vector allGroupNames)
	{
		// Collects "default <group> View" for every group plus each view mapped to the group,
		// together with that view's own "default <view> View" name, skipping names already
		// present.
		Vector vectorViews = new Vector();
		for(int i=0;i<allGroupNames.size();i++)
		{
			if(!vectorViews.contains("default " +allGroupNames.elementAt(i).toString()+" View"))
			{
				vectorViews.add("default " +allGroupNames.elementAt(i).toString()+" View");
			}
			Vector views = getViewsForGroups(allGroupNames.elementAt(i).toString());
			for(int index=0;index<views.size();index++)
			{
				if(!vectorViews.contains(views.elementAt(index)))
				{
					vectorViews.addElement(views.elementAt(index));
					// The default name for a view is added only the first time that view is seen,
					// as it sits inside the same contains check.
					vectorViews.add("default " +views.elementAt(index).toString()+" View");
				}
			}
		}
		return getOperationsForViews(vectorViews);
	}

	/**
	 * Resolves a user's effective operations by merging the per-view results of every view
	 * reachable from the user.
	 */
	public Hashtable getOperationsForUser(String userName)
	{
		return getOperationsForViews(getAllViewnamesForUser(userName));
	}

	/**
	 * Builds the same view list as getOperationsForGroup, starting from the user's groups, then
	 * appends the user's own default view.
	 */
	public Vector getAllViewnamesForUser(String userName)
	{
		Vector vectorViews = new Vector();
		Vector allGroupNames = getAllGroupsForUser(userName);
		for(int i=0;i<allGroupNames.size();i++)
		{
			if(!vectorViews.contains("default " +allGroupNames.elementAt(i).toString()+" View"))
			{
				vectorViews.add("default " +allGroupNames.elementAt(i).toString()+" View");
			}
			Vector views = getViewsForGroups(allGroupNames.elementAt(i).toString());
			for(int index=0;index<views.size();index++)
			{
				if(!vectorViews.contains(views.elementAt(index)))
				{
					vectorViews.addElement(views.elementAt(index));
					vectorViews.add("default " +views.elementAt(index).toString()+" View");
				}
			}
		}
		// Appended without a contains check, so the name can appear twice when a group and the
		// user share a name.
		vectorViews.add("default "+userName +" View");
		return vectorViews;
	}

	/**
	 * Gathers include and exclude rows for every listed view in one pass over the view-operation
	 * rows; rows with types other than "1" or "0" are ignored.
	 */
	public Hashtable getOperationsForViews_org(Vector vectorView)
	{
		Hashtable opertationTypes = new Hashtable();
		Vector includesOperations = new Vector();
		Vector excludesOperations = new Vector();

		Node viewOperations = null;
		if(readFromDB)
		{
			viewOperations = dataFetcher.getDataFromViewToOperationsTable();
		}
		else
		{
			viewOperations = xmlParser.getAuthNode("VIEW-OPERATION"); //NO I18N
		}
		NodeList children = viewOperations.getChildNodes();
		for(int i =0;i<children.getLength();i++)
		{
			Node child = children.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = child.getAttributes();
				String operationname = childMap.getNamedItem("operationname").getNodeValue(); //NO I18N
				String operationtype = childMap.getNamedItem("operationtype").getNodeValue(); //NO I18N
				String viewname = childMap.getNamedItem("viewname").getNodeValue(); //NO I18N
				if(vectorView.contains(viewname))
				{
					if(operationtype.equals("1")) //NO I18N
					{
						includesOperations.addElement(operationname);
					}
					else if(operationtype.equals("0")) //NO I18N
					{
						excludesOperations.addElement(operationname);
					}
				}
			}
		}
		// Direct children of included operations; an exclude naming one of them is dropped, so a
		// child exclusion cannot override its included parent. Only one tree level is checked,
		// through getChildOper.
		Vector childOperations = new Vector();

		for(int i=0;i<includesOperations.size();i++)
		{
			opertationTypes.put(includesOperations.elementAt(i),"1");
			childOperations.addAll(getChildOper((String)includesOperations.elementAt(i)));
		}
		// Example: include Config with child Config.Delete; an exclude of Config.Delete is
		// skipped, while an exclude of an unrelated Report stays as "0".
		for(int i=0;i<excludesOperations.size();i++)
		{
			if(!childOperations.contains((String)excludesOperations.elementAt(i)))
			{
				opertationTypes.put((String)excludesOperations.elementAt(i),"0");
			}
		}
		// Re-asserting includes after the excludes means an operation both included and excluded
		// ends up "1".
		for(int i=0;i<includesOperations.size();i++)
		{
			opertationTypes.put((String)includesOperations.elementAt(i),"1");
		}
		return opertationTypes;
	}

	/**
	 * Merges per-view tables so "1" wins. An existing "1" is kept, an existing "0" is replaced by
	 * the new value, and an absent key is added. Example: view1 {X:"0"}, view2 {X:"1"} gives
	 * {X:"1"}.
	 */
	public Hashtable getOperationsForViews(Vector vectorView)
	{
		Hashtable retHashTable = new Hashtable();
		for(int j=0;j<vectorView.size();j++)
		{
			Hashtable tmpHashTable = new Hashtable();
			tmpHashTable = getOperationsForViews(vectorView.elementAt(j).toString());
			// Views yielding no rows are skipped; the size check on vectorView is never true
			// inside the loop.
			if(vectorView.size()==0||tmpHashTable.size()==0)
			{
				continue;
			}
			else
			{
				Enumeration opEnum = tmpHashTable.keys();
				while(opEnum.hasMoreElements())
				{
					String key = (opEnum.nextElement()).toString();
					if(retHashTable.containsKey(key)&&retHashTable.get(key).toString().equals("1"))
					{
						continue;
					}
					else if(retHashTable.containsKey(key)&&retHashTable.get(key).toString().equals("0"))
					{
						retHashTable.put(key,tmpHashTable.get(key));
					}
					else if(!retHashTable.containsKey(key))
					{
						retHashTable.put(key,tmpHashTable.get(key));
					}
				}
			}
		}
		return retHashTable;
	}

	/**
	 * Returns operation name to type for one view, folding includes over excludes so that "1" wins
	 * for a name listed both ways.
	 */
	public Hashtable getOperationsForViews(String viewName)
	{
		Hashtable operationTypesExcludes = new Hashtable();
		Hashtable operationTypesIncludes = new Hashtable();
		Node viewOperations = null;
		if(readFromDB)
		{
			viewOperations = dataFetcher.getDataFromViewToOperationsTable();
		}
		else
		{
			viewOperations = xmlParser.getAuthNode("VIEW-OPERATION");
		}
		NodeList children = viewOperations.getChildNodes();
		for(int i =0;i<children.getLength();i++)
		{
			Node child = children.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = child.getAttributes();
				if(childMap.getNamedItem("viewname").getNodeValue().equals(viewName)) //NO I18N
				{
					String operationtype = childMap.getNamedItem("operationtype").getNodeValue(); //NO I18N
					String operationname = childMap.getNamedItem("operationname").getNodeValue(); //NO I18N
					if(operationtype.equals("1")) //NO I18N
					{
						operationTypesIncludes.put(operationname,operationtype);
					}
					else
					{
						operationTypesExcludes.put(operationname,operationtype);
					}
				}
				// Runs after every element, not once at the end; copying the includes is
				// idempotent, so the result is the excludes with all includes laid over them
				// whatever the row order.
				Enumeration enuIncludes = operationTypesIncludes.keys();
				while(enuIncludes.hasMoreElements())
				{
					String key =(String)enuIncludes.nextElement();
					operationTypesExcludes.put(key,(String)operationTypesIncludes.get(key));
				}
			}
		}
		return operationTypesExcludes;
	}

	/**
	 * Returns null if the authorization API throws, which callers iterating the result do not
	 * guard against.
	 */
	public Vector getAllGroupsForUser(String userName)
	{
		if(readFromDB)
		{
			try
			{
				return ((AuthorizationAdmin)authAdmin).getAllGroupNames(userName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return xmlParser.getGroupsForUser(userName);
	}

	/**
	 * Null or blank user names are logged and yield null; otherwise the source follows readFromDB.
	 */
	public Hashtable getAuthOperationsForUser(String userName)
	{
		if(userName != null && !userName.trim().equals(""))
		{
			if(readFromDB)
			{
				return  getOperationsForUser(userName);
			}
			else
			{
				return xmlParser.getAuthOperationsForUser(userName);
			}
		}
		else
		{
			System.err.println(NmsUtil.GetString("SecurityParserUtil: Username is null while retriving AuthOperations"));
		}
		return null;
	}

	/**
	 * Resolves a user's operations straight from the three tables: user to groups, groups to
	 * views, views to include/exclude rows. It applies the same child-exclusion and include-wins
	 * rules as getOperationsForViews_org.
	 */
	private Hashtable getAuthOperationsForUserFromDB(String user)
	{
		Vector userGroups = new Vector();
		Vector userViews = new Vector();
		Hashtable operationTypes = new Hashtable();
		Vector includesOperations = new Vector();
		Vector excludesOperations = new Vector();
		// Only element rows whose username matches exactly are taken; a user in no group yields no
		// views and an empty table.
		NodeList tmpUserGroupNodelist =  dataFetcher.getDataFromUserGroupTable().getChildNodes();
		for(int i=0;i<tmpUserGroupNodelist.getLength();i++)
		{
			Node child = tmpUserGroupNodelist.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = child.getAttributes();
				if(childMap.getNamedItem("username").getNodeValue().equals(user)) //NO I18N
				{
					String userGrp = childMap.getNamedItem("groupname").getNodeValue(); //NO I18N
					userGroups.addElement(userGrp);
				}
			}
		}
		NodeList tmpViewGroup =  dataFetcher.getDataFromViewsToGroupTable().getChildNodes();
		for(int i=0;i<tmpViewGroup.getLength();i++)
		{
			Node node = tmpViewGroup.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = node.getAttributes();
				String groupName = childMap.getNamedItem("groupname").getNodeValue(); //NO I18N
				String viewname = childMap.getNamedItem("viewname").getNodeValue(); //NO I18N
				if(userGroups.contains(groupName))
				{
					userViews.addElement(viewname);
				}
			}
		}
		// Rows with a type other than "1" or "0" are ignored.
		NodeList tmpViewOper =  dataFetcher.getDataFromViewToOperationsTable().getChildNodes();
		for(int i=0;i<tmpViewOper.getLength();i++)
		{
			Node child = tmpViewOper.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = child.getAttributes();
				String operationname = childMap.getNamedItem("operationname").getNodeValue(); //NO I18N
				String operationtype = childMap.getNamedItem("operationtype").getNodeValue(); //NO I18N
				String viewname = childMap.getNamedItem("viewname").getNodeValue(); //NO I18N
				if(userViews.contains(viewname))
				{
					if(operationtype.equals("1")) //NO I18N
					{
						includesOperations.addElement(operationname);
					}
					else if(operationtype.equals("0")) //NO I18N
					{
						excludesOperations.addElement(operationname);
					}
				}
			}
		}
		Vector childOperations = new Vector();
		for(int i=0;i<includesOperations.size();i++)
		{
			operationTypes.put(includesOperations.elementAt(i),"1");
			childOperations.addAll(getChildOper((String)includesOperations.elementAt(i)));
		}
		for(int i=0;i<excludesOperations.size();i++)
		{
			if(!childOperations.contains((String)excludesOperations.elementAt(i)))
			{
				operationTypes.put((String)excludesOperations.elementAt(i),"0");
			}
		}
		for(int i=0;i<includesOperations.size();i++)
		{
			operationTypes.put((String)includesOperations.elementAt(i),"1");
		}
		return operationTypes;
	}

	/**
	 * Returns the child names whose row's parent equals the given name, always reading the
	 * operations tree table regardless of readFromDB.
	 */
	private Vector getChildOper(String name)
	{
		Vector returnVector = new Vector();
		NodeList tmpOperationTree = dataFetcher.getDataFromOperationsTreeTable().getChildNodes();
		for(int i=0;i<tmpOperationTree.getLength();i++)
		{
			Node child = tmpOperationTree.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childMap = child.getAttributes();
				String parent = childMap.getNamedItem("parent").getNodeValue(); //NO I18N
				if(parent.equals(name))
				{
					returnVector.addElement(childMap.getNamedItem("child").getNodeValue()); //NO I18N
				}
			}
		}
		return returnVector;
	}

	/**
	 * Returns the first element child of the database root whose node name matches, or null when
	 * none does.
	 */
	public Node getAuthNode(String nodeName)
	{
		NodeList rootNodeChildNodeList = getRootNodeFromDB().getChildNodes();
		if(rootNodeChildNodeList == null)
		{
			return null;
		}
		int siblingLen = rootNodeChildNodeList.getLength();
		for(int i = 0; i < siblingLen; i++)
		{
			Node siblingNode = rootNodeChildNodeList.item(i);
			if(siblingNode.getNodeType() == Node.ELEMENT_NODE && siblingNode.getNodeName().equals(nodeName))
			{
				return siblingNode;
			}
		}
		return null;
	}

	//----------------------------------------------------------------------------------------------
	//              VIEWS
	//----------------------------------------------------------------------------------------------


	public Vector getAllAuthScopes()
	{
		// Database failures are printed and turned into a null return.
		if(readFromDB)
		{
			try
			{
				return authAdmin.getAllAuthorizedViews();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return xmlParser.getAllAuthorizedView();
	}

	/**
	 * Limits the views to those in the named custom view scope when reading from the API.
	 */
	public Vector getAllAuthScopes(String cvName)
	{
		if(readFromDB)
		{
			try
			{
				return authAdmin.getViewsForCVScope(cvName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return xmlParser.getAllAuthorizedView(cvName);
	}

	/**
	 * Exceptions from the database lookup yield null; an unknown view yields an empty Properties.
	 */
	public Properties getViewProperties(String viewName)
	{
		if(readFromDB)
		{
			try
			{
				return getAllProperties_FromDB(viewName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		return xmlParser.getAllProperties(viewName);
	}

	/**
	 * Finds every view-property element whose viewname matches and copies its child elements'
	 * propname/propvalue pairs; for a repeated propname the later value wins.
	 */
	private Properties getAllProperties_FromDB(String viewName)
	{
		Properties prop = new Properties();
		NodeList viewPropertyNodeList =  getViewPropertiesNode().getChildNodes();
		int groupNodeCount = viewPropertyNodeList.getLength();
		for(int i=0;i < groupNodeCount ;i++)
		{
			Node grp = viewPropertyNodeList.item(i);
			if(grp.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap gNodeMap = grp.getAttributes();
				// Each element row must carry a viewname attribute, or the lookup fails with an
				// exception.
				if(gNodeMap.getNamedItem("viewname").getNodeValue().equals(viewName)) //NO I18N
				{
					NodeList propNodeList = grp.getChildNodes();
					int propNodeCount = propNodeList.getLength();
					for(int j=0;j < propNodeCount ;j++)
					{
						Node propNode = propNodeList.item(j);
						if(propNode.getNodeType()==Node.ELEMENT_NODE)
						{
							NamedNodeMap propNodeMap = propNode.getAttributes();
							String key = propNodeMap.getNamedItem("propname").getNodeValue(); //NO I18N
							String value = propNodeMap.getNamedItem("propvalue").getNodeValue(); //NO I18N
							prop.put(key,value);
						}
					}
				}
			}
		}
		return prop;
	}

	/**
	 * Node whose element children each hold a viewname attribute and nested property elements.
	 */
	public Node getViewPropertiesNode()
	{
		if(readFromDB)
		{
			return dataFetcher.getDataFromViewPropertiesTable();
		}
		return xmlParser.getAuthNode("VIEW-PROPERTY");
	}

   // get Views For Groups

	public Vector getViewsForGroups(Vector allGroups)
	{
		// Returns the view names of every row whose group is in allGroups, in row order and with
		// any repeats kept.
		Vector retVector = new Vector();
		Node viewGroups = null;
		if(readFromDB)
		{
			viewGroups = dataFetcher.getDataFromViewsToGroupTable();
		}
		else
		{
			viewGroups = xmlParser.getAuthNode("VIEW-GROUP"); //NO I18N
		}
		NodeList children = viewGroups.getChildNodes();
		for(int j =0;j<children.getLength();j++)
		{
			Node child = children.item(j);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childNode = child.getAttributes();
				String group = childNode.getNamedItem("groupname").getNodeValue(); //NO I18N
				if(allGroups.contains(group))
				{
					String view = childNode.getNamedItem("viewname").getNodeValue(); //NO I18N
					retVector.addElement(view);
				}
			}
		}
		return retVector;
	}

	/**
	 * Relies on getAllGroups' flat layout [group, Vector of views, group, ...], so the entry right
	 * after a group's position is its view list.
	 */
	public Vector getViewsForGroups(String groupName)
	{
		if(groupName !=null && !groupName.trim().equals(""))
		{
			Vector allGroups = getAllGroups();
			// indexOf matches only group name strings; the nested view vectors never equal a
			// String.
			int pos = allGroups.indexOf(groupName);
			if(pos != -1)
			{
				Vector retVector = new Vector();
				try
				{
					// The fetched view vector is returned directly, so changes to it by a caller
					// affect only this freshly built group list.
					retVector = (Vector)allGroups.elementAt(pos+1);
				}
				catch(ArrayIndexOutOfBoundsException ex)
				{
					ex.printStackTrace();
				}
				return retVector;
			}
			else
			{
				return new Vector();
			}
		}
		else
		{
			System.err.println(NmsUtil.GetString("SecurityParserUtil: groupName is null while retriving AuthOperations"));
		}
		return null;
	}

	/**
	 * Builds [g1, [views of g1], g2, [views of g2], ...] from the view-group rows. A group is left
	 * out if its name starts with "default " or ends with " Group", and a view likewise if it
	 * starts with "default " or ends with " View".
	 */
	public Vector getAllGroups()
	{
		if(readFromDB)
		{
			try
			{
				Vector groupVector = new Vector();
				Node viewGroups = null;
				if(readFromDB)
				{
					viewGroups = dataFetcher.getDataFromViewsToGroupTable();
				}
				else
				{
					viewGroups = xmlParser.getAuthNode("VIEW-GROUP"); //NO I18N
				}
				NodeList children = viewGroups.getChildNodes();
				for(int j =0;j<children.getLength();j++)
				{
					Node child = children.item(j);
					if(child.getNodeType()==Node.ELEMENT_NODE)
					{
						NamedNodeMap childNode = child.getAttributes();
						String group = childNode.getNamedItem("groupname").getNodeValue(); //NO I18N
						String view = childNode.getNamedItem("viewname").getNodeValue(); //NO I18N
						// A group seen before gets the view added to the vector stored one
						// position after it. Example: rows (ops, v1), (ops, default ops View) give
						// [ops, [v1]].
						if(groupVector.contains(group))
						{
							int indexOfGroup = groupVector.indexOf(group);
							if(!view.startsWith("default ") && !view.endsWith(" View")) //NO I18N
							{
								((Vector)groupVector.elementAt(indexOfGroup+1)).addElement(view);
							}
						}
						else if(!group.startsWith("default ") && !group.endsWith(" Group")) //NO I18N
						{
							// A group's first row always adds its entry and a view vector, even
							// when the view is filtered out, so the pair layout holds.
							groupVector.addElement(group);
							Vector viewVector = new Vector();
							if(!view.startsWith("default ") && !view.endsWith(" View")) //NO I18N
							{
								viewVector.addElement(view);
								groupVector.addElement(viewVector);
							}
							else
							{
								groupVector.addElement(viewVector);
							}
						}
					}
				}
				return groupVector;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return xmlParser.getAllGroups();
	}

	/**
	 * True only when one row pairs "default <name> Group" with "default <name> View"; either half
	 * alone gives false.
	 */
	public boolean isDefaultPresent(String name)
	{
		String defaultGroup = "default "+name+" Group"; //NO I18N
		Node viewGroups = null;
		if(readFromDB)
		{
			viewGroups = dataFetcher.getDataFromViewsToGroupTable();
		}
		else
		{
			viewGroups = xmlParser.getAuthNode("VIEW-GROUP"); //NO I18N
		}
		NodeList children = viewGroups.getChildNodes();
		for(int j =0;j<children.getLength();j++)
		{
			Node child = children.item(j);
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				NamedNodeMap childNode = child.getAttributes();
				String group = childNode.getNamedItem("groupname").getNodeValue(); //NO I18N
				if(defaultGroup.equals(group))
				{
					String view = childNode.getNamedItem("viewname").getNodeValue(); //NO I18N
					String defaultView = "default "+name +" View"; //NO I18N
					// Groups with the default name but some other view keep the scan going instead
					// of ending it.
					if(view.equals(defaultView))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps each type to a word: "1" becomes "included" and every other value, such as "0" or "-1",
	 * becomes "excluded".
	 */
	public Hashtable customizeOperationType(Hashtable opertation)
	{

		Hashtable retTable = new Hashtable();
		for(Enumeration enu = opertation.keys();enu.hasMoreElements();)
		{
			String operName = (String)enu.nextElement();
			String operType = (String)opertation.get(operName);
			String type = null;
			if(operType!= null && operType.equals("1"))
			{
				type ="included"; //NO I18N
			}
			else
			{
				type = "excluded"; //NO I18N
			}
			retTable.put(operName,type);
		}
		return retTable;
	}
}
