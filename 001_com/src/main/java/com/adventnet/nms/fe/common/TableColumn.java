package com.adventnet.nms.fe.common;

import java.io.Serializable;

/**
 * A column of a custom view table: the property it shows, the heading it shows it under and its
 * width in pixels.
 */
public class TableColumn implements Serializable
{
    private String columnName = null;
    private String displayName = null;
    private int width = 50;

    public TableColumn()
    {
    }

    /**
     * A column whose heading is the property name itself.
     */
    public TableColumn(String columnName)
    {
	this(columnName, columnName, 50);
    }

    public TableColumn(String columnName, String displayName, int width)
    {
	this.columnName = columnName;
	this.displayName = displayName;
	this.width = width;
    }

    public String getColumnName()
    {
	return columnName;
    }

    public String getDisplayName()
    {
	return displayName;
    }

    public int getWidth()
    {
	return width;
    }

    public String toString()
    {
	return columnName;
    }
}
