package com.adventnet.nms.store.relational;

import java.util.Properties;
import java.util.Vector;

/** Selects objects by their user properties, kept in a table of their own. */
public interface UserTableProperties {
    void setRelAPI(Object relapi);

    /** Keys of the objects with all the given user properties. */
    Vector getObjectNamesWithProps(Properties props);
}
