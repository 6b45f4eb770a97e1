package com.adventnet.nms.fault;

/**
 * Thrown when an operation of the fault module (alerts, filters, annotations) cannot be done.
 */
public class FaultException extends Exception
{
    public FaultException()
    {
        super();
    }

    public FaultException(String message)
    {
        super(message);
    }
}
