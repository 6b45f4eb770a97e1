package com.adventnet.management.config;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/**
 * The logs of the configuration server: CONFIGOUT for messages, CONFIGERR for errors.
 */
public class ConfigLogger
{
    public static boolean DEBUG = false;
    public static int DEBUG_LEVEL = 1;
    public static DefaultLogUser CONFIGOUT = new DefaultLogUser(null, 1, "CONFIG");
    public static DefaultLogUser CONFIGERR = new DefaultLogUser(System.err, 1, "CONFIG");

    /**
     * Sends the logs to the files the logging parameters file gives for CONFIGOUT and CONFIGERR.
     */
    public static void init(String confFile) throws Exception
    {
        LogMgr.init(ConfigServer.CONFIG_ROOT_DIR, confFile);
        LogUser out = LogMgr.getLogUser("CONFIGOUT");
        LogUser err = LogMgr.getLogUser("CONFIGERR");
        if (out instanceof DefaultLogUser)
        {
            CONFIGOUT = (DefaultLogUser)out;
        }
        if (err instanceof DefaultLogUser)
        {
            CONFIGERR = (DefaultLogUser)err;
        }
    }
}
