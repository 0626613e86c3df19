/*
 * Builds the live screen for the camera the device manager holds, and closes at once if there is
 * none. Creation wires a player from PlayerFactory, a live-mode panel, a PlaySwitcher, the map
 * overlays and the listeners. It then registers for the MESSAGES ids, starts the timeout timer and
 * runs LiveStartTask off the main thread. Switches between live view and recordings run on the SDK
 * executor and report back through uiHandler. The starting and playbackFile fields and the loading
 * state are shared by the buttons, the message handling and the helper tasks. onDestroy undoes the
 * registrations only when onCreate got past the camera check.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.bz.map.TrackOverlay;
import com.bririrex.app.sdk.bz.media.model.PlayMode;
import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.player.BasePlayerController;
import com.bririrex.app.ui.player.PlaySwitcher;
import com.bririrex.app.ui.player.PlayerFrameLayout;
import com.bririrex.app.ui.player.PlayerView;
import com.bririrex.app.ui.widget.dialog.PendingDialog;

import java.util.List;
import java.util.Timer;

/**
 * The connected camera's live view, with its GPS state, its position and track on the map, a
 * switch between its main and sub-stream, and its recordings (playback, next, back to live).
 */
public class LivePlayerActivity extends AbsPlayerActivity implements MessageListener {

    /** The global messages the screen shows; see LivePlayerMessageRunnable. */
    static final int[] MESSAGES = {198145, 262145, 262148, 264449, 264452, 265221, 327936, 851970,
            720897, 720898, 721153, 721154};

    /** Without video after this long the screen closes. */
    static final long WAIT_TIMEOUT = 20000;

    /**
     * Actions for switchPlay and doSwitch. doSwitch treats any value other than SWITCH_LIVE and
     * SWITCH_PLAYBACK as the next-recording case.
     */
    static final int SWITCH_LIVE = 0, SWITCH_PLAYBACK = 1, SWITCH_NEXT = 2;

    Camera camera;
    PlayerView playerView;
    SurfaceHolder surfaceHolder;
    PlayerFrameLayout frameView;
    MapController mapOverlay;
    TrackOverlay trackOverlay;
    GpsTrack currentTrack;
    PendingDialog loadingDialog;
    LivePlayerOfflineCallback stateListener;
    LivePlayerStateListener playerStateListener;
    LivePlayerSwitchDevCallback switchDevCallback;
    PlaySwitcher playSwitcher;
    /** The recording played, null in live view. */
    String playbackFile;
    int streamType;
    /**
     * True while a start is running; restartPlayer does nothing while it is set.
     */
    boolean starting;
    boolean devSwitched;
    boolean liveStream;
    boolean subStream;
    private Timer waitTimer;
    private View loadingView;
    private View playStateView;
    private TextView fileText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
        // Returning here leaves every later field null; onDestroy and onResume check for this
        // through camera and mapOverlay.
        if (camera == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_live_player);
        bindPlayerViews();
        playerView = (PlayerView) findViewById(R.id.player_view);
        surfaceHolder = playerView.getHolder();
        frameView = (PlayerFrameLayout) findViewById(R.id.player_frame);
        // the GPS state the camera layer holds; 720897 brings its changes
        frameView.update(SdkClient.getInstance().deviceManager.state.gpsState);
        loadingView = findViewById(R.id.live_loading);
        playStateView = findViewById(R.id.live_play_state);
        fileText = (TextView) findViewById(R.id.live_file_text);
        titleText = (TextView) findViewById(R.id.live_title);
        // AppConfig.isGoogleMap chooses which library's MapView is made, and MapController wraps
        // whichever one it is.
        View mapView = AppConfig.isGoogleMap ? new com.google.android.gms.maps.MapView(this)
                : new com.baidu.mapapi.map.MapView(this);
        ((ViewGroup) findViewById(R.id.live_map)).addView(mapView);
        mapOverlay = new MapController(this, mapView, savedInstanceState);
        trackOverlay = new TrackOverlay(mapOverlay);
        loadingDialog = new PendingDialog(this);

