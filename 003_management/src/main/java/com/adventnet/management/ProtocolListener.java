package com.adventnet.management;

/**
 * A component that receives the results, errors, exceptions and events of its properties.
 */
public abstract class ProtocolListener implements ExceptionListener, MSEventListener
{
    public abstract void setProtocolResult(Property property, Object result);

    public abstract void processError(Property property, Object error);

    public abstract void processError(Property property, Object errStat, Object errString);
}
