package com.adventnet.nms.mapui;

import java.awt.Image;

/**
 * Loads what the map client needs by name: the classes of its layouts and the images of its
 * backgrounds. currentLoader is the loader last made.
 */
public abstract class Loader
{
    public static Loader currentLoader = null;

    /** An instance of the named class, or null when it cannot be made. */
    public abstract Object getClassInstance(String className);

    /** The named image, loaded completely for the map that shows it; null when missing. */
    public abstract Image getImage(String imageName, BasicMap map);
}
