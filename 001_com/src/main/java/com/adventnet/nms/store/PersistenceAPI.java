package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;

import java.util.Properties;
import java.util.Vector;

/**
 * Where a store keeps its objects: a relational database or serialized files. The store
 * (CommonDBStore) keeps its in-memory caches in front of it.
 */
public interface PersistenceAPI {
    void addObject(Object obj) throws NmsStorageException, UserTransactionException;

    void updateObject(Object obj) throws NmsStorageException, UserTransactionException;

    void deleteObject(Object obj) throws NmsStorageException, UserTransactionException;

    /** The object with the key, or null. */
    Object getObject(String key) throws NmsStorageException, UserTransactionException;

    /** Names (keys) of the objects whose properties match all the given ones. */
    Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException;

    /** True when the persistence itself can select objects by these properties. */
    boolean canYouDoThisFilteringFast(Properties props);
}
