package com.adventnet.nms.util;

/**
 * The generic session's own listener: in debug mode it traces each result the session hands on,
 * so that results no view registered for can be followed.
 */
class GenericClient implements ResultEventListener
{
    public void callBack(ResultEventObject event)
    {
	if(NmsClientUtil.DEBUG)
	    NmsClientUtil.out(NmsClientUtil.GetString("Generic result ") + event.getEventType() + ", " + event.getResultEventData().available() + " bytes");
    }
}
