package com.adventnet.nms.mapui;

import java.util.EventObject;

/**
 * A change of a map model: its kind (a number the model gives, e.g. 4 for a link added) and the
 * symbols, links or groups it concerns.
 */
public class MapEvent extends EventObject
{
    private MapSymbolComponent[] components;
    private int type;

    public MapEvent(DefaultMapModel model, MapSymbolComponent[] components, int type)
    {
	super(model);
	this.components = components;
	this.type = type;
    }

    public MapEvent(DefaultMapModel model, int type)
    {
	this(model, null, type);
    }

    public MapSymbolComponent[] getComponents()
    {
	return components;
    }

    public int getType()
    {
	return type;
    }

    public DefaultMapModel getModel()
    {
	return (DefaultMapModel) getSource();
    }
}
