package com.adventnet.nms.alertdb;

/**
 * Implemented by the alert client classes (ALSClient, AlertDialog) that talk to the alert
 * server; their request and reply codes are written where they are used.
 */
public interface AlertConstants
{
}
