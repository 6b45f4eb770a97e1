package com.adventnet.nms.fe.event;

import com.adventnet.nms.alertdb.AlertToRelationalText;
import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.severity.SeverityInfo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the event module: the custom views of the events (keyed by id), read from
 * the Event table through the connection the module gives. An event's user properties (its
 * userProps column, "key=value" lines) are shown beside its columns, its severity's name as
 * stringseverity.
 */
public class EventSessionBean extends AbstractCustomSessionBean
{
    private static final String COLUMNS = "id, ownerName, text, category, domain, network, node, entity, source,"
	    + " severity, TTIME AS time, helpURL, groupName, webNMS, userProps";

    private Connection connection = null;

    public EventSessionBean()
    {
    }

    public void setConnection(Connection connection)
    {
	this.connection = connection;
    }

    protected String getModuleName()
    {
	return "Event";
    }

    protected String getPrimaryKey()
    {
	return "id";
    }

    /** Every user's view "Events": all the events. */
    protected Hashtable getDefaultViews()
    {
	Properties panel = new Properties();
	panel.put("TREE-NAME", "Events");
	panel.put("PARENT", "Fault");
	Hashtable views = new Hashtable();
	views.put("Events", new CustomViewProperties("Events", new TableColumn[] {
		new TableColumn("stringseverity", "Status", 80), new TableColumn("time", "Date/Time", 150),
		new TableColumn("source", "Source", 120), new TableColumn("category", "Category", 100),
		new TableColumn("text", "Message", 300) }, panel, new Properties()));
	return views;
    }

    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	Vector result = new Vector();
	Vector all = select("SELECT " + COLUMNS + " FROM Event", null);
	for (int i = 0; i < all.size(); i++)
	{
	    Properties p = (Properties) all.elementAt(i);
	    if (matches(p, criteria, performOR))
	    {
		result.addElement(p);
	    }
	}
	return result;
    }

    private Vector select(String sql, String id) throws RemoteException
    {
	if (connection == null)
	{
	    throw new RemoteException("No database connection for the event module");
	}
	Vector rows = new Vector();
	PreparedStatement ps = null;
	ResultSet rs = null;
	try
	{
	    synchronized (connection)
	    {
		ps = connection.prepareStatement(sql);
		if (id != null)
		{
		    ps.setInt(1, Integer.parseInt(id.trim()));
		}
		rs = ps.executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next())
		{
		    Properties p = new Properties();
		    for (int c = 1; c <= md.getColumnCount(); c++)
		    {
			String name = md.getColumnLabel(c);
			String value = rs.getString(c);
			if (value == null)
			{
			    continue;
			}
			if (name.equalsIgnoreCase("userProps"))
			{
			    decodeUserProps(value, p);
			}
			else
			{
			    p.put(name, value);
			}
		    }
		    String severityName = SeverityInfo.getInstance().getName(rs.getInt("severity"));
		    if (severityName != null)
		    {
			p.put("stringseverity", severityName);
		    }
		    rows.addElement(p);
		}
	    }
	}
	catch (SQLException e)
	{
	    throw new RemoteException("Cannot read the events", e);
	}
	catch (NumberFormatException e)
	{
	    return rows;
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

    private static void decodeUserProps(String text, Properties p)
    {
	String[] lines = text.split("\n");
	for (int i = 0; i < lines.length; i++)
	{
	    int eq = AlertToRelationalText.indexOfUnescaped(lines[i], '=');
	    if (eq > 0)
	    {
		String key = AlertToRelationalText.unescape(lines[i].substring(0, eq));
		if (p.get(key) == null)
		{
		    p.put(key, AlertToRelationalText.unescape(lines[i].substring(eq + 1)));
		}
	    }
	}
    }

    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	Vector objects = getObjects(props, false);
	Vector ids = new Vector();
	for (int i = 0; i < objects.size(); i++)
	{
	    ids.addElement(((Properties) objects.elementAt(i)).getProperty("id"));
	}
	return ids;
    }

    /** The event of the id. */
    public Properties getPropertiesOfObject(String userName, String id) throws RemoteException
    {
	Vector rows = select("SELECT " + COLUMNS + " FROM Event WHERE id = ?", id);
	return rows.isEmpty() ? null : (Properties) rows.elementAt(0);
    }
}
