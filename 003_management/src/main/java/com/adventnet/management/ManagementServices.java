package com.adventnet.management;

/**
 * The requests a client makes to the management server.
 */
public interface ManagementServices
{
    public ManagementServerResultEvent syncSend(Property property);

    public int send(Property property);

    public void sendAction(Property property);

    public String establishSession(Property property);

    public void terminateSession(Property property);
}
