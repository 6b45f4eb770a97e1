package com.adventnet.nms.topodb;

/**
 * A discovery filter (listed in conf/discovery.filters): it sees each object discovery found
 * before it is added, and gives back the object to add (changed or not), or null to drop it.
 */
public interface FoundFilter
{
	ManagedObject filterObject(ManagedObject mo, TopoAPI api);
}
