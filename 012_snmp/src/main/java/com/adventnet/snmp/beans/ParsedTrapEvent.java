package com.adventnet.snmp.beans;

import java.util.EventObject;

/**
 * A trap as a trap parser read it: the {@link TrapEvent} it came in (the source), the name of
 * the parser that matched (null: none), and the severity, text, node and time it gives.
 */
public class ParsedTrapEvent extends EventObject {

    public String parserName;
    public String severity;
    public String message;
    public String node;
    public long time;

    public ParsedTrapEvent(TrapEvent source, String parserName, String severity, String message, String node) {
        super(source);
        this.parserName = parserName;
        this.severity = severity;
        this.message = message;
        this.node = node;
        this.time = System.currentTimeMillis();
    }
}
