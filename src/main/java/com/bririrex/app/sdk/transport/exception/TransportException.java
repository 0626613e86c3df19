package com.bririrex.app.sdk.transport.exception;

/**
 * A transfer to or from a server failed.
 */
public class TransportException extends Exception {

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception cause) {
        super(cause);
    }
}
