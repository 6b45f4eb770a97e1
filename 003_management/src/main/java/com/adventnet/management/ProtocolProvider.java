package com.adventnet.management;

/**
 * Carries out the requests of one protocol. Results of asynchronous requests are given to
 * the callback listener with the request ID of the property.
 */
public abstract class ProtocolProvider
{
    protected MSCallbackListener callbackListener = null;
    protected MSConnectionListener connectionListener = null;

    public void setCallbackListener(MSCallbackListener listener)
    {
        this.callbackListener = listener;
    }

    public void setConnectionListener(MSConnectionListener listener)
    {
        this.connectionListener = listener;
    }

    /**
     * Opens a session to the target of the property; returns its session key, or null.
     */
    public abstract String establishSession(Property property);

    public abstract void terminateSession(Property property);

    /**
     * Starts the request; its result goes to the callback listener. Returns the request ID.
     */
    public abstract int send(Property property);

    public abstract ManagementServerResultEvent syncSend(Property property);

    public abstract void sendAction(Property property);

    /**
     * Sends each property in turn.
     */
    public void combineSend(Property[] properties)
    {
        for (int i = 0; i < properties.length; i++)
        {
            send(properties[i]);
        }
    }
}
