package com.adventnet.nms.mapui;

/**
 * Constants of the client's maps: the views a map with groups can be shown in and the default
 * font of the labels.
 */
public interface MapConstants
{
    /** All symbols, groups not used. */
    public static final int DEFAULT_VIEW = 0;
    /** Only the groups. */
    public static final int GROUP_VIEW = 1;
    /** The members of the groups opened. */
    public static final int EXPANDED_VIEW = 2;
    /** The groups and the symbols in no group. */
    public static final int MIXED_VIEW = 3;

    public static final String DEFAULT_FONT_FAMILY = "Dialog";
    public static final int DEFAULT_FONT_STYLE = java.awt.Font.PLAIN;
    public static final int DEFAULT_FONT_SIZE = 12;
}
