package com.adventnet.nms.jsp;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Deletes a managed object for a client: "name" the object, "deleteAll" "true"
 * to delete the objects under it too, "userName" the user, who must be allowed
 * to delete objects. Gives the text the client shows as the outcome.
 */
public class DeleteObject
{
    public String deleteObject(Properties props) throws ModuleNotInitializedException
    {
        String name = props.getProperty("name");
        String userName = props.getProperty("userName");
        if (name == null || name.trim().equals(""))
        {
            return NmsUtil.GetString("No object given to delete.");
        }
        if (!GenericUtility.isAuthorized(userName, "Delete Object"))
        {
            return NmsUtil.GetString("You are not authorized to delete ") + name;
        }
        TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if (topoAPI == null)
        {
            throw new ModuleNotInitializedException(NmsUtil.GetString("Topology module is not initialized"));
        }
        try
        {
            boolean deleted;
            if ("true".equalsIgnoreCase(props.getProperty("deleteAll")))
            {
                deleted = topoAPI.deleteObjectAndSubElements(name);
            }
            else
            {
                ManagedObject mo = topoAPI.getByName(name);
                if (mo == null)
                {
                    return NmsUtil.GetString("No such object: ") + name;
                }
                deleted = topoAPI.deleteObject(mo);
            }
            return deleted ? name + NmsUtil.GetString(" deleted.") : NmsUtil.GetString("Could not delete ") + name;
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while deleting ") + name, e);
            return NmsUtil.GetString("Could not delete ") + name + ": " + e.getMessage();
        }
    }
}
