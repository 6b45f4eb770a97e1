package com.adventnet.nms.webclient.performance.poll;

/**
 * Turns the values collected for the utilization reports into percentages,
 * one for each collected value, in the same order. A negative value marks a
 * missing sample and gives -1.
 */
public class IfcUtilizationCalculator
{
    /**
     * CPU load is collected as a percentage already; values beyond 100 are
     * taken as 100.
     */
    public static long[] calculateCPUUtilization(Long[] values)
    {
        long[] utilization = new long[values.length];
        for (int i = 0; i < values.length; i++)
        {
            long value = (values[i] == null) ? -1 : values[i].longValue();
            utilization[i] = (value < 0) ? -1 : Math.min(value, 100);
        }
        return utilization;
    }

    /**
     * The values are the octets received in each poll period (seconds) on an
     * interface of the given speed (bits per second).
     */
    public static long[] calculateInterfaceInUtilization(Long[] values, long ifSpeed, int pollPeriod)
    {
        return calculateInterfaceUtilization(values, ifSpeed, pollPeriod);
    }

    /**
     * The values are the octets sent in each poll period (seconds) on an interface
     * of the given speed (bits per second).
     */
    public static long[] calculateInterfaceOutUtilization(Long[] values, long ifSpeed, int pollPeriod)
    {
        return calculateInterfaceUtilization(values, ifSpeed, pollPeriod);
    }

    /**
     * Percentage of the interface's capacity used in each period: octets * 8 bits
     * * 100 / (speed * period), at most 100.
     */
    private static long[] calculateInterfaceUtilization(Long[] values, long ifSpeed, int pollPeriod)
    {
        long[] utilization = new long[values.length];
        double capacity = (double)ifSpeed * pollPeriod;
        for (int i = 0; i < values.length; i++)
        {
            long octets = (values[i] == null) ? -1 : values[i].longValue();
            if (octets < 0 || capacity <= 0)
            {
                utilization[i] = -1;
                continue;
            }
            utilization[i] = Math.min(Math.round(octets * 8 * 100 / capacity), 100);
        }
        return utilization;
    }
}
