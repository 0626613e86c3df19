/*
 * Forwards player callbacks to LivePlayerActivity. Buffering changes toggle its loading state, and
 * a camera change updates the activity with the new device and turns loading off. Plain state
 * updates are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.live.PlayerStateListener;
import com.bririrex.app.sdk.bz.live.model.PlayerState;
import com.bririrex.app.sdk.bz.device.model.Camera;

class LivePlayerStateListener implements PlayerStateListener {
    final LivePlayerActivity activity;

    LivePlayerStateListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        activity.setLoading(isBuffering);
    }

    @Override
    public void onPlayerState(PlayerState state) {
    }

    @Override
    public void onCameraChanged(Camera camera) {
        activity.updateCamera(camera.getDevice());
        // Runs after updateCamera, so the last loading state set on a camera change is off.
        activity.setLoading(false);
    }
}
