package com.adventnet.nms.fe.perf;

import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the performance module: the custom views of the data collected (the
 * PolledData of the back end's PollAPI, keyed by name). Every user has the view "Stats Admin" of
 * all of them.
 */
public class PerfSessionBean extends AbstractCustomSessionBean
{
    public PerfSessionBean()
    {
    }

    protected String getModuleName()
    {
	return "Perf";
    }

    protected String getPrimaryKey()
    {
	return "name";
    }

    /** A page's rows as the poll clients read them: each agent, then the Vector of its rows. */
    public static Vector byAgent(Vector rows)
    {
	Vector grouped = new Vector();
	for (int i = 0; i < rows.size(); i++)
	{
	    Properties row = (Properties) rows.elementAt(i);
	    String agent = row.getProperty("agent", "");
	    int at = grouped.indexOf(agent);
	    if (at < 0)
	    {
		grouped.addElement(agent);
		grouped.addElement(new Vector());
		at = grouped.size() - 2;
	    }
	    ((Vector) grouped.elementAt(at + 1)).addElement(row);
	}
	return grouped;
    }

    /** Every user's view "Stats Admin": all the PolledData, by name, agent, OID and period. */
    protected Hashtable getDefaultViews()
    {
	Hashtable h = new Hashtable();
	Properties panel = new Properties();
	panel.put("TREE-NAME", "Stats Admin");
	TableColumn[] columns = {new TableColumn("name", "Name", 100), new TableColumn("agent", "Agent", 100),
		new TableColumn("oid", "OID", 150), new TableColumn("period", "Period", 50)};
	h.put("Stats Admin", new CustomViewProperties("Stats Admin", columns, panel, new Properties()));
	return h;
    }

    private PollAPI api() throws RemoteException
    {
	PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
	if (api == null)
	{
	    throw new RemoteException("PollAPI not available");
	}
	return api;
    }

    /** The properties of every PolledData that matches. */
    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	Vector result = new Vector();
	Vector all = api().getObjects("PolledData", new Properties());
	for (int i = 0; all != null && i < all.size(); i++)
	{
	    Object o = all.elementAt(i);
	    Properties p = (o instanceof PolledData) ? ((PolledData) o).getProperties() : (o instanceof Properties)
		    ? (Properties) o : null;
	    if (p != null && matches(p, criteria, performOR))
	    {
		result.addElement(p);
	    }
	}
	return result;
    }

    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	Vector objects = getObjects(props, false);
	Vector names = new Vector();
	for (int i = 0; i < objects.size(); i++)
	{
	    String name = ((Properties) objects.elementAt(i)).getProperty("name");
	    if (name != null && !names.contains(name))
	    {
		names.addElement(name);
	    }
	}
	return names;
    }

    /** The PolledData of the key. */
    public Properties getPropertiesOfObject(String userName, String key) throws RemoteException
    {
	PolledData pd = api().getPolledData(key);
	return (pd == null) ? null : pd.getProperties();
    }
}
