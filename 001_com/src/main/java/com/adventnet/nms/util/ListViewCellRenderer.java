package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of a ListView: the icon and text of the icon columns, the colours of the
 * rows (all columns, or the coloured columns), and the selection in the selection colour.
 */
public class ListViewCellRenderer extends DefaultTableCellRenderer
{
    private Color selectionBackground = null;

    ListView view = null;

    public ListViewCellRenderer()
    {
    }

    /** @param selectionBGColor the colour of selected rows ("#rrggbb", "r,g,b" or a colour name) */
    public ListViewCellRenderer(String selectionBGColor)
    {
        selectionBackground = parseColor(selectionBGColor);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(null);
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? ((selectionBackground != null) ? selectionBackground : table.getSelectionBackground()) : table.getBackground());
        if(view == null) return this;
        int modelColumn = table.convertColumnIndexToModel(column);
        Color rowColor = view.getRowColor(row, modelColumn);
        if(rowColor != null && !isSelected) setBackground(rowColor);
        CellData data = view.getCellData(row, modelColumn);
        if(data != null)
        {
            if(data.image != null) setIcon(new ImageIcon(data.image));
            if(data.text != null) setText(data.text);
            if(data.font != null) setFont(data.font);
            // text in the row's own colour would not show on it
            if(data.color != null && view.colorIconText && !isSelected && !data.color.equals(rowColor)) setForeground(data.color);
        }
        return this;
    }

    /** A colour given as "#rrggbb", "r,g,b" or the name of a java.awt.Color constant; null if none. */
    static Color parseColor(String text)
    {
        if(text == null || text.trim().length() == 0) return null;
        text = text.trim();
        try
        {
            if(text.startsWith("#")) return new Color(Integer.parseInt(text.substring(1), 16));
            if(text.indexOf(',') != -1)
            {
                StringTokenizer st = new StringTokenizer(text, ",");
                return new Color(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()));
            }
            Object c = Color.class.getField(text).get(null);
            if(c instanceof Color) return (Color) c;
        }
        catch(Exception e)
        {
            // not a colour
        }
        return null;
    }
}
