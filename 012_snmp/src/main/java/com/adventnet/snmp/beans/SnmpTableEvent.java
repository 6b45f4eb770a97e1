package com.adventnet.snmp.beans;

import java.util.EventObject;

/**
 * Tells an {@link SnmpTableListener} that rows of a table bean changed: the rows firstRow to
 * lastRow (column -1: every column), with their data when the bean gives it, and the kind of
 * change (1 rows changed, 2 rows added, 3 rows removed or a poll ended). lastEvent marks the
 * end of a whole poll of the table.
 */
public class SnmpTableEvent extends EventObject {

    Object data;
    int firstRow;
    int lastRow;
    int column;
    int type;
    boolean lastEvent;

    public SnmpTableEvent(Object source, Object data, int firstRow, int lastRow, int column, int type) {
        this(source, data, firstRow, lastRow, column, type, false);
    }

    public SnmpTableEvent(Object source, Object data, int firstRow, int lastRow, int column, int type,
            boolean lastEvent) {
        super(source);
        this.data = data;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.column = column;
        this.type = type;
        this.lastEvent = lastEvent;
    }
}
