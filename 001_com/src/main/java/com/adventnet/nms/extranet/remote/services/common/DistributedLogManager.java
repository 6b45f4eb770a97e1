package com.adventnet.nms.extranet.remote.services.common;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/**
 * The log users of distributed monitoring: DISTOUT for the progress of the communication and
 * DISTERR for its failures. They write to the standard streams until init() finds the users of
 * the same names in the logging configuration (conf/logging_parameters.conf).
 */
public class DistributedLogManager
{
    public static LogUser DISTOUT = new DefaultLogUser(null, 3, "DISTOUT");
    public static LogUser DISTERR = new DefaultLogUser(null, 3, "DISTERR");

    private static String moduleMessage = null;

    /**
     * The message written first once logging starts, naming the side (central server or DMS).
     */
    public static void setModuleMessage(String message)
    {
        moduleMessage = message;
    }

    public static void init()
    {
        LogUser user = LogMgr.getLogUser("DISTOUT");
        if (user != null)
        {
            DISTOUT = user;
        }
        user = LogMgr.getLogUser("DISTERR");
        if (user != null)
        {
            DISTERR = user;
        }
        if (moduleMessage != null)
        {
            DISTOUT.log(moduleMessage, 1);
            DISTERR.log(moduleMessage, 1);
        }
    }
}
