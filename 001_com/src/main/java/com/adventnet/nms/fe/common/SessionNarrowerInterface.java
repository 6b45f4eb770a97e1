package com.adventnet.nms.fe.common;

/**
 * Gives a module's session bean from a container (the EJB form of a session): the front end
 * loads the narrower by name and casts what it gives to the module's session bean.
 */
public interface SessionNarrowerInterface
{
    public Object getInstance() throws Exception;
}
