package com.adventnet.nms.store.relational;

import com.adventnet.nms.store.NmsStorageException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the event module's configuration in the database, so front ends and tools read it there:
 * trap filters (TrapFilter), trap parsers (TrapParser), event parsers (EventParser), event filters
 * (EventFilter) with their actions (EventFilterAction) and the trap port (TrapPort). Each call
 * replaces the table's rows.
 */
public class RelationalEventFilter {
    private FilterTableWriter writer;

    public RelationalEventFilter(RelationalAPI relapi) {
        writer = new FilterTableWriter(relapi);
    }

    public void populateTrapFilterDB(Vector filters) throws NmsStorageException {
        writer.replace("TrapFilter", filters);
    }

    public void populateTrapParserDB(Vector parsers) throws NmsStorageException {
        writer.replace("TrapParser", parsers);
    }

    public void populateEventParserDB(Vector parsers) throws NmsStorageException {
        writer.replace("EventParser", parsers);
    }

    public void populateEventFilterDB(Vector filters) throws NmsStorageException {
        writer.replace("EventFilter", filters);
    }

    /** filter name -> Vector of the properties of its actions (with className). */
    public void populateEventFilterActionDB(Hashtable actions) throws NmsStorageException {
        writer.replace("EventFilterAction", actions);
    }

    public void populateTrapPortDB(String trapPort) throws NmsStorageException {
        Hashtable props = new Hashtable();
        props.put("name", "TrapPort");
        props.put("port", trapPort);
        Vector one = new Vector();
        one.addElement(props);
        writer.replace("TrapPort", one);
    }
}
