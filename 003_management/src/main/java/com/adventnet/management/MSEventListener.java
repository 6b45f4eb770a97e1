package com.adventnet.management;

/**
 * Receives the notifications registered for with the management server.
 */
public interface MSEventListener
{
    public void setEventResult(Property property, Object event);
}
