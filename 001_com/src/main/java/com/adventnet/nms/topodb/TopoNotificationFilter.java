package com.adventnet.nms.topodb;

/**
 * Registered with the TopoNotificationRegistry: sees each change before the topology listeners
 * do. It gives back the event to send (the same one or another), or null to send nothing.
 */
public interface TopoNotificationFilter
{
	TopoNotificationEvent filter(TopoNotificationEvent event);
}
