package com.adventnet.nms.store;

import java.util.Properties;

/**
 * An object the store keeps in the database: it is found by its key (for a managed object its
 * name, followed by a tab and the owner name when it has one) and written and read as properties.
 */
public interface DBInterface {
    String getKey();

    Properties getProperties();

    void setProperties(Properties properties);
}
