package com.adventnet.management.log;

/**
 * A named log to which messages are written at a level, and failures with their cause.
 */
public interface LogUser
{
    /**
     * Writes the message when level is not above the level of this log.
     */
    public void log(String message, int level);

    /**
     * Writes a failure message; a Throwable cause is written with its stack trace.
     */
    public void fail(String message, Object cause);
}
