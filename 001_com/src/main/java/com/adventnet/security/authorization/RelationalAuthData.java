package com.adventnet.security.authorization;

import com.adventnet.security.common.SecurityXMLParser;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The authorization data in the database: users and their passwords and account settings,
 * groups, authorized views with their properties, the operations tree and the operations
 * given to (or excluded from) each view, and the custom view scopes (the module's custom views,
 * such as the alarms or events, each holding the authorized views whose properties are the
 * criteria that restrict it). Users get their views through their groups. The
 * boolean writeXml of the changing methods tells whether the XML copy is written after the change.
 */
public class RelationalAuthData extends RelationalAuthObject
{
	private static final String NULL = "NULL";
	private static final long DAY = 24L*60L*60L*1000L;

	public RelationalAuthData()
	{
	}

	public void setPersistDataInXML(boolean persist)
	{
		persistDataInXML = persist;
	}

	public void updateXML() throws AuthorizationException
	{
		writeXML();
	}

	/**
	 * Fills the security tables from the XML copy (securitydbData.xml in the security
	 * configuration folder, as AuthXMLWriter writes it) when they hold no user yet: the first
	 * users, groups, views and operations of a new database.
	 */
	public void readXML() throws AuthorizationException
	{
		File file = new File(securityConfPath, AuthXMLWriter.FILE_NAME);
		if(!file.exists() || query("select USERNAME from UserGroupTable", null).size() > 0)
			return;
		SecurityXMLParser parser = new SecurityXMLParser();
		try
		{
			parser.parseFile(file.getPath());
		}
		catch(Exception e)
		{
			throw new AuthorizationException("Exception while reading "+file+" "+e.getMessage(), e);
		}
		Vector rows = entries(parser, "USER-PASSWORD");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			update("insert into UserPasswordTable (USERNAME, PASSWORD, OWNERNAME) values (?,?,?)", new Object[]{e.getAttribute("username"), e.getAttribute("password"), e.getAttribute("ownername")});
		}
		rows = entries(parser, "USER-GROUP");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			addUser(e.getAttribute("username"), null, e.getAttribute("ownername"));
			assignUserToGroup(e.getAttribute("username"), e.getAttribute("groupname"), e.getAttribute("ownername"), false);
		}
		rows = entries(parser, "VIEW-GROUP");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			assignViewToGroup(e.getAttribute("groupname"), e.getAttribute("viewname"), e.getAttribute("ownername"), false);
		}
		rows = entries(parser, "OPERATION-TREE");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			update("insert into OperationsTreeTable (OPERATIONNAME, PARENTNAME) values (?,?)", new Object[]{e.getAttribute("child"), e.getAttribute("parent")});
		}
		rows = entries(parser, "VIEW-OPERATION");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			assignOperationToView(e.getAttribute("operationname"), e.getAttribute("viewname"), "0".equals(e.getAttribute("operationtype")), false);
		}
		rows = entries(parser, "CVSCOPE-VIEW");
		for(int i=0;i<rows.size();i++)
		{
			Element e = (Element)rows.elementAt(i);
			assignViewToCVScope(e.getAttribute("cvscopename"), e.getAttribute("viewname"), false);
		}
		rows = entries(parser, "VIEW-PROPERTY");
		for(int i=0;i<rows.size();i++)
		{
			Element view = (Element)rows.elementAt(i);
			NodeList props = view.getElementsByTagName("PROPERTY");
			for(int j=0;j<props.getLength();j++)
			{
				Element p = (Element)props.item(j);
				update("insert into ViewPropertiesTable (VIEWNAME, PROPNAME, PROPVALUE) values (?,?,?)", new Object[]{view.getAttribute("viewname"), p.getAttribute("propname"), p.getAttribute("propvalue")});
			}
		}
	}

	/** The DATA elements of a section of the XML copy. */
	private static Vector entries(SecurityXMLParser parser, String section)
	{
		Vector out = new Vector();
		Node node = parser.getAuthNode(section);
		NodeList list = (node == null) ? null : node.getChildNodes();
		for(int i=0;list != null && i<list.getLength();i++)
		{
			if(list.item(i).getNodeType() == Node.ELEMENT_NODE)
				out.addElement(list.item(i));
		}
		return out;
	}

	private void written(boolean writeXml) throws AuthorizationException
	{
		if(writeXml)
			writeXML();
	}

	private static String owner(String ownerName)
	{
		return ownerName == null ? NULL : ownerName;
	}

	//--------------------------------- users, groups, passwords ---------------------------------

	public void addUserAndGroup(String userName, String groupName) throws AuthorizationException
	{
		addUserAndGroup(userName, groupName, NULL);
	}

	public void addUserAndGroup(String userName, String groupName, String ownerName) throws AuthorizationException
	{
		addUser(userName, null, owner(ownerName));
		assignUserToGroup(userName, groupName, ownerName, true);
	}

	public void addUserAndPass(String userName, String groupName, String password) throws AuthorizationException
	{
		addUserAndPass(userName, groupName, password, NULL);
	}

	public void addUserAndPass(String userName, String groupName, String password, String ownerName) throws AuthorizationException
	{
		addUser(userName, password, owner(ownerName));
		assignUserToGroup(userName, groupName, ownerName, true);
	}

	private void addUser(String userName, String password, String ownerName) throws AuthorizationException
	{
		if(password != null)
		{
			update("delete from UserPasswordTable where USERNAME=? AND OWNERNAME=?", new Object[]{userName, ownerName});
			update("insert into UserPasswordTable (USERNAME, PASSWORD, OWNERNAME) values (?,?,?)", new Object[]{userName, Coding.convertToNewBase(password), ownerName});
		}
		if(query("select STATUS from UserConfTable where USERNAME=? AND OWNERNAME=?", new Object[]{userName, ownerName}).size() == 0)
		{
			String status = AuthorizationAdminImpl.changePasswordForNewUser ? "new" : "enabled";
			update("insert into UserConfTable (USERNAME, OWNERNAME, STATUS, PASSWORDEXPIRYTIME, USEREXPIRYTIME, PASSWORDAGE, USERAGE) values (?,?,?,?,?,?,?)",
				new Object[]{userName, ownerName, status, Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0)});
		}
	}

	public boolean isUserNamePresent(String userName) throws AuthorizationException
	{
		if(userName == null)
			throw new AuthorizationException("UserName is null");
		return query("select USERNAME from UserGroupTable where USERNAME=?", new Object[]{userName}).size() > 0
			|| query("select USERNAME from UserPasswordTable where USERNAME=?", new Object[]{userName}).size() > 0;
	}

	public boolean isUserNamePresent(String userName, String groupName) throws AuthorizationException
	{
		if(userName == null || groupName == null)
			throw new AuthorizationException("UserName/GroupName is null");
		return query("select USERNAME from UserGroupTable where USERNAME=? AND GROUPNAME=?", new Object[]{userName, groupName}).size() > 0;
	}

	public void removeUser(String userName) throws AuthorizationException
	{
		update("delete from UserGroupTable where USERNAME=?", new Object[]{userName});
		update("delete from UserPasswordTable where USERNAME=?", new Object[]{userName});
		update("delete from UserConfTable where USERNAME=?", new Object[]{userName});
		writeXML();
	}

	public void assignUserToGroup(String userName, String groupName) throws AuthorizationException
	{
		assignUserToGroup(userName, groupName, NULL, true);
	}

	public void assignUserToGroup(String userName, String groupName, String ownerName, boolean writeXml) throws AuthorizationException
	{
		Object[] row = new Object[]{userName, groupName, owner(ownerName)};
		if(query("select USERNAME from UserGroupTable where USERNAME=? AND GROUPNAME=? AND OWNERNAME=?", row).size() == 0)
			update("insert into UserGroupTable (USERNAME, GROUPNAME, OWNERNAME) values (?,?,?)", row);
		written(writeXml);
	}

	public void removeUserFromGroup(String userName, String groupName, boolean writeXml) throws AuthorizationException
	{
		update("delete from UserGroupTable where USERNAME=? AND GROUPNAME=?", new Object[]{userName, groupName});
		written(writeXml);
	}

	public void changePass(String userName, String oldPass, String newPass) throws AuthorizationException
	{
		Vector stored = query("select PASSWORD from UserPasswordTable where USERNAME=? AND OWNERNAME=?", new Object[]{userName, NULL});
		if(stored.size() == 0)
			throw new AuthorizationException("No such user");
		if(!oldPass.equals(Coding.convertFromBase((String)stored.elementAt(0))))
			throw new AuthorizationException("Old password is wrong");
		changePass(userName, newPass);
	}

	public void changePass(String userName, String newPass) throws AuthorizationException
	{
		if(update("update UserPasswordTable set PASSWORD=? where USERNAME=? AND OWNERNAME=?", new Object[]{Coding.convertToNewBase(newPass), userName, NULL}) == 0)
			update("insert into UserPasswordTable (USERNAME, PASSWORD, OWNERNAME) values (?,?,?)", new Object[]{userName, Coding.convertToNewBase(newPass), NULL});
		writeXML();
	}

	public Vector getUsers(String groupName) throws AuthorizationException
	{
		return queryDistinct("select USERNAME from UserGroupTable where GROUPNAME=?", new Object[]{groupName});
	}

	public Vector getAllGroupNames() throws AuthorizationException
	{
		return queryDistinct("select GROUPNAME from UserGroupTable", null);
	}

	public Vector getAllGroupNamesFromViewTable() throws AuthorizationException
	{
		return queryDistinct("select GROUPNAME from ViewsToGroupTable", null);
	}

	//--------------------------------- account settings ---------------------------------

	public String getUserStatus(String userName, String ownerName) throws AuthorizationException
	{
		Vector v = query("select STATUS from UserConfTable where USERNAME=? AND OWNERNAME=?", new Object[]{userName, owner(ownerName)});
		if(v.size() == 0)
			throw new AuthorizationException("No such user");
		return (String)v.elementAt(0);
	}

	public void setUserStatus(String userName, String status, String ownerName) throws AuthorizationException
	{
		update("update UserConfTable set STATUS=? where USERNAME=? AND OWNERNAME=?", new Object[]{status, userName, owner(ownerName)});
		writeXML();
	}

	/** The password must be changed within the given number of days; 0 means never. */
	public void setPasswdAge(String userName, String ownerName, int days) throws AuthorizationException
	{
		long expiry = (days == 0) ? 0L : System.currentTimeMillis()+days*DAY;
		update("update UserConfTable set PASSWORDAGE=?, PASSWORDEXPIRYTIME=? where USERNAME=? AND OWNERNAME=?",
			new Object[]{Integer.valueOf(days), Long.valueOf(expiry), userName, owner(ownerName)});
	}

	/** The account expires after the given number of days; 0 means never. */
	public void setUserExpirationTime(String userName, int days, String ownerName) throws AuthorizationException
	{
		long expiry = (days == 0) ? 0L : System.currentTimeMillis()+days*DAY;
		update("update UserConfTable set USERAGE=?, USEREXPIRYTIME=? where USERNAME=? AND OWNERNAME=?",
			new Object[]{Integer.valueOf(days), Long.valueOf(expiry), userName, owner(ownerName)});
	}

	/**
	 * The account settings: "status", the password age in days ("passwdage", also as
	 * "passwordexpirytime") and the account age in days ("userage", also as "userexpirytime").
	 */
	public Hashtable getAllAttributes(String userName, String ownerName) throws AuthorizationException
	{
		Vector v = query("select STATUS, PASSWORDAGE, USERAGE from UserConfTable where USERNAME=? AND OWNERNAME=?", new Object[]{userName, owner(ownerName)});
		Hashtable attrs = new Hashtable();
		if(v.size() < 3)
			return attrs;
		Integer passAge = Integer.valueOf(toInt((String)v.elementAt(1)));
		Integer userAge = Integer.valueOf(toInt((String)v.elementAt(2)));
		attrs.put("status", v.elementAt(0));
		attrs.put("passwdage", passAge);
		attrs.put("passwordexpirytime", passAge);
		attrs.put("userage", userAge);
		attrs.put("userexpirytime", userAge);
		return attrs;
	}

	/** User name to the time (epoch milliseconds) its account expires, for accounts that do. */
	public Hashtable getUserExpirationTable() throws AuthorizationException
	{
		Vector v = query("select USERNAME, USEREXPIRYTIME from UserConfTable where OWNERNAME=? AND USEREXPIRYTIME > 0 AND STATUS <> ?", new Object[]{NULL, "userExpired"});
		Hashtable table = new Hashtable();
		for(int i=0;i+1<v.size();i+=2)
			table.put(v.elementAt(i), Long.valueOf(Long.parseLong((String)v.elementAt(i+1))));
		return table;
	}

	private static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	//--------------------------------- owners ---------------------------------

	public void removeOwnerFromGroup(String ownerName, String userName, String groupName) throws AuthorizationException
	{
		update("delete from UserGroupTable where OWNERNAME=? AND USERNAME=? AND GROUPNAME=?", new Object[]{ownerName, userName, groupName});
		writeXML();
	}

	public void removeOwnerFromGroup(String ownerName) throws AuthorizationException
	{
		update("delete from UserGroupTable where OWNERNAME=?", new Object[]{ownerName});
		writeXML();
	}

	public void removeOwnerFromView(String ownerName, String viewName, String groupName) throws AuthorizationException
	{
		update("delete from ViewsToGroupTable where OWNERNAME=? AND VIEWNAME=? AND GROUPNAME=?", new Object[]{ownerName, viewName, groupName});
		writeXML();
	}

	public void removeOwnerFromView(String ownerName) throws AuthorizationException
	{
		update("delete from ViewsToGroupTable where OWNERNAME=?", new Object[]{ownerName});
		writeXML();
	}

	public void removeOwnerFromUser(String ownerName, String userName) throws AuthorizationException
	{
		update("delete from UserPasswordTable where OWNERNAME=? AND USERNAME=?", new Object[]{ownerName, userName});
		update("delete from UserConfTable where OWNERNAME=? AND USERNAME=?", new Object[]{ownerName, userName});
		writeXML();
	}

	public void removeOwnerFromUser(String ownerName) throws AuthorizationException
	{
		update("delete from UserPasswordTable where OWNERNAME=?", new Object[]{ownerName});
		update("delete from UserConfTable where OWNERNAME=?", new Object[]{ownerName});
		writeXML();
	}

	//--------------------------------- views ---------------------------------

	public void createAuthorizedView(AuthorizedViewObject viewObject, boolean writeXml) throws AuthorizationException
	{
		String viewName = viewObject.getAuthorizedViewName();
		if(viewName == null)
			throw new AuthorizationException("AuthorizedViewName is null");
		update("delete from ViewPropertiesTable where VIEWNAME=?", new Object[]{viewName});
		Properties props = viewObject.getViewProperties();
		if(props != null)
		{
			for(Enumeration en = props.propertyNames(); en.hasMoreElements();)
			{
				String key = (String)en.nextElement();
				update("insert into ViewPropertiesTable (VIEWNAME, PROPNAME, PROPVALUE) values (?,?,?)", new Object[]{viewName, key, props.getProperty(key)});
			}
		}
		written(writeXml);
	}

	public void removeAuthorizedView(AuthorizedViewObject viewObject) throws AuthorizationException
	{
		String viewName = viewObject.getAuthorizedViewName();
		update("delete from ViewPropertiesTable where VIEWNAME=?", new Object[]{viewName});
		update("delete from ViewsToGroupTable where VIEWNAME=?", new Object[]{viewName});
		update("delete from NamedAuthViewTable where VIEWNAME=?", new Object[]{viewName});
		writeXML();
	}

	public void assignViewToGroup(String groupName, String viewName) throws AuthorizationException
	{
		assignViewToGroup(groupName, viewName, NULL, true);
	}

	public void assignViewToGroup(String groupName, String viewName, String ownerName, boolean writeXml) throws AuthorizationException
	{
		Object[] row = new Object[]{groupName, viewName, owner(ownerName)};
		if(query("select VIEWNAME from ViewsToGroupTable where GROUPNAME=? AND VIEWNAME=? AND OWNERNAME=?", row).size() == 0)
			update("insert into ViewsToGroupTable (GROUPNAME, VIEWNAME, OWNERNAME) values (?,?,?)", row);
		written(writeXml);
	}

	public void removeViewFromGroup(String groupName, String viewName) throws AuthorizationException
	{
		update("delete from ViewsToGroupTable where GROUPNAME=? AND VIEWNAME=?", new Object[]{groupName, viewName});
		writeXML();
	}

	public Vector getViewsForGroup(String groupName) throws AuthorizationException
	{
		return queryDistinct("select VIEWNAME from ViewsToGroupTable where GROUPNAME=?", new Object[]{groupName});
	}

	public Vector getAllGroupsForView(String viewName) throws AuthorizationException
	{
		return queryDistinct("select GROUPNAME from ViewsToGroupTable where VIEWNAME=?", new Object[]{viewName});
	}

	public Vector getUsersForView(String viewName) throws AuthorizationException
	{
		return queryDistinct("select u.USERNAME from UserGroupTable u, ViewsToGroupTable v where u.GROUPNAME=v.GROUPNAME AND v.VIEWNAME=?", new Object[]{viewName});
	}

	/** Stores the views found for a request under a name, so they can be asked for by it later. */
	public void addNamedAuthView(String namedViewName, Vector viewNames) throws AuthorizationException
	{
		for(int i=0;viewNames != null && i<viewNames.size();i++)
		{
			Object[] row = new Object[]{namedViewName, viewNames.elementAt(i)};
			if(query("select VIEWNAME from NamedAuthViewTable where NAMEDVIEWNAME=? AND VIEWNAME=?", row).size() == 0)
				update("insert into NamedAuthViewTable (NAMEDVIEWNAME, VIEWNAME) values (?,?)", row);
		}
	}

	private Vector getViewsForUser(String userName) throws AuthorizationException
	{
		return queryDistinct("select v.VIEWNAME from UserGroupTable u, ViewsToGroupTable v where u.GROUPNAME=v.GROUPNAME AND u.USERNAME=?", new Object[]{userName});
	}

	/** (view, property name, property value) triples of the given views. */
	private Vector getPropertyTriples(Vector viewNames) throws AuthorizationException
	{
		Vector out = new Vector();
		for(int i=0;i<viewNames.size();i++)
			out.addAll(query("select VIEWNAME, PROPNAME, PROPVALUE from ViewPropertiesTable where VIEWNAME=?", new Object[]{viewNames.elementAt(i)}));
		return out;
	}

	//--------------------------------- custom view scopes ---------------------------------

	public void assignViewToCVScope(String cvScopeName, String viewName, boolean writeXml) throws AuthorizationException
	{
		Object[] row = new Object[]{cvScopeName, viewName};
		if(query("select VIEWNAME from CVScopeToViewTable where CVSCOPENAME=? AND VIEWNAME=?", row).size() == 0)
			update("insert into CVScopeToViewTable (CVSCOPENAME, VIEWNAME) values (?,?)", row);
		written(writeXml);
	}

	/** Removes the view with its properties, its groups and the custom view scopes holding it. */
	public void removeAuthorizedView(String viewName) throws AuthorizationException
	{
		update("delete from CVScopeToViewTable where VIEWNAME=?", new Object[]{viewName});
		AuthorizedViewObject viewObject = new AuthorizedViewObject();
		viewObject.setAuthorizedViewName(viewName);
		removeAuthorizedView(viewObject);
	}

	public Vector getAllCustomViewScope() throws AuthorizationException
	{
		return queryDistinct("select CVSCOPENAME from CVScopeToViewTable", null);
	}

	/** The views that have properties or groups (as the XML copy lists them). */
	public Vector getAllAuthorizedViews() throws AuthorizationException
	{
		Vector views = queryDistinct("select VIEWNAME from ViewPropertiesTable", null);
		Vector more = queryDistinct("select VIEWNAME from ViewsToGroupTable", null);
		for(int i=0;i<more.size();i++)
			if(!views.contains(more.elementAt(i)))
				views.addElement(more.elementAt(i));
		return views;
	}

	public Vector getViewsForCVScope(String cvScopeName) throws AuthorizationException
	{
		return queryDistinct("select VIEWNAME from CVScopeToViewTable where CVSCOPENAME=?", new Object[]{cvScopeName});
	}

	public Vector getCVScopeForView(String viewName) throws AuthorizationException
	{
		return queryDistinct("select CVSCOPENAME from CVScopeToViewTable where VIEWNAME=?", new Object[]{viewName});
	}

	/** The custom view scopes holding a view of the group. */
	public Vector getCVScopeForGroup(String groupName) throws AuthorizationException
	{
		return queryDistinct("select c.CVSCOPENAME from CVScopeToViewTable c, ViewsToGroupTable v where c.VIEWNAME=v.VIEWNAME AND v.GROUPNAME=?", new Object[]{groupName});
	}

	/**
	 * The criteria of the user in the custom view scope: the properties of each of the user's
	 * views (through the groups) that the scope holds; none when no such view restricts the user.
	 */
	public Properties[] getCriteria(String userName, String cvScopeName) throws AuthorizationException
	{
		Vector views = getViewsForUser(userName);
		views.retainAll(getViewsForCVScope(cvScopeName));
		Properties[] criteria = new Properties[views.size()];
		for(int i=0;i<criteria.length;i++)
		{
			criteria[i] = new Properties();
			Vector v = query("select PROPNAME, PROPVALUE from ViewPropertiesTable where VIEWNAME=?", new Object[]{views.elementAt(i)});
			for(int j=0;j+1<v.size();j+=2)
				criteria[i].setProperty((String)v.elementAt(j), (String)v.elementAt(j+1));
		}
		return criteria;
	}

	/** Custom view scope name to the Vector of the property names its views restrict. */
	public Properties getPropertyNamesForCustomViewScope() throws AuthorizationException
	{
		Vector v = query("select c.CVSCOPENAME, p.PROPNAME from CVScopeToViewTable c, ViewPropertiesTable p where c.VIEWNAME=p.VIEWNAME", null);
		Properties names = new Properties();
		for(int i=0;i+1<v.size();i+=2)
		{
			Vector keys = (Vector)names.get(v.elementAt(i));
			if(keys == null)
			{
				keys = new Vector();
				names.put(v.elementAt(i), keys);
			}
			if(!keys.contains(v.elementAt(i+1)))
				keys.addElement(v.elementAt(i+1));
		}
		return names;
	}

	//--------------------------------- operations ---------------------------------

	public void addOperation(String operationName, String parentName) throws AuthorizationException
	{
		Object[] row = new Object[]{operationName, owner(parentName)};
		if(query("select OPERATIONNAME from OperationsTreeTable where OPERATIONNAME=? AND PARENTNAME=?", row).size() == 0)
			update("insert into OperationsTreeTable (OPERATIONNAME, PARENTNAME) values (?,?)", row);
		writeXML();
	}

	public void removeOperation(String operationName, String parentName) throws AuthorizationException
	{
		update("delete from OperationsTreeTable where OPERATIONNAME=? AND PARENTNAME=?", new Object[]{operationName, owner(parentName)});
		writeXML();
	}

	/** Takes the operation out of the tree and out of every view. */
	public void removeOperation(String operationName, boolean writeXml) throws AuthorizationException
	{
		update("delete from OperationsTreeTable where OPERATIONNAME=?", new Object[]{operationName});
		update("delete from OperationsTreeTable where PARENTNAME=?", new Object[]{operationName});
		update("delete from ViewToOperationsTable where OPERATIONNAME=?", new Object[]{operationName});
		written(writeXml);
	}

	public Vector getAllOperations() throws AuthorizationException
	{
		Vector rows = query("select OPERATIONNAME, PARENTNAME from OperationsTreeTable", null);
		Vector parents = queryDistinct("select PARENTNAME from OperationsTreeTable", null);
		Vector out = new Vector();
		for(int i=0;i+1<rows.size();i+=2)
		{
			OperationObject op = new OperationObject();
			op.setOperationName((String)rows.elementAt(i));
			op.setParentName((String)rows.elementAt(i+1));
			op.setIsLeaf(!parents.contains(rows.elementAt(i)));
			out.addElement(op);
		}
		return out;
	}

	/** The operation is given to the view, or excluded from it when ifExclude is set. */
	public void assignOperationToView(String operationName, String viewName, boolean ifExclude, boolean writeXml) throws AuthorizationException
	{
		Integer type = Integer.valueOf(ifExclude ? 0 : 1);
		if(update("update ViewToOperationsTable set OPERATIONTYPE=? where VIEWNAME=? AND OPERATIONNAME=?", new Object[]{type, viewName, operationName}) == 0)
			update("insert into ViewToOperationsTable (VIEWNAME, OPERATIONNAME, OPERATIONTYPE) values (?,?,?)", new Object[]{viewName, operationName, type});
		written(writeXml);
	}

	/** A null operation name takes every operation off the view. */
	public void removeOperationFromView(String operationName, String viewName, boolean writeXml) throws AuthorizationException
	{
		if(operationName == null)
			update("delete from ViewToOperationsTable where VIEWNAME=?", new Object[]{viewName});
		else
			update("delete from ViewToOperationsTable where VIEWNAME=? AND OPERATIONNAME=?", new Object[]{viewName, operationName});
		written(writeXml);
	}

	/** Operation name to "1" (given) or "0" (excluded), as assigned to the view. */
	public Hashtable getOperationsAssignedForView(String viewName) throws AuthorizationException
	{
		Vector v = query("select OPERATIONNAME, OPERATIONTYPE from ViewToOperationsTable where VIEWNAME=?", new Object[]{viewName});
		Hashtable out = new Hashtable();
		for(int i=0;i+1<v.size();i+=2)
			out.put(v.elementAt(i), v.elementAt(i+1));
		return out;
	}

	/** Operation name to Boolean: true when the operation is excluded from the view. */
	public Hashtable getOperationsForViewInHash(String viewName) throws AuthorizationException
	{
		Hashtable assigned = getOperationsAssignedForView(viewName);
		Hashtable out = new Hashtable();
		for(Enumeration en = assigned.keys(); en.hasMoreElements();)
		{
			Object op = en.nextElement();
			out.put(op, Boolean.valueOf("0".equals(assigned.get(op))));
		}
		return out;
	}

	/**
	 * The operations the view allows: those given to it with all their descendants in the
	 * operations tree, less the excluded ones and their descendants (an operation given by name
	 * stays allowed).
	 */
	public Vector getOperationsForView(String viewName) throws AuthorizationException
	{
		Hashtable assigned = getOperationsAssignedForView(viewName);
		Vector included = new Vector();
		Vector excluded = new Vector();
		for(Enumeration en = assigned.keys(); en.hasMoreElements();)
		{
			String op = (String)en.nextElement();
			if("0".equals(assigned.get(op)))
				excluded.addElement(op);
			else
				included.addElement(op);
		}
		Hashtable children = getChildTable();
		Vector allowed = withDescendants(included, children);
		Vector denied = withDescendants(excluded, children);
		for(int i=0;i<denied.size();i++)
		{
			if(!included.contains(denied.elementAt(i)))
				allowed.remove(denied.elementAt(i));
		}
		return allowed;
	}

	private Hashtable getChildTable() throws AuthorizationException
	{
		Vector rows = query("select PARENTNAME, OPERATIONNAME from OperationsTreeTable", null);
		Hashtable children = new Hashtable();
		for(int i=0;i+1<rows.size();i+=2)
		{
			Vector v = (Vector)children.get(rows.elementAt(i));
			if(v == null)
			{
				v = new Vector();
				children.put(rows.elementAt(i), v);
			}
			v.addElement(rows.elementAt(i+1));
		}
		return children;
	}

	private static Vector withDescendants(Vector ops, Hashtable children)
	{
		Vector out = new Vector();
		Vector todo = new Vector(ops);
		while(!todo.isEmpty())
		{
			Object op = todo.remove(0);
			if(out.contains(op))
				continue;
			out.addElement(op);
			Vector v = (Vector)children.get(op);
			if(v != null)
				todo.addAll(v);
		}
		return out;
	}

	public Vector getUsersForOperation(String operationName) throws AuthorizationException
	{
		Vector views = queryDistinct("select VIEWNAME from ViewToOperationsTable", null);
		Vector users = new Vector();
		for(int i=0;i<views.size();i++)
		{
			String view = (String)views.elementAt(i);
			if(getOperationsForView(view).contains(operationName))
			{
				Vector u = getUsersForView(view);
				for(int j=0;j<u.size();j++)
					if(!users.contains(u.elementAt(j)))
						users.addElement(u.elementAt(j));
			}
		}
		return users;
	}

	private Vector getOperationsForViews(Vector views) throws AuthorizationException
	{
		Vector ops = new Vector();
		for(int i=0;i<views.size();i++)
		{
			Vector v = getOperationsForView((String)views.elementAt(i));
			for(int j=0;j<v.size();j++)
				if(!ops.contains(v.elementAt(j)))
					ops.addElement(v.elementAt(j));
		}
		return ops;
	}

	private Vector getViewsForUserAndOperation(String userName, String operation) throws AuthorizationException
	{
		Vector views = getViewsForUser(userName);
		Vector out = new Vector();
		for(int i=0;i<views.size();i++)
			if(getOperationsForView((String)views.elementAt(i)).contains(operation))
				out.addElement(views.elementAt(i));
		return out;
	}

	private Vector getViewsForUserInNamedView(String userName, String namedViewName) throws AuthorizationException
	{
		Vector named = queryDistinct("select VIEWNAME from NamedAuthViewTable where NAMEDVIEWNAME=?", new Object[]{namedViewName});
		Vector views = getViewsForUser(userName);
		views.retainAll(named);
		return views;
	}

	/**
	 * The queries of the authorization engine. The array holds up to three names and, in its
	 * last slot, the query code:
	 * 1 (user, operation): property triples of the user's views that allow the operation;
	 * 3 (user, named view): operations of the user's views stored under the named view;
	 * 4 (user): operations of the user;
	 * 5 (user, named view): the user's views stored under the named view;
	 * 7 (user): views of the user;
	 * 8 (view): named views that hold the view;
	 * 9 and 11 (user): property triples of all the user's views;
	 * 10 (user): groups of the user;
	 * 12 (view): property triples of the view;
	 * 13 (group): views of the group;
	 * 15 (user, operation): the user's views that allow the operation.
	 */
	public Vector getStatementsForGet(String[] args) throws AuthorizationException
	{
		if(args == null || args.length < 4 || args[3] == null)
			throw new AuthorizationException("Invalid query");
		int code;
		try
		{
			code = Integer.parseInt(args[3]);
		}
		catch(NumberFormatException e)
		{
			throw new AuthorizationException("Invalid query code "+args[3]);
		}
		switch(code)
		{
			case 1: return getPropertyTriples(getViewsForUserAndOperation(args[0], args[1]));
			case 3: return getOperationsForViews(getViewsForUserInNamedView(args[0], args[1]));
			case 4: return getOperationsForViews(getViewsForUser(args[0]));
			case 5: return getViewsForUserInNamedView(args[0], args[1]);
			case 7: return getViewsForUser(args[0]);
			case 8: return queryDistinct("select NAMEDVIEWNAME from NamedAuthViewTable where VIEWNAME=?", new Object[]{args[0]});
			case 9:
			case 11: return getPropertyTriples(getViewsForUser(args[0]));
			case 10: return queryDistinct("select GROUPNAME from UserGroupTable where USERNAME=?", new Object[]{args[0]});
			case 12: return query("select VIEWNAME, PROPNAME, PROPVALUE from ViewPropertiesTable where VIEWNAME=?", new Object[]{args[0]});
			case 13: return getViewsForGroup(args[0]);
			case 15: return getViewsForUserAndOperation(args[0], args[1]);
			default: throw new AuthorizationException("Invalid query code "+code);
		}
	}
}
