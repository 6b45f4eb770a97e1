package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a custom view is made of: its id, its name in the tree and its parent node (both kept in
 * the panel properties as TREE-NAME and PARENT), the columns it shows and the criteria that
 * select its objects.
 */
public class CustomViewProperties implements Serializable
{
    private String viewId = null;
    private TableColumn[] tableColumns = null;
    private Properties panelProperties = new Properties();
    private Properties criteriaProperties = new Properties();

    public CustomViewProperties(String viewId, TableColumn[] tableColumns, Properties panelProperties,
	    Properties criteriaProperties)
    {
	this.viewId = viewId;
	this.tableColumns = tableColumns;
	if (panelProperties != null)
	{
	    this.panelProperties = panelProperties;
	}
	if (criteriaProperties != null)
	{
	    this.criteriaProperties = criteriaProperties;
	}
    }

    public String getViewId()
    {
	return viewId;
    }

    /**
     * The name of the view as the tree shows it; the view id when it was given no name.
     */
    public String getViewName()
    {
	return panelProperties.getProperty("TREE-NAME", viewId);
    }

    /**
     * The id of the tree node under which the view hangs.
     */
    public String getParent()
    {
	return panelProperties.getProperty("PARENT");
    }

    public TableColumn[] getTableColumns()
    {
	return tableColumns;
    }

    public Properties getPanelProperties()
    {
	return panelProperties;
    }

    public Properties getCriteriaProperties()
    {
	return criteriaProperties;
    }
}
