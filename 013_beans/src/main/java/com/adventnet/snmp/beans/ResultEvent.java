package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpAPI;

import java.util.EventObject;

/**
 * The outcome of one request: the response PDU, or for a timeout the request PDU with the
 * error text.
 */
public class ResultEvent extends EventObject {

    SnmpPDU response;
    String errorString;

    public ResultEvent(Object source, SnmpPDU response) {
        super(source);
        this.response = response;
    }

    public ResultEvent(Object source, SnmpPDU pdu, String errorString) {
        super(source);
        this.response = pdu;
        this.errorString = errorString;
    }

    public SnmpPDU getResponse() {
        return response;
    }

    /** True when an answer came without an error status. */
    public boolean isSuccess() {
        return errorString == null && response != null && response.getErrstat() == SnmpAPI.SNMP_ERR_NOERROR;
    }

    public String getErrorString() {
        if (errorString == null && response != null && response.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR)
            return ErrorMessages.getErrorString(response.getErrstat());
        return errorString;
    }

    public int getRequestID() {
        return response == null ? -1 : response.getReqid();
    }
}
