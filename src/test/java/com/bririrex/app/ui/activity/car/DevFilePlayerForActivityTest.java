/*
 * Tests DevFilePlayerForActivity and its DevFileMediaController under Robolectric, with camera
 * files served by TestServers and phone files created under the StorageConfig paths. connect links
 * a Camera and makes every ShadowMediaPlayer data source report a 60000 ms duration with no
 * preparation delay, so the playback and seek-bar tests have a fixed length. open builds the
 * screen from an intent and waits until the controller has picked a current media. filesFromHome
 * and playFromHome reach the same point through the home screen's files button, and playFromHome
 * also starts the first video. Tests cover playing through a local proxy and then from the cache,
 * play and pause, seeking, photo paging, error display, refresh after a restart, deletion, and the
 * cache trimming task.
 */
package com.bririrex.app.ui.activity.car;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.download.FileBlockDownloader;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;

/** The camera's files on the camera stand-in; the player's media are registered with Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class DevFilePlayerForActivityTest {

    Camera camera;
    DevFilePlayerForActivity activity;
    DevFileMediaController ctl;

    @Before
    public void connect() throws Exception {
        TestServers.start();
        camera = new Camera();
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", true));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(DevFilePlayerForActivity.class, intent).setup().get();
        ctl = activity.mediaController;
        // The controller fills its list in the background, so tests read mediaList and
        // currentMedia only after this wait.
        waitFor(() -> ctl.currentMedia != null);
    }

    @Test
    public void opensFromHomePlaysThroughTheProxyAndThenFromTheCache() throws Exception {
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.camera_files_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DevFilePlayerForActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // The camera lists three files, and the first one becomes current and gives the screen its
        // title.
        assertEquals(3, ctl.mediaList.size());
        assertEquals("20260101120000.mp4", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.small_play_btn).getVisibility());

        String url = camera.getFileUrl("20260101120000.mp4");
        // The cache file is named by the md5Hash of the camera URL; deleting it makes the first
        // play go through the proxy rather than the cache.
        new File(StorageConfig.cachePath + FileBlockDownloader.md5Hash(url)).delete();
        activity.findViewById(R.id.small_play_btn).performClick();
        waitFor(() -> !ctl.isSwitching);
        assertEquals(DevFileMediaController.MODE_LIVE, ctl.playbackMode);
        assertEquals(url, activity.getPlayUrl());
        // The player's URL ends with "/" plus the camera URL, and the bytes read through it must
        // match those read from the camera directly.
        assertTrue(activity.player.url.endsWith("/" + url));
        byte[] body = new URL(activity.player.url).openStream().readAllBytes();
        assertArrayEquals(new URL(url).openStream().readAllBytes(), body);

        activity.findViewById(R.id.vedio_next_btn).performClick();
        assertEquals(camera.getFileUrl("20260101120100.mp4"), activity.getPlayUrl());
        activity.findViewById(R.id.vedio_prev_btn).performClick();
        assertEquals(url, activity.getPlayUrl());
        assertTrue(new File(StorageConfig.cachePath + FileBlockDownloader.md5Hash(url)).exists());
        assertTrue(activity.player.url.startsWith("file://"));

        activity.findViewById(R.id.vedio_rotate_btn).performClick();
        assertEquals(activity.getString(R.string.picture_rotate90), ShadowToast.getTextOfLatestToast());
        // MSG_END goes through the activity's handler and only runs when the main looper is idled;
        // each time, the play URL is the first file's afterwards.
        activity.handler.sendEmptyMessage(PlayerEngine.MSG_END);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, activity.getPlayUrl());
        activity.findViewById(R.id.vedio_rotate_btn).performClick();
        activity.findViewById(R.id.vedio_next_btn).performClick();
        activity.handler.sendEmptyMessage(PlayerEngine.MSG_END);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, activity.getPlayUrl());

        activity.findViewById(R.id.video_more_func_btn).performClick();
        // The more-functions button opens a popup whose content is a ListView. Item 1 plays the
        // file with the _B suffix and closes the popup, and item 0 returns to the first file.
        android.widget.ListView modes = (android.widget.ListView) ctl.popupWindow.getContentView();
        // performItemClick is given a null view, with the position and id both set to the index.
        modes.performItemClick(null, 1, 1);
        assertEquals(camera.getFileUrl("20260101120000_B.mp4"), activity.getPlayUrl());
        assertFalse(ctl.popupWindow.isShowing());
        activity.findViewById(R.id.video_more_func_btn).performClick();
        ((android.widget.ListView) ctl.popupWindow.getContentView()).performItemClick(null, 0, 0);
        assertEquals(url, activity.getPlayUrl());
    }

    /** Home, then Camera files. */
    void filesFromHome() throws Exception {
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.camera_files_button).performClick();
        open(shadowOf(home).getNextStartedActivity());
    }

    /** Home, Camera files, the first video played. */
    void playFromHome() throws Exception {
        filesFromHome();
        activity.findViewById(R.id.small_play_btn).performClick();
        waitFor(() -> activity.player.isPlaying());
    }

    static int icon(ImageView view) {
        // The drawable's shadow reports the resource id it was loaded from, so the play button's
        // icon can be compared with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseHoldsTheVideoAndPlaysItOn() throws Exception {
        playFromHome();
        ImageView play = (ImageView) activity.findViewById(R.id.player_play);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.player_seekbar);
        assertEquals(R.drawable.pause_btn_style, icon(play));
        play.performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.play_btn_style, icon(play));
        long at = activity.player.getCurrentPosition();
        // Two seconds of main-looper time pass while paused, and the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(at, activity.player.getCurrentPosition());

        play.performClick();
        assertTrue(activity.player.isPlaying());
        assertEquals(R.drawable.pause_btn_style, icon(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After resuming, two seconds of looper time must carry the bar at least 1000 ms past the
        // paused position, which leaves slack for the update period.
        assertTrue(bar.getProgress() >= at + 1000);
    }

    @Test
    public void theBarStaysWhileDraggedAndTheVideoPlaysFromWhereItIsLeft() throws Exception {
        playFromHome();
        SeekBar bar = (SeekBar) activity.findViewById(R.id.player_seekbar);
        // The bar's max takes the 60000 ms duration set in connect once the player has prepared.
        waitFor(() -> bar.getMax() == 60000);
        assertTrue(bar.isEnabled());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        // Two seconds pass mid-drag, yet the bar keeps the dragged 30000, so the periodic progress
        // update does not overwrite a bar that is being touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30000, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releasing seeks to 30000 and play goes on, so one second later both the player and the
        // bar are at 31000 or more.
        assertTrue(activity.player.getCurrentPosition() >= 31000);
        assertTrue(bar.getProgress() >= 31000);
    }

    @Test
    public void pagingToACameraPhotoShowsItsImage() throws Exception {
        filesFromHome();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.photo_pager);
        int photoAt = 0;
        // Finds the first media whose name ends in .jpg and pages to it.
        while (!ctl.mediaList.get(photoAt).name.endsWith(".jpg")) {
            photoAt++;
        }
        pager.setCurrentItem(photoAt);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are tagged with their media object, so the current page is found through
        // ctl.currentMedia, and its first child holds the image.
        View page = pager.findViewWithTag(ctl.currentMedia);
        ImageView photo = (ImageView) ((android.view.ViewGroup) page).getChildAt(0);
        // Volley's loader hands answers on in batches, 100 ms apart on the main looper's clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Done once the image is a BitmapDrawable with a bitmap.
            return photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null;
        });
    }

    @Test
    public void aFileTheCameraCannotServeShowsTheError() throws Exception {
        open(new Intent());
        // currentMedia is set by hand before playUrl, because an empty intent gives no picked
        // file.
        ctl.currentMedia = ctl.mediaList.get(0);
        ctl.playUrl(camera.getFileUrl("DCIM/Movie/missing.mp4"));
        // player_status appears once the camera fails to serve the missing path.
        waitFor(() -> activity.findViewById(R.id.player_status).getVisibility() == View.VISIBLE);
        // a photo it cannot serve shows the error image and ends the wait
        PhotoView photo = new PhotoView(activity);
        View waiting = new View(activity);
        // Given a fresh PhotoView and waiting view: on failure the waiting view must go GONE and
        // the photo must get a background.
        ctl.bindImageBitmap(camera.getFileUrl("DCIM/Photo/missing.jpg"), photo, waiting);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return waiting.getVisibility() == View.GONE;
        });
        assertNotNull(photo.getBackground());
    }

    @Test
    public void comingBackRedrawsThePagerWithTheFilesLeft() throws Exception {
        // Two empty files under the storage root are handed to the screen through EXTRA_FILES.
        File dir = new File(StorageConfig.getRootPath(), "back");
        dir.mkdirs();
        File a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg");
        a.createNewFile();
        b.createNewFile();
        ActivityController<DevFilePlayerForActivity> screen = Robolectric.buildActivity(DevFilePlayerForActivity.class,
                new Intent().putExtra(DevFilePlayerForActivity.EXTRA_FILES, new String[] {a.getPath(), b.getPath()})).setup();
        ctl = screen.get().mediaController;
        waitFor(() -> ctl.mediaList != null && ctl.mediaList.size() == 2);
        b.delete();
        // b is deleted while the screen is open, and only this full pause, stop, restart, start
        // and resume cycle is expected to reread the list down to one file.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> ctl.mediaList.size() == 1);
    }

    @Test
    public void deletesPhoneFilesAfterConfirmAndClosesWhenNoneIsLeft() throws Exception {
        File dir = new File(StorageConfig.getRootPath(), "dl");
        dir.mkdirs();
        File a = new File(dir, "a.mp4"), b = new File(dir, "b.jpg");
        a.createNewFile();
        b.createNewFile();
        // EXTRA_EDITABLE shows the delete button for phone files.
        open(new Intent().putExtra(DevFilePlayerForActivity.EXTRA_FILES, new String[] {a.getPath(), b.getPath()})
                .putExtra(DevFilePlayerForActivity.EXTRA_EDITABLE, true));
        View delete = activity.findViewById(R.id.vedio_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // Cancelling the confirm dialog must clear isDeleting and keep the file.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ctl.isDeleting);
        assertTrue(a.exists());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Confirming deletes the file before performClick returns. Idling the looper then moves
        // the controller on to b.
        assertFalse(a.exists());
        assertEquals(activity.getString(R.string.file_delete_success), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(b.getName(), ctl.currentMedia.name);

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(b.exists());
        // Deleting the last file finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheTrimEmptiesTmpAndDeletesOldestFirstUnder500MiB() throws Exception {
        // A file under tmp must be removed whatever its age.
        File tmp = new File(StorageConfig.cachePath, "tmp/part");
        tmp.getParentFile().mkdirs();
        tmp.createNewFile();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(StorageConfig.cachePath, "v" + i);
            RandomAccessFile raf = new RandomAccessFile(files[i], "rw");
            // setLength makes each file 200 MiB (200 << 20 bytes) without writing any data.
            raf.setLength(200L << 20);
            raf.close();
            // Modification times are 3,000,000, 2,000,000 and 1,000,000 ms, so v2 is the oldest.
            // At 600 MiB the cache is over 500 MiB, and removing v2 alone brings it to 400 MiB, so
            // v0 and v1 stay.
            files[i].setLastModified(1000000L * (3 - i));
        }
        // doInBackground runs directly on the test thread, with a null argument to the
        // constructor.
        new CacheCleanTask(null).doInBackground();
        assertFalse(tmp.exists());
        assertTrue(files[0].exists() && files[1].exists());
        assertFalse(files[2].exists());
    }
}
