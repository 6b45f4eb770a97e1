package com.adventnet.nms.store;

/**
 * Cache size of the vector kept in a file of the state directory when no database is used: how many of its entries are held in memory, as configured in
 * conf/DBObjects.conf.
 */
public class SerializeVector {
    private static int maxValue = 100;

    public static void setMaxValue(int max) {
        maxValue = max;
    }

    public static int getMaxValue() {
        return maxValue;
    }
}
