package com.adventnet.nms.mapui;

import java.util.Vector;

/**
 * A group of symbols of a map, shown as one symbol in group view. Its status is the worst status
 * of its members.
 */
public class MapGroupComponent extends MapContainerComponent
{
    public MapGroupComponent()
    {
	super();
    }

    /**
     * Adds the symbol and marks it as a member of this group.
     */
    public boolean addSymbol(MapSymbolComponent symbol)
    {
	boolean added = super.addSymbol(symbol);
	if (added)
	{
	    symbol.setGroupName(getName());
	    updateStatus(symbol);
	}
	return added;
    }

    public void addSymbols(Vector v)
    {
	for (int i = 0; i < v.size(); i++)
	{
	    addSymbol((MapSymbolComponent) v.elementAt(i));
	}
    }

    public void deleteLinks(Vector v)
    {
	if (v == null)
	{
	    return;
	}
	for (int i = 0; i < v.size(); i++)
	{
	    deleteLink((MapLinkComponent) v.elementAt(i));
	}
    }

    /**
     * Renames the group and its members' group name with it.
     */
    public void setName(String name)
    {
	super.setName(name);
	for (int i = 0; i < symbols.size(); i++)
	{
	    ((MapSymbolComponent) symbols.elementAt(i)).setGroupName(name);
	}
    }

    /**
     * Takes the member's status when it is worse (lower) than the group's; statuses run from 1
     * (critical) upwards.
     */
    public void updateStatus(MapSymbolComponent member)
    {
	String ms = member.getUserProperty("status");
	if (ms == null)
	{
	    return;
	}
	int memberStatus = toInt(ms, Integer.MAX_VALUE);
	int own = toInt(getUserProperty("status") == null ? "" : getUserProperty("status"), Integer.MAX_VALUE);
	if (memberStatus < own)
	{
	    putProp("status", String.valueOf(memberStatus));
	}
    }
}
