package com.adventnet.nms.common.corba;

import java.io.Serializable;

/**
 * A name/value pair of the CORBA interfaces (the properties of events, alerts and managed
 * objects are handed over as arrays of these).
 */
public final class Property_CT implements Serializable
{
    public String name = null;
    public String value = null;

    public Property_CT()
    {
    }

    public Property_CT(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
