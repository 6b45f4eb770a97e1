package com.adventnet.nms.mapui;

import java.awt.Font;

/**
 * The font the map draws its labels in; its size follows the map's zoom.
 */
public class CustomFont
{
    private String family;
    private int style;
    private int size;
    private Font font;

    public CustomFont(String family, int style, int size)
    {
	this.family = family;
	this.style = style;
	this.size = size;
	font = new Font(family, style, size);
    }

    public void setSize(int size)
    {
	if (size != this.size && size > 0)
	{
	    this.size = size;
	    font = new Font(family, style, size);
	}
    }

    public int getSize()
    {
	return size;
    }

    public Font getFont()
    {
	return font;
    }
}
