package com.adventnet.nms.extranet.remote.communication.fw;

/**
 * This interface contains the response ids and Notification ids that are used 
 * in the data transfer between the DMS and Regional Server.
 *
 */
public interface DataTransferID
{
    /**
     * Request ID
     */
    public static final int ID_REQUEST      =       0;
    /**
     * Topology ID
     */
    public static final int TOPOLOGY        =       1;
    /**
     * Event ID
     */
    public static final int EVENT           =       2;
    /**
     * Collect Data ID
     */
    public static final int COLLECT_DATA    =       3;
    /**
     * Application Data ID
     */
    public static final int APPLN_DATA      =       4;
    /**
     * Configuration ID
     */
    public static final int CONFIG          =       5;
    /**
     * Command Response ID
     */
    public static final int COMMAND         =       6;
    /**
     * Collected Info ID
     */
    public static final int COLLECTED_INFO  =       7;
    /**
     * Configuration Update ID
     */
    public static final int CONF_UPDATE     =       8;

    public static final int REGIONAL_SHUTDOWN = 9;
    public static final int SYSLOG          =       10;
    /**
     * Module id used by the polled data observer for notifications to and from the Central Server;
     * it must match the value returned by getModuleID.
     */
    public static final int POLLED_DATA     =       11;
    public static final int INETSERVICE     =       12;
    public static final int DOWNLOAD_REQUEST=       13;
    public static final int PATCH_VERSION   =       14;
    public static final int MIBBROWSER      =       15;
    public static final int PROBE_STATUS     =       16;
    /**
     * These ids are sent as plain integers between the DMS and the Regional Server, so both sides
     * must use the same numbering; existing values must not be renumbered, and new ones should
     * take unused numbers.
     */
    public static final int DATA_ACK        =       17;
    public static final int ALERT           =       18;

}
