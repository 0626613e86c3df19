/*
 * An abstract callback that reports a step's outcome as a single success flag.
 */
package com.bririrex.app.ui.util;

/**
 * Told whether a screen's step succeeded.
 */
public abstract class ResultCallback {

    public abstract void onResult(boolean success);
}
