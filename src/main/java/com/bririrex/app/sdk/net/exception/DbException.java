/*
 * Wraps the failing exception as its cause, with no message of its own.
 */
package com.bririrex.app.sdk.net.exception;

/**
 * A query of the server's data failed.
 */
public class DbException extends Exception {

    public DbException(Exception cause) {
        super(cause);
    }
}
