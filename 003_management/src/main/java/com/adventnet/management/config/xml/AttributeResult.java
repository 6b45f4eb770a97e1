package com.adventnet.management.config.xml;

import java.io.Serializable;

/**
 * The result of setting one attribute: status 0 for success, a message, and for a group
 * (type 3) the results of its attributes.
 */
public class AttributeResult implements Serializable
{
    public static final int SCALAR = 1;
    public static final int TABLE = 2;
    public static final int GROUP = 3;

    private int attributeType;
    private int status;
    private String message;
    private Object value;
    private AttributeResult[] groupResult;

    public AttributeResult(int attributeType, int status, String message, Object value)
    {
        this.attributeType = attributeType;
        this.status = status;
        this.message = message;
        this.value = value;
    }

    public int getAttributeType()
    {
        return attributeType;
    }

    public int getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return message;
    }

    public Object getValue()
    {
        return value;
    }

    public AttributeResult[] getGroupResult()
    {
        return groupResult;
    }

    public void setGroupResult(AttributeResult[] results)
    {
        this.groupResult = results;
    }
}
