package com.adventnet.nms.poll;

import com.adventnet.nms.util.XMLNode;

import java.util.Vector;

/**
 * Registered with PollAPI.register: told of each PolledData added, modified or removed, of
 * each polling object removed (ids of PollConstants), of a configuration read (as XML) and of
 * new polling objects.
 */
public interface PollUnitObserver
{
	void update(int notificationID, PolledData polledData);

	void update(int notificationID, PollingObject poller);

	void update(XMLNode node);

	void update(Vector newAddedPollingObjects);
}
