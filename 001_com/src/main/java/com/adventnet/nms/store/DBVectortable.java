package com.adventnet.nms.store;

/**
 * Cache size of the database backed table of vectors per key: how many of its entries are held in memory, as configured in
 * conf/DBObjects.conf.
 */
public class DBVectortable {
    private static int maxValue = 100;

    public static void setMaxValue(int max) {
        maxValue = max;
    }

    public static int getMaxValue() {
        return maxValue;
    }
}
