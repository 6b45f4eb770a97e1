package com.adventnet.nms.util;

import java.util.Vector;

/**
 * A field of a custom view form: a FormObject that also says whether its property is shown as
 * a column of the view, and under which name.
 */
public class CustomViewObject extends FormObject
{
    private boolean displayed = false;
    private String displayName = null;

    public CustomViewObject()
    {
    }

    public CustomViewObject(String propertyName, Vector valuesList, boolean editable, String currentValue, boolean displayed, String displayName)
    {
        super(propertyName, valuesList, editable, currentValue);
        this.displayed = displayed;
        this.displayName = displayName;
    }

    public boolean isDisplayed()
    {
        return displayed;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
