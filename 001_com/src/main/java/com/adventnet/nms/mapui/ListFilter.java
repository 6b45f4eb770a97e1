package com.adventnet.nms.mapui;

import com.adventnet.nms.fe.common.AbstractCustomSessionBean;

import java.util.Properties;
import java.util.Vector;

/**
 * The filter of the objects the list view shows: with a filter set (properties the objects must
 * have; values may hold * wildcards, ! for not, comma separated alternatives), the view's table
 * shows only the matching rows of the page, and the table's rows are mapped back to the page's.
 */
public class ListFilter
{
    private NmsListView view;
    private Properties criteria = null;
    /** Table row to row of the view's page. */
    private Vector rowIds = new Vector();

    public ListFilter(NmsListView view)
    {
	this.view = view;
    }

    /** Shows only the rows that match; null shows them all again. */
    public void setFilter(Properties criteria)
    {
	if (criteria == null || criteria.isEmpty())
	{
	    showAll();
	    return;
	}
	this.criteria = criteria;
	view.filtering = true;
	displayResult();
    }

    /** Puts the matching rows of the page in the table. */
    public void displayResult()
    {
	if (criteria == null)
	{
	    return;
	}
	Vector rows = new Vector();
	Vector images = new Vector();
	rowIds = new Vector();
	Vector all = view.getAllPropertyVector();
	for (int i = 0; all != null && i < all.size(); i++)
	{
	    Properties p = (Properties) all.elementAt(i);
	    if (AbstractCustomSessionBean.matches(p, criteria, false))
	    {
		rows.addElement(p);
		if (i < view.imageArray.size())
		{
		    images.addElement(view.imageArray.elementAt(i));
		}
		rowIds.addElement(Integer.valueOf(i));
	    }
	}
	view.listPanel.updateTable(rows, images, null);
    }

    /** The row of the page the table's row shows. */
    public int returnRowId(int row)
    {
	if (row < 0 || row >= rowIds.size())
	{
	    return row;
	}
	return ((Integer) rowIds.elementAt(row)).intValue();
    }

    /** Drops the filter: the table shows the whole page again. */
    public void showAll()
    {
	criteria = null;
	rowIds = new Vector();
	view.filtering = false;
	if (view.getAllPropertyVector() != null)
	{
	    view.listPanel.updateTable(view.getAllPropertyVector(), view.imageArray, null);
	}
    }
}
