package com.adventnet.nms.tftp;

/**
 * Receives the TFTP server's log events and exceptions. The class named by the
 * TFTP_LOGGER argument implements it; the server's log thread calls it.
 */
public interface TftpLogger
{
    void log(TftpLogEvent event);

    void logException(Exception e);
}
