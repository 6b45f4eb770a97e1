package com.adventnet.management.config;

import java.util.Hashtable;

/**
 * Persistence in a relational database, which also keeps the protocol provider table.
 */
public interface ConfigRelationalAPI extends ConfigPersistenceAPI
{
    public void insInDB(Object protocolInfo) throws ConfigStoreException;

    public Hashtable getConfigProviderTable() throws ConfigStoreException;
}
