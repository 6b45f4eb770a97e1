package com.adventnet.management.util;

import com.adventnet.management.log.DefaultLogUser;

/**
 * The logs of the management server: MSOUT for messages, MSERR for errors.
 */
public class MSLogger
{
    public static DefaultLogUser MSOUT = new DefaultLogUser(null, 1, "MS");
    public static DefaultLogUser MSERR = new DefaultLogUser(System.err, 1, "MS");
}
