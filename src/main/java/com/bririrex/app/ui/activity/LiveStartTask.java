/*
 * Logs LivePlayerActivity's current camera in on a background thread, then on the main thread
 * either starts live playback or shows a login-failure toast and closes the activity. Unlike
 * LivePlaybackStartTask, it reads the camera from the activity when it runs instead of holding
 * one. It also resets starting and the loading state after every result, even when the activity
 * was destroyed in the meantime.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.sdk.bz.media.model.PlayMode;

class LiveStartTask extends AsyncTask<Object, Void, Boolean> {
    final LivePlayerActivity activity;

    LiveStartTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return runLiveStart(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLiveStarted(result);
    }

    protected Boolean runLiveStart(Object... params) {
        Boolean result;
        // A destroyed activity skips the login and reports false. onLiveStarted then skips its
        // toast, because the activity is still destroyed.
        if (activity.destroyed) {
            return false;
        }
        // With connectType 1, the device is re-registered with the deviceManager before a single
        // two-argument login. Other types use the three-argument login with one retry.
        if (activity.camera.getDevice().connectType == 1) {
            SdkClient.getInstance().deviceManager.remove(activity.camera.getDevice());
            SdkClient.getInstance().deviceManager.add(activity.camera.getDevice());
            result = SdkClient.getInstance().deviceManager.login(activity.camera.getDevice(),
                    1);
        } else {
            result = SdkClient.getInstance().deviceManager.login(activity.camera.getDevice(),
                    1, "");
            // retry the login once after a short pause
            if (!result) {
                // Pauses the worker thread for 500 ms before the second and last attempt.
                DateUtils.sleep(500L);
                result = SdkClient.getInstance().deviceManager.login(activity.camera.getDevice(),
                        1, "");
            }
        }
        return result;
    }

    protected void onLiveStarted(Boolean result) {
        // When the activity is destroyed there is no playback and no toast, but the flags below
        // are still reset.
        if (!activity.destroyed) {
            if (result) {
                // Without a playerView a successful login starts nothing.
                if (activity.playerView != null) {
                    activity.player.play();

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
        }
        // Runs on every path, so no result leaves starting set or the loading state on.
        activity.starting = false;
        activity.setLoading(false);
    }
}
