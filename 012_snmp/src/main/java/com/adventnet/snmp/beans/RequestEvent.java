package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpVar;

import java.util.EventObject;

/**
 * One request for a {@link RequestListener}: the command (requestType, an SNMP PDU type), the
 * object names, the values to set (as text or as variables), the request id to use and the
 * result listener (dest) its answer goes to.
 */
public class RequestEvent extends EventObject {

    public int requestType;
    public String[] objectNames;
    public String[] values;
    public SnmpVar[] vars;
    public int reqid;
    public ResultListener dest;

    public RequestEvent(Object source) {
        super(source);
    }
}
