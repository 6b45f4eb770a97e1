package com.adventnet.nms.webclient.map;

import java.util.Map;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Helpers for the map symbols drawn with JGraph: a symbol's cell holds the
 * symbol's properties as its user object.
 */
public class JGraphUtil
{
    private static JGraphUtil jgraphUtil = null;

    public static synchronized JGraphUtil getInstance()
    {
        if (jgraphUtil == null)
        {
            jgraphUtil = new JGraphUtil();
        }
        return jgraphUtil;
    }

    /**
     * The properties of the symbol drawn by the view: the user object of its cell
     * when that is a map of properties, else the view's attributes.
     */
    public Map getSymbolProps(CellView view)
    {
        Object cell = view.getCell();
        if (cell instanceof DefaultGraphCell)
        {
            Object userObject = ((DefaultGraphCell)cell).getUserObject();
            if (userObject instanceof Map)
            {
                return (Map)userObject;
            }
        }
        return view.getAllAttributes();
    }
}
