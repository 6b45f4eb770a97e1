package com.adventnet.management.config;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The exported ConfigAPIFactory: each call is served by the server's common request handler.
 * The calls carry no password, so with an authentication model every call is refused.
 */
public class ConfigAPIFactoryImpl extends UnicastRemoteObject implements ConfigAPIFactory
{
    public ConfigAPIFactoryImpl() throws RemoteException
    {
        super();
    }

    private Object call(String userName, Object[] request) throws Exception
    {
        if (ConfigServer.authModel != null)
        {
            throw new ConfigAuthorizationException(I18NUtil.getString("Authentication failed for ") + userName);
        }
        Vector v = new Vector();
        for (int i = 0; i < request.length; i++)
        {
            v.addElement(request[i]);
        }
        return ConfigServer.getInstance().getCommonRequestHandler().handle(userName, v);
    }

    public void createTask(String userName, String taskXML, boolean overwrite) throws Exception
    {
        call(userName, new Object[] {"CREATE_TASK", taskXML, Boolean.valueOf(overwrite)});
    }

    public void executeTask(String userName, String taskName, String[] deviceXML, boolean sequential, Properties properties) throws Exception
    {
        call(userName, new Object[] {"EXECUTE_TASK", taskName, deviceXML, Boolean.valueOf(sequential), properties});
    }

    public void deleteTask(String userName, String taskName) throws Exception
    {
        call(userName, new Object[] {"DELETE_TASK", taskName});
    }

    public String getStatus(String userName, String taskName) throws Exception
    {
        return (String)call(userName, new Object[] {"GET_STATUS", taskName});
    }

    public Hashtable getDevicesWithStatus(String userName, String taskName) throws Exception
    {
        return (Hashtable)call(userName, new Object[] {"GET_DEVICES_WITH_STATUS", taskName});
    }

    public void registerTaskListener(String userName, String taskName, ConfigTaskListener listener) throws RemoteException
    {
        if (ConfigServer.authModel != null)
        {
            throw new RemoteException(I18NUtil.getString("Authentication failed for ") + userName);
        }
        ConfigServer.getInstance().registerTaskListener(userName, taskName, listener);
    }

    public void deregisterTaskListener(String userName, String taskName, ConfigTaskListener listener) throws RemoteException
    {
        if (ConfigServer.authModel != null)
        {
            throw new RemoteException(I18NUtil.getString("Authentication failed for ") + userName);
        }
        ConfigServer.getInstance().deregisterTaskListener(userName, taskName, listener);
    }

    public Vector getTaskAudit(String userName, String taskName) throws Exception
    {
        return (Vector)call(userName, new Object[] {"GET_TASK_AUDIT", taskName});
    }

    public Vector getDeviceAudit(String executionID) throws Exception
    {
        return (Vector)call(null, new Object[] {"GET_DEVICE_AUDIT", executionID});
    }

    /**
     * Stops taking remote calls.
     */
    public void unexport()
    {
        try
        {
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch (NoSuchObjectException e)
        {
        }
    }
}
