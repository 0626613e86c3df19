/*
 * Wraps the failing exception as its cause, with no message of its own.
 */
package com.bririrex.app.sdk.net.exception;

/**
 * A request to the app's server failed.
 */
public class HttpException extends Exception {

    public HttpException(Exception cause) {
        super(cause);
    }
}
