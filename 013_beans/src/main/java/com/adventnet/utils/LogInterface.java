package com.adventnet.utils;

/**
 * A log client of {@link LogManager}: it receives the messages the SNMP beans and screens log.
 */
public interface LogInterface {

    void dbg(String message);

    void err(String message);
}
