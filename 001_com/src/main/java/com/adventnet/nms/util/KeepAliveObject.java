package com.adventnet.nms.util;

/**
 * Something that must be heard from regularly (a front end server, say): it expects a keep
 * alive every interval milliseconds, and when missedLimit of them in a row were missed the
 * KeepAliveMonitor runs it (run is what then has to be done, e.g. close the connection).
 */
public abstract class KeepAliveObject implements Runnable
{
    private String name;
    private int interval;
    private int missedLimit;
    private volatile long lastReceived;

    public KeepAliveObject(String name, int interval, int missedLimit)
    {
        this.name = name;
        this.interval = interval;
        this.missedLimit = missedLimit;
        this.lastReceived = System.currentTimeMillis();
    }

    /** Notes that a keep alive came now. */
    public void receivedKeepAlive()
    {
        lastReceived = System.currentTimeMillis();
    }

    /** Whether missedLimit keep alives in a row have not come, as of now. */
    boolean isExpired(long now)
    {
        return now - lastReceived > (long) interval * missedLimit;
    }

    int getInterval()
    {
        return interval;
    }

    public String toString()
    {
        return name;
    }
}
