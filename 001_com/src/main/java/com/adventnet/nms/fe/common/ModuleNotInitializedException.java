package com.adventnet.nms.fe.common;

/**
 * Thrown when a front end module is asked for its session before it has been started.
 */
public class ModuleNotInitializedException extends Exception
{
    public ModuleNotInitializedException(String message)
    {
	super(message);
    }
}
