package com.adventnet.nms.topodb;

/**
 * Marks a managed object class whose objects contain other objects: the store keeps their
 * children keys, and their status follows the children when the relation tester says so.
 */
public interface ContainerInterface
{
}
