package com.adventnet.nms.severity;

import java.util.Vector;

/**
 * Steps through the ranked severities, least critical first. moveToHighest goes past the most
 * critical one, so getPreviousCriticality then gives the most critical severity.
 */
public class SeverityIterator {
    private Vector ranked;
    private int position = 0;

    SeverityIterator(Vector ranked) {
        this.ranked = ranked;
    }

    /** The severity at the current position; -1 past either end. */
    public int getCurrent() {
        if (position < 0 || position >= ranked.size()) {
            return -1;
        }
        return ((Integer) ranked.elementAt(position)).intValue();
    }

    public void moveToHighest() {
        position = ranked.size();
    }

    /** Steps to the next less critical severity and returns it; -1 below the least critical. */
    public int getPreviousCriticality() {
        if (position > 0) {
            position--;
            return getCurrent();
        }
        position = -1;
        return -1;
    }
}
