package com.adventnet.nms.pollui;

import com.adventnet.nms.mapui.SpecialFilter;

import java.util.Vector;

/**
 * The custom view form of the statistics panel: a view name, the columns it shows (comma separated) and a
 * criterion per column (values may hold * wildcards, ! for not, comma separated alternatives),
 * matching all of them or any. "Add" makes a new view under the panel's node; "Modify" changes
 * the view shown, its criteria filled in. The view goes to the panel (addNewFilter).
 * It is the form of the list view (SpecialFilter) on the statistics panel's columns.
 */
public class SpecialPollFilter extends SpecialFilter
{
    private StatsAdminPanel panel;

    public SpecialPollFilter(StatsAdminPanel panel)
    {
	super(panel);
	this.panel = panel;
    }

    protected Vector columnFields()
    {
	return panel.columnFieldsVector;
    }
}
