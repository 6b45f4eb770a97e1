package com.adventnet.nms.store.relational;

import com.adventnet.nms.store.NmsStorageException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the alert filters (AlertFilter) and their actions (AlertFilterAction) in the database;
 * each call replaces the table's rows.
 */
public class RelationalAlertFilter {
    private FilterTableWriter writer;

    public RelationalAlertFilter(RelationalAPI relapi) {
        writer = new FilterTableWriter(relapi);
    }

    public void populateAlertFilterDB(Vector filters) throws NmsStorageException {
        writer.replace("AlertFilter", filters);
    }

    /** filter name -> Vector of the properties of its actions (with className). */
    public void populateAlertFilterActionDB(Hashtable actions) throws NmsStorageException {
        writer.replace("AlertFilterAction", actions);
    }
}
