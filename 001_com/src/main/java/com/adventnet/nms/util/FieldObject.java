package com.adventnet.nms.util;

import java.util.Vector;

/**
 * A field of a data form: the property it edits and the values it may take (null: any).
 */
public interface FieldObject
{
    String getPropertyName();

    Vector getValuesList();
}
