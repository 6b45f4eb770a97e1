package com.adventnet.management.config;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The configuration server's operations for remote clients, bound in the RMI registry as
 * ConfigurationAPI. Tasks and devices travel as XML text.
 */
public interface ConfigAPIFactory extends Remote
{
    public void createTask(String userName, String taskXML, boolean overwrite) throws RemoteException, Exception;

    public void executeTask(String userName, String taskName, String[] deviceXML, boolean sequential, Properties properties) throws RemoteException, Exception;

    public void deleteTask(String userName, String taskName) throws RemoteException, Exception;

    public String getStatus(String userName, String taskName) throws RemoteException, Exception;

    public Hashtable getDevicesWithStatus(String userName, String taskName) throws RemoteException, Exception;

    public void registerTaskListener(String userName, String taskName, ConfigTaskListener listener) throws RemoteException;

    public void deregisterTaskListener(String userName, String taskName, ConfigTaskListener listener) throws RemoteException;

    /**
     * The audit rows of the runs of the task.
     */
    public Vector getTaskAudit(String userName, String taskName) throws RemoteException, Exception;

    /**
     * The audit rows of the devices of the run executionID.
     */
    public Vector getDeviceAudit(String executionID) throws RemoteException, Exception;
}
