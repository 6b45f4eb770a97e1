package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.util.EventObject;

/**
 * A result the server sent through the generic session: its type (the command id) and the
 * rest of its data.
 */
public class ResultEventObject extends EventObject
{
    private ByteArrayInputStream data;
    private int eventType;

    public ResultEventObject()
    {
        this(null, new ByteArrayInputStream(new byte[0]), -1);
    }

    public ResultEventObject(GenericSession session, ByteArrayInputStream data, int eventType)
    {
        super((session != null) ? (Object) session : (Object) ResultEventObject.class);
        this.data = data;
        this.eventType = eventType;
    }

    public int getEventType()
    {
        return eventType;
    }

    public ByteArrayInputStream getResultEventData()
    {
        return data;
    }
}
