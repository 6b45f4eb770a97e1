package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.util.XMLNode;

import java.util.Properties;

/**
 * A module that applies a configuration update at run time. Listeners are named with their key
 * in conf/ConfUpdnListeners.xml.
 */
public interface ConfUpdnListener
{
    /**
     * @param configProperties what the update is about (ID of the DMS, xmlName, type...)
     * @param confXmlNode the new configuration
     */
    void fireConfUpdate(Properties configProperties, XMLNode confXmlNode);
}
