/*
 * Reacts to player messages for an AbsPlayerActivity by updating its cover, wait view and status
 * text, or by reconnecting or closing it, and then passes each message on to the activity's own
 * dispatchMessage. A message that arrives after the activity is marked destroyed is dropped
 * entirely and is not forwarded.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.StreamPlayer;
import com.bririrex.app.sdk.utils.Logger;

class AbsPlayerMessageHandler extends WeakHandler<AbsPlayerActivity> {
    /**
     * Activity whose views and flags the cases read and write; it is kept apart from the owner
     * handed to the superclass.
     */
    final AbsPlayerActivity activity;

    AbsPlayerMessageHandler(AbsPlayerActivity activity, AbsPlayerActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked first, so once the activity is torn down no view is touched and nothing is
        // forwarded.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 2:
                // The cover view may be absent. Its bitmap is cleared before it is hidden.
                if (activity.coverView != null) {
                    activity.coverView.setImageBitmap(null);
                    activity.coverView.setVisibility(View.GONE);
                }
                break;

            case StreamPlayer.MSG_RECONNECT:
                activity.reconnect();
                break;

            case 9:
                activity.finish();
                break;

            case 0:
                Logger.debug("AbsPlayerActivity",
                        "CMD_VIDEO_OUT playerWaitView.setVisibility(View.GONE)");
                activity.waitView.setVisibility(View.GONE);
                break;

            case PlayerEngine.MSG_ERROR: {
                // The default text is set first and is replaced by the overseas variant when
                // AppConfig.isOverseas() is true, so one text remains before setStatus(-1) records
                // the failure.
                activity.statusText.setText(R.string.camera_login_failed);
                if (AppConfig.isOverseas()) {
                    activity.statusText.setText(R.string.camera_login_failed_overseas);
                }
                activity.setStatus(-1);
            }
                break;

            case PlayerEngine.MSG_VOUT: {
                Logger.debug("AbsPlayerActivity",
                        " EventHandler.MediaPlayerVout playerWaitView.setVisibility(View.GONE) isBuffering : "
                                + activity.buffering);
                // While buffering is true, the wait view is left as it is.
                if (!activity.buffering) {
                    // overseas builds hide the wait view only once playback time advances
                    if (AppConfig.isOverseas()) {
                        // A null player or a position of 0 leaves the wait view showing.
                        if (activity.player != null && activity.player.getCurrentPosition() > 0L) {
                            Logger.debug("AbsPlayerActivity",
                                    " EventHandler.MediaPlayerVout playerWaitView.setVisibility(View.GONE) ");
                            activity.waitView.setVisibility(View.GONE);
                        }
                    } else {
                        activity.waitView.setVisibility(View.GONE);
                    }
                }
            }
                break;

            default:
                break;
        }
        // Every message that is not dropped above reaches the activity, whether or not a case
        // matched it.
        activity.dispatchMessage(msg);
    }
}
