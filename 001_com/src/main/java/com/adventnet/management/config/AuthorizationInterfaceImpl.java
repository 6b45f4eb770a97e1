/*
 * Decides whether a person may create a configuration task or run one on a set of devices. Success
 * is silent, and a denial or lookup failure surfaces as a ConfigAuthorizationException. The
 * authorization engine is fetched through NmsUtil on first use and cached in the instance. For
 * running a task, each device's managed object is looked up by name through TopoAPI, and its
 * properties are passed to the engine. Actions other than "Create Task" and "Execute Task" return
 * without any check.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.util.Properties;

/** 
* This class is used to check whether the person can access the
* requested device. 
*
*/

public class AuthorizationInterfaceImpl implements AuthorizationInterface
{
  /**
   * Null until the first isAuthorized call, then reused for later calls on the same instance.
   */
  AuthorizationEngine authEngine;
	 
	public AuthorizationInterfaceImpl()
  {
		authEngine = null;
	}

	public void isAuthorized(String person,ConfigTask task,Device[] devices, String action) throws ConfigAuthorizationException 
  {
    // If the lookup yields nothing, the engine stays null and is looked up again on the next call.
    if(authEngine == null)
    {
	    Object obj = NmsUtil.getAPI("NmsAuthEngineAPI");
	    authEngine = (AuthorizationEngine)obj; 
    }

    if(authEngine == null)
    {
      ConfigLogger.CONFIGOUT.log("Unable to get NmsAuthEngineAPI ,Authorization not done",1);
      throw new ConfigAuthorizationException(NmsUtil.GetString("Unable to get NmsAuthEngineAPI ,Authorization not done"));
    }

    // Creating a task is checked against the person and action alone, with no device data.
    if(action.equals("Create Task")) 
    {
      try
      {
        if(!authEngine.isAuthorized(person,action))
        {
          throw new ConfigAuthorizationException(NmsUtil.GetString("User: ")+person+NmsUtil.GetString(" is not authorized for creating the task ")+task.getTaskName());
        }
          
      }
      catch(RemoteException ex)
      {
        // Remote and engine errors are rethrown with only their toString text.
        throw new ConfigAuthorizationException(ex.toString());
      }
      catch(AuthorizationException ex)
      {
        throw new ConfigAuthorizationException(ex.toString());
      }
    }
    else if(action.equals("Execute Task"))
    {
      // The devices are checked in order, and the first device that fails lookup or is denied
      // stops the loop with an exception.
      TopoAPI topoapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
      ManagedObject mobj = null;
      for(int i=0;i<devices.length;i++)
      {
        String name = devices[i].getDeviceName();
        try
        {
          mobj=topoapi.getByName(name);
        }
        catch(NmsStorageException nse)
        {
          throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name+"\n"+nse.getMessage());
        }
        catch(UserTransactionException ute)
        {
          throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name+"\n"+ute.getMessage());
        }
        catch(RemoteException re)
        {
          throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name+"\n"+re.getMessage());
        }
        Properties props = null;
        // If no managed object has the device's name, null properties go to the engine, and the
        // message is logged only when debug is on.
        if(mobj != null)
        {
          props = mobj.getProperties();
        }
        else
        {
          if(ConfigLogger.DEBUG == true)
            ConfigLogger.CONFIGOUT.log(NmsUtil.GetString("Could not able to get Managed Object ")+devices[i].getDeviceName()+NmsUtil.GetString(" ,passing null for isAuthorized method"),1);
        }
        try
        {
          // The engine judges the device by the managed object's properties, not by its name.
          if(!authEngine.isAuthorized(person,action,props))
            throw new ConfigAuthorizationException(NmsUtil.GetString("User: ")+person+NmsUtil.GetString(" is not authorized for executing the task ")+task.getTaskName()+NmsUtil.GetString(" on the device ")+devices[i].getDeviceName());
        }
        catch(RemoteException ex)
        {
          throw new ConfigAuthorizationException(ex.toString());
        }
        catch(AuthorizationException ex)
        {
          throw new ConfigAuthorizationException(ex.toString());
        }
      }
    }
	}
}
