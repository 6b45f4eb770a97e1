package com.adventnet.nms.util;

/**
 * Gives a ListView the text of each cell and the kind of each column (for sorting).
 */
public interface ListViewModel
{
    /** The text of the column key for the row object. */
    String getProperty(Object row, String key);

    /** The kind of the column (a ColumnSorter type), or null for plain text. */
    Integer getColumnType(Object row, String key);
}
