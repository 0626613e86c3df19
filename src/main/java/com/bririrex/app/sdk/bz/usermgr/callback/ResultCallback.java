/*
 * A subclass implements onResult, which receives the call's data or its exception.
 */
package com.bririrex.app.sdk.bz.usermgr.callback;

/**
 * Told the result of an account call that runs in the background: its data, or the exception.
 */
public abstract class ResultCallback {

    public abstract void onResult(Object data, Exception e);
}
