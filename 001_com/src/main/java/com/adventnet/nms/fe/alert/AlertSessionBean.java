package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the alarm module: the custom views of the alarms (keyed by entity), their
 * history and annotations (read from the AlertHistory and Annotation tables through the
 * connection the module gives), their counts by category and severity, and the changes the
 * clients make to them, carried out through the front end's ThinAlertAPI.
 */
public class AlertSessionBean extends AbstractCustomSessionBean
{
    private Connection connection = null;
    private ThinAlertAPI api = null;

    public AlertSessionBean()
    {
    }

    public void setConnection(Connection connection)
    {
	this.connection = connection;
    }

    public void setAPI(ThinAlertAPI api)
    {
	this.api = api;
    }

    protected String getModuleName()
    {
	return "Alert";
    }

    protected String getPrimaryKey()
    {
	return "entity";
    }

    /** Every user's view "Alerts": all the alarms. */
    protected Hashtable getDefaultViews()
    {
	Properties panel = new Properties();
	panel.put("TREE-NAME", "Alarms");
	panel.put("PARENT", "Fault");
	Hashtable views = new Hashtable();
	views.put("Alerts", new CustomViewProperties("Alerts", new TableColumn[] {
		new TableColumn("stringseverity", "Status", 80), new TableColumn("source", "Failure Object", 120),
		new TableColumn("who", "Technician", 80), new TableColumn("category", "Category", 100),
		new TableColumn("modTime", "Date/Time", 150), new TableColumn("message", "Message", 300) }, panel,
		new Properties()));
	return views;
    }

    private AlertAPI alertAPI() throws RemoteException
    {
	AlertAPI alertAPI = AlertFE.getAlertAPI();
	if (alertAPI == null)
	{
	    throw new RemoteException("AlertAPI not available");
	}
	return alertAPI;
    }

    /** The properties of every alarm that matches. */
    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	Vector result = new Vector();
	try
	{
	    AlertAPI alertAPI = alertAPI();
	    Vector keys = alertAPI.getCompleteList();
	    for (int i = 0; keys != null && i < keys.size(); i++)
	    {
		Properties p = alertAPI.getPropertiesOfObject(String.valueOf(keys.elementAt(i)));
		if (p != null && matches(p, criteria, performOR))
		{
		    result.addElement(p);
		}
	    }
	}
	catch (RemoteException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    throw new RemoteException("Cannot read the alarms", e);
	}
	return result;
    }

    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	Vector objects = getObjects(props, false);
	Vector names = new Vector();
	for (int i = 0; i < objects.size(); i++)
	{
	    String entity = ((Properties) objects.elementAt(i)).getProperty("entity");
	    if (entity != null && !names.contains(entity))
	    {
		names.addElement(entity);
	    }
	}
	return names;
    }

    public Properties getPropertiesOfObject(String userName, String key) throws RemoteException
    {
	try
	{
	    return alertAPI().getPropertiesOfObject(key);
	}
	catch (RemoteException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    throw new RemoteException("Cannot read alarm " + key, e);
	}
    }

    /** The alarm's history, oldest first. */
    public Vector getHistory(String dateFormat, String key) throws RemoteException
    {
	return readNotes(key, false);
    }

    /** The notes users added to the alarm, oldest first. */
    public Vector getAnnotation(String dateFormat, String key) throws RemoteException
    {
	return readNotes(key, true);
    }

    private Vector readNotes(String key, boolean annotations) throws RemoteException
    {
	if (connection == null)
	{
	    throw new RemoteException("No database connection for the alarm module");
	}
	String entity = key;
	String owner = "NULL";
	int tab = key.indexOf('\t');
	if (tab >= 0)
	{
	    entity = key.substring(0, tab);
	    owner = key.substring(tab + 1);
	}
	String sql = annotations
		? "SELECT entity, ownerName, modTime, notes, who FROM Annotation WHERE entity = ? AND ownerName = ? ORDER BY modTime"
		: "SELECT entity, ownerName, modTime, notes FROM AlertHistory WHERE entity = ? AND ownerName = ? ORDER BY modTime";
	Vector result = new Vector();
	PreparedStatement ps = null;
	ResultSet rs = null;
	try
	{
	    synchronized (connection)
	    {
		ps = connection.prepareStatement(sql);
		ps.setString(1, entity);
		ps.setString(2, owner);
		rs = ps.executeQuery();
		while (rs.next())
		{
		    AlertHistory h = annotations ? new AlertAnnotation() : new AlertHistory();
		    h.setEntity(rs.getString(1));
		    String o = rs.getString(2);
		    h.setOwnerName((o == null || o.equalsIgnoreCase("NULL")) ? null : o);
		    h.setModTime(rs.getLong(3));
		    h.setNotes(rs.getString(4));
		    if (annotations)
		    {
			((AlertAnnotation) h).setWho(rs.getString(5));
		    }
		    result.addElement(h);
		}
	    }
	}
	catch (SQLException e)
	{
	    throw new RemoteException("Cannot read the notes of alarm " + key, e);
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
		NmsLogMgr.ALERTERR.fail("Error closing the statement", e);
	    }
	}
	return result;
    }

    /** Adds the user's note to the alarm. */
    public boolean updateNotes(String key, String userName, String notes) throws RemoteException
    {
	if (api == null)
	{
	    throw new RemoteException("The alarm module is not started");
	}
	return api.updateNotes(userName, key, notes);
    }

    /**
     * How the user's alarm views group the alarms of one object: none, max or latest (the
     * GROUP_VIEW_MODE of the user's client parameters; none when not set).
     */
    public String getGroupViewMode(String userName)
    {
	File f = new File(PureUtils.usersDir + "users" + File.separator + userName + File.separator
		+ "clientparameters.conf");
	Properties p = new Properties();
	InputStream in = null;
	try
	{
	    if (f.exists())
	    {
		in = new FileInputStream(f);
		p.load(in);
	    }
	}
	catch (IOException e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot read the client parameters of " + userName, e);
	}
	finally
	{
	    try
	    {
		if (in != null)
		{
		    in.close();
		}
	    }
	    catch (IOException e)
	    {
		// nothing to do
	    }
	}
	return p.getProperty("GROUP_VIEW_MODE", "none").trim();
    }

    /** The counts of all the alarms. */
    public AlertCountData getAlertCountData(String userName) throws RemoteException
    {
	return getUserAlertCountData(userName, null);
    }

    /** The counts of the alarms, the categories asked for summed apart (null: all). */
    public AlertCountData getUserAlertCountData(String userName, String[] categories) throws RemoteException
    {
	AlertCountData data = new AlertCountData(categories);
	Vector alarms = getObjects(null, false);
	for (int i = 0; i < alarms.size(); i++)
	{
	    Properties p = (Properties) alarms.elementAt(i);
	    int severity;
	    try
	    {
		severity = Integer.parseInt(p.getProperty("severity", "").trim());
	    }
	    catch (NumberFormatException e)
	    {
		continue;
	    }
	    data.addAlert(p.getProperty("category"), severity);
	}
	return data;
    }
}
