/*
 * Whether the return value is used is up to the caller.
 */
package com.bririrex.app.sdk.common;

/**
 * A callback that takes a value and may give one back.
 */
public interface Callback {

    Object call(Object obj);
}
