package com.adventnet.beans.probeans;

import java.util.EventListener;

/**
 * Told when a field of a ProDateTimeComponent changes.
 */
public interface DateTimeChangeListener extends EventListener
{
    public void yearChanged(DateTimeChangeEvent evt);

    public void monthChanged(DateTimeChangeEvent evt);

    public void dayChanged(DateTimeChangeEvent evt);

    public void hourChanged(DateTimeChangeEvent evt);

    public void minuteChanged(DateTimeChangeEvent evt);

    public void secondChanged(DateTimeChangeEvent evt);

    public void ampmChanged(DateTimeChangeEvent evt);
}
