package com.adventnet.nms.server;

/** A change of a custom view's table; the type tells which kind (e.g. 10 status only, 22 all rows). */
public interface TableModelEvent {
    int getType();
}
