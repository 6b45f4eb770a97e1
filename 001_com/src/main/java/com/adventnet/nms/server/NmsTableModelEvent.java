package com.adventnet.nms.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * A change of the rows a client shows for one custom view, sent from the server: the properties
 * of the rows changed, each with its row index in the client's table and its action (1 insert,
 * 0 modify, -1 delete), and the view's range and total number of rows after the change.
 */
public class NmsTableModelEvent implements TableModelEvent, Serializable {
    private int type;
    private String viewId;
    private Vector properties;
    private int[] rowIndexes;
    private int[] actions;
    private int startIndex;
    private int endIndex;
    private int totalRowCount;

    public NmsTableModelEvent(int type, String viewId, Vector properties, int[] rowIndexes, int[] actions,
                              int startIndex, int endIndex, int totalRowCount) {
        this.type = type;
        this.viewId = viewId;
        this.properties = properties;
        this.rowIndexes = rowIndexes;
        this.actions = actions;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.totalRowCount = totalRowCount;
    }

    public int getType() {
        return type;
    }

    public String getViewId() {
        return viewId;
    }

    public Vector getProperties() {
        return properties;
    }

    public int[] getRowIndexesOfClientTableModel() {
        return rowIndexes;
    }

    public int[] getActionEvents() {
        return actions;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getTotalRowCount() {
        return totalRowCount;
    }
}
