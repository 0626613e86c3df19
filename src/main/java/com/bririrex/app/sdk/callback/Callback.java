/*
 * Whether the return value is used is up to the caller.
 */
package com.bririrex.app.sdk.callback;

/**
 * A callback that takes a result and may give one back.
 */
public interface Callback {

    Object onResult(Object result);
}
