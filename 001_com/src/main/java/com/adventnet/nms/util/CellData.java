package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * What a list view cell with an icon shows: the text, its font, the icon and the colour of
 * the object (its status).
 */
public class CellData
{
    Font font;
    String text;
    Image image;
    Color color;

    public CellData()
    {
    }

    public CellData(Font font, String text, Image image, Color color)
    {
        this.font = font;
        this.text = text;
        this.image = image;
        this.color = color;
    }
}
