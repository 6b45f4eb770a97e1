package com.adventnet.nms.store;

/**
 * Cache size of the database backed vector kept in order of an index column: how many of its entries are held in memory, as configured in
 * conf/DBObjects.conf.
 */
public class DBIndexedVector {
    private static int maxValue = 100;

    public static void setMaxValue(int max) {
        maxValue = max;
    }

    public static int getMaxValue() {
        return maxValue;
    }
}
