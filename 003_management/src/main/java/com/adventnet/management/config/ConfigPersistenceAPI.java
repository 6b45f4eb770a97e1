package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.transaction.UserTransactionException;

import java.util.Hashtable;

/**
 * Stores the tasks of each user and the state of the tasks pending when the server stops.
 */
public interface ConfigPersistenceAPI
{
    public void init() throws ConfigStoreException;

    public void createTask(String userName, ConfigTask task, boolean overwrite) throws ConfigStoreException, TaskExistsException, UserTransactionException;

    public ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

    public void saveTask(String userName, String taskName, String taskXML) throws ConfigStoreException, UserTransactionException;

    public void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

    /**
     * Stores the pending device task maps, a Vector per userName@taskName.
     */
    public void saveState(Hashtable pending) throws ConfigStoreException;

    /**
     * The pending device task maps stored by saveState, or null.
     */
    public Hashtable getPendingInfo() throws ConfigStoreException;
}
