package com.adventnet.nms.topodb;

/**
 * Message types of the list protocol between the topology list clients, the front end and the
 * list session of the back end.
 */
public interface TopoConstants
{
	/** A message to show the user as information. */
	int INFO_MESSAGE = 13;
	/** A message to show the user as an error. */
	int ERROR_MESSAGE = 14;
	/** The properties of a map. */
	int MAP_PROPERTIES = 16;
	/** The answer to a change of the managed state. */
	int MANAGE_RESPONSE = 17;
}
