package com.adventnet.nms.poll;

/**
 * Notification ids the PollUnitObservers get.
 */
public interface PollConstants
{
	int POLLED_DATA_MODIFIED = 21;
	int POLLED_DATA_ADDED = 22;
	int POLLED_DATA_REMOVED = 26;
	int POLLING_OBJECT_ADDED = 32;
	int POLLING_OBJECT_REMOVED = 33;
}
