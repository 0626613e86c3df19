/*
 * Tests the local and network video players by driving their activities under Robolectric and
 * checking the activities they start, their toasts, whether they finish, and what ends up in the
 * local library. Each test first creates an empty file under StorageConfig.getRootPath() and
 * registers its duration and frames with the media shadows, and only then builds an activity over
 * it, so the player finds the media when it starts. The network test instead plays a file that the
 * TestServers camera serves on AppConfig.cameraPort. The tests share the storage folder and
 * SdkClient's localResService, so each one uses its own file names.
 */
package com.bririrex.app.ui.player;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.bz.thumb.ThumbPaths;
import com.bririrex.app.sdk.gps.track.JpegGpsInfo;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.activity.LocalVideoPlayerActivity;
import com.bririrex.app.ui.activity.NetworkPlayerActivity;
import com.bririrex.app.ui.activity.ReportEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The local and network players, their media registered with Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

    /**
     * Registers 60000 ms of playback for the path, with no preparation delay, and the same 64x36
     * bitmap as the frame at 0 µs and at 5000000 µs (5 s). The duration is written to the metadata
     * only when complete is true. Without it, leaving the player reports the video as not
     * complete.
     */
    static String video(String name, boolean complete) throws Exception {
        String path = StorageConfig.getRootPath() + name;
        // The file holds no bytes. The player and frame grabs get their duration and images from
        // the shadow registrations below, and this call only puts the file on disk.
        new FileOutputStream(path).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        for (long us : new long[] {0, 5000000}) {
            ShadowMediaMetadataRetriever.addFrame(path, us, frame);
        }
        if (complete) {
            // The "60000" is in milliseconds, and it gives the "01:00" that the report title shows
            // later.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
        return path;
    }

    static boolean inLibrary(String path) {
        return SdkClient.getInstance().localResService.contains(path);
    }

    /**
     * setup() takes the activity through create, start and resume. When image is null, the player
     * has no captured photo.
     */
    static LocalVideoPlayerActivity local(String video, String image) {
        return Robolectric.buildActivity(LocalVideoPlayerActivity.class, new Intent().putExtra("extra_video_path", video)
                .putExtra("extra_image_path", image)).setup().get();
    }

    @Test
    public void reportTakesCoverAndFrameOrCopiesTheCapturedPhotosGps() throws Exception {
        String path = video("V1.mp4", true), cover = ThumbPaths.getCoverPath(path);
        LocalVideoPlayerActivity activity = local(path, null);
        activity.findViewById(R.id.player_report).performClick();
        // The click does its work later, so the test polls until an activity start is recorded and
        // only then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent report = shadowOf(activity).getNextStartedActivity();
        // With no photo, the cover is the first image and the second is a frame grabbed from the
        // video, which must now exist on disk.
        assertEquals(cover, report.getStringExtra("extra_src_image_path1"));
        assertEquals(ThumbPaths.getFramePath(path), report.getStringExtra("extra_src_image_path2"));
        assertTrue(new File(ThumbPaths.getFramePath(path)).exists());
        assertFalse(((LocalMediaController) activity.controller).isReporting);
        // The title is the file name, two spaces, then the duration as mm:ss. Here 60000 ms gives
        // 01:00.
        assertEquals("V1.mp4  01:00", ((TextView) Robolectric.buildActivity(ReportEditActivity.class, report).setup()
                .get().findViewById(R.id.report_video_title)).getText().toString());

        String photo = StorageConfig.getRootPath() + "photo.jpg";
        FileUtils.copyFile(cover, photo);
        // Gives the photo GPS data, so that the second report run can show it being copied to the
        // cover.
        GpsUtils.writeGpsInfo(activity, photo, new JpegGpsInfo("-3958.84000", "11618.34000", 1767268800000L));
        LocalVideoPlayerActivity withPhoto = local(path, photo);
        withPhoto.findViewById(R.id.player_report).performClick();
        waitFor(() -> shadowOf(withPhoto).peekNextStartedActivity() != null);
        report = shadowOf(withPhoto).getNextStartedActivity();
        // When a photo is passed, it comes first and the cover moves to second place. The photo's
        // latitude, longitude and time are also written into the cover file, which is checked
        // below.
        assertEquals(photo, report.getStringExtra("extra_src_image_path1"));
        assertEquals(cover, report.getStringExtra("extra_src_image_path2"));
        JpegGpsInfo gps = GpsUtils.readGpsInfo(cover);
        assertEquals("-3958.84000", gps.latitude);
        assertEquals("11618.34000", gps.longitude);
        assertEquals(1767268800000L, gps.time);
    }

    /**
     * Presses back and accepts the exit dialog through its positive button, button1. Idling the
     * main looper then runs whatever the confirmation posted.
     */
    void confirmExit(LocalVideoPlayerActivity activity) {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitKeepsTheCaptureOrSaysItIsNotComplete() throws Exception {
        String partial = video("V2.mp4", false);
        LocalVideoPlayerActivity activity = local(partial, null);
        confirmExit(activity);
        // Without duration metadata, the exit is refused with a toast, so the activity keeps
        // running.
        assertEquals(activity.getString(R.string.video_has_not_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        LocalMediaController controller = (LocalMediaController) activity.controller;
        // Setting this flag makes the controller act as if a capture is in progress. The next exit
        // then finishes the activity and adds the captured image to the library.
        controller.isCapturing = true;
        confirmExit(activity);
        assertTrue(activity.isFinishing());
        assertTrue(inLibrary(controller.capturedImage.localPath));
        assertEquals(activity.getString(R.string.video_capture_success), ShadowToast.getTextOfLatestToast());

        String complete = video("V3.mp4", true);
        activity = local(complete, null);
        confirmExit(activity);
        assertTrue(activity.isFinishing());
        // When the duration metadata is present, the exit adds the video itself to the library.
        assertTrue(inLibrary(complete));
    }

    @Test
    public void networkPlayerShowsTimeReloadsAndSavesTheVideo() throws Exception {
        TestServers.start();
        String url = "http://127.0.0.1:" + AppConfig.cameraPort + "/DCIM/Movie/20260101120000.mp4";
        // The shadow has 61000 ms for this URL, which the player shows as "1:01" in m:ss form,
        // unlike the report title's "01:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(61000, 0));
        NetworkPlayerActivity activity = Robolectric.buildActivity(NetworkPlayerActivity.class,
                new Intent().putExtra(NetworkPlayerActivity.EXTRA_URL, url)).setup().get();
        waitFor(() -> activity.player.isPlaying());
        // Tapping the player shows its controls. Idling for one second lets the timed UI updates
        // run before the checks.
        activity.findViewById(R.id.player_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View download = activity.findViewById(R.id.player_downloand);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("1:01", ((TextView) activity.findViewById(R.id.player_timeview)).getText().toString());

        // Sending MSG_END straight to the handler stands in for playback reaching its end. The
        // duration view must then show the same 1:01.
        activity.handler.handleMessage(Message.obtain(null, PlayerEngine.MSG_END));
        assertEquals("1:01", ((TextView) activity.findViewById(R.id.time_duration)).getText().toString());

        // The target is the save folder from getSaveDir(null, 1) plus the file name from the URL.
        File saved = new File(StorageConfig.getSaveDir(null, 1) + "20260101120000.mp4");
        download.performClick();
        // Downloading shows a dialog, and the test waits until that dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The length is 65536 because the camera server's sample video is 64 * 1024 bytes.
        assertEquals(65536, saved.length());
        assertTrue(inLibrary(saved.getAbsolutePath()));
        assertEquals("Saved 20260101120000.mp4 to the local library", ShadowToast.getTextOfLatestToast());
        // A second download of a file that is already saved only shows the "already exists" toast.
        download.performClick();
        assertEquals(activity.getString(R.string.server_already_save_url_file_exist), ShadowToast.getTextOfLatestToast());

        saved.delete();
        File cached = new File(StorageConfig.downloadDir + "20260101120000.mp4");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[100]);
        out.close();
        // With the saved copy deleted and a 100-byte file in downloadDir, the save uses that file.
        // The asserts follow the click with no wait, and a length of 100 rather than 65536 shows
        // which source was copied.
        download.performClick();
        assertEquals(100, saved.length());
        assertEquals("Saved 20260101120000.mp4 to the local library", ShadowToast.getTextOfLatestToast());
    }
}
