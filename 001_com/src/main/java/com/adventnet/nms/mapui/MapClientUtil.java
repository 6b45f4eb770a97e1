package com.adventnet.nms.mapui;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Map menu actions that change how a map is laid out: ordering its symbols by a property, and
 * the number of symbols a group of the map takes.
 */
public class MapClientUtil
{
    /**
     * Puts the symbols of the map shown in the order of the property's values (numbers as
     * numbers) and lays the map out again in that order.
     */
    public static void orderByProperty(MapApplet applet, final String property)
    {
	DefaultMapModel model = applet.getModel();
	if (model == null || property == null)
	{
	    return;
	}
	Vector symbols = model.symbols;
	final String key = property.trim();
	java.util.Collections.sort(symbols, new java.util.Comparator()
	{
	    public int compare(Object a, Object b)
	    {
		String x = ((MapSymbolComponent) a).getProperty(key);
		String y = ((MapSymbolComponent) b).getProperty(key);
		if (x == null || y == null)
		{
		    return (x == null) ? ((y == null) ? 0 : 1) : -1;
		}
		return CommonUtil.compareValues(x, y);
	    }
	});
	for (int i = 0; i < symbols.size(); i++)
	{
	    ((MapSymbolComponent) symbols.elementAt(i)).setAnchored(false);
	}
	model.layoutMap();
	applet.updateObjs();
    }

    /**
     * Asks the user how many symbols a group of the map takes (0: groups of any size) and keeps
     * it on the server with the map.
     */
    public static void setNoOfSymbolsPerGroup(MapApplet applet)
    {
	DefaultMapModel model = applet.getModel();
	if (model == null)
	{
	    return;
	}
	String value = JOptionPane.showInputDialog(NmsClientUtil.getFrame(applet), NmsClientUtil
		.GetString("Number of symbols in each group"), String.valueOf(model.getNoOfSymbolsInEachGroup()));
	if (value == null)
	{
	    return;
	}
	int size;
	try
	{
	    size = Integer.parseInt(value.trim());
	}
	catch (NumberFormatException e)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Invalid number ") + value);
	    return;
	}
	if (size < 0)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Invalid number ") + value);
	    return;
	}
	model.setNoOfSymbolsInEachGroup(size);
	MapClientInitializer.masclient.sendSaveRequestForGroupSize("default", model.getName(), String.valueOf(size));
	model.layoutMap();
	applet.updateObjs();
    }
}
