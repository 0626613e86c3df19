/*
 * Callback for the player engine: buffering turning on and off, changes between PlayerState
 * values, and a switch to another camera.
 */
package com.bririrex.app.sdk.bz.live;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.live.model.PlayerState;

/**
 * Told by the player engine, on the main thread, what its playback does.
 */
public interface PlayerStateListener {

    void onBufferingChanged(boolean isBuffering);

    void onPlayerState(PlayerState state);

    void onCameraChanged(Camera camera);
}
