package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the topology module: the custom views of the network objects (keyed by
 * name) and the operations the clients make on them, carried out through the front end's
 * ThinTopoAPI.
 */
public class TopoSessionBean extends AbstractCustomSessionBean
{
    private ThinTopoAPI api = null;

    public TopoSessionBean()
    {
    }

    public void setAPI(ThinTopoAPI api)
    {
	this.api = api;
    }

    protected String getModuleName()
    {
	return "Topo";
    }

    protected String getPrimaryKey()
    {
	return "name";
    }

    /** Every user has the view Network Database of all the network objects. */
    protected Hashtable getDefaultViews()
    {
	Hashtable h = new Hashtable();
	Properties panel = new Properties();
	panel.put("TREE-NAME", "Network Database");
	TableColumn[] columns = {new TableColumn("name", "Name", 120), new TableColumn("type", "Type", 60),
		new TableColumn("status", "Status", 60), new TableColumn("ipAddress", "IP Address", 90),
		new TableColumn("managed", "Managed", 50), new TableColumn("statusChangeTime", "Status Changed", 120)};
	h.put("Network Database", new CustomViewProperties("Network Database", columns, panel, new Properties()));
	return h;
    }

    private ThinTopoAPI api() throws RemoteException
    {
	if (api == null)
	{
	    throw new RemoteException("The topology module is not started");
	}
	return api;
    }

    /** The properties of every network object that matches. */
    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	Vector result = new Vector();
	Vector names = api().getCompleteList();
	for (int i = 0; names != null && i < names.size(); i++)
	{
	    Properties p = api().getPropertiesOfObject(String.valueOf(names.elementAt(i)));
	    if (p != null && matches(p, criteria, performOR))
	    {
		result.addElement(p);
	    }
	}
	return result;
    }

    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	return api().getObjectNamesWithProps(props);
    }

    public Properties getPropertiesOfObject(String userName, String key) throws RemoteException
    {
	return api().getPropertiesOfObject(key);
    }

    public String addObjectProperties(String userName, Properties props, boolean configure,
	    boolean discoverParentNet, boolean setPollStatus) throws RemoteException
    {
	return api().addObjectProperties(userName, props, configure, discoverParentNet, setPollStatus);
    }

    /** Discovers the nodes of an address range. */
    public boolean addNodesToTopoDB(String userName, String startAddress, String endAddress, String netmask)
	    throws RemoteException
    {
	return api().addNodesToTopoDB(userName, startAddress, endAddress, netmask);
    }

    public void deleteObjectAndSubElements(String userName, String name) throws RemoteException
    {
	api().deleteObjectAndSubElements(userName, name);
    }

    public boolean dontDiscoverNetwork(String userName, String network, String netmask) throws RemoteException
    {
	return api().dontDiscoverNetwork(userName, network, netmask);
    }

    public boolean dontDiscoverNode(String userName, String node, String netmask) throws RemoteException
    {
	return api().dontDiscoverNode(userName, node, netmask);
    }

    public boolean refreshObject(String userName, String name, Properties props) throws RemoteException
    {
	return api().refreshObject(userName, name, props);
    }

    public boolean setDiscover(String userName, String name, boolean discover) throws RemoteException
    {
	return api().setDiscover(userName, name, discover);
    }

    public void setManaged(String userName, String name, boolean managed, String clientName) throws RemoteException
    {
	api().setManaged(userName, name, managed, clientName);
    }
}
