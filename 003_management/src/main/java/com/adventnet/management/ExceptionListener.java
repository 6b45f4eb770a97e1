package com.adventnet.management;

import com.adventnet.management.client.MCServerException;

/**
 * Told of an exception the management server met while serving a property.
 */
public interface ExceptionListener
{
    public void processException(Property property, MCServerException exception);
}
