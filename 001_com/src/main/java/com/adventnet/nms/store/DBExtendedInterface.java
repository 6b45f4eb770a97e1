package com.adventnet.nms.store;

import java.util.Properties;

/**
 * An object of the store that also carries user properties, kept apart from its own properties
 * (in a table of their own in the database). The store hands out clones of such objects.
 */
public interface DBExtendedInterface extends DBInterface, Cloneable {
    Properties getUserProperties();
}
