package com.adventnet.nms.util;

import java.util.Properties;

/**
 * Holds the values the start classes work out at start up (SERVER_TYPE, ROOT_DIR, NMS_BE_PORT,
 * ...), so that other parts of the same JVM can read them later.
 */
public class InternalUtil
{
    private static Properties internalProps = new Properties();

    public static void setInternalProperty(String key, String value)
    {
        if(key == null) return;
        if(value == null) internalProps.remove(key);
        else internalProps.setProperty(key, value);
    }

    /** The value set under key, or null if nothing was set. */
    public static String getInternalValue(String key)
    {
        if(key == null) return null;
        return internalProps.getProperty(key);
    }
}
