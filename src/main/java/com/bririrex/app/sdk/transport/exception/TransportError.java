/*
 * An exception that holds a status code beside its message; TransportException wraps it as its
 * cause.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * A failed transfer with the camera: code is the HTTP status, or -1 when the camera could not be
 * reached.
 */
public class TransportError extends Exception {

    public final int code;

    public TransportError(int code, String message) {
        super(message);
        this.code = code;
    }
}
