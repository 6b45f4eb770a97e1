package com.adventnet.nms.webclient.map;

import java.awt.Component;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;

/**
 * Draws the symbols of a web client map: the map page names the renderer class
 * of each symbol ("webUISymbolRenderer") and asks it for the component that
 * paints the symbol's cell, with the page's own drawing properties.
 */
public interface WebUISymbolRenderer
{
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus,
                                          boolean preview, Map uiProps);
}
