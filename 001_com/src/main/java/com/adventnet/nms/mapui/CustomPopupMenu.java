package com.adventnet.nms.mapui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The popup menu of the client's trees, tables and maps: shown where asked, but moved back onto
 * the screen when it would run off its right or bottom edge.
 */
public class CustomPopupMenu extends JPopupMenu
{
    public CustomPopupMenu()
    {
	super();
    }

    public void show(Component invoker, int x, int y)
    {
	if (invoker == null || !invoker.isShowing())
	{
	    super.show(invoker, x, y);
	    return;
	}
	Dimension size = getPreferredSize();
	Point onScreen = new Point(x, y);
	SwingUtilities.convertPointToScreen(onScreen, invoker);
	int invokerScreenX = onScreen.x - x;
	Rectangle screen = getScreenBounds(invoker);
	if (onScreen.x + size.width > screen.x + screen.width)
	{
	    x -= (onScreen.x + size.width) - (screen.x + screen.width);
	}
	if (onScreen.y + size.height > screen.y + screen.height)
	{
	    y -= (onScreen.y + size.height) - (screen.y + screen.height);
	}
	if (invokerScreenX + x < screen.x)
	{
	    x += screen.x - (invokerScreenX + x);
	}
	super.show(invoker, x, y);
    }

    private Rectangle getScreenBounds(Component invoker)
    {
	GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
	if (gc == null)
	{
	    return new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
	}
	Rectangle bounds = gc.getBounds();
	Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
	return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left
		- insets.right, bounds.height - insets.top - insets.bottom);
    }
}
