package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * A request for one page of a custom view: which user and view, which part (from index and
 * length), its order, and the criteria that narrow the view's own.
 */
public class ViewCriteria implements Serializable
{
    private String userName = null;
    private String viewId = null;
    private int fromIndex = 1;
    private int viewLength = 25;
    private String orderbyColumn = null;
    private boolean ascendingOrder = true;
    private Properties criteria = null;
    private boolean allProperties = false;
    private boolean performOR = false;
    private boolean appendCriteria = false;
    private boolean adjustFromIndex = false;
    private boolean temporaryCustomView = false;
    private TableColumn[] tableColumns = null;

    public ViewCriteria()
    {
    }

    public ViewCriteria(String userName, String viewId)
    {
	this.userName = userName;
	this.viewId = viewId;
    }

    public String getUserName()
    {
	return userName;
    }

    public String getViewId()
    {
	return viewId;
    }

    public int getFromIndex()
    {
	return fromIndex;
    }

    public void setFromIndex(int fromIndex)
    {
	this.fromIndex = fromIndex;
    }

    public int getViewLength()
    {
	return viewLength;
    }

    public void setViewLength(int viewLength)
    {
	this.viewLength = viewLength;
    }

    public String getOrderbyColumn()
    {
	return orderbyColumn;
    }

    public void setOrderbyColumn(String orderbyColumn)
    {
	this.orderbyColumn = orderbyColumn;
    }

    public boolean isAscendingOrder()
    {
	return ascendingOrder;
    }

    public void setAscendingOrder(boolean ascendingOrder)
    {
	this.ascendingOrder = ascendingOrder;
    }

    /**
     * The order as a web form gives it; null keeps the order set before.
     */
    public void setAscendingOrder(Boolean ascendingOrder)
    {
	if (ascendingOrder != null)
	{
	    this.ascendingOrder = ascendingOrder.booleanValue();
	}
    }

    public Properties getCriteria()
    {
	return criteria;
    }

    public void setCriteria(Properties criteria)
    {
	this.criteria = criteria;
    }

    public boolean isAllProperties()
    {
	return allProperties;
    }

    public void setAllProperties(boolean allProperties)
    {
	this.allProperties = allProperties;
    }

    public boolean isPerformOR()
    {
	return performOR;
    }

    public void setPerformOR(boolean performOR)
    {
	this.performOR = performOR;
    }

    public boolean isAppendCriteria()
    {
	return appendCriteria;
    }

    public void setAppendCriteria(boolean appendCriteria)
    {
	this.appendCriteria = appendCriteria;
    }

    public boolean isAdjustFromIndex()
    {
	return adjustFromIndex;
    }

    public void setAdjustFromIndex(boolean adjustFromIndex)
    {
	this.adjustFromIndex = adjustFromIndex;
    }

    public boolean isTemporaryCustomView()
    {
	return temporaryCustomView;
    }

    public void setTemporaryCustomView(boolean temporaryCustomView)
    {
	this.temporaryCustomView = temporaryCustomView;
    }

    public TableColumn[] getTableColumns()
    {
	return tableColumns;
    }

    public void setTableColumns(TableColumn[] tableColumns)
    {
	this.tableColumns = tableColumns;
    }
}
