/*
 * The four values reported through PlayerStateListener.onPlayerState.
 */
package com.bririrex.app.sdk.bz.live.model;

/**
 * The player engine's state.
 */
public enum PlayerState {
    opening,
    playing,
    stopped,
    error
}
