package com.bririrex.app.sdk.bz.live.model;

/**
 * The player engine's state.
 */
public enum PlayerState {
    idle,
    opening,
    playing,
    stopped,
    error
}
