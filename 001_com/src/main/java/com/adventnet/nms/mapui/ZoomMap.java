package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The overview of a map in its zoom window: the map's background scaled to the window, and the
 * rectangle of the part of the map the view shows (currentView, in overview pixels), which the
 * user drags to scroll the map.
 */
public class ZoomMap extends JComponent
{
    /** The part of the map shown, in overview pixels. */
    public Rectangle currentView = new Rectangle();
    /** The background image of the map shown. */
    public String imageName = "";
    private Image image = null;

    public ZoomMap(String imageName)
    {
	super();
	setImage(imageName);
    }

    public void setImage(String name)
    {
	imageName = (name == null) ? "" : name;
	image = null;
	if (imageName.length() > 0)
	{
	    image = NmsClientUtil.getImage(imageName);
	}
	repaint();
    }

    /**
     * The view of the map (its virtual size, scroll offset and view size, in map pixels) as a
     * rectangle of the overview.
     */
    public void setValues(int virtualWidth, int virtualHeight, int zoomX, int zoomY, int viewWidth, int viewHeight)
    {
	if (virtualWidth <= 0 || virtualHeight <= 0 || getWidth() <= 0 || getHeight() <= 0)
	{
	    return;
	}
	double fx = (double) getWidth() / virtualWidth;
	double fy = (double) getHeight() / virtualHeight;
	currentView.setBounds((int) (zoomX * fx), (int) (zoomY * fy), (int) (viewWidth * fx), (int) (viewHeight * fy));
	repaint();
    }

    /**
     * Keeps the rectangle inside the overview after the window was resized: v holds the room
     * left across and down (window size less rectangle size) and the rectangle's place.
     */
    public void setValuesForZoomRectangle(int[] v)
    {
	int x = Math.max(0, Math.min(v[2], v[0]));
	int y = Math.max(0, Math.min(v[3], v[1]));
	currentView.setLocation(x, y);
	repaint();
    }

    protected void paintComponent(Graphics g)
    {
	g.setColor(Color.white);
	g.fillRect(0, 0, getWidth(), getHeight());
	if (image != null)
	{
	    g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
	g.setColor(Color.red);
	g.drawRect(currentView.x, currentView.y, Math.max(1, currentView.width - 1), Math.max(1,
		currentView.height - 1));
    }
}
