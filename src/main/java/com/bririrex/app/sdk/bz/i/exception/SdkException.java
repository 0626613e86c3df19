/*
 * Checked exception that carries an optional message and no extra fields.
 */
package com.bririrex.app.sdk.bz.i.exception;

public class SdkException extends Exception {

    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }
}
