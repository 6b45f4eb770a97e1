package com.adventnet.nms.tools.confchanges;

/**
 * A configuration change that could not be applied or reverted.
 */
public class ConfUpgradeException extends Exception
{
    public ConfUpgradeException(String message)
    {
        super(message);
    }
}
