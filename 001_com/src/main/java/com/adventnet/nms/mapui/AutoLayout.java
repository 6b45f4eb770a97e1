package com.adventnet.nms.mapui;

/**
 * A layout that places the symbols of a map or container by itself. The layouts are the classes
 * the applet parameter MAP_LAYOUT_CLASSES names; a map or container uses the one whose name its
 * layout property gives. The depth is how deep the container lies in the map (0 for the map).
 */
public interface AutoLayout
{
    /** The name maps and containers choose the layout by. */
    public String getName();

    /** Places all the symbols of the container. */
    public void layoutMap(MapContainerComponent container, int depth);

    /** Places a symbol added to the container. */
    public void addLayoutObject(MapSymbolComponent symbol, MapContainerComponent container, int depth);

    /** Closes the gap a symbol removed from the container leaves. */
    public void removeLayoutObject(MapSymbolComponent symbol, MapContainerComponent container, int depth);

    /** Places a symbol of the container again after it changed. */
    public void updateLayoutObject(MapSymbolComponent symbol, MapContainerComponent container, int depth);
}
