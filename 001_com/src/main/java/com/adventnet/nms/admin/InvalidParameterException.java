package com.adventnet.nms.admin;

/**
 * Thrown when a module is given a run time parameter it cannot take. The code tells which
 * kind of fault it is, the message names the parameter.
 */
public class InvalidParameterException extends Exception {
    private int errorCode;

    public InvalidParameterException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
