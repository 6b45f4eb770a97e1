package com.adventnet.management.client;

import com.adventnet.management.Event;

/**
 * The event the management server sends for a client notification that has no event class of
 * its own.
 */
public class ClientEvent extends Event
{
}
