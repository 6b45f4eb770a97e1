package com.adventnet.nms.eventdb;

/**
 * Implemented by the event client classes (EASClient) that talk to the event server; their
 * request and reply codes are written where they are used.
 */
public interface EventConstants
{
}
