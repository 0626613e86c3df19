/*
 * Runs after a device switch in LivePlayerActivity. It reads the current camera's stream flags and
 * stream type and sets the loading state from the result flag. When the stream kind changed, it
 * rebuilds and starts the player, then always calls updateCamera. The previous liveStream and
 * subStream values are kept only to detect that change.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.Callback;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.Logger;

class LivePlayerSwitchDevCallback implements Callback {
    final LivePlayerActivity activity;

    LivePlayerSwitchDevCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onResult(Object obj) {
        Logger.info("LivePlayerActivity",
                "setBtnSwitchDevCallback:dev:" + (activity.camera == null ? null : activity.camera.deviceName));
        // Without a camera nothing changes, not even devSwitched.
        if (activity.camera == null)
            return null;
        // obj must be an Integer, because unboxing null throws a NullPointerException.
        int flag = (int) obj;
        activity.devSwitched = true;
        boolean preLiveStream = activity.liveStream;
        boolean preSubStream = activity.subStream;
        activity.liveStream = activity.camera.getDevice().isLiveStream();
        activity.subStream = activity.camera.getDevice().isSubStream();
        // Example: going from liveStream true and subStream false to true and true flips
        // subStream, so streamChanged is true and a new player is built.
        boolean streamChanged =
                preLiveStream != activity.liveStream || preSubStream != activity.subStream;
        // Live streams use the device's defaultStreamType; others use getStreamType().
        if (activity.liveStream) {
            activity.streamType = activity.camera.getDevice().defaultStreamType;
        } else {
            activity.streamType = activity.camera.getDevice().getStreamType();
        }
        // A flag of 1 hides loading; any other value shows it.
        if (flag == 1) {
            activity.setLoading(false);
        } else {
            activity.setLoading(true);
        }
        // a different stream kind needs a new player
        if (streamChanged) {
            // The player kind is 5 when both live and sub stream are set, 4 when only live is set,
            // and 1 otherwise. For example, liveStream true and subStream false gives 4.
            activity.player = PlayerFactory.create(activity.surfaceHolder, activity,
                    activity.liveStream ? (activity.subStream ? 5
                            : 4)
                            : 1,
                    true);
            // The new player starts unmuted. When the stream kind is unchanged, the existing
            // player is kept as it is.
            activity.player.play();
            activity.player.setMuted(false);
        }
        activity.updateCamera(activity.camera.getDevice());
        return null;
    }
}
