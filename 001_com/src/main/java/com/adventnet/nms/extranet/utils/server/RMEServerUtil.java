package com.adventnet.nms.extranet.utils.server;

import java.util.Hashtable;

/**
 * Start state of the server-side modules of the remote management (EXTRANET...): whether each
 * has finished its start, and whether that start succeeded.
 */
public class RMEServerUtil
{
    private static final Hashtable initialized = new Hashtable();
    private static final Hashtable successful = new Hashtable();

    public static void setIsModuleInitialized(String module, boolean value)
    {
        initialized.put(module, Boolean.valueOf(value));
    }

    public static boolean isModuleInitialized(String module)
    {
        return Boolean.TRUE.equals(initialized.get(module));
    }

    public static void setIsModuleSuccessful(String module, boolean value)
    {
        successful.put(module, Boolean.valueOf(value));
    }

    public static boolean isModuleSuccessful(String module)
    {
        return Boolean.TRUE.equals(successful.get(module));
    }
}
