package com.adventnet.nms.startnms;

/**
 * State of the front end server shared by its parts: how it talks to the back end (proto, TCP or
 * RMI), whether it runs in the back end's JVM, whether it is connected, and how long it keeps
 * trying another back end after a failure.
 */
public class NmsMainFE {
    /** TCP or RMI, as the BE_FE option of the front end. */
    public static String proto = "TCP";
    /** True when the front end runs inside the back end's JVM. */
    public static boolean singleJVM = false;
    /** True while the front end is connected to a back end and serving. */
    public static boolean isStarted = false;
    /** Milliseconds spent retrying a back end after a failover before giving up. */
    public static long retry_period_for_failover = 5 * 60 * 1000L;
}
