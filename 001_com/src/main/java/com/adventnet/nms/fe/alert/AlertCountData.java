package com.adventnet.nms.fe.alert;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The number of alarms of each category and severity, as the alarm count panels show them. Next
 * to the categories stand two summary rows: "Categories-Total" (the categories asked for, added
 * up) and "Totals" (all the alarms).
 */
public class AlertCountData implements Serializable
{
    public static final String CATEGORIES_TOTAL = "Categories-Total";
    public static final String TOTALS = "Totals";

    /** Category to (severity to count). */
    private Hashtable counts = new Hashtable();
    private String[] requiredCategories = null;

    /**
     * @param requiredCategories the categories asked for, or null for all of them
     */
    public AlertCountData(String[] requiredCategories)
    {
	this.requiredCategories = requiredCategories;
    }

    /** Counts one alarm. */
    public void addAlert(String category, int severity)
    {
	if (category == null)
	{
	    category = "";
	}
	add(category, severity);
	add(TOTALS, severity);
	if (isRequired(category))
	{
	    add(CATEGORIES_TOTAL, severity);
	}
    }

    private boolean isRequired(String category)
    {
	if (requiredCategories == null)
	{
	    return true;
	}
	for (int i = 0; i < requiredCategories.length; i++)
	{
	    if (category.equals(requiredCategories[i]))
	    {
		return true;
	    }
	}
	return false;
    }

    private void add(String category, int severity)
    {
	Hashtable bySeverity = (Hashtable) counts.get(category);
	if (bySeverity == null)
	{
	    bySeverity = new Hashtable();
	    counts.put(category, bySeverity);
	}
	Integer key = Integer.valueOf(severity);
	Integer n = (Integer) bySeverity.get(key);
	bySeverity.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    /** The alarms of the category with the severity. */
    public int getAlertCount(String category, int severity)
    {
	Hashtable bySeverity = (Hashtable) counts.get(category);
	Integer n = (bySeverity == null) ? null : (Integer) bySeverity.get(Integer.valueOf(severity));
	return (n == null) ? 0 : n.intValue();
    }

    /** All the alarms with the severity. */
    public double getAlertsCount(int severity)
    {
	return getAlertCount(TOTALS, severity);
    }

    /** Every category that has alarms, in order, then Totals. */
    public String[] getCategoryList()
    {
	TreeSet names = new TreeSet();
	Enumeration e = counts.keys();
	while (e.hasMoreElements())
	{
	    String c = (String) e.nextElement();
	    if (!c.equals(TOTALS) && !c.equals(CATEGORIES_TOTAL))
	    {
		names.add(c);
	    }
	}
	Vector v = new Vector(names);
	v.addElement(TOTALS);
	return (String[]) v.toArray(new String[v.size()]);
    }

    /** The categories asked for, then Categories-Total and Totals. */
    public String[] getRequiredCategoryList()
    {
	if (requiredCategories == null)
	{
	    return getCategoryList();
	}
	String[] list = new String[requiredCategories.length + 2];
	System.arraycopy(requiredCategories, 0, list, 0, requiredCategories.length);
	list[requiredCategories.length] = CATEGORIES_TOTAL;
	list[requiredCategories.length + 1] = TOTALS;
	return list;
    }
}
