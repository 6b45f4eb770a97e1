package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the authentication audit trail: the login attempts the security part
 * records in AuditTable (user, operation, status, time), numbered in the order of their time
 * (authAuditId). Every user has the view AuthAudit of all of them.
 */
public class AuthAuditSessionBean extends AbstractCustomSessionBean
{
    static final String DEFAULT_VIEW = "AuthAudit";

    private Connection connection = null;

    public void setConnection(Connection connection)
    {
	this.connection = connection;
    }

    protected String getModuleName()
    {
	return "AuthAudit";
    }

    protected String getPrimaryKey()
    {
	return "authAuditId";
    }

    protected Hashtable getDefaultViews()
    {
	Hashtable h = new Hashtable();
	Properties panel = new Properties();
	panel.put("TREE-NAME", DEFAULT_VIEW);
	h.put(DEFAULT_VIEW, new CustomViewProperties(DEFAULT_VIEW, null, panel, new Properties()));
	return h;
    }

    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	if (connection == null)
	{
	    throw new RemoteException("No database connection for the audit trail");
	}
	Vector rows = new Vector();
	PreparedStatement ps = null;
	ResultSet rs = null;
	try
	{
	    synchronized (connection)
	    {
		ps = connection.prepareStatement("SELECT USERNAME, OPERATION, STATUS, AUDITTIME FROM AuditTable ORDER BY AUDITTIME");
		rs = ps.executeQuery();
		int n = 0;
		while (rs.next())
		{
		    Properties p = new Properties();
		    p.put("authAuditId", String.valueOf(++n));
		    put(p, "userName", rs.getString(1));
		    put(p, "operation", rs.getString(2));
		    put(p, "status", rs.getString(3));
		    put(p, "auditTime", rs.getString(4));
		    if (matches(p, criteria, performOR))
		    {
			rows.addElement(p);
		    }
		}
	    }
	}
	catch (SQLException e)
	{
	    throw new RemoteException("Cannot read the audit trail", e);
	}
	finally
	{
	    try
	    {
		if (rs != null)
		{
		    rs.close();
		}
		if (ps != null)
		{
		    ps.close();
		}
	    }
	    catch (SQLException e)
	    {
		// nothing to do
	    }
	}
	return rows;
    }

    private static void put(Properties p, String key, String value)
    {
	if (value != null)
	{
	    p.put(key, value);
	}
    }

    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	Vector rows = getObjects(props, false);
	Vector ids = new Vector();
	for (int i = 0; i < rows.size(); i++)
	{
	    ids.addElement(((Properties) rows.elementAt(i)).getProperty("authAuditId"));
	}
	return ids;
    }

    public Properties getPropertiesOfObject(String userName, String id) throws RemoteException
    {
	Vector rows = getObjects(null, false);
	for (int i = 0; i < rows.size(); i++)
	{
	    Properties p = (Properties) rows.elementAt(i);
	    if (p.getProperty("authAuditId").equals(id))
	    {
		return p;
	    }
	}
	return null;
    }
}
