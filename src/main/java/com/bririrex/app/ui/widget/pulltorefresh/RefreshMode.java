/*
 * Three modes mapped to two checks: pulling down is allowed unless the mode is PULL_FROM_END, and
 * pulling up unless it is PULL_FROM_START.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

/**
 * Which ends of a pull-to-refresh view may be pulled.
 */
public enum RefreshMode {
    PULL_FROM_START, PULL_FROM_END, BOTH;

    boolean canPullDown() {
        return this != PULL_FROM_END;
    }

    boolean canPullUp() {
        return this != PULL_FROM_START;
    }
}
