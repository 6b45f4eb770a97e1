package com.adventnet.nms.mapui;

/**
 * Told of changes to the set of maps the client holds (maps added, removed, renamed, changed).
 */
public interface MapModelListener
{
    public void changeModel(MapModelEvent event);
}
