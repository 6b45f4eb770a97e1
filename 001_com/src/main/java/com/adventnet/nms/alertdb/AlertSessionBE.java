package com.adventnet.nms.alertdb;

/**
 * Server side of an alert client session. The print command (PRINT_COMMAND) that the alert
 * sessions use to print alert lists is kept here for all sessions.
 */
public class AlertSessionBE
{
    public static String printCommand = null;
}
