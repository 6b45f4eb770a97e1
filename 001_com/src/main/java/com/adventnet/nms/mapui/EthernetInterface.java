package com.adventnet.nms.mapui;

import java.awt.Point;

/**
 * A link of a map of ethernet layout: it joins its symbol (the source, else the destination)
 * straight down or up to the ethernet bus.
 */
public class EthernetInterface extends MapLinkComponent
{
    public EthernetInterface()
    {
	super();
    }

    public void init_points(MapModel model)
    {
	MapSymbolComponent s = (MapSymbolComponent) getSourceBasedOnGroup();
	if (s == null)
	{
	    s = (MapSymbolComponent) getDestBasedOnGroup();
	}
	if (s == null)
	{
	    p0 = null;
	    np0 = null;
	    return;
	}
	p0 = new Point(s.p.x + s.dim.width / 2 - model.zoomX, s.p.y + s.dim.height / 2 - model.zoomY);
	np0 = new Point(p0.x, EthernetSymbol.busY(model));
    }
}
