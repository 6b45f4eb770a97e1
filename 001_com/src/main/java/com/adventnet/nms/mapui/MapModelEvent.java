package com.adventnet.nms.mapui;

import java.util.EventObject;
import java.util.Properties;

/**
 * A change to the maps the client holds, sent by MapClientInitializer. Its type says what
 * changed: 1 maps added (the models), 3 a map deleted (details with mapName), 4 a map's
 * properties changed (details and the other properties), 5 a status message to show (message,
 * message type and whether to add it), 6 the menu bar to update.
 */
public class MapModelEvent extends EventObject
{
    private int type;
    private MapModel[] models = null;
    private Properties details = null;
    private Properties otherProperties = null;
    private String message = null;
    private String messageType = null;
    private boolean add = false;

    public MapModelEvent(MapClientInitializer source, int type)
    {
	super(source);
	this.type = type;
    }

    public MapModelEvent(MapClientInitializer source, MapModel[] models, int type)
    {
	this(source, type);
	this.models = models;
    }

    public MapModelEvent(MapClientInitializer source, Properties details, int type)
    {
	this(source, type);
	this.details = details;
    }

    public MapModelEvent(MapClientInitializer source, Properties details, Properties otherProperties, int type)
    {
	this(source, type);
	this.details = details;
	this.otherProperties = otherProperties;
    }

    public MapModelEvent(MapClientInitializer source, String message, String messageType, boolean add, int type)
    {
	this(source, type);
	this.message = message;
	this.messageType = messageType;
	this.add = add;
    }

    public int getType()
    {
	return type;
    }

    public MapModel[] getModels()
    {
	return models;
    }

    public Properties getDetails()
    {
	return details;
    }

    public Properties getOtherProperties()
    {
	return otherProperties;
    }

    public String getMessage()
    {
	return message;
    }

    public String getMessageType()
    {
	return messageType;
    }

    public boolean getAdd()
    {
	return add;
    }
}
