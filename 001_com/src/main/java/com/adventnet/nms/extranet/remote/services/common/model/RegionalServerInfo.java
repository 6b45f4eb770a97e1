package com.adventnet.nms.extranet.remote.services.common.model;

/**
 * The topology object of a DMS (a regional server), as the DMS finds itself in its topology.
 */
public interface RegionalServerInfo
{
    /** The difference between the Central Server's clock and the DMS's, in ms. */
    long getTimeDiff();
}
