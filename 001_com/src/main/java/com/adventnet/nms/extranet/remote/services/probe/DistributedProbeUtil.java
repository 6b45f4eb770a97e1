package com.adventnet.nms.extranet.remote.services.probe;

/**
 * Switches of the DMS set from its start arguments (NmsProcessesBE.conf): whether events pass the
 * alert filter before they are sent, and whether they are sent at once instead of in batches.
 */
public class DistributedProbeUtil
{
    public static boolean sendEventsImmediate = false;
    private static boolean alertFilterEnabled = true;

    public static boolean isAlertFilterEnabled()
    {
        return alertFilterEnabled;
    }

    public static void setIsAlertFilterEnabled(boolean enabled)
    {
        alertFilterEnabled = enabled;
    }
}
