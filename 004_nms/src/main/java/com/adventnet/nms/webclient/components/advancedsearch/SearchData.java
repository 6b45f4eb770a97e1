package com.adventnet.nms.webclient.components.advancedsearch;

import java.io.Serializable;

/**
 * A key that an advanced search view can be searched on and the type of its
 * values: STRING, NUMBER, BOOLEAN or DATE.
 */
public class SearchData implements Serializable
{
    private String key;
    private String type;

    public SearchData(String key, String type)
    {
        this.key = key;
        this.type = type;
    }

    public Object getKey()
    {
        return key;
    }

    public String getType()
    {
        return type;
    }
}
