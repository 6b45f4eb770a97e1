package com.adventnet.nms.store;

/**
 * Thrown when the store cannot read or write an object; the cause is the database or
 * transaction exception that made the operation fail.
 */
public class NmsStorageException extends Exception {

    public NmsStorageException(String message) {
        super(message);
    }

    public NmsStorageException(String message, Object cause) {
        super(message, (cause instanceof Throwable) ? (Throwable) cause : null);
    }
}
