package com.adventnet.snmp.beans;

import java.util.EventObject;

/**
 * Tells an {@link SnmpPropertyListener} which SNMP property of a bean changed and its new value.
 */
public class SnmpPropertyChangeEvent extends EventObject {

    public static final Object HOSTNAME = "HOSTNAME";
    public static final Object PORT = "PORT";
    public static final Object COMMUNITY = "COMMUNITY";
    public static final Object WRITECOMMUNITY = "WRITECOMMUNITY";
    public static final Object RETRIES = "RETRIES";
    public static final Object TIMEOUT = "TIMEOUT";
    public static final Object VERSION = "VERSION";
    public static final Object OBJECTID = "OBJECTID";
    public static final Object MAXREPETITIONS = "MAXREPETITIONS";
    public static final Object NONREPEATERS = "NONREPEATERS";
    public static final Object PRINCIPAL = "PRINCIPAL";
    public static final Object AUTHPROTOCOL = "AUTHPROTOCOL";
    public static final Object AUTHPASSWORD = "AUTHPASSWORD";
    public static final Object PRIVPASSWORD = "PRIVPASSWORD";
    public static final Object CONTEXTNAME = "CONTEXTNAME";
    public static final Object CONTEXTID = "CONTEXTID";

    Object property;
    Object value;

    public SnmpPropertyChangeEvent(Object source, Object property, Object value) {
        super(source);
        this.property = property;
        this.value = value;
    }
}
