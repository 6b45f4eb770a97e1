package com.adventnet.nms.util;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Hooks the mouse wheel of a component up to a MouseWheelListenerWrapper.
 */
public class JDK14Util
{
    /** The wheel turned over the component (and over the listener, when it is a component) goes to the listener. */
    public static void enableMouseWheelSupport(final MouseWheelListenerWrapper listener, Component component)
    {
        MouseWheelListener l = new MouseWheelListener()
        {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                listener.mouseWheelMoved(new MouseWheelEventWrapper(e));
            }
        };
        if(component != null) component.addMouseWheelListener(l);
        if(listener instanceof Component && listener != component) ((Component) listener).addMouseWheelListener(l);
    }
}
