/*
 * Holds one message code and its payload and applies them to a LivePlayerActivity when run. Each
 * code casts data to the type that code carries: a file path String, a Camera, a Boolean, a
 * PlayMode, a GpsRmcPoint, an IntHolder, a GpsPointCache, or a track compared with currentTrack. A
 * payload of the wrong type therefore fails with a ClassCastException. Codes without a case are
 * ignored. The GPS point, state and segment cases draw only when playerView exists and isActive()
 * is true.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import java.text.MessageFormat;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.GpsPointCache;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.IntHolder;
import com.bririrex.app.sdk.bz.media.model.PlayMode;
import com.bririrex.app.sdk.bz.i.overlay.OverlayFactory;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.util.ToastUtils;

class LivePlayerMessageRunnable implements Runnable {
    final LivePlayerActivity activity;
    final int what;
    /**
     * Payload whose type depends on what. Some codes accept null.
     */
    final Object data;

    LivePlayerMessageRunnable(LivePlayerActivity activity, int what, Object data) {
        this.activity = activity;
        this.what = what;
        this.data = data;
    }

    @Override
    public void run() {
        switch (what) {
            case 198145:
                String filepath = (String) data;
                activity.setFilePath(filepath);
                break;

            case 262145:
                // Here data must be a Camera, and its name fills the camera_offline pattern before
                // the activity finishes.
                ToastUtils.show(
                        MessageFormat.format(activity.getString(R.string.camera_offline),
                                ((Camera) data).getName()));
                // falls through: the device went offline, so the player closes

            case 262148:
                activity.finish();
                break;

            case 264449:
                // A null payload counts as not playing. For example, data null gives
                // setPlaying(false) and data TRUE gives setPlaying(true).
                activity.setPlaying(data == null ? false : (Boolean) data);
                break;

            case 264452:
                activity.loadingDialog.show(true, activity.getString(R.string.live_loading));
                break;

            case 265221:
                activity.playerView.refresh();
                break;

            case 851970:
                PlayMode mode = (PlayMode) data;
                // Loading is shown only when the mode is playback. Any other PlayMode, or null,
                // hides it.
                activity.setLoading(mode == PlayMode.playback);
                break;

            case 327936:
                // The listener receives activity.camera, not data, and only when a listener is
                // set.
                if (activity.stateListener != null) {
                    activity.stateListener.onDeviceOnline(activity.camera);
                }
                break;

            case 720898:
                // data must be non-null, because the same point is cast and then used for both the
                // map marker and the track overlay.
                if (activity.playerView != null && data != null && activity.playerView.isActive()) {
                    GpsRmcPoint point = (GpsRmcPoint) data;
                    activity.mapOverlay.updatePoint(point);
                    activity.trackOverlay.setPoint(point);
                }
                break;

            case 720897:
                if (activity.playerView != null && activity.playerView.isActive()) {
                    Logger.debug("LivePlayerActivity", "GlobalMsgID.GPS_STATE_CHANGE updateFrameView ");
                    // A null payload is passed on as null rather than cast.
                    activity.frameView.update(data == null ? null : (IntHolder) data);
                }
                break;

            case 721153:
                // When there is a current track, only a notification for that same track (by
                // equals) reloads both overlays, and any other track is ignored. Without a current
                // track, an active player is restarted instead.
                if (activity.currentTrack != null) {
                    if (activity.currentTrack.equals(data)) {
                        activity.trackOverlay.setTrack(activity.currentTrack);
                        activity.mapOverlay.setPolyline(OverlayFactory.trackFromFile(activity.currentTrack));
                    }
                } else {
                    if (activity.playerView != null && activity.playerView.isActive()) {
                        activity.restartPlayer();
                    }
                }
                break;

            case 721154:
                if (activity.playerView != null && activity.playerView.isActive()) {
                    GpsPointCache pointCache = (GpsPointCache) data;
                    // The cached segment points are appended through addPolyline, unlike the
                    // setPolyline used when a whole track file loads.
                    activity.mapOverlay.addPolyline(OverlayFactory.trackFromSegments(pointCache.getPoints()));
                }
                break;

            default:
                break;
        }
    }
}
