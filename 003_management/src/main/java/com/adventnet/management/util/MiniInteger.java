package com.adventnet.management.util;

/**
 * An int usable as a hashtable key.
 */
public class MiniInteger
{
    private int value;

    public MiniInteger(int value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }

    public boolean equals(Object o)
    {
        return (o instanceof MiniInteger) && ((MiniInteger)o).value == value;
    }

    public int hashCode()
    {
        return value;
    }

    public String toString()
    {
        return Integer.toString(value);
    }
}
