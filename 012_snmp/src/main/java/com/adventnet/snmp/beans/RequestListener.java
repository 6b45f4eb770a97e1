package com.adventnet.snmp.beans;

/**
 * Takes requests described by a {@link RequestEvent} and sends them; returns the request id.
 */
public interface RequestListener extends java.util.EventListener {

    int addRequest(RequestEvent event);
}
