package com.adventnet.nms.util;

/**
 * Told of the mouse wheel turned over a component JDK14Util watches.
 */
public interface MouseWheelListenerWrapper
{
    void mouseWheelMoved(MouseWheelEventWrapper e);
}
