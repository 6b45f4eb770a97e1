package com.adventnet.management;

/**
 * A component told when the device of its session can no longer be reached.
 */
public interface DeviceConnectionListener
{
    public void processConnectionDown(Property property);
}
