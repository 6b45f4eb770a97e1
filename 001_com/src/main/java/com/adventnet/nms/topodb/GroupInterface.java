package com.adventnet.nms.topodb;

/**
 * Marks a managed object class whose objects are groups: the store keeps their members in the
 * group table.
 */
public interface GroupInterface
{
}
