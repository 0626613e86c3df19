/*
 * Selects between the camera's live stream and its recorded playback in the player.
 */
package com.bririrex.app.sdk.bz.media.model;

/**
 * What the player shows: the camera's live view or its recordings.
 */
public enum PlayMode {
    live,
    playback
}
