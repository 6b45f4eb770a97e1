package com.adventnet.nms.util;

import java.util.Vector;

/**
 * A field of a data form a DataFormCustomizer shows: the property, the values it may take
 * (null: any), whether it may be edited, and its value, which the customizer sets.
 */
public class FormObject implements FieldObject
{
    private String propertyName = null;
    private Vector valuesList = null;
    private boolean editable = true;
    private Object currentValue = null;

    public FormObject()
    {
    }

    public FormObject(String propertyName, Vector valuesList, boolean editable, Object currentValue)
    {
        this.propertyName = propertyName;
        this.valuesList = valuesList;
        this.editable = editable;
        this.currentValue = currentValue;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public Vector getValuesList()
    {
        return valuesList;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public Object getCurrentValue()
    {
        return currentValue;
    }

    /** Set by the customizer; refused for a field that may not be edited. */
    public void setCurrentValue(Object value)
    {
        if(editable) currentValue = value;
    }
}
