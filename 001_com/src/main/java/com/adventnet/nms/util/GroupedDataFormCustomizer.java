package com.adventnet.nms.util;

import java.util.Hashtable;

/**
 * A data form customizer whose fields come in groups: group name to the Vector of its
 * FormObjects.
 */
public interface GroupedDataFormCustomizer
{
    void setGroupFormProperties(Hashtable groups);

    /** The groups of fields as the user left them. */
    Hashtable getGroupFormProperties();

    /** The groups of fields of a custom view form (CustomViewObjects) as the user left them. */
    Hashtable getGroupCustomViewFormProperties();
}