        liveStream = camera.isLiveStream();
        subStream = camera.isSubStream();
        streamType = camera.defaultStreamType;
        playerStateListener = new LivePlayerStateListener(this);
        // The stream choice picks the factory's mode: 5 for a live sub-stream, 4 for a live main
        // stream, 1 otherwise. For example, liveStream true and subStream false gives 4.
        player = PlayerFactory.create(surfaceHolder, this, liveStream ? (subStream ? 5 : 4) : 1, true);
        player.stateListener = playerStateListener;
        // An anonymous panel that always reports live mode, whatever the player is doing.
        controller = new BasePlayerController(this, player, findViewById(R.id.player_panel)) {
            @Override
            public boolean isLiveMode() {
                return true;
            }
        };
        controller.initVisible();
        playSwitcher = new PlaySwitcher(player, camera);
        switchDevCallback = new LivePlayerSwitchDevCallback(this);
        // Called once now to set the title. controller.player is still player at this point, so
        // the swap branch is skipped.
        updateCamera(camera);

        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v.getId());
            }
        };
        // One listener serves all five views. onButton tells them apart by id, and the back button
        // falls to its default case.
        for (int id : new int[] {R.id.player_view, R.id.live_stream_button, R.id.live_playback_button,
                R.id.live_next_button, R.id.live_back_button}) {
            findViewById(id).setOnClickListener(clicks);
        }

        stateListener = new LivePlayerOfflineCallback(this);
        // Each MESSAGES id is registered on its own, but onDestroy removes them all with a single
        // unregister(this).
        SdkClient.getInstance().deviceManager.addDeviceListener(stateListener);
        for (int what : MESSAGES) {
            SdkClient.getInstance().messageCenter.register(what, this);
        }
        waitTimer = new Timer("LiveWaitTimer");
        // Fires once, after WAIT_TIMEOUT ms (20 s), unless onDestroy cancels the timer first.
        waitTimer.schedule(new WaitTimeoutTimer(this), WAIT_TIMEOUT);
        // Set before LiveStartTask runs, so restartPlayer cannot launch a second start in the
        // meantime.
        starting = true;
        setLoading(true);
        AsyncUtils.execute(new LiveStartTask(this));
    }

    void onButton(int id) {
        switch (id) {
            case R.id.player_view:
                // Toggles the control panel, passing the same 3000 as the other player screens.
                controller.toggle(3000);
                break;
            case R.id.live_stream_button:
                // Flips the camera's stream choice, then calls the device-switch callback directly
                // with 0.
                camera.subStream = !camera.subStream;
                switchDevCallback.onResult(0);
                break;
            case R.id.live_playback_button:
                switchPlay(SWITCH_PLAYBACK);
                break;
            case R.id.live_next_button:
                switchPlay(SWITCH_NEXT);
                break;
            default:
                switchPlay(SWITCH_LIVE);
                break;
        }
    }

    /** The live stream, or the camera's playback streamed as live. */
    @Override
    public String getPlayUrl() {
        return liveStream ? camera.getLiveUrl() : camera.getVirtualUrl();
    }

    /** Runs a switch of the camera and player off the main thread, then shows its mode. */
    void switchPlay(final int action) {
        // The spinner goes on before the work and is turned off on the main thread, whether or not
        // the switch succeeds.
        setLoading(true);
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                // doSwitch runs on the executor thread; only the view update is posted back to the
                // main thread.
                final PlayMode mode = doSwitch(action);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        // The screen may have been destroyed while the switch ran. A null mode
                        // means the switch failed, and the current mode stays.
                        if (mode != null && !destroyed) {
                            playerView.setMode(mode, true);
                        }
                    }
                });
            }
        });
    }

    /** Back to live, the first recording or the next one; null when the switch failed. */
    PlayMode doSwitch(int action) {
        if (action == SWITCH_LIVE) {
            // playbackFile is cleared only after the switcher succeeds, so a failed switch keeps
            // the recording state.
            if (!playSwitcher.switchByUrl(camera.getLiveUrl())) {
                return null;
            }
            playbackFile = null;
            return PlayMode.live;
        }
        PlaybackSegment segment = null;
        if (action == SWITCH_PLAYBACK) {
            List<PlaybackSegment> segments = SdkClient.getInstance().playbackService.getSegments(camera);
            // Plays the first segment from its start time. With no segments, or a failed seek,
            // segment stays null and the switch fails.
            if (!segments.isEmpty() && playSwitcher.seekTo(0, segments.get(0).startTime)) {
                segment = segments.get(0);
            }
        } else if (playbackFile != null) {
            segment = playSwitcher.playNext(playbackFile);
        }
        if (segment == null) {
            return null;
        }
        // The file name is kept so that MSG_END and the next button know which recording to
        // continue from.
        playbackFile = segment.fileName;
        return PlayMode.playback;
    }

    @Override
    void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Playing video ends the loading state. The end of a recording chains to the next one; the
        // end of the live view is left to the base class.
        if (msg.what == PlayerEngine.MSG_PLAYING) {
            setLoading(false);
        } else if (msg.what == PlayerEngine.MSG_END && playbackFile != null) {
            switchPlay(SWITCH_NEXT);
        }
    }

    @Override
    void reconnect() {
        // The camera is queried again in the background, alongside the base reconnect.
        AsyncUtils.execute(new LiveQueryTask(this));
        super.reconnect();
    }

    /** Logs in again and plays the live view from the start. */
    void restartPlayer() {
        if (!starting) {
            starting = true;
            // Clearing the switcher and playbackFile first means a late MSG_END from the old
            // stream cannot chain to a next recording.
            playSwitcher.reset();
            playbackFile = null;
            AsyncUtils.execute(new LivePlaybackStartTask(this, camera));
        }
    }

    /** Shows the camera and gives the panel and the switcher the player now in use. */
    void updateCamera(Camera device) {
        titleText.setText(device.getName());
        // When another player has replaced player, the old one is stopped, and the panel, state
        // listener and switcher move to the new one.
        if (controller.player != player) {
            controller.player.stop();
            controller.setPlayer(player);
            player.stateListener = playerStateListener;
            playSwitcher = new PlaySwitcher(player, device);
        }
    }

    void setLoading(boolean loading) {
        // buffering is the base class's flag, kept in step with the spinner.
        buffering = loading;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The file the camera records to. */
    void setFilePath(String path) {
        fileText.setText(path);
    }

    void setPlaying(boolean playing) {
        playStateView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws a track, without one the camera's track still being recorded; resetWindow clears the
     * lines drawn before. The file is read off the main thread.
     */
    void refreshTrack(boolean resetWindow, GpsTrack track) {
        if (resetWindow) {
            mapOverlay.setPolyline(null);
        }
        if (track == null) {
            // With no track given, findSegment(Integer.MAX_VALUE) supplies one. It may still be
            // null, and then nothing is drawn.
            track = SdkClient.getInstance().trackService.findSegment(Integer.MAX_VALUE);
        }
        // The worker thread is given only the activity, so currentTrack is how it learns which
        // track to draw.
        currentTrack = track;
        if (track != null) {
            new LivePlayerWorkerThread(this, "LivePlayerWorkerThread").startTask();
        }
    }

    /** Called off the main thread with the track's line. */
    void updateTrack(Object polyline, GpsTrack track) {
        uiHandler.post(new PolylineUpdateRunnable(this, polyline, track));
    }

    @Override
    public boolean handleMessage(int what, Object obj) {
        // Messages may arrive on another thread; posting moves the handling to the main thread.
        uiHandler.post(new LivePlayerMessageRunnable(this, what, obj));
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapOverlay is null when onCreate returned early for lack of a camera.
        if (mapOverlay != null) {
            mapOverlay.onResume();
            // Posts a refresh with true and no track, queued to run after the map's own resume.
            uiHandler.post(new LivePlayerRefreshRunnable(this, true, null));
        }
    }

    @Override
    protected void onPause() {
        if (mapOverlay != null) {
            mapOverlay.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // camera is null only when onCreate returned early, and then none of these objects exist.
        if (camera != null) {
            waitTimer.cancel();
            SdkClient.getInstance().messageCenter.unregister(this);
            SdkClient.getInstance().deviceManager.removeDeviceListener(stateListener);
            playerView.close();
            loadingDialog.dismiss();
            mapOverlay.onDestroy();
        }
        super.onDestroy();
    }
}
