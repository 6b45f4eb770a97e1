package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseElement;

/**
 * Changes the attributes of a task for a device before they are set on it.
 */
public interface TaskManipulationInterface
{
    public void manipulateAttributes(BaseElement device, Attribute[] attributes);
}
