package com.adventnet.management;

/**
 * Changes a result before it is given to the client; named by the property's filter class.
 */
public abstract class Filter
{
    public abstract Object getFilteredObject(Property property, Object result, String parameters);
}
