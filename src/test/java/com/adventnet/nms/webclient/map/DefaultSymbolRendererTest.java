package com.adventnet.nms.webclient.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.junit.jupiter.api.Test;

/**
 * The web client's map view draws each symbol with the renderer named for the map
 * (MapViewAction's default DefaultSymbolRenderer) in a JGraph cell whose user object is the
 * symbol's properties.
 */
class DefaultSymbolRendererTest
{
    @Test
    void symbolIsDrawnWithItsIconLabelAndStatusIcon()
    {
        Map props = new Hashtable();
        props.put("smartLabel", "rtr1");
        props.put("type", "symbol");
        props.put("iconName", "/webclient/map/images/symbol.png");
        props.put("status", "1");
        DefaultGraphCell cell = new DefaultGraphCell(props);
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(20, 30, 40, 40));
        JGraph graph = new JGraph();
        graph.getGraphLayoutCache().insert(cell);
        CellView view = graph.getGraphLayoutCache().getMapping(cell, false);

        DefaultSymbolRenderer renderer = new DefaultSymbolRenderer();
        Component drawn = renderer.getRendererComponent(graph, view, false, false, false, new Hashtable());

        assertSame(renderer, drawn);
        assertEquals("rtr1", ((JLabel) drawn).getText());
        assertEquals(32, ((JLabel) drawn).getIcon().getIconWidth());
        // every symbol takes an 80 x 90 cell, written back into its properties
        assertEquals(new Rectangle2D.Double(20, 30, 80, 90), view.getBounds());
        assertEquals("80", props.get("width"));
        assertEquals("90", props.get("height"));
        // the status icon of the symbol's severity is found and painted over the symbol
        assertEquals(16, renderer.getStatusIcon().getIconWidth());
        drawn.setSize(80, 90);
        BufferedImage image = new BufferedImage(80, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        drawn.paint(g);
        g.dispose();
    }

    @Test
    void symbolWithoutIconNameIsDrawnWithItsLabelOnly()
    {
        Map props = new Hashtable();
        props.put("smartLabel", "lab printer");
        props.put("type", "symbol");
        props.put("status", "5");
        DefaultGraphCell cell = new DefaultGraphCell(props);
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(0, 0, 40, 40));
        JGraph graph = new JGraph();
        graph.getGraphLayoutCache().insert(cell);
        CellView view = graph.getGraphLayoutCache().getMapping(cell, false);

        Component drawn = new DefaultSymbolRenderer().getRendererComponent(graph, view, false, false, false, new Hashtable());

        assertEquals("lab printer", ((JLabel) drawn).getText());
        assertNull(((JLabel) drawn).getIcon());
        drawn.setSize(80, 90);
        BufferedImage image = new BufferedImage(80, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        drawn.paint(g);
        g.dispose();
    }
}
