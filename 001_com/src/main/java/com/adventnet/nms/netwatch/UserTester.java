package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * A status test of the user's own, named in the discovery configuration for a kind of device:
 * objects whose tester is "usertest" get their status from it.
 */
public interface UserTester
{
	/** The status (a severity value) of the object. */
	int test(ManagedObject object);
}
