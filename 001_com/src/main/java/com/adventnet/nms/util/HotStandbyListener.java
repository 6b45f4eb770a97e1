package com.adventnet.nms.util;

/**
 * Marks a server module that also runs on a hot standby server.
 */
public interface HotStandbyListener
{
}
