package com.adventnet.management.config;

/**
 * Told of the attributes set on each device, e.g. to update the stored device data.
 */
public interface ConfigUpdater
{
    public void updateAttributes(DeviceUpdateEvent event);
}
