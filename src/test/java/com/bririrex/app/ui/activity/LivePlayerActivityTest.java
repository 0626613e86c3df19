/*
 * Exercises the live player screen against the camera that TestServers runs. connect() links the
 * SDK to the camera and registers a 60-second media entry with ShadowMediaPlayer for each URL a
 * test plays, because the shadow player only accepts sources it has been told about. open() builds
 * the screen and waits for its start-up to end. Every built screen is kept in opened, so close()
 * can tear all of them down and drop the connection after each test. Tests drive the screen by
 * clicks, handler messages and direct calls, and step Robolectric's main looper by hand wherever
 * timers are involved.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.baidu.mapapi.map.BaiduMap;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.bz.media.model.PlayMode;
import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.SegmentPlayer;
import com.bririrex.app.sdk.player.StreamPlayer;
import com.bririrex.app.ui.activity.car.MainActivity4Car;
import com.bririrex.app.ui.player.BasePlayerController;
import com.bririrex.app.ui.player.PlaySwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The live view on the camera stand-in, its media registered with Robolectric's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    Camera camera;
    List<PlaybackSegment> segments;
    LivePlayerActivity activity;
    /**
     * Every controller built by open(), in order; activity always points at the last one.
     */
    final List<ActivityController<LivePlayerActivity>> opened = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        TestServers.start();
        camera = new Camera();
        // connectToDev returns 0 when the connection succeeds, and every test relies on starting
        // connected.
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", true));
        // The camera's recordings; the tests use the first two.
        segments = SdkClient.getInstance().playbackService.getSegments(camera);
        // These five URLs are every source the tests open. MediaInfo(60000, 0) makes each one 60 s
        // long with no preparation delay.
        for (String url : new String[] {camera.getLiveUrl(), camera.getFileUrl("LIVE/sub.mp4"), camera.getVirtualUrl(),
                camera.getFileUrl(segments.get(0).fileName), camera.getFileUrl(segments.get(1).fileName)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    void open() throws Exception {
        opened.add(Robolectric.buildActivity(LivePlayerActivity.class).setup());
        activity = opened.get(opened.size() - 1).get();
        // starting turns false once start-up ends, whether the video played or the login failed,
        // so the failed-login test also returns from here.
        waitFor(() -> !activity.starting);
    }

    /** Stops the screens' wait timers, which would toast into later tests; the camera's password is reset and the camera dropped. */
    @After
    public void close() throws Exception {
        // Clears the password that the failed-login test sets, so the next test can log in.
        TestServers.camera.password = "";
        for (ActivityController<LivePlayerActivity> screen : opened) {
            // Each screen has to reach destroy so its wait timer stops.
            screen.pause().stop().destroy();
        }
        TestServers.disconnectAndWait();
    }

    /** As waitFor, Robolectric's clock a second further at each turn: the camera layer fetches once a second. */
    static void fetchUntil(Callable<Boolean> done) throws Exception {
        // Allows 15 s of real time at about four turns a second, each moving the looper clock one
        // second, so the looper clock runs ahead of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(250);
        }
    }

    /** Home: the camera of connect() is gone, Connect camera, then Live view. */
    void openFromHome() throws Exception {
        // Marks the camera as lost so the home screen offers the connect button rather than the
        // live one.
        SdkClient.getInstance().deviceManager.onConnectionLost(camera);
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.camera_connect_button).performClick();
        // the connect asks for the GPS state before the live view exists
        waitFor(() -> home.findViewById(R.id.camera_live_button).isShown()
                && SdkClient.getInstance().deviceManager.state.gpsState.value == 7);
        // getNextStartedActivity only checks the intent; open() then builds the screen itself.
        home.findViewById(R.id.camera_live_button).performClick();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        open();
    }

    /** The track lines of the map (MapController keeps them to itself). */
    @SuppressWarnings("unchecked")
    static List<Object> trackLines(MapController map) throws Exception {
        // Reads the private field "polylines" by reflection and returns the list object it holds
        // at that moment, so later size checks see lines added after this call.
        Field lines = MapController.class.getDeclaredField("polylines");
        lines.setAccessible(true);
        return (List<Object>) lines.get(map);
    }

    @Test
    public void startsLiveViewFromHomeAndShowsPlayerEvents() throws Exception {
        // Each test starts connected, so home shows the live button at once.
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.camera_live_button).performClick();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        open();
        waitFor(() -> activity.player.isPlaying());
        assertEquals(camera.getLiveUrl(), activity.player.url);
        assertTrue(activity.playerView.isActive());
        assertEquals(PlayMode.live, activity.playerView.mode);
        assertEquals(View.GONE, activity.waitView.getVisibility());
        assertFalse(activity.buffering);

        // Messages 2 and MSG_ERROR are queued and then run together by idle(); after them the
        // cover is gone and the status text shows camera_login_failed.
        activity.handler.sendEmptyMessage(2);
        activity.handler.sendEmptyMessage(PlayerEngine.MSG_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.coverView.getVisibility());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        assertEquals(activity.getString(R.string.camera_login_failed), activity.statusText.getText().toString());
        // Message 9 finishes the screen.
        activity.handler.sendEmptyMessage(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoginShowsItsMessageAndCloses() throws Exception {
        // Setting a password on the camera makes the login inside open() fail; by the time
        // starting is false, the screen is finishing and has toasted its message.
        TestServers.camera.password = "secret";
        open();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.camera_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesStreamAndPlaysRecordings() throws Exception {
        open();
        PlayerEngine main = activity.player;
        // The stream button swaps in a new StreamPlayer on the sub stream, stops the old player
        // and hands the new one to the controller.
        activity.findViewById(R.id.live_stream_button).performClick();
        assertTrue(activity.player instanceof StreamPlayer);
        assertNotSame(main, activity.player);
        assertSame(activity.player, activity.controller.player);
        assertFalse(main.isPlaying());
        assertEquals(camera.getFileUrl("LIVE/sub.mp4"), activity.player.url);
        waitFor(() -> activity.player.isPlaying() && !activity.buffering);

        // doSwitch returns the resulting mode. SWITCH_PLAYBACK starts at the virtual URL, and
        // SWITCH_NEXT moves to segment 1's file. A second SWITCH_NEXT returns null, and
        // SWITCH_LIVE returns to the sub stream chosen earlier.
        assertEquals(PlayMode.playback, activity.doSwitch(LivePlayerActivity.SWITCH_PLAYBACK));
        assertEquals(camera.getVirtualUrl(), activity.player.url);
        assertEquals(PlayMode.playback, activity.doSwitch(LivePlayerActivity.SWITCH_NEXT));
        assertEquals(camera.getFileUrl(segments.get(1).fileName), activity.player.url);
        assertNull(activity.doSwitch(LivePlayerActivity.SWITCH_NEXT));
        assertEquals(PlayMode.live, activity.doSwitch(LivePlayerActivity.SWITCH_LIVE));
        assertEquals(camera.getFileUrl("LIVE/sub.mp4"), activity.player.url);
    }

    @Test
    public void seeksToTheSegmentOfATime() throws Exception {
        // A SegmentPlayer with no view and a main-looper handler is all PlaySwitcher needs here.
        SegmentPlayer player = new SegmentPlayer(null, new Handler(Looper.getMainLooper()));
        PlaySwitcher switcher = new PlaySwitcher(player, camera);
        // A time 5 s before the first segment begins falls in no segment, so seekTo returns false.
        // A time 30 s into segment 1 loads its file, and after the looper runs the position is
        // 30000 ms.
        assertFalse(switcher.seekTo(0, segments.get(0).startTime - 5));
        assertTrue(switcher.seekTo(0, segments.get(1).startTime + 30));
        assertEquals(camera.getFileUrl(segments.get(1).fileName), player.url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, player.getCurrentPosition());
    }

    @Test
    public void unplayableStreamEndsWithItsMessageAfterTheWaitTime() throws Exception {
        // ShadowMediaPlayer throws this IOException whenever the live URL is set as a data source,
        // so every start fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(camera.getLiveUrl()), new IOException("not playable"));
        openFromHome();
        // each failed start asks for a reconnect a second later, so the wait time goes by
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LivePlayerActivity.WAIT_TIMEOUT));
        // Running the looper through WAIT_TIMEOUT alone doesn't close the screen.
        assertFalse(activity.isFinishing());
        // then the wait timer (a java.util.Timer, off Robolectric's clock) finds no video yet
        new WaitTimeoutTimer(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.live_video_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheVideoPastTheWaitTimeAndClosesWhenTheCameraGoesOffline() throws Exception {
        open();
        // Once waitView is gone the video is showing, so running the wait timer leaves the screen
        // open.
        waitFor(() -> activity.waitView.getVisibility() == View.GONE);
        new WaitTimeoutTimer(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second screen; activity now refers to it, and opened keeps both for close().
        open();
        // Losing the connection finishes the screen, stops its player and toasts the offline
        // message naming the camera.
        SdkClient.getInstance().deviceManager.onConnectionLost(camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(activity.player.isPlaying());
        assertEquals("Car Camera is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelShowsHidesAndLocks() throws Exception {
        open();
        BasePlayerController panel = activity.controller;
        View view = activity.findViewById(R.id.player_panel);
        // show(3000) followed by showNow() keeps the panel up past the 3 s mark, while show(3000)
        // alone has it gone 4 s later.
        panel.show(3000);
        panel.showNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, view.getVisibility());
        panel.show(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, view.getVisibility());

        panel.showNow();
        // The lock button hides the panel and stays selected. The first tap on the video leaves
        // the panel hidden and the second shows it, and release() hides the view.
        activity.findViewById(R.id.player_lock).performClick();
        assertFalse(panel.isVisible());
        assertTrue(activity.findViewById(R.id.player_lock).isSelected());
        activity.playerView.performClick();
        assertFalse(panel.isVisible());
        activity.playerView.performClick();
        assertTrue(panel.isVisible());
        panel.release();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void livePositionAndTrackReachTheMap() throws Exception {
        openFromHome();
        // the GPS state the camera layer holds, at once
        assertEquals(activity.getResources().getColor(R.color.gps_frame_fixed),
                ((ColorDrawable) activity.frameView.getBackground()).getColor());
        // the camera's fixes: the car goes north on its drive from 39.98N and the live line grows
        BaiduMap map = (BaiduMap) activity.mapOverlay.adapter.getBaiduMap();
        List<Object> lines = trackLines(activity.mapOverlay);
        // Polled with fetchUntil because new fixes only arrive as the looper clock moves in whole
        // seconds.
        fetchUntil(() -> map.getLocationData() != null);
        double first = map.getLocationData().latitude;
        int drawn = lines.size();
        // The first fix must lie within 0.35 of 40.3, that is between 39.95 and 40.65.
        assertEquals(40.3, first, 0.35);
        // Waits until the marker has moved north and the line list has grown, showing that later
        // fixes arrive too.
        fetchUntil(() -> map.getLocationData().latitude > first && lines.size() > drawn);

        // Its parent, the cache dir with a trailing slash, is the base path GpsTrack gets.
        File dir = new File(activity.getCacheDir(), "20260101120000_60");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "GPS.txt"));
        // Two NMEA RMC sentences in ddmm.mmmm: 3000.0000 N is 30°00' and 3000.6000 N is 30°00.6',
        // or 30.01°, so the map centre ends within 0.02 of 30.
        out.write("$GPRMC,120000.00,A,3000.0000,N,12000.0000,E,0.0,0.0,010126,,,A*6F\n"
                + "$GPRMC,120001.00,A,3000.6000,N,12000.0000,E,0.0,0.0,010126,,,A*6F\n");
        out.close();
        GpsTrack track = new GpsTrack(dir.getParent() + "/");
        track.trackFolderName = dir.getName();
        track.trackFileName = "GPS.txt";
        track.alreadyDown = 1000;
        // refreshTrack(true, track) draws the file's fixes, centres the map on them and keeps the
        // track as currentTrack.
        activity.refreshTrack(true, track);
        waitFor(() -> Math.abs(activity.mapOverlay.getCenter().latitude - 30) < 0.02);
        assertSame(track, activity.currentTrack);
    }
}
