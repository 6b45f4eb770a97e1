package com.adventnet.snmp.beans;

/**
 * Told by a trap parser of each trap it has parsed.
 */
public interface TrapParserListener extends java.util.EventListener {

    void eventParsed(ParsedTrapEvent event);
}
