package com.adventnet.beans.probeans;

import java.util.EventObject;

/**
 * A change of a field of a ProDateTimeComponent; the component gives the new date and time.
 */
public class DateTimeChangeEvent extends EventObject
{
    public DateTimeChangeEvent(ProDateTimeComponent source)
    {
	super(source);
    }

    public ProDateTimeComponent getDateTimeComponent()
    {
	return (ProDateTimeComponent) getSource();
    }
}
