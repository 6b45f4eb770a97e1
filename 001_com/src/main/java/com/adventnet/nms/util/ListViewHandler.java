package com.adventnet.nms.util;

import java.awt.Component;

/**
 * What a ListView tells the panel that shows it: selections, clicks, sorting and column
 * changes. Rows are indexes into the panel's row list.
 */
public interface ListViewHandler
{
    void handleRowSelection(int row);

    void handleRowDeselection(int row);

    /** @param selectedRows one flag per row, true for the rows selected */
    void handleMultipleSelection(boolean[] selectedRows);

    void handleDoubleClick(int row);

    void handleRightClick(int row, Component component, int x, int y);

    /**
     * A sort column was chosen: {"1" primary or "0" secondary, column index, "1" ascending
     * or "0" descending, column key}.
     * @return true when the panel sorts the rows itself (on the server), false to sort them
     *         in the view
     */
    boolean handleSorting(String[] info);

    /**
     * With {column names, column keys, column widths} the columns were changed and the panel
     * keeps them; with null the view asks for the columns kept, and gets them or null.
     */
    Object[] handleColumnResizing(Object[] info);
}
