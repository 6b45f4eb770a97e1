package com.adventnet.nms.extranet.remote.communication.fw;

/**
 * Starts the Central Server end of the communication: publishes the SPPCommAPI that the DMSs call.
 */
public interface SPPCommInitIfc
{
}
