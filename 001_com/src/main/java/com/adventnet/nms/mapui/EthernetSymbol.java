package com.adventnet.nms.mapui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * The bus a map of ethernet layout draws its symbols along: a thick line across the view, half
 * way down; the symbols' links (EthernetInterface) drop onto it.
 */
public class EthernetSymbol
{
    /** Left end of the bus on the screen. */
    public Point p = new Point(0, 0);
    /** Right end of the bus on the screen. */
    public Point np = new Point(1, 1);

    private static final int MARGIN = 10;
    private static final int THICKNESS = 4;

    /** The height of the bus on the screen for the model's view. */
    static int busY(MapModel model)
    {
	return model.viewHeight / 2;
    }

    public void init_points(MapModel model)
    {
	int y = busY(model);
	p = new Point(MARGIN, y);
	np = new Point(Math.max(MARGIN + 1, model.viewWidth - MARGIN), y);
    }

    public void paintComponent(Graphics g, BasicMap map, CustomFont font, DefaultMapModel model)
    {
	g.setColor(Color.darkGray);
	if (g instanceof Graphics2D)
	{
	    Stroke old = ((Graphics2D) g).getStroke();
	    ((Graphics2D) g).setStroke(new BasicStroke(THICKNESS));
	    g.drawLine(p.x, p.y, np.x, np.y);
	    ((Graphics2D) g).setStroke(old);
	}
	else
	{
	    g.fillRect(p.x, p.y - THICKNESS / 2, np.x - p.x, THICKNESS);
	}
    }
}
