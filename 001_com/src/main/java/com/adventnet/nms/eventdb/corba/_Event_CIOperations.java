package com.adventnet.nms.eventdb.corba;

import com.adventnet.nms.common.corba.Property_CT;

/**
 * The operations of an event as the CORBA interface offers them: its properties and user
 * properties as property arrays.
 */
public interface _Event_CIOperations
{
    Property_CT[] getProperties_CT();

    void setProperties_CT(Property_CT[] properties);

    Property_CT[] getUserProperties_CT();
}
