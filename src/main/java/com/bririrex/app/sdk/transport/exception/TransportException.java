/*
 * Wraps a TransportError, reusing its message and keeping it both as the cause and as the public
 * error field.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * Thrown when a transfer fails; error tells how.
 */
public class TransportException extends Exception {

    public final TransportError error;

    public TransportException(TransportError error) {
        super(error.getMessage(), error);
        this.error = error;
    }
}
