package com.adventnet.nms.util;

import java.awt.Image;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads an image (GIF, PNG, JPEG, BMP) from a URL.
 */
public class ImageConverter
{
    /** The image at the URL, or null when there is none or it cannot be read. */
    public static Image getImageFromJIMI(URL url)
    {
        if(url == null) return null;
        try
        {
            return ImageIO.read(url);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static Image getImageFromJIMI(String url)
    {
        try
        {
            return getImageFromJIMI(new URL(url));
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
