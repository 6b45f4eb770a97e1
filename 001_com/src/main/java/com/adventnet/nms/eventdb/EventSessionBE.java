package com.adventnet.nms.eventdb;

/**
 * Server side of an event client session. The print command (PRINT_COMMAND) that the event
 * sessions use to print event lists is kept here for all sessions.
 */
public class EventSessionBE
{
    public static String printCommand = null;
}
