package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Adds and deletes many objects of the topology database at once: an object with everything
 * below it (the children of a container, the members of a group are only left, the addresses
 * and nodes of a network), the objects of a class that match some properties, and a list of
 * objects coming from another server.
 */
public class BulkOperationsHandler
{
	private TopoDB topodb;
	private CommonTopoAPI comapi;

	public BulkOperationsHandler(TopoDB topodb, CommonTopoAPI comapi)
	{
		this.topodb = topodb;
		this.comapi = comapi;
	}

	/** Deletes the (locked) object and all it contains. */
	public boolean deleteObjectAndSubElements(ManagedObject mo) throws RemoteException, NmsStorageException, UserTransactionException
	{
		if (mo == null)
		{
			return false;
		}
		deleteChildren(mo, -1, null);
		return topodb.deleteObject(mo, true);
	}

	/**
	 * Deletes what the object at that key contains, down to subindex levels below it (all
	 * levels for a negative subindex), then the object itself.
	 */
	public void deleteObjectAndSubElements(String fullpath, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
	{
		ManagedObject mo = getObject(fullpath);
		if (mo == null)
		{
			return;
		}
		deleteChildren(mo, subindex, null);
		topodb.deleteObject(mo, true);
	}

	/** Deletes the objects of the class that have all the given properties. */
	public void deleteObjects(String classname, Properties filters) throws RemoteException, NmsStorageException, UserTransactionException
	{
		Vector objects = comapi.getObjects(classname, filters);
		for (int i = 0; objects != null && i < objects.size(); i++)
		{
			ManagedObject mo = toObject(objects.elementAt(i));
			if (mo != null)
			{
				topodb.deleteObject(mo, true);
			}
		}
	}

	/**
	 * Deletes the objects below the one at that key, down to subindex levels (all levels for a
	 * negative subindex), that have all the given properties; the object itself stays.
	 */
	public void deleteObjects(String fullpath, Properties mc, int subindex) throws RemoteException, NmsStorageException, UserTransactionException
	{
		ManagedObject mo = getObject(fullpath);
		if (mo == null)
		{
			return;
		}
		deleteChildren(mo, subindex, mc);
	}

	/** Adds the objects of another server; they are marked as that server's. */
	public void addObjects(String serverName, Vector objects) throws RemoteException, NmsStorageException, UserTransactionException
	{
		for (int i = 0; objects != null && i < objects.size(); i++)
		{
			ManagedObject mo = (ManagedObject) objects.elementAt(i);
			if (serverName != null && mo.getWebNMS() == null)
			{
				mo.setWebNMS(serverName);
			}
			if (!topodb.addObject(mo))
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Could not add the object ") + mo.getKey() + NmsUtil.GetString(" of ") + serverName, null);
			}
		}
	}

	private void deleteChildren(ManagedObject mo, int levels, Properties match) throws RemoteException, NmsStorageException, UserTransactionException
	{
		if (levels == 0)
		{
			return;
		}
		Vector children = new Vector();
		if (mo instanceof ContainerInterface || mo.getIsContainer())
		{
			String[] keys = mo.getChildrenKeys();
			for (int i = 0; i < keys.length; i++)
			{
				children.addElement(keys[i]);
			}
		}
		if (mo instanceof Network)
		{
			children.addAll(((Network) mo).getNodes());
		}
		for (int i = 0; i < children.size(); i++)
		{
			ManagedObject child = getObject(String.valueOf(children.elementAt(i)));
			if (child == null)
			{
				continue;
			}
			deleteChildren(child, levels - 1, match);
			if (matches(child, match))
			{
				topodb.deleteObject(child, true);
			}
		}
	}

	private static boolean matches(ManagedObject mo, Properties match)
	{
		if (match == null)
		{
			return true;
		}
		Properties props = mo.getProperties();
		for (Enumeration en = match.keys(); en.hasMoreElements();)
		{
			String key = (String) en.nextElement();
			if (!match.getProperty(key).equals(props.getProperty(key)))
			{
				return false;
			}
		}
		return true;
	}

	private ManagedObject getObject(String key) throws NmsStorageException, UserTransactionException
	{
		return toObject(((CommonDBStore) comapi).getObject(key));
	}

	private ManagedObject toObject(Object o) throws NmsStorageException, UserTransactionException
	{
		if (o instanceof ManagedObject)
		{
			return (ManagedObject) o;
		}
		if (o instanceof String)
		{
			return (ManagedObject) ((CommonDBStore) comapi).getObject((String) o);
		}
		return null;
	}
}
