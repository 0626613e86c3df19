/*
 * Logs a given camera in on a background thread, then on the main thread either starts live
 * playback or shows a login-failure toast and closes the LivePlayerActivity. doInBackground and
 * onPostExecute only delegate to startPlayback and onPlaybackStarted. The destroyed flag is
 * checked in both steps, so a destroyed activity neither triggers a login nor has its views
 * touched.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.media.model.PlayMode;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.ui.util.ToastUtils;

class LivePlaybackStartTask extends AsyncTask<Object, Void, Boolean> {
    final LivePlayerActivity activity;
    /**
     * Camera to log in. Its connectType selects the login path, and getDevice() supplies the
     * object for the other path.
     */
    final Camera device;

    LivePlaybackStartTask(LivePlayerActivity activity, Camera device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return startPlayback(params);
    }

    protected Boolean startPlayback(Object... params) {
        Boolean result;
        if (activity.destroyed) {
            return false;
        }
        // With connectType 1, the camera is removed from and re-added to the deviceManager before
        // the two-argument login, and this path has no retry.
        if (device.connectType == 1) {
            SdkClient.getInstance().deviceManager.remove(device);
            SdkClient.getInstance().deviceManager.add(device);
            result = SdkClient.getInstance().deviceManager.login(device, 1);
        } else {
            result = SdkClient.getInstance().deviceManager
                    .login(device.getDevice(), 1, "");
            // retry the login once after a short pause
            if (!result) {
                // Blocks the worker thread for 500 ms. A second failure is returned as it is.
                DateUtils.sleep(500L);
                result = SdkClient.getInstance().deviceManager
                        .login(device.getDevice(), 1, "");
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPlaybackStarted(result);
    }

    protected void onPlaybackStarted(Boolean result) {
        // When the activity is destroyed nothing runs here, not even the reset of starting.
        if (!activity.destroyed) {
            if (result) {
                // Without a playerView a successful login starts nothing, but starting is still
                // cleared.
                if (activity.playerView != null) {
                    activity.player.play();

                    // The player is started before the view is opened with the current streamType
                    // and switched to live mode.
                    activity.playerView.open(activity.streamType, 0);
                    activity.playerView.setMode(PlayMode.live, false);
                }
            } else {
                ToastUtils.makeText(activity.getBaseContext(),
                        AppConfig.isOverseas() ? R.string.camera_login_failed_overseas
                                : R.string.camera_login_failed,
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            // Cleared after both success and failure, but only while the activity is alive.
            activity.starting = false;
        }
    }
}
