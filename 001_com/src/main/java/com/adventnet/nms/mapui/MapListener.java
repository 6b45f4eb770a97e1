package com.adventnet.nms.mapui;

/**
 * Told of each change of a map model (symbols, links or groups added, deleted or changed).
 */
public interface MapListener
{
    public void changeMap(MapEvent event);
}
