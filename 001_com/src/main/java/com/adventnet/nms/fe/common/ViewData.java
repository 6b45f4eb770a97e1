package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * One page of a custom view: the rows fetched (each the properties of one object), the column
 * they are ordered by and how many objects the whole view holds.
 */
public class ViewData implements Serializable
{
    private Vector data = null;
    private String orderBy = null;
    private long totalLength = 0;

    public ViewData(Vector data, String orderBy, long totalLength)
    {
	this.data = data;
	this.orderBy = orderBy;
	this.totalLength = totalLength;
    }

    /**
     * The rows of the page.
     * 
     * @throws CustomViewException
     *                 when the page was never fetched
     */
    public Vector getData() throws CustomViewException
    {
	if (data == null)
	{
	    throw new CustomViewException("No data fetched for the view");
	}
	return data;
    }

    public String getOrderBy()
    {
	return orderBy;
    }

    public long getTotalLength()
    {
	return totalLength;
    }
}
