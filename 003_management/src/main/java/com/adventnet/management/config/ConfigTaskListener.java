package com.adventnet.management.config;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of the progress of a task: each attribute set, each device done, the task over. A
 * remote listener receives the events through RMI.
 */
public interface ConfigTaskListener extends Remote
{
    public void attributeSetStatus(AttributeEvent event) throws RemoteException;

    public void deviceTaskStatus(ConfigTaskEvent event) throws RemoteException;

    public void taskStatus(ConfigTaskOverEvent event) throws RemoteException;
}
