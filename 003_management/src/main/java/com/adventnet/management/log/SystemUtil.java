package com.adventnet.management.log;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Keeps the console streams, so that messages still reach the console once the standard
 * output and error are redirected to the log files.
 */
public class SystemUtil
{
    public static PrintStream cout = System.out;
    public static PrintStream cerr = System.err;

    /**
     * Takes the current standard streams as the console streams.
     */
    public static void init() throws IOException
    {
        cout = System.out;
        cerr = System.err;
    }
}
