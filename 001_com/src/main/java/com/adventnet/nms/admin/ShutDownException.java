package com.adventnet.nms.admin;

/**
 * Thrown by the shut down API when the user asking for the shut down cannot be authenticated or
 * is not allowed to shut the server down.
 */
public class ShutDownException extends Exception {
    public static final int AUTHENTICATION_FAILURE = 1;
    public static final int AUTHORIZATION_FAILURE = 2;

    private int errorCode;
    private Object data;

    public ShutDownException(String message, Object data, int errorCode) {
        super(message);
        this.data = data;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
