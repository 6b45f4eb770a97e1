package com.adventnet.nms.extranet.remote.communication.fw;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Makes the DataObjects of the communication.
 */
public class DataObjectUtil
{
    /**
     * A DataObject holding the element (one notification), priority 0; null for null.
     */
    public static DataObject getDataObject(Element element)
    {
        if (element == null)
        {
            return null;
        }
        return new DataObject(element);
    }

    /**
     * A DataObject holding a batch of objects, which must all be serializable.
     */
    public static DataObject getDataObject(Vector objects) throws NotSerializableException
    {
        for (int i = 0; i < objects.size(); i++)
        {
            Object o = objects.elementAt(i);
            if (o != null && !(o instanceof Serializable))
            {
                throw new NotSerializableException(o.getClass().getName());
            }
        }
        return new DataObject(objects);
    }
}
