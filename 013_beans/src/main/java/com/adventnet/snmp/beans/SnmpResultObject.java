package com.adventnet.snmp.beans;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The complete response of a request: the variable bindings, the error results by OID and the
 * success code.
 */
public class SnmpResultObject {

    Vector result;
    Hashtable errorResult;
    Integer successCode;

    public void setResult(Vector result) {
        this.result = result;
    }

    public void setErrorResult(Hashtable errorResult) {
        this.errorResult = errorResult;
    }

    public void setSuccessCode(Integer successCode) {
        this.successCode = successCode;
    }
}
