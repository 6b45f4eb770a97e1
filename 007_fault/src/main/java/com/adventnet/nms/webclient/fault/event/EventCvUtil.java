/*
 * Wraps the event module's custom-view session for the web client: reading view properties,
 * creating, modifying and removing views, plus severity names and tree parent lookups. All view
 * calls go through one static EventSessionBean held by a lazily built singleton. RemoteException
 * is logged and turned into a null or false return. CustomViewException is logged and rethrown,
 * except when reading view properties, where both exceptions are logged and null is returned.
 */
package com.adventnet.nms.webclient.fault.event;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.event.EventSessionBean;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class EventCvUtil
{
	private static EventSessionBean eventSession = null;
	private static EventCvUtil handle = null;

	private EventCvUtil()
    {
		// getInstance builds the instance again while eventSession is null. If the event module is not
		// initialized, the failure is logged and eventSession stays null until a later call.
		if (eventSession == null)
		{
			try
			{
				eventSession = EventFE.getEventSession();
			}
			catch (ModuleNotInitializedException mnie)
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.gettingeventsession"), mnie);
			}
		}
    }


	/**
	 * Once the session has been obtained, later calls return the same instance; until then each
	 * call constructs a new one.
	 */
	public static EventCvUtil getInstance()
    {
		if (handle == null || eventSession == null)
		{
			handle = new EventCvUtil();
		}

		return handle;
	}

	public Vector getSeverityValues()
	{
		// Removes the Unknown entry from the vector that SeverityInfo returned before handing it
		// out.
		Vector severityValues = SeverityInfo.getInstance().getNames();
		severityValues.remove("Unknown");
		return severityValues;
	}

	public CustomViewProperties getCustomViewProperties(String userName, String viewId) throws CustomViewException
	{
		CustomViewProperties viewProperties = null;
		try
		{
			// Both exceptions are logged and swallowed here, so callers get null on failure and
			// must handle it.
			viewProperties  = ((CustomSessionBean) eventSession).getViewProperties(userName, viewId);
		}
		catch (RemoteException re)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while getting view properties: ", re);
		}
		catch (CustomViewException ce)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while getting view properties: ", ce);
		}
		return viewProperties;
	}

	public String createCustomView(String userName, String viewName, String parentID, TableColumn[] headerList, Properties panelProps, Properties criteria) throws CustomViewException
	{
		String viewIdCreated = null;
		try
		{
			// A RemoteException leaves the id null, so the caller receives null as the new view
			// id, while a CustomViewException reaches the caller.
			viewIdCreated = ((CustomSessionBean) eventSession).createCustomView(userName, viewName, parentID, headerList,panelProps,criteria);
		}
		catch ( RemoteException re )
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Creating the Custom View: ", re);
		}
		catch (CustomViewException ce)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Creating the Custom View: ", ce);
			throw ce;
		}
		return viewIdCreated;
	}

	public boolean modifyCustomView( String userName, String viewId,TableColumn[] headerList,Properties panelProps,Properties criteria) throws CustomViewException
	{
		boolean isModified = false; 
		try
		{
			// The view being modified is dropped from the table first, so keeping its own name is
			// not a clash. Renaming view 5 to "Critical" under parent "Events" fails if view 7 is
			// already "Critical" under "Events", but not if view 7 sits under another parent.
			// panelProps must carry both TREE-NAME and PARENT.
			Hashtable viewIds = ((CustomSessionBean) eventSession).getAllViewIDsAndProps(userName);
			viewIds.remove(viewId);
			Enumeration eIter = viewIds.keys();
			// another view with the same name under the same parent may not exist
			while(eIter.hasMoreElements())
			{
				CustomViewProperties props = (CustomViewProperties)viewIds.get((String)eIter.nextElement());
				if(panelProps.getProperty("TREE-NAME").equals( props.getViewName()) && panelProps.getProperty("PARENT").equals(props.getParent()) )
				{
					// This exception is caught by the handler below, logged and rethrown to the
					// caller.
					throw new CustomViewException(NmsUtil.GetString("webclient.fault.customview.alreadyexists"));
				}
			}	
			isModified =  ((CustomSessionBean) eventSession).modifyCustomView(userName, viewId, headerList,panelProps,criteria);
		}
		catch (RemoteException re)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Modifying the Custom View: ", re);
		}
		catch (CustomViewException ce)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Modifying the Custom View: ", ce);
			throw ce;
		}
		return isModified;
	}

	public boolean removeCustomView(String userName ,String viewId )
				throws CustomViewException
	{
		boolean result = false;
		try
		{
			// Returns false when the remote call fails with RemoteException.
			result = ((CustomSessionBean) eventSession).removeCustomView(userName,viewId);
		}
		catch (RemoteException re)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Removing EventCustomView " , re);
		}
		catch (CustomViewException ce)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while Removing EventCustomView " , ce);
			throw ce;
		}
		return result;
	}
	
	public String getParent(String userName,String viewId)
	{
		String parent = null;
		try
		{
			// Uses the tree API rather than the event session; each of the three caught failures
			// leaves the result null.
			parent = ((NmsTreeAPI)NmsUtil.getAPI("TreeAPI")).getParent(userName,viewId);
		}
		catch (NmsStorageException nse)
		{
			nse.printStackTrace();
		}
		catch (UserTransactionException ute)
		{
			ute.printStackTrace();
		}
		catch (RemoteException re)
		{
			NmsLogMgr.EVENTERR.fail("Exception In EventCvUtil while getting the parentnode " , re);
		}
		return parent;
	}
}
