package com.adventnet.nms.util;

import java.io.File;

/**
 * Reads and changes the logging configuration of the running server
 * (conf/logging_parameters.conf): a change is written to the file and applied at once.
 */
public class LoggingRuntimeAdministrator
{
    static final String LOGGING_CONF = "conf/logging_parameters.conf"; //No I18N

    public LoggingRuntimeAdministrator()
    {
    }

    /** The root node of the logging configuration, or null when it cannot be read. */
    public XMLNode getLoggingRootNode()
    {
        return new XMLDataReader(PureUtils.rootDir + LOGGING_CONF, false).getRootNode();
    }

    /** Makes the node the logging configuration: writes it and sets the loggers up again from it. */
    public void modifyNode(XMLNode root)
    {
        if(root == null) return;
        File file = new File(PureUtils.rootDir + LOGGING_CONF);
        PureServerUtils.backupFile(file, new File(PureUtils.rootDir + "conf/backup")); //No I18N
        new XMLDataWriter(file.getPath(), root);
        NmsLogMgr.init(PureUtils.rootDir, LOGGING_CONF);
    }
}
