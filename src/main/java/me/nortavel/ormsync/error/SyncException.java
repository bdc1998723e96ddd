/*
 * Checked exception for sync failures, built from a message or from a wrapped exception that
 * getException returns as an Exception.
 */
package me.nortavel.ormsync.error;

/**
 * Thrown when a sync fails
 */
public class SyncException extends Exception {

    public SyncException(Exception cause) {
        super(cause);
    }

    public SyncException(String message) {
        super(message);
    }

    public Exception getException() {
        return (Exception) getCause();
    }
}
