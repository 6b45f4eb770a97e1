/*
 * Wraps the topology session bean for the web client's custom-view pages: reading a view's
 * properties, creating, modifying and removing views, and finding a view's parent through the tree
 * API. One instance and the session bean are kept in static fields; getInstance reuses them and
 * builds a fresh instance while the session is still missing. Remote failures are logged and
 * turned into null or false returns, while CustomViewException is either rethrown or, in
 * createCustomView, returned as text.
 */
package com.adventnet.nms.webclient.topo.cv;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class TopoCustomViewUtility
{
    /**
     * Shared by every instance and assigned only by the constructor while still null; each bean
     * call below goes through it cast to CustomSessionBean.
     */
    private static TopoSessionBean topoSession = null;
    private static TopoCustomViewUtility handle = null;

    /**
     * If TopoFE is not initialized the failure is only logged and topoSession stays null, so calls
     * made meanwhile throw NullPointerException. getInstance makes a new instance, which tries again,
     * while it is null.
     */
    public TopoCustomViewUtility()
    {
        if(topoSession == null)
        {
            try
            {
                topoSession = TopoFE.getTopoSession();
            }
            catch(ModuleNotInitializedException mni)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.session"), mni);
            }
        }
    }

    public static TopoCustomViewUtility getInstance()
    {
        // Once the session is set and a handle exists, the cached handle is returned on every
        // later call.
        if(handle == null || topoSession == null) handle = new TopoCustomViewUtility();
        return handle;
    }

    /**
     * Returns null, after logging, when the bean throws RemoteException or CustomViewException.
     */
    public CustomViewProperties getCustomViewProperties(String userName, String viewId)
    {
        CustomViewProperties properties = null;
        try
        {
            properties = ((CustomSessionBean) topoSession).getViewProperties(userName, viewId);
        }
        catch(RemoteException re)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.getcvproperties"), re);
        }
        catch(CustomViewException cv)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.getcvproperties"), cv);
        }
        return properties;
    }

    /**
     * On success returns the new view id; a CustomViewException yields its message text in place
     * of an id, and a RemoteException leaves null.
     */
    public String createCustomView(String userName, String viewName, String description, TableColumn[] columns, Properties treeProperties, Properties criteriaProperties)
    {
        String viewId = null;
        try
        {
            viewId = ((CustomSessionBean) topoSession).createCustomView(userName, viewName, description, columns, treeProperties, criteriaProperties);
        }
        catch(RemoteException re)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.createcustomview"), re);
        }
        catch(CustomViewException cv)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.createcustomview"), cv);
            return cv.getMessage();
        }
        return viewId;
    }

    /**
     * Before saving, rejects a name that another of the user's views already uses under the same
     * parent. Example: editing v2 to TREE-NAME "Routers" with PARENT p1 fails if v3 is "Routers"
     * under p1, but passes if v3 sits under p2 or only v2 itself has that name.
     */
    public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns, Properties panelProperties, Properties criteriaProperties) throws CustomViewException{
        boolean retVal = false;
        try
        {
            //checking the view name  and parent
            Hashtable viewHash = ((CustomSessionBean)topoSession).getAllViewIDsAndProps(userName);
            //removing the View which is to be edited, rest will check for similar names while edit.
            viewHash.remove(viewId);
            Enumeration viewEnm = viewHash.keys();
            while(viewEnm.hasMoreElements()){
                CustomViewProperties cvProps = (CustomViewProperties)viewHash.get((String)viewEnm.nextElement());
                // panelProperties must hold both TREE-NAME and PARENT, since equals is called on
                // each.
                if(panelProperties.getProperty("TREE-NAME").equals(cvProps.getViewName()) && panelProperties.getProperty("PARENT").equals(cvProps.getParent())){
                    // Thrown inside the try, so the catch below logs it and rethrows it to the
                    // caller.
                    throw new CustomViewException(NmsUtil.GetString("webclient.fault.customview.alreadyexists"));
                }
            }
            retVal = ((CustomSessionBean) topoSession).modifyCustomView(userName, viewId, columns, panelProperties, criteriaProperties);
        }
        catch(RemoteException re)
        {
            // A remote failure is reported as false rather than as an exception, so
            // TopoCVAction.modify goes on to InventoryView.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.modifycustomview"), re);
            return false;
        }
        catch(CustomViewException cv)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.createcustomview"), cv);
            throw cv;
        }
        return retVal;
    }

    /**
     * Returns false if the bean call fails remotely; a CustomViewException is logged and passed
     * on.
     */
    public boolean removeCustomView(String userName, String viewId) throws CustomViewException
    {
        boolean retVal = false;
        try
        {
            retVal = ((CustomSessionBean) topoSession).removeCustomView(userName, viewId);
        }
        catch(RemoteException re)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.removecustomview"), re);
        }
        catch(CustomViewException cv)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.removecustomview"), cv);
            throw cv;
        }
        return retVal;
    }

    /**
     * Reads the parent view id from the TreeAPI; any of the three handled failures leaves the
     * result null, with NmsStorageException only printed to standard error rather than logged.
     */
    public String getParent(String userName, String viewId)
    {
        String parent = null;
        NmsTreeAPI tree = (NmsTreeAPI) NmsUtil.getAPI("TreeAPI");
        try
        {
            parent = tree.getParent(userName, viewId);
        }
        catch(NmsStorageException nse)
        {
            nse.printStackTrace();
        }
        catch(UserTransactionException ute)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.getparentviewid"), ute);
        }
        catch(RemoteException re)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.cv.exception.getparentviewid"), re);
        }
        return parent;
    }
}
