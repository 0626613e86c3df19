/*
 * A checked exception that carries only a message about the failed request.
 */
package com.bririrex.app.sdk.request.error;

/**
 * A server request that failed: no answer, or an answer other than success.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
