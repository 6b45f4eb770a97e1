package com.adventnet.nms.util;

/**
 * One column a Search dialog asks a value for: its heading, the property key searched, and
 * its kind (10 text, 20 date).
 */
public class SearchAttributes
{
    public static final int TEXT = 10;
    public static final int DATE = 20;

    public String columnName = null;
    public String key = null;
    public int type = TEXT;

    public SearchAttributes()
    {
    }
}
