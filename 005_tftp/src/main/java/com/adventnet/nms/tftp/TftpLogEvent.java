package com.adventnet.nms.tftp;

import java.util.Map;
import java.util.Properties;

/**
 * One event of the TFTP server log: the properties the server recorded (transactionID,
 * clientIP, portNo, fileName, command, currentClients, time, type, message, errorCode).
 */
public class TftpLogEvent extends Properties
{
    public TftpLogEvent() {
    }

    public TftpLogEvent(Object event) {
        if(event instanceof Map)
            putAll((Map)event);
    }
}
