package com.adventnet.nms.util;

import java.awt.event.MouseWheelEvent;

/**
 * A turn of the mouse wheel: its direction and size, and whether it scrolls by units (0) or
 * by blocks (1).
 */
public class MouseWheelEventWrapper
{
    private MouseWheelEvent event;

    MouseWheelEventWrapper(MouseWheelEvent event)
    {
        this.event = event;
    }

    /** Negative for up (or left), positive for down (or right). */
    public int getWheelRotation()
    {
        return event.getWheelRotation();
    }

    /** 0 to scroll by units, 1 to scroll by blocks. */
    public int getScrollType()
    {
        return (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) ? 0 : 1;
    }

    /** The units to scroll per notch. */
    public int getScrollAmount()
    {
        return event.getScrollAmount();
    }
}
