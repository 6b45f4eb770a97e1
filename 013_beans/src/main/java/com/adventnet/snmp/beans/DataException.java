package com.adventnet.snmp.beans;

/**
 * Thrown by the beans when the data given for a request (OIDs, values, trap types) cannot be
 * used.
 */
public class DataException extends Exception {

    public DataException() {
        super();
    }

    public DataException(String message) {
        super(message);
    }
}
